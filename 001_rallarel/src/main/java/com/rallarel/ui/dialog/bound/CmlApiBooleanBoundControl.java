package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Boolean bound control
 */
public class CmlApiBooleanBoundControl extends CmlApiBoundControl {

    private final CmlCheckBox comp;
    private final BooleanApiAttribute attr;

    /** Initial value used to detect whether the check box has changed */
    private boolean original;

    /**
     * Constructor
     *
     * @param attr
     *            Rallarel attribute
     * @param defaultValue
     *            Default value for the check box
     */
    public CmlApiBooleanBoundControl(final BooleanApiAttribute attr, final boolean defaultValue) {
        this(attr, false, defaultValue);
    }

    /**
     * Constructor
     *
     * @param attr
     *            Rallarel attribute
     * @param useUiString
     *            When creating the check box, whether or not put 'Enabled' or the UiString label
     * @param defaultValue
     *            Default value for the check box
     */
    public CmlApiBooleanBoundControl(final BooleanApiAttribute attr, final boolean useUiString,
            final boolean defaultValue) {
        // With useUiString the check box text carries the UiString, so the separate label is left
        // empty; otherwise the label is the UiString and the box reads "Enabled".
        super((RallarelApiAttribute) attr, useUiString ? "" : attr.getUiString());
        this.attr = attr;

        comp = CmlCheckBox.create(useUiString ? attr.getUiString() : CmlUiMessageCatalog
                .getMessage("Enabled"), defaultValue);
        component = comp;
        // The baseline starts at the default, so changed() is false until the user toggles the
        // box.
        original = defaultValue;

        comp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                checkChangeMade();
            }
        });
    }

    @Override
    public void resetInitialValue() {
        // Takes the current state as the new baseline, so changed() is false until the next
        // toggle.
        original = comp.isSelected();
    }

    @Override
    public boolean changed() {
        // Compares against the baseline only, so toggling twice counts as unchanged.
        return original != comp.isSelected();
    }

    @Override
    public CmlDialog.CmlDialogAnswer validate() {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public String getAttributeString() throws RallarelApiException {
        return attr.toString(comp.isSelected());
    }

    /**
     * Set if the Check box is selected
     *
     * @param value
     *            Boolean true or false
     */
    public void setSelected(final boolean value) {
        // Programmatic changes leave the baseline alone, so changed() turns true whenever the
        // value differs from it.
        updating = true;
        comp.setSelected(value);
        updating = false;
    }

    /**
     * @return Get the check box for the bound control
     */
    public CmlCheckBox getCheckBox() {
        return comp;
    }

    /**
     * check Box Selected
     *
     * @return true if the Check Box is Selected else false
     */
    public boolean isSelected() {
        return comp.isSelected();
    }

}
