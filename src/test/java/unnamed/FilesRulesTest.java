package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the file jobs rest on: which extension a received text file gets, the
 * browser's sort orders, and how file URLs and paths are built and taken apart.
 */
public class FilesRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String write(String name, String text, long modified) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		file.setLastModified(modified);
		return "file://" + file.getPath();
	}

	@Test
	public void receivedTextFileIsATrackOnlyWithTheTrackTagAndNamesKeepTheirLastExtension() throws Exception {
		String[] trk = { ".trk" }, gpx = { ".trk" };
		new TrackExtensionResolver(null, write("a.txt", "[track]\n(47.5,11.1,0)\n", 0), trk).execute();
		new TrackExtensionResolver(null, write("b.txt", "<?xml version=\"1.0\"?>\n<gpx></gpx>\n", 0), gpx).execute();
		assertEquals(".trk", trk[0]);
		assertEquals(".gpx", gpx[0]);
		assertEquals(".gz", FileTask.getExtension("touren/a.tar.gz"));
		assertEquals("a.tar", FileTask.getBaseName("file:///sd/touren/a.tar.gz"));
		assertEquals("", FileTask.getExtension("README"));
		// the '#' values of a track name are shown as details and carried over on a rename
		TrackDetailFormatter names = new TrackDetailFormatter();
		assertEquals("Tour.trk", names.translate("Tour#12km#800m#3h.trk"));
		assertEquals(GermanUiStrings.LengthLabel + ":12km " + GermanUiStrings.ElevationShortLabel + ":800m "
				+ GermanUiStrings.DurationLabel + ":3h", names.format("Tour#12km#800m#3h.trk"));
		assertEquals("Runde#12km#800m#3h.trk", names.translate("Runde.trk", "Tour#12km#800m#3h.trk"));
	}

	static List<String> names(FileEntry[] entries) {
		List<String> names = new ArrayList<String>();
		for (FileEntry entry : entries) {
			names.add(entry.getDisplayName());
		}
		return names;
	}

	@Test
	public void sortOrdersCycleKeepTheirDirectionAndSurviveTheirStoredForm() throws Exception {
		write("b.trk", "b", 3000000);
		write("c.gpx", "c", 1000000);
		write("a.trk", "a", 2000000);
		FileIndex index = new FileIndex(0, new String[] { "file://" + tmp.getRoot().getPath() }, 1);
		// a mode as first made lists the newest or last name first; its reverse the other way round
		assertEquals(List.of("b.trk", "a.trk", "c.gpx"), names(index.toSortedArray(SortOrder.BY_DATE)));
		assertEquals(List.of("c.gpx", "b.trk", "a.trk"), names(index.toSortedArray(SortOrder.BY_NAME)));
		assertEquals(List.of("a.trk", "b.trk", "c.gpx"), names(index.toSortedArray(SortOrder.BY_NAME.withDirection(true))));
		assertSame(SortOrder.BY_DATE, SortOrder.next(SortOrder.BY_NAME));
		assertSame(SortOrder.BY_NAME, SortOrder.next(SortOrder.BY_DATE.withDirection(true)));
		OrderMode stored = SortOrder.valueOf(SortOrder.BY_NAME.withDirection(true).serialize());
		assertEquals("#OrderByName;1", stored.serialize());
		assertEquals(List.of("a.trk", "b.trk", "c.gpx"), names(index.toSortedArray(stored)));
		try {
			SortOrder.valueOf("#OrderBySize;0");
			fail();
		} catch (Exception e) {
			// the browser falls back to its default order
		}
	}

	@Test
	public void fileUrlsAndPathsAreJoinedAndTakenApartKeepingTheRootSlash() throws Exception {
		assertEquals("/sdcard/a.gpx", TrackSource.stripFilePrefix("file:///sdcard/a.gpx"));
		assertEquals("/sdcard/a.gpx", TrackSource.stripFilePrefix("file://sdcard/a.gpx"));
		assertEquals("/sdcard/a.gpx", TrackSource.stripFilePrefix("file:/sdcard/a.gpx"));
		assertEquals("sdcard/a.gpx", TrackSource.stripFilePrefix("sdcard/a.gpx"));
		String folder = "file://" + tmp.getRoot().getPath() + "/";
		TrackSource source = new TrackSource(folder, true);
		assertEquals(tmp.getRoot().getPath() + "/", TrackSource.stripFilePrefix(source.toUrl()));
		assertEquals(folder + "navbr/tracks", FileTask.joinPath(FileTask.joinPath(folder, "/navbr"), "tracks"));
		assertEquals("file:///sd/navbr", FileTask.getParentPath("file:///sd/navbr/"));
		assertEquals("navbr", FileTask.getFileName("file:///sd/navbr/"));
		// a folder listed in any of its url forms gives whole names (a root added as "/mnt/card"
		// is "file:////mnt/card", the app folder "file://mnt/card")
		write("karte.trk", "k", 0);
		for (String root : new String[] { "file:///" + tmp.getRoot().getPath(), "file:/" + tmp.getRoot().getPath() }) {
			assertEquals(List.of("karte.trk"), names(new FileIndex(0, new String[] { root }, 1).toSortedArray(SortOrder.BY_NAME)));
		}
	}

	@Test
	public void aFolderMadeAfterThreeHundredLookupsIsNoLongerCachedAsMissing() throws Exception {
		String folder = "file://" + new File(tmp.getRoot(), "neu").getPath();
		FileTask.clearCache();
		FileTask.cacheCount = 0;
		assertEquals(false, FileTask.exists(folder));
		for (int i = 0; i < 300; i++) {
			FileTask.exists(folder + i);
		}
		assertEquals(true, FileTask.deleteFile(folder));
		assertEquals(true, FileTask.exists(folder));
	}
}
