/*
 * Holds statistics for one track and formats them for display. update recomputes them under the
 * track's lock. It resets first when the track changed, or when the profile changed unless the
 * instance is frozen.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

class TrackInformation {
	public float speed;
	public int altitude;
	public int ascent;
	public int descent;
	public int duration;
	private Track track;
	private MapDescriptor trackLayer;
	private int lastIndex;
	/**
	 * When set, profile changes don't reset, and the same track with no new points returns without
	 * recomputing.
	 */
	public boolean frozen = false;

	/**
	 * Truncates to tens and divides by 100: 12345.6 gives 1234 and then "12.34".
	 */
	public String formatSpeed() {
		int speedInKmh = (int) speed;
		int second = speedInKmh / 10;
		double first = second;
		return String.valueOf(first / 100.0);
	}

	public static String currentTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, each padded to two
		// digits.
		int hour = calendar.get(11);
		int minute = calendar.get(12);
		int second = calendar.get(13);

		StringBuffer stringBuffer = new StringBuffer();
		if (hour < 10) {
			stringBuffer.append('0');
		}

		stringBuffer.append(String.valueOf(hour));
		stringBuffer.append(':');
		if (minute < 10) {
			stringBuffer.append('0');
		}

		stringBuffer.append(String.valueOf(minute));
		stringBuffer.append(':');

		if (second < 10) {
			stringBuffer.append('0');
		}

		stringBuffer.append(String.valueOf(second));

		return stringBuffer.toString();
	}

	public String formatDuration() {
		int hours = this.duration;

		// With hours, the seconds are dropped and "h" is appended: 3725 gives "01:02h", while 125
		// gives "02:05".
		int h = hours / 3600;
		hours -= h * 3600;
		int min = hours / 60;
		hours -= min * 60;
		int sec = hours;
		String suffix = "";

		StringBuffer stringBuffer = new StringBuffer();
		if (h > 0) {
			if (h < 10) {
				stringBuffer.append('0');
			}

			stringBuffer.append(String.valueOf(h));
			stringBuffer.append(':');
			suffix = "h";
		}

		if (min < 10) {
			stringBuffer.append('0');
		}

		stringBuffer.append(String.valueOf(min));

		if (h == 0) {
			stringBuffer.append(':');
			if (sec < 10) {
				stringBuffer.append('0');
			}

			stringBuffer.append(String.valueOf(sec));
		}

		stringBuffer.append(suffix);
		return stringBuffer.toString();
	}

	public void update(Track pointTrace) {
		update(pointTrace, -1);
	}

	public void update(Track pointTrace, int pointIndex) {
		boolean restart = false;
		if (track != pointTrace) {
			reset();
			restart = true;
		}
		if ((!frozen) && (pointTrace != null) && (trackLayer != pointTrace.getProfile())) {
			reset();
			restart = true;
		}
		if ((!restart) && (frozen)) {
			// Frozen on the same track: points added since the last run trigger a full recount.
			if (lastIndex < pointTrace.getPointCount() - 1) {
				reset();
			} else {
				return;
			}
		}
		try {
			pointTrace.acquireLock();
			computeStats(pointTrace, lastIndex, pointIndex);

			// The last point, or pointIndex when that is non-negative and smaller.
			lastIndex = pointTrace.getPointCount() - 1;
			if (lastIndex > pointIndex) {
				if (pointIndex >= 0) {
					lastIndex = pointIndex;
				}
			}
			track = pointTrace;
			trackLayer = pointTrace.getProfile();
		} catch (Exception e) {
			Logger.logErrorWithTrace("TrackInformation.update ", e);
		} finally {
			// Released in finally so that a failing computation can't leave the track locked.
			pointTrace.releaseLock();
		}
	}

	public void reset() {
		track = null;
		trackLayer = null;
		lastIndex = 0;
		speed = 0.0F;
		altitude = 0;
	}

	private void computeStats(Track track, int pointIndex, int tooltipIndex) {
		ObjectVector points = track.getPoints();
		if (track.getPointCount() > 0) {
			// Time from the first to the last point, in whole seconds.
			duration = (int) ((track.getPoint(track.getPointCount() - 1).getTimeMillis()
					- track.getPoint(0).getTimeMillis()) / 1000L);
		}
		// A negative index takes the whole-track values; otherwise they are taken at the point
		// with that index, with the altitude from the smoothed points.
		if (tooltipIndex < 0) {
			ObjectVector statePoints = track.state.points;
			speed = track.stats.getDistance();
			altitude = (int) track.stats.getAscent();

		} else {
			ObjectVector statePoints = track.state.smoothed;
			speed = track.stats.getPointIndex((TrackPoint) points.elementAt(tooltipIndex));

			altitude = TrackStatistics.getAscentBelow(statePoints, speed);
		}
		// Ascent and descent change only when lastPoint and endPoint are both set.
		if ((track.lastPoint != null) && (track.endPoint != null)) {
			ascent = (int) track.stats.getAscent();
			descent = (int) track.stats.getDescent();
		}
	}
}
