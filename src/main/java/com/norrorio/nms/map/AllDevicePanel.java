/*
 * Shows the devices recorded in the device database in an editable table and runs per-device
 * operations from a right-click menu: IP changes, firmware, bootloader and config-file transfers,
 * factory reset, reboot, LED signalling, lock and unlock. refreshAllDeviceTable loads rows from
 * DbDevice.viewmasterTable. The selection, search flag and command queue are public static fields,
 * so every instance shares them and other classes can reach them. Simple commands are encoded as
 * TLV chains and sent over UDP by UDPThread workers. File transfers wait in cmd_queue, are started
 * by fetchFromCmdQueue on TFTPThread workers, and are finished by doFwAckReboot once every queued
 * element is acknowledged.
 */
package com.norrorio.nms.map;

import com.norrorio.nms.NMSDeviceManagement;
import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.daemon.TLVClient;
import com.norrorio.nms.nmsdb.DbDevice;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.resource.table.BasicTableHeaderRenderer;
import com.norrorio.nms.viewmaster.BootLoaderFrame;
import com.norrorio.nms.viewmaster.ConfigBackupFrame;
import com.norrorio.nms.viewmaster.ConfigRestoreFrame;
import com.norrorio.nms.viewmaster.DiscoveryFrame;
import com.norrorio.nms.viewmaster.FWFrame;
import com.norrorio.nms.viewmaster.InterfaceInfo;
import com.norrorio.nms.viewmaster.PasswordFrame;
import com.norrorio.nms.viewmaster.TFTPThread;
import com.norrorio.nms.viewmaster.TLV2.TLV2;
import com.norrorio.nms.viewmaster.TLV2.TLVChain2;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;
import com.norrorio.nms.viewmaster.UDPThread;
import com.norrorio.nms.viewmaster.UnlockFrame;
import com.norrorio.nms.viewmaster.Utility.CmdQueue;
import com.norrorio.nms.viewmaster.Utility.DeviceFamily;
import com.norrorio.nms.viewmaster.Utility.DeviceFamilyModel;
import com.norrorio.nms.viewmaster.Utility.KByteArrayOutputStream;
import com.norrorio.nms.viewmaster.Utility.QCmd;
import com.norrorio.nms.viewmaster.Utility.QCmdElement;
import com.norrorio.nms.viewmaster.Utility.Utility;
import com.norrorio.nms.viewmaster.VMTimerTask;
import com.norrorio.nms.viewmaster.vmtable.DeviceData;
import com.norrorio.nms.viewmaster.vmtable.UnlockData;
import com.norrorio.nms.viewmaster.vmtable.VMMultiLineCellRenderer;
import com.norrorio.nms.viewmaster.vmtable.VMTable;
import com.norrorio.nms.viewmaster.vmtable.VMTableCellRenderer;
import com.norrorio.nms.viewmaster.vmtable.VMTableColumnListener;
import com.norrorio.nms.viewmaster.vmtable.VMTableLockCellRenderer;
import com.norrorio.nms.viewmaster.vmtable.VMTableModel;
import com.norrorio.nms.viewmaster.vmtable.VMTableSelection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public class AllDevicePanel extends JPanel implements TLVType2,DeviceFamilyModel{
	/**
	 * Replaced on every initAllDeviceTable call. A reference kept from before a language change
	 * points at a model the table no longer shows.
	 */
	public  VMTableModel jAllDeviceTableModel;
	/**
	 * Built once and kept for the panel's life; initAllDeviceTable swaps only its model and
	 * columns.
	 */
	public  VMTable jAllDeviceTable = new VMTable();
	/**
	 * Read by the popup listener. When false, the menu keeps whatever enabled state beEditMode
	 * last set.
	 */
	private boolean isEditMode = false;
	/**
	 * The menu actions below return at once while this is 0. In this class it is only written by
	 * doDiscovery, which resets it to 0.
	 */
	public static int selected =0;

	/**
	 * Row indexes that every bulk operation reads with getValueAt. It starts as a one-element
	 * array holding 0, so until a selection is recorded, operations that read it target the first
	 * row.
	 */
	public static int dev_table_selection[] = new int[1];
	/**
	 * Counts the reboots doFwAckReboot schedules. When it reaches the selection size, a follow-up
	 * task is scheduled and the count is set to -1.
	 */
	public static int selectDeviceCount = 0;
	/**
	 * 1 while the LED signal is switched on through doLEDSignal, 0 otherwise.
	 */
	public static int led_signal_on = 0;

	private JPopupMenu jPopupMenuAllDevice;
	private JMenuItem jMenuItemIP_P;
	private JMenuItem jMenuItemAutoIP_P;
	private JMenuItem jMenuItemFW_P;
	private JMenuItem jMenuItemBootLoader_P;
	private JMenu jMenuConf_P;
	private JMenuItem jMenuItemConfBak_P;
	private JMenuItem jMenuItemConfRes_P;
	private JMenuItem jMenuItemConfDef_P;
	private JMenu jMenuManagement_P;
	private JMenuItem jMenuItemWeb_P;
	private JMenuItem jMenuItemSNMPBrowser_P;
	private JMenuItem jMenuItemTelnet_P;
	private JMenuItem jMenuItemSSH_P;
	private JMenuItem jMenuItemPing_P;
	private JCheckBoxMenuItem jCheckBoxMenuItemLEDSignal_P;
	private JMenuItem jMenuItemLoadFactory_P;
	private JMenuItem jMenuItemReboot_P;
	private JMenuItem jMenuItemPassword_P;
	private JMenuItem jMenuItemUnlock_P;
	private JMenuItem jMenuItemLock_P;

	/**
	 * Number of config acks expected for the current batch. doConfigAckCheck compares ok plus
	 * failed against it, and it is reset to 0 after the summary and when a restore starts.
	 */
	public int conf_opt_count = 0;
	private int conf_opt_ok = 0;
	private int conf_opt_failed = 0;
	/**
	 * Holds QCmd groups of QCmdElement commands. It is static, so all panels and the VMTimerTask
	 * instances it is handed work on the same queue.
	 */
	public static CmdQueue cmd_queue = new CmdQueue();
	/**
	 * Static, so it is replaced each time a panel is constructed. doFwAckReboot uses it to pick a
	 * port base and doUnlock draws from it.
	 */
	public static SecureRandom system_random;
	/**
	 * 1 while doDiscovery is running its table cleanup and discovery, reset to 0 when it completes
	 * normally.
	 */
	public static int searching =0;

	TLVClient client ;
	public 	NMSMainFrame mf;
	public DbDevice dbDevice;
	public FWFrame frameFW;

	public PasswordFrame framePW;
	/**
	 * UnlockData entries matched by exact MAC string. refreshAllDeviceTable checks it before
	 * requesting lock info, and doLoadFactoryDefault reads the stored unlock username and password
	 * from it.
	 */
	public Vector auth_vector = new Vector();
	private JScrollPane jScrollPaneAllDevice = new JScrollPane();
	JTableHeader h1;
	TableColumn column;
	private MousePopupListener mousePopupListener;
	private VMTableSelection tableSelectionListener;
	private VMTableColumnListener headerListener;

	/**
	 * Re-reads each menu label from NMSResource for the current locale. Telnet, SSH and Ping keep
	 * fixed text. The final call rebuilds the table so column headers follow the new locale too.
	 */
	public void setCurrentLocale(){
		jMenuItemIP_P.setText(NMSResource.getUIString("changeip"));
		jMenuItemAutoIP_P.setText(NMSResource.getUIString("autoassign_ip"));
		jMenuItemFW_P.setText(NMSResource.getUIString("firmware_upgrade"));
		jMenuItemBootLoader_P.setText(NMSResource.getUIString("bootloader_upgrade"));
		jMenuConf_P.setText(NMSResource.getUIString("confile"));
		jMenuItemConfBak_P.setText(NMSResource.getUIString("backup"));
		jMenuItemConfRes_P.setText(NMSResource.getUIString("restore"));
		jMenuItemConfDef_P.setText(NMSResource.getUIString("load_default"));
		jMenuItemWeb_P.setText(NMSResource.getUIString("webbrowser"));
		jMenuItemSNMPBrowser_P.setText(NMSResource.getUIString("snmpbrowser"));
		jMenuItemTelnet_P.setText("Telnet");
		jMenuItemSSH_P.setText("SSH");
		jMenuItemPing_P.setText("Ping");
		jCheckBoxMenuItemLEDSignal_P.setText(NMSResource.getUIString("led_signal"));
		jMenuItemReboot_P.setText(NMSResource.getUIString("reboot_device"));
		jMenuItemLoadFactory_P.setText(NMSResource.getUIString("load_factory_default"));
		jMenuItemPassword_P.setText(NMSResource.getUIString("password"));
		jMenuItemUnlock_P.setText(NMSResource.getUIString("unlock"));
		jMenuItemLock_P.setText(NMSResource.getUIString("lock"));
		changeTableDataLanguage();

	}
	public void changeTableDataLanguage(){
		int tableColumnCount=jAllDeviceTable.getColumnCount();
		// Always removes view column 0: each removal shifts the rest left, so eight columns need
		// eight removals of index 0. The table is then rebuilt with a fresh model and reloaded
		// from the database.
		for(int i=0;i<tableColumnCount;i++){
			jAllDeviceTable.removeColumn(jAllDeviceTable.getColumnModel().getColumn(0));
		}
		initAllDeviceTable();
		refreshAllDeviceTable();
	}


	public AllDevicePanel(NMSMainFrame mainFrame){

		this.setPreferredSize(new Dimension(1024,768));
		this.setLayout(new BorderLayout());
		mf = mainFrame;
		try{
			// SHA1PRNG is requested by name, and getInstance can throw. Any exception here is only
			// printed, which leaves the panel partly built. The menu is created before the table,
			// and the table goes into the viewport after the scroll pane has been added to the
			// panel.
			system_random =SecureRandom.getInstance("SHA1PRNG");
			initComponents();
			initAllDeviceTable();
			add(jScrollPaneAllDevice, null);
			jScrollPaneAllDevice.getViewport().add(jAllDeviceTable, null);

			jScrollPaneAllDevice.setVerticalScrollBarPolicy(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			jScrollPaneAllDevice.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jScrollPaneAllDevice.setAutoscrolls(true);

		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public  void beEditMode(boolean mode){
		// Enables or disables the items that change device state. Auto IP, web, SNMP, Telnet, SSH
		// and Ping are not touched here and stay enabled. checkPopup enables these items again
		// each time the menu opens in edit mode.
		isEditMode = mode;
		jMenuItemIP_P.setEnabled(mode);
		jMenuItemFW_P.setEnabled(mode);
		jMenuItemBootLoader_P.setEnabled(mode);
		jMenuConf_P.setEnabled(mode);
		jCheckBoxMenuItemLEDSignal_P.setEnabled(mode);
		jMenuItemLoadFactory_P.setEnabled(mode);
		jMenuItemReboot_P.setEnabled(mode);
		jMenuItemPassword_P.setEnabled(mode);
		jMenuItemUnlock_P.setEnabled(mode);
		jMenuItemLock_P.setEnabled(mode);
	}

	private void initComponents() throws Exception
	{
		// Every item gets its own adapter built on this panel. jPopupMenuAllDevice_actionPerformed
		// tells items apart by the identity of the event source, so each item must stay a distinct
		// field.
		jPopupMenuAllDevice = new JPopupMenu();
		jMenuItemIP_P = new JMenuItem(NMSResource.getUIString("changeip"));
		jMenuItemIP_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuItemAutoIP_P = new JMenuItem(NMSResource.getUIString("autoassign_ip"));
		jMenuItemAutoIP_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuItemFW_P = new JMenuItem(NMSResource.getUIString("firmware_upgrade"));
		jMenuItemFW_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuItemBootLoader_P = new JMenuItem(NMSResource.getUIString("bootloader_upgrade"));
		jMenuItemBootLoader_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuConf_P = new JMenu(NMSResource.getUIString("confile"));
		jMenuItemConfBak_P = new JMenuItem(NMSResource.getUIString("backup"));
		jMenuItemConfBak_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuItemConfRes_P = new JMenuItem(NMSResource.getUIString("restore"));
		jMenuItemConfRes_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuItemConfDef_P = new JMenuItem(NMSResource.getUIString("load_default"));
		jMenuItemConfDef_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuItemWeb_P = new JMenuItem(NMSResource.getUIString("webbrowser"));
		jMenuItemWeb_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuItemSNMPBrowser_P = new JMenuItem(NMSResource.getUIString("snmpbrowser"));
		jMenuItemSNMPBrowser_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuItemTelnet_P = new JMenuItem("Telnet");
		jMenuItemTelnet_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuItemSSH_P = new JMenuItem("SSH");
		jMenuItemSSH_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuItemPing_P = new JMenuItem("Ping");
		jMenuItemPing_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jCheckBoxMenuItemLEDSignal_P = new JCheckBoxMenuItem(NMSResource.getUIString("led_signal"));
		jCheckBoxMenuItemLEDSignal_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuItemReboot_P = new JMenuItem(NMSResource.getUIString("reboot_device"));
		jMenuItemReboot_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuItemLoadFactory_P = new JMenuItem(NMSResource.getUIString("load_factory_default"));
		jMenuItemLoadFactory_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuItemPassword_P = new JMenuItem(NMSResource.getUIString("password"));
		jMenuItemPassword_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuItemUnlock_P = new JMenuItem(NMSResource.getUIString("unlock"));
		jMenuItemUnlock_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));
		jMenuItemLock_P = new JMenuItem(NMSResource.getUIString("lock"));
		jMenuItemLock_P.addActionListener(new NMSMainFrame_jPopupMenuAllDevice_actionAdapter(this));


		// Unlock and lock come first, then IP change, then transfers. The config submenu holds
		// backup, restore and jMenuItemLoadFactory_P, so factory reset is reached through that
		// submenu.
		jPopupMenuAllDevice.add(jMenuItemUnlock_P);
		jPopupMenuAllDevice.add(jMenuItemLock_P);
		jPopupMenuAllDevice.addSeparator();
		jPopupMenuAllDevice.add(jMenuItemIP_P);

		jPopupMenuAllDevice.addSeparator();
		jPopupMenuAllDevice.add(jMenuItemFW_P);
		jPopupMenuAllDevice.add(jMenuItemBootLoader_P);
		jPopupMenuAllDevice.add(jMenuConf_P);
			jMenuConf_P.add(jMenuItemConfBak_P);
			jMenuConf_P.add(jMenuItemConfRes_P);
			jMenuConf_P.add(jMenuItemLoadFactory_P);

		jPopupMenuAllDevice.addSeparator();
		jPopupMenuAllDevice.add(jMenuItemWeb_P);
		jPopupMenuAllDevice.add(jMenuItemSNMPBrowser_P);
		jPopupMenuAllDevice.add(jMenuItemTelnet_P);
		jPopupMenuAllDevice.add(jMenuItemSSH_P);
		jPopupMenuAllDevice.addSeparator();
		jPopupMenuAllDevice.add(jMenuItemPing_P);

		jPopupMenuAllDevice.add(jCheckBoxMenuItemLEDSignal_P);
		jPopupMenuAllDevice.add(jMenuItemReboot_P);
	}

	/**
	 * Empties the model one row at a time, then rebuilds it from the database. The worker is
	 * started with run() rather than execute(), so doInBackground runs to the end on the calling
	 * thread before this method returns.
	 */
	public void refreshAllDeviceTable() {
		//clear the table first.
		while(jAllDeviceTable.getModel().getRowCount()>0){
			((VMTableModel)jAllDeviceTable.getModel()).removeRow(0);
		};
		SwingWorker worker = new SwingWorker() {
			public void finished() {

			}
			protected Object doInBackground() throws Exception {
				String strMac;
				// When the database is not connected, no rows are added, but the change event
				// below still fires, so the table shows empty.
				if(dbDevice.isDbConnected()){
					Vector v = DbDevice.viewmasterTable.getAllRow();
					for(int i = 0; i< v.size(); i++){
						DeviceData newEntry;
						Vector entry = (Vector)v.elementAt(i);
						// The row number is the database position plus one, so the third database
						// row is shown as "3". Element 4 is the MAC, element 1 the IP, and the
						// status column starts empty.
						newEntry = new DeviceData(String.valueOf(i+1), (String)entry.elementAt(2), (String)entry.elementAt(4/*MAC*/), (String)entry.elementAt(1/*IP*/), (String)entry.elementAt(3), "", 0, (String)entry.elementAt(5));
						newEntry.model_type=(Integer)entry.elementAt(9);
						newEntry.auth=(Integer)entry.elementAt(14);
						// A blank or whitespace-only lock field becomes 0; otherwise the trimmed
						// text is parsed, so " 2 " gives 2. Non-numeric text makes Integer.valueOf
						// throw NumberFormatException, which ends doInBackground.
						String str_auth_lock=(String)entry.elementAt(15);
						if(str_auth_lock.trim().isEmpty()){
							newEntry.auth_lock=0;
						}
						else{
							newEntry.auth_lock=Integer.valueOf(str_auth_lock.trim());
						}
						((VMTableModel)jAllDeviceTable.getModel()).m_vector.addElement(newEntry);

						strMac=(String)entry.elementAt(4);//MAC
						// For rows whose auth_lock is 2, lock info is requested from the client
						// only when auth_vector holds no UnlockData with exactly this MAC string.
						// MACs already stored are not asked again.
						if(newEntry.auth_lock==2){
							int found_flag=0;
							for(int k=0;k<auth_vector.size();k++){
								UnlockData ud=(UnlockData)auth_vector.elementAt(k);
								if(ud.mac.equals(strMac)){
									found_flag=1;
									break;
								}
							}
							if(found_flag==0){
								client.doLockInfoGet(strMac);
							}
						}
					}
				}
				// Rows were appended straight to m_vector without per-row events, so one
				// full-table change event makes the view re-read everything.
				jAllDeviceTable.tableChanged(new TableModelEvent(jAllDeviceTable.getModel()));

				return null;
			}
		 };
		 worker.run();
	}


	/**
	 * 	This function initializes the all device table.
	 *
	 */
	private void initAllDeviceTable(){
		// Automatic column creation is off, so each column is built here from m_columns with its
		// width and alignment. TableColumn(k, ...) binds view column k to model column k.
		jAllDeviceTableModel = new VMTableModel();

		jAllDeviceTable.setAutoCreateColumnsFromModel(false);
		jAllDeviceTable.setModel(jAllDeviceTableModel);
		for (int k = 0; k < jAllDeviceTableModel.getColumnCount(); k++){
			VMTableCellRenderer renderer = new VMTableCellRenderer();
			renderer.setHorizontalAlignment(jAllDeviceTableModel.m_columns[k].m_alignment);
			column = new TableColumn(k, jAllDeviceTableModel.m_columns[k].m_width,
				renderer, null);
			jAllDeviceTable.addColumn(column);
		}

		// Only columns 3 and 4 are editable; doSetIP reads them as the new IP and the mask.
		jAllDeviceTableModel.setCellEditable(0, false);
		jAllDeviceTableModel.setCellEditable(1, false);
		jAllDeviceTableModel.setCellEditable(2, false);
		jAllDeviceTableModel.setCellEditable(3, true);
		jAllDeviceTableModel.setCellEditable(4, true);
		jAllDeviceTableModel.setCellEditable(5, false);
		jAllDeviceTableModel.setCellEditable(6, false);
		jAllDeviceTableModel.setCellEditable(7, false);


		// A new listener is attached to each new model. The previous model goes with its own
		// listener.
		jAllDeviceTableModel.addTableModelListener(new MyTableModelListener());

		// The table and its selection model outlive the model swap, so the mouse and selection
		// listeners are attached only once to avoid duplicates on rebuild. The header listener is
		// replaced each time because it is built with the model created above.
		if(mousePopupListener==null){
			mousePopupListener=new MousePopupListener();
			jAllDeviceTable.addMouseListener(mousePopupListener);
		}

		ListSelectionModel csm1 = jAllDeviceTable.getSelectionModel();
		if(tableSelectionListener==null){
			tableSelectionListener=new VMTableSelection(csm1,this);
			csm1.addListSelectionListener(tableSelectionListener);
		}

		h1 = jAllDeviceTable.getTableHeader();

		h1.setDefaultRenderer(new BasicTableHeaderRenderer());
		h1.setReorderingAllowed(false);
		if(headerListener!=null){
			h1.removeMouseListener(headerListener);
		}
		headerListener=new VMTableColumnListener(jAllDeviceTable, jAllDeviceTableModel);
		h1.addMouseListener(headerListener);
		TableColumn column;
		// Reordering is off and columns were added in model order, so view indexes 6 and 7 are
		// model columns 6 and 7. These get the multi-line status renderer and the lock renderer.
		column = jAllDeviceTable.getColumnModel().getColumn(6);
		column.setCellRenderer(new VMMultiLineCellRenderer());
		column = jAllDeviceTable.getColumnModel().getColumn(7);
		column.setCellRenderer(new VMTableLockCellRenderer());

	}

	public void fwUpgradeProgress(String ip, long progress) {
		// Every row whose trimmed column-3 text equals ip is updated, not only the first. Progress
		// 100 shows "FW burning"; any other value, for example 42, shows "FW uploading 42%".
		for(int i = 0; i<jAllDeviceTable.getRowCount(); i++){
			if(jAllDeviceTable.getValueAt(i, 3).toString().trim().equals(ip)){
				if(progress == 100){
					jAllDeviceTable.setValueAt("FW burning", i, 6);

				}
				else{
					String p = new String("FW uploading " +progress+"%");
					jAllDeviceTable.setValueAt(p, i, 6);

				}

			}

		}
	}

	/**
	 * Check error status
	 */
	private void checkErrorStatus(){
		// For each row whose DeviceData has op_mode 99, sets the status text, widens column 6 and
		// colours the IP cell magenta. It then opens one modal error dialog per such row, each
		// blocking until dismissed.
		for(int i=0; i < jAllDeviceTableModel.getRowCount(); i++)
		{
			DeviceData device_data = (DeviceData)jAllDeviceTableModel.m_vector.elementAt(i);
			if(device_data.op_mode==99)
			{
				jAllDeviceTableModel.setValueAt("Internal System Error!", i, 6);
				jAllDeviceTable.setColumnWidth(6, 120);
				JOptionPane jp = new JOptionPane();
				jAllDeviceTableModel.setColorAt(java.awt.Color.MAGENTA,i,3) ;

				JOptionPane.showMessageDialog(this,jAllDeviceTable.getValueAt(i, 3).toString()+NMSResource.getUIString("emsg_load_factory_default_suggestion"),"",JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Send Discovery Command
	 * @param show Whether show discovery window during discovery
	 * @param count passed on to the discovery frame
	 */
	public void doDiscovery(int show, int count) {
		// Raised before the table is trimmed and lowered after the error check at the end.
		searching = 1;
		int first_index = 0;

		// keep rows with a pending status and renumber them; drop the rest
		while(true){

			// A row is kept and renumbered only if its status is non-empty and contains none of
			// "Error", "SFP", "Config", "Change IP failed", "Click Change IP", "Device locked" or
			// "change IP". For example, statuses "FW burning", "" and "Restoring" become two rows
			// numbered 1 and 2.
			if(jAllDeviceTableModel.getValueAt(first_index, 6).toString().compareTo("")!=0 &&
			   jAllDeviceTableModel.getValueAt(first_index, 6).toString().indexOf("Error")==-1)
					if(jAllDeviceTableModel.getValueAt(first_index, 6).toString().indexOf("SFP")==-1
						&& jAllDeviceTableModel.getValueAt(first_index, 6).toString().indexOf("Config")==-1
						&& jAllDeviceTableModel.getValueAt(first_index, 6).toString().indexOf("Change IP failed")==-1
					    &&jAllDeviceTableModel.getValueAt(first_index, 6).toString().indexOf("Click Change IP")==-1
						&& jAllDeviceTableModel.getValueAt(first_index, 6).toString().indexOf("Device locked")==-1
						&& jAllDeviceTableModel.getValueAt(first_index, 6).toString().indexOf("change IP")==-1)
					        {
							jAllDeviceTableModel.setValueAt(String.valueOf(++first_index), first_index-1, 0);

						}
					else
                    {
                        jAllDeviceTableModel.removeRow(first_index);
					}
				else
                {
                    jAllDeviceTableModel.removeRow(first_index);
				}

			// removeRow does not advance first_index, so the next row slides into the same index
			// and is tested on the next pass. The loop ends once the index reaches the row count.
			if(jAllDeviceTable.getRowCount()<=first_index) break;
		}

		jAllDeviceTable.setColumnWidth(6, 100);
		jAllDeviceTable.showHorScroll(false);

		selected =0;
		DiscoveryFrame df = new DiscoveryFrame(count);
		if(show==1)
        {
            // A result of 1 ends the method at once: the frame is not shown, checkErrorStatus does
            // not run and searching is not reset. Otherwise the frame is shown at a fixed size and
            // position.
            int ret=df.Discovery();
			if(ret==1) return;

			df.setSize(480, 300);
			df.setLocation(500, 300);
           df.setVisible(true);
		}
        else{
		   df.Discovery();
		}
		// Rows reporting op_mode 99 after discovery are marked and reported here.
		checkErrorStatus();
		searching = 0;
	}

	/*handle Configfile Operation ack.*/
	public void doConfigAckCheckHandler(final int ack){
		// Posts the check to the Swing event thread through invokeLater, so the counters and the
		// summary dialog are handled there. ack is final so the anonymous Runnable can capture it.
		Runnable delayConfigAckCheck=new Runnable(){
			public void run() {
				doConfigAckCheck(ack);

			}
		};
		SwingUtilities.invokeLater(delayConfigAckCheck);
	}

	public void doConfigAckCheck(int ack){
		// 1025 counts as success and 1026 as failure; other codes change no counter but still
		// reach the comparison. With conf_opt_count 3 and acks 1025, 1026, 1025, the third ack
		// gives 2 + 1 = 3 and the summary reports 2 succeeded and 1 failed.
		if(ack == 1025){
			conf_opt_ok++;
		}
		else if(ack == 1026){
			conf_opt_failed++;
		}

		if((conf_opt_ok + conf_opt_failed) == conf_opt_count){

			JOptionPane jp = new JOptionPane();
			JOptionPane.showMessageDialog(this,
				NMSResource.getUIString("emsg_conffile_operation_done")+conf_opt_ok+ " " + NMSResource.getUIString("emsg_success")+ conf_opt_failed + " " + NMSResource.getUIString("emsg_failed"), "",JOptionPane.INFORMATION_MESSAGE );
			// Clears only statuses containing "restore", such as "restore OK", and leaves other
			// statuses in place.
			for(int i = 0; i<jAllDeviceTable.getRowCount(); i++){
				if(jAllDeviceTable.getValueAt(i, 6).toString().indexOf("restore")!=-1){
					String p = new String("");
					jAllDeviceTable.setValueAt(p, i, 6);
				}
			}
			// The counters start from zero for the next batch.
			conf_opt_count = 0;
			conf_opt_ok = 0;
			conf_opt_failed = 0;
		}
	}


	/*get command from the command queue  */
	public synchronized void fetchFromCmdQueue(){

		// Synchronized on the panel, so two callers cannot start the same unsent element twice.
		// Each call starts every pending element of the first group that still has unacknowledged
		// elements, then returns.
		QCmd q_cmd;
		QCmdElement c;
		// An empty queue needs no work.
		if(cmd_queue.element_number == 0){
			return;
		}

		for(int k = 0; k< cmd_queue.element_number; k++){
			q_cmd = (QCmd)cmd_queue.cmd_queue.get(k);
			if(q_cmd == null)
				return;
			// Groups that are all running or fully acknowledged are passed over. A group that has
			// sent everything but still waits for acks stops the scan, so later groups wait behind
			// it.
			if(q_cmd.all_running()){
				continue;
			}
			if(q_cmd.non_ack() == 0){
				continue;
			}
			if(q_cmd.q_cmd_all_sent()){
				return;
			}

			for(int i = 0; i< q_cmd.cmd_count; i++){
				c = (QCmdElement)q_cmd.q_cmd_list.get(i);

				// Only elements neither sent nor acknowledged are started. Each start marks the
				// element sent, so a later call does not start it again.
				if(c.sent==false && c.ack==0){
					// The status label goes on the row whose MAC matches; only firmware (1031) and
					// bootloader (1035) elements get one.
					for(int j = 0; j<jAllDeviceTableModel.getRowCount(); j++){
						if(jAllDeviceTableModel.getValueAt(j, 2).toString().trim().equals(c.device_mac.trim())){
							if(c.cmd_type == 1031){ //Firmware upgrade
								jAllDeviceTableModel.setValueAt(NMSResource.getUIString("firmware_upgrading"), j, 6);
							}
							else if(c.cmd_type == 1035){ //Boot loader upgrade
								jAllDeviceTableModel.setValueAt(NMSResource.getUIString("bootloader_upgrading"), j, 6);
							}
							break;
						}
					}
					// Seconds allowed for the whole group: for 4 elements, 600 + 4 × 30 = 720 s.
					// The timer below first fires at 720 × 1000 + 5 = 720005 ms.
					int cmd_timeout = 600 + (q_cmd.cmd_count*30);
					if(c.cmd_type == 1031){  //Firmware upgrade
						int fw_type=0;
                      if(c.isWW3Series()){
                    	 fw_type=7;
                      }
						// fw_type 7 is used for devices where isWW3Series is true, 0 otherwise.
						// The MAC is set on the thread after construction.
						TFTPThread cfg_fw = new TFTPThread(q_cmd, 1031, c.device_ip.trim(), c.device_mask.trim(), c.localFile, this,fw_type);
						cfg_fw.setDeviceMac(c.device_mac.trim());
						Thread fwThread = new Thread(cfg_fw);
						fwThread.start();
						c.sent = true;
						c.time = new Date();
						VMTimerTask fwTask = new VMTimerTask(this, cmd_queue, 1031, cmd_timeout*1000);
						// The group's previous timer is cancelled, which drops its scheduled
						// tasks, and a new Timer replaces it. A group therefore has one live
						// timeout, restarted with each element started.
						q_cmd.timeout.cancel();
						q_cmd.timeout = new Timer();
						q_cmd.timeout.schedule(fwTask,cmd_timeout*1000+5, cmd_timeout*1000+5);
					}
					else if(c.cmd_type == 1035){ //Bootloader upgrade
						TFTPThread cfg_boot = new TFTPThread(q_cmd, 1035, c.device_ip.trim(), c.device_mask.trim(), c.localFile, this);
						Thread bootThread = new Thread(cfg_boot);
						bootThread.start();
						c.sent = true;
						c.time = new Date();
						// Bootloader transfers use a fixed five minutes for the task, and the
						// timer first fires at 305000 ms whatever the group size.
						VMTimerTask bootTask = new VMTimerTask(this, cmd_queue, 1035, 5*60*1000);
						q_cmd.timeout.cancel();
						q_cmd.timeout = new Timer();
						q_cmd.timeout.schedule(bootTask,5*60*1000+5000, 5*60*1000+5000);
					}
					else if(c.cmd_type == 1021){ //Configfile backup
                        int backup_type=0;
						if(c.isWW3Series()){
                         backup_type=7;
                        }
						TFTPThread cfg_backup = new TFTPThread(q_cmd, 1021, c.device_ip.trim(), c.device_mask.trim(), c.localFile, this,backup_type);
						Thread backupThread = new Thread(cfg_backup);
						backupThread.start();
						c.sent = true;
						if(c.isWW3Series()){
							c.time = new Date();
							VMTimerTask backupTask = new VMTimerTask(this, cmd_queue, 1021, cmd_timeout*1000);
							q_cmd.timeout.cancel();
					        q_cmd.timeout = new Timer();
							q_cmd.timeout.schedule(backupTask,cmd_timeout*1000+5, cmd_timeout*1000+5);
						}else{
							// Devices that are not WW3 series get no timer for a backup. They are
							// marked acknowledged as soon as the transfer thread starts, so the
							// group can complete without a reply.
							c.ack=  1;
						}
					}
					else if(c.cmd_type == 1024){ //Configfile restore
						int restore_type=0;
						if(c.isWW3Series()){
                         restore_type=7;
                        }
						TFTPThread cfg_restore = new TFTPThread(q_cmd, 1024, c.device_ip.trim(), c.device_mask.trim(), c.localFile, this,restore_type);
						Thread restoreThread = new Thread(cfg_restore);
						restoreThread.start();
						c.sent = true;
						c.time = new Date();
						// Restore timing grows by two seconds per element. For 4 elements the task
						// is given 38000 ms and first fires at 43000 ms.
						VMTimerTask restoreTask = new VMTimerTask(this, cmd_queue, 1024,(30+q_cmd.cmd_count*2)*1000);

						q_cmd.timeout.cancel();
						q_cmd.timeout = new Timer();
						q_cmd.timeout.schedule(restoreTask,(35+q_cmd.cmd_count*2)*1000, (35+q_cmd.cmd_count*2)*1000);
					}

				}
			}
			// Once a group still has unacknowledged elements after starting them, later groups
			// wait for the next call.
			if(q_cmd.non_ack() != 0){
				return;
			}
		}

	}
	/**
	 *	For send the reboot device command to devices
	 *
	 */
	public void doFwAckReboot(int fw){
		// fw is 1 after a firmware run: it adds the 1031 TLV to the reboot chain and lets model 7
		// devices be rebooted. With fw 0 those devices are skipped.
		QCmd q_cmd;
		boolean reboot = true;
		// A base in 0..999 that spreads the local ports of the reboot senders.
		int port = system_random.nextInt(1000);
		int cc=0;
		// Nothing is rebooted unless every group in the queue has sent all elements and has none
		// unacknowledged.
		for(int fw_count = 0; fw_count < cmd_queue.element_number; fw_count++){
			q_cmd = (QCmd)cmd_queue.cmd_queue.get(fw_count);
			if(!(q_cmd.q_cmd_all_sent() && q_cmd.non_ack()==0)){
				reboot = false;
			}
		}

		if(reboot == false){
			return;
		}
		for(int k = 0; k< cmd_queue.element_number; k++){
			q_cmd = (QCmd)cmd_queue.cmd_queue.get(k);
			int cmd_count = 0;
			while(cmd_count < q_cmd.cmd_count){
				TLVChain2 tlvChain = new TLVChain2();
				TLV2 tlv;

				QCmdElement e = (QCmdElement)q_cmd.q_cmd_list.get(cmd_count);

				int j=0;
				// Finds the element's row by MAC and resets its status: "Restoring" becomes
				// "restore OK", anything else becomes empty. j is left at the matching row and is
				// read below for the model name.
				while(j < (jAllDeviceTableModel.getRowCount())){
					if(jAllDeviceTableModel.getValueAt(j, 2).toString().trim().equals(e.device_mac.trim())){
						if(jAllDeviceTableModel.getValueAt(j, 6).toString().trim().equals("Restoring")){
							jAllDeviceTableModel.setValueAt("restore OK", j, 6);
						}
						else{
							jAllDeviceTableModel.setValueAt("", j, 6);
						}
						break;
					}
					j++;
				}

				//send reboot command
				if(e.ack != 1){
					cmd_count++;
					continue;
				}
				if(e.cmd_type == 1021){  //backup command ack
					cmd_count++;
					continue;
				}
				if(e.model==7 && fw == 0){// model 7 is only rebooted when fw is set
					cmd_count++;
					continue;
				}
				System.out.println("reboot ip = "+e.device_ip);
				System.out.println("reboot mac = "+e.device_mac);
				byte mac[] = Utility.macStringToByte(e.device_mac);
				try{
					java.lang.String target=e.device_ip.trim();
					String model=jAllDeviceTableModel.getValueAt(j,1).toString().trim();
					// Only switch or wireless family models get a reboot packet. Other models are
					// logged, but still get the timers below.
					if(DeviceFamily.isWSwitchSeries(model)||DeviceFamily.isWWirelessSeries(model)){

						//reboot device
						tlv = new TLV2();
						tlv.setType(1044);
						tlv.setValueByte(1);
						tlv.setLength(1);
						tlvChain.addTLV(tlv);

						//DEVICE_MAC
						tlv = new TLV2();
						tlv.setType(1003);
						tlv.setValue(mac);
						tlv.setLength(mac.length);
						tlvChain.addTLV(tlv);


						// The firmware flag TLV is appended after the MAC only for firmware runs.
						if(fw == 1){
							tlv = new TLV2();
							tlv.setType(1031);
							tlv.setValueByte(1);
							tlv.setLength(1);
							tlvChain.addTLV(tlv);
						}

						KByteArrayOutputStream o = new KByteArrayOutputStream();
						tlvChain.writeTLVChain(o, tlvChain); //reboot device command
						// cc counts reboot packets built, so each device's senders use different
						// local ports from the previous device's.
						cc++;

						for(int i = 0; i < mf.interface_vector.size(); i++){
							InterfaceInfo ethInfo = (InterfaceInfo)mf.interface_vector.get(i);
							InetAddress add = ethInfo.addr;
							// One sender per local interface, with local port base + cc + 200 ×
							// (interface index + 1). With base 417 and cc 1, the first interface
							// uses 618 and the second 818.
							UDPThread udp_cmd = new UDPThread(5000, add, InetAddress.getByName(e.device_ip.trim()), o.toByteArray(), this, InetAddress.getByName(target), port + cc + (200*(i+1)), false);
							udp_cmd.noReceive = true;
							Thread t = new Thread(udp_cmd);
							t.start();
						}

					}
					else{
						System.out.println("Unknown model, can't issue reboot command");
					}

					// For the device's row, starts a task of type 1042 at once, repeating every
					// second. When the reboot count reaches the selection size, a 1246 task is
					// added on the same timer after 60 s and the count is set to -1.
					for(int c=0;c<jAllDeviceTableModel.getRowCount();c++){
						if(jAllDeviceTableModel.getValueAt(c, 2).toString().trim().equals(e.device_mac.trim())){
									VMTimerTask timerTask=new VMTimerTask(this,1042, 3,e.device_mac.trim());
									Timer timer=new Timer();
									timer.schedule(timerTask, (long)0,(long)1000);
									selectDeviceCount++;
									if(dev_table_selection.length>0&&selectDeviceCount>=dev_table_selection.length){
										VMTimerTask timerTask2=new VMTimerTask(this, 1246,1,e.device_ip.trim(),e.device_mac.trim());
										timer.schedule(timerTask2, (long)60000,(long)1000);
										selectDeviceCount=-1;
									}

										break;
						}
					}

				}
				catch(IOException ioe){
					ioe.printStackTrace();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				cmd_count++;
			}
		}
		// After all groups are processed, the queue is emptied, including elements that were
		// skipped above.
		while(cmd_queue.element_number > 0){
			cmd_queue.CmdQueue_remove_first();
		}
		return;
	}



	/**
	 * Send a simple command together with the device's hashed auth string
	 * @param ip Device ip
	 * @param cmd command type
	 * @param timeout cmd timeout
	 *
	 */

	public  void send_simple_command_auth(String ip, String mask, int cmd, int timeout, boolean needAck, String mac){
		// The chain carries the command TLV with value byte 1, then TLV 1222 holding the MD5
		// digest of the device's stored auth string. DigestUtils.md5 returns the 16-byte digest of
		// the string's UTF-8 bytes.
		TLVChain2 tlvChain = new TLVChain2();
		try{
			TLV2 tlv;
			tlv = new TLV2();
			tlv.setType(cmd);

			tlv.setValueByte(1);
			tlv.setLength(1);
			tlvChain.addTLV(tlv);
			String authString;
			authString=DbDevice.viewmasterTable.getDeviceAuthString(mac).trim();
			tlv = new TLV2();
			tlv.setType(1222);
			DigestUtils du=new DigestUtils();
			byte bb[]=du.md5(authString);
			int len=tlv.setValueBytes(bb);
			tlv.setLength(len);
			tlvChain.addTLV(tlv);

			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);
			// No local address and port 0 are given, and both the destination and the reply
			// address are the device IP. Commands 1043 and 1022 are sent without waiting for a
			// reply.
			UDPThread udp_cmd = new UDPThread(timeout, null, InetAddress.getByName(ip), o.toByteArray(), this, InetAddress.getByName(ip), 0, needAck);

			if(cmd==1043 || cmd==1022){
				udp_cmd.noReceive =  true;
			}

			Thread t = new Thread(udp_cmd);
			t.start();

		}
		catch(IOException e){
			e.printStackTrace();
		}

	}

	/**
	 * Same single-TLV command without the auth digest. Here only command 1043 skips waiting for a
	 * reply.
	 */
	public  void send_simple_command(String ip, String mask, int cmd, int timeout, boolean needAck){
		TLVChain2 tlvChain = new TLVChain2();
		try{
			TLV2 tlv;
			tlv = new TLV2();
			tlv.setType(cmd);

			tlv.setValueByte(1);
			tlv.setLength(1);
			tlvChain.addTLV(tlv);

			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);
			UDPThread udp_cmd = new UDPThread(timeout, null, InetAddress.getByName(ip), o.toByteArray(), this, InetAddress.getByName(ip), 0, needAck);

			if(cmd==1043){
				udp_cmd.noReceive =  true;
			}

			Thread t = new Thread(udp_cmd);
			t.start();


		}
		catch(IOException e){
			e.printStackTrace();
		}

	}
	/**
	 * Send Simple Command
	 * @param ip Device ip
	 * @param cmd command type
	 * @param timeout cmd timeout
	 * @param noRecv whether the sender skips waiting for a reply
	 *
	 */

	public  void send_simple_command(String ip, String mask, int cmd, int timeout, boolean needAck, boolean noRecv){
		// Same as the five-argument form, except that the caller decides whether the sender waits
		// for a reply.
		TLVChain2 tlvChain = new TLVChain2();
		try{
			TLV2 tlv;
			tlv = new TLV2();
			tlv.setType(cmd);

			tlv.setValueByte(1);
			tlv.setLength(1);
			tlvChain.addTLV(tlv);

			KByteArrayOutputStream o = new KByteArrayOutputStream();
			tlvChain.writeTLVChain(o, tlvChain);
			UDPThread udp_cmd = new UDPThread(timeout, null, InetAddress.getByName(ip), o.toByteArray(), this, InetAddress.getByName(ip), 0, needAck);

			udp_cmd.noReceive = noRecv;

			Thread t = new Thread(udp_cmd);
			t.start();

		}
		catch(IOException e){
			e.printStackTrace();
		}

	}

	/**
	 * Collects the trimmed IP from column 3 of every selected row and sends the LED-on request
	 * with that list. hasIP becomes 1 as soon as one row is read, so any non-empty selection sends
	 * its IPs. An empty selection sends the request with count 0 and no list.
	 */
	public void doLEDSignalOnStatus(){
		String ip, model;

		int numDevice = dev_table_selection.length;
		if(numDevice > 0){
			int hasIP = 0;
			String multiIPs[] = new String[numDevice];

			for(int i = 0; i<dev_table_selection.length; i++){
				ip=jAllDeviceTable.getValueAt(dev_table_selection[i], 3).toString().trim();

				model = jAllDeviceTable.getValueAt(dev_table_selection[i], 1).toString().trim();

				multiIPs[i] = ip;


				hasIP = 1;



			}

			if(hasIP == 1){
				this.client.doLEDSignal(1, numDevice, multiIPs);
			}
			else{
				this.client.doLEDSignal(1, 0, null);
			}

		}
		else{
			this.client.doLEDSignal(1, 0, null);
		}

	}


	/**
	 * Send Set LED Signal On/Off Command
	 * @param on
	 *
	 */
	public  void doLEDSignal(boolean on) {
		// Records the state in led_signal_on. Switching off sends the request with count 0 and no
		// IP list; switching on sends the selected IPs through doLEDSignalOnStatus.
		if(on){
			led_signal_on=1;
		}
		else{
			led_signal_on=0;
		}

		if(!on){
			this.client.doLEDSignal(0, 0, null);
		}
		else{
			this.doLEDSignalOnStatus();
		}

	}

	/**
	 * Send SetIP Command
	 *
	 *
	 */
	public void doSetIP(){
		// Nothing happens unless the user answers Yes, which is option 0. Only rows whose status
		// is exactly "Click Change IP to apply" are processed.
		String oldIP,newIP,mask_string,mac_string;
		JOptionPane jp = new JOptionPane("Change IP confirm ?");
		int ret = JOptionPane.showConfirmDialog(this,
			NMSResource.getUIString("emsg_changeip_question"),
			NMSResource.getUIString("emsg_changip_t"),
			JOptionPane.YES_NO_OPTION);

		if(ret != 0){
			return;
		}

		for(int i = 0; i< jAllDeviceTableModel.getRowCount(); i++){

			if(jAllDeviceTable.getModel().getValueAt(i,6).toString().equals("Click Change IP to apply")){

				// The old IP is the model's original IP when one is stored, otherwise the current
				// column-3 value.
				if(jAllDeviceTableModel.getOrigIP(i).toString().trim().length()>0)
					oldIP= jAllDeviceTableModel.getOrigIP(i).toString().trim();
					else
					oldIP= jAllDeviceTable.getModel().getValueAt(i,3).toString().trim();

				newIP = jAllDeviceTable.getModel().getValueAt(i,3).toString().trim();
				mask_string = jAllDeviceTable.getModel().getValueAt(i,4).toString().trim();
				mac_string = jAllDeviceTable.getModel().getValueAt(i,2).toString().trim();
				if(oldIP.equals(newIP) && mask_string.equals("255.255.255.0"))//if ip is unchanged,show ip address as black
				{
					System.out.println("["+mac_string+"]"+newIP+"is unchanged.");
					jAllDeviceTableModel.setColorAt(java.awt.Color.BLACK,i,3) ;
					jAllDeviceTableModel.setColorAt(java.awt.Color.BLACK,i,4);
					jAllDeviceTableModel.setValueAt("",i,6);


				}
				else{
					client.changeIP(mac_string, newIP, mask_string,oldIP);
				}

			}
		}

	}

	/**
	 *  Install TFTP Check
	 */

	public static boolean isInstallTftp(){
		// Splits java.library.path on ';' and checks only the first entry containing "system32":
		// true if tftp.exe opens there, false if opening fails. With no such entry the method also
		// returns true.
		try{
			String lib_path = System.getProperty("java.library.path");
			StringTokenizer st = new StringTokenizer(lib_path, ";");
			while(st.hasMoreTokens()){
				String s = st.nextToken().trim();
				if(s.indexOf("system32")>=0){
					//read tftp.exe
					FileInputStream fin;

					fin = new FileInputStream(s+"\\tftp.exe");
					fin.close();

					return true;
				}

			}
		}
		catch(Exception e){
			return false;
		}
		return true;
	}
	/**
	 * Shows the TFTP setup hints with a single OK option, so the returned choice carries no
	 * decision.
	 */
	public void NoInstallTftpShowErrorMessage(){
		Object[] options = {NMSResource.getUIString("ok")};
		int n = JOptionPane.showOptionDialog(mf,
			NMSResource.getUIString("TFTP_not_installed")+"\n\n"
			+ NMSResource.getUIString("TFTPHint")+"\n\n"
			+ NMSResource.getUIString("Please_refer_to_the_following_steps")+"\n"
			+ "  "+NMSResource.getUIString("Turn_on_TFTP_client")+"\n"
			+ "    "+NMSResource.getUIString("TFTPMethod1")+"\n"
			+ "    "+NMSResource.getUIString("TFTPMethod2")+"\n"
			+ "    "+NMSResource.getUIString("TFTPMethod3")+"\n\n"
			+ NMSResource.getUIString("For_64-bit_Windows_the_other_steps_may_be_required")+"\n"
			+ "  "+NMSResource.getUIString("TFTPWindows64bitmessage"),
			NMSResource.getUIString("TFTP_Information"),
			JOptionPane.YES_NO_OPTION,
			JOptionPane.INFORMATION_MESSAGE,
			null,
			options,
			options[0]);
	}
	/**
	 * Always returns true, so the TFTP checks in the transfer actions below never stop them.
	 */
	public boolean returnInstallTftp(){
		boolean returnState = true;

		return returnState;
	}


	/**
	 *  Check Operating System Version
	 */
	public boolean checkOperatingSystemVersion(){
        // True only on Windows with an os.version of at least 6.0: "6.1" gives true and "5.1"
        // gives false, and other systems give false. A version string Float.parseFloat cannot
        // read, such as one with two dots, throws NumberFormatException out of this method.
        boolean versionTranscendWindowsXP = false;
        String OSName = System.getProperty("os.name").toLowerCase();
        String OSVersion = System.getProperty("os.version");
       if(OSName.indexOf("windows")!=-1){
    	   float version = Float.parseFloat(OSVersion);
    	   if(version >= 6.0f){
    		   versionTranscendWindowsXP = true;
    	   }else{
    		   versionTranscendWindowsXP = false;
    	   }
       }

        return versionTranscendWindowsXP;
	}

	/**
	 * Do FW upgrade
	 */
	private void doFWUpgrade(){
		// Requires a recorded selection, then opens the firmware frame centred on the main frame.
		// pack() after setSize resizes the frame to its preferred size.
		if(returnInstallTftp() == false){
			return;
		}

		if(selected==0){
			return;
		}

		frameFW = new FWFrame(mf,this);
		frameFW.setSize(280, 150);
		frameFW.pack();
		frameFW.setLocationRelativeTo(mf);
		frameFW.setVisible(true);

	}

	/**
	 * Opens the password frame for the selection, sized and placed like the firmware frame.
	 */
	private void showPassword_P(){
			if(selected==0){
				return;
			}

			framePW = new PasswordFrame(mf);
			framePW.setSize(280, 150);
			framePW.pack();
			framePW.setLocationRelativeTo(mf);
			framePW.setVisible(true);

		}

	/**
	 * For bootloder upgrade
	 */
	private void doBootloaderUpgrade(){

		// Refuses the whole request, with one error dialog, if any selected device is in the
		// wireless series. Otherwise it opens the bootloader frame.
		if(returnInstallTftp() == false){
			return;
		}

		if(selected==0 ){
			return;
		}
		for(int i=0;i<dev_table_selection.length;i++){
			if(DeviceFamily.isWWirelessSeries(jAllDeviceTable.getValueAt(dev_table_selection[i], 1).toString())){
				String ErrorMessage= jAllDeviceTable.getValueAt(dev_table_selection[i], 1).toString() +" "+NMSResource.getUIString("emsg_not_support_bootloader_upgrade");

				JOptionPane.showMessageDialog(null, ErrorMessage,NMSResource.getUIString("error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		BootLoaderFrame frame = new BootLoaderFrame( this);
		Point loc = getLocation();
		Dimension dlgSize=frame.jPanel1.getPreferredSize();
		Dimension frmSize=getSize();
        // Centres the frame over this panel: with a panel 1024 wide at x 0 and a 300-wide dialog,
        // x is (1024 − 300) / 2 = 362.
        frame.setLocation((frmSize.width-dlgSize.width)/2+loc.x,(frmSize.height-dlgSize.height)/2+loc.y);
        frame.setSize(280,150);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * For config backup
	 */
	private void doConfigBackup(){
		// Opens the backup frame centred over this panel, once a selection is recorded.
		if(returnInstallTftp() == false){
			return;
		}

		if(selected==0){
			return;
		}

		ConfigBackupFrame frame = new ConfigBackupFrame(this);
		Point loc = getLocation();
		Dimension dlgSize=frame.jPanel1.getPreferredSize();
		Dimension frmSize=getSize();
        frame.setLocation((frmSize.width-dlgSize.width)/2+loc.x,(frmSize.height-dlgSize.height)/2+loc.y);
        frame.setSize(280,150);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * For config restore
	 */
	private void doConfigRestore(){
		// The counters are cleared before the frame opens, so acks from this restore are counted
		// from zero against conf_opt_count.
		if(returnInstallTftp() == false){
			return;
		}

		if(selected==0){
			return;
		}

		conf_opt_count = 0;
		conf_opt_ok = 0;
		conf_opt_failed = 0;

		ConfigRestoreFrame frame = new ConfigRestoreFrame(this);
		Point loc = getLocation();
		Dimension dlgSize=frame.jPanel1.getPreferredSize();
		Dimension frmSize=getSize();
        frame.setLocation((frmSize.width-dlgSize.width)/2+loc.x,(frmSize.height-dlgSize.height)/2+loc.y);
        frame.setSize(280,150);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Load default
	 */
	private void doLoadDefault(){
		// Every selected device must be in the switch or wireless series; the first other model
		// aborts the whole request with an error dialog. After a Yes confirmation, command 1027 is
		// sent to each remaining device without waiting for an ack.
		PasswordFrame pf = new PasswordFrame(mf);
		int auth=0;
		if(selected==0){
			return;
		}
		for(int i=0;i<dev_table_selection.length;i++){
			if(DeviceFamily.isWSwitchSeries(jAllDeviceTable.getValueAt(dev_table_selection[i], 1).toString())
				|| DeviceFamily.isWWirelessSeries(jAllDeviceTable.getValueAt(dev_table_selection[i], 1).toString())){

			}
			else{
				String ErrorMessage= jAllDeviceTable.getValueAt(dev_table_selection[i], 1).toString() + NMSResource.getUIString("emsg_not_support_local_default_config");

				JOptionPane.showMessageDialog(null, ErrorMessage,NMSResource.getUIString("error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		JOptionPane jp = new JOptionPane("Load default configuration file");
		int ret = JOptionPane.showConfirmDialog(this, NMSResource.getUIString("emsg_load_default_configuration"), "", JOptionPane.YES_NO_OPTION);

		if(ret != 0){
			return;
		}

		TLVChain2 tlvChain;
		for(int i = 0; i<dev_table_selection.length; i++){
			tlvChain = new TLVChain2();
			String dev_ip=jAllDeviceTable.getValueAt(dev_table_selection[i], 3).toString().trim();
			String dev_mac=jAllDeviceTable.getValueAt(dev_table_selection[i], 2).toString().trim();
			String dev_mask=jAllDeviceTable.getValueAt(dev_table_selection[i], 4).toString().trim();
			String model=jAllDeviceTable.getValueAt(dev_table_selection[i], 1).toString();
			// Devices whose column 5 mentions "Firmware" are skipped.
			if(jAllDeviceTable.getValueAt(dev_table_selection[i], 5).toString().indexOf("Firmware")!=-1){

				continue;
			}
			// Looks up the DeviceData by trimmed IP. If no row matches, device_data is left at the
			// last row examined. Devices reporting op_mode 99 are skipped.
			DeviceData device_data=(DeviceData)jAllDeviceTableModel.m_vector.elementAt(0);
			for(int j=0;j<jAllDeviceTableModel.getRowCount();j++){
				device_data = (DeviceData)jAllDeviceTableModel.m_vector.elementAt(j);
				if(device_data.ip.ip.trim().equals(dev_ip)){
					break;
				}
			}


			if(device_data.op_mode==99){ //device reports an internal system error
				continue;
			}
			auth=0;
			// Only wireless devices read their auth setting from the database; an auth value of 1
			// sends the command with the MD5 auth TLV.
			if(DeviceFamily.isWWirelessSeries(model)){
				auth=DbDevice.viewmasterTable.getDeviceAuth(dev_mac);
			}
			if(auth==1){
				this.send_simple_command_auth(dev_ip,dev_mask,1027,30000,false,dev_mac);
			}
			else{
			send_simple_command(dev_ip,dev_mask,1027,30000,false);
			}
		}
		checkErrorStatus();
	}

	/**
	 * Decodes two hex digits per byte, upper or lower case: "0A1f" gives {10, 31}, and "FF" gives
	 * 255, stored as byte -1. Odd length or a non-hex character throws IllegalArgumentException.
	 */
	private byte[] parseHexBinary(String s) {
        final int len = s.length();

        // "111" is not a valid hex encoding.
        if( len%2 != 0 )
            throw new IllegalArgumentException("hexBinary needs to be even-length: "+s);

        byte[] out = new byte[len/2];

        for( int i=0; i<len; i+=2 ) {
            int h = hexToBin(s.charAt(i  ));
            int l = hexToBin(s.charAt(i+1));
            if( h==-1|| l==-1 )
                throw new IllegalArgumentException("contains illegal character for hexBinary: "+s+"["+i+"]");

            out[i/2] = (byte)(h*16+l);
        }

        return out;
    }

    /**
     * Returns 0–15 for a hex digit and -1 for any other character, which the caller treats as
     * invalid.
     */
    private static int hexToBin( char ch ) {
        if( '0'<=ch && ch<='9' )    return ch-'0';
        if( 'A'<=ch && ch<='F' )    return ch-'A'+10;
        if( 'a'<=ch && ch<='f' )    return ch-'a'+10;
        return -1;
    }

    private static final char[] hexCode = "0123456789ABCDEF".toCharArray();
    /**
     * Writes each byte as two uppercase hex digits, high nibble first, and masks with 0xF to undo
     * sign extension: {10, -1} gives "0AFF".
     */
    public String printHexBinary( byte[] data ) {
    	StringBuilder r = new StringBuilder(data.length*2);
        for ( byte b : data ) {
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }
        return r.toString();
    }

	/**
	 * Load factory default
	 */
	private void doLoadFactoryDefault(){
		// For each selected device, builds a TLV chain with load-factory-default (1045) and the
		// MAC (1003), plus credentials depending on the device's auth mode. The chain goes to a
		// fixed multicast group and to each interface's broadcast address. A single PasswordFrame
		// is reused for every device that asks for a password.
		PasswordFrame pf = new PasswordFrame(mf);
		String ip, mac;
		if(selected==0){
			return;
		}

		JOptionPane jp = new JOptionPane("Load Factory Default Setting");
		int ret = JOptionPane.showConfirmDialog(this, NMSResource.getUIString("emsg_load_factory_default_question"), "", JOptionPane.YES_NO_OPTION);

		if(ret != 0){
			return;
		}

		KByteArrayOutputStream o;
		TLVChain2 tlvChain;
		byte mac_byte[];
		for(int i = 0; i<dev_table_selection.length; i++){
			tlvChain = new TLVChain2();
			TLV2 tlv;
			mac=jAllDeviceTable.getValueAt(dev_table_selection[i], 2).toString().trim();
			mac_byte=Utility.macStringToByte(mac);
			String model=jAllDeviceTable.getValueAt(dev_table_selection[i], 1).toString().trim();
			int op_mode=1;
			int auth=0;
			int auth_lock=0;
			ip=jAllDeviceTable.getValueAt(dev_table_selection[i], 3).toString().trim();
			model=jAllDeviceTable.getValueAt(dev_table_selection[i], 1).toString().trim();
			// Reads op_mode, auth and auth_lock from the row with the matching IP. The database
			// value then replaces auth.
			DeviceData device_data=(DeviceData)jAllDeviceTableModel.m_vector.elementAt(0);
			for(int j=0;j<jAllDeviceTableModel.getRowCount();j++){
				device_data = (DeviceData)jAllDeviceTableModel.m_vector.elementAt(j);

				if(device_data.ip.ip.trim().equals(ip)){
					op_mode=device_data.op_mode;
					auth=device_data.auth;
					auth_lock=device_data.auth_lock;
					break;
				}
			}
			auth=DbDevice.viewmasterTable.getDeviceAuth(mac);

			if(auth==1){

				Point loc = getLocation();
				Dimension dlgSize=pf.panel1.getPreferredSize();
				Dimension frmSize=getSize();
		        pf.setLocation((frmSize.width+dlgSize.width)/2+loc.x,(frmSize.height+dlgSize.height)/2+loc.y);
		        pf.setSize(280,150);
		        pf.setTitle(model+" "+ip);
				pf.pack();

				// With auth 1, a cancelled dialog or a null password skips this device only; the
				// loop goes on to the next.
				if(pf.showDialog(true)){
					if(PasswordFrame.password!=null){

					}
					else{
						continue;
					}

				}
				else{
					continue;
				}
			}
			try{

				//load factory default command
				tlv = new TLV2();
				tlv.setType(1045);

				tlv.setValueByte(1);
				tlv.setLength(1);
				tlvChain.addTLV(tlv);

				//DEVICE_MAC
				tlv = new TLV2();
				tlv.setType(1003);
				tlv.setValue(mac_byte);
				tlv.setLength(mac_byte.length);
				tlvChain.addTLV(tlv);
				// Auth 1 adds the MD5 digest of the entered password as TLV 1222.
				if(auth==1){

          			tlv = new TLV2();
					tlv.setType(1222);
					DigestUtils du=new DigestUtils();
					byte bb[]=du.md5(PasswordFrame.password.trim());
					int len=tlv.setValueBytes(bb);
					System.out.println("tlv_len= "+len);
					tlv.setLength(len);
					tlvChain.addTLV(tlv);
				}
				else if(auth==2){

					String username="";
					String password="";
					System.out.println("auth 2");
					// The else below pairs with this auth_lock test, not with the auth tests. Auth
					// 2 on a device whose auth_lock is not 2 shows the locked error and skips it,
					// and auth 0 sends with no credential TLV.
					if(auth_lock==2){
					// Without a break, the last UnlockData matching the MAC supplies the
					// credentials. With no match both stay empty strings.
					for(int k=0;k<auth_vector.size();k++){
						UnlockData ud=(UnlockData)auth_vector.elementAt(k);
						if(ud.mac.equals(mac)){
							username=ud.unlockUsername;
							password=ud.unlockPasswd;
						}
					}
					//send Base64(password) to device
					Base64 base64 = new Base64();
					String text = password;
					// Password and username are sent as Base64 of their UTF-8 bytes, in TLVs 1222
					// and 1225. Each length is the encoded string length.
					byte[] textByte = text.getBytes("UTF-8");
					String encodedText = base64.encodeToString(textByte);
			       	tlv = new TLV2();
			    	tlv.setType(1222);
			    	tlv.setValueString(encodedText);

			    	tlv.setLength(encodedText.length());
			    	tlvChain.addTLV(tlv);
			    	//send Base64(username) to device
			    	text = username;
			    	textByte = text.getBytes("UTF-8");
			    	encodedText = base64.encodeToString(textByte);
			       	tlv = new TLV2();
			    	tlv.setType(1225);
			    	tlv.setValueString(encodedText);
			    	tlv.setLength(encodedText.length());
			    	tlvChain.addTLV(tlv);


				}
				else{
					String ErrorMessage=
						" Load Factory Default failed! Device " + mac + " is Locked, please unlock device first!";

					JOptionPane.showMessageDialog(null, ErrorMessage,"Error", JOptionPane.ERROR_MESSAGE);
					continue;
				}

				}
				o = new KByteArrayOutputStream();
				tlvChain.writeTLVChain(o, tlvChain); //load factory default command

				for(int j = 0; j < mf.interface_vector.size(); j++){
					InterfaceInfo ethInfo = (InterfaceInfo)mf.interface_vector.get(j);
					InetAddress add = ethInfo.addr;
					// Local port is i + 200 × (interface index + 1), so the second selected device
					// on the first interface uses 201. The device IP goes as the reply address and
					// no reply is awaited.
					UDPThread udp_cmd = new UDPThread(5000, add, InetAddress.getByName("239.255.10.25"), o.toByteArray(), this, InetAddress.getByName(ip), i + (200*(j+1)), false);
					udp_cmd.noReceive = true;
					Thread t = new Thread(udp_cmd);
					t.start();
				}

				for(int j = 0; j < mf.interface_vector.size(); j++){
					InterfaceInfo ethInfo = (InterfaceInfo)mf.interface_vector.get(j);
					InetAddress add = ethInfo.addr;
					// The same bytes go again to each interface's broadcast address, using the
					// same ports as the multicast senders.
					UDPThread udp_cmd = new UDPThread(5000, add, InetAddress.getByName(ethInfo.getBroadcastAddr()), o.toByteArray(), this, InetAddress.getByName(ip), i + (200*(j+1)), false);
					udp_cmd.noReceive = true;
					Thread t1 = new Thread(udp_cmd);
					t1.start();
				}

			}
			catch(IOException e){
				e.printStackTrace();
			}


		}
	}

	/**
	 *	For send the reboot device command to device
	 *
	 */
	private void doRebootDevice(){
		// After one Yes confirmation, asks the client to reboot each selected device, passing
		// whether the model is wireless. Auth 1 devices must pass the password dialog, and the
		// entered password stays in PasswordFrame.password; only MAC, IP and the wireless flag are
		// passed here.
		PasswordFrame pf = new PasswordFrame(mf);
		String ip, mac;
		JOptionPane jp = new JOptionPane("Reboot device");
		int ret = JOptionPane.showConfirmDialog(this, NMSResource.getUIString("emsg_reboot_device_question") ,NMSResource.getUIString("reboot_device"),  JOptionPane.YES_NO_OPTION);

		if(ret != 0){
			return;
		}
		for(int i = 0; i < dev_table_selection.length; i++){
			int op_mode=0;
			int auth=0;
			int auth_lock=0;
			ip=jAllDeviceTable.getValueAt(dev_table_selection[i], 3).toString().trim();
			mac=jAllDeviceTable.getValueAt(dev_table_selection[i], 2).toString().trim();
			String model=jAllDeviceTable.getValueAt(dev_table_selection[i], 1).toString();
			DeviceData device_data;

			// Looks the device up by exact MAC to read its auth_lock; auth is then replaced by the
			// database value.
			for(int j=0;j<jAllDeviceTableModel.getRowCount();j++){
				device_data = (DeviceData)jAllDeviceTableModel.m_vector.elementAt(j);
				if(device_data.mac.equals(mac)){
					op_mode=device_data.op_mode;
					auth=device_data.auth;
					auth_lock=device_data.auth_lock;
					break;
				}
			}
			auth=DbDevice.viewmasterTable.getDeviceAuth(mac);
			if(auth==1){

				Point loc = getLocation();
				Dimension dlgSize=pf.panel1.getPreferredSize();
				Dimension frmSize=getSize();
		        pf.setLocation((frmSize.width+dlgSize.width)/2+loc.x,(frmSize.height+dlgSize.height)/2+loc.y);
		        pf.setSize(280,150);
		       pf.setTitle(model+" "+ip);
				pf.pack();


				if(pf.showDialog(true)){
					if(PasswordFrame.password!=null){

					}
					else{
						continue;
					}

				}
				else{
					continue;
				}
			}
			else if(auth==2){

				String username="";
				String password="";
				System.out.println("auth 2");
			// Auth 2 devices are rebooted only when their auth_lock is 2; otherwise an error is
			// shown and the device skipped.
			if(auth_lock!=2){
				String ErrorMessage=
					" Reboot Device failed! Device " + mac + " is Locked, please unlock device first!";

				JOptionPane.showMessageDialog(null, ErrorMessage,"Error", JOptionPane.ERROR_MESSAGE);
				continue;
			}



			}


			if(!DeviceFamily.isWWirelessSeries(model)){
				client.doRebootDevice(mac,ip,false);
			}else{
			client.doRebootDevice(mac,ip,true);
			}
		}

	}

	void doUnlock(){
		// The unlock dialog and random number are created before the selection check. Cancelling
		// the dialog, or leaving the username or password empty, stops the whole request.
		UnlockFrame uf=new UnlockFrame(mf);
		int rand_num;
		rand_num = system_random.nextInt(1000);

		if(selected==0){
			return;
		}

		Point loc = getLocation();
		Dimension dlgSize=uf.panel1.getPreferredSize();
		Dimension frmSize=getSize();
        uf.setLocation((frmSize.width-dlgSize.width)/2+loc.x,(frmSize.height-dlgSize.height)/2+loc.y);
        uf.setSize(280,150);
        uf.setTitle("Unlock devices");
		uf.pack();


		if(uf.showDialog(true)){//status is true means password dialog Ok button clicked
		}
		else{//status is false means password dialog cancel button clicked
			return;
		}
		if((UnlockFrame.username.isEmpty() || UnlockFrame.password.isEmpty())){
			String ErrorMessage=
				" Username and Password canot be empty!";

			JOptionPane.showMessageDialog(null, ErrorMessage,"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		for(int i = 0; i<dev_table_selection.length; i++){
			int op_mode=0;
			int auth=0;
			String dev_ip=jAllDeviceTable.getValueAt(dev_table_selection[i], 3).toString().trim();
			String dev_mac=jAllDeviceTable.getValueAt(dev_table_selection[i], 2).toString().trim();
			String model=jAllDeviceTable.getValueAt(dev_table_selection[i], 1).toString();
			jAllDeviceTable.getValueAt(dev_table_selection[i], 5).toString();

			DeviceData device_data;
			for(int j=0;j<jAllDeviceTableModel.getRowCount();j++){
				device_data = (DeviceData)jAllDeviceTableModel.m_vector.elementAt(j);
				if(device_data.mac.equals(dev_mac)){
					op_mode=device_data.op_mode;
					auth=device_data.auth;
					// Only devices whose row has auth 2 receive the unlock request, with trimmed
					// username and password.
					if(auth==2){
					client.doUnlockDevice(dev_mac,dev_ip,UnlockFrame.username.trim(), UnlockFrame.password.trim());
					}
					break;
				}
			}

		}
	}

	void doLock(){
		// Sends a lock request for each selected device whose row, matched by untrimmed MAC, has
		// auth 2.
		if(selected==0){
			return;
		}

		for(int i=0;i<dev_table_selection.length;i++){
			String dev_mac=jAllDeviceTable.getValueAt(dev_table_selection[i], 2).toString();
			int auth=0;
			DeviceData device_data;
			for(int j=0;j<jAllDeviceTable.getRowCount();j++){
				device_data = (DeviceData)jAllDeviceTableModel.m_vector.elementAt(j);
				if(device_data.mac.equals(dev_mac)){

					auth=device_data.auth;
					if(auth==2){
	          			client.doLockDevice(dev_mac);
					}
					break;
				}
			}
		}
	}

	public void jPopupMenuAllDevice_actionPerformed(ActionEvent e){
		// The IPs of all selected rows are gathered first, because the web, SNMP, Telnet, SSH and
		// Ping tools take them as a list. The Auto IP item does nothing.
		Object source = e.getSource();

		java.util.Vector deviceIPs = new java.util.Vector();
		int[] selectRows = jAllDeviceTable.getSelectedRows();

		for(int i=0;i<jAllDeviceTable.getSelectedRowCount();i++)
			deviceIPs.addElement(jAllDeviceTable.getValueAt(selectRows[i], 3).toString().trim());

		if(source==jMenuItemIP_P)
			doSetIP();
		else if(source == jMenuItemAutoIP_P)
			;
		else if(source==jMenuItemFW_P)
			doFWUpgrade();
		else if(source==jMenuItemBootLoader_P)
			doBootloaderUpgrade();
		else if(source==jMenuItemConfBak_P)
			doConfigBackup();
		else if(source==jMenuItemConfRes_P)
			doConfigRestore();
		else if(source==jMenuItemConfDef_P)
			doLoadDefault();
		else if(source==jMenuItemWeb_P)
			NMSDeviceManagement.openWebBrowser(mf, deviceIPs);
		else if(source==jMenuItemSNMPBrowser_P)
			NMSDeviceManagement.openSnmpBrowser(mf, deviceIPs);
		else if(source==jMenuItemTelnet_P)
			NMSDeviceManagement.openTelnet(mf,deviceIPs);
		else if(source==jMenuItemSSH_P)
			NMSDeviceManagement.openSSH(mf,deviceIPs);
		else if(source==jMenuItemPing_P)
			NMSDeviceManagement.doPing(mf,deviceIPs);
		else if(source==jCheckBoxMenuItemLEDSignal_P){
			doLEDSignal(jCheckBoxMenuItemLEDSignal_P.isSelected());
		}
		else if(source==jMenuItemLoadFactory_P)
			doLoadFactoryDefault();
		else if(source==jMenuItemReboot_P)
			doRebootDevice();
		else if(source==jMenuItemPassword_P)
			showPassword_P();
		else if(source==jMenuItemUnlock_P)
			doUnlock();
		else if(source==jMenuItemLock_P)
			doLock();

	}


	/**
	 * On each model change, gathers into a local array the indexes of rows waiting for "Click
	 * Change IP to apply".
	 */
	class MyTableModelListener implements TableModelListener {
		public void tableChanged(TableModelEvent e ) {
			int selected[] = new int[jAllDeviceTableModel.getRowCount()], i, index=0;

			for(i = 0; i < jAllDeviceTableModel.getRowCount(); i++){
				if(jAllDeviceTableModel.getValueAt(i, 6).toString().equals("Click Change IP to apply") )
					selected[index++] = i;
			}

		}
	}

	/**
	 * The popup check runs on press, click and release, because platforms differ on which mouse
	 * event is the popup trigger.
	 */
	class MousePopupListener extends   MouseAdapter {

		public void   mousePressed(MouseEvent e) {

			checkPopup(e);

		 }

		  public void   mouseClicked(MouseEvent e) {

			checkPopup(e);

		 }

		  public void   mouseReleased(MouseEvent e) {

			checkPopup(e);

		 }

		  /**
		   * Shows no menu without a selected row. In edit mode the state-changing items are
		   * enabled first, then the loops below disable items that do not suit any one of the
		   * selected devices.
		   */
		  private void   checkPopup(MouseEvent e) {

			if(e.isPopupTrigger())   {
				if ( jAllDeviceTable.getSelectedRowCount() ==0 ) return;

				if(isEditMode)   {
					    jMenuItemIP_P.setEnabled(true);
						jMenuItemFW_P.setEnabled(true);
						jMenuItemBootLoader_P.setEnabled(true);
						jMenuConf_P.setEnabled(true);
						jCheckBoxMenuItemLEDSignal_P.setEnabled(true);
						jMenuItemLoadFactory_P.setEnabled(true);
						jMenuItemReboot_P.setEnabled(true);
						jMenuItemUnlock_P.setEnabled(true);
						jMenuItemLock_P.setEnabled(true);

						int[] selectRows = jAllDeviceTable.getSelectedRows();

						// Wireless series: no bootloader upgrade and no LED signal
						for ( int i = 0 ; i < jAllDeviceTable.getSelectedRowCount() ; i++ )
						{
							// One wireless device in the selection disables the bootloader and LED
							// items.
							if(DeviceFamily.isWWirelessSeries(jAllDeviceTable.getValueAt(selectRows[i],1).toString().trim()))
							{
								jMenuItemBootLoader_P.setEnabled(false);
								jCheckBoxMenuItemLEDSignal_P.setEnabled(false);
								break;
							}
						}

						// devices whose ICMP status is not 1 cannot be reset or rebooted
						for ( int i = 0 ; i < jAllDeviceTable.getSelectedRowCount() ; i++ )
						{
							// Looks up each selected IP in the topology's device map. A known
							// device whose ICMP status is not 1 disables factory reset and reboot;
							// an IP missing from the map leaves them enabled.
							NMSDevice nd = mf.jTopology.dm.get(jAllDeviceTable.getValueAt(selectRows[i],3).toString().trim());
							if(nd != null && nd.getICMPStatus() != 1)
							{
								jMenuItemLoadFactory_P.setEnabled(false);
								jMenuItemReboot_P.setEnabled(false);
								break;
							}
						}

						for ( int i = 0 ; i < jAllDeviceTable.getSelectedRowCount() ; i++ )
						{
							// Column 7 holds the lock value as an Integer. One selected row with 0
							// disables both unlock and lock.
							int lock=(Integer)jAllDeviceTable.getValueAt(selectRows[i],7);
							System.out.println("lock="+lock);
							if(lock==0)
							{
								jMenuItemUnlock_P.setEnabled(false);
								jMenuItemLock_P.setEnabled(false);
								break;
							}

						}

						for ( int i = 0 ; i < jAllDeviceTable.getSelectedRowCount() ; i++ )
						{
							// One selected row with an empty MAC disables every MAC-based item,
							// leaving Ping, LED and the browser items as they are.
							if(jAllDeviceTable.getValueAt(selectRows[i],2).toString().trim().isEmpty())
							{
								jMenuItemIP_P.setEnabled(false);
								jMenuItemFW_P.setEnabled(false);
								jMenuItemBootLoader_P.setEnabled(false);
								jMenuConf_P.setEnabled(false);
								jMenuItemReboot_P.setEnabled(false);
								jMenuItemUnlock_P.setEnabled(false);
								jMenuItemLock_P.setEnabled(false);
								break;
							}

						}
				}
				// Shown at the click point in table coordinates.
				jPopupMenuAllDevice.show(jAllDeviceTable, e.getX(), e.getY());

			}

		  }

   }
	 /**
	  * The client is used by refresh, LED, IP, reboot, lock and unlock actions, so it must be set
	  * before any of them run.
	  */
	 public TLVClient getClient() {
		return client;
	 }

	 public void setClient(TLVClient client) {
		 this.client = client;
	}

	/**
	 * refreshAllDeviceTable reads this connection, so it must be set before the first refresh.
	 */
	public void setDbConn(DbDevice dbDevice){
		this.dbDevice = dbDevice;
	}

	public DbDevice getDbConn(){
		return this.dbDevice;
	}



	public void setMainFrame(NMSMainFrame mainFrame){
		this.mf = mainFrame;
	}


}
