/*
 * Answers the map-folder question by returning to the maps screen and reloading the list with the
 * loading screen, clearing cached map folders only on yes.
 */
package unnamed;

class ReopenListener implements MenuActionListener {
	final MapsScreen screen;
	final boolean isOnline;

	ReopenListener(MapsScreen screen, boolean isOnline) {
		this.screen = screen;
		this.isOnline = isOnline;
	}

	@Override
	public void onMenuAction(MenuItem2 c, Displayable d) {
		GameMain.getDisplay().setCurrent(screen.displayable);
		if (c == Dialogs.yesCommand) {
			screen.loadMapsAsync(isOnline, true, true, true);
		} else {
			screen.loadMapsAsync(isOnline, true, true, false);
		}
	}
}
