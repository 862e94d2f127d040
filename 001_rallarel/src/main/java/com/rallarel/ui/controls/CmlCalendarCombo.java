package com.rallarel.ui.controls;

import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.SpinnerListModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

/*
 * CALENDAR COMBO BOX
 */
public class CmlCalendarCombo extends JPanel implements Observer, ActionListener, AncestorListener, WindowFocusListener, KeyListener
{
	//Start class constructors
	/**
	 * 
	 */
	private static final long serialVersionUID = -444388011027556160L;

	// CONSTRUCTOR
	/**
	 * Constructor
	 */
	public CmlCalendarCombo()
	{		
		// The calendar panel must exist before initializeCalendarCombo, which reads its selected
		// day, month and year and registers this combo as an observer of its listeners.
		calendar = new MyCalendar();
		initializeCalendarCombo();
	}
	/**
	 * Constructor
	 * If you use this constructor the calendar will initialize to the
	 * current date stored into the specified calendar
	 * as well as set the current date of this combobox to
	 * the specified date.
	 * 
	 * @param Calendar selectedDateCalendar
	 * @see java.util.Calendar
	 */
	public CmlCalendarCombo(Calendar selectedDateCalendar)
	{		
		setDropTarget(null);
		calendar = new MyCalendar();
		initializeCalendarCombo();
		// This is stored only after initialization, so the first getDate call inside
		// initializeCalendarCombo takes its hour and minute from the current time.
		this.selectedDateCalendar	= selectedDateCalendar;
		setDate(selectedDateCalendar.getTime());
	}
	/**
	 *	Initialize the necessary components and add them to the panel
	 */
	private final void initializeCalendarCombo()
	{
		textField = new JTextField(10);
		textField.addKeyListener(this);
		button =  new BasicArrowButton(BasicArrowButton.SOUTH);
		button.addActionListener(this);
		this.setLayout(new BorderLayout());
		this.add(textField, BorderLayout.CENTER);
		this.add(button, BorderLayout.EAST);
		setSelectedDate();
		addAncestorListener(this);
		calendar.buttonItemListener.addObserver(this);
		calendar.comboBoxListener.addObserver(this);
		calendar.spinnerListener.addObserver(this);
	}

	// SET METHODS
	/**
	 * This method forces the combobox to update its date
	 * and the calendar to update with the specified date
	 *  
	 * @param date
	 */
	public final void setDate(Date date)
	{
		//this will set the selected year, month and day
		SimpleDateFormat yearFormatter		= new SimpleDateFormat("yyyy");
		// Day, month and year are stored as zero-padded strings, so the 5th of March is kept as
		// "05" and "03". getDate parses them back with Integer.parseInt, so leading zeros do no
		// harm.
		String years						= yearFormatter.format(date);
		SimpleDateFormat monthFormatter		= new SimpleDateFormat("MM");
		String months						= monthFormatter.format(date);
		SimpleDateFormat dayFormatter		= new SimpleDateFormat("dd");
		String days							= dayFormatter.format(date);
		calendar.setDay(days);
		calendar.setMonth(months);
		calendar.setYear(years);
		// The month here is 1-based. With showCalendarForDateSelected now set, initializeCalendar
		// subtracts one, so March becomes combo index 2.
		calendar.showCalendarForDate(Integer.parseInt(years), Integer.parseInt(months));
		
		// The text is written directly rather than through setSelectedDateText, so this neither
		// fires action listeners nor changes the bound Calendar.
		DateFormat df	= DateFormat.getDateInstance(DateFormat.MEDIUM);
		textField.setText(df.format(date));
	}
	/**
	 *	This method is used internally only
	 */
	private final void setSelectedDate()
	{
		// Rebuilds the text from the stored day, month and year, and notifies action listeners
		// every time.
		setSelectedDateText(getDate());
	}
	/**
	 *	This method is used internally only
	 * 	It will only update the text, it does not update the calendar
	 * 
	 * @param d
	 */
	private final void setSelectedDateText(Date d)
	{
		// A null date comes from a parse failure in getDate, and the text then shows the catalog
		// error message.
		if (d != null)
		{
			DateFormat df	= DateFormat.getDateInstance(DateFormat.MEDIUM);
			textField.setText(df.format(d));
		}
		else
			textField.setText(CmlUiMessageCatalog.getMessage("SettingTimeOrDateError"));
		if (selectedDateCalendar != null)
			selectedDateCalendar.setTime(d);
		// Listeners are notified on every text refresh, including those caused by closing the
		// popup or disabling the combo.
		fireActionPerformed();
	}
	
