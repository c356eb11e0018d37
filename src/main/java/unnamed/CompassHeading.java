/*
 * Tracks the direction of travel from position fixes in static state and picks a display
 * orientation mode from it. onSensorUpdate keeps the last three headings and positions in a ring
 * indexed by slot, records distances and bearings from the stored fixes to each new one, and rates
 * the motion from 1 to 4. From that rating it updates a streak and currentHeading, and feeds a
 * ten-entry history whose dominant cluster becomes rawHeading. updateMode then switches mode among
 * 0, 3, 5 and 6, which the getters turn into offsets of 0, 180, 90 and 270 degrees.
 */
package unnamed;

public class CompassHeading {
	public static int heading; // smoothed heading [degree] of the direction of travel

	public static int activeLevel; // > 0 while the compass is active
	public static boolean enabled; //compass enabled
	/**
	 * Rises by one per update at speed 0.2 or more and falls otherwise, staying within 0..3; zero
	 * counts as stationary.
	 */
	public static int stableCount;

	/**
	 * Ring position 0..2. An update writes its heading at slot, then advances slot and stores its
	 * position there.
	 */
	private static int slot;
	private static int currentHeading;
	private static int rawHeading;
	private static int filteredHeading;

	
	private static float lastSmoothed;
	
	private static Coordinate lastLocation;
	private static long lastFixTime;

	private static boolean forceOn;
	private static final String[] bearingStrings = new String[] { "N", "O", "S", "W" };
	private static int[] headings = new int[3];
	private static Coordinate[] points = new Coordinate[3];
	/**
	 * Row slot holds, for the update made at that slot, squared scaled distances (spreadLat) and
	 * bearings (spreadLon) from the three stored fixes, oldest first, to the new fix.
	 */
	private static int[][] spreadLat = new int[3][3];
	private static int[][] spreadLon = new int[3][3];
	private static int baseHeading;
	private static boolean sensing;
	private static boolean turnInProgress;
	private static boolean wasInvalid;
	/**
	 * Score limit for motion class 3. updateStreak recomputes it after each classification, so
	 * each value applies to the next update.
	 */
	private static int threshold = 12;
	private static int streak;
	private static int stationaryCount;
	private static int mirrorCount = 1;
	private static int resetCount;

	private static int lastRaw;
	public static boolean compensate = true;


	public static int getBaseHeading() {
		// Adds the mode offset modulo 360; for example currentHeading 300 in mode 5 gives 30.
		return compensate ? (currentHeading + getModeOffset(mode)) % 360 : currentHeading;
	}
	
	public static int getRawHeading() {
		return compensate ? (rawHeading + getModeOffset(mode)) % 360 : rawHeading;
	}
	
	public static int getDisplayHeading() {
		// Uses the smoothed heading only while stationary (stableCount 0) and enabled, otherwise
		// getRawHeading.
		return (stableCount <= 0 && enabled) ? (compensate ? (heading + getModeOffset(mode)) % 360: heading) : getRawHeading(); 
	}

	public static int getFilteredHeading() {
		return compensate ? (filteredHeading + getModeOffset(mode)) % 360 : filteredHeading;
	}
	
	public static int getMode() {
		return mode;
	}
	
	public static void smoothHeading(float course) {
		int current = (int) course;
		// A last value of 0 counts as no history. For example, 350 and 10 wrap, lastRaw becomes
		// -10, and the heading is 0; 10 and 350 give 0 as well.
		if (lastRaw > 0) {
			int diff = lastRaw-current;
			if (diff < -180) lastRaw += 360;
			if (diff > 180) lastRaw -= 360;
			heading = ((lastRaw+current)/2 + 360) % 360;
		} else {
			heading = current;
		}
		lastRaw = current;
	}

	
	/**
	 * Does nothing while no LocationProvider instance exists. Enabling sets activeLevel to 1 even
	 * when the provider reports no orientation support, but in that case it leaves enabled and the
	 * fix setting unchanged. Unlike setActiveLevel, this does not run updateMode.
	 */
	public static void setCompassEnabled(boolean enabled) {
		if (LocationProvider.instance != null) {
			if (enabled) {
				boolean hasCompass = LocationProvider.instance.usesOrientation();
				if (hasCompass) {
					LocationProvider.instance.setFixEnabled(enabled);
					CompassHeading.enabled = enabled;
				}
				activeLevel = 1;
			} else {
				LocationProvider.instance.setFixEnabled(enabled);
				CompassHeading.enabled = enabled;
				activeLevel = 0;
			}
		}	
		
	}

