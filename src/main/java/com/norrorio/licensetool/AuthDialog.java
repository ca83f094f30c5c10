package com.norrorio.licensetool;

import com.norrorio.licensetool.authcode.AmountCheckSum;
import com.norrorio.licensetool.authcode.CompCheckSum;
import com.norrorio.licensetool.authcode.NfoCheckSum;
import com.norrorio.licensetool.authcode.SerialNumber;
import com.norrorio.licensetool.authcode.UserCheckSum;
import com.norrorio.nms.preferences.Preferences;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.jvnet.substance.SubstanceLookAndFeel;

public class AuthDialog extends javax.swing.JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	private static final int MAX_USER_LENGTH = Preferences.MAX_USER_COMPANY_LENGTH;
	private static final int AUTH_CODE_LENGTH = SerialNumber.LENGTH + 4;

	// Positions in the serial number where the checksums are inserted.
	private static final int usrChkSumPosition = 8;
	private static final int compChkSumPosition = 17;
	private static final int nfoChkSumPosition = 26;
	private static final int macChkSumPosition = 28;

	public AuthDialog() {
		super();
		// Without this mask, processWindowEvent would not receive window events, so closing the
		// window would not call cancel().
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		try {
			this.initComponents();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void initComponents() throws Exception {
		this.setResizable(false);
		this.setTitle("Auth Code Tool");
		try {
			// Every field is created before any sizing call below. If creation failed, the later
			// calls would throw NullPointerException.
			jFormattedTextFieldCompany = new JFormattedTextField();
			jFormattedTextFieldDistributor = new JFormattedTextField();
			jFormattedTextFieldUser = new JFormattedTextField();
			jFormattedTextFieldMACAddr = new JFormattedTextField();
			jFormattedTextFieldSerialNumber = new JFormattedTextField();
			jFormattedTextFieldAuthCode = new JFormattedTextField();
		} catch (Exception pe) {
			pe.printStackTrace();
		}

		// Setting the minimum and maximum sizes equal to the preferred size keeps the BoxLayout
		// rows from stretching or shrinking the controls.
		jFormattedTextFieldCompany.setPreferredSize(new java.awt.Dimension(300, 24));
		jFormattedTextFieldCompany.setMaximumSize(jFormattedTextFieldCompany.getPreferredSize());
		jFormattedTextFieldCompany.setMinimumSize(jFormattedTextFieldCompany.getPreferredSize());
		jFormattedTextFieldDistributor.setPreferredSize(new java.awt.Dimension(300, 24));
		jFormattedTextFieldDistributor.setMaximumSize(jFormattedTextFieldDistributor.getPreferredSize());
		jFormattedTextFieldDistributor.setMinimumSize(jFormattedTextFieldDistributor.getPreferredSize());
		jFormattedTextFieldUser.setPreferredSize(new java.awt.Dimension(300, 24));
		jFormattedTextFieldUser.setMaximumSize(jFormattedTextFieldUser.getPreferredSize());
		jFormattedTextFieldUser.setMinimumSize(jFormattedTextFieldUser.getPreferredSize());
		jFormattedTextFieldMACAddr.setPreferredSize(new java.awt.Dimension(300, 24));
		jFormattedTextFieldMACAddr.setMaximumSize(jFormattedTextFieldMACAddr.getPreferredSize());
		jFormattedTextFieldMACAddr.setMinimumSize(jFormattedTextFieldMACAddr.getPreferredSize());
		jFormattedTextFieldSerialNumber.setPreferredSize(new java.awt.Dimension(300, 24));
		jFormattedTextFieldSerialNumber.setMaximumSize(jFormattedTextFieldSerialNumber.getPreferredSize());
		jFormattedTextFieldSerialNumber.setMinimumSize(jFormattedTextFieldSerialNumber.getPreferredSize());
		jFormattedTextFieldAuthCode.setPreferredSize(new java.awt.Dimension(300, 24));
		jFormattedTextFieldAuthCode.setMaximumSize(jFormattedTextFieldAuthCode.getPreferredSize());
		jFormattedTextFieldAuthCode.setMinimumSize(jFormattedTextFieldAuthCode.getPreferredSize());

		jComboBoxAuthorizedLevel = new JComboBox();
		// Each authorization level is added as its String.valueOf text. generateAuthCode reads the
		// selected item back as text, and its "Unlimited" check depends on that exact wording.
		for (int no = 0; no < Preferences.authLevelNodes.length; ++no) {
			jComboBoxAuthorizedLevel.addItem((String.valueOf(Preferences.authLevelNodes[no])));
		}
		jComboBoxAuthorizedLevel.setPreferredSize(new java.awt.Dimension(300, 24));
		jComboBoxAuthorizedLevel.setMaximumSize(jComboBoxAuthorizedLevel.getPreferredSize());
		jComboBoxAuthorizedLevel.setMinimumSize(jComboBoxAuthorizedLevel.getPreferredSize());

		jButtonGenerateSN = new JButton("Generate SN");
		jButtonGenerateSN.addActionListener(this);
		jButtonGenerateSN.setPreferredSize(new java.awt.Dimension(130, 24));
		jButtonGenerateSN.setMaximumSize(jButtonGenerateSN.getPreferredSize());
		jButtonGenerateSN.setMinimumSize(jButtonGenerateSN.getPreferredSize());
		jButtonVerifySN = new JButton("Verify SN");
		jButtonVerifySN.addActionListener(this);
		jButtonVerifySN.setPreferredSize(new java.awt.Dimension(130, 24));
		jButtonVerifySN.setMaximumSize(jButtonVerifySN.getPreferredSize());
		jButtonVerifySN.setMinimumSize(jButtonVerifySN.getPreferredSize());
		jButtonGenerateAuthCode = new JButton("Generate Auth Code");
		jButtonGenerateAuthCode.addActionListener(this);
		jButtonGenerateAuthCode.setPreferredSize(new java.awt.Dimension(130, 24));
		jButtonGenerateAuthCode.setMaximumSize(jButtonGenerateAuthCode.getPreferredSize());
		jButtonGenerateAuthCode.setMinimumSize(jButtonGenerateAuthCode.getPreferredSize());
		jButtonVerifyAuthCode = new JButton("Verify Auth Code");
		jButtonVerifyAuthCode.addActionListener(this);
		jButtonVerifyAuthCode.setPreferredSize(new java.awt.Dimension(130, 24));
		jButtonVerifyAuthCode.setMaximumSize(jButtonVerifyAuthCode.getPreferredSize());
		jButtonVerifyAuthCode.setMinimumSize(jButtonVerifyAuthCode.getPreferredSize());

		jLabel2.setText("MAC Address");
		jLabel2.setPreferredSize(new java.awt.Dimension(90, 24));
		jLabel2.setMaximumSize(jLabel2.getPreferredSize());
		jLabel2.setMinimumSize(jLabel2.getPreferredSize());
		jLabel3.setText("Name");
		jLabel3.setPreferredSize(new java.awt.Dimension(90, 24));
		jLabel3.setMaximumSize(jLabel3.getPreferredSize());
		jLabel3.setMinimumSize(jLabel3.getPreferredSize());
		jLabel4.setText("Company");
		jLabel4.setRequestFocusEnabled(true);
		jLabel4.setPreferredSize(new java.awt.Dimension(90, 24));
		jLabel4.setMaximumSize(jLabel4.getPreferredSize());
		jLabel4.setMinimumSize(jLabel4.getPreferredSize());
		jLabel5.setText("Serial Number");
		jLabel5.setRequestFocusEnabled(true);
		jLabel5.setPreferredSize(new java.awt.Dimension(90, 24));
		jLabel5.setMaximumSize(jLabel5.getPreferredSize());
		jLabel5.setMinimumSize(jLabel5.getPreferredSize());
		jLabel6.setText("Authorized Level");
		jLabel6.setRequestFocusEnabled(true);
		jLabel6.setPreferredSize(new java.awt.Dimension(90, 24));
		jLabel6.setMaximumSize(jLabel6.getPreferredSize());
		jLabel6.setMinimumSize(jLabel6.getPreferredSize());
		jLabel7.setText("Auth Code");
		jLabel7.setRequestFocusEnabled(true);
		jLabel7.setPreferredSize(new java.awt.Dimension(90, 24));
		jLabel7.setMaximumSize(jLabel7.getPreferredSize());
		jLabel7.setMinimumSize(jLabel7.getPreferredSize());
		jLabel8.setText("Distributor");
		jLabel8.setRequestFocusEnabled(true);
		jLabel8.setPreferredSize(new java.awt.Dimension(90, 24));
		jLabel8.setMaximumSize(jLabel8.getPreferredSize());
		jLabel8.setMinimumSize(jLabel8.getPreferredSize());
		jLabelStatus.setText("Status:");
		jLabelStatus.setRequestFocusEnabled(true);
		jLabelStatus.setPreferredSize(new java.awt.Dimension(300, 24));
		jLabelStatus.setMaximumSize(jLabelStatus.getPreferredSize());
		jLabelStatus.setMinimumSize(jLabelStatus.getPreferredSize());

		// These defaults mean the name, company and distributor checks pass on first use. The MAC
		// default has the correct format and is not all zeros.
		jFormattedTextFieldUser.setText("Acmetek");
		jFormattedTextFieldCompany.setText("Acmetek corp.");
		jFormattedTextFieldDistributor.setText("Acmetek corp.");
		jFormattedTextFieldMACAddr.setText("FF:FF:FF:FF:FF:FF");

		Box licenseToolBox = Box.createVerticalBox();
		Box licenseToolBoxRow0 = Box.createHorizontalBox();
		Box licenseToolBoxRow1 = Box.createHorizontalBox();
		Box licenseToolBoxRow2 = Box.createHorizontalBox();
		Box licenseToolBoxRow3 = Box.createHorizontalBox();
		Box licenseToolBoxRow4 = Box.createHorizontalBox();
		Box licenseToolBoxRow5 = Box.createHorizontalBox();
		Box licenseToolBoxRow6 = Box.createHorizontalBox();
		Box licenseToolBoxRow7 = Box.createHorizontalBox();
		licenseToolBox.add(licenseToolBoxRow0);
		licenseToolBox.add(licenseToolBoxRow1);
		licenseToolBox.add(licenseToolBoxRow2);
		licenseToolBox.add(licenseToolBoxRow3);
		licenseToolBox.add(licenseToolBoxRow4);
		licenseToolBox.add(licenseToolBoxRow5);
		licenseToolBox.add(licenseToolBoxRow6);
		licenseToolBox.add(licenseToolBoxRow7);
		// The trailing strut pads the bottom of the fixed 580x300 box.
		licenseToolBox.add(Box.createVerticalStrut(100));
		licenseToolBox.setPreferredSize(new java.awt.Dimension(580, 300));
		licenseToolBox.setMaximumSize(licenseToolBox.getPreferredSize());
		licenseToolBox.setMinimumSize(licenseToolBox.getPreferredSize());

		licenseToolBoxRow0.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		licenseToolBoxRow0.add(jLabel3);
		licenseToolBoxRow0.add(Box.createHorizontalStrut(10));
		licenseToolBoxRow0.add(jFormattedTextFieldUser);
		licenseToolBoxRow0.add(Box.createHorizontalGlue());
		licenseToolBoxRow1.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		licenseToolBoxRow1.add(jLabel4);
		licenseToolBoxRow1.add(Box.createHorizontalStrut(10));
		licenseToolBoxRow1.add(jFormattedTextFieldCompany);
		licenseToolBoxRow1.add(Box.createHorizontalGlue());
		licenseToolBoxRow2.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		licenseToolBoxRow2.add(jLabel8);
		licenseToolBoxRow2.add(Box.createHorizontalStrut(10));
		licenseToolBoxRow2.add(jFormattedTextFieldDistributor);
		licenseToolBoxRow2.add(Box.createHorizontalGlue());
		licenseToolBoxRow3.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		licenseToolBoxRow3.add(jLabel2);
		licenseToolBoxRow3.add(Box.createHorizontalStrut(10));
		licenseToolBoxRow3.add(jFormattedTextFieldMACAddr);
		licenseToolBoxRow3.add(Box.createHorizontalGlue());
		licenseToolBoxRow4.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		licenseToolBoxRow4.add(jLabel5);
		licenseToolBoxRow4.add(Box.createHorizontalStrut(10));
		licenseToolBoxRow4.add(jFormattedTextFieldSerialNumber);
		licenseToolBoxRow4.add(Box.createHorizontalStrut(10));
		licenseToolBoxRow4.add(jButtonGenerateSN);
		licenseToolBoxRow4.add(Box.createHorizontalGlue());
		licenseToolBoxRow5.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		licenseToolBoxRow5.add(jLabel6);
		licenseToolBoxRow5.add(Box.createHorizontalStrut(10));
		licenseToolBoxRow5.add(jComboBoxAuthorizedLevel);
		licenseToolBoxRow5.add(Box.createHorizontalStrut(10));
		licenseToolBoxRow5.add(jButtonVerifySN);
		licenseToolBoxRow5.add(Box.createHorizontalGlue());
		licenseToolBoxRow6.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		licenseToolBoxRow6.add(jLabel7);
		licenseToolBoxRow6.add(Box.createHorizontalStrut(10));
		licenseToolBoxRow6.add(jFormattedTextFieldAuthCode);
		licenseToolBoxRow6.add(Box.createHorizontalStrut(10));
		licenseToolBoxRow6.add(jButtonGenerateAuthCode);
		licenseToolBoxRow6.add(Box.createHorizontalGlue());
		licenseToolBoxRow7.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		licenseToolBoxRow7.add(jLabelStatus);
		licenseToolBoxRow7.add(Box.createHorizontalGlue());
		licenseToolBoxRow7.add(jButtonVerifyAuthCode);

		this.getContentPane().add(licenseToolBox, BorderLayout.CENTER);
	}

	/**
	 * Respects a look and feel given through the swing.defaultlaf system property; only when none
	 * is set does it try the Windows look and feel. Reading the property may throw a
	 * SecurityException, which is treated as "not specified".
	 */
	private static void initialUIManager() {
		boolean hasLafSpecified = false;
		try {
			hasLafSpecified = System.getProperty("swing.defaultlaf") != null;
		} catch (Throwable ex) {
			hasLafSpecified = false;
		}
		try {
			if (!hasLafSpecified) {
				String laf = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
				// On platforms where this class is unavailable, the exception is printed and the
				// current look and feel stays in place.
				UIManager.setLookAndFeel(laf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SubstanceLookAndFeel.setToUseConstantThemesOnDialogs(true);
		// Decoration defaults only affect frames and dialogs created afterwards. That is why main
		// calls this method before constructing AuthDialog.
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);

	}

	/**
	 * Overridden so the frame is disposed when the window is closing
	 * 
	 * @see java.awt.Window#processWindowEvent(java.awt.event.WindowEvent)
	 */
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Closing the window disposes the frame before default processing runs.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			cancel();
		}
		super.processWindowEvent(e);
	}

	/** Close the window */

	void cancel() {
		dispose();
	}

	/**
	 * Accepts 0-9, a-f and A-F. Any other character, including whitespace, fails the check.
	 */
	private static Boolean checkMacAddressCharRange(char VAL) {
		if (('0' <= VAL && VAL <= '9') || ('a' <= VAL && VAL <= 'f') || ('A' <= VAL && VAL <= 'F')) {
			return true;
		}
		return false;
	}

	/**
	 * The address must be exactly 17 characters, in the form "XX:XX:XX:XX:XX:XX". Colons are
	 * required at indexes 2, 5, 8, 11 and 14, and every other character must be a hex digit in
	 * either case. Separators such as '-' are rejected.
	 */
	private static Boolean checkMacAddress(String macAddressStr) {
		if (macAddressStr.length() != 17) {
			return false;
		}
		if (macAddressStr.charAt(2) == ':' && macAddressStr.charAt(5) == ':' && macAddressStr.charAt(8) == ':'
				&& macAddressStr.charAt(11) == ':' && macAddressStr.charAt(14) == ':') {
			// The all-zero address has the correct format but is rejected explicitly.
			if (macAddressStr.equalsIgnoreCase("00:00:00:00:00:00")) {
				return false;
			}
			for (int charNo = 0; charNo < macAddressStr.length(); ++charNo) {
				if (charNo != 2 && charNo != 5 && charNo != 8 && charNo != 11 && charNo != 14) {
					if (!AuthDialog.checkMacAddressCharRange(macAddressStr.charAt(charNo))) {
						return false;
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}

	JButton jButtonGenerateSN;
	JButton jButtonVerifySN;
	JButton jButtonGenerateAuthCode;
	JButton jButtonVerifyAuthCode;
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel jLabelStatus = new JLabel();

	JFormattedTextField jFormattedTextFieldMACAddr;
	JFormattedTextField jFormattedTextFieldCompany;
	JFormattedTextField jFormattedTextFieldDistributor;
	JFormattedTextField jFormattedTextFieldUser;
	JFormattedTextField jFormattedTextFieldSerialNumber;
	JFormattedTextField jFormattedTextFieldAuthCode;
	JComboBox jComboBoxAuthorizedLevel;

	private String generateAuthCode() {
		jLabelStatus.setText("Status: start Generate Auth code");
		// Combine the company and distributor names.
		String strComp = jFormattedTextFieldCompany.getText().trim() + jFormattedTextFieldDistributor.getText().trim();

		String strUsr = jFormattedTextFieldUser.getText().trim();

		// Get MAC address.
		String strMAC = jFormattedTextFieldMACAddr.getText().trim().toUpperCase();

		// Get serial number.
		String strSN = jFormattedTextFieldSerialNumber.getText().trim();

		// Get the authorized level.
		String strNfo = jComboBoxAuthorizedLevel.getSelectedItem().toString().trim();
		// The "Unlimited" combo entry becomes the number 12750 before checksumming, so the code
		// covers that number rather than the label text.
		if (strNfo.equals("Unlimited")) {
			strNfo = String.valueOf(12750);
		}

		UserCheckSum usrcs = new UserCheckSum(strUsr);
		String usrchksum = usrcs.get2Char();

		CompCheckSum compcs = new CompCheckSum(strComp);
		String compchksum = compcs.get2Char();
		// The company checksum's high byte also seeds the NFO checksum, so the company checksum
		// must be computed before either NFO call.
		int compHiByte = compcs.getHiByte();

		NfoCheckSum nfocs = new NfoCheckSum(strNfo);
		// Pass the same compHiByte as getSum below; otherwise the 2-character NFO value and the
		// sum fed into AmountCheckSum come from different seeds.
		String nfochksum = nfocs.get2Char(compHiByte);

		// The MAC address goes through the same checksum algorithm as the user name.
		UserCheckSum maccs = new UserCheckSum(strMAC);
		String macchksum = maccs.get2Char();

		int snSum = SerialNumber.calCheckSum(strSN);
		int usrSum = usrcs.getSum();
		int compSum = compcs.getSum();
		int nfoSum = nfocs.getSum(compHiByte);
		maccs.getSum();
		// The final checksum is built from the serial number, user, company and NFO sums. A change
		// to any of those fields therefore changes both its own spliced checksum and this trailing
		// one.
		AmountCheckSum amountSum = new AmountCheckSum(snSum, usrSum, compSum, nfoSum);
		String amountchksum = amountSum.get2Char();
		System.err.println(String.valueOf(snSum) + " " + String.valueOf(usrSum) + " " + String.valueOf(compSum) + " "
				+ String.valueOf(nfoSum) + " " + String.valueOf(amountSum));

		// The auth code is the serial number with 2-character checksums spliced in at offsets 8,
		// 17, 26 and 28, and the amount checksum appended at the end. The substring calls need the
		// serial number to be at least 28 characters long, or they throw
		// StringIndexOutOfBoundsException. Any tool that checks these codes must use the same
		// offsets and the same order.
		String strAuthCode = strSN.substring(0, usrChkSumPosition) + usrchksum
				+ strSN.substring(usrChkSumPosition, compChkSumPosition) + compchksum
				+ strSN.substring(compChkSumPosition, nfoChkSumPosition) + nfochksum
				+ strSN.substring(nfoChkSumPosition, macChkSumPosition) + macchksum
				+ strSN.substring(macChkSumPosition) + amountchksum;
		System.out.println("Generate Auth Code success! authCode:" + strAuthCode);
		return strAuthCode;
	}

	private void doGenerateAuthCode() {
		if (jFormattedTextFieldUser.getText().trim().isEmpty()
				|| jFormattedTextFieldCompany.getText().trim().isEmpty()
				|| jFormattedTextFieldDistributor.getText().trim().isEmpty()
				|| jFormattedTextFieldMACAddr.getText().trim().isEmpty()
				|| jFormattedTextFieldSerialNumber.getText().trim().isEmpty()) {
			JOptionPane.showMessageDialog(AuthDialog.this,
					"Company, user, MAC or serial no. is invaild!!", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Debug.
		System.out.println("length=" + jFormattedTextFieldUser.getText().trim().length());
		// The trimmed length must be between 2 and MAX_USER_LENGTH, both ends inclusive. A single
		// character is rejected.
		if (jFormattedTextFieldUser.getText().trim().length() < 2
				|| jFormattedTextFieldUser.getText().trim().length() > AuthDialog.MAX_USER_LENGTH) {
			JOptionPane.showMessageDialog(
					AuthDialog.this,
					"User length is invaild!! (2 < length <= " + AuthDialog.MAX_USER_LENGTH + ")",
					"Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (jFormattedTextFieldCompany.getText().trim().length() < 2
				|| jFormattedTextFieldCompany.getText().trim().length() > AuthDialog.MAX_USER_LENGTH) {
			JOptionPane.showMessageDialog(
					AuthDialog.this,
					"Company length is invaild!! (2 < length <= " + AuthDialog.MAX_USER_LENGTH + ")",
					"Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (jFormattedTextFieldDistributor.getText().trim().length() < 2
				|| jFormattedTextFieldDistributor.getText().trim().length() > AuthDialog.MAX_USER_LENGTH) {
			JOptionPane.showMessageDialog(
					AuthDialog.this,
					"Distributor length is invaild!! (2 < length <= " + AuthDialog.MAX_USER_LENGTH + ")",
					"Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Only a well-formed, non-zero MAC address reaches the checksum step.
		if (!AuthDialog.checkMacAddress(jFormattedTextFieldMACAddr.getText().trim())) {
			JOptionPane.showMessageDialog(AuthDialog.this,
					"MAC Address is invaild!! (length = 17, example: 00:11:22:33:44:55)",
					"Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// All checks run before generation. Each failure shows one dialog and returns, so only the
		// first problem is reported.
		if (SerialNumber.verifySN(jFormattedTextFieldSerialNumber.getText().trim()) < 0) {
			JOptionPane.showMessageDialog(AuthDialog.this, "Invalid serial number!!", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		String strAuthCode = generateAuthCode();
		if (strAuthCode != null) {
			jFormattedTextFieldAuthCode.setText(strAuthCode);
			jLabelStatus.setText("Status: Generate Auth Code success!");
		} else {
			jFormattedTextFieldAuthCode.setText("");
			jLabelStatus.setText("Status: Generate Auth Code failed!");
		}
	}

	// Verify auth code.
	private void doVerifyAuthCode() {
		if (jFormattedTextFieldUser.getText().trim().isEmpty()
				|| jFormattedTextFieldCompany.getText().trim().isEmpty()
				|| jFormattedTextFieldDistributor.getText().trim().isEmpty()
				|| jFormattedTextFieldSerialNumber.getText().trim().isEmpty()) {
			JOptionPane.showMessageDialog(AuthDialog.this,
					"Company or user or serial no. is invaild!!", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Debug.
		System.out.println("length=" + jFormattedTextFieldUser.getText().trim().length());
		if (jFormattedTextFieldUser.getText().trim().length() < 2
				|| jFormattedTextFieldUser.getText().trim().length() > AuthDialog.MAX_USER_LENGTH) {
			JOptionPane.showMessageDialog(
					AuthDialog.this,
					"User length is invaild!! (2 < length <= " + AuthDialog.MAX_USER_LENGTH + ")",
					"Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (jFormattedTextFieldCompany.getText().trim().length() < 2
				|| jFormattedTextFieldCompany.getText().trim().length() > AuthDialog.MAX_USER_LENGTH) {
			JOptionPane.showMessageDialog(
					AuthDialog.this,
					"Company length is invaild!! (2 < length <= " + AuthDialog.MAX_USER_LENGTH + ")",
					"Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (jFormattedTextFieldDistributor.getText().trim().length() < 2
				|| jFormattedTextFieldDistributor.getText().trim().length() > AuthDialog.MAX_USER_LENGTH) {
			JOptionPane.showMessageDialog(
					AuthDialog.this,
					"Distributor length is invaild!! (2 < length <= " + AuthDialog.MAX_USER_LENGTH + ")",
					"Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Rejecting a serial number that fails verifySN here keeps generateAuthCode from slicing a
		// string with the wrong layout.
		if (SerialNumber.verifySN(jFormattedTextFieldSerialNumber.getText().trim()) < 0) {
			JOptionPane.showMessageDialog(AuthDialog.this, "Invalid serial number!!", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		String strAuthCode = generateAuthCode();
		// Verification regenerates the code from the current fields and compares it exactly with
		// the trimmed text in the auth code field. Any change to the inputs, including the
		// selected level and MAC address, gives a mismatch.
		if (jFormattedTextFieldAuthCode.getText().trim().equals(strAuthCode)) {
			System.out.println("correct auth code: \"" + strAuthCode + "\"");
			JOptionPane.showMessageDialog(AuthDialog.this, "Correct auth code!!", "Info",
					JOptionPane.INFORMATION_MESSAGE);
			jLabelStatus.setText("Status: Verify auth code success!");
		} else {
			// Not authorized.
			System.out.println("Invalid auth code.");
			JOptionPane.showMessageDialog(AuthDialog.this, "Invalid auth code!!", "Info",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private void doVerifySN() {
		System.out.println("start Verify SN");
		jLabelStatus.setText("Status: start Verify SN");

		String strSN = jFormattedTextFieldSerialNumber.getText().trim();
		int snLen = strSN.length();
		// The length is checked first, so a string of the wrong size never reaches verifySN.
		if (snLen != SerialNumber.getSerialNumberLen()) {
			JOptionPane.showMessageDialog(AuthDialog.this, "Invalid serial number!!", "Info",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// verifySN signals failure with a negative return value; zero or more counts as valid.
		if (SerialNumber.verifySN(strSN) > -1) {
			System.out.println("correct SN: \"" + strSN + "\"");
			JOptionPane.showMessageDialog(AuthDialog.this, "Correct serial number!!", "Info",
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			// Not authorized.
			System.out.println("Invalid serial number.");
			JOptionPane.showMessageDialog(AuthDialog.this, "Invalid serial number!!", "Info",
					JOptionPane.INFORMATION_MESSAGE);
		}
		jLabelStatus.setText("Status: Verify SN success!");
	}

	private void doGenerateSN() {
		// Check user name.
		if (jFormattedTextFieldUser.getText().trim().length() < 2
				|| jFormattedTextFieldUser.getText().trim().length() > AuthDialog.MAX_USER_LENGTH) {
			JOptionPane.showMessageDialog(
					AuthDialog.this,
					"User length is invaild!! (2 <= length <= " + AuthDialog.MAX_USER_LENGTH + ")",
					"Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (jFormattedTextFieldCompany.getText().trim().length() < 2
				|| jFormattedTextFieldCompany.getText().trim().length() > AuthDialog.MAX_USER_LENGTH) {
			JOptionPane.showMessageDialog(AuthDialog.this, "Company length is invaild!! (2 <= length <= "
					+ AuthDialog.MAX_USER_LENGTH + ")", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (jFormattedTextFieldDistributor.getText().trim().length() < 2
				|| jFormattedTextFieldDistributor.getText().trim().length() > AuthDialog.MAX_USER_LENGTH) {
			JOptionPane.showMessageDialog(AuthDialog.this, "Distributor length is invaild!! (2 <= length <= "
					+ AuthDialog.MAX_USER_LENGTH + ")", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		System.out.println("Generate SN");
		jLabelStatus.setText("Status: start Generate SN");

		String strComp = jFormattedTextFieldCompany.getText().trim()
				+ jFormattedTextFieldDistributor.getText().trim();

		String strUsr = jFormattedTextFieldUser.getText().trim();
		// The serial number is built from the same company-plus-distributor string that
		// generateAuthCode later checksums.
		SerialNumber sNum = new SerialNumber(strComp, strUsr);
		String strSN = sNum.generateSerialNumberString();
		// A freshly generated serial number is run back through verifySN before it is shown. If it
		// fails, the field is cleared so it cannot be used for an auth code.
		if (SerialNumber.verifySN(strSN) > -1) {
			jFormattedTextFieldSerialNumber.setText(strSN);
			System.out.println("correct SN: \"" + strSN + "\"");
		} else {
			jFormattedTextFieldSerialNumber.setText("");
			System.out.println("Invalid serial number.");

			JOptionPane.showMessageDialog(AuthDialog.this, "Can't generate a vaild serial number!!", "Error",
					JOptionPane.ERROR_MESSAGE);
		}
		jLabelStatus.setText("Status: Generate SN success!");
	}

	public static void main(String[] args) {
		initialUIManager();
		AuthDialog vDlg = new AuthDialog();
		vDlg.setSize(500, 440);
		vDlg.setLocationRelativeTo(null);
		vDlg.pack();
		vDlg.setVisible(true);

		// The local MAC address is only printed to stderr. It is not copied into the MAC field.
		String MACString = CustomerFileGenerator.getFirstMACAddress();
		System.err.println("MAC Address:" + MACString);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// The handler dispatches on the identity of the source button. This frame is the listener
		// for all four buttons, and events from any other source are ignored.
		Object objEvent = arg0.getSource();
		if (objEvent == jButtonGenerateSN) {
			doGenerateSN();
		} else if (objEvent == jButtonVerifySN) {
			doVerifySN();
		} else if (objEvent == jButtonGenerateAuthCode) {
			doGenerateAuthCode();
		} else if (objEvent == jButtonVerifyAuthCode) {
			doVerifyAuthCode();
		}
	}

}
