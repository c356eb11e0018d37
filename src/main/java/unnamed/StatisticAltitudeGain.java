package unnamed;

/**
 * Akkumuliert den Höhengewinn. Die aktuelle Höhe kommt aus der
 * StatisticValueAltitude-Instanz. Nur Anstiege von mehr als 2 m werden
 * mitgerechnet; nach einem Abstieg von mehr als 2 m wird die Referenzhöhe
 * neu gesetzt.
 */
public class StatisticAltitudeGain extends StatisticValue {
	private static String label  = GermanUiStrings.AscentLabel;  //$NON-NLS-1$
	private static String unitText = GermanUiStrings.AscentDescription; //$NON-NLS-1$
	
	public static int slot = -3000000;   

	/**
	 * -3000000 means no reference altitude yet. The first available altitude only sets the
	 * reference and adds nothing to the climb.
	 */
	private int referenceAltitude = -3000000;
	private int lastAltitude = -3000000;
	private StatisticValue altitudeSource = null;
	private int totalClimb = 0;
	private int counter = 0;
	
	public StatisticAltitudeGain(int key) {
		super(key, label, unitText, "statistic_hohe_gain.png"); //$NON-NLS-1$
		StatisticAltitudeGain.slot = key;
		if (key < HeightStatistic.currentHeight) {
			Logger.logErrorMessage("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + label); //$NON-NLS-1$
		} else {
			altitudeSource = MovementManager.getInstance().getStatistic(HeightStatistic.currentHeight);
			
		}
	}

	/**
	 * Liest die aktuelle Höhe aus, vergleicht sie mit der letzten Referenzhöhe
	 * und addiert bei einem Anstieg von mehr als 2 m die Differenz zu
	 * {@link #totalClimb}. Nach einem Abstieg von mehr als 2 m wird die Referenz
	 * auf die neue Höhe gesetzt. Ist eine Route aktiv, wird deren Anstieg übernommen.
	 */
	@Override
	public void refresh(LocationInfo li, int key){
		StatisticStore ms = MovementManager.getInstance();
		NavigationLayer n = AppState.getInstance().getMapLayer();

		// While the store holds data and no value has been set yet, the target route's total
		// ascent is shown once. The refresh then ends without publishing.
		if(ms.isEmpty() == false && value == -3000000) {
			Track start = n.getTo();
			if(start != null) {
				value = (int)start.stats.getAscent();
				return;
			}
		}
	
		// The lookup is repeated here because the constructor skips it when this key lies before
		// the altitude slot.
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
			// An active start or origin route overrides the own accumulation, and its ascent
			// replaces totalClimb on every refresh.
			if(start != null) {
				totalClimb = (int)start.stats.getAscent();
			} else {
				lastAltitude = altitudeSource.getValue();
				// 2 m hysteresis. With reference 100 and reading 103, 3 m are added and the
				// reference moves to 103; a reading of 102 changes nothing.
				if((referenceAltitude != -3000000) && ((referenceAltitude + 2) < lastAltitude)) {
					totalClimb += (lastAltitude - referenceAltitude);
					referenceAltitude = lastAltitude;
				} else if((referenceAltitude == -3000000) || ((referenceAltitude - 2) > lastAltitude)) { //first value or downclimb
					referenceAltitude = lastAltitude;
				}
			}
			if(totalClimb != -3000000) {
				this.value = totalClimb;
			} else {
				this.value = 0;
			}
		}
	    // Publishes even when the altitude is unavailable, so the previous value is repeated.
	    this.publish();
	}

	/**
	 * Löscht den akkumulierten Anstieg und alle Referenzwerte.
	 */
	@Override
	public void reset() {
		super.reset();
		totalClimb = 0;
		counter = 0;
		referenceAltitude = -3000000;
		lastAltitude = -3000000;
	}
}
