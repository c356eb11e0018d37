/*
 * Button that raises the shared split mode by one, never above 2, then notifies its layout.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

class IncrementButton extends ToggleButtonItem {

	final SplitLayout owner;

	IncrementButton(SplitLayout owner, String key1, String key2) {
		super(key1, key2);
		this.owner = owner;
	}

	@Override
	public void onPress() {
		MIDlet.d();

		// At 2 the value is kept, but onModeChanged still runs.
		if (SplitLayout.mode < 2) {
			SplitLayout.mode++;
		}

		owner.onModeChanged(SplitLayout.mode);

	}

}
