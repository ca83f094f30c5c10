/*
 * A centred, opaque label with a pale yellow background and a raised bevel border plus 2-pixel
 * padding, used to highlight a piece of text.
 */
package com.norrorio.nms.viewmaster.WLAN;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class JLabelModelInfo extends JLabel {
    public JLabelModelInfo(String text) {
        super(text);
        Color tableHeaderOnLeftBG = new Color(255, 255, 120);
        Border border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.gray, tableHeaderOnLeftBG, new Color(96, 96, 96), tableHeaderOnLeftBG), BorderFactory.createEmptyBorder(2, 2, 2, 2));
        setBorder(border);
        setBackground(new Color(255, 255, 120));
        setHorizontalAlignment(CENTER);
        // JLabel is not opaque by default, and without this the background color set above would
        // not be painted.
        setOpaque(true);
    }
}
