package com.norrorio.nms;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes tab changes of the bottom pane to NMSMainFrame.
 */
class NMSMainFrame_jTabbedPaneBottom_ChangeAdapter implements ChangeListener {
	NMSMainFrame adaptee;

	NMSMainFrame_jTabbedPaneBottom_ChangeAdapter(NMSMainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e) {
		// Every tab change is passed on unchanged; the frame reads the selected tab itself.
		adaptee.jTabbedPaneBottom_stateChanged(e);
	}
}
