/*
 * Extends FlowLayout so that preferred and minimum sizes reflect rows wrapped at the container's
 * current width, which lets the height grow as components wrap. Both size methods run the row
 * simulation in layoutSize, which uses addRow to fold each finished row into the running size.
 */
package com.rallarel.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class CmlFlowLayout extends FlowLayout
{
    private static final long serialVersionUID = 2435732307587563282L;

    public CmlFlowLayout(int align)
    {
        super(align);
    }

    public CmlFlowLayout(int align, int hgap, int vgap)
    {
        super(align, hgap, vgap);
    }

    @Override
    public Dimension preferredLayoutSize(Container target)
    {
        return layoutSize(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container target)
    {
        Dimension minimum = layoutSize(target, false);
        // Takes one gap plus a pixel off the minimum width; inside a scroll pane, layoutSize has
        // already taken off the same amount once.
        minimum.width -= (getHgap() + 1);
        return minimum;
    }

    private Dimension layoutSize(Container container, boolean isPref)
    {
        Dimension dimensions;
        synchronized (container.getTreeLock())
        {
            int tw = container.getSize().width;
            // A container that has not been sized yet gets unlimited width, so all components are
            // measured as a single row.
            if (tw == 0)
            {
                tw = Integer.MAX_VALUE;
            }
            
            int hGap = getHgap();
            int vGap = getVgap();
            Insets insets = container.getInsets();
            int horizontalInsetsAndGap = insets.left + insets.right + (hGap * 2);
            int maxWidth = tw - horizontalInsetsAndGap;

            dimensions = new Dimension(0, 0);
            int rw = 0;
            int rh = 0;

            int count = container.getComponentCount();
            for (int i = 0; i < count; i++)
            {
                Component m = container.getComponent(i);

                if (m.isVisible())
                {
                    Dimension d = isPref ? m.getPreferredSize() : m.getMinimumSize();

                    // The fit test leaves out the gap that would come before the component. With
                    // maxWidth 190 and hgap 5, two 80-wide components share a row at 80+5+80=165,
                    // and a third wraps because 165+80=245 exceeds 190.
                    if (rw + d.width > maxWidth)
                    {
                        addRow(dimensions, rw, rh);
                        rw = 0;
                        rh = 0;
                    }

                    if (rw != 0)
                    {
                        rw += hGap;
                    }

                    rw += d.width;
                    rh = Math.max(rh, d.height);
                }
            }

            addRow(dimensions, rw, rh);

            dimensions.width += horizontalInsetsAndGap;
            dimensions.height += insets.top + insets.bottom + vGap * 2;
            // Inside a scroll pane the width is reduced slightly so the
            // horizontal scrollbar is avoided.
            Container scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, container);

            if (scrollPane != null)
            {
                dimensions.width -= (hGap + 1);
            }
        }
        return dimensions;
    }

    private void addRow(Dimension dim, int rowWidth, int rowHeight)
    {
        dim.width = Math.max(dim.width, rowWidth);

        // The vertical gap goes only between rows, so the first row, or a row that follows only
        // zero-height rows, adds no gap.
        if (dim.height > 0)
        {
            dim.height += getVgap();
        }

        dim.height += rowHeight;
    }
}
