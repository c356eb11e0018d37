package unnamed;

/**
 *  Opens a map.
 */
class MapOpenTask extends StepTask {
	final MapsScreen screen;
	final Screen3 map;

	MapOpenTask(MapsScreen screen, Screen3 map) {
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
			Log2.showError(Strings.MapOpenFailedMessage, failure);
		}
	}
	}
