/*
 * Reads and writes two SQL tables keyed by device IP. VLANTABLE holds egress and untagged port
 * values, a status and a name per VLAN. VLANPVIDTABLE holds a PVID per device port. Each method
 * prepares its own statements on the Connection passed to the constructor and closes them in
 * finally. The insert methods do a select first and then either update or insert. SQL errors are
 * printed and swallowed rather than thrown.
 */
package com.norrorio.nms.nmsdb.table;

import com.norrorio.nms.nmsdb.DbConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class VlanTable {

	public static final String vlanTableName = "VLANTABLE";
	public static final String vlanPvidTableName = "VLANPVIDTABLE";
	/**
	 * Only used for isConnected() checks by the insert and get methods. All statements run on
	 * dbConnection, while the delete methods check only that dbConnection is non-null.
	 */
	DbConnection nmsDbconnection = null;
	Connection dbConnection = null;

	public VlanTable(DbConnection jConn, Connection dbConn) {

		nmsDbconnection = jConn;
		dbConnection = dbConn;
	}

	/**
	 * Every finally block calls this for every statement, including ones never prepared, so null
	 * is skipped. A close failure is printed instead of thrown, so the remaining closes in the
	 * same finally still run.
	 */
	private static void closeStatement(Statement stat) {
		if (stat == null)
			return;
		try {
			stat.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing when no Connection was supplied. Errors are only printed, so the caller cannot
	 * tell whether a row was removed.
	 */
	public void deleteVlanTableRow(String ip, int vlanId) {
		
		if(dbConnection == null) {
			return;
		} else {
			PreparedStatement stat = null;
			try {
				stat = dbConnection.prepareStatement("delete from " + vlanTableName + " where DEVICE_IP = ? and VLAN_ID = ? ");
				stat.setString(1, ip);
				stat.setInt(2, vlanId);
				stat.executeUpdate();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				closeStatement(stat);
			}
		}
		
	}

	/**
	 * Removes every VLANTABLE row of the device whatever its VLAN ID. VLANPVIDTABLE is not
	 * touched.
	 */
	public void deleteVlanTableRowAll(String ip) {
		
		if(dbConnection == null) {
			return;
		} else {
			PreparedStatement stat = null;
			try {
				stat = dbConnection.prepareStatement("delete from " + vlanTableName + " where DEVICE_IP = ? ");
				stat.setString(1, ip);
				stat.executeUpdate();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				closeStatement(stat);
			}
		}
		
	}

	/**
	 * Returns -1 when not connected. Returns 0 when an existing row was updated or any exception
	 * occurred. Otherwise returns the insert's row count. For example, two calls with the same ip
	 * and vlan_id give 1 and then 0.
	 */
	public int insertRow2VlanTb(String ip, int vlan_id, long egress_ports,
			long untagged_ports, int status, String name) {

		int rowsAdded = 0;
		PreparedStatement select = null, update = null, ps = null;
		ResultSet rs = null;

		if (!nmsDbconnection.isConnected()) {
			return -1;
		}
		try {

			select = dbConnection
					.prepareStatement("select DEVICE_IP, VLAN_ID from "
							+ vlanTableName
							+ " where DEVICE_IP = ? and VLAN_ID = ?");

			select.setString(1, ip);
			select.setInt(2, vlan_id);
			rs = select.executeQuery();
			// if rs.next() is true, then a row with the 'IP' and 'VLAN ID' exists,
			// and so run an update query.
			if (rs.next()) {

				update = dbConnection
						.prepareStatement(" update "
								+ vlanTableName
								+ " set  VLAN_EGRESS_PORTS = ?, VLAN_UNTAGGED_PORTS = ?, VLAN_STATUS = ?, VLAN_NAME = ? where DEVICE_IP = ? and VLAN_ID = ?");

				update.setLong(1, egress_ports);
				update.setLong(2, untagged_ports);
				update.setInt(3, status);
				update.setString(4, name);
				update.setString(5, ip);
				update.setInt(6, vlan_id);
				rowsAdded = update.executeUpdate();
				// The update count in rowsAdded is dropped; 0 marks the update path.
				return 0;
			} else {
				// since rs.next() is false, ip and VLAN ID combination does not
				// exist, insert a new row
				ps = dbConnection
						.prepareStatement("insert into "
								+ vlanTableName
								+ " (DEVICE_IP, VLAN_ID, VLAN_EGRESS_PORTS, VLAN_UNTAGGED_PORTS, VLAN_STATUS, VLAN_NAME) values (?,?,?,?,?,?)");
				ps.setString(1, ip);
				ps.setInt(2, vlan_id);
				ps.setLong(3, egress_ports);
				ps.setLong(4, untagged_ports);
				ps.setInt(5, status);
				ps.setString(6, name);
				rowsAdded = ps.executeUpdate();
				return rowsAdded;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			// The result set is closed before the statements. At most one of update and ps was
			// prepared, and closeStatement skips the null one.
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			closeStatement(select);
			closeStatement(update);
			closeStatement(ps);
		}

	}

	/**
	 * Same contract as insertRow2VlanTb, keyed by device and port. The first call for an ip and
	 * port inserts and returns 1. Later calls overwrite PORT_PVID and return 0.
	 */
	public int insertRow2VlanPvidTb(String ip, int port, int pvid) {
		int rowsAdded = 0;
		PreparedStatement select = null, update = null, ps = null;
		ResultSet rs = null;

		if (!nmsDbconnection.isConnected()) {
			return -1;
		}
		try {

			select = dbConnection
					.prepareStatement("select DEVICE_IP, DEVICE_PORT from "
							+ vlanPvidTableName
							+ " where DEVICE_IP = ? and DEVICE_PORT = ?");

			select.setString(1, ip);
			select.setInt(2, port);
			rs = select.executeQuery();
			// if rs.next() is true, then a row with the 'IP' and 'port' exists,
			// and so run an update query.
			if (rs.next()) {

				update = dbConnection
						.prepareStatement(" update "
								+ vlanPvidTableName
								+ " set  PORT_PVID = ? where DEVICE_IP = ? and DEVICE_PORT = ?");

				update.setInt(1, pvid);
				update.setString(2, ip);
				update.setInt(3, port);
				rowsAdded = update.executeUpdate();
				return 0;
			} else {
				// since rs.next() is false, ip and port combination do not
				// exist, insert a new row
				ps = dbConnection
						.prepareStatement("insert into "
								+ vlanPvidTableName
								+ " (DEVICE_IP, DEVICE_PORT, PORT_PVID) values (?,?,?)");
				ps.setString(1, ip);
				ps.setInt(2, (port));
				ps.setInt(3, (pvid));
				rowsAdded = ps.executeUpdate();
				return rowsAdded;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			closeStatement(select);
			closeStatement(update);
			closeStatement(ps);
		}
	}

	/**
	 * Returns -1 when not connected. Returns 0 when no row matches or on error, so a stored value
	 * of 0 cannot be told apart from a missing row.
	 */
	public long getVlanEgressPorts(String ip, int vid) {
		ResultSet rs = null;
		PreparedStatement select = null;
		if (!nmsDbconnection.isConnected()) {
			return -1;
		}
		try {
			select = dbConnection
					.prepareStatement("select DEVICE_IP, VLAN_ID, VLAN_EGRESS_PORTS from "
							+ vlanTableName
							+ " where DEVICE_IP = ? and VLAN_ID = ?");
			select.setString(1, ip);
			select.setInt(2, vid);
			rs = select.executeQuery();
			if (rs.next()) {
				// Column 3 is VLAN_EGRESS_PORTS. Only the first matching row is read.
				return rs.getLong(3);
			} else
				return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			closeStatement(select);
		}
	}

	/**
	 * Mirrors getVlanEgressPorts but reads VLAN_UNTAGGED_PORTS, with the same -1 and 0 results.
	 */
	public long getVlanUntaggedPorts(String ip, int vid) {
		ResultSet rs = null;
		PreparedStatement select = null;
		if (!nmsDbconnection.isConnected()) {
			return -1;
		}
		try {
			select = dbConnection
					.prepareStatement("select DEVICE_IP, VLAN_ID, VLAN_UNTAGGED_PORTS from "
							+ vlanTableName
							+ " where DEVICE_IP = ? and VLAN_ID = ?");
			select.setString(1, ip);
			select.setInt(2, vid);
			rs = select.executeQuery();

			if (rs.next()) {
				return rs.getLong(3);
			} else
				return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			closeStatement(select);
		}
	}
}
