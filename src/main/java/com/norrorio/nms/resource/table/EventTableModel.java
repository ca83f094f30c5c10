/*
 * Extends the default table model with per-column editable flags and an optional acknowledgement
 * column whose cells lock once they hold true. The flag array is sized from the column count at
 * construction and grown by setCellEditable when a higher column is set; columns beyond its length
 * read as not editable. isCellEditable checks the acknowledgement rule first, then the flags.
 */
package com.norrorio.nms.resource.table;

import javax.swing.table.DefaultTableModel;

public class EventTableModel extends DefaultTableModel
{
    /**
     * Holds one flag per column; the no-argument constructor starts it at length 1 with false,
     * since the model then has no columns yet.
     */
    private Boolean m_columnEditable[] = new Boolean[1]; 
    /**
     * -1 means no acknowledgement column; setAckColumn accepts only an index within the current
     * column count.
     */
    private int ackColumn = -1;
        
    public EventTableModel()
    {
        super();
        m_columnEditable[0] = new Boolean(false);
    }       
    public EventTableModel(Object[][] data, Object[] columnNames)
    {
        super(data, columnNames);
        m_columnEditable = new Boolean[getColumnCount()];
        for (int i=0; i<getColumnCount(); i++)
            m_columnEditable[i] = new Boolean(false); 
    }        

    /**
     * Example: array of length 1 and a model with 4 columns; setCellEditable(2, true) builds
     * [old0, false, true, false].
     */
    public void setCellEditable(int column, boolean bEditable)
    {
        if ((column < 0) || (column > getColumnCount()))
            return;
        if (column >= m_columnEditable.length)
        {
            // Keeps earlier flags while the array is replaced by one sized to the current column
            // count.
            Boolean[] tempBoolean = m_columnEditable;
            m_columnEditable = new Boolean[getColumnCount()];
            for (int i=0; i<getColumnCount(); i++)
            {
                if (i < tempBoolean.length)
                    m_columnEditable[i] = tempBoolean[i];
                else if (i == column)
                    m_columnEditable[i] = new Boolean(bEditable);
                else
                    m_columnEditable[i] = new Boolean(false); 
            }
        }
        else
            m_columnEditable[column] = new Boolean(bEditable);
    }
    public void setAckColumn(int column){
        if(column >= 0 && column < getColumnCount()){
            ackColumn = column;
        }
    }
        
    /**
     * Cells of the acknowledgement column must hold non-null Booleans, because the value is cast
     * and unboxed; a true value locks that one cell whatever its column flag says.
     */
    public boolean isCellEditable(int row, int column)
    {
        if (ackColumn >= 0 && ackColumn == column){
            if((Boolean)getValueAt(row,column)==true){
                return false;
            }
        }
        // Columns past the flag array count as read-only rather than raising an index error.
        if ((column < 0) || (column > getColumnCount()) || (column >= m_columnEditable.length))
            return false;
        return m_columnEditable[column].booleanValue(); 
    }      
}
