/*
 * Shows a preferences dialog with a navigation tree on the left and one settings panel at a time
 * on the right, above a button bar. initComponents builds the layout, creates every panel over the
 * shared Preferences object, then builds the tree and relabels it in the current locale. That
 * order matters because setCurrentLocale dereferences the tree nodes. Tree clicks swap the visible
 * panel and raise flags recording which pages were opened. OK validates, applies and saves the
 * checked panels and notifies the client, while Cancel only re-sends state for flagged pages; both
 * close by passing a WINDOW_CLOSING event through processWindowEvent, which re-enables the main
 * frame.
 */
package com.norrorio.nms.preferences;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.map.DeviceTreeMenu;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

@SuppressWarnings("unused")
public class PreferencesFrame extends JDialog implements ComponentListener, ActionListener {

	private static final long serialVersionUID = 7628160213575653382L;
	
	/**
	 * Main frame to re-enable on close and to refresh after OK or Cancel. processWindowEvent
	 * tolerates null, but doActionOk and doActionCancel dereference it when the icon or background
	 * pages were opened.
	 */
	private NMSMainFrame mf;

	/**
	 * Shared settings handed to most panels. setupTreeMenu reads its Language field and
	 * savePreferences persists it, so it must be set before initComponents runs.
	 */
	private Preferences systemPreferences;

	/**
	 * Raised by jTreeMenuPerferences_mousePressed when the matching page is opened, not when it is
	 * edited. doActionOk and doActionCancel read them to choose which refreshes to run. Nothing
	 * clears them once set.
	 */
	private boolean actionAlarmChanged;
	private boolean deviceIconChanged;
	private boolean backgroundChanged;
	private boolean selectLanguageChanged;
 
	private JPanel mainContentPane;
	private JSplitPane jSplitPaneTopBottom;			// top split
	private JPanel jPanelTopSplit;					// top split
	private JSplitPane jSplitPaneTopLR;				// top split
	private JScrollPane jScrollPaneTopLeft;			// top split / left split
	private JScrollPane jScrollPaneTopRight;		// top split
	/**
	 * Navigation tree. setupTreeMenu replaces its model, and a mouse adapter routes presses to
	 * jTreeMenuPerferences_mousePressed.
	 */
	private JTree jTreeMenuPerferences;
	private PrefDevicesDiscoverPanel deviceDiscoverPanel;
	private PrefDevicesDisplayPanel devicesDisplayPanel;
	private PrefEventPanel eventPanel;
	private PrefEventActionsPanel eventActionsPanel;
	private PrefEventStatusColorsPanel eventStatusColorsPanel;
	private PrefSmtpConfigurationPanel smtpConfigurationPanel;
	private PrefSnmpConfigurationPanel snmpConfigurationPanel;
	private PrefSnmpTrapReceiverPanel snmpTrapReceiverPanel;
	private PrefRemoteAccessPanel remoteAccessPanel; 
	private PrefApplicationsPanel applicationsPanel;
	private PrefDeviceIconPanel deviceIconPanel;
	private PrefDesktopBgPanel desktopBgPanel;
	private PrefLicensePanel licensePanel;
	private PrefSelectLanguagePanel SelectLanguagePanel;
	
	private DeviceTreeMenu deviceTreeMenu;

	private JButton JButtonOk;
	private JButton JButtonApply;
	private JButton JButtonCancel;
	private JButton JButtonHelp;
	
