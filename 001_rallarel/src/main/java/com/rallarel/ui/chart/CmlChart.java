package com.rallarel.ui.chart;

import com.rallarel.api.types.StorageSize;
import com.rallarel.common.util.DateUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.RenderingHints;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.LegendItemSource;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.ChartProgressEvent;
import org.jfree.chart.event.ChartProgressListener;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.title.Title;
import org.jfree.data.Range;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.Layer;
import org.jfree.ui.NumberCellRenderer;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.VerticalAlignment;

public class CmlChart extends CmlPanel
{
  private static final int MAXIMUM_DRAW_WIDTH = 2048;

  private static final int MAXIMUM_DRAW_HEIGHT = 1536;

  private static final int MINIMUM_DRAW_WIDTH = 200;

  private static final int MINIMUM_DRAW_HEIGHT = 150;

  public static enum CmlChartType
  {
    NOTSET, DAY, WEEK, MONTH, YEAR

  }

  private final SliderProgressListener sliderListener = new SliderProgressListener();

  /**
   * Read only while a plot is built, so a change affects charts created afterwards. The flag is
   * shared by every chart.
   */
  protected static boolean showAlerts = false;
  protected static boolean showThresholds = false;
  
  /**
   * Local serial version ID
   */
  private static final long serialVersionUID = 8053517918765399878L;

  /**
   * Available colors for the charts, up to 19 colors, in order of use.
   */
  private static Color[] availableColors = {Color.RED, Color.BLUE, Color.GREEN, Util.RALLAREL_PURPLE, Color.BLACK,
      Color.YELLOW, Util.RALLAREL_PINK, Util.RALLAREL_BLUE, Color.MAGENTA, Util.RALLAREL_ORANGE, Color.CYAN,
      Color.ORANGE, Util.RALLAREL_LIGHT_BLUE, Util.RALLAREL_BRIGHTYELLOW, Util.RALLAREL_BROWN, Color.PINK,
      new Color(65, 105, 225), new Color(85, 107, 47), new Color(255, 215, 00)};

  // internal variables
  public String title;
  private CombinedDomainXYPlot plot;
  private final JFreeChart chart;
  private final ArrayList<TimeSeriesCollection> myDatasets = new ArrayList<TimeSeriesCollection>();
  private final ArrayList<XYPlot> myXYPlots = new ArrayList<XYPlot>();

  // Used for building the plot
  private final CmlChartReport report;

  // To support a slider
  private final JSlider slider;
  private SliderTableModel sliderTableModel;
  private final JTable sliderTable;
  private long currentSliderMillis = 0L;
  private final JPanel dashBoard;
  private final Collection<CmlChartAlertMarker> alertMarkerList;

  // local boolean values
  private boolean showSlider = false;
  private boolean formatSliderAsSize = true;
  private boolean showLegend = true;

  /**
   * Constructor with default settings, Please Use the other constructors.
   * 
   * @param iReport
   */
  public CmlChart(CmlChartReport iReport)
  {
    this(iReport, CmlChartType.NOTSET, false, new ArrayList<CmlChartAlertMarker>(), true);
  }

  /**
   * Constructor for displaying a specific duration of time
   * 
   * @param iReport to display
   * @param iEnum Enum Time of Display
   */
  public CmlChart(CmlChartReport iReport, CmlChartType iEnum)
  {
    this(iReport, iEnum, false, new ArrayList<CmlChartAlertMarker>(), true);
  }

  /**
   * Constructor for displaying a specific duration of time, along with if the
   * charts should show the slider for slicing into the chart
   * 
   * @param iReport, Report Object that we use for generating charts
   * @param iEnum, duration of time
   * @param iShowSlider, should the chart display with a slider to adjust data
   */
  public CmlChart(CmlChartReport iReport, CmlChartType iEnum, boolean iShowSlider)
  {
    this(iReport, iEnum, iShowSlider, new ArrayList<CmlChartAlertMarker>(), true);
  }

  /**
   * Constructor for displaying a specific duration of time, along with if the
   * charts should show the slider for slicing into the chart
   * 
   * @param iReport, Report Object that we use for generating charts
   * @param iEnum, duration of time
   * @param iShowSlider, should the chart display with a slider to adjust data
   * @param iShowLegend, Should the legend be displayed
   */
  public CmlChart(CmlChartReport iReport, CmlChartType iEnum, boolean iShowSlider, boolean iShowLegend)
  {
    this(iReport, iEnum, iShowSlider, new ArrayList<CmlChartAlertMarker>(), iShowLegend);
  }

