/*
 * Passes each action event from the device menu item straight to the topology's
 * jMenuItemDevice_actionPerformed, which does the real work.
 */
package com.norrorio.nms.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NMSTopology_jMenuItemDevice_actionAdapter implements ActionListener{
    NMSTopology adaptee;
    NMSTopology_jMenuItemDevice_actionAdapter(NMSTopology adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jMenuItemDevice_actionPerformed(e);
    }
}
