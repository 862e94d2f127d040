/*
 * Holds the message ids for the login window and its language names, and resolves them through one
 * catalog instance loaded from config.messagecatalog.UiLibraryLoginMessageCatalog for the default
 * locale. The static block builds that instance when the class is first used, so the getMessage
 * and getCmlMessage methods can be called right away. Each constant's value equals its name and
 * serves as the lookup key, and CmlUiLangLocaleObject uses the language constants as display keys.
 */
package com.rallarel.ui.util;

import com.rallarel.common.messagecatalog.CompMessageCatalog;
import com.rallarel.common.util.CmlMessage;
import com.dell.dsm.services.localization.DsmLocalizationCompCatalogProvider;
import com.dell.dsm.services.localization.DsmLocalizationService;

import java.util.Locale;

public class CmlUiLoginMessageCatalog extends CompMessageCatalog
{
   // Login Window
   public final static String User = "User";
   public final static String Password = "Password";
   public static final String Host = "Host";
   public static final String Port = "Port";
   public static final String UseWindowsCredentials = "UseWindowsCredentials";
   public static final String RememberPassword = "RememberPassword";
   public static final String DisplayLanguage = "DisplayLanguage";
   public final static String Cancel = "Cancel";
   public final static String Log_In = "Log_In";
   
   // Actions
   public final static String Login = "Login";


   public final static String DiscoverMessage = "DiscoverMessage";
   public final static String LoginError = "LoginError";
   
   public final static String LoggingIn = "LoggingIn";
   
   // Error Messages
   public static final String Login_MustEnterUser = "Login_MustEnterUser";
   public static final String Login_MustEnterPassword = "Login_MustEnterPassword";
   public static final String Login_MustEnterHost = "Login_MustEnterHost";
   public static final String Login_MustEnterPort = "Login_MustEnterPort";
   
   // Languages
   public final static String Chinese = "Chinese";
   public final static String English = "English";
   public final static String French = "French";
   public final static String German = "German";
   public final static String Japanese = "Japanese";
   public final static String Spanish = "Spanish";

   public static final String LanguageSupportWarning = "LanguageSupportWarning";
   public static final String SelectedLangNotSupported = "SelectedLangNotSupported";

   private static CmlUiLoginMessageCatalog catalog;
   
   static {
      initializeMessageCatalog();
   }
   
   private CmlUiLoginMessageCatalog() {}
   
   /**
    * Synchronized so that concurrent calls cannot interleave building and registering. A later
    * call picks up whatever Locale.getDefault() returns at that time and registers the new
    * instance with the localization service under the same provider name.
    */
   public static synchronized void initializeMessageCatalog() {
      catalog = new CmlUiLoginMessageCatalog();
      catalog.initCatalog("config.messagecatalog.UiLibraryLoginMessageCatalog", Locale.getDefault());

      // Register with DSMLocalizationService
      DsmLocalizationService.get().registerProvider("CmlUiLoginMessageCatalog", new DsmLocalizationCompCatalogProvider("CmlUiLoginMessageCatalog", catalog));
   }
   
   /**
    * These overloads pass the inherited nullLocale to getMessageById; the Locale overload below
    * lets the caller choose the locale instead.
    */
   public static String getMessage(String messageId) {
      return catalog.getMessageById(nullLocale, messageId);
   }
   
   public static String getMessage(String messageId, Object... attrList) {
      return catalog.getMessageById(nullLocale, messageId, attrList);
   }

   public static String getMessage(Locale locale, String messageId, Object... attrList) {
	   return catalog.getMessageById(locale, messageId, attrList);
   }

   /**
    * Wraps the id, its arguments and this catalog into a CmlMessage instead of resolving the text
    * now.
    */
   public static CmlMessage getCmlMessage(String messageId, Object... attrList) {
      return new CmlMessage(nullLocale, messageId, catalog, attrList);
   }
}
