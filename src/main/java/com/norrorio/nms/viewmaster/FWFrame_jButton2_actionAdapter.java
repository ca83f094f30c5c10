/*
 * Routes action events from FWFrame's jButton2 to jButton2_actionPerformed, which cancels and
 * disposes the dialog.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;

class FWFrame_jButton2_actionAdapter implements java.awt.event.ActionListener {
  FWFrame adaptee;

  FWFrame_jButton2_actionAdapter(FWFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}
