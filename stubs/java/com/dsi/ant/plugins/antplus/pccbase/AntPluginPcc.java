/*
 * Stand-in for the ANT+ plugin library (com.dsi.ant.plugins.antplus), which can't be had: no
 * registry serves it, and it drives an ANT+ radio. Only what the app calls is here, plus the
 * hand-in calls through which a run plays the plugin's part (access result, device states).
 */
package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

/**
 * Access to one ANT+ device granted by the plugin. Device state changes go to the state receiver
 * given with the access request until access is released.
 */
public abstract class AntPluginPcc {

	public interface IPluginAccessResultReceiver<T> {
		void onResultReceived(T result, RequestAccessResult resultCode, DeviceState initialDeviceState);
	}

	public interface IDeviceStateChangeReceiver {
		void onDeviceStateChange(DeviceState newDeviceState);
	}

	private final String deviceName;
	private IDeviceStateChangeReceiver stateReceiver;
	private boolean released;

	protected AntPluginPcc(String deviceName, IDeviceStateChangeReceiver stateReceiver) {
		this.deviceName = deviceName;
		this.stateReceiver = stateReceiver;
	}

	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * After this no more events arrive.
	 */
	public void releaseAccess() {
		released = true;
		stateReceiver = null;
	}

	/**
	 * Hand-in: the device's connection state changed.
	 */
	public void handInDeviceState(DeviceState state) {
		IDeviceStateChangeReceiver receiver = stateReceiver;
		if (receiver != null) {
			receiver.onDeviceStateChange(state);
		}
	}

	protected boolean isReleased() {
		return released;
	}
}