	public static boolean isEnabled() {
		return enabled;
	}
	
	public static void setMode(int mode) {
		CompassHeading.mode = mode;
	}
	
	public static void setSensing(boolean sensing) {
		CompassHeading.sensing = sensing;
		updateMode();
	}

	public static boolean isSensing() {
		return sensing;
	}

	public static void setForceOn(boolean forceOn) {
		CompassHeading.forceOn = forceOn;
	}

	public static void setActiveLevel(int level) {
		activeLevel = level;
		updateMode();
	}
	
	public static boolean isActive() {
		return activeLevel > 0;
	}

	public static void toggleCompass(boolean cs) {
		setCompassEnabled(cs);
	}

	
	/**
	 * Moves between modes using overlapping bands of rawHeading, so a heading near a boundary
	 * keeps the current mode. For example, mode 0 with rawHeading 90 moves to 6. Mode 3 stays for
	 * rawHeading 126..234 and drops to 0 at 45 or below, or at 315 or above.
	 */
	private static void updateMode() {
		if (sensing) {
			if (activeLevel == 0 && !forceOn) {
				mode = 0;
				return;
			}
			switch (mode) {
				case 0: 
					if (rawHeading > 55 && rawHeading < 135) {
						mode = 6;
					} else 
					if (rawHeading < 305 && rawHeading > 225) {
						mode = 5;
					} else 
					if (rawHeading < 225 && rawHeading > 135) {
						mode = 3;
					}
					break;
				case 3: // 180: 
					if (rawHeading < 315 && rawHeading > 45) {
						if (rawHeading >= 45 && rawHeading <= 125) {
							mode = 6;
						} else 
						if (rawHeading >=235 && rawHeading <= 315) {
							mode = 5;
						} 
					} else {
						mode = 0;
					}
					break;
				case 5: // 90: 
					if (rawHeading < 325 && rawHeading >= 45) {
						if (rawHeading >= 135 && rawHeading <= 215) {
							mode = 3;
						} else 
						if (rawHeading >= 45 && rawHeading <= 135) {
							mode = 6;
						} 
					} else {
						mode = 0;
					}
					break;
				case 6: // 270: 
					if (rawHeading < 315 && rawHeading > 35) {
						if (rawHeading >= 145 && rawHeading <= 225) {
							mode = 3;
						} else 
						if (rawHeading >=225 && rawHeading <= 315) {
							mode = 5;
						} 
					} else {
						mode = 0;
					}
					break;
			}
		} else {
			mode = 0;
		}
		
	}
	
	public static int mode;

	/**
	 * Clears the position ring, the spreads and the history, and seeds headings, rawHeading and
	 * filteredHeading with start, so rating starts over from that angle.
	 */
	private static void reset(int start) {
		spreadLat = new int[3][3];
		spreadLon = new int[3][3];
		slot = 0;
		rawIdx = 0;
		for (int i = 0; i < raws.length; i++) raws[i] = 0;
		for (int i = 0; i < points.length; i++) {
			points[i] = null;
			headings[i] = start;
			rawHeading =start;
			filteredHeading = start; 
		}
		resetCount++;
	}
	
