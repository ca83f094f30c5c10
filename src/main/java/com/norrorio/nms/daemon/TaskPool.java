/*
 * Schedules periodic SNMP and ICMP polling for each device IP, and one-off remove and reboot jobs,
 * each kind on its own scheduled thread pool, and starts two Timers for maintenance. taskMap,
 * keyed by the IP string as passed, records each device's pair of polling futures. addTask fills
 * it and removeTask drops an entry. pauseAllTask cancels the futures but keeps the entries so
 * resumeAllTask can reschedule them.
 */
package com.norrorio.nms.daemon;

import com.norrorio.nms.daemon.handle.DeviceUpdateTask;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskPool {
	private ScheduledExecutorService icmpPool;
	private int icmpMaxUpdaterTasks = 30;
	private int icmpPollingPeriod = 60;
	private int icmpInitialDelay = 15;
	Map<String, TaskInfo> icmpTaskMap = new HashMap<String, TaskInfo>();
	
	private ScheduledExecutorService snmpPool;
	private int maxUpdaterTasks = 30;
	private int pollingPeriod = 30;
	private int initialDelay = 5;
	private ScheduledExecutorService removerPool;
	private int removerMaxUpdaterTasks = 30;
	private int removerInitialDelay = 5;
	private ScheduledExecutorService rebootPool;
	private int rebooterMaxUpdaterTasks = 50;
	private int rebooterInitialDelay = 20;
	Map<String, TaskInfo> taskMap = new HashMap<String, TaskInfo>();
	
	private static final boolean DEBUG = false;
	private NMSService master;
	private Timer maintainDbTimer = new Timer();
	private Timer maintainActiveVlansTimer = new Timer();
	
	public  TaskPool(NMSService master) {
		this.master = master;
		snmpPool = Executors.newScheduledThreadPool(maxUpdaterTasks);
		icmpPool = Executors.newScheduledThreadPool(icmpMaxUpdaterTasks);
		// Database maintenance first runs after 30 s and then every 10 minutes; VLAN maintenance
		// first runs after 30 s and then every 2 minutes.
		maintainDbTimer.schedule(new MaintainDbTask(master), 30000, 600000);
		maintainActiveVlansTimer.schedule(new MaintainVlansActiveTask(master), 30000, 120000);
		removerPool = Executors.newScheduledThreadPool(removerMaxUpdaterTasks);
		rebootPool = Executors.newScheduledThreadPool(rebooterMaxUpdaterTasks);
	}
	
	
	
	public boolean addTask(String ip, NMSService master) {
		// The map key is the IP untrimmed, while the profile table gets the trimmed IP. If a task
		// constructor throws UnknownHostException, the profile row is already added but no entry
		// is stored, so a later call tries again; the result is true in every case.
		if (!this.taskMap.containsKey(ip)) {
			NMSService.dbSnmpConfig.addRow2SnmpAgentProfileTb(ip.trim());
			try {
				DeviceUpdateTask up = new DeviceUpdateTask(ip, master);
				IcmpUpdateTask icmpup = new IcmpUpdateTask(ip, master);
				
				// SNMP polling starts after 5 s and repeats every 30 s; ICMP polling also starts
				// after 5 s but repeats every 60 s.
				ScheduledFuture<?> snmpPoolFuture = snmpPool.scheduleAtFixedRate(up,
						initialDelay, pollingPeriod, TimeUnit.SECONDS);
				ScheduledFuture<?> icmpPoolFuture = icmpPool.scheduleAtFixedRate(icmpup,
						initialDelay, icmpPollingPeriod, TimeUnit.SECONDS);
				
				taskMap.put(ip, new TaskInfo(ip, snmpPoolFuture, icmpPoolFuture));
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		} else {
			// ip already in task pool, let's perform an immediate snmp/icmp
			// query and result in immediate update on client
			immediateUpdateTask(ip);
			master.getServer().update(ip.trim());
		}
		return true;
	}
	
	public void immediateUpdateTask(String ip) {
		System.out.println("immediate update " + ip);
		TaskInfo task = this.taskMap.get(ip);
		// IPs not in taskMap are ignored; known ones get one extra poll of each kind on new
		// threads, beside the scheduled polls.
		if (task != null) {
			try {
				new Thread(new DeviceUpdateTask(ip, master, true)).start();
				new Thread(new IcmpUpdateTask(ip, master)).start();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void removeTask(String ip) {
		TaskInfo task = this.taskMap.get(ip);
		if (task != null) {
			// A running SNMP poll is interrupted, while a running ICMP poll is allowed to finish.
			task.snmpHandle.cancel(true);
			task.icmpHandle.cancel(false);
			taskMap.remove(ip);
		}
	}
	/**
	 * pause all of the device updater task
	 */
	public void pauseAllTask() {
		System.err.println("TaskPool pauseAllTask");
		Iterator<Map.Entry<String, TaskInfo>> iterator = taskMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, TaskInfo> mapEntry = (Map.Entry<String, TaskInfo>) iterator.next();
			String ip = (String) mapEntry.getKey();
			TaskInfo task = (TaskInfo) mapEntry.getValue();
			
			// Entries stay in taskMap, so a later addTask for a paused IP takes the
			// immediate-update branch and does not restart polling.
			task.snmpHandle.cancel(true);
			task.icmpHandle.cancel(false);
			System.err.println("pauseAllTask =" + ip);
		}
	}
	
	/**
	 * resume all of the device updater task
	 */
	public void resumeAllTask() {
		System.err.println("TaskPool resumeAllTask");
		Iterator<Map.Entry<String, TaskInfo>> iterator = taskMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, TaskInfo> mapEntry = (Map.Entry<String, TaskInfo>) iterator.next();
			String ip = (String) mapEntry.getKey();
			TaskInfo task = (TaskInfo) mapEntry.getValue();
			
			try {
				DeviceUpdateTask up = new DeviceUpdateTask(ip, master);
				IcmpUpdateTask icmpup = new IcmpUpdateTask(ip, master);
				
				// The old handles are overwritten, so resuming without a prior pause leaves the
				// earlier polls running with no handle left to cancel them.
				task.snmpHandle = snmpPool.scheduleAtFixedRate(up,
						initialDelay, pollingPeriod, TimeUnit.SECONDS);
				task.icmpHandle = icmpPool.scheduleAtFixedRate(icmpup,
						initialDelay, icmpPollingPeriod, TimeUnit.SECONDS);
				System.err.println("resumeAllTask =" + ip);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean addRemoverTask(int index, String ip, NMSService master) {
		if (taskMap.containsKey(ip)) {
			System.err.println("Schedule remove device: (" + index + "," + ip + ")");
			DeviceRemoverTask remover = new DeviceRemoverTask(index, ip, master);
			
			// The remover runs once, 3 s later; nothing is scheduled for IPs missing from taskMap,
			// yet the result is still true.
			removerPool.schedule(remover, 3, TimeUnit.SECONDS);
		}
		return true;
	}
	
	public boolean addRebootTask(String mac, NMSService master) {
		System.err.println("Schedule reboot device: (" + mac + ")");
		DeviceRebootTask rebooter = new DeviceRebootTask(mac, master);
		
		// The reboot runs once after 20 s, with no check against taskMap.
		rebootPool.schedule(rebooter, rebooterInitialDelay, TimeUnit.SECONDS);
		return true;
	}
}
