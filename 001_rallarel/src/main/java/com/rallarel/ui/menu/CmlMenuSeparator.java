/*
 * Separator entry for a CmlMenuButton item list; it holds no children, so both add methods ignore
 * input.
 */
package com.rallarel.ui.menu;

public class CmlMenuSeparator implements CmlMenuClass
{
    public CmlMenuSeparator()
    {

    }

    public void addSeparator()
    {

    }

    public void add(CmlMenuClass jmenu)
    {

    }

    public CmlRenderedMenuType getType()
    {
        return CmlRenderedMenuType.SEPARATOR;
    }
}
