package unnamed;

/**
 * Iterates the record ids of a RecordStore as they were when the enumeration was made, in
 * ascending order.
 */
public class RecordEnumeration {

	private final int[] ids;
	private int index;

	RecordEnumeration(int[] ids) {
		this.ids = ids;
	}

	public boolean hasNextElement() {
		return index < ids.length;
	}

	public int nextRecordId() {
		if (index >= ids.length) {
			throw new java.util.NoSuchElementException();
		}
		return ids[index++];
	}
}
