/*
 * Builds the detail view for one API object and shows error, warning or info messages above it. A
 * refresh fetches data and a menu toolbar on the calling thread, then continues on the Swing event
 * thread to assemble a title row with the toolbar, the message banner, an optional attribute
 * panel, and secondary content and tabs supplied by subclass hook methods. The three message
 * setters share one banner panel and label, and each queues a Swing task that clears and refills
 * it, so the task that runs last decides what is shown. Tab choice is remembered per API UI object
 * class in a static map and restored on the next rebuild. Rebuilds and message updates both take
 * the inherited refreshLock.
 */
package com.rallarel.ui.panels;

import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlToolBarScrollPane;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Extension of a CmlPanel that implements the basic setError and refreshObjData
 * methods
 * 
 * 
 * @param <T>
 *            RallarelApiObject
 * @param <A>
 *            CmlApiUiObject
 */
public abstract class CmlApiObjectPanel<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlPanel
{
   private static final long serialVersionUID = -4702923887955887312L;

   /**
    * Wrapper given to the constructor and used by every hook; getApiObj allows it to be null.
    */
   private final A apiUiObj;

   // local instance of the api panel to have setError
   private final CmlPanel errorPanel = new CmlPanel(new BorderLayout()); // NO_UCD

   // local instance of the error label for putting error text
   private final CmlLabel errorLabel = CmlLabel.createMultiLineLabel("", 550); // NO_UCD
   /**
    * Replaced with a new label each time a message comes with both link text and a listener, so it
    * cannot be final.
    */
   private CmlLabel errorLinkLabel = CmlLabel.createMessage("");

   /**
    * Shared by all instances, keyed by the class of the API UI object, so every panel for the same
    * kind of object opens on the last tab chosen in any of them.
    */
   private static HashMap<Class<?>, Long> selectedTabs = new HashMap<Class<?>, Long>();

   /**
    * Passed to getMenu as the menu source; when null, this panel is used instead.
    */
   private CmlPanel source = null;
   /**
    * Menu context passed to getMenu, -1 until setContext is called.
    */
   private int context = -1;

   /**
    * Only matters when both a secondary panel and tabs exist: true puts them in a resizable
    * vertical split, false stacks them.
    */
   protected boolean showSplitter = true;

   /**
    * Rebuilt on every refresh on the event thread; null before the first rebuild or when there are
    * no tabs.
    */
   private CmlTabbedPanel tabPane = null;

   static
   {
      // UIManager defaults are global, so this sets the selected-tab color for tabbed panes
      // created anywhere in the application after this class loads.
      UIManager.put("TabbedPane.selected", Color.black);
   }

   /**
    * Basic constructor for the class. Pass in the RallarelApiObject to use in
    * all subsequent methods
    * 
    * @param obj
    *           - the object that this panel is for
    */
   protected CmlApiObjectPanel(A obj)
   {
      // Not bordered, with refresh enabled.
      this(obj, false, true);
   }

   protected CmlTabbedPanel gettabbedPanel()
   {
      // Returns the tab pane from the most recent rebuild, or null.
      return tabPane;
   }

   protected CmlApiObjectPanel(A obj, boolean bordered)
   {
      this(obj, bordered, true);
   }

   /**
    * Basic constructor for the class. Pass in the RallarelApiObject to use in
    * all subsequent methods
    * 
    * @param obj
    *           - the object that this panel is for
    */
   protected CmlApiObjectPanel(A obj, boolean bordered, boolean refresh)
   {
      super(new BorderLayout(), bordered, refresh, true);
      apiUiObj = obj;

      // Hidden until one of the message setters is given a non-empty message.
      errorPanel.setVisible(false);
   }

   public void setErrorMessage(final String message)
   {
      // Plain error with no link.
      setErrorMessage(message, null, null);
   }

