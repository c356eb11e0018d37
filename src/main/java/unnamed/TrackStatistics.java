/*
 * Tracks running figures for a track: committed ascent, descent and distance, recent values for
 * the step still pending, and the track duration. updateSpeed fills the recent values from the
 * newest coordinate, and updateAltitude and addDistance commit them; getAscent, getDescent and
 * getDistance add both parts. getTime caches the duration until addDistance clears the cache.
 * getPointIndex and getPointPosition store the point they find in the track's cursor and origin
 * for the next call.
 */
package unnamed;

public class TrackStatistics {
  public float baseAscent;
  public float baseDescent;
  public float distance;
  public float recentAscent;
  public float recentDescent;
  public float recentDistance;
  public float altitude;
  private long lastTime;

  private Track track;

  /**
   * Cached track duration in seconds; -1 means it must be worked out again.
   */
  private int cachedIndex = -1;

  public TrackStatistics(Track track) {
    this.track = track;
    // lastTime starts at the creation time, in seconds.
    lastTime = this.track.getCreatedAt() / 1000;
  }

  public long getTime() {
    if (cachedIndex < 0) {
      long length = 0;
      if (track.getPointCount() > 1) {
        // With several segments, state.output is read as start and end pairs whose spans are
        // summed: pairs 100–160 and 300–330 give 90 with lastTime 330. An unpaired last entry is
        // ignored.
        if (track.state.segmentCount > 1) {
          int n = track.state.output.size();
          Object[] highlights = track.state.output.toArray();
          length = 0;
          for (int i = 0; i + 1 < n; i += 2) {
            TrackPoint segStart = (TrackPoint) highlights[i];
            TrackPoint segEnd = (TrackPoint) highlights[i + 1];
            length += segEnd.timeSeconds - segStart.timeSeconds;
            lastTime = segEnd.timeSeconds;
          }
        } else {
          TrackPoint last = track.getPoint(track.getPointCount() - 1);
          length = last.timeSeconds - track.getPoint(0).timeSeconds;
          // A negative span, from out-of-order times, counts as 0.
          if (length < 0) {
            length = 0;
          }
          lastTime = last.timeSeconds;
        }
      }
      cachedIndex = (int) length;
    }
    long result;
    // While paused the time runs from lastTime to the pause start, or to now when that start isn't
    // positive, plus the cached span minus the total duration: lastTime 1000, pause at 1300,
    // cached 200 and duration 50 give 450.
    if (track.isPaused()) {
      long pauseStart = track.getPauseStart() / 1000;
      long now = pauseStart > 0 ? pauseStart : System.currentTimeMillis() / 1000;
      result = (now - lastTime) + cachedIndex - track.getTotalDuration();
    } else {
      result = cachedIndex;
    }
    return result;
  }

  public float getBaseAscent() {
    return baseAscent;
  }

  public float getBaseDistance() {
    return distance;
  }

  public float getSpeed(boolean cumulative) {
    float value = 0;
    if (cumulative) {
      value = getMaxSpeed();
    } else {
      if (getTime() > 0) {
        // Committed distance per second times 36; a time of 0 or less leaves the speed at 0.
        value = (getBaseDistance() / (getTime()) * 36);
      }
    }
    return value;
  }

  public int getPointIndex(Coordinate anchor) {
    TrackPoint result = getCachedPoint(anchor);
    // 0 when no point is found.
    return result != null ? result.trackDistance : 0;
  }

  public int[] getPointPosition(Coordinate anchor) {
    TrackPoint result = getCachedPoint(anchor);
    int[] point;
    if (result != null) {
      // The second value is seconds since the first display point: times of 1000 s and 1090 s give
      // 90.
      TrackPoint loaded = (TrackPoint) track.getDisplayPoints().elementAt(0);
      point = new int[]{result.trackDistance, (int) ((result.getTimeMillis() - loaded.getTimeMillis()) / 1000)};
    } else {
      point = null;
    }
    return point;
  }

  /**
   * Largest trackDistance gain per second between neighbouring points, times 36. A pair is skipped
   * when either point is a command, either time is 0, or the gap isn't positive; a gain from 0 to
   * 50 over 10 s gives 5, returned as 180.
   */
  public float getMaxSpeed() {
    int n = track.state.points.size();
    Object[] list = track.state.points.toArray();
    float length = 0;
    if (n > 1) {
      for (int i = 1; i < n; i++) {
        TrackPoint from = (TrackPoint) list[i - 1];
        TrackPoint to = (TrackPoint) list[i];
        long timeSeconds = 0;
        if (!to.isCommand() && !from.isCommand()) {
          long timeFrom = from.getTimeMillis();
          long timeTo = to.getTimeMillis();
          if (timeFrom != 0 && timeTo != 0) {
            timeSeconds = (timeTo - timeFrom) / 1000;
          }
        }
        float delta;
        float newMax;
        if (timeSeconds > 0) {
          delta = (float) (to.trackDistance - from.trackDistance) / timeSeconds;
          newMax = length < delta ? delta : length;
        } else {
          newMax = length;
        }
        length = newMax;
      }
    }
    return 36 * length;
  }

