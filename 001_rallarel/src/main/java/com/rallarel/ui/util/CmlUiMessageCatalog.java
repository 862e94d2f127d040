/*
 * Holds the string keys for UI message texts, loads one shared catalog of those texts, and hands
 * out lookups through static methods. Each public constant's value is its own field name, and the
 * lookup always goes by that string value. The static initializer builds the single catalog
 * instance and registers it with the localization service. Every getter then reads that one
 * instance, either resolving text at once through getMessageById or wrapping the locale, key,
 * catalog and arguments in a CmlMessage. The getters without a locale pass the inherited
 * nullLocale field; the others pass the caller's locale.
 */
package com.rallarel.ui.util;

import com.rallarel.common.messagecatalog.CompMessageCatalog;
import com.rallarel.common.util.CmlMessage;
import com.dell.dsm.services.localization.DsmLocalizationCompCatalogProvider;
import com.dell.dsm.services.localization.DsmLocalizationService;

import java.util.Locale;

/**
 * Callers never create instances. They use the key constants and the static getters, and all of
 * those go through the single instance stored in catalog.
 */
public class CmlUiMessageCatalog extends CompMessageCatalog
{
  /**
   * Each constant below is a compile-time constant whose value equals its name, so renaming a
   * field without changing its string still looks up the same key, while changing the string
   * changes the key looked up.
   */
  public final static String GatheringInformation = "GatheringInformation";
  public final static String ApiObjError = "ApiObjError";

  /**
   * Keys for panel messages about column counts; the Change key is grouped here with them.
   */
  public final static String Panel_ColumnsSupported = "Panel_ColumnsSupported";
  public final static String Panel_ColumnsOverrun = "Panel_ColumnsOverrun";
  public final static String Change = "Change";

  /**
   * Keys for panel messages raised when a component or its constraints are null.
   */
  public final static String Panel_ComponentNull = "Panel_ComponentNull";
  public final static String Panel_ConstraintsNull = "Panel_ConstraintsNull";

  public static final String Login_Copyright = "Login_Copyright";

  /**
   * Keys for find and search options and the not-found text.
   */
  public static final String IgnoreCase = "IgnoreCase";
  public static final String Wrap = "Wrap";
  public static final String Highlight = "Highlight";
  public static final String FullMatch = "FullMatch";
  public static final String CouldNotFind = "CouldNotFind";

  /**
   * Keys for bulk selection actions.
   */
  public static final String SelectAll = "SelectAll";
  public static final String UnselectAll = "UnselectAll";

  /**
   * Common button and dialog labels. OK further down is a separate key from Okay, and each is
   * looked up on its own.
   */
  public static final String Okay = "Okay";
  public static final String Cancel = "Cancel";
  public static final String Help = "Help";
  public static final String Yes = "Yes";
  public static final String No = "No";
  public static final String Next = "Next";
  public static final String Back = "Back";
  public static final String Finish = "Finish";
  public static final String RunningCommand = "RunningCommand";
  public static final String Dialog_NoContent = "Dialog_NoContent";

  /**
   * Keys for error and warning texts about API, null, UI, validation, wizard and dialog problems.
   */
  public static final String ApiException = "ApiException";
  public static final String ApiMethodException = "ApiMethodException";
  public static final String NullException = "NullException";
  public static final String Warning = "Warning";
  public static final String Error = "Error";
  public static final String UnhandledException = "UnhandledException";
  public static final String UiException = "UiException";
  public static final String ValidateControlError = "ValidateControlError";
  public final static String WizardMoveToNoCard = "WizardMoveToNoCard";
  public final static String DialogAddDuplicateName = "DialogAddDuplicateName";
  public final static String DialogMustHavePanels = "DialogMustHavePanels";
  public final static String CardAddToWizardMustBeWizardCard = "CardAddToWizardMustBeWizardCard";

