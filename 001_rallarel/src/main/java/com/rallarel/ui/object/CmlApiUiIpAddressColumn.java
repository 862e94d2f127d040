/*
 * Text column for an address attribute; the base column's text passes through unchanged except for
 * the one case InetAddressHelper treats as an any-local address.
 */
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.common.net.InetAddressHelper;

public class CmlApiUiIpAddressColumn extends CmlApiUiColumn {

	public CmlApiUiIpAddressColumn(RallarelApiAttribute<?> attr, int width, String headerName) {
		super(attr, width, headerName);
	}

	@Override
	public String getStringValue(final CmlApiObject<?> obj,boolean checkBoxIndicator) {
		String value = super.getStringValue(obj,checkBoxIndicator);
		// The "any local" address is shown as an empty cell
		if(InetAddressHelper.isAnyLocalAddress(value))
			value="";
		return value;
	}

}
