/*
 * Dialog that saves a list of table rows, with their columns and optionally column groups, to a
 * file. Its SavePanel adds a report-title field above the file chooser and uses the trimmed title,
 * or a default catalog text, as the export title. It hands the rows to the export handler as one
 * export object.
 */
package com.rallarel.ui.dialog;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiExportObject;
import com.rallarel.api.export.CmlColumnGroup;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.export.CmlApiExportHandler;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

public class CmlSaveTableDialog<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlDialog
{
	private static final long serialVersionUID = -1294153910482127225L;

	public CmlSaveTableDialog(List<A> list, ArrayList<CmlApiUiColumn> columns) throws RallarelApiException
	{
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, CmlUiMessageCatalog.getMessage("SaveTableData"), CmlUiUtil.getDimension(500, 200), null);
		setDialogPanel(new SavePanel(list, columns,null));
	}
	
	public CmlSaveTableDialog(List<A> list, ArrayList<CmlApiUiColumn> columns,	ArrayList<CmlColumnGroup> columnGroups) throws RallarelApiException {
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, CmlUiMessageCatalog.getMessage("SaveTableData"), CmlUiUtil.getDimension(500, 200), null);
		setDialogPanel(new SavePanel(list, columns, columnGroups));
	}

	private class SavePanel extends CmlSaveDialogPanel
	{
		private static final long serialVersionUID = 2708226954627539975L;
		
		private final ArrayList<A> objectList;
		private final ArrayList<CmlApiUiColumn> columns;
		protected ArrayList<CmlColumnGroup> columnGroups;

		private final JTextField titleField = new JTextField(34);
		
		/**
		 * Rows are copied into a new list, so later changes to the caller's list do not alter what
		 * is exported. Columns and column groups are kept as given.
		 */
		private SavePanel(List<A> list, ArrayList<CmlApiUiColumn> columns, ArrayList<CmlColumnGroup> columnGroups)
		{
			super("SaveEvents", null);
			this.columns = columns;
			ArrayList<A> newObjectList = new ArrayList<A>();
			for (A obj : list)
			{
				newObjectList.add(obj);
			}
			this.objectList = newObjectList;
			
				// A null argument leaves the field null.
				if (columnGroups!=null)
				{
					this.columnGroups =columnGroups;
				}
		
			addPanelComponents();
			addFileChooser();
		}

		/**
		 * Unlike the other constructor, this one keeps the caller's list itself and sets no column
		 * groups.
		 */
		private SavePanel(ArrayList<A> list, ArrayList<CmlApiUiColumn> columns)
		{
			super("SaveEvents", null);
			this.columns = columns; 
			this.objectList = list;
			addPanelComponents();
			addFileChooser();
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}

		@Override
		protected void addPanelComponents()
		{
			CmlPanel titlePanel = new CmlPanel(new FlowLayout(FlowLayout.LEFT), false, false, true);
			titlePanel.add(CmlLabel.createHeadline(CmlUiMessageCatalog.getMessage("CreateTitleForReport")));
			titlePanel.add(titleField);
			addComponent( titlePanel);
		}

		@Override
		protected String getExportTitle()
		{
			// A blank or all-space title falls back to the catalog's table-data text.
			if (titleField.getText().trim().length()!=0)
			{
				return titleField.getText().trim();
			}
			return CmlUiMessageCatalog.getMessage("TableData");
		}
		
		@Override
		protected boolean exportData(CmlApiExportHandler iHandler)
		{
			CmlApiExportObject<T> list;
			
			if(columnGroups == null)
			 list = new CmlApiExportObject<T>(null, this.columns, objectList, null, false);
			else
			 list = new CmlApiExportObject<T>(null, this.columns, objectList, columnGroups, false);
			
			handler.addObjectList(list);
			return true;
		}
	}
}
