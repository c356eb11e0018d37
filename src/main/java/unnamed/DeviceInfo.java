/*
 * Lazily created singleton holding device identity and public counters. getInstance copies
 * DeviceID and Model from the AppState instance only when it creates the object. reset drops the
 * instance, so the next getInstance reads both properties again. The counters are plain public
 * fields with no logic here.
 */
package unnamed;

public class DeviceInfo {
	private static DeviceInfo instance = null;
	private boolean active = false;
	public String version = "1.7.0";	
	
	public String DeviceID;
	public String Model;

	public int launchCount;
	public int sessionCount;
	public int pageCount;
	public int itemCount;
	public int eventCount;
	
	public int statusCode;
	public int lastSyncCode;
	
	public int maxRetries;
	public int timeoutMillis;
	public int retryCount;
	
	public int bufferSize;
	public int errorCode;

	public int mapLoadCount;
	public int mapSwitchCount;
	public int destinationCount;
	public int recordingCount;
	
	
	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
			AppHost state = AppState.getInstance();
			if (state != null) {
				instance.DeviceID = state.getProperty("DeviceID");
				instance.Model = state.getProperty("Model");
			}
		}
		return instance;
	}
	
	public static void reset() {
		instance = null;
	}
	
	public void setActive(boolean status) {
		this.active = status;
	}

	/**
	 * Returns the flag last set by setActive.
	 */
	public boolean isBackground() {
		return this.active;
	}
}
