/*
 * Tracks an asynchronous method while it runs. State, step message and step counters are written
 * and read as attribute text, and isStarted and isSuccessful are derived from the parsed state.
 * The return value is stored and read raw, so its XML passes through unchanged. The nested
 * AsyncTaskGetMethod is the request that fetches a task by instance id.
 */
package com.rallarel.api.objects.apiconnection;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.DynamicRallarelApiMethod;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.AsyncTaskStateEnum;

/**
 * Progress record of one asynchronous method: state, step message, current and total steps, and,
 * once the method is done, its return (the XML of a RallarelApiMethodReturnObject).
 */
public class AsyncTask extends RallarelEmApiObject
{
	private static final long serialVersionUID = -1386212545185658127L;
	public static final String objectName = "AsyncTask";

	public static final EnumApiAttribute<AsyncTaskStateEnum> gState = new EnumApiAttribute<AsyncTaskStateEnum>("State", 10, false, AsyncTaskStateEnum.getList());
	public static final StringApiAttribute gStepMessage = new StringApiAttribute("StepMessage", 40, false, -1, -1);
	public static final IntApiAttribute gCurrentStep = new IntApiAttribute("CurrentStep", 10, false, 0, -1);
	public static final IntApiAttribute gTotalSteps = new IntApiAttribute("TotalSteps", 10, false, 0, -1);
	public static final StringApiAttribute gObjectTypeName = new StringApiAttribute("ObjectTypeName", 20, false, -1, -1);
	public static final StringApiAttribute gMethodName = new StringApiAttribute("MethodName", 20, false, -1, -1);
	public static final StringApiAttribute gUserName = new StringApiAttribute("UserName", 20, false, -1, -1);
	public static final StringApiAttribute gReturnValue = new StringApiAttribute("ReturnValue", 40, false, -1, -1);

	/**
	 * The first three columns are the inherited instance id, name and type.
	 */
	private static final RallarelApiAttribute<?>[] columns = new RallarelApiAttribute<?>[] {
		gInstanceId, gInstanceName, gObjectType, gState, gStepMessage, gCurrentStep, gTotalSteps, gObjectTypeName, gMethodName, gUserName, gReturnValue
	};

	public AsyncTask()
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

	public AsyncTaskStateEnum getState()
	{
		return gState.parseString(getStringDirect(gState.getName()));
	}

	public void setState(AsyncTaskStateEnum value)
	{
		putStringDirect(gState.getName(), gState.toString(value));
	}

	/** @return true while the task runs */
	public boolean isStarted()
	{
		// Only Running counts as started; every other state, a finished one included, gives false.
		return getState() == AsyncTaskStateEnum.Running;
	}

	/** @return true when the task has finished without error */
	public boolean isSuccessful()
	{
		// Only Finished counts, so a task that is still running or in any other state gives false.
		return getState() == AsyncTaskStateEnum.Finished;
	}

	public String getStepMessage()
	{
		return gStepMessage.parseString(getStringDirect(gStepMessage.getName()));
	}

	public void setStepMessage(String value)
	{
		putStringDirect(gStepMessage.getName(), gStepMessage.toString(value));
	}

	public long getCurrentStep()
	{
		// Current and total steps are kept apart; for example, CurrentStep 3 with TotalSteps 12
		// means a quarter of the steps are done.
		return gCurrentStep.parseString(getStringDirect(gCurrentStep.getName()));
	}

	public void setCurrentStep(long value)
	{
		putStringDirect(gCurrentStep.getName(), gCurrentStep.toString(value));
	}

	public long getTotalSteps()
	{
		return gTotalSteps.parseString(getStringDirect(gTotalSteps.getName()));
	}

	public void setTotalSteps(long value)
	{
		putStringDirect(gTotalSteps.getName(), gTotalSteps.toString(value));
	}

	public void setObjectTypeName(String value)
	{
		putStringDirect(gObjectTypeName.getName(), gObjectTypeName.toString(value));
	}

	public void setMethodName(String value)
	{
		putStringDirect(gMethodName.getName(), gMethodName.toString(value));
	}

	public void setUserName(String value)
	{
		putStringDirect(gUserName.getName(), gUserName.toString(value));
	}

	/** @return the XML of the method's RallarelApiMethodReturnObject, or null while the method runs */
	public String getReturnValue()
	{
		// The value is read without gReturnValue.parseString, so the XML text comes back exactly
		// as stored.
		return getStringDirect(gReturnValue.getName());
	}

	public void setReturnValue(String value)
	{
		// The value is stored without gReturnValue.toString, which matches the raw read in
		// getReturnValue.
		putStringDirect(gReturnValue.getName(), value);
	}

	/**
	 * "AsyncTask"/"Get": returns the current state of the task whose id is set as instance id.
	 */
	public static class AsyncTaskGetMethod extends RallarelEmApiMethod
	{
		private static final long serialVersionUID = 6059627066719883593L;
		public static final String methodName = "Get";

		public AsyncTaskGetMethod(DynamicRallarelApiMethod method)
		{
			super(method);
		}

		@Override
		public String getObjectName()
		{
			// Returns the outer class's object name, so this request is addressed as AsyncTask
			// with method Get.
			return objectName;
		}

		@Override
		public String getMethodName()
		{
			return methodName;
		}

		@Override
		public RallarelApiAttribute<?>[] getAttributeList()
		{
			// Builds a new array on each call, holding only the instance id that the Get request
			// needs.
			return new RallarelApiAttribute<?>[] { gInstanceId };
		}

		public String getInstanceId()
		{
			return gInstanceId.parseString(getStringDirect(gInstanceId.getName()));
		}
	}
}
