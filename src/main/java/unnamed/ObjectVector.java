package unnamed;

/**
 * Growable object array in the manner of java.util.Vector whose backing array and element count
 * are open to callers: getElementData() gives the array itself, valid up to size().
 */
public class ObjectVector implements Cloneable {

	public Object[] elementData;
	public int elementCount;

	public ObjectVector() {
		this(10);
	}

	public ObjectVector(int initialCapacity) {
		elementData = new Object[initialCapacity > 0 ? initialCapacity : 1];
	}

	private void ensureCapacity(int minCapacity) {
		if (minCapacity > elementData.length) {
			int newCapacity = Math.max(elementData.length * 2, minCapacity);
			Object[] data = new Object[newCapacity];
			System.arraycopy(elementData, 0, data, 0, elementCount);
			elementData = data;
		}
	}

	private void checkIndex(int index) {
		if (index < 0 || index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		}
	}

	public int size() {
		return elementCount;
	}

	public boolean isEmpty() {
		return elementCount == 0;
	}

	public Object[] getElementData() {
		return elementData;
	}

	public void addElement(Object obj) {
		ensureCapacity(elementCount + 1);
		elementData[elementCount++] = obj;
	}

	public boolean add(Object obj) {
		addElement(obj);
		return true;
	}

	public void insertElementAt(Object obj, int index) {
		if (index < 0 || index > elementCount) {
			throw new ArrayIndexOutOfBoundsException(index + " > " + elementCount);
		}
		ensureCapacity(elementCount + 1);
		System.arraycopy(elementData, index, elementData, index + 1, elementCount - index);
		elementData[index] = obj;
		elementCount++;
	}

	public Object elementAt(int index) {
		checkIndex(index);
		return elementData[index];
	}

	public void setElementAt(Object obj, int index) {
		checkIndex(index);
		elementData[index] = obj;
	}

	public Object firstElement() {
		if (elementCount == 0) {
			throw new java.util.NoSuchElementException();
		}
		return elementData[0];
	}

	public Object lastElement() {
		if (elementCount == 0) {
			throw new java.util.NoSuchElementException();
		}
		return elementData[elementCount - 1];
	}

	public int indexOf(Object obj) {
		for (int i = 0; i < elementCount; i++) {
			if (obj == null ? elementData[i] == null : obj.equals(elementData[i])) {
				return i;
			}
		}
		return -1;
	}

	public int lastIndexOf(Object obj) {
		for (int i = elementCount - 1; i >= 0; i--) {
			if (obj == null ? elementData[i] == null : obj.equals(elementData[i])) {
				return i;
			}
		}
		return -1;
	}

	public boolean contains(Object obj) {
		return indexOf(obj) >= 0;
	}

	public void removeElementAt(int index) {
		checkIndex(index);
		System.arraycopy(elementData, index + 1, elementData, index, elementCount - index - 1);
		elementData[--elementCount] = null;
	}

	public boolean removeElement(Object obj) {
		int index = indexOf(obj);
		if (index < 0) {
			return false;
		}
		removeElementAt(index);
		return true;
	}

	/**
	 * Removes the first element equal to obj and returns the stored element, or null when there
	 * is none.
	 */
	public Object removeAndReturn(Object obj) {
		int index = indexOf(obj);
		if (index < 0) {
			return null;
		}
		Object stored = elementData[index];
		removeElementAt(index);
		return stored;
	}

	public void clear() {
		for (int i = 0; i < elementCount; i++) {
			elementData[i] = null;
		}
		elementCount = 0;
	}

	/**
	 * Empties the list for reuse, keeping its capacity.
	 */
	public void reset() {
		clear();
	}

	public void trimToSize() {
		if (elementData.length > elementCount) {
			Object[] data = new Object[elementCount];
			System.arraycopy(elementData, 0, data, 0, elementCount);
			elementData = data;
		}
	}

	public void copyInto(Object[] target) {
		System.arraycopy(elementData, 0, target, 0, elementCount);
	}

	public Object[] toArray() {
		Object[] result = new Object[elementCount];
		System.arraycopy(elementData, 0, result, 0, elementCount);
		return result;
	}

	public Object clone() {
		ObjectVector copy = new ObjectVector(elementData.length);
		System.arraycopy(elementData, 0, copy.elementData, 0, elementCount);
		copy.elementCount = elementCount;
		return copy;
	}
}
