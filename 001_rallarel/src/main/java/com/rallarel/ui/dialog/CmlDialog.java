/*
 * Shows a modal Swing dialog with one content area and a strip of OK, Apply, Skip, Cancel and Help
 * buttons below it. The content area holds a CmlDialogPanel, or a stack of nested panels. The OK,
 * Apply, Skip and Cancel buttons each start a worker thread that runs the panel's handler. While
 * the handler runs, a progress panel replaces the content and the buttons are disabled. showDialog
 * blocks in the modal setVisible(true) until a handler path sets returnVal and disposes the
 * window, and then returns that value. setPanelToComponent pushes a child panel on top of the
 * current one, and resetPanelFromComponent(true) pops back to the parent after the child's
 * callback fires. Button labels, visibility and enablement come from setButtonValues, and every
 * handler reports its outcome through a CmlDialogAnswer.
 */
package com.rallarel.ui.dialog;

import com.rallarel.common.messagecatalog.CompMessageCatalog;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlDialogPanel.CmlDialogCallBackListener;
import com.rallarel.ui.dialog.CmlDialogPanel.PropertiesValueChangedListener;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlFrameHeaderPanel;
import com.rallarel.ui.panels.CmlLoginPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlProgressPanel.CmlProgressPanelType;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiException;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Main dialog class that creates, lays out and runs dialogs and wizards; subclasses may override
 * checkOkayToClose and the protected setButtonValues overloads.
 */
public class CmlDialog extends JDialog {

    private static final long serialVersionUID = -4933715771502609729L;

    /**
     * DIALOG makes a top-level panel take its buttons from options, while WIZARD makes it use the
     * panel's own button set; WIZARD also stops Escape from cancelling while Cancel (used as Back)
     * is disabled.
     */
    private final CmlDialogType type;
    private final CmlDialogOption options;
    /**
     * Help page used when the current panel gives no web help location; a null value hides the
     * Help button when the buttons are built.
     */
    private String advisor;

    /**
     * Applied through setResizable only when showDialog runs, so setAllowResize must be called
     * before then.
     */
    private boolean allowResize = true;
    /**
     * Result handed back by showDialog. It stays CANCEL if the window is closed through the
     * title-bar close path, because that path never assigns it.
     */
    protected CmlDialogReturn returnVal = CmlDialogReturn.CANCEL;

    /**
     * Card area that holds the current panel, or the progress placeholder while a handler runs.
     * dispose sets it to null, which is why every content helper checks it for null first.
     */
    protected CmlPanel contentPanel;
    /**
     * Top of the panel stack. Nested panels reach the one below through getParentPanel, and every
     * button action and keyboard route reads this field when it fires.
     */
    private CmlDialogPanel currentPanel;
    /**
     * Outer panel holding the card area and the bottom button strip. setLogin swaps it out of
     * wrapperPanel and resetPanel puts it back.
     */
    private CmlPanel panel;
    private final JPanel wrapperPanel = new JPanel(new BorderLayout());

    /**
     * Requested size after clamping to the screen. The resize listener never lets the window
     * shrink below it, and progress label widths are its width minus 100.
     */
    private Dimension minDialogSize = null;
    /**
     * Card size: set to the window size each time the window is resized, and used as the preferred
     * size of contentPanel.
     */
    private Dimension cardDimension = null;

    protected JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    /**
     * Extra components from addComponentToButtonPanel go here, laid out after a horizontal glue in
     * the centre of the strip.
     */
    protected JPanel buttonControlPanel = new JPanel();
    private final JPanel bottomPanel = new JPanel(new BorderLayout());

    protected CmlButton okBtn;
    protected CmlButton applyBtn;
    protected CmlButton cancelBtn;
    protected CmlButton skipBtn;
    private CmlFrameHeaderPanel header = null;
    protected CmlButton advisorBtn;
    /**
     * Set by focusListener so that Enter acts on a focused Cancel or Help button instead of
     * triggering OK.
     */
    private boolean cancelBtnFocus = false;
    private boolean helpBtnFocus = false;
    /**
     * Registered with the global KeyboardFocusManager in the constructor and removed again in
     * dispose, so it does not outlive the dialog.
     */
    private PropertyChangeListener focusListener;

    /**
     * Becomes true only after the content panel's setup succeeds; until then Enter does not
     * trigger OK.
     */
    private boolean startedUp = false;
    /**
     * Re-entry guard so that a double click or a repeated Enter cannot start a second okay worker
     * while one is still running.
     */
    private boolean okSelected = false;

    /**
     * Plain dialog whose buttons come from options unless the panel is nested. A null advisor
     * hides the Help button.
     */
    public static CmlDialog createDialog(final CmlDialogPanel dialogPanel, final CmlDialogOption options, final String title, final CmlUiDimension size, final String advisor) {
        return new CmlDialog(CmlDialogType.DIALOG, options, title, size, advisor, dialogPanel);
    }

    /**
     * Wizard with the OKAY_CANCEL option, so a panel with DEFAULT buttons shows only Next and
     * Back, with no Apply or Skip.
     */
    public static CmlDialog createWizard(final String title, final CmlWizardDialogPanel dialogPanel, final CmlUiDimension size, final String advisor) {
        return new CmlDialog(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, title, size, advisor, dialogPanel);
    }

    /**
     * Wizard variant in which dialogOptions decides whether DEFAULT panels also show Apply
     * (OKAY_APPLY_CANCEL) or Skip (OKAY_SKIP_CANCEL).
     */
    public static CmlDialog createWizard(final String title, final CmlDialogOption dialogOptions, final CmlWizardDialogPanel dialogPanel, final CmlUiDimension size, final String advisor) {
        return new CmlDialog(CmlDialogType.WIZARD, dialogOptions, title, size, advisor, dialogPanel);
    }

    /**
     * Leaves the content empty, so a subclass must call setDialogPanel before showDialog, which
     * throws when there is no current panel.
     */
    protected CmlDialog(final CmlDialogOption options, final String title, final CmlUiDimension size, final String advisor) {
        this(CmlDialogType.DIALOG, options, title, size, advisor, null);
    }

    protected CmlDialog(final CmlDialogType type, final CmlDialogOption options, final String title, final CmlUiDimension size, final String advisor) {
        this(type, options, title, size, advisor, null);
    }

    /**
     * Uses the application frame from CmlUiUtil as owner and modality reference.
     */
    protected CmlDialog(final CmlDialogType type, final CmlDialogOption options, final String title, final CmlUiDimension size, final String advisor, final CmlDialogPanel panel) {
        this(type, options, title, size, advisor, panel, CmlUiUtil.getFrame());
    }

