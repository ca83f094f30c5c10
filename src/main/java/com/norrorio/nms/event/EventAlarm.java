/*
 * Mutable record of one configured alarm: its on/off state, event filters, alarm text and the
 * EventAction objects its stored action names resolved to at load time.
 */
package com.norrorio.nms.event;

import java.util.Vector;

public class EventAlarm
{
	public int    index           = 0;
	public String name            = "";
	public boolean active 		  = false;
	public int    language        = 0;
	public int    filterType      = 0;
	public String filterCategory  = "";
	public String filterUser      = "";
	public String filterSource    = "";
	public String filterComponent = "";
	public String filterMessage   = "";
	public String alarmMessage    = "";
	public Vector<EventAction> actions = new Vector<EventAction>();
}
