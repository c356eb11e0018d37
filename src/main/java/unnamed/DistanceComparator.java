/*
 * Orders TrackDistance entries nearest first; differences under 1 truncate to 0, so they count as
 * equal.
 */
package unnamed;

final class DistanceComparator implements ObjectComparator {
  public int compare(Object o1, Object o2) {
    return (int) (((TrackDistance) o1).distance - ((TrackDistance) o2).distance);
  }
}
