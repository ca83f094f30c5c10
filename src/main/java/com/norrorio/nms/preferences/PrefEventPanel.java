/*
 * Builds and drives a Swing preferences page for event settings: a maximum-event-count combo box,
 * a log-to-file checkbox, and a log directory field with a directory-chooser button. The
 * constructor lays out the widgets and then copies values from the shared Preferences object into
 * them. applyPreferencesSetting later writes the widget values back into that same object. The
 * panel listens to its own two buttons, and setCurrentLocale swaps the hard-coded captions for
 * resource strings.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * <p>Title: PrefEventPanel </p>
 * <p>Description: Preferences Event Panel </p>
 */
public class PrefEventPanel extends PreferenceContentPanel implements ActionListener {	
	/**
	 * Shared settings object whose public fields are read by loadPreferencesSetting and
	 * overwritten directly by applyPreferencesSetting.
	 */
	private Preferences preferences;
	/**
	 * Indices 0 to 3 hold the section heading and the three row captions, and setCurrentLocale
	 * relies on those positions.
	 */
	private JLabel[] jLabel = new JLabel[10];
	private JButton jButtonResetDefault;
	private JComboBox jComboBoxEventNumber;
	private JCheckBox jCheckBoxEventLog;
	private JTextField jTextFieldEventLogDir;
	private JButton jButtonEventLogFileChooser;
	/**
	 * Directory the chooser was showing when it was last closed without approval; while it is
	 * null, the chooser opens at its default location.
	 */
	private String currentDirectoryPath = null;

