package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowserTestRunner;

/** The NMEA parsing rules of the external GPS receivers, through the app's parser. */
@RunWith(NavBrowserTestRunner.class)
public class GpsRulesTest {

	@Test
	public void checksumDecidesWhetherASentenceCounts() {
		NmeaReader parser = new NmeaReader();
		assertPosition(48.1173, 11.5167, parser.parseBatch(new String[] { nmea("GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,") }));
		String wrong = nmea("GPGGA,123520,4900.000,N,01200.000,E,1,08,0.9,545.4,M,46.9,M,,").replace("*", "*0");
		assertPosition(48.1173, 11.5167, parser.parseBatch(new String[] { wrong }));
		assertPosition(49.1667, 12.1667, parser.parseBatch(new String[] { "$GPGGA,123521,4910.000,N,01210.000,E,1,08,1.2,545.4,M,46.9,M,,*4a" }));
		assertPosition(49.3333, 12.3333, parser.parseBatch(new String[] { "$GPGGA,123522,4920.000,N,01220.000,E,1,08,0.9,545.4,M,46.9,M,," }));
	}

	@Test
	public void hemispheresSignTheCoordinates() {
		NmeaReader parser = new NmeaReader();
		assertPosition(-33.85, -70.675, parser.parseBatch(new String[] { nmea("GPGGA,123519,3351.000,S,07040.500,W,1,08,0.9,545.4,M,46.9,M,,") }));
		assertPosition(33.9, 70.7, parser.parseBatch(new String[] { nmea("GPRMC,123520,A,3354.000,N,07042.000,E,022.4,084.4,230394,003.1,W") }));
		// a letter that names no hemisphere drops the sentence
		assertPosition(33.9, 70.7, parser.parseBatch(new String[] { nmea("GPGGA,123521,3300.000,X,07000.000,W,1,08,0.9,545.4,M,46.9,M,,") }));
	}

	@Test
	public void emptyFieldsKeepTheLastValues() {
		NmeaReader parser = new NmeaReader();
		parser.parseBatch(new String[] { nmea("GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,"),
				nmea("GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W") });
		GpsFix fix = parser.parseBatch(new String[] { nmea("GPGGA,123520,,,,,0,,,,M,,M,,"), nmea("GPRMC,123520,V,,,,,,,230394,,") });
		assertPosition(48.1173, 11.5167, fix);
		assertEquals(545.4, fix.getPosition().getAltitude(), 0.01);
		assertEquals(8, fix.getSatellites());
		assertEquals(22.4 * 0.5144, fix.getSpeed(), 0.01);
		assertEquals(84.4, fix.getCourse(), 0.01);
	}

	@Test
	public void bluetoothAddressWithChannelOpensTheSerialPortService() throws Exception {
		// the URL a receiver falls back to when its services can't be searched
		assertTrue(ConnectionFactory.openConnection("btspp://001122AABBCC:1") instanceof BluetoothConnection);
	}

	static void assertPosition(double latitude, double longitude, GpsFix fix) {
		assertEquals(fix.toString(), latitude, fix.getPosition().getLatitude(), 0.0001);
		assertEquals(fix.toString(), longitude, fix.getPosition().getLongitude(), 0.0001);
	}

	/** The sentence with its $, checksum and line end. */
	static String nmea(String body) {
		int sum = 0;
		for (char c : body.toCharArray()) {
			sum ^= c;
		}
		return String.format("$%s*%02X\r\n", body, sum);
	}
}
