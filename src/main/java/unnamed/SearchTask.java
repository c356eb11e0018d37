/*
 * Background step for SearchScreen. perform loads tracks online when the screen is in mode 1 and
 * locally otherwise, then queues the result icon. finish runs on the GUI thread: it clears the
 * status and then shows the results, an empty result list or an error message matched to the mode.
 */
package unnamed;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class SearchTask extends StepTask
{
  final SearchScreen screen;

  SearchTask(SearchScreen screen)
  {
    this.screen = screen;
  }
  
  //Execute - Threadable
  @Override
  public void perform() throws IOException, ParserConfigurationException, SAXException, FormattedException, InvalidVersionException
  {
    if(screen.mode == 1)
      TrackSearchRequest.instance.requestTracks();
    else
      TrackSearchRequest.instance.loadLocalTracks();
    screen.loadIcon();
  }
  
  //Execute - GUI-Thread
  @Override
  public void finish()
  {
    screen.setListener(screen.screenRef);
    screen.screenRef.setNamedValue(null);  
    if(failure == null)
    {
      // With no tracks, the list holds only the no-results line. Otherwise showPage(3) moves the
      // offset to the request's current limit before listing.
      if(TrackSearchRequest.instance.getTrackCount() == 0)
      {
        screen.openResultList();
        TrackSearchPlugin.instance.menu.addItem(GermanUiStrings.NoResultsMessage, null);
        GameMain.getDisplay().show(TrackSearchPlugin.instance.menu);
      }
      else
        screen.screenRef.showPage(3);
    }
    else
    {
      // A version mismatch also offers the content update before the error is shown.
      if(failure instanceof InvalidVersionException)
        AppState.getInstance().setMuted(true);
      failure.printStackTrace();
      if(screen.mode == 1)
        Logger.showError(GermanUiStrings.OnlineTourSearchError, failure);
      else
        Logger.showError(GermanUiStrings.LocalTourSearchError, failure);
  
    }
  }
}
