/*
 * Numeric model codes stored in QCmdElement.model and tested by QCmd, QCmdElement and
 * DeviceFamily; 255 marks an unknown model.
 */
package com.norrorio.nms.viewmaster.Utility;

public class WModelType {
    
	public static final int MODEL_UNKNOWN = 255; 
	public static final int MODEL_SWITCH = 0; 
    public static final int MODEL_WIFI1 = 4;
    public static final int MODEL_WIFI2 = 7;
   

}
