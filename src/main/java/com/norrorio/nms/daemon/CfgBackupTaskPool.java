/*
 * Runs configuration backups on a fixed pool of 20 threads; each addTask call wraps a device index
 * in a BackupCfgTask bound to the shared NMSService and queues it.
 */
package com.norrorio.nms.daemon;

import com.norrorio.nms.daemon.handle.BackupCfgTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CfgBackupTaskPool {
	private ExecutorService		cfgBackupPool;
	private NMSService			master;
	private int delay = 10;
	private int threads = 20;

	
	public CfgBackupTaskPool(NMSService master){
		this.master = master;
		cfgBackupPool= Executors.newFixedThreadPool(threads);
	}
	public void addTask(int idx){
		BackupCfgTask	task = new BackupCfgTask(master, idx);	
		cfgBackupPool.submit(task);
	}
}
