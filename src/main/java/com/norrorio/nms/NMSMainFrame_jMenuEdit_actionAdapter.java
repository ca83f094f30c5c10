package com.norrorio.nms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the Edit menu action to NMSMainFrame.
 */
class NMSMainFrame_jMenuEdit_actionAdapter implements ActionListener {
	NMSMainFrame adaptee;

	NMSMainFrame_jMenuEdit_actionAdapter(NMSMainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		// Every event is passed on unchanged; the frame decides what it means.
		adaptee.jMenuEdit_actionPerformed(e);
	}
}
