package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import fendelor.apps.navBrowser.NavBrowserTestRunner;

/**
 * The jobs of the UI framework, each through the screens the app builds: shown by the
 * ScreenManager of a running MIDlet, clicked as a user would, checked at the listener.
 */
@RunWith(NavBrowserTestRunner.class)
public class UiFrameworkTest {

	/** The host activity, set up as NavBrowser.e() sets up its display. */
	public static class Host extends MIDlet {
		@Override
		protected void e() {
			GameMain.initDisplay(ScreenManager.getInstance(this));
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
		}
	}

	final List<MenuItem2> chosen = new ArrayList<MenuItem2>();
	final MenuActionListener recorder = new MenuActionListener() {
		public void onMenuAction(MenuItem2 item, Displayable source) {
			chosen.add(item);
		}
	};

	@Before
	public void startHost() {
		MIDlet.b = null;
		Robolectric.buildActivity(Host.class).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog shown() {
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void click(int which) {
		shown().getButton(which).performClick();
		idle();
	}

	@Test
	public void menuOpensFromTheOptionsButtonAndReportsThePickedEntry() {
		MenuItem2 open = new MenuItem2("Öffnen", 8, 1);
		MenuItem2 delete = new MenuItem2("Löschen", 8, 2);
		Dialogs.showFormWithCommands("Datei", new MenuItem4[0], null, recorder, null, new MenuItem2[] { delete, open });
		click(DialogInterface.BUTTON_POSITIVE);
		AlertDialog menu = shown();
		assertEquals("Öffnen", ((TextView) menu.getListView().getChildAt(0).findViewById(android.R.id.title)).getText().toString());
		shadowOf(menu.getListView()).performItemClick(1);
		idle();
		assertSame(delete, chosen.get(0));
	}

	final List<Object[]> results = new ArrayList<Object[]>();
	final ActionCallback resultRecorder = new ActionCallback() {
		public void onResult(int code, SettingsTable data) {
			results.add(new Object[] { code, data });
		}
	};

	LicenseDialog showForm(String items) throws Exception {
		String xml = "<response><dialog id=\"d\" title=\"Form\">" + items + "</dialog></response>";
		new LicenseDocument(new ByteArrayInputStream(xml.getBytes("UTF-8"))).runDialogs(resultRecorder, new SettingsTable());
		shown();
		return (LicenseDialog) GameMain.getDisplay().getCurrent();
	}

	/** The views of that kind in the tree, in drawing order. */
	static <T> List<T> find(View view, Class<T> kind, List<T> found) {
		if (kind.isInstance(view))
			found.add(kind.cast(view));
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			find(((ViewGroup) view).getChildAt(i), kind, found);
		return found;
	}

	@Test
	public void radioGroupKeepsOneOptionAndCheckboxesToggle() throws Exception {
		LicenseDialog form = showForm("<select id=\"size\" title=\"Größe\">"
				+ "<option id=\"s\" text=\"S\"/><option id=\"m\" text=\"M\"/><option id=\"l\" text=\"L\"/></select>"
				+ "<select id=\"extras\" type=\"multiple\" title=\"Extras\">"
				+ "<option id=\"x\" text=\"X\"/><option id=\"y\" text=\"Y\"/><option id=\"z\" text=\"Z\"/></select>");
		List<CompoundButton> radios = find(form.getItem(0).getView(), CompoundButton.class, new ArrayList<CompoundButton>());
		List<CompoundButton> boxes = find(form.getItem(1).getView(), CompoundButton.class, new ArrayList<CompoundButton>());
		radios.get(0).performClick();
		radios.get(2).performClick();
		boxes.get(0).performClick();
		boxes.get(1).performClick();
		boxes.get(2).performClick();
		boxes.get(1).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		SettingsTable data = (SettingsTable) results.get(0)[1];
		assertEquals("l", data.get("d.size"));
		assertEquals("x@z", data.get("d.extras"));
	}

	@Test
	public void typedNameConfirmedWithOkReachesTheDialogsScreen() throws Exception {
		File dir = MIDlet.a.getFilesDir();
		FileBrowser browser = new SoundFileChooser(null, "Klänge", "file://" + dir.getPath(), 16, null, null);
		new NewFolderDialog(browser, GermanUiStrings.CreateDirectoryTitle, GermanUiStrings.NameLabel, "").updateButtons();
		find(shown().getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText("Touren");
		click(DialogInterface.BUTTON_POSITIVE);
		for (int i = 0; i < 50 && !new File(dir, "Touren").isDirectory(); i++) {
			Thread.sleep(100);
		}
		assertTrue(new File(dir, "Touren").isDirectory());
	}

	@Test
	public void requiredFieldLeftEmptyIsRefusedUntilTextIsTyped() throws Exception {
		LicenseDialog form = showForm("<input id=\"name\" title=\"Name\" text=\"\" expectedvalue=\"*\" shorttitle=\"Name\"/>");
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(results.isEmpty());
		click(DialogInterface.BUTTON_POSITIVE); // "Zurück" on the error alert
		((TextInputItem) form.getItem(0)).getInput().setText("Anna");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Anna", ((SettingsTable) results.get(0)[1]).get("d.name"));
	}

	@Test
	public void questionDialogReportsYesAndNo() {
		Dialogs.showConfirmDialog("Frage", "Weiter?", recorder);
		assertEquals(GermanUiStrings.YesButton, shown().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		Dialogs.showConfirmDialog("Frage", "Weiter?", recorder);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertSame(Dialogs.yesCommand, chosen.get(0));
		assertSame(Dialogs.noCommand, chosen.get(1));
	}

	@Test
	public void alertShowsThreeButtonsAndReportsTheThird() {
		MenuItem2 save = new MenuItem2("Speichern", 4, 1);
		MenuItem2 drop = new MenuItem2("Verwerfen", 8, 2);
		MenuItem2 later = new MenuItem2("Später", 8, 3);
		MenuItem2 more = new MenuItem2("Mehr", 8, 4);
		Dialogs.showDialogWithCommands("Track", "Speichern?", new MenuItem2[] { save, drop, later, more }, recorder);
		AlertDialog alert = shown();
		assertEquals("Speichern", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Verwerfen", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		click(DialogInterface.BUTTON_NEUTRAL);
		assertSame(later, chosen.get(0));
	}

	@Test
	public void progressFormShowsTheTaskTextAndCancelMarksTheTask() {
		TextTask task = new TextTask();
		Dialogs.showConfirmation("Dateien", "Dateien kopieren", task);
		View window = shown().getWindow().getDecorView();
		assertEquals(1, find(window, ProgressBar.class, new ArrayList<ProgressBar>()).size());
		task.setText("3 von 10");
		idle();
		assertEquals("3 von 10", task.callback.getValue());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(task.enabled);
	}

	@Test
	public void datePickerWrapsDayAndMonthAtTheEnds() {
		final int[] date = new int[2];
		DateTimePicker picker = new DateTimePicker() {
			@Override
			public void onTimeChanged(int year, int month, int day, int hour, int minute) {
				date[0] = month;
				date[1] = day;
			}
		};
		picker.dayPicker.setIndex(31);
		picker.monthPicker.setIndex(11);
		picker.dayPicker.getChildAt(0).performClick();
		assertEquals(12, date[0]);
		assertEquals(1, date[1]);
		picker.monthPicker.getChildAt(0).performClick();
		assertEquals(1, date[0]);
		picker.dayPicker.getChildAt(2).performClick();
		assertEquals(31, date[1]);
	}

	static void swipe(View view, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, fromX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 50, 0));
		idle();
	}

	@Test
	public void pagesSwipeOneAtATimeAndStopAtTheEnds() {
		BaseView screen = new BaseView() {
			@Override
			protected void paint(CanvasPainter g) {
			}
		};
		GameMain.getDisplay().setCurrent(screen);
		ActionPanel2[] pages = new ActionPanel2[3];
		for (int i = 0; i < pages.length; i++) {
			pages[i] = new ActionPanel2("Seite " + i, false, false, "page" + i);
			pages[i].play();
		}
		idle();
		FramePager pager = ((OverlayPanel) ScreenManager.instance.contentView).tabBar;
		assertSame(pages[2], pager.currentView());
		swipe(pager, 300, 20);
		assertSame(pages[2], pager.currentView());
		swipe(pager, 20, 300);
		assertSame(pages[1], pager.currentView());
		assertEquals("page1", PropertyManager.getInstance().getValue("widget.frameid"));
		swipe(pager, 20, 300);
		swipe(pager, 20, 300);
		assertSame(pages[0], pager.currentView());
	}

	@Test
	public void rangeValidatorAcceptsItsBoundsAndExplainsARefusal() {
		FormField factor = new FormField(8256, 3, 2, "Höhenfaktor", "", new IntRangeValidator(50, 200), null);
		assertTrue(factor.validate("50"));
		assertTrue(factor.validate("200"));
		assertFalse(factor.validate("49"));
		assertEquals("Ungültiger Wert \"49\"! muss größer gleich \"50\" sein.", factor.getValidator().getErrorMessage());
		assertFalse(factor.validate("201"));
		assertFalse(factor.validate("zehn"));
		assertTrue(FormField.ofType(3, null).validate("-7"));
		assertFalse(FormField.ofType(3, null).validate(""));
	}

	@Test
	public void shadowTimeInTheEveningWestOfGreenwichIsReportedOnTheNextUtcDay() {
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT-08:00"));
		try {
			final int[] date = new int[4];
			DateTimePicker picker = new DateTimePicker() {
				@Override
				public void onTimeChanged(int year, int month, int day, int hour, int minute) {
					date[0] = year;
					date[1] = month;
					date[2] = day;
					date[3] = hour;
				}
			};
			picker.dayPicker.setIndex(31);
			picker.monthPicker.setIndex(11);
			picker.hourSeek.setProgress(0);
			picker.hourSeek.setProgress(24); // 18:00 local, 02:00 UTC on New Year's Day
			int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
			assertEquals(year + 1 + "-1-1 2h", date[0] + "-" + date[1] + "-" + date[2] + " " + date[3] + "h");
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
	}
}
