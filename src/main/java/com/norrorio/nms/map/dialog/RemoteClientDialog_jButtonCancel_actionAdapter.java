/*
 * Forwards the cancel button's action events to RemoteClientDialog, whose cancel handler disposes
 * the dialog.
 */
package com.norrorio.nms.map.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoteClientDialog_jButtonCancel_actionAdapter implements ActionListener {
  RemoteClientDialog adaptee;
  RemoteClientDialog_jButtonCancel_actionAdapter(RemoteClientDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonCancel_actionPerformed(e);
  }
}
