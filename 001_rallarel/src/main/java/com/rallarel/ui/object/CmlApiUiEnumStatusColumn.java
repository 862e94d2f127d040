/*
 * Table column that shows an enum attribute as the enum's UI text plus a coloured status icon. The
 * caller supplies which enum values count as down, degraded and, optionally, informational;
 * getIcon matches the current value against those sets in that order and falls back to green or to
 * the base column's icon. Both getStringValue and getIcon go through getStatusEnum, which reads
 * the value from the row's API object or from its method object, depending on how the column was
 * built. Most constructors only fill in defaults (width 65, no header or secondary name, no
 * informational values) before reaching the two that call super.
 */
package com.rallarel.ui.object;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelApiBaseMethodObject;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.util.CmlImageManager;

import javax.swing.ImageIcon;

public class CmlApiUiEnumStatusColumn<T extends RallarelApiBaseEnum> extends CmlApiUiColumn {
	private final EnumApiAttribute<T>	statusApiAttribute;
	private T[]													degradedValues;
	private T[]													downValues;
	/**
	 * Stays null unless the seven-argument constructor receives it; getIcon then skips the
	 * informational check.
	 */
	private T[]													informValues;
	/**
	 * When false, a value found in none of the three sets gets the base column's icon instead of
	 * green.
	 */
	protected boolean										showGoodAsGreen	= true;

	
	public CmlApiUiEnumStatusColumn(final EnumApiAttribute<T> attr, T[] degradedValues,T[] downValues) {
		this(attr, 65, degradedValues, downValues);
	}

	public CmlApiUiEnumStatusColumn(final EnumApiAttribute<T> attr, int width, T[] degradedValues,T[] downValues) {
		this(attr, width, null, degradedValues,downValues);
	}

	public CmlApiUiEnumStatusColumn(final EnumApiAttribute<T> attr, int width, String headerName, T[] degradedValues,T[] downValues) {
		this((String) null, attr, width, headerName, degradedValues,downValues);
	}

	public CmlApiUiEnumStatusColumn(String secondaryName, final EnumApiAttribute<T> attr, T[] degradedValues,T[] downValues) {
		this(secondaryName, attr, 65, degradedValues, downValues);
	}

	public CmlApiUiEnumStatusColumn(String secondaryName, final EnumApiAttribute<T> attr, int width, T[] degradedValues,T[] downValues) {
		this(secondaryName, attr, width, null, degradedValues, downValues);
	}

	public CmlApiUiEnumStatusColumn(String secondaryName, final EnumApiAttribute<T> attr, int width, String headerName, T[] degradedValues,T[] downValues) {
		this(secondaryName, attr, width, headerName, degradedValues, downValues, null);
	}

	public CmlApiUiEnumStatusColumn(String secondaryName, final EnumApiAttribute<T> attr, int width, String headerName, T[] degradedValues,T[] downValues, T[] informValues) {
		super(secondaryName, attr, width, headerName);
		this.statusApiAttribute = attr;
		this.degradedValues = degradedValues;
		this.downValues = downValues;
		this.informValues = informValues;
	}

	public CmlApiUiEnumStatusColumn(final MethodObjectApiAttribute<?> methodObjectAttr, final EnumApiAttribute<T> attr, T[] degradedValues,T[] downValues) {
		this(methodObjectAttr, attr, 65, degradedValues, downValues);
	}

	public CmlApiUiEnumStatusColumn(final MethodObjectApiAttribute<?> methodObjectAttr, final EnumApiAttribute<T> attr, int width, T[] degradedValues,T[] downValues) {
		this(methodObjectAttr, attr, width, null, degradedValues, downValues);
	}

	public CmlApiUiEnumStatusColumn(final MethodObjectApiAttribute<?> methodObjectAttr, final EnumApiAttribute<T> attr, int width, String headerName, T[] degradedValues,T[] downValues) {
		this(null, methodObjectAttr, attr, width, headerName, degradedValues, downValues);
	}

