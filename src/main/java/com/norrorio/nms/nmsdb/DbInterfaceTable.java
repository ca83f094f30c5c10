/*
 * Stores one row per network interface in INTERFACETABLE, keyed by device IP and interface index,
 * through JDBC prepared statements on a connection passed in at construction. Full interface
 * records are written by a select-then-update-or-insert step. Narrower writes change only the
 * operational status of one interface or of all interfaces of a device. A read returns the status
 * values of one device. Statements and result sets are closed in finally blocks through a shared
 * helper, and caught exceptions are logged or printed rather than rethrown.
 */
package com.norrorio.nms.nmsdb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class DbInterfaceTable 
{
	Logger nmsLogger = Logger.getLogger(getClass());
	public static final String interfaceTableName = "INTERFACETABLE";
	
	/**
	 * The wrapper is consulted only for its connected flag, while the raw Connection runs every
	 * statement; neither is closed by this class.
	 */
	DbConnection nmsDbconnection = null;
	Connection sqlConnection = null;
	
	/**
	 * Both references are stored without checks; a null wrapper makes the write methods throw at
	 * their isConnected call.
	 */
	public DbInterfaceTable(DbConnection nmsDbConn, Connection sqlConn)
	{
		nmsDbconnection = nmsDbConn;
		sqlConnection = sqlConn;
	}
	
	
	public int insertRow2interfaceTb(String ip,int port,String desc,int type,int mtu,int speed,String  mac,int admin,int oper,long time,long inoct,long inucast,long indisc,long inerr,long inunknown,long outoct,long outucast,long outdisc,long outerr)
	{
		int rowsAdded = 0;
		ResultSet rs = null;
		PreparedStatement select = null, update = null, ps = null;
		if (!nmsDbconnection.isConnected())
		{
			nmsLogger.error("Error! insertRow2interfaceTb Not connected!");
			return -1;
		}
		try
		{
			// The existence check and the later write are separate statements, with no transaction
			// in this method tying them together.
			select = sqlConnection.prepareStatement("select DEVICE_IP, IFINDEX from INTERFACETABLE where DEVICE_IP = ? and IFINDEX = ?");
			select.setString(1, ip);
			select.setInt(2,port);
			rs = select.executeQuery();
			if(rs.next())
			{
				update = sqlConnection.prepareStatement(" update INTERFACETABLE set "
						+ "IFDESCR  = ? ,"
						+ "IFTYPE = ? ,"
						+ "IFMTU = ? ,"
						+ "IFSPEED = ? ,"
						+ "IFPHYSADDR = ?,"
						+ "IFADMIN = ? ,"
						+ "IFOPERSTATUS  = ? ,"
						+ "IFLASTCHANGE = ? ,"
						+ "IFINOCTETS = ? ,"
						+ "IFINUCASTPKTS = ? ,"
						+ "IFINDISCARDS = ? ,"
						+ "IFINERRORS = ? ,"
						+ "IFINUNKNOWNPROTOS = ? ,"
						+ "IFOUTOCTETS = ? ,"
						+ "IFOUTUCASTPKTS = ? ,"
						+ "IFOUTDISCARDS = ? ,"
						+ "IFOUTERRORS = ?   "
						+ "where DEVICE_IP = ? and IFINDEX = ?");
				// Parameter indexes follow the SET column order, and the key takes 18 and 19, so
				// adding a column shifts both key indexes.
				update.setString(1, desc);
				update.setInt(2,type);
				update.setInt(3,mtu);
				update.setInt(4,speed);
				update.setString(5,mac);
				update.setInt(6,admin);
				update.setInt(7,oper);
				update.setLong(8,time);
				update.setLong(9,inoct);
				update.setLong(10,inucast);
				update.setLong(11,indisc);
				update.setLong(12,inerr);
				update.setLong(13,inunknown);
				update.setLong(14,outoct);
				update.setLong(15,outucast);
				update.setLong(16,outdisc);
				update.setLong(17,outerr);
				
				update.setString(18, ip);
				update.setInt(19,port);
				
				rowsAdded = update.executeUpdate();
				// The finally block still runs after this return and closes the select and update
				// statements.
				return 0;
			}
			// The insert binds all 19 columns in declaration order, with the key columns first.
			ps = sqlConnection.prepareStatement("insert into INTERFACETABLE"
					+  " ( DEVICE_IP, IFINDEX, IFDESCR, IFTYPE, IFMTU,"
					+ " IFSPEED, IFPHYSADDR, IFADMIN, IFOPERSTATUS,"
					+ " IFLASTCHANGE, IFINOCTETS, IFINUCASTPKTS, IFINDISCARDS, IFINERRORS,"
					+ " IFINUNKNOWNPROTOS, IFOUTOCTETS, IFOUTUCASTPKTS, IFOUTDISCARDS, IFOUTERRORS"
					+ " ) "
					+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			ps.setString(1, ip);
			ps.setInt(2, port);
			ps.setString(3,desc);
			ps.setInt(4,type);
			ps.setInt(5,mtu);
			ps.setInt(6,speed);
			ps.setString(7,mac);
			ps.setInt(8,admin);
			ps.setInt(9,oper);
			ps.setLong(10,time);
			ps.setLong(11,inoct);
			ps.setLong(12,inucast);
			ps.setLong(13,indisc);
			ps.setLong(14,inerr);
			ps.setLong(15,inunknown);
			ps.setLong(16,outoct);
			ps.setLong(17,outucast);
			ps.setLong(18,outdisc);
			ps.setLong(19,outerr);
			
			rowsAdded = ps.executeUpdate();
			return rowsAdded;
		} catch (Exception e) 
		{
			nmsLogger.error("Exception" ,e);
			return 0;
		}
		finally
		{
			// The statements and the ResultSet are closed here, and a close failure is printed
			// without changing the return value.
			closeStatement(select);
			// On any single path, at least one of update and ps is still null; the helper skips a
			// null statement.
			closeStatement(update);
			closeStatement(ps);
			try
			{
				if(rs != null)
				{
					rs.close();
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}	
	}
	
	
	/**
	 * Changes IFOPERSTATUS only on an existing row and never creates one. It returns -1 when not
	 * connected and 0 otherwise, including when no row matched or an exception occurred.
	 */
	public int updatePortStatus(String ip,int port,int oper)
	{
		int rowsAdded = 0;
		ResultSet rs = null;
		PreparedStatement select = null, update = null;
		if (!nmsDbconnection.isConnected())
		{
			nmsLogger.error("Error! insertRow2interfaceTb Not connected!");
			return -1;
		}
		try
		{
			select = sqlConnection.prepareStatement("select DEVICE_IP, IFINDEX from INTERFACETABLE where DEVICE_IP = ? and IFINDEX = ?");
			select.setString(1, ip);
			select.setInt(2,port);
			rs = select.executeQuery();
			if(rs.next())
			{
				update = sqlConnection.prepareStatement(" update INTERFACETABLE set "
						+ "IFOPERSTATUS  = ?  "
						+ "where DEVICE_IP = ? and IFINDEX = ?");
				update.setInt(1,oper);
				update.setString(2, ip);
				update.setInt(3,port);
				
				rowsAdded = update.executeUpdate();
			}
		}
		catch (Exception e) 
		{
			nmsLogger.error("Exception" ,e);
			return 0;
		}
		finally
		{
			closeStatement(select);
			closeStatement(update);
			try
			{
				if(rs != null)
				{
					rs.close();
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		// The updated-row count held in rowsAdded is not returned.
		return 0;
	}
	
	/**
	 * Returns null for a null ip or a null connection. Otherwise it returns status values in
	 * result-set order, with no ORDER BY, so a list position is not an ifIndex. A failure part-way
	 * through returns the rows read so far.
	 */
	public ArrayList<Integer>  getPortStausList(String ip)
	{
		ResultSet rs = null;
		PreparedStatement select = null;
		ArrayList<Integer> portSatusList = new ArrayList<>();
		if(ip == null)
		{
			return null;
		}
		if(sqlConnection == null)
		{
			return null;
		}
		try
		{
			select = sqlConnection.prepareStatement("select IFINDEX, IFOPERSTATUS from INTERFACETABLE where DEVICE_IP = ? ");
			select.setString(1, ip);
			rs = select.executeQuery();
			while(rs.next())
			{
				// Port 1000 is left out of the list
				if(rs.getInt(1) != 1000) 
				{
					portSatusList.add(rs.getInt(2));
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			closeStatement(select);
			try
			{
				if(rs != null)
				{
					rs.close();
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return portSatusList;
	}
	
	/**
	 * Sets IFOPERSTATUS to 0 for every interface of the device. It returns false only when not
	 * connected and true even after a logged SQLException.
	 */
	public boolean resetifOperStatus(String ip)
	{
		if (!nmsDbconnection.isConnected())
		{
			return false;
		}
		
		PreparedStatement update = null;
		try 
		{
			update = sqlConnection.prepareStatement("update INTERFACETABLE set  IFOPERSTATUS = 0   where DEVICE_IP = ?");
			update.setString(1,ip);
			update.executeUpdate();
		} 
		catch (SQLException e) 
		{
			nmsLogger.error("SQLException", e);
		}
		finally
		{
			closeStatement(update);
		}
			
		return true;
	}
	
	
	/**
	 * Any close error is printed and not thrown, so a cleanup failure inside a finally block
	 * cannot replace the caller's return value.
	 */
	private void closeStatement(PreparedStatement st)
	{
		try
		{
			if(st != null)
			{
				st.close();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public String getIfDescByIfIndex(String ip,int ifIndex)
	{
		return "1";
	}
}
