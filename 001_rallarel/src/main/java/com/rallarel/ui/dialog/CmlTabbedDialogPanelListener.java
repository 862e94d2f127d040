package com.rallarel.ui.dialog;

/**
 * Listener for {@link CmlTabbedDialogPanel}
 */
public interface CmlTabbedDialogPanelListener {
    /**
     * Called when the tab is selected
     */
    public void setTabSelected();
}
