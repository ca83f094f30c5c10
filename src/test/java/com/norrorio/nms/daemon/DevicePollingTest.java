package com.norrorio.nms.daemon;

import static com.norrorio.nms.it.TestEnv.DEVICE1;
import static com.norrorio.nms.it.TestEnv.DEVICE2;
import static com.norrorio.nms.it.TestEnv.query;
import static com.norrorio.nms.it.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrorio.nms.it.TestEnv;
import com.norrorio.nms.it.TlvClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.Device;

/**
 * SNMP polling of the stand-in switches and the RSTP scan.
 */
public class DevicePollingTest {

	private static TlvClient client;

	/**
	 * The tests need both devices polled over SNMP, so setup waits up to 20 s for two rows with
	 * SNMP_STATUS 1.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestEnv.startService();
		client = new TlvClient("127.0.0.1");
		client.loginAccepted("admin");
		TestEnv.addDevices(client);
		assertTrue("SNMP polled", waitFor(20000,
				() -> query("select count(*) from VIEWMASTERDEVICETABLE where CAST(SNMP_STATUS as int) = 1").get(0)[0].equals(2)));
	}

	@AfterClass
	public static void stop() {
		client.close();
	}

	@Test
	public void pollStoresSystemInterfacesLldpStpAndVlans() throws Exception {
		Device d1 = TestEnv.devices().devices.get(0);
		assertEquals(d1.getHostname(), query("select SYS_NAME from SNMPDEVICETABLE where DEVICE_IP = ?", DEVICE1).get(0)[0]);
		assertEquals(d1.macString(), query("select CHASSIS_ID from SNMPDEVICETABLE where DEVICE_IP = ?", DEVICE1).get(0)[0]);
		// There is one row per port, both here and in VLANPVIDTABLE.
		assertEquals(Device.PORTS, query("select count(*) from INTERFACETABLE where DEVICE_IP = ?", DEVICE2).get(0)[0]);
		// device 1 port 1 sees device 2 port 2
		Object[] rem = query("select CHASSIS_ID, PORT_ID from LLDPREMPORTTABLE where DEVICE_IP = ? and LOCAL_PORT_NUM = 1",
				DEVICE1).get(0);
		assertEquals(TestEnv.devices().devices.get(1).macString(), rem[0]);
		assertEquals("2", rem[1]);
		assertEquals(5, query("select STP_PORT_STATE from STPPORTTABLE where DEVICE_IP = ? and STP_PORT = 1", DEVICE1)
				.get(0)[0]);
		// The literal is a long, so the column value must be a Long to match. An int would be
		// boxed as an Integer and never equal it.
		assertEquals(255L, query("select VLAN_EGRESS_PORTS from VLANTABLE where DEVICE_IP = ? and VLAN_ID = 1", DEVICE2)
				.get(0)[0]);
		assertEquals(Device.PORTS, query("select count(*) from VLANPVIDTABLE where DEVICE_IP = ?", DEVICE2).get(0)[0]);
	}

	@Test
	public void linkTakenDownOnDeviceReachesClient() throws Exception {
		Device d1 = TestEnv.devices().devices.get(0);
		// Setting admin status 2 on port 1 takes the link down. The finally block restores it
		// before the next poll, so later tests still see the link.
		d1.adminStatus[1] = 2;
		try {
			client.send(2017, 0, 2013, DEVICE1);
			assertNotNull(client.expect(2032, 1, DEVICE1, 10000));
			// With the port down, its LLDP neighbour row is gone.
			assertEquals(0, query("select count(*) from LLDPREMPORTTABLE where DEVICE_IP = ? and LOCAL_PORT_NUM = 1",
					DEVICE1).get(0)[0]);
		} finally {
			d1.adminStatus[1] = 1;
		}
		// A second poll with the port back up must be reported to the client too.
		client.send(2017, 0, 2013, DEVICE1);
		assertNotNull(client.expect(2031, 1, DEVICE1, 10000));
	}

	@Test
	public void rstpScanFillsStpTable() throws Exception {
		client.send(2111, 0);
		assertNotNull(client.expect(2112, 20000));
		// device 2 reaches the root bridge, device 1, through its port 2
		Object[] row = query("select STP_DESIGNATED_ROOT, STP_ROOT_PORT from STPTABLE where DEVICE_IP = ?", DEVICE2).get(0);
		// Only the last three octets of the root bridge ID are compared, in lower case.
		assertTrue(row[0].toString().toLowerCase().endsWith("4e:4d:01"));
		assertEquals(2, row[1]);
	}
}
