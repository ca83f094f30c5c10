/*
 * Passes resize notifications on to LineChartPanel.this_componentResized; move, show and hide
 * events keep ComponentAdapter's empty handlers.
 */
package com.norrorio.nms.map.chart.linechart;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class LineChartPanel_this_componentAdapter extends ComponentAdapter
{
	LineChartPanel adaptee;
	   
	LineChartPanel_this_componentAdapter(LineChartPanel adaptee)
	{
		this.adaptee = adaptee;
	}
	   
	@Override
	public void componentResized(ComponentEvent e)
	{
		adaptee.this_componentResized(e);
	}
}
