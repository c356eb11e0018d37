package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The rules of the core types the jobs rest on, through the app's own callers.
 */
public class CoreRulesTest {

	@Test
	public void trackPointsGiveDistanceAndBearingOnTheSphere() {
		TrackPoint start = new TrackPoint("(50,10)", null);
		TrackPoint north = new TrackPoint("(51,10)", null);
		TrackPoint east = new TrackPoint("(50,11)", null);
		assertEquals(111195, start.distance(north), 5);
		assertEquals(0, start.bearing(north), 0.01);
		assertEquals(180, north.bearing(start), 0.01);
		assertEquals(89.6, start.bearing(east), 0.1);
		assertEquals(270.4, east.bearing(start), 0.1);
		// across the date line the short way, eastwards
		assertEquals(111195, new TrackPoint("(1,179.5)", null).distance(new TrackPoint("(1,-179.5)", null)), 20);
		assertEquals(90, new TrackPoint("(1,179.5)", null).bearing(new TrackPoint("(1,-179.5)", null)), 0.1);
		// known heights add the climb
		assertEquals(500, new TrackPoint("(50,10,100)", null).distance(new TrackPoint("(50,10,600)", null)), 0.01);
	}

	@Test
	public void pathsAreSplitAtSlashesSkippingEmptyAndDotParts() {
		FileSystem fs = new FileSystem("/sdcard/maps");
		assertEquals("/sdcard/maps/a/c/", fs.toAbsolutePath("a//./b/../c/"));
		assertEquals("/sdcard/maps/etc", fs.toAbsolutePath("../../etc"));
	}

	@Test
	public void listenersListGrowsPastItsFirstCapacity() {
		final List<Integer> called = new ArrayList<Integer>();
		EventSource source = new EventSource();
		for (int i = 0; i < 11; i++) {
			final int n = i;
			ChangeListener listener = new ChangeListener() {
				public void onEvent(EventSource s, Object data) {
					called.add(n);
				}
			};
			source.addListener(listener);
			source.addListener(listener);
		}
		source.enable();
		source.fireEvent(null);
		source.fireEvent(null);
		assertEquals(11, called.size());
		assertEquals(10, (int) called.get(0));
		assertEquals(0, (int) called.get(10));
	}

	@Test
	public void errorMessagesFillTheMarkerOfTheirTemplate() {
		try {
			TrackUtils.checkMode(3);
			fail();
		} catch (FormattedException e) {
			assertEquals("0085 Track::checkType(3) Invalid Type!", e.getMessage());
		}
		try {
			new TrackPoint("(91,10)", null);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("0052 Invalid latitude: 91.0", e.getMessage());
		}
	}
}
