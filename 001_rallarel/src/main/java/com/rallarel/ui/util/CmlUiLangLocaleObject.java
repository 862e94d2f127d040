/*
 * Wraps each supported LanguageLocaleEnum with its Locale and a catalog key, so combo boxes and
 * similar components show translated language names through toString. Each constructor adds its
 * new object to the static languageList, and the static block registers English for en_US. Lookups
 * scan that list in registration order by key, enum or Locale, and getLoginLanguage chains them to
 * pick the login window's starting language.
 */
package com.rallarel.ui.util;

import com.rallarel.api.enums.LanguageLocaleEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * This class wraps the LanguageLocaleEnum. It is to be used in GUI elements that
 *  display language locale, such as JComboBoxes. The toString method in this
 *  class returns the correct text to display for a LanguageLocaleEnum instance.
 */
public class CmlUiLangLocaleObject {
   // Translatable string for toString method
   private final String uiName;
   private final LanguageLocaleEnum localeEnum;
   private final Locale locale;
   private final String fakeVariant;
   
   /**
    * This must stay declared above the static block. Static initializers run in source order and
    * the constructors add to this list, so declaring it later would leave it null when they run.
    */
   private static final Collection<CmlUiLangLocaleObject> languageList = new ArrayList<CmlUiLangLocaleObject>();
   
   // Supported languages register themselves in languageList on construction
   static {
      new CmlUiLangLocaleObject(CmlUiLoginMessageCatalog.English, LanguageLocaleEnum.en_US);
   }

   private CmlUiLangLocaleObject (String uiName, LanguageLocaleEnum localeEnum) {
      this.uiName = uiName;
      this.localeEnum = localeEnum;
      fakeVariant = null;
      
      String[] languageCountry = CmlUiUtil.parseLanguageLocaleEnumForLanguageCountry(localeEnum);
      // Locale equality compares language, country and variant, so the Locale lookups match only
      // when all three agree.
      this.locale = new Locale(languageCountry[0], languageCountry[1]);
      
      languageList.add(this);
   }
   
   private CmlUiLangLocaleObject (String uiName, LanguageLocaleEnum localeEnum, String variant) {
      // The variant is appended to the display key, so it becomes part of the key that
      // getLocaleUiObject(String) matches and that toString looks up.
      this.uiName = uiName + variant;
      this.localeEnum = localeEnum;
      this.fakeVariant = variant;
      
      String[] languageCountry = CmlUiUtil.parseLanguageLocaleEnumForLanguageCountry(localeEnum);
      this.locale = new Locale(languageCountry[0], languageCountry[1], fakeVariant);
      
      languageList.add(this);
   }
   
   @Override
   public String toString() {
      // Falls back to the raw key when the catalog gives an empty string for it.
      String retVal = CmlUiLoginMessageCatalog.getMessage(uiName);
      if(retVal.isEmpty())
         retVal = uiName;
       return retVal;
   }
   
   public LanguageLocaleEnum getLocaleEnum() {
      return localeEnum;
   }
   
   public Locale getLocale() {
      return locale;
   }
   
   public static Collection<CmlUiLangLocaleObject> getList() {
      return languageList;
   }
   
   /**
    * Returns the first registered match, or null if none; the enum and Locale overloads behave the
    * same way.
    */
   public static CmlUiLangLocaleObject getLocaleUiObject(String uiName) {
      for (CmlUiLangLocaleObject obj : languageList) {
      	if (obj.uiName.equals(uiName)) {
      		return obj;
      	}
      }
      return null;
   }
   
   public static CmlUiLangLocaleObject getLocaleUiObject(LanguageLocaleEnum localeEnum) {
      for (CmlUiLangLocaleObject obj : languageList) {
         if (obj.localeEnum.equals(localeEnum)) {
            return obj;
         }
      }
      return null;
   }
   
   public static CmlUiLangLocaleObject getLocaleUiObject(Locale locale) {
      for (CmlUiLangLocaleObject obj : languageList) {
         if (obj.locale.equals(locale)) {
            return obj;
         }
      }
      return null;
   }
   
   /**
    * A supported argument wins. A null or unsupported one falls through to the JVM default locale,
    * and if that is not registered either, the en_US entry is returned.
    */
   public static CmlUiLangLocaleObject getLoginLanguage(LanguageLocaleEnum localeEnum) {
      if(localeEnum != null && supportedLanguage(localeEnum)) {
         return getLocaleUiObject(localeEnum);
      }
      else if(supportedLanguage(Locale.getDefault())) {
         return getLocaleUiObject(Locale.getDefault());
      }

      // return Default
      return getLocaleUiObject(LanguageLocaleEnum.en_US);
   }
   private static boolean supportedLanguage(LanguageLocaleEnum localeEnum) {
      for(CmlUiLangLocaleObject localeObject: CmlUiLangLocaleObject.getList()) {
         if(localeObject.getLocaleEnum().equals(localeEnum)) {
            return true;
         }
      }
      return false;
   }
   private static boolean supportedLanguage(Locale locale) {
      for(CmlUiLangLocaleObject localeObject: CmlUiLangLocaleObject.getList()) {
         if(localeObject.getLocale().equals(locale)) {
            return true;
         }
      }
      return false;
   }

}
