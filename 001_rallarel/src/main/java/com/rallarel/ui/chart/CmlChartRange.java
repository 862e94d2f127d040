package com.rallarel.ui.chart;

import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.util.ArrayList;
import java.util.Collection;

import org.jfree.chart.axis.NumberAxis;

public class CmlChartRange
{
    private final String title;
    private final Collection<CmlChartTimeSeries> seriesList;
    private final NumberAxis range;
    private boolean sameChart = false;
    /**
     * Owned by this range and returned live by getMarkerList.
     */
    private final Collection<CmlChartThresholdMarker> markerList = new ArrayList<>();

    /**
     * Will create a chart range with the series given. Entries should be added separately to the list and the chart
     * range does not copy the list. This assume zero if 'default'.
     */
    public CmlChartRange(String title, Collection<CmlChartTimeSeries> inseries)
    {
        // Defaults: automatic range, max unused, separate charts, zero shown, no whole-number
        // ticks.
        this(title, inseries, true, 0, false, true, false);
    }

    /**
     * Will create a chart range with the series given. Entries should be added separately to the list and the chart
     * range does not copy the list. Parameter controlls if a range of 0 is shown default.
     */
    public CmlChartRange(String title, Collection<CmlChartTimeSeries> inseries, boolean showZero)
    {
        this(title, inseries, true, 0, false, showZero, false);
    }

    /**
     * Will create a chart range with the series given. Entries should be added separately to the list and the chart
     * range does not copy the list. We can set if the range will be auto done or will be the 'max'. This assume zero
     * if 'default'.
     */
    public CmlChartRange(String title, Collection<CmlChartTimeSeries> inseries, boolean autoRange, int max)
    {
        this(title, inseries, autoRange, max, false, true, false);
    }

    /**
     * Will create a chart range with the series given. Entries should be added separately to the list and the chart
     * range does not copy the list. We can set if the range will be auto done or will be the 'max'. Boolean to show
     * all on the same chart. This assume zero if 'default'.
     */
    public CmlChartRange(String title, Collection<CmlChartTimeSeries> inseries, boolean autoRange, int max,
            boolean same)
    {
        this(title, inseries, autoRange, max, same, true, false);
    }

    /**
     * Will create a chart range with the series given. Entries should be added separately to the list and the chart
     * range does not copy the list. We can set if the range will be auto done or will be the 'max'.
     */
    public CmlChartRange(String title, Collection<CmlChartTimeSeries> inseries, boolean autoRange, int max,
            boolean same, boolean wholeNumbers)
    {
        // This overload always shows zero; only wholeNumbers differs from the five-argument form.
        this(title, inseries, autoRange, max, same, true, wholeNumbers);
    }

    public CmlChartRange(String title, Collection<CmlChartTimeSeries> inseries, boolean autoRange, int max,
            boolean same, boolean showZero, boolean wholeNumbers)
    {
        this.title = title;
        sameChart = same;
        range = new NumberAxis(title);
        // With an automatic range, max is ignored.
        if (autoRange)
        {
            range.setAutoRange(true);
            // These two options control if the min range starts at zero. These
            // two options should always be the same.
            range.setAutoRangeIncludesZero(showZero);
            range.setAutoRangeStickyZero(showZero);
            // Let the axis select the best tick units automatically.
            range.setAutoTickUnitSelection(true);
        }
        else
        {
            // A fixed range starts at 0.
            range.setAutoRange(false);
            // The fixed range is always 0 to max; a max of 0 leaves an empty axis range.
            range.setLowerBound(0);
            range.setUpperBound(max);
        }

        // Integer tick units apply in both automatic and fixed modes.
        if (wholeNumbers)
        {
            range.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        }

        // Kept by reference, so series added to the caller's collection later are charted too.
        seriesList = inseries;
    }


    /**
     * Add a marker to this chart range.
     */
    public void addMarker(CmlChartThresholdMarker object)
    {
        // Null markers are silently dropped.
        if (object != null)
        {
            markerList.add(object);
        }
    }

    public Collection<CmlChartThresholdMarker> getMarkerList()
    {
        return markerList;
    }


    @Override
    public String toString()
    {
        // Boxed so the message catalog receives it as an object argument.
        Integer markerListSize = markerList.size();
        return CmlUiMessageCatalog.getMessage("TitleSize", title, markerListSize);
    }

    public String getTitle()
    {
        return title;
    }

    public Collection<CmlChartTimeSeries> getSeriesList()
    {
        return seriesList;
    }

    public NumberAxis getRange()
    {
        return range;
    }

    public boolean isSameChart()
    {
        return sameChart;
    }

}
