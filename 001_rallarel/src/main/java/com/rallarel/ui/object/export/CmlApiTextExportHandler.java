/*
 * Builds a plain-text report made of an optional framed title, then for each export object with
 * rows a block of fixed-width columns separated by single spaces, with every line ending in CRLF.
 * appendExportStorableObjectList first sizes every column and stores the width on the column with
 * setExportLength, building the group, header and dash lines from those widths. It then writes one
 * line per object, taking each width back through getExportShowLength. The sizing pass must
 * therefore run before the row pass.
 */
package com.rallarel.ui.object.export;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiColumn;
import com.rallarel.api.export.CmlApiExportException;
import com.rallarel.api.export.CmlApiExportObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.export.CmlColumnGroup;
import com.rallarel.common.messagecatalog.CommonMessageCatalog;
import com.rallarel.common.util.Util;
import com.rallarel.common.util.filefilters.CompFileFilter;

import java.util.ArrayList;

/**
 * This class takes the export objects and helps build a plain text table with padded columns
 */
public class CmlApiTextExportHandler extends CmlApiExportHandler {
	
    public CmlApiTextExportHandler(String iTitle){
        super(iTitle);
    }

    public CmlApiTextExportHandler(String iTitle, ArrayList<CmlApiExportObject<? extends RallarelEmApiObject>> iObjectList){
        super(iTitle, iObjectList);
    }

    /**
	 * Build the text output string
	 *
	 * @return String The text output string
	 */
    @Override
	public String exportToString() {
        StringBuilder strBuff = new StringBuilder();
        // showTitle is inherited; a blank title is omitted even when it is set.
        if(showTitle){
            String title = getTitle().trim();
            if(title.length() != 0){
                strBuff.append("================================================================\r\n");
                strBuff.append(title).append("\r\n");
                strBuff.append("================================================================\r\n");
            }
        }

        for(CmlApiExportObject<? extends RallarelEmApiObject> exobject: exportObjectList){
            if(exobject.getObjectList().size() > 0){
                this.appendExportStorableObjectList(exobject, strBuff);
            }
        }
		return strBuff.toString();
	}

