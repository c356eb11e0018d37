/*
 * Keeps an ordered list of GPS sources and exposes them and their names by index.
 */
package unnamed;

import java.util.Vector;

public class GpsMonikerList {

	private Vector monikers = new Vector();

	public GpsMonikerList() {
	}

	public void addMoniker(GpsMoniker btGpsSource) {
		monikers.addElement(btGpsSource);
	}

	public GpsMoniker getMoniker(int i) {
		return (GpsMoniker) monikers.elementAt(i);
	}

	public int getCount() {
		return monikers.size();
	}

	/**
	 * Builds a name array parallel to the list, and a null entry leaves null at its index. For
	 * example, [a, null] gives [name of a, null].
	 */
	public String[] getMonikerNames() {
		String[] names = new String[getCount()];
		for (int i = 0; i < getCount(); i++) {
			if (getMoniker(i) != null)
				names[i] = getMoniker(i).getName();
		}
		return names;
	}

}
