/*
 * Runs a network management client: it starts up, logs in, and then shows the main window. main
 * picks a server address from command-line arguments or from a prompt that keeps a short history.
 * It starts the TLV client thread and can wait for a local service to come up. Then it
 * authenticates, opens the database connection and preferences into static fields, and builds the
 * frame on the event thread. initComponents lays out the banner, toolbar, topology and device-list
 * tabs, device tree, properties pane and bottom event and trap tabs, and routes every menu item
 * and button through adapter classes back to the *_actionPerformed dispatchers. The static client,
 * database objects and systemPreferences must be set before the constructor runs, because
 * initComponents and its helpers read them. beEditMode switches which actions are enabled and
 * records remoteAccessMode, which closeNMS reads when it logs out.
 */
package com.norrorio.nms;

import com.norrorio.nms.daemon.TLVClient;
import com.norrorio.nms.event.EventManagement;
import com.norrorio.nms.map.AllDevicePanel;
import com.norrorio.nms.map.DeviceFindFrame;
import com.norrorio.nms.map.DeviceTreeMenu;
import com.norrorio.nms.map.NMSConnection;
import com.norrorio.nms.map.NMSDevice;
import com.norrorio.nms.map.NMSTopology;
import com.norrorio.nms.nmsdb.DbConnection;
import com.norrorio.nms.nmsdb.DbDevice;
import com.norrorio.nms.nmsdb.DbDisconnectEvent;
import com.norrorio.nms.nmsdb.DbDisconnectListener;
import com.norrorio.nms.nmsdb.DbEvent;
import com.norrorio.nms.nmsdb.DbPreference;
import com.norrorio.nms.nmsdb.DbSnmpConfiguration;
import com.norrorio.nms.nmsdb.DbSnmpTrap;
import com.norrorio.nms.preferences.Preferences;
import com.norrorio.nms.preferences.PreferencesFrame;
import com.norrorio.nms.resource.JTabbedPaneWithCloseIcons;
import com.norrorio.nms.resource.NMSDeviceIcon;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.resource.RegQuery;
import com.norrorio.nms.snmp.browser.SnmpBrowserFrame;
import com.norrorio.nms.snmp.trapreceiver.SnmpTrapReceiver;
import com.norrorio.nms.viewmaster.InterfaceInfo;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.OverlayLayout;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.validator.routines.InetAddressValidator;
import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.api.SubstanceConstants;

/**
 * The ComponentListener role keeps the bottom pane about 250 pixels tall on resize, and the
 * WindowFocusListener role hands focus to an open preferences window.
 */
public class NMSMainFrame extends JFrame implements ComponentListener, WindowFocusListener, TLVType2
{
	private static final long serialVersionUID = 1L;
	/**
	 * Always true, so main always starts the client keepalive after the database and preferences
	 * are loaded.
	 */
	private static final boolean ENABLE_JAVA_DB = true;
	/**
	 * Shared access state: 0 until beEditMode first runs, 1 after beEditMode(false), 2 after
	 * beEditMode(true). closeNMS and doEditMode branch on it.
	 */
	public static int remoteAccessMode = 0;
	/**
	 * Flag for closeNMS: log the client out of the server according to remoteAccessMode, then exit
	 * with status 0.
	 */
	public static final int CLOSE_NMS_MODE_LOGOUT_SERVER = 1;
	/**
	 * Flag for closeNMS: exit with status 0 at once, without any logout calls.
	 */
	public static final int CLOSE_NMS_MODE_DO_NOTHING = 2;
	private JPanel mainContentPane;
	private JSplitPane jSplitPaneTopBottom = new JSplitPane();
	private JSplitPane jSplitPaneTop = new JSplitPane();
	private JSplitPane jSplitPaneTopLR = new JSplitPane();
	private JSplitPane jSplitPaneBottomLR = new JSplitPane();
	private JPanel jPanelTopSplit = new JPanel();
	private JPanel jPanelBottomRight = new JPanel();
	private JPanel jPanelBottomLeft = new JPanel();
	public JScrollPane jScrollPaneMap = new JScrollPane();
	public JScrollPane jPaneScrollDeviceProperties = new JScrollPane();
	/**
	 * Placement 1 is JTabbedPane.TOP.
	 */
	private JTabbedPane jTabbedPaneBottom = new JTabbedPane(1);
	/**
	 * Last selected bottom tab. jTabbedPaneBottom_stateChanged only swaps the overlaid toolbars
	 * when the new index differs from this one.
	 */
	private int jTabbedPaneBottomSelectedIndex = 0;
	public static SnmpTrapReceiver snmpTrapReceiver;
	public static EventManagement eventManagement;
	public JPanel jPanelDeviceProperties = new JPanel();
	private Box boxDeviceProperties = null;
	private RemoteAccessAuthFrame remoteAccessAuthFrame;
	/**
	 * Guard that stops dbConnectionLostHandler from opening a second reconnect prompt while one is
	 * already showing.
	 */
	private static boolean reconnecting = false;
	/**
	 * VLAN currently viewed. 0 means the "None" entry; any other value is the number parsed from a
	 * "VLAN n" combo item.
	 */
	private static int vlanViewID = 0;
	private JPanel jPanelBanner = new JPanel();
	private JPanel jPanelStatusBar = new JPanel();
	private JLabel statusBar = new JLabel();
	private JMenuBar jMenuBarMain = new JMenuBar();
	private JMenu jMenuFile;
	private JMenuItem jMenuItemNew;
	private JMenuItem jMenuItemOpen;
	private JMenuItem jMenuItemSave;
	private JMenuItem jMenuItemSaveAs;
	private JMenuItem jMenuItemFileExit;
	private JMenuItem jMenuItemFileExitStop;
	private JMenuItem jMenuItemExport;
	private JMenuItem jMenuItemPrint;
	private JMenu jMenuEdit;
	private JMenuItem jMenuItemCut;
	private JMenuItem jMenuItemCopy;
	private JMenuItem jMenuItemPaste;
	private JMenuItem jMenuItemDelete;
	private JMenuItem jMenuItemFind;
	private JMenu jMenuManagement;
	private JMenuItem jMenuItemSNMPBrowser;
	private JMenuItem jMenuItemWebBrowser;
	private JMenuItem jMenuItemManagementTelnet;
	private JMenuItem jMenuItemManagementSSH;
	private JMenu jMenuConfiguration;
	private JMenuItem jMenuItemConfigurationPreferences;
	private JMenu jMenuHelp;
	private JMenuItem jMenuHelpAbout;
	private JToolBar jToolBarCommon = new JToolBar();
	private JToolBar jToolBarZoomMap;
	private JButton jButtonNewDb;
	private JButton jButtonOpenDb;
	private JButton jButtonSaveDb;
	private JButton jButtonExport;
	private JButton jButtonPrint;
	private JButton jButtonExit;
	private JButton jButtonExitStop;
	private JButton jButtonFind;
	private JButton jButtonEditMode;
	private JButton jButtonWebBrowser;
	private JButton jButtonSNMPBrowser;
	private JButton jButtonTelnet;
	private JButton jButtonSSH;
	private JButton jButtonNetworkScan;
	private JButton jButtonFastScan;
	private JButton jButtonPreferences;
	private JComboBox jComboBoxVlanView;
	private JTabbedPaneWithCloseIcons jTabbedPaneMap = new JTabbedPaneWithCloseIcons();
	public NMSTopology jTopology;
	public DeviceTreeMenu jDeviceTreeMenu;
	public DeviceTreeMenu jDeviceTreeMenu2;
	public static SecureRandom system_random;
	public AllDevicePanel jAllDevicePanel;
	/**
	 * Filled by getInterface with one InterfaceInfo per IPv4, non-loopback local address.
	 */
	public Vector interface_vector = new Vector();
	public static DbConnection dbConnDaemon;
	public static DbConnection dbConnLocal;
	public static DbDevice dbDevice;
	public static DbSnmpTrap dbSnmpTrap;
	public static DbEvent dbEvent;
	public static DbSnmpConfiguration dbSnmpConfiguration;
	public static DbPreference dbPreference;
	public static TLVClient client;
	public static Preferences systemPreferences;
	private static String serverAddress;
	/**
	 * 0 when main got no arguments, 1 when it got any. Mode 1 adds the server to the title, leaves
	 * Open and Save out of the File menu, skips the service start attempts and passes " 1" to the
	 * restart helper.
	 */
	private static int nmsMainFrameMode = 0;
	private String netmasterIconName = "nm_icon.png";
	/**
	 * File name of the server address history. It is resolved inside java.io.tmpdir by
	 * serverAddressChooser and writeServerAddress.
	 */
	private static final String serverAddressHistoryFile = ".server-address-history";
	/**
	 * Predefined cursor 0 is the default arrow. wc (3) is the wait cursor, shown during saves,
	 * exports and PDF output.
	 */
	private final Cursor dc = Cursor.getPredefinedCursor(0);
	private final Cursor wc = Cursor.getPredefinedCursor(3);
	private PreferencesFrame preferencesFrame;
	private SnmpBrowserFrame snmpBrowserFrame;
	private Locale currentLocale;
	private ResourceBundle res;
	private JLabel jLabelZoom;
	/**
	 * Number of one-second polling rounds main waits for the client to connect before asking to
	 * restart. The static block sets it to 50.
	 */
	private static int serviceInitTimeout;
	/**
	 * Zoom percentages as strings. The spinner model only accepts these exact values, so any value
	 * passed to setValue must be one of them.
	 */
	String[] zoomLevels = {"10", "20", "30", "40", "50", "60", "70", "80", "90", "100"};
	SpinnerListModel model = new SpinnerListModel(this.zoomLevels);
	private JSpinner zoomLevel;
	/**
	 * Fixed tab positions: 0 is the topology tab and 1 is the device list added in initComponents.
	 * Later closable tabs from addToTabbedPaneMap come after them.
	 */
	public static final int tabIndexMap = 0;
	public static final int tabIndexAllDevice = 1;
	public static final int tabIndexAllConnection = 2;