	/**
	 * Disabled, it returns rawHeading. Stationary, it copies the smoothed heading into rawHeading
	 * and ends any turn. Moving with no turn marked, a filtered heading 45 or more from the
	 * smoothed one returns the smoothed heading. Otherwise a turn is marked once, the ring is
	 * reseeded with reset(heading), and rawHeading is returned.
	 */
	private static int fixHeading() {
		int h = rawHeading;
		if (enabled) {
			if (stableCount > 0) {
				if (angularDistance(filteredHeading, heading) >= 45 && !turnInProgress) {
					h = heading;
				} else {
					if (!turnInProgress) {
						turnInProgress = true;
						reset(heading);
					}
					h = rawHeading;
				}
			} else {
				turnInProgress = false;
				h = rawHeading =heading;
			}
		} 
		return h;
	}
	/**
	 * Rounds heading to the nearest multiple of sectors, unless it lies in the anchor window. With
	 * sectors 90, bins are 45 degrees wide and maxIndex is 7. Heading 100 is bin 2, halved to 1,
	 * giving 90; heading 340 is bin 7, giving 0. A heading of -1 is taken from fixHeading, which
	 * can change state.
	 */
	public static int snapToSector(final int sectors, int offset, int heading) {
		float sectorDegrees = sectors/4F;
		float sectorHalf = sectors/2F;
		int maxIndex = (int)(360 / sectorHalf) -1;

		if (heading == -1) {
			heading = fixHeading();
		}
		int sec = (int) (heading / sectorHalf);

		if (sec == 0 || sec == maxIndex) {
			sec = 0;
		} else {
			int d = sec % 2;
			sec /= 2;
			sec += d;
		}
		sec *= sectors;
		// Headings within half plus a quarter of a sector on either side of the offset snap back
		// to offset. Both bounds wrap into 0..360, so the window may span north.
		float min = offset - sectorHalf - sectorDegrees;
		float max = sectorHalf + offset + sectorDegrees;
		if (min < 0) min += 360;
		if (max >= 360) max -= 360;
		// With offset 0 and sectors 90, min is 292.5 and max 67.5, so heading 100 falls outside
		// the window and yields 90.
		if (min < max ? (heading > min && heading < max) : (heading > min || heading < max)) {
			// return the anchor
			return offset;
		} else {
			return sec;
		}
	}
	
	/**
	 * Shifts the label index by 2, 3 or 1 positions in modes 3, 5 and 6 before the modulo; for
	 * example i = 0 in mode 3 selects index 2.
	 */
	public static String getDirectionLabel(int i) {
		if (compensate) {
			switch (mode) {
			case 3: i += 2; break;
			case 5: i += 3; break;
			case 6: i += 1; break;
			}
		}
		return bearingStrings[i%4];
	}
	
	public static int getModeOffset(int mode) {
		if (compensate) {
			switch (mode) {
			case 3: return 180;
			case 5: return 90;
			case 6: return 270;
			}
		}
		return 0;		
	}
	public static int applyModeOffset(int heading) {
		if (compensate) {
			switch (mode) {
			case 3: heading = (heading+180)%360; break;
			case 5: heading = (heading+90)%360; break;
			case 6: heading = (heading+270)%360; break;
			}
		}
		return heading;		
	}

	/**
	 * Returns the bearing from the last distinct position to the new one, updating the stored
	 * position and time only when the position changes. Because lastFixTime starts at 0, it
	 * returns -1 until a changed position arrives, and again after 40 seconds without one.
	 */
	private static float getLocationSpeed(Coordinate coordinate2) {
		if (lastLocation == null)
		lastLocation = coordinate2;
	
		long t = System.currentTimeMillis();

		if (lastLocation.differsFrom(coordinate2)) {
			lastSmoothed = lastLocation.bearing(coordinate2);
			lastLocation = coordinate2;
			lastFixTime = t;
		}
		if (t - lastFixTime > 40000) return-1;
		return lastSmoothed;
	}

