/*
 * Builds Swing file choosers around a CompFileFilter, with titles and button text from
 * CmlUiMessageCatalog. The shorter getFileChooser overloads only pick defaults and delegate to the
 * five-argument one, whose anonymous JFileChooser can veto a save that would overwrite an existing
 * file. One static directory, shared by every chooser built here and changed only through
 * setCurrentDirectory, decides where each chooser opens.
 */
package com.rallarel.ui.util;

import com.rallarel.common.util.filefilters.CompFileFilter;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class CmlUiFileFilter extends CompFileFilter {
   
   // Last directory used by the file chooser
   private static File currentDirectory = null;

   public CmlUiFileFilter(String extension, String description) {
      super(extension, description);
   }

   public CmlUiFileFilter(String[] extensionList, String description) {
      super(extensionList, description);
   } 
   
   public static JFileChooser getFileChooser(final CompFileFilter fileFilter, String title) {
      return getFileChooser(fileFilter, title, false);
   }
   
   /**
    * When open is true the chooser gets an Open button and no overwrite check; when false it gets
    * a Save As button with the check. Neither choice limits the list to the filter, so other files
    * stay selectable.
    */
   public static JFileChooser getFileChooser(final CompFileFilter fileFilter, String title, boolean open) {
      return getFileChooser(fileFilter, false, title, open ? CmlUiMessageCatalog.getMessage("Open") : 
         CmlUiMessageCatalog.getMessage("SaveAs"), !open);
   }

   public static JFileChooser getFileChooser(final CompFileFilter fileFilter, final boolean limitToFilter,
         String title, String approveButtonText, final boolean checkForOverwrite) {
      JFileChooser fc = new JFileChooser() {

         private static final long serialVersionUID = -1504831161940608900L;

         @Override
         public void approveSelection(){
             if (checkForOverwrite) {
                File file = getSelectedFile();
                
                if (file != null) {
                   String fileStr = file.getAbsolutePath();

                   // The extension is appended only for the existence check: choosing report with
                   // extension csv tests report.csv, while the chooser's selected file stays
                   // report.
                   if (!fileStr.endsWith("." + fileFilter.getExtenstionStr())) {
                      fileStr += "." + fileFilter.getExtenstionStr();
                      file = new File(fileStr);
                   }

                   if (file.exists()) {
                      int answer = showSaveDisplayQuestion(file);
                      // Only overwrite on an explicit "yes"
                      if (answer != JOptionPane.YES_OPTION) {
                         // Returning without calling super keeps the dialog open for another pick;
                         // closing the question box gives CLOSED_OPTION, which also counts as no.
                         return;
                      }
                   }
                }
             }

             super.approveSelection();
         }
     };
     fc.setDialogTitle(title);
     fc.setPreferredSize(new Dimension(650, 550));
     fc.setApproveButtonText(approveButtonText);
     fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
     fc.setMultiSelectionEnabled(false);
     
     if (currentDirectory != null) {
        fc.setCurrentDirectory(currentDirectory);
     }
     
     // Limiting drops the accept-all entry so only matching files show; otherwise the filter is
     // offered beside it.
     if (limitToFilter) {
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileFilter(fileFilter);
     } else {
        fc.addChoosableFileFilter(fileFilter);
     }
     
     return fc;
   }
   
   private static int showSaveDisplayQuestion(File file) {
      String message = CmlUiMessageCatalog.getMessage("FileAlreadyExistsOverwrite",
            file.getAbsolutePath());
      
      // A null parent and null options give a plain Yes/No dialog, and approveSelection compares
      // the chosen index with YES_OPTION.
      return JOptionPane.showOptionDialog(null, message, CmlUiMessageCatalog.getMessage("SaveWarning"), 
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            null,
            null);
   }


   public static File getCurrentDirectory() {
      return CmlUiFileFilter.currentDirectory;
   }


   public static void setCurrentDirectory(File currentDirectory) {
      CmlUiFileFilter.currentDirectory = currentDirectory;
   }

}
