/*
 * Colours and bolds log cells by the numeric value of the row's log level. Value 6 gets the
 * warning colour, 7 and 8 the error colour, and all three are bold; any other value, a missing
 * level, a row without an API object or an API exception leaves the base column's colour and no
 * bold.
 */
package com.rallarel.ui.object;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.LogLevelEnum;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;

public class CmlApiUiLogLevelColumn extends CmlApiUiColumn {

	/**
	 * Same attribute as the inherited one, held with its LogLevelEnum type so getAttributeObject
	 * returns the level typed.
	 */
	private final EnumApiAttribute<LogLevelEnum>	statusApiAttribute;

	public CmlApiUiLogLevelColumn(final EnumApiAttribute<LogLevelEnum> attr, int width) {
		this(attr, width, null);
	}

	public CmlApiUiLogLevelColumn(final EnumApiAttribute<LogLevelEnum> attr, int width, String headerName) {
		super(attr, width, headerName);
		this.statusApiAttribute = attr;
	}

	@Override
	public Color getForeColor(final CmlApiUiObject<?> obj) {
		RallarelEmApiObject apiObj = getApiObject(obj);
		if (apiObj != null) {
			try {
				LogLevelEnum status = getApiObject(obj).getAttributeObject(this.statusApiAttribute);
				if (status == null)
					return super.getForeColor(obj);
				// Example: a level whose getValue() is 7 falls through to case 8 and returns
				// COLOR_ERROR, while 5 hits default and reaches the base colour below.
				switch (status.getValue()) {
					case 6: return CmlUiConstants.COLOR_WARNING;
					case 7:
					case 8: return CmlUiConstants.COLOR_ERROR;

					default:
						break;
				}
			}
			catch (RallarelApiException e) {
				e.printStackTrace();
			}
		}
		return super.getForeColor(obj);
	}

	public boolean isBold(final CmlApiUiObject<?> obj) {
		RallarelEmApiObject apiObject = getApiObject(obj);
		if (apiObject == null)
			return false;
		try {
			LogLevelEnum status = apiObject.getAttributeObject(this.statusApiAttribute);
			if (status == null)
				return false;
			// The same three values that get a colour in getForeColor are the only ones shown
			// bold.
			switch (status.getValue()) {
				case 6:
				case 7:
				case 8:
					return true;
				default:
					break;
			}
		}
		catch (RallarelApiException e) {
			e.printStackTrace();
		}
		return false;
	}

}
