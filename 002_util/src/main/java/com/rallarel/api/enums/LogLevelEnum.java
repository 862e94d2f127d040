/*
 * Pairs each log severity with an integer code from 1 (Finest) to 8 (Fatal) and a display label;
 * because the codes rise with severity, comparing getValue results orders entries, so Warning (6)
 * ranks above Info (5).
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

/**
 * Severity of a log entry, ascending; 6 is a warning, 7 and 8 are errors.
 */
public enum LogLevelEnum implements RallarelApiBaseEnum
{
	Finest(1, "Finest"),
	Finer(2, "Finer"),
	Fine(3, "Fine"),
	Config(4, "Config"),
	Info(5, "Info"),
	Warning(6, "Warning"),
	Error(7, "Error"),
	Fatal(8, "Fatal");

	private final int value;
	private final String uiString;

	private LogLevelEnum(int value, String uiString)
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
