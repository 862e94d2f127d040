package com.rallarel.ui.controls;

import com.rallarel.common.util.Util;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.DateFormatSymbols;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * This class extends JPanel to implement a schedule selection tool. This tool allows the selection of
 * discrete values within a configurable grid. This class can be configured for grids of varying size and shape.
 * This class comes with five predefined panels, Month, Date, Weekday, Hour and Ordinal.
 */
public class CmlScheduleSelector extends JPanel {

	/**
	 * Serializable form identifier. Changing it makes previously serialized selectors unreadable.
	 */
	private static final long serialVersionUID = 5709924536981006843L;
	
	/**
	 * A constant identifying the month picker.
	 */
	public static final int MODE_MONTH = 1;
	
	/**
	 * A constant identifying the Date picker. 
	 */
	public static final int MODE_DATE = 2;
	
	/**
	 * A constant identifying the Week Day picker.
	 */
	public static final int MODE_WEEKDAY = 3;
	
	/**
	 * A constant identifying the Hour picker. 
	 */
	public static final int MODE_HOUR = 4;
	
	/**
	 * A constant identifying the Ordinal picker. 
	 */
	public static final int MODE_ORDINAL = 5;
	
	/**
	 * A constant identifying a checkbox type GUI display.
	 */
	public static final int MODE_CHECKBOX = 1;
	
	/**
	 * A constant identifying a toggle button type GUI display.
	 */
	public static final int MODE_TOGGLE = 2;
	
	/**
	 * A constant identifying a radio button type GUI display.
	 */
	public static final int MODE_RADIO = 3;

	/**
	 * A vector containing all of the controls used by this schedule selector.
	 */
	public Vector<Component> myControls = new Vector<Component>();
	
	/**
	 * A ButtonGroup which provides the selection behavior for radio buttons. This button group is 
	 * only used if the display mode is radio buttons.
	 */
	public ButtonGroup myButtons = new ButtonGroup();
	
	public int setDataMode = 0;
	
	/**
	 * A vector containing all labels for the selector. 
	 */
	public Vector<String> myLabels = new Vector<String>();
	
	/**
	 * A vector containing all of the values represented by the labels in {@link #myLabels}.
	 */
	public Vector<String> myValues = new Vector<String>();

	/**
	 * An integer containing the mode that used for the initialization of the current selector.
	 */
	public int initMode = 0;
	
	/**
	 * An integer identifying the current display mode of the selector.
	 */
	public int displayMode = 0;
	/**
	 * Width passed to Util.toHEX, Util.toLZ and Util.splitStringSize. The value given to
	 * setSelection must use the same width that built myValues, or no chunk will match.
	 */
	private int valueLength = 1; 
	
	/**
	 * Constructs a new, empty schedule selector.
	 */
	public CmlScheduleSelector()
	{
		// Mode 0 matches no branch in the delegated constructor. The result is a panel with no
		// labels, no layout and no controls, displayMode stays 0, and getSelectionString returns
		// "".
		this(0);
	}
	
	/**
	 * Constructs a new schedule selector with the specified mode. The panel constraints will
	 * default to the values for the specified mode.
	 * @param mode The selector mode. Legal values are {@link #MODE_MONTH}, {@link #MODE_DATE}, {@link #MODE_WEEKDAY}, {@link #MODE_HOUR} and {@link #MODE_ORDINAL}.
	 */
	public CmlScheduleSelector(int mode)
	{
		this(mode, 1);
	}
	
