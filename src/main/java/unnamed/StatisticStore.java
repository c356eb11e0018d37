package unnamed;

/**
 * <p>Interface for a sink for statistic values.</p>
 *
 */
public interface StatisticStore {
	
	public void addPosition(Coordinate location);
	
	public boolean contains(Object statisticValue);
	
	public Object[] getItems(int enableFlags);
	
	public StatisticValue getStatistic(int enableFlag);
	
	public void update(LocationInfo location);
	
	public void clear();
	
	public void remove(Object value);

	public void flush();
	
	public Rated getRated();
	
	public void setObserver(StatisticObserver observer);
	
	public boolean isEmpty();

}
