/*
 * Receives TlvResponseEvent callbacks, and onStop when a task's batch finishes.
 */
package com.norrorio.nms.daemon.handle;

import java.util.EventListener;

public interface TlvResponseListener extends EventListener {
	public void onResponse(TlvResponseEvent event);
	public void onStop();
}
