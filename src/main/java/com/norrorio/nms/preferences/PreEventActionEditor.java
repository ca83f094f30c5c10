/*
 * A modal-style Swing dialog for creating, editing or duplicating one named event action, backed
 * by a DbEventActionAlarm table. A constructor builds the widgets in initComponents, then
 * startEditor sets the title and, for edit or duplicate, fills the fields from the stored row. The
 * action combo's index (0 popup, 1 e-mail, 2 executable) decides which fields are enabled, which
 * fields are read on save, and what goes into the stored parameter column. OK saves through
 * addOrUpdateEventActionToDb and closes; Cancel and the window close both re-enable an owning
 * frame.
 */
package com.norrorio.nms.preferences;

import com.norrorio.nms.nmsdb.DbEventActionAlarm;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Acts as its own listener for window resizes and for every button and combo box, so
 * actionPerformed dispatches on the event source.
 */
public class PreEventActionEditor extends JDialog implements ComponentListener, ActionListener {

	private static final long serialVersionUID = -2667451129531779604L;
	/*
	 * GUI Variables
	 */
	private JFrame parentFrame;
	private JDialog parentDialog;
	private DbEventActionAlarm dbEventActionAlarm;
	/**
	 * Name of the stored action to load; only read when the mode is edit or duplicate.
	 */
	private String actionName;
	/**
	 * Mode chosen by the caller; a value outside the three constants below leaves the title and
	 * fields as initComponents set them, and saving then writes nothing.
	 */
	private int flag;
	public static final int NEW_EVENT_ACTION = 1;
	public static final int EDIT_EVENT_ACTION = 2;
	public static final int DUPLICATE_EVENT_ACTION = 3;
	private JPanel mainContentPane;
	private JSplitPane jSplitPaneTopBottom;
	private JPanel jPanelTopSplit;
	/**
	 * Only indices 0 to 5 get text and are placed in rows; the remaining labels are created but
	 * never shown.
	 */
	private JLabel[] jLabel = new JLabel[10];
	private JTextField jTextFieldActionName;
	private JComboBox jComboBoxAction;
	private JTextField jTextFieldRecipient;
	private JTextField jTextFieldApplication;
	private JButton jButtonApplicationFileChooser;
	private JComboBox jComboBoxRetries;
	private JTextField jTextFieldDelay;
	private JButton JButtonOk;
	private JButton JButtonCancel;
	private JButton JButtonHelp;
	/**
	 * Folder the file chooser last showed, kept so the next chooser opens there; null until the
	 * chooser has been used once.
	 */
	private String currentDirectoryPath = null;

	/**
	 * Creates the editor owned by a frame.
	 * @param dbEventActionAlarm 
	 * @param actionName 
	 * @param flag one of NEW_EVENT_ACTION, EDIT_EVENT_ACTION, DUPLICATE_EVENT_ACTION
	 */
	public PreEventActionEditor(JFrame parentFrame, DbEventActionAlarm dbEventActionAlarm, String actionName, int flag) {
		// The owner is passed to JDialog as well as kept in a field, because processWindowEvent
		// and the save path use the field, not the Swing owner.
		super(parentFrame);
		this.parentFrame = parentFrame;
		this.parentDialog = null;
		this.dbEventActionAlarm = dbEventActionAlarm;
		this.actionName = actionName;
		this.flag = flag;
		// A failure while building the widgets is only printed; startEditor still runs and will
		// fail if the fields it touches were never created.
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run after initComponents, since it writes into the text fields and combo boxes
		// built there.
		startEditor();
	}
	
	/**
	 * Creates the editor owned by a dialog.
	 * @param dbEventActionAlarm 
	 * @param actionName 
	 * @param flag one of NEW_EVENT_ACTION, EDIT_EVENT_ACTION, DUPLICATE_EVENT_ACTION
	 */
	public PreEventActionEditor(JDialog parentDialog, DbEventActionAlarm dbEventActionAlarm, String actionName, int flag) {
		super(parentDialog);
		this.parentFrame = null;
		this.parentDialog = parentDialog;
		this.dbEventActionAlarm = dbEventActionAlarm;
		this.actionName = actionName;
		this.flag = flag;
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		startEditor();
	}
	
