/*
 * Orders objects by their toString text, reversed, so larger strings come first.
 */
package unnamed;

final class DescendingComparator implements ObjectComparator {
	public int compare(Object obj1, Object obj2) {
		String str1 = obj1.toString();
		String str2 = obj2.toString();
		return str2.compareTo(str1);
	}
}
