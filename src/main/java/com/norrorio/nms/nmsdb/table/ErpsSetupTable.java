/*
 * Keeps one SETUP_RESULT integer per DEVICE_IP in ERPSSETUPTABLE and treats it as a set of bit
 * flags. Both writers OR the new value into what is stored, so bits accumulate and those writers
 * never clear them. updateResult only changes existing rows and reports whether one was found,
 * while updateRow also creates the row; getRow and getAllRow read values back. flush empties the
 * whole table, the only delete in this class. Every method except flush returns early when the
 * shared DbConnection is not connected.
 */
package com.norrorio.nms.nmsdb.table;

import com.norrorio.nms.nmsdb.DbConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class ErpsSetupTable {
	
	public static final String Name = "ERPSSETUPTABLE";
    DbConnection nmsDbconnection;
    Connection dbConnection;
    
    public ErpsSetupTable(DbConnection jConn, Connection dbConn) {
        nmsDbconnection = jConn;
        dbConnection = dbConn;
    }
    
    /**
     * Shared close helper, so a failure closing one statement is printed and does not stop the
     * next close in the finally blocks.
     */
    private static void closeStatement(Statement s) {
    	try {
    		if (s != null)
    			s.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Merges result into the existing row with a bitwise OR, e.g. stored 5 (binary 101) with
     * result 2 (binary 010) becomes 7 (binary 111). Returns 0 when the row existed and was
     * updated, and -1 when no row exists, the connection is down or an SQL error occurs; it never
     * inserts.
     */
    public int updateResult(String _DeviceIp, int result) {
	    ResultSet rs = null;
	    PreparedStatement ps = null, sel = null;
		int ret = -1;
		
		if (!nmsDbconnection.isConnected()) { 
			return ret;
		}
		
        try { 
	    	// sel keeps a reference to the select statement after ps is reassigned, so rs stays
	    	// open for reading SETUP_RESULT while the update runs, and both statements are closed
	    	// in finally.
	    	sel = ps = dbConnection.prepareStatement(
	        				"select DEVICE_IP, SETUP_RESULT from " + Name + " where DEVICE_IP = ? ");
			ps.setString(1, _DeviceIp);
	        rs = ps.executeQuery(); 
	        if (rs.next()) {
	        	ps = dbConnection.prepareStatement( 
	        			" update " + Name + " set " + "SETUP_RESULT = ? " + " where DEVICE_IP = ? ");
			    ps.setInt(1, (rs.getInt(2)|result));
	            ps.setString(2, _DeviceIp);
	            ps.executeUpdate(); 
	            ret = 0;
	        }
	    } catch (Exception e) { 
	        e.printStackTrace();
	    } 
	    finally {
	    	try {
        		if (rs!=null)
        			rs.close();
        	} catch (Exception e) { 
	    		e.printStackTrace();
			}
	    	closeStatement(sel);
	    	closeStatement(ps);
	    }

	    return ret;
    }
    
    /**
     * Like updateResult, but when the device has no row it inserts one holding result unchanged;
     * it returns nothing and errors are only printed.
     */
    public void updateRow(String _DeviceIp, int result) {
	    ResultSet rs = null;
	    PreparedStatement ps = null, sel = null;

		if (!nmsDbconnection.isConnected()) { 
			return;
		}
	    
	    try { 
	    	// The same sel/ps pairing as in updateResult keeps rs readable for the OR on the
	    	// update path.
	    	sel = ps = dbConnection.prepareStatement(
	        				"select DEVICE_IP, SETUP_RESULT from " + Name + " where DEVICE_IP = ? ");
			ps.setString(1, _DeviceIp);
	        rs = ps.executeQuery(); 
	        if (rs.next()) {
	        	ps = dbConnection.prepareStatement( 
	        			" update " + Name + " set " + "SETUP_RESULT = ? " + " where DEVICE_IP = ? ");
			    ps.setInt(1, (rs.getInt(2)|result));
	            ps.setString(2, _DeviceIp);
	            ps.executeUpdate(); 
	        } else {
	        	ps = dbConnection.prepareStatement( 
	        			"insert into " + Name + " ( DEVICE_IP, SETUP_RESULT ) " + "values (?,?)");
	            ps.setString(1, _DeviceIp);
	            ps.setInt(2, result);
	            ps.executeUpdate();    
	        } 
	    } catch (Exception e) { 
	        e.printStackTrace();
	    } 
	    finally {
        	try {
        		if (rs!=null)
        			rs.close();
        	} catch (Exception e) { 
	    		e.printStackTrace();
			}
        	closeStatement(sel);
        	closeStatement(ps);
        }
    }
    
    /**
     * Returns one two-element Vector per row: column 1 read as a String and column 2 as an
     * Integer, relying on the table's column order because the query uses select *. An empty table
     * gives an empty Vector; no connection or an SQL error gives null.
     */
    public Vector getAllRow() {
    	ResultSet rs = null;
    	PreparedStatement ps = null;

		if (!nmsDbconnection.isConnected()) { 
			return null;
		}
	    
	    Vector list = new Vector();
	    
	    try { 
	    	ps = dbConnection.prepareStatement(
	        				"select * from " + Name);
	        rs = ps.executeQuery(); 
	        while (rs.next()) {
	        	Vector entry = new Vector();
	        	entry.add(rs.getString(1));
	        	entry.add(rs.getInt(2));
	        	list.add(entry);
	        }
        }catch (Exception e) { 
	        e.printStackTrace();
	        return null;
	    }
        finally {
        	try {
        		if (rs!=null)
        			rs.close();
        	} catch (Exception e) { 
        		e.printStackTrace();
			}
        	closeStatement(ps);
        }
        return list;
    }
    
    /**
     * Copies SETUP_RESULT into result[0] and returns 0 when the device has a row. It returns -1
     * and leaves result untouched for a null or empty array, no connection, no row or an error.
     */
    public int getRow(String _DeviceIp, int[] result) {
	    ResultSet rs = null;
	    PreparedStatement ps = null;
		int ret = -1;

		if (result == null || result.length <= 0) {
			return ret;
		}
		
		if (!nmsDbconnection.isConnected()) { 
			return ret;
		}
	    
	    try { 
	    	ps = dbConnection.prepareStatement(
	        				"select SETUP_RESULT from " + Name + " where DEVICE_IP = ? ");
			ps.setString(1, _DeviceIp);
	        rs = ps.executeQuery();
	        if (rs.next()) {
	        	result[0] = rs.getInt(1);
	        	ret = 0;
	        }
	    } catch (Exception e) { 
	        e.printStackTrace();
	    } 
	    finally {
        	try {
        		if (rs!=null)
        			rs.close();
        	} catch (Exception e) { 
	    		e.printStackTrace();
			}
        	closeStatement(ps);
        }
	    
	    return ret;
    }
    
    /**
     * Deletes every row. It checks only that the raw connection object exists, not
     * DbConnection.isConnected, and prints any error.
     */
    public void flush() {
	    Statement stmt = null;
		
	    if (dbConnection == null)
	    	return;
	    
        try { 
        	stmt = dbConnection.createStatement();
        	stmt.execute("DELETE from " + Name);
        } catch (Exception e) { 
	        e.printStackTrace();
	    } 
    }
}
