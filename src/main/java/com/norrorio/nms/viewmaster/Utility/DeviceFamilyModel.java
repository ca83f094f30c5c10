/*
 * Integer codes returned by DeviceFamily.getDeviceModelSeries, with 0 for a name it cannot place.
 */
package com.norrorio.nms.viewmaster.Utility;

public interface DeviceFamilyModel {
	// device family 
	public final static int UNKNOWN_MODEL = 0;
	public final static int W_SWITCH_SERIES = 1000;
	public final static int W_WIRELESS_SERIES = 2000;
	public final static int W_SW_ROUTING_SWITCH_SERIES = 3000;
}