	/**
	 * Constructs a new schedule selector with the specified mode. The panel constraints will
	 * default to the values for the specified mode.
	 * @param mode The selector mode. Legal values are {@link #MODE_MONTH}, {@link #MODE_DATE}, {@link #MODE_WEEKDAY}, {@link #MODE_HOUR} and {@link #MODE_ORDINAL}.
	 * @param valLength The length of each value displayed by the schedule selector.
	 */
	public CmlScheduleSelector(int mode, int valLength)
	{
		super();
		setOpaque(false);
		this.valueLength = valLength; 
		initMode = mode;
		
		// An unrecognised mode leaves the panel empty and displayMode at 0. Each branch fills
		// myLabels and myValues before initPanel, because initPanel builds one control per label.
		if(mode==MODE_MONTH)
		{
			initializeMonthPicker();
			displayMode = MODE_CHECKBOX;
			// initPanel takes width first. This gives GridLayout(3, 4): 3 rows of 4 for the 12
			// months.
			initPanel(4, 3, MODE_CHECKBOX);			
		}
		else if(mode==MODE_DATE)
		{
			initializeDaysPicker();
			displayMode = MODE_TOGGLE;
			// GridLayout(5, 7) gives 35 cells for 31 days. The last row is partly empty.
			initPanel(7,  5, MODE_TOGGLE);			
		}
		else if(mode==MODE_WEEKDAY)
		{
			initializeWeekDayPicker();
			displayMode = MODE_CHECKBOX;
			// Weekdays use the fixed two-column layout instead of a grid. Every other mode and the
			// four-argument constructor use initPanel.
			initDayPanel();			
		}
		else if(mode== MODE_HOUR)
		{
			initializeHourPicker();
			displayMode = MODE_CHECKBOX;
			initPanel(1, 24, MODE_CHECKBOX);	
		}
		else if(mode==MODE_ORDINAL)
		{
			initializeOrdinalPicker();
			displayMode = MODE_CHECKBOX;
			initPanel(1, 5, MODE_CHECKBOX);
		}
	}
	
	/**
	 * Constructs a new schedule selector for the specified mode with the specified row/column count.
	 * @param mode The selector mode. Legal values are {@link #MODE_MONTH}, {@link #MODE_DATE}, {@link #MODE_WEEKDAY}, {@link #MODE_HOUR} and {@link #MODE_ORDINAL}.
	 * @param rows The number of rows in the panel
	 * @param columns The number of columns in the panel
	 */
	public CmlScheduleSelector(int mode, int rows, int columns)
	{
		this(mode, rows, columns, 1);
	}
	
	/**
	 * Constructs a new schedule selector for the specified mode with the specified row/column count.
	 * @param mode The selector mode. Legal values are {@link #MODE_MONTH}, {@link #MODE_DATE}, {@link #MODE_WEEKDAY}, {@link #MODE_HOUR} and {@link #MODE_ORDINAL}.
	 * @param rows The number of rows in the panel
	 * @param columns The number of columns in the panel
	 * @param valLength The length of each value displayed by the schedule selector.
	 */
	public CmlScheduleSelector(int mode, int rows, int columns, int valLength)
	{
		super();
		setOpaque(false);
		this.valueLength = valLength; 
		initMode = mode;
		if(mode==MODE_MONTH)
		{
			initializeMonthPicker();
			displayMode = MODE_CHECKBOX;
			// Columns go in as width and rows as height, matching initPanel's parameter order.
			initPanel(columns, rows, MODE_CHECKBOX);			
		}
		else if(mode==MODE_DATE)
		{
			initializeDaysPicker();
			displayMode = MODE_TOGGLE;
			initPanel(columns, rows, MODE_TOGGLE);			
		}
		else if(mode==MODE_WEEKDAY)
		{
			initializeWeekDayPicker();
			displayMode = MODE_CHECKBOX;
			// Here weekdays use the plain grid, in label order from Sunday to Saturday, not the
			// two-column layout.
			initPanel(columns, rows, MODE_CHECKBOX);			
		}
		else if(mode== MODE_HOUR)
		{
			initializeHourPicker();
			displayMode = MODE_CHECKBOX;
			initPanel(columns, rows, MODE_CHECKBOX);			
		}
		else if(mode==MODE_ORDINAL)
		{
			initializeOrdinalPicker();
			displayMode = MODE_CHECKBOX;
			initPanel(columns, rows, MODE_CHECKBOX);
		}
	}
	
	/**
	 * Initializes this schedule selector to use labels and values for months.
	 */
	public void initializeMonthPicker()
	{
		// Locale.US keeps labels in English whatever the default locale. Values are looked up by
		// label text, so every label must be distinct.
		DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
			
			String[] myMonths = dfs.getMonths();

			// getMonths returns 13 entries to allow for a thirteenth month. The final entry is
			// skipped, leaving January to December with values built from 1 to 12.
			for(int x=0;x<myMonths.length-1;x++)
			{
				myLabels.add(myMonths[x]);
				myValues.add(Util.toHEX(x+1, valueLength));
			}
			
	}
	
