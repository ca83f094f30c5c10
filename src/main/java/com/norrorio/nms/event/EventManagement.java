/*
 * Shows network events in a Swing table with a filter combo box and an "Ack. All" button. Rows are
 * read from NMSMainFrame.dbEvent into m_eventData, an in-memory list capped at
 * preferences.maxNumOfEvents. reloadEventTable refills that list in full, and updateEventTable
 * adds only new rows; scheduleUpdateEventTable runs updateEventTable on the Swing event thread at
 * most once a second. After each load the table is cleared and rebuilt from m_eventData through
 * the selected filter, so the table holds a filtered copy of the list. Acknowledging an event, by
 * its check box or by "Ack. All", writes to the database, marks the held row and updates topology
 * link status before the table is filtered again.
 */
package com.norrorio.nms.event;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.nmsdb.DbDevice;
import com.norrorio.nms.preferences.Preferences;
import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.resource.table.BasicTableHeaderRenderer;
import com.norrorio.nms.resource.table.EventTable;
import com.norrorio.nms.resource.table.EventTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;

/**
 * Event management panel: event table with filter and acknowledge controls.
 */
public class EventManagement implements ActionListener, MouseListener {

    /**
     * Type codes compared against element 2 of each held event. doEventFilter also reuses these
     * constants as combo-box indexes, where 1 to 4 mean filter choices, not types.
     */
    public static final int EVENT_TYPE_ALL = 0;
    public static final int EVENT_TYPE_OK = 1;
    public static final int EVENT_TYPE_WARNING = 2;
    public static final int EVENT_TYPE_ERROR = 3;
    public static final int EVENT_TYPE_NORMAL_STATUS = 4;

    public static final boolean EVENT_ACKED = true;
    public static final boolean EVENT_NOT_ACK = false;

    /**
     * Category codes read from result column 5 and turned into display text by category2String.
     */
    public static final int EVENT_CAT_BETTER = 1;
    public static final int EVENT_CAT_WORSE = 2;
    public static final int EVENT_CAT_INFO = 3;

    private NMSMainFrame mf;
    private Preferences preferences;
    private JPanel jPanelEventManagement;
    private JPanel jPanelToolBar;

    private EventTable tableEventManagement;
    private EventTableModel tableModelEventManagement;

    private JComboBox jComboBoxFilterRule;
    private JButton jButtonFilter;
    private JButton jButtonAckAll;

    /**
     * Index of the last filter applied. changeEventFilterRule sets it to the combo index and
     * doEventSourceFilter sets it to 6; it is -1 until the first filtering.
     */
    private int org_jComboBoxFilterRule = -1;

    /**
     * Held events, each an 8-element Vector in table column order: ack flag, ID, type code,
     * category text, receive time, source, component, message. The front entry's ID is the one
     * updateEventTable passes to getRows.
     */
    private Vector<Vector> m_eventData = new Vector<Vector>();
    
    /**
     * Time in ms of the last scheduled update; scheduleUpdateEventTable drops calls made within
     * 1000 ms of it.
     */
    private long lastUpdateTime = 0;
    /**
     * The true argument makes this a daemon timer, so its thread does not keep the JVM running. It
     * only delays update tasks before they are handed to the Swing event queue.
     */
    private Timer eventTableMonitor = new Timer(true);
    
    /**
     * English defaults used by category2String until setCurrentLocale replaces them with localized
     * text.
     */
    private String statusBetter = "Status Better";
    private String statusWorse = "Status Worse";
    private String statusInfo = "Application Info";

