/*
 * A drop-down of the five wireless standards, in the order of the index constants, with selection
 * limited by the current wlMode. setWlMode sets which entries setSelectedItem accepts, and
 * getSelectedWirelessMode turns the selected position into a WlanData TLV code.
 */
package com.norrorio.nms.viewmaster.WLAN;

import javax.swing.JComboBox;

public class JComboWLMode extends JComboBox {
    public static final int index0_11A  = 0;
    public static final int index1_11G  = 1;
    public static final int index2_11AN  = 2;
    public static final int index3_11GN  = 3;
    public static final int index4_11AC  = 4;

    int wlMode = index0_11A;

    public JComboWLMode() {
        super();
        addItem("802.11A Only");
        addItem("802.11G Only");
        addItem("802.11A/N");
        addItem("802.11G/N");
        addItem("802.11AC");
    }

    /**
     * wlMode 0 rejects text containing "11AC". Mode 1 rejects the "11A Only", "11A/N" and "11AC"
     * entries, and mode 2 rejects both G entries. Mode 3 accepts all, and any other value,
     * index4_11AC included, accepts none. A rejected item leaves the selection unchanged, and null
     * always passes.
     */
    public void setSelectedItem(Object anObject){


        if(anObject != null){
            switch(wlMode){
                case index0_11A:    // 11A only
                    if(anObject.toString().indexOf("11AC")<0){
                        super.setSelectedItem(anObject);
                    }
                    break;

                case index1_11G:    // 11G Only
                    if(anObject.toString().indexOf("11A Only")<0 && anObject.toString().indexOf("11A/N")<0 && anObject.toString().indexOf("11AC")<0){
                        super.setSelectedItem(anObject);
                    }
                    break;

                case index2_11AN:    // 11A/N mode
                    if (anObject.toString().indexOf("11G Only") < 0 && anObject.toString().indexOf("11G/N") < 0) {
                        super.setSelectedItem(anObject);
                    }
                    break;

                case index3_11GN:    // 11G/N mode
                    super.setSelectedItem(anObject);
                    break;
                default:
                    break;

            }
        }else{  // null string
            super.setSelectedItem(anObject);
        }

    }

    public void setWlMode(int wlMode) {
        this.wlMode = wlMode;
    }

    /**
     * Maps by position, so index 2 gives WL_TLV_MODE_AN (7), not WL_TLV_MODE_11AN (19). No
     * selection (-1) falls to the default, 11BGN (8).
     */
    public int getSelectedWirelessMode(){
        switch (getSelectedIndex()){
            case 0: return WlanData.WL_TLV_MODE_11A;
            case 1: return WlanData.WL_TLV_MODE_11G;
            case 2: return WlanData.WL_TLV_MODE_AN;
            case 3: return WlanData.WL_TLV_MODE_11BGN;
            case 4: return WlanData.WL_TLV_MODE_11AC;
            default: return WlanData.WL_TLV_MODE_11BGN;
        }
    }
}
