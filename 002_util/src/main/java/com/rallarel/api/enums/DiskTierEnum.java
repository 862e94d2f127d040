/*
 * Pairs each disk tier with its tier number as the integer code and a display label such as Tier
 * 1; getName returns the constant name, such as Tier1, with no space.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

/**
 * Storage tier of a disk, 1 (fastest) to 3.
 */
public enum DiskTierEnum implements RallarelApiBaseEnum
{
	Tier1(1, "Tier 1"),
	Tier2(2, "Tier 2"),
	Tier3(3, "Tier 3");

	private final int value;
	private final String uiString;

	private DiskTierEnum(int value, String uiString)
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
