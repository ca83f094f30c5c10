/*
 * Forwards action events from the backup dialog's jButton1 to
 * ConfigBackupFrame.jButton1_actionPerformed, which runs the backup and disposes the dialog.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigBak_Frame_jButton1_actionAdapter implements ActionListener {
	ConfigBackupFrame adaptee;

	ConfigBak_Frame_jButton1_actionAdapter(ConfigBackupFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton1_actionPerformed(e);
	}
}
