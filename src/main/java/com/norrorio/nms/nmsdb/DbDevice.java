/*
 * Keeps one JDBC connection to the network management database and works across all of its tables.
 * It creates any of fifteen device, LLDP, interface, STP, VLAN, ERPS, firmware and configuration
 * tables that are missing, and publishes per-table wrapper objects through static fields. It also
 * offers queries and updates that join or span tables, keyed by device IP, MAC or DEVICE_INDEX.
 * SNMPDEVICETABLE holds the parent row of each device, and several tables have a foreign key on
 * its DEVICE_IP, so inserts create that row first and removeIPFromAllTable deletes it last. An
 * update trigger on INTERFACETABLE copies old counters into INTERFACETABLEHISTORY;
 * triggerInterfacetableHistoryUpdate fires it, maintainInterfacetableHistory trims the history to
 * one hour, and getPortStatistics reads it. Most methods return null, false, 0, -1 or an empty
 * collection when the connection is down or a query fails, while a schema failure ends the
 * process.
 */
package com.norrorio.nms.nmsdb;

import com.norrorio.nms.daemon.handle.ErpsEntry;
import com.norrorio.nms.map.handle.DeviceInfo;
import com.norrorio.nms.nmsdb.table.DeviceCfgTable;
import com.norrorio.nms.nmsdb.table.ErpsSetupTable;
import com.norrorio.nms.nmsdb.table.ErpsTable;
import com.norrorio.nms.nmsdb.table.FWUpdateVerTable;
import com.norrorio.nms.nmsdb.table.LldpTable;
import com.norrorio.nms.nmsdb.table.StpPortTable;
import com.norrorio.nms.nmsdb.table.StpTable;
import com.norrorio.nms.nmsdb.table.VlanTable;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

//
// This class provides coarse grained access to ALL tables in the database
//
public class DbDevice {
	
	/**
	 * Source of the JDBC connection; its isConnected() result is the guard most query methods
	 * check before touching sqlConnection.
	 */
	private DbConnection nmsDbconnection = null;
	/**
	 * Taken once from nmsDbconnection in the constructor and handed to every table wrapper, so all
	 * of them share one session. It may be null, which some methods test directly instead of
	 * asking nmsDbconnection.
	 */
	private Connection sqlConnection = null;
	
	  // Some constants
	private static final String sNmsDbTableDerbyVersion = "NMSDatabaseVersion";
	/**
	 * Upper case because checkAndCreateSchema compares it against catalog names exactly; the same
	 * name is used for the create, the trigger target, the purge and the statistics query.
	 */
	private static final String interfaceTableHistoryName = "INTERFACETABLEHISTORY";    

	  // Table Wrappers
	public static DbInterfaceTable interfaceTable;
	/**
	 * Name of the interface table, used in the catalog check, in DDL and in the trigger
	 * definition, and joined in several queries; it has to stay equal to the name the trigger is
	 * defined on.
	 */
	private static String interfaceTableName = "INTERFACETABLE";
	
	/**
	 * Wrapper fields are static, so constructing another DbDevice replaces them for every caller
	 * in the process, and all of them then use the connection passed to that newest instance.
	 */
	public static LldpTable      lldpTable;
	/**
	 * The remote and local LLDP tables are both keyed by (DEVICE_IP, LOCAL_PORT_NUM);
	 * cleanUpDynamicTables and removeIPFromAllTable delete from both by these names.
	 */
	private static String lldpRemPortTableName = "LLDPREMPORTTABLE";
	private static String lldpLocPortTableName = "LLDPLOCPORTTABLE";
    
    public static DbVMDeviceTable viewmasterTable;
    
    public static DbSnmpDeviceTable snmpDevTable;
    
    public static DbVMConnectionTable viewmasterConnTable;
    
    public static StpPortTable stpPortTable;
    public static StpTable stpTable;
    
    public static VlanTable vlanTable;
    
    public static ErpsTable erpsTable;
    public static ErpsSetupTable erpsSetupTable;
    
    public static FWUpdateVerTable fwUpdateVerTable;
	  
    public static DeviceCfgTable deviceCfgTable;
    
    /**
     * Schema creation runs before the wrappers are built, so the tables exist by the time any
     * wrapper is used. When create is false or the connection is null no catalog check happens,
     * and the wrappers still get built around whatever connection was returned, even null.
     */
    public DbDevice(DbConnection nmsDbConn, boolean create)   { 
    	nmsDbconnection = nmsDbConn;
    	sqlConnection = nmsDbconnection.getDbConnection(); 
		
    	// Both conditions are needed: checkAndCreateSchema calls methods on the connection and
    	// would fail on null, and create lets a caller attach to an existing database without
    	// checking the schema.
    	if (sqlConnection != null && create){
    		checkAndCreateSchema(sqlConnection);
    	}
	    
    	// Each assignment overwrites a static field, dropping the wrapper that any earlier
    	// DbDevice put there.
    	interfaceTable= new DbInterfaceTable(nmsDbConn,  sqlConnection);
	    lldpTable     = new LldpTable(nmsDbConn, sqlConnection);
	    viewmasterTable  = new DbVMDeviceTable(nmsDbConn, sqlConnection);
	    snmpDevTable = new DbSnmpDeviceTable(nmsDbConn, sqlConnection);
	    viewmasterConnTable = new DbVMConnectionTable(nmsDbConn, sqlConnection);
	    stpPortTable = new StpPortTable(nmsDbConn, sqlConnection);
	    stpTable = new StpTable(nmsDbConn, sqlConnection);
	    vlanTable = new VlanTable(nmsDbConn, sqlConnection);
		erpsTable = new ErpsTable(nmsDbConn, sqlConnection);
		erpsSetupTable = new ErpsSetupTable(nmsDbConn, sqlConnection);
		fwUpdateVerTable = new FWUpdateVerTable(nmsDbConn, sqlConnection);
		deviceCfgTable = new DeviceCfgTable(nmsDbConn, sqlConnection);
    }


	 
	// Returns true if the database connection is up
    public boolean isDbConnected() {
    	// Asks the connection holder, not sqlConnection, so a connection that was obtained and
    	// later lost reports false.
    	return nmsDbconnection.isConnected();
    }


