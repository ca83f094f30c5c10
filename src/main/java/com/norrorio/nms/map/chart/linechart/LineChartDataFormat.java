/*
 * Holds one chart sample: its plotted point together with the legend, link and stats IDs, the
 * value unit, the time unit and the sample time that tie it to a series and a moment. IDs and
 * units that are never set stay at -1 and the time stays null. The point starts as a fresh
 * Point2D.Double at (0,0).
 */
package com.norrorio.nms.map.chart.linechart;

import java.awt.geom.Point2D;
import java.util.Date;

////////////////////////////////////////////////////////////////////////////
//
//        点数据信息类
//
////////////////////////////////////////////////////////////////////////////
public class LineChartDataFormat
{
	private long m_nUnit = -1;
	private long m_nTimeUnit = -1;
	private java.util.Date m_time = null;
	private Point2D m_point = new Point2D.Double();
	long m_nLegendID = -1;
	long m_nLinkID = -1;
	long m_nSubClassID = -1;
	long m_nStatsID = -1;
	
	public LineChartDataFormat()
	{
	}
	
	public LineChartDataFormat(long nLinkID, long nLegendID, long nStatsID, long nUnit, long nTimeUnit, java.util.Date time)
	{
		m_nLegendID = nLegendID;
		m_nUnit		= nUnit;
		m_nTimeUnit = nTimeUnit;
		m_time		= time;
		m_nLinkID	= nLinkID;
		m_nStatsID = nStatsID;
	}
	
	/**
	 * Leaves the link and stats IDs at -1, so callers using this form must set them afterwards if
	 * they need them.
	 */
	public LineChartDataFormat(long nLegendID, long nUnit, long nTimeUnit, java.util.Date time)
	{
		m_nLegendID = nLegendID;
		m_nUnit		= nUnit;
		m_nTimeUnit = nTimeUnit;
		m_time		= time;
	}
	
	//设置、获取链路ID
	public void setLinkID(long nLinkID)
	{
		m_nLinkID	= nLinkID;
	}
	
	public long getLinkID()
	{
		return m_nLinkID;
	}
	
	//设置、获取链路端口ID
	public void setStatsID(long nStatsID)
	{
		m_nStatsID	= nStatsID;
	}
	
	public long getStatsID()
	{
		return m_nStatsID;
	}
	
	//设置、获取图例ID
	public void setLegendID(long nID)
	{
		m_nLegendID	= nID;
	}
	
	public long getLegendID()
	{
		return m_nLegendID;
	}
	
	//设置、获取数据点
	public void setPoint(Point2D pt)
	{
		// Stores the caller's object itself, so later setPoint(x, y) calls change that same
		// instance; after a null here, setPoint(x, y) throws NullPointerException.
		m_point	= pt;
	}
	
	public void setPoint(double x, double y)
	{
		m_point.setLocation(x, y);
	}
	
	public Point2D getPoint()
	{
		// Returns the held object rather than a copy, so a caller that moves it moves this
		// sample's point.
		return m_point;
	}
	
	//设置、获取数据点，unit：bps
	public void setUnit(long nUnit)
	{
		m_nUnit	= nUnit;
	}
	
	public long getUnit()
	{
		return m_nUnit;
	}
	
	//设置、获取时间单位
	public void setTimeUnit(long nTimeUnit)
	{
		m_nTimeUnit	= nTimeUnit;
	}
	
	public long getTimeUnit()
	{
		return m_nTimeUnit;
	}
	
	//设置、获取数据点时间
	public void setTime(Date time)
	{
		m_time	= time;
	}
	
	public Date getTime()
	{
		return m_time;
	}
}
