/*
 * Pairs a local port with a remote port ID and update, delete and add flags; equals matches the ID
 * case-insensitively against a String.
 */
package com.norrorio.nms.daemon.handle;

public class ShortRemPortEntry {
	public ShortRemPortEntry(int port, String id) {
		locPort = port;
		remPortId = id;
	}

	@Override
	public boolean equals(Object obj) {
		if (remPortId.compareToIgnoreCase((String)obj) == 0) {
			return true;
		}
		return false;
	}
	int locPort = 0;
	String remPortId = "";
	boolean update = false;
	boolean delete = true;
	boolean add = false;
}
