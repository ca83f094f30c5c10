/*
 * Event that carries only its source, for TlvResponseListener.onResponse.
 */
package com.norrorio.nms.daemon.handle;

import java.util.EventObject;

public class TlvResponseEvent extends EventObject {
	public TlvResponseEvent(Object source) {
		super(source);
	}
}
