/*
 * Carries a raw Vector of devices as the event source; getSource() returns that Vector.
 */
package com.norrorio.nms.map.event;

import java.util.EventObject;
import java.util.Vector;

public class DeviceIcmpStatusEvent extends EventObject {
	public DeviceIcmpStatusEvent(Vector devices) {
		super(devices);
	}	
}
