/*
 * Stand-in for the ANT+ plugin library (com.dsi.ant.plugins.antplus), which can't be had: no
 * registry serves it, and it drives an ANT+ radio. Only what the app calls is here, plus the
 * hand-in calls through which a run plays the plugin's part (access result, heart-rate values).
 */
package com.dsi.ant.plugins.antplus.pcc;

import android.app.Activity;
import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import java.math.BigDecimal;
import java.util.EnumSet;

/**
 * Access to an ANT+ heart-rate belt. requestAccess keeps the receivers until the plugin's answer
 * is handed in; heart-rate values go to the subscribed data receiver.
 */
public class AntPlusHeartRatePcc extends AntPluginPcc {

	public enum DataState {
		LIVE_DATA
	}

	public interface IHeartRateDataReceiver {
		void onNewHeartRateData(long estTimestamp, EnumSet<EventFlag> eventFlags, int computedHeartRate,
				long heartBeatCount, BigDecimal heartBeatEventTime, DataState dataState);
	}

	private static IPluginAccessResultReceiver<AntPlusHeartRatePcc> pendingResultReceiver;
	private static IDeviceStateChangeReceiver pendingStateReceiver;

	private IHeartRateDataReceiver heartRateDataReceiver;

	private AntPlusHeartRatePcc(String deviceName, IDeviceStateChangeReceiver stateReceiver) {
		super(deviceName, stateReceiver);
	}

	/**
	 * The answer comes later, through the result receiver.
	 */
	public static void requestAccess(Activity userActivity, Context bindToContext,
			IPluginAccessResultReceiver<AntPlusHeartRatePcc> resultReceiver, IDeviceStateChangeReceiver stateReceiver) {
		synchronized (AntPlusHeartRatePcc.class) {
			pendingResultReceiver = resultReceiver;
			pendingStateReceiver = stateReceiver;
		}
	}

	/**
	 * Hand-in: the plugin's answer to the last requestAccess. On SUCCESS it grants access to the
	 * named device and returns it; otherwise it returns null. Without a pending request
	 * nothing is told and null is returned.
	 */
	public static AntPlusHeartRatePcc handInAccessResult(RequestAccessResult resultCode, String deviceName,
			DeviceState initialDeviceState) {
		IPluginAccessResultReceiver<AntPlusHeartRatePcc> resultReceiver;
		IDeviceStateChangeReceiver stateReceiver;
		synchronized (AntPlusHeartRatePcc.class) {
			resultReceiver = pendingResultReceiver;
			stateReceiver = pendingStateReceiver;
			pendingResultReceiver = null;
			pendingStateReceiver = null;
		}
		if (resultReceiver == null) {
			return null;
		}
		AntPlusHeartRatePcc pcc = resultCode == RequestAccessResult.SUCCESS ? new AntPlusHeartRatePcc(deviceName, stateReceiver) : null;
		resultReceiver.onResultReceived(pcc, resultCode, initialDeviceState);
		return pcc;
	}

	/**
	 * null stops the events.
	 */
	public void subscribeHeartRateDataEvent(IHeartRateDataReceiver receiver) {
		heartRateDataReceiver = receiver;
	}

	@Override
	public void releaseAccess() {
		super.releaseAccess();
		heartRateDataReceiver = null;
	}

	/**
	 * Hand-in: a heart-rate event of the belt, with its beat count and the time of the last beat in
	 * seconds.
	 */
	public void handInHeartRate(int computedHeartRate, long heartBeatCount, BigDecimal heartBeatEventTime) {
		IHeartRateDataReceiver receiver = heartRateDataReceiver;
		if (receiver != null && !isReleased()) {
			receiver.onNewHeartRateData(System.currentTimeMillis(), EnumSet.noneOf(EventFlag.class), computedHeartRate,
					heartBeatCount, heartBeatEventTime, DataState.LIVE_DATA);
		}
	}
}
