/*
 * Wraps a content panel under a gradient title bar that shows a headline label and, as chosen at
 * construction, toolbar buttons for advisor help, refresh and collapse. The many public
 * constructors only fill in defaults, and all of them funnel through private constructors into the
 * last one. That constructor builds the header and places the content in CENTER, optionally inside
 * a borderless scroll pane. refreshUiData disables the refresh button, asks the content panel to
 * refresh with this header as its listener, and polls until refreshed() marks completion or a
 * timeout passes. refreshed() updates the optional refresh-time and description labels on the
 * event thread.
 */
package com.rallarel.ui.panels;

import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlDateTimeLabel;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * This class associates a panel with a title at the top of the panel. Operations (collapsing of the center panel,
 * refresh and advisor help) are optional and can be turned on or off at creation time.
 */
public class CmlHeaderPanel extends CmlPanel implements CmlPanelRefreshListener {

    private static final long serialVersionUID = 1250286189595256123L;
    /**
     * The loop breaks only once count exceeds 20, so polling makes at most 21 sleeps of 100 ms,
     * about 2.1 seconds.
     */
    private static final int MAX_REFRESH_WAIT = 20; // max number of 100 ms waits for a refresh to complete

    private final CmlPanel panel;
    private final int minHeight;
    /**
     * Integer.MAX_VALUE means no maximum; hasMaxHeight treats it, and any non-positive value, as
     * unset.
     */
    private int maxHeight = Integer.MAX_VALUE;
    private final boolean collapsable;
    private final String advisor;
    private String titleName;
    private final CmlBasicToolBar toolBar = new CmlBasicToolBar();
    private CmlButton advisorBtn = null;
    private CmlButton refreshBtn = null;
    private CmlButton collapseBtn = null;
    private final JPanel labelPanel;
    private final CmlLabel label;
    // a boolean value indicating that the body section of the panel is collapsed
    private boolean collapsed = false;
    // this listener can be attached to the header object and fired when the panel is collapsed or opened
    private ActionListener collapseListener = null;
    private boolean showRefreshTime = false;
    /**
     * Cleared by refreshUiData before a refresh starts and set by refreshed() on the event thread;
     * the wait loop in refreshUiData ends on it.
     */
    private boolean refreshComplete = false;

    /**
     * Created lazily on the first refresh that supplies a time or a description, and only updated
     * afterwards.
     */
    private CmlDateTimeLabel refreshTimeLabel;
    private CmlLabel refreshDescLabel;

    public CmlHeaderPanel(CmlPanel panel, String title) {
        this(panel, title, false, false);
    }

    public CmlHeaderPanel(CmlPanel panel, String title, boolean collapse, boolean refresh) {
        this(panel, title, (ImageIcon) null, collapse, refresh, null);
        // The delegated chain passes border as true, which applies BORDER_WRAPPER, so this line
        // replaces it with no border.
        setBorder(null);
    }

    public CmlHeaderPanel(CmlPanel panel, String title, boolean collapse, boolean refresh, boolean borderBottom,
            int minHeight) {
        this(panel, title, (ImageIcon) null, collapse, refresh, minHeight, null);
        // The border chosen by the chain is overwritten here with the bottom-only border or
        // removed.
        setBorder(borderBottom ? CmlUiConstants.BORDER_BOTTOM_WRAPPER : null);
    }

    public CmlHeaderPanel(CmlPanel panel, String title, boolean collapse, boolean refresh, boolean borderBottom,
            int minHeight, boolean addScrollPane) {
        this(panel, title, (ImageIcon) null, collapse, refresh, minHeight, addScrollPane, null);
        setBorder(borderBottom ? CmlUiConstants.BORDER_BOTTOM_WRAPPER : null);
    }

    public CmlHeaderPanel(CmlPanel panel, String title, boolean collapse, boolean refresh, boolean borderBottom) {
        this(panel, title, (ImageIcon) null, collapse, refresh, null);
        setBorder(borderBottom ? CmlUiConstants.BORDER_BOTTOM_WRAPPER : null);
    }

    public CmlHeaderPanel(CmlPanel panel, String title, ImageIcon icon, boolean collapse, boolean refresh,
            ActionListener collapseListener) {
        // Fills in minHeight -1 and no advisor, so no advisor button is created.
        this(panel, title, icon, collapse, -1, refresh, null, false, collapseListener, true);
    }

