/*
 * Builds a top-level window that stacks a header strip (title images plus an optional menu
 * toolbar) above a content panel, centres it on screen and keeps it from being resized below a
 * minimum width and height. The main constructor lays out the panels, packs, applies the minimum
 * size and centres the window. It then adds a resize listener so every later resize is checked
 * again, and it can make closing the window end the JVM. A second pair of constructors instead
 * shows a login panel alone, undecorated and at a fixed size, with no header. The header methods
 * act on the header that the main constructor creates.
 */
package com.rallarel.ui.panels;

import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Template class for UI frames.
 */
public class CmlFrame extends JFrame {

    private static final long serialVersionUID = -8780502050267171190L;

    /**
     * Minimum size limits, taken from CmlUiUtil.getDimension in the main constructor and checked
     * by enforceMinSizes; they stay 0 in the login constructors, which add no resize listener.
     */
    private int minWidth = 0;
    private int minHeight = 0;

    private final CmlPanel panel;
    private final CmlFrameHeaderPanel headerPanel;
    /**
     * Root content pane: the header sits in NORTH and the content in CENTER.
     */
    private final JPanel jpanel = new JPanel(new BorderLayout());

    private final boolean enforceMinSizes = true;

    public CmlFrame(String name, String headerName, CmlPanel content, CmlBasicMenu menuBar, int minWidth, int minHeight,
            boolean closeAutomatically, boolean startShowHeader) {
        super(name);
        setName(name);

        Dimension d = CmlUiUtil.getDimension(minWidth, minHeight);
        this.minHeight = d.height;
        this.minWidth = d.width;
        this.panel = content;

        headerPanel = new CmlFrameHeaderPanel(headerName, menuBar);
        jpanel.add(headerPanel, BorderLayout.NORTH);

        super.setBackground(CmlUiConstants.COLOR_PANEL_OUTER_BACKGROUND);

        jpanel.add(content, BorderLayout.CENTER);
        jpanel.setOpaque(false);
        getContentPane().setLayout(new GridLayout(0, 1, 3, 3));
        setContentPane(jpanel);

        // pack() first gives the frame its preferred size, so enforceMinSizes only grows a
        // dimension that falls short, and centring then uses the final size.
        pack();
        enforceMinSizes();
        centerFrame();

        // With closeAutomatically, closing this window calls System.exit(0), which also ends every
        // other window of the application.
        if (closeAutomatically) {
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            });
        }

        // this control enforces the panel will have at least the minimum size
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                enforceMinSizes();
            }
        });

        // The header is always built and only hidden here, so setHeaderPanelVisible(true) can show
        // it later.
        if (!startShowHeader) {
            this.setHeaderPanelVisible(false);
        }
    }

    public CmlFrame(String name, String headerName, CmlLoginPanel content) {
        this(name, headerName, content, content.getLoginPanelSize());
    }

    public CmlFrame(String name, String headerName, CmlLoginPanel content, Dimension size) {
        super(name);
        setName(name);
        this.panel = null;
        this.headerPanel = null;
        setContentPane(content);

        // An undecorated frame shows only the login panel, without a title bar or borders.
        setUndecorated(true);

        // enforce size
        setSize(size);
        centerFrame();
    }

    @Override
    public void setUndecorated(boolean b) {
        try {
            // Swing rejects a decoration change on a displayable frame, so such a frame is
            // disposed, changed and shown again; before it is first shown, the flag is set
            // directly.
            if (isDisplayable()) {
                dispose();
                super.setUndecorated(b);
                CmlUiUtil.setComponentNotOpaque(this);
                setVisible(true);
            } else {
                super.setUndecorated(b);
                CmlUiUtil.setComponentNotOpaque(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps out the {@link CmlBasicMenu} in the Frame, replacing it wiht the one passed in.
     * 
     * @param menu
     */
    public void setMenu(CmlBasicMenu menu) {
        headerPanel.setMenu(menu);
    }

    /**
     * Resizes the frame so that it is at least the minimum width and height.
     */
    private final void enforceMinSizes() {
        // Each dimension below its limit is raised to the limit and the other is kept. With an
        // 800x600 minimum, a 700x650 frame becomes 800x650 and a 700x500 frame becomes 800x600.
        if (this.getWidth() < minWidth && this.getHeight() < minHeight) {
            this.setSize(minWidth, minHeight);
        } else if (this.getWidth() < minWidth) {
            this.setSize(minWidth, this.getHeight());
        } else if (this.getHeight() < minHeight) {
            this.setSize(this.getWidth(), minHeight);
        }

    }

    public void centerFrame() {
        CmlUiUtil.centerOnScreen(this);
    }

    public CmlPanel getPanel() {
        return panel;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMinHieght() {
        return minHeight;
    }

    public void setMenuVisible(boolean value) {
        this.headerPanel.setMenuVisible(value);
    }

    /**
     * Revalidating the root panel lets BorderLayout hand the NORTH space to the content when the
     * header is hidden, and take it back when the header is shown.
     */
    public void setHeaderPanelVisible(boolean value) {
        this.headerPanel.setVisible(value);
        this.jpanel.revalidate();
        this.jpanel.repaint();
    }

    public CmlFrameHeaderPanel getHeaderPanel() {
        return headerPanel;
    }

}
