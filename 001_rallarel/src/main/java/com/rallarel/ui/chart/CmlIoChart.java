/*
 * Turns a set of API objects into week-scaled time-series charts, one series per int or double
 * attribute, each point placed at the object's date attribute. The constructors choose the
 * attributes, either listed directly or filtered from an entry by a bit mask. The instance
 * generateChart overloads turn arrays and null collections into lists and all end in the
 * Collection version, which builds one range through createRange. The static overloads instead
 * combine several instances into one chart with one range per instance. showSlider is static, so
 * every instance built afterwards reads the same setting, and createMultipleChartGrid arranges
 * finished charts in a grid panel.
 */
package com.rallarel.ui.chart;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.StorageSize;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlColorMap;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import org.jfree.data.time.Second;

public class CmlIoChart<T extends RallarelEmApiObject> {
	/**
	 * Shared by all instances and read only when a chart is built, so setShowSlider changes charts
	 * generated later, not ones already made.
	 */
	private static boolean showSlider = false;

	/**
	 * Each constant pairs a title with an axis label, both fetched from the message catalog once,
	 * when the enum class is first initialized.
	 */
	public enum IoChartType {
		FE_MB(CmlUiMessageCatalog.getMessage("FEMB"), CmlUiMessageCatalog
				.getMessage("MBsec")), FE_IO(CmlUiMessageCatalog
				.getMessage("FEIO"), CmlUiMessageCatalog.getMessage("IOsec")), BE_KB(
				CmlUiMessageCatalog.getMessage("BEKB"), CmlUiMessageCatalog
						.getMessage("KBsec")), BE_IO(CmlUiMessageCatalog
				.getMessage("BEIO"), CmlUiMessageCatalog.getMessage("IOsec")), Percent(
				CmlUiMessageCatalog.getMessage("Complete"), CmlUiMessageCatalog
						.getMessage("PercentSymbol")), IO(CmlUiMessageCatalog
				.getMessage("IO"), CmlUiMessageCatalog.getMessage("IOsec")), MB(
				CmlUiMessageCatalog.getMessage("MB"), CmlUiMessageCatalog
						.getMessage("MBsec")), Count(CmlUiMessageCatalog
				.getMessage("Count"), CmlUiMessageCatalog.getMessage("Number"));

		String name;
		String axis;

		IoChartType(String name, String axis) {
			this.name = name;
			this.axis = axis;
		}

		String getName() {
			return name;
		}

		String getAxis() {
			return axis;
		}
	}

	public static void setShowSlider(boolean b) {
		showSlider = b;
	}

	private final String objName;

	/**
	 * A value above zero gives the range a fixed maximum; zero or below leaves the range to scale
	 * itself.
	 */
	private int maxValue;

	/**
	 * createRange uses this list whenever it is non-null and falls back to doubleAttrs otherwise,
	 * so at least one of the two must be set before a chart is generated.
	 */
	private Collection<IntApiAttribute> attrs;
	
	private Collection<DoubleApiAttribute> doubleAttrs;

	private final DateTimeApiAttribute dateAttr;

	private Collection<CmlChartAlertMarker> alertList;
	
	private Collection<CmlChartThresholdMarker> thresholdList;
	
	private Dimension size;
	
	private String entryName;

	/**
	 * A positive value divides every int value by it; at zero, values whose label contains the KB
	 * display string are divided by 1024 instead.
	 */
	private int divideBy = 0;	
	
	private boolean wholeNumbers = false;

	/**
	 * Without a mask table every attribute of the entry is kept; with one, only attributes whose
	 * mask bits are all present in mask survive. The int list takes priority: double attributes
	 * are filtered only when the entry has no int list. objName is empty here, so charts are named
	 * by their title alone.
	 */
	public CmlIoChart(CmlMultiIoChartEntry entry, long mask,
			HashMap<String, Long> nameToMaskHash) {
		CmlUiUtil.logMessage("Creating IO Chart [Entry: " + entry.getName()
				+ "]");
		objName = "";

		dateAttr = entry.getDateAttr();

		this.entryName = entry.getName();
		
		maxValue = entry.getMaxValue();
		
		divideBy = entry.getDivideValueBy();

		if (nameToMaskHash == null) {
			attrs = entry.getAttrs();
			doubleAttrs = entry.getDoubleAttrs();
		} else {
			if (entry.getAttrs()!=null) {
				attrs = new ArrayList<IntApiAttribute>();
				
				for (IntApiAttribute attr : entry.getAttrs()) {
					Long maskNum = nameToMaskHash.get(attr.getName());
	
					// Example: mask 0b0110 keeps an attribute mapped to 0b0100 but drops one
					// mapped to 0b1100. An attribute whose name is missing from the table is
					// dropped.
					if ((maskNum != null) && ((mask & maskNum) == maskNum)) {
						attrs.add(attr);
					}
				}
			} else if (entry.getDoubleAttrs()!=null) {
				doubleAttrs = new ArrayList<DoubleApiAttribute>();
				
				for (DoubleApiAttribute attr : entry.getDoubleAttrs()) {
					Long maskNum = nameToMaskHash.get(attr.getName());
	
					if ((maskNum != null) && ((mask & maskNum) == maskNum)) {
						doubleAttrs.add(attr);
					}
				}
			}
		}
		
		alertList = entry.getAlertList();
		
		thresholdList = entry.getThresholdList();
		
		wholeNumbers = entry.isWholeNumbers();
	}
	
