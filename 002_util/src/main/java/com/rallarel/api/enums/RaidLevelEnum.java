/*
 * Pairs each RAID level with an integer code from 1 to 7 and a display label. The codes follow
 * declaration order, not RAID family: codes 4 and 6 are both RAID 5 and codes 5 and 7 are both
 * RAID 6. getList returns all seven in that order from a list built once at class load.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * RAID level. 1 to 3 are mirrors, 4 and 6 RAID 5, 5 and 7 RAID 6.
 */
public enum RaidLevelEnum implements RallarelApiBaseEnum
{
	Raid10(1, "RAID 10"),
	Raid10DualMirror(2, "RAID 10 DM"),
	Raid1(3, "RAID 1"),
	Raid5_5(4, "RAID 5-5"),
	Raid6_6(5, "RAID 6-6"),
	Raid5_9(6, "RAID 5-9"),
	Raid6_10(7, "RAID 6-10");

	private static final List<RaidLevelEnum> list = Collections.unmodifiableList(Arrays.asList(values()));

	private final int value;
	private final String uiString;

	private RaidLevelEnum(int value, String uiString)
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
	public static List<RaidLevelEnum> getList()
	{
		return list;
	}
}
