/*
 * Orders API objects through the inherited CmlApiObjectComparator logic. It overrides three
 * protected hooks so that CmlApiUiObject instances count as tree objects, report their tree folder
 * weight and are compared by UI column values. Any other object falls back to a weight of 0 and to
 * the column's plain getComparable.
 */
package com.rallarel.ui.util;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiColumn;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.export.CmlApiObjectComparator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

public class CmlApiUiObjectComparator <T extends RallarelEmApiObject>  extends CmlApiObjectComparator<T>
{
    private static final long serialVersionUID = -6166831776566043529L;

    public CmlApiUiObjectComparator(boolean asc, boolean enforceTreeWeight, CmlApiColumn... list)
    {
        super(asc, enforceTreeWeight, list);
    }

    public CmlApiUiObjectComparator(boolean asc, boolean enforceTreeWeight, RallarelApiAttribute<?>... list)
    {
        super(asc, enforceTreeWeight, list);
    }

    public CmlApiUiObjectComparator(boolean asc, boolean enforceTreeWeight)
    {
        super(asc, enforceTreeWeight);
    }

    /**
     * Constructors that take no enforceTreeWeight flag pass false for it.
     */
    public CmlApiUiObjectComparator(boolean asc, CmlApiColumn... list)
    {
        this(asc, false, list);
    }

    public CmlApiUiObjectComparator(boolean asc, RallarelApiAttribute<?>... list)
    {
        this(asc, false, list);
    }

    public CmlApiUiObjectComparator(boolean asc)
    {
        super(asc);
    }

    @Override
    protected boolean isTreeObject(CmlApiObject<T> object)
    {
        return (object instanceof CmlApiUiObject);
    }
    /**
     * Only CmlApiUiObject instances carry a folder weight; every other object, including null,
     * gets 0.
     */
    @Override
    protected int getTreeWeight(CmlApiObject<T> object)
    {
        if (object instanceof CmlApiUiObject)
        {
            return ((CmlApiUiObject<?>)object).getTreeFolderWeight();
        }
        return 0;
    }

    @Override
    protected Comparable<?> getComparable(CmlApiObject<?> object, CmlApiColumn column)
    {
        CmlApiUiObject<?> uiObject = null;
        if (object instanceof CmlApiUiObject)
        {
            uiObject = (CmlApiUiObject<?>)object;
        }
        // A null object also lands here, since instanceof is false for null, and is handed to the
        // column as it is.
        if (uiObject == null)
        {
            return column.getComparable(object);
        }
        else
        {
            // The cast makes overload resolution pick CmlApiUiColumn's getComparable for a UI
            // object instead of the CmlApiColumn method used below.
            if (column instanceof CmlApiUiColumn)
            {
                return ((CmlApiUiColumn)column).getComparable(uiObject);
            }
            return column.getComparable(uiObject);
        }
    }
}
