package com.rallarel.ui.menu;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.Collection;

/**
 * Menu validator that compares an integer attribute of the selected objects
 * against a value.
 * 
 */
public class CmlIntMenuValidator<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlAbstractMenuValidator<T, A> {

  private final IntApiAttribute attr;
  private final long showValue;
  private final boolean showIf;

  public CmlIntMenuValidator(IntApiAttribute attr, long showValue, boolean showIf) {
    this.attr = attr;
    this.showValue = showValue;
    this.showIf = showIf;
  }

  public CmlIntMenuValidator(String secondary, IntApiAttribute attr, long showValue, boolean showIf) {
    this.attr = attr;
    this.showValue = showValue;
    this.showIf = showIf;
    setSecondaryObject(secondary);
  }

  @Override
  public boolean isValid(Collection<A> apiUiObjList) {
    try {
      // Every object's match against showValue must equal showIf
      for (A apiUiObj : apiUiObjList) {
        // The result of longValue() is compared to showValue. Only RallarelApiException is
        // caught, so other exceptions propagate. For example, with showValue 0 and showIf false,
        // an object whose value is 0 fails.
        boolean match = attr.parseString(getApiObject(apiUiObj).getAttributeString((RallarelApiAttribute) attr)).longValue() == showValue;
        if (match == showIf) {
          continue;
        }
        return false;
      }
      // An empty selection passes.
      return true;
    } catch (RallarelApiException e) {
      return false; // Something is wrong with the attributes we're looking at
    }
  }
}
