package com.norrorio.nms.snmp.browser;

import com.norrorio.nms.nmsdb.DbSnmpConfiguration;
import com.norrorio.nms.preferences.Preferences;
import com.norrorio.nms.preferences.PreferencesFrame;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class SnmpAgentProfileEditor extends JDialog implements
		ComponentListener, ActionListener {
	private static final long serialVersionUID = -2667451129531779604L;

	private JFrame parentFrame;
	private JDialog parentDialog;

	private DbSnmpConfiguration dbSnmpConfiguration;

	private String agentIP;
	private int flag;
	
	public static final int NEW_SNMP_AGENT_PROFILE = 1;
	public static final int EDIT_SNMP_AGENT_PROFILE = 2;
	public static final int DUPLICATE_SNMP_AGENT_PROFILE = 3;
	private JPanel mainContentPane;
	private JSplitPane jSplitPaneTopBottom;
	private JPanel jPanelTopSplit;
	private JLabel[] jLabel = new JLabel[12];
	private JTextField jTextFieldAgentIP;
	private JTextField jTextFieldAgentPort;
	private JComboBox jComboBoxSNMPVersion;
	private JTextField jTextFieldROCommunity;
	private JTextField jTextFieldRWCommunity;
	private JTextField jTextFieldSNMPv3Username;
	private JComboBox jComboBoxSNMPv3Auth;
	private JPasswordField jPasswordFieldSNMPv3AuthPassword;
	private JComboBox jComboBoxSNMPv3Privacy;
	private JPasswordField jPasswordFieldSNMPv3PrivacyPassword;
	private JCheckBox jCheckBoxHidePassword;
	private JTextField jTextFieldRequestRetries;
	private JTextField jTextFieldRequestTimeout;
	
	// Buttons
	private JButton JButtonOk;
	private JButton JButtonCancel;
	private JButton JButtonHelp;
	
	
	public SnmpAgentProfileEditor(JFrame parentFrame, DbSnmpConfiguration dbSnmpConfiguration, String agentIP, int flag) {
		super(parentFrame);
		this.parentFrame = parentFrame;
		this.parentDialog = null;
		this.dbSnmpConfiguration = dbSnmpConfiguration;
		this.agentIP = agentIP;
		this.flag = flag;
		
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Fill the fields according to the editor mode.
		startEditor();
	}

	public SnmpAgentProfileEditor(JDialog parentDialog, DbSnmpConfiguration dbSnmpConfiguration, String agentIP, int flag) {
		super(parentDialog);
		this.parentFrame = null;
		this.parentDialog = parentDialog;
		this.dbSnmpConfiguration = dbSnmpConfiguration;
		this.agentIP = agentIP;
		this.flag = flag;
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Fill the fields according to the editor mode.
		startEditor();
	}

	private void startEditor() {
		if (flag == NEW_SNMP_AGENT_PROFILE) {
			jTextFieldAgentIP.setText("");
		} else if (flag == EDIT_SNMP_AGENT_PROFILE) {
			if (Preferences.checkIPAddrFormat(agentIP) == false) {
				Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_ip_format_error"));
				jTextFieldAgentIP.setText("");
			} else {
				loadAgentProfileFromDb(agentIP);
				jTextFieldAgentIP.setEnabled(false);
			}
		} else if (flag == DUPLICATE_SNMP_AGENT_PROFILE) {
			if (Preferences.checkIPAddrFormat(agentIP) == false) {
				Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_ip_format_error"));
				jTextFieldAgentIP.setText("");
			} else {
				loadAgentProfileFromDb(agentIP);
				jTextFieldAgentIP.setText("");
			}			
		}
	}
	
	public void setOwner(JFrame parentFrame) {
		this.parentFrame = parentFrame;
	}

	public void setOwner(JDialog parentDialog) {
		this.parentDialog = parentDialog;
	}
	
	public void setAgentIP(String agentIP) {
		this.agentIP = agentIP;
	}
	
	public void setDbSnmpConfiguration(DbSnmpConfiguration dbSnmpConfiguration) {
		this.dbSnmpConfiguration = dbSnmpConfiguration;
	}
	
	private void initComponents() throws Exception {
		// Register a listener for resize events.
		addComponentListener(this);
		   
		// Set UI display attributes of the dialog.
		setLocationByPlatform(true);
		setPreferredSize(new Dimension(560,350));
		setMinimumSize(getPreferredSize());
		setMaximumSize(getPreferredSize());
		setResizable(true);
		setTitle("SNMP Agent Profile Editor");
	    
	    
	    //======== mainContentPane ========
	    mainContentPane = (JPanel) getContentPane();
	    mainContentPane.setLayout(new BorderLayout());
	    mainContentPane.setOpaque(true);
	    
	    jSplitPaneTopBottom = new JSplitPane();
	    {
		    jPanelTopSplit = new JPanel();
			for (int i=0; i<12; i++) {
				jLabel[i] = new JLabel();
			}
			JButtonOk = new JButton();
			JButtonCancel = new JButton();
			JButtonHelp = new JButton();
		    
		    // Set layout of the mainContentPane.
			mainContentPane.add(jSplitPaneTopBottom, BorderLayout.CENTER);
		    jSplitPaneTopBottom.add(jPanelTopSplit, JSplitPane.TOP);
		    jSplitPaneTopBottom.setOrientation(JSplitPane.VERTICAL_SPLIT);
		    jSplitPaneTopBottom.setDividerSize(0);
		    jSplitPaneTopBottom.setDividerLocation(this.getSize().height-64);
		    jSplitPaneTopBottom.setBorder(null);

		    //======== jPanelTopSplit ========
			jPanelTopSplit.setLayout(new BorderLayout());
			    {
				Box snmpAgentProfileBox = Box.createVerticalBox();
				Box snmpAgentProfileBoxRow1 = Box.createHorizontalBox();
				Box snmpAgentProfileBoxRow2 = Box.createHorizontalBox();
				Box snmpAgentProfileBoxRow3 = Box.createHorizontalBox();
				Box snmpAgentProfileBoxRow4 = Box.createHorizontalBox();
				Box snmpAgentProfileBoxRow5 = Box.createHorizontalBox();
				Box snmpAgentProfileBoxRow6 = Box.createHorizontalBox();
				Box snmpAgentProfileBoxRow7 = Box.createHorizontalBox();
				Box snmpAgentProfileBoxRow8 = Box.createHorizontalBox();
				Box snmpAgentProfileBoxRow9 = Box.createHorizontalBox();

				snmpAgentProfileBox.setBorder(BorderFactory.createMatteBorder(0,0,1,0,Color.gray));
				
				snmpAgentProfileBox.add(snmpAgentProfileBoxRow1);
				snmpAgentProfileBox.add(snmpAgentProfileBoxRow2);
				snmpAgentProfileBox.add(snmpAgentProfileBoxRow3);
				snmpAgentProfileBox.add(snmpAgentProfileBoxRow4);
				snmpAgentProfileBox.add(snmpAgentProfileBoxRow5);
				snmpAgentProfileBox.add(snmpAgentProfileBoxRow6);
				snmpAgentProfileBox.add(snmpAgentProfileBoxRow7);
				snmpAgentProfileBox.add(snmpAgentProfileBoxRow8);
				snmpAgentProfileBox.add(snmpAgentProfileBoxRow9);
				snmpAgentProfileBox.add(Box.createVerticalStrut(20));
				
				snmpAgentProfileBox.setPreferredSize(new Dimension(400,130));
				snmpAgentProfileBox.setMaximumSize(snmpAgentProfileBox.getPreferredSize());
				snmpAgentProfileBox.setMinimumSize(snmpAgentProfileBox.getPreferredSize());

				jLabel[0].setText("IP Address:");
				jLabel[0].setPreferredSize(new Dimension(80,20));
				jLabel[0].setMaximumSize(jLabel[0].getPreferredSize());
				jLabel[0].setMinimumSize(jLabel[0].getPreferredSize());
					
				jTextFieldAgentIP = new JTextField();
				jTextFieldAgentIP.setPreferredSize(new Dimension(140,20));
				jTextFieldAgentIP.setMaximumSize(jTextFieldAgentIP.getPreferredSize());
				jTextFieldAgentIP.setMinimumSize(jTextFieldAgentIP.getPreferredSize());
				jTextFieldAgentIP.setEnabled(true);
				
				jLabel[1].setText("Port No.:");
				jLabel[1].setPreferredSize(new Dimension(80,20));
				jLabel[1].setMaximumSize(jLabel[1].getPreferredSize());
				jLabel[1].setMinimumSize(jLabel[1].getPreferredSize());
					
				jTextFieldAgentPort = new JTextField(String.valueOf(161));
				jTextFieldAgentPort.setPreferredSize(new Dimension(50,20));
				jTextFieldAgentPort.setMaximumSize(jTextFieldAgentPort.getPreferredSize());
				jTextFieldAgentPort.setMinimumSize(jTextFieldAgentPort.getPreferredSize());
				jTextFieldAgentPort.setEnabled(true);
			    
				jLabel[2].setText("SNMP Version:");
				jLabel[2].setPreferredSize(new Dimension(90,20));
				jLabel[2].setMaximumSize(jLabel[2].getPreferredSize());
				jLabel[2].setMinimumSize(jLabel[2].getPreferredSize());
					
				jComboBoxSNMPVersion = new JComboBox();
				jComboBoxSNMPVersion.addItem(new String("SNMPv1"));
				jComboBoxSNMPVersion.addItem(new String("SNMPv2c"));
				jComboBoxSNMPVersion.addItem(new String("SNMPv3"));
				jComboBoxSNMPVersion.setPreferredSize(new Dimension(90,20));
				jComboBoxSNMPVersion.setMaximumSize(jComboBoxSNMPVersion.getPreferredSize());
				jComboBoxSNMPVersion.setSelectedIndex(0);
				jComboBoxSNMPVersion.addActionListener(this);
				
				jLabel[3].setText("Retries:");
				jLabel[3].setPreferredSize(new Dimension(80,20));
				jLabel[3].setMaximumSize(jLabel[3].getPreferredSize());
				jLabel[3].setMinimumSize(jLabel[3].getPreferredSize());
					
				jTextFieldRequestRetries = new JTextField(String.valueOf(4));
				jTextFieldRequestRetries.setPreferredSize(new Dimension(50,20));
				jTextFieldRequestRetries.setMaximumSize(jTextFieldRequestRetries.getPreferredSize());
				jTextFieldRequestRetries.setMinimumSize(jTextFieldRequestRetries.getPreferredSize());
			    
				jLabel[4].setText("Timeout(s):");
				jLabel[4].setPreferredSize(new Dimension(90,20));
				jLabel[4].setMaximumSize(jLabel[4].getPreferredSize());
				jLabel[4].setMinimumSize(jLabel[4].getPreferredSize());
					
				jTextFieldRequestTimeout = new JTextField(String.valueOf(5));
				jTextFieldRequestTimeout.setPreferredSize(new Dimension(50,20));
				jTextFieldRequestTimeout.setMaximumSize(jTextFieldRequestTimeout.getPreferredSize());
				jTextFieldRequestTimeout.setMinimumSize(jTextFieldRequestTimeout.getPreferredSize());
			    
				jLabel[5].setText("Read Community:");
				jLabel[5].setPreferredSize(new Dimension(180,20));
				jLabel[5].setMaximumSize(jLabel[5].getPreferredSize());
				jLabel[5].setMinimumSize(jLabel[5].getPreferredSize());
				    
				jTextFieldROCommunity = new JTextField();
				jTextFieldROCommunity.setPreferredSize(new Dimension(140,20));
				jTextFieldROCommunity.setMaximumSize(jTextFieldROCommunity.getPreferredSize());
				jTextFieldROCommunity.setMinimumSize(jTextFieldROCommunity.getPreferredSize());
				
				jLabel[6].setText("Write Community:");
				jLabel[6].setPreferredSize(new Dimension(180,20));
				jLabel[6].setMaximumSize(jLabel[6].getPreferredSize());
				jLabel[6].setMinimumSize(jLabel[6].getPreferredSize());
				    
				jTextFieldRWCommunity = new JTextField();
				jTextFieldRWCommunity.setPreferredSize(new Dimension(140,20));
				jTextFieldRWCommunity.setMaximumSize(jTextFieldRWCommunity.getPreferredSize());
				jTextFieldRWCommunity.setMinimumSize(jTextFieldRWCommunity.getPreferredSize());
				
				jLabel[7].setText("SNMPv3 User Name:");
				jLabel[7].setPreferredSize(new Dimension(180,20));
				jLabel[7].setMaximumSize(jLabel[7].getPreferredSize());
				jLabel[7].setMinimumSize(jLabel[7].getPreferredSize());
				    
				jTextFieldSNMPv3Username = new JTextField();
				jTextFieldSNMPv3Username.setPreferredSize(new Dimension(140,20));
				jTextFieldSNMPv3Username.setMaximumSize(jTextFieldSNMPv3Username.getPreferredSize());
				jTextFieldSNMPv3Username.setMinimumSize(jTextFieldSNMPv3Username.getPreferredSize());

				jLabel[8].setText("SNMPv3 Authentication:");
				jLabel[8].setPreferredSize(new Dimension(180,20));
				jLabel[8].setMaximumSize(jLabel[8].getPreferredSize());
				jLabel[8].setMinimumSize(jLabel[8].getPreferredSize());
			    
				jComboBoxSNMPv3Auth = new JComboBox();
				jComboBoxSNMPv3Auth.addItem(new String("None"));
				jComboBoxSNMPv3Auth.addItem(new String("MD5"));
				jComboBoxSNMPv3Auth.addItem(new String("SHA"));
				jComboBoxSNMPv3Auth.setPreferredSize(new Dimension(80,20));
				jComboBoxSNMPv3Auth.setMaximumSize(jComboBoxSNMPv3Auth.getPreferredSize());
				jComboBoxSNMPv3Auth.setMinimumSize(jComboBoxSNMPv3Auth.getPreferredSize());
				jComboBoxSNMPv3Auth.setSelectedIndex(0);

				jLabel[9].setText("Password:");
				jLabel[9].setPreferredSize(new Dimension(80,20));
				jLabel[9].setMaximumSize(jLabel[9].getPreferredSize());
				jLabel[9].setMinimumSize(jLabel[9].getPreferredSize());
					
				jPasswordFieldSNMPv3AuthPassword = new JPasswordField();
				jPasswordFieldSNMPv3AuthPassword.setPreferredSize(new Dimension(140,20));
				jPasswordFieldSNMPv3AuthPassword.setMaximumSize(jPasswordFieldSNMPv3AuthPassword.getPreferredSize());
				jPasswordFieldSNMPv3AuthPassword.setMinimumSize(jPasswordFieldSNMPv3AuthPassword.getPreferredSize());
				
				jLabel[10].setText("SNMPv3 Privacy:");
				jLabel[10].setPreferredSize(new Dimension(180,20));
				jLabel[10].setMaximumSize(jLabel[10].getPreferredSize());
				jLabel[10].setMinimumSize(jLabel[10].getPreferredSize());
			    
				jComboBoxSNMPv3Privacy = new JComboBox();
				jComboBoxSNMPv3Privacy.addItem(new String("None"));
				jComboBoxSNMPv3Privacy.addItem(new String("DES"));
				jComboBoxSNMPv3Privacy.addItem(new String("AES-128"));
				jComboBoxSNMPv3Privacy.setPreferredSize(new Dimension(80,20));
				jComboBoxSNMPv3Privacy.setMaximumSize(jComboBoxSNMPv3Privacy.getPreferredSize());
				jComboBoxSNMPv3Privacy.setMinimumSize(jComboBoxSNMPv3Privacy.getPreferredSize());
				jComboBoxSNMPv3Privacy.setSelectedIndex(0);

				jLabel[11].setText("Password:");
				jLabel[11].setPreferredSize(new Dimension(80,20));
				jLabel[11].setMaximumSize(jLabel[11].getPreferredSize());
				jLabel[11].setMinimumSize(jLabel[11].getPreferredSize());
					
				jPasswordFieldSNMPv3PrivacyPassword = new JPasswordField();
				jPasswordFieldSNMPv3PrivacyPassword.setPreferredSize(new Dimension(140,20));
				jPasswordFieldSNMPv3PrivacyPassword.setMaximumSize(jPasswordFieldSNMPv3PrivacyPassword.getPreferredSize());
				jPasswordFieldSNMPv3PrivacyPassword.setMinimumSize(jPasswordFieldSNMPv3PrivacyPassword.getPreferredSize());
				
				jCheckBoxHidePassword = new JCheckBox("Hide password");
				jCheckBoxHidePassword.setSelected(true);
				jCheckBoxHidePassword.addActionListener(this);
				
				snmpAgentProfileBoxRow1.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
				snmpAgentProfileBoxRow1.add(jLabel[0]);
				snmpAgentProfileBoxRow1.add(Box.createHorizontalStrut(5));
				snmpAgentProfileBoxRow1.add(jTextFieldAgentIP);
				snmpAgentProfileBoxRow1.add(Box.createHorizontalGlue());

				snmpAgentProfileBoxRow2.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
				snmpAgentProfileBoxRow2.add(jLabel[1]);
				snmpAgentProfileBoxRow2.add(Box.createHorizontalStrut(5));
				snmpAgentProfileBoxRow2.add(jTextFieldAgentPort);
				snmpAgentProfileBoxRow2.add(Box.createHorizontalStrut(20));
				snmpAgentProfileBoxRow2.add(jLabel[2]);
				snmpAgentProfileBoxRow2.add(Box.createHorizontalStrut(5));
				snmpAgentProfileBoxRow2.add(jComboBoxSNMPVersion);
				snmpAgentProfileBoxRow2.add(Box.createHorizontalGlue());

				snmpAgentProfileBoxRow3.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
				snmpAgentProfileBoxRow3.add(jLabel[3]);
				snmpAgentProfileBoxRow3.add(Box.createHorizontalStrut(5));
				snmpAgentProfileBoxRow3.add(jTextFieldRequestRetries);
				snmpAgentProfileBoxRow3.add(Box.createHorizontalStrut(20));
				snmpAgentProfileBoxRow3.add(jLabel[4]);
				snmpAgentProfileBoxRow3.add(Box.createHorizontalStrut(5));
				snmpAgentProfileBoxRow3.add(jTextFieldRequestTimeout);
				snmpAgentProfileBoxRow3.add(Box.createHorizontalGlue());

				snmpAgentProfileBoxRow4.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
				snmpAgentProfileBoxRow4.add(jLabel[5]);
				snmpAgentProfileBoxRow4.add(Box.createHorizontalStrut(5));
				snmpAgentProfileBoxRow4.add(jTextFieldROCommunity);
				snmpAgentProfileBoxRow4.add(Box.createHorizontalGlue());
				
				snmpAgentProfileBoxRow5.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
				snmpAgentProfileBoxRow5.add(jLabel[6]);
				snmpAgentProfileBoxRow5.add(Box.createHorizontalStrut(5));
				snmpAgentProfileBoxRow5.add(jTextFieldRWCommunity);
				snmpAgentProfileBoxRow5.add(Box.createHorizontalGlue());

				snmpAgentProfileBoxRow6.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
				snmpAgentProfileBoxRow6.add(jLabel[7]);
				snmpAgentProfileBoxRow6.add(Box.createHorizontalStrut(5));
				snmpAgentProfileBoxRow6.add(jTextFieldSNMPv3Username);
				snmpAgentProfileBoxRow6.add(Box.createHorizontalGlue());

				snmpAgentProfileBoxRow7.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
				snmpAgentProfileBoxRow7.add(jLabel[8]);
				snmpAgentProfileBoxRow7.add(Box.createHorizontalStrut(5));
				snmpAgentProfileBoxRow7.add(jComboBoxSNMPv3Auth);
				snmpAgentProfileBoxRow7.add(Box.createHorizontalStrut(20));
				snmpAgentProfileBoxRow7.add(jLabel[9]);
				snmpAgentProfileBoxRow7.add(Box.createHorizontalStrut(5));
				snmpAgentProfileBoxRow7.add(jPasswordFieldSNMPv3AuthPassword);
				snmpAgentProfileBoxRow7.add(Box.createHorizontalGlue());
				
				snmpAgentProfileBoxRow8.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
				snmpAgentProfileBoxRow8.add(jLabel[10]);
				snmpAgentProfileBoxRow8.add(Box.createHorizontalStrut(5));
				snmpAgentProfileBoxRow8.add(jComboBoxSNMPv3Privacy);
				snmpAgentProfileBoxRow8.add(Box.createHorizontalStrut(20));
				snmpAgentProfileBoxRow8.add(jLabel[11]);
				snmpAgentProfileBoxRow8.add(Box.createHorizontalStrut(5));
				snmpAgentProfileBoxRow8.add(jPasswordFieldSNMPv3PrivacyPassword);
				snmpAgentProfileBoxRow8.add(Box.createHorizontalGlue());

				snmpAgentProfileBoxRow9.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
				snmpAgentProfileBoxRow9.add(Box.createHorizontalGlue());
				snmpAgentProfileBoxRow9.add(jCheckBoxHidePassword);

				jSplitPaneTopBottom.add(snmpAgentProfileBox, JSplitPane.TOP);
   
				JButtonOk.setText("OK");
				JButtonOk.addActionListener(this);
				JButtonCancel.setText("Cancel");
				JButtonCancel.addActionListener(this);
				JButtonHelp.setText("Help");
				JButtonHelp.addActionListener(this);

				Box buttomBar = Box.createHorizontalBox();
				buttomBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
				buttomBar.add(Box.createHorizontalGlue());
				buttomBar.add(JButtonOk);				
				buttomBar.add(Box.createHorizontalStrut(5));
				buttomBar.add(JButtonCancel);				
				jSplitPaneTopBottom.add(buttomBar, JSplitPane.BOTTOM);  
			    }
			}
			
			// Set the current locale(language) for the SnmpAgentProfileEditor.
			setCurrentLocale();
			
			// Lay out the components inside the dialog and adjust its size.
			this.pack();
			
	}

	public void setCurrentLocale() {
		this.setTitle(NMSResource.getUIString("snmp_agent_profile_editor"));

		jLabel[0].setText(NMSResource.getUIString("ip_adderss") + ":");
		jLabel[1].setText(NMSResource.getUIString("port_no") + ":");
		jLabel[2].setText("SNMP " + NMSResource.getUIString("version") + ":");
		jLabel[3].setText(NMSResource.getUIString("retries") + ":");
		jLabel[4].setText(NMSResource.getUIString("timeout") + " (s)" + ":");
		jLabel[5].setText(NMSResource.getUIString("snmp_read_community") + ":");
		jLabel[6].setText(NMSResource.getUIString("snmp_write_community") + ":");
		jLabel[7].setText(NMSResource.getUIString("snmp_v3_username") + ":");
		jLabel[8].setText(NMSResource.getUIString("snmp_v3_authentication") + ":");
		jLabel[9].setText(NMSResource.getUIString("password") + ":");
		jLabel[10].setText(NMSResource.getUIString("snmp_v3_privacy") + ":");
		jLabel[11].setText(NMSResource.getUIString("password") + ":");
		jCheckBoxHidePassword.setText(NMSResource.getUIString("hide_password"));

		JButtonOk.setText(NMSResource.getUIString("ok"));
		JButtonCancel.setText(NMSResource.getUIString("cancel"));
		JButtonHelp.setText(NMSResource.getUIString("help"));
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			if (parentFrame != null) {
				parentFrame.setEnabled(true);
				parentFrame.requestFocus();
			}
		}
	}
	
	//======== Load the agent profile into the fields ========

	private boolean loadAgentProfileFromDb(String agentIP) {
		ResultSet rs = dbSnmpConfiguration.getRowFromSnmpAgentProfileTb(agentIP);
		if (rs == null) {
			return false;
		}
		
		try {
			if (rs.next()) {
				jTextFieldAgentIP.setText(rs.getString(2));
				jTextFieldAgentPort.setText(String.valueOf(rs.getInt(3)));
				switch (rs.getInt(4)) {
					case 0:
						jComboBoxSNMPVersion.setSelectedIndex(0);
						break;
					case 1:
						jComboBoxSNMPVersion.setSelectedIndex(1);
						break;
					case 3:
						jComboBoxSNMPVersion.setSelectedIndex(2);
						break;
					default:
						jComboBoxSNMPVersion.setSelectedIndex(0);
						break;
				}
				jTextFieldROCommunity.setText(rs.getString(5));
				jTextFieldRWCommunity.setText(rs.getString(6));
				jTextFieldSNMPv3Username.setText(rs.getString(7));
				jComboBoxSNMPv3Auth.setSelectedIndex(rs.getInt(8));
				jPasswordFieldSNMPv3AuthPassword.setText(rs.getString(9));
				jComboBoxSNMPv3Privacy.setSelectedIndex(rs.getInt(10));
				jPasswordFieldSNMPv3PrivacyPassword.setText(rs.getString(11));
				jTextFieldRequestRetries.setText(String.valueOf(rs.getInt(12)));
				jTextFieldRequestTimeout.setText(String.valueOf(rs.getInt(13)));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}				
		return false;
	}
	
	//======== Return the SNMP configuration version ID ========

	private int getSNMPVersion() {
		switch (jComboBoxSNMPVersion.getSelectedIndex()) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 3;
		}	
		return 0;
	}
	
	//======== Validate the fields and save the agent profile ========

	private void addOrUpdateAgentProfileToDb() {
		// Perform troubleshooting on IP Address.
		if (jTextFieldAgentIP.getText().trim().length() == 0) {
			Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_ip_empty"));
			jTextFieldAgentIP.requestFocus();
			return;
		} else if (Preferences.checkIPAddrFormat(jTextFieldAgentIP.getText().trim()) == false) {
			Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_ip_format_error"));
			jTextFieldAgentIP.requestFocus();
			return;
		}

		// Perform troubleshooting on Port No..
		if (jTextFieldAgentPort.getText().trim().length() == 0) {
			Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_port_empty"));
			jTextFieldAgentPort.requestFocus();
			return;
		}
	    
		// Perform troubleshooting on Request Retries.
		if (jTextFieldRequestRetries.getText().trim().length() == 0) {
			Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_retry_empty"));
			jTextFieldRequestRetries.requestFocus();
			return;
		}
	    
		// Perform troubleshooting on Request Timeout.
		if (jTextFieldRequestTimeout.getText().trim().length() == 0) {
			Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_timeout_empty"));
			jTextFieldRequestTimeout.requestFocus();
			return;
		}
	    
		try {
			int agentPort = Integer.valueOf(jTextFieldAgentPort.getText().trim()).intValue();
			if ((agentPort < 1) || (agentPort > 65535)) {
				Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_port_wrong_range"));
				jTextFieldAgentPort.requestFocus();
				return;
			}
		} catch (NumberFormatException nfe) {
			Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_port_wrong_range"));
			jTextFieldAgentPort.requestFocus();
			return;
		}
	    
		try {
			int requestRetries = Integer.valueOf(jTextFieldRequestRetries.getText().trim()).intValue();
			if ((requestRetries < 1) || (requestRetries > 10)) {
				Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_retry_wrong_range"));
				jTextFieldRequestRetries.requestFocus();
				return;
			}
		} catch (NumberFormatException nfe) {
			Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_retry_wrong_range"));
			jTextFieldRequestRetries.requestFocus();
			return;
		}
	    
		try {
			int requestTimeout = Integer.valueOf(jTextFieldRequestTimeout.getText().trim()).intValue();
			if ((requestTimeout < 1) || (requestTimeout > 30)) {
				Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_timeout_wrong_range"));
				jTextFieldRequestTimeout.requestFocus();
				return;
			}
		} catch (NumberFormatException nfe) {
			Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_timeout_wrong_range"));
			jTextFieldRequestTimeout.requestFocus();
			return;
		}

		// Perform troubleshooting on other prerequisites per version configuration.
		if (jComboBoxSNMPVersion.getSelectedIndex() == 2) {
			if (jTextFieldSNMPv3Username.getText().trim().length() == 0) {
				Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_v3_username_emtpy"));
				jTextFieldSNMPv3Username.requestFocus();
				return;
			} else if (jTextFieldSNMPv3Username.getText().trim().length() > 255) {
				Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_v3_username_too_long"));
				jTextFieldSNMPv3Username.requestFocus();
				return;
			}
			
			if ((jComboBoxSNMPv3Auth.getSelectedIndex() == 0) && (jComboBoxSNMPv3Privacy.getSelectedIndex() != 0)) {
				Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_v3_privacy_without_authentication"));
				return;
			}
			
			if (jComboBoxSNMPv3Auth.getSelectedIndex() != 0) {
				if (jPasswordFieldSNMPv3AuthPassword.getText().trim().length() < 8) {
					Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_v3_authentication_password_atleast_8"));
					jPasswordFieldSNMPv3AuthPassword.requestFocus();
					return;
				} else if (jPasswordFieldSNMPv3AuthPassword.getText().trim().length() > 255) {
					Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_v3_authentication_password_too_long"));
					jPasswordFieldSNMPv3AuthPassword.requestFocus();
					return;			
				}
			} else {
				jPasswordFieldSNMPv3AuthPassword.setText("");
			}
			
			if (jComboBoxSNMPv3Privacy.getSelectedIndex() != 0) {
				if (jPasswordFieldSNMPv3PrivacyPassword.getText().trim().length() < 8) {
					Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_v3_privacy_password_atleast_8"));
					jPasswordFieldSNMPv3PrivacyPassword.requestFocus();
					return;			
				} else if (jPasswordFieldSNMPv3PrivacyPassword.getText().trim().length() > 255) {
					Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_v3_privacy_password_too_long"));
					jPasswordFieldSNMPv3PrivacyPassword.requestFocus();
					return;			
				}
			} else {
				jPasswordFieldSNMPv3PrivacyPassword.setText("");
			}
		} else {
			if (jTextFieldROCommunity.getText().trim().length() == 0) {
				Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_read_comm_empty"));
				jTextFieldROCommunity.requestFocus();
				return;
			} else if (jTextFieldROCommunity.getText().trim().length() > 255) {
				Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_read_comm_len_too_long"));
				jTextFieldROCommunity.requestFocus();
				return;			
			}
			
			if (jTextFieldRWCommunity.getText().trim().length() == 0) {
				Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_write_comm_empty"));
				jTextFieldRWCommunity.requestFocus();
				return;
			} else if (jTextFieldRWCommunity.getText().trim().length() > 255) {
				Preferences.showMessage(SnmpAgentProfileEditor.this, 1, NMSResource.getUIString("emsg_write_comm_len_too_long"));
				jTextFieldRWCommunity.requestFocus();
				return;			
			}
		}

		// Insert the AgentProfile into dbSnmpConfig.
		if ((flag == NEW_SNMP_AGENT_PROFILE) || (flag == DUPLICATE_SNMP_AGENT_PROFILE)) {
			ResultSet rs = dbSnmpConfiguration.getRowFromSnmpAgentProfileTb(jTextFieldAgentIP.getText().trim());
			System.out.println("jTextFieldAgentIP=" + jTextFieldAgentIP.getText().trim());
			try {
				if ((rs == null) || (rs.next() == false)) {
					dbSnmpConfiguration.addRow2SnmpAgentProfileTb(jTextFieldAgentIP.getText().trim(), Integer.valueOf(jTextFieldAgentPort.getText().trim()).intValue(), (char) (getSNMPVersion()), jTextFieldROCommunity.getText().trim(), jTextFieldRWCommunity.getText().trim(), jTextFieldSNMPv3Username.getText().trim(), (char) jComboBoxSNMPv3Auth.getSelectedIndex(), jPasswordFieldSNMPv3AuthPassword.getText().trim(), (char) jComboBoxSNMPv3Privacy.getSelectedIndex(), jPasswordFieldSNMPv3PrivacyPassword.getText().trim(), Integer.valueOf(jTextFieldRequestRetries.getText().trim()).intValue(), Integer.valueOf(jTextFieldRequestTimeout.getText().trim()).intValue());
				} else {
					int result = JOptionPane.showConfirmDialog(this, NMSResource.getUIString("emsg_do_you_replace_it"), jTextFieldAgentIP.getText().trim() + NMSResource.getUIString("emsg_profile_is_existed"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);

					if (result == JOptionPane.YES_OPTION) {
						dbSnmpConfiguration.updateRow2SnmpAgentProfileTb(jTextFieldAgentIP.getText().trim(), Integer.valueOf(jTextFieldAgentPort.getText().trim()), (char) (getSNMPVersion()), jTextFieldROCommunity.getText().trim(), jTextFieldRWCommunity.getText().trim(), jTextFieldSNMPv3Username.getText().trim(), (char) jComboBoxSNMPv3Auth.getSelectedIndex(), jPasswordFieldSNMPv3AuthPassword.getText().trim(), (char) jComboBoxSNMPv3Privacy.getSelectedIndex(), jPasswordFieldSNMPv3PrivacyPassword.getText().trim(), Integer.valueOf(jTextFieldRequestRetries.getText().trim()), Integer.valueOf(jTextFieldRequestTimeout.getText().trim()));
					} else if (result == JOptionPane.NO_OPTION) {
						return;
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				Preferences.showMessage(SnmpAgentProfileEditor.this, 1, e.toString());
				return;
			}
		} else if (flag == EDIT_SNMP_AGENT_PROFILE) {
			dbSnmpConfiguration.updateRow2SnmpAgentProfileTb(jTextFieldAgentIP.getText().trim(), Integer.valueOf(jTextFieldAgentPort.getText().trim()), (char) (getSNMPVersion()), jTextFieldROCommunity.getText().trim(), jTextFieldRWCommunity.getText().trim(), jTextFieldSNMPv3Username.getText().trim(), (char) jComboBoxSNMPv3Auth.getSelectedIndex(), jPasswordFieldSNMPv3AuthPassword.getText().trim(), (char) jComboBoxSNMPv3Privacy.getSelectedIndex(), jPasswordFieldSNMPv3PrivacyPassword.getText().trim(), Integer.valueOf(jTextFieldRequestRetries.getText().trim()), Integer.valueOf(jTextFieldRequestTimeout.getText().trim()));
		}

		if ((parentDialog != null) && (parentDialog.getClass().toString().indexOf("PreferencesFrame") >= 0)) {
			// Update prefSnmpConfiguration in the preferences frame.
			((PreferencesFrame) parentDialog).updatePrefSnmpConfiguration();
		}

		WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
		processWindowEvent(we);		
	}
	
	void jComboBoxSNMPVersion_actionPerformed(ActionEvent e) {
		if (jComboBoxSNMPVersion.getSelectedIndex() == 2) {
			jTextFieldSNMPv3Username.setEnabled(true);
			jComboBoxSNMPv3Auth.setEnabled(true);
			jPasswordFieldSNMPv3AuthPassword.setEnabled(true);
			jComboBoxSNMPv3Privacy.setEnabled(true);
			jPasswordFieldSNMPv3PrivacyPassword.setEnabled(true);
			jCheckBoxHidePassword.setEnabled(true);
		} else {
			jTextFieldSNMPv3Username.setEnabled(false);
			jComboBoxSNMPv3Auth.setEnabled(false);
			jPasswordFieldSNMPv3AuthPassword.setEnabled(false);
			jComboBoxSNMPv3Privacy.setEnabled(false);
			jPasswordFieldSNMPv3PrivacyPassword.setEnabled(false);
			jCheckBoxHidePassword.setEnabled(false);
		}
	}

	private void hideSNMPv3Password() {
		if (jCheckBoxHidePassword.isSelected() == true) {
			jPasswordFieldSNMPv3AuthPassword.setEchoChar('*');
			jPasswordFieldSNMPv3PrivacyPassword.setEchoChar('*');
		} else {
			jPasswordFieldSNMPv3AuthPassword.setEchoChar('\u0000');
			jPasswordFieldSNMPv3PrivacyPassword.setEchoChar('\u0000');
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		Object source = arg0.getSource();
		if (source == jComboBoxSNMPVersion) {
			jComboBoxSNMPVersion_actionPerformed(arg0);
		} else if (source == JButtonOk) {
			addOrUpdateAgentProfileToDb();
		} else if (source == JButtonCancel) {
			WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
			processWindowEvent(we);
		} else if (source == jCheckBoxHidePassword) {
			hideSNMPv3Password();
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Reset the divider of the JSplitPaneTopBottom in order to always show the full view of buttons even if window size is changed.
		this.jSplitPaneTopBottom.setDividerLocation(this.getSize().height - 64);
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}
}
