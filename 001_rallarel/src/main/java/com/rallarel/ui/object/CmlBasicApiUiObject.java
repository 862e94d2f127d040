/*
 * Wraps a plain name, instance id and image string as a table row object backed by a minimal API
 * object. The nested CmlBasicApiObject stores the name under its gName attribute and the instance
 * id through setInstanceId. The outer class reads the name back for getName and toString.
 */
package com.rallarel.ui.object;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;

public class CmlBasicApiUiObject extends CmlApiUiObject<CmlBasicApiUiObject.CmlBasicApiObject>
{
	private final String imageStr;
	private final long keyHash;

	/**
	 * Uses the name as the instance id as well.
	 */
	public CmlBasicApiUiObject(String name, String imageStr)
	{
		this(name, name, imageStr);
	}

	public CmlBasicApiUiObject(String name, String instanceId, String imageStr)
	{
		this(name, instanceId, imageStr, -1L);
	}

	public CmlBasicApiUiObject(String name, String instanceId, String imageStr, long key)
	{
		super(new CmlBasicApiObject(name, instanceId));
		this.imageStr = imageStr;
		keyHash = key;
	}

	public String getName()
	{
		return getApiObject().getName();
	}

	@Override
	public String getImageString()
	{
		return imageStr;
	}

	@Override
	public String toString()
	{
		return getName();
	}

	@Override
	public Long getKeyHash()
	{
		// -1 means no explicit key was given
		if (keyHash == -1)
		{
			return super.getKeyHash();
		} else
		{
			return keyHash;
		}
	}

	public static class CmlBasicApiObject extends RallarelEmApiObject
	{
		private static final long serialVersionUID = 8127848011266942229L;

		public CmlBasicApiObject(String name)
		{
			this(name, name);
		}

		public CmlBasicApiObject(String name, String instanceID)
		{
			setName(name);
			setInstanceId(instanceID);
		}

		@Override
		public String getObjectName()
		{
			return "BasicApiObject";
		}

		public static final StringApiAttribute gName = new StringApiAttribute("Name", 30, false, -1, -1);

		/**
		 * The attributes this object exposes: the inherited instance id and instance name, plus
		 * the name.
		 */
		private static final RallarelApiAttribute<?>[] columns =
		{
			gInstanceId, gInstanceName, gName
		};

		public RallarelApiAttribute<?>[] getAttributeList()
		{
			return columns;
		}

		public String getName() throws RallarelApiException
		{
			return gName.parseString(getStringDirect(gName.getName()));
		}

		public void setName(String value) throws RallarelApiException
		{
			putStringDirect(gName.getName(), gName.toString(value));
		}

	}
}
