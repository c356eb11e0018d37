/*
 * Keeps the previous fix and measures the step from it on each new one. Steps accepted by the
 * noise filter are dropped with valid left true; steps accepted by the jump filter are dropped and
 * mark the value invalid. Other steps set the value from the route or add to the sum, and the new
 * fix then becomes the reference. Key 4 bypasses both filters.
 */
package unnamed;

/**
 * Zählt die zurückgelegte Entfernung. Der erste Fix dient als Referenzpunkt.
 * Ist eine Route aktiv, wird die Position auf der Route übernommen, sonst
 * werden die Abstände zwischen den Fixes aufsummiert.
 */
public class StatisticDistanceStart extends StatisticValue {	
	private static String label  = GermanUiStrings.DistanceKmLabel;  //$NON-NLS-1$
	private static String unitText = GermanUiStrings.DistanceDescription; //$NON-NLS-1$
	
	public static int slot = -3000000;   

	
	private Coordinate startPoint = null;
	private Coordinate currentPoint = null;
	private int distanceFromStart = -3000000;
	private Track route = null;
	private StatisticFilter noiseFilter = null;
	private StatisticFilter jumpFilter = null;
	
	public StatisticDistanceStart(int key) {
		super(key, label, unitText, 1000, "statistic_distance_start.png"); //$NON-NLS-1$
		StatisticDistanceStart.slot = key;
		noiseFilter = new ModeFilter(10, 1);
		jumpFilter = new CadenceFilter();
		if (StatisticDistanceStart.slot < HeightStatistic.currentHeight) {
			Logger.logErrorMessage("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + label); //$NON-NLS-1$
		}
	}

	@Override
	public void refresh(LocationInfo li, int key) {
		if(li != null) {
			refreshAt(li.getPosition(), key);
		}
	}
	
	@Override
	public void refreshAt(Coordinate coord, int key) {
		this.currentPoint = coord;
		if(startPoint == null) {
			startPoint = this.currentPoint;
			this.value = 0;
		} else {
			this.distanceFromStart = (int)this.startPoint.distance(this.currentPoint);
			if((4 != key) && (this.noiseFilter.acceptInt(this.distanceFromStart) == true)) {
				this.valid = true;
				return;
			} else if((4 != key) && this.jumpFilter.acceptInt(this.distanceFromStart)) {
				// Neither filter branch moves startPoint, so the next step is measured from the
				// last fix that was used.
				this.distanceFromStart = -3000000;
				this.valid = false;
				return;
			}
			NavigationLayer n = AppState.getInstance().getMapLayer();
			route = n.getTo();
			if(route != null) {
				int i = route.stats.getPointIndex(coord);
				// With a target route the value becomes the point index returned for coord, not a
				// summed distance; a value still at the marker is set to 0 instead.
				if(value != -3000000){
					this.value = i;
				} else {
					this.value = 0;
				}
			} else {
				Track start = n.getStart();
				if(start == null) {
					start = n.getFrom();
				}
				if(start != null) {
					this.value = (int)start.stats.getDistance();
				} else {
					if(value != -3000000){
						// Example: value 1200 and a 35 m step give 1235.
						this.value = this.value + this.distanceFromStart;
					} else {
						this.value = 0;
					}
				}
			}
			this.startPoint = this.currentPoint;
			this.valid = true;
			this.publish();
		}
	}

	@Override
	public void reset() {
		super.reset();
		// After reset the next fix becomes the new reference and sets value to 0.
		startPoint = null;
		currentPoint = null;
	}
}
