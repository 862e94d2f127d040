/*
 * Represents the months as single-bit codes so that any set of months fits in one int; getList
 * returns the twelve constants in calendar order, and getMaskList turns a combined mask back into
 * the matching constants.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Months as bit flags, January = 1 to December = 2048.
 */
public enum MonthOfYearEnum implements RallarelApiBaseEnum
{
	January(1, "January"),
	February(2, "February"),
	March(4, "March"),
	April(8, "April"),
	May(16, "May"),
	June(32, "June"),
	July(64, "July"),
	August(128, "August"),
	September(256, "September"),
	October(512, "October"),
	November(1024, "November"),
	December(2048, "December");

	private static final List<MonthOfYearEnum> list = Collections.unmodifiableList(Arrays.asList(values()));

	private final int value;
	private final String uiString;

	private MonthOfYearEnum(int value, String uiString)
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
	public static List<MonthOfYearEnum> getList()
	{
		return list;
	}

	/** @return every constant whose bit is set in mask, in declaration order */
	public static MonthOfYearEnum[] getMaskList(int mask)
	{
		List<MonthOfYearEnum> masked = new ArrayList<MonthOfYearEnum>();
		for (MonthOfYearEnum e : list)
		{
			// Each month is tested against its own bit: mask 2049 (1 + 2048) gives January and
			// December, bits above 2048 match nothing and are dropped, and mask 0 gives an empty
			// array.
			if ((mask & e.value) != 0)
				masked.add(e);
		}
		return masked.toArray(new MonthOfYearEnum[masked.size()]);
	}
}
