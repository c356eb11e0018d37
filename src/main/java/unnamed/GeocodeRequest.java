/*
 * FileTask that fetches the geocoding URL and passes the reply stream to its geocoder with no
 * result-type filter.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class GeocodeRequest extends FileTask {
    final GoogleGeocoder owner;
	final GeocodeResults results;

    GeocodeRequest(GoogleGeocoder owner, String url, GeocodeResults results) {
		super(url);
		this.owner = owner;
		this.results = results;
	}

    @Override
    protected void process(InputStream data,
    					   OutputStream cookie,
    					   Object extra) {  	
		this.owner.parseResponse(data, null, this.results);
	}
}
