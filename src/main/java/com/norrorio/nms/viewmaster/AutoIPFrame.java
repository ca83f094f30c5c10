/*
 * A modal dialog that reads a start address, an end address and a mask, then gives consecutive
 * IPv4 addresses from the start address to the rows selected in the parent AllDevicePanel table.
 * The Apply and Cancel buttons reach jButton1_actionPerformed and jButton2_actionPerformed through
 * the two adapter classes, and closing the window also disposes it. Apply checks the input, writes
 * an address into column 3 and the mask into each selected row, then calls mf.doSetIP once and
 * closes. The row list comes from the static AllDevicePanel.dev_table_selection, so it must be set
 * before Apply is pressed.
 */
package com.norrorio.nms.viewmaster;

import com.norrorio.nms.map.AllDevicePanel;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.viewmaster.Utility.DeviceFamilyModel;
import com.norrorio.nms.viewmaster.Utility.Utility;
import com.norrorio.nms.viewmaster.vmtable.DeviceData;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AutoIPFrame extends JDialog implements ActionListener,DeviceFamilyModel
{
  public JPanel jPanel1 = new JPanel();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  JLabel jLabel8 = new JLabel();
  JLabel jLabel14 = new JLabel();
  JLabel jLabel13 = new JLabel();

  /**
   * The code reads this field as the start of the range, this next one as the end and the third as
   * the subnet mask; the labels sit beside them at the same y offsets (29, 61, 93).
   */
  JFormattedTextField jFormattedTextFieldAutoIPS;
  JFormattedTextField jFormattedTextFieldAutoIPE;
  JFormattedTextField jFormattedTextFieldMask;

  /**
   * Only the AllDevicePanel constructor sets this, and Apply dereferences it, so Apply needs a
   * dialog built with a parent.
   */
  AllDevicePanel mf;
  public AutoIPFrame(AllDevicePanel parent)
  {
    mf = parent;

    // Window events are enabled here so that processWindowEvent runs even though no WindowListener
    // is registered.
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
    // Closing from the title bar goes through the same cancel path as the Cancel button before the
    // default handling runs.
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
      cancel();

    super.processWindowEvent(e);
  }

  void cancel()
  {
    dispose();
  }

  /**
   * This method is required by ActionListener; the buttons are wired to the adapter classes
   * instead, so nothing reaches it.
   */
  public void actionPerformed(ActionEvent e)
  {

  }

  public AutoIPFrame()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The panel uses a null layout, so the explicit bounds set below are the only thing that
   * positions each label, field and button.
   */
  private void jbInit() throws Exception
  {
    this.setModal(true) ;
    this.setResizable(false);
    this.setTitle(NMSResource.getUIString("autoip_dlg_title"));

    try {
      jFormattedTextFieldAutoIPS = new JFormattedTextField();
      jFormattedTextFieldAutoIPE = new JFormattedTextField();
      jFormattedTextFieldMask = new JFormattedTextField();
    } catch (Exception pe) {
      pe.printStackTrace();
    }

    jPanel1.setMinimumSize(new Dimension(280, 184));
    jPanel1.setPreferredSize(new Dimension(260, 184));
    jButton1.setText(NMSResource.getUIString("apply"));
    jButton1.addActionListener(new AutoIP_Frame_jButton1_actionAdapter(this));
    jButton2.setText(NMSResource.getUIString("cancel"));
    jButton2.addActionListener(new AutoIP_Frame_jButton2_actionAdapter(this));
    jLabel8.setText(NMSResource.getUIString("autoip_dlg_label1"));
    jLabel14.setText(NMSResource.getUIString("autoip_dlg_label2"));
    jLabel13.setText(NMSResource.getUIString("autoip_dlg_label3"));

    jFormattedTextFieldAutoIPE.setText("");
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.setLayout(null);
    jLabel8.setBounds(new Rectangle(32, 29, 52, 20));
    jLabel13.setBounds(new Rectangle(30, 61, 21, 20));
    jLabel14.setBounds(new Rectangle(26, 93, 49, 20));
    jButton2.setBounds(new Rectangle(144, 139, 88, 31));
    jButton1.setBounds(new Rectangle(24, 140, 85, 29));
    jFormattedTextFieldAutoIPS.setBounds(new Rectangle(98, 29, 115, 20));
    jFormattedTextFieldAutoIPE.setBounds(new Rectangle(98, 61, 115, 20));
    jFormattedTextFieldMask.setBounds(new Rectangle(98, 93, 115, 20));
    jPanel1.add(jLabel8, null);
    jPanel1.add(jLabel13, null);
    jPanel1.add(jLabel14, null);
    jPanel1.add(jButton2, null);
    jPanel1.add(jButton1, null);
    jPanel1.add(jFormattedTextFieldAutoIPS, null);
    jPanel1.add(jFormattedTextFieldAutoIPE, null);
    jPanel1.add(jFormattedTextFieldMask, null);
  }

  void jButton2_actionPerformed(ActionEvent e)
  {
    cancel();
  }

  void jButton1_actionPerformed(ActionEvent e)
  {
    int ip_s[] = new int[4];
    int ip_e[] = new int[4];
    int new_ip[]=new int[4];
    int mask_i[] = new int[4];
    // If any of the three strings fails the format check, an error is shown and no table row is
    // changed.
    if (!Utility.checkIPAddrFormat(jFormattedTextFieldAutoIPS.getText()) || !Utility.checkIPAddrFormat(jFormattedTextFieldAutoIPE.getText()) || !Utility.checkIPAddrFormat(jFormattedTextFieldMask.getText()))
    {
      new JOptionPane();
      JOptionPane.showMessageDialog(this, NMSResource.getUIString("emsg_address_format_wrong"), "", JOptionPane.ERROR_MESSAGE);
      return;
    }
    ip_s = Utility.netStringToInt(jFormattedTextFieldAutoIPS.getText());
    ip_e = Utility.netStringToInt(jFormattedTextFieldAutoIPE.getText());
    mask_i = Utility.netStringToInt(jFormattedTextFieldMask.getText());
    // A positive result means the start address is above the end address. Equal addresses pass,
    // which allows a range of exactly one address.
    int ret = Utility.ipCompare(ip_s,ip_e);
    if( ret > 0 )
    {
      new JOptionPane();
      JOptionPane.showMessageDialog(this, NMSResource.getUIString("emsg_address_range_wrong"), "", JOptionPane.ERROR_MESSAGE);
      return;
    }
    if(ip_s[3]==0)
      ip_s[3]=1;

    // new_ip is a separate cursor that the loop increments, so ip_s keeps the entered start value.
    new_ip[0]=ip_s[0];
    new_ip[1]=ip_s[1];
    new_ip[2]=ip_s[2];
    new_ip[3]=ip_s[3];
    // Each selected row, in selection order, gets the address currently held in new_ip.
    for(int i=0;i<AllDevicePanel.dev_table_selection.length;i++)
    {
      byte[] ip = new byte[4];
      // carry into the next octet once an octet reaches 255
      if(new_ip[3]>=255) {new_ip[3]=1; new_ip[2]++;}
      if(new_ip[2]>=255) {new_ip[3]=1; new_ip[2]=0; new_ip[1]++;}
      if(new_ip[1]>=255) {new_ip[3]=1; new_ip[2]=0; new_ip[1]=0; new_ip[0]++;}
      // When the first octet reaches 255 the dialog closes without calling doSetIP. Rows already
      // written in this loop keep their new values.
      if(new_ip[0]>=255) {dispose(); return;}

      // Once the cursor passes the end address, the remaining selected rows keep their old values,
      // and doSetIP is still called.
      if(Utility.ipCompare(new_ip,ip_e) > 0)
        break;
      ip[0] = (byte)new_ip[0];
      ip[1] = (byte)new_ip[1];
      ip[2] = (byte)new_ip[2];
      ip[3] = (byte)new_ip[3];
      // Column 2 holds the MAC string, which is used to find the row's DeviceData below.
      String mac_string=mf.jAllDeviceTable.getValueAt(AllDevicePanel.dev_table_selection[i],2).toString();
      Utility.macStringToByte(mac_string);
      byte[] mask = new byte[4];
      mask[0] = (byte)mask_i[0];mask[1] = (byte)mask_i[1];
      mask[2] = (byte)mask_i[2];mask[3] = (byte)mask_i[3];

      mf.jAllDeviceTable.getValueAt(AllDevicePanel.dev_table_selection[i],3).toString();
      mf.jAllDeviceTable.setValueAt(Utility.getIPString(ip),AllDevicePanel.dev_table_selection[i],3);
      mf.jAllDeviceTableModel.setValueAtMask(Utility.getIPString(mask),AllDevicePanel.dev_table_selection[i]);
      int op_mode=1;
      // elementAt(0) needs the model to hold at least one row. If no MAC matches, device_data is
      // left as the last row that was scanned.
      DeviceData device_data = (DeviceData) (mf.jAllDeviceTableModel.m_vector.elementAt(0));
      for (int j = 0; j < mf.jAllDeviceTableModel.getRowCount(); j++)
      {
        device_data = (DeviceData) (mf.jAllDeviceTableModel.m_vector.elementAt(j));
        if (device_data.mac.equals(mac_string))
        {
          op_mode = device_data.op_mode;
          break;
        }
      }
      // The address only advances when op_mode is not 99. A row in mode 99 therefore shares its
      // address with the next selected row.
      if(device_data.op_mode != 99)
      {
        new_ip[3]++;
        try{Thread.sleep(10);}catch (java.lang.InterruptedException e1){}
      }
    }
    // doSetIP runs once, after every row the loop reached has its new address and mask in the
    // table.
    mf.doSetIP();
    dispose();
  }
}
