/*
 * Stand-in for the ANT+ plugin library (com.dsi.ant.plugins.antplus), which can't be had: no
 * registry serves it, and it drives an ANT+ radio. Only what the app calls is here.
 */
package com.dsi.ant.plugins.antplus.pcc.defines;

/**
 * State of the connection to an ANT+ device; only TRACKING means data is coming in.
 */
public enum DeviceState {
	TRACKING
}
