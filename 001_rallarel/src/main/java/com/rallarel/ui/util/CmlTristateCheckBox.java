package com.rallarel.ui.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * A check box with a third, partially checked state: the box of the look and feel is drawn
 * unchecked with a filled square in its middle. It has the same size as a plain JCheckBox.
 */
public class CmlTristateCheckBox extends JCheckBox
{
	private static final long serialVersionUID = -6178025385318707563L;

	public static final int UNCHECKED = 0;
	public static final int CHECKED = 1;
	public static final int PARTIAL = 2;

	private int state = UNCHECKED;

	/**
	 * Create a tristate check box, unchecked, styled like CmlCheckBox.create.
	 * 
	 * @param text
	 * @return
	 */
	public static CmlTristateCheckBox createTristateCheckBox(String text)
	{
		return new CmlTristateCheckBox(text);
	}

	protected CmlTristateCheckBox(String text)
	{
		super(text);
		setDropTarget(null);
		super.setFont(CmlUiUtil.checkFont(CmlUiConstants.FONT_MESSAGE, text));
		super.setOpaque(false);
		super.setBorder(new EmptyBorder(0, 0, 0, 0));
		super.setBorderPainted(false);
		super.setIcon(new TristateIcon());
		// A click toggles the selection; the state follows it, so a partial box becomes checked.
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				state = isSelected() ? CHECKED : UNCHECKED;
			}
		});
	}

	/**
	 * @param state 0 unchecked, 1 checked, 2 partially checked
	 */
	public void setState(int state)
	{
		this.state = state;
		// Only a full check is selected; partial draws the unchecked box with the mark on top.
		super.setSelected(state == CHECKED);
		repaint();
	}

	/**
	 * The look and feel's check box icon, with the partial mark added.
	 */
	private class TristateIcon implements Icon
	{
		private Icon base()
		{
			return UIManager.getIcon("CheckBox.icon");
		}

		public int getIconWidth()
		{
			return base().getIconWidth();
		}

		public int getIconHeight()
		{
			return base().getIconHeight();
		}

		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			Icon base = base();
			base.paintIcon(c, g, x, y);
			if (state == PARTIAL)
			{
				int w = base.getIconWidth();
				int h = base.getIconHeight();
				g.setColor(isEnabled() ? CmlUiConstants.COLOR_FOREGROUND : CmlUiConstants.COLOR_DISABLED);
				g.fillRect(x + w / 4 + 1, y + h / 4 + 1, w - 2 * (w / 4) - 2, h - 2 * (h / 4) - 2);
			}
		}
	}
}
