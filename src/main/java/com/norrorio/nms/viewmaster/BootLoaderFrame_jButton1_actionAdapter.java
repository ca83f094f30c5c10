/*
 * Passes the Upgrade button's action to BootLoaderFrame.jButton1_actionPerformed, which queues the
 * upgrade commands and then closes the dialog.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BootLoaderFrame_jButton1_actionAdapter implements ActionListener {
  BootLoaderFrame adaptee;
  BootLoaderFrame_jButton1_actionAdapter(BootLoaderFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
