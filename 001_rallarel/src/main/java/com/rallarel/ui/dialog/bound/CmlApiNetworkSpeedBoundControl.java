/*
 * Binds a NetworkLinkSpeedAttribute to a compound control made of a numeric size field and a combo
 * box. Both parts feed checkChangeMade: the field on text inserts and removals, and the combo on
 * action events. The baseline is a NetworkLinkSpeed that changed() compares by equals with the
 * control's current reading. validate() accepts every state without consulting the attribute, and
 * getAttributeString() formats the current speed through the attribute. setNetworkLinkSpeed holds
 * the inherited updating flag true while it writes.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.NetworkLinkSpeedAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.types.NetworkLinkSpeed;
import com.rallarel.ui.controls.CmlNetworkLinkSpeedControl;
import com.rallarel.ui.dialog.CmlDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CmlApiNetworkSpeedBoundControl extends CmlApiBoundControl {

    private final CmlNetworkLinkSpeedControl comp;
    private final NetworkLinkSpeedAttribute attr;
    private NetworkLinkSpeed original;

    public CmlApiNetworkSpeedBoundControl(NetworkLinkSpeedAttribute attr, NetworkLinkSpeed defaultValue) {
        // The cast selects the varargs constructor and passes a null array rather than an empty
        // one, so createNetworkControl receives null as the exclusion list.
        this(attr, defaultValue, (NetworkLinkSpeed.NetworkLinkSpeedType[]) null);
    }

    /**
     * Allows you to provide additional optional parameters that correspond to {@link com.rallarel.api.types.NetworkLinkSpeed.NetworkLinkSpeedType}
     * to exclude from this dropdown
     *
     * @param attr
     * @param defaultValue
     * @param excludedSizeTypes - arbitrarily many optional parameters for excluded types
     */
    public CmlApiNetworkSpeedBoundControl(NetworkLinkSpeedAttribute attr, NetworkLinkSpeed defaultValue, NetworkLinkSpeed.NetworkLinkSpeedType ...excludedSizeTypes) {
        super((RallarelApiAttribute) attr);
        this.attr = attr;
        // excludedSizeTypes is null when the two-argument constructor is used, and may also be a
        // zero-length array when no types are given.
        this.comp = CmlNetworkLinkSpeedControl.createNetworkControl(defaultValue, excludedSizeTypes);
        this.component = comp;
        this.original = defaultValue;
        comp.getSizeField().getDocument().addDocumentListener(new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                checkChangeMade();
            }

            public void insertUpdate(DocumentEvent e) {
                checkChangeMade();
            }

            // Attribute-only changes to the size text are ignored.
            public void changedUpdate(DocumentEvent e) {}
        });
        // Listening on the combo as well means that a new combo selection alone, with the number
        // untouched, is still checked for change.
        comp.getSizeCombo().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkChangeMade();
            }
        });
    }

    @Override
    public void resetInitialValue() {
        // Takes the control's current speed as the new baseline, so changed() returns false until
        // either part is edited.
        this.original = comp.getNetworkLinkSpeed();
    }

    @Override
    public boolean changed() {
        // The result depends on NetworkLinkSpeed.equals. original must be non-null, because a null
        // default would make this call throw.
        return !original.equals(comp.getNetworkLinkSpeed());
    }

    @Override
    public CmlDialog.CmlDialogAnswer validate() {
        // No parsing happens here, so the answer is always okay whatever the control shows.
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public String getAttributeString() throws RallarelApiException {
        // The text comes from the combined speed that the control builds from both parts.
        return attr.toString(comp.getNetworkLinkSpeed());
    }

    public void setNetworkLinkSpeed(NetworkLinkSpeed value) {
        updating = true;
        comp.setNetworkLinkSpeed(value);
        updating = false;
    }

    public CmlNetworkLinkSpeedControl getNetworkLinkSpeedControl() {
        return comp;
    }

    public void setEditable(boolean value) {
        comp.setEditable(value);
    }

    /**
     * @see com.rallarel.ui.dialog.bound.CmlApiBoundControl#isValueSet()
     */
    @Override
    public boolean isValueSet() {
        // Only the numeric field is read, so a size of 0 counts as unset whatever the combo shows.
        return comp.getSizeField().getValue() != 0;
    }
}
