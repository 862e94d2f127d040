// Stand-in for the outside localization service: what a catalog provider reads its text from.
// The project's CompMessageCatalog implements it.
package com.dell.dsm.services.localization;

import java.util.Locale;

public interface MessageCatalogSource
{
	String getMessageById(Locale locale, String messageId, Object... args);
}
