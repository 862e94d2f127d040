/*
 * Provides a Swing panel for editing a replay schedule, plus static codecs that move a schedule
 * between three forms: a Schedule object, a space-separated code string of key/value pairs such as
 * ST 480 ET 1020 INT 30, and the panel's controls. The public constructor turns a Schedule into a
 * code string with getStringForSchedule, and createControls parses that string to preset the
 * controls. setupSwitchPane then lays out one of four sub-panes (once, daily, weekly, monthly)
 * inside switchPane whenever the frequency combo changes. getScheduleString reads the controls
 * back into a code string, and getSchedule feeds that string to getScheduleForString. The inputs
 * and selectors are fields shared by every sub-pane, so each layout method clears its container
 * and adds them again.
 */
package com.rallarel.ui.controls;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.MonthOfYearEnum;
import com.rallarel.api.enums.ScheduleTypeEnum;
import com.rallarel.api.enums.WeekOfMonthEnum;
import com.rallarel.api.methodobjects.Schedule;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.types.Time;
import com.rallarel.common.util.DateUtil;
import com.rallarel.common.util.StringIntPair;
import com.rallarel.common.util.Util;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds the per-instance control state. The parsing, encoding and wording helpers are static and
 * read no instance state, so they can be called without building a panel.
 */
public class CmlSchedulePanel extends JPanel {
	private static final long serialVersionUID = -2816782600081777968L;
    /**
     * Static and true by default, so every instance prints its parse and build trace to standard
     * output until setDebug(false) is called. The flag is shared by all panels.
     */
    private static boolean debug = true;
    
    /**
     * Numeric schedule types, used as the StringIntPair values in typeCombo and as switch labels.
     * getStringForSchedule compares a Schedule's type value with these same numbers.
     */
    private static final int ST_INT_ONCE = 1;
    private static final int ST_INT_DAILY = 2;
    private static final int ST_INT_WEEKLY = 3;
    private static final int ST_INT_MONTHLY = 4;

	/**
	 * Captions are fetched from the message catalog once, when the class is loaded, and then stay
	 * fixed for the life of the class.
	 */
	private static final String ST_ONCE = CmlUiMessageCatalog.getMessage("Once");
    private static final String ST_DAILY = CmlUiMessageCatalog.getMessage("Daily");
    private static final String ST_WEEKLY = CmlUiMessageCatalog.getMessage("Weekly");
    private static final String ST_MONTHLY = CmlUiMessageCatalog.getMessage("Monthly");

    // schedule string codes
    private static final String CODE_START_TIME = "ST";
    /**
     * Each code except CODE_MIDNIGHT is followed by one value token. Times are minutes after
     * midnight, dates are written as MM/dd/yyyy by encodeCADate, and the last four codes carry
     * decimal bitmasks.
     */
    private static final String CODE_END_TIME = "ET";
    private static final String CODE_START_DATE = "SD";
    private static final String CODE_END_DATE = "ED";
    private static final String CODE_INTERVAL = "INT";
    private static final String CODE_DATE_OF_MONTH = "DOM";
    private static final String CODE_DAY_OF_WEEK = "DOW";
    private static final String CODE_WEEK_OF_MONTH = "WOM";
    private static final String CODE_MONTH_OF_YEAR = "MOY";
    /**
     * CODE_MIDNIGHT is the one code written without a value. makeScheduleCodes and both parsers
     * handle it specially, and on read it sets the start time to 0000.
     */
    private static final String CODE_MIDNIGHT = "MIDNIGHT";

    // bit masks
    private static final int MASK_DAY_SUNDAY = (int)Math.pow(2,0);
    /**
     * Day masks put Sunday at bit 0 through Saturday at bit 6, that is 1, 2, 4 up to 64. Math.pow
     * returns a double, and the int cast is exact for these small powers. Monday, Wednesday and
     * Saturday give 2 + 8 + 64 = 74.
     */
    private static final int MASK_DAY_MONDAY = (int)Math.pow(2,1);
    private static final int MASK_DAY_TUESDAY = (int)Math.pow(2,2);
    private static final int MASK_DAY_WEDNESDAY = (int)Math.pow(2,3);
    private static final int MASK_DAY_THURSDAY = (int)Math.pow(2,4);
    private static final int MASK_DAY_FRIDAY = (int)Math.pow(2,5);
    private static final int MASK_DAY_SATURDAY = (int)Math.pow(2,6);

    /**
     * Month masks put January at bit 0 through December at bit 11, so all twelve months sum to
     * 4095. The decoders name the months 1 to 9 and then A, B, C.
     */
    private static final int MASK_MONTH_JANUARY = (int)Math.pow(2,0);
    private static final int MASK_MONTH_FEBRUARY = (int)Math.pow(2,1);
    private static final int MASK_MONTH_MARCH = (int)Math.pow(2,2);
    private static final int MASK_MONTH_APRIL = (int)Math.pow(2,3);
    private static final int MASK_MONTH_MAY = (int)Math.pow(2,4);
    private static final int MASK_MONTH_JUNE = (int)Math.pow(2,5);
    private static final int MASK_MONTH_JULY = (int)Math.pow(2,6);
    private static final int MASK_MONTH_AUGUST = (int)Math.pow(2,7);
    private static final int MASK_MONTH_SEPTEMBER = (int)Math.pow(2,8);
    private static final int MASK_MONTH_OCTOBER = (int)Math.pow(2,9);
    private static final int MASK_MONTH_NOVEMBER = (int)Math.pow(2,10);
    private static final int MASK_MONTH_DECEMBER = (int)Math.pow(2,11);

    // Interval Units
    private static final String INTV_MINUTES = CmlUiMessageCatalog.getMessage("INTV_MINUTES");
    private static final String INTV_HOURS = CmlUiMessageCatalog.getMessage("INTV_HOURS");
    /**
     * Indices stored in intervalUnitCombo. checkValid and getScheduleString multiply the entered
     * value by 60 when INTV_UNIT_HOURS is selected.
     */
    private static final int INTV_UNIT_MINUTES = 0;
    private static final int INTV_UNIT_HOURS = 1;

    // default values
    private static final String FULL_MONTH_STRING = "123456789ABC";
    /**
     * These are the fallback selections used when the code string names none: weekday 1 is Sunday,
     * date 01 is the 1st, and week 1 is the first week. FULL_MONTH_STRING above is what
     * decodeCAMonths returns for all twelve bits, which is how getScheduleString recognizes an
     * every-month choice and leaves out the month code.
     */
    private static final String DAYS_SUNDAY = "1";
    private static final String DATES_1ST = "01";
    private static final String WEEKS_1ST = "1";
    /**
     * Index of the Dates tab in dateDayTabs; the Days tab is index 0.
     */
    private static final int MONTH_BY_DATE = 1;
    
    // static panel components - Create
    private final JLabel space = CmlLabel.createLabel(" ");
    /**
     * Plain spacing labels. space sits between the interval value and its unit combo, and the two
     * indents pad the two-line form built by setupBetweenPanel.
     */
    private final JLabel indent = CmlLabel.createLabel("    ");
    private final JLabel indent2 = CmlLabel.createLabel("                ");
   
    /**
     * Two separate labels with the same caption, because the Dates and Days tabs each need their
     * own and a Swing component can have only one parent.
     */
    private final JLabel monthlyReplaySchedule1 = CmlLabel.createLabel("Select monthly replay schedule");
    private final JLabel monthlyReplaySchedule2 = CmlLabel.createLabel("Select monthly replay schedule");
    private final JLabel frequency = CmlLabel.createLabel("<html><b>"+ CmlUiMessageCatalog.getMessage("Frequency") +"</b></html>");

    private final JLabel ruleName = CmlLabel.createLabel("<html><b>Name</b></html>");
    /**
     * Created in init, not at declaration, so it is null until init has run. checkValid and
     * getRuleName both read it.
     */
    private CmlTextField nameField;
    
    private final JLabel timeInterval = CmlLabel.createLabel("Time interval");
    private final JLabel betweenTheTimes = CmlLabel.createLabel("Between the following times");
    private final JLabel start = CmlLabel.createLabel("Start");
    private final JLabel end = CmlLabel.createLabel("End");
    private final JLabel atSpecificTime = CmlLabel.createLabel("At specific time");
    
    // special control - Create
    private final JComboBox<StringIntPair> typeCombo = new JComboBox<StringIntPair>();
    /**
     * The once-only date picker and time spinner are built in createControls from
     * startTimeCalendar, which holds either the parsed start date-time or the current moment.
     */
    private CmlCalendarCombo startTimePicker = null;
    private CmlMinuteSpinner oneTimeSpinner = null;
    private Calendar startTimeCalendar = null;

    /**
     * Holds the interval amount in the unit chosen in intervalUnitCombo. createControls sets it
     * from the parsed interval or from the fallback.
     */
    private final CmlNumberField intervalValueField = CmlNumberField.createIntField(15L, 5, false);
    private final JComboBox<StringIntPair> intervalUnitCombo = new JComboBox<StringIntPair>();
    
    /**
     * dayPicker is shared between two places: the weekly pane puts it directly in switchPane, and
     * the monthly Days tab puts it in daysPanel. Whichever layout ran last owns it.
     */
    private final CmlScheduleSelector dayPicker = new CmlScheduleSelector(CmlScheduleSelector.MODE_WEEKDAY, 7, 1);
    private final CmlScheduleSelector datePicker = new CmlScheduleSelector(Calendar.MONTH, Calendar.DAY_OF_WEEK, Calendar.DAY_OF_MONTH, Calendar.MONTH);
    private final CmlScheduleSelector weekPicker = new CmlScheduleSelector(CmlScheduleSelector.MODE_ORDINAL);
    private final CmlScheduleSelector monthPicker = new CmlScheduleSelector(CmlScheduleSelector.MODE_MONTH);

    /**
     * All three spinners are created in createControls and read with getMinuteCode as
     * minute-of-day values. startTimeSpinner holds the single run time; the other two bound the
     * interval window.
     */
    private CmlMinuteSpinner startTimeSpinner = null;
    private CmlMinuteSpinner intervalStartSpinner = null;
    private CmlMinuteSpinner intervalEndSpinner = null;
    
    /**
     * startEndCheck turns the interval window on. timeButton and intervalButton share
     * intervalGroup, so picking one deselects the other and fires both change listeners.
     */
    private final JCheckBox startEndCheck = CmlCheckBox.create("",false);
    private final ButtonGroup intervalGroup = new ButtonGroup();
    private final JRadioButton timeButton = CmlRadioButton.create("",true,intervalGroup);
    private final JRadioButton intervalButton = CmlRadioButton.create("",false,intervalGroup);
    
    /**
     * Null until createControls runs. checkValid and getScheduleString read its selected index.
     */
    private JTabbedPane dateDayTabs = null;
    
    // container components
    private final JPanel switchPane = new JPanel();
        /**
         * setupSwitchPane clears and refills switchPane. These indented fields are the sub-panels
         * it hosts; each one is cleared and rebuilt by its own setup method before it is added.
         */
        private final JPanel atTimePanel = new JPanel();
        private final JPanel atTimeSelectorPanel = new JPanel();
        
        private final JPanel intervalPanel = new JPanel();
        private final JPanel intervalTextPanel = new JPanel();

        private final JPanel betweenPanel = new JPanel();
        private final JPanel betweenTextPanel = new JPanel();
            
        private final JPanel datePanel = new JPanel(); // monthly association
        private final JPanel daysPanel = new JPanel(); // monthly association
        private final JPanel monthsPanel = new CmlPanel(new BoxLayout(null,BoxLayout.Y_AXIS),false); // monthly association

        /**
         * Converts the Schedule to its code string first, so any RallarelApiException thrown by
         * getStringForSchedule for an inconsistent schedule leaves the constructor before any
         * control is built.
         */
        public CmlSchedulePanel( Schedule schedule, ScUserPreferences userPrefs, String ruleNameStr) {
        	this(getStringForSchedule(schedule), userPrefs, ruleNameStr);
        }
        /**
         * The private route used by the public constructor. A code string enters the panel only
         * here or through init.
         */
        private CmlSchedulePanel( String scheduleStr, ScUserPreferences userPrefs, final String ruleNameStr ) {
        	init(scheduleStr, userPrefs, ruleNameStr);
        }
        /**
         * Sizes the panel to 630 by 330, builds every control from the code string, then lays out
         * the rows: name label and field, frequency label and combo, and switchPane spanning
         * below. createControls must run before the layout code, because it selects the initial
         * type in typeCombo, and that type picks the first sub-pane. The name field rejects the
         * characters that ScReplayProfile.gName reports as illegal, plus a fixed set of brackets,
         * slashes and separators.
         */
        public void init(String scheduleStr, ScUserPreferences userPrefs, final String ruleNameStr) {
            Dimension d = new Dimension(630,330);
            setMinimumSize(d);
            setPreferredSize(d);
            setSize(d);
            debugPrint("scheduleStr: " + scheduleStr);
            // Removes any children added by an earlier call before the rows are added again.
            removeAll();
            createControls(scheduleStr, userPrefs);
            GridBagLayout gbl = new GridBagLayout();
            GridBagConstraints gbc = new GridBagConstraints();
            
            setLayout(gbl);

            // buildConstraints does not touch fill and anchor, so these settings stay on gbc for
            // the first four cells. fill switches to BOTH only for switchPane.
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            buildConstraints(gbc,0,0,1,1,0,0,0,5,5,5);
            gbl.setConstraints(ruleName, gbc);
            add(ruleName);

            // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the field runs to the end of
            // its row; the same holds for typeCombo below.
            buildConstraints(gbc,1,0,0,1,1,0,0,0,5,5);
            nameField = new CmlTextField(ruleNameStr, 20, false, 220);
            gbl.setConstraints(nameField, gbc);
            add(nameField);
            nameField.addNonAllowed(ScReplayProfile.gName.getIllegalChars());
            nameField.addNonAllowed('[', ']', '*', '^', ',', '\\', '/');

            buildConstraints(gbc,0,1,1,1,0,0,5,5,5,5);
            gbl.setConstraints(frequency, gbc);
            add(frequency);

            buildConstraints(gbc,1,1,0,1,1,0,5,5,5,5);
            gbl.setConstraints(typeCombo, gbc);
            add(typeCombo);

            gbc.fill = GridBagConstraints.BOTH;
            // createControls fills the combo and selects the parsed type before this point. The
            // null check only guards an empty combo.
            StringIntPair type = (StringIntPair)typeCombo.getSelectedItem();
            if (type != null) {
            	setupSwitchPane(type.getValue());
            }
            // switchPane spans 5 columns and 4 rows starting at row 2, with weighty 10, so it
            // takes nearly all the spare height.
            buildConstraints(gbc,0,2,5,4,1,10,0,5,5,5);
            gbl.setConstraints(switchPane, gbc);
            add(switchPane);
            setOpaque( false );
            switchPane.setOpaque( false );
            revalidate();
            repaint();
        }

