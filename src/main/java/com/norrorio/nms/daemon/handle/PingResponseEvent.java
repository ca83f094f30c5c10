/*
 * Event carrying the address of a host that answered a ping, with its source task.
 */
package com.norrorio.nms.daemon.handle;

import java.util.EventObject;

public class PingResponseEvent extends EventObject {
	private String ip;
	
	public PingResponseEvent(Object source, String ip) {
		super(source);
		this.ip=ip ;
	}
	
	public String getDeviceIP(){
		return ip;
	}
}
