package com.norrorio.nms.daemon.handle;

import com.norrorio.nms.daemon.NMSService;
import com.norrorio.nms.nmsdb.DbDevice;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

/**
 * Polls one device over SNMP with its agent profile: the system group, the interfaces, LLDP
 * (local system and ports, remote neighbours), the spanning tree port states, the VLANs and PVIDs
 * and the ERPS rings. Everything read goes to the database; changes go to the clients through
 * the TLV server, with events as IcmpUpdateTask raises them. A MAC address that changed on a
 * device with a stored configuration hands that configuration to the restore pool.
 * An interrupt (the device was removed or polling paused) stops the poll before its next write.
 */
public class DeviceUpdateTask implements Runnable {

	private static final int STATUS_INIT = 0;
	private static final int STATUS_OK = 1;
	private static final int STATUS_ERROR = 2;

	private static final String SYSTEM = "1.3.6.1.2.1.1";
	private static final String DOT1Q_NUM_VLANS = "1.3.6.1.2.1.17.7.1.1.4.0";
	private static final String IF_ENTRY = "1.3.6.1.2.1.2.2.1";
	private static final String IP_AD_ENT_NET_MASK = "1.3.6.1.2.1.4.20.1.3.";
	private static final String LLDP_LOC = "1.0.8802.1.1.2.1.3";
	private static final String LLDP_LOC_PORT_ENTRY = "1.0.8802.1.1.2.1.3.7.1";
	private static final String LLDP_REM_ENTRY = "1.0.8802.1.1.2.1.4.1.1";
	private static final String DOT1D_STP_PORT_STATE = "1.3.6.1.2.1.17.2.15.1.3";
	private static final String DOT1Q_VLAN_STATIC_ENTRY = "1.3.6.1.2.1.17.7.1.4.3.1";
	private static final String DOT1Q_PVID = "1.3.6.1.2.1.17.7.1.4.5.1.1";
	/**
	 * The vendor's ERPS ring table, indexed by ring id: the set-up (ErpsConfigMibTask) writes its
	 * columns 2 (version), 3 (state), 6 (control channel), 10 and 11 (ring ports); the status
	 * columns read here besides those are 4 (type), 5 (node role), 7 (node state), 12 and 13 (ring
	 * port states) and 14 (RPL port).
	 */
	private static final String ERPS_ENTRY = "1.3.6.1.4.1.47114.1.1.6.1.1";

	/** Status of the last poll of each device, so only changes are reported. */
	private static final Map<String, Integer> lastStatus = new HashMap<String, Integer>();

	private String ip;
	private NMSService master;
	private boolean immediate;

	/**
	 * Defaults for a device with no agent profile. SNMP4J's version 1 is SNMPv2c.
	 */
	private int port = 161;
	private int version = 1;
	private String community = "public";
	private int retries = 4;
	private int timeout = 5000;

	private Snmp snmp;
	private CommunityTarget target;
	/** Whether the last table walk ended in an error. */
	private boolean tableError;

	public DeviceUpdateTask(String ip, NMSService m) throws UnknownHostException {
		this(ip, m, false);
	}

	/**
	 * immediate: a one-off poll asked for by a client, which tells the clients to reload the
	 * device when done, changed or not.
	 */
	public DeviceUpdateTask(String ip, NMSService m, boolean immediate) throws UnknownHostException {
		// A host name is resolved once here and the poll then uses the numeric address, which is
		// also the database key; an unknown host throws.
		this.ip = InetAddress.getByName(ip.trim()).getHostAddress();
		this.master = m;
		this.immediate = immediate;
	}

