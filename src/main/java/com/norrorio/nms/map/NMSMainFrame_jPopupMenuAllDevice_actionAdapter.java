/*
 * Forwards popup-menu action events unchanged to the all-device panel's
 * jPopupMenuAllDevice_actionPerformed, so that panel holds the handling logic.
 */
package com.norrorio.nms.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NMSMainFrame_jPopupMenuAllDevice_actionAdapter implements ActionListener{
    AllDevicePanel adaptee;

    NMSMainFrame_jPopupMenuAllDevice_actionAdapter(AllDevicePanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jPopupMenuAllDevice_actionPerformed(e);
    }
}
