package com.rallarel.ui.chart;

import java.awt.Color;

import org.jfree.data.time.TimeSeries;

/**
 * A time series that carries its own drawing color. A null color lets the chart pick one from its
 * palette.
 */
public class CmlChartTimeSeries extends TimeSeries
{
	private static final long serialVersionUID = 2306711826408125893L;

	private final Color color;

	/**
	 * @param name the series name, shown in the legend and the slider table
	 * @param color the line color, or null for the chart's default
	 */
	public CmlChartTimeSeries(String name, Color color)
	{
		super(name);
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
