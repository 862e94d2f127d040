package com.rallarel.ui.controls;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A JSpinner that allows the user to change the application time limited to a seconds resolution.  Only the time displayed by the spinner is used.
 */
public class CmlSecondSpinner extends JSpinner {
	/**
	 * Serializable form identifier. Changing it makes previously serialized spinners unreadable.
	 */
	private static final long serialVersionUID = -873203365049786991L;
	/**
	 * Scratch calendar in the default time zone. Every getter reloads it from the model before
	 * reading, so its earlier state never leaks into a result.
	 */
	protected Calendar myCalendar = new GregorianCalendar();
	private final SpinnerDateModel dateModel;

        /** 
         * Constructs a new second spinner with the specified date object.
         * @param iDate A valid date object. */                             
	public CmlSecondSpinner(Date iDate){
		super();
		
		// Disable dropping onto the spinner.
		this.setDropTarget(null);
		
		// Set the calendar to the time specified
		myCalendar.setTime(iDate);

		// create a new model and set it as the model for this spinner
		dateModel = new SpinnerDateModel(myCalendar.getTime(), null, null, Calendar.SECOND);
		// Null bounds leave the spinner unlimited. Seconds are the default step field.
		this.setModel(dateModel);
		
		// obtain the formatting data associated with the current locale
		SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.MEDIUM);

		// set the editor for the datespinner
		this.setEditor(new JSpinner.DateEditor(this, sdf.toPattern()));
	}
        /** 
         * Constructs a new second spinner with the specified hour, minute, and second.
         * @param hour The hour to display
         * @param minute The minute to display
         * @param second The second to display */                             
	public CmlSecondSpinner(int hour, int minute, int second){
		super();
		
		// Disable dropping onto the spinner.
		this.setDropTarget(null);
		
		// Set the calendar to the time specified
		myCalendar.set(myCalendar.get(Calendar.YEAR) - 1900, myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE), hour, minute, second);

		// create a new model and set it as the model for this spinner
		dateModel = new SpinnerDateModel(myCalendar.getTime(), null, null, Calendar.SECOND);
		this.setModel(dateModel);
		
		// obtain the formatting data associated with the current locale
		SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.MEDIUM);

		// set the editor for the datespinner
		this.setEditor(new JSpinner.DateEditor(this, sdf.toPattern()));

	}
        /** 
         * Constructs a new second spinner with the specified number of seconds into the day.
         * @param secondValue The number of seconds since midnight to display */                             
	public CmlSecondSpinner(long secondValue){
		super();
		
		// Disable dropping onto the spinner.
		this.setDropTarget(null);

		// Splits a seconds-since-midnight count. For example, 45296 gives 12 h, (45296 - 43200) /
		// 60 = 34 min and 45296 % 60 = 56 s.
		int hour = (int)(secondValue / 3600);
		int minute = (int)((secondValue - (hour * 3600))/60);
		int second = (int)(secondValue % 60);
		
		// Set the calendar to the time specified
		myCalendar.set(myCalendar.get(Calendar.YEAR) - 1900, myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE), hour, minute, second);

		// create a new model and set it as the model for this spinner
		dateModel = new SpinnerDateModel(myCalendar.getTime(), null, null, Calendar.SECOND);
		this.setModel(dateModel);
		
		// obtain the formatting data associated with the current locale
		SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.MEDIUM);

		// set the editor for the datespinner
		this.setEditor(new JSpinner.DateEditor(this, sdf.toPattern()));

	}
	
        /** Gets the hours.
         * @return The hours value according to the clock.
         */
	public int getHours(){
		myCalendar.setTime(dateModel.getDate());
		// Calendar.HOUR is the 12-hour field, from 0 to 11. Noon reads 0, so pair it with getAMPM.
		return myCalendar.get(Calendar.HOUR);
	}
        
        /** Gets the AM/PM Indicator.
         * @return Calendar.AM or Calendar.PM */
	public int getAMPM(){
		myCalendar.setTime(dateModel.getDate());
		return myCalendar.get(Calendar.AM_PM);
	}
        /** Gets the minutes. 
         * @return The minutes value according to the clock. */
	public int getMinutes(){
		myCalendar.setTime(dateModel.getDate());
		return myCalendar.get(Calendar.MINUTE);
	}
        
        /** Gets the seconds.
         * @return The seconds value according to the clock. */
	public int getSeconds(){
		myCalendar.setTime(dateModel.getDate());
		return myCalendar.get(Calendar.SECOND);
	}
	
        /** Gets the number of seconds represented by the time of day.
         * @return The number of seconds represented by the time of day. */
	public long getSecondCode(){
		myCalendar.setTime(dateModel.getDate());
		// Uses the 24-hour field, so this reverses the long constructor. For example, 12:34:56
		// returns 45296 whatever the date part holds.
		return myCalendar.get(Calendar.SECOND) + 
		(myCalendar.get(Calendar.MINUTE) * 60L) + 
		(myCalendar.get(Calendar.HOUR_OF_DAY) * 3600L);
	}
        
        /**
         * Gets the date object of this spinner, which holds the time shown by this spinner.
         * @return The date object for this spinner. */
	public Date getDate(){
		return dateModel.getDate();
	}
	
        /** 
         * Sets the time of day for the datespinner.
         * @param hour The hour of day (24 hour clock)
         * @param minute The minute of day
         * @param second The second of day */
	public void setDate(int hour, int minute, int second){
		myCalendar.set(myCalendar.get(Calendar.YEAR) - 1900, myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE), hour, minute, second);
		
		// update the model with the new time
		dateModel.setValue(myCalendar.getTime());
	}

        /**
     * Sets the spinner to the specified date object.
         * @param iDate A date object. */
	public void setDate(Date iDate ){
		myCalendar.setTime(iDate);
		
		// update the model with the new time
		dateModel.setValue(myCalendar.getTime());
		
	}

}
