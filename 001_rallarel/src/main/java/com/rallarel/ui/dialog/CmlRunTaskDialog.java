/*
 * Runs a caller-supplied task inside a dialog whose single panel hands its API step to the task.
 * All the work happens in the constructor: it installs the panel, calls fireOkaySelected, shows
 * the dialog and passes the dialog's answer to the task's finish callback.
 */
package com.rallarel.ui.dialog;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;

public class CmlRunTaskDialog extends CmlDialog
{
	private static final long serialVersionUID = -8532897033080530884L;
	
	private final CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task;

	public static void runTask(CmlUiDimension size, String title, CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task)
	{
		// The instance is not kept; construction alone shows the dialog and reports the result.
		new CmlRunTaskDialog(size, title, task);
	}
	
	public CmlRunTaskDialog(CmlUiDimension size, String title, CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task)
			throws RallarelApiException
	{
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, title, size, null);
		this.task = task;
		setDialogPanel(new TaskPanel());
		fireOkaySelected();
		
		if (this.task!=null)
		{
			this.task.onFinishCallback(showDialog());
		}
	}
	
	private class TaskPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 8126660670827321725L;

		private TaskPanel()
		{
			super(new BorderLayout(), "RunTask", null);
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			if (task!=null)
			{
				task.runTask(this, refreshPanel);
			}
			
			return CmlDialogAnswer.okay();
		}
		
		@Override
		public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel)
		{
			CmlDialogAnswer answer = validateAndSetBounds();

			
			if (answer.hasError) 
			{
				return CmlDialogAnswer.error();
			}
			

			
			// With nothing changed and alwaysChanged off, the task is skipped and okay is
			// returned.
			if (!anyChanged && !alwaysChanged)
			{
				return CmlDialogAnswer.okay();
			}
			try
			{
				return runApiMethod(refreshPanel);
			}
			catch (RallarelApiMethodException ex)
			{
				CmlUiUtil.showExceptionDialog(ex);
				return CmlDialogAnswer.exitWizardWithError();
			}
			catch (Exception ex)
			{
				CmlUiUtil.showExceptionDialog(ex);
				return CmlDialogAnswer.exitWizardWithError();
			}
		}
	}
}
