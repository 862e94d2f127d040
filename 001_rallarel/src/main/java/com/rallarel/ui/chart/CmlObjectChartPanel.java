/*
 * Draws a horizontal 3D bar chart of numeric attribute values for a paged, user-filtered list of
 * API objects, with one checkbox per attribute series and optional Separated/Stacked radio
 * buttons. The constructor registers every series through refreshUiData and addAttribute, which
 * build the header controls once; updatePanel later supplies the objects, which are sorted,
 * filtered and paged by getChartObjects before updateChart rebuilds the dataset and chart.
 * selectedAttrs holds the checked attributes and is kept in step with the checkboxes by the
 * checkbox and radio-button listeners. The stacked mode and the per-class lists of hidden object
 * names are static, so every instance of this panel shares them.
 */
package com.rallarel.ui.chart;

import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.StorageSize;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlColorMap;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * T is the API object type and A the UI wrapper around it; the panel reads values through
 * A.getApiObject or A.getSecondaryObject.
 */
public class CmlObjectChartPanel<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlPanel
{
    private static final long serialVersionUID = 6472708007580349651L;

    /**
     * Maps an API object's class name to the unique names of objects the user unchecked in the
     * filter dialog; being static, the filter survives new panels and is shared by all panels
     * showing the same class.
     */
    private static Map<String, List<String>> FILTERED_NAMES = new HashMap<String, List<String>>();

    private JPanel filterPanel;
    private JPanel checkBoxPanel;
    private JPanel headerPanel;
    private CmlButton filterButton;
    private CmlDialogPanel filterDialogPanel;
    private CmlTablePanel<T, A> filterTable;
    /**
     * Counts series built as stackable; the stacking radio buttons only appear once this reaches
     * 2.
     */
    private int stackableAttrCount = 0;
    private boolean stackingControlsAdded = false;
    private final ButtonGroup group = new ButtonGroup();
    /**
     * These initializers read the static stacked flag, so a new panel starts in whatever mode the
     * last user choice left for all panels.
     */
    private final CmlRadioButton separatedButton = CmlRadioButton.create(CmlUiMessageCatalog.getMessage("Separated"), !stacked, group);
    private final CmlRadioButton stackedButton = CmlRadioButton.create(CmlUiMessageCatalog.getMessage("Stacked"), stacked, group);

    private JPanel chartPanel = null;
    private JPanel nextPanel = null;
    private final JButton nextButton = new JButton(CmlUiMessageCatalog.getMessage("Next"));
    private final JButton prevButton = new JButton(CmlUiMessageCatalog.getMessage("Previous"));
    private int attrCount = 0;
    private final ArrayList<RallarelApiAttribute<?>> attrs = new ArrayList<RallarelApiAttribute<?>>();
    private final ArrayList<RallarelApiAttribute<?>> selectedAttrs = new ArrayList<RallarelApiAttribute<?>>();
    private final HashMap<RallarelApiAttribute<?>, ObjectChartSeries> attrSeriesHash = new HashMap<RallarelApiAttribute<?>, ObjectChartSeries>();
    private final HashMap<RallarelApiAttribute<?>, ObjectChartSeries[]> attrCumulativeSeriesHash = new HashMap<RallarelApiAttribute<?>, ObjectChartSeries[]>();
    private ArrayList<A> objects;

    private int currentPage = 0;
    private int maxPageCount = 0;
    private static boolean stacked = false;
    private final String axisLabel;

    private final String objectType;
    private final Collection<CmlApiUiColumn> filterColumns;
    private final Collection<ObjectChartSeries> series;
    /**
     * While true, the checkbox and radio listeners ignore events so that building the controls
     * does not trigger chart updates.
     */
    private boolean initializing = true;
    /**
     * Set while a radio-button change resets checkbox states programmatically, so the checkbox
     * listener does not also change selectedAttrs or redraw during it.
     */
    private boolean stackingUpdateInProgress = false;
    private boolean wholeNumbers = false;

    /**
     * Null or empty means values are read from each object's own API object; otherwise from its
     * secondary object under this key.
     */
    private final String secondaryObjectKey;

