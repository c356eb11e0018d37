/*
 * Shared feedback instances that all behave alike. play ignores its argument and calls
 * startTone(25) on MIDlet.e when that is non-null, returning whether it did.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class Beeper {
	
	public static final Beeper clickNormal = new Beeper();
	public static final Beeper clickError = new Beeper();
	public static final Beeper clickWarning = new Beeper();
	public static final Beeper clickSuccess = new Beeper();
	public static final Beeper clickInfo = new Beeper();
	
	protected Beeper() {
	}
	
	public boolean play(Object button) {
		if (MIDlet.e != null) {
			MIDlet.e.startTone(25);
			return true;
		}
		return false;
	};
}
