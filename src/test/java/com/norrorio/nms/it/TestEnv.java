package com.norrorio.nms.it;

import com.norrorio.nms.Common;
import com.norrorio.nms.daemon.NMSService;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInDevices;

/**
 * Starts the service once per test JVM (surefire forks one JVM per test class) with its own
 * database folder, and the stand-in devices; reads the database the way a user checks it.
 */
public final class TestEnv {

	public static final String DEVICE1 = "127.0.0.2";
	public static final String DEVICE2 = "127.0.0.3";

	/**
	 * Named by the start time, so each JVM gets a fresh folder, and so a fresh database, under
	 * target/it.
	 */
	public static final File HOME = new File("target/it/" + System.currentTimeMillis());
	private static boolean serviceStarted;
	private static StandInDevices devices;

	/**
	 * Starts the service at most once per JVM. If main throws, the flag stays false and the next
	 * call tries again.
	 */
	public static synchronized void startService() throws Exception {
		if (serviceStarted)
			return;
		HOME.mkdirs();
		// Derby reads derby.system.home when it boots, so it is set before main.
		System.setProperty("derby.system.home", HOME.getAbsolutePath());
		NMSService.main(new String[0]);
		serviceStarted = true;
	}

	/** Two stand-in switches at 127.0.0.2 and 127.0.0.3, linked port 1 to port 2. */
	public static synchronized StandInDevices devices() throws Exception {
		// The devices are created lazily, once. The shutdown hook stops exactly the instance
		// created here.
		if (devices == null) {
			devices = new StandInDevices(2, DEVICE1, new File(HOME, "standin"));
			final StandInDevices started = devices;
			Runtime.getRuntime().addShutdownHook(new Thread(() -> started.stop()));
		}
		return devices;
	}

	public static List<Object[]> query(String sql, Object... params) throws Exception {
		// Opens a new connection for each query and closes it in finally.
		Connection c = DriverManager.getConnection("jdbc:derby://127.0.0.1:11527/" + Common.DBNAME,
				Common.DB_RW_USER, Common.DB_RW_PASS);
		try {
			PreparedStatement ps = c.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			List<Object[]> rows = new ArrayList<Object[]>();
			// A statement that yields an update count instead of a result set returns an empty
			// list.
			if (!ps.execute())
				return rows;
			ResultSet rs = ps.getResultSet();
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++)
					row[i] = rs.getObject(i + 1) instanceof String ? rs.getString(i + 1).trim() : rs.getObject(i + 1);
				rows.add(row);
			}
			return rows;
		} finally {
			c.close();
		}
	}

	/** Waits up to ms for the condition, checking every 200 ms. */
	public static boolean waitFor(long ms, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			// The condition is checked at least once. A null or false result means not yet; an
			// exception from it ends the wait.
			if (Boolean.TRUE.equals(condition.call()))
				return true;
			Thread.sleep(200);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** Scans the two stand-in devices in through the service (command 2134) and waits for their rows. */
	public static void addDevices(TlvClient client) throws Exception {
		devices();
		client.send(2134, 0, 2007, DEVICE1, 2007, DEVICE2);
		// The waitFor result is not checked: this returns after 15 s even with fewer than two
		// rows, so callers check the table themselves.
		waitFor(15000, () -> query("select DEVICE_IP from VIEWMASTERDEVICETABLE").size() >= 2);
	}
}
