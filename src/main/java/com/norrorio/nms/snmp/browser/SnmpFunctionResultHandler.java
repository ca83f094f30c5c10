/*
 * Callback contract for delivering SNMP get and table-view results as SnmpOidValue objects.
 */
package com.norrorio.nms.snmp.browser;

public interface SnmpFunctionResultHandler
{
	public void snmpRequestGetResult(SnmpOidValue ov);
	public void snmpRequestTableViewResult(SnmpOidValue ov);
}
