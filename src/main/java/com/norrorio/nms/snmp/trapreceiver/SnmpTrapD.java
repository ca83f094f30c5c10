/*
 * Receives SNMP traps through SNMP4J, sorts each one into a high- or low-priority queue, and
 * drains the queues one trap at a time into the trap database table, an optional daily log file
 * and user events. run() opens the transport and starts the queue timer before registering this
 * object as the responder, so traps are only accepted once both exist. processPdu runs on the
 * dispatcher's pool threads and only enqueues. deQueue runs on the AWT event thread, posted there
 * by a timer, and always takes a high-priority trap before a low-priority one. Both are
 * synchronized on this instance.
 */
package com.norrorio.nms.snmp.trapreceiver;

import com.norrorio.nms.daemon.NMSService;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.resource.RegQuery;

import java.awt.EventQueue;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.snmp4j.util.ThreadPool;

public class SnmpTrapD implements CommandResponder, Runnable{
	/**
	 * Incremented once at the end of each deQueue call that polled a trap.
	 */
	private int trapID = 1;
	private static final boolean DEBUG = false;
	private MultiThreadedMessageDispatcher dispatcher;
	private Snmp snmp = null;
	private Address listenAddress;
	private ThreadPool threadPool;
	/**
	 * The standard SNMP trap port by default; it is used only when the system property
	 * snmp4j.listenAddress is not set.
	 */
	private int trapListenPort = 162;
	private Boolean receiverRunning = false;		//SNMP Trap Receiver thread is running?
	private Boolean receverPause = false;
	/**
	 * Set by processPdu to the arrival time of the first trap; isLinkUpDownTrap also stores its
	 * indexOf results here, so the field can later hold a match position or -1.
	 */
	private long start = -1L;
	private NMSService master;
	BlockingQueue<CommandResponderEvent> lowPriorityQueue;//non link-up-down trap queue
	BlockingQueue<CommandResponderEvent> highPriorityQueue;//link-up-down trap queue
	private Timer queueActivityMonitor;
	/**
	 * Timer period in milliseconds; each tick dequeues at most one trap, so the drain rate is
	 * 1000/200 = 5 traps per second.
	 */
	private int queueQueryPeriod = 200;
	Logger logger = Logger.getLogger(NMSService.class);
	
