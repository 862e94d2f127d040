package com.rallarel.ui.menu;

/**
 * Class that renders a menu item. Can be a popupMenu, menuItem, menu, separator or toolbar.
 */
public interface CmlMenuClass
{
    /**
     * Types off menu objects
     */
    static public enum CmlRenderedMenuType
    {
        /**
         * In CmlMenu only TOOLBAR changes the rendering: submenus and items become buttons instead
         * of Swing menus.
         */
        TOOLBAR,
        POPUP,
        
        BUTTON,
        MENU,
        ITEM,
        SEPARATOR,
    }

    /**
     * Adds a separator to the menu
     */
    public void addSeparator();
    
    /**
     * Adds a menu or menu item to this menu
     * 
     * @param myComponent Menu Class represented by this item
     */
    public void add(CmlMenuClass myComponent);
    
    /**
     * Returns the type of menu object this is (for converting)
     * 
     * @return CmlRenderedMenuType this menu is rendered as
     */
    public CmlRenderedMenuType getType();
}
