/*
 * Lays out a vertical stack of collapsible header panels so the stack fills this panel's height.
 * Every panel takes a fixed title height; open panels also get their minimum height plus an even
 * share of the spare height, and when an open panel has a maximum, the height that cap leaves
 * unused is shared out again. The base class rebuilds the children and calls updatePanelSizes,
 * which is overridden here. Each panel's collapse listener is set to panelListener, so opening or
 * closing one re-runs the sizing on the Swing event thread.
 */
package com.rallarel.ui.panels;

import java.awt.Dimension;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class CmlStackedHeaderPanel extends CmlStackedPanel
{
    private static final long serialVersionUID = 5616548788098073048L;
    /**
     * Pixels reserved for each panel's title bar, open or closed, and added to every height
     * computed below.
     */
    protected static final int TITLE_HEIGHT = 36;
    private Collection<CmlHeaderPanel> headerPanels;

    public CmlStackedHeaderPanel(Collection<CmlHeaderPanel> panelList)
    {
        super(panelList);
        this.headerPanels = panelList;
        addHeaderPanels();
    }

    public void updateHeaderPanels(Collection<CmlHeaderPanel> panelList)
    {
        // The field is set before the base rebuild is queued so the sizing pass that rebuild
        // triggers uses the new list.
        this.headerPanels = panelList;
        super.updatePanels(panelList);
        addHeaderPanels();
    }

    private void addHeaderPanels()
    {
        if (this.headerPanels != null)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    for (CmlHeaderPanel panel : CmlStackedHeaderPanel.this.headerPanels)
                    {
                        panel.setCollapseListener(CmlStackedHeaderPanel.this.panelListener);
                    }
                    CmlStackedHeaderPanel.this.updatePanelSizes();
                }
            });
        }
    }

    protected void updatePanelSizes()
    {
        // Base-class listeners and the rebuild queued by the base constructor can reach here
        // before headerPanels is assigned.
        if (this.headerPanels == null) { return; }

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                int openPanelCount = 0;
                int panelHeightTotal = 0;
                int availableHeight = 0;
                int additionalHeightForEachPlugin = 0;
                int secondAdditionalHeightForEachPlugin = 0;
                int windowHeight = CmlStackedHeaderPanel.this.getHeight();
                boolean hasMaxHeight = false;
                // Sums the least height the stack needs; e.g. two open panels of minimum 100 and
                // one closed panel give 36+100+36+100+36 = 308.
                for (CmlHeaderPanel panel : CmlStackedHeaderPanel.this.headerPanels)
                {
                    if (panel.isOpen())
                    {
                        openPanelCount++;
                        panelHeightTotal += TITLE_HEIGHT;
                        panelHeightTotal += panel.getMinHeight();
                        hasMaxHeight = hasMaxHeight || panel.hasMaxHeight();
                    }
                    else
                    {
                        panelHeightTotal += TITLE_HEIGHT;
                    }
                }

                // Spare height is shared only when some panel is open and the minimums fit; a
                // 500-pixel window minus 308 leaves 192, so each of the two open panels gets 96
                // more.
                if (panelHeightTotal < windowHeight && openPanelCount > 0)
                {
                    availableHeight = windowHeight - panelHeightTotal;
                    additionalHeightForEachPlugin = (int) Math.floor((double) availableHeight / openPanelCount);

                    if (hasMaxHeight)
                    {
                        int expectedPanelHeightTotal = 0;
                        int noMaxCount = 0;

                        // Estimates the total after capping: capped open panels count their
                        // maximum, other open panels their minimum plus the first share, closed
                        // panels their title; every panel except an open capped one adds to
                        // noMaxCount, closed ones included.
                        for (CmlHeaderPanel panel : CmlStackedHeaderPanel.this.headerPanels)
                        {
                            if (panel.isOpen())
                            {
                                if (panel.hasMaxHeight())
                                {
                                    expectedPanelHeightTotal += panel.getMaxHeight() + TITLE_HEIGHT;
                                }
                                else
                                {
                                    int expectedHeight = panel.getMinHeight() + additionalHeightForEachPlugin;
                                    expectedPanelHeightTotal += expectedHeight + TITLE_HEIGHT;
                                    noMaxCount++;
                                }
                            }
                            else
                            {
                                expectedPanelHeightTotal += TITLE_HEIGHT;
                                noMaxCount++;
                            }
                        }

                        // If the first open panel above is capped at 120, the estimate is
                        // 156+232+36 = 424, leaving 76 split over two panels as 38 each.
                        if (expectedPanelHeightTotal < windowHeight)
                        {
                            int expectedAvailableHeight = windowHeight - expectedPanelHeightTotal;

                            if (noMaxCount > 0)
                            {
                                secondAdditionalHeightForEachPlugin = (int) Math
                                        .floor((double) expectedAvailableHeight / noMaxCount);
                            }
                        }
                    }
                }
                // When the minimum total is taller than this panel, the scrollbar width is taken
                // off every panel.
                int width = CmlStackedHeaderPanel.this.getWidth() - (panelHeightTotal > windowHeight ? SCROLLBAR_WIDTH : 0);
                for (CmlHeaderPanel panel : CmlStackedHeaderPanel.this.headerPanels)
                {
                    // An open panel gets its minimum plus both shares, limited by its maximum,
                    // plus the title; a closed panel gets only the title.
                    int height = panel.isOpen() ? (Math.min(panel.getMaxHeight(), panel.getMinHeight()
                        + additionalHeightForEachPlugin
                        + secondAdditionalHeightForEachPlugin) + TITLE_HEIGHT)
                            : TITLE_HEIGHT;
                    panel.setPreferredSize(new Dimension(width, height));
                    panel.setMinimumSize(new Dimension(width, height));

                    if (panel.hasMaxHeight())
                    {
                        // Capped panels have their size and maximum size set to the cap plus the
                        // title.
                        int maxHeight = panel.getMaxHeight() + TITLE_HEIGHT;
                        panel.setSize(new Dimension(width, maxHeight));
                        panel.setMaximumSize(new Dimension(width, maxHeight));
                    }
                }
                CmlStackedHeaderPanel.this.revalidateAndRepaint();
            }
        });
    }
}
