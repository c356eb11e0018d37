/*
 * Turns the average speed from the average-speed statistic into minutes and seconds per kilometre.
 * refresh publishes the pace in hundredths of a second and format shows it, while reset does
 * nothing and both getters return 0 whatever is stored.
 */
package unnamed;

public class StatisticPaceAverage extends StatisticValue {
	private static String label  = GermanUiStrings.AveragePaceLabel;  //$NON-NLS-1$
	private static String unitText = GermanUiStrings.AveragePaceDescription; //$NON-NLS-1$
	
	public static int slot = -3000000;   

	private StatisticValue paceSource = null;
	private float pace = -3E06F;
	
	public StatisticPaceAverage(int key) {
		super(key, label, unitText, "statistic_speed_avg.png"); //$NON-NLS-1$
		StatisticPaceAverage.slot = key;
		if (key < StatisticPaceAverage.slot) {
			Logger.logErrorMessage("ERROR: " + getClass().getName() + ", current Key is smaller than StatisticValuePace! " + StatisticPaceAverage.slot); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The average-speed statistic may not exist yet; refresh retries the lookup and logs when
		// it is still missing.
		this.paceSource = MovementManager.getInstance().getStatistic(StatisticPaceAverageValue.slot);
		
	}

	@Override
	public void refresh(LocationInfo li, int key){
		if(this.paceSource == null) {
			this.paceSource = MovementManager.getInstance().getStatistic(StatisticPaceAverageValue.slot);
			if(this.paceSource == null) {
				Logger.logErrorMessage("ERROR: " + getClass().getName() + ", no StatisticValuePace instance!"); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
		}

		if((this.paceSource.isAvailable()) && (this.paceSource.getFloatValue() > 0.0f)) {
			//pace gives now the time in seconds it takes to run one kilometre
			this.pace = (3600.0f * 10.0f) / this.paceSource.getFloatValue();
			this.value = (int)(this.pace * 100);
		} else {
			this.value = 0;
		}
		this.publish();
	}

	@Override
	public String format() {
		// Example: 36000 gives 360 s, shown as 6:00; 0 or less shows the placeholder.
		int seconds = this.value / 100;
		return (seconds > 0) ? String.valueOf(seconds / 60) + ":" + (((seconds % 60) < 10) ? "0" + String.valueOf(seconds % 60) : String.valueOf(seconds % 60)) : "   --:--   "; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void reset() {
	}

	@Override
	public int getValue() {
		return 0;
	}

	@Override
	public float getFloatValue() {
		return 0.0f;
	}
}
