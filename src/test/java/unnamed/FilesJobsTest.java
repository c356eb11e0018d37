package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowStatFs;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;
import standin.StandInServer;

/**
 * The file jobs from the app's start: the app folder, the file browser of "Track
 * öffnen" with its menus, moving the app's data to other storage, and the last lines of the log.
 */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesJobsTest {

	static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
			TestApp.settle(2000);
		}
		assertTrue(TestApp.screenTexts().toString(), condition.getAsBoolean());
	}

	/** The file browser on screen. */
	static ListScreen browser() {
		return (ListScreen) GameMain.getDisplay().getCurrent();
	}

	/** The rows of the file browser. */
	static List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < browser().getItemCount(); i++) {
			rows.add(browser().getItemText(i));
		}
		return rows;
	}

	static View row(String name) {
		ListView list = browser().listView;
		int position = rows().indexOf(name);
		assertTrue(name + " in " + rows(), position >= 0);
		list.setSelection(position);
		TestApp.settle(300);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the row: a folder opens, a file is chosen. */
	static void tapRow(String name) {
		ListView list = browser().listView;
		int position = rows().indexOf(name);
		list.performItemClick(row(name), position, position);
		TestApp.settle();
	}

	/** Presses the row long and picks the entry of its menu. */
	static void rowMenu(String name, String entry) {
		ListView list = browser().listView;
		int position = rows().indexOf(name);
		list.getOnItemLongClickListener().onItemLongClick(list, row(name), position, position);
		TestApp.settle();
		TestApp.tap(entry);
	}

	/** Picks the entry of the browser's options menu. */
	static void option(String entry) {
		browser().dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.settle();
		TestApp.tap(entry);
	}

	/** Types the text into the input dialog on screen and confirms it. */
	static void type(String text) {
		List<EditText> inputs = UiFrameworkTest.find(TestApp.dialog().getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
		inputs.get(0).setText(text);
		TestApp.tap(GermanUiStrings.OkButton);
	}

	@Test
	public void firstStartFindsTheAppFolderAndMarksItNoMediaAndMakesSubFoldersOnUse() throws Exception {
		File old = write(new File(TestApp.storage(), "navbr/tracks/alt.trk"), "[track]\n");
		TestApp.firstRun();
		File app = new File(TestApp.storage(), "navbr");
		assertEquals(app.getPath() + "/", TrackSource.stripFilePrefix(PropertyManager.getInstance().getValue("app")));
		assertTrue(old.isFile());
		assertEquals("nomedia", new String(Files.readAllBytes(new File(app, ".nomedia").toPath()), "UTF-8"));
		assertTrue(new File(app, "maps").isDirectory());
		AppState.getInstance().readText("sounds");
		assertTrue(new File(app, "sounds").isDirectory());
	}

	@Test
	public void browseSortByNameAndDateAndOpenATrackFile() throws Exception {
		StandInServer server = TestApp.startMapServer();
		try {
			NavBrowser app = TestApp.startApp();
			TestApp.tap("Zustimmen");
			TestApp.tap("Alpen");
			File tracks = new File(TestApp.storage(), "navbr/tracks");
			write(new File(tracks, "a.gpx"), "<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><trkseg><trkpt lat=\"47.5\" lon=\"11.1\"/></trkseg></trk></gpx>")
					.setLastModified(1000000);
			write(new File(tracks, "b.trk"), "[track]\n(47.5,11.1,0)\n(47.6,11.2,0)\n--start--\n(47.5,11.1,0)\n(47.6,11.2,0)\n").setLastModified(3000000);
			write(new File(tracks, "sub/c.trk"), "[track]\n").getParentFile().setLastModified(2000000);
			TestApp.openMenu(TestApp.mapScreen().getMapView().getTrackButton());
			TestApp.tap("Track öffnen");
			waitFor(() -> rows().size() == 4);
			// newest first, as the browser starts
			assertEquals(List.of("..", "b.trk", "sub", "a.gpx"), rows());
			option(GermanUiStrings.SortByNameLabel);
			waitFor(() -> rows().equals(List.of("..", "sub", "b.trk", "a.gpx")));
			option(GermanUiStrings.AscendingLabel);
			waitFor(() -> rows().equals(List.of("..", "a.gpx", "b.trk", "sub")));
			assertEquals("#OrderByName;1", PropertyManager.getInstance().getValue("FileDialog.OrderBy"));
			tapRow("sub");
			waitFor(() -> rows().equals(List.of("..", "c.trk")));
			tapRow("..");
			waitFor(() -> rows().size() == 4);
			tapRow("b.trk");
			waitFor(() -> NavBrowser.getActiveTrack(app) != null);
			assertEquals(2, NavBrowser.getActiveTrack(app).getPointCount());
			assertTrue(NavBrowser.getActiveTrack(app).getUrl().endsWith("/navbr/tracks/b.trk"));
			TrackJobsTest.waitForPanel("Höhenverlauf", true);
			// the opened track file is listed in the history
			TestApp.openMenu(TestApp.mapScreen().getMapView().getSearchButton());
			TestApp.tap(GermanUiStrings.HistoryLabel);
			assertTrue(rows().toString(), rows().contains("b.trk"));
		}
		finally {
			TestApp.stopServer(server);
		}
	}

	/** The browser of "Track öffnen" on the tracks folder, holding b.trk and the folder sub. */
	static File openTracks() throws Exception {
		TestApp.firstRun();
		File tracks = new File(TestApp.storage(), "navbr/tracks");
		write(new File(tracks, "b.trk"), "[track]\n");
		new File(tracks, "sub").mkdirs();
		TestApp.openMenu(TestApp.mapScreen().getMapView().getTrackButton());
		TestApp.tap("Track öffnen");
		waitFor(() -> rows().size() == 3);
		return tracks;
	}

	@Test
	public void newFolderRenameCopyCutPasteAndDeleteAfterTheQuestion() throws Exception {
		File tracks = openTracks();
		// an empty or taken name makes no folder
		option(GermanUiStrings.NewFolderLabel);
		type("");
		option(GermanUiStrings.NewFolderLabel);
		type("sub");
		waitFor(() -> rows().size() == 3);
		assertEquals(2, tracks.list().length);

		rowMenu("b.trk", GermanUiStrings.RenameLabel);
		type("Runde");
		waitFor(() -> rows().contains("Runde.trk"));
		assertFalse(new File(tracks, "b.trk").exists());

		rowMenu("Runde.trk", GermanUiStrings.CopyLabel);
		waitFor(() -> rows().size() == 3);
		// pasted onto the file itself: its own folder, the same file
		rowMenu("Runde.trk", GermanUiStrings.PasteLabel);
		TestApp.settle();
		assertEquals("[track]\n", new String(Files.readAllBytes(new File(tracks, "Runde.trk").toPath()), "UTF-8"));
		rowMenu("sub", GermanUiStrings.PasteLabel);
		waitFor(() -> new File(tracks, "sub/Runde.trk").isFile());
		assertTrue(new File(tracks, "Runde.trk").isFile());

		rowMenu("Runde.trk", GermanUiStrings.CutLabel);
		waitFor(() -> rows().size() == 3);
		rowMenu("sub", GermanUiStrings.PasteLabel);
		// the file is there already: the question, then it is replaced and the source goes
		TestApp.tap(GermanUiStrings.YesButton);
		waitFor(() -> !new File(tracks, "Runde.trk").exists());
		assertTrue(new File(tracks, "sub/Runde.trk").isFile());

		rowMenu("sub", GermanUiStrings.DeleteLabel);
		assertTrue(TestApp.screenTexts().contains(GermanUiStrings.QuestionTitle));
		TestApp.tap(GermanUiStrings.NoButton);
		assertTrue(new File(tracks, "sub").isDirectory());
		rowMenu("sub", GermanUiStrings.DeleteLabel);
		TestApp.tap(GermanUiStrings.YesButton);
		waitFor(() -> !new File(tracks, "sub").exists());
		waitFor(() -> rows().equals(List.of("..")));
	}

	@Test
	public void aStorageRootAddedInTheDriveListIsListedAndBrowsed() throws Exception {
		openTracks();
		File card = write(new File(TestApp.storage().getParentFile(), "card/karte.trk"), "[track]\n").getParentFile();
		FileBrowser files = (FileBrowser) browser().actionListener;
		for (int i = 0; i < 10 && !files.currentDir.equals("file://"); i++) {
			tapRow("..");
		}
		waitFor(() -> rows().contains(TestApp.storage().getPath() + "/"));
		option("Root hinzufügen");
		type(card.getPath());
		waitFor(() -> rows().contains(card.getPath() + "/"));
		assertEquals("file:///" + card.getPath() + "@", PropertyManager.getInstance().getValue("AdditionalRoots"));
		tapRow(card.getPath() + "/");
		waitFor(() -> rows().contains("karte.trk"));
	}

	/** A phone with a memory card beside its shared storage. */
	@Implements(className = "android.app.ContextImpl")
	public static class WithCard extends ShadowContextImpl {
		static File card;

		@Implementation
		protected File[] getExternalFilesDirs(String type) {
			return new File[] { super.getExternalFilesDirs(type)[0], new File(card, "Android/data/fendelor.apps.navBrowser/files") };
		}
	}

	@Test
	@Config(shadows = WithCard.class)
	public void appDataMovesWithItsMapsToTheChosenCardAndTheAppAsksToRestart() throws Exception {
		File old = new File(TestApp.storage(), "navbr");
		write(new File(old, "maps/Alps/atlas.mf"), "MapNickName=Alpen\n");
		write(new File(old, "tracks/t.trk"), "[track]\n");
		WithCard.card = new File(TestApp.storage().getParentFile(), "card");
		WithCard.card.mkdirs();
		ShadowStatFs.registerStats(WithCard.card, 4194304, 4000000, 4000000);
		NavBrowser app = TestApp.startApp();
		String choice = null;
		for (String text : TestApp.screenTexts()) {
			choice = text.endsWith("/card/") ? text : choice;
		}
		TestApp.tap(choice);
		TestApp.tap(Dialogs.continueCommand.getLabel());
		waitFor(() -> TestApp.screenTexts().contains(GermanUiStrings.RestartRequiredMessage));
		File moved = new File(WithCard.card, "navbr");
		assertEquals("MapNickName=Alpen\n", new String(Files.readAllBytes(new File(moved, "maps/Alps/atlas.mf").toPath()), "UTF-8"));
		assertTrue(new File(moved, "tracks/t.trk").isFile());
		assertFalse(old.exists());
		assertEquals(moved.getPath() + "/", TrackSource.stripFilePrefix(PropertyManager.getInstance().getValue("app")));
		TestApp.tap("OK");
		assertTrue(app.isFinishing());
	}

	@Test
	public void theLastLinesOfTheLogGoIntoTheSupportText() throws Exception {
		TestApp.firstRun();
		// 300 lines of 120 characters: the last 30000 bytes are read, the cut line dropped
		StringBuilder log = new StringBuilder();
		for (int i = 1; i <= 300; i++) {
			log.append(String.format("%-119s%n", "Zeile " + i));
		}
		write(new File(TestApp.storage(), "navbr/navlog.txt"), log.toString());
		write(new File(TestApp.storage(), "navbr/licensemessages.txt"), "MESSAGE(1) Lizenz\nabgelaufen\n");
		String support = Logger.getSupportInfo();
		assertTrue(support.contains("Zeile 101 ") && support.contains("Zeile 300 "));
		assertFalse(support.contains("Zeile 100 "));
		assertTrue(support.contains("MESSAGE(1) Lizenz<br>\nabgelaufen<br>"));
	}
}
