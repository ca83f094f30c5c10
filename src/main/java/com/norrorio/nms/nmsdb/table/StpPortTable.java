/*
 * Keeps the spanning-tree state of each device port in STPPORTTABLE, keyed by device IP and port
 * number. updatePortState runs only while the DbConnection reports a connection; it selects the
 * key, then updates the state or inserts a new row. getPortStateList reads all of one device's
 * ports into a map from port number to state value. Errors are printed and lead to a null result
 * or no change.
 */
package com.norrorio.nms.nmsdb.table;

import com.norrorio.nms.nmsdb.DbConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

public class StpPortTable {
	public static final String Name = "StpPortTable".toUpperCase();
	DbConnection nmsDbconnection;
	Connection sqlConnection;

	public StpPortTable(DbConnection nmsDbConn, Connection sqlConn) {
		nmsDbconnection = nmsDbConn;
		sqlConnection = sqlConn;

	}

	/**
	 * Returns null for a null ip or Connection, for a device with no rows, and on error, so "no
	 * ports" and "failure" look the same. For example, rows (1, 3) and (2, 5) give {1=3, 2=5}.
	 */
	public HashMap getPortStateList(String ip){
		ResultSet rs = null;
		PreparedStatement select = null;
		if (ip == null)
			return null;
		if (sqlConnection == null)
			return null;

		try {
			select = sqlConnection.prepareStatement("select STP_PORT, STP_PORT_STATE from "+Name+" where DEVICE_IP = ? ");
			select.setString(1, ip);
			rs = select.executeQuery();
			HashMap remPortMap = new HashMap();
			while (rs.next()) {
				// Keys and values are boxed Integers; a repeated port number keeps its last state
				// read.
				remPortMap.put(rs.getInt(1), rs.getInt(2));
			}
			if (remPortMap.size() > 0)
				return remPortMap;
			return null;
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (select != null)
					select.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


	public void updatePortState(String ip, int port, int state){
		ResultSet rs  = null;
		PreparedStatement select = null;
		PreparedStatement update = null;
		PreparedStatement ps = null;

		if (!nmsDbconnection.isConnected())
			return;

		try {
			select =
					sqlConnection.prepareStatement("select DEVICE_IP, STP_PORT from "+Name+" " +
							"where DEVICE_IP = ? " +
							"and STP_PORT = ?");
			select.setString(1, ip);
			select.setInt(2, port);

			rs = select.executeQuery();
			// An existing row has only its state changed; otherwise a new row is inserted with the
			// given state.
			if (rs.next()) {
				update =
						sqlConnection.prepareStatement(" update "+Name+" set " +
								"STP_PORT_STATE  = ? "
								+
								" where DEVICE_IP = ? and STP_PORT = ?");
				update.setInt(1, state);
				update.setString(2, ip);
				update.setInt(3,port);

				update.executeUpdate();

			}
			else {
				ps = sqlConnection.prepareStatement(
						"insert into " + Name + " " +
								"( DEVICE_IP, STP_PORT, STP_PORT_STATE ) " +
								"values (?,?,?)");
				ps.setString(1, ip);
				ps.setInt(2, port);
				ps.setInt(3, state);

				ps.executeUpdate();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (select != null)
					select.close();
				if (update != null)
					update.close();
				if (ps != null)
					ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
