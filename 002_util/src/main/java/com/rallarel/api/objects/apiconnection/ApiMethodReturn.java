/*
 * Holds the outcome of one method call in three string attributes. Each has a getter that parses
 * the stored text and a setter that writes it through the attribute's toString. Unlike
 * ApiConnection, getAttributeList lists none of the inherited instance attributes, so only the
 * success flag, error code and error text are columns.
 */
package com.rallarel.api.objects.apiconnection;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ErrorStateEnum;

/**
 * The status of one method run: whether it succeeded, its error state and error text.
 */
public class ApiMethodReturn extends RallarelEmApiObject
{
	private static final long serialVersionUID = 4404212311880386716L;
	public static final String objectName = "ApiMethodReturn";

	public static final BooleanApiAttribute gSuccessful = new BooleanApiAttribute("Successful", 10, false);
	/**
	 * The error code is typed by ErrorStateEnum; the enum attribute converts it to text on write
	 * and back on read.
	 */
	public static final EnumApiAttribute<ErrorStateEnum> gErrorCode = new EnumApiAttribute<ErrorStateEnum>("ErrorCode", 20, false, ErrorStateEnum.getList());
	public static final StringApiAttribute gError = new StringApiAttribute("Error", 60, false, -1, -1);

	private static final RallarelApiAttribute<?>[] columns = new RallarelApiAttribute<?>[] {
		gSuccessful, gErrorCode, gError
	};

	public ApiMethodReturn()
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

	public boolean isSuccessful()
	{
		// The flag reads back correctly only if setSuccessful wrote it through the same attribute
		// and key.
		return gSuccessful.parseString(getStringDirect(gSuccessful.getName()));
	}

	public void setSuccessful(boolean value)
	{
		putStringDirect(gSuccessful.getName(), gSuccessful.toString(value));
	}

	public ErrorStateEnum getErrorCode()
	{
		return gErrorCode.parseString(getStringDirect(gErrorCode.getName()));
	}

	public void setErrorCode(ErrorStateEnum value)
	{
		putStringDirect(gErrorCode.getName(), gErrorCode.toString(value));
	}

	public String getError()
	{
		return gError.parseString(getStringDirect(gError.getName()));
	}

	public void setError(String value)
	{
		putStringDirect(gError.getName(), gError.toString(value));
	}
}
