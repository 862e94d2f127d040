/*
 * Binds an object attribute holding an operating system to a combo box of UI wrappers, comparing
 * the selected wrapper with a remembered original. Choices come either from the full constructor
 * or from a later populate call, which also makes the given default the original. Action events
 * from the combo run the inherited change check. Validation needs a selection and round-trips its
 * API object through the attribute's toString and parseString. getAttributeString gives null when
 * nothing is selected.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.ObjectApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.ui.controls.CmlOsComboBox;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.object.CmlApiUiObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public class CmlApiOsBoundControl<T extends ScServerOperatingSystem, A extends CmlApiUiObject<T>> extends CmlApiBoundControl {
    private final CmlOsComboBox<T, A> comp;
    private final ObjectApiAttribute<T> attr;
    private A original;

    public CmlApiOsBoundControl(ObjectApiAttribute<T> attr, List<A> osList, A defaultValue) {
        super(attr);
        this.attr = attr;
        this.comp = CmlOsComboBox.createComboBox();
        this.component = comp;
        populate(osList, defaultValue);
        setChangeListener();
    }

    /**
     * Leaves the combo unpopulated and original null until populate is called; until then
     * changed() reports true.
     */
    public CmlApiOsBoundControl(ObjectApiAttribute<T> attr) {
        super(attr);
        this.attr = attr;
        this.comp = CmlOsComboBox.createComboBox();
        this.component = comp;
        setChangeListener();
    }

    private void setChangeListener() {
        comp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkChangeMade();
            }
        });
    }

    public void populate(List<A> osList, A defaultValue) {
        populate(osList, defaultValue, false);
    }

    /**
     * createVirtual is handed straight to the combo's own populate, and the default becomes the
     * new baseline.
     */
    public void populate(List<A> osList, A defaultValue, boolean createVirtual) {
        this.comp.populate(osList, defaultValue, createVirtual);
        this.component = this.comp;
        this.original = defaultValue;
        this.comp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkChangeMade();
            }
        });
    }

    @Override
    public void resetInitialValue() {
        if (comp != null) {
            // If nothing is selected, original becomes null, and changed() then reports true.
            this.original = comp.getSelected();
        }
    }

    @Override
    public boolean changed() {
        if (comp == null) {
            return false;
        }
        // With no baseline, every state of the combo counts as changed.
        if (original == null) {
            return true;
        }
        // The wrapper's equals decides; with original on the left, a null selection against a
        // non-null original reads as changed.
        return !original.equals(comp.getSelected());
    }

    @Override
    public CmlDialog.CmlDialogAnswer validate() {
        if (comp == null) {
            // Failures here return an answer built from an identifier string rather than from an
            // exception.
            return CmlDialog.CmlDialogAnswer.errorId("ControlNotPopulated");
        }
        if (comp.getSelected() == null) {
            return CmlDialog.CmlDialogAnswer.errorId("OperatingSystemMustBeSelected");
        }
        try {
            // The selected API object is turned into its string form and parsed back, so
            // validation fails when the attribute cannot read its own output.
            attr.parseString(attr.toString(comp.getSelected().getApiObject()));
        } catch (RallarelApiException ex) {
            ex.printStackTrace();
            return CmlDialog.CmlDialogAnswer.exception(ex);
        }
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public String getAttributeString() throws RallarelApiException {
        if (comp != null) {
            if (comp.getSelected() != null) {
                return attr.toString(comp.getSelected().getApiObject());
            }
        }
        // Reached when nothing is selected, so callers get null instead of a string.
        return null;
    }

    public CmlOsComboBox<T, A> getComboBox() {
        return this.comp;
    }
}
