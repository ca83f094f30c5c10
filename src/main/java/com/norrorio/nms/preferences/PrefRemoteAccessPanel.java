/*
 * Builds the remote-access page of the preferences dialog, with a client-count combo box, two
 * password/retype pairs (one for monitor clients, one for edit clients) and a reset button. The
 * constructor lays out the widgets and then copies the values held in the shared Preferences
 * object into them. checkPreferencesSetting validates the pairs. applyPreferencesSetting writes
 * the combo choice and the trimmed first field of each pair back into that same object; the retype
 * fields serve only for the comparison. setCurrentLocale refreshes every visible text from
 * NMSResource, including the page title.
 */
package com.norrorio.nms.preferences;

import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;

public class PrefRemoteAccessPanel extends PreferenceContentPanel
    implements  ActionListener{

  /**
   * Shared settings object, read by loadPreferencesSetting and written by applyPreferencesSetting,
   * so edits made in the widgets reach it only when apply is called.
   */
  private Preferences preferences;

  /**
   * Ten slots are created, but only indices 0 to 7 receive text and a place in the layout.
   */
  private JLabel jLabel[] = new JLabel[10];

  private JButton jButtonResetDefault;
  private JComboBox jComboBoxRemoteClientNumber;
  private JPasswordField jPasswordFieldMonitor,jPasswordFieldMonitorRT,jPasswordFieldEdit,jPasswordFieldEditRT;

  public PrefRemoteAccessPanel(Preferences preferences) {

    this.preferences = preferences;
    // A failure inside initComponents is printed and swallowed, and loadPreferencesSetting still
    // runs afterwards.
    try {
      initComponents();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    loadPreferencesSetting();
  }

  void initComponents() throws Exception {

    this.setTitle("Remote Access");
    this.jPanelContent.setLayout(new BorderLayout());

    for(int i = 0; i < 10; i++) {
      jLabel[i] = new JLabel();
    }

    // These fixed English texts are replaced by setCurrentLocale at the end of this method.
    jLabel[0].setText("Properties");
    JSeparator jSeparator1 = new JSeparator(javax.swing.SwingConstants.HORIZONTAL);

    JSeparator jSeparator2 = new JSeparator(javax.swing.SwingConstants.HORIZONTAL);

    JSeparator jSeparator3 = new JSeparator(javax.swing.SwingConstants.HORIZONTAL);
    jLabel[1].setText("Max. Number of Remote Clients:");
    // Setting preferred, maximum and minimum to the same size keeps BoxLayout from stretching or
    // shrinking the label, so the labels of one column line up. The same pattern is repeated for
    // every label and field below.
    jLabel[1].setPreferredSize(new Dimension(250, 20));
    jLabel[1].setMaximumSize(jLabel[1].getPreferredSize());
    jLabel[1].setMinimumSize(jLabel[1].getPreferredSize());

    jComboBoxRemoteClientNumber = new JComboBox();
    // Items are the strings 1 to 5. loadPreferencesSetting selects by String.valueOf of the stored
    // count, and applyPreferencesSetting parses the chosen string back with Integer.valueOf, so
    // the items have to stay plain integer text.
    jComboBoxRemoteClientNumber.addItem("1");
    jComboBoxRemoteClientNumber.addItem("2");
    jComboBoxRemoteClientNumber.addItem("3");
    jComboBoxRemoteClientNumber.addItem("4");
    jComboBoxRemoteClientNumber.addItem("5");

    jComboBoxRemoteClientNumber.setPreferredSize(new Dimension(60, 20));
    jComboBoxRemoteClientNumber.setMaximumSize(jComboBoxRemoteClientNumber.
                                               getPreferredSize());
    jComboBoxRemoteClientNumber.setMinimumSize(jComboBoxRemoteClientNumber.
                                               getPreferredSize());

    jLabel[2].setText("Password for Monitor Client");

    jLabel[3].setText("Password:");
    jLabel[3].setPreferredSize(new Dimension(150, 20));
    jLabel[3].setMaximumSize(jLabel[3].getPreferredSize());
    jLabel[3].setMinimumSize(jLabel[3].getPreferredSize());

    jPasswordFieldMonitor = new JPasswordField();
    jPasswordFieldMonitor.setPreferredSize(new Dimension(180, 20));
    jPasswordFieldMonitor.setMaximumSize(jPasswordFieldMonitor.getPreferredSize());
    jPasswordFieldMonitor.setMinimumSize(jPasswordFieldMonitor.getPreferredSize());

    jLabel[4].setText("Retype Password:");
    jLabel[4].setPreferredSize(new Dimension(150, 20));
    jLabel[4].setMaximumSize(jLabel[4].getPreferredSize());
    jLabel[4].setMinimumSize(jLabel[4].getPreferredSize());

    jPasswordFieldMonitorRT = new JPasswordField();
    jPasswordFieldMonitorRT.setPreferredSize(new Dimension(180, 20));
    jPasswordFieldMonitorRT.setMaximumSize(jPasswordFieldMonitorRT.getPreferredSize());
    jPasswordFieldMonitorRT.setMinimumSize(jPasswordFieldMonitorRT.getPreferredSize());

    jLabel[5].setText("Password for Edit Client");

    jLabel[6].setText("Password:");
    jLabel[6].setPreferredSize(new Dimension(150, 20));
    jLabel[6].setMaximumSize(jLabel[6].getPreferredSize());
    jLabel[6].setMinimumSize(jLabel[6].getPreferredSize());

    jPasswordFieldEdit = new JPasswordField();
    jPasswordFieldEdit.setPreferredSize(new Dimension(180, 20));
    jPasswordFieldEdit.setMaximumSize(jPasswordFieldEdit.getPreferredSize());
    jPasswordFieldEdit.setMinimumSize(jPasswordFieldEdit.getPreferredSize());

    jLabel[7].setText("Retype Password:");
    jLabel[7].setPreferredSize(new Dimension(150, 20));
    jLabel[7].setMaximumSize(jLabel[7].getPreferredSize());
    jLabel[7].setMinimumSize(jLabel[7].getPreferredSize());

    jPasswordFieldEditRT = new JPasswordField();
    jPasswordFieldEditRT.setPreferredSize(new Dimension(180, 20));
    jPasswordFieldEditRT.setMaximumSize(jPasswordFieldEditRT.getPreferredSize());
    jPasswordFieldEditRT.setMinimumSize(jPasswordFieldEditRT.getPreferredSize());

    jButtonResetDefault = new JButton("Reset to Defaults");
    jButtonResetDefault.addActionListener(this);

    // remoteAccessBox holds the fixed-height upper box followed by vertical glue. The glue absorbs
    // any extra panel height, so the rows stay at the top.
    Box remoteAccessBox = Box.createVerticalBox();

    Box remoteAccessUpBox = Box.createVerticalBox();
    Box remoteAccessBoxRow0 = Box.createHorizontalBox();
    Box remoteAccessBoxRow1 = Box.createHorizontalBox();
    Box remoteAccessBoxRow2 = Box.createHorizontalBox();
    Box remoteAccessBoxRow3 = Box.createHorizontalBox();
    Box remoteAccessBoxRow4 = Box.createHorizontalBox();
    Box remoteAccessBoxRow5 = Box.createHorizontalBox();
    Box remoteAccessBoxRow6 = Box.createHorizontalBox();
    Box remoteAccessBoxRow7 = Box.createHorizontalBox();

    Box remoteAccessBoxRow8 = Box.createHorizontalBox();

    remoteAccessBox.add(remoteAccessUpBox);
    remoteAccessBox.add(Box.createVerticalGlue());

    remoteAccessUpBox.add(remoteAccessBoxRow0);
    remoteAccessUpBox.add(remoteAccessBoxRow1);
    remoteAccessUpBox.add(remoteAccessBoxRow2);
    remoteAccessUpBox.add(remoteAccessBoxRow3);
    remoteAccessUpBox.add(remoteAccessBoxRow4);
    remoteAccessUpBox.add(remoteAccessBoxRow5);
    remoteAccessUpBox.add(remoteAccessBoxRow6);
    remoteAccessUpBox.add(remoteAccessBoxRow7);
    // The 225-pixel strut separates the edit-password rows from the reset button row.
    remoteAccessUpBox.add(Box.createVerticalStrut(225));

    remoteAccessUpBox.add(remoteAccessBoxRow8);

    // Width 2048 lets the upper box take the full panel width. The height is pinned at 490, so the
    // rows and the strut keep their spacing.
    remoteAccessUpBox.setPreferredSize(new Dimension(2048, 490));
    remoteAccessUpBox.setMaximumSize(remoteAccessUpBox.getPreferredSize());
    remoteAccessUpBox.setMinimumSize(remoteAccessUpBox.getPreferredSize());

    // Section header rows use a 10-pixel side inset and field rows use 20, so fields appear
    // indented under their header.
    remoteAccessBoxRow0.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    remoteAccessBoxRow0.add(jLabel[0]);
    remoteAccessBoxRow0.add(Box.createHorizontalStrut(5));
    remoteAccessBoxRow0.add(jSeparator1);

    remoteAccessBoxRow1.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
    remoteAccessBoxRow1.add(jLabel[1]);
    remoteAccessBoxRow1.add(Box.createHorizontalStrut(5));
    remoteAccessBoxRow1.add(jComboBoxRemoteClientNumber);
    remoteAccessBoxRow1.add(Box.createHorizontalGlue());

    remoteAccessBoxRow2.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
    remoteAccessBoxRow2.add(jLabel[2]);
    remoteAccessBoxRow2.add(Box.createHorizontalStrut(5));
    remoteAccessBoxRow2.add(jSeparator2);

    remoteAccessBoxRow3.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
    remoteAccessBoxRow3.add(jLabel[3]);
    remoteAccessBoxRow3.add(Box.createHorizontalStrut(5));
    remoteAccessBoxRow3.add(jPasswordFieldMonitor);
    remoteAccessBoxRow3.add(Box.createHorizontalGlue());

    remoteAccessBoxRow4.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
    remoteAccessBoxRow4.add(jLabel[4]);
    remoteAccessBoxRow4.add(Box.createHorizontalStrut(5));
    remoteAccessBoxRow4.add(jPasswordFieldMonitorRT);
    remoteAccessBoxRow4.add(Box.createHorizontalGlue());

    remoteAccessBoxRow5.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
    remoteAccessBoxRow5.add(jLabel[5]);
    remoteAccessBoxRow5.add(Box.createHorizontalStrut(5));
    remoteAccessBoxRow5.add(jSeparator3);

    remoteAccessBoxRow6.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
    remoteAccessBoxRow6.add(jLabel[6]);
    remoteAccessBoxRow6.add(Box.createHorizontalStrut(5));
    remoteAccessBoxRow6.add(jPasswordFieldEdit);
    remoteAccessBoxRow6.add(Box.createHorizontalGlue());

    remoteAccessBoxRow7.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
    remoteAccessBoxRow7.add(jLabel[7]);
    remoteAccessBoxRow7.add(Box.createHorizontalStrut(5));
    remoteAccessBoxRow7.add(jPasswordFieldEditRT);
    remoteAccessBoxRow7.add(Box.createHorizontalGlue());

    remoteAccessBoxRow8.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
    remoteAccessBoxRow8.add(jButtonResetDefault);
    remoteAccessBoxRow8.add(Box.createHorizontalGlue());

    this.jPanelContent.add(remoteAccessBox, BorderLayout.CENTER);

    // Called last because it sets text on jButtonResetDefault and the labels, which must already
    // exist by then.
    setCurrentLocale();
  }

  public void setCurrentLocale() {
    // Each key is looked up in NMSResource for the current locale. The trailing colon on field
    // labels is appended here in code, not taken from the resource string.
    this.setTitle(NMSResource. getUIString("remote_access"));
    this.jLabel[0].setText(NMSResource. getUIString("properties"));
    this.jLabel[1].setText(NMSResource. getUIString("max_remote_conn") + ":");
    this.jLabel[2].setText(NMSResource. getUIString("monitor_password"));
    this.jLabel[3].setText(NMSResource. getUIString("password") + ":");
    this.jLabel[4].setText(NMSResource. getUIString("retype_password") + ":");
    this.jLabel[5].setText(NMSResource. getUIString("edit_password"));
    this.jLabel[6].setText(NMSResource. getUIString("password") + ":");
    this.jLabel[7].setText(NMSResource. getUIString("retype_password") + ":");
    this.jButtonResetDefault.setText(NMSResource. getUIString("reset_to_default"));
  }

  public void loadPreferencesSetting() {
    // The combo box is not editable, so a stored count outside 1 to 5 matches no item and leaves
    // the selection unchanged.
    jComboBoxRemoteClientNumber.setSelectedItem(String.valueOf(this.preferences.
        maxNumOfRemoteClients));
    jPasswordFieldMonitor.setText(this.preferences.monitorClientPassword);
    // Both fields of a pair get the stored password, so an unchanged page passes the equality
    // checks in checkPreferencesSetting.
    jPasswordFieldMonitorRT.setText(this.preferences.monitorClientPassword);
    jPasswordFieldEdit.setText(this.preferences.editClientPassword);
    jPasswordFieldEditRT.setText(this.preferences.editClientPassword);
  }

  /**
   * Checks run in a fixed order and stop at the first failure, so at most one message is shown:
   * first the two equality checks, then the two length checks. Comparisons use trimmed text, so
   * leading or trailing spaces typed in only one field of a pair do not count as a mismatch.
   */
  public boolean checkPreferencesSetting() {
    if (!jPasswordFieldMonitor.getText().trim().equals(jPasswordFieldMonitorRT.
        getText().trim())) {
      Preferences.showMessage(this, 2,
                              NMSResource.getUIString("emsg_monitor_password_not_equal"));
      return false;
    }
    if (!jPasswordFieldEdit.getText().trim().equals(jPasswordFieldEditRT.
        getText().trim())) {
      Preferences.showMessage(this, 2,
                              NMSResource.getUIString("emsg_editor_password_not_equal"));
      return false;
    }
    // Trimmed length must be 5 to 20 inclusive. For example, " abcd " trims to 4 characters and is
    // rejected, while a 5-character password passes.
    if (jPasswordFieldMonitor.getText().trim().length() < 5 ||
        jPasswordFieldMonitor.getText().trim().length() > 20) {
      Preferences.showMessage(this, 2,
                              NMSResource.getUIString("emsg_monitor_password_len"));
      return false;
    }
    if (jPasswordFieldEdit.getText().trim().length() < 5 ||
        jPasswordFieldEdit.getText().trim().length() > 20) {
      Preferences.showMessage(this, 2,
                              NMSResource.getUIString("emsg_editor_password_len"));
      return false;
    }
    return true;
  }

  public void applyPreferencesSetting() {
    // Integer.valueOf succeeds here because every item is one of the strings 1 to 5.
    this.preferences.maxNumOfRemoteClients = Integer.valueOf(jComboBoxRemoteClientNumber.
        getSelectedItem().toString().trim()).intValue();
    // The trimmed text is stored, matching what checkPreferencesSetting measured. The retype
    // fields are not written anywhere.
    this.preferences.monitorClientPassword = jPasswordFieldMonitor.getText().
        trim();
    this.preferences.editClientPassword = jPasswordFieldEdit.getText().trim();
  }

  /**
   * Only the widgets change; the Preferences object stays untouched until applyPreferencesSetting
   * runs. Each pair gets the same 5-character text, which passes both the equality and the length
   * checks.
   */
  private void reset2Defaults() {
    jComboBoxRemoteClientNumber.setSelectedItem(String.valueOf(5));
    jPasswordFieldMonitor.setText("admin");
    jPasswordFieldMonitorRT.setText("admin");
    jPasswordFieldEdit.setText("admin");
    jPasswordFieldEditRT.setText("admin");
  }

  /**
   * The reset button is the only component that registers this panel as its listener.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == jButtonResetDefault) {
      reset2Defaults();
    }
  }
}
