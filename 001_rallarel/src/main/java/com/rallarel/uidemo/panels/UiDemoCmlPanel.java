/*
 * Builds a demo entry whose screen shows five tabs of attribute panels: a refresh demo, single,
 * double and triple column layouts, and a panel backed by a folder object. A static UiDemoPanel
 * holds the entry's name, notes and id, and the constructor passes it to the superclass. getPanel
 * creates the inner panel on its first call and returns that same panel afterwards. The inner
 * panel builds its tab list in setupUiComponents, and getTabbedPanels returns that list, so it is
 * null until setupUiComponents has run. In the refresh tab, a number field and a check box change
 * how its refreshUiData and progress display behave.
 */
package com.rallarel.uidemo.panels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.uidemo.objects.UiDemoFolderUiObject;
import com.rallarel.uidemo.objects.UiDemoPanelUiObject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class UiDemoCmlPanel extends UiDemoPanelUiObject
{
    /**
     * One metadata object is shared by every instance of this class and is filled in once, when
     * the class is loaded.
     */
    private static UiDemoPanel panel = new UiDemoPanel();
    static
    {
        // The setters can throw RallarelApiException. It is caught and dropped so that class
        // loading still succeeds, but any values after the failing call are left unset.
        try
        {
            panel.setName("Panel Demo");
            panel.setNotes("Shows the demo of the Different types of panels");
            panel.setInstanceId("1");
            // The instance name is copied from the name set two lines above, so this call has to
            // stay after setName.
            panel.setInstanceName(panel.getName());
        }
        catch (RallarelApiException e)
        {
        }
    }
    
    /**
     * Selecting this entry does no extra work here.
     */
    @Override
    public void setSelected()
    {
    }
    
    public UiDemoCmlPanel()
    {
        super(panel, "portable_volumes");
    }
    
    /**
     * Cache for the screen panel: null until the first getPanel call, then reused so the tabs are
     * built only once per instance.
     */
    private UiDemoCmlPanelPanel objPanel;
    @Override
    public UiDemoBasePanel getPanel()
    {
        if (objPanel == null)
            objPanel = new UiDemoCmlPanelPanel(this);
        
        return objPanel; 
    }
    
    /**
     * A static nested class, so it keeps no hidden link to the outer instance; it gets its owning
     * object only through the constructor argument.
     */
    private static class UiDemoCmlPanelPanel extends UiDemoBasePanel
    {
        private static final long serialVersionUID = -1960585636751707996L;

        protected UiDemoCmlPanelPanel(UiDemoCmlPanel obj)
        {
            super(obj);
        }
        
        /**
         * Filled by setupUiComponents and handed out unchanged by getTabbedPanels.
         */
        private ArrayList<CmlTab> tabbedPanels;
        @Override
        protected ArrayList<CmlTab> getTabbedPanels()
        {
            return tabbedPanels;
        }
        
        @Override
        protected void setupUiComponents()
        {
            // A fresh list is built on each call, and the order of the adds is the order of the
            // tabs: Refreshing first, then single, double and triple column, with the object panel
            // last.
            tabbedPanels = new ArrayList<CmlTab>();
            tabbedPanels.add(createRefreshingPanel());
            tabbedPanels.add(createSinglePanel());
            tabbedPanels.add(createDoublePanel());
            tabbedPanels.add(createTriplePanel());
            tabbedPanels.add(createObjectPanel());
        }
        
        private CmlTab createObjectPanel()
        {
            CmlTab panel = 
                new CmlTab(new BorderLayout(),
                           "API Object Panel",
                           "Shows the panel for use with a API Object",
                           CmlImageManager.getInstance().getMiscImage("cdrom"),
                           false, false
                  );
            
            // This folder becomes the panel's backing object, and the anonymous subclass below
            // reaches it again through getApiUiObj().
            UiDemoFolderUiObject folder = UiDemoFolderUiObject.createRandomFolderUi("Test Folder", null);
            CmlApiObjectPanel<UiDemoFolderUiObject.UiDemoFolder, UiDemoFolderUiObject> displayPanel = 
                new CmlApiObjectPanel<UiDemoFolderUiObject.UiDemoFolder, UiDemoFolderUiObject>(folder)
                {
                    private static final long serialVersionUID = 1662974963700700279L;

                    // Left empty, so this object panel never reloads any data for the folder.
                    @Override
                    protected void refreshObjData()
                    { }
                    
                    // The attribute panel reads from the wrapped folder's API object and lists its
                    // index, name, notes, parent and root attributes, in that order, under one
                    // section.
                    @Override
                    protected CmlApiAttributePanel getAttributePanel()
                    {
                        CmlApiAttributePanel displayPanel = 
                            new CmlApiAttributePanel(getApiUiObj().getApiObject(), true);
                        displayPanel.addSection("List of Attribtues for the folder object");
                        displayPanel.addAttributes(UiDemoFolderUiObject.UiDemoFolder.gIndex,
                                                   UiDemoFolderUiObject.UiDemoFolder.gName,
                                                   UiDemoFolderUiObject.UiDemoFolder.gNotes,
                                                   UiDemoFolderUiObject.UiDemoFolder.gParent,
                                                   UiDemoFolderUiObject.UiDemoFolder.gRoot
                        );
                
                        return displayPanel;
                    }
                };
            // The panel is marked selected before it is placed in the tab.
            displayPanel.setUiSelected();
            panel.add(displayPanel, BorderLayout.CENTER);
            
            return panel;
        }
        
        private CmlTab createSinglePanel()
        {
            CmlTab panel = 
                new CmlTab(new BorderLayout(),
                           "Single Column Panel",
                           "Shows the Single Column panel",
                           CmlImageManager.getInstance().getMiscImage("calendar"),
                           false, false);
            // This constructor takes no column count, so the entries go into a single column and
            // appear in the order of the calls.
            CmlApiAttributePanel displayPanel = new CmlApiAttributePanel(getApiObj(), true);
            displayPanel.addSection("A Cml Panel with a single Column");
            displayPanel.addMessage("Adds a message to the column");
            displayPanel.addSection("This would be a new section");
            displayPanel.addMessage("Adds another message to the column");
            displayPanel.addLabelMessagePair("Attr Label", "Attr Value");
            panel.add(displayPanel, BorderLayout.CENTER);
            
            return panel;
        }
        
        private CmlTab createDoublePanel()
        {
            CmlTab panel = 
                new CmlTab(new BorderLayout(),
                           "Double Column Panel",
                           "Shows the Double Column panel",
                           CmlImageManager.getInstance().getMiscImage("cache"),
                           false, false);
            // Column numbers start at 1, so with a count of 2 the calls below use columns 1 and 2.
            // Each column gets two sections, two messages and one label/value pair.
            CmlApiAttributePanel displayPanel = new CmlApiAttributePanel(getApiObj(), 2, true);
            displayPanel.addSection(1, "A Cml Panel with 1...");
            displayPanel.addMessage(1, "Adds a message to the column");
            displayPanel.addSection(1, "This would be a new section");
            displayPanel.addMessage(1, "Adds another message to the column");
            displayPanel.addLabelMessagePair(1, "Attr Label", "Attr Value");
            
            displayPanel.addSection(2, "and 2 columns");
            displayPanel.addMessage(2, "Adds a message to the column");
            displayPanel.addSection(2, "This would be a new section");
            displayPanel.addMessage(2, "Adds another message to the column");
            displayPanel.addLabelMessagePair(2, "Attr Label", "Attr Value");
            
            panel.add(displayPanel, BorderLayout.CENTER);
            
            return panel;
        }
        
        private CmlTab createTriplePanel()
        {
            CmlTab panel = 
                new CmlTab(new BorderLayout(),
                           "Triple Column Panel",
                           "Shows the Triple Column panel",
                           CmlImageManager.getInstance().getMiscImage("mail"),
                           false, false);
            // Columns 1 and 2 are filled like the two-column tab. Column 3 gets 40 identical
            // label/value pairs, which makes it much taller than the others so the panel has to
            // scroll.
            CmlApiAttributePanel displayPanel = new CmlApiAttributePanel(getApiObj(), 3, true);
            displayPanel.addSection(1, "A Cml Panel with 1...");
            displayPanel.addMessage(1, "Adds a message to the column");
            displayPanel.addSection(1, "This would be a new section");
            displayPanel.addMessage(1, "Adds another message to the column");
            displayPanel.addLabelMessagePair(1, "Attr Label", "Attr Value");
            
            displayPanel.addSection(2, "and 2 ... ");
            displayPanel.addMessage(2, "Adds a message to the column");
            displayPanel.addSection(2, "This would be a new section");
            displayPanel.addMessage(2, "Adds another message to the column");
            displayPanel.addLabelMessagePair(2, "Attr Label", "Attr Value");
            
            displayPanel.addSection(3, "and 3 Columns ... ");
            displayPanel.addMessage(3, "3 is the maximun number of columns supported");
            displayPanel.addSection(3, "This would be a new section");
            displayPanel.addMessage(3, "This should show scroll bars automatically appear");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            displayPanel.addLabelMessagePair(3, "Attr Label", "Attr Value");
            panel.add(displayPanel, BorderLayout.CENTER);
            
            return panel;
        }
        
        private CmlTab createRefreshingPanel()
        {
            // The field is read again on every refresh, so a value typed in now is used the next
            // time Refresh is pressed.
            final CmlNumberField countField = 
                CmlNumberField.createIntField(5, 4, false);
            final CmlCheckBox numberChBox =
                CmlCheckBox.create("Refresh with numbered Progress Bar", false);
            
            // Unlike the other tabs in this file, this one passes true as the last flag and
            // overrides refreshUiData to do the timed work.
            final CmlTab panel = 
                new CmlTab(new BorderLayout(),
                           "Refreshing Panel",
                           "Shows the Refreshing capibilites",
                           CmlImageManager.getInstance().getMiscImage("find"),
                           false, true)
                {
                    private static final long serialVersionUID = 320226942544889649L;
                    
                    @Override
                    protected void refreshUiData() 
                    {
                        // Sleeps one second per step and reports the remaining time before each
                        // sleep. With a count of 5, steps 0 to 4 report 5, 4, 3, 2 and 1 seconds
                        // left, with a progress of 0/5 to 4/5. getValue() is read on each pass, so
                        // editing the field during a refresh changes the limit.
                        for (int i = 0; i < countField.getValue(); i++)
                        {
                            setRefreshProgress("Finish Refresh in " + (countField.getValue() - i) + 
                                               " seconds", i, countField.getValue());
                            Util.sleepInSeconds(1);
                        }
                    }
                    
                    // Only adds synchronized to the base setup and then calls it.
                    @Override
                    protected synchronized void setupUiComponents()
                    {
                        super.setupUiComponents();
                    }
                };
                
            // This panel is built with false as its flag, while the column demos pass true.
            CmlApiAttributePanel displayPanel = 
                new CmlApiAttributePanel(getApiObj(), false);
            displayPanel.addSection("Shows how a refreshing panel works");
            displayPanel.addMessage("Select the different options for the different type of refresh");
            
            CmlButton refreshBtn = 
                CmlButton.create("Refresh", CmlImageManager.getInstance().getMiscImage("refresh"),
                                 new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            // The button only calls the tab's refreshUi; the work it triggers is
                            // the refreshUiData override above.
                            panel.refreshUi();
                        }
                    });
            numberChBox.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        // The progress type changes only when the box is toggled. Checked gives a
                        // numbered bar that shows the counts passed to setRefreshProgress;
                        // unchecked gives an indeterminate one. Until the first toggle, the
                        // refresh panel keeps whatever type it started with.
                        panel.getRefreshPanel().setType(numberChBox.isSelected() ? 
                                                            CmlProgressPanel.CmlProgressPanelType.NUMBERED :
                                                            CmlProgressPanel.CmlProgressPanelType.INDETERMINATE);
                    }
                });
                
            // Components appear in the order they are added: the button, then an options section
            // with the seconds field, then the check box.
            displayPanel.addComponent(refreshBtn);
            displayPanel.addSection("Refresh Options");
            displayPanel.addLabelComponentPair("# Seconds for Refresh", countField);
            displayPanel.addComponent(numberChBox);
            
            panel.add(displayPanel, BorderLayout.CENTER);
            
            return panel;
        }
    }
}
