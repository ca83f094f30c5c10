package com.norrorio.nms.preferences;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JLabel;

/**
 * A link: underlined blue text that opens its address in the web browser set in the
 * preferences.
 */
public class URLLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public URLLabel(final Preferences preferences, final String url, String text) {
		// The text is put into HTML to underline it, so any markup in the text is rendered too.
		super("<html><u>" + text + "</u></html>");
		setForeground(Color.blue);
		setToolTipText(url);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				List<String> command = new ArrayList<String>();
				// The browser setting is split on white space into program and arguments, and the
				// address is added last. "browser -new-window" runs [browser, -new-window, url].
				StringTokenizer st = new StringTokenizer(preferences.webBrowserAP);
				while (st.hasMoreTokens())
					command.add(st.nextToken());
				command.add(url);
				try {
					new ProcessBuilder(command).start();
				} catch (Exception ex) {
					// A failed start, such as a program that cannot be found, shows a message
					// instead of throwing from the mouse handler.
					Preferences.showMessage(URLLabel.this, 1, preferences.webBrowserAP + ": " + ex.getMessage());
				}
			}
		});
	}
}
