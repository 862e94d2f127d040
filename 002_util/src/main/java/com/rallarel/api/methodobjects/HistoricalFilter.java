/*
 * Builds the time window of a historical query as string attributes. The preset constructor sets
 * only FilterTime. The setters write the custom start and end, the three flags and the result cap,
 * each converting through its attribute's toString and storing under the attribute name. There are
 * no getters, so callers only fill the object; getAttributeList fixes the order of all seven
 * attributes.
 */
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.FilterTimeEnum;

import java.util.Date;

/**
 * The time window of a historical query: a preset (FilterTime) or a custom start and end, whether to
 * run up to now or to whole days, and the most entries to return.
 */
public class HistoricalFilter extends RallarelEmApiBaseMethodObject
{
	private static final long serialVersionUID = 4950745616937413316L;
	public static final String objectName = "HistoricalFilter";

	public static final EnumApiAttribute<FilterTimeEnum> gFilterTime = new EnumApiAttribute<FilterTimeEnum>("FilterTime", 15, false, FilterTimeEnum.getList());
	public static final DateTimeApiAttribute gStartTime = new DateTimeApiAttribute("StartTime", 20, false);
	public static final DateTimeApiAttribute gEndTime = new DateTimeApiAttribute("EndTime", 20, false);
	public static final BooleanApiAttribute gUseCurrent = new BooleanApiAttribute("UseCurrent", 10, false);
	public static final BooleanApiAttribute gUseStartOfDay = new BooleanApiAttribute("UseStartOfDay", 10, false);
	public static final BooleanApiAttribute gUseEndOfDay = new BooleanApiAttribute("UseEndOfDay", 10, false);
	/**
	 * The bounds are 0 and -1, the same pair used for the session key and the step counts.
	 */
	public static final IntApiAttribute gMaxCountReturn = new IntApiAttribute("MaxCountReturn", 10, false, 0, -1);

	private static final RallarelApiAttribute<?>[] columns = new RallarelApiAttribute<?>[] {
		gFilterTime, gStartTime, gEndTime, gUseCurrent, gUseStartOfDay, gUseEndOfDay, gMaxCountReturn
	};

	public HistoricalFilter()
	{
		super();
	}

	/**
	 * Sets only the preset; start, end, flags and cap stay unset until their setters run.
	 */
	public HistoricalFilter(FilterTimeEnum filterTime)
	{
		super();
		putStringDirect(gFilterTime.getName(), gFilterTime.toString(filterTime));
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

	/**
	 * Start and end are written independently, and their order is not checked here.
	 */
	public void setStartTime(Date value)
	{
		putStringDirect(gStartTime.getName(), gStartTime.toString(value));
	}

	public void setEndTime(Date value)
	{
		putStringDirect(gEndTime.getName(), gEndTime.toString(value));
	}

	public void setUseCurrent(boolean value)
	{
		putStringDirect(gUseCurrent.getName(), gUseCurrent.toString(value));
	}

	public void setUseStartOfDay(boolean value)
	{
		putStringDirect(gUseStartOfDay.getName(), gUseStartOfDay.toString(value));
	}

	public void setUseEndOfDay(boolean value)
	{
		putStringDirect(gUseEndOfDay.getName(), gUseEndOfDay.toString(value));
	}

	/**
	 * The long is passed straight to the IntApiAttribute's toString without narrowing here.
	 */
	public void setMaxCountReturn(long value)
	{
		putStringDirect(gMaxCountReturn.getName(), gMaxCountReturn.toString(value));
	}
}
