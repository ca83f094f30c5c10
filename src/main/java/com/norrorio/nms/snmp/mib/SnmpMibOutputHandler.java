package com.norrorio.nms.snmp.mib;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Where the MIB reader and the request processor write their messages: a text area, appended on
 * the event thread, or the console while none is set.
 */
public class SnmpMibOutputHandler {

	private JTextArea output;

	public void setOutput(JTextArea output) {
		this.output = output;
	}

	public void println(String s) {
		append(s);
	}

	public void printError(String s) {
		System.err.println(s);
		append(s);
	}

	private void append(final String s) {
		// Read once, so the appended text goes to the area set at call time even if setOutput
		// changes it before the runnable runs.
		final JTextArea area = output;
		if (area == null) {
			System.out.println(s);
			return;
		}
		// A JTextArea must be changed on the event thread, and this may be called from any thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				area.append(s + "\n");
				area.setCaretPosition(area.getDocument().getLength());
			}
		});
	}
}
