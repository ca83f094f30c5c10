/*
 * Pushes one ring setting, taken from a string array, to every device listed in the ERPS setup
 * table over SNMP v2c, in two phases. run() pauses the service's device pool, submits one
 * ErpsSetup per device to a pool and waits for all of them; each creates the table row and writes
 * four columns one binding at a time. Only if no device failed does it submit one ErpsEnable per
 * device to a second pool, which writes the row status column. Each outcome is stored back in the
 * setup table, and listeners get onStop when the first phase fails or the second finishes.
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
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableUtils;

public class ErpsConfigMibTask implements Runnable 
{
	private NMSService service = null;
	/**
	 * Runs one ErpsSetup per device and is unbounded, so all devices are configured at once. Both
	 * pools are made once per instance and shut down at the end of run(), so an instance runs only
	 * once: a second run() would have its submits rejected.
	 */
	ExecutorService erpsCongigPool =  null; 
	/**
	 * Capped at 250 threads; tasks beyond that wait in the pool's queue.
	 */
	ExecutorService erpsEnablePool =  null; 
	/**
	 * Expected to hold six entries: index 1 is the row index, and 2 to 5 are the ring version,
	 * control channel and the two ring ports. Index 0 is not read here. Any other length makes
	 * both tasks use empty strings.
	 */
	private String[] erpsConfigValues = null;
	
	public ErpsConfigMibTask(NMSService s, String[] mapping)
	{
		service = s;
		erpsCongigPool = Executors.newCachedThreadPool();
		erpsEnablePool = Executors.newFixedThreadPool(250);
		erpsConfigValues = mapping;
	}
	
	/**
	 * Only TlvResponseListener entries are stored, and onStop is the only event raised.
	 */
	protected javax.swing.event.EventListenerList listenerList = new javax.swing.event.EventListenerList();
	
	public void addListener(TlvResponseListener listener)
	{
		listenerList.add(TlvResponseListener.class,listener);
	}

	public void removeListener(TlvResponseListener l)
	{
		listenerList.remove(TlvResponseListener.class, l);
	}
	
	void fireStopEvent()
	{
		Object[] listeners = listenerList.getListenerList();
		// getListenerList returns class and listener in alternating slots, so the loop steps by
		// two and reads the listener at i+1.
		for (int i=0; i<=listeners.length-2; i+=2)
		{
			if (listeners[i]==TlvResponseListener.class)
			{
				((TlvResponseListener)listeners[i+1]).onStop();
			}
		}
	}
	
	public void run() {
		ArrayList<Future<SetupResult>> erpsConfigResults = new ArrayList<Future<SetupResult>>();
		ArrayList<Future<SetupResult>> erpsEnableResults = new ArrayList<Future<SetupResult>>();
		
		// The device pool stays paused for the whole run and is resumed, and this run's thread pools
		// shut down, when run() exits, normally or by an unchecked exception.
		service.pauseDevicePool();
		try {
		 DbDevice dbDevice = NMSService.dbDevice;
		// Each row is a Vector whose first element is the device IP. The rows are read once and
		// reused in both phases.
		Vector list = dbDevice.erpsSetupTable.getAllRow();
		
		String oid = null;  

		String erpsConfigSubOid = ".6.1.1."; 
		for (int i=0 ; i < list.size(); i++) 
		{
			Vector temp = (Vector)list.elementAt(i);
			String ip = temp.elementAt(0).toString().trim();
			String erpsOid = "1.3.6.1.4.1.47114.1.1";
			// Every device gets the same base OID; the tasks append the column number and the row
			// index.
			oid = erpsOid + erpsConfigSubOid;
			{
				ErpsSetup update = new ErpsSetup(ip, oid,erpsConfigValues);
				// The FutureTask is kept in the list so its get() can be awaited below. All tasks
				// are submitted before any result is awaited, so devices are handled in parallel.
				FutureTask<SetupResult> task = new FutureTask<SetupResult>(update);
				erpsConfigResults.add(task);
				erpsCongigPool.submit(task);
			}
		}
		int errorCount=0;
		for (Future<SetupResult> result : erpsConfigResults) 
		{
			try 
			{
				// get() blocks until that device's task ends, so this loop finishes only after
				// every config task has.
				SetupResult setupRes = (SetupResult)result.get();
				if (setupRes!=null)
				{
					// The table receives a one-hot bit rather than the raw code: value 0 stores 1
					// and value 1 stores 2; in phase two, value 2 stores 4 and value 3 stores 8.
					dbDevice.erpsSetupTable.updateResult(setupRes.ip, 1<<setupRes.value);
					// A task that returned null does not count as an error here; a task that threw
					// does.
					if (setupRes.value==0) errorCount++;
				}
			}
			catch (ExecutionException e) 
			{
				e.printStackTrace();
				errorCount++;
			} 
			catch (InterruptedException e) 
			{
				// An interrupt while waiting is logged but not counted, and the loop moves on to
				// the next future.
				e.printStackTrace();
			}
		}
		// One failed device stops the whole run before any device is enabled. The finally block
		// still shuts down the pools and resumes the device pool.
		if (errorCount>0) 
		{
			fireStopEvent();
			return;
		}
		long startTime = System.currentTimeMillis();
		// Times phase two only: the start is printed here, and the elapsed milliseconds are
		// printed after all enable results are in.
		System.out.println(this.getClass().toString()+"start: "+startTime);

		for (int i=0 ; i < list.size(); i++) 
		{
			Vector temp = (Vector)list.elementAt(i);
			String ip = temp.elementAt(0).toString().trim();
			String erpsOid = "1.3.6.1.4.1.47114.1.1";
			oid = erpsOid + erpsConfigSubOid;
			{
				ErpsEnable enable = new ErpsEnable(ip, oid,erpsConfigValues);
				FutureTask<SetupResult> task = new FutureTask<SetupResult>(enable);
				erpsEnableResults.add(task);
				erpsEnablePool.submit(task);
			}
		}

		for (Future<SetupResult> result : erpsEnableResults) 
		{
			try 
			{
				SetupResult setupRes = (SetupResult)result.get();
				if (setupRes!=null)
				{
					dbDevice.erpsSetupTable.updateResult(setupRes.ip, 1<<setupRes.value);
					if (setupRes.value==0) errorCount++;
				}
			}
			catch (ExecutionException e) 
			{
				// In this phase a thrown task is only logged; no count or table update is made for
				// that device.
				e.printStackTrace();
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		System.out.println(this.getClass().toString()+"end: "+System.currentTimeMillis()
				+", takes time: "+String.valueOf((System.currentTimeMillis() - startTime)));
		
		// Fires after phase two whatever the per-device outcomes were; those outcomes are only in
		// the table.
		fireStopEvent();
		} finally {
		erpsCongigPool.shutdown();
		erpsEnablePool.shutdown();
		service.resumeDevicePool();
		}
	}
	

	/**
	 * Per-device outcome handed back through the Future. Carrying the ip lets run() update the
	 * right table row without mapping futures to devices.
	 */
	class SetupResult
	{
		public String ip = "";
		public int value=0;//0: config failed, 1: config done, 2: enable failed, 3: enable done
		public SetupResult(String deviceIP)
		{
			this.ip = deviceIP;
		}
	}	
	
	/**
	 * Phase-two task. It sets the row status column of the device's row to 1 with a single-binding
	 * request and retries on timeout or on an error status.
	 */
	class ErpsEnable implements Callable<SetupResult>
	{
		private static final int MAXRETRYTIMES = 3;
		private String deviceIP;
		private String mainOID;
		private SetupResult setupResult;
		private String rowIndex;

		public ErpsEnable(String ip, String oid,String[] erpsConfigValues)
		{
			this.deviceIP = ip;
			this.mainOID = oid;
			setupResult = new SetupResult(deviceIP);
			if (erpsConfigValues!=null && erpsConfigValues.length==6){
				// Only the row index is needed for this phase.
				this.rowIndex = erpsConfigValues[1];
			}
			else
			{
				this.rowIndex = "";
			}
		}
		public SetupResult call() throws Exception 
		{
			return doErpsEnable();
		}
		private SetupResult doErpsEnable() 
		{
			boolean bRetry=false;
			String addr = deviceIP;
			// Targets UDP port 161, the standard SNMP agent port, at the device IP as stored in
			// the table.
			Address targetAddress = GenericAddress.parse("udp:"+addr+"/161");				
			CommunityTarget target = new CommunityTarget();
			target.setCommunity(new OctetString("private"));
			target.setVersion(SnmpConstants.version2c);
			target.setAddress(targetAddress);
			// SNMP4J resends a request up to four times after each 2000 ms timeout within one send
			// call, so one attempt can take up to 10 seconds before the loop's own retries below.
			target.setRetries(3+1);
			target.setTimeout(2000);
			target.setMaxSizeRequestPDU(65535);
 			Snmp snmp = null;
			PDU response;
			Counter32 counter = null;  
			// Column 3 of the row. The same binding is reused in every attempt.
			VariableBinding varbind = new VariableBinding(new OID(this.mainOID+".3."+rowIndex), new Integer32(1));
			int enableRetryCount = 0;

			bRetry=true;
			// Allows up to four attempts: the count rises after each failed one, and the loop
			// stops once it passes MAXRETRYTIMES (3).
			while(bRetry)
			{
				PDU request = new PDU();
				request.setType( (byte) -93 );
				request.add(varbind);
				response = null;
				counter = new Counter32();  
				// The counter is a fresh local object that nothing notifies, so wait(2000) below
				// is a fixed two-second pause after every attempt, successful or not.
				synchronized (counter) 
				{  
					try 
					{
						// A new Snmp session and UDP socket are opened for each attempt and closed
						// after it.
						snmp = new Snmp(new DefaultUdpTransportMapping());
						snmp.listen();

						// Synchronous send: it returns when a response arrives or when the
						// target's timeouts and retries run out, in which case getResponse() is
						// null.
						ResponseEvent responseEvent = snmp.send(request, target);
						  
						System.err.println(deviceIP+" >>"+
								"snmp.send(request, target) enable!! "
								+"enableRetryCount="+enableRetryCount+" "+System.currentTimeMillis());
						if (responseEvent != null) {
							response = responseEvent.getResponse();
							// A timeout (null response) and a non-zero error status both count as
							// a failed attempt.
							if(response== null || response.getErrorStatus()!=0)
							{	
								if (response!=null)
								{
									if (responseEvent.getError()!= null)
									{
										System.err.println(deviceIP+": "+
												responseEvent.getError().getLocalizedMessage());					
									}
									else
									{
										System.err.println(deviceIP+": "+
												response);		
									}
		
								}
								bRetry=true;
							}				
							else
							{
								bRetry=false;
							}
						}
						else
						{
							bRetry=true;
						}

			    		try {  
			    			counter.wait(2000); //pause before the next request
			    		} catch (InterruptedException ex) {
			    		}  
					}
					catch(IOException ee)
					{	
						// An I/O failure ends the task at once with code 2, without further
						// attempts.
						ee.printStackTrace();
						setupResult.value=2;
						return setupResult;
					}
				}
				try {
					snmp.close();
				} catch (IOException e) {
					e.printStackTrace();
					setupResult.value=2;
					return setupResult;
				}
				if (bRetry)
				{
					enableRetryCount++;
					// Example: four failures give counts 1, 2, 3 and 4; at 4 the loop ends and the
					// check below reports code 2. A success on the fourth attempt leaves the count
					// at 3 and yields code 3.
					if (enableRetryCount>MAXRETRYTIMES) bRetry=false;
				}
			}

			if (enableRetryCount>MAXRETRYTIMES)
			{
				setupResult.value=2;
				return setupResult;
			}
			
			setupResult.value=3;
			return setupResult;
		}

	}
	
	/**
	 * Phase-one task. It creates the device's row, then writes the ring version, the control
	 * channel and both ring ports, each in its own request.
	 */
	class ErpsSetup implements Callable<SetupResult>
	{
		private static final int MAXRETRYTIMES = 3;
		private static final int MAXVARBINDING = 5;
		private String deviceIP;
		private String mainOID;
		private SetupResult setupResult;
		private String rowIndex;
		private String ringVersion;
		private String controlChannel;
		private String ringPort0;
		private String ringPort1;

		public ErpsSetup(String ip, String oid,String[] erpsConfigValues)
		{
			this.deviceIP = ip;
			this.mainOID = oid;
			setupResult = new SetupResult(deviceIP);
			// Values stay strings here and are parsed only after the row is created. An empty or
			// non-numeric value makes parseInt throw out of call(), which run() sees as an
			// ExecutionException and counts as an error.
			if (erpsConfigValues!=null && erpsConfigValues.length==6){
				this.rowIndex = erpsConfigValues[1];
				this.ringVersion = erpsConfigValues[2];
				this.controlChannel = erpsConfigValues[3];
				this.ringPort0 = erpsConfigValues[4];
				this.ringPort1 = erpsConfigValues[5];
			}
			else
			{
				this.rowIndex = "";
				this.ringVersion = "";
				this.controlChannel = "";
				this.ringPort0 = "";
				this.ringPort1 = "";
			}
		}
		public SetupResult call() throws Exception 
		{
			return doErpsConfig();
		}
		private SetupResult doErpsConfig() 
		{			
			boolean bRetry=false;
			int i=0;
			String addr = deviceIP;
			Address targetAddress = GenericAddress.parse("udp:"+addr+"/161");				
			CommunityTarget target = new CommunityTarget();
			target.setCommunity(new OctetString("private"));
			target.setVersion(SnmpConstants.version2c);
			target.setAddress(targetAddress);
			target.setRetries(3+1);
			target.setTimeout(2000);
			target.setMaxSizeRequestPDU(65535);
 			Snmp snmp = null;
 			PDU response = null;
			Counter32 counter = null;  
			bRetry=true;
			int createRowRetryCount = 0;
			// Follows the same four-attempt pattern as ErpsEnable, but creates the row through
			// TableUtils, with column 3 as the row status column and rowIndex as the index OID.
			// The null argument means no other columns are set along with it.
			while(bRetry)
			{
				counter = new Counter32();  
				synchronized (counter) 
				{ 
					try 
					{
						response = null;
			            snmp = new Snmp(new DefaultUdpTransportMapping());
						snmp.listen();
			            DefaultPDUFactory pduf = new DefaultPDUFactory();
						TableUtils tableUtils = new TableUtils(snmp, pduf);
						int maxRepetitions = 10;
						tableUtils.setMaxNumRowsPerPDU(maxRepetitions);
						ResponseEvent responseEvent = tableUtils.createRow(target, 
				   				new OID(this.mainOID+".3"), 
				   				new OID(rowIndex), null);
						System.err.println(deviceIP+" >>[createRow] "+
								"tableUtils.createRow!! "
								+"createRowRetryCount="+createRowRetryCount+" "+System.currentTimeMillis());
						if (responseEvent != null)
						{
							response = responseEvent.getResponse();
							if(response== null || response.getErrorStatus()!=0)
							{
								if (response!=null)
								{
									responseEvent.getError();
								}
								bRetry=true;
							}				
							else
							{
								bRetry=false;
							}
						}
						else
						{
							bRetry=true;
						}
							
			    		try {  
			    			counter.wait(2000); //pause before the next request
			    		} catch (InterruptedException ex) {
			    			
			    		}
			    		
					}
					catch(Exception ee)
					{	
						ee.printStackTrace();
						setupResult.value = 0;
						return setupResult;
					}
				}
				try {
					snmp.close();
				} catch (IOException e) {
					e.printStackTrace();
					setupResult.value = 0;
					return setupResult;
				}
				if (bRetry)
				{
					createRowRetryCount++;
					if (createRowRetryCount>MAXRETRYTIMES) bRetry=false;
				}
			}

			// Row creation gave up, so the column writes are skipped.
			if (createRowRetryCount>MAXRETRYTIMES)
			{
				setupResult.value = 0;
				return setupResult;
			}
			String[] varbindStrings = new String[5];
			varbindStrings[0] = "ringVersion";
			varbindStrings[1] = "controlChannel";
			varbindStrings[2] = "ringPort0";
			varbindStrings[3] = "ringPort1";
			varbindStrings[4] = "rowStatus";
			VariableBinding[] varbind = new VariableBinding[MAXVARBINDING];
			// Column numbers: 2 is the ring version, 6 the control channel, 10 and 11 the two ring
			// ports, and 3 the row status.
			varbind[0] = new VariableBinding(new OID(this.mainOID+".2."+rowIndex), new Integer32(Integer.parseInt(this.ringVersion)));
			varbind[1] = new VariableBinding(new OID(this.mainOID+".6."+rowIndex), new Integer32(Integer.parseInt(this.controlChannel)));
			varbind[2] = new VariableBinding(new OID(this.mainOID+".10."+rowIndex), new Integer32(Integer.parseInt(this.ringPort0)));
			varbind[3] = new VariableBinding(new OID(this.mainOID+".11."+rowIndex), new Integer32(Integer.parseInt(this.ringPort1)));
			varbind[4] = new VariableBinding(new OID(this.mainOID+".3."+rowIndex), new Integer32(1));
			// Keeps one retry count per binding. The row status entry stays 0 because that binding
			// is never sent here.
			int[] retryCount = new int[MAXVARBINDING];
			for(i=0;i<MAXVARBINDING;i++)
			{
				retryCount[i]=0;
			}
			// Column writes use a 1000 ms timeout, so one send with its four resends can take up
			// to 5 seconds.
			target.setTimeout(1000);
			i=0;
			// the row status binding (last) is sent separately by ErpsEnable
			while(i<MAXVARBINDING-1)
			{
				bRetry=false;
				PDU request = new PDU();
				request.setType( (byte) -93 );
				request.add(varbind[i]);
				response = null;
				counter = new Counter32();  
				synchronized (counter) 
				{  
					try 
					{
						snmp = new Snmp(new DefaultUdpTransportMapping());
						snmp.listen();
						ResponseEvent responseEvent = snmp.send(request, target);
						
						  System.err.println(deviceIP+" >>"+
								  "snmp.send(request, target) i="+i+"!! "
								+"retryCount[i]="+retryCount[i]+" "+System.currentTimeMillis());
						if (responseEvent != null) {
							response = responseEvent.getResponse();
							if(response== null || response.getErrorStatus()!=0)
							{
								if (response!=null)
								{
									if (responseEvent.getError()!= null)
								{
										System.err.println(deviceIP+": "+
										responseEvent.getError().getLocalizedMessage());					
								}
									else
									{
										System.err.println(deviceIP+": "+
												response);		
									}
								}
								bRetry=true;
							}				
							else
							{
								bRetry=false;
							}
						}
						else
						{
							bRetry=true;
						}
							
			    		try {  
			    			counter.wait(1000); //pause before the next request
			    		} catch (InterruptedException ex) {
			    		}
			    		snmp.close();
					}
					catch(IOException ee)
					{	
						ee.printStackTrace();
						setupResult.value = 0;
						return setupResult;
					}
				}
			
				// A success moves on to the next binding. A failure repeats the same binding until
				// its count passes 3, then moves on, so one failing column does not stop the
				// others from being written.
				if (!bRetry) 
				{
					if(varbindStrings[i].equals("rowStatus"))
					{
					}
					i++;
				}
				else //bRetry = true
				{
					retryCount[i]++;
					if (retryCount[i]>MAXRETRYTIMES)
					{
						i++;
					}
				}	

			}
			// Any binding that ran out of attempts makes the whole device count as failed (code
			// 0), even if the other columns were written.
			for(i=0;i<MAXVARBINDING;i++)
			{
				if (retryCount[i]>MAXRETRYTIMES) 
				{
					setupResult.value = 0;
					return setupResult;
				}
			}

			setupResult.value = 1;
			return setupResult;
		}

	}
}