	public static void onSensorUpdate(LocationInfo li) {
		if (sensing && li != null) {
			Coordinate coordinate2 = li.getPosition();
			if (coordinate2 == null || !coordinate2.isDefined()) {
				return;
			} 
			float climb = li.getCourse();
			if (li.getSpeed() >= 0.2F) {
				if (stableCount < 3) {
					stableCount++;
				}
			} else {
				if (stableCount > 0) stableCount--;
			}
			// A NaN or negative course falls back to the bearing between fixes. wasInvalid records
			// the fallback for the limits used in updateStreak and classifyMotion.
			if (Float.isNaN(climb) || climb < 0) {
				climb = getLocationSpeed(coordinate2);
				if (Float.isNaN(climb)) climb = -1;
				wasInvalid = true;
			} else {
				wasInvalid = false;
			}
			
			headings[slot] = filteredHeading = (int)climb;
			
			// points[slot] still holds the previous fix here. A repeated position therefore ends
			// the update after filteredHeading is set but before rating, and slot does not
			// advance.
			if (points[slot] != null && coordinate2.squaredDistanceScaled(points[slot]) == 0) {
				return;
			}

			for (int i = 0; i < headings.length; i++) {
				// With slot 0 the indices are 1, 2, 0: the oldest fix, the one before last, and
				// the last. A column keeps its old value when the distance is 0.
				int idx = (slot+i+1) % 3;
				if (points[idx] != null) {
					int dist = coordinate2.squaredDistanceScaled(points[idx]);
					
					if (dist > 0) {
						spreadLat[slot][i] = dist;
						spreadLon[slot][i] = (int)points[idx].bearing(coordinate2);
					}					
				}
			}
			// The order matters. Rating reads threshold and wasInvalid, updateStreak sets
			// currentHeading and the next threshold, updateHistory needs the new streak, and
			// updateMode reads the rawHeading it may set.
			int m = classifyMotion(li);
			updateStreak(m, headings[slot]);
			updateHistory(m, headings[slot]);
			slot = ++slot%3;
			points[slot] = coordinate2;
			updateMode();
		}
		
	}

		/**
		 * Class 1 adds 2 to the streak and, once the streak is above 3, records baseHeading. Class
		 * 2 adds 1. Classes 3 and 4 substitute baseHeading while mirrorCount is positive, and
		 * class 4 also resets or lowers the streak and raises mirrorCount. More than two
		 * stationary updates in a row lower the next threshold to 8.
		 */
		private static void updateStreak(int mode, int heading) {
			switch (mode) {
			case 1:
				if (streak < 0) streak = 0;
				if (streak > 3) { 
					baseHeading = heading; 
					mirrorCount = 0; 
				} else if (mirrorCount > 0) {mirrorCount--;}
				streak += 2;
				stationaryCount = 0;
				break;
			case 2:
				if (streak < 0) streak = 0;
				if (streak > 3) {
					mirrorCount = 0; 
				} else if (mirrorCount > 0) {mirrorCount--;}
				streak += 1;
				stationaryCount = 0;
				break;
			case 3:
				if (mirrorCount > 0) {
					heading = baseHeading;
				}
				streak += 1;
				stationaryCount += 1;
				break;
			case 4:
				if (mirrorCount > 0) {
					heading = baseHeading;
				}
				if (streak > 0) streak = 0;
				else streak -= 1;
				mirrorCount += 1;
				stationaryCount += 1;
				break;
			}			
			if (wasInvalid) {
				threshold = stationaryCount <= 2 ? 10 : 8; 
			} else {
				threshold = stationaryCount <= 2 ? 12 : 8; 
			}
			currentHeading = heading;
		}
		
	private static int[] raws = new int[10];
	private static int rawIdx;
	/**
	 * Headings are only recorded for classes below 4 after a streak above 6. For each entry it
	 * counts the entries within 30 degrees, using plain differences (355 and 5 count as 350
	 * apart), and keeps the average of the first largest group. With at least 5 members that
	 * average becomes rawHeading, but an average of 0 is taken only while filteredHeading is 0.
	 * For example, six entries 88..92 beside four zeros give about 90.
	 */
	private static void updateHistory(int mode, int heading) {		

		if (mode < 4 && streak > 6) {
			raws[rawIdx] = heading;
			rawIdx = ++rawIdx % raws.length;
			
			int maxMatchCount = 0; 
			int maxMatchRaw = 0;
			for (int ii = 0; ii < raws.length; ii++) {
				int matchCount = 0;
				int matchRaw = 0;
				for (int jj = 0; jj < raws.length; jj++) {
					if (absDiff(raws[ii], raws[jj]) < 30) {
						matchCount ++;
						matchRaw += raws[jj];
					}
				}
				if (matchCount > maxMatchCount) {
					maxMatchCount = matchCount;
					maxMatchRaw = matchRaw / matchCount;
				}
			}
			if (maxMatchCount >= 5) {
				if (maxMatchRaw != 0 || filteredHeading == 0) {
					rawHeading = maxMatchRaw;
				}
			}
		}			
	}


