package com.rallarel.ui.dialog;

import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlListPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiException;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * {@link CmlDialogPanel} implementation that supports being divided into tabs.
 */
public class CmlTabbedDialogPanel extends CmlDialogPanel {
    private static final long serialVersionUID = -8355792784401785100L;

    /**
     * Insertion order is kept so that setup, onOkay and the first-panel fallback all follow the
     * order the panels were passed in.
     */
    private final LinkedHashMap<String, CmlDialogPanel> dialogPanels = new LinkedHashMap<String, CmlDialogPanel>();
    /**
     * Keyed by panel name, like dialogPanels, so a name maps to both its panel and its list entry.
     */
    private final HashMap<String, CmlBasicApiUiObject> dialogToUiHash = new HashMap<String, CmlBasicApiUiObject>();
    private final CmlListPanel<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> list;
    private final CmlPanel mainPanel;
    private CmlBasicApiUiObject selectedTab = null;

    /**
     * Constructor
     * 
     * @param panels Collection of {@link CmlDialogPanel} objects to be contained within the Tab
     * @param selected Selected panel
     */
    public CmlTabbedDialogPanel(final Collection<? extends CmlDialogPanel> panels, final String selected) {
        this(panels, selected, false);
    }

    /**
     * Constructor
     * 
     * @param panels Collection of {@link CmlDialogPanel} objects to be contained within the Tab
     * @param selected Selected panel
     * @param refreshing Whether or not we'll be refreshing
     */
    public CmlTabbedDialogPanel(final Collection<? extends CmlDialogPanel> panels, final String selected, final boolean refreshing) {
        // Any default locale other than en_US gets the expanded size, which makes the tab list 235
        // wide instead of 200.
        this(panels, selected, refreshing, false, !Locale.getDefault().toString().equals(LanguageLocaleEnum.en_US.toString()));
    }

    /**
     * Set the tab dimensions
     * 
     * @param dim Desired {@link Dimension}
     */
    public void setTabDimensions(final Dimension dim) {
        list.setSize(dim);
    }

