package unnamed;

/**
 * A list of points grouped by segments
 */
public class RouteTrack {
	public int state = 0;

	public TrackPoint southWest = null;
	public TrackPoint northEast = null;
	
	SettingsTable stats = null;

	/**
	 * The list of all the points added so far
	 */
	public ObjectVector points = new ObjectVector();

	
	/**
	 * Points carrying extensions that don't start a new segment
	 */
	public ObjectVector rejected = new ObjectVector();

	/**
	 * Sampled distance and altitude pairs for the elevation profile
	 */
	public ObjectVector smoothed = new ObjectVector();

	/**
	 * Labelled start and end points of the segments
	 */
	public ObjectVector output = new ObjectVector();

	public double threshold = 100.0;

	public int lastIndex = -1;

	public int anchorIndex = -1;

	/**
	 * Thinned list of the points for display, null while the full list is shown
	 */
	public ObjectVector pointList;

	public ObjectVector extraPoints;

	/// Parsing state ///
	
	private boolean checking = true;
	private int ratioCount;
	public float minValue;
	public float maxValue;
	private float offset;
	private float distanceAccum;
	public int segmentCount;
	public int pointCount;
	public int sampleCount;
	private float[] recentRatios = new float[4];
	private TrackPoint lastBreak;
	private TrackPoint lastPoint;
	
	private static int MAX_SIZE = 36;
	
	private Track route;

	RouteTrack(Track t) {
		// The bounds start inverted (south-west at the north-east corner and the reverse), so the
		// first real point can widen them.
		this.southWest = new TrackPoint(new Coordinate("89:00:00", "179:00:00"), null, null);
		this.northEast = new TrackPoint(new Coordinate("-89:00:00", "-179:00:00"), null, null);
		this.route = t;
	}

	/** Returns a hashcode based on the bounds or the first and last points */
	@Override
	public int hashCode() {
		int points = this.points.size();
		TrackPoint sw = null;
		TrackPoint ne = null;
		// A south-west latitude above -89 means the bounds were set; otherwise the first and last
		// points are used.
		if (southWest != null && northEast != null && southWest.getLatitude() > -89.0) {
			sw = southWest;
			ne = northEast;
		} else if (points > 0) {
			sw = (TrackPoint) this.points.elementAt(0);
			ne = (TrackPoint) this.points.elementAt(points - 1);
		}
		int ha = 0;
		if (sw != null && ne != null) {
			double d1 = sw.getLatitude();
			double d2 = sw.getLongitude();
			double d3 = ne.getLatitude();
			double d4 = ne.getLongitude();
			// The product is truncated to int and then mixed with the point count.
			ha = (int) ((d1 * d2 * d3) * d4);
		}
		return ha ^ points;
	}

	/**
	 * Copies the altitude of the last point to every point when the list has
	 * the given size
	 * 
	 * @param size - the expected number of points
	 */
	protected void averageSpeeds(int size) {
		// Does nothing unless the list holds exactly the expected number of points.
		int size2 = points.size();
		if (size2 != size) {
			return;
		}
		TrackPoint pt = (TrackPoint) points.lastElement();
		float avgSpeed = pt.getAltitude();
		for (int i = 0; i < size2; i++) {
			TrackPoint sp = (TrackPoint) points.elementAt(i);
			sp.setAltitude(avgSpeed);
		}
	}