    // Checks if each table exists in sys.systables; creates the tables that are missing
    public static void checkAndCreateSchema(Connection conn)  { 

    	// One flag per table, each set by a catalog lookup below; if any lookup throws, the
    	// process exits before a stale false flag could trigger a create.
    	boolean hasViewmasterDeviceTable = false;
    	boolean hasSNMPDeviceTable       = false;
    	boolean hasLldpRemPortTable = false;
    	boolean hasLldpLocPortTable = false;
    	boolean hasInterfaceTable = false;
    	boolean hasInterfaceTableHistory = false;
    	boolean hasViewmasterConnTable = false;
    	boolean hasStpPortTable = false;
    	boolean hasStpTable = false;
    	boolean hasVlanTable = false;
    	boolean hasVlanPvidTable = false;
    	boolean hasErpsTable = false;
    	boolean hasErpsSetupTable = false;
    	boolean hasFWUpdateVerTable = false;
    	boolean hasDeviceCfgTable = false;
    	Statement s = null;
    	ResultSet rs = null;
    	String sqlStmt;
        // Auto-flush is on so each message reaches standard output before a following System.exit
        // ends the process.
        PrintWriter pw = new PrintWriter(System.out,true);
    	             
    	// Set autocommit ON
    	try {
    		// With autocommit on, each CREATE and ALTER below is committed as it runs and nothing
    		// here commits explicitly. A failure is only printed and the checks continue on the
    		// connection's current setting.
    		conn.setAutoCommit(true);
    	} catch ( SQLException se ) {
    		pw.println(" Error when setting autocommit on connection; exception thrown: ");
    		se.printStackTrace();
    	} 	
    		    	   	
    	// Check for the existence of each table
    	try {
    	    // One Statement serves every lookup and every DDL step; under JDBC, re-executing it
    	    // closes its previous ResultSet, so only the last rs is left for the finally block to
    	    // close.
    	    s = conn.createStatement();

      	  	// Check if SNMPDeviceTable table exists. Note that table names are case sensitive
       	  	sqlStmt = "SELECT tablename FROM sys.systables "
    	  	   				+ " WHERE tablename = '" +	"SNMPDEVICETABLE".toUpperCase() + "'" ;
        	  	// Unquoted identifiers are stored upper case in the catalog, hence toUpperCase on
        	  	// each name; rs.next() is true when any catalog row matches, so the flag means the
        	  	// table exists.
        	  	rs = s.executeQuery(sqlStmt);
        	  	hasSNMPDeviceTable = rs.next();


       	  	// Check if ViewmasterDevice table exists. Note that table names are case sensitive
    	  	sqlStmt = "SELECT tablename FROM sys.systables "
    	  	   				+ " WHERE tablename = '" + "VIEWMASTERDEVICETABLE".toUpperCase() + "'" ;
    		rs = s.executeQuery(sqlStmt);
    		hasViewmasterDeviceTable = rs.next();
    	   	    
   	  		// Check if LldpRemPort table exists. Note that table names are case sensitive
   	  		sqlStmt = "SELECT tablename FROM sys.systables "
   	  	   				+ " WHERE tablename = '" + lldpRemPortTableName.toUpperCase() + "'" ;
 	    	rs = s.executeQuery(sqlStmt);
 	    	hasLldpRemPortTable = rs.next();
	    	
	    		// Check if LldpLocPort table exists. Note that table names are case sensitive
	    	sqlStmt = "SELECT tablename FROM sys.systables "
	    	   				+ " WHERE tablename = '" + lldpLocPortTableName.toUpperCase() + "'" ;
	      	rs = s.executeQuery(sqlStmt);
	      	hasLldpLocPortTable = rs.next();
	    	
      	  		// Check if Interface Port table exists. Note that table names are case sensitive
            sqlStmt = "SELECT tablename FROM sys.systables "
             				+ " WHERE tablename = '" + interfaceTableName.toUpperCase() + "'" ;
         	rs = s.executeQuery(sqlStmt);
         	hasInterfaceTable = rs.next();
         	
    		  		// Check if Interface Port table history exists. Note that table names are case sensitive
             sqlStmt = "SELECT tablename FROM sys.systables "
              				+ " WHERE tablename = '" + interfaceTableHistoryName.toUpperCase() + "'" ;
          	rs = s.executeQuery(sqlStmt);
          	hasInterfaceTableHistory = rs.next();

          	         	
          			 		// Check if Viewmaster Connection table exists. Note that table names are case sensitive
	        sqlStmt = "SELECT tablename FROM sys.systables "
	         				+ " WHERE tablename = '" + DbVMConnectionTable.Name + "'" ;
	     	// The Name constants of DbVMConnectionTable, StpPortTable, StpTable and
	     	// FWUpdateVerTable are not upper-cased here, so those constants need to be upper case
	     	// already or the lookup never matches and creation is attempted on every start.
	     	rs = s.executeQuery(sqlStmt);
	     	hasViewmasterConnTable = rs.next();

	     	          			 		// Check if stp port table exists. Note that table names are case sensitive
		  	        sqlStmt = "SELECT tablename FROM sys.systables "
		  	         				+ " WHERE tablename = '" + StpPortTable.Name + "'" ;
		  	     	rs = s.executeQuery(sqlStmt);
		  	     	hasStpPortTable = rs.next();
	     	
		  	     	          			 		// Check if stp table exists. Note that table names are case sensitive
		  	        sqlStmt = "SELECT tablename FROM sys.systables "
		  	         				+ " WHERE tablename = '" + StpTable.Name + "'" ;
		  	     	rs = s.executeQuery(sqlStmt);
		  	     	hasStpTable = rs.next();
		  	     	
		  	     	// Check if vlan  table exists. Note that table names are case sensitive
		  	        sqlStmt = "SELECT tablename FROM sys.systables "
		  	         				+ " WHERE tablename = '" + "VLANTABLE" + "'" ;
		  	     	// These literal names have to match the names used in the create, delete and
		  	     	// query statements below and elsewhere in this class.
		  	     	rs = s.executeQuery(sqlStmt);
		  	     	hasVlanTable = rs.next();	 
		  	     	
		  	     	// Check if vlan pvid table exists. Note that table names are case sensitive
		  	        sqlStmt = "SELECT tablename FROM sys.systables "
		  	         				+ " WHERE tablename = '" + "VLANPVIDTABLE" + "'" ;
		  	     	rs = s.executeQuery(sqlStmt);
		  	     	hasVlanPvidTable = rs.next();	 
		  	     	
		  	     	 // Check if erps table exists. Note that table names are case sensitive
		  	        sqlStmt = "SELECT tablename FROM sys.systables "
		  	         				+ " WHERE tablename = '" + "ERPSSTATUSTABLE" + "'" ;
		  	     	rs = s.executeQuery(sqlStmt);
		  	     	hasErpsTable = rs.next();
		  	     	
		  	     	 // Check if erps setup table exists. Note that table names are case sensitive
		  	        sqlStmt = "SELECT tablename FROM sys.systables "
		  	         				+ " WHERE tablename = '" + "ERPSSETUPTABLE" + "'" ;
		  	     	rs = s.executeQuery(sqlStmt);
		  	     	hasErpsSetupTable = rs.next();	
		  	     	
		  	     	 // Check if FW update version table exists. Note that table names are case sensitive
		  	        sqlStmt = "SELECT tablename FROM sys.systables "
		  	         				+ " WHERE tablename = '" + FWUpdateVerTable.Name + "'" ;
		  	     	rs = s.executeQuery(sqlStmt);
		  	     	hasFWUpdateVerTable = rs.next();	  		  	     	
		  	     	
		  	     	 // Check if device cfg table exists. Note that table names are case sensitive
	  	  	        sqlStmt = "SELECT tablename FROM sys.systables "
	  	  	         				+ " WHERE tablename = '" + "DEVICECFGTABLE" + "'" ;
	  	  	     	rs = s.executeQuery(sqlStmt);
	  	  	     	hasDeviceCfgTable = rs.next();	  	     
		  	     	
    		// Only when all fifteen flags are true does the method return without DDL; one missing
    		// table sends control to the creation block, which runs only the branches for missing
    		// tables.
    		if (hasLldpRemPortTable &&
    			hasLldpLocPortTable && 
    			hasViewmasterDeviceTable &&
    			hasSNMPDeviceTable &&
    			hasInterfaceTable  &&
    			hasInterfaceTableHistory &&
    			hasViewmasterConnTable  &&
    			hasStpTable  &&
    			hasFWUpdateVerTable  &&
    			hasStpPortTable
    			&& hasVlanTable
    			&& hasVlanPvidTable
    			&& hasErpsTable
    			&& hasErpsSetupTable
    			&& hasDeviceCfgTable
    			){
    			
	    		pw.println(" Tables already exists; no need to create schema again." );
	    		return;
	    				    		
    		}
    	}  catch ( SQLException se )  { 
    		// A failed catalog read ends the JVM with status 1 instead of going on with flags that
    		// say nothing.
    		pw.println( " Unable to query the metadata for existence of table "
    				 + " ; exception is " + se );
    		pw.println( " Exiting the application.");
    		se.printStackTrace();
    		System.exit(1);
    	 }
    
    	// At this point, some of the tables are missing ; need to create them 
    	try {
    		
    		pw.println(" Begin creating tables and necessary indexes. ");

    		// SNMPDEVICETABLE comes first because later ALTER statements add foreign keys that
    		// reference its DEVICE_IP. DEVICE_IP is char(16), a fixed-width column, so values read
    		// back carry trailing blanks, which is why viewmasterResultSet2DeviceInfo trims the
    		// IP.
    		if (!hasSNMPDeviceTable)   {
    			// Create the SNMPDeviceTable
    			sqlStmt =  "create table " + "SNMPDEVICETABLE" +
    					   " (" + "DEVICE_IP char(16) NOT NULL," +
    					   "SYS_DESC varchar(255)," +
    					   "SYS_OBJ_ID varchar(255)," +
    					   "SYS_UP_TIME varchar(255)," +
    					   "SYS_CONTACT varchar(255)," +
    					   "SYS_NAME varchar(255)," +
    					   "SYS_LOC varchar(255)," +
    					   "CHASSIS_ID varchar(255)," +
    					   "LLDP_SYS_NAME varchar(255)," +
    					   "LLDP_SYS_DESC varchar(255)," +
    					   "VLAN_NUM_VLANS int " + ") ";
    			
    			s.execute(sqlStmt);
    			
    			// The primary key on DEVICE_IP is the unique key the foreign keys of the child
    			// tables point to, and it also rejects a second parent row for the same IP.
    			sqlStmt = "ALTER TABLE " + "SNMPDEVICETABLE" +
						 " ADD CONSTRAINT DEVICETB_PK Primary Key (DEVICE_IP)"; 
    			s.execute(sqlStmt);
    			
    		}
    		   
    		
    		// Column order here is a positional contract: viewmasterResultSet2DeviceInfo reads
    		// these sixteen columns by index 1 to 16. DEVICE_INDEX is GENERATED ALWAYS starting at
    		// 1 in steps of 1, so inserts must leave it out and addRow2ViewmasterDeviceTb reads it
    		// back afterwards.
    		if (!hasViewmasterDeviceTable)   {
    			// Create the ViewmasterDevice Table 
    			sqlStmt =  "create table " + "VIEWMASTERDEVICETABLE" +
					       " (" +
					       "DEVICE_INDEX int NOT NULL GENERATED ALWAYS as identity (START WITH 1, INCREMENT BY 1)," + 
					       "DEVICE_IP char(16) NOT NULL," + 
					       "DEVICE_MODEL varchar(255)," + 
					       "DEVICE_MASK char(16) ," + 
					       "DEVICE_MAC char(18) ," +
					       "FIRMWARE_VER varchar(255) ," + 
					       "DEVICE_NAME varchar(255)," +
					       "DEVICE_MAP_X int," +
					       "DEVICE_MAP_Y int," +
					       "DEVICE_GROUP_ID int, " +
					       "DEVICE_VIEW_ID int, " +
					       "ICMP_STATUS char(1), " +
					       "SNMP_STATUS char(1), " +
					       "LLDP_STATUS char(1), " +
					       "AUTH_STATUS char(1), " +
					       "AUTH_STRING char(64) " +
					       ") ";
	    		s.execute(sqlStmt);
	    		    
				// Need to explicitly add constraint at a later time
				sqlStmt = "ALTER TABLE " + "VIEWMASTERDEVICETABLE" +
				          " ADD CONSTRAINT SNMP_DEVICE_IP_FK Foreign Key (DEVICE_IP)" +
				          " REFERENCES " + "SNMPDEVICETABLE" + " (DEVICE_IP)"; 
				// Once this key exists, a VIEWMASTERDEVICETABLE row can only be inserted after its
				// SNMPDEVICETABLE row, which is why addRow2ViewmasterDeviceTb and
				// changeDeviceIpAndMask insert a placeholder parent first.
				s.execute(sqlStmt);
    		} 
	    	
    		
    		
    		// One row per (device, local port) for what the neighbour on that port reports; the
    		// composite key rejects a second row for the same port.
    		if (!hasLldpRemPortTable)   {
    			// Create the LldpRemPort table
    			sqlStmt =  "create table " + lldpRemPortTableName + 
				    	   " (" + 
				    	   "DEVICE_IP char(16) NOT NULL," +
				    	   "LOCAL_PORT_NUM int NOT NULL," +	
				    	   "CHASSIS_ID_SUBTYPE char(1)," +
				    	   "CHASSIS_ID varchar(255)," +
				           "PORT_ID_SUBTYPE char(1)," +	
						   "PORT_ID varchar(255) ," + 
						   "PORT_DESC varchar(255)," +
						   "SYS_NAME varchar(255)," +
						   "SYS_DESC varchar(255))";
    			
    			s.execute(sqlStmt);
				
				// Add primary key constraint to the table
     			sqlStmt = "ALTER TABLE " + lldpRemPortTableName +
				          " ADD CONSTRAINT REMPORT_PK Primary Key (DEVICE_IP, LOCAL_PORT_NUM)"; 
    			
    			s.execute(sqlStmt);
			
				// Need to explicitly add constraint at a later time
				sqlStmt = "ALTER TABLE " + lldpRemPortTableName +
				          " ADD CONSTRAINT REM_DEVICE_IP_FK Foreign Key (DEVICE_IP)" +
				          " REFERENCES " + "SNMPDEVICETABLE" + " (DEVICE_IP)"; 
				s.execute(sqlStmt);
							   
				
			}
	    	
			// Local LLDP port data, keyed and tied to SNMPDEVICETABLE the same way as the remote
			// table.
			if (!hasLldpLocPortTable)   {
				// Create LldpLocPort table
				sqlStmt =  "create table " + lldpLocPortTableName  +
					       " (" + 
					       "DEVICE_IP char(16) NOT NULL," +
					       "LOCAL_PORT_NUM int NOT NULL," +		
						   "LOCAL_PORT_ID_SUBTYPE char(1)," +	
						   "LOCAL_PORT_ID varchar(255)," +
						   "LOCAL_PORT_DESC varchar(255)) ";
					     
	    		s.execute(sqlStmt);
			
    			// Add primary key constraint to LldpLocPort table
	    		sqlStmt = "ALTER TABLE " + lldpLocPortTableName +
				          " ADD CONSTRAINT LOCPORT_PK Primary Key (DEVICE_IP, LOCAL_PORT_NUM)"; 
				
    			s.execute(sqlStmt);
			
				// Need to explicitly add constraint at a later time
				sqlStmt = "ALTER TABLE " + lldpLocPortTableName +
				          " ADD CONSTRAINT LOC_DEVICE_IP_FK Foreign Key (DEVICE_IP)" +
				          " REFERENCES " + "SNMPDEVICETABLE" + " (DEVICE_IP)"; 
				s.execute(sqlStmt);
		    		
	    	}
			
			// One row per (DEVICE_IP, IFINDEX). Counter columns are bigint and read with getLong;
			// STP_PORT_STATE here is separate from the STP port table's own state column.
			if (!hasInterfaceTable)   {
				// Create Interface table
				sqlStmt =  "create table " + interfaceTableName  +
					       " (" + 
					       "DEVICE_IP char(16) NOT NULL," +
					       "IFINDEX int NOT NULL," +		
						   "IFDESCR varchar(255)," +	
						   "IFTYPE int ," +
						   "IFMTU int ," +
						   "IFSPEED int ," +
						   "IFPHYSADDR varchar(255)," +
						   "IFADMIN int ," +
						   "IFOPERSTATUS int ," +
						   "IFLASTCHANGE bigint ," +
						   "IFINOCTETS bigint ," +
						   "IFINUCASTPKTS bigint ," +
						   "IFINDISCARDS bigint ," +
						   "IFINERRORS bigint ," +
						   "IFINUNKNOWNPROTOS bigint ," +
						   "IFOUTOCTETS bigint ," +
						   "IFOUTUCASTPKTS bigint ," +
						   "IFOUTDISCARDS bigint ," +
						   "IFOUTERRORS bigint," +
						   "STP_PORT_STATE char(1)) ";
					     
	    		s.execute(sqlStmt);
			
    			// Add primary key constraint to interface table
	    		sqlStmt = "ALTER TABLE " + interfaceTableName +
				          " ADD CONSTRAINT IFPORT_PK Primary Key (DEVICE_IP, IFINDEX)"; 
				
    			s.execute(sqlStmt);
			
				// Need to explicitly add constraint at a later time
				sqlStmt = "ALTER TABLE " + interfaceTableName +
				          " ADD CONSTRAINT IF_IP_FK Foreign Key (DEVICE_IP)" +
				          " REFERENCES " + "SNMPDEVICETABLE" + " (DEVICE_IP)"; 
				s.execute(sqlStmt);	    		
	    	}
			
			// No primary key, so the table takes any number of rows per interface, one per trigger
			// firing. UPDATE_TIME is the column that maintainInterfacetableHistory and
			// getPortStatistics filter on.
			if (!hasInterfaceTableHistory)   {
				// Create Interface history table
				sqlStmt =  "create table " + interfaceTableHistoryName  +
					       " (" + 
					       "DEVICE_IP char(16) NOT NULL," +
					       "IFINDEX int NOT NULL," +		
						   "IFPHYSADDR varchar(255)," +
						   "IFADMIN int ," +
						   "IFOPERSTATUS int ," +
						   "IFLASTCHANGE bigint ," +
						   "IFINOCTETS bigint ," +
						   "IFINUCASTPKTS bigint ," +
						   "IFINDISCARDS bigint ," +
						   "IFINERRORS bigint ," +
						   "IFINUNKNOWNPROTOS bigint ," +
						   "IFOUTOCTETS bigint ," +
						   "IFOUTUCASTPKTS bigint ," +
						   "IFOUTDISCARDS bigint ," +
						   "IFOUTERRORS bigint ," +
						   "UPDATE_TIME timestamp)" ;
					     
	    		s.execute(sqlStmt);

	    		
				
				// Need to explicitly add constraint at a later time
				sqlStmt = "ALTER TABLE " + interfaceTableName +
				          " ADD CONSTRAINT IF_HIS_IP_FK Foreign Key (DEVICE_IP)" +
				          " REFERENCES " + "SNMPDEVICETABLE" + " (DEVICE_IP)"; 
				s.execute(sqlStmt);	    		
				
				// create trigger that copies the old interface row into the history on each update
				sqlStmt = "create trigger " + "INTERFACETABLEUPDATE" + "  after update on " + interfaceTableName +
						  " referencing old as up " +
						  " for each row mode db2sql " +
						  " insert into " + interfaceTableHistoryName + 
						  " values ( up.device_ip, up.ifindex, up.ifphysaddr, up.ifadmin , " +
						  " up.ifoperstatus, up.iflastchange, up.ifinoctets, up.ifinucastpkts, " +
						  " up.ifindiscards, up.ifinerrors, up.ifinunknownprotos, up.ifoutoctets, " +
						  " up.ifoutucastpkts, up.ifoutdiscards, up.ifouterrors, CURRENT_TIMESTAMP)";
				// After each updated INTERFACETABLE row, the pre-update values, referenced as up,
				// are inserted into the history with CURRENT_TIMESTAMP. The sixteen values are
				// positional and must stay in the history table's column order. Updating one
				// device's 8 interface rows adds 8 history rows. The trigger is created only in
				// the branch that creates the history table.
				s.execute(sqlStmt);	    		
			}

			
			// Each row links two endpoints, (DEVICE_IP1, DEVICE_PORT1) and (DEVICE_IP2,
			// DEVICE_PORT2). There is no key or foreign key, so rows stay when a device is
			// removed; getMonitorPortList and getStpBlockingPorts match a port on either side.
			if (!hasViewmasterConnTable)   {
				// Create Viewmaster connection table
				sqlStmt =  "create table " + DbVMConnectionTable.Name  +
					       " (" + 
					       "CONN_INDEX int NOT NULL GENERATED ALWAYS as identity (START WITH 1, INCREMENT BY 1)," + 
					       "CONN_NAME varchar(255) ," +
					       "LINK_STATUS char(1),"	+	
					       "DEVICE_INDEX1 int ," +
					       "DEVICE_IP1 varchar(32)," +
					       "DEVICE_PORT1 int ," +
					       "DEVICE_PORT1_STATUS char(1) ," +
					       "DEVICE_INDEX2 int ," +
					       "DEVICE_IP2 varchar(32)," +
					       "DEVICE_PORT2 int," +
					       "DEVICE_PORT2_STATUS char(1),"	+	
					       "REMOTE_CID varchar(255)," +
					       "REMOTE_PID varchar(255),"	+	
					       "GROUP_ID int, " + 
					       "VIEW_ID int " + ") ";
					     
	    		s.execute(sqlStmt);
			

	    	}
			
			// One row per (device, STP port); getStpBlockingPorts selects rows whose
			// STP_PORT_STATE is 2.
			if (!hasStpPortTable)   {
				// Create stp port table
				sqlStmt =  "create table " + StpPortTable.Name +
					       " (" + 
					       "DEVICE_IP char(16) NOT NULL," +
					       "STP_PORT int NOT NULL," +		
						   "STP_PORT_STATE int) ";
					     
	    		s.execute(sqlStmt);
			
    			// Add primary key constraint to stp port table
	    		sqlStmt = "ALTER TABLE " + StpPortTable.Name +
				          " ADD CONSTRAINT STPPORT_PK Primary Key (DEVICE_IP, STP_PORT)"; 
				
    			s.execute(sqlStmt);
			
				// Need to explicitly add constraint at a later time
				sqlStmt = "ALTER TABLE " + StpPortTable.Name +
				          " ADD CONSTRAINT STP_DEVICE_IP_FK Foreign Key (DEVICE_IP)" +
				          " REFERENCES " + "SNMPDEVICETABLE" + " (DEVICE_IP)"; 
				s.execute(sqlStmt);
		    		
	    	}

			
			// One row per device holding its designated root and root port; getRstpTreeList reads
			// rows with root port 0 and getStpTreeMember groups devices by the root string.
			if (!hasStpTable)   {
				// Create stp table
				sqlStmt =  "create table " + StpTable.Name +
					       " (" + 
					       "DEVICE_IP char(16) NOT NULL," +
					       "STP_DESIGNATED_ROOT varchar(128)," +		
						   "STP_ROOT_PORT int) ";
					     
	    		s.execute(sqlStmt);
			
    			// Add primary key constraint to stp table
	    		sqlStmt = "ALTER TABLE " + StpTable.Name +
				          " ADD CONSTRAINT STP_PK Primary Key (DEVICE_IP)"; 
				
    			s.execute(sqlStmt);
		    		
	    	}	
			
			// updateDeviceInfoVlan reads this table with select * by position, so VLAN_ID must
			// stay column 2 and the two port columns 3 and 4.
			if (!hasVlanTable)   {
				// vlan table
				sqlStmt =  "create table " + "VLANTABLE" +
					       " (" + 
					       "DEVICE_IP char(16) NOT NULL," +
					       "VLAN_ID int NOT NULL, " +
					       "VLAN_EGRESS_PORTS bigint," +
					       "VLAN_UNTAGGED_PORTS bigint," +
					       "VLAN_STATUS int,"	+	
					   		"VLAN_NAME varchar(64))";
	    		s.execute(sqlStmt);
	    		
    			// Add primary key constraint to vlan table
	    		sqlStmt = "ALTER TABLE " + "VLANTABLE" +
				          " ADD CONSTRAINT VLAN_PK Primary Key (DEVICE_IP, VLAN_ID)"; 
				
    			s.execute(sqlStmt);
	    			
	    	}
			
			
			// One PVID per (device, port).
			if (!hasVlanPvidTable)   {
				// vlan pvid table (VLAN by port)
				sqlStmt =  "create table " + "VLANPVIDTABLE" +
					       " (" + 
					       "DEVICE_IP char(16) NOT NULL," +
					       "DEVICE_PORT int NOT NULL," +
					       "PORT_PVID int) ";
	    		s.execute(sqlStmt);
	    		
    			// Add primary key constraint to vlan pvid table
	    		sqlStmt = "ALTER TABLE " + "VLANPVIDTABLE" +
				          " ADD CONSTRAINT VLAN_PVID_PK Primary Key (DEVICE_IP, DEVICE_PORT)"; 
				
    			s.execute(sqlStmt);
	    			
	    	}
			
			
			
			// State columns are char(1), yet queries use CAST(RING_STATE as int) = 1, so stored
			// states must be numeric characters for those casts to succeed.
			if (!hasErpsTable)   {
				// erps table
				sqlStmt =  "create table " + "ERPSSTATUSTABLE" +
					       " (" + 
					       "DEVICE_IP char(16) NOT NULL," +
					       "RING_ID int NOT NULL," +
					       "RING_VERSION char(1)," +
					       "RING_STATE char(1)," +
					       "RING_TYPE char(1)," +
					       "RING_NODE_STATE char(1)," +
					       "RING_NODE_ROLE char(1)," +
					       "RING_CONTROL_CHANNEL int," +
					       "RING_SUBRING_WOVC char(1)," +
					       "RING_VIRTUAL_CHANNEL int," +
					       "RING_INSTANCE int," + 
					       "RING_PORT0 int," +
					       "RING_PORT1 int," +
					       "RING_PORT0_STATE char(1)," +
					       "RING_PORT1_STATE char(1)," +
					       "RING_PORT0_RMEPID int," +
					       "RING_PORT1_RMEPID int," +
					       "RING_RPL char(1)," +
					       "RING_REVERTIVE_MODE char(1)," +
					       "RING_MANUAL_SWITCH char(1)," +
					       "RING_FORCED_SWITCH char(1)," +
					       "RING_GUARD_TIMER int," +
					       "RING_GUARD_TIMER_STATE char(1)," +
					       "RING_WTR_TIMER int," +
					       "RING_WTR_TIMER_STATE char(1)," +
					       "RING_WTB_TIMER int," +
					       "RING_WTB_TIMER_STATE char(1)" +
					       ")";
	    		s.execute(sqlStmt);
				
    			// Add primary key constraint to ERPS table
	    		sqlStmt = "ALTER TABLE " + "ERPSSTATUSTABLE" +
				          " ADD CONSTRAINT ERPS_TABLE_PK Primary Key (DEVICE_IP, RING_ID)"; 
				
    			s.execute(sqlStmt);
			
				// Need to explicitly add constraint at a later time
				sqlStmt = "ALTER TABLE " + "ERPSSTATUSTABLE" +
				          " ADD CONSTRAINT ERPS_DEVICE_IP_FK Foreign Key (DEVICE_IP)" +
				          " REFERENCES " + "SNMPDEVICETABLE" + " (DEVICE_IP)"; 
				s.execute(sqlStmt);		    		
	    	}
			
			// At most one setup result per device, enforced by the primary key.
			if (!hasErpsSetupTable)   {
				// erps setup table
				sqlStmt =  "create table " + "ERPSSETUPTABLE" +
					       " (" + 
					       "DEVICE_IP char(16) NOT NULL," +
					       "SETUP_RESULT int) ";
	    		s.execute(sqlStmt);
	    		
    			// Add primary key constraint
	    		sqlStmt = "ALTER TABLE " + "ERPSSETUPTABLE" +
				          " ADD CONSTRAINT ERPS_SETUP_PK Primary Key (DEVICE_IP)"; 
				
    			s.execute(sqlStmt);
	    			
	    	}
			
			// Keyed by MAC in char(18), the same width as DEVICE_MAC in VIEWMASTERDEVICETABLE.
			if (!hasFWUpdateVerTable)   {
				// FW update version table
				sqlStmt =  "create table " + FWUpdateVerTable.Name +
					       " (" + 
					       "DEVICE_MAC char(18) NOT NULL," +
					       "FIRMWARE_VER varchar(255)) ";
	    		s.execute(sqlStmt);
	    		
    			// Add primary key constraint
	    		sqlStmt = "ALTER TABLE " + FWUpdateVerTable.Name +
				          " ADD CONSTRAINT FW_UPDATE_VER_PK Primary Key (DEVICE_MAC)"; 
				
    			s.execute(sqlStmt);
	    			
	    	}
			
			// CFG holds binary configuration data; the table gets a foreign key but no primary
			// key, so the schema allows several rows for one device.
			if (!hasDeviceCfgTable)   {
	    		// Create the device config table
	    				  sqlStmt =  "create table " + "DEVICECFGTABLE" +
	    					       " (" + "DEVICE_IP char(16) NOT NULL," +
	    					       "BACKUPED char(1) ," + 
	    					       "DEVICE_MODEL varchar(255)," +
	    					       "FIRMWARE_VER varchar(255)," +
	    					       "CHKSUM varchar(255) ," +
	    					       "UPDATE_TIME timestamp," +
	    					       "NOTE varchar(255)," +
	    					       "SIZE int," +
	    					       "CFG long varchar for bit data)";

	    				 s.execute(sqlStmt);
	    				
		    		// Need to explicitly add constraint at a later time
	    				sqlStmt = "ALTER TABLE " + "DEVICECFGTABLE" +
					          " ADD CONSTRAINT CFG_DEVICE_IP_FK Foreign Key (DEVICE_IP)" +
					          " REFERENCES " + "SNMPDEVICETABLE" 
					          + " (DEVICE_IP)"; 
	    				s.execute(sqlStmt);
	    		
			}
    	}  catch ( Exception e )  { 
    		// Any failure ends the process. Tables created before the failure stay, because
    		// autocommit committed them, and the next start's lookups skip them.
    		pw.println(" Error when creating schema; exception is " + e.toString() );
    		pw.println(" Exiting the application.");
    		e.printStackTrace();
    		System.exit(1);
    	} finally {
    		try {
    			// Also reached after a successful creation; rs is the last lookup's result set and
    			// s is the Statement shared by all steps.
    			if (rs != null) rs.close();
    			if (s != null) s.close();
    		} catch ( Exception e ) {
    			e.printStackTrace();
    		}
    	}
    }
    
    
    //
	// Trigger update for INTERFACETABLEHISTORY
	//  
	public void triggerInterfacetableHistoryUpdate(String ip) {
		// Adds a history snapshot for every interface of one device without changing counters: the
		// update below fires the INTERFACETABLEUPDATE trigger once per row.
		ResultSet select_rs = null;
		
	    // A down connection ends the call silently; no history row is written.
	    if (!nmsDbconnection.isConnected()) return;	// We should return and not continue 
	
	   	try {  
	   		// Only checks that the device has at least one interface row; with none, the update is
	   		// skipped and no history is written.
	   		PreparedStatement select = sqlConnection.prepareStatement(
	   				"select DEVICE_IP, IFINDEX from " + interfaceTableName
	   				+ " where DEVICE_IP = ? " );
	   		select.setString( 1, ip);
	   		select_rs = select.executeQuery();
	   		
			// Execute Query
			if (select_rs.next()){
				// Setting IFLASTCHANGE to 0 on every row of the device fires the trigger per row,
				// so the history gets each interface's previous values, including the old
				// IFLASTCHANGE, stamped with the current time, while INTERFACETABLE keeps 0.
				PreparedStatement update = sqlConnection.prepareStatement(
						  " update " + interfaceTableName
						+ " set IFLASTCHANGE = 0 "
						+ " where DEVICE_IP = ? " );
		   		update.setString( 1, ip);
		   		update.executeUpdate();
			}
	    	   
		} 
	    catch ( Exception e ) {
			e.printStackTrace();
		} 
		finally {
        	try {
    			if (select_rs != null) select_rs.close();
        	} catch ( Exception e ) {
        		e.printStackTrace();
        	}
		} 	
	}
    
	 
	 // Time to maintain the interface table history for Chart
	 public void maintainInterfacetableHistory(){
		 
		// Trims history to the last hour; how often this runs is up to the caller.
		if (!nmsDbconnection.isConnected()) return;	// We should return and not continue 
		try {
		
				 PreparedStatement stat = sqlConnection.prepareStatement(
				 		"delete " + 
				 		" from " + interfaceTableHistoryName + 
				 		" where UPDATE_TIME < ? " );
			   		// The cutoff is now minus 3600*1000 = 3,600,000 ms: a row stamped 61 minutes
			   		// ago is deleted, one stamped 59 minutes ago stays.
			   		stat.setTimestamp(1, new Timestamp(System.currentTimeMillis() - 3600*1000));
			   		stat.executeUpdate();
			   		
			   		// Lets close 
			   		stat.close();
			}
			catch ( Exception e )  { 
				e.printStackTrace();
			} 
	 }

