/*
 * Runs a UDP service on port 47114 that lets remote clients sign in as monitors or as the single
 * editor, keeps them alive, and pushes device and network change notices to them as TLV chains.
 * Incoming datagrams are read by run, parsed in enqueueData, and either handled at once by decode
 * or put on a bounded queue for a QueueRunner thread that shares the socket and client map. The
 * keepalive timer, decode and update synchronize on this object, so they never interleave. Every
 * outgoing message is built the same way: TLV2 items are added to a TLVChain2, written to a
 * KByteArrayOutputStream and sent as one datagram per recipient.
 */
package com.norrorio.nms.daemon;

import com.norrorio.nms.NMSDebugManager;
import com.norrorio.nms.daemon.handle.ClientInfo;
import com.norrorio.nms.nmsdb.DbDevice;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.viewmaster.TLV2.TLV2;
import com.norrorio.nms.viewmaster.TLV2.TLVChain2;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;
import com.norrorio.nms.viewmaster.UDPThread;
import com.norrorio.nms.viewmaster.Utility.KByteArrayOutputStream;
import com.norrorio.nms.viewmaster.vmtable.UnlockData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Server side of the remote access protocol. The constructor starts the keepalive timer and the
 * queue thread, but not run, so the caller must start run on a thread of its own before any packet
 * is read.
 */
public class TLVServer implements Runnable, TLVType2 {

	/**
	 * Read once when the class loads, so changing the debug setting later has no effect on a
	 * running server.
	 */
	private static final boolean DEBUG =  NMSDebugManager
			.getSystemDebug("tlv.Debug");

	/**
	 * One socket is used both to receive and to send; QueueRunner gets the same instance, so
	 * replies from either path leave from port 47114.
	 */
	private DatagramSocket socket;
	/**
	 * Keyed by address alone, so each host has at most one monitor entry. A second port from the
	 * same host replaces the stored port instead of adding an entry. It is concurrent because the
	 * timer, decode and the queue thread all use it.
	 */
	private Map<InetAddress, ClientInfo> clientMap = new ConcurrentHashMap<InetAddress, ClientInfo>();

	/**
	 * Number of accepted monitor logins, checked against the configured maximum. It is kept apart
	 * from clientMap.size() and changes only on a successful 2070, on a 2071 that really removed
	 * an entry, and when the timer drops a client.
	 */
	private int clientCount = 0;
	/**
	 * The editor is a separate ClientInfo from its monitor entry, so its keepalive miss count is
	 * tracked on its own.
	 */
	private ClientInfo editClient = null;
	/**
	 * Set together with editClient and cleared together with it. It is the flag decode checks to
	 * allow only one editor at a time.
	 */
	private boolean beenEdit = false;
	/**
	 * Holds 2083 after any keepalive is sent and 2084 after any ack arrives, so it shows only the
	 * most recent of the two events, across all clients.
	 */
	public int serverKeepaliveStatus = 0;
	private Timer serverKeepaliveTimer;
	private String localhostPWD = "<LOCALHOST_PASSWORD>";
	private String defaultfPWD = "<DEFAULT_PASSWORD>";
	private String localhost = "127.0.0.1";
	private NMSService master;
	Logger logger = Logger.getLogger(NMSService.class);
	private TaskPool pool;
	/**
	 * Holds packets whose first type falls outside the ranges enqueueData decodes at once. add
	 * throws once 1024 items are waiting, and run catches the exception, so that packet is lost.
	 */
	BlockingQueue<TLVCmd> lowPriQueue = new ArrayBlockingQueue<>(1024);

	/**
	 * Binding fails with SocketException if port 47114 is already taken, and then neither the
	 * timer nor the queue thread is started.
	 */
	public TLVServer(NMSService master) throws SocketException {
		this.master = master;
		this.pool = NMSService.devicePool;

		
		// The port is fixed, so clients must send to 47114.
		socket = new DatagramSocket(47114);
		startServerKeepalive();
		QueueRunner qRunner = new QueueRunner(master, clientMap,this,socket,lowPriQueue);
		Thread qt = new Thread(qRunner);
		qt.start();
	}

