/*
 * Holds a schedule as string attributes, with typed getters and setters that convert through each
 * attribute's toString and parseString and store under its name. Start date-time, start and end
 * time and interval are single values. Days of week, weeks of month and months of year are enum
 * masks that map to arrays. Dates of month pass through a string array and are converted to and
 * from longs here.
 */
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumMaskApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.attributes.TimeApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.MonthOfYearEnum;
import com.rallarel.api.enums.ScheduleTypeEnum;
import com.rallarel.api.enums.WeekOfMonthEnum;
import com.rallarel.api.types.Time;

import java.util.Date;

/**
 * A replay profile rule schedule: its type, the start date-time (Once), the daily start and end time
 * and repeat interval, and the days, weeks, dates and months it runs on. The list getters return empty
 * arrays when nothing is set.
 */
public class Schedule extends RallarelEmApiBaseMethodObject
{
	private static final long serialVersionUID = -4171219969425002867L;
	public static final String objectName = "Schedule";

	public static final EnumApiAttribute<ScheduleTypeEnum> gScheduleType = new EnumApiAttribute<ScheduleTypeEnum>("ScheduleType", 10, false, ScheduleTypeEnum.getList());
	public static final DateTimeApiAttribute gStartDateTime = new DateTimeApiAttribute("StartDateTime", 20, false);
	public static final TimeApiAttribute gStartTime = new TimeApiAttribute("StartTime", 8, false);
	public static final TimeApiAttribute gEndTime = new TimeApiAttribute("EndTime", 8, false);
	/** Minutes between two runs. */
	public static final IntApiAttribute gInterval = new IntApiAttribute("Interval", 8, false, 0, 1440);
	/**
	 * A mask attribute keeps several enum values in one stored string and parses back to an array,
	 * as getDayOfWeek shows.
	 */
	public static final EnumMaskApiAttribute<DayOfWeekEnum> gDayOfWeek = new EnumMaskApiAttribute<DayOfWeekEnum>("DayOfWeek", 20, false, DayOfWeekEnum.getList());
	public static final EnumMaskApiAttribute<WeekOfMonthEnum> gWeekOfMonth = new EnumMaskApiAttribute<WeekOfMonthEnum>("WeekOfMonth", 20, false, WeekOfMonthEnum.getList());
	public static final EnumMaskApiAttribute<MonthOfYearEnum> gMonthOfYear = new EnumMaskApiAttribute<MonthOfYearEnum>("MonthOfYear", 20, false, MonthOfYearEnum.getList());
	/** Dates of the month, 1 to 31. */
	public static final StringArrayApiAttribute gDateOfMonth = new StringArrayApiAttribute("DateOfMonth", 20, false);

	private static final RallarelApiAttribute<?>[] columns = new RallarelApiAttribute<?>[] {
		gScheduleType, gStartDateTime, gStartTime, gEndTime, gInterval, gDayOfWeek, gWeekOfMonth, gMonthOfYear, gDateOfMonth
	};

	public Schedule()
	{
		super();
	}

	public Schedule(ScheduleTypeEnum type)
	{
		super();
		// The constructor goes through the setter, so the type is stored exactly as a later
		// setScheduleType call would store it.
		setScheduleType(type);
	}

	@Override
	public String getObjectName()
	{
		return objectName;
	}

	@Override
	public RallarelApiAttribute<?>[] getAttributeList()
	{
		return columns;
	}

	public ScheduleTypeEnum getScheduleType()
	{
		return gScheduleType.parseString(getStringDirect(gScheduleType.getName()));
	}

	public void setScheduleType(ScheduleTypeEnum value)
	{
		putStringDirect(gScheduleType.getName(), gScheduleType.toString(value));
	}

	public Date getStartDateTime()
	{
		return gStartDateTime.parseString(getStringDirect(gStartDateTime.getName()));
	}

	public void setStartDateTime(Date value)
	{
		putStringDirect(gStartDateTime.getName(), gStartDateTime.toString(value));
	}

	public Time getStartTime()
	{
		return gStartTime.parseString(getStringDirect(gStartTime.getName()));
	}

	public void setStartTime(Time value)
	{
		putStringDirect(gStartTime.getName(), gStartTime.toString(value));
	}

	public Time getEndTime()
	{
		return gEndTime.parseString(getStringDirect(gEndTime.getName()));
	}

	public void setEndTime(Time value)
	{
		putStringDirect(gEndTime.getName(), gEndTime.toString(value));
	}

	public long getInterval()
	{
		return gInterval.parseString(getStringDirect(gInterval.getName()));
	}

	public void setInterval(long value)
	{
		putStringDirect(gInterval.getName(), gInterval.toString(value));
	}

	public DayOfWeekEnum[] getDayOfWeek()
	{
		return gDayOfWeek.parseString(getStringDirect(gDayOfWeek.getName()));
	}

	public void setDayOfWeek(DayOfWeekEnum[] value)
	{
		putStringDirect(gDayOfWeek.getName(), gDayOfWeek.toString(value));
	}

	public WeekOfMonthEnum[] getWeekOfMonth()
	{
		return gWeekOfMonth.parseString(getStringDirect(gWeekOfMonth.getName()));
	}

	public void setWeekOfMonth(WeekOfMonthEnum[] value)
	{
		putStringDirect(gWeekOfMonth.getName(), gWeekOfMonth.toString(value));
	}

	public MonthOfYearEnum[] getMonthOfYear()
	{
		return gMonthOfYear.parseString(getStringDirect(gMonthOfYear.getName()));
	}

	public void setMonthOfYear(MonthOfYearEnum[] value)
	{
		putStringDirect(gMonthOfYear.getName(), gMonthOfYear.toString(value));
	}

	public long[] getDateOfMonth()
	{
		String[] dates = gDateOfMonth.parseString(getStringDirect(gDateOfMonth.getName()));
		// The result is sized from the parsed array, so an empty array gives an empty long array.
		long[] ret = new long[dates.length];
		for (int i = 0; i < dates.length; i++)
			ret[i] = Long.parseLong(dates[i].trim());
		return ret;
	}

	public void setDateOfMonth(long[] value)
	{
		// value must not be null, because its length is read first.
		String[] dates = new String[value.length];
		for (int i = 0; i < value.length; i++)
			dates[i] = Long.toString(value[i]);
		putStringDirect(gDateOfMonth.getName(), gDateOfMonth.toString(dates));
	}
}
