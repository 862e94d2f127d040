/*
 * Menu validator that shows or hides an entry by comparing one string attribute of each selected
 * object with a fixed value. The four constructors accept a single- or array-valued string
 * attribute, optionally with a secondary object name handed to the base class. isValid reads the
 * attribute through getApiObject for every element.
 */
package com.rallarel.ui.menu;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.Collection;

public class CmlStringMenuValidator<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlAbstractMenuValidator<T, A> {
	private final RallarelApiAttribute<?> attr;
	private final String showValue;
	private final boolean showIf;
	private final boolean checkCase;
	public CmlStringMenuValidator(StringArrayApiAttribute attr, String showValue, boolean showIf, boolean checkCase){
		this.attr = attr;
		this.showValue = showValue;
		this.showIf = showIf;
		this.checkCase = checkCase;
	}
	public CmlStringMenuValidator(StringApiAttribute attr, String showValue, boolean showIf, boolean checkCase){
		this.attr = attr;
		this.showValue = showValue;
		this.showIf = showIf;
		this.checkCase = checkCase;
	}
	public CmlStringMenuValidator(String secondary, StringArrayApiAttribute attr, String showValue, boolean showIf, boolean checkCase){
		this.attr = attr;
		this.showValue = showValue;
		this.showIf = showIf;
		this.checkCase = checkCase;
		setSecondaryObject(secondary);
	}
	public CmlStringMenuValidator(String secondary, StringApiAttribute attr, String showValue, boolean showIf, boolean checkCase){
		this.attr = attr;
		this.showValue = showValue;
		this.showIf = showIf;
		this.checkCase = checkCase;
		setSecondaryObject(secondary);
	}
	/**
	 * Passes only when each object's match result equals showIf. Example: showValue "open", showIf
	 * false, checkCase false; a value of "OPEN" matches, so the result is false. An empty
	 * collection yields true, and an API exception on any object yields false.
	 */
	@Override
	public boolean isValid(Collection<A> apiUiObjList) {
		try {
			for(A apiUiObj:apiUiObjList){
				String value = getApiObject(apiUiObj).getAttributeString(attr);	
				// value is dereferenced, so this relies on getAttributeString returning a non-null
				// string.
				boolean match = checkCase?value.equals(this.showValue):value.equalsIgnoreCase(this.showValue);
				if(match!=showIf)
					return false;
			}
		} catch (RallarelApiException e) {
			return false;
		}
		return true;
	}
}
