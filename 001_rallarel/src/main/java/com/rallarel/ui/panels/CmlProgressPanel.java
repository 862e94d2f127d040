/*
 * A content panel that shows loading feedback in one of four layouts: an animated icon over a
 * message, a progress bar with a count, a message above a task table, or a login spinner beside a
 * message. Factory methods pick the type, the private constructor builds the message label and
 * lays out the grid, and setMessage and setProgress later update those same components in place.
 * Changing the type, word wrap or label width rebuilds the layout or the label; wrap and width
 * changes do so later on the event thread.
 */
package com.rallarel.ui.panels;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.AsyncTaskStateEnum;
import com.rallarel.api.objects.apiconnection.AsyncTask;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * This class is used to display a progress panel during a refresh and when there are long running tasks
 */
public class CmlProgressPanel extends CmlPanel.CmlScrollablePanel
{
   private static final long serialVersionUID = 3606308549295733118L;

   public enum CmlProgressPanelType
   {
      INDETERMINATE, NUMBERED, MULTIPLE, LOGIN
   }

   /**
    * Shared by all instances: the task table shows each task's state and step message.
    */
   private static final ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();

   static
   {
      columns.add(new CmlApiUiColumn(AsyncTask.gState, 100));
      columns.add(new CmlApiUiColumn((RallarelApiAttribute) AsyncTask.gStepMessage, 100));
   }

   /**
    * Fetched once when the class loads and used whenever a factory receives a null message.
    */
   private static final String defaultMessage = CmlUiMessageCatalog.getMessage("GatheringInformation");

   private String message;

   private int labelWidth = 450;
   private CmlLabel refreshLabel;
   private final CmlLabel numberLabel = CmlLabel.createMessage("");

   private final JProgressBar progressBar = new JProgressBar(0, 100);
   private final CmlTablePanel<AsyncTask, AsyncTaskUi> progressTable = new CmlTablePanel<AsyncTask, AsyncTaskUi>(
         CmlTablePanel.CmlTableType.NORMAL, false, false, columns);

   private CmlProgressPanelType type;
   protected boolean doWordWrap = true;

   public static CmlProgressPanel createIndeterminate(String message)
   {
      return new CmlProgressPanel(CmlProgressPanelType.INDETERMINATE, message, 100);
   }

   public static CmlProgressPanel createLogin(String message)
   {
      return new CmlProgressPanel(CmlProgressPanelType.LOGIN, message, 100);
   }

   public static CmlProgressPanel createNumbered(String message, int total)
   {
      return new CmlProgressPanel(CmlProgressPanelType.NUMBERED, message, total);
   }

   public static CmlProgressPanel createMultiple(String message)
   {
      return new CmlProgressPanel(CmlProgressPanelType.MULTIPLE, message, 100);
   }

   /**
    * The doWordWrap initializer has already run, so it is true here and every type but LOGIN
    * starts with the wrapped, centred label; setDoWordWrap can switch it later.
    */
   private CmlProgressPanel(CmlProgressPanelType type, String inputMessage, int total)
   {
      message = inputMessage == null ? defaultMessage : inputMessage;

      refreshLabel = type == CmlProgressPanelType.LOGIN || !doWordWrap ? CmlLabel.createLabel(message)
            : CmlLabel.createMultiLineMessageCenterAlign(message, labelWidth);
      this.type = type;
      if(type == CmlProgressPanelType.LOGIN)
      {
         refreshLabel.setFont(CmlUiConstants.FONT_LOGIN_LABEL);
         refreshLabel.setForeground(Color.white);
      }

      setOpaque(false);
      setPanelValues();

      // NUMBERED starts at zero of total, for example 0 of 20, which also fills the count label.
      if (type == CmlProgressPanelType.NUMBERED) setProgress(message, 0, total);

      // Each size applies to a widget that only its own layout adds; the bar appears only in
      // NUMBERED.
      if (type == CmlProgressPanelType.MULTIPLE)
      {
         progressTable.setPreferredSize(new Dimension(400, 300));
      }
      else
      {
         progressBar.setIndeterminate(false);
         progressBar.setStringPainted(false);
         progressBar.setPreferredSize(new Dimension(400, 16));
      }
   }

