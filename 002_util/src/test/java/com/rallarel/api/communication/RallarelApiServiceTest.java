package com.rallarel.api.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rallarel.api.RallarelConfigType;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.ApiAsyncControl;
import com.rallarel.api.config.DynamicRallarelApiMethod;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiLoginMethod;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.AsyncTaskStateEnum;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.ObjectReturnEncodeEnum;
import com.rallarel.api.objects.apiconnection.ApiConnection;
import com.rallarel.api.objects.apiconnection.ApiMethodReturn;
import com.rallarel.api.objects.apiconnection.AsyncTask;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Runs methods through RallarelApiService against an in-process communicator that behaves like the
 * demo's server: an async run returns the task at once, and the worker marks the task Finished before
 * it stores the return value.
 */
public class RallarelApiServiceTest
{
	static
	{
		RallarelConfigType.setClassTypeStr();
	}

	/** "ScVolumeFolder"/"Create": returns a folder named by the Name argument; a name "Fail" fails. */
	public static class CreateFolderMethod extends RallarelEmApiMethod
	{
		private static final long serialVersionUID = 1L;
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 30, false, 1, 64);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes", 30, false, 0, -1);

		public CreateFolderMethod(RallarelApiService service, String name)
		{
			super(service);
			putStringDirect(gName.getName(), gName.toString(name));
		}

		public CreateFolderMethod(DynamicRallarelApiMethod method)
		{
			super(method);
		}

		@Override
		public String getObjectName()
		{
			return ScVolumeFolder.objectName;
		}

		@Override
		public String getMethodName()
		{
			return "Create";
		}

		@Override
		public RallarelApiAttribute<?>[] getAttributeList()
		{
			return new RallarelApiAttribute<?>[] { gName, gNotes };
		}

		public ScVolumeFolder runMethod()
		{
			return runObjectMethod(ScVolumeFolder.class);
		}

