/*
 * Supplies a text as an Icon drawn sideways. Width and height are read from the component's
 * current font metrics on every call: line height across and string width down. paintIcon turns a
 * Graphics copy a quarter turn clockwise and draws the string along the icon's height in the
 * foreground color.
 */
package com.rallarel.ui.util;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Draws a text turned 90 degrees clockwise, so it reads from top to bottom. The font is the
 * component's font, read each time, so the icon follows font changes. The width is the text height
 * and the height is the text width.
 */
public class CmlVerticalTextIcon implements Icon
{
	private final Component component;
	private final String text;

	/**
	 * @param c the component whose font is used
	 * @param text the text to draw; null draws nothing
	 */
	public CmlVerticalTextIcon(Component c, String text)
	{
		this.component = c;
		// Null is stored as an empty string, so the icon height becomes zero and drawString is
		// never handed null.
		this.text = text == null ? "" : text;
	}

	private FontMetrics getMetrics()
	{
		// The metrics are fetched each call instead of being cached, so size and painting always
		// agree with the font the component has now.
		return component.getFontMetrics(component.getFont());
	}

	public int getIconWidth()
	{
		return getMetrics().getHeight();
	}

	public int getIconHeight()
	{
		return getMetrics().stringWidth(text);
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		FontMetrics fm = getMetrics();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(component.getFont());
		g2.setColor(CmlUiConstants.COLOR_FOREGROUND);
		// Turn around the top-left corner of the icon; the text baseline then runs down the icon
		// with the glyph tops facing right, so the descent sits on the left edge.
		g2.translate(x + fm.getDescent(), y);
		// After the translate and this rotation, drawing at (0, 0) puts the baseline's start on
		// the translated point, with the text running downward.
		g2.rotate(Math.PI / 2);
		g2.drawString(text, 0, 0);
		g2.dispose();
	}
}