   public void setErrorMessage(final String message, final String linkMessage,
         final MouseListener listener)
   {
      // The lock is held only while the task is queued; the banner itself changes later on the
      // event thread, outside the lock.
      synchronized (refreshLock)
      {
         SwingUtilities.invokeLater(new Runnable()
         {

            @Override
            public void run()
            {
               // Cleared first so the labels are re-added in place and a newly created link label
               // replaces the previous one.
               errorPanel.removeAll();

               // A null or empty message hides the whole banner; this is how callers clear it.
               if ((message == null) || (message.length() == 0))
               {
                  errorPanel.setVisible(false);
               }
               else
               {
                  // The link is shown only when it has both text and a listener; otherwise the old
                  // link label is just hidden.
                  if ((linkMessage == null) || (linkMessage.length() == 0)
                        || (listener == null))
                  {
                     errorLinkLabel.setVisible(false);
                  }
                  else
                  {
                     errorLinkLabel = CmlLabel.createMessage(
                           "<html>" + linkMessage + "</html>", listener);
                     errorLinkLabel.setVisible(true);
                     // Run after the new link label exists so the message width is fitted to this
                     // link's text.
                     updateErrorLabelWidth();
                  }

                  // "\r\n" is replaced before the single characters so a Windows line break
                  // becomes one <br>, not two: "a\r\nb" becomes "<html>a<br>b</html>".
                  errorLabel
                        .setText("<html>"
                              + message.replaceAll("\r\n", "<br>")
                                    .replaceAll("\r", "<br>")
                                    .replaceAll("\n", "<br>") + "</html>");
                  errorLabel.setIcon(CmlImageManager.getInstance()
                        .getMiscImage("status_red"));
                  errorLabel.setVisible(true);
                  errorPanel.setVisible(true);
                  errorPanel.setOpaque(false);

                  // Message on the left, link on the right.
                  errorPanel.add(errorLabel, BorderLayout.WEST);
                  errorPanel.add(errorLinkLabel, BorderLayout.EAST);
                  errorPanel.setBorder(CmlUiConstants.BORDER_ERROR);
               }
               // The banner changes this panel's layout, so the whole panel is laid out again, not
               // only the banner.
               revalidate();
               repaint();
            }

         });
      }
   }

   public void setWarningMessage(final String message)
   {
      setWarningMessage(message, null, null);
   }

   public void setWarningMessage(final String message,
         final String linkMessage, final MouseListener listener)
   {
      // Logged only for a non-null message; a null call still clears the banner below.
      if (message != null)
      {
         CmlUiUtil.logMessage("CmlApiObjectPanel has been asked to "
               + "set a warning message [Message: " + message
               + "][LinkMessage: " + linkMessage + "]");
      }
      synchronized (refreshLock)
      {
         SwingUtilities.invokeLater(new Runnable()
         {

            @Override
            public void run()
            {
               errorPanel.removeAll();

               // Unlike setErrorMessage, the clearing branch here also hides both labels.
               if ((message == null) || (message.length() == 0))
               {
                  errorPanel.setVisible(false);
                  errorLabel.setVisible(false);
                  errorLinkLabel.setVisible(false);
               }
               else
               {
                  CmlUiUtil
                        .logMessage("Actually setting warning messages for CmlApiObjectPanel [Message: "
                              + message + "][LinkMessage: " + linkMessage + "]");
                  if ((linkMessage == null) || (linkMessage.length() == 0)
                        || (listener == null))
                  {
                     errorLinkLabel.setVisible(false);
                  }
                  else
                  {
                     errorLinkLabel = CmlLabel.createMessage(
                           "<html>" + linkMessage + "</html>", listener);
                     errorLinkLabel.setVisible(true);
                     updateErrorLabelWidth();
                  }
                  errorLabel
                        .setText("<html>"
                              + message.replaceAll("\r\n", "<br>")
                                    .replaceAll("\r", "<br>")
                                    .replaceAll("\n", "<br>") + "</html>");
                  errorLabel.setVisible(true);
                  errorLabel.setIcon(CmlImageManager.getInstance()
                        .getMiscImage("status_yellow"));
                  errorPanel.setVisible(true);
                  errorPanel.setOpaque(false);
                  errorPanel.add(errorLabel, BorderLayout.WEST);
                  errorPanel.add(errorLinkLabel, BorderLayout.EAST);
                  // Same layout as an error message; only the icon and border differ.
                  errorPanel.setBorder(CmlUiConstants.BORDER_WARNING);
               }
               revalidate();
               repaint();
            }

         });
      }
   }

