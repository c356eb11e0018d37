/*
 * On a refresh where value still holds the marker, the store is not empty and a target route
 * exists, that route's speed seeds value and nothing is published. Afterwards the started route,
 * or failing that the source route, supplies the value. The getters turn the -3000000 marker into
 * 0 for dependants.
 */
package unnamed;

/**
 * Liefert die Durchschnittsgeschwindigkeit aus der Statistik der aktiven Route
 * in Zehntel-Einheiten.
 */
public class StatisticPaceAverageValue extends StatisticValue {
	private static String label  = GermanUiStrings.AverageSpeedLabel;  //$NON-NLS-1$
	private static String unitText = GermanUiStrings.AverageSpeedDescription; //$NON-NLS-1$
	
	public static int slot = -3000000;   

	private int paceIndex = -3000000;
	private StatisticStore source = null;
	
	public StatisticPaceAverageValue(int key) {
		super(key, label, unitText, 10, "statistic_speed_avg.png"); //$NON-NLS-1$
		StatisticPaceAverageValue.slot = key;
		this.source = MovementManager.getInstance();
		this.paceIndex = StatisticSpeed.slot;
		if (StatisticPaceAverageValue.slot < paceIndex) {
			Logger.logHint("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + label); //$NON-NLS-1$
		}
	}

	@Override
	public void refresh(LocationInfo li, int key){
		StatisticStore ms = MovementManager.getInstance();
		NavigationLayer n = AppState.getInstance().getMapLayer();

		if(ms.isEmpty() == false && value == -3000000) {
			Track to = n.getTo();
			if(to != null) {
				value = (int)to.stats.getSpeed(false);
				return;
			}
		}

		Track start = n.getStart();
		if(start == null) {
			start = n.getFrom();
		}
		// With neither route, value keeps its last number and is published again.
		if(start != null) {
			value = (int)start.stats.getSpeed(false);
		}

		this.publish();
	}

	@Override
	public String format() {
		// Example: 123 shows 12.3; zero or negative shows 0.0, and the marker shows the
		// placeholder.
		return (value == -3000000) ? "   --:--   " : ((value > 0) ? String.valueOf(((float)value / 10.f)) : "0.0"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public int getValue() {
		return (value == -3000000) ? 0 : value;
	}

	@Override
	public float getFloatValue() {
		return (float)((value != -3000000) ? value : 0.0f);
	}
}
