/*
 * Combo box of UI objects that wrap API objects, filled from a list passed to the base class. The
 * untyped addItem does nothing, so updateList is the way to change the items. Selection by
 * instance id, by API object instance or by API object all end in one scan that compares instance
 * ids.
 */
package com.rallarel.ui.controls;

import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;
import java.util.Collection;

public class CmlApiObjectComboBox<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlComboBox {
    private static final long serialVersionUID = 9107120579105652207L;
    
    public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> CmlApiObjectComboBox<T, A> createComboBox(A... objList) {
        ArrayList<A> list = new ArrayList<A>((objList == null) ? 0 : objList.length);
        
        if (objList != null) {
            for (A e : objList) {
                list.add(e);
            }
        }
        
        return new CmlApiObjectComboBox<T, A>(list);
    }
    
    public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> CmlApiObjectComboBox<T, A> createComboBox(Collection<A> objList) {
        return new CmlApiObjectComboBox<T, A>(objList);
    }
    
    private CmlApiObjectComboBox(Collection<A> objList) {
        super(false, objList, null, false);
    }
    
    public void updateList(A... items) {
        updateList(items, null);
    }
    
    /**
     * Empty on purpose, so single raw objects cannot be added.
     */
    public void addItem(Object anObject) {}
    
    /**
     * Checks every item without stopping early, so if several items share the id, the last one
     * ends up selected; an unmatched id leaves the selection unchanged.
     */
    public void setSelectedItem(String instanceId) {
        for (int i = 0; i < this.getItemCount(); i++) {
            @SuppressWarnings("unchecked") A ui = (A) this.getItemAt(i);
            
            if (ui.getApiObject().getInstanceId().equals(instanceId)) this.setSelectedItem(ui);
        }
    }
    
    /**
     * Both overloads reduce the argument to its instance id and ignore null.
     */
    public void setSelectedItem(RallarelApiObjectInstance<T> obj) {
        if (obj != null) this.setSelectedItem(obj.getInstanceId());
    }
    
    public void setSelectedItem(T obj) {
        if (obj != null) this.setSelectedItem(obj.getInstanceId());
    }
    
    @SuppressWarnings("unchecked")
    public A getSelected() {
        return (A) this.getSelectedItem();
    }
}
