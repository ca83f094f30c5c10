package com.norrorio.nms.snmp.browser;

/**
 * A failed SNMP request, with the reason as its message.
 */
public class SnmpException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message carries the whole reason; no cause is kept.
	 */
	public SnmpException(String message) {
		super(message);
	}
}