    /**
     * Remembers each checkbox's checked state from before stacked mode forced it off, so it can be
     * restored when switching back to separated.
     */
    private final HashMap<CmlCheckBox, Boolean> savedCheckedState = new HashMap<CmlCheckBox, Boolean>();

    public CmlObjectChartPanel(int maxPageCount, String objectType, String axisLabel, Collection<ObjectChartSeries> series, Collection<CmlApiUiColumn> filterColumns,
	    String secondaryObjectKey)
    {
	this(maxPageCount, objectType, axisLabel, series, filterColumns, secondaryObjectKey, false);
    }

    public CmlObjectChartPanel(int maxPageCount, String objectType, String axisLabel, Collection<ObjectChartSeries> series, Collection<CmlApiUiColumn> filterColumns,
	    String secondaryObjectKey, boolean wholeNumbers)
    {
	super(new BorderLayout());
	super.setOpaque(false);
	setFont(CmlUiUtil.checkFont(getFont(), axisLabel));
	this.maxPageCount = maxPageCount;
	this.axisLabel = axisLabel;
	this.objectType = objectType;
	this.series = series;
	this.filterColumns = filterColumns;
	this.secondaryObjectKey = secondaryObjectKey;
	this.wholeNumbers = wholeNumbers;

	refreshUiData();
    }

    @Override
    protected void refreshUiData()
    {
	initializing = true;

	// The controls are built only on the first call; later refreshes leave the existing header,
	// chart area and listeners in place and only toggle the initializing flag.
	if (headerPanel == null)
	{
	    headerPanel = new JPanel();
	    headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));
	    headerPanel.setOpaque(false);

	    JScrollPane headerScroll = new JScrollPane(headerPanel);
	    headerScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    headerScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
	    headerScroll.setMinimumSize(new Dimension(50, 50));
	    headerScroll.setPreferredSize(new Dimension(1000, 50));
	    headerScroll.setBorder(null);
	    headerScroll.setOpaque(false);
	    headerScroll.getViewport().setOpaque(false);

	    add(headerScroll, BorderLayout.NORTH);