	/**
	 * Kept as fields so the click handler can identify the selected page by reference and
	 * setCurrentLocale can relabel the nodes. All are null until setupTreeMenu creates them.
	 */
	private  DefaultMutableTreeNode root;
	private  DefaultMutableTreeNode device;
	private  DefaultMutableTreeNode event;
	private  DefaultMutableTreeNode SNMP;
	private  DefaultMutableTreeNode eventSetting;
	private  DefaultMutableTreeNode eventAction;
	private  DefaultMutableTreeNode eventStatusColors;
	private  DefaultMutableTreeNode SMTPConfiguration;
	private  DefaultMutableTreeNode discover;
	private  DefaultMutableTreeNode display;
	private  DefaultMutableTreeNode SNMPConfiguration;
	private  DefaultMutableTreeNode SNMPTrapReceiver;
	private  DefaultMutableTreeNode remoteAccess;
	private  DefaultMutableTreeNode application;
	private  DefaultMutableTreeNode deviceIcon;
	private  DefaultMutableTreeNode backgroundImage;
	private  DefaultMutableTreeNode license;
	private  DefaultMutableTreeNode SelectLanguage;

	/**
	 * Exceptions from initComponents are printed and swallowed, so a failure leaves a partly built
	 * dialog. A null preferences argument is one such failure, because setupTreeMenu dereferences
	 * it.
	 */
	public PreferencesFrame(NMSMainFrame mf, Preferences preferences) {
		this.mf = mf;
		this.actionAlarmChanged = false;
		this.deviceIconChanged = false;
		this.backgroundChanged = false;
		this.selectLanguageChanged = false;
		
		try {
			this.systemPreferences = preferences;
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setMainFrame(NMSMainFrame mf) {
		this.mf = mf;
	}
	
	/**
	 * Only later uses of this field, such as savePreferences, see the new reference. Panels built
	 * in initComponents received the earlier one in their constructors.
	 */
	public void setPreferences(Preferences preferences) {
		this.systemPreferences = preferences;
	}
	
	private void initComponents() throws Exception {

		addComponentListener(this);
		setLocationByPlatform(true);
		setMinimumSize(new Dimension(640, 480));
		setPreferredSize(new Dimension(850, 600));
		setTitle("NetMaster Preferences");

		ImageIcon image = NMSResource.getIcon("preferences.png");
		setIconImage(image.getImage());

		mainContentPane = (JPanel) this.getContentPane();
		mainContentPane.setLayout(new BorderLayout());
		mainContentPane.setOpaque(true);

		jSplitPaneTopBottom = new JSplitPane();
		jPanelTopSplit = new JPanel();
		jSplitPaneTopLR = new JSplitPane();
		jScrollPaneTopLeft = new JScrollPane();
		jScrollPaneTopRight = new JScrollPane();
		jTreeMenuPerferences = new JTree();

		JButtonOk = new JButton();
		JButtonApply = new JButton();
		JButtonCancel = new JButton();
		JButtonHelp = new JButton();
		
		mainContentPane.add(jSplitPaneTopBottom,BorderLayout.CENTER);

		jSplitPaneTopBottom.add(jPanelTopSplit, JSplitPane.TOP);
		jSplitPaneTopBottom.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jSplitPaneTopBottom.setDividerSize(0);
		// The dialog is not packed yet here, so componentResized repeats this computation once the
		// real size is known.
		jSplitPaneTopBottom.setDividerLocation(this.getSize().height - 64);
		jSplitPaneTopBottom.setBorder(null);

		jPanelTopSplit.setLayout(new BorderLayout());
		jPanelTopSplit.add(jSplitPaneTopLR, java.awt.BorderLayout.CENTER);

		jSplitPaneTopLR.setDividerSize(0);
		// Gives the tree column 210 pixels; a divider size of 0 hides the splitter bar.
		jSplitPaneTopLR.setDividerLocation(210);
		jSplitPaneTopLR.add(jScrollPaneTopLeft, JSplitPane.LEFT);
		jSplitPaneTopLR.add(jScrollPaneTopRight, JSplitPane.RIGHT);

		jScrollPaneTopLeft.setBackground(jTreeMenuPerferences.getBackground());
		jScrollPaneTopLeft.getViewport().add(jTreeMenuPerferences, null);
		jScrollPaneTopLeft.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray, 1),BorderFactory.createEmptyBorder(2,2,2,2)));
		jScrollPaneTopLeft.setMinimumSize(new Dimension (180, 200));