	public void run() {
		try {
			readProfile();
			// A fresh UDP session for each poll, closed in finally.
			snmp = new Snmp(new DefaultUdpTransportMapping());
			snmp.listen();
			target = new CommunityTarget();
			target.setCommunity(new OctetString(community));
			target.setAddress(GenericAddress.parse("udp:" + ip + "/" + port));
			target.setVersion(version);
			target.setRetries(retries);
			target.setTimeout(timeout);

			Map<String, Variable> system = get(SYSTEM + ".1.0", SYSTEM + ".2.0", SYSTEM + ".3.0", SYSTEM + ".4.0",
					SYSTEM + ".5.0", SYSTEM + ".6.0", DOT1Q_NUM_VLANS);
			// Checked between steps, so an interrupted poll writes nothing more.
			if (stopped())
				return;
			// No answer to the system group marks both SNMP and LLDP as in error, and nothing else
			// is read.
			if (system == null) {
				setStatus(STATUS_ERROR, STATUS_ERROR);
				return;
			}
			String sysDescr = text(system.get(SYSTEM + ".1.0"));
			DbDevice.snmpDevTable.setSystemMib(ip, sysDescr, text(system.get(SYSTEM + ".2.0")),
					text(system.get(SYSTEM + ".3.0")), text(system.get(SYSTEM + ".4.0")),
					text(system.get(SYSTEM + ".5.0")), text(system.get(SYSTEM + ".6.0")),
					number(system.get(DOT1Q_NUM_VLANS)));

			updateInterfaces();
			if (stopped())
				return;
			String mac = updateLldp();
			if (stopped())
				return;
			updateStp();
			updateVlans();
			if (stopped())
				return;
			updateErps();
			if (stopped())
				return;
			updateIdentity(sysDescr, mac);
			// LLDP counts as OK only when the chassis id is a MAC.
			setStatus(STATUS_OK, mac == null ? STATUS_ERROR : STATUS_OK);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (snmp != null) {
				try {
					snmp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// An immediate poll tells the clients even after a failure, but not after an
			// interrupt.
			if (immediate && !Thread.currentThread().isInterrupted())
				master.getServer().update(ip);
		}
	}

	private boolean stopped() {
		return Thread.currentThread().isInterrupted();
	}

	/** Port, version, read community, retries and timeout (seconds) of the agent profile. */
	private void readProfile() {
		ResultSet rs = NMSService.dbSnmpConfig.getRowFromSnmpAgentProfileTb(ip);
		try {
			// Only the first row is used; without a row the defaults stay.
			if (rs != null && rs.next()) {
				port = rs.getInt(3);
				version = rs.getInt(4);
				community = rs.getString(5).trim();
				retries = rs.getInt(12);
				// The profile holds seconds and SNMP4J wants milliseconds, so 5 becomes 5000.
				timeout = rs.getInt(13) * 1000;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/** The SNMP and LLDP status in the device table; a change reaches the clients and the events. */
	private void setStatus(int snmpStatus, int lldpStatus) {
		int icmp = STATUS_OK;
		// A device that answers SNMP is up; otherwise its stored ICMP status is kept.
		if (snmpStatus != STATUS_OK) {
			icmp = currentIcmpStatus();
		}
		boolean changed = NMSService.dbDevice.viewmasterTable.updateStatusByIp(ip, icmp, snmpStatus, lldpStatus) > 0;
		Integer last;
		// All polling threads share this map, hence the lock.
		synchronized (lastStatus) {
			last = lastStatus.put(ip, snmpStatus);
		}
		// The clients are told only when the device row actually changed.
		if (changed)
			master.getServer().update(ip);
		// The first poll reports nothing while still INIT, and later polls report only a change:
		// no entry followed by OK reports OK, and OK followed by OK reports nothing.
		if (last == null ? snmpStatus == STATUS_INIT : last == snmpStatus)
			return;
		if (snmpStatus == STATUS_OK) {
			master.eventDaemon.eventNotify(1, 1, ip, "Protocol: SNMP", "Status OK(SNMP=Yes)");
		} else {
			master.eventDaemon.eventNotify(3, 2, ip, "Protocol: SNMP", "Status ERROR(SNMP=No)");
		}
	}

	private int currentIcmpStatus() {
		Vector rows = NMSService.dbDevice.viewmasterTable.getAllRow();
		if (rows != null) {
			for (Object o : rows) {
				Vector row = (Vector) o;
				// Column 1 of a row is the IP and column 11 its ICMP status; an unknown device
				// gives INIT.
				if (row.elementAt(1).toString().trim().equals(ip))
					return (Integer) row.elementAt(11);
			}
		}
		return STATUS_INIT;
	}

	private void updateInterfaces() {
		// Columns 2 to 20, so c[i] is column i+2; for example, c[3] is column 5.
		List<TableEvent> rows = table(IF_ENTRY, 2, 20);
		for (TableEvent row : rows) {
			VariableBinding[] c = row.getColumns();
			if (c == null)
				continue;
			int ifIndex = row.getIndex().last();
			long speed = lnumber(c[3]);
			// The speed is capped at Integer.MAX_VALUE so that a fast link does not wrap negative
			// when narrowed.
			DbDevice.interfaceTable.insertRow2interfaceTb(ip, ifIndex, text(c[0]), number(c[1]), number(c[2]),
					(int) Math.min(speed, Integer.MAX_VALUE), hex(c[4]), number(c[5]), number(c[6]),
					lnumber(c[7]), lnumber(c[8]), lnumber(c[9]), lnumber(c[11]), lnumber(c[12]),
					lnumber(c[13]), lnumber(c[14]), lnumber(c[15]), lnumber(c[17]), lnumber(c[18]));
		}
	}

	/**
	 * The local LLDP system and ports, and the remote neighbours: a neighbour that appeared is a
	 * link up, one that went away a link down. Returns the chassis MAC, or null without LLDP.
	 */
	private String updateLldp() {
		Map<String, Variable> loc = get(LLDP_LOC + ".1.0", LLDP_LOC + ".2.0", LLDP_LOC + ".3.0", LLDP_LOC + ".4.0");
		// Without a chassis id the device counts as having no LLDP: nothing is written and null is
		// returned.
		if (loc == null || loc.get(LLDP_LOC + ".2.0") == null)
			return null;
		int chassisSubtype = number(loc.get(LLDP_LOC + ".1.0"));
		String chassis = chassisId(chassisSubtype, loc.get(LLDP_LOC + ".2.0"));
		DbDevice.snmpDevTable.setLldpLocSystemMib(ip, chassis, text(loc.get(LLDP_LOC + ".3.0")),
				text(loc.get(LLDP_LOC + ".4.0")));

		for (TableEvent row : table(LLDP_LOC_PORT_ENTRY, 2, 4)) {
			VariableBinding[] c = row.getColumns();
			if (c == null)
				continue;
			DbDevice.lldpTable.insertRow2LldpLocPortTb(0, ip, row.getIndex().last(), number(c[0]), text(c[1]),
					text(c[2]));
		}

		HashMap known = DbDevice.lldpTable.getRemPortList(ip);
		Set<Integer> seen = new HashSet<Integer>();
		for (TableEvent row : table(LLDP_REM_ENTRY, 4, 10)) {
			VariableBinding[] c = row.getColumns();
			// After an interrupt the remaining rows are skipped without being written.
			if (c == null || stopped())
				continue;
			// index: time mark, local port, remote index
			int localPort = row.getIndex().get(row.getIndex().size() - 2);
			int pidType = number(c[2]);
			String remChassis = chassisId(number(c[0]), c[1]);
			DbDevice.lldpTable.insertRow2LldpRemPortTb(0, ip, localPort, number(c[0]), remChassis, pidType,
					text(c[3]), text(c[4]), text(c[5]), text(c[6]));
			seen.add(localPort);
			ShortRemPortEntry entry = known == null ? null : (ShortRemPortEntry) known.get(localPort);
			// A neighbour not known before marks the link as up (2) and tells the clients.
			if (entry == null) {
				DbDevice.viewmasterConnTable.updateLinkStatus(ip, localPort, 2);
				master.getServer().lldpInsert(ip, localPort);
			} else {
				entry.delete = false;
				entry.update = true;
			}
		}
		// Only after a clean walk, because a failed walk would make every neighbour look gone.
		if (known != null && !tableError) {
			for (Iterator it = known.values().iterator(); it.hasNext();) {
				ShortRemPortEntry entry = (ShortRemPortEntry) it.next();
				if (entry.delete && !seen.contains(entry.locPort) && !stopped()) {
					DbDevice.lldpTable.deleteEntryFromLLDPRemTable(ip, entry.locPort);
					// The event is raised only when a link row actually changed to down (1).
					if (DbDevice.viewmasterConnTable.updateLinkStatus(ip, entry.locPort, 1) > 0) {
						master.eventDaemon.eventNotify(3, 2, ip, "Protocol: LLDP",
								"Port " + entry.locPort + " link down");
					}
					master.getServer().lldpDelete(ip, entry.locPort);
				}
			}
		}
		// Only a MAC chassis id (subtype 4) counts as the device's MAC.
		return chassisSubtype == 4 ? chassis : null;
	}

	/** Spanning tree port states: each change goes to the links on the port and to the clients. */
	private void updateStp() {
		HashMap known = DbDevice.stpPortTable.getPortStateList(ip);
		for (TableEvent row : table(DOT1D_STP_PORT_STATE, 0, 0)) {
			VariableBinding[] c = row.getColumns();
			if (c == null)
				continue;
			int stpPort = row.getIndex().last();
			int state = number(c[0]);
			Object old = known == null ? null : known.get(stpPort);
			// Only new or changed states are written and sent; a port missing from the walk keeps
			// its old state.
			if (old == null || ((Integer) old).intValue() != state) {
				DbDevice.stpPortTable.updatePortState(ip, stpPort, state);
				if (DbDevice.viewmasterConnTable.updatePortStatus(ip, stpPort, state) > 0)
					master.getServer().dot1dPortState(ip, stpPort, state);
			}
		}
	}

	/** The static VLANs (port lists as bit masks, port 1 in bit 0) and the port VLAN ids. */
	private void updateVlans() {
		List<TableEvent> vlans = table(DOT1Q_VLAN_STATIC_ENTRY, 1, 5);
		// An empty or failed walk keeps the stored VLANs instead of clearing them.
		if (vlans.isEmpty())
			return;
		// Cleared before the inserts so that VLANs removed on the device disappear here too.
		DbDevice.vlanTable.deleteVlanTableRowAll(ip);
		for (TableEvent row : vlans) {
			VariableBinding[] c = row.getColumns();
			if (c == null)
				continue;
			// c[i] is column i+1, so columns 2 and 4 are stored as port masks and column 1 as
			// text.
			DbDevice.vlanTable.insertRow2VlanTb(ip, row.getIndex().last(), portMask(c[1]), portMask(c[3]),
					number(c[4]), text(c[0]));
		}
		for (TableEvent row : table(DOT1Q_PVID, 0, 0)) {
			VariableBinding[] c = row.getColumns();
			if (c != null)
				DbDevice.vlanTable.insertRow2VlanPvidTb(ip, row.getIndex().last(), number(c[0]));
		}
	}

	/** The ERPS rings: a changed ring state, node role or ring port state reaches the clients. */
	private void updateErps() {
		// An empty walk leaves the stored rings and the clients untouched.
		List<TableEvent> rings = table(ERPS_ENTRY, 2, 14);
		if (rings.isEmpty())
			return;
		HashMap<Integer, ErpsEntry> known = NMSService.dbDevice.getDeviceEnableRingList(ip);
		boolean roleChanged = false;
		Set<Integer> seen = new HashSet<Integer>();
		for (TableEvent row : rings) {
			VariableBinding[] c = row.getColumns();
			if (c == null)
				continue;
			int ringId = row.getIndex().last();
			// columns 2..14: index = column - 2
			int state = number(c[1]), type = number(c[2]), role = number(c[3]), channel = number(c[4]);
			int nodeState = number(c[5]), port0 = number(c[8]), port1 = number(c[9]);
			int port0State = number(c[10]), port1State = number(c[11]);
			DbDevice.erpsTable.insertRow2ErpsStatusTb(ip, ringId, number(c[0]), state, type, nodeState,
					role, channel, port0, port1, port0State, port1State, number(c[12]));
			seen.add(ringId);

			ErpsEntry old = known == null ? null : known.get(ringId);
			// A ring not known before counts as a role change only when it is enabled.
			if (old == null) {
				if (state == ErpsEntry.RingStateEnable)
					roleChanged = true;
				continue;
			}
			old.new_ring_state = state;
			old.new_ring_type = type;
			old.new_node_state = nodeState;
			old.new_node_role = role;
			old.new_control_channel = channel;
			// A ring port of 0 is not set, and its state is taken as link down.
			old.new_ring_port0_state = port0 == 0 ? ErpsEntry.RingPortStateLinkdown : port0State;
			old.new_ring_port1_state = port1 == 0 ? ErpsEntry.RingPortStateLinkdown : port1State;
			if (old.isEntryChanged()) {
				if (old.ringStateChanged || old.nodeStateChanged)
					roleChanged = true;
				if (old.ringBlockPortChagned) {
					ringPortState(port0);
					ringPortState(port1);
				}
			}
		}
		// Only after a clean walk, because a failed walk would make every ring look deleted.
		if (known != null && !tableError) {
			for (Integer ringId : known.keySet()) {
				if (!seen.contains(ringId)) {
					DbDevice.erpsTable.deleteRow(ip, ringId);
					roleChanged = true;
				}
			}
		}
		if (roleChanged)
			master.getServer().erpsRoleChange(ip);
	}

	private void ringPortState(int ringPort) {
		// 0 means no ring port.
		if (ringPort == 0)
			return;
		// The clients are told only when a link row changed.
		if (DbDevice.viewmasterConnTable.updateRingPortStatus(ip, ringPort) > 0) {
			int status = NMSService.dbDevice.getDeviceRingPortBlocking(ip, ringPort) ? 2 : 5;
			master.getServer().erpsPortState(ip, ringPort, status);
		}
	}

	/**
	 * Model, mask and MAC for a device the IP scan added without them; a MAC that changed on a
	 * device with a stored configuration has that configuration restored.
	 */
	private void updateIdentity(String sysDescr, String mac) {
		// The mask is read from the row indexed by the device's own address, for example
		// ...4.20.1.3.10.0.0.1.
		Map<String, Variable> mask = get(IP_AD_ENT_NET_MASK + ip);
		NMSService.dbDevice.viewmasterTable.updateViewmasterTableByIP(ip, sysDescr, mac == null ? "" : mac,
				mask == null ? "" : text(mask.get(IP_AD_ENT_NET_MASK + ip)), "", "");
		if (mac == null)
			return;
		String stored = NMSService.dbDevice.getMacAddressByIP(ip);
		// The first MAC seen is only stored. A different MAC later, compared without case, also
		// queues a restore when a configuration exists.
		if (stored == null || stored.trim().isEmpty()) {
			NMSService.dbDevice.updateMacAddressByIP(ip, mac);
		} else if (!stored.trim().equalsIgnoreCase(mac)) {
			NMSService.dbDevice.updateMacAddressByIP(ip, mac);
			if (DbDevice.deviceCfgTable.isCfgExists(ip))
				master.addCfgRestoreTask(ip, mac);
		}
	}

	// ---------------------------------------------------------------- SNMP

	/** GET of the given OIDs; null when the agent does not answer. */
	private Map<String, Variable> get(String... oids) {
		PDU pdu = new PDU();
		pdu.setType(PDU.GET);
		for (String oid : oids)
			pdu.add(new VariableBinding(new OID(oid)));
		try {
			ResponseEvent event = snmp.send(pdu, target);
			// An agent can refuse a whole GET for one unknown OID. The binding it names (error
			// indexes start at 1) is dropped and the rest is sent again, while more than one
			// remains.
			while (event != null && event.getResponse() != null
					&& event.getResponse().getErrorStatus() == PDU.noSuchName && pdu.size() > 1
					&& event.getResponse().getErrorIndex() > 0 && event.getResponse().getErrorIndex() <= pdu.size()) {
				pdu.remove(event.getResponse().getErrorIndex() - 1);
				event = snmp.send(pdu, target);
			}
			if (event == null || event.getResponse() == null
					|| event.getResponse().getErrorStatus() != PDU.noError)
				return null;
			Map<String, Variable> values = new HashMap<String, Variable>();
			for (Object o : event.getResponse().getVariableBindings()) {
				VariableBinding vb = (VariableBinding) o;
				// Exceptions and Null values are left out, so callers get null for them.
				if (!vb.isException() && !(vb.getVariable() instanceof Null))
					values.put(vb.getOid().toString(), vb.getVariable());
			}
			return values;
		} catch (IOException e) {
			return null;
		}
	}

	/** The rows of a table's columns first..last (0, 0: the OID is itself the one column). */
	private List<TableEvent> table(String entry, int first, int last) {
		OID[] columns;
		if (first == 0) {
			columns = new OID[] { new OID(entry) };
		} else {
			// For example, first 2 and last 20 give 19 columns, .2 to .20.
			columns = new OID[last - first + 1];
			for (int i = first; i <= last; i++)
				columns[i - first] = new OID(entry + "." + i);
		}
		List<TableEvent> rows = new TableUtils(snmp, new DefaultPDUFactory(PDU.GETNEXT)).getTable(target, columns,
				null, null);
		// Reset on every walk, so callers must check tableError before starting the next walk.
		tableError = false;
		for (Iterator<TableEvent> it = rows.iterator(); it.hasNext();) {
			TableEvent row = it.next();
			// Rows that are errors or have no index are dropped; only the errors set tableError.
			if (row.isError() || row.getIndex() == null) {
				tableError |= row.isError();
				it.remove();
			}
		}
		return rows;
	}

	private static Variable value(Object o) {
		if (o instanceof VariableBinding)
			return ((VariableBinding) o).getVariable();
		// Anything else must be a Variable or null.
		return (Variable) o;
	}

	private static String text(Object o) {
		Variable v = value(o);
		// A missing value reads as empty text.
		return v == null ? "" : v.toString();
	}

	private static String hex(Object o) {
		Variable v = value(o);
		return v instanceof OctetString ? ((OctetString) v).toHexString() : text(o);
	}

	private static int number(Object o) {
		// Values outside the int range are cut down by the cast.
		return (int) lnumber(o);
	}

	private static long lnumber(Object o) {
		Variable v = value(o);
		try {
			// Missing and non-numeric values read as 0.
			return v == null ? 0 : v.toLong();
		} catch (UnsupportedOperationException e) {
			return 0;
		}
	}

	/** A MAC chassis id (subtype 4) as hex pairs; other kinds as their text. */
	private static String chassisId(int subtype, Object o) {
		// The MAC comes as uppercase hex pairs, so 00:1a:2b becomes 00:1A:2B.
		return subtype == 4 ? hex(o).toUpperCase() : text(o);
	}

	private static long portMask(Object o) {
		Variable v = value(o);
		if (!(v instanceof OctetString))
			return 0;
		byte[] bytes = ((OctetString) v).getValue();
		long mask = 0;
		// The high bit of the first octet is port 1, in bit 0. The octets 0xC0 0x01 give ports 1,
		// 2 and 16, a mask of 0x8003, and ports beyond 64 are dropped.
		for (int p = 0; p < bytes.length * 8 && p < 64; p++) {
			if ((bytes[p / 8] & (0x80 >> (p % 8))) != 0)
				mask |= 1L << p;
		}
		return mask;
	}
}