	    checkBoxPanel = new JPanel();
	    checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.X_AXIS));
	    checkBoxPanel.setOpaque(false);
	    checkBoxPanel.setVisible(false);
	    headerPanel.add(checkBoxPanel);

	    headerPanel.add(Box.createHorizontalGlue());

	    filterPanel = new JPanel();
	    filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.X_AXIS));
	    filterPanel.setOpaque(false);
	    headerPanel.add(filterPanel);

	    chartPanel = new JPanel(new BorderLayout());
	    chartPanel.setOpaque(false);
	    add(chartPanel, BorderLayout.CENTER);
	    nextPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	    nextPanel.setOpaque(false);
	    nextButton.setText(CmlUiMessageCatalog.getMessage("ShowNextItems", Integer.toString(maxPageCount), objectType));
	    nextButton.setOpaque(false);
	    prevButton.setText(CmlUiMessageCatalog.getMessage("ShowPreviousItems", Integer.toString(maxPageCount), objectType));
	    prevButton.setOpaque(false);

	    nextPanel.setVisible(false);
	    nextPanel.add(prevButton);
	    nextPanel.add(nextButton);
	    add(nextPanel, BorderLayout.SOUTH);

	    prevButton.addActionListener(new ActionListener()
	    {
		@Override
		public void actionPerformed(ActionEvent e)
		{
		    // Page 0 is the lower bound, so Previous does nothing there.
		    if (currentPage != 0)
		    {
			--currentPage;
			updateChart();
		    }
		}
	    });

	    nextButton.addActionListener(new ActionListener()
	    {
		@Override
		public void actionPerformed(ActionEvent e)
		{
		    // Moves on only while the next page starts inside the list; with maxPageCount 10 and
		    // 25 objects, page 2 starts at index 30, which is not below 25, so no page 3 is
		    // offered.
		    if ((currentPage + 1) * maxPageCount < objects.size())
		    {
			++currentPage;
			updateChart();
		    }
		}
	    });

	    // Each series adds its checkbox and its own radio listeners, so the radio buttons end up
	    // with one listener per series plus the redraw listener below.
	    for (ObjectChartSeries s : series)
	    {
		addAttribute(s);
	    }

	    ActionListener buttonListener = new ActionListener()
	    {
		@Override
		public void actionPerformed(ActionEvent e)
		{
		    if (!initializing)
		    {
			final CmlRadioButton button = (CmlRadioButton) e.getSource();
			// The redraw is deferred so it runs after the current event has finished, by which
			// point every per-series radio listener has updated selectedAttrs for the new mode.
			SwingUtilities.invokeLater(new Runnable()
			{
			    @Override
			    public void run()
			    {
				if (button.isSelected())
				{
				    updateChart();
				}
			    }
			});
		    }
		}
	    };

	    separatedButton.addActionListener(buttonListener);
	    stackedButton.addActionListener(buttonListener);

	    ActionListener filterButtonListener = new ActionListener()
	    {
		@SuppressWarnings("serial")
		@Override
		public void actionPerformed(ActionEvent e)
		{
		    filterDialogPanel = new CmlDialogPanel(new BorderLayout(), CmlUiMessageCatalog.getMessage("FilterObjects"), null)
		    {
			private static final long serialVersionUID = -6737319612724221771L;

			@Override
			protected void refreshUiData()
			{
			    // The filter table is created once and reused by later dialogs; objects must
			    // already be non-empty here, because the class name is read from the first object.
			    if (filterTable == null && filterColumns != null)
			    {
				filterTable = new CmlTablePanel<T, A>(CmlTablePanel.CmlTableType.CHECKBOX, true, true, filterColumns);

				String className = objects.get(0).getApiObject().getClass().getName();
				List<String> filterList = FILTERED_NAMES.get(className);
				List<A> filteredObjects = new ArrayList<A>(objects);
				if (filterList != null)
				{
				    List<A> toRemove = new ArrayList<A>();

				    for (A object : filteredObjects)
				    {
					if (filterList.contains(object.getApiObject().getUniqueName()))
					{
					    toRemove.add(object);
					}
				    }

				    filteredObjects.removeAll(toRemove);
				}

				// Every object is listed, and those not hidden by FILTERED_NAMES start checked, so
				// the table reflects the current filter.
				filterTable.updateTableWithCheckedList(objects, filteredObjects);
			    }

			    add(filterTable, BorderLayout.CENTER);
			}

			@Override
			protected CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel)
			{
			    // Paging restarts because the set of shown objects changes.
			    currentPage = 0;

			    List<A> filteredObjects = new ArrayList<A>(objects);
			    // What remains after removing the checked rows are the objects the user chose to
			    // hide.
			    filteredObjects.removeAll(filterTable.getCheckedList());

			    String className = objects.get(0).getApiObject().getClass().getName();
			    List<String> filterList = FILTERED_NAMES.get(className);

			    if (filterList == null)
			    {
				filterList = new ArrayList<String>();
				FILTERED_NAMES.put(className, filterList);
			    }

			    // The stored list is replaced rather than appended to, so unchecking and then
			    // rechecking an object makes it visible again.
			    filterList.clear();

			    for (A object : filteredObjects)
			    {
				filterList.add(object.getApiObject().getUniqueName());
			    }

			    updateChart();
			    return CmlDialog.CmlDialogAnswer.okay();
			}
		    };

		    filterDialogPanel.refreshUi();

		    CmlDialog filterDialog = CmlDialog.createDialog(filterDialogPanel, CmlDialog.CmlDialogOption.OKAY_ONLY, CmlUiMessageCatalog.getMessage("FilterObjects"),
			    CmlUiUtil.getDimension(530, 600), null);

		    filterDialog.showDialog();
		}
	    };

	    filterButton = CmlButton.create(CmlUiMessageCatalog.getMessage("FilterObjects"), filterButtonListener);
	    filterPanel.add(CmlUiUtil.getLargeSpacerX());
	    filterPanel.add(filterButton);
	}
	// Cleared only after all controls and listeners exist, so user events from this point on take
	// effect.
	initializing = false;
    }

    /**
     * Registers one series: records its attribute in attrs (which fixes bar and colour order),
     * maps it to its series and cumulative series, creates its checkbox, and wires the radio
     * buttons to reset that checkbox when the mode changes.
     */
    private synchronized void addAttribute(final ObjectChartSeries series)
    {

	attrCount++;
	if (series.stackable)
	{
	    stackableAttrCount++;
	}

	// attrs is the lock that updateChart also takes while it walks attrs and selectedAttrs.
	synchronized (attrs)
	{
	    attrs.add(series.attribute);
	    attrSeriesHash.put(series.attribute, series);
	    attrCumulativeSeriesHash.put(series.attribute, series.cumulative);

	    if (series.selected)
	    {
		selectedAttrs.add(series.attribute);
	    }

	    ActionListener listener = new ActionListener()
	    {
		@Override
		public void actionPerformed(ActionEvent e)
		{
		    if (!initializing && !stackingUpdateInProgress)
		    {
			setSelectedAttrs(series, ((CmlCheckBox) e.getSource()).isSelected());
			updateChart(getChartObjects());
		    }
		}
	    };

	    // An explicit series colour wins; otherwise the colour map picks one by attribute name,
	    // matching the bar colours set in updateChart.
	    final CmlCheckBox checkBox = CmlCheckBox.create(series.attribute.getUiString(), series.selected, series.color == null ? CmlColorMap.get(series.attribute.getName())
		    : series.color, listener);
	    checkBoxPanel.add(checkBox);
	    checkBoxPanel.add(CmlUiUtil.getSmallSpacerX());

	    // Each series adds a checkbox and a spacer, so more than two components means at least two
	    // series; a single series shows no checkboxes.
	    if (checkBoxPanel.getComponents().length > 2)
	    {
		checkBoxPanel.setVisible(true);
	    }

	    ActionListener buttonListener = new ActionListener()
	    {
		@Override
		public void actionPerformed(ActionEvent e)
		{
		    if (!initializing)
		    {
			CmlRadioButton button = (CmlRadioButton) e.getSource();

			if (button.isSelected())
			{
			    // The static mode flag is set before resetting the checkbox, since
			    // setCheckboxState reads it to decide whether this series must be disabled.
			    stacked = button.equals(stackedButton);
			    stackingUpdateInProgress = true;
			    setCheckboxState(series, checkBox);
			    stackingUpdateInProgress = false;
			}
		    }
		}
	    };

	    separatedButton.addActionListener(buttonListener);
	    stackedButton.addActionListener(buttonListener);
	    // Applies the current mode at once, so a non-stackable series added while the shared mode
	    // is stacked starts unchecked and disabled.
	    setCheckboxState(series, checkBox);

	    // The flag ensures the Separated/Stacked buttons are added to the header just once, when
	    // the second stackable series arrives.
	    if (stackableAttrCount >= 2 && !stackingControlsAdded)
	    {
		stackingControlsAdded = true;
		filterPanel.add(CmlUiUtil.getSmallSpacerX());
		filterPanel.add(separatedButton);
		filterPanel.add(CmlUiUtil.getSmallSpacerX());
		filterPanel.add(stackedButton);
		filterPanel.add(CmlUiUtil.getSmallSpacerX());
	    }
	}
    }

    /**
     * Keeps a checkbox, and selectedAttrs, consistent with the mode: only stackable series may
     * take part in a stacked chart.
     */
    private void setCheckboxState(ObjectChartSeries series, final CmlCheckBox checkBox)
    {
	// In stacked mode a non-stackable series is unchecked and disabled after its state is saved;
	// in any other case the saved state, if any, is restored and the box is enabled.
	if (!series.stackable && stacked)
	{
	    saveCheckedState(checkBox);
	    checkBox.setSelected(false);
	    checkBox.setEnabled(false);
	    selectedAttrs.remove(series.attribute);
	}
	else
	{
	    checkBox.setSelected(previousCheckedState(series, checkBox));
	    checkBox.setEnabled(true);
	}
    }

    private void saveCheckedState(CmlCheckBox checkbox)
    {
	savedCheckedState.put(checkbox, checkbox.isSelected());
    }

    /**
     * Returns the checked state to restore; with no saved entry the box keeps its current state
     * and selectedAttrs is left as it is.
     */
    private boolean previousCheckedState(ObjectChartSeries series, CmlCheckBox checkBox)
    {
	Boolean value = savedCheckedState.get(checkBox);

	if (value == null)
	{
	    return checkBox.isSelected();
	}

	// A saved state also has to be pushed into selectedAttrs, since setSelected on the box alone
	// does not change what gets charted.
	setSelectedAttrs(series, value);

	return value;
    }

    private void setSelectedAttrs(ObjectChartSeries series, boolean value)
    {
	if (value)
	{
	    selectedAttrs.add(series.attribute);
	}
	else
	{
	    selectedAttrs.remove(series.attribute);
	}
    }

    /**
     * Supplies a new set of objects; the work is posted to the Swing event thread and done while
     * holding the panel's monitor, which addAttribute also takes.
     */
    public void updatePanel(final Collection<A> objects)
    {
	SwingUtilities.invokeLater(new Runnable()
	{
	    @Override
	    public void run()
	    {
		synchronized (CmlObjectChartPanel.this)
		{
		    setObjectsList(objects);
		    currentPage = 0;

		    if (nextPanel != null)
		    {
			// The paging buttons show when there are more objects than fit on one page, counting
			// hidden objects too.
			nextPanel.setVisible(objects == null ? false : objects.size() > maxPageCount);
		    }

		    updateChart(getChartObjects());

		    if (filterTable != null)
		    {
			filterTable.updateTable(objects);
		    }
		}
	    }
	});
    }

    /**
     * Copies the given objects and sorts the copy, so later changes to the caller's collection do
     * not affect the chart.
     */
    private void setObjectsList(Collection<A> objects)
    {
	this.objects = new ArrayList<A>(objects);
	// The sort fixes the order in which pages are cut and bars drawn; see
	// CmlObjectChartComparator.
	Collections.sort(this.objects, new CmlObjectChartComparator());

	if (filterButton != null)
	{
	    filterButton.setVisible(this.objects.size() > 0);
	}
    }

    /**
     * Returns at most maxPageCount objects for the current page, in sorted order, leaving out
     * objects whose unique name is in FILTERED_NAMES for the first object's class.
     */
    private List<A> getChartObjects()
    {
	List<A> chartObjects = new ArrayList<A>();
	List<String> filterList = null;

	if (objects.size() > 0)
	{
	    String className = objects.get(0).getApiObject().getClass().getName();
	    filterList = FILTERED_NAMES.get(className);
	}

	// The page start counts shown objects only: filtered objects are skipped throughout. For
	// example, with maxPageCount 10, page 2 starts at the 21st shown object.
	int currentCount = currentPage * maxPageCount;

	for (int i = 0; i < objects.size(); i++)
	{
	    A object = objects.get(i);
	    if (filterList == null || !filterList.contains(object.getApiObject().getUniqueName()))
	    {
		if (currentCount > 0)
		{
		    currentCount--;
		    continue;
		}
		chartObjects.add(object);

		// Stops as soon as the page is full; a last page may hold fewer, or none if currentPage is
		// past the shown objects.
		if (chartObjects.size() == maxPageCount)
		{
		    return chartObjects;
		}
	    }
	}

	return chartObjects;
    }

    private void updateChart()
    {
	updateChart(getChartObjects());
    }

    /**
     * Rebuilds the dataset and a new chart from scratch for the given objects, then swaps the
     * chart into chartPanel; rows are attribute UI strings and columns are one ColumnKey per
     * object.
     */
    private void updateChart(final List<A> chartObjects)
    {
	final DefaultCategoryDataset dataset = new DefaultCategoryDataset();

	for (final A object : chartObjects)
	{
	    // A fresh key for each object means two objects with the same display name still get
	    // separate columns, because ColumnKey keeps the default identity equality.
	    final ColumnKey key = new ColumnKey(object.getApiObject().getInstanceId(), getObjectName(object));

	    synchronized (attrs)
	    {
		double total = 0;
		for (RallarelApiAttribute<?> attr : attrs)
		{
		    if (!selectedAttrs.contains(attr))
		    {
			continue;
		    }
		    // In separated mode each selected attribute's raw value becomes its own bar.
		    if (!stacked)
		    {
			final Number value = getDataPoint(object, attr);
			total = total + value.doubleValue();
			dataset.addValue(value, attr.getUiString(), key);
		    }
		    else
		    {
			// In stacked mode each segment is the part of the cumulative value beyond what earlier
			// segments already cover. With A = 30 and B = 50, and B listing A as cumulative, A
			// adds 30 (total 30); B's cumulative value is 50 + 30 - 30 = 50, so its segment is 50
			// - 30 = 20, and the bar ends at 50.
			Number value = getCumulativeValue(object, attr, total);
			if (value.doubleValue() > total)
			{
			    dataset.addValue(value.doubleValue() - total, attr.getUiString(), key);
			    total = value.doubleValue();
			}
			else
			{
			    // A cumulative value at or below the running total adds a zero segment, so the row
			    // still exists for the column and totals never go down.
			    dataset.addValue(0.0, attr.getUiString(), key);
			}
		    }
		}
	    }
	}

	JFreeChart chart = null;

	if (stacked)
	{
	    chart = ChartFactory.createStackedBarChart3D("", "", axisLabel, dataset, PlotOrientation.HORIZONTAL, true, true, false);
	}
	else
	{
	    chart = ChartFactory.createBarChart3D("", "", axisLabel, dataset, PlotOrientation.HORIZONTAL, true, true, false);
	}

	CategoryPlot plot = chart.getCategoryPlot();
	plot.setBackgroundPaint(CmlUiConstants.COLOR_CHART_BACKGROUND);
	plot.setDomainGridlinePaint(CmlUiConstants.COLOR_CHART_GRIDLINE);
	plot.setRangeGridlinePaint(CmlUiConstants.COLOR_CHART_GRIDLINE);

	// Whole-number mode makes the range axis use integer tick units only.
	if (wholeNumbers)
	{
	    ValueAxis rangeAxis = plot.getRangeAxis();
	    rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
	    plot.setRangeAxis(rangeAxis);
	}

	applyChartTheme(chart, axisLabel);

	CmlChart.setChartProperties(chart);

	// Series paint is set by position among the selected attributes, which matches the row order
	// of the dataset because both loops walk attrs and skip the same unselected entries.
	int attrPosition = 0;
	synchronized (attrs)
	{
	    for (RallarelApiAttribute<?> attr : attrs)
	    {
		if (!selectedAttrs.contains(attr))
		{
		    continue;
		}
		ObjectChartSeries series = attrSeriesHash.get(attr);
		plot.getRenderer().setSeriesPaint(attrPosition, series != null && series.color != null ? series.color : CmlColorMap.get(attr.getName()));
		attrPosition++;
	    }
	}
	((BarRenderer) plot.getRenderer()).setMaximumBarWidth(0.1);

	// The old chart component is replaced, and revalidate and repaint make the layout pick up the
	// new one.
	chartPanel.removeAll();

	chartPanel.add(new CmlChart.CmlChartPanel(chart), BorderLayout.CENTER);
	chartPanel.revalidate();
	chartPanel.repaint();
	updateButtons();
    }

    /**
     * Styles the chart with a fresh JFreeChart theme whose four font sizes have been passed
     * through checkFont for the given text, and sets the legend item font to the "sanserif" family
     * with its old style and size.
     */
    private static void applyChartTheme(JFreeChart chart, String text)
    {
	StandardChartTheme chartTheme = (StandardChartTheme) StandardChartTheme.createJFreeTheme();

	Font oldExtraLargeFont = chartTheme.getExtraLargeFont();
	Font oldLargeFont = chartTheme.getLargeFont();
	Font oldRegularFont = chartTheme.getRegularFont();
	Font oldSmallFont = chartTheme.getSmallFont();

	LegendTitle title = chart.getLegend();
	Font font = title.getItemFont();
	title.setItemFont(new Font("sanserif", font.getStyle(), font.getSize()));

	Font extraLargeFont = CmlUiUtil.checkFont(oldExtraLargeFont, text);
	Font largeFont = CmlUiUtil.checkFont(oldLargeFont, text);
	Font regularFont = CmlUiUtil.checkFont(oldRegularFont, text);
	Font smallFont = CmlUiUtil.checkFont(oldSmallFont, text);

	chartTheme.setExtraLargeFont(extraLargeFont);
	chartTheme.setLargeFont(largeFont);
	chartTheme.setRegularFont(regularFont);
	chartTheme.setSmallFont(smallFont);

	chartTheme.apply(chart);
    }

    /**
     * Returns the attribute's value plus currentValue, minus the values of any of its cumulative
     * series that are also selected, each computed the same way from a total of 0 so nesting is
     * followed.
     */
    private Number getCumulativeValue(A object, RallarelApiAttribute<?> attr, double currentValue)
    {
	Number value = getDataPoint(object, attr);
	// Integer values are added as ints, with currentValue cut to an int; any other Number is added
	// as a double.
	if (value instanceof Integer)
	{
	    value = value.intValue() + (int) currentValue;
	}
	else
	{
	    value = value.doubleValue() + currentValue;
	}
	ObjectChartSeries[] cumulativeSeries = attrCumulativeSeriesHash.get(attr);
	if (cumulativeSeries != null)
	{
	    for (ObjectChartSeries series : cumulativeSeries)
	    {
		if (selectedAttrs.contains(series.attribute))
		{
		    // Only selected cumulative series are subtracted; if a contained series is unchecked,
		    // its share stays inside this attribute's segment.
		    Number attrValue = getCumulativeValue(object, series.attribute, 0.0);
		    if (value instanceof Double && attrValue instanceof Double)
		    {
			value = (Double) value - (Double) attrValue;
		    }
		    else if (value instanceof Integer && attrValue instanceof Integer)
		    {
			value = (Integer) value - (Integer) attrValue;
		    }
		    else if (value instanceof Double && attrValue instanceof Integer)
		    {
			value = (Double) value - (Integer) attrValue;
		    }
		    else if (value instanceof Integer && attrValue instanceof Double)
		    {
			value = (Integer) value - (Double) attrValue;
		    }
		}
	    }
	}
	return value;
    }

    /**
     * Reads one attribute value as a Number: Double for double attributes, Long for int
     * attributes, and gigabytes for size attributes; any other case gives 0.
     */
    protected Number getDataPoint(A object, RallarelApiAttribute<?> attr)
    {
	// If secondaryObjectKey is set, the data comes from the
	// secondary object of the given object named by that key.
	RallarelEmApiObject apiObj = null;
	if (secondaryObjectKey == null || secondaryObjectKey.length() == 0)
	{
	    apiObj = object.getApiObject();
	}
	else
	{
	    apiObj = object.getSecondaryObject(secondaryObjectKey);
	}

	// A missing object is printed to standard output and charted as 0 rather than stopping the
	// chart.
	if (apiObj == null)
	{
	    System.out.println("CmlObjectChartPanel has encountered a null object [SecondaryObjectKey: " + secondaryObjectKey + "]");
	    return (long) 0;
	}

	if (attr instanceof DoubleApiAttribute)
	{
	    return (Double) apiObj.getAttributeObject(attr);
	}
	else if (attr instanceof IntApiAttribute)
	{
	    return (Long) apiObj.getAttributeObject(attr);
	}
	else if (attr instanceof SizeApiAttribute)
	{
	    StorageSize size = (StorageSize) apiObj.getAttributeObject(attr);
	    // Sizes are converted to gigabytes, so every size attribute shares one unit on the axis.
	    return size.getSizeValue(StorageSize.StorageSizeType.GB);
	}
	else
	{
	    System.out.println("CmlObjectChartPanel has encountered an invalid attribute [Name: " + attr.getName() + "][Class: " + attr.getClass().getName() + "]");
	}
	return (long) 0;
    }

    /**
     * Posted to the event thread so the button states are set after the current event, against the
     * current page and object count.
     */
    private void updateButtons()
    {
	SwingUtilities.invokeLater(new Runnable()
	{
	    @Override
	    public void run()
	    {
		prevButton.setEnabled(currentPage > 0);

		Collection<A> checkedObjects = null;
		if (filterTable != null)
		{
		    checkedObjects = filterTable.getCheckedList();
		}

		// Once the filter dialog has been used, the count of checked (shown) objects is used
		// instead of the full list, so Next is enabled only while more shown objects remain.
		long objectCount = objects.size();
		if (checkedObjects != null)
		{
		    objectCount = checkedObjects.size();
		}

		nextButton.setEnabled(objects != null && (currentPage + 1) * maxPageCount < objectCount);
	    }
	});
    }

    /**
     * The display name used for column labels and for sorting; subclasses can override it.
     */
    protected String getObjectName(A object)
    {
	return object.toString();
    }

    /**
     * Describes one chartable attribute: whether it may be stacked, which series it contains for
     * cumulative subtraction, whether it starts checked, and an optional fixed colour.
     */
    public static class ObjectChartSeries
    {
	RallarelApiAttribute<?> attribute;
	boolean stackable;
	ObjectChartSeries[] cumulative;
	boolean selected;
	Color color;

	public ObjectChartSeries(RallarelApiAttribute<?> attribute, boolean stackable) throws CmlException
	{
	    this(attribute, stackable, null);
	}

	public ObjectChartSeries(RallarelApiAttribute<?> attribute, boolean stackable, ObjectChartSeries[] cumulativeSeries) throws CmlException
	{
	    this(attribute, stackable, true, cumulativeSeries);
	}

	public ObjectChartSeries(RallarelApiAttribute<?> attribute, boolean stackable, boolean selected, ObjectChartSeries[] cumulativeSeries) throws CmlException
	{
	    this(attribute, stackable, selected, cumulativeSeries, null);
	}

	public ObjectChartSeries(RallarelApiAttribute<?> attribute, boolean stackable, boolean selected, ObjectChartSeries[] cumulativeSeries, Color color) throws CmlException
	{
	    // Only double, int and size attributes are accepted, matching the types getDataPoint can
	    // read; any other type raises a CmlException.
	    if (attribute instanceof DoubleApiAttribute || attribute instanceof IntApiAttribute || attribute instanceof SizeApiAttribute)
	    {
		this.attribute = attribute;
		this.stackable = stackable;
		this.cumulative = cumulativeSeries;
		// A non-stackable series cannot start checked while the shared mode is stacked.
		this.selected = selected && (stackable || !stacked);
		this.color = color;
	    }
	    else
	    {
		throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "ImproperAttributeType"), 5);
	    }
	}
    }

    /**
     * Puts null objects first, then higher tree-folder weights before lower ones (weight 3 before
     * weight 1), then equal weights by display name ignoring case.
     */
    private class CmlObjectChartComparator implements Comparator<A>
    {
	@Override
	public int compare(A iObject1, A iObject2)
	{
	    int result = 0;
	    if (iObject1 == null && iObject2 == null)
	    {
		result = 0;
	    }
	    else if (iObject1 == null)
	    {
		result = -1;
	    }
	    else if (iObject2 == null)
	    {
		result = 1;
	    }
	    else
	    {
		if (iObject1.getTreeFolderWeight() != iObject2.getTreeFolderWeight())
		{
		    int value = Integer.valueOf(iObject1.getTreeFolderWeight()).compareTo(Integer.valueOf(iObject2.getTreeFolderWeight()));
		    result = value * -1;
		}
		else
		{
		    String name1 = getObjectName(iObject1);
		    String name2 = getObjectName(iObject2);
		    result = name1.compareToIgnoreCase(name2);
		}
	    }

	    return result;
	}
    }

    /**
     * Column key for the dataset: carries the object's instanceId and shows the display name as
     * the column label through toString.
     */
    private class ColumnKey implements Comparable<ColumnKey>
    {
	private String instanceId = "";
	private String name = "";

	protected ColumnKey(String instanceId, String name)
	{
	    this.instanceId = instanceId;
	    this.name = name;
	}

	@Override
	public int compareTo(ColumnKey o)
	{
	    // Compares the other key's instanceId to this one, which orders keys by instanceId in
	    // descending order.
	    return o.instanceId.compareTo(instanceId);
	}

	@Override
	public String toString()
	{
	    return name;
	}
    }
}
