/*
 * Shows a modal dialog where the user picks a firmware file and schedules firmware-upgrade
 * commands for the rows selected in the all-device table. The browse button fills the path field;
 * the upgrade button runs do_upgrade, which checks each selected row, adds a command per accepted
 * device to one QCmd and records its MAC in macList, then updateFWverTable writes those MACs to
 * the database and a progress dialog opens. updateFWVerisonAck is later called with a MAC to flag
 * that device and set its status cell. macList, ackFWStatus and realSelectedCount are shared by
 * these methods, and do_upgrade must run first because it builds them.
 */
package com.norrorio.nms.viewmaster;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.map.AllDevicePanel;
import com.norrorio.nms.map.dialog.FwProgressDialog;
import com.norrorio.nms.nmsdb.DbDevice;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;
import com.norrorio.nms.viewmaster.Utility.DeviceFamily;
import com.norrorio.nms.viewmaster.Utility.DeviceFamilyModel;
import com.norrorio.nms.viewmaster.Utility.QCmd;
import com.norrorio.nms.viewmaster.Utility.Utility;
import com.norrorio.nms.viewmaster.vmtable.DeviceData;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

public class FWFrame extends JDialog
    implements ActionListener, TLVType2,DeviceFamilyModel {
  public JPanel jPanel1 = new JPanel();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  JButton jButton10 = new JButton();
  JTextField jTextField_FWfile = new JTextField();
  JLabel jLabel110 = new JLabel();
  /**
   * One flag per selected row, 0 until updateFWVerisonAck sets it to 1; indexed like macList.
   */
  public int[] ackFWStatus;
  /**
   * MACs of queued devices packed from index 0 to realSelectedCount - 1; sized to the selection,
   * so later slots stay null.
   */
  String[] macList;
  FwProgressDialog fwProgressDialog;
  /**
   * Reset by do_upgrade only after the file name check passes.
   */
  int realSelectedCount = 0;
  NMSMainFrame mainFrame;
  AllDevicePanel mf;


  public FWFrame(NMSMainFrame _mainMF,AllDevicePanel allDevicePanel) {
    super(_mainMF,"Firmware Upgrade",true);
    mf=allDevicePanel;
    mainFrame =_mainMF;

	// Needed so processWindowEvent receives the close event and disposes the dialog.
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }
  protected void processWindowEvent(WindowEvent e) {
      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
        cancel();
      }
      super.processWindowEvent(e);
  }
  void cancel() {
  	
    dispose();
  }

  /**
   * Left empty; each button is wired to its own adapter class in jbInit.
   */
  public void actionPerformed(ActionEvent e) {

  }

  /**
   * Leaves mf and mainFrame null, so the upgrade and acknowledgement methods need the other
   * constructor.
   */
  public FWFrame() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setModal(true);
    setResizable(false);

    setTitle(NMSResource.getUIString("firmware_upgrade"));

    jPanel1.setMinimumSize(new Dimension(280, 150));
    jPanel1.setPreferredSize(new Dimension(260, 150));
    jButton1.setText(NMSResource.getUIString("upgrade"));
    jButton1.addActionListener(new FWFrame_jButton1_actionAdapter(this));
    jButton2.setText(NMSResource.getUIString("cancel"));
    jButton2.addActionListener(new FWFrame_jButton2_actionAdapter(this));
    jButton10.setText("...");
    jButton10.addActionListener(new FWFrame_jButton10_actionAdapter(this));

    jLabel110.setText(NMSResource.getUIString("fwupgrade_dlg_label"));
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
    // Absolute layout: every child below is placed by its setBounds rectangle.
    jPanel1.setLayout(null);
    jLabel110.setBounds(new Rectangle(35, 17, 94, 22));
    jTextField_FWfile.setBounds(new Rectangle(33, 49, 175, 20));
    jButton10.setBounds(new Rectangle(208, 48, 22, 21));
    jButton1.setBounds(new Rectangle(23, 102, 85, 29));
    jButton2.setBounds(new Rectangle(143, 103, 88, 31));

    jPanel1.add(jLabel110, null);
    jPanel1.add(jTextField_FWfile, null);
    jPanel1.add(jButton10, null);
    jPanel1.add(jButton1, null);
    jPanel1.add(jButton2, null);
  }
  
  
  /**
   * SwingWorker.run executes doInBackground on the calling thread, so the database writes finish
   * before this method returns.
   */
  public void updateFWverTable(){		
	  SwingWorker worker = new SwingWorker() {
		  public void finished() {
			  
		  }		 

		  protected Object doInBackground() throws Exception {
				int i=0;
				if(mf.getDbConn().isDbConnected())
				{
					// record the MACs of the devices being upgraded
					mf.getDbConn();
					 // Flushed first, so the table ends up holding only this run's MACs.
					 DbDevice.fwUpdateVerTable.flush();
					for(i=0;i < realSelectedCount; i++){		

						if(macList[i].equals(""))
							continue;
					 
						mf.getDbConn();
						DbDevice.fwUpdateVerTable.addRow(macList[i]);
					}
				}
				return null;
			  }
	  };
	  worker.run();
  }

  
  void jButton2_actionPerformed(ActionEvent e) {
    cancel();
  }

  /**
   * jButton1_actionPerformed
   *
   * @param e ActionEvent
   */
  void jButton1_actionPerformed(ActionEvent e) {
	  // do_upgrade fills macList and realSelectedCount, which updateFWverTable and the progress
	  // dialog then read.
	  AllDevicePanel.selectDeviceCount = 0;   // Reset after doing fwupgrade
	  do_upgrade();
	  dispose();
	  
	  updateFWverTable();
	  // The dialog opens only if at least one device was queued and receives 300000 and that
	  // count.
	  if (realSelectedCount > 0){
		  FwProgressDialog fwProgressDialog = new FwProgressDialog(mainFrame, 300000, realSelectedCount);
		  fwProgressDialog.pack();
		  fwProgressDialog.setLocationRelativeTo(mainFrame);
		  fwProgressDialog.setVisible(true);
	  }
  }

  void do_upgrade() {
	boolean readyUpgrade = true;  
    String localFilename = (jTextField_FWfile.getText()).trim();
    // An empty path stops here, before realSelectedCount is reset or anything is queued.
    if (localFilename.equals("")) {
    	new JOptionPane();
    	JOptionPane.showMessageDialog(this, NMSResource.getUIString("emsg_firmware_file_empty_wrong"), "", JOptionPane.ERROR_MESSAGE);
    	return;
    }
    
    realSelectedCount = 0 ;
    
    QCmd fw = new QCmd();
    
    
    // With no selection both arrays are null; the loop below then does nothing, yet an empty QCmd
    // is still put on the queue.
    if (AllDevicePanel.dev_table_selection.length > 0){
    	ackFWStatus = new int[AllDevicePanel.dev_table_selection.length];
        macList = new String[AllDevicePanel.dev_table_selection.length]; 
        for(int i = 0;i < AllDevicePanel.dev_table_selection.length;i++){
        	ackFWStatus[i] = 0;
        }
    }
    else{
    	ackFWStatus = null;
        macList = null;    
    }
        	

    for (int i = 0; i < AllDevicePanel.dev_table_selection.length; i++) {
      boolean conflict = false;
      // Table columns used: 1 model, 2 MAC, 3 IP, 4 mask, 5 checked for Firmware, 6 status written
      // back.
      String mac = mf.jAllDeviceTable.getValueAt(AllDevicePanel.dev_table_selection[i], 2).
          toString();
      String ip = mf.jAllDeviceTable.getValueAt(AllDevicePanel.dev_table_selection[i], 3).
          toString();
      String mask = mf.jAllDeviceTable.getValueAt(AllDevicePanel.dev_table_selection[i], 4).
          toString();
      //		Checking IP conflict, if conflict show error message
      for (int k = 0; k < mf.jAllDeviceTable.getRowCount(); k++) {
        String t_ip = mf.jAllDeviceTable.getValueAt(k, 3).toString();
        if (t_ip.equals(ip)) {
          String t_mac = mf.jAllDeviceTable.getValueAt(k, 2).toString();
          if (!t_mac.equals(mac)) {
            conflict = true;
            break;
          }
        }
      }
      if (conflict) {
        new JOptionPane();
        JOptionPane.showMessageDialog(this, ip + NMSResource.getUIString("emsg_ip_conflict_wrong"), "",
                                      JOptionPane.ERROR_MESSAGE);
        conflict = false;
      }
      else if (mf.jAllDeviceTable.getValueAt(AllDevicePanel.dev_table_selection[i], 5).toString().
               indexOf("Firmware") == -1) {
        //	  Add to QCmd
        DeviceData device_data = (DeviceData) mf.jAllDeviceTableModel.m_vector.
            elementAt(0);
        // Finds the model entry with this MAC; if none matches, device_data is left as the last
        // element, and starting at element 0 requires a non-empty model.
        for (int j = 0; j < mf.jAllDeviceTableModel.getRowCount(); j++) {
          device_data = (DeviceData) mf.jAllDeviceTableModel.m_vector.
              elementAt(j);
         if (device_data.mac.equals(mac))
            break;
        }
        // Rows with op_mode 99 are passed over without a message.
        if(device_data.op_mode != 99){
          File localFile = new File(localFilename);
          // Only a directory is rejected here, and it aborts the whole run, so nothing from this
          // call reaches the queue.
          if (localFile.exists() && localFile.isDirectory()) {
    
            new JOptionPane();
            JOptionPane.showMessageDialog(this, NMSResource.getUIString("emsg_file_type_wrong_backup"), "",
                                          JOptionPane.ERROR_MESSAGE);
            return;
          }

          Utility.macStringToByte(mac);
          System.out.println(mf.jAllDeviceTable.getValueAt(AllDevicePanel.dev_table_selection[i],1).toString());
          String dev_model = mf.jAllDeviceTable.getValueAt(AllDevicePanel.dev_table_selection[i],1).toString();
          // 7 when DeviceFamily.isWWirelessSeries accepts the model, otherwise 0.
          int model_type = DeviceFamily.isWWirelessSeries(device_data.model)?
                7:0;
          
          if(model_type != 255){
              fw.q_cmd_put(model_type, 1031, mac, ip, mask, localFile);
              // The status cell shows the queue's element_number at scheduling time.
              mf.jAllDeviceTable.setValueAt(new String("Scheduling "+AllDevicePanel.cmd_queue.element_number),AllDevicePanel.dev_table_selection[i],6);                  
          }else{
              switch(DeviceFamily.getDeviceModelSeries(dev_model)){
              case 1000:
              case 3000:
                fw.q_cmd_put(0,1031, mac, ip, mask, localFile);
                mf.jAllDeviceTable.setValueAt(new String("Scheduling "+AllDevicePanel.cmd_queue.element_number),AllDevicePanel.dev_table_selection[i],6);
                   break;
                case 2000:
                  fw.q_cmd_put(7,1031, mac, ip, mask, localFile);
                  mf.jAllDeviceTable.setValueAt(new String("Scheduling "+AllDevicePanel.cmd_queue.element_number),AllDevicePanel.dev_table_selection[i],6);
                  break;
                default:
                  System.err.println("Firmware upgrade: Unsupported device model!");
                  readyUpgrade = false;
                  break;
              }
          }          
//        		Save the uprade mac to array , if upgrade done change flag in array

          if(readyUpgrade == true){
        	  // Trimmed so updateFWVerisonAck can compare it with trimmed table MACs.
        	  macList[realSelectedCount++] = mac.trim();
          }
          else
        	  readyUpgrade = true; // reset for next iteration
        }
      }
    }
    // The one QCmd carries every device accepted in this run.
    AllDevicePanel.cmd_queue.CmdQueue_put(fw);
    mf.fetchFromCmdQueue();
  }

  /**
   * jButton10_actionPerformed
   *
   * @param e ActionEvent
   */
  void jButton10_actionPerformed(ActionEvent e) {
    try {
      JFileChooser file_chooser = new JFileChooser();
      // Setting the locale and then calling updateUI makes the chooser's texts follow the
      // application locale.
      file_chooser.setLocale(NMSResource.getCurrentLocale());
      file_chooser.updateUI();
      file_chooser.setDialogTitle(NMSResource.getUIString("fwupgrade_fc_title"));
      // Cancelling leaves the path field unchanged.
      if (file_chooser.showOpenDialog(null) !=
          file_chooser.APPROVE_OPTION)
        return;
      File file = file_chooser.getSelectedFile();
      jTextField_FWfile.setText(file.toString());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Marks the first matching MAC as done; the table row is found among the selection by its MAC.
   */
  public void updateFWVerisonAck(String mac){

	  // An unknown MAC, or a call before any device was queued, changes nothing.
	  for(int i=0; i < realSelectedCount; i++){
		  if (macList[i].equals(mac)){
			  ackFWStatus[i] = 1;
			  for (int k = 0; k < AllDevicePanel.dev_table_selection.length; k++) {
				  int row = AllDevicePanel.dev_table_selection[k];
				  // Table MACs are trimmed to match the trimmed entries stored by do_upgrade.
				  if (mf.jAllDeviceTable.getValueAt(row, 2).toString().trim().equals(mac)) {
					  mf.jAllDeviceTable.setValueAt("firmware upgrade done", row, 6);
					  break;
				  }
			  }
			  break;
		  }
	  }
  }
  
}
