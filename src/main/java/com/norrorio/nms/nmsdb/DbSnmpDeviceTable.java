/*
 * Reads and writes per-device SNMP and LLDP values in one table row keyed by DEVICE_IP, using the
 * JDBC connection handed in at construction. Every method first returns a fallback value when ip
 * is null or the wrapper reports no connection. It then runs one prepared statement and closes it
 * in a finally block. Writers return the executeUpdate row count, readers return a column of the
 * first matching row, and an exception is logged or printed and turned into the fallback. No
 * method inserts rows; the writers only update rows that already exist.
 */
package com.norrorio.nms.nmsdb;

import com.norrorio.nms.nmsdb.table.LldpTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

/**
 * This class <code>DbSnmpDeviceTable</code>  provides all methods to manage
 * the SNMPDEVICETABLE table of the database of the Network Management System.
 *
 */

public class DbSnmpDeviceTable
{

        Logger nmsLogger = Logger.getLogger(this.getClass()); 
	public static final String Name = "SNMPDEVICETABLE" ;
	/**
	 * Only isConnected is asked of this wrapper; every statement runs on sqlConnection.
	 */
	DbConnection nmsDbconnection;
	Connection sqlConnection ;

 	public DbSnmpDeviceTable(DbConnection nmsDbConn, Connection sqlConn){
                nmsDbconnection = nmsDbConn;
                sqlConnection = sqlConn;
	}

	/**
	 * Writes chassis id, system name and description for the row of ip and returns how many rows
	 * changed: 0 for a null ip, no connection, an exception, or when the stored values already
	 * match.
	 */
	public int setLldpLocSystemMib( String ip,
	    			 String cid,
			         String name,
			         String desc) 
	{
	    int rowsAdded = 0;
	    ResultSet rs = null;
   
  	    if (ip == null )
	    {
	    	return 0;
	    }

	    if ( !nmsDbconnection.isConnected() )
	        return 0;
	    PreparedStatement update = null;

 	    try
	    {

		String sqlStatement = " update " +
		    		                Name + " set ";
	        sqlStatement += "CHASSIS_ID = ? ";  //1
	        sqlStatement += ",LLDP_SYS_NAME = ? ";   //2
	        sqlStatement += ",LLDP_SYS_DESC = ? ";   //3
	        sqlStatement += " where DEVICE_IP = ? ";   //4

			// only where data has changed.
 	        sqlStatement += " and (CHASSIS_ID <> ?";   //5
 	        sqlStatement += " or LLDP_SYS_NAME <> ?";   //6
 	        sqlStatement += " or LLDP_SYS_DESC <> ?)";   //7

	        update = 
	           sqlConnection.prepareStatement(sqlStatement);	
			
		int i = 1;	
	        // Null arguments become empty strings, and the chassis id passes through
	        // LldpTable.transferMacAddressFormat both when bound and when compared, so the
	        // comparison sees the same form that gets stored.
	        update.setString(i++,  cid==null?"":LldpTable.transferMacAddressFormat(cid));
		update.setString(i++, name==null?"":name);
		update.setString(i++, desc==null?"":desc);
		update.setString(i++, ip );
		 
		 update.setString(i++, cid==null?"":LldpTable.transferMacAddressFormat(cid));
		update.setString(i++, name==null?"":name);
		update.setString(i++, desc==null?"":desc);

		rowsAdded = update.executeUpdate();
	
		return rowsAdded;

	     } catch (Exception e) {

     			nmsLogger.error("Exception " + ip, e);
				return 0;

	     } finally {
			try
			{
				if (rs != null)
					rs.close();
				if (update != null)
					update.close();
			}
			catch (Exception e){
				e.printStackTrace();
			}
	     }
	}

