/*
 * Base class holding a database connection wrapper, a table name and a readiness flag. Callers
 * supply the wrapper and name through the constructor or setters; checkConnectionAndTableName then
 * caches the wrapper's JDBC connection in sqlConnection and must succeed before any SQL runs.
 * checkAndCreateTableSchema looks the table up in the sys.systables catalog and, only if it is
 * absent, executes each supplied statement in order, marking the table ready on either path.
 */
package com.norrorio.nms.nmsdb;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * This class <code>DbTable</code> is a base class to provide the 
 * common methods and attributes for all the table.
 * 
 *
 */

public class DbTable
{
	///////////////////////////////////////////////////////////////////////////////////
	// Attributes 

	protected DbConnection nmsDbConnetcion = null;
	protected Connection sqlConnection = null;

	protected String nmsDbTableName = null;
	/**
	 * Set true only by checkAndCreateTableSchema on success and never reset to false in this
	 * class.
	 */
	protected boolean isTableReady = false;

	///////////////////////////////////////////////////////////////////////////////////
	// Constructor 
	
	public DbTable(){
	}

	public DbTable(DbConnection nmsDbConn, String tableName){
		nmsDbConnetcion = nmsDbConn;
		nmsDbTableName = tableName;
	}


	public void setDbClientConnection( DbConnection conn ){
		nmsDbConnetcion = conn;
	}

	public DbConnection getDbClientConnection(){
		return nmsDbConnetcion;
	}

	public void setDbTableName(String tableName)
	{
		nmsDbTableName = tableName;
	}

	public String getDbTableName
	(){
		return nmsDbTableName;
	}

	public boolean isDbTableReady(){
		return isTableReady;
	}

	/**
	 * Returns false if the wrapper or name is null, the wrapper reports disconnected, or it hands
	 * back no JDBC connection; on true, sqlConnection holds the connection used by
	 * checkAndCreateTableSchema.
	 */
	public boolean checkConnectionAndTableName()
	{
        if ( ( nmsDbConnetcion == null ) ||
			     ( nmsDbTableName== null ) )
		    return false;

		if ( !nmsDbConnetcion.isConnected() )
		    return false;

	     sqlConnection = nmsDbConnetcion.getDbConnection();
	     if ( sqlConnection == null )
	     	    return false;

	     return true;

	}

	/**
	 * Each element of createTableSyntax is cast to String and executed as one statement; with no
	 * existing table and a null vector the call still succeeds and marks the table ready, and it
	 * returns false when the connection check, catalog query or a statement fails.
	 */
	protected boolean checkAndCreateTableSchema(Vector createTableSyntax) {

		if ( !checkConnectionAndTableName() ) {
			return false;
		}

		Statement stmt = null;
		ResultSet rs = null;
		PrintWriter pw = new PrintWriter(System.out, true);
		boolean hasTable = false ;

		try {
			// With auto-commit on, each statement takes effect on its own; a failure to set it is
			// only printed and the method goes on.
			sqlConnection.setAutoCommit(true);
		} catch (SQLException se) {
			pw.println(" Error when setting autocommit on connection; exception thrown: ");
			se.printStackTrace();
		}

		try {
			stmt = sqlConnection.createStatement();

			rs = stmt.executeQuery("SELECT tablename FROM sys.systables  WHERE tablename = '" + nmsDbTableName + "'");
			hasTable = rs.next();


			if ( hasTable ){
				pw.println( nmsDbTableName+ " table already exists; no need to create schema again." );
				// An existing table is marked ready here before returning.
				isTableReady = true;
				return true;
			}

		} catch (SQLException se) {
			pw.println(" Unable to query the metadata for existence of table ; exception is " + se );
			pw.println(" Exiting the application.");
			se.printStackTrace();
			return false;
 		}

		try {

			// Create the necessary tables and indexes.
			pw.println(" Begin creating " + nmsDbTableName+" table and necessary indexes. " );

			if ( !hasTable && createTableSyntax != null){
				for (int i = 0; i < createTableSyntax.size(); i++) {
					String s = (String) createTableSyntax.get(i);
					// A failure partway leaves the earlier statements applied and returns false
					// with isTableReady unchanged.
					stmt.execute( s );
				}
			}

		} catch (Exception e) {
			pw.println(" Error when creating schema; exception is " + e.toString());
			pw.println(" Exiting the application.");
			e.printStackTrace();
			return false;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null) {
					stmt.close();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		isTableReady = true;
		return true;
	}

 
}