   public void setInfoMessage(final String message, final String linkMessage,
         final MouseListener listener)
   {
      if (message != null)
      {
         CmlUiUtil.logMessage("CmlApiObjectPanel has been asked to "
               + "set an info message [Message: " + message
               + "][LinkMessage: " + linkMessage + "]");
      }
      synchronized (refreshLock)
      {
         SwingUtilities.invokeLater(new Runnable()
         {

            @Override
            public void run()
            {
               errorPanel.removeAll();

               if ((message == null) || (message.length() == 0))
               {
                  // Clearing hides the banner and both labels.
                  errorPanel.setVisible(false);
                  errorLabel.setVisible(false);
                  errorLinkLabel.setVisible(false);
               }
               else
               {
                  CmlUiUtil.logMessage("Actually setting info messages for CmlApiObjectPanel [Message: "
                        + message + "][LinkMessage: " + linkMessage + "]");
                  if ((linkMessage == null) || (linkMessage.length() == 0)
                        || (listener == null))
                  {
                     errorLinkLabel.setVisible(false);
                  }
                  else
                  {
                     errorLinkLabel = CmlLabel.createMessage(
                           "<html>" + linkMessage + "</html>", listener);
                     updateErrorLabelWidth();
                     errorLinkLabel.setVisible(true);
                  }
                  errorLabel
                        .setText("<html>"
                              + message.replaceAll("\r\n", "<br>")
                                    .replaceAll("\r", "<br>")
                                    .replaceAll("\n", "<br>") + "</html>");
                  errorLabel.setVisible(true);
                  errorLabel.setIcon(CmlImageManager.getInstance()
                        .getMiscImage("status_info"));
                  errorPanel.setVisible(true);
                  errorPanel.setOpaque(false);
                  errorPanel.add(errorLabel, BorderLayout.WEST);
                  errorPanel.add(errorLinkLabel, BorderLayout.EAST);
                  // Info messages use their own border and the info icon.
                  errorPanel.setBorder(CmlUiConstants.BORDER_INFO);
               }
               revalidate();
               repaint();
            }

         });
      }
   }

   @Override
   protected final void refreshUiData()
   {
      // Starts the two-phase refresh with doneRefresh false, so object data and the menu are
      // fetched on whatever thread calls it.
      refreshUiData(false, null, null);
   }

   // narrow the message label when the link text is wider than 160 pixels
   private void updateErrorLabelWidth()
   {
      Font font = errorLinkLabel.getFont();
      FontMetrics fm = errorLinkLabel.getFontMetrics(font);
      int width = fm.stringWidth(errorLinkLabel.getText());
      System.out.println("Width: " + width);
      // The message label is 550 wide, minus however far the link text goes past 160 pixels: a
      // 200-pixel link leaves 550 - 40 = 510 for the message.
      int labelWidth = 550;
      if (width > 160)
      {
         labelWidth -= (width - 160);
      }
      errorLabel.setLabelWidth(labelWidth);
   }

   /**
    * Runs in two phases: with doneRefresh false it loads data and builds the menu toolbar on the
    * current thread; off the event thread it then queues itself with doneRefresh true, carrying
    * that menu and toolbar, so only component building runs on the event thread.
    */
   private final void refreshUiData(boolean doneRefresh,
         CmlMenu<T, A> menuParam, CmlToolBarScrollPane toolBarParam)
   {
      synchronized (this.refreshLock)
      {
         CmlMenu<T, A> menu;
         CmlToolBarScrollPane toolBar;

         if (!doneRefresh)
         {
            refreshObjData();
            // The menu is built for the set source panel if there is one, otherwise for this
            // panel.
            menu = getMenu(context, source == null ? this : source);
            if (menu != null)
            {
               toolBar = menu.createScrollToolBar(apiUiObj);
            }
            else
            {
               toolBar = null;
            }
         }
         else
         {
            menu = menuParam;
            toolBar = toolBarParam;
         }

         // if it is not in the event thread, run the rest there and return
         if (!SwingUtilities.isEventDispatchThread())
         {
            // The queued call takes refreshLock again when it runs on the event thread.
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  refreshUiData(true, menu, toolBar);
               }
            });

