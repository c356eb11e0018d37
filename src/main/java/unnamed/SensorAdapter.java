package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class SensorAdapter implements SensorEventListener {
    final SensorRegistry registry;

    final SensorValueListener listener;

    SensorAdapter(SensorRegistry registry, SensorValueListener listener) {
        this.registry = registry;
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        if (sensorEvent.values != null) {
            listener.onValue(sensorEvent.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
