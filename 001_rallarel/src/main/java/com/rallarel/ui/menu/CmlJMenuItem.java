package com.rallarel.ui.menu;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * Menu item rendered as a {@link JMenuItem}.
 * 
 */
class CmlJMenuItem extends JMenuItem implements CmlMenuClass {

  private static final long serialVersionUID = -3322722193244826348L;

  public CmlJMenuItem(String name, ImageIcon icon) {
    super(name, icon);
    // Non-opaque, so the parent's background shows through.
    setOpaque(false);
  }

  public void addSeparator() {
    // Intentionally empty: a single item has no separators
  }

  /** {@inheritDoc} */
  public void add(CmlMenuClass jmenu) {
    // Casts to Component, so jmenu must be a Swing component or a ClassCastException follows.
    super.add((Component)jmenu);
  }

  @Override
  public CmlRenderedMenuType getType() {
    return CmlRenderedMenuType.ITEM;
  }
  
}