	/**
	 * The date attribute must be non-null, since its name is logged. Null varargs give an empty
	 * list, so the chart has no series. entryName stays null and maxValue 0, so the range scales
	 * itself.
	 */
	public CmlIoChart(String name, DateTimeApiAttribute date,
			IntApiAttribute... attributes) {
		CmlUiUtil.logMessage("Creating IO Chart [Name: " + name + "][DateAttr: "
				+ date.getName() + "][IntAttrList: "
				+ (attributes == null ? "null" : Integer.toString(attributes.length)) + "]");
		objName = name;

		dateAttr = date;
		if (attributes == null) {
			attrs = new ArrayList<IntApiAttribute>();
		} else {
			attrs = new ArrayList<IntApiAttribute>(attributes.length);
			for (IntApiAttribute api : attributes) {
				attrs.add(api);
			}
		}
	}
	
	public CmlIoChart(String name, DateTimeApiAttribute date,
			DoubleApiAttribute... attributes) {
		CmlUiUtil.logMessage("Creating IO Chart [Name: " + name + "][DateAttr: "
				+ date.getName() + "][DoubleAttrList: "
				+ (attributes == null ? "null" : Integer.toString(attributes.length)) + "]");
		objName = name;

		dateAttr = date;
		if (attributes == null) {
			doubleAttrs = new ArrayList<DoubleApiAttribute>();
		} else {
			doubleAttrs = new ArrayList<DoubleApiAttribute>(attributes.length);
			for (DoubleApiAttribute api : attributes) {
				doubleAttrs.add(api);
			}
		}
	}

	/**
	 * Counts the int list first, matching the order createRange uses.
	 */
	public int getNumAttribtues() {
		
		if (attrs != null) return attrs.size();
		if (doubleAttrs != null) return doubleAttrs.size();
		
		return 0;
	}
	
	public CmlChart generateChart(final T[] objList, final IoChartType type) {
		return generateChart(objList, true, type);
	}

	public CmlChart generateChart(final T[] objList, final IoChartType type,
			String title) {
		ArrayList<T> list = new ArrayList<T>();
		if (objList != null) {
			for (T obj : objList) {
				list.add(obj);
			}
		}
		return generateChart(list, title, type.axis);
	}

	/**
	 * A title is built from the type's name only when showTitle is set; the axis label always
	 * comes from the type.
	 */
	public CmlChart generateChart(final T[] objList, boolean showTitle,
			final IoChartType type) {
		return generateChart(
				objList,
				type,
				showTitle ? CmlUiMessageCatalog.getMessage(
						"StorageCenterIoReport", type.name) : "");
	}

	public CmlChart generateChart(final T[] objList, String title, String axis) {
		return generateChart(objList, title, axis, true, false);
	}

	public CmlChart generateChart(final T[] objList, String title,
			String axis, boolean showLegend, boolean showSame) {
		ArrayList<T> list = new ArrayList<T>();
		if (objList != null) {
			for (T obj : objList) {
				list.add(obj);
			}
		}
		return generateChart(list, title, axis, showLegend, showSame);
	}

	/**
	 * Unlike the array overload with the same arguments, this defaults to no title.
	 */
	public CmlChart generateChart(final Collection<T> objList,
			final IoChartType type) {
		return generateChart(objList, false, type);
	}

	public CmlChart generateChart(final Collection<T> objList,
			boolean showTitle, final IoChartType type) {
		return generateChart(
				objList,
				showTitle ? CmlUiMessageCatalog.getMessage(
						"StorageCenterIoReport", type.name) : "", type.axis);
	}

	public CmlChart generateChart(final Collection<T> objList, String title,
			String axis) {
		return generateChart(objList, title, axis, true, false);
	}
		
