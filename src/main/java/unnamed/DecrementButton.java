/*
 * Button that lowers the shared split mode by one, never below zero, then notifies its layout.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

class DecrementButton extends ToggleButtonItem {
	final SplitLayout owner;

	DecrementButton(SplitLayout owner, String key1, String key2) {
		super(key1, key2);
		this.owner = owner;
	}

	@Override
	public void onPress() {
		MIDlet.d();

		// At mode 0 the value stays 0, but the owner is still notified.
		if (SplitLayout.mode > 0) {
			SplitLayout.mode--;
		}

		owner.onModeChanged(SplitLayout.mode);
	}

}
