/*
 * Shows a date as label text: CmlUiUtil.formatDate formats it with a display format and style, a
 * message-catalog message may wrap it, and a prefix and suffix may be joined to it. The fields
 * hold every input of that text so each setter can rebuild it. Each setter uses its new value plus
 * the stored others, sets the text, then stores the new value.
 */
package com.rallarel.ui.controls;

import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Date;

public class CmlDateTimeLabel extends CmlLabel
{
   // Serial UID.
   private static final long serialVersionUID = 5290568535397268018L;

   /**
    * Inputs kept for rebuilding the text. messageID stays null unless the messageID constructor
    * ran, and prefix and suffix stay null unless a prefix/suffix or messageID constructor set
    * them.
    */
   private Date date;
   private CmlUiUtil.DateDisplayFormat dateFormat;
   private CmlUiUtil.DateDisplayStyle dateStyle;
   private String prefix;
   private String suffix;
   private String messageID;

   public static CmlDateTimeLabel create(Date date)
   {
      return new CmlDateTimeLabel(date);
   }

   public static CmlDateTimeLabel create(Date date, CmlUiUtil.DateDisplayFormat dateFormat)
   {
      return new CmlDateTimeLabel(date, dateFormat);
   }

   public static CmlDateTimeLabel create(Date date, CmlUiUtil.DateDisplayFormat dateFormat, CmlUiUtil.DateDisplayStyle dateStyle)
   {
      return new CmlDateTimeLabel(date, dateFormat, dateStyle);
   }

   public static CmlDateTimeLabel create(Date date, CmlUiUtil.DateDisplayFormat dateFormat, CmlUiUtil.DateDisplayStyle dateStyle, LabelType labelType, String messageID)
   {
      return new CmlDateTimeLabel(date, dateFormat, dateStyle, labelType, messageID);
   }

   public static CmlDateTimeLabel create(Date date, CmlUiUtil.DateDisplayFormat dateFormat, CmlUiUtil.DateDisplayStyle dateStyle, LabelType labelType, String prefix, String suffix)
   {
      return new CmlDateTimeLabel(date, dateFormat, dateStyle, labelType, prefix, suffix);
   }

   /**
    * A date alone defaults to DATE_TIME format, then to MEDIUM style through the next constructor.
    */
   private CmlDateTimeLabel(Date date)
   {
      this(date, CmlUiUtil.DateDisplayFormat.DATE_TIME);
   }

   private CmlDateTimeLabel(Date date, CmlUiUtil.DateDisplayFormat dateFormat)
   {
      this(date, dateFormat, CmlUiUtil.DateDisplayStyle.MEDIUM);
   }

   /**
    * No prefix, suffix or message: the label text is just the formatted date, shown as a MESSAGE
    * label.
    */
   private CmlDateTimeLabel(Date date, CmlUiUtil.DateDisplayFormat dateFormat, CmlUiUtil.DateDisplayStyle dateStyle)
   {
      super(CmlUiUtil.formatDate(date, dateFormat, dateStyle), -1, CmlLabel.LabelType.MESSAGE);
      this.date = date;
      this.dateFormat = dateFormat;
      this.dateStyle = dateStyle;
   }

   private CmlDateTimeLabel(Date date, CmlUiUtil.DateDisplayFormat dateFormat, CmlUiUtil.DateDisplayStyle dateStyle, LabelType labelType, String messageID)
   {
      // The date string is first placed into the catalog message named by messageID. The result
      // then goes through append with a single-space prefix, which is non-empty and so is joined
      // in by the concat message.
      super(append(CmlUiMessageCatalog.getMessage(messageID, CmlUiUtil.formatDate(date, dateFormat, dateStyle)), " ", ""), -1, labelType);
      this.date = date;
      this.dateFormat = dateFormat;
      this.dateStyle = dateStyle;
      // These stored values let later setters rebuild the same shape of text.
      this.prefix = " ";
      this.suffix = "";
      this.messageID = messageID;
   }