	/**
	 * Initializes this schedule selector to use labels and values for week days.
	 */
	public void initializeWeekDayPicker()
	{
		DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
			
			String[] myDays = dfs.getWeekdays();
			
			// getWeekdays leaves index 0 unused and starts at Sunday = 1. Starting at 1 gives
			// label index 0 = Sunday through 6 = Saturday, with values built from 1 to 7.
			for(int x=1;x<myDays.length;x++)
			{
				myLabels.add(myDays[x]);
				myValues.add(Util.toLZ(x, valueLength));
			}
	}

	/**
	 * Initializes this schedule selector to use labels and values for hours.
	 */
	public void initializeHourPicker()
	{
		// Values are unpadded decimal strings that ignore valueLength. Midnight is "24", not "0",
		// so the range is "1" to "24".
		myLabels.add(CmlUiMessageCatalog.getMessage("OneAM"));
		myValues.add("1");
		myLabels.add(CmlUiMessageCatalog.getMessage("TwoAM"));
		myValues.add("2");
		myLabels.add(CmlUiMessageCatalog.getMessage("ThreeAM"));
		myValues.add("3");
		myLabels.add(CmlUiMessageCatalog.getMessage("FourAM"));
		myValues.add("4");
		myLabels.add(CmlUiMessageCatalog.getMessage("FiveAM"));
		myValues.add("5");
		myLabels.add(CmlUiMessageCatalog.getMessage("SixAM"));
		myValues.add("6");
		myLabels.add(CmlUiMessageCatalog.getMessage("SevenAM"));
		myValues.add("7");
		myLabels.add(CmlUiMessageCatalog.getMessage("EightAM"));
		myValues.add("8");
		myLabels.add(CmlUiMessageCatalog.getMessage("NineAM"));
		myValues.add("9");
		myLabels.add(CmlUiMessageCatalog.getMessage("TenAM"));
		myValues.add("10");
		myLabels.add(CmlUiMessageCatalog.getMessage("ElevenAM"));
		myValues.add("11");
		myLabels.add(CmlUiMessageCatalog.getMessage("TwelvePM"));
		myValues.add("12");
		myLabels.add(CmlUiMessageCatalog.getMessage("OnePM"));
		myValues.add("13");
		myLabels.add(CmlUiMessageCatalog.getMessage("TwoPM"));
		myValues.add("14");
		myLabels.add(CmlUiMessageCatalog.getMessage("ThreePM"));
		myValues.add("15");
		myLabels.add(CmlUiMessageCatalog.getMessage("FourPM"));
		myValues.add("16");
		myLabels.add(CmlUiMessageCatalog.getMessage("FivePM"));
		myValues.add("17");
		myLabels.add(CmlUiMessageCatalog.getMessage("SixPM"));
		myValues.add("18");
		myLabels.add(CmlUiMessageCatalog.getMessage("SevenPM"));
		myValues.add("19");
		myLabels.add(CmlUiMessageCatalog.getMessage("EightPM"));
		myValues.add("20");
		myLabels.add(CmlUiMessageCatalog.getMessage("NinePM"));
		myValues.add("21");
		myLabels.add(CmlUiMessageCatalog.getMessage("TenPM"));
		myValues.add("22");
		myLabels.add(CmlUiMessageCatalog.getMessage("ElevenPM"));
		myValues.add("23");
		myLabels.add(CmlUiMessageCatalog.getMessage("TwelveAM"));
		myValues.add("24");					
		
	}
	
	/**
	 * Initializes this schedule selector to use labels and values for ordinals.
	 */
	public void initializeOrdinalPicker()
	{
		// Five means the last occurrence in the month, not a fifth one.
		myLabels.add(CmlUiMessageCatalog.getMessage("First"));
		myValues.add("1");
		
		myLabels.add(CmlUiMessageCatalog.getMessage("SecondWeekOfMonth"));
		myValues.add("2");
		
		myLabels.add(CmlUiMessageCatalog.getMessage("Third"));
		myValues.add("3");
		
		myLabels.add(CmlUiMessageCatalog.getMessage("Fourth"));
		myValues.add("4");
		
		myLabels.add(CmlUiMessageCatalog.getMessage("Last"));
		myValues.add("5");			
		
	}
	/**
	 * Initializes this month picker to use labels and values for days.
	 */
	public void initializeDaysPicker()
	{
		// Labels are always plain 1 to 31. Only the values use valueLength.
		for(int x=1;x<=31;x++)
		{
			myLabels.add(Integer.toString(x));
			myValues.add(Util.toLZ(x, valueLength));
		}				
	}

