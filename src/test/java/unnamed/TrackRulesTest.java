package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import fendelor.apps.navBrowser.NavBrowserTestRunner;

/**
 * The rules the track figures rest on, through the app's own track, GPX and statistic classes:
 * length, duration, climb and descent of a track, the recording filter against speed jumps, the
 * altitude filter and pace of the live statistics, the GPX round trip and the undo of a routed leg.
 */
@RunWith(NavBrowserTestRunner.class)
public class TrackRulesTest {

	/** The sandbox keeps static fields from test to test; each test gets new settings. */
	@Before
	public void newSettings() {
		ReflectionHelpers.setStaticField(PropertyManager.class, "instance", null);
		((Map<?, ?>) ReflectionHelpers.getStaticField(RecordStore.class, "openStores")).clear();
		MovementManager.release();
	}

	/** A .trk track: 31 points 55.6 m apart, 30 s apart, climbing 5 m a step for 20 steps, then down. */
	private static Track climbAndDescent() throws Exception {
		StringBuilder trk = new StringBuilder("[track]\n(47.0,11.0)\n(47.1,11.1)\n--start--\n");
		for (int i = 0; i <= 30; i++) {
			trk.append("(" + (47.0 + i * 0.0005) + ",11.0," + (1000 + 5 * Math.min(i, 20) - 5 * Math.max(i - 20, 0)) + "," + (1000000 + 30 * i) + ")\n");
		}
		return new Track(true, 2, new ByteArrayInputStream(trk.toString().getBytes()), false, null);
	}

	@Test
	public void trackInfoSumsLengthDurationClimbAndDescent() throws Exception {
		Track track = climbAndDescent();
		TrackInformation info = new TrackInformation();
		info.update(track);
		assertEquals("1.68", info.formatSpeed());
		assertEquals("15:00", info.formatDuration());
		// the first steps set the grade the later ones are checked against
		assertEquals(95, info.ascent);
		assertEquals(50, info.descent);
		assertEquals(1100, track.lastPoint.getAltitude(), 0);
		// the duration the live statistics read follows new points
		assertEquals(900, track.stats.getTime());
		track.addPoint(new TrackPoint(new Coordinate(47.0155, 11.0, 1050), null, null, 1000960L));
		assertEquals(960, track.stats.getTime());
	}

