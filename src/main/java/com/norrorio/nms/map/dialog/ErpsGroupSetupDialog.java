package com.norrorio.nms.map.dialog;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.map.NMSDevice;
import com.norrorio.nms.nmsdb.DbDevice;
import com.norrorio.nms.preferences.Preferences;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Sets up one ERPS ring on the selected devices: the devices are written to the ERPS setup table,
 * the service configures and enables the ring on each of them over SNMP, and its answer shows
 * each device's result.
 */
public class ErpsGroupSetupDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private NMSMainFrame mf;
	private Vector<NMSDevice> selectedDevices = new Vector<NMSDevice>();

	private JLabel[] jLabel = new JLabel[5];
	/**
	 * Ring ID and ring ports range from 1 to 64, the control channel from 1 to 4094. Port defaults
	 * 1 and 2 start out different.
	 */
	private JSpinner jSpinnerRingId = new JSpinner(new SpinnerNumberModel(1, 1, 64, 1));
	private JComboBox jComboBoxVersion = new JComboBox(new String[] { "1", "2" });
	private JSpinner jSpinnerControlChannel = new JSpinner(new SpinnerNumberModel(1, 1, 4094, 1));
	private JSpinner jSpinnerPort0 = new JSpinner(new SpinnerNumberModel(1, 1, 64, 1));
	private JSpinner jSpinnerPort1 = new JSpinner(new SpinnerNumberModel(2, 1, 64, 1));
	private DefaultTableModel deviceModel = new DefaultTableModel(new Object[] { "IP", "Result" }, 0) {
		private static final long serialVersionUID = 1L;

		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private JLabel jLabelStatus = new JLabel(" ");
	private JButton jButtonOK = new JButton("OK");
	private JButton jButtonClose = new JButton("Close");

	public ErpsGroupSetupDialog(NMSMainFrame mf) {
		// Not modal, so the service's answer can reach setErpsConfigAck while the dialog stays
		// open.
		super(mf, "ERPS Group Setup", false);
		this.mf = mf;

		JPanel settings = new JPanel(new GridLayout(0, 2, 5, 5));
		settings.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		String[] names = { "Ring ID", "Ring Version", "Control Channel", "Ring Port 0", "Ring Port 1" };
		java.awt.Component[] fields = { jSpinnerRingId, jComboBoxVersion, jSpinnerControlChannel,
				jSpinnerPort0, jSpinnerPort1 };
		for (int i = 0; i < names.length; i++) {
			jLabel[i] = new JLabel(names[i]);
			settings.add(jLabel[i]);
			settings.add(fields[i]);
		}

		JPanel buttons = new JPanel(new BorderLayout());
		JPanel right = new JPanel();
		jButtonOK.addActionListener(this);
		jButtonClose.addActionListener(this);
		right.add(jButtonOK);
		right.add(jButtonClose);
		buttons.add(jLabelStatus, BorderLayout.CENTER);
		buttons.add(right, BorderLayout.EAST);

		JScrollPane devices = new JScrollPane(new JTable(deviceModel));
		devices.setPreferredSize(new Dimension(300, 120));

		getContentPane().add(settings, BorderLayout.NORTH);
		getContentPane().add(devices, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	public void setSelectedDevices(Vector<NMSDevice> devices) {
		// A copy is kept, so the caller's vector can change without altering the devices set up;
		// the rows follow the same order.
		selectedDevices = new Vector<NMSDevice>(devices);
		deviceModel.setRowCount(0);
		for (NMSDevice nd : selectedDevices) {
			deviceModel.addRow(new Object[] { nd.getIPAddress().trim(), "" });
		}
		jLabelStatus.setText(" ");
		jButtonOK.setEnabled(true);
	}

	public void setCurrentLocale() {
		setTitle(NMSResource.getUIString("erps_group_setup"));
		jLabel[2].setText(NMSResource.getUIString("control_channel"));
		jButtonOK.setText(NMSResource.getUIString("ok"));
		jButtonClose.setText(NMSResource.getUIString("close"));
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jButtonClose) {
			setVisible(false);
			return;
		}
		// The spinner values are compared as numbers, so the same port in both fields is refused
		// before anything is written.
		if (jSpinnerPort0.getValue().equals(jSpinnerPort1.getValue())) {
			Preferences.showMessage(this, 2, "The two ring ports must differ.");
			return;
		}
		// The service sets up every device listed in the table.
		DbDevice.erpsSetupTable.flush();
		for (NMSDevice nd : selectedDevices) {
			DbDevice.erpsSetupTable.updateRow(nd.getIPAddress().trim(), 0);
		}
		// Earlier results are blanked while the new set-up runs.
		for (int i = 0; i < deviceModel.getRowCount(); i++) {
			deviceModel.setValueAt("", i, 1);
		}
		// Order sent: device count, ring ID, version, control channel, port 0, port 1.
		String[] values = { String.valueOf(selectedDevices.size()), jSpinnerRingId.getValue().toString(),
				jComboBoxVersion.getSelectedItem().toString(), jSpinnerControlChannel.getValue().toString(),
				jSpinnerPort0.getValue().toString(), jSpinnerPort1.getValue().toString() };
		// OK stays disabled until the answer arrives or a new selection is set.
		jButtonOK.setEnabled(false);
		jLabelStatus.setText(NMSResource.getUIString("status") + ": " + NMSResource.getUIString("start"));
		NMSMainFrame.client.doERPSSetup(values);
	}

	/**
	 * The service's answer when the set-up has ended: each device's result, as the bits the
	 * service stored (1 config failed, 2 config done, 4 enable failed, 8 enable done).
	 */
	public void setErpsConfigAck(String ack) {
		// The answer may come from a thread other than the event thread, so the table is updated
		// on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int[] result = new int[1];
				for (int i = 0; i < deviceModel.getRowCount(); i++) {
					String ip = deviceModel.getValueAt(i, 0).toString();
					String text = "-";
					// The result is read only when getRow returns 0; any other return shows "-".
					// The IP is trimmed in both places, so the key matches.
					if (DbDevice.erpsSetupTable.getRow(ip, result) == 0) {
						// The later stage wins: 2|8 = 10 shows "Ring enabled" and 2|4 = 6 shows
						// "Enable failed".
						if ((result[0] & 8) != 0)
							text = "Ring enabled";
						else if ((result[0] & 4) != 0)
							text = "Enable failed";
						else if ((result[0] & 2) != 0)
							text = "Configured";
						else if ((result[0] & 1) != 0)
							text = "Configuration failed";
					}
					deviceModel.setValueAt(text, i, 1);
				}
				jLabelStatus.setText(NMSResource.getUIString("status") + ": " + NMSResource.getUIString("completed"));
				jButtonOK.setEnabled(true);
			}
		});
	}
}
