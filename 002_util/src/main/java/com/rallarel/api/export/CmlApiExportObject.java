/*
 * Holds one export section as a snapshot of title, columns, rows and column groups, which export
 * handlers read through getters. The column and row lists are shallow copies, so the column and
 * row objects themselves are still shared with the caller, while the groups are rebuilt one by
 * one.
 */
package com.rallarel.api.export;

import com.rallarel.api.config.RallarelEmApiObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of an export: a title, the columns, the rows and optional column groups. The lists
 * are copied when the section is built, so later changes to the caller's lists do not reach the
 * export.
 */
public class CmlApiExportObject<T extends RallarelEmApiObject>
{
	private final String title;
	private final List<CmlApiColumn> attributeList;
	private final List<CmlApiObject<T>> objectList;
	private final List<CmlColumnGroup> columnGroups;
	private final boolean useHeader;

	/**
	 * @param title the section title; null is kept as ""
	 * @param columns the columns; null means none
	 * @param objects the rows; null means none
	 * @param groups the column groups ordered by start column, or null
	 * @param useHeader whether the handlers write the section title
	 */
	public CmlApiExportObject(String title, List<? extends CmlApiColumn> columns, List<? extends CmlApiObject<T>> objects, List<CmlColumnGroup> groups, boolean useHeader)
	{
		this.title = title == null ? "" : title;
		// A null column list stays null, unlike rows, which become an empty list, so callers of
		// getAttributeList must handle null.
		this.attributeList = columns == null ? null : new ArrayList<CmlApiColumn>(columns);
		this.objectList = objects == null ? new ArrayList<CmlApiObject<T>>() : new ArrayList<CmlApiObject<T>>(objects);
		if (groups == null)
		{
			this.columnGroups = null;
		}
		else
		{
			// Fresh groups, because the text export adds its widths into them.
			this.columnGroups = new ArrayList<CmlColumnGroup>(groups.size());
			for (CmlColumnGroup group : groups)
			{
				// Only the text and the start and end columns are passed on, so each section gets
				// groups that the caller never holds.
				this.columnGroups.add(new CmlColumnGroup(group.getText(), group.getStartColumn(), group.getEndColumn()));
			}
		}
		this.useHeader = useHeader;
	}

	public String getTitle()
	{
		return title;
	}

	public List<CmlApiColumn> getAttributeList()
	{
		// Returns the internal list, not a copy, so changes made through it do reach the section.
		return attributeList;
	}

	public List<CmlApiObject<T>> getObjectList()
	{
		return objectList;
	}

	public List<CmlColumnGroup> getColumnGroups()
	{
		return columnGroups;
	}

	public boolean isUseHeader()
	{
		return useHeader;
	}
}
