package unnamed;

/**
 * Receives a statistic update for each new location.
 */
public interface StatisticListener {

	public void onStatisticUpdate(LocationInfo info);
}
