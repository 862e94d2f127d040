package com.rallarel.ui.util;

import com.rallarel.common.messagecatalog.CompMessageCatalog;

import java.util.Locale;

/**
 * The Class CmlUiOemCatalog. Message catalog holding the OEM-specific
 * message ids, loaded from the OEMCatalog property files.
 */
public class CmlUiOemCatalog extends CompMessageCatalog
{
	//CHECKSTYLE:OFF

    /** The Constant SplashScreenImage. */
	public final static String SplashScreenImage = "OEMCatalog.SplashScreenImage";

	/** The Constant LoginLogoImage. */
	public final static String LoginLogoImage = "OEMCatalog.LoginLogoImage";

	/** The Constant LoginLogoImageDark. */
	public final static String LoginLogoImageDark = "OEMCatalog.LoginLogoImageDark";

	/** The Constant LoginSCNameImage. */
	public final static String LoginSCNameImage = "OEMCatalog.LoginSCNameImage";

	/** The Constant LoginDCNameImage. */
	public final static String LoginDCNameImage = "OEMCatalog.LoginDCNameImage";

	/** The Constant LoginEMNameImage. */
	public final static String LoginEMNameImage = "OEMCatalog.LoginEMNameImage";

	/** The Constant LoginEMNameImageDark. */
	public final static String LoginEMNameImageDark = "OEMCatalog.LoginEMNameImageDark";

	/** The Constant FrameHeaderIcon. */
	public final static String FrameHeaderIcon = "OEMCatalog.FrameHeaderIcon";

	/** The Constant FrameHeaderIconDC. */
	public final static String FrameHeaderIconDC = "OEMCatalog.FrameHeaderIconDC";

	/** The Constant FrameTitle. */
	public final static String FrameTitle = "OEMCatalog.FrameTitle";

	/** The Constant FrameTitleDC. */
	public final static String FrameTitleDC = "OEMCatalog.FrameTitleDC";

	/** The Constant StorageTitle. */
	public final static String StorageTitle = "OEMCatalog.StorageTitle";

	/** The Constant HeaderBackgroundImage. */
	public final static String HeaderBackgroundImage = "OEMCatalog.HeaderBackgroundImage";

	/** The Constant HeaderLogoImage. */
	public final static String HeaderLogoImage = "OEMCatalog.HeaderLogoImage";

	/** The Constant HeaderLogoImageSC. */
	public final static String HeaderLogoImageSC = "OEMCatalog.HeaderLogoImageSC";

	/** The Constant HeaderLogoImageDC. */
	public final static String HeaderLogoImageDC = "OEMCatalog.HeaderLogoImageDC";

	/** The Constant HeaderRightImage. */
	public final static String HeaderRightImage = "OEMCatalog.HeaderRightImage";

	/** The Constant HeaderTitleImage. */
	public final static String HeaderTitleImage = "OEMCatalog.HeaderTitleImage";

	/** The Constant HeaderTitleImageSC. */
	public final static String HeaderTitleImageSC = "OEMCatalog.HeaderTitleImageSC";

	/** The Constant HeaderTitleImageDC. */
	public final static String HeaderTitleImageDC = "OEMCatalog.HeaderTitleImageDC";

	/** The Constant DCSmallImage. */
	public final static String DCSmallImage = "OEMCatalog.DCSmallImage";

	/** The Constant EMSmallImage. */
	public final static String EMSmallImage = "OEMCatalog.EMSmallImage";

	/** The Constant OEM_Name. */
	public final static String OEM_Name = "OEMCatalog.OEM_Name";
	
	/** The Constant OEM_Icon. */
	public final static String OEM_Icon = "OEMCatalog.OEM_Icon";

	/** The Constant AboutMessage. */
	public final static String AboutMessage = "OEMCatalog.AboutMessage";

	/** The Constant AboutDialog. */
	public final static String AboutDialog = "OEMCatalog.AboutDialog";

