/*
 * Shows two editable lists on a preferences page, one of event actions and one of event alarms.
 * Each list is read from the database object held by Preferences and shown in a table with New,
 * Edit, Delete and Duplicate buttons. The constructor builds and localizes the widgets, then fills
 * both tables from database result sets. Buttons either open an editor dialog for the selected row
 * or delete it from the database and table; deleting an action also strips its name from the
 * alarms' action lists and reloads the alarm table. Table clicks and every model change funnel
 * into one method that sets button states from the selection and a per-table row limit.
 */
package com.norrorio.nms.preferences;

import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.resource.table.BasicTable;
import com.norrorio.nms.resource.table.BasicTableHeaderRenderer;
import com.norrorio.nms.resource.table.BasicTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;

/**
 * Acts as its own listener for the eight buttons, for clicks on both tables and for changes to
 * both table models, telling them apart by event source.
 */
public class PrefEventActionsPanel  extends PreferenceContentPanel 
	 implements ActionListener, MouseListener, TableModelListener
{
        /**
         * Section heading labels; index 0 heads the action section and index 1 the alarm section.
         */
        private JLabel[]  jLabel = new JLabel[10];   
        
        /**
         * Action table and its model; rows hold name, action label, recipient and executable path,
         * as built by loadEventActionsFromDb.
         */
        private BasicTable      tableEventAction;
        private BasicTableModel  tableModelEventAction;
        private JButton jButtonActionNew;
        private JButton jButtonActionEdit;
        private JButton jButtonActionDelete;
        private JButton jButtonActionDuplicate;
        
        /**
         * Alarm table and its model; column 1 holds Boolean values and column 2 the
         * comma-separated action names that removeActionFromAlarmTable reads back.
         */
        private BasicTable      tableEventAlarm;
        private BasicTableModel  tableModelEventAlarm;
        private JButton jButtonAlarmNew;
        private JButton jButtonAlarmEdit;
        private JButton jButtonAlarmDelete;
        private JButton jButtonAlarmDuplicate;
        
        /**
         * Supplies dbEventActionAlarm, through which every database read and write in this panel
         * goes.
         */
        private Preferences      preferences;
        /**
         * Owner passed to the editor dialogs and the anchor for their screen position.
         */
        private PreferencesFrame preferenceFrame;
        
        /**
         * Hold the most recently opened editor dialogs; each matching button press replaces the
         * reference with a new dialog.
         */
        public  PreEventActionEditor preEventActionEditor;
        public  PreEventAlarmEditor  preEventAlarmEditor;
	
	public PrefEventActionsPanel(PreferencesFrame pf, Preferences pref)
	{
	 	// An exception from building the widgets is printed and swallowed, and the database loads
	 	// below still run.
	 	try
		{
	 		preferenceFrame = pf;
	 		preferences     = pref;
			
			initComponents();
  		        	        
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		// Loading needs the models and buttons created by initComponents, so it comes after it.
		loadEventActionsFromDb();
		loadEventAlarmsFromDb();		
	}
	
    void initComponents() throws Exception 
	{ 
	
        // Literal texts set in this method are overwritten by setCurrentLocale at its end.
        setTitle("Event Action");        	        
                
        jPanelContent.setLayout(new BorderLayout());
            	
           for(int i=0;i<10;i++)
  	       jLabel[i] = new JLabel();
  	   
  	    jLabel[0].setText("Action");
        JSeparator jSeparator1 = new JSeparator(JSeparator.HORIZONTAL );
        jButtonActionNew = new JButton("New");
    	jButtonActionNew.addActionListener(this);
    	jButtonActionEdit = new JButton("Edit");
    	// Edit, Delete and Duplicate start disabled because no row is selected yet;
    	// updateButtonEnabled turns them on later.
    	jButtonActionEdit.setEnabled(false);
    	jButtonActionEdit.addActionListener(this);
    	jButtonActionDelete = new JButton("Delete");
    	jButtonActionDelete.setEnabled(false);
    	jButtonActionDelete.addActionListener(this);
    	jButtonActionDuplicate = new JButton("Duplicate");
    	jButtonActionDuplicate.setEnabled(false);
    	jButtonActionDuplicate.addActionListener(this);
    	
    	// Layout is one vertical box holding a fixed-size inner box of four rows: action heading,
    	// action table with its buttons, alarm heading, alarm table with its buttons.
    	Box eventActionBox      = Box.createVerticalBox();
    	                Box eventActionBoxUp     = Box.createVerticalBox();	
    	                   Box eventActionBoxUpRow1 = Box.createHorizontalBox();	
    			           Box eventActionBoxUpRow2 = Box.createHorizontalBox();	
    			           Box eventActionBoxUpRow3 = Box.createHorizontalBox();	
    			           Box eventActionBoxUpRow4 = Box.createHorizontalBox();	                
    	                    
    	    eventActionBox.add(eventActionBoxUp);
    				eventActionBox.add(Box.createHorizontalGlue());
    	    			    eventActionBoxUp.add(eventActionBoxUpRow1);
    					    eventActionBoxUp.add(eventActionBoxUpRow2);
    			            eventActionBoxUp.add(eventActionBoxUpRow3);
    			            eventActionBoxUp.add(eventActionBoxUpRow4);
    					// Preferred and maximum size are pinned to the same value so the box
    					// layout does not stretch this box beyond 480 pixels high.
    					eventActionBoxUp.setPreferredSize(new Dimension(2048,480));
    					eventActionBoxUp.setMaximumSize(eventActionBoxUp.getPreferredSize());
    				String[] columnNamesEventAction = new String[4];
    				columnNamesEventAction[0] = "Name";
    				columnNamesEventAction[1] = "Action";
    				columnNamesEventAction[2] = "Recipient";
    				columnNamesEventAction[3] = "Executeable File";
    				
    		    
    			     tableEventAction = new BasicTable();
    				 tableModelEventAction = new BasicTableModel();
    				 // The panel listens to the model so that each added or removed row rechecks
    				 // the button states.
    				 tableModelEventAction.addTableModelListener(this);
    				 tableModelEventAction.setColumnIdentifiers(columnNamesEventAction);
    				 
    				tableEventAction.setModel(tableModelEventAction);
    				tableEventAction.addMouseListener(this);
    				
    				BasicTableHeaderRenderer headerRenderer = new BasicTableHeaderRenderer();
    				JTableHeader headerEventAction = tableEventAction.getTableHeader();
    				// Column reordering is off, keeping view column indexes equal to the model
    				// indexes that getValueAt calls in this panel rely on.
    				headerEventAction.setReorderingAllowed(false);
    				
    				
    				tableEventAction.setTextFieldColumn(0,0);
    				tableEventAction.setTextFieldColumn(1,0);
    				tableEventAction.setTextFieldColumn(2,0);
    				tableEventAction.setTextFieldColumn(3,0);
    				
    				// These widths are overwritten by setCurrentLocale, which ends up giving 100,
    				// 120, 120 and 150.
    				tableEventAction.getColumnModel().getColumn(0).setPreferredWidth(100);
                    tableEventAction.getColumnModel().getColumn(1).setPreferredWidth(120);
                    tableEventAction.getColumnModel().getColumn(2).setPreferredWidth(100);
                    tableEventAction.getColumnModel().getColumn(3).setPreferredWidth(100);
                    
                   JScrollPane jScrollPaneEventAction = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);	 					
    				jScrollPaneEventAction.setViewportView(tableEventAction);
    				// With auto-resize off, the columns keep their preferred widths and the scroll
    				// pane shows a horizontal bar when their sum exceeds the viewport.
    				tableEventAction.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    				eventActionBoxUpRow1.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
    				eventActionBoxUpRow1.add(jLabel[0]);
    				eventActionBoxUpRow1.add(Box.createHorizontalStrut(5));
    				eventActionBoxUpRow1.add(jSeparator1);
    			
    				Box eventActionBoxUpColumn1 = Box.createVerticalBox();	
    				Box eventActionBoxUpColumn2 = Box.createVerticalBox();	
    				eventActionBoxUpRow2.add(eventActionBoxUpColumn1);
    				eventActionBoxUpRow2.add(eventActionBoxUpColumn2);
    				// Pins the table-and-buttons row to 200 pixels high, in the same way as the
    				// outer box.
    				eventActionBoxUpRow2.setPreferredSize(new Dimension(2048,200));
    				eventActionBoxUpRow2.setMaximumSize(eventActionBoxUpRow2.getPreferredSize());
    					eventActionBoxUpColumn1.setBorder(BorderFactory.createEmptyBorder(5,20,5,10));
    					eventActionBoxUpColumn1.add(jScrollPaneEventAction);
    					eventActionBoxUpColumn2.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
    					eventActionBoxUpColumn2.add(jButtonActionNew);
    					eventActionBoxUpColumn2.add(Box.createVerticalStrut(10));
    					eventActionBoxUpColumn2.add(jButtonActionEdit);
    					eventActionBoxUpColumn2.add(Box.createVerticalStrut(10));
    					eventActionBoxUpColumn2.add(jButtonActionDelete);
    					eventActionBoxUpColumn2.add(Box.createVerticalStrut(10));
    					eventActionBoxUpColumn2.add(jButtonActionDuplicate);
    					// Glue keeps the buttons packed at the top of their column.
    					eventActionBoxUpColumn2.add(Box.createVerticalGlue());
    		     jLabel[1].setText("Alarm");               
    			 JSeparator jSeparator2 = new JSeparator(JSeparator.HORIZONTAL );
    			 jButtonAlarmNew = new JButton("New");
    			 jButtonAlarmNew.addActionListener(this);
    			 jButtonAlarmEdit = new JButton("Edit");
    			 jButtonAlarmEdit.setEnabled(false);
    			 jButtonAlarmEdit.addActionListener(this);
    			 jButtonAlarmDelete = new JButton("Delete");
    			 jButtonAlarmDelete.setEnabled(false);
    			 jButtonAlarmDelete.addActionListener(this);
    			 jButtonAlarmDuplicate = new JButton("Duplicate");
    			 jButtonAlarmDuplicate.setEnabled(false);
    			 jButtonAlarmDuplicate.addActionListener(this);
    			 
				   String[] columnNamesEventAlarm = new String[5];
					columnNamesEventAlarm[0] = "Name";
					columnNamesEventAlarm[1] = "Active";
					columnNamesEventAlarm[2] = "Actions";
					columnNamesEventAlarm[3] = "Type";
					columnNamesEventAlarm[4] = "Source";
					
			    
				     tableEventAlarm = new BasicTable();
					 tableModelEventAlarm = new BasicTableModel();
					 tableModelEventAlarm.addTableModelListener(this);
					 tableModelEventAlarm.setColumnIdentifiers(columnNamesEventAlarm);
					 
					 tableEventAlarm.setModel(tableModelEventAlarm);
					 tableEventAlarm.addMouseListener(this);
					
					 BasicTableHeaderRenderer headerRenderer2 = new BasicTableHeaderRenderer();
     					JTableHeader headerEventAlarm = tableEventAlarm.getTableHeader();
     					headerEventAlarm.setReorderingAllowed(false);
					
					tableEventAlarm.setTextFieldColumn(0,0);
					// Column 1 shows the Boolean active flag filled in by loadEventAlarmsFromDb.
					tableEventAlarm.setBooleanColumn(1,0);
					tableEventAlarm.setTextFieldColumn(2,0);
					tableEventAlarm.setTextFieldColumn(3,0);
					tableEventAlarm.setTextFieldColumn(4,0);
					
					tableEventAlarm.getColumnModel().getColumn(0).setPreferredWidth(100);
				    // Overwritten by setCurrentLocale, which widens the Active column to 70.
				    tableEventAlarm.getColumnModel().getColumn(1).setPreferredWidth(40);
				    tableEventAlarm.getColumnModel().getColumn(2).setPreferredWidth(160);
				    tableEventAlarm.getColumnModel().getColumn(3).setPreferredWidth(80);
				    tableEventAlarm.getColumnModel().getColumn(4).setPreferredWidth(80);
				    
				   JScrollPane jScrollPaneEventAlarm = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);	 					
		    				jScrollPaneEventAlarm.setViewportView(tableEventAlarm);
		    				tableEventAlarm.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                 eventActionBoxUpRow3.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
    			  eventActionBoxUpRow3.add(jLabel[1]);
    			  eventActionBoxUpRow3.add(Box.createHorizontalStrut(5));
    			  eventActionBoxUpRow3.add(jSeparator2);
    		    
    			  Box eventActionBoxUpColumn3 = Box.createVerticalBox();	
    			  Box eventActionBoxUpColumn4 = Box.createVerticalBox();	
    			  eventActionBoxUpRow4.add(eventActionBoxUpColumn3);
    			  eventActionBoxUpRow4.add(eventActionBoxUpColumn4);
    				 eventActionBoxUpColumn3.setBorder(BorderFactory.createEmptyBorder(5,20,5,10));
    				 eventActionBoxUpColumn3.add(jScrollPaneEventAlarm);
    				 eventActionBoxUpColumn4.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
    				 eventActionBoxUpColumn4.add(jButtonAlarmNew);
    				 eventActionBoxUpColumn4.add(Box.createVerticalStrut(10));
    				 eventActionBoxUpColumn4.add(jButtonAlarmEdit);
    				 eventActionBoxUpColumn4.add(Box.createVerticalStrut(10));
    				 eventActionBoxUpColumn4.add(jButtonAlarmDelete);
    				 eventActionBoxUpColumn4.add(Box.createVerticalStrut(10));
    				 eventActionBoxUpColumn4.add(jButtonAlarmDuplicate);
    				 eventActionBoxUpColumn4.add(Box.createVerticalGlue());
    				 
   jPanelContent.add(eventActionBox,BorderLayout.CENTER);
  				 
        // Runs last because it touches every button and both models, which must all exist by then.
        setCurrentLocale();        
        		
	}
	
    public void setCurrentLocale()
	{
    	// Can be called again to relabel the panel in place, since it only resets texts, column
    	// names, column kinds and widths on existing widgets.
    	setTitle(NMSResource.getUIString("event_action")); 
    	
    	jLabel[0].setText(NMSResource.getUIString("action"));
    	jLabel[1].setText(NMSResource.getUIString("alarm"));
    	
   // Event Action --------------------------------------------
    	
		jButtonActionNew.setText(NMSResource.getUIString("new"));	
		jButtonActionEdit.setText(NMSResource.getUIString("edit"));	
		jButtonActionDelete.setText(NMSResource.getUIString("delete"));	
	    jButtonActionDuplicate.setText(NMSResource.getUIString("duplicate"));
		
		String[] columnNamesEventAction = new String[4];
		columnNamesEventAction[0] = NMSResource.getUIString("name");
		columnNamesEventAction[1] = NMSResource.getUIString("action");
		columnNamesEventAction[2] = NMSResource.getUIString("recipient");
		columnNamesEventAction[3] = NMSResource.getUIString("executeable_file");
		
		// Replacing the identifiers renames the header; the column kinds and widths are set again
		// below so they apply to the resulting columns.
		tableModelEventAction.setColumnIdentifiers(columnNamesEventAction);
				 			
	    tableEventAction.setTextFieldColumn(0,0);
		tableEventAction.setTextFieldColumn(1,0);
		tableEventAction.setTextFieldColumn(2,0);
		tableEventAction.setTextFieldColumn(3,0);
		
	    tableEventAction.getColumnModel().getColumn(0).setPreferredWidth(100);
        tableEventAction.getColumnModel().getColumn(1).setPreferredWidth(120);
        // Final action widths are 100, 120, 120 and 150, replacing the 100, 120, 100 and 100 set
        // during initComponents.
        tableEventAction.getColumnModel().getColumn(2).setPreferredWidth(120);
        tableEventAction.getColumnModel().getColumn(3).setPreferredWidth(150);
    
    // Event Alarm  ---------------------------------------------------------------------------
       String[] columnNamesEventAlarm = new String[5];
   	   columnNamesEventAlarm[0] = NMSResource.getUIString("name");
   	   columnNamesEventAlarm[1] = NMSResource.getUIString("active");
   	   columnNamesEventAlarm[2] = NMSResource.getUIString("actions");
   	   columnNamesEventAlarm[3] = NMSResource.getUIString("type");
   	   columnNamesEventAlarm[4] = NMSResource.getUIString("source");
   					
       tableModelEventAlarm.setColumnIdentifiers(columnNamesEventAlarm);
   					 
   	   tableEventAlarm.setTextFieldColumn(0,0);
   	   tableEventAlarm.setBooleanColumn(1,0);
   	   tableEventAlarm.setTextFieldColumn(2,0);
   	   tableEventAlarm.setTextFieldColumn(3,0);
   	   tableEventAlarm.setTextFieldColumn(4,0);
   					
   	   tableEventAlarm.getColumnModel().getColumn(0).setPreferredWidth(100);
   	   tableEventAlarm.getColumnModel().getColumn(1).setPreferredWidth(70);
   	   tableEventAlarm.getColumnModel().getColumn(2).setPreferredWidth(160);
   	   tableEventAlarm.getColumnModel().getColumn(3).setPreferredWidth(80);
   	   tableEventAlarm.getColumnModel().getColumn(4).setPreferredWidth(80);
   					
   	   jButtonAlarmNew.setText(NMSResource.getUIString("new"));
   	   jButtonAlarmEdit.setText(NMSResource.getUIString("edit"));
       jButtonAlarmDelete.setText(NMSResource.getUIString("delete"));
       jButtonAlarmDuplicate.setText(NMSResource.getUIString("duplicate"));
    
	}
    
    /**
     * Removes rows one at a time from the front; the count is read once beforehand because it
     * shrinks with each removal, and each removal fires tableChanged.
     */
    private void removeAllEventActionsTB()
    {
    	int rows = tableModelEventAction.getRowCount();
		for(int i=0;i<rows;i++)
		{
			tableModelEventAction.removeRow(0);
		}
    }
    public void loadEventActionsFromDb()
    {
    	// Clears first so a repeated load replaces the rows instead of appending duplicates.
    	removeAllEventActionsTB();
    	
        ResultSet rs = preferences.dbEventActionAlarm.getAllRowsFromEventActionTb();
        // A null result set returns right after the clear, leaving the table empty and skipping
        // the button update at the end.
        if(rs==null) return;
        try
		{
			while(rs.next())
			{
				Object[] valueEventAction = new Object[4];
				
				// Result set column 2 is the action name.
				valueEventAction[0]  = rs.getString(2);
		    	
		    	// Column 3 holds the action kind: 0 shows only a label, 1 puts column 6 under
		    	// Recipient, 2 puts column 6 under Executeable File. A row of kind 1 becomes name,
		    	// the send_email text, the column 6 value and an empty string. Any other kind
		    	// leaves cells 1 to 3 null.
		    	switch(rs.getInt(3)) 
				{
				   case 0:	valueEventAction[1] = NMSResource.getUIString("popup_message");
				            valueEventAction[2] = "";
				            valueEventAction[3] = "";
				            break;
				   case 1:	valueEventAction[1] = NMSResource.getUIString("send_email");
		                    valueEventAction[2] = rs.getString(6);
		                    valueEventAction[3] = "";
				            break;
				   case 2:	valueEventAction[1] = NMSResource.getUIString("run_executable_file");
		                    valueEventAction[2] = "";
		                    valueEventAction[3] = rs.getString(6);
				            break;
				   default:
				   }
		    	   	   
		    	tableModelEventAction.addRow(valueEventAction);
			}
	    
		}
		catch(SQLException e)
		{
			// A failure partway through keeps the rows already added and still runs the button
			// update below.
			e.printStackTrace();
		}
		
		// Passing the model selects the action branch of updateButtonEnabled.
		updateButtonEnabled(tableModelEventAction);
    }
    
    /**
     * Same front-removal loop as removeAllEventActionsTB, applied to the alarm model.
     */
    private void removeAllEventAlarmsTB()
    {
    	int rows = tableModelEventAlarm.getRowCount();
		for(int i=0;i<rows;i++)
		{
			tableModelEventAlarm.removeRow(0);
		}
    }    
    public void loadEventAlarmsFromDb()
    {
    	removeAllEventAlarmsTB();
    	    	
    	ResultSet rs = preferences.dbEventActionAlarm.getAllRowsFromEventAlarmTb();
        if(rs==null) return;
        try
		{
			while(rs.next())
			{				
				Object[] valueEventAlarm = new Object[5];
								
				valueEventAlarm[0]  = rs.getString(2);
				// Column 3 equal to 1 maps to TRUE; any other value, including 0, maps to FALSE.
				if(rs.getInt(3)==1)   
		    		valueEventAlarm[1]  = Boolean.TRUE ;
		    	else
		    		valueEventAlarm[1]  = Boolean.FALSE ;
		    	
		    	// Column 12 holds the alarm's comma-separated action names, shown unchanged.
		    	valueEventAlarm[2] = rs.getString(12);
		    	
		    	// Column 5 is a type code mapped to fixed English labels rather than localized
		    	// ones; code 3, for instance, shows Error, and a code outside 0 to 4 leaves the
		    	// cell null.
		    	switch(rs.getInt(5)) 
				{
				   case 0:	valueEventAlarm[3] = "All Types"; 					            
				            break;
				   case 1:	valueEventAlarm[3] = "OK"; 					            
				            break;
				   case 2:	valueEventAlarm[3] = "Warning"; 					            
				            break;
				   case 3:	valueEventAlarm[3] = "Error"; 					            
				            break;
				   case 4:	valueEventAlarm[3] = "Info"; 					            
				            break;	                   
				   default:
		    	}
		    	
		    	// Column 8 fills the Source cell.
		    	valueEventAlarm[4] = rs.getString(8);	
		    	
		    	tableModelEventAlarm.addRow(valueEventAlarm);
			}
	    
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		
		updateButtonEnabled(tableModelEventAlarm);

    }
    
	public boolean checkPreferencesSetting()
	{
		// Always reports the page as valid.
		return true;
	}
	
	public void applyPreferencesSetting()
	{
	}
	
	private void reset2Defaults()
	{		
	} 
	
	// Returns the comma separated action list without the given action
	private String removeActionFromActions(String action, String selectedActionsInDb)
	{
		// A null for either argument yields null rather than a list.
		if(action==null || selectedActionsInDb==null)
			return null;
		
		 String actions = "";
	     boolean first = true;
		 
		 if(selectedActionsInDb.length()>0)
			{
				// Commas and carriage returns both split tokens, and each token is trimmed before
				// comparison. Example: action B over the list "A, B,C" gives tokens A, B and C and
				// returns "A,C".
				StringTokenizer st = new StringTokenizer(selectedActionsInDb, ",\r");
				
				int count = st.countTokens();
				
				if(count>0)
				{
					while(st.hasMoreTokens())
					{
						String act = st.nextToken().trim();
						
						if(!action.equals(act))
						{
							if(first)
							{
								// The first kept name is added without a leading comma.
								actions = actions + act;
								first = false;
							}							
							else
								actions = actions + "," + act;
						}
							
					}
					
					return actions;
				}
								
			}
		 
		 // An empty list, or one made only of delimiters, ends up here and returns the empty
		 // string.
		 return actions;
				  
	}
	
	private void removeActionFromAlarmTable(String actionName)
	{
		String actions = "";
	    String removedActions = "";
	    boolean changed = false;
	    
		// Scans alarm rows by view index; column 2 is cast to String, matching what
		// loadEventAlarmsFromDb stores there.
		for(int i=0;i<tableEventAlarm.getRowCount();i++)
		{
			actions = (String)tableEventAlarm.getValueAt(i,2);
			
			// An empty list cannot contain the action, so it is skipped.
			if(actions.isEmpty()) continue;
			
			removedActions = removeActionFromActions(actionName, actions);			
							
			// Only rows whose rebuilt list differs from the shown one are written to the database,
			// keyed by the alarm name in column 0.
			if(!actions.equals(removedActions))
			{
				preferences.dbEventActionAlarm.updateActions2EventAlarmTb((String)tableEventAlarm.getValueAt(i,0), removedActions, "");		
					
				changed = true;
			}			
		}
		
		// Reloads once after the loop rather than per row, so the scan above reads an unchanged
		// table throughout.
		if(changed)
		{
			removeAllEventAlarmsTB();
			loadEventAlarmsFromDb();
		}
		
	}
	
    
    public void actionPerformed(ActionEvent event)
    {
  		// Two separate if-chains handle the action and alarm buttons; since the source is a single
  		// button, at most one branch runs.
  		Object source = event.getSource();
  		String actionName;
  		String alarmName;
  		
  	if(source==jButtonActionNew)
  	 {
  			 // The editors get the shared database object, the row name (empty for New) and a mode
  			 // value: 1 from New, 2 from Edit, 3 from Duplicate. This panel does not reload its
  			 // tables after showing the dialog.
  			 preEventActionEditor = new PreEventActionEditor(preferenceFrame, preferences.dbEventActionAlarm,"",1);
		     // The dialog is placed 200 pixels to the right of and 80 pixels below the frame's
		     // top-left corner.
		     preEventActionEditor.setLocation( preferenceFrame.getLocation().x + 200,  preferenceFrame.getLocation().y + 80);
  			 preEventActionEditor.setVisible(true);
  	 }
  	 else if(source==jButtonActionEdit)
  	 {
  		 // Edit, Delete and Duplicate read the name from column 0 of the selected row;
  		 // updateButtonEnabled enables them only while at least one row is selected.
  		 actionName = ((String)tableModelEventAction.getValueAt(tableEventAction.getSelectedRow(),0)).trim();
  			 preEventActionEditor = new PreEventActionEditor(preferenceFrame, preferences.dbEventActionAlarm,actionName,2);
  			 preEventActionEditor.setLocation( preferenceFrame.getLocation().x + 200,  preferenceFrame.getLocation().y + 80);
			 preEventActionEditor.setVisible(true);
  	 }
  	 else if(source==jButtonActionDelete)
  	 {
  		 actionName = ((String)tableModelEventAction.getValueAt(tableEventAction.getSelectedRow(),0)).trim();
  		 
  		// Order: the database row goes first, then the table row, then the name is stripped from
  		// the alarm lists, which may write more rows and reload the alarm table.
  		preferences.dbEventActionAlarm.removeRowFromEventActionTb(actionName);
	    	   	   
	    // Removing the row fires tableChanged, so the button states are rechecked.
	    tableModelEventAction.removeRow(tableEventAction.getSelectedRow());
	    
	    removeActionFromAlarmTable(actionName);
  	 }
  	else if(source==jButtonActionDuplicate)
	 {
  			actionName = ((String)tableModelEventAction.getValueAt(tableEventAction.getSelectedRow(),0)).trim();
  			preEventActionEditor = new PreEventActionEditor(preferenceFrame, preferences.dbEventActionAlarm,actionName,3);
  			preEventActionEditor.setLocation( preferenceFrame.getLocation().x + 200,  preferenceFrame.getLocation().y + 80);
			preEventActionEditor.setVisible(true);
  	 }
  	
  	
  	if(source==jButtonAlarmNew)
  	 {
  			 preEventAlarmEditor = new PreEventAlarmEditor(preferenceFrame, preferences.dbEventActionAlarm,"",1);
		     preEventAlarmEditor.setLocation( preferenceFrame.getLocation().x + 200,  preferenceFrame.getLocation().y + 80);
  			 preEventAlarmEditor.setVisible(true);
  	 }
  	 else if(source==jButtonAlarmEdit)
  	 {
  		alarmName = ((String)tableModelEventAlarm.getValueAt(tableEventAlarm.getSelectedRow(),0)).trim();
  			 preEventAlarmEditor = new PreEventAlarmEditor(preferenceFrame, preferences.dbEventActionAlarm,alarmName,2);
  			 preEventAlarmEditor.setLocation( preferenceFrame.getLocation().x + 200,  preferenceFrame.getLocation().y + 80);
			 preEventAlarmEditor.setVisible(true);
  	 }
  	 else if(source==jButtonAlarmDelete)
  	 {
  		alarmName = ((String)tableModelEventAlarm.getValueAt(tableEventAlarm.getSelectedRow(),0)).trim();	    	   	  
  		// Deleting an alarm leaves the action rows untouched.
  		preferences.dbEventActionAlarm.removeRowFromEventAlarmTb(alarmName);
  		tableModelEventAlarm.removeRow(tableEventAlarm.getSelectedRow());
  	 }
  	 else if(source==jButtonAlarmDuplicate)
	 {
  			alarmName = ((String)tableModelEventAlarm.getValueAt(tableEventAlarm.getSelectedRow(),0)).trim();
  			preEventAlarmEditor = new PreEventAlarmEditor(preferenceFrame, preferences.dbEventActionAlarm,alarmName,3);
  			preEventAlarmEditor.setLocation( preferenceFrame.getLocation().x + 200,  preferenceFrame.getLocation().y + 80);
  			preEventAlarmEditor.setVisible(true);
  	 }
  	
    }
    
    /**
     * Called with either a table (from a click) or its model (from a change event); any other
     * source does nothing. Example: with 10 action rows and one selected, Edit and Delete are
     * enabled while New and Duplicate are disabled.
     */
    private void updateButtonEnabled(Object source)
	{
  	       if(source==tableEventAction || source==tableModelEventAction)
  	        {
  		     if(tableEventAction.getSelectedRowCount()==0)
  		     {
  		    	jButtonActionEdit.setEnabled(false);
  		    	jButtonActionDelete.setEnabled(false);
  		    	jButtonActionDuplicate.setEnabled(false);
  		     }
  		     else
  		     {
  		    	jButtonActionEdit.setEnabled(true);
  		    	jButtonActionDelete.setEnabled(true);
  		    	jButtonActionDuplicate.setEnabled(true);
  		     }
  		     
  		    // Ten action rows is the cap; reaching it disables New and also Duplicate, overriding
  		    // the selection result above. Below the cap, New is enabled and Duplicate keeps its
  		    // selection-based state.
  		    if(tableModelEventAction.getRowCount()>=10)
  		        {
  		    	jButtonActionNew.setEnabled(false);
  		    	jButtonActionDuplicate.setEnabled(false);
  		        }
  		        else
  		        	jButtonActionNew.setEnabled(true);
  		     
  		  }
  		  else if(source==tableEventAlarm || source==tableModelEventAlarm )
  		  {
  		     if(tableEventAlarm.getSelectedRowCount()==0)
  		     {
  		    	jButtonAlarmEdit.setEnabled(false);
  		    	jButtonAlarmDelete.setEnabled(false);
  		    	jButtonAlarmDuplicate.setEnabled(false);
  		     }
  		     else
  		     {
  		    	jButtonAlarmEdit.setEnabled(true);
  		    	jButtonAlarmDelete.setEnabled(true);
  		    	jButtonAlarmDuplicate.setEnabled(true);
  		     }
  		     
  		    // The alarm cap is 20 rows, applied the same way.
  		    if(tableEventAlarm.getRowCount()>=20)
  		        {
  		    	jButtonAlarmNew.setEnabled(false);
  		    	jButtonAlarmDuplicate.setEnabled(false);
  		        }
  		        else
  		        	jButtonAlarmNew.setEnabled(true);
  		     
  		  }
	}
    
    public void mouseClicked(MouseEvent e)
  	{
  		// Each click on either table rechecks the buttons for that table; the other mouse
  		// callbacks do nothing.
  		updateButtonEnabled(e.getSource());
  		
  	}
  	
  	public void mouseEntered(MouseEvent e)
  	{
  	}
  	
  	public void mouseExited(MouseEvent e)
  	{
  	}
  	
  	public void mousePressed(MouseEvent e)
  	{
  	}
  	
  	public void mouseReleased(MouseEvent e)
  	{
  	}
  	
  	@Override
	public void tableChanged(TableModelEvent event)
	{		
		// The event source is the model, which selects the matching branch in updateButtonEnabled.
		updateButtonEnabled(event.getSource());		
	}
	
}
