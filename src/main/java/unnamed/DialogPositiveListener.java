/*
 * Handler set on the dialog's negative button: it closes the dialog and reports fallback to the
 * screen as the chosen item.
 */
package unnamed;

import android.content.DialogInterface;

class DialogPositiveListener implements DialogInterface.OnClickListener {
	final ListScreen owner;

	DialogPositiveListener(ListScreen screen) {
		this.owner = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog.closeMenu();
		owner.handleItemAction(Displayable.fallback, owner.self);
	}
}
