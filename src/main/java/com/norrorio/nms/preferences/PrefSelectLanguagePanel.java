/*
 * Shows a single language combo box in the preferences dialog and spreads a new choice across the
 * application. The constructor receives the main frame, the preferences frame, the shared
 * Preferences object and the other preference panels, and keeps them so that a language change can
 * call setCurrentLocale on each. Choosing a different entry switches the NMSResource locale,
 * records the entry text in preferences.Language and then relabels everything. getLanguageSetting
 * reads a stored language name through the main frame's database object, and initComboBoxItem
 * moves the combo box to the value held in preferences.Language.
 */
package com.norrorio.nms.preferences;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.map.DeviceTreeMenu;
import com.norrorio.nms.nmsdb.DbPreference;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;

public class PrefSelectLanguagePanel  extends PreferenceContentPanel
    implements ActionListener{

  public NMSMainFrame nMSMainFrame;
  private Preferences preferences;
  private PreferencesFrame preferenceFrame;
  public PrefDevicesDiscoverPanel deviceDiscoverPanel;
  public PrefDevicesDisplayPanel devicesDisplayPanel;
  public PrefEventPanel eventPanel;
  public PrefEventActionsPanel eventActionsPanel;

  public PrefEventStatusColorsPanel eventStatusColorsPanel;
  public PrefSmtpConfigurationPanel smtpConfigurationPanel;
  public PrefSnmpConfigurationPanel snmpConfigurationPanel;
  public PrefSnmpTrapReceiverPanel snmpTrapReceiverPanel;
  public PrefRemoteAccessPanel remoteAccessPanel;
  public PrefApplicationsPanel applicationsPanel;
  public PrefDeviceIconPanel deviceIconPanel;
  public PrefDesktopBgPanel desktopBgPanel;
  public PrefLicensePanel licensePanel;
  public DeviceTreeMenu deviceTreeMenu;

  /**
   * Static, so all instances share it; each new panel overwrites it with its own main frame's
   * dbPreference. getLanguageSetting reads through it.
   */
  public static DbPreference dbPreference;

  private JLabel jLabel[] = new JLabel[10];
 private JComboBox jComboBoxSelectLanguage;
 /**
  * The selected entry's text is itself what NMSResource.setCurrentLocale receives and what
  * preferences.Language stores. initComboBoxItem can only select a stored value that equals one of
  * these entries.
  */
 String LanguageItem[] = { "English", "\u7e41\u9ad4\u4e2d\u6587", "\u7b80\u4f53\u4e2d\u6587", "\u0440\u0443\u0441\u0441\u043a\u0438\u0439", "Français" };

  public PrefSelectLanguagePanel(NMSMainFrame nMSMainFrame,PreferencesFrame preferenceFrame,
                                 Preferences preferences,PrefLicensePanel licensePanel,
                                 PrefApplicationsPanel applicationsPanel,PrefDesktopBgPanel desktopBgPanel,
                                 PrefEventPanel eventPanel,PrefEventStatusColorsPanel eventStatusColorsPanel,
                                 PrefRemoteAccessPanel remoteAccessPanel,PrefSmtpConfigurationPanel smtpConfigurationPanel,
                                 PrefSnmpTrapReceiverPanel snmpTrapReceiverPanel,PrefEventActionsPanel eventActionsPanel,
                                 PrefSnmpConfigurationPanel snmpConfigurationPanel,DeviceTreeMenu deviceTreeMenu ) {


    this.nMSMainFrame = nMSMainFrame;
    this.preferenceFrame = preferenceFrame;
    this.preferences = preferences;


    this.licensePanel = licensePanel;
    this.applicationsPanel = applicationsPanel;
    this.desktopBgPanel = desktopBgPanel;
    this.eventPanel = eventPanel;
    this.eventStatusColorsPanel = eventStatusColorsPanel;
    this.remoteAccessPanel = remoteAccessPanel;
    this.smtpConfigurationPanel = smtpConfigurationPanel ;
    this.snmpTrapReceiverPanel = snmpTrapReceiverPanel;
    this.eventActionsPanel = eventActionsPanel;
    this.snmpConfigurationPanel = snmpConfigurationPanel;
    this.deviceTreeMenu = deviceTreeMenu;
    // nMSMainFrame must be non-null here, since its dbPreference is read during construction.
    this.dbPreference = this.nMSMainFrame.dbPreference;

   try {
      initComponents();
    }

   catch (Exception ex) {
      ex.printStackTrace();
    }

  }




  void jComboBoxSelectLanguage_actionPerformed(ActionEvent e) {

 // Reselecting the language already held in preferences.Language, as initComboBoxItem may do, does
 // nothing, so the application is relabelled only on a real change.
 if(!jComboBoxSelectLanguage.getSelectedItem().toString().equals(preferences.Language))
                        { 
			    // The locale is switched before changAllComponentLanguage runs, because every
			    // setCurrentLocale it calls reads its texts from NMSResource.
			    NMSResource.setCurrentLocale(jComboBoxSelectLanguage.getSelectedItem().toString()); ;
			    preferences.Language = jComboBoxSelectLanguage.getSelectedItem().toString() ;
                             changAllComponentLanguage();
                     } 
 }


 void initComponents() throws Exception {
    this.setTitle(NMSResource.getUIString("SelectLanguage"));
    this.jPanelContent.setLayout(new BorderLayout());

    jLabel[0] = new JLabel();
    jLabel[0].setText(NMSResource.getUIString("SelectLanguage"));

    jLabel[1] = new JLabel();
    jLabel[1].setText(NMSResource. getUIString("Language")+":");

    JSeparator jSeparator1 = new JSeparator(javax.swing.SwingConstants.HORIZONTAL);


    Box applicationBox = Box.createVerticalBox();
    Box applicationUpBox = Box.createVerticalBox();

    Box applicationBoxRow0 = Box.createHorizontalBox();
    Box applicationBoxRow1 = Box.createHorizontalBox();


    applicationBox.add(applicationUpBox);
    applicationBox.add(Box.createVerticalGlue());

    applicationUpBox.add(applicationBoxRow0);
    applicationUpBox.add(applicationBoxRow1);

    applicationUpBox.setPreferredSize(new Dimension(2048, 100));
    applicationUpBox.setMaximumSize(applicationUpBox.getPreferredSize());
    applicationUpBox.setMinimumSize(applicationUpBox.getPreferredSize());

    applicationBoxRow0.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    applicationBoxRow0.add(jLabel[0]);
    applicationBoxRow0.add(Box.createHorizontalStrut(5));
    applicationBoxRow0.add(jSeparator1);


    jComboBoxSelectLanguage = new JComboBox();

    for (int i = 0; i < LanguageItem.length; i++) {
            jComboBoxSelectLanguage.addItem(LanguageItem[i]);

        }

    jComboBoxSelectLanguage.setPreferredSize(new Dimension(120, 20));
    jComboBoxSelectLanguage.setMaximumSize(
        jComboBoxSelectLanguage.getPreferredSize());
    jComboBoxSelectLanguage.setMinimumSize(
        jComboBoxSelectLanguage.getPreferredSize());


    // The listener is attached after the items are added, so filling the list does not trigger a
    // language change.
    jComboBoxSelectLanguage.addActionListener(this);


    jLabel[1].setPreferredSize(new Dimension(80, 20));


    applicationBoxRow1.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
    applicationBoxRow1.add(jLabel[1]);
    applicationBoxRow1.add(Box.createHorizontalStrut(5));

    applicationBoxRow1.add(jComboBoxSelectLanguage);
    applicationBoxRow1.add(Box.createHorizontalGlue());



    this.jPanelContent.add(applicationBox, BorderLayout.CENTER);

  }

 public String getLanguageSetting() {

    String s1 = null;
    // Only the first row is read, and its second column holds the language name. No row, or an
    // SQLException, both yield English.
    ResultSet rs = dbPreference.getPrefSelectLanguage();

    try
    {

         if(rs.next())
        {
            s1 = rs.getString(2);
            s1= s1.trim();

       }
         else
        s1="English";

     }
    catch(SQLException e)
    {
         e.printStackTrace();
         s1="English";

    }

     return s1 ;
  }




 void initComboBoxItem()
  {
          // If preferences.Language matches no entry, the non-editable combo box keeps its current
          // selection.
          jComboBoxSelectLanguage.setSelectedItem(preferences.Language);
  }


 public void changAllComponentLanguage()
  {

    // Order: the main frame first, then each stored panel, then the preferences frame, and finally
    // this panel's own labels and title. Each call relies on NMSResource already holding the new
    // locale.
    nMSMainFrame.setCurrentLocale();
    licensePanel.setCurrentLocale();
    applicationsPanel.setCurrentLocale();
    desktopBgPanel.setCurrentLocale();
    eventPanel.setCurrentLocale();
    eventStatusColorsPanel.setCurrentLocale();
    remoteAccessPanel.setCurrentLocale();
    smtpConfigurationPanel.setCurrentLocale();
    snmpTrapReceiverPanel.setCurrentLocale();
    eventActionsPanel.setCurrentLocale();
    snmpConfigurationPanel.setCurrentLocale();
    preferenceFrame.setCurrentLocale();
    jLabel[1].setText(NMSResource. getUIString("Language")+":");
    this.setTitle(NMSResource.getUIString("SelectLanguage"));
    jLabel[0].setText(NMSResource.getUIString("SelectLanguage"));

 }



  /**
   * Only the language combo box registers this panel as its listener, so events from any other
   * source are ignored.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == jComboBoxSelectLanguage) {
      jComboBoxSelectLanguage_actionPerformed(e);
    }
  }


}
