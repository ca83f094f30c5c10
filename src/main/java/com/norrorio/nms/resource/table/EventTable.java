/*
 * Configures a JTable subclass with fixed row height, no gaps between cells, single-row selection
 * and no column selection, and installs a per-column editor and renderer through one helper call
 * per column. Each helper looks up the TableColumn in the column model, builds a fresh editor
 * component and renderer, and gives both the same horizontal alignment. The Preferences held here
 * are read by EventTextFieldRenderer through getPreferences to colour rows, so a table using that
 * renderer needs preferences set before it paints. Helpers must run after the model's columns
 * exist.
 */
package com.norrorio.nms.resource.table;

import com.norrorio.nms.preferences.Preferences;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class EventTable extends JTable {
    /**
     * Null after the no-argument constructor until setPreferences is called;
     * EventTextFieldRenderer dereferences it on every paint.
     */
    private Preferences preferences;
    public EventTable(){
        initTable();
    }
    public EventTable(Preferences preferences){
        initTable();
        this.preferences = preferences;        
    }
    public void setPreferences(Preferences preferences){
        this.preferences = preferences;
    }
    public Preferences getPreferences(){
        return preferences;
    }
    /**
     * Shared setup run by both constructors; it does not touch preferences, so running it before
     * the field is assigned is harmless.
     */
    void initTable()
    {
        setRowHeight(18);
        // Columns are rebuilt from the model on setModel or a structure change, which drops
        // renderers and editors installed by the helpers below, so they must be called again
        // afterwards.
        setAutoCreateColumnsFromModel(true);
        setColumnSelectionAllowed(false);
        // Zero spacing lets each renderer's background fill the whole cell so row colours meet
        // without grid gaps.
        setIntercellSpacing(new Dimension(0, 0));
        // Dragging a column edge resizes only the columns to its right to keep the total width.
        setAutoResizeMode(AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    /**
     * Pairs a plain text field editor with EventTextFieldRenderer so shown and edited text share
     * one alignment.
     */
    public void setTextFieldColumn(int nColumn, int hAlignment)
    {
        // An index at or above the model's column count makes the call do nothing.
        if (nColumn >= getModel().getColumnCount())
            return;
        TableColumn textFieldColumn = columnModel.getColumn(nColumn);
        JTextField textField = new JTextField();
        textFieldColumn.setCellEditor(new DefaultCellEditor(textField));
        EventTextFieldRenderer renderer = new EventTextFieldRenderer();
        textFieldColumn.setCellRenderer(renderer);
        
        // Only LEFT, RIGHT and CENTER are accepted; any other value, for example JLabel.LEADING,
        // makes both components centre their text.
        if (hAlignment == JLabel.RIGHT || hAlignment == JLabel.LEFT || hAlignment  == JLabel.CENTER)
        {
            renderer.setHorizontalAlignment(hAlignment);
            textField.setHorizontalAlignment(hAlignment);
        }
        else
        {
            renderer.setHorizontalAlignment(JLabel.CENTER);
            textField.setHorizontalAlignment(JLabel.CENTER);
        }
        
    }
    public void setTextFieldColumn(int nColumn, int hAlignment, ActionListener actionListener)
    {
        if (nColumn >= getModel().getColumnCount())
            return;
        TableColumn textFieldColumn = columnModel.getColumn(nColumn);
        JTextField textField = new JTextField();
        // A JTextField fires its action on Enter, so the listener hears each edit committed with
        // Enter.
        textField.addActionListener(actionListener);
        textFieldColumn.setCellEditor(new DefaultCellEditor(textField));
        EventTextFieldRenderer renderer = new EventTextFieldRenderer();
        textFieldColumn.setCellRenderer(renderer);
        
        if (hAlignment == JLabel.RIGHT || hAlignment == JLabel.LEFT || hAlignment  == JLabel.CENTER)
        {
            renderer.setHorizontalAlignment(hAlignment);
            textField.setHorizontalAlignment(hAlignment);
        }
        else
        {
            renderer.setHorizontalAlignment(JLabel.CENTER);
            textField.setHorizontalAlignment(JLabel.CENTER);
        }
        
    }
    
    /**
     * Installs only a renderer; editing this column still uses whatever editor the table picks for
     * its class.
     */
    public void setTextAreaColumn(int nColumn)
    {
        if (nColumn >= getModel().getColumnCount())
            return;
        TableColumn textFieldColumn = columnModel.getColumn(nColumn);
        TextAreaRenderer renderer = new TextAreaRenderer();
        textFieldColumn.setCellRenderer(renderer);
    }
    /**
     * Pairs a check box editor with EventBooleanRenderer; the alignment rule matches
     * setTextFieldColumn.
     */
    public void setBooleanColumn(int nColumn, int hAlignment)
    {
        if (nColumn >= getModel().getColumnCount())
            return;
        TableColumn booleanColumn = columnModel.getColumn(nColumn);
        JCheckBox checkBox = new JCheckBox();
        booleanColumn.setCellEditor(new DefaultCellEditor(checkBox));
        EventBooleanRenderer renderer = new EventBooleanRenderer();
        booleanColumn.setCellRenderer(renderer);
        
        if (hAlignment == JLabel.RIGHT || hAlignment == JLabel.LEFT || hAlignment  == JLabel.CENTER)
        {
            checkBox.setHorizontalAlignment(hAlignment);
            renderer.setHorizontalAlignment(hAlignment);
        }
        else
        {
            checkBox.setHorizontalAlignment(JLabel.CENTER);
            renderer.setHorizontalAlignment(JLabel.CENTER);
        }

    }
    public void setBooleanColumn(int nColumn, int hAlignment, ActionListener actionListener)
    {
        if (nColumn >= getModel().getColumnCount())
            return;
        TableColumn booleanColumn = columnModel.getColumn(nColumn);
        JCheckBox checkBox = new JCheckBox();
        // The check box fires an action on each toggle made while the cell is being edited.
        checkBox.addActionListener(actionListener);
        booleanColumn.setCellEditor(new DefaultCellEditor(checkBox));
        EventBooleanRenderer renderer = new EventBooleanRenderer();
        booleanColumn.setCellRenderer(renderer);
        
        if (hAlignment == JLabel.RIGHT || hAlignment == JLabel.LEFT || hAlignment  == JLabel.CENTER)
        {
            checkBox.setHorizontalAlignment(hAlignment);
            renderer.setHorizontalAlignment(hAlignment);
        }
        else
        {
            checkBox.setHorizontalAlignment(JLabel.CENTER);
            renderer.setHorizontalAlignment(JLabel.CENTER);
        }

    }    
    /**
     * Items are copied into a new combo box in Vector order; an empty Vector gives an editor with
     * an empty list.
     */
    public void setComboBoxColumn(int nColumn, Vector listItem)
    {
        if (nColumn >= getModel().getColumnCount())
            return;
        TableColumn comboColumn = null;
        comboColumn = columnModel.getColumn(nColumn);
        JComboBox comboBox = new JComboBox();

        for (int i = 0; i < listItem.size(); i++)
            comboBox.addItem(listItem.elementAt(i));

        comboColumn.setCellEditor(new DefaultCellEditor(comboBox));
        ComboBoxRenderer renderer = new ComboBoxRenderer();
        comboColumn.setCellRenderer(renderer);
    }
    public void setComboBoxColumn(int nColumn, Vector listItem, ActionListener actionListener)
    {
        if (nColumn >= getModel().getColumnCount())
            return;
        TableColumn comboColumn = null;
        comboColumn = columnModel.getColumn(nColumn);
        JComboBox comboBox = new JComboBox();

        for (int i = 0; i < listItem.size(); i++)
            comboBox.addItem(listItem.elementAt(i));
        // Added after the list is filled, so the selection of the first item made while adding
        // items does not reach the listener.
        comboBox.addActionListener(actionListener);
        comboColumn.setCellEditor(new DefaultCellEditor(comboBox));
        ComboBoxRenderer renderer = new ComboBoxRenderer();
        comboColumn.setCellRenderer(renderer);

    }    
    /**
     * Only the renderer is installed, so its alignment is what the column shows; no editor is set
     * for this column.
     */
    public void setColorColumn(int nColumn, int hAlignment)
    {
        if (nColumn >= getModel().getColumnCount())
            return;
        TableColumn colorColumn = columnModel.getColumn(nColumn);
        JLabel label = new JLabel();
        ColorRenderer renderer = new ColorRenderer();
        colorColumn.setCellRenderer(renderer);

        if (hAlignment == JLabel.RIGHT || hAlignment == JLabel.LEFT || hAlignment  == JLabel.CENTER)
        {
            renderer.setHorizontalAlignment(hAlignment);
            label.setHorizontalAlignment(hAlignment);
        }
        else
        {
            renderer.setHorizontalAlignment(JLabel.CENTER);
            label.setHorizontalAlignment(JLabel.CENTER);
        }

    }
    
    /**
     * Renders the column with EventLabelRenderer; like setColorColumn it sets no editor.
     */
    public void setLabelColumn(int nColumn, int hAlignment)
    {
        if (nColumn >= getModel().getColumnCount())
            return;
        TableColumn labelColumn = null;
        labelColumn = columnModel.getColumn(nColumn);
        JLabel label = new JLabel();
        EventLabelRenderer renderer = new EventLabelRenderer();
        labelColumn.setCellRenderer(renderer);

        if (hAlignment == JLabel.RIGHT || hAlignment == JLabel.LEFT || hAlignment  == JLabel.CENTER)
        {
            renderer.setHorizontalAlignment(hAlignment);
            label.setHorizontalAlignment(hAlignment);
        }
        else
        {
            renderer.setHorizontalAlignment(JLabel.CENTER);
            label.setHorizontalAlignment(JLabel.CENTER);
        }

    }    
}
