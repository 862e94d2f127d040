/*
 * Binds a CmlNumberField holding a double to a DoubleApiAttribute. The shorter constructors chain
 * to the four-argument one, with 2 decimals and alwaysShowDecimals false by default and a field
 * width of 10. Document edits call checkChangeMade, and changed compares the field's value with
 * the original baseline, which resetInitialValue moves to the current value. setValue sets the
 * updating flag around its write to the field.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CmlApiDoubleBoundControl extends CmlApiBoundControl {
    private final CmlNumberField comp;
    private final DoubleApiAttribute attr;
    private double original;

    public CmlApiDoubleBoundControl(DoubleApiAttribute attr, double defaultValue) {
        this(attr, defaultValue, 2);
    }

    public CmlApiDoubleBoundControl(DoubleApiAttribute attr, double defaultValue, boolean alwaysShowDecimals) {
        this(attr, defaultValue, 2, alwaysShowDecimals);
    }

    public CmlApiDoubleBoundControl(DoubleApiAttribute attr, double defaultValue, int numDecimals) {
        this(attr, defaultValue, numDecimals, false);
    }

        public CmlApiDoubleBoundControl(DoubleApiAttribute attr, double defaultValue, int numDecimals, boolean alwaysShowDecimals) {
        super((RallarelApiAttribute) attr);
        this.attr = attr;
        comp = CmlNumberField.createDoubleField(defaultValue, 10, numDecimals, false, alwaysShowDecimals);
        component = comp;
        original = defaultValue;
        comp.getDocument().addDocumentListener(new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                checkChangeMade();
            }


            public void insertUpdate(DocumentEvent e) {
                checkChangeMade();
            }

            public void changedUpdate(DocumentEvent e) {
                // This happens when the attribute is styled - nothing to be done with that.
            }
        });

    }

    public void setEditable(boolean value) {
        comp.setEditable(value);
    }

    public void resetInitialValue() {
        // Takes the current field value as the new baseline instead of restoring the old one, so
        // changed reports false right after this call.
        original = comp.getValueDouble();
    }

    public boolean changed() {
        // Exact double comparison; any difference in the value the field returns counts as a
        // change.
        return original != comp.getValueDouble();
    }

    public CmlDialog.CmlDialogAnswer validate() {
        // Round-trips the value through the attribute's string form. A RallarelApiException from
        // either step is returned as the dialog answer instead of being thrown.
        try {
            Double value = comp.getValueDouble();
            String attrStr = attr.toString(value);
            attr.parseString(attrStr);
        } catch (RallarelApiException e) {
            e.printStackTrace();
            return CmlDialog.CmlDialogAnswer.exception(e);
        }
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public String getAttributeString() throws RallarelApiException {
        return attr.toString(comp.getValueDouble());
    }


    public void setValue(double value) {
        // The flag is raised only for the duration of the write, so document events fired by
        // setValue see updating as true.
        updating = true;
        comp.setValue(value);
        updating = false;
    }

    public CmlNumberField getNumberField() {
        return comp;
    }

    public boolean isValueSet() {
        // Zero is treated as unset, so a zero the user enters explicitly also reads as not set.
        return comp.getValueDouble() != 0;
    }
}
