/*
 * Produces a PDF by building XHTML with CmlApiHTMLExportHandler, parsing it into a DOM and laying
 * it out with the Flying Saucer ITextRenderer into a file. exportToFile settles the target path,
 * asking through a Swing save dialog when no path is given or alwaysOpenFileDialog is set, then
 * builds the HTML and calls generatePDF. exportToString writes the PDF to the current fileName
 * field as a side effect and returns an empty string on success or null on failure. Failures are
 * reported through the inherited errorString.
 */
package com.rallarel.ui.object.export;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiExportObject;
import com.rallarel.common.messagecatalog.CommonMessageCatalog;
import com.rallarel.common.util.RetValEnum;
import com.rallarel.common.util.filefilters.CompFileFilter;
import com.rallarel.ui.util.CmlUiFileFilter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xhtmlrenderer.resource.FSEntityResolver;

public class CmlApiPDFExportHandler extends CmlApiExportHandler {
    /**
     * Starts empty and is overwritten by both constructors, even with a null title.
     */
    private String title = "";

    /**
     * Stores the title locally, as the two-argument constructor also does, for getTitle.
     */
    public CmlApiPDFExportHandler(String title) {
        super(title);
        this.title = title;
    }

    @Override
    public String getTitle(){
        return title;
    }

    public CmlApiPDFExportHandler(String title, ArrayList<CmlApiExportObject<? extends RallarelEmApiObject>> objectList) {
        super(title, objectList);
        this.title = title;
    }

    /**
     * Generates a PDF file from the object
     * Opens a file dialog to accept the file name and destination directory if the file name is not already set. It will
     * also display the file dialog if the alwaysOpenFileDialog property is set to true
     *
     * @param fileNameFullPath String The file name
     * @return RetValEnum The result of the action
     */
    @Override
    public RetValEnum exportToFile(String fileNameFullPath) {
        // An empty list fails before any dialog opens, with the message left in errorString.
        if (exportObjectList.size() == 0) {
            errorString = CommonMessageCatalog.getMessage("NoObjectsToExport");
            return RetValEnum.Failed;
        }
        RetValEnum status = null;
        // Stored in the inherited field, which exportToString later writes to as well.
        fileName = fileNameFullPath;
        // The dialog opens when no path was passed or when the handler is set to always ask.
        if(fileName == null || alwaysOpenFileDialog) {
            JFileChooser fc = CmlUiFileFilter.getFileChooser(this.getFileFilter(), CommonMessageCatalog.getMessage("SaveToAPDFFile"));
            if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                // The chosen path goes through the PDF filter's setExtension, and the dialog's
                // directory is remembered for the next chooser.
                fileName = getFileFilter().setExtension(file.getAbsolutePath());
                CmlUiFileFilter.setCurrentDirectory(fc.getCurrentDirectory());
            }else{
                // Cancelling returns Canceled and writes nothing.
                status = RetValEnum.Canceled;
                return status;
            }
        }

        // A fresh HTML handler gets this title, locale and raw-data flag, and builds the screen
        // variant with no print footer.
        CmlApiHTMLExportHandler handler = new CmlApiHTMLExportHandler(getTitle());
        handler.setLocale(locale);
        handler.setShowRawData(isShowRawData());
        String htmlString = handler.buildTabularHTMLOutput(exportObjectList);

        // generatePDF has already set errorString when it returns false.
        if(generatePDF(htmlString,fileName)){
            status = RetValEnum.Success;
        }else{
            return RetValEnum.Failed;
        }
        return status;
    }

    @Override
    public String exportToString(){
        // Builds the print variant, with the page footer, and writes it to whatever fileName
        // currently holds.
        CmlApiHTMLExportHandler handler = new CmlApiHTMLExportHandler(getTitle());
        handler.setLocale(locale);
        String htmlString = handler.buildTabularHTMLOutput(exportObjectList, true);

        if(!generatePDF(htmlString,fileName)){
            return null;
        }

        // The PDF goes to the file, not into the returned string, so the empty string only signals
        // success.
        return "";
    }

    /**
     * Parses rawString as XML, so the HTML must be well-formed. It lays the document out and
     * writes the PDF to outputFile, returning false on any exception.
     */
    public boolean generatePDF(String rawString, String outputFile){
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // FSEntityResolver lets the parser resolve the XHTML doctype declared by the HTML
            // handler without fetching the DTD from the network.
            builder.setEntityResolver(FSEntityResolver.instance());
            builder.setEntityResolver(FSEntityResolver.instance());

            // Encoded as UTF-8, matching the meta charset written into the page.
            Document doc = builder.parse(new ByteArrayInputStream(rawString.getBytes("UTF8")));

            ITextRenderer renderer = new ITextRenderer();
            // The base URL is null, so the page has to be self-contained; the HTML handler inlines
            // its stylesheet for this reason.
            renderer.setDocument(doc, null);
            OutputStream os = new FileOutputStream(outputFile);
            // Layout must run before createPDF.
            renderer.layout();

            renderer.createPDF(os);
            os.close();
        } catch (Exception ex) {
            // Parse, layout and file errors all end here; the exception detail is discarded and
            // only the catalog message is kept.
            errorString = CommonMessageCatalog.getMessage("FailedToCreatePDFFile");
            return false;
        }
        return true;
    }


    @Override
    protected CompFileFilter getFileFilter() {
        // Used by the file chooser to offer PDF files.
        return CompFileFilter.gPDFFilter;
    }
}
