/*
 * Talks to a management server over UDP using chains of type-length-value records: each request
 * method builds a TLVChain2, serializes it and sends it as one datagram to dstAddr on port 47114.
 * Replies arrive through run(), which keeps only datagrams from dstAddr and passes them to
 * enqueueData, where they are parsed and split between a priority queue for types 2070–2086 and a
 * general queue. A daemon timer posts deQueue to the Swing event thread every 50 ms. Each deQueue
 * call takes one chain, acts on its first record's type, and updates the status fields, the
 * topology and the main frame.
 */
package com.norrorio.nms.daemon;

import com.norrorio.nms.NMSDebugManager;
import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.map.NMSDevice;
import com.norrorio.nms.map.NMSTopology;
import com.norrorio.nms.nmsdb.DbDevice;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.viewmaster.TLV2.TLV2;
import com.norrorio.nms.viewmaster.TLV2.TLVChain2;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;
import com.norrorio.nms.viewmaster.Utility.KByteArrayOutputStream;
import com.norrorio.nms.viewmaster.vmtable.UnlockData;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runnable whose run() is the blocking receive loop, so it has to be started on a thread of its
 * own.
 */
public class TLVClient implements Runnable, TLVType2{
/**
 * Read once at class load; when true, deQueue prints the name of each record type it handles.
 */
private static final boolean DEBUG = NMSDebugManager.getSystemDebug("tlv.Debug");	
	/**
	 * Used both for sending and, in run(), for receiving, so replies are read on the same local
	 * port the requests leave from.
	 */
	DatagramSocket socket;
	/**
	 * Server address; null until set by the one-argument constructor or setServerAddress, and
	 * while it is null run() discards every datagram.
	 */
	InetAddress dstAddr;
	int dstPort;
	private NMSTopology topology;
	
	private static String NETWORKSERVER_ADDRESS = "127.0.0.1";
	
	/**
	 * Set true by a register reply whose value is 1 or by any client keepalive acknowledgement;
	 * nothing in this class sets it back to false.
	 */
	public boolean connected = false;
	/**
	 * 0 when idle or after a failed send, 2070 while a password request is pending, 2071 after a
	 * request without password, and 2072–2075 as set from the server's reply in deQueue.
	 */
	public int remoteAccessMonitorAuthStatus = 0;
	/**
	 * Same scheme for edit access: 2076 while pending, 2078 after a request without password,
	 * 2079–2082 from the reply.
	 */
	public int remoteAccessEditAuthStatus = 0;
	/**
	 * 2085 after a keepalive is sent, 2086 once its acknowledgement has been handled.
	 */
	public int clientKeepaliveStatus = 0;
	/**
	 * Keepalive ticks since the last acknowledgement; the timer raises it and a 2086 reply resets
	 * it to 0.
	 */
	public int clientKeepaliveMissCount = 0;
	/**
	 * Text carried by a 2082 edit reply; every other edit reply empties it.
	 */
	public String occupiedClient = "";
	/**
	 * Last password given to remoteAccessMonitorAuthenticate, reused for reconnection after a
	 * keepalive timeout and for reconnect codes 2142, 2144 and 2146.
	 */
	private String monitorPassword;
	
	/**
	 * A Swing timer, so its action and the reconnect dialog it may open run on the event thread.
	 */
	private javax.swing.Timer clientKeepaliveTimer;
	// TLV message queue
	BlockingQueue<TLVChain2> tlvQueue = new ArrayBlockingQueue<TLVChain2>(1024);
	/**
	 * Both queues hold parsed chains and are bounded at 1024; add throws IllegalStateException
	 * when one is full, run() catches and prints it, and that datagram is lost. priorityQueue is
	 * always drained first.
	 */
	BlockingQueue<TLVChain2> priorityQueue = new ArrayBlockingQueue<TLVChain2>(1024);
	/**
	 * Daemon timer, so it does not keep the JVM alive after the other threads end.
	 */
	private Timer queueActivityMonitor = new Timer(true);
	/**
	 * Together with lastEnqueueTime, lets enqueueData drop bursts of 2050 event updates.
	 */
	private int lastTLVType = 0;
	private long lastEnqueueTime = 0;
	/**
	 * Serves both as the monitor's tick interval and as the window inside which a repeated 2050
	 * update is dropped.
	 */
	private int queueQueryPeriod = 50; // ms
	
	private String localhostPWD = "LOCALHOST_PASSWORD_PLACEHOLDER";
			
	/**
	 * Cleared when a 2112 reply is handled; no method here sets it to true.
	 */
	public boolean isGettingRstpMib = false;
	/**
	 * Set by discovery and networkScan, cleared by a 2132 or 2135 reply.
	 */
	public boolean isNetworkScanning = false;
	
	/**
	 * Binds a local port drawn from 5000–5999, falling back to any free port, and resolves ip, or
	 * the loopback address when ip is null.
	 */
	public TLVClient(String ip)
	{	
		int port = 5000;
		try
		{
			 SecureRandom system_random=SecureRandom.getInstance("SHA1PRNG");
			 // nextInt(1000) returns 0 to 999, so a draw of 437 asks for port 5437.
			 port = 5000 + system_random.nextInt(1000);
			 socket = openSocket(port);
			 if (ip == null)
			     dstAddr = InetAddress.getByName(NETWORKSERVER_ADDRESS);
			 else
			     dstAddr = InetAddress.getByName(ip);
			 
			 // Fixed server port used by every request.
			 dstPort = 47114;
			 
			 // Started last: if any earlier step throws, no monitor runs and queued data is never
			 // handled.
			 initQueueMonitor();
		}
		catch (Exception e)
		{
			// The failure is only printed; the object is still built, possibly with socket or
			// dstAddr unset.
			e.printStackTrace();
		}

	}
	