	/**
	 * Lays out the week day check boxes in a two column grid, weekdays on the left and the weekend on the right.
	 */
	public void initDayPanel()
	{
		//Local Variables
		JCheckBox myC;
		JLabel blank;
		
		// GridLayout fills row by row. Adding the pairs in this order puts Monday to Friday in the
		// left column and Saturday and Sunday in the right. The label indices assume
		// initializeWeekDayPicker ran first, with index 0 = Sunday.
		setLayout( new GridLayout ( 5,2 ) );

		// Monday
		myC = new JCheckBox(myLabels.get(1));
		myControls.add(myC);
		myC.setOpaque(false);
		add(myC);
		
		// Saturday
		myC = new JCheckBox(myLabels.get(6));
		myControls.add(myC);
		myC.setOpaque(false);
		add(myC);
		
		// Tuesday
		myC = new JCheckBox(myLabels.get(2));
		myControls.add(myC);
		myC.setOpaque(false);
		add(myC);
		
		// Sunday
		myC = new JCheckBox(myLabels.get(0));
		myControls.add(myC);
		myC.setOpaque(false);
		add(myC);
	
		// Wednesday
		myC = new JCheckBox(myLabels.get(3));
		myControls.add(myC);
		myC.setOpaque(false);
		add(myC);
		
		// Empty Space
		blank = new JLabel();
		blank.setOpaque(false);
		add(blank);
		
		// Thursday
		myC = new JCheckBox(myLabels.get(4));
		myControls.add(myC);
		myC.setOpaque(false);
		add(myC);
		
		// Empty Space
		blank = new JLabel();
		blank.setOpaque(false);
		add(blank);
	
		// Friday
		myC = new JCheckBox(myLabels.get(5));
		myControls.add(myC);
		myC.setOpaque(false);
		// myControls ends up ordered Mon, Sat, Tue, Sun, Wed, Thu, Fri. getSelectionString follows
		// this order, so Monday plus Sunday with width 1 yields "21".
		add(myC);
	
				
	}
	

	
	
	
	
	
	/**
	 * Initializes this panel with the specified properties.
	 * @param width The number of columns wide to render the panel.
	 * @param height The number of rows high to render the panel.
	 * @param displayMode The display mode of this selector. Legal values are {@link #MODE_TOGGLE}, {@link #MODE_CHECKBOX} and {@link #MODE_RADIO}.
	 */
	public void initPanel(int width, int height, int displayMode)
	{
		//Local Variables
		ImageIcon selectedIcon		= null;
		// Both icons stay null, so toggle buttons show text only.
		ImageIcon unselectedIcon = null;
		JCheckBox myC;
		JToggleButton myT;
		JRadioButton myR;
		// With a non-zero row count, GridLayout derives the columns from the component count and
		// ignores width. For example, 31 days in 5 rows gives 7 columns.
		setLayout( new GridLayout ( height,width ) );

		int sizeX = myLabels.size();
		
		for(int x=0;x<sizeX;x++)
		{
			if(displayMode==MODE_CHECKBOX)
			{
				myC = new JCheckBox(myLabels.get(x));
				myC.setOpaque(false);
				myControls.add(myC);
				add(myC);
			}
			else if(displayMode==MODE_TOGGLE)
			{
				myT = new JToggleButton(myLabels.get(x));
				// Toggles never take focus or show rollover, so only their selected state changes
				// how they look.
				myT.setFocusPainted(false);
				myT.setFocusable(false);
				myT.setRolloverEnabled(false);
				myT.setIcon(unselectedIcon);
				myT.setSelectedIcon(selectedIcon);
				myT.setBorderPainted(false);
				myT.setHorizontalTextPosition(JToggleButton.CENTER);
				myT.setVerticalTextPosition(JToggleButton.CENTER);
				
				// Minimum, preferred and maximum sizes are all set so every day cell stays 45 by
				// 18 in any layout.
				myT.setMaximumSize(new Dimension(45,18));
				myT.setMinimumSize(new Dimension(45,18));
				myT.setPreferredSize(new Dimension(45,18));
				myT.setFont(new Font("Arial", Font.BOLD, 11));
				
				myT.setOpaque(false);
				myControls.add(myT);
				add(myT);
			}
			else if(displayMode==MODE_RADIO)
			{
				myR = new JRadioButton(myLabels.get(x));
				myR.setOpaque(false);
				myControls.add(myR);
				// The shared ButtonGroup allows at most one selected radio button.
				myButtons.add(myR);
				add(myR);				
			}
		}
		
				
	}
	
