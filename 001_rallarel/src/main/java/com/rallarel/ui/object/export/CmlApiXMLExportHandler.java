/*
 * Writes export objects as XML under a compxml root, with an optional Title element, then one
 * wrapper element per export object that has rows. The wrapper is named after the export object's
 * title when isUseHeader is set, or otherwise after the first object's type. Inside it each object
 * becomes an element holding one element per column. Element names pass through toXMLTitle and
 * then checkIllegalXML; text values go through removeCRsAndLFs and checkIllegalXML. Column groups
 * wrap their columns in an extra element named after the group text, and this group state is
 * rebuilt for every object.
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
 * This class takes the export objects and helps build an XML string
 */
public class CmlApiXMLExportHandler extends CmlApiExportHandler {

    public CmlApiXMLExportHandler(String iTitle){
        super(iTitle);
    }

    public CmlApiXMLExportHandler(String iTitle, ArrayList<CmlApiExportObject<? extends RallarelEmApiObject>> iObjectList){
        super(iTitle, iObjectList);
    }


    /**
     * Makes a string usable as an element name by replacing single characters. Slash and '<'
     * become '-'; space, '>', '(', ')', '*' and ':' become '_'; '#' becomes "Num" and '%' becomes
     * "Percent". For example, "Size (%)" becomes "Size__Percent_".
     */
    private static String toXMLTitle(String iStr){
        if(iStr == null || iStr.equals("") || iStr.trim().equals("")){
            return "";
        }
        return iStr.replace('/','-').replace(' ','_').replace('<','-').replace('>','_').
                replace('(','_').replace(')','_').replace('*','_').replace(':','_').
                replaceAll("#", "Num").replaceAll("%", "Percent");
    }

