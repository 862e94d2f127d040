/*
 * Builds storage-usage charts in gigabytes for a list of API objects, reading one value per
 * configured size attribute from each object. Each public generateChart overload turns its input
 * (array, collection or single object, possibly null) into a list and ends at one of two builders:
 * without a date attribute it makes a bar chart, and with one it makes a time-series line chart.
 * Alert markers, threshold markers and preferred size are set through setters before generating
 * and are read on each call. The slider flag is static, so it applies to every chart built
 * afterwards by any instance.
 */
package com.rallarel.ui.chart;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.StorageSize;
import com.rallarel.ui.util.CmlColorMap;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

import org.jfree.data.time.Second;

public class CmlStorageChart<T extends RallarelEmApiObject> {
    private final String objName;
    private ArrayList<SizeApiAttribute> attrs;
    private final DateTimeApiAttribute dateAttr;
    private Collection<CmlChartAlertMarker> alertList;
    private Collection<CmlChartThresholdMarker> thresholdList;
    private Dimension size;
    private boolean wholeNumbers = false;
    /**
     * Static, so setShowSlider changes the slider setting for line charts built by all instances,
     * not just one.
     */
    private static boolean showSlider = false;
    
    public static void setShowSlider(boolean show) {
        showSlider = show;
    }
    
    public CmlStorageChart(String name, boolean wholeNumbers, SizeApiAttribute... attributes) {
        this(name, wholeNumbers, null, attributes);
    }
    
    public CmlStorageChart(String name, DateTimeApiAttribute date, SizeApiAttribute... attributes) {
        this(name, false, date, attributes);
    }
    
    /**
     * The order of the attributes fixes the order of the series and bar entries; a null varargs
     * array gives an empty attribute list. Whether dateAttr is null decides, for every later call,
     * between the bar chart and the line chart.
     */
    public CmlStorageChart(String name, boolean wholeNumbers, DateTimeApiAttribute date, SizeApiAttribute... attributes) {
        this.objName = name;
        this.dateAttr = date;
        this.wholeNumbers = wholeNumbers;
        
        if (attributes == null) {
            attrs = new ArrayList<SizeApiAttribute>();
        } else {
            attrs = new ArrayList<SizeApiAttribute>(attributes.length);
            for (SizeApiAttribute attr : attributes) {
                attrs.add(attr);
            }
        }
    }
    
    public CmlChart generateChart(T[] objList) {
        return generateChart(objList, true);
    }
    
    public CmlChart generateChart(T[] objList, String title) {
        ArrayList<T> list = new ArrayList<T>();
        
        if (objList != null) {
            for (T obj : objList) {
                list.add(obj);
            }
        }
        
        return generateChart(list, title);
    }
    
    /**
     * Null input becomes an empty list. In the bar branch the chart title comes from the objects'
     * names, and in the line branch the given title is used as is.
     */
    public CmlChart generateChart(ArrayList<T> objList, String title) {
        if (objList == null) {
            objList = new ArrayList<T>();
        }
        
        if (dateAttr == null) {
            return generateBarChart(objList, true, CmlCategoryDataset.KeyType.ROW);
        } else {
            return generateLineChart(objList, title, false);
        }
    }
    
    public CmlChart generateChart(T[] objList, boolean showTitle) {
        return generateChart(objList, showTitle, true);
    }
    
    /**
     * Copies the array into a list sized to fit and passes it to the Collection overload; a null
     * array becomes an empty list.
     */
    public CmlChart generateChart(T[] objList, boolean showTitle, boolean showLegend) {
        if (objList == null) {
            ArrayList<T> list = new ArrayList<T>();
            return generateChart(list, showTitle, showLegend);
        }
        
        ArrayList<T> list = new ArrayList<T>(objList.length);
        
        for (T obj : objList) {
            list.add(obj);
        }
        
        return generateChart(list, showTitle, showLegend);
    }
    
    public CmlChart generateBarChart(T obj, boolean showTitle, CmlCategoryDataset.KeyType keyType) {
        if (obj == null) {
            ArrayList<T> list = new ArrayList<T>();
            return generateBarChart(list, showTitle, keyType);
        }
        
        ArrayList<T> list = new ArrayList<T>(1);
        list.add(obj);
        
        return generateBarChart(list, showTitle, keyType);
    }
    
    public CmlChart generateChart(Collection<T> objList) {
        return generateChart(objList, true, true);
    }
    
    public CmlChart generateChart(Collection<T> objList, boolean showTitle) {
        return generateChart(objList, showTitle, true);
    }
    
    /**
     * Main dispatcher that the array and Collection overloads reach; the bar path gets showTitle
     * directly, while the line path turns it into a localized title here.
     */
    public CmlChart generateChart(Collection<T> objList, boolean showTitle, boolean showLegend) {
        if (objList == null) {
            objList = new ArrayList<T>();
        }
        
        if (dateAttr == null) {
            return generateBarChart(objList, showTitle, CmlCategoryDataset.KeyType.ROW);
        } else {
            String title = "";
            
            if (showTitle) title = CmlUiMessageCatalog.getMessage("HistoricalStorageUsage", objName);
            
            return generateLineChart(objList, title, showLegend);
        }
    }
    
