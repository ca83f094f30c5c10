/*
 * Shows a modal password prompt and reports whether the user confirmed it. The buttons and the
 * field's Enter key reach the handler methods through small adapter classes. OK copies the typed
 * characters into the static password field, sets result true and disposes the dialog. Clear
 * empties both and keeps the dialog open, while Cancel or the close box disposes it. Callers use
 * showDialog(true), which blocks while the modal dialog is up and then returns result.
 */
package com.norrorio.nms.viewmaster;

import com.norrorio.nms.NMSMainFrame;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.WindowConstants;

public class PasswordFrame extends JDialog implements ActionListener{
	/**
	 * Static, so the last confirmed text stays readable through the class after the dialog is
	 * disposed, and every instance writes the same value.
	 */
	public static String password;
	JLabel lbDescription = new JLabel("Please enter ipscan password set in the device.");
	public JPanel panel1 = new JPanel();

	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	JButton jButton3 = new JButton();
	JPasswordField jPasswordField1 = new JPasswordField();

	NMSMainFrame mf;
	/**
	 * False until OK or Enter sets it; showDialog reads it after the modal dialog closes.
	 */
	boolean result;

	public PasswordFrame(NMSMainFrame _mainMF) {
		super(_mainMF, "JW's password", true);
		mf = _mainMF;
		// Needed so processWindowEvent receives window events and can route the close box through
		// cancel.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	PasswordFrame(){
		this(null);
	}

	private void jbInit() throws Exception {
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setFont(new java.awt.Font("Dialog", 0, 12));
		this.setModal(true);
		this.setResizable(false);
		panel1.setMinimumSize(new Dimension(280, 100));
		panel1.setPreferredSize(new Dimension(260, 100));
		this.getContentPane().add(lbDescription, java.awt.BorderLayout.CENTER);
		this.getContentPane().add(panel1, java.awt.BorderLayout.SOUTH);
		// With a null layout each child is placed by its own setBounds call: the field spans x 18
		// to 248 at y 19, and the buttons sit at x 18, 95 and 171 at y 55.
		panel1.setLayout(null);
		jButton1.setMaximumSize(new Dimension(65, 30));
		jButton1.setMinimumSize(new Dimension(65, 30));
		jButton1.setPreferredSize(new Dimension(65, 30));
		jButton1.setMnemonic('0');
		jButton1.setText("OK");
		jButton1.addActionListener(new com.norrorio.nms.viewmaster.PasswordFrame_jButton1_actionAdapter(this));
		jButton2.setMaximumSize(new Dimension(65, 30));
		jButton2.setMinimumSize(new Dimension(65, 30));
		jButton2.setPreferredSize(new Dimension(65, 30));
		jButton2.setToolTipText("");
		jButton2.setMnemonic('0');
		jButton2.setText("Clear");
		jButton2.addActionListener(new com.norrorio.nms.viewmaster.PasswordFrame_jButton2_actionAdapter(this));
		jButton3.setMaximumSize(new Dimension(75, 30));
		jButton3.setMinimumSize(new Dimension(75, 30));
		jButton2.setPreferredSize(new Dimension(75, 30));
		jButton3.setRequestFocusEnabled(true);
		jButton3.setText("Cancel");
		jButton3.addActionListener(new com.norrorio.nms.viewmaster.PasswordFrame_jButton3_actionAdapter(this));
		jPasswordField1.setText("");
		jPasswordField1.setEchoChar('*');
		jPasswordField1.addActionListener(new com.norrorio.nms.viewmaster.PasswordFrame_jPasswordField1_actionAdapter(this));
		panel1.setRequestFocusEnabled(true);
		jPasswordField1.setBounds(new Rectangle(18, 19, 230, 20));

		jButton1.setBounds(new Rectangle(18, 55, 65, 30));
		jButton2.setBounds(new Rectangle(95, 55, 65, 30));
		jButton3.setBounds(new Rectangle(171, 55, 75, 30));
		panel1.add(jPasswordField1, null);
		panel1.add(jButton1, null);
		panel1.add(jButton2, null);
		panel1.add(jButton3, null);
	}

	/**
	 * Closing the window disposes the dialog without touching result, so showDialog returns
	 * whatever the last button left there.
	 */
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			cancel();
		}
		super.processWindowEvent(e);
	}

	void cancel() {
		dispose();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jButton3) {
			cancel();
		}
	}

	void jButton3_actionPerformed(ActionEvent e) {
		result = false;
		cancel();
	}

	/**
	 * With b true the call returns only after dispose, since the dialog is modal; with b false it
	 * returns the current result at once.
	 */
	public boolean showDialog(boolean b){
		setVisible(b);
		return result;
	}

	void jButton2_actionPerformed(ActionEvent e) {
		password = "";
		jPasswordField1.setText("");
		jPasswordField1.grabFocus();
		result = false;
	}

	void jButton1_actionPerformed(ActionEvent e) {
		password = new String(jPasswordField1.getPassword());
		result = true;;
		cancel();
	}

	void jPasswordField1_actionPerformed(ActionEvent e) {
		jButton1_actionPerformed(e);
	}

}
