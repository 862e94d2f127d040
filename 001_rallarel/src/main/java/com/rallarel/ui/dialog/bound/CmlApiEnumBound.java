/*
 * Binds an enum attribute to either a combo box or a radio-button list, one of which is chosen in
 * the constructor while the other stays null. Each accessor checks the combo first and then the
 * buttons. With neither, getSelected returns null, validate accepts, and changed returns false
 * unless there is no baseline. Selection changes reach checkChangeMade through action listeners.
 * The original field holds the baseline value, and resetInitialValue moves it to the current
 * selection.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.ui.controls.CmlApiEnumComboBox;
import com.rallarel.ui.controls.CmlApiEnumRadioButtonList;
import com.rallarel.ui.dialog.CmlDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

public class CmlApiEnumBound<T extends RallarelApiBaseEnum> extends CmlApiBoundControl {
    private final CmlApiEnumComboBox<T> combo;
    private final CmlApiEnumRadioButtonList<T> buttons;
    private final EnumApiAttribute<T> attr;
    private T original;

    /**
     * Chooses which control the four-argument constructor builds.
     */
    public static enum ControlType {
        COMBO_BOX,
        RADIO_BUTTONS
    }

    /**
     * Always builds a combo box; a null defaultValue leaves the combo's own initial selection in
     * place.
     */
    public CmlApiEnumBound(EnumApiAttribute<T> attr, Collection<T> enumList, T defaultValue) {
        super(attr);
        this.attr = attr;
        combo = CmlApiEnumComboBox.createComboBox(enumList);
        buttons = null;
        if (defaultValue != null) {
            combo.setSelectedItem(defaultValue);
        }
        component = combo;
        original = defaultValue;
        combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkChangeMade();
            }
        });
    }

    public CmlApiEnumBound(EnumApiAttribute<T> attr, Collection<T> enumList, T defaultValue, ControlType type) {
        super(attr);
        this.attr = attr;

        // A null type throws NullPointerException at this switch.
        switch (type) {
            case COMBO_BOX:
                combo = CmlApiEnumComboBox.createComboBox(enumList);
                buttons = null;
                if (defaultValue != null) {
                    combo.setSelectedItem(defaultValue);
                }
                component = combo;
                combo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        checkChangeMade();
                    }
                });
                break;
            case RADIO_BUTTONS:
                combo = null;
                // The default is passed to create and is also set explicitly below whenever it is
                // non-null.
                buttons = CmlApiEnumRadioButtonList.create(attr.getUiString(), enumList, defaultValue);
                if (defaultValue != null) {
                    buttons.setSelectedValue(defaultValue);
                }
                component = buttons;
                buttons.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        checkChangeMade();
                    }
                });
                break;
            default:
                // With neither control, the component field is not assigned by this constructor.
                combo = null;
                buttons = null;
                break;
        }
        original = defaultValue;
    }

    public void resetInitialValue() {
        if (combo != null) {
            // Captures the current selection as the new baseline rather than restoring the old
            // value.
            original = combo.getSelected();
        } else if (buttons != null) {
            original = buttons.getSelectedValue();
        }
    }

    public boolean changed() {
        // With no default value, the control always reports a change, even if nothing has been
        // selected since.
        if (original == null) return true;
        if (combo != null) {
            return !original.equals(combo.getSelected());
        } else if (buttons != null) {
            return !original.equals(buttons.getSelectedValue());
        }
        return false;
    }

    public CmlDialog.CmlDialogAnswer validate() {
        // Round-trips the selection through the attribute's string form; a RallarelApiException is
        // printed and returned as the dialog answer.
        try {
            if (combo != null) {
                attr.parseString(attr.toString(combo.getSelected()));
            } else if (buttons != null) {
                attr.parseString(attr.toString(buttons.getSelectedValue()));
            }
        } catch (RallarelApiException e) {
            e.printStackTrace();
            return CmlDialog.CmlDialogAnswer.exception(e);
        }
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public String getAttributeString() throws RallarelApiException {
        return attr.toString(getSelected());
    }

    public T getSelected() {
        if (combo != null) {
            return combo.getSelected();
        } else if (buttons != null) {
            return buttons.getSelectedValue();
        }
        return null;
    }

    public void addActionListener(ActionListener l) {
        // Forwards the listener to whichever control exists, and does nothing when neither does.
        if (combo != null) {
            combo.addActionListener(l);
        } else if (buttons != null) {
            buttons.addActionListener(l);
        }
    }

    public CmlApiEnumComboBox<T> getComboBox() {
        return combo;
    }

    public CmlApiEnumRadioButtonList<T> getRadioButtons() {
        return buttons;
    }

    public void setSelectedItem(T value) {
        // The updating flag is raised only while the selection is written, so action events fired
        // by that write see it as true.
        updating = true;
        if (combo != null) {
            combo.setSelectedItem(value);
        } else if (buttons != null) {
            buttons.setSelectedValue(value);
        }
        updating = false;
    }
}
