/*
 * Forwards each action event from the control it is registered on to
 * LineChartPanel.m_checkLegend_actionPerformed, unchanged.
 */
package com.norrorio.nms.map.chart.linechart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LineChartPanel_m_checkLegend_actionAdapter implements ActionListener
{
	 /**
	  * Set once by the constructor; every event goes to this panel.
	  */
	 LineChartPanel adaptee;

	 LineChartPanel_m_checkLegend_actionAdapter(LineChartPanel adaptee)
	 {
		 this.adaptee = adaptee;
	 }
	 
	 @Override
	 public void actionPerformed(ActionEvent e)
	 {
		 adaptee.m_checkLegend_actionPerformed(e);
	 }
}
