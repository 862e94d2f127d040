/*
 * Status column for a connectivity enum attribute with a default width of 120: Down gets the red
 * icon, Partial the yellow one, and any other value green, by the rules of
 * CmlApiUiEnumStatusColumn.
 */
package com.rallarel.ui.object;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.enums.ConnectivityEnum;

public class CmlApiUiConnectivityColumn extends CmlApiUiEnumStatusColumn<ConnectivityEnum> {
	
	private static final ConnectivityEnum[] DOWN_VALUES={ConnectivityEnum.Down};
	
	private static final ConnectivityEnum[] DEGRADED_VALUES={ConnectivityEnum.Partial};
	
	public CmlApiUiConnectivityColumn(final EnumApiAttribute<ConnectivityEnum> attr)
	{
		this(attr,120);
	}
	
	public CmlApiUiConnectivityColumn(final EnumApiAttribute<ConnectivityEnum> attr,int w)
	{
		super(attr,w,DEGRADED_VALUES,DOWN_VALUES);
	}
	

}
