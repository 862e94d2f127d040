package com.rallarel.ui.menu;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.List;

/**
 * Menu Item Listener that interacts when the menu item is selected
 */
public interface CmlMenuItemListener<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>>
{
    /**
     * Receives a new copy of the selection that was captured when the menu was rendered.
     */
    void menuItemSelected(List<A> myApiObjects);
}
