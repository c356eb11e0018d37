package unnamed;

/**
 * The device's orientation: compass azimuth in degrees, whether it is magnetic, pitch and roll.
 * getInstance gives the latest reading of the orientation sensor.
 */
public class SensorConfig implements SensorValueListener {

	private static SensorConfig current;

	private float azimuth;
	private final boolean magnetic;
	private final float pitch;
	private final float roll;

	public SensorConfig(float azimuth, boolean magnetic, float pitch, float roll) {
		this.azimuth = azimuth;
		this.magnetic = magnetic;
		this.pitch = pitch;
		this.roll = roll;
	}

	/**
	 * The first call registers for the orientation sensor; until it has sent a value there is no
	 * orientation and this throws.
	 */
	public static synchronized SensorConfig getInstance() {
		if (current == null) {
			current = new SensorConfig(Float.NaN, true, 0, 0);
			SensorRegistry.getInstance().addListener(current);
		}
		if (Float.isNaN(current.azimuth)) {
			throw new IllegalStateException("No orientation yet");
		}
		return current;
	}

	public boolean isUsable() {
		return magnetic;
	}

	public float getValue() {
		return azimuth;
	}

	@Override
	public void onValue(float value) {
		azimuth = value;
	}
}
