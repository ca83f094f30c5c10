/*
 * A table model whose cells are editable per column. A Boolean flag per column is grown on demand
 * by setCellEditable and read by isCellEditable, and the row is ignored.
 */
package com.norrorio.nms.viewmaster.vmtable;

import javax.swing.table.DefaultTableModel;

public class VMSimpleTableModel extends DefaultTableModel {
    Boolean []m_columnEditable = new Boolean[1];
    public VMSimpleTableModel() {
        super();
        // The no-argument model starts with one flag, for column 0, set to false.
        m_columnEditable[0] = new Boolean(false);
    }

    public VMSimpleTableModel(Object rowData[][],
                               Object columnNames[]) {
        super(rowData, columnNames);
        m_columnEditable = new Boolean[getColumnCount()];
        for(int i=0; i<getColumnCount(); i++){
            m_columnEditable[i] = new Boolean(false);
        }
    }

    /**
     * When column lies beyond the flags, the array is rebuilt to the current column count. Old
     * flags are kept, the target gets bEditable and other new columns get false. For example, 3
     * flags, 5 columns and setCellEditable(4, true) give [f0, f1, f2, false, true].
     */
    public void setCellEditable(int column, boolean bEditable){
        if(column<0 || column>this.getColumnCount()){
            return;
        }
        if(column >= m_columnEditable.length){
            Boolean[] tempBoolean = m_columnEditable;
            m_columnEditable = new Boolean[getColumnCount()];
            for(int i=0; i<getColumnCount(); i++){
                if(i<tempBoolean.length){
                    m_columnEditable[i] = tempBoolean[i];
                }else{
                    if(i==column){
                        m_columnEditable[i] = new Boolean(bEditable);
                    }else{
                        m_columnEditable[i] = new Boolean(false);
                    }
                }
            }

        }else{
            m_columnEditable[column]= new Boolean(bEditable);
        }
    }

    /**
     * Columns added after the last setCellEditable have no flag yet and report false.
     */
    public boolean isCellEditable(int row, int column) {
        if(column<0 || column>this.getColumnCount() || column>=m_columnEditable.length){
            return false;
        }else{
            return m_columnEditable[column];
        }
    }
}
