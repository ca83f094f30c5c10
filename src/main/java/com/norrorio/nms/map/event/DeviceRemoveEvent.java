/*
 * Carries an int index, autoboxed to Integer, as the event source instead of a device.
 */
package com.norrorio.nms.map.event;

import java.util.EventObject;

public class DeviceRemoveEvent extends EventObject {
	public DeviceRemoveEvent(int index) {
		super(index);
	}
}
