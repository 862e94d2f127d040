/*
 * Maps each alert state to an integer code and a display label through the RallarelApiBaseEnum
 * accessors; getName returns the Java constant name, while getUiString and getDescription both
 * return the same label.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

/**
 * State of a threshold alert. Values 1, 4 and 6 are normal, 2 and 8 warnings, 3, 5 and 7 errors.
 */
public enum AlertStatusEnum implements RallarelApiBaseEnum
{
	Normal(1, "Normal"),
	Warning(2, "Warning"),
	Critical(3, "Critical"),
	Complete(4, "Complete"),
	Error(5, "Error"),
	Cleared(6, "Cleared"),
	Failed(7, "Failed"),
	Unavailable(8, "Unavailable");

	/**
	 * The integer code that getValue reports; the codes run from 1 to 8 with no gaps.
	 */
	private final int value;
	private final String uiString;

	private AlertStatusEnum(int value, String uiString)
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
