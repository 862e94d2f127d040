/*
 * Abstract Swing panel that lets the user choose a time window, either a preset length ending now
 * or a custom start and end, and keeps one HistoricalFilter in step with those controls. Preset
 * buttons, the Update button and the max-count combo all call setHistoricalFilter, which records
 * the type, runs setFilter to recompute start, end, highlights and picker states, and then calls
 * refreshUi unless told not to. refreshUiData lazily adds the subclass content from getPanel and
 * hands the freshly recomputed filter to updateFilter. The toolbar and custom-range row are laid
 * out on the event thread after construction, while the default type is applied at once inside the
 * constructor.
 */
package com.rallarel.ui.panels;

import com.rallarel.api.enums.FilterTimeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCalendarCombo;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlSecondSpinner;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Raw-type warnings are suppressed because CmlComboBox is used without a type argument throughout.
 */
@SuppressWarnings("rawtypes")
public abstract class CmlHistoricalFilterPanel extends CmlPanel {

  /**
   * Generated Serial String UID
   */
  private static final long serialVersionUID = 568056934520421277L;
  /**
   * Created once and mutated in place, never replaced, so every caller of getHistoricalFilter or
   * updateFilter receives the same object and sees later changes to it.
   */
  private final HistoricalFilter historicalFilter = new HistoricalFilter(FilterTimeEnum.Other);
  /**
   * Last applied preset; the max-count listener reads it to reapply the same window, and
   * getFilterType returns it rather than the start-type combo's value.
   */
  protected FilterType type = FilterType.Day;
  /**
   * At most one of these eight buttons is highlighted, because setFilter clears all of them before
   * marking the one for the current type.
   */
  private final CmlButton hourBtn;
  private final CmlButton dayBtn;
  private final CmlButton threeDaysBtn;
  private final CmlButton fiveDaysBtn;
  private final CmlButton weekBtn;
  private final CmlButton monthBtn;
  private final CmlButton yearBtn;
  private final CmlButton otherBtn;
  /**
   * Custom-range row, visible only while type is Other; setHistoricalFilter compares its
   * visibility before and after to decide whether a relayout is needed.
   */
  private final CmlPanel otherPanel;
  /**
   * Holds toolBar at the north and otherPanel at the south, and is itself placed at the north of
   * this panel.
   */
  private final CmlPanel filterToolbar = new CmlPanel(new BorderLayout(), false, false, true);
  /**
   * When ticked, the end time is always the moment setFilter runs, and the end pickers and
   * end-of-day box are disabled.
   */
  private final CmlCheckBox useCurrentChBox;
  /**
   * Start-of-day pins the custom start to 00:00:00, and end-of-day pins the custom end to 23:59:59
   * of the chosen dates.
   */
  private final CmlCheckBox useStartChBox;
  private final CmlCheckBox useEndChBox;
  /**
   * Calendars supply the date part and spinners the time of day when building a custom range; for
   * presets, setFilter writes the computed times back into them.
   */
  private final CmlCalendarCombo endDateCalendar;
  private final CmlCalendarCombo startDateCalendar;
  private final CmlSecondSpinner startDateSpinner;
  private final CmlSecondSpinner endDateSpinner;
  /**
   * Lists every FilterType; in custom mode a non-Other choice makes the start a fixed length
   * before the end, while Other makes it the explicit start date and time.
   */
  private final CmlComboBox startTypeCombo;
  /**
   * Subclass content, null until the first refreshUiData call in which getPanel returns something
   * non-null.
   */
  private CmlPanel panel;
  /**
   * Optional choices for the maximum result count; the first element is the initial selection, and
   * null or an empty array leaves the combo out entirely.
   */
  private final Integer[] maxCountValues;
  /**
   * Stays null when no values were given, and every use below checks for that.
   */
  private CmlComboBox maxCountComboBox;
  private final CmlBasicToolBar toolBar = new CmlBasicToolBar();
  private final CmlBasicMenu menu = new CmlBasicMenu();

