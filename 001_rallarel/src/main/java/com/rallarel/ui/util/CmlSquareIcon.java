/*
 * Paints a solid square of one color, reporting the same size as both width and height.
 */
package com.rallarel.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A filled square of one color, for example the color key drawn beside a label.
 */
public class CmlSquareIcon implements Icon
{
	private final Color color;
	private final int size;

	/**
	 * @param color the fill color
	 * @param size the width and height in pixels
	 */
	public CmlSquareIcon(Color color, int size)
	{
		this.color = color;
		this.size = size;
	}

	public int getIconWidth()
	{
		return size;
	}

	public int getIconHeight()
	{
		return size;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// This paints on the caller's Graphics itself rather than a copy, so the previous color is
		// put back afterwards.
		Color old = g.getColor();
		g.setColor(color);
		g.fillRect(x, y, size, size);
		g.setColor(old);
	}
}
