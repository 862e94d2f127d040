/*
 * Swing submenu, drawn without an opaque background, that reports itself as a MENU and accepts
 * child menu entries.
 */
package com.rallarel.ui.menu;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Sub-menu rendered as a {@link JMenu}.
 * 
 */
class CmlJMenu extends JMenu implements CmlMenuClass {
  private static final long serialVersionUID = -1704740737331477025L;

  public CmlJMenu(String name) {
    super(name);
    setOpaque(false);
  }

  /** {@inheritDoc} */
  public void add(CmlMenuClass jmenu) {
    // Each child must also be a JMenuItem, or the cast throws.
    super.add((JMenuItem)jmenu);
  }
  
  @Override
  public CmlRenderedMenuType getType() {
    return CmlRenderedMenuType.MENU;
  }

  
}
