/*
 * Lists error kinds with integer codes 0 to 4 and display labels; None holds code 0 and is
 * declared first. getList returns every constant, None included, in declaration order, from a list
 * built once when the class loads.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Kind of error an API call reports.
 */
public enum ErrorStateEnum implements RallarelApiBaseEnum
{
	None(0, "None"),
	ParsingError(1, "Parsing Error"),
	ObjectNotAvailable(2, "Object Not Available"),
	HostNotAvailable(3, "Host Not Available"),
	NotConnected(4, "Not Connected");

	private static final List<ErrorStateEnum> list = Collections.unmodifiableList(Arrays.asList(values()));

	private final int value;
	private final String uiString;

	private ErrorStateEnum(int value, String uiString)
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
	public static List<ErrorStateEnum> getList()
	{
		return list;
	}
}