	/**
	 * Pushes localized strings into every menu, button, tooltip and tab title, then asks the
	 * topology, event, trap, device list and tree components to do the same. All of them must
	 * exist already, which is why initComponents calls this as its last step.
	 */
	public void setCurrentLocale()
	{
		this.jMenuItemNew.setText(NMSResource.getUIString("new"));
		this.jMenuItemOpen.setText(NMSResource.getUIString("open"));
		this.jMenuItemSave.setText(NMSResource.getUIString("save"));
		this.jMenuItemSaveAs.setText(NMSResource.getUIString("saveas"));
		this.jMenuItemFileExit.setText(NMSResource.getUIString("exit"));
		this.jMenuItemFileExitStop.setText(NMSResource.getUIString("exitandstop"));
		this.jMenuItemExport.setText(NMSResource.getUIString("export"));
		this.jMenuItemPrint.setText(NMSResource.getUIString("print"));
		this.jMenuFile.setText(NMSResource.getUIString("file"));
		this.jMenuEdit.setText(NMSResource.getUIString("edit"));
		this.jMenuItemCut.setText(NMSResource.getUIString("cut"));
		this.jMenuItemCopy.setText(NMSResource.getUIString("copy"));
		this.jMenuItemPaste.setText(NMSResource.getUIString("paste"));
		this.jMenuItemDelete.setText(NMSResource.getUIString("delete"));
		this.jMenuItemFind.setText(NMSResource.getUIString("find"));
		this.jMenuManagement.setText(NMSResource.getUIString("management"));
		this.jMenuItemWebBrowser.setText(NMSResource.getUIString("webbrowser"));
		this.jMenuItemSNMPBrowser.setText(NMSResource.getUIString("snmpbrowser"));
		this.jMenuConfiguration.setText(NMSResource.getUIString("configuration"));
		this.jMenuItemConfigurationPreferences.setText(NMSResource.getUIString("preferences"));
		this.jMenuHelp.setText(NMSResource.getUIString("help"));
		this.jMenuHelpAbout.setText(NMSResource.getUIString("about"));
		// For the Russian locale the toolbar buttons lose their text and show only icons. Their
		// tooltips below still carry the localized names.
		if (NMSResource.getCurrentLocale() == NMSResource.RUSSIAN)
		{
			this.jButtonEditMode.setText("");
			this.jButtonNewDb.setText("");
			this.jButtonOpenDb.setText("");
			this.jButtonSaveDb.setText("");
			this.jButtonExport.setText("");
			this.jButtonPrint.setText("");
			this.jButtonExit.setText("");
			this.jButtonExitStop.setText("");
			this.jButtonNetworkScan.setText("");
			this.jButtonFastScan.setText("");
			this.jButtonFind.setText("");
			this.jButtonWebBrowser.setText("");
			this.jButtonSNMPBrowser.setText("");
			this.jButtonTelnet.setText("");
			this.jButtonSSH.setText("");
			this.jButtonPreferences.setText("");
		}
		else
		{
			this.jButtonEditMode.setText(NMSResource.getUIString("editmode"));
			this.jButtonNewDb.setText(NMSResource.getUIString("new"));
			this.jButtonOpenDb.setText(NMSResource.getUIString("open"));
			this.jButtonSaveDb.setText(NMSResource.getUIString("save"));
			this.jButtonExport.setText(NMSResource.getUIString("export"));
			this.jButtonPrint.setText(NMSResource.getUIString("print"));
			this.jButtonExit.setText(NMSResource.getUIString("exit"));
			this.jButtonExitStop.setText(NMSResource.getUIString("exitandstop"));
			this.jButtonNetworkScan.setText(NMSResource.getUIString("scannetwork"));
			this.jButtonFastScan.setText(NMSResource.getUIString("fastscan"));
			this.jButtonFind.setText(NMSResource.getUIString("find"));
			this.jButtonWebBrowser.setText(NMSResource.getUIString("webbrowser"));
			this.jButtonSNMPBrowser.setText(NMSResource.getUIString("snmpbrowser"));
			this.jButtonTelnet.setText("Telnet");
			this.jButtonSSH.setText("SSH");
			this.jButtonPreferences.setText(NMSResource.getUIString("preferences"));
		}
		// The trailing space separates the label text from the zoom spinner next to it.
		this.jLabelZoom.setText(NMSResource.getUIString("zoom") + " ");
		this.jButtonEditMode.setToolTipText(NMSResource.getUIString("editmode"));
		this.jButtonNewDb.setToolTipText(NMSResource.getUIString("new"));
		this.jButtonOpenDb.setToolTipText(NMSResource.getUIString("open"));
		this.jButtonSaveDb.setToolTipText(NMSResource.getUIString("save"));
		this.jButtonExport.setToolTipText(NMSResource.getUIString("export"));
		this.jButtonPrint.setToolTipText(NMSResource.getUIString("print"));
		this.jButtonExit.setToolTipText(NMSResource.getUIString("exit"));
		this.jButtonExitStop.setToolTipText(NMSResource.getUIString("exitandstop"));
		this.jButtonNetworkScan.setToolTipText(NMSResource.getUIString("scannetwork"));
		this.jButtonFastScan.setToolTipText(NMSResource.getUIString("fastscan"));
		this.jButtonFind.setToolTipText(NMSResource.getUIString("find"));
		this.jButtonWebBrowser.setToolTipText(NMSResource.getUIString("webbrowser"));
		this.jButtonSNMPBrowser.setToolTipText(NMSResource.getUIString("snmpbrowser"));
		this.jButtonTelnet.setToolTipText("Telnet");
		this.jButtonSSH.setToolTipText("SSH");
		this.jButtonPreferences.setToolTipText(NMSResource.getUIString("preferences"));
		this.jComboBoxVlanView.setToolTipText("VLAN view");
		this.zoomLevel.setToolTipText(NMSResource.getUIString("zoom"));

		// Indices 0 and 1 are the two fixed tabs added in initComponents. The bottom pane's 0 and
		// 1 are the event and trap tabs.
		this.jTabbedPaneMap.setTitleAt(0, NMSResource.getUIString("topology"));
		this.jTabbedPaneMap.setTitleAt(1, NMSResource.getUIString("devicelist"));
		this.jTabbedPaneBottom.setTitleAt(0, NMSResource.getUIString("eventmanagement"));
		this.jTabbedPaneBottom.setTitleAt(1, NMSResource.getUIString("snmptrapreceiver"));
		this.jTopology.setCurrentLocale();
		eventManagement.setCurrentLocale();
		snmpTrapReceiver.setCurrentLocale();
		this.jAllDevicePanel.setCurrentLocale();
		this.jDeviceTreeMenu.setCurrentLocale();
	}

