/*
 * Pings one address and reports only changes in reachability. The status field keeps the last
 * result between runs of the same instance. The view table row, the event log and the server are
 * updated on the first run and whenever the result flips. Repeated runs with an unchanged result
 * do nothing.
 */
package com.norrorio.nms.daemon;

import com.norrorio.nms.resource.NMSResource;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

class IcmpUpdateTask implements Runnable{

	private InetAddress ipAddress;
	private NMSService master;
	private int status = 0;
	
	private static int ICMP_INIT = 0;
	private static int ICMP_UNREACHABLE = 2;
	private static int ICMP_OK = 1;
	private static int icmpTimeout =3000;// icmp timeout set 3 second
	
	/**
	 * The name is resolved once here; an unresolvable name throws UnknownHostException, so no task
	 * is created.
	 */
	IcmpUpdateTask(String ip, NMSService m) throws UnknownHostException{ 
		ipAddress = InetAddress.getByName(ip);
		this.master = m;
	}
	
	public void run() {
		int current_status=0;
		try {
			if(NMSService.ping.isReachable(ipAddress.getHostAddress(), icmpTimeout)){
				// Example: results of reachable, reachable and then unreachable report OK once,
				// then nothing, then UNREACHABLE once.
				if(status == ICMP_INIT || status == ICMP_UNREACHABLE) {
					NMSService.dbDevice.viewmasterTable.updateRowByIp(ipAddress.getHostAddress(),ICMP_OK);
					status = ICMP_OK;
					master.eventDaemon.eventNotify(1, 1,
							ipAddress.getHostAddress(), "Protocol: ICMP",
							NMSResource.getUIString("icmp_status_ok"));
					master.getServer().reachable(ipAddress.getHostAddress(), ICMP_OK);
				}
			}
			else{
				if(status == ICMP_INIT || status == ICMP_OK) {
					NMSService.dbDevice.viewmasterTable.updateRowByIp(ipAddress.getHostAddress(),ICMP_UNREACHABLE);
					status = ICMP_UNREACHABLE;
					master.eventDaemon.eventNotify(3, 2,
							ipAddress.getHostAddress(), "Protocol: ICMP",
							NMSResource.getUIString("icmp_status_error"));
					master.getServer().reachable(ipAddress.getHostAddress(), ICMP_UNREACHABLE);
				}
			}

		} catch (IOException e) {
			// A ping that throws counts as unreachable, but it is reported with a fixed English
			// message instead of the localized string.
			if(status == ICMP_INIT || status == ICMP_OK) {
				NMSService.dbDevice.viewmasterTable.updateRowByIp(ipAddress.getHostAddress(),ICMP_UNREACHABLE);
				status = ICMP_UNREACHABLE;
				master.eventDaemon.eventNotify(3, 2,
					ipAddress.getHostAddress(), "Protocol: ICMP",
					"Status ERROR(Reachability=No)");
				master.getServer().reachable(ipAddress.getHostAddress(), ICMP_UNREACHABLE);
			}
			e.printStackTrace();
		}
	}
}
