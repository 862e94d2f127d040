package com.rallarel.ui.object.export;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.export.CmlApiExportException;
import com.rallarel.api.export.CmlApiExportObject;
import com.rallarel.common.messagecatalog.CommonMessageCatalog;
import com.rallarel.common.util.RetValEnum;
import com.rallarel.common.util.Util;
import com.rallarel.common.util.filefilters.CompFileFilter;
import com.rallarel.ui.util.CmlUiFileFilter;
import com.dell.dsm.services.localization.DsmLocalizationService;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JFileChooser;

/**
 * Handles creating export file for objects in CMLApiObjects.
 */
public abstract class CmlApiExportHandler {

    /**
     * The save dialog replaces fileName with the chosen path, so a later exportToFile() reuses
     * that path.
     */
    protected String fileName = null;
        
    private String title = "";
    /**
     * Locale used for column names and cell values. Defaults to en_US.
     */
    protected LanguageLocaleEnum locale = LanguageLocaleEnum.en_US;
    protected ArrayList<CmlApiExportObject<? extends RallarelEmApiObject>> exportObjectList = null;
    protected String errorString = "";
    protected boolean alwaysOpenFileDialog = false;
    /**
     * When set, both exporters read getRawSizeString instead of getStringValue for each cell.
     */
    protected boolean showRawData = false;
    protected boolean showTitle = true;
    
    /**
     * Creates a new CML export record with an empty object list.
     * @param iTitle The title used for the export file.
     */
    public CmlApiExportHandler(String iTitle) {
        this(iTitle, new ArrayList<CmlApiExportObject<? extends RallarelEmApiObject>>());
    }

    /**
     * Creates a new CML export record based on an array list of export objects.
     * 
     * @param iTitle The title used for the export file.
     * @param iObjectList A collection of CmlApiExportObject objects.
     */
    public CmlApiExportHandler(String iTitle, ArrayList<CmlApiExportObject<? extends RallarelEmApiObject>> iObjectList) {
        // A null list is replaced by an empty one, so exportObjectList is not null after
        // construction.
        if (iObjectList != null) {
            this.exportObjectList = iObjectList;
        } else {
            this.exportObjectList = new ArrayList<>();
        }       
        this.title = iTitle;
    }   

    /**
     * Stores the exported value to the stored fileName.
     * If this is null pops up the Save dialog as the default object
     * name then stores the data.
     * @return An enumeration holds the success/failure of the export.
     */
    public final RetValEnum exportToFile() {
        return (exportToFile( this.fileName));
    }   // end exportToFile()


    /**
     * Stores the exported value to the passed in file name.
     * If this is null pops up the Save dialog as the default object
     * name then stores the data.
     *
     * @param iFileName The default file name in which the data should be stored.
     * @return An enumeration holds the success/failure of the export.
     */
    public RetValEnum exportToFile( String iFileName) {

        // A handler with no lists fails with errorString set, before any dialog opens.
        if (this.exportObjectList.size() == 0) {
            this.errorString = CommonMessageCatalog.getMessage("NoObjectsToExport");//NON-NLS        
            return (RetValEnum.Failed);
        }// end check for objects to store

        this.fileName = iFileName;
        // The dialog opens when no name was given or when alwaysOpenFileDialog forces it.
        // Cancelling returns Canceled and writes nothing. The chosen path goes through the
        // filter's setExtension, and its directory is remembered for the next chooser.
        if ( this.fileName == null || this.alwaysOpenFileDialog) {
            JFileChooser fc = CmlUiFileFilter.getFileChooser( getFileFilter(), CommonMessageCatalog.getMessage("Object_SaveFile"));
            // go get the file name in which to archive the object
            if (fc.showSaveDialog( null) != JFileChooser.APPROVE_OPTION) {
                return (RetValEnum.Canceled);
            } else {
                // get the object name from the dialog
                File file = fc.getSelectedFile();
                this.fileName = getFileFilter().setExtension( file.getAbsolutePath());
                CmlUiFileFilter.setCurrentDirectory( fc.getCurrentDirectory());
            }// end test
        }//end alwaysOpenFileDialog

        // now lets make some happy data

        String exportStr = exportToString();

        // A null or empty result, including the base exportToString, raises an unchecked exception
        // instead of returning Failed.
        if ( exportStr == null || exportStr.length() == 0) {
            throw new CmlApiExportException(CommonMessageCatalog.getMessage("ExportedObjectsResultedInNoData"));        
        }

        // add the objectData to the file
        if ( !Util.stringToFile( exportStr, this.fileName)) {
            // The failure text comes from Util.getErrorMsgDesc and is localized with the JVM
            // default locale.
            this.errorString = DsmLocalizationService.get().getLocalizedString(Util.getErrorMsgDesc(), Locale.getDefault());                    
            return (RetValEnum.Failed);
        }
        return (RetValEnum.Success);
    }

    protected abstract CompFileFilter getFileFilter();
    

    /**
     * Text exporters override this. Returning null makes exportToFile throw.
     */
    public String exportToString() {
        return null;
    }

    public void addObjectList(CmlApiExportObject<? extends RallarelEmApiObject> iList) {
        this.exportObjectList.add( iList);
    }

    /**
     * clears list of objects to export;
     */
    public void clearObjectList() {
        this.exportObjectList.clear();
    }

    public ArrayList<CmlApiExportObject<? extends RallarelEmApiObject>> getObjectList() {
        return this.exportObjectList;
    }

    public void setObjectList(ArrayList<CmlApiExportObject<? extends RallarelEmApiObject>> iObjectList) {
        this.exportObjectList = iObjectList;
    }

    public String getFileName() {
        return (this.fileName);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        // A null title falls back to the catalog text Object_NoTitle. An empty title is returned
        // as is.
        return (title == null ? CommonMessageCatalog.getMessage("Object_NoTitle") : title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void getLocale(LanguageLocaleEnum locale) {
        this.locale = locale;
    }

    public void setLocale(LanguageLocaleEnum locale) {
        this.locale = locale;
    }

    public String getErrorString() {
        return this.errorString;
    }

    public boolean isAlwaysOpenFileDialog() {
        return alwaysOpenFileDialog;
    }

    public void setAlwaysOpenFileDialog(boolean alwaysOpenFileDialog) {
        this.alwaysOpenFileDialog = alwaysOpenFileDialog;
    }
    /**
     * Show storage center numbers. Default is false.
     */
    public boolean isShowRawData() {
        return showRawData;
    }

    /**
     * Show storage center numbers. Default is false.
     * @param showRawData 
     */
    public void setShowRawData(boolean showRawData) {
        this.showRawData = showRawData;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }
    
    /**
     * The CRLF pair is replaced first, so it becomes one space rather than two: "a\r\nb" gives "a
     * b".
     */
    public String removeCRsAndLFs(String value) {
	return value.replaceAll("\r\n", " ").replaceAll("\r", " ").replaceAll("\n", " ");
    }
    
}
