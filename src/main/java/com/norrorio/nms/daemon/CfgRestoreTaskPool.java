/*
 * Queues configuration restores for devices whose MAC address changed, on a single scheduler
 * thread.
 */
package com.norrorio.nms.daemon;

import com.norrorio.nms.daemon.handle.RestoreCfgTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CfgRestoreTaskPool {
	private ScheduledExecutorService		cfgRestorePool;
	private NMSService			master;
	private int delay = 10;
	
	public CfgRestoreTaskPool(NMSService master){
		
		this.master = master;
		this.cfgRestorePool= Executors.newSingleThreadScheduledExecutor();
	}
	public void addTask(String ip, String mac){
		RestoreCfgTask	task = new RestoreCfgTask(master, ip, mac);	
		master.eventDaemon.eventNotify(2, 3,
				ip, "Configuration Restore",
				"MAC address changed");
		// The event is raised when the task is queued, and the restore runs delay (10) seconds
		// later; queued restores run one after another.
		cfgRestorePool.schedule(task, delay, TimeUnit.SECONDS);
		
	}
}
