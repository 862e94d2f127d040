package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelEmApiObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <code>CmlAbstractApiUiObject</code> generates a concrete implementation of
 * CmlApiUiObject.
 * 
 * 
 * @param <T>
 *        the type of the UI object
 */
public class CmlAbstractApiUiObject<T extends RallarelEmApiObject> extends CmlApiUiObject<T>
{
    /**
     * A contructor for the CmlAbstractApiUiObject class
     * 
     * @param obj
     *        the base api object
     */
    public CmlAbstractApiUiObject(T obj)
    {
        super(obj);
    }
    
    @Override
    public String getImageString()
    {
        // These generic wrappers have no image of their own, so callers always get null here and
        // must handle a missing image.
        return null;
    }
    
    /**
     * Helper function that creates a List of CmlAbstractApiUiObjects from
     * a Collection of RallarelEmApiObjects
     * 
     * @param objList
     *        The Collection of RallarelEmApiObjects to create the abstract api ui objects from
     * @return
     *        The Collection of CmlAbstractApiUiObjects for the passed in objects
     */
    public static <T extends RallarelEmApiObject> List<CmlAbstractApiUiObject<T>> createUiObjList(Collection<T> objList)
    {
        // A new list on every call; each entry wraps the given object itself, and the order of
        // iteration is kept.
        List<CmlAbstractApiUiObject<T>> list = new ArrayList<CmlAbstractApiUiObject<T>>();
        
        // An empty collection gives an empty list; a null collection throws NullPointerException.
        for (T obj : objList)
        {
            list.add(new CmlAbstractApiUiObject<T>(obj));
        }
        
        return list;
    }
    
    /**
     * Helper function that creates a List of CmlAbstractApiUiObjects from
     * a collection of RallarelEmApiObjects
     * 
     * @param objList
     *        The RallarelEmApiObjects to create the abstract api ui objects from
     * @return
     *        The Collection of CmlAbstractApiUiObjects for the passed in objects
     */
    public static <T extends RallarelEmApiObject> List<CmlAbstractApiUiObject<T>> createUiObjList(T... objList)
    {
        List<CmlAbstractApiUiObject<T>> list = new ArrayList<CmlAbstractApiUiObject<T>>();
        
        // Calling with no arguments gives an empty list; passing a null array throws
        // NullPointerException.
        for (T obj : objList)
        {
            list.add(new CmlAbstractApiUiObject<T>(obj));
        }
        
        return list;
    }
}
