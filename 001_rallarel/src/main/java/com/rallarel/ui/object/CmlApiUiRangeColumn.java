/*
 * Builds a range-bar table cell from an object's attributes: a value plus a minimum, a maximum,
 * and lower and upper warning and error bounds. Each constructor picks where the bounds come from:
 * per-object attributes, fixed minimum and maximum numbers, or one string attribute holding
 * "lower,upper". getDisplay reads the bounds from the row's object through getValue, which turns
 * double, integer and temperature attributes into doubles. It then passes them all to
 * CmlTablePanel.CmlRangeBarTableCell.
 */
package com.rallarel.ui.object;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.panels.CmlTablePanel;

/**
 * This is a simple column with the ability to include a rangebar inside the cell in the table
 */
public class CmlApiUiRangeColumn extends CmlApiUiColumn
{
	private RallarelApiAttribute<?> valueAttribute = null;
	private RallarelApiAttribute<?> minimumValueAttribute = null;
	private RallarelApiAttribute<?> maximumValueAttribute = null;
	/**
	 * These defaults are never displayed. useMinMaxValues is the only switch that reads these two
	 * fields, and it is set only by the constructor that also assigns them.
	 */
	private double minimumValue = Long.MIN_VALUE;
	private double maximumValue = Long.MAX_VALUE;
	private boolean useMinMaxValues = false;
	private RallarelApiAttribute<?> lowerWarningAttribute = null;
	private RallarelApiAttribute<?> upperWarningAttribute = null;
	private RallarelApiAttribute<?> lowerErrorAttribute = null;
	private RallarelApiAttribute<?> upperErrorAttribute = null;
	private RallarelApiAttribute<?> rangeValueAttribute = null;
	/**
	 * Set only by the single-range-attribute constructor. When true, getDisplay ignores every
	 * minimum, maximum, warning and error attribute field.
	 */
	private boolean useFluidFsValues = false;

	public CmlApiUiRangeColumn(RallarelApiAttribute<?> value, RallarelApiAttribute<?> min, RallarelApiAttribute<?> max,
		RallarelApiAttribute<?> lowerWarning, RallarelApiAttribute<?> upperWarning, RallarelApiAttribute<?> lowerError, RallarelApiAttribute<?> upperError, int w, String name)
	{
		super((String) null, value, w, name, false, CmlApiUiColumn.CmlApiUiColumnType.RANGEBAR);

		valueAttribute = value;
		minimumValueAttribute = min;
		maximumValueAttribute = max;
		lowerWarningAttribute = lowerWarning;
		upperWarningAttribute = upperWarning;
		lowerErrorAttribute = lowerError;
		upperErrorAttribute = upperError;
	}

	public CmlApiUiRangeColumn(RallarelApiAttribute<?> value, double min, double max, RallarelApiAttribute<?> lowerWarning,
		RallarelApiAttribute<?> upperWarning, RallarelApiAttribute<?> lowerError, RallarelApiAttribute<?> upperError, int w, String name)
	{
		super((String) null, value, w, name, false, CmlApiUiColumn.CmlApiUiColumnType.RANGEBAR);

		valueAttribute = value;
		minimumValue = min;
		maximumValue = max;
		useMinMaxValues = true;
		lowerWarningAttribute = lowerWarning;
		upperWarningAttribute = upperWarning;
		lowerErrorAttribute = lowerError;
		upperErrorAttribute = upperError;
	}

	/**
	 * This is the constructor utilized specifically for FluidFS, hence the range value
	 */
	public CmlApiUiRangeColumn(RallarelApiAttribute<?> value, RallarelApiAttribute<?> range, int w, String name)
	{
		super((String) null, value, w, name, false, CmlApiUiColumn.CmlApiUiColumnType.RANGEBAR);

		valueAttribute = value;
		rangeValueAttribute = range;
		useFluidFsValues = true;
	}

