package com.norrorio.nms;

import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.resource.RegQuery;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help > About: the product name, version and logo.
 */
public class NMSAboutBox extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JButton jButtonOK = new JButton("OK");

	public NMSAboutBox(NMSMainFrame parent) {
		super(parent);
		try {
			// Errors while the dialog is built are only printed, and the dialog can still open
			// partly filled.
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initComponents() throws Exception {
		setTitle("About");
		setResizable(false);
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.setBackground(Color.WHITE);
		// JLabel accepts a null icon, so a missing logo leaves the label blank.
		panel.add(new JLabel(NMSResource.getIcon("nm_logo.png")), BorderLayout.NORTH);

		String version = RegQuery.getInstallVersion();
		JPanel text = new JPanel(new GridLayout(0, 1));
		text.setOpaque(false);
		// Without an installed version only the name is shown, as "NetMaster" rather than
		// "NetMaster v".
		text.add(new JLabel("NetMaster" + (version == null ? "" : " v" + version)));
		text.add(new JLabel("Industrial Network Management System"));
		panel.add(text, BorderLayout.CENTER);

		JPanel buttons = new JPanel();
		buttons.setOpaque(false);
		jButtonOK.addActionListener(this);
		buttons.add(jButtonOK);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel);
		// This size takes effect only when the dialog is packed.
		setPreferredSize(new Dimension(320, 200));
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jButtonOK) {
			dispose();
		}
	}
}
