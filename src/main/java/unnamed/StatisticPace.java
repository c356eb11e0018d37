package unnamed;

/**
 * Erzeugt aus der Geschwindigkeit einen geglätteten Pace-Wert
 * in Minuten pro Kilometer und wendet zusätzlich eine gewichtete Mittelung an.
 */
public class StatisticPace extends StatisticValue {
	private static String label  = GermanUiStrings.PaceLabel;  //$NON-NLS-1$
	private static String unitText = GermanUiStrings.PaceDescription; //$NON-NLS-1$

	public static int slot = -3000000;   
	
	private StatisticValue speedSource = null;
	private float speed = -3E06F;
	private WeightedAverageFilter smoother = null;
	
	public StatisticPace(int key) {
		super(key, label, unitText, 100, "statistic_speed.png"); //$NON-NLS-1$
		StatisticPace.slot = key;
		// Compares the key with the slot assigned just above, so this branch never runs and the
		// speed lookup always happens.
		if (key < StatisticPace.slot) {
			Logger.logHint("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + label); //$NON-NLS-1$
		} else {
			this.speedSource = MovementManager.getInstance().getStatistic(StatisticSpeed.slot);
		}
		smoother = new WeightedAverageFilter(3);
	}

	@Override
	public String format() {
		int seconds = this.value / 100;
		return (seconds > 0) ? String.valueOf(seconds / 60) + ":" + (((seconds % 60) < 10) ? "0" + String.valueOf(seconds % 60) : String.valueOf(seconds % 60)) : "   --:--   "; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void refresh(LocationInfo li, int key) {
		if(this.speedSource == null) {
			this.speedSource = MovementManager.getInstance().getStatistic(StatisticSpeed.slot);
			if(this.speedSource == null) {
				return;
			}
		}
		
		if(this.speedSource.isAvailable() && (this.speedSource.getFloatValue() > 0.0f)) {
			//speed gives the time in seconds it takes to run one kilometre
			this.speed = (1.0f / this.speedSource.getFloatValue()) * 3600.0f;
		} else if(this.speedSource.isAvailable() && (this.speedSource.getFloatValue() == 0.0f)) {
			this.speed = 0.0f;
		}

		// When the speed is unavailable or negative, the previous pace is reused. Before any
		// sample it is the sentinel value.
		this.value = (int)(this.speed * 100);
		this.value = smoother.addSample(this.value, 1);
		this.publish();
	}
}