	/**
	 * @see com.rallarel.ui.object.CmlApiUiColumn#getDisplay(com.rallarel.ui.object.CmlApiUiObject)
	 */
	@Override
	public Object getDisplay(CmlApiUiObject<?> object)
	{
		double value = 0;
		double minValue = 0;
		double maxValue = 0;
		double lowerWarning = 0;
		double upperWarning = 0;
		double lowerError = 0;
		double upperError = 0;
		RallarelEmApiObject apiObject = getApiObject(object);
		value = getValue(valueAttribute, apiObject);
		if (useFluidFsValues)
		{
			// The range attribute holds "lower,upper"
			String secondary = new String("");
			if (rangeValueAttribute instanceof StringApiAttribute)
			{
				StringApiAttribute stringAttribute = (StringApiAttribute) rangeValueAttribute;
				secondary = stringAttribute.parseString(apiObject.getAttributeString(stringAttribute));
			}
			// A string that does not split into exactly two parts takes the fallbacks below:
			// minimum 0, the maximum and both upper bounds twice the value, and both lower bounds
			// 0. A part that is not a number makes Double.parseDouble throw NumberFormatException
			// out of getDisplay.
			String[] range = secondary.split(",");
			minValue = 0;
			maxValue = (range.length != 2) ? (value * 2) : Double.parseDouble(range[1]);
			// The maximum is raised to the value so the value never lies above it. For example,
			// range "10,90" with value 120 gives maximum 120 and bounds 10 and 90, while value 50
			// keeps maximum 90.
			maxValue = (value > maxValue) ? value : maxValue;

			lowerWarning = (range.length != 2) ? (0) : Double.parseDouble(range[0]);
			upperWarning = (range.length != 2) ? (value * 2) : Double.parseDouble(range[1]);
			lowerError = (range.length != 2) ? (0) : Double.parseDouble(range[0]);
			upperError = (range.length != 2) ? (value * 2) : Double.parseDouble(range[1]);
		} else
		{
			// Fixed minimum and maximum come from the second constructor; otherwise they are read
			// per object like the warning and error bounds.
			minValue = (useMinMaxValues) ? (minimumValue) : (getValue(minimumValueAttribute, apiObject));
			maxValue = (useMinMaxValues) ? (maximumValue) : (getValue(maximumValueAttribute, apiObject));
			// An attribute of an unsupported type reads as 0 in getValue, so such a warning or
			// error attribute becomes a bound of 0.
			lowerWarning = getValue(lowerWarningAttribute, apiObject);
			upperWarning = getValue(upperWarningAttribute, apiObject);
			lowerError = getValue(lowerErrorAttribute, apiObject);
			upperError = getValue(upperErrorAttribute, apiObject);
		}

		return new CmlTablePanel.CmlRangeBarTableCell(value, minValue, maxValue, lowerWarning, upperWarning, lowerError, upperError);
	}

	/**
	 * Reads a numeric attribute as a double; unsupported attribute types give 0.
	 */
	private double getValue(RallarelApiAttribute<?> attribute, RallarelEmApiObject apiObject)
	{
		// Starting at 0 means a null attribute, which fails every instanceof test, also yields 0.
		double value = 0;
		if (attribute instanceof com.rallarel.api.attributes.DoubleApiAttribute)
		{
			com.rallarel.api.attributes.DoubleApiAttribute doubleAttribute = (com.rallarel.api.attributes.DoubleApiAttribute) attribute;
			value = doubleAttribute.parseString(apiObject.getAttributeString(doubleAttribute));
		} else if (attribute instanceof com.rallarel.api.attributes.IntApiAttribute)
		{
			com.rallarel.api.attributes.IntApiAttribute intAttribute = (com.rallarel.api.attributes.IntApiAttribute) attribute;
			value = intAttribute.parseString(apiObject.getAttributeString(intAttribute)).doubleValue();
		} else if (attribute instanceof com.rallarel.api.attributes.TemperatureApiAttribute)
		{
			com.rallarel.api.attributes.TemperatureApiAttribute tempAttribute = (com.rallarel.api.attributes.TemperatureApiAttribute) attribute;
			// Temperatures are read in Celsius, so all temperature values and bounds share that
			// scale.
			value = tempAttribute.parseString(apiObject.getAttributeString(tempAttribute)).getCelsius();
		}

		return value;
	}
}
