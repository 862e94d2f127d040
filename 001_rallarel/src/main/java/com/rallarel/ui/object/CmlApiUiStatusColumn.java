/*
 * Specializes the enum-status column to StatusEnum. Every constructor passes StatusEnum.Degraded
 * as the degraded set and StatusEnum.Down as the down set to the superclass. The overloads only
 * fill in defaults and chain to one of two superclass constructors. They use a width of 65 and a
 * null name when those are omitted, and a null secondary attribute name when none is given.
 */
package com.rallarel.ui.object;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.enums.StatusEnum;

/**
 * This column is specific to the status enum
 */
public class CmlApiUiStatusColumn extends CmlApiUiEnumStatusColumn<StatusEnum>
{

	/**
	 * Shared by all instances and passed to the superclass as the down and degraded value sets.
	 * The arrays are public, so changing their contents affects every status column.
	 */
	public static final StatusEnum[] downValues = new StatusEnum[] { StatusEnum.Down };
	public static final StatusEnum[] degradedValues = new StatusEnum[] { StatusEnum.Degraded };

	public CmlApiUiStatusColumn(EnumApiAttribute<StatusEnum> attr)
	{
		this(attr, 65);
	}

	public CmlApiUiStatusColumn(EnumApiAttribute<StatusEnum> attr, int w)
	{
		this(attr, w, null);
	}

	public CmlApiUiStatusColumn(EnumApiAttribute<StatusEnum> attr, int w, String name)
	{
		this((String) null, attr, w, name);
	}
	
	public CmlApiUiStatusColumn(String secondary, EnumApiAttribute<StatusEnum> attr)
	{
		this(secondary, attr, 65);
	}

	public CmlApiUiStatusColumn(String secondary, EnumApiAttribute<StatusEnum> attr, int w)
	{
		this(secondary, attr, w, null);
	}

	public CmlApiUiStatusColumn(String secondary, EnumApiAttribute<StatusEnum> attr, int w, String name)
	{
		super(secondary, attr, w, name, degradedValues, downValues);
	}

	public CmlApiUiStatusColumn(MethodObjectApiAttribute<?> methodObjectAttr, EnumApiAttribute<StatusEnum> attr)
	{
		this(methodObjectAttr, attr, 65);
	}

	public CmlApiUiStatusColumn(MethodObjectApiAttribute<?> methodObjectAttr, EnumApiAttribute<StatusEnum> attr, int w)
	{
		this(methodObjectAttr, attr, w, null);
	}

	public CmlApiUiStatusColumn(MethodObjectApiAttribute<?> methodObjectAttr, EnumApiAttribute<StatusEnum> attr, int w, String name)
	{
		// The null is the secondary attribute name, which selects the five-argument constructor
		// below.
		this(null, methodObjectAttr, attr, w, name);
	}

	public CmlApiUiStatusColumn(String secondaryAttrName, MethodObjectApiAttribute<?> methodObjectAttr, EnumApiAttribute<StatusEnum> attr)
	{
		this(secondaryAttrName, methodObjectAttr, attr, 65);
	}

	public CmlApiUiStatusColumn(String secondaryAttrName, MethodObjectApiAttribute<?> methodObjectAttr, EnumApiAttribute<StatusEnum> attr, int w)
	{
		this(secondaryAttrName, methodObjectAttr, attr, w, null);
	}

	public CmlApiUiStatusColumn(String secondaryAttrName, MethodObjectApiAttribute<?> methodObjectAttr, EnumApiAttribute<StatusEnum> attr, int w, String name)
	{
		super(secondaryAttrName, methodObjectAttr, attr, w, name, degradedValues, downValues);
	}

}
