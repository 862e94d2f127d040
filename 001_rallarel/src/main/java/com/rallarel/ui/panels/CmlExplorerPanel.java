/*
 * Two-pane explorer: the left pane holds a toolbar above a tree panel, the right pane shows the
 * panel for the object selected in the tree. Each tree selection change calls refreshUi on the
 * right pane; the default right pane then rebuilds from the tree's current selection on the event
 * thread unless updating is set. Refreshing the explorer refreshes the tree and passes this panel
 * as the listener for refreshed. The split layout and the toolbar are built in queued Swing tasks,
 * so they appear after the calling code returns.
 */
package com.rallarel.ui.panels;

import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenuToolBar;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class CmlExplorerPanel extends CmlPanel implements CmlPanelRefreshListener
{
   private static final long serialVersionUID = -8637600411154637684L;
   private CmlPanel leftPanel;
   private CmlTreePanel explorerTree;
   private final CmlPanel explorerPanel;
   /**
    * While true, the default right pane ignores refresh requests; a right pane supplied to the
    * constructor does not check it.
    */
   private boolean updating = false;
   private CmlBasicMenu basicMenu;
   private JComponent extraComp;
   /**
    * Toolbar row above the tree, refilled by showMenu and moved into each new left pane by
    * setupLeftPanel.
    */
   private final JPanel topPanel = new JPanel(new BorderLayout());

   public CmlExplorerPanel(CmlTreePanel tree)
   {
      // The cast picks the (CmlPanel, CmlTreePanel) constructor, so the tree itself serves as the
      // left pane.
      this((CmlPanel) tree, tree);
   }

   public CmlExplorerPanel(CmlPanel left, CmlTreePanel tree)
   {
      super(new BorderLayout(), false, true, false);

      explorerTree = tree;
      leftPanel = left;
      // Default right pane that shows the panel of whatever is selected in the tree.
      explorerPanel = new CmlPanel(new BorderLayout(), true, false, true)
      {
         private static final long serialVersionUID = -8573085405904418084L;

         @Override
         protected void refreshUiData()
         {
            // The flag is checked when the refresh is requested, not when the queued task runs.
            if (CmlExplorerPanel.this.updating)
            {
               return;
            }
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  removeAll();
                  // The selection is read when the task runs, so several quick refreshes all show
                  // the latest selection.
                  CmlPanel panel = getSelectedObjectPanel(
                        CmlExplorerPanel.this.explorerTree.getSelected());
                  if (panel != null)
                     add(panel, BorderLayout.CENTER);
                  revalidate();
                  repaint();
               }
            });
         }

      };
      setup();
   }

   public CmlPanel getSelectedObjectPanel(CmlApiUiObject<?> obj)
   {
      if (obj == null)
      {
         return null;
      }

      return obj.getPanel();
   }

   public CmlExplorerPanel(CmlTreePanel tree, CmlPanel panel)
   {
      // The tree is the left pane, and the given panel is the right pane.
      this(tree, tree, panel);
   }

   public CmlExplorerPanel(CmlPanel left, CmlTreePanel tree, CmlPanel panel)
   {
      super(new BorderLayout(), false, true, false);
      explorerTree = tree;
      leftPanel = left;
      explorerPanel = panel;

      setup();
   }

   public void selectObjectInTree(CmlApiUiObject<?> selected)
   {
      explorerTree.setSelected(selected);
   }

   public void selectObjectInTree(Long selectedKey)
   {
      explorerTree.setSelected(selectedKey);
   }

   public void resetLeftPanel(CmlTreePanel tree, CmlPanel panel)
   {
      // The listener is added only when a different tree is passed, so passing the current tree
      // again does not register a second one.
      if (tree != explorerTree)
      {
         tree.addSelectionListener(new TreeSelectionListener()
         {
            public void valueChanged(TreeSelectionEvent arg0)
            {
               explorerPanel.refreshUi();
            }
         });
      }
      explorerTree = tree;
      leftPanel = panel;

      setupLeftPanel();
   }

   private void setup()
   {
      // Every selection change refreshes the right pane.
      explorerTree.addSelectionListener(new TreeSelectionListener()
      {
         public void valueChanged(TreeSelectionEvent arg0)
         {
            explorerPanel.refreshUi();
         }
      });

      explorerPanel.setOpaque(true);
      explorerPanel.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
      topPanel.setOpaque(true);
      topPanel.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);

      setupLeftPanel();
   }

   private void setupLeftPanel()
   {
      // A new left container is made on each call, and the queued task moves topPanel and the left
      // panel into it.
      final CmlPanel treePanel = new CmlPanel(new BorderLayout(), false, false,
            true);
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            // Removes the split pane from any earlier call before adding the new one.
            removeAll();

            CmlExplorerPanel.super.setBorder(CmlUiConstants.BORDER_OUTER);
            leftPanel.setBorder(CmlUiConstants.BORDER_TOP);
            treePanel.add(topPanel, BorderLayout.NORTH);
            treePanel.add(leftPanel, BorderLayout.CENTER);

            JSplitPane splitPane = new JSplitPane();
            splitPane.setLeftComponent(treePanel);
            splitPane.setRightComponent(explorerPanel);
            splitPane.setDividerSize(3);
            // The 650-pixel minimum width keeps the right pane from being squeezed below it when
            // the divider moves.
            explorerPanel.setMinimumSize(new Dimension(650, 75));
            // The divider starts at the tree's preferred width.
            splitPane.setDividerLocation(explorerTree.getPreferredSize().width);
            add(splitPane, BorderLayout.CENTER);

            treePanel.revalidate();
            treePanel.repaint();
            CmlExplorerPanel.this.revalidate();
            CmlExplorerPanel.this.repaint();
         }
      });
      // Resets the toolbar to no menu, with back and forward buttons.
      showMenu();
   }

   @Override
   protected void refreshUiData()
   {
      // Refreshes the tree, passing this panel as a CmlPanelRefreshListener so the tree can call
      // back refreshed.
      if (explorerTree != null)
         explorerTree.refreshUi(this);
   }

   public void refreshed()
   {
      if (explorerPanel != null)
         explorerPanel.refreshUi();
   }

   public void showMenu()
   {
      showMenu(null);
   }

   public void showMenu(CmlBasicMenu menu)
   {
      showMenu(menu, null, true);
   }

   public void showMenu(CmlBasicMenu menu, JComponent rightJustComp,
         final boolean addNavButtons)
   {
      // Kept in fields that the queued task reads when it runs, so the values from the latest call
      // are the ones shown.
      basicMenu = menu;
      extraComp = rightJustComp;

      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            topPanel.removeAll();

            CmlBasicToolBar toolBar = new CmlBasicToolBar();
            toolBar.setPreferredSize(new Dimension(100, 25));
            if (basicMenu != null)
            {
               CmlMenuToolBar menuToolBar = basicMenu.createButtonToolBar();
               // Adding a component here removes it from the menu's own toolbar, since a Swing
               // component has one parent.
               for (Component comp : menuToolBar.getComponents())
               {
                  toolBar.add(comp);
               }
            }

            // Back and forward buttons come from the current tree and follow any menu buttons.
            if (addNavButtons)
            {
               toolBar.add(explorerTree.getBackBtn());
               toolBar.add(explorerTree.getForwardBtn());
            }
            topPanel.add(toolBar, BorderLayout.CENTER);

            if (extraComp != null)
               topPanel.add(extraComp, BorderLayout.EAST);
            topPanel.revalidate();
            topPanel.repaint();
         }
      });

   }

   public boolean isUpdating()
   {
      return updating;
   }

   public void setUpdating(boolean updating)
   {
      this.updating = updating;
   }

}
