package com.rallarel.ui.controls;

import com.rallarel.common.util.filefilters.CompFileFilter;
import com.rallarel.ui.util.CmlUiFileFilter;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.JFileChooser;

/**
 * Convenience class to hide the details on reading file contents
 */
public class CmlFileChooser
{

   /**
    * Reads text file data specified by <code>sFilePath</code> and returns it in String form.
    */
   public static String readTextFile(String sFilePath) throws IOException
   {
      // The reader is closed by readFromReader's finally block, which also covers read errors.
      BufferedReader oIn = new BufferedReader(new FileReader(sFilePath));
      return CmlFileChooser.readFromReader(oIn, 30000);
   }

   // default is at 4K Bytes boundaries
   private static final int DEFAULT_BUFFER_SIZE = 4 * 1024;

   /**
    * Reads input stream from <code>oIn</code> and returns it in String form. Data is read in units of
    * DEFAULT_BUFFER_SIZE characters; <code>iBufferSize</code> is not used.
    */
   private static String readFromReader(BufferedReader oIn, int iBufferSize) throws IOException
   {
      // Returns an empty string after an IOException or OutOfMemoryError, because sRet is only set
      // once the whole stream has been read. Those errors are logged, not thrown, but an
      // IOException from close() still reaches the caller.
      String sRet = "";
      StringWriter oOut = new StringWriter();
      int iDataRead = 0;
      char[] abBuffer = new char[DEFAULT_BUFFER_SIZE];
      try
      {
         // read returns -1 at end of stream. Example: 10000 characters take three reads of 4096,
         // 4096 and 1808.
         while ( (iDataRead = oIn.read(abBuffer, 0, abBuffer.length)) != -1 )
         {
            oOut.write(abBuffer, 0, iDataRead);
         }
         sRet = oOut.toString();
      }
      catch (IOException anException)
      {
         CmlUiUtil.logMessage(anException.getMessage());
      }
      catch (OutOfMemoryError anError)
      {
         CmlUiUtil.logMessage("CmlFileChooser.readFromReader - out of memory!");
         // deref string writer
         oOut = null;
         // try to help VM by calling the garbage collector
         System.gc();
      }
      finally
      {
         oIn.close();
      }
      return sRet;
   }

   private JFileChooser fileChooser;
   private String       selectedFilePath;
   private String       fileContents = "";

   /**
    * No parent window is given for the dialog.
    */
   public CmlFileChooser(String title, String okButtonText, String extension, String fileDescription, boolean restrictToFilters, boolean includeAll,
         boolean readContents)
   {
      this(title, okButtonText, extension, fileDescription, restrictToFilters, includeAll, readContents, null);
   }

   public CmlFileChooser(String title, String okButtonText, String extension, String fileDescription, boolean restrictToFilters, boolean includeAll,
         boolean readContents, Window frame)
   {
      this.fileChooser = CmlUiFileFilter.getFileChooser(CompFileFilter.createFileFilter(extension, fileDescription), restrictToFilters, title,
            okButtonText, includeAll);

      // Both stay null unless a file is approved. The contents also stay null when readContents is
      // false or the read throws.
      this.fileContents = null;
      this.selectedFilePath = null;
      // Blocks until the modal dialog closes. All reading happens inside this constructor.
      int selectedValue = this.fileChooser.showOpenDialog(frame);

      if ( selectedValue == JFileChooser.APPROVE_OPTION )
      {
         if ( this.fileChooser.getSelectedFile() != null )
         {
            // only if a file has been selected do the following:
            this.selectedFilePath = this.fileChooser.getSelectedFile().getAbsolutePath();

            if ( (this.selectedFilePath != null) && (readContents) )
            {
               try
               {
                  this.fileContents = CmlFileChooser.readTextFile(this.selectedFilePath);
               }
               catch (IOException anException)
               {
                  // An IOException from opening or closing the file ends up here and leaves the
                  // contents null.
                  anException.printStackTrace();
               }
            }
         }
      }
   }

   public String getSelectedFilePath()
   {
      return this.selectedFilePath;
   }

   public String getContents()
   {
      return this.fileContents;
   }
}
