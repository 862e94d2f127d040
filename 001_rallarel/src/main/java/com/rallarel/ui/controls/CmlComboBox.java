package com.rallarel.ui.controls;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiComboBoxObject;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combo box whose renderer shows an icon for CmlApiUiObject entries and the UI string for
 * RallarelApiBaseEnum entries. It meets CmlControl but is bound to no API object or attribute.
 */
public class CmlComboBox extends JComboBox implements CmlControl
{
   // Serial UID.
   private static final long serialVersionUID = 2633852133878934144L;

   /**
    * Copies the array into a list, so a null array throws NullPointerException. Passing addedItems
    * as true skips the one-time 16 pixel width padding.
    */
   public static CmlComboBox create(boolean isEditable, Object[] items, Object preselectedItem)
   {
      final ArrayList<Object> itemList = new ArrayList<Object>(items.length);
      for ( Object o : items ) itemList.add(o);
      return new CmlComboBox(isEditable, itemList, preselectedItem, true);
   }

   /**
    * Passing addedItems as false lets the first non-empty list widen the preferred size by 16
    * pixels.
    */
   public static CmlComboBox create(boolean isEditable, Object[] items, Object preselectedItem, boolean addedItems)
   {
      final ArrayList<Object> itemList = new ArrayList<Object>(items.length);
      for ( Object o : items ) itemList.add(o);
      return new CmlComboBox(isEditable, itemList, preselectedItem, addedItems);
   }

   public static CmlComboBox create(final boolean isEditable, final Collection<? extends Object> items, final Object preselectedItem)
   {
      return new CmlComboBox(isEditable, items, preselectedItem, true);
   }

   public CmlComboBox(final boolean isEditable, final Collection<? extends Object> items, final Object preselectedItem, final boolean addedItems)
   {
      // Make sure we disable drag/drop
      this.setDropTarget(null);

      // Must be set before updateList runs, because updateList reads it to decide on the width
      // padding.
      this.addedItems = addedItems;

      this.setOpaque(false);
      this.setEnabled(true);

      // Set whether the combo box is editable
      super.setEditable(isEditable);

      // Default the renderer
      super.setRenderer(new CmlComboBoxRenderer(this));

      // Override the default font
      super.setFont(CmlUiConstants.FONT_MESSAGE);

      // Update the list.
      updateList(items, preselectedItem);
   }

   public void updateList(final Object[] items)
   {
      updateList(items, null);
   }

   public void updateList(final Object[] items, final Object preselectedItem)
   {
      final ArrayList<Object> itemList = new ArrayList<Object>(items.length);
      for ( Object o : items ) itemList.add(o);
      updateList(itemList, preselectedItem);
   }

   public void updateList(final Collection<? extends Object> items)
   {
      updateList(items, null);
   }

   private boolean addedItems = false;

   /**
    * A null preselectedItem keeps the current selection. A null or empty collection leaves the box
    * empty. Callers still change the list in the usual way.
    */
   public synchronized void updateList(final Collection<? extends Object> itemsArg, Object preselectedItem)
   {
      // Default the preselectedItem
      if ( preselectedItem == null )
      {
         // Read before removeAllItems, since purging the items also clears the selection.
         preselectedItem = super.getSelectedItem();
      }

      // Copy the right list (items or none)
      // The copy means later changes to the caller's collection do not affect the loop below.
      Collection<?> items = ((itemsArg != null) && (itemsArg.size() > 0)) ? new ArrayList<Object>(itemsArg) : null;

      // Purge the list.
      super.removeAllItems();

      // Add in the items (or none)
      if ( items != null )
      {
         for ( Object o : items )
         {
            super.addItem(o);
         }

         // Change the first set to account for scroll bar size, sort of a kluge...
         if ( !addedItems )
         {
            // Example: a preferred width of 120 becomes 136. This only happens once per instance
            // and only for a non-empty list. From then on the preferred size is fixed, so longer
            // items added later do not widen the box.
            super.setPreferredSize(new Dimension(this.getPreferredSize().width + 16, this.getPreferredSize().height));
            addedItems = true;
         }

         // Queue up the revalidate and re-paint, just to be certain that this object never locks the GUI
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               CmlComboBox.this.revalidate();
               CmlComboBox.this.repaint();
            }
         });
      }

      // Select it if available
      if ( preselectedItem != null )
      {
         // JComboBox only takes an item that is not in the list when the box is editable.
         // Otherwise the selection stays as removeAllItems left it.
         super.setSelectedItem(preselectedItem);
      }
   }

   /**
    * Set whether the box is editable.
    */
   public void setEditable(boolean isEditable)
   {
      super.setEditable(isEditable);
   }

   /**
    * Local rendered to display the icons by the entries in the list.  
    */
   private static class CmlComboBoxRenderer extends BasicComboBoxRenderer
   {
      // Serial UID.
      private static final long serialVersionUID = 9141508705058994461L;

      CmlComboBox comboBox = null;

      /**
       * Save the combobox reference so we can update the font.
       */
      public CmlComboBoxRenderer(final CmlComboBox comboBox)
      {
         // Make sure we disable drag/drop
         this.setDropTarget(null);
         this.comboBox = comboBox;
      }

      /**
       * Handle the icon and string in any sequence.
       */
      public Component getListCellRendererComponent(JList list, Object entry, int index, boolean isSelected, boolean cellHasFocus)
      {
         // Link up the selection code.
         super.getListCellRendererComponent(list, entry, index, isSelected, cellHasFocus);

         // Default the image or string value based on the incoming values.
         String value = "";
         // Every branch other than the first clears the icon. The renderer is reused for every
         // cell, so an icon left over from an earlier cell would show. A null entry renders as
         // empty text.
         if ( entry instanceof CmlApiUiObject )
         {
            final CmlApiUiObject<?> anObject = (CmlApiUiObject<?>) entry;
            this.setIcon(anObject.getSmallImage());
            value = anObject.toString();
         }
         else if ( entry instanceof RallarelApiBaseEnum )
         {
            final RallarelApiBaseEnum anObject = (RallarelApiBaseEnum) entry;
            this.setIcon(null);
            value = anObject.getUiString();
         }
         else if ( entry instanceof CmlApiUiComboBoxObject )
         {
            final CmlApiUiComboBoxObject cBObject = (CmlApiUiComboBoxObject) entry;
            value = cBObject.toString();
            this.setIcon(null);
         }
         else if ( entry != null )
         {
            this.setIcon(null);
            value = entry.toString();
         }
         else
         {
            this.setIcon(null);
         }

         // Set the value into the combo box
         this.setText(value);

         // Make sure the font is set.
         CmlUiUtil.checkFont(this);
         if ( this.comboBox != null )
         {
            // Copies the renderer's checked font back onto the combo box so the box and its list
            // match.
            this.comboBox.setFont(this.getFont());
         }

         // Deliver the result.
         return this;
      }

   }//CmlComboBoxRenderer

   //******************************************************
   // Accessor methods - remainder unused as per interface
   //******************************************************
   public RallarelEmApiObject getApiObject()
   {
      // Always null, because this control has no API binding.
      return null;
   }

   public RallarelApiAttribute<?> getApiAttribute()
   {
      return null;
   }

   public void update()
   {
   }

}
