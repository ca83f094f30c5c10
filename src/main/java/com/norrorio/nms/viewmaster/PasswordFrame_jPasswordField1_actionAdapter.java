/*
 * Forwards Enter in the password field to PasswordFrame.jPasswordField1_actionPerformed, which
 * runs the same steps as the OK button.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordFrame_jPasswordField1_actionAdapter implements ActionListener{
	PasswordFrame adaptee;
	PasswordFrame_jPasswordField1_actionAdapter(PasswordFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jPasswordField1_actionPerformed(e);
	}
}
