package com.rallarel.ui.dialog.bound;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.util.ArrayList;

/**
 * A UI object that wraps a single string value.
 */
public class CmlStringObjUi extends CmlBasicApiUiObject {
	/** the columns */
	protected static ArrayList<CmlApiUiColumn> columns;

	/** the string value */
	private String stringValue;

	/**
	 * 
	 * @param name
	 *            the display name
	 * @param imageString
	 *            the image string
	 * @param stringValue
	 *            the string
	 */
	public CmlStringObjUi(final String name,
			final String imageString, final String stringValue) {
		super(name, imageString);
		this.stringValue = stringValue;
		return;
	}

	/**
	 * @return the stringValue
	 */
	public String getStringValue() {
		return this.stringValue;
	}

	/**
	 * @param stringValue
	 *            the stringValue to set
	 */
	public void setStringValue(final String stringValue) {
		this.stringValue = stringValue;
	}

	/**
	 * @return the string value
	 */
	@Override
	public String toString() {
		// Both toString and getName return the string value, so the name given to the constructor
		// is not what these report.
		return getStringValue();
	}

	/**
	 * @return the string value
	 */
	@Override
	public String getName() {
		return getStringValue();
	}

	/**
	 * @return the columns
	 */
	public static ArrayList<CmlApiUiColumn> getColumns() {
		// Built on the first call and then shared by every caller; changes made to the returned
		// list affect all of them.
		if (CmlStringObjUi.columns == null) {
			CmlStringObjUi.columns = new ArrayList<CmlApiUiColumn>();
			CmlStringObjUi.columns
					.add(new CmlApiUiColumn((RallarelApiAttribute) RallarelApiObject.gInstanceName, 300, "") {
						@Override
						public String getStringValue(
								final CmlApiUiObject<?> object) {
							// Rows of any other type show an empty cell instead of failing.
							if (object instanceof CmlStringObjUi) {
								return ((CmlStringObjUi) object)
										.getStringValue();
							}
							return "";
						}

						@Override
						public String getName() {
							// The header shows a single space instead of the attribute's name.
							return " ";
						}
					});
		}
		return CmlStringObjUi.columns;
	}
}
