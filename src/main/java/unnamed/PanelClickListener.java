/*
 * Click handler set on a component's root view. It reports the component's first sub item with
 * getOwner2 as the source, and does nothing while the list is empty.
 */
package unnamed;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
	final ComponentBase owner;

	PanelClickListener(ComponentBase owner) {
		this.owner = owner;
	}

	/**
	 * Passes the first sub item to the listener.
	 */
	@Override
	public void onClick(View view) {
		if (!this.owner.items.isEmpty()) {
			this.owner.listener.handleEvent((MenuItem2) this.owner.items
					.firstElement(), this.owner
					.getOwner2());
		}
	}
}