  /**
   * Keys prefixed by widget name (ColorMap_, FuelBar_, Menu_) belong to those widgets' messages.
   */
  public final static String ColorMap_AddColor = "ColorMap_AddColor";

  public final static String FuelBar_AddStorageSize = "FuelBar_AddStorageSize";
  public final static String FuelBar_ToolTip = "FuelBar_ToolTip";

  public final static String Menu_AddAddToScrollToolBar = "Menu_AddAddToScrollToolBar";

  /**
   * Keys for object-selection and delete-confirmation prompts.
   */
  public final static String MustSelectObjectFromTree = "MustSelectObjectFromTree";
  public final static String DoYouWantToDeleteObjects = "DoYouWantToDeleteObjects";
  
  /**
   * Keys for storage usage and IO report titles.
   */
  public final static String HistoricalStorageUsage = "HistoricalStorageUsage";
  public final static String AsOf = "AsOf";
  public final static String StorageCenterIoReport = "StorageCenterIoReport";

  public final static String ApplyChanges = "ApplyChanges";
  
  /**
   * Keys for state labels and for paging and layout choices.
   */
  public final static String Enabled = "Enabled";
  public final static String Disabled = "Disabled";
  public final static String Previous = "Previous";
  public final static String ShowNextItems = "ShowNextItems";
  public final static String ShowPreviousItems = "ShowPreviousItems";
  public final static String Separated = "Separated";
  public final static String Stacked = "Stacked";
  
  public final static String FilterObjects = "FilterObjects";
  
  /**
   * Keys for a level scale running from NotAllowed through High.
   */
  public final static String NotAllowed = "NotAllowed";
  public final static String Low = "Low";
  public final static String Medium = "Medium";
  public final static String High = "High";
  
  /**
   * Keys for limit states.
   */
  public final static String NoLimit = "NoLimit";
  public final static String Blocked = "Blocked";
  
  public final static String DeleteObjects = "DeleteObjects";
  
  /**
   * Key for a FuelBar message about arrays of mismatched size.
   */
  public final static String FuelBar_ArraySizeMismatch = "FuelBar_ArraySizeMismatch";
  
  public final static String Continue = "Continue";
  public final static String OK = "OK";

  public final static String Dialog_NoDataSelected = "Dialog_NoDataSelected";

  /**
   * Keys for edit actions and for time-unit labels from Week down to Microsecond.
   */
  public static final String Add = "Add";
  public static final String AddEllipsis = "AddEllipsis";
  public static final String Remove = "Remove";
  public static final String Week = "Week";
  public static final String Day = "Day";
  public static final String Hour = "Hour";
  public static final String HourSelector = "HourSelector";
  public static final String Minute = "Minute";
  public static final String MinuteSelector = "MinuteSelector";
  public static final String Second = "Second";
  public static final String Millisecond = "Millisecond";
  public static final String Microsecond = "Microsecond";
  public static final String Apply = "Apply";
  public static final String Skip = "Skip";
  public static final String CopyToClipBoard = "CopyToClipBoard";
  public static final String InvalidFormat = "InvalidFormat";
  public static final String SaveAsDefault = "SaveAsDefault";

  /**
   * Keys for errors about attribute types, command objects, async tasks and lookup of a named
   * object.
   */
  public final static String ImproperAttributeType = "ImproperAttributeType";
  public final static String UnknownCommandObject = "UnknownCommandObject";
  public final static String AsyncTaskNotAvailable = "AsyncTaskNotAvailable";
  public final static String DummyObjectNotFound = "DummyObjectNotFound"; 

  /**
   * Keys for clipboard action labels.
   */
  public static final String Cut = "Cut";
  public static final String Copy = "Copy";
  public static final String Paste = "Paste";

