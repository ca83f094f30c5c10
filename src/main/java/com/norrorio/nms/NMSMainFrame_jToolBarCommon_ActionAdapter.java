package com.norrorio.nms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the tool bar action to NMSMainFrame.
 */
class NMSMainFrame_jToolBarCommon_ActionAdapter implements ActionListener {
	NMSMainFrame adaptee;

	NMSMainFrame_jToolBarCommon_ActionAdapter(NMSMainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		// Every event is passed on unchanged; the frame decides what it means.
		adaptee.jToolBarCommon_actionPerformed(e);
	}
}
