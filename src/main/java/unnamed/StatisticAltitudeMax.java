/*
 * Tracks the highest altitude reported by the current-height statistic since the last reset and
 * publishes it, or 0 while none has been accepted. On a refresh where value still holds the
 * marker, the store is not empty and a target route with a last point exists, that point's
 * altitude seeds value and nothing is published.
 */
package unnamed;

public class StatisticAltitudeMax extends StatisticValue {
	private static String label  = GermanUiStrings.MaxAltitudeLabel;  //$NON-NLS-1$
	private static String unitText = GermanUiStrings.MaxAltitudeDescription; //$NON-NLS-1$
	public static int slot = -3000000;   

	private StatisticStore altitudeSource = null;
	private int altitudeIndex = -3000000;
	private int maxAltitude = -3000000;
	private int currentAltitude = -3000000;
	
	public StatisticAltitudeMax(int key) {
		super(key, label, unitText, "statistic_hohe_max.png"); //$NON-NLS-1$
		StatisticAltitudeMax.slot = key;
		this.altitudeIndex = HeightStatistic.currentHeight;
		this.altitudeSource = MovementManager.getInstance();
		if (StatisticAltitudeMax.slot < altitudeIndex) {
			Logger.logHint("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + label); //$NON-NLS-1$
		}
	}

	@Override
	public void refresh(LocationInfo li, int key){
		if(altitudeSource.isEmpty() == false && value == -3000000) {
			Track to = AppState.getInstance().getMapLayer().getTo();
			if((to != null) && to.lastPoint != null) {
				value = (int)to.lastPoint.getAltitude();
				return;
			}
		}
		
		this.currentAltitude = this.altitudeSource.getStatistic(this.altitudeIndex).getValue();
		// Readings below zero are never taken as the maximum, and an equal reading replaces the
		// stored one.
		if(this.altitudeSource.getStatistic(this.altitudeIndex).isAvailable() && ((maxAltitude <=currentAltitude) || (maxAltitude == -3000000)) && (currentAltitude >= 0)) {
			maxAltitude = currentAltitude;
		}
		// Before any accepted reading the published value is 0, not the marker.
		if(maxAltitude != -3000000) {
			this.value = maxAltitude;
		} else {
			this.value = 0;
		}
		this.publish();
	}
	
	@Override
	public void reset() {
		super.reset();
		maxAltitude = -3000000;
		currentAltitude = -3000000;
	}
}
