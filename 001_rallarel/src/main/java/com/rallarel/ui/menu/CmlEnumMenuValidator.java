/*
 * Menu validator driven by an enum attribute of each selected object, or of its secondary object.
 * Constructors without a value list use same-value mode, where all objects must share one value.
 * Constructors with a list use membership mode, where showIf decides whether every value must be
 * in the list or whether none may be.
 */
package com.rallarel.ui.menu;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.Collection;

/**
 * Menu validator that checks an enum attribute of the selected objects.
 * 
 */
public class CmlEnumMenuValidator<P extends RallarelApiBaseEnum, T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlAbstractMenuValidator<T, A> {
  /** Indicates whether the menu item should be shown if the attribute is in the list or not */
  private final boolean showIf;
  private final P[] enumList;

  /** True if attribute must be the same across all selections */
  private final boolean showOnlySame;

  private final EnumApiAttribute<P> attr;

  public CmlEnumMenuValidator(EnumApiAttribute<P> attr) {
    this.attr = attr;
    showIf = false;
    enumList = null;
    showOnlySame = true;
  }

  public CmlEnumMenuValidator(EnumApiAttribute<P> attr, boolean showIf, P... list) {
    this.attr = attr;
    this.showIf = showIf;
    enumList = list;
    showOnlySame = false;
  }

  public CmlEnumMenuValidator(String secondary, EnumApiAttribute<P> attr) {
    this.attr = attr;
    showIf = false;
    enumList = null;
    showOnlySame = true;
    setSecondaryObject(secondary);
  }

  public CmlEnumMenuValidator(String secondary, EnumApiAttribute<P> attr, boolean showIf, P... list) {
    this.attr = attr;
    this.showIf = showIf;
    enumList = list;
    showOnlySame = false;
    setSecondaryObject(secondary);
  }

  @Override
  public boolean isValid(Collection<A> apiUiObjList) {
    try {
      if (showOnlySame) {
        if (apiUiObjList.size() < 1) {
          return true;
        }
        P val = null;
        int i = 0;
        for (A apiUiObj : apiUiObjList) {
          if (i == 0) {
            val = attr.parseString(getApiObject(apiUiObj).getAttributeString(attr));
          } else if (attr.parseString(getApiObject(apiUiObj).getAttributeString(attr)) != val) {
            return false;
          }
          i++;
        }
        return true;
      } else {
        // A null value counts as not found, so with showIf true it fails the check and with showIf
        // false it passes. For example, with list A, B and showIf true, the values A then C fail
        // at C. An empty list rejects every non-empty selection when showIf is true.
        for (A apiUiObj : apiUiObjList) {
          P apiEnum = attr.parseString(getApiObject(apiUiObj).getAttributeString(attr));
          boolean found = false;
          if (apiEnum != null) {
            for (P en : enumList) {
              if (en == apiEnum) {
                found = true;
              }
            }
          }
          if (showIf) {
            if (!found) { return false; }
          } else {
            if (found) { return false; }
          }
        }
        return true;
      }
    } catch (RallarelApiException e) {
      return false; // Something is wrong with the attributes we're looking at
    }
  }
}
