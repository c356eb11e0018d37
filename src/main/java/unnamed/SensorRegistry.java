package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class SensorRegistry {
    private SensorManager sensorManager;

    private Hashtable listeners = new Hashtable();

    private SensorRegistry() {
        sensorManager = (SensorManager) MIDlet.a().getSystemService(Context.SENSOR_SERVICE);
    }

    public static SensorRegistry getInstance() {
        return new SensorRegistry();
    }

    public void addListener(SensorValueListener listener) {
        SensorAdapter adapter = new SensorAdapter(this, listener);

        listeners.put(listener, adapter);

        sensorManager.registerListener(adapter, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
        SensorManager.SENSOR_DELAY_GAME);
    }

    public void removeListener(SensorValueListener listener) {
        SensorEventListener adapter = (SensorEventListener) listeners.get(listener);
        if (adapter != null) {
            sensorManager.unregisterListener(adapter);
        }
    }
}
