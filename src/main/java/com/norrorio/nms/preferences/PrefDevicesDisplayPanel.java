/*
 * Builds a Display preferences page with absolute positioning: a heading label, a horizontal rule
 * beside it and a reset button.
 */
package com.norrorio.nms.preferences;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSeparator;

public class PrefDevicesDisplayPanel  extends PreferenceContentPanel {

    private JLabel[] jLabel = new JLabel[10];
    private JSeparator jSeparator1 = new JSeparator(JSeparator.HORIZONTAL);
    private JSeparator jSeparator2 = new JSeparator(JSeparator.HORIZONTAL);
    private JButton jButtonResetDefault = new JButton();



    public PrefDevicesDisplayPanel() {
        try {
            // Any exception here is printed, not thrown, so the panel keeps whatever components
            // were already added.
            initComponents();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void initComponents() throws Exception{
        setTitle("Display");
        // With a null layout, each component appears only where setBounds places it.
        jPanelContent.setLayout(null);
        for(int i=0; i<10; i++) {
            jLabel[i] = new JLabel();
            jPanelContent.add(jLabel[i], null);
        }
        jLabel[0].setText("Display");
        jLabel[0].setBounds(new Rectangle(4, 2, 40, 20));



        // The 10000-pixel width carries the rule past the right edge at any panel size; y 12 is
        // the middle of the heading's 2-to-22 span.
        jSeparator1.setBounds(new Rectangle(50, 12, 10000, 2));
        jSeparator1.setForeground(Color.lightGray);
        jSeparator1.setBackground(Color.white);
        jPanelContent.add(jSeparator1, null);





        jButtonResetDefault.setText("Reset to Defaults");
        jButtonResetDefault.setBounds(new Rectangle(20, 450, 100, 25));
        jPanelContent.add(jButtonResetDefault, null);

    }
}
