/*
 * Loads the chosen map for a track and starts navigating it, with a progress display shown around
 * the work.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

class LoadResultTask extends StepTask
{
	final LoadTrackTask		parent;
	final MapDescriptor2	result;
	
	LoadResultTask(LoadTrackTask parent, MapDescriptor2 result)
	{
		super();
		this.parent = parent;
		this.result = result;
	}
	
	@Override
	public void perform() throws Exception
	{
		GameMain.showProgress(true);
		GameMain.updateProgress(GermanUiStrings.LoadingTrackMessage);
		Coordinate coord;
		// The descriptor's layer coordinate is preferred, else the track's first point; it becomes
		// the track's start point only when it is a TrackPoint.
		if (result.layer == null)
		{
			coord = parent.t.getPoint(0);
		}
		else
		{
			coord = result.layer;
		}
		if (coord instanceof TrackPoint)
		{
			parent.t.startPoint = (TrackPoint) coord;
		}
		// The map is loaded only when the chosen descriptor is not already active, so picking the
		// current map just starts navigation.
		if (NavBrowser.getCurrentMap(NavBrowser.instance).getActiveDescriptor() != result)
		{
			NavBrowser.loadMap(parent.appBase, result, coord, false);
		}
		parent.appBase.navigateToWith(parent.t, parent.startRecording, parent.createNewTrack);
	}
	
	@Override
	public void finish()
	{
		GameMain.showProgress(false);
		// Progress is hidden in every case; a failure left from perform is printed and shown as an
		// error.
		if (failure != null)
		{
			failure.printStackTrace();
			Logger.showError(GermanUiStrings.OpenTrackFailedError, failure);
		}
	}
}
