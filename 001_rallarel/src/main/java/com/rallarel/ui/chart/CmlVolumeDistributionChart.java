/*
 * Builds a Swing panel that charts, for each storage class of a volume, horizontal bars for
 * active, replay and compressed space, grouped under tier headings, followed by a legend and, when
 * compression data is present, a compression statistics panel. The constructor stores the array
 * and calls createChart. createChart first runs findMaxBlocks so that maxBlocks is known before
 * any bar is sized, then createTierCharts sorts the classes into Tier objects that render them.
 * Each rendered class increments the shared displayedClassCount, which then decides whether the
 * legend or a not-available label is shown and whether the statistics appear. ChartFuelBar is the
 * custom-painted box used for both bars and legend swatches; it paints pattern-filled areas into
 * an image and swaps tooltips as the mouse moves.
 */
package com.rallarel.ui.chart;

import com.rallarel.api.methodobjects.ScVolumeStorageTypeClassDistribution;
import com.rallarel.api.types.StorageSize;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class CmlVolumeDistributionChart extends CmlPanel
	{
	private static final long serialVersionUID = 2008545437168012790L;
	/**
	 * Loaded once when the class initialises; each string serves both as a legend label and as the
	 * tooltip of matching bars, so the legend and tooltip text always agree.
	 */
	public static final String STR_VOL_SPACE_ACTIVE = CmlUiMessageCatalog
			.getMessage("VolumeSpaceActive");
	public static final String STR_DISK_SPACE_ACTIVE = CmlUiMessageCatalog
			.getMessage("DiskSpaceActive");
	public static final String STR_VOL_SPACE_REPLAY = CmlUiMessageCatalog
			.getMessage("VolumeSpaceReplay");
	public static final String STR_DISK_SPACE_REPLAY = CmlUiMessageCatalog
			.getMessage("DiskSpaceReplay");
	public static final String STR_VOL_SPACE_COMPRESSED = CmlUiMessageCatalog
			.getMessage("VolumeSpaceCompressed");
	public static final String STR_DISK_SPACE_COMPRESSED = CmlUiMessageCatalog
			.getMessage("DiskSpaceCompressed");

	/**
	 * Pixel gaps used by addLegendItem: after each swatch before its text, and after the text
	 * before the next item.
	 */
	public static final int LEGEND_TEXT_SPACE = 3;
	public static final int LEGEND_ITEM_SPACE = 3;
	/**
	 * Width and height of the square legend swatch in pixels.
	 */
	public static final int LEGEND_BOX_SIZE = 12; // square

	/**
	 * Tier constants double as indexes into the four-slot array built by createTiers; index 0
	 * collects every class whose tier number is not 1, 2 or 3.
	 */
	public static final int TIER_ONE = 1;
	public static final int TIER_TWO = 2;
	public static final int TIER_THREE = 3;
	public static final int TIER_UNKNOWN = 0;

	/**
	 * Fill style codes are read by the switch in ChartFuelBar.paintControl; FILL_STYLE_EMPTY, and
	 * any code that switch does not list, draws no pattern over the solid colour.
	 */
	public static final int FILL_STYLE_EMPTY = 0;
	public static final int FILL_STYLE_DOTS_FEW = 1;
	public static final int FILL_STYLE_DOTS_MANY = 2;
	public static final int FILL_STYLE_SLASH_RIGHT = 3; // "/"
	public static final int FILL_STYLE_SLASH_LEFT = 4; // "\"
	public static final int FILL_STYLE_CROSSHATCH = 5;
	public static final int FILL_STYLE_CROSSES = 6;

	/**
	 * The caller's array, kept without copying; its first element's compression fields are read as
	 * figures for the whole volume.
	 */
	private final ScVolumeStorageTypeClassDistribution[] classDistributionList;
	/**
	 * Pixel width of a bar whose block count equals maxBlocks; smaller counts get proportionally
	 * shorter bars.
	 */
	private final int maxDFFuelBarWidth = 500;
	private final int dfFuelBarHeight = 15;
	/**
	 * Largest disk-space active or replay block count across all classes; while it is 0,
	 * createChartBar draws every bar at full width.
	 */
	private long maxBlocks = 0;
	/**
	 * Set by createTierCharts and the Tier charts it builds; it is only meaningful after
	 * createTierCharts has run.
	 */
	private int displayedClassCount = 0;

	/**
	 * A null array fails with a NullPointerException, because findMaxBlocks iterates it before
	 * anything is shown.
	 */
	public CmlVolumeDistributionChart(
			ScVolumeStorageTypeClassDistribution[] classDistributionList)
		{
		super(new BoxLayout(null, BoxLayout.Y_AXIS), false, false, false);

		this.classDistributionList = classDistributionList;

		createChart();
		}

	/**
	 * Each call adds another full set of components to this panel. percentCompressed keeps -1 for
	 * an empty array; otherwise the first class's value decides whether compressed legend entries
	 * are shown. Example: an empty array leaves -1 and displayedClassCount 0, so only the
	 * not-available label and the struts are added.
	 */
	public void createChart()
		{
		findMaxBlocks();
		double percentCompressed = -1;
		if (classDistributionList.length != 0)
			percentCompressed = classDistributionList[0].getPercentCompressed();
		// add charts
		add(createTierCharts(percentCompressed > -1));
		// Glue followed by a 20-pixel strut separates the charts from the statistics panel below.
		add(Box.createVerticalGlue());
		add(Box.createVerticalStrut(20));

		// Data reduction panel (percentage, uncompressed:compressed ratio,
		// disk space savings)
		if (percentCompressed > -1 && displayedClassCount > 0)
			{
			add(addCompressionStats());
			}
		}

	/**
	 * Only the disk-space active and replay figures feed the maximum; volume-space and compressed
	 * figures are not considered. maxBlocks only ever grows from its current value.
	 */
	private void findMaxBlocks()
		{
		for (ScVolumeStorageTypeClassDistribution classDistribution : classDistributionList)
			{
			if (maxBlocks < classDistribution.getDiskSpaceActive()
					.getBlockSize())
				{
				maxBlocks = classDistribution.getDiskSpaceActive()
						.getBlockSize();
				}

			if (maxBlocks < classDistribution.getDiskSpaceReplay()
					.getBlockSize())
				{
				maxBlocks = classDistribution.getDiskSpaceReplay()
						.getBlockSize();
				}
			}
		}

	/**
	 * Reads the volume-wide compression figures from the first class, falls back to zeros when the
	 * array is empty, and substitutes a zero StorageSize when no saved-space value is supplied.
	 */
	private CmlApiAttributePanel addCompressionStats()
		{
		double percentCompressed = 0;
		double compressionRatio = 0;
		StorageSize diskSpaceSaved = null;
		if (classDistributionList.length != 0)
			{
			percentCompressed = classDistributionList[0]
					.getPercentCompressed();
			compressionRatio = classDistributionList[0]
					.getUncompressedToCompressedPageRatio();
			diskSpaceSaved = classDistributionList[0]
					.getDiskSpaceSavedByCompression();
			}

		if (diskSpaceSaved == null)
			{
			diskSpaceSaved = new StorageSize(0);
			}

		CmlApiAttributePanel panel = new CmlApiAttributePanel(null, 2, false);

		// The stored percentage runs from 0 to 100 and is divided by 100 for the percent
		// formatter, so 37.5 becomes 37.5% (separator and sign placement depend on the locale),
		// with at most two decimals.
		NumberFormat fmt = NumberFormat.getPercentInstance(Locale.getDefault());
		fmt.setMaximumFractionDigits(2);
		DecimalFormat decFormat = new DecimalFormat("#0.##");
		panel.addLabelMessagePair(1,
				CmlUiMessageCatalog.getMessage("PercentCompressed"),
				fmt.format(percentCompressed / 100.0));

		// A ratio of 0 or below shows the NA message instead of a ratio. Otherwise, for example,
		// 2.5 formats as "2.5:1" through the "#0.##" pattern.
		if (compressionRatio > 0)
			{
			panel.addLabelMessagePair(1, CmlUiMessageCatalog.getMessage("CompressionRatio"),
						decFormat.format(compressionRatio) + ":1");
			}
		else
			{
			panel.addLabelMessagePair(1,
						CmlUiMessageCatalog.getMessage("CompressionRatio"),
						CmlUiMessageCatalog.getMessage("NA"));
			}

		panel.addLabelMessagePair(1,
				CmlUiMessageCatalog.getMessage("DiskSpaceSavedThroughCompression"),
				diskSpaceSaved.toString());
		return panel;
		}

	/**
	 * Copies the array into a Vector, buckets and sorts the classes by tier, and stacks the charts
	 * for tiers 1 to 3. Classes in the undefined slot are bucketed but never charted, so they do
	 * not count toward displayedClassCount.
	 */
	private JPanel createTierCharts(boolean showCompressed)
		{

		// Reset so that the count reflects only this build; each createTierChart call below adds
		// to it, and the check further down depends on those calls running first.
		displayedClassCount = 0;

		// Create vector of storage type classes
		Vector<ScVolumeStorageTypeClassDistribution> pageClasses =
				new Vector<ScVolumeStorageTypeClassDistribution>(
						classDistributionList.length);
		for (ScVolumeStorageTypeClassDistribution classDistribution : classDistributionList)
			{
			pageClasses.add(classDistribution);
			}

		Tier[] tiers = createTiers(pageClasses);

		JPanel tierChartsPanel = new CmlPanel(new BoxLayout(null,
				BoxLayout.Y_AXIS), false, false, false);

		// This order fixes the on-screen order: tier one at the top, tier three at the bottom.
		tierChartsPanel.add(tiers[TIER_ONE].createTierChart());
		tierChartsPanel.add(tiers[TIER_TWO].createTierChart());
		tierChartsPanel.add(tiers[TIER_THREE].createTierChart());
		tierChartsPanel.add(Box.createVerticalGlue());

		JPanel addLegendPanel = new CmlPanel(new BoxLayout(null,
				BoxLayout.Y_AXIS), false, false, false);

		// If no class had any volume space to draw, the charts and legend are replaced by a single
		// not-available label.
		if (displayedClassCount > 0)
			{
			addLegendPanel.add(tierChartsPanel);
			addLegendPanel.add(Box.createVerticalStrut(20));
			addLegendPanel.add(createChartLegend(showCompressed));
			addLegendPanel.add(Box.createVerticalGlue());
			}
		else
			{
			addLegendPanel.add(CmlLabel.createLabel(CmlUiMessageCatalog
					.getMessage("InformationNotAvailable")));
			}

		// Indents the content 5 pixels from the left; the trailing glue keeps it pinned to the
		// left edge.
		JPanel positioningPanel = new CmlPanel(new BoxLayout(null,
				BoxLayout.X_AXIS), false, false, false);
		positioningPanel.add(Box.createHorizontalStrut(5));
		positioningPanel.add(addLegendPanel);
		positioningPanel.add(Box.createHorizontalGlue());

		return positioningPanel;
		}

	/**
	 * The colours and fill codes here must match the ones createTierChart uses for each bar kind,
	 * or the legend would not describe the bars. The entries follow the same order as the bars
	 * within a class.
	 */
	private JPanel createChartLegend(boolean showCompressed)
		{
		JPanel legendPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS),
				false, false, false);

		legendPanel.add(Box.createHorizontalStrut(5));

		addLegendItem(legendPanel, STR_VOL_SPACE_ACTIVE,
				CmlUiConstants.COLOR_RALLAREL_PURPLE, FILL_STYLE_SLASH_LEFT);

		legendPanel.add(Box.createHorizontalStrut(5));

		addLegendItem(legendPanel, STR_DISK_SPACE_ACTIVE,
				CmlUiConstants.COLOR_RALLAREL_BLUE, FILL_STYLE_DOTS_FEW);

		legendPanel.add(Box.createHorizontalStrut(5));

		addLegendItem(legendPanel, STR_VOL_SPACE_REPLAY,
				CmlUiConstants.COLOR_RALLAREL_LIGHT_PURPLE,
				FILL_STYLE_SLASH_RIGHT);

		legendPanel.add(Box.createHorizontalStrut(5));

		addLegendItem(legendPanel, STR_DISK_SPACE_REPLAY,
				CmlUiConstants.COLOR_RALLAREL_VERY_LIGHT_BLUE,
				FILL_STYLE_DOTS_MANY);

		legendPanel.add(Box.createHorizontalStrut(5));

		if (showCompressed)
			{
			addLegendItem(legendPanel, STR_VOL_SPACE_COMPRESSED,
					CmlUiConstants.COLOR_RALLAREL_LIGHT_GREEN,
					FILL_STYLE_SLASH_LEFT);

			legendPanel.add(Box.createHorizontalStrut(5));

			addLegendItem(legendPanel, STR_DISK_SPACE_COMPRESSED,
					CmlUiConstants.COLOR_RALLAREL_LIGHT_GRAY,
					FILL_STYLE_DOTS_FEW);

			legendPanel.add(Box.createHorizontalStrut(5));
			}

		return legendPanel;
		}

	/**
	 * The swatch is a LEGEND_BOX_SIZE square ChartFuelBar with a single area spanning positions 0
	 * to 100, which is the whole box, and has an empty tooltip.
	 */
	protected void addLegendItem(JPanel panel, String text, Color color, int fill)
		{
		ChartFuelBar legendSwatch = new ChartFuelBar(LEGEND_BOX_SIZE,
				LEGEND_BOX_SIZE);
		legendSwatch.addAreaX(0, 100, color, "", fill);
		panel.add(legendSwatch);
		panel.add(Box.createHorizontalStrut(LEGEND_TEXT_SPACE));
		panel.add(CmlLabel.createLabel(text));
		panel.add(Box.createHorizontalStrut(LEGEND_ITEM_SPACE));
		}

	/**
	 * Returns four tiers indexed by the tier constants. The tier number is cast to int, and any
	 * value other than 1, 2 or 3 falls to the undefined tier at index 0.
	 */
	private Tier[] createTiers(Vector<ScVolumeStorageTypeClassDistribution> pageClasses)
		{

		Tier[] tiers = new Tier[4];

		tiers[TIER_ONE] = new Tier(CmlUiMessageCatalog.getMessage(
				"Tier1Storage"));
		tiers[TIER_TWO] = new Tier(CmlUiMessageCatalog.getMessage(
				"Tier2Storage"));
		tiers[TIER_THREE] = new Tier(CmlUiMessageCatalog.getMessage(
				"Tier3Storage"));
		tiers[TIER_UNKNOWN] = new Tier(CmlUiMessageCatalog.getMessage(
				"Undefined"));

		for (ScVolumeStorageTypeClassDistribution classDistribution : pageClasses)
			{
			switch ((int) classDistribution.getDiskTierNumber())
				{
				case TIER_ONE :
					tiers[TIER_ONE].addClass(classDistribution);
					break;
				case TIER_TWO :
					tiers[TIER_TWO].addClass(classDistribution);
					break;
				case TIER_THREE :
					tiers[TIER_THREE].addClass(classDistribution);
					break;
				default :
					tiers[TIER_UNKNOWN].addClass(classDistribution);
					break;
				}
			}

		// Every slot is filled above, so no element is null here. sortByCost does nothing for
		// tiers that received no classes.
		for (Tier tier : tiers)
			{
			//sort
			tier.sortByCost();
			}

		return tiers;
		}

	/**
	 * Holds one tier's heading text and its classes, and builds that tier's block of labelled
	 * bars. The list stays null until the first class is added.
	 */
	private class Tier
		{
		public String title = "";
		public Vector<ScVolumeStorageTypeClassDistribution> tierClassDistributionList = null;
		/**
		 * Never reset, so the headline appears only in the first chart this instance builds, and
		 * only above its first drawn class.
		 */
		private boolean titleAdded = false;

		public Tier(String title)
			{
			this.title = title;
			}

		public void addClass(ScVolumeStorageTypeClassDistribution pageClass)
			{
			if (tierClassDistributionList == null)
				{
				tierClassDistributionList =
						new Vector<ScVolumeStorageTypeClassDistribution>();
				}

			tierClassDistributionList.add(pageClass);
			}

		/**
		 * Orders the classes with DistributionObjectComparator: by tier number, then by RAID level
		 * value, then by disk track value, all ascending.
		 */
		public void sortByCost()
			{
			if (tierClassDistributionList != null)
				{
				DistributionObjectComparator comparer = new DistributionObjectComparator();

				Collections.sort(tierClassDistributionList, comparer);
				}
			}

		/**
		 * A class is drawn only when at least one volume-space figure (active, replay or
		 * compressed) is above 0; disk-space figures alone do not qualify. Within a drawn class,
		 * each of the six bars appears only if its own block count is above 0. A tier with no
		 * drawn class returns an empty panel.
		 */
		public JPanel createTierChart()
			{
			JPanel chartPanel = new JPanel();
			chartPanel.setOpaque(false);
			chartPanel.setLayout(new BoxLayout(chartPanel, BoxLayout.Y_AXIS));

			if (tierClassDistributionList != null)
				{
				for (ScVolumeStorageTypeClassDistribution classDistribution : tierClassDistributionList)
					{
					if (classDistribution.getVolumeSpaceActive().getBlockSize() > 0
							|| classDistribution.getVolumeSpaceReplay()
									.getBlockSize() > 0
							|| classDistribution.getVolumeSpaceCompressed()
									.getBlockSize() > 0)
						{
						if (!titleAdded)
							{
							chartPanel.add(Box.createVerticalStrut(3));
							chartPanel.add(createTitle());
							titleAdded = true;
							}

						// The category line combines the RAID level and disk track UI strings
						// through a catalog message with two arguments.
						String category = CmlUiMessageCatalog.getMessage("VolumeRaidLevelAndDiskTrack",
						classDistribution.getRaidLevel().getUiString(),
						classDistribution.getDiskTrack().getUiString());

						chartPanel.add(createChartBarLabel(category));

						if (classDistribution.getVolumeSpaceActive()
								.getBlockSize() > 0)
							{
							chartPanel.add(createChartBar(
									classDistribution.getVolumeSpaceActive()
											.getBlockSize(),
									CmlUiConstants.COLOR_RALLAREL_PURPLE,
									STR_VOL_SPACE_ACTIVE, FILL_STYLE_SLASH_LEFT));
							}

						if (classDistribution.getDiskSpaceActive()
								.getBlockSize() > 0)
							{
							chartPanel.add(createChartBar(
									classDistribution.getDiskSpaceActive()
											.getBlockSize(),
									CmlUiConstants.COLOR_RALLAREL_BLUE,
									STR_DISK_SPACE_ACTIVE, FILL_STYLE_DOTS_FEW));
							}

						if (classDistribution.getVolumeSpaceReplay()
								.getBlockSize() > 0)
							{
							chartPanel
									.add(createChartBar(
											classDistribution
													.getVolumeSpaceReplay()
													.getBlockSize(),
											CmlUiConstants.COLOR_RALLAREL_LIGHT_PURPLE,
											STR_VOL_SPACE_REPLAY,
											FILL_STYLE_SLASH_RIGHT));
							}

						if (classDistribution.getDiskSpaceReplay()
								.getBlockSize() > 0)
							{
							chartPanel
									.add(createChartBar(
											classDistribution
													.getDiskSpaceReplay()
													.getBlockSize(),
											CmlUiConstants.COLOR_RALLAREL_VERY_LIGHT_BLUE,
											STR_DISK_SPACE_REPLAY,
											FILL_STYLE_DOTS_MANY));
							}

                                                    if (classDistribution.getVolumeSpaceCompressed()
                                                                    .getBlockSize() > 0)
                                                            {
                                                            chartPanel
                                                                            .add(createChartBar(
                                                                                            classDistribution
                                                                                                            .getVolumeSpaceCompressed()
                                                                                                            .getBlockSize(),
                                                                                            CmlUiConstants.COLOR_RALLAREL_LIGHT_GREEN,
                                                                                            STR_VOL_SPACE_COMPRESSED,
                                                                                            FILL_STYLE_SLASH_LEFT));
                                                            }

                                                    if (classDistribution.getDiskSpaceCompressed()
                                                                    .getBlockSize() > 0)
                                                            {
                                                            chartPanel
                                                                            .add(createChartBar(
                                                                                            classDistribution
                                                                                                            .getDiskSpaceCompressed()
                                                                                                            .getBlockSize(),
                                                                                            CmlUiConstants.COLOR_RALLAREL_LIGHT_GRAY,
                                                                                            STR_DISK_SPACE_COMPRESSED,
                                                                                            FILL_STYLE_DOTS_FEW));
                                                            }

						chartPanel.add(Box.createVerticalStrut(5));
						chartPanel.add(Box.createVerticalGlue());
						// Counts toward the outer chart's total, which createTierCharts and
						// createChart use to decide what else to show.
						displayedClassCount++;
						}
					}
				}

			// The closing strut is added only when something was drawn, so an empty tier takes no
			// vertical space.
			if (titleAdded)
				{
				chartPanel.add(Box.createVerticalStrut(2));
				}

			return chartPanel;
			}

		/**
		 * Builds the headline row, indented 10 pixels, which is less than the 20-pixel category
		 * labels and the 30-pixel bars below it.
		 */
		private JPanel createTitle()
			{
			JPanel titlePanel = new JPanel();
			titlePanel.setOpaque(false);
			titlePanel
					.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));

			titlePanel.add(Box.createHorizontalStrut(10));

			CmlLabel titleLabel = CmlLabel.createHeadline(title);
			titlePanel.add(titleLabel);

			titlePanel.add(Box.createHorizontalGlue());

			return titlePanel;
			}

		private JPanel createChartBarLabel(String text)
			{
			JPanel labelPanel = new JPanel();
			labelPanel.setOpaque(false);
			labelPanel
					.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));

			labelPanel.add(Box.createHorizontalStrut(20));

			CmlLabel label = CmlLabel.createLabel(text);
			labelPanel.add(label);

			labelPanel.add(Box.createHorizontalGlue());

			return labelPanel;
			}

		/**
		 * Width is 500 * blocks / maxBlocks, computed in long arithmetic because blocks is long,
		 * so the product does not overflow int. Example: with maxBlocks 2000, 500 blocks gives 125
		 * pixels, and 10 blocks gives 2, which is raised to the 5-pixel floor so tiny values stay
		 * visible. The bar is followed by a StorageSize label for the same block count.
		 */
		private JPanel createChartBar(long blocks, Color color,
				String tooltip, int fill)
			{

			JPanel barPanel = new JPanel();
			barPanel.setOpaque(false);
			barPanel.setLayout(new BoxLayout(barPanel, BoxLayout.X_AXIS));

			long fbWidth = maxBlocks > 0 ? (maxDFFuelBarWidth * blocks) / maxBlocks
					: maxDFFuelBarWidth;
			if (fbWidth < 5)
				{
				fbWidth = 5;
				}
			ChartFuelBar fb = new ChartFuelBar((int) fbWidth,
					dfFuelBarHeight);
			fb.addAreaX(0, 100, color, tooltip, fill);

			barPanel.add(Box.createHorizontalStrut(30));
			barPanel.add(fb);
			barPanel.add(Box.createHorizontalStrut(5));
			CmlLabel label = CmlLabel.createMessage(new StorageSize(
					blocks).toString());
			barPanel.add(label);
			barPanel.add(Box.createHorizontalStrut(5));
			barPanel.add(Box.createHorizontalGlue());

			return barPanel;
			}
		}

	/**
	 * Orders nulls first. It then compares tier number, then RAID level, checking equality with
	 * equals but ordering by getValue, and for equal RAID levels compares disk track value. It
	 * returns 1 only when dist1's value is strictly greater, and -1 otherwise.
	 */
	private class DistributionObjectComparator
			implements
				Comparator<ScVolumeStorageTypeClassDistribution>
		{

		public DistributionObjectComparator()
			{
			}

		// -1 means obj1 is less than obj2, 0 means they are equal, and 1 means obj1 is greater than obj2

		public int compare(ScVolumeStorageTypeClassDistribution dist1,
				ScVolumeStorageTypeClassDistribution dist2)
			{
			int result = 0;

			if (dist1 == null && dist2 == null)
				{
				result = 0;
				}
			else if (dist1 == null)
				{
				result = -1;
				}
			else if (dist2 == null)
				{
				result = 1;
				}
			else
				{
				if (dist1.getDiskTierNumber() == dist2.getDiskTierNumber())
					{
					if (dist1.getRaidLevel().equals(dist2.getRaidLevel()))
						{
						if (dist1.getDiskTrack().getValue() > dist2
								.getDiskTrack().getValue())
							{
							result = 1;
							}
						else
							{
							result = -1;
							}
						}

					else
						{
						// raid levels are different, sort by raid level value
						if (dist1.getRaidLevel().getValue() > dist2
								.getRaidLevel().getValue())
							{
							result = 1;
							}
						else
							{
							result = -1;
							}
						}
					}
				else
					{
					// tiers aren't the same, sort by tier
					if (dist1.getDiskTierNumber() > dist2.getDiskTierNumber())
						{
						result = 1;
						}
					else
						{
						result = -1;
						}
					}
				}

			return result;
			}
		}

	/**
	 * Fixed-size panel that paints areas, whose positions are given in units of 0 to 100, as
	 * filled, bordered and patterned rectangles. It repaints into a new ARGB image on every paint.
	 * As its own mouse-motion listener, it shows the tooltip of the area under the pointer.
	 */
	private static class ChartFuelBar extends JPanel

			implements
				MouseMotionListener
		{
		private static final long serialVersionUID = -2196013696287970331L;

		/**
		 * Painted in insertion order, so later areas overlap earlier ones. Each area's bounds are
		 * filled in during painting and then used for mouse hit tests.
		 */
		protected Vector<Area> areas = new Vector<Area>();

		protected Color borderColor = CmlUiConstants.COLOR_OUTERBORDER;

		private BufferedImage bufferedImage = null;

		/**
		 * The base tooltip, recorded by the setToolTipText override and restored when the pointer
		 * is over no area.
		 */
		private String tooltip = "";
		/**
		 * Area positions are fractions of this value, so 0 to 100 spans the full width.
		 */
		private final int maximumPosition = 100;
		/**
		 * Minimum pixel width for a non-empty area, also used as the minimum height when painting.
		 */
		private final int minAreaWidth = 6;
		private final boolean enforceMinAreaWidth = true;
		private final boolean paintBackground = true;

		public ChartFuelBar(int width, int height)
			{
			this(width, height, 50);
			}

		public ChartFuelBar(int width, int height, int tickHeight)
			{
			init(width, height);
			}

		/**
		 * Setting minimum, preferred and maximum size to the same Dimension stops BoxLayout from
		 * stretching or shrinking the bar.
		 */
		private void init(int width, int height)
			{
			addMouseMotionListener(this);
			setOpaque(false);
			Dimension d = new Dimension(width, height);
			setSize(d);
			setMinimumSize(d);
			setPreferredSize(d);
			setMaximumSize(d);
			}

		/**
		 * Accepts only 0 <= start <= 100 and start <= end <= 100. The start is checked first. For
		 * example, (20, 10) throws with the InvalidEndValue message for 10, and (-1, 5) throws
		 * InvalidStartValue.
		 */
		public void addArea(int start, int end, Color color,
				String tooltip, int fill) throws CmlException
			{
			if (start >= 0 && start <= getMaximumPosition())
				{
				if (end >= 0 && end <= getMaximumPosition() && end >= start)
					{
					Area a = new Area();
					a.start = start;
					a.end = end;
					a.color = color;
					a.tooltip = tooltip;
					a.fill = fill;
					areas.add(a);
					}
				else
					{
					throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidEndValue", null, Integer.valueOf(end)));
					}
				}
			else
				{
				throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidStartValue", null, Integer.valueOf(start)));
				}
			}

		/**
		 * Swallows any exception, so an invalid range simply adds no area. The 0 to 100 ranges
		 * used in this class always pass.
		 */
		public void addAreaX(int start, int end, Color color,
				String tooltip, int fill)
			{
			try
				{
				addArea(start, end, color, tooltip, fill);
				}
			catch (Exception e)
				{
				}
			}

		/**
		 * Overrides paint itself rather than paintComponent, so the freshly rendered image is the
		 * only thing drawn for this component.
		 */
		public void paint(Graphics g)
			{
			paintBufferedImage();
			g.drawImage(bufferedImage, 0, 0, this);
			}

		/**
		 * Allocates a new image at the current size on each call and renders into it with
		 * anti-aliasing switched on.
		 */
		public void paintBufferedImage()
			{
			bufferedImage = new BufferedImage(getWidth(), getHeight(),
					BufferedImage.TYPE_INT_ARGB);

			Graphics2D g2D = bufferedImage.createGraphics();

			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			paintControl(g2D);
			}

		public void paintControl(Graphics2D g2D)
			{
			int width = getWidth();
			int height = getHeight();

			if (height < minAreaWidth)
				{
				height = minAreaWidth;
				}

			int edgePad = 2;

			// Draws the border one pixel in from the edges and fills the inside with the
			// component's background colour, before any area is painted.
			if (getPaintBackground())
				{
				g2D.setPaint(borderColor);
				g2D.drawRect(1, 1, width - 2, height - 2);
				g2D.setPaint(getBackground());
				g2D.fillRect(2, 2, width - 3, height - 3);
				}

			for (int i = 0; i < areas.size(); i++)
				{

				Area a = areas.get(i);

				// Maps positions to pixels with a 2-pixel pad, except that a start of 0 snaps to
				// the left edge. The end is clamped to width - 1. Example: a 12-pixel swatch gives
				// a start of 0 and an end of 2 + 12 = 14, clamped to 11.
				int start = edgePad + (a.start * width) / getMaximumPosition();
				if (a.start == 0)
					{
					start = 0;
					}

				int end = edgePad + (a.end * width) / getMaximumPosition();
				if (end >= width)
					{
					end = width - 1;
					}

				g2D.setColor(a.color);

				// Widens areas narrower than minAreaWidth about their centre. Example: width 200
				// and area 10..11 give pixels 22..24, so diff is 4, halfDiff is 2, and the area
				// becomes 20..26. If one side runs past an edge, the overflow is moved to the
				// other side.
				if (enforceMinAreaWidth && a.start != a.end
						&& (end - start < minAreaWidth))
					{
					int diff = minAreaWidth - (end - start);
					int halfDiff = diff / 2;

					int newStart = start - halfDiff;
					int startAdjust = 0;
					if (newStart < edgePad)
						{
						startAdjust = 0 - newStart;
						newStart = 0;
						}

					int newEnd = end + halfDiff;
					int endAdjust = 0;
					if (newEnd >= width)
						{
						endAdjust = (newEnd - width) - 1;
						newEnd = width - 1;
						}

					// make sure we've kept min length
					if (startAdjust > 0 && endAdjust > 0)
						{
						// if we don't, start has expanded into 0
						// and end has expanded past width
						// do what we can
						}
					else
						{
						start = newStart - endAdjust;
						end = newEnd + startAdjust;
						}
					}

				// The rectangle sits 1 pixel below the top and is height - 2 tall. Storing it in
				// bounds lets mouseMoved find the area later.
				Rectangle r = new Rectangle(start, 1, end - start, height - 2);
				a.bounds = r;

				g2D.fillRect(r.x, r.y, r.width, r.height);

				g2D.setColor(borderColor);
				g2D.drawRect(r.x, r.y, r.width, r.height);

				// The pattern is drawn in fillColor over the solid area colour.
				g2D.setColor(a.fillColor);
				switch (a.fill)
					{
					case FILL_STYLE_DOTS_FEW :
						paintDots(g2D, r, 2);
						break;
					case FILL_STYLE_DOTS_MANY :
						paintDots(g2D, r, 0);
						break;
					case FILL_STYLE_SLASH_RIGHT :
						paintSlashes(g2D, r, -1, 4);
						break;
					case FILL_STYLE_SLASH_LEFT :
						paintSlashes(g2D, r, 1, 4);
						break;
					case FILL_STYLE_CROSSHATCH :
						paintSlashes(g2D, r, 1, 6);
						paintSlashes(g2D, r, -1, 6);
						break;
					case FILL_STYLE_CROSSES :
						paintCrosses(g2D, r, 4, 1);
						break;
					default :
						break;
					}
				}
			}

		/**
		 * Draws single-pixel dots every 4 pixels across, on rows spaced spacing + 1 apart starting
		 * at row 1, shifting every other row 2 pixels right to stagger them. Example: spacing 2
		 * gives rows 1, 4, 7 and so on.
		 */
		private void paintDots(Graphics2D g2D, Rectangle r, int spacing)
			{
			boolean shift = false;
			for (int j = 1; j < r.height; j += (spacing + 1))
				{
				int width = r.width - (shift ? 2 : 1);
				for (int k = 1; k < width; k += 4)
					{
					int x1 = r.x + k + (shift ? 2 : 0);
					int y = r.y + j;
					g2D.drawLine(x1, y, x1, y);
					}

				shift = !shift;
				}
			}

		/**
		 * Uses the same staggered grid as paintDots, inset by size on every side, drawing at each
		 * point a plus sign whose arms reach size pixels from its centre.
		 */
		private void paintCrosses(Graphics2D g2D, Rectangle r, int spacing,
				int size)
			{
			boolean shift = false;
			for (int j = 1 + size; j < r.height - size; j += spacing + 1)
				{
				int width = r.width - (shift ? 2 : 1);
				for (int k = 1 + size; k < width - size; k += 4)
					{
					int x1 = r.x + k + (shift ? 2 : 0);
					int y = r.y + j;

					g2D.drawLine(x1 - size, y, x1 + size, y);
					g2D.drawLine(x1, y - size, x1, y + size);
					}

				shift = !shift;
				}
			}

		/**
		 * Draws parallel diagonals inside an inner box, inset 1 pixel, measuring width - 2 by
		 * height - 2. Lines start every spacing pixels and are clipped to the top and right edges,
		 * or to the bottom and right edges. A slope of 0 draws nothing.
		 */
		private void paintSlashes(Graphics2D g2D, Rectangle r, int slope,
				int spacing)
			{
			int height = r.height - 2;
			int width = r.width - 2;

			int x1 = 0, x2 = 0;
			int y1 = 0, y2 = 0;

			// Positive slope: each line ends at (x2, bottom) and rises leftward to (0, height -
			// x2). When that point would pass the top, it starts on the top edge instead, at x1 =
			// -y1 / slope. The loop stops once x1 passes the right edge.
			if (slope > 0)
				{
				x1 = 0;
				x2 = 0;
				y1 = 0;
				y2 = height;
				for (int i = spacing; x1 <= width; i += spacing)
					{
					x2 = i;

					y1 = height - slope * x2;

					if (y1 < 1)
						{
						x1 = -y1 / slope;
						y1 = 0;
						}

					if (x2 > width)
						{
						y2 = height - (x2 - width) * slope;
						x2 = width;
						}

					g2D.drawLine(r.x + x1 + 1, r.y + y1 + 1, r.x + x2 + 1,
							r.y + y2 + 1);

					}
				}
			else if (slope < 0)
				{
				x1 = 0;
				x2 = 0;
				y1 = 0;
				y2 = 0;
				for (int i = spacing; x2 < width; i += spacing)
					{
					x1 = i;

					y2 = -x1 / slope;

					if (y2 > height)
						{
						x2 = (height - y2) / slope;
						y2 = height;
						}

					if (x1 > width)
						{
						y1 = (width - x1) / slope;
						x1 = width;
						}

					g2D.drawLine(r.x + x1 + 1, r.y + y1 + 1, r.x + x2 + 1,
							r.y + y2 + 1);
					}
				}

			}

		public int getMaximumPosition()
			{
			return maximumPosition;
			}

		/**
		 * Records the value as the base tooltip. mouseMoved calls the superclass setter directly
		 * for area tooltips, so those never overwrite the base.
		 */
		public void setToolTipText(String s)
			{
			tooltip = s;
			super.setToolTipText(s);
			}

		public void mouseDragged(MouseEvent e)
			{

			}

		/**
		 * The last area whose painted bounds contain the pointer wins, because the loop does not
		 * stop at the first match. Bounds stay null until the first paint, so nothing matches
		 * before that. With no match, a non-null tooltip that differs from the base is reset to
		 * the base.
		 */
		public void mouseMoved(MouseEvent e)
			{
			boolean found = false;

			for (Area a : areas)
				{
				if (a != null && a.bounds != null && e != null
						&& e.getPoint() != null
						&& a.bounds.contains(e.getPoint()))
					{
					super.setToolTipText(a.tooltip);
					found = true;
					}
				}

			if (!found && getToolTipText() != null
					&& !getToolTipText().equals(tooltip))
				{
				setToolTipText(tooltip);
				}
			}

		public boolean getPaintBackground()
			{
			return paintBackground;
			}

		/**
		 * One painted segment. start and end are in 0 to 100 units, and bounds holds its last
		 * painted pixel rectangle. addArea never sets fillColor, so the pattern colour stays at
		 * this default unless it is set directly.
		 */
		protected class Area
			{
			public int start = 0;
			public int end = 0;
			public Color color = null;
			public int fill = FILL_STYLE_EMPTY;
			public Color fillColor = CmlUiConstants.COLOR_RALLAREL_GRAY;
			public String tooltip = "";
			public Rectangle bounds = null;
			}
		}
	}
