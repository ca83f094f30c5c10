/*
 * Shows SNMP traps stored in the database in a Swing table, with a filter on the agent address and
 * Start/Stop buttons that pass a run flag to NMSMainFrame.client. rebuildMibTree loads MIB files
 * into a tree: two base files from the install directory, plus file paths listed in a database
 * table. updateTrapTable then fetches new trap rows into the m_trapData cache, and
 * changeTrapFilterRule redraws the table from that cache. While drawing, addRecord2Table turns
 * OIDs into names through getOIDName. The cache, the combo box selection and the MIB tree model
 * are state shared by these methods, so the tree must exist before any row is rendered, and
 * scheduleUpdateTrapTable lets callers ask for a throttled refresh that runs on the Swing event
 * thread.
 */
package com.norrorio.nms.snmp.trapreceiver;

import com.norrorio.nms.NMSMainFrame;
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
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class SnmpTrapReceiver implements ActionListener {

	private NMSMainFrame mf;
	private Preferences preferences;

	private JPanel jPanelSnmpTrapReceiver;
	private JPanel jPanelToolBar;

	/**
	 * Labels 0 and 1 carry toolbar text; labels above 5 get a 2/5-pixel empty border and serve as
	 * spacers between toolbar components.
	 */
	private JLabel[] jLabel = new JLabel[20];

	/**
	 * Last run state passed to setReceiverRunning; beEditMode reapplies it after switching modes.
	 */
	private Boolean receiverRunning = false;
	private Boolean receverPause = false;

	/**
	 * Static, so every instance shares one mode; setReceiverRunning reads it to decide whether
	 * Start and Stop may be enabled at all.
	 */
	public static int remoteAccessMode = 0; // 0 :local ; 1 : remote run mode ; 2: remote edit mode

	private JComboBox<String> jComboBoxIPHost;

	private JButton jButtonFilter;
	private JButton jButtonStart;
	private JButton jButtonStop;
	private JButton jButtonClear;

	private BasicTable tableSNMPTrapReceiver;
	private BasicTableModel tableModelSNMPTrapReceiver;
	/**
	 * Cache of raw trap rows, independent of the table, which is rebuilt from it on each filter
	 * change. Each entry holds nine values: ID, trimmed agent address, port, transport code,
	 * version code, timestamp, enterprise, community and bindings.
	 */
	private Vector<Vector> m_trapData = new Vector<Vector>();
	private String allTraps = "All Traps";
	private DbSnmpConfiguration dbSnmpConfiguration;

	// Mib Tree
	private JTree jTreeMIBTree;
	private TreeModel jTreeMIBTreeModel;
	private SnmpMibTreeBuilder treeSupport;
	private SnmpMibOutputHandler output = new SnmpMibOutputHandler();

	/**
	 * Time of the last scheduled refresh, used by scheduleUpdateTrapTable to drop requests that
	 * arrive within 2000 ms of it.
	 */
	private long lastUpdateTime = 0;
	/**
	 * A daemon timer, so a pending refresh does not keep the JVM alive on exit.
	 */
	private Timer trapTableMonitor = new Timer(true);

	/**
	 * Requests arriving less than 2000 ms after the previous one are dropped, not deferred. An
	 * accepted request waits 1000 ms on the timer thread and is then handed to
	 * EventQueue.invokeLater, because updateTrapTable changes the table model, which Swing
	 * requires to be touched only on the event thread.
	 */
	public void scheduleUpdateTrapTable() {
		if (System.currentTimeMillis() - lastUpdateTime < 2000)
			return;
		Runnable doUpdate = new Runnable() {
			public void run() {
				updateTrapTable();
			}
		};
		TimerTask updateTask = new TimerTask() {
			public void run() {
				EventQueue.invokeLater(doUpdate);
			}
		};
		trapTableMonitor.schedule(updateTask, 1000);
		lastUpdateTime = System.currentTimeMillis();
	}

	public SnmpTrapReceiver(NMSMainFrame mf, Preferences preferences) {
		this.mf = mf;
		this.preferences = preferences;
		// preferences must be assigned before initComponents, because initComponents ends with
		// rebuildMibTree, whose updateTrapTable reads preferences.maxNumOfTraps.
		dbSnmpConfiguration = new DbSnmpConfiguration(NMSMainFrame.dbConnDaemon,
				false);
		try {
			// Any exception here is only printed, so the panels may be left partly built.
			initComponents();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setPreferences(Preferences preferences) {
		this.preferences = preferences;
	}

	private void initComponents() throws IOException {
		jPanelSnmpTrapReceiver = new JPanel(new BorderLayout());
		jPanelToolBar = new JPanel(new BorderLayout());

		for (int i = 0; i < 20; i++) {
			jLabel[i] = new JLabel("");
			if (i > 5)
				jLabel[i].setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		}

		Box toolBarBox = Box.createVerticalBox();
		Box toolBarBoxRow1 = Box.createHorizontalBox();
		toolBarBox.add(toolBarBoxRow1);
		toolBarBox.add(Box.createVerticalGlue());

		jLabel[0].setText("Agent IP Address:");
		jComboBoxIPHost = new JComboBox<String>();
		jComboBoxIPHost.addItem(allTraps);
		jComboBoxIPHost.addItem(new String("192.168.10.1"));
		jComboBoxIPHost.setPreferredSize(new Dimension(120, 20));
		// Fixing the maximum and minimum to the preferred size keeps the box layout from
		// stretching the combo box.
		jComboBoxIPHost.setMaximumSize(jComboBoxIPHost.getPreferredSize()); // for the glue to work
		jComboBoxIPHost.setMinimumSize(jComboBoxIPHost.getPreferredSize());
		// Editable, so a user can type an address that is not yet listed; changeTrapFilterRule
		// adds such text to the list.
		jComboBoxIPHost.setEditable(true);
		jComboBoxIPHost.addActionListener(this);
		jLabel[1].setText("(use\";\" to separte IPs)");

		JSeparator jSeparator2 = new JSeparator(SwingConstants.VERTICAL);
		jSeparator2.setPreferredSize(new Dimension(10, 20));
		jSeparator2.setMaximumSize(jSeparator2.getPreferredSize());
		jSeparator2.setMinimumSize(jSeparator2.getPreferredSize());

		jButtonFilter = new JButton("Filter", NMSResource.getIcon("filter"));
		jButtonFilter.setEnabled(false);
		jButtonFilter.addActionListener(this);
		jButtonStart = new JButton("Start", NMSResource.getIcon("start"));
		jButtonStart.addActionListener(this);
		jButtonStop = new JButton("Stop", NMSResource.getIcon("stop"));
		jButtonStop.addActionListener(this);
		jButtonClear = new JButton("Clear", NMSResource.getIcon("clear"));
		jButtonClear.addActionListener(this);
		toolBarBoxRow1.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		toolBarBoxRow1.add(Box.createHorizontalGlue());
		toolBarBoxRow1.add(jLabel[0]);
		toolBarBoxRow1.add(jLabel[6]); // space1
		toolBarBoxRow1.add(jComboBoxIPHost);
		toolBarBoxRow1.add(jLabel[7]); // space1
		toolBarBoxRow1.add(jButtonFilter);
		toolBarBoxRow1.add(jSeparator2);
		toolBarBoxRow1.add(jButtonStart);
		toolBarBoxRow1.add(jLabel[10]); // space1
		toolBarBoxRow1.add(jButtonStop);

		jPanelToolBar.setOpaque(false);
		jPanelToolBar.add(toolBarBox);

		// Index order here must match the order in which addRecord2Table fills valueTrap.
		String[] columnNamesSNMPTrapReceiver = new String[8];
		columnNamesSNMPTrapReceiver[0] = "ID";
		columnNamesSNMPTrapReceiver[1] = "Agent address/Port";
		columnNamesSNMPTrapReceiver[2] = "Transport";
		columnNamesSNMPTrapReceiver[3] = "Protocol";
		columnNamesSNMPTrapReceiver[4] = "Timestamp";
		columnNamesSNMPTrapReceiver[5] = "Enterprise";
		columnNamesSNMPTrapReceiver[6] = "Community";
		columnNamesSNMPTrapReceiver[7] = "Bindings";

		tableSNMPTrapReceiver = new BasicTable();
		tableModelSNMPTrapReceiver = new BasicTableModel();
		tableModelSNMPTrapReceiver.setColumnIdentifiers(columnNamesSNMPTrapReceiver);
		tableSNMPTrapReceiver.setModel(tableModelSNMPTrapReceiver);
		JTableHeader headerSNMPTrapReceiver = tableSNMPTrapReceiver.getTableHeader();
		headerSNMPTrapReceiver.setDefaultRenderer(new BasicTableHeaderRenderer());
		headerSNMPTrapReceiver.setReorderingAllowed(false); // Don't allow the
		// user to change the
		// column order.
		tableSNMPTrapReceiver.setTextFieldColumn(0, 0);
		tableSNMPTrapReceiver.setTextFieldColumn(1, 2);
		tableSNMPTrapReceiver.setTextFieldColumn(2, 2);
		tableSNMPTrapReceiver.setTextFieldColumn(3, 2);
		tableSNMPTrapReceiver.setTextFieldColumn(4, 2);
		tableSNMPTrapReceiver.setTextFieldColumn(5, 2);
		tableSNMPTrapReceiver.setTextFieldColumn(6, 2);
		tableSNMPTrapReceiver.setTextFieldColumn(7, 2);
		tableSNMPTrapReceiver.getColumnModel().getColumn(0).setPreferredWidth(50);
		tableSNMPTrapReceiver.getColumnModel().getColumn(1).setPreferredWidth(130);
		tableSNMPTrapReceiver.getColumnModel().getColumn(2).setPreferredWidth(60);
		tableSNMPTrapReceiver.getColumnModel().getColumn(3).setPreferredWidth(60);
		tableSNMPTrapReceiver.getColumnModel().getColumn(4).setPreferredWidth(120);
		tableSNMPTrapReceiver.getColumnModel().getColumn(5).setPreferredWidth(120);
		tableSNMPTrapReceiver.getColumnModel().getColumn(6).setPreferredWidth(80);
		tableSNMPTrapReceiver.getColumnModel().getColumn(7).setPreferredWidth(1200);
		tableSNMPTrapReceiver.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		JScrollPane jScrollPaneSNMPTrapReceiver = new JScrollPane(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPaneSNMPTrapReceiver.setViewportView(tableSNMPTrapReceiver);
		jPanelSnmpTrapReceiver.add(jScrollPaneSNMPTrapReceiver, "Center");
		// Must stay last: rebuildMibTree ends in updateTrapTable and changeTrapFilterRule, which
		// use the combo box and the table model created above.
		rebuildMibTree();
	}

	public void setCurrentLocale() {
		jButtonStop.setText(NMSResource.getUIString("stop"));
		jButtonStart.setText(NMSResource.getUIString("start"));
		jButtonFilter.setText(NMSResource.getUIString("filter"));
		jLabel[0].setText(NMSResource.getUIString("agent_ip_address"));

		// The index is saved so the selection survives replacing entry 0 with the localized "all
		// traps" text; entry 0 is found through the old allTraps value.
		int selected = jComboBoxIPHost.getSelectedIndex();
		jComboBoxIPHost.removeItem(allTraps);
		allTraps = NMSResource.getUIString("all_traps");
		jComboBoxIPHost.insertItemAt(allTraps, 0);
		jComboBoxIPHost.setSelectedIndex(selected);

		String[] columnNamesSNMPTrapReceiver = new String[8];
		columnNamesSNMPTrapReceiver[0] = NMSResource.getUIString("id");
		columnNamesSNMPTrapReceiver[1] = NMSResource.getUIString("agent_address");
		columnNamesSNMPTrapReceiver[2] = NMSResource.getUIString("transport");
		columnNamesSNMPTrapReceiver[3] = NMSResource.getUIString("protocol");
		columnNamesSNMPTrapReceiver[4] = NMSResource.getUIString("timestamp");
		columnNamesSNMPTrapReceiver[5] = NMSResource.getUIString("enterprise");
		columnNamesSNMPTrapReceiver[6] = NMSResource.getUIString("community");
		columnNamesSNMPTrapReceiver[7] = NMSResource.getUIString("bindings");
		tableModelSNMPTrapReceiver.setColumnIdentifiers(columnNamesSNMPTrapReceiver);

		tableSNMPTrapReceiver.setTextFieldColumn(0, 0);
		tableSNMPTrapReceiver.setTextFieldColumn(1, 2);
		tableSNMPTrapReceiver.setTextFieldColumn(2, 2);
		tableSNMPTrapReceiver.setTextFieldColumn(3, 2);
		tableSNMPTrapReceiver.setTextFieldColumn(4, 2);
		tableSNMPTrapReceiver.setTextFieldColumn(5, 2);
		tableSNMPTrapReceiver.setTextFieldColumn(6, 2);
		tableSNMPTrapReceiver.setTextFieldColumn(7, 2);
		tableSNMPTrapReceiver.getColumnModel().getColumn(0).setPreferredWidth(50);
		tableSNMPTrapReceiver.getColumnModel().getColumn(1).setPreferredWidth(130);
		tableSNMPTrapReceiver.getColumnModel().getColumn(2).setPreferredWidth(65);
		tableSNMPTrapReceiver.getColumnModel().getColumn(3).setPreferredWidth(60);
		tableSNMPTrapReceiver.getColumnModel().getColumn(4).setPreferredWidth(120);
		tableSNMPTrapReceiver.getColumnModel().getColumn(5).setPreferredWidth(120);
		tableSNMPTrapReceiver.getColumnModel().getColumn(6).setPreferredWidth(80);
		tableSNMPTrapReceiver.getColumnModel().getColumn(7).setPreferredWidth(1200);

	}

	/**
	 * Fills mibFiles in order: the two base MIB files first, then the paths from the database rows
	 * whose third column is 2. If the install path is unknown, the working directory is used
	 * instead.
	 */
	private void loadMibFileFromDB(Vector<String> mibFiles) {
		new RegQuery();
		String path = RegQuery.getInstallPath();

		if (path == null) {
			System.err.println("Can't find program install path");
			path = new StringBuilder(String.valueOf(System.getProperty(
					"user.dir"))).append("\\").toString();
		}

		// Strips one trailing separator so the joins below do not produce a doubled separator.
		if (path.endsWith("/") || path.endsWith("\\"))
			path = path.substring(0, path.length() - 1);

		String separtor = System.getProperty("file.separator");

		mibFiles.add(path + separtor + "mibs" + separtor + "root_mib.txt");
		mibFiles.add(path + separtor + "mibs" + separtor + "mib_core.txt");

		// A null result set leaves only the two base files in the list.
		ResultSet rs = dbSnmpConfiguration.getAllRowsFromSnmpMibFileTb();

		if (rs == null)
			return;
		try {
			while (rs.next()) {
				// only entries of type 2 are loaded
				if (rs.getInt(3) != 1 && rs.getInt(3) == 2)
					mibFiles.add(rs.getString(2));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paths that are neither an existing directory nor a file are skipped without a message. Only
	 * a result with both a tree and oidSupport updates jTreeMIBTreeModel; otherwise the model
	 * keeps its previous value, which is null before any tree has been built, and getOIDName needs
	 * that model.
	 */
	private void createMibTree(Vector<String> mibFiles) {
		int i;

		treeSupport = new SnmpMibTreeBuilder();
		treeSupport.setOutput(output);
		File file;

		for (i = 0; i < mibFiles.size(); i++) {
			file = new File(mibFiles.get(i));

			if (file.isDirectory()) {
				if (!treeSupport.addDirectory(file.toString())) {
					System.err.println("Directory " + file.toString()
							+ " not found, or it is an empty directory!");
				}
			} else if (file.isFile()) {
				if (!treeSupport.addFile(file.toString())) {
					System.err.println("File " + file.toString()
							+ " not found!");
				}
			}
		}

		jTreeMIBTree = treeSupport.buildTree();

		if (jTreeMIBTree == null || treeSupport.oidSupport == null) {
			System.err.println("Error in loading MIB tree, quitting");
		} else {
			jTreeMIBTreeModel = jTreeMIBTree.getModel();
		}

	}

	/**
	 * Rebuilds the tree before refreshing the traps, so enterprise and binding names are resolved
	 * against the new MIB set.
	 */
	public void rebuildMibTree() {
		Vector<String> mibFiles = new Vector<String>();

		loadMibFileFromDB(mibFiles);
		createMibTree(mibFiles);
		updateTrapTable();
	}

	public String getOIDName(String OID) {
		String OIDName = "";
		TreeNode parent = (TreeNode) jTreeMIBTreeModel.getRoot();
		TreeNode root = ((DefaultMutableTreeNode) parent).getFirstChild();
		TreeNode node = root;
		StringTokenizer st = new StringTokenizer(OID, ".");

		while (st.hasMoreTokens()) {
			String strTmp = st.nextToken();
			SnmpMibRecord nodeChildRec;
			int i;
			int num = Integer.parseInt(strTmp);

			// At a leaf no further matching is possible, so each remaining number is appended and
			// node stays put.
			if (node.getChildCount() == 0) {
				OIDName += "." + num;
			} else {
				boolean found = false;
				for (i = 0; i < node.getChildCount(); i++) {

					nodeChildRec = (SnmpMibRecord) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject();

					if (nodeChildRec.number == num) {
						node = node.getChildAt(i);
						// The name replaces the previous one instead of being appended, so only
						// the deepest matched name appears.
						OIDName = ((SnmpMibRecord) ((DefaultMutableTreeNode) node).getUserObject()).name;
						found = true;
						break;
					}
				}

				// On the first mismatch, this token and all remaining tokens are copied verbatim,
				// which also ends the outer loop.
				if (!found) {
					OIDName += ("." + num);
					while (st.hasMoreTokens()) {
						OIDName += "." + st.nextToken();
					}
				}
			}
		}

		return OIDName;

	}

	/**
	 * Only in remote edit mode (2) do the buttons follow the running state; in any other mode both
	 * are disabled.
	 */
	public void setReceiverRunning(Boolean running) {
		receiverRunning = running;
		if (remoteAccessMode == 2) {
			if (running) {
				jButtonStart.setEnabled(false);
				jButtonStop.setEnabled(true);
			} else {
				jButtonStart.setEnabled(true);
				jButtonStop.setEnabled(false);
			}
		} else {
			jButtonStart.setEnabled(false);
			jButtonStop.setEnabled(false);
		}
	}

	/*
	 * Update SNMP Trap Table: loads the traps newer than the first table row
	 * from the database and refreshes the table.
	 */
	public void updateTrapTable() {
		// Refreshes incrementally: it fetches rows starting from index0, prepends them to the
		// cache, trims the cache and redraws the filtered table.
		Vector trap;

		int usedRowCount = m_trapData.size();
		int currentDbIndex = NMSMainFrame.dbSnmpTrap.getCurrentIndexOfSnmpTrapTb();
		int index0 = 0;

		if (usedRowCount == 0) {
			// With an empty cache, only the last maxNumOfTraps rows are fetched: for example an
			// index of 5000 with a limit of 1000 starts at 4000, while an index at or below the
			// limit starts at 0.
			index0 = ((currentDbIndex > preferences.maxNumOfTraps) ? (currentDbIndex - preferences.maxNumOfTraps) : (0));
		} else if (usedRowCount > 0) {
			// The first cached entry always holds the newest trap, because updateTrapTable prepends
			// rows to m_trapData; when its ID equals the current database index there is nothing
			// new to load.
			index0 = (Integer) m_trapData.elementAt(0).elementAt(0);
			if (index0 == currentDbIndex) {
				return;
			}
		}

		// Each row read is inserted at position 0, so the last row read becomes the first cache
		// entry, whose ID the next call compares with the database index.
		ResultSet rs = NMSMainFrame.dbSnmpTrap.getRowsFromSnmpTrapTb1(index0);

		if (rs == null)
			return;
		try {
			while (rs.next()) {
				trap = new Vector();
				trap.addElement(rs.getInt(1));
				trap.addElement(rs.getString(2).trim());
				trap.addElement(rs.getInt(3));
				trap.addElement(rs.getInt(4));
				trap.addElement(rs.getInt(5));
				trap.addElement(rs.getString(6));
				trap.addElement(rs.getString(7));
				trap.addElement(rs.getString(8));
				trap.addElement(rs.getString(9));
				m_trapData.add(0, trap);
			}

			// Trimming removes from the end, which drops the entries that were prepended earliest.
			while (m_trapData.size() > preferences.maxNumOfTraps) {
				m_trapData.remove(m_trapData.size() - 1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		changeTrapFilterRule();
	}

	/**
	 * Turns one nine-value cache entry into an eight-column table row; append adds it at the
	 * bottom, otherwise it goes on top. The protocol version label in column 2 is chosen by
	 * comparing the fifth value with -92, and the transport label in column 3 by comparing the
	 * fourth value with 1.
	 */
	public void addRecord2Table(Vector trap, boolean append) {

		String strToken;

		Object[] valueTrap = new Object[8];
		valueTrap[0] = trap.elementAt(0);
		valueTrap[1] = trap.elementAt(1) + "/" + trap.elementAt(2);
		valueTrap[2] = ((Integer) trap.elementAt(4)).intValue() == -92 ? "SNMPv1" : "SNMPv2c";
		valueTrap[3] = ((Integer) trap.elementAt(3)).intValue() == 1 ? "UDP" : "TCP";
		// The timestamp is cut before its first '.', so "10:15:30.250" shows as "10:15:30"; a
		// timestamp with no '.' makes substring throw.
		valueTrap[4] = ((String) trap.elementAt(5)).substring(0,
				((String) trap.elementAt(5)).indexOf('.'));
		String enterprise = (String) trap.elementAt(6);
		// One fixed enterprise string is shown as stored; every other enterprise goes through
		// getOIDName.
		valueTrap[5] = enterprise.equals("korenix") ? enterprise
				: getOIDName(enterprise);
		valueTrap[6] = trap.elementAt(7);
		String orgBinding = (String) trap.elementAt(8);
		// Bindings are split on '[', ']' and '^'. Each piece with exactly one '=' becomes "name =
		// value" with OID-looking parts translated, and any other piece is kept as is. For
		// example, "[x=1]^[y]" gives "x = 1, y".
		StringTokenizer st = new StringTokenizer(orgBinding, "[]^");
		String binding = "";
		while (st.hasMoreTokens()) {
			strToken = st.nextToken().trim();
			StringTokenizer st2 = new StringTokenizer(strToken, "=");
			if (st2.countTokens() == 2) {
				String subBinding1 = st2.nextToken().trim();
				String subBinding2 = st2.nextToken().trim();
				binding += (subBinding1.startsWith("1.3.6.1") ? getOIDName(subBinding1) : subBinding1);
				binding += " = ";
				// ifAdminStatus / ifOperStatus values get an up/down label
				if (subBinding1.startsWith("1.3.6.1.2.1.2.2.1.7") || subBinding1.startsWith("1.3.6.1.2.1.2.2.1.8")) {
					binding += (subBinding2.startsWith("1.3.6.1") ? getOIDName(subBinding2) : subBinding2);
					if (subBinding2.equals("1"))
						binding += " (up)";
					else if (subBinding2.equals("2"))
						binding += " (down)";
				} else {
					binding += (subBinding2.startsWith("1.3.6.1") ? getOIDName(subBinding2) : subBinding2);
				}
			} else {
				binding += strToken;
			}
			binding += ", ";
		}
		// Removes the trailing ", ". If no tokens were found, binding stays empty.
		if (binding.length() >= 2)
			binding = binding.substring(0, binding.length() - 2);

		valueTrap[7] = binding;
		if (append)
			tableModelSNMPTrapReceiver.addRow(valueTrap);
		else
			tableModelSNMPTrapReceiver.insertRow(0, valueTrap);
	}

	/**
	 * The count is read once and row 0 is removed that many times, since indexes shift after each
	 * removal.
	 */
	private void clearAllTrap() {

		int row = tableModelSNMPTrapReceiver.getRowCount();
		for (int i = 0; i < row; i++) {
			tableModelSNMPTrapReceiver.removeRow(0);
		}
	}

	/**
	 * Reads the combo box text (possibly typed by the user), selects the matching list entry or
	 * adds the text as a new one, then rebuilds the whole table from the cache. Index 0 shows
	 * every cached trap. Any other selection keeps only traps whose address equals the selected
	 * text, ignoring case, and at most maxNumOfTraps entries are examined.
	 */
	private void changeTrapFilterRule() {

		int i;
		Vector trap;
		String deviceIP = jComboBoxIPHost.getSelectedItem().toString().trim();
		Boolean finded = false;
		for (int i1 = 0; i1 < jComboBoxIPHost.getItemCount(); i1++) {
			if (((String) jComboBoxIPHost.getItemAt(i1)).trim().equals(deviceIP)) {
				jComboBoxIPHost.setSelectedIndex(i1);
				finded = true;
				break;
			}
		}
		if (finded == false)
			jComboBoxIPHost.addItem(deviceIP);
		int filterIndex = jComboBoxIPHost.getSelectedIndex();
		clearAllTrap();

		String filterStr = jComboBoxIPHost.getSelectedItem().toString();

		for (i = 0; i < m_trapData.size()
				&& i < preferences.maxNumOfTraps; i++) {
			trap = (Vector) m_trapData.elementAt(i);
			if (i < preferences.maxNumOfTraps) {
				if (filterIndex == 0) {
					addRecord2Table(trap, true);
				} else {
					if (((String) trap.elementAt(1)).equalsIgnoreCase(filterStr))
						addRecord2Table(trap, true);
				}
			}
		}

	}

	public void run() {

	}

	public void stop() {

	}

	/**
	 * Only stores the flag for isPause; nothing else shown here reads it.
	 */
	public void pause(Boolean b) {
		receverPause = b;
	}

	public Boolean isPause() {
		return receverPause;
	}

	public JPanel getReceiverPanel() {
		return jPanelSnmpTrapReceiver;
	}

	public JPanel getToolBarPanel() {
		return jPanelToolBar;
	}

	private String getCommunity(byte[] community) {
		String strCommunity = "";
		for (int i = 0; i < community.length; i++) {
			strCommunity += String.valueOf((char) community[i]);
		}
		return strCommunity;
	}

	/**
	 * Sets the mode first, because setReceiverRunning reads it and has the final say on the
	 * buttons. In mode 1 that leaves Start and Stop both disabled, whatever was set just before.
	 */
	public void beEditMode(boolean mode) {
		if (mode) {
			remoteAccessMode = 2;
			jButtonStart.setEnabled(true);
			jButtonStop.setEnabled(true);
			setReceiverRunning(receiverRunning);
		} else {
			remoteAccessMode = 1;
			jButtonStart.setEnabled(false);
			jButtonStop.setEnabled(true);
			setReceiverRunning(receiverRunning);
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == jButtonFilter) {
			changeTrapFilterRule();
		} else if (source == jButtonStart) {
			// The buttons are toggled locally at once; the client call only passes on the
			// requested run state.
			jButtonStart.setEnabled(false);
			jButtonStop.setEnabled(true);
			NMSMainFrame.client.snmpTrapReceiverRun(true);
		} else if (source == jButtonStop) {
			jButtonStart.setEnabled(true);
			jButtonStop.setEnabled(false);
			NMSMainFrame.client.snmpTrapReceiverRun(false);
		}

		// Checked separately from the buttons because it is a different source. With "all traps"
		// at index 0 there is nothing to filter, so the Filter button is disabled, and the table
		// is redrawn for the new selection either way.
		if (source == jComboBoxIPHost) {
			if (jComboBoxIPHost.getSelectedIndex() == 0) {
				jButtonFilter.setEnabled(false);
			} else {
				jButtonFilter.setEnabled(true);
			}
			changeTrapFilterRule();
		}
	}
}
