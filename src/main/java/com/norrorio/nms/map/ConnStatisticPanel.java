/*
 * Shows traffic history for the two endpoints of a link as two line charts, each titled with an
 * address and port. Construction builds both charts and starts a java.util.Timer that, after 3 s
 * and then every 30 s, starts a new SwingWorker. The worker calls getDataFromDb for endpoint 1 and
 * then endpoint 2, clearing and refilling each chart from dbDevice. The timer keeps firing until
 * removedFromTabbedPanel cancels it, which also clears the tab id on the connection when one was
 * given.
 */
package com.norrorio.nms.map;

import com.norrorio.nms.map.chart.linechart.LineChartPanel;
import com.norrorio.nms.nmsdb.DbDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

/**
 * 建立线路统计图表信息面板
 *
 */
public class ConnStatisticPanel extends JPanel {

	private static final boolean DEBUG = true;
	private LineChartPanel lineChart1 = null;
	private LineChartPanel lineChart2 = null;
	private DbDevice dbDevice = null;
	private NMSConnection connection = null;
	/**
	 * Timer period and initial delay in milliseconds; both are read only once, when initComponent
	 * schedules the task, so changing them later has no effect.
	 */
	private int updatePeriod  = 30000;
	private int delay = 3000;
	
	private SwingWorker updateWorker; //更新线程
	
	private Timer timer;
	
	private JScrollPane scroll;
	
	private String ip1;
	private String ip2;
	private int port1;
	private int port2;
	
	/**
	 * Used when there is no NMSConnection: connection stays null, so closing the panel only
	 * cancels the timer.
	 */
	public ConnStatisticPanel(DbDevice dbDevice,JScrollPane scroll,String ip1,int port1,String ip2,int port2) {
		this.dbDevice = dbDevice;
		this.scroll = scroll;
		this.ip1 = ip1;
		this.ip2 = ip2;
		this.port1 = port1;
		this.port2 = port2;
		initComponent();
	}
	
	/**
	 * Copies both endpoints' addresses and ports from the connection before initComponent, which
	 * needs them for the chart titles and the periodic queries.
	 */
	public ConnStatisticPanel(DbDevice dbDevice,NMSConnection nc,JScrollPane scroll) {
		this.dbDevice = dbDevice;
		this.scroll = scroll;
		this.connection = nc;
		this.ip1 = nc.getPoint1Address();
		this.ip2 = nc.getPoint2Address();
		this.port1 = nc.getPoint1Port();
		this.port2 = nc.getPoint2Port();
		
		initComponent();
	}

	private void initComponent()
	{
		lineChart1 = new LineChartPanel(this,scroll);
		lineChart1.showLegend(true);		
		lineChart1.setBorder(BorderFactory.createLineBorder(Color.black));
		lineChart1.setPreferredSize(new Dimension(700,250));
		lineChart1.setHorzUnitPerMetric(1);
		lineChart1.setHorzMetricCount(60);
		
		lineChart1.setTitleText(ip1+"("+port1+")");
		add(lineChart1,BorderLayout.NORTH);
		
		long legendId = lineChart1.addLegend("test", Color.red,true);
		System.out.println("lengend id = "+legendId);

		lineChart2 = new LineChartPanel(this,scroll);
		lineChart2.showLegend(true);		
		lineChart2.setBorder(BorderFactory.createLineBorder(Color.black));
		lineChart2.setPreferredSize(new Dimension(700,250));
		lineChart2.setHorzUnitPerMetric(1);
		lineChart2.setHorzMetricCount(60);
		lineChart2.addLegend("test", Color.green);
		
		lineChart2.setTitleText(ip2+"("+port2+")");
		add(lineChart2,BorderLayout.SOUTH);		
		// Scheduling here means updates start as soon as the panel is constructed, whether or not
		// it is ever shown.
		timer = new Timer();
		
		// The task runs on the Timer's own thread every updatePeriod ms after an initial delay.
		// The timer is cancelled when the panel is removed from its tab.
		timer.scheduleAtFixedRate(new TimerTask() {		    
		      public void run() {		    	 
		    	  updateWorker();
		      }
		    }, delay, updatePeriod);
	}
	
	@SuppressWarnings("deprecation")
	private void getDataFromDb(String ip,int port,LineChartPanel lineChart)
	{
		// The chart is cleared before the query, so if the query or parsing fails, the repaint
		// shows only the points added before the failure.
		lineChart.removeAllDatas();
		Date date = new Date();
		SimpleDateFormat datePickerFormate = new SimpleDateFormat("dd-MMM-yy");
		
		try{
			Vector vector = dbDevice.getPortStatistics(ip,port,date);
			//如果数据少于10，则显示10个，多余10的，显示20，
			//20< 多余20,<=30显示30，
			//30<则显示全部
			long count =0;
			// Axis width from row count: 5 rows give 10, 15 give 20, 20 to 30 give 30, and 45 give
			// 45.
			if (vector.size()<10 ) {
				lineChart.setHorzMetricCount(10);
			}else if (vector.size()<20) {
				lineChart.setHorzMetricCount(20);
			}
			else if (vector.size()<=30) {
				lineChart.setHorzMetricCount(30);			
			}else {
				lineChart.setHorzMetricCount(vector.size());
			}
			
			// Each row holds a running counter at index 1 and a Date at index 2. A point is the
			// rise since the previous row, so N rows give N-1 points, with row i plotted at
			// position i-1.
			for (int i=0;i<vector.size();i++) {
				Vector vl = (Vector) vector.elementAt(i);
				long interval;
				if (i>0) {
					
					interval = Long.parseLong(vl.elementAt(1).toString()) - count;
					// A counter that went down, for example from 5000 to 200, is treated as
					// restarted from zero, so the interval is 200.
					if (interval<0) {
						interval = Long.parseLong(vl.elementAt(1).toString()) - 0;
					}
					// The plotted value is the rise times 8 divided by 30 in long arithmetic: a
					// rise of 3750 gives 1000, and any fraction is truncated.
					lineChart.addData( 0, (Date)vl.elementAt(2), interval*8/30, i-1); 
				}	
				count = Long.parseLong(vl.elementAt(1).toString());
			}
			
		} catch (Exception e)
		{
			// Any failure, including a null result, a non-numeric counter or a non-Date timestamp,
			// stops the loop for this chart only; the other endpoint is still queried.
			e.printStackTrace();
		}
		lineChart.repaint();
	}
	
	//在后台线程中重新读取两端的统计数据
	private void updateWorker() {
		// A new worker is made on each tick and the field holds only the latest one. Both queries
		// run in sequence on the worker thread, and the result string is not read.
		updateWorker = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				getDataFromDb(ip1,port1,lineChart1);
				getDataFromDb(ip2,port2,lineChart2);
				return "ok";
			}

		};

		updateWorker.execute();
	}
	
	/**
	 * 设置数据库链接
	 */
	public void setDbConn(DbDevice dbDevice)
	{
		// The new device is used from the next timer tick onward, since each getDataFromDb call
		// reads the field.
		this.dbDevice = dbDevice;
	}
	
	//获取滚动面板
	public JScrollPane getScrollPane()
	{
		return scroll;
	}
	
	//关闭面板事件
	public void removedFromTabbedPanel() {
		// Cancelling stops further ticks; a worker that has already started still finishes its
		// queries.
		if (timer != null) {
			timer.cancel();
		}
		if (connection != null) {
			// A tab id of -1 is set on the connection when the panel is closed; with the ip/port
			// constructor there is no connection, so no tab id is set.
			connection.setTabId( -1 );
		}
	}
}
