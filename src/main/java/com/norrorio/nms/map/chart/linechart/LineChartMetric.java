/*
 * Chooses a vertical-axis scale for rate values from a fixed ladder of 28 steps running 10, 25,
 * 50, 100 and on up to 10G, each step having an ID, a top value, a divisor and a unit label.
 * calculateMetric picks the smallest step strictly above a data value, and getMetric rebuilds a
 * step from its ID, so a stored ID restores the same scale. Both return a new instance of the
 * inner Metric class, which is not static and so needs an enclosing LineChartMetric object.
 */
package com.norrorio.nms.map.chart.linechart;

////////////////////////////////////////////////////////////////////////////
//
//        数据线图刻度
//
////////////////////////////////////////////////////////////////////////////
public class LineChartMetric
{
	//数据刻度，最小10
	public final static int METRIC_10_ID			= 1;
	/**
	 * IDs run from 1 to 28 without gaps, in the same order as the value constants below, so a
	 * larger ID always means a larger scale; getMetric matches on these exact numbers.
	 */
	public final static int METRIC_25_ID			= 2;
	public final static int METRIC_50_ID			= 3;
	public final static int METRIC_100_ID			= 4;
	public final static int METRIC_250_ID			= 5;
	public final static int METRIC_500_ID			= 6;
	public final static int METRIC_1000_ID			= 7;
	public final static int METRIC_2500_ID			= 8;
	public final static int METRIC_5000_ID			= 9;
	public final static int METRIC_10K_ID			= 10;
	public final static int METRIC_25K_ID			= 11;
	public final static int METRIC_50K_ID			= 12;
	public final static int METRIC_100K_ID			= 13;
	public final static int METRIC_250K_ID			= 14;
	public final static int METRIC_500K_ID			= 15;
	public final static int METRIC_1000K_ID			= 16;
	public final static int METRIC_2500K_ID			= 17;
	public final static int METRIC_5000K_ID			= 18;
	public final static int METRIC_10M_ID			= 19;
	public final static int METRIC_25M_ID			= 20;
	public final static int METRIC_50M_ID			= 21;
	public final static int METRIC_100M_ID			= 22;
	public final static int METRIC_250M_ID			= 23;
	public final static int METRIC_500M_ID			= 24;
	public final static int METRIC_1000M_ID			= 25;
	public final static int METRIC_2500M_ID			= 26;
	public final static int METRIC_5000M_ID			= 27;
	/**
	 * 28 is the top ID: calculateMetric clamps to it, and getMetric sends anything above it to its
	 * fallback.
	 */
	public final static int METRIC_10G_ID			= 28;
	
	//数据刻度值，最小10
	public final static long METRIC_10			= 10;
	/**
	 * Each power of ten is split into 1, 2.5 and 5 times itself: 10, 25, 50, then 100, 250, 500,
	 * and so on.
	 */
	public final static long METRIC_25			= 25;
	public final static long METRIC_50			= 50;
	public final static long METRIC_100			= 100;
	public final static long METRIC_250			= 250;
	public final static long METRIC_500			= 500;
	public final static long METRIC_1000		= 1000;
	public final static long METRIC_2500		= 2500;
	public final static long METRIC_5000		= 5000;
	public final static long METRIC_10K			= 10000;
	public final static long METRIC_25K			= 25000;
	public final static long METRIC_50K			= 50000;
	public final static long METRIC_100K		= 100000;
	public final static long METRIC_250K		= 250000;
	public final static long METRIC_500K		= 500000;
	public final static long METRIC_1000K		= 1000000;
	public final static long METRIC_2500K		= 2500000;
	public final static long METRIC_5000K		= 5000000;
	public final static long METRIC_10M			= 10000000;
	public final static long METRIC_25M			= 25000000;
	public final static long METRIC_50M			= 50000000;
	public final static long METRIC_100M		= 100000000;
	public final static long METRIC_250M		= 250000000;
	public final static long METRIC_500M		= 500000000;
	public final static long METRIC_1000M		= 1000000000;
	/**
	 * 2500000000 and above exceed Integer.MAX_VALUE (2147483647), so they are parsed from text
	 * into long values, while 1000000000 still fits and is written directly.
	 */
	public final static long METRIC_2500M		= Long.parseLong("2500000000");
	public final static long METRIC_5000M		= Long.parseLong("5000000000");
	/**
	 * 10G is the ceiling of the ladder; no call returns a larger scale.
	 */
	public final static long METRIC_10G			= Long.parseLong("10000000000");
	
