/*
 * Shows a NetAddData cell as its address text in the cell's own color. Other values are rendered
 * as the default renderer would.
 */
package com.norrorio.nms.viewmaster.vmtable;

import javax.swing.table.DefaultTableCellRenderer;

public class VMTableCellRenderer extends DefaultTableCellRenderer {

    public VMTableCellRenderer() {
        super();
    }

    public void setValue(Object value) {
        if (value instanceof NetAddData) {
            if (((NetAddData) value).ip != null) {
                setText(((NetAddData) value).ip.toString());
                setForeground(((NetAddData) value).color);
            }
        }
        // Sets the text again from value.toString(), which for NetAddData is the same address, so
        // the foreground set above is what this override adds.
        super.setValue(value);
    }
}
