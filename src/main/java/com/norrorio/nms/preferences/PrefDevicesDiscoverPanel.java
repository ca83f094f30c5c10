/*
 * Builds a fixed "Discovery" preferences page with no layout manager: a header label, a separator
 * line and a reset button placed at hard-coded pixel positions.
 */
package com.norrorio.nms.preferences;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;

public class PrefDevicesDiscoverPanel extends PreferenceContentPanel {

	private JLabel[] jLabel = new JLabel[10];
	private JSeparator jSeparator1 = new JSeparator(JSeparator.HORIZONTAL);
	private JSeparator jSeparator2 = new JSeparator(JSeparator.HORIZONTAL);
	private JButton jButtonResetDefault = new JButton();

	private JCheckBox jCheckBoxDiscoverWithViewmaster;
	private JCheckBox jCheckBoxDiscoverWithScanning;
	private JCheckBox jCheckBoxDiscoverWithTraps;

	public PrefDevicesDiscoverPanel() {
		try {
			initComponents();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void initComponents() throws Exception {
		this.setTitle("Discovery");

		// With a null layout, each component needs explicit bounds. All ten labels are added, but
		// only label 0 is given bounds, so the other nine stay at zero size.
		jPanelContent.setLayout(null);
		for (int i = 0; i < 10; i++) {
			jLabel[i] = new JLabel();
			jPanelContent.add(jLabel[i], null);
		}
		jLabel[0].setText("Discovery");
		jLabel[0].setBounds(new Rectangle(4, 2, 50, 20));

		// The 10000-pixel width lets the separator reach the right edge at any panel width; the
		// excess is clipped.
		jSeparator1.setBounds(new Rectangle(55, 12, 10000, 2));
		jSeparator1.setForeground(Color.lightGray);
		jSeparator1.setBackground(Color.white);
		jPanelContent.add(jSeparator1, null);

		jButtonResetDefault.setText("Reset to Defaults");
		jButtonResetDefault.setBounds(new Rectangle(20, 450, 100, 25));
		jPanelContent.add(jButtonResetDefault, null);
	}

}
