/*
 * Passes the "..." button's action to BootLoaderFrame.jButton10_actionPerformed, which opens the
 * file chooser and fills in the path field.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BootLoaderFrame_jButton10_actionAdapter implements ActionListener {
  BootLoaderFrame adaptee;
  BootLoaderFrame_jButton10_actionAdapter(BootLoaderFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton10_actionPerformed(e);
  }
}
