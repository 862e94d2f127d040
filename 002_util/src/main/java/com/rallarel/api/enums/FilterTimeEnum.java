/*
 * Lists the preset time windows of a historical filter, with codes 1 to 7 in order of growing
 * length from an hour to a year, plus Other at code 0 for a custom range. getList returns all
 * constants with Other first, because it is declared first, from an unmodifiable list built once
 * at class load.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Time window of a historical filter; Other is a custom start and end.
 */
public enum FilterTimeEnum implements RallarelApiBaseEnum
{
	Other(0, "Other"),
	LastHour(1, "Last Hour"),
	LastDay(2, "Last Day"),
	LastThreeDays(3, "Last 3 Days"),
	LastFiveDays(4, "Last 5 Days"),
	LastWeek(5, "Last Week"),
	LastMonth(6, "Last Month"),
	LastYear(7, "Last Year");

	private static final List<FilterTimeEnum> list = Collections.unmodifiableList(Arrays.asList(values()));

	private final int value;
	private final String uiString;

	private FilterTimeEnum(int value, String uiString)
	{
		this.value = value;
		this.uiString = uiString;
	}

	public int getValue()
	{
		return value;
	}

	public String getName()
	{
		return name();
	}

	public String getUiString()
	{
		return uiString;
	}

	public String getDescription()
	{
		return uiString;
	}

	/** @return all constants in declaration order (unmodifiable) */
	public static List<FilterTimeEnum> getList()
	{
		return list;
	}
}
