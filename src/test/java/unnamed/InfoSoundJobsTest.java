package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static unnamed.FilesJobsTest.rowMenu;
import static unnamed.FilesJobsTest.rows;
import static unnamed.FilesJobsTest.tapRow;
import static unnamed.FilesJobsTest.waitFor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Vibrator;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;
import standin.StandInServer;

/**
 * The jobs from the app's start: help and tour pages, the history, the error report,
 * the usage counter, the alert sounds with their recordings, and the backlight.
 */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoSoundJobsTest {

	/** Opens the track file from "Track öffnen" on the map "Alpen" of the stand-in server. */
	static void openTrack(String name) {
		TestApp.openMenu(TestApp.mapScreen().getMapView().getTrackButton());
		TestApp.tap("Track öffnen");
		waitFor(() -> rows().contains(name));
		tapRow(name);
	}

	static TextView pageText() {
		for (TextView view : UiFrameworkTest.find(TestApp.dialog().getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
			if (view.getText() instanceof Spanned) {
				return view;
			}
		}
		return null;
	}

	@Test
	public void tourPageOfATrackShowsItsPictureAndStatisticsFollowsALinkAndOnlineHelpOpens() throws Exception {
		StandInServer server = TestApp.startMapServer();
		try {
			NavBrowser app = TestApp.startApp();
			TestApp.tap("Zustimmen");
			TestApp.tap("Alpen");
			File tracks = new File(TestApp.storage(), "navbr/tracks");
			FilesJobsTest.write(new File(tracks, "b.trk"), "[track]\n(47.5,11.1,0)\n(47.6,11.2,0)\ndoc=info.html\n--start--\n(47.5,11.1,500)\n(47.6,11.2,1300)\n");
			FilesJobsTest.write(new File(tracks, "info.html"), "<b>Tour|</b><br>\n/* nur intern */\nAufstieg: meter:?HM<br>\nLänge: ?km<br>\n"
					+ "<br>\n<br>\n<br>\n<br>\n<br>\n<img src=\"bild.png\"><br>\n<a href=\"zwei.html\">weiter</a>\n");
			FilesJobsTest.write(new File(tracks, "zwei.html"), "<b>Seite zwei</b>");
			Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
			try (FileOutputStream out = new FileOutputStream(new File(tracks, "bild.png"))) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			openTrack("b.trk");
			waitFor(() -> TestApp.dialog() instanceof DocumentDialog);
			TextView text = pageText();
			// comment lines, long runs of line breaks and '|' are dropped, the track's figures filled in
			Track track = NavBrowser.getActiveTrack(app);
			assertEquals("Tour\nAufstieg: meter:" + (int) track.stats.getAscent() + "HM\nLänge:" + (int) track.stats.getDistance() / 10 / 100.0
					+ "km\n\n\n\n\uFFFC\nweiter", text.getText().toString());
			Spanned page = (Spanned) text.getText();
			assertEquals(20, page.getSpans(0, page.length(), ImageSpan.class)[0].getDrawable().getBounds().width());
			int link = page.getSpanStart(page.getSpans(0, page.length(), URLSpan.class)[0]);
			Layout layout = text.getLayout();
			float x = layout.getPrimaryHorizontal(link) + text.getTotalPaddingLeft() + 2;
			float y = layout.getLineTop(layout.getLineForOffset(link)) + text.getTotalPaddingTop() + 2;
			long time = SystemClock.uptimeMillis();
			text.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
			text.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
			TestApp.settle();
			assertTrue(TestApp.screenTexts().contains("Seite zwei"));

			Dialogs.showWithHelpLink(GermanUiStrings.HelpLabel, "Mehr dazu in der Online-Hilfe", "Online-Hilfe", "http://help.example/navbr");
			TestApp.settle();
			TestApp.tap("Online-Hilfe");
			Intent help = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, help.getAction());
			assertEquals("http://help.example/navbr", help.getDataString());
		}
		finally {
			TestApp.stopServer(server);
		}
	}

	@Test
	public void historyListsThePlacesReopensOneDeletesOneAndIsClearedAfterTheQuestion() throws Exception {
		// the history of a new process is empty (the sandbox keeps it from test to test)
		HistoryStore.instance.clear();
		NavBrowser app = MapJobsTest.openOfflineAtlas();
		MapStyle map = NavBrowser.getCurrentMap(app);
		MenuBarPane bar = TestApp.mapScreen().getMapView();
		TestApp.openMenu(bar.getWpButton());
		TestApp.tap("Zielpunkt setzen");
		Coordinate first = map.getCenter();
		TestApp.openMenu(bar.getWpButton());
		TestApp.tap("Zielpunkt löschen");
		map.showLocation(ViewKind.mapView, new Coordinate(47.8, 11.2, 0));
		TestApp.settle();
		TestApp.openMenu(bar.getWpButton());
		TestApp.tap("Zielpunkt setzen");

		Displayable shown = GameMain.getDisplay().getCurrent();
		TestApp.openMenu(bar.getSearchButton());
		TestApp.tap(GermanUiStrings.HistoryLabel);
		String place = GermanUiStrings.CurrentMapPositionLabel;
		assertEquals(List.of(place, place), rows());
		// back to the screen the list was opened from
		TestApp.tap("Zurück");
		assertSame(shown, GameMain.getDisplay().getCurrent());
		TestApp.openMenu(bar.getSearchButton());
		TestApp.tap(GermanUiStrings.HistoryLabel);
		// the first place is opened: the map is centred on it
		tapRow(place);
		assertTrue(TestApp.mapScreen() != null);
		assertEquals(first.getLatitude(), map.getCenter().getLatitude(), 0.01);
		assertEquals(first.getLongitude(), map.getCenter().getLongitude(), 0.01);

		TestApp.openMenu(bar.getSearchButton());
		TestApp.tap(GermanUiStrings.HistoryLabel);
		rowMenu(place, GermanUiStrings.DeleteLabel);
		waitFor(() -> rows().size() == 1);
		assertEquals(47.8, ((WaypointEntry) HistoryStore.instance.get(0)).getData().getLatitude(), 0.001);
		rowMenu(place, GermanUiStrings.DeleteWholeHistoryLabel);
		assertTrue(TestApp.screenTexts().contains(GermanUiStrings.QuestionTitle));
		TestApp.tap(GermanUiStrings.YesButton);
		assertEquals(0, HistoryStore.instance.size());
	}

	@Test
	public void errorReportSendsTheSupportTextAndTheNmeaLog() throws Exception {
		NavBrowser app = TestApp.firstRun();
		File nmea = FilesJobsTest.write(new File(TestApp.storage(), "navbr/nmea.txt"), "$GPGGA,120000,4730.000,N,01106.000,E,1,08\n");
		Logger.sendErrorReport();
		TestApp.settle();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals(List.of("support@trailview.example"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("------------- Fehler Informationen -------------"));
		assertEquals(List.of(Uri.fromFile(nmea)), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void declinedTermsPingTheUsageCounterAtItsAddress() throws Exception {
		StandInServer server = TestApp.startMapServer();
		try {
			int before = server.counter.count("count");
			NavBrowser app = TestApp.startApp();
			TestApp.tap("Ablehnen");
			waitFor(() -> server.counter.count("count") == before + 1);
			assertTrue(app.isFinishing());
		}
		finally {
			TestApp.stopServer(server);
		}
	}

	@Test
	public void screenStaysOnAsTheBacklightSettingSays() throws Exception {
		TestApp.firstRun();
		ScreenManager screen = GameMain.instance.backLight.target;
		TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
		TestApp.tap("Einstellungen");
		TestApp.tap(GermanUiStrings.DisplayCategory);
		tapRow(GermanUiStrings.ContinuousBacklightLabel);
		TestApp.tap("100%");
		TestApp.tap("OK");
		assertTrue(screen.brightLock.isHeld());
		assertEquals("2", PropertyManager.getInstance().getValue("display light"));
		tapRow(GermanUiStrings.ContinuousBacklightLabel);
		TestApp.tap("50%");
		TestApp.tap("OK");
		assertTrue(screen.dimLock.isHeld() && !screen.brightLock.isHeld());
		tapRow(GermanUiStrings.ContinuousBacklightLabel);
		TestApp.tap("Aus");
		TestApp.tap("OK");
		assertFalse(screen.dimLock.isHeld() || screen.brightLock.isHeld());
	}

	/** Opens the alert sounds from the settings of the main menu. */
	static void openSounds() {
		TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
		TestApp.tap("Einstellungen");
		tapRow(GermanUiStrings.SoundsLabel);
	}

	/** Taps the button ">" beside the checkbox of the sound. */
	static void openSound(String title) {
		View view = null;
		for (CompoundButton box : UiFrameworkTest.find(TestApp.dialog().getWindow().getDecorView(), CompoundButton.class, new ArrayList<CompoundButton>())) {
			view = title.contentEquals(box.getText()) ? box : view;
		}
		while (true) {
			view = (View) view.getParent();
			for (Button button : UiFrameworkTest.find(view, Button.class, new ArrayList<Button>())) {
				if (">".contentEquals(button.getText())) {
					button.performClick();
					TestApp.settle();
					return;
				}
			}
		}
	}

	/** Lets the player of the file play on the device (Robolectric's media player). */
	static void playable(String file) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(TrackSource.stripFilePrefix(file))),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** The state of the profile's player on the device, or null without one. */
	static ShadowMediaPlayer.State playing(SoundProfile profile) {
		Object player = ReflectionHelpers.getField(profile, "player");
		return player == null ? null : shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "player")).getState();
	}

	@Test
	public void alertSoundsListedSwitchedOffGivenAFilePreviewedAndReset() throws Exception {
		TestApp.firstRun();
		File sounds = new File(TestApp.storage(), "navbr/sounds");
		String tone = "file://" + FilesJobsTest.write(new File(sounds, "ton.wav"), "RIFF").getPath();
		playable(tone);
		SoundProfile trackLost = SoundManager.instance.trackLostProfile;
		openSounds();
		assertTrue(TestApp.screenTexts().containsAll(List.of(GermanUiStrings.GpsSignalAvailableSound, GermanUiStrings.GpsSignalLostSound,
				GermanUiStrings.TrackLostSound, GermanUiStrings.NmsReceivedSound)));
		TestApp.tap(GermanUiStrings.TrackLostSound);
		assertFalse(trackLost.enabled);
		assertTrue(PropertyManager.getInstance().getValue("sound_config").contains("id=2;enabled=0;"));

		openSound(GermanUiStrings.TrackLostSound);
		TestApp.tap("Auswählen");
		waitFor(() -> rows().equals(List.of("..", "Keine", "ton.wav")));
		tapRow("ton.wav");
		assertTrue(TestApp.screenTexts().containsAll(List.of("ton.wav", "Zurücksetzen")));
		assertTrue(PropertyManager.getInstance().getValue("sound_config").contains("id=2;enabled=0;vibrate=1;soundfile=" + tone));
		// the preview plays the switched off sound
		TestApp.tap("Abspielen");
		assertEquals(ShadowMediaPlayer.State.STARTED, playing(trackLost));
		assertFalse(trackLost.enabled);

		TestApp.tap("Zurücksetzen");
		assertEquals("Wichtig", trackLost.soundFile);
		assertEquals(null, playing(trackLost));
		assertFalse(TestApp.screenTexts().contains("Zurücksetzen"));
		assertFalse(PropertyManager.getInstance().getValue("sound_config").contains("soundfile"));
	}

	@Test
	public void ownAlertSoundIsRecordedStopsAfterThirtySecondsAndPlaysBack() throws Exception {
		TestApp.firstRun();
		SoundProfile nms = SoundManager.instance.nmsProfile;
		openSounds();
		openSound(GermanUiStrings.NmsReceivedSound);
		TestApp.tap("Aufnehmen");
		AudioRecordForm form = (AudioRecordForm) GameMain.getDisplay().getCurrent();
		TestApp.tap(GermanUiStrings.StartCommand);
		assertTrue(TestApp.screenTexts().contains(GermanUiStrings.StopLabel));
		MediaRecorder recorder = (MediaRecorder) ReflectionHelpers.getField(ReflectionHelpers.getField(form, "recorder"), "recorder");
		assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
		// 30 s later it stops by itself and the recording becomes the profile's sound
		form.startTimeMillis -= 30000;
		waitFor(() -> nms.soundFile.endsWith("/sounds/NMS empfangen.mp4"));
		assertTrue(TestApp.screenTexts().contains(GermanUiStrings.StartCommand));
		assertEquals(100, ((android.widget.ProgressBar) form.progressItem.getView()).getProgress());
		assertEquals(TrackSource.stripFilePrefix(nms.soundFile), shadowOf(recorder).getOutputPath());

		TestApp.tap("Zurück");
		assertTrue(TestApp.screenTexts().contains("NMS empfangen.mp4"));
		playable(nms.soundFile);
		TestApp.tap("Abspielen");
		assertEquals(ShadowMediaPlayer.State.STARTED, playing(nms));
	}

	@Test
	public void pageLoaderResolvesItsAddressesCachesLoadedPagesOnlyAndPlacesWaypointPictures() throws Exception {
		TestApp.startApp();
		File tours = new File(TestApp.storage(), "navbr/touren");
		FilesJobsTest.write(new File(tours, "info.html"), "<b>Tour</b>");
		// any other address is cut to its last "./" part and taken from the tours folder
		HtmlPage page = HtmlPage.load("../alt/./info.html");
		assertEquals("Tour", page.text.toString());
		assertEquals(TrackSource.stripFilePrefix(AppState.getInstance().readText("touren")), TrackSource.stripFilePrefix(page.baseUrl));
		assertTrue(page == HtmlPage.load("../alt/./info.html"));
		String missing = "file://" + tours.getPath() + "/fehlt.html";
		for (int i = 0; i < 2; i++) {
			try {
				HtmlPage.load(missing);
				fail();
			} catch (Exception e) {
				// not kept: the next load tries again
			}
		}
		// a pack without an entry gives an empty page
		assertEquals("", HtmlPage.load("file://" + tours.getPath() + "/tour.pk").text.toString());
		// a waypoint page shows its picture after the heading, a profile picture on its own line
		FilesJobsTest.write(new File(tours, "wp.html"), "<b>WEGPUNKT Alm</b><br>Hütte<img src=wp.jpg align=right>");
		Spanned waypoint = HtmlPage.load("file://" + tours.getPath() + "/wp.html").text;
		assertEquals("WEGPUNKT Alm\n", waypoint.subSequence(0, waypoint.getSpanStart(waypoint.getSpans(0, waypoint.length(), ImageSpan.class)[0])).toString());
		FilesJobsTest.write(new File(tours, "profil.html"), "Profil<img src=#profil>");
		Spanned profile = HtmlPage.load("file://" + tours.getPath() + "/profil.html").text;
		assertEquals("Profil\n", profile.subSequence(0, profile.getSpanStart(profile.getSpans(0, profile.length(), ImageSpan.class)[0])).toString());
	}

	@Test
	public void soundSettingsAreStoredPerProfileWithChangedFilesOnlyAndKeepTheirFileWhenNoneIsStored() throws Exception {
		TestApp.startApp();
		PropertyManager.getInstance().setValue("sound_config",
				"id=1;enabled=1;vibrate=0@id=2;enabled=0;vibrate=1;soundfile=file:///sd/ton.wav@id=9;enabled=0@id=3;enabled=1;vibrate=1;soundfile=");
		SoundManager sounds = new SoundManager();
		assertTrue(sounds.gpsLostProfile.enabled);
		assertFalse(sounds.gpsLostProfile.vibrate);
		assertEquals("file:///sd/ton.wav", sounds.trackLostProfile.soundFile);
		assertEquals("Alarm", sounds.nmsProfile.soundFile);
		sounds.save();
		assertEquals("id=0;enabled=1;vibrate=1@id=1;enabled=1;vibrate=0@id=2;enabled=0;vibrate=1;soundfile=file:///sd/ton.wav@id=3;enabled=1;vibrate=1",
				PropertyManager.getInstance().getValue("sound_config"));
		// "Keine" plays nothing and only vibrates; a switched off sound does neither
		ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
		sounds.trackLostProfile.play();
		assertFalse(vibrator.isVibrating());
		sounds.nmsProfile.soundFile = "Keine";
		sounds.nmsProfile.play();
		assertTrue(vibrator.isVibrating());
		assertEquals(null, playing(sounds.nmsProfile));
	}

	@Test
	public void aRecordingIsAppliedOnceSoAResetSoundStaysWhenTheRecordFormIsLeftAgain() throws Exception {
		TestApp.firstRun();
		SoundProfile nms = SoundManager.instance.nmsProfile;
		openSounds();
		openSound(GermanUiStrings.NmsReceivedSound);
		TestApp.tap("Aufnehmen");
		TestApp.tap(GermanUiStrings.StartCommand);
		TestApp.tap(GermanUiStrings.StopLabel);
		waitFor(() -> nms.soundFile.endsWith("/sounds/NMS empfangen.mp4"));
		TestApp.tap("Zurück");
		TestApp.tap("Zurücksetzen");
		assertEquals(nms.defaultSoundFile, nms.soundFile);
		TestApp.tap("Aufnehmen");
		TestApp.tap("Zurück");
		assertEquals(nms.defaultSoundFile, nms.soundFile);
	}

	@Test
	public void backlightChosenTwiceIsStillReleasedWhenSwitchedOff() throws Exception {
		TestApp.firstRun();
		ScreenManager screen = GameMain.instance.backLight.target;
		TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
		TestApp.tap("Einstellungen");
		TestApp.tap(GermanUiStrings.DisplayCategory);
		for (String level : new String[] { "50%", "50%", "100%", "100%", "Aus" }) {
			tapRow(GermanUiStrings.ContinuousBacklightLabel);
			TestApp.tap(level);
			TestApp.tap("OK");
		}
		assertFalse(screen.dimLock.isHeld() || screen.brightLock.isHeld());
	}
}
