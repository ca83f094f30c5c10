/*
 * Drives the running service over UDP with TlvClient sessions, each test from its own loopback
 * address, since the service ties a login to the client address. The service is started once in
 * the class set-up. Each test then sends numbered messages, waits with a timeout for the expected
 * reply and checks the database through TestEnv.query. Some tests reach the live NMSService
 * through master() and run its tasks directly on the test thread instead of waiting for their
 * schedule.
 */
package com.norrorio.nms.daemon;

import static com.norrorio.nms.it.TestEnv.DEVICE1;
import static com.norrorio.nms.it.TestEnv.DEVICE2;
import static com.norrorio.nms.it.TestEnv.query;
import static com.norrorio.nms.it.TestEnv.waitFor;
import static com.norrorio.nms.it.TlvClient.number;
import static com.norrorio.nms.it.TlvClient.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrorio.nms.it.TestEnv;
import com.norrorio.nms.it.TlvClient;
import com.norrorio.nms.viewmaster.TLV2.TLVChain2;

import java.lang.reflect.Field;
import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The service as its clients use it over UDP: start, sessions, ICMP polling, the IP-range scan,
 * maintenance and preference reload.
 */
public class ServiceTest {

	/**
	 * Count of 'NetMaster Started' events taken right after start-up, before any test can add
	 * events; the first test expects exactly 1.
	 */
	private static Object startedEvents;

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.startService();
		startedEvents = query("select count(*) from VIEWMASTEREVENTTABLE where EVENT_MESSAGE = 'NetMaster Started'")
				.get(0)[0];
	}

	@Test
	public void startCreatesSchemaAndReportsStarted() throws Exception {
		// Counts the tables in the NMSRW schema to show that start-up created the schema.
		assertTrue(query("select count(*) from sys.systables t, sys.sysschemas s "
				+ "where t.schemaid = s.schemaid and s.schemaname = 'NMSRW'").get(0)[0].toString().compareTo("31") >= 0);
		assertEquals(1, startedEvents);
	}

	@Test
	public void monitorSessionKeepsAliveAndLogsOut() throws Exception {
		try (TlvClient client = new TlvClient("127.0.0.1")) {
			client.loginAccepted("admin");
			client.send(2085, 0);
			assertNotNull(client.expect(2086, 3000));
			client.send(2071, 0);
			// Gives the service time to handle the logout before the same address logs in again.
			Thread.sleep(300);
			// logged out: the same address logs in anew instead of "already registered"
			client.loginAccepted("admin");
		}
	}

	@Test
	public void wrongPasswordAndEditWithoutMonitorAreRefused() throws Exception {
		try (TlvClient client = new TlvClient("127.0.0.6")) {
			// A refused login is answered with 2074, and an edit request (2076) with 2081, both
			// here and after the bare registration below.
			client.login("wrong-password");
			assertNotNull(client.expect(2074, 3000));
			client.send(2076, "admin");
			assertNotNull(client.expect(2081, 3000));
			// a registration (2000) without a login neither registers nor opens editing
			client.send(2000, 0);
			client.send(2076, "admin");
			assertNotNull(client.expect(2081, 3000));
			// A zero wait only checks that no 2001 reply has arrived by now.
			assertNull(client.expect(2001, 0));
		}
	}

	@Test
	public void scanAddsAnsweringAddressesAndPingsThem() throws Exception {
		TestEnv.devices();
		try (TlvClient client = new TlvClient("127.0.0.7")) {
			client.loginAccepted("admin");
			// One scan request lists both test devices; each must be reported added (2011), the
			// scan must report completion (2135), and both rows must then be in the device table.
			client.send(2134, 0, 2007, DEVICE1, 2007, DEVICE2);
			assertNotNull(client.expect(2011, 1, DEVICE1, 10000));
			assertNotNull(client.expect(2011, 1, DEVICE2, 10000));
			assertNotNull(client.expect(2135, 10000));
			assertEquals(2, query("select count(*) from VIEWMASTERDEVICETABLE where DEVICE_IP in (?, ?)", DEVICE1,
					DEVICE2).get(0)[0]);
			// the first ICMP poll, 5 s after the device was added, reports it reachable
			TLVChain2 reach = client.expect(2022, 0, DEVICE1, 15000);
			assertNotNull(reach);
			// Field 1 of the reachability message is 1 here, and 2 for the silent address in the
			// next test.
			assertEquals(1, number(reach, 1));
			// The ICMP event is written asynchronously, so the count is polled for up to 3 s.
			assertTrue(waitFor(3000, () -> query("select count(*) from VIEWMASTEREVENTTABLE where EVENT_SOURCE = ? "
					+ "and EVENT_COMP = 'Protocol: ICMP'", DEVICE1).get(0)[0].equals(1)));
		}
	}

	@Test
	public void unreachableDeviceIsReportedDown() throws Exception {
		try (TlvClient client = new TlvClient("127.0.0.8")) {
			client.loginAccepted("admin");
			// an address on the test network that nothing answers
			client.send(2011, 0, 2013, "10.99.0.77");
			TLVChain2 reach = client.expect(2022, 0, "10.99.0.77", 20000);
			assertNotNull(reach);
			assertEquals(2, number(reach, 1));
		}
	}

	@Test
	public void maintenanceTrimsOldEventsAndHistory() throws Exception {
		// A history row stamped two hours in the past, which the task must delete.
		query("insert into INTERFACETABLEHISTORY (DEVICE_IP, IFINDEX, UPDATE_TIME) values ('10.99.0.99', 1, ?)",
				new Timestamp(System.currentTimeMillis() - 2 * 3600 * 1000L));
		query("insert into VIEWMASTEREVENTTABLE (EVENT_SOURCE, EVENT_MESSAGE) values ('old', 'old event')");
		// Restarting the identity moves the next EVENT_INDEX to 20001, far above the 'old' row's
		// index, so the task must drop the older row and keep the newer one.
		query("alter table VIEWMASTEREVENTTABLE alter column EVENT_INDEX restart with 20001");
		query("insert into VIEWMASTEREVENTTABLE (EVENT_SOURCE, EVENT_MESSAGE) values ('new', 'new event')");

		// Runs the maintenance pass synchronously on the live service, so the checks below need no
		// wait.
		new MaintainDbTask(master()).run();

		assertEquals(0, query("select count(*) from VIEWMASTEREVENTTABLE where EVENT_SOURCE = 'old'").get(0)[0]);
		assertEquals(1, query("select count(*) from VIEWMASTEREVENTTABLE where EVENT_SOURCE = 'new'").get(0)[0]);
		assertEquals(0, query("select count(*) from INTERFACETABLEHISTORY where DEVICE_IP = '10.99.0.99'").get(0)[0]);
	}

	@Test
	public void activeVlanChangeReachesClients() throws Exception {
		try (TlvClient client = new TlvClient("127.0.0.9")) {
			client.loginAccepted("admin");
			NMSService master = master();
			query("insert into SNMPDEVICETABLE (DEVICE_IP) values ('10.99.0.98')");
			// A VLAN with status 1 on a device known to SNMPDEVICETABLE; the task must pick it up
			// and send 2162 to the logged-in client.
			query("insert into VLANTABLE (DEVICE_IP, VLAN_ID, VLAN_STATUS) values ('10.99.0.98', 77, 1)");
			new MaintainVlansActiveTask(master).run();
			assertNotNull(client.expect(2162, 3000));
			// vlansActive is a character string indexed by VLAN ID, so position 77 turns to '1'.
			assertEquals('1', master.vlansActive.charAt(77));
		}
	}

	@Test
	public void preferenceReloadTakesNewPassword() throws Exception {
		try (TlvClient client = new TlvClient("127.0.0.10"); TlvClient other = new TlvClient("127.0.0.11")) {
			query("update PREF_REMOTE_ACCESS_TABLE set MONITOR_CLIENT_PASSWORD = 'secret1'");
			// 2060 makes the service reload its preferences; it is sent without logging in, and
			// the reload is polled for because it happens asynchronously.
			client.send(2060, 0);
			assertTrue(waitFor(3000, () -> "secret1".equals(master().systemPreferences.monitorClientPassword)));
			// The old password no longer works, so the second client gets the refusal 2074.
			other.login("admin");
			assertNotNull(other.expect(2074, 3000));
			client.loginAccepted("secret1");
			// Puts back the 'admin' password that every other test logs in with.
			query("update PREF_REMOTE_ACCESS_TABLE set MONITOR_CLIENT_PASSWORD = 'admin'");
			client.send(2060, 0);
			assertTrue(waitFor(3000, () -> "admin".equals(master().systemPreferences.monitorClientPassword)));
		}
	}

	/**
	 * Reads the private master field of TaskPool from the static devicePool by reflection, giving
	 * the tests the live NMSService instance.
	 */
	static NMSService master() throws Exception {
		Field f = TaskPool.class.getDeclaredField("master");
		f.setAccessible(true);
		return (NMSService) f.get(NMSService.devicePool);
	}
}
