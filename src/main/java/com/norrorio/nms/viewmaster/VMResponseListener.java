/*
 * Receives each VMResponseEvent through onResponse and an end notice through onStop.
 */
package com.norrorio.nms.viewmaster;

import java.util.EventListener;

public interface VMResponseListener extends EventListener
{
	public void onResponse(VMResponseEvent p);
    public void onStop();
}
