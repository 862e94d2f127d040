/*
 * Menu bound to CmlBasicApiUiObject that lets callers attach plain ActionListeners in place of
 * selection-aware listeners, and that keeps a list of buttons. Each addMenuItem overload wraps its
 * listener, so that choosing the item fires an ActionEvent whose source is this menu and whose
 * command is the item name. The selected objects are ignored. The toolbar factories pass a
 * placeholder object with empty strings, because basic items need no real selection. Adding a
 * button notifies the single registered add-listener, if there is one.
 */
package com.rallarel.ui.menu;

import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public final class CmlBasicMenu extends CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> {
  private final ArrayList<CmlButton> buttonList = new ArrayList<>();
  private ActionListener buttonAddListener = null;

  public CmlBasicMenu() {
    super(true);
  }

  public CmlBasicMenu(String name, ImageIcon icon, boolean supportsMultiple) {
    super(name, icon, supportsMultiple);
  }

  public CmlToolBarScrollPane createScrollToolBar() {
    return createScrollToolBar(new CmlBasicApiUiObject("", ""));
  }

  public CmlMenuToolBar createButtonToolBar() {
    return createButtonToolBar(new CmlBasicApiUiObject("", ""));
  }

  public CmlMenuToolBar createToolBar() {
    return createToolBar(new CmlBasicApiUiObject("", ""));
  }

  public CmlMenuItem<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> addMenuItem(final String name, final ImageIcon icon, final ActionListener listener) {
    CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> itemListener = new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>() {
      @Override
      public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
        // Event id 0 and the item name as command let one ActionListener serve several items by
        // checking getActionCommand.
        listener.actionPerformed(new ActionEvent(CmlBasicMenu.this, 0, name));
      }
    };
    return addMenuItem(name, icon, true, itemListener);
  }
  public CmlMenuItem<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> addMenuItem(final String name, final ImageIcon icon, final ActionListener listener, CmlBasicMenuValidator basicVal) {
    CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> itemListener = new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>() {
      @Override
      public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
        listener.actionPerformed(new ActionEvent(CmlBasicMenu.this, 0, name));
      }
    };
    return addMenuItem(name, icon, true, itemListener, basicVal);
  }
  /**
   * The submenu joins the inherited menuItems collection, and the caller fills it through the
   * returned reference.
   */
  public CmlBasicMenu addCmlBasicMenu(String name, ImageIcon icon, boolean supportsMultiple) {
    CmlBasicMenu menu = new CmlBasicMenu(name, icon, supportsMultiple);
    this.menuItems.add(menu);
    return menu;
  }

  /**
   * The listener runs only after the button is in the list, so it can find the new button through
   * getButtonList. Its event uses id 1 and an empty command.
   */
  public void addButton(CmlButton btn) {
    buttonList.add(btn);
    if (buttonAddListener != null) {
      buttonAddListener.actionPerformed(new ActionEvent(this, 1, ""));
    }
  }

  /**
   * Returns the live list, not a copy, so additions made through it skip the add-listener.
   */
  public ArrayList<CmlButton> getButtonList() {
    return buttonList;
  }

  /**
   * Only one listener is kept: a later call replaces it, and null turns notification off.
   */
  public void setButtonAddListener(ActionListener buttonAddListener) {
    this.buttonAddListener = buttonAddListener;
  }

}
