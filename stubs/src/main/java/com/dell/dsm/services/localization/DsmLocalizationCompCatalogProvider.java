// Stand-in for the outside localization service's catalog provider, which can't be had here:
// gives the text of a message from the catalog it was registered with.
package com.dell.dsm.services.localization;

import java.util.Locale;

public class DsmLocalizationCompCatalogProvider
{
	private final MessageCatalogSource catalog;

	public DsmLocalizationCompCatalogProvider(String providerId, MessageCatalogSource catalog)
	{
		this.catalog = catalog;
	}

	public String getLocalizedString(MessageDescriptor descriptor, Locale locale)
	{
		return catalog.getMessageById(locale, descriptor.getMessageId(), descriptor.getArgs());
	}
}
