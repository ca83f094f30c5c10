package com.norrorio.nms.daemon.handle;

import java.net.InetAddress;
import java.util.Date;

/**
 * A remote client of the service: where it listens, when it registered, and how many keepalives
 * it has left unanswered.
 */
public class ClientInfo {

	private Date registered;
	private InetAddress address;
	private int port;

	/**
	 * Public fields, read and written directly by their users with no locking here.
	 */
	public int keepaliveMissCount = 0;
	public int vlanViewID = 0;

	public ClientInfo(Date registered, InetAddress address, int port) {
		this.registered = registered;
		this.address = address;
		this.port = port;
	}

	public InetAddress getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	/**
	 * The port can change after registration; the address and the registration time cannot.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	public String toString() {
		return address.getHostAddress() + ":" + port + " (since " + registered + ")";
	}
}
