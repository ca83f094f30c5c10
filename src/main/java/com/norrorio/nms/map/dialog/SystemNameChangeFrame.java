/*
 * Shows a small dialog for renaming a network device: an IP label, a name field, and Apply/Cancel
 * buttons. Apply validates the trimmed name, writes it to the device table keyed by IP, refreshes
 * the topology view for that IP, and then closes the dialog. Closing works by feeding a
 * WINDOW_CLOSING event through processWindowEvent, which re-enables and focuses the parent frame.
 * The class can also build an SNMP community target from the agent profile stored for an IP and
 * send a sysName SET to the device.
 */
package com.norrorio.nms.map.dialog;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.map.NMSDevice;
import com.norrorio.nms.nmsdb.DbConnection;
import com.norrorio.nms.nmsdb.DbDevice;
import com.norrorio.nms.nmsdb.DbSnmpConfiguration;
import com.norrorio.nms.preferences.Preferences;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * A fixed-size dialog that listens to its own resize events, to keep the button strip height, and
 * to its own button clicks.
 */
public class SystemNameChangeFrame extends JDialog implements
		ComponentListener, ActionListener {
	private static final long serialVersionUID = -2667451129531779604L;
	/**
	 * Each constructor sets one of these two owner references. processWindowEvent and
	 * actionPerformed read only parentFrame.
	 */
	private JFrame parentFrame;
	private JDialog parentDialog;
	private NMSDevice device;
	private String deviceIP;
	/**
	 * Upper bound on the trimmed name length checked in doDeviceNameChange: a 32-character name
	 * passes and a 33-character one is rejected.
	 */
	private static int MAX_DEVICE_NAME_LENGTH = 32;
	private NMSMainFrame mf;
	@SuppressWarnings("unused")
	private DbConnection nmsDbConnection;
	private DbSnmpConfiguration dbSnmpConfiguration;
	private DbDevice dbDevice;

	// sysName.0
	private String systemNameOID = "1.3.6.1.2.1.1.5.0";

	private JPanel mainContentPane;

	private JSplitPane jSplitPaneTopBottom;

	private JPanel jPanelTopSplit;

	/**
	 * Ten labels are created, but only indexes 0 and 1 are placed in the layout.
	 */
	private JLabel jLabel[] = new JLabel[10];

	private JTextField jTextFieldSystemName;

	private JButton jButtonApply;
	private JButton jButtonCancel;
	@SuppressWarnings("unused")
	private JButton jButtonHelp;

	/**
	 * device and deviceIP must be set before initComponents, because the name field and IP label
	 * are filled from them. The cast requires the parent to be an NMSMainFrame, or a
	 * ClassCastException is thrown.
	 */
	public SystemNameChangeFrame(JFrame parentFrame, NMSDevice device) {
		super(parentFrame);
		this.parentFrame = parentFrame;
		parentDialog = null;
		this.device = device;
		deviceIP = device.getIPAddress();
		mf = (NMSMainFrame) this.parentFrame;
		dbSnmpConfiguration = new DbSnmpConfiguration(
				NMSMainFrame.dbConnDaemon, false);
		dbDevice = new DbDevice(NMSMainFrame.dbConnDaemon, false);
		// A failure while building the UI is only printed, so the dialog may be left partly built.
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This constructor leaves device, mf, dbDevice and dbSnmpConfiguration null, so the name field
	 * starts empty; Apply would also fail on the null dbDevice.
	 */
	public SystemNameChangeFrame(JDialog parentDialog, String deviceIP) {
		super(parentDialog);
		parentFrame = null;
		this.parentDialog = parentDialog;
		this.deviceIP = deviceIP;
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces only the stored reference; the Swing owner given to super at construction stays the
	 * same.
	 */
	public void setOwner(JFrame parentFrame) {
		this.parentFrame = parentFrame;
	}

	public void setOwner(JDialog parentDialog) {
		this.parentDialog = parentDialog;
	}

	/**
	 * Builds a vertical split pane with the form rows on top and the button strip at the bottom,
	 * with the divider hidden.
	 */
	private void initComponents() throws Exception {

		this.addComponentListener(this);

		this.setLocationByPlatform(true);

		// Preferred, minimum and maximum sizes are all 320x130, and the dialog is not resizable,
		// so pack settles on exactly that size.
		this.setPreferredSize(new Dimension(320, 130));
		this.setMinimumSize(this.getPreferredSize());
		this.setMaximumSize(this.getPreferredSize());

		this.setResizable(false);
		this.setTitle("System Name Change");

		mainContentPane = (JPanel) this.getContentPane();
		mainContentPane.setLayout(new BorderLayout());
		mainContentPane.setOpaque(true);

		jSplitPaneTopBottom = new JSplitPane();

		jPanelTopSplit = new JPanel();

		for (int i = 0; i < 10; i++) {
			jLabel[i] = new JLabel();
		}

		mainContentPane.add(jSplitPaneTopBottom, BorderLayout.CENTER);

		jSplitPaneTopBottom.add(jPanelTopSplit, JSplitPane.TOP);
		jSplitPaneTopBottom.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jSplitPaneTopBottom.setDividerSize(0);
		// Leaves 60 px below the divider for the buttons. componentResized repeats this once the
		// dialog has its real size; for example, a height of 130 gives a divider at 70.
		jSplitPaneTopBottom.setDividerLocation(this.getSize().height - 60);
		jSplitPaneTopBottom.setBorder(null);

		jPanelTopSplit.setLayout(new BorderLayout());

		Box panelBox = Box.createVerticalBox();
		Box panelBoxRow1 = Box.createHorizontalBox();
		Box panelBoxRow2 = Box.createHorizontalBox();

		panelBox.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
				Color.gray));

		panelBox.add(panelBoxRow1);
		panelBox.add(panelBoxRow2);
		panelBox.add(javax.swing.Box.createVerticalStrut(20));
		panelBox.setPreferredSize(new Dimension(400, 130));
		panelBox.setMaximumSize(panelBox.getPreferredSize());
		panelBox.setMinimumSize(panelBox.getPreferredSize());

		jLabel[0].setText("Device IP Address: " + deviceIP);
		jLabel[0].setPreferredSize(new Dimension(300, 20));
		jLabel[0].setMaximumSize(jLabel[0].getPreferredSize());
		jLabel[0].setMinimumSize(jLabel[0].getPreferredSize());

		jLabel[1].setText("Device Name");
		jLabel[1].setPreferredSize(new Dimension(90, 20));
		jLabel[1].setMaximumSize(jLabel[1].getPreferredSize());
		jLabel[1].setMinimumSize(jLabel[1].getPreferredSize());

		jTextFieldSystemName = new JTextField();
		jTextFieldSystemName.setPreferredSize(new Dimension(180, 20));
		jTextFieldSystemName.setMaximumSize(jTextFieldSystemName
				.getPreferredSize());
		jTextFieldSystemName
				.setMinimumSize(jTextFieldSystemName.getPreferredSize());
		jTextFieldSystemName.setEditable(true);
		jTextFieldSystemName.setText(device != null ? device.getDeviceName() : "");

		panelBoxRow1.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		panelBoxRow1.add(jLabel[0]);
		panelBoxRow1.add(javax.swing.Box.createHorizontalGlue());

		panelBoxRow2.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		panelBoxRow2.add(jLabel[1]);
		panelBoxRow2.add(javax.swing.Box.createHorizontalStrut(5));
		panelBoxRow2.add(jTextFieldSystemName);
		panelBoxRow2.add(javax.swing.Box.createHorizontalGlue());

		// Adding with TOP replaces the top component, so this box takes the place of
		// jPanelTopSplit.
		jSplitPaneTopBottom.add(panelBox, JSplitPane.TOP);

		jButtonApply = new JButton("Apply");
		jButtonApply.addActionListener(this);

		jButtonCancel = new JButton("Cancel");
		jButtonCancel.addActionListener(this);

		jButtonHelp = new JButton("Help");
		jButtonHelp.addActionListener(this);

		Box buttomBar = Box.createHorizontalBox();
		buttomBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		buttomBar.add(Box.createHorizontalGlue());
		buttomBar.add(jButtonApply);
		buttomBar.add(Box.createHorizontalStrut(5));
		buttomBar.add(jButtonCancel);
		jSplitPaneTopBottom.add(buttomBar, JSplitPane.BOTTOM);

		// Must run after the buttons and labels exist. It overwrites the hard-coded texts and
		// title with localized strings.
		setCurrentLocale();

		this.pack();
	}

	/**
	 * Label 0 is not relabelled here, so it keeps its IP text.
	 */
	public void setCurrentLocale() {
		jButtonApply.setText(NMSResource.getUIString("apply"));
		jButtonCancel.setText(NMSResource.getUIString("cancel"));

		jLabel[1].setText(NMSResource.getUIString("device_name") + ":");

		this.setTitle(NMSResource.getUIString("change_device_name"));
	}

	/**
	 * super runs first so JDialog applies its default close operation. After that, the parent
	 * frame, if there is one, is re-enabled and given focus.
	 */
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);

		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			if (parentFrame != null) {
				parentFrame.setEnabled(true);
				parentFrame.requestFocus();
			}
		}
	}

	/**
	 * Returns a bare target with no address if the IP format check fails or the profile query
	 * returns null. A stored profile row fills in community, version, port, retries and timeout.
	 * With no row, fixed defaults are used.
	 */
	private CommunityTarget getSnmpAgentCommunityTarget(String agentIP) {
		CommunityTarget target = new CommunityTarget();

		if (!Preferences.checkIPAddrFormat(agentIP)) {
			Preferences.showMessage(SystemNameChangeFrame.this, 1,
					NMSResource.getUIString("emsg_ip_format_error"));
			return target;
		}

		ResultSet rs = dbSnmpConfiguration.getRowFromSnmpAgentProfileTb(agentIP);
		if (rs == null) {
			return target;
		}

		try {
			if (rs.next()) {

				int snmpVersion;
				// Stored versions 1, 2 and 3 map to SNMP v1, v2c and v3. Any other value falls
				// back to v1.
				switch (rs.getInt(4)) {
				case 1:
					snmpVersion = SnmpConstants.version1;
					break;
				case 2:
					snmpVersion = SnmpConstants.version2c;
					break;
				case 3:
					snmpVersion = SnmpConstants.version3;
					break;
				default:
					snmpVersion = SnmpConstants.version1;
					break;
				}

				Address targetAddress = GenericAddress.parse("udp:" + agentIP + "/" + rs.getInt(3));

				target.setCommunity(new OctetString(rs.getString(6)));
				target.setVersion(snmpVersion);
				target.setAddress(targetAddress);
				target.setRetries(rs.getInt(12));
				// Column 13 holds seconds and the target expects milliseconds, so a stored 3
				// becomes 3000.
				target.setTimeout(rs.getInt(13) * 1000);
				target.setMaxSizeRequestPDU(65535);

				return target;

			} else {
				// no stored profile: fall back to default agent settings
				Address targetAddress = GenericAddress.parse("udp:" + agentIP + "/" + 161);
				target.setCommunity(new OctetString("private"));
				target.setVersion(SnmpConstants.version2c);
				target.setAddress(targetAddress);
				target.setRetries(4);
				target.setTimeout(2 * 1000);
				target.setMaxSizeRequestPDU(65535);

				return target;
			}

		} catch (SQLException e) {
			// On a SQL error, the target built so far is returned by the final return.
			e.printStackTrace();
		}

		return target;
	}

	/**
	 * Rejects an empty name, and any name containing a CJK unified ideograph, before contacting
	 * the agent.
	 */
	private boolean doSystemNameChange() {
		if (jTextFieldSystemName.getText().trim().length() == 0) {
			Preferences.showMessage(SystemNameChangeFrame.this, 1,
					"System Name is empty!");
			jTextFieldSystemName.requestFocus();
			return false;
		} else {
			char[] str = jTextFieldSystemName.getText().trim().toCharArray();
			for (int i = 0; i < str.length; ++i) {
				if (Character.UnicodeBlock.of(str[i]) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
					System.err.println("CJK_UNIFIED_IDEOGRAPHS");
					JOptionPane.showMessageDialog(this,
							"The name is Chinese characters. Please cheange to English.",
							"Chinese characters", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		CommunityTarget target = getSnmpAgentCommunityTarget(deviceIP);

		Snmp snmp = null;
		Counter32 counter = null;
		boolean bRetry = true;

		// repeat the SET request until the agent accepts it
		while (bRetry) {
			PDU request = new PDU();

			request.setType(PDU.SET);
			request.add(new VariableBinding(new OID(systemNameOID),
					new OctetString(jTextFieldSystemName.getText().trim())));

			PDU response = null;
			counter = new Counter32();

			// The wait on counter paces attempts about two seconds apart. A fresh Snmp session is
			// opened and closed on each pass.
			synchronized (counter) {
				try {
					snmp = new Snmp(new DefaultUdpTransportMapping());
					snmp.listen();

					ResponseEvent responseEvent = snmp.send(request, target);
					if (responseEvent != null) {
						response = responseEvent.getResponse();

						if (response == null || response.getErrorStatus() != 0) {
							if (response == null)
								System.err.println(deviceIP + ": Request timed out.");
							else if (responseEvent.getError() != null)
								System.err.println(deviceIP + ": "
										+ responseEvent.getError()
												.getLocalizedMessage());
							else
								System.err.println(deviceIP + ": " + response);

							bRetry = true;
						} else {
							// The device object's system name is updated only after the agent
							// returns an error status of 0.
							device.setSystemName(jTextFieldSystemName
									.getText().trim());
							System.out.println("" + deviceIP + " " + response);
							bRetry = false;
						}

					} else {
						bRetry = true;
					}

					try {
						counter.wait(2 * 1000);
					} catch (InterruptedException ex) {
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			try {
				snmp.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} // end while (bRetry)

		return true;
	}

	/**
	 * Accepts trimmed lengths 1 to MAX_DEVICE_NAME_LENGTH and writes the name to the database by
	 * deviceIP. On rejection, focus goes back to the field and false keeps the dialog open.
	 */
	private boolean doDeviceNameChange() {
		if (jTextFieldSystemName.getText().trim().length() == 0
				|| jTextFieldSystemName.getText().trim().length() > MAX_DEVICE_NAME_LENGTH) {
			Preferences.showMessage(SystemNameChangeFrame.this, 1,
					"Device Name is empty or length invalid! (length <= "
							+ MAX_DEVICE_NAME_LENGTH + ")");
			jTextFieldSystemName.requestFocus();
			return false;
		} else {
			dbDevice.updateDeviceNameByIP(deviceIP, jTextFieldSystemName.getText().trim());
		}

		return true;
	}

	/**
	 * Apply closes the dialog only when doDeviceNameChange succeeds. Cancel always closes it.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		Object source = arg0.getSource();

		if (source == jButtonApply) {
			if (doDeviceNameChange()) {
				JOptionPane.showMessageDialog(this,
						"Change Device Name is success.", "Device Name Change",
						JOptionPane.INFORMATION_MESSAGE);
				((NMSMainFrame)parentFrame).jTopology.updateDeviceInfo(deviceIP);
				WindowEvent we = new WindowEvent(this,
						WindowEvent.WINDOW_CLOSING);
				// Calling processWindowEvent directly runs the close handling at once, without
				// posting the event to the queue.
				this.processWindowEvent(we);
			}

		} else if (source == jButtonCancel) {
			WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
			this.processWindowEvent(we);
		}

		// Runs for every click, including an Apply whose validation failed.
		parentFrame.setEnabled(true);
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	/**
	 * Recomputes the divider so the bottom strip stays 60 px tall whatever the dialog height.
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		jSplitPaneTopBottom.setDividerLocation(this.getSize().height - 60);
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}
}
