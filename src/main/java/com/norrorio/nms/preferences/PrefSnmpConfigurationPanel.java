/*
 * Shows the stored SNMP agent profiles in a six-column table and lets the user create, edit,
 * duplicate or delete them. The constructor first builds the widgets in initComponents and then
 * fills the table from the ResultSet returned by Preferences.loadSnmpAgentProfiles. Each button
 * handler takes the trimmed IP address in column 0 of the selected row as its key, passing it
 * either to a new SnmpAgentProfileEditor or to removeSnmpAgentProfile. Edit, Delete and Duplicate
 * are enabled only while a row is selected; the selection is checked again on every mouse click on
 * the table and on every change to the table model.
 */
package com.norrorio.nms.preferences;

import com.norrorio.nms.resource.NMSResource;
import com.norrorio.nms.resource.table.BasicTable;
import com.norrorio.nms.resource.table.BasicTableHeaderRenderer;
import com.norrorio.nms.resource.table.BasicTableModel;
import com.norrorio.nms.snmp.browser.SnmpAgentProfileEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;

public class PrefSnmpConfigurationPanel extends PreferenceContentPanel implements ActionListener, MouseListener,
        TableModelListener
{
    /**
     * Source of the profile rows and of the removal call, and owner of the dbSnmpConfiguration
     * handed to every editor.
     */
    private Preferences preferences;
    /**
     * Owner of each editor dialog, and the anchor its screen position is computed from.
     */
    private JDialog parentFrame;
    
    //label
    private JLabel[] jLabel = new JLabel[10];
    
    //SnmpAgent Profile List
    private BasicTable tableAgentProfile;
    /**
     * Backing model of the table; this panel listens to it so that the button states follow row
     * changes.
     */
    private BasicTableModel tableModelAgentProfile;
    
    //Button
    private JButton jButtonNew;
    /**
     * These three act on the selected row, so they start disabled and are switched only by
     * mouseClicked and tableChanged.
     */
    private JButton jButtonEdit;
    private JButton jButtonDelete;
    private JButton jButtonDuplicate;
    
    //Editor
    public SnmpAgentProfileEditor agentProfileEditor;
    
    /**
     * If initComponents throws, the stack trace is printed and construction goes on. Loading has
     * to come after initComponents because it fills tableModelAgentProfile, which is created
     * there.
     */
    public PrefSnmpConfigurationPanel(Preferences preferences, JDialog parentFrame)
    {
        this.preferences = preferences;
        this.parentFrame = parentFrame;
        try
        {
            initComponents();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        //get from db
        loadSnmpAgentProfilesFromDb();
    }
    
    /**
     * Lays out one vertical box with three rows: a heading label beside a separator, the scrolled
     * profile table, and the button row. Vertical glue below them absorbs any extra height.
     */
    void initComponents() throws Exception
    {
        this.setTitle("SNMP Configuration");
        jPanelContent.setLayout(new BorderLayout());
        
        // All ten labels are created, but only jLabel[0] is added to the layout.
        for (int i = 0; i < jLabel.length; i++)
            jLabel[i] = new JLabel();
        
        JSeparator jSeparator1 = new JSeparator(JSeparator.HORIZONTAL);
        
        //button
        jButtonNew = new JButton("New");
        jButtonNew.addActionListener(this);
        
        jButtonEdit = new JButton("Edit");
        jButtonEdit.setEnabled(false);
        jButtonEdit.addActionListener(this);
        
        jButtonDelete = new JButton("Delete");
        jButtonDelete.setEnabled(false);
        jButtonDelete.addActionListener(this);
        
        jButtonDuplicate = new JButton("Duplicate");
        jButtonDuplicate.setEnabled(false);
        jButtonDuplicate.addActionListener(this);
        
        Box snmpConfigurationBox = Box.createVerticalBox();
        Box snmpConfigurationBoxUp = Box.createVerticalBox();
        Box snmpConfigurationBoxUpRow1 = Box.createHorizontalBox();
        Box snmpConfigurationBoxUpRow2 = Box.createHorizontalBox();
        Box snmpConfigurationBoxUpRow3 = Box.createHorizontalBox();
        snmpConfigurationBox.add(snmpConfigurationBoxUp);
        snmpConfigurationBox.add(Box.createVerticalGlue());
        
        snmpConfigurationBoxUp.add(snmpConfigurationBoxUpRow1);
        snmpConfigurationBoxUp.add(snmpConfigurationBoxUpRow2);
        snmpConfigurationBoxUp.add(snmpConfigurationBoxUpRow3);
        // The upper block is fixed at 260 px high and at most 2048 px wide, so a tall dialog grows
        // the glue below it and not the table.
        snmpConfigurationBoxUp.setPreferredSize(new Dimension(2048, 260));
        snmpConfigurationBoxUp.setMaximumSize(snmpConfigurationBoxUp.getPreferredSize());
        
        jLabel[0].setText("SNMP Agent Profile");
        
        // English defaults; setCurrentLocale replaces them with resource strings at the end of
        // initComponents.
        String[] columnNamesAgentProfile = new String[6];
        columnNamesAgentProfile[0] = "IP Address";
        columnNamesAgentProfile[1] = "Port No.";
        columnNamesAgentProfile[2] = "Version";
        columnNamesAgentProfile[3] = "Community";
        columnNamesAgentProfile[4] = "Retries";
        columnNamesAgentProfile[5] = "Timeout(s)";
        
        tableAgentProfile = new BasicTable();
        tableModelAgentProfile = new BasicTableModel();
        // The listener is registered before any row is added, so every later addRow or removeRow
        // reruns tableChanged.
        tableModelAgentProfile.addTableModelListener(this);
        tableModelAgentProfile.setColumnIdentifiers(columnNamesAgentProfile);
        tableAgentProfile.setModel(tableModelAgentProfile);
        tableAgentProfile.addMouseListener(this);
        
        new BasicTableHeaderRenderer();
        JTableHeader headerAgentProfile = tableAgentProfile.getTableHeader();
        headerAgentProfile.setReorderingAllowed(false);
        for (int i = 0; i < 6; i++)
            tableAgentProfile.setTextFieldColumn(i, 0);
        // Column 0 keeps its default width here; setCurrentLocale gives it 100 shortly after.
        tableAgentProfile.getColumnModel().getColumn(1).setPreferredWidth(60);
        tableAgentProfile.getColumnModel().getColumn(2).setPreferredWidth(60);
        tableAgentProfile.getColumnModel().getColumn(3).setPreferredWidth(100);
        tableAgentProfile.getColumnModel().getColumn(4).setPreferredWidth(60);
        tableAgentProfile.getColumnModel().getColumn(5).setPreferredWidth(60);
        
        // The vertical scrollbar is always shown, so the table width stays the same whether the
        // list is short or long.
        JScrollPane jScrollPaneAgentProfile = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jScrollPaneAgentProfile.setViewportView(tableAgentProfile);
        jScrollPaneAgentProfile.setBorder(BorderFactory
                .createMatteBorder(1, 1, 1, 1, java.awt.Color.gray));
        jScrollPaneAgentProfile.getViewport().setBackground(tableAgentProfile.getBackground());
        
        snmpConfigurationBoxUpRow1.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        snmpConfigurationBoxUpRow1.add(jLabel[0]);
        snmpConfigurationBoxUpRow1.add(Box.createHorizontalStrut(5));
        snmpConfigurationBoxUpRow1.add(jSeparator1);
        
        snmpConfigurationBoxUpRow2.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
        snmpConfigurationBoxUpRow2.add(jScrollPaneAgentProfile);
        
        snmpConfigurationBoxUpRow3.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
        snmpConfigurationBoxUpRow3.add(jButtonNew);
        snmpConfigurationBoxUpRow3.add(Box.createHorizontalStrut(5));
        snmpConfigurationBoxUpRow3.add(jButtonEdit);
        snmpConfigurationBoxUpRow3.add(Box.createHorizontalStrut(5));
        snmpConfigurationBoxUpRow3.add(jButtonDelete);
        snmpConfigurationBoxUpRow3.add(Box.createHorizontalStrut(5));
        snmpConfigurationBoxUpRow3.add(jButtonDuplicate);
        snmpConfigurationBoxUpRow3.add(Box.createHorizontalGlue());
        
        jPanelContent.add(snmpConfigurationBox, BorderLayout.CENTER);
        // Runs last because it overwrites the title, label, button and header texts set above.
        setCurrentLocale();
    }
    
    /**
     * Pulls every visible text from NMSResource. The widths are applied again after the
     * identifiers are replaced, with column 0 included, so that all six columns end up with known
     * widths.
     */
    public void setCurrentLocale()
    {
        setTitle(NMSResource.getUIString("snmp_configuration"));
        jLabel[0].setText(NMSResource.getUIString("snmp_agent_profile"));
        
        jButtonNew.setText(NMSResource.getUIString("new"));
        jButtonEdit.setText(NMSResource.getUIString("edit"));
        jButtonDelete.setText(NMSResource.getUIString("delete"));
        jButtonDuplicate.setText(NMSResource.getUIString("duplicate"));
        
        String[] columnNamesAgentProfile = new String[6];
        columnNamesAgentProfile[0] = NMSResource.getUIString("ip_adderss");
        columnNamesAgentProfile[1] = NMSResource.getUIString("port_no");
        columnNamesAgentProfile[2] = NMSResource.getUIString("version");
        columnNamesAgentProfile[3] = NMSResource.getUIString("community");
        columnNamesAgentProfile[4] = NMSResource.getUIString("retries");
        columnNamesAgentProfile[5] = NMSResource.getUIString("timeout") + " (s)";
        
        tableModelAgentProfile.setColumnIdentifiers(columnNamesAgentProfile);
        
        tableAgentProfile.getColumnModel().getColumn(0).setPreferredWidth(100);
        tableAgentProfile.getColumnModel().getColumn(1).setPreferredWidth(60);
        tableAgentProfile.getColumnModel().getColumn(2).setPreferredWidth(60);
        tableAgentProfile.getColumnModel().getColumn(3).setPreferredWidth(100);
        tableAgentProfile.getColumnModel().getColumn(4).setPreferredWidth(60);
        tableAgentProfile.getColumnModel().getColumn(5).setPreferredWidth(60);
    }
    
    /**
     * Removes row 0 once for each row counted before the loop. The count is saved first because
     * getRowCount shrinks with every removal, and each removal fires tableChanged.
     */
    private void removeAllAgentProfileTB()
    {
        int rows = tableModelAgentProfile.getRowCount();
        
        for (int i = 0; i < rows; i++)
            tableModelAgentProfile.removeRow(0);
    }
    
    /**
     * The table is cleared first, so calling this again replaces the rows instead of appending to
     * them. A null ResultSet leaves the table empty.
     */
    public void loadSnmpAgentProfilesFromDb()
    {
        removeAllAgentProfileTB();
        ResultSet rs = preferences.loadSnmpAgentProfiles();
        if (rs == null)
            return;
        try
        {
            while (rs.next())
            {
                // Mapping from ResultSet columns to table cells: 2 is the IP address, 3 the port,
                // 4 the version code, 5 and 6 are joined into the community cell, 12 is the
                // retries and 13 the timeout. Columns 1 and 7 to 11 are not shown.
                Object[] valueAgentProfile = new Object[6];
                valueAgentProfile[0] = rs.getString(2);
                valueAgentProfile[1] = rs.getInt(3);
                
                // Version
                switch (rs.getInt(4))
                {
                // Codes 0, 1 and 3 map to SNMPv1, SNMPv2c and SNMPv3. Any other code, for example
                // 2, leaves the Version cell null.
                case 0:
                    valueAgentProfile[2] = "SNMPv1";
                    break;
                case 1:
                    valueAgentProfile[2] = "SNMPv2c";
                    break;
                case 3:
                    valueAgentProfile[2] = "SNMPv3";
                    break;
                default:
                    break;
                }
                
                // Both values are joined with a comma, so "a" and "b" become "a,b". A SQL NULL in
                // either column is concatenated as the text "null".
                valueAgentProfile[3] = rs.getString(5) + "," + rs.getString(6);
                valueAgentProfile[4] = rs.getInt(12);
                valueAgentProfile[5] = rs.getInt(13);
                tableModelAgentProfile.addRow(valueAgentProfile);
            }
        }
        catch (SQLException e)
        {
            // A failure part-way through stops the read, and the rows already added stay in the
            // table.
            e.printStackTrace();
        }
    }
    
    /**
     * Accepts every state of this page, so this panel never blocks the preferences dialog.
     */
    public boolean checkPreferencesSetting()
    {
        return true;
    }
    
    public void applyPreferencesSetting()
    {
        
    }
    
    private void reset2Defaults()
    {
        
    }
    
    /**
     * The source button selects the action. The editor is constructed with an IP key and a mode
     * number, and it is placed 200 px right of and 80 px below the parent dialog's location.
     */
    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();
        
        // editor modes: 1 = new, 2 = edit, 3 = duplicate
        if (source == jButtonNew)
        {
            
            // Creating a profile has no existing row to start from, so the editor gets an empty
            // IP.
            agentProfileEditor = new SnmpAgentProfileEditor(parentFrame, preferences.dbSnmpConfiguration, "",
                    1);
            agentProfileEditor.setLocation(parentFrame.getLocation().x + 200, parentFrame.getLocation().y + 80);
            agentProfileEditor.setVisible(true);
        }
        else if (source == jButtonEdit)
        {
            // getSelectedRow gives the first selected row. Its column 0 value is cast to String
            // and trimmed before it is used as the key for the editor.
            String agentIp = ((String) tableModelAgentProfile.getValueAt(tableAgentProfile.getSelectedRow(), 0)).trim();
            
            agentProfileEditor = new SnmpAgentProfileEditor(parentFrame, preferences.dbSnmpConfiguration, agentIp,
                    2);
            agentProfileEditor.setLocation(parentFrame.getLocation().x + 200, parentFrame.getLocation().y + 80);
            agentProfileEditor.setVisible(true);
        }
        else if (source == jButtonDelete)
        {
            String agentIp = ((String) tableModelAgentProfile.getValueAt(tableAgentProfile.getSelectedRow(), 0)).trim();
            // The profile is removed from the store before its table row is removed. Removing the
            // row fires tableChanged, which disables the three buttons once no row is selected.
            preferences.removeSnmpAgentProfile(agentIp);
            
            tableModelAgentProfile.removeRow(tableAgentProfile.getSelectedRow());
        }
        else if (source == jButtonDuplicate)
        {
            // The selected profile's IP is handed to the editor in mode 3 as the source to copy
            // from.
            String agentIp = ((String) tableModelAgentProfile.getValueAt(tableAgentProfile.getSelectedRow(), 0)).trim();
            System.out.println("agentIp " + agentIp);
            agentProfileEditor = new SnmpAgentProfileEditor(parentFrame, preferences.dbSnmpConfiguration, agentIp,
                    3);
            agentProfileEditor.setLocation(parentFrame.getLocation().x + 200, parentFrame.getLocation().y + 80);
            agentProfileEditor.setVisible(true);
        }
    }
    
    /**
     * Enables Edit, Delete and Duplicate only while at least one row is selected, and disables
     * them otherwise.
     */
    public void mouseClicked(MouseEvent e)
    {
        if (tableAgentProfile.getSelectedRowCount() == 0)
        {
            jButtonEdit.setEnabled(false);
            jButtonDelete.setEnabled(false);
            jButtonDuplicate.setEnabled(false);
        }
        else
        {
            jButtonEdit.setEnabled(true);
            jButtonDelete.setEnabled(true);
            jButtonDuplicate.setEnabled(true);
        }
    }
    
    public void mouseEntered(MouseEvent e)
    {}
    
    public void mouseExited(MouseEvent e)
    {}
    
    public void mousePressed(MouseEvent e)
    {}
    
    public void mouseReleased(MouseEvent e)
    {}
    
    /**
     * Applies the same rule as mouseClicked. This covers selections lost through deletion or
     * reloading, when no click happens.
     */
    public void tableChanged(TableModelEvent event)
    {
        if (tableAgentProfile.getSelectedRowCount() == 0)
        {
            jButtonEdit.setEnabled(false);
            jButtonDelete.setEnabled(false);
            jButtonDuplicate.setEnabled(false);
        }
        else
        {
            jButtonEdit.setEnabled(true);
            jButtonDelete.setEnabled(true);
            jButtonDuplicate.setEnabled(true);
        }
    }
}
