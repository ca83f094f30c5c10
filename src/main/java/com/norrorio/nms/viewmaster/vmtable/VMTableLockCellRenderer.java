/*
 * Renders a lock-state number as text: 1 shows "Locked", 2 shows "Unlocked", and anything else is
 * blank.
 */
package com.norrorio.nms.viewmaster.vmtable;

import javax.swing.table.DefaultTableCellRenderer;

public class VMTableLockCellRenderer extends DefaultTableCellRenderer {

    public VMTableLockCellRenderer() {
        super();
    }

    public void setValue(Object value) {

            // The cast requires an Integer, so a null or other type throws instead of showing
            // blank.
            if(((Integer)value).intValue() == 1){
                super.setValue("Locked");
            }else if(((Integer)value).intValue() == 2){
                super.setValue("Unlocked");
            }else{
                super.setValue("");
            }

    }
}
