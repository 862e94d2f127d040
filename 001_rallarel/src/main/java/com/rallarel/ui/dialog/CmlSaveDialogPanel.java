/*
 * Base for dialog panels that export data to a file picked in an export file chooser. Subclasses
 * add their own controls and call addFileChooser. On okay, runApiMethod checks the path, gets a
 * handler for the export title, lets exportData fill it and writes the file.
 */
package com.rallarel.ui.dialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.common.messagecatalog.CommonMessageCatalog;
import com.rallarel.common.util.RetValEnum;
import com.rallarel.ui.controls.CmlExportFileChooser;
import com.rallarel.ui.object.export.CmlApiExportHandler;
import com.rallarel.ui.panels.CmlProgressPanel;

public abstract class CmlSaveDialogPanel extends CmlMethodDialogPanel
{
	private static final long serialVersionUID = -3425142906556474915L;

	protected CmlApiExportHandler handler;
	protected CmlExportFileChooser exportFileChooser;
	protected String englishError = "";
	protected String localError = "";
	
	protected CmlSaveDialogPanel(String name, String iconStr)
	{
		super(name, iconStr);
	}

	/**
	 * Must run before runApiMethod, which reads exportFileChooser without a null check.
	 */
	protected void addFileChooser()
	{
		exportFileChooser = new CmlExportFileChooser();
		exportFileChooser.setOpaque(false);
		addComponent(exportFileChooser);
	}

	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
	{
		//. ok we know this a save....
		String fileName = exportFileChooser.getPath().trim();
			
		if (fileName.length() == 0)
		{
			return CmlDialog.CmlDialogAnswer.errorId("Dialog_EnterFileName", CommonMessageCatalog.getCatalog());
		}

		handler = exportFileChooser.getHandler(getExportTitle());

		if (handler == null)
		{
			return CmlDialog.CmlDialogAnswer.errorId("Dialog_HandlerNotFound", CommonMessageCatalog.getCatalog());
		}
		
		handler.setFileName(fileName.length() == 0 ? null : fileName);
		
		// A false return uses the messages a subclass stored with setErrorString, which are both
		// empty by default.
		if (!exportData(handler))
		{
			return CmlDialog.CmlDialogAnswer.error(englishError, localError);
		}
		else
		{
			// Even after exportData succeeds, the save fails when the handler holds no object list
			// or an empty one.
			if (handler.getObjectList()==null || handler.getObjectList().size()==0)
			{
				return CmlDialog.CmlDialogAnswer.errorId("Dialog_NoDataSelected");
			}

			
				RetValEnum retVal = handler.exportToFile();
				
				// Only the Failed result is treated as an error, and its message carries the
				// handler's error string.
				if (retVal == RetValEnum.Failed)
				{
						return CmlDialog.CmlDialogAnswer.errorId("Dialog_ErrorSavingFile", CommonMessageCatalog.getCatalog(), handler.getErrorString());
				}
		}

		return CmlDialog.CmlDialogAnswer.okay();
	}
	
    protected abstract void addPanelComponents();
    protected abstract String getExportTitle();
    protected abstract boolean exportData(CmlApiExportHandler handler);
    
	public void setErrorString(String englishError, String localError)
	{
		this.englishError = englishError;
		this.localError = localError;
	}
}
