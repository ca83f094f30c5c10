package com.norrorio.nms.map.dialog;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Chooses how the topology is built from the links the devices report: arranged automatically
 * (rings as circles, spanning trees level by level) or with the devices left where they are.
 */
public class AutoTopologyDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private NMSMainFrame mf;
	private JPanel policyPanel = new JPanel(new GridLayout(0, 1));
	private JRadioButton jRadioAuto = new JRadioButton("Arrange the devices by rings and spanning trees", true);
	private JRadioButton jRadioManual = new JRadioButton("Keep the device positions, only draw the links");
	private JButton jButtonOK = new JButton("OK");
	private JButton jButtonCancel = new JButton("Cancel");

	public AutoTopologyDialog(NMSMainFrame mf) {
		super(mf, "Auto Topology", true);
		this.mf = mf;
		// Closing the window starts no task; only OK does.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// The group keeps exactly one choice selected; the automatic arrangement is the one
		// selected at first.
		ButtonGroup group = new ButtonGroup();
		group.add(jRadioAuto);
		group.add(jRadioManual);
		policyPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		policyPanel.add(jRadioAuto);
		policyPanel.add(jRadioManual);

		JPanel controls = new JPanel();
		jButtonOK.addActionListener(this);
		jButtonCancel.addActionListener(this);
		controls.add(jButtonOK);
		controls.add(jButtonCancel);

		getContentPane().add(policyPanel, BorderLayout.CENTER);
		getContentPane().add(controls, BorderLayout.SOUTH);
	}

	public void setCurrentLocale() {
		setTitle(NMSResource.getUIString("auto_topology"));
		jButtonOK.setText(NMSResource.getUIString("ok"));
		jButtonCancel.setText(NMSResource.getUIString("cancel"));
	}

	public void actionPerformed(ActionEvent e) {
		// Both buttons hide the dialog first. Only OK then starts a task, automatic or manual
		// according to the selected button.
		setVisible(false);
		if (e.getSource() == jButtonOK) {
			if (jRadioAuto.isSelected())
				mf.jTopology.showAutoTopologyTask();
			else
				mf.jTopology.showManualTopologyTask();
		}
	}
}