        /**
         * Parses scheduleStr into local strings and flags, picks the schedule type, and then
         * creates or presets every input control from those values. Missing values fall back to
         * defaults: an interval window of 480 to 1020 minutes, a start time of midnight, the
         * current moment for dates and times, Sunday, the 1st, week 1 and all months. The
         * listeners are attached before the initial selections are set, so any state change those
         * setSelected calls make goes through the same enabling logic as a user click.
         */
        private void createControls(String scheduleStr, ScUserPreferences userPrefs) {
        	debugPrint("#--------------------------------------- createControls ------------------------------------------#");
        	debugPrint("scheduleStr: " + scheduleStr);
        	ArrayList<StringIntPair> itemList;
        	// The int locals hold the values the controls are built with, and the strings hold the
        	// raw or decoded tokens. 480 and 1020 are 08:00 and 17:00 expressed as minutes after
        	// midnight.
        	int intervalUnitI = 0;
        	int intervalValueI = 0;
        	int startTimeI = 0;
        	int intervalStartTimeI = 480;
        	int intervalEndTimeI = 1020;
        	String startTime = "";
        	String endTime = "";
        	String startDate = "";
        	String endDate = "";
        	String intervalValue = "";
        	String datesStr = "";
        	String daysStr = "";
        	String weeksStr = "";
        	String monthsStr = "";
        	String startDateTime = "";
        	String endDateTime = "";
        	
        	long datesMask;
        	long daysMask;
        	long weeksMask;
        	long monthsMask;
        	
        	String intervalStartTime = "";
            String intervalEndTime = "";
            
            // Daily is the type that remains when the string is not parsed.
            int scheduleType = ST_INT_DAILY;
            boolean intervalSpecified = false;
            boolean startEndSpecified = false;
            boolean datesSpecified = false;
            
            // Tokens are split on spaces. CODE_MIDNIGHT is the one token with no value, so it is
            // taken out of the count before the even-length test. Example: MIDNIGHT DOW 10 has 3
            // tokens, counted as 2, so it is parsed. An odd count skips parsing and leaves every
            // default in place, with the type Daily.
            Vector<String> parts = Util.splitString(scheduleStr," ");
            int partsSize = parts.size();
            if (scheduleStr.toUpperCase(Locale.US).indexOf(CODE_MIDNIGHT.toUpperCase(Locale.US)) != -1) partsSize--;
            debugPrint("partsSize: " + partsSize + " partsSize%2: " + (partsSize%2));
            if ( (partsSize%2) == 0 ) {
            	// makeScheduleCodes removes MIDNIGHT tokens from parts as it goes. It returns
            	// [key, value] lists, with a one-element list for MIDNIGHT.
            	ArrayList<ArrayList<String>> codes = makeScheduleCodes(parts);
            	for (ArrayList<String> scheduleCode : codes) {
            		// Only well-formed pairs and MIDNIGHT are read. Anything else is printed and
            		// skipped, whereas getScheduleForString throws on the same input.
            		if (scheduleCode.size() == 2 || scheduleCode.get(0).trim().equalsIgnoreCase(CODE_MIDNIGHT)) {
            			if (scheduleCode.get(0).equalsIgnoreCase(CODE_START_TIME)) {
                            startTime = scheduleCode.get(1);
                            debugPrint("startTime: " + startTime);
                        }
                        else if (scheduleCode.get(0).equalsIgnoreCase(CODE_END_TIME)) {
                            endTime = scheduleCode.get(1);
                            debugPrint("endTime: " + endTime);
                        }
                        else if (scheduleCode.get(0).equalsIgnoreCase(CODE_START_DATE)) {
                            // Dates arrive as MM/dd/yyyy. decodeCADate converts them with
                            // DateUtil.dateToSchedule, and a clock time is appended to that form
                            // further down.
                            startDate = decodeCADate(scheduleCode.get(1));
                            debugPrint("startDate: " + startDate);
                        }
                        else if (scheduleCode.get(0).equalsIgnoreCase(CODE_END_DATE)) {
                            endDate = decodeCADate(scheduleCode.get(1));
                            debugPrint("endDate: " + endDate);
                        }
                        else if (scheduleCode.get(0).equalsIgnoreCase(CODE_INTERVAL)) {
                            intervalValue = scheduleCode.get(1);
                            debugPrint("intervalValue: " + intervalValue);
                        }
                        else if(scheduleCode.get(0).equalsIgnoreCase(CODE_DATE_OF_MONTH)) {
                        	// Masks are parsed as long. For example, 16385 (bits 0 and 14) decodes
                        	// to 0115, the 1st and the 15th.
                        	datesMask = Long.parseLong(scheduleCode.get(1));
                            datesStr = decodeCADateOfMonth(datesMask);
                            debugPrint("datesStr: " + datesStr);
                        }
                        else if(scheduleCode.get(0).equalsIgnoreCase(CODE_DAY_OF_WEEK)) {
                        	// Example: 74 = 2 + 8 + 64 decodes to 247, meaning Monday, Wednesday
                        	// and Saturday.
                        	daysMask = Long.parseLong(scheduleCode.get(1));
                            daysStr = decodeCADayOfWeek(daysMask);
                            debugPrint("daysStr: " + daysStr);
                        }
                        else if(scheduleCode.get(0).equalsIgnoreCase(CODE_WEEK_OF_MONTH)) {
                            // Example: 17 = 1 + 16 decodes to 15, meaning weeks 1 and 5. Only bits
                            // 0 to 4 are read.
                            weeksMask = Long.parseLong(scheduleCode.get(1));
                            weeksStr = decodeCAWeekOfMonth(weeksMask);
                            debugPrint("weeksStr: " + weeksStr);
                        }
                        else if(scheduleCode.get(0).equalsIgnoreCase(CODE_MONTH_OF_YEAR)) {
                        	// Example: 2561 = 1 + 512 + 2048 decodes to 1AC, meaning January,
                        	// October and December.
                        	monthsMask = Long.parseLong(scheduleCode.get(1));
                            monthsStr = decodeCAMonths(monthsMask);
                            debugPrint("monthsStr: " + monthsStr);
                        }
            			else if (scheduleCode.get(0).trim().equalsIgnoreCase(CODE_MIDNIGHT)) {
            				// MIDNIGHT carries no value and stands for a start time of 0, stored
            				// in the same four-character form as an explicit 0000.
            				startTime = "0000";
            			}
            		}
            			else {
            				debugPrint("unexpected scheduleCode size: " + scheduleCode.size());
            				for (int i=0; i<scheduleCode.size(); i++) {
            					debugPrint(i + ": " + scheduleCode.get(i));
            				}
            			}
            	}
            		
                    // A start or end time fills the interval window. The missing side takes 0480
                    // or 1020, which Integer.parseInt reads as 480 and 1020 minutes.
                    if (startTime.length() > 0 || endTime.length() > 0) {
                        if (startTime.length() > 0){ 
                            intervalStartTime = startTime;
                        }
                        else { 
                        	intervalStartTime = "0480";
                        }
                        
                        if(endTime.length() > 0) { 
                            intervalEndTime = endTime;
                        }
                        else { 
                        	intervalEndTime = "1020";
                        }
                    }

                    // Joins each date with a clock time from DateUtil.mmmmToHHmm. When the end
                    // date equals the start date, the start time is reused for the end, so a
                    // one-off schedule gets identical start and end date-times, which the type
                    // test below reads as Once.
                    if(startDate.length() > 0){
                        String decodedStartTime = "";
                        if (!startTime.equals("")) {
                            decodedStartTime = DateUtil.mmmmToHHmm(startTime);
                        }
                        
                        startDateTime = startDate + decodedStartTime;
                        
                        if (endDate.length() > 0 && endDate.equals(startDate)) {
                            endDateTime = endDate + decodedStartTime;
                        }
                        else {
                            String decodedEndTime = "";
                            if (!endTime.equals("")) { 
                                decodedEndTime = DateUtil.mmmmToHHmm(endTime);
                            }
                            
                            endDateTime = endDate + decodedEndTime;
                        }
                    }
                    else if (endDate.length() > 0){
                        String decodedEndTime = "";
                        if (!endTime.equals("")) {
                            decodedEndTime = DateUtil.mmmmToHHmm(endTime);
                        }
                        endDateTime = endDate + decodedEndTime;
                    }
                    
                    // Type precedence: any month, week or date selection means Monthly; otherwise
                    // days mean Weekly; otherwise a start time not pinned to one moment, or a
                    // non-zero interval, means Daily; anything else is Once. Example: ST 570 with
                    // no dates is Daily, while ST 570 with equal start and end dates is Once.
                    // MIDNIGHT alone counts as a start time and so gives Daily.
                    if (monthsStr.length()>0 || weeksStr.length()>0 || datesStr.length()>0) { 
                        scheduleType = ST_INT_MONTHLY;
                    }
                    else if (daysStr.length() > 0) { 
                        scheduleType = ST_INT_WEEKLY;
                    }
                    else if ((startTime.length() > 0 && (startDateTime.length() == 0 || !startDateTime.equals(endDateTime))) || (intervalValue.length() > 0 && !intervalValue.equals("0"))) {
                        scheduleType = ST_INT_DAILY;
                    } else { // no times or dates or rep freq given => defaults to Once
                        scheduleType = ST_INT_ONCE;
                    }

                    // A non-zero interval is shown in hours when it is a whole number of hours.
                    // Example: INT 120 becomes 2 hours, INT 60 becomes 1 hour, and INT 90 stays 90
                    // minutes.
                    if (intervalValue.length() > 0 && !intervalValue.equals("0")) {
                        intervalSpecified = true;
                        int value = Integer.parseInt(intervalValue);
                        if (value % 60 == 0) {
                        	intervalUnitI = INTV_UNIT_HOURS;
                        	intervalValueI = value / 60;
                        }
                        else {
                        	intervalUnitI = INTV_UNIT_MINUTES;
                        	intervalValueI = value;
                        }
                    }
                    else {
                        intervalSpecified = false;
                    }

                    // The window checkbox starts ticked only when both ends are set and differ.
                    // Equal ends, such as ST 480 ET 480, leave it clear.
                    if (intervalStartTime.length() > 0 && intervalEndTime.length() > 0 && (!intervalStartTime.equals(intervalEndTime))) { 
                        startEndSpecified = true;
                    }
                    else { 
                        startEndSpecified = false;
                    }
                    
                    if (datesStr.length()>0) { 
                        datesSpecified = true;
                    }
                    else { 
                        datesSpecified = false;
                    }

                    // A missing start date-time, end date-time or start date is filled from the
                    // current moment, so the once-only picker opens on now when the string gives
                    // no date.
                    boolean calc = false;
                    if (startDateTime.length() == 0) { 
                        calc = true;
                    }
                    else if (endDateTime.length() == 0) { 
                        calc = true;
                    }
                    else if (startDate.length() == 0) { 
                        calc = true;
                    }
                        
                    if (calc) {
                        Date tempDate = new Date();
                        String dateTimeString = DateUtil.formatDate(tempDate.getTime(), "MMddyyyyHHmm", Locale.US);
                        String dateString = DateUtil.formatDate(tempDate.getTime(), "MMddyyyy", Locale.US);
                        if (startDateTime.length() == 0) {
                            startDateTime = dateTimeString;
                        }
                        if (endDateTime.length() == 0) { 
                            endDateTime = dateTimeString;
                        }
                        if (startDate.length() == 0) {
                            startDate = dateString;
                        }
                    }

                    // These fallbacks apply only when neither a start nor an end time was given,
                    // because any given time has already filled both sides of the window.
                    if (intervalStartTime.equals("")){
                        intervalStartTime = "480";
                    }
                    
                    if (intervalEndTime.equals("")){
                        intervalEndTime = "1020";
                    }
                    
                    // With neither ST nor MIDNIGHT, the single run time defaults to minute 0.
                    if (startTime.equals("")){
                        startTime = "0000";
                    }

                    // Integer.parseInt throws NumberFormatException on a non-numeric time token,
                    // and nothing in this method catches it.
                    intervalStartTimeI = Integer.parseInt(intervalStartTime);
                    intervalEndTimeI = Integer.parseInt(intervalEndTime);
                    startTimeI = Integer.parseInt(startTime);
            	}
            
            // Adding items to the empty combo selects the first one automatically, and the
            // matching item then replaces that selection. The item listener is attached only
            // afterwards, so filling the combo does not lay out switchPane; init does that once
            // after this method returns.
            itemList = new ArrayList<StringIntPair>(4);
            itemList.add(new StringIntPair(ST_INT_ONCE, ST_ONCE));
            itemList.add(new StringIntPair(ST_INT_DAILY, ST_DAILY));
            itemList.add(new StringIntPair(ST_INT_WEEKLY, ST_WEEKLY));
            itemList.add(new StringIntPair(ST_INT_MONTHLY, ST_MONTHLY));
            for (StringIntPair item : itemList) {
            	typeCombo.addItem(item);
            	if (item.getValue() == scheduleType) {
            		typeCombo.setSelectedItem(item);
            	}
            }
            // The listener does not check whether the item was selected or deselected, so a switch
            // lays out the old type and then the new one. The second call, for the newly selected
            // item, sets the final layout.
            typeCombo.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    StringIntPair type = (StringIntPair)e.getItem();
                    if (type != null) {
                    	setupSwitchPane(type.getValue());
                    }
                }
            });
            
            debugPrint("startDateTime: " + startDateTime);
            // startTimeCalendar starts at the current moment and moves to the parsed start only
            // when DateUtil.scheduleToDate returns a date.
            Date dStart = DateUtil.scheduleToDate(startDateTime);
            
            startTimeCalendar = new GregorianCalendar();

            if(dStart == null) {
                debugPrint("Unable to determine start date - using current date");
            }
            else {
            	startTimeCalendar.setTime(dStart);
            }
            
            // The date picker and the time spinner both take startTimeCalendar's value, so the
            // Once pane opens on the parsed start or on now.
            startTimePicker = new CmlCalendarCombo(startTimeCalendar);
            oneTimeSpinner = new CmlMinuteSpinner(startTimeCalendar.getTime());
            
            // With no interval given, the field shows 15, raised to the user's minimum replay
            // interval when that is larger; a minimum of 30 shows 30. The unit index is still 0,
            // meaning minutes.
            if(intervalValueI == 0){
            	intervalValueI = 15;
                if (userPrefs != null) {
                    if (userPrefs.getMinReplayInterval() > intervalValueI){ 
                    	intervalValueI = (int)userPrefs.getMinReplayInterval();
                    }
                }
            }
            
            intervalValueField.setValue(intervalValueI);

            itemList = new ArrayList<StringIntPair>(2);
            itemList.add(new StringIntPair(INTV_MINUTES,INTV_UNIT_MINUTES));
            itemList.add(new StringIntPair(INTV_HOURS,INTV_UNIT_HOURS));
            for (StringIntPair item : itemList) {
            	intervalUnitCombo.addItem(item);
            	if (item.getValue() == intervalUnitI) {
            		intervalUnitCombo.setSelectedItem(item);
            	}
            }

            // Each selector gets the parsed selection or its fallback, so switching to a type the
            // string did not use still shows a usable choice: Sunday, the 1st, week 1 and every
            // month.
            if(daysStr.length() == 0){
            	daysStr = DAYS_SUNDAY;
            }

            dayPicker.setSelection(daysStr);
            
            if(datesStr.length() == 0){
            	datesStr = DATES_1ST;
            }
            
            datePicker.setSelection(datesStr);
            
            if(weeksStr.length() == 0){
            	weeksStr = WEEKS_1ST;
            }
            
            weekPicker.setSelection(weeksStr);
            
            if(monthsStr.length() == 0){
            	monthsStr = FULL_MONTH_STRING;
            }
            
            monthPicker.setSelection(monthsStr);
            debugPrint("startTimeI: " + startTimeI);
            // The three spinners are created before the listeners below, because those listeners
            // reference them.
            startTimeSpinner = new CmlMinuteSpinner(startTimeI);
            debugPrint("intervalStartTimeI: " + intervalStartTimeI);
            intervalStartSpinner = new CmlMinuteSpinner(intervalStartTimeI);
            debugPrint("intervalEndTimeI: " + intervalEndTimeI);
            intervalEndSpinner = new CmlMinuteSpinner(intervalEndTimeI);
            // The window spinners follow the checkbox. This listener is added before
            // setSelected(startEndSpecified), so a change of state during setup also reaches the
            // spinners.
            startEndCheck.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                	intervalStartSpinner.setEnabled(startEndCheck.isSelected());
                	intervalEndSpinner.setEnabled(startEndCheck.isSelected());
                }
            });
            startEndCheck.setSelected(startEndSpecified);
            // The two radio listeners mirror each other. The single-time spinner is on only for
            // timeButton; the interval value, unit and checkbox are on only for intervalButton;
            // and the window spinners also need the checkbox to be enabled and ticked.
            timeButton.addChangeListener( new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                	startTimeSpinner.setEnabled(timeButton.isSelected());
                	startEndCheck.setEnabled(!timeButton.isSelected());
                	intervalValueField.setEnabled(!timeButton.isSelected());
                	intervalUnitCombo.setEnabled(!timeButton.isSelected());
                	intervalStartSpinner.setEnabled(startEndCheck.isEnabled() && startEndCheck.isSelected());
                	intervalEndSpinner.setEnabled(startEndCheck.isEnabled() && startEndCheck.isSelected());
                }
            });
            intervalButton.addChangeListener( new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                	startTimeSpinner.setEnabled( !intervalButton.isSelected() );
                	startEndCheck.setEnabled( intervalButton.isSelected() );
                	intervalValueField.setEnabled( intervalButton.isSelected() );
                	intervalUnitCombo.setEnabled( intervalButton.isSelected() );
                	intervalStartSpinner.setEnabled(startEndCheck.isEnabled() && startEndCheck.isSelected());
                	intervalEndSpinner.setEnabled(startEndCheck.isEnabled() && startEndCheck.isSelected());
                }
            });
            // Selecting a button through the group fires both listeners when the selection
            // changes, which applies the enabled states before any pane is shown.
            if (intervalSpecified) { 
                intervalButton.setSelected(true);
            }
            else { 
                timeButton.setSelected(true);
            }

            // Only the monthly pane displays these tabs, but the selected index is set here
            // because getScheduleString reads it whatever the type.
            dateDayTabs = new JTabbedPane(JTabbedPane.TOP);
            // Days must stay at index 0 and Dates at index 1. MONTH_BY_DATE in checkValid and
            // getScheduleString relies on that order.
            dateDayTabs.addTab("Days",daysPanel);
            dateDayTabs.addTab("Dates",datePanel);

            if (datesSpecified) { 
            	dateDayTabs.setSelectedIndex(MONTH_BY_DATE);
            }
            else { 
            	dateDayTabs.setSelectedIndex(0);
            }
            debugPrint("#------------------------------------- end createControls ----------------------------------------#");
        }
        
        /**
         * Clears switchPane, fixes its size at 300 by 250, and delegates to the sub-pane builder
         * for scheduleType; an unknown type leaves the pane empty. Each builder installs a new
         * GridBagLayout, so the previous type's constraints do not carry over. revalidate and
         * repaint are needed because the children change while the panel may already be on screen.
         */
        private void setupSwitchPane(int scheduleType) {
            switchPane.setBorder(BorderFactory.createEtchedBorder());
            switchPane.removeAll();
            Dimension d = new Dimension(300,250);
            switchPane.setMinimumSize(d);
            switchPane.setMaximumSize(d);
            switchPane.setPreferredSize(d);

            switch (scheduleType) {
            case ST_INT_ONCE:
                setupOncePane();
                break;
            case ST_INT_DAILY:
                setupDailyPane();
                break;
            case ST_INT_WEEKLY:
                setupWeeklyPane();
                break;
            case ST_INT_MONTHLY:
                setupMonthlyPane();
                break;
            default:
                break;
            }
            switchPane.revalidate();
            switchPane.repaint();
        }

        /**
         * Places a caption, the date picker and the time spinner on one row. Only the spinner has
         * weight (1, 1), so the first two keep their preferred size.
         */
        private void setupOncePane() {
            GridBagLayout gbl = new GridBagLayout();
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor=GridBagConstraints.NORTHWEST;
            switchPane.setLayout(gbl);
            
            CmlLabel start = CmlLabel.createLabel(CmlUiMessageCatalog.getMessage("StartTime"));
            start.setAlignmentY(Component.CENTER_ALIGNMENT);
            start.setVerticalTextPosition(SwingConstants.CENTER);
            buildConstraints(gbc,0,0,1,1,0,0,15,5,15,5);
            gbl.setConstraints(start, gbc);
            switchPane.add(start);

            buildConstraints(gbc,1,0,1,1,0,0,15,5,5,5);
            gbl.setConstraints(startTimePicker, gbc);
            switchPane.add(startTimePicker);

            buildConstraints(gbc,2,0,1,1,1,1,15,5,5,5);
            gbl.setConstraints(oneTimeSpinner, gbc);
            switchPane.add(oneTimeSpinner);
        }
        
        /**
         * Stacks six rows in one column: the run-at-time radio row, the time spinner row, the
         * interval radio row, the interval value and unit, the window checkbox row, and the window
         * start and end spinners. Only the last row has weight, so spare space collects below it.
         */
        private void setupDailyPane() {
        	GridBagLayout gbl = new GridBagLayout();
            GridBagConstraints gbc = new GridBagConstraints();
            switchPane.setLayout(gbl);
            
            gbc.anchor=GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            setupAtTimePanel();
            buildConstraints(gbc,0,0,1,1,0,0,15,5,15,5);
            gbl.setConstraints(atTimePanel, gbc);
            switchPane.add(atTimePanel);

            setupAtTimeSelectorPanel();
            buildConstraints(gbc,0,1,1,1,0,0,0,5,25,5);
            gbl.setConstraints(atTimeSelectorPanel, gbc);
            switchPane.add(atTimeSelectorPanel);

            setupIntervalTextPanel();
            buildConstraints(gbc,0,2,1,1,0,0,5,5,15,5);
            gbl.setConstraints(intervalTextPanel, gbc);
            switchPane.add(intervalTextPanel);

            setupIntervalPanel();
            buildConstraints(gbc,0,3,1,1,0,0,0,5,25,5);
            gbl.setConstraints(intervalPanel, gbc);
            switchPane.add(intervalPanel);

            setupBetweenTextPanel();
            buildConstraints(gbc,0,4,1,1,0,0,0,5,22,5);
            gbl.setConstraints(betweenTextPanel, gbc);
            switchPane.add(betweenTextPanel);

            setupBetweenPanel(false);
            buildConstraints(gbc,0,5,1,1,1,1,0,5,32,5);
            gbl.setConstraints(betweenPanel, gbc);
            switchPane.add(betweenPanel);
        }
        
        /**
         * Puts the caption and dayPicker, spanning 7 rows, at the left, and the same six time rows
         * as the daily pane in column 2. Adding dayPicker here pulls it out of daysPanel if the
         * monthly pane was shown before.
         */
        private void setupWeeklyPane() {
        	 GridBagLayout gbl = new GridBagLayout();
             GridBagConstraints gbc = new GridBagConstraints();
             switchPane.setLayout(gbl);
             
             gbc.anchor = GridBagConstraints.NORTHWEST;

             CmlLabel each = CmlLabel.createLabel(CmlUiMessageCatalog.getMessage("Each"));
             buildConstraints(gbc,0,0,1,1,0,0,5,5,5,5);
             gbl.setConstraints(each,gbc);
             switchPane.add(each);

             buildConstraints(gbc,1,0,1,7,1,0,5,5,5,5);
             gbl.setConstraints(dayPicker, gbc);
             switchPane.add(dayPicker);

             setupAtTimePanel();
             buildConstraints(gbc,2,0,1,1,2,0,15,5,15,5);
             gbl.setConstraints(atTimePanel, gbc);
             switchPane.add(atTimePanel);

             setupAtTimeSelectorPanel();
             buildConstraints(gbc,2,1,1,1,0,0,0,5,25,5);
             gbl.setConstraints(atTimeSelectorPanel, gbc);
             switchPane.add(atTimeSelectorPanel);

             setupIntervalTextPanel();
             buildConstraints(gbc,2,2,1,1,0,0,5,5,15,5);
             gbl.setConstraints(intervalTextPanel, gbc);
             switchPane.add(intervalTextPanel);

             setupIntervalPanel();
             buildConstraints(gbc,2,3,1,1,0,0,5,5,25,5);
             gbl.setConstraints(intervalPanel, gbc);
             switchPane.add(intervalPanel);

             setupBetweenTextPanel();
             buildConstraints(gbc,2,4,1,1,0,0,0,5,22,5);
             gbl.setConstraints(betweenTextPanel, gbc);
             switchPane.add(betweenTextPanel);

             setupBetweenPanel(false);
             buildConstraints(gbc,2,5,1,1,1,1,0,5,32,5);
             gbl.setConstraints(betweenPanel, gbc);
             switchPane.add(betweenPanel);
        }
        
        /**
         * The Dates and Days tab bodies are built first, because tabsPanel shows the existing
         * dateDayTabs, whose tabs hold datePanel and daysPanel. The tabs take column 0 over 7
         * rows, the six time rows take column 1, and the month selector sits in row 6 spanning two
         * columns.
         */
        private void setupMonthlyPane() {
            setupDatePanel();
        	setupDaysPanel();
            
        	GridBagLayout gbl = new GridBagLayout();
            GridBagConstraints gbc = new GridBagConstraints();
            switchPane.setLayout(gbl);
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            
            JPanel tabsPanel = new JPanel();
            tabsPanel.setLayout(new BorderLayout());
            tabsPanel.add(dateDayTabs, BorderLayout.CENTER);
            tabsPanel.setOpaque(false);
            
            buildConstraints(gbc,0,0,1,7,1,0,5,5,5,5);
            gbl.setConstraints(tabsPanel, gbc);
            switchPane.add(tabsPanel);

            setupAtTimePanel();
            buildConstraints(gbc,1,0,1,1,2,0,15,5,15,5);
            gbl.setConstraints(atTimePanel, gbc);
            switchPane.add(atTimePanel);

            setupAtTimeSelectorPanel();
            buildConstraints(gbc,1,1,1,1,0,0,0,5,25,5);
            gbl.setConstraints(atTimeSelectorPanel, gbc);
            switchPane.add(atTimeSelectorPanel);

            setupIntervalTextPanel();
            buildConstraints(gbc,1,2,1,1,0,0,5,5,15,5);
            gbl.setConstraints(intervalTextPanel, gbc);
            switchPane.add(intervalTextPanel);

            setupIntervalPanel();
            buildConstraints(gbc,1,3,1,1,0,0,5,5,25,5);
            gbl.setConstraints(intervalPanel, gbc);
            switchPane.add(intervalPanel);

            setupBetweenTextPanel();
            buildConstraints(gbc,1,4,1,1,0,0,0,5,22,5);
            gbl.setConstraints(betweenTextPanel, gbc);
            switchPane.add(betweenTextPanel);

            setupBetweenPanel(false);
            buildConstraints(gbc,1,5,1,1,1,1,0,5,32,5);
            gbl.setConstraints(betweenPanel, gbc);
            switchPane.add(betweenPanel);
            
            setupMonthsPanel();
            buildConstraints(gbc,1,6,2,1,0,1,0,10,10,10);
            gbl.setConstraints(monthsPanel, gbc);
            switchPane.add(monthsPanel);
        }
        
        /**
         * Rebuilt on every pane change, because the button and spinner may have been moved into
         * another container by the last layout. The spinner's enabled state follows timeButton.
         */
        private void setupAtTimePanel() {
            atTimePanel.removeAll();
            atTimePanel.setOpaque(false);
            atTimePanel.setLayout(new BoxLayout(atTimePanel,BoxLayout.X_AXIS));
            atTimePanel.add(timeButton);
            atTimePanel.add(atSpecificTime);
            atTimePanel.add(startTimeSpinner);
            startTimeSpinner.setEnabled(timeButton.isSelected());
        }
        
        /**
         * A Swing component has one parent, so adding startTimeSpinner here takes it out of
         * atTimePanel, where setupAtTimePanel put it just before. Every builder calls the two in
         * that order, so the spinner ends up on its own row, indented 4 pixels.
         */
        private void setupAtTimeSelectorPanel() {
            atTimeSelectorPanel.removeAll();
            atTimeSelectorPanel.setOpaque(false);
            atTimeSelectorPanel.setLayout( new BoxLayout(atTimeSelectorPanel,BoxLayout.LINE_AXIS) );
            atTimeSelectorPanel.add(CmlUiUtil.getSpacer(new Dimension(4,0)));
            atTimeSelectorPanel.add(startTimeSpinner);
        }
        
        private void setupIntervalTextPanel() {
            intervalTextPanel.removeAll();
            intervalTextPanel.setOpaque(false);
            intervalTextPanel.setLayout(  new BoxLayout(intervalTextPanel,BoxLayout.X_AXIS)  );
            intervalTextPanel.add( intervalButton );
            timeInterval.setVerticalTextPosition(SwingConstants.CENTER);
            intervalTextPanel.add( timeInterval );
            
        }
        
        /**
         * Fixes the value field at 50 by 25 and the unit combo at 100 by 25 so BoxLayout does not
         * stretch them. Both are enabled only while intervalButton is selected.
         */
        private void setupIntervalPanel() {
            intervalPanel.removeAll();
            intervalPanel.setOpaque(false);
            intervalPanel.setLayout( new BoxLayout( intervalPanel,BoxLayout.X_AXIS )   );
            intervalPanel.add( CmlUiUtil.getSmallSpacerX() );
            Dimension d = new Dimension(50,25);
            intervalValueField.setMaximumSize(d);
            intervalValueField.setMinimumSize(d);
            intervalValueField.setPreferredSize(d);
            intervalPanel.add(intervalValueField);
            intervalValueField.setEnabled(intervalButton.isSelected());
            intervalPanel.add(space);
            d = new Dimension(100,25);
            intervalUnitCombo.setMaximumSize(d);
            intervalUnitCombo.setMinimumSize(d);
            intervalUnitCombo.setPreferredSize(d);
            intervalPanel.add(intervalUnitCombo);
            intervalUnitCombo.setEnabled(intervalButton.isSelected());
        }
        
        /**
         * Builds the window checkbox row. The checkbox's enabled state is set in
         * setupBetweenPanel, which every builder calls right after this one.
         */
        private void setupBetweenTextPanel() {
            betweenTextPanel.removeAll();
            betweenTextPanel.setOpaque(false);
            betweenTextPanel.setLayout( new BoxLayout(betweenTextPanel,BoxLayout.LINE_AXIS)  );
            betweenTextPanel.add( CmlUiUtil.getSpacerX() );

            betweenTextPanel.add( startEndCheck  );
            betweenTextPanel.add( CmlUiUtil.getSmallSpacerX() );
            betweenTextPanel.add( betweenTheTimes );
        }
        
        /**
         * Builds the window row. With twoLines false, the start and end spinners sit side by side
         * behind an 18-pixel indent. With twoLines true, the checkbox and start spinner sit above
         * the end spinner in two stacked rows. In both cases the checkbox is enabled only in
         * interval mode, and the spinners only when it is also ticked, matching the radio
         * listeners in createControls.
         */
        private void setupBetweenPanel( boolean twoLines )  {
            betweenPanel.removeAll();
            betweenPanel.setOpaque(false);
            if( !twoLines ) {
                betweenPanel.setLayout(new BoxLayout(betweenPanel,BoxLayout.LINE_AXIS) );
                betweenPanel.add( CmlUiUtil.getSpacer(new Dimension(18,0)) );
                betweenPanel.add( start );
                betweenPanel.add( CmlUiUtil.getSmallSpacerX() );
                betweenPanel.add( intervalStartSpinner );
                betweenPanel.add( CmlUiUtil.getSmallSpacerX() );
                betweenPanel.add( end );
                betweenPanel.add( CmlUiUtil.getSmallSpacerX() );
                betweenPanel.add( intervalEndSpinner );
            }
            else {
                JPanel pane1 = new JPanel();
                JPanel pane2 = new JPanel();
                pane1.setLayout(new BoxLayout(pane1,BoxLayout.LINE_AXIS));
                pane2.setLayout(new BoxLayout(pane2,BoxLayout.LINE_AXIS));

                pane1.add( indent );
                pane1.add( startEndCheck );
                pane1.add( intervalStartSpinner );

                pane1.setOpaque(false);
                pane1.setBorder(BorderFactory.createEmptyBorder(0,0,3,0));

                pane2.add( indent2 );
                pane2.add( intervalEndSpinner );
                pane2.setOpaque(false);

                betweenPanel.setLayout(new BoxLayout(betweenPanel,BoxLayout.PAGE_AXIS));

                betweenPanel.add( pane1 );
                betweenPanel.add( pane2 );
            }
            startEndCheck.setEnabled(intervalButton.isSelected());
            intervalStartSpinner.setEnabled(startEndCheck.isEnabled() && startEndCheck.isSelected());
            intervalEndSpinner.setEnabled(startEndCheck.isEnabled() && startEndCheck.isSelected());
        }
        
        /**
         * datePicker gets a minimum size of 300 by 200, with its caption above it in datePanel.
         */
        private void setupDatePanel() {
            datePanel.removeAll();
            datePanel.setLayout(new BorderLayout());

            Dimension d = new Dimension(300,200);
            datePicker.setMinimumSize(d);
            monthlyReplaySchedule1.setBorder(BorderFactory.createEmptyBorder(0,3,3,0));
            datePanel.add(monthlyReplaySchedule1, BorderLayout.NORTH);
            datePanel.add(datePicker, BorderLayout.CENTER);
            
        }
        
        /**
         * Below the caption, the week ordinals go at the west edge of daysPanel and the weekdays
         * at the east edge.
         */
        private void setupDaysPanel() {
            daysPanel.removeAll();
            daysPanel.setLayout(new BorderLayout());
            monthlyReplaySchedule2.setBorder( BorderFactory.createEmptyBorder(0,3,3,0) );
            dayPicker.setBorder( BorderFactory.createEmptyBorder(0,0,0,10));
            weekPicker.setBorder( BorderFactory.createEmptyBorder(0,10,10,0) );
            daysPanel.add(monthlyReplaySchedule2,BorderLayout.NORTH);
            daysPanel.add(weekPicker,BorderLayout.WEST);
            daysPanel.add(dayPicker,BorderLayout.EAST);
        }
        
        /**
         * Adds a gap, the Months caption row, a small gap and monthPicker to the vertical
         * monthsPanel.
         */
        private void setupMonthsPanel() {
            monthsPanel.removeAll();
            monthPicker.setBorder(CmlUiConstants.BORDER_OUTER);
            monthsPanel.add( CmlUiUtil.getLargeSeparatorY() );
            monthsPanel.add( createTextRow(CmlUiMessageCatalog.getMessage("Months")) );
            monthsPanel.add( CmlUiUtil.getSmallSeparatorY() );
            monthsPanel.add( monthPicker );
        }

        /**
         * Changes the static flag, so it affects every panel. Calling it before construction
         * silences the trace printed by createControls.
         */
        public static void setDebug(boolean b) {
        	debug = b;
        }
        
        private static void debugPrint( String message ) {
        	if( debug ) System.out.println(message);
        }

        /**
         * Returns an empty string for acceptable input, or otherwise a message key. The checks run
         * in order and each failure overwrites the previous key, so the result comes from the last
         * failing check; a blank name with an interval of 0, for a non-Once type in interval mode,
         * returns IntervalLessThan1. The interval, in minutes, must lie in 1 to 1439, and when the
         * window is ticked it must also fit within end minus start. Two hours inside 480 to 540
         * gives 120 > 60, IntervalWindowTooSmall, and a window of 540 to 480 gives
         * IntervalWindowCannotSpanDays.
         */
        public String checkValid() {
            String validationMsg = "";
            
            long maximumInterval;
            String nameOfRule = nameField.getText();
            String days, dates, weeks;

            if(nameOfRule == null || nameOfRule.trim().equals("")) validationMsg = "InvalidReplayProfileRuleName";

            // createControls puts four items in typeCombo and selects one, so this cast reads a
            // selection.
            int scheduleType = ((StringIntPair)typeCombo.getSelectedItem()).getValue();
            switch (scheduleType) {
            case ST_INT_WEEKLY:
                days = dayPicker.getSelectionString().trim();
                if (days.length() == 0) validationMsg = "MustSelectDay";
                break;
            case ST_INT_MONTHLY :
                // In the Dates tab only dates are checked. In the Days tab the week is checked
                // before the day, so a missing week hides a missing day.
                if (dateDayTabs.getSelectedIndex() == MONTH_BY_DATE) {
                    dates = datePicker.getSelectionString().trim();
                    if (dates.length() == 0) validationMsg = "MustSelectDate";
                }
                else {
                    weeks = weekPicker.getSelectionString().trim();
                    days = dayPicker.getSelectionString().trim();
                    if (weeks.length() == 0) validationMsg = "MustSelectWeek";
                    else if (days.length() == 0) validationMsg = "MustSelectDay";
                }
                break;
            default :
                break;
            }

            if (scheduleType != ST_INT_ONCE && intervalButton.isSelected()){
                // The unit index picks the multiplier, 1 for minutes or 60 for hours; 3 hours
                // becomes 180 minutes.
                int interval =  intervalValueField.getValue() * (((StringIntPair)intervalUnitCombo.getSelectedItem()).getValue() == INTV_UNIT_MINUTES?1:60);
                if (interval <= 0){
                    validationMsg = "IntervalLessThan1";
                } else if (interval > 1439) {
                	validationMsg = "IntervalGreaterThan24Hrs";
                } else {
                    if(startEndCheck.isSelected()){
                        maximumInterval = intervalEndSpinner.getMinuteCode()-intervalStartSpinner.getMinuteCode();
                        if (maximumInterval < 0) {
                        	validationMsg = "IntervalWindowCannotSpanDays";
                        } else if(interval > maximumInterval) {
                        	validationMsg = "IntervalWindowTooSmall";
                        }
                    }
                }
            }

            return validationMsg;
        }
        
        /**
         * Round-trips through the code string, so the Schedule is built by the same parser that
         * reads stored strings.
         */
        public Schedule getSchedule() {
        	return getScheduleForString(getScheduleString());
        }
        
        public String getRuleName() {
        	return nameField.getText();
        }

        /**
         * Reads the controls for the selected type into minute values, date-times and selection
         * strings, then hands them to the static getScheduleString, which writes only non-default
         * parts. Interval mode without a window passes start 0 and end 1440, which the encoder
         * drops, leaving just the interval. A window of 480 to 1020 with 30 minutes gives ST 480
         * ET 1020 INT 30. Single-time mode gives ST 570 at 09:30, and MIDNIGHT at minute 0.
         */
        public String getScheduleString() {
        	debugPrint("#--------------------------------------- getSchedule ------------------------------------------#");
            long startTime = 0;
            long endTime = 0;
            
            String startDateTime = "";
            String endDateTime = "";
            
            String datesOfMonth = "";
            String daysOfWeek = "";
            String weeksOfMonth = "";
            String monthsOfYear = "";

            // The unit and value are read for every type, but they matter only when interval mode
            // is on.
            int intervalUnit = ((StringIntPair)intervalUnitCombo.getSelectedItem()).getValue();
            long intervalValue = intervalValueField.getValueLong();
            long intervalValueI = 0;

            int scheduleType = ((StringIntPair)typeCombo.getSelectedItem()).getValue();
            debugPrint("scheduleType: " + scheduleType);
            boolean intervalSpecified = intervalButton.isSelected();
            debugPrint("intervalSpecified: " + intervalSpecified);
            boolean startend = startEndCheck.isSelected();
            debugPrint("startend: " + startend);
            debugPrint("dateDayTabs.getSelectedIndex: " + dateDayTabs.getSelectedIndex());
            // The tab is read for every type, but only the Monthly case uses it.
            boolean datesSpecified = (dateDayTabs.getSelectedIndex() == MONTH_BY_DATE);
            debugPrint("datesSpecified: " + datesSpecified);
            
            switch (scheduleType) {
            case ST_INT_ONCE:
                // The picker date and the spinner time are joined with a space and parsed with the
                // pattern MMM dd, yyyy hh:mm a, so together they must match that pattern. The
                // result is re-encoded as MMddyyyyHHmm and used for both ends.
                String startDate = startTimePicker.getSelectedDate();
                String oneTime = oneTimeSpinner.getTimeString();
                startDateTime = startDate + " " + oneTime;
                if(startDateTime.length() == 0) {
                    startDateTime = DateUtil.formatDate(DateUtil.getCurrentTime(), "MMddyyyyHHmm", Locale.US);
                }
                else {
                    Date d = DateUtil.parseDate(startDateTime, "MMM dd, yyyy hh:mm a");
                    startDateTime = DateUtil.formatDate(d.getTime(), "MMddyyyyHHmm", Locale.US);
                }
                endDateTime = startDateTime;
                
                // The start minute is derived from the same date-time; an HHmm of 0930 gives 9 *
                // 60 + 30 = 570.
                Date date = DateUtil.scheduleToDate(startDateTime);
                if(date != null) {
                    String timeString = DateUtil.formatDate(date.getTime(), "HHmm", Locale.US);
                    startTime = encodeCATime(timeString);
                }
                break;
            case ST_INT_DAILY :
                if (intervalSpecified) {
                    if (startend) {
                        startTime = intervalStartSpinner.getMinuteCode();
                        endTime = intervalEndSpinner.getMinuteCode();
                    } else {
                        // Start and End times were not specified in the interval panel => execute throughout day
                        startTime = 0;
                        endTime = 1440; // 1440 minutes in a day
                    }
                    // Hours are stored as minutes, so 2 hours becomes 120; the encoder writes
                    // minutes only.
                    switch (intervalUnit){
                    case INTV_UNIT_MINUTES:
                        intervalValueI = intervalValue;
                        break;
                    case INTV_UNIT_HOURS:
                        intervalValueI = intervalValue*60;
                        break;
                    default :
                        break;
                    }
                } else {
                    startTime = startTimeSpinner.getMinuteCode();
                }
                break;
            case ST_INT_WEEKLY:
                if (intervalSpecified) {
                    if (startend) {
                        startTime = intervalStartSpinner.getMinuteCode();
                        endTime = intervalEndSpinner.getMinuteCode();
                    } else {
                        // Start and End times were not specified in the interval panel => execute throughout day
                        startTime = 0;
                        endTime = 1440; // 1440 minutes in a day
                    }
                    switch (intervalUnit){
                    case INTV_UNIT_MINUTES:
                        intervalValueI = intervalValue;
                        break;
                    case INTV_UNIT_HOURS:
                        intervalValueI = intervalValue*60;
                        break;
                    default :
                        break;
                    }
                } else {
                    startTime = startTimeSpinner.getMinuteCode();
                }
                // The day selection stays as digits 1 to 7 here; the static getScheduleString
                // turns it into a bitmask.
                daysOfWeek = dayPicker.getSelectionString();
                break;
            case ST_INT_MONTHLY:
                if (intervalSpecified) {
                    if(startend) {
                        startTime = intervalStartSpinner.getMinuteCode();
                        endTime = intervalEndSpinner.getMinuteCode();
                    } else {
                        // Start and End times were not specified in the interval panel => execute throughout day
                        startTime = 0;
                        endTime = 1440; // 1440 minutes in a day
                    }
                    switch (intervalUnit){
                    case INTV_UNIT_MINUTES:
                        intervalValueI = intervalValue;
                        break;
                    case INTV_UNIT_HOURS:
                        intervalValueI = intervalValue*60;
                        break;
                    default :
                        break;
                    }
                } else {
                    startTime = startTimeSpinner.getMinuteCode();
                }
                // Only the selected tab's choice is written, so dates and week/day choices are not
                // written together.
                if (datesSpecified) {
                    datesOfMonth = datePicker.getSelectionString();
                } else {
                    weeksOfMonth = weekPicker.getSelectionString();
                    daysOfWeek = dayPicker.getSelectionString();
                }
                monthsOfYear = monthPicker.getSelectionString();
                // A selection of all twelve months is written as no month code.
                // getScheduleForString restores every month when that code is absent.
                if (monthsOfYear.equalsIgnoreCase(FULL_MONTH_STRING)) { 
                	monthsOfYear = "";
                }

                break;
            default:
                break;
            }

            debugPrint("startTime: " + startTime);
            debugPrint("endTime: " + endTime);
            debugPrint("startDateTime: " + startDateTime);
            debugPrint("endDateTime: " + endDateTime);
            debugPrint("datesOfMonth: " + datesOfMonth);
            debugPrint("daysOfWeek: " + daysOfWeek);
            debugPrint("weeksOfMonth: " + weeksOfMonth);
            debugPrint("monthsOfYear: " + monthsOfYear);
            String outputStr = getScheduleString((int)startTime, intervalSpecified, (int)endTime, (int)intervalValueI, startDateTime, endDateTime, datesOfMonth, daysOfWeek, weeksOfMonth, monthsOfYear);
            debugPrint("outputStr: " + outputStr);
            debugPrint("#------------------------------------- end getSchedule ----------------------------------------#");

            return outputStr.trim();
        }

        // Utility methods
        public static int encodeCATime( String startTime ) {
            // Expects a four-digit HHmm string and returns minutes after midnight: 0930 gives 9 *
            // 60 + 30 = 570. A string shorter than two characters makes substring throw.
            String hourStr = startTime.substring( 0,2);
            String minStr = startTime.substring(2);
            return (Integer.parseInt(hourStr) * 60 ) + Integer.parseInt(minStr);
        }

        /**
         * Turns minutes after midnight back into a zero-padded HHmm string, reversing
         * encodeCATime: 570 gives 0930 and 5 gives 0005. An empty string is read as 0 and gives
         * 0000.
         */
        public static String decodeCATime(String timeStr) {

            int value = 0;
            if(!timeStr.equals("")) {
                value = Integer.parseInt(timeStr);
            }

            int hours = value / 60;
            int mins = value % 60;

            String hoursStr = Integer.toString(hours);
            if (hoursStr.length() == 0) {
                hoursStr = "00";
            }
            else if (hoursStr.length() < 2){
                hoursStr = "0" + hoursStr;
            }
            String minsStr = Integer.toString(mins);
            if (minsStr.length() == 0) {
                minsStr = "00";
            }
            else if (minsStr.length() < 2) {
                minsStr = "0"+ minsStr;
            }

            return hoursStr + minsStr;
        }

        /**
         * Turns a date-time string into MM/dd/yyyy with US formatting, dropping the time of day.
         * It returns the empty string when DateUtil.scheduleToDate returns null.
         */
        public static String encodeCADate(String dateStr) {

            Date date = DateUtil.scheduleToDate(dateStr);
            if(date != null) {
                return DateUtil.formatDate(date.getTime(), "MM/dd/yyyy", Locale.US);
            }
            else {
                return "";
            }
        }

        /**
         * Reverses encodeCADate: it parses MM/dd/yyyy with the US locale and converts the date
         * with DateUtil.dateToSchedule.
         */
        public static String decodeCADate(String dateStr) {

            Date date = DateUtil.parseDate(dateStr,"MM/dd/yyyy",Locale.US);
            return DateUtil.dateToSchedule(date, false);

        }

        /**
         * Reads the string two characters at a time as day numbers and sets bit day - 1; a
         * trailing single character is ignored. Example: 0115 sets bits 0 and 14, giving 1 + 16384
         * = 16385.
         */
        public static long encodeCADateOfMonth(String datesStr) {

            long dateMask = 0L;
            for(int i=0; i<datesStr.length()-1; i+=2){
                String subStr = datesStr.substring(i,i+2);
                if(subStr.length() > 0)  {
                    long date = Long.parseLong(subStr);
                    dateMask = dateMask | (long)Math.pow(2,date-1);
                }
            }
            return dateMask;
        }

        /**
         * Checks bits 0 to 31 and appends the day number, 1 to 32, of each set bit, using the
         * width 2 passed to Util.toLZ. That width matches the two-character chunks read by
         * encodeCADateOfMonth; 16385 gives 0115.
         */
        public static String decodeCADateOfMonth(long bitmask) {

            StringBuilder datesBuffer = new StringBuilder(64);
            for (int i = 1; i < 33; i++) {
                double maskValue = Math.pow(2, i - 1);
                if (Util.isValuePresent(bitmask, (long) maskValue)) {
                    datesBuffer.append(Util.toLZ(i, 2));
                }
            }
            return datesBuffer.toString();
        }
        
        /**
         * Returns the 1-based positions of the set bits among the low 32, in ascending order: 5
         * gives [1, 3], and 0 gives an empty array. The parse helpers use these positions as
         * weekday, date, week or month numbers.
         */
        public static long[] decodeBitmaskToArray(long bitmask) {
        	ArrayList<Integer> ints = new ArrayList<Integer>();
            for (int i = 1; i < 33; i++) {
                double maskValue = Math.pow(2, i - 1);
                if (Util.isValuePresent(bitmask, (long) maskValue)) {
                	ints.add(Integer.valueOf(i));
                }
            }
            long[] longs = new long[ints.size()];
            for (int i = 0; i < ints.size(); i++) {
            	longs[i] = ints.get(i).longValue();
            }
            return longs;
        }

        /**
         * Tests each digit with indexOf, so order and repeats in the string do not matter and
         * other characters are ignored: 247 and 742 both give 2 + 8 + 64 = 74.
         */
        public static long encodeCADayOfWeek(String daysStr) {

            long daysMask = 0L;
            if(daysStr.indexOf("1") > -1){ 
            	daysMask = daysMask | (long)MASK_DAY_SUNDAY ;
            }
            if(daysStr.indexOf("2") > -1){ 
            	daysMask = daysMask | (long)MASK_DAY_MONDAY;
            }
            if(daysStr.indexOf("3") > -1){ 
            	daysMask = daysMask | (long)MASK_DAY_TUESDAY;
            }
            if(daysStr.indexOf("4") > -1){ 
            	daysMask = daysMask | (long)MASK_DAY_WEDNESDAY;
            }
            if(daysStr.indexOf("5") > -1){ 
            	daysMask = daysMask | (long)MASK_DAY_THURSDAY;
            }
            if(daysStr.indexOf("6") > -1){ 
            	daysMask = daysMask | (long)MASK_DAY_FRIDAY;
            }
            if(daysStr.indexOf("7") > -1){ 
            	daysMask = daysMask | (long)MASK_DAY_SATURDAY;
            }
            return daysMask;
        }

        /**
         * Decodes the bitmask for days of the week into a string
         * i.e. input of a bitmask sum for Mon, Wed, Sat should result in an output of... 
         *      2,8,64 --> output should be "247"
         * @param bitmask - long bitmask to be decoded.
         * @return <code>String</code> Returns a string that represents the days of the week.
         */
        public static String decodeCADayOfWeek(long bitmask) {

            // The digits 1 to 7 equal Calendar.SUNDAY to Calendar.SATURDAY, so parseDays and
            // getShortDay can use them directly.
            StringBuilder daysBuffer = new StringBuilder(7);
            if(Util.isValuePresent(bitmask, (long)MASK_DAY_SUNDAY)) daysBuffer.append("1"); //sunday
            if(Util.isValuePresent(bitmask, (long)MASK_DAY_MONDAY)) daysBuffer.append("2"); //mon
            if(Util.isValuePresent(bitmask, (long)MASK_DAY_TUESDAY)) daysBuffer.append("3"); //tue
            if(Util.isValuePresent(bitmask, (long)MASK_DAY_WEDNESDAY)) daysBuffer.append("4"); //wed
            if(Util.isValuePresent(bitmask, (long)MASK_DAY_THURSDAY)) daysBuffer.append("5"); //thu
            if(Util.isValuePresent(bitmask, (long)MASK_DAY_FRIDAY)) daysBuffer.append("6"); //fri
            if(Util.isValuePresent(bitmask, (long)MASK_DAY_SATURDAY)) daysBuffer.append("7"); // sat

            return daysBuffer.toString();
        }

        /**
         * Each character is a week number n that sets bit n - 1, so 15 gives 1 + 16 = 17. A
         * non-digit character makes Long.parseLong throw.
         */
        public static long encodeCAWeekOfMonth( String weeksStr ) {

            long weekMask = 0L;
            for(int i = 0; i < weeksStr.length(); i++){
                String subStr = weeksStr.substring(i,i+1);
                if(subStr.length() > 0){
                    long week = Long.parseLong(subStr);
                    weekMask = weekMask | (long)Math.pow(2,week-1);
                }
            }

            return weekMask;
        }

        /**
         * Reads bits 0 to 4 only, meaning weeks 1 to 5, and ignores higher bits; 17 gives 15.
         */
        public static String decodeCAWeekOfMonth(long bitmask) {

            StringBuilder weeksBuffer = new StringBuilder(64);
            for (int i = 1; i < 6; i++) {
                double maskValue = Math.pow(2,i-1);
                if (Util.isValuePresent(bitmask, (long) maskValue)) weeksBuffer.append(i);  //weeks of month
            }
            return weeksBuffer.toString();
        }

        /**
         * Like encodeCADayOfWeek, tests for each character's presence. 1 to 9 name January to
         * September, and A, B, C in either case name October to December. Example: 1AC gives 1 +
         * 512 + 2048 = 2561.
         */
        public static long encodeCAMonths(String monthStr) {

            long monthMask = 0L;
            if(monthStr.indexOf("1") > -1){ monthMask = monthMask | (long)MASK_MONTH_JANUARY;} //jan
            if(monthStr.indexOf("2") > -1){ monthMask = monthMask | (long)MASK_MONTH_FEBRUARY;} //feb
            if(monthStr.indexOf("3") > -1){ monthMask = monthMask | (long)MASK_MONTH_MARCH;} //march
            if(monthStr.indexOf("4") > -1){ monthMask = monthMask | (long)MASK_MONTH_APRIL;} //april
            if(monthStr.indexOf("5") > -1){ monthMask = monthMask | (long)MASK_MONTH_MAY;} //may
            if(monthStr.indexOf("6") > -1){ monthMask = monthMask | (long)MASK_MONTH_JUNE;} //june
            if(monthStr.indexOf("7") > -1){ monthMask = monthMask | (long)MASK_MONTH_JULY;} //july
            if(monthStr.indexOf("8") > -1){ monthMask = monthMask | (long)MASK_MONTH_AUGUST;} //aug
            if(monthStr.indexOf("9") > -1){ monthMask = monthMask | (long)MASK_MONTH_SEPTEMBER;} //sept
            if(monthStr.toUpperCase(Locale.US).indexOf("A") > -1){ monthMask = monthMask | (long)MASK_MONTH_OCTOBER;} //oct
            if(monthStr.toUpperCase(Locale.US).indexOf("B") > -1){ monthMask = monthMask | (long)MASK_MONTH_NOVEMBER;} //nov
            if(monthStr.toUpperCase(Locale.US).indexOf("C") > -1){ monthMask = monthMask | (long)MASK_MONTH_DECEMBER;} //dec

            return monthMask;
        }

        /**
         * Returns the set months in calendar order as 1 to 9 then A to C; 4095 gives 123456789ABC,
         * which equals FULL_MONTH_STRING.
         */
        public static String decodeCAMonths(long bitmask) {

            StringBuilder monthBuffer = new StringBuilder(12);
            if(Util.isValuePresent(bitmask, (long)MASK_MONTH_JANUARY)) monthBuffer.append("1"); //Jan
            if(Util.isValuePresent(bitmask, (long)MASK_MONTH_FEBRUARY)) monthBuffer.append("2"); //Feb
            if(Util.isValuePresent(bitmask, (long)MASK_MONTH_MARCH)) monthBuffer.append("3"); //Mar
            if(Util.isValuePresent(bitmask, (long)MASK_MONTH_APRIL)) monthBuffer.append("4"); //Apr
            if(Util.isValuePresent(bitmask, (long)MASK_MONTH_MAY)) monthBuffer.append("5"); //May
            if(Util.isValuePresent(bitmask, (long)MASK_MONTH_JUNE)) monthBuffer.append("6"); //June
            if(Util.isValuePresent(bitmask, (long)MASK_MONTH_JULY)) monthBuffer.append("7"); //July
            if(Util.isValuePresent(bitmask, (long)MASK_MONTH_AUGUST)) monthBuffer.append("8"); //Aug
            if(Util.isValuePresent(bitmask, (long)MASK_MONTH_SEPTEMBER)) monthBuffer.append("9"); //Sept
            if(Util.isValuePresent(bitmask, (long)MASK_MONTH_OCTOBER)) monthBuffer.append("A"); //Oct
            if(Util.isValuePresent(bitmask, (long)MASK_MONTH_NOVEMBER)) monthBuffer.append("B"); //Nov
            if(Util.isValuePresent(bitmask, (long)MASK_MONTH_DECEMBER)) monthBuffer.append("C"); //Dec

            return monthBuffer.toString();
        }

        /**
         * Defaults to the long, sentence-style wording.
         */
        public static String parseDays(String days) { return parseDays(days,false);	}
        /**
         * Turns each digit into a US English weekday name through DateFormatSymbols.getWeekdays,
         * whose index 1 is Sunday. Two items are joined with and; three or more are joined with
         * commas and a final , and. So 24 gives Monday and Wednesday, and 247 gives Monday,
         * Wednesday, and Saturday. The short form lists abbreviations separated by spaces, such as
         * M W Sa.
         */
        public static String parseDays(String days, boolean shortForm) {

            if(days.length() < 1) return "";

            String returnString = "";
            DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
            String[] weekdays = dfs.getWeekdays();
            int count = days.length();
            for (int i=0; i<count; i++) {
                String day = days.substring(i,i+1);
                int iDay = Integer.parseInt(day);
                if (shortForm) {
                    returnString += getShortDay(iDay) + " ";
                }
                else {
                    day = weekdays[iDay];
                    if(count <= 2) {
                        if(i==0) {
                            returnString = day;
                        }
                        else {
                            returnString += " and " + day;
                        }
                    }
                    else if(i==count-1) {
                        returnString += ", and " + day;
                    }
                    else if(i>0) {
                        returnString += ", " + day;
                    }
                    else {
                        returnString = day;
                    }
                }
            }
            return returnString.trim();
        }
        
        /**
         * Produces the same wording as the string form, but takes the weekdays from bit positions:
         * 74 sets bits 1, 3 and 6, giving positions 2, 4 and 7, that is Monday, Wednesday, and
         * Saturday. A mask of 0 gives the empty string.
         */
        public static String parseDays(long bitmask, boolean shortForm) {

        	if(bitmask == 0L) return "";
        	
            String returnString = "";
            long[] days = decodeBitmaskToArray(bitmask);
            DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
            String[] weekdays = dfs.getWeekdays();
            int count = days.length;
            for (int i=0; i<count; i++) {
            	int iDay = (int)days[i];
                String day = "";
                if (shortForm) {
                    returnString += getShortDay(iDay) + " ";
                }
                else {
                    day = weekdays[iDay];
                    if(count <= 2) {
                        if(i==0) {
                            returnString = day;
                        }
                        else {
                            returnString += " and " + day;
                        }
                    }
                    else if(i==count-1) {
                        returnString += ", and " + day;
                    }
                    else if(i>0) {
                        returnString += ", " + day;
                    }
                    else {
                        returnString = day;
                    }
                }
            }
            return returnString.trim();
        }
        
        /**
         * Takes Calendar weekday numbers 1 to 7; any other number gives the empty string.
         */
        public static String getShortDay(int day) {
        	switch (day) {
        	case Calendar.SUNDAY:
        		return "Su";
        	case Calendar.MONDAY:
        		return "M";
        	case Calendar.TUESDAY:
        		return "T";
        	case Calendar.WEDNESDAY:
        		return "W";
        	case Calendar.THURSDAY:
        		return "Th";
        	case Calendar.FRIDAY:
        		return "F";
        	case Calendar.SATURDAY:
        		return "Sa";
        	default:
        		return "";
        	}
        }
        

        public static String parseDates(String dates) {  return parseDates(dates, false);	}
        /**
         * Reads two-character date numbers, drops a leading zero, and adds an English ordinal
         * suffix chosen by the last digit, with 11, 12 and 13 taking th. Example: 0122 gives 1st
         * and 22nd, and 011213 gives 1st, 12th, and 13th. The short form lists bare numbers, such
         * as 1 22.
         */
        public static String parseDates(String dates, boolean shortForm ) {

            if(dates.length() < 1) {
                return "";
            }

            String returnString = "";
            int count = dates.length() / 2;
            for (int i=0; i<count; i++) {
                String date = dates.substring(i*2,(i*2)+2);
                String datePart = date.substring(1 , 2);
                int iDatePart = Integer.parseInt(datePart);
                if (date.startsWith("0")) date = date.substring(1);
                if (shortForm){
                    returnString += date + " ";
                } else {
                    switch (iDatePart) {
                    case 1:
                        if (date.equals("11")) { date+="th"; }
                        else date+= "st";
                        break;
                    case 2:
                        if (date.equals("12")) { date+="th"; }
                        else date+= "nd";
                        break;
                    case 3:
                        if (date.equals("13")) { date+="th"; }
                        else date+= "rd";
                        break;
                    default :
                        date+= "th";
                        break;
                    }
                    if(count <= 2) {
                        if(i==0) {
                            returnString = date;
                        }
                        else {
                            returnString += " and " + date;
                        }
                    }
                    else if(i==count-1) {
                        returnString += ", and " + date;
                    }
                    else if(i>0) {
                        returnString += ", " + date;
                    }
                    else {
                        returnString = date;
                    }
                }
            }

            return returnString.trim();
        }
        
        /**
         * Produces the same wording from a bitmask: 16385 gives positions 1 and 15, so 1st and
         * 15th. 21 gets st, because only 11 to 13 are singled out.
         */
        public static String parseDates(long bitmask, boolean shortForm) {
        	
        	if(bitmask == 0L) return "";
        	
        	String returnString = "";
        	long[] dates = decodeBitmaskToArray(bitmask);
        	
        	for (int i = 0; i < dates.length; i++) {
        		int iDate = (int)dates[i];
        		String sDate = Integer.toString(iDate);
        		String sDatePart = sDate.substring(sDate.length() - 1, sDate.length());
        		int iDatePart = Integer.parseInt(sDatePart);
        		if (sDate.startsWith("0")) sDate = sDate.substring(1);
                if (shortForm){
                    returnString += sDate + " ";
                }
                else {
                    switch (iDatePart) {
                    case 1:
                        if (sDate.equals("11")) { sDate +="th"; }
                        else sDate += "st";
                        break;
                    case 2:
                        if (sDate.equals("12")) { sDate +="th"; }
                        else sDate += "nd";
                        break;
                    case 3:
                        if (sDate.equals("13")) { sDate +="th"; }
                        else sDate += "rd";
                        break;
                    default :
                        sDate += "th";
                        break;
                    }
                    if (dates.length <= 2) {
                        if(i == 0) {
                            returnString = sDate;
                        }
                        else {
                            returnString += " and " + sDate;
                        }
                    }
                    else if(i == dates.length - 1) {
                        returnString += ", and " + sDate;
                    }
                    else if(i > 0) {
                        returnString += ", " + sDate;
                    }
                    else {
                        returnString = sDate;
                    }
                }
        		
        	}
        	
        	return returnString.trim();
        	
        }

        public static String parseWeeks( String weeks ) {  return parseWeeks(weeks, false);	}
        /**
         * Maps week digits 1 to 4 to ordinals and 5 to last, so 15 gives first and last, or 1st
         * last in the short form. Any other digit is shown as it stands.
         */
        public static String parseWeeks( String weeks, boolean shortForm ) {

            if(weeks.length() < 1) {
                return "";
            }

            String returnString = "";
            for (int i=0; i<weeks.length(); i++) {
                String week = weeks.substring(i,i+1);
                int iWeek = Integer.parseInt(week);
                if(shortForm) {
                    switch(iWeek) {
                    case 1:
                        week = "1st"; break;
                    case 2:
                        week = "2nd"; break;
                    case 3:
                        week = "3rd"; break;
                    case 4:
                        week = "4th"; break;
                    case 5:
                        week = "last"; break;
                    default:
                        break;
                    }
                    returnString += week + " ";
                }
                else {
                    switch(iWeek) {
                    case 1:
                        week = "first"; break;
                    case 2:
                        week = "second"; break;
                    case 3:
                        week = "third"; break;
                    case 4:
                        week = "fourth"; break;
                    case 5:
                        week = "last"; break;
                    default:
                        break;
                    }
                    if(weeks.length() <= 2) {
                        if(i==0) {
                            returnString = week;
                        }
                        else {
                            returnString += " and " + week;
                        }
                    }
                    else if(i==weeks.length()-1) {
                        returnString += ", and " + week;
                    }
                    else if (i>0) {
                        returnString += ", " + week;
                    }
                    else {
                        returnString = week;
                    }
                }
            }
            return returnString.trim();
        }
        
        /**
         * The bitmask form: 17 gives positions 1 and 5, that is first and last. A position above 5
         * leaves the word empty.
         */
        public static String parseWeeks( long bitmask, boolean shortForm ) {

        	if(bitmask == 0L) return "";
        	
        	String returnString = "";
        	long[] weeks = decodeBitmaskToArray(bitmask);
        	
        	for (int i = 0; i < weeks.length; i++) {
        		int iWeek = (int)weeks[i];
        		String week = "";
                if(shortForm) {
                    switch(iWeek) {
                    case 1:
                        week = "1st"; break;
                    case 2:
                        week = "2nd"; break;
                    case 3:
                        week = "3rd"; break;
                    case 4:
                        week = "4th"; break;
                    case 5:
                        week = "last"; break;
                    default:
                        break;
                    }
                    returnString += week + " ";
                }
                else {
                    switch(iWeek) {
                    case 1:
                        week = "first"; break;
                    case 2:
                        week = "second"; break;
                    case 3:
                        week = "third"; break;
                    case 4:
                        week = "fourth"; break;
                    case 5:
                        week = "last"; break;
                    default:
                        break;
                    }
                    if(weeks.length <= 2) {
                        if(i==0) {
                            returnString = week;
                        }
                        else {
                            returnString += " and " + week;
                        }
                    }
                    else if(i==weeks.length-1) {
                        returnString += ", and " + week;
                    }
                    else if (i>0) {
                        returnString += ", " + week;
                    }
                    else {
                        returnString = week;
                    }
                }        		
        	}
        	
            return returnString.trim();
        }

        public static String parseMonths( String months ) {  return parseMonths(months,false);	}
        /**
         * Reads each character as a hex digit, so 1 to 9 and A to C map to January to December
         * through DateFormatSymbols. 1AC gives January, October, and December, and the short form
         * gives Jan Oct Dec.
         */
        public static String parseMonths( String months, boolean shortForm ) {

            if(months.length() < 1) {
                return "";
            }

            String returnString = "";
            DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
            String[] monthArray = dfs.getMonths();
            if(shortForm) {
                monthArray = dfs.getShortMonths();
            }
            for (int i=0; i<months.length(); i++) {
                String month = months.substring( i, i+1 );
                int iMonth = Integer.parseInt( month, 16 );
                month = monthArray[iMonth-1];
                if(shortForm) {
                    returnString += month + " ";
                }
                else {
                    if(months.length() <= 2) {
                        if(i==0) {
                            returnString = month;
                        }
                        else {
                            returnString += " and " + month;
                        }
                    }
                    else if(i==months.length()-1) {
                        returnString += ", and " + month;
                    }
                    else if(i>0) {
                        returnString += ", " + month;
                    }
                    else {
                        returnString = month;
                    }
                }
            }
            return returnString.trim();
        }
        
        /**
         * Returns the empty string for a mask of 0 and also for all twelve months, so callers show
         * no month text for every month; 2561 gives January, October, and December.
         */
        public static String parseMonths( long bitmask, boolean shortForm ) {
        	if(bitmask == 0L) return "";
        	
        	String returnString = "";
        	long[] months = decodeBitmaskToArray(bitmask);
        	
        	if (months.length == 12) return ""; //all months are checked
        	
            DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
            String[] monthArray = dfs.getMonths();
            if(shortForm) {
                monthArray = dfs.getShortMonths();
            }
            for (int i = 0; i < months.length; i++) {
            	int iMonth = (int)months[i];
                String month = monthArray[iMonth-1];
                if(shortForm) {
                    returnString += month + " ";
                }
                else {
                    if(months.length <= 2) {
                        if(i==0) {
                            returnString = month;
                        }
                        else {
                            returnString += " and " + month;
                        }
                    }
                    else if(i==months.length-1) {
                        returnString += ", and " + month;
                    }
                    else if(i > 0) {
                        returnString += ", " + month;
                    }
                    else {
                        returnString = month;
                    }
                }
            }
            return returnString.trim();
        	
        }

        /**
         * Parses a vector of parts into a list:
         * keys and values are matched up and
         * returned in a list of lists.
         * @param parts A vector of string parts
         * @return the list of key/value lists
         */
        public static ArrayList<ArrayList<String>> makeScheduleCodes(Vector<String> parts) {
            // Keys sit at even indexes and values at odd ones. A MIDNIGHT token becomes a
            // one-element entry and is removed from parts, and i steps back, so the tokens after
            // it keep their even and odd positions: MIDNIGHT DOW 10 yields [MIDNIGHT] and [DOW,
            // 10]. The caller's vector is changed by this method.
            ArrayList<ArrayList<String>> codes = new ArrayList<ArrayList<String>>();

            ArrayList<String> codeParts = null;
            for(int i=0; i<parts.size(); i++) {
            	if (parts.get(i).trim().equalsIgnoreCase(CODE_MIDNIGHT)) { // MIDNIGHT stands alone without a value
            		codeParts = new ArrayList<String>(2);
            		codeParts.add(parts.get(i));
            		codes.add(codeParts);
            		parts.remove(parts.get(i));
            		i--;
            	}
            	else if(i % 2 == 0) {
            		codeParts = new ArrayList<String>(2);
            		codeParts.add(parts.get(i));
            	}
            	else if(codeParts != null) {
            		codeParts.add(parts.get(i)); // value
            		codes.add(codeParts);
            	}
            }
            return codes;
        }
        
        /**
         * Writes codes in a fixed order and omits defaults. ST is written for a non-zero start;
         * MIDNIGHT replaces it for start 0 outside interval mode. ET is written unless the end is
         * 1440, or is 0 outside interval mode. INT is written when positive, and each selection,
         * when non-empty, becomes a decimal bitmask. Every code is followed by a space, so the
         * result ends with one. Example: start 480, end 1020, interval 30 and days 26 give ST 480
         * ET 1020 INT 30 DOW 34.
         */
        public static String getScheduleString(int startTime, boolean intervalSpecified, int endTime, int intervalValue,
                String startDateTime, String endDateTime, String datesOfMonth, String daysOfWeek, String weeksOfMonth, String monthsOfYear) {
        	String outputStr = "";
            if(startTime != 0) {
                outputStr += CODE_START_TIME + " " + startTime + " ";
            } else if (!intervalSpecified) {
                outputStr += CODE_MIDNIGHT + " ";
            }
                // Example: an end of 0 in single-time mode writes nothing, but an end of 0 in
                // interval mode writes ET 0.
                if(endTime != (60*24) && (endTime != 0 || intervalSpecified)) { //1440 minutes in a day
                    outputStr += CODE_END_TIME + " " + endTime + " ";
                }
            if(intervalValue > 0) {
                outputStr += CODE_INTERVAL + " " + intervalValue + " ";
            }
            if(startDateTime.length() > 0 ) {
                outputStr += CODE_START_DATE + " " + encodeCADate(startDateTime) + " ";
            }
            if(endDateTime.length() > 0 ) {
                outputStr += CODE_END_DATE + " " + encodeCADate(endDateTime) + " ";
            }
            if(datesOfMonth.length() > 0) {
                outputStr += CODE_DATE_OF_MONTH + " " + encodeCADateOfMonth(datesOfMonth) + " ";
            }
            if(daysOfWeek.length() > 0) {
                outputStr += CODE_DAY_OF_WEEK + " " + encodeCADayOfWeek(daysOfWeek) + " ";
            }
            if(weeksOfMonth.length() > 0) {
                outputStr += CODE_WEEK_OF_MONTH + " " +encodeCAWeekOfMonth(weeksOfMonth) + " ";
            }
            if(monthsOfYear.length() > 0) {
                outputStr += CODE_MONTH_OF_YEAR + " " +encodeCAMonths(monthsOfYear) + " ";
            }

            return outputStr;
        }
        
        /**
         * Follows the same output rules as the string overload, except that the four selections
         * arrive as bitmasks and are written as given when positive.
         */
        public static String getScheduleString(int startTime, boolean intervalSpecified, int endTime, int intervalValue, String startDateTime, String endDateTime, int datesOfMonthBitmask, int daysOfWeekBitmask, int weeksOfMonthBitmask, int monthsOfYearBitmask) {
        	String outputStr = "";
            if(startTime != 0) {
                outputStr += CODE_START_TIME + " " + startTime + " ";
            } else if (!intervalSpecified) {
                outputStr += CODE_MIDNIGHT + " ";
            }
                if(endTime != (60*24) && (endTime != 0 || intervalSpecified)) { //1440 minutes in a day
                    outputStr += CODE_END_TIME + " " + endTime + " ";
                }
            if(intervalValue > 0) {
                outputStr += CODE_INTERVAL + " " + intervalValue + " ";
            }
            if(startDateTime.length() > 0 ) {
                outputStr += CODE_START_DATE + " " + encodeCADate(startDateTime) + " ";
            }
            if(endDateTime.length() > 0 ) {
                outputStr += CODE_END_DATE + " " + encodeCADate(endDateTime) + " ";
            }
            if(datesOfMonthBitmask > 0) {
                outputStr += CODE_DATE_OF_MONTH + " " + datesOfMonthBitmask + " ";
            }
            if(daysOfWeekBitmask > 0) {
                outputStr += CODE_DAY_OF_WEEK + " " + daysOfWeekBitmask + " ";
            }
            if(weeksOfMonthBitmask > 0) {
                outputStr += CODE_WEEK_OF_MONTH + " " + weeksOfMonthBitmask + " ";
            }
            if(monthsOfYearBitmask > 0) {
                outputStr += CODE_MONTH_OF_YEAR + " " + monthsOfYearBitmask + " ";
            }

            return outputStr;
        }

        // Constraint Builders
        public static void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy) {
            // Sets the grid cell, span and weights, and resets all four insets to 5. fill and
            // anchor keep whatever values the shared gbc already has.
            gbc.gridx = gx;
            gbc.gridy = gy;
            gbc.gridwidth = gw;
            gbc.gridheight = gh;
            gbc.weightx = wx;
            gbc.weighty = wy;
            gbc.insets.top = 5;
            gbc.insets.left = 5;
            gbc.insets.right = 5;
            gbc.insets.bottom = 5;
        }

        /**
         * Takes the insets in the order top, bottom, left, right, unlike the java.awt.Insets
         * constructor's top, left, bottom, right. So buildConstraints(gbc,0,2,1,1,0,0,5,5,15,5)
         * gives top 5, bottom 5, left 15, right 5. The same GridBagConstraints is reused between
         * calls, so anything not set here, such as fill and anchor, carries over.
         */
        public static void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy, int it, int ib, int il, int ir) {
            gbc.gridx = gx;
            gbc.gridy = gy;
            gbc.gridwidth = gw;
            gbc.gridheight = gh;
            gbc.weightx = wx;
            gbc.weighty = wy;
            gbc.insets.top = it;
            gbc.insets.left = il;
            gbc.insets.right = ir;
            gbc.insets.bottom = ib;
        }
        
        /**
         * Puts a label at the left of a horizontal row, with glue taking up the spare width.
         */
        private static JPanel createTextRow( String text ) {
            CmlPanel panel = new CmlPanel(new BoxLayout(null,BoxLayout.X_AXIS),false);
            CmlLabel label = CmlLabel.createLabel(text);
            panel.add(label);
            panel.add(Box.createHorizontalGlue());
            return panel;
        }

        /**
         * Builds a Schedule from a code string using the same type precedence as createControls,
         * but rejects malformed input: an entry that is neither a pair nor MIDNIGHT, or an unknown
         * code, throws RallarelApiException. Bitmasks default to -1 and count as present only when
         * positive. An odd token count, after discounting MIDNIGHT, skips parsing and returns a
         * Daily schedule with start time 0.
         */
        public static Schedule getScheduleForString(String scheduleStr) throws RallarelApiException {
            Schedule schedule = new Schedule(ScheduleTypeEnum.Daily);
            int intervalValueI = 0;
            int startTimeI = 0;
            int intervalStartTimeI = 480;
            int intervalEndTimeI = 1020;
            String startTime = "";
            String endTime = "";
            String startDate = "";
            String endDate = "";
            String intervalValue = "";
            int datesBitMask = -1;
            int daysBitMask = -1;
            int weeksBitMask = -1;
            int monthsBitMask = -1;
            String intervalStartTime = "";
            String intervalEndTime = "";
            String startDateTime = "";
            String endDateTime = "";
            int scheduleType = ST_INT_DAILY;
            boolean intervalSpecified = false;
            boolean startEndSpecified = false;

            Vector<String> parts = Util.splitString(scheduleStr," ");
            int partsSize = parts.size();
            if (scheduleStr.toUpperCase(Locale.US).indexOf(CODE_MIDNIGHT.toUpperCase(Locale.US)) != -1) partsSize--;
            if ( (partsSize%2) == 0 ) {
                ArrayList<ArrayList<String>> codes = makeScheduleCodes(parts);
                for (ArrayList<String> scheduleCode : codes) {
                    // A one-element MIDNIGHT entry passes this test; an entry of any other size
                    // aborts the whole parse.
                    if (scheduleCode.size() != 2 && !scheduleCode.get(0).trim().equalsIgnoreCase(CODE_MIDNIGHT)) {
                        throw new RallarelApiException("Invalid schedule code length [Length: " + scheduleCode.size() + "]");
                    }
                    if (scheduleCode.get(0).equalsIgnoreCase(CODE_START_TIME)) {
                        startTime = scheduleCode.get(1);
                    }
                    else if (scheduleCode.get(0).equalsIgnoreCase(CODE_END_TIME)) {
                        endTime = scheduleCode.get(1);
                    }
                    else if (scheduleCode.get(0).equalsIgnoreCase(CODE_START_DATE)) {
                        startDate = decodeCADate(scheduleCode.get(1));
                    }
                    else if (scheduleCode.get(0).equalsIgnoreCase(CODE_END_DATE)) {
                        endDate = decodeCADate(scheduleCode.get(1));
                    }
                    else if (scheduleCode.get(0).equalsIgnoreCase(CODE_INTERVAL)) {
                        intervalValue = scheduleCode.get(1);
                    }
                    else if (scheduleCode.get(0).equalsIgnoreCase(CODE_DATE_OF_MONTH)) {
                        datesBitMask = Integer.parseInt(scheduleCode.get(1));
                    }
                    else if (scheduleCode.get(0).equalsIgnoreCase(CODE_DAY_OF_WEEK)) {
                        daysBitMask = Integer.parseInt(scheduleCode.get(1));
                    }
                    else if (scheduleCode.get(0).equalsIgnoreCase(CODE_WEEK_OF_MONTH)) {
                        weeksBitMask = Integer.parseInt(scheduleCode.get(1));
                    }
                    else if (scheduleCode.get(0).equalsIgnoreCase(CODE_MONTH_OF_YEAR)) {
                        monthsBitMask = Integer.parseInt(scheduleCode.get(1));
                    }
                    else if (scheduleCode.get(0).trim().equalsIgnoreCase(CODE_MIDNIGHT)) {
                        startTime = "0000";
                    }
                    else {
                        throw new RallarelApiException("Unrecognized schedule code [Code: " + scheduleCode.get(0) + "] [Value: " + scheduleCode.get(1) + "]");
                    }
                }

                // Here, unlike in createControls, a missing side of the window becomes 0000, which
                // is minute 0.
                if (startTime.length() > 0 || endTime.length() > 0) {
                    if (startTime.length() > 0) {
                        intervalStartTime = startTime;
                    }
                    else {
                        intervalStartTime = "0000";
                    }

                    if (endTime.length() > 0) {
                        intervalEndTime = endTime;
                    }
                    else {
                        intervalEndTime = "0000";
                    }
                }

                // Joins dates and times the same way as createControls: equal start and end dates
                // reuse the start time, so a one-off schedule has equal ends.
                if (startDate.length() > 0) {
                    String decodedStartTime = "";
                    if (!startTime.equals("")) {
                        decodedStartTime = DateUtil.mmmmToHHmm(startTime);
                    }

                    startDateTime = startDate + decodedStartTime;

                    if (endDate.length() > 0 && endDate.equals(startDate)) {
                        endDateTime = endDate + decodedStartTime;
                    }
                    else {
                        String decodedEndTime = "";
                        if (!endTime.equals("")) {
                            decodedEndTime = DateUtil.mmmmToHHmm(endTime);
                        }

                        endDateTime = endDate + decodedEndTime;
                    }
                }
                else if (endDate.length() > 0) {
                    String decodedEndTime = "";
                    if (!endTime.equals("")) {
                        decodedEndTime = DateUtil.mmmmToHHmm(endTime);
                    }
                    endDateTime = endDate + decodedEndTime;
                }

                // Example: DOW 34 alone is Weekly, while DOW 34 with WOM 1 is Monthly on the first
                // Monday and Friday.
                if (monthsBitMask > 0 || weeksBitMask > 0 || datesBitMask > 0) {
                    scheduleType = ST_INT_MONTHLY;
                }
                else if (daysBitMask > 0) {
                    scheduleType = ST_INT_WEEKLY;
                }
                else if ((startTime.length() > 0 && (startDateTime.length() == 0 || !startDateTime.equals(endDateTime))) || (intervalValue.length() > 0 && !intervalValue.equals("0"))) {
                    scheduleType = ST_INT_DAILY;
                } else { // no times or dates or rep freq given => defaults to Once
                    scheduleType = ST_INT_ONCE;
                }

                if (intervalValue.length() > 0 && !intervalValue.equals("0")) {
                    intervalSpecified = true;
                    intervalValueI = Integer.parseInt(intervalValue);
                }
                else {
                    intervalSpecified = false;
                }

                if (intervalStartTime.length() > 0 && intervalEndTime.length() > 0 && (!intervalStartTime.equals(intervalEndTime))) {
                    startEndSpecified = true;
                }
                else {
                    startEndSpecified = false;
                }

                // Only the two date-times are filled from the current moment here; startDate
                // itself stays empty.
                boolean calc = false;
                if (startDateTime.length() == 0) {
                    calc = true;
                }
                else if (endDateTime.length() == 0) {
                    calc = true;
                }
                else if (startDate.length() == 0) {
                    calc = true;
                }

                if (calc) {
                    Date tempDate = new Date();
                    String dateTimeString = DateUtil.formatDate(tempDate.getTime(), "MMddyyyyHHmm", Locale.US);
                    if (startDateTime.length() == 0) {
                        startDateTime = dateTimeString;
                    }
                    if (endDateTime.length() == 0) {
                        endDateTime = dateTimeString;
                    }
                }

                if (intervalStartTime.equals("")) {
                    intervalStartTime = "480";
                }

                if (intervalEndTime.equals("")) {
                    intervalEndTime = "1020";
                }

                if (startTime.equals("")) {
                    startTime = "0000";
                }

                intervalStartTimeI = Integer.parseInt(intervalStartTime);
                intervalEndTimeI = Integer.parseInt(intervalEndTime);
                startTimeI = Integer.parseInt(startTime);
            }

            // A non-Once schedule gets either the interval, plus the window when both ends are set
            // and differ, or a single start time. A Once schedule gets only a start date-time, set
            // below. Example: ST 480 ET 1020 INT 30 sets interval 30, start 480 and end 1020.
            if (scheduleType != ST_INT_ONCE) {
                if (intervalSpecified) {
                    schedule.setInterval(intervalValueI);
                    if (startEndSpecified) {
                        schedule.setStartTime(new Time(intervalStartTimeI));
                        schedule.setEndTime(new Time(intervalEndTimeI));
                    }
                } else {
                    schedule.setStartTime(new Time(startTimeI));
                }
            }

            switch (scheduleType) {
            case ST_INT_ONCE:
                schedule.setScheduleType(ScheduleTypeEnum.Once);
                // The start date-time is the joined start date and time, or the current moment
                // when the string has no start date.
                schedule.setStartDateTime(DateUtil.scheduleToDate(startDateTime));
                break;
            case ST_INT_DAILY:
                schedule.setScheduleType(ScheduleTypeEnum.Daily);
                break;
            case ST_INT_WEEKLY:
                schedule.setScheduleType(ScheduleTypeEnum.Weekly);
                // The day mask stays -1 when there is no DOW code, but Weekly is chosen only when
                // that mask is positive.
                schedule.setDayOfWeek(DayOfWeekEnum.getMaskList(daysBitMask));
                break;
            case ST_INT_MONTHLY:
                schedule.setScheduleType(ScheduleTypeEnum.Monthly);
                if (monthsBitMask <= 0) {
                    // no months given => every month
                    schedule.setMonthOfYear(new MonthOfYearEnum[] {MonthOfYearEnum.January, MonthOfYearEnum.February,
                            MonthOfYearEnum.March, MonthOfYearEnum.April, MonthOfYearEnum.May, MonthOfYearEnum.June,
                            MonthOfYearEnum.July, MonthOfYearEnum.August, MonthOfYearEnum.September,
                            MonthOfYearEnum.October, MonthOfYearEnum.November, MonthOfYearEnum.December});
                } else {
                    schedule.setMonthOfYear(MonthOfYearEnum.getMaskList(monthsBitMask));
                }
                // Weeks with days take precedence over dates when both are present. A Monthly
                // string carrying only MOY sets neither.
                if (weeksBitMask > 0 && daysBitMask > 0) {
                    schedule.setWeekOfMonth(WeekOfMonthEnum.getMaskList(weeksBitMask));
                    schedule.setDayOfWeek(DayOfWeekEnum.getMaskList(daysBitMask));
                } else if (datesBitMask > 0) {
                    // decodeBitmaskToArray turns the date mask into day numbers; 16385 becomes [1,
                    // 15].
                    schedule.setDateOfMonth(decodeBitmaskToArray(datesBitMask));
                }
                break;
            default:
                break;
            }
            return schedule;
        }

        /**
         * Converts a Schedule to a code string after checking that it is consistent. It throws
         * RallarelApiException for a Once schedule without a start date-time, a Monthly schedule
         * with weeks but no days or days but no weeks, weeks together with dates, an interval
         * longer than its window, or a window whose start is after its end. The end time defaults
         * to 1440, so a schedule without one runs to the end of the day.
         */
        public static String getStringForSchedule(Schedule schedule) throws RallarelApiException {
            int startTime = 0;
            int endTime = 1440;
            int intervalValue = 0;
            boolean intervalSpecified = false;
            String startDateTime = "";
            String endDateTime = "";
            int datesOfMonthBitmask = 0;
            int daysOfWeekBitmask = 0;
            int weeksOfMonthBitmask = 0;
            int monthsOfYearBitmask = 0;

            // The type's numeric value is matched against the ST_INT_ constants 1 to 4.
            int scheduleType = schedule.getScheduleType().getValue();
            switch (scheduleType) {
            case ST_INT_ONCE: {
                if (schedule.getStartDateTime() == null) {
                    throw new RallarelApiException("StartDateTime is required for schedule of type 'Once'");
                }
                // The time of day comes from the start date-time itself; 14:05 gives 14 * 60 + 5 =
                // 845.
                startDateTime = DateUtil.formatDate(schedule.getStartDateTime().getTime(), "MMddyyyyHHmm", Locale.US);
                endDateTime = startDateTime;
                Date date = DateUtil.scheduleToDate(startDateTime);
                if (date != null) {
                    String timeString = DateUtil.formatDate(date.getTime(), "HHmm", Locale.US);
                    startTime = encodeCATime(timeString);
                }
                break;
            }
            case ST_INT_WEEKLY: {
                DayOfWeekEnum[] daysOfWeek = schedule.getDayOfWeek();
                for (DayOfWeekEnum dayOfWeekEnum : daysOfWeek) {
                    // Each enum's getValue() is ORed into the mask, so these values are treated as
                    // bit flags.
                    daysOfWeekBitmask |= dayOfWeekEnum.getValue();
                }
                break;
            }
            case ST_INT_MONTHLY: {
                // weeks of month and days of week must be given together
                if ((schedule.getWeekOfMonth().length == 0) != (schedule.getDayOfWeek().length == 0)) {
                    throw new RallarelApiException("Replay Profile Rule Schedule includes either week of month or day of week attribute without the other.");
                }
                // Weeks and dates exclude each other, so a Monthly schedule is written either as a
                // weekday pattern or by date.
                if (schedule.getWeekOfMonth().length > 0 && schedule.getDateOfMonth().length > 0) {
                    throw new RallarelApiException("Replay Profile Rule Schedule includes mutually exclusive attributes week of month and date of month.");
                }
                DayOfWeekEnum[] daysOfWeek = schedule.getDayOfWeek();
                for (DayOfWeekEnum dayOfWeekEnum : daysOfWeek) {
                    daysOfWeekBitmask |= dayOfWeekEnum.getValue();
                }
                WeekOfMonthEnum[] weeksOfMonth = schedule.getWeekOfMonth();
                for (WeekOfMonthEnum weekOfMonthEnum : weeksOfMonth) {
                    weeksOfMonthBitmask |= weekOfMonthEnum.getValue();
                }
                long[] datesOfMonth = schedule.getDateOfMonth();
                for (long dateOfMonth : datesOfMonth) {
                    // Dates are held as day numbers and turned into bits here, with the result
                    // kept in an int; days 1 and 15 give 1 + 16384 = 16385.
                    datesOfMonthBitmask = (int)(datesOfMonthBitmask | (long)Math.pow(2, dateOfMonth - 1));
                }
                MonthOfYearEnum[] monthsOfYear = schedule.getMonthOfYear();
                // A null, empty or full twelve-month list leaves the month mask at 0, so no month
                // code is written, and getScheduleForString reads that back as every month.
                if (monthsOfYear != null && monthsOfYear.length < 12) {
                    for (MonthOfYearEnum monthOfYearEnum : monthsOfYear) {
                        monthsOfYearBitmask |= monthOfYearEnum.getValue();
                    }
                }
                break;
            }
            default:
                break;
            }

            if (scheduleType != ST_INT_ONCE) {
                if (schedule.getStartTime() != null) {
                    startTime = schedule.getStartTime().getMinutesFromMidnight();
                }
                if (schedule.getEndTime() != null) {
                    endTime = schedule.getEndTime().getMinutesFromMidnight();
                }
                // The interval must fit the window whenever either end is non-zero: start 480, end
                // 540 and interval 90 throws with a maximum of 60. With no end time the end stays
                // 1440, so from start 480 any interval up to 960 passes.
                long intervalValueL = schedule.getInterval();
                if (intervalValueL > 0 && (startTime != 0 || endTime != 0) && intervalValueL > endTime - startTime) {
                    throw new RallarelApiException("Replay Profile Rule Schedule Interval exceeds maximum value [Maximum: "
                            + (endTime - startTime) + "] [Start Time:" + startTime + " ] [End Time:" + endTime + "]");
                }
                intervalValue = (int)intervalValueL;
                intervalSpecified = intervalValue > 0;
                if (intervalSpecified) {
                    if (startTime > endTime) {
                        throw new RallarelApiException("Scheduled start time is after scheduled end time [Start: "
                                + startTime + "] [End: " + endTime + "]");
                    }
                } else {
                    // Without an interval the end is set back to 1440, so no end code is written
                    // and only the start time, or MIDNIGHT, remains.
                    endTime = 1440; // 1440 minutes in a day
                }
            }

            // Passes bitmasks rather than selection strings, so the selections need no further
            // encoding.
            return oldGetScheduleString(startTime, intervalSpecified, endTime, intervalValue, startDateTime, endDateTime,
                    datesOfMonthBitmask, daysOfWeekBitmask, weeksOfMonthBitmask, monthsOfYearBitmask);
        }

        /**
         * Writes the same codes by the same rules as the string overload of getScheduleString.
         */
        public static String oldGetScheduleString(int startTime, boolean intervalSpecified, int endTime, int intervalValue,
                String startDateTime, String endDateTime, String datesOfMonth, String daysOfWeek, String weeksOfMonth, String monthsOfYear) {
            String outputStr = "";
            if(startTime != 0) {
                outputStr += CODE_START_TIME + " " + startTime + " ";
            } else if (!intervalSpecified) {
                outputStr += CODE_MIDNIGHT + " ";
            }
            if(endTime != (60*24) && (endTime != 0 || intervalSpecified)) { //1440 minutes in a day
                outputStr += CODE_END_TIME + " " + endTime + " ";
            }
            if(intervalValue > 0) {
                outputStr += CODE_INTERVAL + " " + intervalValue + " ";
            }
            if(startDateTime.length() > 0 ) {
                outputStr += CODE_START_DATE + " " + encodeCADate(startDateTime) + " ";
            }
            if(endDateTime.length() > 0 ) {
                outputStr += CODE_END_DATE + " " + encodeCADate(endDateTime) + " ";
            }
            if(datesOfMonth.length() > 0) {
                outputStr += CODE_DATE_OF_MONTH + " " + encodeCADateOfMonth(datesOfMonth) + " ";
            }
            if(daysOfWeek.length() > 0) {
                outputStr += CODE_DAY_OF_WEEK + " " + encodeCADayOfWeek(daysOfWeek) + " ";
            }
            if(weeksOfMonth.length() > 0) {
                outputStr += CODE_WEEK_OF_MONTH + " " + encodeCAWeekOfMonth(weeksOfMonth) + " ";
            }
            if(monthsOfYear.length() > 0) {
                outputStr += CODE_MONTH_OF_YEAR + " " + encodeCAMonths(monthsOfYear) + " ";
            }

            return outputStr;
        }

        /**
         * This is the bitmask overload called by getStringForSchedule. It writes ET only for an
         * end that is neither 0 nor 1440, even in interval mode; the other rules match the bitmask
         * getScheduleString.
         */
        public static String oldGetScheduleString(int startTime, boolean intervalSpecified, int endTime, int intervalValue, String startDateTime, String endDateTime, int datesOfMonthBitmask, int daysOfWeekBitmask, int weeksOfMonthBitmask, int monthsOfYearBitmask) {
            String outputStr = "";
            if(startTime != 0) {
                outputStr += CODE_START_TIME + " " + startTime + " ";
            } else if (!intervalSpecified) {
                outputStr += CODE_MIDNIGHT + " ";
            }
            if(endTime != (60*24) && endTime != 0) { //1440 minutes in a day
                outputStr += CODE_END_TIME + " " + endTime + " ";
            }
            if(intervalValue > 0) {
                outputStr += CODE_INTERVAL + " " + intervalValue + " ";
            }
            if(startDateTime.length() > 0 ) {
                outputStr += CODE_START_DATE + " " + encodeCADate(startDateTime) + " ";
            }
            if(endDateTime.length() > 0 ) {
                outputStr += CODE_END_DATE + " " + encodeCADate(endDateTime) + " ";
            }
            if(datesOfMonthBitmask > 0) {
                outputStr += CODE_DATE_OF_MONTH + " " + datesOfMonthBitmask + " ";
            }
            if(daysOfWeekBitmask > 0) {
                outputStr += CODE_DAY_OF_WEEK + " " + daysOfWeekBitmask + " ";
            }
            if(weeksOfMonthBitmask > 0) {
                outputStr += CODE_WEEK_OF_MONTH + " " + weeksOfMonthBitmask + " ";
            }
            if(monthsOfYearBitmask > 0) {
                outputStr += CODE_MONTH_OF_YEAR + " " + monthsOfYearBitmask + " ";
            }

            return outputStr;
        }
}
