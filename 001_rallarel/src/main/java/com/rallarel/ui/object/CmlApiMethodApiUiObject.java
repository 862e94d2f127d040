package com.rallarel.ui.object;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * <code>CmlApiMethodApiUiObject</code> represents the Rallarel API method specific
 * UI object.
 */
public class CmlApiMethodApiUiObject extends CmlApiUiObject<CmlApiMethodApiUiObject.CmlApiMethodApiObject>
{
    private final String imageStr;
    
    /**
     * A constructor for the CmlApiMethodApiUiObject class
     * 
     * @param method
     *        the RallarelEmApiMethod 
     * @param imageStr
     *        the string of the image to use for this object 
     */
    public CmlApiMethodApiUiObject(RallarelEmApiMethod method, String imageStr)
    {
        // The method is wrapped so it can satisfy the RallarelEmApiObject bound of
        // CmlApiUiObject.
        super(new CmlApiMethodApiObject(method));
        // Stored as given and never changed; it may be null.
        this.imageStr = imageStr;
    }
    
    /**
     * The name of the method object.
     * 
     * @return
     *        the name of the method object
     */
    public String getName()
    {
        // Needs a non-null method; a null one throws NullPointerException here, unlike
        // getObjectName.
        return getApiObject().getMethod().getMethodName();
    }
    
    /**
     * The name of the image associated with the method object.
     */
    @Override
    public String getImageString()
    {
        return imageStr;
    }
    
    @Override
    public String toString()
    {
        // List and text rendering show the method name, so the same non-null rule applies.
        return getName();
    }
    
    /**
     * Adapter that forwards attribute reads and writes to the wrapped method, letting a method be
     * handled like any other API object.
     */
    public static class CmlApiMethodApiObject extends RallarelEmApiObject
    {
        private static final long serialVersionUID = 5031428636571383164L;
	
        private final RallarelEmApiMethod method;
        
        /**
         * A constructor for the CmlApiMethodApiObject class
         * 
         * @param m
         *           the RallarelEmApiMethod 
         */
        public CmlApiMethodApiObject(RallarelEmApiMethod m)
        {
            method = m;
        }
        
        /**
         * The Rallarel method to which the UI object corresponds.
         * 
         * @return
         *        the Rallarel method to which the UI object corresponds
         */
        public RallarelEmApiMethod getMethod()
        {
            return method;
        }
        
        @Override
        public String getObjectName()
        {
            // The only member that tolerates a null method; it returns an empty string instead.
            return method != null ? method.getMethodName() : new String("");
        }
        

        public RallarelApiAttribute<?>[] getAttributeList()
        {
            // This and the other delegates below dereference method directly and throw
            // NullPointerException if it was null.
            return method.getAttributeList();
        }
        

        @Override
        public String getAttributeString(RallarelApiAttribute<?> attr)
        {
            return method.getAttributeString(attr);
        }
        

        @Override
        public String getAttributeDisplayString(RallarelApiAttribute<?> attr)
        {
            return method.getAttributeDisplayString(attr);
        }
    
        @Override
        public Object getAttributeObject(RallarelApiAttribute<?> attr) throws RallarelApiException
        {
            return method.getAttributeObject(attr);
        }

        /**
         * String-keyed overload that goes straight to the method; it overrides nothing, unlike the
         * attribute-typed version below.
         */
        public void putAttribute(String attr, String value)
        {
            method.putAttribute(attr, value);
            
        }

        @Override
        public void putAttribute(RallarelApiAttribute<?> attr, String value)
        {
           method.putAttribute(attr, value);
        }
    }
}
