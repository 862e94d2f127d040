/*
 * Builds comma-separated text from the handler's export objects; the base class exportToFile calls
 * exportToString and writes the result to disk. The text holds an optional report title, then, for
 * each export object that has rows, a block of optional list title, optional column-group row,
 * header row and one line per object.
 */
package com.rallarel.ui.object.export;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiColumn;
import com.rallarel.api.export.CmlApiExportException;
import com.rallarel.api.export.CmlApiExportObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.export.CmlColumnGroup;
import com.rallarel.common.messagecatalog.CommonMessageCatalog;
import com.rallarel.common.util.filefilters.CompFileFilter;

import java.util.ArrayList;

/**
 *
 * Handles creating export file for objects in CMLApiObject.
 */
public class CmlApiCSVExportHandler extends CmlApiExportHandler {

    public CmlApiCSVExportHandler(String iTitle) {
        super(iTitle);
    }

    public CmlApiCSVExportHandler(String iTitle, ArrayList<CmlApiExportObject<? extends RallarelEmApiObject>> iObjectList) {
        super(iTitle, iObjectList);
    }

    /**
     * Generates string version of objects.
     */
    @Override
    public String exportToString() {
        StringBuilder strBuff = new StringBuilder();
        // The report title line ends with a bare LF, while every line written by
        // appendExportStorableObjectList ends with CRLF.
        if (showTitle) {
            String title = getTitle().trim();

            if (title.length() != 0) {
                strBuff.append(title).append("\n");
            }
        }

        for (final CmlApiExportObject<? extends RallarelEmApiObject> exobject : this.exportObjectList) {
            // Export objects without rows are skipped entirely, so they add no block and are not
            // checked for columns.
            if (exobject.getObjectList().size() > 0) {
                appendExportStorableObjectList(exobject, strBuff);
            }
        }
        return strBuff.toString();
    }

    /**
     * Appends a export to a string buffer.
     * @param objectList
     * @param strBuff
     */
    private void appendExportStorableObjectList(CmlApiExportObject<? extends RallarelEmApiObject> objectList, StringBuilder strBuff) {
        //headers
        if (strBuff.length() != 0) {
            // Any earlier text is followed by an extra line break, so blocks are separated by a
            // blank line; the first block after an empty title gets none.
            strBuff.append("\r\n");
        }
        String title = objectList.getTitle();
        if (title != null && title.trim().length() != 0 && objectList.isUseHeader()) {
            strBuff.append(title.trim()).append("\r\n");
        }

        // A block with rows but no columns aborts the whole export with an exception.
        if (objectList.getAttributeList() == null || objectList.getAttributeList().size() == 0) {
            throw new CmlApiExportException(CommonMessageCatalog.getMessage("NoColumnsInExportList", objectList.getTitle()));

        }

        //append optional column groups
        if (objectList.getColumnGroups() != null && objectList.getColumnGroups().size() > 0) {

            // count is the next column position to fill; for a group starting at 1 and ending at 3
            // with text G, the loops write ", " then "G, " then ", ", giving ", G, , ".
            int count = 0;
            for (CmlColumnGroup group : objectList.getColumnGroups()) {

                // Groups are expected in ascending start order; one starting before the current
                // position is reported on standard output and contributes no cells.
                if (group.getStartColumn() < count) {
                    System.out.println("FOUND GROUP WITH COLUMN < COUNT: " + group.getText());//NON-NLS
                } else {
                    for (; count < group.getStartColumn(); count++) {
                        strBuff.append(", ");//NON-NLS
                    }
                    if (group.getStartColumn() == count) {
                        strBuff.append(group.getText()).append(", ");//NON-NLS
                        count++;
                    }
                    for (; count < group.getEndColumn(); count++) {
                        strBuff.append(", ");//NON-NLS
                    }
                }
            }
            strBuff.append("\r\n");//NON-NLS
        }

        boolean first = true;
        for (CmlApiColumn column : objectList.getAttributeList()) {
            if (!first) {
                strBuff.append(", ");//NON-NLS
            } else {
                first = false;
            }
            // Header cells are joined with ", " while the data cells below are joined with a bare
            // ",".
            strBuff.append(column.getName(locale));
        }

        strBuff.append("\r\n");

        for (CmlApiObject<? extends RallarelEmApiObject> object : objectList.getObjectList()) {
            first = true;
            for (CmlApiColumn column : objectList.getAttributeList()) {
                if (!first) {
                    strBuff.append(",");//NON-NLS
                } else {
                    first = false;
                }
                String value;
                // showRawData chooses the raw-size text over the formatted value for every cell of
                // every row.
                if (showRawData) {
                    value = column.getRawSizeString(object, locale);
                } else {
                    value = column.getStringValue(object, locale);
                }

                if (value == null) {
                    value = "";
                }
                // A value is trimmed and an empty one writes nothing between the commas; otherwise
                // line breaks become spaces and quotes are doubled inside the surrounding quotes,
                // so say "hi" becomes "say ""hi""".
                value = value.trim();
                if (!value.isEmpty()) {
                    strBuff.append("\"" + removeCRsAndLFs(value).replace("\"", "\"\"") + "\"");
                }

            }
            strBuff.append("\r\n");
        }
    }

    @Override
    protected  CompFileFilter getFileFilter() {
        return CompFileFilter.gCSVFilter;
    }

}
