/*
 * Sorts a device model name into the series codes of DeviceFamilyModel, using case-insensitive
 * prefix tests. A wireless name is one that matches a list of prefixes, and a switch is any
 * non-null name that is not wireless. getDeviceModelSeries tests the routing rule first, so a name
 * containing "HMS" is a routing switch even though the switch rule would also accept it.
 * isWWifiModelType maps numeric WModelType codes to a wifi flag.
 */
package com.norrorio.nms.viewmaster.Utility;

public class DeviceFamily implements DeviceFamilyModel {
	
	/**
	 * Any non-null name outside the wireless prefixes counts as a switch, so "" and "XYZ" both
	 * return true.
	 */
	public static boolean isWSwitchSeries(String name) {
        if (name == null)
            return false;
        if (isWWirelessSeries(name))
                return false;
        return true;
    }

    public static boolean isWWirelessSeries(String name) {
        if (name == null)
            return false;        
        // Names are uppercased before the test, so "wa100" matches; the IIOT rule also needs
        // "WLAN" after the start of the name.
        if (name.toUpperCase().indexOf("WR") == 0 ||
               name.toUpperCase().indexOf("WA") == 0 ||
               name.toUpperCase().indexOf("SCB") == 0
               )
            return true;
        
        if (name.toUpperCase().indexOf("DS306") == 0 ||
            (name.toUpperCase().indexOf("IIOT") == 0 && name.toUpperCase().indexOf("WLAN") > 0)
        ) {
            return true;
        }
        
        // ISR
        if (name.toUpperCase().indexOf("ISR") == 0 ||
            name.toUpperCase().indexOf("ISW") == 0 ||
            name.toUpperCase().indexOf("IDSW-4GP-2GS-L2-R10") == 0
            ) {
            return true;
        }
        
        if (name.toUpperCase().indexOf("AWB502") == 0 || name.toUpperCase().indexOf("AWB512") == 0 ||
                name.toUpperCase().indexOf("AWB522") == 0 || name.toUpperCase().indexOf("AWB532") == 0 ||
                name.toUpperCase().indexOf("AWB514") == 0
                ) {
            return true;
           }
        // AP SERIES:
        //   AP222 
        if (name.toUpperCase().indexOf("AP222") == 0 || name.toUpperCase().indexOf("AP") == 0) {
            return true;
        }
        return false;
    }
    
    
    public static boolean isSWRoutingSwitchSeries(String name) {
        if (name == null)
            return false; 
        // This is a substring test, not a prefix test: "XHMS-1" matches.
        if (name.toUpperCase().indexOf("HMS") >= 0) {
            return true;
        }   
        
        return false;
    }

    // Redundant wifi
    public static boolean supportRedundantAPCli(String name) {
    	if (name == null)
            return false; 
    	
    	return false;
    }
    
    public static int wlOpMode(String name, int radio) {
        return 0;
    }

    /**
     * Because isWSwitchSeries is true for every non-null, non-wireless name, UNKNOWN_MODEL comes
     * back only for null. For example, "HMS8" gives the routing code, "WR300" the wireless code
     * and "ABC" the switch code.
     */
    public static int getDeviceModelSeries(String dev) {
    	if (isSWRoutingSwitchSeries(dev)) {
    		return W_SW_ROUTING_SWITCH_SERIES;
    	} else if(isWSwitchSeries(dev)) {
    		return W_SWITCH_SERIES;
    	} else if (isWWirelessSeries(dev)){
    		return W_WIRELESS_SERIES;
    	} else
    		return UNKNOWN_MODEL;
    	
    }
    
    /**
     * True only for MODEL_WIFI1 (4) and MODEL_WIFI2 (7).
     */
    public static boolean isWWifiModelType(int type) {
    	switch(type) {
    	case WModelType.MODEL_WIFI1:
    	case WModelType.MODEL_WIFI2:
    		return true;
    	default:
    		return false;
    			
    	}
    	
    }

}
