/*
 * Forwards action events from the restore dialog's jButton2 to
 * ConfigRestoreFrame.jButton2_actionPerformed, which disposes the dialog.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigRes_Frame_jButton2_actionAdapter implements ActionListener {
	ConfigRestoreFrame adaptee;

	ConfigRes_Frame_jButton2_actionAdapter(ConfigRestoreFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton2_actionPerformed(e);
	}
}
