/*
 * Describes how one table or export column gets its header, alignment, display text, raw text and
 * sort key from a row. Every value path first resolves the row to an API object through
 * getApiObject, which honours secondary. When the attribute is a MethodObjectApiAttribute and
 * methodObjectApiAttribute is set, the path then parses the method object out of that attribute
 * and reads methodObjectApiAttribute from it instead. Display text passes through appendTo to get
 * the suffix, while getRawSizeString and getComparable work from the unformatted string. A text
 * export sets the export length with setExportLength and reads it back later.
 */
package com.rallarel.api.export;

import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelApiBaseMethodObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.LanguageLocaleEnum;

import javax.swing.SwingConstants;

/**
 * One column of a table or export: an attribute read from each row's API object (or from the
 * secondary object named by secondary), with an optional header and a suffix appended to the
 * text. When the attribute is a MethodObjectApiAttribute, the value is read from the method object
 * it holds through methodObjectApiAttribute.
 */
public class CmlApiColumn
{
	protected int width;
	protected RallarelApiAttribute<?> apiAttribute;
	/**
	 * The attribute read from the method object that apiAttribute holds. No constructor or setter
	 * here assigns it, so it stays null unless a subclass sets it, and while it is null the column
	 * reads apiAttribute directly.
	 */
	protected RallarelApiAttribute<?> methodObjectApiAttribute;
	private final String secondary;
	private final String header;
	private final String append;
	/**
	 * Stays 0 until setExportLength is called.
	 */
	private int exportLength = 0;

	/**
	 * @param secondary name of the secondary object to read from, or null for the row's object
	 * @param attr the attribute, may be null
	 * @param width the column width
	 * @param header the header text, or null for the attribute's UI string
	 * @param append text appended to every non-empty value, or null
	 */
	public CmlApiColumn(String secondary, RallarelApiAttribute<?> attr, int width, String header, String append)
	{
		this.secondary = secondary;
		this.apiAttribute = attr;
		this.width = width;
		this.header = header;
		this.append = append;
	}

	/**
	 * The width the column is shown with, in pixels.
	 */
	public int getWidth()
	{
		return width;
	}

	public RallarelApiAttribute<?> getApiAttribute()
	{
		return apiAttribute;
	}

	public String getName()
	{
		if (header != null)
		{
			return header;
		}
		// With neither a header nor an attribute, the name is an empty string rather than null.
		return apiAttribute == null ? "" : apiAttribute.getUiString();
	}

	public String getName(LanguageLocaleEnum locale)
	{
		if (header != null)
		{
			return header;
		}
		return apiAttribute == null ? "" : apiAttribute.getUiString(locale);
	}

	/**
	 * Numbers and sizes are right aligned, everything else left aligned.
	 */
	public int getAlignment()
	{
		RallarelApiAttribute<?> attr = getValueAttribute();
		// Tests the attribute the value actually comes from, so a method object column aligns by
		// the type of its inner attribute.
		if (attr instanceof IntApiAttribute || attr instanceof DoubleApiAttribute || attr instanceof SizeApiAttribute)
		{
			return SwingConstants.RIGHT;
		}
		return SwingConstants.LEFT;
	}

	/**
	 * The row's API object, or its secondary object when the column names one (null if absent).
	 */
	public RallarelEmApiObject getApiObject(CmlApiObject<?> object)
	{
		if (object == null)
		{
			return null;
		}
		// An empty secondary name is treated the same as null.
		if (secondary == null || secondary.length() == 0)
		{
			return object.getApiObject();
		}
		return object.getSecondaryObject(secondary);
	}

	/**
	 * The method object held by a MethodObjectApiAttribute column, or null.
	 */
	public RallarelApiBaseMethodObject getMethodObject(CmlApiObject<?> object)
	{
		if (!(apiAttribute instanceof MethodObjectApiAttribute))
		{
			return null;
		}
		RallarelEmApiObject apiObj = getApiObject(object);
		if (apiObj == null)
		{
			return null;
		}
		MethodObjectApiAttribute<?> attr = (MethodObjectApiAttribute<?>) apiAttribute;
		// The attribute's wire string is parsed again on every call and nothing is cached, so
		// repeated reads repeat the parse.
		return attr.parseString(apiObj.getAttributeString(attr));
	}

	/**
	 * The display text of the row's value plus the suffix; "" when there is no object or value.
	 * A check box column has no text.
	 */
	public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
	{
		if (isCheckBox)
		{
			return "";
		}
		RallarelEmApiObject apiObj = getApiObject(object);
		if (apiObj == null || apiAttribute == null)
		{
			return "";
		}
		String value;
		// Both conditions are needed: a MethodObjectApiAttribute column without
		// methodObjectApiAttribute takes the else branch and shows the outer attribute's display
		// text.
		if (apiAttribute instanceof MethodObjectApiAttribute && methodObjectApiAttribute != null)
		{
			RallarelApiBaseMethodObject methodObj = getMethodObject(object);
			value = methodObj == null ? null : methodObj.getAttributeDisplayString(methodObjectApiAttribute);
		}
		else
		{
			value = apiObj.getAttributeDisplayString(apiAttribute);
		}
		// A null value becomes "" and the suffix is added only to non-empty text, so a missing
		// value with append " GB" shows as empty, never as " GB" alone.
		return appendTo(value);
	}

