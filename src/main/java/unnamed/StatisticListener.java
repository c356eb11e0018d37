/*
 * Callback interface receiving each new location update as a LocationInfo.
 */
package unnamed;

public interface StatisticListener {

	public void onLocation(LocationInfo info);
}
