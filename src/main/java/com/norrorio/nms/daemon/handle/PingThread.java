/*
 * Pings one address with a 2000 ms timeout and, when it answers, notifies the owning
 * NetworkScanTask's listeners from the pool thread; call returns 1 for a reply and 0 otherwise.
 */
package com.norrorio.nms.daemon.handle;

import com.norrorio.nms.daemon.NMSService;
import com.norrorio.nms.daemon.natives.WindowsIcmpPing;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

class PingThread implements Callable<Integer> {
	String ip="";
	NetworkScanTask task;

	private WindowsIcmpPing ping;
	
	Logger logger=Logger.getLogger(NMSService.class);
		
	public PingThread(String ip,NetworkScanTask task) {
		this.ip=ip;
		this.task=task;
	}
	
	@Override
	public Integer call() {
		ping=new WindowsIcmpPing(2000);
		if (ping(ip)){
			task.fireNewDeviceEvent(ip);
			return 1;
		}
		return 0;
	}

	/**
	 * Resolution and I/O failures are logged and treated as unreachable, so call returns 0 for
	 * them.
	 */
	private boolean ping(String ip) {
		try {
			return ping.isReachable(ip, 2000);
		} catch (UnknownHostException e) {
			logger.error(getClass().toString(),e);
		} catch (IOException e) {
			logger.error(getClass().toString(),e);
		}
		return false;
	}
}
