/*
 * Pairs each controller port network type with an integer code from 0 to 3 and a display label;
 * getName gives the constant name, such as Sas, while getUiString and getDescription give the
 * label, such as SAS.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

/**
 * Network type of a controller port.
 */
public enum ControllerPortNetworkEnum implements RallarelApiBaseEnum
{
	Unknown(0, "Unknown"),
	Ethernet(1, "Ethernet"),
	FibreChannel(2, "Fibre Channel"),
	Sas(3, "SAS");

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
}
