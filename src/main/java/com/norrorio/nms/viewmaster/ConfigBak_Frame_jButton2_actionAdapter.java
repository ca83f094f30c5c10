/*
 * Forwards action events from the backup dialog's jButton2 to
 * ConfigBackupFrame.jButton2_actionPerformed, which disposes the dialog.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigBak_Frame_jButton2_actionAdapter implements ActionListener {
	ConfigBackupFrame adaptee;

	ConfigBak_Frame_jButton2_actionAdapter(ConfigBackupFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton2_actionPerformed(e);
	}
}
