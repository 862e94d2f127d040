/*
 * Lists the schedule kinds with integer codes, which getValue returns, and display labels, and
 * serves them through getList in code order. The list is built once when the class loads and is
 * unmodifiable, so callers that need to edit it must copy it first.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Kind of schedule: Once = 1, Daily = 2, Weekly = 3, Monthly = 4.
 */
public enum ScheduleTypeEnum implements RallarelApiBaseEnum
{
	Once(1, "Once"),
	Daily(2, "Daily"),
	Weekly(3, "Weekly"),
	Monthly(4, "Monthly");

	private static final List<ScheduleTypeEnum> list = Collections.unmodifiableList(Arrays.asList(values()));

	private final int value;
	private final String uiString;

	private ScheduleTypeEnum(int value, String uiString)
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
	public static List<ScheduleTypeEnum> getList()
	{
		return list;
	}
}
