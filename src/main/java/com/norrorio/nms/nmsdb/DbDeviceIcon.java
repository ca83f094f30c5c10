/*
 * Keeps a Derby table of device icons keyed by model name, with each image stored in a blob column
 * as a Java-serialized ImageIcon. The constructor can run checkAndCreateSchema, which creates the
 * table once and seeds it with a fallback row plus one row per built-in model. The add and update
 * methods share one connection and report outcomes through the int codes below. The two getters
 * return open ResultSets that the caller reads and closes, deserializing IMAGE with an
 * ObjectInputStream.
 */
package com.norrorio.nms.nmsdb;

import com.norrorio.nms.map.util.MapUtils;
import com.norrorio.nms.preferences.Preferences;
import com.norrorio.nms.resource.NMSResource;

import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.ImageIcon;

public class DbDeviceIcon {
	private DbConnection nmsDbconnection = null;
	private Connection sqlConnection = null;
	/**
	 * Upper case because Derby records unquoted identifiers in upper case, so the sys.systables
	 * lookup matches only this spelling.
	 */
	private final static String prefDeviceIconTableName = "PREF_DEVICE_ICON_TABLE";
	
	/**
	 * Return codes for the add and update methods: the updates use only ENTRY_ADD_SUCCESS and
	 * ENTRY_ADD_FAILED, and only addRow2DeviceIconTb also returns ENTRY_IS_EXISTED or
	 * PARAMETER_IS_ILLEGAL.
	 */
	public final static int ENTRY_IS_EXISTED = 2;
	public final static int ENTRY_ADD_SUCCESS = 1;
	public final static int ENTRY_ADD_FAILED = -1;
	public final static int PARAMETER_IS_ILLEGAL = -2;
	
