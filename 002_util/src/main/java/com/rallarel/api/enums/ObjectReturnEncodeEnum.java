/*
 * Holds the single return encoding, Xml, with integer code 1 and label XML; getName returns Xml
 * while getUiString and getDescription return XML, so choose the accessor by the casing needed.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

/**
 * Encoding of a returned object.
 */
public enum ObjectReturnEncodeEnum implements RallarelApiBaseEnum
{
	Xml(1, "XML");

	private final int value;
	private final String uiString;

	private ObjectReturnEncodeEnum(int value, String uiString)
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
