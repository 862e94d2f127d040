/*
 * Shows a dialog that lists a collection of API objects in a table and runs a caller-supplied task
 * against them. The static deleteObjects and runMethod overloads fill in missing pieces: catalog
 * title and message, a null advisor, or the default size. Each of them ends in the public
 * constructor. That constructor stores the list, columns and task, builds a MultiObjectPanel as
 * the dialog content, shows the dialog only when a task exists, and passes the dialog's return
 * value to the task's onFinishCallback. The panel's runApiMethod hands the actual work to the same
 * task's runTask.
 */
package com.rallarel.ui.dialog;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A class for running a method on multiple objects.
 * @param <T> - the type of object the method runs on
 * @param <A> - a class extending CmlApiUiObject, that is used to send information about the object to the table
 */
public class CmlApiObjectRunMultipleDialog<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlDialog {
	private static final long serialVersionUID = 6034439141328758134L;
	
	//SIZE FOR THE DIALOG
	private static final CmlUiDimension DEFAULT_SIZE = CmlUiUtil.getDimension(500, 300);
	
	//COLUMNS FOR THIS METHOD
	private static ArrayList<CmlApiUiColumn> BASE_COLUMN_LIST;

	
	//TASKS
	private final CmlRunMethodDialogTask task;

	/**
	 * Rows for the table; when null, the panel shows only the message headline and builds no
	 * table.
	 */
	private final Collection<A> objectList;
	/**
	 * Columns for the table; null makes the panel fall back to the shared default list from
	 * getColumns().
	 */
	private final ArrayList<CmlApiUiColumn> columns;
	//STATIC CALLS TO RUN DELETE METHOD.  THESE ARE THE CALLS THAT SHOULD BE USED
	public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> void deleteObjects(Collection<A> objectList, ArrayList<CmlApiUiColumn> columns, String title, String message, String advisor, CmlRunMethodDialogTask task) {
		CmlApiObjectRunMultipleDialog.runMethod(objectList, title, message, advisor, columns, task);
	}

	public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> void deleteObjects(CmlUiDimension size, Collection<A> objectList, ArrayList<CmlApiUiColumn> columns, String title, String message, String advisor, CmlRunMethodDialogTask task) {
		CmlApiObjectRunMultipleDialog.runMethod(size, objectList, title, message, advisor, columns, task);
	}
	public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> void deleteObjects(Collection<A> objectList, ArrayList<CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		// Overloads without a title take the catalog entry DeleteObjects; those without a message
		// also take DoYouWantToDeleteObjects, and all of these pass a null advisor.
		CmlApiObjectRunMultipleDialog.runMethod(objectList, CmlUiMessageCatalog.getMessage("DeleteObjects"), CmlUiMessageCatalog.getMessage("DoYouWantToDeleteObjects"), null, columns, task);
	}
	
	public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> void deleteObjects(CmlUiDimension size, Collection<A> objectList, ArrayList<CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		CmlApiObjectRunMultipleDialog.runMethod(size, objectList, CmlUiMessageCatalog.getMessage("DeleteObjects"), CmlUiMessageCatalog.getMessage("DoYouWantToDeleteObjects"), null, columns, task);
	}

	public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> void deleteObjects(String message, Collection<A> objectList, ArrayList<CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		CmlApiObjectRunMultipleDialog.runMethod(objectList, CmlUiMessageCatalog.getMessage("DeleteObjects"), message, null, columns, task);
	}

	public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> void deleteObjects(String message, CmlUiDimension size, Collection<A> objectList, ArrayList<CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		CmlApiObjectRunMultipleDialog.runMethod(size, objectList, CmlUiMessageCatalog.getMessage("DeleteObjects"), message, null, columns, task);
	}
	
	//STATIC CALLS WITH RUN METHOD.  THESE ARE THE CALLS THAT SHOULD BE USED
	public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> void runMethod(Collection<A> objectList, String title, String message, ArrayList<CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		CmlApiObjectRunMultipleDialog.runMethod(objectList, title, message, null, columns, task);
	}
	
	/**
	 * No dialog reference is returned, because the constructor itself shows the dialog, so callers
	 * learn the result only through the task's onFinishCallback.
	 */
	public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> void runMethod(Collection<A> objectList, String title, String message, String advisor, ArrayList<CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		new CmlApiObjectRunMultipleDialog<T, A>(objectList, title, message, advisor, columns, task);
	}

