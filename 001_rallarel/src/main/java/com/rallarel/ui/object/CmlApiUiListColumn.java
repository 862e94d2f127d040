/*
 * Column that joins, for each row, one attribute's values across the row's secondary collection
 * named by secondary, separated by commas.
 */
package com.rallarel.ui.object;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.export.CmlApiObject;

import java.util.Collection;

public class CmlApiUiListColumn extends CmlApiUiColumn {

	private final String	secondary;

	public CmlApiUiListColumn(String secondary, RallarelApiAttribute<?> attr, String headerName, int w) {
		super(attr, w, headerName);
		this.secondary = secondary;
	}

	@Override
	public String getStringValue(final CmlApiObject<?> obj,boolean checkBoxIndicator) {
		try {
			if (!(obj instanceof CmlApiUiObject<?>))
				return "";
			// Rows that are not UI objects, or have no collection under this name, show an empty
			// cell.
			Collection<CmlApiUiObject<?>> secondList = ((CmlApiUiObject<?>) obj).getSecondaryUiCollection(this.secondary);
			if (secondList == null)
				return "";
			StringBuilder builder = new StringBuilder();
			// Example: three secondary objects with values a, b and c give "a, b, c"; an empty
			// collection gives "".
			for (CmlApiUiObject<?> secondaryObj:secondList) {
				if (builder.length() > 0)
					builder.append(", ");
				builder.append(secondaryObj.getApiObject().getAttributeString(this.apiAttribute));
			}
			return builder.toString();
		}
		catch (RallarelApiException e) {
			e.printStackTrace();
		}
		// Reached only after a printed API exception; any partly built text is dropped.
		return "";
	}

}
