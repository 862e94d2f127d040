/*
 * A right-click edit menu with cut, copy and paste items built from Swing's DefaultEditorKit
 * clipboard actions, each given an icon and a label from the message catalog. The menu listens to
 * itself: each time it is about to appear, it enables cut and copy only when the given text
 * component has a selection, and paste only when the system clipboard offers text. Clicking an
 * item runs the editor kit action, which finds its target text component from the action event or
 * from focus. The field passed in is used here only to read the selection.
 */
package com.rallarel.ui.controls;

import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class CmlPopupEditMenu extends JPopupMenu implements PopupMenuListener
{
  private static final long   serialVersionUID = -6913143975660292076L;

  private JMenuItem           paste;
  private JMenuItem           copy;
  private JMenuItem           cut;
  /**
   * This field is read only for its caret, to decide whether there is a selection to cut or copy.
   */
  private final JTextComponent textField;

  public CmlPopupEditMenu(JTextComponent field)
  {
    textField = field;
    DefaultEditorKit defaultEditorKit = new DefaultEditorKit();
    DefaultEditorKit.CopyAction copyAction = null;
    DefaultEditorKit.CutAction cutAction = null;
    DefaultEditorKit.PasteAction pasteAction = null;
    // Pick the clipboard actions out of the editor kit by their action names
    for (Action action : defaultEditorKit.getActions())
    {
      String actionName = (String) action.getValue("Name");
      if (actionName == "cut-to-clipboard")
      {
        cutAction = (DefaultEditorKit.CutAction) action;
      }
      else if (actionName == "copy-to-clipboard")
      {
        copyAction = (DefaultEditorKit.CopyAction) action;
      }
      else if (actionName == "paste-from-clipboard")
      {
        pasteAction = (DefaultEditorKit.PasteAction) action;
      }
    }
    // Each item is added only if its action was found, and the items always appear in the order
    // cut, copy, paste.
    if (cutAction != null)
    {
      cutAction.putValue(Action.SMALL_ICON, CmlImageManager.getInstance().getMiscImage("cut"));
      cut = new JMenuItem(cutAction);
      cut.setText(CmlUiMessageCatalog.getMessage("Cut"));
      add(cut);
    }
    if (copyAction != null)
    {
      copyAction.putValue(Action.SMALL_ICON, CmlImageManager.getInstance().getMiscImage("copy"));
      copy = new JMenuItem(copyAction);
      copy.setText(CmlUiMessageCatalog.getMessage("Copy"));
      add(copy);
    }
    if (pasteAction != null)
    {
      pasteAction.putValue(Action.SMALL_ICON, CmlImageManager.getInstance().getMiscImage("paste"));
      paste = new JMenuItem(pasteAction);
      paste.setText(CmlUiMessageCatalog.getMessage("Paste"));
      add(paste);
    }
    // The listener is registered last so that popupMenuWillBecomeVisible recomputes the item
    // states before every showing.
    addPopupMenuListener(this);

  }

  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent e)
  {
    // Logs the invoker's string form every time the menu is shown.
    CmlUiUtil.logMessage(getInvoker().toString());
    int dot = textField.getCaret().getDot();
    int mark = textField.getCaret().getMark();
    // Dot and mark are the two ends of the caret and differ only when text is selected. For
    // example, dot 7 and mark 3 select four characters.
    cut.setEnabled(dot != mark);
    copy.setEnabled(dot != mark);
    // Paste starts out disabled and is enabled only if the clipboard lists plain Unicode text or
    // the String flavor. An empty flavor list leaves it off.
    paste.setEnabled(false);
    DataFlavor[] flavors = Toolkit.getDefaultToolkit().getSystemClipboard().getAvailableDataFlavors();
    if (flavors.length > 0)
    {
      List<DataFlavor> list = Arrays.asList(flavors);
      if (list.contains(DataFlavor.getTextPlainUnicodeFlavor()) || list.contains(DataFlavor.stringFlavor))
      {
        paste.setEnabled(true);
      }
    }

  }

  /**
   * Nothing needs resetting when the menu closes or is cancelled, because all states are
   * recomputed on the next show.
   */
  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
  {
  }

  @Override
  public void popupMenuCanceled(PopupMenuEvent e)
  {
  }

}
