/*
 * Forwards mouse presses on the preferences tree to the owning dialog, whose handler swaps in the
 * panel for the selected node.
 */
package com.norrorio.nms.preferences;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PreferencesFrame_jTreeMenuPerferences_mouseAdapter extends MouseAdapter {
	
	PreferencesFrame adaptee;

	PreferencesFrame_jTreeMenuPerferences_mouseAdapter(PreferencesFrame adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		this.adaptee.jTreeMenuPerferences_mousePressed(e);
	}
}
