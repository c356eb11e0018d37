package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;

/**
 * The built-in FTP server: started from the help menu, a plain socket client on
 * 127.0.0.1 runs a session on the port the dialog names, and the back button stops it; the error
 * replies of the project's own server classes.
 */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FtpJobsTest {

	@Test
	public void serverFromTheHelpMenuServesASessionAndFreesItsPortOnBack() throws Exception {
		TestApp.firstRun();
		File tracks = new File(TestApp.storage(), "navbr/tracks");
		tracks.mkdirs();
		Files.write(new File(tracks, "tour.gpx").toPath(), "<gpx/>".getBytes());
		TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
		TestApp.tap("Hilfe");
		TestApp.tap("PC Verbindung über FTP");
		String url = TestApp.screenTexts().stream().filter(t -> t.startsWith("ftp://")).findFirst().get();
		int port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
		assertEquals(1521, port);

		try (Client ftp = new Client(port)) {
			ftp.send("USER anonymous", "331");
			ftp.send("PASS me@example.org", "230");
			assertTrue(ftp.transfer("LIST", null).contains(" tracks\r\n"));
			ftp.send("CWD tracks", "200 Directory changed to /tracks");
			assertEquals("<gpx/>", ftp.transfer("RETR tour.gpx", null));
			ftp.transfer("STOR up.gpx", "<gpx>up</gpx>");
			assertEquals("<gpx>up</gpx>", new String(Files.readAllBytes(new File(tracks, "up.gpx").toPath())));
			assertEquals("250 Requested file action okay, completed. Generated file: /tracks/ftp.dat", ftp.transfer("STOU", "stou").split("\r\n")[2]);
			assertEquals("stou", new String(Files.readAllBytes(new File(tracks, "ftp.dat").toPath())));
			ftp.send("MKD neu", "250");
			assertTrue(new File(tracks, "neu").isDirectory());
			ftp.send("RMD neu", "250");
			ftp.send("RNFR up.gpx", "350");
			ftp.send("RNTO moved.gpx", "250");
			ftp.send("DELE moved.gpx", "250");
			assertFalse(new File(tracks, "neu").exists() || new File(tracks, "up.gpx").exists() || new File(tracks, "moved.gpx").exists());
			ftp.send("QUIT", "221");
		}

		TestApp.tap("Zurück");
		assertTrue(TestApp.mapScreen() != null);
		new ServerSocket(port).close();
	}

	@Test
	public void errorRepliesOfTheServer() throws Exception {
		File root = Files.createTempDirectory("ftp").toFile();
		ConnectionListener2 server = new ConnectionListener2();
		server.start2(new FtpConfig(1521, new TrackSource(root.getPath(), false).toUrl(), ""));
		try (Client ftp = new Client(1521)) {
			ftp.send("FOO bar", "500 Syntax error, command FOO unrecognized");
			ftp.send("RETR nix.txt", "550 File nix.txt unavailable");
			ftp.send("RETR", "501 Syntax error in parameters or arguments");
			ftp.send("CWD nix", "431 No such directory");
			ftp.send("RNTO b.txt", "503 Bad sequence of commands");
			ftp.send("DELE nix.txt", "450 Requested file action not taken");
		} finally {
			server.stop2();
		}
	}

	/** A plain FTP client on 127.0.0.1: control connection and passive data connections. */
	static class Client implements AutoCloseable {
		final Socket control;
		final BufferedReader in;
		final Writer out;

		Client(int port) throws Exception {
			Socket socket = null;
			for (int i = 0; socket == null; i++) {
				try {
					socket = new Socket("127.0.0.1", port);
				} catch (IOException e) {
					if (i > 50) {
						throw e;
					}
					Thread.sleep(100);
				}
			}
			control = socket;
			control.setSoTimeout(10000);
			in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
			out = new OutputStreamWriter(control.getOutputStream(), StandardCharsets.UTF_8);
			assertTrue(reply().startsWith("220"));
		}

		/** The reply's last line ("code text"). */
		String reply() throws IOException {
			String line = in.readLine();
			while (line.length() < 4 || line.charAt(3) != ' ') {
				line = in.readLine();
			}
			return line;
		}

		String send(String command, String expected) throws IOException {
			out.write(command + "\r\n");
			out.flush();
			String reply = reply();
			assertTrue(command + ": " + reply, reply.startsWith(expected));
			return reply;
		}

		/**
		 * Runs a data command over a passive connection to 127.0.0.1, uploading upload if given;
		 * gives what came down, or the replies for an upload.
		 */
		String transfer(String command, String upload) throws IOException {
			String pasv = send("PASV", "227");
			String[] hostPort = pasv.substring(pasv.indexOf('(') + 1, pasv.indexOf(')')).split(",");
			assertEquals("127,0,0,1", String.join(",", hostPort[0], hostPort[1], hostPort[2], hostPort[3]));
			try (Socket data = new Socket("127.0.0.1", Integer.parseInt(hostPort[4]) * 256 + Integer.parseInt(hostPort[5]))) {
				String replies = send(command, "150");
				if (upload != null) {
					OutputStream up = data.getOutputStream();
					up.write(upload.getBytes(StandardCharsets.UTF_8));
					data.shutdownOutput();
					replies += "\r\n" + reply();
					return command.equals("STOU") ? replies + "\r\n" + reply() : replies;
				}
				String down = new String(data.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				assertTrue(reply().startsWith("226"));
				return down;
			}
		}

		@Override
		public void close() throws IOException {
			control.close();
		}
	}

	@Test
	public void anUploadResumedAfterRestKeepsThePartUploadedBefore() throws Exception {
		File root = Files.createTempDirectory("ftp").toFile();
		Files.write(new File(root, "part.gpx").toPath(), "<gpx>".getBytes());
		ConnectionListener2 server = new ConnectionListener2();
		server.start2(new FtpConfig(1521, new TrackSource(root.getPath(), false).toUrl(), ""));
		try (Client ftp = new Client(1521)) {
			String pasv = ftp.send("PASV", "227");
			String[] hostPort = pasv.substring(pasv.indexOf('(') + 1, pasv.indexOf(')')).split(",");
			try (Socket data = new Socket("127.0.0.1", Integer.parseInt(hostPort[4]) * 256 + Integer.parseInt(hostPort[5]))) {
				ftp.send("REST 5", "350");
				ftp.send("STOR part.gpx", "150");
				data.getOutputStream().write("up</gpx>".getBytes());
				data.shutdownOutput();
				assertTrue(ftp.reply().startsWith("226"));
			}
		} finally {
			server.stop2();
		}
		assertEquals("<gpx>up</gpx>", new String(Files.readAllBytes(new File(root, "part.gpx").toPath())));
	}
}
