/*
 * Combo box for API enum values that wraps each value in a display object whose text is the enum's
 * UI string, so the list shows readable labels while getSelected returns the enum itself. Items go
 * in only through the typed methods, because the untyped addItem is overridden to do nothing.
 * Selection works by building a new wrapper and relying on wrapper equality by enum value.
 */
package com.rallarel.ui.controls;

import com.rallarel.api.config.RallarelApiBaseEnum;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

public class CmlApiEnumComboBox<T extends RallarelApiBaseEnum> extends CmlComboBox {
    private static final long serialVersionUID = 9107120579105652207L;
    
    /**
     * Copies the varargs into a list and goes through the same private constructor as the
     * Collection factory.
     */
    public static <T extends RallarelApiBaseEnum> CmlApiEnumComboBox<T> createComboBox(T... enumList) {
        ArrayList<T> list = new ArrayList<T>(enumList.length);
        
        for (T e : enumList) {
            list.add(e);
        }
        
        return new CmlApiEnumComboBox<T>(list);
    }
    
    public static <T extends RallarelApiBaseEnum> CmlApiEnumComboBox<T> createComboBox(Collection<T> enumList) {
        return new CmlApiEnumComboBox<T>(enumList);
    }
    
    private CmlApiEnumComboBox(Collection<T> enumList) {
        super(false, null, null, false);
        
        for (T en : enumList) {
            super.addItem(new EnumValueDisplay(en));
        }
        
        // Widens the preferred size by 20 pixels over what the loaded items need, keeping the
        // height.
        super.setPreferredSize(new Dimension(getPreferredSize().width + 20, getPreferredSize().height));
        this.revalidate();
        this.repaint();
    }
    
    public void setSelectedItem(T selected) {
        super.setSelectedItem(new EnumValueDisplay(selected));
    }
    
    /**
     * Empty on purpose, so raw objects cannot be added; only addItem(T) adds, wrapping its value
     * first.
     */
    @Override
    public void addItem(Object anObject) {}
    
    public void addItem(T anObject) {
        super.addItem(new EnumValueDisplay(anObject));
    }
    
    public synchronized void resetItemList(Collection<T> enumList) {
        super.removeAllItems();
        
        for (T obj : enumList) {
            super.addItem(new EnumValueDisplay(obj));
        }
    }
    
    /**
     * Unlike the Collection overload, this version saves the current enum before clearing and
     * reselects it afterwards.
     */
    public synchronized void resetItemList(T... enumList) {
        T selected = getSelected();
        super.removeAllItems();
        
        for (T obj : enumList) {
            super.addItem(new EnumValueDisplay(obj));
        }
        
        if (selected != null) {
            this.setSelectedItem(selected);
        }
    }
    
    /**
     * Unwraps the selected display object; returns null when nothing is selected.
     */
    @SuppressWarnings("unchecked")
    public T getSelected() {
        if (this.getSelectedItem() == null) return null;
        
        return ((EnumValueDisplay) this.getSelectedItem()).enumValue;
    }
    
    /**
     * Pairs an enum value with its label; the label comes from toString, which the combo box uses
     * to show items.
     */
    private class EnumValueDisplay {
        T enumValue;
        
        private EnumValueDisplay(T value) {
            enumValue = value;
        }
        
        public String toString() {
            return enumValue.getUiString();
        }
        
        /**
         * Two wrappers are equal when they hold equal enum values, so a freshly built wrapper in
         * setSelectedItem matches the wrapper already in the list.
         */
        @SuppressWarnings("unchecked")
        public boolean equals(Object other) {
            if (other == null || !this.getClass().equals(other.getClass()) || !(other instanceof CmlApiEnumComboBox.EnumValueDisplay)) return false;
            
            return this.enumValue.equals(((EnumValueDisplay) other).enumValue);
        }
        
        /**
         * Uses the enum's numeric value, so wrappers that are equal through equal enums also share
         * a hash code.
         */
        public int hashCode() {
            return enumValue.getValue();
        }
    }
}
