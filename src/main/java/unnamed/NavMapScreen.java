/*
 * List screen of located messages tied to the browser's current map: selecting an item shows its
 * place, and closing returns to the map screen.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class NavMapScreen extends NmsListScreen
{
	final NavBrowser	browser;
	
	public NavMapScreen(NavBrowser navBrowser)
	{
		super();
		this.browser = navBrowser;
	}
	
	@Override
	public void onClose()
	{
		// takeSaving decides whether the map view is refreshed before the map screen is made
		// current again.
		if (NmsMessage.takeSaving())
		{
			NavBrowser.getMapController(this.browser).refreshView();
		}
		NavigationLayer2 mapView = NavBrowser.getMapController(this.browser);
		GameMain.getDisplay().setCurrent(mapView.getScreen());
	}
	
	@Override
	public boolean handleItem(MapDescriptor2 descriptor, NmsMessage message) throws InterruptedException
	{
		boolean flag = false;
		Coordinate coord = message.getLocation();
		// A located message becomes a marked TrackPoint carrying the message text, scheduled with
		// the POI manager, and that point is what is passed on to the map.
		if (coord != null)
		{
			TrackPoint tmpCoord = new TrackPoint(coord, message.getMessage(), null);
			tmpCoord.setMarker(true);
			coord = tmpCoord;
			PoiManager.getInstance().scheduleTask(tmpCoord, null);
		}
		// On the current map it is only shown in map view and false is returned; another map is
		// loaded through NavBrowser.instance and that result is returned.
		if (descriptor == NavBrowser.getCurrentMap(this.browser).getDescriptor())
		{
			NavBrowser.getCurrentMap(this.browser).show(ViewKind.mapView, coord);
		}
		else
		{
			flag = NavBrowser.loadMap(NavBrowser.instance, descriptor, coord, false);
		}
		return flag;
	}
	
	@Override
	public MapDescriptor2 getSource()
	{
		return NavBrowser.getCurrentMap(this.browser).getDescriptor();
	}
}
