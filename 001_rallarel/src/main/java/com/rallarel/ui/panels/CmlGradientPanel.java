/*
 * Fills a JPanel with a top-to-bottom GradientPaint whose two colors are fixed at construction,
 * drawn over whatever the normal panel painting produced.
 */
package com.rallarel.ui.panels;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel filled with a vertical gradient from the top color to the bottom color. The gradient is
 * painted even when the panel is set non-opaque, so callers can turn off the plain background fill
 * and keep the gradient.
 */
public class CmlGradientPanel extends JPanel
{
	private static final long serialVersionUID = -1590218410846587206L;

	private final Color topColor;
	private final Color bottomColor;

	/**
	 * @param layout the layout manager
	 * @param topColor color at the top edge
	 * @param bottomColor color at the bottom edge
	 */
	public CmlGradientPanel(LayoutManager layout, Color topColor, Color bottomColor)
	{
		super(layout);
		this.topColor = topColor;
		this.bottomColor = bottomColor;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Drawing goes to a copy of the Graphics, so the gradient paint set here does not stay on
		// the context used afterwards for borders and children; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new GradientPaint(0, 0, topColor, 0, getHeight(), bottomColor));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
	}
}