	/**
	 * A null list becomes empty, so the chart still builds with empty series. The name combines
	 * title and objName when objName is non-empty; charts from the entry constructor are named by
	 * the title alone.
	 */
	public CmlChart generateChart(Collection<T> objList, String title,
			String axis, boolean showLegend, boolean showSame) {
		if (objList == null) {
			objList = new ArrayList<T>();
		}
		ArrayList<CmlChartRange> ranges = new ArrayList<CmlChartRange>(1);
		ranges.add(createRange(objList, axis, showSame));

		CmlChart ioReport = new CmlChart(new CmlChartReport(title, ranges),
				CmlChart.CmlChartType.WEEK, showSlider, false, alertList, showLegend);
		
		if (size!=null) {
			ioReport.setPreferredSize(size);
		}
		
		if (objName!=null && objName.length()>0) {
			ioReport.setName(CmlUiMessageCatalog.getMessage("TitleSize", title, objName));
		} else {
			ioReport.setName(title);
		}

		return ioReport;
	}
	
	private CmlChartRange createRange(final Collection<T> objList, final String axis, final boolean showSame) {
		return createRange(objList, axis, showSame, null);
	}

	/**
	 * Series are created in attribute order; for each object the inner loop walks the attributes
	 * in that same order, so the k-th attribute always feeds the k-th series. With objNameHash,
	 * series labels come from the map, and an attribute missing from it gets a null label.
	 */
	private CmlChartRange createRange(final Collection<T> objList, final String axis, final boolean showSame,
			final Map<RallarelApiAttribute<?>, String> objNameHash) {
		ArrayList<CmlChartTimeSeries> timeSeries = null;
		
		String displayName;
		if (attrs!=null) {
			timeSeries = new ArrayList<CmlChartTimeSeries>(
					attrs.size());
			for (IntApiAttribute attr : attrs) {
				displayName = "";
				if (objNameHash==null) {
					// The label shows MB in place of KB to match the 1024 division applied below
					// when divideBy is zero.
					displayName = attr.getUiString().replace(StorageSize.StorageSizeType.KB.getDisplayString(), StorageSize.StorageSizeType.MB.getDisplayString());
				} else {
					displayName = objNameHash.get(attr);
				}
				
				timeSeries.add(new CmlChartTimeSeries(displayName,
						CmlColorMap.get(attr.getName())));
			}
			for (T obj : objList) {
				int i = 0;
				for (IntApiAttribute attr : attrs) {
					CmlChartTimeSeries series = timeSeries.get(i++);
					// A failure reading either the value or the date drops only that one point;
					// the remaining attributes and objects are still plotted.
					try {
						double value = (attr.parseString(obj
								.getAttributeString(attr))).doubleValue();
						// Example: 2048 from a KB-labelled attribute becomes 2.0 when divideBy is
						// 0, and 2.048 when divideBy is 1000.
						if (divideBy>0) {
							value /= divideBy;
						} else {
							if (attr.getUiString().contains(StorageSize.StorageSizeType.KB.getDisplayString())) {
								value /= 1024;
							}
						}
						// The date is truncated to whole seconds before the point is added.
						Second time = new Second(dateAttr.parseString(obj
								.getAttributeString(dateAttr)));
						series.addOrUpdate(time, value);
					} catch (Exception e) {
						// values that cannot be read are left out of the series
					}
				}
			}
		} else {
			timeSeries = new ArrayList<CmlChartTimeSeries>(
					doubleAttrs.size());
			for (DoubleApiAttribute attr : doubleAttrs) {
				displayName = "";
				if (objNameHash==null) {
					displayName = attr.getUiString();
				} else {
					displayName = objNameHash.get(attr);
				}
				timeSeries.add(new CmlChartTimeSeries(displayName,
						CmlColorMap.get(attr.getName())));
			}
			for (T obj : objList) {
				int i = 0;
				for (DoubleApiAttribute attr : doubleAttrs) {
					CmlChartTimeSeries series = timeSeries.get(i++);
					try {
						double value = (attr.parseString(obj
								.getAttributeString(attr)));
						Second time = new Second(dateAttr.parseString(obj
								.getAttributeString(dateAttr)));
						series.addOrUpdate(time, value);
					} catch (Exception e) {
						// Unlike the int branch, a failed point here prints its stack trace before
						// being skipped.
						e.printStackTrace();
					}
				}
			}
		}

		// maxValue above zero selects the constructor that takes that maximum; otherwise the range
		// gets 0 and the wholeNumbers flag, which only this branch passes on.
		CmlChartRange range = (maxValue>0) ? new CmlChartRange(axis, timeSeries, false, maxValue, showSame) : new CmlChartRange(axis, timeSeries, true, 0, showSame, wholeNumbers);
		
		// Threshold markers are appended to the range's own marker list after it is built.
		if (thresholdList!=null) {
			range.getMarkerList().addAll(thresholdList);
		}
		
		return range;
	}

