package unnamed;

/**
 * One geocoder result: its formatted address, location and country code.
 */
class GeocodeResult implements NamedItem {
	String address;
	Coordinate location;
	String countryCode;

	@Override
	public String getLabel() {
		return address;
	}
}
