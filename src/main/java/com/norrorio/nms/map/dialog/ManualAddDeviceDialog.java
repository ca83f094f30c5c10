/*
 * Shows a modal dialog that reads one device address from four octet fields and starts a network
 * scan for it. The constructor builds the address row, prefills it, adds the buttons, and then
 * applies localized texts that overwrite the hard-coded labels. Each octet field accepts only
 * whole numbers from 0 to 255, and the period keys move focus to the next field. On OK the octets
 * are joined with dots and passed as both start and end of the scan to the main frame's topology
 * client, then the dialog is disposed; Cancel only disposes it.
 */
package com.norrorio.nms.map.dialog;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.map.dialog.layout.SpringUtilities;
import com.norrorio.nms.resource.NMSResource;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.text.NumberFormatter;

public class ManualAddDeviceDialog extends JDialog {
  /**
   * The OK handler reaches the topology client through this main frame, so it must be set before
   * OK is pressed.
   */
  NMSMainFrame mf = null;

  JPanel panel = new JPanel();
  JPanel ipPanel = new JPanel();

  /**
   * Each array holds one field per address octet, index 0 being the leftmost. jTextEndAddress
   * shares the start fields, so a single device is scanned.
   */
  JFormattedTextField[] jTextIpAddress = new JFormattedTextField[4];
  JFormattedTextField[] jTextEndAddress = jTextIpAddress;
  
  ButtonGroup buttonGroupLayout = new ButtonGroup();
  JPanel controls = new JPanel();
  JButton jButtonOK = new JButton("Start");
  JButton jButtonCancel = new JButton("Cancel");
  
  JLabel startAddress;

  /**
   * Order matters here: setupIPRange creates the four fields and the startAddress label, so the
   * setText calls and setCurrentLocale have to follow it. Exceptions during setup are printed and
   * swallowed, and setCurrentLocale still runs because it sits outside the try.
   */
  public ManualAddDeviceDialog(NMSMainFrame mf) {
    super(mf, "Manual Add Device", true);
    try {
      this.mf = mf;
      setResizable(true);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      
      getContentPane().add(panel, BorderLayout.NORTH);
      getContentPane().add(new JSeparator() , BorderLayout.CENTER);
      getContentPane().add(controls, BorderLayout.SOUTH);
      
      panel.setLayout(new BorderLayout());
      
      setupIPRange();
      setupIPFocusTraversalKey();
      jTextIpAddress[0].setText("192");
      jTextIpAddress[1].setText("168");
      jTextIpAddress[2].setText("10");
      jTextIpAddress[3].setText("1");

      setupControl();
      
      jButtonOK.addActionListener(new ManualAddDeviceDialog_jButtonOK_actionAdapter(this));
      jButtonCancel.addActionListener(new ManualAddDeviceDialog_jButtonCancel_actionAdapter(this));

    } catch (Exception e) {
      e.printStackTrace();
    }
    setCurrentLocale();
  }

  /**
   * Sets the title, the border title, the label and both button texts from resource strings. The
   * border is rebuilt through setJPanelTitle because a TitledBorder's text is fixed when it is
   * made.
   */
  void setCurrentLocale() {
    this.setTitle(NMSResource.getUIString("scannetwork"));
    
    setJPanelTitle(ipPanel, NMSResource.getUIString("scan_range"));
    startAddress.setText(NMSResource.getUIString("start_address"));
    
    jButtonOK.setText(NMSResource.getUIString("ok"));
    jButtonCancel.setText(NMSResource.getUIString("cancel"));
  }

