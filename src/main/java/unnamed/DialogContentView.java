/*
 * Panel shown when the dialog displays as a widget; context-menu building and added menu items go
 * back to the owning OptionDialog, so both share one option list.
 */
package unnamed;

import android.view.ContextMenu;
import android.view.View;

class DialogContentView extends ActionPanel2 {
	final OptionDialog owner;

	DialogContentView(OptionDialog container, String name, boolean set, boolean locked, String string) {
		super(name, set, locked, string);
		this.owner=container;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		this.owner.self.onCreateContextMenu(menu, view, menuInfo);
	}

	@Override
	public void addMenuItem(MenuItem2 item) {
		this.owner.self.addOption(item);
	}



}