    /**
     * Main constructor. It clamps the size, builds the card area and the buttons, adds them to the
     * window, and then wires the close handling, resize handling, Enter and Escape keys, and focus
     * tracking.
     */
    protected CmlDialog(final CmlDialogType type, final CmlDialogOption options, final String title, CmlUiDimension size, final String advisor, final CmlDialogPanel panel, final Component frame) {
        // The owner is the frame only if it is a JFrame, otherwise null. A null frame gives
        // application modality, any other frame gives toolkit modality.
        super(frame instanceof JFrame ? (JFrame) frame : null, title, frame == null ? ModalityType.APPLICATION_MODAL : ModalityType.TOOLKIT_MODAL);
        // Clears the dialog's drop target so the window accepts no drag and drop.
        setDropTarget(null);

        // The application frame is made non-focusable while this dialog is built.
        if (CmlUiUtil.getFrame() != null) {
            CmlUiUtil.getFrame().setFocusable(false);
        }

        // Caps the requested size to the default screen, keeping 50 pixels of height in reserve.
        // Example: on a 1920x1080 display a 2000x900 request becomes 1920x900, and a 800x1100
        // request becomes 800x1030.
        final GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        final int width = gd.getDisplayMode().getWidth();
        final int height = gd.getDisplayMode().getHeight() - 50;
        if ((size.getWidth() > width) || (size.getHeight() > height)) {
            size = CmlUiUtil.getDimension(size.getWidth() > width ? width : (int) size.getWidth(), size.getHeight() > height ? height : (int) size.getHeight());
        }

        this.type = type;
        this.options = options;
        this.advisor = advisor;
        // Must be set before setupButtons, which derives cardDimension from it.
        minDialogSize = size;

        currentPanel = panel;

        this.panel = new CmlPanel(new BorderLayout(), false);
        this.panel.setOpaque(true);
        this.panel.setBackground(CmlUiConstants.COLOR_PANEL_OUTER_BACKGROUND);

        // Card area with an overridden refresh hook. The hook shows a progress panel, runs the
        // hosted panel's setupUi with it, and either closes the dialog with ERROR or enables the
        // buttons once setup succeeds.
        contentPanel = new CmlPanel(new BorderLayout(), false, true, true) {
            private static final long serialVersionUID = -6402051620240383461L;

            @Override
            protected void refreshUiData() {
                // The progress panel is created lazily only once, with a label 100 pixels narrower
                // than the dialog; for example a 600-wide dialog gets a 500-pixel label.
                if (refreshPanel == null) {
                    final String mess = CmlUiMessageCatalog.getMessage("RunningCommand");
                    refreshPanel = CmlProgressPanel.createIndeterminate(mess);
                    refreshPanel.setLabelWidth((int) minDialogSize.getWidth() - 100);
                }
                refreshPanel.setBorder(CmlUiConstants.BORDER_OUTER);
                // Queued on the event thread so that no button can start another action while
                // setupUi runs on the calling thread.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        okBtn.setEnabled(false);
                        applyBtn.setEnabled(false);
                        skipBtn.setEnabled(false);
                        cancelBtn.setEnabled(false);
                    }
                });

                // With no hosted panel there is nothing to set up, so startedUp stays false and
                // Enter never triggers OK.
                if (currentPanel == null) {
                    return;
                }

                // A null answer is treated as a broken panel. Both null and an answer with an
                // error set returnVal to ERROR and close the dialog before it can be used.
                CmlDialogAnswer answer = currentPanel.setupUi(refreshPanel);
                if (answer == null) {
                    CmlUiUtil.showErrorMessage(new CmlMessage(CmlUiMessageCatalog.getMessage("UnableToSetupDialog"), "Panel has returned a null response.\n\nMake sure that setSelected has been properly implemented."));

                    returnVal = CmlDialogReturn.ERROR;
                    CmlDialog.this.setVisible(false);
                    CmlDialog.this.dispose();
                    return;
                } else if (answer.hasError) {
                    if (answer.getCmlMessage() != null) {
                        CmlUiUtil.showErrorMessage(answer.getCmlMessage());
                    }

                    returnVal = CmlDialogReturn.ERROR;
                    CmlDialog.this.setVisible(false);
                    CmlDialog.this.dispose();
                    return;
                }

