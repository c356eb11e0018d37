/*
 * Sums the metres of altitude lost. When a started or source route exists, its recorded descent is
 * used directly. Otherwise each reading from the current-height statistic is compared with a
 * reference altitude: a drop of more than 2 m is added and the reference moves down to the
 * reading, while a rise of more than 2 m only moves the reference, so changes within 2 m never
 * count.
 */
package unnamed;

public class StatisticAltitudeLoss extends StatisticValue {
	private static String label  = GermanUiStrings.DescentLabel;  //$NON-NLS-1$
	private static String unitText = GermanUiStrings.DescentDescription; //$NON-NLS-1$
			
	public static int slot = -3000000;   

	private int referenceAltitude = -3000000;
	private int lastAltitude = -3000000;
	private StatisticValue altitudeSource = null;
	private int totalDescent = 0;
	private int counter = 0;
	
	public StatisticAltitudeLoss(int key) {
		super(key, label, unitText, "statistic_hohe_loss.png"); //$NON-NLS-1$
		StatisticAltitudeLoss.slot = key;
		// The height statistic is expected to have a lower key than this one; if not, this is only
		// logged and the source is looked up later in refresh.
		if (key < HeightStatistic.currentHeight) {
			Logger.logErrorMessage("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + label); //$NON-NLS-1$
		} else {
			altitudeSource = MovementManager.getInstance().getStatistic(HeightStatistic.currentHeight);
			
		}
	}

	@Override
	public void refresh(LocationInfo li, int key){
		StatisticStore ms = MovementManager.getInstance();
		NavigationLayer n = AppState.getInstance().getMapLayer();

		// While value still holds the -3000000 marker and the store has entries, the target
		// route's descent is taken once and nothing is published on that call.
		if(ms.isEmpty() == false && value == -3000000) {
			Track start = n.getTo();
			if(start != null) {
				value = (int)start.stats.getDescent();
				return;
			}
		}
	
		if(altitudeSource == null) {
			altitudeSource = MovementManager.getInstance().getStatistic(HeightStatistic.currentHeight);
			if(altitudeSource == null) {
				Logger.logErrorMessage("ERROR: " + getClass().getName() + ", no instance of StatisticValueAltitude!"); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
		}
		if(altitudeSource.isAvailable()) {
			Track start = n.getStart();
			if(start == null) {
				start = n.getFrom();
			}
			if(start != null) {
				totalDescent = (int)start.stats.getDescent();
			} else {
				lastAltitude = altitudeSource.getValue();
				
				// Example: reference 500 and reading 497 add 3 and move the reference to 497; a
				// following reading of 499 is within 2 m and changes nothing.
				if((referenceAltitude != -3000000) && ((referenceAltitude - 2) > lastAltitude)) {
					totalDescent += (referenceAltitude - lastAltitude);
					referenceAltitude = lastAltitude;
				} else if((referenceAltitude == -3000000) || ((referenceAltitude + 2) < lastAltitude)) { //first value or upclimb
					referenceAltitude = lastAltitude;
				}
			}
			if(totalDescent != -3000000) {
				this.value = totalDescent;
			} else {
				this.value = 0;
			}
		}
	    this.publish();
	}

	@Override
	public void reset() {
		super.reset();
		// Clearing the reference makes the next reading a fresh starting point instead of a drop.
		totalDescent = 0;
		counter = 0;
		referenceAltitude = -3000000;
		lastAltitude = -3000000;
	}
}
