/*
 * Takes a received file path, builds a destination under the tracks folder, deactivates the map
 * view, passes source and destination to FileTask.saveText, then opens a Track from the
 * destination on the map layer. A null path does nothing and any exception is logged.
 */
package unnamed;

public class FileReceiver
{
	public void handleReceivedFile(final String path)
	{
		if (path != null)
		{
			try
			{
				String text = AppState.getInstance().readText("tracks");
				String result = FileTask.joinPath(text, FileTask.getFileName(path));
				String extension = FileTask.getExtension(path);
				// For .txt the extension starts as .trk and TrackExtensionResolver may replace it
				// with .gpx; temp[0] is read right after execute to rebuild the destination name.
				if (extension.equals(".txt"))
				{
					final String[] temp = {".trk"};
					TrackExtensionResolver task = new TrackExtensionResolver(this, path, temp);
					task.execute();
					extension = temp[0];
					result = FileTask.joinPath(text, FileTask.getBaseName(path) + extension);
				}
				((MapStyle) AppState.getInstance().getMapView()).setActive(false);
				FileTask.saveText(path, result);
				Track track = new Track(result);
				if (track != null)
				{
					AppState.getInstance().getMapLayer().navigateToWith(track, false, BoolFlag.TRUE);
				}
			}
			catch (Exception e)
			{
				Logger.logErrorWithTrace("#fileReceived", e);
			}
		}
	}
}
