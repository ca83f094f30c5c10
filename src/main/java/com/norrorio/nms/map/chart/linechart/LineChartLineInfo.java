/*
 * Holds one chart line: an ID and an ordered Vector of its data items, appended in call order and
 * read back by index.
 */
package com.norrorio.nms.map.chart.linechart;

import java.util.Vector;

////////////////////////////////////////////////////////////////////////////
//
//        线图数据类
//
////////////////////////////////////////////////////////////////////////////
public class LineChartLineInfo
{
	long m_nLineID = -1;		//线条目
	public Vector m_data = new Vector();//线图数据
	
	public LineChartLineInfo()
	{
	}
	
	public LineChartLineInfo(long nID)
	{
		m_nLineID		= nID;
	}
	
	//设置、获取条目ID
    public void setID(long nLineID)
    {
    	m_nLineID		= nLineID;
    }
    
    public long getID()
    {
    	return m_nLineID;
    }
    
    //获得数据个数
    public int getCount()
    {
    	return m_data.size();
    }
    
    //添加、获取数据
    public void addData(Object data)
    {
    	m_data.add(data);
    }
    
    public Object getData(int nColumn)
    {
    	// An index at or past the end yields null instead of an exception; a negative index still
    	// reaches elementAt and throws ArrayIndexOutOfBoundsException.
    	if(nColumn >= m_data.size())
    	{
    		return null;
    	}
    	
    	return m_data.elementAt(nColumn);
    }
}
