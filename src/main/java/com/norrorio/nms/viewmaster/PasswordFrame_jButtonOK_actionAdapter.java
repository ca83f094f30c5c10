/*
 * Forwards each action event to jButtonOK_actionPerformed on the UnlockFrame given to the
 * constructor, holding no state of its own.
 */
package com.norrorio.nms.viewmaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordFrame_jButtonOK_actionAdapter implements ActionListener {
	UnlockFrame adaptee;
	PasswordFrame_jButtonOK_actionAdapter(UnlockFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonOK_actionPerformed(e);
	}
}
