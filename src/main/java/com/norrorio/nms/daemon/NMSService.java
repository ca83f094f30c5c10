/*
 * Runs a monitoring background service. main picks the log configuration and starts the database,
 * and the constructor loads the native ping library, opens the shared database connection and
 * table helpers, reads preferences and adds a tray icon. startServer then builds the task pools,
 * the TLV server and the event daemon, optionally runs the trap receiver, and checks license
 * expiry before the server runs on its own thread. loadTaskFromDB then queues one device task per
 * stored row. The database helpers, ping wrapper and pools are static fields, filled in that
 * order, so callers must not use them before the matching step has run.
 */
package com.norrorio.nms.daemon;

import com.norrorio.licensetool.security.CryptoFileHandler;
import com.norrorio.licensetool.security.CryptoKeyMaker;
import com.norrorio.licensetool.security.MyRandomFile;
import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.daemon.natives.WindowsIcmpPing;
import com.norrorio.nms.event.EventD;
import com.norrorio.nms.map.handle.DeviceInfo;
import com.norrorio.nms.nmsdb.DbConnection;
import com.norrorio.nms.nmsdb.DbDevice;
import com.norrorio.nms.nmsdb.DbEvent;
import com.norrorio.nms.nmsdb.DbSnmpConfiguration;
import com.norrorio.nms.nmsdb.DbSnmpTrap;
import com.norrorio.nms.preferences.Preferences;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.resource.RegQuery;
import com.norrorio.nms.snmp.trapreceiver.SnmpTrapD;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;
import com.norrorio.nms.viewmaster.vmtable.UnlockData;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Each pool, server and daemon built in startServer receives this instance, so they all hold a
 * reference back to the same service.
 */
public class NMSService implements TLVType2
{

	private static final boolean DEBUG = true;
	private static final boolean ENABLE_JAVA_DB = true;

	private static final boolean running = true;
	private TLVServer server;

	/**
	 * Stays null until startServer runs, so loadTaskFromDB, pauseDevicePool and resumeDevicePool
	 * are valid only after it.
	 */
	public static TaskPool devicePool;
	// Offsets of different fields in hidden file required for decoding
	private static final int lrecord1  = 978;    // offset for "CPUID"
	/**
	 * Each offset is passed to readSpecifiedRecord in doLoadLicense, which fills element 0 of a
	 * one-element array with that record.
	 */
	private static final int lrecord2  = 1424;    // offset for "MAC"
	private static final int lrecord3  = 1867;    // offset for "USER"
	private static final int lrecord4  = 2548;    // offset for "COMPANY"
	private static final int lrecord5  = 3495;    // offset for "SERIAL"
	private static final int lrecord6  = 2813;    // offset for "AUTHORIZED LEVEL"
	
	/**
	 * Static and overwritten by every constructor call; the table helpers below are all built on
	 * this one connection.
	 */
	public static DbConnection nmsDbConnection;
	public static DbDevice dbDevice;
	public static DbSnmpTrap dbSnmpTrap;
	public static DbEvent dbEvent;
	public static DbSnmpConfiguration dbSnmpConfig;
	public Preferences systemPreferences;
	public EventD eventDaemon;
	public SnmpTrapD snmpTrapDaemon;
	private String serverAddress = "localhost";

	private static boolean libraryLoaded = false;

	/**
	 * The constructor appends 4096 characters, so the string's length is 4096 once construction
	 * succeeds.
	 */
	public String vlansActive = new String("");
	public Vector<UnlockData> auth_vector = new Vector<UnlockData>();

	public static WindowsIcmpPing ping;
	static Logger logger = Logger.getLogger(NMSService.class);
	/**
	 * Stays 0 until doLoadLicense fails a check; each value from -1 to -8 marks one check, and
	 * sendLicenseEvent maps it back to an event.
	 */
	private int licenseErrno = 0;

	/**
	 * Both pools stay null until startServer, so addCfgRestoreTask and addCfgBackupTask are valid
	 * only afterwards.
	 */
	static CfgRestoreTaskPool restorePool;
	static CfgBackupTaskPool backupPool;

