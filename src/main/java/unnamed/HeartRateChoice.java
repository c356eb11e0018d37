package unnamed;

/**
 * A heart-rate sensor that can be picked from the device list.
 */
public interface HeartRateChoice {

	String getName();
}
