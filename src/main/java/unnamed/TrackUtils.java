/*
 * Static helpers for tracks: file naming and renaming, point copying, format tags, and the
 * altitude-profile pipeline. computeDistances sets each point's trackDistance and samples climbing
 * points into state.smoothed, then calls refreshAltitudes. That runs smoothTrack, which simplifies
 * the samples and sums ascent and descent, and then smoothAltitudes, which stretches point
 * distances onto the samples and fills pointList with packed bars. filterCollinear and
 * checkSpeedJump prune newly recorded points. Several helpers share static scratch arrays and a
 * pending-removal count across calls.
 */
package unnamed;

import java.util.Date;

 public class TrackUtils {
 
 	/** Returns the documentation path of the track, or null if it has none. */
 	public static String getDocLink(Track wp) {
         // A doc entry that is empty is treated the same as a missing one.
         if(wp.getMetadata()!=null){
             String doc = wp.getMetadata().getOrEmpty("doc");
             if (doc != null && doc.length() > 0) {
                 return StringUtils.withTrailingSlash(wp.getDirectory()) + doc;
             }
         }
 		return null;
 	}
 
 	/** Construct a rather exact time stamp for a track name. */
 	public static String makeTimestampName() {
     	// Every colon becomes an underscore; for example, 12:30:05 becomes 12_30_05.
     	StringBuffer sb = new StringBuffer(DateUtil.formatIsoDateTime(new Date()));
     	for(int i=0; i<sb.length(); i++){
     		if (':'==sb.charAt(i)){
     			sb.setCharAt(i, '_');
     		}
     	}
     	return sb.toString();
 	}
 
     /**
      * Renames a track file whose URL ends in "trk" once its distance exceeds 10, appending
      * distance, ascent and duration to the name. The name part ends at '#' if one is present,
      * otherwise at the last dot. When asTracer is set and a '#' exists, nothing is renamed.
      * Rename failures are ignored and leave the URL unchanged.
      */
     public static void saveTrackFile(Track wp, boolean asTracer) {
         String old = wp.getUrl();
 
         if (old.endsWith("trk") && wp.stats.distance > 10F) {
             int pos = old.indexOf('#');
             int dot = old.lastIndexOf('.');
             if (pos == -1 || !asTracer) {
                 if (pos == -1) {
                     pos = dot;
                 }
                 if (pos != -1) {
                     String filename = old.substring(0, pos);
                     String trailer = old.substring(dot);
                     int slash = filename.lastIndexOf('/');
                     if (slash != -1) {
                         String shortName = filename.substring(slash + 1);
                         // Example: getTime() 7500 gives 125, so hrs 2 and mins 5; distance 12345
                         // gives 12 and 34, so with ascent 310 the suffix is #12km34#310m#2h5
                         // followed by the old extension.
                         int time = (int) wp.stats.getTime() / 60;
                         int mins = (time % 60);
                         int hrs = (time / 60);
                         String fileSfx = "#" + ((int) wp.stats.distance / 1000) +
                                 "km" + ((int) wp.stats.distance % 1000 / 10) +
                                 "#" + (int) wp.stats.baseAscent + "m#" + hrs + "h" +
                                 mins + trailer;
                         shortName += fileSfx;
                         try {
                             FileTask.renameFile(old, shortName);
                             // The URL keeps the path up to the old name part and then takes the
                             // same suffix as the renamed file.
                             wp.setUrl(filename + fileSfx);
                         }
                         catch (Exception ex) {
                         }
                     }
                 }
             }
         }
     }
 
 	public static void copyPoints(Track source, Track target){
 		// The source lock is held for the whole copy and released even if addPoint throws.
 		source.acquireLock();
 		try{
 			ObjectVector points = source.getPoints();
 			Object[] elementData = points.getElementData();
 			int count = points.size();
 			for (int i=0; i<count; i++){
 				TrackPoint point = (TrackPoint) elementData[i];
 				target.addPoint((Coordinate) point);
 			}
 		}
         finally {
             source.releaseLock();
         }
 	}
 	
 	/** Returns a packed integer of two coordinates: x/4 in the low 17 bits, y above. */
 	static public int packCoords(float x, float y) {
 	    // Example: x 400 and y 50 give 100 in the low bits plus 50<<17, i.e. 6553700. Because x is
 	    // divided by 4 before masking, x values below 524288 fit.
 	    return (((int) x)/4 & ((1<<17)-1))| (((int)y) << 17); // 17 bits for X, 15 bits for Y
 	}
 
 	static public void checkMode(int mode) throws FormattedException {
 		// Only modes 1 and 2 are accepted; a rejected mode is passed as the message argument.
 		if (mode!=1 && mode!=2)
 		    throw new FormattedException(GermanUiStrings.TrackTypeError, ""+mode);
 	}
 	
 	static public int parseFormatId(String formatTag){
 		int dataFormat;
 		// Only the prefix is checked, so "[track" with any tail maps to 2 and "[points" to 1, the
 		// same codes that formatTypeName turns back into tags.
 		if (formatTag.startsWith("[track")) {
 			dataFormat = 2;
 		} else if (formatTag.startsWith("[points")){
 			dataFormat = 1;
 		} else {
 			throw new RuntimeException(StringUtils.interpolate(GermanUiStrings.IllegalTokenError, new String[]{formatTag}));
 		}
 		return dataFormat;
 	}
 	
 	static public String formatTypeName(int dataFormat){
 		String formatTag;
 		switch(dataFormat){
 		case 2:
 			formatTag = "[track]";
 			break;
 		case 1:
 			formatTag = "[points]";
 			break;
 		default:
 			throw new IllegalArgumentException(StringUtils.interpolate(GermanUiStrings.SectionTypeError, new String[]{""+dataFormat}));
 		}
 		return formatTag;
 	}
 	
 	/**
 	 * Shared scratch state: tmpCoords receives projected values, tmpIndices is passed to the
 	 * segment-distance helper, and recentPoints with pendingCount remembers the points
 	 * filterCollinear removed in the current run.
 	 */
 	static int[] tmpCoords = new int[2];
     private static int[] tmpIndices = new int[3];
     private static TrackPoint[] recentPoints = new TrackPoint[10];
     private static int pendingCount = 0;
 
     public static void fillCoords(TrackPoint waypoint, MapDescriptor proj) {
 		// Nothing happens when either the projection or the point is null.
 		if (proj!=null && waypoint!=null){
 			proj.toXyPointWithFlag(waypoint, tmpCoords, 10); // Updates xpix, ypix
 			waypoint.gridX = tmpCoords[0];
 			waypoint.gridY = tmpCoords[1];
 		}
 	}
 
 	/**
 	 * Smoothing altitudes.
 	 */
 	public static void smoothAltitudes(Track track, boolean thinOut) {
 		// Walks the samples in order. For each sample it takes the track points up to the first
 		// one at or beyond the sample's distance and stretches their trackDistance by the
 		// stretchTo ratio against the previous sample, measured from the run's first point. It
 		// then adds barrier, the shift accumulated by earlier runs. With thinOut, a bar is packed
 		// into pointList whenever the altitude moves by 5 or more and the distance grows;
 		// otherwise only a first bar at distance zero is added.
 		ObjectVector points = track.getPoints();
 		ObjectVector smoothed = track.state.smoothed;
 		int ptsize = points.size();
 		int smoothSize = smoothed.size();
 		int lastDiff = 0;
 		// With fewer than two samples or fewer than two points, nothing changes.
 		if (smoothSize>1 && ptsize>1){
 			Object[] ptsData = points.getElementData();
 			Object[] cvsData = smoothed.getElementData();
 			int lastAlt = 0;
 			float barrier = 0.0F;
 			TrackPoint point = (TrackPoint) ptsData[0]; // contains stopping point on exit!
 			SamplePoint pedo = new SamplePoint(point.trackDistance, point.getAltitude()); // little scaling pedometer
 			int i=1; // start with 2nd element
 			int i2=0;
 			int lastPoint = 0; // starting point in ptsVector
 			while(i<smoothSize){
 				SamplePoint cvsPoint = (SamplePoint) cvsData[i];
 				while(i2<ptsize){
 					point = (TrackPoint) ptsData[i2];
 					if (((int)cvsPoint.distance)<=point.trackDistance){
 						break;
 					}
 					i2++;
 				}
 				// When the points run out, pedo stays unchanged, so the next sample is stretched
 				// against the same earlier sample.
 				if (i2>=ptsize){
 					cvsPoint = pedo;
 				} else {
 					// A sample at distance zero or below uses ratio 1. Example: previous sample
 					// (0,100) and this one (300,400) give dx 300 and length about 424, so
 					// distances in the run grow by about 1.41.
 					float quotient = cvsPoint.distance>0?cvsPoint.stretchTo(pedo):1.0F;
 					point = (TrackPoint) ptsData[lastPoint];
 					float originY = point.trackDistance;
 					float shift = 0.0F;
 					while(lastPoint<=i2 && lastPoint<ptsize){
 						point = (TrackPoint)ptsData[lastPoint];
 						float stretchX = (point.trackDistance-originY)*quotient + originY;
 						float localY = point.trackDistance;
 						shift = stretchX - localY;
 						point.trackDistance = (int) stretchX;
 						point.trackDistance += (int) barrier;
 
 						int smoothAlt = (int) point.getAltitude();
 						// Negative altitudes count as zero.
 						if (smoothAlt<0){
 							smoothAlt = 0;
 						}
 						if(thinOut && point.trackDistance!=0 && smoothAlt>0){
 						    // Example: with lastAlt 100, an altitude of 104 is not packed and is
 						    // carried forward as 100; an altitude of 105 at a larger distance than
 						    // the last bar is packed.
 						    if(MathUtils.abs(smoothAlt - lastAlt) >= 5 && lastDiff < point.trackDistance){
 						        lastDiff = point.trackDistance;
 						        track.pointList.addElement(
 						              new Integer(packCoords(lastDiff, smoothAlt)));
 						    } else {
 						        smoothAlt = lastAlt;
 						    }
 						} else {
 						    if (point.trackDistance==0 && track.pointList.size()==0 && smoothAlt>0){ // just as first bar
 						        track.pointList.addElement(
 						            new Integer(packCoords(point.trackDistance, smoothAlt)));
 						    }
 						    // Without thinOut, or at a zero distance or altitude, the previous
 						    // altitude is carried forward.
 						    smoothAlt = lastAlt;
 						}
 						lastPoint++;
 						lastAlt = smoothAlt;
 					}
 					barrier = shift + barrier;
 					// The next run starts after the point that ended this one.
 					lastPoint = i2 + 1;
 					i2++;
 				}
 				i++;
 				pedo = cvsPoint;
 			}
 			// point is the last point read, so the track distance becomes its stretched
 			// trackDistance; with thinOut, a closing bar is added there.
 			if (point!=null){
                 track.stats.distance = point.trackDistance;
 				if (thinOut){
                     track.pointList.addElement(new Integer(packCoords(track.stats.distance,
 							point.getAltitude())));
 				}
 			}
 		}
 	}
 	
     /**
      * Largest value returned by pointToSegmentDistance at which a middle point still counts as
      * lying on the segment between its neighbours.
      */
     static final int COLLINEARITY_THRESHOLD = 4;
 
     /**
      * Smooth scaling and sampling of track altitudes.
     *
      * @param track track to process
      */
     public static void refreshAltitudes(Track track) {
         // The order matters: smoothTrack simplifies the samples and adds the zero-distance and
         // end samples that smoothAltitudes then walks.
         rescaleTrack(track);
         smoothAltitudes(track, true);
     }
 
     /**
      * Computes the track distances and samples climbing points for the altitude profile.
      */
 	public static ObjectVector computeDistances(Track track, boolean reset){
 		ObjectVector smoothing = track.state.smoothed;
 		// Without reset, an existing sample list is returned as it is and no distances are
 		// recomputed.
 		if (reset){
 			smoothing.clear();
 		} else {
             if (smoothing.size()>0){
                 return smoothing;
             }
         }
 		ObjectVector iPoints = track.getPoints();
 		int size = iPoints.size();
 	    Object[] iPoint = iPoints.getElementData();
 		if (size>1){
             TrackPoint lastPoint = (TrackPoint) iPoints.elementAt(0); // skip first
             track.stats.distance = 0;
             float xPost = 0.0F;
             float postIncrement = 0.0F; // delta elevation squared!
             float maxAlt = 0.0F;
             // minAlt starts above any realistic altitude, so the first rise sets it.
             float minAlt = 200000.0F;
         	float altSum = 0.0F;
 			// Each step adds the distance to the previous point to the total and stores it,
 			// truncated, as trackDistance. A rise with a slope from 0 to 2 at positive altitude
 			// adds its squared gain to altSum, and a sample is taken whenever altSum has grown by
 			// 16 or more since the last one. Example: two rises of 3 give 9 and then 18, so a
 			// sample is taken at the second point.
 			for(int i=1; i<size; i++){
 				TrackPoint currPoint = (TrackPoint) iPoint[i];
 	            float ya = currPoint.getAltitude();
 	            float yPost = ya - lastPoint.getAltitude();
 	            float dist = (float) currPoint.distance(lastPoint);
 	            xPost += dist;
 				track.stats.distance += dist;
 				if (yPost>0){
                     float slope = yPost/dist;
                     if(ya>0 && slope<=2 && slope>=0){
                         altSum += yPost * yPost; // square slope!
                         if ((altSum - postIncrement) >= 16) { // > 4
                             smoothing.addElement(new SamplePoint(xPost, ya));
                             postIncrement = altSum;
                         }
                     }
                     // Only points reached by a rise are compared; endPoint keeps the lowest of
                     // these and lastPoint the highest.
                     if (minAlt<0 || minAlt>ya){
                         track.endPoint = currPoint;
                         minAlt = ya;
                     }
                     if (maxAlt<ya){
                         track.lastPoint = currPoint;
                         maxAlt = ya;
                     }
                 }
                 currPoint.trackDistance = (int) xPost; // realisiert den Verlauf nach rechts.
                 lastPoint = currPoint;
 			}
 			// With fewer than two points, the sample list is returned empty.
 			refreshAltitudes(track);
 		}
         return smoothing;
 	}
 
 	public static void rescaleTrack(Track trackElement) {
         // The spread between the state's min and max values chooses the simplification tolerance.
         int trackY = MathUtils.abs((int) (trackElement.state.maxValue - trackElement.state.minValue));
         smoothTrack(trackElement, trackY);
 	}
 
 	public static void smoothTrack(Track track, int trackY) {
 		// The PathSimplifier tolerance is 10 by default, 5 when the spread is under 125, and 30
 		// above 1000. Example: a spread of 800 keeps 10.
 		float lower = 10;
 		track.getPoints();
         ObjectVector smoothing = track.state.smoothed;
         int numPoints = smoothing.size();
 		if (numPoints>1){
 			SamplePoint firstPoint = (SamplePoint) smoothing.firstElement();
 			SamplePoint lastPoint = (SamplePoint) smoothing.lastElement();
 			// Simplification happens only with more than 20 samples, and never for tracks marked
 			// closeInTime.
 			if (numPoints>20){ // crop too much data
                 if (!track.closeInTime) {
                     if (trackY < 125) {
                         lower = 5;
                     }
                     else if (trackY >= 500) {
                         if (trackY > 1000) {
                             lower = 30;
                         }
                     }
                     // The local smoothing is pointed at the simplified list, so the insert and
                     // add below go to the same list the loops read.
                     track.state.smoothed = PathSimplifier.simplify(lower, smoothing);
                     smoothing = track.state.smoothed;
                 }
 			}
			
			// The end samples take the altitudes of the first and last samples from before
			// simplification, so the profile spans from distance zero to the full track distance.
			smoothing.insertElementAt(new SamplePoint(0, firstPoint.altitude), 0);
            smoothing.addElement(new SamplePoint(track.stats.distance, lastPoint.altitude));
 			track.stats.baseAscent = 0;
 			track.stats.baseDescent = 0;
 			int pointSize = track.state.smoothed.size();
 			Object[] smoothed = track.state.smoothed.getElementData();
 			SamplePoint samplePoint;
 			float altOffset = ((SamplePoint)smoothing.elementAt(0)).altitude;
 			float altDelta;
 			// The first loop adds every drop between neighbouring samples to descent as a positive
 			// amount; the second adds every rise to ascent. Example: altitudes 100, 150, 120, 180
 			// give ascent 110 and descent 30.
 			for(int i=1; i<pointSize; i++){
 				samplePoint = (SamplePoint) smoothed[i];
 				altDelta = samplePoint.altitude-altOffset;
 				if (altDelta<0){
 					track.stats.baseDescent -= altDelta;
 				}
 				altOffset = samplePoint.altitude;
 			}
 			altOffset = ((SamplePoint)smoothing.elementAt(0)).altitude;
 			for(int i=1; i<pointSize; i++){
 				samplePoint = (SamplePoint) smoothed[i];
 				altDelta = samplePoint.altitude-altOffset;
 				altOffset = samplePoint.altitude;
 				if (altDelta>0){
 					 track.stats.baseAscent += altDelta;
 				}
 			}
 		}
 	}
 
 	/**
 	 * Removes the middle one of the last three points when it lies close to the segment
 	 * between its neighbours, as long as the previously removed points stay close as well.
 	 * @param points to be filtered.
 	 * @return <tt>true</tt> if a point was removed.
 	 */
 	public static boolean filterCollinear(ObjectVector points) {
 		// Tests the last three points and removes the middle one when it lies within the threshold
 		// of the segment from the first to the last. Every point removed earlier in the current
 		// run must also lie within the threshold of that segment. The run restarts when fewer than
 		// four points exist, when ten removals are pending, or when a test fails.
 		Object[] pointsData = points.getElementData();
 		int last = points.size() - 1;
 		if (last<3 || pendingCount==recentPoints.length){
 			pendingCount=0;
 		} else {
 			TrackPoint origin = (TrackPoint) pointsData[last-2]; // anchor
 			TrackPoint start = (TrackPoint) pointsData[last-1];
 			TrackPoint end =  (TrackPoint) pointsData[last];
 
 			if (GeoMath.pointToSegmentDistance(origin, start, end, tmpIndices) < COLLINEARITY_THRESHOLD) {
 				// start is close to segment, remove start
 				if (pendingCount!=0){
 					for(int i=0; i<pendingCount; i++){
 						if (GeoMath.pointToSegmentDistance(origin, recentPoints[i], end, tmpIndices) >= COLLINEARITY_THRESHOLD){
 							pendingCount=0;
 							return false;
 						}
 					}
 				}
 				// Points with extensions are kept, but the pending run is not reset.
 				if (start.hasExtensions()){
 					return false;
 				}
 				points.removeElement(start);
 				// The removed point is remembered so that later checks against a longer segment
 				// still cover it.
 				recentPoints[pendingCount++] = start;
 				return true;
 			} else {
 				pendingCount = 0;
 			}
 		}
 		return false;
 	}
 
 	/**
 	 * Find the nearest point.
 	 * @param middle coordinates of the selection region.
 	 * @param points of the reference model.
 	 * @return the index of the nearest element within the target model.
 	 */
 	public static int findNearestIndex(Coordinate middle, ObjectVector points) {
         int size = points.size();
         Object[] pointsData = points.getElementData();
         int nearestIndex = -1;
         double nearest = Double.MAX_VALUE;
         // Lists with fewer than two points, or a null middle, give -1. Ties keep the earlier
         // index, and negative distances are skipped.
         if (size > 1 && middle != null) {
             for(int i=0; i<size; i++) {
                 TrackPoint point = (TrackPoint) pointsData[i];
                 double squaredDistance = middle.squaredDistance(point);
                 if (squaredDistance>=0 && squaredDistance<nearest){
                     nearest = squaredDistance;
                     nearestIndex = i;
                 }
             }
         }
         return nearestIndex;
     }
 
 	/**
 	 * Compares the two newest points. The distance between them is divided by the time difference
 	 * when both times are positive and the later one is larger; otherwise the raw distance is
 	 * used. A value over 70, or over 40 after a previous value over 70, counts as a jump.
 	 */
 	static public void checkSpeedJump(RouteTrack outer){
         int tps = outer.points.size();
         if (tps>1){
     		TrackPoint newPoint = (TrackPoint) outer.points.elementAt(tps-1);
     		TrackPoint pedo = (TrackPoint) outer.points.elementAt(tps-2);
     		// If either point has extensions, the pair is not checked.
     		if(newPoint.hasExtensions() || pedo.hasExtensions()){
     			return;
     		}
 
     		long timeDelta;
 			if (newPoint.timeSeconds>0 && pedo.timeSeconds>0) {
 				timeDelta = newPoint.timeSeconds - pedo.timeSeconds;
 			} else {
 				timeDelta = 0;
 			}
 
     		double kmhMax = 70;
     		double distance = 0;
 			if (timeDelta>0){
                 distance = (newPoint.greatCircleDistance(pedo)) / timeDelta;
             } else {
             	distance = newPoint.greatCircleDistance(pedo);
             }
     		// A zero distance leaves every counter unchanged.
     		if (distance==0){
     			return;
     		}
 
             if (distance>kmhMax || (outer.threshold>kmhMax && distance > 40)) {
         		// Within the first points after a jump (pointCount under 5), up to pointCount
         		// earlier points without extensions are removed. Counting starts at the
         		// second-newest point when there are more than five points, otherwise at the
         		// newest. Later jumps only update threshold. In both cases pointCount restarts at
         		// 1.
         		if (outer.pointCount<5){
         			for (int i=1; i<outer.pointCount+1; i++) {
         				int where;
     					if (tps>5){
     						where = tps - 1 - i;
     					} else {
                             where = tps - i;
     					}
     					if (where>=0 && !((TrackPoint)outer.points.elementAt(where)).hasExtensions()){
                             outer.lastIndex = -1;
                             outer.points.removeElementAt(where);
         				}
         			}
         		} else {
         			outer.threshold = distance;
         		}
         		outer.pointCount = 1;
         		return;
     		} else {
         		outer.threshold = distance;
     		}
         }
 		// Each point that is not a jump, and each call with fewer than two points, increments
 		// pointCount.
 		outer.pointCount++;
 	}
 
 
 }
