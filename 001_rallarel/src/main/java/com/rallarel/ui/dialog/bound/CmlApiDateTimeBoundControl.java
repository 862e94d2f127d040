/*
 * Binds a date-and-time picker to a date-time attribute and keeps the value present at
 * construction or at the last reset as the baseline. changed() compares that baseline with the
 * picker's current date, and each picker change event goes through checkChangeMade. Unlike the
 * date-only bound, validation is delegated to the picker, and a null default becomes the current
 * moment.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.ui.controls.CmlDateTimePicker;
import com.rallarel.ui.dialog.CmlDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CmlApiDateTimeBoundControl extends CmlApiBoundControl {
    
    private final CmlDateTimePicker control;
    private final DateTimeApiAttribute attr;
    private Date original;
    
    public CmlApiDateTimeBoundControl(DateTimeApiAttribute attr, Date defaultValue) {
        super(attr);
        this.attr = attr;
        if (defaultValue == null) {
            // The moment of construction is used instead of the epoch, and it keeps the baseline
            // non-null for equals() in changed().
            defaultValue = new Date();
        }
        original = defaultValue;
        
        Calendar cal = new GregorianCalendar();
        cal.setTime(defaultValue);
        control = CmlDateTimePicker.create(cal);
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
        // The picker's present date becomes the baseline, so changed() reports false until the
        // user edits again.
        original = control.getDate();
    }

    @Override
    public boolean changed() {
        // Exact millisecond comparison: changing only the time of day still counts as a change.
        return !original.equals(control.getDate());
    }

    @Override
    public CmlDialog.CmlDialogAnswer validate() {
        // Whatever answer the picker's own data check produces is returned unchanged.
        return control.validateData();
    }

    @Override
    public String getAttributeString() throws RallarelApiException {
        return attr.toString(control.getDate());
    }

    public CmlDateTimePicker getControl() {
        return control;
    }
    
}
