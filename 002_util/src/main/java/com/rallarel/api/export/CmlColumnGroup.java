/*
 * Holds a header band's text and its column range, plus a width total that only grows with each
 * addColumnStringWidth call and is never reset, so each grouped column must be added once.
 */
package com.rallarel.api.export;

/**
 * A header band over the columns startColumn..endColumn (0-based, both inclusive). The text export
 * adds up the widths of the grouped columns here.
 */
public class CmlColumnGroup
{
	private final String text;
	private final int startColumn;
	private final int endColumn;
	private int columnStringWidth = 0;

	public CmlColumnGroup(String text, int startColumn, int endColumn)
	{
		this.text = text;
		this.startColumn = startColumn;
		this.endColumn = endColumn;
	}

	public String getText()
	{
		return text;
	}

	public int getStartColumn()
	{
		return startColumn;
	}

	public int getEndColumn()
	{
		return endColumn;
	}

	/**
	 * Adds the width of one grouped column (text export).
	 */
	public void addColumnStringWidth(int width)
	{
		columnStringWidth += width;
	}

	public int getColumnStringWidth()
	{
		return columnStringWidth;
	}
}
