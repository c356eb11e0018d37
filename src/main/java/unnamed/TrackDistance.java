/*
 * Pairs each track point with its distance from the map view's centre. When there is no host, map
 * view or centre, every distance is -1 and list order is kept. With a centre, the array is sorted
 * only when groupByType is set; otherwise the distances are filled in but the order stays as
 * given.
 */
package unnamed;

public class TrackDistance {
  public TrackPoint point;
  public double distance;

  public TrackDistance(TrackPoint point, double distance) {
    this.point = point;
    this.distance = distance;
  }

  public TrackDistance(TrackPoint trkPt) {
    // -1 marks a point whose distance was not measured.
    this(trkPt, -1);
  }

  public static TrackDistance[] buildSortedList(ObjectVector points, boolean groupByType) {
    TrackDistance[] temp = new TrackDistance[points.size()];
    AppHost appHost = AppState.getInstance();
    Coordinate currentPos =
        (appHost != null && appHost.getMapView() != null) ?
            appHost.getMapView().getCenter() : null;
    for (int i = 0, n = points.size(); i < n; i++) {
      TrackPoint point = (TrackPoint) points.elementAt(i);
      temp[i] = (currentPos != null) ? new TrackDistance(point, point.distance(currentPos)) :
          new TrackDistance(point);
    }
    // Sorting is skipped without a centre, because every entry would hold -1.
    TrackDistance[] result = (currentPos != null && groupByType) ? sortDistances(temp) : temp;
    return result;
  }

  /**
   * Sorts the entries by distance; the sort offset is 2 when the list
   * begins with a "Track-Start" point.
   */
  private static TrackDistance[] sortDistances(TrackDistance[] temp) {
    int offset = 0;
    if (temp.length > 0 && temp[0].point.getDisplayName().equals("Track-Start")) {
      offset = 2;
    }
    // mergeSort fills a new array, so temp keeps the unsorted order.
    TrackDistance[] result = new TrackDistance[temp.length];
    MathUtils.mergeSort(temp, result, offset, new DistanceComparator());
    return result;
  }
}
