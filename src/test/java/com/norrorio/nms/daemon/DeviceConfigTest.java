package com.norrorio.nms.daemon;

import static com.norrorio.nms.it.TestEnv.DEVICE1;
import static com.norrorio.nms.it.TestEnv.DEVICE2;
import static com.norrorio.nms.it.TestEnv.query;
import static com.norrorio.nms.it.TestEnv.waitFor;
import static com.norrorio.nms.it.TlvClient.string;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrorio.nms.it.TestEnv;
import com.norrorio.nms.it.TlvClient;
import com.norrorio.nms.viewmaster.TLV2.TLVChain2;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.smi.OID;

import standin.Device;

/**
 * Configuration backup and restore over TFTP, save to flash and ERPS ring set-up over SNMP SET,
 * and the polled ERPS state and MAC change that follow from them.
 */
public class DeviceConfigTest {

	private static TlvClient client;
	private static Device d1, d2;

	/**
	 * The tests need both devices polled over SNMP first, so setup waits up to 20 s for two rows
	 * with SNMP_STATUS 1.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestEnv.startService();
		d1 = TestEnv.devices().devices.get(0);
		d2 = TestEnv.devices().devices.get(1);
		client = new TlvClient("127.0.0.1");
		client.loginAccepted("admin");
		TestEnv.addDevices(client);
		assertTrue(waitFor(20000,
				() -> query("select count(*) from VIEWMASTERDEVICETABLE where CAST(SNMP_STATUS as int) = 1").get(0)[0].equals(2)));
	}

	@AfterClass
	public static void stop() {
		client.close();
	}

	/**
	 * This throws IndexOutOfBoundsException when no row has this address.
	 */
	private static int index(String ip) throws Exception {
		return (Integer) query("select DEVICE_INDEX from VIEWMASTERDEVICETABLE where DEVICE_IP = ?", ip).get(0)[0];
	}

	@Test
	public void backupStoresConfigurationAndRestoreWritesItBack() throws Exception {
		// The file is read before the backup, so the stored CFG and the file after the restore can
		// both be checked against it.
		byte[] original = Files.readAllBytes(d1.configFile().toPath());
		client.send(2151, index(DEVICE1));
		assertTrue(waitFor(10000, () -> query("select count(*) from DEVICECFGTABLE where DEVICE_IP = ? and BACKUPED = '1'",
				DEVICE1).get(0)[0].equals(1)));
		assertArrayEquals(original, (byte[]) query("select CFG from DEVICECFGTABLE where DEVICE_IP = ?", DEVICE1).get(0)[0]);

		// The hostname is changed on the device between backup and restore, so the restore has to
		// overwrite it. "DS410-1" is the hostname in the backed-up file.
		d1.setHostname("changed-on-device");
		client.send(2156, DEVICE1);
		assertTrue(waitFor(10000, () -> query("select count(*) from VIEWMASTEREVENTTABLE where EVENT_SOURCE = ? "
				+ "and EVENT_MESSAGE = 'Configuration restore finished.'", DEVICE1).get(0)[0].equals(1)));
		assertArrayEquals(original, Files.readAllBytes(d1.configFile().toPath()));
		assertEquals("DS410-1", d1.getHostname());
	}

	@Test
	public void restoreWithoutBackupIsReported() throws Exception {
		// A restore with no backed-up configuration ends in an error event instead of a write.
		client.send(2156, DEVICE2);
		assertTrue(waitFor(10000, () -> query("select count(*) from VIEWMASTEREVENTTABLE where EVENT_SOURCE = ? "
				+ "and EVENT_MESSAGE = 'Error: No backuped configuration file!'", DEVICE2).get(0)[0].equals(1)));
	}