  /**
   * Keys for active and replay volume or disk space and for the tier storage labels.
   */
  public final static String VolumeSpaceActive = "VolumeSpaceActive";
  public final static String DiskSpaceActive = "DiskSpaceActive";
  public final static String VolumeSpaceReplay = "VolumeSpaceReplay";
  public final static String DiskSpaceReplay = "DiskSpaceReplay";
  public final static String Tier1Storage = "Tier1Storage";
  public final static String Tier2Storage = "Tier2Storage";
  public final static String Tier3Storage = "Tier3Storage";
  public final static String Undefined = "Undefined";

  public static final String InformationNotAvailable = "InformationNotAvailable";

  /**
   * Keys for compression figures.
   */
  public static final String PercentCompressed = "PercentCompressed";

  public final static String VolumeSpaceCompressed = "VolumeSpaceCompressed";
  public final static String DiskSpaceCompressed = "DiskSpaceCompressed";
  public final static String CompressionRatio = "CompressionRatio";
  public final static String DiskSpaceSavedThroughCompression = "DiskSpaceSavedThroughCompression";
  
  public final static String NA = "NA";
  
  /**
   * Keys for schedule entry, its validation errors and the transport choices.
   */
  public static final String MustSelectDay = "MustSelectDay";
  public static final String MustSelectDate = "MustSelectDate";
  public static final String MustSelectWeek = "MustSelectWeek";
  public static final String IntervalLessThan1 = "IntervalLessThan1";
  public static final String IntervalGreaterThan24Hrs = "IntervalGreaterThan24Hrs";
  public static final String IntervalWindowCannotSpanDays = "IntervalWindowCannotSpanDays";
  public static final String IntervalWindowTooSmall = "IntervalWindowTooSmall";
  public static final String Months = "Months";
  public static final String MonthlyReplaySchedule = "MonthlyReplaySchedule";
  public static final String Once = "Once";
  public static final String Daily = "Daily";
  public static final String Weekly = "Weekly";
  public static final String Monthly = "Monthly";
  public static final String StartTime = "StartTime";
  public static final String Each = "Each";
  public static final String InvalidTimeEntered = "InvalidTimeEntered";
  public static final String TimeInterval = "TimeInterval";
  public static final String BetweenTheTimes = "BetweenTheTimes";
  public static final String Start = "Start";
  public static final String End = "End";
  public static final String AtSpecificTime = "AtSpecificTime";
  public static final String BothFcAndIscsi = "BothFcAndIscsi";
  public static final String BothSasAndIscsi = "BothSasAndIscsi";
  public static final String BothFcAndSas = "BothFcAndSas";
  public static final String AllAvailableTransports = "AllAvailableTransports";
  public static final String FibreChannelOnly = "FibreChannelOnly";
  public static final String IscsiOnly = "IscsiOnly";
  public static final String SasOnly = "SasOnly";
  public static final String UseAnyTransports = "UseAnyTransports";
  public static final String InvalidTime = "InvalidTime";
  public static final String TimeLengthOutOfBounds = "TimeLengthOutOfBounds";
  public static final String TimeLengthTooSmall = "TimeLengthTooSmall";

  /**
   * Keys for preset time ranges and the custom, current and day-boundary options.
   */
  public final static String LastDay = "LastDay";
  public final static String Last3Days = "Last3Days";
  public final static String Last5Days = "Last5Days";
  public final static String LastWeek = "LastWeek";
  public final static String LastMonth = "LastMonth";
  public final static String LastYear = "LastYear";
  public final static String Custom = "Custom";
  public final static String UseCurrent = "UseCurrent";
  public final static String StartOfDay = "StartOfDay";
  public final static String EndOfDay = "EndOfDay";
  public final static String Update = "Update";

  public final static String EndTime = "EndTime";
  public final static String MaxCount = "MaxCount";
  
  public final static String Other = "Other";
  public final static String LastHour = "LastHour";
  
  /**
   * Key for the check that a start time comes before its end time.
   */
  public final static String StartTimeMustBeBeforeEndTime = "StartTimeMustBeBeforeEndTime";
  
