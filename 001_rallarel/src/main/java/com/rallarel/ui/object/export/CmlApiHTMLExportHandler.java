/*
 * Renders export objects as one XHTML page with a header div carrying the title, an inlined
 * stylesheet, then one table per export object that has rows. buildTabularHTMLOutput writes the
 * page skeleton and calls appendExportObjectList for each non-empty export object. That method
 * emits an optional title row, an optional row of column-group cells, a row of column names and
 * one row per object. Titles of tables, group labels, column names and cell values pass through
 * validate, which escapes markup characters. With forPdf set, the style is tagged for print and a
 * page-number footer is added.
 */
package com.rallarel.ui.object.export;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiColumn;
import com.rallarel.api.export.CmlApiExportException;
import com.rallarel.api.export.CmlApiExportObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.export.CmlColumnGroup;
import com.rallarel.common.messagecatalog.CommonMessageCatalog;
import com.rallarel.common.util.StyleManager;
import com.rallarel.common.util.filefilters.CompFileFilter;

import java.util.ArrayList;

public class CmlApiHTMLExportHandler extends CmlApiExportHandler {
    /**
     * Resource name handed to StyleManager; its contents are copied into a style element rather
     * than linked, so the page needs no external file.
     */
    private static final String CSS_FILE = "rallarel-tables.css";

    public CmlApiHTMLExportHandler(String iTitle){
        super(iTitle);
    }

    public CmlApiHTMLExportHandler(String iTitle, ArrayList<CmlApiExportObject<? extends RallarelEmApiObject>> iObjectList){
        super(iTitle, iObjectList);
    }

    @Override
    public String exportToString() {
        // Screen variant: builds from the inherited exportObjectList with forPdf false.
        return buildTabularHTMLOutput(exportObjectList);
    }

    /**
     * Shorthand for the two-argument form with forPdf false, so no print media tag and no footer.
     */
    public String buildTabularHTMLOutput(ArrayList<CmlApiExportObject<? extends RallarelEmApiObject>> exportObjectList){
        return buildTabularHTMLOutput(exportObjectList,false);
    }
    /**
     * Convert the export objects into an HTML string
     *
     * @param exportObjectList The data to export
     * @param forPdf Whether the output is meant for PDF rendering
     * @return String An HTML representation of the Data
     */
    public String buildTabularHTMLOutput(ArrayList<CmlApiExportObject<? extends RallarelEmApiObject>> exportObjectList, boolean forPdf) {
        // The trimmed title is used twice, in the title element and again in the header div.
        String title = getTitle().trim();
        StringBuilder buf = new StringBuilder();
        // The output must stay well-formed XML, because the PDF handler parses this string with a
        // DOM DocumentBuilder before rendering it.
        buf.append("<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Strict//EN'\n" +
                "'http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd'>\n");
        buf.append("<html xmlns='http://www.w3.org/1999/xhtml'>\n<head><meta charset='UTF-8'></meta>\n<title>")
                .append(title).append("</title>\n");
        // The same stylesheet is used in both branches; only the media='print' attribute differs.
        if(forPdf){
            buf.append("<style type='text/css' media='print'>\n")
                            .append(StyleManager.loadFileContentsByName(CSS_FILE)).append("</style>");
        }else{
            buf.append("<style type='text/css'>\n")
                    .append(StyleManager.loadFileContentsByName(CSS_FILE)).append("</style>");
        }
        buf.append("</head>\n<body>\n");
        buf.append("<div class='header'>\n");
        buf.append(title + "</div>\n");
        if(forPdf){
            // The footer holds empty spans with ids pagenumber and pagecount, and is written only
            // for PDF output.
            buf.append("<div id='footer' style=\"\">  Page <span id='pagenumber'/> of <span id='pagecount'/> </div>\n");
        }

        for(CmlApiExportObject<? extends RallarelEmApiObject> exobject: exportObjectList){
            // Export objects without rows are skipped, so they produce no table and never reach
            // the empty-column check in appendExportObjectList.
            if(exobject.getObjectList().size() > 0){
                this.appendExportObjectList(exobject, buf);
            }
        }
        buf.append ("</body></html>\n");

        return buf.toString();
    }

