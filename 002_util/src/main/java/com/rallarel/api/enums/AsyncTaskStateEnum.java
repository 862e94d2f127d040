/*
 * Lists the states of an asynchronous task, each with an integer code from 0 to 3 and a display
 * label, and gives callers all states as one shared list for iterating or filling choices.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * State of an asynchronous task.
 */
public enum AsyncTaskStateEnum implements RallarelApiBaseEnum
{
	NotStarted(0, "Not Started"),
	Running(1, "Running"),
	Finished(2, "Finished"),
	Error(3, "Error");

	/**
	 * Built once at class load from values() and wrapped as unmodifiable, so callers of getList
	 * cannot change the list that everyone shares.
	 */
	private static final List<AsyncTaskStateEnum> list = Collections.unmodifiableList(Arrays.asList(values()));

	private final int value;
	private final String uiString;

	private AsyncTaskStateEnum(int value, String uiString)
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
	public static List<AsyncTaskStateEnum> getList()
	{
		return list;
	}
}
