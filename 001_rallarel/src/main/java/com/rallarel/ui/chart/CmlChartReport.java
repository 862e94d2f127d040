package com.rallarel.ui.chart;

import java.util.ArrayList;
import java.util.Collection;

public class CmlChartReport
{
    private final String title;
    private final Collection<CmlChartRange> ranges;

    /**
     * Create a new, empty chart.
     */
    public CmlChartReport(String title)
    {
        this.title = title;
        this.ranges = new ArrayList<>();
    }

    /**
     * Create a chart with a single range in it.
     */
    public CmlChartReport(String title, CmlChartRange range)
    {
        this.title = title;
        this.ranges = new ArrayList<>();
        // A null range would be stored and later fail in getRangeTitles.
        this.ranges.add(range);
    }

    /**
     * Create a chart with the given list of ranges. The list of ranges should be added with addRange since it
     * is not copied.
     */
    public CmlChartReport(String title, Collection<CmlChartRange> ranges)
    {
        this.title = title;
        // Kept by reference; changes made through addRange also reach the caller's collection.
        this.ranges = ranges;
    }

    public void addRange(CmlChartRange range)
    {
        ranges.add(range);
    }

    public void addRangeList(Collection<CmlChartRange> rangeList)
    {
        ranges.addAll(rangeList);
    }

    public Collection<CmlChartRange> getRanges()
    {
        return ranges;
    }

    /**
     * Returns any range titles concatenated together.
     */
    private String getRangeTitles()
    {
        String titles = "";
        for (CmlChartRange range : ranges)
        {
            if (titles.length() > 0)
            {
                titles += "-";
            }
            titles += range.getTitle();
        }
        return titles;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Returns the title if it is not null (and is longer than 0). Otherwise, it takes the range titles.
     */
    public String getName()
    {
        // A null or empty title falls back to the joined range titles.
        return (((title == null) || (title.length() == 0)) ? getRangeTitles() : title);
    }

}
