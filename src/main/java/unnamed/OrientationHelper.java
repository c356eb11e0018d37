/*
 * Maps the app's orientation codes 0, 1 and 2 to the requested-orientation values for portrait,
 * landscape and sensor; any other code changes nothing.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class OrientationHelper {

	public static void setOrientation(MIDlet midlet, int orientation) {
		midlet.getRequestedOrientation();
		switch (orientation) {

		case 0: // portrait
			midlet.setRequestedOrientation(1);
			break;

		case 1: // landscape
			midlet.setRequestedOrientation(0);
			break;

		case 2: // follow the sensor
			midlet.setRequestedOrientation(4);
			break;

		default:
			break;
		}
	}
}
