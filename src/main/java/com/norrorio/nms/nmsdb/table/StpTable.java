/*
 * Keeps one row per device IP in STPTABLE, holding the designated root string and the root port
 * number. updateRow runs only while the DbConnection reports a connection; it selects the IP, then
 * updates or inserts. flush deletes every row.
 */
package com.norrorio.nms.nmsdb.table;

import com.norrorio.nms.nmsdb.DbConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * StpTable:     store the STP info such as STP ROOT ID.
 * StpPortTable: store STP port related message.
 */

public class StpTable {
	public static final String Name = "StpTable".toUpperCase();
	DbConnection nmsDbconnection;
	Connection sqlConnection;


	public StpTable(DbConnection nmsDbConn, Connection sqlConn) {
		nmsDbconnection = nmsDbConn;
		sqlConnection = sqlConn;

	}

	/**
	 * Both root fields are overwritten together, so callers must pass current values for each.
	 */
	public void updateRow(String ip, String root, int rootPort){
		ResultSet rs  = null;
		PreparedStatement select = null, update = null, ps = null;

		if (!nmsDbconnection.isConnected())
			return;

		try {
			select =
					sqlConnection.prepareStatement("select DEVICE_IP from "+Name+" " +
							"where DEVICE_IP = ? ");
			select.setString(1, ip);
			rs = select.executeQuery();
			if (rs.next()) {
				update =
						sqlConnection.prepareStatement(" update "+Name+" set " +
								"STP_DESIGNATED_ROOT  = ? , STP_ROOT_PORT = ? "
								+
								" where DEVICE_IP = ? ");
				update.setString(1, root);
				update.setInt(2, rootPort);
				update.setString(3, ip);

				update.executeUpdate();

			}
			else {
				ps = sqlConnection.prepareStatement(
						"insert into " + Name + " " +
								"( DEVICE_IP, STP_DESIGNATED_ROOT, STP_ROOT_PORT ) " +
								"values (?,?,?)");

				ps.setString(1, ip);
				ps.setString(2, root);
				ps.setInt(3,rootPort);

				ps.executeUpdate();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each statement is closed separately, so a failure while closing one does not stop
			// the others from being closed.
			closeStatement(select);
			closeStatement(update);
			closeStatement(ps);
		}

	}

	private static void closeStatement(Statement s) {
		try {
			if (s != null)
				s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void flush(){
		// Only a null Connection is checked here, not isConnected.
		if (sqlConnection == null)
			return;
		Statement stmt = null;
		try {
			stmt = sqlConnection.createStatement();
			stmt.execute("DELETE from " +  Name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
