/*
 * Forwards action events from the "..." button to
 * ConfigBackupFrame.jButton_ConfBChooser1_actionPerformed, which opens a file chooser for the base
 * name.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigBak_Frame_jButton_ConfBChooser1_actionAdapter implements
ActionListener {
	ConfigBackupFrame adaptee;

	ConfigBak_Frame_jButton_ConfBChooser1_actionAdapter(ConfigBackupFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton_ConfBChooser1_actionPerformed(e);
	}
}
