package com.rallarel.api.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rallarel.api.RallarelConfigType;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.DynamicRallarelApiMethod;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.AsyncTaskStateEnum;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.ObjectReturnEncodeEnum;
import com.rallarel.api.objects.apiconnection.ApiMethodReturn;
import com.rallarel.api.objects.apiconnection.AsyncTask;

import org.junit.Test;

public class RallarelApiMethodReturnObjectTest
{
	/** An object type the API does not know; registered by its static block like the demo's objects. */
	public static class XmlTestObject extends RallarelEmApiObject
	{
		private static final long serialVersionUID = 1L;
		public static final String objectName = "XmlTestObject";
		static
		{
			addClassType(objectName, XmlTestObject.class);
		}
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes", 20, false, 0, -1);

		@Override
		public String getObjectName()
		{
			return objectName;
		}

		@Override
		public RallarelApiAttribute<?>[] getAttributeList()
		{
			return new RallarelApiAttribute<?>[] { gInstanceId, gInstanceName, gObjectType, gNotes };
		}
	}

	private static String roundTrip(RallarelApiMethodReturnObject ret)
	{
		return ret.toXmlString(ObjectReturnEncodeEnum.Xml);
	}

	@Test
	public void returnRoundTripsThroughXmlAndTheClassRegistry()
	{
		RallarelConfigType.setClassTypeStr();
		XmlTestObject obj = new XmlTestObject();
		obj.setInstanceId("7");
		obj.setInstanceName("Name <&> \"quoted\"");
		obj.putStringDirect(XmlTestObject.gNotes.getName(), "two\nlines, a=b; c\\d");
		ApiMethodReturn status = new ApiMethodReturn();
		status.setSuccessful(true);
		status.setErrorCode(ErrorStateEnum.None);
		status.setError("");
		RallarelApiMethodReturnObject ret = new RallarelApiMethodReturnObject(status);
		ret.setCompReturnObj(obj);
		ret.setMethodRun(new AsyncTask.AsyncTaskGetMethod(new DynamicRallarelApiMethod()));

		RallarelApiMethodReturnObject back = RallarelApiMethodReturnObject.parseFromXml(roundTrip(ret));
		assertTrue(back.getApiMethodReturn().isSuccessful());
		assertEquals(ErrorStateEnum.None, back.getApiMethodReturn().getErrorCode());
		assertTrue(back.getCompReturnObj() instanceof XmlTestObject);
		assertEquals(obj.getAttributeHash(), back.getCompReturnObj().getAttributeHash());
		assertEquals("XmlTestObject", back.getCompReturnObj().getObjectType());
		assertEquals("AsyncTask", back.getMethodRun().getObjectName());
		assertEquals("Get", back.getMethodRun().getMethodName());
		assertNull(back.getMethodObjectReturnObj());

		// A return nested in a registered built-in object (the async task's stored result) survives too.
		AsyncTask task = new AsyncTask();
		task.setState(AsyncTaskStateEnum.Finished);
		task.setReturnValue(roundTrip(ret));
		RallarelApiMethodReturnObject outer = new RallarelApiMethodReturnObject(status);
		outer.setCompReturnObj(task);
		AsyncTask taskBack = (AsyncTask) RallarelApiMethodReturnObject.parseFromXml(roundTrip(outer)).getCompReturnObj();
		assertEquals(AsyncTaskStateEnum.Finished, taskBack.getState());
		assertEquals("7", RallarelApiMethodReturnObject.parseFromXml(taskBack.getReturnValue()).getCompReturnObj().getInstanceId());
	}

	@Test
	public void missingOrUnknownContentIsNotAReturn()
	{
		assertNull(RallarelApiMethodReturnObject.parseFromXml(null));
		assertNull(RallarelApiMethodReturnObject.parseFromXml(""));
		ApiMethodReturn status = new ApiMethodReturn();
		status.setSuccessful(false);
		RallarelApiMethodReturnObject ret = new RallarelApiMethodReturnObject(status);
		ret.setCompReturnObj(new XmlTestObject());
		String xml = roundTrip(ret).replace("XmlTestObject", "NotRegisteredObject");
		try
		{
			RallarelApiMethodReturnObject.parseFromXml(xml);
			fail("unregistered object type accepted");
		}
		catch (RallarelApiException ex)
		{
			assertTrue(ex.getMessage(), ex.getMessage().contains("NotRegisteredObject"));
		}
	}
}
