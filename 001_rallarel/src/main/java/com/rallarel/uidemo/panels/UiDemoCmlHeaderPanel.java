/*
 * Builds a two-tab demo of header panels. A shared static UiDemoPanel is filled in once by the
 * static initializer and handed to the superclass. getPanel lazily creates an inner panel whose
 * setupUiComponents fills the tab list that getTabbedPanels later returns. The first tab places a
 * plain, a refreshing and a collapsible header in one BorderLayout. The second wraps six
 * refreshing attribute panels in headers of increasing height inside a stacked header panel.
 */
package com.rallarel.uidemo.panels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.common.util.Util;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.uidemo.objects.UiDemoPanelUiObject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * This class shows the demo of the headerPanel UI component
 * 
 */
public class UiDemoCmlHeaderPanel extends UiDemoPanelUiObject {

    /**
     * One static demo panel is shared by every instance of this class. The static block below
     * configures it once at class load, before any constructor can pass it to the superclass.
     */
    private static UiDemoPanel panel = new UiDemoPanel();
    private UiDemoCmlHeaderPanelPanel objPanel;

    static {
        // A RallarelApiException from any setter is swallowed, so the panel keeps whatever
        // values were set before the failing call.
        try {
            panel.setName("Header Panel Demo");
            panel.setNotes("Shows the demo of the Different types of header panel");
            panel.setInstanceId("88");
            panel.setInstanceName(panel.getName());
        } catch (RallarelApiException e) {
            // Do nothing
        }
    }

    public UiDemoCmlHeaderPanel() {
        super(panel, "storage");
    }

    /** {@inheritDoc} */
    @Override
    public UiDemoBasePanel getPanel() {
        // The panel is built on the first request and cached, so later calls return the same
        // object.
        if (objPanel == null) {
            objPanel = new UiDemoCmlHeaderPanelPanel(this);
        }
        return objPanel;

    }

    /** {@inheritDoc} */
    @Override
    public void setSelected() {
        // no need to implement
    }

    /**
     * This is the primary class used to show off the HeaderPanel
     * 
     * 
     */
    private class UiDemoCmlHeaderPanelPanel extends UiDemoBasePanel {
        private static final long serialVersionUID = -1960585636751707996L;
        /**
         * This list is assigned only by setupUiComponents, so getTabbedPanels returns null until
         * that method has run.
         */
        private ArrayList<CmlTab> tabbedPanels;

        protected UiDemoCmlHeaderPanelPanel(UiDemoCmlHeaderPanel obj) {
            super(obj);
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            return tabbedPanels;
        }

        @Override
        protected void setupUiComponents() {
            // Tabs keep insertion order: the basic header tab comes first and the stacked tab
            // second.
            tabbedPanels = new ArrayList<CmlTab>();
            tabbedPanels.add(createNormalHeader());
            tabbedPanels.add(createStackedHeader());
        }

        private CmlTab createStackedHeader() {
            CmlTab panel = new CmlTab(new BorderLayout(), "Stacked Header Panel", "Shows the use of a basic Table",
                    CmlImageManager.getInstance().getSmallImage("disks"), false, false);
            // The loop creates six panels, one per value of i from 0 to 5.
            int maxCount = 6;
            ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
            for (int i = 0; i < maxCount; i++) {
                // Heights grow by 20 per panel: i = 0 gives 100 and i = 5 gives 200, so the six
                // headers range from 100 to 200.
                int height = 100 + (i * 20);
                // This is an inner (non-static) class, so UiDemoCmlHeaderPanel.this can supply the
                // API object to each attribute panel.
                CmlApiAttributePanel refreshPanel = new CmlApiAttributePanel(UiDemoCmlHeaderPanel.this.getApiObject(),
                        1, true, true) {
                    private static final long serialVersionUID = 1L;

                    // The override only calls Util.sleepInSeconds(1L) and loads no data.
                    @Override
                    protected void refreshUiData() {
                        Util.sleepInSeconds(1L);
                    }
                };
                refreshPanel.addSection("A Refreshing Component with a refresh Icon");
                refreshPanel
                        .addMessage("Shows the use of a panel that has a header assoicated with it that doesn't collapse");
                refreshPanel.refreshUi();
                // Titles count from 1 rather than 0, giving "Stacked Header: 1" through "Stacked
                // Header: 6".
                CmlHeaderPanel header2 = new CmlHeaderPanel(refreshPanel, "Stacked Header: " + (i + 1),
                        CmlImageManager.getInstance().getSmallImage("sa_volume"), true, true, height, "advisor");
                panelList.add(header2);
            }

            // All six headers are handed over in one list, in creation order.
            CmlStackedHeaderPanel stackedpanel = new CmlStackedHeaderPanel(panelList);
            panel.add(stackedpanel, BorderLayout.CENTER);

            return panel;
        }

        private CmlTab createNormalHeader() {
            CmlTab panel = new CmlTab(new BorderLayout(), "Basic Header Panel", "Shows the use of a basic Table",
                    CmlImageManager.getInstance().getSmallImage("disks"), false, false);

            CmlApiAttributePanel displayPanel = new CmlApiAttributePanel(UiDemoCmlHeaderPanel.this.getApiObject(), true);
            displayPanel.addSection("Basic Head Panel");
            displayPanel.addMessage("Shows the use of a panel that has a header assoicated with it that doesn't collapse");
            // minHeight -1 is the default (no minimum); a null advisor adds no advisor button.
            CmlHeaderPanel header = new CmlHeaderPanel(displayPanel, "Header", CmlImageManager.getInstance()
                    .getSmallImage("sa_volume"), false, false, -1, (String) null);
            // The three headers take NORTH, CENTER and SOUTH of the same BorderLayout tab. The
            // collapsible one is kept out of CENTER, as its own message advises.
            panel.add(header, BorderLayout.NORTH);

            CmlApiAttributePanel refreshPanel = new CmlApiAttributePanel(UiDemoCmlHeaderPanel.this.getApiObject(), 1,
                    true, true) {
                private static final long serialVersionUID = 1L;

                @Override
                protected void refreshUiData() {
                    Util.sleepInSeconds(1L);
                }
            };
            refreshPanel.addSection("A Refreshing Component with a refresh Icon");
            refreshPanel.addMessage("Shows the use of a panel that has a header assoicated with it that doesn't collapse");
            CmlHeaderPanel header2 = new CmlHeaderPanel(refreshPanel, "Refresh Header", CmlImageManager.getInstance()
                    .getSmallImage("sa_volume"), false, true, -1, (String) null);
            panel.add(header2, BorderLayout.CENTER);
            refreshPanel.refreshUi();

            CmlApiAttributePanel collapsePanel = new CmlApiAttributePanel(UiDemoCmlHeaderPanel.this.getApiObject(),
                    true);
            collapsePanel.addSection("Basic Collapse Panel");
            collapsePanel.addMessage("Make sure to add an action listener to the collaspse to refresh your UI elements");
            collapsePanel.addMessage("Collapse Panels should not be a part of Border Layout Centers");
            
            CmlHeaderPanel header3 = new CmlHeaderPanel(collapsePanel, "Collapse Header",
                    CmlImageManager.getInstance().getSmallImage("sa_volume"), true, false, new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Here panel is the local CmlTab, which shadows the static demo panel
                            // field. Revalidating and repainting that tab makes its layout redo
                            // itself after the header collapses or expands.
                            panel.revalidate();
                            panel.repaint();
                        }
                    });
            panel.add(header3, BorderLayout.SOUTH);

            return panel;
        }
    }

}
