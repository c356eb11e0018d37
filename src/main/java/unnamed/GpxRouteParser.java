package unnamed;

import org.xml.sax.SAXException;

final class GpxRouteParser extends GpxParser {

	/**
	 * Extract a routed waypoint (without altitude) handling any
	 * parsing exceptions. Add the track point to the track
	 * 
	 * @throws SAXException an exception in parsing longitude/latitude/altitude
	 */
	@Override
	protected void saveWaypoint() throws SAXException {
		try {
			double latitude = Double.parseDouble(lat);
			double longitude = Double.parseDouble(lon);
			// Routed waypoints carry no elevation, so altitude is set to 0.
			Coordinate coordinate = new Coordinate(latitude, longitude, 0.0F);
			super.addPoint(new TrackPoint(coordinate, null, null));
		} catch (NumberFormatException nfe) {
			// Any bad number is reported as a SAXException, so it is handled like a parse error.
			throw new SAXException(formatError("Unable to parse longitude latitude altitude: " + lon + "," + lat + "," + ele));
		}
	}

	@Override
	protected void addPoint(TrackPoint point) {
		// Set name and extensions
		String info = StringUtils.joinWithSeparator(name, desc, " - ");
		if (info != null && info.length() > 0) {
			point.setExtensions(info);
		}
		// Points go only into the rejected list, labelled with name and description, not into the
		// main point list.
		owner.state.rejected.addElement(new TrackPoint(point, info, null));
	}
}
