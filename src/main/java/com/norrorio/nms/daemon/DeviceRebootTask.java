/*
 * Runnable that looks up the address stored for a MAC and resets the interface operational status
 * for that address, doing nothing when no address is found.
 */
package com.norrorio.nms.daemon;

class DeviceRebootTask implements Runnable{

	private NMSService 	master;
	
	private String strMac = null;
	
	public DeviceRebootTask(String mac, NMSService master){
		
		this.master = master;
		if(mac != null){
			strMac = mac;
		}
	}
	
	public void run() {
		String  addr = NMSService.dbDevice.viewmasterTable.getDeviceAddress(strMac);
		if(addr != null){
			NMSService.dbDevice.interfaceTable.resetifOperStatus(addr);
		}
	}

}