	// GET METHODS
	/**
	 *	Gets the selected date
	 * 
	 * @return
	 */
	public Date getDate()
	{
		int year 	= Integer.parseInt(calendar.getYear());
		int month 	= Integer.parseInt(calendar.getMonth());
		int day 	= Integer.parseInt(calendar.getDay());
		return getDate(year, month, day);
	}
	/**
	 * This method is used internally only
	 * 
	 * @param years
	 * @param months
	 * @param days
	 * @return
	 */
	private final Date getDate(int years, int months, int days)
	{
		// Each field is padded to fit the fixed-width pattern, so month 3, day 9, hour 14 and
		// minute 7 become "03", "09", "14" and "07".
		SimpleDateFormat formatter =  new SimpleDateFormat("yyyyMMddHHmm");
		String yearS, monthS, dayS, hourS, minuteS;
		yearS		= Integer.toString(years);
		monthS		= Integer.toString(months);
		dayS		= Integer.toString(days);
		
		//check if the date is constructed properly
		if(yearS.length() != 4)
		{
			// Only two-digit years are repaired, by prefixing "20". Other lengths are passed
			// through to the parser.
			System.out.println("ERROR - invalid year length!");
			//this might be a two digit year, just convert it to a 4-digit year
			if(yearS.length() == 2)
				yearS =  "20" + yearS;
		}
		if(monthS.length() != 2)
		{
			if (monthS.length() == 1)
				monthS		= "0" + monthS; //we want two digits for month
			else
				System.out.println("ERROR -- invalid month length!");
		}
		if(dayS.length() != 2)
			if (dayS.length() == 1)
				dayS	= "0" + dayS; //we want two digits for day, if its one digit, add 0 to the front of it
		// Hour and minute come from the bound Calendar when there is one, otherwise from the
		// current time, so picking a day keeps the time of day.
		Date currentDate = new Date();
		if(selectedDateCalendar != null)
			currentDate = selectedDateCalendar.getTime();
		hourS = "00";
		minuteS = "00";
		SimpleDateFormat currentDateFormatter =  new SimpleDateFormat("HH");
		hourS = currentDateFormatter.format(currentDate);
		if(hourS.length() != 2)
			if (hourS.length() == 1)
				hourS	= "0" + hourS; //we want two digits for hour, if its one digit, add 0 to the front of it
		currentDateFormatter.applyLocalizedPattern("mm");
		minuteS = currentDateFormatter.format(currentDate);
		if(minuteS.length() != 2)
			if (minuteS.length() == 1)
				minuteS	= "0" + minuteS; //we want two digits for minute, if its one digit, add 0 to the front of it
		
		// Any parse failure is printed and yields null.
		Date d = null;
		try
		{
			d = formatter.parse(yearS + monthS + dayS + hourS + minuteS);
		} catch(Exception e)
		{
			System.out.println("ERROR - " + e);
		}
		return d;
	}
	/**
	 *	Gets the selected date
	 * 
	 * @return
	 */
	public final String getSelectedDate()
	{
		// Returns the displayed text, which may be the error message instead of a date.
		return textField.getText();
	}
	/**
	 *	Gets the selected day
	 * 
	 * @return
	 */
	public final String getSelectedDay()
	{
		// The day carries a leading zero only when it was set through setDate. Day buttons and the
		// initial value give none.
		return calendar.getDay();
	}
	/**
	 *	Gets the selected month
	 * 
	 * @return
	 */
	public final String getSelectedMonth()
	{
		return calendar.getMonth();
	}
	/**
	 *	Gets the selected year
	 * 
	 * @return
	 */
	public final String getSelectedYear()
	{
		return calendar.getYear();
	}
	
