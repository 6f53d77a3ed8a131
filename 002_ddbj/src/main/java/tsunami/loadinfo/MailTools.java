package tsunami.loadinfo;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.MimeUtility;

public class MailTools {

	/** Decodes the MIME encoded words of a header; a text that can't be decoded stays as it is. */
	public static String decodePartialMime(String text) {
		// Null comes back as null.
		if (text == null) {
			return null;
		}
		try {
			return MimeUtility.decodeText(text);
		} catch (UnsupportedEncodingException ex) {
			// Only an unknown charset falls back to the raw text.
			return text;
		}
	}
}
