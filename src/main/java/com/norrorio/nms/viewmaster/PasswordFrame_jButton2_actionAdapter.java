/*
 * Forwards each action event to PasswordFrame.jButton2_actionPerformed, which empties the password
 * and the field and leaves the dialog open.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordFrame_jButton2_actionAdapter implements ActionListener {
	PasswordFrame adaptee;
	PasswordFrame_jButton2_actionAdapter(PasswordFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton2_actionPerformed(e);
	}
}
