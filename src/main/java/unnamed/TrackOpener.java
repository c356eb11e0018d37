/*
 * Reopens a track file on the map once it exists: optionally tells the user recording stopped for
 * that file name, then loads a fresh Track from the URL and navigates to it without recording.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class TrackOpener implements Runnable
{
	final NavBrowser browser;
	final Track		t;
	final boolean		showMessage;
	
	public TrackOpener(NavBrowser navBrowser, Track track, boolean flag)
	{
		super();
		this.browser = navBrowser;
		this.t = track;
		this.showMessage = flag;
	}
	
	@Override
	public void run()
	{
		String url = t.getUrl();
		// A missing file ends the run with nothing done, not even the message.
		if (FileTask.exists(url))
		{
			if (showMessage)
			{
				Dialogs.showMessage(
					null,
					GermanUiStrings.TrackRecordingStoppedMessage
							+ " \""
							+ FileTask.getFileName(url)
							+ "\".");
			}
			try
			{
				Track trackView = new Track(t.getUrl());
				// Navigation is skipped when there is no map layer; load errors are only printed.
				if (trackView != null && AppState.getInstance().getMapLayer() != null)
				{
					AppState.getInstance().getMapLayer().navigateToWith(
						trackView,
						false,
						BoolFlag.FALSE);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
