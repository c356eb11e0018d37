/*
 * Keeps static sensor state for the app: startListening stores the listener, then registers one
 * shared OrientationSensorListener for both the accelerometer and the magnetic field sensor at
 * game rate, and stores midlet.h_() as displayRotation. The shared listener overwrites
 * displayRotation on each accelerometer event and forwards the remapped values to the stored
 * listener. stopListening unregisters it, and hasSensors reports whether any accelerometer exists.
 */
package unnamed;

import java.util.List;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import javax.microedition.midlet.MIDlet;

/**
 * access to the orientation sensors
 */
public class OrientationSensors {
    private static SensorManager sensorManager;
    private static Sensor accelerometer;
    private static Sensor magnetometer;
    /**
     * Null until hasSensors first runs; afterwards it caches the answer, so later calls skip the
     * sensor lookup.
     */
    private static Boolean sensorsAvailable;
    private static float filterFactor = .2f;
    private static int sampleDelay = 1000;
    static int displayRotation = 0;
    /**
     * True only when both registerListener calls in startListening succeeded; cleared by
     * stopListening.
     */
    private static boolean registered = false;
    static OrientationListener orientationListener;
    private static SensorEventListener sensorEventListener = new OrientationSensorListener(); 

    
    public static int getDisplayRotation() {
        return displayRotation;
    }

    public static void stopListening() {
        registered = false;
        // Any exception while unregistering is swallowed, so stopping does not throw; registered
        // is already false by then.
        try {
            if (sensorManager != null && sensorEventListener != null) {
                sensorManager.unregisterListener( sensorEventListener );
            }
        } catch (Exception exception) {

        }
    }

    public static boolean hasSensors() {
        if (sensorsAvailable == null) {
            // Without a context the answer is cached as false, so a later call made once a context
            // exists still returns false.
            Context context = MIDlet.a();
            if( context != null ) {
                sensorManager = (SensorManager)context.getSystemService( Context.SENSOR_SERVICE );
                List lsit = sensorManager.getSensorList( Sensor.TYPE_ACCELEROMETER );
                boolean available = lsit.size() > 0;
                sensorsAvailable = new Boolean( available );
            }
            else
                sensorsAvailable = Boolean.FALSE;
        }
        return sensorsAvailable.booleanValue();
    }

    public static void startListening(OrientationListener listener) {
        Context context = MIDlet.a();
        // Set before registration, so an event that arrives at once finds the listener.
        orientationListener = listener;
        sensorManager = (SensorManager)context.getSystemService( Context.SENSOR_SERVICE );
        accelerometer = sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
        registered = sensorManager.registerListener( sensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_GAME );
        magnetometer = sensorManager.getDefaultSensor( Sensor.TYPE_MAGNETIC_FIELD );
        registered = (registered && sensorManager.registerListener( sensorEventListener,
                                                                    magnetometer,
                                                                    SensorManager.SENSOR_DELAY_GAME ));
        MIDlet midlet = (MIDlet)MIDlet.a();
        displayRotation = midlet.h_();
    }

}