	/**
	 * Overwrites the seven system-group columns for the row of ip without comparing old values;
	 * returns rows updated, -1 for a null ip or no connection, and 0 both for an exception and for
	 * an ip with no row.
	 */
	public int setSystemMib(String ip, //1
	    			 String desc, //2
			         String oid, //3
			         String uptime, //4
			         String contact, //5 
				  String name, //6
				  String loc, //7
				  int numOfVlans ) //8
	{
	    int rowsAdded = 0;
	    ResultSet rs = null;
   
  	    if (ip == null )
	    {
	    	return -1;
	    }

	    if ( !nmsDbconnection.isConnected() )
	        return -1;
	    PreparedStatement update = null;

 	    try
	    {

		String sqlStatement = " update " +
		    		                Name + " set ";
	        sqlStatement += "SYS_DESC = ? ";  //1
	        sqlStatement += ",SYS_OBJ_ID = ? ";   //2
	        sqlStatement += ",SYS_UP_TIME = ? ";   //3
	        sqlStatement += ",SYS_CONTACT = ? ";   //4
	        sqlStatement += ",SYS_NAME = ? ";   //5
	        sqlStatement += ",SYS_LOC = ? ";   //6
	        sqlStatement += ",VLAN_NUM_VLANS = ? ";   //7
	        sqlStatement += " where DEVICE_IP = ? ";   //8

	        update = 
	           sqlConnection.prepareStatement(sqlStatement);	
			
		int i = 1;	
	        update.setString(i++,  desc==null?"":desc);
		update.setString(i++, oid==null?"":oid);
		update.setString(i++, uptime==null?"":uptime);
		update.setString(i++, contact==null?"":contact);
		update.setString(i++, name==null?"":name);
		update.setString(i++, loc==null?"":loc);
		// The VLAN count is the only int-bound column here and is what getNumVlans reads back.
		update.setInt(i++, numOfVlans );
		update.setString(i++,ip);
		rowsAdded = update.executeUpdate();
	
		return rowsAdded;

	     } catch (Exception e) {

     			nmsLogger.error("Exception " + ip, e);
				return 0;

	     } finally {
			try
			{
				if (rs != null)
					rs.close();
				if (update != null)
					update.close();
			}
			catch (Exception e){
				e.printStackTrace();
			}
	     }
	}


    /**
     * Returns SYS_OBJ_ID for ip, or an empty string for a null ip, no connection, no row, a null
     * or blank value, or an exception.
     */
    public String getSystemOid(String ip)
    {
        ResultSet rs = null;
				  
  	if (ip == null )
		return "";

        if ( !nmsDbconnection.isConnected() )
            return "";
        PreparedStatement select = null;

	try
	{	
	    
            select =
		    sqlConnection.prepareStatement(
				    		      "select SYS_OBJ_ID from " +
				    		       Name +
				    		       " where DEVICE_IP = ? ");

	    select.setString(1,ip);
	    rs = select.executeQuery();
		
	    if (rs.next() != true )
		return "";

	    String sysObjectID = rs.getString(1);
	
	    if ( sysObjectID == null ){
		return "";
	    }

	    // For example a stored "   " trims to length 0 and gives "", while " 1.3 " has content and
	    // is returned untrimmed.
	    if (sysObjectID.trim().length() <= 0 ){
 		return "";
	    }

	    return sysObjectID;

	} catch (Exception e) {
	   
	    nmsLogger.error("Exception " + ip, e);
            return "";
			 
        } finally {
	    try
	    {
	        if (rs != null)
	    	    rs.close();
	        if (select != null)
	    	    select.close();
	    }
	    catch (Exception e){
                e.printStackTrace();
	    }
        }
	
     }


    /**
     * Returns VLAN_NUM_VLANS for ip; 0 also comes back for a null ip, no connection, no row, an
     * exception, or an SQL NULL, which JDBC getInt maps to 0.
     */
    public int getNumVlans(String ip)
    {
        ResultSet rs = null;
				  
  	if (ip == null )
            return 0;

        if ( !nmsDbconnection.isConnected() )
            return 0;
        PreparedStatement select = null;

	try
	{	
	    
            select =
		    sqlConnection.prepareStatement(
				    		      "select VLAN_NUM_VLANS from " +
				    		       Name +
				    		       " where DEVICE_IP = ? ");

	    select.setString(1,ip);
	    rs = select.executeQuery();
		
	    if (rs.next() != true )
		return 0;

	    int numVlans = rs.getInt(1);
		
	    return numVlans;

	} catch (Exception e) {
	   
	    nmsLogger.error("Exception " + ip, e);
            return 0;
			 
        } finally {
	    try
	    {
	        if (rs != null)
	    	    rs.close();
	        if (select != null)
	    	    select.close();
	    }
	    catch (Exception e)
	    {
                e.printStackTrace();
	    }
        }
	
     }

    /**
     * Reports whether a row with this DEVICE_IP exists; a null ip, no connection or an exception
     * all give false.
     */
    public boolean isIPExist(String ip)
    {	
	ResultSet rs = null;
	if (ip == null)
		return false;

        if ( !nmsDbconnection.isConnected() )
            return false;
        PreparedStatement select = null;

	try
	{		
	    	select = 
		sqlConnection.prepareStatement("select DEVICE_IP from " +
					          Name +
					          " where DEVICE_IP = ? ");
						  	
	    	select.setString(1,ip);
	    	rs = select.executeQuery();
		
		if (rs.next() != true){
			return false;
    		}

	} catch (Exception e){

	    	e.printStackTrace();
	    	return false;

	} finally {
		try
		{
	   		if (rs != null)
	    			rs.close();
	   		if (select != null)
	    			select.close();
		}
	    	catch (Exception e){
			e.printStackTrace();
		}
	}
	// Reached only when rs.next() found a row, after the finally block has closed the result set
	// and statement.
	return true;
     }


}