  /**
   * Keys for numbered enclosure and controller part labels. Each number is part of the key string
   * itself, so a new slot needs its own constant and catalog entry.
   */
  public final static String EnclosureIOModule1 = "EnclosureIOModule1";
  public final static String EnclosureIOModule2 = "EnclosureIOModule2";
  public final static String EnclosureFan1 = "EnclosureFan1";
  public final static String EnclosureFan2 = "EnclosureFan2";
  public final static String EnclosureFan3 = "EnclosureFan3";
  public final static String EnclosureFan4 = "EnclosureFan4";
  public final static String EnclosureFan5 = "EnclosureFan5";
  public final static String EnclosurePowerSupply1 = "EnclosurePowerSupply1";
  public final static String EnclosurePowerSupply2 = "EnclosurePowerSupply2";
  public final static String EnclosureIOPort1A = "EnclosureIOPort1A";
  public final static String EnclosureIOPort1B = "EnclosureIOPort1B";
  public final static String EnclosureIOPort1C = "EnclosureIOPort1C";
  public final static String EnclosureIOPort2A = "EnclosureIOPort2A";
  public final static String EnclosureIOPort2B = "EnclosureIOPort2B";
  public final static String EnclosureIOPort2C = "EnclosureIOPort2C";
  public final static String EnclosureDrawer1 = "EnclosureDrawer1";
  public final static String EnclosureDrawer2 = "EnclosureDrawer2";
  public final static String ControllerPowerSupply1 = "ControllerPowerSupply1";
  public final static String ControllerPowerSupply2 = "ControllerPowerSupply2";
  
  public final static String DiskTooltip = "DiskTooltip";
  
  public final static String UnableToPerformOperation = "UnableToPerformOperation";
  public final static String TimeOfDay = "TimeOfDay";
  public final static String Time = "Time";
  
  /**
   * Keys for export formats and the output-type, search and browse labels.
   */
  public static final String Object_CSV = "Object_CSV";
  public static final String Object_Text = "Object_Text";
  public static final String Object_Excel = "Object_Excel";
  public static final String Object_HTML = "Object_HTML";
  public static final String Object_XML = "Object_XML";
  public static final String Object_PDF = "Object_PDF";
  public static final String UI_Search = "UI_Search";
  public static final String Object_Browse = "Object_Browse";
  public static final String Object_SelectOutputType = "Object_SelectOutputType";
 public final static String DateAndChartAlertName ="DateAndChartAlertName";
	
  /**
   * Keys for date format entries and chart title, overflow and colour texts.
   */
  public final static String DATATIME_YEAR_Format = "DATATIME_YEAR_Format";
  public final static String DATATIME_MONTH_Format = "DATATIME_MONTH_Format";
  public final static String DATATIME_DAY_Format = "DATATIME_DAY_Format";
  public final static String OverFlow = "OverFlow";
  public final static String TitleSize ="TitleSize";
  public final static String NameValueColor = "NameValueColor";

  /**
   * Keys for performance measure and unit labels. FEMB, FEIO, BEKB and BEIO are keys in their own
   * right.
   */
  public final static String FEMB = "FEMB";
  public final static String FEIO = "FEIO";
  public final static String BEKB = "BEKB";
  public final static String BEIO = "BEIO";
  public final static String Complete = "Complete";
  public final static String IO = "IO";
  public final static String MB = "MB";
  public final static String Count = "Count";
  public final static String MBsec = "MBsec";
  public final static String IOsec = "IOsec";
  public final static String KBsec = "KBsec";
  public final static String PercentSymbol = "PercentSymbol";
  public final static String Number = "Number";
  public final static String GB = "GB";
  public final static String SaveToFile = "SaveToFile";
  
  /**
   * Keys for storage usage report and chart titles.
   */
  public final static String StorageUsageReport="StorageUsageReport";
  public final static String StorageUsageBarChart="StorageUsageBarChart";
  public final static String VolumeRaidLevelAndDiskTrack = "VolumeRaidLevelAndDiskTrack";
  
