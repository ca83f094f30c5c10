package com.norrorio.nms.preferences;

import com.norrorio.nms.nmsdb.DbConnection;
import com.norrorio.nms.nmsdb.DbDeviceIcon;
import com.norrorio.nms.nmsdb.DbEventActionAlarm;
import com.norrorio.nms.nmsdb.DbPreference;
import com.norrorio.nms.nmsdb.DbSnmpConfiguration;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.resource.RegQuery;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Preferences class creates a NMS preferences manager class and the values and
 * configurations for NMS: colors, alarm icons, etc.
 */
public class Preferences {
	private DbConnection nmsDbConnection;
	private DbPreference dbPreference;
	public DbSnmpConfiguration dbSnmpConfiguration;
	public DbEventActionAlarm dbEventActionAlarm;
	public DbDeviceIcon dbDeviceIcon;

	public static final Font DEFAULT_FONT = new Font("Times New Roman", Font.PLAIN, 12);
	public static final Color defaultBlueBackground = new Color(208, 224, 239);
	public static final Color vlanTrunkPortColor = new Color(0, 128, 255);
	public static final Color vlanAccessPortColor = new Color(255, 128, 0);

	public static final Color majorRingColor = new Color(192, 0, 192); // pink
	public static final Color subRingColor = new Color(192, 192, 0); // yellow

	// to provide a consistent and custom made component / content:
	// Table
	public static final int tableRowHeight = 18;

	public static final Color tableContentPanelBG = Color.white;

