/*
 * Keeps the lowest non-negative altitude from the current-height statistic since the last reset
 * and publishes it, or 0 while none is known. On a refresh where value still holds the marker, the
 * store is not empty and a target route with an end point exists, that point's altitude seeds
 * value and the call returns without publishing.
 */
package unnamed;

public class StatisticAltitudeMin extends StatisticValue {
	private static String label  = GermanUiStrings.MinAltitudeLabel;  //$NON-NLS-1$
	private static String unitText = GermanUiStrings.MinAltitudeDescription; //$NON-NLS-1$

	public static int slot = -3000000;   

	private StatisticStore altitudeSource = null;
	private int altitudeIndex = -3000000;
	private int minAltitude = -3000000;
	private int currentAltitude = -3000000;
		
	public StatisticAltitudeMin(int key) {
		super(key, label, unitText, "statistic_hohe_min.png"); //$NON-NLS-1$
		StatisticAltitudeMin.slot = key;
		this.altitudeIndex = HeightStatistic.currentHeight;
		this.altitudeSource = MovementManager.getInstance();
		if (StatisticAltitudeMin.slot < altitudeIndex) {
			Logger.logHint("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + label); //$NON-NLS-1$
		}
	}

	@Override
	public void refresh(LocationInfo li, int key){
		if(altitudeSource.isEmpty() == false && value == -3000000) {
			Track to = AppState.getInstance().getMapLayer().getTo();
			if((to != null) && to.endPoint != null) {
				value = (int)to.endPoint.getAltitude();
				return;
			}
		}
	
		// The reading is only fetched when the height statistic reports itself available.
		if(this.altitudeSource.getStatistic(this.altitudeIndex).isAvailable()) {
			this.currentAltitude = this.altitudeSource.getStatistic(this.altitudeIndex).getValue();
			// Negative readings are skipped, so -5 never becomes the minimum; -3000000 in
			// minAltitude means no minimum yet.
			if(((minAltitude >=currentAltitude) || (minAltitude == -3000000)) && (currentAltitude >= 0)) {
				minAltitude = currentAltitude;
			}
		}
		if(minAltitude != -3000000) {
			this.value = minAltitude;
		} else {
			this.value = 0;
		}
		this.publish();
	}

	@Override
	public void reset() {
		super.reset();
		this.currentAltitude = -3000000;
		this.minAltitude = -3000000;
	}
}
