/*
 * Panel with one radio button per API enum value in a single row, all in one ButtonGroup so at
 * most one is selected. A pair of maps links buttons to enums and back: the constructor fills
 * them, getSelectedValue reads a button's state as an enum, and setSelectedValue maps an enum to
 * its button. The default value is applied after all buttons exist.
 */
package com.rallarel.ui.controls;

import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.ButtonGroup;

public class CmlApiEnumRadioButtonList<T extends RallarelApiBaseEnum> extends CmlPanel {
    private static final long serialVersionUID = 392343645071238560L;
    
    /**
     * Forward and reverse maps over the same button–enum pairs, filled together in the
     * constructor.
     */
    private final HashMap<CmlRadioButton, T> radioButtonValuesHash = new HashMap<CmlRadioButton, T>();
    private final HashMap<T, CmlRadioButton> valuesRadioButtonHash = new HashMap<T, CmlRadioButton>();
    
    private T typeSample;
    
    /**
     * Shared by every button, so selecting one deselects the others.
     */
    private final ButtonGroup group;
    
    public static <T extends RallarelApiBaseEnum> CmlApiEnumRadioButtonList<T> create(String label, Collection<T> enumList, T defaultValue) {
        return new CmlApiEnumRadioButtonList<T>(label, enumList, defaultValue);
    }
    
    private CmlApiEnumRadioButtonList(String label, Collection<T> enumList, T defaultValue) {
        super(false, false);
        
        int radioButtonCount = 0;
        group = new ButtonGroup();
        
        for (T t : enumList) {
            radioButtonCount++;
            
            if (typeSample == null) typeSample = t;
            
            CmlRadioButton radioButton = CmlRadioButton.create(t.getUiString(), false, group);
            radioButtonValuesHash.put(radioButton, t);
            valuesRadioButtonHash.put(t, radioButton);
            // Columns follow the same 2*n and 2*n+1 pattern as the check-box list, starting at
            // column 2, with a gap after each button.
            addComponent(radioButton, (2 * radioButtonCount), 0, 1, 1);
            addComponent(CmlUiUtil.getSpacerX(), (2 * radioButtonCount) + 1, 0, 1, 1);
        }//end for
        
        setSelectedValue(defaultValue);
    }
    
    public Collection<CmlRadioButton> getRadioButtons() {
        return (valuesRadioButtonHash == null) ? new ArrayList<CmlRadioButton>() : valuesRadioButtonHash.values();
    }
    
    public void addActionListener(ActionListener listener) {
        if (this.valuesRadioButtonHash != null) {
            for (CmlRadioButton radioButton : valuesRadioButtonHash.values()) {
                radioButton.addActionListener(listener);
            }
        }
    }
    
    /**
     * Returns the enum of the first selected button found, or null when none is selected.
     */
    @SuppressWarnings("unchecked")
    public T getSelectedValue() {
        for (CmlRadioButton radioButton : valuesRadioButtonHash.values()) {
            if (radioButton.isSelected()) {
                return radioButtonValuesHash.get(radioButton);
            }
        }
        
        return null;
    }
    
    public void setSelectedValue(T value) {
        if (this.valuesRadioButtonHash != null) {
            for (CmlRadioButton radioButton : valuesRadioButtonHash.values()) {
                radioButton.setSelected(false);
            }
            // Clearing the group as well allows a state with no button selected, which a
            // ButtonGroup does not reach by deselecting buttons one at a time.
            group.clearSelection();
            
            CmlRadioButton radioButton = valuesRadioButtonHash.get(value);
            
            // A null or unknown value finds no button, so the list is left with nothing selected.
            if (radioButton != null) radioButton.setSelected(true);
        }
    }
    
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        
        if (this.valuesRadioButtonHash != null) {
            for (CmlRadioButton radioButton : valuesRadioButtonHash.values()) {
                radioButton.setEnabled(enabled);
            }
        }
    }
}
