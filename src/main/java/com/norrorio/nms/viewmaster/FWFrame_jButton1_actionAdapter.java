/*
 * Routes action events from FWFrame's jButton1 to jButton1_actionPerformed, which upgrades the
 * selected devices.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;

class FWFrame_jButton1_actionAdapter implements java.awt.event.ActionListener {
  FWFrame adaptee;

  FWFrame_jButton1_actionAdapter(FWFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
