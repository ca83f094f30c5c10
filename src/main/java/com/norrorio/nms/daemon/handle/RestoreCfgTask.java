/*
 * Restores a device's saved configuration and then asks it to restart. doRestoreCfg reads the
 * stored bytes for the device address from the device config table, uploads them by TFTP in binary
 * mode, then broadcasts a TLV chain holding the device MAC to UDP port 5010. Each failure, and the
 * final success, is reported through the service's event daemon and ends the method with a status
 * string; run then fires onStop whatever the outcome.
 */
package com.norrorio.nms.daemon.handle;

import com.norrorio.nms.daemon.NMSService;
import com.norrorio.nms.nmsdb.DbDevice;
import com.norrorio.nms.viewmaster.TLV2.TLV2;
import com.norrorio.nms.viewmaster.TLV2.TLVChain2;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;
import com.norrorio.nms.viewmaster.Utility.KByteArrayOutputStream;
import com.norrorio.nms.viewmaster.Utility.Utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.swing.event.EventListenerList;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;


public class RestoreCfgTask implements Runnable,TLVType2{

	private static final int MAXRETRYTIMES=3;
	
	private String deviceIP;
	private String deviceMac;
	private String strResult="";
	private NMSService service;
	
	private static final boolean DEBUG=false;

	
	public RestoreCfgTask(NMSService service,String ip,String mac) {
		this.service=service;
		this.deviceIP=ip;
		this.deviceMac=mac;
	}

	protected EventListenerList listenerList=new EventListenerList();

	public void addListener(TlvResponseListener listener) {
		listenerList.add(TlvResponseListener.class, listener);
	}

	public void removeListener(TlvResponseListener l) {
		listenerList.remove(TlvResponseListener.class, l);
	}

	void fireStopEvent() {
		Object[] listeners=listenerList.getListenerList();
		for (int i=0;i<=listeners.length-2;i+=2) {
			if (listeners[i]==TlvResponseListener.class)
				((TlvResponseListener)listeners[i+1]).onStop();
		}
	}
	
	@Override
	public void run() {
		System.currentTimeMillis();
		strResult=doRestoreCfg();
		fireStopEvent();
	}

	private String doRestoreCfg(){
		boolean closed=false;
		TFTPClient tftp=new TFTPClient();
		// Once open succeeds, tftp is closed on every later path: explicitly when no configuration
		// exists, and by the finally block around the upload.
		tftp.setDefaultTimeout(5000);
		try {
			tftp.open();
		} catch (SocketException e) {
			System.err.println("Error: could not open local UDP socket.");
			System.err.println(e.getMessage());
			service.eventDaemon.eventNotify(3,
					2,
					deviceIP,
					"Configuration Restore",
					"Network Error!!");
			return "Error";
		}

		byte[] cfg=DbDevice.deviceCfgTable.getCfg(this.deviceIP);
		// With no stored configuration nothing is uploaded and no restart request is broadcast.
		if (cfg==null) {
			service.eventDaemon.eventNotify(
					2, 
					3,
					deviceIP,
					"Configuration Restore",
					"Error: No backuped configuration file!");
			tftp.close();
			return "error";
		}
		

		final int transferMode=TFTP.BINARY_MODE;
		final String remoteFilename="/usr/etc/config/Quagga.conf";
		ByteArrayInputStream input = new ByteArrayInputStream( cfg );
		try {
			tftp.sendFile(remoteFilename, transferMode, input, deviceIP);
		} catch (UnknownHostException e) {
			System.err.println("Error: could not resolve hostname.");
			System.err.println(e.getMessage());
			service.eventDaemon.eventNotify(
					3, 
					2,
					deviceIP,
					"Configuration Restore",
					"Error: connection timeout!!");
			return "Error";
		} catch (IOException e) {
			System.err.println("Error: I/O exception occurred while sending file."); 
			System.err.println(e.getMessage());
			service.eventDaemon.eventNotify(
					3, 
					2, 
					deviceIP,
					"Configuration Restore",
					"Error: I/O exception occurred while sending file!");
			return "Error";
		}finally{
			tftp.close();
			try {
				input.close();
				closed=true;
			} catch (IOException e) {
				closed=false;
				System.err.println( "Error: error closing file." );
				System.err.println( e.getMessage() );
			}
		}
		// closed stays false only if input.close throws, and then the restart request is not sent.
		if (!closed) return "Error";
	
		
		// broadcast a restart request to the device so it loads the restored configuration
		try {
			// The chain holds two TLVs: type 1044 with the one-byte value 1, then type 1003 with
			// the MAC bytes, each length set to its value size.
			byte[] mac=Utility.macStringToByte(deviceMac);
			TLVChain2 tlvChain=new TLVChain2();
			TLV2 tlv=new TLV2();
			tlv.setType(1044);
			tlv.setValueByte(1);
			tlv.setLength(1);
			tlvChain.addTLV(tlv);

			tlv=new TLV2();
			tlv.setType(1003);
			tlv.setValue(mac);
			tlv.setLength(mac.length);
			tlvChain.addTLV(tlv);

			KByteArrayOutputStream outputStream=new KByteArrayOutputStream();
			tlvChain.writeTLVChain(outputStream,tlvChain);

			DatagramSocket clientSocket = new DatagramSocket();
			clientSocket.setBroadcast(true);
			InetAddress IPAddress = InetAddress.getByAddress(new byte[]{(byte)-1,(byte)-1,(byte)-1,(byte)-1});
			DatagramPacket sendPacket = new DatagramPacket(outputStream.toByteArray(), 
					outputStream.size(), 
					IPAddress, 
					5010);
			clientSocket.send(sendPacket);
			clientSocket.close();

		} catch (IOException e3) {
			e3.printStackTrace();
			service.eventDaemon.eventNotify(
					3, 
					2, 
					deviceIP,
					"Configuration Restore",
					"Error: I/O exception occurred while sending restart request!");
			return "Error";
		}

		// Success is reported only after both the upload and the broadcast send complete.
		service.eventDaemon.eventNotify(
				1, 
				1,
				deviceIP,
				"Configuration Restore",
				"Configuration restore finished.");
		
		return "Done";
	}
}
