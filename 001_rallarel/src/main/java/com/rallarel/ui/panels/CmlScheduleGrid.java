package com.rallarel.ui.panels;

import com.rallarel.common.util.Util;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CmlScheduleGrid extends JPanel implements MouseListener, ActionListener
{
	private static final long serialVersionUID = -7116441511248981470L;

	public enum ScheduleType {PERCENT, PRIORITY};
	private CmlScheduleGridDataModel dataModel = null;
	private JTable table = null;
	//
	private int previousRow = -1;
	private int previousColumn = -1;
	/**
	 * The main constructor for the grid.
	 * @param model - the grid's actual value model
	 */
	public CmlScheduleGrid(CmlScheduleGridDataModel model)
	{
		super(new BorderLayout());
		
		dataModel = model;
		
		this.setOpaque(true);
		this.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
		
		table = new JTable(dataModel);
		
		table.setColumnSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		// add renderers for each of the columns
		TableColumnModel colModel = table.getColumnModel(); 
		for(int i=0; i < colModel.getColumnCount(); i++)
		{
			TableColumn column = colModel.getColumn(i);
			// Column 0 holds the hour labels and uses the time renderer. Every header uses the
			// time renderer too.
			if (i == 0)
				column.setCellRenderer(new CmlScheduleGridTimeCellRenderer());
			else
				column.setCellRenderer(new CmlScheduleGridCellRenderer());
			
			column.setHeaderRenderer(new CmlScheduleGridTimeCellRenderer());
		}
		// add listener for header
		JTableHeader header = table.getTableHeader();
	    // Column order and widths are fixed, because the click handling and the model assume
	    // column 0 is time and columns 1..7 are days.
	    header.setReorderingAllowed(false);
	    header.setResizingAllowed(false);
		header.addMouseListener(this);
		
	    table.addMouseListener(this);
		
		JScrollPane scrollPane = new JScrollPane(table);
		
		this.add(scrollPane, BorderLayout.CENTER);
	}
	
	public void doLayout()
	{
		// Row heights are set before the panel lays out its children, so the scroll pane sizes the
		// table with the new heights in the same pass.
		sizeRows();
		super.doLayout();
	}
	
	/**
	 * Listener component - react to header mouse click by selecting/not selecting column.
	 */
	public void mouseClicked(MouseEvent e) 
	{
		try
		{
			int columnIndex = table.columnAtPoint(e.getPoint());
			int rowIndex = 0;
			if (e.getSource() instanceof JTableHeader)
				rowIndex = -1;
			else
				rowIndex = table.rowAtPoint(e.getPoint());
			
			// Control adds to the current selection and Shift extends it from the last clicked
			// index. A plain click replaces the selection.
			boolean shiftFlag = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
			boolean controlFlag = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;
			// column
			if (rowIndex == -1 && columnIndex == 0) // user clicked on corner
			{
				// select all
				table.setColumnSelectionInterval(1, 7);
				table.setRowSelectionInterval(0, 23);
			}
			else if (rowIndex == -1)
			{
				if (controlFlag)
				{
					// add this column to selection
					table.addColumnSelectionInterval(columnIndex, columnIndex);
					table.addRowSelectionInterval(0, 23);
				}
				else if (shiftFlag)
				{
					// select from previous to this col
					if (previousColumn != -1 && columnIndex != previousColumn)
					{
						int startIndex = 0;
						int endIndex = 0;
						if (columnIndex > previousColumn)
						{
							// from previous to here
							startIndex = previousColumn;
							endIndex = columnIndex + 1;
						}
						else
						{
							// from here to previous column
							startIndex = columnIndex;
							endIndex = previousColumn + 1;
						}
						for(int i = startIndex; i < endIndex ; i++)
						{
							table.addColumnSelectionInterval(i, i);
							table.addRowSelectionInterval(0, 23);
						}
					}
					else
					{
						table.addColumnSelectionInterval(columnIndex, columnIndex);
						table.addRowSelectionInterval(0, 23);
					}
				}
				else
				{
					table.setColumnSelectionInterval(columnIndex, columnIndex);
					table.setRowSelectionInterval(0, 23);
				}
			}
			else if (columnIndex == 0)
			{
				if (controlFlag)
				{
					// add this row to selection
					table.addColumnSelectionInterval(1, 7);
					table.addRowSelectionInterval(rowIndex, rowIndex);
				}
				else if (shiftFlag)
				{
					// select from previous to this row
					if (previousRow != -1 && rowIndex != previousRow)
					{
						int startIndex = 0;
						int endIndex = 0;
						if (rowIndex > previousRow)
						{
							// from previous to here
							startIndex = previousRow;
							endIndex = rowIndex + 1;
						}
						else
						{
							// from here to previous row
							startIndex = rowIndex;
							endIndex = previousRow + 1;
						}
						for(int i = startIndex; i < endIndex ; i++)
						{
							table.addColumnSelectionInterval(1, 7);
							table.addRowSelectionInterval(i, i);
						}
					}
					else
					{
						table.addColumnSelectionInterval(1, 7);
						table.addRowSelectionInterval(rowIndex, rowIndex);
					}
				}
				else
				{
					table.setColumnSelectionInterval(1, 7);
					table.setRowSelectionInterval(rowIndex, rowIndex);
				}
			}
			// The anchor for the next Shift click is stored even after plain clicks. A header
			// click stores -1 as the row.
			previousRow = rowIndex;
			previousColumn = columnIndex;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public void mousePressed(MouseEvent e) 
	{
		// Some platforms (X11) report the popup trigger on press rather than on release.
		mouseReleased(e);
	}
	public void mouseReleased(MouseEvent e) 
	{
		// Popup triggers are tested on release and press. The menu only opens for editable models
		// and when at least one day cell is selected.
		if (e.isPopupTrigger() && dataModel.isEditable())
		{
			// if any cells are selected, then bring up popup to allow changing the selected cells
			boolean somethingSelected = false;
			for(int rowIndex = 0; rowIndex < 24; rowIndex++)
			{
				for(int columnIndex = 1; columnIndex < 8; columnIndex++)
				{
					if (table.isCellSelected(rowIndex, columnIndex))
					{
						somethingSelected = true;
						break;
					}
				}
			}
			if (somethingSelected)
			{
				// bring up popup menu
				JPopupMenu myMenu = dataModel.getPopupMenu(this); 
				myMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	public void mouseEntered(MouseEvent e) 
	{
	}
	public void mouseExited(MouseEvent e) 
	{
	}

	/**
	 * Listener part for menu changing of selected cells.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String text = e.getActionCommand();
		// A JMenuItem's action command defaults to its label, which is the entry's longText. This
		// is why the lookup here is by text. Text that matches no entry falls back to the first
		// allowed value.
		if (text.length() != 0)
		{
			CmlScheduleGridValue value = dataModel.getBWLimitValues(text, false); 
			for(int rowIndex = 0; rowIndex < 24; rowIndex++)
			{
				for(int columnIndex = 1; columnIndex < 8; columnIndex++)
				{
					if (table.isCellSelected(rowIndex, columnIndex))
					{
						dataModel.setValueAtLong(value.limit, rowIndex, columnIndex);
					}
				}
			}
			// done, clear selction, and "repaint" this panel
			table.clearSelection();
			table.repaint();  
		}
	}
	
	public CmlScheduleGridDataModel getDataModel()
	{
		return dataModel;
	}
	
	/**
	 * Resizes the row heights to fit the panel height.
	 */
	private void sizeRows()
	{
		if (table != null)
		{
			int rowHeight = getHeight();
			if (rowHeight != 0)
				rowHeight /= 25;
			if (rowHeight > 1)
				table.setRowHeight(rowHeight);
		}
	}
	
	/*=======================================================================
	 * Inner classes/interfaces
	 *=======================================================================
	 */
	/**
	 * Structure to hold details about a value in the cell.
	 */
	public static class CmlScheduleGridValue
	{
		private static ArrayList<CmlScheduleGridValue> percentLimits = null;
		private static ArrayList<CmlScheduleGridValue> priorityLimits = null;
		
		public long limit = 0;
		public String text = "";
		public String longText = "";
		public String group = "";
		public Color color = null;
		public Color foreColor = CmlUiConstants.COLOR_FOREGROUND;
		
		public static final int Priority_NotAllowed = 1;
		public static final int Priority_Low = 2;
		public static final int Priority_Medium = 3;
		public static final int Priority_High = 4;
		
		/**
		 * The list is built once and shared by every model. Callers mutate its entries' colours,
		 * so do not rebuild or copy it per model.
		 */
		public static synchronized ArrayList<CmlScheduleGridValue> getPriorityLimits()
		{
			if (priorityLimits == null)
			{
				priorityLimits = new ArrayList<CmlScheduleGridValue>(4);
				priorityLimits.add(new CmlScheduleGridValue(CmlUiMessageCatalog.getMessage("NotAllowed"), Priority_NotAllowed, CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND));
				priorityLimits.add(new CmlScheduleGridValue(CmlUiMessageCatalog.getMessage("Low"), Priority_Low, new Color(211,197,125)));
				priorityLimits.add(new CmlScheduleGridValue(CmlUiMessageCatalog.getMessage("Medium"), Priority_Medium, new Color(217,241,125)));
				priorityLimits.add(new CmlScheduleGridValue(CmlUiMessageCatalog.getMessage("High"), Priority_High, new Color(120,188,233)));
			}
			return priorityLimits;
		}
		/**
		 * Bandwidth limits usable across the application.
		 * @return
		 */
		public static synchronized ArrayList<CmlScheduleGridValue> getPercentLimits()
		{
			NumberFormat fmt = NumberFormat.getPercentInstance(Locale.getDefault());
			if (percentLimits == null)
			{
				percentLimits = new ArrayList<CmlScheduleGridValue>(12);
				// 101 marks "no limit" and 0 marks "blocked". The values in between are
				// percentages. The labels come from the default locale's percent format, for
				// example 0.90 becomes "90%" in a US locale.
				percentLimits.add(new CmlScheduleGridValue(CmlUiMessageCatalog.getMessage("NoLimit"),101,CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND));
				
				percentLimits.add(new CmlScheduleGridValue(fmt.format(1),100,new Color(211,197,125)));
				percentLimits.add(new CmlScheduleGridValue(fmt.format(0.90),90,new Color(217,241,125)));
				percentLimits.add(new CmlScheduleGridValue(fmt.format(0.80),80,new Color(209,189,27)));
				percentLimits.add(new CmlScheduleGridValue(fmt.format(0.75),75,new Color(166,189,27)));
				percentLimits.add(new CmlScheduleGridValue(fmt.format(0.70),70,new Color(108,154,118)));
				percentLimits.add(new CmlScheduleGridValue(fmt.format(0.60),60,new Color(231,157,19)));
				percentLimits.add(new CmlScheduleGridValue(fmt.format(0.50),50,new Color(179,79,15)));
				percentLimits.add(new CmlScheduleGridValue(fmt.format(0.40),40,new Color(209,38,57)));
				percentLimits.add(new CmlScheduleGridValue(fmt.format(0.30),30,new Color(151,115,73)));
				percentLimits.add(new CmlScheduleGridValue(fmt.format(0.25),25,new Color(120,188,233))); // gives more light blue
				percentLimits.add(new CmlScheduleGridValue(fmt.format(0.20),20,new Color(0,137,200),CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND)); 
				
				percentLimits.add(new CmlScheduleGridValue(fmt.format(0.10),10,new Color(108,70,151),CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND));
				percentLimits.add(new CmlScheduleGridValue(CmlUiMessageCatalog.getMessage("Blocked"), 0, new Color(159,159,159),CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND));
			}
			return percentLimits;
		}
		
		private CmlScheduleGridValue(String textValue, long limitValue, Color colorValue)
		{
			this(textValue,limitValue,colorValue,CmlUiConstants.COLOR_FOREGROUND);
		}
		private CmlScheduleGridValue(String textValue, long limitValue, Color colorValue, Color foreColorValue)
		{
			group = "";
			limit = limitValue;
			text = textValue;
			longText = textValue;
			color = colorValue;
			foreColor = foreColorValue;
		}
	}
	
	/**
	 * A model interface for the cell grid table.
	 */
	abstract public static class CmlScheduleGridDataModel extends AbstractTableModel
	{
		private static final long serialVersionUID = -443978136175014399L;

		/**
		 * Day of week definitions. Note that these are based on 0 offset for the compute days of week. 
		 * This is different from Calendar class.
		 */
		protected static final int DAY_SUNDAY = 0;
		protected static final int DAY_MONDAY = 1;
		protected static final int DAY_TUESDAY = 2;
		protected static final int DAY_WEDNESDAY = 3;
		
		protected static final int DAY_THURSDAY = 4;
		protected static final int DAY_FRIDAY = 5;
		protected static final int DAY_SATURDAY = 6;
		
		/**
		 * An array setup for easy 1,2,4,8, etc. indexing of the bandwidth array.
		 */
		protected static int[] timeMask;
		protected static String[] hourNames = null;
		protected static String[] dayNames = null;
		/** a definiton of this model's schedule type */
		protected final ScheduleType type;
		
		/** is this grid editable? */
		protected boolean editable = false;
		/** Has this grid changed since it was loaded? */
		protected boolean changedFlag = false;
		
		/** the data for this grid - a 24 by 7 table of long values */
		protected final long[][] bwValues = new long[24][7];
		
		/** a model's allowed values for grid */
		protected final ArrayList<CmlScheduleGridValue> allowedValues;
		/** last bandwidth looked for/selected, simple optimization */
		protected CmlScheduleGridValue lastBWLimitValue = null;
		
		/**
		 * Static block for initialization.
		 */
		static
		{
			timeMask = new int[24];
			// build up around 0 offset
			hourNames = new String[24];
			dayNames = new String[9]; // 0 for hours, then the days (in the table)
			initStaticData();
		}
		/**
		 * Constructor with store type for schedule, needed to set default allowed values.
		 * @param type - type for schedule model
		 * @param edit - is the schedule editable (true unless in read-only environment)
		 */
		protected CmlScheduleGridDataModel(ScheduleType type, boolean edit)
		{
			super();
			this.type = type;
			this.editable = edit;
			// The allowed values depend only on the schedule type, and both lists are shared
			// statics.
			allowedValues = type == ScheduleType.PERCENT ? CmlScheduleGridValue.getPercentLimits() : CmlScheduleGridValue.getPriorityLimits();
		}
		/**
		 * Get's the internal value for the intersection of the row, cell.
		 * @param rowIndex
		 * @param columnIndex
		 * @return
		 */
		private long getValue(int rowIndex, int columnIndex)
		{
			// Column 0 is the time column and has no storage, so grid columns 1..7 map to bwValues
			// indexes 0..6. Callers must never pass column 0.
			return bwValues[rowIndex][columnIndex-1];
		}
		/**
		 * Set the value in the model's grid and mark the model as changed.
		 * @param value
		 * @param rowIndex
		 * @param columnIndex
		 */
		protected void setValue(long value, int rowIndex, int columnIndex)
		{
			bwValues[rowIndex][columnIndex-1] = value;
			changedFlag = true;
		}
		public int getRowCount()
		{
			return 24;
		}
		public int getColumnCount() 
		{
			return 8;
		}	
		public void setValueAtLong(long value, int rowIndex, int columnIndex) 
		{
			// Writes are dropped for read-only models and for the time column. Only setValue marks
			// the model as changed.
			if (editable && columnIndex != 0)
			{
				setValue(value,rowIndex,columnIndex);
			}
		}
		public String getColumnName(int columnIndex)
		{
			return dayNames[columnIndex];
		}

		public boolean isEditable()
		{
			return editable;
		}
		/**
		 * Return the value limit for the bandwidth, using the numeric limit itself
		 * @param value - limit to look for
		 * @param selectColor - should also select a color for the limit
		 * @return
		 */
		public CmlScheduleGridValue getBWLimitValues(long value, boolean selectColor)
		{
			// lastBWLimitValue is a one-entry cache shared by both lookups. A hit skips the list
			// scan, but colour assignment below still applies.
			CmlScheduleGridValue result = null;
			// look for last selected by number
			if (lastBWLimitValue != null && lastBWLimitValue.limit == value)
			{
				result = lastBWLimitValue;
			}
			if (result == null)
			{
				for(int i = 0; i < allowedValues.size(); i++)
				{
					CmlScheduleGridValue item = allowedValues.get(i);
					if (value == item.limit)
					{
						result = item;
						break;
					}
				}
				if (result == null)
				{
					// something not in list
					if (value <= 0)
					{
						result = allowedValues.get(0);
					}
					else
					{
						result = allowedValues.get(allowedValues.size() - 1);
					}
				}
				lastBWLimitValue = result;
			}
			if (selectColor)
			{
				if (result.color == null)
				{
					result.color = getNextColor();
				}
			}	
			return result;
		}
		
		/**
		 * Return the value limit for the bandwidth, using the bandwidth text to find
		 * @param value - limit to look for
		 * @return
		 */
		public CmlScheduleGridValue getBWLimitValues(String value, boolean selectColor)
		{
			CmlScheduleGridValue result = null;
			// look for last selected by text
			if (lastBWLimitValue != null && lastBWLimitValue.longText.equals(value))
			{
				result = lastBWLimitValue;
			}
			if (result == null)
			{
				for(int i = 0; i < allowedValues.size(); i++)
				{
					CmlScheduleGridValue item = allowedValues.get(i);
					if (item.longText.equals(value))
					{
						result = item;
						break;
					}
				}
				if (result == null)
				{
					result = allowedValues.get(0);
				}
				lastBWLimitValue = result;
			}
			if (selectColor)
			{
				if (result.color == null)
				{
					result.color = getNextColor();
				}
			}
			return result;
		}
		public JPopupMenu getPopupMenu(CmlScheduleGrid table)
		{
			JPopupMenu newMenu = new JPopupMenu();
			JMenu submenu = null;
			String lastgroup = "";
			for (CmlScheduleGridValue item: allowedValues)
			{
				JMenuItem newItem = new JMenuItem(item.longText);
				newItem.setIcon(new BWLimitMenuBack(item.color));
				newItem.addActionListener(table);
				if (item.group.length() == 0)
				{
					newMenu.add(newItem);
					lastgroup = "";
				}
				else
				{
					// A new submenu is started each time the group changes from the previous
					// entry. Entries of one group must therefore be adjacent in allowedValues, or
					// they split into several submenus with the same name.
					if (!item.group.equals(lastgroup))
					{
						submenu = new JMenu(item.group);
						submenu.addActionListener(table);
						submenu.setIcon(new BWLimitMenuBack());
						newMenu.add(submenu);
						lastgroup = item.group;
					}
					if (submenu != null)
					{
						submenu.add(newItem);
					}
				}
			}
			return newMenu;
		}
		/**
		 * Get the actual grid value for the row/column position in the grid.
		 * @param rowIndex
		 * @param columnIndex
		 */
		public Object getValueAt(int rowIndex, int columnIndex) 
		{
			String results = "";
			if (columnIndex == 0) // time of day
			{
				results = hourNames[rowIndex];
			}
			else
			{
				results = "" + getValue(rowIndex,columnIndex);
			}
			return results;
		}
		public long getValueAtLong(int rowIndex, int columnIndex) 
		{
			long results = 0L;
			if (columnIndex != 0) // time of day
			{
				results = getValue(rowIndex,columnIndex);
			}
			return results;
		}
		/**
		 * Helper method for model to set all default values to some value (usually the first bandwidth limit).
		 * @param value
		 */
		protected void setAll(long value)
		{
			for(int ri=0; ri < 24; ri++)
			{
				for(int ci=0; ci < 7; ci++)
				{
					bwValues[ri][ci] = value;
				}
			}
		}
		public boolean hasChanged()
		{
			return changedFlag;
		}
		private Vector<Long> getUsedBWValues()
		{
			Vector<Long> valueList = new Vector<Long>();
			for(int ri=0; ri < 24; ri++)
			{
				for(int ci=0; ci < 7; ci++)
				{
					long value = bwValues[ri][ci];
					// do we already have this?
					boolean found = false;
					for(int i = 0; i < valueList.size(); i++)
					{
						Long item = valueList.get(i);
						if (item.longValue() == value)
						{
							found = true;
							break;
						}
					}
					if (!found)
					{
						valueList.add(value);
					}
				}
			}			
			return valueList;
		}
		/**
		 * Init the used colors by first finds used values, and then sets the color for each one.
		 *
		 */
		protected void initUsedColors()
		{
			// Colours are handed out in the order values first appear. The same grid contents
			// therefore always get the same palette order.
			Vector<Long> valueList = getUsedBWValues();
			for(Long item : valueList)
			{
				getBWLimitValues(item.longValue(), true);
			}
		}
		
		private static Vector<Color> rallarelColors = null;
		protected static synchronized void initRallarelColors()
		{
			if (rallarelColors == null)
			{
				rallarelColors = new Vector<Color>();
				rallarelColors.add(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
				rallarelColors.add(new Color(231,157,19));
				rallarelColors.add(new Color(108,70,151));
				rallarelColors.add(new Color(108,154,118));
				rallarelColors.add(new Color(179,79,15));
				rallarelColors.add(new Color(120,188,233));
				rallarelColors.add(new Color(211,197,125));
				rallarelColors.add(new Color(166,189,27));
				rallarelColors.add(new Color(212,121,12));
				rallarelColors.add(new Color(209,38,57));
				rallarelColors.add(new Color(151,115,73));
			}
		}
		private int lastColor = -1;
		/**
		 * initRallarelColors must have run first, because the palette list starts as null. The
		 * index wraps: with the 11 shown colours, the 12th call returns index 0 again.
		 */
		protected Color getNextColor()
		{
			int nextColor = lastColor + 1;
			if (nextColor >= rallarelColors.size())
			{
				nextColor = 0; // back to beginning
			}
			lastColor = nextColor;
			return rallarelColors.get(nextColor);
		}
		private static void initStaticData()
		{
			timeMask[0] = 1;
			for (int i = 1; i < 24; i++)
			{
				// Each hour gets one bit: 1, 2, 4, up to 2^23 = 8388608 for hour 23. This still
				// fits in an int.
				timeMask[i] = timeMask[i-1] * 2;
			}
			
			Calendar calendarOnHour = new GregorianCalendar();
			calendarOnHour.set(Calendar.HOUR_OF_DAY, 0);
			calendarOnHour.set(Calendar.MINUTE, 0);
			calendarOnHour.set(Calendar.SECOND, 0);
			
			Calendar calendarFiftyNine = new GregorianCalendar();
			calendarFiftyNine.set(Calendar.HOUR_OF_DAY, 0);
			calendarFiftyNine.set(Calendar.MINUTE, 59);
			calendarFiftyNine.set(Calendar.SECOND, 0);
			
			Date onTheHour = calendarOnHour.getTime();
			Date onFiftyNine = calendarOnHour.getTime();
			
			SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
			
			for (int i = 0; i < 24; i++)
			{
				calendarOnHour.set(Calendar.HOUR_OF_DAY,i);
				calendarFiftyNine.set(Calendar.HOUR_OF_DAY,i);
				
				onTheHour = calendarOnHour.getTime();
				onFiftyNine = calendarFiftyNine.getTime();
				
				// Each label spans the hour, for example "1:00 PM-1:59 PM" in a US locale. It uses
				// today's date, with the hour replaced.
				hourNames[i] = sdf.format(onTheHour) + "-" + sdf.format(onFiftyNine);
			}
			
			DateFormatSymbols daySymbols = new DateFormatSymbols();
			String[] days = daySymbols.getWeekdays();
			// getWeekdays() is indexed by the Calendar day constants, which start at 1 for Sunday.
			// Copying entries 0..7 makes dayNames[1..7] run Sunday to Saturday, and entry 0, which
			// is not a day name, becomes the header of the time column.
			for (int i=0; i < 8; i++)
			{
				dayNames[i] = days[i];
			}
		}
	}
	/*******************
	 * Icon for the popup menu items, showing the color of a limit
	 */
	private static class BWLimitMenuBack extends ImageIcon
	{
		private static final long serialVersionUID = -152363190464518587L;
		protected int width = 16;
		protected int height = 16;
		protected Color color = null;
		public BWLimitMenuBack(Color c)
		{
			super();
			color = c;
		}
		public BWLimitMenuBack()
		{
			super();
		}
		public int getIconWidth()
		{
			return width;
		}
		public int getIconHeight()
		{
			return height;
		}
		public void paintIcon(Component c, java.awt.Graphics g, int x, int y)
		{
			
			if (color != null)
			{
				Color original = g.getColor();
				g.setColor(CmlUiConstants.COLOR_FOREGROUND);
				// This draws a 12-pixel square in the foreground colour and then a 10-pixel square
				// inside it. The result is a 1-pixel frame around the limit colour. With no
				// colour, the icon is a blank 16x16 space.
				g.fillRect(4,4, width-4, height-4);
				g.setColor(color);
				g.fillRect(5,5, width-6, height-6);
				g.setColor(original);
			}
		}
	}
	/**
	 * Private (inner class) helper renderer for time block display, times and cell borders.
	 */
	private static class CmlScheduleGridCellRenderer extends JLabel implements TableCellRenderer
	{
		private static final long serialVersionUID = -8298146314138704721L;

		public CmlScheduleGridCellRenderer()
		{
			super();
			// A JLabel is not opaque by default. Without this, the background colour would not be
			// painted.
			this.setOpaque(true); //Must do this for background to show up.
		}
		
		public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int rowIndex,
			int columnIndex)
		{
			try
			{
				CmlScheduleGridDataModel dataModel = (CmlScheduleGridDataModel) table.getModel();
			
				long lVal = dataModel.getValueAtLong(rowIndex,columnIndex);
				CmlScheduleGridValue myValue = dataModel.getBWLimitValues(lVal, true);
				Color myColor = myValue.color; 
				if (isSelected && dataModel.isEditable())
				{
					// Cells in the panel background colour get a fixed highlight instead of a
					// brightened colour. Selection only changes colours while the model is
					// editable.
					if (myColor.equals(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND))
					{
						myColor = Util.RALLAREL_VERY_LIGHT_BLUE;
					}
					else
					{
						myColor = myColor.brighter();
					}
				}
				
				setBackground(myColor);
				setForeground(myValue.foreColor);
				
				// -1 stands for a neighbour outside the grid. Edge cells therefore always get a
				// border and show their text unless they hold -1 themselves.
				long leftValue = -1;
				long aboveValue = -1;
				long rightValue = -1;
				long belowValue = -1;
				// don't ask on boundaries for those sides
				if (columnIndex != 1)
					leftValue = dataModel.getValueAtLong(rowIndex, columnIndex - 1);
				if (columnIndex != 7)
					rightValue = dataModel.getValueAtLong(rowIndex, columnIndex + 1);
				if (rowIndex != 0)
					aboveValue = dataModel.getValueAtLong(rowIndex - 1, columnIndex);
				if (rowIndex != 23)
					belowValue = dataModel.getValueAtLong(rowIndex + 1, columnIndex);
				
				// only set the text if the cells on the left and above both hold different values
				if (leftValue != lVal && aboveValue != lVal)
					setText(myValue.text);
				else 
					setText("");
				setToolTipText(myValue.longText);
				
				
				/** Border around the cell. Values are: top/left/bottom/right. Values are 0 for no border, 1 for border. */
				int borderWidth = 1;
				int topBorder = 0;
				int leftBorder = 0;
				int bottomBorder = 0;
				int rightBorder = 0;
				// A border is drawn only on sides whose neighbour holds a different value.
				// Adjacent equal cells look merged.
				if (aboveValue != lVal)
					topBorder = borderWidth;
				if (leftValue != lVal)
					leftBorder = borderWidth;
				if (belowValue != lVal)
					bottomBorder = borderWidth;
				if (rightValue != lVal)
					rightBorder = borderWidth;

		        setBorder(BorderFactory.createMatteBorder(topBorder,leftBorder,bottomBorder,rightBorder,CmlUiConstants.COLOR_OUTERBORDER));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return this;
		}
	}
	private static class CmlScheduleGridTimeCellRenderer extends JLabel implements TableCellRenderer
	{
		private static final long serialVersionUID = 3690760116490432292L;

		public CmlScheduleGridTimeCellRenderer()
		{
			super();
			this.setHorizontalAlignment(SwingConstants.CENTER);
			this.setOpaque(true); //Must do this for background to show up.
		}
		
		public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int rowIndex,
			int columnIndex)
		{
			TableColumnModel colModel = table.getColumnModel();
			TableColumn column = colModel.getColumn(columnIndex);
			// This renderer serves both header and hour cells. Its size follows the column width
			// and the current row height, so it tracks sizeRows.
			this.setSize(column.getWidth(),table.getRowHeight());
			this.setPreferredSize(new Dimension(column.getWidth(),table.getRowHeight()));
			
			setText((String)value);
			// The outer border is 1 pixel in the background colour on the top and left sides. The
			// inner border is 1 pixel in gray on the bottom and right sides.
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1,1,0,0,CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND), 
					BorderFactory.createMatteBorder(0, 0, 1, 1, CmlUiConstants.COLOR_RALLAREL_GRAY)));
			return this;
		}
	}
}
