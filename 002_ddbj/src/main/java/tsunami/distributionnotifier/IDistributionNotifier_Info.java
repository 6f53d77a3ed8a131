package tsunami.distributionnotifier;

/**
 * Marks the classes of the distribution notifier.
 */
public interface IDistributionNotifier_Info {
}
