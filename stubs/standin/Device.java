package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

/**
 * Stand-in for one of the vendor's switches (part of the stand-in device program, see
 * StandInDevices): its identity, ports and links, lock and LED, ERPS rings and the values SNMP
 * managers set. Its configuration file, in its TFTP folder, holds the host name; the SNMP view is
 * built from this state on every request.
 */
public class Device {

	public static final int PORTS = 8;
	static final String ERPS = "1.3.6.1.4.1.47114.1.1.6.1.1";

	final StandInDevices network;
	final int number;
	public volatile String ip;
	public String mask = "255.0.0.0";
	public final String model;
	public final byte[] mac;
	public volatile String firmware = "1.0.0";
	/** An uploaded firmware version, running after the next reboot. */
	volatile String pendingFirmware;
	public volatile String bootloader = "1.0.0";
	public volatile String contact = "";
	public volatile String location = "";
	/** 0 none, 2 user name and password lock. */
	public final int auth;
	public final String user = "admin";
	public final String password = "admin";
	public volatile boolean locked;
	public volatile long ledSignal;
	public volatile int reboots;
	public volatile long bootTime = System.currentTimeMillis();
	public final int[] adminStatus = new int[PORTS + 1];
	/** Ring id to its columns 2..14 (version, state, type, role, channel, node state, -, -, port0, port1, port0 state, port1 state, RPL). */
	public final Map<Integer, int[]> rings = new TreeMap<Integer, int[]>();
	/** Values SET under the vendor's subtree that the device keeps (save configuration and the like). */
	public final Map<OID, Variable> vendorValues = new TreeMap<OID, Variable>();
	/** Neighbour on each port: the peer device and its port. */
	final Device[] peer = new Device[PORTS + 1];
	final int[] peerPort = new int[PORTS + 1];
	final File root;
	private long configRead;
	private String hostname;

	Device(StandInDevices network, int number, String ip, String model, int auth, File root) throws IOException {
		this.network = network;
		this.number = number;
		this.ip = ip;
		this.model = model;
		this.auth = auth;
		this.locked = auth == 2;
		this.mac = new byte[] { 2, 0, 0, 0x4e, 0x4d, (byte) number };
		this.root = root;
		for (int p = 1; p <= PORTS; p++)
			adminStatus[p] = 1;
		this.hostname = model + "-" + number;
		new File(root, "home").mkdirs();
		writeConfig();
	}

	public String macString() {
		StringBuilder b = new StringBuilder();
		for (byte x : mac)
			b.append(b.length() == 0 ? "" : ":").append(String.format("%02X", x & 0xff));
		return b.toString();
	}

	// ---------------------------------------------------------------- configuration

	public File configFile() {
		return new File(root, "usr/etc/config/Quagga.conf");
	}