	/**
	 * Returns 4 in three cases: no heading (-1); the distance from the last fix is at least that
	 * from the one before, which is at least that from the oldest; or all three smoothness checks
	 * fail. Classes 1 and 2 need every rating under tight limits, and class 3 needs the summed
	 * ratings below threshold.
	 */
	private static int classifyMotion(LocationInfo li) {
		boolean ok_lat = isSteady(spreadLat[slot], false);
		boolean ok_head = isSmoothMapped(headings);
		boolean ok_lon = isSmoothRaw(spreadLon[slot]);
		boolean speedSteady = spreadLat[slot][2] >= spreadLat[slot][1] && spreadLat[slot][2] >= spreadLat[slot][0] && spreadLat[slot][1] >= spreadLat[slot][0];
		int i_lat = classifySpread(spreadLat[slot], false);
		int i_head = classifyLayout(headings, true);
		int i_lon = classifyAlignment(spreadLon[slot], false);
		int i_lon_head = classifySector(headings[slot], spreadLon[slot], false);

		if (headings[slot] == -1 || speedSteady || (!ok_lat && !ok_head && !ok_lon)) {
			return 4;
		}
		if (i_lat < 4 && i_head < 3 && i_lon_head < 3 && i_lon < 4) {
			return 1;
		} else {
			if (i_lat < 5 && i_head < 4 && i_lon < 5 && (i_lon_head < 3 || (!wasInvalid && i_lon_head < 4))) {
				return 2;
			} else {
				int sum = i_lat+i_head+i_lon+i_lon_head;
				if ((ok_lat || i_lat < 5) && sum < threshold) {
					return 3;
				} else {
					return 4;
				}
			}
		}		
	}

	/**
	 * Maps age to a ring position in headings: 0 is slot (this update), 1 the update before, and 2
	 * the oldest.
	 */
	private static int index(int i) {
		return (i==1) ? (slot+2)%3 : (i==2) ? (slot+1)%3 : slot;
	}

	/**
	 * With absolute false, returns false when an older distance is 10 or more below the next newer
	 * one.
	 */
	private static boolean isSteady(int[] spread, boolean absolute) {
		int d1 = spread[0] - spread[1]; 
		int d2 = spread[1] - spread[2]; 
		if (absolute) {
			return !(d1 >= 10 || d2 >= 10);
		} else {
			return !(d1 <= -10 || d2 <= -10);
		}
	}

	/**
	 * Returns false only when one step turns 30 degrees or more one way and the other turns 30 or
	 * more the other way.
	 */
	private static boolean isSmoothRaw(int[] spread) {
		int h1 = angleDelta(spread[0], spread[1]);
		int h2 = angleDelta(spread[1], spread[2]);
		return (h1 > -30 && h2 > -30) || (h1 < 30 && h2 < 30);
	}

	private static boolean isSmoothMapped(int[] spread) {
		int h1 = angleDelta(spread[index(0)], spread[index(1)]);
		int h2 = angleDelta(spread[index(1)], spread[index(2)]);
		return (h1 > -30 && h2 > -30) || (h1 < 30 && h2 < 30);
	}

	/**
	 * Returns j minus i wrapped into -180..180; for example i = 10, j = 350 gives -20.
	 */
	public static int angleDelta(int i, int j) {
		int d = 1;
		int diff = i - j;
		if (diff < 0) {
			d = -1;
			diff *= -1;
		}
		
		if (diff > 180) {
			diff = (diff - 360) * d;
		} else {
			diff *= d ;
		}
		return -diff;
	}

	private static int absDiff(int i, int j) {
		return i > j ? i-j : j-i;
	}

	public static int angularDistance(int i, int j) {
		int diff = i - j;
		if (diff < 0) {
			diff *= -1;
		}
		
		if (diff > 180) {
			diff = 360 - diff;
		} 
		return diff;
	}

