package unnamed;

/**
 * Passes date/time changes to the owner's current screen, and ignores them while there is none
 * (or no owner yet: the picker's constructor reports its first time before the owner is set).
 */
class ForwardingInputAdapter extends DateTimePicker {
	final NavigationLayer2 owner;
	ForwardingInputAdapter(NavigationLayer2 navigationLayer) {
		owner = navigationLayer;
	}
	@Override
	public void onTimeChanged(int minute, int day, int hour, int month, int year) {
		if (owner != null && owner.currentScreen != null) {
			owner.currentScreen.onTimeChanged(minute, day, hour, month, year);
		}
	}
}
