/*
 * Forwards each action event to PasswordFrame.jButton3_actionPerformed, which sets result false
 * and then disposes the dialog.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordFrame_jButton3_actionAdapter implements ActionListener {
	PasswordFrame adaptee;
	PasswordFrame_jButton3_actionAdapter(PasswordFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton3_actionPerformed(e);
	}
}
