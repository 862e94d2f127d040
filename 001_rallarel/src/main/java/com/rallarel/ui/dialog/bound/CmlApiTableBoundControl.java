/*
 * Binds a table of API objects, each paired with an API method whose attributes are edited in the
 * table's columns. Callers add rows with addUiObjectAndMethod, which records the initial method
 * under the object's instance id and gives the table the working method. changed compares each
 * row's working method with its recorded one, and resetInitialValue rebuilds the table from the
 * recorded methods. validate reports any exception held by the table, then writes the
 * method-column attributes back to each method. getAttributeString returns an empty string, since
 * the values are read through getMethods.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

public class CmlApiTableBoundControl<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlApiBoundControl {
    private final CmlTablePanel<T, A> table;
    /**
     * Initial method per object instance id. Adding a second row with the same id replaces the
     * earlier entry.
     */
    private final HashMap<String, RallarelEmApiMethod> originalHash;
    
    /**
     * Columns checked in validate; only those whose isForMethod is true are written back to the
     * methods.
     */
    private final ArrayList<CmlApiUiColumn> columnList;
    
    public CmlApiTableBoundControl(final ArrayList<CmlApiUiColumn> columnList, int context, String labelStr) {
        // Defaults the table to 770 by 300.
        this(new Dimension(770, 300), columnList, context, labelStr);
    }
    
    public CmlApiTableBoundControl(final Dimension tableDimension, final ArrayList<CmlApiUiColumn> columnList, int context, String labelStr) {
        super(labelStr);
        // every control has its own initial value maps 
        originalHash = new HashMap<String, RallarelEmApiMethod>();

        this.table = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, tableDimension, true, false, columnList);
        this.table.setContext(context);
        this.columnList = columnList;
        
        this.component = table;
        this.controlOnBottom = false;
    }
    
    /**
     * The table holds method as the working copy, while initialMethod stays in originalHash for
     * changed() and resetInitialValue.
     */
    public void addUiObjectAndMethod(A object, final RallarelEmApiMethod initialMethod, final RallarelEmApiMethod method) {
        // this stores the initial values in a hashMap
        originalHash.put(object.getApiObject().getInstanceId(), initialMethod);
        this.table.addObject(object, method);
    }
    
    @Override
    public CmlDialog.CmlDialogAnswer validate() {
        // makes sure all entries on the table are valid
        final RallarelApiException e = this.table.getException();
        // The pending exception is cleared as it is reported, so it fails only this call to
        // validate.
        if (e != null) {
            this.table.clearException();
            return CmlDialog.CmlDialogAnswer.error();
        }
        
        for (A object : this.table.getObjectList()) {
            final RallarelEmApiMethod currentMethod = this.table.getMethod(object.getApiObject().getInstanceId());
            // Rows that have no method in the table are skipped.
            if (currentMethod == null)
                continue;
            
            // Each method column's attribute is put back on the method from the method's own
            // current string for that attribute.
            for (CmlApiUiColumn column : this.columnList) {
                if (column.isForMethod())
                    currentMethod.putAttribute(column.getApiAttribute(), 
                            currentMethod.getAttributeString(column.getApiAttribute()));
            }
        }
        
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public boolean changed() {
        for (A object : this.table.getObjectList()) {
            final RallarelEmApiMethod originalMethod = originalHash.get(object.getApiObject().getInstanceId());
            final RallarelEmApiMethod currentMethod = this.table.getMethod(object.getApiObject().getInstanceId());
            
            // A row with no recorded method, or no current one, shows an error and answers false
            // at once, so rows after it go unchecked.
            if (originalMethod == null || currentMethod == null) {
                final String message = CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "UnableToPerformOperation");
                final String localizedMessage = CmlUiMessageCatalog.getMessage("UnableToPerformOperation");
                CmlUiUtil.showErrorMessage(new CmlMessage(message, localizedMessage));
                
                return false;
            }
            
            // The first row whose methods differ by RallarelEmApiMethod.equals makes the whole
            // control count as changed.
            if (!originalMethod.equals(currentMethod))
                return true;
        }
        
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void resetInitialValue() {
        // reset to the original values
        final Collection<A> objectList = this.table.getObjectList();
        this.table.updateTable(new ArrayList());
        
        for (A object : objectList) {
            this.table.addObject(object, originalHash.get(object.getApiObject().getInstanceId()));
        }
    }

    @Override
    public String getAttributeString() throws RallarelApiException {
        // This control doesn't have a single string non-method attribute
        return "";
    }
    
    public Collection<RallarelEmApiMethod> getMethods() {
        return this.table.getMethods();
    }
    
    public Collection<A> getObjectList() {
        return this.table.getObjectList();
    }
    
    /**
     * Delegates to the table, which applies the text to the method of the given row.
     */
    public void setMethodAttribute(A object, RallarelApiAttribute<?> attribute, String text) {
        this.table.setMethodAttr(object, attribute, text);
    }

}
