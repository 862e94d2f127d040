/*
 * Stacks a collection of panels vertically inside this panel and keeps their widths matched to its
 * own. updatePanels rebuilds the children on the Swing event thread and then queues
 * updatePanelSizes, which sets each panel's preferred and minimum width to this panel's width,
 * less a scrollbar allowance when their summed preferred heights overflow it. Component and
 * hierarchy events, and panelListener, re-run the sizing; subclasses override updatePanelSizes to
 * set heights as well.
 */
package com.rallarel.ui.panels;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class CmlStackedPanel extends CmlPanel
{
    private static final long serialVersionUID = -2597999964039888579L;
    /**
     * Pixels taken off each panel's width when the stacked heights exceed this panel's height,
     * leaving room for a scrollbar.
     */
    protected static final int SCROLLBAR_WIDTH = 20;

    private Collection<? extends CmlPanel> panels;

    /**
     * Shared with subclasses so panels can report changes that should re-run the sizing; it calls
     * the possibly overridden updatePanelSizes.
     */
    protected final ActionListener panelListener;
    /**
     * Next index handed to addComponent; reset to 0 on each rebuild.
     */
    private int yVal = 0;

    public CmlStackedPanel(final Collection<? extends CmlPanel> panelList)
    {
        super(false, false);
        this.panelListener = new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                CmlStackedPanel.this.updatePanelSizes();
            }
        };

        this.panels = panelList;
        updatePanels();

        // Showing, moving, hiding or resizing this panel re-runs the sizing.
        addComponentListener(new ComponentListener()
        {
            public void componentShown(ComponentEvent e)
            {
                CmlStackedPanel.this.updatePanelSizes();
            }

            public void componentMoved(ComponentEvent e)
            {
                CmlStackedPanel.this.updatePanelSizes();
            }

            public void componentHidden(ComponentEvent e)
            {
                CmlStackedPanel.this.updatePanelSizes();
            }

            public void componentResized(ComponentEvent e)
            {
                CmlStackedPanel.this.updatePanelSizes();
            }
        });
        // A panel first shown inside a tab is sized while its tab is swapped in and out, which
        // drops the queued resize event; sizing again once it is showing gives it its real width.
        addHierarchyListener(new HierarchyListener()
        {
            public void hierarchyChanged(HierarchyEvent e)
            {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
                {
                    CmlStackedPanel.this.updatePanelSizes();
                }
            }
        });
    }

    public void updatePanels(Collection<? extends CmlPanel> panelList)
    {
        this.panels = panelList;
        updatePanels();
    }

    protected void updatePanels()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Children are cleared first so a rebuild with a new list keeps none of the old
                // panels.
                CmlStackedPanel.this.removeAll();
                CmlStackedPanel.this.yVal = 0;

                if (CmlStackedPanel.this.panels == null)
                    return;
                for (CmlPanel panel : CmlStackedPanel.this.panels)
                {
                    if (panel instanceof CmlHeaderPanel)
                    {
                        // Every header panel but the last in the list gets a bottom border; yVal
                        // counts panels already added, so with three panels only the third has
                        // none.
                        if (CmlStackedPanel.this.yVal < CmlStackedPanel.this.panels.size() - 1)
                        {
                            ((CmlHeaderPanel) panel).setBorderBottom(true);
                        }
                        else
                        {
                            ((CmlHeaderPanel) panel).setBorderBottom(false);
                        }
                    }
                    CmlStackedPanel.this.addComponent(panel, 0, CmlStackedPanel.this.yVal++, 1, 1);
                }
                CmlStackedPanel.this.updatePanelSizes();
            }
        });
    }

    protected void updatePanelSizes()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                int panelHeightTotal = 0;
                int windowHeight = CmlStackedPanel.this.getHeight();
                for (CmlPanel panel : CmlStackedPanel.this.panels)
                {
                    panelHeightTotal += (int) panel.getPreferredSize().getHeight();
                }

                int width = CmlStackedPanel.this.getWidth() - (panelHeightTotal > windowHeight ? SCROLLBAR_WIDTH : 0);
                for (CmlPanel panel : CmlStackedPanel.this.panels)
                {
                    // Each panel keeps its current preferred height; only the width is replaced.
                    panel.setPreferredSize(new Dimension(width, (int) panel.getPreferredSize().getHeight()));
                    panel.setMinimumSize(new Dimension(width, (int) panel.getPreferredSize().getHeight()));
                }
                CmlStackedPanel.this.revalidateAndRepaint();
            }
        });
    }

    /**
     * Called from the queued sizing passes, so it runs on the event thread after the new sizes are
     * set.
     */
    protected void revalidateAndRepaint()
    {
        for (CmlPanel plugin : this.panels)
        {
            plugin.revalidate();
            plugin.repaint();
        }
        revalidate();
        repaint();
    }
}
