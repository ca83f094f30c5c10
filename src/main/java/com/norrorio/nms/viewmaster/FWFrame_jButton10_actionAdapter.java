/*
 * Routes action events from FWFrame's jButton10 to jButton10_actionPerformed, which opens the
 * firmware file chooser.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;

class FWFrame_jButton10_actionAdapter implements java.awt.event.ActionListener {
  FWFrame adaptee;

  FWFrame_jButton10_actionAdapter(FWFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton10_actionPerformed(e);
  }
}
