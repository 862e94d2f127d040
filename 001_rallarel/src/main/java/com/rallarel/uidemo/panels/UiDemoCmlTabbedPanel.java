/*
 * Builds a demo entry whose secondary panel is a CmlTabbedPanel with fourteen tabs, used to show
 * tab behaviour when there are many tabs. Like the panel demo, it keeps its name and id in a
 * static UiDemoPanel and creates its screen panel once, on the first getPanel call.
 * getSecondaryPanel builds new tabs on every call. Each tab shows the attributes of a folder built
 * just for that tab. The tabs differ only in title, icon, flags and one override that adds a
 * three-second refresh.
 */
package com.rallarel.uidemo.panels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.common.util.Util;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.uidemo.objects.UiDemoFolderUiObject;
import com.rallarel.uidemo.objects.UiDemoPanelUiObject;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

public class UiDemoCmlTabbedPanel extends UiDemoPanelUiObject
{
    private static UiDemoPanel panel = new UiDemoPanel();
    static
    {
        try
        {
            panel.setName("Tabbed Panel Demo");
            panel.setNotes("Shows the demo of the a CML Tabbed Panel");
            panel.setInstanceId("10");
            panel.setInstanceName(panel.getName());
        }
        catch (RallarelApiException e)
        {
        }
    }
    
    @Override
    public void setSelected()
    {
    }

    public UiDemoCmlTabbedPanel()
    {
        super(panel, "storage_profiles");
    }

    /**
     * Null until getPanel first runs; after that the same panel is returned.
     */
    private UiDemoCmlTabbedPanelPanel objPanel;

    @Override
    public UiDemoBasePanel getPanel()
    {
        if (objPanel == null)
            objPanel = new UiDemoCmlTabbedPanelPanel(this);

        return objPanel;
    }

    private static class UiDemoCmlTabbedPanelPanel extends UiDemoBasePanel
    {
        private static final long serialVersionUID = -1960585636751707996L;

        protected UiDemoCmlTabbedPanelPanel(UiDemoCmlTabbedPanel obj)
        {
            super(obj);
        }

        @Override
        protected CmlPanel getSecondaryPanel()
        {
            CmlTabbedPanel tabPanel = new CmlTabbedPanel();
            // The counter numbers the basic tabs 1 to 12. The order is: Basic Panel 1, Refreshing,
            // No Close, Basic Panel 2 without an icon, then Basic Panels 3 to 12.
            int i = 0;
            tabPanel.addTab(createObjectPanel(++i));
            tabPanel.addTab(createRefreshPanel());
            tabPanel.addTab(createNoClosePanel());
            tabPanel.addTab(createObjectPanel(++i, false));
            tabPanel.addTab(createObjectPanel(++i));
            tabPanel.addTab(createObjectPanel(++i));
            tabPanel.addTab(createObjectPanel(++i));
            tabPanel.addTab(createObjectPanel(++i));
            tabPanel.addTab(createObjectPanel(++i));
            tabPanel.addTab(createObjectPanel(++i));
            tabPanel.addTab(createObjectPanel(++i));
            tabPanel.addTab(createObjectPanel(++i));
            tabPanel.addTab(createObjectPanel(++i));
            tabPanel.addTab(createObjectPanel(++i));
            // The empty border adds 5 pixels of space above the tabs only.
            tabPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
            return tabPanel;
        }
        
        private CmlTab createNoClosePanel()
        {
            // Differs from the basic tabs only in its flags (false, false), where they pass false,
            // true, and in its trailing "test" argument, where they pass null.
            CmlTab panel = 
                new CmlTab(new BorderLayout(),
                           "No Close Panel",
                           "Shows the panel for use with a API Object",
                           CmlImageManager.getInstance().getMiscImage("cdrom"),
                           false, false, "test");

            UiDemoFolderUiObject folder =
                UiDemoFolderUiObject.createRandomFolderUi("Test Folder", null);
            CmlApiAttributePanel displayPanel = new CmlApiAttributePanel(
                    folder.getApiObject(), false);
            displayPanel.addSection("List of Attribtues for the folder object");
            displayPanel.addAttributes(UiDemoFolderUiObject.UiDemoFolder.gIndex, UiDemoFolderUiObject.UiDemoFolder.gName,
                                       UiDemoFolderUiObject.UiDemoFolder.gNotes,
                                       UiDemoFolderUiObject.UiDemoFolder.gParent, UiDemoFolderUiObject.UiDemoFolder.gRoot);

            panel.add(displayPanel, BorderLayout.CENTER);

            return panel;        
        }
        
        /**
         * Short form that always gives the tab its icon.
         */
        private CmlTab createObjectPanel(int i)
        {
            return createObjectPanel(i, true);
        }
        
        private CmlTab createObjectPanel(int i, boolean icon)
        {
            CmlTab panel = 
                new CmlTab(new BorderLayout(),
                           "Basic Panel " + i,
                           "Shows the panel for use with a API Object",
                           icon ?
                               CmlImageManager.getInstance().getMiscImage("cdrom") :
                               null,
                       false, true, null);

            UiDemoFolderUiObject folder =
                UiDemoFolderUiObject.createRandomFolderUi("Test Folder", null);
            CmlApiAttributePanel displayPanel = new CmlApiAttributePanel(
                    folder.getApiObject(), false);
            displayPanel.addSection("List of Attribtues for the folder object");
            displayPanel.addAttributes(UiDemoFolderUiObject.UiDemoFolder.gIndex, UiDemoFolderUiObject.UiDemoFolder.gName,
                                       UiDemoFolderUiObject.UiDemoFolder.gNotes,
                                       UiDemoFolderUiObject.UiDemoFolder.gParent, UiDemoFolderUiObject.UiDemoFolder.gRoot);

            panel.add(displayPanel, BorderLayout.CENTER);

            return panel;
        }

        private CmlTab createRefreshPanel()
        {
            // The only tab here built with true as its first flag; its refreshUiData override just
            // blocks for three seconds.
            CmlTab panel = new CmlTab(new BorderLayout(), "Refreshing Panel",
                                       "Shows the panel for use with a API Object",
                                       CmlImageManager.getInstance()
                                               .getMiscImage("power_supply"),
                                       true, true,
                                       "test")
            {
                private static final long serialVersionUID = -104523511355061667L;

                @Override
                protected void refreshUiData()
                {
                    Util.sleepInSeconds(3);
                }

            };

            UiDemoFolderUiObject folder =
                UiDemoFolderUiObject.createRandomFolderUi("Test Folder", null);
            CmlApiAttributePanel displayPanel = new CmlApiAttributePanel(
                    folder.getApiObject(), false);
            displayPanel.addMessage("This should have refreshed the first time selected, not again");
            displayPanel.addSection("List of Attribtues for the folder object");
            displayPanel.addAttributes(UiDemoFolderUiObject.UiDemoFolder.gIndex, UiDemoFolderUiObject.UiDemoFolder.gName,
                                       UiDemoFolderUiObject.UiDemoFolder.gNotes,
                                       UiDemoFolderUiObject.UiDemoFolder.gParent, UiDemoFolderUiObject.UiDemoFolder.gRoot);

            panel.add(displayPanel, BorderLayout.CENTER);

            return panel;
        }
    }
}
