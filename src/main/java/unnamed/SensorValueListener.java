package unnamed;

public interface SensorValueListener {
    void onValue(float value);

}
