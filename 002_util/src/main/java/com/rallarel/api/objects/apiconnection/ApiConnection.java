/*
 * Models a login session as attributes: the inherited instance id, name and type, then the
 * connection flag, session key, user id, parent index, source and application. Setters store each
 * value as text under the attribute name, and getters parse it back. Not every attribute has both:
 * Connected and UserId can be written but not read here, and ParentIndex and Application can be
 * read but not written.
 */
package com.rallarel.api.objects.apiconnection;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;

/**
 * The session of a login, carried in every command sent to the API.
 */
public class ApiConnection extends RallarelEmApiObject
{
	private static final long serialVersionUID = -8532226095386003771L;
	public static final String objectName = "ApiConnection";

	public static final BooleanApiAttribute gConnected = new BooleanApiAttribute("Connected", 10, false);
	/**
	 * The key is a long in both its getter and its setter, with the same 0 and -1 bounds as the
	 * user id and parent index.
	 */
	public static final IntApiAttribute gSessionKey = new IntApiAttribute("SessionKey", 10, false, 0, -1);
	public static final IntApiAttribute gUserId = new IntApiAttribute("UserId", 10, false, 0, -1);
	public static final IntApiAttribute gParentIndex = new IntApiAttribute("ParentIndex", 10, false, 0, -1);
	public static final StringApiAttribute gSource = new StringApiAttribute("Source", 20, false, -1, -1);
	public static final StringApiAttribute gApplication = new StringApiAttribute("Application", 20, false, -1, -1);

	/**
	 * Unlike the method objects, this list starts with the inherited instance id, name and type,
	 * so those are the first columns.
	 */
	private static final RallarelApiAttribute<?>[] columns = new RallarelApiAttribute<?>[] {
		gInstanceId, gInstanceName, gObjectType, gConnected, gSessionKey, gUserId, gParentIndex, gSource, gApplication
	};

	public ApiConnection()
	{
		super();
	}

	@Override
	public String getObjectName()
	{
		return objectName;
	}

	@Override
	public RallarelApiAttribute<?>[] getAttributeList()
	{
		return columns;
	}

	public void setConnected(boolean value)
	{
		putStringDirect(gConnected.getName(), gConnected.toString(value));
	}

	public long getSessionKey()
	{
		return gSessionKey.parseString(getStringDirect(gSessionKey.getName()));
	}

	public void setSessionKey(long value)
	{
		putStringDirect(gSessionKey.getName(), gSessionKey.toString(value));
	}

	public void setUserId(long value)
	{
		putStringDirect(gUserId.getName(), gUserId.toString(value));
	}

	public long getParentIndex()
	{
		return gParentIndex.parseString(getStringDirect(gParentIndex.getName()));
	}

	public String getSource()
	{
		return gSource.parseString(getStringDirect(gSource.getName()));
	}

	public void setSource(String value)
	{
		putStringDirect(gSource.getName(), gSource.toString(value));
	}

	public String getApplication()
	{
		return gApplication.parseString(getStringDirect(gApplication.getName()));
	}
}
