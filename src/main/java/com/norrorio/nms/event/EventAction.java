/*
 * Mutable record of one configured event action as loaded from the action table: type, retries and
 * four parameters.
 */
package com.norrorio.nms.event;

public class EventAction
{
	public int    index         = 0;
	public String name          = "";
	public int    type          = 0;
	public int    retryTimes    = 0;
	public int    retryDelay    = 0;
	public String parameter1    = "";
	public String parameter2    = "";
	public String parameter3    = "";
	public String parameter4    = "";
}
