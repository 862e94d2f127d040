/*
 * Binds an IpAddressApiAttribute to a plain CmlTextField with a configurable width, keeping the
 * starting text as the baseline for changed(). Text inserts and removals call checkChangeMade.
 * validate() lets the attribute parse the raw text and reports a RallarelApiException as an
 * exception answer. getAttributeString() formats the text through the attribute, and setText holds
 * the inherited updating flag true while it writes.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CmlApiIpAddressBoundControl extends CmlApiBoundControl {
    private final CmlTextField comp;
    private final com.rallarel.api.attributes.IpAddressApiAttribute attr;
    private String original;

    public CmlApiIpAddressBoundControl(com.rallarel.api.attributes.IpAddressApiAttribute attr, String defaultValue) {
        // Uses the shared NUM_COLUMNS width when no width is given.
        this(attr, defaultValue, NUM_COLUMNS);
    }

    public CmlApiIpAddressBoundControl(com.rallarel.api.attributes.IpAddressApiAttribute attr, String defaultValue, int numColumns) {
        super((RallarelApiAttribute) attr);
        this.attr = attr;
        // The default text seeds both the field and original, so changed() starts out false.
        this.comp = CmlTextField.create(defaultValue, numColumns, false, true, 0, null);
        this.component = comp;
        this.original = defaultValue;
        comp.getDocument().addDocumentListener(new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                checkChangeMade();
            }

            public void insertUpdate(DocumentEvent e) {
                checkChangeMade();
            }

            // Attribute-only changes carry no new text.
            public void changedUpdate(DocumentEvent e) {}
        });
    }

    public void setEditable(boolean value) {
        comp.setEditable(value);
    }

    @Override
    public void resetInitialValue() {
        this.original = comp.getText();
    }

    @Override
    public boolean changed() {
        // A null default would make this equals call fail, so callers must pass a non-null string.
        return !original.equals(comp.getText());
    }

    @Override
    public CmlDialog.CmlDialogAnswer validate() {
        try {
            // The parse only validates; its result is not stored here.
            attr.parseString(comp.getText());
        } catch (RallarelApiException e) {
            e.printStackTrace();
            return CmlDialog.CmlDialogAnswer.exception(e);
        }
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public String getAttributeString() throws RallarelApiException {
        return attr.toString(comp.getText());
    }

    public void setText(String value) {
        updating = true;
        comp.setText(value);
        updating = false;
    }

    public CmlTextField getTextField() {
        return comp;
    }

    /**
     * @see com.rallarel.ui.dialog.bound.CmlApiBoundControl#isValueSet()
     */
    @Override
    public boolean isValueSet() {
        String text = comp.getText().trim();
        // Surrounding spaces are trimmed, so text made only of spaces counts as unset.
        return text.length() != 0;
    }
}