	//数据刻度除数，最小10
	public final static int METRIC_10_DIVIDE		= 1;
	/**
	 * Divisors jump by a thousand where the label changes: 1 for the bps steps up to 500, 1000 for
	 * Kbps from 1000 to 500K, 1000000 for Mbps from 1000K to 500M, and 1000000000 for Gbps from
	 * 1000M on.
	 */
	public final static int METRIC_25_DIVIDE		= 1;
	public final static int METRIC_50_DIVIDE		= 1;
	public final static int METRIC_100_DIVIDE		= 1;
	public final static int METRIC_250_DIVIDE		= 1;
	public final static int METRIC_500_DIVIDE		= 1;
	public final static int METRIC_1000_DIVIDE		= 1000;
	public final static int METRIC_2500_DIVIDE		= 1000;
	public final static int METRIC_5000_DIVIDE		= 1000;
	public final static int METRIC_10K_DIVIDE		= 1000;
	public final static int METRIC_25K_DIVIDE		= 1000;
	public final static int METRIC_50K_DIVIDE		= 1000;
	public final static int METRIC_100K_DIVIDE		= 1000;
	public final static int METRIC_250K_DIVIDE		= 1000;
	public final static int METRIC_500K_DIVIDE		= 1000;
	public final static int METRIC_1000K_DIVIDE		= 1000000;
	public final static int METRIC_2500K_DIVIDE		= 1000000;
	public final static int METRIC_5000K_DIVIDE		= 1000000;
	public final static int METRIC_10M_DIVIDE		= 1000000;
	public final static int METRIC_25M_DIVIDE		= 1000000;
	public final static int METRIC_50M_DIVIDE		= 1000000;
	public final static int METRIC_100M_DIVIDE		= 1000000;
	public final static int METRIC_250M_DIVIDE		= 1000000;
	public final static int METRIC_500M_DIVIDE		= 1000000;
	/**
	 * 1000000000 is still within int range, so the Gbps divisors stay int while their scale values
	 * need long.
	 */
	public final static int METRIC_1000M_DIVIDE		= 1000000000;
	public final static int METRIC_2500M_DIVIDE		= 1000000000;
	public final static int METRIC_5000M_DIVIDE		= 1000000000;
	public final static int METRIC_10G_DIVIDE		= 1000000000;
	
	//数据刻度文本，最小10
	public final static String METRIC_10_TEXT		= "bps";
	public final static String METRIC_25_TEXT		= "bps";
	public final static String METRIC_50_TEXT		= "bps";
	public final static String METRIC_100_TEXT		= "bps";
	public final static String METRIC_250_TEXT		= "bps";
	public final static String METRIC_500_TEXT		= "bps";
	/**
	 * The label switches at the same step as the divisor, so the 2500 scale with divisor 1000
	 * reads as 2.5 Kbps when divided in floating point.
	 */
	public final static String METRIC_1000_TEXT		= "Kbps";
	public final static String METRIC_2500_TEXT		= "Kbps";
	public final static String METRIC_5000_TEXT		= "Kbps";
	public final static String METRIC_10K_TEXT		= "Kbps";
	public final static String METRIC_25K_TEXT		= "Kbps";
	public final static String METRIC_50K_TEXT		= "Kbps";
	public final static String METRIC_100K_TEXT		= "Kbps";
	public final static String METRIC_250K_TEXT		= "Kbps";
	public final static String METRIC_500K_TEXT		= "Kbps";
	public final static String METRIC_1000K_TEXT	= "Mbps";
	public final static String METRIC_2500K_TEXT	= "Mbps";
	public final static String METRIC_5000K_TEXT	= "Mbps";
	public final static String METRIC_10M_TEXT		= "Mbps";
	public final static String METRIC_25M_TEXT		= "Mbps";
	public final static String METRIC_50M_TEXT		= "Mbps";
	public final static String METRIC_100M_TEXT		= "Mbps";
	public final static String METRIC_250M_TEXT		= "Mbps";
	public final static String METRIC_500M_TEXT		= "Mbps";
	public final static String METRIC_1000M_TEXT	= "Gbps";
	public final static String METRIC_2500M_TEXT	= "Gbps";
	public final static String METRIC_5000M_TEXT	= "Gbps";
	/**
	 * The text names only the unit; the number shown with it comes from dividing the step value by
	 * its paired divisor, for example 10000000000 / 1000000000 = 10 Gbps.
	 */
	public final static String METRIC_10G_TEXT		= "Gbps";
	
