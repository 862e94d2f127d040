/*
 * Keeps a JFreeChart time series together with an optional line color, which callers read back
 * through getColor when they style the series.
 */
package com.rallarel.ui.chart;

import java.awt.Color;

import org.jfree.data.time.TimeSeries;

/**
 * A time series that carries its own drawing color. A null color lets the chart pick one from its
 * palette. Items are added per {@link org.jfree.data.time.Second}, as the chart's slider looks its
 * values up by second.
 */
public class CmlChartTimeSeries extends TimeSeries
{
	private static final long serialVersionUID = 2306711826408125893L;

	/**
	 * Set once in the constructor; a null is kept as given and is not replaced by a default.
	 */
	private final Color color;

	/**
	 * @param name the series name, shown in the legend and the slider table; null (an attribute
	 *        missing from CmlIoChart's name map) gives an empty name, as JFreeChart needs a key
	 * @param color the line color, or null for the chart's default
	 */
	public CmlChartTimeSeries(String name, Color color)
	{
		super(name == null ? "" : name);
		this.color = color;
	}

	/**
	 * @return the color set for this series, or null if none was set
	 */
	public Color getColor()
	{
		return color;
	}
}
