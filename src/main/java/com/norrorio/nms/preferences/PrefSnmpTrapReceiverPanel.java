/*
 * Builds the preferences page for the SNMP trap receiver and moves its settings between the shared
 * Preferences object and the form. The constructor lays out the widgets, translates their texts,
 * and then fills them from Preferences. A caller is expected to run checkPreferencesSetting before
 * applyPreferencesSetting, because apply parses the port text without catching errors. The two
 * buttons send their events to actionPerformed: one picks a log directory and the other resets the
 * form to defaults. Nothing is written back to Preferences until apply is called.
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
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The Panel class for SNMP Trap Receiver preferences.
 */

public class PrefSnmpTrapReceiverPanel extends PreferenceContentPanel 
                                       implements ActionListener {

	
	/**
	 * Shared settings object: loadPreferencesSetting reads its fields into the form, and
	 * applyPreferencesSetting writes the form back into the same fields.
	 */
	private Preferences preferences;
	
	/**
	 * Slots 0 to 6 are created and placed. Slots 0 and 6 are section headings, and the others
	 * label the rows.
	 */
	private JLabel[] jLabel = new JLabel[10];
	
	private JCheckBox jCheckBoxTrapDeamonOnStart;
	private JTextField jTextFieldTrapDeamonListenPort;
	
	/**
	 * Holds fixed numeric strings, so both the load and apply steps convert between int and
	 * String.
	 */
	private JComboBox jComboBoxTrapNumber;
	
	private JCheckBox jCheckBoxTrapLog;
	private JTextField jTextFieldTrapLogDir;
	
	private JButton jButtonTrapLogFileChooser;
	private JButton jButtonResetDefault;
	
	/**
	 * Starts as null, which makes the chooser open in its default directory. After a cancelled
	 * dialog it holds the directory the user was browsing, so the next dialog reopens there.
	 */
	private String currentDirectoryPath = null;

	
	/**
	 * Constructs a new panel object for SNMP Trap Receiver preferences setting
	 * @param preferences The preferences object which has all the properties.
	 * @see com.norrorio.nms.preferences.Preferences
	 */
	public PrefSnmpTrapReceiverPanel(Preferences preferences) {
		
		// Stored before initComponents and loadPreferencesSetting run, because loading reads from
		// it.
		this.preferences = preferences;
		
        try {
        	this.initComponents();
        }
        catch (Exception ex) {		
             ex.printStackTrace();
        }
        
        //load preference settings
        this.loadPreferencesSetting();
	}
	

	void initComponents() throws Exception {

		this.setTitle("SNMP Trap Receiver");
		
		jPanelContent.setLayout(new BorderLayout());
		
		for(int i=0; i<jLabel.length; i++)
			jLabel[i] = new JLabel();
		
		// This English text is temporary: setCurrentLocale, called at the end of this method,
		// replaces it.
		jLabel[0].setText("SNMP Trap Receiver");
		
		final JSeparator jSeparator1 = new JSeparator(SwingConstants.HORIZONTAL);
		final JSeparator jSeparator2 = new JSeparator(SwingConstants.HORIZONTAL);
		
		jLabel[1].setText("Enable SNMP Trap Receiver:");
		// Preferred, maximum and minimum are set to one size to pin the component. BoxLayout then
		// cannot stretch it when the panel grows.
		jLabel[1].setPreferredSize(new Dimension(130, 20));
		jLabel[1].setMaximumSize(jLabel[1].getPreferredSize());
		jLabel[1].setMinimumSize(jLabel[1].getPreferredSize());
		jCheckBoxTrapDeamonOnStart = new JCheckBox(" Enable On Starting");
			
		jLabel[2].setText("SNMP Trap Listening Port:");
		jLabel[2].setPreferredSize(new Dimension(180, 20));
		jLabel[2].setMaximumSize(jLabel[2].getPreferredSize());
		jLabel[2].setMinimumSize(jLabel[2].getPreferredSize()); 
		jTextFieldTrapDeamonListenPort = new JTextField();
		jTextFieldTrapDeamonListenPort.setPreferredSize(new Dimension(80, 20));
		jTextFieldTrapDeamonListenPort.setMaximumSize(jTextFieldTrapDeamonListenPort.getPreferredSize());
		jTextFieldTrapDeamonListenPort.setMinimumSize(jTextFieldTrapDeamonListenPort.getPreferredSize());
		
		jLabel[6].setText("SNMP Traps");
		
		jLabel[3].setText("Max. Number of Traps:");
		jLabel[3].setPreferredSize(new Dimension(180, 20));
		jLabel[3].setMaximumSize(jLabel[3].getPreferredSize());
		jLabel[3].setMinimumSize(jLabel[3].getPreferredSize());
		jComboBoxTrapNumber = new JComboBox();
		// The combo is not editable. setSelectedItem therefore only accepts one of these six
		// strings.
		jComboBoxTrapNumber.addItem("100");
		jComboBoxTrapNumber.addItem("500");
		jComboBoxTrapNumber.addItem("1000");
		jComboBoxTrapNumber.addItem("2000");
		jComboBoxTrapNumber.addItem("5000");
		jComboBoxTrapNumber.addItem("10000");
		jComboBoxTrapNumber.setPreferredSize(new Dimension(80, 20));
		jComboBoxTrapNumber.setMaximumSize(jComboBoxTrapNumber.getPreferredSize());
		jComboBoxTrapNumber.setMinimumSize(jComboBoxTrapNumber.getPreferredSize());
		
		
		jLabel[4].setText("Trap Log to File:");
		jLabel[4].setPreferredSize(new Dimension(180, 20));
		jLabel[4].setMaximumSize(jLabel[4].getPreferredSize());
		jLabel[4].setMinimumSize(jLabel[4].getPreferredSize());
		jCheckBoxTrapLog = new JCheckBox(" Enable Log to File");
		
		
		jLabel[5].setText("Trap Log Directory:");
		jLabel[5].setPreferredSize(new Dimension(180, 20));
		jLabel[5].setMaximumSize(jLabel[5].getPreferredSize());
		jLabel[5].setMinimumSize(jLabel[5].getPreferredSize());
		jTextFieldTrapLogDir = new JTextField();
		jTextFieldTrapLogDir.setPreferredSize(new Dimension(280, 20));
		jTextFieldTrapLogDir.setMaximumSize(jTextFieldTrapLogDir.getPreferredSize());
		jTextFieldTrapLogDir.setMinimumSize(jTextFieldTrapLogDir.getPreferredSize());
		
		jButtonTrapLogFileChooser = new JButton("...");
		// The panel itself listens to both buttons, and actionPerformed tells them apart by
		// comparing the event source.
		jButtonTrapLogFileChooser.addActionListener(this);
		jButtonTrapLogFileChooser.setPreferredSize(new Dimension(30, 20));
		jButtonTrapLogFileChooser.setMaximumSize(jButtonTrapLogFileChooser.getPreferredSize());
		jButtonTrapLogFileChooser.setMinimumSize(jButtonTrapLogFileChooser.getPreferredSize());
		
		jButtonResetDefault = new JButton("Reset to Defaults");
		jButtonResetDefault.addActionListener(this);
		
		Box snmpTrapReceiverBox = Box.createVerticalBox();
		Box snmpTrapReceiverUpBox = Box.createVerticalBox();
		
		Box snmpTrapReceiverBoxRow0 = Box.createHorizontalBox();
		Box snmpTrapReceiverBoxRow1 = Box.createHorizontalBox();
		Box snmpTrapReceiverBoxRow2 = Box.createHorizontalBox();
		Box snmpTrapReceiverBoxRow3 = Box.createHorizontalBox();
		Box snmpTrapReceiverBoxRow4 = Box.createHorizontalBox();
		Box snmpTrapReceiverBoxRow5 = Box.createHorizontalBox();
		Box snmpTrapReceiverBoxRow6 = Box.createHorizontalBox();
		Box snmpTrapReceiverBoxRow7 = Box.createHorizontalBox();
		
		// The vertical glue below the fixed-height upper box takes up any extra height, which
		// keeps the rows pressed to the top.
		snmpTrapReceiverBox.add(snmpTrapReceiverUpBox);
		snmpTrapReceiverBox.add(Box.createVerticalGlue());
		
		snmpTrapReceiverUpBox.add(snmpTrapReceiverBoxRow0);
		snmpTrapReceiverUpBox.add(snmpTrapReceiverBoxRow1);
		snmpTrapReceiverUpBox.add(snmpTrapReceiverBoxRow2);
		
		snmpTrapReceiverUpBox.add(snmpTrapReceiverBoxRow3);
		snmpTrapReceiverUpBox.add(snmpTrapReceiverBoxRow4);
		snmpTrapReceiverUpBox.add(snmpTrapReceiverBoxRow5);
		snmpTrapReceiverUpBox.add(snmpTrapReceiverBoxRow6);
		
		// The fixed strut pushes the reset button row down from the settings rows inside the fixed
		// 490-pixel box.
		snmpTrapReceiverUpBox.add(Box.createVerticalStrut(249));
		snmpTrapReceiverUpBox.add(snmpTrapReceiverBoxRow7);
		
		// A width of 2048 lets the box fill any ordinary panel width, while the height stays fixed
		// at 490.
		snmpTrapReceiverUpBox.setPreferredSize(new Dimension(2048, 490));
		snmpTrapReceiverUpBox.setMaximumSize(snmpTrapReceiverUpBox.getPreferredSize());
		snmpTrapReceiverUpBox.setMinimumSize(snmpTrapReceiverUpBox.getPreferredSize());
		
		snmpTrapReceiverBoxRow0.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		snmpTrapReceiverBoxRow0.add(jLabel[0]);
		snmpTrapReceiverBoxRow0.add(Box.createHorizontalStrut(5));
		snmpTrapReceiverBoxRow0.add(jSeparator1);
		
		snmpTrapReceiverBoxRow1.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		snmpTrapReceiverBoxRow1.add(jLabel[1]);
		snmpTrapReceiverBoxRow1.add(Box.createHorizontalStrut(50));
		snmpTrapReceiverBoxRow1.add(jCheckBoxTrapDeamonOnStart);
		snmpTrapReceiverBoxRow1.add(Box.createHorizontalGlue());
				
		snmpTrapReceiverBoxRow2.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		snmpTrapReceiverBoxRow2.add(jLabel[2]);
		snmpTrapReceiverBoxRow2.add(Box.createHorizontalStrut(5));
		snmpTrapReceiverBoxRow2.add(jTextFieldTrapDeamonListenPort);
		snmpTrapReceiverBoxRow2.add(Box.createHorizontalGlue());
		
		snmpTrapReceiverBoxRow3.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		snmpTrapReceiverBoxRow3.add(jLabel[6]);
		snmpTrapReceiverBoxRow3.add(Box.createHorizontalStrut(5));
		snmpTrapReceiverBoxRow3.add(jSeparator2);
		
		snmpTrapReceiverBoxRow4.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		snmpTrapReceiverBoxRow4.add(jLabel[3]);
		snmpTrapReceiverBoxRow4.add(Box.createHorizontalStrut(5));
		snmpTrapReceiverBoxRow4.add(jComboBoxTrapNumber);
		snmpTrapReceiverBoxRow4.add(Box.createHorizontalGlue());
		
		snmpTrapReceiverBoxRow5.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		snmpTrapReceiverBoxRow5.add(jLabel[4]);
		snmpTrapReceiverBoxRow5.add(Box.createHorizontalStrut(5));
		snmpTrapReceiverBoxRow5.add(jCheckBoxTrapLog);
		snmpTrapReceiverBoxRow5.add(Box.createHorizontalGlue());
		
		snmpTrapReceiverBoxRow6.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		snmpTrapReceiverBoxRow6.add(jLabel[5]);
		snmpTrapReceiverBoxRow6.add(Box.createHorizontalStrut(5));
		snmpTrapReceiverBoxRow6.add(jTextFieldTrapLogDir);
		snmpTrapReceiverBoxRow6.add(Box.createHorizontalStrut(5));
		snmpTrapReceiverBoxRow6.add(jButtonTrapLogFileChooser);
		snmpTrapReceiverBoxRow6.add(Box.createHorizontalGlue());
	
		snmpTrapReceiverBoxRow7.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		snmpTrapReceiverBoxRow7.add(jButtonResetDefault);
		snmpTrapReceiverBoxRow7.add(Box.createHorizontalGlue());
		
		jPanelContent.add(snmpTrapReceiverBox, BorderLayout.CENTER);
		
		// Called last because it sets text on every label and button, so all of them must already
		// exist.
		setCurrentLocale(); //to translate the language

	}
	
	
	/**
	 * To translate the language by using NMSResource.getUIString();
	 */
	public void setCurrentLocale() {

		// Public so it can be called again later to retranslate the page. Each label text is
		// rebuilt from resource keys, and most get a trailing colon.
		this.setTitle(NMSResource.getUIString("snmp_trap_receiver"));
				
		jLabel[0].setText(NMSResource.getUIString("snmp_trap_receiver"));
		
		jLabel[1].setText(NMSResource.getUIString("enable_on_starting") + ":");
		jLabel[2].setText(NMSResource.getUIString("snmp_trap_listening_port")  + ":");
		jButtonResetDefault.setText(NMSResource.getUIString("reset_to_default"));
		
		
		jCheckBoxTrapDeamonOnStart.setText(NMSResource.getUIString("enable_on_starting") +
						"("+ NMSResource.getUIString("service_restart_or_machine_reboots")+ ")");
		
		jLabel[3].setText(NMSResource.getUIString("max_number_traps") + ":");
		jLabel[4].setText(NMSResource.getUIString("trap_to_file") + ":");
		jCheckBoxTrapLog.setText(NMSResource.getUIString("enable_trap_to_file"));
		jLabel[5].setText(NMSResource.getUIString("snmp_trap_log_dir") + ":");
		jLabel[6].setText(NMSResource.getUIString("snmp_traps"));
	}

	
	/**
	 * Loads the preference settings
	 * @see com.norrorio.nms.preferences.Preferences
	 */
	public void loadPreferencesSetting() {
		
		// Each widget gets the matching Preferences field. The directory tooltip shows the full
		// path even when the narrow field cuts it off.
		jCheckBoxTrapDeamonOnStart.setSelected(preferences.startTrapReceiverOnStart);
		
		jTextFieldTrapDeamonListenPort.setText(String.valueOf(preferences.trapListenPort));
		
		// If the stored count is not one of the six items, for example 300, the non-editable combo
		// rejects it and keeps its current selection. That is "100" on first load.
		jComboBoxTrapNumber.setSelectedItem(String.valueOf(preferences.maxNumOfTraps));
		
		jCheckBoxTrapLog.setSelected(preferences.trapLogToFile);
		
		jTextFieldTrapLogDir.setText(preferences.trapLogDirName);
		jTextFieldTrapLogDir.setToolTipText(preferences.trapLogDirName);
	}
	
	
	private boolean checkPortNumber(String portStr) {
		
		try {
			
			// Any text that does not parse, such as "abc" or "", throws and gives false. A number
			// like 70000 parses but fails the range test.
			int port = Integer.parseInt(portStr);
		
			// The accepted range is 1 to 65535, so 0 and 65536 fail while 162 passes.
			if(port < 1 || port > 65535)
				return false;
			else
				return true;
		}
		catch (Exception e){
			return false;
		}
	}
	
	
	/**
	 * Checks the preferences setting, especially the port range.
	 * @return true if check pass, false if check failed
	 */
	public boolean checkPreferencesSetting() {
		
		// The empty case is tested first so that it gets its own message. Otherwise it would fall
		// through to the range message, since checkPortNumber also rejects it.
		if(jTextFieldTrapDeamonListenPort.getText().trim().isEmpty()){
			
			Preferences.showMessage(this, JOptionPane.WARNING_MESSAGE,
					NMSResource.getUIString("emsg_snmp_trap_port_empty"));
			
			return false;
		}
		
		// The text is trimmed the same way as in applyPreferencesSetting, so " 162 " passes here
		// and parses there.
		if(!checkPortNumber(jTextFieldTrapDeamonListenPort.getText().trim()) ){
			
			Preferences.showMessage(this, JOptionPane.WARNING_MESSAGE,
					NMSResource.getUIString("emsg_snmp_trap_port_range"));
			
			return false;
		}
		return true; //check pass
	}
	
	
	/**
	 * Applys the preferences setting to Preferences properties.
	 * if something need to validated, please do it in checkPreferencesSetting() method
	 * @see #checkPreferencesSetting()
	 */
	public void applyPreferencesSetting() {
		// No validation happens here: if the port text is not numeric, Integer.valueOf throws
		// NumberFormatException. That is why checkPreferencesSetting must pass first.
		preferences.startTrapReceiverOnStart = jCheckBoxTrapDeamonOnStart.isSelected();
		preferences.trapListenPort = Integer.valueOf(jTextFieldTrapDeamonListenPort.getText().trim());
		
		// Every combo item is a numeric string, so this parse succeeds for any selection.
		preferences.maxNumOfTraps = Integer.valueOf(jComboBoxTrapNumber.getSelectedItem().toString().trim());
		
		preferences.trapLogToFile = jCheckBoxTrapLog.isSelected();
		// The directory is saved trimmed. An empty string is stored as is.
		preferences.trapLogDirName = jTextFieldTrapLogDir.getText().trim();
	}
	
	
	private void reset2Defaults() {
		
		// Only the form changes here; Preferences keeps its values until applyPreferencesSetting
		// is called.
		jCheckBoxTrapDeamonOnStart.setSelected(Preferences.START_TRAP_RECEIVER_ON_START);
		
		// Port 162 is the standard SNMP trap port.
		jTextFieldTrapDeamonListenPort.setText(String.valueOf(162));
		
		jComboBoxTrapNumber.setSelectedItem(String.valueOf(preferences.maxNumOfTraps));
		
		jCheckBoxTrapLog.setSelected(false);
		
		// The tooltip is cleared along with the text, so no stale path is shown.
		jTextFieldTrapLogDir.setText("");
		jTextFieldTrapLogDir.setToolTipText("");
	}
	
	
	/**
	 * ActionEvent occurs when the ResetDefault/FileChooser button pushed
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
			
		final Object source = arg0.getSource();
		
		// Creates a new chooser on each click, starting from the last directory the user browsed
		// if one is known.
		if(source == jButtonTrapLogFileChooser) {  

	        JFileChooser chooser = null;
	        
	        if(currentDirectoryPath == null)
	        	chooser= new JFileChooser();  //current directory
	        else
	        	chooser= new JFileChooser(currentDirectoryPath);  //given directory
	        
	        // updateUI rebuilds the chooser's look-and-feel delegate after the locale change.
	        // DIRECTORIES_ONLY limits selection to folders.
	        chooser.setLocale(NMSResource.getCurrentLocale());
			chooser.updateUI();
    	    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	        
	        // A null parent means the dialog is not tied to this panel's window.
	        final int returnPath = chooser.showOpenDialog(null);

	        // On cancel or error, only the directory the user was browsing is remembered, and the
	        // text field stays unchanged.
	        if (returnPath != JFileChooser.APPROVE_OPTION){
	        		currentDirectoryPath = chooser.getCurrentDirectory().toString();
	        		return;
	        }
	        
	        // A typed name can still point to a file, so that case is rejected again here. A path
	        // that is neither a file nor a directory also leaves the field unchanged.
	        if(chooser.getSelectedFile().isFile())
	        		//can only select directory instead of file
	        		return;
	       
	        else if(chooser.getSelectedFile().isDirectory()) {
	           	// getPath keeps the path as the chooser built it, and that path is shown in both
	           	// the field and its tooltip.
	           	final String selectedDir = chooser.getSelectedFile().getPath();
	           	
		        this.jTextFieldTrapLogDir.setText(selectedDir);
		        this.jTextFieldTrapLogDir.setToolTipText(selectedDir);
	        }
		}
		
		else if(source == jButtonResetDefault){
			// Reset only changes the form, so the user can still back out before applying.
			reset2Defaults();
		}
	}
}
