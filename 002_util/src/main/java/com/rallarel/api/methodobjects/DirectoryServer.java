/*
 * Describes a directory server as two attributes kept as text. The constructor converts host and
 * port through each attribute's toString and stores them under the attribute name. The getters
 * read the same keys and parse the text back; getAttributeList gives host, then port.
 */
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * A directory (LDAP) server: host name or IP address and port (-1 or 0 for the default port).
 */
public class DirectoryServer extends RallarelEmApiBaseMethodObject
{
	private static final long serialVersionUID = -8380063930617436226L;
	public static final String objectName = "DirectoryServer";

	public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress", 30, false, 1, 255);
	/**
	 * The range -1..65535 admits the -1 and 0 default markers alongside real port numbers.
	 */
	public static final IntApiAttribute gPort = new IntApiAttribute("Port", 6, false, -1, 65535);

	private static final RallarelApiAttribute<?>[] columns = new RallarelApiAttribute<?>[] {
		gHostOrIpAddress, gPort
	};

	/** An empty server, as rebuilt from a raw attribute value. */
	public DirectoryServer()
	{
		super();
	}

	public DirectoryServer(String hostOrIpAddress, long port)
	{
		super();
		// The value is stored under the attribute's name, and the getter reads the same key, so a
		// round trip returns what was put here.
		putStringDirect(gHostOrIpAddress.getName(), gHostOrIpAddress.toString(hostOrIpAddress));
		putStringDirect(gPort.getName(), gPort.toString(port));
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

	public String getHostOrIpAddress()
	{
		return gHostOrIpAddress.parseString(getStringDirect(gHostOrIpAddress.getName()));
	}

	public long getPort()
	{
		return gPort.parseString(getStringDirect(gPort.getName()));
	}
}
