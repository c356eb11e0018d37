package unnamed;

/**
 * Resolves a typed place to coordinates, then runs the search from that point.
 */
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
    owner.screenRef.setActionListener(owner.screenRef);
    owner.screenRef.setStatus(null);
    GameMain.getDisplay().show(owner.screenRef);
  }
  @Override
  public MapDescriptor2 updateButtons() {return null;}
  @Override
  public boolean onLocationChosen(MapDescriptor2 descriptor, GeoPoint location)
  {
    GameMain.getDisplay().show(owner.screenRef);
    // The query switches to searchMode 0 and uses the chosen location's coordinates.
    TrackSearchQuery.instance.searchMode = 0;
    TrackSearchQuery.instance.location = location.formatAs(3);      
    owner.startBackgroundSearch();
    return true;
  }
}
