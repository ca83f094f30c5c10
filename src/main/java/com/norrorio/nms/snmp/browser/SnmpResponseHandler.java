/*
 * Callback for request results, each output binding, and per-request counts and elapsed
 * milliseconds.
 */
package com.norrorio.nms.snmp.browser;

public interface SnmpResponseHandler {

	abstract public void responseReceived(SnmpOidValue resp);

	abstract public void requestStats(int numberOfRequests, int numberOfRepeaterOIDs,
			long responseTime);
}
