/*
 * Menu validator driven by a boolean attribute of each selected object, or of its secondary
 * object. Constructors without showIf select the same-value mode, where the entry is valid only if
 * all objects agree. Constructors with showIf select the match mode, where every object must hold
 * exactly showIf.
 */
package com.rallarel.ui.menu;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Collection;

public class CmlBooleanMenuValidator<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlAbstractMenuValidator<T, A> {
  /** Indicates whether the menu item should be shown if the attribute is true or false */
  private final boolean showIf;

  /** True if attribute must be the same across all selections */
  private final boolean showOnlySame;

  private final BooleanApiAttribute attr;

  public CmlBooleanMenuValidator(BooleanApiAttribute attr) {
    this.attr = attr;
    showIf = false;
    showOnlySame = true;
  }

  public CmlBooleanMenuValidator(BooleanApiAttribute attr, boolean showIf) {
    this.attr = attr;
    this.showIf = showIf;
    showOnlySame = false;
  }

  public CmlBooleanMenuValidator(String secondary, BooleanApiAttribute attr) {
    this.attr = attr;
    showIf = false;
    showOnlySame = true;
    setSecondaryObject(secondary);
  }

  public CmlBooleanMenuValidator(String secondary, BooleanApiAttribute attr, boolean showIf) {
    this.attr = attr;
    this.showIf = showIf;
    showOnlySame = false;
    setSecondaryObject(secondary);
  }

  @Override
  public boolean isValid(Collection<A> apiUiObjList) {
    try {
      // In same-value mode showIf is unused. For example, the values true, true, false fail at the
      // third object, while an empty selection passes.
      if (showOnlySame) {
        if (apiUiObjList.size() < 1) {
          return true;
        }
        // The starting false is never used for comparison, because the first object, counted by i,
        // always overwrites it.
        boolean val = false;
        int i = 0;
        for (A apiUiObj : apiUiObjList) {
          RallarelEmApiObject apiObj = getApiObject(apiUiObj);
          if (i == 0) {
            val = attr.parseString(apiObj.getAttributeString((RallarelApiAttribute) attr));
          } else if (attr.parseString(apiObj.getAttributeString((RallarelApiAttribute) attr)) != val) {
            return false;
          }
          i++;
        }
        return true;
      } else {
        // Here any exception, not just the API one, is logged and turned into false, so one
        // unreadable object hides the entry. An empty selection passes because the loop never
        // runs.
        try {
          for (A apiUiObj : apiUiObjList) {
            RallarelEmApiObject apiObj = getApiObject(apiUiObj);
            Boolean bool = attr.parseString(apiObj.getAttributeString((RallarelApiAttribute) attr));
            if (bool == showIf) {
              continue;
            }
            return false;
          }
          return true;
        } catch (Exception e) {
          CmlUiUtil.logException("Error in menu validation", e);
          return false; // Something is wrong with the attributes we're looking at
        }
      }
    } catch (RallarelApiException e) {
      return false; // Something is wrong with the attributes we're looking at
    }
  }
}
