/*
 * Keeps a database table of links between two device ports, with each end identified by a device
 * index and port and also by an IP and port. A row is added only when no row already joins the
 * same two index/port ends in either order. Rows are removed by one IP/port end, by an IP/port
 * pair, by device index, or all at once. Status updates change a row's LINK_STATUS or one end's
 * port status, and updateRingPortStatus reads a separate ring status table to choose the status it
 * hands to updatePortStatus. All methods share the Connection given to the constructor.
 */
package com.norrorio.nms.nmsdb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DbVMConnectionTable {
	/**
	 * Upper-cased table name, joined into every SQL string below.
	 */
	public static final String Name = "ViewmasterConnTable".toUpperCase();
	DbConnection nmsDbconnection;
	Connection sqlConnection;

	public DbVMConnectionTable(DbConnection nmsDbConn, Connection sqlConn) {
		nmsDbconnection = nmsDbConn;
		sqlConnection = sqlConn;
	}

	/**
	 * Returns -1 when the DbConnection reports it is not connected, and 0 when a link between the
	 * same ends already exists or any exception occurs. Otherwise it returns the insert's row
	 * count.
	 */
	public int insertRow2ViewmasterConnTable(String name, int linkStatus,
			int index1, int port1, int port1Status, int index2, int port2,
			int port2Status, int group, int view, String ip1, String ip2,
			String cid, String pid) {
		ResultSet rs = null;
		if (!nmsDbconnection.isConnected())
			return -1;
		try {
			PreparedStatement select = sqlConnection.prepareStatement("select DEVICE_INDEX1, DEVICE_PORT1, DEVICE_INDEX2, DEVICE_PORT2 from "
					+ Name
					+ " where "
					+ "(DEVICE_INDEX1 = ? and DEVICE_PORT1 = ? and DEVICE_INDEX2 = ? and "
					+ " DEVICE_PORT2 = ?) "
					+ "or (DEVICE_INDEX1 = ? and DEVICE_PORT1 = ? and DEVICE_INDEX2 = ? and "
					+ " DEVICE_PORT2 = ?)");
			int offset = 1;
			// The first four values match the ends as given and the last four match them swapped.
			// So after inserting index 7 port 3 to index 9 port 1, inserting 9/1 to 7/3 finds that
			// row and returns 0.
			select.setInt(offset++, index1);
			select.setInt(offset++, port1);
			select.setInt(offset++, index2);
			select.setInt(offset++, port2);
			select.setInt(offset++, index2);
			select.setInt(offset++, port2);
			select.setInt(offset++, index1);
			select.setInt(offset++, port1);
			rs = select.executeQuery();
			if (rs.next())
				return 0;
			PreparedStatement ps = sqlConnection.prepareStatement("insert into "
					+ Name
					+ " "
					+ "(CONN_NAME, LINK_STATUS, "
					+ "DEVICE_INDEX1, DEVICE_PORT1, DEVICE_PORT1_STATUS, "
					+ "DEVICE_INDEX2, DEVICE_PORT2, DEVICE_PORT2_STATUS, "
					+ "GROUP_ID, VIEW_ID, DEVICE_IP1, DEVICE_IP2, REMOTE_CID, REMOTE_PID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			offset = 1;
			// Null strings are stored as empty strings, so the text columns are never set to SQL
			// NULL here.
			ps.setString(offset++, (name == null) ? "" : name);
			ps.setInt(offset++, linkStatus);
			ps.setInt(offset++, index1);
			ps.setInt(offset++, port1);
			ps.setInt(offset++, port1Status);
			ps.setInt(offset++, index2);
			ps.setInt(offset++, port2);
			ps.setInt(offset++, port2Status);
			ps.setInt(offset++, group);
			ps.setInt(offset++, view);
			ps.setString(offset++, (ip1 == null) ? "" : ip1);
			ps.setString(offset++, (ip2 == null) ? "" : ip2);
			ps.setString(offset++, (cid == null) ? "" : cid);
			ps.setString(offset++, (pid == null) ? "" : pid);
			int rowsAdded = ps.executeUpdate();
			return rowsAdded;
		} catch (Exception e) {
			// Failure returns 0, the same value as the duplicate case, so callers cannot tell the
			// two apart from the result.
			e.printStackTrace();
			return 0;
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes every row. It checks only that sqlConnection is non-null, not the DbConnection's
	 * connected state.
	 */
	public void cleanUpConnTable() {
		Statement stmt = null;
		if (sqlConnection == null)
			return;
		try {
			stmt = sqlConnection.createStatement();
			stmt.execute("DELETE from " + Name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every link that has either end at this IP and port. It does this by walking an
	 * updatable result set and deleting each row through it.
	 */
	public void deleteRow(String ip, int port) {
		ResultSet rs = null;
		if (ip == null)
			return;
		if (sqlConnection == null)
			return;
		try {
			PreparedStatement select = sqlConnection
					.prepareStatement("select LINK_STATUS from "
							+ Name
							+ " where "
							+ "(DEVICE_IP1 = ? and DEVICE_PORT1 = ?) or (DEVICE_IP2 = ? and DEVICE_PORT2 = ?)",
							ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_UPDATABLE);
			select.setString(1, ip);
			select.setInt(2, port);
			select.setString(3, ip);
			select.setInt(4, port);
			rs = select.executeQuery();
			// Deleting through the ResultSet needs the CONCUR_UPDATABLE mode requested above. If
			// the driver's result set is read-only, JDBC throws here, and the exception is only
			// printed.
			while (rs.next()) {
				rs.deleteRow();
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
		}
	}

	/**
	 * Deletes only the rows that join exactly these two IP/port ends, in either orientation.
	 */
	public void deleteRow(String ip1, int port1, String ip2, int port2) {
		ResultSet rs = null;
		if (ip1 == null || ip2 == null)
			return;
		if (sqlConnection == null)
			return;
		try {
			PreparedStatement select = sqlConnection
					.prepareStatement("select LINK_STATUS from "
							+ Name
							+ " where "
							+ "((DEVICE_IP1 = ? and DEVICE_PORT1 = ?) and (DEVICE_IP2 = ? and DEVICE_PORT2 = ?)) or "
							+ "((DEVICE_IP1 = ? and DEVICE_PORT1 = ?) and (DEVICE_IP2 = ? and DEVICE_PORT2 = ?) )",
							ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_UPDATABLE);
			select.setString(1, ip1);
			select.setInt(2, port1);
			select.setString(3, ip2);
			select.setInt(4, port2);
			select.setString(5, ip2);
			select.setInt(6, port2);
			select.setString(7, ip1);
			select.setInt(8, port1);
			rs = select.executeQuery();
			while (rs.next()) {
				rs.deleteRow();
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
		}
	}

	/**
	 * A single DELETE removes every row where the device appears as either end.
	 */
	synchronized public void deleteByIndex(int deviceIndex) {
		ResultSet rs = null;
		if (sqlConnection == null)
			return;
		try {
			PreparedStatement delete = sqlConnection
					.prepareStatement("delete from "
							+ Name
							+ " where (DEVICE_INDEX1 = ? ) or (DEVICE_INDEX2 = ? )");
			delete.setInt(1, deviceIndex);
			delete.setInt(2, deviceIndex);
			delete.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets LINK_STATUS to 0 on every row and prints the number of changed rows to stderr.
	 */
	public void linkStatusNormalAll() {
		int rowsChanged = 0;
		ResultSet rs = null;
		if (sqlConnection == null)
			return;
		try {
			PreparedStatement update = sqlConnection.prepareStatement(
					" update " + Name + " set " + "LINK_STATUS  = ? ");
			int offset = 1;
			update.setInt(offset++, 0);
			rowsChanged = update.executeUpdate();
			System.err.println(getClass().toString() + " updateLinkStatus: rowsChanged "
					+ rowsChanged);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets LINK_STATUS on every row with either end at this IP and port. It returns the count of
	 * those rows, or 0 for a null ip, a missing connection or an error.
	 */
	synchronized public int updateLinkStatus(String ip, int port, int status) {
		int rowsChanged = 0;
		ResultSet rs = null;
		if (ip == null)
			return 0;
		if (sqlConnection == null)
			return 0;
		try {
			PreparedStatement update = sqlConnection
					.prepareStatement(" update "
							+ Name
							+ " set "
							+ "LINK_STATUS  = ? "
							+ "where (DEVICE_IP1 = ? and DEVICE_PORT1 = ?) or (DEVICE_IP2 = ? and DEVICE_PORT2 = ?)");
			int offset = 1;
			update.setInt(offset++, status);
			update.setString(offset++, ip);
			update.setInt(offset++, port);
			update.setString(offset++, ip);
			update.setInt(offset++, port);
			rowsChanged = update.executeUpdate();
			System.err.println(getClass().toString() + " updateLinkStatus: rowsChanged "
					+ rowsChanged);
			return rowsChanged;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the status of one end. End 1 is tried first, and end 2 only if no row matched as end 1.
	 * If the port is end 1 in one row and end 2 in another, only the end-1 row is updated.
	 */
	synchronized public int updatePortStatus(String ip, int port, int status) {
		int rowsChanged = 0;
		ResultSet rs = null;
		if (ip == null)
			return 0;
		if (sqlConnection == null)
			return 0;
		try {
			PreparedStatement update = sqlConnection
					.prepareStatement(" update "
							+ Name
							+ " set "
							+ "DEVICE_PORT1_STATUS  = ? "
							+ " where DEVICE_IP1 = ? and DEVICE_PORT1 = ?");
			int offset = 1;
			update.setInt(offset++, status);
			update.setString(offset++, ip);
			update.setInt(offset++, port);
			rowsChanged = update.executeUpdate();
			if (rowsChanged == 0) {
				update = sqlConnection
						.prepareStatement(" update "
								+ Name
								+ " set "
								+ "DEVICE_PORT2_STATUS  = ? "
								+ " where DEVICE_IP2 = ? and DEVICE_PORT2 = ?");
				offset = 1;
				update.setInt(offset++, status);
				update.setString(offset++, ip);
				update.setInt(offset++, port);
				rowsChanged = update.executeUpdate();
			}

			if (rowsChanged == 0)
				return 0;
			// Re-reads the matching rows to decide the return value after the update has already
			// been written.
			PreparedStatement select = sqlConnection
					.prepareStatement("select DEVICE_PORT1, DEVICE_PORT2, DEVICE_PORT1_STATUS, DEVICE_PORT2_STATUS from "
							+ Name
							+ " where "
							+ "(DEVICE_IP1 = ? and DEVICE_PORT1 = ?) or (DEVICE_IP2 = ? and DEVICE_PORT2 = ?)");
			select.setString(1, ip);
			select.setInt(2, port);
			select.setString(3, ip);
			select.setInt(4, port);
			rs = select.executeQuery();
			while (rs.next()) {
				// A status of 5 reports 0 changed rows when any matching row has either port
				// status equal to 2. The stored change stays in place. For example, with status 5,
				// a row whose DEVICE_PORT2_STATUS is 2 makes the method return 0.
				if (status == 5
						&& (rs.getInt(3) == 2 || rs.getInt(4) == 2)) {
					rowsChanged = 0;
				}
			}
			return rowsChanged;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts from status 5 and switches to 2 when the port is a ring port of this IP whose own
	 * state is not 1. Only ring rows whose RING_STATE, cast to int, equals 1 are examined. It then
	 * delegates to updatePortStatus.
	 */
	synchronized public int updateRingPortStatus(String ip, int port) {
		int status = 5;
		ResultSet rs = null;
		if (ip == null)
			return 0;
		if (sqlConnection == null)
			return 0;
		try {
			PreparedStatement select = sqlConnection
					.prepareStatement("select RING_PORT0, RING_PORT1, RING_PORT0_STATE, RING_PORT1_STATE from " +
							"ERPSSTATUSTABLE where DEVICE_IP = ? " +
							"and CAST(RING_STATE as int) = 1");
			select.setString(1, ip);
			rs = select.executeQuery();
			while (rs.next()) {
				// A port may equal RING_PORT0 or RING_PORT1, and either column's state can set
				// status 2. Once set to 2, the status never returns to 5 for later rows.
				if (port == rs.getInt(1)) {
					if (rs.getInt(3) != 1)
						status = 2;
				}
				if (port == rs.getInt(2)) {
					if (rs.getInt(4) != 1)
						status = 2;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Called after the result set is closed. updatePortStatus is synchronized on the same
		// instance, and the lock is re-entered.
		return updatePortStatus(ip, port, status);
	}

	/**
	 * Returns an open, scrollable, read-only result set over all rows, which the caller must
	 * close. It returns null when there is no connection or the query fails.
	 */
	public ResultSet getAllRowFromViewmasterConnTb() {
		if (sqlConnection == null)
			return null;
		try {
			PreparedStatement select = sqlConnection.prepareStatement(
					"select * from " + Name, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = select.executeQuery();
			return rs;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

}
