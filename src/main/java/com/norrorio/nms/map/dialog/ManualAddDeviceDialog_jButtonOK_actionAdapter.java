/*
 * Forwards the OK button's action event to the dialog's jButtonOK_actionPerformed, so the handling
 * itself lives on the dialog.
 */
package com.norrorio.nms.map.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManualAddDeviceDialog_jButtonOK_actionAdapter implements
    ActionListener {
  ManualAddDeviceDialog adaptee;

  ManualAddDeviceDialog_jButtonOK_actionAdapter(ManualAddDeviceDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonOK_actionPerformed(e);
  }
}
