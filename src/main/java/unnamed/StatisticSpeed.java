/*
 * Each fix passes through int-based weighted filters, with km/h scaled by 1000 to keep three
 * decimals. The average speed from recent fixes is compared with the reported speed from the
 * 6-sample filter to get a correction factor, which scales the reported speed from the 3-sample
 * filter before a final smoothing. The result is published in tenths of km/h.
 */
package unnamed;

/**
 * Glättet und korrigiert die vom GPS gelieferte Geschwindigkeit. Aus den letzten
 * Fixes wird eine Durchschnittsgeschwindigkeit berechnet, mit der die gemeldete
 * Geschwindigkeit um einen Faktor zwischen 0,5 und 1,5 korrigiert wird.
 */
public class StatisticSpeed extends StatisticValue {
	private static String label  = GermanUiStrings.SpeedKmhLabel;  //$NON-NLS-1$
	private static String unitText = GermanUiStrings.SpeedDescription; //$NON-NLS-1$
	
	public static int slot = -3000000;   

	private StatisticFilter paceFilter = null;
	private StatisticFilter speedFilter = null;
	private WeightedAverageFilter speedSmoother = null;
	private WeightedAverageFilter speedSmoother2 = null;
	private WeightedAverageFilter distanceSmoother = null;
	private WeightedAverageFilter distanceSmoother2 = null;
	private WeightedAverageFilter outputSmoother = null;
	private float correction = 1.0f;
	private SpeedCalculator speedAverager = null;
	private float averageSpeed = 0.0f;
	private float rawSpeed = -3E06F;
	private float smoothedSpeed = -3E06F;
	private StatisticValue source = null;
	private int rawValue = 0;
	
	public StatisticSpeed(int key) {
		super(key, label, unitText, 10, "statistic_speed.png"); //$NON-NLS-1$
		StatisticSpeed.slot = key;
		speedAverager = new SpeedCalculator(4, 90.0f);
		paceFilter = new ModeFilter(1.5f, 2);
		this.speedFilter = new DeviationFilter();
		this.speedSmoother = new WeightedAverageFilter(3);
		this.speedSmoother2 = new WeightedAverageFilter(6);
		this.distanceSmoother = new WeightedAverageFilter(3);
		this.distanceSmoother2 = new WeightedAverageFilter(6);
		this.outputSmoother = new WeightedAverageFilter(3);
	}

	/**
	 * Übernimmt die Geschwindigkeit des Fixes in km/h, glättet sie und korrigiert
	 * sie mit dem Verhältnis zur Durchschnittsgeschwindigkeit.
	 */
	@Override
	public void refresh(LocationInfo li, int key) {
		float temp = 0.0f;
		if(li != null) {
			if(source == null) {
				source = MovementManager.getInstance().getStatistic(slot);
			}
			this.speedAverager.addSample(li);
			
			temp = this.speedAverager.getSpeed();
			if(temp > 0.0f) {
				// Only positive averages update the smoothed average, so a zero keeps the previous
				// one.
				this.averageSpeed = (float)this.speedSmoother.addSample((int)(temp * 1000), 100) / 1000.0f;
			}
			
			float speed = li.getSpeed() * 3.6f;	//m/s in km/h
			int temp2 = (int)(speed * 1000);
			// rawValue keeps the unfiltered speed in tenths of km/h.
			this.rawValue = (int)(speed * 10);
			float slowSpeed = (float)this.distanceSmoother2.addSample(temp2, 100) / 1000.0f;
			float fastSpeed = (float)this.distanceSmoother.addSample(temp2, 100) / 1000.0f;
			
			// Example: average 12 km/h against 10 km/h gives 1.2; 20 against 10 would give 2.0 and
			// is clamped to 1.5.
			if((temp > 0.0f) && (this.averageSpeed > 1.0f) && (slowSpeed > 1.0f)) {
				this.correction = this.averageSpeed / slowSpeed;
				if(this.correction < 0.5f) {
					this.correction = 0.5f;
				}
				if(this.correction > 1.5f) {
					this.correction = 1.5f;
				}
			} else {
				// Without usable averages the factor drifts back towards 1: 1.5 becomes 1.4, then
				// 1.32.
				this.correction = (this.correction * 0.8f) + 0.2f;
			}
			
			this.smoothedSpeed = (float)this.outputSmoother.addSample((int)(this.correction * fastSpeed * 1000), 100) / 1000.0f; //filter values

			// When the filter accepts the speed, the output is forced to 0 and marked valid.
			if(paceFilter.acceptFloat(this.smoothedSpeed)) {
				this.valid = true;
				this.smoothedSpeed = 0.0f;
			}
			// Example: 12.34 km/h is stored as 123.
			this.value = (int)(this.smoothedSpeed * 10);

			this.publish();
		}
	}
}