		JButtonOk.setText("OK");
		JButtonOk.addActionListener(this);
		JButtonApply.setText("Apply");
		JButtonApply.addActionListener(this);
		JButtonCancel.setText("Cancel");
		JButtonCancel.addActionListener(this);
		JButtonHelp.setText("Help");
		JButtonHelp.addActionListener(this);

		// Only OK and Cancel are placed in the bar, and the leading glue pushes them to the right
		// edge.
		Box buttomBar = Box.createHorizontalBox();
		buttomBar.setBorder(BorderFactory.createEmptyBorder(2,5,2,5));
		buttomBar.add(Box.createHorizontalGlue());
		buttomBar.add(JButtonOk);
		buttomBar.add(Box.createHorizontalStrut(5));
		buttomBar.add(JButtonCancel);
		
		jSplitPaneTopBottom.add(buttomBar, JSplitPane.BOTTOM);

		deviceDiscoverPanel = new PrefDevicesDiscoverPanel();
		devicesDisplayPanel = new PrefDevicesDisplayPanel();
		eventPanel = new PrefEventPanel(this.systemPreferences);
		eventActionsPanel = new PrefEventActionsPanel(this, this.systemPreferences);
		eventStatusColorsPanel = new PrefEventStatusColorsPanel(this.systemPreferences);
		smtpConfigurationPanel = new PrefSmtpConfigurationPanel(this.systemPreferences);
		snmpConfigurationPanel = new PrefSnmpConfigurationPanel(this.systemPreferences, this);
		snmpTrapReceiverPanel = new PrefSnmpTrapReceiverPanel(this.systemPreferences);
		remoteAccessPanel = new PrefRemoteAccessPanel(this.systemPreferences);
		applicationsPanel = new PrefApplicationsPanel(this.systemPreferences);
		deviceIconPanel = new PrefDeviceIconPanel(this, this.systemPreferences);
		desktopBgPanel = new PrefDesktopBgPanel(this, this.systemPreferences);
		licensePanel = new PrefLicensePanel(this, this.systemPreferences);
		
		deviceTreeMenu = new DeviceTreeMenu(mf);
		// Built last because it receives references to most of the other panels and to
		// deviceTreeMenu, so those must already exist.
		SelectLanguagePanel = new PrefSelectLanguagePanel(mf, this, systemPreferences, licensePanel, applicationsPanel,desktopBgPanel, eventPanel,
				eventStatusColorsPanel, remoteAccessPanel, smtpConfigurationPanel, snmpTrapReceiverPanel, eventActionsPanel, snmpConfigurationPanel,deviceTreeMenu);
		
		// setup treemenu
		setupTreeMenu(jTreeMenuPerferences);
		// With the root visible and every node expanded, row 0 is the root, row 1 the event node
		// and row 2 its first child eventSetting. That matches eventPanel, which is shown on the
		// next line.
		jTreeMenuPerferences.setSelectionRow(2);
		
		jScrollPaneTopRight.setViewportView(eventPanel);
		jTreeMenuPerferences.addMouseListener(new PreferencesFrame_jTreeMenuPerferences_mouseAdapter(this));
		
