/*
 * Callback for provider updates; getPriority orders listeners, highest first.
 */
package unnamed;

public interface LocationListener2 {

  public void onLocationUpdate(LocationProvider provider, LocationInfo fix);


  public int getPriority();
}
