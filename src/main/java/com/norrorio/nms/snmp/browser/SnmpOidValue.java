/*
 * Holds one SNMP variable binding as text, the OID and its value, for display.
 */
package com.norrorio.nms.snmp.browser;

public class SnmpOidValue {
	public String oid, value_str;

	public String toString() {
		return new StringBuilder().append("OID: ").append(oid)
				.append(" Value: ").append(value_str).toString();
	}

}
