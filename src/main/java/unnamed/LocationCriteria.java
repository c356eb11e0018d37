package unnamed;

/**
 * What a dv provider is asked for: whether network costs are allowed, whether assistance data
 * (A-GPS) is to be fetched, whether altitude is needed and the preferred accuracy in metres.
 */
public class LocationCriteria {

	boolean costAllowed = true;
	boolean assistEnabled;
	boolean altitudeRequired;
	int preferredAccuracy;

	public void setCostAllowed(boolean costAllowed) {
		this.costAllowed = costAllowed;
	}

	public void setAssistEnabled(boolean assistEnabled) {
		this.assistEnabled = assistEnabled;
	}

	public void setAltitudeRequired(boolean altitudeRequired) {
		this.altitudeRequired = altitudeRequired;
	}

	public void setPreferredAccuracy(int preferredAccuracy) {
		this.preferredAccuracy = preferredAccuracy;
	}
}
