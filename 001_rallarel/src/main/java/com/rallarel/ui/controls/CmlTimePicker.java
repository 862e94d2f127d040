package com.rallarel.ui.controls;

import java.util.Calendar;

/**
 * A Class for inputing a time.
 */
@Deprecated
public class CmlTimePicker extends CmlMinuteSpinner {
	/** Serial version UID */
	private static final long serialVersionUID = -8745795064347847362L;
	
	public static CmlTimePicker create() {
		return new CmlTimePicker();
	}
	
	public static CmlTimePicker create(Calendar calendar) {
		return new CmlTimePicker(calendar);
	}
	
	public static CmlTimePicker create(Calendar calendar, boolean useSeconds) {
		return new CmlTimePicker(calendar, useSeconds);
	}

	/**
	 * Creates a CmlTimePicker with no seconds shown, and the current time
	 */
	protected CmlTimePicker() {
		// Calendar.getInstance() supplies the current moment in the default time zone.
		this(Calendar.getInstance());
	}
	
	/**
	 * Creates a CmlTimePicker with no seconds shown
	 * @param calendar - the calendar to get the default time from
	 */
	protected CmlTimePicker(Calendar calendar) {
		this(calendar, false);
	}

	/**
	 * Creates a CmlTimePicker
	 * @param calendar - the calendar to get the default time from
	 * @param useSeconds - true if the time box should show seconds
	 */
	protected CmlTimePicker(Calendar calendar, boolean useSeconds) {
		// Only the calendar's instant is passed on, not its time zone or locale. A null calendar
		// throws NullPointerException here.
		super(calendar.getTime(), CmlDateTimePicker.getTimeFormat(useSeconds));
	}
}
