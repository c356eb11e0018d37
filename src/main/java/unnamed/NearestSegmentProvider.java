/*
 * Projection that maps a coordinate to pixels through one of its reference triangles, the one
 * whose centre lies nearest. The reverse and raw projections return null, and segmentNames is not
 * kept.
 */
package unnamed;

public class NearestSegmentProvider extends Projection {

	public NearestSegmentProvider(String[] segmentNames, ReferenceTriangle[] rt) {
		super(rt);
	}


	@Override
	protected double[] unprojectRaw(double d, double d1) {
		return null;
	}


	@Override
	protected double[] projectRaw(double x, double y) {
		return null;
	}


	@Override
	public Coordinate toWorldCoordinate(int x, int y) {
		return null;
	}


	@Override
	public int[] projectToPixels(Coordinate coordinate) {
		return projectInto(coordinate, null);
	}


	@Override
	public int[] projectInto(Coordinate coordinate, int[] result) {
		// With no references there is nothing to project through; a single reference is used
		// without any distance check.
		if (references == null) {
			return null;
		}
		if (result == null) {
			result = new int[2];
		}
		if (references.length == 1) {
			return references[0].toPixels(coordinate, result);
		}
		// The centre is the midpoint of points 0 and 2, and the distance is |lat difference| +
		// |lon difference| in degrees, which must be under 100000. For example, centre (10, 20)
		// and position (11, 18) give 3.
		double shortestDist = 100000;
		int nearestRef = -1;
		for (int i = 0; i < references.length; i++) {
			ReferenceTriangle referenceTriangle = references[i];
			double centerX = (referenceTriangle.points[0].worldCoordinate.getLatitude() + referenceTriangle.points[2].worldCoordinate.getLatitude()) / 2;
			double centerY = (referenceTriangle.points[0].worldCoordinate.getLongitude() + referenceTriangle.points[2].worldCoordinate.getLongitude()) / 2;
			double distX = coordinate.getLatitude() - centerX;
			double distY = coordinate.getLongitude() - centerY;
			double dist = Math.abs(distX) + Math.abs(distY);
			if (dist < shortestDist) {
				nearestRef = i;
				shortestDist = dist;
			}
		}
		if (nearestRef >= 0) {
			return references[nearestRef].toPixels(coordinate, result);
		}
		return null;
	}
}
