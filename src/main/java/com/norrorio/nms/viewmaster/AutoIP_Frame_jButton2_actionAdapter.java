/*
 * Passes the Cancel button's action to AutoIPFrame.jButton2_actionPerformed, which only disposes
 * the dialog without changing any table row.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoIP_Frame_jButton2_actionAdapter implements ActionListener {
  AutoIPFrame adaptee;
  AutoIP_Frame_jButton2_actionAdapter(AutoIPFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}
