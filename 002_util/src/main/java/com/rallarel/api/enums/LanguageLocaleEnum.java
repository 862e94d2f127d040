/*
 * Pairs each supported language with an integer code and an English display label; the constant
 * names follow the language_COUNTRY locale pattern, so getName returns a string such as de_DE,
 * while getUiString returns German.
 */
package com.rallarel.api.enums;

import com.rallarel.api.config.RallarelApiBaseEnum;

/**
 * Languages of the product; the name is the locale, e.g. en_US.
 */
public enum LanguageLocaleEnum implements RallarelApiBaseEnum
{
	en_US(1, "English"),
	de_DE(2, "German"),
	fr_FR(3, "French"),
	ja_JP(4, "Japanese"),
	zh_CN(5, "Chinese (Simplified)");

	private final int value;
	private final String uiString;

	private LanguageLocaleEnum(int value, String uiString)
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
