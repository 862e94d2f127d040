/*
 * Binds an integer API attribute holding a length of time in minutes to a control made of a time
 * field and a combo box. Typing in the field and choosing in the combo both call checkChangeMade.
 * changed compares getTimeInMinutes with original, validate rejects negative totals, and
 * getAttributeString passes the minutes to the attribute.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.ui.controls.CmlTimeLengthControl;
import com.rallarel.ui.dialog.CmlDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CmlApiTimeLengthBoundControl extends CmlApiBoundControl {
    private final CmlTimeLengthControl control;
    private final IntApiAttribute attr;
    private long original;

    public CmlApiTimeLengthBoundControl(IntApiAttribute attr, long defaultValue) {
        super(attr);
        this.attr = attr;

        control = CmlTimeLengthControl.create(defaultValue);
        component = control;

        original = defaultValue;

        control.getTimeField().getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                checkChangeMade();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                checkChangeMade();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });

        control.getTimeCombo().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkChangeMade();
            }
        });
    }

    @Override
    public void resetInitialValue() {
        // Adopts the current total as the new baseline rather than restoring the control.
        original = control.getTimeInMinutes();
    }

    @Override
    public boolean changed() {
        return original != control.getTimeInMinutes();
    }

    @Override
    public CmlDialog.CmlDialogAnswer validate() {
        // Only negative totals fail with the InvalidTime message; zero passes.
        if (control.getTimeInMinutes() < 0) {
            return CmlDialog.CmlDialogAnswer.errorId("InvalidTime");
        }

        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public String getAttributeString() throws RallarelApiException {
        return attr.toString(control.getTimeInMinutes());
    }

    /**
     * The inherited updating flag is true while the control's listeners fire for this set.
     * original is left unchanged, so changed() reports true for any value other than the baseline.
     */
    public void setTimeInMinutes(long timeInMinutes) {
        updating = true;
        control.setTimeInMinutes(timeInMinutes);
        updating = false;
    }

    public CmlTimeLengthControl getControl() {
        return control;
    }
}