	/**
	 * Copies the resource resource/lib/<library>.dll out of the class path into the temp directory
	 * under the platform's mapped file name, then loads it by absolute path. On Windows,
	 * windowsping_nm maps to windowsping_nm.dll. Any IOException is logged and rethrown as a
	 * RuntimeException.
	 */
	public static void loadLibrary(String library)
	{
		String filename = System.mapLibraryName(library);
		Logger logger = Logger.getLogger(NMSService.class);

		String tempdir = new String(System.getProperty("java.io.tmpdir").toString());
		// The temp directory may or may not end with a separator, so one is added only when it is
		// missing.
		if (!tempdir.endsWith("/") && !tempdir.endsWith("\\"))
		{
			tempdir += System.getProperty("file.separator");
		}
		String fullFilename = tempdir + filename;

		try
		{
			// The path has no leading slash, so it resolves relative to the package of
			// NMSMainFrame.
			InputStream is = NMSMainFrame.class.getResourceAsStream("resource/lib/" + library + ".dll");
			if (is == null)
			{
				logger.error(filename + " not found in the jar file (classpath)");
				throw new IOException(filename + " not found in the jar file (classpath)");
			}

			byte[] buffer = new byte[4096];
			int read;

			logger.info("lib fullpath = " + fullFilename);
			// Any earlier copy at this path is overwritten on each call.
			OutputStream os = new FileOutputStream(fullFilename);
			while ((read = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, read);
			}
			os.close();
			is.close();
			// Runs only after both streams are closed, so the copied file is complete when loaded.
			System.load(fullFilename);
		} catch (IOException ioe)
		{
			logger.error("Unable to extract native library: " + library);
			throw new RuntimeException("Unable to extract native library: " + library, ioe);
		}
	}

	/**
	 * Skips loadLibrary only when libraryLoaded is true, then builds the ping wrapper with 10000;
	 * any exception ends the process with status 0.
	 */
	private void loadWindowIcmpDll()
	{
		try
		{
			if (!libraryLoaded)
			{
				loadLibrary("windowsping_nm");
			}
			ping = new WindowsIcmpPing(10000);
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
			logger.error("Can not load windowsping_nm.dll");
			System.exit(0);
		}

	}

