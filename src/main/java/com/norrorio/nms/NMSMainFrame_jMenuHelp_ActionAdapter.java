package com.norrorio.nms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the Help menu action to NMSMainFrame.
 */
class NMSMainFrame_jMenuHelp_ActionAdapter implements ActionListener {
	NMSMainFrame adaptee;

	NMSMainFrame_jMenuHelp_ActionAdapter(NMSMainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		// Every event is passed on unchanged; the frame decides what it means.
		adaptee.jMenuHelp_actionPerformed(e);
	}
}