	public CmlApiUiEnumStatusColumn(String secondaryName, final MethodObjectApiAttribute<?> methodObjectAttr, final EnumApiAttribute<T> attr, T[] degradedValues,T[] downValues) {
		this(secondaryName, methodObjectAttr, attr, 65, degradedValues, downValues);
	}

	public CmlApiUiEnumStatusColumn(String secondaryName, final MethodObjectApiAttribute<?> methodObjectAttr, final EnumApiAttribute<T> attr, int width, T[] degradedValues,T[] downValues) {
		this(secondaryName, methodObjectAttr, attr, width, null, degradedValues, downValues);
	}

	/**
	 * In this method-object variant informValues is left null, so rows in such columns never get
	 * the info icon.
	 */
	public CmlApiUiEnumStatusColumn(String secondaryName, final MethodObjectApiAttribute<?> methodObjectAttr, final EnumApiAttribute<T> attr, int width, String headerName, T[] degradedValues,T[] downValues) {
		super(secondaryName, methodObjectAttr, attr, width, headerName);
		this.statusApiAttribute = attr;
		this.degradedValues = degradedValues;
		this.downValues = downValues;
	}

	@Override
	public String getStringValue(final CmlApiObject<?> obj, boolean analyzeCheckBox) {
		try {
			// A found status shows its UI string; a null status, or an API exception that is
			// printed, falls back to the base column's text.
			T status = getStatusEnum(obj);
			if (status != null)
				return status.getUiString();
		}
		catch (RallarelApiException e) {
			e.printStackTrace();
		}
		return super.getStringValue(obj, analyzeCheckBox);
	}

	/**
	 * Get the status ENUM, either from the API object itself or from its method object.
	 */
	@SuppressWarnings("unchecked")
	protected T getStatusEnum(final CmlApiObject<?> obj) {
		RallarelEmApiObject apiObj = getApiObject(obj);
		if (apiObj == null)
			return null;
		RallarelApiBaseMethodObject methodObject = getMethodObject(obj);
		// The API object's own attribute is read only when there is no method object and either
		// the column's attribute is a non-null, non-method-object one or no method-object
		// attribute was given.
		if (methodObject == null && ((!(this.apiAttribute instanceof MethodObjectApiAttribute) && this.apiAttribute != null) || this.methodObjectApiAttribute == null))
			return (T) apiObj.getAttributeObject(this.statusApiAttribute);
		// Otherwise the value comes from this.methodObjectApiAttribute, and only when the method
		// object is a RallarelEmApiBaseMethodObject; every remaining case yields null.
		if (methodObject != null && methodObject instanceof RallarelEmApiBaseMethodObject)
			return (T) ((RallarelEmApiBaseMethodObject) methodObject).getAttributeObject(this.methodObjectApiAttribute);
		return null;
	}

	@Override
	public ImageIcon getIcon(final CmlApiUiObject<?> obj) {
		try {
			T status = getStatusEnum(obj);
			if (status == null)
				return super.getIcon(obj);
			// Down values are checked before degraded and informational ones, so a value listed in
			// several arrays takes the most severe icon; for example ConnectivityEnum.Down in
			// downValues gives "status_red". Matching uses getValue(), not identity, and these two
			// arrays are iterated without a null check, so they must be given, though they may be
			// empty.
			for (T downVal:this.downValues)
			{
				if (status.getValue() == downVal.getValue())
					return CmlImageManager.getInstance().getMiscImage("status_red");
			}
			for (T degVal:this.degradedValues)
			{
				if (status.getValue() == degVal.getValue())
					return CmlImageManager.getInstance().getMiscImage("status_yellow");
			}
			if(informValues!=null)
			{
				for (T infVal:this.informValues)
				{
					if (status.getValue() == infVal.getValue())
						return CmlImageManager.getInstance().getMiscImage("status_info");
				}
			}
			if (this.showGoodAsGreen)
				return CmlImageManager.getInstance().getMiscImage("status_green");
		}
		catch (RallarelApiException e) {
			e.printStackTrace();
		}
		return super.getIcon(obj);
	}

	/**
	 * Status columns never render bold, whatever the base column would decide.
	 */
	@Override
	public boolean isBold(CmlApiUiObject<?> object) {
		return false;
	}
}
