/*
 * Panel that shows one check box per API enum value in a single row and treats the checked ones as
 * a selected set. Two maps link each check box to its enum and back: the constructor fills both,
 * and the getters and setters use them to translate between check states and values. Excluded
 * values take a blank slot of the same size instead of a check box. The default values are applied
 * at the end of construction, after every check box exists.
 */
package com.rallarel.ui.controls;

import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.common.util.Util;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class CmlApiEnumMaskCheckBoxList<T extends RallarelApiBaseEnum> extends CmlPanel {
    private static final long serialVersionUID = 4142847659096432006L;
    
    private static final Dimension CHECKBOX_SIZE = new Dimension(120, 18);
    
    /**
     * Forward and reverse maps over the same pairs; excluded enums appear in neither, so they can
     * never be selected or set.
     */
    private final HashMap<CmlCheckBox, T> checkBoxValuesHash = new HashMap<CmlCheckBox, T>();
    private final HashMap<T, CmlCheckBox> valuesCheckBoxHash = new HashMap<T, CmlCheckBox>();
    
    /**
     * First enum of the input list, whether excluded or not; getSelectedValuesArray uses its
     * runtime class to create a correctly typed array. It stays null when the list is empty.
     */
    private T typeSample;
    
    public static <T extends RallarelApiBaseEnum> CmlApiEnumMaskCheckBoxList<T> create(String label, Collection<T> enumList, Collection<T> excludedList, T[] defaultValues) {
        return new CmlApiEnumMaskCheckBoxList<T>(label, enumList, excludedList, defaultValues);
    }
    
    private CmlApiEnumMaskCheckBoxList(String label, Collection<T> enumList, Collection<T> excludedList, T[] defaultValues) {
        super(false, false);
        
        int checkBoxCount = 0;
        
        // Each enum gets column 2*n for its box or spacer and 2*n+1 for a horizontal gap, with n
        // starting at 1; three enums use columns 2 through 7.
        for (T t : enumList) {
            checkBoxCount++;
            
            if (typeSample == null) typeSample = t;
            // A same-size spacer keeps later boxes in the same columns they would have if nothing
            // were excluded.
            if (excludedList != null && excludedList.contains(t)) {
                addComponent(CmlUiUtil.getSpacer(CHECKBOX_SIZE), (2 * checkBoxCount), 0, 1, 1);
            } else {
                // Width is the label's text width in the message font plus 50 pixels, but never
                // below 120: a label 40 pixels wide still gets 120, one 100 wide gets 150.
                int stringWidth = Util.getStringWidth(t.getUiString(), CmlUiConstants.FONT_MESSAGE) + 50;
                
                if ((double) stringWidth < CHECKBOX_SIZE.getWidth()) stringWidth = (int) CHECKBOX_SIZE.getWidth();
                
                CmlCheckBox checkBox = CmlCheckBox.create(t.getUiString(), false, new Dimension(stringWidth, (int) CHECKBOX_SIZE.getHeight()));
                checkBoxValuesHash.put(checkBox, t);
                valuesCheckBoxHash.put(t, checkBox);
                addComponent(checkBox, (2 * checkBoxCount), 0, 1, 1);
            }
            
            addComponent(CmlUiUtil.getSpacerX(), (2 * checkBoxCount) + 1, 0, 1, 1);
        }//end for
        
        // Runs after the loop so every check box exists; values that have no check box are
        // ignored.
        setSelectedValues(defaultValues);
    }
    
    public Collection<CmlCheckBox> getCheckBoxes() {
        return (valuesCheckBoxHash == null) ? new ArrayList<CmlCheckBox>() : valuesCheckBoxHash.values();
    }
    
    public void addActionListener(ActionListener listener) {
        if (this.valuesCheckBoxHash != null) {
            for (CmlCheckBox checkBox : valuesCheckBoxHash.values()) {
                checkBox.addActionListener(listener);
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    public T[] getSelectedValuesArray() {
        ArrayList<T> selected = getSelectedValues();
        
        return selected.toArray((T[]) Array.newInstance(typeSample.getClass(), selected.size()));
    }
    
    /**
     * Order follows the map's iteration, not the order the enums were given in.
     */
    public ArrayList<T> getSelectedValues() {
        ArrayList<T> selected = new ArrayList<T>();
        
        if (this.valuesCheckBoxHash != null && this.checkBoxValuesHash != null) {
            for (CmlCheckBox checkBox : valuesCheckBoxHash.values()) {
                if (checkBox.isSelected()) {
                    selected.add(checkBoxValuesHash.get(checkBox));
                }
            }
        }
        
        return selected;
    }
    
    /**
     * Clears every box first, so the result holds exactly the given values that have check boxes,
     * not a merge with the old selection.
     */
    public void setSelectedValues(T[] enums) {
        if (this.valuesCheckBoxHash != null) {
            for (CmlCheckBox checkBox : valuesCheckBoxHash.values()) {
                checkBox.setSelected(false);
            }
            
            for (T t : enums) {
                CmlCheckBox checkBox = valuesCheckBoxHash.get(t);
                
                if (checkBox != null) checkBox.setSelected(true);
            }
        }
    }
    
    public void setSelected(boolean selected) {
        if (this.valuesCheckBoxHash != null) {
            for (CmlCheckBox checkBox : valuesCheckBoxHash.values()) {
                checkBox.setSelected(selected);
            }
        }
    }
    
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        
        if (this.valuesCheckBoxHash != null) {
            for (CmlCheckBox checkBox : valuesCheckBoxHash.values()) {
                checkBox.setEnabled(enabled);
            }
        }
    }
}