	protected TrackPoint addPoint(TrackPoint pt, boolean standard) {
		String url = route.url;
		MapDescriptor profile = route.profile;
		// The very first point adds the Start label and opens segment 1.
		if (segmentCount == 0 && points.size() == 0) {
			this.output.addElement(new TrackPoint(pt, GermanUiStrings.StartLabel, url));
			this.segmentCount++;
		}

		if (pt.extensions != null) {
			// A command to start a new set of points
			TrackUtils.fillCoords(pt, profile);
			// A command splits segments only after a segment has points; other extension points go
			// to rejected.
			if (pt.isCommand() && segmentCount > 0 && points.size() > 0) {
				String linetext = "End";
				if (segmentCount > 1) {
					linetext = linetext + "(" + segmentCount + ")";
				}
				this.output.addElement(new TrackPoint((TrackPoint) this.points.lastElement(), linetext, url));
				this.segmentCount++;
				linetext = "Start";
				if (segmentCount > 1) {
					linetext = linetext + "(" + segmentCount + ")";
				}
				this.output.addElement(new TrackPoint(pt, linetext, url));
				this.points.addElement(pt);
				this.lastBreak = pt;
			} else {
				this.rejected.addElement(pt);
			}
		} else {
			// A regular stream of points grouped so that any command breaks them up
			if (lastBreak != null) {
				// Most of the time just check the distances
				if (pt.differsFrom(lastBreak)) {
					float dist = (float) pt.distance(lastBreak);
					float altd = pt.getAltitude();
					float altr = (altd - lastBreak.getAltitude());
					float ratio = Math.abs(altr / dist); // Rise over run
					// A zero-altitude point that jumps more than 100 from the last break is
					// dropped, and null is returned.
					if (altd == 0 && (altr > 100 || altr < -100)) {
						return null;
					}
					lastBreak = pt;
					// A step counts if it is under 1 km, or under 10 km when the point has no
					// time, or the track is close in time.
					if (route.closeInTime || dist < 1000f || (dist < 10000 && pt.timeSeconds <= 0)) { // Allow up to 10km if the point has no time
						route.stats.addDistance(dist);
						// Example: recent ratios 0.1, 0.2, 0.1 and 0.2 give a limit of 0.15 + 0.3
						// = 0.45.
						float maxRatio = (recentRatios[0] + recentRatios[1] + recentRatios[2] + recentRatios[3]) / 4f + .3f; // Average of the last four ratios plus a margin
						recentRatios[ratioCount % 4] = ratio;
						ratioCount++;
						if (route.closeInTime || altr < dist * 2.0f) {
							route.stats.setStart(altd);
							if (smoothed.elementCount == 0) {
								smoothed.addElement(new SamplePoint(route.stats.distance, altd));
							}
							// After the first four ratios, samples are taken only on moderate,
							// non-negative grades that stay under the limit.
							if (route.closeInTime || ((ratioCount > 4) && (altd > 1) && (maxRatio < 2) && ratio < maxRatio && ratio >= 0)) {
								if (checking) {
									distanceAccum = distanceAccum + altr;
									// A profile sample is added only after at least 4 units of net
									// climb or descent have built up.
									if (distanceAccum > 4 || distanceAccum < -4) {
										distanceAccum = 0f;
										smoothed.addElement(new SamplePoint(route.stats.distance, altd));
	                                    route.stats.updateAltitude(altd);
									}
								}
								// The 200000 set by reset makes the first sampled altitude become
								// the minimum.
								if (minValue < 0 || minValue > altd) {
									minValue = altd;
									route.endPoint = pt;
								}
								if (maxValue < altd) {
									maxValue = altd;
									route.lastPoint = pt;
								}
							}
						}

						pt.trackDistance = (int) route.stats.distance; // Store the distance so far
						TrackUtils.fillCoords(pt, profile);

						// Figure out if it is time to clean up the points
						if (standard) {
							this.points.addElement(pt);
						} else {
							this.points.addElement(pt);
							this.lastPoint = pt;
							// Collinear filtering starts only after more than 300 parsed points;
							// removing points marks the track for refresh.
							if (route.parsedCount > 300 && TrackUtils.filterCollinear(this.points)) {
								route.needsRefresh = true;
							}
						}
					}
				}
			} else {
				// First point
				TrackUtils.fillCoords(pt, profile);
				this.points.addElement(pt);
				pt.trackDistance = (int) route.stats.distance;
				this.lastBreak = pt;
				this.lastPoint = pt;
				// The first point starts the height range, so the profile's axis holds it and a
				// short track has one.
				minValue = pt.getAltitude();
				maxValue = pt.getAltitude();
				route.endPoint = pt;
				route.lastPoint = pt;
			}
		}
		return lastPoint;
	}

	protected void reset() {
		// Reset the counters
		segmentCount = 0;
		lastPoint = new TrackPoint();
		lastBreak = null;
		this.points = new ObjectVector();
		this.output = new ObjectVector();
		this.stats = new SettingsTable();
		lastIndex = -1;
		// Sampling runs only when the track's point list is empty at reset, and only then is the
		// profile cleared.
		checking = route.pointList.size() == 0;
		this.minValue = 200000;
		this.maxValue = 0;
		this.offset = 0;
		this.distanceAccum = 0;
		this.recentRatios = new float[4];
		ratioCount = 0;
		this.points.reset();
		if (checking) {
			this.smoothed.reset();
		}
	}
}
