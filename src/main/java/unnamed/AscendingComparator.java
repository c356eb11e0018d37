/*
 * Orders objects by comparing their toString text in natural order.
 */
package unnamed;

final class AscendingComparator implements ObjectComparator {
	public int compare(Object obj1, Object obj2) {
		return obj1.toString().compareTo(obj2.toString());
	}
}
