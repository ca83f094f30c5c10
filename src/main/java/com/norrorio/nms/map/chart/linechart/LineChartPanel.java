package com.norrorio.nms.map.chart.linechart;

import com.norrorio.nms.map.ConnStatisticPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

////////////////////////////////////////////////////////////////////////////
//
//        Line chart of a port's traffic: one line per legend, the vertical
//        scale chosen by LineChartMetric from the largest value shown, and
//        m_nHorzMetricCount slots along the time axis.
//
////////////////////////////////////////////////////////////////////////////
public class LineChartPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private static final int MARGIN_LEFT = 70, MARGIN_RIGHT = 20, MARGIN_TOP = 10, MARGIN_BOTTOM = 30;
	private static final int VERT_METRIC_COUNT = 5;

	private ConnStatisticPanel m_owner;
	private JScrollPane m_scroll;
	private Vector<LineChartLegendInfo> m_legends = new Vector<LineChartLegendInfo>();
	private Vector<LineChartLineInfo> m_lines = new Vector<LineChartLineInfo>();
	private Vector<JCheckBox> m_legendChecks = new Vector<JCheckBox>();
	private LineChartMetric m_metric = new LineChartMetric();

	private JLabel m_title = new JLabel("", JLabel.CENTER);
	private JPanel m_legendPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
	JCheckBox m_checkLegend;
	private ChartArea m_chart = new ChartArea();

	private int m_nHorzUnitPerMetric = 1;
	private int m_nHorzMetricCount = 60;

	public LineChartPanel(ConnStatisticPanel owner, JScrollPane scroll)
	{
		m_owner = owner;
		m_scroll = scroll;
		setLayout(new BorderLayout());
		setBackground(Color.white);
		m_legendPanel.setOpaque(false);
		JPanel top = new JPanel(new BorderLayout());
		top.setOpaque(false);
		top.add(m_title, BorderLayout.CENTER);
		top.add(m_legendPanel, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);
		add(m_chart, BorderLayout.CENTER);
		addComponentListener(new LineChartPanel_this_componentAdapter(this));
	}

	public void showLegend(boolean bShow)
	{
		m_legendPanel.setVisible(bShow);
	}

	public void setHorzUnitPerMetric(int nUnit)
	{
		m_nHorzUnitPerMetric = nUnit;
	}

	public void setHorzMetricCount(int nCount)
	{
		m_nHorzMetricCount = nCount;
		m_chart.repaint();
	}

	public void setTitleText(String text)
	{
		m_title.setText(text);
	}

	public long addLegend(String text, Color color)
	{
		return addLegend(text, color, true);
	}

	/**
	 * Adds a line with its legend check box and returns the legend's ID, the index addData takes.
	 */
	public synchronized long addLegend(String text, Color color, boolean bDisplay)
	{
		// The ID is the legend's position, and m_legends, m_lines and m_legendChecks always grow
		// together, so index i in each refers to the same line.
		long id = m_legends.size();
		m_legends.add(new LineChartLegendInfo(id, text, color, bDisplay));
		m_lines.add(new LineChartLineInfo(id));
		// m_checkLegend only ever holds the newest box; the click handler finds the clicked box by
		// its position in m_legendChecks instead.
		m_checkLegend = new JCheckBox(text, bDisplay);
		m_checkLegend.setForeground(color);
		m_checkLegend.setOpaque(false);
		m_checkLegend.addActionListener(new LineChartPanel_m_checkLegend_actionAdapter(this));
		m_legendChecks.add(m_checkLegend);
		m_legendPanel.add(m_checkLegend);
		return id;
	}

	/**
	 * Legends, lines and check boxes stay; only the values go, and nothing is repainted here.
	 */
	public synchronized void removeAllDatas()
	{
		for (LineChartLineInfo line : m_lines)
			line.m_data.removeAllElements();
	}

	/**
	 * Adds a value in bits per second at the given slot of the time axis to a legend's line.
	 */
	public synchronized void addData(int nLegendIdx, Date time, long nValue, int nHorzIndex)
	{
		// Values for an index no legend was added for are dropped without notice.
		if (nLegendIdx < 0 || nLegendIdx >= m_lines.size())
			return;
		m_lines.elementAt(nLegendIdx).addData(new LineChartDataFormat(nLegendIdx, nValue, nHorzIndex, time));
	}

	void m_checkLegend_actionPerformed(ActionEvent e)
	{
		// The box's position is also its legend's index, since both vectors are filled in the same
		// call.
		int idx = m_legendChecks.indexOf(e.getSource());
		if (idx >= 0)
			m_legends.elementAt(idx).setDisplay(m_legendChecks.elementAt(idx).isSelected());
		m_chart.repaint();
	}

	void this_componentResized(ComponentEvent e)
	{
		m_chart.repaint();
	}

	private class ChartArea extends JPanel
	{
		private static final long serialVersionUID = 1L;

		ChartArea()
		{
			setOpaque(false);
		}

		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// When the panel is smaller than the margins there is nothing to plot, so painting
			// stops after the background.
			int w = getWidth() - MARGIN_LEFT - MARGIN_RIGHT;
			int h = getHeight() - MARGIN_TOP - MARGIN_BOTTOM;
			if (w <= 0 || h <= 0)
				return;
			FontMetrics fm = g2.getFontMetrics();

			// addData and removeAllDatas lock the same panel, so no line changes while it is
			// scanned and drawn.
			synchronized (LineChartPanel.this)
			{
				// Only displayed lines count toward the maximum, so hiding a line can rescale the
				// vertical axis.
				long max = 0;
				Date first = null, last = null;
				for (int i = 0; i < m_lines.size(); i++) {
					if (!m_legends.elementAt(i).isDisplay())
						continue;
					for (Object o : m_lines.elementAt(i).m_data) {
						LineChartDataFormat d = (LineChartDataFormat) o;
						max = Math.max(max, d.getUnit());
						// first is the time of a value at slot 0 and last the time of the last
						// value scanned, across all displayed lines.
						if (d.getTimeUnit() == 0)
							first = d.getTime();
						last = d.getTime();
					}
				}
				LineChartMetric.Metric metric = m_metric.calculateMetric(max);

				// axes and grid
				g2.setColor(Color.lightGray);
				for (int i = 0; i <= VERT_METRIC_COUNT; i++) {
					// Integer grid rows from the bottom: with h = 200, i = 0 gives MARGIN_TOP +
					// 200 and i = 5 gives MARGIN_TOP.
					int y = MARGIN_TOP + h - h * i / VERT_METRIC_COUNT;
					g2.drawLine(MARGIN_LEFT, y, MARGIN_LEFT + w, y);
				}
				g2.setColor(Color.black);
				g2.drawLine(MARGIN_LEFT, MARGIN_TOP, MARGIN_LEFT, MARGIN_TOP + h);
				g2.drawLine(MARGIN_LEFT, MARGIN_TOP + h, MARGIN_LEFT + w, MARGIN_TOP + h);
				for (int i = 0; i <= VERT_METRIC_COUNT; i++) {
					int y = MARGIN_TOP + h - h * i / VERT_METRIC_COUNT;
					double value = (double) metric.Metric * i / VERT_METRIC_COUNT / metric.MetricDivide;
					// Whole label values print without decimals and others with one, so 2.0 shows
					// as "2" and 2.5 as "2.5".
					String label = (value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value))
							+ " " + metric.MetricText;
					g2.drawString(label, MARGIN_LEFT - 5 - fm.stringWidth(label), y + fm.getAscent() / 2);
				}
				SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
				if (first != null)
					g2.drawString(time.format(first), MARGIN_LEFT, MARGIN_TOP + h + fm.getHeight());
				// This compares references: when first and last are the same Date object, one time
				// label is drawn, not two.
				if (last != null && last != first) {
					String text = time.format(last);
					g2.drawString(text, MARGIN_LEFT + w - fm.stringWidth(text), MARGIN_TOP + h + fm.getHeight());
				}

				// lines
				int slots = Math.max(1, m_nHorzMetricCount * m_nHorzUnitPerMetric - 1);
				for (int i = 0; i < m_lines.size(); i++) {
					LineChartLegendInfo legend = m_legends.elementAt(i);
					if (!legend.isDisplay())
						continue;
					g2.setColor(legend.getColor());
					int px = -1, py = -1;
					for (Object o : m_lines.elementAt(i).m_data) {
						LineChartDataFormat d = (LineChartDataFormat) o;
						// slots is m_nHorzMetricCount * m_nHorzUnitPerMetric - 1, at least 1, so
						// slot 0 sits on the vertical axis and the last slot on the right end:
						// with 60 by 1, slot 59 gives x = MARGIN_LEFT + w.
						int x = MARGIN_LEFT + (int) (w * d.getTimeUnit() / slots);
						// The vertical scale runs up to metric.Metric, the value of the top grid
						// line.
						int y = MARGIN_TOP + h - (int) (h * d.getUnit() / metric.Metric);
						d.setPoint(x, y);
						// px starts at -1, so the first value of each line gets only its dot and
						// no segment.
						if (px >= 0)
							g2.drawLine(px, py, x, y);
						g2.fillOval(x - 2, y - 2, 4, 4);
						px = x;
						py = y;
					}
				}
			}
		}
	}
}