  /**
   * Keys for errors about start, end and position values.
   */
  public final static String InvalidStartValue = "InvalidStartValue";
  public final static String InvalidEndValue = "InvalidEndValue";
  public final static String InvalidPosition = "InvalidPosition";
  
  /**
   * Key for joining two values with a space between them.
   */
  public final static String ConcatWithSpaceInMiddle = "ConcatWithSpaceInMiddle";
  
  public final static String SettingTimeOrDateError = "SettingTimeOrDateError";

  /**
   * Interval unit keys, each with a singular and a plural form.
   */
  public final static String INTV_MINUTES = "INTV_MINUTES";
  public final static String INTV_MINUTE= "INTV_MINUTE";
  public final static String INTV_HOURS = "INTV_HOURS";
  public final static String INTV_HOUR = "INTV_HOUR";
  
  /**
   * Keys for schedule rule fields, week ordinals, the hours of the day and time units. Second is
   * already declared above among the time units, and a class cannot hold two fields of one name,
   * so the ordinal's key is SecondWeekOfMonth.
   */
  public final static String Frequency = "Frequency";
  public final static String RuleName = "RuleName";
  public final static String First = "First";
  public final static String SecondWeekOfMonth = "SecondWeekOfMonth";
  public final static String Third = "Third";
  public final static String Fourth = "Fourth";
  public final static String Last = "Last";
  public final static String OneAM = "OneAM";
  public final static String TwoAM = "TwoAM";
  public final static String ThreeAM = "ThreeAM";
  public final static String FourAM = "FourAM";
  public final static String FiveAM = "FiveAM";
  public final static String SixAM = "SixAM";
  public final static String SevenAM = "SevenAM";
  public final static String EightAM = "EightAM";
  public final static String NineAM = "NineAM";
  public final static String TenAM = "TenAM";
  public final static String ElevenAM = "ElevenAM";
  public final static String TwelvePM = "TwelvePM";
  public final static String OnePM = "OnePM";
  public final static String TwoPM = "TwoPM";
  public final static String ThreePM = "ThreePM";
  public final static String FourPM = "FourPM";
  public final static String FivePM = "FivePM";
  public final static String SixPM = "SixPM";
  public final static String SevenPM = "SevenPM";
  public final static String EightPM = "EightPM";
  public final static String NinePM = "NinePM";
  public final static String TenPM = "TenPM";
  public final static String ElevenPM = "ElevenPM";
  public final static String TwelveAM = "TwelveAM";
  public final static String Minutes = "Minutes";
  public final static String Hours = "Hours";
  public final static String Days = "Days";
  public final static String Weeks = "Weeks";
  public final static String OfTheMonth = "OfTheMonth";
  
  /**
   * Keys for directory server, host and port validation, list movement, and request or command
   * failures.
   */
  public final static String ThreeDirectoryServersAllowed = "ThreeDirectoryServersAllowed";
  public final static String LegalHostname = "LegalHostname";
  public final static String DirectoryServerInvalid = "DirectoryServerInvalid";
  public final static String ValidFormat = "ValidFormat";
  public final static String FormatIsInvalid = "FormatIsInvalid";
  public final static String IPorHostNotSet = "IPorHostNotSet";
  public final static String IPorHostContainsSpaces = "IPorHostContainsSpaces";
  public final static String PortIsNotANumber = "PortIsNotANumber";
  public final static String PortIsZero = "PortIsZero";
  public final static String Up = "Up";
  public final static String Down = "Down";
  public final static String ControlNotPopulated = "ControlNotPopulated";
  public final static String OperatingSystemMustBeSelected = "OperatingSystemMustBeSelected";
  public final static String SkipButtonNotImplemented = "SkipButtonNotImplemented";
  public final static String ApiMethodNotReturnedAsExpected = "ApiMethodNotReturnedAsExpected";
  public final static String ApiObjectNotReturnedAsExpected = "ApiObjectNotReturnedAsExpected";
  public final static String ErrorHandlingAsyncRequests = "ErrorHandlingAsyncRequests";
  public final static String FailedToReturnObjectFromCommand = "FailedToReturnObjectFromCommand";
  public final static String ErrorPerformingRequests = "ErrorPerformingRequests";
  
