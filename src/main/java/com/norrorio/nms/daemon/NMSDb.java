package com.norrorio.nms.daemon;

import com.norrorio.nms.Common;
import com.norrorio.nms.nmsdb.DbUtils;
import com.norrorio.nms.resource.RegQuery;

import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.derby.drda.NetworkServerControl;
import org.apache.log4j.Logger;

/**
 * The service's database: an Apache Derby Network Server started in this process on port 11527,
 * on every interface so that remote clients reach it too, with the database Common.DBNAME created
 * on first start. A database left by the client's "Open" in INSTALLDIR/temp/dbrestore is restored
 * before the server starts.
 */
public class NMSDb {

	static Logger logger = Logger.getLogger(NMSDb.class);

	public static final int DERBY_PORT = 11527;

	private NetworkServerControl server;

	public void startNMSDb() throws Exception {
		// These must be set before the embedded driver boots Derby, or they are not read at start.
		System.setProperty("derby.connection.requireAuthentication", "true");
		System.setProperty("derby.authentication.provider", "BUILTIN");
		System.setProperty("derby.user." + Common.DB_RW_USER, Common.DB_RW_PASS);
		System.setProperty("derby.user." + Common.DB_RO_USER, Common.DB_RO_PASS);

		Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
		String url = "jdbc:derby:" + Common.DBNAME;
		File restore = getRestoreDir();
		if (restore != null) {
			logger.info("Restoring database from " + restore);
			// restoreFrom replaces the database with the copy, so create=true is not used with it.
			url += ";restoreFrom=" + restore.getAbsolutePath();
		} else {
			url += ";create=true";
		}
		// This connection only boots Derby and creates or restores the database; it is closed at
		// once.
		Connection conn = DriverManager.getConnection(url, Common.DB_RW_USER, Common.DB_RW_PASS);
		conn.close();
		if (restore != null) {
			// Removes the folder above the copy so that the next start does not restore it again.
			new DbUtils().deleteDir(restore.getParentFile());
		}

		server = new NetworkServerControl(InetAddress.getByName("0.0.0.0"), DERBY_PORT,
				Common.DB_RW_USER, Common.DB_RW_PASS);
		server.start(new PrintWriter(System.out, true));
		// Waits up to about 10 seconds (51 pings, 200 ms apart) for the server to answer, then
		// rethrows the last failure.
		for (int i = 0;; i++) {
			try {
				server.ping();
				break;
			} catch (Exception e) {
				if (i == 50)
					throw e;
				Thread.sleep(200);
			}
		}
		logger.info("Derby Network Server started on port " + DERBY_PORT);
	}

	/** The database folder DbConnection.restoreDatabase unzipped, or null. */
	private File getRestoreDir() {
		String installPath = RegQuery.getInstallPath();
		if (installPath == null)
			return null;
		// installPath is expected to end with a separator, giving for example
		// INSTALLDIR/temp/dbrestore/nmsdb.
		File dir = new File(installPath + "temp" + File.separator + "dbrestore" + File.separator + Common.DBNAME);
		return dir.isDirectory() ? dir : null;
	}
}
