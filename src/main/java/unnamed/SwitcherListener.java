/*
 * Passes each menu action on the displayable to alertDismissed of the switcher it was built with.
 */
package unnamed;

class SwitcherListener implements MenuActionListener {
	ScreenSwitcher switcher;
	final ScreenSwitcher owner;

	public SwitcherListener(ScreenSwitcher owner, ScreenSwitcher switcher) {
		this.owner = owner;
		this.switcher = null;
		this.switcher = switcher;
	}

	@Override
	public void onMenuAction(MenuItem2 item, Displayable display) {
		this.switcher.alertDismissed(item);
	}
}