	/**
	 * Only prepares the queues and a daemon Timer that will not keep the JVM alive; nothing
	 * listens until run() is called.
	 */
	public SnmpTrapD(NMSService m) {
		try {
			master = m;
			lowPriorityQueue = new LinkedBlockingQueue<CommandResponderEvent>();
			highPriorityQueue = new LinkedBlockingQueue<CommandResponderEvent>();	
			queueActivityMonitor = new Timer(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public SnmpTrapD(NMSService m, int port) {
		trapListenPort = port;
		try {
			master = m;
			lowPriorityQueue = new LinkedBlockingQueue<CommandResponderEvent>();
			highPriorityQueue = new LinkedBlockingQueue<CommandResponderEvent>();	
			queueActivityMonitor = new Timer(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void initTrapReceiver() throws UnknownHostException, IOException {		
		threadPool = ThreadPool.create("Trap", 2);
		dispatcher = new MultiThreadedMessageDispatcher(threadPool,
				new MessageDispatcherImpl());
		listenAddress = GenericAddress.parse(System.getProperty(
				"snmp4j.listenAddress",
				"udp:0.0.0.0/" + String.valueOf(trapListenPort))); // Get
																	// hostinfo
																	// and port
																	// no

		TransportMapping transport;
		if (listenAddress instanceof UdpAddress) {
			transport = new DefaultUdpTransportMapping((UdpAddress) listenAddress);
		} else {
			transport = new DefaultTcpTransportMapping((TcpAddress) listenAddress);
		}
		snmp = new Snmp(dispatcher, transport);
		// The v1, v2c and v3 models are all registered so the dispatcher can decode each version;
		// v3 decoding also needs the USM with a local engine ID.
		snmp.getMessageDispatcher().addMessageProcessingModel(new MPv1());
		snmp.getMessageDispatcher().addMessageProcessingModel(new MPv2c());
		snmp.getMessageDispatcher().addMessageProcessingModel(new MPv3());
		USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(
				MPv3.createLocalEngineID()), 0);
		SecurityModels.getInstance().addSecurityModel(usm);

		snmp.listen();
	}
	/**
	 * The timer thread does not call deQueue itself. It posts deQueue to the AWT event queue, so
	 * dequeues run one after another on the event dispatch thread, starting immediately and then
	 * every queueQueryPeriod ms.
	 */
	private void initQueueMonitor(){
		Runnable doUpdate = new Runnable() {
			public void run() {
				if (!highPriorityQueue.isEmpty() || !lowPriorityQueue.isEmpty()) {
					deQueue();
				}
			}
		};
		TimerTask updateTask = new TimerTask() {
			public void run() {
				EventQueue.invokeLater(doUpdate);
			}
		 };
		queueActivityMonitor.schedule(updateTask, 0, queueQueryPeriod);
	}
	/**
	 * Restarts only a running receiver, and does so synchronously on the caller's thread. run()
	 * then rebinds on the new port and schedules one more monitor task on the same timer.
	 */
	public void setTrapListenPort(int port){
		trapListenPort = port;
		if(receiverRunning){
			stop();
			run();	//restart SnmpTrapD
		}
	}
	public int getTrapListenPort(){
		return trapListenPort;
	}
	@Override
	public void run() {
		try {
			initTrapReceiver();
			initQueueMonitor();
			snmp.addCommandResponder(this);
		} catch(Exception ex){
			System.err.println("Trap port already in use!");
			logger.error("Trap port already in use!");
			master.eventDaemon.eventNotify(2, 3,	//Trap Daemon send an event to notify user
					"NetMaster " +  NMSResource.getUIString("service"), NMSResource.getUIString("emsg_snmp_trap"), 
					NMSResource.getUIString("emsg_snmp_trap_port_in_used"));				
			return;
		}
		receiverRunning = true;
		System.out.println("SNMP Trap D is running!");
	}

	/**
	 * If run() never succeeded, the calls on snmp fail; the exception is printed and
	 * receiverRunning is still cleared. The queue timer is not cancelled here, so traps already
	 * queued keep being drained.
	 */
	public void stop() {
		try {
			snmp.removeCommandResponder(this);	//stop receive snmp packet and dealing with trap
			snmp.close();
		} catch(Exception ex){
			ex.printStackTrace();
		}
		
		receiverRunning = false;
	}
	
	public Boolean isRunning(){
		return receiverRunning;
	}
	/**
	 * While true, processPdu drops incoming traps instead of queueing them; traps already queued
	 * are still processed.
	 */
	public void pause(Boolean b){
		receverPause = b;
	}
	public Boolean isPause(){
		return receverPause;
	}
	/**
	 * Casts each byte to char, so bytes such as those of "public" give "public". Bytes above 0x7F
	 * are sign-extended before the cast.
	 */
	private String getCommunity(byte[] community){
		String strCommunity = "";
		for(int i=0; i<community.length;i++ ){
			strCommunity += String.valueOf((char) community[i]);
		}
		return strCommunity;			
	}
	/**
	 * Only an enterprise equal to 1.3.6.1.4.1.47114, ignoring case, can match. The v2 path passes
	 * "", so v2 traps always go to the low-priority queue. Each comma-separated binding is split
	 * on spaces and needs at least four parts. For example, "oid = 5" splits into three parts and
	 * is skipped, while a value containing a space passes. The first part must then contain one of
	 * the two OIDs below.
	 */
	private boolean isLinkUpDownTrap(String enterprise, String binding) {
		if (enterprise != null
				&& enterprise.compareToIgnoreCase("1.3.6.1.4.1.47114") == 0) {	//work on enterprise 47114 traps only
			StringTokenizer st = new StringTokenizer(binding, ",");

			while (st.hasMoreTokens()) {
				String[] status = st.nextToken().toString().trim().split("[ ]");
				if (status.length < 4)
					continue;
				System.out.println("status0 = " + status[0] + "," + status[1]
						+ "," + status[2] + "," + status[3]);
				String linkUpDownOID[] = new String[2];
				linkUpDownOID[0] = "1.3.6.1.4.1.47114.1.1.0.3.0";
				linkUpDownOID[1] = "1.3.6.1.4.1.47114.1.1.0.4.0";
				for (int i = 0; i < linkUpDownOID.length; i++) {
					if ( ((start =status[0].trim().indexOf(linkUpDownOID[i])) >= 0) ) {	// find oid match
						return true;
					}
				}
			}
		}
		return false;
	}
	@Override
	synchronized public void processPdu(CommandResponderEvent event) {
		if (start < 0)
			start = System.currentTimeMillis() - 1;
		if(!receverPause){
			CommandResponderEvent newEvent = event;
			String enterprise = "";
			String binding = "";
			//only accept snmp v1 and v2 trap
			switch(newEvent.getPDU().getType()) {
	            case PDU.V1TRAP: //v1 trap
	            	enterprise = ((PDUv1)newEvent.getPDU()).getEnterprise().toString();
	            	binding = ((PDUv1)newEvent.getPDU()).getVariableBindings().toString();
	            	if(isLinkUpDownTrap(enterprise, binding)){
	            		highPriorityQueue.add(newEvent);
	            	}else{
	            		lowPriorityQueue.add(newEvent);
	            	}
	            	break;
	            case PDU.TRAP: //v2 trap
	            	enterprise = "";
	            	binding = newEvent.getPDU().getVariableBindings().toString();
	            	if(isLinkUpDownTrap(enterprise, binding)){
	            		highPriorityQueue.add(newEvent);
	            	}else{
	            		lowPriorityQueue.add(newEvent);
	            	}
	                break;
	            default:
	        		return;
			}
		}
	}
	/**
	 * poll() returns null when both queues are empty, for example if two posted updates race, so
	 * the method returns early. Because processPdu queues only the two trap types, the default
	 * case does not occur for queued events.
	 */
	synchronized public void deQueue(){
		CommandResponderEvent newEvent;
		if(!highPriorityQueue.isEmpty()){
			newEvent = highPriorityQueue.poll();
		}else{
			newEvent = lowPriorityQueue.poll();
		}
		if(newEvent == null) return;
		String address[] ={"", ""};
		String enterprise = "";
		String community = "";
		String binding = "";
		int trap_table_index = 0;
		switch (newEvent.getPDU().getType()) {
		case PDU.V1TRAP: // v1 trap
			address = newEvent.getPeerAddress().toString().split("[/]");	//GET Trap source address	
			int proto = (newEvent.getTransportMapping().getSupportedAddressClass().toString().indexOf("Udp")>=0? 1:2);
			int type = newEvent.getPDU().getType();
			long timestamp = ((PDUv1) newEvent.getPDU()).getTimestamp();
			enterprise = ((PDUv1) newEvent.getPDU()).getEnterprise().toString();
			community = getCommunity(newEvent.getSecurityName());
			
			// keep only the enterprise number after the "1.3.6.1.4.1." prefix
			if(enterprise.length() >= "1.3.6.1.4.1.".length()
					&& enterprise.substring("1.3.6.1.4.1.".length()).indexOf(".") >= 0)
				enterprise = enterprise.substring(0,"1.3.6.1.4.1.".length()+enterprise.substring("1.3.6.1.4.1.".length()).indexOf("."));
			// Bindings are joined with '^' after each one; trap2Event splits on that character.
			for (int i = 0; i < ((PDUv1) newEvent.getPDU())
					.getVariableBindings().size(); i++) {
				binding += ((PDUv1) newEvent.getPDU()).getVariableBindings()
						.elementAt(i).toString() + '^';
			}
			trap_table_index = master.dbSnmpTrap.addRow2SnmpTrapTb(address[0].trim(), Integer.valueOf(address[1].trim()), 
											proto,	type, timestamp, enterprise, community, binding); //Log trap up to DB	
			if(master.systemPreferences.trapLogToFile)
				log2File(trap_table_index); //Log trap up to Log file
			trap2Event(address[0].trim(), enterprise, timestamp, binding);
			break;
		// v2 traps carry no enterprise or timestamp here, so they are stored with "" and 0, and
		// trap2Event sends them a generic event.
		case PDU.TRAP: // v2 trap
			address = newEvent.getPeerAddress().toString().split("[/]");	//GET Trap source address
			proto = (newEvent.getTransportMapping().getSupportedAddressClass().toString().indexOf("Udp")>=0? 1:2);
			type = newEvent.getPDU().getType();
			timestamp = 0;
			enterprise = "";
			community = getCommunity(newEvent.getSecurityName());
			for (int i = 0; i < newEvent.getPDU().getVariableBindings().size(); i++) {
				binding += newEvent.getPDU().getVariableBindings().elementAt(i).toString() + "^";
			}
			trap_table_index = master.dbSnmpTrap.addRow2SnmpTrapTb(address[0].trim(), Integer.valueOf(address[1].trim()), 
					proto,	type, timestamp, enterprise, community, binding);	//Log trap up to DB
			if(master.systemPreferences.trapLogToFile)
				log2File(trap_table_index);	//Log trap up to Log file
			trap2Event(address[0].trim(), enterprise, timestamp, binding);
			break;
		default:
		}
		// The server is told about the new row index and source; in the default case these stay 0
		// and "".
		master.getServer().trapUpdate(trap_table_index, address[0], 0);	//notify server of the new trap
		trapID++;
	}
	/**
	 * StringTokenizer treats each of '[', ']' and '^' as a delimiter, so every token is one "oid =
	 * value" binding, split on single spaces. Only the OIDs ending in .3.0 and .4.0 raise events,
	 * with levels (3,2) and (1,1). The other listed OIDs fall through, giving 0 if nothing
	 * matches. An enterprise outside 47114 produces one event with the whole binding text. The
	 * local start shadows the field.
	 */
	public synchronized int trap2Event(String source, String enterprise, long timestamp, String binding) {
		if(enterprise !=null && enterprise.indexOf("1.3.6.1.4.1.47114") >= 0 ){
			StringTokenizer st = new StringTokenizer(binding,"[]^");
			
			while(st.hasMoreTokens()) {
				String[] status = st.nextToken().toString().trim().split(" ");
				if(status.length < 4) continue;
				int port = 0xFF;
				int start = 0;
				if( (start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.1.0")) >= 0 ){
				}else if( (start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.2.0")) >= 0 ){
				
				}else if( (start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.3.0")) >= 0 ){
					port = parsePort(status[3], port);
					return master.eventDaemon.eventNotify(3, 2,	//Trap Daemon send an event to notify user		
							source, "SNMP Trap Receiver", getBindingValue(binding));
				}else if( (start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.4.0")) >= 0 ){
					port = parsePort(status[3], port);
					return master.eventDaemon.eventNotify(1, 1, 	//Trap Daemon send an event to notify user		
							source, "SNMP Trap Receiver", getBindingValue(binding));
				}else if( (start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.5.0")) >= 0 ){
				}else if( (start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.6.0")) >= 0 ){
				}else if( (start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.7.0")) >= 0 ){
				}else if( (start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.8.0")) >= 0 ){
				}else if( (start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.9.0")) >= 0 ){
				}else if( (start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.10.0")) >= 0 ){
				}else if( (start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.11.0")) >= 0 ){
				}else if( (start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.12.0")) >= 0 ){
				}else if( (start = status[0].trim().indexOf("1.3.6.1.4.1.47114.1.1.0.13.0")) >= 0 ){
				}
			}
			return 0;			
		}else{
			return master.eventDaemon.eventNotify(0, 3, 
					"SNMP Trap Receiver", "", "Trap source:"+source+" Bindings: "+binding);
		}
	}
	/**
	 * Returns the given default (0xFF, 255, from trap2Event) when the text is not an integer.
	 */
	private int parsePort(String value, int defaultPort){
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultPort;
		}
	}
	/**
	 * Returns the text between the last '=' and the last '.'. For "x = Port 5 down.^" that gives "
	 * Port 5 down", leading space kept. If no '.' follows the '=', the result runs to the end, and
	 * with no '=' at all, begin is 0.
	 */
	private String getBindingValue(String binding){
		int begin = binding.lastIndexOf('=') + 1;
		int end = binding.lastIndexOf('.');
		if(end < begin)
			return binding.substring(begin);
		return binding.substring(begin, end);
	}
	/**
	 * Builds yyyyMMdd from Timestamp's getters, which count years from 1900 and months from 0;
	 * month index 2 becomes "03".
	 */
	private String getDateNow(){
		Timestamp timeNow = new Timestamp(System.currentTimeMillis());
		String date = new StringBuilder()
			.append(timeNow.getYear()+1900)
			.append(timeNow.getMonth()+1<10?"0"+(timeNow.getMonth()+1):(timeNow.getMonth()+1))
			.append(timeNow.getDate()<10?"0"+(timeNow.getDate()):(timeNow.getDate())).toString();
		return date;
	}
	/**
	 * Falls back to the working directory when the install path cannot be read.
	 */
	private String getAPPath(){
		String path;
		RegQuery reg = new RegQuery();
		path = reg.getInstallPath();		
		if(path==null){
			System.err.println("Can't find program install path");
			path = System.getProperty("user.dir");
		}
		return path;
	}
	/**
	 * Reads the just-inserted row back by index, then appends one CRLF-terminated line to
	 * snmptrap-<yyyyMMdd>.log. The file goes in the configured directory, or in the install path
	 * when that setting is empty, joined with a backslash. Column 6, the timestamp, is cut at its
	 * first '.'. Columns 2 and 3 are written as ip/port and column 4 as the protocol.
	 */
	synchronized private void log2File(final int trapIndex){
		ResultSet rs = master.dbSnmpTrap.getRowFromSnmpTrapTb(trapIndex);
		if(rs == null)
			return;
		try{
			if(rs.next()){				
				String logFilePath = "";
				if( master.systemPreferences.trapLogDirName.isEmpty() )
					logFilePath = getAPPath() + "\\snmptrap-" + getDateNow() + ".log";				
				else
					logFilePath = master.systemPreferences.trapLogDirName + "\\snmptrap-" + getDateNow() + ".log";
				File logFile = new File(logFilePath);
				if(!logFile.exists()){
					logFile.createNewFile();
				}
				BufferedWriter out = new BufferedWriter(new FileWriter(logFile,true));	
				
				String logStr = "";
				logStr += String.valueOf(rs.getInt(1)) + " ";		//index
				logStr += rs.getString(2).trim() + "/" + String.valueOf(rs.getInt(3)) + " "; //ip
				logStr += ((rs.getInt(5) == PDU.V1TRAP)? "SNMPv1" : "SNMPv2c") + " ";	//snmp type
				logStr += ((rs.getInt(4) == 1)? "UDP" : "TCP") + " ";
				logStr += rs.getString(6).substring(0,rs.getString(6).indexOf('.')) + " ";	//uptime
				logStr += rs.getString(7).trim() + " ";	//enter
				logStr += rs.getString(8).trim() + " ";	//community
				logStr += rs.getString(9).trim() + "\r\n";	//binds
						
				out.write(logStr);						
				out.close();	
			}
		}catch(SQLException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
}
