/*
 * An address string paired with a display color, which VMTableCellRenderer uses to paint the text.
 */
package com.norrorio.nms.viewmaster.vmtable;

import java.awt.Color;

public class NetAddData {
    public String ip;
    public Color color;

    public NetAddData(String _ip, Color c){
        ip=_ip;
        color = c;
    }

    public NetAddData(String _ip){
        this(_ip, Color.black);

    }

    /**
     * Leaves ip and color null. toString then gives "", and VMTableCellRenderer keeps its current
     * foreground.
     */
    public NetAddData(){

    }

    public String toString(){
        if(this.ip==null){
            return "";
        }else{
            return ip.toString();
        }
    }

    public void setColor(Color c){
        color = c;
    }

}
