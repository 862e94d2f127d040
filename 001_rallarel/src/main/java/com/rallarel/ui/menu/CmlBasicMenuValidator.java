/*
 * Selection check for basic menus that accepts any kind of API UI object.
 */
package com.rallarel.ui.menu;

import com.rallarel.ui.object.CmlApiUiObject;

import java.util.Collection;

public interface CmlBasicMenuValidator {

  public abstract boolean isValid(Collection<? extends CmlApiUiObject<?>> apiUiObjList);

}
