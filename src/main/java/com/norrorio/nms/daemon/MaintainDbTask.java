/*
 * Timer task that logs the current time, then trims the interface history, event table and SNMP
 * trap table through the shared static database objects, in that order.
 */
package com.norrorio.nms.daemon;

import java.util.Date;
import java.util.TimerTask;

import org.apache.log4j.Logger;

class MaintainDbTask extends TimerTask {
	
	Logger logger = Logger.getLogger(NMSService.class);
	NMSService master ;
	MaintainDbTask(NMSService master){
		this.master = master;
	}
	
	@Override
	public void run() {
		logger.info("Database Maintain Time: "+ (new Date()));
		NMSService.dbDevice.maintainInterfacetableHistory();
		NMSService.dbEvent.maintainEventTb();
		NMSService.dbSnmpTrap.maintainSnmpTrapTb();
	}
}