  /**
   * Constructor for displaying a specific duration of time, along with if the
   * charts should show the slider for slicing into the chart
   * 
   * @param iReport, Report Object that we use for generating charts
   * @param iEnum, duration of time
   * @param iShowSlider, should the chart display with a slider to adjust data
   * @param iMarkerList, Markers to add to the charts
   */
  public CmlChart(CmlChartReport iReport, CmlChartType iEnum, boolean iShowSlider,
      Collection<CmlChartAlertMarker> iMarkerList)
  {
    this(iReport, iEnum, iShowSlider, iMarkerList, true);
  }

  /**
   * Main constructor with all information to build the chart item.
   * 
   * @param iReport, of the main chart information
   * @param iTimeEnum, of the displayed time window.
   * @param iShowSlider, Should the slider be displayed
   * @param iMarkerList, Markers to add to the charts
   * @param iShowLegend, Should the legend be displayed
   */
  public CmlChart(CmlChartReport iReport, CmlChartType iTimeEnum, boolean iShowSlider,
      Collection<CmlChartAlertMarker> iMarkerList, boolean iShowLegend)
  {
    this(iReport, iTimeEnum, iShowSlider, true, iMarkerList, iShowLegend);
  }

  /**
   * Main constructor with all information to build the chart item.
   * 
   * @param iReport, of the main chart information
   * @param iTimeEnum, of the displayed time window.
   * @param iShowSlider, Should the slider be displayed
   * @param iFormatSliderAsSize, should the slider be size or numbers
   * @param iMarkerList, Markers to add to the charts
   * @param iShowLegend, Should the legend be displayed
   */
  public CmlChart(CmlChartReport iReport, CmlChartType iTimeEnum, boolean iShowSlider, boolean iFormatSliderAsSize,
      Collection<CmlChartAlertMarker> iMarkerList, boolean iShowLegend)
  {
    super(new BorderLayout(), false, false, true);
    this.setName(iReport.getName());
    CmlUiUtil.logMessage("Creating Chart [Report: " + iReport.getTitle() + "]" + "[ChartType: " + iTimeEnum.name()
        + "]" + "[ShowSlider: " + iShowSlider + "]" + "[FormatSliderAsSize: " + iFormatSliderAsSize + "]" + "[Markers: "
        + ((iMarkerList == null) ? "null" : Integer.toString(iMarkerList.size())) + "]");

    // Set Local Values (Including Null Defaults)
    showLegend = iShowLegend;
    this.alertMarkerList = iMarkerList == null ? new ArrayList<CmlChartAlertMarker>() : iMarkerList;
    title = iReport.getTitle();
    report = iReport;

    // Create the Plot
    createPlot();

    // Create and Configure the Chart
    chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, this.plot, showLegend);
    setChartProperties(chart);

    // Put a progress listener on the chart.
    chart.addProgressListener(sliderListener);

    // Add the Chart Panel to the Window
    CmlChartPanel chartPanel = new CmlChartPanel(chart);
    this.add(chartPanel, BorderLayout.CENTER);
    this.setOpaque(false);

    // Set the Date Time window
    setDateTime(iTimeEnum);

    //
    // Build the bottom view considering the slider in the JTable
    //
    // SLIDER START
    dashBoard = new JPanel(new BorderLayout());
    dashBoard.setOpaque(false);
    dashBoard.setBorder(CmlUiConstants.BORDER_TOP_WRAPPER);

    // Create the Slider
    slider = new JSlider(0, 100, 100);
    slider.addChangeListener(new ChangeListener()
    {

      public void stateChanged(ChangeEvent e)
      {
        sliderStateChanged();
      }
    });
    slider.setOpaque(false);
    dashBoard.add(slider, BorderLayout.SOUTH);

    // Update the Table Sections
    sliderTable = new JTable(sliderTableModel);
    final JTableHeader header = sliderTable.getTableHeader();
    header.setReorderingAllowed(false);
    header.setDefaultRenderer(new CmlChartHeaderRenderer());

    formatSliderAsSize = iFormatSliderAsSize;
    if (!formatSliderAsSize)
    {
      final NumberCellRenderer renderer = new NumberCellRenderer();

      // Column 0 is the time text and keeps the default renderer. Only the value columns are
      // formatted as numbers.
      for (int i = 1; i < sliderTableModel.getColumnCount(); i++)
      {
        sliderTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
      }
    }
    dashBoard.setPreferredSize(new Dimension(400, 64));
    JScrollPane scrollPane = new JScrollPane(sliderTable);
    scrollPane.getViewport().setBackground(Color.white);
    scrollPane.getViewport().setOpaque(false);
    scrollPane.setBorder(null);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    dashBoard.add(scrollPane, BorderLayout.CENTER);
    this.add(dashBoard, BorderLayout.SOUTH);

