/*
 * Passes each action event from the line menu item straight to the topology's
 * jMenuItemLine_actionPerformed, which does the real work.
 */
package com.norrorio.nms.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NMSTopology_jMenuItemLine_actionAdapter implements ActionListener{
    NMSTopology adaptee;
    NMSTopology_jMenuItemLine_actionAdapter(NMSTopology adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jMenuItemLine_actionPerformed(e);
    }
}
