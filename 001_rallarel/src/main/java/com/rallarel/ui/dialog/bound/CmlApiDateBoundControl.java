/*
 * Binds a date picker to a date-time attribute and keeps the value present at construction or at
 * the last reset as the baseline. changed() compares that baseline with the picker's current date,
 * and every picker change event goes through checkChangeMade. Validation always passes, and the
 * attribute formats the picker's date for submission.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.ui.controls.CmlDatePicker;
import com.rallarel.ui.dialog.CmlDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CmlApiDateBoundControl extends CmlApiBoundControl {
    
    private final CmlDatePicker control;
    private final DateTimeApiAttribute attr;
    private Date original;
    
    public CmlApiDateBoundControl(DateTimeApiAttribute attr, Date defaultValue) {
        super(attr);
        this.attr = attr;
        if (defaultValue == null) {
            // A null default becomes new Date(0), the epoch, so the baseline starts out non-null
            // and equals() in changed() has an object to call on.
            defaultValue = new Date(0);
        }
        original = defaultValue;
        
        // The calendar uses the default time zone and locale; the picker is seeded from it, not
        // from the raw Date.
        Calendar cal = new GregorianCalendar();
        cal.setTime(defaultValue);
        control = CmlDatePicker.create(cal);
        this.component = control;
        controlStrechVertical = false;
        
        control.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                checkChangeMade();
            }
        });
    }

    @Override
    public void resetInitialValue() {
        // The picker's current date becomes the new baseline, so changed() is false until the next
        // edit.
        original = control.getDate();
    }

    @Override
    public boolean changed() {
        // Date.equals compares exact millisecond values, so any difference in the time part also
        // counts as a change.
        return !original.equals(control.getDate());
    }

    @Override
    public CmlDialog.CmlDialogAnswer validate() {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public String getAttributeString() throws RallarelApiException {
        // Formatting is done by the attribute, so the string form follows its rules, not the
        // picker's.
        return attr.toString(control.getDate());
    }

    public CmlDatePicker getControl() {
        return control;
    }
    
}
