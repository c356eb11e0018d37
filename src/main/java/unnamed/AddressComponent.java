/*
 * One address component from a geocoding reply, flagged when its type is country.
 */
package unnamed;

class AddressComponent {
	public String longName;
	public String shortName;
	public boolean isCountry;	
}