	/**
	 * Retrieves the string value of this schedule selector.
	 * @return The string value of this schedule selector.
	 */
	public String getSelectionString()
	{
		JCheckBox myC;
		JToggleButton myT;
		JRadioButton myR;
		StringBuilder myValue = new StringBuilder();
		// Values of the selected controls are concatenated with no separator, in myControls order.
		// The result is "" when nothing is selected. displayMode must match the control class, or
		// the cast below throws ClassCastException.
		int sizeX = myControls.size();

		for(int x=0;x<sizeX;x++)
		{
			if(displayMode==MODE_CHECKBOX)
			{
				myC = (JCheckBox)myControls.get(x);
				if(myC.isSelected())
				{
					for(int i=0; i<myLabels.size(); i++){
						// Mapping goes back through label text. With duplicate labels, the first
						// label's value wins.
						if(myC.getText().equals(myLabels.get(i))){
							myValue.append(myValues.get(i));
							break;
						}
					}
				}
			}
			else if(displayMode==MODE_TOGGLE)
			{
				myT = (JToggleButton)myControls.get(x);
				if(myT.isSelected())
				{
					for(int i=0; i<myLabels.size(); i++){
						if(myT.getText().equals(myLabels.get(i))){
							myValue.append(myValues.get(i));
							break;
						}
					}
				}
			}
			else if(displayMode==MODE_RADIO)
			{
				myR = (JRadioButton)myControls.get(x);
				if(myR.isSelected())
				{
					for(int i=0; i<myLabels.size(); i++){
						if(myR.getText().equals(myLabels.get(i))){
							myValue.append(myValues.get(i));
							break;
						}
					}
				}
			}
		}
		return myValue.toString();
	}

	/**
	 * Sets the selection of this schedule selector to the specified value.
	 * @param myValue The string containing the value to set the selector to.
	 */
	public void setSelection(String myValue)
	{
		// Clearing every control first makes the given value replace the previous selection rather
		// than add to it.
		Vector<String> myStrings = Util.splitStringSize(myValue, valueLength);
		
		int sizeX = myControls.size();

		//Clear all selections
		for(int c=0;c<sizeX;c++)
		{
			// AbstractButton covers check boxes, toggles and radio buttons alike, so this loop
			// works for any display mode.
			AbstractButton myC =(AbstractButton) myControls.get(c);
			myC.setSelected(false);
		}
		// Grouped radio buttons ignore setSelected(false), so the group is cleared as well.
		myButtons.clearSelection();
		
		for(int i=0;i<myStrings.size();i++)
		{
			boolean valueFound = false;
			for(int j=0;j<myValues.size();j++)
			{
				// Matching ignores case, so hex letters in either case match. Chunks that match no
				// value are skipped silently.
				if(myStrings.get(i).equalsIgnoreCase(myValues.get(j)))
				{
					for(int x=0;x<sizeX;x++)
					{
						AbstractButton myC = (AbstractButton)myControls.get(x);
						if(myC.getText().equals(myLabels.get(j)))
						{
							myC.setSelected(true);
							break;
						}
					}
					valueFound = true;
				}
				if(valueFound){
					break;
				}
			}
		}		
		
	}
	
	/**
	 * Sets whether or not this component is enabled.
	 */
	@Override
	public void setEnabled(boolean enabled){
		// Only the child controls are toggled. The panel's own enabled flag is left unchanged.
		for(Component control : myControls){
			control.setEnabled(enabled);
		}
	}
}
