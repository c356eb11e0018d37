package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import fendelor.apps.navBrowser.NavBrowserTestRunner;

/**
 * The rules the map jobs rest on: tile paths and tile decoding from the map descriptor (map.mf),
 * the projections a descriptor names, and reading .pk packs, with bad headers refused.
 */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A map.mf of a 1000 x 1000 pixel map of 47-48 N, 11-12 E in 256 pixel tiles. */
	static String mapFile(int version, String more) {
		return "Version=" + version + "\nMapWidth=1000\nMapHeight=1000\nRefSection0=0,0,48.0,11.0,1000,0,48.0,12.0,1000,1000,47.0,12.0\n"
				+ "MapName=L1\nMapPrefix=map\nMapPath=tiles\nTiledColumns=4\nTiledRows=4\nTiledWidth=256\nTiledHeight=256\n" + more;
	}

	MapDescriptor map(String text) throws Exception {
		File file = new File(tmp.getRoot(), "m" + tmp.getRoot().list().length + "/map.mf");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return new MapDescriptor("file://" + file.getPath(), true);
	}

	static byte[] png(int color, int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void tilePathsAndTileEncodingFollowTheDescriptor() throws Exception {
		MapDescriptor flat = map(mapFile(3, ""));
		assertEquals(flat.mapPath + "tiles/map_3_1.npg", flat.getTileName(3, 1));
		MapDescriptor nested = map(mapFile(3, "TiledDelimiter=10\n"));
		assertEquals(nested.mapPath + "tiles/2_0/12_3/map_123_34.npg", nested.getTileName(123, 34));
		MapDescriptor online = map(mapFile(4, "Projection=OSM,10\nTileInfo=OSM,http://tiles.example/@Z/@X/@Y.png,10\n"));
		assertEquals("http://tiles.example/10/545/356.png", online.getDetails().getLocalPath(545, 356));
		assertTrue(online.isPaused());

		// from map format version 7 on, a tile's first four bytes are stored masked with the JPEG signature
		MapDescriptor masked = map(mapFile(7, "Projection=UTM,WGS84,9\n"));
		byte[] tile = png(Color.RED, 256);
		for (int i = 0; i < 4; i++) {
			tile[i] ^= BitmapUtil.jpegMagic[i];
		}
		new File(TrackSource.stripFilePrefix(masked.mapPath), "tiles").mkdirs();
		Files.write(new File(TrackSource.stripFilePrefix(masked.getTileName(0, 0))).toPath(), tile);
		BitmapImage image = BitmapUtil.decodeStream(PackFileDatabase.open(masked.getTileName(0, 0), masked.createLoader(null), 0));
		assertEquals(Color.RED, image.bitmap.getPixel(10, 10));
	}

	@Test
	public void projectionsMapAPointToItsPixelAndBack() throws Exception {
		String poly = "POLY,11,0.001,0,0,0,0,0,0,0, 48,0,-0.001,0,0,0,0,0,0, -11000,0,1000,0,0,0,0,0,0, 48000,-1000,0,0,0,0,0,0,0";
		// projection, top left latitude and longitude (the map spans one degree each way)
		String[][] maps = { { "", "48", "11" }, { "UTM,WGS84,9", "48", "11" }, { "GEO,0,0.001", "48", "11" }, { poly, "48", "11" }, { "CH1903", "47", "7" } };
		for (String[] m : maps) {
			double lat = Double.parseDouble(m[1]), lon = Double.parseDouble(m[2]);
			MapDescriptor map = map(mapFile(m[0].isEmpty() ? 3 : 4, m[0].isEmpty() ? "" : "Projection=" + m[0] + "\n").replace("48.0,11.0,1000,0,48.0,12.0,1000,1000,47.0,12.0",
					lat + "," + lon + ",1000,0," + lat + "," + (lon + 1) + ",1000,1000," + (lat - 1) + "," + (lon + 1)));
			assertArrayEquals(m[0], new int[] { 1000, 1000 }, map.toXyPoint(new Coordinate(lat - 1, lon + 1, 0)));
			Coordinate middle = map.getCoordinate(500, 250);
			assertEquals(m[0], lat - 0.25, middle.getLatitude(), 0.02);
			assertEquals(m[0], lon + 0.5, middle.getLongitude(), 0.02);
			int[] back = map.toXyPoint(middle);
			assertEquals(m[0], 500, back[0], 1);
			assertEquals(m[0], 250, back[1], 1);
		}
		MapDescriptor osm = map(mapFile(4, "Projection=OSM,10\n"));
		int[] munich = osm.toXyPoint(new Coordinate(48.137, 11.575, 0));
		assertArrayEquals(new int[] { 139501, 90976 }, munich);
		assertEquals(48.137, osm.getCoordinate(munich[0], munich[1]).getLatitude(), 0.001);
	}

	/** A pack: int count, (node hash, table offset) pairs, node tables of (name hash, offset, size), entries. */
	static byte[] pack(Map<String, Map<String, byte[]>> nodes) throws Exception {
		TreeMap<Integer, Map<String, byte[]>> byHash = new TreeMap<>();
		nodes.forEach((node, entries) -> byHash.put(node.hashCode(), entries));
		ByteArrayOutputStream tables = new ByteArrayOutputStream(), data = new ByteArrayOutputStream();
		DataOutputStream t = new DataOutputStream(tables);
		int headerSize = 4 + 8 * nodes.size(), tablesSize = 0;
		for (Map<String, byte[]> entries : byHash.values()) {
			tablesSize += 4 + 12 * entries.size();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		o.writeInt(nodes.size());
		for (Map.Entry<Integer, Map<String, byte[]>> node : byHash.entrySet()) {
			o.writeInt(node.getKey());
			o.writeInt(headerSize + t.size());
			TreeMap<Integer, byte[]> sorted = new TreeMap<>();
			node.getValue().forEach((name, bytes) -> sorted.put(name.hashCode(), bytes));
			t.writeInt(sorted.size());
			for (Map.Entry<Integer, byte[]> entry : sorted.entrySet()) {
				t.writeInt(entry.getKey());
				t.writeInt(tablesSize + data.size());
				t.writeInt(entry.getValue().length);
				data.write(entry.getValue());
			}
		}
		o.write(tables.toByteArray());
		o.write(data.toByteArray());
		return out.toByteArray();
	}

	static byte[] read(String uri) {
		PackEntryStream in = PackFileDatabase.open(uri, null, 2);
		if (in == null) {
			return null;
		}
		try {
			return in.readAll();
		} finally {
			in.close();
		}
	}

	@Test
	public void packEntriesAreFoundThroughTheIndexAndBadHeadersRefused() throws Exception {
		Map<String, Map<String, byte[]>> nodes = new TreeMap<>();
		nodes.put(".pk", new TreeMap<>(Map.of("map_0_0.npg", "tile 0 0".getBytes(), "map_1_0.npg", "tile 1 0".getBytes())));
		nodes.put(".pk/0_0", new TreeMap<>(Map.of("map_5_7.npg", "tile 5 7".getBytes())));
		File pk = tmp.newFile("tiles.pk");
		Files.write(pk.toPath(), pack(nodes));
		// forwards, backwards and between the nodes' tables
		for (String name : Arrays.asList("map_1_0.npg", "0_0/map_5_7.npg", "map_0_0.npg", "map_1_0.npg", "0_0/map_5_7.npg")) {
			assertEquals(name, "tile " + name.replaceAll(".*map_(\\d+)_(\\d+).npg", "$1 $2"), new String(read("file://" + pk.getPath() + "/" + name)));
		}
		assertNull(read("file://" + pk.getPath() + "/map_9_9.npg"));

		File bad = tmp.newFile("bad.pk");
		Files.write(bad.toPath(), new byte[] { 0, 1, 0, 0, 0, 0, 0, 0 });
		long start = System.currentTimeMillis();
		assertNull(read("file://" + bad.getPath() + "/map_0_0.npg"));
		assertNull(read("file://" + bad.getPath() + "/map_0_0.npg"));
		assertTrue("the refused pack is given free at once", System.currentTimeMillis() - start < 2000);

		try {
			map(mapFile(3, "").replaceAll("RefSection0=.*\n", ""));
			fail("a map without reference sections is refused");
		}
		catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("No Reference Section found!"));
		}
	}

	@Test
	public void heightsReachTheTilesLastColumnAndAMissingTileGivesNone() throws Exception {
		MapDescriptor map = map(mapFile(3, ""));
		// a height tile of 257 x 257 values (high byte first), each four times its column
		ByteArrayOutputStream tile = new ByteArrayOutputStream();
		for (int i = 0; i < 257 * 257; i++) {
			tile.write(i % 257 * 4 >> 8);
			tile.write(i % 257 * 4);
		}
		File file = new File(map.getTileName(0, 0).substring("file://".length()));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), tile.toByteArray());
		TileElevationLoader heights = new TileElevationLoader(map);
		// the tile's last column: its height, and the span to its neighbours in the 257th column
		assertArrayEquals(new int[] { 1020, 4 }, heights.heightRange(map.getCoordinate(255, 10)));
		// the next tile is missing: no height, also when asked again
		assertNull(heights.heightRange(map.getCoordinate(300, 10)));
		assertNull(heights.heightRange(map.getCoordinate(300, 10)));
	}

	@Test
	public void aCentredMapLabelIsPlacedByTheWidthItIsDrawnWith() {
		float[] drawn = new float[2];
		CanvasPainter painter = new CanvasPainter(new android.graphics.Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, android.graphics.Paint paint) {
				drawn[0] = x;
				drawn[1] = paint.measureText(text);
			}
		}, 200, 100);
		painter.setFont(new Font(android.graphics.Typeface.DEFAULT, 10, false));
		// the map's distance label, centred (anchor 3) on its point in text size 25
		painter.drawTextWithAnchor("40.3 km 326\u00B0", 25, 100, 50, 0, 3);
		assertEquals(-drawn[1] / 2, drawn[0], 1);
	}

	@Test
	public void pointsOffTheMapsCornerAndInTheSouthAreProjectedOnTheirOwnSide() throws Exception {
		// a GEO map (0.001 degrees a pixel): a point north-west of its top left corner lies before it
		MapDescriptor geo = map(mapFile(4, "Projection=GEO,0,0.001\n"));
		assertArrayEquals(new int[] { -100, -200 }, geo.toXyPoint(new Coordinate(48.2, 10.9, 0)));
		// OSM: 75 S lies as far below the equator (pixel row 131072 at zoom 10) as 75 N above it
		MapDescriptor osm = map(mapFile(4, "Projection=OSM,10\n"));
		int north = osm.toXyPoint(new Coordinate(75, 11, 0))[1], south = osm.toXyPoint(new Coordinate(-75, 11, 0))[1];
		assertEquals(2 * 131072, north + south, 1);
		// the grid reference of a point in the south
		assertEquals("56H  LH 34436 50816", new Coordinate(-33.87, 151.21, 0).formatAs(7));
	}
}
