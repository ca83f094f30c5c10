/*
 * Forwards mouse presses on the MIB tree menu to SnmpBrowserFrame.jTreeMIBTree_mousePressed, so
 * the frame itself handles the event.
 */
package com.norrorio.nms.snmp.browser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SnmpBrowserFrame_jTreeMenuPerferences_mouseAdapter extends
		MouseAdapter
{
	SnmpBrowserFrame adaptee;

	SnmpBrowserFrame_jTreeMenuPerferences_mouseAdapter(SnmpBrowserFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mousePressed(MouseEvent e)
	{
		adaptee.jTreeMIBTree_mousePressed(e);
	}
}
