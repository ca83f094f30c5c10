/*
 * Builds a small dialog with no owner frame: a read-only, centred, large-font address field on
 * top, a blank separator row, and a four-column button row. Both buttons are wired through
 * separate adapter classes that call back into the dialog, and both handlers only dispose it.
 */
package com.norrorio.nms.map.dialog;

import com.norrorio.nms.NMSMainFrame;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/** A dialog that shows the server address with connect and cancel buttons. */
public class RemoteClientDialog extends JDialog {
  NMSMainFrame mf = null;
  JPanel panel = new JPanel();
  JPanel policyPanel = new JPanel();
  JPanel layoutPanel = new JPanel();
  JPanel controls = new JPanel();
  JPanel separater = new JPanel();
  JButton jButtonConnect = new JButton("Connect");
  JButton jButtonCancel = new JButton("Cancel");
  JFormattedTextField ftf = null;
  JFormattedTextField serverAddress = new JFormattedTextField();

  /**
   * serverAddress is assigned to ftf just before the check, so the formatting block always runs.
   */
  public RemoteClientDialog() {
    this.setTitle("Server Address");
    this.setResizable(true);
    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 10));
    this.getContentPane().add(panel, BorderLayout.NORTH);
    this.getContentPane().add(separater, BorderLayout.CENTER);
    this.getContentPane().add(controls, BorderLayout.SOUTH);

    // BorderLayout lets the single address field stretch across the panel width.
    panel.setLayout(new BorderLayout());
    setupSeparater();
    setupControl();
    panel.add(serverAddress);
    ftf = serverAddress;

    if (ftf != null) {
      ftf.setColumns(8);
      ftf.setEditable(false);
      Font curFont = ftf.getFont();
      ftf.setFont(new Font(curFont.getFontName(), curFont.getStyle(), 20));
      ftf.setHorizontalAlignment(JTextField.CENTER);
    }

    jButtonConnect.addActionListener(new RemoteClientDialog_jButtonConnect_actionAdapter(this));
    jButtonCancel.addActionListener(new RemoteClientDialog_jButtonCancel_actionAdapter(this));
  }

  private JFormattedTextField getTextField(JSpinner spinner) {
    JComponent editor = spinner.getEditor();
    if (editor instanceof JSpinner.DefaultEditor) {
      return ((JSpinner.DefaultEditor) editor).getTextField();
    } else {
      System.err.println("Unexpected editor type: "
          + spinner.getEditor().getClass() + " isn't a descendant of DefaultEditor");
      return null;
    }
  }

  //Set up the control panel.
  void setupControl() {
    // Blank labels in the first and last of the four columns keep the two buttons in the middle
    // cells.
    controls.setLayout(new GridLayout(0, 4));
    controls.add(new Label(""));
    controls.add(jButtonConnect);
    controls.add(jButtonCancel);
    controls.add(new Label(""));
  }

  void setupSeparater() {
    // Holds one empty label to leave a gap between the address field and the buttons.
    separater.setLayout(new GridLayout(1, 1));
    separater.add(new Label(""));
  }

  /**
   * Closes the dialog without connecting anywhere; the cancel handler below does the same.
   */
  public void jButtonConnect_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  public void jButtonCancel_actionPerformed(ActionEvent e) {
    this.dispose();
  }

}
