package com.rallarel.ui.controls;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Enters a length of time as a whole number and a unit, and reports it in minutes.
 */
public class CmlTimeLengthControl extends JPanel implements CmlControl {
    private static final long serialVersionUID = 877229417430920441L;

    enum TimeUnitEnum {        
        MINUTES(CmlUiMessageCatalog.getMessage("Minutes"), 1), 
        HOUR(CmlUiMessageCatalog.getMessage("Hours"), 60), 
        DAYS(CmlUiMessageCatalog.getMessage("Days"), 60 * 24), 
        /**
         * For example, 2 weeks is 2 × 10080 = 20160 minutes.
         */
        WEEKS(CmlUiMessageCatalog.getMessage("Weeks"), 60 * 24 * 7);
        
        /** Name of this type (displayed in the combo box) */
        private String name;
        /** The number of minutes in this time unit */
        private long minutesPerUnit;
        
        TimeUnitEnum (String name, long multiple) {
            this.name = name;
            this.minutesPerUnit = multiple;
        }
        
        @Override
        public String toString() {return name;}
    }
    
    
    private final CmlNumberField timeField = CmlNumberField.createIntField(0, 5, false);
    private final CmlComboBox timeComboBox;
    
    /** The maximum time in MINUTES */
    private static final long maxTimeInMinutes = Integer.MAX_VALUE;
    /** Get the maximum time in minutes */
    public static long getMaxTimeInMinutes () {return maxTimeInMinutes;}
    
    /** Get the selected unit */
    public String getSelectedUnit () {return ((TimeUnitEnum)timeComboBox.getSelectedItem()).toString();}    

    /** Get the maximum expiration possible in the currently selected units */
    public long getMaxTimeInUnits () {
        final TimeUnitEnum unit = (TimeUnitEnum)timeComboBox.getSelectedItem();
        // Integer division: with WEEKS selected, 2147483647 / 10080 = 213044.
        return maxTimeInMinutes / unit.minutesPerUnit;
    }    
    
    
    /** Create a control with the given time length in minutes */
    public static CmlTimeLengthControl create(long timeInMinutes)  {        
        return new CmlTimeLengthControl(timeInMinutes);
    }
    
    
    /** Create a control with the given time length in minutes.
     * 
     *  NOTE: the selected time unit is not used
     *  */
    public static CmlTimeLengthControl create(long timeInMinutes, TimeUnitEnum selectedTimeUnit)  {        
        return new CmlTimeLengthControl(timeInMinutes);
    }
    
    
    /** Initialize a control */

    private CmlTimeLengthControl(long timeInMinutes) {
        this(timeInMinutes, TimeUnitEnum.MINUTES);
    }
    
    private CmlTimeLengthControl(long timeInMinutes, TimeUnitEnum selectedTimeUnit) {
        System.out.println("Creating CmlTimeLengthControl [TimeInMinutes: " + timeInMinutes + "]");
        super.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        super.setOpaque(false);
        
        // Add the time entry box
        super.add(timeField);
        super.add(CmlUiUtil.getSpacerX());
        
        // Add the select boxes
        timeComboBox = CmlComboBox.create(false, TimeUnitEnum.values(), TimeUnitEnum.MINUTES);
        super.add(timeComboBox);
        setTimeInMinutes(timeInMinutes);
        
    }
    
    /** Set the time in the control based on the time in minutes */
    public void setTimeInMinutes (long timeInMinutes) {
        
        // Select the largest unit that divides the time evenly, otherwise fall back to minutes
        boolean found = false;             
        // The scan runs from the last combo item down, so it depends on the items being in
        // ascending unit size. For example, 2880 gives 2 Days, and 90 gives 90 Minutes because 1.5
        // hours is not whole. Zero or a negative length matches no unit and falls through to
        // minutes.
        for (int i = timeComboBox.getItemCount() - 1; i >= 0; i--) {
            final TimeUnitEnum unit = (TimeUnitEnum)timeComboBox.getItemAt(i);
            if (timeInMinutes >= unit.minutesPerUnit) {
                final double typeSize = timeInMinutes / ((double)unit.minutesPerUnit);
                if (typeSize == Math.rint(typeSize)) {
                    timeField.setValue(typeSize);
                    timeComboBox.setSelectedItem(unit);
                    found = true;
                    break;
                }
            }
        }
        
        if (found == false) {
            timeField.setValue(timeInMinutes);
            timeComboBox.setSelectedItem(TimeUnitEnum.MINUTES);
        }
        
    }
    
    public long getTimeInMinutes () {
        try {
            // curTime is in minutes since the epoch.
            final long curTime = System.currentTimeMillis() / (60 * 1000);
            final long lengthInMinutes = (timeField.getValue() * ((TimeUnitEnum)timeComboBox.getSelectedItem()).minutesPerUnit);                        
            // Returns -1 when the current time in minutes plus the length in minutes would pass
            // maxTimeInMinutes. Returns 0 when the field value cannot be read.
            if (curTime + lengthInMinutes <= maxTimeInMinutes)
                return lengthInMinutes;
            else
                return -1;
        }
        catch (RallarelApiException e) { e.printStackTrace(); }
        return 0;
    }
    
    
    
    /** Get the date that corresponds to the maximum time for this control */
    private static String getDateStringOfMaxTime() {
        // maxTimeInMinutes is a long, so the millisecond product does not overflow int. The date
        // is formatted in the default locale and time zone.
        return DateFormat.getDateTimeInstance().format(new Date(maxTimeInMinutes * 60 * 1000));
    }
  
    /** Get the error message that corresponds to the minimum or maximum time for this control.  Returns blank message if this control doesnt have an error */
    public CmlMessage getErrorMessage (String fieldName) {
        CmlMessage error = new CmlMessage("", "");
        
        // A read failure also returns 0, so it is reported as too small.
        final long retVal = getTimeInMinutes();        
        if (retVal < 0)
            error = CmlUiMessageCatalog.getCmlMessage("TimeLengthOutOfBounds", fieldName, getDateStringOfMaxTime(), this.getMaxTimeInUnits(), this.getSelectedUnit());
        
        if (retVal == 0)
            error = CmlUiMessageCatalog.getCmlMessage("TimeLengthTooSmall", fieldName);
        
        return error;
    }


    @Override
    public RallarelEmApiObject getApiObject() {return null;}


    @Override
    public RallarelApiAttribute<?> getApiAttribute() {return null;}


    @Override
    public void update() { /* Not a mapped control */ } 


    @Override
    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        // JPanel does not pass its enabled state to its children, so each one is set here.
        timeField.setEnabled(b);
        timeComboBox.setEnabled(b);
    }
    
    public void setEditable (boolean b) {
        timeField.setEditable(b);
        // Disabling the combo box keeps the unit from changing while the field is read-only.
        timeComboBox.setEnabled(b);
    }
    
    public CmlNumberField getTimeField () {
        return timeField;
    }
    
    public CmlComboBox getTimeCombo () {
        return timeComboBox;
    }
}
