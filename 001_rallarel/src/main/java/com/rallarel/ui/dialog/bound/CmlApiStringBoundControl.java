/*
 * Binds a string API attribute to a single text field that takes its length limit from the
 * attribute's maximum and its disallowed characters from the attribute. Document edits call
 * checkChangeMade. changed compares original with the field text, trimmed unless setTrim(false)
 * was called. validate and getAttributeString run that same trimmed-or-not text through the
 * attribute.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CmlApiStringBoundControl extends CmlApiBoundControl {
    protected final CmlTextField comp;
    protected final StringApiAttribute attr;
    protected String original;
    /**
     * Defaults to true. It governs changed, validate and getAttributeString, but isValueSet always
     * trims.
     */
    private boolean trim = true;

    public CmlApiStringBoundControl(StringApiAttribute attr, String defaultValue) {
        this(attr, defaultValue, NUM_COLUMNS);
    }

    public CmlApiStringBoundControl(StringApiAttribute attr, String defaultValue, int numColumns) {
        super(attr);
        this.attr = attr;

        // The attribute's maximum is cast to int to serve as the field's length limit.
        comp = CmlTextField.create(defaultValue, numColumns, false, true, (int) attr.getMax(), attr.getIllegalChars());
        component = comp;

        original = defaultValue;
        comp.getDocument().addDocumentListener(new DocumentListener() {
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
    }

    @Override
    public void resetInitialValue() {
        // Rather than restoring the field, this adopts the current untrimmed text as the new
        // baseline for changed().
        original = comp.getText();
    }

    private String getLocalText() {
        return trim ? comp.getText().trim() : comp.getText();
    }

    /**
     * A null original would throw here; the constructor stores defaultValue unchecked.
     */
    @Override
    public boolean changed() {
        return !original.equals(getLocalText());
    }

    @Override
    public CmlDialog.CmlDialogAnswer validate() {
        try {
            // The parsed value is discarded. The call is made only to surface a
            // RallarelApiException as a dialog error.
            attr.parseString(getLocalText());
        } catch (RallarelApiException e) {
            e.printStackTrace();
            return CmlDialog.CmlDialogAnswer.exception(e);
        }

        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public String getAttributeString() throws RallarelApiException {
        return attr.toString(getLocalText());
    }

    /**
     * The inherited updating flag is true while the document events raised by this set fire.
     * original is not changed.
     */
    public void setText(String value) {
        updating = true;
        comp.setText(value);
        updating = false;
    }

    public CmlTextField getTextField() {
        return comp;
    }

    public boolean isTrim() {
        return trim;
    }

    public void setTrim(boolean trim) {
        this.trim = trim;
    }

    public void setEditable(boolean value) {
        comp.setEditable(value);
    }

    /**
     * Whitespace-only text counts as unset whatever the trim flag says.
     */
    @Override
    public boolean isValueSet() {
        final String text = comp.getText().trim();

        return text.length() != 0;
    }
}
