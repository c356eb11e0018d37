package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Access to the phone's personal data in the manner of the J2ME PIM API: getSchema opens the
 * contact list.
 */
public class Registry {

	private static Registry instance;

	public static Registry getInstance() {
		if (instance == null) {
			instance = new Registry();
		}
		return instance;
	}

	/**
	 * Opens a list of personal data; the only list there is, is the contact list (type 1), read
	 * only (mode 1).
	 */
	public MessageFilter getSchema(int listType, int mode) {
		return new MessageFilter(MIDlet.a().getContentResolver());
	}
}