    /**
     * Returns one entry per interface row of the device whose DEVICE_INDEX is index, laid out as
     * [Integer index, String ip, String model, Integer icmp, Integer snmp, Integer ifindex,
     * Integer ifadmin]. An empty vector means the device has no interface rows; null means a down
     * connection or an SQL error.
     */
    public Vector getPortDeviceTb(int index) {
		if (!nmsDbconnection.isConnected()) return null;
    	Vector list = new Vector();
	 	try {  
	   		PreparedStatement select = sqlConnection.prepareStatement(
	   				"select j.device_index, j.device_ip, j.device_model, " +   
	   				"j.icmp_status, j.snmp_status, i.ifindex, i.ifadmin " + 
	   				"from " + "VIEWMASTERDEVICETABLE" + " j, " + interfaceTableName + " i " + 
	   				"where i.device_ip = j.device_ip and " +  
	   				"j.device_index = ? ");
	    		select.setInt(1, index);
	    		
				// Execute Query
				ResultSet select_rs = select.executeQuery();

				// Get result
				while (select_rs.next()){
					Vector entry = new Vector();

					// The IP comes from a char(16) column and is added without trim, so it may
					// carry trailing blanks; the char(1) status columns are read with getInt.
					entry.add(Integer.valueOf(select_rs.getInt(1)));
		    		entry.add(select_rs.getString(2));
		    		entry.add(select_rs.getString(3));
		    		entry.add(Integer.valueOf(select_rs.getInt(4)));
		    		entry.add(Integer.valueOf(select_rs.getInt(5)));
		    		entry.add(Integer.valueOf(select_rs.getInt(6)));
		    		entry.add(Integer.valueOf(select_rs.getInt(7)));
		    		list.add(entry);
				}
				
	   		} 
		    catch ( SQLException e ) {
				e.printStackTrace();
				return null;
			} 
		   	
	   		return list;
    	
    }
      
