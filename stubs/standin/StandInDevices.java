package standin;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Stand-in devices: one or more of the vendor's switches played on loopback addresses
 * (127.0.0.2, 127.0.0.3, ...) for the service and the client to manage. Each device answers
 *  - the ViewMaster UDP protocol on port 54032 (discovery by broadcast or multicast 239.255.10.25,
 *    change IP, reboot, unlock, LED, firmware/bootloader/configuration commands),
 *  - SNMP GET, GETNEXT, GETBULK and SET on port 161 (v1/v2c, communities public/private) from its
 *    state: system group, interfaces, LLDP, spanning tree, VLAN, ERPS rings,
 *  - TFTP on port 69, by Debian's tftpd-hpa (in.tftpd) serving the device's own folder.
 * Port 1 of each device is linked to port 2 of the next one, and with three devices or more the
 * last one closes the ring to the first. State changes are printed. Needs root for ports 69/161.
 *
 * Usage: StandInDevices [count [first address [state folder]]]
 */
public class StandInDevices {

	public static final int VM_PORT = 54032;
	static final String GROUP = "239.255.10.25";

	public final List<Device> devices = new ArrayList<Device>();
	private final Map<Device, Snmp> agents = new HashMap<Device, Snmp>();
	private final Map<Device, DatagramSocket> sockets = new HashMap<Device, DatagramSocket>();
	private final Map<Device, Process> tftpds = new HashMap<Device, Process>();
	private MulticastSocket shared;
	private volatile boolean running = true;