	/*
	 * Server's keepalive timer
	 */
	public void startServerKeepalive() {
		// Fires every 30000 ms. It runs under the TLVServer lock so that its changes to
		// editClient, beenEdit and clientCount cannot interleave with decode.
		serverKeepaliveTimer = new Timer(
				30000,
				new ActionListener() {
					// Filled with pairs of address and then port, so the removal loop below reads
					// it two entries at a time.
					private Vector removeClient = new Vector();

					public void actionPerformed(ActionEvent e) {
						synchronized (TLVServer.this) {
						// edit
						if (editClient != null) {
							// The count goes up before the keepalive is sent, and a matching 2084
							// ack sets it back to 0. With no acks the count reaches 11 on the
							// eleventh tick, about 330 seconds, and the editor is dropped.
							editClient.keepaliveMissCount++;
							sendKeepalive2Client(editClient.getAddress(),
									editClient.getPort());
							if (DEBUG) {
								if (editClient.keepaliveMissCount > 1)
									System.out.println("keepalive edit client "
											+ editClient.getAddress() + ":"
											+ editClient.getPort()
											+ " keepaliveMissCount="
											+ editClient.keepaliveMissCount);
							}
							// Dropping the editor only ends edit mode. Its monitor entry stays in
							// clientMap and is checked separately below.
							if (editClient.keepaliveMissCount > 10) {
								// do disconnect
								System.err
										.println("servers's edit client:"
												+ editClient.toString()
												+ " keepalive miss count > "
												+ 10
												+ ", leave edit mode!");
								master.eventDaemon.eventNotify(
										2,
										3,
										"NetMaster "
												+ NMSResource
														.getUIString("service"),
										NMSResource
												.getUIString("remote_access"),
										NMSResource
												.getUIString("emsg_edit_client")
												+ ":"
												+ editClient.getAddress()
												+ ":"
												+ editClient.getPort()
												+ " "
												+ NMSResource
														.getUIString("emsg_is_disconnect")
												+ "!");
								// Clearing both fields lets the next 2076 request become editor.
								beenEdit = false;
								editClient = null;
							}
						}
						// monitor
						removeClient.removeAllElements();
						Iterator it = clientMap.entrySet().iterator();
						while (it.hasNext()) {
							Map.Entry entry = (Map.Entry) it.next();
							if (entry == null)
								continue;
							ClientInfo client = (ClientInfo) entry.getValue();
							if (client == null)
								continue;
							// Same rule as for the editor: each tick adds one, each 2084 from this
							// address resets to 0, and a value above 10 marks the client for
							// removal.
							client.keepaliveMissCount++;
							sendKeepalive2Client(client.getAddress(),
									client.getPort());
							if (DEBUG) {
								System.out.println("keepalive monitor client "
										+ client.getAddress() + ":"
										+ client.getPort() + " keepaliveMissCount="
										+ client.keepaliveMissCount);
							}
							if (client.keepaliveMissCount > 10) {
								// do disconnect
								System.err
										.println("servers's client:"
												+ client.toString()
												+ " keepalive miss count > "
												+ 10
												+ ", do disconnect!");
								master.eventDaemon.eventNotify(
										2,
										3,
										"NetMaster "
												+ NMSResource
														.getUIString("service"),
										NMSResource
												.getUIString("remote_access"),
										NMSResource
												.getUIString("emsg_monitor_client")
												+ ":"
												+ client.getAddress()
												+ ":"
												+ client.getPort()
												+ " "
												+ NMSResource
														.getUIString("emsg_is_disconnect")
												+ "!");
								// Removal is deferred until the scan ends, and the port is
								// recorded with the address so that removeMonitorClient only
								// removes the entry if the port has not changed since.
								removeClient.addElement(client.getAddress());
								removeClient.addElement(client.getPort());
							}
						}
						// doremove
						int dataSize = removeClient.size();
						if (dataSize > 0) {
							// i moves in steps of 2 because each removal uses two consecutive
							// elements, the address at i and the port at i + 1.
							for (int i = 0; i < dataSize; i += 2) {
								System.err.println("remove client:"
										+ removeClient.elementAt(i).toString()
										+ "/" + (Integer) removeClient.elementAt(i + 1));
								removeMonitorClient((InetAddress) removeClient
										.elementAt(i),
										(Integer) removeClient.elementAt(i + 1));
								// The counter goes down once per marked pair, without checking
								// whether removeMonitorClient found a matching port.
								clientCount--;
							}
						}
						}
					}
				});
		serverKeepaliveTimer.start();
	}

	/**
	 * Same registration as addMonitorClient, plus a 2001 ack sent to the given port every time,
	 * including when nothing changed.
	 */
	void add2Hash(InetAddress source, int port) {
		if (!clientMap.containsKey(source)) {
			logger.debug("Register new connection from " + source + ":" + port);
			ClientInfo newClient = new ClientInfo(new Date(), source, port);
			clientMap.put(source, newClient);
		} else {
			ClientInfo client = clientMap.get(source);
			if (client.getPort() != port) {
				logger.debug("Register update connection from " + source + ":"
						+ port);
				client.setPort(port);
				// The same object is put back under the same key, so the map content does not
				// change. Only the port set just above matters.
				clientMap.put(source, client);
			}
		}
		clientRegAck(source, port);
	}

	/**
	 * Returns null for an unknown address. Callers use this null test as the check for whether the
	 * host is logged in.
	 */
	ClientInfo getMonitorClient(InetAddress source) {
		if (clientMap.containsKey(source))
			return clientMap.get(source);
		return null;
	}

	/**
	 * Creates an entry with the current time for a new address. For a known address it only
	 * updates the port, so the keepalive miss count and creation date are kept.
	 */
	void addMonitorClient(InetAddress source, int port) {
		if (!clientMap.containsKey(source)) {
			logger.debug("Register new connection from " + source + ":" + port);
			ClientInfo newClient = new ClientInfo(new Date(), source, port);
			clientMap.put(source, newClient);
		} else {
			ClientInfo client = clientMap.get(source);
			if (client.getPort() != port) {
				logger.debug("Register update connection from " + source + ":"
						+ port);
				client.setPort(port);
				clientMap.put(source, client);
			}
		}
	}

	/**
	 * A request that gives the right address but an old port removes nothing. Callers that need to
	 * know whether the entry went away must check the map afterwards.
	 */
	void removeMonitorClient(InetAddress source, int port) {
		if (clientMap.containsKey(source)) {
			ClientInfo client = clientMap.get(source);
			if (client.getPort() == port) {
				logger.debug("UnRegister update connection from " + source
						+ ":" + port);
				clientMap.remove(source);
			}
		}
	}
	
