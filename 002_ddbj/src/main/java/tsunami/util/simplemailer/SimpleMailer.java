package tsunami.util.simplemailer;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import tsunami.util.base.AppBase;

/**
 * Sends plain text mail over SMTP with JavaMail. The properties given to a constructor (such as
 * mail.smtp.host) stay for every mailer made after it; the JVM's own mail.* properties stand
 * under them.
 */
public class SimpleMailer {

    /**
     * Static and shared by all mailers. Settings are only ever added, so a key set once stays for
     * every later mailer.
     */
    private static final Properties settings = new Properties();

    public SimpleMailer() {
    }

    public SimpleMailer(Properties prop) {
        synchronized (settings) {
            settings.putAll(prop);
        }
    }

    /** Sends the mail; to, cc and bcc may each list addresses separated by commas, or be null. */
    public boolean sendMail(String subject, String from, String to, String cc, String bcc, String body) {
        Properties prop = new Properties();
        // System properties first, then the settings, so a setting wins over a system property of
        // the same name.
        prop.putAll(System.getProperties());
        synchronized (settings) {
            prop.putAll(settings);
        }
        try {
            // A new session each time, so every send sees the current settings.
            MimeMessage message = new MimeMessage(Session.getInstance(prop));
            message.setFrom(new InternetAddress(from));
            setRecipients(message, Message.RecipientType.TO, to);
            setRecipients(message, Message.RecipientType.CC, cc);
            setRecipients(message, Message.RecipientType.BCC, bcc);
            message.setSubject(subject, "UTF-8");
            message.setSentDate(new Date());
            message.setText(body, "UTF-8");
            Transport.send(message);
            return true;
        } catch (MessagingException mex) {
            // Failures are logged at error level with the subject as header; the caller sees only
            // false.
            AppBase.addStackTrace(mex, (byte) 3, "[SimpleMailer#sendMail] " + subject + AppBase.lineSeparator());
            return false;
        }
    }

    private static void setRecipients(MimeMessage message, Message.RecipientType type, String addresses)
            throws MessagingException {
        // Null or empty leaves that recipient type unset.
        if (addresses != null && addresses.length() > 0) {
            message.setRecipients(type, InternetAddress.parse(addresses));
        }
    }
}
