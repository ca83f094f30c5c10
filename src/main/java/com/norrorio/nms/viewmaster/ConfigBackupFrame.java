/*
 * Shows a small modal dialog where the user enters or picks a base file name, then backs up the
 * configuration of the devices selected in the AllDevicePanel table. Buttons reach the dialog
 * through separate adapter classes. The backup button runs do_config_file_backup_new and then
 * disposes the dialog. That method reads IP, mask, MAC and model from the table, skips some
 * devices, picks a file name per device that does not exist yet, and collects one command per
 * device into a single QCmd. It hands that QCmd to mf.cmd_queue and then calls
 * mf.fetchFromCmdQueue; do_config_file_backup instead starts one TFTPThread per device.
 */
package com.norrorio.nms.viewmaster;

import com.norrorio.nms.map.AllDevicePanel;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;
import com.norrorio.nms.viewmaster.Utility.DeviceFamily;
import com.norrorio.nms.viewmaster.Utility.QCmd;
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

public class ConfigBackupFrame extends JDialog implements ActionListener,TLVType2{
	public JPanel jPanel1 = new JPanel();
	JButton jButton1=new JButton();
	JButton jButton2=new JButton();
	JTextField jTextField_ConfBak1=new JTextField();
	JButton jButton_ConfBChooser1=new JButton();
	JLabel jLabel112=new JLabel();
	