	//数据刻度
	public class Metric
	{
		//数据刻度，最小10
		public int MetricID = METRIC_10_ID;		
		//数据刻度值
		public long Metric = 10;
		//数据刻度除数
		public int MetricDivide	= 1;
		//数据刻度文本
		public String MetricText = METRIC_10_TEXT;
	}
	
	//自动根据数据计算刻度。最小10
	public Metric calculateMetric(long nVertData)
	{
		// Starts from the defaults of the 10 step; every branch below then overwrites all four
		// fields.
		Metric metric = new Metric();
		
		if(nVertData < 10)
		{
			// Anything below 10, including zero and negative values, gets the smallest scale.
			metric.MetricID = METRIC_10_ID;
			metric.Metric = METRIC_10;
			metric.MetricDivide	= METRIC_10_DIVIDE;
			metric.MetricText = METRIC_10_TEXT;
		}
		else if(nVertData < 25)
		{
			// Comparisons are strict, so a value equal to a step moves up one: 10 lands on 25,
			// while 9 stays on 10.
			metric.MetricID = METRIC_25_ID;
			metric.Metric = METRIC_25;
			metric.MetricDivide	= METRIC_25_DIVIDE;
			metric.MetricText = METRIC_25_TEXT;
		}
		else if(nVertData < 50)
		{
			metric.MetricID = METRIC_50_ID;
			metric.Metric = METRIC_50;
			metric.MetricDivide	= METRIC_50_DIVIDE;
			metric.MetricText = METRIC_50_TEXT;
		}
		else if(nVertData < 100)
		{
			metric.MetricID = METRIC_100_ID;
			metric.Metric = METRIC_100;
			metric.MetricDivide	= METRIC_100_DIVIDE;
			metric.MetricText = METRIC_100_TEXT;
		}
		else if(nVertData < 250)
		{
			// 100 to 249 land here; for example, 180 fails the test against 100 and passes the one
			// against 250.
			metric.MetricID = METRIC_250_ID;
			metric.Metric = METRIC_250;
			metric.MetricDivide	= METRIC_250_DIVIDE;
			metric.MetricText = METRIC_250_TEXT;
		}
		else if(nVertData < 500)
		{
			metric.MetricID = METRIC_500_ID;
			metric.Metric = METRIC_500;
			metric.MetricDivide	= METRIC_500_DIVIDE;
			metric.MetricText = METRIC_500_TEXT;
		}
		else if(nVertData < 1000)
		{
			// 500 to 999 map to the 1000 step, the first one labelled Kbps with divisor 1000, so
			// the axis top reads as 1 Kbps.
			metric.MetricID = METRIC_1000_ID;
			metric.Metric = METRIC_1000;
			metric.MetricDivide	= METRIC_1000_DIVIDE;
			metric.MetricText = METRIC_1000_TEXT;
		}
		else if(nVertData < 2500)
		{
			metric.MetricID = METRIC_2500_ID;
			metric.Metric = METRIC_2500;
			metric.MetricDivide	= METRIC_2500_DIVIDE;
			metric.MetricText = METRIC_2500_TEXT;
		}
		else if(nVertData < 5000)
		{
			metric.MetricID = METRIC_5000_ID;
			metric.Metric = METRIC_5000;
			metric.MetricDivide	= METRIC_5000_DIVIDE;
			metric.MetricText = METRIC_5000_TEXT;
		}
		else if(nVertData < 10000)
		{
			// 5000 to 9999 map to the 10K step, which shows as 10 Kbps after dividing by 1000.
			metric.MetricID = METRIC_10K_ID;
			metric.Metric = METRIC_10K;
			metric.MetricDivide	= METRIC_10K_DIVIDE;
			metric.MetricText = METRIC_10K_TEXT;
		}
		else if(nVertData < 25000)
		{
			metric.MetricID = METRIC_25K_ID;
			metric.Metric = METRIC_25K;
			metric.MetricDivide	= METRIC_25K_DIVIDE;
			metric.MetricText = METRIC_25K_TEXT;
		}
		else if(nVertData < 50000)
		{
			metric.MetricID = METRIC_50K_ID;
			metric.Metric = METRIC_50K;
			metric.MetricDivide	= METRIC_50K_DIVIDE;
			metric.MetricText = METRIC_50K_TEXT;
		}
		else if(nVertData < 100000)
		{
			// For example, 60000 fails every test up to 50000 and passes the one against 100000,
			// so it gets the 100K step, shown as 100 Kbps.
			metric.MetricID = METRIC_100K_ID;
			metric.Metric = METRIC_100K;
			metric.MetricDivide	= METRIC_100K_DIVIDE;
			metric.MetricText = METRIC_100K_TEXT;
		}
		else if(nVertData < 250000)
		{
			metric.MetricID = METRIC_250K_ID;
			metric.Metric = METRIC_250K;
			metric.MetricDivide	= METRIC_250K_DIVIDE;
			metric.MetricText = METRIC_250K_TEXT;
		}
		else if(nVertData < 500000)
		{
			metric.MetricID = METRIC_500K_ID;
			metric.Metric = METRIC_500K;
			metric.MetricDivide	= METRIC_500K_DIVIDE;
			metric.MetricText = METRIC_500K_TEXT;
		}
		else if(nVertData < 1000000)
		{
			// 500000 to 999999 map to the 1000K step, the first with divisor 1000000 and label
			// Mbps, shown as 1 Mbps.
			metric.MetricID = METRIC_1000K_ID;
			metric.Metric = METRIC_1000K;
			metric.MetricDivide	= METRIC_1000K_DIVIDE;
			metric.MetricText = METRIC_1000K_TEXT;
		}
		else if(nVertData < 2500000)
		{
			metric.MetricID = METRIC_2500K_ID;
			metric.Metric = METRIC_2500K;
			metric.MetricDivide	= METRIC_2500K_DIVIDE;
			metric.MetricText = METRIC_2500K_TEXT;
		}
		else if(nVertData < 5000000)
		{
			metric.MetricID = METRIC_5000K_ID;
			metric.Metric = METRIC_5000K;
			metric.MetricDivide	= METRIC_5000K_DIVIDE;
			metric.MetricText = METRIC_5000K_TEXT;
		}
		else if(nVertData < 10000000)
		{
			// For example, 7500000 gets the 10M step, which divides by 1000000 to show 10 Mbps.
			metric.MetricID = METRIC_10M_ID;
			metric.Metric = METRIC_10M;
			metric.MetricDivide	= METRIC_10M_DIVIDE;
			metric.MetricText = METRIC_10M_TEXT;
		}
		else if(nVertData < 25000000)
		{
			metric.MetricID = METRIC_25M_ID;
			metric.Metric = METRIC_25M;
			metric.MetricDivide	= METRIC_25M_DIVIDE;
			metric.MetricText = METRIC_25M_TEXT;
		}
		else if(nVertData < 50000000)
		{
			metric.MetricID = METRIC_50M_ID;
			metric.Metric = METRIC_50M;
			metric.MetricDivide	= METRIC_50M_DIVIDE;
			metric.MetricText = METRIC_50M_TEXT;
		}
		else if(nVertData < 100000000)
		{
			// 50000000 to 99999999 map to the 100M step, shown as 100 Mbps.
			metric.MetricID = METRIC_100M_ID;
			metric.Metric = METRIC_100M;
			metric.MetricDivide	= METRIC_100M_DIVIDE;
			metric.MetricText = METRIC_100M_TEXT;
		}
		else if(nVertData < 250000000)
		{
			metric.MetricID = METRIC_250M_ID;
			metric.Metric = METRIC_250M;
			metric.MetricDivide	= METRIC_250M_DIVIDE;
			metric.MetricText = METRIC_250M_TEXT;
		}
		else if(nVertData < 500000000)
		{
			metric.MetricID = METRIC_500M_ID;
			metric.Metric = METRIC_500M;
			metric.MetricDivide	= METRIC_500M_DIVIDE;
			metric.MetricText = METRIC_500M_TEXT;
		}
		else if(nVertData < 1000000000)
		{
			// 500000000 to 999999999 map to the 1000M step, the first Gbps step.
			metric.MetricID = METRIC_1000M_ID;
			metric.Metric = METRIC_1000M;
			metric.MetricDivide	= METRIC_1000M_DIVIDE;
			metric.MetricText = METRIC_1000M_TEXT;
		}
		else if(nVertData < METRIC_2500M)
		{
			// From here on the limits come from the long constants, the first values beyond int
			// range.
			metric.MetricID = METRIC_2500M_ID;
			metric.Metric = METRIC_2500M;
			metric.MetricDivide	= METRIC_2500M_DIVIDE;
			metric.MetricText = METRIC_2500M_TEXT;
		}
		else if(nVertData < METRIC_5000M)
		{
			// 2500000000 to 4999999999 map to the 5000M step; divisor 1000000000 gives 5 Gbps.
			metric.MetricID = METRIC_5000M_ID;
			metric.Metric = METRIC_5000M;
			metric.MetricDivide	= METRIC_5000M_DIVIDE;
			metric.MetricText = METRIC_5000M_TEXT;
		}
		else if(nVertData < METRIC_10G)
		{
			// Covers values from 5000000000 up to 9999999999.
			metric.MetricID = METRIC_10G_ID;
			metric.Metric = METRIC_10G;
			metric.MetricDivide	= METRIC_10G_DIVIDE;
			metric.MetricText = METRIC_10G_TEXT;
		}
		else if(nVertData >= METRIC_10G)
		{
			// Values of 10G or more stay on the top step, so the scale can end up below the data
			// value; because this condition is the complement of the one before it, every input
			// reaches some branch.
			metric.MetricID = LineChartMetric.METRIC_10G_ID;
			metric.Metric = LineChartMetric.METRIC_10G;
			metric.MetricDivide	= LineChartMetric.METRIC_10G_DIVIDE;
			metric.MetricText = LineChartMetric.METRIC_10G_TEXT;
		}

		// Each call builds a new Metric, so callers may change its fields without affecting other
		// results.
		return metric;
	}
	
