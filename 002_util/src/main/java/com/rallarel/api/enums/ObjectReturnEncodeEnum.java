package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Encoding of a returned object.
 */
public enum ObjectReturnEncodeEnum implements RallarelApiBaseEnum
{
	Xml(1, "XML");

	private static final List<ObjectReturnEncodeEnum> list = Collections.unmodifiableList(Arrays.asList(values()));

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

	/** @return all constants in declaration order (unmodifiable) */
	public static List<ObjectReturnEncodeEnum> getList()
	{
		return list;
	}

	public static int getCount()
	{
		return list.size();
	}
}
