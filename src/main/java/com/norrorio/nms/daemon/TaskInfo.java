/*
 * Holds the SNMP and ICMP polling futures that TaskPool keeps for one device IP.
 */
package com.norrorio.nms.daemon;

import java.util.concurrent.ScheduledFuture;

class TaskInfo {
	public String ip;
	public ScheduledFuture<?> snmpHandle;
	public ScheduledFuture<?> icmpHandle;
	
	TaskInfo(String ip, ScheduledFuture<?> snmpHandle, ScheduledFuture<?> icmpHandle) {
		this.ip = ip;
		this.snmpHandle = snmpHandle;
		this.icmpHandle = icmpHandle;
	}
}
