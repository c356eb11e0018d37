package javax.microedition.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import fendelor.apps.navBrowser.NavBrowserTestRunner;

@RunWith(NavBrowserTestRunner.class)
public class MIDletTest {

	public static class TestMidlet extends MIDlet {
		boolean started;
		String url;

		@Override
		protected void e() {
			started = true;
		}

		@Override
		protected void f() {
		}

		@Override
		protected void g() {
		}

		@Override
		protected void destroyApp(boolean unconditional) {
		}

		@Override
		protected void b(String uri) {
			url = uri;
		}
	}

	@Test
	public void startsTheMidletAndPublishesTheActivity() {
		TestMidlet midlet = Robolectric.buildActivity(TestMidlet.class).setup().get();
		assertTrue(midlet.started);
		assertSame(midlet, MIDlet.a());
	}

	@Test
	public void handsTheUrlOfAViewIntentToTheMidlet() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/track.gpx"));
		TestMidlet midlet = Robolectric.buildActivity(TestMidlet.class, view).setup().get();
		assertEquals("file:///sdcard/track.gpx", midlet.url);
	}
}
