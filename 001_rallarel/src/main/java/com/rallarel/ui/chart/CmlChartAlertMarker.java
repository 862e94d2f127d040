/*
 * Marks one moment on a time axis: the base class builds a line marker from a millisecond
 * position, labelled with this object's name and color.
 */
package com.rallarel.ui.chart;

import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.Color;
import java.util.Date;

import org.jfree.chart.plot.Marker;
import org.jfree.data.time.Second;

/**
 * This is a chart marker that has a specific date attached.
 */
public class CmlChartAlertMarker extends CmlChartMarker
{

    private final Date value;

    public CmlChartAlertMarker(Date iValue, String iName, Color iColor)
    {
        value = iValue;
        name = iName;
        color = iColor;
    }

    @Override
    public Marker generateMarker()
    {
        // The date is cut down to the start of its second, so a date at 12:00:05.750 is placed at
        // 12:00:05.000.
        Second second = new Second(value);
        return generateMarker(second.getFirstMillisecond());
    }

    @Override
    public String toString()
    {
        return CmlUiMessageCatalog.getMessage("DateAndChartAlertName", value.toLocaleString(), name);
    }

}
