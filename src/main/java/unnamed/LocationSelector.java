/*
 * Place picker opened for a network search by term. When a place is chosen, it shows the search
 * screen again, stores the place text in the shared request with searchMode 0 and starts the
 * background search. Hiding it only restores the search screen.
 */
package unnamed;

class LocationSelector extends BaseSearchForm
{
  final SearchScreen owner;

  LocationSelector(SearchScreen owner, int flags, String title)
  {
    super(flags, title);
    this.owner = owner;
  }
  @Override
  public void hide()
  {
    owner.screenRef.setListener(owner.screenRef);
    owner.screenRef.setNamedValue(null);
    GameMain.getDisplay().show(owner.screenRef);
  }
  @Override
  public MapDescriptor2 updateButtons() {return null;}
  @Override
  public boolean onLocationChosen(MapDescriptor2 descriptor, Coordinate location)
  {
    GameMain.getDisplay().show(owner.screenRef);
    TrackSearchRequest.instance.searchMode = 0;
    TrackSearchRequest.instance.location = location.formatAs(3);      
    owner.startBackgroundSearch();
    return true;
  }
}
