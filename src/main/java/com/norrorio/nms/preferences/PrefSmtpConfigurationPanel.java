/*
 * Builds a Swing preferences page for SMTP settings and moves values between its fields and a
 * shared Preferences object. The constructor runs initComponents and then loadPreferencesSetting,
 * so the widgets exist before they are filled from the stored settings. applyPreferencesSetting
 * writes the trimmed field values back. actionPerformed routes button clicks, and the test button
 * runs doSmtpConfigurationTest. That test connects to the server typed in the field, may
 * authenticate, sends a test message from the account to itself and reports the outcome through
 * Preferences.showMessage. Visible texts are set twice: English text while building, then
 * localized strings from NMSResource in setCurrentLocale.
 */
package com.norrorio.nms.preferences;

import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.apache.commons.net.PrintCommandListener;
import com.norrorio.nms.smtp.SMTPClient;
import org.apache.commons.net.smtp.SMTPReply;
import org.apache.commons.net.smtp.SimpleSMTPHeader;

/**
 * Preference page for the SMTP server, account and optional login; it is also the ActionListener
 * for its own buttons and checkbox.
 */
public class PrefSmtpConfigurationPanel extends PreferenceContentPanel implements ActionListener {

	/**
	 * Shared settings object passed to the constructor; loadPreferencesSetting reads it and
	 * applyPreferencesSetting writes straight into its fields.
	 */
	private Preferences preferences = null;
	
	/**
	 * Ten labels are created, but only indices 0 to 5 get text and are placed in the layout.
	 */
	private JLabel [] jLabel = new JLabel[10];
	private JButton jButtonResetDefault, jButtonSMTPTest;
	private JTextField jTextFieldSMTPServer, jTextFieldAccount, jTextFieldUserName;
	/**
	 * On load both password fields receive the same stored password, so they start out matching.
	 */
	private JPasswordField jPasswordFieldPassword, jPasswordFieldConfirmPassword; // A JPasswordField is a text field specialized for password entry.
        private JCheckBox jCheckBoxMailAuthentication;

        private String currentDirectoryPath = null;

	
	/**
	 * Any exception from building or loading is printed and swallowed, so the constructor always
	 * returns, possibly with a partly built panel.
	 */
	public PrefSmtpConfigurationPanel(Preferences ref) {
		super();		
		this.preferences = ref;
                
		try {
			initComponents();
			loadPreferencesSetting();
		} catch(Exception e) {
			e.printStackTrace(); /* Print exception to standard error */
		}
		
	}

