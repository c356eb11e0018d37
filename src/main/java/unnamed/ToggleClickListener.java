package unnamed;

import android.view.View;
import android.widget.CompoundButton;

/**
 * On a click of a toggle button, shows the label that fits its new checked state and lets the
 * item react.
 */
class ToggleClickListener implements View.OnClickListener {
	final ToggleButtonItem owner;
	final ToggleButtonItem item;

	ToggleClickListener(ToggleButtonItem owner, ToggleButtonItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (owner.label != null && v instanceof CompoundButton) {
			owner.updateLabel(((CompoundButton) v).isChecked());
		}
		item.onPress();
	}
}
