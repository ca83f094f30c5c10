/*
 * A drop-down whose channel list is rebuilt for a chosen frequency band, with conversion between a
 * frequency number and a list entry. Call setBandFilter first, because the list starts empty. Both
 * setFrequency and getFrequency rely on the first four characters of each entry: either a
 * four-digit MHz value or "Auto".
 */
package com.norrorio.nms.viewmaster.WLAN;

import javax.swing.JComboBox;

public class JComboWLChan extends JComboBox {
    public static final int WL_CHAN_2G=0;
    public static final int WL_CHAN_5G_BAND1_4 =1;
    public static final int WL_CHAN_5G_BAND1_3 =2;
    public static final int WL_CHAN_5G_FULL =3;

    int wlChanBand=WL_CHAN_2G;

    /**
     * Clears the list and refills it for the band. Only the 2.4 GHz list begins with "Auto". A
     * value with no case below, WL_CHAN_5G_FULL included, leaves the list empty, so setFrequency
     * then returns false and getFrequency returns 0.
     */
    public void setBandFilter(int cband){
        wlChanBand = cband;
        removeAllItems();
        switch (cband) {
            case WL_CHAN_2G:
                addItem("Auto");
                addItem("2412MHz (1)");
                addItem("2417MHz (2)");
                addItem("2422MHz (3)");
                addItem("2427MHz (4)");
                addItem("2432MHz (5)");
                addItem("2437MHz (6)");
                addItem("2442MHz (7)");
                addItem("2447MHz (8)");
                addItem("2452MHz (9)");
                addItem("2457MHz (10)");
                addItem("2462MHz (11)");
                break;
            case WL_CHAN_5G_BAND1_4:
                addItem("5180MHz (36)");
                addItem("5200MHz (40)");
                addItem("5220MHz (44)");
                addItem("5240MHz (48)");
                addItem("5745MHz (149)");
                addItem("5765MHz (153)");
                addItem("5785MHz (157)");
                addItem("5805MHz (161)");
                addItem("5825MHz (165)");
                break;
            case WL_CHAN_5G_BAND1_3:
                addItem("5180MHz (36)");
                addItem("5200MHz (40)");
                addItem("5220MHz (44)");
                addItem("5240MHz (48)");
                addItem("5500MHz (100)");
                addItem("5520MHz (104)");
                addItem("5540MHz (108)");
                addItem("5560MHz (112)");
                addItem("5580MHz (116)");
                addItem("5660MHz (132)");
                addItem("5680MHz (136)");
                addItem("5700MHz (140)");
                break;
        }
    }

    /**
     * Matches the decimal frequency against the first four characters of each entry and selects
     * the first match. For example, 5200 in the BAND1_4 list matches "5200MHz (40)" at index 1.
     * For 0, the first entry is selected, and the call still returns false because no entry starts
     * with "0".
     */
    public boolean setFrequency(int frequency){
        if(this.getItemCount() == 0){
            return false;
        }else{
            if(frequency == 0){ // Auto
                setSelectedIndex(0);
            }
            for(int i=0; i<this.getItemCount(); i++){
                String display = getModel().getElementAt(i).toString();
                if(display.substring(0,4).compareToIgnoreCase(Integer.toString(frequency))==0){
                    setSelectedIndex(i);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the selected entry's first four characters. "Auto" gives 0 and "2437MHz (6)" gives
     * 2437. Any exception, such as a null selection, is printed and also returns 0.
     */
    public int getFrequency(){
        try{
            if(this.getItemCount() == 0){
                return 0;
            }else {
                String strFreq = getModel().getSelectedItem().toString();
                if(strFreq.substring(0,4).compareToIgnoreCase("auto")==0){
                    return 0;
                }else{
                    return Integer.parseInt(strFreq.substring(0,4));

                }
            }
        }catch (Exception ex){
            System.err.println(ex.toString());
            return 0;
        }
    }
}
