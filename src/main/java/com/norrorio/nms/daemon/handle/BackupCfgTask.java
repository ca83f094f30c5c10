/*
 * Fetches a device's Quagga configuration file over TFTP into memory. When bytes arrive, it stores
 * them in the device configuration table, and it posts a success or failure event to the event
 * daemon. run times doBackupCfg and keeps its result string, then calls onStop on every registered
 * TlvResponseListener whatever the outcome.
 */
package com.norrorio.nms.daemon.handle;

import com.norrorio.nms.daemon.NMSService;
import com.norrorio.nms.nmsdb.DbDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.event.EventListenerList;

import org.apache.commons.net.tftp.TFTPClient;

public class BackupCfgTask implements Runnable {

	private NMSService service;
	private String strResult = "";
	private int deviceIndex;
	private String deviceIP;
	private String deviceModel;
	private String deviceVersion;
	
	public BackupCfgTask(NMSService s, String ip) {
		service = s;
		deviceIP = ip;
	}
	
	public BackupCfgTask(NMSService s, int idx) {
		service = s;
		deviceIndex = idx;
	}
	
	protected EventListenerList listenerList = new EventListenerList();

	public void addListener(TlvResponseListener listener) {
		listenerList.add(TlvResponseListener.class, listener);
	}

	public void removeListener(TlvResponseListener l) {
		listenerList.remove(TlvResponseListener.class, l);
	}
	/*********************** Write event from run() **************************/
	void fireStopEvent() {
	    Object[] listeners = listenerList.getListenerList();
	    // EventListenerList holds class and listener in alternating slots, so the loop steps by
	    // two and casts the slot after each matching class.
	    for (int i = 0; i <= listeners.length-2; i+=2) {
	      if (listeners[i]==TlvResponseListener.class) {
	    	  ((TlvResponseListener) listeners[i+1]).onStop();
	      }
	    }
	}

	@Override
	public void run() {
long startTime=System.currentTimeMillis();
		strResult = doBackupCfg();
System.out.println("BackupCfgTask::doBackupCfg in "+ String.valueOf(System.currentTimeMillis()-startTime) + " ms");
		fireStopEvent();
	}
	
	private String doBackupCfg() {
		boolean closed = false;
		boolean success = true;
		// get devicedIP using devicedIndex
		Vector<String> v = NMSService.dbDevice.viewmasterTable.getByDeviceIndex(deviceIndex);
		// deviceIP is always replaced from the row for deviceIndex, so with the IP constructor the
		// lookup uses deviceIndex 0; the row gives IP, model and version at positions 0 to 2.
		deviceIP = v.elementAt(0).trim();
		deviceModel = v.elementAt(1).trim();
		deviceVersion = v.elementAt(2).trim();
		
		TFTPClient tftp = new TFTPClient();
		tftp.setDefaultTimeout(60000);
		// We want to timeout if a response takes longer than 60 seconds
		try {
			tftp.open();
		} catch (SocketException e) {
			System.err.println("Error: could not open local UDP socket.");
			System.err.println(e.getMessage());
			service.eventDaemon.eventNotify(3, 2, 
					deviceIP, "Configuration Backup", 
					"Configuration backup failed. Network Error!");
			// This return happens before the try that has the finally block, so no stream handling
			// or database write runs.
			return "Error";
		}
		// binary (octet) transfer mode
		int transferMode = 1;
		String remoteFilename = "/usr/etc/config/Quagga.conf";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			tftp.receiveFile(remoteFilename, transferMode, out, deviceIP);
		} catch (UnknownHostException e) {
			System.err.println("Error: could not resolve hostname.");
			System.err.println(e.getMessage());
			service.eventDaemon.eventNotify(3, 2, 
					deviceIP, "Configuration Backup", 
					"Configuration backup failed. Network Error!");
			success = false;
			// The finally block still runs after these returns and closes the client; with success
			// false nothing is written, and "Error" is still returned.
			return "Error";
		} catch (IOException e) {
			System.err.println("Error: I/O exception occurred while receiving file.");
			System.err.println(e.getMessage());
			service.eventDaemon.eventNotify(3, 2, 
					deviceIP, "Configuration Backup", 
					"Configuration file I/O error!");
			success = false;
			return "Error";
		} finally {
			// close TFTPClient
			tftp.close();
			// close ByteArrayOutputStream and write to database
			try {
				ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
				int size = out.size();
				// A transfer that raises no exception but yields zero bytes writes nothing and
				// posts no event, yet returns "Done" because closing succeeds.
				if (size==0) success = false;
				out.flush();
				out.close();
				if (success) NMSService.dbDevice.deviceCfgTable.updateRow(deviceIP, deviceModel, deviceVersion, in, size);
				in.close();
				closed = true;
				if (success) service.eventDaemon.eventNotify(1, 1, 
						deviceIP, "Configuration Backup", 
						"Configuration backup success!");
			} catch (IOException e) {
				// A close failure posts an I/O error event and makes the method return "Error!"
				// instead of "Done".
				closed = false;
				System.err.println("Error: error closing file.");
				System.err.println(e.getMessage());
				service.eventDaemon.eventNotify(3, 2, 
						deviceIP, "Configuration Backup", 
						"Configuration file I/O error!");
			}
		}
		// All done
		if (!closed) return "Error!";
		return "Done";
	}
}
