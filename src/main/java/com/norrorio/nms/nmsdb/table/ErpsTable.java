/*
 * Stores ERPS ring status in ERPSSTATUSTABLE with one row per device and ring, keyed by the pair
 * DEVICE_IP and RING_ID. insertRow2ErpsStatusTb writes a full row by select-then-update-or-insert,
 * and deleteRow removes one. The readers either load rings into ErpsEntry maps keyed by ring id or
 * answer questions about a single port. Every reader except getRingList considers only rings whose
 * RING_STATE casts to 1. Caught SQL errors are printed and turned into an empty result such as
 * null, false, 0 or an empty list.
 */
package com.norrorio.nms.nmsdb.table;

import com.norrorio.nms.daemon.handle.ErpsEntry;
import com.norrorio.nms.nmsdb.DbConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class ErpsTable {

	public static final String Name = "ERPSSTATUSTABLE";
    DbConnection nmsDbconnection;
    Connection dbConnection;
    
    public ErpsTable(DbConnection jConn, Connection dbConn) {
        nmsDbconnection = jConn;
        dbConnection = dbConn;
    }
	
	/**
	 * Removes the row for one ring on one device; a missing row just makes executeUpdate affect
	 * nothing. It runs whenever the raw connection is non-null, without asking DbConnection
	 * whether it is connected.
	 */
	public void deleteRow(String _DeviceIp, int _RingId) {
		if (dbConnection == null) {
			return;
		}
		PreparedStatement stat = null;
		try {
			stat = dbConnection.prepareStatement( 
	    			"delete from " + Name + " where DEVICE_IP = ? and RING_ID = ? ");
			stat.setString(1, _DeviceIp);
			stat.setInt(2, _RingId);
			stat.executeUpdate();
		} catch (SQLException e) { 
        	e.printStackTrace();
		} finally {
			try {
				if (stat!=null)
					stat.close();
			} catch (Exception e) { 
				e.printStackTrace();
			}
		}
	}
	
    
    /**
     * Upserts all ring attributes for the (DEVICE_IP, RING_ID) pair. The return value differs by
     * path: 0 after an update regardless of rows changed, executeUpdate's row count after an
     * insert, -1 when not connected, and 0 when an exception is caught because rowsAdded is still
     * 0.
     */
    public int insertRow2ErpsStatusTb(String _DeviceIp, int _RingId, int _RingVersion, 
    							   int _RingState, int _RingType, int _RingNodeState, 
    							   int _RingNodeRole, int _RingControlChannel, 
    							   int _RingPort0, int _RingPort1, int _RingPort0State, 
    							   int _RingPort1State, int _RingRpl) {
    	int rowsAdded = 0;
	    ResultSet rs = null;
	    PreparedStatement ps = null;
	    
	    if (!nmsDbconnection.isConnected()) { 
			return -1;
		}
	    
	    try { 
	    	ps = dbConnection.prepareStatement(
	        				"select DEVICE_IP, RING_ID from " + Name + " where DEVICE_IP = ? and RING_ID = ?");
			ps.setString(1, _DeviceIp);
			ps.setInt(2, _RingId);
	        rs = ps.executeQuery(); 
	        if (rs.next()) {
	        	// Closing the select statement also closes rs; only the row's existence mattered,
	        	// so nothing is read from it afterwards.
	        	ps.close();
	        	ps = dbConnection.prepareStatement( 
	        			" update " + Name + " set " + 
						" RING_VERSION = ?, RING_STATE = ?, RING_TYPE = ?, RING_NODE_STATE = ?, " +
						"RING_NODE_ROLE = ?, RING_CONTROL_CHANNEL = ?, " +
						"RING_PORT0 = ?, RING_PORT1 = ?, RING_PORT0_STATE = ?, " +
						"RING_PORT1_STATE = ?, RING_RPL = ? " +
						" where DEVICE_IP = ? and RING_ID = ?");
			    // The update binds the key columns last (indexes 12 and 13) while the insert binds
			    // them first; each index list must stay aligned with its own SQL.
			    ps.setInt(1, _RingVersion);
			    ps.setInt(2, _RingState);
			    ps.setInt(3, _RingType);
			    ps.setInt(4, _RingNodeState);
			    ps.setInt(5, _RingNodeRole);
			    ps.setInt(6, _RingControlChannel);
			    ps.setInt(7, _RingPort0);
			    ps.setInt(8, _RingPort1);
			    ps.setInt(9, _RingPort0State);
			    ps.setInt(10, _RingPort1State);
			    ps.setInt(11, _RingRpl);
			    ps.setString(12, _DeviceIp);
			    ps.setInt(13, _RingId);
	            rowsAdded = ps.executeUpdate(); 
	            // Returning here still runs finally, which closes the update statement.
	            return 0;
	        } else {
	        	ps.close();
	        	ps = dbConnection.prepareStatement( 
	        			"insert into " + Name + " (DEVICE_IP, RING_ID, RING_VERSION, RING_STATE, " +
	        			"RING_TYPE, RING_NODE_STATE, RING_NODE_ROLE, RING_CONTROL_CHANNEL, " +
	        			"RING_PORT0, RING_PORT1, RING_PORT0_STATE, RING_PORT1_STATE, RING_RPL) " +
	        			"values (?,?,?,?,?,?,?,?,?,?,?,?,?)");
	        	ps.setString(1, _DeviceIp);
	        	ps.setInt(2, _RingId);
	            ps.setInt(3, _RingVersion);
	            ps.setInt(4, _RingState);
	            ps.setInt(5, _RingType);
	            ps.setInt(6, _RingNodeState);
	            ps.setInt(7, _RingNodeRole);
	            ps.setInt(8, _RingControlChannel);
	            ps.setInt(9, _RingPort0);
	            ps.setInt(10, _RingPort1);
	            ps.setInt(11, _RingPort0State);
	            ps.setInt(12, _RingPort1State);
	            ps.setInt(13, _RingRpl);
	            rowsAdded = ps.executeUpdate();
	        }
	    } catch (Exception e) { 
	        e.printStackTrace();
	    } 
	    finally {
        	try {
        		if (rs!=null)
        			rs.close();
        		if (ps!=null)
        			ps.close();
        	} catch (Exception e) { 
        		e.printStackTrace();
			}
	    }
    	return rowsAdded;
    }
    
    /**
     * Maps each ring id on the device to an ErpsEntry built from the remaining eleven columns,
     * whatever the ring state. Returns null for a null address, a null connection, no rows or an
     * error, never an empty map. It does not consult DbConnection.isConnected.
     */
    public HashMap getRingList(String _DeviceIp) {
	    ResultSet rs = null;
	    PreparedStatement ps = null;
	    
	    if (_DeviceIp == null) {
	    	return null;
	    }
	    
	    if (dbConnection == null)
	    	return null;
	    
	    try { 
	    	ps = dbConnection.prepareStatement(
	        				"select RING_ID, RING_VERSION, RING_STATE, RING_TYPE, RING_NODE_STATE, " +
	        				"RING_NODE_ROLE, RING_CONTROL_CHANNEL, " +
	        				"RING_PORT0, RING_PORT1, RING_PORT0_STATE, RING_PORT1_STATE, RING_RPL " +
	        				"from " + Name + " where DEVICE_IP = ? ");
			ps.setString(1, _DeviceIp);
	        rs = ps.executeQuery(); 
	        
	        HashMap erpsMap = new HashMap();
	        while (rs.next()) {
	        	// ErpsEntry arguments follow the select list from RING_VERSION through RING_RPL,
	        	// so adding or reordering a column means changing both together.
	        	erpsMap.put(new Integer(rs.getInt(1)), 
	        			new ErpsEntry(rs.getInt(2), rs.getInt(3), 
	        					rs.getInt(4), rs.getInt(5),
	        					rs.getInt(6), rs.getInt(7), 
	        					rs.getInt(8), rs.getInt(9), 
	        					rs.getInt(10), rs.getInt(11), 
	        					rs.getInt(12)));
	        }
	        
	        if (erpsMap.size() > 0)
	        	return erpsMap;
	        else
	        	return null;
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
        	try {
        		if (ps!=null)
        			ps.close();
        	} catch (Exception e) { 
        		e.printStackTrace();
			}
        }
    }
    
    /**
     * Same as getRingList but limited to rings whose RING_STATE casts to 1, and typed as an
     * Integer-to-ErpsEntry map; null again means no matching rings.
     */
    public HashMap<Integer, ErpsEntry> getEnableRingList(String _DeviceIp) {
	    ResultSet rs = null;
	    PreparedStatement ps = null;
	    
	    if (_DeviceIp == null) {
	    	return null;
	    }
	    
	    if (dbConnection == null)
	    	return null;
	    
	    try { 
	    	ps = dbConnection.prepareStatement(
	    		"select RING_ID, RING_VERSION, RING_STATE, RING_TYPE, RING_NODE_STATE, " +
				"RING_NODE_ROLE, RING_CONTROL_CHANNEL, " +
				"RING_PORT0, RING_PORT1, RING_PORT0_STATE, RING_PORT1_STATE, RING_RPL " +
				"from " + Name + " where DEVICE_IP = ? " +
				"and CAST(RING_STATE as int) = 1 ");
			ps.setString(1, _DeviceIp);
	        rs = ps.executeQuery(); 
	        
	        HashMap<Integer, ErpsEntry> erpsMap = new HashMap<Integer, ErpsEntry>();
	        while (rs.next()) {
	        	erpsMap.put(new Integer(rs.getInt(1)), 
	        			new ErpsEntry(rs.getInt(2), rs.getInt(3), 
	        					rs.getInt(4), rs.getInt(5), 
	        					rs.getInt(6), rs.getInt(7), 
	        					rs.getInt(8), rs.getInt(9), 
	        					rs.getInt(10), rs.getInt(11),
	        					rs.getInt(12)));
	        }
	        
	        if (erpsMap.size() > 0)
	        	return erpsMap;
	        else
	        	return null;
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
        	try {
        		if (ps!=null)
        			ps.close();
        	} catch (Exception e) { 
        		e.printStackTrace();
			}
        }
    }
    
    // Collects both ring ports of every enabled ring on the device.
    public Vector<Integer> getRingPort(String _DeviceIp) {
	    // Ports are appended in pairs, port 0 then port 1 of each ring, so a port used by two
	    // enabled rings appears twice. An SQL error returns whatever was collected before it, and
	    // the method does not check isConnected.
	    ResultSet rs = null;
	    PreparedStatement ps = null;
	    Vector<Integer> ports = new Vector<Integer>();
	    
	    try { 
	    	ps = dbConnection.prepareStatement(
	    		"select RING_PORT0, RING_PORT1 " +
				"from " + Name + " where DEVICE_IP = ? " +
				"and CAST(RING_STATE as int) = 1");
			ps.setString(1, _DeviceIp);
	        rs = ps.executeQuery();
	        while (rs.next()) {
	        	ports.add(new Integer(rs.getInt(1)));
	        	ports.add(new Integer(rs.getInt(2)));
	        }
	    } catch (SQLException e) { 
	        e.printStackTrace();
	    } 
	    finally {
        	try {
        		if (rs!=null)
        			rs.close();
        		if (ps!=null)
        			ps.close();
        	} catch (Exception e) { 
        		e.printStackTrace();
			}
        }
	    return ports;
    }
  
    /**
     * Returns true when the port is port 0 or port 1 of an enabled ring on the device and that
     * side's state is anything other than 1. For example, with a row holding ports 3 and 4 in
     * states 1 and 2, port 4 gives true; port 3 gives false unless another enabled row lists 3
     * with a state other than 1. No match or an error gives false.
     */
    public boolean getRingPortBlocking(String _DeviceIp, int port) {
	    ResultSet rs = null;
	    PreparedStatement ps = null;
	    
	    try { 
	    	ps = dbConnection.prepareStatement(
	    		"select RING_PORT0, RING_PORT1, RING_PORT0_STATE, RING_PORT1_STATE " +
				"from " + Name + " where DEVICE_IP = ? " +
				"and CAST(RING_STATE as int) = 1");
			ps.setString(1, _DeviceIp);
	        rs = ps.executeQuery();
	        while (rs.next()) {
	        	// Both sides are checked on each row, so a ring listing the same port number on
	        	// both sides reports true if either side's state differs from 1.
	        	if (port == rs.getInt(1) && rs.getInt(3) != 1) {
	        		return true;
	        	}
	        	if (port == rs.getInt(2) && rs.getInt(4) != 1) {
	        		return true;
	        	}
	        }
	    } catch (SQLException e) { 
	        e.printStackTrace();
	    } 
	    finally {
        	try {
        		if (rs!=null)
        			rs.close();
        		if (ps!=null)
        			ps.close();
        	} catch (Exception e) { 
        		e.printStackTrace();
			}
        }
	    return false;
    }

    /**
     * Returns RING_TYPE of the first enabled ring in result order that has the port on either
     * side, or 0 when none does or on error. The query has no ORDER BY, so for a port in two
     * enabled rings the database's row order decides which type comes back.
     */
    public int getRingPortMajorOrSub(String _DeviceIp, int port) {
	    ResultSet rs = null;
	    PreparedStatement ps = null;
	    
	    try { 
	    	ps = dbConnection.prepareStatement(
	    		"select RING_PORT0, RING_PORT1, RING_TYPE " +
				"from " + Name + " where DEVICE_IP = ? " +
				"and CAST(RING_STATE as int) = 1");
			ps.setString(1, _DeviceIp);
	        rs = ps.executeQuery();
	        while (rs.next()) {
	        	if (port == rs.getInt(1) || port == rs.getInt(2)) {
	        		return rs.getInt(3);
	        	}
	        }
	    } catch (SQLException e) { 
	        e.printStackTrace();
	    } 
	    finally {
        	try {
        		if (rs!=null)
        			rs.close();
        		if (ps!=null)
        			ps.close();
        	} catch (Exception e) { 
        		e.printStackTrace();
			}
        }
	    return 0;
    }
}