	public static <T extends RallarelEmApiObject> CmlChart generateChart(
			final Collection<CmlIoChart<T>> ioCharts, final T[] objList,
			boolean showLegend, boolean showSame) {
		ArrayList<T> list = new ArrayList<T>();
		if (objList != null) {
			for (T obj : objList) {
				list.add(obj);
			}
		}
		return generateChart(ioCharts, list, showLegend, showSame);
	}
	
	public static <T extends RallarelEmApiObject> CmlChart generateChart(
			final Collection<CmlIoChart<T>> ioCharts, final Collection<T> objList,
			boolean showLegend, boolean showSame) {
		return generateChart(ioCharts, objList, showLegend, showSame, null);
	}

	/**
	 * Each instance adds one range labelled with its entryName. Each instance applies its own
	 * thresholds, divisor and maximum, but not its size. The chart has an empty title.
	 */
	public static <T extends RallarelEmApiObject> CmlChart generateChart(
			final Collection<CmlIoChart<T>> ioCharts, Collection<T> objList,
			boolean showLegend, boolean showSame, final Map<RallarelApiAttribute<?>, String> objNameHash) {
		if (objList == null) {
			objList = new ArrayList<T>();
		}
		
		Collection<CmlChartAlertMarker> alertList = null;
		
		ArrayList<CmlChartRange> ranges = new ArrayList<CmlChartRange>(ioCharts.size());
		for (CmlIoChart<T> chart : ioCharts) {
			ranges.add(chart.createRange(objList, chart.getEntryName(), showSame, objNameHash));
			// Keeps the first non-empty alert list: with lists null, empty, then [a], the chart
			// gets [a], and later charts cannot replace it.
			if (alertList==null || alertList.size()==0) {
				alertList = chart.alertList;
			}
		}

		return new CmlChart(new CmlChartReport("", ranges),
				CmlChart.CmlChartType.WEEK, showSlider, false, alertList, showLegend);
	}
	
	/**
	 * Example: 5 charts give 2×3, 10 give 3×4, and 13 give ceil(13/4) = 4 rows of 4. Each chart's
	 * own border is removed, and the panel gets the outer border instead.
	 */
	public static JComponent createMultipleChartGrid(final ArrayList<? extends JComponent> chartList) {
		CmlPanel chartPanel;
		int numCharts = chartList.size();
		if (numCharts == 0 || numCharts == 1) {
			chartPanel = new CmlPanel(new GridLayout(1, 1), false, false, true);
		} else if (numCharts == 2) {
			chartPanel = new CmlPanel(new GridLayout(1, 2), false, false, true);
		} else if (numCharts <= 4) {
			chartPanel = new CmlPanel(new GridLayout(2, 2), false, false, true);
		} else if (numCharts <= 6) {
			chartPanel = new CmlPanel(new GridLayout(2, 3), false, false, true);
		} else if (numCharts <= 8) {
			chartPanel = new CmlPanel(new GridLayout(2, 4), false, false, true);
		} else if (numCharts <= 9) {
			chartPanel = new CmlPanel(new GridLayout(3, 3), false, false, true);
		} else if (numCharts <= 12) {
			chartPanel = new CmlPanel(new GridLayout(3, 4), false, false, true);
		} else {
			chartPanel = new CmlPanel(new GridLayout((int) Math
					.ceil(numCharts / 4.0), 4), false, false, true);
		}
		
		for (JComponent chart : chartList) {
			chart.setBorder(null);
			chartPanel.add(chart);
		}
		
		chartPanel.setBorder(CmlUiConstants.BORDER_OUTER);
		
		return chartPanel;
	}

	/**
	 * This setter and the ones below take effect on the next generateChart call.
	 */
	public void setAlertList(Collection<CmlChartAlertMarker> alertList) {
		this.alertList = alertList;
	}
	
	public Dimension getSize() {
		return size;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}

	public String getEntryName() {
		return entryName;
	}

	public void setThresholdList(
			Collection<CmlChartThresholdMarker> thresholdList) {
		this.thresholdList = thresholdList;
	}

	public int getDivideBy() {
		return divideBy;
	}
}
