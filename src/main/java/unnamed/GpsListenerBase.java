package unnamed;

/**
 * Receives the fixes of a dv provider; a null fix tells of a change of the provider's state.
 */
public abstract class GpsListenerBase {

	public abstract void onLocation(dv provider, LocationFix fix);
}
