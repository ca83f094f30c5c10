/*
 * Passes each action event from the topology menu item straight to the topology's
 * jMenuItemTopology_actionPerformed, which does the real work.
 */
package com.norrorio.nms.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NMSTopology_jMenuItemTopology_actionAdapter implements ActionListener{
    NMSTopology adaptee;
    NMSTopology_jMenuItemTopology_actionAdapter(NMSTopology adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jMenuItemTopology_actionPerformed(e);
    }
}
