/*
 * Panel host for a ListScreen in panel mode; its openMenu opens the activity's context menu on the
 * screen's list view.
 */
package unnamed;

import android.app.Activity;

import javax.microedition.midlet.MIDlet;

class MenuPanel extends ActionPanel2 {

	final ListScreen owner;

	MenuPanel(ListScreen owner, String acTitle, boolean _fillWidth,	boolean _wrapContent, String simpleClassName) {
		super(acTitle, _fillWidth, _wrapContent, simpleClassName);
		this.owner = owner;
	}

	@Override
	public void openMenu() {
		((Activity)MIDlet.a()).openContextMenu(((ListScreen)owner.self).listView);
	}
}
