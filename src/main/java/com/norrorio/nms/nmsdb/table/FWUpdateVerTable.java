/*
 * Keeps one firmware version string per device MAC address in the FWUPDATEVERTABLE table. A
 * DbConnection decides, through isConnected, whether addRow, updateRow and getAllRow run, and the
 * JDBC Connection executes their SQL. addRow creates a row with an empty version only when the MAC
 * is absent, and updateRow changes the version only when a row already exists, so a MAC must be
 * added before its version can be stored. getAllRow reads the table into nested Vectors, and flush
 * empties the table. Errors are printed and either swallowed or turned into a null result.
 */
package com.norrorio.nms.nmsdb.table;

import com.norrorio.nms.nmsdb.DbConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class FWUpdateVerTable {
	/**
	 * The upper-cased class name doubles as the table name and is concatenated into every
	 * statement.
	 */
	public static final String Name = "FWUpdateVerTable".toUpperCase();
	DbConnection nmsDbconnection;
	Connection sqlConnection;

	public FWUpdateVerTable(DbConnection nmsDbConn, Connection sqlConn) {
		nmsDbconnection = nmsDbConn;
		sqlConnection = sqlConn;
	}

	public void addRow(String mac) {

		ResultSet rs = null;
		PreparedStatement select = null, ps = null;
		// New rows get an empty version; a later updateRow call fills in the real value.
		String ver = new String("");

		if (!nmsDbconnection.isConnected())
			return;

		try {

			select = sqlConnection.prepareStatement(
					"select DEVICE_MAC from " + Name + " where DEVICE_MAC = ? ");
			select.setString(1, mac);
			rs = select.executeQuery();
			// The insert runs only when no row for this MAC exists. Repeated calls for one MAC
			// therefore leave a single row and never reset a version already stored.
			if (!rs.next()) {
				ps = sqlConnection.prepareStatement("insert into " + Name + " " +
						"( DEVICE_MAC, FIRMWARE_VER ) " + "values (?,?)");
				ps.setString(1, mac);
				ps.setString(2, ver);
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
				if (ps != null)
					ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void updateRow(String mac, String ver) {

		ResultSet rs = null;
		PreparedStatement select = null, update = null;
		if (!nmsDbconnection.isConnected())
			return;

		try {

			select = sqlConnection.prepareStatement(
					"select DEVICE_MAC from " + Name + " where DEVICE_MAC = ? ");
			select.setString(1, mac);
			rs = select.executeQuery();
			// A MAC with no row is silently ignored, so the version is lost unless addRow ran
			// first.
			if (rs.next()) {
				update = sqlConnection.prepareStatement(" update " + Name + " set " +
						"FIRMWARE_VER = ? "
						+ " where DEVICE_MAC = ? ");
				update.setString(1, ver);
				update.setString(2, mac);
				update.executeUpdate();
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}

	/**
	 * Returns null when disconnected or on any error. Otherwise it returns a possibly empty Vector
	 * holding one two-element Vector per row, taken from the first two columns of select *.
	 */
	public Vector getAllRow() {

		ResultSet rs = null;
		Vector entry;

		if (!nmsDbconnection.isConnected())
			return null;

		Vector list = new Vector();
		PreparedStatement select = null;
		try {

			select = sqlConnection.prepareStatement("select * from " + Name);
			rs = select.executeQuery();
			while (rs.next()) {
				entry = new Vector();
				entry.add(rs.getString(1));
				entry.add(rs.getString(2));
				list.add(entry);
			}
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

		return list;
	}


	public void flush() {
		// Unlike the other methods, this one checks only for a null Connection, not isConnected.
		if (sqlConnection == null)
			return;
		Statement stmt = null;
		try {
			stmt = sqlConnection.createStatement();
			stmt.execute("DELETE from " + Name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
