/*
 * Wraps one selectable controller port whose only attribute is its card location text. There are
 * no setters, so an instance is read here only, and the getter parses the stored string back
 * through the attribute.
 */
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * A controller port that can be chosen; its card location reads "Slot/Port=slot/port, ...".
 */
public class ScControllerPortOption extends RallarelEmApiBaseMethodObject
{
	private static final long serialVersionUID = 5386416447813063322L;
	public static final String objectName = "ScControllerPortOption";

	/**
	 * The bounds -1, -1 are the same pair used for the free-text attributes of the connection
	 * classes.
	 */
	public static final StringApiAttribute gCardLocationDescription = new StringApiAttribute("CardLocationDescription", 30, false, -1, -1);

	private static final RallarelApiAttribute<?>[] columns = new RallarelApiAttribute<?>[] {
		gCardLocationDescription
	};

	public ScControllerPortOption()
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

	public String getCardLocationDescription()
	{
		return gCardLocationDescription.parseString(getStringDirect(gCardLocationDescription.getName()));
	}
}
