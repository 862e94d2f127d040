/*
 * Wraps a method object together with the one attribute whose value a combo box entry should show
 * for it. toString reads that attribute's raw text from the method object by the attribute's name,
 * parses it with the attribute's own type and turns the result into display text. equals compares
 * entries by that text alone, so two entries showing the same text count as equal whatever method
 * objects they hold. Replacing either field through its setter changes what toString and equals
 * return from then on.
 */
package com.rallarel.ui.object;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelApiBaseMethodObject;

public class CmlApiUiComboBoxObject {

	RallarelApiBaseMethodObject	methodsAttribute;
	RallarelApiAttribute<?>			displayAttribute;

	public CmlApiUiComboBoxObject(RallarelApiBaseMethodObject method, RallarelApiAttribute<?> displayAttribute) {
		this.methodsAttribute = method;
		this.displayAttribute = displayAttribute;
	}

	public RallarelApiBaseMethodObject getMethodsAttribute() {
		return methodsAttribute;
	}

	public void setMethodsAttribute(RallarelApiBaseMethodObject attribute) {
		this.methodsAttribute = attribute;
	}

	public RallarelApiAttribute<?> getDisplayAttribute() {
		return displayAttribute;
	}

	public void setDisplayAttribute(RallarelApiAttribute<?> displayAttribute) {
		this.displayAttribute = displayAttribute;
	}

	/**
	 * Only string, int, date-time, enum and size attributes are handled; any other attribute type,
	 * or a null display attribute, gives null. Enums show their name and sizes their display
	 * string, while int and date-time values use the parsed object's own toString.
	 */
	@SuppressWarnings("unchecked")
	public String toString() {
		String returnValue = null;
		if (displayAttribute instanceof StringApiAttribute) {
			StringApiAttribute tmpAttribute = (StringApiAttribute) displayAttribute;
			returnValue = tmpAttribute.parseString(methodsAttribute.getStringDirect(tmpAttribute.getName()));
		} else if (displayAttribute instanceof IntApiAttribute) {
			IntApiAttribute tmpAttribute = (IntApiAttribute) displayAttribute;
			returnValue = tmpAttribute.parseString(methodsAttribute.getStringDirect(tmpAttribute.getName())).toString();
		} else if (displayAttribute instanceof DateTimeApiAttribute) {
			DateTimeApiAttribute tmpAttribute = (DateTimeApiAttribute) displayAttribute;
			returnValue = tmpAttribute.parseString(methodsAttribute.getStringDirect(tmpAttribute.getName())).toString();
		} else if (displayAttribute instanceof EnumApiAttribute) {
			EnumApiAttribute<RallarelApiBaseEnum> tmpAttribute = (EnumApiAttribute<RallarelApiBaseEnum>) displayAttribute;
			returnValue = tmpAttribute.parseString(methodsAttribute.getStringDirect(tmpAttribute.getName())).getName();
		} else if (displayAttribute instanceof SizeApiAttribute) {
			SizeApiAttribute tmpAttribute = (SizeApiAttribute) displayAttribute;
			returnValue = tmpAttribute.parseString(methodsAttribute.getStringDirect(tmpAttribute.getName()))
					.getDisplayString();
		}
		return returnValue;
	}
	
	public boolean equals(final Object other)
	{
		// The getClass comparison rejects subclasses as well as other types; after it, matching
		// display text is the only thing compared.
		if(other== null || (!getClass().equals(other.getClass()))|| (!(other instanceof CmlApiUiComboBoxObject)))
			return false;
		
		return this.toString().equals(other.toString());
	}
}