	/** The host name, as the configuration file (which a restore may have replaced) holds it. */
	public synchronized String getHostname() {
		File f = configFile();
		if (f.lastModified() != configRead) {
			try {
				for (String line : Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1)) {
					if (line.startsWith("hostname "))
						hostname = line.substring(9).trim();
				}
				configRead = f.lastModified();
			} catch (IOException e) {
				// keeps the last name read
			}
		}
		return hostname;
	}

	public synchronized void setHostname(String name) {
		hostname = name;
		writeConfig();
	}

	synchronized void writeConfig() {
		try {
			File f = configFile();
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), ("hostname " + hostname + "\n!\ninterface vlan1\n ip address " + ip + "\n!\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			configRead = f.lastModified();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Back to the factory settings: host name, contact, location, ports, rings, vendor values. */
	synchronized void factoryDefault() {
		hostname = model + "-" + number;
		contact = "";
		location = "";
		for (int p = 1; p <= PORTS; p++)
			adminStatus[p] = 1;
		rings.clear();
		vendorValues.clear();
		writeConfig();
	}

	// ---------------------------------------------------------------- ports

	public boolean linkUp(int port) {
		Device d = peer[port];
		return d != null && adminStatus[port] == 1 && d.adminStatus[peerPort[port]] == 1;
	}

	long uptimeTicks() {
		return (System.currentTimeMillis() - bootTime) / 10;
	}

	/** Octets through an up port: 12500 per second (100 kbit/s) since boot, more on higher ports. */
	private long octets(int port, int direction) {
		if (!linkUp(port))
			return 0;
		return (uptimeTicks() / 100) * (12500 + 100 * port + direction * 50) & 0xffffffffL;
	}

	// ---------------------------------------------------------------- SNMP view

	/** The device's MIB objects and their values now. */
	TreeMap<OID, Variable> mib() {
		TreeMap<OID, Variable> m = new TreeMap<OID, Variable>();
		String sysName = getHostname();
		put(m, "1.3.6.1.2.1.1.1.0", new OctetString(model));
		put(m, "1.3.6.1.2.1.1.2.0", new OID("1.3.6.1.4.1.47114.1." + number));
		put(m, "1.3.6.1.2.1.1.3.0", new TimeTicks(uptimeTicks()));
		put(m, "1.3.6.1.2.1.1.4.0", new OctetString(contact));
		put(m, "1.3.6.1.2.1.1.5.0", new OctetString(sysName));
		put(m, "1.3.6.1.2.1.1.6.0", new OctetString(location));
		put(m, "1.3.6.1.2.1.1.7.0", new Integer32(2));
		put(m, "1.3.6.1.2.1.2.1.0", new Integer32(PORTS));
		for (int p = 1; p <= PORTS; p++) {
			String e = "1.3.6.1.2.1.2.2.1.";
			put(m, e + "1." + p, new Integer32(p));
			put(m, e + "2." + p, new OctetString("Port " + p));
			put(m, e + "3." + p, new Integer32(6));
			put(m, e + "4." + p, new Integer32(1500));
			put(m, e + "5." + p, new Gauge32(100000000));
			put(m, e + "6." + p, new OctetString(mac));
			put(m, e + "7." + p, new Integer32(adminStatus[p]));
			put(m, e + "8." + p, new Integer32(linkUp(p) ? 1 : 2));
			put(m, e + "9." + p, new TimeTicks(0));
			put(m, e + "10." + p, new Counter32(octets(p, 0)));
			// Packet counts are the octet counts over 500, as if every frame were 500 octets; on a
			// real switch both counters follow the traffic.
			put(m, e + "11." + p, new Counter32(octets(p, 0) / 500));
			put(m, e + "12." + p, new Counter32(0));
			put(m, e + "13." + p, new Counter32(0));
			put(m, e + "14." + p, new Counter32(0));
			put(m, e + "15." + p, new Counter32(0));
			put(m, e + "16." + p, new Counter32(octets(p, 1)));
			put(m, e + "17." + p, new Counter32(octets(p, 1) / 500));
			put(m, e + "18." + p, new Counter32(0));
			put(m, e + "19." + p, new Counter32(0));
			put(m, e + "20." + p, new Counter32(0));
			put(m, e + "21." + p, new Gauge32(0));
			put(m, e + "22." + p, new OID("0.0"));
		}
		put(m, "1.3.6.1.2.1.4.20.1.1." + ip, new IpAddress(ip));
		put(m, "1.3.6.1.2.1.4.20.1.2." + ip, new Integer32(PORTS + 1));
		put(m, "1.3.6.1.2.1.4.20.1.3." + ip, new IpAddress(mask));

		// LLDP: the local system and ports, and the neighbour on each up link
		put(m, "1.0.8802.1.1.2.1.3.1.0", new Integer32(4));
		put(m, "1.0.8802.1.1.2.1.3.2.0", new OctetString(mac));
		put(m, "1.0.8802.1.1.2.1.3.3.0", new OctetString(sysName));
		put(m, "1.0.8802.1.1.2.1.3.4.0", new OctetString(model));
		for (int p = 1; p <= PORTS; p++) {
			put(m, "1.0.8802.1.1.2.1.3.7.1.2." + p, new Integer32(7));
			put(m, "1.0.8802.1.1.2.1.3.7.1.3." + p, new OctetString(String.valueOf(p)));
			put(m, "1.0.8802.1.1.2.1.3.7.1.4." + p, new OctetString("Port " + p));
		}
		for (int p = 1; p <= PORTS; p++) {
			if (!linkUp(p))
				continue;
			Device d = peer[p];
			String r = "1.0.8802.1.1.2.1.4.1.1.", idx = ".0." + p + ".1";
			put(m, r + "4" + idx, new Integer32(4));
			put(m, r + "5" + idx, new OctetString(d.mac));
			put(m, r + "6" + idx, new Integer32(7));
			put(m, r + "7" + idx, new OctetString(String.valueOf(peerPort[p])));
			put(m, r + "8" + idx, new OctetString("Port " + peerPort[p]));
			put(m, r + "9" + idx, new OctetString(d.getHostname()));
			put(m, r + "10" + idx, new OctetString(d.model));
		}

		// spanning tree, as StandInDevices works it out over the up links
		Device rootBridge = network.stpRoot(this);
		byte[] rootId = new byte[8];
		rootId[0] = (byte) 0x80;
		System.arraycopy(rootBridge.mac, 0, rootId, 2, 6);
		// The priority bytes stay 0x8000, whereas a real bridge reports its configured priority
		// ahead of the root's MAC.
		put(m, "1.3.6.1.2.1.17.2.5.0", new OctetString(rootId));
		put(m, "1.3.6.1.2.1.17.2.7.0", new Integer32(network.rootPort(this)));
		for (int p = 1; p <= PORTS; p++)
			put(m, "1.3.6.1.2.1.17.2.15.1.3." + p, new Integer32(network.stpPortState(this, p)));

		// one VLAN with every port untagged
		byte[] all = new byte[] { (byte) 0xff };
		put(m, "1.3.6.1.2.1.17.7.1.1.4.0", new Gauge32(1));
		put(m, "1.3.6.1.2.1.17.7.1.4.3.1.1.1", new OctetString("default"));
		put(m, "1.3.6.1.2.1.17.7.1.4.3.1.2.1", new OctetString(all));
		put(m, "1.3.6.1.2.1.17.7.1.4.3.1.4.1", new OctetString(all));
		put(m, "1.3.6.1.2.1.17.7.1.4.3.1.5.1", new Integer32(1));
		for (int p = 1; p <= PORTS; p++)
			put(m, "1.3.6.1.2.1.17.7.1.4.5.1.1." + p, new Gauge32(1));

		synchronized (this) {
			for (Map.Entry<Integer, int[]> ring : rings.entrySet()) {
				int[] c = ring.getValue();
				for (int col = 2; col <= 14; col++)
					put(m, ERPS + "." + col + "." + ring.getKey(), new Integer32(c[col - 2]));
			}
			m.putAll(vendorValues);
		}
		return m;
	}

	private static void put(Map<OID, Variable> m, String oid, Variable v) {
		m.put(new OID(oid), v);
	}

	/**
	 * A SET from a manager; null when accepted, else the reason (not writable, wrong value).
	 */
	synchronized String set(OID oid, Variable v) {
		String s = oid.toString();
		if (s.equals("1.3.6.1.2.1.1.4.0") && v instanceof OctetString) {
			contact = v.toString();
		} else if (s.equals("1.3.6.1.2.1.1.5.0") && v instanceof OctetString) {
			setHostname(v.toString());
		} else if (s.equals("1.3.6.1.2.1.1.6.0") && v instanceof OctetString) {
			location = v.toString();
		} else if (s.startsWith("1.3.6.1.2.1.2.2.1.7.") && oid.size() == 11) {
			int p = oid.last();
			int value = v.toInt();
			// IF-MIB also allows testing (3) for ifAdminStatus; this stub refuses it as
			// wrongValue.
			if (p < 1 || p > PORTS || (value != 1 && value != 2))
				return "wrongValue";
			adminStatus[p] = value;
			System.out.println("[" + ip + "] port " + p + (value == 1 ? " up" : " down"));
		} else if (s.startsWith(ERPS + ".") && oid.size() == 14) {
			return setErps(oid.get(12), oid.last(), v.toInt());
		} else if (s.startsWith("1.3.6.1.4.1.47114.")) {
			vendorValues.put(oid, v);
			System.out.println("[" + ip + "] set " + s + " = " + v);
		} else {
			return "notWritable";
		}
		return null;
	}

	/** The ERPS ring table: column 3 creates (4), enables (1), disables (2) or destroys (6) a ring. */
	private String setErps(int column, int ring, int value) {
		int[] c = rings.get(ring);
		if (column == 3) {
			if (value == 4 || value == 5) {
				c = new int[] { 2, 2, 1, 3, 1, 0, 0, 0, 1, 2, 3, 3, 0 };
				rings.put(ring, c);
			} else if (value == 6) {
				rings.remove(ring);
			} else if (c != null && (value == 1 || value == 2)) {
				c[1] = value;
				// the first device of a ring owns its RPL, on ring port 1
				boolean owner = network.firstInRing(this, ring);
				c[3] = owner ? 1 : 3;
				c[5] = value == 1 ? 2 : 0;
				c[10] = value == 1 ? 1 : 3;
				c[11] = value == 1 ? (owner ? 2 : 1) : 3;
				c[12] = owner ? c[9] : 0;
			} else {
				return "inconsistentValue";
			}
			System.out.println("[" + ip + "] ERPS ring " + ring + " " + (rings.containsKey(ring) ? "state " + rings.get(ring)[1] : "removed"));
			return null;
		}
		if (c == null)
			return "noCreation";
		if (column == 2 || column == 6 || column == 10 || column == 11) {
			c[column - 2] = value;
			System.out.println("[" + ip + "] ERPS ring " + ring + " column " + column + " = " + value);
			return null;
		}
		return "notWritable";
	}
}