    /**
     * Returns one [Integer index, String ip, String model, Integer ring_id] entry per
     * ERPSSTATUSTABLE row of the device with that DEVICE_INDEX, whatever the ring's state; null on
     * a down connection or SQL error.
     */
    public Vector getRingIDDeviceTb(int index) {
    	if (!nmsDbconnection.isConnected()) return null;
    	Vector list = new Vector();
	 	try {  
	   		PreparedStatement select = sqlConnection.prepareStatement(
	   				"select j.device_index, j.device_ip, j.device_model, m.ring_id " +   
	   				"from " + "VIEWMASTERDEVICETABLE" + " j, " + "ERPSSTATUSTABLE" + " m " + 
	   				"where j.device_ip = m.device_ip and " +  
	   				"j.device_index = ? ");
	    		select.setInt(1, index);
	    		
				// Execute Query
				ResultSet select_rs = select.executeQuery();

				// Get result
				while (select_rs.next()){
					Vector entry = new Vector();

					entry.add(Integer.valueOf(select_rs.getInt(1)));
		    		entry.add(select_rs.getString(2));
		    		entry.add(select_rs.getString(3));
		    		entry.add(Integer.valueOf(select_rs.getInt(4)));
		    		list.add(entry);
				}
				
	   		} 
		    catch ( SQLException e ) {
				e.printStackTrace();
				return null;
			} 
		   		
	   		return list;
    	
    }
    
