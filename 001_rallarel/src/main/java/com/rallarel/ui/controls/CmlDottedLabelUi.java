/*
 * Paints a JLabel through the basic look and feel, then runs the same text layout again to find
 * the text rectangle and draws a one-pixel dotted line across its width.
 */
package com.rallarel.ui.controls;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label UI that paints the label as usual and then a dotted line, in the foreground color, under
 * the text. Plain text is underlined just below the baseline; HTML text under its last line.
 */
public class CmlDottedLabelUi extends BasicLabelUI
{
	@Override
	public void paint(Graphics g, JComponent c)
	{
		super.paint(g, c);
		JLabel label = (JLabel) c;
		String text = label.getText();
		// There is nothing to underline for null or empty text, though the label itself has
		// already been painted.
		if (text == null || text.length() == 0)
		{
			return;
		}
		// The same layout BasicLabelUI uses, to find where the text was drawn.
		Insets insets = c.getInsets();
		Rectangle viewR = new Rectangle(insets.left, insets.top, c.getWidth() - insets.left - insets.right,
				c.getHeight() - insets.top - insets.bottom);
		Rectangle iconR = new Rectangle();
		Rectangle textR = new Rectangle();
		FontMetrics fm = c.getFontMetrics(c.getFont());
		Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
		layoutCL(label, fm, text, icon, viewR, iconR, textR);
		// For example, plain text with textR.y 2 and ascent 11 gives y 14; HTML text with textR.y
		// 2 and height 30 gives y 31.
		int y = c.getClientProperty(BasicHTML.propertyKey) == null ? textR.y + fm.getAscent() + 1 : textR.y
				+ textR.height - 1;
		g.setColor(label.getForeground());
		// x steps by two, so every other pixel is set: a text 9 pixels wide gets dots at offsets
		// 0, 2, 4, 6 and 8.
		for (int x = textR.x; x < textR.x + textR.width; x += 2)
		{
			g.drawLine(x, y, x, y);
		}
	}
}
