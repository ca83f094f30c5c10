/*
 * Takes TLV command chains from a shared blocking queue one at a time and dispatches on the type
 * of each chain's first TLV. The TLVs that follow supply the arguments in a fixed order. Depending
 * on the command, it queues add, refresh, remove or reboot tasks in the device pool, or sends
 * change-IP, reboot and unlock chains by UDP broadcast from every IPv4 non-loopback interface. It
 * can also start viewmaster discovery or ping scans, whose listeners write results to the device
 * database, relay a chain to the other connected clients, or run SNMP-based configuration tasks.
 * The client map, the static discovery map, two busy flags, the scan thread and the LED timer
 * carry state between commands.
 */
package com.norrorio.nms.daemon;

import com.norrorio.nms.NMSDebugManager;
import com.norrorio.nms.daemon.handle.ClientInfo;
import com.norrorio.nms.daemon.handle.ErpsConfigMibTask;
import com.norrorio.nms.daemon.handle.NetworkScanTask;
import com.norrorio.nms.daemon.handle.PingResponseEvent;
import com.norrorio.nms.daemon.handle.PingResponseListener;
import com.norrorio.nms.daemon.handle.RestoreCfgTask;
import com.norrorio.nms.daemon.handle.RstpMibScanTask;
import com.norrorio.nms.daemon.handle.SaveCfgMgtActionTask;
import com.norrorio.nms.daemon.handle.TlvResponseEvent;
import com.norrorio.nms.daemon.handle.TlvResponseListener;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.viewmaster.DiscoveryFrame;
import com.norrorio.nms.viewmaster.InterfaceInfo;
import com.norrorio.nms.viewmaster.TLV2.TLV2;
import com.norrorio.nms.viewmaster.TLV2.TLVChain2;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;
import com.norrorio.nms.viewmaster.UDPThread;
import com.norrorio.nms.viewmaster.Utility.KByteArrayOutputStream;
import com.norrorio.nms.viewmaster.Utility.Utility;
import com.norrorio.nms.viewmaster.VMResponseEvent;
import com.norrorio.nms.viewmaster.VMResponseListener;
import com.norrorio.nms.viewmaster.vmtable.DeviceData;
import com.norrorio.nms.viewmaster.vmtable.UnlockData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * run() keeps calling deQueue(), so whichever thread runs this object serves as the single
 * consumer of the command queue.
 */
class QueueRunner implements Runnable, TLVType2 {

	/**
	 * Read once when the class loads. It only turns on extra stdout tracing and does not change
	 * any command's behaviour.
	 */
	private static final boolean DEBUG = NMSDebugManager
			.getSystemDebug("tlv.Debug");

	/**
	 * The constructor replaces this 1024-slot queue with the one passed in, so commands come from
	 * whatever queue the caller fills.
	 */
	BlockingQueue<TLVCmd> queue = new ArrayBlockingQueue<TLVCmd>(1024);
	NMSService master;
	private TaskPool pool;

	/**
	 * The caller's map is kept by reference. Every fan-out below walks its values, and
	 * setClientVlanViewId changes a ClientInfo found in it.
	 */
	private Map<InetAddress, ClientInfo> clientMap;
	/**
	 * Static, so all instances share it. discovery() clears it at the start of each run. It is
	 * keyed by the MAC string exactly as reported, so a device that answers again only has its
	 * mask and version refreshed.
	 */
	private static final Map<String, DeviceData> viewmasterDeviceMap = new HashMap<String, DeviceData>();
	private DatagramSocket socket;
	private TLVServer tlvServer;

	/**
	 * A java.util.Timer cannot schedule tasks after cancel(), so doViewMasterLEDSignalTimer
	 * creates a new one each time it starts signalling.
	 */
	private Timer led_signal_timer = new Timer();

	/**
	 * Together with networkScaning, this blocks a new discovery or ICMP scan while either one is
	 * running. It is set only after DiscoveryFrame reports a successful start, and it is cleared
	 * in the listener's onStop.
	 */
	private boolean viewmasterDiscoverying = false;
	/**
	 * Volatile because the scan listener clears it from the scanning task, while the queue thread
	 * reads it.
	 */
	private volatile boolean networkScaning = false;
	/**
	 * The most recently started scan thread. Command 2136 interrupts it.
	 */
	Thread scanningThread;

	/**
	 * The task pool comes from the static NMSService.devicePool, not from the service argument.
	 */
	public QueueRunner(NMSService service, Map<InetAddress, ClientInfo> clients,
			TLVServer tlvServer, DatagramSocket socket,
			BlockingQueue<TLVCmd> queue) {
		this.master = service;
		this.pool = NMSService.devicePool;
		clientMap = clients;
		this.socket = socket;
		this.tlvServer = tlvServer;
		this.queue = queue;
	}

	/**
	 * deQueue catches every exception itself, so a malformed command only prints a stack trace and
	 * the loop goes on. take() blocks while the queue is empty.
	 */
	public void run() {
		while (true) {
			deQueue();
		}
	}

