/*
 * Map-list callback for opening a track: it holds the track, its target browser and the navigation
 * options, and on a selection queues LoadResultTask, or only refreshes the display when nothing
 * was chosen.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class LoadTrackTask extends MapListMenu
{
	final NavBrowser browser;
	final NavBrowser		appBase;
	final Track		t;
	final boolean		startRecording;
	final BoolFlag		createNewTrack;
	
	public LoadTrackTask(NavBrowser navBrowser, Track track, NavBrowser navBrowser2, boolean flag, BoolFlag boolFlag)
	{
		super();
		this.browser = navBrowser;
		this.t = track;
		this.appBase = navBrowser2;
		this.startRecording = flag;
		this.createNewTrack = boolFlag;
	}
	
	@Override
	public void onLayerSelected(int i, MapDescriptor2 descriptor)
	{
		try
		{
			if (descriptor != null)
			{
				TaskExecutor.execute(new LoadResultTask(this, descriptor));
			}
			else
			{
				finish();
			}
		}
		catch (Exception e)
		{
			// Only errors from queueing are caught here; errors while loading are reported in
			// LoadResultTask.finish.
			Logger.showError(GermanUiStrings.OpenTrackFailedError, e);
		}
	}
	
	public void finish()
	{
		GameMain.refreshDisplay();
	}
}