    public CmlHeaderPanel(CmlPanel panel, String title, ImageIcon icon, boolean collapse, boolean refresh,
            int minHeight, String advisor) {
        this(panel, title, icon, collapse, minHeight, refresh, advisor, true, null, true);
    }

    public CmlHeaderPanel(CmlPanel panel, String title, ImageIcon icon, boolean collapse, boolean refresh,
            int minHeight, boolean addScrollPane, String advisor) {
        this(panel, title, icon, collapse, minHeight, addScrollPane, refresh, advisor, true, null, true);
    }

    public CmlHeaderPanel(CmlPanel panel, String title, ImageIcon icon, boolean collapse, boolean refresh,
            ActionListener collapseListener, boolean border) {
        this(panel, title, icon, collapse, -1, refresh, null, false, collapseListener, border);
    }

    public CmlHeaderPanel(CmlPanel panel, String title, ImageIcon icon, boolean collapse, boolean refresh,
            int minHeight, String advisor, boolean border) {
        this(panel, title, icon, collapse, minHeight, refresh, advisor, true, null, border);
    }

    public CmlHeaderPanel(CmlPanel panel, String title, ImageIcon icon, boolean collapse, boolean refresh,
            int minHeight, String advisor, boolean border, boolean showRefreshTime) {
        this(panel, title, icon, collapse, minHeight, refresh, advisor, true, null, border, showRefreshTime);
    }

    public CmlHeaderPanel(CmlPanel panel, String title, ImageIcon icon, boolean collapse, boolean refresh,
            int minHeight, int maxHeight, String advisor, boolean border, boolean showRefreshTime) {
        this(panel, title, icon, collapse, minHeight, maxHeight, refresh, advisor, true, null, border, showRefreshTime);
    }

    private CmlHeaderPanel(CmlPanel panel, String title, ImageIcon icon, boolean collapse, int minHeight,
            boolean refresh, String advisor, boolean fromPanel, ActionListener collapseListener, boolean border) {
        this(panel, title, icon, collapse, minHeight, refresh, advisor, fromPanel, collapseListener, border, false);
    }

    private CmlHeaderPanel(CmlPanel panel, String title, ImageIcon icon, boolean collapse, int minHeight,
            boolean addScrollPane, boolean refresh, String advisor, boolean fromPanel,
            ActionListener collapseListener, boolean border) {
        this(panel, title, icon, collapse, minHeight, addScrollPane, refresh, advisor, fromPanel, collapseListener,
                border, false);
    }

    private CmlHeaderPanel(CmlPanel panel, String title, ImageIcon icon, boolean collapse, int minHeight,
            boolean refresh, String advisor, boolean fromPanel, ActionListener collapseListener, boolean border,
            boolean showRefreshTime) {
        this(panel, title, icon, collapse, minHeight, false, refresh, advisor, fromPanel, collapseListener, border,
                showRefreshTime);
    }

    private CmlHeaderPanel(CmlPanel panel, String title, ImageIcon icon, boolean collapse, int minHeight, int maxHeight,
            boolean refresh, String advisor, boolean fromPanel, ActionListener collapseListener, boolean border,
            boolean showRefreshTime) {
        this(panel, title, icon, collapse, minHeight, maxHeight, false, refresh, advisor, fromPanel, collapseListener,
                border, showRefreshTime);
    }

    private CmlHeaderPanel(CmlPanel panel, String title, ImageIcon icon, boolean collapse, int minHeight,
            boolean addScrollPane, boolean refresh, String advisor, boolean fromPanel,
            ActionListener collapseListener, boolean border, boolean showRefreshTime) {
        this(panel, title, icon, collapse, minHeight, Integer.MAX_VALUE, addScrollPane, refresh, advisor, fromPanel,
                collapseListener, border, showRefreshTime);
    }

