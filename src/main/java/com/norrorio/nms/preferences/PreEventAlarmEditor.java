/*
 * Swing dialog for creating, editing or duplicating one event alarm: its name, an active flag, a
 * filter type and source, and a set of actions picked from the event-action table. Each
 * constructor builds the widgets, fills them from DbEventActionAlarm according to the mode flag,
 * then lists every stored action as a check box, ticking those in the alarm's saved comma list. OK
 * checks the name, joins the ticked actions into a comma list, inserts or updates the alarm row,
 * asks a PreferencesFrame parent to refresh, and closes through a synthetic window-closing event.
 */
package com.norrorio.nms.preferences;

import com.norrorio.nms.nmsdb.DbEventActionAlarm;
import com.norrorio.nms.resource.NMSResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Implements its own listeners: ActionListener for the OK and Cancel buttons, and
 * ComponentListener so a resize can reposition the split-pane divider.
 */
public class PreEventAlarmEditor extends JDialog implements ComponentListener,
		ActionListener {
	private static final long serialVersionUID = -2667451129531779604L;
	/**
	 * Only this field, not parentDialog, is re-enabled and focused when the dialog closes.
	 */
	private JFrame parentFrame;
	/**
	 * Used only after a save, to refresh the parent when it is a PreferencesFrame.
	 */
	private JDialog parentDialog;
	private DbEventActionAlarm dbEventActionAlarm;
	/**
	 * Name of the alarm row loaded in edit and duplicate modes; it is not read in new mode.
	 */
	private String alrarmName;
	/**
	 * flag holds one of the three mode constants below. actionNumbers counts the leading entries
	 * of jCheckBoxActions that were created, so it bounds every loop over that array.
	 */
	private int flag, actionNumbers = 0;
	/**
	 * Comma-separated action names read from the alarm row; it stays null in new mode, so no
	 * action box starts ticked.
	 */
	private String selectedActionsInDb;

	public final static int NEW_EVENT_ALARM = 1; // add a new alarm
	public final static int EDIT_EVENT_ALARM = 2; // edit existing alarm
	public final static int DUPLICATE_EVENT_ALARM = 3; // duplicate existing
														// alarm

	private JPanel mainContentPane;

	private JSplitPane jSplitPaneTopBottom;
	private JPanel jPanelTopSplit;
	private JLabel[] jLabel = new JLabel[10];
	private JCheckBox jCheckBoxActive;
	private JTextField jTextFieldAlarmName;
	private JComboBox jComboBoxFilterType;
	private JTextField jTextFieldFilterSource;
	private JScrollPane jScrollPaneActions;
	private JPanel jPanelActions;
	private GridLayout gridLayoutPanelAction;
	/**
	 * Holds at most ten boxes, matching the ten-row grid of jPanelActions.
	 */
	private JCheckBox jCheckBoxActions[];
	private JButton JButtonOk, JButtonCancel, JButtonHelp;

	/**
	 * Both constructors run the same sequence: store the arguments, build the widgets, then load
	 * data for the mode in flag. A failure while building is printed and construction still goes
	 * on to startEditor.
	 */
	public PreEventAlarmEditor(JFrame parentFrame,
			DbEventActionAlarm dbEventActionAlarm, String alrarmName, int flag) {
		super(parentFrame);
		this.parentFrame = parentFrame;
		this.parentDialog = null;
		this.dbEventActionAlarm = dbEventActionAlarm;
		this.alrarmName = alrarmName;
		this.flag = flag;
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}

		startEditor();
	}

	public PreEventAlarmEditor(JDialog parentDialog,
			DbEventActionAlarm dbEventActionAlarm, String alrarmName, int flag) {
		super(parentDialog);
		this.parentFrame = null;
		this.parentDialog = parentDialog;
		this.dbEventActionAlarm = dbEventActionAlarm;
		this.alrarmName = alrarmName;
		this.flag = flag;
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}

		startEditor();
	}

	/**
	 * The alarm row must be read before the action list, because loadAllEventActionsFromDb ticks
	 * boxes by testing names against selectedActionsInDb, which loadEventAlarmFromDb sets. A flag
	 * outside the three constants keeps the localized title from setCurrentLocale and empty
	 * defaults.
	 */
	private void startEditor() {
		if (flag == NEW_EVENT_ALARM) {
			setTitle(NMSResource.getUIString("alarm_editor") + " - "
					+ NMSResource.getUIString("new") + " "
					+ NMSResource.getUIString("alarm"));
			jTextFieldAlarmName.setText("");
		} else if (flag == EDIT_EVENT_ALARM) {
			setTitle(NMSResource.getUIString("alarm_editor") + " - "
					+ NMSResource.getUIString("edit") + " "
					+ NMSResource.getUIString("alarm"));
			loadEventAlarmFromDb(alrarmName);
			// In edit mode the name is the key that the update call uses, so it cannot be changed.
			jTextFieldAlarmName.setEnabled(false);
		} else if (flag == DUPLICATE_EVENT_ALARM) {
			setTitle(NMSResource.getUIString("alarm_editor") + " - "
					+ NMSResource.getUIString("duplicate") + " "
					+ NMSResource.getUIString("alarm"));
			loadEventAlarmFromDb(alrarmName);
			// Duplicate keeps every loaded value except the name, which the user must supply
			// before OK will save.
			jTextFieldAlarmName.setText("");
		}

		loadAllEventActionsFromDb();
		jTextFieldAlarmName.requestFocus();
	}

	/**
	 * These setters only replace stored fields; nothing is reloaded, so values already shown in
	 * the dialog stay as they are.
	 */
	public void setOwner(JFrame parentFrame) {
		this.parentFrame = parentFrame;
	}

	public void setOwner(JDialog parentDialog) {
		this.parentDialog = parentDialog;
	}

	public void setAgentIP(String alrarmName) {
		this.alrarmName = alrarmName;
	}

	public void setDbEventActionAlarm(DbEventActionAlarm dbEventActionAlarm) {
		this.dbEventActionAlarm = dbEventActionAlarm;
	}

	/**
	 * Builds a fixed 320 by 410 dialog: a vertical split pane whose top holds eight rows of fields
	 * and whose bottom holds the button bar. The English texts set here are replaced by
	 * setCurrentLocale at the end.
	 */
	private void initComponents() throws Exception {
		addComponentListener(this);
		setLocationByPlatform(true);
		setPreferredSize(new Dimension(320, 410));
		setMinimumSize(getPreferredSize());
		setMaximumSize(getPreferredSize());
		setResizable(false);
		setTitle("Alarm Editor");

		// initialize frame
		mainContentPane = (JPanel) getContentPane();
		mainContentPane.setLayout(new BorderLayout());
		mainContentPane.setOpaque(true);
		// end of initialize frame

		// split panel
		jSplitPaneTopBottom = new JSplitPane();
		jPanelTopSplit = new JPanel();
		// end of split panel

		// main content
		for (int i = 0; i < 10; i++)
			jLabel[i] = new JLabel();

		JButtonOk = new JButton();
		JButtonCancel = new JButton();
		JButtonHelp = new JButton();
		// end of main content

		// layout of frame components
		mainContentPane.add(jSplitPaneTopBottom, BorderLayout.CENTER);
		jSplitPaneTopBottom.add(jPanelTopSplit, JSplitPane.TOP);

		jSplitPaneTopBottom.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jSplitPaneTopBottom.setDividerSize(0);
		// componentResized repeats this calculation whenever the dialog's size changes.
		jSplitPaneTopBottom.setDividerLocation(getSize().height - 64);
		jSplitPaneTopBottom.setBorder(null);

		jPanelTopSplit.setLayout(new BorderLayout());
		Box panelBox = Box.createVerticalBox();
		Box panelBoxRow1 = Box.createHorizontalBox();
		Box panelBoxRow2 = Box.createHorizontalBox();
		Box panelBoxRow3 = Box.createHorizontalBox();
		Box panelBoxRow4 = Box.createHorizontalBox();
		Box panelBoxRow5 = Box.createHorizontalBox();
		Box panelBoxRow6 = Box.createHorizontalBox();
		Box panelBoxRow7 = Box.createHorizontalBox();
		Box panelBoxRow8 = Box.createHorizontalBox();

		panelBox.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
				java.awt.Color.gray));
		panelBox.add(panelBoxRow1);
		panelBox.add(panelBoxRow2);
		panelBox.add(panelBoxRow3);
		panelBox.add(panelBoxRow4);
		panelBox.add(panelBoxRow5);
		panelBox.add(panelBoxRow6);
		panelBox.add(panelBoxRow7);
		panelBox.add(panelBoxRow8);
		panelBox.add(Box.createVerticalStrut(10));
		panelBox.setPreferredSize(new Dimension(400, 130));
		panelBox.setMaximumSize(panelBox.getPreferredSize());
		panelBox.setMinimumSize(panelBox.getPreferredSize());

		jLabel[0].setText("Alarm");
		jLabel[0].setPreferredSize(new Dimension(50, 20));
		jLabel[0].setMaximumSize(jLabel[0].getPreferredSize());
		jLabel[0].setMinimumSize(jLabel[0].getPreferredSize());
		JSeparator jSeparator1 = new JSeparator(SwingConstants.HORIZONTAL);

		jCheckBoxActive = new JCheckBox("Active");
		jCheckBoxActive.setPreferredSize(new Dimension(80, 20));
		jCheckBoxActive.setMaximumSize(jCheckBoxActive.getPreferredSize());
		jCheckBoxActive.setMinimumSize(jCheckBoxActive.getPreferredSize());

		jLabel[1].setText("Name:");
		jLabel[1].setPreferredSize(new Dimension(50, 20));
		jLabel[1].setMaximumSize(jLabel[1].getPreferredSize());
		jLabel[1].setMinimumSize(jLabel[1].getPreferredSize());

		jTextFieldAlarmName = new JTextField();
		jTextFieldAlarmName.setPreferredSize(new Dimension(140, 20));
		jTextFieldAlarmName
				.setMaximumSize(jTextFieldAlarmName.getPreferredSize());
		jTextFieldAlarmName
				.setMinimumSize(jTextFieldAlarmName.getPreferredSize());
		jTextFieldAlarmName.setEditable(true);

		jLabel[2].setText("Filter");
		jLabel[2].setPreferredSize(new Dimension(50, 20));
		jLabel[2].setMaximumSize(jLabel[2].getPreferredSize());
		jLabel[2].setMinimumSize(jLabel[2].getPreferredSize());
		JSeparator jSeparator2 = new JSeparator(SwingConstants.HORIZONTAL);

		jLabel[3].setText("Type:");
		jLabel[3].setPreferredSize(new Dimension(50, 20));
		jLabel[3].setMaximumSize(jLabel[3].getPreferredSize());
		jLabel[3].setMinimumSize(jLabel[3].getPreferredSize());

		// The item position is what gets stored as the filter type, so the order of these five
		// items defines the codes: All_Types 0, OK 1, Warning 2, Error 3, Info 4. Reordering them
		// would change the meaning of rows already saved.
		jComboBoxFilterType = new JComboBox<String>();
		jComboBoxFilterType.addItem(new String(NMSResource
				.getUIString("All_Types")));
		jComboBoxFilterType.addItem(new String(NMSResource.getUIString("OK")));
		jComboBoxFilterType.addItem(new String(NMSResource
				.getUIString("Warning")));
		jComboBoxFilterType.addItem(new String(NMSResource
				.getUIString("Error")));
		jComboBoxFilterType
				.addItem(new String(NMSResource.getUIString("Info")));
		jComboBoxFilterType.setPreferredSize(new Dimension(140, 20));
		jComboBoxFilterType.setMaximumSize(jComboBoxFilterType
				.getPreferredSize());
		jComboBoxFilterType
				.setMinimumSize(jComboBoxFilterType.getPreferredSize());
		jComboBoxFilterType.setSelectedIndex(0);

		jLabel[4].setText("Source:");
		jLabel[4].setPreferredSize(new Dimension(50, 20));
		jLabel[4].setMaximumSize(jLabel[4].getPreferredSize());
		jLabel[4].setMinimumSize(jLabel[4].getPreferredSize());

		// The source filter starts as "*" in new mode; edit and duplicate overwrite it from the
		// row.
		jTextFieldFilterSource = new JTextField("*");
		jTextFieldFilterSource.setPreferredSize(new Dimension(140, 20));
		jTextFieldFilterSource
				.setMaximumSize(jTextFieldFilterSource.getPreferredSize());
		jTextFieldFilterSource
				.setMinimumSize(jTextFieldFilterSource.getPreferredSize());

		jLabel[5].setText("Actions");
		jLabel[5].setPreferredSize(new Dimension(50, 20));
		jLabel[5].setMaximumSize(jLabel[5].getPreferredSize());
		jLabel[5].setMinimumSize(jLabel[5].getPreferredSize());
		JSeparator jSeparator3 = new JSeparator(SwingConstants.HORIZONTAL);

		// Ten rows by two columns. The ten boxes that loadAllEventActionsFromDb may add fill these
		// cells in order.
		gridLayoutPanelAction = new GridLayout(10, 2, 2, 2);
		jPanelActions = new JPanel(gridLayoutPanelAction);
		jPanelActions.setMinimumSize(new Dimension(200, 100));
		jPanelActions.setBackground(java.awt.Color.white);
		jPanelActions.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		jCheckBoxActions = new JCheckBox[10];

		// The action panel sits in a scroll pane so the action list scrolls inside row eight while
		// the dialog keeps its fixed size.
		jScrollPaneActions = new JScrollPane(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPaneActions.setBorder(BorderFactory.createMatteBorder(1, 1, 1,
				1, java.awt.Color.gray));
		jScrollPaneActions.setViewportView(jPanelActions);

		panelBoxRow1.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		panelBoxRow1.add(jLabel[0]);
		panelBoxRow1.add(jSeparator1);

		panelBoxRow2.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 10));
		panelBoxRow2.add(jCheckBoxActive);
		panelBoxRow2.add(Box.createHorizontalGlue());

		panelBoxRow3.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 10));
		panelBoxRow3.add(jLabel[1]);
		panelBoxRow3.add(Box.createHorizontalStrut(5));
		panelBoxRow3.add(jTextFieldAlarmName);
		panelBoxRow3.add(Box.createHorizontalGlue());

		panelBoxRow4.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		panelBoxRow4.add(jLabel[2]);
		panelBoxRow4.add(jSeparator2);

		panelBoxRow5.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 10));
		panelBoxRow5.add(jLabel[3]);
		panelBoxRow5.add(Box.createHorizontalStrut(5));
		panelBoxRow5.add(jComboBoxFilterType);
		panelBoxRow5.add(Box.createHorizontalGlue());

		panelBoxRow6.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 10));
		panelBoxRow6.add(jLabel[4]);
		panelBoxRow6.add(Box.createHorizontalStrut(5));
		panelBoxRow6.add(jTextFieldFilterSource);
		panelBoxRow6.add(Box.createHorizontalGlue());

		panelBoxRow7.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		panelBoxRow7.add(jLabel[5]);
		panelBoxRow7.add(jSeparator3);

		panelBoxRow8.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		panelBoxRow8.add(jScrollPaneActions);

		jSplitPaneTopBottom.add(panelBox, JSplitPane.TOP);

		JButtonOk.setText("OK");
		JButtonOk.addActionListener(this);
		JButtonCancel.setText("Cancel");
		JButtonCancel.addActionListener(this);
		// The Help button gets a label and a listener but is not added to the button bar.
		JButtonHelp.setText("Help");
		JButtonHelp.addActionListener(this);

		Box buttomBar = Box.createHorizontalBox();
		buttomBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));

		buttomBar.add(Box.createHorizontalGlue());
		buttomBar.add(JButtonOk);
		buttomBar.add(Box.createHorizontalStrut(5));
		buttomBar.add(JButtonCancel);

		jSplitPaneTopBottom.add(buttomBar, JSplitPane.BOTTOM);

		setCurrentLocale();

		pack();
	}

	/**
	 * Each text is looked up through NMSResource, so labels follow the resource strings.
	 * startEditor sets the title again afterwards to add the mode.
	 */
	public void setCurrentLocale() {
		setTitle(NMSResource.getUIString("alarm_editor"));
		jLabel[0].setText(NMSResource.getUIString("alarm"));
		jLabel[1].setText(NMSResource.getUIString("name") + ":");
		jLabel[2].setText(NMSResource.getUIString("filter"));
		jLabel[3].setText(NMSResource.getUIString("type") + ":");
		jLabel[4].setText(NMSResource.getUIString("source") + ":");
		jLabel[5].setText(NMSResource.getUIString("actions"));
		jCheckBoxActive.setText(NMSResource.getUIString("active"));

		JButtonOk.setText(NMSResource.getUIString("ok"));
		JButtonCancel.setText(NMSResource.getUIString("cancel"));

		JButtonHelp.setText(NMSResource.getUIString("help"));
	}

	/**
	 * Runs the dialog's normal window handling first, then on a closing event re-enables and
	 * focuses parentFrame if one is set. OK and Cancel send a synthetic closing event here, so
	 * both paths restore the frame.
	 */
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING && parentFrame != null) {
			parentFrame.setEnabled(true);
			parentFrame.requestFocus();
		}
	}

	/**
	 * Splits the stored list on commas and carriage returns, trims each token and compares
	 * case-sensitively. Example: stored "Beep, Mail\r" and action "Mail" give the tokens "Beep"
	 * and " Mail"; the second trims to "Mail" and matches. A null action or a null or empty list
	 * gives false.
	 */
	private boolean isInActionsString(String action) {
		if (action == null || selectedActionsInDb == null)
			return false;
		if (selectedActionsInDb.length() <= 0)
			return false;

		StringTokenizer st = new StringTokenizer(selectedActionsInDb, ",\r");
		int count = st.countTokens();
		if (count > 0) {
			while (st.hasMoreTokens()) {
				if (action.equals(st.nextToken().trim())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only the first matching row is read. Columns 2, 3, 5, 8 and 12 feed the name, the active
	 * flag (the value 1 means active), the filter-type index, the source and the action list. A
	 * stored type outside 0 to 4 makes setSelectedIndex throw IllegalArgumentException, which the
	 * SQLException handler does not catch. Callers ignore the boolean result.
	 */
	private boolean loadEventAlarmFromDb(String name) {
		ResultSet rs = dbEventActionAlarm.getRowFromEventAlarmTb(name);
		if (rs == null)
			return false;
		else {
			try {
				// set the parameters
				if (rs.next()) {
					jTextFieldAlarmName.setText(rs.getString(2));
					jCheckBoxActive.setSelected(rs.getInt(3) == 1);
					jComboBoxFilterType.setSelectedIndex(rs.getInt(5));
					jTextFieldFilterSource.setText(rs.getString(8));
					selectedActionsInDb = rs.getString(12);
				}
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Makes one box per action row from column 2, but only for the first ten rows. Further rows
	 * are still read, yet they get no box. Example: twelve rows give ten boxes and actionNumbers
	 * 10. No rows leave actionNumbers at 0, so a save stores an empty action list.
	 */
	private boolean loadAllEventActionsFromDb() {
		ResultSet rs = dbEventActionAlarm.getAllRowsFromEventActionTb();
		if (rs == null)
			return false;
		else {
			try {
				// create the actions' check boxes
				int i = 0;
				while (rs.next()) {
					if (i < 10) {
						jCheckBoxActions[i] = new JCheckBox(rs.getString(2));
						jPanelActions.add(jCheckBoxActions[i]);
						if (isInActionsString(rs.getString(2)))
							jCheckBoxActions[i].setSelected(true);
						actionNumbers = i + 1;
					}

					i++;
				}
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * A blank or all-space name shows a message and keeps the dialog open. Otherwise the values
	 * are written and the dialog closes, even when the database step throws SQLException, which is
	 * only printed.
	 */
	private void addOrUpdateEventAlarmToDb() {
		if (jTextFieldAlarmName.getText().trim().isEmpty()) {
			Preferences.showMessage(this, JOptionPane.INFORMATION_MESSAGE, NMSResource.getUIString("emsg_alarm_name_empty"));
			jTextFieldAlarmName.requestFocus();
			return;
		}

		// The index of the chosen item is saved as the filter-type code; see the item order in
		// initComponents.
		int filterType = jComboBoxFilterType.getSelectedIndex();

		// Ticked actions are joined in box order with bare commas. Example: boxes Beep, Mail, Log
		// with Beep and Log ticked give "Beep,Log", which isInActionsString can parse back.
		String selectedActions = "";
		boolean first = true;
		for (int i = 0; i < actionNumbers; i++) {
			if (jCheckBoxActions[i].isSelected()) {
				if (first) {
					selectedActions += jCheckBoxActions[i].getText();
					first = false;
				} else
					selectedActions += "," + jCheckBoxActions[i].getText();
			}
		}

		// New and duplicate both look up the trimmed name. A match prompts the user to replace it:
		// Yes updates the existing row by the id in column 1, and No returns with the dialog still
		// open. Cancel, or closing the prompt, writes nothing but still refreshes the parent and
		// closes the editor.
		if (flag == NEW_EVENT_ALARM || flag == DUPLICATE_EVENT_ALARM) {
			// check if the alarm name is unique
			ResultSet rs = dbEventActionAlarm
					.getRowFromEventAlarmTb(jTextFieldAlarmName.getText()
							.trim());
			try {
				if (rs != null && rs.next()) {
					int result = JOptionPane
							.showConfirmDialog(
									this,
									NMSResource.getUIString("emsg_do_you_replace_it"),
									jTextFieldAlarmName.getText().trim()
											+ " "
											+ NMSResource
													.getUIString("emsg_alarm_is_existed"),
									JOptionPane.YES_NO_CANCEL_OPTION,
									JOptionPane.ERROR_MESSAGE);
					if (result == JOptionPane.YES_OPTION) {
						// update it
						dbEventActionAlarm.updateRow2EventAlarmTb(rs.getInt(1),
								jTextFieldAlarmName.getText().trim(),
								jCheckBoxActive.isSelected(), (char) 0,
								(char) filterType, "", "", jTextFieldFilterSource.getText().trim(),
								"", "", "", selectedActions, "");
					} else if (result == JOptionPane.NO_OPTION) {
						return;
					}
				} else {
					// insert the new one
					dbEventActionAlarm.addRow2EventAlarmTb(jTextFieldAlarmName
							.getText().trim(), jCheckBoxActive.isSelected(), (char) 0,
							(char) filterType, "", "", jTextFieldFilterSource.getText().trim(),
							"", "", "", selectedActions, "");
				}
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		} else if (flag == EDIT_EVENT_ALARM) {
			// update the existing one
			dbEventActionAlarm.updateRow2EventAlarmTb(jTextFieldAlarmName
					.getText().trim(), jCheckBoxActive.isSelected(), (char) 0,
					(char) filterType, "", "", jTextFieldFilterSource.getText().trim(),
					"", "", "", selectedActions, "");
		}

		// The cast runs only when the parent dialog's runtime class name contains
		// "PreferencesFrame", so any other parent dialog is left untouched.
		if (parentDialog != null
				&& parentDialog.getClass().toString().indexOf("PreferencesFrame") >= 0) {
			((PreferencesFrame) parentDialog).updatePrefEventAction();
		}

		// Sending the closing event through processWindowEvent applies the dialog's close
		// operation and re-enables parentFrame, just as the window's own close button would.
		WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
		processWindowEvent(we);
	}

	/**
	 * Only OK and Cancel are handled; any other source is ignored. Cancel closes without writing
	 * anything.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == JButtonOk) {
			addOrUpdateEventAlarmToDb();
		} else if (source == JButtonCancel) {
			WindowEvent we = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
			processWindowEvent(we);
		}
	}

	/**
	 * Keeps the divider 64 pixels above the dialog's bottom edge, so the button bar stays below
	 * the divider.
	 */
	public void componentResized(ComponentEvent e) {
		jSplitPaneTopBottom.setDividerLocation(getSize().height - 64);
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}
}
