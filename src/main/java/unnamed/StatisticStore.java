/*
 * Contract for the statistics engine: it is fed positions and track fixes, started and stopped,
 * and asked for values chosen by enable flags or for the movement type.
 */
package unnamed;

/**
 * <p>Interface for a sink for statistic values.</p>
 *
 */
public interface StatisticStore {
	
	public void onPosition(Coordinate location);
	
	public boolean start(Object statisticValue);
	
	public Object[] getStatistics(int enableFlags);
	
	public StatisticValue getStatistic(int enableFlag);
	
	public void onTrackFix(LocationInfo location);
	
	public void clearState();
	
	public void stop(Object value);

	public void update();
	
	public Rated getMovementType();
	
	public void addCallback(ModuleListener observer);
	
	public boolean isEmpty();

	public boolean isRunning();

}