	/** 
	 * Constructor of the class
     * @param preferences store the preferences information
	 */
	public PrefEventPanel(Preferences preferences) {
		this.preferences = preferences;
		// initComponents must run first, because loading dereferences the combo box, checkbox and
		// text field it creates; a failure is only printed, which can leave the panel partly
		// built.
		try {
            initComponents();
            loadPreferencesSetting();
        } catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** initComponents */
	void initComponents() throws Exception{
		this.setTitle("Events");
		jPanelContent.setLayout(new BorderLayout());
		
        // All ten labels are created up front so the indexed accesses below never hit null.
        for (int i = 0; i < 10; i++) {
             jLabel[i] = new JLabel();
        }

        jLabel[0].setText("Events");
        JSeparator jSeparator1 = new JSeparator(SwingConstants.HORIZONTAL);
        
        jLabel[1].setText("Max. Number of Events:");
		// Setting the same preferred, minimum and maximum size pins each caption to 220 pixels in
		// BoxLayout, so the controls line up across rows.
		jLabel[1].setPreferredSize(new Dimension(220,20));
		jLabel[1].setMaximumSize(jLabel[1].getPreferredSize());
        jLabel[1].setMinimumSize(jLabel[1].getPreferredSize());

		// Item strings must equal String.valueOf of the stored counts for setSelectedItem to match
		// them, and they are parsed back to int on apply.
		jComboBoxEventNumber = new JComboBox<String>();
		jComboBoxEventNumber.addItem("100");
		jComboBoxEventNumber.addItem("500");
		jComboBoxEventNumber.addItem("1000");
		jComboBoxEventNumber.addItem("2000");
		jComboBoxEventNumber.addItem("5000");
		jComboBoxEventNumber.addItem("10000");
		jComboBoxEventNumber.setPreferredSize(new Dimension(80,20));
		jComboBoxEventNumber.setMaximumSize(jComboBoxEventNumber.getPreferredSize());
        jComboBoxEventNumber.setMinimumSize(jComboBoxEventNumber.getPreferredSize());
        
        jLabel[2].setText("Event Log to File:");
		jLabel[2].setPreferredSize(new Dimension(220,20)); 
		jLabel[2].setMaximumSize(jLabel[2].getPreferredSize());
        jLabel[2].setMinimumSize(jLabel[2].getPreferredSize());
        
        jCheckBoxEventLog = new JCheckBox(" Enable Log to File");
        
        jLabel[3].setText("Event Log Directory:");
        jLabel[3].setPreferredSize(new Dimension(220,20)); 
		jLabel[3].setMaximumSize(jLabel[3].getPreferredSize());
        jLabel[3].setMinimumSize(jLabel[3].getPreferredSize());
        
        jTextFieldEventLogDir = new JTextField();
        jTextFieldEventLogDir.setPreferredSize(new Dimension(280,20)); 
        jTextFieldEventLogDir.setMaximumSize(jTextFieldEventLogDir.getPreferredSize());
        jTextFieldEventLogDir.setMinimumSize(jTextFieldEventLogDir.getPreferredSize());

        jButtonEventLogFileChooser = new JButton("...");
        jButtonEventLogFileChooser.setPreferredSize(new Dimension(30,20));
        jButtonEventLogFileChooser.setMaximumSize(jButtonEventLogFileChooser.getPreferredSize());
        jButtonEventLogFileChooser.setMinimumSize(jButtonEventLogFileChooser.getPreferredSize());
        // The panel listens to both buttons, and actionPerformed tells them apart by event source.
        jButtonEventLogFileChooser.addActionListener(this);
        
        jButtonResetDefault = new JButton("Reset to Defaults");
		jButtonResetDefault.addActionListener(this);

		// General, arrangement
		Box eventBox = Box.createVerticalBox();
		Box eventUpBox = Box.createVerticalBox(); //put BoxEvent at the up side
		Box eventBoxRow0 = Box.createHorizontalBox();
 		Box eventBoxRow1 = Box.createHorizontalBox();
 		Box eventBoxRow2 = Box.createHorizontalBox();
 		Box eventBoxRow3 = Box.createHorizontalBox();
 		Box eventBoxRow4 = Box.createHorizontalBox();

 		eventBox.add(eventUpBox);  // fill up the area
 		eventBox.add(Box.createVerticalGlue());
 		eventUpBox.add(eventBoxRow0);
		eventUpBox.add(eventBoxRow1);
		eventUpBox.add(eventBoxRow2);
		eventUpBox.add(eventBoxRow3);
		// This 342-pixel strut pushes the reset-button row to the bottom of the fixed
		// 490-pixel-high upper box.
		eventUpBox.add(Box.createVerticalStrut(342));
		eventUpBox.add(eventBoxRow4);
		// Fixing the upper box's height keeps the rows packed at the top, and the vertical glue
		// below it absorbs any extra space.
		eventUpBox.setPreferredSize(new Dimension(2048,490));
        eventUpBox.setMaximumSize(eventUpBox.getPreferredSize());
        eventUpBox.setMinimumSize(eventUpBox.getPreferredSize());
        
        eventBoxRow0.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        eventBoxRow0.add (jLabel[0]);
        eventBoxRow0.add(Box.createHorizontalStrut (5));
        eventBoxRow0.add(jSeparator1);
        
        eventBoxRow1.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
        eventBoxRow1.add (jLabel[1]);
        eventBoxRow1.add (Box.createHorizontalStrut (5));
        eventBoxRow1.add (jComboBoxEventNumber);
        eventBoxRow1.add (Box.createHorizontalGlue());
        
        eventBoxRow2.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
        eventBoxRow2.add (jLabel[2]);
        eventBoxRow2.add (Box.createHorizontalStrut (5));
        eventBoxRow2.add (jCheckBoxEventLog);
        eventBoxRow2.add (Box.createHorizontalGlue());
        
        eventBoxRow3.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
        eventBoxRow3.add (jLabel[3]);
        eventBoxRow3.add (Box.createHorizontalStrut (5));
        eventBoxRow3.add (jTextFieldEventLogDir);
        eventBoxRow3.add (Box.createHorizontalStrut (5));
        eventBoxRow3.add (jButtonEventLogFileChooser);
        eventBoxRow3.add (Box.createHorizontalGlue());
        
        eventBoxRow4.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
        eventBoxRow4.add (jButtonResetDefault);
        eventBoxRow4.add (Box.createHorizontalGlue());
                
        //--- Add components to the content panel
        jPanelContent.add(eventBox, BorderLayout.CENTER);
        // Runs last because it sets text on components that must already exist, replacing the
        // English captions set above.
        setCurrentLocale();
	}
	
	public void setCurrentLocale(){
		this.setTitle(NMSResource.getUIString("events"));
		jButtonResetDefault.setText(NMSResource.getUIString("reset_to_default"));
		jLabel[0].setText(NMSResource.getUIString("events"));
		jLabel[1].setText(NMSResource.getUIString("max_events")+":");
		jLabel[2].setText(NMSResource.getUIString("event_log_to_file")+":");
		jLabel[3].setText(NMSResource.getUIString("event_log_dir")+":");
		jCheckBoxEventLog.setText(NMSResource.getUIString("enable_log_to_file"));
	}

	/**
	 * Maps a stored count to its combo index, and any unlisted value falls back to index 2
	 * ("1000"); for example, 750 selects index 2.
	 */
	private void selectEventNumber (int maxNumOfEvents) {
		switch (maxNumOfEvents) {
			case 100:
				jComboBoxEventNumber.setSelectedIndex(0);
				break;
			case 500:
				jComboBoxEventNumber.setSelectedIndex(1);
				break;
			case 1000:
				jComboBoxEventNumber.setSelectedIndex(2);
				break;
			case 2000:
				jComboBoxEventNumber.setSelectedIndex(3);
				break;
			case 5000:
				jComboBoxEventNumber.setSelectedIndex(4);
				break;
			case 10000:
				jComboBoxEventNumber.setSelectedIndex(5);
				break;
			default:
				//for 1000:
				jComboBoxEventNumber.setSelectedIndex(2);
		}		      
	}

	/**
	 * This method is used for getting the number of max events
     * @return NumOfEvents the value of the number of max events
	 */
	public int getMaxNumOfEvents (){
		// Parses the selected item's text, so "5000" yields 5000.
		return Integer.valueOf(jComboBoxEventNumber.getSelectedItem().toString().trim());
	}

	/** This method is used for loading current preferences setting */
	public void loadPreferencesSetting (){
		// If the stored count is not one of the items, a non-editable JComboBox keeps its current
		// selection, which is "100" on the first load.
		jComboBoxEventNumber.setSelectedItem(String.valueOf(preferences.maxNumOfEvents));
		jCheckBoxEventLog.setSelected(preferences.eventLogToFile);
    	jTextFieldEventLogDir.setText(preferences.eventLogDirName);
    	jTextFieldEventLogDir.setToolTipText(preferences.eventLogDirName);
	}
	
	/**
	 * This method is used for validating current preferences setting
     * @return true if input values are valid; otherwise return false 
	 */
	public boolean checkPreferencesSetting(){
		// Always returns true, so any panel state, including free directory text, is accepted for
		// apply.
		return true;
	}

	/** This method stores the panel values into the preferences */
    public void applyPreferencesSetting (){
    	// The count is stored as an int and the directory text is trimmed before it is stored.
    	preferences.maxNumOfEvents = Integer.valueOf(jComboBoxEventNumber.getSelectedItem().toString().trim());
    	preferences.eventLogToFile = jCheckBoxEventLog.isSelected();
    	preferences.eventLogDirName = jTextFieldEventLogDir.getText().trim();
    }

	/**
	 * Resets only the widgets to 1000 events, logging off and an empty directory; the preferences
	 * change only when applyPreferencesSetting runs.
	 */
	private void reset2Defaults() {
		jComboBoxEventNumber.setSelectedItem(String.valueOf(1000));
		jCheckBoxEventLog.setSelected(false);
		jTextFieldEventLogDir.setText("");
		jTextFieldEventLogDir.setToolTipText("");
	}
	
	public void actionPerformed(ActionEvent actionEvent){
		Object source = actionEvent.getSource();
		
    	// A new chooser is built on each click and opens at the remembered directory if there is
    	// one.
    	if (source == jButtonEventLogFileChooser) {
    		JFileChooser chooser = null;
    		if (currentDirectoryPath == null)
    			chooser = new JFileChooser();
    		else
    			chooser = new JFileChooser(currentDirectoryPath);
            	
    		chooser.setLocale(NMSResource.getCurrentLocale());
    		// updateUI is called after setLocale so the chooser's own texts are rebuilt for the
    		// current locale.
    		chooser.updateUI();
    		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    		
    		// On cancel or error, the browsed directory is remembered so the next opening resumes
    		// there; an approved choice does not update currentDirectoryPath.
    		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION){
    			currentDirectoryPath = chooser.getCurrentDirectory().toString();
    			return;
    		}
    		// If a plain file comes back despite DIRECTORIES_ONLY, the field is left unchanged.
    		if (chooser.getSelectedFile().isFile()) // just do nothing
    			return;
    		// The chosen path is shown in both the field and its tooltip, and it reaches the
    		// preferences only on apply.
    		if (chooser.getSelectedFile().isDirectory()) {
    			String selectedDir = chooser.getSelectedFile().getPath();
    			jTextFieldEventLogDir.setText(selectedDir);
    			jTextFieldEventLogDir.setToolTipText(selectedDir);
    		}
    	}else if (source == jButtonResetDefault) {
			reset2Defaults();
		}
    }
}