	/** Records 22 m every 10 s from a receiver with a fix; one fix is 800 m off (80 m/s). */
	private static Track recordWithAJump() {
		GpsReceiver receiver = new GpsReceiver();
		receiver.state = LocationProvider.STATE_GPS;
		xf gps = new xf();
		gps.fixQuality = LocationProvider.STATE_GPS;
		Track track = new Track(true, null);
		double[] lats = { 47.0, 47.0002, 47.0004, 47.0006, 47.0008, 47.0010, 47.0012, 47.0084, 47.0016 };
		for (double lat : lats) {
			SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 10000);
			track.onLocationUpdate(receiver, new SimpleLocationFix(gps, 0, 5, 5, new Coordinate(lat, 11.0, 500f), 0, 2, 8, 1));
		}
		return track;
	}

	@Test
	public void theTrackFilterDropsASpeedJumpWhileRecording() {
		assertEquals(9, recordWithAJump().getPoints().size());
		PropertyManager.getInstance().setValue("use filter", "true");
		Track filtered = recordWithAJump();
		assertEquals(8, filtered.getPoints().size());
		assertEquals(47.0016, ((TrackPoint) filtered.getPoints().lastElement()).getLatitude(), 1e-5);
	}

	@Test
	public void gpxRoundTripKeepsSegmentsPointsHeightsTimesAndNamedPoints() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			Track track = new Track(true, null);
			for (int i = 0; i < 4; i++) {
				track.addPoint(new TrackPoint(new Coordinate(47.5 + i * 0.001, 11.25, 800 + 5 * i), null, null, 1700000000L + 60 * i));
			}
			track.markNewSegment(true);
			track.addPoint(new TrackPoint(new Coordinate(47.6, 11.3, 900), null, null, 1700003600L));
			track.addPoint(new TrackPoint(new Coordinate(47.601, 11.3, 905), null, null, 1700003660L));
			track.addPoint(new TrackPoint(new Coordinate(47.55, 11.28, 850), "Alm (Rast)", null, 1700001000L));
			ByteArrayOutputStream gpx = new ByteArrayOutputStream();
			new GpxWriter().writeGpx(track, gpx);

			Track read = new Track(true, 3, new ByteArrayInputStream(gpx.toByteArray()), false, null);
			assertEquals(6, read.getPointCount());
			TrackPoint fourth = read.getPoint(3);
			assertEquals(47.503, fourth.getLatitude(), 1e-5);
			assertEquals(815, fourth.getAltitude(), 0);
			assertEquals(1700000180L, fourth.timeSeconds);
			assertFalse(fourth.isCommand());
			assertTrue(read.getPoint(4).isCommand());
			assertEquals(1700003600L, read.getPoint(4).timeSeconds);
			assertEquals("Alm (Rast)", read.getHighlight(0).getDisplayName());
			assertEquals(1700001000L, read.getHighlight(0).timeSeconds);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void liveAltitudeSkipsSpikesAndPaceIsMinutesPerKilometre() {
		StatisticStore statistics = MovementManager.getInstance();
		StatisticValue altitude = statistics.getStatistic(HeightStatistic.currentHeight);
		int[] heights = { 500, 501, 502, 560, 503, 540, 541, 540, 541 };
		// the first fix starts the average; a spike and the fixes it pulls off are held back
		int[] shown = { -3000000, 501, 502, 502, 502, 502, 502, 540, 541 };
		for (int i = 0; i < heights.length; i++) {
			altitude.refreshAt(new Coordinate(47.0 + i * 0.001, 11.0, heights[i]), 1);
			assertEquals("fix " + i, shown[i], altitude.value);
		}
		StatisticValue speed = statistics.getStatistic(StatisticSpeed.slot);
		StatisticValue pace = statistics.getStatistic(StatisticPace.slot);
		speed.value = 120; // 12.0 km/h
		for (int i = 0; i < 5; i++) {
			pace.refresh(null, 1);
		}
		assertEquals("5:00", pace.format());
	}

	@Test
	public void caloriesAreTheBasalRateOfTheBodySettingsPlusTheActivity() {
		StatisticStore statistics = MovementManager.getInstance();
		ReflectionHelpers.setField(statistics.getStatistic(StatisticElapsedTime.slot), "elapsedMillis", 10 * 60000L);
		StatisticValue calories = statistics.getStatistic(StatisticCalories.slot);
		calories.refresh(null, 1);
		// 10 min of the first activity with the settings' defaults (a man of 25, 180 cm, 75 kg):
		// the basal rate of 1755 kcal a day gives 12, the activity 75 kg * 30 * 10/60 / 4.19 gives 89
		assertEquals(12 + 89, calories.getValue());
	}

	@Test
	public void undoOfARoutedLegTakesItsPointsOutAgain() {
		Track drawn = new Track(true, null);
		drawn.addPoint(new TrackPoint(new Coordinate(47.5, 11.2, 600), null, null, 1000));
		Track route = new Track(true, null);
		route.addPoint(new TrackPoint(new Coordinate(47.501, 11.2, 600), null, null, 1000));
		route.addPoint(new TrackPoint(new Coordinate(47.502, 11.2, 600), null, null, 1000));
		TrackPane.copySegments(drawn, route, true);
		assertEquals(3, drawn.getPoints().size());
		// what ReplaceRouteCommand and the removal of a routed point do
		TrackPane.removeAllSegments(drawn, route);
		assertEquals(1, drawn.getPoints().size());
		assertEquals(47.5, drawn.getPoint(0).getLatitude(), 1e-5);
	}
}
