/*
 * Forwards the Cancel button's action event to the dialog's jButtonCancel_actionPerformed, so the
 * handling itself lives on the dialog.
 */
package com.norrorio.nms.map.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManualAddDeviceDialog_jButtonCancel_actionAdapter implements
    ActionListener {
  ManualAddDeviceDialog adaptee;

  ManualAddDeviceDialog_jButtonCancel_actionAdapter(ManualAddDeviceDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonCancel_actionPerformed(e);
  }
}
