package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Storage tier of a disk, 1 (fastest) to 3.
 */
public enum DiskTierEnum implements RallarelApiBaseEnum
{
	Tier1(1, "Tier 1"),
	Tier2(2, "Tier 2"),
	Tier3(3, "Tier 3");

	private static final List<DiskTierEnum> list = Collections.unmodifiableList(Arrays.asList(values()));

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

	/** @return all constants in declaration order (unmodifiable) */
	public static List<DiskTierEnum> getList()
	{
		return list;
	}

	public static int getCount()
	{
		return list.size();
	}
}
