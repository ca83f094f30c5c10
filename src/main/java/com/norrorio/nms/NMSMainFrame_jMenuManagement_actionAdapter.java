package com.norrorio.nms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Passes the Management menu item's action to NMSMainFrame, which tells the items apart by the
 * event's source.
 */
class NMSMainFrame_jMenuManagement_actionAdapter implements ActionListener {
	NMSMainFrame adaptee;
	JMenuItem item;

	NMSMainFrame_jMenuManagement_actionAdapter(NMSMainFrame adaptee, JMenuItem item) {
		this.adaptee = adaptee;
		this.item = item;
	}

	public void actionPerformed(ActionEvent e) {
		// One handler serves every item, so the frame must go by e.getSource() and not by this
		// adapter.
		adaptee.jMenuManagement_actionPerformed(e);
	}
}
