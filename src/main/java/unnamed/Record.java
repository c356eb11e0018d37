package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One contact of the phone's contact list (see MessageFilter), its values kept per field number.
 */
public class Record {

	private final Hashtable values = new Hashtable();

	void addValue(int field, Object value) {
		Vector list = (Vector) values.get(new Integer(field));
		if (list == null) {
			list = new Vector();
			values.put(new Integer(field), list);
		}
		list.addElement(value);
	}

	/**
	 * Number of values the contact has in the field.
	 */
	public int count(int field) {
		Vector list = (Vector) values.get(new Integer(field));
		return list == null ? 0 : list.size();
	}

	public String getString(int field, int index) {
		return (String) valueAt(field, index);
	}

	public String[] getStringArray(int field, int index) {
		return (String[]) valueAt(field, index);
	}

	private Object valueAt(int field, int index) {
		Vector list = (Vector) values.get(new Integer(field));
		if (list == null) {
			throw new IndexOutOfBoundsException("no value in field " + field);
		}
		return list.elementAt(index);
	}
}
