/*
 * Writes the handler's export objects into a binary Excel workbook through Apache POI, overriding
 * the base class exportToFile instead of going through exportToString. exportToFile picks the file
 * name, creates a fresh workbook, builds the shared cell styles with setupExcelStyle, then adds
 * one sheet per export object that has rows via appendExportObjectList, or a single title-only
 * sheet from createTitles when none has. Each sheet stacks title rows, an optional column-group
 * row, a header row and one row per object, and the file is written only after every sheet is
 * built.
 */
package com.rallarel.ui.object.export;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiColumn;
import com.rallarel.api.export.CmlApiExportException;
import com.rallarel.api.export.CmlApiExportObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.export.CmlColumnGroup;
import com.rallarel.common.messagecatalog.CommonMessageCatalog;
import com.rallarel.common.util.RetValEnum;
import com.rallarel.common.util.Util;
import com.rallarel.common.util.filefilters.CompFileFilter;
import com.rallarel.ui.util.CmlUiFileFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.SwingConstants;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class CmlApiExcelExportHandler extends CmlApiExportHandler {

    /**
     * The workbook and these styles are rebuilt on every exportToFile call and shared by all
     * sheets of that workbook; the styles belong to excelWorkBook and apply only to its cells.
     */
    private HSSFPalette palette;
    private HSSFWorkbook excelWorkBook;
    private HSSFCellStyle titleCellStyle;
    private HSSFCellStyle headerCellStyle;
    private HSSFCellStyle groupCellStyle;
    private HSSFCellStyle groupCellStyle2;
    private HSSFCellStyle cellStyle;
    private HSSFCellStyle dateCellStyle;
    private HSSFCellStyle rightCellStyle;
    private HSSFCellStyle percentCellStyle;

// ---------------------------------------------------------------
// creators
// ---------------------------------------------------------------
    /**
     * Creates a new CML export record, defaulting showTitle to true.
     *
     * @param iTitle The title for the export file.
     */
    public CmlApiExcelExportHandler(String iTitle) {
        super(iTitle);
    }

    /**
     * Creates a new CML export record, defaulting showTitle to true.
     *
     * @param iTitle The title for the export file.
     * @param iObjectList The objects to export.
     */
    public CmlApiExcelExportHandler(String iTitle, ArrayList<CmlApiExportObject<? extends RallarelEmApiObject>> iObjectList) {
        super(iTitle, iObjectList);
    }
    /**
     * Position of the next sheet to name; reset for each new workbook and incremented each time a
     * sheet is created and named, so it matches the new sheet's index while building succeeds.
     */
    private short sheetnum = 0;

    /**
     * Must run after excelWorkBook is created, since every style and font built here belongs to
     * that workbook.
     */
    private void setupExcelStyle() {
        palette = excelWorkBook.getCustomPalette();
        // Overwrites three slots of the workbook's custom palette so the fill colour indexes 12,
        // 13 and 49 used by the styles below show these RGB values.
        palette.setColorAtIndex((short) 12, (byte) 173, (byte) 216, (byte) 230);
        palette.setColorAtIndex((short) 49, (byte) 173, (byte) 196, (byte) 222);
        palette.setColorAtIndex((short) 13, (byte) 255, (byte) 250, (byte) 205);

        titleCellStyle = excelWorkBook.createCellStyle();
        titleCellStyle.setFillForegroundColor((short) 13);
        titleCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        titleCellStyle.setBorderBottom( HSSFCellStyle.BORDER_THIN);
        HSSFFont titleFont = excelWorkBook.createFont();
        titleFont.setBoldweight( HSSFFont.BOLDWEIGHT_BOLD);
        titleFont.setFontHeightInPoints(( short) 12);
        titleCellStyle.setFont( titleFont);

        headerCellStyle = excelWorkBook.createCellStyle();
        headerCellStyle.setFillForegroundColor((short) 49);
        headerCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        headerCellStyle.setBorderBottom( HSSFCellStyle.BORDER_THIN);
        HSSFFont headerFont = excelWorkBook.createFont();
        headerFont.setFontHeightInPoints(( short) 10);
        headerCellStyle.setFont( headerFont);

        groupCellStyle = excelWorkBook.createCellStyle();
        groupCellStyle.setFillForegroundColor((short) 12);
        groupCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        headerFont.setFontHeightInPoints(( short) 10);
        headerCellStyle.setFont( headerFont);

        groupCellStyle2 = excelWorkBook.createCellStyle();
        groupCellStyle2.setFillForegroundColor((short) 49);
        groupCellStyle2.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        headerFont.setFontHeightInPoints(( short) 10);
        headerCellStyle.setFont( headerFont);

        HSSFFont cellFont = excelWorkBook.createFont();
        cellFont.setFontHeightInPoints(( short) 10);

        cellStyle = excelWorkBook.createCellStyle();
        cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("text"));//NON-NLS
        cellStyle.setFont( cellFont);

        dateCellStyle = excelWorkBook.createCellStyle();
        // The date style's format joins the default locale's short date and short time patterns
        // with a space.
        SimpleDateFormat sdf = (SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
        SimpleDateFormat sdfTime = (SimpleDateFormat) java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
        dateCellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat(sdf.toPattern() + " " + sdfTime.toPattern()));//NON-NLS
        dateCellStyle.setFont( cellFont);
        
        rightCellStyle = excelWorkBook.createCellStyle();
        rightCellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("text"));//NON-NLS
        rightCellStyle.setFont( cellFont);        
        rightCellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        

        // The stored value is the fraction and the format shows it as a percentage with two
        // decimals, so 0.125 displays as 12.50%.
        percentCellStyle = excelWorkBook.createCellStyle();
        percentCellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("0.00%"));//NON-NLS
        percentCellStyle.setFont( cellFont);

    }

    /**
     * Follows the base flow for choosing the file name but builds and writes a workbook instead of
     * text. Returns Failed with errorString set when the list is empty, a sheet name is rejected
     * or writing fails, and Canceled when the save dialog is dismissed.
     */
    @Override
    public RetValEnum exportToFile(String iFileName) {
        if (exportObjectList.size() == 0) {
            errorString = CommonMessageCatalog.getMessage("NoObjectsToExport");//NON-NLS        
            return (RetValEnum.Failed);
        }// end check for objects to store

        fileName = iFileName;
        if (fileName == null || alwaysOpenFileDialog) {
            JFileChooser fc = CmlUiFileFilter.getFileChooser(getFileFilter(), CommonMessageCatalog.getMessage("SaveToAnExcelFile"));//NON-NLS        
            // go get the file name in which to archive the object
            if (fc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
                return (RetValEnum.Canceled);
            }// end cancel test

            // get the object name from the dialog
            File file = fc.getSelectedFile();
            // The chosen path gets the Excel filter's extension, and the chooser's directory is
            // remembered for the next dialog.
            fileName = getFileFilter().setExtension(file.getAbsolutePath());
            CmlUiFileFilter.setCurrentDirectory(fc.getCurrentDirectory());
        }//end alwaysOpenFileDialog

        // now lets make some happy data
        excelWorkBook = new HSSFWorkbook();
        // Numbering restarts with each new workbook because setSheetName addresses sheets by
        // position.
        sheetnum = 0;
        setupExcelStyle();
        boolean dataExported = false;
        // add each of the objects
        for (final CmlApiExportObject<? extends RallarelEmApiObject> exobject : this.exportObjectList) {
            if (exobject.getObjectList().size() > 0) {
                // The first rejected sheet name stops the export before anything is written to
                // disk.
                if (!appendExportObjectList(exobject)) {
                    return RetValEnum.Failed;
                }
                dataExported = true;
            }
        }
        // When no export object has rows, the file still gets one sheet carrying only the report
        // title.
        if (!dataExported) {
            if (!createTitles()) {
                return RetValEnum.Failed;
            }
        }
        try {
            // The file is created or overwritten only after the whole workbook has been built in
            // memory.
            FileOutputStream out = new FileOutputStream(fileName);
            excelWorkBook.write(out);
            out.close();
        } catch (IOException ex) {
            errorString = ex.toString();
            return (RetValEnum.Failed);
        }

        return (RetValEnum.Success);
    }
    
    /**
     * Appends an export object list as a new sheet of the workbook.
     *
     * @param objectList The list of objects to export.
     * @return true if successful, false if there was an error.
     */
    private boolean appendExportObjectList(CmlApiExportObject<? extends RallarelEmApiObject> objectList) {
        
        //first create title
        String listTitle = objectList.getTitle().trim();
        // An empty list title falls back to Unknown. The sheet is laid out as main title,
        // secondary title (only with isUseHeader), one empty row, the group row (only when groups
        // exist), the header row and one row per object; with header and groups the header is row
        // 4 and data starts at row 5, with neither the header is row 2 and data starts at row 3.
        if (listTitle.length() == 0) {
            listTitle = "Unknown";//NON-NLS
        }
        String secondaryTitle= listTitle;
        // Sheet names are cut to 31 characters, Excel's limit, while secondaryTitle keeps the full
        // trimmed title for the title row.
        if (listTitle.length() > 31) {
            listTitle = listTitle.substring(0, 31);
        }
        // " - " first collapses to one space, then spaces, slashes, hyphens, colons and dots
        // become underscores, so "Disk - A/B" becomes "Disk_A_B".
        String sheetName = listTitle.replace(" - ", " ").//NON-NLS
                 replace(' ', '_').//NON-NLS
                 replace("/", "_").//NON-NLS
                 replace("-", "_").//NON-NLS
                 replace(":", "_").//NON-NLS
                 replace(".", "_");//NON-NLS
        
        // The sheet is created before the name checks, so a rejected name leaves an unnamed sheet
        // in a workbook that exportToFile then does not write.
        HSSFSheet sheet = excelWorkBook.createSheet();    
        
        if (objectList.isUseHeader()) {
            if (!verifySheetName(sheetName)) {
                errorString = CommonMessageCatalog.getMessage("OnlyLettersNumbersInTitle");//NON-NLS        
                return (false);
            }
            excelWorkBook.setSheetName(sheetnum++, sheetName);
        } else {
            // Without a list header the sheet is named after the report title; a name already in
            // use gets a suffix from the next sheet number, so a second sheet titled Report
            // becomes Report_2, shortened to stay within 31 characters.
            String sheetTitle = getTitle().trim().replace(' ', '_');
            if (sheetTitle.length() > 31) {
                sheetTitle = sheetTitle.substring(0, 31);
            }
            if (excelWorkBook.getSheetIndex(sheetTitle) >= 0) {
                String suffix = "_" + (sheetnum + 1);
                sheetTitle = sheetTitle.substring(0, Math.min(sheetTitle.length(), 31 - suffix.length())) + suffix;
            }
            if (!verifySheetName(sheetTitle)) {
                errorString = CommonMessageCatalog.getMessage("OnlyLettersNumbersInTitle");//NON-NLS        
                return (false);
            }
            excelWorkBook.setSheetName(sheetnum++, sheetTitle);
        }

        short rownum = 0;
        short cellnum = 0;
        
        HSSFRow mainTitleRow = sheet.createRow(rownum++);
        HSSFRow secondaryTitleRow = null;
        if (objectList.isUseHeader()) {
            secondaryTitleRow = sheet.createRow(rownum++);
        }
        // Skips one row, left empty, below the title rows.
        rownum++;
        HSSFRow grouprow = null;

        //loop through groups
        int groupNum = 0;
        CmlColumnGroup currentGroup = null;
        // A list with rows but no columns throws CmlApiExportException, which exportToFile does
        // not catch, rather than returning false.
        if (objectList.getAttributeList() == null || objectList.getAttributeList().size() == 0) {
            throw new CmlApiExportException(CommonMessageCatalog.getMessage("NoColumnsInExportList", objectList.getTitle()));

        }

        // Groups are taken in list order: currentGroup starts as the first one and groupNum tracks
        // which group the header loop is in.
        if (objectList.getColumnGroups() != null && objectList.getColumnGroups().size() > 0) {
            currentGroup = objectList.getColumnGroups().get(groupNum);
            grouprow = sheet.createRow(rownum++);
        }

        HSSFCell mainTitleCell = mainTitleRow.createCell( cellnum);
        mainTitleCell.setCellStyle( titleCellStyle);        
        
                
        // The main title cell is always created and styled, but holds text only when showTitle is
        // set.
        if (showTitle) {
            mainTitleCell.setCellValue(getTitle().trim());
        }
        if (objectList.isUseHeader() && secondaryTitleRow != null) {
            HSSFCell secondaryTitleCell = secondaryTitleRow.createCell( cellnum);
            secondaryTitleCell.setCellStyle(titleCellStyle);
            secondaryTitleCell.setCellValue(secondaryTitle);
                    
        }

        //loop through data
        HSSFRow dataRow = sheet.createRow( rownum++);
        
        for ( CmlApiColumn column : objectList.getAttributeList()) {
            HSSFCell cell = dataRow.createCell( cellnum);
            cell.setCellValue( column.getName( this.locale));
            cell.setCellStyle( headerCellStyle);

            // Width is the larger of the attribute's show length and the header text length, in
            // POI's units of 1/256 character; a 12-character header over a show length of 8 gives
            // 12 * 256 = 3072.
            int showLength = Math.max(column.getApiAttribute() == null ? 0 : column.getApiAttribute().getShowLength(), column.getName(locale) == null ? 0 : column.getName(locale).length());
            // set the width here            
            sheet.setColumnWidth(cellnum, ( short) (showLength * 256));

            // Column 0's title cells already exist; each further column gets styled empty title
            // cells so the title fill spans the table width.
            if (cellnum != 0) {
                mainTitleCell = mainTitleRow.createCell( cellnum);
                mainTitleCell.setCellStyle( titleCellStyle);
                if (objectList.isUseHeader() && secondaryTitleRow != null) {
                    HSSFCell secondaryTitleCell = secondaryTitleRow.createCell(cellnum);
                    secondaryTitleCell.setCellStyle(titleCellStyle);
                }
            }

            if (objectList.getColumnGroups() != null && objectList.getColumnGroups().size() > 0) {
                // A column inside the current group gets the group fill, with the text only in its
                // start column; other columns get the second fill. With one group 1..2 over four
                // columns, column 0 gets the second fill, columns 1 and 2 the group fill with text
                // in 1, and column 3 the second fill once currentGroup becomes null at column 2.
                if (currentGroup != null && cellnum >= currentGroup.getStartColumn()) {
                    if (cellnum >= currentGroup.getStartColumn() && cellnum <= currentGroup.getEndColumn()) {
                        if (grouprow != null) {
                            HSSFCell gCell = grouprow.createCell( cellnum);
                            gCell.setCellStyle( groupCellStyle);
                            if (cellnum == currentGroup.getStartColumn()) {
                                gCell.setCellValue(currentGroup.getText());
                            }
                        }
                    }
                } else {
                    // build empty cell w style
                    if (grouprow != null) {
                        HSSFCell gCell = grouprow.createCell( cellnum);
                        gCell.setCellStyle( groupCellStyle2);
                    }
                }

                if (currentGroup != null && cellnum == currentGroup.getEndColumn()) {
                    groupNum++;
                    if (groupNum < objectList.getColumnGroups().size()) {
                        currentGroup = objectList.getColumnGroups().get(groupNum);
                    } else {
                        currentGroup = null;
                    }
                }
            }
            cellnum++;
        }
        // add the data

        for (CmlApiObject<? extends RallarelEmApiObject> object : objectList.getObjectList()) {
            // Each object fills one row, with cells in the same column order as the header row.
            dataRow = sheet.createRow( rownum++);
            cellnum = 0;

            for ( CmlApiColumn column : objectList.getAttributeList()) {
                
                HSSFCell cell = dataRow.createCell(  cellnum++);                
                String value;
                                        
                if ( showRawData) {
                    value = column.getRawSizeString( object, locale);
                } else {
                    value = column.getStringValue( object, locale);
                }

                if (value == null) {
                    value = "";
                }
                
                // Right-aligned columns use a right-aligned text style; the style may still be
                // replaced by the percent style below.
                if (column.getAlignment() == SwingConstants.RIGHT) {
                    cell.setCellStyle(rightCellStyle);
                } else {
                    cell.setCellStyle(cellStyle);                
                }                
                boolean set = false;
                
                try {
                    // Values accepted by Util.isStringNumeric are stored as numbers, trying a long
                    // first and then a double; a numeric part followed by % is divided by 100, so
                    // 12.5% is stored as 0.125 with the percent style. If parsing throws, the cell
                    // keeps the original text.
                    if (Util.isStringNumeric(value, false)) {
                        cell.setCellValue(Long.parseLong(value));
                        set = true;
                    } else if (Util.isStringNumeric(value, true)) {
                        cell.setCellValue(Double.parseDouble(value));
                        set = true;
                    } else if (isStringPercentage(value)) {
                        cell.setCellStyle(percentCellStyle);
                        cell.setCellValue((Double.parseDouble(value.substring(0, value.length() - 1))) / 100);
                        set = true;
                    }
                } catch (Exception ex) {
                    //invalid number format, just set as string
                    set = false;
                }
                // Values not stored as numbers, including empty ones, become string cells; unlike
                // the CSV export they are not trimmed.
                if (!set) {
                    cell.setCellValue(value);                                        
                }
            }
        }

        return (true);
    }

    /**
     * Called only when no export object has rows: makes one sheet named after the report title,
     * with a styled main title cell that holds text only when showTitle is set.
     */
    private boolean createTitles() {
        HSSFSheet sheet = excelWorkBook.createSheet();    

        String sheetTitle = getTitle().trim().replace(' ', '_');
        if (sheetTitle.length() > 31) {
            sheetTitle = sheetTitle.substring(0, 31);
        }
        if (!verifySheetName(sheetTitle)) {
            errorString = CommonMessageCatalog.getMessage("OnlyLettersNumbersInTitle");//NON-NLS        
            return (false);
        }
        excelWorkBook.setSheetName(sheetnum++, sheetTitle);

        short rownum = 0;
        short cellnum = 0;
        
        HSSFRow mainTitleRow = sheet.createRow(rownum++);
        
        HSSFCell mainTitleCell = mainTitleRow.createCell( cellnum);
        mainTitleCell.setCellStyle( titleCellStyle);            

        if (showTitle) {
            mainTitleCell.setCellValue(getTitle().trim());
        }     

        return (true);
    }
    
    /**
     * Returns false when the name contains any of [ ] * / \ ? :, characters Excel forbids in sheet
     * names; length and other characters are not checked here.
     */
    public boolean verifySheetName(String sheetName) {
        boolean valid = true;
        for (char c : sheetName.toCharArray()) {
            if(c=='['||c==']'||c=='*'||c=='/'||c=='\\'||c=='?'||c==':') 
                valid = false;
        }
        return valid;        
    }

    /**
     * Accepts text ending in % whose remainder passes Util.isStringNumeric with true; value must
     * not be null.
     */
    protected boolean isStringPercentage(String value) {
        if (!value.endsWith("%")) {
            return false;
        }
        return (Util.isStringNumeric(value.substring(0, value.length() - 1), true));
    }
    
    /**
     * Supplies the Excel filter used by the save dialog and for the file extension.
     */
    @Override
    protected CompFileFilter getFileFilter() {
        return CompFileFilter.gExcelFilter;
    }
}
