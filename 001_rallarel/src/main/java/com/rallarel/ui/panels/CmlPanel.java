/*
 * A Swing container whose children go not into itself but into an inner scrollable panel,
 * optionally wrapped in a scroll pane and bordered wrappers, and which can swap in a progress
 * spinner while subclass data loads. The constructor builds scrollPanel, wraps it into main, calls
 * the setupUiComponents hook, then installs either main or the spinner holder as its only direct
 * child. refreshUi shows the spinner, runs refreshUiData on a SwingWorker thread, then puts main
 * back on the event thread and notifies an optional listener. The add and remove overrides forward
 * to scrollPanel, so code that must change this panel's own direct child calls JPanel's versions
 * through super.
 */
package com.rallarel.ui.panels;

import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiException;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class CmlPanel extends JPanel
{

   private static final long serialVersionUID = 3949762707076099567L;

   /**
    * Receives every component added through this panel's add and addComponent methods; it stays
    * the inner content panel even when main is a wrapper around it.
    */
   protected CmlScrollablePanel scrollPanel;
   /**
    * The component shown when not refreshing: the scroll pane, scrollPanel itself, or a bordered
    * wrapper around either. It is null until the constructor assigns it and again after dispose,
    * which setBorder and the refresh completion check.
    */
   protected JComponent main = null;
   private boolean bordered = true;
   /**
    * Set only by the constructor; when true the panel starts out showing the spinner holder
    * instead of main.
    */
   private boolean refreshing = false;
   /**
    * Set by refreshUi and cleared by resetRefresh; setUiSelected uses it so data loads only on the
    * first selection.
    */
   private boolean beenRefreshed = false;

   /**
    * Swapped in as the direct child while a refresh runs; it holds refreshPanel only when the
    * panel was built refreshing, otherwise it stays empty.
    */
   protected JPanel mainRefreshPanel = new JPanel(new BorderLayout());
   protected CmlProgressPanel refreshPanel;
   private String refreshDescription = "";

   protected final Object refreshLock = new Object();

   /**
    * Grid-bag content panel that reports fixed 10-pixel scroll steps and never stretches to the
    * viewport, so a surrounding scroll pane scrolls it at its preferred size. Only the no-argument
    * constructor creates the shared constraints object, so addComponent works only on panels built
    * that way and throws for ones given a layout.
    */
   protected static class CmlScrollablePanel extends JPanel implements Scrollable
   {
      private static final long serialVersionUID = -5642437198305456591L;
      /**
       * One constraints object is reused for every add; GridBagLayout copies constraints when a
       * component is added, so overwriting fields for the next component does not disturb earlier
       * ones.
       */
      private GridBagConstraints gbc = null;
      private final Object addLock = new Object();

      CmlScrollablePanel()
      {
         // The delegated constructor makes the panel opaque with the outer background; the
         // setOpaque(false) that follows overrides that so the parent's background shows through.
         this(new GridBagLayout());
         gbc = new GridBagConstraints();
         setOpaque(false);
      }

      CmlScrollablePanel(LayoutManager l)
      {
         super(l);
         setOpaque(true);
         setBackground(CmlUiConstants.COLOR_PANEL_OUTER_BACKGROUND);
      }

      void addComponent(final Component c, int xVal, int yVal, int width, int height)
      {
         addComponent(c, xVal, yVal, width, height, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0, 0,
               0, 0);
      }

      void addComponent(final Component c, int xVal, int yVal, int width, int height, int anchor, int fill,
            int borderTop, int borderLeft, int borderBottom, int borderRight)
      {
         // Checked before any queueing, so a bad call fails in the caller's thread rather than
         // later on the event thread.
         if (c == null) { throw new CmlUiException("Panel_ComponentNull"); }
         if (gbc == null) { throw new CmlUiException("Panel_ConstraintsNull"); }

         // Swing components must be changed on the event dispatch thread; off it the add is queued
         // and runs after this method returns, so the component is not yet in the panel when the
         // caller continues.
         if (SwingUtilities.isEventDispatchThread())
         {
            addComponentPrivate(c, xVal, yVal, width, height, anchor, fill, borderTop, borderLeft, borderBottom,
                  borderRight);
         }
         else
         {
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  addComponentPrivate(c, xVal, yVal, width, height, anchor, fill, borderTop, borderLeft, borderBottom,
                        borderRight);
               }
            });
         }
      }

      private void addComponentPrivate(Component c, int xVal, int yVal, int width, int height, int anchor, int fill,
            int borderTop, int borderLeft, int borderBottom, int borderRight)
      {
         // Serialises use of the shared gbc so two adds cannot interleave their field writes.
         synchronized (addLock)
         {
            gbc.gridy = yVal;
            gbc.gridx = xVal;
            gbc.gridwidth = width;
            gbc.gridheight = height;
            gbc.insets = new Insets(borderTop, borderLeft, borderBottom, borderRight);
            gbc.anchor = anchor;
            gbc.fill = fill;

            super.add(c, gbc);
         }
      }

      @Override
      public Dimension getPreferredScrollableViewportSize()
      {
         // The viewport asks for the panel's full preferred size, so the scroll pane sizes itself
         // to the content when its parent allows.
         return getPreferredSize();
      }

      @Override
      public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
      {
         return 10;
      }

      @Override
      public boolean getScrollableTracksViewportHeight()
      {
         // Returning false for both axes keeps the content at its preferred size; the scroll pane
         // shows scrollbars instead of squeezing it.
         return false;
      }

      @Override
      public boolean getScrollableTracksViewportWidth()
      {
         return false;
      }

      @Override
      public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
      {
         return 10;
      }
   }

   @SuppressWarnings("serial")
   public CmlPanel()
   {
      // No layout selects the scrolling, bordered, non-refreshing setup.
      this(null);
   }

   @SuppressWarnings("serial")
   public CmlPanel(boolean isBordered)
   {
      this(null, isBordered);
   }

   public CmlPanel(boolean isBordered, boolean isRefreshing)
   {
      this(null, isBordered, isRefreshing, true);
   }

   @SuppressWarnings("serial")
   public CmlPanel(LayoutManager layout)
   {
      this(layout, true);
   }

   @SuppressWarnings("serial")
   public CmlPanel(LayoutManager layout, boolean isBordered)
   {
      this(layout, isBordered, false, true);
   }

   /**
    * The inner flag chooses lighter styling for a panel nested in another: transparent content
    * when refreshing and unbordered, and only the outer border when bordered.
    */
   @SuppressWarnings("serial")
   public CmlPanel(LayoutManager layout, boolean isBordered, boolean isRefreshing, final boolean inner)
   {
      super(new BorderLayout());
      setDropTarget(null);
      setOpaque(false);

      bordered = isBordered;
      refreshing = isRefreshing;

      if (layout == null)
      {
         // Let's build in scrolling if a layout is not specified
         scrollPanel = new CmlScrollablePanel();

         final JScrollPane pane = new JScrollPane();
         pane.setOpaque(false);
         pane.getViewport().add(scrollPanel);
         pane.getViewport().setOpaque(false);
         pane.setBorder(new EmptyBorder(0, 0, 0, 0));
         // Because this pane has its own wheel listeners, wheel events stop here instead of
         // bubbling to ancestors; when no vertical scrollbar is shown they are re-dispatched to
         // the parent so an enclosing scroll area still scrolls.
         pane.addMouseWheelListener(new MouseWheelListener()
         {
            public void mouseWheelMoved(MouseWheelEvent e)
            {
               // Check if there is a vertical scrollbar, if not leak up
               if (!(pane.getVerticalScrollBar().isVisible()))
               {
                  pane.getParent().dispatchEvent(e);
               }
            }
         });

         main = pane;
      }
      else
      {
         // Otherwise take the specified layout manager

         if (layout instanceof BoxLayout)
         {
            scrollPanel = new CmlScrollablePanel();
            // A BoxLayout is bound to the container it was created for and refuses to lay out any
            // other, so a fresh one is made on scrollPanel; the caller's instance supplies only
            // its axis.
            scrollPanel.setLayout(new BoxLayout(scrollPanel, ((BoxLayout) layout).getAxis()));
         }
         else
         {
            scrollPanel = new CmlScrollablePanel(layout);
         }

         main = scrollPanel;
      }
      // Bordered: main gets the inner background and a wrapper border, then is nested in a new
      // panel carrying the wrapper plus outer border; from here main refers to that outer panel
      // while scrollPanel still refers to the content.
      if (isBordered)
      {
         main.setOpaque(true);
         main.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
         main.setBorder(CmlUiConstants.BORDER_WRAPPER);

         // Put the main panel inside another panel for additional border
         JPanel p = new JPanel(new BorderLayout());
         p.setBorder(new CompoundBorder(CmlUiConstants.BORDER_WRAPPER, CmlUiConstants.BORDER_OUTER));

         p.add(main);
         main = p;
      }
      else if (isRefreshing)
      {
         // Unbordered refreshing panels: inner ones let the parent show through, others paint the
         // outer background.
         if (inner)
         {
            main.setOpaque(false);
         }
         else
         {
            main.setOpaque(true);
            main.setBackground(CmlUiConstants.COLOR_PANEL_OUTER_BACKGROUND);
         }
      }

      // Setup UI so children will add things in correctly
      setupUiComponents();

      // Now set the appropriate panel when refreshing is turned on
      if (isRefreshing)
      {
         // Set up the refresh panel
         refreshPanel = CmlProgressPanel.createIndeterminate(null);

         // Spinner holder borders mirror main's: inner gets only the outer border, an outer
         // bordered panel the full compound border, and an outer unbordered one none.
         if (inner)
         {
            mainRefreshPanel.setBorder(CmlUiConstants.BORDER_OUTER);
         }
         else if (isBordered)
         {
            mainRefreshPanel.setBorder(new CompoundBorder(CmlUiConstants.BORDER_WRAPPER,
                  CmlUiConstants.BORDER_OUTER));
         }

         // The spinner holder becomes the sole direct child; main is not attached until the first
         // refresh finishes, so content added during construction stays hidden until then.
         mainRefreshPanel.add(refreshPanel);

         if (inner)
         {
            mainRefreshPanel.setOpaque(false);
         }

         // Set the overall panel to just the refresh panel
         super.add(mainRefreshPanel, BorderLayout.CENTER);
      }
      else
      {
         // Not refreshing: main is shown at once through JPanel's add, since this class's add
         // would forward it into scrollPanel.
         refreshPanel = null;
         super.add(main, BorderLayout.CENTER);
      }
      // Replaces whatever border main carries, including the compound one set on the bordered
      // wrapper, with just the outer border.
      if (inner && isBordered) main.setBorder(CmlUiConstants.BORDER_OUTER);
   }

   public final void refreshUi()
   {
      refreshUi(null);
   }

   public final void refreshUi(CmlPanelRefreshListener listener)
   {
      // Marked before the load starts, so setUiSelected does not trigger a second load while this
      // one runs.
      beenRefreshed = true;
      runRefreshThread(listener);
   }

   protected final void refreshSilent()
   {
      refreshSilent(null);
   }

   @SuppressWarnings("serial")
   protected final void refreshSilent(final CmlPanelRefreshListener listener)
   {
      SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>()
      {
         @Override
         protected Void doInBackground() throws Exception
         {
            // refreshUiData runs on the worker thread, so overrides must hand any Swing changes to
            // the event thread; a failure is reported in a dialog and the content is still
            // restored afterwards.
            try
            {
               refreshUiData();
            }
            catch (Exception e)
            {
               CmlUiUtil.showExceptionDialog(e);
            }
            return null;
         }

         @Override
         public void done()
         {
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  // JPanel's removeAll through super clears this panel's own child (spinner holder
                  // or main); the overridden removeAll would empty scrollPanel instead.
                  CmlPanel.super.removeAll();
                  if (main != null)
                  {
                     CmlPanel.super.add(main, BorderLayout.CENTER);
                     CmlPanel.this.revalidate();
                     CmlPanel.this.repaint();
                     scrollPanel.revalidate();
                     scrollPanel.repaint();
                     main.revalidate();
                     main.repaint();

                     // The listener is told only when main is still present, so after dispose it
                     // is never called.
                     if (listener != null)
                     {
                        listener.refreshed();
                     }
                  }
               }
            });
         }
      };
      worker.execute();
   }

   private void runRefreshThread(final CmlPanelRefreshListener listener)
   {
      // Queued before the worker starts, so on the event thread this swap to the spinner runs
      // ahead of the swap back in done, which is queued only after the load.
      SwingUtilities.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            CmlPanel.super.removeAll();
            CmlPanel.super.add(mainRefreshPanel, BorderLayout.CENTER);
            CmlPanel.this.revalidate();
            CmlPanel.this.repaint();
            mainRefreshPanel.revalidate();
            mainRefreshPanel.repaint();
         }
      });

      refreshSilent(listener);
   }

   /**
    * Hook for subclasses to load data; called only from the worker's background method, never on
    * the event thread.
    */
   protected void refreshUiData()
   {
      // Override Method
   }

   /**
    * Hook for subclasses to fill scrollPanel; called from the CmlPanel constructor before main is
    * attached, so subclass field initializers have not run yet.
    */
   protected void setupUiComponents()
   {
      // Override Method
   }

   public void addComponent(final Component c, final int xVal, final int yVal, final int width, final int height)
   {
      // The short forms default to north-west anchor, horizontal fill and zero insets, and every
      // form ends in scrollPanel's addComponent.
      addComponent(c, xVal, yVal, width, height, GridBagConstraints.NORTHWEST);
   }

   public void addComponentFill(final Component c, final int xVal, final int yVal, final int width, final int height)
   {
      addComponent(c, xVal, yVal, width, height, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0);
   }

   public void addComponent(final Component c, final int xVal, final int yVal, final int width, final int height,
         final int anchor)
   {
      addComponent(c, xVal, yVal, width, height, anchor, GridBagConstraints.HORIZONTAL, 0);
   }

   /**
    * insets is used as the inset on all four sides.
    */
   public void addComponent(final Component c, final int xVal, final int yVal, final int width, final int height,
         final int anchor, final int fill, final int insets)
   {
      addComponent(c, xVal, yVal, width, height, anchor, fill, insets, insets, insets, insets);
   }

   public void addComponent(Component c, int xVal, int yVal, int width, int height, int anchor, int fill,
         int borderTop, int borderLeft, int borderBottom, int borderRight)
   {
      // Throws if this panel was built with a non-BoxLayout layout manager, because that content
      // panel has no constraints object.
      scrollPanel.addComponent(c, xVal, yVal, width, height, anchor, fill, borderTop, borderLeft, borderBottom,
            borderRight);
   }

   /**
    * Container add overrides forward to scrollPanel; off the event thread the add is queued and
    * the component returned at once, before it is in the panel, and after dispose they do nothing.
    */
   public Component add(final Component c, final int index)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         if (scrollPanel != null)
            return scrollPanel.add(c, index);
         else
            return c;
      }
      else
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               if (scrollPanel != null) scrollPanel.add(c, index);
            }
         });
         return c;
      }

   }

   public void add(final Component c, final Object constraints, final int index)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         if (scrollPanel != null) scrollPanel.add(c, constraints, index);
      }
      else
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               if (scrollPanel != null) scrollPanel.add(c, constraints, index);
            }
         });
      }
   }

   public void add(final Component c, final Object constraints)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         if (scrollPanel != null) scrollPanel.add(c, constraints);
      }
      else
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               if (scrollPanel != null) scrollPanel.add(c, constraints);
            }
         });
      }
   }

   public Component add(final Component c)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         if (scrollPanel != null)
            return scrollPanel.add(c);
         else
            return c;
      }
      else
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               if (scrollPanel != null) scrollPanel.add(c);
            }
         });
         return c;
      }
   }

   public Component add(final String name, final Component c)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         if (scrollPanel != null)
            return scrollPanel.add(name, c);
         else
            return c;
      }
      else
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               if (scrollPanel != null) scrollPanel.add(name, c);
            }
         });
         return c;
      }
   }

   /**
    * Removal forwards and queues the same way as add, so only JPanel's methods through super
    * change this panel's direct child.
    */
   public void remove(final Component c)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         if (scrollPanel != null) scrollPanel.remove(c);
      }
      else
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               if (scrollPanel != null) scrollPanel.remove(c);
            }
         });
      }
   }

   public void remove(final int index)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         if (scrollPanel != null) scrollPanel.remove(index);
      }
      else
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               if (scrollPanel != null) scrollPanel.remove(index);
            }
         });
      }
   }

   public void removeAll()
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         if (scrollPanel != null) scrollPanel.removeAll();
      }
      else
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               if (scrollPanel != null) scrollPanel.removeAll();
            }
         });
      }
   }

   public boolean isBordered()
   {
      return bordered;
   }

   public boolean isRefreshing()
   {
      return refreshing;
   }

   public boolean isBeenRefreshed()
   {
      return beenRefreshed;
   }

   public void resetRefresh()
   {
      beenRefreshed = false;
   }

   public void setUiSelected()
   {
      // Later selections do nothing until resetRefresh clears the flag.
      if (!isBeenRefreshed())
      {
         refreshUi();
      }
   }

   public void setRefreshMessage(String refreshMessage)
   {
      // Quietly ignored for panels built without refreshing, which have no progress panel.
      if (refreshPanel == null) return;
      refreshPanel.setMessage(refreshMessage);
   }

   public void setRefreshProgress(String refreshMessage, int current, int total)
   {
      if (refreshPanel == null) return;
      refreshPanel.setProgress(refreshMessage, current, total);
   }

   public CmlProgressPanel getRefreshPanel()
   {
      return refreshPanel;
   }

   public String getRefreshDescription()
   {
      return refreshDescription;
   }

   public void setRefreshDescription(String s)
   {
      this.refreshDescription = s;
   }

   public Date getRefreshTime()
   {
      // Returns the current time on every call, not the time of the last refresh.
      return new Date();
   }

   public void setBorder(Border b)
   {
      // Borders go to the visible content and the spinner holder so both look alike; main is null
      // before the constructor assigns it and after dispose, and then the border lands on this
      // panel itself.
      if (main != null)
      {
         main.setBorder(b);
         if (mainRefreshPanel != null) mainRefreshPanel.setBorder(b);
      }
      else
      {
         super.setBorder(b);
      }
   }

   /**
    * Empties every part and drops the references; the removeAll here is the forwarding version and
    * empties scrollPanel, not this panel's direct child, and afterwards the add and remove
    * overrides do nothing.
    */
   public void dispose()
   {
      if (main != null) main.removeAll();
      if (scrollPanel != null) scrollPanel.removeAll();
      if (refreshPanel != null) refreshPanel.removeAll();
      if (mainRefreshPanel != null) mainRefreshPanel.removeAll();
      removeAll();

      scrollPanel = null;
      main = null;
      mainRefreshPanel = null;
      refreshPanel = null;
   }
}
