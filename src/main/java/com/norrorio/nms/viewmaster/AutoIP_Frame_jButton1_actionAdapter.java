/*
 * Passes the Apply button's action to AutoIPFrame.jButton1_actionPerformed, which checks the
 * fields and assigns addresses to the selected rows.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoIP_Frame_jButton1_actionAdapter implements ActionListener {
  AutoIPFrame adaptee;
  AutoIP_Frame_jButton1_actionAdapter(AutoIPFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
