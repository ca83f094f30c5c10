package com.norrorio.nms.daemon;

import static com.norrorio.nms.it.TestEnv.DEVICE1;
import static com.norrorio.nms.it.TestEnv.DEVICE2;
import static com.norrorio.nms.it.TestEnv.query;
import static com.norrorio.nms.it.TestEnv.waitFor;
import static com.norrorio.nms.it.TlvClient.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrorio.nms.it.TestEnv;
import com.norrorio.nms.it.TlvClient;
import com.norrorio.nms.viewmaster.TLV2.TLVChain2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.Device;

/**
 * The ViewMaster jobs of the service: fast scan and firmware-version refresh, change IP, reboot,
 * unlock/lock and LED. The fast scan needs a display (DiscoveryFrame).
 */
public class DeviceCommandsTest {

	private static TlvClient client;
	private static Device d1, d2;

	/**
	 * The fast scan runs once for the whole class, and every test relies on both devices being in
	 * VIEWMASTERDEVICETABLE. Setup only ends after each device has been reported and the closing
	 * message has arrived.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestEnv.startService();
		d1 = TestEnv.devices().devices.get(0);
		d2 = TestEnv.devices().devices.get(1);
		client = new TlvClient("127.0.0.1");
		client.loginAccepted("admin");
		// fast scan over every interface of the service
		client.send(2131, "all");
		assertNotNull(client.expect(2011, 1, DEVICE1, 15000));
		assertNotNull(client.expect(2011, 1, DEVICE2, 15000));
		assertNotNull(client.expect(2132, 15000));
	}

	@AfterClass
	public static void stop() {
		client.close();
	}

	@Test
	public void fastScanStoresModelMacAndFirmware() throws Exception {
		Object[] row = query("select DEVICE_MODEL, DEVICE_MAC, FIRMWARE_VER, AUTH_STATUS from VIEWMASTERDEVICETABLE "
				+ "where DEVICE_IP = ?", DEVICE2).get(0);
		assertEquals("RS428", row[0]);
		assertEquals(d2.macString(), row[1]);
		assertEquals("1.0.0", row[2]);
		assertEquals("2", row[3]);
	}

	@Test
	public void firmwareRefreshReadsNewVersion() throws Exception {
		query("insert into FWUPDATEVERTABLE (DEVICE_MAC, FIRMWARE_VER) values (?, '')", d1.macString());
		d1.firmware = "2.1.0";
		client.send(1246, 1);
		assertNotNull(client.expect(2045, 15000));
		assertEquals("2.1.0", query("select FIRMWARE_VER from VIEWMASTERDEVICETABLE where DEVICE_IP = ?", DEVICE1)
				.get(0)[0]);
	}

	@Test
	public void changeIpMovesTheDevice() throws Exception {
		// The arguments are the MAC, then the new address, the mask and the current address.
		client.send(2008, d1.macString(), 2013, "127.0.0.12", 2013, "255.0.0.0", 2013, DEVICE1);
		TLVChain2 ack = client.expect(2101, 15000);
		assertNotNull(ack);
		assertEquals("127.0.0.12", string(ack, 2));
		assertEquals("127.0.0.12", d1.ip);
		// The database row is updated after the acknowledgement, so it is polled rather than read
		// once.
		assertTrue(waitFor(3000, () -> query("select count(*) from VIEWMASTERDEVICETABLE where DEVICE_IP = '127.0.0.12'")
				.get(0)[0].equals(1)));
		// This moves d1 back with the addresses swapped, because the devices are static and the
		// other tests expect d1 at DEVICE1.
		client.send(2008, d1.macString(), 2013, DEVICE1, 2013, "255.0.0.0", 2013, "127.0.0.12");
		assertNotNull(client.expect(2101, 15000));
		assertEquals(DEVICE1, d1.ip);
	}

	@Test
	public void rebootReachesDevice() throws Exception {
		// The count is compared with its value before the command, so the check holds whatever ran
		// earlier.
		int reboots = d1.reboots;
		client.send(2009, d1.macString(), 2013, DEVICE1);
		assertNotNull(client.expect(2102, 5000));
		assertTrue(waitFor(5000, () -> d1.reboots == reboots + 1));
	}

	@Test
	public void unlockWithPasswordThenLockAgain() throws Exception {
		// A wrong password must be refused with "-1" and leave the device locked. Only then is the
		// right one tried.
		client.send(2090, d2.macString(), 2090, DEVICE2, 2090, "admin", 2090, "wrong");
		TLVChain2 refused = client.expect(2092, 2, "-1", 10000);
		assertNotNull(refused);
		assertTrue(d2.locked);

		client.send(2090, d2.macString(), 2090, DEVICE2, 2090, "admin", 2090, "admin");
		assertNotNull(client.expect(2092, 2, "2", 10000));
		assertFalse(d2.locked);
		assertEquals("2", query("select AUTH_STRING from VIEWMASTERDEVICETABLE where DEVICE_IP = ?", DEVICE2).get(0)[0]);

		client.send(2091, d2.macString());
		assertNotNull(client.expect(2092, 2, "1", 5000));
		assertEquals("1", query("select AUTH_STRING from VIEWMASTERDEVICETABLE where DEVICE_IP = ?", DEVICE2).get(0)[0]);
	}

	@Test
	public void ledSignalBlinksUntilSwitchedOff() throws Exception {
		// This is taken before the command, so any signal stamped at or after it comes from this
		// request.
		long before = System.currentTimeMillis();
		client.send(2010, 1, 2013, 1, 2013, DEVICE2);
		assertTrue(waitFor(5000, () -> d2.ledSignal >= before));
		client.send(2010, 0, 2013, 1, 2013, DEVICE2);
		// The first pause lets a blink already under way land. The second shows that no new one
		// follows.
		Thread.sleep(2500);
		long last = d2.ledSignal;
		Thread.sleep(3000);
		assertEquals(last, d2.ledSignal);
	}
}
