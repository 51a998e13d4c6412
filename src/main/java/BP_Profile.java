/*
 * Builds a time-series chart of blood-pressure readings taken from a table and writes it out as
 * SVG or PNG. The constructor turns each numbered row into points of four series (systolic, mean,
 * diastolic, heart rate) and records the earliest and latest reading time. It then builds two step
 * series for the upper limits, which change value at each day or night start between those two
 * times. The static start hours and limits are shared by every instance and by isDay, so they must
 * be set before a chart is built. Exporting SVG also sets the size that createPic later uses.
 */
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.graphics2d.svg.SVGGraphics2D;
import org.jfree.graphics2d.svg.SVGUtils;

/**
 * 血压轮廓图
 *
 */
class BP_Profile {

	/**
	 * 白天、夜晚开始时间（小时，例：6.5 为 06:30:00）
	 */
	public static float daystart, nightstart;

	/**
	 * 白天、夜晚的收缩压及舒张压上限
	 */
	public static float daysystolic, daydiastolic, nightsystolic, nightdiastolic;

	/**
	 * Holds readings as dataset 0 and limits as dataset 1 on one plot with shared axes.
	 */
	private JFreeChart chart;

	private ChartPanel chartPanel;

	/**
	 * 导出的图片大小
	 */
	private int width = 1000, height = 840;

	/**
	 * 由测量数据表格（编号 日期 时间 收缩压 平均压 舒张压 心率 注释）生成图表
	 * @param table 测量数据表格，只画有编号的数据
	 */
	public BP_Profile(JTable table) {
		// Column 1 holds the date and column 2 the time; they are joined with a space to match
		// this pattern.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TimeSeries[] series = { new TimeSeries("收缩压"), new TimeSeries("平均压"), new TimeSeries("舒张压"),
				new TimeSeries("心率") };
		// Earliest and latest parsed reading times; both stay null when no row parses, and then no
		// limit points are added.
		Date first = null, last = null;
		for (int i = 0; i < table.getRowCount(); i++) {
			// A null number in column 0 marks a reading left out of the chart.
			if (table.getValueAt(i, 0) == null) {
				continue;
			}
			try {
				// Parsing happens before any series is touched, so a row with a bad date or time
				// adds nothing to any series.
				Date t = sd.parse(table.getValueAt(i, 1) + " " + table.getValueAt(i, 2));
				for (int j = 0; j < 4; j++) {
					// Columns 3 to 6 feed the four series in order; addOrUpdate keeps only the
					// last row for a given second.
					series[j].addOrUpdate(new Second(t), Integer.valueOf(table.getValueAt(i, j + 3).toString()));
				}
				if (first == null || t.before(first)) {
					first = t;
				}
				if (last == null || t.after(last)) {
					last = t;
				}
			} catch (ParseException e) {
				System.out.println("时间错误" + e.toString());
			}
		}
		TimeSeriesCollection readings = new TimeSeriesCollection();
		for (TimeSeries s : series) {
			readings.addSeries(s);
		}

		// 正常范围上限：白天从 daystart 到 nightstart，其余为夜晚
		TimeSeries systolic = new TimeSeries("收缩压上限");
		TimeSeries diastolic = new TimeSeries("舒张压上限");
		// Limit points go at the first reading, at every day or night start strictly between first
		// and last, and at the last reading. With readings from 20:00 to 07:00 the next day,
		// starts 6 and 22, and limits 135 and 120, the points are 20:00 = 135, 22:00 = 120, 06:00
		// = 135, 07:00 = 135.
		if (first != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(first);
			// Rewinds to midnight of the first reading's day so the boundaries below are offsets
			// from that midnight.
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			addLimits(systolic, diastolic, first);
			// Each pass moves one calendar day forward and stops at the first midnight not before
			// the last reading.
			for (; c.getTime().before(last); c.add(Calendar.DAY_OF_MONTH, 1)) {
				for (float start : new float[] { daystart, nightstart }) {
					// Converts the fractional start hour to milliseconds after midnight, e.g. 6.5
					// gives 23,400,000 ms, which is 06:30.
					Date b = new Date(c.getTimeInMillis() + Math.round(start * 3600000.0));
					// Strict comparisons skip boundaries equal to the first or last reading, which
					// already get their own points.
					if (b.after(first) && b.before(last)) {
						addLimits(systolic, diastolic, b);
					}
				}
			}
			addLimits(systolic, diastolic, last);
		}
		TimeSeriesCollection limits = new TimeSeriesCollection();
		limits.addSeries(systolic);
		limits.addSeries(diastolic);

		chart = ChartFactory.createTimeSeriesChart("血压轮廓图", "时间", "mmHg / bpm", readings);
		XYPlot plot = chart.getXYPlot();
		plot.setDataset(1, limits);
		// A step renderer holds each limit flat until the next point, so the line jumps exactly at
		// a day or night start.
		plot.setRenderer(1, new XYStepRenderer());
		chartPanel = new ChartPanel(chart);
	}

	/**
	 * 判断某时刻是否属于白天
	 * @param hour 时刻（小时）
	 */
	public static boolean isDay(float hour) {
		// Day starts inclusive at daystart and ends before nightstart; when daystart is not below
		// nightstart, no hour counts as day.
		return hour >= daystart && hour < nightstart;
	}

	/**
	 * 在某时刻加入该时段的收缩压、舒张压上限
	 */
	private void addLimits(TimeSeries systolic, TimeSeries diastolic, Date t) {
		Calendar c = Calendar.getInstance();
		c.setTime(t);
		// Builds the clock time as a fractional hour: 21:30:15 gives 21 + (30 + 0.25) / 60 =
		// 21.504.
		boolean day = isDay(c.get(Calendar.HOUR_OF_DAY) + (c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) / 60f) / 60);
		systolic.addOrUpdate(new Second(t), day ? daysystolic : nightsystolic);
		diastolic.addOrUpdate(new Second(t), day ? daydiastolic : nightdiastolic);
	}

	public ChartPanel getChartPanel() {
		return chartPanel;
	}

	/**
	 * 导出 SVG 图表 pic.svg
	 */
	public void exportChartAsSVG(int width, int height) throws IOException {
		// These fields are stored so that createPic writes the PNG at the same size.
		this.width = width;
		this.height = height;
		SVGGraphics2D g2 = new SVGGraphics2D(width, height);
		chart.draw(g2, new Rectangle(0, 0, width, height));
		// Writes to pic.svg in the working directory, replacing any earlier export.
		SVGUtils.writeToSVG(new File("pic.svg"), g2.getSVGElement());
	}

	/**
	 * 生成 PDF 报告用的图片 pic.png
	 */
	public void createPic() throws IOException {
		// Uses the width and height fields, 1000 x 840 unless an SVG export changed them.
		ChartUtils.saveChartAsPNG(new File("pic.png"), chart, width, height);
	}
}
