/*
 * Vector of NamedItem results; toArray returns a NamedItem array and throws ClassCastException for
 * any other element.
 */
package unnamed;

import java.util.Vector;

public class GeocodeResults extends Vector {
	@Override
	public Object[] toArray() {
		return toGeocodeArray ();
	}
	
	public NamedItem[] toGeocodeArray () {
		NamedItem[] result = new NamedItem[this.size ()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (NamedItem) elementAt(i);
		}
		return result;
	}
}