   private CmlDateTimeLabel(Date date, CmlUiUtil.DateDisplayFormat dateFormat, CmlUiUtil.DateDisplayStyle dateStyle, LabelType labelType, String prefix, String suffix)
   {
      // messageID is left null here, so the setters' formatText returns the bare formatted date.
      super(append(CmlUiUtil.formatDate(date, dateFormat, dateStyle), prefix, suffix), -1, labelType);
      this.date = date;
      this.dateFormat = dateFormat;
      this.dateStyle = dateStyle;
      this.prefix = prefix;
      this.suffix = suffix;
   }

   /**
    * Joins prefix, date text and suffix through the "ConcatWithSpaceInMiddle" catalog message. A
    * null or empty prefix or suffix is skipped. For example, prefix "Due" and suffix null join
    * "Due" and the date once, and both empty return dateStr as is.
    */
   private static final String append(String dateStr, String prefix, String suffix)
   {
      String result = "";
      if ( (prefix != null) && (prefix.length() > 0) )
      {
         result = CmlUiMessageCatalog.getMessage("ConcatWithSpaceInMiddle", prefix, dateStr);
      }
      else
      {
         result = dateStr;
      }

      // The suffix is joined to the already prefixed result, so the order is always prefix, date,
      // suffix.
      if ( (suffix != null) && (suffix.length() > 0) )
      {
         result = CmlUiMessageCatalog.getMessage("ConcatWithSpaceInMiddle", result, suffix);
      }
      return result;
   }

   /**
    * Uses the messageID stored at construction, so a label built with a message keeps that
    * wrapping whenever a setter redraws it.
    */
   private String formatText(Date date, CmlUiUtil.DateDisplayFormat dateFormat, CmlUiUtil.DateDisplayStyle dateStyle)
   {
      String dateStr = CmlUiUtil.formatDate(date, dateFormat, dateStyle);
      return (this.messageID != null) ? CmlUiMessageCatalog.getMessage(this.messageID, dateStr) : dateStr;
   }

   /**
    * Get the date for this label.
    */
   public Date getDate()
   {
      return this.date;
   }

   /**
    * Set the date for this label.
    */
   public void setDate(Date date)
   {
      // The text is rebuilt from the new date before the field is stored. The other setters follow
      // the same order and pass their new value directly.
      super.setText(append(formatText(date, this.dateFormat, this.dateStyle), this.prefix, this.suffix));
      this.date = date;
   }

   /**
    * Get the date style for this label.
    */
   public CmlUiUtil.DateDisplayStyle getDateStyle()
   {
      return this.dateStyle;
   }

   /**
    * Set the date style for this label.
    */
   public void setDateStyle(CmlUiUtil.DateDisplayStyle dateStyle)
   {
      // This formats the stored date, so a style change on a label with a null date depends on how
      // formatDate handles null.
      super.setText(append(formatText(date, this.dateFormat, dateStyle), this.prefix, this.suffix));
      this.dateStyle = dateStyle;
   }

   /**
    * Get the date format for this label.
    */
   public CmlUiUtil.DateDisplayFormat getDateFormat()
   {
      return this.dateFormat;
   }

   /**
    * Set the date format for this label.
    */
   public void setDateFormat(CmlUiUtil.DateDisplayFormat dateFormat)
   {
      super.setText(append(formatText(date, dateFormat, this.dateStyle), this.prefix, this.suffix));
      this.dateFormat = dateFormat;
   }

   /**
    * Get the current prefix if one exists.
    */
   public String getPrefix()
   {
      return this.prefix;
   }

   /**
    * Set the prefix for this label.
    */
   public void setPrefix(String prefix)
   {
      // A null or empty prefix drops the leading part of the text, as append skips it.
      super.setText(append(formatText(date, this.dateFormat, this.dateStyle), prefix, this.suffix));
      this.prefix = prefix;
   }

   /**
    * Get the current suffix if one exists.
    */
   public String getSuffix()
   {
      return this.suffix;
   }

   /**
    * Set the suffix for this label.
    */
   public void setSuffix(String suffix)
   {
      // A null or empty suffix drops the trailing part of the text.
      super.setText(append(formatText(date, this.dateFormat, this.dateStyle), this.prefix, suffix));
      this.suffix = suffix;
   }

}//class CmlDateTimeLabel
