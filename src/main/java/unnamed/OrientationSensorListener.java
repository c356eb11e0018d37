/*
 * Turns accelerometer events into x, y, z values that follow the current screen orientation and
 * passes them to the listener stored in OrientationSensors. Each event first refreshes
 * OrientationSensors.displayRotation from ScreenManager's display, then remaps the first two axes
 * by that rotation; z passes through unchanged. Events from other sensor types, and events while
 * no ScreenManager instance or display exists, are ignored.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Display;
import android.view.Surface;

/**
 * Accelerometer listener that reports the values corrected by the display rotation
 */
final class OrientationSensorListener implements SensorEventListener {
    private float rotatedX = 0, rotatedY = 0, rotatedZ = 0;

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType() && ScreenManager.instance != null) {
            Display display = ScreenManager.instance.display;
            if (display == null) {
                return;
            }
            // Correct events vs. display rotation (screen orientation)
            if (display != null) 
                OrientationSensors.displayRotation = display.getRotation();
            // The axes are turned to match the screen: under ROTATION_90 raw values (3, 4, 9.8)
            // become x = -4, y = 3, z = 9.8. An unknown rotation reports the previous event's
            // values again.
            switch (OrientationSensors.displayRotation) {
            case Surface.ROTATION_0:
                rotatedX = event.values[0];
                rotatedY = event.values[1];
                rotatedZ = event.values[2];
                break;
            case Surface.ROTATION_90:
                rotatedY = event.values[0];
                rotatedX = -event.values[1];
                rotatedZ = event.values[2];
                break;
            case Surface.ROTATION_180:
                rotatedX = -event.values[0];
                rotatedY = -event.values[1];
                rotatedZ = event.values[2];
                break;
            case Surface.ROTATION_270:
                rotatedY = -event.values[0];
                rotatedX = event.values[1];
                rotatedZ = event.values[2];
                break;
            default:
                break;
            }
            // OrientationSensors.startListening must have stored the listener before events
            // arrive.
            OrientationSensors.orientationListener.onOrientationChanged(rotatedX, rotatedY, rotatedZ);
        }
    }
}
