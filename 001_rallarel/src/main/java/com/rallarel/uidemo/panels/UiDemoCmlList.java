/*
 * Demonstrates three kinds of CmlListPanel (a normal list, a large list and a check-box list),
 * each on its own tab beside a panel of labels and controls. getPanel lazily builds a static
 * nested panel whose setupUiComponents creates the three tabs and then fills the status labels.
 * Buttons and a selection listener on the small list change it and then call updateSmallObjData,
 * which reads the list's sorted flag, object count and selection into three labels. The check
 * list's selection listener rebuilds its label through updateCheckObjData in the same way. Each
 * list starts with 25 dummy objects from UiDemoDummyUiObject.createList.
 */
package com.rallarel.uidemo.panels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlListPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.uidemo.objects.UiDemoDummyUiObject;
import com.rallarel.uidemo.objects.UiDemoPanelUiObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class shows the demo of the CmlListPanel class
 * 
 */
public class UiDemoCmlList extends UiDemoPanelUiObject {

    /**
     * This panel is shared by all instances and configured once by the static block, before any
     * constructor passes it to the superclass.
     */
    private static UiDemoPanel panel = new UiDemoPanel();
    private UiDemoCmlListPanel objPanel;

    static {
        // A RallarelApiException from any setter is swallowed, so the panel keeps whatever
        // values were set before the failing call.
        try {
            panel.setName("List Demo");
            panel.setNotes("Shows the demo of the CmlListPanel Class");
            panel.setInstanceId("1");
            panel.setInstanceName(panel.getName());
        } catch (RallarelApiException e) {
            // Do nothing
        }
    }

    public UiDemoCmlList() {
        super(panel, "data_collector");
    }

    /** {@inheritDoc} */
    @Override
    public UiDemoBasePanel getPanel() {
        // The panel is created on first request and cached, so later calls return the same object.
        if (objPanel == null) {
            objPanel = new UiDemoCmlListPanel(this);
        }
        return objPanel;

    }

    /** {@inheritDoc} */
    @Override
    public void setSelected() {
        // no need to implement
    }

    /**
     * This panel shows the demo of the Rallarel Lists
     * 
     * 
     */
    private static class UiDemoCmlListPanel extends UiDemoBasePanel {
        private static final long serialVersionUID = -1960585636751707996L;
        /**
         * The small-list labels, list and checkbox are assigned in createSmallListPanel and read
         * by updateSmallObjData and the listeners. They stay null until that tab has been built.
         */
        private CmlLabel smallSortedLbl;
        private CmlLabel smallCountLbl;
        private CmlLabel smallSelectedLbl;
        private CmlListPanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject> smallList;
        private CmlCheckBox smallSortCheckBox;
        private ArrayList<CmlTab> tabbedPanels;
        private CmlListPanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject> largeList;
        /**
         * checkSelectedLbl and checkList are assigned in createCheckBoxListPanel and read by
         * updateCheckObjData.
         */
        private CmlLabel checkSelectedLbl;
        private CmlListPanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject> checkList;

        protected UiDemoCmlListPanel(UiDemoCmlList obj) {
            super(obj);
        }

        /**
         * Reads the current state straight from smallList on every call and keeps no copy, so it
         * must run after each change for the labels to match. It dereferences the labels and list,
         * so createSmallListPanel must have run first.
         */
        private void updateSmallObjData() {
            smallSortedLbl.setText(smallList.isSorted() ? "List is Sorted" : "List is not Sorted");
            smallCountLbl.setText("Number of objects: " + smallList.getObjectCount());
            smallSelectedLbl.setText("Selected object: " + smallList.getSelected());
        }

        private void updateCheckObjData() {
            // Checked objects are joined with a trailing separator. For example, checked A and B
            // give "Selected: A, B, ", and nothing checked gives just "Selected: ".
            StringBuilder checkSelected = new StringBuilder();
            for (UiDemoDummyUiObject demo : checkList.getCheckedList()) {
                checkSelected.append(demo.toString()).append(", ");
            }
            checkSelectedLbl.setText("Selected: " + checkSelected.toString());
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            return tabbedPanels;
        }

        @Override
        protected void setupUiComponents() {
            tabbedPanels = new ArrayList<CmlTab>();
            // Tabs appear in this order: small list, large list, check list.
            tabbedPanels.add(createSmallListPanel());
            tabbedPanels.add(createLargeListPanel());
            tabbedPanels.add(createCheckBoxListPanel());
            // The label refreshes come after all three create methods because they dereference
            // fields those methods assign.
            updateSmallObjData();
            updateCheckObjData();
        }

        private CmlTab createLargeListPanel() {
            // The large list differs from the others in its BIG type, its true flag and a 300 by
            // 100 dimension. The small and check lists use 200 by 100.
            largeList = new CmlListPanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject>(
                    CmlListPanel.CmlListType.BIG, true, new Dimension(300, 100));
            largeList.updateObjects(UiDemoDummyUiObject.createList(25));

            CmlTab panel = new CmlTab(new BorderLayout(), "Large List Demo", "Show the context of the Large List",
                    CmlImageManager.getInstance().getMiscImage("colors"), false, false);
            // form a simple display panel to show off the Large List Features
            CmlApiAttributePanel displayPanel = new CmlApiAttributePanel(getApiObj());
            displayPanel.addSection("Show the context of the Large List");
            displayPanel.addMessage("The Large list has the exact same features as the small list but it is larger");
            panel.add(displayPanel, BorderLayout.CENTER);

            // The list sits in WEST and the description panel fills CENTER. The other two tabs use
            // the same arrangement.
            panel.add(largeList, BorderLayout.WEST);
            return panel;
        }

