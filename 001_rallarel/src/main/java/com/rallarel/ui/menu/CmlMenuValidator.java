/*
 * Contract deciding whether a menu entry applies to a collection of selected UI wrappers around
 * API objects.
 */
package com.rallarel.ui.menu;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.Collection;

public interface CmlMenuValidator<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> {
	boolean isValid(Collection<A> apiUiObjList);
}