  // Let the '.' keys move the focus to the next address field
  void setupIPFocusTraversalKey() {
    // Starting from a copy of the panel's current forward keys keeps Tab working. Both the
    // main-keyboard period and the keypad decimal key are then added.
    Set<AWTKeyStroke> set = new HashSet<AWTKeyStroke>(ipPanel.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
    set.add(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, 0));
    set.add(KeyStroke.getKeyStroke(KeyEvent.VK_DECIMAL, 0));
    ipPanel.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, set);
  }

  void setupIPRange() throws ParseException {
    ipPanel.setLayout(new SpringLayout());
    setJPanelTitle(ipPanel, "Scan Range");
    
    startAddress = new JLabel("Start Address: ");
    ipPanel.add(startAddress);

    // getNumberInstance uses the default locale, so grouping and parsing of the typed digits
    // follow it.
    NumberFormat ipRangeEditFormat = NumberFormat.getNumberInstance();

    // Create number formatter for the edit format object.
    NumberFormatter ipEditFormatter = new NumberFormatter(ipRangeEditFormat) {
      // A null value shows as an empty field, and any other Integer is formatted by the
      // NumberFormat.
      public String valueToString(Object o) throws ParseException {
        Integer value = (Integer) o;
        if (value == null) {
          return "";
        }
        Integer number = value.intValue();
        if (number != null) {
          int d = number.intValue();
          number = new Integer(d);
        }
        return super.valueToString(number);
      }

      // Every parse failure reaches the caller as ParseException "value out of range", including
      // the one thrown inside the try. A parsed number is cut to an int by intValue before the
      // check, so 300 is rejected while 0 and 255 pass, and an accepted value is returned as an
      // Integer.
      public Object stringToValue(String s) throws ParseException {
        try {
          Number number = (Number) super.stringToValue(s);
          if (number != null) {
            int d = number.intValue();
            number = new Integer(d);
            if (d < 0 || d > 255) {
              throw new ParseException("value out of range", 0);
            }
          }
          return number;
        } catch (Exception ex) {
          throw new ParseException("value out of range", 0);
        }
      }
    };

    // Adds field, dot, field, dot, field, dot, field, with no dot after the last field.
    for (int i = 0; i < jTextIpAddress.length; i++) {
      jTextIpAddress[i] = new JFormattedTextField(ipEditFormatter);
      ipPanel.add(jTextIpAddress[i]);
      if (i < jTextIpAddress.length - 1) {
        JLabel dot = new JLabel(".");
        Font curFont = dot.getFont();
        dot.setFont(new Font(curFont.getFontName(), curFont.getStyle(), 20));
        ipPanel.add(dot);
      }
    }

    // One row of 8 cells matches the children in the order added: the label, four fields and three
    // dots.
    SpringUtilities.makeCompactGrid(ipPanel, 1, 8, 3, 3, 3, 3);

    panel.add(ipPanel, BorderLayout.CENTER);
  }

  void setupControl() {
    // Four columns with an empty Label at each end put the two buttons in the middle two cells.
    controls.setLayout(new GridLayout(0, 4));
    controls.add(new Label(""));

    controls.add(jButtonOK);
    controls.add(jButtonCancel);

    controls.add(new Label(""));
  }

  /**
   * Puts the title border outside and 5 pixels of padding inside it, and replaces any border the
   * panel already had.
   */
  void setJPanelTitle(JPanel panel, String text) {
    panel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(null, text, TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION), 
        BorderFactory.createEmptyBorder(5, 5, 5, 5)));
  }

  public void jButtonOK_actionPerformed(ActionEvent e) {
    System.out.println("jButtonOK_actionPerformed");
    String start = new StringBuilder().append( jTextIpAddress[0].getText())
                                        .append(".").append(jTextIpAddress[1].getText())
                                        .append(".").append(jTextIpAddress[2].getText())
                                        .append(".").append(jTextIpAddress[3].getText()).toString();
    // Reads jTextEndAddress, which shares the start address fields, so end equals start.
    String end = new StringBuilder().append( jTextEndAddress[0].getText())
                                        .append(".").append(jTextEndAddress[1].getText())
                                        .append(".").append(jTextEndAddress[2].getText())
                                        .append(".").append(jTextEndAddress[3].getText()).toString();
    mf.jTopology.getClient().networkScan(start, end);
    dispose();
  }

  /**
   * Closes without scanning, the same effect as the window's close button under DISPOSE_ON_CLOSE.
   */
  public void jButtonCancel_actionPerformed(ActionEvent e) {
    this.dispose();
  }
}
