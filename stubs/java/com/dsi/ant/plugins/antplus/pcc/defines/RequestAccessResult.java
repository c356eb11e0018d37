/*
 * Stand-in for the ANT+ plugin library (com.dsi.ant.plugins.antplus), which can't be had: no
 * registry serves it, and it drives an ANT+ radio. Only what the app calls is here.
 */
package com.dsi.ant.plugins.antplus.pcc.defines;

/**
 * The plugin's answer to a request for access to a device.
 */
public enum RequestAccessResult {
	SUCCESS,
	USER_CANCELLED,
	CHANNEL_NOT_AVAILABLE,
	OTHER_FAILURE,
	DEPENDENCY_NOT_INSTALLED,
	DEVICE_ALREADY_IN_USE,
	BAD_PARAMS
}
