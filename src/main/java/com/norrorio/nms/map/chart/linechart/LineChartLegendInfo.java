/*
 * Describes one legend entry: an ID that links it to data points, a label, a line colour and a
 * flag for whether the entry is shown. Every constructor funnels into the four-argument one, which
 * supplies -1 for a missing ID and true for a missing display flag.
 */
package com.norrorio.nms.map.chart.linechart;

import java.awt.Color;

////////////////////////////////////////////////////////////////////////////
//
//        线图图例颜色定义类
//
////////////////////////////////////////////////////////////////////////////
public class LineChartLegendInfo
{
	long m_nLegendID;
    String m_text = new String();		//线图例
    Color m_color = Color.white;		//线颜色
    boolean m_bDisplay = true;
    
    public LineChartLegendInfo()
    {
    	// Passes a null colour, which replaces the white field initialiser because field
    	// initialisers run before this body.
    	this(-1, "", null, true);
    }
    
    public LineChartLegendInfo(String text, Color color)
    {
    	this(-1, text, color, true);
    }
    
    public LineChartLegendInfo(String text, Color color, boolean bDisplay)
    {
    	this(-1, text, color, bDisplay);
    }
    
    public LineChartLegendInfo(long nLegendID, String text, Color color)
    {
    	this(nLegendID, text, color, true);
    }
    
    public LineChartLegendInfo(long nLegendID, String text, Color color, boolean bDisplay)
    {
    	// Assigns every field, so none of the field initialisers above survive construction.
    	m_text			= text;
		m_color			= color;
		m_nLegendID		= nLegendID;
		m_bDisplay		= bDisplay;
    }
    
    //设置、获取图例ID
    public void setLegendID(long nLegendID)
    {
    	m_nLegendID		= nLegendID;
    }
    
    public long getLegendID()
    {
    	return m_nLegendID;
    }
    
    public void setDisplay(boolean bDisplay)
    {
    	m_bDisplay		= bDisplay;
    }
    
    public boolean isDisplay()
    {
    	return m_bDisplay;
    }
    
    //设置、获取图例
    public void setText(String text)
    {
    	m_text			= text;
    }
    
    public String getText()
    {
    	return m_text;
    }
    
    public void setColor(Color color)
    {
    	m_color			= color;
    }
    
    public Color getColor()
    {
    	return m_color;
    }
}