	/** The Constant AboutTextColor. */
	public final static String AboutTextColor = "OEMCatalog.AboutTextColor";

	/** The Constant AboutTextBoxWidth. */
	public final static String AboutTextBoxWidth = "OEMCatalog.AboutTextBoxWidth";

	/** The Constant DCManagerVersion. */
	public final static String DCManagerVersion = "OEMCatalog.DCManagerVersion";

	/** The Constant SupportLink. */
	public final static String SupportLink = "OEMCatalog.SupportLink";

	/** The Constant WelcomeNameImage. */
	public final static String WelcomeNameImage = "OEMCatalog.WelcomeNameImage";

	/** The Constant DefaultHelpUrl. */
	public final static String DefaultHelpUrl = "OEMCatalog.DefaultHelpUrl";

	/** The Constant StorageName. */
	public final static String StorageName = "OEMCatalog.StorageName";

	/** The Constant CompanyName. */
	public final static String CompanyName = "OEMCatalog.CompanyName";

	/** The Constant ContactName. */
	public final static String ContactName = "OEMCatalog.ContactName";

	/** The Constant SecureConsoleSupportName. */
	public final static String SecureConsoleSupportName = "OEMCatalog.SecureConsoleSupportName";

	/** The Constant SecureConsoleSupportName2. */
	public final static String SecureConsoleSupportName2 = "OEMCatalog.SecureConsoleSupportName2";

	/** The Constant LicenseContactSupportName. */
	public final static String LicenseContactSupportName = "OEMCatalog.LicenseContactSupportName";

    /** The Constant DiscoverSC2000HeadlineImage. */
	public final static String DiscoverSC2000HeadlineImage = "OEMCatalog.DiscoverSC2000HeadlineImage";
	//CHECKSTYLE:ON

	/** The catalog. */
	private static CmlUiOemCatalog catalog;

	/**
	 * Instantiates a new cml ui oem catalog.
	 */
	private CmlUiOemCatalog()
	{
		// instances are only created through initializeMessageCatalog
    }


	/**
	 * Initializes the OEM message catalog for the given locale.
	 * 
	 * @param locale the locale
	 */
    public synchronized static void initializeMessageCatalog(Locale locale)
    {
    	// Each call builds a new catalog and replaces the one in the static field, so calling this
    	// again with another locale swaps out every message at once. It is synchronized so that
    	// concurrent calls do not interleave.
    	catalog = new CmlUiOemCatalog();
    	// The base name names the OEMCatalog property files. All the OEMCatalog.* ids declared
    	// above are looked up in them.
    	catalog.initCatalog("config.messagecatalog.OEMCatalog", locale);
    }

	/**
	 * Get the message.
	 * 
	 * @param messageId the message id
	 * 
	 * @return message
	 */
    public static String getMessage(String messageId)
    {
    	// This throws NullPointerException if initializeMessageCatalog has not run yet, because
    	// the static catalog field is still null. The lookup passes the inherited nullLocale
    	// rather than a locale of its own.
    	return catalog.getMessageById(nullLocale, messageId);
    }

	/**
	 * Get the message.
	 * 
	 * @param messageId the message id
	 * @param value the value
	 * 
	 * @return message
	 */
	public static String getMessage(String messageId, String value)
	{
		// This has the same precondition as the one-argument form: initializeMessageCatalog must
		// have run first. The value is handed to getMessageById together with the id.
		return catalog.getMessageById(nullLocale, messageId, value);
	}

    /**
     * Returns the length of an OEM message after trimming surrounding whitespace.
     *
     * @param messageId the message id
     * @return the length of the trimmed message
     */
    public static Integer getLength(String messageId)
    {
    	// String.trim strips leading and trailing characters up to U+0020, so padding in the
    	// property file does not count. For example, "  ab " gives 2. The result is boxed into an
    	// Integer, and this still needs the catalog to be initialized first.
    	return Integer.valueOf(catalog.getMessageById(nullLocale, messageId).trim().length());
    }

}
