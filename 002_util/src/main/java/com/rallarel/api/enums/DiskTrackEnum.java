/*
 * Pairs the two disk tracks with integer codes 1 and 2 and display labels, and keeps every
 * constant in one unmodifiable list that getList returns, so callers share a single instance
 * instead of getting a fresh array from values() each time.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Disk track a page is placed on.
 */
public enum DiskTrackEnum implements RallarelApiBaseEnum
{
	Fast(1, "Fast"),
	Standard(2, "Standard");

	private static final List<DiskTrackEnum> list = Collections.unmodifiableList(Arrays.asList(values()));

	private final int value;
	private final String uiString;

	private DiskTrackEnum(int value, String uiString)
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
	public static List<DiskTrackEnum> getList()
	{
		return list;
	}
}
