/*
 * Stores the filtered compass heading times 10 and formats it back as whole degrees.
 */
package unnamed;

public class StatisticHeading extends StatisticValue {
	private static String label  = GermanUiStrings.CourseAngleLabel;  //$NON-NLS-1$
	private static String unitText = GermanUiStrings.CourseAngleDescription; //$NON-NLS-1$

	public static int slot = -3000000;   
	
	public StatisticHeading(int key) {
		super(key, label, unitText, 10, "statistic_speed.png"); //$NON-NLS-1$
		StatisticHeading.slot = key;
		if (key < StatisticPace.slot) {
			Logger.logHint("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + label); //$NON-NLS-1$
		}
	}

	@Override
	public String format() {
		int degree = this.value / 10;
		// Example: value 3600 gives 360 and is shown as 0°; only one 360 is subtracted, and
		// negative values show the placeholder.
		return (degree >= 0) ? String.valueOf(((degree >= 360) ? degree - 360 : degree)) + "\u00b0" : "   --:--   "; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void refresh(LocationInfo li, int key) {
		this.value = CompassHeading.getFilteredHeading() * 10;
		this.publish();
	}
}
