package com.rallarel.api.config;

/**
 * Common interface of every API enumeration (the enums in com.rallarel.api.enums).
 */
public interface RallarelApiBaseEnum
{
	/** @return the numeric wire value (bit flag for mask enums) */
	int getValue();

	/** @return the constant name as sent on the wire, e.g. "en_US" */
	String getName();

	/** @return the display text of the constant */
	String getUiString();

	/** @return a short english description of the constant */
	String getDescription();
}
