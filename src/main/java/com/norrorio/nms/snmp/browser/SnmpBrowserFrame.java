/*
 * Provides a Swing window for browsing a MIB tree and sending SNMP Get, GetNext, Walk, table-view
 * Walk and Set requests to one agent at a time. Construction lays out the window, collects MIB
 * file paths from the install folder and the database, builds the tree from them, and creates the
 * request processor that calls back into this frame. Selecting a tree node fills the OID field and
 * the attribute table, and its OID decides which request buttons are enabled. A button click
 * starts the request, mostly on a new thread; before sending, the agent profile is reloaded from
 * the database if the IP box no longer matches agentIP, and it is then pushed into the processor.
 * Responses arrive through responseReceived as one List row each, and requestStats reshapes those
 * rows into the Table tab when a table view was requested.
 */
package com.norrorio.nms.snmp.browser;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.nmsdb.DbConnection;
import com.norrorio.nms.nmsdb.DbSnmpConfiguration;
import com.norrorio.nms.preferences.Preferences;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.resource.RegQuery;
import com.norrorio.nms.resource.table.BasicTable;
import com.norrorio.nms.resource.table.BasicTableHeaderRenderer;
import com.norrorio.nms.resource.table.BasicTableModel;
import com.norrorio.nms.snmp.mib.SnmpMibOutputHandler;
import com.norrorio.nms.snmp.mib.SnmpMibRecord;
import com.norrorio.nms.snmp.mib.SnmpMibTreeBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.smi.OID;

/**
 * Acts as its own listener for menus and buttons, tree selection, the left tab pane and SNMP
 * responses, so every event path ends in a method of this class. The profile fields below mirror
 * one row of the agent-profile table. They reach the processor only when
 * applySnmpAgentProfile2RequestProcessor copies them across.
 */
public class SnmpBrowserFrame extends JFrame implements ActionListener, TreeSelectionListener, SnmpResponseHandler, ChangeListener  {
	
	private static final long serialVersionUID = 5024455801374621208L;

	private JPanel mainContentPane;
  
	/**
	 * IP whose profile is currently loaded. It is empty until a profile is read, so with the first
	 * constructor the first request sees it differ from the IP box and loads the profile before
	 * sending.
	 */
	private String                      agentIP             = "";   
	/**
	 * These defaults match the values checkSnmpAgentProfile writes when it creates a new profile
	 * row: port 161, communities public and private, version code 1, 4 retries and a timeout of
	 * 5000.
	 */
	private int                         agentPort           = 161;
	private String                      readCommunity       = "public";
	private String                      writeCommunity      = "private";
    private int                         snmpVersion         = 1;              //0: SNMPv1  1: SNMPv2c  3: SNMPv3
    private String                      securityName        = null;
    private String                      contextName         = null;
    /**
     * Null means no authentication; otherwise the snmp4j ID of MD5 or SHA, chosen from stored
     * protocol code 1 or 2.
     */
    private OID                         authProtocol        = null;
    private String                      authPassword        = null;         //Authentication Password
    /**
     * Null means no privacy; otherwise DES for stored code 1 or AES-128 for code 2; any other code
     * also gives null.
     */
    private OID                         privProtocol        = null;
    private String                      privPassword        = null;         //Privacy Password
	private int                         requestRetries      =  4;
	private int                         requestTimeout      = 5000;
	/**
	 * Set by sendGetNextRequest and cleared in responseReceived after the first response, so only
	 * that response moves the tree selection.
	 */
	private boolean                     requestGetNext      = false;
	/**
	 * True from a Table View request until its requestStats call, which fills the result table and
	 * clears the flag; Get, GetNext and Walk set it false.
	 */
	private boolean                     requestTableView    = false;
	/**
	 * OID text of the last table-view request; sendTableViewRequest searches the tree with it to
	 * find the node whose children name the result columns.
	 */
	private String                      requestTableViewOidStr = "";
	/**
	 * Column count parsed from the parenthesised range of a table OID: for example "1-22" gives 22
	 * - 1 + 1 = 22, and any range containing n gives 1.
	 */
	private int                         requestTableViewColumn = 0;
  
	private JSplitPane                  jSplitPaneRightLeft;
	private JSplitPane                  jSplitPaneLeftTB;
	private JSplitPane                  jSplitPaneRightTB;
	/**
	 * Only entries 0, 2, 3, 4 and 5 get visible text; entries 11 to 24 are blanked with padding,
	 * and the rest keep their defaults.
	 */
	private JLabel[]                    jLabel                    = new JLabel[25];
  
	/**
	 * Created at the end of initComponents, so profile values can only be applied once
	 * construction has reached that step.
	 */
	private SnmpRequestProcessor        snmpRequestProcessor;
	/**
	 * Created on the first MIB Manager use and then reused; while it is shown this frame is
	 * disabled, and processWindowEvent hands focus back to it.
	 */
	private SnmpMibFileManager          snmpMibFileManager;
 
	private JMenuBar       jMenuBarSNMPBrowser;
	private JMenu          jMenuFile;
	private JMenuItem      jMenuItemMIBManager;                              //MIB Manager
	private JMenuItem      jMenuItemSaveResultAs;                            //Save Result As...
	private JMenuItem      jMenuItemFileExit;                                //Exit
	private JMenu          jMenuEdit;
	private JMenuItem      jMenuItemFind;                                    //Find
	private JMenuItem      jMenuItemSNMPAgentProfile;                        //SNMP Agent Profile
	private JMenuItem      jMenuItemSNMPConfiguration;                       //SNMP Configuration
  
  	private JComboBox<String> 	  jComboxFindWords;
	private JButton        jButtonMibTreeFind;                               //Find(Mib Tree)
	private JButton        jButtonMibTreeFindPrev;                           //FindPrev(Mib Tree)
	private JButton        jButtonMibTreeFindNext;                           //FindNext(Mib Tree)
	private JTree          jTreeMIBTree;                                     //Mib Tree 
	private JPopupMenu                  mibTreePopupMenu;
	private JMenuItem      jMenuItemMibTreeExpandAll_P;                      //Expand All (Mib Tree)    
	private JMenuItem      jMenuItemMibTreeExpandNode_P;                     //Expand Node (Mib Tree)
	private JMenuItem      jMenuItemMibTreeCollapseAll_P;                    //Collapse All (Mib Tree) 
	private JMenuItem      jMenuItemMibTreeCollapseNode_P;                   //Collapse Node (Mib Tree) 
  
	private JTabbedPane    jTabbedPaneLeftBottom;
	private JButton        jButtonClearMessage;                              //Clear (Message)  
	private BasicTable          tableMibRecordAttribute;
	private BasicTableModel     tableModelMibRecordAttribute;  
	private JTextArea      jTextAreaMessage; 
	JScrollPane            jScrollPaneMIBTree;  
    private JComboBox<String> 	jComboBoxIPHost;                               //IP Address
	private JComboBox<String> 	jComboBoxSNMPVersion;                          //Version
	private JTextField     jTextFieldSetValue;
	private JTextField     jTextFieldOID;
	private JButton        jButtonSnmpAgentProfile;                          //SNMP Agent Profile... 
	private JButton        jButtonSnmpGet;                                   //Get
	private JButton        jButtonSnmpGetNext;                               //GetNext
	private JButton        jButtonSnmpWalk;                                  //Walk 
	private JButton        jButtonSnmpTableView;                             //Table View
	private JButton        jButtonSnmpStop;                                  //Stop 
	private JButton        jButtonSnmpSet;                                   //Set
	/**
	 * True when the selected node's OID ends in a closing parenthesis. In that case Walk and Table
	 * View are disabled and re-enabled together; otherwise Walk alone is toggled.
	 */
	private boolean        isSnmpTableViewEnable = false;
 
	private JPanel         jPanelRightBottom;
	private JTabbedPane    jTabbedPaneRightBottom;
	private JScrollPane    jScrollPaneResultTable;
	private BasicTable          tableResultList;
	private BasicTableModel     tableModelResultList;	
	private BasicTable          tableResultTable;
	private BasicTableModel     tableModelResultTable;	
	private JButton        jButtonClearResult;                               //Clear (Result)
  
	/**
	 * Replaced by every createMibTree call; its oidSupport turns tree nodes into OID text and
	 * response OIDs into names.
	 */
	private SnmpMibTreeBuilder treeSupport; 
	/**
	 * Shared message sink: the tree builder and the request processor both print through it, and
	 * initComponents routes it to the Message tab's text area.
	 */
	private SnmpMibOutputHandler output = new SnmpMibOutputHandler();
  
	/**
	 * Replaced on each editSnmpAgentProfile call; the polling thread started there waits until it
	 * is hidden.
	 */
	public   SnmpAgentProfileEditor agentProfileEditor;
	private NMSMainFrame       mf;
	private DbConnection       nmsDbConnection;
	private DbSnmpConfiguration dbSnmpConfiguration;
  
	/**
	 * Used by the main frame; no agent is chosen yet, so the IP box starts empty and agentIP stays
	 * empty. An exception during setup is printed, and the frame keeps whatever was built before
	 * it.
	 */
	public SnmpBrowserFrame(NMSMainFrame mf, DbConnection nmsDbConn) {
		try {
			this.mf = mf;
			nmsDbConnection = nmsDbConn;
			dbSnmpConfiguration = new DbSnmpConfiguration(nmsDbConn, false);
			initComponents();
		}
		catch(Exception e) {
			e.printStackTrace();
        }
	}

	/**
	 * Opens the browser on one device. The IP is added to the box and its profile is loaded, or
	 * offered for creation, and then pushed into the processor, which exists only once
	 * initComponents has finished. The main-frame reference stays null in this form.
	 */
	public SnmpBrowserFrame(DbConnection nmsDbConn, String deviceIP) {
		try {
			nmsDbConnection = nmsDbConn;
			dbSnmpConfiguration = new DbSnmpConfiguration(nmsDbConn, false);
			initComponents();
			jComboBoxIPHost.addItem(deviceIP);
			this.agentIP = deviceIP;
			checkSnmpAgentProfile();
			applySnmpAgentProfile2RequestProcessor();			
        }
		catch(Exception e) {
			e.printStackTrace();
        }
	}
		
	/**
	 * If the box already lists deviceIP, it is only selected and the profile is not reloaded; the
	 * next request reloads it because agentIP differs from the box.
	 */
	public void setSnmpDeviceIPAddress(String deviceIP) {
		
		for(int i = 0; i < jComboBoxIPHost.getItemCount(); i++) {	
			if (jComboBoxIPHost.getItemAt(i).equals(deviceIP)) {
				jComboBoxIPHost.setSelectedIndex(i);
                return;
            }
        }
	  	
		// A new IP goes to the top of the list and becomes current, and its profile is loaded and
		// applied at once.
		jComboBoxIPHost.insertItemAt(deviceIP, 0);
		jComboBoxIPHost.setSelectedIndex(0);
		this.agentIP = deviceIP;
		checkSnmpAgentProfile();
		applySnmpAgentProfile2RequestProcessor();
	}
	

