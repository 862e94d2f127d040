/*
 * Binds an Ipv6AddressApiAttribute to a plain CmlTextField, keeping the starting text as the
 * baseline that changed() compares with the current text. Every text insert or removal calls
 * checkChangeMade. validate() passes the raw text to the attribute's parser and reports a
 * RallarelApiException as an exception answer. getAttributeString() formats the text through the
 * attribute.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.Ipv6AddressApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CmlApiIp6AddressBoundControl extends CmlApiBoundControl {
    private final CmlTextField comp;
    private final com.rallarel.api.attributes.Ipv6AddressApiAttribute attr;
    private String original;

    public CmlApiIp6AddressBoundControl(Ipv6AddressApiAttribute attr, String defaultValue) {
        super((RallarelApiAttribute) attr);
        this.attr = attr;
        // The width is fixed at NUM_COLUMNS because this control has no constructor that takes a
        // column count.
        this.comp = CmlTextField.create(defaultValue, NUM_COLUMNS, false, true, 0, null);
        this.component = comp;
        this.original = defaultValue;
        comp.getDocument().addDocumentListener(new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                checkChangeMade();
            }

            public void insertUpdate(DocumentEvent e) {
                checkChangeMade();
            }

            // Attribute-only changes alter no text and are skipped.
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
        // The default passed to the constructor must be non-null, since equals is called on
        // original.
        return !original.equals(comp.getText());
    }

    @Override
    public CmlDialog.CmlDialogAnswer validate() {
        try {
            // The parsed value is discarded; only a thrown exception matters.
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
        // The document events from setText arrive while updating is true.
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
        // Any non-blank text counts as set. No address value, such as an all-zero one, is treated
        // as empty.
        return text.length() != 0;
    }
}