	/**
	 * The connection must exist before Preferences and the Db helpers, which take it as an
	 * argument. Exceptions in that block are only printed, so construction goes on to the locale
	 * and tray steps with whatever fields were already set.
	 */
	public NMSService()
	{
		loadWindowIcmpDll();

		try
		{
			nmsDbConnection = new DbConnection();
			nmsDbConnection.connect();
			systemPreferences = new Preferences(nmsDbConnection, true);
			systemPreferences.loadPreferences();

			dbDevice = new DbDevice(nmsDbConnection, true);
			dbSnmpTrap = new DbSnmpTrap(nmsDbConnection, true);
			dbSnmpConfig = new DbSnmpConfiguration(nmsDbConnection, true);
			dbEvent = new DbEvent(nmsDbConnection, true);
			dbDevice.cleanUpDynamicTables();

			// one flag character per VLAN id, all inactive
			for (int i = 0; i < 4096; i++)
			{
				vlansActive += "0";
			}

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// Needs systemPreferences, so it relies on the try block having reached the Preferences
		// constructor.
		NMSResource.setCurrentLocale(systemPreferences.getCurrentLocale());
		setupTrayIcon();
	}

	public TLVServer getServer()
	{
		return server;
	}

	/**
	 * Returns quietly when the platform has no system tray. The Exit item removes the icon and
	 * then ends the process with status 0, and a failure to add the icon is only printed.
	 */
	private void setupTrayIcon()
	{
		if (!SystemTray.isSupported())
		{
			System.err.println("system tray not supported");
			return;
		}
		final SystemTray tray = SystemTray.getSystemTray();
		final String netmasterIconName = "nm_icon.png";
		Image image = NMSResource.getIcon(netmasterIconName).getImage();

		PopupMenu popup = new PopupMenu();
		final TrayIcon icon = new TrayIcon(image, "NetMaster", popup);
		MenuItem item2 = new MenuItem("Exit");
		item2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				tray.remove(icon);
				System.exit(0);
			}
		});

		popup.add(item2);
		try
		{
			tray.add(icon);
		} catch (AWTException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Delegates to the static restore pool, which must already exist.
	 */
	public void addCfgRestoreTask(String ip, String mac)
	{
		restorePool.addTask(ip, mac);
	}

	public void addCfgBackupTask(int idx)
	{
		backupPool.addTask(idx);
	}

	/**
	 * eventDaemon is created before the first eventNotify and before checkLicenseExpired, both of
	 * which use it. Only a SocketException ends the process, with status 1; other exceptions go to
	 * the caller, and then the server thread is never started.
	 */
	private void startServer()
	{
		try
		{
			devicePool = new TaskPool(this);
			server = new TLVServer(this);
			eventDaemon = new EventD(this);
			restorePool = new CfgRestoreTaskPool(this);
			backupPool = new CfgBackupTaskPool(this);
			eventDaemon.eventNotify(4, 3, 
					"NetMaster " + NMSResource.getUIString("service"), "", "NetMaster Started");
			snmpTrapDaemon = new SnmpTrapD(this, systemPreferences.trapListenPort);
			if (systemPreferences.startTrapReceiverOnStart)
			{
				// run() is called directly on this thread, so the ready event is sent only after
				// it returns.
				snmpTrapDaemon.run();
				eventDaemon.eventNotify(4, 3,
						"NetMaster " + NMSResource.getUIString("service"), "", "Trap Service Ready");
			}
			
			// The boolean result is not used here; an expired license only raises the event.
			checkLicenseExpired();

			if(dbDevice.isDbConnected())
			{
			    // Each row is a Vector: column 15 holds the auth value as text, column 4 is passed
			    // as the MAC key and column 14 as an Integer. A value of "2" becomes 2 and is
			    // updated to 1, while a blank value counts as 0 and is left alone. A non-numeric
			    // value throws NumberFormatException out of startServer.
			    Vector list = dbDevice.viewmasterTable.getAllRow();
			    for(int i = 0; i < list.size(); i++)
			    {
					Vector entry = (Vector)list.elementAt(i);
					String str_auth_lock = (String)entry.elementAt(15);
					int auth_lock = 0;
					if(str_auth_lock.trim().isEmpty())
						auth_lock = 0;
					else
						auth_lock = Integer.valueOf(str_auth_lock.trim());
					if(auth_lock == 2)
					{
						dbDevice.viewmasterTable.updateAuthByMac((String)entry.elementAt(4), (Integer)entry.elementAt(14), 1);
					}
			    }
			}
		} catch (SocketException e)
		{
			e.printStackTrace();
			logger.error("Start server failed");
			System.exit(1);
		}

		// Started last, so the server thread begins only after every pool and daemon field is set.
		new Thread(server).start();
	}

	/**
	 * A failed database wait is only printed, and loading goes ahead anyway. Each row's trimmed
	 * device_ip is queued in devicePool. An SQLException stops the remaining rows, but the result
	 * set is still closed.
	 */
	void loadTaskFromDB()
	{
		try
		{
			waitForStart();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}

		ResultSet rs = dbDevice.getAllRowFromViewmasterDeviceTb();
		try
		{
			while (rs != null && rs.next())
			{
				DeviceInfo info = dbDevice.viewmasterResultSet2DeviceInfo(rs);
				devicePool.addTask(info.device_ip.trim(), this);
			}
		} catch (SQLException e1)
		{
			e1.printStackTrace();
		}
		if (rs != null)
		{
			try
			{
				rs.close();
			} catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tries at most ten times, sleeping 5000 ms after each false test, so the wait can reach about
	 * 50 seconds. When test() throws, the sleep is skipped and the next try starts at once; the
	 * tenth exception is rethrown. After ten false results the loop ends and the method returns
	 * normally.
	 */
	private void waitForStart() throws Exception {
		logger.debug("Testing if Derby is up and running!");
		for (int i = 0; i < 10; i++) {
			try {
				if (DbConnection.test()) {
					return;
				}
				Thread.currentThread().sleep(5000);
			} catch (Exception e) {
				System.out.println("Try #" + i + " " + e.toString());
				if (i == 9) {
					logger.error("Giving up trying to connect to Derby!");
					throw e;
				}
			}
		}
		logger.info("Derby Connected");
	}

	/**
	 * Returns the install path from the registry, or the working directory when there is none;
	 * doLoadLicense writes the decrypted license file there.
	 */
	private static String getAPPath()
	{
		RegQuery q = new RegQuery();
		String path = q.getInstallPath();
		if(path == null){
			System.err.println("Can't find program install path");
			path = System.getProperty("user.dir"); // doing like this can run the netmaster if it is not installed
		}
		return path;
			
	}
	
	/**
	 * Returns 0 after decryptFile completes and -1 on any exception, which is only printed.
	 * doLoadLicense ignores this value and checks whether the output file exists instead.
	 */
	private int decodeEncryptedFile(String fromFile, String toFile)
	{
		int returnValue = -1;
		try
		{
			CryptoKeyMaker key_maker = CryptoKeyMaker.getInstance();
			key_maker.useSHA1AndDESede();
			
			CryptoFileHandler file_handler = new CryptoFileHandler(key_maker.makeKey(),
	                key_maker.getKeyParams(),
	                key_maker.getAlgorithm());
		
			InputStream fromStream = new FileInputStream(fromFile);
			OutputStream toStream  = new FileOutputStream(toFile);
			
			file_handler.decryptFile(fromStream, toStream);
			returnValue = 0;
		}catch(Exception e)
		{
			e.printStackTrace();
			System.err.println(e.getMessage());
		}
		return returnValue;
	}
	
	
	/**
	 * Writes a small VBScript to a temp file, runs it with cscript and joins every output line
	 * with no separator before trimming. With two processors, both IDs end up in one string. Any
	 * failure is printed and leaves whatever output was read so far, possibly "".
	 */
	public static String getCPUID()
	{
		String result = "";
		try
		{
			File file = File.createTempFile("realhowto", ".vbs");
			file.deleteOnExit();
			FileWriter fw = new java.io.FileWriter(file);

			String vbs = "Dim wmi, cpu\n"
				+ "Set wmi = GetObject(\"winmgmts:\")\n"
				+ "For Each cpu in wmi.InstancesOf(\"Win32_Processor\")\n"
				+ " wscript.echo cpu.ProcessorID\n"
				+ "Next\n";

			fw.write(vbs);
			fw.close();
			Process p = Runtime.getRuntime().exec(
				"cscript //NoLogo " + file.getPath());
			BufferedReader input = new BufferedReader
			(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = input.readLine()) != null)
			{
				result += line; 
			}
			
			input.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
 
		return result.trim();
	}
	
	/**
	 * Formats the first six bytes as uppercase hex pairs joined by colons. The byte -86 becomes
	 * 170 after adding 256 and prints as AA, and 5 gets a leading 0 and prints as 05. A buffer
	 * shorter than six bytes throws ArrayIndexOutOfBoundsException.
	 */
	private static String getMACString(byte[] buf)
	{  
		StringBuffer b2 = new StringBuffer(18);
		for (int i = 0; i < 6; i++)
		{
			 Byte bb = new Byte(buf[i]); 
			 int ii = bb.intValue(); 
			 if (ii < 0) 
				 ii+=256;
			 if (ii < 15) b2.append('0'); 
			 String s2 = Integer.toHexString(ii); 
			 b2.append(s2.toUpperCase()); 
			 if (i != 5) 
				 b2.append(':');
		 }  
		 String mac_string = new String(b2);
		 // remove unprintable character
		 return mac_string.trim();
	}

	/**
	 * Finds the interface whose display name equals interfaceName and takes its first address that
	 * is neither IPv6 nor loopback. It returns the hardware address of the interface owning that
	 * address. Returns null when no name matches, no such address exists or the interface reports
	 * no hardware address.
	 */
	private static String getMACAddress(String interfaceName) 
	{
		String mac_string = null;
		byte[] mac = null;
		try
		{
			for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();)
			{
				NetworkInterface n = (NetworkInterface) e.nextElement();
				if (n.getDisplayName().equals(interfaceName))
				{
					Enumeration e2 = n.getInetAddresses();
					for (; e2.hasMoreElements();)
					{
						InetAddress address = (InetAddress) e2.nextElement();
						if( address instanceof Inet6Address || address.isLoopbackAddress())
							continue;
						NetworkInterface ni = NetworkInterface.getByInetAddress(address);
						mac = ni.getHardwareAddress();
						System.out.println("ip address = " + address.getHostAddress().toString());
						if (mac != null)
						{
							System.out.println("mac address = "+ getMACString(mac));
							mac_string =  getMACString(mac);
						}
						System.out.println(" ");
						// Only the first suitable address is used, whether or not it gave a MAC.
						break;
					}
				}
				// Stops scanning interfaces once a MAC has been found.
				if (mac != null)
				{
					break;
				}
			}
		} 
		catch (SocketException e2)
		{
			e2.printStackTrace();
		}
		return mac_string;
	}
	
	public void pauseDevicePool()
	{
		devicePool.pauseAllTask();
	}
	
	public void resumeDevicePool()
	{
		devicePool.resumeAllTask();
	}
	
	/**
	 * Returns false and raises an event with the discovery node count when preferences report the
	 * license expired, otherwise true. It needs eventDaemon, so it must run after startServer has
	 * created it.
	 */
	public boolean checkLicenseExpired()
	{
        int discoveryNodes = systemPreferences.getDiscoveryNodes();
        if (systemPreferences.isLicenseExpired())  
		{
			System.err.println("License is expired. node:" + discoveryNodes);
			eventDaemon.eventNotify(2, 3, "NetMaster " + NMSResource.getUIString("service"),
					NMSResource.getUIString("license"), NMSResource.getUIString("emsg_license_expire") + discoveryNodes);  
			return false;
		}
        System.out.println("License is not expired. node:" + discoveryNodes);
        return true;
	}
	
	/**
	 * Clears the serial number, resets the level to the default and saves before any check, so
	 * every failure leaves those defaults stored. The checks run in order (file, decryption, size,
	 * user and company, CPU ID, interface, MAC), each failure setting licenseErrno from -1 to -7
	 * and returning false.
	 */
	private boolean doLoadLicense()
	{
        systemPreferences.licenseSerialNumber = "";
        systemPreferences.authorizedLevel = Preferences.DEFAULT_AUTHORIZED_LEVEL;
        systemPreferences.savePreferences();
        String encryptedLicenseFile = systemPreferences.licenseFile;
        
        // Built with a backslash, so the file lands directly in the install directory on Windows.
        String plainLicenseFile = new String(getAPPath() + "\\decrypted_license.dat");
		if( new File(encryptedLicenseFile).exists() == false)
		{
			eventDaemon.eventNotify(2, 3, "NetMaster " + NMSResource.getUIString("service"),
	        NMSResource.getUIString("license"),  // "license"
	        NMSResource.getUIString("emsg_license_file") + ":" + encryptedLicenseFile + " " + NMSResource.getUIString("emsg_is_not_exist") + "!");// license file does not exist
	        licenseErrno = -1;
	        return false;
		}

		decodeEncryptedFile(encryptedLicenseFile, plainLicenseFile);
		File licensefd = new File(plainLicenseFile);
      
		if( licensefd.exists() == false)
		{
			licensefd.delete();
			System.err.println("File \"" + plainLicenseFile + "\" not found!!");
			eventDaemon.eventNotify(2, 3, "NetMaster " + NMSResource.getUIString("service"),
				NMSResource.getUIString("license"),  // "license"
				NMSResource.getUIString("emsg_license_file") + ":" + encryptedLicenseFile + " " + NMSResource.getUIString("emsg_is_not_exist") + "!");// decrypted file does not exist
			licenseErrno = -2;
			return false;
		}  
		String[] cpuid0 = new String[1];
		String[]  mac0 =  new String[1];
		String[] user0 =   new String[1];
		String[] company0 =  new String[1];
		String[]serialNumber0 = new String[1];
		String[]authotizedLevel0 = new String[1];
		try
		{
			MyRandomFile rdfile = new MyRandomFile(plainLicenseFile, false, 1);
			long randFileSize = rdfile.getSize();
			// A decrypted file that is not exactly 4096 bytes is rejected.
			if(randFileSize != 4096)
			{
				licensefd.delete();
				System.err.println("File size "+String.valueOf(randFileSize) +" is wrong!!");
				eventDaemon.eventNotify(2, 3, "NetMaster " + NMSResource.getUIString("service"),
					NMSResource.getUIString("license"),  // "license"
					NMSResource.getUIString("emsg_license_file") + ":" + encryptedLicenseFile + " " + NMSResource.getUIString("emsg_file_size_is_wrong") + "!");// file size is wrong
				licenseErrno = -3;
				return false;
			}
			System.out.println("File size is correct!!");
			// IO errors from these reads are only printed, leaving null in the arrays not yet
			// filled; equals against null is false, so that case ends at the user and company
			// check with -4.
			rdfile.readSpecifiedRecord(lrecord1, cpuid0);
			rdfile.readSpecifiedRecord(lrecord2, mac0);
			rdfile.readSpecifiedRecord(lrecord3, user0);
			rdfile.readSpecifiedRecord(lrecord4, company0);
			rdfile.readSpecifiedRecord(lrecord5, serialNumber0);
			rdfile.readSpecifiedRecord(lrecord6, authotizedLevel0);
			rdfile.closeRandomFile();
		
		} catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		
		// The plain file is deleted as soon as its records are read, before any comparison.
		licensefd.delete();
	
		if( !(systemPreferences.licenseUser.equals(user0[0]) && 
			  systemPreferences.licenseCompany.equals(company0[0])))
		{
			System.err.println("License User or Company is not for this machine. Please change User and Company or get right license file.");
			eventDaemon.eventNotify(2, 3, "NetMaster " + NMSResource.getUIString("service"), 
				NMSResource.getUIString("license"),  // "license"
				NMSResource.getUIString("emsg_wrong_user_company") );// wrong user or company
			
			licenseErrno = -4;
			return false;
		}
		
		// The stored CPU ID must equal getCPUID's whole output, including the joined IDs of
		// several processors.
		String cpuID = getCPUID();
		if (!cpuID.equals(cpuid0[0]))
		{
			System.err.println("License file is not for this machine.");
			eventDaemon.eventNotify(2, 3,
				"NetMaster " + NMSResource.getUIString("service"), 
				NMSResource.getUIString("license"),  // "license"
				NMSResource.getUIString("emsg_wrong_customer_data") );// wrong customer data
			licenseErrno = -5;
			return false;
		}

		// authInterface is matched against interface display names, not system names.
		String macAddress = getMACAddress(systemPreferences.authInterface);
		if (macAddress == null || macAddress.isEmpty())
		{
			System.err.println("Can not get autherntication interface information.");
			eventDaemon.eventNotify(2, 3, "NetMaster " + NMSResource.getUIString("service"), 
					NMSResource.getUIString("license"),  // "license"
					NMSResource.getUIString("emsg_wrong_auth_interface") );// wrong authentication interface
			licenseErrno = -6;
			return false;
		}
		
		
		if(!macAddress.equals(mac0[0]))
		{
			System.err.println("License file is not for this machine.");
			eventDaemon.eventNotify(2, 3, "NetMaster " + NMSResource.getUIString("service"), 
					NMSResource.getUIString("license"),  // "license"
					NMSResource.getUIString("emsg_wrong_customer_data") );// wrong customer data
			licenseErrno = -7;
			return false;
		}
	
		systemPreferences.licenseSerialNumber = serialNumber0[0];
		// "Unlimited" maps to 32768; otherwise only 128, 256 or 1024 are kept. Any other number
		// keeps the default level and sets -8, then still saves and returns true. Text that is not
		// a number throws NumberFormatException to the caller.
		if( authotizedLevel0[0].equals("Unlimited"))
				systemPreferences.authorizedLevel = 32768;
		else
		{
			System.out.println("authotizedLevel0[0] = " + authotizedLevel0[0]);
			int level = Integer.parseInt(authotizedLevel0[0]);
			System.out.println("level=" + level);
			if(level != 128 && level != 256 && level != 1024)
			{
				systemPreferences.authorizedLevel = Preferences.DEFAULT_AUTHORIZED_LEVEL;
				eventDaemon.eventNotify(2, 3, "NetMaster " + NMSResource.getUIString("service"), 
						NMSResource.getUIString("license"),  // "license"
						NMSResource.getUIString("emsg_wrong_license_content") );// Wrong License file content
				licenseErrno = -8;
			}else
			{
				systemPreferences.authorizedLevel = level;
				eventDaemon.eventNotify(4, 3, "NetMaster " + NMSResource.getUIString("service"),
				NMSResource.getUIString("license"),  // "license"
				NMSResource.getUIString("emsg_load_success") );
			}
		}
		systemPreferences.savePreferences();
		System.out.println("Load License success!");
		return true;
	}
	
	/**
	 * Reports the event for the current licenseErrno again. A value of 0, as before any load
	 * attempt, or any unlisted value falls to the default branch and sends the success event.
	 */
	public void sendLicenseEvent()
	{
		// license file
		String encryptedLicenseFile = systemPreferences.licenseFile;
		
		switch(licenseErrno)
		{
		// file is not exist 
		case -1:
			eventDaemon.eventNotify(2, 3, "NetMaster " + NMSResource.getUIString("service"), 
			NMSResource.getUIString("license"),  // "license"
			NMSResource.getUIString("emsg_license_file") + ":" + encryptedLicenseFile + " " + NMSResource.getUIString("emsg_is_not_exist") + "!");// license file does not exist
			break;
		case -2:
			eventDaemon.eventNotify(2, 3, "NetMaster " + NMSResource.getUIString("service"),
			NMSResource.getUIString("license"),  // "license"
			NMSResource.getUIString("emsg_license_file") + ":" + encryptedLicenseFile + " " + NMSResource.getUIString("emsg_is_not_exist") + "!");// decrypted file does not exist
			break;
		// file size is wrong
		case -3:
			eventDaemon.eventNotify(2, 3, "NetMaster " + NMSResource.getUIString("service"), 
			NMSResource.getUIString("license"),  // "license"
			NMSResource.getUIString("emsg_license_file") + ":" + encryptedLicenseFile + " " + NMSResource.getUIString("emsg_file_size_is_wrong") + "!");// file size is wrong
			break;
		case -4:
			eventDaemon.eventNotify(2, 3, "NetMaster " + NMSResource.getUIString("service"), 
					NMSResource.getUIString("license"),  // "license"
					NMSResource.getUIString("emsg_wrong_user_company") );// wrong user or company
			  
			break;
		case -5:
			eventDaemon.eventNotify(2, 3,
			"NetMaster " + NMSResource.getUIString("service"), 
			NMSResource.getUIString("license"),  // "license"
			NMSResource.getUIString("emsg_wrong_customer_data") );// wrong customer data
			break;
		case -6:
			eventDaemon.eventNotify(2, 3, "NetMaster " + NMSResource.getUIString("service"), 
					NMSResource.getUIString("license"),  // "license"
					NMSResource.getUIString("emsg_wrong_auth_interface") );// wrong authentication interface
			break;
		case -7:
			eventDaemon.eventNotify(2, 3, "NetMaster " + NMSResource.getUIString("service"), 
					NMSResource.getUIString("license"),  // "license"
					NMSResource.getUIString("emsg_wrong_customer_data") );// wrong customer data
			break;
		case -8:
			eventDaemon.eventNotify(2, 3, "NetMaster " + NMSResource.getUIString("service"), 
					NMSResource.getUIString("license"),  // "license"
					NMSResource.getUIString("emsg_wrong_license_content") );
			break;
		default:
			
			eventDaemon.eventNotify(4, 3,
					"NetMaster " + NMSResource.getUIString("service"), 
					NMSResource.getUIString("license"),  // "license"
					NMSResource.getUIString("emsg_load_success") );
			break;
		}
		
	}

	/**
	 * Chooses log.config from the install path's config folder when that directory exists,
	 * otherwise from the working directory. It then starts the database, builds the service,
	 * starts the server and loads device tasks, in that order.
	 */
	public static void main(String[] args)
	{
		new RegQuery();
		String installPath = RegQuery.getInstallPath();
		if(installPath != null && Files.isDirectory(Paths.get(installPath))){
			// if installed, configure the log4j.properties under the install directory
			System.out.println("Install in " + RegQuery.getInstallPath());
			PropertyConfigurator.configure(installPath+"\\config\\log.config");
		}else{
			//error message, use the log4j.properties under the directory
			System.err.println("Can't find program install path");
			String userDir = System.getProperty("user.dir");
			PropertyConfigurator.configure(userDir+"\\log.config");
		}

		logger.info("Starting NetMaster service ...");
		for (int i = 0; i < args.length; i++)
		{
			logger.info("arg" + i + "=" + args[i]);
		}

		try
		{
			// Must run before the NMSService constructor, which connects to this database; a
			// failure ends the process with status 0.
			NMSDb db = new NMSDb();
			db.startNMSDb();
		} catch (Exception e1)
		{
			e1.printStackTrace();
			logger.error("Connect to database failed!");
			System.exit(0);
		}

		NMSService service = new NMSService();
		System.err.println("The current system locale is: "  + Locale.getDefault().toString());
		try
		{
			service.startServer();
			service.loadTaskFromDB();
		} catch (Exception e)
		{
			logger.error("Service start failed!");
			e.printStackTrace();
		}
		// Logged even when startServer or loadTaskFromDB threw and the error was caught above.
		logger.info("NetMaster Service start success!");
	}

}
