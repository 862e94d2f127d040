/*
 * Lets the user pick one of six export formats and a destination file, then turns the choice into
 * an export handler and a path. The browse button reads the selected format to choose a file
 * filter for the save dialog. It writes the chosen path, with that filter's extension applied,
 * into a read-only field. Changing format clears that field through actionPerformed, so a stale
 * path with another format's extension is not kept. getHandler and getPath then report the current
 * state.
 */
package com.rallarel.ui.controls;

import com.rallarel.common.util.filefilters.CompFileFilter;
import com.rallarel.ui.object.export.CmlApiCSVExportHandler;
import com.rallarel.ui.object.export.CmlApiExcelExportHandler;
import com.rallarel.ui.object.export.CmlApiExportHandler;
import com.rallarel.ui.object.export.CmlApiHTMLExportHandler;
import com.rallarel.ui.object.export.CmlApiPDFExportHandler;
import com.rallarel.ui.object.export.CmlApiTextExportHandler;
import com.rallarel.ui.object.export.CmlApiXMLExportHandler;
import com.rallarel.ui.util.CmlUiFileFilter;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CmlExportFileChooser extends JPanel implements ActionListener
{
   // Serial UID.
   private static final long serialVersionUID = 2931023046028393398L;

   /**
    * Read-only so the path only comes from the browse dialog, where the format's extension is
    * applied.
    */
   private final JTextField          pathField     = new JTextField(45);
   private final ButtonGroup         typeGroup     = new ButtonGroup();
   private final CmlRadioButton csvButton     = CmlRadioButton.create(CmlUiMessageCatalog.getMessage("Object_CSV"), false, this.typeGroup);
   private final CmlRadioButton textButton    = CmlRadioButton.create(CmlUiMessageCatalog.getMessage("Object_Text"), false, this.typeGroup);
   private final CmlRadioButton xlsButton     = CmlRadioButton.create(CmlUiMessageCatalog.getMessage("Object_Excel"), false, this.typeGroup);
   private final CmlRadioButton htmlButton    = CmlRadioButton.create(CmlUiMessageCatalog.getMessage("Object_HTML"), false, this.typeGroup);
   private final CmlRadioButton xmlButton     = CmlRadioButton.create(CmlUiMessageCatalog.getMessage("Object_XML"), false, this.typeGroup);
   private final CmlRadioButton pdfButton     = CmlRadioButton.create(CmlUiMessageCatalog.getMessage("Object_PDF"), false, this.typeGroup);
   /**
    * The format button whose path is shown, compared in actionPerformed to tell a real format
    * change from a repeat click.
    */
   private CmlRadioButton selectedBtn = null;

   public CmlExportFileChooser()
   {
      super(new BorderLayout());

      // Set up the components
      this.csvButton.setOpaque(false);
      this.csvButton.addActionListener(this);
      this.typeGroup.add(this.csvButton);

      this.textButton.setOpaque(false);
      this.textButton.addActionListener(this);
      this.typeGroup.add(this.textButton);

      this.xlsButton.setOpaque(false);
      this.xlsButton.addActionListener(this);
      this.typeGroup.add(this.xlsButton);

      this.htmlButton.setOpaque(false);
      this.htmlButton.addActionListener(this);
      this.typeGroup.add(this.htmlButton);

      this.xmlButton.setOpaque(false);
      this.xmlButton.addActionListener(this);
      this.typeGroup.add(this.xmlButton);

      this.pdfButton.setOpaque(false);
      this.pdfButton.addActionListener(this);
      this.typeGroup.add(this.pdfButton);

      final JPanel typeLayout = new JPanel(new FlowLayout(FlowLayout.LEFT));
      {
         typeLayout.setOpaque(false);
         typeLayout.add(CmlLabel.createHeadline(CmlUiMessageCatalog.getMessage("Object_SelectOutputType")));
         typeLayout.add(this.csvButton);
         typeLayout.add(this.textButton);
         typeLayout.add(this.xlsButton);
         typeLayout.add(this.htmlButton);
         typeLayout.add(this.xmlButton);
         typeLayout.add(this.pdfButton);
      }
      this.add(typeLayout, BorderLayout.NORTH);

      final JPanel pathLayout = new JPanel(new FlowLayout(FlowLayout.LEFT));
      {
         pathLayout.setOpaque(false);

         this.pathField.setEditable(false);
         pathLayout.add(this.pathField);

         final JButton saveBtn = new JButton(CmlUiMessageCatalog.getMessage("Object_Browse"));
         saveBtn.setActionCommand("browse");
         saveBtn.setOpaque(false);
         // The filter follows whichever format is selected when Browse is pressed. If no button
         // were selected, fileFilter stays null and no dialog opens.
         saveBtn.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               CompFileFilter fileFilter = null;
               if ( CmlExportFileChooser.this.csvButton.isSelected() )
               {
                  fileFilter = CompFileFilter.gCSVFilter;
               }
               else if ( CmlExportFileChooser.this.textButton.isSelected() )
               {
                  fileFilter = CompFileFilter.gTextFilter;
               }
               else if ( CmlExportFileChooser.this.xlsButton.isSelected() )
               {
                  fileFilter = CompFileFilter.gExcelFilter;
               }
               else if ( CmlExportFileChooser.this.htmlButton.isSelected() )
               {
                  fileFilter = CompFileFilter.gHTMLFilter;
               }
               else if ( CmlExportFileChooser.this.xmlButton.isSelected() )
               {
                  fileFilter = CompFileFilter.gXMLFilter;
               }
               else if ( CmlExportFileChooser.this.pdfButton.isSelected() )
               {
                  fileFilter = CompFileFilter.gPDFFilter;
               }

               if ( fileFilter != null )
               {
                  final JFileChooser fc = CmlUiFileFilter.getFileChooser(fileFilter, CmlUiMessageCatalog.getMessage("SaveToFile"));
                  // A null parent makes the dialog independent of this panel's window. Cancel or
                  // close leaves the path field unchanged.
                  if ( fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION )
                  {
                     final File file = fc.getSelectedFile();
                     // setExtension is given the absolute path so the stored path carries the
                     // format's extension, and the chooser's directory is remembered for the next
                     // file dialog.
                     CmlExportFileChooser.this.pathField.setText(fileFilter.setExtension(file.getAbsolutePath()));
                     CmlUiFileFilter.setCurrentDirectory(fc.getCurrentDirectory());
                  }
               }
            }
         });
         pathLayout.add(saveBtn);
      }
      this.add(pathLayout, BorderLayout.SOUTH);

      // Set up the first default button selected.
      this.csvButton.setSelected(true);
      this.selectedBtn = this.csvButton;
   }

   /**
    * Handle the action event on one of the buttons
    */
   public void actionPerformed(ActionEvent event)
   {
      // Only the six format buttons are handled. Any other source registered to this listener is
      // ignored.
      if ( ((event.getSource() == this.textButton) || (event.getSource() == this.csvButton) || (event.getSource() == this.xlsButton)
            || (event.getSource() == this.htmlButton) || (event.getSource() == this.pdfButton) || (event.getSource() == this.xmlButton)) )
      {
         // Clicking the already selected format keeps the path. Switching format empties it
         // because its extension belonged to the old format.
         if ( event.getSource() != this.selectedBtn )
         {
            this.pathField.setText("");
            this.selectedBtn = (CmlRadioButton) event.getSource();
         }
      }
   }

   /**
    * Which handler corresponds to the stuff displayed in the dialog.
    */
   public CmlApiExportHandler getHandler(final String title)
   {
      // One new handler per call, built with the given title for the selected format, checked in
      // the same order as the browse filter. Null is returned only if no format button is
      // selected.
      CmlApiExportHandler handler = null;

      if ( this.csvButton.isSelected() )
      {
         handler = new CmlApiCSVExportHandler(title);
      }
      else if ( this.textButton.isSelected() )
      {
         handler = new CmlApiTextExportHandler(title);
      }
      else if ( this.xlsButton.isSelected() )
      {
         handler = new CmlApiExcelExportHandler(title);
      }
      else if ( this.htmlButton.isSelected() )
      {
         handler = new CmlApiHTMLExportHandler(title);
      }
      else if ( this.xmlButton.isSelected() )
      {
         handler = new CmlApiXMLExportHandler(title);
      }
      else if ( this.pdfButton.isSelected() )
      {
         handler = new CmlApiPDFExportHandler(title);
      }
      return handler;
   }

   /**
    * Get the output path
    */
   public String getPath()
   {
      // Trimmed text of the path field. It is empty until a file is chosen, and empty again after
      // a format change.
      return this.pathField.getText().trim();
   }

}//CmlExportFileChooser
