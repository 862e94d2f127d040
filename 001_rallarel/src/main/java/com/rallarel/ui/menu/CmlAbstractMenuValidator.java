/*
 * Base for menu validators that decide, from a selection of UI objects, whether a menu entry
 * applies. Subclasses implement isValid and call getApiObject to read each object; it returns the
 * named secondary object when a subclass constructor has set a name, and otherwise the base API
 * object.
 */
package com.rallarel.ui.menu;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiException;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.util.Collection;

public abstract class CmlAbstractMenuValidator<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> implements CmlMenuValidator<T, A> {
  private String secondaryObject;

  @Override
  public abstract boolean isValid(Collection<A> apiUiObjList);

  protected void setSecondaryObject(String value) {
    secondaryObject = value;
  }

  protected String getSecondaryObject() {
    return secondaryObject;
  }

  /**
   * A missing secondary object is an error, not a skip: it throws with a localized message and an
   * English one that names the base object and the secondary name.
   */
  protected RallarelEmApiObject getApiObject(A apiUiObj) {
    if (secondaryObject != null) {
      RallarelEmApiObject apiObj = apiUiObj.getSecondaryObject(secondaryObject);
      if (apiObj == null) {
        String localizedMessage = CmlUiMessageCatalog.getMessage("UnableToPerformOperation");
        String englishMessage = "Secondary object cannot be found for menu validator [BaseObject: " + apiUiObj.getApiObject().getInstanceName() + "][SecondaryName: " + secondaryObject + "]";
        throw new CmlUiException(localizedMessage, englishMessage);
      }
      return apiObj;
    }
    return apiUiObj.getApiObject();
  }
}