	/**
	 * Picks the title and initial field contents from the mode; the loaded row sets the widgets
	 * before any save can read them.
	 */
	private void startEditor() {
		if(this.flag==NEW_EVENT_ACTION) {
			this.setTitle(NMSResource.getUIString("action_editor")+" - "+NMSResource.getUIString("new")+" "+NMSResource.getUIString("action"));
			jTextFieldActionName.setText("");
		} else if(this.flag==EDIT_EVENT_ACTION) {
			this.setTitle(NMSResource.getUIString("action_editor")+" - "+NMSResource.getUIString("edit")+" "+NMSResource.getUIString("action"));
			loadEventActionFromDb(this.actionName);
			// The name stays locked in edit mode because the edit save looks the row up by this
			// name.
			jTextFieldActionName.setEnabled(false);
		} else if(this.flag==DUPLICATE_EVENT_ACTION) {
			this.setTitle(NMSResource.getUIString("action_editor")+" - "+NMSResource.getUIString("duplicate")+" "+NMSResource.getUIString("action"));
			loadEventActionFromDb(this.actionName);
			// The copy keeps every loaded setting but starts with a blank name, so saving it needs
			// a name of its own.
			jTextFieldActionName.setText("");
		}
	}
	
	/**
	 * Only changes the field used for re-enabling and refreshing, not the Swing owner set by the
	 * constructor.
	 */
	public void setOwner(JFrame pFrame) {
		this.parentFrame = pFrame;
	}
	
	public void setOwner(JDialog pDialog) {
		this.parentDialog = pDialog;
	}
	
	/**
	 * Takes effect only for a later load; the fields already shown are not refreshed.
	 */
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	
	public void setDbEventActionAlarm(DbEventActionAlarm dbEventActionAlarm) {
		this.dbEventActionAlarm = dbEventActionAlarm;
	}
	
