/*
 * Serves API commands inside this process. setup creates one shared RallarelApiService that is
 * bound to this communicator and to a DcLogin that returns a fixed connection. runCommand logs
 * each command, accepts only type "Method" and wraps the command in an AsyncTask. It then runs the
 * command on the calling thread, or stores the task in a shared map, runs it on a new thread and
 * returns the task at once. runMethod dispatches by object and method name to the UiDemoDummy
 * create and modify handlers, or looks up a stored task for an AsyncTask Get, so callers can poll.
 * runMethodInternal turns every failure into an error return.
 */
package com.rallarel.uidemo.apiservice;

import com.rallarel.api.RallarelConfigType;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiMethodSendObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.communication.IRallarelApiCommunicator;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiLoginMethod;
import com.rallarel.api.config.DynamicRallarelApiMethod;
import com.rallarel.api.enums.AsyncTaskStateEnum;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.ObjectReturnEncodeEnum;
import com.rallarel.api.objects.apiconnection.ApiConnection;
import com.rallarel.api.objects.apiconnection.ApiMethodReturn;
import com.rallarel.api.objects.apiconnection.AsyncTask;
import com.rallarel.common.util.CmlException;
import com.rallarel.uidemo.objects.UiDemoDummyUiObject;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UiDemoApiService implements IRallarelApiCommunicator
{
	/**
	 * Null until setup succeeds, then reused by every caller.
	 */
	private static RallarelApiService	apiService	= null;

	static
	{
		// Runs once when the class loads, before any setup call.
		RallarelConfigType.setClassTypeStr();
	}

	/**
	 * Instances are created only inside setup.
	 */
	private UiDemoApiService()
	{
		super();
	}

	/**
	 * Cleared at the start of each setup call, so an empty value afterwards means that call
	 * connected.
	 */
	private static String errorString = "";

	public static synchronized boolean setup()
	{
		errorString = "";

		try
		{
			// Only the first successful call connects; later calls return true without
			// reconnecting.
			if (apiService == null)
				apiService = RallarelApiService.makeConnection(new UiDemoApiService(), new DcLogin());

			return true;
		}
		catch (RallarelApiMethodException ex)
		{
			// apiService stays null here, so the next setup or getApiService call tries again.
			errorString = "Error Connecting to the Rallarel API [Exception: "+ex.getMessage()+"]";
			return false;
		}
	}

	/**
	 * Tasks keyed by instance id, guarded by synchronizing on the map itself. Entries are only
	 * added, never removed, so every asynchronous task stays retrievable.
	 */
	private static HashMap<String, AsyncTask> asyncTaskHash = new HashMap<String, AsyncTask>();
	/**
	 * Source of instance ids; pre-incremented, so the first command gets "1" and the second "2".
	 */
	private static long asyncindex = 0;

	/**
	 * Never throws. An API method exception returns the method it carries, and any other exception
	 * becomes a ParsingError return with the message.
	 */
	private RallarelApiMethodReturnObject runMethodInternal(final RallarelApiMethodSendObject sentCommand, final AsyncTask task)
	{
		try
		{
			return runMethod(sentCommand, task);
		}
		catch (RallarelApiMethodException ex)
		{
			return new RallarelApiMethodReturnObject(ex.getApiMethod());
		}
		catch (RallarelApiException ex)
		{
			ex.printStackTrace();
			return new RallarelApiMethodReturnObject(createReturn(ErrorStateEnum.ParsingError, "RallarelApiException Parsing Command: "+ex.getMessage()));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return new RallarelApiMethodReturnObject(createReturn(ErrorStateEnum.ParsingError, "Unhandled Exception Running API Command: "+ex.getMessage()));
		}
	}

	private RallarelApiMethodReturnObject runMethod(RallarelApiMethodSendObject sentCommand, AsyncTask task) throws RallarelApiMethodException, CmlException
	{
		// Copy passed in attributes to a dynamic method that can run this.
		DynamicRallarelApiMethod method = new DynamicRallarelApiMethod();
		method.setObjectName(sentCommand.getObjectName());
		method.setMethodName(sentCommand.getMethodName());
		method.cloneAttributes(sentCommand.getAttributeHash());

		RallarelApiMethodReturnObject ret = null;

		// Names are compared case-insensitively, so "uidemodummy" with "CREATE" also matches.
		if (sentCommand.getObjectName().equalsIgnoreCase("UiDemoDummy"))
		{
			if (sentCommand.getMethodName().equalsIgnoreCase("Create"))
			{
				ret = UiDemoDummyUiObject.createDummyObjectApiTask(new UiDemoDummyUiObject.UiDemoDummy.UiDemoDummyCreateMethod(method), task);
			}
			else if (sentCommand.getMethodName().equalsIgnoreCase("Modify"))
			{
				ret = UiDemoDummyUiObject.editDummyObjectApiTask(new UiDemoDummyUiObject.UiDemoDummy.UiDemoDummyModifyMethod(method), task);
			}
			else
			{
				throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "UnknownCommandObject", null, sentCommand.getObjectName()), 2);
			}
		}
		else if (sentCommand.getObjectName().equalsIgnoreCase("AsyncTask"))
		{
			if (sentCommand.getMethodName().equalsIgnoreCase("Get"))
			{
				AsyncTask.AsyncTaskGetMethod getTask = new AsyncTask.AsyncTaskGetMethod(method);

				AsyncTask asyncTask = null;
				synchronized (asyncTaskHash)
				{
					// Looks up the id carried by the Get request; this is how a caller polls a
					// task that an asynchronous call returned.
					asyncTask = asyncTaskHash.get(getTask.getInstanceId());
				}
				// An id that was never stored gives an AsyncTaskNotAvailable error.
				if (asyncTask == null)
					throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "AsyncTaskNotAvailable"), 2);

				// The success return carries the stored task as its payload, so the caller sees
				// that task's current state and return value.
				ret = new RallarelApiMethodReturnObject(createNoneReturn());
				ret.setCompReturnObj(asyncTask);
			}
		}
		else
		{
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "UnknownCommandObject", null, sentCommand.getObjectName()), 2);
		}

		// Reached only without an exception, and it marks the task passed in, which for a Get is
		// the Get's own tracking task, not the looked-up one.
		task.setState(AsyncTaskStateEnum.Finished);
		return ret;
	}

	@Override
	public RallarelApiMethodReturnObject runCommand(final RallarelApiMethodSendObject sentCommand) throws RallarelApiMethodException
	{
		// Get the API Connection.
		final ApiConnection connection = sentCommand.getConnection();

		try
		{
			// Call this to make sure the connection is still connected.
			connection.setConnected(true);

			// Log that you received the command.
			System.out.println("Run command [Async: " + sentCommand.isAsync() + "] [Type: " + sentCommand.getType() + "] [Object: " + sentCommand.getObjectName() + "] [Command: " + sentCommand.getMethodName()
					+ "] [Source: " + connection.getSource() + "] [Application: " + connection.getApplication() + "] [SessionKey: " + connection.getSessionKey() + "] [ParentIndex: " + connection.getParentIndex()
					+ "] [ObjectEncode: " + sentCommand.getReturnType().getDescription() + "] [Arguments: " + sentCommand.getAttributeHash().size() + "] [Attributes: "
					+ getHashToString(sentCommand.getAttributeHash()) + "]");

			// Only the "Method" type is handled; any other type throws an ObjectNotAvailable
			// exception.
			if (sentCommand.getType().equalsIgnoreCase("Method"))
			{
				AsyncTask asyncTask = new AsyncTask();

				// Create the AsyncTask that tracks this command.
				asyncTask.setInstanceId(Long.toString(++asyncindex));
				// Every command is tracked as a single step, from step 0 of 1.
				asyncTask.setCurrentStep(0L);
				asyncTask.setTotalSteps(1L);
				asyncTask.setStepMessage("Running Command [Object: " + sentCommand.getObjectName() + "] [Command: " + sentCommand.getMethodName() + "]");
				asyncTask.setState(AsyncTaskStateEnum.Running);
				asyncTask.setObjectTypeName(sentCommand.getObjectName());
				asyncTask.setMethodName(sentCommand.getMethodName());
				asyncTask.setUserName("Dummy User");

				// Check the async call first.
				if (sentCommand.isAsync())
				{
					final AsyncTask task = asyncTask;
					// Stored before the thread starts, so a Get for this id finds the task even if
					// it arrives at once.
					synchronized (asyncTaskHash)
					{
						asyncTaskHash.put(task.getInstanceId(), task);
					}

					// Start the running of the thread
					(new Thread()
					{
						@Override
						public void run()
						{
							RallarelApiMethodReturnObject retObj = runMethodInternal(sentCommand, task);
							// The worker saves the result as an XML string on the task, where a
							// later AsyncTask Get can return it.
							task.setReturnValue(retObj.toXmlString(ObjectReturnEncodeEnum.Xml));
						}
					}).start();

					// Passes back the AsyncTask and still running
					RallarelApiMethodReturnObject ret = new RallarelApiMethodReturnObject(createNoneReturn());
					ret.setCompReturnObj(task);
					ret.setMethodRun(new AsyncTask.AsyncTaskGetMethod(new DynamicRallarelApiMethod()));

					// Pass back the asynchronous task
					return ret;
				}
				else
				{
					// Runs on the caller's thread; the task is never put in the map, so it cannot
					// be polled.
					return runMethodInternal(sentCommand, asyncTask);
				}
			}
			else
			{
				throw new RallarelApiMethodException("Unknown Type [Type: " + sentCommand.getType() + "]]", ErrorStateEnum.ObjectNotAvailable);
			}
		}
		catch (RallarelApiException ex)
		{
			// Rethrown as HostNotAvailable, keeping the cause.
			throw new RallarelApiMethodException(ex.getMessage(), ErrorStateEnum.HostNotAvailable, ex);
		}
	}

	/**
	 * Has an empty body; setup needs no separate connection step.
	 */
	public void setupConnection() throws RallarelApiMethodException
	{
	}

	/**
	 * Appends "(key - value), " per entry and keeps the trailing separator, so {a=1} gives "(a -
	 * 1), " and an empty map gives an empty string. The order follows HashMap iteration.
	 */
	public static String getHashToString(HashMap<String, String> map)
	{
		StringBuilder retStr = new StringBuilder();

		// Go through the hashmap for debug.
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String, String> entry = iter.next();
			retStr.append("(").append(entry.getKey()).append(" - ").append(entry.getValue()).append("), ");
		}

		return retStr.toString();
	}

	/**
	 * Any exception from the setters is swallowed, so the return may be only partly filled.
	 */
	public static ApiMethodReturn createNoneReturn()
	{
		ApiMethodReturn retMethod = new ApiMethodReturn();
		try
		{
			retMethod.setError("");
			retMethod.setErrorCode(ErrorStateEnum.None);
			retMethod.setSuccessful(true);
		}
		catch (RallarelApiException ex)
		{
		}
		return retMethod;
	}

	/**
	 * Failure counterpart of createNoneReturn: the given message and state are set, with
	 * successful set to false.
	 */
	public static ApiMethodReturn createReturn(ErrorStateEnum state, String message)
	{
		ApiMethodReturn retMethod = new ApiMethodReturn();
		try
		{
			retMethod.setError(message);
			retMethod.setErrorCode(state);
			retMethod.setSuccessful(false);
		}
		catch (RallarelApiException ex)
		{
		}
		return retMethod;
	}

	/**
	 * Returns null if setup fails; the reason is then in getErrorString.
	 */
	public static RallarelApiService getApiService()
	{
		if (apiService == null)
			setup();

		return apiService;
	}
	
	/**
	 * Login that needs no attributes and never fails: runMethod always returns a connection with
	 * fixed values, and any setter exception is ignored.
	 */
	public static class DcLogin extends RallarelApiLoginMethod
	{
		private DcLogin()
		{
			super();
		}

		@Override
		public RallarelApiAttribute<?>[] getAttributeList()
		{
			return new RallarelApiAttribute<?>[0];
		}

		@Override
		public ApiConnection runMethod() throws RallarelApiMethodException
		{
			ApiConnection connection = new ApiConnection();
			try
			{
				connection.setConnected(true);
				connection.setSessionKey(2);
				connection.setUserId(5);
				connection.setSource("UiDemo");
				connection.setInstanceId("0");
				connection.setInstanceName("UiDemoConnection");
			}
			catch (RallarelApiException ex)
			{
			}
			return connection;
		}

		@Override
		public String getMethodName()
		{
			// These two names identify the login as PrivateLogin on ApiConnection.
			return "PrivateLogin";
		}

		@Override
		public String getObjectName()
		{
			return "ApiConnection";
		}
	}

	public static String getErrorString()
	{
		return errorString;
	}

	/**
	 * The timeout is ignored; the call runs exactly like the one-argument form.
	 */
	@Override
	public RallarelApiMethodReturnObject runCommand(RallarelApiMethodSendObject sendCommand, int timeout) throws RallarelApiMethodException
	{
		return runCommand(sendCommand);
	}
}
