package com.rallarel.ui.chart;

import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;

import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.ui.LengthAdjustmentType;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

/**
 * This is used to make a chart marker, i.e. a setting that draw a line in the chart and display the given name/color.
 * The class is to make it easier to make the chart marker in a dynamic manner.
 * 
 * It should be derived and the GenerateMarker() method needs to be written.
 */

public abstract class CmlChartMarker
{
    protected String name = "";
    /**
     * Used when a subclass does not set its own colour.
     */
    protected Color color = CmlUiConstants.COLOR_ERROR;

    /**
     * These are static, so the anchor sequence continues across all markers and charts rather than
     * restarting per chart.
     */
    private static RectangleAnchor lastAnchor = null;
    private static TextAnchor lastTextAnchor = null;

    public abstract Marker generateMarker();

    protected Marker generateMarker(double value)
    {
        Marker marker = new ValueMarker(value);
        marker.setPaint(color);
        marker.setLabelPaint(color);
        marker.setLabelFont(CmlUiConstants.FONT_SMALL_MESSAGE);
        marker.setLabel(name);
        marker.setLabelOffsetType(LengthAdjustmentType.EXPAND);

        // To try to stagger the text a bit, just add some alternate spots we can basically rotate through.
        marker.setLabelAnchor(getNextAnchor());
        marker.setLabelTextAnchor(getNextTextAnchor());

        return marker;
    }

    protected static RectangleAnchor getNextAnchor()
    {
        // Cycles TOP_RIGHT, RIGHT, BOTTOM_RIGHT, then back to TOP_RIGHT.
        if ((lastAnchor == null) || (lastAnchor == RectangleAnchor.BOTTOM_RIGHT))
        {
            lastAnchor = RectangleAnchor.TOP_RIGHT;
        }
        else
        {
            if (lastAnchor == RectangleAnchor.TOP_RIGHT)
            {
                lastAnchor = RectangleAnchor.RIGHT;
            }
            else
            {
                lastAnchor = RectangleAnchor.BOTTOM_RIGHT;
            }
        }

        return lastAnchor;
    }

    protected static TextAnchor getNextTextAnchor()
    {
        // Cycles TOP_LEFT, CENTER_LEFT, BOTTOM_LEFT, then back to TOP_LEFT.
        if ((lastTextAnchor == null) || (lastTextAnchor == TextAnchor.BOTTOM_LEFT))
        {
            lastTextAnchor = TextAnchor.TOP_LEFT;
        }
        else
        {
            if (lastTextAnchor == TextAnchor.TOP_LEFT)
            {
                lastTextAnchor = TextAnchor.CENTER_LEFT;
            }
            else
            {
                lastTextAnchor = TextAnchor.BOTTOM_LEFT;
            }
        }

        return lastTextAnchor;
    }
}
