/*
 * Refreshes the spanning-tree root data of every SNMP-enabled device. run empties the STP table,
 * starts one Dot1dUpdate per device address on a cached thread pool, then waits for each in list
 * order before firing onStop. Each Dot1dUpdate loads that device's agent profile, sends a single
 * SNMP GET for the designated root and root port, and writes the pair into the STP table,
 * returning -1 when the reply is missing or unusable and 0 otherwise.
 */
package com.norrorio.nms.daemon.handle;

import com.norrorio.nms.daemon.NMSService;
import com.norrorio.nms.nmsdb.DbDevice;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.swing.event.EventListenerList;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class RstpMibScanTask implements Runnable {

	private NMSService service;
	
	/**
	 * A cached pool creates threads as needed, so all devices can be queried at once, one thread
	 * each.
	 */
	ExecutorService scannerPool;
		
	public RstpMibScanTask(NMSService service) {
		this.service=service;
		scannerPool=Executors.newCachedThreadPool();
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
		DbDevice.stpTable.flush();
		
		ArrayList<Future<Integer>> results=new ArrayList<Future<Integer>>();
				
		System.out.println(getClass().toString()+"start: "+System.currentTimeMillis());
				
		Vector<String> devices=DbDevice.viewmasterTable.getSnmpEnabledList();
		for (String address : devices){
			Dot1dUpdate update=new Dot1dUpdate(address.trim());
			// The FutureTask itself is kept because submit wraps it in another Future; get on this
			// one returns the Integer from Dot1dUpdate.
			FutureTask<Integer> task=new FutureTask<Integer>(update);
			results.add(task);
			scannerPool.submit(task);
		}
						
		// get blocks until each device's update finishes, so onStop fires only after every update
		// has returned or thrown.
		for (Future<Integer> result : results ) {
			int errorCount=0;
			try {
				if (result.get()<0) ++errorCount;
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (errorCount>0) 
				System.err.println(getClass().toString()+" errors : "+errorCount);
		}
		
		fireStopEvent();
		System.out.println(getClass().toString()+" stop: "+System.currentTimeMillis());
	}
	
	class Dot1dUpdate implements Callable<Integer> {
		
		/**
		 * Defaults used when no agent profile row exists: port 161, SNMP4J version 1 (v2c),
		 * community public, 4 retries and a 5000 ms timeout.
		 */
		private String targetAddress;
		private int agentPort =161;
		private int agentProtocol= 1;
		private String agentReadComm="public";
		private int agentRetries=4;
		private int agentTimeout=5000;
		
		public Dot1dUpdate(String targetAddress) {
			this.targetAddress=targetAddress;
		}
		
		@Override
		public Integer call() throws Exception {
			return doUpdateDot1dStp(targetAddress);			
		}

		int doUpdateDot1dStp(String targetAddress) {

			// Columns 3, 4, 5, 12 and 13 supply port, version, community, retries and timeout; the
			// timeout column is in seconds, so 3 becomes 3000 ms. The fields belong to this
			// instance, so one device's profile never affects another.
			ResultSet rs=NMSService.dbSnmpConfig.getRowFromSnmpAgentProfileTb(targetAddress);
			try {
				if (rs!=null && rs.next()) {
					agentPort=rs.getInt(3);
					agentProtocol= rs.getInt(4);
					agentReadComm=rs.getString(5);
					agentRetries=rs.getInt(12);
					agentTimeout=rs.getInt(13)*1000;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			System.out.println(getClass().toString()
					+" :udp:"
					+targetAddress
					+"/"
					+agentPort);
			Address address=GenericAddress.parse("udp:" 
					+targetAddress
					+"/"
					+agentPort);
			
			try {
				TransportMapping transport;

				transport= new DefaultUdpTransportMapping();

				Snmp snmp= new Snmp(transport);
				// listen must run before send so the transport can receive the reply.
				transport.listen();

				CommunityTarget target=new CommunityTarget();

				target.setCommunity(new OctetString(agentReadComm));
				target.setAddress(address);
				target.setRetries(agentRetries);
				target.setTimeout(agentTimeout);
				target.setVersion(agentProtocol);

				PDU pdu=new PDU();

				// dot1dStpDesignatedRoot.0 and dot1dStpRootPort.0
				pdu.add(new VariableBinding(
						new OID(new int[]{1,3,6,1,2,1,17,2,5,0})));
				pdu.add(new VariableBinding(						
						new OID(new int[]{1,3,6,1,2,1,17,2,7,0})));
				pdu.setType(PDU.GET);

				PDU response=null;
				long startTime=System.currentTimeMillis();
				ResponseEvent responseEvent;
				// send blocks until a response arrives or all retries time out; a timeout gives an
				// event whose response is null.
				responseEvent=snmp.send(pdu, target);

				if (responseEvent!=null) {
					response=responseEvent.getResponse();
					System.out.println(targetAddress
							+": Received response after "
							+(System.currentTimeMillis()-startTime)
							+" millis");
					if (responseEvent.getError()!=null) {
						System.err.println(targetAddress
								+": "
								+responseEvent.getError().getLocalizedMessage());
						snmp.close();
						return -1;
					}

					if (response==null) {
						System.err.println(targetAddress
								+": Request timed out.");
						snmp.close();
						return -1;
					}

					// A REPORT reply carries an agent-side status rather than the requested
					// values, so it counts as a failure.
					if (response.getType()==PDU.REPORT) {
						snmp.close();
						return -1;
					}

					// Both bindings are needed: index 0 holds the designated root and index 1 the
					// root port.
					if (response.size()<2) {
						System.err.println(targetAddress
								+": size error.");
						snmp.close();
						return -1;
					}

					VariableBinding vb=response.get(0);
					// An agent without these objects answers with a null or noSuchObject value;
					// the device is still recorded, with a fixed root string and root port 0.
					if (vb.getVariable().toString().equalsIgnoreCase("null") 
							|| vb.getVariable().toString().toUpperCase().equalsIgnoreCase("NOSUCHOBJECT")){
						DbDevice.stpTable.updateRow(targetAddress, "80:00:00:00:00:00:00:00", 0);
					}else{
						System.out.println(vb.getVariable());
						String designatedRoot=vb.getVariable().toString();
						vb=response.get(1);
						int rootPort=vb.getVariable().toInt();
						DbDevice.stpTable.updateRow(targetAddress, designatedRoot, rootPort);
					}

				} else System.err.println(targetAddress
						+": failed.");
				// Closing the Snmp session also closes its transport, releasing the local UDP
				// port.
				snmp.close();

			} catch (IOException e) {
				// An IOException is only printed and the method returns 0, so run does not count
				// it as an error.
				e.printStackTrace();
			}
			return 0;			
		}
	}

}