    private void appendExportStorableObjectList(CmlApiExportObject<? extends RallarelEmApiObject> objectList, StringBuilder strBuff) {
        // Adds a blank line before each block except when nothing has been written yet, such as
        // the first block with no report title.
        if(strBuff.length() != 0){
            strBuff.append("\r\n");
        }

        String title = objectList.getTitle();
        if(title != null && title.trim().length() != 0){
            if(objectList.isUseHeader()){
                strBuff.append("================================================================\r\n");
                strBuff.append(title.trim()).append("\r\n");
                strBuff.append("================================================================\r\n");
            }
        }

        // The group, header and separator lines are built side by side in one pass, so their
        // columns line up.
        StringBuilder headerBuf = new StringBuilder();
        StringBuilder sepBuf = new StringBuilder();
        StringBuilder groupBuf = new StringBuilder();

        int count = 0;
        int groupNum = 0;
        CmlColumnGroup currentGroup = null;
        int showLength;

        if(objectList.getAttributeList() == null || objectList.getAttributeList().size() == 0){
            throw new CmlApiExportException(CommonMessageCatalog.getMessage("NoColumnsInExportList", objectList.getTitle()));
        } else {
            if(objectList.getColumnGroups() != null && objectList.getColumnGroups().size() > 0){
                currentGroup = objectList.getColumnGroups().get(groupNum);
            }

            for(CmlApiColumn column: objectList.getAttributeList()){
                // Update the column to know how long it is
                showLength = Math.max(column.getApiAttribute() == null ? 0 : column.getApiAttribute().getShowLength(), column.getName(locale) == null ? 0 : column.getName(locale).length());
                // For full-length columns, every value is measured with the same raw or formatted
                // choice used for the rows. For example, a 12-character value widens 8 to 12.
                if(column.isShowFullLengthAtExport()) {
                    for (CmlApiObject<? extends RallarelEmApiObject> object :  objectList.getObjectList()) {
                        String value;
                        if(showRawData){
                            value = column.getRawSizeString(object, locale);
                        }else{
                            value = column.getStringValue(object, locale);
                        }
                        if(value != null){
                            showLength = Math.max(showLength, value.length());
                        }
                    }
                }
                // The width is kept on the column object itself, which carries it from this sizing
                // pass to the row pass below.
                column.setExportLength(showLength);

                if(objectList.getColumnGroups() != null && objectList.getColumnGroups().size() > 0){
                    // Each column in a group adds its width plus one trailing space to the group
                    // through addColumnStringWidth; at the end column the label is written at the
                    // total width. For example, columns of width 8 and 5 give 9 + 6 = 15.
                    if(currentGroup != null && count >= currentGroup.getStartColumn()){
                        if(count >= currentGroup.getStartColumn() && count < currentGroup.getEndColumn()){
                            currentGroup.addColumnStringWidth(showLength+1);
                        } else if(count == currentGroup.getEndColumn()){
                            currentGroup.addColumnStringWidth(showLength+1);

                            groupBuf.append(Util.setStringToLength(currentGroup.getText(), currentGroup.getColumnStringWidth()));
                            groupNum++;
                            if(groupNum < objectList.getColumnGroups().size()){
                                currentGroup = objectList.getColumnGroups().get(groupNum);
                            } else {
                                currentGroup = null;
                            }
                        }
                    }else{
                        // Columns outside a group get blanks of their own width plus the
                        // separating space, so later group labels stay aligned.
                        groupBuf.append(Util.setCharToLength(' ', showLength)).append(' ');
                    }
                }

                // Add the header for this attribute
                headerBuf.append(Util.setStringToLength(column.getName(locale), showLength)).append(' ');
                // The dash run matches each column's width, underlining its name.
                sepBuf.append(Util.setCharToLength('-',showLength)).append(' ');

                count++;
            }

            if(objectList.getColumnGroups() != null && objectList.getColumnGroups().size() > 0){
                strBuff.append(groupBuf.toString()).append("\r\n");
            }
            strBuff.append(headerBuf.toString()).append("\r\n");
            strBuff.append(sepBuf.toString()).append("\r\n");

            for (CmlApiObject<? extends RallarelEmApiObject> object : objectList.getObjectList()) {
                StringBuilder objectStr = new StringBuilder();
                for (CmlApiColumn column : objectList.getAttributeList()) {
                    // The width is recomputed from the stored export length and the name length,
                    // matching what the header used.
                    showLength = Math.max(column.getExportShowLength(), column.getName(locale) == null ? 0 : column.getName(locale).length());
                    String value;
                    if (showRawData) {
                        value = column.getRawSizeString(object, locale);
                    } else {
                        value = column.getStringValue(object, locale);
                    }
                    if(value == null){
                        value = "";
                    }
                    // removeCRsAndLFs keeps each object on one line. The same cell text also goes
                    // into objectStr, which is used only for the blank-row check.
                    strBuff.append(Util.setStringToLength(removeCRsAndLFs(value), showLength)).append(' ');
                    objectStr.append(Util.setStringToLength(removeCRsAndLFs(value), showLength)).append(' ');
                }
                // If every cell of an object is blank, this throws, naming the object; the cells
                // already appended for it stay in strBuff.
                if(objectStr.toString().trim().length() == 0){
                    throw new CmlApiExportException(CommonMessageCatalog.getMessage("NoValuesInColumnsExported", object.getApiObject().getObjectName()));
                }
                strBuff.append("\r\n");
            }
        }
    }

    /**
	 * This method allows for a custom filter in the file chooser
	 *
	 * @return The filter used by the file chooser
	 */
    @Override
	protected CompFileFilter getFileFilter() {
		// Used by the file chooser to offer text files.
		return CompFileFilter.gTextFilter;
	}
}