  /**
   * Keys for replay profile rule names, schedule fields, table export, wizard steps and item
   * counts.
   */
  public final static String InvalidReplayProfileRuleName = "InvalidReplayProfileRuleName";
  
  public final static String Date = "Date";
  public final static String Interval = "Interval";
  public final static String OnDay = "OnDay";
  public final static String WeekOfMonth = "WeekOfMonth";
  public final static String Month = "Month";
  public final static String DateOfMonth = "DateOfMonth";
  public final static String Expiration = "Expiration";
  public final static String SaveTableData="SaveTableData";
  public final static String CreateTitleForReport="CreateTitleForReport";
  public final static String TableData="TableData";
  public final static String SelectOptionFromList = "SelectOptionFromList";
  public final static String ValueColonValue = "ValueColonValue";
  public final static String CannotRemoveCardNotInWizard = "CannotRemoveCardNotInWizard";
  public final static String DetailedInformation = "DetailedInformation";
  public final static String DetailedInformationAboutDevice = "DetailedInformationAboutDevice";
  public final static String ErrorExportingData = "ErrorExportingData";
  public final static String ItemCount = "ItemCount";
  public final static String SelectedItems = "SelectedItems";
  public final static String CannotFindStepForPanel = "CannotFindStepForPanel";
  
  /**
   * Keys for configuration save, dialog setup, printing and PDF path errors.
   */
  public final static String ErrorSavingJBossConfig = "ErrorSavingJBossConfig";
  public final static String UnableToSetupDialog = "UnableToSetupDialog";
  public final static String PrintingError = "PrintingError";
  public final static String PrintAborted = "PrintAborted";
  public final static String PathNotPDFFile = "PathNotPDFFile";
  public final static String UnableToProcessSelectedObject = "UnableToProcessSelectedObject";
  
  /**
   * Keys for text confirmation, naming, snap size and progress messages.
   */
  public final static String TextEnteredDoesNotMatch = "TextEnteredDoesNotMatch";
  public final static String Name = "Name";
  public final static String SnapSizeMustBeGreaterThanZero = "SnapSizeMustBeGreaterThanZero";
  public final static String ProgressOutOf = "ProgressOutOf";
    
  /**
   * Keys for identifier descriptions, entries that cannot be unselected, and mark and style
   * errors.
   */
  public final static String IdentifierDescription = "IdentifierDescription";
  public final static String CannotUnselectUnmodifiableEntry = "CannotUnselectUnmodifiableEntry";
  
  public final static String InvalidMark = "InvalidMark";
  
  public final static String InvalidStyle = "InvalidStyle";


  //File Chooser
  public static final String Open = "Open";
  public static final String SaveAs = "SaveAs";
  public static final String FileAlreadyExistsOverwrite = "FileAlreadyExistsOverwrite";
  public static final String SaveWarning = "SaveWarning";

  public final static String AdditionalInformation = "AdditionalInformation";
  
  /**
   * Keys for file chooser labels and for certificate and license file types.
   */
  public final static String FileChooser_Select = "FileChooser_Select";
  public final static String FileChooser_PEMCertificateFileType = "FileChooser_PEMCertificateFileType";
  public final static String FileChooser_CertificateFileType = "FileChooser_CertificateFileType";
  public final static String FileChooser_LicenseFileType = "FileChooser_LicenseFileType";
  public final static String FileChooser_CertFileTypes = "FileChooser_CertFileTypes";
  public final static String FileChooser_Browse = "FileChooser_Browse";
  
  
  /**
   * The one shared instance read by every getter. The static initializer assigns it before any
   * static method can run, so the getters never see it unset. A call to initializeMessageCatalog
   * replaces it with a new instance.
   */
  private static CmlUiMessageCatalog  catalog;

