/*
 * Opens a route between two coordinates as a maps query URL with start and destination addresses.
 */
package unnamed;

public class MapsNavigationHandler implements NavigationHandler
{

	@Override
	public void openRoute(Coordinate start, Coordinate destination)
	{
		// Truncates toward zero to four decimals, e.g. 52.123456 becomes 52.1234 and -13.45678
		// becomes -13.4567.
		String startLat = String.valueOf(((int)(start.getLatitude() * 10000.0)) / 10000.0f);
		String startLng = String.valueOf(((int)(start.getLongitude() * 10000.0)) / 10000.0f);
		String destLat = String.valueOf(((int)(destination.getLatitude() * 10000.0)) / 10000.0f);
		String destLng = String.valueOf(((int)(destination.getLongitude() * 10000.0)) / 10000.0f);

		String querystring = "http://maps.google.com/maps?saddr=" + startLat + "," + startLng + "&daddr=" + destLat + "," + destLng;
		AppState.getInstance().getMidlet().platformRequest(querystring);
	}
}
