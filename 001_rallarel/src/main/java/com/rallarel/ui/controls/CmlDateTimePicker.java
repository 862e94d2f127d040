/*
 * A Swing control for picking a date and time that all live in one shared Calendar: a
 * keyboard-locked text field with an arrow button that pops up a month grid in a JWindow, and a
 * time spinner beside them. Clicks in the grid, month combo and year spinner go through the inner
 * panel's setDay, setMonth and setYear into setCalendarField, which writes the Calendar, resyncs
 * the spinner and fires a ChangeEvent. Observable listeners then call back through update to
 * refresh the text or close the popup. Time edits reach the Calendar through setCalendarTime. An
 * optional one-second Swing Timer advances the Calendar like a clock until the first date or time
 * change stops it.
 */
package com.rallarel.ui.controls;

import com.rallarel.common.util.DateUtil;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.SpinnerListModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.basic.BasicArrowButton;

import org.apache.commons.lang.time.DateUtils;

/**
 * Listens to its own arrow button (ActionListener), its text field's keys, its ancestors, the
 * popup window's focus and the three Observable listeners of the calendar panel.
 */
public class CmlDateTimePicker extends JPanel implements Observer, ActionListener, AncestorListener, WindowFocusListener, KeyListener {
  private static final long serialVersionUID = -5573382200475963036L;
  public static final int SUNDAY = 0;
  public static final int MONDAY = 1;
  /**
   * The Calendar passed to the constructor is kept as this same object and changed in place, so
   * getCalendar hands out the live instance that the clock and every edit write to.
   */
  private Calendar calendar = null;
  /**
   * Stays true until the constructor finishes, so stopTimer leaves the clock running while the
   * picker is still being built.
   */
  private boolean initializing = true;
  /**
   * Set only around a clock tick, so CmlTimeSpinner.stateChanged can tell the tick's own spinner
   * update apart from a user edit.
   */
  private boolean updating = false;
  /**
   * Kept separately from JPanel's flag because setEnabled below does not call super; togglePopup
   * reads this value.
   */
  private boolean enabled = true;
  /**
   * True from the moment togglePopup opens the window until closePopup runs; the ancestor and
   * focus handlers close the popup only while it is set.
   */
  private boolean popupShown = false;
  private boolean showCalendar = true;
  private boolean showTime = true;
  /**
   * With showTime, this decides whether a Timer is built that ticks the Calendar forward every
   * second.
   */
  private boolean updateTime = true;
  private boolean showSeconds = false;
  private JWindow window;
  private CmlCalendarPanel calendarPanel;
  private JTextField textField;
  private JButton button;
  private CmlTimeSpinner timeSpinner;
  /**
   * Set by setCalendarField and setCalendarTime whenever a value really changes, including
   * programmatic setDate calls, and never reset.
   */
  private boolean userChanged = false;
  private final EventListenerList listenerList = new EventListenerList();
  /**
   * Created on first fire and then reused for every notification, with this picker as its source.
   */
  private ChangeEvent changeEvent = null;
  private Timer timer;
  /**
   * Once set by stopTimer it stays set, so neither the next timer tick nor ancestorAdded restarts
   * the clock.
   */
  private boolean stopTimer = true;

  /**
   * Current time, both parts shown, no seconds and no running clock, since the three-argument
   * constructor passes false for both.
   */
  public static CmlDateTimePicker create() {
    return new CmlDateTimePicker();
  }

  public static CmlDateTimePicker create(Calendar calendar) {
    return new CmlDateTimePicker(calendar, true, true);
  }

  public static CmlDateTimePicker create(Calendar calendar, boolean showCalendar, boolean showTime) {
    return new CmlDateTimePicker(calendar, showCalendar, showTime);
  }

  /**
   * The only factory that can turn on seconds and the running clock.
   */
  public static CmlDateTimePicker create(Calendar calendar, boolean showCalendar, boolean showTime, boolean showSeconds, boolean updateTime) {
    return new CmlDateTimePicker(calendar, showCalendar, showTime, showSeconds, updateTime);
  }

  protected CmlDateTimePicker() {
    this(Calendar.getInstance(), true, true);
  }

  protected CmlDateTimePicker(Calendar calendar, boolean showCalendar, boolean showTime) {
    this(calendar, showCalendar, showTime, false, false);
  }

  protected CmlDateTimePicker(Calendar calendar, boolean showCalendar, boolean showTime, boolean showSeconds, boolean updateTime) {
    popupShown = false;
    this.showCalendar = showCalendar;
    this.showTime = showTime;
    this.calendar = calendar;
    this.showSeconds = showSeconds;
    this.updateTime = updateTime;
    initializeCmlDatePicker();
  }

