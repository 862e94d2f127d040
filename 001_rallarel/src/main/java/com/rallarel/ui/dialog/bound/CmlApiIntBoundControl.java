/*
 * Binds an IntApiAttribute to a CmlNumberField. The constructor builds the field, keeps the
 * starting value as a baseline, and sends every text insert or removal to checkChangeMade.
 * changed() compares that baseline with the field's current long value. validate() passes the
 * value through the attribute's toString and parseString so the attribute can reject it, and
 * getAttributeString() returns the text form. setValue holds the inherited updating flag true only
 * while it writes to the field.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CmlApiIntBoundControl extends CmlApiBoundControl {

    private final CmlNumberField comp;
    private final IntApiAttribute attr;
    private long original;

    /**
     * Uses a field 8 columns wide by default.
     */
    public CmlApiIntBoundControl(IntApiAttribute attr, long defaultValue) {
        this(attr, defaultValue, NUM_INT_COLUMNS);
    }

    public CmlApiIntBoundControl(IntApiAttribute attr, long defaultValue, int numColumns) {
        super((RallarelApiAttribute) attr);
        this.attr = attr;
        long max = attr.getMax();
        int maxDigits = 0;
        if (max > 0) {
            // The digit count of the largest allowed value: for a max of 255, log10 gives about
            // 2.41, which truncates to 2, plus 1 makes 3. A max of zero or less leaves maxDigits
            // at 0.
            maxDigits = (int) Math.log10(max) + 1;
        }
        this.comp = CmlNumberField.createIntField(defaultValue, numColumns, false, maxDigits);
        this.component = comp;
        this.original = defaultValue;
        this.controlStrechVertical = false;
        comp.getDocument().addDocumentListener(new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                checkChangeMade();
            }

            public void insertUpdate(DocumentEvent e) {
                checkChangeMade();
            }

            // Attribute-only document changes carry no new text, so only inserts and removals
            // trigger the check.
            public void changedUpdate(DocumentEvent e) {}
        });
    }

    public void setEditable(boolean value) {
        comp.setEditable(value);
    }

    @Override
    public void resetInitialValue() {
        // Makes the current field value the new baseline, so changed() returns false until the
        // value moves again.
        this.original = comp.getValue();
    }

    @Override
    public boolean changed() {
        return original != (comp.getValueLong());
    }

    @Override
    public CmlDialog.CmlDialogAnswer validate() {
        try {
            // Converting to text and parsing it back lets the attribute reject the number. A
            // RallarelApiException becomes an exception answer instead of escaping.
            attr.parseString(attr.toString(comp.getValueLong()));
        } catch (RallarelApiException e) {
            e.printStackTrace();
            return CmlDialog.CmlDialogAnswer.exception(e);
        }
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public String getAttributeString() throws RallarelApiException {
        return attr.toString(comp.getValueLong());
    }

    public void setValue(long value) {
        updating = true;
        comp.setValue(value);
        updating = false;
    }

    public CmlNumberField getNumberField() {
        return comp;
    }

    @Override
    public boolean isValueSet() {
        // A reading of zero counts as unset.
        return comp.getValueLong() != 0;
    }
}