    /**
     * Every other constructor ends here. Unless a caller sets them, maxHeight arrives as
     * Integer.MAX_VALUE, addScrollPane as false and showRefreshTime as false.
     */
    private CmlHeaderPanel(CmlPanel panel, String title, ImageIcon icon, boolean collapse, int minHeight,
            int maxHeight, boolean addScrollPane, boolean refresh, String advisor, boolean fromPanel,
            ActionListener collapseListener, boolean border, boolean showRefreshTime) {
        super(new BorderLayout(), false, false, true);
        super.setOpaque(false);
        this.titleName = title;

        if (border) {
            super.setBorder(CmlUiConstants.BORDER_WRAPPER);
        } else {
            // Without the wrapper border, a 5-pixel top gap still separates the panel from what is
            // above it.
            super.setBorder(new EmptyBorder(5, 0, 0, 0));
        }

        // The matte border has zero top width and lines on the left, right and bottom, so the
        // content box joins the title bar without a doubled line. Note that this replaces the
        // caller's own border on the content panel.
        panel.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, CmlUiConstants.COLOR_OUTERBORDER));
        this.panel = panel;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;

        // assign the fields and listener
        this.advisor = advisor;
        this.showRefreshTime = showRefreshTime;
        this.collapsable = collapse;
        this.collapseListener = collapseListener;

        // now create the components for the header panel and assemble them
        this.labelPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
        labelPanel.setOpaque(false);
        // A small leading spacer; refreshed() later appends the time and description labels to
        // this same panel, after the headline.
        labelPanel.add(Box.createRigidArea(new Dimension(2, 2)));

        label = CmlLabel.createHeadline(title, icon);
        label.setForeground(CmlUiConstants.COLOR_HEADER_PANEL_FOREGROUND);
        labelPanel.add(label);

        CmlGradientPanel header = new CmlGradientPanel(new BorderLayout(),
                CmlUiConstants.COLOR_HEADER_PANEL_BACKGROUND_LIGHT, CmlUiConstants.COLOR_HEADER_PANEL_BACKGROUND_DARK);
        header.setOpaque(false);
        header.setBorder(new EmptyBorder(2, 2, 2, 2));

        // if advisor is specified, then create advisor button
        if (advisor != null) {
            advisorBtn = CmlButton.create("", CmlImageManager.getInstance().getMiscImage("advisor"),
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent arg0) {
                            showAdvisor();
                        }
                    });

            toolBar.add(advisorBtn);
        }

        if (refresh) {
            refreshBtn = CmlButton.create("", CmlImageManager.getInstance().getMiscImage("refresh"),
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent arg0) {
                            // Calls the inherited CmlPanel refreshUi, not refreshUiData directly.
                            refreshUi();
                        }
                    });

            toolBar.add(refreshBtn);
        }

        if (collapse) {
            collapseBtn = CmlButton.create("", CmlImageManager.getInstance().getMiscImage("collapse_up"),
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent arg0) {
                            collapse();
                        }
                    });

            toolBar.add(collapseBtn);
        }

        // draw the panels
        header.add(labelPanel, BorderLayout.WEST);
        header.add(toolBar, BorderLayout.EAST);
        super.add(header, BorderLayout.NORTH);

        // With a scroll pane, the content goes into the viewport, and the scroll pane and viewport
        // are made non-opaque and borderless so the look matches the case without one.
        if (addScrollPane) {
            JScrollPane scrollpane = new JScrollPane();
            scrollpane.setOpaque(false);
            scrollpane.getViewport().add(panel);
            scrollpane.getViewport().setOpaque(false);
            scrollpane.setBorder(new EmptyBorder(0, 0, 0, 0));
            super.add(scrollpane, BorderLayout.CENTER);
        } else {
            super.add(panel, BorderLayout.CENTER);
        }
    }

    /**
     * @param borderBottom Specifies whether to apply CmlUiConstants.BORDER_BOTTOM_WRAPPER (<code>true</code>) or clear
     *            existing border (<code>false</code>).
     * 
     * @see #setBorder(javax.swing.border.Border)
     */
    public void setBorderBottom(boolean borderBottom) {
        setBorder(borderBottom ? CmlUiConstants.BORDER_BOTTOM_WRAPPER : null);
    }

    public boolean refreshing() {
        // Reads the refresh button's enabled state as the refreshing flag, because refreshUiData
        // disables the button for the duration; this needs a panel built with refresh enabled.
        return !this.refreshBtn.isEnabled();
    }

    @Override
    public void refreshUiData() {
        if (refreshBtn != null) {
            refreshBtn.setEnabled(false);
        }

        refreshComplete = false;
        // Passing this header as the listener lets the content panel report completion through
        // refreshed().
        panel.refreshUi(this);
        int count = 0;

        // Blocks the calling thread. Each pass sleeps 100 ms, and the loop ends when refreshed()
        // sets the flag, on interruption, or once count passes MAX_REFRESH_WAIT. The button is
        // re-enabled in all three cases.
        while (!refreshComplete) {
            try {
                Thread.sleep(100);
                count++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }

            if (count > MAX_REFRESH_WAIT) {
                break;
            }
        }

        if (refreshBtn != null) {
            refreshBtn.setEnabled(true);
        }
    }

    /**
     * Toggles the content's visibility and swaps the arrow icon. It uses collapseBtn, which exists
     * only when the panel was built with collapse enabled. The listener fires after the layout
     * update and can read the new state from isOpen().
     */
    public void collapse() {
        if (collapsed) {
            panel.setVisible(true);
            collapseBtn.setIcon(CmlImageManager.getInstance().getMiscImage("collapse_up"));
            collapsed = false;
        } else {
            panel.setVisible(false);
            collapseBtn.setIcon(CmlImageManager.getInstance().getMiscImage("collapse_down"));
            collapsed = true;
        }

        super.revalidate();
        super.repaint();

        if (collapseListener != null) {
            // The event carries this panel as its source, with id 0 and an empty command, so
            // listeners tell panels apart by the source.
            collapseListener.actionPerformed(new ActionEvent(this, 0, ""));
        }
    }

    private void showAdvisor() {
        if (advisor != null) {
            CmlUiUtil.showAdvisorPage(advisor, null);
        }
    }

    public CmlPanel getPanel() {
        return panel;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public boolean hasMaxHeight() {
        // For example, 300 gives true, while the default Integer.MAX_VALUE, 0 or -1 give false.
        return maxHeight > 0 && maxHeight < Integer.MAX_VALUE;
    }

    public boolean isOpen() {
        return !collapsed;
    }

    public boolean isCollapsible() {
        return this.collapsable;
    }

    public String getAdvisor() {
        return advisor;
    }

    public ActionListener getCollapseListener() {
        return collapseListener;
    }

    public void setCollapseListener(ActionListener collapseListener) {
        this.collapseListener = collapseListener;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String title) {
        // The field changes at once, so getTitleName sees the new title immediately. The label is
        // updated later on the event thread, and because it reads titleName then, rapid calls end
        // up showing the last title.
        this.titleName = title;

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                label.setText(titleName);
                labelPanel.revalidate();
                labelPanel.repaint();
            }
        });
    }

    @Override
    public void refreshed() {
        // The work runs on the event thread because it edits Swing labels. Setting refreshComplete
        // at the end of that task means the loop in refreshUiData ends only after the labels are
        // updated.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (showRefreshTime && labelPanel != null) {
                    Date refreshTime = panel.getRefreshTime();
                    String refreshDesc = panel.getRefreshDescription();

                    if (refreshTime != null) {
                        // The time label is created once and only re-dated afterwards, so repeated
                        // refreshes don't stack labels.
                        if (refreshTimeLabel == null) {
                            refreshTimeLabel = CmlDateTimeLabel.create(refreshTime,
                                    CmlUiUtil.DateDisplayFormat.DATE_TIME, CmlUiUtil.DateDisplayStyle.LONG,
                                    CmlLabel.LabelType.SHADOW, "AsOf");

                            labelPanel.add(refreshTimeLabel);
                        } else {
                            refreshTimeLabel.setDate(refreshTime);
                        }
                    }

                    // A description label is created only for non-empty text, with a spacer before
                    // it only when a time label is already present. Later refreshes only set its
                    // text, with null shown as empty.
                    if (refreshDescLabel == null && (refreshDesc != null && refreshDesc.length() > 0)) {
                        refreshDescLabel = CmlLabel.createShadowMessage(panel.getRefreshDescription());

                        if (refreshTimeLabel != null) {
                            labelPanel.add(CmlUiUtil.getSmallSpacerX());
                        }

                        labelPanel.add(refreshDescLabel);
                    } else if (refreshDescLabel != null) {
                        refreshDescLabel.setText(refreshDesc == null ? "" : refreshDesc);
                    }

                    labelPanel.revalidate();
                    labelPanel.repaint();
                }

                // Set even when showRefreshTime is off, so a waiting refreshUiData is always
                // released by this task.
                refreshComplete = true;
            }
        });
    }
}
