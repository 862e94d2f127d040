/*
 * Marks a fixed numeric level: the stored value goes to the base class unchanged, which draws the
 * line labelled with this name and color.
 */
package com.rallarel.ui.chart;

import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.Color;

import org.jfree.chart.plot.Marker;

/**
 * This is a chart marker that has no date attached.
 */
public class CmlChartThresholdMarker extends CmlChartMarker
{
    private double value = 0;

    public CmlChartThresholdMarker(double iValue, String iName, Color iColor)
    {
        value = iValue;
        name = iName;
        color = iColor;
    }

    @Override
    public Marker generateMarker()
    {
        return generateMarker(value);
    }

    @Override
    public String toString()
    {
        // The catalog message gets name, value and color in that order.
        return CmlUiMessageCatalog.getMessage("NameValueColor", name, value, color);
    }

}
