package unnamed;

/**
 * Passes date/time changes to the owner's current screen, and ignores them while there is none.
 */
class ForwardingInputAdapter extends DateTimePicker {
	final NavigationLayer2 owner;
	ForwardingInputAdapter(NavigationLayer2 navigationLayer) {
		owner = navigationLayer;
	}
	@Override
	public void onTimeChanged(int minute, int day, int hour, int month, int year) {
		if (owner.currentScreen != null) {
			owner.currentScreen.onTimeChanged(minute, day, hour, month, year);
		}
	}
}
