/*
 * Represents the weeks of a month as single-bit codes so that a set of weeks fits in one int;
 * getMaskList turns such a mask back into constants in order, using the list built once at class
 * load that getList also returns.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Weeks of the month as bit flags, First = 1 to Last = 16.
 */
public enum WeekOfMonthEnum implements RallarelApiBaseEnum
{
	First(1, "First"),
	Second(2, "Second"),
	Third(4, "Third"),
	Fourth(8, "Fourth"),
	Last(16, "Last");

	private static final List<WeekOfMonthEnum> list = Collections.unmodifiableList(Arrays.asList(values()));

	private final int value;
	private final String uiString;

	private WeekOfMonthEnum(int value, String uiString)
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
	public static List<WeekOfMonthEnum> getList()
	{
		return list;
	}

	/** @return every constant whose bit is set in mask, in declaration order */
	public static WeekOfMonthEnum[] getMaskList(int mask)
	{
		List<WeekOfMonthEnum> masked = new ArrayList<WeekOfMonthEnum>();
		for (WeekOfMonthEnum e : list)
		{
			// Mask 17 (1 + 16) gives First and Last; bits above 16 match nothing, and mask 0 gives
			// an empty array.
			if ((mask & e.value) != 0)
				masked.add(e);
		}
		return masked.toArray(new WeekOfMonthEnum[masked.size()]);
	}
}
