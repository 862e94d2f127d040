// Stand-in for the outside localization service, which can't be had here: a registry of catalog
// providers by id that turns a MessageDescriptor into text through the provider registered under its id.
package com.dell.dsm.services.localization;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DsmLocalizationService
{
	private static final DsmLocalizationService instance = new DsmLocalizationService();
	private final Map<String, DsmLocalizationCompCatalogProvider> providers = new ConcurrentHashMap<>();

	private DsmLocalizationService() {}

	public static DsmLocalizationService get()
	{
		return instance;
	}

	public void registerProvider(String providerId, DsmLocalizationCompCatalogProvider provider)
	{
		providers.put(providerId, provider);
	}

	/** The message's text, or its default text (else its id) when no provider is registered under its id. */
	public String getLocalizedString(MessageDescriptor descriptor, Locale locale)
	{
		if (descriptor == null)
			return "";
		DsmLocalizationCompCatalogProvider provider = providers.get(descriptor.getProviderId());
		if (provider == null)
			return descriptor.getDefaultText() != null ? descriptor.getDefaultText() : descriptor.getMessageId();
		return provider.getLocalizedString(descriptor, locale);
	}
}
