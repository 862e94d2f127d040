/*
 * Pairs a labelled Swing component with an API attribute so that a dialog can validate it, detect
 * edits and write its value into an API method call. Subclasses supply validate, changed,
 * resetInitialValue and getAttributeString. The base class forwards visibility and enabling to the
 * label, the main component and the optional extras. It reports edits to the owning dialog panel
 * through checkChangeMade, unless the updating flag is set. setValue puts getAttributeString's
 * result into the method under the attribute, and static factories build the concrete subclasses,
 * with createBasicBound wrapping an arbitrary component that has no attribute.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.ObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.attributes.TimeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.methodobjects.DirectoryServer;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.types.StorageSize;
import com.rallarel.api.types.Time;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlListPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.swing.JComponent;

public abstract class CmlApiBoundControl {
    public static final int NUM_COLUMNS = 52;
    public static final int NUM_INT_COLUMNS = 8;

    /**
     * Null for basic bounds and for the label-only constructor; setValue then writes nothing and
     * reports success.
     */
    protected RallarelApiAttribute<?> attribute;
    protected final CmlLabel label;
    /**
     * The main control, assigned by the subclass after the super constructor runs; setVisible,
     * setEnabled and requestFocus dereference it, so it must be set before they are called.
     */
    protected Component component;
    /**
     * Stays null until setDialogPanel is called; until then, change notifications from
     * checkChangeMade and changesMade are dropped.
     */
    protected CmlDialogPanel dialogPanel;
    /**
     * While true, checkChangeMade returns at once, so value updates made with it set do not mark
     * the dialog as changed.
     */
    protected boolean updating = false;
    /**
     * Layout flag read through isControlOnBottom; the tree-based instance factory sets it to true,
     * and every other path leaves it false.
     */
    protected boolean controlOnBottom = false;
    /**
     * Defaults to true; the date and date-time bounds clear it in their constructors.
     */
    protected boolean controlStrechVertical = true;
    /**
     * When true, checkChangeMade notifies the panel even if changed() reports no difference.
     */
    protected boolean forceChange = false;

    /**
     * When non-null, both extras follow this control's setVisible and setEnabled calls; the
     * optional bound passes the call on to its own extras in turn.
     */
    private Component optionalComponent;//These can be added to add some sort of extra control, checkbox/button, or whatever
    private CmlApiBoundControl optionalBound;

    /**
     * Only for the convenience methods, not for end users
     */
    private CmlApiBoundControl(String labelStr, Component component) {
        // The attribute is cleared explicitly, so bounds built here never write to an API method.
        attribute = null;
        this.component = component;
        label = CmlLabel.createLabel(labelStr);
    }


    /**
     * Leaves attribute null and component unset, so the subclass must assign component itself.
     */
    protected CmlApiBoundControl(String labelStr) {
        label = CmlLabel.createLabel(labelStr);
    }
    /**
     * Uses attr.getUiString() for the attribute/label string
     */
    protected CmlApiBoundControl(RallarelApiAttribute<?> attr) {
        // attr must be non-null, because its UI string is read to build the label text.
        this(attr, attr.getUiString());
    }

    /**
     * Uses labelStr as the string for the label
     */
    protected CmlApiBoundControl(RallarelApiAttribute<?> attr, String labelStr) {
        attribute = attr;
        label = CmlLabel.createLabel(labelStr);
    }

    public void grabFocus() {
        // Non-JComponent components silently ignore the request, unlike requestFocus, which calls
        // the component directly.
        if (component instanceof JComponent) {
            ((JComponent) component).grabFocus();
        }
    }


    /**
     * Order matters: the updating guard comes first, then changed() or forceChange. For example,
     * forceChange true with an unchanged value still calls changesMade(true). A null panel makes
     * the whole call a no-op.
     */
    protected void checkChangeMade() {
        if (updating) {
            return;
        }
        if (changed() || isForceChange()) {
            if (dialogPanel != null) {
                dialogPanel.changesMade(true);
            }
        }
    }

    /**
     * Sets the defined attr to the value of this bound
     * @returns true if successful, false if not
     */
    public boolean setValue(RallarelEmApiMethod apiMethod) {
        // A bound without an attribute counts as a success and leaves apiMethod untouched.
        if (attribute == null) {
            return true;
        }

        try {
            // getAttributeString can throw RallarelApiException as well; it lands in the same
            // catch as a failing putAttribute.
            apiMethod.putAttribute(attribute, getAttributeString());
            return true;
        } catch (RallarelApiException e) {
            // The exception is wrapped in a dialog answer only to obtain its message for the error
            // dialog; false tells the caller the value was not stored.
            CmlDialog.CmlDialogAnswer answer = CmlDialog.CmlDialogAnswer.exception(e);
            CmlUiUtil.showExceptionDialog(e, answer.getCmlMessage());
            return false;
        }
    }

    /**
     * Hides or shows the label, the component and both optional extras together, so they stay in
     * step.
     */
    public void setVisible(boolean value) {
        label.setVisible(value);
        component.setVisible(value);
        if (optionalComponent != null) {
            optionalComponent.setVisible(value);
        }
        if (optionalBound != null) {
            optionalBound.setVisible(value);
        }
    }

    public boolean isVisible() {
        // Visibility is read from the label alone. If the component's visibility was changed
        // directly, this result does not reflect it.
        return label.isVisible();
    }

    /**
     * Enables or disables the same set of pieces as setVisible, recursing into the optional bound.
     */
    public void setEnabled(boolean value) {
        label.setEnabled(value);
        component.setEnabled(value);
        if (optionalComponent != null) {
            optionalComponent.setEnabled(value);
        }
        if (optionalBound != null) {
            optionalBound.setEnabled(value);
        }
    }

    /**
     * Checks to make sure it is ready for submission. Make sure to use CmlDialogAnswer.critical or okay
     */
    public abstract CmlDialog.CmlDialogAnswer validate();

    /**
     * Returns true if the value has been changed, this should be used to determine if the value needs to be updated or if it is the same
     */
    public abstract boolean changed();

    /**
     * Resets changed to false, if original value from server is changed back to it again
     */
    public abstract void resetInitialValue();

    /**
     * Retrieves the attribute string value for the currently selected value
     */
    public abstract String getAttributeString() throws RallarelApiException;


    /**
     * Use this to be sure it is using the most up-to-date dialogPanel value
     */
    protected final void changesMade() {
        // Unlike checkChangeMade, this ignores updating, changed() and forceChange and always
        // marks the panel changed when one is attached.
        if (dialogPanel != null) {
            dialogPanel.changesMade(true);
        }
    }

    public CmlLabel getLabel() {
        return label;
    }

    public Component getComponent() {
        return component;
    }

    public void requestFocus() {
        // Calls the component directly, so it works for any Component but throws if component was
        // never assigned.
        component.requestFocus();
    }

    public RallarelApiAttribute<?> getAttribute() {
        return attribute;
    }

    public boolean isControlOnBottom() {
        return controlOnBottom;
    }

    @SuppressWarnings("SameParameterValue")
    public void setControlOnBottom(boolean controlOnBottom) {
        this.controlOnBottom = controlOnBottom;
    }

    /**
     * Convenience methods for creating simple bound controls
     */
    public static CmlApiStringBoundControl createBound(StringApiAttribute attr, String defaultValue) {
        // Each factory forwards its arguments to the matching subclass constructor. Any handling
        // of a null default is left to that constructor.
        return new CmlApiStringBoundControl(attr, defaultValue);
    }

    /**
     * Password string bound.
     */
    public static CmlApiPasswordBoundControl createPasswordBound(StringApiAttribute attr, String defaultValue) {
        return new CmlApiPasswordBoundControl(attr, defaultValue);
    }

    public static CmlApiNotesBoundControl createNotesBound(StringApiAttribute attr, String defaultValue) {
        return new CmlApiNotesBoundControl(attr, defaultValue);
    }


    public static CmlApiDirectoryServersBoundControl createDirectoryServerBound(MethodObjectArrayApiAttribute<DirectoryServer> attr, DirectoryServer[] defaultValue) {
        return new CmlApiDirectoryServersBoundControl(attr, defaultValue);
    }

    public static CmlApiTimeLengthBoundControl createTimeLengthBound(IntApiAttribute attr, long defaultValue) {
        return new CmlApiTimeLengthBoundControl(attr, defaultValue);
    }

    public static CmlApiBooleanBoundControl createBound(BooleanApiAttribute attr, boolean defaultValue) {
        return new CmlApiBooleanBoundControl(attr, defaultValue);
    }

    @SuppressWarnings("SameParameterValue")
    public static CmlApiBooleanBoundControl createBound(BooleanApiAttribute attr, boolean useUiString, boolean defaultValue) {
        return new CmlApiBooleanBoundControl(attr, useUiString, defaultValue);
    }

    public static CmlApiIntBoundControl createBound(com.rallarel.api.attributes.IntApiAttribute attr, long defaultValue) {
        return new CmlApiIntBoundControl(attr, defaultValue);
    }

    public static CmlApiDoubleBoundControl createBound(DoubleApiAttribute attr, double defaultValue) {
        return new CmlApiDoubleBoundControl(attr, defaultValue);
    }

    public static CmlApiDoubleBoundControl createBound(DoubleApiAttribute attr, double defaultValue, int numDecimals) {
        return new CmlApiDoubleBoundControl(attr, defaultValue, numDecimals);
    }

    public static CmlApiDoubleBoundControl createBound(DoubleApiAttribute attr, double defaultValue, boolean alwaysShowDecimals) {
        return new CmlApiDoubleBoundControl(attr, defaultValue, alwaysShowDecimals);
    }

    public static CmlApiDoubleBoundControl createBound(DoubleApiAttribute attr, double defaultValue, int numDecimals, boolean alwaysShowDecimals) {
        return new CmlApiDoubleBoundControl(attr, defaultValue, numDecimals, alwaysShowDecimals);
    }

    public static CmlApiStorageSizeBound createBound(SizeApiAttribute attr, StorageSize defaultValue) {
        return new CmlApiStorageSizeBound(attr, defaultValue);
    }

    public static CmlApiTimeOfDayBoundControl createBound(TimeApiAttribute attr, Time defaultValue) {
        return new CmlApiTimeOfDayBoundControl(attr, defaultValue);
    }

    public static CmlApiDateBoundControl createDateBound(DateTimeApiAttribute attr, Date defaultValue) {
        return new CmlApiDateBoundControl(attr, defaultValue);
    }

    public static CmlApiDateTimeBoundControl createDateTimeBound(DateTimeApiAttribute attr, Date defaultValue) {
        return new CmlApiDateTimeBoundControl(attr, defaultValue);
    }

    @SuppressWarnings("SameParameterValue")
    public static CmlApiStorageSizeBound createBound(SizeApiAttribute attr, StorageSize defaultValue, StorageSize.SizeType[] excludedSizeTypes) {
        return new CmlApiStorageSizeBound(attr, defaultValue, excludedSizeTypes);
    }
    
    public static CmlApiStringArrayBoundControl createBound(StringArrayApiAttribute attr, String[] defaultValue, CmlApiStringArrayBoundControl.ControlType type) {
        return new CmlApiStringArrayBoundControl(attr, defaultValue, type);
    }
    
    public static CmlApiStringArrayBoundControl createBound(StringArrayApiAttribute attr, String[] defaultValue, CmlApiStringArrayBoundControl.ControlType type, boolean allowReorder) {
        return new CmlApiStringArrayBoundControl(attr, defaultValue, type, allowReorder);
    }
    
    public static CmlApiStringArrayBoundControl createBound(StringArrayApiAttribute attr, String[] defaultValue, int height, CmlApiStringArrayBoundControl.ControlType type) {
        return new CmlApiStringArrayBoundControl(attr, defaultValue, height, type);
    }
    
    public static CmlApiStringArrayBoundControl createBound(StringArrayApiAttribute attr, String[] defaultValue, int height, CmlApiStringArrayBoundControl.ControlType type, boolean allowReorder) {
        return new CmlApiStringArrayBoundControl(attr, defaultValue, height, type, allowReorder);
    }

    public static <T extends RallarelApiBaseEnum> CmlApiEnumBound<T> createBound(EnumApiAttribute<T> attr, T... enumList) {
        // The varargs elements are copied in order into a list, and no default is chosen.
        ArrayList<T> enumCollection = new ArrayList<T>();
        for (T e : enumList) {
            enumCollection.add(e);
        }
        // The null is typed as T so that the Collection overload below is the one selected.
        return createBound(attr, enumCollection, (T) null);
    }

    @SuppressWarnings("SameParameterValue")
    public static <T extends RallarelApiBaseEnum> CmlApiEnumBound<T> createBound(EnumApiAttribute<T> attr, T[] enumList, T defaultValue) {
        // The array is copied in order into a list so the Collection overload can build the bound.
        ArrayList<T> enumCollection = new ArrayList<T>();
        for (T e : enumList) {
            enumCollection.add(e);
        }
        return createBound(attr, enumCollection, defaultValue);
    }
    
    public static <T extends RallarelApiBaseEnum> CmlApiEnumBound<T> createBound(EnumApiAttribute<T> attr, Collection<T> enumList, T defaultValue) {
        return new CmlApiEnumBound<T>(attr, enumList, defaultValue);
    }
    
    public static <T extends RallarelApiBaseEnum> CmlApiEnumBound<T> createRadioButtonBound(EnumApiAttribute<T> attr, T[] enumList, T defaultValue) {
        ArrayList<T> enumCollection = new ArrayList<T>();
        for (T e : enumList) {
            enumCollection.add(e);
        }
        return createRadioButtonBound(attr, enumCollection, defaultValue);
    }
    
    public static <T extends RallarelApiBaseEnum> CmlApiEnumBound<T> createRadioButtonBound(EnumApiAttribute<T> attr, Collection<T> enumList, T defaultValue) {
        // The only difference from createBound is that RADIO_BUTTONS is passed as the control
        // type.
        return new CmlApiEnumBound<T>(attr, enumList, defaultValue, CmlApiEnumBound.ControlType.RADIO_BUTTONS);
    }
    


    public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> CmlApiInstanceBoundControl<T, A> createBound(Class<T> objClass, ObjectApiAttribute<T> attr, CmlTreePanel tree, T defaultValue, boolean requires) {
        // Only this tree-based variant places the control on the bottom; the list and combo
        // variants keep the default of false.
        CmlApiInstanceBoundControl<T, A> bound = new CmlApiInstanceBoundControl<T, A>(objClass, attr, tree, defaultValue, requires);
        bound.setControlOnBottom(true);
        return bound;
    }

    public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> CmlApiInstanceBoundControl<T, A> createBound(ObjectApiAttribute<T> attr, CmlListPanel<T, A> list, T defaultValue, boolean requires) {
        return new CmlApiInstanceBoundControl<T, A>(attr, list, defaultValue, requires);
    }
    
    public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> CmlApiInstanceBoundControl<T, A> createBound(ObjectApiAttribute<T> attr, CmlApiObjectComboBox<T, A> combo, A defaultValue, boolean requires) {
        return new CmlApiInstanceBoundControl<T, A>(attr, combo, defaultValue, requires);
    }
    
    public static <T extends ScServerOperatingSystem, A extends CmlApiUiObject<T>> CmlApiOsBoundControl<T, A> createOsBound(ObjectApiAttribute<T> attr) {
        return new CmlApiOsBoundControl<T, A>(attr);
    }

    /**
     * Creates a basic bound using the attribute.getUiString to set the value returned.  Does not check if anything been selected
     * and changed always defaults to true
     */
    public static CmlApiBoundControl createBasicBound(RallarelApiAttribute<?> attr, Component component) {
        // The attribute supplies only the label text and is not stored, so setValue on the result
        // writes nothing.
        return createBasicBound(attr.getUiString(), component);
    }

    @SuppressWarnings("SameParameterValue")
    public static CmlApiBoundControl createBasicBound(String labelStr, Component component) {
        // Anonymous subclass: validate always returns okay, changed is always true,
        // resetInitialValue does nothing, and the attribute string is the label text.
        return new CmlApiBoundControl(labelStr, component) {
            public CmlDialog.CmlDialogAnswer validate() {
                return CmlDialog.CmlDialogAnswer.okay();
            }

            public boolean changed() {
                // Because this is always true, any checkChangeMade call on a basic bound marks the
                // dialog changed, even though no listener here triggers one.
                return true;
            }

            public String getAttributeString() throws RallarelApiException {
                // The label text is returned, not anything read from the wrapped component.
                return label.getText();
            }

            public void resetInitialValue() {
            }
        };
    }

    public CmlDialogPanel getDialogPanel() {
        return dialogPanel;
    }

    /**
     * Sets the dialogPanel for this control
     */
    public void setDialogPanel(CmlDialogPanel dialogPanel) {
        // Earlier edits are not replayed, so changes made before the panel is attached are never
        // reported to it.
        this.dialogPanel = dialogPanel;
    }

    public boolean isControlStrechVertical() {
        return controlStrechVertical;
    }

    /**
     * Used to compress vertical spacing, commonly used for checkboxes, not including labels
     */
    public void setControlStrechVertical(boolean controlStrechVertical) {
        this.controlStrechVertical = controlStrechVertical;
    }

    /**
     * Sets the label's text
     * @param labelText The new label text
     */
    public void setLabelText(String labelText) {
        label.setText(labelText);
    }

    public boolean isForceChange() {
        return forceChange;
    }

    public void setForceChange(boolean forceChange) {
        // Setting the flag re-runs checkChangeMade at once. Setting it true with a panel attached
        // marks changes, while setting it false never clears an earlier mark.
        this.forceChange = forceChange;
        checkChangeMade();
    }

    public Component getOptionalComponent() {
        return optionalComponent;
    }

    public void setOptionalComponent(Component optionalComponent) {
        this.optionalComponent = optionalComponent;
    }

    public CmlApiBoundControl getOptionalBound() {
        return optionalBound;
    }

    public void setOptionalBound(CmlApiBoundControl optionalBound) {
        this.optionalBound = optionalBound;
    }

    
    /**
     * @return true if a value is set
     */
    public boolean isValueSet() {
    	// The base answer is always true; it does not inspect the component.
    	return true;
    }
}
