/*
 * Carries the moved NMSDevice as the EventObject source, read back with getSource().
 */
package com.norrorio.nms.map.event;

import com.norrorio.nms.map.NMSDevice;

import java.util.EventObject;

public class DeviceMoveEvent extends EventObject {
	public DeviceMoveEvent(NMSDevice d) {
		super(d);
	}
}
