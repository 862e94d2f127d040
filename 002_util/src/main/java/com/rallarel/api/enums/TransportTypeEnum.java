/*
 * Lists connection transports with codes 1 to 3 and labels; unlike the bit codes of
 * FrontEndTransportTypeEnum, a code here names one transport and not a set. getList and getCount
 * both read the same list, which is built once at class load.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Transport type of a connection.
 */
public enum TransportTypeEnum implements RallarelApiBaseEnum
{
	FibreChannel(1, "Fibre Channel"),
	Iscsi(2, "iSCSI"),
	Sas(3, "SAS");

	private static final List<TransportTypeEnum> list = Collections.unmodifiableList(Arrays.asList(values()));

	private final int value;
	private final String uiString;

	private TransportTypeEnum(int value, String uiString)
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
	public static List<TransportTypeEnum> getList()
	{
		return list;
	}

	/**
	 * Always 3, the number of constants, because the shared list never changes after class load.
	 */
	public static int getCount()
	{
		return list.size();
	}
}