	/**
	 * Called from run for every received datagram. The sender's address and port are copied into
	 * the TLVCmd because decode and the queue thread reply to them.
	 */
	public void enqueueData(DatagramPacket packet) 
	{
		TLVCmd tlvCmd = new TLVCmd();
		TLVChain2 newTLVChain = new TLVChain2(10) ;
		// Only the first getLength() bytes are parsed, because the receive buffer is reused at 512
		// bytes and may hold stale data past the packet.
		tlvCmd.tlvChain = newTLVChain.parseTLVFromByte(packet.getData(),packet.getLength());
		tlvCmd.source = packet.getAddress();
		tlvCmd.port = packet.getPort();
		// Only the first TLV decides the route. For example, type 2085 falls in 2070–2086 and is
		// handled on this thread, while type 2100 is outside all three ranges and is queued.
		TLV2 tlv = (TLV2)tlvCmd.tlvChain.get(0);
		// remote access, registration and client commands are decoded at once, the rest is queued
		if (!(tlv.getType() >= 2070 && tlv.getType()<=2086)
			&&!(tlv.getType()>=2000 && tlv.getType() <=2004)
			&&!(tlv.getType()>=2141 && tlv.getType()<=2150)
			)
		{
			// This path does not wait: if the queue is full, add throws and the packet is dropped
			// in run's catch.
			lowPriQueue.add(tlvCmd);
			return;
		}
		else
		decode(tlvCmd);
	}