	@Test
	public void saveToFlashSetsTheDevicesSaveObject() throws Exception {
		// ERPSSETUPTABLE is shared between tests, so it is emptied and refilled to make DEVICE1
		// the only target.
		query("delete from ERPSSETUPTABLE");
		query("insert into ERPSSETUPTABLE (DEVICE_IP, SETUP_RESULT) values (?, 0)", DEVICE1);
		String oid = "1.3.6.1.4.1.47114.1.1.9";
		client.send(2019, oid, 2013, oid);
		assertTrue(waitFor(15000, () -> d1.vendorValues.containsKey(new OID(oid + ".0"))));
		assertEquals(1, d1.vendorValues.get(new OID(oid + ".0")).toInt());
	}

	@Test
	public void erpsSetupCreatesAndEnablesTheRingThenPollSeesIt() throws Exception {
		// Both devices are targets here, and the ring is checked on each of them.
		query("delete from ERPSSETUPTABLE");
		query("insert into ERPSSETUPTABLE (DEVICE_IP, SETUP_RESULT) values (?, 0)", DEVICE1);
		query("insert into ERPSSETUPTABLE (DEVICE_IP, SETUP_RESULT) values (?, 0)", DEVICE2);
		// Ring 3, control channel 10 and ports 1 and 2 come from these values, as the checks below
		// show.
		client.send(2018, "2", 2013, "3", 2013, "2", 2013, "10", 2013, "1", 2013, "2");
		TLVChain2 ack = client.expect(2044, 60000);
		assertNotNull(ack);
		assertEquals("2", string(ack, 0));
		// ring 3 enabled on both, with the given control channel and ports
		for (Device d : new Device[] { d1, d2 }) {
			// In the ring array, index 1 holds the enabled flag, index 4 the control channel, and
			// indexes 8 and 9 the ports.
			int[] ring = d.rings.get(3);
			assertEquals(1, ring[1]);
			assertEquals(10, ring[4]);
			assertEquals(1, ring[8]);
			assertEquals(2, ring[9]);
		}
		// SETUP_RESULT is a bit set, 2 | 8 = 10.
		assertEquals(2 | 8, query("select SETUP_RESULT from ERPSSETUPTABLE where DEVICE_IP = ?", DEVICE2).get(0)[0]);

		// A poll of DEVICE1 is what fills ERPSSTATUSTABLE for ring 3.
		client.send(2017, 0, 2013, DEVICE1);
		assertNotNull(client.expect(2049, 0, DEVICE1, 10000));
		Object[] status = query("select RING_STATE, RING_NODE_ROLE, RING_CONTROL_CHANNEL from ERPSSTATUSTABLE "
				+ "where DEVICE_IP = ? and RING_ID = 3", DEVICE1).get(0);
		assertEquals("1", status[0].toString());
		assertEquals("1", status[1].toString());
		assertEquals("10", status[2].toString());
	}

	@Test
	public void macChangeOnBackedUpDeviceSchedulesRestore() throws Exception {
		// DEVICE2 gets a backed-up row whose SIZE, 3, matches its 3 bytes, so the MAC change falls
		// on a backed-up device.
		query("insert into DEVICECFGTABLE (DEVICE_IP, BACKUPED, SIZE, CFG) values (?, '1', 3, X'414243')", DEVICE2);
		// Only the last MAC byte is changed. The finally block puts it back because d2 is shared
		// with the other tests.
		byte old = d2.mac[5];
		d2.mac[5] = 0x22;
		try {
			client.send(2017, 0, 2013, DEVICE2);
			assertTrue(waitFor(10000, () -> query("select count(*) from VIEWMASTEREVENTTABLE where EVENT_SOURCE = ? "
					+ "and EVENT_MESSAGE = 'MAC address changed'", DEVICE2).get(0)[0].equals(1)));
			assertEquals(d2.macString(), query("select DEVICE_MAC from VIEWMASTERDEVICETABLE where DEVICE_IP = ?", DEVICE2)
					.get(0)[0]);
		} finally {
			d2.mac[5] = old;
		}
	}
}
