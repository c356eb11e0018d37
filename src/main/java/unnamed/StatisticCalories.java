package unnamed;

/**
 * Berechnet den Kalorienverbrauch aus der verstrichenen Zeit und den Profilwerten
 * der Einstellungen. Die Formel kombiniert einen Grundumsatz mit einem Faktor für
 * die gewählte Aktivitätsart.
 */
public class StatisticCalories extends StatisticValue {
	private static String label  = GermanUiStrings.CaloriesLabel;  //$NON-NLS-1$
	private static String unitText = GermanUiStrings.CaloriesDescription; //$NON-NLS-1$
	
	public static int slot = -3000000;   

	
	private int energy = -3000000;
	private StatisticStore timeSource = null;
	private int timeSlot = -3000000;
	private int durationFactor = -3000000;
	private int interval = 60000;	//1min
	private Rated profileSource = null;
	private int basalRate = -3000000;
	private int heightFactor = -3000000;
	private int weightFactor = -3000000;
	private int ageFactor = -3000000;
	private int activityType = -3000000;
	private int activityFactor = -3000000;
	private boolean useMetric = true;
	private ModeFilter clock = null;
	
	public StatisticCalories(int key, boolean bUseKms, int iCalorieRate, int iHeight, int iWeight) {
		super(key, label, StatisticCalories.unitText, "statistic_cal.png"); //$NON-NLS-1$
		StatisticCalories.slot = key;
		this.timeSlot = StatisticElapsedTime.slot;
		this.timeSource = MovementManager.getInstance();
		clock = new ModeFilter();
		if (StatisticCalories.slot < timeSlot) {
			Logger.logErrorMessage("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + label); //$NON-NLS-1$
		}
	}

	/**
	 * Bestimmt den Kalorienverbrauch anhand der verstrichenen Minuten aus der
	 * Zeitstatistik. Erst wenn alle benötigten Profilwerte gesetzt sind, wird
	 * ein Wert veröffentlicht.
	 */
	@Override
	public void refresh(LocationInfo li, int key) {
		// Whole elapsed minutes, truncated: 150000 ms gives 2.
		this.durationFactor = (int)(((StatisticElapsedTime)this.timeSource.getStatistic(this.timeSlot)).getElapsedMillis() / this.interval);
		if(this.profileSource == null) {
			this.profileSource = this.timeSource.getMovementType();
			if(this.profileSource == null) {
				return;
			}
		}
		Preferences prefs = Preferences.getInstance();

		// Nothing is computed or published until all three profile values are set.
		if((prefs.sensitivity != -3000000) && (prefs.highThreshold != -3000000) && (prefs.lowThreshold != -3000000)) {
			//Grundumsatz je Minute (1440 Minuten pro Tag)
			if(prefs.debugEnabled) {
				// Integer division spreads the daily rate over 1440 minutes and drops the
				// remainder.
				this.basalRate = (prefs.lowThreshold * 1000 + prefs.highThreshold * 625 - prefs.sensitivity * 500 + 500) / 1440;
			} else {
				this.basalRate = (prefs.lowThreshold * 1000 + prefs.highThreshold * 625 - prefs.sensitivity * 500 - 16100) / 1440;
			}

			// offset selects the factor: 0 gives 30, 1 gives 45, and any other value gives 2.
			this.activityType = prefs.offset;	//which mode do we want to use?

			if(this.activityType == 0) {
				this.activityFactor = 30;
			} else if(this.activityType == 1) {
				this.activityFactor = 45;
			} else {
				this.activityFactor = 2;
			}
			
			int rest = this.basalRate * this.durationFactor / 100;
			// Evaluated left to right in integers, so /60 truncates before *100. For 70, factor 30
			// and 10 minutes: 21000/60 = 350, then 35000/419 = 83, plus rest.
			this.energy = prefs.lowThreshold * this.activityFactor * this.durationFactor / 60 * 100 / 419 + rest;
			this.value = this.energy;
			this.publish();
		}
	}
}
