/*
 * Stores two named lists of event settings in two database tables: actions (type, retry count,
 * retry delay, four parameters) and alarms (active flag, language, filter fields, message, two
 * action groups). Construction takes the JDBC connection from a DbConnection and can create any
 * missing table. For each table there is an insert that first rejects a duplicate name, updates
 * keyed by identity INDEX or by name, a delete by name, and queries that return an open ResultSet.
 * Status is reported as the int constants below, not as exceptions.
 */
package com.norrorio.nms.nmsdb;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Each instance holds one connection, and every method runs its SQL on it; no method opens a new
 * connection or reconnects.
 */
public class DbEventActionAlarm {
	/**
	 * Wrapper that supplies the connection. The add and get methods ask it whether the connection
	 * is live before running any SQL.
	 */
	private DbConnection nmsDbconnection = null;
	/**
	 * Taken once in the constructor and may be null. Methods that do not check isConnected first
	 * reach prepareStatement on this field directly.
	 */
	private Connection sqlConnection = null;

	/**
	 * These two names repeat the table names that are written literally inside every SQL string.
	 * Renaming a table means editing those strings too.
	 */
	private final static String prefEventActionTableName = "PREF_EVENT_ACTION_TABLE";
	private final static String prefEventAlarmTableName = "PREF_EVENT_ALARM_TABLE";
	/**
	 * Status codes returned by the add and update methods. Both update paths also report a changed
	 * row as ENTRY_ADD_SUCCESS. Any failure, including a key that is not found, is reported as
	 * ENTRY_ADD_FAILED.
	 */
	public static final int ENTRY_IS_EXISTED   = 2;
	public static final int ENTRY_ADD_SUCCESS   = 1;
	public static final int ENTRY_ADD_FAILED   = -1;
	public static final int PARAMETER_IS_ILLEGAL   = -2;
	

	/**
	 * The schema check runs only when create is true and a connection was obtained. With a null
	 * connection the object is still built, but every later call depends on that null field.
	 */
	public DbEventActionAlarm(DbConnection nmsDbConn, boolean create) {
		nmsDbconnection = nmsDbConn;
		sqlConnection = nmsDbconnection.getDbConnection();
		if (( sqlConnection != null) && (create == true)) {
			checkAndCreateSchema(sqlConnection);
		}
	}

