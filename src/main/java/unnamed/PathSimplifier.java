package unnamed;

import java.util.Stack;

public class PathSimplifier {
	/**
	 * Simplifies a list of points using the Ramer-Douglas-Peucker algorithm
	 * 
	 * @param tolerance the tolerance
	 * @param pointList the list of points to simplify
	 * @return the simplified list of points
	 */
	public static ObjectVector simplify(float tolerance, ObjectVector pointList) {
		int start = 0;
		int end = pointList.size();

		// Adjust tolerance to squared tolerance as we don't use any square roots
		ObjectVector ret = new ObjectVector(end);
		float sqTolerance = tolerance * tolerance;
		// An empty list is returned as it is, not as a new copy.
		if (end <= 0) {
			return pointList;
		}

		// Stack is used to emulate recursive calls
		Stack s = new Stack();
		// A nonzero entry means keep that point; interior points store their squared distance.
		float[] keepPoints = new float[end];

		// Always include first and last point
		keepPoints[start] = 1;
		keepPoints[end - 1] = 1;

		// Two points are already simplified
		if (end > 2) {
			// Initialize stack to the first and last points
			s.push(new int[] { start, end - 1 });

			// Simplify
			while (s.size() > 0) {
				// Pop out the interval to process
				int[] pair = (int[]) s.pop();
				int maxIndex = 0;
				float maxDistance = 0;

				// Look for the farthest point
				for (int i = pair[0] + 1; i < pair[1]; i++) {
					float distance = perpendicularDistance((SamplePoint) pointList.elementAt(i),
							(SamplePoint) pointList.elementAt(pair[0]),
							(SamplePoint) pointList.elementAt(pair[1]));
					if (distance > maxDistance) {
						// Remember the new maximum
						maxDistance = distance;
						maxIndex = i;
					}
				}

				// Both values are squared, so no square roots are needed.
				if (maxDistance > sqTolerance) {
					// Add point found to list of important points
					keepPoints[maxIndex] = maxDistance;

					// Add interval to the stack to process
					s.push(new int[] { pair[0], maxIndex });
					s.push(new int[] { maxIndex, pair[1] });
				}
			}
		}

		// Adds simplified points
		end = pointList.size();
		for (int i = start; i < end; i++) {
			if (keepPoints[i] != 0) {
				ret.addElement(pointList.elementAt(i));
			}
		}

		// Return simplified path to caller
		return ret;
	}

	/**
	 * Returns the squared distance in the distance/altitude plane from pt to the segment.
	 */
	private static float perpendicularDistance(SamplePoint pt, SamplePoint lineStart, SamplePoint lineEnd) {
		float dist = 0;
		float r;

		if (lineStart.equals(lineEnd)) {
			dist = lineEnd.squaredDistance(pt);
		} else {
			// Project pt onto the segment; r is its position along the segment

			float x0 = pt.distance;
			float y0 = pt.altitude;
			float x1 = lineStart.distance;
			float y1 = lineStart.altitude;
			float x2 = lineEnd.distance;
			float y2 = lineEnd.altitude;

			// r is where pt projects along the segment: 0 is lineStart, 1 is lineEnd, and outside
			// 0..1 the nearest endpoint is used.
			r = ((x0 - x1) * (x2 - x1) + (y0 - y1) * (y2 - y1))
					/ ((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));

			if (r <= 0) {
				dist = pt.squaredDistance(lineStart);
			} else if (r >= 1) {
				dist = pt.squaredDistance(lineEnd);
			} else {
				dist = new SamplePoint(pt.distance - lineStart.distance, pt.altitude - lineStart.altitude)
						.squaredDistance(new SamplePoint((lineEnd.distance - lineStart.distance) * r,
								(lineEnd.altitude - lineStart.altitude) * r));
			}
		}
		return dist;
	}
}
