/*
 * Publishes the total length of the target route on every refresh; without a route the value
 * becomes the -3000000 marker and is flagged invalid.
 */
package unnamed;

public class StatisticDistance extends StatisticValue {
	private static String label  = GermanUiStrings.TourLengthLabel;  //$NON-NLS-1$
	private static String unitText = GermanUiStrings.TourLengthDescription; //$NON-NLS-1$

	public static int slot = -3000000;   

	
	public StatisticDistance(int key) {
		super(key, label, unitText, 1000, "statistic_distance.png"); //$NON-NLS-1$
		StatisticDistance.slot = key;
	}

	@Override
	public void refresh(LocationInfo li, int key){
		Track route = AppState.getInstance().getMapLayer().getTo();
		if(route == null) {
			valid = false;
			this.value = -3000000;
		} else {
			valid = true;
			this.value = (int)route.stats.getDistance();
		}
	    this.publish();
	}
}