	/**
	 * Looks up each table in the sys.systables catalog and creates only the tables that are
	 * missing. For example, if only PREF_EVENT_ACTION_TABLE exists, only the alarm table is
	 * created. Errors are printed to System.out and the stack trace, and the method returns
	 * without throwing.
	 */
	public void checkAndCreateSchema( Connection conn) {
		Statement s = null;
		ResultSet rs = null;
		PrintWriter pw = new PrintWriter(System.out, true);
		boolean hasPrefEventActionTable = false;
		boolean hasPrefEventAlarmTable = false;

		try {
			// Autocommit makes each CREATE TABLE take effect at once, with no commit call. A
			// failure here is only logged, and the checks go on.
			conn.setAutoCommit(true);
		} catch (SQLException se) {
			pw.println(" Error when setting autocommit on connection; exception thrown: ");
			se.printStackTrace();
		}

		// check whether schema exists, if not, create one.
		try {
			// One Statement serves both catalog queries and the DDL. rs is reassigned to the
			// second query's result, so the finally block closes that second result.
			s = conn.createStatement();
			rs = s
					.executeQuery("SELECT tablename FROM sys.systables  WHERE tablename = 'PREF_EVENT_ACTION_TABLE'");
			hasPrefEventActionTable = rs.next();

			rs = s
					.executeQuery("SELECT tablename FROM sys.systables  WHERE tablename = 'PREF_EVENT_ALARM_TABLE'");
			hasPrefEventAlarmTable = rs.next();

			// need to create schema or not? return if schema exists.
			if ((hasPrefEventActionTable) && (hasPrefEventAlarmTable)) {
				pw.println(" Table already exists; no need to create schema again.");
				return;
			}
		} catch (SQLException se) {
			pw
					.println(new StringBuilder(
							" Unable to query the metadata for existence of table ; exception is ")
							.append(se).toString());
			pw.println(" Exiting the application.");
			se.printStackTrace();
			return;
		}
		try {
			pw.println(" Begin creating tables and necessary indexes. ");

			// create the missing tables

			// PREF_EVENT_ACTION_TABLE
			if (!hasPrefEventActionTable) {
				s
						.execute("create table PREF_EVENT_ACTION_TABLE "
								+ "("
								+ "INDEX int NOT NULL GENERATED ALWAYS as identity (START WITH 1, INCREMENT BY 1),"//1
								+ "EVENT_ACTION_NAME varchar(255)," //2 name				
								+ "EVENT_ACTION_TYPE char(1)," //3 actionType
								+ "EVENT_ACTION_RETRY_TIMES int," //4 retry times
								+ "EVENT_ACTION_RETRY_DELAY int," //5 retry delay
								+ "EVENT_ACTION_PARAMETER1 varchar(255)," //6 parameter 1
								+ "EVENT_ACTION_PARAMETER2 varchar(255)," //7 parameter 2
								+ "EVENT_ACTION_PARAMETER3 varchar(255)," //8 parameter 3
								+ "EVENT_ACTION_PARAMETER4 varchar(255)"  //9 parameter 4
								+ ")");
			}
			// PREF_EVENT_ALARM_TABLE
			if (!hasPrefEventAlarmTable) {
				s
						.execute("create table PREF_EVENT_ALARM_TABLE "
								+ "("
								+ "INDEX int NOT NULL GENERATED ALWAYS as identity (START WITH 1, INCREMENT BY 1),"//1
								+ "EVENT_ALARM_NAME varchar(255)," //2 name
								+ "EVENT_ALARM_ACTIVE char(1)," //3 is active
								+ "EVENT_ALARM_LANGUAGE char(1)," //4 language
								+ "EVENT_ALARM_FILTER_TYPE char(1)," //5 filter type
								+ "EVENT_ALARM_FILTER_CATEGORY varchar(255)," //6 category
								+ "EVENT_ALARM_FILTER_USER varchar(255)," //7 user
								+ "EVENT_ALARM_FILTER_SOURCE varchar(255)," //8 source
								+ "EVENT_ALARM_FILTER_COMPONENT varchar(255)," //9 component
								+ "EVENT_ALARM_FILTER_MESSAGE varchar(255)," //10 message
								+ "EVENT_ALARM_MESSAGE varchar(255)," //11 alarm message
								+ "EVENT_ALARM_ACTIONS1 varchar(255)," //12 action group1
								+ "EVENT_ALARM_ACTIONS2 varchar(255)"  //13 action group2
								+ ")");
			}
		} catch (Exception e) {
			pw
					.println(new StringBuilder(
							" Error when creating schema; exception is ")
							.append(e.toString()).toString());
			pw.println(" Exiting the application.");
			e.printStackTrace();
			return;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns PARAMETER_IS_ILLEGAL for a null name and ENTRY_ADD_FAILED when disconnected or on
	 * any exception. It returns ENTRY_IS_EXISTED if the name is already stored, and
	 * ENTRY_ADD_SUCCESS once the insert reports a row.
	 */
	public int addRow2EventActionTb(String name, int type, int retries,
			int delay, String parameter1, String parameter2, String parameter3, String parameter4) {
		PreparedStatement select;
		PreparedStatement ps;
		int rowsAdded = 0;
		ResultSet rs = null;
		// Checked before the connection so that a null name never reaches the lookup. A WHERE NAME
		// = NULL comparison matches no rows, so a null name would slip past the duplicate check.
		if ( name == null) {
			// insert name is null
			return PARAMETER_IS_ILLEGAL;
		}

		if (!nmsDbconnection.isConnected()) {
			return ENTRY_ADD_FAILED;
		}
		try {
			// The created table has no unique constraint on the name column. This
			// select-then-insert is what keeps names distinct for rows added through this method.
			select = sqlConnection
					.prepareStatement("select EVENT_ACTION_NAME from PREF_EVENT_ACTION_TABLE where EVENT_ACTION_NAME = ? ");
			select.setString(1, name);
			rs = select.executeQuery();
			// if name in name table has existed
			if (rs.next()) {
				return ENTRY_IS_EXISTED;
			}

			// The action type goes in through setInt into a char(1) column.
			ps = sqlConnection
					.prepareStatement("insert into PREF_EVENT_ACTION_TABLE ( EVENT_ACTION_NAME, EVENT_ACTION_TYPE, EVENT_ACTION_RETRY_TIMES, EVENT_ACTION_RETRY_DELAY, EVENT_ACTION_PARAMETER1, EVENT_ACTION_PARAMETER2, EVENT_ACTION_PARAMETER3, EVENT_ACTION_PARAMETER4 ) values (?,?,?,?,?,?,?,?)");
			ps.setString(1, name);
			ps.setInt(2, type);
			ps.setInt(3, retries);
			ps.setInt(4, delay);
			ps.setString(5, parameter1);
			ps.setString(6, parameter2);
			ps.setString(7, parameter3);
			ps.setString(8, parameter4);
			rowsAdded = ps.executeUpdate();
			// executeUpdate returns the number of inserted rows. Zero falls through to the final
			// ENTRY_ADD_FAILED.
			if (rowsAdded != 0) {
				return ENTRY_ADD_SUCCESS;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ENTRY_ADD_FAILED;
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ENTRY_ADD_FAILED;
	}
	/**
	 * Finds the row by identity INDEX and overwrites every other column, including the name. There
	 * is no duplicate-name check here, so renaming to a name another row already has leaves two
	 * rows with that name.
	 */
	public int updateRow2EventActionTb(int index, String name, int type, int retries,
			int delay, String parameter1, String parameter2, String parameter3, String parameter4) {
		PreparedStatement select;
		PreparedStatement ps;
		int rowsAdded = 0;
		ResultSet rs = null;

		try {
			select = sqlConnection
					.prepareStatement("select EVENT_ACTION_NAME from PREF_EVENT_ACTION_TABLE where INDEX = ? ");
			select.setInt(1, index);
			rs = select.executeQuery();
			// The existence check lets a missing INDEX return ENTRY_ADD_FAILED without an update.
			// The update alone would also change nothing and reach the same final return.
			if (rs.next()) {

				// The identity column INDEX is used only in the WHERE clause. It is bound last, as
				// parameter 9, after the eight values being set.
				ps = sqlConnection
						.prepareStatement("update PREF_EVENT_ACTION_TABLE set EVENT_ACTION_NAME = ?, EVENT_ACTION_TYPE = ?, EVENT_ACTION_RETRY_TIMES = ?, EVENT_ACTION_RETRY_DELAY = ?," +
								"EVENT_ACTION_PARAMETER1 = ?, EVENT_ACTION_PARAMETER2 = ?," +
								"EVENT_ACTION_PARAMETER3 = ?,EVENT_ACTION_PARAMETER4 = ?  where INDEX = ?");
				ps.setString(1, name);
				ps.setInt(2, type);
				ps.setInt(3, retries);
				ps.setInt(4, delay);
				ps.setString(5, parameter1);
				ps.setString(6, parameter2);
				ps.setString(7, parameter3);
				ps.setString(8, parameter4);
				ps.setInt(9, index);
				rowsAdded = ps.executeUpdate();
				if (rowsAdded != 0) {
					return ENTRY_ADD_SUCCESS;
				}

			} else {
				return ENTRY_ADD_FAILED;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ENTRY_ADD_FAILED;
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ENTRY_ADD_FAILED;
	}
	
	/**
	 * Overload keyed by name. The name is both the lookup key and the last bind variable, so this
	 * path never renames a row. There is no connection check; with a null connection the resulting
	 * exception is caught and turned into ENTRY_ADD_FAILED.
	 */
	public int updateRow2EventActionTb(String name, int type, int retries,
			int delay, String parameter1, String parameter2, String parameter3, String parameter4) {
		PreparedStatement select;
		PreparedStatement ps;
		int rowsAdded = 0;
		ResultSet rs = null;

		try {
			select = sqlConnection
					.prepareStatement("select EVENT_ACTION_NAME from PREF_EVENT_ACTION_TABLE where EVENT_ACTION_NAME = ? ");
			select.setString(1, name);
			rs = select.executeQuery();
			if (rs.next()) {
				
				// Seven columns are set, then the name goes in the WHERE clause as parameter 8. If
				// several rows shared the name, all of them would be updated and success would
				// still be returned.
				ps = sqlConnection
						.prepareStatement("update PREF_EVENT_ACTION_TABLE set EVENT_ACTION_TYPE = ?, EVENT_ACTION_RETRY_TIMES = ?, EVENT_ACTION_RETRY_DELAY = ?," +
								"EVENT_ACTION_PARAMETER1 = ?, EVENT_ACTION_PARAMETER2 = ?," +
								"EVENT_ACTION_PARAMETER3 = ?,EVENT_ACTION_PARAMETER4 = ?  where EVENT_ACTION_NAME = ?");
				ps.setInt(1, type);
				ps.setInt(2, retries);
				ps.setInt(3, delay);
				ps.setString(4, parameter1);
				ps.setString(5, parameter2);
				ps.setString(6, parameter3);
				ps.setString(7, parameter4);
				ps.setString(8, name);
				rowsAdded = ps.executeUpdate();
				if (rowsAdded != 0) {
					return ENTRY_ADD_SUCCESS;
				}
				
			} else {
				return ENTRY_ADD_FAILED;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ENTRY_ADD_FAILED;
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ENTRY_ADD_FAILED;
	}

	/**
	 * Unlike the add and update methods, this has no connection check, catches only SQLException,
	 * and returns nothing. Deleting a name that has no row changes nothing and reports nothing.
	 */
	public void removeRowFromEventActionTb(String name) {
		try {
			PreparedStatement stat = sqlConnection
					.prepareStatement("delete from PREF_EVENT_ACTION_TABLE where EVENT_ACTION_NAME = ?");
			stat.setString(1, name);
			stat.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an open ResultSet that the caller must advance with next() and close. A null return
	 * means no connection or a SQL error. A name with no row gives an empty ResultSet, not null.
	 */
	public ResultSet getRowFromEventActionTb(String name) {
		ResultSet rs = null;
		if (!nmsDbconnection.isConnected()) {
			return null;
		}
		try {
			PreparedStatement select = sqlConnection
					.prepareStatement("select * from PREF_EVENT_ACTION_TABLE where EVENT_ACTION_NAME = ?");
			select.setString(1, name);

			rs = select.executeQuery();
			if (rs == null) {
				System.out.println("getRowFromActionTb rs==null");
			}
			return rs;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns all action rows as an open ResultSet, or null when disconnected or on error. The
	 * caller iterates and closes it.
	 */
	public ResultSet getAllRowsFromEventActionTb() {
		ResultSet rs = null;
		if (!nmsDbconnection.isConnected()) {
			return null;
		}
		try {
			PreparedStatement select = sqlConnection
					.prepareStatement("select * from PREF_EVENT_ACTION_TABLE");
			rs = select.executeQuery();
			return rs;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	//For table PREF_EVENT_ALARM_TABLE
	public int addRow2EventAlarmTb(String name, Boolean active, char language, char filterType, 	
			String filterCategory, String filterUser, String filterSource, String filterCompneent, 
			String filterMessage, String message, String actions1, String actions2) {
		
		// Same flow and return codes as the action insert: null name, connection check,
		// duplicate-name check, then insert. Because active is a boxed Boolean, a null value
		// throws during unboxing, and the catch turns that into ENTRY_ADD_FAILED.
		PreparedStatement select;
		PreparedStatement ps;
		int rowsAdded = 0;
		ResultSet rs = null;
		if ( name == null) {
			// insert name is null
			return PARAMETER_IS_ILLEGAL;
		}

		if (!nmsDbconnection.isConnected()) {
			return ENTRY_ADD_FAILED;
		}
		try {
			select = sqlConnection
					.prepareStatement("select EVENT_ALARM_NAME from PREF_EVENT_ALARM_TABLE where EVENT_ALARM_NAME = ? ");
			select.setString(1, name);
			rs = select.executeQuery();
			// if name in name table has existed
			if (rs.next()) {
				return ENTRY_IS_EXISTED;
			}

			ps = sqlConnection
					.prepareStatement("insert into PREF_EVENT_ALARM_TABLE ( EVENT_ALARM_NAME, EVENT_ALARM_ACTIVE, EVENT_ALARM_LANGUAGE, EVENT_ALARM_FILTER_TYPE, " +
							"EVENT_ALARM_FILTER_CATEGORY, EVENT_ALARM_FILTER_USER, EVENT_ALARM_FILTER_SOURCE, EVENT_ALARM_FILTER_COMPONENT, " +
							"EVENT_ALARM_FILTER_MESSAGE, EVENT_ALARM_MESSAGE,  EVENT_ALARM_ACTIONS1, EVENT_ALARM_ACTIONS2 ) values (?,?,?,?,?,?,?,?,?,?,?,?)");
				ps.setString(1, name);
				// The flag is stored as 1 or 0 through setInt into a char(1) column.
				ps.setInt(2, (active)?1:0);
				// language and filterType are bound as their numeric char codes. For example, 'E'
				// is passed as the integer 69.
				ps.setInt(3, (int)language);
				ps.setInt(4, (int)filterType);
				ps.setString(5, filterCategory);
				ps.setString(6, filterUser);
				ps.setString(7, filterSource);
				ps.setString(8, filterCompneent);
				ps.setString(9, filterMessage);
				ps.setString(10, message);
				ps.setString(11, actions1);
				ps.setString(12, actions2);
				
			rowsAdded = ps.executeUpdate();
			if (rowsAdded != 0) {
				return ENTRY_ADD_SUCCESS;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ENTRY_ADD_FAILED;
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ENTRY_ADD_FAILED;
	}
	
	/**
	 * Same as the name-keyed alarm update, but it finds the row by identity INDEX and also
	 * overwrites the name. The index is bound as parameter 13, after the twelve column values.
	 */
	public int updateRow2EventAlarmTb(int index, String name, Boolean active, char language, char filterType, 	
			String filterCategory, String filterUser, String filterSource, String filterCompneent, 
			String filterMessage, String message, String actions1, String actions2) {
		PreparedStatement select;
		PreparedStatement ps;
		int rowsAdded = 0;
		ResultSet rs = null;

		try {
			select = sqlConnection
					.prepareStatement("select EVENT_ALARM_NAME from PREF_EVENT_ALARM_TABLE where INDEX = ? ");
			select.setInt(1, index);
			rs = select.executeQuery();
			if (rs.next()) {

				ps = sqlConnection
						.prepareStatement("update PREF_EVENT_ALARM_TABLE set EVENT_ALARM_NAME = ?, EVENT_ALARM_ACTIVE = ?, EVENT_ALARM_LANGUAGE = ?, EVENT_ALARM_FILTER_TYPE = ?," +
							"EVENT_ALARM_FILTER_CATEGORY = ?, EVENT_ALARM_FILTER_USER = ?, EVENT_ALARM_FILTER_SOURCE = ?, EVENT_ALARM_FILTER_COMPONENT = ?, " +
							"EVENT_ALARM_FILTER_MESSAGE = ?, EVENT_ALARM_MESSAGE = ?,EVENT_ALARM_ACTIONS1 = ?, EVENT_ALARM_ACTIONS2 = ?  where INDEX = ?");
				ps.setString(1, name);
				ps.setInt(2, (active)?1:0);
				ps.setInt(3, (int)language);
				ps.setInt(4, (int)filterType);
				ps.setString(5, filterCategory);
				ps.setString(6, filterUser);
				ps.setString(7, filterSource);
				ps.setString(8, filterCompneent);
				ps.setString(9, filterMessage);
				ps.setString(10, message);
				ps.setString(11, actions1);
				ps.setString(12, actions2);
				ps.setInt(13, index);
				rowsAdded = ps.executeUpdate();
				if (rowsAdded != 0) {
					return ENTRY_ADD_SUCCESS;
				}

			} else {
				return ENTRY_ADD_FAILED;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ENTRY_ADD_FAILED;
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ENTRY_ADD_FAILED;
	}
	/**
	 * Finds the alarm by name and updates the eleven other columns, so the name itself never
	 * changes. An unknown name returns ENTRY_ADD_FAILED without running the update.
	 */
	public int updateRow2EventAlarmTb(String name, Boolean active, char language, char filterType, 	
			String filterCategory, String filterUser, String filterSource, String filterCompneent, 
			String filterMessage, String message, String actions1, String actions2) {
		PreparedStatement select;
		PreparedStatement ps;
		int rowsAdded = 0;
		ResultSet rs = null;

		try {
			select = sqlConnection
					.prepareStatement("select EVENT_ALARM_NAME from PREF_EVENT_ALARM_TABLE where EVENT_ALARM_NAME = ? ");
			select.setString(1, name);
			rs = select.executeQuery();
			if (rs.next()) {

				ps = sqlConnection
						.prepareStatement("update PREF_EVENT_ALARM_TABLE set EVENT_ALARM_ACTIVE = ?, EVENT_ALARM_LANGUAGE = ?, EVENT_ALARM_FILTER_TYPE = ?," +
							"EVENT_ALARM_FILTER_CATEGORY = ?, EVENT_ALARM_FILTER_USER = ?, EVENT_ALARM_FILTER_SOURCE = ?, EVENT_ALARM_FILTER_COMPONENT = ?, " +
							"EVENT_ALARM_FILTER_MESSAGE = ?, EVENT_ALARM_MESSAGE = ?,EVENT_ALARM_ACTIONS1 = ?, EVENT_ALARM_ACTIONS2 = ?  where EVENT_ALARM_NAME = ?");
				ps.setInt(1, (active)?1:0);
				ps.setInt(2, (int)language);
				ps.setInt(3, (int)filterType);
				ps.setString(4, filterCategory);
				ps.setString(5, filterUser);
				ps.setString(6, filterSource);
				ps.setString(7, filterCompneent);
				ps.setString(8, filterMessage);
				ps.setString(9, message);
				ps.setString(10, actions1);
				ps.setString(11, actions2);
				ps.setString(12, name);
				rowsAdded = ps.executeUpdate();
				if (rowsAdded != 0) {
					return ENTRY_ADD_SUCCESS;
				}
				
			} else {
				return ENTRY_ADD_FAILED;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ENTRY_ADD_FAILED;
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ENTRY_ADD_FAILED;
	}
	/**
	 * Replaces only the two action-group columns of the named alarm and leaves its filters and
	 * message as they were. This is useful when only the list of actions attached to an alarm
	 * changes.
	 */
	public int updateActions2EventAlarmTb(String name, String actions1, String actions2) {
		PreparedStatement select;
		PreparedStatement ps;
		int rowsAdded = 0;
		ResultSet rs = null;

		try {
			select = sqlConnection
					.prepareStatement("select EVENT_ALARM_NAME from PREF_EVENT_ALARM_TABLE where EVENT_ALARM_NAME = ? ");
			select.setString(1, name);
			rs = select.executeQuery();
			if (rs.next()) {

				ps = sqlConnection
						.prepareStatement("update PREF_EVENT_ALARM_TABLE set EVENT_ALARM_ACTIONS1 = ?, EVENT_ALARM_ACTIONS2 = ?  where EVENT_ALARM_NAME = ?");
				ps.setString(1, actions1);
				ps.setString(2, actions2);
				ps.setString(3, name);
				rowsAdded = ps.executeUpdate();
				if (rowsAdded != 0) {
					return ENTRY_ADD_SUCCESS;
				}

			} else {
				return ENTRY_ADD_FAILED;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ENTRY_ADD_FAILED;
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ENTRY_ADD_FAILED;
	}
	/**
	 * Same behaviour as the action delete: no connection check, and failures are only printed.
	 */
	public void removeRowFromEventAlarmTb(String name) {
		try {
			PreparedStatement stat = sqlConnection
					.prepareStatement("delete from PREF_EVENT_ALARM_TABLE where EVENT_ALARM_NAME = ?");
			stat.setString(1, name);
			stat.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the named alarm row as an open ResultSet for the caller to read and close. The
	 * result is null only when disconnected or on a SQLException.
	 */
	public ResultSet getRowFromEventAlarmTb(String name) {
		ResultSet rs = null;
		if (!nmsDbconnection.isConnected()) {
			return null;
		}
		try {
			PreparedStatement select = sqlConnection
					.prepareStatement("select * from PREF_EVENT_ALARM_TABLE where EVENT_ALARM_NAME = ?");
			select.setString(1, name);

			rs = select.executeQuery();
			if (rs == null) {
				System.out.println("getRowFromAlarmTb rs==null");
			}
			return rs;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Returns every alarm row, in the order the database chooses since there is no ORDER BY, or
	 * null when disconnected or on error.
	 */
	public ResultSet getAllRowsFromEventAlarmTb() {
		ResultSet rs = null;
		if (!nmsDbconnection.isConnected()) {
			return null;
		}
		try {
			PreparedStatement select = sqlConnection
					.prepareStatement("select * from PREF_EVENT_ALARM_TABLE");
			rs = select.executeQuery();
			return rs;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	

}