	// Rates how closely three ring-ordered angles agree: 1 = all close, 5 = none close.
	private static int classifyLayout(int[] spread, boolean abs) {
		boolean d02;
		boolean d01;
		boolean d12;
		int s0; 
		int s1; 
		int s2; 
		if (abs) {
			s0= 0; s1 = 1; s2 = 2;
		} else {
			s0= 2; s1 = 1; s2 = 0;
		}

		// With abs true, s0, s1 and s2 are the current, previous and oldest headings, so a rating
		// of 1 means the current heading is within 30 of both others.
		d02 = angularDistance(spread[index(s0)], spread[index(s1)]) <= 30;
		d01 = angularDistance(spread[index(s0)], spread[index(s2)]) <= 30;
		d12 = angularDistance(spread[index(s1)], spread[index(s2)]) <= 30;
		
		if (d02 && d01) return 1;
		if (d02) return 2;
		if (d01) return 3;
		if (d12) return 4;
		return 5;
	}

	// Same rating as classifyLayout, using the array positions directly.
	private static int classifyAlignment(int[] spread, boolean abs) {
		boolean d02;
		boolean d01;
		boolean d12;
		int s0; 
		int s1; 
		int s2; 
		if (abs) {
			s0= 0; s1 = 1; s2 = 2;
		} else {
			s0= 2; s1 = 1; s2 = 0;
		}

		d02 = angularDistance(spread[s0], spread[s1]) <= 30;
		d01 = angularDistance(spread[s0], spread[s2]) <= 30;
		d12 = angularDistance(spread[s1], spread[s2]) <= 30;
		
		if (d02 && d01) return 1;
		if (d02) return 2;
		if (d01) return 3;
		if (d12) return 4;
		return 5;
	}

	// Rates how well a bearing fits the given angles: 1 = close to the near pair, 5 = far from all.
	private static int classifySector(int  bearing, int[] spread, boolean abs) {
		// Called with abs false, so the near pair is columns 2 and 1, and each mean is a plain
		// integer average of the stored bearings.
		int d = -1;
		if (abs) {
			d = angularDistance(bearing, (spread[0] + spread[1]) / 2);
		} else  {
			d = angularDistance(bearing, (spread[2] + spread[1]) / 2);
		}
		if (d <= 30) return 1;
		if (abs) {
			d = angularDistance(bearing, (spread[0] + spread[1] + spread[2]) / 3);
		} else  {
			d = angularDistance(bearing, (spread[2] + spread[1] + spread[0]) / 3);
		}
		if (d <= 45) return 2;
		int near = abs ? 0 : 2;
		int far = abs ? 2 : 0;
		if (angularDistance(bearing, spread[1]) > 45) {
			if (angularDistance(bearing, (spread[near] + spread[1]) / 2) > 45) {
				if (angularDistance(bearing, (spread[1] + spread[far]) / 2) > 30) {
					if (angularDistance(bearing, spread[far]) > 45) {
						if (angularDistance(bearing, (spread[far] + spread[near]) / 2) > 45) {
							return 5;
						} else {
							return 4;
						}
					} else {
						return 4;
					}
				} else {
					return 3;
				}
			} else {
				return 3;
			}
		} else {
			return 3;
		}
	}

	
	/**
	 * A newest distance that differs by 6000 or more from the same column of the previous update's
	 * row rates 5. Otherwise larger distances rate better; for example {150, 70, 40} rates 1.
	 */
	private static int classifySpread(int[] spread, boolean abs) {
		int edge = abs ? 0 : 2;
		int opposite = abs ? 2 : 0;
		int d = spread[edge] - spreadLat[index(1)][edge];
		if(d < 6000 && d > -6000) {
			if (spread[edge] > 30 && spread[1] > 60 && spread[opposite] > 100) return 1;
			if (spread[edge] > 30) return 2;
			if (spread[edge] > 10 && spread[1] > 30 && spread[opposite] > 100) return 3;
			if (spread[edge] > 10 || (spread[1] > 30 && spread[opposite] > 100)) return 4;
		}
		
		return 5;
	}
}