  public float getAscent() {
    return recentAscent + baseAscent;
  }

  public float getDescent() {
    return recentDescent + baseDescent;
  }

  public float getDistance() {
    return distance + recentDistance;
  }

  public void updateSpeed(Coordinate last) {
    Coordinate prev = (Coordinate) track.state.points.lastElement();
    if (prev != null) {
      float currentAlt = 0;
      // Altitude 0 is taken as no reference yet, so the climb counts as 0.
      if (altitude != 0) {
        currentAlt = last.getAltitude() - altitude;
      }
      // Recent distance is replaced on each call, not added.
      float currentDist = ((float) last.greatCircleDistance(prev));
      // Only one of the recent ascent and descent is non-zero; no change counts as a descent of 0.
      if (currentAlt > 0) {
        recentAscent = currentAlt;
        recentDescent = 0;
      } else {
        recentDescent = -1 * currentAlt;
        recentAscent = 0;
      }
      recentDistance = currentDist;
    }
  }

  /**
   * Commits a step: the pending distance is cleared and the length is added to the base; the
   * duration is worked out again on the next call.
   */
  public void addDistance(float length) {
    recentDistance = 0;
    distance += length;
    cachedIndex = -1;
  }

  public void setStart(float startAltitude) {
    // Only the first non-zero start altitude is kept.
    if (altitude == 0) {
      altitude = startAltitude;
    }
  }

  public void updateAltitude(float value) {
    // Recent values are cleared so getAscent and getDescent don't add this step on top of the
    // committed one.
    recentAscent = 0;
    recentDescent = 0;
    // From altitude 500, a value of 520 adds 20 to baseAscent; a following 510 adds 10 to
    // baseDescent.
    float delta = (value - altitude);
    altitude = value;
    if (delta > 0) {
      baseAscent += delta;
    } else {
      baseDescent += -1 * delta;
    }
  }

  private TrackPoint getCachedPoint(Coordinate requested) {
    TrackPoint result;
    // The cursor is reused while the requested coordinate doesn't differ from the stored origin;
    // otherwise the point is searched again and both are stored on the track.
    if (track.cursor != null && track.origin != null
        && !track.origin.differsFrom(requested)) {
      result = track.cursor;
    } else {
      result = findPoint(requested);
      track.cursor = result;
      track.origin = requested;
    }
    return result;
  }

  private TrackPoint findPoint(Coordinate requested) {
    // The track's anchor wins; otherwise getMode gives the index, and -1 starts a nearest-point
    // search whose result is kept in state.anchorIndex. An index outside the display points gives
    // null.
    TrackPoint anchorPoint = track.getAnchor();
    if (anchorPoint == null) {
      ObjectVector trackPoints = track.getDisplayPoints();
      int anchor = track.getMode();
      if (anchor == -1) {
        anchor = TrackUtils.findNearestIndex(requested, trackPoints);
        track.state.anchorIndex = anchor;
      }
      if (anchor != -1 && trackPoints != null && trackPoints.size() > anchor) {
        anchorPoint = (TrackPoint) trackPoints.elementAt(anchor);
      }
    }
    return anchorPoint;
  }

  /**
   * Sums the positive altitude gains of samples up to distance limit, prorating the gain of the
   * sample that reaches it; samples (0 m, 100), (100 m, 110), (200 m, 130) with limit 150 give 10
   * + 20 / 100 × 50 = 20. If no sample reaches limit, the sum of all gains is returned; an empty
   * list gives 0, and the result is truncated to int.
   */
  public static int getAscentBelow(ObjectVector trackPoints, float limit) {
    final int N = trackPoints.size();
    final Object[] list = trackPoints.toArray();
    float ascent = 0;
    if (N > 0) {
      SamplePoint previous = (SamplePoint) list[0];
      int i = 0;
      float baseAscent = 0;
      loop : {
        for (; i < N; i++) {
          SamplePoint current = (SamplePoint) list[i];
          float currentAscent = current.altitude - previous.altitude;
          float diff = current.distance - previous.distance;
          // The first sample is compared with itself, so a first sample already at the limit adds
          // 0 without dividing.
          if (current.distance >= limit) {
            float offset = limit - previous.distance;
            if (currentAscent > 0) {
              currentAscent = currentAscent / diff * offset;
            }
            if (currentAscent > 0) {
              ascent += currentAscent;
            }
            // Leaving the labelled block skips the assignment below, so the prorated sum is kept.
            break loop;
          } else {
            if (currentAscent > 0) {
              ascent += currentAscent;
            }
            if (i == N - 1) {
              baseAscent = ascent;
            }
          }
          previous = current;
        }
        ascent = baseAscent;
      }
      SamplePoint lastPoint = (SamplePoint) trackPoints.elementAt(N - 1);
    }
    return (int) ascent;
  }
}
