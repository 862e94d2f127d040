/*
 * Charts int attributes of method objects in one of two forms chosen by the date attribute. With a
 * date, each attribute becomes a time series over the objects' dates; with none, it becomes a bar
 * chart of each object's values. The constructors all chain into the five-argument one. The
 * generateChart overloads turn arrays and null collections into lists and then dispatch on
 * dateAttr to generateLineChart or generateBarChart. showSlider is static and shared by every
 * instance.
 */
package com.rallarel.ui.chart;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.ui.util.CmlColorMap;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

import org.jfree.data.time.Second;

public class CmlMethodObjectChart<T extends RallarelEmApiBaseMethodObject> {
	private static boolean showSlider = false;
	
	private final String chartName;

	private ArrayList<IntApiAttribute> attrs;

	private final DateTimeApiAttribute dateAttr;
	
	private Dimension size;
	
	private String seriesTitle;
	
	private boolean wholeNumbers = false;

	public static void setShowSlider(boolean b) {
		showSlider = b;
	}

	/**
	 * A null date sends every later generateChart call to the bar chart path.
	 */
	public CmlMethodObjectChart(String name, IntApiAttribute... attributes) {
		this(name, (DateTimeApiAttribute) null, attributes);
	}
	
	public CmlMethodObjectChart(String name, DateTimeApiAttribute date, IntApiAttribute... attributes) {
		this(name, "", date, attributes);
	}

	public CmlMethodObjectChart(String name, String seriesTitle, DateTimeApiAttribute date,
			IntApiAttribute... attributes) {
		this(name, false, seriesTitle, date, attributes);
	}
	
	public CmlMethodObjectChart(String name, boolean wholeNumbers, String seriesTitle, DateTimeApiAttribute date,
			IntApiAttribute... attributes) {
		chartName = name;

		dateAttr = date;
		
		this.wholeNumbers = wholeNumbers;
		if (attributes == null) {
			attrs = new ArrayList<IntApiAttribute>();
		} else {
			attrs = new ArrayList<IntApiAttribute>(attributes.length);
			for (IntApiAttribute api : attributes) {
				attrs.add(api);
			}
		}
		
		this.seriesTitle = seriesTitle;
	}

	public CmlChart generateChart(final T[] objList) {
		return generateChart(objList, true);
	}

	public CmlChart generateChart(final T[] objList, String title) {
		ArrayList<T> list = new ArrayList<T>();
		if (objList != null) {
			for (T obj : objList) {
				list.add(obj);
			}
		}
		return generateChart(list, title);
	}

	/**
	 * With no date attribute the title argument is ignored: the bar chart always shows a title,
	 * taken from the objects.
	 */
	public CmlChart generateChart(ArrayList<T> objList, String title) {
		if (objList == null) {
			objList = new ArrayList<T>();
		}
		if (dateAttr == null) {
			return generateBarChart(objList, true);
		} else {
			return generateLineChart(objList, title);
		}
	}

	public CmlChart generateChart(final T[] objList, boolean showTitle) {
		if (objList == null) {
			ArrayList<T> list = new ArrayList<T>();
			return generateChart(list, showTitle);
		} else {
			ArrayList<T> list = new ArrayList<T>(objList.length);
			for (T obj : objList) {
				list.add(obj);
			}
			return generateChart(list, showTitle);
		}
	}

	public CmlChart generateChart(final Collection<T> objList) {
		return generateChart(objList, true);
	}

	/**
	 * The line chart title is chartName when showTitle is set and empty otherwise.
	 */
	public CmlChart generateChart(Collection<T> objList,
			boolean showTitle) {
		if (objList == null) {
			objList = new ArrayList<T>();
		}
		if (dateAttr == null) {
			return generateBarChart(objList, showTitle);
		}
		String title = "";
		if (showTitle) {
			title = chartName;
		}
		return generateLineChart(objList, title);
	}

	/**
	 * Builds one series per attribute in list order and adds one point per object and attribute at
	 * the object's date, truncated to seconds. A point whose value or date cannot be read prints a
	 * stack trace and is skipped. The axis label is seriesTitle, or empty when it is null.
	 */
	private CmlChart generateLineChart(Collection<T> objList, String title) {
		if (objList == null) {
			objList = new ArrayList<T>();
		}
		ArrayList<CmlChartTimeSeries> timeSeries = new ArrayList<CmlChartTimeSeries>(
				attrs.size());
		for (IntApiAttribute attr : attrs) {
			timeSeries.add(new CmlChartTimeSeries(attr.getUiString(),
					CmlColorMap.get(attr.getName())));
		}
		for (T obj : objList) {
			int i = 0;
			for (IntApiAttribute attr : attrs) {
				CmlChartTimeSeries series = timeSeries.get(i++);
				try {
					Long value = attr.parseString(obj
							.getAttributeString(attr));
					Second time = new Second(dateAttr.parseString(obj
							.getAttributeString(dateAttr)));

					series.addOrUpdate(time, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		ArrayList<CmlChartRange> ranges = new ArrayList<CmlChartRange>(1);
		
		CmlChartRange range = new CmlChartRange(seriesTitle==null?"":seriesTitle, timeSeries, true, 0, true,
				wholeNumbers);
		
		ranges.add(range);

		CmlChart consumptionReport = new CmlChart(new CmlChartReport(title,
				ranges), CmlChart.CmlChartType.WEEK, showSlider, false, null, true);

		// Preferred size is applied only on this line chart path, never to bar charts.
		if (size!=null) {
			consumptionReport.setPreferredSize(size);
		}
		
		consumptionReport.setName(chartName);
		
		return consumptionReport;
	}

	private CmlChart generateBarChart(final Collection<T> objList,
			boolean showTitle) {
		CmlCategoryDataset dataset = new CmlCategoryDataset();
		String title = "";
		// Null objects and null attributes are skipped. Exceptions from reading a value are not
		// caught here and reach the caller.
		for (T obj : objList) {
			if (obj == null)
				continue;

			for (IntApiAttribute attr : attrs) {
				if (attr == null)
					continue;
				Long value = attr
						.parseString(obj.getAttributeString(attr));
				dataset.addValue(value.doubleValue(), attr.getUiString(),
						CmlCategoryDataset.KeyType.ROW, CmlColorMap.get(attr.getName()));
				// The title ends up as the name of the last non-null object that has at least one
				// non-null attribute; with objects A then B it is B's name.
				title = obj.getObjectName();
			}
		}

		CmlChart chart = new CmlChart(dataset, showTitle ? title : "", "", seriesTitle, false, wholeNumbers);
		
		chart.setName(chartName);

		return chart;
	}
	
	public Dimension getSize() {
		return size;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}
}
