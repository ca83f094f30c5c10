/*
 * Forwards each action event from a password field to jPasswordFieldPassword_actionPerformed on
 * the UnlockFrame instance passed in at construction.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordFrame_jPasswordFieldPassword_actionAdapter implements ActionListener {
	UnlockFrame adaptee;
	PasswordFrame_jPasswordFieldPassword_actionAdapter(UnlockFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jPasswordFieldPassword_actionPerformed(e);
	}
}
