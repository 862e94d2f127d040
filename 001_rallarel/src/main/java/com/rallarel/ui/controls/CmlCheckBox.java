package com.rallarel.ui.controls;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.border.EmptyBorder;

public class CmlCheckBox extends JCheckBox implements CmlControl
{
	/**
	 * 
	 */
	private static final long serialVersionUID = 7528627512093940470L;

	/**
	 * Create a checkbox
	 * 
	 * @param text
	 * @param selected
	 * @return
	 */
	public static CmlCheckBox create(String text, boolean selected)
	{
		// Every factory ends in the five-argument constructor. A null listener or Dimension is
		// simply skipped.
		return create(text, selected, null, null, null);
	}
	/**
	 * Create a checkbox
	 * 
	 * @param text
	 * @param selected
	 * @param d
	 * @return
	 */
	public static CmlCheckBox create(String text, boolean selected, Dimension d)
	{
		return create(text, selected, null, d);
	}
	/**
	 * Create a checkbox
	 * 
	 * @param text
	 * @param selected
	 * @param listener
	 * @return
	 */
	public static CmlCheckBox create(String text, boolean selected, ActionListener listener)
	{
		return create(text, selected, null, listener);
	}
	/**
	 * Create a checkbox
	 * 
	 * @param text
	 * @param selected
	 * @param listener
	 * @param d
	 * @return
	 */
	public static CmlCheckBox create(String text, boolean selected, ActionListener listener, Dimension d)
	{
		return create(text, selected, null, listener, d);
	}
	/**
	 * Create a checkbox
	 * 
	 * @param text
	 * @param selected
	 * @param iconSquare
	 * @param listener
	 * @return
	 */
	public static CmlCheckBox create(String text, boolean selected, Color iconSquare, ActionListener listener)
	{
		return new CmlCheckBox(text, selected, iconSquare, listener);
	}
	/**
	 * Create a checkbox
	 * 
	 * @param text
	 * @param selected
	 * @param iconSquare
	 * @param listener
	 * @param d
	 * @return
	 */
	public static CmlCheckBox create(String text, boolean selected, Color iconSquare, ActionListener listener, Dimension d)
	{
		return new CmlCheckBox(text, selected, iconSquare, listener, d);
	}
	/**
	 * Constructor
	 * 
	 * @param text
	 * @param selected
	 * @param listener
	 */
	protected CmlCheckBox(String text, boolean selected, ActionListener listener)
	{
		this(text, selected, null, listener);
	}
	/**
	 * Constructor
	 * 
	 * @param text
	 * @param selected
	 * @param iconSquare
	 * @param listener
	 */
	protected CmlCheckBox(String text, boolean selected, Color iconSquare, ActionListener listener)
	{
		this(text, selected, iconSquare, listener, null);
	}
	/**
	 * Constructor
	 * 
	 * @param text
	 * @param selected
	 * @param iconSquare
	 * @param listener
	 * @param d
	 */
	protected CmlCheckBox(String text, boolean selected, Color iconSquare, ActionListener listener, Dimension d)
	{
		super(text);
		setDropTarget(null);
		super.setSelected(selected);
		// The font is chosen from the text, so setText has to choose it again.
		super.setFont(CmlUiUtil.checkFont(CmlUiConstants.FONT_MESSAGE, text));
		super.setOpaque(false);
		super.setBorder(new EmptyBorder(0,0,0,0));
		super.setBounds(0,0,0,0);
		super.setBorderPainted(false);
		// The given Dimension becomes size, preferred size and minimum size, so layout managers
		// keep it.
		if(null != d)
		{
			super.setSize(d);
			super.setPreferredSize(d);
			super.setMinimumSize(d);
		}
		if(null != listener)
			super.addActionListener(listener);
	}
	@Override
	public RallarelEmApiObject getApiObject()
	{
		// The box is bound to no API object or attribute, and update has nothing to refresh.
		return null;
	}
	@Override
	public RallarelApiAttribute<?> getApiAttribute()
	{
		return null;
	}
	@Override
	public void update()
	{
	}
	public void setText(String text)
	{
		super.setText(text);
		// Keeps the font matched to the new text, as the constructor does.
		super.setFont(CmlUiUtil.checkFont(CmlUiConstants.FONT_MESSAGE, text));
	}
}
