/*
 * Provides a tab strip whose tabs are drawn by hand above a content area that shows one container
 * at a time. CmlTabbedPanel numbers each added CmlTab with a running count and keeps it in a map
 * under that number. It passes the tab's title, icon, close flag and advisor page down through
 * Tabber to TabPanel, which keeps one Tab record per entry, computes tab bounds during paint and
 * handles mouse, keyboard and scroll-button input. TabPanel fires SELECT, CLOSE and INFO events to
 * weakly held listeners, among them Tabber, which swaps the selected container into view and
 * forwards every event to its own listeners. A shared horizontal scroll offset handles tabs that
 * overflow the width, and both drawing and hit testing apply it.
 */
package com.rallarel.ui.panels;

import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Outer component: the only child it adds is the Tabber, placed in the center of a BorderLayout,
 * and it maps the integer identifiers used inside the strip back to the CmlTab objects callers
 * supplied.
 */
public class CmlTabbedPanel extends CmlPanel {
    private static final long serialVersionUID = 4950411863717490935L;

    /**
     * Selects the strip geometry: NORMAL uses a 37-pixel strip with 30-pixel tabs and rounded tab
     * corners, SMALL uses a 26-pixel strip and tabs with square lower corners.
     */
    public enum CmlTabType {
        NORMAL,
        SMALL
    }

    private Tabber tabbedPane = null;
    /**
     * Running identifier source; it changes only in addTab and removeAllTabs, so tabs closed from
     * the strip itself are still counted and the next tab still gets a new, higher number.
     */
    private int count = 0;
    /**
     * Keyed by the identifier each CmlTab receives in addTab; entries are removed only by
     * removeAllTabs, never when a tab is closed from the strip.
     */
    private final HashMap<Integer, CmlTab> tabbedPages = new HashMap<Integer, CmlTab>();

    public CmlTabbedPanel() {
        this(CmlTabType.NORMAL);
    }

    public CmlTabbedPanel(boolean refresh) {
        this(CmlTabType.NORMAL, refresh);
    }

    public CmlTabbedPanel(CmlTabType type) {
        this(type, false);
    }

    /**
     * The TabType decides the strip height and fonts for the whole panel; it cannot be changed
     * after construction because Tabber and TabPanel store it in their own fields.
     */
    public CmlTabbedPanel(CmlTabType type, boolean refresh) {
        super(new BorderLayout(), false, refresh, true);
        setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
        setOpaque(false);
        tabbedPane = new Tabber(type);
        // First listener on the Tabber, so it runs after Tabber has already put the selected tab's
        // container into the content area. Events whose identifier has no CmlTab in the map are
        // ignored; CLOSE events reach this listener but nothing is done for them here.
        tabbedPane.addTabSelectionListener(new TabSelectionListener() {
            public void tabSelected(final com.rallarel.ui.panels.CmlTabbedPanel.TabSelectionEvent evt) {
                final CmlTab tabPage = tabbedPages.get(evt.getIdentifier());
                if (tabPage == null) {
                    return;
                }
                
                if (evt.getAction() == TabSelectionAction.SELECT) {
                    tabPage.setSelected();
                } else if (evt.getAction() == TabSelectionAction.INFO && tabPage.getAdvisor() != null) {
                    CmlUiUtil.showAdvisorPage(tabPage.getAdvisor(), tabPage.getAdvisorSubTopic());
                }
            }
        });
        super.add(tabbedPane, BorderLayout.CENTER);
    }

    /**
     * A null tab is ignored; otherwise the tab's identifier, set when it was added here, is looked
     * up in the strip, and an identifier the strip no longer has selects nothing.
     */
    public void setSelected(final CmlTab tab) {
        if (tab == null) {
            return;
        }
        tabbedPane.tabPanel.setSelectedByIdentifier(tab.getIdentifier());
    }

    /**
     * Checks the tabs currently in the strip, not the map, so a tab closed with its close button
     * reports false even though it is still in tabbedPages.
     */
    public boolean isAvailable(final int identifier) {
        return tabbedPane.tabPanel.isIdentifierAvailable(identifier);
    }

    public void setSelected(final int identifier) {
        tabbedPane.tabPanel.setSelectedByIdentifier(identifier);
    }

    /**
     * Returns the map's live values view, in hash order rather than tab order; it reflects later
     * adds and removeAllTabs.
     */
    public Collection<CmlTab> getTabs() {
        return tabbedPages.values();
    }

    /**
     * Yields null when no tab is selected, because the strip then reports -1 and no CmlTab is
     * stored under that key.
     */
    public CmlTab getSelected() {
        return this.tabbedPages.get(this.tabbedPane.tabPanel.getSelectedIdentifier());
    }

    public int getSelectedTabId() {
        return this.tabbedPane.tabPanel.getSelectedIdentifier();
    }

    /**
     * Counts tabs added since the last removeAllTabs, not tabs currently visible; closing a tab
     * from the strip does not lower it.
     */
    public int getTabCount() {
        return count;
    }

    /**
     * Resetting count makes identifiers start again at 1, so old CmlTab objects keep identifiers
     * that new tabs will reuse.
     */
    public void removeAllTabs() {
        count = 0;
        tabbedPane.removeAllTabs();
        tabbedPages.clear();
    }

    /**
     * The count is raised first so the new tab gets 1 for the first add, 2 for the second, and so
     * on. tabbedPane.addTab runs before setIdentifier and the map put, and it reselects the first
     * tab; for the very first tab that selection event finds no map entry yet and the outer
     * listener skips it.
     */
    public void addTab(final CmlTab tab) {
        count++;
        tabbedPane.addTab(tab.getName(), tab, tab.getIcon(), tab.isIncludeClose(), count, tab.getAdvisor());
        tab.setIdentifier(count);
        tabbedPages.put(count, tab);
    }

    /**
     * Listeners added here are held strongly by the Tabber and are called after it has updated the
     * content area; they receive SELECT, CLOSE and INFO events.
     */
    public void addTabSelectionListener(final TabSelectionListener tabSelectionListener) {
        this.tabbedPane.addTabSelectionListener(tabSelectionListener);
    }

    public interface TabSelectionListener {
        public void tabSelected(final CmlTabbedPanel.TabSelectionEvent evt);
    }

    /**
     * Marker type shared by Tabber and TabPanel; it declares no methods.
     */
    private interface TabComponent {}

    /**
     * Hosts the tab strip at the top and a content panel below. It listens to the strip for
     * selection changes, swaps the chosen container into the content panel and relays each event
     * on to outside listeners, in the order they were added.
     */
    private static class Tabber extends JPanel implements TabSelectionListener, WindowListener, TabComponent {
        private static final long serialVersionUID = 411268338229131729L;

        private TabPanel tabPanel = null;
        private JPanel contentPanel = null;
        private final Vector<TabSelectionListener> tabListeners = new Vector<TabSelectionListener>();
        private CmlTabbedPanel.CmlTabType type = CmlTabbedPanel.CmlTabType.NORMAL;

        /**
         * Opaque with the inner background color so the area around the strip and content is
         * painted even when the outer panel is not opaque.
         */
        private Tabber(final CmlTabbedPanel.CmlTabType tabType) {
            super.setOpaque(true);
            super.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
            type = tabType;
            tabPanel = new TabPanel(type);
            tabPanel.setMinimumSize(new Dimension(0, 0));
            // Width 250 is only a preferred starting size; the height follows the type so the
            // BorderLayout north slot is exactly as tall as the strip draws itself.
            tabPanel.setPreferredSize(new Dimension(250, type == CmlTabType.NORMAL ? TabPanel.height : TabPanel.smallHeight));
            // TabPanel holds this reference weakly; the Tabber stays reachable through the outer
            // panel's tabbedPane field, so it keeps receiving events.
            tabPanel.addTabSelectionListener(this);
            tabPanel.setFocusable(true);
            tabPanel.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
            tabPanel.setOpaque(true);
            contentPanel = new JPanel();
            contentPanel.setLayout(new BorderLayout());
            contentPanel.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
            contentPanel.setOpaque(true);
            setLayout(new BorderLayout());
            add(tabPanel, BorderLayout.NORTH);
            add(contentPanel, BorderLayout.CENTER);
        }