                // After a successful setup, the button state is computed and focus goes to OK on
                // the event thread, so Enter and the default action agree.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        CmlDialog.this.setButtonValues();
                        okBtn.requestFocus();
                    }
                });
                startedUp = true;
            }
        };

        // Keeps Apply enabled only while the panel reports unsaved changes through beenChanged.
        if (currentPanel != null) {
            currentPanel.setDialog(this);
            currentPanel.addValueChangedListener(new PropertiesValueChangedListener() {

                @Override
                public void valueChanged() {
                    if (applyBtn != null) {
                        applyBtn.setEnabled(currentPanel.beenChanged);
                    }
                }
            });

            contentPanel.add(currentPanel, BorderLayout.CENTER);
        }

        // Builds the buttons before the key and focus listeners below, which read okBtn, cancelBtn
        // and advisorBtn.
        setupButtons();

        final JPanel outerPanel = new JPanel(new BorderLayout());
        outerPanel.setOpaque(false);
        outerPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);
        outerPanel.add(contentPanel, BorderLayout.CENTER);

        this.panel.add(outerPanel, BorderLayout.CENTER);
        this.panel.add(bottomPanel, BorderLayout.SOUTH);

        wrapperPanel.add(this.panel, BorderLayout.CENTER);
        // Added at index 0 of the content pane.
        getContentPane().add(wrapperPanel, 0);
        setSize(minDialogSize);
        // The window's close button does nothing by itself; the listener below routes it through
        // the panel's and the dialog's close checks.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(final WindowEvent e) {
                checkIfOkToCloseCmlDialog();
            }
        });
        // Makes the dialog modal, so setVisible(true) in showDialog blocks until dispose.
        super.setModal(true);
        addComponentListener();

        // Enter goes to Cancel when Cancel has focus and is enabled, otherwise to Help when Help
        // has focus, otherwise to OK only once setup has finished and OK is enabled.
        final ActionListener enterListener = new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                if (cancelBtnFocus && cancelBtn.isEnabled()) {
                    fireCancelSelected();
                } else if (helpBtnFocus) {
                    fireAdvisorSelected();
                } else if (startedUp && okBtn.isEnabled()) {
                    fireOkaySelected(true);
                }
            }
        };
        // Escape cancels a plain dialog in every state, but a wizard only while Cancel (Back) is
        // enabled.
        final ActionListener escListener = new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                if ((type != CmlDialogType.WIZARD) || cancelBtn.isEnabled()) {
                    fireCancelSelected();
                }
            }
        };

        // WHEN_IN_FOCUSED_WINDOW makes both keys work whichever component inside the dialog holds
        // focus; turnOffKeyboardActions removes them again.
        this.panel.registerKeyboardAction(enterListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.panel.registerKeyboardAction(escListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        final KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        focusListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(final PropertyChangeEvent e) {
                final Object selected = e.getNewValue();
                // Null focus owners are ignored, so the flags keep their last values while focus
                // is outside the application.
                if ("focusOwner".equals(e.getPropertyName()) && (selected != null)) {
                    cancelBtnFocus = selected == cancelBtn;
                    helpBtnFocus = selected == advisorBtn;
                }
            }
        };
        focusManager.addPropertyChangeListener(focusListener);
    }

    /**
     * Runs the panel's own close check first, and the dialog-level checkOkayToClose only if the
     * panel raised no error. On an error the message (if any) is shown and the window stays open;
     * otherwise it is disposed with returnVal unchanged.
     */
    private final void checkIfOkToCloseCmlDialog() {
        CmlDialogAnswer answer = null;
        if (currentPanel != null) {
            answer = currentPanel.checkOkayToClose();
        }
        if ((answer == null) || !answer.hasError) {
            answer = checkOkayToClose();
        }

        if ((answer != null) && answer.hasError) {
            final CmlMessage errorMessage = answer.getCmlMessage();
            if (errorMessage != null) {
                CmlUiUtil.showErrorMessage(errorMessage);
            }
        } else {
            dispose();
        }
    }

    /**
     * Overridable hook for subclasses that want to block closing from the title bar; the default
     * always allows it.
     */
    public CmlDialogAnswer checkOkayToClose() {
        return CmlDialogAnswer.okay();
    }

    /**
     * Disposes the hosted, card and outer panels, clears the fields and unhooks the global focus
     * listener. Tasks still queued after this find contentPanel null and skip their content
     * updates.
     */
    @Override
    public void dispose() {
        if (currentPanel != null) {
            currentPanel.dispose();
        }
        if (contentPanel != null) {
            contentPanel.dispose();
        }
        if (panel != null) {
            panel.dispose();
        }

        contentPanel = null;
        currentPanel = null;
        panel = null;

        KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(focusListener);

        super.dispose();
    }

    /**
     * Removes the Enter and Escape bindings; the outer panel must still exist, so this must run
     * before dispose.
     */
    public void turnOffKeyboardActions() {
        panel.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        panel.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    }

    /**
     * Replaces the whole outer panel, buttons included, with a login panel; resetPanel restores
     * the outer panel later.
     */
    public void setLogin(final CmlLoginPanel login) {
        wrapperPanel.removeAll();
        wrapperPanel.add(login, BorderLayout.CENTER);

        login.revalidate();
        login.repaint();

        wrapperPanel.revalidate();
        wrapperPanel.repaint();
    }

    /**
     * Queued on the event thread; puts the outer panel back in place of whatever setLogin
     * inserted.
     */
    public void resetPanel() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                wrapperPanel.removeAll();
                wrapperPanel.add(panel, BorderLayout.CENTER);

                panel.revalidate();
                panel.repaint();

                wrapperPanel.revalidate();
                wrapperPanel.repaint();
            }
        });
    }

    /**
     * The header is created and added later on the event thread, so setHeaderMenu called right
     * after this returns finds header still null and does nothing.
     */
    public void showHeader(final String name, final CmlBasicMenu menu) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                header = new CmlFrameHeaderPanel(name, menu);
                panel.add(header, BorderLayout.NORTH);

                panel.revalidate();
                panel.repaint();
            }
        });
    }

    /**
     * Only has an effect after showHeader's queued task has created the header.
     */
    public void setHeaderMenu(final CmlBasicMenu menu) {
        if (header != null) {
            header.setMenu(menu);
        }
    }

    /**
     * Installs the hosted panel for subclasses built without one. It sizes the panel's progress
     * label like the other paths and swaps the panel into the card area on the event thread.
     */
    protected void setDialogPanel(final CmlDialogPanel panel) {
        currentPanel = panel;
        currentPanel.setDialog(this);
        if (currentPanel.getRefreshPanel() != null) {
            currentPanel.getRefreshPanel().setLabelWidth((int) minDialogSize.getWidth() - 100);
        }
        currentPanel.addValueChangedListener(new PropertiesValueChangedListener() {

            @Override
            public void valueChanged() {
                if (applyBtn != null) {
                    applyBtn.setEnabled(currentPanel.beenChanged);
                }
            }
        });

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                updateContents(currentPanel);
            }
        });
    }

    /**
     * Removes the border only from the panel that is current at call time.
     */
    public void hideBorder() {
        if (currentPanel != null) {
            currentPanel.setBorder(null);
        }
    }

    /**
     * After every resize, queued on the event thread, this grows any dimension below minDialogSize
     * back to it. Example: with a minimum of 600x400, dragging to 500x450 gives 600x450 and
     * dragging to 500x300 gives 600x400.
     */
    private void addComponentListener() {
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(final ComponentEvent e) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if ((getWidth() < minDialogSize.getWidth()) && (getHeight() < minDialogSize.getHeight())) {
                            setSize((int) minDialogSize.getWidth(), (int) minDialogSize.getHeight());
                        } else if (getWidth() < minDialogSize.getWidth()) {
                            setSize((int) minDialogSize.getWidth(), getHeight());
                        } else if (getHeight() < minDialogSize.getHeight()) {
                            setSize(getWidth(), (int) minDialogSize.getHeight());
                        }

                        // Resize Card
                        cardDimension = new Dimension(getWidth(), getHeight());

                        if (contentPanel != null) {
                            contentPanel.setPreferredSize(cardDimension);
                        }

                        revalidateContents();
                        repaintContents();

                        if (panel != null) {
                            panel.revalidate();
                            panel.repaint();
                        }
                    }
                });
            }
        });
    }

    public CmlPanel getPanel() {
        return panel;
    }

    public CmlDialogPanel getCurrentPanel() {
        return currentPanel;
    }

    /**
     * Creates the five buttons and lays out the bottom strip. Apply runs the okay path with close
     * set to false, so it saves but keeps the dialog open.
     */
    private void setupButtons() {
        okBtn = CmlButton.create(CmlUiMessageCatalog.getMessage("Okay"), CmlImageManager.getInstance().getMiscImage("dialog_return"), new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                fireOkaySelected(true);
            }
        });

        applyBtn = CmlButton.create(CmlUiMessageCatalog.getMessage("Apply"), CmlImageManager.getInstance().getMiscImage("dialog_return"), new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                fireOkaySelected(false);
            }
        });

        skipBtn = CmlButton.create(CmlUiMessageCatalog.getMessage("Skip"), CmlImageManager.getInstance().getMiscImage("dialog_skip"), new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                fireSkipSelected();
            }
        });

        cancelBtn = CmlButton.create(CmlUiMessageCatalog.getMessage("Cancel"), CmlImageManager.getInstance().getMiscImage("dialog_exit"), new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                fireCancelSelected();
            }
        });

        advisorBtn = CmlButton.create(CmlUiMessageCatalog.getMessage("Help"), CmlImageManager.getInstance().getMiscImage("advisor"), new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                fireAdvisorSelected();
            }
        });

        bottomPanel.setOpaque(false);
        // The strip stays hidden until setButtonValues has decided which buttons to show.
        bottomPanel.setVisible(false);

        // Initial card size is the minimum size less 30 by 75. For example, 600x400 gives 570x325;
        // the resize listener later overwrites it.
        cardDimension = new Dimension(minDialogSize.width - 30, minDialogSize.height - 75);

        // In the right-aligned flow the buttons read, from left to right, Cancel, Skip, Apply, OK.
        buttonPanel.add(cancelBtn);
        buttonPanel.add(skipBtn);
        buttonPanel.add(applyBtn);
        buttonPanel.add(okBtn);

        buttonPanel.setOpaque(false);
        bottomPanel.add(buttonPanel, BorderLayout.EAST);

        final JPanel advisorButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        advisorButtonPanel.setOpaque(false);
        advisorButtonPanel.add(advisorBtn);
        bottomPanel.add(advisorButtonPanel, BorderLayout.WEST);

        // Without a dialog-level help page the Help button is hidden; fireAdvisorSelected can
        // still be reached through Enter if the button somehow had focus.
        if (advisor == null) {
            advisorBtn.setVisible(false);
        }

        // The glue is added first, so components added later by addComponentToButtonPanel sit
        // after it in the centre region.
        buttonControlPanel.setLayout(new BoxLayout(buttonControlPanel, BoxLayout.X_AXIS));
        buttonControlPanel.setOpaque(false);
        buttonControlPanel.add(Box.createHorizontalGlue());
        bottomPanel.add(buttonControlPanel, BorderLayout.CENTER);

    }

    /**
     * Each component is followed by a small horizontal spacer.
     */
    public void addComponentToButtonPanel(final Component c) {
        buttonControlPanel.add(c);
        buttonControlPanel.add(CmlUiUtil.getSmallSpacerX());
    }

    public void refreshButtonValues() {
        setButtonValues();
    }

    /**
     * Hides the strip while it changes, re-enables the buttons (Apply only when there are
     * changes), and then picks the rules. Options apply for a top-level panel in a plain dialog;
     * the panel's own buttons apply for wizards and nested panels. A top-level panel then gets
     * setButtonsInternal, every panel gets updateButtonLabels, and the strip is shown again.
     */
    private void setButtonValues() {
        if ((currentPanel == null) || (bottomPanel == null)) {
            return;
        }

        bottomPanel.setVisible(false);
        okBtn.setEnabled(true);
        cancelBtn.setEnabled(true);
        applyBtn.setEnabled(currentPanel.beenChanged);
        skipBtn.setEnabled(true);

        if ((type != CmlDialogType.WIZARD) && (currentPanel.getParentPanel() == null)) {
            setButtonValues(options);
        } else {
            setButtonValues(currentPanel, false);
        }

        if (currentPanel.getParentPanel() == null) {
            currentPanel.setButtonsInternal();
        }
        currentPanel.updateButtonLabels();
        bottomPanel.setVisible(true);
    }

    /**
     * Public-facing overload that also shows the strip once the buttons are set;
     * setPanelToComponent relies on this.
     */
    protected void setButtonValues(final CmlDialogPanel currentPanel) {
        setButtonValues(currentPanel, true);
    }

    /**
     * Resets to OK and Cancel visible with Apply and Skip hidden, then applies the panel's button
     * set. The strip's visibility is left to makeVisible, and setButtonValues() shows it itself
     * afterwards.
     */
    protected void setButtonValues(final CmlDialogPanel currentPanel, final boolean makeVisible) {
        okBtn.setVisible(true);
        cancelBtn.setVisible(true);
        applyBtn.setVisible(false);
        skipBtn.setVisible(false);

        switch (currentPanel.getDialogButtons()) {
            // Wizard buttons: OK becomes Next and Cancel becomes Back. Whether Apply or Skip
            // appear depends on the dialog options. Enablement is read first from a
            // CmlWizardDialogPanel and then from a CmlWizardListener, so a panel that is both ends
            // with the listener's values.
            case DEFAULT:
                okBtn.setIcon(CmlImageManager.getInstance().getMiscImage("wizard_forward"));
                okBtn.setText(CmlUiMessageCatalog.getMessage("Next"));
                cancelBtn.setIcon(CmlImageManager.getInstance().getMiscImage("wizard_back"));
                cancelBtn.setText(CmlUiMessageCatalog.getMessage("Back"));
                if (options == CmlDialogOption.OKAY_APPLY_CANCEL) {
                    applyBtn.setVisible(true);
                } else if (options == CmlDialogOption.OKAY_SKIP_CANCEL) {
                    skipBtn.setVisible(true);
                }
                if (currentPanel instanceof CmlWizardDialogPanel) {
                    final CmlWizardDialogPanel wiz = (CmlWizardDialogPanel) currentPanel;
                    okBtn.setEnabled(wiz.supportsForwardButton());
                    applyBtn.setEnabled(wiz.supportsForwardButton());
                    cancelBtn.setEnabled(wiz.supportsBackButton());
                    skipBtn.setEnabled(wiz.supportsSkipButton());
                }
                if (currentPanel instanceof CmlWizardListener) {
                    final CmlWizardListener wiz = (CmlWizardListener) currentPanel;
                    okBtn.setEnabled(wiz.supportForwardButton());
                    applyBtn.setEnabled(wiz.supportForwardButton());
                    cancelBtn.setEnabled(wiz.supportBackButton());
                    skipBtn.setEnabled(wiz.supportSkipButton());

                    final String forwardBtnLabel = wiz.getForwardButtonLabel();
                    // A null or blank forward label keeps the Next text.
                    if ((forwardBtnLabel != null) && (forwardBtnLabel.trim().length() > 0)) {
                        okBtn.setText(forwardBtnLabel);
                    }
                }
                break;

            case OKAY_CANCEL:
                okBtn.setIcon(CmlImageManager.getInstance().getMiscImage("dialog_return"));
                okBtn.setText(CmlUiMessageCatalog.getMessage("OK"));
                cancelBtn.setIcon(CmlImageManager.getInstance().getMiscImage("dialog_exit"));
                cancelBtn.setText(CmlUiMessageCatalog.getMessage("Cancel"));
                break;

            // Registers another change listener each time this case runs, and each one enables
            // Apply only while beenChanged is true.
            case OKAY_APPLY_CANCEL:
                applyBtn.setVisible(true);
                applyBtn.setEnabled(currentPanel.beenChanged);
                currentPanel.addValueChangedListener(new PropertiesValueChangedListener() {

                    @Override
                    public void valueChanged() {
                        if (applyBtn != null) {
                            applyBtn.setEnabled(currentPanel.beenChanged);
                        }
                    }
                });

                okBtn.setIcon(CmlImageManager.getInstance().getMiscImage("dialog_return"));
                okBtn.setText(CmlUiMessageCatalog.getMessage("OK"));
                cancelBtn.setIcon(CmlImageManager.getInstance().getMiscImage("dialog_exit"));
                cancelBtn.setText(CmlUiMessageCatalog.getMessage("Cancel"));
                break;

            case OKAY_SKIP_CANCEL:
                skipBtn.setVisible(true);

                okBtn.setIcon(CmlImageManager.getInstance().getMiscImage("dialog_return"));
                okBtn.setText(CmlUiMessageCatalog.getMessage("OK"));
                cancelBtn.setIcon(CmlImageManager.getInstance().getMiscImage("dialog_exit"));
                cancelBtn.setText(CmlUiMessageCatalog.getMessage("Cancel"));
                break;

            case CONTINUE_CANCEL:
                okBtn.setIcon(CmlImageManager.getInstance().getMiscImage("wizard_forward"));
                okBtn.setText(CmlUiMessageCatalog.getMessage("Continue"));
                cancelBtn.setIcon(CmlImageManager.getInstance().getMiscImage("dialog_exit"));
                cancelBtn.setText(CmlUiMessageCatalog.getMessage("Cancel"));
                break;

            case YES_NO:
                okBtn.setIcon(CmlImageManager.getInstance().getMiscImage("dialog_return"));
                okBtn.setText(CmlUiMessageCatalog.getMessage("Yes"));
                cancelBtn.setIcon(CmlImageManager.getInstance().getMiscImage("dialog_exit"));
                cancelBtn.setText(CmlUiMessageCatalog.getMessage("No"));
                break;

            case OKAY_ONLY:
                okBtn.setIcon(CmlImageManager.getInstance().getMiscImage("dialog_return"));
                okBtn.setText(CmlUiMessageCatalog.getMessage("OK"));
                cancelBtn.setVisible(false);
                break;

            default:
                break;
        }

        // A panel that disallows cancel loses the Cancel button whatever its button set says.
        if (!currentPanel.isAllowCancel()) {
            cancelBtn.setVisible(false);
        }

        bottomPanel.setVisible(makeVisible);
    }

    /**
     * Option rules for top-level panels in plain dialogs. Icons are reset first; NONE and
     * OKAY_ONLY leave the button texts as they were.
     */
    protected void setButtonValues(final CmlDialogOption options) {
        cancelBtn.setIcon(CmlImageManager.getInstance().getMiscImage("dialog_exit"));
        okBtn.setIcon(CmlImageManager.getInstance().getMiscImage("dialog_return"));

        switch (options) {
            case NONE:
                okBtn.setVisible(false);
                cancelBtn.setVisible(false);
                applyBtn.setVisible(false);
                skipBtn.setVisible(false);
                break;

            case OKAY_ONLY:
                okBtn.setVisible(true);
                cancelBtn.setVisible(false);
                applyBtn.setVisible(false);
                skipBtn.setVisible(false);
                break;

            case OKAY_CANCEL:
                okBtn.setVisible(true);
                cancelBtn.setVisible(true);
                applyBtn.setVisible(false);
                skipBtn.setVisible(false);

                okBtn.setText(CmlUiMessageCatalog.getMessage("Okay"));
                cancelBtn.setText(CmlUiMessageCatalog.getMessage("Cancel"));
                break;

            case OKAY_APPLY_CANCEL:
                okBtn.setVisible(true);
                cancelBtn.setVisible(true);
                applyBtn.setVisible(true);
                skipBtn.setVisible(false);

                okBtn.setText(CmlUiMessageCatalog.getMessage("Okay"));
                cancelBtn.setText(CmlUiMessageCatalog.getMessage("Cancel"));
                break;

            case OKAY_SKIP_CANCEL:
                okBtn.setVisible(true);
                cancelBtn.setVisible(true);
                applyBtn.setVisible(false);
                skipBtn.setVisible(true);

                okBtn.setText(CmlUiMessageCatalog.getMessage("Okay"));
                cancelBtn.setText(CmlUiMessageCatalog.getMessage("Cancel"));
                break;

            case YES_NO:
                okBtn.setVisible(true);
                cancelBtn.setVisible(true);
                applyBtn.setVisible(false);
                skipBtn.setVisible(false);

                okBtn.setText(CmlUiMessageCatalog.getMessage("Yes"));
                cancelBtn.setText(CmlUiMessageCatalog.getMessage("No"));
                break;
            default:
                break;
        }
    }

    /**
     * Same as pressing OK: the dialog closes if the panel succeeds.
     */
    public void fireOkaySelected() {
        fireOkaySelected(true);
    }

    /**
     * Runs on a worker thread. It shows a progress placeholder, calls validateContents, and calls
     * onOkay only if validation passes; a null answer counts as success. On success, a top-level
     * panel sets YES or OKAY, runs afterApply and closes or stays (for Apply), while a nested
     * panel fires its callback and pops to its parent. okSelected is cleared at the end and on any
     * exception.
     */
    public void fireOkaySelected(final boolean close) {
        if (okSelected) {
            return;
        }
        okSelected = true;
        new Thread() {

            @Override
            public void run() {
                try {
                    final String mess = CmlUiMessageCatalog.getMessage("RunningCommand");
                    // The panel picks the progress style: indeterminate, or numbered with 10
                    // steps.
                    final CmlProgressPanel refreshPanel = currentPanel.getRefreshPanelType() == CmlProgressPanelType.INDETERMINATE ? CmlProgressPanel.createIndeterminate(mess) : CmlProgressPanel.createNumbered(mess, 10);
                    refreshPanel.setLabelWidth((int) minDialogSize.getWidth() - 100);
                    // Placeholder panel that holds only the progress panel, so the real panel is
                    // removed from view while the handler runs.
                    final CmlDialogPanel cmlpanel = new CmlDialogPanel(new BorderLayout(), "Progress Bar", null) {

                        private static final long serialVersionUID = 8399926445454031825L;

                        @Override
                        protected CmlDialogAnswer onOkay(final CmlProgressPanel refreshPanel) {
                            return new CmlDialogAnswer();
                        }
                    };
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            cmlpanel.add(refreshPanel, BorderLayout.CENTER);
                            // Moving the side panel into the placeholder keeps it visible during
                            // the work; resetPanelFromComponent moves it back.
                            if ((currentPanel != null) && (currentPanel.getSidePanel() != null)) {
                                cmlpanel.add(currentPanel.getSidePanel(), BorderLayout.WEST);
                            }
                            okBtn.setEnabled(false);
                            applyBtn.setEnabled(false);
                            skipBtn.setEnabled(false);
                            cancelBtn.setEnabled(false);
                            updateContents(cmlpanel);
                        }
                    });

                    // Validation runs off the event thread, after the placeholder has been queued
                    // for display.
                    CmlDialogAnswer answer = currentPanel.validateContents();
                    if (answer == null) {
                        answer = new CmlDialogAnswer();
                    }

                    // A failed validation shows its message. Only an exit request ends the dialog
                    // with ERROR, and only when close is true; otherwise the panel is restored for
                    // correction.
                    if (answer.hasError) {
                        if (answer.getCmlMessage() != null) {
                            CmlUiUtil.showErrorMessage(answer.getCmlMessage());
                        }
                        if (answer.exitWizard) {
                            returnVal = CmlDialogReturn.ERROR;
                            if (close) {
                                setVisible(false);
                                dispose();
                            } else {
                                resetPanelFromComponent(false);
                            }
                        } else {
                            resetPanelFromComponent(false);
                        }
                    } else {
                        answer = currentPanel.onOkay(refreshPanel);

                        if (answer == null) {
                            answer = new CmlDialogAnswer();
                        }

                        // A failed onOkay without an exit request still closes with ERROR when the
                        // dialog has no buttons (option NONE), since the user would have no way to
                        // retry.
                        if (answer.hasError) {
                            if (answer.getCmlMessage() != null) {
                                CmlUiUtil.showErrorMessage(answer.getCmlMessage());
                            }

                            if (answer.exitWizard) {
                                returnVal = CmlDialogReturn.ERROR;
                                if (close) {
                                    setVisible(false);
                                    dispose();
                                } else {
                                    resetPanelFromComponent(false);
                                }
                            } else {
                                if (close && (options == CmlDialogOption.NONE)) {
                                    returnVal = CmlDialogReturn.ERROR;
                                    setVisible(false);
                                    dispose();
                                } else {
                                    resetPanelFromComponent(false);
                                }
                            }
                        } else if (currentPanel != null) {
                            currentPanel.resetChanged();
                            if (currentPanel.getParentPanel() == null) {
                                returnVal = options == CmlDialogOption.YES_NO ? CmlDialogReturn.YES : CmlDialogReturn.OKAY;
                                currentPanel.afterApply();
                                if (close) {
                                    setVisible(false);
                                    dispose();
                                } else {
                                    resetPanelFromComponent(false);
                                }
                            } else {
                                currentPanel.fireCallback(CmlDialogReturn.OKAY, answer);
                                resetPanelFromComponent(true);
                            }
                        }
                    }
                    okSelected = false;
                } catch (final Exception ex) {
                    okSelected = false;
                    CmlUiUtil.showExceptionDialog(ex);
                    resetPanelFromComponent(false);
                }

            }
        }.start();
    }

    /**
     * Swaps the card area's single child for the given panel and refreshes the layout; callers run
     * it on the event thread.
     */
    private void updateContents(final CmlDialogPanel contents) {
        removeContents();
        addContents(contents);
        revalidateContents();
        repaintContents();
    }

    private void removeContents() {
        if (contentPanel != null) {
            contentPanel.removeAll();
        }
    }

    private void addContents(final CmlDialogPanel contents) {
        if (contentPanel != null) {
            contentPanel.add(contents, BorderLayout.CENTER);
        }
    }

    private void revalidateContents() {
        if (contentPanel != null) {
            contentPanel.revalidate();
        }
    }

    private void repaintContents() {
        if (contentPanel != null) {
            contentPanel.repaint();
        }
    }

    /**
     * Triggers the card area's refresh, whose override runs the hosted panel's setupUi.
     */
    private void refreshContents() {
        if (contentPanel != null) {
            contentPanel.refreshUi();
        }
    }

    /**
     * Skip path on a worker thread, with no re-entry guard and no validation step. A successful
     * skip closes a top-level dialog with YES or OKAY, or fires a nested panel's callback and pops
     * to its parent. An error with an exit request always closes with ERROR.
     */
    public void fireSkipSelected() {

        new Thread() {

            @Override
            public void run() {

                try {
                    final String mess = CmlUiMessageCatalog.getMessage("RunningCommand");
                    final CmlProgressPanel refreshPanel = currentPanel.getRefreshPanelType() == CmlProgressPanelType.INDETERMINATE ? CmlProgressPanel.createIndeterminate(mess) : CmlProgressPanel.createNumbered(mess, 10);
                    refreshPanel.setLabelWidth((int) minDialogSize.getWidth() - 100);
                    final CmlDialogPanel cmlpanel = new CmlDialogPanel(new BorderLayout(), "Progress Bar", null) {

                        private static final long serialVersionUID = 8399926445454031825L;

                        @Override
                        protected CmlDialogAnswer onOkay(final CmlProgressPanel refreshPanel) {
                            return new CmlDialogAnswer();
                        }
                    };
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            cmlpanel.add(refreshPanel, BorderLayout.CENTER);
                            if ((currentPanel != null) && (currentPanel.getSidePanel() != null)) {
                                cmlpanel.add(currentPanel.getSidePanel(), BorderLayout.WEST);
                            }
                            okBtn.setEnabled(false);
                            applyBtn.setEnabled(false);
                            skipBtn.setEnabled(false);
                            cancelBtn.setEnabled(false);
                            updateContents(cmlpanel);
                        }
                    });

                    CmlDialogAnswer answer = currentPanel.onSkip(refreshPanel);
                    if (answer == null) {
                        answer = new CmlDialogAnswer();
                    }
                    if (answer.hasError) {
                        if (answer.getCmlMessage() != null) {
                            CmlUiUtil.showErrorMessage(answer.getCmlMessage());
                        }
                        if (answer.exitWizard) {
                            returnVal = CmlDialogReturn.ERROR;
                            setVisible(false);
                            dispose();
                        } else {
                            resetPanelFromComponent(false);
                        }
                    } else if (currentPanel.getParentPanel() == null) {
                        returnVal = options == CmlDialogOption.YES_NO ? CmlDialogReturn.YES : CmlDialogReturn.OKAY;
                        setVisible(false);
                        dispose();
                    } else {
                        currentPanel.fireCallback(CmlDialogReturn.OKAY, answer);
                        resetPanelFromComponent(true);
                    }
                } catch (final Exception ex) {
                    CmlUiUtil.showExceptionDialog(ex);
                    resetPanelFromComponent(false);
                }

            }
        }.start();
    }

    public void setPanelToComponent(final CmlDialogPanel component) {
        setPanelToComponent(component, null);
    }

    /**
     * No-op callback used when a pushed panel needs no notice of its result.
     */
    protected static CmlDialogCallBackListener createDefaultCallback() {
        return new CmlDialogCallBackListener() {
            @Override
            public void callback(final CmlDialogReturn returnVal, final CmlDialogAnswer answer) {
                // Just pass
            }
        };
    }

    /**
     * Pushes a panel that allows cancel.
     */
    public void setPanelToComponent(final CmlDialogPanel component, CmlDialogCallBackListener listener) {
        setPanelToComponent(component, true, listener);
    }

    /**
     * Pushes component on top of the current panel. Its parent becomes the old current panel, and
     * the listener receives its OKAY or CANCEL result from the fire paths. The buttons and content
     * are rebuilt on the event thread, and refreshContents runs the new panel's setupUi.
     */
    public void setPanelToComponent(final CmlDialogPanel component, final boolean allowCancel, CmlDialogCallBackListener listener) {

        if (listener == null) {
            listener = createDefaultCallback();
        }

        component.setCallbackListener(listener);

        component.setParentPanel(currentPanel);
        component.setDialog(this);

        component.setAllowCancel(allowCancel);
        currentPanel = component;
        currentPanel.addValueChangedListener(new PropertiesValueChangedListener() {

            @Override
            public void valueChanged() {
                if (applyBtn != null) {
                    applyBtn.setEnabled(currentPanel.beenChanged);
                }
            }
        });

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                setButtonValues(currentPanel);
                updateContents(component);
                refreshContents();
            }
        });

    }

    /**
     * Refreshes the current panel's UI and then redraws it without leaving the stack.
     */
    public void updatePanel() {
        currentPanel.refreshUi();
        resetPanelFromComponent(false);
    }

    /**
     * On the event thread this pops to the parent first when goToParent is set and a parent
     * exists, then recomputes the buttons. It puts the side panel back, because adding it to the
     * progress placeholder took it out of this panel, since a Swing component has only one parent.
     * Finally it shows the panel again and focuses OK.
     */
    protected void resetPanelFromComponent(final boolean goToParent) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (goToParent && (contentPanel != null) && (currentPanel.getParentPanel() != null)) {
                    currentPanel = currentPanel.getParentPanel();
                    currentPanel.addValueChangedListener(new PropertiesValueChangedListener() {

                        @Override
                        public void valueChanged() {
                            if (applyBtn != null) {
                                applyBtn.setEnabled(currentPanel.beenChanged);
                            }
                        }
                    });

                }
                setButtonValues();
                if (contentPanel != null) {
                    if (currentPanel.getSidePanel() != null) {
                        currentPanel.add(currentPanel.getSidePanel(), BorderLayout.WEST);
                    }
                    updateContents(currentPanel);
                }
                okBtn.requestFocus();
            }
        });

    }

    /**
     * The card area's progress panel, or null once the dialog is disposed.
     */
    public CmlProgressPanel getCurrentRefreshPanel() {
        if (contentPanel != null) {
            return contentPanel.getRefreshPanel();
        } else {
            return null;
        }
    }

    /**
     * Cancel path on a worker thread. onCancel runs only when the panel declares a progress type,
     * and otherwise the cancel succeeds directly. An error with an exit request closes with ERROR,
     * and any other error restores the buttons. A nested panel fires a CANCEL callback and pops to
     * its parent. A top-level panel closes with NO for YES_NO dialogs and CANCEL otherwise.
     */
    protected void fireCancelSelected() {

        new Thread() {

            @Override
            public void run() {
                CmlProgressPanel refreshPanel = null;

                final String mess = CmlUiMessageCatalog.getMessage("RunningCommand");
                if ((currentPanel != null) && (currentPanel.getRefreshPanelType() != null)) {
                    refreshPanel = currentPanel.getRefreshPanelType() == CmlProgressPanelType.INDETERMINATE ? CmlProgressPanel.createIndeterminate(mess) : CmlProgressPanel.createNumbered(mess, 10);
                    refreshPanel.setLabelWidth((int) minDialogSize.getWidth() - 100);
                }

                final CmlDialogPanel cmlpanel = new CmlDialogPanel(new BorderLayout(), "Progress Bar", null) {

                    private static final long serialVersionUID = 8399926445454031825L;

                    @Override
                    protected CmlDialogAnswer onOkay(final CmlProgressPanel refreshPanel) {
                        return new CmlDialogAnswer();
                    }
                };
                // Every field is null-checked because Escape or the close path can reach here
                // after dispose has cleared the panels.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if (contentPanel != null) {
                            contentPanel.add(cmlpanel, BorderLayout.CENTER);
                        }
                        if (okBtn != null) {
                            okBtn.setEnabled(false);
                        }
                        if (applyBtn != null) {
                            applyBtn.setEnabled(false);
                        }
                        if (skipBtn != null) {
                            skipBtn.setEnabled(false);
                        }
                        if (cancelBtn != null) {
                            cancelBtn.setEnabled(false);
                        }
                    }
                });

                CmlDialogAnswer answer = null;
                // Without a progress panel the handler is skipped and the fresh answer below
                // counts as a plain successful cancel.
                if ((currentPanel != null) && (refreshPanel != null)) {
                    answer = currentPanel.onCancel(refreshPanel);
                }
                if (answer == null) {
                    answer = new CmlDialogAnswer();
                }

                if (answer.hasError) {
                    if (answer.getCmlMessage() != null) {
                        CmlUiUtil.showErrorMessage(answer.getCmlMessage());
                    }
                    if (answer.exitWizard) {
                        returnVal = CmlDialogReturn.ERROR;
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                setVisible(false);
                                dispose();
                            }
                        });
                    } else {
                        // The user stays on the same panel, and only the buttons disabled above
                        // are re-enabled.
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                setButtonValues();
                            }
                        });
                    }
                } else if ((currentPanel != null) && (currentPanel.getParentPanel() != null)) {
                    currentPanel.fireCallback(CmlDialogReturn.CANCEL, answer);
                    resetPanelFromComponent(true);
                } else {
                    returnVal = options == CmlDialogOption.YES_NO ? CmlDialogReturn.NO : CmlDialogReturn.CANCEL;
                    setVisible(false);
                    dispose();
                }
            }
        }.start();

    }

    /**
     * The current panel's own help location wins over the dialog-level advisor. With neither set,
     * nothing happens.
     */
    private final void fireAdvisorSelected() {
        if ((currentPanel != null) && (currentPanel.getWebHelpLocation() != null)) {
            CmlUiUtil.showAdvisorPage(currentPanel.getWebHelpLocation(), null);
        } else if (advisor != null) {
            CmlUiUtil.showAdvisorPage(advisor, null);
        }
    }

    /**
     * Throws CmlUiException when no panel was installed. Otherwise it sizes and positions the
     * dialog, runs panel setup through refreshContents, and blocks in setVisible(true) until a
     * close path disposes the window.
     */
    public CmlDialogReturn showDialog() {
        if (currentPanel == null) {
            CmlUiUtil.logException(CmlUiMessageCatalog.getMessage("Dialog_NoContent"), new Exception());
            throw new CmlUiException("Dialog_NoContent");
        }

        setModal(true);
        setResizable(allowResize);
        if (CmlUiUtil.getFrame() != null) {
            // Centres on the application frame when there is one, and on the screen otherwise.
            setLocationRelativeTo(CmlUiUtil.getFrame());
        } else {
            CmlUiUtil.centerOnScreen(this);
        }
        refreshContents();
        setVisible(true);
        return returnVal;
    }

    /**
     * Apply still follows beenChanged, so enabling all buttons leaves Apply off for an unchanged
     * panel.
     */
    public void setButtonsEnabled(final boolean value) {
        okBtn.setEnabled(value);
        applyBtn.setEnabled(value && (currentPanel != null) && currentPanel.beenChanged);
        cancelBtn.setEnabled(value);
        skipBtn.setEnabled(value);
    }

    /**
     * Takes enablement from the wizard listener, keeps Apply disabled, and replaces the OK text
     * only with a non-blank forward label.
     */
    public void setButtonsEnabled(final CmlWizardListener value) {
        okBtn.setEnabled(value.supportForwardButton());
        cancelBtn.setEnabled(value.supportBackButton());
        applyBtn.setEnabled(false);
        skipBtn.setEnabled(value.supportSkipButton());

        final String forwardBtnLabel = value.getForwardButtonLabel();
        if ((forwardBtnLabel != null) && (forwardBtnLabel.trim().length() > 0)) {
            okBtn.setText(forwardBtnLabel);
        }
    }

    public CmlButton getOkBtn() {
        return okBtn;
    }

    public CmlButton getCancelBtn() {
        return cancelBtn;
    }

    protected static enum CmlDialogType {
        DIALOG,
        WIZARD
    }

    /**
     * NONE hides every button. The others name which of OK, Apply, Skip and Cancel show, with
     * YES_NO relabelling OK and Cancel and changing the result values.
     */
    public static enum CmlDialogOption {
        NONE,
        OKAY_CANCEL,
        YES_NO,
        OKAY_ONLY,
        OKAY_APPLY_CANCEL,
        OKAY_SKIP_CANCEL
    }

    /**
     * Within this class returnVal only takes OKAY, CANCEL, YES, NO and ERROR.
     */
    public static enum CmlDialogReturn {
        OKAY,
        CANCEL,
        UNKNOWN,
        YES,
        NO,
        ERROR,
        RUN_IN_BACKGROUND
    }

    public boolean isAllowResize() {
        return allowResize;
    }

    protected void setAllowResize(final boolean allowResize) {
        this.allowResize = allowResize;
    }

    /**
     * Result of a panel handler. The dialog reads hasError, exitWizard and the CmlMessage. Only
     * the static factories create instances from outside, though CmlDialog itself uses the private
     * constructor for its default success answers.
     */
    public static class CmlDialogAnswer {
        /**
         * When true, the dialog shows cmlMessage (if set) and then closes or restores the panel
         * depending on exitWizard.
         */
        protected boolean hasError = false;
        private String errorString = null;
        protected String errorStringId = null;
        protected String nextCard = null;
        /**
         * Together with hasError, asks the dialog to close with ERROR instead of returning to the
         * panel.
         */
        protected boolean exitWizard = false;
        protected String finishCardMessage = null;
        protected Throwable throwable = null;

        /**
         * What the dialog displays on error. Factories that leave it null produce an error that is
         * reported silently.
         */
        private CmlMessage cmlMessage = null;

        private CmlDialogAnswer() {

        }

        /**
         * Success with no extra data, equal to what the dialog uses for a null answer.
         */
        public static CmlDialogAnswer okay() {
            return new CmlDialogAnswer();
        }

        /**
         * Success that carries a message for the panel's finish card; the dialog itself does not
         * read it.
         */
        public static CmlDialogAnswer showFinishCard(final String message) {
            final CmlDialogAnswer answer = new CmlDialogAnswer();
            answer.finishCardMessage = message;
            return answer;
        }

        /**
         * Has no error flag, so the dialog treats it as success and follows the normal success
         * path.
         */
        public static CmlDialogAnswer exitWizard() {
            final CmlDialogAnswer answer = new CmlDialogAnswer();
            answer.exitWizard = true;
            return answer;
        }

        /**
         * Closing error without a message object, so the dialog closes with ERROR and shows
         * nothing.
         */
        public static CmlDialogAnswer exitWizardWithError() {
            final CmlDialogAnswer answer = new CmlDialogAnswer();
            answer.exitWizard = true;
            answer.errorString = "";
            answer.hasError = true;
            return answer;
        }

        /**
         * Closing error whose text is looked up in the given catalog for the default locale, with
         * the id kept in errorStringId.
         */
        public static CmlDialogAnswer exitWizardWithError(final String messageId, final CompMessageCatalog catalogReference, final Object... attrList) {
            final CmlDialogAnswer answer = new CmlDialogAnswer();
            answer.hasError = true;
            answer.errorStringId = messageId;
            answer.errorString = catalogReference.getMessageById(Locale.getDefault(), messageId, attrList);
            answer.exitWizard = true;
            answer.cmlMessage = new CmlMessage(Locale.getDefault(), messageId, catalogReference, attrList);
            return answer;
        }

        /**
         * Closing error built from the throwable's localized message, which serves as both parts
         * of the displayed message.
         */
        public static CmlDialogAnswer exitWizardWithError(final Throwable e) {
            final CmlDialogAnswer answer = new CmlDialogAnswer();
            answer.hasError = true;
            answer.throwable = e;
            answer.errorString = e.getLocalizedMessage();
            answer.exitWizard = true;
            answer.cmlMessage = new CmlMessage(answer.errorString, e.getLocalizedMessage());
            return answer;
        }

        /**
         * Success that names the next card for a wizard panel to move to; the dialog only passes
         * it through.
         */
        public static CmlDialogAnswer moveToCard(final String card) {
            final CmlDialogAnswer answer = new CmlDialogAnswer();
            answer.nextCard = card;
            return answer;
        }

        /**
         * Error with no message object: the dialog keeps the panel open and shows nothing.
         */
        public static CmlDialogAnswer error() {
            final CmlDialogAnswer answer = new CmlDialogAnswer();
            answer.hasError = true;
            answer.errorString = "";
            return answer;
        }

        /**
         * @deprecated
         *         Use {@link #error(String, String)} instead
         * @param message
         */
        @Deprecated
        public static CmlDialogAnswer error(final String message) {
            final CmlDialogAnswer answer = new CmlDialogAnswer();
            answer.hasError = true;
            answer.errorString = message;
            answer.cmlMessage = new CmlMessage(message, message);
            return answer;
        }

        /**
         * Keeps the English text for the message's first part and shows the localized text to the
         * user.
         */
        public static CmlDialogAnswer error(final String englishMessage, final String localizedMessage) {
            final CmlDialogAnswer answer = new CmlDialogAnswer();
            answer.hasError = true;
            answer.errorString = localizedMessage;
            answer.cmlMessage = new CmlMessage(englishMessage, localizedMessage);
            return answer;
        }

        /**
         * Takes its error text from the message's localized form.
         */
        public static CmlDialogAnswer error(final CmlMessage cmlMessage) {
            final CmlDialogAnswer answer = new CmlDialogAnswer();
            answer.hasError = true;
            answer.errorString = cmlMessage.getLocalizedMessage();
            answer.cmlMessage = cmlMessage;
            return answer;
        }

        /**
         * Resolves the id twice: in English for the message's first part, and in the default
         * locale for the displayed text.
         */
        public static CmlDialogAnswer errorId(final String messageId) {
            final CmlDialogAnswer answer = new CmlDialogAnswer();
            answer.hasError = true;
            answer.errorStringId = messageId;
            answer.errorString = CmlUiMessageCatalog.getMessage(messageId);
            answer.cmlMessage = new CmlMessage(CmlUiMessageCatalog.getMessage(Locale.ENGLISH, messageId), answer.errorString);
            return answer;
        }

        /**
         * Catalog-based error that does not close the dialog, unlike exitWizardWithError with the
         * same arguments.
         */
        public static CmlDialogAnswer errorId(final String messageId, final CompMessageCatalog catalogReference, final Object... attrList) {
            final CmlDialogAnswer answer = new CmlDialogAnswer();
            answer.hasError = true;
            answer.errorStringId = messageId;
            answer.errorString = catalogReference.getMessageById(Locale.getDefault(), messageId, attrList);
            answer.cmlMessage = new CmlMessage(Locale.getDefault(), messageId, catalogReference, attrList);
            return answer;
        }

        public static CmlDialogAnswer errorId(final CmlMessage cmlMessage) {
            final CmlDialogAnswer answer = new CmlDialogAnswer();
            answer.hasError = true;
            answer.errorStringId = cmlMessage.getMessageId();
            answer.errorString = cmlMessage.getLocalizedMessage();
            answer.cmlMessage = cmlMessage;
            return answer;
        }

        /**
         * Non-closing error that keeps the throwable. It uses the raw message as the error string
         * and the localized message as the displayed text.
         */
        public static CmlDialogAnswer exception(final Throwable e) {
            final CmlDialogAnswer answer = new CmlDialogAnswer();
            answer.hasError = true;
            answer.throwable = e;
            answer.errorString = e.getMessage();
            answer.cmlMessage = new CmlMessage(answer.errorString, e.getLocalizedMessage());
            return answer;
        }

        public boolean isHasError() {
            return hasError;
        }

        public void setHasError(final boolean hasError) {
            this.hasError = hasError;
        }

        public String getNextCard() {
            return nextCard;
        }

        public boolean isExitWizard() {
            return exitWizard;
        }

        public void setExitWizard(final boolean exitWizard) {
            this.exitWizard = exitWizard;
        }

        public String getFinishCardMessage() {
            return finishCardMessage;
        }

        public void setFinishCardMessage(final String finishCardMessage) {
            this.finishCardMessage = finishCardMessage;
        }

        public void setNextCard(final String nextCard) {
            this.nextCard = nextCard;
        }

        public CmlMessage getCmlMessage() {
            return cmlMessage;
        }

        public void setCmlMessage(final CmlMessage message) {
            cmlMessage = message;
        }
    }

    public String getAdvisor() {
        return advisor;
    }

    /**
     * Changing this after construction does not re-show a Help button hidden at build time, but
     * fireAdvisorSelected uses the new value.
     */
    public void setAdvisor(final String advisor) {
        this.advisor = advisor;
    }
}