    /**
     * Constructor
     * 
     * @param panels Collection of {@link CmlDialogPanel} objects to be contained within the Tab
     * @param selected Selected panel
     * @param refreshing Whether or not we'll be refreshing
     * @param taskPanel Whether or not to use the task list style for the tab list
     * @param expandedSize Whether or not to use an expanded size
     */
    public CmlTabbedDialogPanel(final Collection<? extends CmlDialogPanel> panels, final String selected, final boolean refreshing, final boolean taskPanel, final boolean expandedSize) {
        super(new BorderLayout(), "TabbedDialogPanel", null, refreshing);
        scrollPanel.setBorder(null);

        mainPanel = new CmlPanel(new BorderLayout(), false, false, true) {
            private static final long serialVersionUID = 1L;
        };
        list = new CmlListPanel<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>(taskPanel ? CmlListPanel.CmlListType.TASK : CmlListPanel.CmlListType.BIG, false, expandedSize ? new Dimension(235, 100) : new Dimension(200, 100));
        list.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, CmlUiConstants.COLOR_OUTERBORDER));

        // With null panels the tab list stays empty; any other collection is checked later, on the
        // event thread.
        if (panels != null) {
            setPanels(panels, selected);
        }

        super.add(list, BorderLayout.WEST);
        super.add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * Get the list of panels in the display
     * 
     * @return List
     */
    public CmlListPanel<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> getList() {
        return list;
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
        // Stops at the first error; panels after it are not set up.
        for (final CmlDialogPanel panel : dialogPanels.values()) {
            final CmlDialog.CmlDialogAnswer answer = panel.setupUi(refreshPanel);
            if (answer.hasError) {
                return answer;
            }
        }
        return CmlDialog.CmlDialogAnswer.okay();
    }

    private boolean updatingPanels = false;

    /**
     * Set the panels. The update is performed later on the Swing event thread.
     * 
     * @param inpanels
     *            List of dialog panels
     * @param selected
     *            Selected panel
     */
    public void setPanels(final Collection<? extends CmlDialogPanel> inpanels, final String selected) {
        // Callers see the previous tabs and selection until this runs; exceptions thrown here
        // surface on the event thread, not in the caller.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // While true, setSelectedUi returns at once, so selection events fired while the
                // list is rebuilt do not swap the content.
                updatingPanels = true;

                // show the new panels
                dialogToUiHash.clear();
                dialogPanels.clear();
                list.clear();

                // The old panels are already cleared at this point, so a null or empty input
                // leaves the panel empty and then throws.
                if (inpanels == null || inpanels.size() == 0) {
                    throw new CmlUiException("DialogMustHavePanels");
                }

                final ArrayList<CmlDialogPanel> panels = new ArrayList<CmlDialogPanel>(inpanels);

                synchronized (panels) {
                    for (final CmlDialogPanel panel : panels) {
                        // Names are the keys of both maps and must be unique; the exception
                        // carries both the localized and the English message.
                        if (dialogPanels.containsKey(panel.getName())) { throw new CmlUiException(CmlUiMessageCatalog.getMessage("DialogAddDuplicateName", panel.getName()), CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "DialogAddDuplicateName", panel.getName())); }
                        panel.setDialog(dialog);
                        // A change in any child marks this panel changed as well and is passed on
                        // to this panel's listeners.
                        panel.addValueChangedListener(new PropertiesValueChangedListener() {
                            @Override
                            public void valueChanged() {
                                beenChanged = true;
                                fireValueChanged();
                            }
                        });

                        final CmlBasicApiUiObject ui = new CmlBasicApiUiObject(panel.getName(), panel.getIcon());
                        dialogToUiHash.put(panel.getName(), ui);
                        dialogPanels.put(panel.getName(), panel);
                        list.addObject(ui, false);
                        panel.setBorder(null);
                    }
                }

                list.refresh(null);
                list.addListSelectionListener(new ListSelectionListener() {
                    @Override
                    public void valueChanged(final ListSelectionEvent e) {
                        setSelectedUi(list.getSelected());
                    }
                });

                // Cleared before selecting so the setSelectedUi calls below take effect.
                updatingPanels = false;

                if (selected == null) {
                    list.setFirstSelected();
                    // we still need to get a value.
                    setSelectedUi(null);
                } else {
                    // A name not among the panels gives null here, so setSelectedUi falls back to
                    // the first panel.
                    list.setSelected(dialogToUiHash.get(selected));
                    setSelectedUi(dialogToUiHash.get(selected));
                }

                mainPanel.revalidate();
                mainPanel.repaint();

                CmlTabbedDialogPanel.this.revalidate();
                CmlTabbedDialogPanel.this.repaint();
            }
        });
    }

    /**
     * A null selection with panels present selects the first panel; with no panels, an error label
     * is shown and no tab is selected.
     */
    private void setSelectedUi(CmlBasicApiUiObject selectedUi) {
        if (updatingPanels) { return; }
        mainPanel.removeAll();

        if (selectedUi == null && dialogPanels.size() > 0) {
            final CmlDialogPanel firstPanel = dialogPanels.values().iterator().next();
            selectedUi = dialogToUiHash.get(firstPanel.getName());

            // we didn't have anything.
            list.setSelected(selectedUi);
            // Runs at most once more, since selectedUi is now non-null.
            setSelectedUi(selectedUi);
            return;
        } else if (selectedUi == null) {
            mainPanel.add(CmlLabel.createErrorMessage(CmlUiMessageCatalog.getMessage("SelectOptionFromList")), BorderLayout.CENTER);
            selectedTab = null;
        } else {
            selectedTab = selectedUi;
            // Looked up by toString() here but by getName() elsewhere; the panel is found only
            // when toString() returns the panel name.
            final CmlDialogPanel panel = dialogPanels.get(selectedUi.toString());
            if (panel != null) {
                mainPanel.add(panel, BorderLayout.CENTER);
            } else {
                CmlUiMessageCatalog.getMessage("SelectOptionFromList");
                mainPanel.add(
                        CmlLabel.createErrorMessage(
                                CmlUiMessageCatalog.getMessage("ValueColonValue", CmlUiMessageCatalog.getMessage("SelectOptionFromList"), selectedUi.toString())),
                        BorderLayout.CENTER);

            }
            // A null panel fails instanceof, so only a found panel is told it was selected.
            if (panel instanceof CmlTabbedDialogPanelListener) {
                ((CmlTabbedDialogPanelListener) panel).setTabSelected();
            }
        }

        mainPanel.revalidate();
        mainPanel.repaint();

        CmlTabbedDialogPanel.this.revalidate();
        CmlTabbedDialogPanel.this.repaint();
    }

    /**
     * Select a panel by name
     * 
     * @param selected Name of {@link CmlDialogPanel} to select
     */
    protected void setSelected(final String selected) {
        setSelectedUi(selected == null ? null : dialogToUiHash.get(selected));
    }

    /**
     * Gets the name of the selected panel
     * 
     * @return Name of {@link CmlDialogPanel}
     */
    protected String getSelected() {
        return selectedTab == null ? null : selectedTab.getName();
    }

    /**
     * Get selected tab {@link CmlDialogPanel}
     * 
     * @return {@link CmlDialogPanel} selected
     */
    protected CmlDialogPanel getSelectedTabPanel() {
        return selectedTab == null ? null : dialogPanels.get(selectedTab.getName());
    }

    /**
     * Calls onOkay on every changed child panel, stopping at the first error, then calls
     * {@link #onFinish(CmlProgressPanel)}.
     */
    @Override
    protected CmlDialog.CmlDialogAnswer onOkay(final CmlProgressPanel refreshPanel) {
        // Only changed panels are applied, in insertion order; the first error stops the loop, so
        // later panels are skipped and onFinish is not called.
        for (final CmlDialogPanel panel : dialogPanels.values()) {
            if (panel.isBeenChanged()) {
                final CmlDialog.CmlDialogAnswer panelAnswer = panel.onOkay(refreshPanel);
                if (panelAnswer.hasError) { return panelAnswer; }
            }
        }
        return onFinish(refreshPanel);
    }

    /**
     * Called after all changed child {@link CmlDialogPanel}s have been processed successfully.
     * 
     * @param refreshPanel Progress Panel to refresh for updates
     * @return Answer
     */
    protected CmlDialog.CmlDialogAnswer onFinish(final CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    void setDialog(final CmlDialog dialog) {
        super.setDialog(dialog);
        for (final CmlDialogPanel panel : dialogPanels.values()) {
            panel.setDialog(dialog);
        }
    }

    @Override
    public void resetChanged() {
        super.resetChanged();
        // The map can only be null if this runs before field initialisers, that is, from the
        // superclass constructor.
        if (dialogPanels != null) {
            for (final CmlDialogPanel panel : dialogPanels.values()) {
                panel.resetChanged();
            }
        }
    }

    @Override
    public void afterApply() {
        super.afterApply();
        if (dialogPanels != null) {
            for (final CmlDialogPanel panel : dialogPanels.values()) {
                panel.afterApply();
            }
        }
    }

    @Override
    public String getWebHelpLocation() {
        final CmlDialogPanel currentCard = getSelectedTabPanel();
        // A child's help location is preferred, and this panel's own location is used when there
        // is none.
        return (currentCard != null && currentCard.getWebHelpLocation() != null) ? currentCard.getWebHelpLocation() : super.getWebHelpLocation();
    }
}
