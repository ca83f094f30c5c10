/*
 * Shows a small modal dialog where the user picks one configuration file and restores it to every
 * device selected in the AllDevicePanel table. Buttons reach the dialog through adapter classes;
 * the restore button runs do_config_file_restore and then disposes the dialog. That method first
 * requires that all selected rows show the same model name. It then filters each device by IP/MAC
 * conflict, the column 5 "FW" text and op_mode, puts one restore command per device into a single
 * QCmd, and hands it to mf.cmd_queue before calling mf.fetchFromCmdQueue.
 */
package com.norrorio.nms.viewmaster;

import com.norrorio.nms.map.AllDevicePanel;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;
import com.norrorio.nms.viewmaster.Utility.DeviceFamily;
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

public class ConfigRestoreFrame extends JDialog implements ActionListener, TLVType2
{
	public JPanel jPanel1 = new JPanel();
	JButton jButton2=new JButton();
	JTextField jTextField_ConfRes1=new JTextField();
	JButton jButton1=new JButton();
	JButton jButton_ConfRChooser1=new JButton();
	JLabel jLabel112=new JLabel();
	/**
	 * Owning panel; the restore reads its table, selection, table model, conf_opt_count and
	 * command queue, and only the one-argument constructor sets it.
	 */
	AllDevicePanel mf;
		
	public ConfigRestoreFrame(AllDevicePanel mf2)
	{
		this.mf = mf2;
		// Needed so processWindowEvent gets the closing event, which disposes the dialog the same
		// way Cancel does.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try{ jbInit(); }
		catch(Exception e) { e.printStackTrace(); }
	}
	