    /**
     * Returns an open result set the caller owns and has to close; it is positioned before the
     * first row, so call next() before passing it to viewmasterResultSet2DeviceInfo.
     * Scroll-insensitive means the caller can reposition the cursor and won't see later changes;
     * column order is j.* then s.*, as that converter expects.
     */
    public ResultSet getAllRowFromViewmasterDeviceTb() {
		if (!nmsDbconnection.isConnected()) {return null;}
	 	try {  
	 		PreparedStatement select = sqlConnection.prepareStatement(
	    				"select j.*,s.* " +   
	    				"from " + "VIEWMASTERDEVICETABLE" + " j, " + "SNMPDEVICETABLE" + " s " + 
	    				"where j.device_ip = s.device_ip ",ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
	    		
				// Execute Query
				ResultSet select_rs = select.executeQuery();
		   		return select_rs;	    		
	   		} 
		    catch ( SQLException e ) {
				e.printStackTrace();
				return null;
			}    
    }
    
    /**
     * Deletes every row for the IP from the child tables first, then VIEWMASTERDEVICETABLE, then
     * SNMPDEVICETABLE last, since foreign keys reference the parent's DEVICE_IP and deleting it
     * earlier would be rejected while children remain. It does not check the connection first.
     */
    public boolean removeIPFromAllTable(String ip) {
    	System.err.println("remove " + ip + " in all tables"); 
    	try {
	    	PreparedStatement stat = sqlConnection.prepareStatement(
			 		"delete from " + lldpLocPortTableName 
			 		+ " where device_ip = ? " );
		   	stat.setString(1, ip);
		   	stat.executeUpdate();

		   	stat = sqlConnection.prepareStatement(
		 		"delete from " + lldpRemPortTableName 
		 		+ " where device_ip = ? " );
		   	stat.setString(1, ip);
		   	stat.executeUpdate();
	
		   	stat = sqlConnection.prepareStatement(
			 		"delete from " + interfaceTableName 
			 		+ " where device_ip = ? " );
		   	stat.setString(1, ip);
		   	stat.executeUpdate();
		   
		   	stat = sqlConnection.prepareStatement(
			 		"delete from " + StpPortTable.Name 
			 		+ " where device_ip = ? " );
		   	stat.setString(1, ip);
		   	stat.executeUpdate();
			   	   
		    stat = sqlConnection.prepareStatement(
	   			"delete from " + "VLANTABLE" 
	   			+ " where device_ip = ? " );
	    	stat.setString(1, ip);
	    	stat.executeUpdate();
	    	
	    	stat = sqlConnection.prepareStatement(
		   			"delete from " + "VLANPVIDTABLE" 
		   			+ " where device_ip = ? " );
		    stat.setString(1, ip);
		    stat.executeUpdate();
	    	
	    	stat = sqlConnection.prepareStatement(
		   			"delete from " + "ERPSSTATUSTABLE" 
		   			+ " where device_ip = ? " );
		    stat.setString(1, ip);
		    stat.executeUpdate();
	    	   	
		   	stat = sqlConnection.prepareStatement(
	   			"delete from " + "DEVICECFGTABLE"
	   			+ " where device_ip = ? " );
	    	stat.setString(1, ip);
	    	stat.executeUpdate();
	    	
    	    stat = sqlConnection.prepareStatement(
		 		"delete from " + "VIEWMASTERDEVICETABLE" 
		 		+ " where device_ip = ? " );
	    	stat.setString(1, ip);
	    	stat.executeUpdate();
	    	
		   	// Deleted last: by now every table with a foreign key to SNMPDEVICETABLE in the schema
		   	// above has had its rows for this IP removed.
		   	stat = sqlConnection.prepareStatement(
		 		"delete from " + "SNMPDEVICETABLE" + " where device_ip = ? " );
			stat.setString(1, ip);
			stat.executeUpdate();
			
			
			
	    } catch ( SQLException e ) {
			// An SQLException stops the sequence; deletes that already ran stay applied when
			// autocommit is on, and the remaining tables keep their rows.
			e.printStackTrace();
			System.err.println("delete ip from database failed!! " + ip); 
		}    	
	    
    	// Returns true even after a failed delete; the stderr message is the only sign of failure.
    	return true;
    }
    
    
    public HashMap<Integer,ErpsEntry> getDeviceEnableRingList(String deviceIP) {
		// Returns the map from the static erpsTable wrapper, or null when that wrapper returns
		// null; the map's Integer key comes from the wrapper.
		HashMap<Integer,ErpsEntry> ringList = erpsTable.getEnableRingList(deviceIP);
		if (ringList != null) {
			return ringList;		
		}
		return null;
    }  
    
    /**
     * True when the port is RING_PORT0 or RING_PORT1 of an active ring (RING_STATE 1) and that
     * port's state is not 1. For a ring with port0=3 in state 2 and port1=4 in state 1, port 3
     * gives true and port 4 goes on to later rows, ending false if none match.
     */
    public boolean getDeviceRingPortBlocking(String ip, int port) {
		if (!nmsDbconnection.isConnected()) return false;
		ResultSet select_rs = null;
	   	try {
	   		PreparedStatement select = sqlConnection.prepareStatement(
	   				"select RING_PORT0, RING_PORT1, RING_PORT0_STATE, RING_PORT1_STATE from " + "ERPSSTATUSTABLE"  
	   				+ " where DEVICE_IP = ? and CAST(RING_STATE as int) = 1" );
	   		select.setString(1, ip);
 			
	   			
	   		select_rs = select.executeQuery();
	   		while (select_rs.next()){
	   			// a ring port is blocking when its state is not 1
	   			if ((port == select_rs.getInt(1)) && (select_rs.getInt(3) != 1)) {
	   				// Returns at the first match; the finally block still closes the result set.
	   				return true;
	   			}else if ((port == select_rs.getInt(2)) && (select_rs.getInt(4) != 1)) {
	   				return true;
	   			}	   			
	   		}
	   		
		} catch ( SQLException e ) {
			e.printStackTrace();
		} finally {
        	try {
    			if (select_rs != null) select_rs.close();
        	} catch ( Exception e ) {
        		e.printStackTrace();
        	}
		} 
	   		
   		// Also the result after an SQLException, so false cannot tell an error from a forwarding
   		// port.
   		return false;    		
    }
    
    /**
     * Returns RING_TYPE of the first active ring (RING_STATE 1) that uses the port as RING_PORT0
     * or RING_PORT1; 0 when no ring matches, the connection is down or the query fails.
     */
    public int getDeviceRingPortMajorOrSub(String ip, int port) {
		if (!nmsDbconnection.isConnected()) return 0;
		ResultSet select_rs = null;
	   	try {  
	   		PreparedStatement select = sqlConnection.prepareStatement(
	   			   			   				"select RING_PORT0, RING_PORT1, RING_TYPE from " + "ERPSSTATUSTABLE" 
	   			   			   				+ " where DEVICE_IP = ? and CAST(RING_STATE as int) = 1" );
	   		select.setString(1, ip);	    		
	   		select_rs = select.executeQuery();
	   		while (select_rs.next()){
	   			if ((port == select_rs.getInt(1)) || (port == select_rs.getInt(2))) {
	   				int type = select_rs.getInt(3);
	   				return type;
	   			}
	   		}	   			
		} catch ( SQLException e ) {
			e.printStackTrace();
		} finally {
        	try {
    			if (select_rs != null) select_rs.close();
        	} catch ( Exception e ) {
        		e.printStackTrace();
        	}
		} 
	   
   		return 0;    		
    }
    
    /**
     * Reads the current row of a j.*, s.* join by position, with i walking from column 1. The
     * caller must have moved the cursor onto a row first. An SQLException is printed and the
     * partly filled DeviceInfo is still returned.
     */
    public DeviceInfo viewmasterResultSet2DeviceInfo(ResultSet rs) { 

		DeviceInfo devInfo = new DeviceInfo();
		int i = 1;
		
		// Get result
		try {
			devInfo.index = rs.getInt(i++);
			// DEVICE_IP is char(16), so trim removes the padding before the IP is used as a key
			// for the ring lookup below.
			devInfo.device_ip = rs.getString(i++).trim();
			devInfo.device_model = rs.getString(i++);
			devInfo.device_mask = rs.getString(i++);
			devInfo.device_mac = rs.getString(i++);
			devInfo.firmware_ver = rs.getString(i++);
			devInfo.device_name = rs.getString(i++);
			devInfo.x = rs.getInt(i++);
			devInfo.y = rs.getInt(i++);
			devInfo.group_id = rs.getInt(i++);
			devInfo.view_id = rs.getInt(i++);
			devInfo.icmp_status = rs.getInt(i++);
			devInfo.snmp_status = rs.getInt(i++);
			devInfo.lldp_status = rs.getInt(i++);

			// Runs a separate lookup through the static erpsTable while rs is still open; it needs
			// the constructor to have built that wrapper.
			devInfo.ring_list = getDeviceEnableRingList(devInfo.device_ip);

			devInfo.auth_status = rs.getInt(i++);
			// AUTH_STRING is char(64) and addRow2ViewmasterDeviceTb stores "0" or "1", which comes
			// back blank-padded; trimming before the empty check and the parse turns "1" plus
			// padding into 1. Only SQLException is caught, so a non-numeric string ends the method
			// with NumberFormatException.
			String str_auth_lock = rs.getString(i++);
			if (str_auth_lock.trim().isEmpty()) {
				devInfo.auth_lock = 0;
			}else {
				devInfo.auth_lock = Integer.valueOf(str_auth_lock.trim());
			}

			// skip the DEVICE_IP column of the snmp device table
			i++;
			
			// The increment above skips column 17, the DEVICE_IP of SNMPDEVICETABLE repeated by
			// s.*, so SYS_DESC is read from column 18 and VLAN_NUM_VLANS from column 27.
			devInfo.sys_desc = rs.getString(i++);
			devInfo.sys_oid = rs.getString(i++);
			devInfo.sys_uptime = rs.getString(i++);
			devInfo.contact = rs.getString(i++);
			devInfo.sys_name = rs.getString(i++);
			devInfo.sys_loc = rs.getString(i++);
			devInfo.chassis_id = rs.getString(i++);
			devInfo.lldp_sys_name = rs.getString(i++);
			devInfo.lldp_sys_desc = rs.getString(i++);
			devInfo.num_vlans = rs.getInt(i++);
				
		}  catch ( SQLException e ) {
			e.printStackTrace();
		}
		
		return devInfo;
    }
    
    /**
     * Looks up one device by DEVICE_INDEX and converts the single joined row; null when no row
     * matches, the connection is down or the query fails. A device without a SNMPDEVICETABLE row
     * is not found, because of the inner join.
     */
    public DeviceInfo getRowFromViewmasterDeviceTb(int index) {
		if (!nmsDbconnection.isConnected()) return null;    	
	 	try {  
	 		PreparedStatement select = sqlConnection.prepareStatement(
	    				"select j.*,s.* " +   
	    				"from " + "VIEWMASTERDEVICETABLE" + " j, " + "SNMPDEVICETABLE" + " s " + 
	    				"where j.device_ip = s.device_ip and " +
	    				"j.DEVICE_INDEX = ? " );
	    		select.setInt(1, index);
			// Execute Query
			ResultSet select_rs = select.executeQuery();

			if (!select_rs.next())
				return null;		// No record for the element found
			else   { 
	
				return viewmasterResultSet2DeviceInfo(select_rs);
			}

		} 
	    catch ( SQLException e ) {
			e.printStackTrace();
			return null;
		} 
	 	   		
    }

    /**
     * Fills the VLAN fields of the given DeviceInfo in place and returns the same object; returns
     * null on a down connection or SQL error.
     */
    public DeviceInfo updateDeviceInfoVlan(DeviceInfo devInfo, int vlan_id) {
		if (!nmsDbconnection.isConnected()) return null;    	
	 	try {  
	 		PreparedStatement select = sqlConnection.prepareStatement(
	    				"select * " +   
	    				"from " + "VLANTABLE" 
	    				+ " where DEVICE_IP = ? and VLAN_ID = ? " );
	    		select.setString( 1, devInfo.device_ip);
	    		select.setInt(2, vlan_id);
	    		
			// Execute Query
			ResultSet select_rs = select.executeQuery();

 			if (select_rs.next()) {	
				
				// Columns are read by position: 2 is VLAN_ID, 3 and 4 are the egress and untagged
				// port values.
				devInfo.vlan_id = select_rs.getInt(2);
				devInfo.vlan_egress_ports = select_rs.getLong(3);
				devInfo.vlan_untagged_ports = select_rs.getLong(4);
				
			} else{
				// No row for this device and VLAN: the requested id is kept and both port values
				// are set to 0, so callers always get a filled object.
				devInfo.vlan_id = vlan_id;
				devInfo.vlan_egress_ports = 0;
				devInfo.vlan_untagged_ports = 0;
		
			}
			return devInfo;
	 	} 
	 	catch ( SQLException e ) {
	 			e.printStackTrace();
	 			return null;
	 	} 
    }
	    
    /**
     * Builds a 4096-character string where the character at position n is '1' when any device has
     * a VLANTABLE row for VLAN_ID n, else '0'. With only VLANs 1 and 10 present, positions 1 and
     * 10 hold '1'. Each id costs its own query.
     */
    public String getAllActiveVlans() {
	    String vlans = new String("");
		
		// Checked after the empty string is built, so a down connection returns null, not the
		// empty string.
		if (!nmsDbconnection.isConnected()) return null;    	
		for (int i=0; i<4096; i++) {
		 	try {  
		 		PreparedStatement select = sqlConnection.prepareStatement(
		    				"select * " +   
		    				"from " + "VLANTABLE" 
		    				+ " where VLAN_ID = ? " );
		    		select.setInt(1, i);
		    		
				// Execute Query
				ResultSet select_rs = select.executeQuery();
				
	 			if (select_rs.next()) {
	 				vlans += new String("1");
	 			}else{
	 				vlans += new String("0");
	 			}
	 			select_rs.close();
	 			select.close();
		 	} catch ( SQLException e ) {
			 		e.printStackTrace();
		 	}
		}
		return vlans;
    }
    
    
    
    /**
     * Returns the DEVICE_MAC of the device with this IP as stored, so any char(18) padding stays;
     * "" when no row matches or the query fails, null when the connection is down.
     */
    public String getMacAddressByIP(String ip) {
		if (!nmsDbconnection.isConnected()) return null;    	
	 	try {  
	 		PreparedStatement select = sqlConnection.prepareStatement(
	    				"select j.DEVICE_MAC " +   
	    				"from " + "VIEWMASTERDEVICETABLE" + " j " +  
	    				" where j.device_ip = ?" );
	    		select.setString(1, ip);
	    		
				// Execute Query
				ResultSet select_rs = select.executeQuery();

				if (!select_rs.next())
					return "";		// No record for the element found
				else   { 
					String str = select_rs.getString(1);
					return str;
				}
	
				
			} 
		    catch ( SQLException e ) {
				e.printStackTrace();
				return "";
			} 	    	
    }

    /**
     * Reverse of getMacAddressByIP, with the same null and "" results. Writers in this class store
     * MACs upper-cased, so the argument must be upper case to match.
     */
    public String getIPByMacAddress(String mac) {
		if (!nmsDbconnection.isConnected()) return null;    	
	 	try {  
	 		PreparedStatement select = sqlConnection.prepareStatement(
	    				"select j.DEVICE_IP " +   
	    				"from " + "VIEWMASTERDEVICETABLE" + " j " +  
	    				"  where j.device_mac = ?" );
	    		select.setString(1, mac);
	    		
				// Execute Query
				ResultSet select_rs = select.executeQuery();

				if (!select_rs.next())
					return "";		// No record for the element found
				else   { 
					String result = select_rs.getString(1);
					return result;
				}
				
			} 
		    catch ( SQLException e ) {
				e.printStackTrace();
				return "";
			} 	    	
    }

       
    /**
     * Upper-cases the MAC before storing, the form isDeviceAddressExists and
     * updateViewmasterDeviceTb search for. Returns true even when no row has this IP or the update
     * throws; only a down connection gives false.
     */
    public boolean updateMacAddressByIP(String ip, String mac) {
		if (!nmsDbconnection.isConnected()) return false;
	 	try {
	 		PreparedStatement update = sqlConnection.prepareStatement(
			   				"update " + "VIEWMASTERDEVICETABLE" + " set " +
	    					" DEVICE_MAC = ? " +    					
	  	    				"  where DEVICE_IP = ?" );
	    	   		update.setString(1, mac.toUpperCase());
	    	   		update.setString(2, ip);
			   		update.executeUpdate();
			   		
		} 
		catch ( SQLException e )  { 
			e.printStackTrace();
		}
		return true;
	}
    
    /**
     * Same contract as updateMacAddressByIP: true unless the connection is down, even if no row
     * changed.
     */
    public boolean updateNetmaskByIP(String ip, String netmask) {
		if (!nmsDbconnection.isConnected()) return false;
	 	try {
	 		PreparedStatement update = sqlConnection.prepareStatement(
			   				"update " + "VIEWMASTERDEVICETABLE" + " set " +
	    					" DEVICE_MASK = ? " +    					
	  	    				"  where DEVICE_IP = ?" );
	    	   		update.setString(1, netmask);
	    	   		update.setString(2, ip);
			   		update.executeUpdate();
			   		
		} 
		catch ( SQLException e )  { 
			e.printStackTrace();
		}
		return true;
    	
    }

    /**
     * True only when one row has both this MAC and this IP; the MAC is upper-cased and trimmed to
     * match the stored form. A down connection or an SQL error gives false.
     */
    public boolean isDeviceAddressExists(String ip, String mac) {
		ResultSet select_rs = null;
		
	    if (!nmsDbconnection.isConnected()) return false;	// We should return and not continue 
		
	   	try {  
	   		PreparedStatement select = sqlConnection.prepareStatement(
	   				"select DEVICE_MAC, DEVICE_IP from " + "VIEWMASTERDEVICETABLE" + "  " 
	    				+ "where DEVICE_MAC = ? and DEVICE_IP = ?" );
		   	    select.setString(1, mac.toUpperCase().trim());
		   		select.setString( 2, ip);
		   			   		
	    		select_rs = select.executeQuery();
	    		
				if (!select_rs.next())
					return false;		
				else   { 
					return true;
				}
	   		} 
		    catch ( SQLException e ) {
				e.printStackTrace();
			} 
		   	
	   		return false;   		
    }

    /**
     * True unless the connection is down; a missing IP or failed update is only printed.
     */
    public boolean updateDeviceNameByIP(String ip, String deviceName) {
		if (!nmsDbconnection.isConnected()) return false;    	
	 	try {
	 		PreparedStatement update = sqlConnection.prepareStatement(
			   				"update " + "VIEWMASTERDEVICETABLE" + " set " +
	    					" DEVICE_NAME = ? " +    					
	  	    				" where DEVICE_IP = ?" );
	    	   		update.setString(1, deviceName);
	    	   		update.setString(2, ip);
	    	   		update.executeUpdate();
			   		
		} 
		catch ( SQLException e )  { 
			e.printStackTrace();
		}
    	
    	return true;
    }
 
    /**
     * Adds a device with empty model, mask, MAC and version, group 0 and auth 0; returns what the
     * full overload returns.
     */
    public int addRow2ViewmasterDeviceTb(String ip) {
    	return addRow2ViewmasterDeviceTb(ip,"","","","",0,0);
    } 
 
    /**
     * As the one-argument form, but with a model.
     */
    public int addRow2ViewmasterDeviceTb(String ip, String model) {
    	return addRow2ViewmasterDeviceTb(ip,model,"","","",0,0);
    } 
    
    /**
     * Returns the new DEVICE_INDEX, 0 when it can't be read back, or -1 for a null or empty IP, a
     * down connection, a failed parent insert or any exception. A null model, mask, MAC or version
     * throws inside the try and therefore also yields -1.
     */
    public int addRow2ViewmasterDeviceTb(String ip, String model, String mask, String mac, String ver, int group, int auth) {
    	int rowsAdded = 0;
		ResultSet select_rs = null;
		int result = 0;

		if (ip == null) return -1;	// We should return and not continue 

	    if (!nmsDbconnection.isConnected()) return -1;	// We should return and not continue 
	    
	 	try {
	 		// 1. Check whether this device is in SnmpDevice table
	 		PreparedStatement select = sqlConnection.prepareStatement(
 				"select DEVICE_IP from " + "SNMPDEVICETABLE"
 				+ " where DEVICE_IP = ? "     				
	   		);
	 		select.setString( 1, ip);
	 		select_rs = select.executeQuery();
	 		// The foreign key SNMP_DEVICE_IP_FK rejects the insert below unless the IP already has
	 		// a SNMPDEVICETABLE row, so a placeholder with empty strings and zero VLANs is
	 		// inserted when it is missing.
	 		if (!select_rs.next()) {
	 			PreparedStatement ps = sqlConnection.prepareStatement(
	 					"insert into " + "SNMPDEVICETABLE" 
	 					+ " (DEVICE_IP, SYS_DESC, SYS_OBJ_ID, SYS_NAME, CHASSIS_ID, LLDP_SYS_NAME, LLDP_SYS_DESC" 
	 					+ ", VLAN_NUM_VLANS) "
	 					+ "values (?,?,?,?,?,?,?,?)" );
		        	    ps.setString(1, ip);
		        	    ps.setString(2, "");
		        	    ps.setString(3, "");
		        	    ps.setString(4, "");
		        	    ps.setString(5, "");		        	    
		        	    ps.setString(6, "");
		        	    ps.setString(7, "");
		        	    ps.setInt(8, 0);
		        	    rowsAdded = ps.executeUpdate();    
		        	    if (rowsAdded == 0) return -1;	// error return -1	 			
	 		}
	 		
 			// Locks VIEWMASTERDEVICETABLE in exclusive mode before inserting; this uses the same
 			// connection as the insert and the identity read that follow.
 			PreparedStatement ps2 = sqlConnection.prepareStatement(
 					"LOCK table " +	"VIEWMASTERDEVICETABLE"
 					+" IN EXCLUSIVE MODE" 				
 					);
 			ps2.executeUpdate();
 					
	        // DEVICE_INDEX is left out because it is GENERATED ALWAYS; DEVICE_NAME, the map
	        // coordinates and DEVICE_VIEW_ID stay null.
	        PreparedStatement ps1 = sqlConnection.prepareStatement(
							"insert into " + "VIEWMASTERDEVICETABLE" + " "
						+	"( DEVICE_IP, DEVICE_MODEL, DEVICE_MASK, DEVICE_MAC, FIRMWARE_VER, "
	        			+	"ICMP_STATUS, SNMP_STATUS, LLDP_STATUS, AUTH_STATUS, AUTH_STRING, DEVICE_GROUP_ID ) "
	        			+ 	"values (?,?,?,?,?,?,?,?,?,?,?)" );
	        // Reached after the parent row step, so an empty IP returns -1 only at this point.
	        if (ip.isEmpty() || ip.equals("")) {
	        	return -1;
	        }
     	    ps1.setString(1, ip);
	        if (model.isEmpty() || model.equals("")) {
	        	ps1.setString(2, "");
	        }else{
	        	ps1.setString(2, model);
	        }
	        if (mask.isEmpty() || mask.equals("")) {
	        	ps1.setString(3, "");
	        }else{
	        	ps1.setString(3, mask);
	        }
	        if (mac.isEmpty() || mac.equals("")) {
	        	ps1.setString(4, "");
	        }else{
	        	// Stored upper-cased, the form the MAC lookups in this class compare against.
	        	ps1.setString(4, mac.toUpperCase());
	        }
	        if (ver.isEmpty() || ver.equals("")) {
	        	ps1.setString(5, "");
	        }else{
	        	ps1.setString(5, ver);
	        }
	        // ICMP, SNMP and LLDP status all start at 0 for a new device.
	        ps1.setInt(6, 0);
	        ps1.setInt(7, 0);
	        ps1.setInt(8, 0);
	        ps1.setInt(9, auth);	// auth status
	        
	        // AUTH_STRING gets "0" when auth is 0 and "1" for any other value, including
	        // negatives; viewmasterResultSet2DeviceInfo parses it into auth_lock.
	        if (auth == 0) {
	        	ps1.setString(10, "0");	// no auth, auth string
	        }else{
	        	ps1.setString(10, "1");	//auth string
	        }
	        ps1.setInt(11, group);	// group id
	        rowsAdded = ps1.executeUpdate();	    
	        // IDENTITY_VAL_LOCAL returns the identity generated by the insert above
	        PreparedStatement select1 = sqlConnection.prepareStatement("values IDENTITY_VAL_LOCAL()");
	        // IDENTITY_VAL_LOCAL() is scoped to this connection, so it gives the DEVICE_INDEX
	        // produced by the insert just above.
	        select_rs = select1.executeQuery();
    		if (select_rs.next()){
    			System.out.println("Get db index = " + select_rs.getInt(1));
    			 result = select_rs.getInt(1);
    		}else {
    			System.err.println("cat 't get db index");
    		}
	        
		} 
	    catch ( Exception e )  { 
	    			e.printStackTrace();
	    			return -1;		
	    }
	    finally {
	    	try {
	    		if (select_rs != null) select_rs.close();
	    	} catch ( Exception e ) {
	    		e.printStackTrace();
	    	}
	    }
	 	// Stays 0 when the identity query returned no row.
	 	return result;       
    }
  
    /**
     * True only when a row matches MAC (upper-cased and trimmed), IP, model, mask and firmware
     * version all at once; false on no match, a down connection or an SQL error.
     */
    public boolean isViewmasterDeviceTbExists(String ip, String model, String mask, String mac, String ver, int group) {
		ResultSet select_rs = null;
		
	    if (!nmsDbconnection.isConnected()) return false;	// We should return and not continue 
		
	   	try {  
	   		PreparedStatement select = sqlConnection.prepareStatement(
	   				"select DEVICE_MAC, DEVICE_IP from " + "VIEWMASTERDEVICETABLE" + "  " 
					+	" where DEVICE_MAC = ? and DEVICE_IP = ? and"
					+	" DEVICE_MODEL = ? and DEVICE_MASK = ? and FIRMWARE_VER = ? "
	    				);
		   	    select.setString(1, mac.toUpperCase().trim());
		   		select.setString( 2, ip);
		        // Empty strings are bound as "", the same value addRow2ViewmasterDeviceTb stores
		        // for empty fields, so an empty argument matches a row created with that field
		        // empty.
		        if (model.isEmpty() || model.equals("")) {
		        	select.setString(3, "");
		        }else{
		        	select.setString(3, model);
		        }
		        if (mask.isEmpty() || mask.equals("")) {
		        	select.setString(4, "");
		        }else{
		        	select.setString(4, mask);
		        }
		        if (ver.isEmpty() || ver.equals("")) {
		        	select.setString(5, "");
		        }else{
		        	select.setString(5, ver);
		        }
		   			   		
	    		select_rs = select.executeQuery();
	    		
				if (!select_rs.next())
					return false;		
				else   { 
					return true;
				}
	   		} 
		    catch ( SQLException e ) {
				e.printStackTrace();
			} 
		   	
	   		return false;   		
    }
    
    /**
     * Updates model, mask and firmware version of the row matching MAC and IP and returns the
     * number of rows changed, 0 when none match. Returns -1 for a null IP, a down connection or an
     * SQLException; other exceptions, such as a null model, propagate.
     */
    public int updateViewmasterDeviceTb(String ip, String model, String mask, String mac, String ver, int group) {
		int rowsAdded = 0;
		ResultSet select_rs = null;
		int result = 0;

		if (ip == null) return -1;	// We should return and not continue 

	    if (!nmsDbconnection.isConnected()) return -1;	// We should return and not continue 
	    
	 	try {
	 		PreparedStatement update = sqlConnection.prepareStatement(
		   				"update " + "VIEWMASTERDEVICETABLE" + " set " +
    					" DEVICE_MODEL = ? , DEVICE_MASK = ? , FIRMWARE_VER = ? " +    					
  	    				"  where DEVICE_MAC = ? and DEVICE_IP = ?" );
 	    	
	    		if (model.isEmpty() || model.equals("")) {
	    			update.setString(1, "");
	    		}else{
	    			update.setString(1, model);
	    		}
	        	if (mask.isEmpty() || mask.equals("")) {
	        		update.setString(2, "");
	        	}else{
	        		update.setString(2, mask);
	        	}
	        	if (ver.isEmpty() || ver.equals("")) {
	        		update.setString(3, "");
	        	}else{
	        		update.setString(3, ver);
	        	}
	        	// Upper-cased and trimmed to match the stored MAC form.
	        	update.setString(4, mac.toUpperCase().trim());
	        	update.setString(5, ip);
 	    		
	        	rowsAdded = update.executeUpdate();
			   		
	        	return rowsAdded;
 	    	
		} 
	    catch ( SQLException e ) {
			e.printStackTrace();
		} 
	 	
 		return -1;    	
    }
    
    /**
     * Moves every device row with this MAC to a new IP and mask and returns the rows changed. The
     * new IP gets a placeholder SNMPDEVICETABLE row first because the foreign key on DEVICE_IP
     * rejects an unknown IP. Rows in other tables under the old IP are left as they are.
     */
    public int changeDeviceIpAndMask(String mac, String ip, String mask) {
		int rowsAdded = 0;
		ResultSet select_rs = null;
		int result = 0;

		if (ip == null) return -1;	// We should return and not continue 

	    if (!nmsDbconnection.isConnected()) return -1;	// We should return and not continue 
	    
	 	try {
	 		// 1. Check whether this ip is in SnmpDevice table
	 		PreparedStatement select = sqlConnection.prepareStatement(
 				"select DEVICE_IP from " + "SNMPDEVICETABLE" 	+ " where DEVICE_IP = ? "     				
	   		);
	 		select.setString( 1, ip);
	 		select_rs = select.executeQuery();
	 		// Same placeholder insert as in addRow2ViewmasterDeviceTb; if it inserts nothing the
	 		// method returns -1 before any update.
	 		if (!select_rs.next()) {
	 			PreparedStatement ps = sqlConnection.prepareStatement(
	 					"insert into " + "SNMPDEVICETABLE" 
	 					+ " (DEVICE_IP, SYS_DESC, SYS_OBJ_ID, SYS_NAME, CHASSIS_ID, LLDP_SYS_NAME, LLDP_SYS_DESC" 
	 					+ ", VLAN_NUM_VLANS) "
	 					+ "values (?,?,?,?,?,?,?,?)" );
		        	    ps.setString(1, ip);
		        	    ps.setString(2, "");
		        	    ps.setString(3, "");
		        	    ps.setString(4, "");
		        	    ps.setString(5, "");		        	    
		        	    ps.setString(6, "");
		        	    ps.setString(7, "");
		        	    ps.setInt(8, 0);
		        	    rowsAdded = ps.executeUpdate();  
		        	    if (rowsAdded == 0) return -1;		// error return -1		 			
	 		}
	 		
	        String sqlStatement = " update " + "VIEWMASTERDEVICETABLE" + " set ";
	        sqlStatement += " DEVICE_IP = ? , DEVICE_MASK = ? ";
	        sqlStatement += " where DEVICE_MAC = ? ";
	        
	        PreparedStatement update = sqlConnection.prepareStatement(sqlStatement);

			update.setString(1, ip);
			update.setString(2, mask);
			// Upper-cased only, not trimmed; the MAC is the sole selector, so every row carrying
			// it is updated.
			update.setString(3, mac.toUpperCase());

 	    		
	        rowsAdded = update.executeUpdate();
			   		
	        return rowsAdded;
 	    	
		} 
	    catch ( Exception e )  { 
	    			e.printStackTrace();
	    			// Any exception gives 0 here, while a null IP or down connection gives -1, so
	    			// callers see 0 for both no match and failure.
	    			return 0;		
	    }
	    finally {
	    	try {
	    		if (select_rs != null) select_rs.close();
	    	} catch ( Exception e ) {
	    		e.printStackTrace();
	    	}
	    } 	 	
    }
    
    // Retrieves the in/out octet history of an interface port
	public Vector getPortStatistics(String ip, int port, Date d) {
		// Returns [Long in octets, Long out octets, Timestamp] entries for one interface, oldest
		// first, from the trigger-filled history. Returns null when sqlConnection is null or the
		// query fails; empty when no snapshot falls in the window.
		int numRowsSelected = 0;
		ResultSet rs  = null;
	
		Vector stat = new Vector();
					
		if (sqlConnection == null) return null;
		
		try  {
			 PreparedStatement select = sqlConnection.prepareStatement(
			 // all tx and rx bytes
		 		   "select IFINOCTETS, IFOUTOCTETS, UPDATE_TIME from INTERFACETABLEHISTORY"
				 		+ " where DEVICE_IP = ? " 
				 		+ " and IFINDEX = ? "
				 		+ " and (UPDATE_TIME > ? and UPDATE_TIME < ?)"
				 		+ " order by UPDATE_TIME asc"
				 		);
		 		 	
					select.setString( 1, ip);
					select.setInt(2, port);
					// The window starts 1500*1000 + 360*1000 = 1,860,000 ms, that is 31 minutes,
					// before now and ends now, inside the one hour that
					// maintainInterfacetableHistory keeps. Both bounds are exclusive.
					Timestamp  t1 = new Timestamp(System.currentTimeMillis()-1500*1000 - 360*1000);
					select.setTimestamp(3, t1);
					Timestamp  t2 = new Timestamp(System.currentTimeMillis());
					select.setTimestamp(4, t2);
		
					rs = select.executeQuery();
			
			Vector entry;
			while ( rs.next() ) {				
				entry = new Vector();
				entry.add(Long.valueOf(rs.getLong(1)));
				entry.add(Long.valueOf(rs.getLong(2)));
				entry.add(rs.getTimestamp(3));
				stat.add(entry);		
			}		
			 
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		
		   }
		return stat;
	}
	
    /**
     * Lists one [Integer device_index, String designated_root] entry per device whose STP root
     * port is 0, joined to its DEVICE_INDEX. GROUP BY on both columns drops duplicate pairs. There
     * is no connection check, and an SQL error gives the rows gathered so far, possibly none.
     */
    public Vector getRstpTreeList() {

    	ResultSet rs = null;
    	Vector v = new Vector();
    	try { 	 		
	   		 PreparedStatement select = sqlConnection.prepareStatement("select j.device_index, s.stp_designated_root " +
	    				"from " +  "VIEWMASTERDEVICETABLE" + " j, " + StpTable.Name + " s " +
	    				"where s.stp_root_port = 0 and " +  
	    				"j.device_ip = s.device_ip GROUP BY s.stp_designated_root, j.device_index");
						
		 	rs = select.executeQuery();
		 	while(rs.next()) {
		 		Vector t = new Vector();
		 		t.add(Integer.valueOf(rs.getInt(1)));
		 		t.add(rs.getString(2));
		 		System.out.println("Tree  Found!!! root id = " + (Integer)t.elementAt(0));
		 		v.addElement(t);
		 	}
    	} catch (SQLException e) {
    		e.printStackTrace();
    	} finally {
        	try {
    			if (rs != null) rs.close();
        	} catch ( Exception e ) {
        		e.printStackTrace();
        	}
		}

    	return v;
    }

    /**
     * Returns the DEVICE_INDEX of every device whose designated root equals root, as Integers. A
     * null root, a null connection or a failed query gives an empty vector, so callers can't tell
     * those cases apart.
     */
    public Vector getStpTreeMember(String root) {
    	ResultSet rs = null;
    	Vector v = new Vector();
    	if (root == null) return v;
    	
		if (sqlConnection == null) return v;
 
    	try { 	
    		 PreparedStatement select = sqlConnection.prepareStatement("select j.DEVICE_INDEX " +
    		    				"from "  + "VIEWMASTERDEVICETABLE" + " j, " + StpTable.Name + " s " + 
    		    				"where j.DEVICE_IP = s.DEVICE_IP and s.STP_DESIGNATED_ROOT = ? ");
    		 	select.setString( 1, root);
    		 	rs = select.executeQuery();
    		 	while(rs.next()) {
    		 		v.add(Integer.valueOf(rs.getInt(1)));
    		 	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
        	try {
    			if (rs != null) rs.close();
        	} catch ( Exception e ) {
        		e.printStackTrace();
        	}
    	}
    	return v;
    	
    }
    
    /**
     * Empties the LLDP local, LLDP remote and ERPS status tables for every device. They are child
     * tables with no dependants, so the foreign keys don't block the deletes; a failure stops the
     * remaining deletes.
     */
    public void cleanUpDynamicTables() {
    	Statement s = null;
    	
		if (sqlConnection == null) return;
     	
    	try { 	 		
			s = sqlConnection.createStatement();
		
			// Clean up dynamic tables
			s.execute("DELETE from " + lldpLocPortTableName);
			s.execute("DELETE from " + lldpRemPortTableName);
			s.execute("DELETE from " + "ERPSSTATUSTABLE");
		} catch (Exception e) {
			e.printStackTrace();
		} 
    }

    /**
     * Maps IFINDEX to IFOPERSTATUS for the device's interfaces that are an endpoint of any
     * connection row, on either side. A port used by several connections yields one entry, since
     * the map keeps one value per key. Returns null for a null IP or connection, and an empty or
     * partial map after an error.
     */
    public HashMap<Integer, Integer> getMonitorPortList(String ip) {
	 	
		HashMap<Integer, Integer> portList = new HashMap<Integer, Integer>();
		ResultSet rs = null;
		
		if (ip == null) return null;
		if (sqlConnection == null) return null;
	
		try  {
			
			
			PreparedStatement select = sqlConnection.prepareStatement( 
					"select i.IFINDEX, i.IFOPERSTATUS from " 
					+ interfaceTableName + " i, " 
					+ DbVMConnectionTable.Name + " j " 
					+ "where i.DEVICE_IP = ? and "
					+ "((i.DEVICE_IP = j.DEVICE_IP1 and i.IFINDEX = j.DEVICE_PORT1) or "
					+ "(i.DEVICE_IP = j.DEVICE_IP2 and i.IFINDEX = j.DEVICE_PORT2))");			
	 		 	  		
			select.setString( 1, ip);
			rs = select.executeQuery();
			while ( rs.next() ) {
				portList.put(rs.getInt(1), rs.getInt(2));
			}		
			 
		} catch (Exception ex) {
			ex.printStackTrace();
		
		} finally {
        	try {
    			if (rs != null) rs.close();
        	} catch ( Exception e ) {
        		e.printStackTrace();
        	}
		} 
		return portList;
    }
    
    /**
     * Collects the device's STP ports in state 2 that are endpoints of some connection, then
     * removes ports used by active ERPS rings (ring state 1). Returns the remainder as an array,
     * or null when nothing remains, nothing matched, an input is null or a query fails.
     */
    public Integer[] getStpBlockingPorts(String ip) {
	 	Integer[] blockingPorts = null;
		ArrayList<Integer> ports = new ArrayList<Integer>();
		ResultSet rs = null;
		
		if (ip == null) return null;
		if (sqlConnection == null) return null;
	
		try  {
			// stp blocking ports that are part of a connection
			PreparedStatement select = sqlConnection.prepareStatement( 
					"select s.stp_port from " + StpPortTable.Name + " s, " + DbVMConnectionTable.Name + " c " +
			"where " +
			"((s.device_ip = c.device_ip1 and s.stp_port = c.device_port1)  or " +
			"(s.device_ip = c.device_ip2 and s.stp_port = c.device_port2)) and " + 
			"s.device_ip = ? and s.stp_port_state = 2");
	 		 	  		
			select.setString( 1, ip);
			rs = select.executeQuery();
			while ( rs.next() ) {
				ports.add(Integer.valueOf(rs.getInt(1)));
			}
			
			// With no STP candidates the ring query is skipped.
			if (ports.size() == 0) return null;
			
			// ports of active ERPS rings are not reported as stp blocking
			select = sqlConnection.prepareStatement("select ring_port0, ring_port1 from " + "ERPSSTATUSTABLE" 
					+ " where device_ip = ? and CAST(ring_state as int) = 1");
			select.setString(1, ip);
			rs = select.executeQuery();
			while (rs.next()) {
				// indexOf yields a position and remove(int) deletes that position, so each ring
				// row removes one occurrence of each ring port. With candidates [3, 5, 7] and an
				// active ring on ports 3 and 4, the result is [5, 7].
				if (ports.indexOf(Integer.valueOf(rs.getInt(1))) >=0) ports.remove(ports.indexOf(Integer.valueOf(rs.getInt(1))));
				if (ports.indexOf(Integer.valueOf(rs.getInt(2))) >=0) ports.remove(ports.indexOf(Integer.valueOf(rs.getInt(2))));
			}
			// Emptied by ring ports, the list makes the method return null, the same as having no
			// candidates.
			if (ports.size() > 0) {
				blockingPorts = new Integer[ports.size()];
				ports.toArray(blockingPorts);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
        	try {
    			if (rs != null) rs.close();
        	} catch ( Exception e ) {
        		e.printStackTrace();
        	}
		} 
		
		return blockingPorts;
    }
    
}
