/*
 * Demonstrates a task menu, a cached object menu and toolbars built from demo UI objects.
 * getTaskMenu builds a fresh one-item menu on every call, while getMenu builds its three-item menu
 * once and keeps it in a static field for all later calls. getPanel lazily creates a static nested
 * panel whose getSecondaryPanel stacks three labelled toolbar rows vertically: one from a random
 * folder, one from a dummy object, and one combining both.
 */
package com.rallarel.uidemo.panels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlToolBarScrollPane;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;
import com.rallarel.uidemo.objects.UiDemoDummyUiObject;
import com.rallarel.uidemo.objects.UiDemoFolderUiObject;
import com.rallarel.uidemo.objects.UiDemoPanelUiObject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * This class shows the demo of the Menus
 * 
 */
public class UiDemoCmlMenus extends UiDemoPanelUiObject {

    private static UiDemoPanel panel = new UiDemoPanel();
    private UiDemoCmlMenusPanel objPanel;
    /**
     * The menu is static, so once getMenu fills it on the first call, every instance returns that
     * same menu.
     */
    private static CmlMenu<UiDemoPanel, UiDemoPanelUiObject> menu;

    static {
        // A RallarelApiException from any setter is swallowed, so the panel keeps whatever
        // values were set before the failing call.
        try {
            panel.setName("Menus Demo");
            panel.setNotes("Shows the demo of the Menus");
            panel.setInstanceId("1");
            panel.setInstanceName(panel.getName());
        } catch (RallarelApiException e) {
            // Do nothing
        }
    }

    public UiDemoCmlMenus() {
        super(panel, "rallarel");
    }

    @Override
    public CmlBasicMenu getTaskMenu() {
        // A new menu is built on each call, unlike getMenu, which caches its menu.
        CmlBasicMenu menu = new CmlBasicMenu();
        menu.addMenuItem("Refrsh", CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                CmlUiUtil.showMessage("Should run a refresh here!");

            }
        });
        return menu;
    }

    /** {@inheritDoc} */
    @Override
    public synchronized CmlMenu<UiDemoPanel, UiDemoPanelUiObject> getMenu() {
        // Once built, the cached menu is returned as-is. synchronized serializes calls on the same
        // instance.
        if (menu != null) {
            return menu;
        }
        menu = new CmlMenu<UiDemoPanel, UiDemoPanelUiObject>(false);
        menu.addMenuItem("Edit Object", CmlImageManager.getInstance().getSmallImage("rallarel", "properties"), false,
                new CmlMenuItemListener<UiDemoPanel, UiDemoPanelUiObject>() {

            // Each item reports the first selected object's text. Because of get(0), the list must
            // hold at least one object, otherwise an IndexOutOfBoundsException is thrown.
            public void menuItemSelected(List<UiDemoPanelUiObject> objectList) {
                CmlUiUtil.showErrorMessage(new CmlMessage("Selected to edit the Folder [" + objectList.get(0).toString()
                        + "]", "Selected to edit the Folder [" + objectList.get(0).toString() + "]"));

            }
        });
        menu.addMenuItem("Create Object", CmlImageManager.getInstance().getSmallImage("rallarel", "object_add"), false,
                new CmlMenuItemListener<UiDemoPanel, UiDemoPanelUiObject>() {

            public void menuItemSelected(List<UiDemoPanelUiObject> objectList) {
                CmlUiUtil.showErrorMessage(new CmlMessage("Selected to create the Folder [" + objectList.get(0).toString()
                        + "]", "Selected to create the Folder [" + objectList.get(0).toString() + "]"));

            }
        });
        // The separator sets Remove Object apart from the two items above it.
        menu.addSeparator();
        menu
                .addMenuItem("Remove Object", CmlImageManager.getInstance().getSmallImage("rallarel", "object_remove"),
                        false, new CmlMenuItemListener<UiDemoPanel, UiDemoPanelUiObject>() {

                            public void menuItemSelected(List<UiDemoPanelUiObject> objectList) {
                                CmlUiUtil.showErrorMessage(new CmlMessage("Selected to create the Folder ["
                                        + objectList.get(0).toString() + "]", "Selected to create the Folder ["
                                        + objectList.get(0).toString() + "]"));

                            }
                        });

        return menu;
    }

    /** {@inheritDoc} */
    @Override
    public UiDemoBasePanel getPanel() {
        // The panel is created on first request and cached for later calls.
        if (objPanel == null) {
            objPanel = new UiDemoCmlMenusPanel(this);
        }
        return objPanel;

    }

    /** {@inheritDoc} */
    @Override
    public void setSelected() {
        // no need to implement
    }

    /**
     * This panel shows the demo of the Rallarel Menus
     * 
     * 
     */
    private static class UiDemoCmlMenusPanel extends UiDemoBasePanel {
        private static final long serialVersionUID = -237181239985055876L;
        private CmlPanel mainPanel;

        protected UiDemoCmlMenusPanel(UiDemoCmlMenus obj) {
            super(obj);
        }

        @Override
        protected final CmlPanel getSecondaryPanel() {
            // Each call builds a new main panel and new folder and dummy objects, so nothing is
            // reused between calls.
            mainPanel = new CmlPanel(new BoxLayout(mainPanel, BoxLayout.Y_AXIS), true);
            // a BoxLayout must be bound to the panel it lays out
            mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

            // UiObject Folder ui
            CmlPanel folderPanel = new CmlPanel(new BorderLayout(), false, false, true);
            // The same folder object feeds both the first row and the combined row below.
            UiDemoFolderUiObject folder = UiDemoFolderUiObject.createRandomFolderUi("Folder", null);
            CmlToolBarScrollPane foldertoolbar = folder.getScrollToolBar(folderPanel);
            mainPanel.add(CmlLabel.createHeadline("Short Menu"));
            folderPanel.add(foldertoolbar, BorderLayout.NORTH);
            mainPanel.add(folderPanel);

            // UIobject Dummy Ui
            CmlPanel longPanel = new CmlPanel(new BorderLayout(), false, false, true);
            UiDemoDummyUiObject dummy = UiDemoDummyUiObject.createDummyUi();
            CmlToolBarScrollPane toolbar = dummy.getScrollToolBar(longPanel);
            mainPanel.add(CmlLabel.createHeadline("Long Menu"));
            longPanel.add(toolbar, BorderLayout.NORTH);
            mainPanel.add(longPanel);

            // Combined UiObject Folder and Dummy Ui
            CmlPanel comboPanel = new CmlPanel(new BorderLayout(), false, false, true);
            // A second toolbar is requested from the folder for comboPanel, and the dummy's
            // toolbar for the same panel is appended to it with addToolBar.
            CmlToolBarScrollPane combinedtoolbar = folder.getScrollToolBar(comboPanel);
            combinedtoolbar.addToolBar(dummy.getToolBar(comboPanel));
            mainPanel.add(CmlLabel.createHeadline("Combined Menu"));
            comboPanel.add(combinedtoolbar, BorderLayout.NORTH);
            mainPanel.add(comboPanel);

            // The glue takes up the spare vertical space in the BoxLayout, keeping the three rows
            // packed at the top.
            mainPanel.add(Box.createVerticalGlue());
            return mainPanel;
        }
    }

}
