package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the map and tile server (MapLoader2 mirrors its folder tree in the app's "net"
 * folder), which can't be had: it serves the files of its folder by path (properties4.mf,
 * 256/maps/[map]/atlas.mf, [map]/[level]/map.mf, tiles map_x_y.npg, .pk packs, locationdb/...),
 * byte ranges included, and computes what the folder does not hold: "@files" (header line, then
 * the map.mf and atlas.mf files below that folder), properties4.mf (version and the maps of
 * 256/maps with their reference sections) and index.mf (the folder's files as download items).
 */
class MapService implements HttpHandler {
	private final File root;

	MapService(File root) {
		this.root = root;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String rel = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
		File file = new File(root, rel);
		if (Arrays.asList(rel.split("/")).contains("..")) {
			StandInServer.reply(ex, 403, "text/plain", "");
		} else if (file.isFile()) {
			sendFile(ex, Files.readAllBytes(file.toPath()));
		} else if (file.getName().equals("@files") && file.getParentFile().isDirectory()) {
			StandInServer.reply(ex, 200, "text/plain", files(file.getParentFile()));
		} else if (rel.equals("properties4.mf")) {
			StandInServer.reply(ex, 200, "text/plain", properties());
		} else if (file.getName().equals("index.mf") && file.getParentFile().isDirectory()) {
			StandInServer.reply(ex, 200, "text/plain", index(file.getParentFile()));
		} else {
			StandInServer.reply(ex, 404, "text/plain", "");
		}
	}

	/** The whole file, or the part a "Range: bytes=a-b" header asks for. */
	private static void sendFile(HttpExchange ex, byte[] data) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=") || data.length == 0) {
			StandInServer.reply(ex, 200, "application/octet-stream", data);
			return;
		}
		String[] r = range.substring(6).split("-", 2);
		int from = Integer.parseInt(r[0].trim());
		int to = r[1].trim().isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(r[1].trim()), data.length - 1);
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		StandInServer.reply(ex, 206, "application/octet-stream", Arrays.copyOfRange(data, from, to + 1));
	}

	private static String files(File dir) throws IOException {
		try (Stream<Path> walk = Files.walk(dir.toPath())) {
			List<String> found = walk.filter(p -> p.endsWith("map.mf") || p.endsWith("atlas.mf"))
					.map(p -> "/" + dir.toPath().relativize(p).toString().replace(File.separatorChar, '/'))
					.sorted().collect(Collectors.toList());
			return "@files " + found.size() + "\n" + String.join("\n", found) + "\n";
		}
	}

	/** Newest change below the folder in seconds, so the version grows when the maps change. */
	int version() throws IOException {
		try (Stream<Path> walk = Files.walk(root.toPath())) {
			return (int) (walk.mapToLong(p -> p.toFile().lastModified()).max().orElse(0) / 1000);
		}
	}

	private String properties() throws IOException {
		StringBuilder out = new StringBuilder("version=" + version() + "\n");
		File[] maps = new File(root, "256/maps").listFiles(d -> new File(d, "atlas.mf").isFile());
		maps = maps == null ? new File[0] : maps;
		Arrays.sort(maps);
		for (int i = 0; i < maps.length; i++) {
			Map<String, String> atlas = StandInServer.settings(new File(maps[i], "atlas.mf"));
			out.append("map_name" + i + "=" + atlas.getOrDefault("MapNickName", maps[i].getName()) + ";" + maps[i].getName() + "\n");
			out.append("map_version" + i + "=" + atlas.getOrDefault("Version", "0") + "\n");
			int j = 0;
			for (int k = 0; atlas.containsKey("mapName" + k) && j < 20; k++) {
				Map<String, String> map = StandInServer.settings(new File(maps[i], atlas.get("mapName" + k) + "/map.mf"));
				if (map.containsKey("RefPointTopLeftLat")) {
					String w = map.get("MapWidth"), h = map.get("MapHeight");
					out.append("map_refsection" + i + "_" + j++ + "=0,0," + map.get("RefPointTopLeftLat") + "," + map.get("RefPointTopLeftLon")
							+ "," + w + ",0," + map.get("RefPointTopRightLat") + "," + map.get("RefPointTopRightLon")
							+ "," + w + "," + h + "," + map.get("RefPointBottomRightLat") + "," + map.get("RefPointBottomRightLon") + "\n");
				}
				for (int s = 0; map.containsKey("RefSection" + s) && j < 20; s++) {
					out.append("map_refsection" + i + "_" + j++ + "=" + map.get("RefSection" + s) + "\n");
				}
			}
		}
		return out.toString();
	}

	private static String index(File dir) {
		File[] files = dir.listFiles(f -> f.isFile() && !f.getName().equals("index.mf"));
		Arrays.sort(files);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			out.append("item" + i + ".name=" + (name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name) + "\n");
			out.append("item" + i + ".desc=" + (files[i].length() + 1023) / 1024 + " KB\n");
			out.append("item" + i + ".url=" + name + "\n");
		}
		return out.toString();
	}
}
