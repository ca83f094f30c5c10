/*
 * Forwards each action event to PasswordFrame.jButton1_actionPerformed, the OK handler that stores
 * the typed password and closes the dialog.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordFrame_jButton1_actionAdapter implements ActionListener {
	PasswordFrame adaptee;
	PasswordFrame_jButton1_actionAdapter(PasswordFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton1_actionPerformed(e);
	}
}
