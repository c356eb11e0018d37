/*
 * Opens one map as a task; finish calls onLoadSuccess when no failure was recorded, otherwise ends
 * loading and shows the error.
 */
package unnamed;

/**
 *  Opens a map.
 */
class MapOpenTask extends StepTask {
	final MapsScreen screen;
	final MapDescriptor2 map;

	MapOpenTask(MapsScreen screen, MapDescriptor2 map) {
		this.screen = screen;
		this.map = map;
	}
	
	@Override
	public void perform() throws InterruptedException {
		screen.openMap(map);
	}
	
	@Override
	public void finish() {
		if (failure == null) {
			screen.onLoadSuccess();
		} else {
			screen.onLoadEnd();
			Logger.showError(GermanUiStrings.MapOpenFailedMessage, failure);
		}
	}
	}