	public static void main(String[] args) throws Exception {
		int count = args.length > 0 ? Integer.parseInt(args[0]) : 2;
		String first = args.length > 1 ? args[1] : "127.0.0.2";
		File dir = new File(args.length > 2 ? args[2] : "target/standin");
		final StandInDevices network = new StandInDevices(count, first, dir);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				network.stop();
			}
		});
		for (Device d : network.devices)
			System.out.println("device " + d.ip + " " + d.model + " " + d.macString() + (d.auth == 2 ? " (locked)" : ""));
		Thread.currentThread().join();
	}

	public StandInDevices(int count, String firstAddress, File dir) throws IOException {
		byte[] a = InetAddress.getByName(firstAddress).getAddress();
		for (int i = 0; i < count; i++) {
			String ip = (a[0] & 0xff) + "." + (a[1] & 0xff) + "." + (a[2] & 0xff) + "." + ((a[3] & 0xff) + i);
			// every second device is a rack switch locked with a user name and password
			Device d = new Device(this, i + 1, ip, i % 2 == 0 ? "DS410" : "RS428", i % 2 == 0 ? 0 : 2,
					new File(dir, "device" + (i + 1)));
			devices.add(d);
		}
		for (int i = 0; i + 1 < count; i++)
			link(devices.get(i), 1, devices.get(i + 1), 2);
		if (count >= 3)
			link(devices.get(count - 1), 1, devices.get(0), 2);

		shared = new MulticastSocket(null);
		shared.setReuseAddress(true);
		shared.bind(new InetSocketAddress(VM_PORT));
		Enumeration<NetworkInterface> ifs = NetworkInterface.getNetworkInterfaces();
		while (ifs.hasMoreElements()) {
			NetworkInterface ni = ifs.nextElement();
			try {
				if (ni.isUp() && ni.supportsMulticast())
					shared.joinGroup(new InetSocketAddress(GROUP, VM_PORT), ni);
			} catch (IOException e) {
				// an interface without multicast
			}
		}
		listen(shared, null);
		for (Device d : devices)
			open(d);
	}

	private void link(Device a, int pa, Device b, int pb) {
		a.peer[pa] = b;
		a.peerPort[pa] = pb;
		b.peer[pb] = a;
		b.peerPort[pb] = pa;
	}

	public Device byIp(String ip) {
		for (Device d : devices)
			if (d.ip.equals(ip))
				return d;
		return null;
	}

	/** The device's SNMP agent, UDP socket and TFTP server on its address. */
	private synchronized void open(Device d) throws IOException {
		DatagramSocket s = new DatagramSocket(null);
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(d.ip, VM_PORT));
		sockets.put(d, s);
		listen(s, d);

		Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(d.ip + "/161")));
		snmp.addCommandResponder(new Agent(d));
		snmp.listen();
		agents.put(d, snmp);

		File tftpd = new File("/usr/sbin/in.tftpd");
		if (tftpd.canExecute()) {
			tftpds.put(d, new ProcessBuilder(tftpd.getPath(), "--foreground", "--listen", "--address", d.ip + ":69",
					"--secure", "--create", "--permissive", "--user", "root", d.root.getAbsolutePath())
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD)
					.start());
		}
	}

	private synchronized void close(Device d) {
		DatagramSocket s = sockets.remove(d);
		if (s != null)
			s.close();
		Snmp snmp = agents.remove(d);
		try {
			if (snmp != null)
				snmp.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Process p = tftpds.remove(d);
		if (p != null) {
			p.destroy();
			try {
				p.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public synchronized void stop() {
		running = false;
		shared.close();
		for (Device d : devices)
			close(d);
	}

	// ---------------------------------------------------------------- spanning tree

	/** The root bridge of the device's tree: the lowest MAC reachable over up links. */
	synchronized Device stpRoot(Device d) {
		Device root = d;
		// Only the last MAC byte is compared, with no priority, whereas spanning tree orders
		// bridges by the whole bridge ID.
		for (Device x : tree(d).keySet())
			if ((x.mac[5] & 0xff) < (root.mac[5] & 0xff))
				root = x;
		return root;
	}

	/** Port towards the root bridge, 0 on the root itself. */
	synchronized int rootPort(Device d) {
		Map<Device, Integer> parentPort = tree(stpRoot(d));
		Integer p = parentPort.get(d);
		return p == null ? 0 : p;
	}

	/** 1 disabled (link down), 2 blocking (a port closing a loop), 5 forwarding. */
	synchronized int stpPortState(Device d, int port) {
		// No listening (3) or learning (4) state is ever given, and a port takes its final state
		// at once, unlike a real bridge.
		if (!d.linkUp(port))
			return 1;
		Map<Device, Integer> tree = tree(stpRoot(d));
		Device peer = d.peer[port];
		boolean inTree = (tree.get(d) != null && tree.get(d) == port) || (tree.get(peer) != null && tree.get(peer) == d.peerPort[port]);
		if (inTree)
			return 5;
		// of a loop link, the end farther from the root (the higher MAC on a tie) blocks
		int dd = depth(tree, d), dp = depth(tree, peer);
		boolean block = dd > dp || (dd == dp && (d.mac[5] & 0xff) > (peer.mac[5] & 0xff));
		return block ? 2 : 5;
	}

	/**
	 * Breadth-first tree from the root over up links: device to its port towards the root (parents
	 * keeps each device's parent for depth).
	 */
	private Map<Device, Integer> tree(Device root) {
		Map<Device, Integer> parentPort = new HashMap<Device, Integer>();
		Map<Device, Device> parent = new HashMap<Device, Device>();
		parentPort.put(root, null);
		ArrayDeque<Device> queue = new ArrayDeque<Device>();
		queue.add(root);
		while (!queue.isEmpty()) {
			Device x = queue.poll();
			for (int p = 1; p <= Device.PORTS; p++) {
				Device y = x.peer[p];
				if (y != null && x.linkUp(p) && !parentPort.containsKey(y)) {
					parentPort.put(y, x.peerPort[p]);
					parent.put(y, x);
					queue.add(y);
				}
			}
		}
		this.parents = parent;
		return parentPort;
	}

	private Map<Device, Device> parents;

	private int depth(Map<Device, Integer> tree, Device d) {
		int n = 0;
		for (Device x = d; parents.get(x) != null; x = parents.get(x))
			n++;
		return n;
	}

	/** Whether d is the first device (by number) holding this ring. */
	boolean firstInRing(Device d, int ring) {
		for (Device x : devices) {
			synchronized (x) {
				if (x.rings.containsKey(ring))
					return x == d;
			}
		}
		return true;
	}

	// ---------------------------------------------------------------- SNMP

	private class Agent implements CommandResponder {
		private final Device device;

		Agent(Device device) {
			this.device = device;
		}

		public void processPdu(CommandResponderEvent e) {
			PDU request = e.getPDU();
			if (request == null)
				return;
			String community = new String(e.getSecurityName(), StandardCharsets.ISO_8859_1);
			boolean write = community.equals("private");
			if (!write && !community.equals("public"))
				return;
			boolean v1 = e.getMessageProcessingModel() == 0;
			PDU response = (PDU) request.clone();
			response.setType(PDU.RESPONSE);
			response.setErrorStatus(0);
			response.setErrorIndex(0);
			TreeMap<OID, Variable> mib = device.mib();
			List<VariableBinding> out = new ArrayList<VariableBinding>();
			List<VariableBinding> in = new ArrayList<VariableBinding>();
			for (Object o : request.getVariableBindings())
				in.add((VariableBinding) o);
			switch (request.getType()) {
			case PDU.GET:
				for (int i = 0; i < in.size(); i++) {
					// A missing name always gets noSuchObject, even where only the instance is
					// absent and SNMPv2 would answer noSuchInstance.
					Variable v = mib.get(in.get(i).getOid());
					if (v == null && v1) {
						fail(response, PDU.noSuchName, i);
						break;
					}
					out.add(new VariableBinding(in.get(i).getOid(), v == null ? Null.noSuchObject : v));
				}
				break;
			case PDU.GETNEXT:
				for (int i = 0; i < in.size(); i++) {
					VariableBinding vb = next(mib, in.get(i).getOid());
					if (vb == null && v1) {
						fail(response, PDU.noSuchName, i);
						break;
					}
					out.add(vb == null ? new VariableBinding(in.get(i).getOid(), Null.endOfMibView) : vb);
				}
				break;
			case PDU.GETBULK: {
				int nonRepeaters = Math.max(0, Math.min(request.getNonRepeaters(), in.size()));
				int max = Math.max(1, request.getMaxRepetitions());
				for (int i = 0; i < nonRepeaters; i++) {
					VariableBinding vb = next(mib, in.get(i).getOid());
					out.add(vb == null ? new VariableBinding(in.get(i).getOid(), Null.endOfMibView) : vb);
				}
				List<OID> cursors = new ArrayList<OID>();
				for (int i = nonRepeaters; i < in.size(); i++)
					cursors.add(in.get(i).getOid());
				// Stops at about 100 bindings, going over by up to one repetition, whatever the
				// size limit; a real agent fills up to the message size.
				for (int r = 0; r < max && !cursors.isEmpty() && out.size() < 100; r++) {
					for (int i = 0; i < cursors.size(); i++) {
						VariableBinding vb = next(mib, cursors.get(i));
						if (vb == null) {
							out.add(new VariableBinding(cursors.get(i), Null.endOfMibView));
						} else {
							out.add(vb);
							cursors.set(i, vb.getOid());
						}
					}
				}
				response.setNonRepeaters(0);
				response.setMaxRepetitions(0);
				break;
			}
			case PDU.SET:
				if (!write) {
					fail(response, v1 ? PDU.noSuchName : PDU.noAccess, 0);
					break;
				}
				// Each binding is applied as it is checked, so a failing one leaves those before
				// it applied, whereas SNMP applies a SET all or none.
				for (int i = 0; i < in.size(); i++) {
					String error = device.set(in.get(i).getOid(), in.get(i).getVariable());
					if (error != null) {
						// SNMPv1 gets noSuchName for every failure, including a wrong value, for
						// which a v1 agent answers badValue.
						fail(response, v1 ? PDU.noSuchName : error.equals("wrongValue") ? PDU.wrongValue
								: error.equals("noCreation") ? PDU.noCreation
										: error.equals("inconsistentValue") ? PDU.inconsistentValue : PDU.notWritable, i);
						break;
					}
					out.add(in.get(i));
				}
				break;
			default:
				return;
			}
			if (response.getErrorStatus() == 0) {
				// clear() also drops the request id, which the manager matches the reply by
				response.clear();
				response.setRequestID(request.getRequestID());
				for (VariableBinding vb : out)
					response.add(vb);
			}
			try {
				e.getMessageDispatcher().returnResponsePdu(e.getMessageProcessingModel(), e.getSecurityModel(),
						e.getSecurityName(), e.getSecurityLevel(), response, e.getMaxSizeResponsePDU(),
						e.getStateReference(), new StatusInformation());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			e.setProcessed(true);
		}

		private VariableBinding next(TreeMap<OID, Variable> mib, OID oid) {
			SortedMap<OID, Variable> tail = mib.tailMap(oid);
			for (Map.Entry<OID, Variable> entry : tail.entrySet()) {
				if (entry.getKey().compareTo(oid) > 0)
					return new VariableBinding(entry.getKey(), entry.getValue());
			}
			return null;
		}

		private void fail(PDU response, int status, int index) {
			response.setErrorStatus(status);
			response.setErrorIndex(index + 1);
		}
	}

	// ---------------------------------------------------------------- ViewMaster protocol

	private void listen(final DatagramSocket s, final Device d) {
		Thread t = new Thread("standin " + (d == null ? "shared" : d.ip)) {
			public void run() {
				byte[] buf = new byte[2048];
				while (running && !s.isClosed()) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try {
						s.receive(p);
						handle(d, parse(buf, p.getLength()), p.getAddress(), p.getPort());
					} catch (IOException e) {
						if (!s.isClosed())
							e.printStackTrace();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** A datagram as its TLVs: type, then value. */
	static List<Object[]> parse(byte[] buf, int len) {
		List<Object[]> chain = new ArrayList<Object[]>();
		ByteBuffer b = ByteBuffer.wrap(buf, 0, len);
		while (b.remaining() >= 4) {
			int type = b.getShort() & 0xffff, l = b.getShort() & 0xffff;
			if (l > b.remaining())
				break;
			byte[] v = new byte[l];
			b.get(v);
			chain.add(new Object[] { type, v });
		}
		return chain;
	}

	private static byte[] value(List<Object[]> chain, int type, int from) {
		for (int i = from; i < chain.size(); i++)
			if ((Integer) chain.get(i)[0] == type)
				return (byte[]) chain.get(i)[1];
		return null;
	}

	private static int intValue(byte[] v) {
		int n = 0;
		for (byte x : v)
			n = (n << 8) | (x & 0xff);
		return n;
	}

	/** Builds a datagram of TLVs from (type, value) pairs; values are byte[], Integer or String. */
	static byte[] chain(Object... tv) {
		ByteBuffer b = ByteBuffer.allocate(1024);
		for (int i = 0; i < tv.length; i += 2) {
			Object v = tv[i + 1];
			byte[] bytes = v instanceof byte[] ? (byte[]) v
					: v instanceof Integer ? ByteBuffer.allocate(4).putInt((Integer) v).array()
							: v.toString().getBytes(StandardCharsets.ISO_8859_1);
			b.putShort((short) (int) (Integer) tv[i]).putShort((short) bytes.length).put(bytes);
		}
		byte[] out = new byte[b.position()];
		System.arraycopy(b.array(), 0, out, 0, out.length);
		return out;
	}

	private void reply(Device d, InetAddress to, int port, byte[] data) {
		DatagramSocket s;
		synchronized (this) {
			s = sockets.get(d);
		}
		try {
			if (s != null)
				s.send(new DatagramPacket(data, data.length, to, port));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** A command reply: [model][version][reply type][MAC] and any further TLVs. */
	private void answer(Device d, InetAddress to, int port, int type, Object value, Object... more) {
		Object[] tv = new Object[8 + more.length];
		Object[] head = { 1002, d.model, 1034, d.firmware, type, value, 1003, d.mac };
		System.arraycopy(head, 0, tv, 0, 8);
		System.arraycopy(more, 0, tv, 8, more.length);
		reply(d, to, port, chain(tv));
	}

	private static byte[] ip4(String ip) throws IOException {
		return InetAddress.getByName(ip).getAddress();
	}

	/**
	 * One request: to the device whose address it was sent to, else (broadcast, multicast) to the
	 * device whose MAC it names, or to every device for a discovery.
	 */
	void handle(Device to, List<Object[]> chain, InetAddress from, int port) throws IOException {
		if (chain.isEmpty())
			return;
		int cmd = (Integer) chain.get(0)[0];
		if (cmd == 1007) {
			List<Device> all;
			synchronized (this) {
				all = to == null ? new ArrayList<Device>(devices) : Collections.singletonList(to);
			}
			for (Device d : all) {
				reply(d, from, port, chain(1002, d.model, 1003, d.mac, 1004, ip4(d.ip), 1005, ip4(d.mask),
						1006, ip4(gateway(d.ip)), 1034, d.firmware, 1010, 0, 1222, d.auth == 2 ? 2 : 0));
			}
			return;
		}
		byte[] mac = value(chain, 1003, 1);
		Device d = to;
		if (d == null) {
			if (mac == null)
				return;
			for (Device x : devices)
				if (java.util.Arrays.equals(x.mac, mac))
					d = x;
			if (d == null)
				return;
		} else if (mac != null && !java.util.Arrays.equals(d.mac, mac)) {
			return;
		}
		switch (cmd) {
		case 1011: { // change IP
			String newIp = InetAddress.getByAddress(value(chain, 1004, 1)).getHostAddress();
			String newMask = InetAddress.getByAddress(value(chain, 1005, 1)).getHostAddress();
			changeIp(d, newIp, newMask);
			answer(d, from, port, 1012, 1, 1004, ip4(d.ip), 1005, ip4(d.mask), 1006, ip4(gateway(d.ip)));
			break;
		}
		case 1044: // reboot, after a firmware upgrade when it carries 1031
			if (!authorized(d, chain)) {
				System.out.println("[" + d.ip + "] reboot refused: locked");
				answer(d, from, port, 1046, 1);
				break;
			}
			answer(d, from, port, 1042, 1);
			reboot(d, value(chain, 1031, 1) != null);
			break;
		case 1222: { // unlock with user name and password
			byte[] pw = value(chain, 1222, 1), user = value(chain, 1225, 1);
			boolean ok = d.auth != 2 || (user != null && pw != null && d.user.equals(decode(user))
					&& d.password.equals(decode(pw)));
			if (ok)
				d.locked = false;
			System.out.println("[" + d.ip + "] unlock " + (ok ? "accepted" : "refused"));
			answer(d, from, port, ok ? 1223 : 1224, 1);
			break;
		}
		case 1091: // LED signal
			d.ledSignal = System.currentTimeMillis();
			System.out.println("[" + d.ip + "] LED signal");
			break;
		case 1092:
			d.ledSignal = 0;
			break;
		case 1043: // clear the files of an earlier upload
			for (String f : new String[] { "home/firmware.bin", "home/bootloader.bin", "home/Quagga.conf",
					"fw.upload", "bl.upload", "cfg.upload" })
				new File(d.root, f).delete();
			break;
		case 1031: { // firmware uploaded: the image's first line is its version
			String version = firstLine(new File(d.root, "home/firmware.bin"));
			if (version != null)
				d.pendingFirmware = version;
			System.out.println("[" + d.ip + "] firmware " + (version == null ? "missing" : version + " staged"));
			answer(d, from, port, version == null ? 1033 : 1032, 1);
			break;
		}
		case 1035: { // bootloader uploaded
			String version = firstLine(new File(d.root, "home/bootloader.bin"));
			if (version != null)
				d.bootloader = version;
			System.out.println("[" + d.ip + "] bootloader " + (version == null ? "missing" : version));
			answer(d, from, port, version == null ? 1037 : 1036, 1);
			break;
		}
		case 1028: // prepare a backup file
			Files.copy(d.configFile().toPath(), new File(d.root, "router.cfg").toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			answer(d, from, port, 1029, 1);
			break;
		case 1021: // backup read
			reply(d, from, port, chain(1002, d.model, 1034, d.firmware, 1022, "backup OK", 1004, ip4(d.ip)));
			break;
		case 1024: { // restore: the uploaded file becomes the configuration
			File up = new File(d.root, "home/Quagga.conf");
			boolean ok = up.isFile() && up.length() > 0;
			if (ok) {
				Files.copy(up.toPath(), d.configFile().toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				System.out.println("[" + d.ip + "] configuration restored, host name " + d.getHostname());
			}
			answer(d, from, port, ok ? 1025 : 1026, 1);
			break;
		}
		case 1045: // factory default (multicast/broadcast, with the password)
		case 1027: // load default
			if (cmd == 1027 || authorized(d, chain)) {
				d.factoryDefault();
				System.out.println("[" + d.ip + "] default configuration loaded");
			}
			break;
		default:
			break;
		}
	}

	/** A locked device takes a command only with its user name and password. */
	private static boolean authorized(Device d, List<Object[]> chain) {
		if (d.auth != 2 || !d.locked)
			return true;
		byte[] pw = value(chain, 1222, 1), user = value(chain, 1225, 1);
		return pw != null && user != null && d.user.equals(decode(user)) && d.password.equals(decode(pw));
	}

	private static String decode(byte[] b64) {
		try {
			return new String(Base64.getDecoder().decode(new String(b64, StandardCharsets.ISO_8859_1).trim()),
					StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private static String firstLine(File f) throws IOException {
		if (!f.isFile() || f.length() == 0)
			return null;
		String line = Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1).get(0).trim();
		return line.length() > 32 ? line.substring(0, 32) : line;
	}

	private static String gateway(String ip) {
		return ip.substring(0, ip.lastIndexOf('.') + 1) + "254";
	}

	/** The device moves to a new address: its SNMP agent, UDP socket and TFTP server follow. */
	public void changeIp(Device d, String ip, String mask) throws IOException {
		close(d);
		System.out.println("[" + d.ip + "] address changed to " + ip + " mask " + mask);
		d.ip = ip;
		d.mask = mask;
		d.writeConfig();
		open(d);
	}

	private void reboot(Device d, boolean applyFirmware) {
		d.reboots++;
		d.bootTime = System.currentTimeMillis();
		d.ledSignal = 0;
		d.locked = d.auth == 2;
		if (applyFirmware && d.pendingFirmware != null) {
			d.firmware = d.pendingFirmware;
			d.pendingFirmware = null;
		}
		System.out.println("[" + d.ip + "] rebooted, firmware " + d.firmware);
	}
}
