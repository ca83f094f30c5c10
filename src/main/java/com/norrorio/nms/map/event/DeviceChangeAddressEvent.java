/*
 * Carries one NMSDevice as the EventObject source; a null device makes EventObject throw
 * IllegalArgumentException.
 */
package com.norrorio.nms.map.event;

import com.norrorio.nms.map.NMSDevice;

import java.util.EventObject;

public class DeviceChangeAddressEvent extends EventObject {
	public DeviceChangeAddressEvent(NMSDevice d) {
		super(d);
	}
}
