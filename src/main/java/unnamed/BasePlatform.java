/*
 * Default platform factories: share, navigation and media give null, the store and analytics
 * factories give fixed implementations, and no heart-rate services are offered; subclasses
 * override these. disposeAll releases the Disposable components held in services.
 */
package unnamed;

import java.util.Vector;

public class BasePlatform implements Disposable
{
	protected Vector services = new Vector();

	public ShareHandler createShare()
	{
		return null;
	}

	public NavigationHandler createNavigation()
	{
		return null;
	}

	public MediaPlatform createMedia()
	{
		return null;
	}

	public SegmentFinder createStore()
	{
	    return new GoogleGeocoder();
	}

	public RouteBuilder createAnalytics()
	{
		return new CloudmadeRouteBuilder();
	}

	public HeartRateService[] createServices()
	{
		return new HeartRateService[0];
	}

	public void logState(HeartRateService service, HeartRateChoice choice)
	{
		// E.g. BleHeartRateService is stored under "HeartRateServiceState_
		// unnamed.BleHeartRateService", with the space included.
		final String key = "HeartRateServiceState_ " + service.getClass().getName();
		final String str = service.getChoiceDescription(choice);
		// A null description writes nothing and leaves any earlier value in place.
		if (str != null) {
		    PropertyManager.getInstance().setValue(key, str);
		}
	}

	@Override
	public void disposeAll()
	{
		for (int i = 0, items = services.size(); i < items; ++i) {
			Object item = null;
			// Each element has its own try, so a failure is logged and the rest are still
			// disposed. This includes a ClassCastException from a non-Disposable element.
			try {
				item = services.elementAt(i);
				((Disposable)item).disposeAll();
			} catch (Exception ex) {
				Logger.logErrorMessage("Disposing component[" + i + "] current: \"" + item + "\" failed! " + ex);
			}
		}

		// Cleared even when some disposals failed.
		services.removeAllElements();
	}
}
