package com.norrorio.nms.map.dialog;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.map.NMSDevice;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Adds a link between the two selected devices, on the port of each given here.
 */
public class ManualAddConnectionDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private NMSMainFrame mf;
	private NMSDevice device1, device2;
	private JLabel jLabelDevice1 = new JLabel();
	private JLabel jLabelDevice2 = new JLabel();
	private JLabel jLabelPort1 = new JLabel("Port");
	private JLabel jLabelPort2 = new JLabel("Port");
	/**
	 * Ports run from 1 to 1024 and start at 1. The model holds Integer values, which
	 * actionPerformed casts.
	 */
	private JSpinner jSpinnerPort1 = new JSpinner(new SpinnerNumberModel(1, 1, 1024, 1));
	private JSpinner jSpinnerPort2 = new JSpinner(new SpinnerNumberModel(1, 1, 1024, 1));
	private JButton jButtonOK = new JButton("OK");
	private JButton jButtonCancel = new JButton("Cancel");

	/**
	 * Modal. The texts given to the fields here are replaced at once by setCurrentLocale.
	 */
	public ManualAddConnectionDialog(NMSMainFrame mf) {
		super(mf, "Add Connection", true);
		this.mf = mf;
		JPanel ports = new JPanel(new GridLayout(2, 3, 5, 5));
		ports.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		ports.add(jLabelDevice1);
		ports.add(jLabelPort1);
		ports.add(jSpinnerPort1);
		ports.add(jLabelDevice2);
		ports.add(jLabelPort2);
		ports.add(jSpinnerPort2);
		JPanel buttons = new JPanel();
		jButtonOK.addActionListener(this);
		jButtonCancel.addActionListener(this);
		buttons.add(jButtonOK);
		buttons.add(jButtonCancel);
		getContentPane().add(ports, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setCurrentLocale();
	}

	/**
	 * Must be called before OK is pressed, because actionPerformed reads both devices. The labels
	 * show the addresses trimmed, in the same form that is sent to the map.
	 */
	public void setConnectedDevices(NMSDevice device1, NMSDevice device2) {
		this.device1 = device1;
		this.device2 = device2;
		jLabelDevice1.setText(device1.getIPAddress().trim());
		jLabelDevice2.setText(device2.getIPAddress().trim());
	}

	/**
	 * Reads every text from NMSResource again, so a second call relabels the dialog in the current
	 * language.
	 */
	void setCurrentLocale() {
		setTitle(NMSResource.getUIString("add_new_connection"));
		jLabelPort1.setText(NMSResource.getUIString("port_no"));
		jLabelPort2.setText(NMSResource.getUIString("port_no"));
		jButtonOK.setText(NMSResource.getUIString("ok"));
		jButtonCancel.setText(NMSResource.getUIString("cancel"));
	}

	/**
	 * OK and Cancel both only hide the dialog, so the same instance can be shown again for another
	 * pair of devices.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jButtonOK) {
			// The link runs from device1 on the first spinner's port to device2 on the second
			// spinner's port.
			mf.jTopology.addConnection2Map(device1.getIPAddress().trim(), (Integer) jSpinnerPort1.getValue(),
					device2.getIPAddress().trim(), (Integer) jSpinnerPort2.getValue());
			mf.jTopology.repaint();
			// The other clients reload their links from the database.
			NMSMainFrame.client.topoChange(0);
		}
		setVisible(false);
	}
}
