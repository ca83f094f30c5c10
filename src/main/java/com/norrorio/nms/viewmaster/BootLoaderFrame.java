/*
 * A modal dialog that takes a file path, typed in or picked with the "..." chooser, and queues a
 * bootloader upgrade for each row selected in the parent AllDevicePanel table. Pressing Upgrade
 * runs do_upgrade and then disposes the dialog. do_upgrade collects every eligible row into one
 * QCmd, puts that QCmd on the static AllDevicePanel.cmd_queue and calls mf.fetchFromCmdQueue. A
 * row is skipped if its IP is also held by a row with a different MAC, if its version text
 * contains "BootLoader", or if its DeviceData op_mode is 99.
 */
package com.norrorio.nms.viewmaster;

import com.norrorio.nms.map.AllDevicePanel;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;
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

public class BootLoaderFrame extends JDialog implements ActionListener, TLVType2
{
  public JPanel jPanel1 = new JPanel();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  JButton jButton10 = new JButton();
  JTextField jTextField_FWfile = new JTextField();
  JLabel jLabel110 = new JLabel();
  /**
   * Only the AllDevicePanel constructor sets this, and do_upgrade dereferences it for every table
   * access.
   */
  AllDevicePanel mf;

  public BootLoaderFrame(AllDevicePanel allDevicePanel)
  {
    mf = allDevicePanel;

    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  protected void processWindowEvent(WindowEvent e)
  {
    // Closing from the title bar goes through cancel, the same path as the Cancel button, before
    // the default handling runs.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) cancel();

    super.processWindowEvent(e);
  }

  void cancel()
  {
    dispose();
  }

  /**
   * This method is required by ActionListener; the buttons use the adapter classes, so nothing
   * reaches it.
   */
  public void actionPerformed(ActionEvent e)
  {

  }

  public BootLoaderFrame()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  private void jbInit() throws Exception
  {
    this.setModal(true) ;
    this.setResizable(false);
    this.setTitle(NMSResource.getUIString("bootloader_upgrade"));
    jPanel1.setMinimumSize(new Dimension(280, 150));
    jPanel1.setPreferredSize(new Dimension(260, 150));
    jButton1.setText(NMSResource.getUIString("upgrade"));
    jButton1.addActionListener(new BootLoaderFrame_jButton1_actionAdapter(this));
    jButton2.setText(NMSResource.getUIString("cancel"));
    jButton2.addActionListener(new BootLoaderFrame_jButton2_actionAdapter(this));
    jButton10.setText("...");
    jButton10.addActionListener(new BootLoaderFrame_jButton10_actionAdapter(this));
    jLabel110.setText(NMSResource.getUIString("bootloader_dlg_label"));
    // The panel is added at SOUTH and uses a null layout, so the bounds below fully decide where
    // each component sits.
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
    jPanel1.setLayout(null);
    jLabel110.setBounds(new Rectangle(35, 17, 173, 22));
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

  void jButton2_actionPerformed(ActionEvent e)
  {
    cancel();
  }

  /**
   * The dialog is disposed even when do_upgrade returns early after showing an error message.
   */
  void jButton1_actionPerformed(ActionEvent e)
  {
    do_upgrade();
    dispose();
  }

  void do_upgrade()
  {
    String ip;
    String mac;
    boolean conflict = false;

    // Only an empty or all-blank path is rejected here; whether the file exists is not checked.
    String localFilename = jTextField_FWfile.getText().trim();
    if (localFilename.equals(""))
    {
      new JOptionPane();
      JOptionPane.showMessageDialog(this, NMSResource.getUIString("emsg_bootloader_filename_wrong"), "",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // This single QCmd gathers an entry for every eligible row and is queued once after the loop.
    QCmd fw= new QCmd();
    for (int k = 0; k < AllDevicePanel.dev_table_selection.length; k++)
    {
      conflict = false;
      mac = mf.jAllDeviceTable.getValueAt(AllDevicePanel.dev_table_selection[k], 2).toString().trim();
      ip = mf.jAllDeviceTable.getValueAt(AllDevicePanel.dev_table_selection[k], 3).toString().trim();
      String mask = mf.jAllDeviceTable.getValueAt(AllDevicePanel.dev_table_selection[k], 4).toString();
      for (int j = 0; j < mf.jAllDeviceTable.getRowCount(); j++)
      {
        String t_ip = mf.jAllDeviceTable.getValueAt(j, 3).toString().trim();
        if (t_ip.equals(ip))
        {
          String t_mac = mf.jAllDeviceTable.getValueAt(j, 2).toString().trim();
          if (!t_mac.equals(mac))
          {
            conflict = true;
            break;
          }
        }
      }
      if (conflict)
      {
        new JOptionPane();
        JOptionPane.showMessageDialog(this, ip + NMSResource.getUIString("emsg_ip_conflict_wrong"), "", JOptionPane.ERROR_MESSAGE);
        conflict = false;
      }
      else
      {
        String version = mf.jAllDeviceTable.getValueAt(AllDevicePanel.dev_table_selection[k], 5).toString();
        // Column 5 holds the version text. A row whose text contains "BootLoader" gets no command
        // and no status change.
        if (version.indexOf("BootLoader")==-1)
        {
          // This assumes at least one row in the model. If no MAC matches, the last row's
          // DeviceData is the one tested.
          DeviceData device_data = (DeviceData) (mf.jAllDeviceTableModel.m_vector.elementAt(0));
          for (int j = 0; j < mf.jAllDeviceTableModel.getRowCount(); j++)
          {
            device_data = (DeviceData) (mf.jAllDeviceTableModel.m_vector.elementAt(j));
            if (device_data.mac.equals(mac)) break;
          }
          if (device_data.op_mode != 99)
          {
            File localFile = new File(localFilename);
            // A directory path stops the whole method before CmdQueue_put, so entries already
            // added to fw for earlier rows are never queued.
            if (localFile.exists() && localFile.isDirectory())
            {
              new JOptionPane();
              JOptionPane.showMessageDialog(this, NMSResource.getUIString("emsg_file_type_wrong"), "", JOptionPane.ERROR_MESSAGE);
              return;
            }
            // Adds this device's MAC, IP, mask and the chosen file to fw as one command entry.
            fw.q_cmd_put(0, 1035, mac,ip,mask,localFile);
            // Column 6 shows "Scheduling" followed by cmd_queue.element_number, read before fw
            // itself is put on the queue.
            mf.jAllDeviceTable.setValueAt(new String("Scheduling " + AllDevicePanel.cmd_queue.element_number), AllDevicePanel.dev_table_selection[k], 6);
          }
        }
      }
    }
    // fw is queued and the fetch is started even when no row was added, for example when every
    // selected row had a conflict.
    AllDevicePanel.cmd_queue.CmdQueue_put(fw);
    mf.fetchFromCmdQueue();
  }

  void jButton10_actionPerformed(ActionEvent e)
  {
    // The locale is set and updateUI is called before the title is set, so the chooser's own texts
    // follow NMSResource's current locale.
    JFileChooser file_chooser = new JFileChooser();
    file_chooser.setLocale(NMSResource.getCurrentLocale());
    file_chooser.updateUI();
    file_chooser.setDialogTitle(NMSResource.getUIString("bootloader_fc_title"));
    int count = file_chooser.showOpenDialog(null);
    // Only an approved choice writes the full path into the text field; cancelling leaves the old
    // text unchanged.
    if (count == JFileChooser.APPROVE_OPTION)
    {
      File file = file_chooser.getSelectedFile();
      jTextField_FWfile.setText(file.toString());
    }
    else
      return;
  }
}
