/*
 * Records events in a Derby table whose identity column EVENT_INDEX numbers them in insertion
 * order, and reads them back in windows measured from the highest index. checkAndCreateSchema
 * creates the table once. addRow2EventTb inserts a row and returns its index by querying
 * max(event_index) right after the insert. The readers return open ResultSets, and maintainEventTb
 * trims old rows against the same maximum, so each window is defined by index values, not row
 * counts.
 */
package com.norrorio.nms.nmsdb;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class DbEvent {
	private DbConnection nmsDbconnection = null;
	private Connection sqlConnection = null;
	
	/**
	 * Span of index values that maintainEventTb keeps.
	 */
	private final int MAX_ENTRY = 10000;
	
	/**
	 * Upper case so it matches how Derby records the unquoted table name in sys.systables.
	 */
	private static final String viewmasterEventTableName = new String("viewmasterEventTable").toUpperCase();
		
	public DbEvent(DbConnection nmsDbConn, boolean create) {
		nmsDbconnection = nmsDbConn;
		sqlConnection = nmsDbconnection.getDbConnection();
		if (sqlConnection != null && create)
			checkAndCreateSchema(sqlConnection);
	}
	
	/**
	 * checkAndCreateSchema
	 * 
	 * Initializes the given Derby database with necessary schema; should run
	 * this method early on before DB operations are started.
	 */
	public static void checkAndCreateSchema(Connection conn) {
		Statement stmt = null;
		ResultSet rs = null;
		PrintWriter pw = new PrintWriter(System.out, true);
		boolean hasEventTable = false;

		try {
			conn.setAutoCommit(true);
		} catch (SQLException se) {
			pw.println(" Error when setting autocommit on connection;"
					+ " exception thrown: ");
			se.printStackTrace();
		}

		// Query Derby metadata table to check existence of desired tables/indexes
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT tablename "
					+ "FROM sys.systables "
					+ " WHERE tablename = '"
					+ viewmasterEventTableName + "'");

			hasEventTable =	rs.next();
					
			// An existing table ends the method before any CREATE, so repeated calls change
			// nothing.
			if (hasEventTable) {
				pw.println(" Table already exists; no need to create " + "schema again.");
				return;
			}
		} catch (SQLException se) {
			pw.println(" Unable to query the metadata for existence of table "
					+ " ; exception is " + se);
			pw.println(" Exiting the application.");
			se.printStackTrace();
		}

		try {
			pw.println(" Begin creating tables and necessary indexes. ");
			if (!hasEventTable) {
				// EVENT_ACK, EVENT_TYPE and EVENT_CATE are one-character columns that receive the
				// int values bound in addRow2EventTb and updateAck2EventTb.
				stmt.execute(
							 "create table " + viewmasterEventTableName + " (" +
							 //Identity entry
							 "EVENT_INDEX int NOT NULL GENERATED ALWAYS as identity (START WITH 1, INCREMENT BY 1)," +
							 "EVENT_SOURCE char(128) NOT NULL," +
							 "EVENT_ACK char(1) ," +
							 "EVENT_TYPE char(1) ," +
							 "EVENT_CATE char(1) ," +
							 "EVENT_TIME timestamp," + 
							 "EVENT_COMP varchar(255) ," + 
							 "EVENT_MESSAGE varchar(255)," + 
							 "EVENT_COMP_INDEX int)"
							 );
			}
		} catch (Exception e) {
			pw.println(" Error when creating schema; exception is " + e.toString());
			pw.println(" Exiting the application.");
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return;
	}
	
	/**
	 * Returns -1 for a null source, no connection or any exception; otherwise returns the new
	 * row's index, read back as the table maximum. Every new row starts with EVENT_ACK 0, and
	 * EVENT_TIME comes from the clock at insert time.
	 */
	public int addRow2EventTb(String source, int type, int cat, long timestamp, String component, String message, int componentIndex) {
		ResultSet rs = null;
		int result = 0;
		if (source == null)
			return -1;
		
		if( nmsDbconnection.isConnected() == false )
    		return -1;
		
		try {
			  PreparedStatement ps1 = sqlConnection.prepareStatement("insert into " + viewmasterEventTableName + " " + 
					 "( EVENT_SOURCE, EVENT_ACK, EVENT_TYPE, EVENT_CATE, EVENT_TIME, EVENT_COMP, EVENT_MESSAGE, EVENT_COMP_INDEX ) " +
					 "values (?,?,?,?,?,?,?,?)");
			  	ps1.setString(1,source);
		      	ps1.setInt(2,0);
		      	ps1.setInt(3,type);
		      	ps1.setInt(4,cat);
		      	ps1.setTimestamp(5,new Timestamp(System.currentTimeMillis()));
		      	ps1.setString(6,component);
		      	// Messages of 255 characters or more are cut to their first 255, so a
		      	// 300-character message keeps characters 0 to 254 and fits the varchar(255)
		      	// column.
		      	ps1.setString(7,message.length() >= 255 ? message.substring(0,255) : message);
		      	ps1.setInt(8,componentIndex);
		      	
		      	ps1.executeUpdate();
		      	ps1.close();
		      	
		      	// Return the index of the newly added event
		      	PreparedStatement select1 = sqlConnection.prepareStatement("select max(event_index) from " + viewmasterEventTableName);
				ResultSet rs1 = select1.executeQuery();
			    if (rs1.next()) {
			        result = rs1.getInt(1);
			    }  
			    select1.close();
			    return result;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns every row with a forward-only cursor, since no scroll type is requested.
	 */
	public ResultSet getAllRowsFromEventTb() {
		ResultSet rs = null;
		if( nmsDbconnection.isConnected() == false )
    		return null;
		
		int result = 0;
		
		try {
			PreparedStatement select1 = sqlConnection.prepareStatement("select max(event_index) from " + viewmasterEventTableName);
			ResultSet rs1 = select1.executeQuery();
			if (rs1.next()) {
			   result = rs1.getInt(1);
			}  
			select1.close();
			PreparedStatement select = sqlConnection.prepareStatement("select * from " + viewmasterEventTableName);
			rs = select.executeQuery();
			return rs;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns events above startIndex in ascending order, capped to the newest maxCount. Example:
	 * max 500, startIndex 100 and maxCount 50 give 400 > 50, so startIndex becomes 450 and rows
	 * 451 to 500 return; startIndex 480 returns rows 481 to 500 unchanged.
	 */
	public ResultSet getRows(int startIndex, int maxCount) {
		ResultSet rs = null;
		if( nmsDbconnection.isConnected() == false )
    		return null;
		
		int result = 0;
		
		try {
			PreparedStatement select1 = sqlConnection.prepareStatement("select max(event_index) from " + viewmasterEventTableName);
			ResultSet rs1 = select1.executeQuery();
			if (rs1.next()) {
			   result = rs1.getInt(1);
			}  
			
			select1.close();
			// An empty table makes max() SQL NULL, which getInt reads as 0, so both an empty table
			// and a caller already at the newest index get null.
			if (result == 0 || startIndex >= result)
				return null;
			
			// Limit the result to the newest maxCount events
			if (result - startIndex > maxCount)
				startIndex = result - maxCount;
			
			PreparedStatement select = sqlConnection.prepareStatement("select * from " + viewmasterEventTableName
					+ " where event_index > " + startIndex + " order by event_index asc",
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = select.executeQuery();
			return rs;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns up to the newest count events, newest first. Example: max 100 and count 20 select
	 * indices above 80, that is 100 down to 81; with max 15 and count 20 the bound is 0 and every
	 * row returns.
	 */
	public ResultSet getRowsFromEventTb(int count) {
		ResultSet rs = null;
		if( nmsDbconnection.isConnected() == false )
    		return null;
		
		int result = 0;
		
		try {
			PreparedStatement select1 = sqlConnection.prepareStatement("select max(event_index) from " + viewmasterEventTableName);
			ResultSet rs1 = select1.executeQuery();
			if (rs1.next()) {
			   result = rs1.getInt(1);
			}  
			
			select1.close();
			PreparedStatement select = sqlConnection.prepareStatement("select * from " + viewmasterEventTableName
					+ " where event_index > " + (result > count ? result - count : 0) + " order by event_index desc",
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = select.executeQuery();
			return rs;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public ResultSet getRowFromEventTb(int index) {
		ResultSet rs = null;
		if( nmsDbconnection.isConnected() == false )
    		return null;
		
		try {
			PreparedStatement select = sqlConnection.prepareStatement("select * from " + viewmasterEventTableName + " where event_index = ? ");
			select.setInt(1, index);
			rs = select.executeQuery();
			return rs;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}	
	
	/**
	 * Writes 1 for true or 0 for false only after confirming the row exists, so an unknown ID
	 * changes nothing.
	 */
	public void updateAck2EventTb(int ID, boolean ack) {
		ResultSet rs = null;
		
		if (nmsDbconnection.isConnected() == false)
			return;
		
		try {
			PreparedStatement select = sqlConnection.prepareStatement("select EVENT_INDEX from " + viewmasterEventTableName + " where EVENT_INDEX = ?");
			select.setInt(1,ID);
			rs = select.executeQuery();
			if (rs.next()) {
				PreparedStatement update = sqlConnection.prepareStatement("update " + viewmasterEventTableName + " set " +
				  		  "EVENT_ACK " + " =? "+
				  		  " where EVENT_INDEX = ?");
				update.setInt(1, ack ? 1 : 0);
				update.setInt(2,ID);
				update.executeUpdate();
		    }
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A missing ID deletes nothing and raises no error.
	 */
	public void removeRowFromEventTb(int ID) {
		if( nmsDbconnection.isConnected() == false )
    		return;
	    try {
				PreparedStatement stat = sqlConnection.prepareStatement("delete from " + viewmasterEventTableName + " where EVENT_INDEX = ?");
				stat.setInt(1,ID);
				stat.executeUpdate(); 
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Example: max 12500 gives a bound of 2500, so rows below 2500 are deleted and indices 2500 to
	 * 12500 remain; a max below 10000 deletes nothing.
	 */
	public void maintainEventTb() {
		if( nmsDbconnection.isConnected() == false )
    		return;
		
		int result = 0;
		
		try {
			PreparedStatement select1 = sqlConnection.prepareStatement("select max(event_index) from " + viewmasterEventTableName);
			ResultSet rs1 = select1.executeQuery();
			if (rs1.next()) {
			   result = rs1.getInt(1);
			} 
			
			select1.close();
			if (result < MAX_ENTRY)
				return;
			
			// Keep only the newest MAX_ENTRY events
			result = result - MAX_ENTRY;
			
			PreparedStatement stat = sqlConnection.prepareStatement("delete from " + viewmasterEventTableName + " where event_index < "+ result);
			stat.executeUpdate(); 
			stat.close();
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
