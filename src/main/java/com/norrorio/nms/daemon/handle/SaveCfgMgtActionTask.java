/*
 * Saves the configuration on every device listed in the ERPS setup table by sending an SNMP v2c
 * SET of integer 1 to instance .0 of the given OID on each device. run() pauses device polling and
 * submits one SaveCfgMgtAction per table row to a cached thread pool. It then collects the futures
 * in submission order and writes each outcome back to the table. Listeners registered through
 * addListener get onStop once all results are stored. run() submits to the pool created by the
 * constructor that takes only a service and an OID.
 */
package com.norrorio.nms.daemon.handle;

import com.norrorio.nms.daemon.NMSService;
import com.norrorio.nms.nmsdb.DbDevice;

import java.io.IOException;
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
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SaveCfgMgtActionTask implements Runnable {
	private static final int MAXRETRYTIMES = 3;
	private String  deviceIP;
	private String saveCfgMgtActionOid;
	
	/**
	 * Callable that performs the SET for one device and reports 1 for success or 0 for failure in
	 * its SetupResult.
	 */
	class SaveCfgMgtAction implements Callable<SetupResult> {
		private static final int MAXRETRYTIMES =3;
		private String  deviceIP = "";
		private String rowIndex;
		private SetupResult setupResult;
		
		public SaveCfgMgtAction(String ip) {
			deviceIP = ip;
			setupResult = new SetupResult(deviceIP);
		}
		
		@Override
		public SetupResult call() throws Exception {
	            return doSaveCfgMgtAction();
		 }
		
		private SetupResult doSaveCfgMgtAction() {
			// An OID that does not contain the 1.3.6.1.4.1.47114 prefix gets a failure result
			// without any network traffic.
			if(saveCfgMgtActionOid.indexOf("1.3.6.1.4.1.47114") == -1) {
				setupResult.value = 0;
				return setupResult;
			}
		    String addr = deviceIP;
		    /* Create Target Address object and configure it */
		    Address targetAddress = GenericAddress.parse("udp:"+addr+"/161");
		    CommunityTarget target = new CommunityTarget();
		    target.setCommunity(new OctetString("private"));
		    target.setVersion(SnmpConstants.version2c);
		    target.setAddress(targetAddress);
		    // SNMP4J may itself resend each request up to four times with one-second timeouts, on
		    // top of the outer loop's own attempts.
		    target.setRetries(MAXRETRYTIMES + 1);
		    target.setTimeout(1000);
		    /* Set the maximum size request pdu, if necessary */
		    target.setMaxSizeRequestPDU(0xffff);
		    
		    /* Construct the VariableBinding for the scalar instance */      
		    VariableBinding varbind = new VariableBinding(new OID(saveCfgMgtActionOid+".0"), new Integer32(1));
		    Snmp snmp = null;
		    Counter32 counter = null;
		    PDU response = null;
		    PDU request = new PDU();
		    request.setType(PDU.SET);
	        request.add(varbind);
	        boolean bRetry = true;
	        int retryCount = 0;
	        
	        // The loop makes at most four attempts. Each failure increments retryCount, and once
	        // it reaches 4 (above MAXRETRYTIMES of 3) the loop ends and the result is 0. A success
	        // clears bRetry while retryCount is at most 3, which gives 1.
	        while(bRetry) {
	        	counter = new Counter32();
	        	 synchronized(counter) {
	    		 try {
	    		          // A fresh UDP session is opened and closed for every attempt, so on the
	    		          // normal path no socket outlives an iteration.
	    		          snmp = new Snmp(new DefaultUdpTransportMapping());
	    		          snmp.listen();
	    		        	  ResponseEvent responseEvent = snmp.send(request, target);
	    		        	  System.err.println("" + deviceIP + " >>snmp.send(request, target) saveConfg!!" + " retryCount="+retryCount+" " + System.currentTimeMillis());
	    		        	  if (responseEvent != null) {
	    		        		  response = responseEvent.getResponse();
	    		        		  // Only a response with error status 0 counts as success; a null
	    		        		  // response is treated as a timeout.
	    		        		  if((response != null) && (response.getErrorStatus() == 0)) {
	    		        			  System.out.println("" + deviceIP +" " + response);
	    		        			  bRetry = false;
	    		        		  }
	    		        		  else {
	    		        			  if(response == null) {
	    		        				  System.err.println("" + deviceIP + ": Request timed out.");
	    		        			  }
	    		        			  else if(responseEvent.getError() != null){
	    		        				  System.err.println("" + deviceIP + ": " + responseEvent.getError().getLocalizedMessage());
	    		        			  }
	    		        			else {
	    		        			System.err.println("" + deviceIP + " " + response);
	    		        			}

	    		        			  bRetry = true;
	    		        		  }
	    		        	  }
	    		        	  else
	    		        		  bRetry = true;

	              		  try {
	              			  // Waits up to one second on the local counter after every attempt,
	              			  // including a successful one, so each device takes at least about a
	              			  // second.
	              			  counter.wait(1000);
	              		  } catch (InterruptedException e) {
	              		  }

	    		          snmp.close();
	    		 } catch (IOException e) {
	    			 // An I/O failure on the transport ends this device at once with 0, without
	    			 // further attempts.
	    			 setupResult.value = 0;
	    			 return setupResult;
	    		 }
	            }//synchronized
	        	
	        	 if(bRetry) {
	         		retryCount++;
	         		if(retryCount >MAXRETRYTIMES) {
	         			bRetry = false;
	         		}
	         		else {
	         			 System.out.println("" + deviceIP + " snmpSet \"saveCfgMgtAction\" retry times: " + retryCount);
	         		}
	         	 }
	        }
	        
	        if(retryCount > MAXRETRYTIMES) {
	        	setupResult.value = 0;
	        	return setupResult;

	        }
	        else {
	        	setupResult.value = 1;
	        	return setupResult;
	       	   	}
			}
	}

	private String strResult = "";
	private NMSService service;
	public SaveCfgMgtActionTask(NMSService s,String ip, String oid) {
		service = s;
		deviceIP = ip;
		saveCfgMgtActionOid = oid;
	}
	
	public SaveCfgMgtActionTask(NMSService s, String oid) {
		service = s;
		saveCfgMgtActionOid = oid;
		saveCongigPool = Executors.newCachedThreadPool();
	}
	
	ExecutorService saveCongigPool;
	protected EventListenerList listenerList = new EventListenerList();
	public void addListener(TlvResponseListener listener){
		listenerList.add(TlvResponseListener.class, listener);
	}

	public void removeListener(TlvResponseListener l){
		listenerList.remove(TlvResponseListener.class, l);
	}

	/**
	 * EventListenerList stores class and listener in alternating slots, so the loop steps by two
	 * and casts the element after each matching class entry.
	 */
	void fireStopEvent(){
		Object[] listeners = listenerList.getListenerList();
		int numListeners = listeners.length;
		for (int i = 0; i<= numListeners-2; i+=2) {
			if (listeners[i]==TlvResponseListener.class) {
				((TlvResponseListener)listeners[i+1]).onStop();
			}
		}

	}

	@Override
	public void run() {
		ArrayList<Future<SetupResult>> saveConfigResults = new ArrayList();
		// Device polling is paused for the whole batch and resumed when run() exits, normally or
		// by an unchecked exception.
		service.pauseDevicePool();
		try {
		// Each row is a Vector whose first element, trimmed, is used as the device IP.
		Vector list = service.dbDevice.erpsSetupTable.getAllRow();
		long startTime = System.currentTimeMillis();
		System.out.println(this.getClass().toString() + "start: " +startTime);
		for(int i=0; i<list.size(); i++) {
			Vector entry = (Vector)list.elementAt(i);
			String ip = entry.elementAt(0).toString().trim();
			   SaveCfgMgtAction save = new SaveCfgMgtAction(ip);
		       FutureTask<SetupResult> task = new FutureTask<SetupResult>(save);
		       saveConfigResults.add(task);
		       saveCongigPool.submit(task);
		       
		}
		int errorCount = 0;
		// Futures are awaited in submission order, so a slow device delays the collection of later
		// results but not their execution.
		for (Future<SetupResult> result : saveConfigResults) {
	        try {
	            SetupResult setupRes = result.get();
	            if(setupRes != null) {
	             // The stored code is 1 << value, so a failure (0) writes 1 and a success (1)
	             // writes 2. A future that throws is only printed and leaves its row unchanged.
	             service.dbDevice.erpsSetupTable.updateResult(setupRes.ip, (1 << setupRes.value));

		            if(setupRes.value == 0) {
		            	errorCount++;
		          } 
	            }
	        } catch (ExecutionException e) {
	            e.printStackTrace();
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	    }
		
		System.out.println(this.getClass().toString() + "end: " +System.currentTimeMillis()+ ", takes time: " + String.valueOf(System.currentTimeMillis() - startTime));
		// Listeners get onStop only after every future has been collected; an unchecked exception
		// before this point skips it, but polling is still resumed.
		fireStopEvent();
		} finally {
		service.resumeDevicePool();
		}
	}
	
	/**
	 * Holds one device's outcome; value starts at 0 and is set to 1 only after a successful SET.
	 */
	class SetupResult {
		public String ip;
		public int value;
		
		public SetupResult(String deviceIP) {
			ip = "";
			value = 0;
			ip = deviceIP;
		}
	}

}