	//根据刻度ID，设置刻度。最小10
	public Metric getMetric(int metricID)
	{
		// Starts with the defaults of the 10 step, but the final else replaces them for any
		// unmatched ID.
		Metric metric = new Metric();
		
		// Each branch copies the four constants of one step, the same ones calculateMetric uses,
		// so getMetric(calculateMetric(v).MetricID) yields the same values as calculateMetric(v).
		if(metricID == METRIC_10_ID)
		{
			metric.MetricID = METRIC_10_ID;
			metric.Metric = METRIC_10;
			metric.MetricDivide	= METRIC_10_DIVIDE;
			metric.MetricText = METRIC_10_TEXT;
		}
		else if(metricID == METRIC_25_ID)
		{
			metric.MetricID = METRIC_25_ID;
			metric.Metric = METRIC_25;
			metric.MetricDivide	= METRIC_25_DIVIDE;
			metric.MetricText = METRIC_25_TEXT;
		}
		else if(metricID == METRIC_50_ID)
		{
			metric.MetricID = METRIC_50_ID;
			metric.Metric = METRIC_50;
			metric.MetricDivide	= METRIC_50_DIVIDE;
			metric.MetricText = METRIC_50_TEXT;
		}
		else if(metricID == METRIC_100_ID)
		{
			metric.MetricID = METRIC_100_ID;
			metric.Metric = METRIC_100;
			metric.MetricDivide	= METRIC_100_DIVIDE;
			metric.MetricText = METRIC_100_TEXT;
		}
		else if(metricID == METRIC_250_ID)
		{
			metric.MetricID = METRIC_250_ID;
			metric.Metric = METRIC_250;
			metric.MetricDivide	= METRIC_250_DIVIDE;
			metric.MetricText = METRIC_250_TEXT;
		}
		else if(metricID == METRIC_500_ID)
		{
			metric.MetricID = METRIC_500_ID;
			metric.Metric = METRIC_500;
			metric.MetricDivide	= METRIC_500_DIVIDE;
			metric.MetricText = METRIC_500_TEXT;
		}
		else if(metricID == METRIC_1000_ID)
		{
			metric.MetricID = METRIC_1000_ID;
			metric.Metric = METRIC_1000;
			metric.MetricDivide	= METRIC_1000_DIVIDE;
			metric.MetricText = METRIC_1000_TEXT;
		}
		else if(metricID == METRIC_2500_ID)
		{
			metric.MetricID = METRIC_2500_ID;
			metric.Metric = METRIC_2500;
			metric.MetricDivide	= METRIC_2500_DIVIDE;
			metric.MetricText = METRIC_2500_TEXT;
		}
		else if(metricID == METRIC_5000_ID)
		{
			metric.MetricID = METRIC_5000_ID;
			metric.Metric = METRIC_5000;
			metric.MetricDivide	= METRIC_5000_DIVIDE;
			metric.MetricText = METRIC_5000_TEXT;
		}
		else if(metricID == METRIC_10K_ID)
		{
			metric.MetricID = METRIC_10K_ID;
			metric.Metric = METRIC_10K;
			metric.MetricDivide	= METRIC_10K_DIVIDE;
			metric.MetricText = METRIC_10K_TEXT;
		}
		else if(metricID == METRIC_25K_ID)
		{
			metric.MetricID = METRIC_25K_ID;
			metric.Metric = METRIC_25K;
			metric.MetricDivide	= METRIC_25K_DIVIDE;
			metric.MetricText = METRIC_25K_TEXT;
		}
		else if(metricID == METRIC_50K_ID)
		{
			metric.MetricID = METRIC_50K_ID;
			metric.Metric = METRIC_50K;
			metric.MetricDivide	= METRIC_50K_DIVIDE;
			metric.MetricText = METRIC_50K_TEXT;
		}
		else if(metricID == METRIC_100K_ID)
		{
			metric.MetricID = METRIC_100K_ID;
			metric.Metric = METRIC_100K;
			metric.MetricDivide	= METRIC_100K_DIVIDE;
			metric.MetricText = METRIC_100K_TEXT;
		}
		else if(metricID == METRIC_250K_ID)
		{
			metric.MetricID = METRIC_250K_ID;
			metric.Metric = METRIC_250K;
			metric.MetricDivide	= METRIC_250K_DIVIDE;
			metric.MetricText = METRIC_250K_TEXT;
		}
		else if(metricID == METRIC_500K_ID)
		{
			metric.MetricID = METRIC_500K_ID;
			metric.Metric = METRIC_500K;
			metric.MetricDivide	= METRIC_500K_DIVIDE;
			metric.MetricText = METRIC_500K_TEXT;
		}
		else if(metricID == METRIC_1000K_ID)
		{
			metric.MetricID = METRIC_1000K_ID;
			metric.Metric = METRIC_1000K;
			metric.MetricDivide	= METRIC_1000K_DIVIDE;
			metric.MetricText = METRIC_1000K_TEXT;
		}
		else if(metricID == METRIC_2500K_ID)
		{
			metric.MetricID = METRIC_2500K_ID;
			metric.Metric = METRIC_2500K;
			metric.MetricDivide	= METRIC_2500K_DIVIDE;
			metric.MetricText = METRIC_2500K_TEXT;
		}
		else if(metricID == METRIC_5000K_ID)
		{
			metric.MetricID = METRIC_5000K_ID;
			metric.Metric = METRIC_5000K;
			metric.MetricDivide	= METRIC_5000K_DIVIDE;
			metric.MetricText = METRIC_5000K_TEXT;
		}
		else if(metricID == METRIC_10M_ID)
		{
			metric.MetricID = METRIC_10M_ID;
			metric.Metric = METRIC_10M;
			metric.MetricDivide	= METRIC_10M_DIVIDE;
			metric.MetricText = METRIC_10M_TEXT;
		}
		else if(metricID == METRIC_25M_ID)
		{
			metric.MetricID = METRIC_25M_ID;
			metric.Metric = METRIC_25M;
			metric.MetricDivide	= METRIC_25M_DIVIDE;
			metric.MetricText = METRIC_25M_TEXT;
		}
		else if(metricID == METRIC_50M_ID)
		{
			metric.MetricID = METRIC_50M_ID;
			metric.Metric = METRIC_50M;
			metric.MetricDivide	= METRIC_50M_DIVIDE;
			metric.MetricText = METRIC_50M_TEXT;
		}
		else if(metricID == METRIC_100M_ID)
		{
			metric.MetricID = METRIC_100M_ID;
			metric.Metric = METRIC_100M;
			metric.MetricDivide	= METRIC_100M_DIVIDE;
			metric.MetricText = METRIC_100M_TEXT;
		}
		else if(metricID == METRIC_250M_ID)
		{
			metric.MetricID = METRIC_250M_ID;
			metric.Metric = METRIC_250M;
			metric.MetricDivide	= METRIC_250M_DIVIDE;
			metric.MetricText = METRIC_250M_TEXT;
		}
		else if(metricID == METRIC_500M_ID)
		{
			metric.MetricID = METRIC_500M_ID;
			metric.Metric = METRIC_500M;
			metric.MetricDivide	= METRIC_500M_DIVIDE;
			metric.MetricText = METRIC_500M_TEXT;
		}
		else if(metricID == METRIC_1000M_ID)
		{
			metric.MetricID = METRIC_1000M_ID;
			metric.Metric = METRIC_1000M;
			metric.MetricDivide	= METRIC_1000M_DIVIDE;
			metric.MetricText = METRIC_1000M_TEXT;
		}
		else if(metricID == METRIC_2500M_ID)
		{
			metric.MetricID = METRIC_2500M_ID;
			metric.Metric = METRIC_2500M;
			metric.MetricDivide	= METRIC_2500M_DIVIDE;
			metric.MetricText = METRIC_2500M_TEXT;
		}
		else if(metricID == METRIC_5000M_ID)
		{
			metric.MetricID = METRIC_5000M_ID;
			metric.Metric = METRIC_5000M;
			metric.MetricDivide	= METRIC_5000M_DIVIDE;
			metric.MetricText = METRIC_5000M_TEXT;
		}
		else if(metricID == METRIC_10G_ID)
		{
			// 28 is the highest ID matched; any larger ID falls through to the else below.
			metric.MetricID = METRIC_10G_ID;
			metric.Metric = METRIC_10G;
			metric.MetricDivide	= METRIC_10G_DIVIDE;
			metric.MetricText = METRIC_10G_TEXT;
		}
		else
		{
			// An ID outside 1 to 28, such as 0 or 29, gets the 10M step (ID 19, Mbps) rather than
			// the smallest or largest step.
			metric.MetricID = METRIC_10M_ID;
			metric.Metric = METRIC_10M;
			metric.MetricDivide	= METRIC_10M_DIVIDE;
			metric.MetricText = METRIC_10M_TEXT;
		}
		
		return metric;
	}
}