		// Must follow setupTreeMenu, because it relabels the node fields and those are null before
		// the tree is built.
		setCurrentLocale();
		pack();
	}

	/**
	 * Relabels the title, the buttons and the localizable tree nodes from NMSResource's current
	 * locale; nodes created with literal labels keep them. Changing a user object raises no model
	 * event, so the left pane is repainted to redraw the labels.
	 */
	public void setCurrentLocale() {
		
	    setTitle("NetMaster " + NMSResource.getUIString("preferences"));

	    JButtonOk.setText(NMSResource.getUIString("ok"));
	    JButtonCancel.setText(NMSResource.getUIString("cancel"));
	    JButtonApply.setText(NMSResource.getUIString("apply"));
	    JButtonHelp.setText(NMSResource.getUIString("help"));

	    root.setUserObject(NMSResource.getUIString("preferences"));

	    event.setUserObject(NMSResource.getUIString("event"));
	    
	    eventSetting.setUserObject(NMSResource.getUIString("event"));
	    eventAction.setUserObject(NMSResource.getUIString("event_action"));
	    eventStatusColors.setUserObject(NMSResource.getUIString("status_color"));
	    SMTPConfiguration.setUserObject(NMSResource.getUIString("smtp_configuration"));
    
	    SNMPConfiguration.setUserObject(NMSResource.getUIString("snmp_configuration"));
	    SNMPTrapReceiver.setUserObject(NMSResource.getUIString("snmp_trap_receiver"));
	        
	    remoteAccess.setUserObject(NMSResource.getUIString("remote_access"));
	    application.setUserObject(NMSResource.getUIString("applications"));
	    backgroundImage.setUserObject(NMSResource.getUIString("background_image"));
	    
	    license.setUserObject(NMSResource.getUIString("License"));
	    SelectLanguage.setUserObject(NMSResource.getUIString("SelectLanguage"));
	        
	    jScrollPaneTopLeft.repaint();
	}
	
	/**
	 * Creates the nodes under a fixed locale, then switches NMSResource back to
	 * systemPreferences.Language, so the configured locale is active when this returns. Most
	 * labels set here are overwritten by setCurrentLocale afterwards. The root children are event,
	 * SNMP, remote access, applications, background image, device icon, language and license;
	 * event holds four children and SNMP holds two.
	 */
	public void setupTreeMenu(JTree tree) {
		
		// build the node labels under the Russian locale, then restore the configured language
		NMSResource.setCurrentLocale("\u0440\u0443\u0441\u0441\u043a\u0438\u0439");
		
		root = new DefaultMutableTreeNode(NMSResource.getUIString("preferences"));
		
		device = new DefaultMutableTreeNode("Device");
		
		event = new DefaultMutableTreeNode(NMSResource.getUIString("event"));
		
		SNMP = new DefaultMutableTreeNode("SNMP");
		
		eventSetting = new DefaultMutableTreeNode(NMSResource.getUIString("event"));
		eventAction = new DefaultMutableTreeNode(NMSResource.getUIString("event_action"));
		eventStatusColors = new DefaultMutableTreeNode(NMSResource.getUIString("status_color"));
		SMTPConfiguration = new DefaultMutableTreeNode(NMSResource.getUIString("smtp_configuration"));
		
		discover = new DefaultMutableTreeNode("Discover");
		display = new DefaultMutableTreeNode("Display");
		SNMPConfiguration = new DefaultMutableTreeNode(NMSResource.getUIString("snmp_configuration"));
		SNMPTrapReceiver = new DefaultMutableTreeNode(NMSResource.getUIString("snmp_trap_receiver"));
		
		remoteAccess = new DefaultMutableTreeNode(NMSResource.getUIString("remote_access"));
		application = new DefaultMutableTreeNode(NMSResource.getUIString("applications"));
		backgroundImage = new DefaultMutableTreeNode(NMSResource.getUIString("background_image"));
		deviceIcon = new DefaultMutableTreeNode("Device Icon");
		license = new DefaultMutableTreeNode(NMSResource.getUIString("License"));
		SelectLanguage = new DefaultMutableTreeNode(NMSResource.getUIString("SelectLanguage"));
		
		// restore the configured language
		NMSResource.setCurrentLocale(systemPreferences.Language);
		
		// Each insert takes the next position, so insertion order is display order. The index is
		// reset to 0 for each parent.
		int treeIndex = 0;
		
		DefaultTreeModel treeModel = new DefaultTreeModel(root);
		treeModel.insertNodeInto(event,root, treeIndex++);
		treeModel.insertNodeInto(SNMP,root, treeIndex++);
		treeModel.insertNodeInto(remoteAccess,root, treeIndex++);
		treeModel.insertNodeInto(application,root, treeIndex++);
		treeModel.insertNodeInto(backgroundImage,root, treeIndex++);
		treeModel.insertNodeInto(deviceIcon,root, treeIndex++);
		treeModel.insertNodeInto(SelectLanguage,root, treeIndex++);
		treeModel.insertNodeInto(license,root, treeIndex++);
		
		treeIndex = 0;
		treeModel.insertNodeInto(eventSetting, event, treeIndex++);
		treeModel.insertNodeInto(eventAction, event, treeIndex++);
		treeModel.insertNodeInto(eventStatusColors, event, treeIndex++);
		treeModel.insertNodeInto(SMTPConfiguration, event, treeIndex++);
		
		treeIndex = 0;
		treeModel.insertNodeInto(SNMPConfiguration, SNMP, treeIndex++);
		treeModel.insertNodeInto(SNMPTrapReceiver, SNMP, treeIndex++);
		
		// expand all nodes
		tree.setModel(treeModel);
		expandTreeAll(tree, true);
	}
	
	/**
	 * Starts from the model root so the whole hierarchy is expanded or collapsed, not only the
	 * rows currently visible.
	 */
	private void expandTreeAll(JTree tree, boolean expand) {
		// it will expand all tree
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		expandTreePath(tree, new TreePath(root), expand);
	}
	
	/**
	 * Recurses depth first and handles children before their parent, so when collapsing, inner
	 * paths are collapsed before their ancestors. expandPath on a leaf has no effect, so leaves
	 * need no special case.
	 */
	private void expandTreePath(JTree tree, TreePath parent, boolean expand) {
		// it will expand child
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (node.getChildCount() >= 0) {
			for (Enumeration e = node.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandTreePath(tree, path, expand);
			}
		}
		// expansion or collapse
		if (expand) {
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}

	/**
	 * The default dialog handling runs first, then the main frame is re-enabled and focused.
	 * doActionOk and doActionCancel reach this path by building a WINDOW_CLOSING event themselves.
	 */
	@Override
	protected void processWindowEvent(WindowEvent e) {

		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// enable mainframe
			if (mf != null) {
				mf.setEnabled(true);
				mf.requestFocus();
			}
		}
	}
	
	/**
	 * Reload hooks that other code can call. The null checks cover calls made before
	 * initComponents created the panels, or after it failed.
	 */
	public void updatePrefSnmpConfiguration() {
		if (snmpConfigurationPanel != null) {
			snmpConfigurationPanel.loadSnmpAgentProfilesFromDb();
		}
	}
	
	/**
	 * Refreshes both lists shown on the event action page, the actions and the alarms.
	 */
	public void updatePrefEventAction() {
		if (eventActionsPanel != null) { 
			eventActionsPanel.loadEventActionsFromDb();
			eventActionsPanel.loadEventAlarmsFromDb();
		}
	}

	public void updatePrefDeviceIcon() {
		if (deviceIconPanel != null) {
			deviceIconPanel.loadDeviceIconFromDb();
		}
	}

	/**
	 * Picks the right-hand panel from the tree's current selection, not from the click position.
	 * Selecting a group node expands it and moves the selection one row down to its first child.
	 * For example, with event at row 1, row 1 is expanded, row 2 (eventSetting) is selected and
	 * eventPanel is shown. The else-if chain below compares the node captured before that move, so
	 * group nodes match none of its branches.
	 */
	void jTreeMenuPerferences_mousePressed(MouseEvent e) {
		
		TreePath treePath = jTreeMenuPerferences.getSelectionPath();		
		if (treePath == null) {
			return;
		}
		
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		if (currentNode == null)
			return;
		
		if (currentNode == device) {
			jTreeMenuPerferences.expandRow(jTreeMenuPerferences.getSelectionRows()[0]);
			jTreeMenuPerferences.setSelectionRow(jTreeMenuPerferences.getSelectionRows()[0]+1);
			jScrollPaneTopRight.setViewportView(deviceDiscoverPanel);
		}
		if (currentNode == event) {
			jTreeMenuPerferences.expandRow(jTreeMenuPerferences.getSelectionRows()[0]);
			jTreeMenuPerferences.setSelectionRow(jTreeMenuPerferences.getSelectionRows()[0]+1);
			jScrollPaneTopRight.setViewportView(eventPanel);
		}
		if (currentNode == SNMP) {
			jTreeMenuPerferences.expandRow(jTreeMenuPerferences.getSelectionRows()[0]);
			jTreeMenuPerferences.setSelectionRow(jTreeMenuPerferences.getSelectionRows()[0]+1);
			jScrollPaneTopRight.setViewportView(snmpConfigurationPanel);
		}
		if (currentNode == discover) {
			jScrollPaneTopRight.setViewportView(deviceDiscoverPanel);
		} else if (currentNode == discover) { 
			jScrollPaneTopRight.setViewportView(devicesDisplayPanel);
		} else if (currentNode == eventSetting) {
			jScrollPaneTopRight.setViewportView(eventPanel);
		} else if (currentNode == eventAction) {
			jScrollPaneTopRight.setViewportView(eventActionsPanel);
			// Opening this page is enough to make doActionCancel send preferencesUpdate to the
			// client.
			this.actionAlarmChanged = true;
		} else if (currentNode == eventStatusColors) {
			jScrollPaneTopRight.setViewportView(eventStatusColorsPanel);
		} else if (currentNode == SMTPConfiguration) {
			jScrollPaneTopRight.setViewportView(smtpConfigurationPanel);
		} else if (currentNode == SNMPConfiguration) {
			jScrollPaneTopRight.setViewportView(snmpConfigurationPanel);
		} else if (currentNode == SNMPTrapReceiver) {
			jScrollPaneTopRight.setViewportView(snmpTrapReceiverPanel);
		} else if (currentNode == remoteAccess) {
			jScrollPaneTopRight.setViewportView(remoteAccessPanel);
		} else if (currentNode == application) {
			jScrollPaneTopRight.setViewportView(applicationsPanel);
		} else if (currentNode == deviceIcon) {
			jScrollPaneTopRight.setViewportView(deviceIconPanel);
			this.deviceIconChanged = true;
		} else if (currentNode == backgroundImage) {
			jScrollPaneTopRight.setViewportView(desktopBgPanel);
			this.backgroundChanged = true;
		} else if (currentNode == license) {
			jScrollPaneTopRight.setViewportView(licensePanel);
		} else if (currentNode == SelectLanguage) {
			jScrollPaneTopRight.setViewportView(SelectLanguagePanel);
			// The combo box is refilled every time the language page is opened.
			SelectLanguagePanel.initComboBoxItem();
			this.selectLanguageChanged = true;
		}
	}

	/**
	 * Applies the same six panels that checkPreferences validates, in the same order.
	 */
	private void applyPreferences() {

		eventPanel.applyPreferencesSetting();
		eventStatusColorsPanel.applyPreferencesSetting();
		smtpConfigurationPanel.applyPreferencesSetting();
		snmpTrapReceiverPanel.applyPreferencesSetting();
		applicationsPanel.applyPreferencesSetting();
		remoteAccessPanel.applyPreferencesSetting();
	}
	
	/**
	 * Stops at the first panel whose check fails, brings that panel into view and skips the
	 * remaining checks. For example, a failing SMTP check leaves the trap receiver, applications
	 * and remote access panels unchecked.
	 */
	private boolean checkPreferences() {
		
		if (!eventPanel.checkPreferencesSetting()) {
			jScrollPaneTopRight.setViewportView(eventPanel);
			return false;
		}
		
		if (!eventStatusColorsPanel.checkPreferencesSetting()) {
			jScrollPaneTopRight.setViewportView(eventStatusColorsPanel);
			return false;
		}
		
		if (!smtpConfigurationPanel.checkPreferencesSetting()) {
			jScrollPaneTopRight.setViewportView(smtpConfigurationPanel);
			return false;
		}
		
		if (!snmpTrapReceiverPanel.checkPreferencesSetting()) {
			jScrollPaneTopRight.setViewportView(snmpTrapReceiverPanel);
			return false;
		}
		
		if (!applicationsPanel.checkPreferencesSetting()) {
			jScrollPaneTopRight.setViewportView(applicationsPanel);
			return false;
		}
		
		if (!remoteAccessPanel.checkPreferencesSetting()) {
			jScrollPaneTopRight.setViewportView(remoteAccessPanel);
			return false;
		}
		
		return true;
	}
	
	private void savePreferences() {
		systemPreferences.savePreferences();
	}

	/**
	 * A failed validation returns early and leaves the dialog open with the failing panel shown.
	 * Otherwise the settings are saved after they are applied, the client is notified of the saved
	 * state, and icon or background refreshes run only if those pages were opened.
	 */
	public void doActionOk() {
		
		if (!doActionApply())
			return;
		savePreferences();
		NMSMainFrame.client.preferencesUpdate();
		
		if (deviceIconChanged) {
			NMSMainFrame.client.deviceIconUpdate();
			mf.jTopology.loadDeviceIconFromDB();
		}
		
		if (backgroundChanged) {
			mf.jTopology.repaint();
		}
		
		WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
		processWindowEvent(we);
	}

	private Boolean doActionApply() {
		 
		if (!checkPreferences())
			return false;
		
		//check preferencesMaxNumOfEvents change or not. 
		int preferenceMaxNumOfEvents = systemPreferences.maxNumOfEvents;
		// The old limit is read before this call, so the comparison below uses the value from
		// before the panels apply. For example, a stored 500 and a panel value of 1000 trigger
		// doEventUpdate, while equal values do not.
		applyPreferences();
		
		if (eventPanel.getMaxNumOfEvents() != preferenceMaxNumOfEvents) { 
			mf.doEventUpdate();
		}
		
		return true;
	}

	/**
	 * Applies and saves nothing. For each page that was opened it re-sends state to the client,
	 * reloads the topology icons, or sets the locale and Language field from the language panel
	 * and relabels all components.
	 */
	private void doActionCancel() {
		
		if (this.actionAlarmChanged)
			NMSMainFrame.client.preferencesUpdate();
		
		if (this.deviceIconChanged) {
			NMSMainFrame.client.deviceIconUpdate();
			mf.jTopology.loadDeviceIconFromDB();
		}
		
		if (this.selectLanguageChanged) {
			NMSResource.setCurrentLocale(SelectLanguagePanel.getLanguageSetting());
			systemPreferences.Language = SelectLanguagePanel.getLanguageSetting();
			SelectLanguagePanel.changAllComponentLanguage();
		}
		
		WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
		processWindowEvent(we);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {

		Object source = e.getSource();

		if (source == JButtonOk) {
			doActionOk();
		} else if (source == JButtonApply) {
			// The boolean result is ignored here; a failed check only leaves the failing panel
			// shown.
			doActionApply();
		} else if (source == JButtonCancel) {
			doActionCancel();
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {

	}

	@Override
	public void componentMoved(ComponentEvent e) {

	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Keeps the button bar in a fixed 64-pixel strip; for example, a 600-pixel-tall dialog
		// puts the divider at 536.
		jSplitPaneTopBottom.setDividerLocation(this.getSize().height - 64);
	}

	@Override
	public void componentShown(ComponentEvent e) {

	}

}
