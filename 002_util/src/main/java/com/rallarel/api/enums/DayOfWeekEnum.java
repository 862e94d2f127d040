/*
 * Represents the weekdays as single-bit codes so that a set of days fits in one int; getList
 * returns all seven in order, and getMaskList turns a combined mask back into the matching
 * constants.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Days of the week as bit flags, Sunday = 1 to Saturday = 64.
 */
public enum DayOfWeekEnum implements RallarelApiBaseEnum
{
	Sunday(1, "Sunday"),
	Monday(2, "Monday"),
	Tuesday(4, "Tuesday"),
	Wednesday(8, "Wednesday"),
	Thursday(16, "Thursday"),
	Friday(32, "Friday"),
	Saturday(64, "Saturday");

	private static final List<DayOfWeekEnum> list = Collections.unmodifiableList(Arrays.asList(values()));

	private final int value;
	private final String uiString;

	private DayOfWeekEnum(int value, String uiString)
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
	public static List<DayOfWeekEnum> getList()
	{
		return list;
	}

	/** @return every constant whose bit is set in mask, in declaration order */
	public static DayOfWeekEnum[] getMaskList(int mask)
	{
		List<DayOfWeekEnum> masked = new ArrayList<DayOfWeekEnum>();
		for (DayOfWeekEnum e : list)
		{
			// A bitwise test for each day: mask 65 (1 + 64) selects Sunday and Saturday, bits
			// above 64 match no day and are ignored, and mask 0 gives an empty array.
			if ((mask & e.value) != 0)
				masked.add(e);
		}
		return masked.toArray(new DayOfWeekEnum[masked.size()]);
	}
}
