package com.rallarel.ui.object;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * This is a generic object that extends RallarelEmApiObject so that we can cache method objects we use in tables
 * 
 * @param <T>
 *            The type of method object
 */
public class RallarelEmApiMethodObject<T extends RallarelEmApiBaseMethodObject> extends RallarelEmApiObject
{
	private static final long serialVersionUID = 1164584746191061716L;
	T methodObj;

	/**
	 * Create the method object as well as the object table so we can use it as an instance object
	 * 
	 * @param obj
	 *            The method object we'd like to manually create
	 */
	public RallarelEmApiMethodObject(T obj)
	{
		super();
		// methodObj must be assigned before the put below, because getObjectName delegates to it.
		// With a null method object the stored type is empty.
		methodObj = obj;
		try
		{
			putStringDirect(gObjectType.getName(), gObjectType.toString(getObjectName()));
		} catch (RallarelApiException e)
		{
			// A failure is only printed, and the object is still constructed.
			e.printStackTrace();
		}
	}

	/**
	 * @return the methodObj
	 */
	public T getMethodObject()
	{
		return methodObj;
	}

	/**
	 * @see com.rallarel.api.config.RallarelEmApiBaseMethodObject#getInstanceId()
	 */
	@Override
	public String getInstanceId() throws RallarelApiException
	{
		// Every guarded accessor handles a missing method object the same way: it dumps the stack
		// and returns an empty result instead of throwing.
		if (methodObj == null)
		{
			Thread.dumpStack();
			return "";
		}
		// The instance ID and instance name both come from the method object's toString, so the
		// two are always equal.
		return methodObj.toString();
	}

	/**
	 * @see com.rallarel.api.config.RallarelEmApiBaseMethodObject#getInstanceName()
	 */
	@Override
	public String getInstanceName() throws RallarelApiException
	{
		if (methodObj == null)
		{
			Thread.dumpStack();
			return "";
		}
		return methodObj.toString();
	}

	/**
	 * @see com.rallarel.api.config.RallarelEmApiBaseMethodObject#getObjectType()
	 */
	@Override
	public String getObjectType() throws RallarelApiException
	{
		if (methodObj == null)
		{
			Thread.dumpStack();
			return "";
		}
		return methodObj.getObjectName();
	}

	/**
	 * @see com.rallarel.api.config.RallarelEmApiBaseMethodObject#putAttribute(java.lang.String, java.lang.String)
	 */
	public void putAttribute(String attr, String value)
	{
		if (methodObj == null)
		{
			Thread.dumpStack();
			return;
		}
		methodObj.putAttribute(attr, value);
	}

	/**
	 * @see com.rallarel.api.config.RallarelEmApiBaseMethodObject#putAttribute(com.rallarel.api.config.RallarelApiAttribute, java.lang.String)
	 */
	@Override
	public void putAttribute(RallarelApiAttribute<?> attr, String value)
	{
		if (methodObj == null)
		{
			Thread.dumpStack();
			return;
		}
		methodObj.putAttribute(attr, value);
	}

	/**
	 * @see com.rallarel.api.config.RallarelEmApiBaseMethodObject#getAttributeString(com.rallarel.api.config.RallarelApiAttribute)
	 */
	@Override
	public String getAttributeString(RallarelApiAttribute<?> attr)
	{
		if (attr == null)
		{
			// A null attribute gives an empty string without a stack dump.
			return "";
		} else if (methodObj == null)
		{
			Thread.dumpStack();
			return "";
		}
		return methodObj.getAttributeString(attr);
	}

	/**
	 * @see com.rallarel.api.config.RallarelEmApiBaseMethodObject#getAttributeDisplayString(com.rallarel.api.config.RallarelApiAttribute)
	 */
	@Override
	public String getAttributeDisplayString(RallarelApiAttribute<?> attr)
	{
		// This reads the raw value straight from the method object by attribute name.
		return attr.getDisplayString(methodObj.getStringDirect(attr.getName()));
	}

	/**
	 * @see com.rallarel.api.config.RallarelEmApiBaseMethodObject#getAttributeObject(com.rallarel.api.config.RallarelApiAttribute)
	 */
	@Override
	public Object getAttributeObject(RallarelApiAttribute<?> attr) throws RallarelApiException
	{
		// Parsing goes through getAttributeString, so a null attribute or a missing method object
		// parses an empty string.
		return attr.parseString(getAttributeString(attr));
	}

	/**
	 * @see com.rallarel.api.config.RallarelEmApiBaseMethodObject#getAttributeList()
	 */
	public RallarelApiAttribute<?>[] getAttributeList()
	{
		if (methodObj == null)
		{
			Thread.dumpStack();
			return new RallarelApiAttribute<?>[0];
		} else
		{
			return methodObj.getAttributeList();
		}
	}

	/**
	 * @see com.rallarel.api.config.RallarelEmApiBaseMethodObject#getObjectName()
	 */
	@Override
	public String getObjectName()
	{
		if (methodObj == null)
		{
			// Returns quietly without a stack dump, since the constructor reaches this whenever it
			// is given a null method object.
			return "";
		}
		return methodObj.getObjectName();
	}
}
