/*
 * Forwards action events from the "..." button to
 * ConfigRestoreFrame.jButton_ConfRChooser1_actionPerformed, which lets the user pick the file to
 * restore.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigRes_Frame_jButton_ConfRChooser1_actionAdapter implements
ActionListener {
	ConfigRestoreFrame adaptee;

	ConfigRes_Frame_jButton_ConfRChooser1_actionAdapter(ConfigRestoreFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_ConfRChooser1_actionPerformed(e);
	}
}
