/*
 * Binds an enum-mask attribute to a check-box list built from the enum values, the excluded values
 * and the default selection. Each check-box action calls checkChangeMade, and changed compares the
 * checked values with the original baseline as sets. resetInitialValue takes the current selection
 * as the new baseline. The setters raise the updating flag while they change the boxes.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.EnumMaskApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.ui.controls.CmlApiEnumMaskCheckBoxList;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.dialog.CmlDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public class CmlApiEnumMaskBound<T extends RallarelApiBaseEnum> extends CmlApiBoundControl {
    private final CmlApiEnumMaskCheckBoxList<T> comp;
    private final EnumMaskApiAttribute<T> attr;
    private T[] original;

    public CmlApiEnumMaskBound(EnumMaskApiAttribute<T> attr, Collection<T> enumList, Collection<T> excludedList, T[] defaultValues) {
        super(attr);
        this.attr = attr;
        comp = CmlApiEnumMaskCheckBoxList.create(attr.getUiString(), enumList, excludedList, defaultValues);
        component = comp;
        original = defaultValues;
        comp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkChangeMade();
			}
		});
    }

    public void resetInitialValue() {
        original = comp.getSelectedValuesArray();
    }

    /**
     * No round-trip through the attribute here; only getAttributeString can raise a
     * RallarelApiException.
     */
    public CmlDialog.CmlDialogAnswer validate() {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public String getAttributeString() throws RallarelApiException {
        return attr.toString(comp.getSelectedValuesArray());
    }

    /**
     * For example, an original of {A, B} with B and A checked is unchanged, while only A checked
     * is a change.
     */
    public boolean changed() {
        // With no baseline every state counts as changed. The checked values come in no fixed
        // order, so they are compared as sets.
        if(original == null)
        	return true;
        else
        	return !new HashSet<T>(Arrays.asList(original)).equals(new HashSet<T>(comp.getSelectedValues()));
    }
    
    public Collection<CmlCheckBox> getCheckBoxes() {
    	return comp.getCheckBoxes();
    }

    public CmlApiEnumMaskCheckBoxList<T> getCheckBoxList() {
        return comp;
    }
    
    public void setSelectedValues(T[] enums) {
    	// updating stays true only while the list is being set, so action events fired by the
    	// change see it raised.
    	updating = true;
    	comp.setSelectedValues(enums);
    	updating = false;
    }
    
    public void setSelected(boolean b){
    	updating = true;
    	comp.setSelected(b);
    	updating = false;
    }
}