  /**
   * Builds the children in display order: text field and arrow button, a 5-pixel gap when both
   * parts show, then the time spinner. Observers and the timer are wired only after the components
   * exist.
   */
  private final void initializeCmlDatePicker() {
    setOpaque(false);
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    // The calendar panel is built first because its constructor reads the Calendar's year, month
    // and day to set the initial selection.
    if (showCalendar) {
      calendarPanel = new CmlCalendarPanel();

      textField = new JTextField(10);
      textField.addKeyListener(this);

      // The text always uses the default locale's MEDIUM date style; setSelectedDateText formats
      // the same way, so the field looks the same after each edit.
      DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
      textField.setText(df.format(calendar.getTime()));

      // The arrow takes its colours from the look-and-feel's combo-box keys, so the field and
      // button look like a combo box.
      button = new BasicArrowButton(BasicArrowButton.SOUTH, UIManager.getColor("ComboBox.buttonBackground"),
          UIManager.getColor("ComboBox.buttonShadow"), UIManager.getColor("ComboBox.buttonDarkShadow"),
          UIManager.getColor("ComboBox.buttonHighlight"));
      button.setName("CmlDatePicker.arrowButton");
      button.addActionListener(this);

      add(textField);
      add(button);
      
    }

    if (showCalendar && showTime) {
      add(Box.createRigidArea(new Dimension(5, 5)));
    }

    if (showTime) {
      timeSpinner = new CmlTimeSpinner(calendar, showSeconds);
      add(timeSpinner);
    }

    // Each of the three panel listeners is an Observable; registering this picker means update
    // runs after every day, month or year selection.
    if (showCalendar) {
      addAncestorListener(this);
      calendarPanel.buttonItemListener.addObserver(this);
      calendarPanel.comboBoxListener.addObserver(this);
      calendarPanel.spinnerListener.addObserver(this);
    }

    // The timer fires on the Swing event thread, so addSecond and its spinner update never race
    // with user edits.
    if (showTime && updateTime) {
      timer = new Timer(1000, new UpdateClockTimer());
      stopTimer = false;
      timer.start();
      // With the calendar hidden, no ancestor listener has been added yet, but one is still needed
      // to stop and restart the clock as the picker leaves or joins a window.
      if (!showCalendar)
        addAncestorListener(this);
    }
    initializing = false;
  }

  /**
   * The listener is also added to the time spinner, so it gets the spinner's own events directly
   * as well as the ones this picker fires.
   */
  public void addChangeListener(ChangeListener listener) {
    listenerList.add(ChangeListener.class, listener);
    if (timeSpinner != null)
      timeSpinner.addChangeListener(listener);
  }

  public void removeChangeListener(ChangeListener listener) {
    listenerList.remove(ChangeListener.class, listener);
    if (timeSpinner != null)
      timeSpinner.removeChangeListener(listener);
  }

