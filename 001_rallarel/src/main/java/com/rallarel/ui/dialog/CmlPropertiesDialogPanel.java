/*
 * Base for dialog panels that edit one API object. On okay it runs the configured method through
 * the demo API service and copies the returned object's attributes back into the held object, so
 * the caller's reference reflects the result.
 */
package com.rallarel.ui.dialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.uidemo.apiservice.UiDemoApiService;

public abstract class CmlPropertiesDialogPanel<T extends RallarelEmApiObject> extends CmlMethodDialogPanel
{
	private static final long serialVersionUID = 1997405862202750398L;
	
	private final T apiObject;
	private final Class<T> apiClass;

	public CmlPropertiesDialogPanel(T obj, Class<T> cl, RallarelEmApiMethod method, String name, String iconStr)
	{
		super(method, name, iconStr);
		onlySetChanged = true;
		apiObject = obj;
		apiClass = cl;
	}

	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
	{
		// A null result leaves apiObject unchanged; the answer is okay either way, and failures
		// surface only as the thrown exception.
		T retObject = handleAsyncTaskWithObjectReturn(apiClass, UiDemoApiService.getApiService(), apiMethod.startMethodAsyncProtected(), refreshPanel);
		if (retObject!=null)
		{
			apiObject.cloneAttributes(retObject);
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}
}
