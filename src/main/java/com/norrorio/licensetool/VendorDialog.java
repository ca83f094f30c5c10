/*
 * Runs a Swing window with which a vendor turns a customer's encrypted data file into an encrypted
 * license file. Load Customer Data decrypts the chosen file to a temporary plain file, reads the
 * CPU ID and MAC address at fixed record offsets, and deletes the plain copy. Generate SN builds a
 * serial number from company and user through SerialNumber, and Verify SN checks one. Generate
 * License validates every field, writes the six license values at fixed offsets into a plain file,
 * encrypts it and deletes the plain copy. The four path fields and currentDirectoryPath are shared
 * state: the load actions repoint them, and later actions read and write the files they name.
 */
package com.norrorio.licensetool;

import com.norrorio.licensetool.security.CryptoFileHandler;
import com.norrorio.licensetool.security.CryptoKeyMaker;
import com.norrorio.licensetool.security.MyRandomFile;
import com.norrorio.licensetool.security.SerialNumber;
import com.norrorio.nms.resource.RegQuery;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.jvnet.substance.SubstanceLookAndFeel;

/**
 * The frame is the listener for all five buttons, and actionPerformed tells the buttons apart by
 * reference.
 */
public class VendorDialog extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * This is the upper bound for the trimmed user and company text in both generate actions; the
	 * lower bound of 2 is written directly into those checks.
	 */
	private static final int MAX_USER_LENGTH = 32;
	//==============================================================
	// Define offsets for customer data
	private static final int crecord1 = 1345;
	/**
	 * crecord1 is read into the CPU ID field and crecord2 into the MAC field. Both must match the
	 * layout of the customer file that this tool decrypts.
	 */
	private static final int crecord2 = 3548;
	//================================================================
	// Define offsets for license
	private static final int lrecord1 = 978;
	/**
	 * The six license offsets pair, in order, with CPU ID, MAC, user, company, serial number and
	 * authorized level. doGenerateLicense writes these offsets and doLoadLicense reads the same
	 * ones, so changing one makes licenses issued earlier read back wrongly.
	 */
	private static final int lrecord2 = 1424;
	private static final int lrecord3 = 1867;
	private static final int lrecord4 = 2548;
	private static final int lrecord5 = 3495;
	private static final int lrecord6 = 2813;

	// We define a temp file name to represent the customer data of the
	// decrypted format
	// There is an encrypted counterpart
	private static final boolean deletePlainFile = true;
	/**
	 * These are bare names; the constructor and doLoadCustomerData join each one to a directory
	 * with a backslash.
	 */
	private static final String enCusFile = "customer.dat";
	private static final String deCusFile = "decrypted_customer.dat";
	private static final String enLicFile = "license.dat";
	private static final String deLicFile = "decrypted_license.dat";

	/**
	 * These full paths are set from the install path in the constructor. doLoadCustomerData
	 * repoints all four, and doLoadLicense repoints encryptedLicenseFile to the file the user
	 * picked.
	 */
	private String encryptedCustomerFile;
	private String plainCustomerFile;
	private String encryptedLicenseFile;
	private String plainLicenseFile;	
	/**
	 * This stays null until a chooser has been shown. It is stored even when a chooser is
	 * cancelled, so the next chooser opens in the same folder.
	 */
	private String currentDirectoryPath = null;

	// UI components
	JButton jButtonLoadCustomerData;
	JButton jButtonGenerateSN;
	JButton jButtonVerifySN;
	JButton jButtonGenerateLicense;
	JButton jButtonLoadLicense;
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabelStatus = new JLabel();
	/**
	 * The CPU ID and MAC fields are made read-only in initComponents, so only loading customer
	 * data or a license can fill them.
	 */
	JFormattedTextField jFormattedTextFieldCPUID;
	JFormattedTextField jFormattedTextFieldMACAddr;
	JFormattedTextField jFormattedTextFieldCompany;
	JFormattedTextField jFormattedTextFieldUser;
	JFormattedTextField jFormattedTextFieldSerialNumber;
	/**
	 * The level is handled as its display string. doLoadLicense selects it by string, so a stored
	 * value that is not one of the four items leaves the current selection unchanged.
	 */
	JComboBox<String> jComboBoxAuthorizedLevel;

	// Construct the dialog
	public VendorDialog() {
		// Enable window event
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		// Window events were enabled just above so that processWindowEvent receives
		// WINDOW_CLOSING. The base directory comes from getAPPath, which falls back to the working
		// directory.
		String apPath = getAPPath();

		encryptedCustomerFile = new String(apPath + "\\" + enCusFile);
		plainCustomerFile = new String(apPath + "\\" + deCusFile);		
		encryptedLicenseFile = new String(apPath + "\\" + enLicFile);
		plainLicenseFile = new String(apPath + "\\" + deLicFile);
		// A failure while building the UI is only printed, so the frame can still be shown partly
		// built.
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Component initialization
	private void initComponents() throws Exception {
		// [[--------------------- UI ---------------------
		// UI setup //
		setResizable(false);
		// Every component below gets the same preferred, minimum and maximum size. This pins its
		// size, so the Box rows cannot stretch or shrink it.
		setTitle("NMS License Tool");
		try {
			jFormattedTextFieldCPUID = new JFormattedTextField();
			jFormattedTextFieldMACAddr = new JFormattedTextField();
			jFormattedTextFieldCompany = new JFormattedTextField();
			jFormattedTextFieldUser = new JFormattedTextField();
			jFormattedTextFieldSerialNumber = new JFormattedTextField();
		} catch (Exception pe) {
			pe.printStackTrace();
		}
		// TextField and ComboBox //
		jFormattedTextFieldCPUID.setPreferredSize(new Dimension(190, 24));
		jFormattedTextFieldCPUID.setMaximumSize(jFormattedTextFieldCPUID.getPreferredSize());
		jFormattedTextFieldCPUID.setMinimumSize(jFormattedTextFieldCPUID.getPreferredSize());

		jFormattedTextFieldMACAddr.setPreferredSize(new Dimension(190, 24));
		jFormattedTextFieldMACAddr.setMaximumSize(jFormattedTextFieldMACAddr.getPreferredSize());
		jFormattedTextFieldMACAddr.setMinimumSize(jFormattedTextFieldMACAddr.getPreferredSize());

		jFormattedTextFieldCompany.setPreferredSize(new Dimension(190, 24));
		jFormattedTextFieldCompany.setMaximumSize(jFormattedTextFieldCompany.getPreferredSize());
		jFormattedTextFieldCompany.setMinimumSize(jFormattedTextFieldCompany.getPreferredSize());

		jFormattedTextFieldUser.setPreferredSize(new Dimension(190, 24));
		jFormattedTextFieldUser.setMaximumSize(jFormattedTextFieldUser.getPreferredSize());
		jFormattedTextFieldUser.setMinimumSize(jFormattedTextFieldUser.getPreferredSize());

		jFormattedTextFieldSerialNumber.setPreferredSize(new Dimension(190, 24));
		jFormattedTextFieldSerialNumber.setMaximumSize(jFormattedTextFieldSerialNumber.getPreferredSize());
		jFormattedTextFieldSerialNumber.setMinimumSize(jFormattedTextFieldSerialNumber.getPreferredSize());

		jComboBoxAuthorizedLevel = new JComboBox<String>();
		// The order of the items is the order shown. Whatever item is selected is written into the
		// license as text, for example "Unlimited".
		jComboBoxAuthorizedLevel.addItem(new String("128"));
		jComboBoxAuthorizedLevel.addItem(new String("256"));
		jComboBoxAuthorizedLevel.addItem(new String("1024"));
		jComboBoxAuthorizedLevel.addItem(new String("Unlimited"));
		jComboBoxAuthorizedLevel.setPreferredSize(new Dimension(190, 24));
		jComboBoxAuthorizedLevel.setMaximumSize(jComboBoxAuthorizedLevel.getPreferredSize());
		jComboBoxAuthorizedLevel.setMinimumSize(jComboBoxAuthorizedLevel.getPreferredSize());

		// Button //
		jButtonLoadCustomerData = new JButton("Load Customer Data");
		// Every button registers this frame as its listener; see actionPerformed for how the
		// source is matched.
		jButtonLoadCustomerData.addActionListener(this);
		jButtonLoadCustomerData.setPreferredSize(new Dimension(130, 24));
		jButtonLoadCustomerData.setMaximumSize(jButtonLoadCustomerData.getPreferredSize());
		jButtonLoadCustomerData.setMinimumSize(jButtonLoadCustomerData.getPreferredSize());

		jButtonGenerateSN = new JButton("Generate SN");
		jButtonGenerateSN.addActionListener(this);
		jButtonGenerateSN.setPreferredSize(new Dimension(130, 24));
		jButtonGenerateSN.setMaximumSize(jButtonGenerateSN.getPreferredSize());
		jButtonGenerateSN.setMinimumSize(jButtonGenerateSN.getPreferredSize());

		jButtonVerifySN = new JButton("Verify SN");
		jButtonVerifySN.addActionListener(this);
		jButtonVerifySN.setPreferredSize(new Dimension(130, 24));
		jButtonVerifySN.setMaximumSize(jButtonVerifySN.getPreferredSize());
		jButtonVerifySN.setMinimumSize(jButtonVerifySN.getPreferredSize());

		jButtonGenerateLicense = new JButton("Generate License");
		jButtonGenerateLicense.addActionListener(this);
		jButtonGenerateLicense.setPreferredSize(new Dimension(130, 24));
		jButtonGenerateLicense.setMaximumSize(jButtonGenerateLicense.getPreferredSize());
		jButtonGenerateLicense.setMinimumSize(jButtonGenerateLicense.getPreferredSize());

		jButtonLoadLicense = new JButton("Load License");
		jButtonLoadLicense.addActionListener(this);
		jButtonLoadLicense.setPreferredSize(new Dimension(130, 24));
		jButtonLoadLicense.setMaximumSize(jButtonLoadLicense.getPreferredSize());
		jButtonLoadLicense.setMinimumSize(jButtonLoadLicense.getPreferredSize());

		// Label //
		jLabel1.setText("CPU ID");
		jLabel1.setPreferredSize(new Dimension(90, 24));
		jLabel1.setMaximumSize(jLabel1.getPreferredSize());
		jLabel1.setMinimumSize(jLabel1.getPreferredSize());

		jLabel2.setText("MAC Address");
		jLabel2.setPreferredSize(new Dimension(90, 24));
		jLabel2.setMaximumSize(jLabel2.getPreferredSize());
		jLabel2.setMinimumSize(jLabel2.getPreferredSize());

		jLabel3.setText("User");
		jLabel3.setPreferredSize(new Dimension(90, 24));
		jLabel3.setMaximumSize(jLabel3.getPreferredSize());
		jLabel3.setMinimumSize(jLabel3.getPreferredSize());

		jLabel4.setText("Company");
		jLabel4.setRequestFocusEnabled(true);
		jLabel4.setPreferredSize(new Dimension(90, 24));
		jLabel4.setMaximumSize(jLabel4.getPreferredSize());
		jLabel4.setMinimumSize(jLabel4.getPreferredSize());

		jLabel5.setText("Serial Number");
		jLabel5.setRequestFocusEnabled(true);
		jLabel5.setPreferredSize(new Dimension(90, 24));
		jLabel5.setMaximumSize(jLabel5.getPreferredSize());
		jLabel5.setMinimumSize(jLabel5.getPreferredSize());

		jLabel6.setText("Authorized Level");
		jLabel6.setRequestFocusEnabled(true);
		jLabel6.setPreferredSize(new Dimension(90, 24));
		jLabel6.setMaximumSize(jLabel6.getPreferredSize());
		jLabel6.setMinimumSize(jLabel6.getPreferredSize());

		jLabelStatus.setText("Status:");
		jLabelStatus.setRequestFocusEnabled(true);
		jLabelStatus.setPreferredSize(new Dimension(160, 24));
		jLabelStatus.setMaximumSize(jLabelStatus.getPreferredSize());
		jLabelStatus.setMinimumSize(jLabelStatus.getPreferredSize());

		// Unchangeable Text Field //
		jFormattedTextFieldMACAddr.setEditable(false);
		// These two fields only show values taken from a decrypted file, so the user cannot type a
		// CPU ID or MAC address.
		jFormattedTextFieldCPUID.setEditable(false);

		// Initial value //
		jFormattedTextFieldUser.setText("Exampleco");
		// Both defaults pass the length rule of 2 to MAX_USER_LENGTH characters: "Exampleco" has 9
		// and "Exampleco Ltd." has 14.
		jFormattedTextFieldCompany.setText("Exampleco Ltd.");

		// Create vertical box for fields
		Box licenseToolBox = Box.createVerticalBox();
		Box licenseToolBoxRow0 = Box.createHorizontalBox();
		Box licenseToolBoxRow1 = Box.createHorizontalBox();
		Box licenseToolBoxRow2 = Box.createHorizontalBox();
		Box licenseToolBoxRow3 = Box.createHorizontalBox();
		Box licenseToolBoxRow4 = Box.createHorizontalBox();
		Box licenseToolBoxRow5 = Box.createHorizontalBox();
		Box licenseToolBoxRow6 = Box.createHorizontalBox();
		// Seven rows are stacked top to bottom, a 100-pixel strut adds space below them, and the
		// whole box is fixed at 460 by 250.
		licenseToolBox.add(licenseToolBoxRow0);
		licenseToolBox.add(licenseToolBoxRow1);
		licenseToolBox.add(licenseToolBoxRow2);
		licenseToolBox.add(licenseToolBoxRow3);
		licenseToolBox.add(licenseToolBoxRow4);
		licenseToolBox.add(licenseToolBoxRow5);
		licenseToolBox.add(licenseToolBoxRow6);
		licenseToolBox.add(Box.createVerticalStrut(100));
		licenseToolBox.setPreferredSize(new Dimension(460, 250));
		licenseToolBox.setMaximumSize(licenseToolBox.getPreferredSize());
		licenseToolBox.setMinimumSize(licenseToolBox.getPreferredSize());

		// Each row holds a label, a 5-pixel gap, a field and sometimes a button. The trailing glue
		// pushes the row's content to the left.
		licenseToolBoxRow0.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 20));
		licenseToolBoxRow0.add(jLabel1);
		licenseToolBoxRow0.add(Box.createHorizontalStrut(5));
		licenseToolBoxRow0.add(jFormattedTextFieldCPUID);
		licenseToolBoxRow0.add(Box.createHorizontalGlue());
		licenseToolBoxRow1.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		licenseToolBoxRow1.add(jLabel2);
		licenseToolBoxRow1.add(Box.createHorizontalStrut(5));
		licenseToolBoxRow1.add(jFormattedTextFieldMACAddr);
		licenseToolBoxRow1.add(Box.createHorizontalStrut(5));
		licenseToolBoxRow1.add(jButtonLoadCustomerData);
		licenseToolBoxRow1.add(Box.createHorizontalGlue());
		licenseToolBoxRow2.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		licenseToolBoxRow2.add(jLabel3);
		licenseToolBoxRow2.add(Box.createHorizontalStrut(5));
		licenseToolBoxRow2.add(jFormattedTextFieldUser);
		licenseToolBoxRow2.add(Box.createHorizontalGlue());
		licenseToolBoxRow3.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		licenseToolBoxRow3.add(jLabel4);
		licenseToolBoxRow3.add(Box.createHorizontalStrut(5));
		licenseToolBoxRow3.add(jFormattedTextFieldCompany);
		licenseToolBoxRow3.add(Box.createHorizontalStrut(5));
		licenseToolBoxRow3.add(jButtonGenerateSN);
		licenseToolBoxRow3.add(Box.createHorizontalGlue());
		licenseToolBoxRow4.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		licenseToolBoxRow4.add(jLabel5);
		licenseToolBoxRow4.add(Box.createHorizontalStrut(5));
		licenseToolBoxRow4.add(jFormattedTextFieldSerialNumber);
		licenseToolBoxRow4.add(Box.createHorizontalStrut(5));
		licenseToolBoxRow4.add(jButtonVerifySN);
		licenseToolBoxRow4.add(Box.createHorizontalGlue());
		licenseToolBoxRow5.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		licenseToolBoxRow5.add(jLabel6);
		licenseToolBoxRow5.add(Box.createHorizontalStrut(5));
		licenseToolBoxRow5.add(jComboBoxAuthorizedLevel);
		licenseToolBoxRow5.add(Box.createHorizontalStrut(5));
		licenseToolBoxRow5.add(jButtonGenerateLicense);
		licenseToolBoxRow5.add(Box.createHorizontalGlue());
		licenseToolBoxRow6.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		licenseToolBoxRow6.add(jLabelStatus);
		licenseToolBoxRow6.add(Box.createHorizontalGlue());
		// In this row the glue comes before the button, which places Load License at the right
		// edge with the status text on the left.
		licenseToolBoxRow6.add(jButtonLoadLicense);

		// The box goes into the CENTER of the frame's default BorderLayout content pane.
		getContentPane().add(licenseToolBox, BorderLayout.CENTER);
		// --------------------- UI --------------------]]
	}

	/**
	 * main must call this before creating the frame, because setDefaultLookAndFeelDecorated only
	 * affects frames and dialogs created afterwards.
	 */
	private static void initialUIManager() {
		// Set up the look and feel unless one is given by "swing.defaultlaf"
		boolean hasLafSpecified = false;
		try {
			// Reading a system property can throw SecurityException. Any such failure is swallowed
			// and treated as "no look and feel specified".
			hasLafSpecified = System.getProperty("swing.defaultlaf") != null;
		} catch (Throwable t) {
		}
		try {
			if (!hasLafSpecified) {
				// If this look and feel cannot be loaded, the stack trace is printed and the
				// current look and feel is kept.
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		SubstanceLookAndFeel.setToUseConstantThemesOnDialogs(true);
		/* Uses JFrame & JDialog decoration by Substance */
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);
	}

	/**
	 * Overridden so we can close when window is closing
	 */
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// On WINDOW_CLOSING the frame is disposed first, and then the normal window-event handling
		// still runs.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			cancel();
		}
		super.processWindowEvent(e);
	}

	/**
	 * Closes the dialog
	 */
	void cancel() {
		dispose();
	}

	/**
	 * This returns 0 when decryptFile finishes and -1 when any step throws. The callers do not use
	 * the return value; they check whether the plain file exists afterwards.
	 */
	private int decodeEncryptedFile(String fromFile, String toFile) {
		int returnValue = -1;
		try {
			// Create a key maker for DESede encryption
			CryptoKeyMaker key_maker = CryptoKeyMaker.getInstance();
			// The key maker is set up exactly as in encodePlainFile, because the key and algorithm
			// must be the same for decryption to undo encryption.
			key_maker.useSHA1AndDESede();

			// Create an object (CryptoFileHandler) for encryption or
			// decryption
			CryptoFileHandler file_handler = new CryptoFileHandler(key_maker.makeKey(), key_maker.getKeyParams(),
					key_maker.getAlgorithm());

			// Create a source (encrypted) file stream
			InputStream i = new FileInputStream(fromFile);

			// Create a destination (plain) file stream
			OutputStream o = new FileOutputStream(toFile);

			// Decrypt the encrypted file into the plain one
			file_handler.decryptFile(i, o);
			// This line is reached only if opening both streams and decrypting threw nothing.
			returnValue = 0;

		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(e.getMessage());
		}
		return returnValue;
	}

	/**
	 * This mirrors decodeEncryptedFile with the same key setup. It returns 0 after encryptFile
	 * finishes and -1 on any exception.
	 */
	private int encodePlainFile(String fromFile, String toFile) {
		int returnValue = -1;
		try {
			// Create a key maker for DESede encryption
			CryptoKeyMaker key_maker = CryptoKeyMaker.getInstance();
			key_maker.useSHA1AndDESede();

			// Create an object (CryptoFileHandler) for encryption or
			// decryption
			CryptoFileHandler file_handler = new CryptoFileHandler(key_maker.makeKey(), key_maker.getKeyParams(),
					key_maker.getAlgorithm());

			// Create a source (plain) file stream
			InputStream i = new FileInputStream(fromFile);

			// Create a destination (encrypted) file stream
			OutputStream o = new FileOutputStream(toFile);

			// Encrypt the plain file into the encrypted
			file_handler.encryptFile(i, o);
			returnValue = 0;
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(e.getMessage());
		}
		return returnValue;
	}

	/**
	 * This accepts one hexadecimal digit in either case: '7', 'b' and 'B' pass, while 'g' and ':'
	 * fail.
	 */
	private static Boolean checkMacAddressCharRange(char value) {
		if (('0' <= value && value <= '9') || ('a' <= value && value <= 'f') || ('A' <= value && value <= 'F')) {
			return true;
		}
		return false;
	}

	// Check MAC address validation
	private static Boolean checkMacAddress(String macAddressStr) {
		// The address must have exactly 17 characters, with colons at indexes 2, 5, 8, 11 and 14.
		// For example, "00:1A:2b:3C:4d:5E" passes, while "00-1A-2B-3C-4D-5E" fails the colon test.
		if (macAddressStr.length() != 17) {
			return false;
		}
		if ((macAddressStr.charAt(2) == ':') && (macAddressStr.charAt(5) == ':') && (macAddressStr.charAt(8) == ':')
				&& (macAddressStr.charAt(11) == ':') && (macAddressStr.charAt(14) == ':')) {
			// An address that is all zeros has the right shape but is still refused.
			if (macAddressStr.equalsIgnoreCase("00:00:00:00:00:00")) {
				return false;
			}
			// The colon positions are skipped, so each of the 12 remaining characters must be a
			// hexadecimal digit.
			for (int i = 0; i < macAddressStr.length(); i++) {
				if ((i != 2) && (i != 5) && (i != 8) && (i != 11) && (i != 14)) {
					if (!checkMacAddressCharRange(macAddressStr.charAt(i))) {
						return false;
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}

	// Action - Generate License
	private void doGenerateLicense() {
		// check company/license owner and serial no.
		if ((jFormattedTextFieldCPUID.getText().trim().isEmpty())
				|| (jFormattedTextFieldMACAddr.getText().trim().isEmpty())) {
				JOptionPane.showMessageDialog(this, "CPU ID or MAC address is invaild!!", "Error",
						JOptionPane.ERROR_MESSAGE);
			return;
		} else if ((jFormattedTextFieldUser.getText().trim().isEmpty())
				|| (jFormattedTextFieldCompany.getText().trim().isEmpty())
				|| (jFormattedTextFieldSerialNumber.getText().trim().isEmpty())) {
				JOptionPane.showMessageDialog(this, "Company or user or serial no. is invaild!!", "Error",
						JOptionPane.ERROR_MESSAGE);
			return;
		} else {
			// The length checks use the trimmed text and allow 2 to MAX_USER_LENGTH characters
			// inclusive. For example, "A" and a 33-character name are both refused.
			System.out.println("length=" + jFormattedTextFieldUser.getText().trim().length());
			if ((jFormattedTextFieldUser.getText().trim().length() < 2)
					|| (jFormattedTextFieldUser.getText().trim().length() > MAX_USER_LENGTH)) {
					JOptionPane.showMessageDialog(this, "User length is invaild!! (2 < length <= "
							+ Integer.toString(MAX_USER_LENGTH) + ")", "Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}
			if ((jFormattedTextFieldCompany.getText().trim().length() < 2)
					|| (jFormattedTextFieldCompany.getText().trim().length() > MAX_USER_LENGTH)) {
					JOptionPane.showMessageDialog(this, "Company length is invaild!! (2 < length <= "
							+ Integer.toString(MAX_USER_LENGTH) + ")", "Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		
		// Check MAC address validation
		if (!checkMacAddress(jFormattedTextFieldMACAddr.getText().trim())) {
				JOptionPane.showMessageDialog(this, "MAC Address is invaild!!", "Warning",
						JOptionPane.WARNING_MESSAGE);
			return;
		}
		// First, check the serial number for the correct format
		if (SerialNumber.verifySN(jFormattedTextFieldSerialNumber.getText().trim()) >= 0 ) {			
		} else {
				// A negative result from verifySN means the serial number was rejected, and no
				// license file is written.
				JOptionPane.showMessageDialog(this, "Invalid serial number!!", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Second, modify the status
		jLabelStatus.setText("Status: start Generate License");
		// Any I/O error while writing the records is only printed. The existence check below then
		// decides whether to go on and encrypt.
		try {
			MyRandomFile rdfile = new MyRandomFile(plainLicenseFile, true, 2);

			// Write the license fields at their record offsets
			rdfile.writeSpecifiedRecord(lrecord1, jFormattedTextFieldCPUID.getText().trim());
			rdfile.writeSpecifiedRecord(lrecord2, jFormattedTextFieldMACAddr.getText().trim());
			rdfile.writeSpecifiedRecord(lrecord3, jFormattedTextFieldUser.getText().trim());
			rdfile.writeSpecifiedRecord(lrecord4, jFormattedTextFieldCompany.getText().trim());
			rdfile.writeSpecifiedRecord(lrecord5, jFormattedTextFieldSerialNumber.getText().trim());
			// The selected level is stored as its item text, so doLoadLicense can match it back to
			// an item by string.
			rdfile.writeSpecifiedRecord(lrecord6, jComboBoxAuthorizedLevel.getSelectedItem().toString().trim());
			rdfile.closeRandomFile();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// The plain file must exist before encryption. If it is missing, the action stops before
		// any encrypted output is written.
		File licensefd = new File(plainLicenseFile);
		if (!licensefd.exists()) {
			System.err.println("File \"" + plainLicenseFile + "\" not found!!");
				JOptionPane.showMessageDialog(this, "File \"" + plainLicenseFile + "\" is not found!!", "Error",
						JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The target is encryptedLicenseFile. After a customer load it is license.dat in that
		// folder; after Load License it is the file that was picked, which gets overwritten.
		encodePlainFile(plainLicenseFile, encryptedLicenseFile);

		// deletePlainFile is a constant true, so the plain license never stays on disk once it has
		// been encrypted.
		if (deletePlainFile && licensefd.exists()) {
			licensefd.delete();
		}
		// Third, modify the status
		System.out.println("Generate License success!");
		jLabelStatus.setText("Status: Generate License success!");
	}

	// Action - Verify SN
	private void doVerifySN() {
		// Modify the status
		System.out.println("start Verify SN");
		jLabelStatus.setText("Status: start Verify SN");
		String strSN = jFormattedTextFieldSerialNumber.getText().trim();
		int snLen = strSN.length();
		// The length is compared with SerialNumber's expected length before verifySN is called.
		// Both a wrong length and a failed check show the same message.
		if (snLen != SerialNumber.getSerialNumberLen()) {
			JOptionPane.showMessageDialog(this, "Invalid serial number!!", "Info", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (SerialNumber.verifySN(strSN) > -1) {			
			System.out.println("correct SN: \"" + strSN + "\"");
			JOptionPane.showMessageDialog(this, "Correct serial number!!", "Info",
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			System.out.println("Invalid serial number.");
			JOptionPane.showMessageDialog(this, "Invalid serial number!!", "Info", JOptionPane.INFORMATION_MESSAGE);
		}
		// Modify the status
		jLabelStatus.setText("Status: Verify SN success!");
	}

	/**
	 * This checks lengths the same way doGenerateLicense does, then builds a SerialNumber from
	 * company and user. It keeps the generated value only if verifySN accepts it; otherwise the
	 * serial field is cleared.
	 */
	private void doGenerateSN() {
		if ((jFormattedTextFieldUser.getText().trim().length() < 2)
				|| (jFormattedTextFieldUser.getText().trim().length() > MAX_USER_LENGTH)) {
				JOptionPane.showMessageDialog(this, "User length is invaild!! (2 <= length <= "
						+ Integer.toString(MAX_USER_LENGTH) + ")", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if ((jFormattedTextFieldCompany.getText().trim().length() < 2)
				|| (jFormattedTextFieldCompany.getText().trim().length() > MAX_USER_LENGTH)) {
				JOptionPane.showMessageDialog(this, "Company length is invaild!! (2 <= length <= "
						+ Integer.toString(MAX_USER_LENGTH) + ")", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Modify the status
		System.out.println("Generate SN");
		jLabelStatus.setText("Status: start Generate SN");

		// Get company name
		String strComp = jFormattedTextFieldCompany.getText().trim();
		// Get user name
		String strUsr = jFormattedTextFieldUser.getText().trim();
		// Generate serial number
		SerialNumber sNum = new SerialNumber(strComp, strUsr);
		String strSN = sNum.generateSerialNo();
		// If the new number is verified by the same routine that Verify SN and Generate License
		// use, the later checks on this value will pass.
		if (SerialNumber.verifySN(strSN) > -1) {			
			jFormattedTextFieldSerialNumber.setText(strSN);
			System.out.println("correct SN: \"" + strSN + "\"");
		} else {
			jFormattedTextFieldSerialNumber.setText("");
			System.out.println("Invalid serial number.");
				JOptionPane.showMessageDialog(this, "Can't generate a vaild serial number!!", "Error",
						JOptionPane.ERROR_MESSAGE);
		}
		// Modify the status
		jLabelStatus.setText("Status: Generate SN success!");
	}

	/**
	 * The flow is: pick the encrypted customer file, decrypt it next to itself, require a 4 KB
	 * plain file, read the CPU ID and MAC, delete the plain copy, and fill the two read-only
	 * fields.
	 */
	private void doLoadCustomerData() {
		String selectedFile = "";
		// Modify the status
		jLabelStatus.setText("Status: start Load Customer Data");
		// open file dialog
		JFileChooser chooser;
		// The chooser reopens the folder used last, or the default folder the first time.
		if (currentDirectoryPath == null) {
			chooser = new JFileChooser();
		} else {
			chooser = new JFileChooser(currentDirectoryPath);
		}
		// The chooser is set to an English locale.
		chooser.setLocale(new Locale(new String("en")));
		// With a null parent, the chooser is not tied to this frame.
		int returnVal = chooser.showOpenDialog(null);
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			// Cancelling still records the folder the user moved to, so that folder is remembered.
			currentDirectoryPath = chooser.getCurrentDirectory().toString();
			return;
		}
		// Picking a directory ends the action. selectedFile stays empty when the path is neither a
		// file nor a directory.
		if (chooser.getSelectedFile().isDirectory()) {
			return;
		} else if (chooser.getSelectedFile().isFile()) {
			selectedFile = chooser.getSelectedFile().getPath();
		}
		if (selectedFile.isEmpty()) {
			return;
		}

		// Save current selected directory path
		currentDirectoryPath = chooser.getCurrentDirectory().toString();

		// The chosen file replaces the encrypted customer path built in the constructor.
		encryptedCustomerFile = selectedFile.trim();
		if (!new File(encryptedCustomerFile).exists()) {
			System.err.println("File \"" + encryptedCustomerFile + "\" not found!!");
				JOptionPane.showMessageDialog(this, "File \"" + encryptedCustomerFile + "\" is not found!!", "Error",
						JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Work files are placed in the selected directory
		plainCustomerFile = new String(currentDirectoryPath + "\\" + deCusFile);
		// The license paths move to the same folder, so a later Generate License writes
		// license.dat beside the customer file.
		encryptedLicenseFile = new String(currentDirectoryPath + "\\" + enLicFile);
		plainLicenseFile = new String(currentDirectoryPath + "\\" + deLicFile);
		// If decryption fails, the existence check below is what stops the action.
		decodeEncryptedFile(encryptedCustomerFile, plainCustomerFile);

		File customerfd = new File(plainCustomerFile);
		if (!customerfd.exists()) {
			System.err.println("File \"" + plainCustomerFile + "\" not found!!");
			JOptionPane.showMessageDialog(this, "File \"" + plainCustomerFile + "\" is not found!!", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// These one-element arrays act as out-parameters that readSpecifiedRecord fills in.
		String[] cpuid0 = new String[1];
		String[] mac0 = new String[1];
		try {
			// The file is opened with different arguments than in doGenerateLicense: false and 1
			// here, against true and 2 there.
			MyRandomFile rdfile = new MyRandomFile(plainCustomerFile, false, 1);
			long randFileSize = rdfile.getSize();
			// The decrypted file must be exactly 4 KB
			if (randFileSize != (4 * 1024)) {
				System.err.println("File size " + String.valueOf(randFileSize) + " is wrong!!");
				JOptionPane.showMessageDialog(this, "File size " + String.valueOf(randFileSize) + " is wrong!!",
						"Error", JOptionPane.ERROR_MESSAGE);
				return;
			} else
				System.out.println("File size is correct!!");

			// Only the two customer offsets are read, into the CPU ID and the MAC address.
			rdfile.readSpecifiedRecord(crecord1, cpuid0);
			rdfile.readSpecifiedRecord(crecord2, mac0);
			rdfile.closeRandomFile();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The plain copy is deleted after reading. The size-mismatch path has already returned
		// before this point.
		if (deletePlainFile && customerfd.exists()) {
			customerfd.delete();
		}
		// If reading threw, the array slots stay null, and setText(null) leaves these fields
		// empty.
		jFormattedTextFieldCPUID.setText(cpuid0[0]);
		jFormattedTextFieldMACAddr.setText(mac0[0]);
		// modify the status
		System.out.println("Load Customer Data success!");
		jLabelStatus.setText("Status: Load Customer Data success!");
	}

	/**
	 * The flow is: pick an encrypted license, decrypt it to plainLicenseFile, require 4 KB, read
	 * all six license offsets, delete the plain copy, and show every value in the form.
	 */
	private void doLoadLicense() {
		String selectedFile = "";
		// open file dialog
		JFileChooser chooser;
		if (currentDirectoryPath == null) {
			chooser = new JFileChooser();
		} else {
			chooser = new JFileChooser(currentDirectoryPath);
		}
		chooser.setLocale(new Locale(new String("en")));
		int returnVal = chooser.showOpenDialog(null);
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			currentDirectoryPath = chooser.getCurrentDirectory().toString();
			return;
		}
		if (chooser.getSelectedFile().isDirectory()) {
			return;
		} else if (chooser.getSelectedFile().isFile()) {
			selectedFile = chooser.getSelectedFile().getPath();
		}
		if (selectedFile.isEmpty()) {
			return;
		}

		// Save current selected directory path
		currentDirectoryPath = chooser.getCurrentDirectory().toString();

		// Modify the status
		jLabelStatus.setText("Status: start Load License");

		// The picked file becomes encryptedLicenseFile, so a later Generate License writes back
		// over this same file.
		encryptedLicenseFile = selectedFile.trim();
		if (!new File(encryptedLicenseFile).exists()) {
			System.err.println("File \"" + encryptedLicenseFile + "\" not found!!");
			JOptionPane.showMessageDialog(this, "File \"" + encryptedLicenseFile + "\" is not found!!", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Decryption writes to the current plainLicenseFile, which is in the install folder or in
		// the folder of the last customer load.
		decodeEncryptedFile(encryptedLicenseFile, plainLicenseFile);

		File licensefd = new File(plainLicenseFile);
		if (!licensefd.exists()) {
			System.err.println("File \"" + plainLicenseFile + "\" not found!!");
			JOptionPane.showMessageDialog(this, "File \"" + plainLicenseFile + "\" is not found!!", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Each value gets its own one-element array, which readSpecifiedRecord fills for the
		// matching lrecord offset.
		String[] cpuid0 = new String[1];
		String[] mac0 = new String[1];
		String[] user0 = new String[1];
		String[] company0 = new String[1];
		String[] serialNumber0 = new String[1];
		String[] authotizedLevel0 = new String[1];
		try {
			MyRandomFile rdfile = new MyRandomFile(plainLicenseFile, false, 1);
			long randFileSize = rdfile.getSize();
			// The decrypted license has to be exactly 4 * 1024 = 4096 bytes; any other size stops
			// the action before any field is changed.
			if (randFileSize != (4 * 1024)) {
				System.err.println("File size " + String.valueOf(randFileSize) + " is wrong!!");
				JOptionPane.showMessageDialog(this, "File size " + String.valueOf(randFileSize) + " is wrong!!",
						"Error", JOptionPane.ERROR_MESSAGE);
				return;
			} else
				System.err.println("File size is correct!!");
			rdfile.readSpecifiedRecord(lrecord1, cpuid0);
			rdfile.readSpecifiedRecord(lrecord2, mac0);
			rdfile.readSpecifiedRecord(lrecord3, user0);
			rdfile.readSpecifiedRecord(lrecord4, company0);
			rdfile.readSpecifiedRecord(lrecord5, serialNumber0);
			rdfile.readSpecifiedRecord(lrecord6, authotizedLevel0);
			rdfile.closeRandomFile();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The plain license is removed once its records have been read.
		if (deletePlainFile && licensefd.exists()) {
			licensefd.delete();
		}

		jFormattedTextFieldCPUID.setText(cpuid0[0]);
		jFormattedTextFieldMACAddr.setText(mac0[0]);
		jFormattedTextFieldUser.setText(user0[0]);
		jFormattedTextFieldCompany.setText(company0[0]);
		jFormattedTextFieldSerialNumber.setText(serialNumber0[0]);
		// The level is selected by its stored text; see jComboBoxAuthorizedLevel for what happens
		// when the text matches no item.
		jComboBoxAuthorizedLevel.setSelectedItem(authotizedLevel0[0]);
		// modify the status
		System.out.println("Load License success!");
		jLabelStatus.setText("Status: Load License success!");
	}

	/**
	 * The base directory comes from RegQuery's install path. When that is null, the JVM working
	 * directory from "user.dir" is used instead.
	 */
	private static String getAPPath() {
		RegQuery RQ = new RegQuery();
		String path = RQ.getInstallPath();
		if (path == null) {
			System.err.println("Can't find program install path");
			path = System.getProperty("user.dir");
		}
		return path;
	}

	/**
	 * The look and feel setup runs before the frame exists, so the frame is built with decoration
	 * already enabled.
	 */
	public static void main(String[] args) {
		initialUIManager();

		VendorDialog vDlg = new VendorDialog();
		vDlg.setSize(500, 400);
		vDlg.setLocationRelativeTo(null);
		// pack replaces the 500 by 400 size with the preferred size of the layout.
		vDlg.pack();
		vDlg.setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The source is compared by reference against each button field, and events from any other
		// source are ignored.
		Object source = event.getSource();
		if (source == jButtonLoadCustomerData) {
			this.doLoadCustomerData();
		} else if (source == jButtonGenerateSN) {
			this.doGenerateSN();
		} else if (source == jButtonVerifySN) {
			this.doVerifySN();
		} else if (source == jButtonGenerateLicense) {
			this.doGenerateLicense();
		} else if (source == jButtonLoadLicense) {
			this.doLoadLicense();
		}
	}
}