	/**
	 * Same as the other constructor but leaves dstAddr null, so no datagram is accepted until
	 * setServerAddress supplies an address.
	 */
	public TLVClient()
	{
		int port = 5000;
		try
		{
			 SecureRandom system_random=SecureRandom.getInstance("SHA1PRNG");
			 port = 5000 + system_random.nextInt(1000);
			 socket = openSocket(port);
			 dstPort = 47114;
			 
			 initQueueMonitor();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	/** A socket on the given port, or on any free port when that one is taken. */
	private static DatagramSocket openSocket(int port) throws java.net.SocketException
	{
		try {
			return new DatagramSocket(port);
		} catch (java.net.SocketException se) {
			// Reached when the requested port cannot be bound; the system picks the port instead,
			// and an exception here propagates to the constructor.
			return new DatagramSocket();
		}
	}
	
	/**
	 * Connects the receive queues to the event thread: a timer thread wakes every queueQueryPeriod
	 * ms and posts doUpdate, which runs deQueue there.
	 */
	private void initQueueMonitor()
	{
	    Runnable doUpdate = new Runnable() {
	    	 public void run() {
	 		    // Checked on the event thread; each run handles at most one chain, so at 50 ms the
	 		    // queues drain at about 20 chains per second when the event thread keeps pace.
	 		    if( !priorityQueue.isEmpty() || !tlvQueue.isEmpty() )
	 		    	deQueue();	
		     }
	    };		 		

	    TimerTask updateTask = new TimerTask() {
			  public void run() {
			       // This will execute on the Swing thread
			   	   EventQueue.invokeLater(doUpdate);
			   }
	    };		 		

	    // Fixed-delay schedule whose first tick fires immediately because the initial delay is 0.
	    queueActivityMonitor.schedule(updateTask, 0, queueQueryPeriod);
	}
	
	/**
	 * Resolves the new address, with null meaning the loopback address, and restarts the keepalive
	 * only if it was running, so later keepalive logs name the new server.
	 */
	public void setServerAddress(String serverAddres){
		try {
			if (serverAddres == null)
			    dstAddr = InetAddress.getByName(NETWORKSERVER_ADDRESS);
			else
			    dstAddr = InetAddress.getByName(serverAddres);
			
			if(clientKeepaliveTimer!=null && clientKeepaliveTimer.isRunning()){
				clientKeepaliveTimer.stop();
				startClientKeepalive(serverAddres);
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/* 
	 * server client keepalive
	 */
	public void startClientKeepalive(final String serverAddress)
	{
		clientKeepaliveTimer = new javax.swing.Timer(30000,new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				clientKeepaliveMissCount ++;
				sendKeepalive2Server();	
				if(clientKeepaliveMissCount > 1)
					System.out.println("keepalive server " + serverAddress + " clientKeepaliveMissCount=" + clientKeepaliveMissCount);
				// After eleven ticks without an acknowledgement, about 330 seconds, the user is
				// asked whether to reconnect; Yes calls NMSMainFrame.reconnectServer with the
				// stored monitor password.
				if(clientKeepaliveMissCount > 10)
				{
					System.err.println("client keepalive miss count > 10, do disconnect!");
										
					int option = JOptionPane.showConfirmDialog(topology.getMainFrame(), NMSResource.getUIString("emsg_do_restart_client") + "         ", NMSResource.getUIString("emsg_server_disconnected"), JOptionPane.YES_NO_OPTION);
					if(option == JOptionPane.OK_OPTION)
					{
						topology.getMainFrame();
						NMSMainFrame.reconnectServer(monitorPassword);
					}	
					// Reset to 1 whichever button was chosen, so the question comes back after ten
					// more unacknowledged ticks.
					clientKeepaliveMissCount = 1;
				}
			}
		});
		clientKeepaliveTimer.start();
	}
	
	/* 
	 * server will disconnect client unexpected, try to reconnect
	 */
	public void reconnectServer(int reason){
		if(clientKeepaliveTimer != null)
			clientKeepaliveTimer.stop();
		
		String password = "";
		String message = "";
		// Codes 2142, 2144 and 2146 reuse the stored monitor password, and 2143 and 2144 show the
		// map-reconnect message; any other code keeps an empty message and password.
		switch(reason){
			case 2141:
				message = "";
				break;
			case 2142:
				message = "";
				password = monitorPassword;
				break;
			case 2143:
				message = NMSResource.getUIString("emsg_open_map_reconnect");
				break;
			case 2144:
				message = NMSResource.getUIString("emsg_open_map_reconnect");
				password = monitorPassword;
				break;
			case 2145:
				message = "";
				break;
			case 2146:
				message = "";
				password = monitorPassword;
				break;
		}
		
		// JOptionPane.OK_OPTION and YES_OPTION share the value 0, so choosing Yes passes the check
		// below.
		int ret = JOptionPane.showConfirmDialog(topology.getMainFrame(), message, NMSResource.getUIString("reconnect_server"), JOptionPane.YES_NO_OPTION);
		
		if(ret == JOptionPane.OK_OPTION){
			// The main frame stays hidden during the 60-second wait and is not shown again in this
			// method.
			topology.getMainFrame().setVisible(false);
			
			final String reconnectPassword = password;
			// setRepeats(false) below makes this fire once, 60 seconds later, calling the static
			// reconnect with the chosen password.
			javax.swing.Timer reconnectTimer = new javax.swing.Timer(60000, new ActionListener(){
				public void actionPerformed(ActionEvent event)
				{
					topology.getMainFrame();
					NMSMainFrame.reconnectServer(reconnectPassword);
				}
			});
			reconnectTimer.setRepeats(false);
			reconnectTimer.start();
		}
	}
	
	/**
	 * Sends one record of type 2150 holding 0. Like each request method below, it serializes the
	 * chain into out with writeTLVChain, sends out.size() bytes as one datagram, and prints and
	 * swallows any failure.
	 */
	public void openNewMap()
	{
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2150);
			tlv.setValueInt(0);
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Sends type 2002 with the integer 1010; a 2002 record arriving from the server is only logged
	 * by deQueue.
	 */
	public void ping()
	{
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2002);
			tlv.setValueInt(1010);
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);


		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends type 2111 with value 0; isGettingRstpMib is cleared when the 2112 reply is handled.
	 */
	public void getRstpMib()
	{
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2111);
			tlv.setValueInt(0);
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends type 2026; the 2027 reply lists the server's interface addresses, which deQueue stores
	 * in the topology.
	 */
	public void getInterfaceList()
	{
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2026);
			tlv.setValueInt(0);
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends type 2000 carrying a fixed name string; a 2001 reply with value 1 sets connected.
	 */
	public void register()
	{
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2000);
			tlv.setValueString("WoMaster");
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);


		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks a scan as running before sending, so the flag is set even if the send fails; a 2132
	 * reply clears it.
	 */
	public void discovery(String interfaceAddress)
	{
		try
		{
			isNetworkScanning = true;
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2131);
			tlv.setValueString(interfaceAddress);
			tc.add(tlv);			
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);


		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Chain of three records in this order: type 2134 with 0, then start and end as two type-2007
	 * strings. A 2135 reply clears isNetworkScanning.
	 */
	public void networkScan(String start, String end)
	{
		try
		{
			isNetworkScanning = true;
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2134);
			tlv.setValueInt(0);
			tc.add(tlv);
			
			tlv = new TLV2();
			tlv.setType(2007);
			tlv.setValueString(start);
			tc.add(tlv);
			
			tlv = new TLV2();
			tlv.setType(2007);
			tlv.setValueString(end);
			tc.add(tlv);
			
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);


		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends type 2151 with idx as its integer value.
	 */
	public void doCfgBackup(int idx)
	{
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2151);
			tlv.setValueInt(idx);
			tc.add(tlv);

			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);

			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);


		} catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * Sends type 2156 with the given address as a string.
	 */
	public void doCfgRestore(String ip)
	{
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2156);
			tlv.setValueString(ip);
			tc.add(tlv);

			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);

			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);


		} catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Two records: type 2011 with 0, then the address as type 2013. A 2011 record coming back
	 * carries the index and address that deQueue adds to the map.
	 */
	public void addDevice(String ip)
	{
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2011);
			tlv.setValueInt(0);
			tc.add(tlv);
			//add ip
			tlv = new TLV2();
			tlv.setType(2013);
			tlv.setValueString(ip);
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);


		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
	
	/**
	 * Same layout as addDevice with header type 2017.
	 */
	public void refreshDevice(String ip)
	{
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2017);
			tlv.setValueInt(0);
			tc.add(tlv);
			//add ip
			tlv = new TLV2();
			tlv.setType(2013);
			tlv.setValueString(ip);
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);


		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
	
	/**
	 * Header 2015 carries the index and the address follows as 2013; an incoming 2015 record
	 * removes the device by index.
	 */
	public void removeDevice(int index, String ip)
	{
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2015);
			tlv.setValueInt(index);
			tc.add(tlv);
			//add ip
			tlv = new TLV2();
			tlv.setType(2013);
			tlv.setValueString(ip);
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);


		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The same argument is sent twice, first as type 2019 and then as type 2013.
	 */
	public void doSave2Flash(String saveCfgMgtActionOid)
	{
		try
		{
			TLVChain2 tc = new TLVChain2();
		
			TLV2 tlv = new TLV2();
			tlv.setType(2019);
			tlv.setValueString(saveCfgMgtActionOid);
			tc.add(tlv);
			
			tlv = new TLV2();
			tlv.setType(2013);
			tlv.setValueString(saveCfgMgtActionOid);
			tc.add(tlv);
			
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		} catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * erpsConfigValues[0] goes out as type 2018 and each later element as type 2013 in array
	 * order; an empty array throws before anything is sent and the exception is only printed.
	 */
	public void doERPSSetup(String[] erpsConfigValues)
	{
		try
		{
						
			TLVChain2 tc = new TLVChain2();
		
			
			TLV2 tlv = new TLV2();
			tlv.setType(2018);
			tlv.setValueString(erpsConfigValues[0]);			
			tc.add(tlv);
			
			
			for(int i = 1; i < erpsConfigValues.length; i++) {
				tlv = new TLV2();
				tlv.setType(2013);
				tlv.setValueString(erpsConfigValues[i]);
				tc.add(tlv);
			}		
			
			
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		} catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Sends type 2161 with the VLAN number; a 2162 record from the server makes deQueue rebuild
	 * the VLAN view choices.
	 */
	public void doClientVlanViewChange(int vlan_id)
	{
		
		try
		{
			TLVChain2 tc = new TLVChain2();
			
			TLV2 tlv = new TLV2();
			tlv.setType(2161);
			tlv.setValueInt(vlan_id);			
			tc.add(tlv);
			
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends type 1246 with selectDeviceNum; a 2045 record handled in deQueue then applies the
	 * stored versions to the device table.
	 */
	public void doUpdateFWVer(int selectDeviceNum)
	{
		try
		{
						
			TLVChain2 tc = new TLVChain2();
		
			TLV2 tlv = new TLV2();
			tlv.setType(1246);
			tlv.setValueInt(selectDeviceNum);			
			tc.add(tlv);
			
					
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		} catch (Exception e)
		{
			e.printStackTrace();
		}	
	}
	
	
	/**
	 * ack picks the header type, 2103 when true and 2009 when false; the mac and then the address
	 * follow.
	 */
	public void doRebootDevice(String mac,String ip,boolean ack)
	{
		try
		{
						
			TLVChain2 tc = new TLVChain2();
		
			//First value is the mac for target device
			TLV2 tlv = new TLV2();
			if(ack == true) tlv.setType(2103);
			else tlv.setType(2009);
			tlv.setValueString(mac);			
			tc.add(tlv);
			
			tlv = new TLV2();
			tlv.setType(2013);
			tlv.setValueString(ip);
			tc.add(tlv);

			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		} catch (Exception e)
		{
			e.printStackTrace();
		}	
	}
	
	
	/**
	 * Four records, each of type 2090, in the order mac, ip, username, password, so their position
	 * is the only thing that separates them.
	 */
	public void doUnlockDevice(String mac,String ip,String username,String password)
	{
		try
		{
			TLVChain2 tc = new TLVChain2();
			
			//the mac address will be an argument to the tlv message
			TLV2 tlv = new TLV2();
			
			// set the type
			tlv.setType(2090);
			
			// set the value
			tlv.setValueString(mac);
			
			//add the TLVs to the chain
			tc.add(tlv);
			
			tlv = new TLV2();
			tlv.setType(2090);
			tlv.setValueString(ip);
			tc.add(tlv);
			
			tlv = new TLV2();
			tlv.setType(2090);
			tlv.setValueString(username);
			tc.add(tlv);
			
			tlv = new TLV2();
			tlv.setType(2090);
			tlv.setValueString(password);
			tc.add(tlv);
			
		
			
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends type 2091 with the mac.
	 */
	public void doLockDevice(String mac)
	{
		try
		{
			TLVChain2 tc = new TLVChain2();
			
			//the mac address will be an argument to the tlv message
			TLV2 tlv = new TLV2();
			
			// set the type
			tlv.setType(2091);
			
			// set the value
			tlv.setValueString(mac);
			
			//add the TLVs to the chain
			tc.add(tlv);
			
			
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends type 2092 with the mac; the server's 2092 record, handled in deQueue, updates the lock
	 * column for that mac.
	 */
	public void doLockInfoGet(String mac)
	{
		try
		{
			TLVChain2 tc = new TLVChain2();
			
			//the mac address will be an argument to the tlv message
			TLV2 tlv = new TLV2();
			
			// set the type
			tlv.setType(2092);
			
			// set the value
			tlv.setValueString(mac);
			
			//add the TLVs to the chain
			tc.add(tlv);
			
			
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Chain: type 2010 with on, type 2013 with numDevice as an integer, then numDevice addresses
	 * as type-2013 strings. ipList needs at least numDevice entries or the loop throws and nothing
	 * is sent; with numDevice of 0 or less only the first two records go out.
	 */
	public void doLEDSignal(int on, int numDevice, String[] ipList)
	{
		String[] tempIPList  = null;

		if(numDevice > 0) {
			tempIPList = new String[numDevice];
			tempIPList = ipList;
		}
		
		try
		{
			TLVChain2 tc = new TLVChain2();
			
			//First value is the if the leds are being turned on or off
			TLV2 tlv = new TLV2();
			tlv.setType(2010);
			tlv.setValueInt(on);			
			tc.add(tlv);
			
			//Second value is the number of devices are to be flashed
			tlv = new TLV2();
			tlv.setType(2013);
			tlv.setValueInt(numDevice);
			tc.add(tlv);
			
			
			//Other value parameters must be a IP address and they amount has to equal numDevices above
			
			for(int i = 0; i < numDevice; i++) {
				tlv = new TLV2();
				tlv.setType(2013);
				tlv.setValueString(tempIPList[i]);
				tc.add(tlv);
			}

			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * The mac goes first as type 2008, then the new address, the mask and the original address as
	 * type 2013 in that order; the server's 2101 record reports the new address.
	 */
	public void changeIP(String strMac, String strIP, String strMask, String origIP)
	{
		try
		{
			//create data
			TLVChain2 tc = new TLVChain2();
			TLV2 tlv = new TLV2();
			tlv.setType(2008);
			tlv.setValueString(strMac);
			tc.add(tlv);
			
			/*
			 * put new IP Address in
			 */
			tlv = new TLV2();
			tlv.setType(2013);
			tlv.setValueString(strIP);
			tc.add(tlv);
			tlv = new TLV2();
			tlv.setType(2013);
			tlv.setValueString(strMask);
			tc.add(tlv);

			tlv = new TLV2();
			tlv.setType(2013);
			tlv.setValueString(origIP);
			tc.add(tlv);
			
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Index as type 2016, then x and y as type-2007 integers; the same layout coming from the
	 * server is applied by deQueue through remoteMove.
	 */
	public void moveDevice(int deviceIndex, int x, int y)
	{
		try
		{
			// create the TLV
			TLV2 tlv = new TLV2();
			// create the TLV chain that will hold the TLV
			TLVChain2 tc = new TLVChain2();
			// set the type of the TLV
			tlv.setType(2016);
			// set the contents of the TLV
			tlv.setValueInt(deviceIndex);
			// add the TLV to the chain
			tc.add(tlv);
			
			// create the TLV
			tlv = new TLV2();
			// set the type of the TLV
			tlv.setType(2007);
			// set the contents of the TLV
			tlv.setValueInt(x);
			// add the TLV to the chain
			tc.add(tlv);

			// create the TLV
			tlv = new TLV2();
			// set the type of the TLV
			tlv.setType(2007);
			// set the contents of the TLV
			tlv.setValueInt(y);
			// add the TLV to the chain
			tc.add(tlv);

			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sends type 2041 with the map index; an incoming 2041 reloads the connections from the
	 * database.
	 */
	public void topoChange(int mapIndex)
	{		
		try
		{
			// create the TLV
			TLV2 tlv = new TLV2();
			// create the TLV chain that will hold the TLV
			TLVChain2 tc = new TLVChain2();
	
			// set the type of the TLV
			tlv.setType(2041);
			// set the contents of the TLV
			tlv.setValueInt(mapIndex);
			// add the TLV to the chain
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Sends type 2136; isNetworkScanning is left unchanged until a finish record arrives.
	 */
	public void stopNetworkScan()
	{
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2136);
			tlv.setValueInt(0);
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);


		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends type 2060; a 2060 record from the server reloads the preferences.
	 */
	public void preferencesUpdate()
	{
		try
		{
	        // create the TLV
	        TLV2 tlv = new TLV2();
			// create the TLV chain that will hold the TLV
			TLVChain2 tc = new TLVChain2();
	
			// set the type of the TLV
			tlv.setType(2060);
			// set the contents of the TLV
			tlv.setValueInt(0);
			// add the TLV to the chain
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends type 2047; an incoming 2047 reloads device icons from the database.
	 */
	public void deviceIconUpdate()
	{	
		try
		{
	        // create the TLV
	        TLV2 tlv = new TLV2();
			// create the TLV chain that will hold the TLV
			TLVChain2 tc = new TLVChain2();

			// set the type of the TLV
			tlv.setType(2047);
			// set the contents of the TLV
			tlv.setValueInt(0);
			// add the TLV to the chain
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends type 2048 with the map index; an incoming 2048 is only logged.
	 */
	public void backgroundChange(int mapIndex)
	{	
		try
		{
	        // create the TLV
	        TLV2 tlv = new TLV2();
			// create the TLV chain that will hold the TLV
			TLVChain2 tc = new TLVChain2();

			// set the type of the TLV
			tlv.setType(2048);
			// set the contents of the TLV
			tlv.setValueInt(mapIndex);
			// add the TLV to the chain
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Status 2070 doubles as a pending guard: while a reply is awaited, further calls return at
	 * once. A send failure sets it back to 0 so the request can be made again.
	 */
	public void remoteAccessMonitorAuthenticate(String password)
	{
		// an authentication request is already pending
		if(remoteAccessMonitorAuthStatus == 2070)
			return;
		
		// Stored before sending, so reconnection can reuse it even if no reply arrives.
		monitorPassword = password;
		remoteAccessMonitorAuthStatus = 2070;
		
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2070);
			
			tlv.setValueString(password);
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		} catch (Exception e)
		{
			e.printStackTrace();
			remoteAccessMonitorAuthStatus = 0;
		}
	}
	
	/**
	 * No pending guard here: the status becomes 2071, an empty string is sent, and 0 is restored
	 * on failure.
	 */
	public void remoteAccessNoMonitorAuthenticate()
	{
		remoteAccessMonitorAuthStatus = 2071;
		
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2071);
			tlv.setValueString("");
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		} catch (Exception e)
		{
			e.printStackTrace();
			remoteAccessMonitorAuthStatus = 0;
		}
	}
	
	/**
	 * Edit access follows the monitor scheme with 2076 as the pending value; the reply handled in
	 * deQueue moves it to one of 2079–2082.
	 */
	public void remoteAccessEditAuthenticate(String password)
	{
		System.out.println("remoteAccessEditAuthStatus=" + remoteAccessEditAuthStatus);
		
		// an authentication request is already pending
		if(remoteAccessEditAuthStatus == 2076)
			return;		
		
		remoteAccessEditAuthStatus = 2076;
		
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2076);
			tlv.setValueString(password);
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		} catch (Exception e)
		{
			e.printStackTrace();
			remoteAccessEditAuthStatus = 0;
		}
	}
	
	/**
	 * Sends type 2078 with an empty string; the status stays 2078 unless the send fails.
	 */
	public void remoteAccessNoEditAuthenticate()
	{
		remoteAccessEditAuthStatus = 2078;
		
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2078);
			tlv.setValueString("");
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		} catch (Exception e)
		{
			e.printStackTrace();
			remoteAccessEditAuthStatus = 0;
		}
	}
		
	/**
	 * true sends type 2052 and false sends 2053, both with value 1; the server's 2055 or 2056
	 * record then sets the receiver's running flag.
	 */
	public void snmpTrapReceiverRun(Boolean run)
	{
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			
			if(run)
			{
				tlv.setType(2052);
				tlv.setValueInt(1);
				tc.add(tlv);
			}				
			else
			{
				tlv.setType(2053);
				tlv.setValueInt(1);
				tc.add(tlv);	
			}
			
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends type 2054; the answer comes back as 2055 or 2056.
	 */
	public void getSnmpTrapReceiverStatus()
	{
		try
		{
		
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			
			tlv.setType(2054);
			tlv.setValueInt(1);
			tc.add(tlv);	

			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		} catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Called by each keepalive tick; it records 2085 before sending, and the 2086 acknowledgement
	 * later resets the miss count.
	 */
	public void sendKeepalive2Server()
	{
		clientKeepaliveStatus = 2085;
		
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();			
			tlv.setType(2085);
			tlv.setValueInt(1);
			tc.add(tlv);
			
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	/**
	 * Answer to a 2083 server keepalive, sent as type 2084 from inside deQueue.
	 */
	public void serverKeepaliveAck()
	{
		try
		{
			//create data
			TLV2 tlv = new TLV2();
			TLVChain2 tc = new TLVChain2();
			tlv.setType(2084);
			tlv.setValueInt(1);
			tc.add(tlv);
			// prepare data
			KByteArrayOutputStream out = new KByteArrayOutputStream();
			tc.writeTLVChain(out,tc);
			// send data
			DatagramPacket dp = new DatagramPacket(out.toByteArray(),out.size(),dstAddr,dstPort);			
			socket.send(dp);

		} catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Runs on the receive thread: parses the first getLength bytes of the datagram and picks a
	 * queue from the type of the first record.
	 */
	public void enqueueData(DatagramPacket packet)
	{
		TLVChain2 tc = new TLVChain2(10);
		tc = tc.parseTLVFromByte(packet.getData(), packet.getLength());		
		
		// Expects at least one record; the type of this first record alone decides the queue.
		TLV2 tlv = (TLV2) tc.get(0);			
		int tlvType = 0;
		
		tlvType = tlv.getType();		
		
		// remote access messages go to the priority queue
		if(tlvType >= 2070 && tlvType <= 2086)
			priorityQueue.add(tc);
		else
		{
			// drop event updates that repeat within one query period
			if(tlvType == 2050 && lastTLVType == 2050)		
			if((System.currentTimeMillis() - lastEnqueueTime) < queueQueryPeriod)
			{
				// A dropped update still becomes the last type, so a steady stream keeps being
				// thinned. lastEnqueueTime is not updated here: with 2050 arriving every 10 ms
				// from 0 ms, those at 10–40 ms are dropped and the one at 50 ms is queued, since
				// 50 − 0 is not below 50.
				lastTLVType = tlvType;
				return;
			}
				
			// Everything else, including a 2050 after another type or after a gap, is queued here.
			tlvQueue.add(tc);
			lastEnqueueTime = System.currentTimeMillis();
		}
		
		lastTLVType = tlvType;
	}
	
	/**
	 * Runs on the event thread through the queue monitor and takes one chain per call, priority
	 * queue first. Only the first record's type is switched on. Handlers read later records from
	 * the same iterator as positional arguments, and most of them check hasNext before each one
	 * and skip their work if it is missing.
	 */
	public synchronized void deQueue()
	{				
		TLVChain2 tc;
		
		if(!priorityQueue.isEmpty())
			tc = priorityQueue.poll();
		else
			tc = tlvQueue.poll();
		
		// Null when both queues are empty.
		if(tc == null)
			return;
		
		try
		{		
			Iterator<TLV2> itc = tc.iterator();
			
			if(itc.hasNext())			
			{
				TLV2 tlv = itc.next();
				int type = tlv.getType();
				
				switch(type)
				{					
					case 2001 :						
						if(DEBUG)
							System.out.println("TLV_CMD_REGISTER_ACK");
						// Only the value 1 counts as a successful registration; other values leave
						// connected as it was.
						if(tlv.getValueInt() == 1)
							connected = true;
						break;
					case 2072 :
						if(DEBUG)
							System.out.println("TLV_CMD_REMOTE_ACCESS_MONITOR_AUTHORIZED");
						
						remoteAccessMonitorAuthStatus = 2072;
						break;
					case 2073 :
						if(DEBUG)
							System.out.println("TLV_CMD_REMOTE_ACCESS_HAS_MONITOR_AUTHORIZED");
						
						remoteAccessMonitorAuthStatus = 2073;
						break;		
					case 2074 :
						if(DEBUG)
							System.out.println("TLV_CMD_REMOTE_ACCESS_MONITOR_UNAUTHORIZED");
						
						remoteAccessMonitorAuthStatus = 2074;
						break;		
					case 2075 :
						if(DEBUG)
							System.out.println("TLV_CMD_REMOTE_ACCESS_MONITOR_EXCEED");
						
						remoteAccessMonitorAuthStatus = 2075;
						break;
					case 2079 :
						if(DEBUG)
							System.out.println("TLV_CMD_REMOTE_ACCESS_EDIT_AUTHORIZED");
						
						// Each edit reply except 2082 clears the name of the client holding edit
						// access.
						occupiedClient = "";
						remoteAccessEditAuthStatus = 2079;
						break;						
					case 2080 :
						if(DEBUG)
							System.out.println("TLV_CMD_REMOTE_ACCESS_EDIT_UNAUTHORIZED");
						
						occupiedClient = "";
						remoteAccessEditAuthStatus = 2080;
						break;		
					case 2081 :
						if(DEBUG)
							System.out.println("TLV_CMD_REMOTE_ACCESS_EDIT_NOT_MONITOR");
						
						occupiedClient = "";
						remoteAccessEditAuthStatus = 2081;
						break;		
					case 2082 :
						if(DEBUG)
							System.out.println("TLV_CMD_REMOTE_ACCESS_EDIT_OCCUPIED");
						// The value string names the client currently holding edit access.
						occupiedClient = tlv.getValueString();
						remoteAccessEditAuthStatus = 2082;
						break;		
					case 2083 :
						if(DEBUG){
							System.out.print("TLV_CMD_REMOTE_ACCESS_SERVER_KEEPALIVE");
							System.out.println(" server:" + dstAddr.toString());
							}
						
						// The server keepalive is answered at once, from the event thread.
						serverKeepaliveAck();
						break;
					case 2086 :
						if(DEBUG)
							System.out.println("TLV_CMD_REMOTE_ACCESS_CLIENT_KEEPALIVE_ACK");
						
						clientKeepaliveStatus = 2086;
						// Resets the count the keepalive timer raises before each send, which
						// keeps it below the threshold of more than 10.
						clientKeepaliveMissCount = 0;
						connected = true;
						break;
					case 2002 :
						if(DEBUG)
							System.out.println("TLV_CMD_PING");
						break;
					
					case 2112 :
						// Ends the wait begun by getRstpMib and prints the current time in
						// milliseconds.
						isGettingRstpMib = false;
						System.out.println(System.currentTimeMillis());
						break;
						
					case 2021 :
						if(DEBUG)
							System.out.println("TLV_CMD_UPDATE_DEVICE");
						if(itc.hasNext())
						{
							// The second record carries the address to refresh.
							TLV2 tlv1 = itc.next();
							String address = tlv1.getValueString();
							if(topology != null){
								topology.updateDeviceInfo(address);
							}else
							{
								System.err.println(this.getClass().toString() + ": no device to update!!");
								// Without a topology the whole chain goes back on the general
								// queue, so it is handled again on a later tick, repeatedly until
								// setTopology is called.
								tlvQueue.add(tc);
							}
								
							if(DEBUG)
								System.out.println("\tTLV update IP = " + tlv1.getValueString());
						}
						break;	
					case 2022 :
					{
						if(DEBUG)
							System.out.println("TLV_CMD_PING_DEVICE");
						// Address in the first record, reachability status as the second record's
						// integer; the address is trimmed before the lookup.
						String address = tlv.getValueString();
						
						if(itc.hasNext())
						{
							TLV2 tlv1 = itc.next();
							if(DEBUG)
								System.out.println("IP = " + address + ":" + tlv1.getValueInt());
							int status = tlv1.getValueInt();
							if(topology != null)
							{
								topology.dm.updateDeviceIcmpStatus(address.trim(), status);
								topology.getMainFrame().systemEventHandler();
							}
						}
						break;
					}
					case 2025 :
						if(DEBUG)
							System.out.println("TLV_CMD_UPDATE_DEVICE_BY_INDEX");
						int update_index = tlv.getValueInt();
						break;	
					case 2011 :
						if(DEBUG)
							System.out.println("TLV_CMD_ADD_DEVICE");
						
						// Layout: index, address, and optionally a model name converted to a
						// device type; without the model the device is added by index and address
						// only.
						int device_index = tlv.getValueInt();
						
						if(itc.hasNext())
						{							
							TLV2 tlv1 = itc.next();
							String address = tlv1.getValueString();
								
							if(itc.hasNext())
							{
								TLV2 tlv2 = itc.next();
								if(topology != null)
									topology.addNewDevice(device_index,address, NMSDevice.modelName2DeviceType(tlv2.getValueString()));
								if(DEBUG)
								System.out.printf("\tTLV add device Index (%d) IP (%s) Model (%s) \n",device_index,tlv1.getValueString(),tlv2.getValueString());
							}else{							
								if(topology != null)
									topology.addNewDevice(device_index, address);
								if(DEBUG)
								System.out.printf("\tTLV add device Index (%d) IP (%s) \n",device_index,tlv1.getValueString());								
							}}
						
						break;
					case 2015 :
						if(DEBUG)
							System.out.println("TLV_CMD_REMOVE_DEVICE");						
						int index = tlv.getValueInt();
						
						// The address record must be present but is only logged; removal goes by
						// index.
						if(itc.hasNext())
						{							
							TLV2 tlv1 = itc.next();
							if(DEBUG)
								System.out.println("IP = " + tlv1.getValueString());
							if(topology != null)
								topology.dm.removeByIndex(index);
						}
						break;
					case 2016 :
						if(DEBUG)
							System.out.println("TLV_CMD_MOVE_DEVICE");						
						// Index, x and y arrive as three integers, the same layout moveDevice
						// sends.
						int movedDeviceIndex = tlv.getValueInt();
						
						if(itc.hasNext())
						{							
							TLV2 tlv1 = itc.next();
							int movedDeviceX = tlv1.getValueInt();
								
							if(itc.hasNext())
							{
								TLV2 tlv2 = itc.next();
								int movedDeviceY = tlv2.getValueInt();
								
								if(topology != null)
									topology.dm.remoteMove(movedDeviceIndex, movedDeviceX, movedDeviceY);
							}							
						}
						break;	
					case 2027 :
						if(DEBUG)
							System.out.println("TLV_CMD_GET_SERVER_IF_ACK");						
						
						// Every remaining record is an interface address string, collected in
						// order and stored in the topology as one list.
						Vector interfaces = new Vector();
						
						while(itc.hasNext())
						{							
							TLV2 tlv1 = itc.next();
							if(DEBUG)
								System.out.println("IP = " + tlv1.getValueString());
							interfaces.addElement(tlv1.getValueString());
						}
						
						if(topology != null)
							topology.setInterfaceList(interfaces);
						
						System.out.println("interface size 1= " + topology.getInterfaceList().size());
						break;
					case 2041 :
						if(DEBUG)
							System.out.println("TLV_CMD_TOPOLOGY_CHANGE");						
						int mapIndex = tlv.getValueInt();
						if(topology != null)
						{
							// Connections are cleared before the reload, so links no longer in the
							// database disappear from the map.
							topology.removeAllConnection();
							topology.loadConnectionFromDb();
						}
						break;
					case 2042 :
						if(DEBUG)
							System.out.println("TLV_CMD_TOPOLOGY_REPAINT");						
						
						if(topology != null)
							topology.repaint();
						break;	
					case 2047 :
						if(DEBUG)
							System.out.println("TLV_CMD_UPDATE_DEVICE_ICON");						
						
						if(topology != null)
							topology.loadDeviceIconFromDB();
						break;
						
					case 2048 :
						if(DEBUG)
							System.out.println("TLV_CMD_UPDATE_BACKGROUND");
						// currently unused
						break;
					case 2040 :	
						if(DEBUG)
							System.out.println("TLV_CMD_DOT1D_PORT_CHANGE");						
						// Port status comes first, then the agent address, then the port number;
						// all three must be present before the status is applied.
						int portStatus = tlv.getValueInt();
						
						if(itc.hasNext())
						{							
							TLV2 tlv1 = itc.next();
							String agent_address = tlv1.getValueString();
								
							
							if(itc.hasNext())
							{
								TLV2 tlv2 = itc.next();
								int agent_port = tlv2.getValueInt();
								
								if(topology != null)
								{
									topology.cm.setPortStatus(agent_address, agent_port, portStatus);
								
									if(DEBUG)
										System.out.println("TLV_CMD_DOT1D_PORT_CHANGE " + agent_address + " Port = " + agent_port + " @" + agent_address + " to " + portStatus);
								}
							}							
						}
						
						break;
					case 2049 :	
					{
						if(DEBUG)
							System.out.println("TLV_CMD_ERPS_ROLE_CHANGE");						
						// The address is in the first record itself; the device is refreshed
						// through the topology's delayed update.
						String agent_address = tlv.getValueString();						
					
						if(topology != null)
							topology.delayUpdateDeviceInfo(agent_address);
						break;
					}
					case 2043 :	
						if(DEBUG)
							System.out.println("TLV_CMD_ERPS_PORT_CHANGE");						
						// Same layout as 2040; in addition the device is refreshed once the
						// address is known, even when the port record is missing.
						int erpsPortStatus = tlv.getValueInt();
						
						if(itc.hasNext())
						{							
							TLV2 tlv1 = itc.next();
							String erps_agent_address = tlv1.getValueString();
								
							
							if(itc.hasNext())
							{
								TLV2 tlv2 = itc.next();
								int agent_port = tlv2.getValueInt();
						
								if(topology != null)
								{
									topology.cm.setPortStatus(erps_agent_address, agent_port, erpsPortStatus);					
									if(DEBUG)
										System.out.println("TLV_CMD_ERPS_PORT_CHANGE " + erps_agent_address + " Port = " + agent_port + " @" + erps_agent_address + " to " + erpsPortStatus);
								}
							}
							
							if(topology != null)
								topology.delayUpdateDeviceInfo(erps_agent_address);
							
						}
						break;
					case 2044 :
							try{							
								topology.getMainFrame();
								// The acknowledgement reaches the ERPS setup dialog only in remote
								// access mode 2 and only while that dialog exists.
								if(NMSMainFrame.remoteAccessMode == 2)
									if(topology.getMainFrame().jTopology.erpsGroupSetupDialog != null)
										topology.getMainFrame().jTopology.erpsGroupSetupDialog.setErpsConfigAck(tlv.getValueString());

							}catch(Exception e){
								e.printStackTrace();
							}
						break;	
					case 2031 :
						if(DEBUG)
							System.out.println("TLV_CMD_LLDP_TABLE_INSERT");						
						if(itc.hasNext())
						{							
							TLV2 tlv1 = itc.next();
							String agent_address = tlv1.getValueString();							
								
							
							if(itc.hasNext())
							{
								TLV2 tlv2 = itc.next();
								int agent_port = tlv2.getValueInt();
								
								if(topology != null)
								{
									// link up
									topology.cm.setLinkStatus(agent_address, agent_port, 2);
									// Refreshes the event view after the link state changes.
									topology.getMainFrame().systemEventHandler();
								}
							}							
						}						
						break;	
					case 2032 :
						if(DEBUG)
							System.out.println("TLV_CMD_LLDP_TABLE_DELETE");						
						if(itc.hasNext())
						{							
							TLV2 tlv1 = itc.next();
							String agent_address = tlv1.getValueString();
														
							
							if(itc.hasNext())
							{
								TLV2 tlv2 = itc.next();
								int agent_port = tlv2.getValueInt();
								if(topology != null)
								{
									// link down
									topology.cm.setLinkStatus(agent_address, agent_port, 1);
									topology.getMainFrame().systemEventHandler();
								}
							}							
						}
						break;	
						
					case 2132:
						if(DEBUG)
							System.out.println("TLV_CMD_VM_DISCOVERY_FIN");
						isNetworkScanning = false;						
						break;
						
					// Either finish record ends the scan started by discovery or networkScan.
					case 2135:
						if(DEBUG)
							System.out.println("TLV_CMD_ICMP_DISCOVERY_FIN");
						isNetworkScanning = false;
						break;
						
					case 2045 :
						try{							
							tlv.getValueInt();
							if(topology != null)
							{
								DbDevice dbdevice = topology.dbDevice;
								// The update data comes from DbDevice.fwUpdateVerTable: column 0
								// is the mac and column 1 the new version, and rows with either
								// one blank are skipped.
								Vector deviceList = DbDevice.fwUpdateVerTable.getAllRow();
								for(int i=0; i < deviceList.size(); i++) {
									Vector deviceEntry = (Vector) deviceList.elementAt(i);			
									String mac = deviceEntry.elementAt(0).toString().trim();
									String fwUpdateVersion = deviceEntry.elementAt(1).toString().trim();
									
									if (!mac.equals("") && !fwUpdateVersion.equals(""))
									{
										topology.getMainFrame().jAllDevicePanel.jAllDeviceTableModel.updateEntryValue(mac, fwUpdateVersion);
										try{							
											topology.getMainFrame();
											// In remote access mode 2 the firmware window, if
											// open, is also told this mac is done; a failure there
											// is printed and the loop moves on to the next row.
											if(NMSMainFrame.remoteAccessMode == 2)									
												if(topology.getMainFrame().jAllDevicePanel.frameFW != null)
												topology.getMainFrame().jAllDevicePanel.frameFW.updateFWVerisonAck(mac);
		
										}catch(Exception e){
											e.printStackTrace();
										}
									}
								}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
						break;
					case 2092 :
						try{							
							if(DEBUG)
								System.out.println("tlvServer");
							// get first data
							device_index = tlv.getValueInt();
							// get next data
							if(itc.hasNext()) {							
								// Records after the index are mac, lock state, username and
								// password, in that order.
								TLV2 tlv1 = itc.next();
								String mac = tlv1.getValueString();
								tlv1 = itc.next();
								String str_auth_lock = tlv1.getValueString();
								int auth_lock = 0;
								// A blank lock state counts as 0; a non-numeric one throws
								// NumberFormatException, caught below before any table change is
								// made.
								if(str_auth_lock.trim().isEmpty())
									auth_lock = 0;
								else
									auth_lock = Integer.valueOf(str_auth_lock);
								// get next data
								tlv1 = itc.next();
								String username = tlv1.getValueString();
								tlv1 = itc.next();
								String password = tlv1.getValueString();
								if(DEBUG){
	                            	System.out.println("TLV_CMD_UNLOCK_DEVICE_ACK " + " [" + String.valueOf(device_index) + "]" + " \"" + mac + "\"");
								}
								// Row whose column 2 matches the mac; its columns 1, 3 and 5 fill
								// the UnlockData built below.
								int table_index = topology.getMainFrame().jAllDevicePanel.jAllDeviceTableModel.FindTableIndex(2, mac);
								
								//check auth_vector for same mac to remove
								for(int k=0; k<topology.getMainFrame().jAllDevicePanel.auth_vector.size(); k++){
		                     		UnlockData ud = (UnlockData) topology.getMainFrame().jAllDevicePanel.auth_vector.elementAt(k);
		                			if(ud.mac.equals(mac)){
		                				topology.getMainFrame().jAllDevicePanel.auth_vector.remove(k);
		                				break;
		                			}
								}
								
								
								if(DEBUG)
									System.out.println("tlvServer username=" + username);
									
								// Only lock state 2 adds an entry back, built from the table row
								// and the username and password just received.
								if(auth_lock==2)
								{// need username and password
									UnlockData ud = new UnlockData(
									                      topology.getMainFrame().jAllDevicePanel.jAllDeviceTableModel.getValueAt(table_index, 1).toString().trim(),
									                      mac,
									                      topology.getMainFrame().jAllDevicePanel.jAllDeviceTableModel.getValueAt(table_index, 3).toString().trim(),
									                      topology.getMainFrame().jAllDevicePanel.jAllDeviceTableModel.getValueAt(table_index, 5).toString().trim(),
									                      2, username, password);
									ud.auth_lock=auth_lock;
									topology.getMainFrame().jAllDevicePanel.auth_vector.addElement(ud);
								}	
								
								// update table infomation
								for(int i=0; i<topology.getMainFrame().jAllDevicePanel.jAllDeviceTable.getRowCount(); i++){
		                     		if(topology.getMainFrame().jAllDevicePanel.jAllDeviceTable.getValueAt(i, 2).toString().trim().equals(mac.trim())){
		                     			// -1 sets the status text and forces the lock column to 1;
		                     			// any other state clears the status and is written to
		                     			// column 7 as is, so a state of 0 writes 0.
		                     			if(auth_lock==-1)
		                     			{
		                     				topology.getMainFrame().jAllDevicePanel.jAllDeviceTable.setValueAt("unlock failed", i, 6);		//status
		                     				topology.getMainFrame().jAllDevicePanel.jAllDeviceTable.setValueAt(1, i, 7);// lock status
		                     			}else{
											// update status information
			                     			topology.getMainFrame().jAllDevicePanel.jAllDeviceTable.setValueAt("", i, 6);		//status
											// update lock status
			                     			topology.getMainFrame().jAllDevicePanel.jAllDeviceTable.setValueAt(auth_lock, i, 7);
                     			}}}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						break;	
						
					case 2141:
						if(DEBUG)
							System.out.println("TLV_CMD_CLIENT_RECONNECT");
						// Codes 2141–2146 each go straight to reconnectServer, which picks the
						// message and password from the code.
						reconnectServer(2141);
						break;
					case 2142:
						if(DEBUG)
							System.out.println("TLV_CMD_CLIENT_RECONNECT_PASSWORD");
						reconnectServer(2142);
						break;
					case 2143:
						if(DEBUG)
							System.out.println("TLV_CMD_CLIENT_RECONNECT_OPENDB");
						reconnectServer(2143);
						break;
					case 2144:
						if(DEBUG)
							System.out.println("TLV_CMD_CLIENT_RECONNECT_PASSWORD_OPENDB");
						reconnectServer(2144);
						break;
					case 2145:
						if(DEBUG)
							System.out.println("TLV_CMD_CLIENT_RECONNECT_CHANGEPREF");
						reconnectServer(2145);
						break;
					case 2146:
						if(DEBUG)
							System.out.println("TLV_CMD_CLIENT_RECONNECT_PASSWORD_CHANGEPREF");
						reconnectServer(2146);
						break;
						
					case 2101:
						if(DEBUG)
							System.out.println("TLV_CMD_UPDATE_AFTER_CHANGE_IP");
						// Index, mac, then the new address; the table row is refreshed by mac and
						// the map device gets the new address by index.
						device_index = tlv.getValueInt();
						if(itc.hasNext())
						{							
							TLV2 tlv1 = itc.next();
							String mac = tlv1.getValueString();
							
							if(itc.hasNext())
							{							
								 tlv1 = itc.next();
								String ip = tlv1.getValueString();
								if(DEBUG){
		                         	System.out.println("TLV_CMD_UPDATE_AFTER_CHANGE_IP " + " [" + String.valueOf(device_index) + "]" + " \"" + mac + "\"" + " \"" + ip + "\"");
								}
								if(topology != null)
								{
										topology.getMainFrame().jAllDevicePanel.jAllDeviceTableModel.updateEntryValue(mac);
										topology.dm.changeDeviceAddress(device_index, ip);
								}
							}
						}
						break;
						
					case 2102:
						if(DEBUG)
							System.out.println("TLV_CMD_UPDATE_AFTER_REBOOT_DEVICE");
						device_index = tlv.getValueInt();
						if(itc.hasNext())
						{							
							TLV2 tlv1 = itc.next();
							String mac = tlv1.getValueString();
							if(DEBUG){
	                         	System.out.println("TLV_CMD_UPDATE_AFTER_REBOOT_DEVICE " + " [" + String.valueOf(device_index) + "]" + " \"" + mac + "\"");
							}
              						// TLVTimerTask receives the main frame, 1042, 3 and the mac; a
              						// new non-daemon Timer runs it first after one second and then
              						// every second.
              						TLVTimerTask mt = new TLVTimerTask(topology.getMainFrame(), 1042, 3, mac);
              						Timer t = new Timer();
									// it will delay 1000ms then run timertask
              						t.schedule(mt, 1000, 1000);
						}
						break;
				
					case 2104:
						try{						
							if(DEBUG)
								System.out.println("TLV_CMD_UPDATE_AFTER_REBOOT_FAILED");
							device_index = tlv.getValueInt();
							if(itc.hasNext())
							{							
								TLV2 tlv1 = itc.next();
								String mac = tlv1.getValueString();
								if(DEBUG){
		                         	System.out.println("TLV_CMD_UPDATE_AFTER_REBOOT_FAILED " + " [" + String.valueOf(device_index) + "]" + " \"" + mac + "\"");
								}
								// Each row whose column 2 matches the mac gets the failure text in
								// column 6.
								for(int i=0; i<topology.getMainFrame().jAllDevicePanel.jAllDeviceTable.getRowCount(); i++){
                     				if(topology.getMainFrame().jAllDevicePanel.jAllDeviceTable.getValueAt(i, 2).toString().trim().equals(mac.trim())){// compare MAC Address
										// update status information
                                      	topology.getMainFrame().jAllDevicePanel.jAllDeviceTable.setValueAt("reboot failed", i, 6);		//status
              						}
								}

							}
						} catch (Exception e){
							e.printStackTrace();
						}
						break;
						
					case 2050 :
							if(DEBUG)
								System.out.println("TLV_CMD_EVENT_UPDATE");						
														
							if(topology != null)
							{								
								// These updates were already thinned in enqueueData, so a burst
								// leads to fewer refreshes.
								topology.getMainFrame().systemEventHandler();
							}	
						break;
						
					case 2121 :
							if(DEBUG)
								System.out.println("TLV_CMD_EVENT_ACTION_POPUP_MESSAGE");
							
							final int eventIndex = tlv.getValueInt();
														
							Runnable popupDelayTask = new Runnable() {
							    public void run() {
							    	showPopupMessage(eventIndex);
							    }
							};
							
							// Posted with invokeLater, so the dialog opens after this deQueue call
							// returns rather than inside it.
							SwingUtilities.invokeLater(popupDelayTask);
						break;	
						
					case 2051 :
						if(DEBUG)
							System.out.println("TLV_CMD_TRAP_UPDATE");
						int trap_index = tlv.getValueInt();
						
						if(itc.hasNext())
						{							
							TLV2 tlv1 = itc.next();
							String agent_address = tlv1.getValueString();
								
							
							if(itc.hasNext())
							{
								TLV2 tlv2 = itc.next();
								int agent_port = tlv2.getValueInt();
								if(DEBUG)
									System.out.println("trap index = " + trap_index + " addr = " + agent_address + " port = " + agent_port);
								if(topology != null){

									// Address and port must both be present, but only the trap
									// index is used to update the map before the trap view
									// refreshes.
									topology.trapUpdateMap(trap_index);
									topology.getMainFrame().snmpTrapHandler();									
								}
								
							}							
						}
						
						break;
						
					case 2055:
						if(DEBUG)
							System.out.println("TLV_CMD_TRAPD_STATUS_RUNING");
						
						if(topology != null){
							topology.getMainFrame();
							// The shared trap receiver's running flag follows the server's answer:
							// true for 2055, false for 2056.
							NMSMainFrame.snmpTrapReceiver.setReceiverRunning(true);							
						}
						break;
					case 2056:
						if(DEBUG)
							System.out.println("TLV_CMD_TRAPD_STATUS_STOPPING");
						
						if(topology != null){
							topology.getMainFrame();
							NMSMainFrame.snmpTrapReceiver.setReceiverRunning(false);							
						}
						break;
					case 2060:
						if(DEBUG)
							System.out.println("TLV_CMD_PREFERENCES_UPDATE");
						
						if(topology != null){
							topology.getMainFrame();
							NMSMainFrame.systemPreferences.loadPreferences();						
						}
						break;
						
					case 2162:
						if(DEBUG)
							System.out.println("TLV_CMD_SERVICE_ACTIVE_VLANS_CHANGE");
						
						if(topology != null){
							// Rebuilds the VLAN view choices from the active VLANs in the device
							// database.
							topology.m_mainFrame.updateVlanViewSelect(topology.dbDevice.getAllActiveVlans());
						}
						break;
					
				}
			}	
		} catch (Exception e)
		{
			// Any exception from a handler is printed and the chain is dropped; the next tick
			// moves on.
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the event row by index and shows it in a modal warning dialog; nothing is shown
	 * without a topology or when the query returns null or no row.
	 */
	public void showPopupMessage(int eventIndex){
		
		if(topology==null)
				return;		
		
		topology.getMainFrame();		
		ResultSet rs = NMSMainFrame.dbEvent.getRowFromEventTb(eventIndex);
		
		if(rs==null)
			return;
		
		try {
			if(rs.next()){
				String popupMessage = "";
				
				// Columns used: 1 id, 4 type, 5 category, 6 time, 2 source, 7 component and 8
				// message; the time is cut at its first dot, so 12:30:05.250 shows as 12:30:05.
				popupMessage += NMSResource.getUIString("id") + ":" +rs.getInt(1) + "  " +NMSResource.getUIString("type")+":"+rs.getInt(4)+"\n";
				popupMessage += NMSResource.getUIString("category")+":"+rs.getInt(5) + "  " +NMSResource.getUIString("time")+":"+rs.getString(6).substring(0, rs.getString(6).indexOf('.') )+"\n";
				popupMessage += NMSResource.getUIString("source")+":"+rs.getString(2).trim() + "  " +NMSResource.getUIString("component")+":"+rs.getString(7)+"\n";
				popupMessage += NMSResource.getUIString("message")+":"+rs.getString( 8);
				System.out.println("showPopupMessage " + NMSResource.getUIString("id"));
				Object[] options = { "OK"};

				JOptionPane.showOptionDialog(topology.getMainFrame(), popupMessage, "Event Alarm Popup Message",
				    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
				    null, options, options[0]);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}
	/**
	 * Receive loop that never returns; each failure is printed and the next receive follows.
	 */
	public void run()
	{
		
		while(true)
		{
			try
			{
				// receive data
				DatagramPacket packet = new DatagramPacket(new byte[512],512);
				// A fresh 512-byte buffer per datagram; receive discards bytes beyond 512, so a
				// longer message reaches the parser cut short.
				socket.receive(packet);
				
				// only accept messages from the configured server
				InetAddress serverAddr = dstAddr;
				// dstAddr is read once into a local, so the null check and the comparison see the
				// same address even if setServerAddress runs meanwhile.
				if(serverAddr == null || !serverAddr.equals(packet.getAddress()))
					continue;
				
				// enqueue data
				enqueueData(packet);

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Needed before most replies have an effect; until then handlers that check for null skip
	 * their work and a 2021 update keeps being re-queued.
	 */
	public void setTopology(NMSTopology topology)
	{
		this.topology = topology;
	}

}