	protected void processWindowEvent(WindowEvent e)
	{
		if(e.getID()==WindowEvent.WINDOW_CLOSING)
		{
			cancel();
		}
		super.processWindowEvent(e);
	}
		void cancel()
	{
		dispose();
	}
		/**
		 * Buttons use the adapter classes wired in jbInit, so nothing in this class sends events
		 * here.
		 */
		public void actionPerformed(ActionEvent e) {
			
		}
	public ConfigRestoreFrame() {
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception
	{
		setModal(true);
		setResizable(false);
		setTitle(NMSResource.getUIString("configres_dlg_title"));
	jButton2.setText(NMSResource.getUIString("cancel"));
	jButton2.addActionListener(new ConfigRes_Frame_jButton2_actionAdapter(this));
	jButton1.setText(NMSResource.getUIString("restore"));
	jButton1.addActionListener(new ConfigRes_Frame_jButton1_actionAdapter(this));
	jButton_ConfRChooser1.addActionListener(new ConfigRes_Frame_jButton_ConfRChooser1_actionAdapter(this));
	jButton_ConfRChooser1.setText("...");
	jLabel112.setText(NMSResource.getUIString("restore_configuration_file"));
	jPanel1.setMinimumSize(new Dimension(260, 150));
	jPanel1.setPreferredSize(new Dimension(260, 150));
	
	getContentPane().add(jPanel1, BorderLayout.CENTER);
	// Null layout: children are placed by the absolute bounds below inside the 260x150 panel.
	jPanel1.setLayout(null);
	jTextField_ConfRes1.setBounds(new Rectangle(21, 53, 182, 20));
	jButton1.setBounds(new Rectangle(26, 93, 84, 31));
	jLabel112.setBounds(new Rectangle(19, 17, 130, 30));
	jButton_ConfRChooser1.setBounds(new Rectangle(204, 51, 21, 20));
	jButton2.setBounds(new Rectangle(134, 91, 91, 34));
	
	jPanel1.add(jTextField_ConfRes1, null);
	jPanel1.add(jButton1, null);
	jPanel1.add(jLabel112, null);
	jPanel1.add(jButton_ConfRChooser1, null);
	jPanel1.add(jButton2, null);
	
	}
	void jButton1_actionPerformed(ActionEvent e) {
		do_config_file_restore();
		dispose();
	}

	void jButton2_actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * On approval the chosen path replaces the text field's content; cancel leaves it as it was.
	 */
	void jButton_ConfRChooser1_actionPerformed(ActionEvent e) {
		File file;
		JFileChooser file_chooser = new JFileChooser();
		file_chooser.setLocale(NMSResource.getCurrentLocale());
		file_chooser.updateUI();
		file_chooser.setDialogTitle("Restore Configuration File");
		int returnVal = file_chooser.showOpenDialog(null);
		if(returnVal != file_chooser.APPROVE_OPTION) //cancel was selected
			return;
		file = file_chooser.getSelectedFile();
		jTextField_ConfRes1.setText(file.toString());
	}
	/*********************************************************************
	 * Function: do_config_file_restore()
	 * Description: Queues a restore of the selected configuration file to the selected devices.
	 * Parameter:   None
	 * Return Value: None
	 ********************************************************************/

	void do_config_file_restore()
	{
		// The same file is used for every selected device; per-device column meanings match the
		// backup dialog (1 model, 2 MAC, 3 IP, 4 mask, 5 the "FW" check, 6 status).
		String ip, mac, mask;
		int  i, j;
		File backup_file;
		QCmd restore_queue=new QCmd();
		String restore_filename = jTextField_ConfRes1.getText().trim();
		// An empty name shows an error and returns before any device is checked.
		if ( restore_filename.equals("") )
		{
			JOptionPane tmp_jp = new JOptionPane();
			JOptionPane.showMessageDialog(this,
					NMSResource.getUIString("emsg_select_file_to_restore"), "", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		String model,ErrorMessage;
		// Each selected row's model name is compared with the first row's; one mismatch aborts the
		// whole restore before anything is queued.
		model = mf.jAllDeviceTable.getValueAt(mf.dev_table_selection[0], 1).toString();
		for(i=0;i<mf.dev_table_selection.length;i++)
		{
			if(!model.equals(mf.jAllDeviceTable.getValueAt(mf.dev_table_selection[i], 1).toString())){
				ErrorMessage = "Can't restore configuration file to different models!";
				JOptionPane.showMessageDialog(null, ErrorMessage, "Model Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
					
		for(i=0;i<mf.dev_table_selection.length;i++)
		{
			boolean ip_mac_conflict = false;
			ip   = mf.jAllDeviceTable.getValueAt(mf.dev_table_selection[i], 3).toString().trim();
			mask = mf.jAllDeviceTable.getValueAt(mf.dev_table_selection[i], 4).toString().trim();
			mac  = mf.jAllDeviceTable.getValueAt(mf.dev_table_selection[i], 2).toString().trim();	
			
			/* check if IP and MAC conflict */
			for(j=0;j<mf.jAllDeviceTable.getRowCount();j++)
			{
				String tmp_ip   = mf.jAllDeviceTable.getValueAt(j, 3).toString().trim();
				if ( tmp_ip.equals(ip) )
				{
					String tmp_mac  = mf.jAllDeviceTable.getValueAt(j, 2).toString().trim();
					if ( !tmp_mac.equals(mac) )
					{
						ip_mac_conflict = true;
						break;
					}
				}
			}
			// A conflict shows the IP with an error text and skips only this device; the others
			// are still processed.
			if ( ip_mac_conflict )
			{
				JOptionPane tmp_jp = new JOptionPane();
				JOptionPane.showMessageDialog(this,
						new StringBuilder(String.valueOf(ip)).append(NMSResource.getUIString("emsg_ip_conflict_wrong")).toString(),
						"", JOptionPane.ERROR_MESSAGE);
				ip_mac_conflict = false;
				continue;
			}
			
			if(mf.jAllDeviceTable.getValueAt(mf.dev_table_selection[i], 5).toString().indexOf("FW") != -1)
			{
				continue;
			}
			
			/* don't restore devices whose op_mode is 99 */
			DeviceData device_data = (DeviceData)mf.jAllDeviceTableModel.m_vector.elementAt(0);
			// Finds the DeviceData with the matching MAC so op_mode and model come from the
			// model's records.
			for(j=0;j<mf.jAllDeviceTableModel.getRowCount();j++)
			{
				device_data = (DeviceData)mf.jAllDeviceTableModel.m_vector.elementAt(j);
				if( ((String)(device_data.mac.trim())).equals(mac) )
				{
					break;
				}
			}
			// The skipped device is reported on the console only, not in a dialog.
			if(device_data.op_mode == 99)
			{
				System.out.println("System error of this device, can't be restored");
				continue;
			}
			
			backup_file = new File(restore_filename); 
			// Existence is checked per device, so a missing file returns even when earlier devices
			// were already added to restore_queue; that batch is then never handed over.
			if ( backup_file.exists() )
			{
				// A directory returns in the same way, without queuing anything from this click.
				if ( backup_file.isDirectory() )
				{
					JOptionPane tmp_jp = new JOptionPane();
					JOptionPane.showMessageDialog(this,
							NMSResource.getUIString("emsg_file_type_wrong_restore"), "", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Counts one step per device that reaches the queue.
				mf.conf_opt_count = mf.conf_opt_count +1;
	
				boolean isWWiFi = false;
				int model_type = 0;
				if ( DeviceFamily.isWWirelessSeries(device_data.model) )
					model_type = 7;
				
				String model_name2 = mf.jAllDeviceTableModel.getValueAt(mf.dev_table_selection[i], 1).toString();
	        	isWWiFi = DeviceFamily.isWWifiModelType(model_type);
				
		        Utility.macStringToByte(mac);
				{
					// Wireless devices are queued with model_type and command 0x00000400, others
					// with type 0 and 0x400; unlike backup, no immediate command is sent first.
					if ( isWWiFi || DeviceFamily.isWWirelessSeries(model_name2) )
					{
						if(model_type != 0xff)
							restore_queue.q_cmd_put(model_type, 0x00000400, mac, ip, mask, backup_file);
						else
							restore_queue.q_cmd_put(7, 0x00000400, mac, ip, mask, backup_file);
						mf.jAllDeviceTable.setValueAt(new String("Queuing "+mf.cmd_queue.element_number), mf.dev_table_selection[i], 6);
					}
					else
					{
						restore_queue.q_cmd_put(0, 0x400, mac, ip, mask, backup_file);
						mf.jAllDeviceTable.setValueAt(new String("Queuing "+mf.cmd_queue.element_number), mf.dev_table_selection[i], 6);
					}
				}
				// Replaces the "Queuing n" text set just above, so the cell ends up reading
				// "Restoring".
				mf.jAllDeviceTable.setValueAt(new String("Restoring"), mf.dev_table_selection[i], 6);
			}
			else
			{
				JOptionPane tmp_jp = new JOptionPane();
				JOptionPane.showMessageDialog(this,
						NMSResource.getUIString("emsg_file_not_found_wrong"), "", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// The whole batch goes into cmd_queue at once, even if every device was skipped, and
		// fetchFromCmdQueue is called afterwards.
		mf.cmd_queue.CmdQueue_put(restore_queue);
		mf.fetchFromCmdQueue();
	}

}