  /**
   * Walks EventListenerList's flat array of class and listener pairs from the end, so listeners
   * added later are told first.
   */
  private void fireChangeEvent() {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ChangeListener.class) {
        if (changeEvent == null) {
          changeEvent = new ChangeEvent(this);
        }
        ((ChangeListener)listeners[i + 1]).stateChanged(changeEvent);
      }
    }
  }

  /**
   * Changes only the day, month and year; the time of day is kept. Each field goes through
   * setCalendarField, so a real change stops the clock and fires its own ChangeEvent, up to three
   * per call.
   */
  public final void setDate(Date date) {

    String dayS = DateUtil.formatDate(date.getTime(), "dd", null);
    String monthS = DateUtil.formatDate(date.getTime(), "MM", null);
    String yearS = DateUtil.formatDate(date.getTime(), "yyyy", null);

    if (calendarPanel != null) {
      calendarPanel.setDay(Integer.valueOf(dayS));
      // The MM text is 1-based while Calendar months start at 0, so 03 for March becomes 2.
      Integer month = new Integer(Integer.valueOf(monthS).intValue() - 1);
      calendarPanel.setMonth(month);
      calendarPanel.setYear(Integer.valueOf(yearS));
      // Only records the month to show; the grid is rebuilt from it the next time togglePopup
      // calls initializeCalendar.
      calendarPanel.showCalendarForDate(Integer.parseInt(yearS), month);
    }

    if (textField != null)
      setSelectedDateText(date);
  }

  public final void setTime(Date date) {
    if (timeSpinner != null) {
      timeSpinner.setDate(date);
    }
  }

  /**
   * Rewrites the text field from the Calendar, so the field shows whatever the last edit left
   * there.
   */
  private final void setSelectedDate() {
    if (textField != null)
      setSelectedDateText(getDate());
  }

  private final void setSelectedDateText(Date date) {
    if (date != null) {
      DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

      textField.setText(df.format(date));
    } else {
      // A null date shows a catalog error message instead, and getSelectedDate then returns that
      // message.
      textField.setText(CmlUiMessageCatalog.getMessage("SettingTimeOrDateError"));
    }
  }

  /**
   * Copies only hour, minute and second from the given date, so the Calendar keeps its day. For
   * example 14:05:09 on any day, applied to a Calendar on 3 March, gives 3 March 14:05:09.
   */
  private void setCalendarTime(Date date) {
    if (calendar != null) {
      stopTimer();
      userChanged = true;
      Calendar tempCal = Calendar.getInstance();
      tempCal.setTime(date);
      calendar.set(Calendar.HOUR_OF_DAY, tempCal.get(Calendar.HOUR_OF_DAY));
      calendar.set(Calendar.MINUTE, tempCal.get(Calendar.MINUTE));
      calendar.set(Calendar.SECOND, tempCal.get(Calendar.SECOND));
      if (timeSpinner != null) {
        timeSpinner.setDate(calendar.getTime());
      }
      fireChangeEvent();
    }
  }

  private void setCalendarField(int field, int value) {
    // An unchanged value is a no-op: the clock keeps running, userChanged stays as it was and no
    // event fires.
    if (calendar != null && calendar.get(field) != value) {
      stopTimer();
      userChanged = true;
      calendar.set(field, value);
      if (timeSpinner != null) {
        timeSpinner.setDate(calendar.getTime());
      }
      fireChangeEvent();
    }
  }

  public boolean hasUserChangedPanel() {
    return userChanged;
  }

  /**
   * Does nothing while the constructor runs, or when the picker was built without a running clock.
   */
  private void stopTimer() {
    if (!initializing && updateTime) {
      stopTimer = true;
      if (timer != null)
        timer.stop();
    }
  }

  /**
   * If Calendar updates its time, we need to increment one second.
   */
  private void addSecond() {
    // Raising the flag before timeSpinner.setDate keeps the spinner's stateChanged from treating
    // this tick as a user edit, which would stop the clock.
    updating = true;
    if (calendar != null) {
      calendar.add(Calendar.SECOND, 1);
      if (timeSpinner != null) {
        timeSpinner.setDate(calendar.getTime());
      }
      fireChangeEvent();
    }
    updating = false;
  }

  /**
   * Returns -1 when the picker was built without the time part.
   */
  public long getSpinnerTime() {
    if (timeSpinner != null)
      return timeSpinner.getSpinnerTime();
    else
      return -1L;
  }

  public Calendar getCalendar() {
    return calendar;
  }

  /**
   * Returns a new Date from the shared Calendar, so both date and time are included.
   */
  public Date getDate() {
    return calendar.getTime();
  }

  public CmlTimeSpinner getTimeSpinner() {
    return timeSpinner;
  }

  public final int getSelectedAmPm() {
    return calendar.get(Calendar.AM_PM);
  }

  public final int getSelectedHour() {
    return calendar.get(Calendar.HOUR);
  }

  public final int getSelectedHourOfDay() {
    return calendar.get(Calendar.HOUR_OF_DAY);
  }

  public final int getSelectedMinutes() {
    return calendar.get(Calendar.MINUTE);
  }

  public final int getSelectedSeconds() {
    return calendar.get(Calendar.SECOND);
  }

  /**
   * Returns the field's text, not a parsed date; it may be the error message set by
   * setSelectedDateText.
   */
  public final String getSelectedDate() {
    return textField.getText();
  }

  /**
   * This and the next two getters need the calendar part; without it calendarPanel is null.
   */
  public final Integer getSelectedDay() {
    return calendarPanel.getDay();
  }

  public final Integer getSelectedMonth() {
    return calendarPanel.getMonth();
  }

  public final Integer getSelectedYear() {
    return calendarPanel.getYear();
  }

  /**
   * Passes the flag to every child that exists; a disabled picker also closes any open popup the
   * next time togglePopup runs.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if (textField != null)
      textField.setEnabled(enabled);
    if (button != null)
      button.setEnabled(enabled);
    if (calendarPanel != null)
      calendarPanel.setEnabled(enabled);
    if (timeSpinner != null)
      timeSpinner.setEnabled(enabled);
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Besides disposing the window, refreshes the text from the Calendar so it matches the last
   * selection.
   */
  private void closePopup() {
    if (window != null) {
      window.dispose();
    }

    setSelectedDate();
    popupShown = false;
  }

  /**
   * Clicking a day closes the popup, while month and year changes only refresh the text so the
   * user can go on browsing.
   */
  public void update(Observable observable, Object arg) {
    if (observable.equals(calendarPanel.buttonItemListener)) {
      closePopup();
    } else
      setSelectedDate();
  }

  /**
   * Needs the time part; timeSpinner is null without it.
   */
  public CmlDialog.CmlDialogAnswer validateData() {
    return timeSpinner.validateData();
  }

  public void actionPerformed(ActionEvent e) {
    togglePopup();
  }

  /**
   * The calendar panel is reused: each opening makes a new JWindow owned by the field's top-level
   * window, rebuilds the grid for the month last shown and adds the panel to it.
   */
  private void togglePopup() {
    if (!enabled) {
      closePopup();
      return;
    }
    if (!popupShown) {
      popupShown = true;

      window = new JWindow((Window)textField.getTopLevelAncestor());
      window.getContentPane().setLayout(new BorderLayout());

      calendarPanel.initializeCalendar();
      window.getContentPane().add(calendarPanel, BorderLayout.CENTER);

      window.pack();

      window.addWindowFocusListener(this);

      // getLocationOnScreen needs the text field to be showing, which holds when it was clicked or
      // focused.
      Point containerLocation = textField.getLocationOnScreen();
      Dimension textFieldSize = textField.getSize();
      Dimension windowSize = window.getSize();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

      // Lines up the popup's right edge with the field's right edge: a field at x 400 and 100 wide
      // with a 220-wide window gives x = 400 - 120 = 280, so the popup's right edge is at 500.
      int x = containerLocation.x - (windowSize.width - textFieldSize.width);

      System.out.println("x: " + x);

      // Opens above the field if it would reach the screen bottom: with a screen 1080 high, a
      // field at y 900 and 25 high and a window 200 high, 1125 ≥ 1080, so y = 700.
      if (containerLocation.y + textFieldSize.height + windowSize.height >= screenSize.height)
        window.setLocation(x, containerLocation.y - windowSize.height);
      else
        window.setLocation(x, containerLocation.y + textFieldSize.height);
      window.setVisible(true);
    } else {
      closePopup();
    }
  }

  /**
   * The popup is placed in screen coordinates and does not follow the picker. Any change to the
   * picker's ancestors therefore closes it. A running clock stops when the picker's window is
   * disposed, and goes on if it is shown again.
   */
  public void ancestorAdded(AncestorEvent e) {
    if (popupShown)
      closePopup();
    if (timer != null && !stopTimer)
      timer.start();
  }

  public void ancestorMoved(AncestorEvent e) {
    if (popupShown)
      closePopup();
  }

  public void ancestorRemoved(AncestorEvent e) {
    if (popupShown)
      closePopup();
    // The clock stops only when the picker is no longer displayable, such as when its window is
    // disposed, not when it is just moved between containers.
    if (timer != null && !isDisplayable())
      timer.stop();
  }

  /**
   * Focus reaching the popup window marks it as shown again, so a later loss of focus closes it.
   */
  public void windowGainedFocus(WindowEvent e) {
    popupShown = true;
  }

  public void windowLostFocus(WindowEvent e) {
    // Focus passing to one of Swing's heavyweight popup windows, such as the month combo's
    // dropdown, leaves the calendar open.
    if ((e.getOppositeWindow() != null) && (e.getOppositeWindow().toString().indexOf("Popup$HeavyWeightWindow") >= 0))
      return;

    // Only the current popup window counts, since each opening adds this listener to a new window.
    if (!e.getWindow().equals(window))
      return;

    if (popupShown)
      closePopup();
  }

  /**
   * This and the next two handlers keep typing out of the text field, so only selections in the
   * popup can change its date.
   */
  public void keyTyped(KeyEvent e) {
    e.consume();
  }

  public void keyPressed(KeyEvent e) {
    int keyCode = e.getKeyCode();

    // The Down arrow is the keyboard way to open or close the popup.
    if (keyCode == KeyEvent.VK_DOWN) {
      togglePopup();
    } else {
      e.consume();
    }
  }

  public void keyReleased(KeyEvent e) {
    e.consume();
  }

  /**
   * Holds the month grid shown in the popup, together with a month combo and a year spinner. It
   * keeps its own selected day, month and year, and passes each change into the shared Calendar
   * through setCalendarField.
   */
  private final class CmlCalendarPanel extends JPanel {
    private static final long serialVersionUID = 7041553159080781192L;
    /**
     * Indexed as days[weekday column][week row]; cells before the first day and after the last
     * stay 0 and become disabled blank buttons.
     */
    private int[][] days = new int[7][6]; // 7 days in a week, 6 weeks max.
    private JPanel daysPanel;
    private JPanel datePanel;
    private JPanel centerPanel;    
    public JSpinner yearSpinner;
    public JComboBox<String> monthCombo;
    protected ButtonItemListener buttonItemListener;
    protected ComboBoxItemListener comboBoxListener;
    protected SpinnerChangeListener spinnerListener;
    /**
     * The month shown in the popup, which may differ from the selected one while the user browses
     * with the combo or spinner.
     */
    private int showForYear;
    private int showForMonth;
    private final int firstDay;
    /**
     * The year list starts with 101 entries. In year Y it runs from Y-10 to Y+90. On the first of January
     * it starts one year earlier, running from Y-11 to Y+89.
     */
    private final int startYear = getStartYear() - 10;
    private final int endYear = startYear + 100;
    private Integer daySelected;
    private Integer monthSelected;
    private Integer yearSelected;

    /**
     * firstDay is fixed to SUNDAY, so the Monday branches in fillDays and createDaysPanel are
     * never taken here.
     */
    protected CmlCalendarPanel() {
      firstDay = SUNDAY;
      initializeVariables();
    }

    private final int getStartYear() {
      Calendar temp = Calendar.getInstance();
      int currentYear = temp.get(Calendar.YEAR);
      // it is the first day of the year
      boolean isBeginningOfYear = temp.get(Calendar.DAY_OF_YEAR) == 1;
      return currentYear - (isBeginningOfYear ? 1 : 0);
    }

    /**
     * The three listener objects must exist before the picker constructor registers as their
     * observer, which happens right after this panel is built.
     */
    private void initializeVariables() {
      buttonItemListener = new ButtonItemListener(this);
      comboBoxListener = new ComboBoxItemListener(this);
      spinnerListener = new SpinnerChangeListener(this);

      // Reads the outer picker's Calendar, which is already set because the picker constructor
      // stores it before building this panel.
      showForYear = calendar.get(Calendar.YEAR);
      showForMonth = calendar.get(Calendar.MONTH);

      daySelected = calendar.get(Calendar.DAY_OF_MONTH);
      monthSelected = calendar.get(Calendar.MONTH);
      yearSelected = calendar.get(Calendar.YEAR);
      showCalendarForDate(yearSelected, monthSelected);

      datePanel = new JPanel();
      datePanel.setLayout(new BorderLayout());
      
      // The spinner holds year strings, so every reader parses with new Integer((String)
      // getValue()).
      String[] years = getYearArray();
      SpinnerListModel model = new SpinnerListModel(years);
      yearSpinner = new JSpinner(model);
      yearSpinner.setFont(yearSpinner.getFont().deriveFont(Font.BOLD, 11.0f));
      monthCombo = createMonthCombo();
      monthCombo.setFont(monthCombo.getFont().deriveFont(Font.BOLD, 11.0f));

      datePanel.add(yearSpinner, BorderLayout.EAST);
      datePanel.add(monthCombo, BorderLayout.CENTER);

      centerPanel = new JPanel();
      centerPanel.setLayout(new BorderLayout(5,5));
      centerPanel.add(datePanel, BorderLayout.NORTH);
      add(centerPanel);

      // Listeners are added last so that filling the combo and spinner above sends no events.
      yearSpinner.addChangeListener(spinnerListener);
      monthCombo.addItemListener(comboBoxListener);
    }

    protected final void initializeCalendar() {
      // Detaching first keeps the programmatic selection below from firing ComboBoxItemListener or
      // SpinnerChangeListener, which would call this method again.
      monthCombo.removeItemListener(comboBoxListener);
      yearSpinner.removeChangeListener(spinnerListener);

      monthCombo.setSelectedIndex(showForMonth);
      // The spinner holds strings, and SpinnerListModel rejects a value outside its list with
      // IllegalArgumentException, so the list is first widened to reach a year outside
      // startYear..endYear.
      CmlCalendarCombo.includeYearInSpinner(yearSpinner, showForYear);
      try {
        yearSpinner.setValue(Integer.toString(showForYear));
      } catch (Exception e) {
        e.printStackTrace();
      }

      // The days panel is rebuilt from scratch on every call instead of being updated in place.
      days = fillDays(showForYear, showForMonth);
      if (daysPanel != null) {
        centerPanel.remove(daysPanel);
      }
      createDaysPanel();
      if (daysPanel != null) {
        centerPanel.add(daysPanel, BorderLayout.CENTER);
      }
      setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
      monthCombo.addItemListener(comboBoxListener);
      yearSpinner.addChangeListener(spinnerListener);
    }

    /**
     * Fills the grid by counting days with month parity instead of asking Calendar for the month
     * length. With 0-based months, even months up to 6 and odd months from 7 have 31 days, 3 and 5
     * have 30, 8 and 10 have 30, and month 1 has 29 in leap years and 28 otherwise.
     */
    private final int[][] fillDays(int year, int month) {
      boolean daysCompleted = false;
      int i; // i=day of week, 0-6
      int k; // k=day of month
      int dayofweek;
      days = new int[7][6]; // 7 days in a week, 6 weeks max.
      Calendar temp = Calendar.getInstance();
      temp.set(year, month, 1);
      // Only the date part is set, so the current time of day stays but has no effect on
      // DAY_OF_WEEK.
      dayofweek = temp.get(Calendar.DAY_OF_WEEK);

      k = 1;
      for (int j = 0; j < 6; j++) { // 6 weeks
        i = 0;
        if (j == 0) {
          // With Sunday first, Calendar's DAY_OF_WEEK (1 for Sunday to 7 for Saturday) minus 1
          // gives the starting column; a month starting on Wednesday (4) puts day 1 in column 3.
          if (firstDay == SUNDAY)
            i = dayofweek - 1;
          else // MONDAY
          {
            i = dayofweek - 2;
            if (i < 0)
              i = 6;

          }
        }
        for (; i < 7; i++) {
          days[i][j] = k;
          // For February 2024, the leap test holds because 2024 % 4 == 0 and 2024 % 100 != 0, so
          // counting stops at 29; in 1900 it stops at 28.
          if (month <= 6) {
            if (month % 2 == 0) {
              if (k == 31) {
                daysCompleted = true;
                break;
              } else {
                k++;
                continue;
              }
            } else {
              if (month == 1) {
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                  if (k == 29) {
                    daysCompleted = true;
                    break;
                  } else {
                    k++;
                    continue;
                  }
                } else {
                  if (k == 28) {
                    daysCompleted = true;
                    break;
                  } else {
                    k++;
                    continue;
                  }
                }
              } else {
                if (k == 30) {
                  daysCompleted = true;
                  break;
                } else {
                  k++;
                  continue;
                }
              }
            }
          } else {
            if (month % 2 == 0) {
              if (k == 30) {
                daysCompleted = true;
                break;
              } else {
                k++;
                continue;
              }
            } else {
              if (k == 31) {
                daysCompleted = true;
                break;
              } else {
                k++;
                continue;
              }
            }
          }
        }
        // Stops the week loop after the last day; later rows keep their zeros.
        if (daysCompleted) {
          break;
        }
      }
      return days;
    }

    private JComboBox<String> createMonthCombo() {
      JComboBox<String> monthsCombo = new JComboBox<String>();
      DateFormatSymbols symbols = new DateFormatSymbols();

      String months[] = symbols.getMonths();

      // getMonths gives 13 entries, so skipping the last leaves twelve, and each combo index
      // equals the Calendar month number.
      for (int i = 0; i < months.length - 1; i++)
        monthsCombo.addItem(months[i]);

      return monthsCombo;
    }

    /**
     * Reads the days array, the spinner year and the combo month, so initializeCalendar must set
     * all three first.
     */
    private final void createDaysPanel() {
      daysPanel = new JPanel();
      // Seven rows: one row of weekday headers plus the six week rows from days, each filled left
      // to right.
      daysPanel.setLayout(new GridLayout(7,7));      
      DateFormatSymbols symbols = new DateFormatSymbols();
      // The short weekday array is indexed by Calendar's day constants, so 1 is Sunday through 7
      // is Saturday, and index 0 is unused.
      String weekdays[] = symbols.getShortWeekdays();

      CmlLabel sunday = CmlLabel.createLabel(weekdays[1], SwingConstants.CENTER);
      CmlLabel monday = CmlLabel.createLabel(weekdays[2], SwingConstants.CENTER);
      CmlLabel tuesday = CmlLabel.createLabel(weekdays[3], SwingConstants.CENTER);
      CmlLabel wednesday = CmlLabel.createLabel(weekdays[4], SwingConstants.CENTER);
      CmlLabel thursday = CmlLabel.createLabel(weekdays[5], SwingConstants.CENTER);
      CmlLabel friday = CmlLabel.createLabel(weekdays[6], SwingConstants.CENTER);
      CmlLabel saturday = CmlLabel.createLabel(weekdays[7], SwingConstants.CENTER);

      if (firstDay == SUNDAY) {
        daysPanel.add(sunday);
        daysPanel.add(monday);
        daysPanel.add(tuesday);
        daysPanel.add(wednesday);
        daysPanel.add(thursday);
        daysPanel.add(friday);
        daysPanel.add(saturday);
      } else // MONDAY
      {
        daysPanel.add(monday);
        daysPanel.add(tuesday);
        daysPanel.add(wednesday);
        daysPanel.add(thursday);
        daysPanel.add(friday);
        daysPanel.add(saturday);
        daysPanel.add(sunday);
      }

      ButtonGroup buttonGroup = new ButtonGroup();

      // Rows are outer and columns inner so the buttons fill the grid in row order, matching how
      // GridLayout places added components.
      for (int i = 0; i < 6; i++) {
        for (int k = 0; k < 7; k++) {
          // Blank cells get a disabled button and are left out of the ButtonGroup, so they can
          // never be selected.
          if (days[k][i] == 0) {
            DayButton dayButton = new DayButton();
            daysPanel.add(dayButton);
          } else {
            DayButton dayButton = new DayButton(Integer.valueOf(days[k][i]).toString());
            Integer selectedYear = new Integer((String)yearSpinner.getValue());
            // A day is preselected only when the shown month and year are the selected ones; for
            // example, with 12 May 2024 selected, showing June leaves every button unselected.
            if (days[k][i] == daySelected.intValue() && monthCombo.getSelectedIndex() == monthSelected.intValue()
                && selectedYear.intValue() == yearSelected.intValue())
              dayButton.setSelected(true);

            // The item listener is added after setSelected, so preselecting a day does not close
            // the popup through ButtonItemListener.
            dayButton.addItemListener(buttonItemListener);
            buttonGroup.add(dayButton);
            daysPanel.add(dayButton);
          }
        }
      }
    }

    /**
     * Only stores the month to show; nothing is redrawn until initializeCalendar runs.
     */
    protected void showCalendarForDate(int year, int month) {
      showForMonth = month;
      showForYear = year;
    }

    /**
     * This and the two setters below update both this panel's selection and the outer Calendar.
     */
    protected void setDay(Integer daySelected) {
      this.daySelected = daySelected;
      CmlDateTimePicker.this.setCalendarField(Calendar.DAY_OF_MONTH, daySelected);
    }

    protected void setMonth(Integer monthSelected) {
      this.monthSelected = monthSelected;
      CmlDateTimePicker.this.setCalendarField(Calendar.MONTH, monthSelected);
    }

    protected void setYear(Integer yearSelected) {
      this.yearSelected = yearSelected;
      CmlDateTimePicker.this.setCalendarField(Calendar.YEAR, yearSelected);
    }

    protected Integer getDay() {
      return daySelected;
    }

    protected Integer getMonth() {
      return monthSelected;
    }

    protected Integer getYear() {
      return yearSelected;
    }

    /**
     * Builds the year strings from startYear up to endYear inclusive.
     */
    private String[] getYearArray() {
      String[] yearArray = new String[endYear - startYear + 1];
      for (int i = 0; i <= endYear - startYear; i++) {
        yearArray[i] = startYear + i + "";
      }
      return yearArray;
    }

    /**
     * Runs when a month is chosen: rebuilds the grid for it, writes year, day and month into the
     * Calendar, then tells the picker to refresh the text.
     */
    private class ComboBoxItemListener extends Observable implements ItemListener {
      CmlCalendarPanel calendarPanel;
      ComboBoxItemListener(CmlCalendarPanel calendarPanel) {
        this.calendarPanel = calendarPanel;
      }

      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          int month = calendarPanel.monthCombo.getSelectedIndex();
          Integer year = new Integer((String)yearSpinner.getValue());

          calendarPanel.showCalendarForDate(year, month);
          calendarPanel.initializeCalendar();
          calendarPanel.updateUI();
          calendarPanel.setYear(year);
          // The day is clamped before setMonth because Calendar lets extra days roll over: with 31
          // January selected and April chosen, setting the month first would give 31 April, which
          // becomes 1 May; clamping to 30 first gives 30 April.
          Calendar monthCal = Calendar.getInstance();
          monthCal.set(year, month, 1);
          int lastDay = monthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
          if (calendarPanel.getDay() > lastDay)
            calendarPanel.setDay(lastDay);
          calendarPanel.setMonth(month);

          // Observable.notifyObservers does nothing unless setChanged was called first.
          setChanged();
          notifyObservers();
        }
      }
    }

    /**
     * Runs when a day button is selected and writes day, year and month into the Calendar in that
     * order; its notification makes the picker close the popup.
     */
    private class ButtonItemListener extends Observable implements ItemListener {
      CmlCalendarPanel calendarPanel;
      ButtonItemListener(CmlCalendarPanel calendarPanel) {
        this.calendarPanel = calendarPanel;
      }

      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          JToggleButton button = (JToggleButton)e.getItem();
          // The day number comes from the button's label, which DayButton(String) sets from the
          // grid value.
          calendarPanel.setDay(Integer.valueOf(button.getText()));

          Integer year = new Integer((String)yearSpinner.getValue());
          calendarPanel.setYear(year);
          Integer month = calendarPanel.monthCombo.getSelectedIndex();
          calendarPanel.setMonth(month);

          setChanged();
          notifyObservers();
        }
      }
    }

    /**
     * The no-argument form fills empty grid cells; the labelled form is for real days.
     */
    private class DayButton extends JToggleButton {
      private static final long serialVersionUID = 1995967039789695669L;

      DayButton() {
        this.setEnabled(false);
      }

      DayButton(String text) {
        super(text);
        this.setMargin(new Insets(0, 0, 0, 0));
        setFont(CmlUiConstants.FONT_MESSAGE);
      }
    }

    /**
     * Runs on every change to the year spinner, rebuilding the grid for that year and writing year
     * and month; unlike ComboBoxItemListener it does not clamp the day.
     */
    private class SpinnerChangeListener extends Observable implements ChangeListener {
      CmlCalendarPanel calendarPanel;
      SpinnerChangeListener(CmlCalendarPanel calendarPanel) {
        this.calendarPanel = calendarPanel;
      }

      public void stateChanged(ChangeEvent e) {
        int month = calendarPanel.monthCombo.getSelectedIndex();
        Integer year = new Integer((String)yearSpinner.getValue());

        calendarPanel.showCalendarForDate(year, month);
        calendarPanel.initializeCalendar();
        calendarPanel.updateUI();

        calendarPanel.setYear(year);
        calendarPanel.setMonth(month);

        setChanged();
        notifyObservers();
      }
    }
  }

  /**
   * Lets spinner edits change only the time of day in the shared Calendar. lastSpin records the
   * last time taken from the spinner, so a change event counts only when the shown time differs
   * from it.
   */
  public final class CmlTimeSpinner extends CmlMinuteSpinner implements ChangeListener {
    private static final long serialVersionUID = -3896524005375254201L;
    /**
     * Keeps its original day; only its hour, minute and second track the spinner.
     */
    private Date lastSpin;

    public CmlTimeSpinner(Calendar calendar, boolean showSeconds) {
      super(calendar.getTime(), getTimeFormat(showSeconds));
      lastSpin = calendar.getTime();
      this.addChangeListener(this);
    }

    private void updateLastSpin() {
      lastSpin = updateTime(lastSpin);
    }

    /**
     * Builds a new Date with providedDate's day and the spinner's hour, minute and second, using
     * Commons Lang's DateUtils, which leaves the input unchanged.
     */
    private Date updateTime(Date providedDate) {
      Date tempDate = providedDate;
      tempDate = DateUtils.setHours(tempDate, super.getHourOfDay());
      tempDate = DateUtils.setMinutes(tempDate, super.getMinutes());
      tempDate = DateUtils.setSeconds(tempDate, super.getSeconds());
      return tempDate;
    }

    /**
     * Changes coming from an arrow button always count as user edits; other changes are ignored
     * while a clock tick is in progress.
     */
    public void stateChanged(ChangeEvent e) {
      if (e.getSource() instanceof BasicArrowButton) {
        userChangedTime();
      } else {
        if (!updating) {
          userChangedTime();
        }
      }
    }

    /**
     * The text field is refreshed from the outer Calendar, not from the date passed in, so it
     * shows the day the picker holds.
     */
    public void setDate(Date date) {
      super.setDate(date);
      if (textField != null)
        setSelectedDateText(CmlDateTimePicker.this.getDate());
    }

    private void userChangedTime() {
      Date currentSpinnerDate = updateTime(lastSpin);
      // Equal times are ignored, so events that leave the shown time unchanged neither stop the
      // clock nor fire a change.
      if (currentSpinnerDate.after(lastSpin) || currentSpinnerDate.before(lastSpin)) {
        setCalendarTime(currentSpinnerDate);
        updateLastSpin();
      }
    }

    /**
     * Passes the spinner's change on to the picker's listeners, as an event whose source is the
     * picker.
     */
    @Override
    public void updateChange() {
      CmlDateTimePicker.this.fireChangeEvent();
    }
  }

  /**
   * This class ensures the time is still increasing in one second.
   */
  private class UpdateClockTimer implements ActionListener {
    /**
     * A tick that finds the clock stopped also stops the Timer, so it ends even if stopTimer could
     * not reach it.
     */
    public void actionPerformed(ActionEvent event) {
      if (!stopTimer)
        addSecond();
      else {
        timer.stop();
      }
    }
  }

  // Time Spinner number format based on whether
  // showSeconds is set to true or false.
  public static String getTimeFormat(boolean showSeconds) {
    // Uses the default locale's MEDIUM time pattern, which normally includes seconds, or the SHORT
    // one without them; the pattern is passed to the spinner's constructor.
    DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    SimpleDateFormat sdf = (SimpleDateFormat)timeFormat;
    if (!showSeconds) {
      timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
      sdf = (SimpleDateFormat)timeFormat;
    }
    return sdf.toPattern();
  }
}
