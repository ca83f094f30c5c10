/*
 * A drop-down of channel widths whose entries depend on the maximum width set through setFilter.
 * setChanWidth then selects an entry from a numeric width.
 */
package com.norrorio.nms.viewmaster.WLAN;

import javax.swing.JComboBox;

public class JComboWLWidth extends JComboBox {
    public static final int WL_F_WIDTH_20 =20;
    public static final int WL_F_WIDTH_40 =40;
    public static final int WL_F_WIDTH_80 =80;


    int wlChanWidth=WL_F_WIDTH_20;

    /**
     * A filter of 20 gives one entry, while 40 and 80 give three. Any other value leaves the list
     * empty, so setChanWidth returns false.
     */
    public void setFilter(int filter){
        wlChanWidth = filter;
        removeAllItems();
        switch (filter) {
            case WL_F_WIDTH_20:
                addItem("20 MHz");
                break;
            case WL_F_WIDTH_40:
                addItem("20 MHz");
                addItem("20/40 MHz");
                addItem("40 MHz");
                break;
            case WL_F_WIDTH_80:
                addItem("20 MHz");
                addItem("40 MHz");
                addItem("80 MHz");
                break;
        }
    }

    /**
     * Compares the text of each item before its first space with the width digits, so "20 MHz"
     * yields "20" and matches a width of 20.
     */
    public boolean setChanWidth(int width){
        if(this.getItemCount() == 0){
            return false;
        }else{
            // Width 0 selects the first entry, then returns false because no entry starts with
            // "0". "20/40 MHz" yields "20/40", so no width number ever selects it.
            if(width == 0){ // Auto
                setSelectedIndex(0);
            }
            for(int i=0; i<this.getItemCount(); i++){
                String display = getModel().getElementAt(i).toString();
                if(display.split(" ")[0].compareToIgnoreCase(Integer.toString(width))==0){
                    setSelectedIndex(i);
                    return true;
                }
            }
        }
        return false;
    }


}
