/*
 * Encodes front end transports as integer codes with labels: None is 0 and Unknown is 1, while the
 * three transports each take one bit, so 2 | 4 = 6 stands for Fibre Channel and iSCSI together;
 * this enum has no helper to split such a mask.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

/**
 * Front end transport as bit flags: FibreChannel = 2, Iscsi = 4, Sas = 8.
 */
public enum FrontEndTransportTypeEnum implements RallarelApiBaseEnum
{
	None(0, "None"),
	Unknown(1, "Unknown"),
	FibreChannel(2, "Fibre Channel"),
	Iscsi(4, "iSCSI"),
	Sas(8, "SAS");

	private final int value;
	private final String uiString;

	private FrontEndTransportTypeEnum(int value, String uiString)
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
