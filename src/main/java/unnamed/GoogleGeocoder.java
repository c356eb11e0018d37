/*
 * Reverse-geocodes a coordinate: it requests the geocoding XML for its latitude and longitude and
 * parses the reply into GeocodeResults through GeocodeRequest and GeocodeResponseHandler.
 */
package unnamed;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class GoogleGeocoder implements SegmentFinder
{
	@Override
	public NamedItem[] findSegments (Coordinate position) { 
		GeocodeResults results = new GeocodeResults ();
		geocode (position, results);
		return results.toGeocodeArray ();
	}
	
	public void geocode (Coordinate position, GeocodeResults results) { 
		StringBuffer requestData;  
		requestData  = new StringBuffer();
		// The navbr.geocoder.url system property can replace the base URL; latlng is appended as
		// latitude,longitude.
		requestData.append(System.getProperty("navbr.geocoder.url", "http://maps.googleapis.com/maps/api/geocode/xml?"))
				   .append("latlng=").append(position.getLatitude()).append(",").append(position.getLongitude())
				   .append("&sensor=false");
		
		GeocodeRequest task = new GeocodeRequest (this, requestData.toString(), results);
		task.execute();
	}

	final void parseResponse (InputStream data, String[] resultTypes, GeocodeResults results) {
		try {
			GeocodeResponseHandler handler = new GeocodeResponseHandler (this, resultTypes, results);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// external entities are not needed for the response
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {}
			SAXParser parser = factory.newSAXParser();
			parser.parse(data, handler);
		} catch (Throwable t) {
			// rethrow lets any Throwable, including checked parser and IO exceptions, leave
			// unchanged without being declared or wrapped.
			throw rethrow(t);
		}
	}
	
	/**
	 * Returns true when either argument is null, so a missing filter or a missing country code
	 * accepts the result.
	 */
	boolean containsIgnoreCase (String[] set, String item) {
		if (set != null && item != null) {
			for (String element: set) {
				if (element.equalsIgnoreCase(item)) {
					return true;
				}
			}
			return false;
		}
		return true;	
	}
	
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
	    throw (T) e;
	}
	
	/**
	 * Parse state written and read by GeocodeResponseHandler during parseResponse.
	 */
	GeocodeResult currentResult;
	boolean inLocation;
	double latitude, longitude;
	StringBuffer text;
	AddressComponent component;
}
