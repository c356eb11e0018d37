package unnamed;

class ReopenListener implements ActionListener {
	final MapsScreen screen;
	final boolean isOnline;

	ReopenListener(MapsScreen screen, boolean isOnline) {
		this.screen = screen;
		this.isOnline = isOnline;
	}

	@Override
	public void onMenuAction(Command c, Displayable d) {
		App.getDisplay().setCurrent(screen.displayable);
		if (c == Dialogs.backCommand) {
			screen.loadMapsAsync(isOnline, true, true, true);
		} else {
			screen.loadMapsAsync(isOnline, true, true, false);
		}
	}
}