	/**
	 * Builds a vertical split pane with the form on top and the OK/Cancel bar below, using fixed
	 * preferred, minimum and maximum sizes so BoxLayout keeps each row at a constant width.
	 */
	private void initComponents() throws Exception {
		this.addComponentListener(this);
		this.setLocationByPlatform(true);
		this.setPreferredSize(new Dimension(320,200));
		this.setMinimumSize(this.getPreferredSize());
		this.setMaximumSize(this.getPreferredSize());
		this.setResizable(false);
		this.setTitle("Action Editor");
		
		mainContentPane = (JPanel)this.getContentPane();
		mainContentPane.setLayout(new BorderLayout());
		mainContentPane.setOpaque(true);
		
		jSplitPaneTopBottom = new JSplitPane();
		jPanelTopSplit = new JPanel();
		
		for(int i=0; i<10; i++) {
			jLabel[i] = new JLabel();
		}
		JButtonOk = new JButton();
		JButtonCancel = new JButton();
		JButtonHelp = new JButton();
		
		mainContentPane.add(jSplitPaneTopBottom, BorderLayout.CENTER);
		
		jSplitPaneTopBottom.add(jPanelTopSplit, "top");
		jSplitPaneTopBottom.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jSplitPaneTopBottom.setDividerSize(0);
		// Reserves 64 pixels at the bottom for the button bar; componentResized repeats this
		// whenever the dialog size changes.
		jSplitPaneTopBottom.setDividerLocation(this.getSize().height-64);
		jSplitPaneTopBottom.setBorder(null);
		
		/*
		 * Top Split Pannel
		 */
		jPanelTopSplit.setLayout(new BorderLayout());
		Box panelBox = Box.createVerticalBox();
		
		Box panelBoxRow1 = Box.createHorizontalBox();
		Box panelBoxRow2 = Box.createHorizontalBox();
		Box panelBoxRow3 = Box.createHorizontalBox();
		Box panelBoxRow4 = Box.createHorizontalBox();
		Box panelBoxRow5 = Box.createHorizontalBox();
		Box panelBoxRow6 = Box.createHorizontalBox();
		
		panelBox.setBorder(BorderFactory.createMatteBorder(0,0,1,0,Color.gray));
		
		// rows 5 (retries) and 6 (delay) are built but not shown
		panelBox.add(panelBoxRow1);
		// Only rows 1 to 4 are added, so retries and delay have no place on screen although their
		// values still feed the save.
		panelBox.add(panelBoxRow2);
		panelBox.add(panelBoxRow3);
		panelBox.add(panelBoxRow4);
		panelBox.add(Box.createVerticalStrut(20));
		
		panelBox.setPreferredSize(new Dimension(400,130));
		panelBox.setMaximumSize(panelBox.getPreferredSize());
		panelBox.setMinimumSize(panelBox.getPreferredSize());
		// Name
		jLabel[0].setText("Name:");
		jLabel[0].setPreferredSize(new Dimension(90,20));
		jLabel[0].setMaximumSize(jLabel[0].getPreferredSize());
		jLabel[0].setMinimumSize(jLabel[0].getPreferredSize());
		
		jTextFieldActionName = new JTextField();
		jTextFieldActionName.setPreferredSize(new Dimension(150,20));
		jTextFieldActionName.setMaximumSize(jTextFieldActionName.getPreferredSize());
		jTextFieldActionName.setMinimumSize(jTextFieldActionName.getPreferredSize());
		jTextFieldActionName.setEditable(true);
		

		// Action
		jLabel[1].setText("Action:");
		jLabel[1].setPreferredSize(new Dimension(90,20));
		jLabel[1].setMaximumSize(jLabel[1].getPreferredSize());
		jLabel[1].setMinimumSize(jLabel[1].getPreferredSize());
		
		// These English items are replaced by localized ones in setCurrentLocale; code reads only
		// the index, so the order must stay popup, e-mail, executable.
		jComboBoxAction = new JComboBox();
		jComboBoxAction.addItem(new String("Popup Message"));
		jComboBoxAction.addItem(new String("Send E-Mail"));
		jComboBoxAction.addItem(new String("Run Executable"));
		jComboBoxAction.setPreferredSize(new Dimension(150,20));
		jComboBoxAction.setMaximumSize(jComboBoxAction.getPreferredSize());
		jComboBoxAction.setSelectedIndex(0);
		jComboBoxAction.addActionListener(this);
		
		// Recipient
		jLabel[2].setText("Recipient:");
		jLabel[2].setPreferredSize(new Dimension(90,20));
		jLabel[2].setMaximumSize(jLabel[2].getPreferredSize());
		jLabel[2].setMinimumSize(jLabel[2].getPreferredSize());
		
		jTextFieldRecipient = new JTextField();
		jTextFieldRecipient.setPreferredSize(new Dimension(150,20));
		jTextFieldRecipient.setMaximumSize(jTextFieldRecipient.getPreferredSize());
		jTextFieldRecipient.setMinimumSize(jTextFieldRecipient.getPreferredSize());
		// Recipient, executable path, chooser button, retries and delay start disabled to match
		// the default popup action, which needs none of them.
		jTextFieldRecipient.setEnabled(false);

		// Executable File
		jLabel[3].setText("Executable File:");
		jLabel[3].setPreferredSize(new Dimension(90,20));
		jLabel[3].setMaximumSize(jLabel[3].getPreferredSize());
		jLabel[3].setMinimumSize(jLabel[3].getPreferredSize());
		
		jTextFieldApplication = new JTextField();
		jTextFieldApplication.setPreferredSize(new Dimension(150,20));
		jTextFieldApplication.setMaximumSize(jTextFieldApplication.getPreferredSize());
		jTextFieldApplication.setMinimumSize(jTextFieldApplication.getPreferredSize());
		jTextFieldApplication.setEnabled(false);
		
		jButtonApplicationFileChooser = new JButton("...");
		jButtonApplicationFileChooser.setPreferredSize(new Dimension(30,20));
		jButtonApplicationFileChooser.setMaximumSize(jButtonApplicationFileChooser.getPreferredSize());
		jButtonApplicationFileChooser.setMinimumSize(jButtonApplicationFileChooser.getPreferredSize());
		jButtonApplicationFileChooser.addActionListener(this);
		jButtonApplicationFileChooser.setEnabled(false);
		

		// Retries
		jLabel[4].setText("Retries:");
		jLabel[4].setPreferredSize(new Dimension(80,20));
		jLabel[4].setMaximumSize(jLabel[4].getPreferredSize());
		jLabel[4].setMinimumSize(jLabel[4].getPreferredSize());
		
		// The selected index equals the retry count, 0 to 5, and the index is what gets stored and
		// later restored.
		jComboBoxRetries = new JComboBox();
		jComboBoxRetries.addItem(new String("0"));
		jComboBoxRetries.addItem(new String("1"));
		jComboBoxRetries.addItem(new String("2"));
		jComboBoxRetries.addItem(new String("3"));
		jComboBoxRetries.addItem(new String("4"));
		jComboBoxRetries.addItem(new String("5"));
		jComboBoxRetries.setPreferredSize(new Dimension(80,20));
		jComboBoxRetries.setMaximumSize(new Dimension(80,20));
		jComboBoxRetries.setSelectedIndex(0);
		jComboBoxRetries.addActionListener(this);
		jComboBoxRetries.setEnabled(false);
				
		
		// Delay
		jLabel[5].setText("Delay(s):");
		jLabel[5].setPreferredSize(new Dimension(80,20));
		jLabel[5].setMaximumSize(jLabel[5].getPreferredSize());
		jLabel[5].setMinimumSize(jLabel[5].getPreferredSize());
		
		// Default delay text of 3 seconds; it is only parsed on save when the retries combo is
		// enabled.
		jTextFieldDelay = new JTextField("3");
		jTextFieldDelay.setPreferredSize(new Dimension(80,20));
		jTextFieldDelay.setMaximumSize(jTextFieldDelay.getPreferredSize());
		jTextFieldDelay.setMinimumSize(jTextFieldDelay.getPreferredSize());
		jTextFieldDelay.setEnabled(false);
		
	
		/*
		 * Add components to panel
		 */
		panelBoxRow1.setBorder(BorderFactory.createEmptyBorder(10,10,5,10));
		panelBoxRow1.add(jLabel[0]);
		panelBoxRow1.add(Box.createHorizontalStrut(5));
		panelBoxRow1.add(jTextFieldActionName);
		panelBoxRow1.add(Box.createHorizontalGlue());

		panelBoxRow2.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
		panelBoxRow2.add(jLabel[1]);
		panelBoxRow2.add(Box.createHorizontalStrut(5));
		panelBoxRow2.add(jComboBoxAction);
		panelBoxRow2.add(Box.createHorizontalGlue());

		panelBoxRow3.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
		panelBoxRow3.add(jLabel[2]);
		panelBoxRow3.add(Box.createHorizontalStrut(5));
		panelBoxRow3.add(jTextFieldRecipient);
		panelBoxRow3.add(Box.createHorizontalGlue());

		panelBoxRow4.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
		panelBoxRow4.add(jLabel[3]);
		panelBoxRow4.add(Box.createHorizontalStrut(5));
		panelBoxRow4.add(jTextFieldApplication);
		panelBoxRow4.add(Box.createHorizontalStrut(5));
		panelBoxRow4.add(jButtonApplicationFileChooser);
		panelBoxRow4.add(Box.createHorizontalGlue());
		
		panelBoxRow5.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
		panelBoxRow5.add(jLabel[4]);
		panelBoxRow5.add(Box.createHorizontalStrut(5));
		panelBoxRow5.add(jComboBoxRetries);
		panelBoxRow5.add(Box.createHorizontalGlue());

		panelBoxRow6.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
		panelBoxRow6.add(jLabel[5]);
		panelBoxRow6.add(Box.createHorizontalStrut(5));
		panelBoxRow6.add(jTextFieldDelay);
		panelBoxRow6.add(Box.createHorizontalGlue());
		
		// Adding a second component as top puts the form box in the upper pane in place of
		// jPanelTopSplit.
		jSplitPaneTopBottom.add(panelBox, "top");
		
		/*
		 * Bottom Split Pannel
		 */
		JButtonOk.setText("OK");
		JButtonOk.addActionListener(this);
		
		JButtonCancel.setText("Cancel");
		JButtonCancel.addActionListener(this);
		
		JButtonHelp.setText("Help");
		JButtonHelp.addActionListener(this);
		
		Box buttomBar = Box.createHorizontalBox();
		buttomBar.setBorder(BorderFactory.createEmptyBorder(2,4,2,4));
		buttomBar.add(Box.createHorizontalGlue());
		buttomBar.add(JButtonOk);
		buttomBar.add(Box.createHorizontalStrut(5));
		buttomBar.add(JButtonCancel);
		
		jSplitPaneTopBottom.add(buttomBar, "bottom");
		
		// Runs after all widgets exist, since it rewrites their texts and refills the action
		// combo.
		this.setCurrentLocale();
		
		// Sizes the dialog from the preferred sizes set above.
		this.pack();
	}
	
