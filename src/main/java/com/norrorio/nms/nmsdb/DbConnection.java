package com.norrorio.nms.nmsdb;

import com.norrorio.nms.Common;
import com.norrorio.nms.resource.RegQuery;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.EventListener;

import javax.sql.DataSource;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

public class DbConnection {

	Logger dbconnLogger = Logger.getLogger(getClass());
	/**
	 * The names and credentials are copied from Common once, when the class loads.
	 */
	private static String DBNAME = Common.DBNAME;
	private static String DB_RO_USER = Common.DB_RO_USER;
	private static String DB_RO_PASS = Common.DB_RO_PASS;
	private static String DB_RW_USER = Common.DB_RW_USER;
	private static String DB_RW_PASS = Common.DB_RW_PASS;
	
	// DB2 remote access(universal driver)
	private static final String DB2_JDBC_UNIVERSAL_DRIVER = "com.ibm.db2.jcc.DB2Driver";
	private static final String DB2_JCC_DS = "com.ibm.db2.jcc.DB2SimpleDataSource";
	// Derby remote access(client driver)
	public static final String DERBY_CLIENT_DRIVER = "org.apache.derby.jdbc.ClientDriver";     
	private static final String DERBY_CLIENT_DS = "org.apache.derby.jdbc.ClientDataSource";

	/**
	 * Server address, port and the connection are static, so every instance shares them and each
	 * constructor overwrites the address and port for all.
	 */
	private static int derbyNetworkServerPort = 11527;
	private static String derbyNetworkServerAddress = "localhost";

	String url = "";
	String jdbcDriver =  "org.apache.derby.jdbc.ClientDriver";     
	String jdbcDataSource = "org.apache.derby.jdbc.ClientDataSource";

	private static Connection dbClientConnection = null;


	public DbConnection(String ip, int port) {
		try {
			//for Remote access via derby client driver (derbyclient.jar).
			jdbcDriver = DERBY_CLIENT_DRIVER;
			jdbcDataSource = DERBY_CLIENT_DS;

			//network server url: connect or create database
			url = "jdbc:derby://" + ip + ":" + port + "/" + DBNAME + ";create=true";
			derbyNetworkServerAddress = ip;
			derbyNetworkServerPort = port;

			loadDriver();
		}
		catch(Exception ex) {
			dbconnLogger.error(this.getClass().toString(), ex);
		}		
	}

	public DbConnection(String ip) {
		// Uses whatever port the last constructed instance set, starting from 11527.
		this(ip, derbyNetworkServerPort);
		
		derbyNetworkServerAddress = ip;
	}
	
	
	public DbConnection() {
		this(derbyNetworkServerAddress, derbyNetworkServerPort);
	}
	
	
    // Create the listener list
	protected EventListenerList listenerList = new EventListenerList();

    // This methods allows classes to register for disconnect events
    public void addListener(DbDisconnectListener listener) {
       listenerList.add(DbDisconnectListener.class, listener);
    }

    // This methods allows classes to unregister for disconnect events
    public void removeListener(DbDisconnectListener listener) {
         listenerList.remove(DbDisconnectListener.class, listener);
    }

    
    public void fireLostConnectEvent() {
         DbDisconnectEvent event = new DbDisconnectEvent(this);
         EventListener[] listeners = listenerList.getListeners(DbDisconnectListener.class);
         for (EventListener l : listeners)
        	 ((DbDisconnectListener) l).onDisconncetion(event);
    }

	
    /**
     * A connection that does not answer within 3 seconds fires the disconnect event to listeners.
     * A null connection returns false without firing it.
     */
    public boolean isConnected() {
    	
    	if (dbClientConnection == null)
    		return false;
    	    	
    	try {
    		if (dbClientConnection.isValid(3)) {
				return true;
    		}
    		else 
   		    	fireLostConnectEvent();
    	} catch (SQLException e) {
			dbconnLogger.error(this.getClass().toString(), e);
		}
		
		dbconnLogger.error("Connection to Db Closed!! Time: " + new Date());
		return false;
    }
    
