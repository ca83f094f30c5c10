package com.norrorio.nms.preferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Base content panel class for different functional sub-modules.
 * A title bar on top, the sub-module content in jPanelContent below.
*/

public class PreferenceContentPanel extends JPanel {
	
	
	private String panelTitle = "";
	private JScrollPane jScrollPaneMain;
	private JSplitPane jSplitPaneUpDown;
	private JPanel jPanelUpSplit;
	private JPanel jPanelDownSplit;
	
	private JLabel jLabelTitle;

	protected JPanel jPanelContent;
	
	/**
	 * Initialize the base content panel
	 */
	public PreferenceContentPanel() {
        try {
        	this.init();
        }
        catch (Exception ex) {		
             ex.printStackTrace();
        }
	}
	
	
	/**
	 * Initialize the base content panel with the given title
	 * @param title panel title
	 */
	public PreferenceContentPanel(String title) {
		try {
			panelTitle = title;
        	this.init();
        }
        catch (Exception ex) {		
             ex.printStackTrace();
        }
	}
	
	
	/**
	 * The content panel sits in the bottom half of a vertical split under a 30-pixel title bar;
	 * subclasses fill jPanelContent.
	 */
	private void init() throws Exception {
	
		this.setLayout(new BorderLayout());
		
		this.setPreferredSize(new Dimension(600, 520));
		
		jScrollPaneMain = new JScrollPane();
		
		jSplitPaneUpDown = new JSplitPane();
		
		jPanelUpSplit = new JPanel();
		jPanelDownSplit = new JPanel();
		
		
		jLabelTitle = new JLabel(panelTitle);
		jPanelContent = new JPanel();
		
		// The panel's scroll pane is created but never added anywhere.
		this.add(jSplitPaneUpDown, BorderLayout.CENTER);
		
		jSplitPaneUpDown.add(jPanelUpSplit, JSplitPane.TOP);
		jSplitPaneUpDown.add(jPanelDownSplit, JSplitPane.BOTTOM);
		
		jSplitPaneUpDown.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// With a zero-size divider at 30 pixels, the split looks like a fixed header that the user
		// cannot drag.
		jSplitPaneUpDown.setDividerSize(0);  //hide divider
		jSplitPaneUpDown.setDividerLocation(30);
		
		jLabelTitle.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
	
		jPanelUpSplit.setBorder(BorderFactory.createCompoundBorder(
                							BorderFactory.createEmptyBorder(0, 4, 0, 0),
                							BorderFactory.createMatteBorder(0, 0, 2, 0, Color.lightGray)));
		jPanelUpSplit.setLayout(new BorderLayout());
		// Width 2048 lets the title bar fill the width, and the matching minimum height keeps the
		// header 30 pixels tall.
		jPanelUpSplit.setPreferredSize(new Dimension(2048, 30));
		jPanelUpSplit.setMinimumSize(jPanelUpSplit.getPreferredSize());
		jPanelUpSplit.add(jLabelTitle, BorderLayout.WEST);
		
		jPanelDownSplit.setLayout(new BorderLayout());
		jPanelDownSplit.add(jPanelContent, BorderLayout.CENTER);
		
		jPanelDownSplit.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
	
		jPanelContent.setLayout(new BorderLayout());
	}
	
	/**
	 * Sets the base content panel title.
	 * 
	 * @param title the title string to set
	 */
	public void setTitle(String title) {
		// The title is stored as well as shown so getTitle returns the same text the label
		// displays.
		panelTitle = title;
		jLabelTitle.setText(panelTitle);
	}
	
	/**
	 * Retrieves the content panel title.
	 * @return returns the panel title string 
	 */
	public String getTitle() {
		return panelTitle;
	}
}