	/**
	 * Sets every visible text from the resource strings, replacing the English defaults.
	 */
	public void setCurrentLocale() {
		this.setTitle(NMSResource.getUIString("action_editor"));
		jLabel[0].setText(NMSResource.getUIString("name")+":");
		jLabel[1].setText(NMSResource.getUIString("action")+":");
		jLabel[2].setText(NMSResource.getUIString("recipient")+":");
		jLabel[3].setText(NMSResource.getUIString("executeable_file")+":");
		jLabel[4].setText(NMSResource.getUIString("retries")+":");
		jLabel[5].setText(NMSResource.getUIString("delay")+" (s)"+":");
		
		// Rebuilding the list keeps the three entries in the same order, so stored action indices
		// still match their meaning.
		jComboBoxAction.removeAllItems();
		jComboBoxAction.addItem(NMSResource.getUIString("popup_message"));
		jComboBoxAction.addItem(NMSResource.getUIString("send_email"));
		jComboBoxAction.addItem(NMSResource.getUIString("run_executable_file"));
		
		JButtonOk.setText(NMSResource.getUIString("ok"));
		JButtonCancel.setText(NMSResource.getUIString("cancel"));
		JButtonHelp.setText(NMSResource.getUIString("help"));
	}
	
	/**
	 * The default handling runs first; on a close request an owning frame is enabled and focused
	 * again, while a dialog owner is left alone.
	 */
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if(e.getID()==WindowEvent.WINDOW_CLOSING) {
			if(parentFrame!=null) {
				this.parentFrame.setEnabled(true);
				this.parentFrame.requestFocus();
			}
		}
	}
	
	/**
	 * Reads the first row for the name; columns are 2 name, 3 action index, 4 retry index, 5
	 * delay, 6 the action's parameter. With no row or a null result the fields keep their
	 * defaults, and the result is false on every path.
	 */
	private boolean loadEventActionFromDb(String actionName) {
		ResultSet rs = this.dbEventActionAlarm.getRowFromEventActionTb(actionName);
		if(rs==null) return false;
		try {
			if(rs.next()) {
				jTextFieldActionName.setText(rs.getString(2));	//name
				// Setting the action index can fire the combo's action event, so the enabled
				// fields follow the loaded action.
				jComboBoxAction.setSelectedIndex(rs.getInt(3));	//action
				jComboBoxRetries.setSelectedIndex(rs.getInt(4));	//retries
				jTextFieldDelay.setText(String.valueOf(rs.getInt(5)));	//delay
				// Column 6 holds the recipient for action 1 and the executable path for action 2;
				// for a popup it is not shown anywhere.
				switch(rs.getInt(3)) {	//action
				case 1:
					jTextFieldRecipient.setText(rs.getString(6));
					break;
				case 2:
					jTextFieldApplication.setText(rs.getString(6));
					break;
				default:
					break;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Validates the name, gathers the values and writes them, then refreshes the owner list and
	 * closes the dialog. Several outcomes leave the dialog open with nothing written: an empty
	 * name, a delay below 1, and answering No to the replace question.
	 */
	private void addOrUpdateEventActionToDb() {
		// check name
		if(jTextFieldActionName.getText().trim().isEmpty()) {
			Preferences.showMessage(this, 1, NMSResource.getUIString("emsg_action_name_empty"));
			jTextFieldActionName.requestFocus();
			return;
		}
		
		// parament1
		String parament1="";
		// Only the field that belongs to the chosen action is stored; the popup action stores an
		// empty parameter.
		if(jComboBoxAction.getSelectedIndex()==1) {
			parament1 = jTextFieldRecipient.getText();
		} else if(jComboBoxAction.getSelectedIndex()==2) {
			parament1 = jTextFieldApplication.getText();
		}
		
		// delay
		int delayTime = 1;
		// The delay is read only when retries can be chosen (actions 1 and 2); otherwise 1 is
		// stored. Text that does not parse, such as "abc", also leaves 1, while "0" gives 0 and
		// stops the save at the check below.
		if(jComboBoxRetries.isEnabled() && !jTextFieldDelay.getText().isEmpty()) {
			try {
				delayTime = Integer.valueOf(jTextFieldDelay.getText());
			} catch(NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Returns without a message and without closing.
		if(delayTime<1) return;
		// add or update
		if(flag==NEW_EVENT_ACTION || flag==DUPLICATE_EVENT_ACTION) {
			// New and duplicate modes first look the trimmed name up, so an existing action of the
			// same name is never added a second time silently.
			ResultSet rs = this.dbEventActionAlarm.getRowFromEventActionTb(jTextFieldActionName.getText().trim());
			try {
				// No row, or no result at all, counts as a new name and is inserted.
				if(rs==null || !rs.next()) {	// New
					this.dbEventActionAlarm.addRow2EventActionTb(jTextFieldActionName.getText().trim(), jComboBoxAction.getSelectedIndex(), jComboBoxRetries.getSelectedIndex(), delayTime, parament1, "", "", "");
				} else {	// update
					// Yes replaces the existing row by its id from column 1; No returns to the
					// editor; Cancel or closing the question writes nothing but still goes on to
					// refresh and close the dialog.
					int result = JOptionPane.showConfirmDialog(
							   this,
							   NMSResource.getUIString("emsg_do_you_replace_it"),
							   " "+jTextFieldActionName.getText().trim()+" "+NMSResource.getUIString("emsg_action_is_existed"),
							   JOptionPane.YES_NO_CANCEL_OPTION,
							   JOptionPane.ERROR_MESSAGE);
					if(result==JOptionPane.YES_OPTION) {
						this.dbEventActionAlarm.updateRow2EventActionTb(rs.getInt(1), jTextFieldActionName.getText().trim(), jComboBoxAction.getSelectedIndex(), jComboBoxRetries.getSelectedIndex(), delayTime, parament1, "", "", "");
					}
					else if(result==JOptionPane.NO_OPTION) {
						return;
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else if(flag==EDIT_EVENT_ACTION) {
			// Edit mode updates by name alone, relying on the locked name field to match the
			// loaded row.
			this.dbEventActionAlarm.updateRow2EventActionTb(jTextFieldActionName.getText().trim(), jComboBoxAction.getSelectedIndex(), jComboBoxRetries.getSelectedIndex(), delayTime, parament1, "", "", "");
		}
		// refresh the parent preferences dialog
		if(this.parentDialog!=null && this.parentDialog.getClass().toString().indexOf("PreferencesFrame")>=0) {
			((PreferencesFrame)this.parentDialog).updatePrefEventAction();
		}
		
		// Closing goes through processWindowEvent so the owner frame is re-enabled exactly as on a
		// user close.
		WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
		this.processWindowEvent(we);
	}

	/**
	 * Buttons and combos all land here; the action and retries combo branches sit after the button
	 * branches so they also run for their own events, whatever the buttons did.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// The dialog closes only if the save reaches its end; validation failures keep it open for
		// correction.
		if(source==JButtonOk) {
			addOrUpdateEventActionToDb();
		} else if(source==JButtonCancel) {
			WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
			this.processWindowEvent(we);
		} else if(source==jButtonApplicationFileChooser) {
			// Starts in the last visited folder when there is one; the chooser takes the
			// application's locale and is updated so its texts follow it.
			JFileChooser chooser;
			if(this.currentDirectoryPath==null)
				chooser = new JFileChooser(); 
			else 
				chooser = new JFileChooser(this.currentDirectoryPath);
			chooser.setLocale(NMSResource.getCurrentLocale());
			chooser.updateUI();
			
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// On cancel or error the folder shown is still remembered for the next time.
			if(!(chooser.showOpenDialog(null)==JFileChooser.APPROVE_OPTION)) {
				this.currentDirectoryPath = chooser.getCurrentDirectory().toString();
				return;
			}
			
			// check file
			if(chooser.getSelectedFile().isFile()) {
				String selectedDir = chooser.getSelectedFile().getPath();
				jTextFieldApplication.setText(selectedDir);
				jTextFieldApplication.setToolTipText(selectedDir);
				this.currentDirectoryPath = chooser.getCurrentDirectory().toString();
			} else if(chooser.getSelectedFile().isDirectory()) {
				this.currentDirectoryPath = chooser.getCurrentDirectory().toString();
				return;
			}
		}
		// Popup (0) needs no extra input; e-mail (1) enables the recipient and retries; executable
		// (2) enables the path, the chooser button and retries. The delay field's state is not
		// changed here.
		if(source==jComboBoxAction) {
			if(jComboBoxAction.getSelectedIndex()==0) {
				jTextFieldRecipient.setEnabled(false);
				jTextFieldApplication.setEnabled(false);
				jButtonApplicationFileChooser.setEnabled(false);
				jComboBoxRetries.setEnabled(false);
			} else if(jComboBoxAction.getSelectedIndex()==1) {
				jTextFieldRecipient.setEnabled(true);
				jTextFieldApplication.setEnabled(false);
				jButtonApplicationFileChooser.setEnabled(false);
				jComboBoxRetries.setEnabled(true);
			} else if(jComboBoxAction.getSelectedIndex()==2) {
				jTextFieldRecipient.setEnabled(false);
				jTextFieldApplication.setEnabled(true);
				jButtonApplicationFileChooser.setEnabled(true);
				jComboBoxRetries.setEnabled(true);
			}
		} else if(source==jComboBoxRetries) {
			// A retry count of 0 disables the delay, any count from 1 to 5 enables it; this only
			// affects the field, since the save decides by the retries combo's enabled state.
			if(jComboBoxRetries.getSelectedIndex()==0) {
				jTextFieldDelay.setEnabled(false);
			} else {
				jTextFieldDelay.setEnabled(true);
			}
		}
	}

	public void componentHidden(ComponentEvent arg0) {
	}

	public void componentMoved(ComponentEvent arg0) {
	}

	/**
	 * Keeps the button bar at the bottom 64 pixels; the dialog is not resizable, so this mainly
	 * runs when it is first sized and shown.
	 */
	public void componentResized(ComponentEvent arg0) {
		jSplitPaneTopBottom.setDividerLocation(this.getSize().height-64);
	}

	public void componentShown(ComponentEvent arg0) {
	}

}