	/**
	 * Connects with the read-write user given in getClientDataSourceConn, since user and password
	 * passed here are null. Then runs test, which throws on SQL failure.
	 */
	public void connect() throws Exception {
		// get a Client DataSource

		DataSource myDataSource = getClientDataSource(DBNAME, 
				null, null);
		// Get a client connection via the DataSource
		// Try to connect, the database has to have been created by another connection
		dbClientConnection = getClientDataSourceConn(myDataSource);
	    dbconnLogger.info("Got a client connection via a DataSource.");
		test();		
	}
	
	/**
	 * Same as connect but skips test, and the old connection is replaced without being closed.
	 */
	public void reconnect() throws Exception {
		// get a Client DataSource
		DataSource myDataSource = getClientDataSource(DBNAME, 
				null, null);
		// Get a client connection via the DataSource
		// Try to connect, the database has to have been created by another connection
		dbClientConnection = getClientDataSourceConn(myDataSource);
	    dbconnLogger.info("Got a client reconnection via a DataSource.");		
	}
	
	public void disconnect() throws Exception {
		// Closing the connection
		if (dbClientConnection != null) dbClientConnection.close();
	}
	
	/**
	 * Returns null instead of the connection whenever the validity check fails, which also fires
	 * the disconnect event.
	 */
	public Connection getDbConnection() {
		if (isConnected())
			return dbClientConnection;
		return null;
	}
	
    /*
     * THIS IS TO TEST THE CLIENT/SERVER CONNECTION
     * 
     */ 
    public static boolean test() throws Exception
    {
         Statement stmt = null;
         ResultSet rs = null;
         try
         {
             // We're using the connection from the point of view of the client
             stmt = dbClientConnection.createStatement();//default (ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)

             rs = stmt.executeQuery("select count(*) from sys.systables");
             // expect just one row
             if ( rs.next() )
                System.out.println("number of rows in sys.systables = " + rs.getInt(1));
             else
                return false;    
         }
         catch ( SQLException sqle )
         {
            System.out.println( "SQLException when querying on the database connection; "
                        + sqle );
            throw sqle;
         }
         finally
         {
            if ( rs != null ) rs.close();
            if ( stmt != null ) stmt.close();
         }
         return true;
    }	
    
    
	public void loadDriver() throws Exception
	{
		// load the appropriate Driver for the particular configuration
		Class.forName(jdbcDriver).newInstance();
	}
	
	public Connection getClientDataSourceConn(DataSource ds) throws Exception {
		// Now, get a connection from the DataSource
		Connection conn = ds.getConnection(DB_RW_USER, DB_RW_PASS);
		System.out.print("connection from datasource; getDriverName = ");
		System.out.println( conn.getMetaData().getDriverName() );
		return conn;
	}
	
	
	/**
	 * 
	 * Get a client DataSource against which to get a client-server connection.
	 * 
	 * @param database Name of Database to connect to
	 * 
	 * @param user The name of the user to be used in getting the connection or null
	 * 
	 * @param password The password of the user or null
	 * 
	 */
	public DataSource getClientDataSource(String database, String user, String password) throws SQLException, ClassNotFoundException, 
	InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
	{
		// create a DataSource instance
		Class nsDataSource = Class.forName(jdbcDataSource);
		DataSource ds = (DataSource) nsDataSource.newInstance();
		// Set the DataSource properties
		// Use the reflection API since we don't know which datasource is loaded
		// For a description of the properties, see 'Properties of the Derby Data Sources' in the Derby Server and Administration Guide.
		Class[] methodParams = new Class[1];
		methodParams[0] = String.class;
		// set the database name
		Method dbname = nsDataSource.getMethod("setDatabaseName", methodParams);
		Object[] args = new Object[1];
		args[0] = database;
		dbname.invoke(ds, args);
		// set the user name if it's non null
		if ( user != null )
		{
			Method setuser = nsDataSource.getMethod("setUser", methodParams);
			args = new Object[1];
			args[0] = user;
			setuser.invoke(ds, args);
		}
		// set the password if it's non null
		if ( password != null )
		{
			Method setpw = nsDataSource.getMethod("setPassword", methodParams);
			args = new Object[1];
			args[0] = password;
			setpw.invoke(ds, args);
		}
		// set the server name
		Method servername = nsDataSource.getMethod("setServerName", methodParams);
		args = new Object[1];            
		args[0] = derbyNetworkServerAddress;
		servername.invoke(ds, args);
		// set the port number
		methodParams[0] = Integer.TYPE;
		Method portnumber = nsDataSource.getMethod("setPortNumber", methodParams);
		args = new Object[1];
		args[0] = new Integer(derbyNetworkServerPort);
		portnumber.invoke(ds, args);

		// If we're getting a DB2 JCC DataSource, then we must specify the DB2 JCC driver type
		// The driver type of 4 connects to remote servers with the JCC version of the client
		if ( jdbcDataSource.equals(DB2_JCC_DS) )
		{
			// set the driver type
			Method drivertype = nsDataSource.getMethod("setDriverType", methodParams);
			args = new Object[1];
			args[0] = new Integer(4);
			drivertype.invoke(ds, args);
		}
		return ds;
	}

