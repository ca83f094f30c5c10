/*
 * Stores and retrieves per-device configuration blobs in DEVICECFGTABLE, one row per DEVICE_IP.
 * Both updateRow overloads first select the row, then update it or insert a new one. They write
 * the bytes from the given stream, store the given length in SIZE and set BACKUPED to 1; the
 * longer overload also records model, firmware version and the database's current timestamp.
 * getCfg reads SIZE back to size its buffer, so the length passed at write time decides how many
 * bytes later come out, and isCfgExists only reports rows whose BACKUPED is 1. Every method
 * returns its empty value without touching the database when the shared DbConnection reports it is
 * not connected.
 */
package com.norrorio.nms.nmsdb.table;

import com.norrorio.nms.nmsdb.DbConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class DeviceCfgTable {

	/**
	 * Table name concatenated into every SQL string here; only the column values are bound as
	 * parameters per call.
	 */
	public static final String Name = "DEVICECFGTABLE";
    /**
     * The wrapper is only asked whether it is connected, while every statement is prepared on the
     * raw JDBC connection.
     */
    private DbConnection nmsDbconnection;
    private Connection sqlConnection;
    
    public DeviceCfgTable(DbConnection nmsDbConn, Connection sqlConn) {
        this.nmsDbconnection = nmsDbConn;
        this.sqlConnection = sqlConn;
    }
    
    /**
     * Upserts the configuration of one device without touching model, firmware or timestamp
     * columns. The driver reads _CfgLen bytes from the stream and the same number goes into SIZE;
     * the stream is not closed here. Errors are printed and the method returns normally with no
     * status.
     */
    public void updateRow(String _DeviceIp, InputStream _CfgIs, int _CfgLen)
    {
	    ResultSet rs = null;
	    PreparedStatement ps = null;

		if (!nmsDbconnection.isConnected()) { 
			return;
		}
	    
	    try { 
	    	ps = sqlConnection.prepareStatement(
	    									"select DEVICE_IP from " + Name + " where DEVICE_IP = ? ");
			ps.setString(1, _DeviceIp);
	        rs = ps.executeQuery(); 
	        // A match means the row exists and is updated; closing the select statement first also
	        // closes its result set, which neither branch needs any more.
	        if (rs.next()) {
	        	ps.close();
	        	ps = sqlConnection.prepareStatement( 
	        			" update " + Name + " set " + 
						"BACKUPED  = ? , SIZE = ?, CFG = ?"+
						" where DEVICE_IP = ? ");
			    // BACKUPED is set to 1 on both paths, which is the value isCfgExists filters on.
			    ps.setInt(1, 1);
	            ps.setInt(2, _CfgLen);
	            ps.setBinaryStream(3, _CfgIs, _CfgLen);
	            ps.setString(4, _DeviceIp);
	            ps.executeUpdate(); 
	        } else {
	        	ps.close();
	        	ps = sqlConnection.prepareStatement( 
	        			"insert into " + Name + " " +
	        			"( DEVICE_IP, BACKUPED, SIZE, CFG ) " +
	        			"values (?,?,?,?)");
	            ps.setString(1, _DeviceIp);
	            ps.setInt(2, 1);
	            ps.setInt(3, _CfgLen);
	            ps.setBinaryStream(4, _CfgIs, _CfgLen);
	            ps.executeUpdate();     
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
        		e.printStackTrace( );
			}
	    }
    }
    
    /**
     * Same upsert as the three-argument overload, but also writes model and firmware and sets
     * UPDATE_TIME from the database's clock through CURRENT_TIMESTAMP rather than a bound
     * parameter.
     */
    public void updateRow(String _DeviceIp, String _DeviceModel, 
    					  String _FirmwareVer, 
    					  InputStream _CfgIs, int _CfgLen)
    {
	    ResultSet rs = null;
	    PreparedStatement ps = null;

		if (!nmsDbconnection.isConnected()) { 
			return;
		}
		
		try { 
	    	ps = sqlConnection.prepareStatement(
	    									"select DEVICE_IP from " + Name + " where DEVICE_IP = ? ");
			ps.setString(1, _DeviceIp);
	        rs = ps.executeQuery(); 
	        if (rs.next()) {
	        	ps.close();
	        	ps = sqlConnection.prepareStatement( 
	        			" update " + Name + " set " + 
						"BACKUPED  = ? , DEVICE_MODEL = ?, FIRMWARE_VER = ?," +
						" UPDATE_TIME = CURRENT_TIMESTAMP, " +
						"SIZE = ?, CFG = ?"+
						" where DEVICE_IP = ? ");
			    // Indexes follow the placeholders in the SQL: the timestamp has no placeholder, so
			    // SIZE is index 4, CFG index 5 and DEVICE_IP index 6.
			    ps.setInt(1, 1);
	            ps.setString(2, _DeviceModel);
	            ps.setString(3, _FirmwareVer);
	            ps.setInt(4, _CfgLen);
	            ps.setBinaryStream(5, _CfgIs, _CfgLen);
	            ps.setString(6, _DeviceIp);
	            ps.executeUpdate(); 
	        } else {
	        	ps.close();
	        	ps = sqlConnection.prepareStatement( 
	        			"insert into " + Name + " " +
	        			"( DEVICE_IP, BACKUPED, DEVICE_MODEL, FIRMWARE_VER," + 
	        			" UPDATE_TIME, SIZE, CFG ) " +
	        			"values (?,?,?,?,CURRENT_TIMESTAMP,?,?)");
	            // CURRENT_TIMESTAMP fills the fifth value slot without a placeholder, so SIZE and
	            // CFG shift to indexes 5 and 6.
	            ps.setString(1, _DeviceIp);
	            ps.setInt(2, 1);
	            ps.setString(3, _DeviceModel);
	            ps.setString(4, _FirmwareVer);
	            ps.setInt(5, _CfgLen);
	            ps.setBinaryStream(6, _CfgIs, _CfgLen);
	            ps.executeUpdate();     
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
        		e.printStackTrace( );
			}
	    }
	    
    }
    
    /**
     * Returns the stored configuration bytes for a device, or null when not connected, when no row
     * matches or on any error. The array length comes from SIZE, not from the blob itself, so a
     * row with SIZE 2048 yields a 2048-byte array.
     */
    public byte[] getCfg(String _DeviceIp)
    {
    	ResultSet rs = null;
    	InputStream is = null;
    	PreparedStatement ps = null;
    	byte[] cfg = null;
    	
    	int cfgLen;
    	
    	if (!nmsDbconnection.isConnected()) { 
			return null;
		}
    	
    	try { 
	    	ps = sqlConnection.prepareStatement(
	    									"select DEVICE_IP, SIZE, CFG from " + 
	    									Name + " where DEVICE_IP = ? ");
			ps.setString(1, _DeviceIp);
	        rs = ps.executeQuery(); 
	        if (rs.next()) {
	        	cfgLen = rs.getInt(2);
	        	
	        	cfg = new byte[cfgLen];
	        	is = rs.getBinaryStream(3);
	        	// Reads are repeated until the buffer is full; if the stream ends early the
	        	// remaining bytes are left as zeros.
	        	int off = 0, n;
	        	while (off < cfg.length && (n = is.read(cfg, off, cfg.length - off)) > 0)
	        		off += n;
	        	is.close();
	        	return cfg;
	        } else {
	        	return null;
	        }
	    } catch (Exception e) { 
	        e.printStackTrace();
	        return null;
	    } 
	    finally{
	    	// The stream is closed explicitly on the success path; closing it here covers the path
	    	// where reading throws before that close.
	    	try { 
	        	if (rs!=null)
	        		rs.close();
	        	if (is!=null)
	        		is.close();
	        	if (ps!=null)
	        		ps.close();
	        } catch (Exception e) { 
	        	e.printStackTrace();
	        }
	    }
    }
    
    /**
     * Reports true only when a row for the device exists and its BACKUPED value, cast to int, is
     * 1; a missing row, no connection or any error all give false. Exceptions here are not
     * printed.
     */
    public boolean isCfgExists(String _DeviceIp)
    {
    	ResultSet rs = null;
    	PreparedStatement ps = null;
    	
    	if (!nmsDbconnection.isConnected()) { 
			return false;
		}
    	
    	try { 
	    	ps = sqlConnection.prepareStatement(
	    									"select DEVICE_IP, BACKUPED, SIZE " +
	    									"from " + 
	    									Name + 
	    									" where DEVICE_IP = ? and " +
	    									"CAST(backuped as int) = 1");
			ps.setString(1, _DeviceIp);
	        rs = ps.executeQuery(); 
	        if (rs.next()) {
	        	return true;
	        } else {
	        	return false;
	        }
	    } catch (Exception e) { 
	        e.getMessage();
	        return false;
	    } 
	    finally{
	    	try { 
	        	if (rs!=null)
	        		rs.close();
	        	if (ps!=null)
	        		ps.close();
	        } catch (Exception e) { 
	        	e.getMessage();
	        }
	    }
    }
}
