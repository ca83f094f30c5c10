/*
 * Callback interface whose single method receives a DbDisconnectEvent.
 */
package com.norrorio.nms.nmsdb;

import java.util.EventListener;

public interface DbDisconnectListener extends EventListener {
	public void onDisconncetion(DbDisconnectEvent event);
}