    public void backUpDatabase(String backupFile) throws Exception {
   	 
    	//Specify the name of the a backup directory.
        //This creates the backup in the directory
        //java.io.tmpdir/dbbackups and zips it into backupFile
       	
    	String tempdir = new String(System.getProperty("java.io.tmpdir").toString()); 	
    	// Some platforms return java.io.tmpdir with no trailing separator, so one is added before
    	// building the backup path.
    	if (!tempdir.endsWith("/") && !tempdir.endsWith("\\"))
    		tempdir += System.getProperty("file.separator");
       	
    	// With no connection the method does nothing and reports no error.
    	if(dbClientConnection != null ) {
    	    // The Derby backup procedure writes a copy of the database under the given directory;
    	    // that directory is then zipped into backupFile and deleted.
    	    String sqlstmt="CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)";
    	    CallableStatement cs = dbClientConnection.prepareCall(sqlstmt);
    	    cs.setString(1, tempdir + 
    	    		"dbbackups" + System.getProperty("file.separator"));
    	    cs.execute();
    	    cs.close();
    	    
    	    DbUtils util = new DbUtils();
    	    util.makeZip(new File(tempdir + 
    	    		"dbbackups" + System.getProperty("file.separator")), 
    	    		new File(backupFile)); 
    	    
    	    util.deleteDir(new File(tempdir + "dbbackups"));
    	}
    }

    public void restoreDatabase(String backupFile) throws Exception {
   	 
    	//Unzips the backup file into the directory
        //INSTALLDIR/temp/dbrestore
       	
    	new RegQuery();
    	String installPath = RegQuery.getInstallPath();
    	
    	// installPath is joined directly with "temp", so it must end with a separator.
    	if (installPath == null || !Files.isDirectory( Paths.get(installPath) ) ) {
    		System.err.println("INSTALLDIR in registry is not exist!!" );
    		return;
    	}
    	
    	System.out.println(	"backupFile=" + backupFile );
    	String tempdir = new String(installPath + "temp" + System.getProperty("file.separator")); 	

    	File de = new File(tempdir + "dbrestore" );
    	// mkdir fails quietly if the parent folder is missing or the folder already exists.
    	de.mkdir();
    	System.out.println("tempdir=" 
    			+ tempdir + " " + de.toString() );
       	
    	// Only unzips the backup; this method does not run a Derby restore.
    	if(dbClientConnection != null ) {    	    
    	    DbUtils util = new DbUtils();
    	    util.unzipFile( new File(backupFile), 
    	    		new File(tempdir + "dbrestore" + 
    	    		System.getProperty("file.separator")) );
    	}
    }
}