	// MISC METHODS
	/**
	 *	Enables or disables the combo box
	 */
	public void setEnabled(boolean enabled)
	{
		// Because the popup is closed first, disabling also refreshes the text and fires action
		// listeners.
		closePopup();
		// The flag lives in this field. The panel's inherited enabled state is never changed; only
		// the text field and the button change.
		this.enabled = enabled;
		textField.setEnabled(enabled);
		button.setEnabled(enabled);
	}
	/**
	 *	Checks if combo box is enabled or disabled
	 */
	public boolean isEnabled()
	{
		return this.enabled;
	}
	/**
	 * The popup is closed after calling this method
	 */
	private void closePopup()
	{
		// The window is disposed but the reference is kept, and the next open builds a new
		// JWindow.
		if(window != null)
			window.dispose();
		setSelectedDate();
		popupShown = false;
	}
	/**
	 * Registers a listener that is notified when the selected date changes
	 */
	public synchronized void addActionListener(ActionListener l)
	{
		// AWTEventMulticaster accepts a null current listener, so the first add needs no special
		// case.
		this.myActionListener = AWTEventMulticaster.add(myActionListener, l);
	}
	/**
	 * Notifies the registered listeners that the selected date changed
	 */
	public void fireActionPerformed()
	{	
		ActionEvent evt = null;
		if(this.myActionListener != null)
		{			
			evt = new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED, "calendarcombo" );
			
			this.myActionListener.actionPerformed(evt);
		}
	}
	public ActionListener myActionListener = null;
	private Calendar selectedDateCalendar	= null;
	private boolean enabled 				= true;
	private boolean popupShown 				= false;
	private JWindow window;
	private final MyCalendar calendar;
	private JTextField textField;
	private JButton button;

	// OBSERVABLE METHODS
	/**
	 *	This method is used internally only
	 * 	It's job is to update the selected date
	 */
	public void update(Observable o, Object arg)
	{
		// A day pick closes the popup. Month and year changes only refresh the text and leave the
		// popup open.
		if(o.equals(calendar.buttonItemListener))
			closePopup();
		else
			setSelectedDate();
	}

	// ACTIONLISTENER METHODS	
	/**
	 *	This method is used internally only
	 * 	It's job is to show/hide the MyCalendar panel
	 * 	when the button is clicked
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(!enabled)
		{
			closePopup();
			return;
		}
		if(!popupShown)
		{
			popupShown 	= true;
			// The popup opens only when the combo sits inside a Window.
			Container c	= textField.getTopLevelAncestor();
			if(c instanceof Window)
			{
				window = new JWindow((Window)c);
				window.getContentPane().setLayout(new BorderLayout());
				// The day grid is rebuilt before pack so the window fits the month shown. Adding
				// the panel here moves it out of any earlier window.
				calendar.initializeCalendar();
				window.getContentPane().add(calendar, BorderLayout.CENTER);
				window.pack();
				window.addWindowFocusListener(this);
				Point p1 = textField.getLocationOnScreen();
				Dimension d1 = textField.getSize();
				Dimension d2 = window.getSize();
				Dimension d3 = Toolkit.getDefaultToolkit().getScreenSize();
				// The popup's right edge is aligned with the field's right edge, and it opens
				// above the field if it would reach the screen bottom. Example: a field at y 700,
				// 20 high, with a 180-high popup on an 800-high screen gives 900 >= 800, so y =
				// 520.
				if(p1.y+d1.height+d2.height>=d3.height)
					window.setLocation(p1.x-(d2.width - d1.width), p1.y-d2.height);
				else
					window.setLocation(p1.x-(d2.width - d1.width), p1.y+d1.height);
				window.setVisible(true);
			}
		}
		else
			closePopup();
	}

	// ANCESTOR LISTENER METHODS
	/**
	 *	This method is used internally only
	 *  @see javax.swing.event.AncestorListener;
	 */
	public void ancestorAdded(AncestorEvent e)
	{
		// The popup's position is fixed when it opens, so any change to the ancestors closes it.
		if (popupShown) closePopup();
	}
	/**
	 *	This method is used internally only
	 *  @see javax.swing.event.AncestorListener;
	 */	
	public void ancestorMoved(AncestorEvent e)
	{
		if (popupShown) closePopup();
	}
	/**
	 *	This method is used internally only
	 *  @see javax.swing.event.AncestorListener;
	 */	
	public void ancestorRemoved(AncestorEvent e)
	{
		if (popupShown) closePopup();
	}

	// WINDOW FOCUS LISTENER
	/**
	 *	This method is used internally only
	 *  @see java.awt.event.WindowFocusListener;
	 */	
	public void windowGainedFocus(WindowEvent e)
	{
		popupShown = true;
	}
	/**
	 *	This method is used internally only
	 *  @see java.awt.event.WindowFocusListener;
	 */	
	public void windowLostFocus(WindowEvent e)
	{
		Window w = e.getOppositeWindow();
		// Focus moving into a heavyweight Swing popup, such as the month combo's drop-down list,
		// must not close the calendar.
		if (w != null && w.toString().indexOf("Popup$HeavyWeightWindow") >= 0) return;
		// Only focus loss of the current popup window counts.
		if (!e.getWindow().equals(window)) return;
		if (popupShown) closePopup();
	}

	// KEY LISTENER METHODS
	/**
	 *	This method is used internally only
	 *  @see java.awt.event.KeyListener;
	 */
	public void keyTyped(KeyEvent e) 
	{
		// All keys on the text field are consumed, so the text changes only through the calendar.
		e.consume();
	}
	/**
	 *	This method is used internally only
	 *  @see java.awt.event.KeyListener;
	 */	
	public void keyPressed(KeyEvent e) 
	{
		e.consume();
	}
	/**
	 *	This method is used internally only
	 *  @see java.awt.event.KeyListener;
	 */	
	public void keyReleased(KeyEvent e) 
	{
		e.consume();
	}

	//end ActionListener Methods
	/**
	 * Widens the year spinner's list of year strings, if needed, so that it includes the year.
	 * CmlDateTimePicker's calendar uses it too.
	 */
	static void includeYearInSpinner(JSpinner yearSpinner, int year)
	{
		SpinnerListModel model = (SpinnerListModel) yearSpinner.getModel();
		int first = Integer.parseInt((String) model.getList().get(0));
		int last = Integer.parseInt((String) model.getList().get(model.getList().size() - 1));
		if (year >= first && year <= last)
			return;
		int from = Math.min(year, first);
		String[] years = new String[Math.max(year, last) - from + 1];
		for (int i = 0; i < years.length; i++)
			years[i] = Integer.toString(from + i);
		model.setList(Arrays.asList(years));
	}

	private static final class MyCalendar extends JPanel
	{
		//Start class constructor(s)
		/**
		 * 
		 */
		private static final long serialVersionUID = -444388011027556161L;
		
		private MyCalendar()
		{
			this.initializeVariables();
		}
		//end class constructors
		
		//Start Initialize Methods
		/**
		 * 	This method is used internally only
		 * 	It initializes all variables and preps the calendar
		 * 	to be shown on the screen
		 */
		private void initializeVariables()
		{
			// Instance field initializers such as startYear and endYear have already run here, so
			// getYearArray sees the final range.
			buttonItemListener		= new ButtonItemListener(this);
			comboBoxListener		= new ComboBoxItemListener(this);
			spinnerListener			= new SpinnerChangeListener(this);
			myCalendar				= Calendar.getInstance();
			showForYear				= myCalendar.get(Calendar.YEAR);
			// Calendar.MONTH is 0-based, and showCalendarForDateSelected is still false, so
			// initializeCalendar uses this value unchanged. monthSelected below is stored 1-based.
			showForMonth			= myCalendar.get(Calendar.MONTH);
			daySelected				= Integer.valueOf(myCalendar.get(Calendar.DATE)).toString();
			monthSelected			= Integer.valueOf(myCalendar.get(Calendar.MONTH) + 1).toString();
			yearSelected			= Integer.valueOf(myCalendar.get(Calendar.YEAR)).toString();
			datePanel				= new JPanel();
			datePanel.setLayout(new BorderLayout());
			
			// The spinner holds year strings, so getValue results are cast to String.
			String[] years			= getYearArray();
			SpinnerListModel model	= new SpinnerListModel(years);
			yearSpinner				= new JSpinner(model);
			yearSpinner.setFont(yearSpinner.getFont().deriveFont(Font.BOLD, 11.0F));
			monthCombo				= createMonthCombo();
			monthCombo.setFont(monthCombo.getFont().deriveFont(Font.BOLD, 11.0F));
			datePanel.add(yearSpinner, BorderLayout.EAST);
			datePanel.add(monthCombo, BorderLayout.CENTER);
			centerPanel				= new JPanel();
			centerPanel.setLayout(new BorderLayout(5, 5));
			centerPanel.add(datePanel, "North");
			add(centerPanel);
			yearSpinner.addChangeListener(spinnerListener);
			monthCombo.addItemListener(comboBoxListener);
		}

		// END INITIALIZE METHODS
		// SET METHODS
		/**
		 * 
		 * This method is called by the calendar application to show
		 * the current days in the displayed month
		 */
		private final void initializeCalendar()
		{
			// Listeners are detached while the combo and spinner are set here. Otherwise those
			// sets would re-enter initializeCalendar and notify observers.
			monthCombo.removeItemListener(comboBoxListener);
			yearSpinner.removeChangeListener(spinnerListener);
			
			if(showCalendarForDateSelected)
				monthCombo.setSelectedIndex(showForMonth - 1);
			else
				monthCombo.setSelectedIndex(showForMonth);
			// SpinnerListModel rejects values that are not in its list, so the list is first
			// widened to reach a year outside its current range.
			includeYearInSpinner(yearSpinner, showForYear);
			yearSpinner.setValue(Integer.toString(showForYear));
			
			if(showCalendarForDateSelected)
				days	= createCalendar(showForYear, showForMonth - 1);
			else
				days	= createCalendar(showForYear, showForMonth);
			if(daysPanel != null)
				centerPanel.remove(daysPanel);
			createDaysPanel();
			centerPanel.add(daysPanel, BorderLayout.CENTER);
			this.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
			monthCombo.addItemListener(comboBoxListener);
			yearSpinner.addChangeListener(spinnerListener);
		}
		/**
		 * Creates a calendar with the correct days to a month and year
		 * 
		 * @param year
		 * @param month
		 * @return days[][]
		 */
		private final int[][] createCalendar(int year, int month)
		{
			boolean calendarCompleted	= false;
			int i,j,k;
			i = j = k	= 0;
			// Cells are indexed as days[column][row] for a 0-based month, and unused cells stay 0.
			// Six rows always suffice: a 31-day month starting in the last column needs 6 + 31 =
			// 37 of 42 cells.
			days 		= new int[7][6];
			Calendar cal = Calendar.getInstance();
			cal.set(year, month, 1);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
			int dayofweek = cal.get(Calendar.DAY_OF_WEEK);
			k = 1;
			//the calendar is 7 columns by 6 rows
			for(j = 0; j < 6; j++)
			{
				if(j == 0)
				{
					if (firstDay == SUNDAY)
						i = dayofweek - 1;
					else
					{
						//this will give us an array to fill in with the beginning of the month
						i = dayofweek - 2;
						// On a Monday-first grid, Sunday gives -1 and belongs in the last column.
						if (i < 0) i = 6;
					}
				}
				else
					i = 0;
				for( ; i < 7; i++)
				{
					days[i][j] = k;
					// Month lengths by 0-based index: up to 6, even months have 31 days and odd
					// months 30, except month 1 with 28 or 29. From 7 on, odd months have 31 and
					// even months 30.
					if(month <= 6)
						if(month%2 == 0)
						{
							if(k == 31)
							{
								calendarCompleted = true;
								break;
							}
							else k++;
						}
						else
						{
							if(month == 1)
							{
								// Gregorian leap rule: divisible by 4 but not by 100, or divisible
								// by 400.
								if((year%4 == 0 && year%100 != 0) || year%400 == 0)
								{
									if(k == 29)
									{
										calendarCompleted = true;                           
										break;
									}
									else k++;
								}
								else
								{
									if(k == 28)
									{
										calendarCompleted = true;
										break;
									}
									else k++;
								}
							}
							else 
							{
								if(k == 30)
								{
									calendarCompleted = true;
									break;
								}
								else k++;
							}
						}
					else
						if(month%2 == 0)
						{
							if(k == 30)
							{
								calendarCompleted = true;
								break;
							}
							else
								k++;
						}
						else
						{
							if(k == 31)
							{
								calendarCompleted = true;
								break;
							}
							else
								k++;
						}
				}
				if(calendarCompleted)
					break;
			}
			return days;
		}
		/**
		 * Creates the month combobox
		 * 
		 * @return monthsCombo
		 * @see javax.swing.JComboBox
		 */
		private JComboBox<String> createMonthCombo()
		{
			JComboBox<String> monthsCombo = new JComboBox<String>();
			DateFormatSymbols symbols = new DateFormatSymbols();
			String[] months = symbols.getMonths();
			//skip the last entry, which is empty for a 12 month calendar
			for(int i = 0; i < months.length-1; i++)
				monthsCombo.addItem(months[i]);
			return monthsCombo;
		}
		/**
		 * This sets up the day panel and adds its components
		 */
		private final void createDaysPanel()
		{
			daysPanel = new JPanel();
			// One row of weekday headers, followed by the six week rows.
			daysPanel.setLayout(new GridLayout(7, 7));
			
			DateFormatSymbols s	= new DateFormatSymbols();
			// The array is indexed by Calendar.SUNDAY (1) through SATURDAY (7).
			String weekdays[]	= s.getShortWeekdays();
			DayLabel sunday		= new DayLabel(weekdays[1]);
			DayLabel monday		= new DayLabel(weekdays[2]);
			DayLabel tuesday	= new DayLabel(weekdays[3]);
			DayLabel wednesday	= new DayLabel(weekdays[4]);
			DayLabel thursday	= new DayLabel(weekdays[5]);
			DayLabel friday		= new DayLabel(weekdays[6]);
			DayLabel saturday	= new DayLabel(weekdays[7]);
			
			// Change the order of the headers
			if (firstDay == SUNDAY)
			{
				daysPanel.add(sunday);
				daysPanel.add(monday);
				daysPanel.add(tuesday);
				daysPanel.add(wednesday);
				daysPanel.add(thursday);
				daysPanel.add(friday);
				daysPanel.add(saturday);
			}
			else
			{
				daysPanel.add(monday);
				daysPanel.add(tuesday);
				daysPanel.add(wednesday);
				daysPanel.add(thursday);
				daysPanel.add(friday);
				daysPanel.add(saturday);
				daysPanel.add(sunday);
			}
			ButtonGroup buttonGroup	= new ButtonGroup();
			Integer selectedYear	= null;
			DayButton dayButton;
			// Rows are the outer loop because GridLayout fills left to right.
			for(int i = 0; i < 6; i++)
				for(int k = 0; k < 7; k++)
					if(days[k][i] == 0)
					{
						// Zero cells become disabled blank buttons so the grid keeps its shape.
						dayButton = new DayButton();
						daysPanel.add(dayButton);
					}
					else
					{
						dayButton = new DayButton(Integer.valueOf(days[k][i]).toString());
						selectedYear = Integer.valueOf((String)(yearSpinner.getValue()));
						// The stored day is preselected only when the shown month and year match.
						// monthSelected is 1-based and the combo index is 0-based.
						if(days[k][i] == Integer.valueOf(daySelected).intValue() &&
						monthCombo.getSelectedIndex() == (Integer.valueOf(monthSelected).intValue() - 1) &&
						selectedYear.intValue() == Integer.valueOf(yearSelected).intValue())
							dayButton.setSelected(true);
						// The listener is added after setSelected so the preselection does not
						// count as a pick and close the popup.
						dayButton.addItemListener(buttonItemListener);
						buttonGroup.add(dayButton);
						daysPanel.add(dayButton);
					}
		}
		/**
		 * Set the Calendar to show a specific date
		 * 
		 * @param year
		 * @param month
		 * @see createCalendar(int, int);
		 */
		private void showCalendarForDate(int year, int month)
		{
			// The month here is 1-based. The flag stays set from now on.
			this.showForMonth				= month;
			this.showForYear				= year;
			this.showCalendarForDateSelected = true;		
		}
		private void setDay(String day)
		{
			daySelected = day;
		}
		private void setMonth(String month)
		{
			monthSelected = month;	
		}
		private void setYear(String year)
		{
			yearSelected = year;
		}
		
		// GET METHODS
		private String getDay()
		{
			return daySelected;
		}
		private String getMonth()
		{
			return monthSelected;
		}
		private String getYear()
		{
			return yearSelected;
		}
		private String[] getYearArray()
		{
			// startYear is 25 years before the current year and endYear is 100 years after
			// startYear, giving 101 entries.
			String[] yearArray = new String[(endYear - startYear) + 1];
			
			for(int i = 0; i <= endYear - startYear; i++)
				yearArray[i] = (startYear + i) + "";
			
			return yearArray;
		}
		/**
		 * Get the current year
		 * 
		 * @return
		 * @see Calendar;
		 */
		private int getCurrentYear()
		{
			Date date = new Date();
			SimpleDateFormat formatter =  new SimpleDateFormat("yyyy");
			String yearS = formatter.format(date);
			return Integer.parseInt(yearS);
		}
		
		// INTERNAL CLASSES
		private static class DayButton extends JToggleButton
		{
			private static final long serialVersionUID = -444388011027556162L;

			DayButton()
			{
				setEnabled(false);
			}
			DayButton(String s)
			{
				super(s);
				setMargin(new Insets(0, 0, 0, 0));
				setFont(this.getFont().deriveFont(Font.PLAIN, 9.0F));
			}
		}
		private static class DayLabel extends JLabel
		{
			/**
			 * 
			 */
			private static final long serialVersionUID = -8546527142654583480L;

			DayLabel(String s)
			{
				super(s, JLabel.CENTER);
				setFont(this.getFont().deriveFont(Font.PLAIN, 9.0F));
			}
		}		
		
		private class ComboBoxItemListener extends Observable implements ItemListener
		{	
			MyCalendar mycal;
			/**
			 * 
			 * @param c
			 */
			ComboBoxItemListener(MyCalendar c)
			{
				mycal		= c;
			}
			/*
			 * get the selected month and year
			 * 
			 * (non-Javadoc)
			 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
			 */
			public void itemStateChanged(ItemEvent e)
			{
				// JComboBox also fires DESELECTED for the previous month, which is ignored.
				if(e.getStateChange()==ItemEvent.SELECTED)
				{
					int month	= mycal.monthCombo.getSelectedIndex() + 1;
					Integer year = (Integer.valueOf((String)(yearSpinner.getValue())));
					mycal.showCalendarForDate(year, month);
					mycal.initializeCalendar();
					mycal.updateUI();
					// Year and month are stored before notifying because the combo's update reads
					// them back through getDate. The day is kept unless the new month is shorter,
					// when it becomes that month's last day.
					mycal.setYear(year.toString());
					mycal.setMonth(Integer.valueOf(month).toString());
					Calendar monthCal = Calendar.getInstance();
					monthCal.set(year, month - 1, 1);
					int lastDay = monthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
					if (Integer.parseInt(mycal.getDay()) > lastDay)
						mycal.setDay(Integer.toString(lastDay));
					setChanged();
					notifyObservers();
				}
			}
		}
		private class ButtonItemListener extends Observable implements ItemListener
		{
			MyCalendar	myCal;
			/**
			 * 
			 * @param c
			 */
			ButtonItemListener(MyCalendar c)
			{
				myCal			= c;
			}
			/*
			 * get the selected day and store it for
			 * access by other methods
			 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
			 */
			public void itemStateChanged(ItemEvent e)
			{

				// The ButtonGroup deselects the previous day with a DESELECTED event, which is
				// ignored.
				if(e.getStateChange()==ItemEvent.SELECTED)
				{
					JToggleButton btn = (JToggleButton)(e.getItem());
					myCal.setDay(btn.getText());
					Integer year = Integer.valueOf((String)(yearSpinner.getValue()));
					myCal.setYear(year.toString());
					Integer month = myCal.monthCombo.getSelectedIndex() + 1;
					myCal.setMonth(month.toString());
					setChanged();
					notifyObservers();
				}
			}
		}
		private class SpinnerChangeListener extends Observable implements ChangeListener
		{
			MyCalendar myCal;
			/**
			 * 
			 * @param c
			 */
			SpinnerChangeListener(MyCalendar c)
			{
				myCal = c;
			}
			/*
			 * get the selected month and year update calendar according to selected state 
			 * no need to give back selected year to spinner 
			 */
			public void stateChanged(ChangeEvent e)
			{
				// Every spinner change is handled, with no event-state filter.
				int month	= myCal.monthCombo.getSelectedIndex() + 1;
				Integer year	= (Integer.valueOf((String)(yearSpinner.getValue())));
				myCal.showCalendarForDate(year, month);
				myCal.initializeCalendar();
				myCal.updateUI();
				myCal.setYear(year.toString());
				myCal.setMonth(Integer.valueOf(month).toString());
				setChanged();
				notifyObservers();
			}
		}
		//end internal classes
		
		// Private Variable Declarations
		private int[][] days			= new int[7][6];
		private JPanel daysPanel;
			
		private JPanel datePanel;
		private JPanel centerPanel;
			
		public JSpinner yearSpinner;
		public JComboBox<String> monthCombo;
		private Calendar myCalendar;
		
		private ButtonItemListener	buttonItemListener;
		private ComboBoxItemListener	comboBoxListener;
		private SpinnerChangeListener	spinnerListener;

		private int	showForYear;
		private int	showForMonth;
		private boolean	showCalendarForDateSelected;
		
		/*
		 * This sets the range for the year spinner combobox.
		 * More specifically, it sets the starting year and the ending year
		 */
		private final int firstDay = SUNDAY;
		/**
		 * These initializers run before the constructor body calls initializeVariables.
		 */
		private final int startYear = getCurrentYear() - 25;
		private final int endYear = startYear + 100;

		private String daySelected;
		private String monthSelected;
		private String yearSelected;
	}//end myCalendar Private Class
	
	/*
	 * Static final Declarations
	 */
	public static final int SUNDAY	= 0;
	public static final int MONDAY	= 1;
}
