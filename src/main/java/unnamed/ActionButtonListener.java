/*
 * Click handler for one generated action button: when a listener is set, it reports the button's
 * item with the component's getOwner2 as the source.
 */
package unnamed;

import android.view.View;

class ActionButtonListener implements View.OnClickListener {
	final ComponentBase owner;
	final MenuItem2 item;
	ActionButtonListener(ComponentBase owner, MenuItem2 button) {
	this.owner = owner;
	this.item = button;
	}
	/**
	 * Passes the clicked button's item to the listener.
	 */
	@Override
	public void onClick(View v) {
		if (this.owner.listener != null) {
			this.owner.listener.handleEvent(this.item, owner
					.getOwner2());
		}
	}
}
