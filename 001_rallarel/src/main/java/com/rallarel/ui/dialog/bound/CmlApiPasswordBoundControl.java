/*
 * Binds a string API attribute to a password field, keeping the baseline as a String and comparing
 * it with the field's current characters. Text inserts and removals run the inherited change
 * check. Field contents are read as char arrays through getPassword. resetInitialValue and
 * validate fill that array with '0' once its text has been copied out. Output and validation go
 * through the attribute's toString and parseString.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.dialog.CmlDialog;

import java.util.Arrays;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CmlApiPasswordBoundControl extends CmlApiBoundControl {
    private final CmlPasswordField comp;
    private final StringApiAttribute attr;
    private String original;

    public CmlApiPasswordBoundControl(StringApiAttribute attr, String defaultValue) {
        super((RallarelApiAttribute) attr);
        this.attr = attr;

        // NUM_COLUMNS comes from the inherited class and sets the field width; the default value
        // also becomes the baseline.
        this.comp = CmlPasswordField.create(defaultValue, NUM_COLUMNS);
        this.component = comp;
        this.original = defaultValue;

        this.comp.getDocument().addDocumentListener(new DocumentListener() {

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

    public void setEditable(boolean editable) {
        this.comp.setEditable(editable);
    }

    @Override
    public void resetInitialValue() {
        final char[] input = comp.getPassword();
        this.original = new String(input);
        // The array is filled only after its text is copied into original.
        Arrays.fill(input, '0');
    }

    @Override
    public boolean changed() {
        final char[] input = comp.getPassword();
        final String str = new String(input);
        // Exact comparison: any added or removed character, including whitespace, counts as a
        // change.
        return !original.equals(str);
    }

    @Override
    public CmlDialog.CmlDialogAnswer validate() {
        try {
            final char[] input = comp.getPassword();
            // The parsed result is discarded; only a thrown exception changes the answer.
            attr.parseString(new String(input));
            Arrays.fill(input, '0');
        } catch (RallarelApiException ex) {
            ex.printStackTrace();
            return CmlDialog.CmlDialogAnswer.exception(ex);
        }
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public String getAttributeString() throws RallarelApiException {
        String str;
        final char[] input = comp.getPassword();
        str = new String(input);
        // Returns the attribute's string form of the password, not necessarily the raw characters.
        return attr.toString(str);
    }

    /**
     * Same result as getAttributeString: the attribute-formatted string, not the field's raw text.
     */
    public String getText() {
        return getAttributeString();
    }

    public void setText(String str) {
        // The updating flag stays raised only while the programmatic setText runs.
        this.updating = true;
        comp.setText(str);
        this.updating = false;
    }

    public CmlPasswordField getTextField() {
        return comp;
    }

}