	/**
	 * Lays out eight horizontal rows inside a vertical box: a title row, one row per input, the
	 * checkbox row and the test button row. Each label is fixed at 210x20 and each input at
	 * 300x20, so every field starts in the same column.
	 */
	void initComponents() throws Exception {
		setTitle("SMTP Configuration");
		jPanelContent.setLayout(new BorderLayout());
	
		for (int i=0;i<10;i++) jLabel[i] = new JLabel();

                // SMTP Configuration
                   jLabel [0].setText("SMTP Configuration");
                JSeparator jSeparator1 = new JSeparator(); /* horizontal(default) or vertical */
                // SMTP Server
                jLabel [1].setText("SMTP Server:");
                // Setting the minimum and maximum size to the preferred size stops BoxLayout from
                // stretching or shrinking the label, which keeps the columns aligned.
                jLabel [1].setPreferredSize(new Dimension(210, 20));
                jLabel [1].setMaximumSize(jLabel [1].getPreferredSize());
                jLabel [1].setMinimumSize(jLabel [1].getPreferredSize());
                // Mail Name
                jLabel [2].setText("Mail Account:");
                jLabel [2].setPreferredSize(new Dimension(210, 20));
                jLabel [2].setMaximumSize(jLabel [2].getPreferredSize());
                jLabel [2].setMinimumSize(jLabel [2].getPreferredSize());
                // User Name
                jLabel [3].setText("User Name:");
                jLabel [3].setPreferredSize(new Dimension(210, 20));
                jLabel [3].setMaximumSize(jLabel [3].getPreferredSize());
                jLabel [3].setMinimumSize(jLabel [3].getPreferredSize());
                // Password
                jLabel [4].setText("Password:");
                jLabel [4].setPreferredSize(new Dimension(210, 20));
                jLabel [4].setMaximumSize(jLabel [4].getPreferredSize());
                jLabel [4].setMinimumSize(jLabel [4].getPreferredSize());
                // Confirm password
                jLabel [5].setText("Retype Password:");
                jLabel [5].setPreferredSize(new Dimension(210, 20));
                jLabel [5].setMaximumSize(jLabel [5].getPreferredSize());
                jLabel [5].setMinimumSize(jLabel [5].getPreferredSize());
                
                
                jTextFieldSMTPServer = new JTextField();
                // The same fixed-size pattern is used for each input, so the horizontal glue after
                // it takes up any extra row width.
                jTextFieldSMTPServer.setPreferredSize(new Dimension(300, 20));
                jTextFieldSMTPServer.setMaximumSize(jTextFieldSMTPServer.getPreferredSize());
                jTextFieldSMTPServer.setMinimumSize(jTextFieldSMTPServer.getPreferredSize());
                
                jTextFieldAccount = new JTextField();
                jTextFieldAccount.setPreferredSize(new Dimension(300, 20));
                jTextFieldAccount.setMaximumSize(jTextFieldAccount.getPreferredSize());
                jTextFieldAccount.setMinimumSize(jTextFieldAccount.getPreferredSize());
                
                jTextFieldUserName = new JTextField();
                jTextFieldUserName.setPreferredSize(new Dimension(300, 20));
                jTextFieldUserName.setMaximumSize(jTextFieldUserName.getPreferredSize());
                jTextFieldUserName.setMinimumSize(jTextFieldUserName.getPreferredSize());
                
                jPasswordFieldPassword = new JPasswordField();
                jPasswordFieldPassword.setPreferredSize(new Dimension(300, 20));
                jPasswordFieldPassword.setMaximumSize(jPasswordFieldPassword.getPreferredSize());
                jPasswordFieldPassword.setMinimumSize(jPasswordFieldPassword.getPreferredSize());
                
                jPasswordFieldConfirmPassword = new JPasswordField();
                jPasswordFieldConfirmPassword.setPreferredSize(new Dimension(300, 20));
                jPasswordFieldConfirmPassword.setMaximumSize(jPasswordFieldConfirmPassword.getPreferredSize());
                jPasswordFieldConfirmPassword.setMinimumSize(jPasswordFieldConfirmPassword.getPreferredSize());
                
                jCheckBoxMailAuthentication = new JCheckBox("Authentication");
                // Events from the checkbox match neither branch in actionPerformed, so toggling it
                // changes only its own selected state, which is read later during the test and on
                // apply.
                jCheckBoxMailAuthentication.addActionListener(this);
                jCheckBoxMailAuthentication.setPreferredSize(new Dimension(210, 20));
                jCheckBoxMailAuthentication.setMaximumSize(jCheckBoxMailAuthentication.getPreferredSize());
                jCheckBoxMailAuthentication.setMinimumSize(jCheckBoxMailAuthentication.getPreferredSize());
                
		jButtonResetDefault = new JButton("Reset to Defaults");
		jButtonResetDefault.addActionListener(this);
		
		jButtonSMTPTest = new JButton("Test SMTP configuration");
		jButtonSMTPTest.addActionListener(this);
                
		// The outer box holds the row box with vertical glue below it, so any extra height
		// collects under the rows instead of spreading them apart.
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

                applicationBox.add(applicationUpBox);
                applicationBox.add(Box.createVerticalGlue());
                
		applicationUpBox.add(applicationBoxRow0);
		applicationUpBox.add(applicationBoxRow1);
                applicationUpBox.add(applicationBoxRow2);
                applicationUpBox.add(applicationBoxRow3);
                applicationUpBox.add(applicationBoxRow4);
                applicationUpBox.add(applicationBoxRow5);
                applicationUpBox.add(applicationBoxRow6);
                applicationUpBox.add(applicationBoxRow7);                
		// A 250-pixel strut plus a fixed 2048x490 size gives the row box a set height and a width
		// large enough to fill the page.
		applicationUpBox.add(Box.createVerticalStrut(250));
                applicationUpBox.setPreferredSize(new Dimension(2048, 490));
                applicationUpBox.setMaximumSize(applicationUpBox.getPreferredSize());
                applicationUpBox.setMinimumSize(applicationUpBox.getPreferredSize());

		// Add SMTP configuration title
                applicationBoxRow0.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
                applicationBoxRow0.add(jLabel[0]);
		applicationBoxRow0.add(Box.createHorizontalStrut(5));
		applicationBoxRow0.add(jSeparator1);

                // Add mail server
                applicationBoxRow1.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
                applicationBoxRow1.add(jLabel[1]);
                applicationBoxRow1.add(Box.createHorizontalStrut(5));
                applicationBoxRow1.add(jTextFieldSMTPServer);
                applicationBoxRow1.add(Box.createHorizontalGlue());
                
		// Add mail name
                applicationBoxRow2.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
                applicationBoxRow2.add(jLabel[2]);
		applicationBoxRow2.add(Box.createHorizontalStrut(5));
		applicationBoxRow2.add(jTextFieldAccount);
		applicationBoxRow2.add(Box.createHorizontalGlue());
                
		// Add authentication
                applicationBoxRow3.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
                // An empty 210-pixel label stands in for a field label, so the checkbox lines up
                // with the input column above and below it.
                JLabel tt = new JLabel();
                tt.setPreferredSize(new Dimension(210,20));
                applicationBoxRow3.add(tt);
 		applicationBoxRow3.add(jCheckBoxMailAuthentication);
		applicationBoxRow3.add(Box.createHorizontalGlue());
                
		// Add user name
                applicationBoxRow4.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
                applicationBoxRow4.add(jLabel[3]);
		applicationBoxRow4.add(Box.createHorizontalStrut(5));
		applicationBoxRow4.add(jTextFieldUserName);
		applicationBoxRow4.add(Box.createHorizontalGlue());
                
		// Add password
                applicationBoxRow5.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
                applicationBoxRow5.add(jLabel[4]);
		applicationBoxRow5.add(Box.createHorizontalStrut(5));
		applicationBoxRow5.add(jPasswordFieldPassword);
		applicationBoxRow5.add(Box.createHorizontalGlue());
                
		// Add confirm password
                applicationBoxRow6.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
                applicationBoxRow6.add(jLabel[5]);
		applicationBoxRow6.add(Box.createHorizontalStrut(5));
		applicationBoxRow6.add(jPasswordFieldConfirmPassword);
		applicationBoxRow6.add(Box.createHorizontalGlue());
                
                // Add test smtp button
                applicationBoxRow7.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 20));
 		applicationBoxRow7.add(jButtonSMTPTest);
		applicationBoxRow7.add(Box.createHorizontalGlue());
                
		// Add panel into content pane
		jPanelContent.add(applicationBox, BorderLayout.CENTER);
		
		// Has to run last because it sets text on every component built above; calling it earlier
		// would dereference null fields.
		setCurrentLocale();
	}
	
	/**
	 * Replaces the English text with strings looked up by key and adds a colon to the field
	 * labels. For example, key "user_name" becomes that string followed by ":". It can be called
	 * again to relabel the page after a locale change.
	 */
	public void setCurrentLocale() {
		setTitle(NMSResource.getUIString("smtp_configuration"));
		jButtonResetDefault.setText(NMSResource.getUIString("reset_to_default"));		
		jButtonSMTPTest.setText(NMSResource.getUIString("test_smtp_configuration"));

		// SMTP configuration
                jLabel[0].setText(NMSResource.getUIString("smtp_configuration"));
                jLabel[1].setText(NMSResource.getUIString("smtp_server")+":");
                jLabel[2].setText(NMSResource.getUIString("mail_account")+":");
                jLabel[3].setText(NMSResource.getUIString("user_name")+":");
                jLabel[4].setText(NMSResource.getUIString("password")+":");
                jLabel[5].setText(NMSResource.getUIString("retype_password")+":");
                jCheckBoxMailAuthentication.setText(NMSResource.getUIString("authentication"));
        }
	
	/**
	 * Copies the stored values into the widgets and needs initComponents to have run first. The
	 * authentication flag sets the checkbox, and the one stored password fills both password
	 * fields.
	 */
	public void loadPreferencesSetting() {
            
                jTextFieldSMTPServer.setText(preferences.smtpServer);
                jTextFieldAccount.setText(preferences.smtpMailAccount);
                
                jCheckBoxMailAuthentication.setSelected(preferences.smtpAuthentication);
                jTextFieldUserName.setText(preferences.smtpUserName);
                jPasswordFieldPassword.setText(preferences.smtpPassword);
                jPasswordFieldConfirmPassword.setText(preferences.smtpPassword);
	}

	/**
	 * Returns true without looking at any field, so the guard at the start of
	 * doSmtpConfigurationTest does not stop the test.
	 */
	public boolean checkPreferencesSetting() {
		boolean isValid = true;
                
		return isValid;
	}

	/**
	 * Trims each text value before storing it. For example, " smtp.host " is saved as "smtp.host",
	 * and spaces at either end of a password are dropped as well. Only the first password field is
	 * read.
	 */
	public void applyPreferencesSetting() {
                preferences.smtpServer = jTextFieldSMTPServer.getText().trim();
                preferences.smtpMailAccount = jTextFieldAccount.getText().trim();
                preferences.smtpAuthentication = jCheckBoxMailAuthentication.isSelected();
                preferences.smtpUserName = jTextFieldUserName.getText().trim();
                preferences.smtpPassword = jPasswordFieldPassword.getText().trim();
	}
	
	private void reset2Defaults() {
	}
	
	/**
	 * Works from the current field contents, not the saved preferences, so a configuration can be
	 * tested before it is applied.
	 */
	private void doSmtpConfigurationTest() {
                // Collects a plain-text From/To/Subject summary that is printed to the console and
                // added to the dialogs, so the user can see which addresses were used.
                String mailHeader="";
		if (!checkPreferencesSetting()) return;

                String server = jTextFieldSMTPServer.getText().trim();
                
                String sender = jTextFieldAccount.getText().trim();
		mailHeader += "From: " + sender + "\n";
		
		
                
                // The recipient is taken from the same field as the sender, so the test message
                // goes back to the configured account.
                String recipient = jTextFieldAccount.getText().trim();
		mailHeader += "To: " + recipient + "\n";

                String subject = "NetMaster SMTP Server test mail";
		mailHeader += "Subject: " + subject + "\n";

                System.out.print(mailHeader);
                // Create a SimpleSMTPHeader
                SimpleSMTPHeader header = new SimpleSMTPHeader(sender, recipient, subject);
                
		SMTPClient client = new SMTPClient();
                
                try{
                    // Echoes every protocol command and reply to standard output, which helps when
                    // tracing a failed test.
                    client.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out)));
		
                    client.connect(server);
                    
                    // Two early exits after connecting: if the client reports no connection, a
                    // message is shown. If the greeting code is not a 2xx positive completion, the
                    // client disconnects first and then reports a refusal.
                    if (!client.isConnected()){
                        System.err.println("SMTP server:" + server + " is not connected.");
                        Preferences.showMessage(this, 1, mailHeader+"SMTP server:" + server + " is not connected.");
			return;
			
                    }else if(!SMTPReply.isPositiveCompletion(client.getReplyCode())){
                        client.disconnect();
                        System.err.println("SMTP server:" + server + " refused connection.");
                        Preferences.showMessage(this, 1, mailHeader+"SMTP server:" + server + " refused connection.");
			return;
                    }
                    String relpyString = client.getReplyString();
                    System.out.println("  get reply string " + relpyString);
                    // A greeting that contains "ESMTP" selects loginE, and any other greeting
                    // selects login. Authentication happens only on the ESMTP path, only when the
                    // checkbox is on and both user name and password are non-blank, and only when
                    // the value from getSMTPAuthType has the bit 2 set. Otherwise sending goes
                    // ahead without authenticating.
                    if(relpyString.indexOf("ESMTP") >= 0){
                        client.loginE();
                        relpyString = client.getReplyString();
                        System.out.println("  get reply string " + relpyString);
                        int type = client.getSMTPAuthType(relpyString);
                        if(jCheckBoxMailAuthentication.isSelected() 
                                        && jTextFieldUserName.getText().trim().length()>0
                                        && jPasswordFieldPassword.getText().trim().length()>0){
                            if((type & 2)==2) {
                                client.authLogin(jTextFieldUserName.getText().trim(), jPasswordFieldPassword.getText().trim());
                            }
                        }
                    }else{
                        client.login();
                    }
                    client.setSender(sender);
                    client.addRecipient(recipient);
                    
                    // A null writer skips both the message and the success dialog and goes
                    // straight to logout.
                    Writer writer = client.sendMessageData();
                    if (writer != null)
                    {
                        writer.write(header.toString());
                        String message = "This test mail is from NetMaster";
                        writer.write(message);
                        // Closing the writer ends the message data before completePendingCommand
                        // reads the server's final reply. That reply is only printed, and the
                        // success dialog does not depend on it.
                        writer.close();
                        client.completePendingCommand();
                        System.out.println("    send e-mail " + client.getReplyString());
                        Preferences.showMessage(this, 0, "Send e-mail success.\n\n"+ mailHeader +"\nPlease check this test e-mail in the mailbox.");
                    }
                    
                    client.logout();
                    client.disconnect();
                }
                catch (IOException e) {
                    // Picks a localized message by searching the exception text for a class name,
                    // then appends the text from its first colon. For "java.net.ConnectException:
                    // Connection refused: connect" the dialog reads the connect-failed string
                    // followed by ": : Connection refused: connect". An IOException matching none
                    // of the three names is only printed to standard output.
                    String exceptionStr = e.toString();
                    System.out.println(exceptionStr);
                 // e.g. java.net.UnknownHostException: mail.example
                    if(exceptionStr.indexOf("UnknownHostException")>=0){
                        Preferences.showMessage(this, 1, NMSResource.getUIString("emsg_unknown_host")+": " + exceptionStr.substring(exceptionStr.indexOf(":")));
                    }
                 // e.g. java.net.ConnectException: Connection refused: connect
                    else if(exceptionStr.indexOf("ConnectException")>=0){
                        Preferences.showMessage(this, 1, NMSResource.getUIString("emsg_connect_server_failed")+": " + exceptionStr.substring(exceptionStr.indexOf(":")));
                    }
                 // e.g. org.apache.commons.net.smtp.SMTPConnectionClosedException: E-mail error notification format mismatch
                    else if(exceptionStr.indexOf("SMTPConnectionClosedException")>=0){
                        Preferences.showMessage(this, 1, NMSResource.getUIString("emsg_smtp_erroe")+": " + exceptionStr.substring(exceptionStr.indexOf(":")));
                    }
                } 
		
	}
	
	/**
	 * Matches the event source by reference against the two buttons, and any other source, such as
	 * the checkbox, does nothing here.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		Object obj = ae.getSource();
		if (obj == jButtonResetDefault) {
			reset2Defaults();
		} else if (obj == jButtonSMTPTest) {
			doSmtpConfigurationTest();                    
		}
	}

	
}
