/*
 * Removes the directory part of the map's display name, then reloads the list and stores the new
 * maps hash, with invalid descriptors reported in finish.
 */
package unnamed;

/**
 *  Deletes the folder of a map and reloads the map list.
 */
class MapSwitchTask extends StepTask {
	final MapsScreen screen;
	final MapDescriptor2 map;

	MapSwitchTask(MapsScreen screen, MapDescriptor2 map) {
		this.screen = screen;
		this.map = map;
	}
	
	@Override
	public void perform() {
		String path = map.getDisplayName(false);
		int slash = path.lastIndexOf('/');
		if (slash != -1) {
			StringBuffer invalidFiles = new StringBuffer();
			// Locks the same monitor that synchronized finishLoading holds, since displayable is
			// the screen; the stored hash makes applyGroup's next comparison match.
			synchronized (screen.displayable) {
				FileTask.delete(path.substring(0, slash+1), true);
				screen.maps = MapBundle.loadMapsOrdered(7, invalidFiles);
				PropertyManager.getInstance().setValue("maps_hash", "" + MapBundle.computeMapsHash());
			}
			if (invalidFiles.length() > 0) {
				failure = new Exception(GermanUiStrings.InvalidMapDescriptorMessage + " " + invalidFiles.toString());
			}
		}
	}
	
	@Override
	public void finish() {
		if (failure != null) {
			Logger.showError(GermanUiStrings.DeleteFileError, failure);
		}
	}
	}
