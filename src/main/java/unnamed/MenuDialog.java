/*
 * AlertDialog host for a ListScreen in dialog mode. It sets the screen's progress title bar as its
 * custom title and keeps the positive button in step with the screen's menu items. It reports the
 * back key as the screen's cancel item and routes context-menu creation to the list view. Its
 * dismiss closes only when the screen has no menu items, while closeMenu clears the title progress
 * and always closes.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

class MenuDialog extends AlertDialog  {
	final ListScreen menuView;

	public MenuDialog(ListScreen screen, String title) {
		super(MIDlet.a());
		menuView = screen;
		setInverseBackgroundForced(true);
		setIcon(0);

		menuView.titleBar = new ProgressTitleView(screen.viewTitle);
		this.setCustomTitle(menuView.titleBar);
		menuView.titleShown = true;
		menuView.setNamedValue((NamedValue)null);	
		setCancelable(true);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass onCreate runs only on the screen's first open; later creations only
		// refresh the buttons.
		if (menuView.firstOpen) {
			menuView.firstOpen = false;
			super.onCreate(savedInstanceState);
		}
		updateButtons();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// With several menu items the selection is cleared whenever focus returns; with zero
			// or one item it is kept.
			if (menuView.menuItems.size() > 1) {
				menuView.selectedIndex = -1;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			menuView.handleItemAction(menuView.cancelItem, menuView.self);
		}
		return super.onKeyDown(keyCode, event);
	}

	final void updateButtons() {
		// Before the dialog is created getButton returns null and nothing is updated; onCreate
		// calls this again.
		Button button = getButton(DialogInterface.BUTTON_POSITIVE);
		if (button != null) {
			int items = 0;
			for (MenuItem2 item : (Vector<MenuItem2>) this.menuView.menuItems) {
				// Command-8 items are not counted. A count of one shows the text of the last
				// element of menuItems, and a count of two or more shows the options label.
				items += (item.command != 8) ? 1 : 0;
			}
			if (items == 0) {
				button.setText("");
				button.setVisibility(View.INVISIBLE);
			} else if (items == 1) {
				button.setText(((CharSequence) menuView.menuItems.lastElement()));
				button.setVisibility(View.VISIBLE);
			} else {
				button.setText(GermanUiStrings.OptionsLabel);
				button.setVisibility(View.VISIBLE);
			}
			getButton(DialogInterface.BUTTON_NEGATIVE).setText(menuView.cancelItem);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v instanceof ContextMenuHandler) {
			((ContextMenuHandler)v).onCreateContextMenu(menu, v, menuInfo);
		}
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Selections are consumed here; the actions run through the click listener that
		// fillContextMenu sets on each item.
		return true;
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return true;
	}
	public void closeMenu() {
		if (menuView.titleBar != null) {
			menuView.titleBar.updateProgress((NamedValue)null);
		}		
		super.dismiss();
	}

	@Override
	public void dismiss() {
		// With menu items present the dialog stays open on dismiss, so code that must close it
		// calls closeMenu.
		if (this.menuView.menuItems.size() == 0) {
			closeMenu();
		}
	}
}
