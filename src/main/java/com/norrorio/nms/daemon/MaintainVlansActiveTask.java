/*
 * Timer task that compares the stored active-VLAN string with a fresh one from the device
 * database; only on a difference does it store the new value and notify the server.
 */
package com.norrorio.nms.daemon;

import java.util.TimerTask;

import org.apache.log4j.Logger;

class MaintainVlansActiveTask extends TimerTask {
	
	Logger logger = Logger.getLogger(NMSService.class);
	NMSService master ;
	String newVlans;
	String oldVlans;

	MaintainVlansActiveTask(NMSService master){
		this.master = master;
	}	
	
	@Override
	public void run() {
		//check vlan active change
		oldVlans = master.vlansActive;
		newVlans = NMSService.dbDevice.getAllActiveVlans();
		if(!oldVlans.equals(newVlans.toString())){
			master.vlansActive = newVlans;
			master.getServer().activeVlansUpdate();
		}	
	}
}