    /**
     * Appends one table for one export object. It throws CmlApiExportException when the object has
     * no columns. Otherwise it builds the group row and the name row in separate buffers in one
     * pass over the columns, then writes the group row (only if groups exist), the name row and
     * the data rows.
     */
    private void appendExportObjectList(CmlApiExportObject<? extends RallarelEmApiObject> objectList, StringBuilder strBuff) {
        strBuff.append("<div class='table'><table class='rallarel' cellspacing='0'>\n");

        String tableTitle = objectList.getTitle();
        // The title row is written only when the title is non-blank and isUseHeader is set; its
        // colspan equals the number of columns so it spans the whole table.
        if(tableTitle != null && tableTitle.trim().length() != 0){
            if(objectList.isUseHeader()){
                strBuff.append("<tr><td colspan='"+objectList.getAttributeList().size()+"' class='header-darker-blue'>\n");
                strBuff.append(validate(tableTitle.trim())+"\n");
                strBuff.append("</td></tr>\n");
            }
        }

        StringBuilder headerBuffer = new StringBuilder();
        StringBuilder groupBuffer = new StringBuilder();

        // count is the index of the column being processed, groupNum indexes the column groups,
        // and currentGroup is the group not yet finished, or null once every group has been
        // passed.
        int count = 0;
        int number;
        int groupNum = 0;
        CmlColumnGroup currentGroup = null;

        if(objectList.getAttributeList() == null || objectList.getAttributeList().size() == 0){
            throw new CmlApiExportException(CommonMessageCatalog.getMessage("NoColumnsInExportList", objectList.getTitle()));
        } else {
            if(objectList.getColumnGroups() != null && objectList.getColumnGroups().size() > 0){
                currentGroup = objectList.getColumnGroups().get(groupNum);
            }

            //Display header
            headerBuffer.append("<tr>\n");
            groupBuffer.append("<tr>\n");

            // Example with groups [1..2] and [4..4] over five columns: column 0 gets an empty
            // cell, column 1 a cell with colspan 2, column 2 nothing but moves on to the second
            // group, column 3 an empty cell, column 4 a cell with colspan 1, after which
            // currentGroup becomes null.
            for(CmlApiColumn column: objectList.getAttributeList()){
                if(objectList.getColumnGroups() != null && objectList.getColumnGroups().size() > 0){
                    // Columns inside a group but after its start column emit no cell, because the
                    // start cell's colspan already covers them.
                    if(currentGroup != null && count >= currentGroup.getStartColumn()){
                        if(count == currentGroup.getStartColumn()){
                            // Start and end are inclusive: start 1 and end 2 give colspan 2.
                            number = currentGroup.getEndColumn() - currentGroup.getStartColumn() + 1;
                            groupBuffer.append("<td class='header-darker-blue' colspan='" + number + "'>");
                            groupBuffer.append(validate(currentGroup.getText()));
                            groupBuffer.append("</td>\n");
                        }
                        if(count == currentGroup.getEndColumn()){
                            groupNum++;
                            if(groupNum < objectList.getColumnGroups().size()){
                                currentGroup = objectList.getColumnGroups().get(groupNum);
                            } else {
                                currentGroup = null;
                            }
                        }
                    }else{
                        // Columns before the current group, or after all groups, each get one
                        // empty cell, so the group row covers the same width as the name row.
                        groupBuffer.append("<td class='header-darker-blue'></td>\n");
                    }
                }

                // Names are taken through the inherited locale.
                headerBuffer.append("<td class='title'>" + validate(column.getName(locale)) + "</td>\n");
                count++;
            }

            //Close Header row
            headerBuffer.append("</tr>\n");
            groupBuffer.append("</tr>\n");


            if(objectList.getColumnGroups() != null && objectList.getColumnGroups().size() > 0){
                strBuff.append(groupBuffer.toString());
            }
            strBuff.append(headerBuffer.toString());

            for (CmlApiObject<? extends RallarelEmApiObject> object: objectList.getObjectList()) {

                // Display Details
                strBuff.append("<tr>\n");
                for (CmlApiColumn column: objectList.getAttributeList()) {
                    String value;

                    // showRawData selects getRawSizeString over getStringValue for every cell; the
                    // same choice is made by the text and XML handlers.
                    if(showRawData){
                        value = validate(column.getRawSizeString(object, locale));
                    }else{
                        value = validate(column.getStringValue(object, locale));
                    }
                    if(value == null){
                        value = "";
                    }

                    strBuff.append("<td>" + value + "</td>\n");
                }
                strBuff.append("</tr>\n");
            }
        }
        //Close table and div table containing the table
        strBuff.append("</table></div>\n");
    }

    /**
     * Returns "" for null or blank input. Otherwise it trims, escapes markup, turns "/" into "-",
     * and keeps only characters in the XML character ranges. For example, " a<b/c " becomes
     * "a&lt;b-c".
     */
    private String validate(String htmlString){
        if(htmlString == null || htmlString.equals("") || htmlString.trim().equals("")){
            return "";
        }
        String outputString = htmlString.trim();
        // Ampersands are replaced first, so the &lt; and &gt; produced afterwards are not escaped
        // a second time.
        outputString = outputString.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("/", "-");
        StringBuilder out = new StringBuilder();
        // Each char is copied only if it passes the range test; for example NUL or form feed (0xC)
        // is removed, while tab, LF and CR are kept.
        for(int i=0; i<outputString.length(); i++){
            char current = outputString.charAt(i);
            if((current == 0x9) ||
                    (current == 0xA) ||
                    (current == 0xD) ||
                    ((current >= 0x20) && (current <= 0xD7FF)) ||
                    ((current >= 0xE000) && (current <= 0xFFFD)) ||
                    ((current >= 0x10000) && (current <= 0x10FFFF))){
                out.append(current);
            }
        }
        return out.toString();
    }

    /**
     * This method allows for a custom filter in the file chooser
     *
     * @return The filter used by the file chooser
     */
    @Override
    protected CompFileFilter getFileFilter() {
        // Used by the inherited file-chooser code to offer HTML files.
        return CompFileFilter.gHTMLFilter;
    }
}