		public ScVolumeFolder finish(ApiAsyncControl control)
		{
			return completeTaskObject(control, ScVolumeFolder.class);
		}
	}

	static class Login extends RallarelApiLoginMethod
	{
		private static final long serialVersionUID = 1L;
		final ApiConnection connection = new ApiConnection();

		@Override
		public ApiConnection runMethod()
		{
			connection.setSessionKey(2);
			return connection;
		}

		@Override
		public String getMethodName()
		{
			return "PrivateLogin";
		}

		@Override
		public String getObjectName()
		{
			return ApiConnection.objectName;
		}

		@Override
		public RallarelApiAttribute<?>[] getAttributeList()
		{
			return new RallarelApiAttribute<?>[0];
		}
	}

	static class TestCommunicator implements IRallarelApiCommunicator
	{
		final List<RallarelApiMethodSendObject> sent = new ArrayList<RallarelApiMethodSendObject>();
		final Map<String, AsyncTask> tasks = new HashMap<String, AsyncTask>();

		@Override
		public RallarelApiMethodReturnObject runCommand(final RallarelApiMethodSendObject send)
		{
			synchronized (sent)
			{
				sent.add(send);
			}
			if (send.getObjectName().equals("AsyncTask"))
			{
				RallarelApiMethodReturnObject ret = new RallarelApiMethodReturnObject(status(true, ErrorStateEnum.None, ""));
				ret.setCompReturnObj(tasks.get(send.getAttributeHash().get(AsyncTask.gInstanceId.getName())));
				return ret;
			}
			if (!send.isAsync())
				return create(send);
			final AsyncTask task = new AsyncTask();
			task.setInstanceId(Integer.toString(tasks.size() + 1));
			task.setState(AsyncTaskStateEnum.Running);
			tasks.put(task.getInstanceId(), task);
			new Thread()
			{
				@Override
				public void run()
				{
					RallarelApiMethodReturnObject ret = create(send);
					task.setState(AsyncTaskStateEnum.Finished);
					pause(400);
					task.setReturnValue(ret.toXmlString(ObjectReturnEncodeEnum.Xml));
				}
			}.start();
			RallarelApiMethodReturnObject ret = new RallarelApiMethodReturnObject(status(true, ErrorStateEnum.None, ""));
			ret.setCompReturnObj(task);
			ret.setMethodRun(new AsyncTask.AsyncTaskGetMethod(new DynamicRallarelApiMethod()));
			return ret;
		}

		@Override
		public RallarelApiMethodReturnObject runCommand(RallarelApiMethodSendObject send, int timeout)
		{
			return runCommand(send);
		}

		private static RallarelApiMethodReturnObject create(RallarelApiMethodSendObject send)
		{
			DynamicRallarelApiMethod dynamic = new DynamicRallarelApiMethod();
			dynamic.cloneAttributes(send.getAttributeHash());
			CreateFolderMethod method = new CreateFolderMethod(dynamic);
			String name = method.getStringDirect(CreateFolderMethod.gName.getName());
			if (name.equals("Fail"))
				return new RallarelApiMethodReturnObject(status(false, ErrorStateEnum.ObjectNotAvailable, "cannot create Fail"));
			ScVolumeFolder folder = new ScVolumeFolder();
			folder.setInstanceName(name);
			folder.setInstanceId("f-" + name);
			RallarelApiMethodReturnObject ret = new RallarelApiMethodReturnObject(status(true, ErrorStateEnum.None, ""));
			ret.setCompReturnObj(folder);
			return ret;
		}
	}

	private static ApiMethodReturn status(boolean ok, ErrorStateEnum state, String error)
	{
		ApiMethodReturn status = new ApiMethodReturn();
		status.setSuccessful(ok);
		status.setErrorCode(state);
		status.setError(error);
		return status;
	}

	private static void pause(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	@Test
	public void synchronousRunSendsTheSetAttributesAndReturnsANewTypedObject()
	{
		TestCommunicator comm = new TestCommunicator();
		Login login = new Login();
		RallarelApiService service = RallarelApiService.makeConnection(comm, login);

		ScVolumeFolder folder = new CreateFolderMethod(service, "Alpha").runMethod();

		assertEquals("Alpha", folder.getInstanceName());
		assertEquals("f-Alpha", folder.getInstanceId());
		RallarelApiMethodSendObject send = comm.sent.get(0);
		assertSame(login.connection, send.getConnection());
		assertEquals("Method", send.getType());
		assertEquals("ScVolumeFolder", send.getObjectName());
		assertEquals("Create", send.getMethodName());
		assertFalse(send.isAsync());
		assertEquals(ObjectReturnEncodeEnum.Xml, send.getReturnType());
		// Only the attributes the caller set are sent; Notes was never set.
		assertEquals(1, send.getAttributeHash().size());
		assertEquals("Alpha", send.getAttributeHash().get("Name"));
		assertNull(send.getAttributeHash().get("Notes"));
	}

	@Test
	public void asynchronousRunIsPolledUntilTheReturnValueIsStored()
	{
		TestCommunicator comm = new TestCommunicator();
		RallarelApiService service = RallarelApiService.makeConnection(comm, new Login());
		CreateFolderMethod method = new CreateFolderMethod(service, "Beta");

		ApiAsyncControl control = method.startMethodAsyncProtected();
		assertTrue(comm.sent.get(0).isAsync());
		assertFalse(control.isFinished());
		ScVolumeFolder folder = method.finish(control);

		assertEquals("Beta", folder.getInstanceName());
		assertEquals(AsyncTaskStateEnum.Finished, control.getAsyncTask().getState());
		RallarelApiMethodSendObject poll = comm.sent.get(comm.sent.size() - 1);
		assertEquals("AsyncTask", poll.getObjectName());
		assertEquals("Get", poll.getMethodName());
		assertFalse(poll.isAsync());
		assertEquals(control.getAsyncTask().getInstanceId(), poll.getAttributeHash().get("InstanceId"));
	}

	@Test
	public void unsuccessfulReturnRaisesMethodException()
	{
		RallarelApiService service = RallarelApiService.makeConnection(new TestCommunicator(), new Login());
		try
		{
			new CreateFolderMethod(service, "Fail").runMethod();
			fail("synchronous failure not raised");
		}
		catch (RallarelApiMethodException ex)
		{
			assertEquals(ErrorStateEnum.ObjectNotAvailable, ex.getErrorState());
			assertEquals("cannot create Fail", ex.getMessage());
			assertFalse(ex.getApiMethod().isSuccessful());
		}
		CreateFolderMethod method = new CreateFolderMethod(service, "Fail");
		ApiAsyncControl control = method.startMethodAsyncProtected();
		try
		{
			method.finish(control);
			fail("asynchronous failure not raised");
		}
		catch (RallarelApiMethodException ex)
		{
			assertEquals(ErrorStateEnum.ObjectNotAvailable, ex.getErrorState());
			assertEquals("cannot create Fail", ex.getMessage());
		}
	}
}