  /**
   * Runs once, when the class is first initialized, such as on the first call to a static method.
   * Reading one of the String constants does not trigger it, because compile-time constants are
   * copied into the calling code. If initialization throws an unchecked exception, class
   * initialization fails with ExceptionInInitializerError.
   */
  static
  {
    initializeMessageCatalog();
  }

  /**
   * Private, so the only instances are the ones made in initializeMessageCatalog.
   */
  private CmlUiMessageCatalog()
  {
  }

  /**
   * Builds a new catalog, loads it, and registers it with the localization service. It is
   * synchronized, so two callers cannot interleave these three steps. The static getters are not
   * synchronized. The field is assigned before initCatalog runs, so if loading throws, catalog
   * already refers to the new instance and the registration below is skipped.
   */
  public static synchronized void initializeMessageCatalog()
  {
    catalog = new CmlUiMessageCatalog();
    // Loads entries from the named catalog source for the default locale. The locale is read only
    // once, here, so a later Locale.setDefault does not change the value passed to this instance.
    catalog.initCatalog("config.messagecatalog.UiLibraryMessageCatalog", Locale.getDefault());
    
    // Wraps this same instance under the id "CmlUiMessageCatalogId", so lookups through the
    // localization service and through the static getters share one catalog. Each call to this
    // method registers a fresh provider wrapping the new instance.
    DsmLocalizationService.get().registerProvider("CmlUiMessageCatalogId",
    	new DsmLocalizationCompCatalogProvider("CmlUiMessageCatalogId", catalog));
    
  }

  /**
   * A call with one String argument binds here rather than to the varargs overload, because Java
   * chooses fixed-arity methods before varargs ones. It resolves the key against the inherited
   * nullLocale field instead of a caller-supplied locale.
   */
  public static String getMessage(String key)
  {
    return catalog.getMessageById(nullLocale, key);
  }

  /**
   * Same lookup as above, but for an explicit locale. A call such as getMessage(locale, "Cancel")
   * binds here, whereas getMessage("Cancel", locale) binds to getMessage(String, Object...) and
   * passes the locale as a format argument.
   */
  public static String getMessage(Locale locale, String key)
  {
    return catalog.getMessageById(locale, key);
  }

  /**
   * Returns an object that bundles nullLocale, the key and this catalog instead of resolved text.
   * The args array is passed as an explicitly typed null array, so no substitution values go with
   * the key.
   */
  public static CmlMessage getCmlMessage(String key)
  {
    return new CmlMessage(nullLocale, key, catalog, (Object[]) null);
  }

  /**
   * Passes the varargs array straight to getMessageById. A call with no extra arguments never
   * reaches this method, because the one-argument overload above takes it. A single array argument
   * passed here becomes the args array itself, not one element within it.
   */
  public static String getMessage(String key, Object... args)
  {
    return catalog.getMessageById(nullLocale, key, args);
  }

  /**
   * Combines an explicit locale with format arguments. For example, getMessage(locale,
   * "ItemCount", 5) arrives here with args holding one element, 5, and resolves against that
   * locale.
   */
  public static String getMessage(Locale locale, String key, Object... args)
  {
    return catalog.getMessageById(locale, key, args);
  }

  /**
   * The CmlMessage counterpart of getMessage(String, Object...). It bundles nullLocale, the key,
   * this catalog and the caller's args array into the new object instead of resolving the text
   * now.
   */
  public static CmlMessage getCmlMessage(String key, Object... args)
  {
    return new CmlMessage(nullLocale, key, catalog, args);
  }

}
