/*
 * Stores LLDP neighbour data in two tables, both keyed by device IP and local port number.
 * LLDPREMPORTTABLE holds what each local port sees of its remote neighbour, and LLDPLOCPORTTABLE
 * holds each device's own port IDs. The two insert methods update the row for that key if it
 * exists and insert it otherwise. Before writing, they rewrite chassis IDs into colon-separated
 * upper case and port IDs into number strings chosen by subtype, so both tables hold comparable
 * values. The peer queries join a device's remote rows with the local port table and
 * SNMPDEVICETABLE to find which known device and port each neighbour is, returning LldpPortPair
 * objects. getRemPortList and deleteEntryFromLLDPRemTable read and prune one device's remote rows.
 */
package com.norrorio.nms.nmsdb.table;

import com.norrorio.nms.daemon.handle.ShortRemPortEntry;
import com.norrorio.nms.map.LldpPortPair;
import com.norrorio.nms.nmsdb.DbConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class LldpTable {
	public static final String lldpRemPortTableName = "LLDPREMPORTTABLE";
	public static final String lldpLocPortTableName = "LLDPLOCPORTTABLE";
	DbConnection nmsDbconnection;
	Connection sqlConnection;

	public LldpTable(DbConnection nmsDbConn, Connection sqlConn) {

		nmsDbconnection = nmsDbConn;
		sqlConnection = sqlConn;

	}

	/**
	 * Matches a remote row to a peer port by comparing chassis ID and port ID joined together as
	 * one string on each side. It returns null on SQLException and an empty Vector when nothing
	 * matches.
	 */
	public Vector getPeerAddressV2(String myAddress) {
		ResultSet rs = null, rs1 = null;
		PreparedStatement select = null;
		int numRowsSelected = 0;
		Vector v = new Vector();
		try {
			select = sqlConnection.prepareStatement(
					"select r.DEVICE_IP, r.LOCAL_PORT_NUM, r.CHASSIS_ID_SUBTYPE, r.CHASSIS_ID, "
							+ "r.PORT_ID_SUBTYPE, r.PORT_ID,  "
							+ "l.DEVICE_IP, l.LOCAL_PORT_NUM, l.LOCAL_PORT_ID, s.CHASSIS_ID "
							+ "from " + lldpRemPortTableName + " r, " + lldpLocPortTableName + " l, SNMPDEVICETABLE s "
							+ "where r.DEVICE_IP = ? " + "and l.device_ip = s.device_ip "
							+ "and ((r.CHASSIS_ID || r.PORT_ID) = (s.CHASSIS_ID || l.LOCAL_PORT_ID)) ");

			select.setString(1, myAddress.trim());

			rs = select.executeQuery();
			while (rs.next()) {

				// The pair's own side comes from the remote row: device IP, local port number,
				// chassis subtype, chassis ID, port subtype and port ID. setRemote then adds the
				// matched peer's device IP and local port number from the local port table.
				LldpPortPair jl = new LldpPortPair(rs.getString(1).trim(), rs.getInt(2), rs.getInt(3),
						rs.getString(4).trim(), rs.getInt(5), rs.getString(6).trim());
				jl.setRemote(rs.getString(7).trim(), rs.getInt(8));
				v.addElement(jl);

			}

		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (rs1 != null)
					rs1.close();
				if (select != null)
					select.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return v;
	}

	/**
	 * Returns one LldpPortPair for each remote row of myAddress whose neighbour resolves to a
	 * known device port. It returns an empty Vector when there are no matches and null on
	 * SQLException; a null myAddress fails at trim.
	 */
	public Vector getPeerAddress(String myAddress) {
		ResultSet rs = null, rs1 = null;
		PreparedStatement select = null;
		int numRowsSelected = 0;
		Vector v = new Vector();
		try {
			// Joins on port ID and on the chassis ID that SNMPDEVICETABLE holds for the local
			// port's device, so a remote row matches only the port of the device it names.
			select = sqlConnection.prepareStatement(
					"select r.DEVICE_IP, r.LOCAL_PORT_NUM, r.CHASSIS_ID_SUBTYPE, r.CHASSIS_ID, "
							+ "r.PORT_ID_SUBTYPE, r.PORT_ID,  "
							+ "l.DEVICE_IP, l.LOCAL_PORT_NUM, l.LOCAL_PORT_ID "
							+ "from " + lldpRemPortTableName + " r, " + lldpLocPortTableName + " l, SNMPDEVICETABLE s "
							+ "where r.DEVICE_IP = ? " + "and l.device_ip = s.device_ip "
							+ "and (l.LOCAL_PORT_ID = r.PORT_ID) and (s.CHASSIS_ID = r.CHASSIS_ID) ");

			select.setString(1, myAddress.trim());

			rs = select.executeQuery();
			while (rs.next()) {

				LldpPortPair jl = new LldpPortPair(rs.getString(1).trim(), rs.getInt(2), rs.getInt(3),
						rs.getString(4).trim(), rs.getInt(5), rs.getString(6).trim());
				jl.setRemote(rs.getString(7).trim(), rs.getInt(8));
				v.addElement(jl);

			}

		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (rs1 != null)
					rs1.close();
				if (select != null)
					select.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return v;
	}

	/**
	 * Returns the neighbours of myAddress whose chassis ID belongs to no device that has rows in
	 * the local port table. These pairs carry only the local side, because setRemote is never
	 * called for them.
	 */
	public Vector getPeersOnlyInRemoteTable(String myAddress) {
		ResultSet rs = null, rs1 = null;
		PreparedStatement select = null;
		int numRowsSelected = 0;
		Vector v = new Vector();
		try {
			select = sqlConnection.prepareStatement(
					"select LOCAL_PORT_NUM, CHASSIS_ID_SUBTYPE, CHASSIS_ID, PORT_ID_SUBTYPE, PORT_ID " +
							"from " + lldpRemPortTableName + " " +
							"where DEVICE_IP = ? " +
							"and CHASSIS_ID not in " +
							" (select virlldplocporttable.CHASSIS_ID from(select s.CHASSIS_ID, l.DEVICE_IP from SNMPDEVICETABLE s inner join "
							+ lldpLocPortTableName + " l on s.device_ip = l.device_ip ) "
							+ " as virlldplocporttable)");
			select.setString(1, myAddress.trim());

			rs = select.executeQuery();
			while (rs.next()) {
				// Prints one line to standard error for each unmatched neighbour found.
				System.err.println("Chassis id found! ");
				LldpPortPair jl = new LldpPortPair(myAddress.trim(), rs.getInt(1), rs.getInt(2), rs.getString(3).trim(),
						rs.getInt(4), rs.getString(5).trim());
				v.addElement(jl);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (rs1 != null)
					rs1.close();
				if (select != null)
					select.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return v;

	}

	// Subtype 5: hex number after the last ':'; subtype 7: decimal number; others: empty
	private String getPortIdStringBySubType(int subType, String portId) {
		// For subtype 5, "port:1a" keeps "1a", parses it as hex 26 and yields "26". With no ':'
		// present, lastIndexOf gives -1, so the whole string is parsed. For subtype 7, "12" yields
		// "12". Non-numeric input throws NumberFormatException, which the insert methods' catch
		// turns into a return of 0.
		String portIdString = "";
		if (subType == 5) {
			portIdString = Integer.valueOf(portId.substring(portId.lastIndexOf(":") + 1), 16).toString();
		} else if (subType == 7) {
			portIdString = Integer.valueOf(portId, 10).toString();
		}
		return portIdString;
	}

	/**
	 * Only one separator kind is replaced, and dots are checked first. For example,
	 * "00-1a-2b-3c-4d-5e" becomes "00:1A:2B:3C:4D:5E". A null input throws at indexOf.
	 */
	public static String transferMacAddressFormat(String macAddress) {
		String macAddressString = macAddress;
		if (macAddressString.indexOf(".") >= 0)
			macAddressString = macAddressString.replace('.', ':');
		else if (macAddressString.indexOf("-") >= 0)
			macAddressString = macAddressString.replace('-', ':');
		return macAddressString.toUpperCase();
	}

	/**
	 * Returns -1 when disconnected, and 0 when an existing row was updated or when any exception
	 * occurred. Otherwise it returns the insert count, so only a positive result means a new row
	 * was added.
	 */
	public int insertRow2LldpRemPortTb(int idx, String ip, int port, int cidtype, String cid, int pidtype, String pid,
			String pdes, String sysname, String sysdes) {
		ResultSet rs = null;
		PreparedStatement select = null, update = null, ps = null;
		int rowsAdded = 0;

		if (!nmsDbconnection.isConnected())
			return -1;
		try {

			select = sqlConnection.prepareStatement(
					"select DEVICE_IP, LOCAL_PORT_NUM from LLDPREMPORTTABLE " + "where DEVICE_IP = ? "
							+ "and LOCAL_PORT_NUM = ?");
			select.setString(1, ip);
			select.setInt(2, port);

			rs = select.executeQuery();
			// An existing (ip, port) row is rewritten in place, which keeps at most one remote
			// entry per local port as long as every write goes through this method.
			if (rs.next()) {
				update = sqlConnection
						.prepareStatement(" update LLDPREMPORTTABLE set  CHASSIS_ID = ?, " +
								"PORT_ID = ?, " +
								"PORT_DESC = ?, " +
								"SYS_NAME = ?, " +
								"SYS_DESC = ? , " +
								"CHASSIS_ID_SUBTYPE = ?, " +
								"PORT_ID_SUBTYPE = ? " +
								" where DEVICE_IP = ? and LOCAL_PORT_NUM = ?");
				update.setString(1, transferMacAddressFormat(cid));
				update.setString(2, getPortIdStringBySubType(pidtype, pid));
				update.setString(3, pdes);
				update.setString(4, sysname);
				update.setString(5, sysdes);
				update.setInt(6, cidtype);
				update.setInt(7, pidtype);
				update.setString(8, ip);
				update.setInt(9, port);
				rowsAdded = update.executeUpdate();
				// The update count is discarded, so an update reports 0 just like a failure.
				return 0;

			}
			ps = sqlConnection.prepareStatement(
					"insert into LLDPREMPORTTABLE ( DEVICE_IP, LOCAL_PORT_NUM, CHASSIS_ID_SUBTYPE, CHASSIS_ID, PORT_ID_SUBTYPE, PORT_ID, PORT_DESC, SYS_NAME, SYS_DESC) values (?,?,?,?,?,?,?,?,?)");
			ps.setString(1, ip);
			ps.setInt(2, port);
			ps.setInt(3, cidtype);

			ps.setString(4, transferMacAddressFormat(cid));
			ps.setInt(5, pidtype);

			ps.setString(6, getPortIdStringBySubType(pidtype, pid));
			ps.setString(7, pdes);
			ps.setString(8, sysname);
			ps.setString(9, sysdes);

			rowsAdded = ps.executeUpdate();

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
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

		return rowsAdded;
	}

	/**
	 * Works the same way as insertRow2LldpRemPortTb but on LLDPLOCPORTTABLE: -1 when disconnected,
	 * 0 after an update or an error, and the insert count otherwise.
	 */
	public int insertRow2LldpLocPortTb(int idx, String ip, int port, int pidtype, String pid, String pdes) {
		ResultSet rs = null;
		PreparedStatement select = null, update = null, ps = null;
		int rowsAdded = 0;

		if (!nmsDbconnection.isConnected())
			return -1;
		try {

			select = sqlConnection.prepareStatement(
					"select DEVICE_IP, LOCAL_PORT_NUM from LLDPLOCPORTTABLE " + "where DEVICE_IP = ? "
							+ "and LOCAL_PORT_NUM = ?");
			select.setString(1, ip);
			select.setInt(2, port);

			rs = select.executeQuery();
			if (rs.next()) {
				update = sqlConnection.prepareStatement(" update LLDPLOCPORTTABLE set  " +
						"LOCAL_PORT_ID_SUBTYPE = ?, LOCAL_PORT_ID = ?, LOCAL_PORT_DESC = ? "
						+
						" where DEVICE_IP = ? and LOCAL_PORT_NUM = ?");

				update.setInt(1, pidtype);
				update.setString(2, getPortIdStringBySubType(pidtype, pid));
				update.setString(3, pdes);
				update.setString(4, ip);
				update.setInt(5, port);

				rowsAdded = update.executeUpdate();
				return 0;

			}

			ps = sqlConnection.prepareStatement(
					"insert into LLDPLOCPORTTABLE " +
							"(DEVICE_IP, LOCAL_PORT_NUM, LOCAL_PORT_ID_SUBTYPE, LOCAL_PORT_ID, LOCAL_PORT_DESC) " +
							"values (?,?,?,?,?)");
			ps.setString(1, ip);
			ps.setInt(2, port);
			ps.setInt(3, pidtype);
			ps.setString(4, getPortIdStringBySubType(pidtype, pid));
			ps.setString(5, pdes);

			rowsAdded = ps.executeUpdate();

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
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

		return rowsAdded;
	}

	/**
	 * Removes one port's remote entry. It checks only for a null Connection, not isConnected, and
	 * SQL errors are printed without being reported to the caller.
	 */
	public void deleteEntryFromLLDPRemTable(String ip, int port) {
		if (sqlConnection == null)
			return;
		PreparedStatement stat = null;

		try {

			stat = sqlConnection.prepareStatement(
					"delete from LLDPREMPORTTABLE where device_ip = ? and local_port_num = ? ");
			stat.setString(1, ip);
			stat.setInt(2, port);
			stat.executeUpdate();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (stat != null)
					stat.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns null when ip or the Connection is null, on any error, and also when the device has
	 * no rows. Callers must therefore treat null as an empty list.
	 */
	public HashMap getRemPortList(String ip) {

		ResultSet rs = null;
		int rowsAdded = 0;
		int result = 0;
		PreparedStatement select = null;

		if (ip == null)
			return null;

		if (sqlConnection == null)
			return null;

		try {
			select = sqlConnection.prepareStatement(
					"select LOCAL_PORT_NUM, PORT_ID from LLDPREMPORTTABLE where DEVICE_IP = ? ");

			select.setString(1, ip);
			rs = select.executeQuery();
			HashMap remPortMap = new HashMap(); // <Integer>portNum, <ShortRemPortEntry>entry

			while (rs.next()) {
				ShortRemPortEntry entry = new ShortRemPortEntry(rs.getInt(1), rs.getString(2).trim());
				// The port number is boxed to an Integer key. If a port had two rows, the later
				// entry would replace the earlier one.
				remPortMap.put(rs.getInt(1), entry);

			}
			if (remPortMap.size() > 0)
				return remPortMap;

		} catch (Exception e) {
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

		return null;
	}

}
