package com.norrorio.nms.daemon;

import static com.norrorio.nms.it.TestEnv.query;
import static com.norrorio.nms.it.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrorio.nms.it.TestEnv;
import com.norrorio.nms.it.TlvClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The trap daemon and the event actions: pop-up to the clients and e-mail.
 */
public class TrapEventTest {

	private static TlvClient client;

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.startService();
		client = new TlvClient("127.0.0.1");
		client.loginAccepted("admin");
	}

	@AfterClass
	public static void stop() {
		client.close();
	}

	/**
	 * This runs snmptrap from the PATH and fails the test on any nonzero exit code.
	 */
	static void trap(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = "snmptrap";
		System.arraycopy(args, 0, command, 1, args.length);
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	@Test
	public void trapDaemonStoresTrapsWhileRunning() throws Exception {
		// The trap daemon is started, and the v1 trap must be stored and give an event of type 3.
		client.send(2052, 0);
		assertNotNull(client.expect(2055, 5000));
		trap("-v", "1", "-c", "public", "127.0.0.1:162", "1.3.6.1.4.1.47114.1.1", "127.0.0.2", "6", "3", "",
				"1.3.6.1.4.1.47114.1.1.0.3.0", "s", "Port 3 link down.");
		assertNotNull(client.expect(2051, 5000));
		// This holds only if SNMPTRAPTABLE was empty before this test.
		assertEquals(1, query("select count(*) from SNMPTRAPTABLE").get(0)[0]);
		assertTrue(waitFor(3000, () -> query("select count(*) from VIEWMASTEREVENTTABLE where EVENT_TYPE = '3' "
				+ "and EVENT_MESSAGE like '%Port 3 link down%'").get(0)[0].equals(1)));

		// Once the daemon is stopped, a further trap must not be stored. The pause gives a stray
		// store time to show up, and the count stays 1.
		client.send(2053, 0);
		assertNotNull(client.expect(2056, 5000));
		trap("-v", "2c", "-c", "public", "127.0.0.1:162", "", "1.3.6.1.6.3.1.1.5.3");
		Thread.sleep(1000);
		assertEquals(1, query("select count(*) from SNMPTRAPTABLE").get(0)[0]);
	}

	@Test
	public void alarmRunsPopupAndMailActions() throws Exception {
		File mails = new File(TestEnv.HOME, "mails");
		mails.mkdirs();
		// A python3 SMTP sink listens on port 25 and writes each mail into the mails directory.
		Process sink = new ProcessBuilder("/usr/bin/python3", new File("src/test/resources/smtp_sink.py").getAbsolutePath(),
				"25", mails.getAbsolutePath()).redirectErrorStream(true).start();
		try {
			// This blocks until the sink has printed its first six bytes, so the mail is not sent
			// before it listens.
			assertTrue(new String(sink.getInputStream().readNBytes(6), StandardCharsets.UTF_8).startsWith("ready"));
			// Mail goes to the local sink without authentication.
			query("update PREF_SMTP_CONFIGURATION_TABLE set SMTP_SERVER = '127.0.0.1', SMTP_MAIL_ACCOUNT = 'nms@example.test', "
					+ "SMTP_AUTHENTICATION = '0'");
			query("insert into PREF_EVENT_ACTION_TABLE (EVENT_ACTION_NAME, EVENT_ACTION_TYPE, EVENT_ACTION_PARAMETER1) "
					+ "values ('popup', '0', ''), ('mail', '1', 'admin@example.test')");
			// The "on error" alarm runs both the popup and the mail action.
			query("insert into PREF_EVENT_ALARM_TABLE (EVENT_ALARM_NAME, EVENT_ALARM_ACTIVE, EVENT_ALARM_FILTER_TYPE, "
					+ "EVENT_ALARM_FILTER_SOURCE, EVENT_ALARM_ACTIONS1, EVENT_ALARM_ACTIONS2) "
					+ "values ('on error', '1', '3', '*', 'popup,mail', '')");
			// The preferences are reloaded so the new actions and alarm take effect. The pause
			// lets the reload finish before the event.
			client.send(2060, 0);
			Thread.sleep(1000);
			// an error event: a device that does not answer
			client.send(2011, 0, 2013, "10.99.0.78");
			assertNotNull(client.expect(2121, 20000));
			// mail1.eml is the first file the sink writes.
			assertTrue(waitFor(5000, () -> new File(mails, "mail1.eml").isFile()));
			String mail = new String(Files.readAllBytes(new File(mails, "mail1.eml").toPath()), StandardCharsets.UTF_8);
			assertTrue(mail.contains("To: admin@example.test"));
			assertTrue(mail.contains("10.99.0.78"));
		} finally {
			// The sink is destroyed in the finally block so it never outlives the test.
			sink.destroy();
		}
	}
}
