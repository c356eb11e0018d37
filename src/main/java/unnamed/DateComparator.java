/*
 * Orders FileEntry objects by modification time, oldest first; equal timestamps compare as 0, so
 * the result is always -1, 0 or 1.
 */
package unnamed;

final class DateComparator implements ObjectComparator {
        public int compare(Object a, Object b) {
            FileEntry fa = (FileEntry)a;
            FileEntry fb = (FileEntry)b;
            return fa.modified == fb.modified ? 0 : fa.modified < fb.modified ? -1 : 1;
        }
    }
