/*
 * Keeps the largest reading from the speed statistic since the last reset and publishes it times
 * 10. On a refresh where value still holds the marker, the store is not empty and a target route
 * exists, the route's getSpeed(true) seeds value and nothing is published.
 */
package unnamed;

public class StatisticSpeedMax extends StatisticValue {
	private static String label  = GermanUiStrings.MaxSpeedLabel;  //$NON-NLS-1$
	private static String unitText = GermanUiStrings.MaxSpeedDescription; //$NON-NLS-1$
	
	public static int slot = -3000000;   


	private int speedIndex = -3000000;
	private StatisticStore source = null;
	private float maxSpeed = -3E06F;
	private float currentSpeed = -3E06F;
	

	public StatisticSpeedMax(int key) {
		super(key, label, unitText, 10, "statistic_speed_max.png"); //$NON-NLS-1$
		StatisticSpeedMax.slot = key;
		this.source = MovementManager.getInstance();
		this.speedIndex = StatisticSpeed.slot;
		if (StatisticSpeedMax.slot < this.speedIndex) {
			Logger.logHint("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + label); //$NON-NLS-1$
		}
	}

	@Override
	public void refresh(LocationInfo li, int key){
		StatisticStore ms = MovementManager.getInstance();

		if(ms.isEmpty() == false && value == -3000000) {
			Track to = AppState.getInstance().getMapLayer().getTo();
			if(to != null) {
				value = (int)to.stats.getSpeed(true);
				return;
			}
		}

		if(source.getStatistic(this.speedIndex).isAvailable()) {
			this.currentSpeed = this.source.getStatistic(this.speedIndex).getFloatValue();
			// The marker in maxSpeed lets the first reading in, and equal readings also replace
			// it; value only changes together with the maximum.
			if((this.maxSpeed <= this.currentSpeed) || (this.maxSpeed == -3E06F)) {
				this.maxSpeed = this.currentSpeed;
				this.value = (int)(this.maxSpeed * 10);
			}
		}
		this.publish();
	}

	@Override
	public void reset() {
		super.reset();
		// Clearing maxSpeed lets the next available reading start a new maximum.
		this.maxSpeed = -3E06F;
		this.currentSpeed = -3E06F;
	}
}
