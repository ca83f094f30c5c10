/*
 * Shows a modal dialog that asks for a username and password and hands them back through the
 * static username and password fields. The OK, Clear and Cancel buttons and Enter in the password
 * field are tied to adapter objects built with this dialog. showDialog(true) blocks while the
 * modal dialog is open and returns result, which only the OK handler sets to true. Closing the
 * window disposes the dialog like Cancel.
 */
package com.norrorio.nms.viewmaster;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.norrorio.nms.NMSMainFrame;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class UnlockFrame extends JDialog implements ActionListener{
	public JPanel panel1 = new JPanel();
    XYLayout xYLayout1 = new XYLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JButton jButtonOK = new JButton();
    JButton jButtonClear = new JButton();
    JButton jButtonCancel = new JButton();
    JTextField jTextFieldUsername = new JTextField();
    JPasswordField jPasswordFieldPassword = new JPasswordField();
    NMSMainFrame mf;
    
    /**
     * Package-private shortcut that opens the dialog with no owner frame.
     */
    UnlockFrame(){
    	this(null);
    }

    public UnlockFrame(NMSMainFrame _mainMF) {
        super(_mainMF, "", true);
        mf = _mainMF;
        // Needed so that processWindowEvent receives window events even though no window listener
        // is added.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the labels, fields and buttons at fixed pixel positions through XYLayout, inside a
     * panel kept at the west side of the content pane.
     */
    private void jbInit() throws Exception {
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setFont(new Font("Dialog", 0, 12));
        this.setModal(true);
        this.setResizable(false);
        this.setTitle("Password");
        panel1.setLayout(xYLayout1);
        jButtonOK.setMaximumSize(new Dimension(65, 30));
        jButtonOK.setMinimumSize(new Dimension(65, 30));
        jButtonOK.setPreferredSize(new Dimension(65, 30));
        jButtonOK.setMnemonic('0');
        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new com.norrorio.nms.viewmaster.PasswordFrame_jButtonOK_actionAdapter(this));
        jButtonClear.setMaximumSize(new Dimension(65, 30));
        jButtonClear.setMinimumSize(new Dimension(65, 30));
        jButtonClear.setPreferredSize(new Dimension(65, 30));
        jButtonClear.setToolTipText("");
        jButtonClear.setMnemonic('0');
        jButtonClear.setText("Clear");
        jButtonClear.addActionListener(new com.norrorio.nms.viewmaster.PasswordFrame_jButtonClear_actionAdapter(this));
        jButtonCancel.setMaximumSize(new Dimension(75, 30));
        jButtonCancel.setMinimumSize(new Dimension(75, 30));
        jButtonCancel.setPreferredSize(new Dimension(75, 30));
        jButtonCancel.setRequestFocusEnabled(true);
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new com.norrorio.nms.viewmaster.PasswordFrame_jButtonCancel_actionAdapter(this));
        jLabel1.setText("Username");
        jLabel2.setText("Password");
        jTextFieldUsername.setText("");
        jPasswordFieldPassword.setText("");
        jPasswordFieldPassword.setEchoChar('*');
        jPasswordFieldPassword.addActionListener(new com.norrorio.nms.viewmaster.PasswordFrame_jPasswordFieldPassword_actionAdapter(this));
        xYLayout1.setWidth(280);
        xYLayout1.setHeight(216);
        panel1.setPreferredSize(new Dimension(280, 120));
        panel1.setRequestFocusEnabled(true);
        panel1.add(jLabel1, new XYConstraints(18, 19, 50, 20));
        panel1.add(jTextFieldUsername, new XYConstraints(75, 19, 175, 20));
        panel1.add(jLabel2, new XYConstraints(18, 45, 50, 20));
        panel1.add(jPasswordFieldPassword, new XYConstraints(75, 45, 175, 20));
        panel1.add(jButtonOK, new XYConstraints(18, 80, 65, 25));
        panel1.add(jButtonClear, new XYConstraints(98, 80, 65, 25));
        panel1.add(jButtonCancel, new XYConstraints(177, 80, 75, 25));
        this.getContentPane().add(panel1, BorderLayout.WEST);
    }

    /**
     * Closing the window disposes the dialog without changing result, so showDialog returns the
     * earlier value: false for a new dialog, but true if OK was chosen on an earlier showing.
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

    /**
     * Acts only when the event comes from the Cancel button; it disposes the dialog without
     * changing result.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == jButtonCancel) {
            cancel();
        }
    }

    boolean result;

    void jButtonCancel_actionPerformed(ActionEvent e) {
        result = false;
        cancel();
    }

    /**
     * Because the dialog is modal, setVisible(true) returns only after dispose, so result reflects
     * the user's choice; with false, it returns at once.
     */
    public boolean showDialog(boolean visible) {
        this.setVisible(visible);
        return result;
    }

    /**
     * Static, so all instances share these values and callers can read them after the dialog is
     * disposed; OK overwrites them and Clear sets them to "".
     */
    public static String username, password;

    void jButtonOK_actionPerformed(ActionEvent e) {

        username = new String(jTextFieldUsername.getText());
        
        // getPassword returns a char array, which is copied into a new String here.
        password = new String(jPasswordFieldPassword.getPassword());

        result = true;
        cancel();
    }

    /**
     * Empties both fields and both static values, moves focus back to the username, and sets
     * result to false while the dialog stays open.
     */
    void jButtonClear_actionPerformed(ActionEvent e) {
        username = "";
        jTextFieldUsername.setText("");
        jTextFieldUsername.grabFocus();
     
        password = "";
        jPasswordFieldPassword.setText("");

        result = false;
    }

    /**
     * Pressing Enter in the password field accepts the input exactly as OK does.
     */
    void jPasswordFieldPassword_actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
    }
}
