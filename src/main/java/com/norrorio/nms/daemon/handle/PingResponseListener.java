/*
 * Callbacks for a scan: one per responding host, then one when it ends.
 */
package com.norrorio.nms.daemon.handle;

import java.util.EventListener;

public interface PingResponseListener extends EventListener {

	public void onResponse(PingResponseEvent e);
	
	public void onStop();
}
