/*
 * Orders any objects by the natural order of their toString text.
 */
package unnamed;

final class NameComparator implements ObjectComparator {
        public int compare(Object a, Object b) {
            return a.toString().compareTo(b.toString());
        }
    }