    public EventManagement(NMSMainFrame mf, Preferences preferences) 
    {
        this.mf = mf;
        this.preferences = preferences;
        
        try 
        {
            // Any exception while building the UI, including an IOException from icon loading, is
            // printed and not rethrown, so construction completes even if the panels are only
            // partly built.
            initComponents();
            
        } catch (Exception ex) 
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Update preference reflect to this manager.
     * @param preferences New preferences.
     */
    public void setPreferences(Preferences preferences)
    {
        // Only the reference is replaced; the next reload, update or filter reads maxNumOfEvents
        // from the new object.
        this.preferences = preferences;    	
    }

    /**
     * Builds the toolbar panel and the scroll-wrapped event table. The two panels are returned
     * separately by getToolBarPanel and getManagementPanel, so the caller decides where each goes.
     */
    private void initComponents() throws IOException 
    {
        // Event Panel
        jPanelEventManagement = new JPanel(new BorderLayout());
        jPanelToolBar = new JPanel(new BorderLayout());

        // Event Table ToolBar
        Box toolBarBox = Box.createVerticalBox();

        // A single row of controls; the vertical glue added below it keeps the row at the top of
        // the box.
        Box toolBarBoxRow1 = Box.createHorizontalBox();
        toolBarBox.add(toolBarBoxRow1);
        toolBarBox.add(Box.createVerticalGlue());

        // Item order matters: indexes 0 to 6 are what doEventFilter and actionPerformed switch on,
        // and index 6, the source item, is the only one that needs the Filter button.
        jComboBoxFilterRule = new JComboBox();
        jComboBoxFilterRule.addItem(new String("All Events"));
        jComboBoxFilterRule.addItem(new String("Unacknowledged Events"));
        jComboBoxFilterRule.addItem(new String("Warnings & Erroes"));
        jComboBoxFilterRule.addItem(new String("Warnings"));
        jComboBoxFilterRule.addItem(new String("Errors"));
        jComboBoxFilterRule.addItem(new String("Unacknowledged Warnings & Erroes"));
        jComboBoxFilterRule.addItem(new String("Source = "));

        jComboBoxFilterRule.setPreferredSize(new Dimension(190, 20));
        jComboBoxFilterRule.setMaximumSize(jComboBoxFilterRule.getPreferredSize());
        jComboBoxFilterRule.setMinimumSize(jComboBoxFilterRule.getPreferredSize());
        // Editable so the user can type a value after "Source = ". Typed text that matches no item
        // gives selected index -1, which actionPerformed handles like index 6 by enabling the
        // Filter button.
        jComboBoxFilterRule.setEditable(true);
        jComboBoxFilterRule.addActionListener(this);

        JSeparator jSeparator2 = new JSeparator(SwingConstants.VERTICAL);
        jSeparator2.setPreferredSize(new Dimension(10, 20));
        jSeparator2.setMaximumSize(jSeparator2.getPreferredSize());
        jSeparator2.setMinimumSize(jSeparator2.getPreferredSize());

        jButtonFilter = new JButton("Filter", NMSResource.getIcon("filter"));
        jButtonFilter.setEnabled(true);
        jButtonFilter.addActionListener(this);

        jButtonAckAll = new JButton("Ack. All");
        jButtonAckAll.addActionListener(this);

        JLabel jLabel1 = new JLabel("");
        jLabel1.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

        toolBarBoxRow1.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        // The glue comes first, so it pushes the controls to the right end of the row.
        toolBarBoxRow1.add(Box.createHorizontalGlue());
        toolBarBoxRow1.add(jComboBoxFilterRule);
        toolBarBoxRow1.add(jLabel1);
        toolBarBoxRow1.add(jButtonFilter);
        toolBarBoxRow1.add(jSeparator2);
        toolBarBoxRow1.add(jButtonAckAll);

        jPanelToolBar.setOpaque(false);
        jPanelToolBar.add(toolBarBox);

        // Table Title
        String[] columnNamesEventManagement = new String[8];
        columnNamesEventManagement[0] = "Ack.";
        columnNamesEventManagement[1] = "ID";
        columnNamesEventManagement[2] = "Type";
        columnNamesEventManagement[3] = "Category";
        columnNamesEventManagement[4] = "Receive Time";
        columnNamesEventManagement[5] = "Source";
        columnNamesEventManagement[6] = "Component";
        columnNamesEventManagement[7] = "Message";

        tableEventManagement = new EventTable(preferences);

        // Init Table Model
        tableModelEventManagement = new EventTableModel();
        // The column order must match the element order of the held event Vectors, because
        // addRecord2Table fills valueEvent by the same indexes.
        tableModelEventManagement.setColumnIdentifiers(columnNamesEventManagement);
        tableEventManagement.setModel(tableModelEventManagement);
        tableEventManagement.addMouseListener(this);

        // Set Header style
        JTableHeader headerEventManagement = tableEventManagement.getTableHeader();
        headerEventManagement.setDefaultRenderer(new BasicTableHeaderRenderer());
        headerEventManagement.setReorderingAllowed(false);
        
        // Column kinds and alignment.
        tableEventManagement.setBooleanColumn(0, SwingConstants.CENTER);
        tableEventManagement.setTextFieldColumn(1, SwingConstants.CENTER);
        tableEventManagement.setLabelColumn(2, SwingConstants.CENTER);
        tableEventManagement.setTextFieldColumn(3, SwingConstants.LEFT);
        tableEventManagement.setTextFieldColumn(4, SwingConstants.LEFT);
        tableEventManagement.setTextFieldColumn(5, SwingConstants.LEFT);
        tableEventManagement.setTextFieldColumn(6, SwingConstants.LEFT);
        tableEventManagement.setTextFieldColumn(7, SwingConstants.LEFT);

        // Set column size
        tableEventManagement.getColumnModel().getColumn(0).setPreferredWidth(40);
        tableEventManagement.getColumnModel().getColumn(1).setPreferredWidth(50);
        tableEventManagement.getColumnModel().getColumn(2).setPreferredWidth(40);
        tableEventManagement.getColumnModel().getColumn(3).setPreferredWidth(110);
        tableEventManagement.getColumnModel().getColumn(4).setPreferredWidth(120);
        tableEventManagement.getColumnModel().getColumn(5).setPreferredWidth(140);
        tableEventManagement.getColumnModel().getColumn(6).setPreferredWidth(110);
        // With auto resize turned off below, the wide message column makes the table wider than
        // the view, so the horizontal scroll bar appears.
        tableEventManagement.getColumnModel().getColumn(7).setPreferredWidth(1000);

        // Ack column is editable.
        tableModelEventManagement.setCellEditable(0, true);

        // Set ReceiveAckColumn
        tableModelEventManagement.setAckColumn(0);

        // Disable auto resize
        tableEventManagement.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Scroll Pane Definition
        JScrollPane jScrollPaneEventManagement = new JScrollPane(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        jScrollPaneEventManagement.setViewportView(tableEventManagement);

        jPanelEventManagement.add(jScrollPaneEventManagement, BorderLayout.CENTER);        
    }

    /**
     * Replaces every visible string with NMSResource text. The combo items are refilled in the
     * same order, so the filter indexes keep their meaning. Category text changes only for rows
     * loaded after this call, because held rows store the category as already converted text.
     */
    public void setCurrentLocale() 
    {
        // ToolBar
        jButtonFilter.setText(NMSResource.getUIString("filter"));
        jButtonAckAll.setText(NMSResource.getUIString("ack_all"));

        jComboBoxFilterRule.removeAllItems();

        jComboBoxFilterRule.addItem(NMSResource.getUIString("all_events"));
        jComboBoxFilterRule.addItem(NMSResource.getUIString("unack_events"));
        jComboBoxFilterRule.addItem(NMSResource.getUIString("warnings_and_errors"));
        jComboBoxFilterRule.addItem(NMSResource.getUIString("warnings"));
        jComboBoxFilterRule.addItem(NMSResource.getUIString("errors"));
        jComboBoxFilterRule.addItem(NMSResource.getUIString("unack_warnings_and_errors"));
        // Index 6 keeps the " = " so that doEventSourceFilter can cut the source text after the
        // '='.
        jComboBoxFilterRule.addItem(NMSResource.getUIString("user_define") + " = ");

        statusBetter = NMSResource.getUIString("status_better");
        statusWorse = NMSResource.getUIString("status_worse");
        statusInfo = NMSResource.getUIString("status_ap_info");

        // Table Title
        String[] columnNamesEventManagement = new String[8];
        columnNamesEventManagement[0] = NMSResource.getUIString("ack");
        columnNamesEventManagement[1] = NMSResource.getUIString("id");
        columnNamesEventManagement[2] = NMSResource.getUIString("type");
        columnNamesEventManagement[3] = NMSResource.getUIString("category");
        columnNamesEventManagement[4] = NMSResource.getUIString("receive_time");
        columnNamesEventManagement[5] = NMSResource.getUIString("source");
        columnNamesEventManagement[6] = NMSResource.getUIString("component");
        columnNamesEventManagement[7] = NMSResource.getUIString("message");
        // Kinds, alignment and widths are applied again after the new titles are set. Columns 3, 5
        // and 6 end up narrower here than in initComponents.
        tableModelEventManagement.setColumnIdentifiers(columnNamesEventManagement);

        // Column kinds and alignment.
        tableEventManagement.setBooleanColumn(0, SwingConstants.CENTER);
        tableEventManagement.setTextFieldColumn(1, SwingConstants.CENTER);
        tableEventManagement.setLabelColumn(2, SwingConstants.CENTER);
        tableEventManagement.setTextFieldColumn(3, SwingConstants.LEFT);
        tableEventManagement.setTextFieldColumn(4, SwingConstants.LEFT);
        tableEventManagement.setTextFieldColumn(5, SwingConstants.LEFT);
        tableEventManagement.setTextFieldColumn(6, SwingConstants.LEFT);
        tableEventManagement.setTextFieldColumn(7, SwingConstants.LEFT);

        // Set column size
        tableEventManagement.getColumnModel().getColumn(0).setPreferredWidth(40);
        tableEventManagement.getColumnModel().getColumn(1).setPreferredWidth(50);
        tableEventManagement.getColumnModel().getColumn(2).setPreferredWidth(40);
        tableEventManagement.getColumnModel().getColumn(3).setPreferredWidth(100);
        tableEventManagement.getColumnModel().getColumn(4).setPreferredWidth(120);
        tableEventManagement.getColumnModel().getColumn(5).setPreferredWidth(120);
        tableEventManagement.getColumnModel().getColumn(6).setPreferredWidth(100);
        tableEventManagement.getColumnModel().getColumn(7).setPreferredWidth(1000);
    }

    /**
     * Maps category codes 1 to 3 to the current status strings. Any other code, including 0, gives
     * the fixed English "Status None", which setCurrentLocale does not change.
     */
    public String category2String(int cat)
    {
        switch(cat)
        {
            case EVENT_CAT_BETTER:
                return statusBetter;

            case EVENT_CAT_WORSE:
                return statusWorse;

            case EVENT_CAT_INFO:
                return statusInfo;

            default:
                return "Status None";
        }
    }

    /**
     * Reload Event Records from the event database.
     */
    public void reloadEventTable()
    {
        // Debug: Show preference.
        System.out.println(this.getClass().toString() + " : preferences.maxNumOfEvents = " + preferences.maxNumOfEvents);

        // Remove all rows
        while(tableEventManagement.getRowCount() > 0)
        {
            // Rows are taken from index 0 until none remain, which empties the table before the
            // database is read.
            tableModelEventManagement.removeRow(0);
        }

        // Fetches up to maxNumOfEvents rows. A null result returns here, leaving the table empty
        // while m_eventData keeps its old rows until the next filter run.
        ResultSet rs = NMSMainFrame.dbEvent.getRowsFromEventTb(preferences.maxNumOfEvents);
        if(rs == null)
        {
            System.err.println(this.getClass().toString() + ": Failed to get event from db!!");
            return;
        }

        // The held list is cleared only after a result set has been obtained.
        m_eventData.removeAllElements();
        try
        {
            while(rs.next())
            {
                Vector event = new Vector();
                // Result column 3 equal to 1 means acknowledged; any other value reads as not
                // acknowledged.
                event.addElement(rs.getInt(3) == 1);
                event.addElement(rs.getInt(1));
                event.addElement(rs.getInt(4));
                event.addElement(category2String(rs.getInt(5)));
                event.addElement(rs.getString(6));
                // The source is trimmed so that the substring filter and the address check see no
                // padding.
                event.addElement(rs.getString(2).trim());
                event.addElement(rs.getString(7));
                event.addElement(rs.getString(8));

                m_eventData.addElement(event);
            }

            // If over maxNumOfEvents, then remove the extra.
            if(m_eventData.size() > preferences.maxNumOfEvents)
            {
                // Removing at index maxNumOfEvents again and again keeps the first max entries.
                // For example, with a max of 500 and 520 rows read, index 500 is removed 20 times.
                while(m_eventData.size() > preferences.maxNumOfEvents)
                    m_eventData.removeElementAt(preferences.maxNumOfEvents);
            }
        }
        catch (SQLException e)
        {
            // An SQL error partway through leaves the rows read so far in the list, and they are
            // still shown by the filter call below.
            e.printStackTrace();
        }

        // The table is rebuilt from the new list through whatever filter is selected.
        changeEventFilterRule();
    }

    /**
     * Schedule update Event Table, at most once per 1000ms.
     */
    public void scheduleUpdateEventTable()
    {
        // Calls made within 1000 ms of the last scheduled update are dropped, not queued. With
        // calls at 0 ms, 500 ms and 1200 ms, only the first and third schedule an update, so the
        // 500 ms call's events are picked up only by a later update.
        if((System.currentTimeMillis() - lastUpdateTime) < 1000)
            return;
        
        // Setup task
        Runnable doUpdate = new Runnable()
        {
            @Override
			public void run() 
            {
                updateEventTable();
            }
        };
        
        // The TimerTask runs on the timer thread, and invokeLater moves updateEventTable onto the
        // Swing event thread, since that method changes the table model.
        TimerTask updateTask = new TimerTask()
        {
            @Override
			public void run()
            {
                EventQueue.invokeLater(doUpdate);
            }
        };
        
        // Runs once, 100 ms after scheduling.
        eventTableMonitor.schedule(updateTask, 100);
        
        // Update last update time.
        lastUpdateTime = System.currentTimeMillis();
    }
    
    /**
     * Update Event Table.
     */
    public void updateEventTable()
    {
        // The first held event is the newest, so its ID marks where new rows start. With no held
        // events, 0 is passed.
        int lastEventID = 0;

        if(m_eventData.size() > 0)
            lastEventID = ((Integer)m_eventData.elementAt(0).elementAt(1)).intValue();

        // Passes the front entry's ID and the cap to getRows. A null result ends the update with
        // both the table and the list unchanged.
        ResultSet rs = NMSMainFrame.dbEvent.getRows(lastEventID, preferences.maxNumOfEvents);
        if(rs == null)
        {
            System.out.println(this.getClass().toString() + ": no new entries!!");
            return;
        }
        
        // Insert new events at the front of the event list.
        try
        {
            while(rs.next())
            {
                Vector event = new Vector();
                event.addElement(rs.getInt(3) == 1);
                event.addElement(rs.getInt(1));
                event.addElement(rs.getInt(4));
                event.addElement(category2String(rs.getInt(5)));
                event.addElement(rs.getString(6));
                event.addElement(rs.getString(2).trim());
                event.addElement(rs.getString(7));
                event.addElement(rs.getString(8));

                // Each row goes to the front, so rows land in reverse of the order the result set
                // returns them. Element 0 then holds the last row read, and its ID becomes the
                // next lastEventID.
                m_eventData.insertElementAt(event, 0);
            }

            // If over maxNumOfEvents, then remove the extra.
            if(m_eventData.size() > preferences.maxNumOfEvents)
            {
                // Trimming removes entries from the end of the list and keeps the front entries,
                // including the rows just inserted.
                while(m_eventData.size() > preferences.maxNumOfEvents)
                    m_eventData.removeElementAt(preferences.maxNumOfEvents);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        changeEventFilterRule();
    }

    public void run()
    {

    }

    public void stop()
    {

    }

    public JPanel getManagementPanel()
    {
        return jPanelEventManagement;
    }

    public JPanel getToolBarPanel()
    {
        return jPanelToolBar;
    }

    /**
     * Turns one held event into a table row. The type code becomes an icon label, and the receive
     * time is cut before its first '.', so "12:30:45.123" becomes "12:30:45"; a time with no '.'
     * makes substring throw. SNMP bindings in the message are rewritten, and append true adds the
     * row at the bottom while false adds it at the top.
     */
    private void addRecord2Table(Vector event, boolean append)
    {
        Object []valueEvent = new Object[8];

        // Type
        switch(((Integer)event.elementAt(2)).intValue())
        {
            case EVENT_TYPE_OK:
                valueEvent[2] = new JLabel(NMSResource.getIcon("type_ok"));
                break;

            case EVENT_TYPE_WARNING:
                valueEvent[2] = new JLabel(NMSResource.getIcon("type_warning"));
                break;

            case EVENT_TYPE_ERROR:
                valueEvent[2] = new JLabel(NMSResource.getIcon("type_error"));
                break;

            case EVENT_TYPE_NORMAL_STATUS:
                valueEvent[2] = new JLabel(NMSResource.getIcon("type_nostatus"));
                break;

            // An unknown type code leaves cell 2 null, so the row has no type icon.
            default:
                // Nothing to do!!
                break;
        }

        // Check box
        valueEvent[0] = event.elementAt(0);
        // ID 
        valueEvent[1] = event.elementAt(1);
        // Receive time
        valueEvent[4] = ((String)event.elementAt(4)).substring(0, ((String)event.elementAt(4)).indexOf('.'));
        // Source
        valueEvent[5] = event.elementAt(5);
        // Category
        valueEvent[3] = event.elementAt(3);
        // Component
        valueEvent[6] = event.elementAt(6);
        // Message, Bindings be resolved
        String source = (String)event.elementAt(5);
        String component = (String)event.elementAt(6);
        // Bindings are rewritten only for component "Protocols:SNMP" or source "SNMP Trap
        // Receiver", both compared ignoring case; every other message is shown as stored.
        if(component.equalsIgnoreCase("Protocols:SNMP") ||
           source.equalsIgnoreCase("SNMP Trap Receiver"))
        {
            String orgBinding = (String)event.elementAt(7);
            String bindingsKey = "Bindings:";
            if(orgBinding.indexOf(bindingsKey) >= 0)
            {
                // Keeps everything up to and including "Bindings:" as the prefix and parses the
                // rest. For "Trap Bindings:[a=1]^[b=2]" the prefix is "Trap Bindings:" and the
                // rest is "[a=1]^[b=2]".
                String binding = orgBinding.substring(0, orgBinding.indexOf(bindingsKey) + bindingsKey.length());
                orgBinding = orgBinding.substring(orgBinding.indexOf(bindingsKey) + bindingsKey.length());

                // Separate binding;
                StringTokenizer st = new StringTokenizer(orgBinding, "[]^");
                while(st.hasMoreTokens())
                {
                    String strToken = st.nextToken().trim();
                    StringTokenizer st2 = new StringTokenizer(strToken, "=");
                    // Only a token that splits into exactly two parts is treated as name = value.
                    // "a=b=c" gives three parts, and a bare word gives one, so either is copied as
                    // it stands.
                    if(st2.countTokens() == 2) // OID = ?
                    {
                        String subBinding1 = st2.nextToken().trim();
                        String subBinding2 = st2.nextToken().trim();

                        binding += (subBinding1.startsWith("1.3.6.1") ? 
                            NMSMainFrame.snmpTrapReceiver.getOIDName(subBinding1) : subBinding1);
                        binding += " = ";

                        // For these two OID prefixes, value 1 gets " (up)" and value 2 gets "
                        // (down)" after the value. So "…1.8.3=2" becomes the OID's name followed
                        // by " = 2 (down)".
                        if(subBinding1.startsWith("1.3.6.1.2.1.2.2.1.7") ||
                           subBinding1.startsWith("1.3.6.1.2.1.2.2.1.8"))
                        {
                            binding += (subBinding2.startsWith("1.3.6.1") ? 
                                NMSMainFrame.snmpTrapReceiver.getOIDName(subBinding2) : subBinding2);
                            if(subBinding2.equals("1"))
                                binding += " (up)";
                            else  if(subBinding2.equals("2"))
                                binding += " (down)";
                        }
                        else
                        {
                            binding += (subBinding2.startsWith("1.3.6.1") ? 
                                NMSMainFrame.snmpTrapReceiver.getOIDName(subBinding2) : subBinding2);
                        }
                    }
                    else
                    {
                        binding += strToken;
                    }

                    // Every token is followed by ", ", and the last two characters are cut below.
                    // The example above ends as "Trap Bindings:a = 1, b = 2".
                    binding += ", ";
                }

                binding = binding.substring(0, binding.length() - 2);
                valueEvent[7] = binding;
            }
            else
            {
                valueEvent[7] = event.elementAt(7);
            }
        }
        else
        {
            valueEvent[7] = event.elementAt(7);
        }

        // Every call in this class passes true, so filtered rows keep the list's order.
        if(append)
            tableModelEventManagement.addRow(valueEvent);
        else
            tableModelEventManagement.insertRow(0, valueEvent);
    }

    /**
     * Counts the rows first and then removes row 0 that many times, since each removal shifts the
     * remaining rows up.
     */
    private void clearAllEvent()
    {
        int row = tableModelEventManagement.getRowCount();

        for(int i = 0; i < row; i++)
            tableModelEventManagement.removeRow(0);
    }

    /**
     * @category: 
     * 0 - All Events
     * 1 - Unacknowledged Events
     * 2 - Warnings & Erroes
     * 3 - Warnings
     * 4 - Errors
     * 5 - Unacknowledged Warnings & Erroes
     */
    public void doEventFilter()
    {
        // Constants named EVENT_TYPE_* serve as combo indexes here. Index 3, the "Warnings" item,
        // keeps rows of type warning, and index 4, "Errors", keeps type error. Index 6 and -1
        // (typed text) reach default, so the table stays empty until the Filter button is pressed.
        int filterIndex = jComboBoxFilterRule.getSelectedIndex();

        clearAllEvent();

        for(int i = 0; i < m_eventData.size(); i++)
        {
            Vector event = (Vector) m_eventData.elementAt(i);
            // The list is already trimmed at load time, so this check matters only when
            // setPreferences has lowered maxNumOfEvents since the last load.
            if(i < preferences.maxNumOfEvents) // prevent too many events.
            {
                switch(filterIndex)
                {
                    case EVENT_TYPE_ALL:
                        addRecord2Table(event, true);
                        break;

                    case EVENT_TYPE_OK:
                        // Index 1 keeps only rows whose ack flag is false.
                        if((Boolean)event.elementAt(0) == false)
                        {
                            addRecord2Table(event, true);
                        }
                        break;

                    case EVENT_TYPE_WARNING:
                        if(((Integer)event.elementAt(2)).intValue() == EVENT_TYPE_WARNING ||
                           ((Integer)event.elementAt(2)).intValue() == EVENT_TYPE_ERROR)
                            addRecord2Table(event, true);
                        break;

                    case EVENT_TYPE_ERROR:
                        if(((Integer)event.elementAt(2)).intValue() == EVENT_TYPE_WARNING)
                            addRecord2Table(event, true);
                        break;

                    case EVENT_TYPE_NORMAL_STATUS:
                        if(((Integer)event.elementAt(2)).intValue() == EVENT_TYPE_ERROR)
                            addRecord2Table(event, true);
                        break;

                    case EVENT_TYPE_NORMAL_STATUS + 1: // 5
                        if((Boolean)event.elementAt(0) == false &&
                           (((Integer)event.elementAt(2)).intValue() == EVENT_TYPE_WARNING ||
                            ((Integer)event.elementAt(2)).intValue() == EVENT_TYPE_ERROR))
                            addRecord2Table(event, true);

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Do filter by rule and change filter record.
     */
    private void changeEventFilterRule()
    {
        // The index is read before filtering and recorded afterwards as the last rule applied.
        int filterIndex = jComboBoxFilterRule.getSelectedIndex();

        doEventFilter();

        org_jComboBoxFilterRule = filterIndex;
    }

    // UI Change
    private void doEventSourceFilter()
    {
        // Clear All Event
        clearAllEvent();

        // Takes the combo text, chosen or typed, and keeps what follows the first '=': "Source =
        // core" gives "core". With no '=', indexOf returns -1 and the whole text is used. If
        // neither check matches, sourceStr stays "", which every source contains, so all events
        // are shown.
        String filterStr = jComboBoxFilterRule.getSelectedItem().toString();
        String sourceStr = "";
        // The "source" check ignores case. The user_define check compares the lower-cased text
        // with the resource string exactly as returned.
        if(filterStr.toLowerCase().indexOf("source") >= 0) {
            sourceStr = filterStr.substring(filterStr.toLowerCase().indexOf("=") + 1).trim();
        } else if (filterStr.toLowerCase().indexOf(NMSResource.getUIString("user_define")) >= 0) {
            sourceStr = filterStr.substring(filterStr.toLowerCase().indexOf("=") + 1).trim();
        }

        for(int i = 0; i < m_eventData.size(); i++)
        {
            if(i >= preferences.maxNumOfEvents) // prevent too many events.
                break;

            Vector event = (Vector) m_eventData.elementAt(i);
            // Matching is a case-sensitive substring test on the source column.
            if(((String)event.elementAt(5)).indexOf(sourceStr) >= 0)
                addRecord2Table(event, true);
        }

        // Records 6, the index of the source item, whether the text was chosen from the list or
        // typed.
        org_jComboBoxFilterRule = EVENT_TYPE_NORMAL_STATUS + 2; // 6
    }

    /**
     * Switches acknowledging on or off by setting both the ack column's editability and the "Ack.
     * All" button.
     */
    public void beEditMode(boolean mode)
    {
        if(mode == true)
        {
            // Ack column editable in edit mode.
            tableModelEventManagement.setCellEditable(0, true);

            jButtonAckAll.setEnabled(true);
        }
        else
        {
            // Ack column read-only outside edit mode.
            tableModelEventManagement.setCellEditable(0, false);

            jButtonAckAll.setEnabled(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        // Event Management Handler
        if(source == jButtonFilter)
        {
            // Runs the source filter on whatever text the combo box currently holds.
            doEventSourceFilter();
        }
        else if(source == jButtonAckAll)
        {
            // Every held event, acknowledged or not, is written as acknowledged and marked true in
            // the list. Only IDs in the held list are sent to updateAck2EventTb.
            for(int i = 0; i < m_eventData.size(); i++)
            {
                NMSMainFrame.dbEvent.updateAck2EventTb((Integer)(((Vector)m_eventData.elementAt(i)).elementAt(1)), true);
                ((Vector)m_eventData.elementAt(i)).set(0, true);
            }

            // After the database writes, link status is reset through DbDevice, the topology view
            // and the client. The table is then filtered again so that all ack boxes show true.
            DbDevice.viewmasterConnTable.linkStatusNormalAll();
            mf.jTopology.cm.setAllLinkStatus(0);
            NMSMainFrame.client.topoChange(0);
            
            doEventFilter();
        }
        else if(source == jComboBoxFilterRule &&
                jComboBoxFilterRule.getSelectedItem() != null)
        {
            // Indexes 0 to 5 take effect at once and disable the Filter button. Index 6 or typed
            // text (-1) enables the button, because the source filter needs the finished text. A
            // null selection is ignored.
            if( jComboBoxFilterRule.getSelectedIndex() >= 0 && 
                jComboBoxFilterRule.getSelectedIndex() <= EVENT_TYPE_NORMAL_STATUS + 1)
            {
                changeEventFilterRule();
                jButtonFilter.setEnabled(false);
            }
            else
            {
                jButtonFilter.setEnabled(true);
            }
        }
    }

    private boolean validateAnIpAddress(String iPaddress) 
    {
        Pattern IP_PATTERN = Pattern.compile(
                "b(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?).){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)b");
        
        java.util.regex.Matcher matcher = IP_PATTERN.matcher(iPaddress);
        
        return matcher.matches();
    }

    public static final boolean ValidateIPAddress(String ipAddress)
    {
        // Splits on literal dots and needs exactly four parts, each within 0 to 255, so a part of
        // 256 or -1 gives false. A non-numeric or empty part makes Integer.parseInt throw
        // NumberFormatException instead of returning false.
        String[] parts = ipAddress.split("\\.");
        if ( parts.length != 4 ) 
        {
           return false;
        }
        
        for ( String s : parts ) {
           int number = Integer.parseInt( s );
           if( number < 0 || number > 255 ) 
           {
              return false;
           }
        }
	
        return true;
    }
  
    /**
     * Acts only when all three strings are non-null, comp is "Protocol:SNMP" or "SNMP Trap
     * Receiver", and source passes ValidateIPAddress. The second space-separated word of msg is
     * parsed as the int passed to setLinkAcked; "Port 7 down" passes 7. A message with fewer than
     * two words throws ArrayIndexOutOfBoundsException.
     */
    public void updateAckEvent2Map(int index, String source, String comp, String msg)
    {
        if(source == null || comp == null || msg == null)
            return;

        if(comp.equalsIgnoreCase("Protocol:SNMP") ||
           comp.equalsIgnoreCase("SNMP Trap Receiver"))
        {
            if(ValidateIPAddress(source) == true)
            {
                String sub[] = msg.split(" ");
    
                mf.jTopology.cm.setLinkAcked(source, Integer.parseInt(sub[1]));
            }
        }
    }

    /**
     * Handles clicks on the ack column. The held event is found by the row's ID in column 1, since
     * the table shows a filtered subset and a row index is not a list index.
     */
    public void mouseClicked(MouseEvent e)
    {
        int eventIndex = 0;
        int selectRow = tableEventManagement.getSelectedRow();
        int selectColumn = tableEventManagement.getSelectedColumn();

        if(selectRow < 0 || selectColumn < 0)
            return;

        int eventID = ((Integer)tableEventManagement.getValueAt(selectRow, 1)).intValue();

        if(selectColumn == 0)
        {
            int i;
            for(i = 0; i < m_eventData.size(); i++)
            {
                Vector event = (Vector) m_eventData.elementAt(i);
                if((((Integer)event.elementAt(1)).intValue()) == eventID)
                {
                    eventIndex = i;
                    break;
                }
            }

            // Cannot find selected event!!
            if(i == m_eventData.size() && eventIndex == 0)
            {
                System.err.println("can't find selected event!!");
                return;
            }

            // When the cell shows true and the held event is not yet acknowledged, the ack is
            // written, the list is marked and the table is rebuilt. The map update then reads the
            // list at eventIndex, which filtering does not change.
            if(((Boolean)tableEventManagement.getValueAt(selectRow, 0)).booleanValue() == true)
            {
                if(((Boolean)m_eventData.elementAt(eventIndex).elementAt(0)).booleanValue() == false)
                {
                    NMSMainFrame.dbEvent.updateAck2EventTb((Integer)(((Vector)m_eventData.elementAt(eventIndex)).elementAt(1)), true);
                    ((Vector)m_eventData.elementAt(eventIndex)).set(0, true);

                    doEventFilter();
                    updateAckEvent2Map( ((Integer)(((Vector)m_eventData.elementAt(eventIndex)).elementAt(1))).intValue(),
                                        (String)(((Vector)m_eventData.elementAt(eventIndex)).elementAt(5)),
                                        (String)(((Vector)m_eventData.elementAt(eventIndex)).elementAt(6)),
                                        (String)(((Vector)m_eventData.elementAt(eventIndex)).elementAt(7)));
                }
            }
            else
            {
                // An acknowledged event cannot be unacknowledged; restore the check box.
                if(((Boolean)m_eventData.elementAt(eventIndex).elementAt(0)).booleanValue() == true)
                {
                    tableEventManagement.setValueAt(true, selectRow, 0);
                }
            }
        }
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
}