	/**
	 * Reads the profile for deviceIP. If the first query finds no row, a default row is inserted
	 * and the query is repeated so that the new row is read. A null result set from either query
	 * leaves every field unchanged.
	 */
	private void loadAgentProfile(String deviceIP) {
		ResultSet rs = dbSnmpConfiguration.getRowFromSnmpAgentProfileTb(deviceIP);
	  	
		if (rs == null) return;
	  	
		try {
		  	if (!rs.next()) dbSnmpConfiguration.addRow2SnmpAgentProfileTb(deviceIP);
		} catch (SQLException e1) {
		  	e1.printStackTrace();
		}
		
		// The second query is needed because the first result set has already been advanced past
		// its only row, or had none.
		rs = dbSnmpConfiguration.getRowFromSnmpAgentProfileTb(deviceIP);
		
		if (rs == null) return;
	  	
		try {	  		
			if (rs.next()) {		
				// Column layout of a profile row: 3 port, 4 version code, 5 and 6 read and write
				// communities, 7 security name, 8 and 10 protocol codes, 9 and 11 passwords, 12
				// retries and 13 timeout.
				agentPort      = rs.getInt(3);
		        readCommunity  = rs.getString(5);
		        writeCommunity = rs.getString(6);
		        // Version codes 0, 1 and 3 select combo positions 0, 1 and 2, and any other code
		        // selects position 1; snmpVersion below still keeps the raw stored code.
		        switch (rs.getInt(4)) {  // SNMP Version
	        	case 0:
	      		  	jComboBoxSNMPVersion.setSelectedIndex(0); 
	      		  	break;
	      		
	        	case 1:
	      		  	jComboBoxSNMPVersion.setSelectedIndex(1); 
	      		  	break;
	      		
	        	case 3:
	      		  	jComboBoxSNMPVersion.setSelectedIndex(2); 
	      		  	break;
	      		
	        	default:
	      		  	jComboBoxSNMPVersion.setSelectedIndex(1); 
	      		  	break;
		        }
		        snmpVersion = rs.getInt(4);
		          
		        securityName  = rs.getString(7);
		        // No context name is stored in a profile, so it is reset to null each time a
		        // profile is loaded.
		        contextName = null;
		          
		        switch (rs.getInt(8)) {   //Auth Protocol
		        case 0:
		      	  	authProtocol = null; 
		      	  	break;
		      	  
		        case 1:
		      	  	authProtocol = AuthMD5.ID; 
		      	  	break;
		      	  
		        case 2:
		      	  	authProtocol = AuthSHA.ID; 
		      	  	break;
		      	  
		        default:
		      	  	authProtocol = null; 
		      	  	break;
		        }
		          
		        authPassword = rs.getString(9);
		          
		        switch (rs.getInt(10)) {  //Priv Protocol
		        case 0:
		      	  	privProtocol = null; 
		      	  	break;
		      	  
		        case 1:
		      	  	privProtocol = PrivDES.ID; 
		      	  	break;
		      	  
		        case 2:
		      	  	privProtocol = PrivAES128.ID; 
		      	  	break;
		      	  
		        default:
		      	  	privProtocol = null; 
		      	  	break;
		        }  
		          
		        privPassword   = rs.getString(11);
		        requestRetries = rs.getInt(12);
		        requestTimeout = rs.getInt(13);
			}
		} catch (SQLException e) {
	  	  	e.printStackTrace();
	    }
   }
  
