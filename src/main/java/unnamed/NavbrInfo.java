package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Random;

/**
 * Class that writes the navbr.info file to the system
 */
public class NavbrInfo {

	/** The device identifier bytes. */
	private static byte[] deviceId;

	/**
	 * Constructor
	 */
	private NavbrInfo() {
		// The instance constructor sets the static field, so each new object refreshes the id
		// bytes.
		this.deviceId = ByteUtil.getStoredKey();
	}

	private String[] propertyNames = { "microedition.platform" };

	/**
	 * Generate random identifier for the device
	 */
	public static void generateDeviceId() {
		Random random = new Random();
		int deviceId = random.nextInt();
		PropertyManager.getInstance().setValue("id653", Integer.toString(deviceId));
	}
	
	/**
	 * Read the respective device ID
	 * @return
	 */
	public static int getDeviceId() {
		int deviceId = PropertyManager.getInstance().getInt("id653");
		// 0 counts as unset, so one is generated and read back; a random 0 would be generated
		// again on the next call.
		if (deviceId == 0) {
			generateDeviceId();
			deviceId = PropertyManager.getInstance().getInt("id653");
		}
		return deviceId;
	}

	/**
	 * Reads the contents of the patch.txt resource into a buffer.
	 * 
	 * @return the contents of the resource.
	 */
	public static String readPatch() {
		String out = "";
		Object temp = new Object();

		// Any Object's class is enough to find a resource at the root of the jar.
		InputStream is = temp.getClass().getResourceAsStream(
				"/patch.txt");
		// A missing or unreadable resource gives an empty string; only the first line is read.
		if (is == null) {
			return out;
		}

		try {
			LineReader lr = new LineReader(is);
			out = lr.readLine();
			lr.close();
		} catch (Exception e) {
			return "";
		}
		return out;
	}
	
	

	/**
	 * Writes all non-volatile technical parameters to a stream (linewise)
	 * 
	 * @param con
	 *            The writer to be used
	 * @param lineDelimiter
	 *            The delimiter to separate lines that were written earlier.
	 */
	final void writeProperties(OutputStreamWriter con, String lineDelimiter) {
		try {
			con.write("deviceid");
			con.write("=");
			// Hex of the hardware id, for example bytes 0x0A 0xFF give "0aff", depending on
			// StringUtils.
			con.write(StringUtils.bytesToHex(deviceId));
			con.write(lineDelimiter);

			con.write("restriction_max_map_width");
			con.write("=");
			// 0 is written for both size limits.
			con.write("0");
			con.write(lineDelimiter);
			
			con.write("restriction_max_map_height");
			con.write("=");
			con.write("0");
			con.write(lineDelimiter);

			con.write("applicationid");
			con.write("=");
			con.write(readPatch());
			con.write(lineDelimiter);

			con.write(VersionInfo.buildVersionParams(lineDelimiter));

			for (int i = 0; i < propertyNames.length; i++) {
				String name = propertyNames[i];
				con.write(name + "=" + PlatformUtil.getSystemProperty(name)
						+ lineDelimiter);
			}
		} catch (Exception e) {
			// Passes on checked exceptions without declaring them.
			throw rethrow(e);
		}
	}
	
	/**
	 * Build complete navbr.info string 
	 * @return
	 */
	public static String buildInfo(String lineDelimiter) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		OutputStreamWriter con = new OutputStreamWriter(baos);
		new NavbrInfo().writeProperties(con, lineDelimiter);

		con.flush();
		// Flushed before it is read, otherwise buffered characters would be missing.
		return new String(baos.toByteArray());
	}

	/**
	 * Writes the navbr.info file
	 * 
	 * @throws FormattedException
	 */
	public void writeInfoFile() throws IOException, FormattedException { 

		String appPath = AppState.getInstance().readText("app");

		String fileName = appPath + "navbr.info";
		// Mode 3 is passed on to FileTask; the file is named "navbr.info" in the app path.
		new NavbrInfoWriteTask(this,fileName, 3).execute();
	}

	/**
	 * Write the navbr.info file
	 * @throws IOException
	 * @throws FormattedException
	 */
	public static void writeNavbrInfo() throws IOException, FormattedException {
		new NavbrInfo().writeInfoFile();
	}

	/**
	 * Rethrows the given exception unchanged, without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
