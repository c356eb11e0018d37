/*
 * Publishes the remaining part of the target route as its total length minus the index found for
 * the current position. Without a route the value is set to 0 and marked invalid, and nothing is
 * published.
 */
package unnamed;

public class StatisticDistanceToEnd extends StatisticValue {
	private static String label  = GermanUiStrings.TargetDistanceLabel;  //$NON-NLS-1$
	private static String unitText = GermanUiStrings.TargetDistanceDescription; //$NON-NLS-1$
	
	public static int slot = -3000000;   

	
	private Track route = null;
	private int lastIndex = -3000000;
	private int lastValue = -3000000;
	
	public StatisticDistanceToEnd(int key) {
		super(key, label, unitText, 1000, "statistic_distance_end.png"); //$NON-NLS-1$
		StatisticDistanceToEnd.slot = key;
	}

	@Override
	public void refresh(LocationInfo li, int key) {
		if(li != null) {
			refreshAt(li.getPosition(), key);
		}
	}
	
	@Override
	public void refreshAt(Coordinate coord, int key) {
		route = AppState.getInstance().getMapLayer().getTo();
		if(route == null) {
			valid = false;
			this.value = 0;
		} else {
			int length = (int)route.stats.getDistance();
			int i = route.stats.getPointIndex(coord);
			if(value != -3000000){
				// Example: length 5000 and index 1200 give 3800; a value still at the marker gives
				// 0 instead.
				this.value = (length - i);
			} else {
				this.value = 0;
			}
			valid = true;
			this.publish();
		}
	}
	
	@Override
	public void reset() {
		super.reset();
	}
}