	/**
	 * Owning panel whose device table, selection, table model and command queue every backup step
	 * reads; only the one-argument constructor sets it.
	 */
	AllDevicePanel mf;
	public ConfigBackupFrame(AllDevicePanel mf2)
	{
		this.mf = mf2;
		// Lets processWindowEvent below receive window events even though no WindowListener is
		// registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try
		{
			jbInit();

		}
		catch(Exception e)
		{
			e.printStackTrace();

		}

	}
	protected void processWindowEvent(WindowEvent e)
	{
		// Closing the window disposes the dialog the same way Cancel does; super still runs so
		// normal window handling continues.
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
	 * The buttons are wired to adapter classes in jbInit, so nothing in this class sends events
	 * here.
	 */
	public void actionPerformed(ActionEvent e) {
		
	}
	/**
	 * mf stays null with this constructor, while the backup action reads mf's table and queue.
	 */
	public ConfigBackupFrame() {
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
		// Modal, so the rest of the application waits for this dialog while it is shown.
		setModal(true);
		setResizable(false);
		setTitle(NMSResource.getUIString("configbak_dlg_title"));
	jButton1.setText(NMSResource.getUIString("backup"));
	jButton1.addActionListener(new ConfigBak_Frame_jButton1_actionAdapter(this));
	jButton2.setText(NMSResource.getUIString("cancel"));
	jButton2.addActionListener(new ConfigBak_Frame_jButton2_actionAdapter(this));
	jButton_ConfBChooser1.addActionListener(new ConfigBak_Frame_jButton_ConfBChooser1_actionAdapter(this));
	jLabel112.setText(NMSResource.getUIString("configbak_dlg_label"));
	jPanel1.setMinimumSize(new Dimension(260, 150));
	jPanel1.setPreferredSize(new Dimension(260, 150));
	jButton_ConfBChooser1.setText("...");
	
	getContentPane().add(jPanel1, BorderLayout.CENTER);
	// Null layout: every child is placed by the absolute bounds below inside the 260x150 panel.
	jPanel1.setLayout(null);
	jTextField_ConfBak1.setBounds(new Rectangle(17, 53, 182, 20));
	jLabel112.setBounds(new Rectangle(16, 17, 130, 30));
	jButton1.setBounds(new Rectangle(17, 110, 84, 31));
	jButton2.setBounds(new Rectangle(137, 109, 91, 34));
	jButton_ConfBChooser1.setBounds(new Rectangle(198, 53, 21, 20));
	
	jPanel1.add(jTextField_ConfBak1, null);
	jPanel1.add(jLabel112, null);
	jPanel1.add(jButton1, null);
	jPanel1.add(jButton2, null);
	jPanel1.add(jButton_ConfBChooser1, null);
	
	}
	void jButton1_actionPerformed(ActionEvent e) {
		do_config_file_backup_new();
		dispose();
	}

	void jButton2_actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * Lets the user browse for the base file name; on approval the full path goes into the text
	 * field, and cancelling leaves the field unchanged.
	 */
	void jButton_ConfBChooser1_actionPerformed(ActionEvent e) {
		File file;
		JFileChooser file_chooser = new JFileChooser();
		file_chooser.setLocale(NMSResource.getCurrentLocale());
		// Rebuilds the chooser's UI after the locale change so its texts follow the current
		// locale.
		file_chooser.updateUI();
		file_chooser.setDialogTitle(NMSResource.getUIString("configbak_fc_title"));
		int returnVal = file_chooser.showOpenDialog(null);
		if(returnVal != file_chooser.APPROVE_OPTION) //cancel was selected
			return;
		file = file_chooser.getSelectedFile();
		jTextField_ConfBak1.setText(file.toString());
	}
	
	/* when backup file exists, name the new file like this: config.ip(1) */
	void do_config_file_backup_new()
	{
		// Reads the base name from the text field, so a typed path works as well as one picked
		// with the chooser.
		int i, j;	
		QCmd backup_queue=new QCmd();
		String ip, mask, mac;
		File backup_file;
		String backup_filename = jTextField_ConfBak1.getText().trim();
		// An empty name shows an error and returns before anything is queued or sent.
		if ( backup_filename.equals("") )
		{
			JOptionPane tmp_jp = new JOptionPane();
			JOptionPane.showMessageDialog(this,
					NMSResource.getUIString("emsg_backup_file_empty_wrong"), "", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Shared by all selected devices, so suffixes keep rising: if cfg.10.0.0.1 exists it
		// becomes cfg.10.0.0.1(1), and a later device whose cfg.10.0.0.2 exists gets
		// cfg.10.0.0.2(2).
		int count = 0;	
		// dev_table_selection holds table row indices; column 1 is the model name, 2 the MAC, 3
		// the IP, 4 the mask, 5 is checked for "FW", and 6 receives status text.
		for(i=0;i<mf.dev_table_selection.length;i++)
		{
			ip   = mf.jAllDeviceTable.getValueAt(mf.dev_table_selection[i], 3).toString().trim();
			mask = mf.jAllDeviceTable.getValueAt(mf.dev_table_selection[i], 4).toString().trim();
			mac  = mf.jAllDeviceTable.getValueAt(mf.dev_table_selection[i], 2).toString().trim();
									
			// Rows whose column 5 text contains "FW" are skipped without a message.
			if(mf.jAllDeviceTable.getValueAt(mf.dev_table_selection[i], 5).toString().indexOf("FW") != -1)
			{
				continue;
			}
			
			/* don't back up devices whose op_mode is 99 */
			DeviceData device_data = (DeviceData)mf.jAllDeviceTableModel.m_vector.elementAt(0);
			// Finds the DeviceData whose trimmed MAC equals the row's MAC, so op_mode and model
			// come from the model's records rather than the table cells.
			for(j=0;j<mf.jAllDeviceTableModel.getRowCount();j++)
			{
				device_data = (DeviceData)mf.jAllDeviceTableModel.m_vector.elementAt(j);
				if( (device_data.mac.trim()).equals(mac) )
				{
					break;
				}
			}
			if(device_data.op_mode == 99)
			{
				continue;
			}
			
			backup_file = new File(backup_filename+"."+ip); 
			while (backup_file.exists())				
			{
				// A directory at a candidate name stops the whole run; returning here means the
				// batch is never handed to cmd_queue, so no device from this click is queued.
				if ( backup_file.isDirectory() )
				{
					JOptionPane tmp_jp = new JOptionPane();
					JOptionPane.showMessageDialog(this,
							NMSResource.getUIString("emsg_file_type_wrong_backup"), "", JOptionPane.ERROR_MESSAGE);
					return;
				}
				backup_file = new File(backup_filename+"."+ip+"("+(++count)+")"); 	
			}
			
			boolean isWWiFi = false;
			int model_type = 0;
			// model_type is 7 when the DeviceData model is in the wireless series and 0 otherwise,
			// and isWWiFi is derived from it below.
			if ( DeviceFamily.isWWirelessSeries(device_data.model) )
				model_type = 7;
			
			String model_name2 = mf.jAllDeviceTableModel.getValueAt(mf.dev_table_selection[i], 1).toString();
		                isWWiFi = DeviceFamily.isWWifiModelType(model_type);	
			{
				// Devices in these families first get an immediate command 0x404 through
				// send_simple_command (5000 passed as its fourth argument) and then a queued
				// 0x404; all others get a queued 0x3fd only.
				if ( isWWiFi || DeviceFamily.isSWRoutingSwitchSeries(model_name2) || DeviceFamily.isWWirelessSeries(model_name2) )
				{	
					mf.send_simple_command(ip, mask, 0x00000404, 5000, true, false);
					if (DeviceFamily.isSWRoutingSwitchSeries(model_name2))
					{					
						// Routing switches are always queued with type 7; the other matching
						// devices use model_type.
						backup_queue.q_cmd_put(7, 0x00000404, mac, ip, mask, backup_file);
					}
					else
					{
						if(model_type != 0xff)
							backup_queue.q_cmd_put(model_type, 0x00000404, mac, ip, mask, backup_file);
						else
							backup_queue.q_cmd_put(7, 0x00000404, mac, ip, mask, backup_file);
					}
					// Shows "Scheduling n" in column 6, where n is cmd_queue.element_number read
					// before this batch is put.
					mf.jAllDeviceTable.setValueAt(new String("Scheduling "+mf.cmd_queue.element_number), mf.dev_table_selection[i], 6);
				}
				else
				{
					backup_queue.q_cmd_put(0, 0x3fd, mac, ip, mask, backup_file);
					mf.jAllDeviceTable.setValueAt(new String("Scheduling "+mf.cmd_queue.element_number), mf.dev_table_selection[i], 6);
				}
			}
		}
		// All devices from this click go into cmd_queue as one batch, even when every device was
		// skipped, and only then is fetchFromCmdQueue called.
		mf.cmd_queue.CmdQueue_put(backup_queue);
		mf.fetchFromCmdQueue();

	}

	/* backs up over TFTP; a wireless device is queued instead and ends the operation */
	void do_config_file_backup()
	{
		// Same input checks and file naming as do_config_file_backup_new, but non-wireless devices
		// each get a TFTPThread started on a new thread with command 0x3fd, so several transfers
		// can run at once and the method returns without waiting for them.
		int  i, j;	
		TFTPThread cfg;
		Thread t;
		String ip, mask, mac;
		File backup_file;
		String backup_filename = jTextField_ConfBak1.getText().trim();
		if ( backup_filename.equals("") )
		{
			JOptionPane tmp_jp = new JOptionPane();
			JOptionPane.showMessageDialog(this,
					NMSResource.getUIString("emsg_backup_file_empty_wrong"), "", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int count = 0;	
		for(i=0;i<mf.dev_table_selection.length;i++)
		{
			ip   = mf.jAllDeviceTable.getValueAt(mf.dev_table_selection[i], 3).toString().trim();
			mask = mf.jAllDeviceTable.getValueAt(mf.dev_table_selection[i], 4).toString().trim();
			mac  = mf.jAllDeviceTable.getValueAt(mf.dev_table_selection[i], 2).toString().trim();

			if(mf.jAllDeviceTable.getValueAt(mf.dev_table_selection[i], 5).toString().indexOf("FW") != -1)
			{
				continue;
			}

			/* don't back up devices whose op_mode is 99 */
			DeviceData device_data = (DeviceData)mf.jAllDeviceTableModel.m_vector.elementAt(0);
			for(j=0;j<mf.jAllDeviceTableModel.getRowCount();j++)
			{
				device_data = (DeviceData)mf.jAllDeviceTableModel.m_vector.elementAt(j);
				if( ((String)(device_data.mac.trim())).equals(mac) )
				{
					break;
				}
			}
			if(device_data.op_mode == 99)
			{
				continue;
			}

			backup_file = new File(backup_filename+"."+ip); 
			while ( backup_file.exists() )				
			{
				if ( backup_file.isDirectory() )
				{
					JOptionPane tmp_jp = new JOptionPane();
					JOptionPane.showMessageDialog(this,
							NMSResource.getUIString("emsg_file_type_wrong_backup"), "", JOptionPane.ERROR_MESSAGE);
					return;
				}
				backup_file = new File(backup_filename+"."+ip+"("+(++count)+")"); 	
			}

			// An empty MAC shows an error and ends the run; devices already started keep their
			// threads.
			if ( mac.trim().length() ==0 )
			{
				JOptionPane tmp_jp = new JOptionPane();
				JOptionPane.showMessageDialog(this,
						NMSResource.getUIString("errors"), "", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			String model_name2  = mf.jAllDeviceTable.getValueAt(mf.dev_table_selection[i], 1).toString();
			// Wireless is decided here by the table's model name only, and this path never calls
			// fetchFromCmdQueue.
			if ( DeviceFamily.isWWirelessSeries(model_name2) )
			{
				QCmd backup_queue=new QCmd();
				mf.send_simple_command(ip, mask, 0x00000404, 5000, true, false);
				backup_queue.q_cmd_put(0, 0x00000404, mac, ip, mask, backup_file);
				mf.jAllDeviceTable.setValueAt(new String("Scheduling "+mf.cmd_queue.element_number), mf.dev_table_selection[i], 6);
				mf.cmd_queue.CmdQueue_put(backup_queue);
				return;
			}
			
			cfg = new TFTPThread(0x3fd, ip, mask, backup_file, mf);
			t = new Thread(cfg);
			t.start();
		}
	}
}
