/*
 * SAX handler that turns a geocoding XML reply into GeocodeResult entries added to the collector.
 * All parse state lives in fields of the GoogleGeocoder: the current result, the component being
 * read, the location flag, the pending lat/lng and the text buffer. Parses through the same
 * geocoder therefore share that state. A result is kept at its closing tag only when it has a
 * location, a non-empty address and a country code accepted by the resultTypes filter.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class GeocodeResponseHandler extends DefaultHandler {
    final GoogleGeocoder geocoder;
	final String[] resultTypes;
	final GeocodeResults collector;
	
    GeocodeResponseHandler (GoogleGeocoder geocoder, String[] resultTypes, GeocodeResults collector) {
		super ();
		this.geocoder = geocoder;
		this.resultTypes = resultTypes;
		this.collector = collector;
	}
	
    @Override
    public void startElement (String uri, String localName, String qName, Attributes attributes) {

		// Text is reset at every opening tag, so at a closing leaf tag it holds just that
		// element's content.
		geocoder.text = new StringBuffer ();
		if (qName.equals("result")) {
			geocoder.currentResult = new GeocodeResult ();
		} else if (qName.equals("location")) {
			geocoder.inLocation = true;
		} else if (qName.equals("address_component")){
			geocoder.component = new AddressComponent();
		}	
	}
	
    @Override
    public void endElement (String uri, String localName, String qName) {
		if (qName.equals ("formatted_address")) {
			if (geocoder.currentResult != null) 
				geocoder.currentResult.address = geocoder.text.toString ();
		} else if (qName.equals ("location")) {
			geocoder.inLocation = false;
			if (geocoder.currentResult != null) 
		 		geocoder.currentResult.location = new Coordinate (geocoder.latitude, geocoder.longitude, 0.0F);

		} else if (qName.equals ("lat")) {
		 	// lat and lng are taken only inside location; elsewhere they leave the pending values
		 	// alone.
		 	if (geocoder.inLocation) 
		 		geocoder.latitude = Double.valueOf (geocoder.text.toString ());
		} else if (qName.equals ("lng")) {
		 	if (geocoder.inLocation) 
		 		geocoder.longitude = Double.valueOf (geocoder.text.toString ());
		} else if (qName.equals ("result")){
			if (geocoder.currentResult != null) {
				if (geocoder.currentResult.location != null && geocoder.currentResult.address != null && geocoder.currentResult.address.length() >0){
					// A null resultTypes or a missing country code accepts the result; otherwise
					// the code must match one entry, ignoring case.
					if (geocoder.containsIgnoreCase(resultTypes,geocoder.currentResult.countryCode)){
						collector.addElement (geocoder.currentResult);
					}
				}
			}
      }
       //add the new component
       if(geocoder.component != null){
       		if (qName.equals ("long_name")){
       		geocoder.component.longName = geocoder.text.toString();
       		} else if (qName.equals ("short_name")){
       			geocoder.component.shortName = geocoder.text.toString();
       		} else if (qName.equals ("type")){
       			if(geocoder.text.toString().equals("country")){
       				geocoder.component.isCountry = true;
       			}
       		} else if (qName.equals ("address_component")){
       			if (geocoder.currentResult != null){
	       			// The country code is the short name of the component whose type list
	       			// contained country.
	       			if (geocoder.component.isCountry){
	       				geocoder.currentResult.countryCode = geocoder.component.shortName;
	       			}
       			}
       	}
       }
	}
	
	@Override
	public void characters (char[] ch, int start, int length) { 
		if (geocoder.text == null) {
			geocoder.text = new StringBuffer();
		}
		String tmp = new String (ch,start,length);
		geocoder.text.append (tmp);
	}
}
