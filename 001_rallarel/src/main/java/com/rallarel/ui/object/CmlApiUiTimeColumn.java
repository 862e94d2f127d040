/*
 * Shows a long duration as text in a readable time unit. The column is told which unit the stored
 * number is in. getStringValue reads the row's value and, if it is a Long, calls that unit's
 * convert. convert scales the number to microseconds and either uses the requested target unit or
 * picks the largest unit that fits. It then formats the result through CmlUiMessageCatalog keys
 * built from the unit's description.
 */
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.SwingConstants;

/**
 * This is a column that accepts a long as a value and processses time to make it more readable
 */
public class CmlApiUiTimeColumn extends CmlApiUiColumn
{
	/**
	 * Unit sizes in microseconds, the common base TimeUnit converts through. For example, one hour
	 * is 1,000,000 × 60 × 60 = 3.6e9.
	 */
	public static double MICROSECONDS_PER_SECOND = 1000000;
	public static double MICROSECONDS_PER_MILLISECOND = MICROSECONDS_PER_SECOND / 1000;
	public static double MICROSECONDS_PER_MINUTE = MICROSECONDS_PER_SECOND * 60;
	public static double MICROSECONDS_PER_HOUR = MICROSECONDS_PER_MINUTE * 60;
	public static double MICROSECONDS_PER_DAY = MICROSECONDS_PER_HOUR * 24;
	public static double MICROSECONDS_PER_WEEK = MICROSECONDS_PER_DAY * 7;

	public enum TimeUnit
	{
		/**
		 * Constants run from largest to smallest. The automatic unit search in convert depends on
		 * this declaration order, which values() returns.
		 */
		WEEK(MICROSECONDS_PER_WEEK, "Week"),
		DAY(MICROSECONDS_PER_DAY, "Day"),
		HOUR(MICROSECONDS_PER_HOUR, "Hour"),
		MINUTE(MICROSECONDS_PER_MINUTE, "Minute"),
		SECOND(MICROSECONDS_PER_SECOND, "Second"),
		MILLISECOND(MICROSECONDS_PER_MILLISECOND, "Millisecond"),
		MICROSECOND(1, "Microsecond");

		private final double microsecondsPer;
		private final String longDescription;
		private final NumberFormat integerFormatter = NumberFormat.getNumberInstance(Locale.US);

		private TimeUnit(double microsecondsPer, String longDescription)
		{
			this.microsecondsPer = microsecondsPer;
			this.longDescription = longDescription;
			integerFormatter.setMaximumFractionDigits(2);
		}

		public String convert(long value, TimeUnit desiredTimeUnit, String zeroValueDescription, boolean displayInteger)
		{
			String retVal = "";
			// Zero skips unit selection. It shows zeroValueDescription if set; otherwise it shows
			// the catalog message for the target unit's description, or for this unit's when no
			// target is given.
			if (value == 0)
			{
				if (zeroValueDescription == null)
				{
					String description;
					if (desiredTimeUnit == null)
					{
						description = longDescription;
					} else
					{
						description = desiredTimeUnit.longDescription;
					}
					retVal = CmlUiMessageCatalog.getMessage(description, value);
				} else
				{
					retVal = zeroValueDescription;
				}
			} else
			{
				// The sign is dropped here, so negative durations display like positive ones.
				double microseconds = Math.abs(value) * microsecondsPer;
				if (desiredTimeUnit == null)
				{
					// Pick the largest unit that fits (and divides evenly when integers are required)
					for (TimeUnit timeUnit : TimeUnit.values())
					{
						if (microseconds >= timeUnit.microsecondsPer)
						{
							double unitCount = microseconds / timeUnit.microsecondsPer;
							if (!displayInteger || unitCount == Math.rint(unitCount))
							{
								String description = timeUnit.longDescription;
								retVal = CmlUiMessageCatalog.getMessage(description + "Hyphen", unitCount);
								break;
							}
						}
					}
				} else
				{
					double unitCount = microseconds / desiredTimeUnit.microsecondsPer;
					String description = desiredTimeUnit.longDescription;
					retVal = CmlUiMessageCatalog.getMessage(description + "Hyphen", unitCount);
				}
				// If no unit was chosen or the catalog returned an empty message, the raw number
				// in the original unit is shown.
				if (retVal.length() == 0)
				{
					retVal = Long.toString(value);
				}
			}
			return retVal;
		}
	}

	private final TimeUnit originalTimeUnit;
	private final TimeUnit desiredTimeUnit;
	private final String zeroValueDescription;
	private final boolean displayInteger;

	public CmlApiUiTimeColumn(RallarelApiAttribute<Long> attr, int w, TimeUnit originalTimeUnit)
	{
		super(attr, w);
		this.originalTimeUnit = originalTimeUnit;
		// A null target unit makes convert pick the largest fitting unit itself.
		this.desiredTimeUnit = null;
		this.zeroValueDescription = null;
		this.displayInteger = false;
	}

	public CmlApiUiTimeColumn(RallarelApiAttribute<Long> attr, int w, TimeUnit originalTimeUnit, String zeroValueDescription, boolean useLongDescription)
	{
		super(attr, w);
		this.originalTimeUnit = originalTimeUnit;
		this.desiredTimeUnit = null;
		this.zeroValueDescription = zeroValueDescription;
		this.displayInteger = false;
	}

	public CmlApiUiTimeColumn(RallarelApiAttribute<Long> attr, int w, TimeUnit originalTimeUnit, String zeroValueDescription, boolean useLongDescription, boolean displayInteger)
	{
		super(attr, w);
		this.originalTimeUnit = originalTimeUnit;
		this.desiredTimeUnit = null;
		this.zeroValueDescription = zeroValueDescription;
		this.displayInteger = displayInteger;
	}

	public CmlApiUiTimeColumn(RallarelApiAttribute<Long> attr, int w, TimeUnit originalTimeUnit, TimeUnit desiredTimeUnit, String zeroValueDescription, boolean useLongDescription)
	{
		super(attr, w);
		this.originalTimeUnit = originalTimeUnit;
		this.desiredTimeUnit = desiredTimeUnit;
		this.zeroValueDescription = zeroValueDescription;
		this.displayInteger = false;
	}

	/**
	 * @see com.rallarel.ui.object.CmlApiUiColumn#getAlignment(com.rallarel.ui.object.CmlApiUiObject)
	 */
	@Override
	public int getAlignment(CmlApiUiObject<?> object)
	{
		return SwingConstants.LEFT;
	}

	@Override
	public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
	{
		RallarelEmApiObject apiObject = getApiObject(object);
		// Rows with no backing API object show an empty cell.
		if (apiObject == null)
		{
			return "";
		}
		Object obj = getComparable(object);
		// Comparables that are not Long are shown by their own string form, without conversion.
		if (obj instanceof Long)
		{
			long value = ((Long) obj).longValue();
			return originalTimeUnit.convert(value, desiredTimeUnit, zeroValueDescription, displayInteger);
		} else
		{
			return obj.toString();
		}
	}
}
