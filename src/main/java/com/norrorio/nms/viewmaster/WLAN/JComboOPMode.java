/*
 * A drop-down of six operating modes where the two redundant modes can be listed but not selected.
 * While supportRedundant is false, setSelectedItem ignores any non-null item whose text contains
 * "Redundant", so the previous selection stays. Call setSupportRedundant(true) to let every item
 * through. A null argument is always passed on, which clears the selection.
 */
package com.norrorio.nms.viewmaster.WLAN;

import javax.swing.JComboBox;

public class JComboOPMode extends JComboBox {
    boolean supportRedundant = false;
    public JComboOPMode() {
        super();
        addItem("AP Mode");
        addItem("Wireless Client");
        addItem("WDS-AP");
        addItem("WDS-Client");
        addItem("Redundant AP");
        addItem("Redundant Client");
    }

    public void setSelectedItem(Object anObject){
        if(anObject != null){
            if(supportRedundant == true){
                super.setSelectedItem(anObject);
            }else{  // not supported
                if(anObject.toString().indexOf("Redundant")<0){
                    super.setSelectedItem(anObject);
                }
            }
        }else{  // nullstring
            super.setSelectedItem(anObject);
        }

    }

    public boolean isSupportRedundant() {
        return supportRedundant;
    }

    public void setSupportRedundant(boolean supportRedundant) {
        this.supportRedundant = supportRedundant;
    }
}
