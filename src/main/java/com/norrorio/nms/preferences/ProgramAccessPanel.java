/*
 * Builds the Program Access preferences page: an absolute-layout content panel with an Events
 * header and rule, a combo box for the maximum number of events, a checkbox with a path field and
 * a "..." button for logging events to a file, and a reset button. Only captions and placement are
 * set here, and no listeners or values are attached, so the combo box starts empty.
 */
package com.norrorio.nms.preferences;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ProgramAccessPanel extends PreferenceContentPanel{
	
	/**
	 * Ten labels are created and added to the panel, but only the first two get text and bounds
	 * below.
	 */
	private JLabel [] jLabel = new JLabel[10];
    private JSeparator jSeparator1 = new JSeparator(SwingConstants.HORIZONTAL);
    private JSeparator jSeparator2 = new JSeparator(SwingConstants.HORIZONTAL);
    
    private JButton jButtonResetDefault = new JButton();
    
    private JComboBox jComboBoxEventNumber = new JComboBox();
    private JCheckBox jCheckBoxEventLog = new JCheckBox();
    private JTextField jTextFieldEventLogFile = new JTextField();
    private JButton jButtonEventLogFileChooser = new JButton();
	
	
	/**
	 * A failure inside initComponents is printed, not thrown, so the caller may get a partly built
	 * panel.
	 */
	public ProgramAccessPanel(){
		try {
			initComponents();
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	void initComponents() throws Exception
	{
		setTitle ("Program Access");

		// With a null layout each child is shown only where its setBounds call places it.
		jPanelContent.setLayout(null);
	
        for( int i = 0; i < 10; i++)
        {
        	jLabel[i] = new JLabel();
        	jPanelContent.add(jLabel[i],null);
        	
        }
              
        jLabel[0].setText("Events");
        jLabel[0].setBounds(new Rectangle(4, 2, 40, 20));
        
        // The 10000-pixel width lets the rule run from just after the 40-pixel Events label to
        // past the right edge at any normal panel width.
        jSeparator1.setBounds(new Rectangle(50,13,10000,2));
        jSeparator1.setForeground(Color.lightGray);
        jSeparator1.setBackground(Color.white);
        jPanelContent.add(jSeparator1,null);
        
        jLabel[1].setText("Max. Number of Events:");
        jLabel[1].setBounds(new Rectangle(24, 32, 140, 20));
        jComboBoxEventNumber.setBounds(new Rectangle(160, 32, 120, 20));
        jPanelContent.add(jComboBoxEventNumber,null);
        
        jCheckBoxEventLog.setText(" Event Log to File:");
        jCheckBoxEventLog.setBounds(new Rectangle(20, 62, 140, 20));
        jPanelContent.add(jCheckBoxEventLog,null);
        jTextFieldEventLogFile.setBounds(new Rectangle(160, 62, 200, 20));
        jPanelContent.add(jTextFieldEventLogFile,null);
        jButtonEventLogFileChooser.setText("...");
        jButtonEventLogFileChooser.setBounds(new Rectangle(365, 62, 30, 20));
        jPanelContent.add(jButtonEventLogFileChooser,null);
        
    	jButtonResetDefault.setText ("Reset to Defaults");
    	jButtonResetDefault.setBounds(new Rectangle(20, 450, 100, 25));
    	jPanelContent.add(jButtonResetDefault,null);
	}
	
}
