/*
 * Runnable that always deletes the connection row for an index and, when an address was given,
 * removes either that entry or all data for the address.
 */
package com.norrorio.nms.daemon;

class DeviceRemoverTask implements Runnable{

	private NMSService 	master;
	
	private String targetIP = null;
	private int targetIndex;
	
	public DeviceRemoverTask(int index, String ip, NMSService master){
		
		this.master = master;
		if(ip != null){
			targetIP = new String(ip).trim();
		}
		targetIndex = index;
	}
	
	public void run() {

		NMSService.dbDevice.viewmasterConnTable.deleteByIndex(targetIndex);		
		if(null == targetIP) return;
		
		int sameAddressNum;

		sameAddressNum=NMSService.dbDevice.viewmasterTable.countRowsFromViewmasterTable(targetIP);
	
		// With several entries sharing the address, only this index row goes; with exactly one,
		// the address's pool task is removed and, after 3 s, the address leaves every table; zero
		// does nothing.
		if(sameAddressNum > 1){
			NMSService.dbDevice.viewmasterTable.removeIndex(targetIndex);
		}
		else if(sameAddressNum == 1){
			
			NMSService.devicePool.removeTask(targetIP);
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			NMSService.dbDevice.removeIPFromAllTable(targetIP);
		}
	}
	
}