	/**
	 * The display text of the method's value plus the suffix.
	 */
	public String getStringValue(RallarelEmApiMethod method, boolean isCheckBox)
	{
		if (isCheckBox || method == null || apiAttribute == null)
		{
			return "";
		}
		// Reads the attribute straight from the method, with no secondary object or method object
		// step.
		return appendTo(method.getAttributeDisplayString(apiAttribute));
	}

	public String getStringValue(CmlApiObject<?> object)
	{
		return getStringValue(object, false);
	}

	/**
	 * Export form; the value text does not depend on the locale.
	 */
	public String getStringValue(CmlApiObject<?> object, LanguageLocaleEnum locale)
	{
		return getStringValue(object, false);
	}

	/**
	 * The unformatted value: the raw number for size columns, the display text otherwise.
	 */
	public String getRawSizeString(CmlApiObject<?> object)
	{
		// For a size column this skips display formatting, so the export gets the plain wire
		// number; a missing value gives "" rather than null.
		if (getValueAttribute() instanceof SizeApiAttribute)
		{
			String raw = getRawString(object);
			return raw == null ? "" : raw;
		}
		return getStringValue(object, false);
	}

	public String getRawSizeString(CmlApiObject<?> object, LanguageLocaleEnum locale)
	{
		return getRawSizeString(object);
	}

	/**
	 * The parsed value used for sorting: a Long for int attributes, enums by UI string, the raw
	 * string when it cannot be parsed, and "" when there is no object or value. Never null.
	 */
	public Comparable<?> getComparable(CmlApiObject<?> object)
	{
		if (getApiObject(object) == null || apiAttribute == null)
		{
			return "";
		}
		String raw = null;
		Object value;
		try
		{
			// If parsing throws RallarelApiException, the unparsed raw text becomes the sort key,
			// so unparsable values still sort as strings.
			raw = getRawString(object);
			value = getValueAttribute().parseString(raw);
		}
		catch (RallarelApiException e)
		{
			return raw == null ? "" : raw;
		}
		if (value == null)
		{
			return "";
		}
		// Enums sort by their label, not by their code, so the sort order matches what the user
		// sees.
		if (value instanceof RallarelApiBaseEnum)
		{
			return ((RallarelApiBaseEnum) value).getUiString();
		}
		if (value instanceof Comparable)
		{
			return (Comparable<?>) value;
		}
		// Values that are not Comparable sort by their display text.
		return getStringValue(object, false);
	}

	/**
	 * Text search in the row's display value.
	 */
	public boolean find(CmlApiObject<?> object, String checkStr, boolean ignoreCase, boolean fullMatch)
	{
		// The searched text includes the suffix: with append "%", a full-match search for "50%"
		// finds the value 50.
		String value = getStringValue(object, false);
		if (value == null || checkStr == null)
		{
			return false;
		}
		if (ignoreCase)
		{
			// toLowerCase uses the default locale for both strings, so both sides are folded the
			// same way.
			value = value.toLowerCase();
			checkStr = checkStr.toLowerCase();
		}
		return fullMatch ? value.equals(checkStr) : value.contains(checkStr);
	}

	/**
	 * Whether the text export widens the column to its longest value.
	 */
	public boolean isShowFullLengthAtExport()
	{
		// Always true here; a subclass can override it to keep a fixed width.
		return true;
	}

	public void setExportLength(int length)
	{
		this.exportLength = length;
	}

	/**
	 * The width set by the text export for this column.
	 */
	public int getExportShowLength()
	{
		return exportLength;
	}

	/** The attribute the value comes from: the method object's attribute for method object columns. */
	private RallarelApiAttribute<?> getValueAttribute()
	{
		if (apiAttribute instanceof MethodObjectApiAttribute && methodObjectApiAttribute != null)
		{
			return methodObjectApiAttribute;
		}
		return apiAttribute;
	}

	/** The raw wire string of the value, or null when there is no object, attribute or value. */
	private String getRawString(CmlApiObject<?> object)
	{
		RallarelEmApiObject apiObj = getApiObject(object);
		if (apiObj == null || apiAttribute == null)
		{
			return null;
		}
		if (apiAttribute instanceof MethodObjectApiAttribute && methodObjectApiAttribute != null)
		{
			RallarelApiBaseMethodObject methodObj = getMethodObject(object);
			// A missing method object gives null, which getRawSizeString and getComparable turn
			// into "".
			return methodObj == null ? null : methodObj.getAttributeString(methodObjectApiAttribute);
		}
		return apiObj.getAttributeString(apiAttribute);
	}

	private String appendTo(String value)
	{
		if (value == null)
		{
			return "";
		}
		if (append != null && value.length() > 0)
		{
			return value + append;
		}
		return value;
	}
}
