/*
 * Closed set of travel modes. The private constructor makes FOOT, BICYCLE and CAR, listed in ALL,
 * the only instances, so == comparison works; toString returns the label.
 */
package unnamed;

public class TravelMode {
	public static final TravelMode FOOT = new TravelMode(GermanUiStrings.HikingLabel);
	public static final TravelMode BICYCLE = new TravelMode(GermanUiStrings.BikeLabel);
	public static final TravelMode CAR = new TravelMode(GermanUiStrings.AutoLabel);

	public static final TravelMode[] ALL = { FOOT, BICYCLE, CAR };

	private String label;

	private TravelMode(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