   /**
    * Builds the window in a fixed order: split panes and menus, the MIB tree area, the attribute
    * and message tabs, the request form, and the result tabs. Then come the MIB tree itself, the
    * localized texts and finally the request processor. The output must be wired to the Message
    * tab before createMibTree runs, so that tree-loading messages appear there.
    */
   private void initComponents() throws Exception 
   {  
      this.setLocationByPlatform(true);
  	  this.setMinimumSize(new Dimension(640,480));
      this.setPreferredSize(new Dimension(900, 675));
      this.setState(Frame.NORMAL);
  	  this.setTitle("NetMaster SNMP Browser");
  	  
  	  ImageIcon image = NMSResource.getIcon("snmp.png");
      this.setIconImage(image.getImage()); 
      
      // Three split panes: a horizontal one separating the tree side from the request side, and a
      // vertical one inside each side.
      jSplitPaneRightLeft = new JSplitPane();
	  jSplitPaneLeftTB = new JSplitPane();
	  jSplitPaneRightTB = new JSplitPane();
	  
	  //Menu MIB Browser
      jMenuBarSNMPBrowser = new JMenuBar();
	  //  File Menu
	  jMenuFile = new JMenu();
	  jMenuItemMIBManager = new JMenuItem();    //MIB Manager
	  jMenuItemSaveResultAs = new JMenuItem();  //Save Result As...
	  jMenuItemFileExit = new JMenuItem();      //Exit
	  //  Edit Menu
	  jMenuEdit = new JMenu();
	  jMenuItemFind = new JMenuItem();          //Find
	  jMenuItemSNMPAgentProfile = new JMenuItem(); //SNMP Agent Profile
	  jMenuItemSNMPConfiguration = new JMenuItem();
	  
	  jComboxFindWords = new JComboBox<String>();
	  // Icons
      jButtonMibTreeFind = new JButton(NMSResource.getIcon("find"));
      jButtonMibTreeFindPrev = new JButton(NMSResource.getIcon("find_prev"));
      jButtonMibTreeFindNext = new JButton(NMSResource.getIcon("find_next"));
      // Popup menu for Mib Tree
	  mibTreePopupMenu = new JPopupMenu();
      jMenuItemMibTreeExpandAll_P = new JMenuItem("Expand All", NMSResource.getIcon("tree_expand_all"));
      jMenuItemMibTreeExpandNode_P = new JMenuItem("Expand", NMSResource.getIcon("tree_expand"));
      jMenuItemMibTreeCollapseAll_P = new JMenuItem("Collapse All", NMSResource.getIcon("tree_collapse_all"));
      jMenuItemMibTreeCollapseNode_P = new JMenuItem("Collapse", NMSResource.getIcon("tree_collapse"));
	  // set Tab title position to top
	  jTabbedPaneLeftBottom = new JTabbedPane(JTabbedPane.TOP);
	  jTabbedPaneRightBottom = new JTabbedPane(JTabbedPane.TOP);
	  
  	  mainContentPane = (JPanel)this.getContentPane();
      mainContentPane.setLayout(new BorderLayout());
      mainContentPane.setOpaque(true);
      mainContentPane.add(jSplitPaneRightLeft, BorderLayout.CENTER);
  	  
      JPanel jPanelLeftSplit  = new JPanel(new BorderLayout());
      JPanel jPanelRightSplit = new JPanel(new BorderLayout());
      jSplitPaneRightLeft.add(jPanelLeftSplit, "left");
      jSplitPaneRightLeft.add(jPanelRightSplit, "right");
      jSplitPaneRightLeft.setOrientation(JSplitPane.HORIZONTAL_SPLIT);   
  	  jSplitPaneRightLeft.setDividerSize(3);
  	  // Divider positions are in pixels: the left column is 280 wide, the tree area 380 high above
  	  // the tabs, and the request form 135 high above the results.
  	  jSplitPaneRightLeft.setDividerLocation(280);

      jPanelLeftSplit.add(jSplitPaneLeftTB, BorderLayout.CENTER);
  	  jSplitPaneLeftTB.setDividerSize(3);
      jSplitPaneLeftTB.setDividerLocation(380);
  	  jSplitPaneLeftTB.setOrientation(JSplitPane.VERTICAL_SPLIT);   
  	
      jPanelRightSplit.add(jSplitPaneRightTB, BorderLayout.CENTER);
      jSplitPaneRightTB.setDividerSize(3);
  	  jSplitPaneRightTB.setDividerLocation(135);
  	  jSplitPaneRightTB.setOrientation(JSplitPane.VERTICAL_SPLIT); 
  	  
  	  //File Menu
      jMenuFile.setActionCommand("File");
      jMenuFile.setMnemonic(KeyEvent.VK_F);
      jMenuFile.setText("File");
      jMenuItemMIBManager.setText("MIB Manager...");
  	  jMenuItemMIBManager.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK, false));
  	  jMenuItemMIBManager.addActionListener(this);
  	
  	  jMenuItemSaveResultAs.setText("Save Result As...");
  	  jMenuItemSaveResultAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, false));
  	  jMenuItemSaveResultAs.addActionListener(this);
  	
  	  jMenuItemFileExit.setText("Exit");
  	  jMenuItemFileExit.addActionListener(this);
  	
  	  jMenuFile.add(jMenuItemMIBManager);
      jMenuFile.addSeparator();
      jMenuFile.add(jMenuItemFileExit);
      
      //Edit Menu
      jMenuEdit.setText("Edit");
      jMenuEdit.setMnemonic('E');
      jMenuItemFind.setText("Find");
  	  jMenuItemFind.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK, false));
  	  jMenuItemFind.addActionListener(this);
  	
  	  jMenuItemSNMPAgentProfile.setText("SNMP Agent Profile");
  	  jMenuItemSNMPAgentProfile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK, false));
  	  jMenuItemSNMPAgentProfile.addActionListener(this);
  	
	  jMenuItemSNMPConfiguration.setText("SNMP Configuration");
  	  jMenuItemSNMPConfiguration.addActionListener(this);
  	 
      jMenuEdit.add(jMenuItemSNMPAgentProfile);
      jMenuBarSNMPBrowser.add(jMenuFile);
      jMenuBarSNMPBrowser.add(jMenuEdit);    
      setJMenuBar(jMenuBarSNMPBrowser);  	
      
      //create labels
  	  for (int i = 0; i < 25; i++) {
  		  jLabel[i] = new JLabel();
  	  }
  	  
  	  jLabel[0].setText("MIB Tree");
  	  jLabel[0].setMaximumSize(new Dimension(80,24));
  	  jLabel[0].setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
  	
	  // Mib Tree Box
	  jScrollPaneMIBTree = new JScrollPane();
	  jScrollPaneMIBTree.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray, 1), 
			  BorderFactory.createEmptyBorder(2, 2, 2, 2)));
	  jScrollPaneMIBTree.setMinimumSize(new Dimension(280, 220));
  	  Box mibTreeBox = Box.createVerticalBox();
	  Box mibTreeMenuBox = Box.createHorizontalBox();
	  
	  mibTreeBox.add(Box.createVerticalStrut(1));  
  	  mibTreeBox.add(mibTreeMenuBox);
  	  mibTreeBox.add(Box.createVerticalStrut(1));
  	  mibTreeBox.add(jScrollPaneMIBTree);
  	  mibTreeBox.setMinimumSize(new Dimension(280, 260));
  	
  	  // The search box is editable so any text can be typed; getFindKey later adds each new key as
  	  // an item, which builds a history of searches.
  	  jComboxFindWords.setMaximumSize(new Dimension(400, 22));
  	  jComboxFindWords.setMinimumSize(new Dimension(90, 22));
  	  jComboxFindWords.setPreferredSize(new Dimension(200, 22));
  	  jComboxFindWords.setEditable(true);
  	  ComboBoxEditor editor = jComboxFindWords.getEditor();
  	  // Starts the editor with empty text, so pressing Find before typing stops at getFindKey's
  	  // blank check and nothing is searched.
  	  jComboxFindWords.configureEditor(editor,"");
  	  mibTreeMenuBox.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray, 1), 
			  BorderFactory.createEmptyBorder(2, 2, 2, 2)));
	  mibTreeMenuBox.add(jComboxFindWords); 
	  jButtonMibTreeFind.addActionListener(this);
	  jButtonMibTreeFind.setToolTipText("Find");
	  jButtonMibTreeFind.setPreferredSize(new Dimension(42, 22));
	  jButtonMibTreeFind.setMaximumSize(jButtonMibTreeFind.getPreferredSize());
	  jButtonMibTreeFind.setMinimumSize(jButtonMibTreeFind.getPreferredSize());
  	  jButtonMibTreeFindPrev.addActionListener(this);
  	  jButtonMibTreeFindPrev.setToolTipText("Find Previous");
  	  jButtonMibTreeFindPrev.setPreferredSize(new Dimension(42, 22));
  	  jButtonMibTreeFindPrev.setMaximumSize(jButtonMibTreeFindPrev.getPreferredSize());
	  jButtonMibTreeFindPrev.setMinimumSize(jButtonMibTreeFindPrev.getPreferredSize());
  	  jButtonMibTreeFindNext.addActionListener(this);
  	  jButtonMibTreeFindNext.setToolTipText("Find Next");
  	  jButtonMibTreeFindNext.setPreferredSize(new Dimension(44, 22));
  	  jButtonMibTreeFindNext.setMaximumSize(jButtonMibTreeFindNext.getPreferredSize());
	  jButtonMibTreeFindNext.setMinimumSize(jButtonMibTreeFindNext.getPreferredSize());
  	  mibTreeMenuBox.add(jButtonMibTreeFind);
  	  mibTreeMenuBox.add(jButtonMibTreeFindPrev);
  	  mibTreeMenuBox.add(jButtonMibTreeFindNext);
  	  jSplitPaneLeftTB.add(mibTreeBox, "top");
  	  
  	  jMenuItemMibTreeExpandAll_P.addActionListener(this);
  	  jMenuItemMibTreeExpandNode_P.addActionListener(this);
  	  jMenuItemMibTreeCollapseAll_P.addActionListener(this);
  	  jMenuItemMibTreeCollapseNode_P.addActionListener(this);
  	  mibTreePopupMenu.add(jMenuItemMibTreeExpandAll_P);
	  mibTreePopupMenu.add(jMenuItemMibTreeExpandNode_P);
	  mibTreePopupMenu.add(jMenuItemMibTreeCollapseAll_P);
	  mibTreePopupMenu.add(jMenuItemMibTreeCollapseNode_P);
  	  
  	  // Message Tool Bar
  	  JPanel jPanelMessageToolBar = new JPanel(new BorderLayout());
  	  jPanelMessageToolBar.setOpaque(false);
      Box messageToolBarBox = Box.createVerticalBox();
      Box messageToolBarBoxRow1 = Box.createHorizontalBox();
      jButtonClearMessage = new JButton("Clear");
      jButtonClearMessage.addActionListener(this);
      // Hidden at start because the Attribute tab is shown first; stateChanged shows it only while
      // the Message tab is selected.
      jButtonClearMessage.setVisible(false);
      
      messageToolBarBox.add(messageToolBarBoxRow1);
      messageToolBarBox.add(Box.createVerticalGlue());
      messageToolBarBoxRow1.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
      messageToolBarBoxRow1.add(Box.createHorizontalGlue());
      messageToolBarBoxRow1.add(jButtonClearMessage);

      jPanelMessageToolBar.add(messageToolBarBox);
      
      // Attribute Table
      String[] columnNamesMibRecordAttribute = {"Object",""};
      tableMibRecordAttribute = new BasicTable();
      tableModelMibRecordAttribute = new BasicTableModel();
      tableModelMibRecordAttribute.setColumnIdentifiers(columnNamesMibRecordAttribute);
      tableMibRecordAttribute.setModel(tableModelMibRecordAttribute);
      tableMibRecordAttribute.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
 
      BasicTableHeaderRenderer headRenderMibRecordAttribute = new BasicTableHeaderRenderer();
      JTableHeader headerMibRecordAttribute = (JTableHeader) tableMibRecordAttribute.getTableHeader();
      headerMibRecordAttribute.setReorderingAllowed(false);
      tableMibRecordAttribute.setTextFieldColumn(0, 2);
      tableMibRecordAttribute.setTextAreaColumn(1);
      // Widths of 70 and 500 with auto-resize off make long attribute text scroll sideways instead
      // of squeezing the columns.
      tableMibRecordAttribute.getColumnModel().getColumn(0).setPreferredWidth(70);
      tableMibRecordAttribute.getColumnModel().getColumn(1).setPreferredWidth(500);
      tableMibRecordAttribute.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      tableMibRecordAttribute.setRowHeight(20);
 
      JScrollPane jScrollPaneAttribute = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      jScrollPaneAttribute.setViewportView(tableMibRecordAttribute);
      
      // Message Area    
      JScrollPane jScrollPaneMessage = new JScrollPane();
  	  jTextAreaMessage = new JTextArea();
  	  jTextAreaMessage.setFont(new Font("Times New Roman", Font.PLAIN, 12));
  	  jScrollPaneMessage.setViewportView(jTextAreaMessage);
  	  jScrollPaneMessage.setAutoscrolls(true);
  	
  	  // Tab Panel  
	  jTabbedPaneLeftBottom.addChangeListener(this);
	  jTabbedPaneLeftBottom.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray, 1), 
	  		  BorderFactory.createEmptyBorder(2, 0, 0, 0)));
	  jTabbedPaneLeftBottom.addTab("Attribute", jScrollPaneAttribute);
  	  jTabbedPaneLeftBottom.addTab("Message", jScrollPaneMessage);  	    
  	  
  	  
  	  JPanel jPanelLeftBottom = new JPanel();
  	  // OverlayLayout stacks the transparent toolbar over the tab pane, and the glue pushes the
  	  // Clear button to the top right, into the free space of the tab strip. The toolbar is added
  	  // first, so it is painted above the tabs.
  	  jPanelLeftBottom.setLayout(new OverlayLayout(jPanelLeftBottom));
  	  jPanelLeftBottom.add(jPanelMessageToolBar);
  	  jPanelLeftBottom.add(jTabbedPaneLeftBottom);
  	  
  	  jSplitPaneLeftTB.add(jPanelLeftBottom, "bottom");
  	  
  	  //SNMP Function Box
  	  Box snmpFunctionBox = Box.createVerticalBox();
  	  Box snmpFunctionBoxRow1 = Box.createHorizontalBox();
  	  Box snmpFunctionBoxRow2 = Box.createHorizontalBox();
  	  Box snmpFunctionBoxRow3 = Box.createHorizontalBox();
  	  Box snmpFunctionBoxRow4 = Box.createHorizontalBox();
  	  
  	  snmpFunctionBox.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, Color.gray));
  	  snmpFunctionBox.add(snmpFunctionBoxRow1);
  	  snmpFunctionBox.add(snmpFunctionBoxRow2);
  	  snmpFunctionBox.add(snmpFunctionBoxRow3);
  	  snmpFunctionBox.add(snmpFunctionBoxRow4);
  	  snmpFunctionBox.add(Box.createVerticalStrut(20));
  	  // The function box is capped at 400 by 135, the same height as the right split's divider
  	  // position.
  	  snmpFunctionBox.setMaximumSize(new Dimension(400, 135));
  	  snmpFunctionBox.setMinimumSize(snmpFunctionBox.getPreferredSize());
	  snmpFunctionBox.setPreferredSize(snmpFunctionBox.getPreferredSize());
  	  
  	  jLabel[2].setText("IP Address:");
	  jLabel[2].setPreferredSize(new Dimension(80, 20));
  	  jLabel[2].setMaximumSize(jLabel[2].getPreferredSize());
  	  jLabel[2].setMinimumSize(jLabel[2].getPreferredSize());
  	    
   	  // Editable so an IP that is not yet listed can be typed in; request threads compare its
   	  // trimmed text with agentIP to decide whether to reload the profile.
   	  jComboBoxIPHost = new JComboBox<String>();
  	  jComboBoxIPHost.setPreferredSize(new Dimension(120, 20));
  	  jComboBoxIPHost.setMaximumSize(jComboBoxIPHost.getPreferredSize());
  	  jComboBoxIPHost.setMinimumSize(jComboBoxIPHost.getPreferredSize());
  	  jComboBoxIPHost.setEditable(true);
  	  
  	  jLabel[3].setText("Version:");
  	  jLabel[3].setPreferredSize(new Dimension(45, 20));
  	  jLabel[3].setMaximumSize(jLabel[3].getPreferredSize());
  	  jLabel[3].setMinimumSize(jLabel[3].getPreferredSize());
  	
  	  jComboBoxSNMPVersion = new JComboBox<String>();
  	  jComboBoxSNMPVersion.addItem(new String("SNMPv1"));
  	  jComboBoxSNMPVersion.addItem(new String("SNMPv2c"));
  	  jComboBoxSNMPVersion.setPreferredSize(new Dimension(80, 20));
  	  jComboBoxSNMPVersion.setMaximumSize(jComboBoxSNMPVersion.getPreferredSize());
  	  jComboBoxSNMPVersion.setMinimumSize(jComboBoxSNMPVersion.getPreferredSize());
  	  
  	  jLabel[4].setText("Object ID:");
  	  jLabel[4].setPreferredSize(new Dimension(80, 20));
  	  jLabel[4].setMaximumSize(jLabel[4].getPreferredSize());
  	  jLabel[4].setMinimumSize(jLabel[4].getPreferredSize());
  	  
  	  jTextFieldOID = new JTextField();
	  jTextFieldOID.setPreferredSize(new Dimension(254, 20));
	  jTextFieldOID.setMaximumSize(jTextFieldOID.getPreferredSize());
	  jTextFieldOID.setMinimumSize(jTextFieldOID.getPreferredSize());
  	  
  	  jLabel[5].setText("Set Value:");
  	  jLabel[5].setPreferredSize(new Dimension(130, 20));
	  jLabel[5].setMaximumSize(jLabel[5].getPreferredSize());
	  jLabel[5].setMinimumSize(jLabel[5].getPreferredSize());
  	  
  	  jTextFieldSetValue = new JTextField();
	  jTextFieldSetValue.setPreferredSize(new Dimension(254, 20));
	  jTextFieldSetValue.setMaximumSize(jTextFieldSetValue.getPreferredSize());
	  jTextFieldSetValue.setMinimumSize(jTextFieldSetValue.getPreferredSize());
  	
  	  for (int i = 11; i < 25; i++) {
  		  jLabel[i].setText("");
  		  jLabel[i].setBorder(BorderFactory.createMatteBorder(2, 4, 2, 4, Color.lightGray));
  		  jLabel[i].setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
  	  }
  	
  	  jButtonSnmpAgentProfile = new JButton("SNMP Agent Profile");
  	  jButtonSnmpAgentProfile.addActionListener(this); 
  	
  	/* Fill Content into Box */
  	  snmpFunctionBoxRow1.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
  	  snmpFunctionBoxRow1.add(jLabel[2]);
  	  snmpFunctionBoxRow1.add(Box.createHorizontalStrut(5));
  	  snmpFunctionBoxRow1.add(jComboBoxIPHost);
  	  snmpFunctionBoxRow1.add(Box.createHorizontalStrut(10));
  	  snmpFunctionBoxRow1.add(jButtonSnmpAgentProfile);
  	  snmpFunctionBoxRow1.add(Box.createHorizontalGlue());  	  
  	  
  	  snmpFunctionBoxRow2.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
  	  snmpFunctionBoxRow2.add(jLabel[4]);
  	  snmpFunctionBoxRow2.add(Box.createHorizontalStrut(5));
  	  snmpFunctionBoxRow2.add(jTextFieldOID);
  	  snmpFunctionBoxRow2.add(Box.createHorizontalGlue());
  	  
  	  jButtonSnmpGet = new JButton("Get");
      jButtonSnmpGet.addActionListener(this);
      jButtonSnmpGetNext = new JButton("Get Next");
	  jButtonSnmpGetNext.addActionListener(this);
	  jButtonSnmpWalk = new JButton("Walk");
	  jButtonSnmpWalk.addActionListener(this);
	  jButtonSnmpTableView = new JButton("Table View");
	  jButtonSnmpTableView.addActionListener(this);
	  jButtonSnmpStop = new JButton("Stop");
	  jButtonSnmpStop.addActionListener(this);
	  
  	  snmpFunctionBoxRow3.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
  	  snmpFunctionBoxRow3.add(jButtonSnmpGet);
  	  snmpFunctionBoxRow3.add(Box.createHorizontalStrut(10));
  	  snmpFunctionBoxRow3.add(jButtonSnmpGetNext);
  	  snmpFunctionBoxRow3.add(Box.createHorizontalStrut(10));
  	  snmpFunctionBoxRow3.add(jButtonSnmpWalk);
  	  snmpFunctionBoxRow3.add(Box.createHorizontalStrut(10));
  	  snmpFunctionBoxRow3.add(jButtonSnmpTableView);
  	  snmpFunctionBoxRow3.add(Box.createHorizontalStrut(10));
  	  snmpFunctionBoxRow3.add(jButtonSnmpStop);
  	  snmpFunctionBoxRow3.add(Box.createHorizontalGlue());
  	  
  	  jButtonSnmpSet = new JButton("Set");
  	  jButtonSnmpSet.addActionListener(this);
  	  
  	  snmpFunctionBoxRow4.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
  	  snmpFunctionBoxRow4.add(jLabel[5]);
	  snmpFunctionBoxRow4.add(Box.createHorizontalStrut(5));
  	  snmpFunctionBoxRow4.add(jTextFieldSetValue);
  	  snmpFunctionBoxRow4.add(Box.createHorizontalStrut(10));
  	  snmpFunctionBoxRow4.add(jButtonSnmpSet);
  	  snmpFunctionBoxRow4.add(Box.createHorizontalGlue());
  	  
  	  jSplitPaneRightTB.add(snmpFunctionBox, "top");
  	  
	  //Result List
  	  String[] columnNamesResultList = {"Name", "OID", "Value"};
  	  tableResultList = new BasicTable();
  	  tableModelResultList = new BasicTableModel();
  	  tableModelResultList.setColumnIdentifiers(columnNamesResultList);
  	  tableResultList.setModel(tableModelResultList);

  	  BasicTableHeaderRenderer headRenderResultList = new BasicTableHeaderRenderer();
  	  JTableHeader headerResultList = (JTableHeader) tableResultList.getTableHeader();
  	  headerResultList.setReorderingAllowed(false);
  	  tableResultList.getColumnModel().getColumn(0).setPreferredWidth(100);
  	  tableResultList.getColumnModel().getColumn(1).setPreferredWidth(120);
  	  tableResultList.getColumnModel().getColumn(2).setPreferredWidth(376);
  	  tableResultList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
  	  
  	  JScrollPane jScrollPaneResultList = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  	  jScrollPaneResultList.setViewportView(tableResultList);
  	  
  	  //Result Table
  	  String[] columnNamesResultTable = {"Object", ""};
  	  tableResultTable = new BasicTable();
  	  tableModelResultTable = new BasicTableModel();
  	  tableModelResultTable.setColumnIdentifiers(columnNamesResultTable);
  	  tableResultTable.setModel(tableModelResultTable);

  	  BasicTableHeaderRenderer headRenderResultTable = new BasicTableHeaderRenderer();
  	  JTableHeader headerResultTable = (JTableHeader) tableResultTable.getTableHeader();
  	  headerResultTable.setReorderingAllowed(false);
  	  for(int i = 0; i < 2; i++){
  	      tableResultTable.setTextFieldColumn(i, 0);
      }
  	  tableResultTable.getColumnModel().getColumn(0).setPreferredWidth(40);
  	  tableResultTable.getColumnModel().getColumn(1).setPreferredWidth(120);
  	  tableResultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
  	  
  	  jScrollPaneResultTable = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  	  
  	  // Tab Panel  
	  jTabbedPaneRightBottom.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray, 1), 
	  		  BorderFactory.createEmptyBorder(2, 0, 0, 0)));
	  jTabbedPaneRightBottom.addTab("List", jScrollPaneResultList);
  	  jTabbedPaneRightBottom.addTab("Table", jScrollPaneResultTable);
  	  
  	  // Result Tool Bar
  	  JPanel jPanelResultToolBar = new JPanel(new BorderLayout());
  	  jPanelResultToolBar.setOpaque(false);
      Box resultToolBarBox = Box.createVerticalBox();
      Box resultToolBarBoxRow1 = Box.createHorizontalBox();
      jButtonClearResult = new JButton("Clear");
      jButtonClearResult.addActionListener(this);
      
      resultToolBarBox.add(resultToolBarBoxRow1);
      resultToolBarBox.add(Box.createVerticalGlue());
      resultToolBarBoxRow1.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
      resultToolBarBoxRow1.add(Box.createHorizontalGlue());
      resultToolBarBoxRow1.add(jButtonClearResult);

      jPanelResultToolBar.add(resultToolBarBox);
  	 	  
  	  jPanelRightBottom = new JPanel();
  	  jPanelRightBottom.setLayout(new OverlayLayout(jPanelRightBottom));
  	  jPanelRightBottom.add(jPanelResultToolBar);
  	  jPanelRightBottom.add(jTabbedPaneRightBottom);
  	  jSplitPaneRightTB.add(jPanelRightBottom, "bottom");
  	  
  	  // Must precede createMibTree so the tree builder's messages reach jTextAreaMessage.
  	  output.setOutput(jTextAreaMessage);   
  	  Vector<String> initMibDir = new Vector<String> ();
  	  // The vector starts empty; loadMibFileFromDB fills it with the two base MIB files and then
  	  // the database entries before the tree is built from it.
  	  loadMibFileFromDB(initMibDir);
  	  createMibTree(initMibDir);

  	  // Overwrites the fixed English texts set above with localized strings from NMSResource.
  	  setCurrentLocale();    // Set locale strings for all UI components
  	  pack();
  	  
  	  // The processor is created last; it reports back through this frame's responseReceived and
  	  // requestStats and prints through the shared output.
  	  snmpRequestProcessor = new SnmpRequestProcessor();
  	  snmpRequestProcessor.setSnmpResponseHandler(this);
	  snmpRequestProcessor.setOutput(output);
  	}
  
  	/**
  	 * Reapplies all visible texts from NMSResource. After each new set of column names it sets the
  	 * column widths and the BasicTable column setup again, because new identifiers make a JTable
  	 * that builds its columns from its model rebuild them.
  	 */
  	public void setCurrentLocale() {
  		setTitle("NetMaster " + NMSResource.getUIString("snmpbrowser"));    // Title
  	  
  		jMenuFile.setText(NMSResource.getUIString("file"));
  		jMenuItemMIBManager.setText(NMSResource.getUIString("mib_manager") + "...");
  		jMenuItemFileExit.setText(NMSResource.getUIString("exit"));
  	  
  		jMenuEdit.setText(NMSResource.getUIString("edit")); 
  		jMenuItemFind.setText(NMSResource.getUIString("find"));
  		jMenuItemSNMPAgentProfile.setText(NMSResource.getUIString("snmp_agent_profile")); // Menu - SNMP Agent Profile
  	  
  		jLabel[2].setText(NMSResource.getUIString("ip_adderss") + ":");  // SNMP Browser - IP Address
  		jLabel[3].setText(NMSResource.getUIString("version") + ":");     // SNMP Browser - Version
  		jLabel[4].setText(NMSResource.getUIString("snmp_object_id") + ":"); // SNMP Browser - Object ID
  	  
  		jLabel[5].setText(NMSResource.getUIString("snmp_set_value") + ":"); // SNMP Browser - Set Value
  	  
  		jButtonSnmpAgentProfile.setText(NMSResource.getUIString("snmp_agent_profile"));
  		jButtonSnmpGet.setText(NMSResource.getUIString("snmp_get"));
  		jButtonSnmpGetNext.setText(NMSResource.getUIString("snmp_get_next"));
  		jButtonSnmpWalk.setText(NMSResource.getUIString("snmp_walk"));
  		jButtonSnmpTableView.setText(NMSResource.getUIString("snmp_table_view"));
  		jButtonSnmpStop.setText(NMSResource.getUIString("snmp_stop"));
  		jButtonSnmpSet.setText(NMSResource.getUIString("snmp_set"));
  	  
  		jButtonMibTreeFind.setToolTipText(NMSResource.getUIString("find"));
  		jButtonMibTreeFindPrev.setToolTipText(NMSResource.getUIString("snmp_find_previous"));
  		jButtonMibTreeFindNext.setToolTipText(NMSResource.getUIString("snmp_find_next"));
  		jMenuItemMibTreeExpandAll_P.setText(NMSResource.getUIString("tree_expand_all"));
  		jMenuItemMibTreeExpandNode_P.setText(NMSResource.getUIString("tree_expand"));
  		jMenuItemMibTreeCollapseAll_P.setText(NMSResource.getUIString("tree_collapse_all"));
  		jMenuItemMibTreeCollapseNode_P.setText(NMSResource.getUIString("tree_collapse"));
  	  
  		jTabbedPaneRightBottom.setTitleAt(0, NMSResource.getUIString("snmp_list"));
  		jTabbedPaneRightBottom.setTitleAt(1, NMSResource.getUIString("snmp_table"));
  		jButtonClearResult.setText(NMSResource.getUIString("snmp_clear"));
  		// Three localized headers for the List tab, matching the name, OID and value order in
  		// which responseReceived fills rows.
  		String[] columnNamesResultList = {NMSResource.getUIString("snmp_name"), NMSResource.getUIString("snmp_object_id"), NMSResource.getUIString("snmp_value")};
  		tableModelResultList.setColumnIdentifiers(columnNamesResultList);
  		tableResultList.getColumnModel().getColumn(0).setPreferredWidth(100);
  		tableResultList.getColumnModel().getColumn(1).setPreferredWidth(120);
  		tableResultList.getColumnModel().getColumn(2).setPreferredWidth(376);
  	  
  		jTabbedPaneLeftBottom.setTitleAt(0, NMSResource.getUIString("snmp_attribute"));
  		jTabbedPaneLeftBottom.setTitleAt(1, NMSResource.getUIString("message"));
  		jButtonClearMessage.setText(NMSResource.getUIString("snmp_clear"));
  		String[] columnNamesMibRecordAttribute = {NMSResource.getUIString("snmp_object"), ""};
  		tableModelMibRecordAttribute.setColumnIdentifiers(columnNamesMibRecordAttribute);
  		tableMibRecordAttribute.setTextFieldColumn(0,2);
  		tableMibRecordAttribute.setTextAreaColumn(1);
  		tableMibRecordAttribute.getColumnModel().getColumn(0).setPreferredWidth(70);
  		tableMibRecordAttribute.getColumnModel().getColumn(1).setPreferredWidth(500);
  	}
  
  	/**
  	 * Appends MIB paths to mibFiles: first root_mib.txt and mib_core.txt from the mibs folder
  	 * under the install path, then the paths listed in the database. A null result set leaves only
  	 * the two base files.
  	 */
  	private void loadMibFileFromDB(Vector<String> mibFiles) {
  		RegQuery regQuery = new RegQuery();
  		String path = RegQuery.getInstallPath();
  		if (path == null) {
  			System.err.println("Can't find program install path");
  			// The fallback ends in a backslash, which the next step strips again before the
  			// platform separator is added.
  			path = System.getProperty("user.dir") + "\\";
  		}
  	  
  		// One trailing slash or backslash is removed so that joining with the separator does not
  		// double it; for example "C:\app\" becomes "C:\app", giving "C:\app\mibs\root_mib.txt" on
  		// Windows.
  		if (path.endsWith("/") || path.endsWith("\\")) {
  			path = path.substring(0, path.length()-1);
  		}
  	  
  		String separtor = System.getProperty("file.separator");    // separtor: "/" (unix) or "\" (Windows)	
  		mibFiles.add(path + separtor + "mibs" + separtor + "root_mib.txt");
  		mibFiles.add(path + separtor + "mibs" + separtor + "mib_core.txt");
  	  
  		ResultSet rs = dbSnmpConfiguration.getAllRowsFromSnmpMibFileTb();  
  		if (rs == null) {
  			return;
  		}
  	  
  		try {
  			while (rs.next()) {
  				// Column 3 acts as a status code: rows with 1 are skipped, rows with 2 contribute
  				// the path in column 2, and any other value is ignored too.
  				if (rs.getInt(3) == 1) {
  					continue;
  				} else if (rs.getInt(3) == 2) {
  					mibFiles.add(rs.getString(2));
  				}	    	  
  			}
  		} catch (SQLException e) {
  	  		e.printStackTrace();
  		}
  	}
  
  	/**
  	 * Creates a fresh tree builder, feeds it each path as a directory or a single file, builds the
  	 * tree and, on success, installs it in the scroll pane with this frame's selection and mouse
  	 * listeners.
  	 */
  	private  void createMibTree(Vector<String> mibFiles) {
  		// Build Mib Tree  	  
  		treeSupport = new SnmpMibTreeBuilder();
  		treeSupport.setOutput(output);
  	  
  		// Add mib file set to mib tree parser
  		for (int i=0; i < mibFiles.size(); i++) {
  			File file = new File(mibFiles.get(i));
  			// Paths that are neither a directory nor a file, such as missing ones, are skipped
  			// without any message.
  			if (file.isDirectory()) {
  				if (!treeSupport.addDirectory(file.toString())) {
  					System.err.println("Directory " + file.toString() + " not found, or it is an empty directory!");
  				}
  			} else if (file.isFile()) {
  				if (!treeSupport.addFile(file.toString())) {
  					System.err.println("File " + file.toString() + " not found!");
  				}
  			}
  	  	}
  	  
  		jTreeMIBTree = treeSupport.buildTree();
  	  
  		// The viewport is replaced only on success, so after a failed build the scroll pane still
  		// holds the previously installed tree component.
  		if (jTreeMIBTree == null || treeSupport.oidSupport == null) {
  			System.err.println("Error in loading MIB tree, quitting");
  		} else {
  			//Add listeners
            jTreeMIBTree.addTreeSelectionListener(this);
            jTreeMIBTree.addMouseListener(new SnmpBrowserFrame_jTreeMenuPerferences_mouseAdapter(this));
            // Clearing the viewport first drops the previous tree when the MIB set is rebuilt.
            jScrollPaneMIBTree.getViewport().removeAll();
            jScrollPaneMIBTree.getViewport().add(jTreeMIBTree, null);
        }
  	}
  
	/**
	 * Reloads the MIB paths from the install folder and the database and rebuilds the tree. It
	 * also asks the static trap receiver held by NMSMainFrame to rebuild its own MIB tree.
	 */
	public void rebuildMibTree() {
		Vector<String> mibFiles = new Vector<String> ();
		loadMibFileFromDB(mibFiles);
		
		//rebuild Mib Tree in Browser
		createMibTree(mibFiles);
	  	  
		NMSMainFrame.snmpTrapReceiver.rebuildMibTree();
	}
	  
	/**
	 * Starts at the model root and expands or collapses every path beneath it through
	 * expandTreePath.
	 */
	private void expandTreeAll(JTree tree, boolean expand) {
		TreeNode root = (TreeNode) tree.getModel().getRoot();
	  	expandTreePath(tree, new TreePath(root), expand);
	}
	
	private void expandTreeAll(JTree tree) {
		expandTreeAll(tree, true);
	}
      
    private void collapseTreeAll(JTree tree) {
		expandTreeAll(tree, false);
	}
	
	/**
	 * Recurses into every child before acting on the parent. When expand is false, each subtree is
	 * therefore collapsed bottom-up and the whole branch ends up closed, not just its top node.
	 */
	private void expandTreePath(JTree tree, TreePath parent, boolean expand) {
	  	// Traverse children
	  	TreeNode node = (TreeNode) parent.getLastPathComponent();
	  	if (node.getChildCount() >= 0) {
	  		for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
	  			TreeNode n = (TreeNode) e.nextElement();
	  			TreePath path = parent.pathByAddingChild(n);
	  			expandTreePath(tree, path, expand);
	  		}
	  	}
	  	// Expansion has to be done "inside out", ie. after both descending and siblings are expanded first
	  	if (expand) tree.expandPath(parent);
	  	else tree.collapsePath(parent);
	}
	
	/**
	 * Collapses the branch under parent, including every nested level, by reusing the recursive
	 * walk with expand false.
	 */
	private void collapseTreePath(JTree tree, TreePath parent) {
		expandTreePath(tree, parent, false);
	}
	  	      
	/**
	 * Recursive pre-order depth-first search from searchPath, the starting node included,
	 * returning the first path whose node name or OID matches key, or null if none does.
	 */
	private TreePath findTreePathByName(JTree tree, TreePath searchPath, String key, int findMethod, Position.Bias bias, Boolean caseIgnore) {
		
		Boolean match = false;
	
		TreeNode node = (TreeNode) searchPath.getLastPathComponent();
		String nodeOid = treeSupport.oidSupport.getNodeOid((DefaultMutableTreeNode)node);
	
		// findMethod 1 matches a name or OID that contains the key, 2 one that starts with it, and
		// any other value needs an exact match. The key is trimmed, caseIgnore affects only the
		// name, and the OID test is always case-sensitive.
		if (findMethod == 1) { //contain key string
			if ((caseIgnore)? 
					(node.toString().toLowerCase().indexOf(key.trim().toLowerCase()) >= 0)
					:(node.toString().indexOf(key.trim()) >= 0)) return searchPath;
			else if (nodeOid.indexOf(key.trim()) >= 0) return searchPath;
		}else if(findMethod == 2){ //start with key string
			if ((caseIgnore)? 
					(node.toString().toLowerCase().indexOf(key.trim().toLowerCase()) == 0)
					:(node.toString().indexOf(key.trim()) == 0)) return searchPath;
			else if (nodeOid.indexOf(key.trim()) == 0) return searchPath;
		}else{
			if ((caseIgnore)? node.toString().equalsIgnoreCase(key.trim()): node.toString().equals(key.trim())) return searchPath;
			else if (nodeOid.equals(key.trim())) return searchPath;
		}
			
	  	// Traverse children
	  	if (!match && node.getChildCount() >= 0) {
	  		// The first matching descendant in child order wins, and its path is returned without
	  		// searching the remaining siblings.
	  		for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
	  			TreeNode n = (TreeNode) e.nextElement();
	  			TreePath path = searchPath.pathByAddingChild(n);
	  			TreePath result = findTreePathByName(tree, path, key, findMethod, bias, caseIgnore);
	  			// Found a match
	  			if (result != null) {
	  				return result;
	  			}
	  		}
	  	}
	  	return null;
	}
	  	
	/**
	 * Iterative search that steps with seekTreePath in the direction of bias before each test. The
	 * start node itself is therefore never tested, so Find Next and Find Previous move away from
	 * the current selection; the matching rules are those of findTreePathByName.
	 */
	private TreePath findTreePathByName2(JTree tree, TreePath searchPath, String key, int findMethod, Position.Bias bias, Boolean caseIgnore) {
		Boolean match = false;
	  	// The loop ends only through a return: either a match, or seekTreePath running out of
	  	// nodes in its direction.
	  	do{
	  		searchPath = seekTreePath(tree,  searchPath, bias);
	  		if (searchPath == null) return null;
	  		TreeNode node = (TreeNode) searchPath.getLastPathComponent();
	  		String nodeOid = treeSupport.oidSupport.getNodeOid((DefaultMutableTreeNode)node);
	  		if (findMethod == 1) { //contain key string
				if ((caseIgnore)? 
						(node.toString().toLowerCase().indexOf(key.trim().toLowerCase()) >= 0)
						:(node.toString().indexOf(key.trim()) >= 0)) return searchPath;
				else if (nodeOid.indexOf(key.trim()) >= 0) return searchPath;
			}else if(findMethod == 2){ //start with key string
				if ((caseIgnore)? 
						(node.toString().toLowerCase().indexOf(key.trim().toLowerCase()) == 0)
						:(node.toString().indexOf(key.trim()) == 0)) return searchPath;
				else if (nodeOid.indexOf(key.trim()) == 0) return searchPath;
			}else{
				if ((caseIgnore)? node.toString().equalsIgnoreCase(key.trim()): node.toString().equals(key.trim())) return searchPath;
				else if (nodeOid.equals(key.trim())) return searchPath;
			}
	  	}while(match == false);
	  	
	  	return null;
	}
	  	
	/**
	 * Returns the pre-order neighbour of searchPath: the next node for Forward, the previous one
	 * for Backward, or null at either end of the tree. For any other bias value it also returns
	 * null.
	 */
	private TreePath seekTreePath(JTree tree, TreePath searchPath, Position.Bias bias){
	  	TreeNode node = (TreeNode) searchPath.getLastPathComponent();
	  	if (bias == Position.Bias.Forward){
	  		// A node with children steps down to its first child, since the loop returns on its
	  		// first element.
	  		if (node.getChildCount() >0 ){
	  			for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
	  				TreeNode n = (TreeNode) e.nextElement();
	  				TreePath path = searchPath.pathByAddingChild(n);	  			
	  				return path;
	  			}
	  		}else{
	  			//search in it's parents	  			
	  			TreeNode parent = node.getParent();
	  			// A leaf climbs until some ancestor level has a next sibling. For example, with
	  			// root holding A(a1, a2) and B, a2 is A's last child, so the search moves up to A
	  			// and returns root/B; from B, the last child of root, the loop ends and null is
	  			// returned.
	  			while(!(parent.equals(tree.getModel().getRoot()) && parent.getChildCount()-1 == parent.getIndex(node))){
	  				if (parent.getChildCount()-1 > parent.getIndex(node)) return searchPath.getParentPath().pathByAddingChild(parent.getChildAt(parent.getIndex(node)+1));
	  				else if(parent.getChildCount()-1 == parent.getIndex(node)){
	  					node = parent;
	  					parent = node.getParent();
	  					searchPath = searchPath.getParentPath();
	  				}
	  			}
	  		}
	  	}else if(bias == Position.Bias.Backward){
	  		// The root has no predecessor and falls through to null.
	  		if (!node.equals(tree.getModel().getRoot())){
 				TreeNode parent = node.getParent();
 				// A first child's predecessor is its parent.
 				if (parent.getIndex(node) ==0) return searchPath.getParentPath();
	  			else if(parent.getChildAt(parent.getIndex(node)-1).getChildCount() >0) {
	  				TreePath parentPath=searchPath.getParentPath().pathByAddingChild(parent.getChildAt(parent.getIndex(node)-1));
	  				parent = parent.getChildAt(parent.getIndex(node)-1);
	  				TreePath lastNodeOfParentPath=parentPath.pathByAddingChild(parent.getChildAt(parent.getChildCount()-1));
	  				TreeNode lastNodeOfParent = parent.getChildAt(parent.getChildCount()-1);
	  				// Descends through last children until the node whose forward successor is
	  				// searchPath is reached. In the A(a1, a2), B example, the predecessor of B is
	  				// found as a2, because the forward step from a2 is B. If descent reaches a
	  				// leaf whose successor is not the start, null is returned.
	  				while (!seekTreePath(tree, lastNodeOfParentPath, Position.Bias.Forward).equals(searchPath)){
	  					if (lastNodeOfParent.getChildCount() > 0){
	  						parentPath = lastNodeOfParentPath;
	  						parent = lastNodeOfParent;
	  						lastNodeOfParentPath=parentPath.pathByAddingChild(parent.getChildAt(parent.getChildCount()-1));
	  						lastNodeOfParent = parent.getChildAt(parent.getChildCount()-1);
	  					}else{
	  						return null;
	  					}
	  				}
	  				return lastNodeOfParentPath;
	  			}else{
	 				// A previous sibling without children is itself the predecessor.
	 				return searchPath.getParentPath().pathByAddingChild(parent.getChildAt(parent.getIndex(node)-1));	
	  			}
	  		}
	  	}
	  	return null;
	}

	  	//find the key string in the combox
	private String getFindKey(){
	  	// Takes the key from the combo's editor text, trimmed, and returns null when that text is
	  	// blank, which makes every Find action do nothing.
	  	String key;
	  	if (jComboxFindWords.getSelectedItem() != null && jComboxFindWords.getSelectedItem().toString().trim().equals("")){
	  		key = jComboxFindWords.getSelectedItem().toString().trim();
	  	}else{
	  		if (jComboxFindWords.getEditor().getItem().toString().trim().equals("")) return null;
	  		else key = jComboxFindWords.getEditor().getItem().toString().trim();
	  	}
	  	// A key is added only when no item equals it, so each key appears once in the history; a
	  	// newly added key becomes the selected last item.
	  	Boolean isInCombox = false;
	  	for (int i = 0; i < jComboxFindWords.getItemCount(); i++) {     // check item in combox
	  		if (jComboxFindWords.getItemAt(i).equals(key)) isInCombox = true;
	  	}
	  	if (!isInCombox){
	  		jComboxFindWords.addItem(key);
	  		jComboxFindWords.setSelectedIndex(jComboxFindWords.getItemCount()-1);
	  	}
	  	return key;
	}
	  	
	/**
	 * Searches forward from the root for the first node whose name contains the key, ignoring
	 * case, or whose OID contains it; then it selects that node and scrolls to it. The root itself
	 * is never tested.
	 */
	private void findMibTree(){
	  	String key = getFindKey();
	  	if (key == null) return;
	  	TreePath path = findTreePathByName2(jTreeMIBTree, new TreePath((TreeNode) jTreeMIBTree.getModel().getRoot()), key, 1, Position.Bias.Forward, true);
	  	if (path != null) {
          jTreeMIBTree.setSelectionPath(path);
          jTreeMIBTree.scrollPathToVisible(path);
      }
	}
	  	
	/**
	 * Finds the previous match before the selected node. It needs a selection and silently does
	 * nothing without one.
	 */
	private void findPrevMibTree(){
	  	String key = getFindKey();
	  	if (key == null) return;
	  	if (jTreeMIBTree.getSelectionPath() == null) return;
	  	// Because the selected node is not tested, each click moves one match backward through
	  	// pre-order.
	  	TreePath path = findTreePathByName2(jTreeMIBTree, jTreeMIBTree.getSelectionPath(), key, 1, Position.Bias.Backward, true);
	  	if (path != null) {
          jTreeMIBTree.setSelectionPath(path);
          jTreeMIBTree.scrollPathToVisible(path);
      }
	}
	  	
	/**
	 * Like findPrevMibTree but moving forward; it also needs a current selection.
	 */
	private void findNextMibTree(){
	  	String key = getFindKey();
	  	if (key == null) return;
	  	if (jTreeMIBTree.getSelectionPath() == null) return;
	  	TreePath path = findTreePathByName2(jTreeMIBTree, jTreeMIBTree.getSelectionPath(), key, 1, Position.Bias.Forward, true);
	  	if (path != null) {
          jTreeMIBTree.setSelectionPath(path);
          jTreeMIBTree.scrollPathToVisible(path);
      }
	}
	
	/**
	 * Sends an SNMP Get for strReq on a new thread. Get and GetNext are disabled and Stop is
	 * enabled while the request runs.
	 */
	private void sendGetRequest(String strReq){
		// Only OID text ending in 0, as a scalar instance does, is sent; anything else gets an
		// error line and no request.
		if (strReq.endsWith("0")){	
			output.println("Request : Get  " + strReq);	
			jButtonSnmpStop.setEnabled(true);
			jButtonSnmpGet.setEnabled(false);
			jButtonSnmpGetNext.setEnabled(false);
			requestTableView = false;
			final String strReqFin = strReq;
			Thread t = new Thread(new Runnable() {
				public void run() {
					// The IP box is compared with agentIP on the worker thread at send time, so an
					// IP typed since the last request has its profile loaded and applied first.
					if (!agentIP.equalsIgnoreCase(jComboBoxIPHost.getSelectedItem().toString().trim())) {
						checkSnmpAgentProfile();
						applySnmpAgentProfile2RequestProcessor();
					}
					try {
						snmpRequestProcessor.snmpRequestGet(strReqFin); 
					}
					catch (Exception epp) {
						// An exception is reduced to one line on stderr, and the buttons are still
						// restored below.
						System.err.println("Exception");
				  	}
					// The buttons are restored directly from the worker thread once the request
					// call returns.
					jButtonSnmpStop.setEnabled(false);
					jButtonSnmpGet.setEnabled(true);
					jButtonSnmpGetNext.setEnabled(true);
				}
			});
			t.start(); 
		}else
			output.println("Error in request. Please check the OID.");
	}
	  	
	/**
	 * GetNext removes the last component, so "1.3.6.1.2.1.1.1.0" is passed on as "1.3.6.1.2.1.1.1";
	 * the processor sends GetNext for its next peer, "1.3.6.1.2.1.1.2", so the agent returns the
	 * next object's instance. requestGetNext tells responseReceived to select the returned OID in
	 * the tree.
	 */
	private void sendGetNextRequest(String strReq){		
		if (strReq.endsWith("0")){
			// Cuts the text after the last dot, for example "1.3.6.1.2.1.1.1.0" becomes
			// "1.3.6.1.2.1.1.1".
			strReq = strReq.substring(0,strReq.lastIndexOf("."));
			output.println("Request : GetNext  " + strReq);
			jButtonSnmpStop.setEnabled(true);
			jButtonSnmpGet.setEnabled(false);
			jButtonSnmpGetNext.setEnabled(false);
			// Set before the thread starts, so that responseReceived sees it when the first
			// response arrives.
			requestGetNext = true;
			requestTableView = false;
			final String strReqFin = strReq;
			Thread t = new Thread(new Runnable() {
				public void run() {
					if (!agentIP.equalsIgnoreCase(jComboBoxIPHost.getSelectedItem().toString().trim())) {
						checkSnmpAgentProfile();
						applySnmpAgentProfile2RequestProcessor();
					}
					snmpRequestProcessor.snmpRequestGetNext(strReqFin); 
					jButtonSnmpStop.setEnabled(false);
					jButtonSnmpGet.setEnabled(true);
					jButtonSnmpGetNext.setEnabled(true);
				}
			});
			t.start(); 
		}
		else output.println("Error in request. Please check the OID.");	  	
	}
	  	
	/**
	 * Sends a Walk for a subtree OID on a new thread. Text ending in an asterisk or a closing
	 * parenthesis is cut back to the bare OID; anything else gets an error line and no request.
	 */
	private void sendWalkRequest(String strReq){
		if (strReq.endsWith("*")){
			// Drops the asterisk and the character before it: "1.3.6.1.2.1.1.*" becomes
			// "1.3.6.1.2.1.1".
			strReq=strReq.substring(0,strReq.lastIndexOf("*")-1);
			output.println("Request : Walk " + strReq);
		}else{
			if (strReq.endsWith(")")){
				// Drops everything from the character before the opening parenthesis:
				// "1.3.6.1.2.1.2.2.1 (1-22)" becomes "1.3.6.1.2.1.2.2.1".
				strReq=strReq.substring(0,strReq.indexOf("(")-1);
				output.println("Request : Walk " + strReq);
			}else{
				output.println("Error in request. Please check the OID.");	
				return;
			}
		}
		jButtonSnmpStop.setEnabled(true);
		// Table-view OIDs lock both walk buttons, and the restore step below mirrors this through
		// the same flag.
		if (isSnmpTableViewEnable) {
			jButtonSnmpWalk.setEnabled(false);
			jButtonSnmpTableView.setEnabled(false);
        }
		else jButtonSnmpWalk.setEnabled(false);
		requestTableView = false;
		final String strReqFin = strReq;
		Thread t = new Thread(new Runnable() {
			public void run() {
				if (!agentIP.equalsIgnoreCase(jComboBoxIPHost.getSelectedItem().toString().trim())) {
					checkSnmpAgentProfile();
					applySnmpAgentProfile2RequestProcessor();
				}
				snmpRequestProcessor.snmpRequestWalk(strReqFin);
				// The button restore is posted to the event thread after the walk call returns,
				// and it waits 250 ms before re-enabling the buttons.
				Runnable doWorkRunnable = new Runnable() {
	                public void run() {
	                	try {
	          		  		Thread.currentThread().sleep(250);
	          		  	} catch (InterruptedException e1) {
	          		  		e1.printStackTrace();
	          		  	}
		  				jButtonSnmpStop.setEnabled(false);
		  				if (isSnmpTableViewEnable) {
		  					jButtonSnmpWalk.setEnabled(true);
		  					jButtonSnmpTableView.setEnabled(true);
	                    }
		  				else jButtonSnmpWalk.setEnabled(true);
	                }
	            };
	            SwingUtilities.invokeLater(doWorkRunnable);
			}
		});  
		t.start();
	}
	  	
	/**
	 * Starts a table-view walk. It parses the column range, builds a new result table whose
	 * columns are the table node's children, and then walks the bare OID on a new thread.
	 * requestStats later turns the collected List rows into that table.
	 */
	private void sendTableViewRequest(String strReq){
	  	String columnRange = "";
	  	if (strReq.endsWith(")")){
	  		// Takes the text between the parentheses, for example "1-22" from "... (1-22)".
	  		columnRange = strReq.substring(strReq.indexOf("(")+1,strReq.indexOf(")"));
	  		strReq = strReq.substring(0,strReq.indexOf("(")-1);
	  		output.println("Request : Walk " + strReq); 
	  		if (columnRange.indexOf("n") >=0) {
	  			requestTableViewColumn = 1; 
	  		} else {
	  			// Expects a start-end pair such as "1-22"; a range without a dash or with
	  			// non-numeric parts throws here, before any request is sent.
	  			StringTokenizer st = new StringTokenizer(columnRange,"-");
	  			int startIndex = Integer.parseInt((st.nextToken()).trim()); 
	  			int endIndex = Integer.parseInt((st.nextToken()).trim());
	  			requestTableViewColumn = endIndex - startIndex +1; 
	  		}
	  		requestTableViewOidStr = strReq;
	  		requestTableView = true;
	  		jButtonSnmpStop.setEnabled(true);
	  		if (isSnmpTableViewEnable) {
	        	jButtonSnmpWalk.setEnabled(false);
	        	jButtonSnmpTableView.setEnabled(false);
	        } else jButtonSnmpWalk.setEnabled(false);
	  		
	  		// Finds the table node by searching the tree for its OID text, starting below the root
	  		// and using containment.
	  		TreePath path = findTreePathByName2(jTreeMIBTree, new TreePath((TreeNode) jTreeMIBTree.getModel().getRoot()), requestTableViewOidStr, 1 ,Position.Bias.Forward, true);
	  		
	  		if (path != null) {
	  			TreeNode node = (TreeNode) path.getLastPathComponent();
	  			
	  			// The children's names become the column headers; a node without children gives a
	  			// single column named after itself.
	  			int columnCount = node.getChildCount();
	  			
	  			String[] columnNamesResultTable;
	  			if (columnCount > 0) {
	  				columnNamesResultTable = new String[columnCount];
	  				for (int i=0; i < columnCount; i++) {
	  					columnNamesResultTable[i] = node.getChildAt(i).toString();
                    }
	  			} else {
	  				columnNamesResultTable = new String[1];
	  				columnNamesResultTable[0] = node.toString();
	  				columnCount = 1;
                }
	  	  	  	// New table and model objects replace the fields, so requestStats fills this
	  	  	  	// table; the List tab still receives the raw rows as they arrive.
	  	  	  	tableResultTable = new BasicTable();
	  	  	  	tableModelResultTable = new BasicTableModel();
		  		tableModelResultTable.setColumnIdentifiers(columnNamesResultTable);
		  		tableResultTable.setModel(tableModelResultTable);
		  		tableResultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		  		
		  		BasicTableHeaderRenderer headRenderResultTable = new BasicTableHeaderRenderer();
		  		JTableHeader headerResultTable = (JTableHeader) tableResultTable.getTableHeader();
		  		headerResultTable.setReorderingAllowed(false);
		  		for(int i = 0; i < columnCount; i++){
		  		    tableResultTable.setTextFieldColumn(i, 0);
                }
		  		tableResultTable.getColumnModel().getColumn(0).setPreferredWidth(80);
		  		// The new table goes into the Table tab's scroll pane; if the node was not found,
		  		// no new table is built and the tab keeps its previous one.
		  		jScrollPaneResultTable.setViewportView(tableResultTable);    	  			
            }
	  		
	  		final String strReqFin = strReq;
			Thread t = new Thread(new Runnable() {
				public void run() {
					if (!agentIP.equalsIgnoreCase(jComboBoxIPHost.getSelectedItem().toString().trim())) {
		  				checkSnmpAgentProfile();
		  				applySnmpAgentProfile2RequestProcessor();
		  			}
					try {
		  				// The worker pauses 250 ms before walking, after any profile reload.
		  				Thread.currentThread().sleep(250);
		  			} catch (InterruptedException e1) {
		  				e1.printStackTrace();
		  	      }
		  			snmpRequestProcessor.snmpRequestWalk(strReqFin);
		  			jButtonSnmpStop.setEnabled(false);
		  			if (isSnmpTableViewEnable) {
		  				jButtonSnmpWalk.setEnabled(true);
		  				jButtonSnmpTableView.setEnabled(true);
	                } else jButtonSnmpWalk.setEnabled(true); 
				}
			});  
			t.start();
	  	}else
			output.println("Error in request. Please check the OID.");
	}
	  	
	/**
	 * Runs a Set on the event thread for the OID in the text field, using the selected tree node's
	 * record for the writable check and the value validation. On success it reads the value back
	 * with a Get.
	 */
	private void sendSetRequest(){
	  	// Without a selected node nothing happens, not even an error message.
	  	final DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTreeMIBTree.getLastSelectedPathComponent();
		if (node != null) {
		      SnmpMibRecord mibRec = (SnmpMibRecord) node.getUserObject();
		      // Check if OID is writable
		      if (!mibRec.isWritable()) {
		    	  JOptionPane.showMessageDialog(
		    			  this, NMSResource.getUIString("emsg_selected_node_not_writable"), NMSResource.getUIString("error_message"),
		    			  JOptionPane.ERROR_MESSAGE);
		    	  return;
		      }
	          
		      // Ready variables for processing
		      String oid = jTextFieldOID.getText();
		      String setValue = jTextFieldSetValue.getText();
		      // Check entered value
		      if (setValue == null || !mibRec.checkValidValue(setValue)) {
		    	  // A null or invalid value, as judged by the record's checkValidValue, stops the
		    	  // request before anything is sent.
		    	  output.println("Set value error");
		          return;
		      }
		      
		      output.println("Request : Set  " + oid + "  Value : " + setValue);  
			  // As with the other requests, a changed IP box reloads and applies the profile
			  // before sending.
			  if (!agentIP.equalsIgnoreCase(jComboBoxIPHost.getSelectedItem().toString().trim())) {
				checkSnmpAgentProfile();
				applySnmpAgentProfile2RequestProcessor();
			  }
				    			  
			  // A null result counts as failure; otherwise the same OID is read back through
			  // sendGetRequest, which only sends when the text ends in 0.
			  if (snmpRequestProcessor.snmpRequestSet(mibRec, oid, setValue) == null) {
					  System.err.println("Error in processing variable data/set request");  
			  } else { 
		              output.println("Set command executed...");
		              output.println("Getting new value of " + oid + " ...");
		              sendGetRequest(oid);         
		       }	          	        
		}		  	  
	}
	  	
	
	/**
	 * Empties only the result tab that is showing: List at index 0 or Table at index 1.
	 */
	private void clearResult(){
	  	int row;
	  	if (jTabbedPaneRightBottom.getSelectedIndex()==0){
	  		row = tableModelResultList.getRowCount();
	  		for (int i = 0; i < row; i++){
	  			// Removing row 0 as many times as there were rows empties the model whatever its
	  			// size; a count of 0 skips the loop.
	  			tableModelResultList.removeRow(0);
	  		}
	  		return;
	  	}
	  	if (jTabbedPaneRightBottom.getSelectedIndex()==1){
	  		row = tableModelResultTable.getRowCount();
	  		for (int i = 0; i < row; i++){
	  			tableModelResultTable.removeRow(0);
	  		}
	  		return;
	  	}
	}
	  	
	/**
	 * Empties both the List and the Table models regardless of which tab is showing.
	 */
	private void clearAllResult(){
	  	int row;
  		row = tableModelResultList.getRowCount();
  		for (int i = 0; i < row; i++){
  			tableModelResultList.removeRow(0);
  		}
  		row = tableModelResultTable.getRowCount();
  		for (int i = 0; i < row; i++){
  			tableModelResultTable.removeRow(0);
  		}
	}
	
	/* Close the window when you press "Close" */
	protected void processWindowEvent(WindowEvent e) { 
		// While the frame is disabled for the MIB manager, every window event only moves focus
		// back to the manager. A close request is acted on only when the frame is enabled, and
		// then it disposes this frame.
		super.processWindowEvent(e);
		if (!this.isEnabled()){
			if (snmpMibFileManager != null && snmpMibFileManager.isVisible()){
				snmpMibFileManager.requestFocus();
		    };
		}else{
			if (e.getID() == WindowEvent.WINDOW_CLOSING){
				dispose();          
			}
		}	
	}
	
	/**
	 * Opens the profile editor for the IP in the box, placed 200 right and 80 below this frame's
	 * corner. A background thread waits for the editor to close and then reloads and applies the
	 * profile.
	 */
	private void editSnmpAgentProfile(){
		agentProfileEditor = new SnmpAgentProfileEditor(this, dbSnmpConfiguration, jComboBoxIPHost.getSelectedItem().toString().trim(), 2);
		agentProfileEditor.setLocation(this.getLocation().x + 200, this.getLocation().y + 80);
		agentProfileEditor.setVisible(true);
	  	  
		Thread t = new Thread(new Runnable() {
			public void run() {
				// Polls every 500 ms because the editor is shown without blocking this method.
				while(agentProfileEditor.isVisible()){
			  		  try {
			  			  Thread.sleep(500);
					  } catch (InterruptedException e) {
						  e.printStackTrace();
					  }
				}
				// The profile is reloaded even if the editor was closed without saving, which
				// simply reads the stored row again.
				checkSnmpAgentProfile();
				applySnmpAgentProfile2RequestProcessor();
		  	}
		});  
		t.start();
	}
	  	
	  	
	/**
	 * Loads the profile for the IP in the box into the fields and returns true. It returns false
	 * on a badly formatted IP, a null result set, an SQL error, or when the user declines to
	 * create a missing profile.
	 */
	private boolean checkSnmpAgentProfile(){
		if (!Preferences.checkIPAddrFormat(jComboBoxIPHost.getSelectedItem().toString().trim())){
			Preferences.showMessage(this,1,NMSResource.getUIString("emsg_ip_format_error"));
		  	jComboBoxIPHost.requestFocus();
		  	return false;
		}
	
		// agentIP is updated before the database lookup, so even a false result leaves this IP
		// counted as loaded for later requests.
		agentIP = jComboBoxIPHost.getSelectedItem().toString().trim();
	  	ResultSet rs = dbSnmpConfiguration.getRowFromSnmpAgentProfileTb(agentIP);
	  	if (rs == null) return false;	  	  
	  	try{
	  		// Same column layout as loadAgentProfile, but the version combo is not touched here.
	  		if (rs.next()){
	  			agentPort      = rs.getInt(3);
	  			readCommunity  = rs.getString(5);
	  			writeCommunity = rs.getString(6);
	  			snmpVersion         = rs.getInt(4);
	  	    		System.err.println(" agentIP " + agentIP + " snmpVersion " + snmpVersion + " agentPort " + agentPort);
	  			securityName        = rs.getString(7);
	  			contextName         = null;
	            switch (rs.getInt(8)) {   //Auth Protocol
		        case 0:
		      	  	authProtocol = null; 
		      	  	break;
		      	  
		        case 1:
		      	  	authProtocol = AuthMD5.ID; 
		      	  	break;
		      	  
		        case 2:
		      	  	authProtocol = AuthSHA.ID; 
		      	  	break;
		      	  
		        default:
		      	  	authProtocol = null; 
		      	  	break;
	            }
		          
	            authPassword = rs.getString(9);
		          
	            switch (rs.getInt(10)) {  //Priv Protocol
	            case 0:
	      	  		privProtocol = null; 
	      	  		break;
	      	  
	            case 1:
	      	  		privProtocol = PrivDES.ID; 
	      	  		break;
	      	  
	            case 2:
	      	  		privProtocol = PrivAES128.ID; 
	      	  		break;
	      	  
	            default:
	      	  		privProtocol = null; 
	      	  		break;
	            }  
		                    
	            privPassword   = rs.getString(11);
	            requestRetries = rs.getInt(12);
	            requestTimeout = rs.getInt(13);
	            return true;
	  		}else{
				// A missing profile prompts the user to create it. Yes inserts a default row and
				// sets the basic fields to the defaults; the SNMPv3 fields keep their previous
				// values. No or Cancel returns false and changes nothing further.
				int result = JOptionPane.showConfirmDialog(this ,agentIP + NMSResource.getUIString("emsg_profile_not_existed_create_it"),
						agentIP + NMSResource.getUIString("emsg_profile_not_existed"),
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
				
				if( result == JOptionPane.YES_OPTION){
					dbSnmpConfiguration.addRow2SnmpAgentProfileTb(agentIP);
					agentPort = 161;
					readCommunity = "public";
					writeCommunity = "private";
					snmpVersion   = 1;
					requestRetries = 4;
					requestTimeout =  5000;
					return true;
				}else{
					return false;
	  			}
	  		}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	  	
	/**
	 * Copies every profile field into the processor; callers run checkSnmpAgentProfile first so
	 * that the values belong to agentIP.
	 */
	private void applySnmpAgentProfile2RequestProcessor(){
		snmpRequestProcessor.setSnmpAgentIP(agentIP);
		snmpRequestProcessor.setSnmpAgentPort(agentPort);
		snmpRequestProcessor.setSnmpVersion(snmpVersion);
		snmpRequestProcessor.setSnmpAgentCommunity(readCommunity, writeCommunity);
		snmpRequestProcessor.setSnmpv3SecurityName(securityName);
		snmpRequestProcessor.setSnmpv3AuthProtocolPassword(authProtocol, authPassword);
		snmpRequestProcessor.setSnmpv3PrivProtocolPassword(privProtocol, privPassword);
		snmpRequestProcessor.setSnmpRequestRetries(requestRetries);
		snmpRequestProcessor.setSnmpRequestTimeout(requestTimeout);
	}
	 
	
	/**
	 * Dispatches every registered action through three independent if-chains: menus and find
	 * controls, then the request form and Clear buttons, then the tree popup menu.
	 */
	public void actionPerformed(ActionEvent e) {
	  	Object source = e.getSource();
	  	// The MIB manager is reused after its first creation, and this frame is disabled while it
	  	// is shown.
	  	if (source == jMenuItemMIBManager) {
			if (snmpMibFileManager == null){
				snmpMibFileManager = new SnmpMibFileManager(this, dbSnmpConfiguration);
			  	snmpMibFileManager.setLocation(this.getLocation().x, this.getLocation().y + 40); // foreground location
			}
			snmpMibFileManager.setVisible(true);
			this.setEnabled(false);
		}else if (source == jMenuItemSaveResultAs){
			
	  	}else if (source == jMenuItemFileExit) {
			dispose();
	  	} else if (source == jMenuItemFind || source == jButtonMibTreeFind) findMibTree();
	  	else if (source == jButtonMibTreeFindPrev) findPrevMibTree();
	  	else if (source == jButtonMibTreeFindNext) findNextMibTree();
	  	else if (source == jMenuItemSNMPAgentProfile) editSnmpAgentProfile();
	  	
	  	// The second chain is checked for every event, even one already handled above; each
	  	// result-producing button also switches the right tabs, to List, or to Table for Table
	  	// View.
	  	if (source == jButtonClearMessage){
	  		this.jTextAreaMessage.setText("");
          } else if (source == jButtonSnmpAgentProfile){
			editSnmpAgentProfile();
	  	} else if (source == jButtonSnmpGet){
			sendGetRequest(jTextFieldOID.getText().trim());
			jTabbedPaneRightBottom.setSelectedIndex(0);
		} else if (source == jButtonSnmpGetNext){
			sendGetNextRequest(jTextFieldOID.getText().trim());
			jTabbedPaneRightBottom.setSelectedIndex(0);
		} else if (source == jButtonSnmpWalk){
			sendWalkRequest(jTextFieldOID.getText().trim());
			jTabbedPaneRightBottom.setSelectedIndex(0);
		} else if (source == jButtonSnmpTableView){
			// Both result areas are emptied first so that requestStats sees only this walk's rows
			// in the List tab.
			clearAllResult();
			sendTableViewRequest(jTextFieldOID.getText().trim());
			jTabbedPaneRightBottom.setSelectedIndex(1);
		} else if (source == jButtonSnmpStop){
			// Stop calls destroySession on the processor and restores the walk buttons at once,
			// using the same table-view flag as the request methods.
			snmpRequestProcessor.destroySession();
			jButtonSnmpStop.setEnabled(false);
			if (isSnmpTableViewEnable) {
				jButtonSnmpWalk.setEnabled(true);
				jButtonSnmpTableView.setEnabled(true);
	     	} else jButtonSnmpWalk.setEnabled(true);
		} else if (source == jButtonSnmpSet){
			sendSetRequest();
		} else if (source == jButtonClearResult){
	  		clearResult();
        }
	  	
	  	//////////////////////////////// Popup menu
	  	if (source == jMenuItemMibTreeExpandAll_P){
			// Expand All walks the entire tree from the root, so its cost grows with the number of
			// loaded MIB nodes.
			expandTreeAll(jTreeMIBTree);
	  	} else if (source == jMenuItemMibTreeExpandNode_P){
	  	} else if (source == jMenuItemMibTreeCollapseAll_P){
	  		collapseTreeAll(jTreeMIBTree);
	  	}
	}
	  	
	  	  
	/**
	 * Counts lines split at CRLF, CR or LF. For example "a\nb" gives 2, while "a\n" gives 1
	 * because split drops trailing empty strings, and "" gives 1.
	 */
	private static int countLines(String str){
	   String[] lines = str.split("\r\n|\r|\n");
	   return lines.length;
	}
	 	
	/**
	 * When a node is selected, puts its OID in the text field, sets which request buttons are
	 * enabled from the OID's last character, and fills the Attribute tab with the node's record.
	 * When the selection is cleared, it empties the OID field.
	 */
	public void valueChanged(TreeSelectionEvent arg0) {
	  	DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTreeMIBTree.getLastSelectedPathComponent();  	  
	  	if (node != null) {
	  		SnmpMibRecord mibRec = (SnmpMibRecord)node.getUserObject();
	  		// Add OID to aOID jTextField  	  	
	  		String Oid = treeSupport.oidSupport.getNodeOid(node);
	  		jTextFieldOID.setText(Oid);
	  		// Reset for every selection; only the closing-parenthesis branch below sets it true.
	  		isSnmpTableViewEnable = false;
	  	  	
	  		// An OID ending in 0 is a scalar instance, so only Get and GetNext are enabled.
	  		if (Oid.endsWith("0")) {
	  			jButtonSnmpGet.setEnabled(true);
	  			jButtonSnmpGetNext.setEnabled(true);
	  			jButtonSnmpWalk.setEnabled(false);
	  			jButtonSnmpTableView.setEnabled(false);
	  			jButtonSnmpStop.setEnabled(false);
	  		} else if (Oid.endsWith("*")) {
	  			// An OID ending in an asterisk is a subtree, so only Walk is enabled.
	  			jButtonSnmpGet.setEnabled(false);
	  			jButtonSnmpGetNext.setEnabled(false);
	  			jButtonSnmpWalk.setEnabled(true);
	  			jButtonSnmpTableView.setEnabled(false);
	  			jButtonSnmpStop.setEnabled(false);
			} else if (Oid.endsWith(")")) {
				// An OID ending in a closing parenthesis is a table, so Walk and Table View are
				// enabled.
				jButtonSnmpGet.setEnabled(false);
				jButtonSnmpGetNext.setEnabled(false);
				jButtonSnmpWalk.setEnabled(true);
				jButtonSnmpTableView.setEnabled(true);
				jButtonSnmpStop.setEnabled(false);
				isSnmpTableViewEnable = true;
			} else {
	  			jButtonSnmpGet.setEnabled(false);
	  			jButtonSnmpGetNext.setEnabled(false);
	  			jButtonSnmpWalk.setEnabled(false);
	  			jButtonSnmpTableView.setEnabled(false);
	  			jButtonSnmpStop.setEnabled(false);
	  		} 	  		
	  		  
	  		/* Display the MIB entry attributes; Clear attribute table first */
	  		int row = tableModelMibRecordAttribute.getRowCount();  	  	
	  		for (int i = 0; i < row; i++){
	  			tableModelMibRecordAttribute.removeRow(0);
	  		}
	  	  	
	  		Object[] valueAttribute = new Object[2];
	  		// Basic information
	  		valueAttribute[0] = NMSResource.getUIString("snmp_name");
	  		valueAttribute[1] = mibRec.name;
	  		tableModelMibRecordAttribute.addRow(valueAttribute);	
	  	
	  		valueAttribute[0] = NMSResource.getUIString("snmp_object_id");  
	  		valueAttribute[1] = treeSupport.oidSupport.getNodeOid(node);
	  	 	tableModelMibRecordAttribute.addRow(valueAttribute);	
	  	 	
	  	 	valueAttribute[0] = NMSResource.getUIString("status");  	
	  	  	valueAttribute[1] = mibRec.status.trim();
	  	  	tableModelMibRecordAttribute.addRow(valueAttribute);	
	  	  
	  	  	valueAttribute[0] = NMSResource.getUIString("snmp_access");	
	  	  	valueAttribute[1] = mibRec.access.trim();
	  	  	tableModelMibRecordAttribute.addRow(valueAttribute);
	  	  
	  	  	// Set is enabled only when the access text contains write or create, ignoring case,
	  	  	// for example read-write or read-create; the change is posted to the event thread.
	  	  	if (((String)valueAttribute[1]).toLowerCase().indexOf("write") < 0 && ((String)valueAttribute[1]).toLowerCase().indexOf("create") < 0){
	  	  		Runnable doWorkRunnable = new Runnable() {
	                public void run() {
	  				  jButtonSnmpSet.setEnabled(false);
	                  jTextFieldSetValue.setEnabled(false);
	                }
	            };
	            SwingUtilities.invokeLater(doWorkRunnable);
	  	  	}else{
	  	  		Runnable doWorkRunnable = new Runnable() {
	                public void run() {
	                	jButtonSnmpSet.setEnabled(true);
	                	jTextFieldSetValue.setEnabled(true);
	                }
	            };
	            SwingUtilities.invokeLater(doWorkRunnable);
	  	  	}
	  	 	
	  	 	// Syntax
	  	 	valueAttribute[0] = NMSResource.getUIString("snmp_syntax");
	  	 	valueAttribute[1] = mibRec.syntax.trim();
	  	 	tableModelMibRecordAttribute.addRow(valueAttribute);
	  	 	// The row height grows with the number of syntax lines: a 3-line syntax gives (3 + 1)
	  	 	// * 20 = 80 pixels.
	  	 	tableMibRecordAttribute.setRowHeight(4, (countLines(mibRec.syntax.trim())+1)*20);	
	  	  
	  	  	// Description
	  	  	valueAttribute[0] = NMSResource.getUIString("snmp_description");
	  	  	valueAttribute[1] = mibRec.description.trim();	  	  	
	  	  	tableModelMibRecordAttribute.addRow(valueAttribute);	  	
	  	  	// The height is estimated from the description length at about 110 characters per
	  	  	// line: 250 characters give (250 / 110 + 2) * 20 = (2 + 2) * 20 = 80 pixels.
	  	  	tableMibRecordAttribute.setRowHeight(5, (mibRec.description.trim().length()/110+2)*20);	
	  	  	
	  		// Switches the left pane to the Attribute tab so the new details are visible.
	  		jTabbedPaneLeftBottom.setSelectedIndex(0);
	  	} else {
	  		jTextFieldOID.setText("");
	  	}
	  	  	
	}
	
	/**
	 * Selects the last row and scrolls to it; the table needs at least one row, which
	 * responseReceived guarantees by adding its row first.
	 */
	private void doTableScrollToLastRow(final JTable table){
		int lastRow = table.getRowCount() - 1;
		table.setRowSelectionInterval(lastRow, lastRow);
		table.scrollRectToVisible(table.getCellRect(lastRow, 0, true));
	}
	  	  	  	
	/**
	 * Handle SNMP returned values
	 */
	public void responseReceived(SnmpOidValue resp) {
			// Adds one List row per response as resolved name, OID and value text, then schedules
			// the scroll to that row on the event thread.
			Object[] resultList = new Object[3];
			resultList[0] = treeSupport.oidSupport.resolveOidName(resp.oid);
			resultList[1] = resp.oid;
			resultList[2] = resp.value_str;
			tableModelResultList.addRow(resultList);
			Runnable doWorkRunnable = new Runnable() {
            public void run() {
				doTableScrollToLastRow(tableResultList);
            }
			};
			SwingUtilities.invokeLater(doWorkRunnable);
			// After a GetNext, the tree is searched from the root for a node whose OID contains
			// the returned OID, and that node is selected. Selection then runs valueChanged, which
			// puts the new OID in the text field, so repeated GetNext clicks step forward.
			if (requestGetNext){
				TreePath path = findTreePathByName(jTreeMIBTree, new TreePath((TreeNode) jTreeMIBTree.getModel().getRoot()), resp.oid, 1, Position.Bias.Forward, true);
				if (path != null) {
          			jTreeMIBTree.setSelectionPath(path);
      			}
				// Cleared after the first response so any later responses in the same request
				// leave the selection alone.
				requestGetNext = false;
			}
	}
	
	/**
	 * Locates the Table-tab cell for a List row name of the form prefix.index. The column is the
	 * first one after column 0 whose header equals the prefix, and the row is the first index
	 * entry whose text contains the index. Either one defaults to 0 when nothing matches.
	 */
	private Point getValueAt(JTable table, Vector<String> indexStr, String value) {
	  	int x=0, y=0;
	  	// Splits at the first dot, for example "ifDescr.3" gives prefix "ifDescr" and index "3".
	  	String prefix = value.substring(0, value.indexOf('.'));
	  	String index = value.substring(value.indexOf('.')+1);
	  	
	  	for (int i = 1; i < table.getColumnCount(); i++) {
	  		if (prefix.equals(table.getColumnName(i))) {
	  			x = i;
	  			break;
	        }	
	    }
	  	for (int i = 0; i < indexStr.size(); i++) {
	  		if (indexStr.elementAt(i).indexOf(index) >= 0) {
	  			y = i;
	  			break;
	        }
	  	}
	  	return new Point(x,y);
	}
	
	/**
	 * Prints the response count and time. After a table-view walk it also builds the result table
	 * from the collected List rows and clears requestTableView.
	 */
	public void requestStats(int totalRequests, int totalResponses, long timeInMillis) {
		output.println("Received " + totalResponses + " record(s) in " + timeInMillis + " milliseconds.");
	  	if (this.requestTableView) {
	  		int columnCount = tableModelResultTable.getColumnCount();
		  	String indexColumn0Name = tableModelResultTable.getColumnName(0);
		  	String indexColumn1Name = tableModelResultTable.getColumnName(1);
		  	
		  	Vector<String> indexStr = new Vector<String>();
		  	// Fewer List rows than columns is treated as a single-instance table: one empty row is
		  	// added, and each column receives the value of any List row whose name contains that
		  	// column's header.
		  	if (tableResultList.getRowCount() < columnCount) {
		  		Object[] resultList = new Object[columnCount];
		  		tableModelResultTable.addRow(resultList);
		  		for (int i = 0; i < tableResultList.getRowCount(); i++) {
		  			for (int j = 0; j < columnCount; j++) {
		  				if (tableResultList.getValueAt(i,0).toString().indexOf(tableModelResultTable.getColumnName(j)) >= 0)
		  					tableResultTable.setValueAt(tableResultList.getValueAt(i,2).toString(), 0, j);
		  			}
		  		}
	  		} else {
		  		for (int i = 0; i < tableResultList.getRowCount(); i++) {
		  	      	System.out.println("i=" + i + " value=" + tableResultList.getValueAt(i,2));
		  	      	// Otherwise the first List row's name decides the key column: if it contains
		  	      	// column 0's header, each row of that column starts a new table row and its
		  	      	// name is stored in indexStr.
		  	      	if (tableResultList.getValueAt(0,0).toString().indexOf(indexColumn0Name) >= 0) {
		  	      		if (tableResultList.getValueAt(i,0).toString().indexOf(indexColumn0Name) >= 0) {
		  	      			Object[] resultList = new Object[columnCount];
		  	      			resultList[0] = tableResultList.getValueAt(i,2);
		  	      			tableModelResultTable.addRow(resultList);
		  	      			indexStr.add(tableResultList.getValueAt(i,0).toString());
			  	      	} else {
			  	      		// A row from another column is placed through getValueAt. For example,
			  	      		// after "ifIndex.1" and "ifIndex.2" have created rows 0 and 1,
			  	      		// "ifDescr.2" maps to the ifDescr column in row 1.
			  	      		Point valutAt = getValueAt(tableResultTable, indexStr, tableResultList.getValueAt(i,0).toString());
			  	      		tableResultTable.setValueAt(tableResultList.getValueAt(i,2).toString(), (int)valutAt.getY(), (int)valutAt.getX());
			  	      		System.out.println("i=" + i + " valueAt=" + valutAt.toString());
			  	      	}
		  	      	} else if (tableResultList.getValueAt(0,0).toString().indexOf(indexColumn1Name) >= 0) {
		  	      		// The same scheme keyed on column 1 is used when the first List row
		  	      		// matches column 1's header instead; if neither header matches, no rows
		  	      		// are added.
		  	      		if (tableResultList.getValueAt(i,0).toString().indexOf(indexColumn1Name) >= 0) {
		  	      			Object[] resultList = new Object[columnCount];
		  	      			resultList[1] = tableResultList.getValueAt(i,2);
		  	      			tableModelResultTable.addRow(resultList);
		  	      			indexStr.add(tableResultList.getValueAt(i,0).toString());
			  	      	} else {
			  	      		Point valutAt = getValueAt(tableResultTable, indexStr, tableResultList.getValueAt(i,0).toString());
			  	      		tableResultTable.setValueAt(tableResultList.getValueAt(i,2).toString(), (int)valutAt.getY(), (int)valutAt.getX());
			  	      		System.out.println("i=" + i + " valueAt=" + valutAt.toString());
			  	      	}
		  	      	}
		  		}
		  	}
	  	
	  		// Reset so that status reports from later requests do not rebuild the table.
	  		this.requestTableView = false;
	  	}	  
	}
	  	
	/**
	 * Called for mouse presses on the tree through the adapter registered in createMibTree.
	 */
	void jTreeMIBTree_mousePressed(MouseEvent e) {
		// Only the right button over a node shows the popup; a press on empty space returns
		// without showing anything.
		if (e.getButton() == MouseEvent.BUTTON3) {
			TreePath treePath = jTreeMIBTree.getPathForLocation(e.getX(), e.getY());
			if (treePath == null) {
                return;
            }
		  	mibTreePopupMenu.show(jTreeMIBTree, e.getX(), e.getY());
		  }	 
	}
	
	/**
	 * Runs whenever the left tab selection changes, so the overlaid Clear button appears only on
	 * the Message tab it clears.
	 */
	public void stateChanged(ChangeEvent arg0) {
		//Toggle Clear Button (Messeage)
        int index = jTabbedPaneLeftBottom.getSelectedIndex();

        //Show/Hide the 'Clear' button in messages pane.
        if (index == 0) jButtonClearMessage.setVisible(false);
        else if (index == 1) jButtonClearMessage.setVisible(true);    
	}
}