	/*
	 * Monitor authentication responses: 2072 OK, 2073 client already
	 * registered, 2074 authentication fail, 2075 client number exceeded
	 */
	public synchronized void decode(TLVCmd tlvCmd) {
		// Any exception, including one from a failed send, is caught below, so one bad packet
		// cannot stop the receive loop.
		try {
			Iterator itc = tlvCmd.tlvChain.iterator();
			// Only the first TLV of the chain is looked at; any further TLVs are ignored here.
			if (itc.hasNext()) {
				TLV2 tlv = (TLV2) itc.next();
				int type = tlv.getType();
				switch (type) {
				case 2000:
					// only a client that has logged in (2070) may register its port again
					if (getMonitorClient(tlvCmd.source) != null)
						add2Hash(tlvCmd.source, tlvCmd.port);
					break;
				case 2070:
					if (DEBUG) {
						System.out
								.println("TLV_CMD_REMOTE_ACCESS_MONITOR_AUTHENTICATE");
					}
					// Trimmed before comparison, so spaces added around the password by the sender
					// do not cause a failure.
					String monitorPassword = tlv.getValueString().trim();
					// Checked before the password, so a host that is already logged in gets 2073
					// even if it sends a wrong password, and clientCount is not raised twice.
					if (getMonitorClient(tlvCmd.source) != null) {
						remoteAccessMonitorResponse(tlvCmd.source, tlvCmd.port,
								2073);
						break;
					}
					// check server max monitor client number
					if (clientCount >= master.systemPreferences.maxNumOfRemoteClients) {
						remoteAccessMonitorResponse(tlvCmd.source, tlvCmd.port,
								2075);
						break;
					}
					// check password
					if (monitorPassword
							.equals(master.systemPreferences.monitorClientPassword)
							|| monitorPassword.equals(defaultfPWD)) {
						// The count is raised before the response is built, so the 2072 reply
						// carries the new total; for example 4 becomes 5 and the client receives
						// 5.
						clientCount++;
						addMonitorClient(tlvCmd.source, tlvCmd.port);
						remoteAccessMonitorResponse(tlvCmd.source, tlvCmd.port,
								2072);
						break;
					}
					if (monitorPassword.equals(localhostPWD)) {
						// The localhost password is accepted only when the sender's address string
						// is exactly 127.0.0.1. Any other loopback form, such as an IPv6 one,
						// falls through to 2074.
						if (tlvCmd.source.getHostAddress().equals(localhost)) {
							clientCount++;
							addMonitorClient(tlvCmd.source, tlvCmd.port);
							remoteAccessMonitorResponse(tlvCmd.source,
									tlvCmd.port,
									2072);
							break;
						}
					}
					remoteAccessMonitorResponse(tlvCmd.source, tlvCmd.port,
							2074);
					break;
				case 2071:
					if (DEBUG) {
						System.out
								.println("TLV_CMD_REMOTE_ACCESS_NO_MONITOR_AUTHENTICATE");
					}
					// The entry is looked up before removal so that the count drops only when an
					// entry existed and is really gone. A request from an unknown host or with the
					// wrong port leaves clientCount unchanged. The leave event below is raised in
					// every case.
					ClientInfo leaving = getMonitorClient(tlvCmd.source);
					removeMonitorClient(tlvCmd.source, tlvCmd.port);
					if (leaving != null && !clientMap.containsKey(tlvCmd.source))
						clientCount--;
					master.eventDaemon.eventNotify(
							4,
							3,
							"NetMaster " + NMSResource.getUIString("service"),
							NMSResource.getUIString("remote_access"),
							NMSResource.getUIString("emsg_client_leave_monitor")
									+ " "
									+ NMSResource.getUIString("emsg_from")
									+ tlvCmd.source.getHostAddress() + ":"
									+ tlvCmd.port);
					break;
				case 2076:
					if (DEBUG) {
						System.out
								.println("TLV_CMD_REMOTE_ACCESS_EDIT_AUTHENTICATE");
					}
					String editPassword = tlv.getValueString().trim();
					// check is in monitor client list
					ClientInfo client = null;
					// Only a logged-in monitor may ask to edit, and only from the same port it
					// registered with; otherwise the reply is 2081.
					if ((client = getMonitorClient(tlvCmd.source)) == null) {
						remoteAccessEditResponse(tlvCmd.source, tlvCmd.port,
								2081);
						break;
					}
					if (client.getPort() != tlvCmd.port) {
						remoteAccessEditResponse(tlvCmd.source, tlvCmd.port,
								2081);
						break;
					}
					// check has edit client
					if (beenEdit) {
						remoteAccessEditResponse(tlvCmd.source, tlvCmd.port,
								2082);
						break;
					}
					// check password
					if (editPassword
							.equals(master.systemPreferences.editClientPassword)
							|| editPassword.equals(defaultfPWD)) {
						beenEdit = true;
						// A new ClientInfo with a miss count of 0 is created here, separate from
						// the map entry, so the timer tracks the editor on its own.
						editClient = new ClientInfo(new Date(),
								tlvCmd.source, tlvCmd.port);
						remoteAccessEditResponse(tlvCmd.source, tlvCmd.port,
								2079);
						break;
					}
					if (editPassword.equals(localhostPWD)) {
						if (tlvCmd.source.getHostAddress().equals(localhost)) {
							beenEdit = true;
							editClient = new ClientInfo(new Date(),
									tlvCmd.source, tlvCmd.port);
							remoteAccessEditResponse(tlvCmd.source,
									tlvCmd.port,
									2079);
							break;
						}
					}
					remoteAccessEditResponse(tlvCmd.source, tlvCmd.port,
							2080);
					break;
				case 2078:
					if (DEBUG) {
						System.out
								.println("TLV_CMD_REMOTE_ACCESS_NO_EDIT_AUTHENTICATE");
					}
					// Only the current editor, matched by both address and port, can leave edit
					// mode. Any other sender is silently ignored and no event is raised.
					if (editClient == null
							|| !editClient.getAddress().equals(tlvCmd.source)
							|| editClient.getPort() != tlvCmd.port)
						break;
					beenEdit = false;
					editClient = null;
					master.eventDaemon.eventNotify(
							4,
							3,
							"NetMaster " + NMSResource.getUIString("service"),
							NMSResource.getUIString("remote_access"),
							NMSResource.getUIString("emsg_client_leave_edit")
									+ " "
									+ NMSResource.getUIString("emsg_from")
									+ tlvCmd.source.getHostAddress() + ":"
									+ tlvCmd.port);
					break;
				case 2084:
					if (DEBUG) {
						System.out
								.print("TLV_CMD_REMOTE_ACCESS_SERVER_KEEPALIVE_ACK");
						System.out.println(" from:" + tlvCmd.source + ":"
								+ tlvCmd.port);
					}
					serverKeepaliveStatus = 2084;
					ClientInfo remoteClient = null;
					// One ack resets both counters when it matches. For the editor, the port must
					// match as well as the address.
					if ((remoteClient = getMonitorClient(tlvCmd.source)) != null) {
						remoteClient.keepaliveMissCount = 0;
					}
					if (editClient != null) {
						if (editClient.getAddress().equals(tlvCmd.source)
								&& editClient.getPort() == tlvCmd.port) {
							editClient.keepaliveMissCount = 0;
						}
					}
					break;
				case 2085:
					if (DEBUG) {
						System.out
								.print("TLV_CMD_REMOTE_ACCESS_CLIENT_KEEPALIVE");
						System.out.println(" from:" + tlvCmd.source + ":"
								+ tlvCmd.port);
					}
					// Client keepalives are only answered with 2086. They do not reset the miss
					// counts; only a 2084 does.
					clientKeepaliveAck(tlvCmd.source, tlvCmd.port);
					break;
				case 2150: {
					// notify the other clients
					if (DEBUG) {
						System.out.print("TLV_CMD_CLIENT_OPENMAP");
						System.out.println(" from:" + tlvCmd.source + ":"
								+ tlvCmd.port);
					}
					// The 2144 chain is built once and written again for each recipient. Every
					// monitor is notified except those at the sender's address, whatever the port.
					TLV2 tlv2 = new TLV2();
					TLVChain2 tlvChain = new TLVChain2();
					tlv2.setType(2144);
					tlv2.setValueInt(0);
					tlvChain.add(tlv2);
					Iterator it = clientMap.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry entry = (Map.Entry) it.next();
						ClientInfo client1 = (ClientInfo) entry.getValue();
						if (!client1.getAddress().equals(tlvCmd.source)) {
							KByteArrayOutputStream o = new KByteArrayOutputStream();
							tlvChain.writeTLVChain(o, tlvChain);
							DatagramPacket packet2 = new DatagramPacket(o
									.toByteArray(), o.size(),
									client1.getAddress(), client1.getPort());
							// A send failure throws out of the loop into the outer catch, so
							// clients later in the map do not receive this notice.
							socket.send(packet2);
						}
					}
				}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * @method add() @desc add new device
	 */
	public void add(int index, String ip, String model) {
		System.out.println("add new device index = " + index + ", ip = " + ip);

		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			// The chain carries the index as 2011, the ip as 2013, and the model as 2014 only when
			// model is not null; receivers tell the values apart by type.
			tlv2.setType(2011);
			tlv2.setValueInt(index);
			tlvChain.add(tlv2);
			tlv2 = new TLV2();
			tlv2.setType(2013);
			tlv2.setValueString(ip);
			tlvChain.add(tlv2);
			if (model != null) {
				tlv2 = new TLV2();
				tlv2.setType(2014);
				tlv2.setValueString(model);
				tlvChain.add(tlv2);
			}

			// The same chain is written once for each monitor client. One failed send ends the
			// loop for the clients that come after it.
			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always sends type 2001 with value 1 to the given address and port, whether the client is
	 * known or not.
	 */
	public void clientRegAck(InetAddress source, int port) {
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			tlv2.setType(2001);
			tlv2.setValueInt(1);
			tlvChain.add(tlv2);
			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);
			DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
					.size(), source, port);
			socket.send(packet2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendTrapReceiverStatus(InetAddress source, int port,
			Boolean running) {
		System.out.println("sendTrapReceiverStatus running=" + running);
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			// running is unboxed here, so a null Boolean throws, and that exception is caught
			// below and printed.
			if (running) {
				tlv2.setType(2055);
				tlv2.setValueInt(1);
				tlvChain.add(tlv2);
			} else {
				tlv2.setType(2056);
				tlv2.setValueInt(1);
				tlvChain.add(tlv2);
			}
			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);
			DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
					.size(), source, port);
			socket.send(packet2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendKeepalive2Client(InetAddress source, int port) {
		// Set before the send, so the status reads 2083 even if this send then fails.
		serverKeepaliveStatus = 2083;
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			tlv2.setType(2083);
			tlv2.setValueInt(1);
			tlvChain.add(tlv2);
			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);
			DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
					.size(), source, port);
			socket.send(packet2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply to a client's 2085 keepalive, sent back to the port the keepalive came from.
	 */
	public void clientKeepaliveAck(InetAddress source, int port) {
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			tlv2.setType(2086);
			tlv2.setValueInt(1);
			tlvChain.add(tlv2);

			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);
			DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
					.size(), source, port);
			socket.send(packet2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * @method eventUpdate()
	 * 
	 * @desc device's event update
	 */
	public void eventUpdate(int index) {
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			// Sent as a single type 2050 TLV holding the device index; the clients are expected to
			// fetch the details themselves.
			tlv2.setType(2050);
			tlv2.setValueInt(index);
			tlvChain.add(tlv2);

			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void trapUpdate(int index, String ip, int port) {
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			// The ip and the port are both sent with type 2007, so receivers can only tell them
			// apart by order: ip first, then port.
			tlv2.setType(2051);
			tlv2.setValueInt(index);
			tlvChain.add(tlv2);
			tlv2 = new TLV2();
			tlv2.setType(2007);
			tlv2.setValueString(ip);
			tlvChain.add(tlv2);
			tlv2 = new TLV2();
			tlv2.setType(2007);
			tlv2.setValueInt(port);
			tlvChain.add(tlv2);

			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void preferencesUpdate() {
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			// Carries only type 2060 with value 0; the clients must reload the preferences
			// themselves.
			tlv2.setType(2060);
			tlv2.setValueInt(0);
			tlvChain.add(tlv2);

			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void activeVlansUpdate() {
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			// Same form as preferencesUpdate, with type 2162 and value 0.
			tlv2.setType(2162);
			tlv2.setValueInt(0);
			tlvChain.add(tlv2);

			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply value is always clientCount, so a refused client also learns how many monitors are
	 * logged in.
	 */
	public void remoteAccessMonitorResponse(InetAddress source, int port,
			int result) {
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			switch (result) {
			case 2072:
				tlv2.setType(2072);
				// At this point decode has already counted the new client, so the value includes
				// it.
				tlv2.setValueInt(clientCount);

				master.eventDaemon
						.eventNotify(
								4,
								3,
								"NetMaster "
										+ NMSResource.getUIString("service"),
								NMSResource.getUIString("remote_access"),
								NMSResource
										.getUIString("emsg_monitor_auth_success")
										+ " "
										+ NMSResource
												.getUIString("emsg_from")
										+ source.getHostAddress()
										+ ":"
										+ port);
				break;
			case 2073:
				tlv2.setType(2073);
				tlv2.setValueInt(clientCount);

				master.eventDaemon
						.eventNotify(
								2,
								3,
								"NetMaster "
										+ NMSResource
												.getUIString("service"),
								NMSResource.getUIString("remote_access"),
								NMSResource
										.getUIString("emsg_monitor_auth_has_client")
										+ " "
										+ NMSResource
												.getUIString("emsg_from")
										+ source.getHostAddress() + ":"
										+ port);
				break;
			case 2074:
				tlv2.setType(2074);
				tlv2.setValueInt(clientCount);

				master.eventDaemon
						.eventNotify(
								2,
								3,
								"NetMaster "
										+ NMSResource
												.getUIString("service"),
								NMSResource.getUIString("remote_access"),
								NMSResource
										.getUIString("emsg_monitor_auth_fail")
										+ " "
										+ NMSResource
												.getUIString("emsg_from")
										+ source.getHostAddress()
										+ ":"
										+ port);
				break;
			case 2075:
				tlv2.setType(2075);
				tlv2.setValueInt(clientCount);

				master.eventDaemon
						.eventNotify(
								2,
								3,
								"NetMaster "
										+ NMSResource
												.getUIString("service"),
								NMSResource.getUIString("remote_access"),
								NMSResource
										.getUIString("emsg_monitor_auth_number_exceeded")
										+ master.systemPreferences.maxNumOfRemoteClients
										+ ")"
										+ " "
										+ NMSResource
												.getUIString("emsg_from")
										+ source.getHostAddress()
										+ ":"
										+ port);
				break;
			}
			// Added after the switch, so the result code given determines both the type sent and
			// the event raised.
			tlvChain.add(tlv2);
			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);
			DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
					.size(), source, port);
			socket.send(packet2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void remoteAccessEditResponse(InetAddress source, int port,
			int result) {
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			switch (result) {
			case 2079:
				tlv2.setType(2079);
				tlv2.setValueInt(1);

				master.eventDaemon
						.eventNotify(
								4,
								3,
								"NetMaster "
										+ NMSResource.getUIString("service"),
								NMSResource.getUIString("remote_access"),
								NMSResource
										.getUIString("emsg_edit_auth_success")
										+ " "
										+ NMSResource
												.getUIString("emsg_from")
										+ source.getHostAddress() + ":" + port);
				break;
			case 2080:
				tlv2.setType(2080);
				tlv2.setValueInt(0);

				master.eventDaemon
						.eventNotify(
								2,
								3,
								"NetMaster "
										+ NMSResource
												.getUIString("service"),
								NMSResource.getUIString("remote_access"),
								NMSResource.getUIString("emsg_edit_auth_fail")
										+ " "
										+ NMSResource
												.getUIString("emsg_from")
										+ source.getHostAddress() + ":" + port);
				break;
			case 2081:
				tlv2.setType(2081);
				tlv2.setValueInt(0);

				master.eventDaemon.eventNotify(
						2,
						3,
						"NetMaster " + NMSResource.getUIString("service"),
						NMSResource.getUIString("remote_access"),
						NMSResource.getUIString("emsg_edit_auth_not_monitor")
								+ " "
								+ NMSResource.getUIString("emsg_from")
								+ source.getHostAddress() + ":" + port);
				break;
			case 2082:
				tlv2.setType(2082);
				if (editClient != null) {
					// The value is the editor's InetAddress.toString(), which may have the form
					// host/address and not only the numeric address.
					tlv2.setValueString(editClient.getAddress().toString());
				}

				master.eventDaemon.eventNotify(
						2,
						3,
						"NetMaster " + NMSResource.getUIString("service"),
						NMSResource.getUIString("remote_access"),
						NMSResource.getUIString("emsg_edit_auth_has_one") + " "
								+ NMSResource.getUIString("emsg_from")
								+ source.getHostAddress() + ":" + port);
				break;
			}
			tlvChain.add(tlv2);

			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);
			DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
					.size(), source, port);
			socket.send(packet2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The chain is rebuilt for every client, with the status as type 2040 followed by the ip and
	 * the port, both as 2007 in that order.
	 */
	public void dot1dPortState(String ip, int port, int status) {
		try {
			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();

				TLV2 tlv2 = new TLV2();
				TLVChain2 tlvChain = new TLVChain2();
				tlv2.setType(2040);
				tlv2.setValueInt(status);
				tlvChain.add(tlv2);
				tlv2 = new TLV2();
				tlv2.setType(2007);
				tlv2.setValueString(ip);
				tlvChain.add(tlv2);
				tlv2 = new TLV2();
				tlv2.setType(2007);
				tlv2.setValueInt(port);
				tlvChain.add(tlv2);
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same layout as dot1dPortState, with the state under type 2043.
	 */
	public void erpsPortState(String ip, int port, int state) {
		try {
			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();

				TLV2 tlv2 = new TLV2();
				TLVChain2 tlvChain = new TLVChain2();
				tlv2.setType(2043);
				tlv2.setValueInt(state);
				tlvChain.add(tlv2);
				tlv2 = new TLV2();
				tlv2.setType(2007);
				tlv2.setValueString(ip);
				tlvChain.add(tlv2);
				tlv2 = new TLV2();
				tlv2.setType(2007);
				tlv2.setValueInt(port);
				tlvChain.add(tlv2);
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only the device ip under type 2049, rebuilding the chain for each client.
	 */
	public void erpsRoleChange(String ip) {
		try {
			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();

				TLV2 tlv2 = new TLV2();
				TLVChain2 tlvChain = new TLVChain2();
				tlv2.setType(2049);
				tlv2.setValueString(ip);
				tlvChain.add(tlv2);
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 2032 with value 0, then the ip and the port under 2007; the only difference from
	 * lldpInsert is 2031 versus 2032.
	 */
	public void lldpDelete(String ip, int port) {
		try {
			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();

				TLV2 tlv2 = new TLV2();
				TLVChain2 tlvChain = new TLVChain2();
				tlv2.setType(2032);
				tlv2.setValueInt(0);
				tlvChain.add(tlv2);
				tlv2 = new TLV2();
				tlv2.setType(2007);
				tlv2.setValueString(ip);
				tlvChain.add(tlv2);
				tlv2 = new TLV2();
				tlv2.setType(2007);
				tlv2.setValueInt(port);
				tlvChain.add(tlv2);
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void lldpInsert(String ip, int port) {
		try {
			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();

				TLV2 tlv2 = new TLV2();
				TLVChain2 tlvChain = new TLVChain2();
				tlv2.setType(2031);
				tlv2.setValueInt(0);
				tlvChain.add(tlv2);
				tlv2 = new TLV2();
				tlv2.setType(2007);
				tlv2.setValueString(ip);
				tlvChain.add(tlv2);
				tlv2 = new TLV2();
				tlv2.setType(2007);
				tlv2.setValueInt(port);
				tlvChain.add(tlv2);
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A single-TLV ack sent only to the requester, not to all clients; the three methods that
	 * follow use the same form with their own types.
	 */
	public void sendGetRstpMibAck(InetAddress source, int port) {
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			tlv2.setType(2112);
			tlv2.setValueInt(1);
			tlvChain.add(tlv2);

			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);
			DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
					.size(), source, port);
			socket.send(packet2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendFastScanAck(InetAddress source, int port) {
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			tlv2.setType(2132);
			tlv2.setValueInt(1);
			tlvChain.add(tlv2);

			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);
			DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
					.size(), source, port);
			socket.send(packet2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendNetworkScanAck(InetAddress source, int port) {
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			tlv2.setType(2135);
			tlv2.setValueInt(1);
			tlvChain.add(tlv2);

			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);
			DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
					.size(), source, port);
			socket.send(packet2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendCfgBackupAck(InetAddress source, int port) {
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			tlv2.setType(2152);
			tlv2.setValueInt(1);
			tlvChain.add(tlv2);

			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);
			DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
					.size(), source, port);
			socket.send(packet2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized like decode, so an update broadcast never overlaps with a login or logout that
	 * is changing clientMap or clientCount.
	 */
	public synchronized void update(String ip) {
		if (DEBUG) {
			System.out.println("update! " + ip);
		}
		try {
			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();

				TLV2 tlv2 = new TLV2();
				TLVChain2 tlvChain = new TLVChain2();
				// The first TLV is always type 2021 with the fixed value 1010, followed by the ip
				// as 2013.
				tlv2.setType(2021);
				tlv2.setValueInt(1010);
				tlvChain.add(tlv2);
				tlv2 = new TLV2();
				tlv2.setType(2013);
				tlv2.setValueString(ip);
				tlvChain.add(tlv2);
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like update, but it names the device by index under type 2025, and it is not synchronized.
	 */
	public void updateByIndex(int index) {
		try {
			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();

				TLV2 tlv2 = new TLV2();
				TLVChain2 tlvChain = new TLVChain2();
				tlv2.setType(2025);
				tlv2.setValueInt(index);
				tlvChain.add(tlv2);
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// reachable /non reachable
	public void reachable(String ip, int status) {
		try {
			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();
				TLV2 tlv2 = new TLV2();
				TLVChain2 tlvChain = new TLVChain2();
				// The ip comes first as type 2022 and the status second as 2023, so each value has
				// its own type.
				tlv2.setType(2022);
				tlv2.setValueString(ip);
				tlvChain.add(tlv2);
				tlv2 = new TLV2();
				tlv2.setType(2023);
				tlv2.setValueInt(status);
				tlvChain.add(tlv2);
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The argument is sent as a string under type 2044, without being converted to a number.
	 */
	public void sendErpsSetupAck(String selDeviceNum) {
		try {
			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();
				TLV2 tlv2 = new TLV2();
				TLVChain2 tlvChain = new TLVChain2();
				tlv2.setType(2044);
				tlv2.setValueString(selDeviceNum);
				tlvChain.add(tlv2);

				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same broadcast form as sendErpsSetupAck, but the device number is an int under type 2045.
	 */
	public void updateFWVersionAck(int selectDeviceNum) {
		try {
			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();
				TLV2 tlv2 = new TLV2();
				TLVChain2 tlvChain = new TLVChain2();
				tlv2.setType(2045);
				tlv2.setValueInt(selectDeviceNum);
				tlvChain.add(tlv2);
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The commands go straight to the devices, not to the monitor clients. ipList must hold at
	 * least numDevice entries, and a name that cannot be resolved throws an IOException that stops
	 * the loop for the devices after it.
	 */
	public void doViewmasterLEDSignal(int numDevice, String[] ipList) {
		int i = 0;
		// Created once outside the loop; each pass adds one more TLV to this same chain before it
		// is written.
		TLVChain2 tlvChain = new TLVChain2();
		try {
			for (; i < numDevice; i++) {
				TLV2 tlv = new TLV2();
				tlv.setType(1091);
				tlv.setValueByte((byte) 1);
				tlv.setLength(1);
				tlvChain.addTLV(tlv);

				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				UDPThread udp_cmd = new UDPThread(100, null, InetAddress
						.getByName(ipList[i]), o.toByteArray(), this, InetAddress
						.getByName(ipList[i]), null, false);
				// Each device gets its own UDPThread on a new thread, so this method returns
				// without waiting for any device.
				Thread t = new Thread(udp_cmd);
				t.start();
			}
		} catch (IOException e3) {
			e3.printStackTrace();
		}
	}

	public void doEventPopupMessage(int eventIndex) {
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			// Type 2121 carries only the event index, sent to every monitor client.
			tlv2.setType(2121);
			tlv2.setValueInt(eventIndex);
			tlvChain.add(tlv2);

			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doUpdateAfterChangeIP(String mac, String newIP, String origIP,
			String mask) {
		// If the MAC is not in the table, the method returns before any database change, polling
		// change or client notice.
		int deviceIndex = DbDevice.viewmasterTable
				.getDeviceIndex(mac);
		if (deviceIndex == -1) {
			return;
		}
		// When the IP is unchanged, only the mask is updated, but a polling task is still added
		// for newIP below.
		if (newIP.equals(origIP)) {
			DbDevice.viewmasterTable.changeDeviceMask(mac,
					mask);
		} else {
			int sameAddressNum = DbDevice.viewmasterTable
					.countRowsFromViewmasterTable(origIP);
			// With more than one row on origIP, the polling task for that address is kept because
			// other devices still use it. With exactly one row, the task is removed before the
			// change. With zero rows, nothing is changed in the database.
			if (sameAddressNum > 1) {
				NMSService.dbDevice.changeDeviceIpAndMask(mac, newIP,
						mask);
			} else if (sameAddressNum == 1) {
				pool.removeTask(origIP);

				NMSService.dbDevice.changeDeviceIpAndMask(mac, newIP,
						mask);
			}
		}
		// Runs on every path that gets past the index check, including the one where the IP did
		// not change.
		pool.addTask(newIP, master);
		
		
		try {
			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();
				TLV2 tlv2 = new TLV2();
				TLVChain2 tlvChain = new TLVChain2();
				// The index is sent as 2101, then the MAC and the new IP both as 2013, so
				// receivers rely on the order: MAC first, then IP.
				tlv2.setType(2101);
				tlv2.setValueInt(deviceIndex);
				tlvChain.add(tlv2);
				tlv2 = new TLV2();
				tlv2.setType(2013);
				tlv2.setValueString(mac);
				tlvChain.add(tlv2);
				tlv2 = new TLV2();
				tlv2.setType(2013);
				tlv2.setValueString(newIP);
				tlvChain.add(tlv2);
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doViewMasterUpdateLockStatus(String strMac, int auth_lock) {
		UnlockData ud = null;
		// Only the first entry with a matching MAC is handled. A value of 3 means keep the stored
		// lock value; 2 stores 2 and writes (2, 2) to the table; any other value removes the entry
		// and writes (2, 1). For example, 3 with a stored value of 2 sends "2" together with the
		// stored credentials.
		for (int k = 0; k < master.auth_vector.size(); k++) {
			ud = ((UnlockData) master.auth_vector
					.elementAt(k));
			if (ud.mac.equals(strMac)) {
				if (auth_lock == 3) {
					auth_lock = ud.auth_lock;
				} else if (auth_lock == 2) {
					ud.auth_lock = 2;
					DbDevice.viewmasterTable
							.updateAuthByMac(strMac, 2, 2);
				} else {
					master.auth_vector
							.remove(k);
					DbDevice.viewmasterTable
							.updateAuthByMac(strMac, 2, 1);
				}
				break;
			}
		}
		
		// Read after the table updates above. It may be -1 if the MAC is unknown, and that value
		// is sent as is.
		int deviceIndex = DbDevice.viewmasterTable
				.getDeviceIndex(strMac);
		
		try {
			TLV2 tlv2 = new TLV2();
			TLVChain2 tlvChain = new TLVChain2();
			// All five TLVs use type 2092, so receivers read them by position: index, MAC, lock
			// state, user name, password.
			tlv2.setType(2092);
			tlv2.setValueInt(deviceIndex);
			tlvChain.add(tlv2);//device index
			tlv2 = new TLV2();
			tlv2.setType(2092);
			tlv2.setValueString(strMac);
			tlvChain.add(tlv2);//mac
			tlv2 = new TLV2();
			tlv2.setType(2092);
			// Any value other than 2 or -1, including 1 and 0, is sent as "1".
			if (auth_lock == 2) {
				tlv2.setValueString("2");
			} else {
				if (auth_lock == -1) {
					tlv2.setValueString("-1");
				} else {
					tlv2.setValueString("1");
				}
			}
			tlvChain.add(tlv2);
			tlv2 = new TLV2();
			tlv2.setType(2092);
			if (auth_lock == 2) {
				// The credentials are sent only when the final lock state is 2; otherwise both
				// fields are empty strings.
				tlv2.setValueString(ud.unlockUsername);
			} else {
				tlv2.setValueString("");
			}
			tlvChain.add(tlv2);
			tlv2 = new TLV2();
			tlv2.setType(2092);
			if (auth_lock == 2) {
				tlv2.setValueString(ud.unlockPasswd);
			} else {
				tlv2.setValueString("");
			}
			tlvChain.add(tlv2);

			notifyAllClient(tlvChain);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* send to all client */
	public void notifyAllClient(TLVChain2 tlvChain) {
		try {
			Iterator it = clientMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ClientInfo client = (ClientInfo) entry.getValue();
				
				KByteArrayOutputStream o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain);
				DatagramPacket packet2 = new DatagramPacket(o.toByteArray(), o
						.size(), client.getAddress(), client.getPort());
				socket.send(packet2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the request on to the shared device pool together with the master service.
	 */
	public void addRebootTask(String strMac) {
		NMSService.devicePool.addRebootTask(strMac,
				master);
	}
	
	@Override
	public void run() {
		// Loops forever. An exception is printed and the loop goes on to the next packet, so one
		// bad datagram does not stop the service.
		while(true)
		{
		try {
			// A new 512-byte buffer is used for each receive; a longer datagram is cut to 512
			// bytes by the socket, and the rest is discarded before parsing.
			DatagramPacket packet = new DatagramPacket(new byte[512], 512);
			socket.receive(packet);
			enqueueData(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	}

}