            return;
         }

         // With no header string the title comes from the API UI object; otherwise the header text
         // is shown with the object's large image.
         String header = getHeaderString();
         CmlLabel nameLabel = (header == null) ? CmlLabel
               .createTitle(apiUiObj) : CmlLabel.createTitle(header,
               apiUiObj.getLargeImage());
         // Subclasses without an attribute panel may give a plain replacement panel instead.
         CmlPanel attrPanel = getAttributePanel();
         if (attrPanel == null)
            attrPanel = getReplacementAttributePanel();

         // Create the panel of name, bread crumb and main buttons
         JPanel namePanel = new JPanel(new BorderLayout());
         namePanel.setOpaque(false);
         namePanel.add(nameLabel, BorderLayout.WEST);
         if (toolBar != null)
            namePanel.add(toolBar, BorderLayout.CENTER);
         namePanel.setBorder(BorderFactory.createCompoundBorder(
               CmlUiConstants.BORDER_BOTTOM_WRAPPER, BorderFactory
                     .createCompoundBorder(
                           CmlUiConstants.BORDER_BOTTOM_SEPARATOR_LINE,
                           CmlUiConstants.BORDER_WRAPPER)));

         // Here on the event thread the banner updates are only queued, so they run after this
         // rebuild has finished.
         setMessagesForStatusObject();

         // Create the main panel that has attributes panel and and other panels
         // or tabs
         JPanel mainPanel = new JPanel(new BorderLayout());
         mainPanel.setOpaque(false);

         CmlPanel secondaryPanel = getSecondaryPanel();
         ArrayList<CmlTab> tabbedPanels = getTabbedPanels();
         // A null tab list is treated as no tabs.
         if (tabbedPanels == null)
         {
            tabbedPanels = new ArrayList<CmlTab>();
         }

         // if there are tabs, put them in a tabbed panel
         tabPane = null;
         if (tabbedPanels.size() > 0)
         {
            tabPane = new CmlTabbedPanel(CmlTabbedPanel.CmlTabType.SMALL);
            tabPane.setOpaque(false);
            HashMap<Integer, CmlTab> tabHash = new HashMap<Integer, CmlTab>(
                  tabbedPanels.size());// PS_NS
            for (CmlTab panel : tabbedPanels)
            {
               // Tabs in this view cannot be closed.
               panel.setIncludeClose(false);
               tabHash.put(tabPane.getTabCount(), panel);
               tabPane.addTab(panel);

            }

            // Restores the tab last chosen for this kind of object, if any was recorded.
            Long selectedTab = selectedTabs.get(apiUiObj.getClass());
            if (selectedTab != null)
               tabPane.setSelected(selectedTab.intValue());
            // The current tab, restored or default, is told it is selected.
            CmlTab panel = tabPane.getSelected();
            if (panel != null)
            {
               panel.setSelected();
            }
            // Records each later tab choice for the next rebuild of any panel showing this kind of
            // object.
            tabPane.addTabSelectionListener(new CmlTabbedPanel.TabSelectionListener()
            {
               @Override
               public void tabSelected(CmlTabbedPanel.TabSelectionEvent evt)
               {
                  selectedTabs.put(apiUiObj.getClass(), (long) evt.getIdentifier());
               }
            });
         }
         // if the secondary and attribute panel are not null then add
         // secondary to a panel with a border on it to
         if ((attrPanel != null) && (secondaryPanel != null))
         {
            // Wraps the secondary panel to give it a 5-pixel gap above, separating it from the
            // attribute panel.
            CmlPanel panel = new CmlPanel(new BorderLayout(), false, false,
                  true);
            panel.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
            panel.setBorder(new EmptyBorder(5, 0, 0, 0));

            panel.add(secondaryPanel, BorderLayout.CENTER);
            secondaryPanel = panel;
         }

         // add a little space around if attribute panel or tabbed panels are
         // not null
         if (((attrPanel != null) || (secondaryPanel != null))
               && (tabPane != null))
         {
            // Adds a 5-pixel gap above the tabs when something sits above them.
            tabPane.setBorder(new EmptyBorder(5, 0, 0, 0));
         }

         // Add attributes to main panel if not null
         if (attrPanel != null)
            mainPanel.add(attrPanel, BorderLayout.CENTER);

         // Add the other object to main Panel
         if ((secondaryPanel != null) && (tabPane == null)) // Secondary only
            mainPanel.add(secondaryPanel, BorderLayout.CENTER);
         else if ((secondaryPanel == null) && (tabPane != null)) // Tab Pane
                                                                 // only
            mainPanel.add(tabPane, BorderLayout.CENTER);
         else if ((secondaryPanel != null) && (tabPane != null)) // Both
         {
            // A divider location of 0.25 gives the secondary panel a quarter of the height at
            // first, and a resize weight of .25 gives it a quarter of any extra space later.
            if (showSplitter)
            {
               JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);// PS_NS
               splitter.setBorder(null);
               splitter.setDividerLocation(0.25);
               splitter.setResizeWeight(.25);
               splitter.setTopComponent(secondaryPanel);
               splitter.setBottomComponent(tabPane);
               mainPanel.add(splitter, BorderLayout.CENTER);
            }
            else
            {
               // Without a splitter the secondary panel keeps its preferred height at the top and
               // the tabs take the rest.
               JPanel nonSplitter = new JPanel(new BorderLayout());
               nonSplitter.setOpaque(false);
               nonSplitter.add(secondaryPanel, BorderLayout.NORTH);
               nonSplitter.add(tabPane, BorderLayout.CENTER);
               mainPanel.add(nonSplitter, BorderLayout.CENTER);
            }

         }

         // Make the container and add the name panel and main panel
         JPanel headerPanel = new JPanel(new BorderLayout());
         headerPanel.setOpaque(false);
         headerPanel.add(namePanel, BorderLayout.NORTH);
         // The banner sits between the title row and the attribute panel; the same errorPanel is
         // reused across rebuilds.
         headerPanel.add(errorPanel, BorderLayout.CENTER);
         // A Swing component has one parent, so adding attrPanel here removes it from mainPanel
         // and it ends up in the header.
         if (attrPanel != null)
            headerPanel.add(attrPanel, BorderLayout.SOUTH);

         // Add the name panel and main panel to this object
         removeAll();
         add(headerPanel, BorderLayout.NORTH);
         add(mainPanel, BorderLayout.CENTER);

         // call the revalidate and repaint so that the top is correct
         headerPanel.revalidate();
         headerPanel.repaint();

         // call revalidate and repaint so that any sub panels are
         // correct
         revalidate();
         repaint();
      }
   }

   /**
    * This method sets message/error etc. for top Status Object Panels.
    */
   protected void setMessagesForStatusObject()
   {
      // Only status objects set the banner here; for other objects it is left as it was.
      if (this.getApiObj() instanceof RallarelApiEmScStatusObject)
      {
         RallarelApiEmScStatusObject object = (RallarelApiEmScStatusObject) this
               .getApiObj();

         String message = this.getApiUiObj().getStatusMessage();
         String linkMessage = this.getApiUiObj().getStatusLinkMessage();
         MouseListener linkListener = this.getApiUiObj()
               .getStatusLinkListener();
         // A non-empty status message shows as an error when the object is Down, as a warning when
         // Degraded, and as info otherwise; with no message the banner is cleared.
         if ((object.getStatus() == StatusEnum.Down)
               && (message != null && message.length() > 0))
         {
            setErrorMessage(message, linkMessage, linkListener);
         }
         else if ((object.getStatus() == StatusEnum.Degraded)
               && (message != null && message.length() > 0))
         {
            setWarningMessage(message, linkMessage, linkListener);
         }
         else if ((message != null && message.length() > 0))
         {
            setInfoMessage(message, linkMessage, linkListener);
         }
         else
         {
            setErrorMessage(null);
         }
      }
   }

   /**
    * Default menu comes from the API UI object; subclasses may override.
    */
   protected CmlMenu<T, A> getMenu(int context, CmlPanel source)
   {
      return apiUiObj.getMenu(context, source);
   }

   /**
    * Hook methods: the defaults return null, meaning that part is left out of the layout.
    */
   protected CmlApiAttributePanel getAttributePanel()
   {
      return null;
   }

   protected boolean forceHeaderLine()
   {
      return false;
   }

   protected CmlPanel getReplacementAttributePanel()
   {
      return null;
   }

   protected CmlPanel getSecondaryPanel()
   {
      return null;
   }

   protected ArrayList<CmlTab> getTabbedPanels()
   {
      return null;
   }

   protected String getHeaderString()
   {
      return null;
   }

   /**
    * Hook run at the start of each refresh, on the calling thread, which may not be the event
    * thread.
    */
   protected void refreshObjData()
   {
   }

   public A getApiUiObj()
   {
      return apiUiObj;
   }

   @SuppressWarnings("unchecked")
   public T getApiObj()
   {
      // No wrapper means no API object.
      if (apiUiObj == null)
         return null;

      return (T) apiUiObj.getApiObject();
   }

   /**
    * Used by the next refresh, not the current layout.
    */
   public void setContext(int context)
   {
      this.context = context;
   }

   /**
    * Used by the next refresh when the menu is built.
    */
   public void setSource(CmlPanel source)
   {
      this.source = source;
   }
}