        private CmlTab createCheckBoxListPanel() {
            // The label is created before anything else in this method because the display panel
            // adds it below and updateCheckObjData writes to it.
            checkSelectedLbl = CmlLabel.createLabel("");
            CmlTab panel = new CmlTab(new BorderLayout(), "Check List Demo", "Show the context of the Check Box List",
                    CmlImageManager.getInstance().getMiscImage("colors"), false, false);
            checkList = new CmlListPanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject>(
                    CmlListPanel.CmlListType.CHECKBOX, false, new Dimension(200, 100));
            checkList.updateObjects(UiDemoDummyUiObject.createList(25));
            // Any selection change on the check list rebuilds the checked-items label.
            checkList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    updateCheckObjData();
                }
            });

            // form a simple display panel to show off the Check Box List Features
            CmlApiAttributePanel displayPanel = new CmlApiAttributePanel(getApiObj());
            displayPanel.addSection("Show the context of the Check Box List");
            displayPanel
                    .addMessage("The Large list has the exact same features as the small list but it supports mulitple select via check boxes");
            displayPanel.addSection();
            displayPanel.addComponent(checkSelectedLbl);

            // The box starts selected, and each toggle passes its new state to
            // setShowCheckBoxOptions.
            final CmlCheckBox showCheckBox = CmlCheckBox.create("Show Check Components", true);
            showCheckBox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    checkList.setShowCheckBoxOptions(showCheckBox.isSelected());
                }
            });
            displayPanel.addComponent(showCheckBox);
            CmlButton addBtn = CmlButton.create("Check All", new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Check All and Un-Check All do not call updateCheckObjData themselves. The
                    // label is rebuilt only through the selection listener registered above.
                    checkList.checkAll();

                }
            });
            displayPanel.addComponent(addBtn);
            CmlButton removeBtn = CmlButton.create("Un-Check All", new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    checkList.uncheckAll();

                }
            });
            displayPanel.addComponent(removeBtn);

            panel.add(displayPanel, BorderLayout.CENTER);

            panel.add(checkList, BorderLayout.WEST);
            return panel;
        }

        private CmlTab createSmallListPanel() {
            smallSortedLbl = CmlLabel.createLabel("");
            smallCountLbl = CmlLabel.createLabel("");
            smallSelectedLbl = CmlLabel.createLabel("");
            smallList = new CmlListPanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject>(
                    CmlListPanel.CmlListType.NORMAL, false, new Dimension(200, 100));

            CmlTab panel = new CmlTab(new BorderLayout(), "Small List Demo", "Show the context of the Small List",
                    CmlImageManager.getInstance().getMiscImage("colors"), false, false);
            // form a simple display panel to show off the Small Lists Features
            CmlApiAttributePanel displayPanel = new CmlApiAttributePanel(getApiObj());
            displayPanel.addSection("Show the context of the Small List");
            displayPanel.addMessage("Right Clicking on the node will show a popup");
            displayPanel.addComponent(smallSortedLbl);
            displayPanel.addComponent(smallCountLbl);
            displayPanel.addComponent(smallSelectedLbl);
            displayPanel.addSection("CmlList Controls");
            // The box starts from the list's current sort state. Each toggle applies the new state
            // and then refreshes the labels.
            smallSortCheckBox = CmlCheckBox.create("Sort List", smallList.isSorted(), new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    smallList.setSortList(smallSortCheckBox.isSelected());
                    updateSmallObjData();
                }
            });
            displayPanel.addComponent(smallSortCheckBox);

            // Every control below follows one pattern: change smallList, then call
            // updateSmallObjData so the sorted, count and selected labels match the list.
            CmlButton addBtn = CmlButton.create("Add", new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    smallList.addObject(UiDemoDummyUiObject.createDummyUi(null, false));
                    updateSmallObjData();
                }
            });
            displayPanel.addComponent(addBtn);
            CmlButton removeBtn = CmlButton.create("Remove Selected", new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Removes the selected object and then refreshes the labels, so the count and
                    // selected labels reflect the removal.
                    smallList.removeSelected();
                    updateSmallObjData();
                }
            });
            displayPanel.addComponent(removeBtn);
            CmlButton removeAllBtn = CmlButton.create("Remove All", new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    smallList.removeAllObjects();
                    updateSmallObjData();
                }
            });
            displayPanel.addComponent(removeAllBtn);

            CmlButton moveUpBtn = CmlButton.create("Move Selected Up", new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Moving up or down reorders the list, and the labels are reread afterwards.
                    smallList.moveSelectedUp();
                    updateSmallObjData();
                }
            });
            displayPanel.addComponent(moveUpBtn);
            CmlButton moveDownBtn = CmlButton.create("Move Selected Down", new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    smallList.moveSelectedDown();
                    updateSmallObjData();
                }
            });
            displayPanel.addComponent(moveDownBtn);

            panel.add(displayPanel, BorderLayout.CENTER);

            panel.add(smallList, BorderLayout.WEST);
            // The selection listener is registered before the initial objects are loaded below, so
            // it is already attached when the 25 objects arrive.
            smallList.addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e) {
                    updateSmallObjData();
                }
            });

            // Loading the data last means the list has been placed in the tab and wired to its
            // listener before it holds any objects.
            smallList.updateObjects(UiDemoDummyUiObject.createList(25));
            return panel;
        }
    }

}
