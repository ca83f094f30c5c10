package com.norrorio.nms;

import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The start-up splash: an undecorated frame with the logo, shown until the main window is up.
 */
public class NMSSplashScreen2 {

	public static Frame splash() {
		Frame frame = new Frame("NetMaster");
		// This must be set before the frame is shown, because setUndecorated throws once the frame
		// is displayable.
		frame.setUndecorated(true);
		frame.setLayout(new BorderLayout());
		frame.setBackground(Color.WHITE);
		ImageIcon logo = NMSResource.getIcon("nm_logo.png");
		if (logo != null) {
			frame.add(new JLabel(logo), BorderLayout.CENTER);
		}
		Label label = new Label("Industrial Network Management System - loading ...", Label.CENTER);
		label.setFont(new Font("Arial", Font.PLAIN, 14));
		frame.add(label, BorderLayout.SOUTH);
		frame.setSize(420, 160);
		// null centres the frame on the screen.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		// The caller must dispose the frame; nothing here hides it.
		return frame;
	}
}
