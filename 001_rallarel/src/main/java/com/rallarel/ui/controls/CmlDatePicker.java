package com.rallarel.ui.controls;

import java.util.Calendar;

/**
 * This is essentially a wrapper for CmlDateTimePicker which sets the datepicker on and the time picker off
 */
public class CmlDatePicker extends CmlDateTimePicker
{
   // Serial UID.
   private static final long serialVersionUID = -8745795064347847362L;

   public static CmlDatePicker create()
   {
      return new CmlDatePicker();
   }

   public static CmlDatePicker create(final Calendar calendar)
   {
      return new CmlDatePicker(calendar);
   }

   protected CmlDatePicker()
   {
      // Defaults to the current date and time in the default zone and locale.
      this(Calendar.getInstance());
   }

   protected CmlDatePicker(final Calendar calendar)
   {
      // As the class notes, the date picker is on and the time picker is off.
      super(calendar, true, false);

   }

}
