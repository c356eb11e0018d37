/*
 * Read-only view of one location fix, with position, accuracy, motion, quality grade and raw
 * state.
 */
package unnamed;

public interface LocationInfo {

  public Coordinate getPosition();

  public boolean isValid();

  public long getTimestamp();

  public float getAccuracy();

  public float getVerticalAccuracy();

  public float getCourse();

  public float getSpeed();

  public int getQuality();

  public int getSatellites();


  public int getState();
}
