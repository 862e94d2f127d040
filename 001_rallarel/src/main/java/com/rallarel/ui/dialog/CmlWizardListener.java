package com.rallarel.ui.dialog;

import com.rallarel.ui.panels.CmlProgressPanel;

/**
 * Interface for {@link CmlDialogPanel}s with custom logic for the back, forward and skip buttons of a wizard.
 */
public interface CmlWizardListener {
    /**
     * @return Whether to show the back button in the UI
     */
    public boolean supportBackButton();

    /**
     * @return Whether to show the forward button in the UI
     */
    public boolean supportForwardButton();

    /**
     * Whether this control supports the skipping of the panel.
     * 
     * @return Whether to show the 'Skip' button in the UI
     */
    public boolean supportSkipButton();

    /**
     * This method is called when the "Back" button in the wizard is clicked.
     * Any extra steps, validation or logic can be placed here.
     * 
     * @return Answer telling whether going backward is allowed, with an error message if not
     * @param refreshPanel Panel to refresh
     */
    public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel);

    /**
     * This method is called when the panel is selected.
     * Any extra steps, validation or logic can be placed here.
     * 
     * @return Answer with error message, if any
     */
    public CmlDialog.CmlDialogAnswer setSelected();

    /**
     * This method is called when the "Forward" button in the wizard is clicked.
     * Any extra steps, validation or logic can be placed here.
     * 
     * @param panel
     *            The main refresh panel to update as to the progress of this operation.
     * @return Answer telling whether going forward is allowed, with an error message if not
     */
    public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel panel);

    /**
     * This method is called when "Skip" is clicked.
     * 
     * @param panel
     *            Panel progress to update
     * @return Answer with error message, if any
     */
    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel panel);

    /**
     * What the forward button should display as.
     * 
     * @return String to use for this button
     */
    public String getForwardButtonLabel();
}
