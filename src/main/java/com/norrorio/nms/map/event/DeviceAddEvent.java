/*
 * Carries one NMSDevice as the EventObject source, read back with getSource().
 */
package com.norrorio.nms.map.event;

import com.norrorio.nms.map.NMSDevice;

import java.util.EventObject;

public class DeviceAddEvent extends EventObject {
	public DeviceAddEvent(NMSDevice d) {
		super(d);
	}
}
