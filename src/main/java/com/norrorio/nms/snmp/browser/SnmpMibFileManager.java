/*
 * Dialog that keeps two lists of MIB files, available and loaded, in step with rows in the SNMP
 * MIB file database table. Each row carries a name, a path and a flag. The flag decides which list
 * the row appears in, and the path is the key used for every update or delete. The main
 * constructor builds the UI and then fills both table models from the database. The buttons then
 * move rows between the models while rewriting the flag in the database. Every model change, and
 * every click on a table, recomputes which buttons are enabled. Closing the dialog, by window or
 * by the Close button, re-enables and refocuses the browser frame, and Rebuild hands the tree
 * rebuild to that frame.
 */
package com.norrorio.nms.snmp.browser;

import com.norrorio.nms.nmsdb.DbSnmpConfiguration;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.resource.table.BasicTable;
import com.norrorio.nms.resource.table.BasicTableHeaderRenderer;
import com.norrorio.nms.resource.table.BasicTableModel;
import com.norrorio.nms.snmp.mib.SnmpMibModule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;

public class SnmpMibFileManager extends JDialog implements ComponentListener,
		ActionListener, MouseListener, TableModelListener
{

	private static final long serialVersionUID = -2667451129531779604L;
	/**
	 * Owning browser frame; stays null after the no-arg constructor until setSnmpBrowser is
	 * called. The close path checks it for null, but the Rebuild action calls it directly.
	 */
	private SnmpBrowserFrame snmpBrowser;
	/**
	 * Database access used by every add, remove, load and unload action, and by the initial fill;
	 * it must be set before any button is used.
	 */
	private DbSnmpConfiguration dbSnmpConfiguration;

	/**
	 * Directory the file chooser last showed; null makes the chooser open in its default
	 * directory. It is remembered even when the chooser is cancelled.
	 */
	private String currentDirectoryPath = null;

	// UI variables
	private JPanel mainContentPane;
	/**
	 * Vertical split with the tables on top and the main button bar below. Its divider is zero
	 * pixels wide and is repositioned on every resize, so the bar keeps a fixed strip at the
	 * bottom.
	 */
	private javax.swing.JSplitPane jSplitPaneTopBottom = new javax.swing.JSplitPane();
	private javax.swing.JPanel jPanelTopSplit = new javax.swing.JPanel();
	private javax.swing.JSplitPane jSplitPaneTopLR = new javax.swing.JSplitPane();

	/**
	 * Both table models hold the MIB name in column 0 and the file path in column 1; the actions
	 * read the path back from column 1 to address the database row.
	 */
	private BasicTable tableAvailableMibs;
	private BasicTableModel tableModelAvailableMibs;

	private BasicTable tableLoadedMibs;
	private BasicTableModel tableModelLoadedMibs;

	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;

	private javax.swing.JButton jButtonAddMIB;
	private javax.swing.JButton jButtonRemoveMIB;
	private javax.swing.JButton jButtonLoad;
	private javax.swing.JButton jButtonLoadAll;
	private javax.swing.JButton jButtonUnload;
	private javax.swing.JButton jButtonUnloadAll;
	private javax.swing.JButton jButtonView;
	private javax.swing.JButton jButtonRebuildMibTree;
	private javax.swing.JButton jButtonClose;
	private javax.swing.JButton jButtonHelp;

	/**
	 * Builds only the UI and reads nothing from the database. An exception during construction is
	 * printed and swallowed, so the dialog can come back partly built.
	 */
	public SnmpMibFileManager()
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
	 * Fields are assigned before initComponents and loadMibFilesFromDb, because the load reads
	 * dbSnmpConfiguration and writes into table models that only exist after initComponents.
	 */
	public SnmpMibFileManager(SnmpBrowserFrame snmpBrowser,
			DbSnmpConfiguration dbSnmpConfiguration)
	{
		this.snmpBrowser = snmpBrowser;
		this.dbSnmpConfiguration = dbSnmpConfiguration;
		try
		{
			initComponents();
			loadMibFilesFromDb();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setSnmpBrowser(SnmpBrowserFrame snmpBrowser)
	{
		this.snmpBrowser = snmpBrowser;
	}

	public void setDbSnmpConfiguration(DbSnmpConfiguration dbSnmpConfiguration)
	{
		this.dbSnmpConfiguration = dbSnmpConfiguration;
	}

	/**
	 * The dialog registers itself as the listener for its own window, buttons, tables and models,
	 * so every event lands in the handlers further down.
	 */
	private void initComponents() throws Exception
	{
		// Needed so componentResized can keep both split dividers in place as the dialog is
		// resized.
		this.addComponentListener(this);

		this.setLocationByPlatform(true);
		this.setMinimumSize(new Dimension(600, 400));
		this.setPreferredSize(new java.awt.Dimension(820, 500));
		this.setTitle("NetMaster SNMP MIB Manager");

		ImageIcon image = NMSResource
				.getIcon("snmp.png");
		this.setIconImage(image.getImage());

		mainContentPane = (JPanel) this.getContentPane();
		mainContentPane.setLayout(new BorderLayout());
		mainContentPane.setOpaque(true);

		// Setup UI components

		// Outer split pane - Top & Bottom panels
		mainContentPane.add(jSplitPaneTopBottom, java.awt.BorderLayout.CENTER);
		jSplitPaneTopBottom.add(jPanelTopSplit, JSplitPane.TOP);
		jSplitPaneTopBottom.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jSplitPaneTopBottom.setDividerSize(0);
		// Leaves 64 pixels below the divider for the bottom button bar; componentResized repeats
		// this calculation on every resize.
		jSplitPaneTopBottom.setDividerLocation(getSize().height - 64);
		jPanelTopSplit.setLayout(new BorderLayout());
		jPanelTopSplit.add(jSplitPaneTopLR, java.awt.BorderLayout.CENTER);

		// Top - Inner split pane
		// Left panel - Loadable MIB file list
		// Right panel - Loaded MIB file list
		jSplitPaneTopLR.setDividerSize(2);
		jSplitPaneTopLR.setDividerLocation(getSize().width / 2);

		// Left Panel
		JPanel jPanelTopLeft = new JPanel(new BorderLayout());
		jPanelTopLeft.setBorder(BorderFactory.createLineBorder(Color.lightGray,
				1));

		// Left Top - Label
		jLabel1 = new JLabel("Available MIBs");
		jLabel1.setBorder(BorderFactory.createEmptyBorder(4, 4, 2, 4));
		jPanelTopLeft.add(jLabel1, BorderLayout.NORTH);

		// Left Center - MIB Table
		String[] columnNamesAvailableMibs = { "MIB Name", "Path" };
		tableAvailableMibs = new BasicTable();
		tableModelAvailableMibs = new BasicTableModel();
		tableModelAvailableMibs.setColumnIdentifiers(columnNamesAvailableMibs);
		// Every row added or removed in this model runs tableChanged, which recomputes the enabled
		// state of all list buttons.
		tableModelAvailableMibs.addTableModelListener(this);
		tableAvailableMibs.setModel(tableModelAvailableMibs);
		tableAvailableMibs
				.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableAvailableMibs.addMouseListener(this);
		BasicTableHeaderRenderer headerRenderer = new BasicTableHeaderRenderer();
		JTableHeader headerAvailableMibs = tableAvailableMibs.getTableHeader();
		headerAvailableMibs.setReorderingAllowed(false);
		tableAvailableMibs.setTextFieldColumn(0, JLabel.LEFT);
		tableAvailableMibs.setTextFieldColumn(1, JLabel.LEFT);
		tableAvailableMibs.getColumnModel().getColumn(0).setPreferredWidth(100);
		tableAvailableMibs.getColumnModel().getColumn(1).setPreferredWidth(300);
		// With auto-resize off, the columns keep their 100 and 300 pixel widths, and the scroll
		// pane shows a horizontal bar instead of squeezing the path column.
		tableAvailableMibs.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		JScrollPane jScrollPaneTopLeft = new javax.swing.JScrollPane(
				javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPaneTopLeft.setViewportView(tableAvailableMibs);
		jPanelTopLeft.add(jScrollPaneTopLeft, BorderLayout.CENTER);

		// Left Bottom - Button
		Box availabelMIBsBottonBar = Box.createHorizontalBox();

		// Left Bottom - Button - Add MIB Button
		jButtonAddMIB = new JButton("Add MIB from file...");
		jButtonAddMIB.addActionListener(this);

		// Left Bottom - Button - Remove Button
		jButtonRemoveMIB = new JButton("Remove");
		jButtonRemoveMIB.addActionListener(this);

		// Left Bottom - Button - Load Button
		jButtonLoad = new JButton("Load  >");
		jButtonLoad.addActionListener(this);
		// Load needs a selected row, so it starts disabled; the selection and model handlers turn
		// it on later.
		jButtonLoad.setEnabled(false);

		// Left Bottom - Button - Load All Button
		jButtonLoadAll = new JButton("Load all  >>");
		jButtonLoadAll.addActionListener(this);

		availabelMIBsBottonBar.setBorder(BorderFactory.createEmptyBorder(4, 4,
				4, 4));
		availabelMIBsBottonBar.add(jButtonAddMIB);
		availabelMIBsBottonBar.add(Box.createHorizontalStrut(4));
		availabelMIBsBottonBar.add(jButtonRemoveMIB);
		availabelMIBsBottonBar.add(Box.createHorizontalStrut(4));
		// Glue pushes Load and Load all to the right edge, away from Add and Remove.
		availabelMIBsBottonBar.add(Box.createHorizontalGlue());
		availabelMIBsBottonBar.add(jButtonLoad);
		availabelMIBsBottonBar.add(Box.createHorizontalStrut(4));
		availabelMIBsBottonBar.add(jButtonLoadAll);

		jPanelTopLeft.add(availabelMIBsBottonBar, BorderLayout.SOUTH);

		/* Right Side */
		JPanel jPanelTopRight = new JPanel(new BorderLayout());
		jPanelTopRight.setBorder(BorderFactory.createLineBorder(Color.lightGray,
				1));

		// Right Top - Label
		jLabel2 = new JLabel("Loaded MIBs");
		jLabel2.setBorder(BorderFactory.createEmptyBorder(4, 4, 2, 4));
		jPanelTopRight.add(jLabel2, BorderLayout.NORTH);

		// Right Center - MIB Table
		String[] columnNameslLoadedMibs = { "MIB Name", "Path" };
		tableLoadedMibs = new BasicTable();
		tableModelLoadedMibs = new BasicTableModel();
		tableModelLoadedMibs.setColumnIdentifiers(columnNameslLoadedMibs);
		tableModelLoadedMibs.addTableModelListener(this);
		tableLoadedMibs.setModel(tableModelLoadedMibs);
		tableLoadedMibs
				.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableLoadedMibs.addMouseListener(this);
		headerRenderer = new BasicTableHeaderRenderer();
		JTableHeader headerlLoadedMibs = tableLoadedMibs.getTableHeader();
		headerlLoadedMibs.setReorderingAllowed(false);
		tableLoadedMibs.setTextFieldColumn(0, JLabel.LEFT);
		tableLoadedMibs.setTextFieldColumn(1, JLabel.LEFT);
		tableLoadedMibs.getColumnModel().getColumn(0).setPreferredWidth(100);
		tableLoadedMibs.getColumnModel().getColumn(1).setPreferredWidth(300);
		tableLoadedMibs.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		JScrollPane jScrollPaneTopRight = new javax.swing.JScrollPane(
				javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPaneTopRight.setViewportView(tableLoadedMibs);
		jPanelTopRight.add(jScrollPaneTopRight, BorderLayout.CENTER);

		// Right Bottom - Button
		Box loadedMIBsBottonBar = Box.createHorizontalBox();

		// Right Bottom - Button - Unload Button - Right
		jButtonUnload = new JButton("<  Unload");
		jButtonUnload.addActionListener(this);
		// Unload needs a selected row in the loaded table, so it starts disabled like Load.
		jButtonUnload.setEnabled(false);

		// Right Bottom - Button - Unload All Button
		jButtonUnloadAll = new JButton("<<  Unload all");
		jButtonUnloadAll.addActionListener(this);

		loadedMIBsBottonBar.setBorder(BorderFactory.createEmptyBorder(4, 4, 4,
				4));
		loadedMIBsBottonBar.add(jButtonUnload);
		loadedMIBsBottonBar.add(Box.createHorizontalStrut(4));
		loadedMIBsBottonBar.add(jButtonUnloadAll);
		loadedMIBsBottonBar.add(Box.createHorizontalGlue());

		jPanelTopRight.add(loadedMIBsBottonBar, BorderLayout.SOUTH);

		jSplitPaneTopLR.add(jPanelTopLeft, JSplitPane.LEFT);
		jSplitPaneTopLR.add(jPanelTopRight, JSplitPane.RIGHT);

		// Bottom
		// View Button
		jButtonView = new JButton("View");
		jButtonView.addActionListener(this);
		jButtonView.setEnabled(false);

		// Rebuild MIB Tree Button
		jButtonRebuildMibTree = new JButton("Rebuild MIB Tree...");
		jButtonRebuildMibTree.addActionListener(this);

		// Close Button
		jButtonClose = new JButton("Close");
		jButtonClose.addActionListener(this);

		// Help Button
		jButtonHelp = new JButton("Help");
		jButtonHelp.addActionListener(this);

		// Bottom button bar
		Box buttomBottonBar = Box.createHorizontalBox();
		buttomBottonBar.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		buttomBottonBar.add(Box.createHorizontalGlue());
		buttomBottonBar.add(jButtonRebuildMibTree);
		buttomBottonBar.add(Box.createHorizontalStrut(5));
		buttomBottonBar.add(jButtonClose);
		jSplitPaneTopBottom.add(buttomBottonBar, JSplitPane.BOTTOM);

		// Replaces the literal texts and headers set above with localized strings before pack
		// sizes the dialog.
		this.setCurrentLocale();

		this.pack();
	}

	/**
	 * Public so the labels, headers and button texts can be refreshed after a locale change. Both
	 * tables get the same two localized header names.
	 */
	public void setCurrentLocale()
	{
		this.setTitle("NetMaster SNMP " + NMSResource.getUIString("mib_manager"));
		jLabel1.setText(NMSResource.getUIString("available_mib"));
		jLabel2.setText(NMSResource.getUIString("loaded_mib"));

		String[] columnNamesAvailableMibs = { NMSResource.getUIString("mib_name"), NMSResource.getUIString("mib_path") };
		tableModelAvailableMibs.setColumnIdentifiers(columnNamesAvailableMibs);
		tableModelLoadedMibs.setColumnIdentifiers(columnNamesAvailableMibs);
		// The widths are set again after new identifiers, because in a standard JTable a column
		// structure change recreates the columns and drops the earlier widths.
		tableAvailableMibs.getColumnModel().getColumn(0).setPreferredWidth(100);
		tableAvailableMibs.getColumnModel().getColumn(1).setPreferredWidth(300);
		tableLoadedMibs.getColumnModel().getColumn(0).setPreferredWidth(100);
		tableLoadedMibs.getColumnModel().getColumn(1).setPreferredWidth(300);
		jButtonAddMIB.setText(NMSResource.getUIString("add_mib_from_file"));
		jButtonRemoveMIB.setText(NMSResource.getUIString("mib_remove"));
		jButtonLoad.setText(NMSResource.getUIString("mib_load"));
		jButtonLoadAll.setText(NMSResource.getUIString("mib_load_all"));
		jButtonUnload.setText(NMSResource.getUIString("mib_unload"));
		jButtonUnloadAll.setText(NMSResource.getUIString("mib_unload_all"));
		jButtonView.setText("View");
		jButtonRebuildMibTree.setText(NMSResource.getUIString("rebuild_mib_tree"));
		jButtonClose.setText(NMSResource.getUIString("close"));
		jButtonHelp.setText(NMSResource.getUIString("help"));
	}

	/**
	 * The super call first applies the dialog's close operation. A closing event then hands
	 * control back to the browser frame, if one is set, by enabling it and requesting focus.
	 */
	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);

		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			if (snmpBrowser != null)
			{
				snmpBrowser.setEnabled(true);
				snmpBrowser.requestFocus();
			}
		}
	}

	/**
	 * Reads every stored MIB row. Column 2 is the path, column 3 the flag and column 4 the module
	 * name. Rows go to the available table when the flag equals MIB_FILE_FLAG_AVAILABLE, to the
	 * loaded table when it is 2, and nowhere for any other flag. A null result set leaves both
	 * tables empty. An SQLException stops the read, but rows already added stay.
	 */
	private void loadMibFilesFromDb()
	{
		ResultSet rs = null;

		rs = dbSnmpConfiguration.getAllRowsFromSnmpMibFileTb();
		if (rs == null)
		{
			return;
		}

		// +++ Add MIB files to the table
		try
		{
			while (rs.next())
			{
				// Example: a row with path "/mibs/a.mib", flag 2 and name "A-MIB" skips this
				// branch and appears as ("A-MIB", "/mibs/a.mib") in the loaded table.
				if (rs.getInt(3) == DbSnmpConfiguration.MIB_FILE_FLAG_AVAILABLE)
				{
					Object[] valueAvailableFile = new Object[2];
					valueAvailableFile[0] = rs.getString(4);
					valueAvailableFile[1] = rs.getString(2);
					tableModelAvailableMibs.addRow(valueAvailableFile);
				} else if (rs.getInt(3) == 2)
				{
					Object[] valueLoadedFile = new Object[4];
					valueLoadedFile[0] = rs.getString(4);
					valueLoadedFile[1] = rs.getString(2);
					tableModelLoadedMibs.addRow(valueLoadedFile);
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		// --- Add MIB files to the table
	}

	/**
	 * Dispatches on which button fired, by reference comparison. Each branch changes the database
	 * first and then the table models, and each model change triggers tableChanged.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		int ret;

		if (source == jButtonAddMIB)
		{
			File[] selectedFile;
			JFileChooser chooser;
			SnmpMibModule mibModule;
			String mibModuleName;

			// Reopens the chooser in the last used directory, so repeated additions from one
			// folder need no browsing.
			if (currentDirectoryPath == null)
			{
				chooser = new JFileChooser();
			} else
			{
				chooser = new JFileChooser(currentDirectoryPath);
			}

			chooser.setLocale(NMSResource.getCurrentLocale());
			chooser.setMultiSelectionEnabled(true);
			chooser.updateUI();
			ret = chooser.showOpenDialog(null);

			// A cancelled or failed dialog still records the directory, so the next Add opens
			// where the user left off.
			if (ret != JFileChooser.APPROVE_OPTION)
			{
				currentDirectoryPath = chooser.getCurrentDirectory().toString();
				return;
			}

			// The check looks only at the primary selected file; if that is a directory, nothing
			// is added and the remembered directory is not updated.
			if (chooser.getSelectedFile().isDirectory())
			{
				return;
			}

			currentDirectoryPath = chooser.getCurrentDirectory().toString();
			selectedFile = chooser.getSelectedFiles();

			for (int i = 0; i < selectedFile.length; i++)
			{
				// Each chosen file is parsed on its own; the module name it yields is what the
				// name column shows.
				mibModule = new SnmpMibModule(selectedFile[i].getPath());
				mibModuleName = mibModule.getMibModuleName();
				System.out.println("*** mibModuleName " + mibModuleName);

				if (mibModuleName != null)
				{ // MIB file has been compiled successfully
					// The row is stored as available. The table gets a row only when the call
					// returns 1, so any other result leaves the table unchanged and the list
					// reflects only rows the database accepted.
					ret = dbSnmpConfiguration.addRow2SnmpMibFileTb(selectedFile[i].getPath(), DbSnmpConfiguration.MIB_FILE_FLAG_AVAILABLE, mibModuleName);
					System.out.println("*** addRow2SnmpMibFileTb ret=" + ret);
					if (ret == 1)
					{ // Successfully added a new row in the database table
						Object[] valueFile = new Object[3];
						valueFile[0] = mibModuleName;
						valueFile[1] = selectedFile[i].getPath();
						tableModelAvailableMibs.addRow(valueFile);
					}
				} else
				{
					// A file without a module name is still stored and listed, so its row shows an
					// empty name cell.
					ret = dbSnmpConfiguration.addRow2SnmpMibFileTb(selectedFile[i].getPath(), DbSnmpConfiguration.MIB_FILE_FLAG_AVAILABLE, mibModuleName);
					System.out.println("*** addRow2SnmpMibFileTb ret=" + ret);
					if (ret == 1)
					{ // Successfully added a new row in the database table
						Object[] valueFile = new Object[3];
						valueFile[0] = mibModuleName;
						valueFile[1] = selectedFile[i].getPath();
						tableModelAvailableMibs.addRow(valueFile);
					}
				}
			}
		} else if (source == jButtonRemoveMIB)
		{
			String filePath;
			int[] selectedRows = tableAvailableMibs.getSelectedRows();
			int selectedRowCount = tableAvailableMibs.getSelectedRowCount();
			
			// Rows are removed from the highest selected index down, so earlier indexes stay
			// valid. Example: with rows 1 and 3 selected, row 3 goes first and row 1 is still row
			// 1. Going upward would remove row 1 and shift the old row 3 to index 2.
			for (int i = selectedRowCount - 1; i >= 0; i--)
			{
				filePath = (String) tableModelAvailableMibs.getValueAt(selectedRows[i], 1);
				// The database row is found by file path, column 1 of the table.
				dbSnmpConfiguration.removeRowFromSnmpMibFileTb(filePath);
				tableModelAvailableMibs.removeRow(selectedRows[i]);
			}			
			
		} else if (source == jButtonLoad)
		{
			String filePath;
			int[] selectedRows = tableAvailableMibs.getSelectedRows();
			int selectedRowCount = tableAvailableMibs.getSelectedRowCount();
			
			// Walks the selection backwards for the same index reason as Remove. Because each row
			// is appended to the loaded table, selected rows A then B arrive there as B, A.
			for (int i = selectedRowCount - 1; i >=0; i--)
			{
				filePath = (String) tableModelAvailableMibs.getValueAt(selectedRows[i], 1);
				// Flag 2 is the value loadMibFilesFromDb reads as loaded. The return value is only
				// printed; the rows move between tables whatever it is.
				ret = dbSnmpConfiguration.updateFlag2SnmpMibFileTb(filePath, 2, null);
				System.out.println("updateFlag2SnmpMibFileTb ret=" + ret);
				Object[] valueLoadedFile = new Object[2];
				valueLoadedFile[0] = tableModelAvailableMibs.getValueAt(selectedRows[i], 0);
				valueLoadedFile[1] = filePath;
				tableModelLoadedMibs.addRow(valueLoadedFile);
				tableModelAvailableMibs.removeRow(selectedRows[i]);
			}
		} else if (source == jButtonLoadAll)
		{
			String filePath;
			int rowCount = tableAvailableMibs.getRowCount();

			// Runs from the last row to the first and inserts each at the top of the loaded table,
			// which keeps the original order. Example: A, B, C inserts C, then B above it, then A,
			// giving A, B, C.
			for (int i = rowCount - 1; i >= 0; i--)
			{
				filePath = (String) tableModelAvailableMibs.getValueAt(i, 1);
				ret = dbSnmpConfiguration.updateFlag2SnmpMibFileTb(filePath, 2, null);
				System.out.println("updateFlag2SnmpMibFileTb ret=" + ret);
				Object[] valueLoadedFile = new Object[2];
				valueLoadedFile[0] = tableModelAvailableMibs.getValueAt(i, 0);
				valueLoadedFile[1] = filePath;
				tableModelLoadedMibs.insertRow(0, valueLoadedFile);
				tableModelAvailableMibs.removeRow(i);
			}
		} else if (source == jButtonUnload)
		{
			String filePath;
			int[] selectedRows = tableLoadedMibs.getSelectedRows();
			int selectedRowCount = tableLoadedMibs.getSelectedRowCount();
			
			// Same backward walk as Load. Unloaded rows are appended to the end of the available
			// table and their flag is set back to MIB_FILE_FLAG_AVAILABLE.
			for (int i = selectedRowCount - 1; i >= 0; i--)
			{
				filePath = (String) tableModelLoadedMibs.getValueAt(selectedRows[i], 1);
				dbSnmpConfiguration.updateFlag2SnmpMibFileTb(filePath, DbSnmpConfiguration.MIB_FILE_FLAG_AVAILABLE, null);
				Object[] valueAvailableFile = new Object[2];
				valueAvailableFile[0] = tableModelLoadedMibs.getValueAt(selectedRows[i], 0);
				valueAvailableFile[1] = filePath;
				tableModelAvailableMibs.addRow(valueAvailableFile);
				tableModelLoadedMibs.removeRow(selectedRows[i]);
			}
		} else if (source == jButtonUnloadAll)
		{
			String filePath;
			int rowCount = tableLoadedMibs.getRowCount();
			
			// Mirrors Load all: prepending in reverse puts the whole loaded list, in its order,
			// above the rows already in the available table.
			for (int i = rowCount - 1; i >= 0; i--)
			{
				filePath = (String) tableModelLoadedMibs.getValueAt(i, 1);

				dbSnmpConfiguration.updateFlag2SnmpMibFileTb(filePath, DbSnmpConfiguration.MIB_FILE_FLAG_AVAILABLE, null);
				System.out.println("DbSnmpConfiguration.MIB_FILE_FLAG_AVAILABLE ="+DbSnmpConfiguration.MIB_FILE_FLAG_AVAILABLE);
				Object[] valueAvailableFile = new Object[2];
				valueAvailableFile[0] = tableModelLoadedMibs.getValueAt(i, 0);
				valueAvailableFile[1] = filePath;
				tableModelAvailableMibs.insertRow(0, valueAvailableFile);
				tableModelLoadedMibs.removeRow(i);
			}
		} else if (source == jButtonView)
		{
		} else if (source == jButtonRebuildMibTree)
		{
			Vector<String> mibModuleNameVector = new Vector<String>();
			
			// build Mib tree here
			snmpBrowser.rebuildMibTree();
		} else if (source == jButtonClose)
		{
			// A synthetic closing event sends the Close button through processWindowEvent, so it
			// takes the same re-enable and focus path as closing the window.
			WindowEvent e = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
			processWindowEvent(e);
		}
	}

	public void componentHidden(ComponentEvent e)
	{
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	/**
	 * Example: at 820 by 500 pixels the left and right divider lands at 400 and the top and bottom
	 * divider at 436, keeping the 64-pixel button strip.
	 */
	public void componentResized(ComponentEvent e)
	{
		jSplitPaneTopLR.setDividerLocation(getSize().width / 2 - 10);
		jSplitPaneTopBottom.setDividerLocation(getSize().height - 64);
	}

	public void componentShown(ComponentEvent e)
	{
	}

	/**
	 * Clicking changes the selection without changing either model, so tableChanged would not run.
	 * This repeats its enable rules for the clicked table only.
	 */
	public void mouseClicked(MouseEvent e)
	{
		Object source = e.getSource();
		
		if (source == tableAvailableMibs)
		{	
			if (tableAvailableMibs.getSelectedRowCount() == 0)
			{
				jButtonLoad.setEnabled(false);
				jButtonRemoveMIB.setEnabled(false);
			} else
			{
				jButtonLoad.setEnabled(true);
				jButtonRemoveMIB.setEnabled(true);
			}
			
			// Load all works on every row, not the selection, so it depends only on the row count.
			if (tableModelAvailableMibs.getRowCount() == 0)
			{
				jButtonLoadAll.setEnabled(false);
			} else
			{
				jButtonLoadAll.setEnabled(true);
			}
		} else if (source == tableLoadedMibs)
		{	
			if (tableLoadedMibs.getSelectedRowCount() == 0)
			{
				jButtonUnload.setEnabled(false);
			} else
			{
				jButtonUnload.setEnabled(true);
			}
			
			// Rebuild MIB Tree shares the Unload all rule: it is enabled only while at least one
			// MIB is loaded.
			if (tableModelLoadedMibs.getRowCount() == 0)
			{
				jButtonUnloadAll.setEnabled(false);
				jButtonRebuildMibTree.setEnabled(false);
			} else
			{
				jButtonUnloadAll.setEnabled(true);
				jButtonRebuildMibTree.setEnabled(true);
			}
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	/**
	 * Runs on any change to either model, including rows moved by the actions above. It recomputes
	 * every list button and ignores which model fired. Selection-based buttons follow the selected
	 * row count, and the "all" buttons and Rebuild follow the row counts.
	 */
	public void tableChanged(TableModelEvent e)
	{
		Object source = e.getSource();

		if (tableAvailableMibs.getSelectedRowCount() == 0)
		{
			jButtonLoad.setEnabled(false);
			jButtonRemoveMIB.setEnabled(false);
		} else
		{
			jButtonLoad.setEnabled(true);
			jButtonRemoveMIB.setEnabled(true);
		}
		
		if (tableModelAvailableMibs.getRowCount() == 0)
		{
			jButtonLoadAll.setEnabled(false);
		} else
		{
			jButtonLoadAll.setEnabled(true);
		}
		
		
		if (tableLoadedMibs.getSelectedRowCount() == 0)
		{
			jButtonUnload.setEnabled(false);
		} else
		{
			jButtonUnload.setEnabled(true);
		}
		
		
		// An empty loaded table disables Rebuild as well, so the tree is never rebuilt from zero
		// loaded MIBs through this button.
		if (tableModelLoadedMibs.getRowCount() == 0)
		{
			jButtonUnloadAll.setEnabled(false);
			jButtonRebuildMibTree.setEnabled(false);
		} else
		{
			jButtonUnloadAll.setEnabled(true);
			jButtonRebuildMibTree.setEnabled(true);
		}
	}

}
