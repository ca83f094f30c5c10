package com.norrorio.nms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the Configuration menu action to NMSMainFrame.
 */
class NMSMainFrame_jMenuItemConfiguration_actionAdapter implements ActionListener {
	NMSMainFrame adaptee;

	NMSMainFrame_jMenuItemConfiguration_actionAdapter(NMSMainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		// Every event is passed on unchanged; the frame decides what the event means.
		adaptee.jMenuItemConfiguration_actionPerformed(e);
	}
}