    // Finish the Panel
    setShowSlider(iShowSlider);
    chartPanel.revalidate();
    chartPanel.repaint();
    revalidate();
    super.repaint();
  }

  /**
   * Simple Constructor for category bar charts. There is no slider support.
   * 
   * @param dataset
   * @param title
   * @param xAxisLabel
   * @param yAxisLabel
   * @param iShowLegend
   */
  public CmlChart(CmlCategoryDataset dataset, String title, String xAxisLabel, String yAxisLabel, boolean iShowLegend)
  {
    this(dataset, title, xAxisLabel, yAxisLabel, iShowLegend, false);
  }

  public CmlChart(CmlCategoryDataset dataset, String title, String xAxisLabel, String yAxisLabel, boolean iShowLegend,
      boolean iForceWholeNumbers)
  {
    super(new BorderLayout(), true, false, true);
    // The hash code keeps names distinct for charts with the same title. An empty or null title
    // falls back to the axis labels, as in "x-y(hash)".
    this.setName((title == null || title.length() == 0 ? xAxisLabel + "-" + yAxisLabel : title) + "(" + hashCode()
        + ")");
    CmlUiUtil.logMessage("Creating Chart [Title: " + title + "]" + "[Category: " + xAxisLabel + "]" + "[Values: "
        + yAxisLabel + "]" + "[Legend: " + iShowLegend + "]" + "[DataRows: " + dataset.getRowCount() + "]"
        + "[DataCols: " + dataset.getColumnCount() + "]");

    showLegend = iShowLegend;
    chart = ChartFactory.createBarChart3D(title, xAxisLabel, yAxisLabel, dataset, dataset.getPlotOrientation(),
        iShowLegend, true, false);
    chart.setBackgroundPaint(CmlUiConstants.COLOR_CHART_BACKGROUND);

    final CategoryPlot plot = chart.getCategoryPlot();
    plot.setBackgroundPaint(CmlUiConstants.COLOR_CHART_BACKGROUND);
    plot.setDomainGridlinePaint(CmlUiConstants.COLOR_CHART_GRIDLINE);
    plot.setRangeGridlinePaint(CmlUiConstants.COLOR_CHART_GRIDLINE);
    plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
    plot.getRangeAxis().setLabelFont(CmlUiConstants.FONT_MESSAGE);
    if (iForceWholeNumbers)
    {
      plot.getRangeAxis().setStandardTickUnits(NumberAxis.createIntegerTickUnits());
    }
    plot.getDomainAxis().setLabelFont(CmlUiConstants.FONT_MESSAGE);
    dataset.setRendererSeriesPaints(plot.getRenderer());
    setChartProperties(chart);
    CmlChartPanel chartPanel = new CmlChartPanel(chart);
    this.add(chartPanel, BorderLayout.CENTER);
    this.setOpaque(false);

    // Bar charts have no slider, report or alert markers. These members stay null, so the slider
    // methods are for time-series charts only.
    dashBoard = null;
    sliderTable = null;
    slider = null;
    alertMarkerList = null;
    report = null;
  }

  /**
   * Runs after each finished drawing. It brings the crosshairs of all plots back to one time,
   * moves the slider to match, and fills the single table row with the time and each series' value
   * at that point. Only the top-level call returns early when the slider is hidden.
   */
  private void runSliderChecker()
  {
    if (!showSlider)
    {
      return;
    }
    try
    {
      long currentSelection = -1;
      long differentSelection = -1;
      boolean areDifferent = false;
      // Finds the crosshair time of the plots and whether two plots disagree. The first value that
      // differs from the slider's last known time is kept, so the slider can follow a crosshair
      // moved on the chart.
      for (XYPlot xyPlot : myXYPlots)
      {
        final long millis = (long) xyPlot.getDomainCrosshairValue();
        if (millis == currentSelection)
        {
          continue;
        }
        if (currentSelection != -1)
        {
          areDifferent = true;
        }
        currentSelection = millis;
        if (currentSliderMillis != millis)
        {
          differentSelection = millis;
        }
        if (areDifferent)
        {
          break;
        }
      }

      if (areDifferent)
      {
        double value = 0;
        // The progress listener is detached while crosshairs are reset by code, so the reset does
        // not re-enter the checker. It is attached again before the recursive call, which rechecks
        // now that all plots agree.
        chart.removeProgressListener(sliderListener);
        for (XYPlot xyPlot : myXYPlots)
        {
          if (value == 0)
          {
            final ValueAxis domainAxis = xyPlot.getDomainAxis();
            final Range range = domainAxis.getRange();
            // Converts a crosshair time to a slider percent of the visible domain. With lower
            // bound 1000, length 2000 and time 2500: (2500 - 1000) * 100 / 2000 = 75. Only the
            // first plot that yields a non-zero value is used.
            value = (double) (differentSelection - domainAxis.getLowerBound()) * 100.0 / range.getLength();
          }
          xyPlot.setDomainCrosshairValue(currentSelection);
        }
        setSliderLocation((int) value, true);
        chart.addProgressListener(sliderListener);
        runSliderChecker();
        return;
      }

      if (myXYPlots.size() == 1 && currentSelection != currentSliderMillis)
      {
        chart.removeProgressListener(sliderListener);
        final ValueAxis domainAxis = myXYPlots.get(0).getDomainAxis();
        final Range range = domainAxis.getRange();
        final double value = (double) (differentSelection - domainAxis.getLowerBound()) * 100.0 / range.getLength();
        setSliderLocation((int) value, true);
        chart.addProgressListener(sliderListener);
      }

      currentSliderMillis = currentSelection;
      int i = 0;
      int number = 0;
      boolean shownOne = false;
      for (XYPlot xyPlot : myXYPlots)
      {
        final long millis = (long) xyPlot.getDomainCrosshairValue();
        final Date chDate = new Date(millis);
        final Second chSecond = new Second(chDate);
        for (int d = 0; d < xyPlot.getDatasetCount(); d++)
        {
          final TimeSeriesCollection collection = myDatasets.get(i);
          for (int j = 0; j < collection.getSeries().size(); j++)
          {
            final TimeSeries series = (TimeSeries) collection.getSeries().get(j);
            // TimeSeries.getIndex returns -(insertion point) - 1 when no item starts at this second.
            // Negating and subtracting one recovers the insertion point, which is the first item
            // after the crosshair: -4 becomes 3. An insertion point equal to the item count fails
            // the size check below, so nothing is shown for that series.
            int itemIndex = series.getIndex(chSecond);
            boolean changed = false;
            if (itemIndex < 0)
            {
              changed = true;
              itemIndex = itemIndex * -1;
              itemIndex--;
            }
            final int index = Math.max(0, itemIndex);
            final int column = ++number;

            if (series.getItemCount() > index)
            {
              final TimeSeriesDataItem item = series.getDataItem(index);
              if (item == null)
              {
                CmlUiUtil.logMessage("CmlChart unable to find item for index [Index: " + index + "][chDate: " + chDate
                    + "]");
              }
              else
              {
                final Date time = new Date(item.getPeriod().getFirstMillisecond());
                sliderTableModel.setValueAt(DateUtil.dateToLocalStr(time), 0, 0);
                final double value = item.getValue().doubleValue();
                if (formatSliderAsSize)
                {
                  StorageSize size = new StorageSize(value, StorageSize.StorageSizeType.GB);
                  // Series columns start at 1, because column 0 holds the time. They are filled in
                  // plot order, the same order used to build the column names in createPlot. Values
                  // are read as gigabytes when shown as sizes.
                  sliderTableModel.setValueAt(size.toString(), 0, column);
                }
                else
                {
                  sliderTableModel.setValueAt(value, 0, column);
                }
                // The crosshair was between samples, so all plots are snapped to the first item
                // shown. The checker then runs again from that time; the second pass finds that item
                // directly, and later series show their next sample without snapping again.
                if (changed && !shownOne)
                {
                  chart.removeProgressListener(sliderListener);
                  for (XYPlot eachPlot : myXYPlots)
                  {
                    eachPlot.setDomainCrosshairValue(time.getTime());
                  }
                  chart.addProgressListener(sliderListener);
                  runSliderChecker();
                  return;
                }
                shownOne = true;
              }
            }
          }
          ++i;
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private class SliderProgressListener implements ChartProgressListener
  {
    public void chartProgress(ChartProgressEvent e)
    {
      if (!showSlider)
      {
        return;
      }
      // Crosshairs locked on data are snapped during drawing. The check waits for a finished
      // drawing so it reads the snapped values.
      if (e.getType() == ChartProgressEvent.DRAWING_FINISHED)
      {
        runSliderChecker();
      }
      return;
    }
  }

  /**
   * Removes the legend from the chart.
   */
  public void removeLegend()
  {
    if (chart != null)
    {
      chart.removeLegend();
    }
  }

  /**
   * Method for building the Plot of the Chart.
   */
  private void createPlot()
  {
    final DateAxis domain = new DateAxis(CmlUiMessageCatalog.getMessage("Time"));
    domain.setAutoRange(true);
    domain.setLowerMargin(0.0);
    domain.setUpperMargin(0.0);
    domain.setTickLabelsVisible(true);

    plot = new CombinedDomainXYPlot(domain);
    plot.setGap(10.0);

    int number = 0;
    final ArrayList<String> seriesNames = new ArrayList<String>();
    // Column 0 of the slider table is the time. Each series added below appends one more column,
    // in the order the plots are built.
    seriesNames.add(CmlUiMessageCatalog.getMessage("Time"));
    int count = 0;
    XYPlot combinedPlot = null;

    // Start with Same-Chart Plots
    for (CmlChartRange rangeObj : report.getRanges())
    {
      if (rangeObj == null)
      {
        continue;
      }
      else if (!rangeObj.isSameChart())
      {
        continue;
      }
      final TimeSeriesCollection timeSeries = new TimeSeriesCollection();
      myDatasets.add(timeSeries);
      if (combinedPlot == null)
      {
        // Create the Plot
        combinedPlot = new XYPlot(timeSeries, null, rangeObj.getRange(), new StandardXYItemRenderer());
        combinedPlot.setBackgroundPaint(CmlUiConstants.COLOR_CHART_BACKGROUND);
        combinedPlot.setDomainGridlinePaint(CmlUiConstants.COLOR_CHART_GRIDLINE);
        combinedPlot.setRangeGridlinePaint(CmlUiConstants.COLOR_CHART_GRIDLINE);
        combinedPlot.setDomainCrosshairVisible(true);
        combinedPlot.setDomainCrosshairLockedOnData(true);
        combinedPlot.setRangeCrosshairVisible(true);
        combinedPlot.setDomainCrosshairPaint(CmlUiConstants.COLOR_CHART_CROSSHAIR);
        combinedPlot.setRangeCrosshairPaint(CmlUiConstants.COLOR_CHART_CROSSHAIR);
      }
      else
      {
        // Add the new range, series and renderrer to the plot
        combinedPlot.setRangeAxis(count, rangeObj.getRange());
        combinedPlot.setDataset(count, timeSeries);
        combinedPlot.setRenderer(count, new StandardXYItemRenderer());
        // Ties dataset count to range axis count, so each same-chart range is scaled on its own
        // axis.
        combinedPlot.mapDatasetToRangeAxis(count, count);
      }

      // Add the marker list
      if (showThresholds && rangeObj.getMarkerList() != null)
      {
        for (CmlChartThresholdMarker marker : rangeObj.getMarkerList())
        {
          combinedPlot.addRangeMarker(count, marker.generateMarker(), Layer.FOREGROUND);
        }
      }

      // Add the Domain Markers
      if (showAlerts && alertMarkerList != null)
      {
        for (CmlChartAlertMarker marker : alertMarkerList)
        {
          combinedPlot.addDomainMarker(marker.generateMarker());
        }
      }

      for (CmlChartTimeSeries series : rangeObj.getSeriesList())
      {
        if (series == null)
        {
          continue;
        }
        final String name = (series.getDescription() != null && series.getDescription().length() > 0) ? series
            .getDescription() : series.getKey().toString();
        seriesNames.add(name);
        timeSeries.addSeries(series);
        combinedPlot.getRenderer(count).setSeriesPaint(timeSeries.getSeriesCount() - 1,
            getColorFromSeries(series, number));
        ++number;
      }

      ++count;
    }

    // Add the Combined Plot, if there is one.
    if (combinedPlot != null)
    {
      plot.add(combinedPlot);
      myXYPlots.add(combinedPlot);
    }

    // Create the Non-Same Chart Plots
    for (CmlChartRange rangeObj : report.getRanges())
    {
      if (rangeObj == null)
      {
        continue;
      }
      else if (rangeObj.isSameChart())
      {
        continue;
      }
      final TimeSeriesCollection timeSeries = new TimeSeriesCollection();
      myDatasets.add(timeSeries);

      // Create the Plot (It will be added to the combined plot)
      final XYPlot xyPlot = new XYPlot(timeSeries, null, rangeObj.getRange(), new StandardXYItemRenderer());

      xyPlot.setBackgroundPaint(CmlUiConstants.COLOR_CHART_BACKGROUND);
      xyPlot.setDomainGridlinePaint(CmlUiConstants.COLOR_CHART_GRIDLINE);
      xyPlot.setRangeGridlinePaint(CmlUiConstants.COLOR_CHART_GRIDLINE);
      xyPlot.setDomainCrosshairVisible(true);
      xyPlot.setDomainCrosshairLockedOnData(true);
      xyPlot.setRangeCrosshairVisible(true);
      xyPlot.setDomainCrosshairPaint(CmlUiConstants.COLOR_CHART_CROSSHAIR);
      xyPlot.setRangeCrosshairPaint(CmlUiConstants.COLOR_CHART_CROSSHAIR);

      if (showThresholds && rangeObj.getMarkerList() != null)
      {
        for (CmlChartThresholdMarker marker : rangeObj.getMarkerList())
        {
          xyPlot.addRangeMarker(marker.generateMarker());
        }
      }
      if (showAlerts && alertMarkerList != null)
      {
        for (CmlChartAlertMarker marker : alertMarkerList)
        {
          xyPlot.addDomainMarker(marker.generateMarker());
        }
      }
      myXYPlots.add(xyPlot);
      // Unlike the same-chart loop, null series are not skipped here.
      for (CmlChartTimeSeries series : rangeObj.getSeriesList())
      {
        final String name = (series.getDescription() != null && series.getDescription().length() > 0) ? series
            .getDescription() : series.getKey().toString();
        seriesNames.add(name);
        timeSeries.addSeries(series);
        xyPlot.getRenderer().setSeriesPaint(timeSeries.getSeriesCount() - 1, getColorFromSeries(series, number));
        ++number;
      }
      plot.add(xyPlot);
    }

    // Initialize the Table Model
    sliderTableModel = new SliderTableModel(seriesNames);
    sliderTableModel.setValueAt("0", 0, 0);
    for (int i = 0; i < seriesNames.size(); i++)
    {
      sliderTableModel.setValueAt(new Double("0.00"), 0, i);
    }
  }

  private static final SimpleDateFormat DATATIME_YEAR = new SimpleDateFormat(CmlUiMessageCatalog.getMessage(
      "DATATIME_YEAR_Format", Locale.getDefault()));
  private static final SimpleDateFormat DATATIME_MONTH = new SimpleDateFormat(CmlUiMessageCatalog.getMessage(
      "DATATIME_MONTH_Format", Locale.getDefault()));
  private static final SimpleDateFormat DATATIME_DAY = new SimpleDateFormat(CmlUiMessageCatalog.getMessage(
      "DATATIME_DAY_Format", Locale.getDefault()));

  /**
   * Sets the Date time format to show on the chart based on the CmlChartType
   * value
   * 
   * @param iEnum
   */
  public void setDateTime(CmlChartType iEnum)
  {
    // Null and NOTSET leave the axis format as it is. Only the time-series constructor builds the
    // date axis this method casts.
    if (iEnum == null)
    {
      return;
    }
    DateAxis dateAxis = (DateAxis) plot.getDomainAxis();
    switch (iEnum)
    {
    case DAY:
    case WEEK:
      dateAxis.setDateFormatOverride(DATATIME_DAY);
      break;
    case MONTH:
      dateAxis.setDateFormatOverride(DATATIME_MONTH);
      break;
    case YEAR:
      dateAxis.setDateFormatOverride(DATATIME_YEAR);
      break;
    default:
      break;
    }
  }

  /**
   * Set the Title of the Chart
   * 
   * @param iTitle
   */
  public void setTitle(String iTitle)
  {
    title = iTitle;
    chart.setTitle(iTitle);
  }

  /**
   * Returns the color for a Series.
   * 
   * @param series of time series data.
   * @param number index of the series, used to pick a default color
   * @return color of the series
   */
  private Color getColorFromSeries(CmlChartTimeSeries series, int number)
  {
    Color color = series.getColor();
    if (color == null)
    {
      // Any index past the palette falls back to the first color rather than wrapping. With 19
      // colors, both 19 and 25 give index 0. A color set on the series always wins.
      if (number >= availableColors.length)
      {
        number = 0;
      }
      color = availableColors[number];
    }
    return color;
  }

  public boolean isShowSlider()
  {
    return showSlider;
  }

  /**
   * Sets if the slider should show on the chart view
   * 
   * @param iShow, boolean of if the slider should be showing
   */
  public void setShowSlider(boolean iShow)
  {
    showSlider = iShow;
    if (showSlider)
    {
      for (XYPlot xyPlot : myXYPlots)
      {
        xyPlot.setRangeCrosshairVisible(false);
      }
      // Showing the slider puts the crosshairs at the latest time, and the range crosshair is
      // hidden while the slider drives the view.
      setSliderLocation(100, false);
      dashBoard.setVisible(true);
    }
    else
    {
      for (XYPlot xyPlot : myXYPlots)
      {
        xyPlot.setRangeCrosshairVisible(true);
      }
      dashBoard.setVisible(false);
    }
    revalidate();
    repaint();
  }

  /**
   * Sets the slider to a relative position from 0 to 100. 0 Begins the slider
   * at the beginning and 100 has the slider at the end.
   * 
   * @param iLocation, percent
   */
  public void setSliderLocation(int iLocation)
  {
    setSliderLocation(iLocation, false);
  }

  /**
   * Sets the slider to a relative position from 0 to 100. 0 Begins the slider
   * at the beginning and 100 has the slider at the end.
   * 
   * @param iLocation, percent
   */
  private void setSliderLocation(int iLocation, boolean onlySlider)
  {
    // The change listener still fires for a new value whatever the adjusting flag is. When
    // onlySlider is false, sliderStateChanged is called directly so the crosshairs move even if
    // the value did not change, since an unchanged value fires no event.
    slider.setValueIsAdjusting(onlySlider);
    slider.setValue(iLocation);
    slider.setValueIsAdjusting(false);
    if (!onlySlider)
    {
      sliderStateChanged();
    }
  }

  public void sliderStateChanged()
  {
    final int value = slider.getValue();
    for (XYPlot xyPlot : myXYPlots)
    {
      final ValueAxis domainAxis = xyPlot.getDomainAxis();
      final Range range = domainAxis.getRange();
      // The inverse of the percent used by the checker. Slider 75 over a domain from 1000 with
      // length 2000 gives 1000 + 0.75 * 2000 = 2500. With crosshairs locked on data, the plot
      // moves this to the nearest sample when drawn.
      final double crosshairValue = domainAxis.getLowerBound() + (value / 100.0) * range.getLength();
      xyPlot.setDomainCrosshairValue(crosshairValue);
    }
  }

  /**
   * Holds exactly one row: the crosshair time in column 0, then one value per series.
   */
  static class SliderTableModel extends AbstractTableModel implements TableModel
  {
    /**
     * Local serial version ID
     */
    private static final long serialVersionUID = -1597814644682240016L;
    ArrayList<String> columnsStrs = null;

    private final Object[][] data;

    public SliderTableModel(ArrayList<String> iColumns)
    {
      columnsStrs = iColumns;
      data = new Object[1][columnsStrs.size()];
    }

    public int getColumnCount()
    {
      return columnsStrs.size();
    }

    public int getRowCount()
    {
      return 1;
    }

    public Object getValueAt(int rowIndex, int colIndex)
    {
      return data[rowIndex][colIndex];
    }

    public void setValueAt(Object value, int row, int col)
    {
      data[row][col] = value;
      // Every cell update redraws the whole table, so filling a row fires one event per column.
      fireTableDataChanged();
    }

    @Override
    public String getColumnName(int column)
    {
      return columnsStrs.get(column);
    }
  }

  public static Color getBackgroundColor()
  {
    return CmlUiConstants.COLOR_CHART_BACKGROUND;
  }

  /**
   * Retrieves the list of the possible colors.
   * 
   * @return list of possible colors
   */
  public static Color[] getColors()
  {
    return availableColors.clone();
  }

  /**
   * Retrieves the specific color at a certain position.
   * 
   * @param iColor, position in an array
   * @return the Color.
   */
  public static Color getColor(int iColor)
  {
    if (iColor >= 0 && iColor < availableColors.length)
    {
      return availableColors[iColor];
    }
    // Any index outside the palette gives the first color.
    return availableColors[0];
  }

  /**
   * Sets the Available Colors for the system. These are in order of priority,
   * with the first item in the array having the highest priority.
   * 
   * @param iAvailableColors, Colors to Set
   */
  public static void setAvailableColors(Color[] iAvailableColors)
  {
    // The given array is kept as is and shared by all charts built later. getColors returns a
    // copy, but this setter does not make one.
    availableColors = iAvailableColors;
  }

  public static Color getCrossHairColor()
  {
    return CmlUiConstants.COLOR_CHART_CROSSHAIR;
  }

  public static Color getGridlineColor()
  {
    return CmlUiConstants.COLOR_CHART_GRIDLINE;
  }

  public boolean isShowLegend()
  {
    return showLegend;
  }

  public void setShowLegend(boolean showLegend)
  {
    // Only the flag changes; the legend of an existing chart is left as it is.
    this.showLegend = showLegend;
  }

  
  
  public static boolean isShowAlerts()
  {
    return showAlerts;
  }

  public static void setShowAlerts(boolean showAlerts)
  {
    CmlChart.showAlerts = showAlerts;
  }
  
  public static boolean isShowThresholds()
  {
    return showThresholds;
  }

  public static void setShowThresholds(boolean iShowThresholds)
  {
    CmlChart.showThresholds = iShowThresholds;
  }

  /**
   * A static class for the Chart Panel objects. The difference for this class
   * is a non-opaque background.
   */
  public static class CmlChartPanel extends ChartPanel
  {
    /**
     * Local serial Version ID
     */
    private static final long serialVersionUID = 7135880641623713579L;

    public CmlChartPanel(JFreeChart chart)
    {
      // Preferred size is 680 by 420. Outside the minimum and maximum draw sizes, ChartPanel draws
      // at the limit and scales the image to fit.
      super(chart, 680, 420, MINIMUM_DRAW_WIDTH, MINIMUM_DRAW_HEIGHT, MAXIMUM_DRAW_WIDTH,
          MAXIMUM_DRAW_HEIGHT, true, false, false, true, true, false, false);

      setOpaque(false);
    }
  }

  public static void setChartProperties(JFreeChart chart)
  {
    if (chart.getTitle() != null)
    {
      chart.getTitle().setPosition(RectangleEdge.TOP);
      chart.getTitle().setFont(CmlUiUtil.checkFont(CmlUiConstants.FONT_MESSAGE, chart.getTitle().getText()));
      chart.getTitle().setHorizontalAlignment(HorizontalAlignment.LEFT);
    }
    for (int i = 0; i < chart.getSubtitleCount(); i++)
    {
      Title subTitle = chart.getSubtitle(i);
      if (subTitle instanceof TextTitle)
      {
        ((TextTitle) subTitle).setFont(CmlUiUtil.checkFont(CmlUiConstants.FONT_MESSAGE, ((TextTitle) subTitle)
            .getText()));
        subTitle.setHorizontalAlignment(HorizontalAlignment.LEFT);
      }
      else if ((subTitle instanceof LegendTitle) && ((LegendTitle) subTitle).getSources() != null)
      {
        LegendItemSource[] legendSources = ((LegendTitle) subTitle).getSources();
        for (LegendItemSource legendSource : legendSources)
        {
          final LegendItemCollection legendItemCollection = legendSource.getLegendItems();
          final int collectionCount = legendItemCollection.getItemCount();
          for (int j = 0; j < collectionCount; j++)
          {
            final LegendItem item = legendItemCollection.get(j);
            ((LegendTitle) subTitle).setItemFont(CmlUiUtil.checkFont(CmlUiConstants.FONT_MESSAGE, item.getLabel()));
          }
        }
      }
    }
    if (chart.getLegend() != null)
    {
      chart.getLegend().setPosition(RectangleEdge.BOTTOM);
      chart.getLegend().setHorizontalAlignment(HorizontalAlignment.RIGHT);
      chart.getLegend().setVerticalAlignment(VerticalAlignment.TOP);
      chart.getLegend().setBorder(0, 0, 0, 0);
      LegendItemSource[] legendSources = chart.getLegend().getSources();
      for (LegendItemSource legendSource : legendSources)
      {
        final LegendItemCollection legendItemCollection = legendSource.getLegendItems();
        final int collectionCount = legendItemCollection.getItemCount();
        for (int j = 0; j < collectionCount; j++)
        {
          final LegendItem item = legendItemCollection.get(j);
          chart.getLegend().setItemFont(CmlUiUtil.checkFont(CmlUiConstants.FONT_MESSAGE, item.getLabel()));
        }
      }
      // A null paint leaves the legend background transparent over the chart background.
      chart.getLegend().setBackgroundPaint(null);
    }
    chart.setBackgroundPaint(CmlUiConstants.COLOR_CHART_BACKGROUND);
    chart.setAntiAlias(true);
    HashMap<RenderingHints.Key, Object> hints = new HashMap<RenderingHints.Key, Object>();
    hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
    hints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    hints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
    hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    hints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
    chart.setRenderingHints(new RenderingHints(hints));
  }

  /**
   * Header renderer for the slider table.
   */
  private class CmlChartHeaderRenderer extends DefaultTableCellRenderer
  {

    private static final long serialVersionUID = -416655154154572231L;

    public CmlChartHeaderRenderer()
    {
      super();
      setHorizontalTextPosition(SwingConstants.LEFT);
      setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable iTable, Object iObject, boolean iIsSelected,
        boolean iHasFocus, int iTableRow, int iTableColumn)
    {
      if (iTable != null)
      {
        JTableHeader header = iTable.getTableHeader();
        if (header != null)
        {
          this.setForeground(header.getForeground());
          this.setBackground(header.getBackground());
          this.setFont(CmlUiConstants.FONT_MESSAGE);
        }
      }
      // A null header value shows as empty text.
      setText((iObject == null) ? "" : iObject.toString());
      CmlUiUtil.checkFont(this);
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      return this;
    }
  }
}
