/*
 * Listens for selection changes on a table's ListSelectionModel. Once a change settles, it stores
 * the selected row indices and a selected flag in static fields of AllDevicePanel, then asks the
 * panel to refresh its LED signal state when led_signal_on is 1.
 */
package com.norrorio.nms.viewmaster.vmtable;

import com.norrorio.nms.map.AllDevicePanel;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class VMTableSelection implements ListSelectionListener {
    ListSelectionModel model;
    /**
     * Set only by the two-argument constructor; valueChanged calls it when led_signal_on is 1.
     */
    AllDevicePanel mf;

    public VMTableSelection(ListSelectionModel m) {
        model = m;
    }
    public VMTableSelection(ListSelectionModel m,AllDevicePanel allDevicePanel) {
        model = m;
    	mf = allDevicePanel;
    }    

    public void valueChanged(ListSelectionEvent lse) {
        // Intermediate adjusting events are skipped, so the shared fields are updated once per
        // settled selection.
        if (!lse.getValueIsAdjusting())
        {
            StringBuffer buf = new StringBuffer();
            AllDevicePanel.dev_table_selection = getSelectedIndices(model.getMinSelectionIndex(),
                    model.getMaxSelectionIndex());
            if(AllDevicePanel.dev_table_selection.length!=0)
            {
	            for (int i = 0; i < AllDevicePanel.dev_table_selection.length - 1; i++) {
	                buf.append(AllDevicePanel.dev_table_selection[i]);
	                buf.append(", ");
	            }
	            buf.append(AllDevicePanel.dev_table_selection[AllDevicePanel.dev_table_selection.length - 1]);
	            
	            AllDevicePanel.selected = 1;
            }
            else
            {            
            	buf.append("none");
            	AllDevicePanel.selected = 0;
            }
            if(AllDevicePanel.led_signal_on == 1)
            {
            	mf.doLEDSignalOnStatus();
            }
        }
    }

    /**
     * Scans from the minimum to the maximum selection index and keeps only the selected rows; for
     * min 2 and max 5 with rows 2 and 4 selected, it returns {2, 4}. A -1 bound means nothing is
     * selected and yields an empty array.
     */
    protected int[] getSelectedIndices(int start, int stop) {
        if ((start == -1) || (stop == -1)) {
            return new int[0];
        }
        int[] guesses = new int[stop - start + 1];
        int index = 0;
        for (int i = start; i <= stop; i++) {
            if (model.isSelectedIndex(i)) {
                guesses[index++] = i;
            }
        }
        int[] realthing = new int[index];
        System.arraycopy(guesses, 0, realthing, 0, index);
        return realthing;
    }
}
