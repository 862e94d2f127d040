/*
 * Pairs each manager role, None, Primary or Backup, with an integer code from 0 to 2 and a display
 * label; None at code 0 is the role of a server without one, and this enum offers no list
 * accessor.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

/**
 * Role of a server in a fluid cache cluster configuration.
 */
public enum FluidCacheConfigurationManagerTypeEnum implements RallarelApiBaseEnum
{
	None(0, "None"),
	Primary(1, "Primary"),
	Backup(2, "Backup");

	private final int value;
	private final String uiString;

	private FluidCacheConfigurationManagerTypeEnum(int value, String uiString)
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