	/**
	 * The first TLV's type selects the case, and its value is often the first argument. Missing
	 * trailing TLVs usually cause a return or a skipped action rather than partial work. A command
	 * with an empty chain does nothing.
	 */
	public void deQueue() {
		try {
			TLVCmd tlvCmd = queue.take();
			TLV2 tlv;
			if (tlvCmd == null) {
				return;
			}
			Iterator itc = tlvCmd.tlvChain.iterator();

			if (itc.hasNext()) {
				tlv = (TLV2) itc.next();
			} else {
				return;
			}
			int selectDeviceNum;
				switch (tlv.getType()) {

				// Add device: the second TLV holds the IP. It is trimmed and handed to the pool
				// together with the service. Without a second TLV, nothing happens.
				case 2011: // add device
					if (itc.hasNext()) {
						tlv = (TLV2) itc.next();
						if (DEBUG) {
							System.out.println("IP = " + tlv.getValueString());
						}

						String ip = tlv.getValueString().trim();
						this.pool.addTask(ip, master);
					}
					break;
				case 1246: // update firmware version
					// The first TLV's integer is echoed back in the firmware-version ack. The
					// device selection itself comes from the firmware table.
					selectDeviceNum = tlv.getValueInt();
					doUpdateFWVer(selectDeviceNum);
					break;
				case 2008: // change device IP
					// The TLVs come in the order MAC, new IP, netmask, original IP. If the mask or
					// the original IP is missing, the command is dropped before anything is sent.
					// The gateway is derived from the new IP by the four-argument overload.
					String mac2 = tlv.getValueString().trim();
					System.err.println("MAC = " + mac2);
					String newIP;
					if (itc.hasNext()) {
						tlv = (TLV2) itc.next();
						newIP = tlv.getValueString().trim();
						System.err.println("IP = " + newIP);
						String mask;
						String origIP;
						if (itc.hasNext()) {
							tlv = (TLV2) itc.next();
							mask = tlv.getValueString().trim();
							System.err.println("MASK = " + mask);
						} else {
							return;
						}
						if (itc.hasNext()) {
							tlv = (TLV2) itc.next();
							origIP = tlv.getValueString().trim();
							System.err.println("oldIP = " + origIP);
						} else {
							return;
						}

						doViewmasterChangeIP(mac2, newIP, mask, origIP);

					}
					break;
				case 2009: // reboot device
					// Reboot without acknowledgement: MAC, then IP. Unlike 2103, this path also
					// tells every client and queues a reboot task in the pool.
					String mac = tlv.getValueString().trim();
					System.err.println("TLV_CMD_REBOOT_DEVICE mac = " + mac);
					if (itc.hasNext()) {
						tlv = (TLV2) itc.next();
						String ip = tlv.getValueString().trim();
						doViewMasterRebootDevice(mac, ip, false);
					}
					break;
				case 2103: // reboot device with acknowledge
					String mac1 = tlv.getValueString().trim();

					if (itc.hasNext()) {
						tlv = (TLV2) itc.next();
						String ip = tlv.getValueString().trim();
						doViewMasterRebootDevice(mac1, ip, true);
					}
					break;
				case 2090: // unlock device
					// Unlock takes four TLVs in the order MAC, IP, username, password.
					String mac3 = tlv.getValueString().trim();
					System.err.println("TLV_CMD_UNLOCK_DEVICE mac = " + mac3);
					if (itc.hasNext()) {
						tlv = (TLV2) itc.next();
						String ip = tlv.getValueString().trim();
						tlv = (TLV2) itc.next();
						String username = tlv.getValueString().trim();
						tlv = (TLV2) itc.next();
						String password = tlv.getValueString().trim();
						doViewMasterUnlockDevice(mac3, ip, username, password);
					}
					break;
				case 2091: // lock device
					String mac4= tlv.getValueString().trim();
					System.err.println("TLV_CMD_LOCK_DEVICE mac = "+mac4);
					doViewMasterLockDevice(mac4);
					break;
				case 2092: // lock device info
					String mac5= tlv.getValueString().trim();
					System.err.println("TLV_CMD_LOCK_DEVICE_INFO mac = "+mac5);
					// Lock-status queries pass 3 to tlvServer, while the lock command passes 1.
					// Both go through the same tlvServer method.
					tlvServer.doViewMasterUpdateLockStatus(mac5,3);
					break;
				case 2131: // viewmaster discovery
					if (DEBUG) {
						System.out.println("TLV_CMD_VM_DISCOVERY");
					}
					// Discovery and ICMP scan share one busy check, so neither can start while the
					// other is running. A refused request is only logged, and no ack is sent.
					if (viewmasterDiscoverying || networkScaning) {
						System.err.println("Error: Still discoverying!!");
					} else {

						String interfaceAddress = tlv.getValueString().trim();
						if (interfaceAddress.length() > 4) {
							discovery(interfaceAddress, tlvCmd.source,
									tlvCmd.port);
						} else {
							discovery(null, tlvCmd.source, tlvCmd.port);
						}
					}
					break;

				case 2134: // ICMP discovery
					if (DEBUG) {
						System.out.println("TLV_CMD_ICMP_DISCOVERY");
					}
					if (viewmasterDiscoverying || networkScaning) {
						System.err.println("Error: Still discoverying!!");
					} else {
						// The second and third TLVs are the start and end of the address range. If
						// the end is missing, the command returns without scanning.
						if (itc.hasNext()) {
							tlv = (TLV2) itc.next();
							if (DEBUG) {
							    System.out.println("start = "
							                    + tlv.getValueString());
							}
							String start = tlv.getValueString().trim();
							String end;
							if (itc.hasNext()) {
								tlv = (TLV2) itc.next();
								end = tlv.getValueString().trim();
							} else {
								return;
							}
							networkScan(start, end, tlvCmd.source, tlvCmd.port);
						}
					}
					break;

				case 2136: // ICMP discovery stop
					if (DEBUG) {
						System.out.println("TLV_CMD_ICMP_DISCOVERY_STOP");
					}
					// Only interrupts the thread. networkScaning is cleared by the listener's
					// onStop, not here, so the busy check stays set until the task reports it has
					// stopped.
					if (scanningThread != null) {
						System.err.println("TLV_CMD_ICMP_DISCOVERY_STOP");
						scanningThread.interrupt();
					}

					break;

				case 2019: // save to flash
					// The first TLV's value is read and discarded. The OID to save comes from the
					// second TLV.
					tlv.getValueString().trim();
					if (itc.hasNext()) {
						tlv = (TLV2) itc.next();
						String oid = tlv.getValueString().trim();
						doSave2Flash(oid);
					}
					break;
				case 2151: // config backup
					if (DEBUG) {
					    System.out.println("TLV_CMD_SERVICE_CFG_BACKUP");
					}
					// Backup is addressed by the integer device index in the first TLV. Restore
					// (2156) is addressed by the IP string instead.
					int deviceIndex = tlv.getValueInt();
					doCfgBackup(deviceIndex);
					break;

				case 2156: // config restore
					if (DEBUG) {
						System.out.println("TLV_CMD_SERVICE_CFG_RESTORE");
					}
					String restoreIp = tlv.getValueString().trim();
					doCfgRestore(restoreIp);
					break;

				// Forwarded unchanged to every client except the sender.
				case 2016:
					notifyOtherClient(tlvCmd.tlvChain, tlvCmd.source,
							tlvCmd.port);
					break;

				case 2017: // refresh device
					if (itc.hasNext()) {
						tlv = (TLV2) itc.next();

						if (DEBUG) {
							System.out.println("Refresh IP = "
									+ tlv.getValueString());
						}

						String ip = tlv.getValueString().trim();

						this.pool.addTask(ip, master);
					}

					break;

				// The chain is relayed to the other clients first. The first TLV's integer is then
				// used as the device index, and the optional second TLV gives the IP.
				case 2015: // remove device
					notifyOtherClient(tlvCmd.tlvChain, tlvCmd.source,
							tlvCmd.port);
                                        int device_index = tlv.getValueInt();

					if (itc.hasNext()) {
						tlv = (TLV2) itc.next();
						if (DEBUG) {
							System.err.println("Removing IP = "
									+ tlv.getValueString());
						}
						String ip = tlv.getValueString().trim();

						this.pool.addRemoverTask(device_index, ip, master);
						// The IP's polling task is dropped only when exactly one viewmaster row
						// has that address, so another row that shares the IP keeps its task.
						int sameAddressNum = NMSService.dbDevice.viewmasterTable
								.countRowsFromViewmasterTable(ip);
						if (sameAddressNum == 1) {
							this.pool.removeTask(ip);
						}

					} else {
                                            this.pool.addRemoverTask(device_index, null, master);
           
					}
					break;
				// These three types are only relayed to the other clients.
				case 2041:
				case 2047:
				case 2048:
					notifyOtherClient(tlvCmd.tlvChain, tlvCmd.source,
							tlvCmd.port);

					break;
				case 2018: // ERPS setup
					// Exactly six values are collected, starting with the first TLV, and any extra
					// TLVs are ignored. With only five TLVs, i ends at 5 and no setup runs.
					int i = 0;
					String erpsConfigValues[] = new String[6];
					erpsConfigValues[i++] = tlv.getValueString().trim();
					while (itc.hasNext() && i < erpsConfigValues.length) {
						tlv = (TLV2) itc.next();
						erpsConfigValues[i++] = tlv.getValueString().trim();
					}
					if (i == erpsConfigValues.length) {
						doErpsSetup(erpsConfigValues);
					}

					break;
				case 2026: // get server interfaces
					if (DEBUG) {
						System.out.println("TLV_CMD_GET_SERVER_IF");
					}
					getServerInterfaceList();
					break;
				case 2052: // trap daemon start
					if (DEBUG) {
						System.out.println("TLV_CMD_TRAPD_START");
					}
					// run() is called directly, so trap-daemon start-up executes on this queue
					// thread before the status reply and the event log entry.
					this.master.snmpTrapDaemon.run();
					this.tlvServer.sendTrapReceiverStatus(tlvCmd.source,
							tlvCmd.port, this.master.snmpTrapDaemon
									.isRunning());
					master.eventDaemon
							.eventNotify(
									4,
									3,
									"NetMaster "
											+ NMSResource
													.getUIString("service"),
									NMSResource.getUIString("emsg_snmp_trap"),
									NMSResource.getUIString("emsg_snmp_trap_start"));
					break;
				case 2053: // trap daemon stop
					if (DEBUG) {
						System.out.println("TLV_CMD_TRAPD_STOP");
					}
					this.master.snmpTrapDaemon.stop();
					this.tlvServer.sendTrapReceiverStatus(tlvCmd.source,
							tlvCmd.port, this.master.snmpTrapDaemon
									.isRunning());
					master.eventDaemon
							.eventNotify(
									4,
									3,
									"NetMaster "
											+ NMSResource
													.getUIString("service"),
									NMSResource.getUIString("emsg_snmp_trap"),
									NMSResource.getUIString("emsg_snmp_trap_stop"));
					break;
				case 2054: // trap daemon status
					if (DEBUG) {
						System.out.println("TLV_CMD_TRAPD_STATUS_GET");
					}
					this.tlvServer.sendTrapReceiverStatus(tlvCmd.source,
							tlvCmd.port, this.master.snmpTrapDaemon
									.isRunning());
					break;

				case 2060: // preferences update
					if (DEBUG) {
						System.out.println("TLV_CMD_PREFERENCES_UPDATE");
					}
					System.out.println("TLV_CMD_PREFERENCES_UPDATE");
					// The old trap port is saved before the preferences reload so that a change
					// can be detected. The trap daemon is re-bound only when the port actually
					// differs. Language, event actions and alarms are refreshed every time.
					int trapLintenPort = master.systemPreferences.trapListenPort;
					master.systemPreferences.loadPreferences();
					this.changeServerLanguage();
					master.eventDaemon.doEventActionsUpdate();
					master.eventDaemon.doEventAlarmsUpdate();
					if (trapLintenPort != master.systemPreferences.trapListenPort) {
						master.snmpTrapDaemon
								.setTrapListenPort(master.systemPreferences.trapListenPort);
					}
					break;

				case 2161: // client VLAN view change
					System.out.println("TLV_CMD_CLIENT_VLAN_VIEW_CHANGE");
					// The first TLV's integer becomes the VLAN view id. Only the requesting
					// client's entry is changed.
					int vlan_id = tlv.getValueInt();
					setClientVlanViewId(tlvCmd.tlvChain, tlvCmd.source,
							tlvCmd.port, vlan_id);
					System.out.println("TLV_CMD_CLIENT_VLAN_VIEW_CHANGE "
										+ tlvCmd.source + " "
										+ tlvCmd.port + " " + vlan_id);
					break;
				case 2111: // update RSTP DB
					if (DEBUG) {
						System.out.println("TLV_CMD_UPDATE_RSTP_DB");
					}
					this.doGetRstpMib(tlvCmd.source, tlvCmd.port);
					break;
				case 2010: // LED signal timer
					// The first TLV is the on/off flag, the second is the device count, and then
					// up to that many IP TLVs follow. numDevice is reset to the number actually
					// read. For example, a count of 3 with only 2 IP TLVs becomes 2. Without the
					// count TLV, nothing happens.
					int ledSignalOnOff = tlv.getValueInt();
					if (itc.hasNext()) {
						tlv = (TLV2) itc.next();
						int numDevice = tlv.getValueInt();
						String[] ipList = null;
						if (numDevice > 0) {
							List<String> ips = new ArrayList<String>();
							while (ips.size() < numDevice && itc.hasNext()) {
								tlv = (TLV2) itc.next();
								ips.add(tlv.getValueString().trim());
							}
							ipList = ips.toArray(new String[ips.size()]);
							numDevice = ipList.length;
						}
						doViewMasterLEDSignalTimer(ledSignalOnOff, numDevice,
								ipList);
					}
					break;
				}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Identifies the sender by comparing raw address bytes and port, so the chain goes to every
	 * other client. The chain is serialized again for each client. One try wraps the whole loop,
	 * so a failed send stops delivery to the remaining clients.
	 */
	public void notifyOtherClient(TLVChain2 tlvChain, InetAddress source,
			int port) {
		try {
			Iterator it = clientMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                ClientInfo client = (ClientInfo) pairs.getValue();
                if (Arrays.equals(client.getAddress().getAddress(), source
                        .getAddress()) && client.getPort() == port)
                    continue;

                KByteArrayOutputStream o = new KByteArrayOutputStream();
                tlvChain.writeTLVChain(o, tlvChain);

                DatagramPacket packet2 = new DatagramPacket(o.toByteArray(),
                        o.size(), client.getAddress(), client.getPort());

                socket.send(packet2);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

	public void doViewmasterChangeIP(String strMac, String strIP,
			String strMask, String origIP) {
		// default gateway: .254 in the new address's subnet
		doViewmasterChangeIP(strMac, strIP, strMask, origIP, strIP.substring(0,
				strIP.lastIndexOf(".") + 1)
				+ "254");
	}

	public void doViewmasterChangeIP(String strMac, String strIP,
			String strMask, String origIP, String strGW) {
		Vector interface_vector = new Vector();

		try {
			Enumeration e = NetworkInterface.getNetworkInterfaces();

			while (e.hasMoreElements()) {
				NetworkInterface n = (NetworkInterface) e.nextElement();
				List<InterfaceAddress> list = n.getInterfaceAddresses();
				Iterator<InterfaceAddress> it = list.iterator();

				while (it.hasNext()) {
					InterfaceAddress ia = it.next();
					InetAddress add = ia.getAddress();
					if (add instanceof Inet6Address) {
						continue;
					}

					String NetMask;
					if (add.isLoopbackAddress()) {
						continue;
					} else {
						NetMask = InterfaceInfo.maskOf(ia.getNetworkPrefixLength());
						InterfaceInfo ethInfo = new InterfaceInfo(
								add, NetMask);
						interface_vector.addElement(ethInfo);
					}
				}
			}

		} catch (SocketException e2) {
		    e2.printStackTrace();
		}

		try {
		    byte[] mac = Utility.macStringToByte(strMac);
			byte[] ip = Utility.netStringToByte(strIP);
			byte[] mask = Utility.netStringToByte(strMask);
			byte[] gateway = Utility.netStringToByte(strGW);

			TLVChain2 tlvChain = new TLVChain2();
			TLV2 tlv = new TLV2();

			// get viewmaster_number TLV
			tlv.setType(1011);
			tlv.setValueByte(1);
			tlv.setLength(1);
			tlvChain.addTLV(tlv);

			// get Mac_address TLV
			tlv = new TLV2();
			tlv.setType(1003);
			tlv.setValue(mac);
			tlv.setLength(mac.length);
			tlvChain.addTLV(tlv);

			tlv = new TLV2();
			tlv.setType(1004); // IP address
			tlv.setValue(ip);
			tlv.setLength(ip.length);
			tlvChain.addTLV(tlv);

			tlv = new TLV2();
			tlv.setType(1005); // netmask
			tlv.setValue(mask);
			tlv.setLength(mask.length);
			tlvChain.addTLV(tlv);

			tlv = new TLV2();
			tlv.setType(1006); // gateway
			tlv.setValue(gateway);
			tlv.setLength(gateway.length);
			tlvChain.addTLV(tlv);
			System.out.println("GW TLV gw= " + gateway);

			// Serialized once, so every interface sends identical bytes.
			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);

			UDPThread udp_cmd = null;
			for (int i = 0; i < interface_vector.size(); i++) {
				InterfaceInfo ethInfo = (InterfaceInfo) interface_vector
						.get(i);
				InetAddress add = ethInfo.addr;
				// The result is discarded here. This method uses the global broadcast address,
				// while the reboot and unlock methods use each interface's own broadcast.
				ethInfo.getBroadcastAddr();

				udp_cmd = new UDPThread(15000, add, InetAddress.getByName("255.255.255.255"),
						o.toByteArray(), tlvServer, InetAddress.getByName(strIP), origIP, true);
				Thread t = new Thread(udp_cmd);
				t.start();
			}
		} catch (IOException e) {
		    e.printStackTrace();
		}

	}

	/*
	 * Scans the address range start..end and adds responding devices to the
	 * viewmaster table.
	 */
	public void networkScan(String start, String end, InetAddress source, int port) {
		// The license check runs before the listener is built and the task is created. The busy
		// flag is set before the thread starts, so a scan request queued right afterwards is
		// refused.
		master.checkLicenseExpired();
		// The callbacks are synchronized on this listener, so concurrent responses are added to
		// the table one at a time.
		PingResponseListener listener = new PingResponseListener() {
			public synchronized void onStop() {
				networkScaning = false;
				System.err.println("Network Scan finished.");
				tlvServer.sendNetworkScanAck(source, port);
			}

			public synchronized void onResponse(PingResponseEvent event) {
				if (DEBUG) {
				    System.out.println("Ping add device Event! Device ACK"
					    + event.getDeviceIP());
			    }
				/*
				 * skip addresses already known as SNMP devices
				 */
				if (NMSService.dbDevice.snmpDevTable.isIPExist(event.getDeviceIP())) {
					return;
				}
				// The preference discoveryNodes caps the viewmaster table size. For example, with
				// a cap of 50 and 50 rows already present, the responder is rejected and a license
				// event is logged.
				if (NMSService.dbDevice.viewmasterTable
						.getDeviceCount() >= master.systemPreferences.discoveryNodes) {
					System.err.println("Exceed license count!!");
					master.eventDaemon
							.eventNotify(
									3,
									2,
									"NetMaster "
											+ NMSResource
													.getUIString("service"),
									NMSResource.getUIString("license"),
									NMSResource.getUIString("emsg_license_not_enough"));
					return;
				}

				// A negative index means the database insert failed. tlvServer.add runs only when
				// the pool accepts the new task, so clients hear only about devices that will be
				// polled.
				int index = NMSService.dbDevice.addRow2ViewmasterDeviceTb(
						event.getDeviceIP());
				if (index >= 0) {
					if (pool.addTask(event.getDeviceIP().trim(),
							master)) {
						tlvServer.add(index, event.getDeviceIP().trim(),
								null);
					}
				} else {
					System.err.println("add to db failed!!");
				}
			}
		};

		NetworkScanTask task = new NetworkScanTask(start,end, master);
		task.addListener(listener);// add listener to the newly created task
		this.scanningThread = new Thread(task);
		this.networkScaning = true;
		scanningThread.start();
	}

	/**
	 * The static map is cleared, and the license is checked, before the frame is created. If
	 * Discovery() returns a negative value, the method returns without setting the busy flag, so a
	 * new discovery can be requested at once.
	 */
	public void discovery(String interfaceAddress, final InetAddress source,
			final int port) {
		System.out.println("viewmaster discovery start!");
		viewmasterDeviceMap.clear();
		master.checkLicenseExpired();
		VMResponseListener listener = new VMResponseListener() {

			public void onStop() {
				System.err.println("viewmaster discovery Stop!!");
				viewmasterDiscoverying = false;
				tlvServer.sendFastScanAck(source, port);
			}

			public void onResponse(VMResponseEvent event) {

				// A repeat response from a MAC already seen in this run only updates the cached
				// mask and version. It never touches the database again.
				if (viewmasterDeviceMap.containsKey(event.getDeviceMac())) {
					// update
					// skip update other DeviceData except Mask ,Version
					DeviceData dd = (DeviceData) viewmasterDeviceMap.get(event
							.getDeviceMac());
					dd.setNetMask(event.getDeviceMask());
					dd.version = event.getDeviceVersion();
				} else {
					// Checks the reported IP and MAC together against the database before any path
					// below is chosen.
					boolean exists = NMSService.dbDevice.isDeviceAddressExists(
							event.getDeviceIP().trim(), event.getDeviceMac()
									.trim());

					// The number starts out as the current row count plus one. It is replaced by
					// the real database index once a row is added or updated.
					DeviceData dd = new DeviceData(""
							+ (NMSService.dbDevice.viewmasterTable
									.getDeviceCount() + 1),
							event.getDeviceModel(), event.getDeviceMac().trim(),
							event.getDeviceIP().trim(), event.getDeviceMask()
									.trim(), "", 0, event.getDeviceVersion().toString(),
									event.getDeviceAuth());
					dd.model_type = event.getDeviceModelType();
					if (event.getDeviceMask().trim() != "") {
						dd.setNetMask(event.getDeviceMask().trim());
					}
					if (event.getDeviceVersion() != "") {
						dd.version = event.getDeviceVersion();
					}
					System.out.println("viewmaster Response:"
							+ event.getDeviceModel() + ":"
							+ event.getDeviceMac().trim() + ":"
							+ event.getDeviceIP().trim() + ":"
							+ event.getDeviceMask().trim() + ":"
							+ event.getDeviceVersion() + ":"
							+ event.getDeviceModelType() + "");
					System.out.println("DeviceData:" + dd.model + ":" + dd.mac
							+ ":" + dd.ip.ip + ":" + dd.netmask.ip + ":"
							+ dd.version + "");
					if (dd.verify()) {
						// For auth mode 2, the cached unlock entry for this MAC is looked up in
						// master.auth_vector. If that entry's auth_lock is 2, the device record is
						// marked the same way. The first MAC match ends the search.
						if (event.getDeviceAuth() == 2){ //auth 2
							for (int k = 0 ; k < master.auth_vector.size(); k++ ){
								UnlockData ud = master.auth_vector.elementAt(k);
								if (ud.mac.equals(event.getDeviceMac().trim())){
									if (ud.auth_lock == 2){ //unlock
										dd.auth_lock = 2;
									}
									break;
								}
							}
								
						}
						// Paths below: when the IP and MAC pair exists, the row is updated unless
						// all fields already match. When only the MAC is known, the address change
						// is pushed through the server and the row is updated. When the IP belongs
						// to another device, the response is ignored. Otherwise a new row is added
						// within the license cap. Each early return skips the map put, so later
						// responses from that MAC go through this logic again.
						if (exists) {
							if (NMSService.dbDevice
									.isViewmasterDeviceTbExists(dd.ip.ip
											.trim(), dd.model, dd.netmask.ip,
											dd.mac, dd.version, dd.model_type)) {
								return;
							}
							int index = NMSService.dbDevice
									.updateViewmasterDeviceTb(dd.ip.ip.trim(),
											dd.model, dd.netmask.ip, dd.mac,
											dd.version, dd.model_type);

							// A negative index means the update failed. In that case the cached
							// record keeps its provisional number.
							if (index >= 0) {
								dd.number = ""+index;
								if (!dd.ip.ip.trim().equals(event.getDeviceIP()
										.trim())) {

									if (pool.addTask(
											event.getDeviceIP().trim(), master)) {
										tlvServer.add(index, event
												.getDeviceIP().trim(), event
												.getDeviceModel().trim());
									}
								}
							} else {
								System.err.println("update deviceinfo to db failed!!");
							}
							return;

						} else if (NMSService.dbDevice.viewmasterTable
								.getDeviceIndex(dd.mac) >= 0) {
							/*
							 * MAC address already known: update the stored
							 * record with the reported address
							 */
							System.out.println("mac address " + dd.mac
									+ "already exists!!");
							if (NMSService.dbDevice
									.isViewmasterDeviceTbExists(dd.ip.ip.trim(), dd.model, dd.netmask.ip,
											dd.mac, dd.version,	dd.model_type)) {
								return;
							}
							// The stored IP is read before the row is overwritten, so
							// doUpdateAfterChangeIP receives both the old and the new address.
							String origIP = NMSService.dbDevice.getIPByMacAddress(dd.mac);
							master.getServer().doUpdateAfterChangeIP(dd.mac,
									dd.ip.ip.trim(), origIP, dd.netmask.ip);
							NMSService.dbDevice
									.updateViewmasterDeviceTb(dd.ip.ip.trim(),
											dd.model, dd.netmask.ip, dd.mac,
											dd.version, dd.model_type);
							return;
						} else if (NMSService.dbDevice.viewmasterTable
								.isIPExist2(dd.ip.ip)) {
							/*
							 * IP address already used by another device.
							 */
							System.out.println("ip address " + dd.ip.ip
									+ "already exists!!");
							return;
						} else {
							int count = NMSService.dbDevice.viewmasterTable
									.getDeviceCount();
							if (count >= master.systemPreferences.discoveryNodes) {
								System.err.println("Exceed license count!!");
								master.eventDaemon
										.eventNotify(
												3,
												2,
												"NetMaster "
														+ NMSResource
																.getUIString("service"),
												NMSResource
														.getUIString("license"),
												NMSResource
														.getUIString("emsg_license_not_enough"));
								return;
							}

							int index = NMSService.dbDevice
									.addRow2ViewmasterDeviceTb(dd.ip.ip.trim(),
											dd.model, dd.netmask.ip, dd.mac,
											dd.version, dd.model_type,dd.auth);
							if (index >= 0) {
								dd.number = ""+index;
								if (pool.addTask(event.getDeviceIP().trim(),
										master)) {
									tlvServer.add(index, event.getDeviceIP()
											.trim(), event.getDeviceModel()
											.trim());
								}
							} else {
								System.err.println("add to db failed!!");
							}
						}
					}
					// Reached after a new row is added, after a failed insert, or when verify()
					// fails. That MAC's later responses in this run then only refresh mask and
					// version.
					viewmasterDeviceMap.put(event.getDeviceMac(), dd);
				}
			}
		};

		// The frame drives the discovery and delivers the callbacks. It is sized but kept
		// invisible.
		DiscoveryFrame df = new DiscoveryFrame(5);
		df.addListener(listener);

		int ret;
		if (interfaceAddress == null) {
			ret = df.Discovery();
		} else {
			ret = df.Discovery(interfaceAddress);
		}

		if (ret < 0) {
			return;
		}
		df.setSize(480, 300);
		df.setLocation(500, 300);
		df.setVisible(false);
		// Set only after a successful start. The listener's onStop is the only place that clears
		// it.
		viewmasterDiscoverying = true;
	}

	/**
	 * Runs the RSTP MIB scan on its own thread, so the queue keeps draining meanwhile. Individual
	 * responses are ignored, and the requester gets a single ack when the task stops.
	 */
	public void doGetRstpMib(final InetAddress source, final int port) {

		TlvResponseListener listener = new TlvResponseListener() {
			public void onStop() {
				tlvServer.sendGetRstpMibAck(source, port);
			}

			@Override
			public void onResponse(TlvResponseEvent event) {
			}
		};

		RstpMibScanTask task = new RstpMibScanTask(master);
		task.addListener(listener);// add listener to the newly created task

		Thread t = new Thread(task);
		t.start();

	}

	/**
	 * Signalling with at least one IP starts a periodic TLVTimerTask after 1000 ms, repeating
	 * every 2000 ms. For example, on=1 with 2 IPs ticks at 1 s, 3 s, 5 s and so on. Every other
	 * combination just cancels the current timer.
	 */
	public void doViewMasterLEDSignalTimer(int on, int numDevice, String[] ipList) {
		String ipList2[] = null;

		if (numDevice > 0) {
			ipList2 = new String[numDevice];
			ipList2 = ipList;
		}

		if (on == 1) {

			if (numDevice > 0) {
				TLVTimerTask mt = new TLVTimerTask(tlvServer,
						1091, numDevice, ipList2);
				// The running schedule is cancelled before the replacement, so two timers never
				// signal at once.
				led_signal_timer.cancel();
				led_signal_timer = new Timer();
				led_signal_timer.schedule(mt, 1000, 2000);
			} else {
				led_signal_timer.cancel();
			}
		} else {
			led_signal_timer.cancel();

		}

	}
	/**
	 * The firmware table is read once, before discovery starts, and the listener matches responses
	 * against that snapshot. A response counts only when both MAC and version are non-empty. For a
	 * MAC found in column 0 of a row and also in the viewmaster table, both tables get the new
	 * version. onStop is then called directly, so the ack can go out once per updated device as
	 * well as when discovery stops.
	 */
	public void doUpdateFWVer(final int selectDeviceNum) {

		// get model and latest fw version DB
		Vector list = NMSService.dbDevice.fwUpdateVerTable
				.getAllRow();

		// update fw version
		VMResponseListener fwListener = new VMResponseListener() {

			@Override
			public void onStop() {
				// send response to client
				tlvServer.updateFWVersionAck(selectDeviceNum);
			}

			@Override
			public void onResponse(VMResponseEvent event) {
				boolean flag = false;
				if (event != null) {
					if (!event.getDeviceMac().trim().equals("") && !event.getDeviceVersion().trim().equals("")) {
						flag = true;
					}
				}
				if (flag) {

					int i;

					for (i = 0; i < list.size(); i++) {
						Vector entry = (Vector) list.elementAt(i);
						if (event.getDeviceMac().trim()
								.equals(entry.elementAt(0).toString().trim())) {
							if (NMSService.dbDevice.viewmasterTable
									.getDeviceIndex(event.getDeviceMac()) >= 0) {
								NMSService.dbDevice.viewmasterTable
										.updateFWVerByMac(event.getDeviceMac()
												.trim(), event.getDeviceVersion()
												.trim());
								NMSService.dbDevice.fwUpdateVerTable.updateRow(
										event.getDeviceMac().trim(),
										event.getDeviceVersion().trim());
								onStop();
							}
						}
					}
				}
				
			}
		};

		// Unlike discovery(), this run sets no busy flag and does not clear the shared device map.
		DiscoveryFrame df = new DiscoveryFrame(5);
		df.addListener(fwListener);

		int ret;

		ret = df.Discovery();
		if (ret < 0) {
			return;
		}
		df.setSize(480, 300);
		df.setLocation(500, 300);
		df.setVisible(false);
	}

	/**
	 * Converts two characters into one byte, high nibble first. For example, "1aFF" gives {0x1A,
	 * 0xFF}. Odd length or any non-hex character throws IllegalArgumentException.
	 */
	private byte[] parseHexBinary(String s) {
		final int len = s.length();

		// "111" is not a valid hex encoding.
		if (len % 2 != 0) {
			throw new IllegalArgumentException("hexBinary needs to be even-length: " + s);
		}

		byte[] out = new byte[len / 2];

		for (int i = 0; i < len; i += 2) {
			int h = hexToBin(s.charAt(i));
			int l = hexToBin(s.charAt(i + 1));
			if (h == -1 || l == -1) {
				throw new IllegalArgumentException("contains illegal character for hexBinary: " + s + "["+i+"]");
			}

			out[i / 2] = (byte) (h * 16 + l);
		}

		return out;
	}

	/**
	 * Accepts upper- and lower-case hex digits and returns -1 for anything else, which
	 * parseHexBinary then rejects.
	 */
	private static int hexToBin(char ch) {
		if ('0' <= ch && ch <= '9') {
			return ch - '0';
		}
		if ('A' <= ch && ch <= 'F') {
			return ch - 'A' + 10;
		}
		if ('a' <= ch && ch <= 'f') {
			return ch - 'a' + 10;
		}
		return -1;
	}

	private static final char[] hexCode = "0123456789ABCDEF".toCharArray();

	/**
	 * Produces upper-case hex. Masking after the shift handles negative bytes: for b = -1, (b >>
	 * 4) & 0xF is 15, so the output is "FF".
	 */
	public String printHexBinary(byte[] data) {
		StringBuilder r = new StringBuilder(data.length * 2);
		for (byte b : data) {
			r.append(hexCode[(b >> 4) & 0xF]);
			r.append(hexCode[(b & 0xF)]);
		}
		return r.toString();
	}
	/**
	 * Builds a chain from the 1044 marker, the MAC and any credentials the stored auth mode calls
	 * for. It is sent from every IPv4 interface to that interface's subnet broadcast. With ack,
	 * the method returns after sending. Without ack, every client is notified and a reboot task is
	 * queued.
	 */
	public void doViewMasterRebootDevice(String strMac, String ip, boolean ack) {
		Vector interface_vector = new Vector();
		int auth = 0;
		try {
			Enumeration e = NetworkInterface.getNetworkInterfaces();
			while (e.hasMoreElements()) {
				NetworkInterface n = (NetworkInterface) e.nextElement();
				List<InterfaceAddress> list = n.getInterfaceAddresses();
				Iterator<InterfaceAddress> it = list.iterator();

				while (it.hasNext()) {
					InterfaceAddress ia = it.next();
					InetAddress add = ia.getAddress();

					if (add instanceof Inet6Address) {
						continue;
					}

					String NetMask;
					if (add.isLoopbackAddress()) {
						continue;
					} else {
						NetMask = InterfaceInfo.maskOf(ia.getNetworkPrefixLength());
						InterfaceInfo ethInfo = new InterfaceInfo(
								add, NetMask);
						interface_vector.addElement(ethInfo);
					}
				}
			}

		} catch (SocketException e2) {
		    e2.printStackTrace();
		}

		try {
			byte[] mac = Utility.macStringToByte(strMac);
			TLVChain2 tlvChain = new TLVChain2();
			TLV2 tlv = new TLV2();
	
			// reboot viewmaster TLV
			tlv.setType(1044);
			tlv.setValueByte(1);
			tlv.setLength(1);
			tlvChain.addTLV(tlv);
	
			// get Mac_address TLV
			tlv = new TLV2();
			tlv.setType(1003);
			tlv.setValue(mac);
			tlv.setLength(mac.length);
			tlvChain.addTLV(tlv);
	
			
			auth = NMSService.dbDevice.viewmasterTable.getDeviceAuth(strMac);
			String str_auth_lock = NMSService.dbDevice.viewmasterTable.getDeviceAuthString(strMac);
			int auth_lock = 0;
			
			// An empty stored string, or auth mode 1, gives auth_lock 0. A non-numeric string
			// makes Integer.valueOf throw NumberFormatException, which the IOException handler
			// below does not catch, so the error reaches deQueue and nothing is sent.
			if (str_auth_lock.trim().isEmpty() || auth == 1){
				auth_lock = 0;
			}else {
				auth_lock = Integer.valueOf(str_auth_lock.trim());
			}
			
			// In mode 1, the stored auth string is hashed with MD5 into 16 bytes and sent as type
			// 1222. The TLV length is the value that setValueBytes returns.
			if (auth == 1){//auth 1md5 auth_password=md5
				
				str_auth_lock = NMSService.dbDevice.viewmasterTable.getDeviceAuthString(strMac).trim();	
	
				tlv = new TLV2();
				tlv.setType(1222);
				
				byte[] bb = new DigestUtils().md5(str_auth_lock);
				
				int len = tlv.setValueBytes(bb);
				System.out.println("tlv_len= "+len);
				
				tlv.setLength(len);
				tlvChain.addTLV(tlv);
		
			}else if (auth == 2){//auth 2 auth_password=username:password
				String username="",password="";
				if (auth_lock == 2){ //unlock
					for (int k = 0 ; k < master.auth_vector.size(); k++ ){
						UnlockData ud = master.auth_vector.elementAt(k);
						if (ud.mac.equals(strMac)){
							username = ud.unlockUsername;
							password = ud.unlockPasswd;
						}
					}
				} 
				Base64 base64 = new Base64();
		        String text = password;
		        byte[] textByte = text.getBytes("UTF-8");
		        //编码    
		        String encodedText = base64.encodeToString(textByte);
				
		        tlv = new TLV2();
				tlv.setType(1222);
				tlv.setValueString(encodedText);
				tlv.setLength(encodedText.length());
				tlvChain.addTLV(tlv);
		        
				text = username;
		        textByte = text.getBytes("UTF-8");
		        //编码
		        encodedText = base64.encodeToString(textByte);
				
				tlv = new TLV2();
				tlv.setType(1225);
				tlv.setValueString(encodedText);
				tlv.setLength(encodedText.length());
				tlvChain.addTLV(tlv);
			}
	
			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);
	
			UDPThread udp_cmd = null;
			for (int k = 0; k < interface_vector.size(); k++) {
				InterfaceInfo ethInfo = (InterfaceInfo) interface_vector.get(k);
				InetAddress add = ethInfo.addr;
				String broadcast = ethInfo.getBroadcastAddr();
	
				// Without ack, the thread is told not to wait for a reply. With ack, it gets the
				// device's table index for its reply handling.
				udp_cmd = new UDPThread(5000, add,
						InetAddress.getByName(broadcast), o.toByteArray(),
						tlvServer, InetAddress.getByName(ip), strMac, ack);
				if (!ack) {
					udp_cmd.noReceive = true;
				} else {
					udp_cmd.device_idx = NMSService.dbDevice.viewmasterTable
							.getDeviceIndex(strMac);
				}
				Thread t = new Thread(udp_cmd);
				t.start();
			}
		} catch (IOException e) {
		    e.printStackTrace();
		}
		if (ack) {
			return;
		}
		try {
			int deviceIndex = NMSService.dbDevice.viewmasterTable
					.getDeviceIndex(strMac);
			// A MAC that is not in the viewmaster table gets no client notification and no reboot
			// task.
			if (deviceIndex == -1) {
				return;
			}

			Iterator it = clientMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                ClientInfo client = (ClientInfo) pairs.getValue();
                // A fresh chain is built for each client, and the requester is not skipped here.
                // One try covers the loop and the pool call, so a failed send also skips
                // addRebootTask.
                TLV2 tlv = new TLV2();
                TLVChain2 tlvChain = new TLVChain2();
                tlv.setType(2102);
                tlv.setValueInt(deviceIndex);
                tlvChain.add(tlv);

                tlv = new TLV2();
                tlv.setType(2013);
                tlv.setValueString(strMac);
                tlvChain.add(tlv);

                KByteArrayOutputStream o = new KByteArrayOutputStream();
                tlvChain.writeTLVChain(o, tlvChain);

                DatagramPacket packet2 = new DatagramPacket(o.toByteArray(),
                        o.size(), client.getAddress(), client.getPort());
                socket.send(packet2);
            }
            NMSService.devicePool.addRebootTask(strMac, master);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

	/**
	 * The stored auth mode is read before interfaces are scanned. The chain starts with type 1222
	 * carrying a single byte 1, then the MAC. Only mode 2 adds credentials and updates state. The
	 * chain goes to each interface's broadcast, without the ack flag but with the device index.
	 */
	public void doViewMasterUnlockDevice(String strMac, String ip, String username, String password) {
		Vector interface_vector = new Vector();
		
		int auth = 0;
		auth = NMSService.dbDevice.viewmasterTable.getDeviceAuth(strMac);
		try {
			Enumeration e = NetworkInterface.getNetworkInterfaces();
			while (e.hasMoreElements()) {
				NetworkInterface n = (NetworkInterface) e.nextElement();
				List<InterfaceAddress> list = n.getInterfaceAddresses();
				Iterator<InterfaceAddress> it = list.iterator();

				while (it.hasNext()) {
					InterfaceAddress ia = it.next();
					InetAddress add = ia.getAddress();

					if (add instanceof Inet6Address) {
						continue;
					}

					String NetMask;
					if (add.isLoopbackAddress()) {
						continue;
					} else {
						NetMask = InterfaceInfo.maskOf(ia.getNetworkPrefixLength());
						InterfaceInfo ethInfo = new InterfaceInfo(
								add, NetMask);
						interface_vector.addElement(ethInfo);
					}
				}
			}

		} catch (SocketException e2) {
		    e2.printStackTrace();
		}

		try {
			TLV2 tlv;
			TLVChain2 tlvChain = new TLVChain2();
			
			tlv = new TLV2();
			tlv.setType(1222);
			tlv.setValueByte(1);
			tlv.setLength(1);
			tlvChain.addTLV(tlv);
			
			// get Mac_address TLV
			tlv = new TLV2();
			tlv.setType(1003);
			byte[] mac = Utility.macStringToByte(strMac);
			tlv.setValue(mac);
			tlv.setLength(mac.length);
			tlvChain.addTLV(tlv);
			
			if (auth == 2){//unlock
				
				System.out.println("auth 2");
				for (int k = 0 ; k < master.auth_vector.size(); k++ ){
					UnlockData ud = master.auth_vector.elementAt(k);
					if (ud.mac.equals(strMac)){
						// The loop breaks right after removal, so the index shift from remove(k)
						// cannot skip an entry. At most one old entry for the MAC is dropped.
						master.auth_vector.remove(k);
						break;
					}
				}

				int deviceIndex = NMSService.dbDevice.viewmasterTable.getDeviceIndex(strMac);
				Vector<String> v = NMSService.dbDevice.viewmasterTable.
						getByDeviceIndex(deviceIndex);
				// The new entry is built from columns 1, 0 and 2 of the device's table row plus
				// the given credentials. Its auth_lock of 1 is also persisted through
				// updateAuthByMac(strMac, 2, 1).
				UnlockData ud = new UnlockData(v.elementAt(1).trim(),strMac,v.elementAt(0).trim(),v.elementAt(2).trim(),2,username,password);
				ud.auth_lock = 1;
				master.auth_vector.addElement(ud);
				NMSService.dbDevice.viewmasterTable.updateAuthByMac(strMac, 2, 1);
				
				Base64 base64 = new Base64();
		        String text = password;
		        byte[] textByte = text.getBytes("UTF-8");
		        //编码    
		        String encodedText = base64.encodeToString(textByte);
				
		        tlv = new TLV2();
				tlv.setType(1222);
				tlv.setValueString(encodedText);
				tlv.setLength(encodedText.length());
				tlvChain.addTLV(tlv);
		        
				text = username;
		        textByte = text.getBytes("UTF-8");
		        //编码
		        encodedText = base64.encodeToString(textByte);
				
				tlv = new TLV2();
				tlv.setType(1225);
				tlv.setValueString(encodedText);
				tlv.setLength(encodedText.length());
				tlvChain.addTLV(tlv);
			}

			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);
	
			UDPThread udp_cmd = null;
			for (int k = 0; k < interface_vector.size(); k++) {
				InterfaceInfo ethInfo = (InterfaceInfo) interface_vector.get(k);
				InetAddress add = ethInfo.addr;
				String broadcast = ethInfo.getBroadcastAddr();
	
				udp_cmd = new UDPThread(5000, add,
						InetAddress.getByName(broadcast), o.toByteArray(),
						tlvServer, InetAddress.getByName(ip), strMac, false);
				udp_cmd.device_idx = NMSService.dbDevice.viewmasterTable.getDeviceIndex(strMac);
				Thread t = new Thread(udp_cmd);
				t.start();
			}
		} catch (IOException e) {
		    e.printStackTrace();
		}

	}
	/**
	 * Sends no packet. It only asks tlvServer to record lock status 1 for the MAC.
	 */
	public void doViewMasterLockDevice(String strMac){
		System.out.println("doViewMasterLockDevice "+strMac);
		tlvServer.doViewMasterUpdateLockStatus(strMac,1);

	}

	/**
	 * task.run() executes on the queue thread, so no other command is processed until the save
	 * finishes. The listener ignores every callback.
	 */
	public void doSave2Flash(String oid) {
		TlvResponseListener listener = new TlvResponseListener() {
			public void onStop() {
			}

			@Override
			public void onResponse(TlvResponseEvent event) {
			}
		};

		SaveCfgMgtActionTask task = new SaveCfgMgtActionTask(master, oid);
		task.addListener(listener);// add listener to the newly created task
		task.run();

	}

	/*
	 * backup device running-config
	 */
	public void doCfgBackup(int idx) {
		// Only hands the index to the service's backup queue. No ack is sent from here.
		this.master.addCfgBackupTask(idx);
		return;
	}

	/*
	 * restore device running-config
	 */
	public void doCfgRestore(String ip) {
		// Runs synchronously, like the save task, with a listener that ignores every callback.
		TlvResponseListener listener = new TlvResponseListener() {
			public void onStop() {
			}

			@Override
			public void onResponse(TlvResponseEvent event) {
			}
		};
		RestoreCfgTask task = new RestoreCfgTask(this.master, ip,
				"00:00:00:00:00:00");
		task.addListener(listener);
		task.run();
		return;
	}

	/*
	 * setup ERPS parameters
	 */
	public void doErpsSetup(final String[] erpsConfigValues) {
		// Also synchronous. If the task calls onStop, the ack carries the first configuration
		// value.
		TlvResponseListener listener = new TlvResponseListener() {
			public void onStop() {
				tlvServer.sendErpsSetupAck(erpsConfigValues[0]);
			}

			@Override
			public void onResponse(TlvResponseEvent event) {
			}
		};

		ErpsConfigMibTask task = new ErpsConfigMibTask(master, erpsConfigValues);
		task.addListener(listener);// add listener to the newly created task
		task.run();
	}

	/*
	 * Sends the server's IPv4 interface addresses to every client.
	 */
	public void getServerInterfaceList() {
		@SuppressWarnings("unused")
		Vector interface_vector = new Vector();
		// The reply starts with a type 2027 TLV holding 0, followed by one type 2007 TLV per IPv4
		// non-loopback address. It is sent to every client, including the requester, and one
		// failed send stops the rest.
		TLV2 tlv = new TLV2();
		TLVChain2 tlvChain = new TLVChain2();
		try {
			Enumeration e = NetworkInterface.getNetworkInterfaces();

			tlv.setType(2027);
			tlv.setValueInt(0);
			tlvChain.add(tlv);

			while (e.hasMoreElements()) {
				NetworkInterface n = (NetworkInterface) e.nextElement();
				Enumeration e2 = n.getInetAddresses();
				while (e2.hasMoreElements()) {
					InetAddress address = (InetAddress) e2.nextElement();
					if (address instanceof Inet6Address) {
						continue;
					}
					if (address.isLoopbackAddress()) {
						continue;
					}
					tlv = new TLV2();
					tlv.setType(2007);
					tlv.setValueString(address.getHostAddress().toString());
					tlvChain.add(tlv);
				}
			}
			Iterator it = clientMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                ClientInfo client = (ClientInfo) pairs.getValue();

                KByteArrayOutputStream o = new KByteArrayOutputStream();
                tlvChain.writeTLVChain(o, tlvChain);

                DatagramPacket packet2 = new DatagramPacket(o.toByteArray(),
                        o.size(), client.getAddress(), client.getPort());
                socket.send(packet2);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

	/**
	 * Called after the preferences reload, so the locale follows the freshly loaded Language
	 * value.
	 */
	public void changeServerLanguage() {
		NMSResource
				.setCurrentLocale(master.systemPreferences.Language);
	}

	/**
	 * Matches the requester by raw address bytes and port, updates only the first match, then
	 * returns. If no client matches, nothing changes.
	 */
	private void setClientVlanViewId(TLVChain2 tlvChain, InetAddress source,
			int port, int vlan_id) {
		try {
			Iterator it = clientMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();

                ClientInfo client = (ClientInfo) pairs.getValue();

                if (Arrays.equals(client.getAddress().getAddress(), source
                        .getAddress())
                        && client.getPort() == port) {
                    if (client.vlanViewID != vlan_id) {
                        client.vlanViewID = vlan_id;
                    }
                    System.out.println("client.vlanViewID=" + client.vlanViewID);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
