package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Network type of a controller port.
 */
public enum ControllerPortNetworkEnum implements RallarelApiBaseEnum
{
	Unknown(0, "Unknown"),
	Ethernet(1, "Ethernet"),
	FibreChannel(2, "Fibre Channel"),
	Sas(3, "SAS");

	private static final List<ControllerPortNetworkEnum> list = Collections.unmodifiableList(Arrays.asList(values()));

	private final int value;
	private final String uiString;

	private ControllerPortNetworkEnum(int value, String uiString)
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
	public static List<ControllerPortNetworkEnum> getList()
	{
		return list;
	}

	public static int getCount()
	{
		return list.size();
	}
}