	/**
	 * An exception from initComponents is only printed. A build that fails partway leaves a
	 * half-built frame, which main still packs and shows.
	 */
	public NMSMainFrame()
	{
		try
		{
			initComponents();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Erases a 200x40 area at (120,140) with the Clear composite, switches back to paint mode and
	 * draws a loading label. frame/5%3 changes the label every five frames: frames 0–4 show foo,
	 * 5–9 bar, 10–14 baz, and 15 wraps back to foo.
	 */
	static void renderSplashFrame(Graphics2D g, int frame)
	{
		String[] comps = { "foo", "bar", "baz" };
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(120, 140, 200, 40);
		g.setPaintMode();
		g.setColor(Color.BLACK);
		g.drawString("Loading " + comps[frame / 5 % 3] + "...", 120, 150);
	}

	// Reads up to five recently used server addresses from the history file in the temp directory
	public static LinkedList serverAddressChooser(String localIPAddress)
	{
		// Lines are trimmed and kept in file order, so the first line is the most recently used
		// address.
		LinkedList<String> sal = new LinkedList<String>();
		try
		{
			// A separator is appended only when the temp directory lacks a trailing slash or
			// backslash, so the joined path is valid either way.
			String tempdir = System.getProperty("java.io.tmpdir");
			if (!tempdir.endsWith("/") && !tempdir.endsWith("\\"))
			{
				tempdir = tempdir + System.getProperty("file.separator");
			}
			FileInputStream fis = new FileInputStream(tempdir + serverAddressHistoryFile);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader input = new BufferedReader(isr);
			String line;
			while ((line = input.readLine()) != null)
			{
				sal.add(line.trim());
				// Stops after five entries even if the file holds more lines.
				if (sal.size() >= 5)
				{
					break;
				}
			}
		}
		catch (FileNotFoundException FNF)
		{
			System.err.println("File not found: " + FNF);
			sal.addFirst("127.0.0.1");
			sal.addFirst("");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return sal;
	}

	/**
	 * Rewrites the history file from scratch, one address per line in list order. The count is not
	 * capped here; main trims the list to five before calling.
	 */
	public static void writeServerAddress(LinkedList<String> addresses)
	{
		String tempdir = System.getProperty("java.io.tmpdir");
		if (!tempdir.endsWith("/") && !tempdir.endsWith("\\"))
		{
			tempdir = tempdir + System.getProperty("file.separator");
		}
		File f = new File(tempdir + serverAddressHistoryFile);
		// The old file is deleted and recreated, so nothing from the previous history survives.
		if (f.exists())
		{
			f.delete();
		}
		try
		{
			f.createNewFile();
			FileWriter fstream = new FileWriter(tempdir + serverAddressHistoryFile);
			BufferedWriter out = new BufferedWriter(fstream);
			// Each entry ends in "\n". serverAddressChooser reads them back with readLine in the
			// same order.
			for (String addr : addresses)
			{
				out.write(addr + "\n");
			}
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Startup runs in a fixed order: look and feel, splash, locale, server address, TLV client,
	 * optional service wait, authentication, database, preferences, keepalive, icons, and finally
	 * the frame on the event thread. Each later step uses static fields set by the earlier ones.
	 */
	public static void main(String[] argv)
	{
		try
		{
			// A failure here, such as the Windows look and feel being unavailable, is only
			// printed, and startup goes on with the current look and feel.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		SubstanceLookAndFeel.setToUseConstantThemesOnDialogs(true);
		JDialog.setDefaultLookAndFeelDecorated(true);

		// The splash frame stays up until the frame built on the event thread is visible; it is
		// disposed there.
		final Frame nmsSplash = NMSSplashScreen2.splash();
		String password = "";
		// The locale comes first from the registry query. The one stored in preferences overrides
		// it later, once the database is open.
		NMSResource.setCurrentLocale(RegQuery.getLocale());
		if (Locale.getDefault() != NMSResource.getCurrentLocale())
		{
			Locale.setDefault(NMSResource.getCurrentLocale());
		}
		System.err.println("The current system locale is: " + Locale.getDefault().toString());
		// No arguments keeps "localhost" from the static block and mode 0. Any argument sets mode
		// 1 at the end of this block. Three arguments starting with "reconnect" supply an address
		// and a password. Three arguments with another first word keep "localhost".
		if (argv.length > 0)
		{
			if (argv.length != 3)
			{
				if (argv.length == 2)
				{
					if (argv[0].equalsIgnoreCase("reconnect"))
					{
						serverAddress = argv[1];
					}
					else if (argv[0].equalsIgnoreCase("client"))
					{
						if ((argv[1].equals("localhost")) || (argv[1].equals("127.0.0.1")))
						{
							serverAddress = argv[1];
						}
						else
						{
							serverAddress = "";
						}
					}
				}
				else
				{
					serverAddress = "";
				}
				// Repeats the prompt until a valid IPv4 address is chosen. Cancel or an empty
				// choice ends the process instead.
				while (serverAddress.trim().isEmpty())
				{
					LinkedList<String> addresses = serverAddressChooser("");
					// A blank first entry makes the combo start empty. It is removed again before
					// the history is saved.
					addresses.addFirst("");
					JComboBox comboBox = new JComboBox(addresses.toArray());
					// Selecting or typing an entry writes straight into the static serverAddress,
					// which the checks after the dialog read.
					comboBox.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							JComboBox cb = (JComboBox) e.getSource();
							NMSMainFrame.serverAddress = ((String) cb.getSelectedItem());
						}
					});
					comboBox.setEditable(true);
					Object[] message = { NMSResource.getUIString("enter_server_address"), comboBox };
					// Option type 2 is OK_CANCEL. Any result other than 0 (OK) exits the
					// application.
					int option = JOptionPane.showConfirmDialog(null, message, NMSResource.getUIString("enter_server_address"), 2);
					if (option != 0)
					{
						System.exit(0);
					}
					if ((serverAddress == null) || (serverAddress.length() == 0))
					{
						System.exit(0);
					}
					InetAddressValidator validator = InetAddressValidator.getInstance();
					// Only dotted IPv4 text passes this check, so a hostname such as localhost
					// typed here is rejected and the prompt repeats.
					if (!validator.isValidInet4Address(serverAddress))
					{
						System.out.print("The IP address " + serverAddress + " isn't valid");
						JOptionPane.showMessageDialog(null, NMSResource.getUIString("server_address_invalid"), NMSResource.getUIString("error_message"), 0);
						serverAddress = "";
						continue;
					}
					if (!serverAddress.trim().isEmpty())
					{
						// Drops the blank placeholder so it is never written to the history file.
						addresses.removeFirst();
						// Most-recently-used order. An address already listed moves to the front.
						// A new one goes to the front after the oldest entry is dropped once five
						// exist. Example: [a,b,c,d,e] plus f gives [f,a,b,c,d].
						if (addresses.contains(serverAddress.trim()))
						{
							addresses.remove(serverAddress.trim());
							addresses.addFirst(serverAddress.trim());
						}
						else
						{
							if (addresses.size() >= 5)
							{
								addresses.removeLast();
							}
							addresses.addFirst(serverAddress.trim());
						}
						writeServerAddress(addresses);
					}
				}
			}
			else if (argv[0].equalsIgnoreCase("reconnect"))
			{
				serverAddress = argv[1];
				password = argv[2];
			}
			nmsSplash.requestFocus();
			// Reached after every argument form. The address can be null only if the prompt set it
			// to null; in that case the application exits.
			if (serverAddress == null)
			{
				System.exit(0);
			}
			// Mode 1 from here on changes the title, the File menu contents and the restart
			// arguments.
			nmsMainFrameMode = 1;
			System.out.println("Server address = " + serverAddress);
		}
		// The client object and its daemon thread are created before any connection check, because
		// the wait loop below and the auth frame use the static client.
		startViewmasterTlvClient(serverAddress);
		client.setServerAddress(serverAddress);
		try
		{
			// Only the value 1 of this system property, which defaults to "0", turns on the
			// connection wait loop. A non-numeric value throws NumberFormatException, which the
			// catch below reports as a connect failure before startup continues.
			String autoRun = System.getProperties().getProperty("netmaster.server.auto", "0");
			if (Integer.parseInt(autoRun) == 1)
			{
				// Each round sends a keepalive, sleeps one second and drains the client queue,
				// until the client reports that it is connected.
				int startCount = 0;
				while (!client.connected)
				{
					if (nmsMainFrameMode == 0)
					{
						System.out.println("trying start service ");
						// In mode 0 the local service start is tried on rounds 0, 10, 20 and so
						// on, which gives the service time to come up between attempts.
						if (startCount % 10 == 0)
						{
							startWoMNMSService();
						}
					}
					client.sendKeepalive2Server();
					Thread.sleep(1000L);
					client.deQueue();
					startCount++;
					System.out.println("trying to connect service: count " + startCount);
					// After serviceInitTimeout rounds (50 by default) the user chooses between
					// restarting and exiting. restartNetMaster itself ends in closeNMS, so the
					// process ends either way.
					if (startCount >= serviceInitTimeout)
					{
						int option = JOptionPane.showConfirmDialog(null, NMSResource.getUIString("emsg_do_restart_client"), NMSResource.getUIString("emsg_connect_server_timeout"), 0);
						if (option == 0)
						{
							restartNetMaster();
							continue;
						}
						System.exit(1);
					}
				}
			}
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, NMSResource.getUIString("emsg_connect_server_failed"), NMSResource.getUIString("error_message"), 0);
			e.printStackTrace();
		}
		// Built even when a password came from the arguments, because that path calls login on
		// this same object.
		RemoteAccessAuthFrame remoteAccessAuthFrame = new RemoteAccessAuthFrame(client, serverAddress, 1);
		remoteAccessAuthFrame.setLocationRelativeTo(null);
		try
		{
			// Without a password, the frame runs on its own thread. main waits one second for it
			// to appear and then polls every 50 ms until the user closes it.
			if (password.isEmpty())
			{
				Thread t = new Thread(remoteAccessAuthFrame);
				t.start();
				Thread.sleep(1000L);
				while (remoteAccessAuthFrame.isVisible())
				{
					Thread.sleep(50L);
				}
			}
			else
			{
				remoteAccessAuthFrame.setPassword(password);
				remoteAccessAuthFrame.login();
			}
			// Any status other than the expected constant means authentication failed. closeNMS(2)
			// then exits at once with no logout.
			if (client.remoteAccessMonitorAuthStatus != 2072)
			{
				JOptionPane.showMessageDialog(null, NMSResource.getUIString("emsg_auth_failed"), NMSResource.getUIString("error_message"), 0);
				closeNMS(2);
			}
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}
		try
		{
			// Any command-line argument sends the database connection to the server address;
			// otherwise the no-argument DbConnection constructor is used.
			if (argv.length > 0)
			{
				initJavaDb(serverAddress);
			}
			else
			{
				initJavaDb();
			}
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, NMSResource.getUIString("emsg_connect_db_failed"), NMSResource.getUIString("error_message"), 0);
			// A failure to open the database exits through closeNMS(1), which first runs the
			// logout calls chosen by remoteAccessMode.
			closeNMS(1);
		}
		// When the connection is lost, this callback hands control to dbConnectionLostHandler,
		// which asks the user whether to reconnect.
		DbDisconnectListener l = new DbDisconnectListener()
		{
			public void onDisconncetion(DbDisconnectEvent event)
			{
				NMSMainFrame.dbConnectionLostHandler();
			}
		};
		dbConnDaemon.addListener(l);
		// Preferences are read through the daemon connection, so they can only load after the
		// database opens above.
		systemPreferences = new Preferences(dbConnDaemon, false);
		systemPreferences.loadPreferences();
		systemPreferences.loadDesktopBgPref();
		// The locale stored in preferences overrides the registry locale set earlier, before any
		// window text is created.
		NMSResource.setCurrentLocale(systemPreferences.getCurrentLocale());
		if (ENABLE_JAVA_DB)
		{
			client.startClientKeepalive(serverAddress);
		}
		// Device icons load before the frame is built, so the topology can draw devices on first
		// paint.
		NMSDeviceIcon.getNMSDeviceIcons();

		// The frame is created on the Swing event thread. Every static it needs is already set by
		// the time this runnable runs.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				NMSMainFrame frame = new NMSMainFrame();
				// Every session starts read-only. This sets remoteAccessMode to 1 and disables the
				// editing actions until doEditMode authorises editing.
				frame.beEditMode(false);
				frame.pack();
				frame.setVisible(true);
				nmsSplash.dispose();
				client.getSnmpTrapReceiverStatus();
			}
		});
	}

	private void addNewTopology(NMSTopology jTopology)
	{
		this.jTopology = jTopology;
	}

	/**
	 * On Windows, builds a service start command and launches it without waiting for it or reading
	 * its output. On any other OS it only logs.
	 */
	private static void startWoMNMSService()
	  throws IOException
	{
		String OSName = System.getProperty("os.name").toLowerCase();
		String OSVersion = System.getProperty("os.version");
		String execPath = "";
		if (OSName.indexOf("windows") >= 0)
		{
			// An os.version containing "6." runs the command through an elevate helper in the
			// install bin folder, quoted for cmd /c. The result looks like: cmd /c
			// ""<install>bin\elevate" net start "<service>"".
			if (OSVersion.indexOf("6.") >= 0)
			{
				String path = RegQuery.getInstallPath();
				execPath = "cmd /c ";
				execPath = execPath + "\"\"" + path + "bin" + System.getProperty("file.separator") + "elevate\" ";
				execPath = execPath + "net start " + "\"" + "NetMasterService" + "\"\"";
			}
			else
			{
				execPath = "net start " + "\"NetMasterService\"";
			}
			System.err.println("net start NetMasterService");
			Runtime.getRuntime().exec(execPath);
		}
		else
		{
			System.err.println("OS " + OSName + " is not supported startWoMNMSService()");
		}
	}

	/**
	 * Mirrors startWoMNMSService with net stop. doExitStop calls it before logging out.
	 */
	private static void stopWoMNMSService()
	  throws IOException
	{
		String OSName = System.getProperty("os.name").toLowerCase();
		String OSVersion = System.getProperty("os.version");
		String execPath = "";
		if (OSName.indexOf("windows") >= 0)
		{
			if (OSVersion.indexOf("6.") >= 0)
			{
				RegQuery query = new RegQuery();
				String path = RegQuery.getInstallPath();
				execPath = "cmd /c ";
				execPath = execPath + "\"\"" + path + "bin" + System.getProperty("file.separator") + "elevate\" ";
				execPath = execPath + "net stop " + "\"" + "NetMasterService" + "\"\"";
			}
			else
			{
				execPath = "net stop " + "\"NetMasterService\"";
			}
			System.err.println("net stop NetMasterservice");
			Runtime.getRuntime().exec(execPath);
		}
		else
		{
			System.err.println("OS " + OSName + " is not supported stopWoMNMSService()");
		}
	}

	/**
	 * If the TLVClient constructor throws, the exception is only printed and the thread is created
	 * from whatever client then holds.
	 */
	private static void startViewmasterTlvClient(String serverAddress)
	{
		try
		{
			client = new TLVClient(serverAddress);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Thread t = new Thread(client);

		// As a daemon thread, the client does not keep the JVM running after the last window
		// closes or System.exit is called.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Sets the Windows look and feel only when no swing.defaultlaf property is given, then sets
	 * the Substance UI options.
	 */
	static void initialUIManager()
	{
		boolean hasLafSpecified = false;
		System.out.println("NMS start");
		try
		{
			// Reading a system property can throw under a security manager. That Throwable is
			// swallowed and the property is treated as unset.
			hasLafSpecified = System.getProperty("swing.defaultlaf") != null;
		}
		catch (Throwable localThrowable) {}
		try
		{
			if (!hasLafSpecified)
			{
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		SubstanceLookAndFeel.setToUseConstantThemesOnDialogs(true);
		String myFont = "Arial Unicode MS";


		UIManager.put("substancelaf.componentFlat", Boolean.valueOf(false));
		UIManager.put("substancelaf.addWidgets", Boolean.valueOf(true));
		UIManager.put("substancelaf.focusKind", SubstanceConstants.FocusKind.ALL_STRONG_INNER);
		UIManager.put("substancelaf.tabbedpanehasclosebuttons", Boolean.valueOf(false));
		UIManager.put("substancelaf.colorizationFactor", new Double(1.0D));
	}

	/**
	 * Runs the command and collects its standard output one byte at a time until end of stream.
	 * Each byte becomes one char, so only single-byte output maps one to one. Standard error is
	 * not read.
	 */
	private String runCommand(String command)
	  throws IOException
	{
		Process process = Runtime.getRuntime().exec(command);

		InputStream iStream = new BufferedInputStream(process.getInputStream());

		StringBuffer buffer = new StringBuffer();
		while (true)
		{
			int c = iStream.read();
			if (c == -1)
			{
				break;
			}
			buffer.append((char)c);
		}
		iStream.close();

		return buffer.toString();
	}

	private String parseIPConfig(String line, String name)
	{
		int found = line.indexOf(name);
		if (found >= 0)
		{
			int index = line.indexOf(":");
			String result = line.substring(index + ":".length()).trim();
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	private String getNetmask(String result, String ip)
	{
		// Lower-casing the output lets the lower-case labels "ip address" and "subnet mask" match
		// however the command capitalised them.
		result = result.toLowerCase();

		StringTokenizer tok = new StringTokenizer(result, "\n");
		String mask;
		while (tok.hasMoreTokens())
		{
			String line = tok.nextToken();
			String address = parseIPConfig(line, "ip address");
			if ((address == null) || (address.indexOf(ip, 0) < 0)) {
				continue;
			}
			// Assumes the subnet mask line comes right after the matching address line. A mask
			// elsewhere is not found.
			line = tok.nextToken();
			mask = parseIPConfig(line, "subnet mask");
			if (mask != null) {
				return mask;
			}
		}
		mask = "255.255.255.0";
		return mask;
	}

	/**
	 * Appends to interface_vector without clearing it first, so each call adds the same addresses
	 * again.
	 */
	public void getInterface()
	{
		try
		{
			Enumeration e = NetworkInterface.getNetworkInterfaces();
			while (e.hasMoreElements())
			{
				NetworkInterface n = (NetworkInterface)e.nextElement();

				List<InterfaceAddress> list = n.getInterfaceAddresses();
				Iterator<InterfaceAddress> it = list.iterator();
				while (it.hasNext())
				{
					InterfaceAddress ia = (InterfaceAddress)it.next();
					InetAddress add = ia.getAddress();
					// Skips IPv6 and loopback addresses, so only IPv4 addresses that can reach
					// other hosts are recorded.
					if ((!(add instanceof Inet6Address)) && (!add.isLoopbackAddress()))
					{
						String subNetMask;
						// The mask string is derived from the interface prefix length, not read
						// from command output.
						subNetMask = InterfaceInfo.maskOf(ia.getNetworkPrefixLength());
						InterfaceInfo ethInfo = new InterfaceInfo(add, subNetMask);
						this.interface_vector.addElement(ethInfo);


					}

				}

			}

		}
		catch (SocketException e2)
		{
			e2.printStackTrace();
		}
	}

	/**
	 * Builds the whole window, and the order matters. initMapPanel must run before
	 * updateVlanViewSelect and the zoom listener use jTopology. The event and trap components must
	 * exist before the bottom tabs take their panels. setCurrentLocale runs last because it
	 * touches every widget, including jLabelZoom, which addLabeledSpinner creates.
	 */
	private void initComponents()
	  throws Exception
	{
		// Registers the resize listener that keeps the top/bottom divider tied to the frame
		// height.
		addComponentListener(this);

		setLocationByPlatform(true);
		// The frame never shrinks below 800x600; pack in main sizes it to the 1240x740 preferred
		// size.
		setMinimumSize(new Dimension(800, 600));
		setPreferredSize(new Dimension(1240, 740));
		// State 0 is Frame.NORMAL, meaning not iconified.
		setState(0);
		// In mode 1 the title also shows which server the client is connected to.
		if (nmsMainFrameMode == 1)
		{
			setTitle("NetMaster v" + RegQuery.getInstallVersion() + " (Server " + serverAddress + ")");
		}
		else
		{
			setTitle("NetMaster v" + RegQuery.getInstallVersion());
		}
		ImageIcon image = NMSResource.getIcon(this.netmasterIconName);
		setIconImage(image.getImage());

		this.mainContentPane = ((JPanel)getContentPane());
		this.mainContentPane.setLayout(new BorderLayout());
		this.mainContentPane.setOpaque(true);
		addWindowFocusListener(this);

		this.mainContentPane.add(this.jPanelBanner, "First");
		this.mainContentPane.add(this.jSplitPaneTopBottom, "Center");

		// Orientation 0 stacks the map area above the bottom event and trap area.
		this.jSplitPaneTopBottom.setOrientation(0);
		this.jSplitPaneTopBottom.setDividerSize(3);
		this.jSplitPaneTopBottom.setOpaque(true);
		// The frame has no real size yet at this point. componentResized sets the divider again to
		// height minus 250, which keeps the bottom area about 250 pixels tall.
		this.jSplitPaneTopBottom.setDividerLocation(getSize().height - 250);
		this.jSplitPaneTopBottom.add(this.jSplitPaneTop, "top");
		this.jSplitPaneTopBottom.add(this.jSplitPaneBottomLR, "bottom");
		this.jSplitPaneTop.setOrientation(0);
		this.jSplitPaneTop.setDividerSize(3);
		this.jSplitPaneTop.setOpaque(true);
		// 26 pixels fits the single-row common toolbar above the map split.
		this.jSplitPaneTop.setDividerLocation(26);
		this.jSplitPaneTop.add(this.jToolBarCommon, "top");
		this.jSplitPaneTop.add(this.jPanelTopSplit, "bottom");
		this.jPanelTopSplit.setLayout(new BorderLayout());
		this.jPanelTopSplit.add(this.jSplitPaneTopLR, "Center");
		// Orientation 1 splits side by side. The device tree gets the left 200 pixels and the map
		// tabs get the rest.
		this.jSplitPaneTopLR.setOrientation(1);
		this.jSplitPaneTopLR.setDividerSize(3);
		this.jSplitPaneTopLR.setOpaque(true);
		this.jSplitPaneTopLR.setDividerLocation(200);
		this.jSplitPaneTopLR.add(this.jTabbedPaneMap, "right");

		this.jSplitPaneBottomLR.setOrientation(1);
		this.jSplitPaneBottomLR.setDividerSize(3);
		this.jSplitPaneBottomLR.setOpaque(true);
		this.jSplitPaneBottomLR.setDividerLocation(200);
		this.jSplitPaneBottomLR.add(this.jPanelBottomRight, "right");
		// Collects local interfaces before the panels that may read interface_vector are built.
		getInterface();
		// The shared static generator is replaced each time a frame is built. Obtaining it throws
		// if the SHA1PRNG algorithm is missing, which aborts initComponents.
		system_random = SecureRandom.getInstance("SHA1PRNG");

		this.jPanelBanner.setLayout(new BorderLayout());
		this.jPanelBanner.setBackground(Color.WHITE);
		this.jPanelBanner.setBorder(BorderFactory.createMatteBorder(2, 2, 4, 2, Color.WHITE));
		JLabel jLabelLogo = new JLabel();
		jLabelLogo.setIcon(NMSResource.getIcon("nm_logo.png"));
		jLabelLogo.setBorder(new EmptyBorder(2, 10, 0, 0));
		jLabelLogo.setPreferredSize(new Dimension(206, 30));
		jLabelLogo.setMaximumSize(new Dimension(206, 30));
		jLabelLogo.setMinimumSize(new Dimension(206, 30));
		JLabel jLabelSlogan = new JLabel("      Industrial Network Management System");
		jLabelSlogan.setFont(new Font("Arial", 0, 16));
		jLabelSlogan.setBorder(new EmptyBorder(10, 0, 0, 0));
		JLabel jLabelUrl = new JLabel("http://www.netvendor.example   ");
		jLabelUrl.setFont(new Font("Arial", 0, 12));
		jLabelUrl.setForeground(Color.BLUE);
		jLabelUrl.setBorder(new EmptyBorder(10, 0, 0, 0));

		this.jPanelBanner.add(jLabelLogo, "West");
		this.jPanelBanner.add(jLabelSlogan, "Center");
		this.jPanelBanner.add(jLabelUrl, "East");

		// The map panel must be built first: it creates jTopology, which the device panel, the
		// VLAN combo and the zoom listener rely on.
		initMapPanel();
		initAllDevicePanel();
		// The two fixed tabs at indices 0 and 1; setCurrentLocale later replaces these English
		// titles.
		this.jTabbedPaneMap.addTab("Topology", this.jScrollPaneMap, Boolean.valueOf(false));
		this.jTabbedPaneMap.addTab("All Devices", this.jAllDevicePanel, Boolean.valueOf(false));
		// Switching to the topology tab gives it keyboard focus. Switching to the device list
		// reloads its table each time. Other tabs trigger nothing.
		this.jTabbedPaneMap.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent evt)
			{
				JTabbedPane pane = (JTabbedPane)evt.getSource();

				int sel = pane.getSelectedIndex();
				switch (sel)
				{
				case 0:
					NMSMainFrame.this.jTopology.requestFocusInWindow();
					break;
				case 1:
					NMSMainFrame.this.jAllDevicePanel.refreshAllDeviceTable();
				}
			}
		});
		// The device tree takes the frame so it can work with the topology and the other shared
		// panels.
		this.jDeviceTreeMenu = new DeviceTreeMenu(this);
		this.jSplitPaneTopLR.add(this.jDeviceTreeMenu, "left");
		this.jSplitPaneBottomLR.add(this.jPaneScrollDeviceProperties, "left");
		this.jPaneScrollDeviceProperties.getViewport().add(this.jPanelDeviceProperties, null);
		// Policy 20 shows the vertical bar as needed and 30 the horizontal bar as needed. The
		// 10-pixel unit increment speeds up wheel and arrow scrolling.
		this.jPaneScrollDeviceProperties.setVerticalScrollBarPolicy(20);
		this.jPaneScrollDeviceProperties.setHorizontalScrollBarPolicy(30);
		this.jPaneScrollDeviceProperties.setAutoscrolls(true);
		this.jPaneScrollDeviceProperties.getVerticalScrollBar().setUnitIncrement(10);
		this.jPaneScrollDeviceProperties.getHorizontalScrollBar().setUnitIncrement(10);
		this.jPanelDeviceProperties.setLayout(new BorderLayout());
		this.jPanelDeviceProperties.setOpaque(true);
		this.jPanelDeviceProperties.setDoubleBuffered(true);
		this.jPanelDeviceProperties.setBackground(Preferences.defaultBlueBackground);

		this.jPanelStatusBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.lightGray, 1), BorderFactory.createEmptyBorder(2, 2, 2, 2)));

		this.jPanelStatusBar.setLayout(new BorderLayout());

		this.jPanelStatusBar.add(this.statusBar, "West");

		// Every File item shares one adapter type that calls jMenuFile_actionPerformed, which
		// tells the items apart by source identity.
		this.jMenuFile = new JMenu("File");
		this.jMenuFile.setActionCommand("File");
		this.jMenuFile.setMnemonic('F');
		this.jMenuItemNew = new JMenuItem("New");
		this.jMenuItemNew.addActionListener(new NMSMainFrame_jMenuFile_actionAdapter(this));
		this.jMenuItemOpen = new JMenuItem("Open...");
		this.jMenuItemOpen.addActionListener(new NMSMainFrame_jMenuFile_actionAdapter(this));
		this.jMenuItemSave = new JMenuItem("Save");
		// Key code 83 with modifier 2 is Ctrl+S.
		this.jMenuItemSave.setAccelerator(KeyStroke.getKeyStroke(83, 2, false));
		this.jMenuItemSave.addActionListener(new NMSMainFrame_jMenuFile_actionAdapter(this));
		this.jMenuItemSaveAs = new JMenuItem("Save As...");
		this.jMenuItemSaveAs.addActionListener(new NMSMainFrame_jMenuFile_actionAdapter(this));
		this.jMenuItemExport = new JMenuItem("Export");
		
		this.jMenuItemExport.addActionListener(new NMSMainFrame_jMenuFile_actionAdapter(this));
		this.jMenuItemPrint = new JMenuItem("Print");
		this.jMenuItemPrint.addActionListener(new NMSMainFrame_jMenuFile_actionAdapter(this));
		this.jMenuItemFileExitStop = new JMenuItem("Exit and Stop Service");
		this.jMenuItemFileExitStop.addActionListener(new NMSMainFrame_jMenuFile_actionAdapter(this));
		this.jMenuItemFileExit = new JMenuItem("Exit");
		this.jMenuItemFileExit.addActionListener(new NMSMainFrame_jMenuFile_actionAdapter(this));

		// Open and Save reach the File menu only in mode 0. In mode 1 the File menu starts at
		// Export.
		if (nmsMainFrameMode == 0)
		{
			this.jMenuFile.add(this.jMenuItemOpen);
			this.jMenuFile.add(this.jMenuItemSave);
			this.jMenuFile.addSeparator();
		}
		this.jMenuFile.add(this.jMenuItemExport);
		this.jMenuFile.add(this.jMenuItemPrint);
		this.jMenuFile.addSeparator();
		this.jMenuFile.add(this.jMenuItemFileExit);
		this.jMenuFile.add(this.jMenuItemFileExitStop);

		this.jMenuEdit = new JMenu("Edit");
		this.jMenuEdit.setMnemonic('E');
		this.jMenuItemCut = new JMenuItem("Cut", NMSResource.getIcon("edit-cut.png"));
		// Shortcuts: Ctrl+X, Ctrl+C and Ctrl+V for cut, copy and paste, the Delete key with no
		// modifier (127), and Ctrl+F for Find.
		this.jMenuItemCut.setAccelerator(KeyStroke.getKeyStroke(88, 2, false));
		this.jMenuItemCut.addActionListener(new NMSMainFrame_jMenuEdit_actionAdapter(this));
		this.jMenuItemCopy = new JMenuItem("Copy");
		this.jMenuItemCopy.setAccelerator(KeyStroke.getKeyStroke(67, 2, false));
		this.jMenuItemCopy.addActionListener(new NMSMainFrame_jMenuEdit_actionAdapter(this));
		this.jMenuItemPaste = new JMenuItem("Paste");
		this.jMenuItemPaste.setAccelerator(KeyStroke.getKeyStroke(86, 2, false));
		this.jMenuItemPaste.addActionListener(new NMSMainFrame_jMenuEdit_actionAdapter(this));
		this.jMenuItemDelete = new JMenuItem("Delete", NMSResource.getIcon("delete.png"));
		this.jMenuItemDelete.setAccelerator(KeyStroke.getKeyStroke(127, 0, false));
		this.jMenuItemDelete.addActionListener(new NMSMainFrame_jMenuEdit_actionAdapter(this));
		this.jMenuItemFind = new JMenuItem("Find");
		this.jMenuItemFind.setAccelerator(KeyStroke.getKeyStroke(70, 2, false));
		this.jMenuItemFind.addActionListener(new NMSMainFrame_jMenuEdit_actionAdapter(this));

		this.jMenuEdit.add(this.jMenuItemCut);
		this.jMenuEdit.add(this.jMenuItemCopy);
		this.jMenuEdit.add(this.jMenuItemPaste);
		this.jMenuEdit.addSeparator();
		this.jMenuEdit.add(this.jMenuItemDelete);
		this.jMenuEdit.addSeparator();
		this.jMenuEdit.add(this.jMenuItemFind);

		this.jMenuManagement = new JMenu("Management");
		this.jMenuManagement.setMnemonic('M');
		this.jMenuItemSNMPBrowser = new JMenuItem("SNMP Browser", NMSResource.getIcon("snmp"));
		this.jMenuItemSNMPBrowser.setAccelerator(KeyStroke.getKeyStroke(83, 2, false));
		this.jMenuItemSNMPBrowser.addActionListener(new NMSMainFrame_jMenuManagement_actionAdapter(this, this.jMenuItemSNMPBrowser));
		this.jMenuItemWebBrowser = new JMenuItem("Web Browser", NMSResource.getIcon("web"));
		// Key code 87 with Ctrl is Ctrl+W for the web browser item.
		this.jMenuItemWebBrowser.setAccelerator(KeyStroke.getKeyStroke(87, 2, false));
		this.jMenuItemWebBrowser.addActionListener(new NMSMainFrame_jMenuManagement_actionAdapter(this, this.jMenuItemWebBrowser));
		this.jMenuItemManagementTelnet = new JMenuItem("Telnet");
		this.jMenuItemManagementTelnet.addActionListener(new NMSMainFrame_jMenuManagement_actionAdapter(this, this.jMenuItemManagementTelnet));
		this.jMenuItemManagementSSH = new JMenuItem("SSH");
		this.jMenuItemManagementSSH.addActionListener(new NMSMainFrame_jMenuManagement_actionAdapter(this, this.jMenuItemManagementSSH));
		this.jMenuManagement.add(this.jMenuItemSNMPBrowser);
		this.jMenuManagement.add(this.jMenuItemWebBrowser);
		this.jMenuManagement.add(this.jMenuItemManagementTelnet);
		this.jMenuManagement.add(this.jMenuItemManagementSSH);
		this.jMenuConfiguration = new JMenu("Configuration");
		this.jMenuConfiguration.setMnemonic('C');
		this.jMenuItemConfigurationPreferences = new JMenuItem("Preferences", NMSResource.getIcon("preferences"));
		this.jMenuItemConfigurationPreferences.addActionListener(new NMSMainFrame_jMenuItemConfiguration_actionAdapter(this));
		this.jMenuConfiguration.add(this.jMenuItemConfigurationPreferences);

		this.jMenuHelp = new JMenu("Help");
		this.jMenuHelp.setMnemonic('H');
		this.jMenuHelpAbout = new JMenuItem("About");
		this.jMenuHelpAbout.addActionListener(new NMSMainFrame_jMenuHelp_ActionAdapter(this));
		this.jMenuHelp.add(this.jMenuHelpAbout);

		this.jMenuBarMain.add(this.jMenuFile);
		this.jMenuBarMain.add(this.jMenuManagement);
		this.jMenuBarMain.add(this.jMenuConfiguration);
		this.jMenuBarMain.add(this.jMenuHelp);
		setJMenuBar(this.jMenuBarMain);

		// The toolbar cannot be dragged out. Its 1-pixel margins keep it within the 26-pixel top
		// split.
		this.jToolBarCommon.setFloatable(false);
		this.jToolBarCommon.setMargin(new Insets(1, 1, 1, 1));

		// Every toolbar button and the VLAN combo share the adapter that calls
		// jToolBarCommon_actionPerformed, which dispatches on the source component.
		this.jButtonNewDb = new JButton("New", NMSResource.getIcon("find"));
		this.jButtonNewDb.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));

		this.jButtonOpenDb = new JButton("Open", NMSResource.getIcon("file_open"));
		this.jButtonOpenDb.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));

		this.jButtonSaveDb = new JButton("Save", NMSResource.getIcon("file_save"));
		this.jButtonSaveDb.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));
		this.jButtonExport = new JButton("Export", NMSResource.getIcon("export"));
		this.jButtonExport.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));
		this.jButtonPrint = new JButton("Print", NMSResource.getIcon("print"));
		this.jButtonPrint.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));
		this.jButtonExit = new JButton("Exit", NMSResource.getIcon("exit"));
		this.jButtonExit.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));
		this.jButtonExitStop = new JButton("Exit and Stop Service", NMSResource.getIcon("exit_stop"));
		this.jButtonExitStop.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));
		this.jButtonFind = new JButton("Find", NMSResource.getIcon("find"));
		this.jButtonFind.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));
		this.jButtonEditMode = new JButton("Edit Mode", NMSResource.getIcon("edit"));
		this.jButtonEditMode.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));
		this.jButtonWebBrowser = new JButton("Web Browser", NMSResource.getIcon("web"));
		this.jButtonWebBrowser.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));
		this.jButtonSNMPBrowser = new JButton("SNMP Browser", NMSResource.getIcon("snmp"));
		this.jButtonSNMPBrowser.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));
		this.jButtonTelnet = new JButton("Telnet", NMSResource.getIcon("web"));
		this.jButtonTelnet.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));
		this.jButtonSSH = new JButton("SSH", NMSResource.getIcon("snmp"));
		this.jButtonSSH.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));
		this.jButtonNetworkScan = new JButton("Scan Network", NMSResource.getIcon("scan_network"));
		this.jButtonNetworkScan.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));
		this.jButtonFastScan = new JButton("Fast Scan", NMSResource.getIcon("fast_scan"));
		this.jButtonFastScan.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));
		this.jButtonPreferences = new JButton("Preferences", NMSResource.getIcon("preferences"));
		this.jButtonPreferences.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));
		// "None" must stay at index 0: updateVlanViewSelect keeps it and doVlanViewSelect maps it
		// to VLAN view 0.
		this.jComboBoxVlanView = new JComboBox();
		this.jComboBoxVlanView.addItem("None");
		this.jComboBoxVlanView.addItem("VLAN 1");
		this.jComboBoxVlanView.setPreferredSize(new Dimension(90, 20));
		this.jComboBoxVlanView.setMaximumSize(this.jComboBoxVlanView.getPreferredSize());
		this.jComboBoxVlanView.setMinimumSize(this.jComboBoxVlanView.getPreferredSize());
		this.jComboBoxVlanView.addActionListener(new NMSMainFrame_jToolBarCommon_ActionAdapter(this));
		// Fills the combo from the active-VLAN flag string of the topology's device store, which
		// needs jTopology from initMapPanel.
		updateVlanViewSelect(this.jTopology.dbDevice.getAllActiveVlans());
		
		this.jToolBarCommon.add(this.jButtonEditMode);
		this.jToolBarCommon.addSeparator();
		this.jToolBarCommon.add(this.jButtonOpenDb);
		this.jToolBarCommon.add(this.jButtonSaveDb);
		this.jToolBarCommon.addSeparator();
		this.jToolBarCommon.add(this.jButtonExport);
		this.jToolBarCommon.add(this.jButtonPrint);
		this.jToolBarCommon.addSeparator();
		this.jToolBarCommon.add(this.jButtonWebBrowser);
		this.jToolBarCommon.add(this.jButtonSNMPBrowser);
		this.jToolBarCommon.addSeparator();
		this.jToolBarCommon.add(this.jButtonNetworkScan);
		this.jToolBarCommon.add(this.jButtonFastScan);
		this.jToolBarCommon.addSeparator();
		this.jToolBarCommon.add(this.jButtonFind);
		this.jToolBarCommon.repaint();
		this.mainContentPane.add(this.jPanelStatusBar, "Last");

		// These static components are created here, not in main, because they need the frame.
		// setCurrentLocale and beEditMode call them later.
		snmpTrapReceiver = new SnmpTrapReceiver(this, systemPreferences);
		eventManagement = new EventManagement(this, systemPreferences);
		// Loads existing events into the table before the bottom tabs are first shown.
		eventManagement.reloadEventTable();

		this.jTabbedPaneBottom.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		this.jTabbedPaneBottom.addTab("Event Management", eventManagement.getManagementPanel());
		this.jTabbedPaneBottom.addTab("SNMP Trap Receiver", snmpTrapReceiver.getReceiverPanel());
		this.jTabbedPaneBottom.addChangeListener(new NMSMainFrame_jTabbedPaneBottom_ChangeAdapter(this));
		// OverlayLayout stacks the event toolbar, the trap toolbar and the tabbed pane in one
		// area. Hiding child 1 shows only the event toolbar for the initial tab 0.
		this.jPanelBottomRight.setLayout(new OverlayLayout(this.jPanelBottomRight));
		this.jPanelBottomRight.add(eventManagement.getToolBarPanel());
		this.jPanelBottomRight.add(snmpTrapReceiver.getToolBarPanel());
		this.jPanelBottomRight.add(this.jTabbedPaneBottom);
		// Child 1 is the trap toolbar. jTabbedPaneBottom_stateChanged swaps children 0 and 1 as
		// the tab changes.
		this.jPanelBottomRight.getComponent(1).setVisible(false);
		this.jToolBarZoomMap = new JToolBar("Zoom");

		this.jToolBarZoomMap.setFloatable(false);
		
		JSeparator separator = new JSeparator();
		separator.setOrientation(JSeparator.VERTICAL);
		// Legend: T and A label small swatches in the trunk-port and access-port colors from
		// Preferences.
		JLabel jLabel11 = new JLabel(" T:");
		JLabel jLabel12 = new JLabel(" A:");
		JLabel jLabel13 = new JLabel("   ");
		JLabel jLabel14 = new JLabel("   ");
		jLabel13.setBorder(new LineBorder(Color.black, 1));
		jLabel13.setBackground(Preferences.vlanTrunkPortColor);
		jLabel13.setOpaque(true);
		jLabel13.setToolTipText("Trunk Port");
		jLabel14.setBorder(new LineBorder(Color.black, 1));
		jLabel14.setBackground(Preferences.vlanAccessPortColor);
		jLabel14.setOpaque(true);
		jLabel14.setToolTipText("Access Port");
		// The zoom spinner sits inside its own small toolbar, nested at the end of the common
		// toolbar.
		this.jToolBarCommon.add(separator);
		this.jToolBarCommon.addSeparator();
		this.jToolBarCommon.add(this.jButtonPreferences);
		this.jToolBarCommon.addSeparator();
		this.jToolBarCommon.add(this.jComboBoxVlanView);
		this.jToolBarCommon.add(jLabel11);
		this.jToolBarCommon.add(jLabel13);
		this.jToolBarCommon.add(jLabel12);
		this.jToolBarCommon.add(jLabel14);
		this.jToolBarCommon.addSeparator();
		this.jToolBarCommon.add(this.jToolBarZoomMap);
		// Creates the spinner on the shared list model and stores its label in jLabelZoom as a
		// side effect.
		this.zoomLevel = addLabeledSpinner(this.jToolBarZoomMap, "Zoom ", this.model);
		// "50" is one of the listed values. SpinnerListModel throws IllegalArgumentException for a
		// value not in the list.
		this.zoomLevel.setValue("50");
		this.zoomLevel.setToolTipText("Zoom");
		// Converts the chosen percentage into a topology zoom factor. With exactly one device
		// selected, it also scrolls so that device stays in view.
		this.zoomLevel.addChangeListener(new ChangeListener()
		{
			public synchronized void stateChanged(ChangeEvent e)
			{
				SpinnerListModel model = (SpinnerListModel) NMSMainFrame.this.zoomLevel.getModel();
				// Percentage divided by 10, so "70" gives 7.0. This local value is only printed in
				// the else branch; the topology gets value/100.
				double zoomFactor = (Double.parseDouble(model.getValue().toString()) / 10.0D);
				// "70" becomes a zoom factor of 0.7.
				NMSMainFrame.this.jTopology.setZoomFactor(Double.parseDouble(model.getValue().toString()) / 100.0D);
				// Revalidating lets the scroll pane pick up the topology's new preferred size
				// before scrolling.
				NMSMainFrame.this.jScrollPaneMap.revalidate();
                Rectangle vRect = NMSMainFrame.this.jTopology.getViewRect();
                // With zero or several devices selected, the view is not moved.
                if (NMSMainFrame.this.jTopology.getSelectedVector().size() == 1)
                {
                	// Center the view on the single selected device
                	NMSDevice sel = (NMSDevice)NMSMainFrame.this.jTopology.getSelectedVector().elementAt(0);
                	// Example: device x=400, width 40, view width 600 gives 400+20-300=120, so x
                	// becomes 120. A result of 0 or less keeps the old x, so the view never goes
                	// left of the origin.
                	vRect.x = ((sel.deviceInfo.x + sel.getWidth() / 2 - vRect.width / 2) > 0 ? sel.deviceInfo.x + sel.getWidth() / 2 - vRect.width / 2 : vRect.x);
                	vRect.y = ((sel.deviceInfo.y + sel.getHeight() / 2 - vRect.height / 2) > 0 ? sel.deviceInfo.y + sel.getHeight() / 2 - vRect.height / 2 : vRect.y);
                	
                	// The centred rectangle is in unzoomed map coordinates, so it is scaled by the
                	// zoom factor. At 0.5, x=120 becomes 60.
                	NMSMainFrame.this.jTopology.scrollRectToVisible(new Rectangle((int) (vRect.x * NMSMainFrame.this.jTopology.zoomFactor), (int) (vRect.y * NMSMainFrame.this.jTopology.zoomFactor), (int) (vRect.width * NMSMainFrame.this.jTopology.zoomFactor), (int) (vRect.height * NMSMainFrame.this.jTopology.zoomFactor)));
                }
                else
                {
                  System.out.println("zoom to " + zoomFactor);
                }
			}
		});

		// Must come last, because it sets text on every menu, button, tab, the zoom label and the
		// subcomponents built above.
		setCurrentLocale();
	}

	/**
	 * Adds a label and a fixed 50x20 spinner to c. It also assigns the label to jLabelZoom, which
	 * setCurrentLocale later relabels.
	 */
	private JSpinner addLabeledSpinner(Container c, String label, SpinnerModel model)
	{
		// The field is set here, not in initComponents, so addLabeledSpinner must run before
		// setCurrentLocale.
		this.jLabelZoom =new JLabel(label);
		c.add(this.jLabelZoom, "West");

		JSpinner spinner = new JSpinner(model);
		// Equal preferred, minimum and maximum sizes stop the toolbar layout from stretching or
		// squeezing the spinner.
		spinner.setPreferredSize(new Dimension(50, 20));
		spinner.setMinimumSize(spinner.getPreferredSize());
		spinner.setMaximumSize(spinner.getPreferredSize());
		this.jLabelZoom.setLabelFor(spinner);
		this.jLabelZoom.setIcon(NMSResource.getIcon("zoom"));
		c.add(spinner, "East");

		return spinner;
	}

	/**
	 * Opens the default connection and builds the five table helpers on that one shared
	 * connection. main turns any exception into an error dialog and closeNMS(1).
	 */
	private static void initJavaDb()
	  throws Exception
	{
		dbConnDaemon = new DbConnection();
		dbConnDaemon.connect();

		// Each helper is bound to dbConnDaemon, which dbConnectionLostHandler later reconnects in
		// place.
		dbDevice = new DbDevice(dbConnDaemon, false);
		dbSnmpTrap = new DbSnmpTrap(dbConnDaemon, false);
		dbEvent = new DbEvent(dbConnDaemon, false);
		dbSnmpConfiguration = new DbSnmpConfiguration(dbConnDaemon, false);
		dbPreference = new DbPreference(dbConnDaemon, false);
	}

	/**
	 * Same as initJavaDb() but connects to the given server address. main uses it whenever it got
	 * command-line arguments.
	 */
	private static void initJavaDb(String ip)
	  throws Exception
	{
		dbConnDaemon = new DbConnection(ip);
		dbConnDaemon.connect();

		dbDevice = new DbDevice(dbConnDaemon, false);
		dbSnmpTrap = new DbSnmpTrap(dbConnDaemon, false);
		dbEvent = new DbEvent(dbConnDaemon, false);
		dbSnmpConfiguration = new DbSnmpConfiguration(dbConnDaemon, false);
		dbPreference = new DbPreference(dbConnDaemon, false);
	}

	/**
	 * Polls DbConnection.test up to 10 times, five seconds apart, and returns as soon as a test
	 * succeeds. An exception on the tenth try is rethrown to the caller.
	 */
	private static void waitForStart()
	  throws Exception
	{
		System.out.println("Testing if Network Server is up and running!");
		for (int i = 0; i < 10; i++) {
			try
			{
				if (DbConnection.test())
				{
					return;
				}
				// The sleep follows the test inside the try, so a try that throws goes straight to
				// the next attempt without waiting.
				Thread.currentThread();Thread.sleep(5000L);
			}
			catch (Exception e)
			{
				System.out.println("Try #" + i + " " + e.toString());
				// Only the last attempt (i == 9) rethrows. Earlier exceptions are logged and the
				// loop continues.
				if (i == 9)
				{
					System.out.println("Giving up trying to connect to Network Server!");

					throw e;
				}
			}
		}
		System.out.println("Derby Network Connected");
	}

	/**
	 * Called from the disconnect listener added in main. It asks whether to reconnect and, on Yes,
	 * reconnects the shared daemon connection.
	 */
	public static void dbConnectionLostHandler()
	{
		// A second disconnect while the first prompt is open returns at once instead of stacking
		// another dialog.
		if (reconnecting)
		{
			return;
		}
		reconnecting = true;
		// Option type 0 is YES_NO. Only Yes (0) tries to reconnect; No leaves the connection as it
		// is.
		int ret = JOptionPane.showConfirmDialog(null, NMSResource.getUIString("emsg_reconnect_to_server"), NMSResource.getUIString("reconnect"), 0);
		try
		{
			if (ret == 0)
			{
				dbConnDaemon.reconnect();
			}
		}
		catch (Exception e)
		{
			System.err.println("reconnect failed!");
			return;
		}
		finally
		{
			// Clears the guard whether reconnect succeeded, failed or was declined. The return in
			// the catch still runs this block.
			reconnecting = false;
		}
	}

	/**
	 * Puts panel in the given scroll pane and adds it as a closable map tab. Returns the new tab's
	 * index, for example 2 when only the two fixed tabs exist.
	 */
	public int addToTabbedPaneMap(String name, Component panel, JScrollPane scroll)
	{
		// Both arguments are required. null for either throws IllegalArgumentException before any
		// tab changes.
		if ((panel == null) || (scroll == null))
		{
			throw new IllegalArgumentException();
		}
		scroll.setVerticalScrollBarPolicy(20);
		scroll.setHorizontalScrollBarPolicy(30);
		scroll.setAutoscrolls(true);
		scroll.getVerticalScrollBar().setUnitIncrement(10);
		scroll.getHorizontalScrollBar().setUnitIncrement(10);
		scroll.getViewport().add(panel, null);
		this.jTabbedPaneMap.addTab(name, scroll, Boolean.valueOf(true));

		// Looks the index up by component, so it is correct even if tabs were closed, and is -1 if
		// scroll is not in the pane.
		return this.jTabbedPaneMap.indexOfComponent(scroll);
	}

	public void setFocusTab(int index)
	{
		this.jTabbedPaneMap.setSelectedIndex(index);
	}

	/**
	 * Needs the static client and dbDevice to be set already, which main does before creating the
	 * frame.
	 */
	private void initAllDevicePanel()
	{
		this.jAllDevicePanel = new AllDevicePanel(this);
		this.jAllDevicePanel.setClient(client);
		this.jAllDevicePanel.setDbConn(dbDevice);
		this.jAllDevicePanel.setMainFrame(this);
		this.jAllDevicePanel.setPreferredSize(new Dimension(1024, 768));
	}

	/**
	 * Creates the topology, registers it with the client so the client can update it, and asks the
	 * client for the interface list. The topology is then mounted in the map scroll pane.
	 */
	private void initMapPanel()
	{
		this.jTopology = new NMSTopology(this);
		this.jTopology.setClient(client);
		addNewTopology(this.jTopology);
		// The client must know the topology before getInterfaceList is requested, so that it can
		// act on the topology.
		client.setTopology(this.jTopology);
		client.getInterfaceList();

		// Equal preferred, minimum and maximum sizes give the map a fixed 1024x768 area inside the
		// scroll pane.
		this.jTopology.setPreferredSize(new Dimension(1024, 768));
		this.jTopology.setMaximumSize(this.jTopology.getPreferredSize());
		this.jTopology.setMinimumSize(this.jTopology.getPreferredSize());
		this.jTopology.setJViewPort(this.jScrollPaneMap.getViewport());
		this.jTopology.setDbConn(dbDevice);
		this.jTopology.setMainFrame(this);
		this.jScrollPaneMap.getViewport().add(this.jTopology, null);
		this.jScrollPaneMap.setVerticalScrollBarPolicy(20);
		this.jScrollPaneMap.setHorizontalScrollBarPolicy(30);
		this.jScrollPaneMap.setAutoscrolls(true);
		this.jScrollPaneMap.getVerticalScrollBar().setUnitIncrement(10);
		this.jScrollPaneMap.getHorizontalScrollBar().setUnitIncrement(10);

		// While dragging on the map, a 1x1 rectangle at the pointer is scrolled into view, so
		// dragging past the visible edge scrolls the map.
		MouseMotionListener doScrollRectToVisible = new MouseMotionAdapter()
		{
			public void mouseDragged(MouseEvent e)
			{
				Rectangle r = new Rectangle(e.getX(), e.getY(), 1, 1);
				((JPanel)e.getSource()).scrollRectToVisible(r);
			}
		};
		this.jTopology.addMouseMotionListener(doScrollRectToVisible);
		this.jTopology.setVisible(true);
		this.jTopology.setView();
		// The topology keeps a reference to its scroll pane, assigned only after the viewport
		// holds the map.
		this.jTopology.scrollPane = this.jScrollPaneMap;
	}

	public void setStatus(String text)
	{
		this.statusBar.setText(text);
	}

	/**
	 * Never returns. Flag 2 exits with 0 at once. Flag 1 logs out according to remoteAccessMode
	 * and exits with 0. Any other flag exits with 1.
	 */
	public static void closeNMS(int flag)
	{
		// Used for authentication failure, when there is no session to log out of.
		if (flag == CLOSE_NMS_MODE_DO_NOTHING)
		{
			System.exit(0);
		}
		else if (flag == CLOSE_NMS_MODE_LOGOUT_SERVER)
		{
			// Mode 1 drops only the monitor session. Mode 2 drops the edit session and then the
			// monitor session. Mode 0 or a null client skips logout.
			if (client != null)
			{
				if (remoteAccessMode == 1)
				{
					client.remoteAccessNoMonitorAuthenticate();
				}
				else if (remoteAccessMode == 2)
				{
					client.remoteAccessNoEditAuthenticate();
					client.remoteAccessNoMonitorAuthenticate();
				}
			}
			System.exit(0);
		}
		// Reached only for flags other than 1 and 2, because both branches above call System.exit.
		System.exit(1);
	}

	/**
	 * Passes the event on first so normal window handling still runs, then treats closing the
	 * window like Exit.
	 */
	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		// 201 is WindowEvent.WINDOW_CLOSING.
		if (e.getID() == 201)
		{
			closeNMS(CLOSE_NMS_MODE_LOGOUT_SERVER);
		}
	}

	/**
	 * Opens preferences offset by (100,80) from the main window and disables the main frame, so
	 * input goes only to the preferences window.
	 */
	private void openPreferenceFrame()
	{
		this.preferencesFrame = new PreferencesFrame(this, systemPreferences);
		this.preferencesFrame.setLocation(getLocation().x + 100, getLocation().y + 80);
		this.preferencesFrame.setVisible(true);
		// windowGainedFocus then sends focus on to the preferences window while it is visible.
		setEnabled(false);
	}

	// vlansActive holds one '0'/'1' flag per VLAN id; keeps the "None" entry at index 0
	public void updateVlanViewSelect(String vlansActive)
	{
		// Removes from the last item down to index 1 so indices stay valid, keeping "None".
		for (int i = this.jComboBoxVlanView.getItemCount() - 1; i > 0; i--)
		{
			this.jComboBoxVlanView.removeItemAt(i);
		}
		// Reads indexes 1 to 4095, so vlansActive needs at least 4096 characters; index 0 is
		// ignored. Example: "0110…" adds VLAN 1 and VLAN 2.
		for (int i = 1; i < 4096; i++)
		{
			if (vlansActive.charAt(i) == '1')
			{
				this.jComboBoxVlanView.addItem("VLAN " + i);
			}
			else
			{
				vlansActive.charAt(i);
			}
		}
	}

	private void doVlanViewSelect()
	{
		// The combo's action event fires on selection changes, including those caused by
		// updateVlanViewSelect.
		String vlanString = this.jComboBoxVlanView.getSelectedItem().toString();
		int new_vlanViewID;
		// The "None" entry maps to view 0.
		if (vlanString == "None")
		{
			new_vlanViewID = 0;
		}
		else
		{
			// "VLAN 12".substring(4) is " 12", which trims to 12.
			new_vlanViewID = Integer.valueOf(vlanString.substring(4, vlanString.length()).trim()).intValue();
		}
		System.out.println("new_vlanViewID=" + new_vlanViewID);
		// The client is told only when the VLAN changes, but the device and connection updates
		// below run on every selection.
		if (new_vlanViewID != vlanViewID)
		{
			vlanViewID = new_vlanViewID;
			client.doClientVlanViewChange(vlanViewID);
		}
		// Each value of the device map is a Vector of NMSDevice. Every device record is stored
		// with the current view VLAN.
		Iterator<?> it = this.jTopology.dm.getDeviceMap().values().iterator();
		while (it.hasNext())
		{
			Vector<?> v = (Vector)it.next();
			Iterator<?> itr = v.iterator();
			while (itr.hasNext())
			{
				NMSDevice nd = (NMSDevice)itr.next();
				System.out.println("device " + nd.getIPAddress() + " update Vlan " + vlanViewID);
				dbDevice.updateDeviceInfoVlan(nd.deviceInfo, vlanViewID);
			}
		}
		// Connections recompute their VLAN data after the device records are updated, and the map
		// and tree repaint afterwards.
		Vector allConnection = this.jTopology.cm.getAll();
		for (int i = 0; i < allConnection.size(); i++)
		{
			NMSConnection nc = (NMSConnection)allConnection.get(i);
			nc.updateVlanInfo();
		}
		this.jTopology.repaint();
		this.jDeviceTreeMenu.repaint();
	}

	/**
	 * Opens the find window offset from the main frame and disables the main frame while it is
	 * open.
	 */
	public void doFindDevice()
	{
		DeviceFindFrame deviceFindFrame = new DeviceFindFrame(this);
		deviceFindFrame.setLocation(getLocation().x + 100, getLocation().y + 80);
		deviceFindFrame.setVisible(true);
		setEnabled(false);
	}

	/**
	 * Lets the user pick a database file and, after a Yes, restores it through
	 * restartNetMaster(file). That method restarts via the helper and exits this process.
	 */
	public void doOpenDb() {
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new DbFileFilter());
		fc.setDialogTitle(NMSResource.getUIString("open"));
		int returnVal = fc.showOpenDialog(this);
		// 0 is JFileChooser.APPROVE_OPTION; cancel only logs.
		if (returnVal == 0) {
			File file = fc.getSelectedFile();
			System.out.println("Opening: " + file.getAbsolutePath());
			// Confirm dialog type 0 is YES_NO. Only Yes (0) goes on to replace the database.
			int ret = JOptionPane.showConfirmDialog(this, "Do you really want to restart the service and application?\nNote: The database will be updated !", "Restart confirm", 0);
			if (ret == 0) {
				// The client is told about the new map before the restore and restart begin.
				client.openNewMap();

				restartNetMaster(file);
			}
		} else {
			System.out.println("Open command cancelled by user.");
		}
	}

	/**
	 * Backs the live database up to a file, adding the ndb extension when needed.
	 */
	public void doSaveDb()
	{
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new DbFileFilter());
		// Only the database filter is offered, with no all-files choice.
		fc.setAcceptAllFileFilterUsed(false);
		fc.setDialogTitle(NMSResource.getUIString("save"));
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == 0)
		{
			File file = fc.getSelectedFile();

			FileFilter fileFilter = fc.getFileFilter();
			System.out.println("Export: " + file.getName());
			if (file.isDirectory())
			{
				JOptionPane.showMessageDialog(null, NMSResource.getUIString("emsg_file_is_directory"), NMSResource.getUIString("error_message"), 0);

				return;
			}
			try
			{
				String extension = ExportUtils.getExtension(file);
				String newFileName = "";
				// No extension gives "name.ndb"; a different extension is kept and ndb added, so
				// "map.txt" becomes "map.txt.ndb"; a name already ending in ndb is used as is.
				if (extension == null)
				{
					extension = "ndb";
					newFileName = file.getAbsolutePath() + "." + "ndb";
				}
				else if (!extension.equals("ndb"))
				{
					newFileName = file.getAbsolutePath() + "." + "ndb";
				}
				else
				{
					newFileName = file.getAbsolutePath();
				}
				// Shows the wait cursor for the backup, which runs on the calling event thread and
				// blocks the UI until it finishes.
				setCursor(this.wc);

				NMSMainFrame.dbConnDaemon.backUpDatabase(newFileName);
				setCursor(this.dc);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			System.out.println("Save command cancelled by user.");
		}
	}

	/**
	 * Saves a screenshot of the topology as BMP, JPG or PNG; PNG is the default filter. A name
	 * without an extension is written first and then renamed with the filter's extension.
	 */
	public void doExport()
	{
		JFileChooser fc = new JFileChooser();
		BmpFileFilter bmpFilter = new BmpFileFilter();
		JpgFileFilter jpgFilter = new JpgFileFilter();
		PngFileFilter pngFilter = new PngFileFilter();
		fc.addChoosableFileFilter(bmpFilter);
		fc.addChoosableFileFilter(jpgFilter);
		fc.addChoosableFileFilter(pngFilter);
		// Pre-selecting PNG means a bare file name saves as PNG unless the user picks another
		// filter.
		fc.setFileFilter(pngFilter);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setDialogTitle(NMSResource.getUIString("export"));
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == 0)
		{
			File file = fc.getSelectedFile();

			FileFilter fileFilter = fc.getFileFilter();
			System.out.println("Export: " + file.getName());
			if (file.isDirectory())
			{
				JOptionPane.showMessageDialog(null, NMSResource.getUIString("emsg_file_is_directory"), NMSResource.getUIString("error_message"), 0);

				return;
			}
			boolean needRename = false;
			try
			{
				String extension = ExportUtils.getExtension(file);
				String newFileName = "";
				// With no extension, the selected filter decides the format and the later rename.
				// Example: "topo" with the PNG filter is written as "topo", then renamed to
				// "topo.png".
				if (extension == null)
				{
					needRename = true;
					if (fileFilter.equals(bmpFilter))
					{
						extension = "bmp";
						newFileName = file.getAbsolutePath() + ".bmp";
					}
					else if (fileFilter.equals(jpgFilter))
					{
						extension = "jpg";
						newFileName = file.getAbsolutePath() + ".jpg";
					}
					else if (fileFilter.equals(pngFilter))
					{
						extension = "png";
						newFileName = file.getAbsolutePath() + ".png";
					}
				}
				// An extension typed by the user wins over the selected filter, so "x.png" under
				// the JPG filter is written as PNG.
				if (extension != null)
				{
					if (extension.equals("jpg"))
					{
						setCursor(this.wc);
						BufferedImage image = this.jTopology.getScreenShot();
						// ImageIO writes to the name exactly as typed. The rename below adds the
						// extension afterwards.
						ImageIO.write(image, "jpg", file);
						setCursor(this.dc);
					}
					else if (extension.equals("png"))
					{
						setCursor(this.wc);
						BufferedImage image = this.jTopology.getScreenShot();
						ImageIO.write(image, "png", file);
						setCursor(this.dc);
					}
					else if (extension.equals("bmp"))
					{
						setCursor(this.wc);
						BufferedImage image = this.jTopology.getScreenShot();
						ImageIO.write(image, "bmp", file);
						setCursor(this.dc);
					}
					else
					{
						// Any other typed extension, such as "gif", stops with an error and writes
						// nothing.
						JOptionPane.showMessageDialog(null, NMSResource.getUIString("emsg_unsupported_image_format"), NMSResource.getUIString("error_message"), 0);

						return;
					}
				}
				// A failed rename leaves the image under the bare name and only logs the failure.
				if ((needRename) && (!file.renameTo(new File(newFileName))))
				{
					System.err.println("Renmae to " + newFileName + " failed!\n");
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		else
		{
			System.out.println("Export command cancelled by user.");
		}
	}

	/**
	 * Writes the topology to a PDF covering the map's maximum extents, using the same
	 * typed-name-then-rename pattern as doExport.
	 */
	public void doPrint()
	{
		JFileChooser fc = new JFileChooser();
		PdfFileFilter pdfFilter = new PdfFileFilter();
		fc.addChoosableFileFilter(pdfFilter);
		fc.setFileFilter(pdfFilter);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setDialogTitle(NMSResource.getUIString("print"));
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == 0)
		{
			File file = fc.getSelectedFile();

			FileFilter fileFilter = fc.getFileFilter();
			System.out.println("Export: " + file.getName());
			if (file.isDirectory())
			{
				JOptionPane.showMessageDialog(null, NMSResource.getUIString("emsg_file_is_directory"), NMSResource.getUIString("error_message"), 0);

				return;
			}
			boolean needRename = false;
			try
			{
				String extension = ExportUtils.getExtension(file);
				String newFileName = "";
				if (extension == null)
				{
					needRename = true;
					if (fileFilter.equals(pdfFilter))
					{
						extension = "pdf";
						newFileName = file.getAbsolutePath() + ".pdf";
					}
				}
				// Only a pdf extension, typed or added from the filter, produces output; anything
				// else shows the unsupported-format error.
				if (extension != null)
				{
					if (extension.equals("pdf"))
					{
						setCursor(this.wc);
						// The PDF covers mapMaxX by mapMaxY of the map, not just the visible view.
						this.jTopology.printToPdf(this.jTopology.mapMaxX, this.jTopology.mapMaxY, file.getAbsolutePath());
						setCursor(this.dc);
					}
					else
					{
						JOptionPane.showMessageDialog(null, NMSResource.getUIString("emsg_unsupported_image_format"), NMSResource.getUIString("error_message"), 0);

						return;
					}
				}
				// As in doExport, the file is written under the typed name first and then renamed.
				if ((needRename) && (!file.renameTo(new File(newFileName))))
				{
					System.err.println("Renmae to " + newFileName + " failed!\n");
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		else
		{
			System.out.println("Export command cancelled by user.");
		}
	}

	public void doExit()
	{
		closeNMS(CLOSE_NMS_MODE_LOGOUT_SERVER);
	}

	/**
	 * Stops the service and then exits with logout. If stopping throws, the exception is printed
	 * and the application stays open.
	 */
	public void doExitStop()
	{
		System.out.println("stop & exit");
		try
		{
			// Stopping comes before closeNMS, because closeNMS ends the process.
			stopWoMNMSService();

			closeNMS(CLOSE_NMS_MODE_LOGOUT_SERVER);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Hands the trap table refresh to the receiver's scheduler instead of updating the table on
	 * the caller's thread.
	 */
	public void snmpTrapHandler()
	{
		snmpTrapReceiver.scheduleUpdateTrapTable();
	}

	/**
	 * Schedules the event table refresh in the same way as snmpTrapHandler.
	 */
	public void systemEventHandler()
	{
		eventManagement.scheduleUpdateEventTable();
	}

	public void doEventUpdate()
	{
		eventManagement.doEventFilter();
	}

	/**
	 * From mode 1 it asks for edit credentials in an auth frame on its own thread, with the main
	 * frame disabled. From mode 2 it drops the edit session and returns to read-only. Mode 0 does
	 * nothing.
	 */
	public void doEditMode()
	{
		// The auth frame is given this window so it can reach back into the main frame.
		if (remoteAccessMode == 1)
		{
			setEnabled(false);
			this.remoteAccessAuthFrame = new RemoteAccessAuthFrame(this, client, serverAddress, 2);
			this.remoteAccessAuthFrame.setNMSMainFrame(this);
			this.remoteAccessAuthFrame.setLocationRelativeTo(null);
			try
			{
				Thread t = new Thread(this.remoteAccessAuthFrame);
				t.start();
				// The one-second pause lets the auth frame thread show its window. An interrupt
				// here returns the UI to read-only and re-enables the frame.
				Thread.sleep(1000L);
			}
			catch (InterruptedException e1)
			{
				e1.printStackTrace();
				beEditMode(false);
				setEnabled(true);
			}
		}
		else if (remoteAccessMode == 2)
		{
			// Leaving edit mode tells the server first, then switches the UI back to read-only.
			setEnabled(false);
			client.remoteAccessNoEditAuthenticate();
			beEditMode(false);
			setEnabled(true);
		}
	}

	/**
	 * true gives edit mode (remoteAccessMode 2) and enables database, scan, export, exit-and-stop
	 * and preference actions. false gives read-only (mode 1) and disables them. Print, Find and
	 * Exit stay enabled in both modes.
	 */
	public void beEditMode(boolean mode)
	{
		if (mode)
		{
			// remoteAccessMode is set first, so closeNMS logs out the right sessions even if later
			// steps fail.
			remoteAccessMode = 2;
			this.jButtonEditMode.setSelected(true);
			this.jButtonEditMode.setBackground(Color.green);
			this.jMenuItemNew.setEnabled(true);
			this.jMenuItemOpen.setEnabled(true);
			this.jMenuItemSave.setEnabled(true);
			this.jMenuItemSaveAs.setEnabled(true);
			this.jMenuManagement.setEnabled(true);
			this.jMenuConfiguration.setEnabled(true);
			this.jButtonNewDb.setEnabled(true);
			this.jButtonOpenDb.setEnabled(true);
			this.jButtonSaveDb.setEnabled(true);
			this.jButtonExport.setEnabled(true);
			this.jButtonExitStop.setEnabled(true);
			this.jButtonNetworkScan.setEnabled(true);
			this.jButtonFastScan.setEnabled(true);
			this.jButtonPreferences.setEnabled(true);
		}
		else
		{
			remoteAccessMode = 1;
			this.jButtonEditMode.setSelected(false);
			this.jButtonEditMode.setBackground(this.jButtonWebBrowser.getBackground());
			this.jMenuItemNew.setEnabled(false);
			this.jMenuItemOpen.setEnabled(false);
			this.jMenuItemSave.setEnabled(false);
			this.jMenuItemSaveAs.setEnabled(false);
			// Management stays enabled in both modes, so device browser, telnet and SSH tools
			// remain available when read-only.
			this.jMenuManagement.setEnabled(true);
			this.jMenuConfiguration.setEnabled(false);
			this.jButtonNewDb.setEnabled(false);
			this.jButtonOpenDb.setEnabled(false);
			this.jButtonSaveDb.setEnabled(false);
			this.jButtonExport.setEnabled(false);
			this.jButtonExitStop.setEnabled(false);
			this.jButtonNetworkScan.setEnabled(false);
			this.jButtonFastScan.setEnabled(false);
			this.jButtonPreferences.setEnabled(false);
		}
		// The event, trap, topology and device list components apply the same mode to their own
		// controls.
		eventManagement.beEditMode(mode);
		snmpTrapReceiver.beEditMode(mode);
		this.jTopology.beEditMode(mode);
		this.jAllDevicePanel.beEditMode(mode);
		System.out.println("MainFrameis " + isEnabled());
		// Re-enables a frame that doEditMode or a dialog disabled, once the mode change is done.
		if (!isEnabled())
		{
			setEnabled(true);
		}
		System.out.println("beEditMode remoteAccessMode=" + remoteAccessMode);
	}

	/**
	 * Restores file into the database when one is given, launches the restart helper from the
	 * install bin folder, and then exits with logout. It exits even when the install path is null
	 * or the helper is missing.
	 */
	public void restartNetMaster(File file)
	{
		RegQuery reg = new RegQuery();

		String path = RegQuery.getInstallPath();
		if (path != null)
		{
			String backupPath = path + "bin" + System.getProperty("file.separator") + "NetMasterRestart.exe";
			boolean exists = new File(backupPath).exists();
			// In mode 1 the helper gets the argument " 1".
			if (nmsMainFrameMode == 1)
			{
				backupPath = backupPath + " 1";
			}
			if (exists)
			{
				try
				{
					// The restore runs before the helper launches. A restore failure skips the
					// launch, but the process still exits below.
					if (file != null)
					{
						dbConnDaemon.restoreDatabase(file.getAbsolutePath());
					}
					// The helper is launched without waiting; closeNMS then ends this process.
					Runtime.getRuntime().exec(backupPath);
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}
			else
			{
				System.err.println("file " + backupPath + " not found!!");
			}
		}
		// Reached on every path, so calling this method always ends the application.
		closeNMS(CLOSE_NMS_MODE_LOGOUT_SERVER);
	}

	/**
	 * Static variant used by main's wait loop. It passes " 1 <server>" to the helper and always
	 * exits afterwards.
	 */
	public static void restartNetMaster()
	{
		RegQuery reg = new RegQuery();

		String path = RegQuery.getInstallPath();
		if (path != null)
		{
			String backupPath = path + "bin" + System.getProperty("file.separator") + "NetMasterRestart.exe";

			boolean exists = new File(backupPath).exists();
			if (exists)
			{
				backupPath = backupPath + " 1 " + serverAddress;
				try
				{
					Runtime.getRuntime().exec(backupPath);
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}
			else
			{
				System.err.println("file " + backupPath + " not found!!");
			}
		}
		closeNMS(CLOSE_NMS_MODE_LOGOUT_SERVER);
	}

	/**
	 * Relaunches through the helper with " 2 <server>" and the password when one is given, then
	 * exits with logout.
	 */
	public static void reconnectServer(String password)
	{
		RegQuery reg = new RegQuery();

		String path = RegQuery.getInstallPath();
		if (path != null)
		{
			String backupPath = path + "bin" + System.getProperty("file.separator") + "NetMasterRestart.exe";

			boolean exists = new File(backupPath).exists();
			if (exists)
			{
				// The password goes on the helper's command line. main then reads it as the third
				// "reconnect" argument and logs in without the prompt.
				backupPath = backupPath + " 2 " + serverAddress;
				// A null or empty password is left out, so the relaunched client shows the login
				// frame.
				if ((password != null) && (!password.isEmpty())) {
					backupPath = backupPath + " " + password;
				}
				try
				{
					Runtime.getRuntime().exec(backupPath);
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}
			else
			{
				System.err.println("file " + backupPath + " not found!!");
			}
		}
		closeNMS(CLOSE_NMS_MODE_LOGOUT_SERVER);
	}

	/**
	 * Replaces the properties pane contents with box. null just clears the pane. The box is kept
	 * in boxDeviceProperties.
	 */
	public void setDeviceProperties(Box box)
	{
		this.jPanelDeviceProperties.removeAll();
		this.jPanelDeviceProperties.setBackground(Preferences.defaultBlueBackground);
		// A null box leaves the pane empty on the default blue background.
		if (box != null)
		{
			this.boxDeviceProperties = box;
			this.jPanelDeviceProperties.add(this.boxDeviceProperties, "Center");
		}
		// updateUI here makes Swing redraw the properties pane after its children are swapped.
		this.jPanelDeviceProperties.updateUI();
	}

	/**
	 * Shows the text in a single label that fills the properties pane, replacing whatever was
	 * there.
	 */
	public void setDeviceProperties(String properties)
	{
		JLabel jLabel1 = new JLabel(properties);
		this.jPanelDeviceProperties.removeAll();
		this.jPanelDeviceProperties.setBackground(Preferences.defaultBlueBackground);
		this.jPanelDeviceProperties.add(jLabel1, "Center");
		this.jPanelDeviceProperties.updateUI();
	}

	/**
	 * Compares the event source by identity with each File item. New and Save As are not matched,
	 * so their events do nothing here.
	 */
	void jMenuFile_actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == this.jMenuItemFileExit)
		{
			doExit();
		}
		else if (source == this.jMenuItemSave)
		{
			doSaveDb();
		}
		else if (source == this.jMenuItemOpen)
		{
			doOpenDb();
		}
		else if (source == this.jMenuItemFileExitStop)
		{
			doExitStop();
		}
		else if (source == this.jMenuItemExport)
		{
			doExport();
		}
		else if (source == this.jMenuItemPrint)
		{
			doPrint();
		}
	}

	/**
	 * Only Find has an action. Cut, Copy, Paste and Delete events are accepted and ignored.
	 */
	void jMenuEdit_actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == this.jMenuItemCut)
		{
		}
		else if (source == this.jMenuItemCopy)
		{
		}
		else if (source == this.jMenuItemPaste)
		{
		}
		else if (source == this.jMenuItemDelete)
		{
		}
		else if (source == this.jMenuItemFind)
		{
			doFindDevice();
		}
	}

	/**
	 * Opens the chosen management tool for every device selected on the topology. With nothing
	 * selected it shows a warning and stops.
	 */
	void jMenuManagement_actionPerformed(ActionEvent e)
	{
		// Uses only the multi-selection vector. The toolbar path also looks at the single
		// selectedDevice.
		Vector selectedDevices = this.jTopology.getSelectedVector();
		if (selectedDevices.isEmpty())
		{
			Preferences.showMessage(this, 2, NMSResource.getUIString("emsg_not_select_device"));

			return;
		}
		Vector deviceIPs = new Vector();
		Iterator it = selectedDevices.iterator();
		while (it.hasNext())
		{
			// IP addresses are trimmed before they are passed to the management tools.
			deviceIPs.addElement(((NMSDevice)it.next()).getIPAddress().trim());
		}
		Object source = e.getSource();
		if (source == this.jMenuItemSNMPBrowser)
		{
			NMSDeviceManagement.openSnmpBrowser(this, deviceIPs);
		}
		else if (source == this.jMenuItemWebBrowser)
		{
			NMSDeviceManagement.openWebBrowser(this, deviceIPs);
		}
		else if (source == this.jMenuItemManagementTelnet)
		{
			NMSDeviceManagement.openTelnet(this, deviceIPs);
		}
		else if (source == this.jMenuItemManagementSSH)
		{
			NMSDeviceManagement.openSSH(this, deviceIPs);
		}
	}

	void jMenuItemConfiguration_actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == this.jMenuItemConfigurationPreferences)
		{
			openPreferenceFrame();
		}
	}

	public void jMenuHelp_actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == this.jMenuHelpAbout)
		{
			NMSAboutBox aboutBox = new NMSAboutBox(this);
			System.out.println("Play sound 1");

			Dimension aboutBoxSize = aboutBox.getPreferredSize();
			Dimension frmSize = getSize();
			Point loc = getLocation();
			aboutBox.setLocation((frmSize.width - aboutBoxSize.width) / 2 + loc.x, (frmSize.height - aboutBoxSize.height) / 2 + loc.y);

			aboutBox.setModal(true);
			aboutBox.pack();
			aboutBox.setVisible(true);
		}
	}

	/**
	 * Single entry point for the toolbar buttons and the VLAN combo, matched by source identity.
	 * The New button's branch is empty.
	 */
	public void jToolBarCommon_actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == this.jButtonNewDb) {
		}
		else
		if (source == this.jButtonOpenDb)
		{
			doOpenDb();
		}
		else if (source == this.jButtonSaveDb)
		{
			doSaveDb();
		}
		else if (source == this.jButtonExport)
		{
			doExport();
		}
		else if (source == this.jButtonPrint)
		{
			doPrint();
		}
		else if (source == this.jButtonExit)
		{
			doExit();
		}
		else if (source == this.jButtonExitStop)
		{
			doExitStop();
		}
		else if (source == this.jButtonFind)
		{
			doFindDevice();
		}
		else if (source == this.jButtonEditMode)
		{
			doEditMode();
		}
		else
		if ((source == this.jButtonWebBrowser) || (source == this.jButtonSNMPBrowser) || (source == this.jButtonTelnet) || (source == this.jButtonSSH))
		{
			// The tool buttons need a selection. Either the multi-selection vector or the single
			// selected device counts.
			if ((this.jTopology.selectedVector.isEmpty()) && (this.jTopology.selectedDevice == null))
			{
				Preferences.showMessage(this, 2, NMSResource.getUIString("emsg_not_select_device"));

				return;
			}
			Vector<String> deviceIPs = new Vector<String>();
			// A single selectedDevice takes priority over the vector. Its address is passed
			// untrimmed, unlike the vector path.
			if (this.jTopology.selectedDevice == null)
			{
				Iterator it = this.jTopology.selectedVector.iterator();
				while (it.hasNext())
				{
					deviceIPs.addElement(((NMSDevice)it.next()).getIPAddress().trim());
				}
			}
			else
			{
				deviceIPs.addElement(this.jTopology.selectedDevice.getIPAddress());
			}
			if (source == this.jButtonWebBrowser) {
				NMSDeviceManagement.openWebBrowser(this, deviceIPs);
			}
			if (source == this.jButtonSNMPBrowser) {
				NMSDeviceManagement.openSnmpBrowser(this, deviceIPs);
			}
			if (source == this.jButtonTelnet) {
				NMSDeviceManagement.openTelnet(this, deviceIPs);
			}
			if (source == this.jButtonSSH) {
				NMSDeviceManagement.openSSH(this, deviceIPs);
			}
		}
		else if (source == this.jButtonFastScan)
		{
			this.jTopology.doFastScan();
		}
		else if (source == this.jButtonNetworkScan)
		{
			this.jTopology.doNetworkScan();
		}
		else if (source == this.jButtonPreferences)
		{
			openPreferenceFrame();
		}
		else if (source == this.jComboBoxVlanView)
		{
			doVlanViewSelect();
		}
	}

	/**
	 * Keeps the overlaid toolbar in step with the selected bottom tab: the event toolbar for tab
	 * 0, the trap toolbar for tab 1.
	 */
	public void jTabbedPaneBottom_stateChanged(ChangeEvent arg0)
	{
		int index = this.jTabbedPaneBottom.getSelectedIndex();
		// Visibility changes only when the selection actually moves. The new index is recorded
		// either way.
		if (this.jTabbedPaneBottomSelectedIndex != index) {
			if (index == 0)
			{
				this.jPanelBottomRight.getComponent(0).setVisible(true);
				this.jPanelBottomRight.getComponent(1).setVisible(false);
			}
			else if (index == 1)
			{
				this.jPanelBottomRight.getComponent(0).setVisible(false);
				this.jPanelBottomRight.getComponent(1).setVisible(true);
			}
		}
		// Stores the index for the next change event to compare against.
		this.jTabbedPaneBottomSelectedIndex = index;
	}

	public void componentHidden(ComponentEvent arg0) {}

	public void componentMoved(ComponentEvent arg0) {}

	/**
	 * Keeps the bottom event and trap area 250 pixels tall; only the map area grows or shrinks
	 * with the frame.
	 */
	public void componentResized(ComponentEvent arg0)
	{
		this.jSplitPaneTopBottom.setDividerLocation(getSize().height - 250);
	}

	public void componentShown(ComponentEvent arg0) {}

	/**
	 * While the preferences window is open, focus given to the main window passes to it, so
	 * preferences stays in front.
	 */
	public void windowGainedFocus(WindowEvent arg0)
	{
		if ((this.preferencesFrame != null) && (this.preferencesFrame.isVisible())) {
			this.preferencesFrame.requestFocus();
		}
	}

	public void windowLostFocus(WindowEvent arg0) {}

	public String getServerAddress()
	{
		return serverAddress;
	}

	public ResourceBundle getResourceBoundle()
	{
		return this.res;
	}

	public Locale getCurrentLocale()
	{
		return this.currentLocale;
	}

	public int getVlanViewId()
	{
		return vlanViewID;
	}

	/**
	 * Sets the zoom spinner from another thread through the event queue. The value becomes a
	 * string, which must be one of zoomLevels, such as 30; 35 would be rejected by the list model
	 * on the event thread.
	 */
	public synchronized void setSpannerZoomLevel(final int zoom)
	{
		System.out.println(zoom);
		Runnable changeSpannerZoomLevel = new Runnable()
		{
			public void run()
			{
				NMSMainFrame.this.zoomLevel.setValue(String.valueOf(zoom));
			}
		};
		// Setting the spinner value fires the zoom listener, which applies the zoom to the
		// topology.
		SwingUtilities.invokeLater(changeSpannerZoomLevel);
	}

	/**
	 * Defaults applied at class load, before main runs: the server address is "localhost" unless
	 * arguments change it, and the service wait allows 50 one-second rounds.
	 */
	static
	{
		serverAddress = "localhost";

		serviceInitTimeout = 50;
	}
}
