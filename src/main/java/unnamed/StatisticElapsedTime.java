/*
 * Reads the started route's time in whole seconds and keeps it as milliseconds in elapsedMillis
 * and value. Only while no started route exists and no time is stored yet does it fall back to the
 * target route. format turns the milliseconds into minutes and seconds, with hours in front when
 * needed, and getElapsedMillis serves the calorie statistic.
 */
package unnamed;

/**
 * Liest und formatiert die bisherige Bewegungsdauer aus der Statistik der
 * aktiven Route.
 */
public class StatisticElapsedTime extends StatisticValue {
	private static String label  = GermanUiStrings.ElapsedTimeLabel;  //$NON-NLS-1$
	private static String unitText = GermanUiStrings.ElapsedTimeDescription; //$NON-NLS-1$
	
	public static int slot = -3000000;   

	
	private long startTime = -3000000L;
	private long pauseTime = 0;
	private long elapsedMillis = 0;
	private long lastTime = 0;
	private long resumeTime = -3000000L;
	private long totalPaused = -3000000L;
	private StatisticValue source = null;
	private int interval = -3000000;
	private int lastValue = -3000000;

	public StatisticElapsedTime(int key) {
		super(key, label, unitText, "statistic_hourglass.png"); //$NON-NLS-1$
		StatisticElapsedTime.slot = key;
		interval = 10;
	}

	/**
	 * Übernimmt die Dauer der gestarteten Route in Millisekunden. Solange noch
	 * keine Zeit vorliegt, wird ersatzweise die Dauer der Zielroute verwendet.
	 */
	@Override
	public synchronized void refresh(LocationInfo li, int key){
		MovementManager.getInstance();
		Track start = AppState.getInstance().getMapLayer().getStart();
		if(start != null) {
			// Multiplying by 1000L keeps the product a long before it is copied into value.
			elapsedMillis = start.stats.getTime() * 1000L;
			value = (int)elapsedMillis;
			this.publish();
		} else if(elapsedMillis == 0) {
			Track to = AppState.getInstance().getMapLayer().getTo();
			if(to != null) {
				elapsedMillis = to.stats.getTime() * 1000L;
				value = (int)elapsedMillis;
				this.publish();
			}
		}
	}
	
	@Override
	public String format() {
		String time = "   --:--   "; //$NON-NLS-1$
		// Zero time shows the placeholder; a negative time is reset first and then shows 00:00.
		if(this.elapsedMillis == 0){
			return time;
		} else if(this.elapsedMillis < 0) {
			this.reset();
		}
		long temp = 0;
		temp = (this.elapsedMillis / 60000); 
		long temp2 = temp / 60;
		time = "";  //$NON-NLS-1$
		if(temp2 >0) {
			time += String.valueOf(temp2) + ":";   //$NON-NLS-1$
			temp -=temp2*60;
		}
		temp2 = (this.elapsedMillis / 1000) % 60;
		// Example: 3725000 ms gives 62 minutes, so 1 hour is written and 2 minutes remain, with 5
		// seconds, producing 1:02:05; 125000 ms gives 02:05.
		time += ((temp < 10) ? "0" : "") + String.valueOf(temp) + ":" + ((temp2 < 10) ? "0" : "") + String.valueOf(temp2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		return time;
	}
	
	public long getElapsedMillis() {
		return this.elapsedMillis;
	}
	
	@Override
	public int getValue() {
		return value;
	}
	
	@Override
	public float getFloatValue() {
		// Returns milliseconds as a float, while getValue returns the int copy.
		return this.elapsedMillis;
	}
	
	@Override
	public synchronized void reset(){
		// value is not touched here, so getValue keeps the last published number.
		this.startTime = -3000000L;
		this.elapsedMillis = 0;
		this.lastTime = 0;
		this.resumeTime = -3000000L;
		this.pauseTime = 0;
	}
}