    /**
     * Trims, escapes markup, turns "/" into "-" and keeps only characters in the XML character
     * ranges; blank or null input gives "".
     */
    private static String checkIllegalXML(String s){
        if(s == null || s.equals("") || s.trim().equals("")){
            return "";
        }
        String outputString = s.trim();
        // Ampersands are replaced first so the entities added afterwards are not escaped again.
        outputString = outputString.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("/", "-");
        StringBuilder out = new StringBuilder();
        if(outputString == null || outputString.equals("")){
            return "";
        }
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
     * Convert the export objects into an XML string
     *
     * @return String A XML representation of the Data
     */
    @Override
    public String exportToString() {
        StringBuilder strBuff = new StringBuilder();
        strBuff.append("<compxml>").append("\r\n");
        // The Title element appears only when showTitle is set and the title is non-blank.
        if(showTitle){
            String title = getTitle().trim();
            if(title.length() != 0){
                strBuff.append("\t<Title>");
                strBuff.append(checkIllegalXML(title));
                strBuff.append("</Title>").append("\r\n");
            }
        }

        for(CmlApiExportObject<? extends RallarelEmApiObject> exobject: exportObjectList){
            // Skipping empty lists is also what lets appendExportObjectList read the first object
            // with get(0).
            if(exobject.getObjectList().size() > 0){
                this.appendExportObjectList(exobject, strBuff);
            }
        }

        strBuff.append("</compxml>").append("\r\n");

        return strBuff.toString();
    }

    private void appendExportObjectList(CmlApiExportObject<? extends RallarelEmApiObject> objectList, StringBuilder strBuff) {
        String objectName = objectList.getTitle();
        if(objectName == null || objectName.trim().length() == 0){
            // "Unknown" only matters when isUseHeader chooses the title as the wrapper name.
            objectName = "Unknown";
        }

        // The type of the first object names the wrapper when there is no header; the list is
        // non-empty because the caller skips empty ones.
        String objString = objectList.getObjectList().get(0).getApiObject().getObjectType();
        if(objectList.isUseHeader()){
            strBuff.append("\t<").append(checkIllegalXML(toXMLTitle(objectName))).append(">").append("\r\n");
        } else {
            strBuff.append("\t<").append(checkIllegalXML(toXMLTitle(objString))).append(">").append("\r\n");
        }

        int count;
        int groupNum;
        boolean inGroup;
        String endStr;
        CmlColumnGroup currentGroup;
        if(objectList.getAttributeList() == null || objectList.getAttributeList().size() == 0){
            throw new CmlApiExportException(CommonMessageCatalog.getMessage("NoColumnsInExportList", objectList.getTitle()));
        }else {
            for (CmlApiObject<? extends RallarelEmApiObject> object : objectList.getObjectList()) {
                // Each object's element is named after its own type, so objects of different types
                // in one list get different element names.
                strBuff.append("\t\t<").append(checkIllegalXML(toXMLTitle(object.getApiObject().getObjectType()))).append(">").append("\r\n");
                count = 0;
                inGroup = false;
                endStr = null;

                // Group tracking restarts for each object, so every object repeats the same group
                // nesting.
                groupNum = 0;
                currentGroup = null;

                if(objectList.getColumnGroups() != null && objectList.getColumnGroups().size() > 0){
                    currentGroup = objectList.getColumnGroups().get(groupNum);
                }
                for (CmlApiColumn column : objectList.getAttributeList()) {
                    inGroup = false;
                    endStr = null;

                    // At a group's start column the group element opens and the column is indented
                    // deeper. At its end column the group element closes after that column's
                    // element. For example, start 1 and end 3: column 0 is outside, 1 opens the
                    // group, 2 is inside, and 3 closes it. A one-column group opens and closes at
                    // the same column.
                    if(objectList.getColumnGroups() != null && objectList.getColumnGroups().size() > 0){
                        if(currentGroup == null){
                            inGroup = false;
                        } else if(count == currentGroup.getStartColumn()){
                            inGroup = true;
                            strBuff.append("\t\t\t<").append(checkIllegalXML(toXMLTitle(currentGroup.getText()))).append(">").append("\r\n");
                        }
                        if(currentGroup != null && count == currentGroup.getEndColumn()){
                            inGroup = true;
                            endStr = currentGroup.getText();

                            groupNum++;
                            if(groupNum < objectList.getColumnGroups().size()){
                                currentGroup = objectList.getColumnGroups().get(groupNum);
                            } else {
                                currentGroup = null;
                            }
                        } else if (currentGroup != null && count >= currentGroup.getStartColumn() && count <= currentGroup.getEndColumn()){
                            inGroup = true;
                        }
                    }
                    String header = column.getName(locale);
                    // inGroup changes only indentation, with four tabs instead of three.
                    strBuff.append((inGroup) ? "\t\t\t\t<" : "\t\t\t<");
                    strBuff.append(checkIllegalXML(toXMLTitle(header))).append(">");

                    String value;
                    if (showRawData) {
                        value = column.getRawSizeString(object, locale);
                    } else {
                        value = column.getStringValue(object, locale);
                    }
                    if(value == null){
                        value = "";
                    }
                    // A null value becomes an empty element rather than being left out.
                    strBuff.append(checkIllegalXML(removeCRsAndLFs(value)));

                    strBuff.append("</").append(checkIllegalXML(toXMLTitle(header))).append(">").append("\r\n");

                    // A group closes after the element of its end column, using the text saved
                    // before currentGroup moved on.
                    if(endStr != null){
                        strBuff.append("\t\t\t</").append(checkIllegalXML(toXMLTitle(endStr))).append(">").append("\r\n");
                    }
                    count++;
                }
                // The closing tag goes through the same transformations as the opening one, so the
                // names match.
                strBuff.append("\t\t</").append(checkIllegalXML(toXMLTitle(object.getApiObject().getObjectType()))).append(">").append("\r\n");
            }

            // The same choice between title and object type as the opening tag keeps the wrapper
            // balanced.
            if(objectList.isUseHeader()){
                strBuff.append("\t</").append(checkIllegalXML(toXMLTitle(objectName))).append(">").append("\r\n");
            } else {
                strBuff.append("\t</").append(checkIllegalXML(toXMLTitle(objString))).append(">").append("\r\n");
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
		// Used by the file chooser to offer XML files.
		return CompFileFilter.gXMLFilter;
	}

}