   /**
    * Clears the panel and re-adds components for the current type. NUMBERED puts the bar across
    * two columns above the message and a right-aligned count; LOGIN puts spinner, spacer and
    * message side by side in one row.
    */
   private void setPanelValues()
   {
      removeAll();

      if (type == CmlProgressPanelType.INDETERMINATE)
      {
         addComponent(
               CmlLabel.createLabel("", CmlImageManager.getInstance().getMiscImage("refresh_animated.gif")), 0, 0,
               1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, 0, 0, 0, 0);
         addComponent(refreshLabel, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, 0, 0, 0, 0);
      }
      else if (type == CmlProgressPanelType.NUMBERED)
      {
         addComponent(progressBar, 0, 0, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0);

         addComponent(numberLabel, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0);

         addComponent(refreshLabel, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, 0, 0, 0, 0);
      }
      else if (type == CmlProgressPanelType.MULTIPLE)
      {
         addComponent(refreshLabel, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0);

         addComponent(progressTable, 0, 1, 4, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0);
      }
      else if(type == CmlProgressPanelType.LOGIN)
      {
         ImageIcon spinnerImage = CmlImageManager.getInstance().getMiscImage("login_spinner.gif");
         addComponent(CmlLabel.createLabel("", spinnerImage), 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, 0, 0, 0, 0);
         addComponent(CmlUiUtil.getSpacerX(), 1, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, 0, 0, 0, 0);
         addComponent(refreshLabel, 2, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0);
      }
      revalidate();
      repaint();
   }

   public void resetMessage()
   {
      setMessage(CmlUiMessageCatalog.getMessage("GatheringInformation"));
   }

   public void setMessage(String value)
   {
      message = value;
      refreshLabel.setText(value);
   }

   /**
    * Values are narrowed to int for the bar while the count label gets the longs; for example 3 of
    * 10 sets the bar to 3 with maximum 10. It works for any type, but only NUMBERED shows the bar
    * and count.
    */
   public void setProgress(String label, long current, long total)
   {
      System.out.println("CmlProgressPanel [Label: " + label + "] [Current: " + current + "] [Total: " + total + "]");
      setMessage(label);
      progressBar.setValue((int) current);
      progressBar.setMaximum((int) total);
      numberLabel.setText(CmlUiMessageCatalog.getMessage("ProgressOutOf", current, total));
   }

   public CmlProgressPanelType getType()
   {
      return type;
   }

   /**
    * Re-lays out at once with the existing label, unlike word-wrap and width changes, which also
    * rebuild it.
    */
   public void setType(CmlProgressPanelType type)
   {
      this.type = type;
      setPanelValues();
   }

   /**
    * Chooses the status icon name by checking success first, then started, then Error, so a task
    * that reports both started and successful shows green and any other state shows no icon.
    */
   private static class AsyncTaskUi extends CmlApiUiObject<AsyncTask>
   {
      @Override
      public String getImageString()
      {
         if (getApiObject().isSuccessful())
            return "status_green";
         else if (getApiObject().isStarted())
            return "refresh_animated.gif";
         else if (getApiObject().getState().equals(AsyncTaskStateEnum.Error))
            return "status_red";
         else
            return null;
      }
   }

   /**
    * The label is rebuilt later on the event thread, so isDoWordWrap reflects the change before
    * the display does.
    */
   public void setDoWordWrap(boolean doWordWrap)
   {
      this.doWordWrap = doWordWrap;
      resetValues();
   }

   public boolean isDoWordWrap()
   {
      return doWordWrap;
   }

   @SuppressWarnings("serial")
   private void resetValues()
   {
      // A new label object replaces the old one, so setPanelValues must run to put it on screen;
      // LOGIN always gets the single-line label.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            refreshLabel = type == CmlProgressPanelType.LOGIN || !doWordWrap ? CmlLabel.createLabel(message)
                  : CmlLabel.createMultiLineMessageCenterAlign(message, labelWidth);
            refreshLabel.setCenterAligned(doWordWrap);
            setMessage(message);
            setPanelValues();
         }
      });
   }

   /**
    * Widths above 450 are capped, so 600 becomes 450 and 300 stays; the current label takes the
    * width at once, and a wrapped one is also rebuilt so its line breaks use it.
    */
   public void setLabelWidth(int width)
   {
      labelWidth = width;
      if (labelWidth > 450) labelWidth = 450;
      refreshLabel.setLabelWidth(labelWidth);
      if (doWordWrap) resetValues();
   }
}
