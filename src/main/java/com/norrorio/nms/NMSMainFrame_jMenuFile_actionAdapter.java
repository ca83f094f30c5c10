package com.norrorio.nms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the File menu action to NMSMainFrame.
 */
class NMSMainFrame_jMenuFile_actionAdapter implements ActionListener {
	NMSMainFrame adaptee;

	NMSMainFrame_jMenuFile_actionAdapter(NMSMainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		// Every event is passed on unchanged; the frame decides what it means.
		adaptee.jMenuFile_actionPerformed(e);
	}
}