        /**
         * Adds the tab to the strip at once and posts a repaint for later on the event thread,
         * after the current event is done.
         */
        private void addTab(final String title, final Container container, final ImageIcon leadingIcon, final boolean includeClose, final int identifier, final String advisorPage) {
            tabPanel.addTab(title, container, leadingIcon, includeClose, identifier, advisorPage);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    tabPanel.repaint();
                }
            });
        }

        public void removeAllTabs() {
            tabPanel.removeAllTabs();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  tabPanel.repaint();
                }
            });
        }

        public void addTabSelectionListener(final TabSelectionListener tabSelectionListener) {
            tabListeners.add(tabSelectionListener);
        }

        /**
         * Iterates the Vector of listeners in insertion order; a listener that throws stops
         * delivery to the ones after it.
         */
        public void fireTabSelectionEvent(final TabSelectionEvent tabSelectionEvent) {
            for (final TabSelectionListener listener : tabListeners) {
                listener.tabSelected(tabSelectionEvent);
            }
        }

        /**
         * Only a SELECT that carries a container changes the view; removeAll first ensures the
         * content panel never shows two tab containers at once. Whatever the action, the event is
         * then forwarded, so outside listeners also see CLOSE and INFO.
         */
        public void tabSelected(final TabSelectionEvent evt) {
            if (evt.getAction() == TabSelectionAction.SELECT && evt.getContent() != null) {
                contentPanel.removeAll();
                contentPanel.add(evt.getContent(), BorderLayout.CENTER);
                // The whole Tabber takes the tab's selected color as background so its edges match
                // the selected tab.
                if (evt.getTab() != null) {
                    setBackground(evt.getTab().selectedColor);
                }
                revalidate();
                repaint();
            }

            fireTabSelectionEvent(evt);
        }

        public void windowActivated(final WindowEvent e) {}

        /**
         * Expects the closing frame's content pane to hold a TabPanel.Tab as its first component;
         * that tab is put back at the end of the strip and selected, and is then taken out of the
         * frame.
         */
        public void windowClosing(final WindowEvent e) {
            final Window window = e.getWindow();
            if (window instanceof JFrame) {
                final JFrame frame = (JFrame) window;
                tabPanel.addTab((TabPanel.Tab) frame.getContentPane().getComponent(0), true);
                frame.getContentPane().remove(0);
                tabPanel.repaint();
            }
        }

        public void windowClosed(final WindowEvent e) {}

        public void windowDeactivated(final WindowEvent e) {}

        public void windowDeiconified(final WindowEvent e) {}

        public void windowIconified(final WindowEvent e) {}

        public void windowOpened(final WindowEvent e) {}
    }

    /**
     * Carries what happened and to which tab; content and identifier are copied from the tab when
     * the event is built.
     */
    public static class TabSelectionEvent {
        private TabSelectionAction action = TabSelectionAction.SELECT;
        private Container content = null;
        private int identifier = -1;
        private TabPanel.Tab tab = null;

        /**
         * The tab must not be null, since its content and identifier are read here.
         */
        public TabSelectionEvent(final int tabIndex, final TabPanel.Tab tab, final TabSelectionAction action) {
            this.content = tab.content;
            this.action = action;
            this.tab = tab;
            this.identifier = tab.identifier;
        }

        public TabSelectionAction getAction() {
            return action;
        }

        public Container getContent() {
            return content;
        }

        public TabPanel.Tab getTab() {
            return tab;
        }

        public int getIdentifier() {
            return identifier;
        }
    }

    /**
     * Draws the whole tab strip itself and keeps the tab list, hover, focus, scroll and selection
     * state. Bounds are computed lazily during paint and cleared on removal so they are laid out
     * again. Mouse release, Enter and Delete drive selection and closing, and every change is
     * reported to listeners through fire methods that wrap the tab in a TabSelectionEvent.
     */
    private static class TabPanel extends JPanel implements MouseListener, MouseMotionListener, ComponentListener, FocusListener, KeyListener, TabComponent {
        private static final long serialVersionUID = -8362609274108166589L;
        protected static final int ARROW_FORWARD = 0;
        protected static final int ARROW_BACKWARD = 1;

        /**
         * Graphics from the most recent paint; addTab(Tab, boolean) uses it to measure text
         * outside paint, and before the first paint it is null, so such a tab gets its bounds at
         * the next paint.
         */
        private Graphics2D myGraphics = null;

        /**
         * Synchronized list in strip order; index positions here are what setSelected, removeTab
         * and the fire methods receive.
         */
        private final List<Tab> tabs = Collections.synchronizedList(new Vector<TabPanel.Tab>());
        /**
         * Tab under the mouse, tracked in layout coordinates by mouseMoved; it is cleared on exit
         * and after a removal so it never points at a removed tab.
         */
        private Tab hoverTab = null;
        /**
         * Tab that keyboard focus is on, which may differ from the selected tab; Left and Right
         * move it, Enter selects it and Delete or Backspace closes it.
         */
        private Tab focusedTab = null;

        private static final int startingX = 0;
        private static final int startingY = 0;
        /**
         * Height of one NORMAL tab; the strip is 37 high, so a 7-pixel band under the tabs is
         * painted in the selected color by paint.
         */
        private static final int tabHeight = 30;
        private static final int height = 37;
        private static final int smallHeight = 26;
        private static final int defaultLeadingPad = 10;
        private static final int defaultTrailingPad = 10;
        private static final int defaultIconPad = 5;
        private static final int bottomPad = 0;
        private int fontHeight = 16;

        private static final int lineWidth = 1;

        private static final int closeButtonWidth = 16;
        private static final int closeButtonHeight = 16;
        private static final int infoButtonWidth = 16;
        private static final int infoButtonHeight = 16;
        private static final int buttonSpace = 5;

        /**
         * Set by paintScrollButtons and cleared at the start of each paint; mouse handlers only
         * test the scroll button rectangles while it is true.
         */
        private boolean scrollButtonsPainted = false;
        /**
         * True when the end of the last tab is already visible to the left of the two scroll
         * buttons; forward scrolling, by click or timer, is skipped while it is set.
         */
        private boolean scrollNoMore = true;
        private static final int scrollButtonWidth = 16;
        private static final int scrollButtonHeight = 16;
        private Rectangle forwardScrollBounds = null;
        private Rectangle backwardScrollBounds = null;
        private static final int scrollDistance = 50;
        /**
         * Pixels the strip is shifted left; drawing subtracts it from stored bounds and hover
         * testing adds it to mouse points.
         */
        private int currentScrollDistance = 0;
        private final int arrowSpace = 3;
        private boolean forwardButtonPressed = false;
        private boolean backwardButtonPressed = false;
        /**
         * Width seen at the previous resize; zero until the first resize so the first one does not
         * adjust the scroll.
         */
        private int lastWidth = 0;

        private final CmlTabbedPanel.CmlTabType type;
        private Timer timer = null;

        private static final int gradientAdjustment = 6;
        /**
         * Corner radius of the strip background and of the first tab's top-left corner.
         */
        private int rounding = 10;
        /**
         * Corner radius at the bottom of each tab; SMALL sets it to 0 so tabs get square lower
         * corners.
         */
        private int tabRounding = 10;

        /**
         * Weak references let a listener be collected; cleared references stay in the vector and
         * the fire methods skip them.
         */
        private final Vector<WeakReference<TabSelectionListener>> tabSelectionListeners = new Vector<WeakReference<TabSelectionListener>>();

        public TabPanel(final CmlTabbedPanel.CmlTabType type) {
            this.type = type;
            if (type == CmlTabType.NORMAL) {
                rounding = 10;
                tabRounding = 10;
            } else if (type == CmlTabType.SMALL) {
                rounding = 10;
                tabRounding = 0;
            }
            // The panel is its own mouse, resize, focus and key listener, so all interaction state
            // lives in the fields above.
            addMouseListener(this);
            addComponentListener(this);
            addMouseMotionListener(this);
            addFocusListener(this);
            addKeyListener(this);
            setOpaque(false);
        }

        /**
         * Paints in layers: background and outer border, the band under the tabs for NORMAL, then
         * every tab, then the scroll buttons on top, then light corner pixels. Tab bounds are
         * created here when missing, using x positions accumulated across the list.
         */
        public void paint(final Graphics g) {
            CmlUiUtil.setRenderingHints(g);
            // Both flags are reset each paint so scroll buttons count as present only if this
            // paint drew them.
            scrollButtonsPainted = false;
            scrollNoMore = true;

            final Graphics2D g2D = (Graphics2D) g;
            // Kept for measuring tabs added between paints.
            myGraphics = g2D;

            int x1 = rounding;
            int y1 = getHeight() - bottomPad;
            final int xWidth = getWidth();
            final int yHeight = bottomPad;

            g2D.setPaint(new GradientPaint(x1, y1, CmlUiConstants.COLOR_TAB_BACKGROUND, x1, y1 + yHeight,
                    CmlUiConstants.COLOR_TAB_BACKGROUND.brighter()));
            g2D.fillRect(x1, y1 + 1, xWidth, yHeight - 1);

            y1 = 0;
            final int yHeight2 = getHeight() - bottomPad;

            // The outer border color is painted first as a rounded rectangle, and the gradient is
            // painted over it one pixel lower, so only a one-pixel rounded border line stays
            // visible along the top.
            g2D.setPaint(CmlUiConstants.COLOR_OUTERBORDER);
            g2D.fillRoundRect(x1, y1, xWidth - rounding, yHeight2, rounding, rounding);

            g2D.setPaint(new GradientPaint(x1, y1, CmlUiConstants.COLOR_TAB_BACKGROUND.brighter(), x1, y1 + yHeight2,
                    CmlUiConstants.COLOR_TAB_BACKGROUND));
            g2D.fillRect(x1, y1 + rounding + 1, xWidth, yHeight2 - rounding - 1);
            g2D.fillRoundRect(x1, y1 + 1, xWidth - rounding, yHeight2 - 1, rounding, rounding);

            // Only NORMAL has room for the 7-pixel band between 30 and 37; it is filled with the
            // selected color, shaded by lines that grow more opaque toward the bottom (alpha 20 up
            // to 120), and closed by one-pixel border lines at both ends.
            if (type == CmlTabType.NORMAL) {
                g2D.setPaint(CmlUiConstants.COLOR_TAB_SELECTED);
                g2D.fillRect(1, startingY + tabHeight, getWidth() - lineWidth * 2, height - startingY - tabHeight);

                final int edgeX1 = startingX + 1;
                final int edgeX2 = startingX + getWidth() - lineWidth * 2;
                final int edgeY1 = startingY + height;

                for (int i = gradientAdjustment; i > 0; i--) {
                    g2D.setPaint(new Color(CmlUiConstants.COLOR_SHADOW.getRed(), CmlUiConstants.COLOR_SHADOW.getGreen(),
                            CmlUiConstants.COLOR_SHADOW.getBlue(), 20 * i));
                    g2D.drawLine(edgeX1, edgeY1 - gradientAdjustment + i, edgeX2, edgeY1 - gradientAdjustment + i);
                }

                // Draw the lines to box in this area.
                g2D.setPaint(CmlUiConstants.COLOR_OUTERBORDER);
                g2D.fillRect(startingX, startingY + tabHeight, lineWidth,
                        height - startingY - tabHeight + lineWidth - 1);
                g2D.fillRect(startingX + getWidth() - lineWidth, startingY + tabHeight, lineWidth,
                        height - startingY - tabHeight + lineWidth - 1);
            }

            // Tabs are laid out from the left edge; after this loop x is the total width of all
            // tabs.
            int x = startingX;
            int y = startingY;

            // Iterates a copy so that tab bounds can be assigned while other code changes the
            // list.
            final List<Tab> tabList = getTabs();
            for (final Tab tab : tabList) {
                final Rectangle bounds = tab.bounds;
                if (bounds == null) {
                    calculateTabBounds(tab, g2D, x, y);
                }
                x += tab.bounds.getWidth();
            }

            // When all tabs fit, any earlier scroll is dropped so the first tab sits at the left
            // edge again.
            if (x <= getWidth()) {
                currentScrollDistance = 0;
            }

            for (final Tab tab : tabList) {
                tab.paint(g2D);
            }

            // Drawn after the tabs so the buttons cover any tab under them.
            if (x > getWidth()) {
                paintScrollButtons(g2D);
            }

            // Example: width 300, total tab width 400, scroll 150 gives 400 - 150 + 32 = 282,
            // which fits, so forward scrolling stops; at scroll 100 the sum is 332 and forward
            // scrolling is still allowed.
            if (x - currentScrollDistance + scrollButtonWidth * 2 <= getWidth()) {
                scrollNoMore = true;
            }

            // A white pixel at each top corner, then eight pixels along the top row at each end
            // fading from gray 255 to 185, softening the rounded corners.
            g2D.setPaint(new Color(255, 255, 255));
            g2D.drawLine(startingX, startingY + 1, startingX, startingY + 1);
            g2D.drawLine(xWidth - 1, startingY + 1, xWidth - 1, startingY + 1);

            for (int j = 0; j < 8; j++) {
                final int grayLevel = 255 - j * 10;
                g2D.setPaint(new Color(grayLevel, grayLevel, grayLevel));
                g2D.drawLine(xWidth - j, startingY, xWidth - j, startingY);
                // On the left end only the two outermost pixels are drawn when the first tab is
                // selected, so the selected tab's own corner is not overdrawn.
                if (j <= 1 || getSelectedTab() == null || !getSelectedTab().first) {
                    g2D.drawLine(startingX + j, startingY, startingX + j, startingY);
                }
            }
        }

        private List<Tab> getTabs() {
            // Create a copy so we can allow mutation based on iterators.
            return Collections.synchronizedList(new ArrayList<CmlTabbedPanel.TabPanel.Tab>(tabs));
        }

        /**
         * Places the forward button in the bottom-right 16x16 corner and the backward button just
         * left of it, stores both rectangles for hit testing and marks scrolling as possible.
         */
        private void paintScrollButtons(final Graphics2D g2D) {
            forwardScrollBounds = new Rectangle(getWidth() - scrollButtonWidth, getHeight()
                    - scrollButtonHeight, scrollButtonWidth, scrollButtonHeight);
            backwardScrollBounds = new Rectangle(forwardScrollBounds.x - scrollButtonWidth,
                    forwardScrollBounds.y, scrollButtonWidth, scrollButtonHeight);

            g2D.setPaint(SystemColor.control);

            int forwardAdjustment = 0;
            // A pressed button is drawn one pixel lower, toward the center side, to look pushed
            // in.
            if (forwardButtonPressed) {
                forwardAdjustment = 1;
            }
            g2D.fill3DRect(forwardScrollBounds.x + forwardAdjustment, forwardScrollBounds.y + forwardAdjustment,
                    forwardScrollBounds.width, forwardScrollBounds.height, true);

            int backwardAdjustment = 0;
            if (backwardButtonPressed) {
                backwardAdjustment = 1;

            }
            g2D.fill3DRect(backwardScrollBounds.x - backwardAdjustment, backwardScrollBounds.y
                    + backwardAdjustment, backwardScrollBounds.width, backwardScrollBounds.height, true);

            g2D.setPaint(CmlUiConstants.COLOR_TAB_UNSELECTED);
            paintArrow(g2D, forwardScrollBounds, ARROW_FORWARD, forwardAdjustment);
            paintArrow(g2D, backwardScrollBounds, ARROW_BACKWARD, backwardAdjustment);
            // Painting the buttons means tabs overflow, so forward scrolling is re-enabled here;
            // paint may then set scrollNoMore again if the end is already visible.
            scrollNoMore = false;
            scrollButtonsPainted = true;
        }

        /**
         * Fills a triangle inset by arrowSpace inside the button. Example, forward button at (284,
         * 21) unpressed: points (287, 24), (297, 29), (287, 34), pointing right. Unknown types
         * draw nothing.
         */
        private void paintArrow(final Graphics2D g2D, final Rectangle bounds, final int type, final int adjustment) {
            final int points = 3;
            final int[] xArray = new int[points];
            final int[] yArray = new int[points];

            switch (type) {
                case ARROW_FORWARD:
                    xArray[0] = bounds.x + arrowSpace + adjustment;
                    yArray[0] = bounds.y + arrowSpace + adjustment;
                    xArray[1] = bounds.x + bounds.width - arrowSpace + adjustment;
                    yArray[1] = bounds.y + bounds.height / 2 + adjustment;
                    xArray[2] = bounds.x + arrowSpace + adjustment;
                    yArray[2] = bounds.y + bounds.height - arrowSpace + adjustment;
                    break;
                case ARROW_BACKWARD:
                    // The backward triangle mirrors the forward one; its pressed shift moves x to
                    // the left to match the button's offset.
                    xArray[0] = bounds.x + bounds.width - arrowSpace - adjustment;
                    yArray[0] = bounds.y + arrowSpace + adjustment;
                    xArray[1] = bounds.x + arrowSpace - adjustment;
                    yArray[1] = bounds.y + bounds.height / 2 + adjustment;
                    xArray[2] = bounds.x + bounds.width - arrowSpace - adjustment;
                    yArray[2] = bounds.y + bounds.height - arrowSpace - adjustment;
                    break;
                default:
                    return;
            }
            g2D.fillPolygon(xArray, yArray, points);
        }

        /**
         * Sets a tab's bounds and its close and info button rectangles from the text width, pads,
         * icons and buttons, starting at the given x and y. If there is no Graphics or no font
         * metrics, bounds stay null and paint tries again later.
         */
        private void calculateTabBounds(final Tab tab, final Graphics g, final int x, final int y) {
            try {
                if (g == null) {
                    return;
                }
                // The font chosen here must match the one Tab.calculateFont picks, otherwise the
                // measured width and the drawn text would differ.
                final FontMetrics fm = type == CmlTabType.NORMAL ? CmlUiUtil.getFontMetrics(g,
                        CmlUiConstants.FONT_TAB, tab.title) : CmlUiUtil.getFontMetrics(g,
                        CmlUiConstants.FONT_TAB_SMALL, tab.title);
                if (fm == null) {
                    return;
                }
                int width = fm.stringWidth(tab.title);
                tab.stringWidth = width;
                // Example: text 60 wide plus 10 leading and 10 trailing pad gives 80; a 16x16
                // leading icon adds 5 + 16 for 101, and the NORMAL height stays 30.
                width += tab.leadingPad + tab.trailingPad;
                int height = type == CmlTabType.NORMAL ? tabHeight : smallHeight;
                if (tab.leadingIcon != null) {
                    width += tab.iconPad + tab.leadingIcon.getIconWidth();
                    if (height < tab.leadingIcon.getIconHeight()) {
                        height = tab.leadingIcon.getIconHeight();
                    }
                }
                if (tab.trailingIcon != null) {
                    width += tab.iconPad + tab.trailingIcon.getIconWidth();
                    if (height < tab.trailingIcon.getIconHeight()) {
                        height = tab.trailingIcon.getIconHeight();
                    }
                }

                // The info button starts inside the trailing pad, pulled left by 3 pixels, or by
                // 10 when a close button follows. Continuing the example at x 0 with close: infoX
                // 101, rectangle x 94, y 15 - 8 - 1 = 6, width becomes 101 + 21 = 122.
                if (tab.advisorPage != null && tab.advisorPage.length() > 0) {
                    final int infoX = x + width;
                    int infoGap = 3;
                    if (tab.includeClose) {
                        infoGap = buttonSpace * 2;
                    }
                    if (height < infoButtonHeight) {
                        height = infoButtonHeight;
                    }
                    final int infoY = y + (height / 2 - infoButtonHeight / 2) - 1;
                    tab.infoBounds = new Rectangle(infoX + 3 - infoGap, infoY, infoButtonWidth, infoButtonHeight);
                    width += infoButtonWidth + buttonSpace;
                }

                // The close button comes after everything else; in the example it lands at x 122,
                // y 15 - 8 - 2 = 5, and the final width is 143.
                if (tab.includeClose) {
                    final int closeX = x + width;
                    if (height < closeButtonHeight) {
                        height = closeButtonHeight;
                    }
                    final int closeY = y + (height / 2 - closeButtonHeight / 2) - 2;
                    tab.closeBounds = new Rectangle(closeX, closeY, closeButtonWidth, closeButtonHeight);
                    width += closeButtonWidth + buttonSpace;
                }

                // Stored panel-wide and used by every tab's text placement, so the last measured
                // font's height applies to all tabs.
                fontHeight = fm.getHeight();
                tab.bounds = new Rectangle(x, y, width, height);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds a Tab with default pads and colors and appends it. The previous last tab loses
         * its last flag, and the new tab gets selectedLeft when that previous tab is selected.
         * Bounds are left null for the next paint.
         */
        public void addTab(final String title, final Container content, final ImageIcon leadingIcon,
                final boolean includeClose, final int identifier, final String advisorPage) {
            final Tab tab = new Tab();
            tab.title = title;
            tab.content = content;
            tab.identifier = identifier;
            tab.leadingIcon = leadingIcon;
            tab.iconPad = defaultIconPad;
            tab.leadingPad = defaultLeadingPad;
            tab.trailingPad = defaultTrailingPad;
            tab.includeClose = includeClose;
            tab.selectedColor = CmlUiConstants.COLOR_TAB_SELECTED;
            tab.unselectedColor = CmlUiConstants.COLOR_TAB_UNSELECTED;
            tab.advisorPage = advisorPage;
            if (tabs.size() > 0) {
                tabs.get(tabs.size() - 1).last = false;
            }
            tab.last = true;
            // Only the very first tab in the strip gets the first flag, which gives it the rounded
            // top-left corner.
            if (tabs.size() == 0) {
                tab.first = true;
            } else if (tabs.get(tabs.size() - 1).selected) {
                tab.selectedLeft = true;
            }

            // Picks the font per title, using CmlUiUtil.checkFont with the title, before the tab
            // is measured.
            tab.calculateFont();
            tabs.add(tab);
            // The heights match the Tabber's preferred size.
            setMinimumSize(new Dimension(25, type == CmlTabType.NORMAL ? height : smallHeight));
            setPreferredSize(new Dimension(250, type == CmlTabType.NORMAL ? height : smallHeight));

            // Each add selects index 0 again, so after a series of adds the first tab is the one
            // shown and a SELECT event is fired for it.
            setSelected(0, false);
        }

        /**
         * Appends an existing Tab, placing it just right of the current last tab's stored bounds,
         * so that tab needs bounds already. It is selected when asked to, or when it is the only
         * tab.
         */
        public void addTab(final Tab tab, final boolean selectTab) {
            int tabCount = 0;

            if (tabs.size() > 0) {
                final Tab lastTab = tabs.get(tabs.size() - 1);
                tabs.add(tab);
                calculateTabBounds(tab, myGraphics, lastTab.bounds.x + lastTab.bounds.width, lastTab.bounds.y);
            } else {
                tabs.add(tab);
                calculateTabBounds(tab, myGraphics, startingX, startingY);
                tab.first = true;
            }

            tabCount = tabs.size();

            if (selectTab) {
                this.setSelected(tabCount - 1);
            } else if (tabCount == 1) {
                this.setSelected(0);
            }
        }

        /**
         * Leaves focusedTab and hoverTab untouched; they are only replaced by later events.
         */
        public void removeAllTabs() {
            tabs.clear();
            revalidate();
            repaint();
        }

        public void removeTab(final int index) {
            removeTab(index, true);
        }

        /**
         * Removes one tab, firing CLOSE first if asked, then fixes the first and last flags and
         * reselects index 0 when the removed tab was selected. Removing the only tab or an index
         * at or past the end does nothing.
         */
        public void removeTab(final int index, final boolean fireClosed) {
            int tabCount = 0;
            boolean doReselect = false;

            if (tabs.size() == 1 || index >= tabs.size()) {
                return;
            }

            if (tabs.get(index).selected) {
                doReselect = true;
            }

            // Listeners see CLOSE while the tab is still in the list, at its old index.
            if (fireClosed) {
                fireTabCloseEvent(tabs.get(index), index);
            }

            // Every tab's bounds are cleared, not just the removed one, so the next paint lays the
            // rest out again without a gap.
            resetBounds(index);

            tabs.remove(index);

            // The tab that moved into position 0 becomes first and gets the rounded corner.
            if (index == 0) {
                tabs.get(0).first = true;
            }

            tabCount = tabs.size();

            // Bounds are null at this point, so the reselection cannot move the scroll offset.
            if (doReselect && tabCount > 0) {
                setSelected(0);
            }

            if (tabCount > 0) {
                tabs.get(tabs.size() - 1).last = true;
            }

            // Dropping the hover tab avoids keeping a reference to a tab that may have been
            // removed.
            hoverTab = null;

            revalidate();
            repaint();
        }

        /**
         * Compares by identity; -1 means the tab is not in the list.
         */
        private int getTabIndex(final Tab tab) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tab == tabs.get(i)) {
                    return i;
                }
            }

            return -1;
        }

        public void setSelected(final int index) {
            setSelected(index, true);
        }

        /**
         * Clears every tab's selection and neighbor flags, selects the tab, moves keyboard focus
         * to it, fires SELECT and scrolls it into view. Only indexes at or past the end are
         * ignored.
         */
        public void setSelected(final int index, final boolean fireEvent) {
            Tab tab = null;

            if (index >= tabs.size()) {
                return;
            }

            tab = tabs.get(index);

            // Has to run before the new selection, because clearing also resets the selectedLeft
            // and selectedRight flags of the old neighbors.
            resetSelected();

            tab.setSelected(true);

            this.focusedTab = tab;

            fireTabSelectEvent(tabs.get(index), index, fireEvent);

            // Runs after the event, so listeners see the old scroll offset; the new offset shows
            // at the repaint below.
            resetTabInfo(tab, index);

            repaint();
        }

        public boolean isIdentifierAvailable(final int identifier) {
            for (final Tab tab : tabs) {
                if (tab.identifier == identifier) {
                    return true;
                }
            }
            return false;
        }

        public void setSelectedByIdentifier(final int identifier) {
            setSelectedByIdentifier(identifier, true);
        }

        /**
         * Same steps as setSelected by index, but found by identifier, and focusedTab is left
         * unchanged; an unknown identifier changes nothing.
         */
        public void setSelectedByIdentifier(final int identifier, final boolean fireEvent) {
            int i = 0;
            Tab tab = null;
            for (final Iterator<Tab> iterator = tabs.iterator(); iterator.hasNext(); i++) {
                tab = iterator.next();
                if (tab.identifier == identifier) {
                    resetSelected();
                    tab.setSelected(true);
                    fireTabSelectEvent(tab, i, fireEvent);
                    resetTabInfo(tab, i);
                    repaint();
                    return;
                }
            }
        }

        /**
         * Returns -1 when no tab is selected, for example after removeAllTabs.
         */
        public int getSelectedIdentifier() {
            final List<Tab> tabList = getTabs();
            for (int i = 0; i < tabList.size(); i++) {
                if (tabList.get(i).selected) {
                    return tabList.get(i).identifier;
                }
            }

            return -1;
        }

        public void addTabSelectionListener(final TabSelectionListener l) {
            // Hold listeners weakly so that they can be garbage collected.
            final WeakReference<TabSelectionListener> wr = new WeakReference<TabSelectionListener>(l);
            tabSelectionListeners.add(wr);
        }

        /**
         * Builds a new SELECT event for each live listener. The index given is the tab's position
         * in the list.
         */
        public void fireTabSelectEvent(final Tab tab, final int index, final boolean external) {
            for (int x = 0; x < tabSelectionListeners.size(); x++) {
                final TabSelectionListener tabSelectionListener = tabSelectionListeners.get(x)
                        .get();
                if (tabSelectionListener != null) {
                    tabSelectionListener.tabSelected(new TabSelectionEvent(index, tab, TabSelectionAction.SELECT));
                }
            }
        }

        /**
         * Sent by removeTab before the tab leaves the list; Tabber ignores it for the view and
         * only forwards it.
         */
        public void fireTabCloseEvent(final Tab tab, final int index) {
            for (int x = 0; x < tabSelectionListeners.size(); x++) {
                final TabSelectionListener tabSelectionListener = tabSelectionListeners.get(x)
                        .get();
                if (tabSelectionListener != null) {
                    tabSelectionListener.tabSelected(new TabSelectionEvent(index, tab, TabSelectionAction.CLOSE));
                }
            }
        }

        /**
         * Sent after a click on a tab's info button or a key press on the focused tab; the outer
         * panel reacts by opening that tab's advisor page.
         */
        public void fireTabInfoEvent(final Tab tab, final int index) {
            for (int x = 0; x < tabSelectionListeners.size(); x++) {
                final TabSelectionListener tabSelectionListener = tabSelectionListeners.get(x)
                        .get();
                if (tabSelectionListener != null) {
                    tabSelectionListener.tabSelected(new TabSelectionEvent(index, tab, TabSelectionAction.INFO));
                }
            }
        }

        private void resetSelected() {
            for (final Tab tab : getTabs()) {
                tab.clearSelected();
            }
        }

        /**
         * Adjusts the scroll so the tab is in view and marks its neighbors so they draw edges
         * against it. Example: width 300, scroll 0, tab from 250 to 350 gives 350 - 300 + 32 = 82,
         * leaving room for the two scroll buttons; a tab starting left of the offset is aligned to
         * the left edge instead.
         */
        private void resetTabInfo(final Tab tab, final int index) {
            if (tab.bounds != null) {
                if (tab.bounds.x + tab.bounds.width > getWidth() + currentScrollDistance) {
                    currentScrollDistance += tab.bounds.x + tab.bounds.width - (getWidth() + currentScrollDistance)
                            + scrollButtonWidth * 2;
                } else if (tab.bounds.x < currentScrollDistance) {
                    currentScrollDistance = tab.bounds.x;
                }
            }
            // The tab to the right records that its left neighbor is selected, the tab to the left
            // that its right neighbor is selected.
            if (index + 1 < tabs.size()) {
                tabs.get(index + 1).selectedLeft = true;
            }
            if (index > 0) {
                tabs.get(index - 1).selectedRight = true;
            }
        }

        /**
         * Finds the first tab whose close, info or body rectangle, shifted by the scroll, contains
         * the point, then acts on the first that matches, in that order: close removes the tab,
         * info selects it and fires INFO, the body just selects it. A point on no tab does
         * nothing.
         */
        private void selectTabFromClick(final Point p) {
            Tab selectedtab = null;
            int i = 0;
            // Search for selected tab using the close and info bounds as well
            final List<Tab> tabList = getTabs();
            for (; i < tabList.size(); i++) {
                final Tab tab = tabList.get(i);
                if (tab.includeClose && (scrollAdjust(tab.closeBounds)).contains(p)) {
                    selectedtab = tab;
                    break;
                }
                if (tab.advisorPage != null && tab.advisorPage.length() > 0
                        && (scrollAdjust(tab.infoBounds)).contains(p)) {
                    selectedtab = tab;
                    break;
                }
                if ((scrollAdjust(tab.bounds)).contains(p)) {
                    selectedtab = tab;
                    break;
                }
            }

            if (selectedtab != null) {
                // The close and info rectangles lie inside the tab's bounds, so they must be
                // tested first, or the click would only select the tab.
                if (selectedtab.includeClose && (scrollAdjust(selectedtab.closeBounds)).contains(p)) {
                    removeTab(i);
                    return;
                }
                if (selectedtab.advisorPage != null && selectedtab.advisorPage.length() > 0
                        && (scrollAdjust(selectedtab.infoBounds)).contains(p)) {
                    resetSelected();
                    setSelected(i);
                    fireTabInfoEvent(selectedtab, i);
                    return;
                }
                // Its just a normal tab selection
                if ((scrollAdjust(selectedtab.bounds)).contains(p)) {
                    resetSelected();
                    setSelected(i);
                    return;
                }
            }
        }

        /**
         * Turns stored layout bounds into on-screen bounds; a null rectangle becomes an empty one
         * that contains no point.
         */
        private Rectangle scrollAdjust(final Rectangle r) {
            if (r == null) {
                return new Rectangle(0, 0, 0, 0);
            }

            return new Rectangle(r.x - currentScrollDistance, r.y, r.width, r.height);
        }

        /**
         * Clears bounds on every tab regardless of the index; paint then rebuilds them left to
         * right.
         */
        private void resetBounds(final int index) {
            final List<Tab> tabList = getTabs();
            for (final Tab tab : tabList) {
                tab.bounds = null;
            }
        }

        /**
         * Starts a repeat that, after 500 ms and then every 100 ms, moves the strip 50 pixels
         * while the matching button flag stays set. Any earlier timer is cancelled first so only
         * one repeat runs.
         */
        private void createScrollTimer(final boolean scrollForward) {
            final long initialDelay = 500;
            final long subsequentRate = 100;
            if (timer != null) {
                timer.cancel();
            }
            timer = new java.util.Timer();

            // Runs on the java.util.Timer thread, not the Swing thread; it only changes the scroll
            // offset and asks for a repaint.
            class ScrollTask extends TimerTask {
                public void run() {
                    if (scrollForward) {
                        if (forwardButtonPressed && !scrollNoMore) {
                            currentScrollDistance += scrollDistance;
                            repaint();
                        }
                    } else {
                        if (backwardButtonPressed) {
                            // Backward scrolling stops at 0: from 30, a step of 50 would go
                            // negative, so the offset becomes 0.
                            if (currentScrollDistance - scrollDistance > 0) {
                                currentScrollDistance -= scrollDistance;
                                repaint();
                            } else {
                                currentScrollDistance = 0;
                                repaint();
                            }
                        }
                    }
                }
            }

            timer.schedule(new ScrollTask(), initialDelay, subsequentRate);
        }

        private Tab getSelectedTab() {
            final List<Tab> tabList = getTabs();
            for (final Tab tab : tabList) {
                if (tab.selected) {
                    return tab;
                }
            }
            return null;
        }

        /**
         * Falls back to the system highlight color when no tab is selected; every tab paints its
         * background with this color.
         */
        private Color getSelectedTabColor() {
            Color selectedColor = SystemColor.controlHighlight;
            final Tab selected = getSelectedTab();
            if (selected != null) {
                selectedColor = selected.selectedColor;
            }
            return selectedColor;
        }

        /**
         * Takes a point already in layout coordinates and returns the first tab whose bounds
         * contain it; a tab whose bounds are still null makes this throw.
         */
        private Tab findHoverTab(final Point p) {
            Tab retVal = null;
            final List<Tab> tabList = getTabs();
            for (final Tab tab : tabList) {
                if (tab.bounds.contains(p)) {
                    retVal = tab;
                    break;
                }
            }
            return retVal;
        }

        /**
         * The opposite of scrollAdjust: it moves a screen point into layout coordinates so it can
         * be tested against stored bounds.
         */
        private Point getAdjustedPoint(final Point p) {
            final Point retVal = new Point();

            retVal.y = p.y;
            retVal.x = p.x + currentScrollDistance;

            return retVal;
        }

        /**
         * Focus is requested so the key handlers work after a click. A press on a scroll button
         * scrolls one step at once and starts the repeat; other presses do nothing here, and tab
         * clicks are handled on release.
         */
        public void mousePressed(final MouseEvent evt) {
            // Transfer focus.
            requestFocus();
            if (scrollButtonsPainted) {
                if (forwardScrollBounds.contains(evt.getPoint())) {
                    forwardButtonPressed = true;
                    // Forward scrolling is skipped once the end is visible, but the repeat still
                    // starts; it stays idle until scrolling is possible again.
                    if (!scrollNoMore) {
                        currentScrollDistance += scrollDistance;
                        repaint();
                    }
                    createScrollTimer(true);
                    return;
                } else if (backwardScrollBounds.contains(evt.getPoint())) {
                    backwardButtonPressed = true;
                    if (currentScrollDistance - scrollDistance > 0) {
                        currentScrollDistance -= scrollDistance;
                        repaint();
                    } else {
                        currentScrollDistance = 0;
                        repaint();
                    }
                    createScrollTimer(false);
                    return;
                }

            }
        }

        public void mouseReleased(final MouseEvent evt) {
            // A release after a scroll button press, or over a scroll button, ends the repeat and
            // is consumed. Any other release is treated as a tab click.
            if (forwardButtonPressed || backwardButtonPressed) {
                forwardButtonPressed = false;
                backwardButtonPressed = false;
                if (timer != null) {
                    timer.cancel();
                }
                repaint();
                return;
            }
            // Reached only when no button flag was set, so a release over a scroll button that was
            // not pressed just repaints and returns without selecting a tab.
            if (scrollButtonsPainted) {
                // Apparently someone let go of the forward/backward scroll button,
                // reset these things and repaint so we show the scroll buttons
                // as rising.
                if (forwardScrollBounds.contains(evt.getPoint())) {
                    forwardButtonPressed = false;
                    if (timer != null) {
                        timer.cancel();
                    }
                    repaint();
                    return;
                } else if (backwardScrollBounds.contains(evt.getPoint())) {
                    backwardButtonPressed = false;
                    if (timer != null) {
                        timer.cancel();

                    }
                    repaint();
                    return;
                }
            }

            // So someone let go of a tab, now lets decide what we do...
            selectTabFromClick(evt.getPoint());
        }

        public void mouseClicked(final MouseEvent evt) {}

        public void mouseEntered(final MouseEvent evt) {}

        /**
         * Clears all hover flags so no tab stays highlighted once the mouse leaves the strip.
         */
        public void mouseExited(final MouseEvent evt) {
            if (hoverTab != null) {
                hoverTab.hovered = false;
                hoverTab.closeHovered = false;
                hoverTab.infoHovered = false;
                repaint();
                // Draws the buttons at once on the component's current Graphics, outside the
                // regular paint cycle.
                if (scrollButtonsPainted) {
                    paintScrollButtons((Graphics2D) getGraphics());
                }
                hoverTab = null;
            }
        }

        public void mouseDragged(final MouseEvent e) {}

        public void mouseMoved(final MouseEvent e) {
            // Any RuntimeException, for example from a tab whose bounds are null after a removal,
            // is dropped, so that mouse move changes nothing.
            try {
                // first determine if we are hovering over a tab.
                final Point p = getAdjustedPoint(e.getPoint());
                boolean repaintScrollButtons = false;

                // Check whether we moved off the current hover tab.
                if (hoverTab == null || !hoverTab.bounds.contains(p)) {
                    // Turn off highlighting for the old tab.
                    if (hoverTab != null) {
                        hoverTab.hovered = false;
                        hoverTab.closeHovered = false;
                        hoverTab.infoHovered = false;
                        repaint();
                        repaintScrollButtons = true;
                    }
                    hoverTab = findHoverTab(p);
                    if (hoverTab != null) {
                        hoverTab.hovered = true;
                        repaint();
                        repaintScrollButtons = true;
                    }
                } else {
                    // We are hovering over a highlighted tab.
                    // Turn on the X highlighting if appropriate
                    if (hoverTab != null) {
                        boolean repaintTab = false;
                        // Each flag is changed only when the point crosses the button's edge, so
                        // moving inside one area does not repaint again.
                        if (hoverTab.closeBounds != null) {
                            if (hoverTab.closeHovered && !hoverTab.closeBounds.contains(p)) {
                                hoverTab.closeHovered = false;
                                repaintTab = true;
                            } else if (!hoverTab.closeHovered && hoverTab.closeBounds.contains(p)) {
                                hoverTab.closeHovered = true;
                                repaintTab = true;
                            }

                        }
                        if (hoverTab.infoBounds != null) {
                            if (hoverTab.infoHovered && !hoverTab.infoBounds.contains(p)) {
                                hoverTab.infoHovered = false;
                                repaintTab = true;
                            } else if (!hoverTab.infoHovered && hoverTab.infoBounds.contains(p)) {
                                hoverTab.infoHovered = true;
                                repaintTab = true;
                            }

                        }
                        if (repaintTab) {
                            repaint();
                            repaintScrollButtons = true;
                        }
                    }
                }

                // Tabs repainted under the buttons could hide them, so the buttons are drawn again
                // whenever this move caused a repaint.
                if (scrollButtonsPainted && repaintScrollButtons) {
                    paintScrollButtons((Graphics2D) getGraphics());
                }
            } catch (final RuntimeException ex) {}

        }

        public void componentHidden(final ComponentEvent e) {
            revalidate();
            repaint();
        }

        public void componentMoved(final ComponentEvent e) {}

        /**
         * Only growth changes the scroll: widening from 300 to 340 with offset 100 gives 60, and
         * gaining more than the offset gives 0. Shrinking keeps the offset.
         */
        public void componentResized(final ComponentEvent e) {
            if (lastWidth != 0) {
                final int widthChange = getWidth() - lastWidth;
                if (widthChange > 0) {
                    if (currentScrollDistance - widthChange > 0) {
                        currentScrollDistance -= widthChange;
                    } else {
                        currentScrollDistance = 0;
                    }
                }
            }

            lastWidth = getWidth();
            revalidate();
            repaint();
        }

        public void componentShown(final ComponentEvent e) {}

        /**
         * Keyboard focus starts on the selected tab if no tab has had it yet.
         */
        public void focusGained(final FocusEvent e) {
            if (focusedTab == null) {
                focusedTab = getSelectedTab();
            }
            repaint();
        }

        public void focusLost(final FocusEvent e) {
            repaint();
        }

        public void keyTyped(final KeyEvent e) {}

        public void keyPressed(final KeyEvent e) {}

        /**
         * Keys act on release. Left and Right wrap focus around the strip, Enter selects the
         * focused tab, Delete or Backspace closes it if it has a close button, and an undefined
         * key code or slash opens its info.
         */
        public void keyReleased(final KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                // indexOf returns -1 when focus is on no tab, so Left then goes to the last tab
                // and Right to the first.
                final int i = tabs.indexOf(focusedTab);
                if (i > 0) {
                    focusedTab = tabs.get(i - 1);
                } else {
                    focusedTab = tabs.get(tabs.size() - 1);
                }
                repaint();
            } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                final int i = tabs.indexOf(focusedTab);
                if (i < tabs.size() - 1) {
                    focusedTab = tabs.get(i + 1);
                } else {
                    focusedTab = tabs.get(0);
                }
                repaint();
            } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                if (focusedTab != null) {
                    setSelectedByIdentifier(focusedTab.identifier);
                }
            } else if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                // Focus moves to the next tab, or to the previous one at the end, before removing,
                // so it never stays on the removed tab; removeTab still refuses to remove the only
                // tab.
                if (focusedTab != null && focusedTab.includeClose) {
                    final int i = getTabIndex(focusedTab);
                    if (i >= 0) {
                        if (i < tabs.size() - 1) {
                            focusedTab = tabs.get(i + 1);
                        } else if (i > 0) {
                            focusedTab = tabs.get(i - 1);
                        } else {
                            focusedTab = tabs.get(0);
                        }
                        removeTab(i);
                    }
                }
            } else if (e.getKeyCode() == KeyEvent.VK_UNDEFINED || e.getKeyCode() == KeyEvent.VK_SLASH) {
                if (focusedTab != null && focusedTab.advisorPage != null && focusedTab.advisorPage.length() > 0) {
                    final int i = getTabIndex(focusedTab);
                    if (i >= 0) {
                        fireTabInfoEvent(focusedTab, i);
                    }
                }
            }
        }

        /**
         * Inner class so its paint code can read the panel's type, rounding and scroll offset. Its
         * public fields are set by addTab and calculateTabBounds and read throughout TabPanel;
         * TabPanel calls paint on each Tab itself with its own Graphics.
         */
        public class Tab extends Component {
            private static final long serialVersionUID = -2072536294323275539L;

            public String title = "";
            public int identifier = -1;
            public int stringWidth = 0;
            public boolean selected = false;
            /**
             * Layout rectangle in unscrolled strip coordinates; null means it must be computed
             * again at the next paint.
             */
            public Rectangle bounds = null;
            public boolean includeClose = true;
            public String advisorPage = null;
            /**
             * Both button rectangles use the same unscrolled coordinates as bounds and stay null
             * when the tab has no such button.
             */
            public Rectangle closeBounds = null;
            public Rectangle infoBounds = null;
            public Container content = null;
            public ImageIcon leadingIcon = null;
            public ImageIcon trailingIcon = null;
            public int iconPad = 0;
            public int leadingPad = 0;
            public int trailingPad = 0;
            public Color selectedColor = Color.RED;
            public Color unselectedColor = Color.PINK;
            public boolean hovered = false;
            public boolean closeHovered = false;
            public boolean infoHovered = false;
            /**
             * Only the tab at index 0 should have first set; it gets the rounded top-left corner
             * and a different outline.
             */
            public boolean first = false;
            public boolean last = true;
            /**
             * Set when the neighbor on that side is selected, so this tab draws its edge to meet
             * the selected tab; cleared by clearSelected.
             */
            public boolean selectedLeft = false;
            public boolean selectedRight = false;
            private Font font = CmlUiConstants.FONT_TAB;

            public void setSelected(final boolean b) {
                selected = b;
            }

            /**
             * Called on every tab before a new selection, so neighbor flags from the old selection
             * never remain.
             */
            public void clearSelected() {
                selected = false;
                selectedLeft = false;
                selectedRight = false;
            }

            /**
             * Starts from the type's tab font, then lets CmlUiUtil.checkFont adjust it for this
             * title; it must be called after title is set.
             */
            public void calculateFont() {
                font = type == CmlTabType.NORMAL ? CmlUiConstants.FONT_TAB : CmlUiConstants.FONT_TAB_SMALL;
                font = CmlUiUtil.checkFont(font, title);
            }

            /**
             * Draws in layers: background, outline, side edges, upper gradient band, lower body,
             * shadow for the selected tab, then icon, text, focus mark and buttons. Does nothing
             * until bounds exist.
             */
            public void paint(final Graphics g) {
                if (bounds == null || !(g instanceof Graphics2D)) {
                    return;
                }

                CmlUiUtil.setRenderingHints(g);
                final Graphics2D g2D = (Graphics2D) g;
                g2D.setFont(font);

                // All drawing positions are shifted left by the scroll offset; bounds themselves
                // never change.
                int x1 = bounds.x - currentScrollDistance;
                int y1 = bounds.y;
                int xWidth = bounds.width;
                int yHeight = bounds.height - bottomPad + 1;

                // Behind every tab is the selected tab's color, so gaps left by rounded corners
                // show the selected color.
                g2D.setPaint(getSelectedTabColor());
                // The first tab's three rectangles leave the top-left corner square open so the
                // rounded border fill below can show there.
                if (first) {
                    g2D.fillRect(x1 + tabRounding / 2, y1, xWidth - tabRounding / 2, yHeight);
                    g2D.fillRect(x1, y1 + tabRounding / 2, xWidth, yHeight - tabRounding / 2);
                    g2D.fillRect(x1 + xWidth - tabRounding, y1, tabRounding, yHeight);
                } else {
                    g2D.fillRect(x1, y1, xWidth, yHeight);
                }

                g2D.setPaint(CmlUiConstants.COLOR_OUTERBORDER);
                if (first) {
                    g2D.fillRoundRect(x1, y1, rounding, rounding, rounding, rounding);
                    g2D.drawLine(x1 + rounding / 2, y1, x1 + xWidth, y1);
                    g2D.drawLine(x1, y1 + rounding / 2, x1, y1 + yHeight);
                } else {
                    g2D.drawLine(x1, y1, x1 + xWidth, y1);
                }

                // The divider on the right edge is skipped when this tab or its right neighbor is
                // selected, since the selected tab draws its own edge.
                if (!selectedRight && !selected) {
                    final int edgeX1 = x1 + xWidth - lineWidth;
                    final int edgeY1 = bounds.y + 1;
                    final int edgeY2 = edgeY1 + yHeight - 3;

                    g2D.setPaint(new GradientPaint(edgeX1, edgeY1, CmlUiConstants.COLOR_TAB_BORDER, edgeX1, edgeY2,
                            unselectedColor.brighter()));
                    g2D.drawLine(edgeX1, edgeY1, edgeX1, edgeY2);
                }

                Color color = unselectedColor;
                if (selected) {
                    color = getSelectedTabColor();
                }
                g2D.setPaint(color);
                // The left edge is drawn in the tab's own color only for unselected tabs that are
                // not first and whose left neighbor is not selected.
                if (!selectedLeft && !first && !selected) {
                    g2D.drawLine(x1, y1 + 1, x1, y1 + yHeight - 2);
                }

                // Shaded display for the top half of the tab
                x1 = bounds.x + 1 - currentScrollDistance;
                // A selected tab is one pixel wider inside so it joins the band below without a
                // gap.
                xWidth = bounds.width - lineWidth * (selected ? 1 : 2);
                y1 = bounds.y + 1;
                // Upper band height from the 37-pixel strip and 30-pixel tab: 37 - 30 - 1 = 6 for
                // a tab at y 0; unselected tabs get a gradient there.
                yHeight = bounds.y + height - tabHeight - 1;
                if (!selected) {
                    g2D.setPaint(new GradientPaint(x1, y1, color, x1, y1 + yHeight, color.brighter()));
                }
                if (first) {
                    g2D.fillRoundRect(x1, y1, xWidth, yHeight, rounding, rounding);
                    g2D.fillRect(x1 + rounding, y1, xWidth - rounding, yHeight);
                } else {
                    g2D.fillRect(x1, y1, xWidth, yHeight);
                }

                // Single color for the lower half of this tab
                y1 = yHeight - 1;
                // With a 30-pixel tab this lower body is 26 pixels when selected and 25 otherwise,
                // so a selected tab reaches down into the band.
                if (selected) {
                    yHeight = bounds.height - gradientAdjustment - bottomPad + 1 + 1;
                } else {
                    yHeight = bounds.height - 1 - gradientAdjustment - bottomPad + 1 + 1;
                }
                g2D.setPaint(selectedColor);
                g2D.fillRect(x1, y1, xWidth, yHeight);

                // Shaded display for bottom edge of the tab
                if (!selected) {
                    g2D.setPaint(new GradientPaint(x1, y1, color.brighter(), x1, y1 + yHeight, color));
                }
                // The rounded body is squared again at its lower corners, except beside a selected
                // neighbor, where a rounding's height is left out so the corner stays curved.
                g2D.fillRoundRect(x1, y1, xWidth, yHeight, tabRounding, tabRounding);
                g2D.fillRect(x1, y1, tabRounding, yHeight - (selectedLeft ? tabRounding : 0));
                g2D.fillRect(x1 + xWidth - tabRounding, y1, tabRounding, yHeight - (selectedRight ? tabRounding : 0));
                // The last tab, when selected, also draws a rounded notch in the background colors
                // past its right edge, with a border line, so it ends cleanly against the empty
                // strip.
                if (last && selected) {
                    g2D.setPaint(selectedColor);
                    g2D.fillRect(x1 + xWidth, y1, tabRounding, yHeight);
                    g2D.setPaint(new GradientPaint(x1, y1, CmlUiConstants.COLOR_TAB_BACKGROUND.brighter(), x1, y1
                            + yHeight, CmlUiConstants.COLOR_TAB_BACKGROUND));
                    g2D.fillRoundRect(x1 + xWidth, y1, tabRounding * 2, yHeight - 1, tabRounding, tabRounding);
                    g2D.fillRect(x1 + xWidth, y1, tabRounding, yHeight - tabRounding);
                    final int edgeX1 = x1 + xWidth + 2;
                    final int edgeY1 = bounds.y + 1;
                    final int edgeY2 = edgeY1 + yHeight - tabRounding;
                    g2D.setPaint(new GradientPaint(edgeX1, edgeY1, CmlUiConstants.COLOR_TAB_BORDER, edgeX1, edgeY2,
                            unselectedColor.brighter()));
                    g2D.drawLine(edgeX1, edgeY1, edgeX1, edgeY2);
                }
                if (selectedLeft && !first && !selected) {
                    final int edgeX1 = x1 + 2;
                    final int edgeY1 = bounds.y + 1;
                    final int edgeY2 = edgeY1 + yHeight - tabRounding;
                    g2D.setPaint(new GradientPaint(edgeX1, edgeY1, CmlUiConstants.COLOR_TAB_BORDER, edgeX1, edgeY2,
                            unselectedColor.brighter()));
                    g2D.drawLine(edgeX1, edgeY1, edgeX1, edgeY2);
                }
                if (selectedRight && !selected) {
                    final int edgeX1 = x1 + xWidth - 2;
                    final int edgeY1 = bounds.y + 1;
                    final int edgeY2 = edgeY1 + yHeight - tabRounding;
                    g2D.setPaint(new GradientPaint(edgeX1, edgeY1, CmlUiConstants.COLOR_TAB_BORDER, edgeX1, edgeY2,
                            unselectedColor.brighter()));
                    g2D.drawLine(edgeX1, edgeY1, edgeX1, edgeY2);
                }

                // Six lines along the top of the selected tab, alpha from 0 up to 100 near the top
                // edge, give it a shadow.
                if (selected) {
                    final int edgeX1 = first ? x1 : bounds.x;
                    final int edgeX2 = first ? x1 + xWidth : bounds.x + bounds.width;
                    final int edgeY1 = bounds.y;

                    for (int i = 0; i < gradientAdjustment; i++) {
                        g2D.setPaint(new Color(CmlUiConstants.COLOR_SHADOW.getRed(), CmlUiConstants.COLOR_SHADOW
                                .getGreen(), CmlUiConstants.COLOR_SHADOW.getBlue(), 20 * i));
                        g2D.drawLine(edgeX1, edgeY1 + gradientAdjustment - i, edgeX2, edgeY1 + gradientAdjustment - i);
                    }
                }

                final Color oldColor = g2D.getColor();
                // A hovered, unselected tab uses the hover text color, except while the mouse is
                // over its close or info button, where that button is highlighted instead.
                if (hovered && !selected) {
                    if (closeHovered || infoHovered) {
                        g2D.setPaint(CmlUiConstants.COLOR_TAB_FOREGROUND);
                    } else {
                        g2D.setPaint(CmlUiConstants.COLOR_TAB_FOREGROUND_HOVER);
                    }
                } else {
                    if (selected) {
                        g2D.setPaint(CmlUiConstants.COLOR_TAB_FOREGROUND_SELECT);
                    } else {
                        g2D.setPaint(CmlUiConstants.COLOR_TAB_FOREGROUND);
                    }
                }

                int x = 0;
                int y = 0;
                int focusX = 0;
                int focusY = 0;
                int focusWidth = 0;
                int focusHeight = 0;

                // With a leading icon the text starts after it; the focus rectangle wraps icon and
                // text, 2 pixels larger on each side.
                if (leadingIcon != null) {
                    x = bounds.x + leadingPad - currentScrollDistance;
                    y = bounds.y + (bounds.height / 2 - leadingIcon.getIconHeight() / 2 - 1);
                    focusX = x - 2;
                    focusY = y - 2;
                    focusWidth = leadingIcon.getIconWidth() + iconPad + stringWidth + 4;
                    focusHeight = leadingIcon.getIconHeight() + 4;
                    g2D.drawImage(leadingIcon.getImage(), x, y, null);
                    x += leadingIcon.getIconWidth() + iconPad;
                    y = bounds.y + (bounds.height - lineWidth * 2 - bottomPad + 1) / 2 + fontHeight / 2 - 2;
                    g2D.drawString(title, x, y);
                } else {
                    x = bounds.x + leadingPad - currentScrollDistance;
                    // Baseline example: NORMAL tab at y 0, height 30, font height 16 gives 0 + 29
                    // / 2 + 8 - 2 = 20.
                    y = bounds.y + (bounds.height - lineWidth * 2 - bottomPad + 1) / 2 + fontHeight / 2 - 2;
                    focusX = x - 2;
                    focusY = y - fontHeight + 3;
                    focusWidth = stringWidth + 4;
                    focusHeight = fontHeight;
                    g2D.drawString(title, x, y);
                }

                // The trailing icon follows the text by iconPad and widens the focus rectangle to
                // cover it.
                if (trailingIcon != null) {
                    x += stringWidth + iconPad;
                    y = bounds.y + (bounds.height / 2 - trailingIcon.getIconHeight() / 2 - 1);
                    focusWidth += trailingIcon.getIconWidth() + iconPad;
                    g2D.drawImage(trailingIcon.getImage(), x, y, null);
                }

                // Now, figure out if we should render focus or not...
                if (TabPanel.this.hasFocus() && this == focusedTab) {
                    // A thin dashed outline marks the focused tab only while the strip itself has
                    // keyboard focus; the old stroke is put back so later drawing is not dashed.
                    final Stroke stroke = g2D.getStroke();
                    g2D.setStroke(new BasicStroke(0.1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.1f,
                            new float[] { 1.1f, 1.1f }, 0));
                    g2D.drawRect(focusX, focusY, focusWidth, focusHeight);
                    g2D.setStroke(stroke);
                }

                if (includeClose) {
                    if (closeHovered) {
                        g2D.setPaint(CmlUiConstants.COLOR_TAB_FOREGROUND_HOVER);
                    } else {
                        if (selected) {
                            g2D.setPaint(CmlUiConstants.COLOR_TAB_FOREGROUND_SELECT);
                        } else {
                            g2D.setPaint(CmlUiConstants.COLOR_TAB_FOREGROUND);
                        }
                    }

                    // Two diagonals inset by 5 pixels in the 16x16 close area draw a 6x6 X.
                    final int gap = buttonSpace;
                    g2D.drawLine(closeBounds.x + gap - currentScrollDistance, closeBounds.y + gap, closeBounds.x
                            + closeBounds.width - gap - currentScrollDistance, closeBounds.y + closeBounds.height - gap);
                    g2D.drawLine(closeBounds.x + closeBounds.width - gap - currentScrollDistance, closeBounds.y + gap,
                            closeBounds.x + gap - currentScrollDistance, closeBounds.y + closeBounds.height - gap);
                }

                // The advisor image is drawn at the info rectangle's top-left corner, shifted by
                // the scroll; the font set around it is restored afterwards.
                if (advisorPage != null && advisorPage.length() > 0) {
                    if (infoHovered) {
                        g2D.setPaint(CmlUiConstants.COLOR_TAB_FOREGROUND_HOVER);
                    } else {
                        if (selected) {
                            g2D.setPaint(CmlUiConstants.COLOR_TAB_FOREGROUND_SELECT);
                        } else {
                            g2D.setPaint(CmlUiConstants.COLOR_TAB_FOREGROUND);
                        }
                    }

                    final Font infoFont = new Font("Arial", Font.PLAIN, 11);
                    final Font originalFont = g2D.getFont();
                    g2D.setFont(infoFont);
                    g2D.drawImage(CmlImageManager.getInstance().getMiscImage("advisor").getImage(), infoBounds.x
                            - currentScrollDistance, infoBounds.y, null);
                    g2D.setFont(originalFont);
                }

                g2D.setPaint(oldColor);
            }
        }
    }

    /**
     * SELECT comes from selection by index, by identifier or by click, CLOSE from removeTab when
     * asked to fire, and INFO from a click on the info button or a key on the focused tab.
     */
    private static enum TabSelectionAction {
        SELECT,
        CLOSE,
        INFO;
    }
}