  @SuppressWarnings("unchecked")
  protected CmlHistoricalFilterPanel(){
    // Defaults to Day, With 3 Days, 5 Days, Week, Month and Custom shown, Year hidden and no
    // max-count choice.
    this(true, true, true, false, FilterType.Day);
  }

  @SuppressWarnings("unchecked")
  protected CmlHistoricalFilterPanel(boolean showDays, boolean showWeek, boolean showMonth, boolean showYear, FilterType defaultType) {
    this(showDays, showWeek, showMonth, showYear, defaultType, null);
  }

  @SuppressWarnings("unchecked")
  protected CmlHistoricalFilterPanel(boolean showDays, boolean showWeek, boolean showMonth, boolean showYear, FilterType defaultType, Integer[] maxCount) {
    // Delegates with the hour-and-day layout off and the Custom button shown.
    this(false, showDays, showWeek, showMonth, showYear, true, defaultType, maxCount);
  }

  /**
   * showHourAndDayOnlyDays wins over showDays: when set, only Hour and Day appear and the 3- and
   * 5-day buttons are left out even if showDays is true.
   */
  @SuppressWarnings("unchecked")
  protected CmlHistoricalFilterPanel(boolean showHourAndDayOnlyDays, boolean showDays, boolean showWeek, boolean showMonth, boolean showYear, boolean showCustom, FilterType defaultType, Integer[] maxCount) {
    super(new BorderLayout(), false, true, true);
    filterToolbar.setOpaque(true);
    filterToolbar.setBackground(CmlUiConstants.COLOR_PANEL_OUTER_BACKGROUND);
    maxCountValues = maxCount;
    // The length check matters because the first element is read as the initial selection.
    if (maxCountValues != null && maxCountValues.length > 0) {
      maxCountComboBox = CmlComboBox.create(false, maxCountValues, maxCountValues[0]);
    }
    // Each preset button passes false, which makes setHistoricalFilter call refreshUi; the Custom
    // button passes true, so choosing it only reveals the custom row without refreshing, and the
    // Update button applies the custom range.
    hourBtn = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("LastHour"),
                                              CmlImageManager.getInstance().getMiscImage("historical_day"),
                                              new ActionListener() {
                                                @Override
                                                public void actionPerformed(ActionEvent arg0) {
                                                  setHistoricalFilter(FilterType.Hour, false);
                                                }
                                              });
    dayBtn = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("LastDay"),
                                             CmlImageManager.getInstance().getMiscImage("historical_day"),

