/*
 * Per-device record of a queued command: target address, ack state (one of the three constants),
 * sent and running flags, an optional local file, the command type, and the WModelType code used
 * by the two model checks.
 */
package com.norrorio.nms.viewmaster.Utility;

import java.io.File;
import java.util.Date;

public class QCmdElement {
	
	public String device_mac;
	public String device_ip;
	public String device_mask;
	public int ack;
	public boolean sent;
	public Date time;
	public boolean running;
	public File localFile;
	public int cmd_type;
	public int model = 0;
	public final static int QCmdNonACK = 0;
	public final static int QCmdSuccess = 1;
	public final static int QCmdFailed = 2;
	
	public boolean isWSwitchSeries() {
		if(model == WModelType.MODEL_SWITCH)
			return true;
		else
			return false;
	}
	
	public boolean isWW3Series() {
		if(model == WModelType.MODEL_WIFI2)
			return true;
		else
			return false;
	}
}