	public static final Font tableHeaderOnTopFont = DEFAULT_FONT;
	public static final Color tableHeaderOnTopBG = defaultBlueBackground;
	public static final Color tableHeaderOnTopFG = Color.black;
	public static final int tableHeaderOnTopAlignment = SwingConstants.CENTER;
	public static final Border borderHeaderOnTop = BorderFactory.createCompoundBorder(
			BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, tableHeaderOnTopBG, new Color(96, 96, 96),
					tableHeaderOnTopBG), BorderFactory.createEmptyBorder(1, 1, 1, 1));

	public static final Font tableHeaderOnLeftFont = DEFAULT_FONT;
	public static final Color tableHeaderOnLeftBG = Color.lightGray;
	public static final Color tableHeaderOnLeftFG = Color.black;
	public static final int tableHeaderOnLeftAlignment = SwingConstants.LEFT;
	public static final Border borderHeaderOnLeft = BorderFactory.createCompoundBorder(
			BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, tableHeaderOnLeftBG, new Color(96, 96, 96),
					tableHeaderOnLeftBG), BorderFactory.createEmptyBorder(1, 1, 1, 1));

	public static final Font tableCellFont = DEFAULT_FONT;
	public static final Color tableCellBG = Color.white;
	public static final Color tableCellFG = Color.black;
	public static final Color tableCellSelectionBG = new Color(128, 160, 208);
	public static final Color tableCellSelectionFG = Color.black;
	public static final Color tableCellUneditableBG = Color.white;
	public static final Color tableCellUneditableFG = Color.black;
	public static final Color tableCellUneditableSelectionBG = new Color(128, 160, 208);
	public static final Color tableCellUneditableSelectionFG = Color.black;
	public static final int tableCellAlignment = SwingConstants.CENTER;
	public static final Border borderTableCell = new EmptyBorder(1, 3, 1, 3);

	// remote access
	public static final int REMOTE_ACCESS_UNKNOW_MODE = 0;
	public static final int REMOTE_ACCESS_MONITOR_MODE = 1;
	public static final int REMOTE_ACCESS_EDIT_MODE = 2;
	public static final int REMOTE_ACCESS_KEEPALIVE_PERIOD = 30;
	public static final int REMOTE_ACCESS_KEEPALIVE_TIMEOUT_COUNT = 10;

	// event configuration
	public static final int MAX_NUM_OF_EVENTS = 1000;
	public static final boolean EVENT_LOG_TO_FILE = false;
	public static final String EVENT_LOG_DIR_NAME = "";
	public int maxNumOfEvents = MAX_NUM_OF_EVENTS;
	public boolean eventLogToFile = EVENT_LOG_TO_FILE;
	public String eventLogDirName = EVENT_LOG_DIR_NAME;

	// event actions & alarms
	public static final int MAX_NUM_OF_EVENT_ACTIONS = 10;
	public static final int MAX_NUM_OF_EVENT_ALARMS = 20;
	public static final int EVENT_ACTION_TYPE_POPUP = 0;
	public static final int EVENT_ACTION_TYPE_EMAIL = 1;
	public static final int EVENT_ACTION_TYPE_APPLICATION = 2;
	public static final int EVENT_ACTION_TYPE_SMS = 3;
	public static final int EVENT_ACTION_TYPE_MSN = 4;

	// event status colors
	public static final Color EVENT_OK_STATUS_BG = Color.green;
	public static final Color EVENT_OK_STATUS_FG = Color.black;
	public static final Color EVENT_WARNING_STATUS_BG = Color.orange;
	public static final Color EVENT_WARNING_STATUS_FG = Color.black;
	public static final Color EVENT_ERROR_STATUS_BG = Color.red;
	public static final Color EVENT_ERROR_STATUS_FG = Color.white;
	public static final Color EVENT_NORMAL_STATUS_BG = Color.white;
	public static final Color EVENT_NORMAL_STATUS_FG = Color.black;
	public static final Color EVENT_ACKED_STATUS_BG = Color.lightGray;
	public static final Color EVENT_ACKED_STATUS_FG = Color.black;
	public Color eventOkStatusBG = EVENT_OK_STATUS_BG;
	public Color eventOkStatusFG = EVENT_OK_STATUS_FG;
	public Color eventWarningStatusBG = EVENT_WARNING_STATUS_BG;
	public Color eventWarningStatusFG = EVENT_WARNING_STATUS_FG;
	public Color eventErrorStatusBG = EVENT_ERROR_STATUS_BG;
	public Color eventErrorStatusFG = EVENT_ERROR_STATUS_FG;
	public Color eventNormalStatusBG = EVENT_NORMAL_STATUS_BG;
	public Color eventNormalStatusFG = EVENT_NORMAL_STATUS_FG;
	public Color eventAckedStatusBG = EVENT_ACKED_STATUS_BG;
	public Color eventAckedStatusFG = EVENT_ACKED_STATUS_FG;

	// SMTP configuration
	public static final String SMTP_SERVER = "";
	public static final String SMTP_MAIL_ACCOUNT = "";
	public static final boolean SMTP_AUTHENTICATION = false;
	public static final String SMTP_USER_NAME = "";
	public static final String SMTP_USER_PASSWORD = "";
	public String smtpServer = SMTP_SERVER;
	public String smtpMailAccount = SMTP_MAIL_ACCOUNT;
	public boolean smtpAuthentication = SMTP_AUTHENTICATION;
	public String smtpUserName = SMTP_USER_NAME;
	public String smtpPassword = SMTP_USER_PASSWORD;

	// SNMP agent defaults
	public static final int DEFAULT_AGENT_PORT = 161;
	public static final char DEFAULT_AGENT_PROTOCOL = '\u0001';
	public static final String DEFAULT_RO_COMMUNITY = "public";
	public static final String DEFAULT_RW_COMMUNITY = "private";
	public static final char SNMP_V3_AUTH_NONE = '\0';
	public static final char SNMP_V3_AUTH_MD5 = '\u0001';
	public static final char SNMP_V3_AUTH_SHA = '\u0002';
	public static final char SNMP_V3_PRIVACY_NONE = '\0';
	public static final char SNMP_V3_PRIVACY_DES = '\u0001';
	public static final char SNMP_V3_PRIVVCY_AES128 = '\u0002';
	public static final char DEFAULT_SNMP_V3_AUTH = '\0';
	public static final char DEFAULT_SNMP_V3_PRIVACY = '\0';
	public static final int DEFAULT_REQUEST_RETRIES = 4;
	public static final int DEFAULT_REQUEST_TIMEOUT = 5000;

	// SNMP trap receiver
	public static boolean START_TRAP_RECEIVER_ON_START = false;
	public static final int TRAP_LISTEN_PORT = 162;
	public static final int MAX_NUM_OF_TRAPS = 1000;
	public static final boolean TRAP_LOG_TO_FILE = false;
	public static final String TRAP_LOG_DIR_NAME = "";
	public boolean startTrapReceiverOnStart = START_TRAP_RECEIVER_ON_START;
	public int trapListenPort = TRAP_LISTEN_PORT;
	public int maxNumOfTraps = MAX_NUM_OF_TRAPS;
	public boolean trapLogToFile = TRAP_LOG_TO_FILE;
	public String trapLogDirName = TRAP_LOG_DIR_NAME;

	// external applications
	public static final String TELNET_AP = "telnet.exe";
	public static final String SSH_AP = "";
	public static final String WEB_BROWSER_AP = "iexplore.exe";
	public static final String PING_AP = "ping.exe";
	public static final String SMS_AP = "";
	public static final String PDF_VIWER_AP = "AcroRd32.exe";
	public static final boolean TELNET_AP_DEFAULT = true;
	public static final boolean SSH_AP_DEFAULT = false;
	public static final boolean WEB_BROWSER_AP_DEFAULT = true;
	public static final boolean PING_AP_DEFAULT = true;
	public static final boolean SMS_AP_DEFAULT = true;
	public static final boolean PDF_VIWER_AP_DEFAULT = true;
	public String telnetAP = TELNET_AP;
	public String sshAP = SSH_AP;
	public String webBrowserAP = WEB_BROWSER_AP;
	public String pingAP = PING_AP;
	public String smsAP = SMS_AP;
	public String pdfViewerAP = PDF_VIWER_AP;
	public boolean telnetAPDefault = TELNET_AP_DEFAULT;
	public boolean sshAPDefault = SSH_AP_DEFAULT;
	public boolean webBrowserAPDefault = WEB_BROWSER_AP_DEFAULT;
	public boolean pingAPDefault = PING_AP_DEFAULT;
	public boolean smsAPDefault = SMS_AP_DEFAULT;
	public boolean pdfViewerAPDefault = PDF_VIWER_AP_DEFAULT;

	// remote clients
	public static final int MAX_NUM_OF_REMOTE_CLIENTS = 5;
	public static final String MONITOR_CLIENT_PASSWORD = "admin";
	public static final String EDIT_CLIENT_PASSWORD = "admin";
	public static final int MAX_TLV_QUEUE_LENGTH = 1024;
	public int maxNumOfRemoteClients = MAX_NUM_OF_REMOTE_CLIENTS;
	public String monitorClientPassword = MONITOR_CLIENT_PASSWORD;
	public String editClientPassword = EDIT_CLIENT_PASSWORD;

	// default device icon dimension
	public static final Dimension DEFAULT_DEVICE_ICON_DIMENSION = new Dimension(64, 64);
	// default standard device icon
	public static final String DEFAULT_STANDATD_DEVICE_MODEL_NAME = "Default Standard Device";
	public static final String DEFAULT_STANDATD_DEVICE_ICON_FILE = "unknown_device.png";
	// default device model list & default device icon list
	public static final String[] DEFAULT_DEVICE_MODEL_NAME = {};

	public static final String[] DEFAULT_DEVICE_ICON_FILE = {};

	// for main window background (desktop pane background image)
	public static final Dimension DEFAULT_BACKGROUND_DIMENSION = new Dimension(2000, 1076);
	public static final String DEFAULT_BACKGROUND_IMAGE = "background.png";
	public static final String BACKGROUND_IMAGE_FILE = "background.img";

	public String bgFilename = "";
	public String bgFullPath = "";

	public ImageIcon mapBackgroundImage;

	// license authorized levels
	public static int[] authLevelNodes = { 20, 50, 100, 250, 500, 1000, 2000 };

	public static final int DEFAULT_AUTHORIZED_LEVEL = authLevelNodes[0];
	// trial version
	public static final String TRIAL_LICENSE_EXPIRED_DATA = "2100-01-01 00:00:00.0";

	public static int MAX_USER_COMPANY_LENGTH = 64;
	// license number
	public String licenseUser = ""; // maximum length is 64
	public String licenseCompany = ""; // maximum length is 64
	public String licenseDistributor = "";
	public String licenseSerialNumber = "";
	public int authorizedLevel = DEFAULT_AUTHORIZED_LEVEL;
	public int discoveryNodes = 0;
	public String authorizationCode = "";
	public String licenseFile = "";
	public String authInterface = "";
	public String expire = TRIAL_LICENSE_EXPIRED_DATA;
	// authorization codes that are always rejected
	private static String[] invalidAuthorizationCodes = { "ACBvAF9CghBQQvF2QFmu79wWZBbwbJtgQFiIbA9CWm" };

	public static final String DEFAULT_LANGUAGE = "English";
	public String Language = DEFAULT_LANGUAGE;

	/**
	 * Create a NMS preference manager class with a DB connector
	 * 
	 * @param nmsDbConn
	 * @param create
	 *            passed on to the database table helpers
	 */
	public Preferences(DbConnection nmsDbConn, boolean create) {
		try {
			nmsDbConnection = nmsDbConn;
			dbPreference = new DbPreference(nmsDbConn, create);
			dbSnmpConfiguration = new DbSnmpConfiguration(nmsDbConn, create);
			dbEventActionAlarm = new DbEventActionAlarm(nmsDbConn, create);
			dbDeviceIcon = new DbDeviceIcon(nmsDbConn, create);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadEventConfigurationPref() {
		ResultSet rs = dbPreference.getPrefEventConfigurationTb();
		if (rs == null) {
			return;
		}
		try {
			// retrieve data, discard the Id field
			if (rs.next()) {
				maxNumOfEvents = rs.getInt(2);
				eventLogToFile = rs.getInt(3) == 1;
				eventLogDirName = rs.getString(4);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// String is Red,Green,Blue format
	public static String convertColor2String(Color c) {
		if (c == null) {
			return "255,255,255";
		} else {
			return new StringBuilder(String.valueOf(c.getRed())).append(",").append(String.valueOf(c.getGreen()))
					.append(",").append(String.valueOf(c.getBlue())).toString();
		}
	}

	public static Color convertString2Color(String s) {
		if (s == null || s.trim().length() == 0) {
			return Color.white;
		} else {
			StringTokenizer st = new StringTokenizer(s, ",");
			return new Color(Integer.parseInt(st.nextToken().trim()), Integer.parseInt(st.nextToken().trim()),
					Integer.parseInt(st.nextToken().trim()));
		}
	}

	private void loadEventStatusColorPref() {
		ResultSet rs = dbPreference.getPrefEventStatusColorsTb();
		if (rs == null) {
			return;
		}
		try {
			// retrieve data, discard the Id field
			if (rs.next()) {
				eventOkStatusBG = convertString2Color(rs.getString(2));
				eventOkStatusFG = convertString2Color(rs.getString(3));
				eventWarningStatusBG = convertString2Color(rs.getString(4));
				eventWarningStatusFG = convertString2Color(rs.getString(5));
				eventErrorStatusBG = convertString2Color(rs.getString(6));
				eventErrorStatusFG = convertString2Color(rs.getString(7));
				eventNormalStatusBG = convertString2Color(rs.getString(8));
				eventNormalStatusFG = convertString2Color(rs.getString(9));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void loadSmtpConfigurationPref() {
		ResultSet rs = dbPreference.getPrefSmtpConfigurationTb();
		if (rs == null) {
			return;
		}
		try {
			// retrieve data, discard the Id field
			if (rs.next()) {
				smtpServer = rs.getString(2);
				smtpMailAccount = rs.getString(3);
				smtpAuthentication = rs.getInt(4) == 1;
				smtpUserName = rs.getString(5);
				smtpPassword = rs.getString(6);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void loadSnmpTrapReceiverPref() {
		ResultSet rs = dbPreference.getPrefSnmpTrapReceiverTb();
		if (rs == null) {
			return;
		}
		try {
			// retrieve data, discard the Id field
			if (rs.next()) {
				startTrapReceiverOnStart = rs.getInt(2) == 1;
				trapListenPort = rs.getInt(3);
				maxNumOfTraps = rs.getInt(4);
				trapLogToFile = rs.getInt(5) == 1;
				trapLogDirName = rs.getString(6);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void loadExternalApplicationsPref() {
		ResultSet rs = dbPreference.getPrefExternalApplicationsTb();
		if (rs == null) {
			return;
		}
		try {
			// retrieve data, discard the Id field
			if (rs.next()) {
				telnetAPDefault = rs.getInt(3) == 1;
				telnetAP = telnetAPDefault ? TELNET_AP : rs.getString(2);
				sshAPDefault = rs.getInt(5) == 1;
				sshAP = sshAPDefault ? SSH_AP : rs.getString(4);
				webBrowserAPDefault = rs.getInt(7) == 1;
				webBrowserAP = webBrowserAPDefault ? WEB_BROWSER_AP : rs.getString(6);
				pingAPDefault = rs.getInt(9) == 1;
				pingAP = pingAPDefault ? PING_AP : rs.getString(8);
				smsAPDefault = rs.getInt(11) == 1;
				smsAP = smsAPDefault ? SMS_AP : rs.getString(10);
				pdfViewerAPDefault = rs.getInt(13) == 1;
				pdfViewerAP = pdfViewerAPDefault ? PDF_VIWER_AP : rs.getString(12);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void loadRemoteAccessPref() {
		ResultSet rs = dbPreference.getPrefRemoteAccessTb();
		if (rs == null) {
			return;
		}
		try {
			// retrieve data, discard the Id field
			if (rs.next()) {
				maxNumOfRemoteClients = rs.getInt(2);
				monitorClientPassword = rs.getString(3);
				editClientPassword = rs.getString(4);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateDesktopBgPref(ImageIcon icon) {
		RegQuery path = new RegQuery();
		String installPath = path.getInstallPath();

		if (installPath == null || (!Files.isDirectory(Paths.get(installPath)))) {
			installPath = "D:\\";
		}
		File backgroundImageFile = new File(new StringBuilder(String.valueOf(installPath)).append(BACKGROUND_IMAGE_FILE)
				.toString());
		System.out.println(
				new StringBuilder("backgroundImageFile path=").append(installPath).append(BACKGROUND_IMAGE_FILE)
						.toString());

		if (!backgroundImageFile.exists()) {
			try {
				backgroundImageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		// convert icon to image
		Image image = icon.getImage();
		RenderedImage rendered = null;
		if (image instanceof RenderedImage) {
			rendered = (RenderedImage) image;
		} else {
			BufferedImage buffered = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g = buffered.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
			rendered = buffered;
		}
		try {
			ImageIO.write(rendered, "JPEG", backgroundImageFile);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		mapBackgroundImage = icon;
	}

	public void loadDesktopBgPref() {
		RegQuery path = new RegQuery();
		String installPath = path.getInstallPath();

		Image defaultBackgroundImage = NMSResource.getIcon(DEFAULT_BACKGROUND_IMAGE).getImage();
		if ((installPath == null) || (!Files.isDirectory(Paths.get(installPath)))) {
			installPath = "D:\\";
		}
		File backgroundImageFile = new File(new StringBuilder(String.valueOf(installPath)).append(BACKGROUND_IMAGE_FILE)
				.toString());
		System.out.println(
				new StringBuilder("backgroundImageFile path=").append(installPath).append(BACKGROUND_IMAGE_FILE)
						.toString());

		if (backgroundImageFile.exists() && backgroundImageFile.isFile()) {
			try {
				BufferedImage buffered = javax.imageio.ImageIO.read(backgroundImageFile);
				mapBackgroundImage = (buffered == null) ? new ImageIcon(defaultBackgroundImage) : new ImageIcon(buffered);
			} catch (IOException e) {
				e.printStackTrace();
				mapBackgroundImage = new ImageIcon(defaultBackgroundImage);
				return;
			}

			// check image dimension
			if ((mapBackgroundImage.getIconWidth() == 0) || (mapBackgroundImage.getIconHeight() == 0)) {
				mapBackgroundImage = new ImageIcon(defaultBackgroundImage);
			}
		} else { // if file not exist, use default backgound image
			mapBackgroundImage = new ImageIcon(defaultBackgroundImage);
		}
	}

	private void loadLicensePref() {
		ResultSet rs = dbPreference.getPrefLicenseTb();
		if (rs == null) {
			return;
		}
		try {
			// retrieve data, discard the Id field
			if (rs.next()) {
				licenseUser = rs.getString(2);
				licenseCompany = rs.getString(3);
				licenseDistributor = rs.getString(4);
				licenseSerialNumber = rs.getString(5);
				authorizedLevel = rs.getInt(6);
				authorizationCode = rs.getString(7);
				licenseFile = rs.getString(8);
				authInterface = rs.getString(9);
				expire = rs.getString(10);
				getDiscoveryNodes();// get discovery node when expired
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void loadLanguagePref() {
		ResultSet rs = dbPreference.getPrefSelectLanguage();
		if (rs == null) {
			return;
		}
		try {
			// retrieve data, discard the Id field
			if (rs.next()) {
				Language = rs.getString(2);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * load NMS preferences from database
	 */
	public void loadPreferences() {
		System.out.println("loadPreferences");
		loadEventConfigurationPref();
		loadEventStatusColorPref();
		loadSmtpConfigurationPref();
		loadSnmpTrapReceiverPref();
		loadExternalApplicationsPref();
		loadRemoteAccessPref();
		loadLicensePref();
		loadLanguagePref();
	}

	public ResultSet loadSnmpAgentProfiles() {
		ResultSet rs = dbSnmpConfiguration.getAllRowsFromSnmpAgentProfileTb();
		if (rs == null) {
			return null;
		}
		return rs;
	}

	public void removeSnmpAgentProfile(String ip) {
		dbSnmpConfiguration.removeRowFromSnmpAgentProfileTb(ip);
	}

	public void newSnmpAgentProfile(String ip) {
		dbSnmpConfiguration.addRow2SnmpAgentProfileTb(ip);
	}

	private void saveEventConfigurationPref() {
		dbPreference.updatePrefEventConfigurationTb(maxNumOfEvents, eventLogToFile, eventLogDirName, 0);
	}

	private void saveEventStatusColorPref() {
		dbPreference.updatePrefEventStatusColorsTb(convertColor2String(eventOkStatusBG),
				convertColor2String(eventOkStatusFG), convertColor2String(eventWarningStatusBG),
				convertColor2String(eventWarningStatusFG), convertColor2String(eventErrorStatusBG),
				convertColor2String(eventErrorStatusFG), convertColor2String(eventNormalStatusBG),
				convertColor2String(eventNormalStatusFG));
	}

	private void saveSmtpConfigurationPref() {
		dbPreference.updatePrefSmtpConfigurationTb(smtpServer, smtpMailAccount, smtpAuthentication, smtpUserName,
				smtpPassword);
	}

	private void saveSnmpTrapReceiverPref() {
		dbPreference.updatePrefSnmpTrapReceiverTb(startTrapReceiverOnStart, trapListenPort, maxNumOfTraps,
				trapLogToFile, trapLogDirName, 0);
	}

	private void saveExternalApplicationsPref() {
		dbPreference.updatePrefExternalApplicationsTb(telnetAP, telnetAPDefault, sshAP, sshAPDefault, webBrowserAP,
				webBrowserAPDefault, pingAP, pingAPDefault, smsAP, smsAPDefault, pdfViewerAP, pdfViewerAPDefault);
	}

	private void saveRemoteAccessPref() {
		dbPreference.updatePrefRemoteAccessTb(maxNumOfRemoteClients, monitorClientPassword, editClientPassword);
	}

	private void saveLicensePref() {
		dbPreference.updatePrefLicenseTb(licenseUser, licenseCompany, licenseDistributor, licenseSerialNumber,
				authorizedLevel, authorizationCode, licenseFile, authInterface, expire);
	}

	public void saveLanguagePref() {
		dbPreference.updatePrefSelectLanguage(Language);
	}

	/**
	 * save NMS preferences to database
	 */
	public void savePreferences() {
		saveEventConfigurationPref();
		saveEventStatusColorPref();
		saveSmtpConfigurationPref();
		saveSnmpTrapReceiverPref();
		saveExternalApplicationsPref();
		saveRemoteAccessPref();
		saveLicensePref();
		saveLanguagePref();
	}

	public void applyPreferences() {
	}

	public static boolean checkIPAddrFormat(String addr) {
		try {
			// do not use String[] ips = addr.split(".");
			if ((addr.indexOf(" ") >= 0) || (addr.indexOf("..") >= 0)) {
				return false;
			}

			StringTokenizer st = new StringTokenizer(addr, ".");
			if (st.countTokens() != 4) {
				return false;
			} else {
				for (int i = 0; i < 4; i++) {
					int subnet = Integer.parseInt(st.nextToken().trim());
					if (i == 0) {
						if (subnet < 1 || subnet > 255) {
							return false;
						}
					} else {
						if (subnet < 0 || subnet > 255) {
							return false;
						}
					}
				}
			}
			return true;
		} catch (Exception e) {
			// ignore
		}
		return false;
	}

	// Check whether the license is expired
	public boolean isLicenseExpired() {

		java.sql.Timestamp timenow = new java.sql.Timestamp(System.currentTimeMillis());
		java.sql.Timestamp expired = java.sql.Timestamp.valueOf(expire);
		System.out.println(new StringBuilder("time now:").append(timenow.toString()).append(" ").append(timenow.getTime())
				.toString());
		if (expired.before(timenow)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isAuthenticationValid(String authorizationCode) { // check whether invalid code by
																		// hardcode
		for (int i = 0; i < invalidAuthorizationCodes.length; i++) {
			if (authorizationCode.equals(invalidAuthorizationCodes[i])) {
				return false;
			}
		}
		return true;
	}

	public int getDiscoveryNodes() { // get discovery node when expired
		java.sql.Timestamp timenow = new java.sql.Timestamp(System.currentTimeMillis());
		java.sql.Timestamp expired = java.sql.Timestamp.valueOf(expire);
		System.out.println(new StringBuilder("time now:").append(timenow.toString()).append(" ").append(timenow.getTime())
				.toString());
		if (!isAuthenticationValid(authorizationCode)) {
			discoveryNodes = DEFAULT_AUTHORIZED_LEVEL;
		} else if (expired.before(timenow)) {
			discoveryNodes = DEFAULT_AUTHORIZED_LEVEL;
		} else if (authorizedLevel == 12750) {
			discoveryNodes = 32768;
		} else {
			discoveryNodes = authorizedLevel;
		}

		System.out.println(new StringBuilder("discoveryNodes:").append(discoveryNodes).toString());
		return discoveryNodes;
	}

	public String getCurrentLocale() {
		ResultSet rs = dbPreference.getPrefSelectLanguage();
		try {
			if (rs.next()) {
				return rs.getString(2);
			} else {
				return "en_US";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "en_US";
	}

	/**
	 * show GUI messages
	 */
	public static void showMessage(Component parentComponent, int type, String msg) {
		Object[] options = { "OK" };
		if (type == 0) {
			JOptionPane.showOptionDialog(parentComponent, msg, NMSResource.getUIString("success_message"),
					JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
		} else if (type == 1) {
			JOptionPane.showOptionDialog(parentComponent, msg, NMSResource.getUIString("error_message"),
					JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
		} else if (type == 2) {
			JOptionPane.showOptionDialog(parentComponent, msg, NMSResource.getUIString("warning_message"),
					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
		}
	}
}