                                             new ActionListener() {
                                               @Override
                                               public void actionPerformed(ActionEvent arg0) {
                                                 setHistoricalFilter(FilterType.Day, false);
                                               }
                                             });


    threeDaysBtn = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("Last3Days"),
                                                   CmlImageManager.getInstance().getMiscImage("historical_threedays"),

                                                   new ActionListener() {
                                                     @Override
                                                     public void actionPerformed(ActionEvent arg0) {
                                                       setHistoricalFilter(FilterType.ThreeDays, false);
                                                     }
                                                   });
    fiveDaysBtn = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("Last5Days"),
                                                  CmlImageManager.getInstance().getMiscImage("historical_fivedays"),
                                                  new ActionListener() {
                                                    @Override
                                                    public void actionPerformed(ActionEvent arg0) {
                                                      setHistoricalFilter(FilterType.FiveDays, false);
                                                    }
                                                  });
    weekBtn = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("LastWeek"),
                                              CmlImageManager.getInstance().getMiscImage("historical_week"),
                                              new ActionListener() {
                                                @Override
                                                public void actionPerformed(ActionEvent arg0) {
                                                  setHistoricalFilter(FilterType.Week, false);
                                                }
                                              });
    monthBtn = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("LastMonth"),
                                               CmlImageManager.getInstance().getMiscImage("historical_month"),
                                               new ActionListener() {
                                                 @Override
                                                 public void actionPerformed(ActionEvent arg0) {
                                                   setHistoricalFilter(FilterType.Month, false);
                                                 }
                                               });
    yearBtn = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("LastYear"),
                                              CmlImageManager.getInstance().getMiscImage("historical_year"),
                                              new ActionListener() {
                                                @Override
                                                public void actionPerformed(ActionEvent arg0) {
                                                  setHistoricalFilter(FilterType.Year, false);
                                                }
                                              });
    otherBtn = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("Custom"),
                                               CmlImageManager.getInstance().getMiscImage("historical_other"),
                                               new ActionListener() {
                                                 @Override
                                                 public void actionPerformed(ActionEvent arg0) {
                                                   setHistoricalFilter(FilterType.Other, true);
                                                 }
                                               });
    // Both spinners start at the current time, and the start-type combo starts at Day regardless
    // of defaultType until setFilter selects the matching type.
    startDateCalendar = new CmlCalendarCombo();
    startDateSpinner = new CmlSecondSpinner(new Date());
    endDateCalendar = new CmlCalendarCombo();
    endDateSpinner = new CmlSecondSpinner(new Date());
    useCurrentChBox = CmlCheckBox.create(CmlUiMessageCatalog.getMessage("UseCurrent"), false);
    useStartChBox = CmlCheckBox.create(CmlUiMessageCatalog.getMessage("StartOfDay"), false);
    useEndChBox = CmlCheckBox.create(CmlUiMessageCatalog.getMessage("EndOfDay"), false);
    startTypeCombo = CmlComboBox.create(false, FilterType.values(), FilterType.Day);

    final CmlButton updateBtn = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("Update"),
                                                                CmlImageManager.getInstance().getMiscImage("update"),
                                                                new ActionListener() {
                                                                  @Override
                                                                  public void actionPerformed(ActionEvent arg0) {
                                                                    setHistoricalFilter(FilterType.Other, false);
                                                                  }
                                                                });
    // Shared by the start-type combo and the three checkboxes; it only re-enables or disables the
    // pickers and does not recompute the filter until Update is pressed.
    ActionListener listener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        updateOtherEnables();
      }
    };
    startTypeCombo.addActionListener(listener);
    useStartChBox.addActionListener(listener);
    useEndChBox.addActionListener(listener);
    useCurrentChBox.addActionListener(listener);
    // The check runs only while the start calendar is enabled, that is while the start type is
    // Other. If the start date is after the end date, the start is moved to exactly one day
    // (86,400,000 ms) before the end calendar's date; for example, an end of the 10th and a chosen
    // start of the 12th leaves the start on the 9th, and the error shows the rejected start text.
    startDateCalendar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        if (startDateCalendar.isEnabled()) {
          if (startDateCalendar.getDate().getTime() > endDateCalendar.getDate().getTime()) {
            String startDate = startDateCalendar.getSelectedDate();
            startDateCalendar.setDate((new Date(endDateCalendar.getDate().getTime() - 1000 * 60 * 60 * 24)));
            CmlUiUtil.showErrorMessage(CmlUiMessageCatalog.getMessage("StartTimeMustBeBeforeEndTime",
                                                                      startDate,
                                                                      new Date(endDateCalendar.getDate().getTime())));
          }
        }
      }
    });
    // Mirror of the start check: a start later than the end pushes the end to one day after the
    // start, and the error reports the rejected start and the corrected end.
    endDateCalendar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        if (endDateCalendar.isEnabled()) {
          if (startDateCalendar.getDate().getTime() > endDateCalendar.getDate().getTime()) {
            String startDate = startDateCalendar.getSelectedDate();
            endDateCalendar.setDate((new Date(startDateCalendar.getDate().getTime() + 1000 * 60 * 60 * 24)));
            CmlUiUtil.showErrorMessage(CmlUiMessageCatalog.getMessage("StartTimeMustBeBeforeEndTime",
                                                                      startDate,
                                                                      new Date(endDateCalendar.getDate().getTime())));
          }
        }
      }
    });
    // The time of day can only be out of order when both calendars show the same day, so the
    // spinner times are compared after moving both onto that day. If the start is later, the start
    // spinner is set one hour before the end spinner; for example, a start of 14:00 against an end
    // of 13:00 becomes 12:00.
    startDateSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent arg0) {
        Date startDate = startDateCalendar.getDate();
        Date endDate = endDateCalendar.getDate();
        // Check to see if they are on the same day
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(startDate);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(endDate);
        if (calStart.get(Calendar.YEAR) == calEnd.get(Calendar.YEAR) && calStart.get(Calendar.DAY_OF_YEAR) == calEnd.get(Calendar.DAY_OF_YEAR)) {
          Calendar calStart2 = Calendar.getInstance();
          Date startDate2 = startDateSpinner.getDate();
          calStart2.setTime(startDate2);
          // Copying year and day-of-year from the start calendar leaves only the spinners' time of
          // day to differ, whatever date the spinners themselves carry.
          calStart2.set(Calendar.YEAR    , calStart.get(Calendar.YEAR));
          calStart2.set(Calendar.DAY_OF_YEAR, calStart.get(Calendar.DAY_OF_YEAR));
          Calendar calEnd2 = Calendar.getInstance();
          Date endDate2 = endDateSpinner.getDate();
          calEnd2.setTime(endDate2);
          calEnd2.set(Calendar.YEAR    , calStart.get(Calendar.YEAR));
          calEnd2.set(Calendar.DAY_OF_YEAR, calStart.get(Calendar.DAY_OF_YEAR));
          if (calStart2.after(calEnd2)) {
            startDateSpinner.setDate(new Date(endDateSpinner.getDate().getTime() - 1000 * 60 * 60));
            CmlUiUtil.showErrorMessage(CmlUiMessageCatalog.getMessage("StartTimeMustBeBeforeEndTime",
                                                                      calStart2.getTime(),
                                                                      calEnd2.getTime()));
          }
        }
      }
    });
    // Same same-day comparison as the start spinner, but a start later than the end moves the end
    // spinner to one hour after the start spinner.
    endDateSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent arg0) {
        Date startDate = startDateCalendar.getDate();
        Date endDate = endDateCalendar.getDate();
        // Check to see if they are on the same day
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(startDate);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(endDate);
        if (calStart.get(Calendar.YEAR) == calEnd.get(Calendar.YEAR) && calStart.get(Calendar.DAY_OF_YEAR) == calEnd.get(Calendar.DAY_OF_YEAR)) {
          Calendar calStart2 = Calendar.getInstance();
          Date startDate2 = startDateSpinner.getDate();
          calStart2.setTime(startDate2);
          calStart2.set(Calendar.YEAR    , calStart.get(Calendar.YEAR));
          calStart2.set(Calendar.DAY_OF_YEAR, calStart.get(Calendar.DAY_OF_YEAR));
          Calendar calEnd2 = Calendar.getInstance();
          Date endDate2 = endDateSpinner.getDate();
          calEnd2.setTime(endDate2);
          calEnd2.set(Calendar.YEAR    , calStart.get(Calendar.YEAR));
          calEnd2.set(Calendar.DAY_OF_YEAR, calStart.get(Calendar.DAY_OF_YEAR));
          if (calStart2.after(calEnd2)) {
            endDateSpinner.setDate(new Date(startDateSpinner.getDate().getTime() + 1000 * 60 * 60));
            CmlUiUtil.showErrorMessage(CmlUiMessageCatalog.getMessage("StartTimeMustBeBeforeEndTime",
                                                                      calStart2.getTime(),
                                                                      calEnd2.getTime()));
          }
        }
      }
    });
    otherPanel = new CmlPanel(null, false, false, true);

    // Layout is queued on the event thread, so it runs after the constructor has already applied
    // the default type at the bottom; code that inspects filterToolbar right after construction
    // finds it empty until this runnable has run.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Start-time controls go in row 0 and end-time controls in row 1, sharing column indices
        // so the type combo and use-current box, the day-boundary boxes, the calendars and the
        // spinners line up.
        otherPanel.addComponent(CmlLabel.createLabel(CmlUiMessageCatalog.getMessage("StartTime")), 0, 0, 1, 1);
        otherPanel.addComponent(CmlUiUtil.getSmallSpacerX(), 1, 0, 1, 1);
        otherPanel.addComponent(startTypeCombo, 2, 0, 1, 1);
        otherPanel.addComponent(CmlUiUtil.getSmallSpacerX(), 3, 0, 1, 1);
        otherPanel.addComponent(useStartChBox, 4, 0, 1, 1);
        otherPanel.addComponent(CmlUiUtil.getSmallSpacerX(), 5, 0, 1, 1);
        otherPanel.addComponent(startDateCalendar, 6, 0, 1, 1);
        otherPanel.addComponent(CmlUiUtil.getSmallSpacerX(), 7, 0, 1, 1);
        otherPanel.addComponent(startDateSpinner, 8, 0, 1, 1);
        otherPanel.addComponent(CmlLabel.createLabel(CmlUiMessageCatalog.getMessage("EndTime")), 0, 1, 1, 1);
        otherPanel.addComponent(useCurrentChBox, 2, 1, 1, 1);
        otherPanel.addComponent(useEndChBox, 4, 1, 1, 1);
        otherPanel.addComponent(endDateCalendar, 6, 1, 1, 1);
        otherPanel.addComponent(endDateSpinner, 8, 1, 1, 1);
        otherPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 9, 1, 1, 1);
        otherPanel.addComponent(updateBtn, 10, 1, 1, 1);

        // Each shown button is followed by a spacer, except Custom, which always comes last.
        if (showHourAndDayOnlyDays) {
          toolBar.add(hourBtn);
          toolBar.add(CmlUiUtil.getSpacerX());

          toolBar.add(dayBtn);
          toolBar.add(CmlUiUtil.getSpacerX());
        }
        else if (showDays) {
          toolBar.add(dayBtn);
          toolBar.add(CmlUiUtil.getSpacerX());
          toolBar.add(threeDaysBtn);
          toolBar.add(CmlUiUtil.getSpacerX());
          toolBar.add(fiveDaysBtn);
          toolBar.add(CmlUiUtil.getSpacerX());
        }
        if (showWeek) {
          toolBar.add(weekBtn);
          toolBar.add(CmlUiUtil.getSpacerX());
        }
        if (showMonth) {
          toolBar.add(monthBtn);
          toolBar.add(CmlUiUtil.getSpacerX());
        }
        if (showYear) {
          toolBar.add(yearBtn);
          toolBar.add(CmlUiUtil.getSpacerX());
        }
        // Hiding Custom removes only its button; the custom row still appears if defaultType is
        // Other.
        if (showCustom) {
          toolBar.add(otherBtn);
        }
        // The combo is fixed at 60 by 18 pixels, and changing it reapplies the current type so the
        // new count reaches the filter and the UI refreshes.
        if (maxCountComboBox != null) {
          toolBar.add(CmlUiUtil.getSpacerX());
          toolBar.add(CmlLabel.createLabel(CmlUiMessageCatalog.getMessage("MaxCount")));
          toolBar.add(CmlUiUtil.getSmallSpacerX());
          toolBar.add(maxCountComboBox);
          maxCountComboBox.setPreferredSize(new Dimension(60, 18));
          maxCountComboBox.setSize(new Dimension(60, 18));
          maxCountComboBox.setMaximumSize(new Dimension(60, 18));

          maxCountComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              setHistoricalFilter(type, false);
            }
          });
        }
        // The subclass content is added later in the center position by refreshUiData, so the
        // filter controls stay above it.
        filterToolbar.add(toolBar, BorderLayout.NORTH);
        filterToolbar.add(otherPanel, BorderLayout.SOUTH);
        toolBar.setBorder(CmlUiConstants.BORDER_WRAPPER);
        toolBar.setPreferredSize(new Dimension(100, 25));
        filterToolbar.setBorder(CmlUiConstants.BORDER_SIDES);
        add(filterToolbar, BorderLayout.NORTH);
      }
    });
    // Passing true skips refreshUi, so construction only computes the filter, highlights and
    // picker states.
    setHistoricalFilter(defaultType, true);
  }

  /**
   * May return null; refreshUiData keeps asking on each refresh until a panel is returned.
   */
  protected abstract CmlPanel getPanel();

  /**
   * Receives the shared filter instance just recomputed against the current time.
   */
  protected abstract void updateFilter(HistoricalFilter filter);

  /**
   * Because getHistoricalFilter recomputes first, a preset window slides forward on every refresh:
   * a Day filter refreshed at 09:00 covers 09:00 yesterday to 09:00 today.
   */
  @Override
  protected final void refreshUiData() {
    if (panel == null) {
      panel = getPanel();
      if (panel != null) {
        add(panel, BorderLayout.CENTER);
      }
    }
    updateFilter(getHistoricalFilter());
  }

  /**
   * The flag is inverted: refreshUi is called only when it is false. A full relayout is done only
   * when the custom row's visibility actually changed.
   */
  private void setHistoricalFilter(FilterType newType, boolean refreshUi) {
    boolean otherVisible = otherPanel.isVisible();
    type = newType;
    setFilter();
    if (!refreshUi) {
      refreshUi();
    }
    if (otherVisible != otherPanel.isVisible()) {
      filterToolbar.revalidate();
      filterToolbar.repaint();
      revalidate();
      repaint();
    }
  }

  /**
   * For presets, end is now and start is a fixed span earlier; the computed start is copied back
   * into the start pickers so that switching to Custom starts from the preset's range. For Other,
   * start and end are built from the pickers and checkboxes, which are left as the user set them.
   */
  private void setFilter() {
    Date currentDate = new Date();
    dayBtn.setHyperlinkSelected(false);
    threeDaysBtn.setHyperlinkSelected(false);
    fiveDaysBtn.setHyperlinkSelected(false);
    weekBtn.setHyperlinkSelected(false);
    monthBtn.setHyperlinkSelected(false);
    yearBtn.setHyperlinkSelected(false);
    hourBtn.setHyperlinkSelected(false);
    otherBtn.setHyperlinkSelected(false);
    // Presets always end at the current time, so the day-boundary flags are cleared, use-current
    // is forced on and the end pickers are reset to now.
    if (type != FilterType.Other) {
      historicalFilter.setUseCurrent(true);
      historicalFilter.setUseStartOfDay(false);
      historicalFilter.setUseEndOfDay(false);
      useEndChBox.setSelected(false);
      useStartChBox.setSelected(false);
      useCurrentChBox.setSelected(true);
      endDateCalendar.setDate(currentDate);
      endDateSpinner.setDate(currentDate);
      otherPanel.setVisible(false);
    }
    else {
      otherPanel.setVisible(true);
    }
    // Both calendars start at the current time, and each case then sets or derives the values that
    // are written to the filter at the end.
    Calendar startCalendar = new GregorianCalendar();
    Calendar endCalendar = new GregorianCalendar();
    switch (type) {
      case Hour:
        endCalendar.setTime(currentDate);
        // Spans up to a week are computed in int milliseconds; 7 days is 604,800,000, within int
        // range, while Month and Year use Calendar.add instead.
        startCalendar.setTime(new Date(System.currentTimeMillis() - 1000 * 60 * 60));
        hourBtn.setHyperlinkSelected(true);
        // Setting the start-type combo to match the preset means a later switch to Custom starts
        // with the same span.
        startTypeCombo.setSelectedItem(FilterType.Hour);

        break;

      case Day:
        endCalendar.setTime(currentDate);
        startCalendar.setTime(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24));
        dayBtn.setHyperlinkSelected(true);
        startTypeCombo.setSelectedItem(FilterType.Day);
        break;
      case ThreeDays:
        endCalendar.setTime(currentDate);
        startCalendar.setTime(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 3));
        threeDaysBtn.setHyperlinkSelected(true);
        startTypeCombo.setSelectedItem(FilterType.ThreeDays);
        break;
      case FiveDays:
        endCalendar.setTime(currentDate);
        startCalendar.setTime(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 5));
        fiveDaysBtn.setHyperlinkSelected(true);
        startTypeCombo.setSelectedItem(FilterType.FiveDays);
        break;
      case Week:
        endCalendar.setTime(currentDate);
        startCalendar.setTime(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7));
        weekBtn.setHyperlinkSelected(true);
        startTypeCombo.setSelectedItem(FilterType.Week);
        break;
      case Month:
        endCalendar.setTime(currentDate);
        startCalendar.setTime(currentDate);
        // Calendar.add keeps the calendar valid, so 31 March minus one month gives the last day of
        // February rather than an overflow into March.
        startCalendar.add(Calendar.MONTH, -1);
        monthBtn.setHyperlinkSelected(true);
        startTypeCombo.setSelectedItem(FilterType.Month);
        break;
      case Year:
        endCalendar.setTime(currentDate);
        startCalendar.setTime(currentDate);
        startCalendar.add(Calendar.YEAR, -1);
        yearBtn.setHyperlinkSelected(true);
        startTypeCombo.setSelectedItem(FilterType.Year);
        break;
      case Other:
        otherBtn.setHyperlinkSelected(true);
        // In custom mode the filter flags follow the checkboxes directly.
        historicalFilter.setUseCurrent(useCurrentChBox.isSelected());
        historicalFilter.setUseStartOfDay(useStartChBox.isSelected());
        historicalFilter.setUseEndOfDay(useEndChBox.isSelected());
        if (!useCurrentChBox.isSelected()) {
          endCalendar.setTime(endDateCalendar.getDate());
          if (useEndChBox.isSelected()) {
            // End-of-day fixes the end at 23:59:59 on the chosen end date.
            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endCalendar.set(Calendar.MINUTE, 59);
            endCalendar.set(Calendar.SECOND, 59);
          }
          else {
            // AM_PM and HOUR are set together, so the spinner's 12-hour reading plus its AM/PM
            // mark gives the 24-hour time.
            endCalendar.set(Calendar.AM_PM, endDateSpinner.getAMPM());
            endCalendar.set(Calendar.HOUR, endDateSpinner.getHours());
            endCalendar.set(Calendar.MINUTE, endDateSpinner.getMinutes());
            endCalendar.set(Calendar.SECOND, endDateSpinner.getSeconds());
          }
          historicalFilter.setEndTime(endCalendar.getTime());
        }
        else {
          // set the current time
          endDateCalendar.setDate(currentDate);
          endCalendar.setTime(currentDate);
        }
        FilterType startSelected = (FilterType) startTypeCombo.getSelectedItem();
        // An explicit start uses the start calendar's date with either midnight or the spinner's
        // time.
        if (startSelected == FilterType.Other) {
          startCalendar.setTime(startDateCalendar.getDate());
          if (useStartChBox.isSelected()) {
            startCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);
          }
          else {
            startCalendar.set(Calendar.AM_PM, startDateSpinner.getAMPM());
            startCalendar.set(Calendar.HOUR, startDateSpinner.getHours());
            startCalendar.set(Calendar.MINUTE, startDateSpinner.getMinutes());
            startCalendar.set(Calendar.SECOND, startDateSpinner.getSeconds());
          }
        }
        else {
          // A non-Other start type is measured back from the end just computed, not from now; for
          // example, Week with an end of 12:00 on the 8th gives a start of 12:00 on the 1st.
          switch (startSelected) {
            case Hour:
              startCalendar.setTime(new Date(endCalendar.getTimeInMillis() - 1000 * 60 * 60));
              break;

            case Day:
              startCalendar.setTime(new Date(endCalendar.getTimeInMillis() - 1000 * 60 * 60 * 24));
              break;
            case ThreeDays:
              startCalendar.setTime(new Date(endCalendar.getTimeInMillis() - 1000 * 60 * 60 * 24 * 3));

              break;
            case FiveDays:
              startCalendar.setTime(new Date(endCalendar.getTimeInMillis() - 1000 * 60 * 60 * 24 * 5));
              break;
            case Week:
              startCalendar.setTime(new Date(endCalendar.getTimeInMillis() - 1000 * 60 * 60 * 24 * 7));
              break;
            case Month:
              startCalendar.setTime(new Date(endCalendar.getTimeInMillis()));
              startCalendar.add(Calendar.MONTH, -1);
              break;
            case Year:
              startCalendar.setTime(new Date(endCalendar.getTimeInMillis()));
              startCalendar.add(Calendar.YEAR, -1);
              break;
            default:
              ;
          }
        }

        break;
    }
    // Only presets overwrite the start pickers and re-run the enable logic; in custom mode they
    // keep the user's values.
    if (type != FilterType.Other) {
      startDateCalendar.setDate(startCalendar.getTime());
      startDateSpinner.setDate(startCalendar.getTime());
      updateOtherEnables();
    }
    // Start and end are written on every call, so the filter always reflects the latest
    // computation.
    historicalFilter.setStartTime(startCalendar.getTime());
    historicalFilter.setEndTime(endCalendar.getTime());
    if (maxCountComboBox != null) {
      // The selected item is always one of the Integer values supplied to the constructor, widened
      // here to long.
      historicalFilter.setMaxCountReturn(((Integer) maxCountComboBox.getSelectedItem()).longValue());
    }
  }

  @SuppressWarnings("unchecked")
  private void updateOtherEnables() {
    FilterType startSelected = (FilterType) startTypeCombo.getSelectedItem();
    if (startSelected == FilterType.Other) {
      useStartChBox.setEnabled(true);
    }
    else {
      useStartChBox.setEnabled(false);
      // Unticking start-of-day here keeps a hidden, disabled box from still pinning the start to
      // midnight.
      useStartChBox.setSelected(false);
    }
    // set start date box and spinner Enabled
    startDateCalendar.setEnabled(startSelected == FilterType.Other);
    startDateSpinner.setEnabled(startSelected == FilterType.Other && !useStartChBox.isSelected());
    if (useCurrentChBox.isSelected()) {
      useEndChBox.setEnabled(false);
      useEndChBox.setSelected(false);
    }
    else {
      useEndChBox.setEnabled(true);
    }

    endDateCalendar.setEnabled(!useCurrentChBox.isSelected());
    endDateSpinner.setEnabled(!useCurrentChBox.isSelected() && !useEndChBox.isSelected());

  }

  /**
   * Behaves the same as getHistoricalFilter: recomputes against the current time and returns the
   * shared instance.
   */
  public HistoricalFilter updateFilter() {
    setFilter();
    return historicalFilter;
  }
  /**
   * Recomputes before returning, so the times are relative to the moment of the call.
   */
  public HistoricalFilter getHistoricalFilter() {
    setFilter();
    return historicalFilter;
  }

  public FilterType getFilterType() {
    return type;
  }

  /**
   * Labels are looked up once when the enum is loaded, so a combo showing these values displays
   * the catalog text; Other uses the key "Other", while the toolbar button uses "Custom".
   */
  public static enum FilterType {
    Hour(CmlUiMessageCatalog.getMessage("LastHour")),
    Day(CmlUiMessageCatalog.getMessage("LastDay")),
    ThreeDays(CmlUiMessageCatalog.getMessage("Last3Days")),
    FiveDays(CmlUiMessageCatalog.getMessage("Last5Days")),
    Week(CmlUiMessageCatalog.getMessage("LastWeek")),
    Month(CmlUiMessageCatalog.getMessage("LastMonth")),
    Year(CmlUiMessageCatalog.getMessage("LastYear")),
    Other(CmlUiMessageCatalog.getMessage("Other"));

    String name;

    private FilterType(String label) {
      name = label;
    }

    /**
     * Returns a user friendly name for this timeFilter, valid for displaying in the UI. This is usually a translated string.
     */
    @Override
    public String toString() {
      return name;
    }
  }

  /**
   * Exposes the container holding the buttons and the custom row; it is populated only once the
   * queued layout has run.
   */
  public CmlPanel getFilterToolbar() {
    return filterToolbar;
  }

  public CmlBasicToolBar getToolBar() {
    return toolBar;
  }

  public CmlBasicMenu getmenu() {
    return menu;
  }
}
