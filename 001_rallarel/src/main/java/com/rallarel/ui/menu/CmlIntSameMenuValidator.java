/*
 * Menu validator that accepts a selection only when an integer attribute, read from each object or
 * from its secondary object, has one value across all of them.
 */
package com.rallarel.ui.menu;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.Collection;

/**
 * Menu validator that checks an integer attribute is the same across all
 * selected objects.
 * 
 */
public class CmlIntSameMenuValidator<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlAbstractMenuValidator<T, A> {

  private final IntApiAttribute attr;

  public CmlIntSameMenuValidator(IntApiAttribute attr) {
    this.attr = attr;
  }

  public CmlIntSameMenuValidator(String secondary, IntApiAttribute attr) {
    this.attr = attr;
    setSecondaryObject(secondary);
  }

  @Override
  public boolean isValid(Collection<A> apiUiObjList) {
    // Selections of zero or one object pass without reading any attribute.
    if (apiUiObjList.size() <= 1) { return true; }
    // The set flag, not the -1 start value, marks the first object, so a real value of -1 is still
    // compared. For example, the values 3, 3, 4 fail at the third object.
    boolean set = false;
    long val = -1;

    try {
      for (A apiUiObj : apiUiObjList) {
        long apiObjValue = attr.parseString(getApiObject(apiUiObj).getAttributeString((RallarelApiAttribute) attr));
        if (!set) {
          val = apiObjValue;
          set = true;
        } else if (val != apiObjValue) {
          return false;
        }
      }
      return true;
    } catch (RallarelApiException e) {
      return false; // Something is wrong with the attributes we're looking at
    }
  }
}