	/**
	 * Schema creation runs only when create is true and the wrapper gave a non-null connection;
	 * with false, no table check happens.
	 */
	public DbDeviceIcon(DbConnection nmsDbConn, boolean create) {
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
	public void checkAndCreateSchema(Connection conn) {
		Statement stmt = null;
		ResultSet rs = null;
		PrintWriter pw = new PrintWriter(System.out, true);
		boolean hasPrefDeviceIconTable = false;

		try {
			// Autocommit makes the create statement and each seed insert commit separately, so
			// rows inserted before a failure stay in the table.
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
					+ prefDeviceIconTableName + "'"); 
			
			// A found row means the table exists, so the method returns before seeding and the
			// seed rows are written once per database.
			hasPrefDeviceIconTable = rs.next();
					
			if (hasPrefDeviceIconTable) {
				pw.println(" Device Icon table already exists; no need to create " + "schema again.");
				return;
			}
		} catch (SQLException se) {
			pw.println(" Unable to query the metadata for existence of table "
					+ " ; exception is " + se);
			pw.println(" Exiting the application.");
			se.printStackTrace();
			return;
		}

		try {
			pw.println(" Begin creating tables and necessary indexes. ");
			if (!hasPrefDeviceIconTable) {
				// INDEX is an identity column starting at 1, so rows are numbered in insertion
				// order; the int-keyed update finds rows by this value.
				stmt.execute(
							 "create table " + prefDeviceIconTableName + " (" +
							 "INDEX int NOT NULL GENERATED ALWAYS as identity (START WITH 1, INCREMENT BY 1)," + 
							 "MODEL_NAME varchar(255)," + 
							 "FILE_NAME varchar(255)," +
							 "FULL_PATH varchar(255)," +
							 "IMAGE blob" +
							 ")"
							 );
				
				// One prepared insert is reused for the fallback row and every seeded model, each
				// executeUpdate sending the parameters currently bound.
				PreparedStatement insert = conn.prepareStatement("insert into " + prefDeviceIconTableName + " ( " + 
						 "MODEL_NAME ," +
						 "FILE_NAME, FULL_PATH, IMAGE ) " +
						 "values (?,?,?,?)");
				
				//Add Default standard Device
		    	insert.setString(1,"Default Standard Device");
		    	insert.setString(2,"unknown_device.png");
		    	insert.setString(3,"default");	    	
				//Add Icon to DB:1.Create Image 2.create Buffer
		    	ImageIcon ii = NMSResource.getDeviceIcon("unknown_device.png");
		    	Blob blob = conn.createBlob();
		    	// Each seeded icon is scaled to DEFAULT_DEVICE_ICON_DIMENSION before
		    	// serialization; closing the stream completes the blob content before it is bound.
		    	ObjectOutputStream oos = new ObjectOutputStream (blob.setBinaryStream(1));
				oos.writeObject(new ImageIcon(MapUtils.smartResizeImage(ii,
						Preferences.DEFAULT_DEVICE_ICON_DIMENSION)));
				oos.close();
				insert.setBlob(4,blob);
				insert.executeUpdate();
				
				//Add device Icons
				for (int i = 1; i < Preferences.DEFAULT_DEVICE_MODEL_NAME.length + 1; i++) {
					insert.setString(1,Preferences.DEFAULT_DEVICE_MODEL_NAME[i-1]);
					insert.setString(2,Preferences.DEFAULT_DEVICE_ICON_FILE[i-1]);
					insert.setString(3,"default");
					//Add Icon to DB:1.Create Image 2.create Buffer
					ii = NMSResource.getDeviceIcon("HARTING_Devices/" + Preferences.DEFAULT_DEVICE_ICON_FILE[i-1]);
					blob = conn.createBlob();
					oos = new ObjectOutputStream (blob.setBinaryStream(1));
					oos.writeObject(new ImageIcon(MapUtils.smartResizeImage(ii,
							Preferences.DEFAULT_DEVICE_ICON_DIMENSION)));
					oos.close();
					insert.setBlob(4,blob);
					insert.executeUpdate();
				}
			}
			return;
		} catch (Exception e) {
			pw.println(" Error when creating schema; exception is " + e.toString());
			pw.println(" Exiting the application.");
			e.printStackTrace();
			return;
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
	}
	
	/**
	 * Checks run in order: null name, then connection, then an existing MODEL_NAME. A duplicate
	 * name returns ENTRY_IS_EXISTED (2) without writing; one inserted row returns
	 * ENTRY_ADD_SUCCESS (1); an exception or zero rows gives ENTRY_ADD_FAILED (-1). The icon is
	 * stored as given, without the resizing used when seeding.
	 */
	public int addRow2DeviceIconTb(String name, String fileName, String fullPath, ImageIcon ii) {
		int    rowsAdded = 0;
		ResultSet rs = null;		
		
		if (name == null)
			return PARAMETER_IS_ILLEGAL;
		
		if (nmsDbconnection.isConnected() == false)
			return ENTRY_ADD_FAILED;
		
		try {
			PreparedStatement select = sqlConnection.prepareStatement("select MODEL_NAME from " 
					+ prefDeviceIconTableName + " where MODEL_NAME = ? ");
			select.setString(1,name);
			rs = select.executeQuery();
			if (rs.next())
				return ENTRY_IS_EXISTED;
			
			PreparedStatement ps = sqlConnection.prepareStatement("insert into " + prefDeviceIconTableName + " ( " + 
					 "MODEL_NAME, FILE_NAME, FULL_PATH, IMAGE ) " +
					 "values (?,?,?,?)");
			  	ps.setString(1,name);
		      	ps.setString(2,fileName);
		      	ps.setString(3,fullPath);
		      	//Write icon to DB:1.Create Blob 2.create Buffer
		      	Blob blob = sqlConnection.createBlob();
		      	ObjectOutputStream oos = new ObjectOutputStream (blob.setBinaryStream(1));
				oos.writeObject(ii);
				oos.close();
				ps.setBlob(4,blob);
		      	
		      	rowsAdded = ps.executeUpdate();
		      	if(rowsAdded != 0)
		      		return ENTRY_ADD_SUCCESS;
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
		
		return ENTRY_ADD_FAILED;
	}
	
	/**
	 * Rewrites every column except INDEX for the row with that identity value, so this overload
	 * can also rename a model; a missing index, zero updated rows or an exception returns
	 * ENTRY_ADD_FAILED.
	 */
	public int updateRow2DeviceIconTb(int index, String name, String fileName, String fullPath, ImageIcon ii) {
		int    rowsAdded = 0;
		ResultSet rs = null;		
		
		try {
			PreparedStatement select = sqlConnection.prepareStatement("select MODEL_NAME from " 
					+ prefDeviceIconTableName + " where INDEX = ? ");
			select.setInt(1,index);
			rs = select.executeQuery();
			if (!rs.next())
				return ENTRY_ADD_FAILED;
			
			PreparedStatement ps = sqlConnection.prepareStatement("update " + prefDeviceIconTableName + " set MODEL_NAME = ?, FILE_NAME = ?, FULL_PATH = ?, IMAGE = ?  where INDEX = ?");
			  	ps.setString(1,name);
		      	ps.setString(2,fileName);
		      	ps.setString(3,fullPath);
		      	//Write icon to DB:1.Create Blob 2.create Buffer
		      	Blob blob = sqlConnection.createBlob();
		      	ObjectOutputStream oos = new ObjectOutputStream (blob.setBinaryStream(1));
				oos.writeObject(ii);
				oos.close();
				ps.setBlob(4,blob);
		      	ps.setInt(5,index);
		      	
		      	rowsAdded = ps.executeUpdate();
		      	if(rowsAdded != 0)
		      		return ENTRY_ADD_SUCCESS;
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
		
		return ENTRY_ADD_FAILED;
	}	
	
	/**
	 * Matches by MODEL_NAME and replaces file name, path and image, leaving name and INDEX
	 * unchanged; every row with that name is updated.
	 */
	public int updateRow2DeviceIconTb(String name, String fileName, String fullPath, ImageIcon ii) {
		int    rowsAdded = 0;
		ResultSet rs = null;		
		
		try {
			PreparedStatement select = sqlConnection.prepareStatement("select MODEL_NAME from " 
					+ prefDeviceIconTableName + " where MODEL_NAME = ? ");
			select.setString(1,name);
			rs = select.executeQuery();
			if (!rs.next())
				return ENTRY_ADD_FAILED;
			
			PreparedStatement ps = sqlConnection.prepareStatement("update " + prefDeviceIconTableName + " set FILE_NAME = ?, FULL_PATH = ?, IMAGE = ?  where MODEL_NAME = ?");
		    ps.setString(1,fileName);
		    ps.setString(2,fullPath);
		    //Write icon to DB:1.Create Blob 2.create Buffer
		    Blob blob = sqlConnection.createBlob();
		    ObjectOutputStream oos = new ObjectOutputStream (blob.setBinaryStream(1));
			oos.writeObject(ii);
			oos.close();
			ps.setBlob(3,blob);
		    ps.setString(4,name);
		      	
		    rowsAdded = ps.executeUpdate();
		    if(rowsAdded != 0)
		      	return ENTRY_ADD_SUCCESS;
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
		
		return ENTRY_ADD_FAILED;
	}	
	
	/**
	 * Replaces only IMAGE for rows with this model name, storing the icon exactly as passed.
	 */
	public int updateRow2DeviceIconTb(String name, ImageIcon ii) {
		int    rowsAdded = 0;
		ResultSet rs = null;		
		
		try {
			PreparedStatement select = sqlConnection.prepareStatement("select MODEL_NAME from " 
					+ prefDeviceIconTableName + " where MODEL_NAME = ? ");
			select.setString(1,name);
			rs = select.executeQuery();
			if (!rs.next())
				return ENTRY_ADD_FAILED;
			
			PreparedStatement ps = sqlConnection.prepareStatement("update " + prefDeviceIconTableName +" set IMAGE = ?  where MODEL_NAME = ?");
		    //Write icon to DB:1.Create Blob 2.create Buffer
		    Blob blob = sqlConnection.createBlob();
		    ObjectOutputStream oos = new ObjectOutputStream (blob.setBinaryStream(1));
			oos.writeObject(ii);
			oos.close();
			ps.setBlob(1,blob);
		    ps.setString(2,name);
		      	
		    rowsAdded = ps.executeUpdate();
		    if(rowsAdded != 0)
		      	return ENTRY_ADD_SUCCESS;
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
		
		return ENTRY_ADD_FAILED;
	}	
	
	/**
	 * Calls equals on name, so name must not be null. The fallback row seeded by
	 * checkAndCreateSchema is never deleted; any other name deletes every matching row, and an
	 * unknown name deletes nothing.
	 */
	public void removeRowFromDeviceIconTb(String name) {
		if (name.equals("Default Standard Device"))
			return;
		try {
			PreparedStatement stat = sqlConnection.prepareStatement("delete from " + prefDeviceIconTableName + " where MODEL_NAME = ?");
			stat.setString(1,name);
			stat.executeUpdate();
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The result is positioned before its first row, so the caller uses next() to test for a
	 * match; null means disconnected or an SQL failure.
	 */
	public ResultSet getRowFromDeviceIconTb(String name) {
		ResultSet rs = null;
		if( nmsDbconnection.isConnected() == false )
    		return null;
		
		try {
		        PreparedStatement select = sqlConnection.prepareStatement("select * from " 
		        		+ prefDeviceIconTableName + " where MODEL_NAME = ?");
		        select.setString(1,name);
				rs = select.executeQuery();
				if(rs==null)
					System.out.println("prefDeviceIconTableName rs==null");
				return rs;
		}catch (SQLException e) {
        	e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The scroll-insensitive type lets the caller move freely, for example last() and getRow() to
	 * count rows and then beforeFirst() to iterate.
	 */
	public ResultSet getAllRowsFromDeviceIconTb() {
		ResultSet rs = null;
		if( nmsDbconnection.isConnected() == false )
    		return null;
		
		try {
		        PreparedStatement select = sqlConnection.prepareStatement("select * from " 
				        		+ prefDeviceIconTableName, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				rs = select.executeQuery();
				return rs;
		}catch (SQLException e) {
        	e.printStackTrace();
		}
		return null;
	}


}
