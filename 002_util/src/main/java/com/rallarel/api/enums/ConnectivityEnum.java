/*
 * Pairs each connectivity state with an integer code and a display label for the
 * RallarelApiBaseEnum accessors; Unknown holds code 0 and the others 1 to 3, and getDescription
 * returns the same label as getUiString.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

/**
 * Connectivity of an object: Down is shown red and Partial yellow.
 */
public enum ConnectivityEnum implements RallarelApiBaseEnum
{
	Unknown(0, "Unknown"),
	Up(1, "Up"),
	Down(2, "Down"),
	Partial(3, "Partial");

	private final int value;
	private final String uiString;

	private ConnectivityEnum(int value, String uiString)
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
}