    /**
     * Builds one time series per size attribute, adds one point per object to each, then wraps
     * them in a single GB range with threshold markers and the shared alert list.
     */
    private CmlChart generateLineChart(Collection<T> objList, String title, boolean showLegend) {
        if (objList == null) {
            objList = new ArrayList<T>();
        }
        
        // Series are created in attrs order, so the i-th series always belongs to the i-th
        // attribute.
        ArrayList<CmlChartTimeSeries> timeSeries = new ArrayList<CmlChartTimeSeries>(attrs.size());
        
        for (SizeApiAttribute attr : attrs) {
            timeSeries.add(new CmlChartTimeSeries(attr.getUiString(), CmlColorMap.get(attr.getName())));
        }
        
        //Load all Time Series Data
        for (T obj : objList) {
            // The index restarts for every object so each attribute's value goes to its own
            // series; with attributes [used, free], each object adds one point to series 0 and one
            // to series 1.
            int i = 0;
            
            for (SizeApiAttribute attr : attrs) {
                // A failure to parse or convert one attribute is printed and skipped, so the other
                // attributes and objects still get their points.
                try {
                    CmlChartTimeSeries series = timeSeries.get(i++);
                    // The attribute string is parsed, its block size wrapped in a StorageSize, and
                    // the result converted to GB for the y axis.
                    StorageSize size = new StorageSize(attr.parseString(obj.getAttributeString(attr)).getBlockSize());
                    double value = size.getSizeValue(StorageSize.StorageSizeType.GB);
                    // The x position comes from the same object's date attribute, truncated to
                    // one-second resolution.
                    Second time = new Second(dateAttr.parseString(obj.getAttributeString(dateAttr)));
                    series.addOrUpdate(time, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        ArrayList<CmlChartRange> ranges = new ArrayList<CmlChartRange>(1);
        
        CmlChartRange range = new CmlChartRange(CmlUiMessageCatalog.getMessage("GB"), timeSeries, true, 0, true, wholeNumbers);
        
        // The range is built fresh on every call, so adding the thresholds here does not pile up
        // markers across calls.
        if (thresholdList != null) range.getMarkerList().addAll(thresholdList);
        
        ranges.add(range);
        
        CmlChart consumptionReport = new CmlChart(new CmlChartReport(title, ranges), CmlChart.CmlChartType.WEEK, showSlider, true, alertList, showLegend);
        
        // The preferred size is only applied when setSize was called; otherwise the chart keeps
        // its own default.
        if (size != null) consumptionReport.setPreferredSize(size);
        
        consumptionReport.setName(CmlUiMessageCatalog.getMessage("StorageUsageReport", objName));
        
        return consumptionReport;
    }
    
    /**
     * Adds one GB value per object and attribute to a category dataset, skipping null objects and
     * null attributes. Unlike the line chart, parse errors are not caught and reach the caller.
     * The collection itself must be non-null; the overloads in this class replace null with an
     * empty list first.
     */
    public CmlChart generateBarChart(Collection<T> objList, boolean showTitle, CmlCategoryDataset.KeyType keyType) {
        CmlCategoryDataset dataset = new CmlCategoryDataset();
        String title = "";
        
        for (T obj : objList) {
            if (obj == null) continue;
            
            for (SizeApiAttribute attr : attrs) {
                if (attr == null) continue;
                
                StorageSize size = new StorageSize(attr.parseString(obj.getAttributeString(attr)).getBlockSize());
                double value = size.getSizeValue(StorageSize.StorageSizeType.GB);
                dataset.addValue(value, attr.getUiString(), keyType, CmlColorMap.get(attr.getName()));
                // Overwritten on each value, so the title ends up as the name of the last non-null
                // object: for objects A then B it is B's name, and with no objects or no
                // attributes it stays empty.
                title = obj.getObjectName();
            }
        }
        
        CmlChart chart = new CmlChart(dataset, (showTitle) ? title : "", "", CmlUiMessageCatalog.getMessage("GB"), false, wholeNumbers);
        chart.setName(CmlUiMessageCatalog.getMessage("StorageUsageBarChart", objName));
        
        return chart;
    }
    
    public Collection<CmlChartAlertMarker> getAlertList() {
        return alertList;
    }
    
    public void setAlertList(Collection<CmlChartAlertMarker> alertList) {
        this.alertList = alertList;
    }
    
    public Dimension getSize() {
        return size;
    }
    
    public void setSize(Dimension size) {
        this.size = size;
    }
    
    public void setThresholdList(Collection<CmlChartThresholdMarker> thresholdList) {
        this.thresholdList = thresholdList;
    }
}
