package unnamed;

/**
 * The coordinates of a LocationFix with their accuracy: horizontal and vertical accuracy in
 * metres, NaN where the fix does not say.
 */
public class RawPosition extends Point3D {

	private final float horizontalAccuracy;
	private final float verticalAccuracy;

	public RawPosition(double latitude, double longitude, float altitude, float horizontalAccuracy, float verticalAccuracy) {
		super((float) latitude, (float) longitude, altitude);
		this.horizontalAccuracy = horizontalAccuracy;
		this.verticalAccuracy = verticalAccuracy;
	}

	public float getHorizontalAccuracy() {
		return horizontalAccuracy;
	}

	public float getVerticalAccuracy() {
		return verticalAccuracy;
	}
}
