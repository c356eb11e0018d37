package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;

/**
 * Settings: values of each kind through the settings viewer, the settings file backup,
 * the body profile, key assignment and the data folder; the validators and the settings file
 * parsing.
 */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

	@Test
	public void valuesOfEachKindAreKeptAfterARestartAndAResetAsksFirst() {
		TestApp.firstRun();
		openSettings("Allgemein");
		enter("Höhen-Faktor in % (50-200)", "201");
		assertEquals("Ungültiger Wert \"201\"! muss kleiner als \"200\" sein.\nHöhen-Faktor in % (50-200)", ShadowToast.getTextOfLatestToast());
		type("150");
		assertEquals("150", valueOf("Höhen-Faktor in % (50-200)"));
		choose("3D beta", "Ein");
		TestApp.tap("Zurück");
		TestApp.tap("Anzeige");
		choose("Displayausrichtung", "Quer");
		assertTrue(TestApp.screenTexts().contains("Diese Änderung erfordert einen Neustart!"));
		TestApp.tap("Zurück");
		TestApp.exit();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, TestApp.startApp().getRequestedOrientation());
		TestApp.closeDialogs();
		openSettings("Allgemein");
		assertEquals("150", valueOf("Höhen-Faktor in % (50-200)"));
		assertEquals("Ein", valueOf("3D beta"));
		rowMenu("3D beta", "Reset");
		assertTrue(TestApp.screenTexts().contains("Willst du diese Eigenschaft wirklich zurücksetzen?"));
		TestApp.tap("Ja");
		assertEquals("Aus", valueOf("3D beta"));
		assertEquals("false", PropertyManager.getInstance().getValue("prop_3d_notsupported"));
	}

	@Test
	public void settingsAreBackedUpToAFileAndRestoredFromIt() throws Exception {
		TestApp.firstRun();
		openSettings("Allgemein");
		enter("Höhen-Faktor in % (50-200)", "150");
		TestApp.tap("Zurück");
		TestApp.tap("Optionen");
		TestApp.tap("Profil speichern");
		File profile = new File(TestApp.storage(), "navbr/profile.txt");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().toString().contains("Profil erfolgreich gespeichert unter:"));
		assertTrue(new String(Files.readAllBytes(profile.toPath()), "UTF-8").contains("---properties---\n"));
		back();
		TestApp.tap("Allgemein");
		enter("Höhen-Faktor in % (50-200)", "60");
		TestApp.tap("Zurück");
		TestApp.tap("Optionen");
		TestApp.tap("Profil laden");
		assertTrue(TestApp.screenTexts().toString().contains("Profil erfolgreich geladen!"));
		assertEquals("150", PropertyManager.getInstance().getValue("prop_3d_heightfactor"));
	}

	@Test
	public void bodyProfileReachesTheCalorieStatistics() {
		TestApp.firstRun();
		openSettings("Allgemein");
		enter("Körpergewicht ( kg )", "80");
		enter("Körpergröße ( cm )", "170");
		enter("Alter ( J )", "40");
		choose("Geschlecht", "Frau");
		Preferences profile = Preferences.getInstance();
		assertEquals(80, profile.lowThreshold);
		assertEquals(170, profile.highThreshold);
		assertEquals(40, profile.sensitivity);
		assertFalse(profile.debugEnabled);
		choose("Geschlecht", "Mann");
		assertTrue(profile.debugEnabled);
		assertEquals("Mann", valueOf("Geschlecht"));
	}

	@Test
	public void assignedKeyRunsItsCommandAndIsLoadedFromPropertiesIniAtTheNextStart() throws Exception {
		TestApp.firstRun();
		TestApp.openMenu(TestApp.mapScreen().getMapView().getSearchButton());
		TestApp.tap("Befehle/Tasten");
		rowMenu("Ortssuche", "Taste zuweisen");
		press(KeyEvent.KEYCODE_7);
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Ortssuche => '7'"));
		TestApp.tap("Zurück");
		press(KeyEvent.KEYCODE_7);
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Ortsname"));
		TestApp.tap("Zurück");
		TestApp.exit();
		assertTrue(new String(Files.readAllBytes(new File(TestApp.storage(), "navbr/KeyAssign/properties.ini").toPath())).contains("55=5"));

		TestApp.startApp();
		TestApp.closeDialogs();
		TestApp.openMenu(TestApp.mapScreen().getMapView().getSearchButton());
		TestApp.tap("Befehle/Tasten");
		rowMenu("Ortssuche => '7'", "Taste entfernen");
		// the list stays open (under the closed row menu, which TestApp takes for the dialog on top)
		assertEquals("Ortssuche", ((ListScreen) GameMain.getDisplay().getCurrent()).getItemText(7));
		assertEquals(null, KeyAssignPlugin.instance.findKeyFor(RegisteredCommand.findById(5)));
	}

	@Test
	public void dataFolderKeepsItsNavbrEnding() {
		TestApp.firstRun();
		openSettings("Allgemein");
		String folder = PropertyManager.getInstance().getValue("app").replace("navbr/", "Karten");
		enter("Anwendungs Verzeichnis", folder);
		assertEquals(folder + "/navbr/", valueOf("Anwendungs Verzeichnis"));
		assertTrue(new File(TestApp.storage(), "Karten/navbr").isDirectory());
	}

	@Test
	public void choiceTakesTheIndexOfAnOptionAndAStoredValueItRefusesFallsBackToTheDefault() {
		LicenseJobsTest.newDevice();
		OptionValidator gender = (OptionValidator) genderField().getValidator();
		assertTrue(gender.validate("0"));
		assertTrue(gender.validate("1"));
		assertFalse(gender.validate("2"));
		assertEquals("Ungültiger Wert \"2\"!", gender.getErrorMessage());
		assertFalse(gender.validate("Mann"));
		assertFalse(gender.validate("-1"));
		// the body profile's default passes its own validator, so a start keeps the chosen value
		assertTrue(gender.validate(PropertyManager.getInstance().getValue(GermanUiStrings.GenderLabel)));

		PropertyManager settings = PropertyManager.getInstance();
		FormField choice = new FormField(256, 3, 2, "Auswahl", "", new OptionValidator(new String[] { "a", "b" }));
		settings.setValue("test.choice", "5");
		settings.defineProperty("test.choice", "1", choice);
		assertEquals("1", settings.getValue("test.choice"));
		settings.setValue("test.choice", "0");
		settings.defineProperty("test.choice", "1", choice);
		assertEquals("0", settings.getValue("test.choice"));
	}

	@Test
	public void settingsFileSetsTheValuesOfItsPropertiesSectionThatTakePartInBackups() throws Exception {
		LicenseJobsTest.newDevice();
		PropertyManager settings = PropertyManager.getInstance();
		settings.defineProperty("units", "metric", new FormField(2, 1, 2, "Einheiten", ""));
		settings.defineProperty("last map", null, FormField.NO_FLAGS);
		File file = File.createTempFile("profile", ".txt");
		Files.write(file.toPath(), ("units=before the marker\n---properties---\nunits=nautical=mi\nlast map=@Alpen\nno pair\n")
				.getBytes("UTF-8"));
		PropertyFiles.loadPropertyFile("file://" + file.getPath());
		assertEquals("nautical=mi", settings.getValue("units"));
		assertEquals(null, settings.getValue("last map"));
	}

	private static FormField genderField() {
		Preferences.getInstance();
		return PropertyManager.getInstance().getInfo(GermanUiStrings.GenderLabel);
	}

	/** Opens the settings from the main menu and the page of the category. */
	static void openSettings(String category) {
		TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
		TestApp.tap("Einstellungen");
		TestApp.tap(category);
	}

	/** Edits the setting through its input field and confirms with OK. */
	private static void enter(String label, String text) {
		tapRow(label);
		type(text);
	}

	/** Types the text into the open input field and confirms with OK. */
	private static void type(String text) {
		find(TestApp.dialog().getWindow().getDecorView(), EditText.class).setText(text);
		TestApp.tap("OK");
	}

	/** The back key on the dialog on top. */
	private static void back() {
		TestApp.dialog().onBackPressed();
		TestApp.settle();
	}

	/** Edits the setting through its choice and confirms with OK. */
	static void choose(String label, String option) {
		tapRow(label);
		TestApp.tap(option);
		TestApp.tap("OK");
	}

	/** The value shown below the setting's label. */
	private static String valueOf(String label) {
		View row = row(label);
		TextView value = (TextView) find((ViewGroup) row, TextView.class, 1);
		return value.getText().toString();
	}

	private static void tapRow(String label) {
		row(label);
		TestApp.tap(label);
	}

	/** Long-presses the row, as a user does for its menu, and picks the entry. */
	private static void rowMenu(String label, String entry) {
		View row = row(label);
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		TestApp.settle();
		TestApp.tap(entry);
	}

	/** The row of the shown list with that text, scrolled into view. */
	private static View row(String text) {
		ListView list = find(TestApp.dialog().getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getCount(); i++) {
			list.setSelection(i);
			TestApp.settle(300);
			for (int j = 0; j < list.getChildCount(); j++) {
				View row = list.getChildAt(j);
				TextView first = find(row, TextView.class);
				if (first != null && text.equals(first.getText().toString())) {
					return row;
				}
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Presses and releases the key on the screen shown. (The window of the test device has no
	 * focused view, so the key goes to the screen's view, as the focused view would take it.)
	 */
	private static void press(int keyCode) {
		View screen = (View) GameMain.getDisplay().getCurrent();
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		TestApp.settle();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		return find(view, type, 0);
	}

	/** The n-th view of the type in the tree, depth first. */
	private static <T extends View> T find(View view, Class<T> type, int n) {
		java.util.List<T> found = new java.util.ArrayList<>();
		collect(view, type, found);
		return found.size() > n ? found.get(n) : null;
	}

	private static <T extends View> void collect(View view, Class<T> type, java.util.List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	@Test
	public void keyListClosesWithBackBeforeARowIsChosen() {
		TestApp.firstRun();
		TestApp.openMenu(TestApp.mapScreen().getMapView().getSearchButton());
		TestApp.tap("Befehle/Tasten");
		assertTrue(GameMain.getDisplay().getCurrent() instanceof KeyAssignMenu);
		TestApp.tap("Zurück");
		assertFalse(GameMain.getDisplay().getCurrent() instanceof KeyAssignMenu);
	}
}
