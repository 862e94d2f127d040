/*
 * Paints a fixed 8-pixel sort arrow for a column header. The constructor fixes the direction, and
 * both size getters return the same constant. paintIcon fills a shadow-colored triangle that
 * points up for ascending and down for descending, and paints nothing for any other value.
 */
package com.rallarel.ui.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * The small sort arrow of a table column header. Every direction has the same size, so the header
 * text does not move when the sort changes; the unsorted icon is blank.
 */
public class CmlSortArrowIcon implements Icon
{
	/** Not sorted: nothing is drawn. */
	public static final int NONE = 0;
	/** Sorted descending: the arrow points down. */
	public static final int DESCENDING = 1;
	/** Sorted ascending: the arrow points up. */
	public static final int ASCENDING = 2;

	private static final int SIZE = 8;

	private final int direction;

	/**
	 * @param direction 0 not sorted, 1 descending, 2 ascending
	 */
	public CmlSortArrowIcon(int direction)
	{
		this.direction = direction;
	}

	public int getIconWidth()
	{
		return SIZE;
	}

	public int getIconHeight()
	{
		return SIZE;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// Any value other than 1 or 2, including NONE, still reports the full 8x8 size but paints
		// nothing, so an unsorted header reserves the same space.
		if (direction != DESCENDING && direction != ASCENDING)
		{
			return;
		}
		// A triangle SIZE wide and SIZE/2 high, centred vertically in the icon.
		int top = y + SIZE / 4;
		int bottom = top + SIZE / 2;
		int[] xs = { x, x + SIZE / 2, x + SIZE };
		// With SIZE 8 and y 0, top is 2 and bottom is 6. Ascending puts the middle point at 2, so
		// the tip is up; descending swaps the two rows.
		int[] ys = direction == ASCENDING ? new int[] { bottom, top, bottom } : new int[] { top, bottom, top };
		// Drawing on a copy keeps the antialiasing hint and color from leaking into the caller's
		// Graphics; dispose releases only the copy.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(CmlUiConstants.COLOR_SHADOW);
		g2.fillPolygon(xs, ys, 3);
		g2.dispose();
	}
}
