/*
 * Shows and edits the product license inside the preferences window: the name, company,
 * distributor and authorization code that the user types, plus the serial number, MAC address and
 * node limit that are worked out from them. loadPreferencesSetting copies the stored license from
 * the shared Preferences object into the fields. doVerifyAuthCode splits the authorization code
 * into a serial number and interleaved checksums, then checks them against the typed text. It also
 * updates authorizedLevel, expiredDate and the status label as it goes. The Register button and
 * checkPreferencesSetting both run that check, and applyPreferencesSetting writes the fields and
 * those two values back to Preferences.
 */
package com.norrorio.nms.preferences;

import com.norrorio.licensetool.CustomerFileGenerator;
import com.norrorio.licensetool.authcode.AmountCheckSum;
import com.norrorio.licensetool.authcode.CompCheckSum;
import com.norrorio.licensetool.authcode.NfoCheckSum;
import com.norrorio.licensetool.authcode.SerialNumber;
import com.norrorio.licensetool.authcode.UserCheckSum;
import com.norrorio.nms.Common;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PrefLicensePanel extends PreferenceContentPanel
    implements ActionListener {

    /**
     * Link target of the "Get Authorization Code" label built in initComponents.
     */
    static final String authUrl = Common.authUrl;

    // check sum positions within the authorization code
    private static final int usrChkSumPosition = 8;
    private static final int compChkSumPosition = 19;
    private static final int nfoChkSumPosition = 30;
    private static final int macChkSumPosition = 34;
    /**
     * The amount checksum is the last pair, placed after the serial characters and the four
     * earlier pairs (8 characters). With the pair itself that gives SERIAL_NUMBER_LENGTH + 10
     * characters in all, which is the total length the validators demand when
     * SerialNumber.getSerialNumberLen() agrees with this constant.
     */
    private static final int amountChkSumPosition = Common.SERIAL_NUMBER_LENGTH + 8;

    private Preferences preferences;
    private PreferencesFrame preferenceFrame;

    /**
     * One length limit shared by the name, company and distributor checks, which all accept 2 to
     * MAX_USER_LENGTH trimmed characters.
     */
    private static final int MAX_USER_LENGTH = Preferences.MAX_USER_COMPANY_LENGTH;

    private JLabel[] jLabel = new JLabel[10];

    private JButton jButtonResetDefault;

    private JTextField jTextFieldUser;
    private JTextField jTextFieldCompany;
    private JTextField jTextFieldDistributor;
    private JTextField jTextFieldSerialNumber;
    private JTextField jTextFieldLicenseLevel;
    private JTextField jTextFieldAuthorizationCode;
    private JTextField jTextFieldMacAddress;

    private JButton jButtonRegister;
    private JButton jButtonGetMacAddress;
    private URLLabel urlLabelGetAuth;
    private JLabel jLabelStatus;

    /**
     * Node limit pending apply. loadPreferencesSetting sets it from Preferences, doVerifyAuthCode
     * resets it and then sets it from the matched table entry, and applyPreferencesSetting stores
     * it back.
     */
    private int authorizedLevel = Preferences.DEFAULT_AUTHORIZED_LEVEL;
    /**
     * Node count that Preferences currently allows. When it differs from authorizedLevel, the
     * panel shows both values and a status warning.
     */
    private int discoveryNodes = Preferences.DEFAULT_AUTHORIZED_LEVEL;
    /**
     * The expiry written back on apply. The string "2100-01-01 00:00:00.0" is the value that the
     * load and verify code treat as a license with no expiry.
     */
    private String expiredDate = "2100-01-01 00:00:00.0";
    private String currentDirectoryPath = null;
    /**
     * Any exception from building or loading is printed and swallowed, so the panel can still be
     * shown after a failure, only partly filled.
     */
    public PrefLicensePanel(PreferencesFrame preferenceFrame, Preferences preferences) {
	this.preferenceFrame = preferenceFrame;
	this.preferences = preferences;

	try {
		initComponents();
		loadPreferencesSetting();
	} catch (Exception ex) {
		ex.printStackTrace();
	}
    }

    /**
     * Preferred, maximum and minimum sizes are set equal on each widget so that BoxLayout neither
     * stretches nor shrinks it, which keeps the 180-pixel labels and 300-pixel fields lined up row
     * by row. The English texts set here are replaced by localized ones in setCurrentLocale at the
     * end.
     */
    void initComponents() throws Exception {

	setTitle("License");
	jPanelContent.setLayout(new BorderLayout());

	for (int i=0; i<10; i++) {
	    jLabel[i] = new JLabel();
	}
	jLabel[0].setText("License");
	JSeparator jSeparator1 = new JSeparator(SwingConstants.HORIZONTAL);

	jLabel[1].setText("Name:");
	jLabel[1].setPreferredSize(new Dimension(180, 20));
	jLabel[1].setMaximumSize(jLabel[1].getPreferredSize());
	jLabel[1].setMinimumSize(jLabel[1].getPreferredSize());

	jLabel[2].setText("Company:");
	jLabel[2].setPreferredSize(new Dimension(180, 20));
	jLabel[2].setMaximumSize(jLabel[2].getPreferredSize());
	jLabel[2].setMinimumSize(jLabel[2].getPreferredSize());

	jLabel[3].setText("Distributor:");
	jLabel[3].setPreferredSize(new Dimension(180, 20));
	jLabel[3].setMaximumSize(jLabel[3].getPreferredSize());
	jLabel[3].setMinimumSize(jLabel[3].getPreferredSize());

	jLabel[4].setText("Authorization Code:");
	jLabel[4].setPreferredSize(new Dimension(180, 20));
	jLabel[4].setMaximumSize(jLabel[4].getPreferredSize());
	jLabel[4].setMinimumSize(jLabel[4].getPreferredSize());

	jLabel[5].setText("Serial Number:");
	jLabel[5].setPreferredSize(new Dimension(180, 20));
	jLabel[5].setMaximumSize(jLabel[5].getPreferredSize());
	jLabel[5].setMinimumSize(jLabel[5].getPreferredSize());

	jLabel[6].setText("Discovery Limitation:");
	jLabel[6].setPreferredSize(new Dimension(180, 20));
	jLabel[6].setMaximumSize(jLabel[6].getPreferredSize());
	jLabel[6].setMinimumSize(jLabel[6].getPreferredSize());

	// Blank fixed-width label that serves as a spacer in front of the Register button in its row.
	jLabel[7].setText("");
	jLabel[7].setPreferredSize(new Dimension(370, 20));
	jLabel[7].setMaximumSize(jLabel[7].getPreferredSize());
	jLabel[7].setMinimumSize(jLabel[7].getPreferredSize());

	jLabel[8].setText("MAC Address:");
	jLabel[8].setPreferredSize(new Dimension(180, 20));
	jLabel[8].setMaximumSize(jLabel[8].getPreferredSize());
	jLabel[8].setMinimumSize(jLabel[8].getPreferredSize());

	jTextFieldUser = new JTextField();
	jTextFieldUser.setPreferredSize(new Dimension(300, 20));
	jTextFieldUser.setMaximumSize(jTextFieldUser.getPreferredSize());
	jTextFieldUser.setMinimumSize(jTextFieldUser.getPreferredSize());

	jTextFieldCompany = new JTextField();
	jTextFieldCompany.setPreferredSize(new Dimension(300, 20));
	jTextFieldCompany.setMaximumSize(jTextFieldCompany.getPreferredSize());
	jTextFieldCompany.setMinimumSize(jTextFieldCompany.getPreferredSize());

	jTextFieldDistributor = new JTextField();
	jTextFieldDistributor.setPreferredSize(new Dimension(300, 20));
	jTextFieldDistributor.setMaximumSize(jTextFieldDistributor.getPreferredSize());
	jTextFieldDistributor.setMinimumSize(jTextFieldDistributor.getPreferredSize());

	jTextFieldSerialNumber = new JTextField();
	jTextFieldSerialNumber.setPreferredSize(new Dimension(300, 20));
	jTextFieldSerialNumber.setMaximumSize(jTextFieldSerialNumber.getPreferredSize());
	jTextFieldSerialNumber.setMinimumSize(jTextFieldSerialNumber.getPreferredSize());
	// The serial number is not typed in. doVerifyAuthCode fills it with the digits extracted from
	// a valid authorization code.
	jTextFieldSerialNumber.setEnabled(false);

	jTextFieldLicenseLevel = new JTextField();
	jTextFieldLicenseLevel.setPreferredSize(new Dimension(300, 20));
	jTextFieldLicenseLevel.setMaximumSize(jTextFieldLicenseLevel.getPreferredSize());
	jTextFieldLicenseLevel.setMinimumSize(jTextFieldLicenseLevel.getPreferredSize());
	jTextFieldLicenseLevel.setEditable(false);
	jTextFieldLicenseLevel.setText("20 nodes");

	jTextFieldAuthorizationCode = new JTextField();
	jTextFieldAuthorizationCode.setPreferredSize(new Dimension(300, 20));
	jTextFieldAuthorizationCode.setMaximumSize(jTextFieldAuthorizationCode.getPreferredSize());
	jTextFieldAuthorizationCode.setMinimumSize(jTextFieldAuthorizationCode.getPreferredSize());

	jTextFieldMacAddress = new JTextField();
	jTextFieldMacAddress.setPreferredSize(new Dimension(300, 20));
	jTextFieldMacAddress.setMaximumSize(jTextFieldMacAddress.getPreferredSize());
	jTextFieldMacAddress.setMinimumSize(jTextFieldMacAddress.getPreferredSize());
	// Read-only, because loadPreferencesSetting and the Get button fill it from
	// CustomerFileGenerator.getFirstMACAddress.
	jTextFieldMacAddress.setEditable(false);

	jButtonRegister = new JButton("Register");
	jButtonRegister.addActionListener(this);
	jButtonRegister.setPreferredSize(new Dimension(110, 20));
	jButtonRegister.setMaximumSize(jButtonRegister.getPreferredSize());
	jButtonRegister.setMinimumSize(jButtonRegister.getPreferredSize());

	jButtonGetMacAddress = new JButton("Get");
	jButtonGetMacAddress.addActionListener(this);
	jButtonGetMacAddress.setPreferredSize(new Dimension(60, 20));
	jButtonGetMacAddress.setMaximumSize(jButtonGetMacAddress.getPreferredSize());
	jButtonGetMacAddress.setMinimumSize(jButtonGetMacAddress.getPreferredSize());

	urlLabelGetAuth = new URLLabel(preferences, authUrl,
				       NMSResource.getUIString("Get_Authorization_Code")+"...");
	urlLabelGetAuth.setPreferredSize(new Dimension(155, 20));
	urlLabelGetAuth.setMaximumSize(urlLabelGetAuth.getPreferredSize());
	urlLabelGetAuth.setMinimumSize(urlLabelGetAuth.getPreferredSize());

	jLabelStatus = new JLabel("");
	jLabelStatus.setRequestFocusEnabled(true);
	jLabelStatus.setPreferredSize(new Dimension(500, 20));
	jLabelStatus.setMaximumSize(jLabelStatus.getPreferredSize());
	jLabelStatus.setMinimumSize(jLabelStatus.getPreferredSize());

	jButtonResetDefault = new JButton("Reset to Defaults");
	jButtonResetDefault.addActionListener(this);

	// layout the panel
	Box applicationBox = Box.createVerticalBox();
	Box applicationUpBox = Box.createVerticalBox();
	Box applicationBoxRow0 = Box.createHorizontalBox();
	Box applicationBoxRow1 = Box.createHorizontalBox();
	Box applicationBoxRow2 = Box.createHorizontalBox();
	Box applicationBoxRow3 = Box.createHorizontalBox();
	Box applicationBoxRow4 = Box.createHorizontalBox();
	Box applicationBoxRow5 = Box.createHorizontalBox();
	Box applicationBoxRow6 = Box.createHorizontalBox();
	Box applicationBoxRow7 = Box.createHorizontalBox();
	Box applicationBoxRow8 = Box.createHorizontalBox();
	Box applicationBoxRow9 = Box.createHorizontalBox();

	applicationBox.add(applicationUpBox);
	applicationBox.add(Box.createVerticalGlue());

	applicationUpBox.add(applicationBoxRow0);
	applicationUpBox.add(applicationBoxRow1);
	applicationUpBox.add(applicationBoxRow2);
	applicationUpBox.add(applicationBoxRow3);
	applicationUpBox.add(applicationBoxRow4);
	applicationUpBox.add(applicationBoxRow6);
	applicationUpBox.add(applicationBoxRow7);
	applicationUpBox.add(applicationBoxRow8);
	// Struts put a gap between the form and the status row and leave fixed space beneath it, which
	// together with the rows fills the fixed 490-pixel height.
	applicationUpBox.add(Box.createVerticalStrut(50));
	applicationUpBox.add(applicationBoxRow9);
	applicationUpBox.add(Box.createVerticalStrut(200));

	applicationUpBox.setPreferredSize(new Dimension(2048,  490));
	applicationUpBox.setMaximumSize(applicationUpBox.getPreferredSize());
	applicationUpBox.setMinimumSize(applicationUpBox.getPreferredSize());

	applicationBoxRow0.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
	applicationBoxRow0.add(jLabel[0]);
	applicationBoxRow0.add(Box.createHorizontalStrut(5));
	applicationBoxRow0.add(jSeparator1);

	applicationBoxRow1.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
	applicationBoxRow1.add(jLabel[1]);
	applicationBoxRow1.add(Box.createHorizontalStrut(5));
	applicationBoxRow1.add(jTextFieldUser);
	applicationBoxRow1.add(Box.createHorizontalGlue());

	applicationBoxRow2.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
	applicationBoxRow2.add(jLabel[2]);
	applicationBoxRow2.add(Box.createHorizontalStrut(5));
	applicationBoxRow2.add(jTextFieldCompany);
	applicationBoxRow2.add(Box.createHorizontalGlue());

	applicationBoxRow3.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
	applicationBoxRow3.add(jLabel[3]);
	applicationBoxRow3.add(Box.createHorizontalStrut(5));
	applicationBoxRow3.add(jTextFieldDistributor);
	applicationBoxRow3.add(Box.createHorizontalGlue());

	applicationBoxRow4.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
	applicationBoxRow4.add(jLabel[4]);
	applicationBoxRow4.add(Box.createHorizontalStrut(5));
	applicationBoxRow4.add(jTextFieldAuthorizationCode);
	applicationBoxRow4.add(Box.createHorizontalStrut(5));
	applicationBoxRow4.add(Box.createHorizontalGlue());

	applicationBoxRow5.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
	applicationBoxRow5.add(jLabel[5]);
	applicationBoxRow5.add(Box.createHorizontalStrut(5));
	applicationBoxRow5.add(jTextFieldSerialNumber);
	applicationBoxRow5.add(Box.createHorizontalGlue());

	applicationBoxRow6.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
	applicationBoxRow6.add(jLabel[8]);
	applicationBoxRow6.add(Box.createHorizontalStrut(5));
	applicationBoxRow6.add(jTextFieldMacAddress);
	applicationBoxRow6.add(Box.createHorizontalGlue());

	applicationBoxRow7.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
	applicationBoxRow7.add(jLabel[6]);
	applicationBoxRow7.add(Box.createHorizontalStrut(5));
	applicationBoxRow7.add(jTextFieldLicenseLevel);
	applicationBoxRow7.add(Box.createHorizontalGlue());

	applicationBoxRow8.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
	applicationBoxRow8.add(jLabel[7]);
	applicationBoxRow8.add(Box.createHorizontalStrut(5));
	applicationBoxRow8.add(jButtonRegister);
	applicationBoxRow8.add(Box.createHorizontalGlue());

	applicationBoxRow9.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
	applicationBoxRow9.add(jLabelStatus);
	applicationBoxRow9.add(Box.createHorizontalGlue());
	// Localization runs after all widgets exist, because setCurrentLocale dereferences the labels
	// and buttons created above.
	jPanelContent.add(applicationBox, BorderLayout.CENTER);
	setCurrentLocale();
	getInterface();
    }

    /**
     * Replaces label and button texts with strings from NMSResource, so it can be called again
     * after a locale change. jLabel[7] is left alone because it holds no text.
     */
    public void setCurrentLocale() {
	setTitle(NMSResource.getUIString("License"));
	jLabel[0].setText(NMSResource.getUIString("License"));
	jLabel[1].setText(NMSResource.getUIString("Name")+":");
	jLabel[2].setText(NMSResource.getUIString("Company")+":");
	jLabel[3].setText(NMSResource.getUIString("Distributor")+":");
	jLabel[4].setText(NMSResource.getUIString("Authorization_Code")+":");
	jLabel[5].setText(NMSResource.getUIString("Serial_Number")+":");
	jLabel[6].setText(NMSResource.getUIString("Discovery_Limitation")+":");
	jLabel[8].setText(NMSResource.getUIString("mac_address")+":");
	jButtonRegister.setText(NMSResource.getUIString("Register"));
	jButtonGetMacAddress.setText(NMSResource.getUIString("snmp_get"));
    }



    /**
     * Fills the fields from Preferences and seeds authorizedLevel, discoveryNodes and expiredDate
     * from it, so an apply without re-verifying writes the same values back. The MAC address is
     * looked up again on every load, and a dialog appears when none is found.
     */
    public void loadPreferencesSetting() {
	jLabelStatus.setText("");
	jTextFieldUser.setText(preferences.licenseUser);
	jTextFieldCompany.setText(preferences.licenseCompany);
	jTextFieldDistributor.setText(preferences.licenseDistributor);
	jTextFieldSerialNumber.setText(preferences.licenseSerialNumber);
	authorizedLevel = preferences.authorizedLevel;
	discoveryNodes = preferences.getDiscoveryNodes();
	String firstMAC = CustomerFileGenerator.getFirstMACAddress();
	if(firstMAC!=null) {
	    jTextFieldMacAddress.setText(firstMAC);
	} else {
	    JOptionPane.showMessageDialog(this, "Can't get MAC Address!!", "Info", JOptionPane.INFORMATION_MESSAGE);
	}
	System.out.println("discoveryNodes:" + preferences.discoveryNodes);
	// For a dated license, the expiry is shown as its first ten characters, the yyyy-MM-dd part of
	// the stored timestamp. A level of 12750 with no expiry is displayed as "Unlimited nodes".
	if (preferences.expire.equals("2100-01-01 00:00:00.0")) { // license without expiry
	    if (authorizedLevel == 12750) {
		jTextFieldLicenseLevel.setText("Unlimited nodes");
	    } else {
		jTextFieldLicenseLevel.setText(""+String.valueOf(authorizedLevel) + " nodes");
	    }
	} else {
	    if (discoveryNodes != authorizedLevel) { // display different values if DiscoveryNodes != authorizedLevl
		jTextFieldLicenseLevel.setText(""+String.valueOf(preferences.authorizedLevel) + "("+discoveryNodes+")"+" nodes" +", license expired:"+preferences.expire.substring(0, 10));
	    } else {
		jTextFieldLicenseLevel.setText(""+String.valueOf(preferences.authorizedLevel) + " nodes" + ", license expired:"+preferences.expire.substring(0, 10));
	    }
	}
	expiredDate = preferences.expire;
	// This runs separately from the field text above, so the status warning appears whether or not
	// the license has an expiry date.
	if (discoveryNodes != authorizedLevel) { // display message if Current DiscoveryNodes != authorizedLevl
	    jLabelStatus.setText("Status: The License is expired or invalid, discovering node limitation change to "+discoveryNodes+".");
	}
    }

    /**
     * Returns true without checking anything when the name, company, distributor and authorization
     * code fields are all blank, which lets the license be cleared. Otherwise every check runs,
     * and each failure overwrites strValidationInfo, so the dialog shows only the last one found.
     * The result from doVerifyAuthCode comes last and wins, and the call also changes
     * authorizedLevel, expiredDate and the status label.
     */
    public boolean checkPreferencesSetting() {
	// checking every single field doesn't be invalid
	boolean pass = true;
	String strValidationInfo = "";
	if (!jTextFieldUser.getText().trim().isEmpty() || !jTextFieldCompany.getText().trim().isEmpty() ||
	    !jTextFieldDistributor.getText().trim().isEmpty() || !jTextFieldAuthorizationCode.getText().trim().isEmpty()) {
	    if (jTextFieldUser.getText().trim().length() < 2 ||
		jTextFieldUser.getText().trim().length() > MAX_USER_LENGTH) {
		strValidationInfo = "The Name is empty or length invalid! (2 <= length <= "+MAX_USER_LENGTH+")";
		pass = false;
	    }
	    if (jTextFieldCompany.getText().trim().length() < 2 ||
		jTextFieldCompany.getText().trim().length() > MAX_USER_LENGTH) {
		strValidationInfo = "The Company is empty or length invalid! (2 <= length <= "+MAX_USER_LENGTH+")";
		pass = false;
	    }
	    if (jTextFieldDistributor.getText().trim().length() < 2 ||
		jTextFieldDistributor.getText().trim().length() > MAX_USER_LENGTH) {
		strValidationInfo = "The Distributor is empty or length invalid! (2 <= length <= "+MAX_USER_LENGTH+")";
		pass = false;
	    }
	    // The required length is the serial number length plus ten characters for the five
	    // checksum pairs. For example, a 20-digit serial number needs a 30-character code.
	    if (jTextFieldAuthorizationCode.getText().trim().length() != (SerialNumber.getSerialNumberLen() + 10)) {
		strValidationInfo = "Authorization Code length is invaild!! (length = "+String.valueOf(SerialNumber.getSerialNumberLen() + 10)+")";
		pass = false;
	    }
	    int verifyAuthCodeCode = doVerifyAuthCode();
	    switch(verifyAuthCodeCode) {
	    case -1:
		strValidationInfo = "Authorization Code length is invaild!! (length = "+String.valueOf(SerialNumber.getSerialNumberLen() + 10)+")";
		pass = false;
		break;
	    case -2:
		strValidationInfo = "Invalid serial number!!";
		pass = false;
		break;
	    case -3:
		strValidationInfo = "Invalid authorization code!!";
		pass = false;
		break;
	    case -4:
		strValidationInfo = "Invalid Name!!";
		pass = false;
		break;
	    case -5:
		strValidationInfo = "Invalid Company!!";
		pass = false;
		break;
	    case -6:
		strValidationInfo = "Invalid MAC Address!!";
		pass = false;
		break;
	    case -7:
		strValidationInfo = "Invalid authorization code!!";
		pass = false;
		break;
	    }
	}
	if (!pass) {
	    JOptionPane.showMessageDialog(this, strValidationInfo + " Please fill correct Name, Company and Auth Code information or fill all empty string.", "Info", JOptionPane.INFORMATION_MESSAGE);
	    return false;
	} else {
	    return true;
	}
    }

    /**
     * Copies the trimmed fields, plus the level and expiry most recently set by
     * loadPreferencesSetting or doVerifyAuthCode, into the shared Preferences object. It does not
     * validate, so callers run a check first.
     */
    public void applyPreferencesSetting() {
	preferences.licenseUser = jTextFieldUser.getText().trim();
	preferences.licenseCompany = jTextFieldCompany.getText().trim();
	preferences.licenseDistributor = jTextFieldDistributor.getText().trim();
	preferences.licenseSerialNumber = jTextFieldSerialNumber.getText().trim();
	preferences.expire = expiredDate;
	preferences.authorizedLevel = authorizedLevel;
	preferences.authorizationCode = jTextFieldAuthorizationCode.getText().trim();
    }

    private void reset2Defaults() {

    }

    /**
     * Walks every network interface that NetworkInterface reports. A SocketException while listing
     * them is printed and does not stop panel setup.
     */
    private void getInterface() {
	try{
	    for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements(); )
            {
               NetworkInterface n = (NetworkInterface) e.nextElement();
               n.isLoopback();
            }
	    }catch(SocketException se){
	    	se.printStackTrace();
	    }
    }

    /**
     * Returns 1 on success, or a negative code for the first failed check: -1 too short, -2 bad
     * serial, -3 failed authentication or amount checksum, -4 name, -5 company, -7 no matching
     * node level. Level, expiry and the license text are reset at the start, so any failure leaves
     * the default level pending.
     */
    private int doVerifyAuthCode() {
	jLabelStatus.setText("");
	authorizedLevel = Preferences.DEFAULT_AUTHORIZED_LEVEL;
	expiredDate = "2100-01-01 00:00:00.0";
	jTextFieldLicenseLevel.setText(String.valueOf(authorizedLevel)+" nodes");
	SerialNumber.getSerialNumberLen();
	String strAuthCode = jTextFieldAuthorizationCode.getText().trim();
	// Only the minimum needed for the substring calls is enforced here, namely the end of the
	// amount pair. The exact-length rule is enforced by the callers.
	if (strAuthCode.length() < amountChkSumPosition+2) {
	    return -1;
	}
	// Drops each two-character checksum pair and joins the pieces between them. This keeps
	// characters 0–7, 10–18, 21–29, 32–33 and 36 up to the amount pair, which is 8 fewer
	// characters than amountChkSumPosition, so the result is SERIAL_NUMBER_LENGTH long.
	String strSN = strAuthCode.substring(0, usrChkSumPosition) +
	    strAuthCode.substring(usrChkSumPosition+2, compChkSumPosition) +
	    strAuthCode.substring(compChkSumPosition+2, nfoChkSumPosition) +
	    strAuthCode.substring(nfoChkSumPosition+2, macChkSumPosition) +
	    strAuthCode.substring(macChkSumPosition+2, amountChkSumPosition);
	String strUsr = jTextFieldUser.getText().trim();
	// One checksum covers company and distributor joined together, for example "Acme" + "Dist"
	// gives "AcmeDist", so a change to either field fails the company check.
	String strComp = jTextFieldCompany.getText().trim() + jTextFieldDistributor.getText().trim();
	String strMAC = "00:00:00:00:00:00";
	if (SerialNumber.verifySN(strSN) == -1) {
	    System.out.println("Invalid serial number.");
	    jLabelStatus.setText("Status: Invalid serial number!!");
	    return -2;
	}
	UserCheckSum usrcs = new UserCheckSum(strUsr);
	String usrchksum = usrcs.get2Char();
	CompCheckSum compcs = new CompCheckSum(strComp);
	String compchksum = compcs.get2Char();
	int compHiByte = compcs.getHiByte();
	UserCheckSum maccs = new UserCheckSum(strMAC);
	maccs.get2Char();
	// The embedded checksum pairs are cut out at their fixed positions. The serial checksum is
	// instead recomputed from the extracted serial digits, and the others are decoded from the
	// code's own characters.
	String acusrchksum = strAuthCode.substring(usrChkSumPosition, usrChkSumPosition+2);
	String accompchksum = strAuthCode.substring(compChkSumPosition, compChkSumPosition+2);
	String acnfochksum = strAuthCode.substring(nfoChkSumPosition, nfoChkSumPosition+2);
	String acmacchksum = strAuthCode.substring(macChkSumPosition, macChkSumPosition+2);
	String acamountchksum = strAuthCode.substring(amountChkSumPosition, amountChkSumPosition+2);
	int acsnSum = SerialNumber.calCheckSum(strSN);
	int acusrSum = UserCheckSum.getSumFromChar(acusrchksum);
	int accompSum = CompCheckSum.getSumFromChar(accompchksum);
	int acnfoSum = NfoCheckSum.getSumFromChar(acnfochksum);
	UserCheckSum.getSumFromChar(acmacchksum);
	int acamountSum = AmountCheckSum.getSumFromChar(acamountchksum);
	if (!preferences.isAuthenticationValid(strAuthCode)) {
	    System.out.println("Invalid auth code.");
	    jLabelStatus.setText("Status: Invalid auth code!!");
	    return -3;
	}
	// The amount pair must equal the sum of the other four checksums modulo 256. For example, sums
	// of 100, 80, 50 and 40 total 270, so the amount pair must decode to 14.
	if (acamountSum != ((acsnSum + acusrSum + accompSum + acnfoSum) % 256)) {
	    System.out.println("Invalid auth code.");
	    jLabelStatus.setText("Status: Invalid auth code!!");
	    return -3;
	}
	// This compares the checksum computed from the typed name with the pair embedded in the code,
	// so a name that differs from the registered one fails with -4.
	if (!usrchksum.equals(acusrchksum)) {
	    System.out.println("Invalid Name. " + usrchksum + " " + acusrchksum);
	    jLabelStatus.setText("Status: Invalid Name!!");
	    return -4;
	}
	if (!compchksum.equals(accompchksum)) {
	    System.out.println("Invalid Company. " + compchksum + " " + accompchksum);
	    jLabelStatus.setText("Status: Invalid Company or Distributor!!");
	    return -5;
	}
	// i is declared outside the loop so that, after it ends, i holds the index of the first entry
	// in Preferences.authLevelNodes whose node checksum matches the code's pair. That checksum is
	// keyed by the company checksum's high byte. If nothing matches, i equals the table length.
	int i = 0;
	for (i=0; i<Preferences.authLevelNodes.length; i++) {
	    String strNfo = String.valueOf(Preferences.authLevelNodes[i]);
	    NfoCheckSum nfocs = new NfoCheckSum(strNfo);
	    String nfochksum = nfocs.get2Char(compHiByte);
	    if (nfochksum.equals(acnfochksum)) {
		break;
	    }
	}
	System.out.println("node info: "+ i);
	if (i >= Preferences.authLevelNodes.length) {
	    System.out.println("Invalid node information.");
	    jLabelStatus.setText("Status: Invalid node information!!");
	    return -7;
	}
	// Only reached after every check passes. The level comes from the matched table entry, and the
	// expiry is always set to the no-expiry timestamp.
	jLabelStatus.setText("Status: Verify authorization code success, Please press OK to apply license.");
	jTextFieldSerialNumber.setText(strSN);
	authorizedLevel = Preferences.authLevelNodes[i];
	expiredDate = "2100-01-01 00:00:00.0";
	System.out.println("expiredDate: "+ expiredDate);
	if (expiredDate.equals("2100-01-01 00:00:00.0")) {
	    if (authorizedLevel == 12750) {
		jTextFieldLicenseLevel.setText("Unlimited nodes");
	    } else {
		jTextFieldLicenseLevel.setText(""+String.valueOf(authorizedLevel) + " nodes");
	    }
	} else {
	    jTextFieldLicenseLevel.setText(""+String.valueOf(authorizedLevel) + " nodes" +", license expired:"+expiredDate.substring(0, 10));
	}
	System.out.println("correct auth code: \"" + strAuthCode + "\"");
	preferences.getDiscoveryNodes();
	return 1;
    }

    /**
     * Register repeats the field-length checks of checkPreferencesSetting, but it stops at the
     * first failure with a warning. A successful verification is written to Preferences at once
     * through applyPreferencesSetting. Get refreshes the MAC address field.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
	Object object = event.getSource();
	if (object == jButtonRegister) {
	    if (jTextFieldUser.getText().trim().length() < 2 ||
		jTextFieldUser.getText().trim().length() > MAX_USER_LENGTH) {
		Preferences.showMessage(this,
					JOptionPane.WARNING_MESSAGE,
					"The Name is empty or length invalid! (2 <= length <= "+MAX_USER_LENGTH+")");
		return;
	    }
	    if (jTextFieldCompany.getText().trim().length() < 2 ||
		jTextFieldCompany.getText().trim().length() > MAX_USER_LENGTH) {
		Preferences.showMessage(this,
					JOptionPane.WARNING_MESSAGE,
					"The Company is empty or length invalid! (2 <= length <= "+MAX_USER_LENGTH+")");
		return;
	    }
	    if (jTextFieldDistributor.getText().trim().length() < 2 ||
		jTextFieldDistributor.getText().trim().length() > MAX_USER_LENGTH) {
		Preferences.showMessage(this,
					JOptionPane.WARNING_MESSAGE,
					"The Distributor is empty or length invalid! (2 <= length <= "+MAX_USER_LENGTH+")");
		return;
	    }
	    if (jTextFieldAuthorizationCode.getText().trim().length() != (SerialNumber.getSerialNumberLen() + 10)) {
		Preferences.showMessage(this,
					JOptionPane.WARNING_MESSAGE,
					"Authorization Code length is invaild!! (length = "+String.valueOf(SerialNumber.getSerialNumberLen() + 10)+")");
		return;
	    }
	    // verify auth code
	    int verifyAuthCodeCode = doVerifyAuthCode();
	    // Each code returned by doVerifyAuthCode maps to its own dialog, and only code 1 changes
	    // Preferences. A failure leaves the default level pending in authorizedLevel and the
	    // status label explaining why.
	    switch(verifyAuthCodeCode) {
	    case -1: // Authorization Code length is invaild
		JOptionPane.showMessageDialog(this, "Authorization Code length is invaild!! (length = "+String.valueOf(SerialNumber.getSerialNumberLen() + 10)+")", "Warning", JOptionPane.WARNING_MESSAGE);
		break;
	    case -2: // Invalid serial number
		JOptionPane.showMessageDialog(this, "Invalid serial number!!", "Info", JOptionPane.INFORMATION_MESSAGE);
		break;
	    case -3: // Invalid auth code
		JOptionPane.showMessageDialog(this, "Invalid authorization code!!", "Info", JOptionPane.INFORMATION_MESSAGE);
		break;
	    case -4: // Invalid Name
		JOptionPane.showMessageDialog(this, "Invalid Name!!", "Info", JOptionPane.INFORMATION_MESSAGE);
		break;
	    case -5: // Invalid Company
		JOptionPane.showMessageDialog(this, "Invalid Company or Distributor!!", "Info", JOptionPane.INFORMATION_MESSAGE);
		break;
	    case -6: // Invalid MAC Address
		JOptionPane.showMessageDialog(this, "Invalid MAC Address!!", "Info", JOptionPane.INFORMATION_MESSAGE);
		break;
	    case -7: // Invalid node information
		JOptionPane.showMessageDialog(this, "Invalid authorization code!!", "Info", JOptionPane.INFORMATION_MESSAGE);
		break;
	    case 1: // correct auth code
		JOptionPane.showMessageDialog(this, "Correct authorization code.", "Info", JOptionPane.INFORMATION_MESSAGE);
		applyPreferencesSetting();
		break;
	    }
	} else if (object == jButtonGetMacAddress) {
	    String firstMAC = CustomerFileGenerator.getFirstMACAddress();
	    if(firstMAC != null) {
		jTextFieldMacAddress.setText(firstMAC);
	    } else {
		JOptionPane.showMessageDialog(this, "Can't get MAC Address!!", "Info", JOptionPane.INFORMATION_MESSAGE);
	    }
	}
    }
}
