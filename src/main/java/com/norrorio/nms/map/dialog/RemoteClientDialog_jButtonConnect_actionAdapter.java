/*
 * Forwards the connect button's action events to RemoteClientDialog, whose connect handler only
 * disposes the dialog.
 */
package com.norrorio.nms.map.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoteClientDialog_jButtonConnect_actionAdapter implements ActionListener {
  RemoteClientDialog adaptee;
  RemoteClientDialog_jButtonConnect_actionAdapter(RemoteClientDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonConnect_actionPerformed(e);
  }
}
