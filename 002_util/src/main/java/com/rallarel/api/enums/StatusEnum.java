/*
 * Lists object states with integer codes and display labels, keeps them in an unmodifiable list
 * built once at class load, and returns that list through getList or its size through getCount.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Status of an object: Up = 1, Down = 2, Degraded = 3.
 */
public enum StatusEnum implements RallarelApiBaseEnum
{
	Up(1, "Up"),
	Down(2, "Down"),
	Degraded(3, "Degraded");

	private static final List<StatusEnum> list = Collections.unmodifiableList(Arrays.asList(values()));

	private final int value;
	private final String uiString;

	private StatusEnum(int value, String uiString)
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
	public static List<StatusEnum> getList()
	{
		return list;
	}

	/**
	 * Always 3, the number of constants, because the list is fixed at class load and never changes
	 * at run time.
	 */
	public static int getCount()
	{
		return list.size();
	}
}