	public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> void runMethod(CmlUiDimension size, Collection<A> objectList, String title, String message, ArrayList<CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		CmlApiObjectRunMultipleDialog.runMethod(size, objectList, title, message, null, columns, task);
	}
	
	public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> void runMethod(CmlUiDimension size, Collection<A> objectList, String title, String message, String advisor, ArrayList<CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		new CmlApiObjectRunMultipleDialog<T, A>(size, objectList, title, message, advisor, columns, task);
	}
	
	/**
	 * Uses DEFAULT_SIZE, which is built from 500 by 300 through CmlUiUtil.getDimension.
	 */
	private CmlApiObjectRunMultipleDialog(Collection<A> objectList, String title, String message, String advisor, ArrayList<CmlApiUiColumn> columns, CmlRunMethodDialogTask task) throws RallarelApiException {
		this(DEFAULT_SIZE, objectList, title, message, advisor, columns, task);
	}
		
	public CmlApiObjectRunMultipleDialog(CmlUiDimension size, Collection<A> objectList, String title, String message, String advisor, ArrayList<CmlApiUiColumn> columns, CmlRunMethodDialogTask task) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, title, size, advisor);
		this.columns = columns;
		this.objectList = objectList;
		// A null task falls back to getTask(), which returns null here; it yields a task only when
		// a subclass overrides it.
		this.task = task == null ? getTask() : task;
		// The fields must be assigned before this line, because the MultiObjectPanel constructor
		// reads objectList and columns and calls getBottomPanel().
		setDialogPanel(new MultiObjectPanel(message, size));
		// Without a task the dialog is built but never shown, and no callback runs.
		if(this.task != null) {
			this.task.onFinishCallback(showDialog());
		}
	}
	
	/**
	 * Lazily creates one list with a single instance-name column of width 420, and returns that
	 * same instance on every call. Any caller that modifies the list therefore changes the default
	 * columns for all later dialogs. The method is synchronized so that concurrent first calls
	 * cannot create two lists.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if(BASE_COLUMN_LIST == null) {
			BASE_COLUMN_LIST = new ArrayList<CmlApiUiColumn>();
			BASE_COLUMN_LIST.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 420, true));
		}
		return BASE_COLUMN_LIST;
	}
	
	/**
	 * Hook for subclasses to supply a task when the caller passes null.
	 */
	protected CmlRunMethodDialogTask getTask() {
		return null;
	}
	
	/**Can override this method to return a bottom panel for the multiple object panel*/
	public CmlPanel getBottomPanel() {
		return null;
	}
		

	
	//A PANEL THAT HOLDS A ID LABEL AND THE TABLE THAT HOLDS THE OBJECTS
	private class MultiObjectPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 8519530154268207240L;
		
		private MultiObjectPanel(String message, CmlUiDimension size) {
			// The headline wraps at size.width minus a quarter of (size.width + 20); for a width
			// of 500 that is 500 - 130 = 370.
			super(new BorderLayout(0, 5), "RunMethod", null);
			
			//CREATE THE ID LABEL
			super.add(CmlLabel.createMultiLineHeadline(message, size.width - (size.width + 20)/4), BorderLayout.NORTH);
			if(objectList != null) {
				//CREATE THE TABLE PANEL
				CmlTablePanel<T, A> table = new CmlTablePanel<T, A>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, columns == null ? getColumns() : columns);
				// Loads the objects as table rows, using the chosen columns.
				table.updateTable(objectList);
				super.add(table, BorderLayout.CENTER);
			}
			
			// This calls the enclosing dialog's getBottomPanel(), so a subclass override of that
			// method puts its panel in the SOUTH region.
			CmlPanel bottomPanel = getBottomPanel();
			if(bottomPanel != null) {
				super.add(bottomPanel, BorderLayout.SOUTH);
			}
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// With no task, the okay action returns okay without doing any work.
			if(task != null) {
				return task.runTask(this, refreshPanel);
			}
			return CmlDialogAnswer.okay();
		}
	};
	
	/**
	 * runTask does the work for the okay action, gets the panel and a progress panel, and may
	 * throw an API method exception. onFinishCallback receives whatever showDialog returns.
	 */
	public interface CmlRunMethodDialogTask {
		public CmlDialogAnswer runTask(CmlMethodDialogPanel methodDialogPanel, CmlProgressPanel progressPanel) throws RallarelApiMethodException;
		public void onFinishCallback(CmlDialogReturn dialogReturn);
	}

}
