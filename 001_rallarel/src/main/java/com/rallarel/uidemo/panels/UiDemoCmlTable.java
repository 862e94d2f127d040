/*
 * Builds a demo page with three tabs, each showing a table of dummy objects above a detail panel
 * that reports what the user has selected or checked. getPanel creates the inner panel once per
 * instance and caches it. The inner panel's setupUiComponents fills the tab list that
 * getTabbedPanels returns, so that list stays null until setupUiComponents has run. Each tab
 * follows the same steps: define the columns, build a CmlTablePanel, fill it with
 * updateTable(createList(10)) plus five named objects, then register a listener that rewrites
 * labels on the detail panel on every selection change.
 */
package com.rallarel.uidemo.panels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlApiUiRangeColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;
import com.rallarel.uidemo.objects.UiDemoDummyUiObject;
import com.rallarel.uidemo.objects.UiDemoPanelUiObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UiDemoCmlTable extends UiDemoPanelUiObject {

	/**
	 * One descriptor shared by every instance. The static block fills it once; a
	 * RallarelApiException from any setter leaves the later fields unset.
	 */
	private static UiDemoPanel panel = new UiDemoPanel();
	static{
		try {
			panel.setName("Table Demo");
			panel.setNotes("Shows the demo of the Different types of tables");
			panel.setInstanceId("6");
			panel.setInstanceName(panel.getName());
		}catch(RallarelApiException e) {}
	}
	
	private UiDemoCmlTablePanel objPanel;
	
	@Override
	public void setSelected() {}

	
	/**
	 * Every instance passes the one shared static descriptor to the superclass, so all instances
	 * report the same name, notes and instance id.
	 */
	public UiDemoCmlTable() {
		super(panel, "hba");
	}
	@Override
	public UiDemoBasePanel getPanel() {
		// Lazy creation means the first call builds the tabs and every later call on this instance
		// returns that same panel.
		if (this.objPanel == null) {
			this.objPanel = new UiDemoCmlTablePanel(this);
		}
		return objPanel;
	} 
	
	/**
	 * A non-static inner class so the tab builders can reach the outer object through
	 * UiDemoCmlTable.this.getApiObject().
	 */
	private class UiDemoCmlTablePanel extends UiDemoBasePanel {
		private static final long serialVersionUID = -1960585636751707996L;
		/**
		 * Assigned only in setupUiComponents; it holds one CmlTab per table kind.
		 */
		private ArrayList<CmlTab> tabbedPanels;
		
		protected UiDemoCmlTablePanel(UiDemoCmlTable obj) {
			super(obj);
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			return tabbedPanels;
		}

		@Override
		protected void setupUiComponents() {
			// A fresh list on each call, and the order of the adds below sets the tab order:
			// basic, multi-select, then check.
			tabbedPanels = new ArrayList<CmlTab>();
			
			tabbedPanels.add(createNormalTable());
			tabbedPanels.add(createMultiSelectTable());
			tabbedPanels.add(createCheckTable());
		}
		private CmlTab createNormalTable() {
			// The local name panel shadows the outer class's static descriptor field, so panel.add
			// further down adds to this tab, not to the descriptor.
			CmlTab panel = new CmlTab(new BorderLayout(), "Basic Table", "Shows the use of a basic Table", CmlImageManager.getInstance().getSmallImage("disks"), false, false);
			
			ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn((RallarelApiAttribute) RallarelApiObject.gInstanceName, 250, true));
			columns.add(new CmlApiUiColumn((RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gIndex, 60));
			// A status column takes the status attribute directly, with no RallarelApiAttribute
			// cast and no third argument.
			columns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 80));
			columns.add(new CmlApiUiColumn(UiDemoDummyUiObject.UiDemoDummy.gTransportType, 135));
			columns.add(new CmlApiUiColumn((RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gUsedSize, 100));
			columns.add(new CmlApiUiColumn((RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gTotalSize, 100));
			columns.add(new CmlApiUiColumn((RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gValueSet, 100));
			// One column computed from two attributes, used size and total size, shown under the
			// header "% Used".
			columns.add(new CmlApiUiProgressColumn(UiDemoDummyUiObject.UiDemoDummy.gUsedSize, UiDemoDummyUiObject.UiDemoDummy.gTotalSize, 200, "% Used"));
			// A range column reads the current value along with its min and max, its lower and
			// upper warning bounds and its lower and upper error bounds, at width 200.
			columns.add(new CmlApiUiRangeColumn((RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gValue,
					(RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gMinValue,
					(RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gMaxValue,
					(RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gLowerWarning,
					(RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gUpperWarning,
					(RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gLowerError,
					(RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gUpperError, 200, "Ranges"));
			
			@SuppressWarnings("hiding")
			final CmlTablePanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject> table = new CmlTablePanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 250), true, false, columns);
			table.setShowFindOptions(true);
			// updateTable is given ten generated dummies, then addObject adds five more with fixed
			// names, which gives known names to try with the find options turned on above.
			table.updateTable(UiDemoDummyUiObject.createList(10));
			table.addObject(UiDemoDummyUiObject.createDummyUi("Test Name", false));
			table.addObject(UiDemoDummyUiObject.createDummyUi("Search Name", false));
			table.addObject(UiDemoDummyUiObject.createDummyUi("Alice", false));
			table.addObject(UiDemoDummyUiObject.createDummyUi("Bob", false));
			table.addObject(UiDemoDummyUiObject.createDummyUi("Carol", false));
			table.showMenu();
			

			// The detail panel is bound to the outer object's API object, not to any row of the
			// table.
			final CmlApiAttributePanel displayPanel = new CmlApiAttributePanel(UiDemoCmlTable.this.getApiObject(), true);
			displayPanel.addSection("Basic Table");
			displayPanel.addMessage("Shows the use of the basic Table");
			displayPanel.addSection();
			
			final CmlLabel selectedLabel = CmlLabel.createMessage("Nothing is selected");
			displayPanel.addLabelComponentPair("Selected", selectedLabel);
			
			// On each selection event the listener reads table.getSelected() again; when it is
			// null the label goes back to a placeholder text.
			table.addListSelectionListener(new ListSelectionListener() {
				
				@Override
				public void valueChanged(ListSelectionEvent arg0) {
					UiDemoDummyUiObject selected = table.getSelected();
					if (selected == null) {
						selectedLabel.setText("Nothing is Selectd");
					} else {
						selectedLabel.setText(selected.toString());
					}
				}
			});
		
			// A double-click shows the selected row's toString as both texts of the CmlMessage,
			// through showErrorMessage.
			table.setDoubleClickListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					UiDemoDummyUiObject selected = table.getSelected();
					CmlUiUtil.showErrorMessage(new CmlMessage("You double clicked on: " + selected.toString(), "You double clicked on: " + selected.toString()));
				}
			});
			
			
			// BorderLayout gives the table its preferred height at the top, and the detail panel
			// takes the remaining space in the centre.
			panel.add(table, BorderLayout.NORTH);
			panel.add(displayPanel, BorderLayout.CENTER);
			
			return panel;
		}
		/**
		 * Same layout as the basic tab, but the table uses the CHECKBOX type and the detail panel
		 * has two labels, one for checked rows and one for the selected row.
		 */
		private CmlTab createCheckTable() {
			CmlTab panel = new CmlTab(new BorderLayout(), "Check Table", "Shows the use of a checkbox Table", CmlImageManager.getInstance().getSmallImage("servers"), false, false);
		
			final CmlApiAttributePanel displayPanel = new CmlApiAttributePanel(UiDemoCmlTable.this.getApiObject(), true);
			displayPanel.addSection("Basic Table");
			displayPanel.addMessage("Shows the use of the check boxes in a Table");
			displayPanel.addSection();
			
			final CmlLabel checkedLabel = CmlLabel.createMessage("Nothing is checked");
			final CmlLabel selectedLabel = CmlLabel.createMessage("Nothing is Selected");
			displayPanel.addLabelComponentPair("Checked", checkedLabel);
			displayPanel.addLabelComponentPair("Selected", selectedLabel);
			
			ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn((RallarelApiAttribute) RallarelApiObject.gInstanceName, 300, true));
			columns.add(new CmlApiUiColumn((RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gIndex, 100));
			columns.add(new CmlApiUiColumn((RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gUsedSize, 100, "Used"));
			columns.add(new CmlApiUiColumn((RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gTotalSize, 100, "Total"));
			
			@SuppressWarnings("hiding")
			final CmlTablePanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject> table = new CmlTablePanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(300, 250), true, false, columns);
			table.setShowFindOptions(true);
			table.setShowCheckBoxOptions(true);
			table.updateTable(UiDemoDummyUiObject.createList(10));
			table.addObject(UiDemoDummyUiObject.createDummyUi("Test Name", false));
			table.addObject(UiDemoDummyUiObject.createDummyUi("Search Name", false));
			table.addObject(UiDemoDummyUiObject.createDummyUi("Alice", false));
			table.addObject(UiDemoDummyUiObject.createDummyUi("Bob", false));
			table.addObject(UiDemoDummyUiObject.createDummyUi("Carol", false));
			
			table.addListSelectionListener(new ListSelectionListener() {
				
				@Override
				public void valueChanged(ListSelectionEvent arg0) {
					// A selection event also refreshes the checked list, which is treated as empty
					// whether it is null or has size zero.
					Collection<UiDemoDummyUiObject> selectedList = table.getCheckedList();
					if (selectedList == null || selectedList.size() == 0) {
						checkedLabel.setText("Nothing is Checked");
					} else {
						// Each name is followed by ", ", so checking rows A and B gives the text
						// "A, B, " with the separator at the end as well.
						StringBuilder checkSelected = new StringBuilder();
						for (UiDemoDummyUiObject demo : selectedList) {
							checkSelected.append(demo.toString()).append(", ");
						}
						checkedLabel.setText(checkSelected.toString());
					}
					
					// The selected row is read separately from the checked rows, so the two labels
					// can name different objects.
					UiDemoDummyUiObject selected = table.getSelected();
					if (selected == null) {
						selectedLabel.setText("Nothing is Selectd");
					} else {
						selectedLabel.setText(selected.toString());
					}
				}
			});
			
			panel.add(table, BorderLayout.NORTH);
			panel.add(displayPanel, BorderLayout.CENTER);
			
			return panel;
		}
		/**
		 * A normal-type table whose fourth constructor argument is true; unlike the other tabs it
		 * does not turn on the find options.
		 */
		private CmlTab createMultiSelectTable() {
			CmlTab panel = new CmlTab(new BorderLayout(), "Multi Select Table", "Shows the use of a multi select Table", CmlImageManager.getInstance().getSmallImage("volumes"), false, false);
			
			final CmlApiAttributePanel displayPanel = new CmlApiAttributePanel(UiDemoCmlTable.this.getApiObject(), true);
			displayPanel.addSection("Basic Table");
			displayPanel.addMessage("Shows the use of the multi select Table w/ a dynamic popup");
			displayPanel.addSection();
			
			final CmlLabel selectedLabel = CmlLabel.createMessage("Nothing is selected");
			// This label is registered under the caption "Checked", but the listener below fills
			// it from getSelectedList.
			displayPanel.addLabelComponentPair("Checked", selectedLabel);
			
			ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn((RallarelApiAttribute) RallarelApiObject.gInstanceName, 300, true));
			columns.add(new CmlApiUiColumn((RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gIndex, 100));
			columns.add(new CmlApiUiColumn((RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gUsedSize, 100, "Used"));
			columns.add(new CmlApiUiColumn((RallarelApiAttribute) UiDemoDummyUiObject.UiDemoDummy.gTotalSize, 100, "Total"));
			
			@SuppressWarnings("hiding")
			final CmlTablePanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject> table = new CmlTablePanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 250), true, true, columns);
			table.updateTable(UiDemoDummyUiObject.createList(10));
			table.addObject(UiDemoDummyUiObject.createDummyUi("Test Name", false));
			table.addObject(UiDemoDummyUiObject.createDummyUi("Search Name", false));
			table.addObject(UiDemoDummyUiObject.createDummyUi("Alice", false));
			table.addObject(UiDemoDummyUiObject.createDummyUi("Bob", false));
			table.addObject(UiDemoDummyUiObject.createDummyUi("Carol", false));
			table.showMenu();
			
			table.addListSelectionListener(new ListSelectionListener() {
				
				@Override
				public void valueChanged(ListSelectionEvent arg0) {
					// The result of getSelectedList is used without a null check, and an empty
					// collection puts up the placeholder text.
					Collection<UiDemoDummyUiObject> selected = table.getSelectedList();
					if (selected.size() == 0) {
						selectedLabel.setText("Nothing is Selectd");
					} else {
						// Builds the same ", "-separated text as the check tab, so selecting three
						// rows gives three names, each followed by a comma and a space.
						StringBuilder checkSelected = new StringBuilder();
						for (UiDemoDummyUiObject demo : selected) {
							checkSelected.append(demo.toString()).append(", ");
						}
						selectedLabel.setText(checkSelected.toString());
					}
				}
			});
			
			
			panel.add(table, BorderLayout.NORTH);
			panel.add(displayPanel, BorderLayout.CENTER);
			
			return panel;
		}
	}
}
