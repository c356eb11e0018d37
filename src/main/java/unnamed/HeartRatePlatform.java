/*
 * Platform for this app: mail sharing, map routes, one shared MediaPlatformImpl and the heart-rate
 * services, all held by a lazily created singleton. createServices keeps each service in a field,
 * so repeated calls return the same objects and their state carries over.
 */
package unnamed;

import android.os.Build;

public class HeartRatePlatform extends BasePlatform
{
	private static HeartRatePlatform instance;
	
	private HeartRateService heartRateService;
	private HeartRateService bleHeartRateService;
	
	MediaPlatformImpl mediaPlatform;

	@Override
	public NavigationHandler createNavigation()
	{
		return new MapsNavigationHandler();
	}

	@Override
	public ShareHandler createShare()
	{
		return new MailShareHandler();
	}

	@Override
	public MediaPlatform createMedia()
	{
		if (mediaPlatform == null) {
			mediaPlatform = new MediaPlatformImpl();
		}
		return mediaPlatform;
	}

	@Override
	public HeartRateService[] createServices()
	{
		HeartRateService[] result = null;

		if (heartRateService == null) {
			heartRateService = new AntHeartRateService();
		}

		// API level 18 added the Bluetooth Low Energy calls used by BleHeartRateService; older
		// devices get only the ANT service.
		if (Build.VERSION.SDK_INT >= 18) {
			if (bleHeartRateService == null) {
				bleHeartRateService = new BleHeartRateService();
			}

			result = new HeartRateService[] { heartRateService, bleHeartRateService };
		} else {
			result = new HeartRateService[] { heartRateService };
		}

		return result;
	}

	public static BasePlatform getInstance()
	{
	    if (instance == null) {
	    	synchronized (HeartRatePlatform.class) {
	    		if (instance == null) {
	    			instance = new HeartRatePlatform();
	    		}
			}
	    }
	    return instance;

	}
	
	public static void reset()
	{
		// The next getInstance builds a new platform with fresh services.
		instance = null;
	}
}
