/*
 * Positive-button handler of the dialog. With no menu items it closes the dialog and sends
 * fallback. With one item it closes and sends that item. With more it opens the list's context
 * menu.
 */
package unnamed;

import android.content.DialogInterface;

class DialogButtonListener2 implements DialogInterface.OnClickListener {
	final ListScreen owner;

	DialogButtonListener2(ListScreen screen) {
		this.owner = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.owner.menuItems.size() == 0) {
			this.owner.dialog.closeMenu();
			owner.handleItemAction(Displayable.fallback, this.owner.self);
		} else if (this.owner.menuItems.size() == 1) {
			this.owner.dialog.closeMenu();
			owner.handleItemAction((MenuItem2) this.owner.menuItems
					.lastElement(), this.owner.self);
		} else {
			this.owner.dialog.openContextMenu(((ListScreen)this.owner.self).listView);
		}
	}
}
