package com.rallarel.ui.util;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.types.StorageSize;
import com.rallarel.common.util.xml.Node;
import com.rallarel.common.util.xml.SmallXMLParser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A progress bar style representation of api data.  Allows for storage allocation amounts as well as
 * allocation ranges.
 */
public class CmlFuelBar extends JPanel implements MouseMotionListener {
    private static final long serialVersionUID = -3984689660135331976L;

    /**
     * Constants describing the types of marks that can be added under each area in the Fuel Bar.
     */
    public static final int MARK_NONE = 0;
    /**
     * Codes read from the mark element of areas in XML.
     */
    public static final int MARK_ARROW_DOWN = 100;
    public static final int MARK_ARROW_UP = 101;
    /**
     * Constants describing line styles that can be applied when adding a line to the Fuel Bar
     */
    public static final int STYLE_SOLID = 1;
    public static final int STYLE_DOTTED = 2;
    public static final int STYLE_DASHED = 3;
    /**
     * Used to describe different line styles
     */
    public static enum LineStyle {
        SOLID, DOTTED, DASHED
    }
    /**
     * Used to describe different fill styles for areas
     */
    public static enum FillStyle {
        EMPTY, // No fill
        DOTS_FEW, // Dots - Loose
        DOTS_MANY, // Dots - Dense
        SLASH_RIGHT, // Slashes from lower left to upper right
        SLASH_LEFT, // Slashes from upper left to lower right
        CROSSHATCH, // Crosshatch
        CROSSES // Crosses
    }
    /**
     * Used to describe Fuel Bar orientations
     */
    public static enum Orientation {
        HORIZONTAL, VERTICAL
    }
    /**
     * Used to describe different marks that can be added to an Area
     */
    public static enum MarkStyle {
        NONE, ARROW_DOWN, ARROW_UP
    }

    //this array of enum values will be used by the consumers of this class to determine what the stackable colors mean in the 
    //fuel bar
    public static enum AttributeRole {
        TOTAL_SPACE,
        ALLOCATED_SPACE,
        UNUSED_SPACE,
        USED_SPACE,
        RESERVED_TOTALSPACE,
        RESERVED_USEDSPACE,
        RESERVED_UNUSEDSPACE
    }

    /**
     * Tolerance: sizes up to this much above the total are clamped rather than rejected.
     */
    private static StorageSize TEN_GB = new StorageSize(10.0, StorageSize.StorageSizeType.GB);

    /******************************************************************************
     * Internal variables for CmlFuelBar
     ******************************************************************************/
    // list of the various areas that can be added to the Fuel Bar
    protected Vector<Area> areas = new Vector<Area>();
    // List of lines that can be added to the Fuel Bar
    protected Vector<Line> lines = new Vector<Line>();
    // List of ticks that can be added to the Fuel Bar
    protected Vector<Tick> ticks = new Vector<Tick>();
    // List of Ranges
    protected Vector<Range> ranges = new Vector<Range>();
    // Color of the Fuel Bar border
    protected Color borderColor = CmlUiConstants.COLOR_OUTERBORDER;
    // The orientation property (horizontal, vertical)
    protected Orientation orientation = Orientation.HORIZONTAL;
    // The maximum position in the fuel bar. (0-100)
    private final int maximumPosition = 100;
    /**
     * Set only by setSize for vertical bars; added to the computed tick height and width.
     */
    protected int tickHeight = 0;
    /**
     * Extra pixels reserved for vertical tick labels.
     */
    protected int tickAdjustment = 25;
    /**
     * The tickOrientation property (horizontal, vertical)
     */
    protected Orientation tickOrientation = Orientation.HORIZONTAL;

    /**
     * Replaced on every paint.
     */
    private BufferedImage bufferedImage = null;
    /**
     * Bar-wide tooltip that mouseMoved restores.
     */
    private String tooltip = "";
    /**
     * Upper bound checked by addArea, addLine and addTick.
     */
    private int max = 100;
    /** Minimum width of an Area, in pixels, if we want to enforce this **/
    private final int minAreaWidth = 14;
    /**
     * When on, narrow areas and ranges are widened while painting, and lines and ticks are kept
     * clear of the left edge.
     */
    private boolean enforceMinAreaWidth = false;
    private boolean paintBackground = true;

    private final RallarelEmApiObject apiObj;
    private final RallarelEmApiBaseMethodObject methodObj;

    /**
     * Total in blocks, the divisor for every percent. Zero triggers the single-area layout in the
     * constructors.
     */
    long totalSize = 0;
    /**
     * Row for the next tick; starts at 1.
     */
    int tickCount = 1;

    // Default size of the Fuel Bar
    private static final int DEFAULT_WIDTH = 275;
    private static final int DEFAULT_HEIGHT = 24;

    /**
     * Shared by all bars and assigned to every tick.
     */
    private static Font font = CmlUiConstants.FONT_SMALL_MESSAGE;

    /******************************************************************************
     * Constructors
     * <P>
     ******************************************************************************/
    /**
     * Creates a CmlFuelBar from a list of api objects and size attributes
     * from those api objects. To add storage sizes, add SizeApiAttributes in 
     * the order (and colors matching the names and order) in the CMLColorBar
     * for an Storage Chart.  Will add ticks for each attribute.
     * @param apiObj apiobj to use for sizes
     * @param totalAttr Attribute that is used as the total amount of the bar
     * @param sizeAttr Attribute that will be used to add multiple sizes to the fuel bar.  Erlier attributes appear first in the subarea.
     */
    public CmlFuelBar(RallarelEmApiObject apiObj, SizeApiAttribute totalAttr, SizeApiAttribute... sizeAttr) {
        this(apiObj, false, totalAttr, sizeAttr);
    }

    /**
     * Equivalent to CmlFuelBar(apiObj, showTicks, totalAttr, storageSizeAttrArray);
     * @param apiObj apiobj to use for sizes
     * @param showTicks boolean indicates whether tick will be shown
     * @param totalAttr Attribute that is used as the total amount of the bar
     * @param sizeAttr Attribute that will be used to add multiple sizes to the fuel bar.  Erlier attributes appear first in the subarea.
     */
    public CmlFuelBar(RallarelEmApiObject apiObj, boolean showTicks, SizeApiAttribute totalAttr, SizeApiAttribute... sizeAttr) {
        // One flag for each attribute, plus one for the total at index 0.
        this(apiObj, getShowTickArray(showTicks, sizeAttr.length + 1), totalAttr, sizeAttr);
    }

    /**
     * Equivalent to CmlFuelBar(apiObj, showTicks, totalAttr, storageSizeAttrArray);
     * @param apiObj apiObj to use for sizes
     * @param showTicks boolean indicating whether to show ticks for boundaries
     * @param aggregate boolean indicating if ticks should be added for each attribute start as a sum of all previous sizes or as a total size for that particular attribute
     * @param totalAttr Attribute that is used as the total amount of this CMLFUELBar. This will not be shown.  The space for this attribute is assumed to be available for use.
     * @param sizeAttr Attribute that will be used to add multiple sizes to the fuel bar. The first size attribute is made transparent to indicate that it is to be used.
     */
    public CmlFuelBar(RallarelEmApiObject apiObj, boolean showTicks, boolean aggregate, SizeApiAttribute totalAttr, SizeApiAttribute... sizeAttr) {
        this(apiObj, getShowTickArray(showTicks, sizeAttr.length + 1), aggregate, totalAttr, sizeAttr);
    }

    /**
     * Creates a boolean array with 'showTicks' value for each if it's element.
     * @param showTicks
     * @param length
     */
    private static boolean[] getShowTickArray(boolean showTicks, int length) {
        boolean[] showTick = new boolean[length];
        for (int i = 0; i < showTick.length; i++) {
            showTick[i] = showTicks;
        }
        return showTick;
    }

    /**
     * Equivalent to CmlFuelBar(apiObj, showTick, false, totalAttr, storageSizeAttrArray);
     * @param apiObj apiObj to use for sizes
     * @param showTick array of booleans indicating whether to show ticks for each boundry starting with totalAttr
     * @param totalAttr Attribute that is used as the total amount of this CMLFUELBAR. This will not be shown.  The space for this attribute is assumed to be available for use.
     * @param sizeAttr Attribute that will be used to add multiple sizes to the fuel bar. The first size attribute is made transparent to indicate that it is to be used.
     */
    public CmlFuelBar(RallarelEmApiObject apiObj, boolean[] showTick, SizeApiAttribute totalAttr, SizeApiAttribute... sizeAttr) {
        this(apiObj, showTick, false, totalAttr, sizeAttr);
    }

    /**
     * Constructs a CmlFuelBar from an array of API sizes.
     * @param object API Object used to get sizes and used in the tool tips 
     * @param showTick array of booleans indicating whether to show ticks for each boundry starting with totalAttr
     * @param aggregate boolean indicating if ticks should be added for each attribute start as a sum of all previous sizes or as a total size for that particular attribute
     * @param totalAttr Attribute that is used as the total amount of this CMLFUELBAR. This will not be shown.  The space for this attribute is assumed to be available for use.
     * @param sizeAttr Attribute that will be used to add multiple sizes to the fuel bar. The first size attribute is made transparent to indicate that it is to be used.
     * @param role array of Attribute roles in order for which the colors are to be picked up
     */
    public CmlFuelBar(RallarelEmApiObject object, boolean[] showTick, boolean aggregate, SizeApiAttribute totalAttr, SizeApiAttribute[] sizeAttr, AttributeRole[] role) {
        // Areas are stacked in attribute order, each starting where the previous one ended.
        super.setFont(font);
        this.setDropTarget(null);
        apiObj = object;
        methodObj = null;
        // First lets get the total size and cache it
        StorageSize totalStorageSize;
        // A missing total attribute or api object gives a zero size, which takes the single-area
        // branch below, so the api object is never read.
        if (totalAttr == null || apiObj == null) {
            totalStorageSize = new StorageSize(0L);
        } else {
            totalStorageSize = totalAttr.parseString(apiObj.getAttributeString((RallarelApiAttribute) totalAttr));
        }
        totalSize = totalStorageSize.getBlockSize();

        long currentSize = 0;
        long origTotalSize = 0;
        long aggregateSize = 0;
        int lastPercent = 0;
        int currentPercent = 0;
        boolean addedTick = false;

        // With a zero total the bar is one full-width area in the total's color. This also avoids
        // dividing by zero, and no ticks are added.
        if (totalSize == 0) {
            this.addArea(0, 100, CmlColorMap.get(totalAttr == null ? "" : totalAttr.getName()), MarkStyle.NONE, CmlUiMessageCatalog.getMessage("FuelBar_ToolTip", //$NON-NLS-1$
                    totalAttr == null ? "" : totalAttr.getUiString(), totalStorageSize.toString())); //$NON-NLS-1$
        } else {
            origTotalSize = totalSize;
            aggregateSize = 0;

            // loop though sizes and find the total.
            for (int i = 0; i < sizeAttr.length; i++) {
                // In aggregate mode each attribute already holds a cumulative position, so it
                // replaces the running size instead of adding to it.
                StorageSize size = sizeAttr[i].parseString(apiObj.getAttributeString((RallarelApiAttribute) sizeAttr[i]));
                if (aggregate) {
                    aggregateSize = size.getBlockSize();
                } else {
                    aggregateSize += size.getBlockSize();
                }
                // If the running size reaches or passes the total, the total is raised to it and
                // only a log message is written. This constructor therefore never rejects oversize
                // values, and every percent in the second pass stays within 0-100.
                if (aggregateSize >= totalSize) {
                    CmlUiUtil.logMessage(CmlUiMessageCatalog.getMessage("FuelBar_AddStorageSize", sizeAttr[i].getUiString(), totalStorageSize.toString()));
                    totalSize = aggregateSize;
                }
            }
            for (int i = 0; i < sizeAttr.length; i++) {
                StorageSize size = sizeAttr[i].parseString(apiObj.getAttributeString((RallarelApiAttribute) sizeAttr[i]));
                if (aggregate) {
                    currentSize = size.getBlockSize();
                } else {
                    currentSize += size.getBlockSize();
                }
                lastPercent = currentPercent;
                // The int cast truncates, so 250 of 1000 blocks gives 25 and 999 of 1000 gives 99;
                // a bar that is not completely full never reaches 100 here, and the remainder area
                // below is still added.
                currentPercent = (int) (currentSize * 100.0 / totalSize);

                this.addArea(lastPercent, currentPercent, getColorMap(sizeAttr[i].getName(), role, i), MarkStyle.NONE, CmlUiMessageCatalog.getMessage("FuelBar_ToolTip", //$NON-NLS-1$
                        sizeAttr[i].getUiString(), size.toString()));

                // Index 0 of showTick belongs to the total, so attribute i uses showTick[i + 1],
                // and the bounds check allows a shorter array. A tick that would share its percent
                // with the previous boundary is skipped, except for the first one, so labels do
                // not pile up at one position.
                if (i + 1 < showTick.length && showTick[i + 1] && (currentPercent > lastPercent || !addedTick)) {
                    addTick(currentPercent, size.toString());
                    addedTick = true;
                }
            }
            // The total was enlarged, so the original total is shown as a dotted gray line at its
            // scaled position instead of a remainder area. For example, an original 800 blocks
            // within a new total of 1000 lands at 80.
            if (totalSize > origTotalSize) {
                int totalPercent = (int) (origTotalSize * 100.0 / totalSize);
                addLine(totalPercent, LineStyle.DOTTED, CmlUiConstants.COLOR_GRADIENT_MID_GRAY, 0, 1);
                if (showTick[0]) {
                    addTick(totalPercent, totalStorageSize.toString());
                }
            } else {
                // Remaining space up to 100 takes the total's color. When any role array is given,
                // even an empty one, the color comes from the total-space key instead of the
                // attribute name.
                if (currentPercent < 100) {
                    Color totalColor = null;
                    if (role != null) {
                        totalColor = CmlColorMap.get(CmlColorMap.COLOR_SPACE_TOTAL);
                    } else {
                        totalColor = CmlColorMap.get(totalAttr == null ? "" : totalAttr.getName());
                    }
                    this.addArea(currentPercent, 100, totalColor, MarkStyle.NONE, CmlUiMessageCatalog.getMessage("FuelBar_ToolTip", //$NON-NLS-1$
                            totalAttr == null ? "" : totalAttr.getUiString(), totalStorageSize.toString())); //$NON-NLS-1$
                }
                if (showTick[0]) {
                    addTick(100, totalStorageSize.toString());
                }
            }
        }

        // For vertical ticks, width and height are swapped and a fixed 50 pixels is used instead
        // of the measured tick height.
        if (tickOrientation == Orientation.HORIZONTAL) {
            this.init(DEFAULT_WIDTH, DEFAULT_HEIGHT, this.getMaximumTickHeight());
        } else if (tickOrientation == Orientation.VERTICAL) {
            this.init(DEFAULT_HEIGHT, DEFAULT_WIDTH, 50);
        }
    }

    /**
     * the constructor with no attributeRole argument. this method would just call the above constructor, with role as null.
     * @param object
     * @param showTick
     * @param aggregate
     * @param totalAttr
     * @param sizeAttr
     */
    public CmlFuelBar(RallarelEmApiObject object, boolean[] showTick, boolean aggregate, SizeApiAttribute totalAttr, SizeApiAttribute... sizeAttr) {
        this(object, showTick, aggregate, totalAttr, sizeAttr, null);
    }

    /**
     * Constructs a CmlFuelBar with a single storage size.
     */
    public CmlFuelBar(boolean showTicks, StorageSize totalStorageSize, String totalSizeName, StorageSize usedSizeValue, String usedSizeName) {
        this(getShowTickArray(showTicks, 2), totalStorageSize, totalSizeName, new StorageSize[] { usedSizeValue }, new String[] { usedSizeName });
    }

    /**
     * Creates a CmlFuelBar from an array of sizes. The first size added wil be the first size on the graph.
     * Each time a size is added, a tick will also be added that displays the value.
     * 
     * @param showTick Show tick marks at each position.
     * @param totalStorageSize Total size of the component.  ex.  2TB Allocated (total)
     * @param totalSizeName Title/UI String for data.  Ex.  Allocated 
     * @param storageSizeValue Aray of Sizes to add to the component.
     * @param storageSizeName Aray of Titles for the Sizes to add to the component.
     */
    public CmlFuelBar(boolean[] showTick, StorageSize totalStorageSize, String totalSizeName, StorageSize[] storageSizeValue, String[] storageSizeName) {
        this(showTick, totalStorageSize, totalSizeName, storageSizeValue, storageSizeName, new AttributeRole[] {});
    }

    /**
     * Creates a CmlFuelBar from an array of sizes. The first size added wil be the first size on the graph.
     * Each time a size is added, a tick will also be added that displays the value.
     * 
     * @param showTick Show tick marks at each position.
     * @param totalStorageSize Total size of the component.  ex.  2TB Allocated (total)
     * @param totalSizeName Title/UI String for data.  Ex.  Allocated 
     * @param storageSizeValue Aray of Sizes to add to the component.
     * @param storageSizeName Aray of Titles for the Sizes to add to the component.
     * @param role array of Attribute roles in order for which the colors are to be picked up
     */
    public CmlFuelBar(boolean[] showTick, StorageSize totalStorageSize, String totalSizeName,
            StorageSize[] storageSizeValue, String[] storageSizeName, AttributeRole[] role) {
        // Here sizes are always summed, and an oversize running sum is clamped to the total
        // instead of enlarging it.
        super.setFont(font);
        this.apiObj = null;
        this.methodObj = null;

        // Just in case someone is trying to use this incorrectly, throw an exception
        if (storageSizeValue != null && storageSizeName != null
                && storageSizeValue.length != storageSizeName.length) {
            // The two arrays are paired by index, so their lengths must match. A null array skips
            // this check.
            throw new CmlUiException(CmlUiMessageCatalog.getMessage("FuelBar_ArraySizeMismatch", storageSizeValue.length, storageSizeName.length)
                    ,CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "FuelBar_ArraySizeMismatch", storageSizeValue.length, storageSizeName.length));// String FuelBar_ArraySizeMismatch //$NON-NLS-1$
        }

        totalSize = totalStorageSize.getBlockSize();

        long currentSize = 0;
        int lastPercent = 0;
        int currentPercent = 0;
        boolean addedTick = false;

        if (totalSize == 0) {
            this.addArea(0, 100, CmlColorMap.get(CmlColorMap.COLOR_SPACE_TOTAL), MarkStyle.NONE, CmlUiMessageCatalog.getMessage("FuelBar_ToolTip", //$NON-NLS-1$
                    totalSizeName, totalStorageSize.toString())); //$NON-NLS-1$
        } else {
            // Add the storage sizes here
            if (storageSizeValue != null) {
                for (int i = 0; i < storageSizeValue.length; i++) {
                    currentSize += storageSizeValue[i].getBlockSize();
                    if (currentSize >= totalSize) {
                        // Sums up to 10 GB beyond the total are treated as rounding and clamped to
                        // the total. Anything larger throws with a localized message and an
                        // English one.
                        if (currentSize > totalSize + TEN_GB.getBlockSize()) {// 10GB is the tolerance level
                            throw new CmlUiException(CmlUiMessageCatalog.getMessage("FuelBar_AddStorageSize", storageSizeName[i],
                                            totalStorageSize.toString()),// String FuelBar_AddStorageSize
                                    CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "FuelBar_AddStorageSize", storageSizeName[i],
                                            totalStorageSize.toString()));// String FuelBar_AddStorageSize
                        }
                        // Clamping keeps the percent at no more than 100, which addArea requires.
                        currentSize = totalSize;
                    }
                    lastPercent = currentPercent;
                    currentPercent = (int) (currentSize * 100.0 / totalSize);

                    addArea(lastPercent, currentPercent, getColorMap(storageSizeName[i], role, i), MarkStyle.NONE, CmlUiMessageCatalog
                            .getMessage("FuelBar_ToolTip", storageSizeName[i], //$NON-NLS-1$
                                    storageSizeValue[i].toString())); //$NON-NLS-1$

                    if (i + 1 < showTick.length && showTick[i + 1] && (currentPercent > lastPercent || !addedTick)) {
                        addTick(currentPercent, storageSizeValue[i].toString());
                        addedTick = true;
                    }
                }
            }
            // Add the "rest of the component"
            if (currentPercent < 100) {
                Color totalColor = CmlColorMap.get(totalSizeName);

                // Only a non-empty role array switches to the total-space color. The five-argument
                // constructor passes an empty array, so it keeps the lookup by name.
                if (role != null && role.length > 0) {
                    totalColor = CmlColorMap.get(CmlColorMap.COLOR_SPACE_TOTAL);
                }

                this.addArea(currentPercent, 100, totalColor, MarkStyle.NONE, CmlUiMessageCatalog.getMessage("FuelBar_ToolTip", totalSizeName,//$NON-NLS-1$ 
                        totalStorageSize.toString())); 
            }
            // Index 0 controls the tick at the full-bar position, labelled with the total.
            if (showTick != null && showTick[0]) {
                addTick(100, totalStorageSize.toString());
            }
        }

        if (tickOrientation == Orientation.HORIZONTAL) {
            this.init(DEFAULT_WIDTH, DEFAULT_HEIGHT, this.getMaximumTickHeight());
        } else if (tickOrientation == Orientation.VERTICAL) {
            this.init(DEFAULT_HEIGHT, DEFAULT_WIDTH, 50);
        }
    }

    /**
     * Role i wins when it exists and maps to a color. A null or shorter role array, or a role with
     * no color, falls back to the color registered under the name.
     */
    private Color getColorMap(String storageSizeName, AttributeRole[] role, int i) {

        Color retVal = null;
        if (null != role && role.length > i) {
            retVal = getColorMapForRole(role[i]);
        }

        if (retVal == null) {
            retVal = CmlColorMap.get(storageSizeName);
        }
        return retVal;
    }

    public static Color getColorMapForRole(AttributeRole attrRole) {
        Color retVal = null;
        // TOTAL_SPACE has no case and returns null, so callers fall back to a lookup by name. A
        // null role must not be passed, because switching on a null enum throws
        // NullPointerException.
        switch (attrRole) {
        case ALLOCATED_SPACE:
            retVal = CmlColorMap.get(CmlColorMap.COLOR_SPACE_ALLOCATED);
            break;
        case RESERVED_TOTALSPACE:
            retVal = CmlColorMap.get(CmlColorMap.COLOR_SPACE_TOTAL_DISK);
            break;
        case RESERVED_USEDSPACE:
            retVal = CmlColorMap.get(CmlColorMap.COLOR_SPACE_DISK_ACTIVE);
            break;
        case RESERVED_UNUSEDSPACE:
            retVal = CmlColorMap.get(CmlColorMap.COLOR_SPACE_FREE_DISK);
            break;
        case UNUSED_SPACE:
            retVal = CmlColorMap.get(CmlColorMap.COLOR_SPACE_FREE);
            break;
        case USED_SPACE:
            retVal = CmlColorMap.get(CmlColorMap.COLOR_SPACE_USED);
            break;
        default:
            break;
        }
        return retVal;
    }

    /**
     * Constructs a CmlFuelBar from an api method object.  You can specify which attributes to
     * retreive for the method.
     * 
     * @param methodObj API method object used to get sizes
     * @param showTick array of booleans indicating whether to show ticks for each boundry starting with totalAttr
     * @param totalAttr Attribute that is used as the total amount of the bar
     * @param sizeAttr Attributes to add as sizes to the fuel bar
     */
    public CmlFuelBar(RallarelEmApiBaseMethodObject methodObj, boolean[] showTick, SizeApiAttribute totalAttr, SizeApiAttribute... sizeAttr) {
        // Same layout as the api-object constructor, but sizes are always summed, clamped within
        // the 10 GB tolerance, and colored by attribute name only.
        super.setFont(font);
        this.methodObj = methodObj;
        this.apiObj = null;
        // First lets get the total size and cache it
        StorageSize totalStorageSize;
        if (totalAttr == null || methodObj == null) {
            totalStorageSize = new StorageSize(0L);
        } else {
            totalStorageSize = totalAttr.parseString(methodObj.getAttributeString((RallarelApiAttribute) totalAttr));
        }
        totalSize = totalStorageSize.getBlockSize();

        long currentSize = 0;
        int lastPercent = 0;
        int currentPercent = 0;
        boolean addedTick = false;

        if (totalSize == 0) {
            this.addArea(0, 100, CmlColorMap.get(totalAttr == null ? "" : totalAttr.getName()), MarkStyle.NONE, CmlUiMessageCatalog.getMessage("FuelBar_ToolTip", //$NON-NLS-1$
                    totalAttr == null ? "" : totalAttr.getUiString(), totalStorageSize.toString())); //$NON-NLS-1$
        } else {
            // loop though sizes
            for (int i = 0; i < sizeAttr.length; i++) {
                StorageSize size = sizeAttr[i].parseString(methodObj.getAttributeString((RallarelApiAttribute) sizeAttr[i]));
                currentSize += size.getBlockSize();
                if (currentSize >= totalSize) {
                    if (currentSize > totalSize + TEN_GB.getBlockSize()) {
                        throw new CmlUiException(CmlUiMessageCatalog.getMessage("FuelBar_AddStorageSize", sizeAttr[i].getUiString(),
                                totalStorageSize.toString()), CmlUiMessageCatalog.getMessage(Locale.ENGLISH,
                                "FuelBar_AddStorageSize", sizeAttr[i].getUiString(), totalStorageSize.toString()));
                    }
                    currentSize = totalSize;
                }

                lastPercent = currentPercent;
                currentPercent = (int) (currentSize * 100.0 / totalSize);

                this.addArea(lastPercent, currentPercent, CmlColorMap.get(sizeAttr[i].getName()), MarkStyle.NONE, CmlUiMessageCatalog.getMessage("FuelBar_ToolTip", //$NON-NLS-1$
                        sizeAttr[i].getUiString(), size.toString()));

                if (i + 1 < showTick.length && showTick[i + 1] && (currentPercent > lastPercent || !addedTick)) {
                    addTick(currentPercent, size.toString());
                    addedTick = true;
                }
            }
            // Add the "rest of the component"
            if (currentPercent < 100) {
                this.addArea(currentPercent, 100, CmlColorMap.get(totalAttr == null ? "" : totalAttr.getName()), MarkStyle.NONE, //$NON-NLS-1$
                        CmlUiMessageCatalog.getMessage("FuelBar_ToolTip", totalAttr == null ? "" : totalAttr.getUiString(), //$NON-NLS-1$  //$NON-NLS-2$
                                totalStorageSize.toString())); //$NON-NLS-1$
            }
            if (showTick[0]) {
                addTick(100, totalStorageSize.toString());
            }
        }

        if (tickOrientation == Orientation.HORIZONTAL) {
            this.init(DEFAULT_WIDTH, DEFAULT_HEIGHT, this.getMaximumTickHeight());
        } else if (tickOrientation == Orientation.VERTICAL) {
            this.init(DEFAULT_HEIGHT, DEFAULT_WIDTH, 50);
        }
    }

    /**
     * Constructs a CmlFuelBar from an XML string.
     * 
     * @param xml The xml string to use for constructing the Fuel Bar.
     */
    public CmlFuelBar(String xml) {
        super.setFont(font);
        this.methodObj = null;
        this.apiObj = null;
        this.buildFromXML(xml);
    }

    protected CmlFuelBar() {
        this.methodObj = null;
        this.apiObj = null;
    }

    /**
     * Adds an area to the Fuel Bar from a storage size
     *
     * @param sizeAttr Size to use for the area
     * @param start starting values for the area 
     */
    public void addArea(SizeApiAttribute sizeAttr, int start, boolean showTick) {
        // Adds one area between the given start and the attribute's scaled position, in whichever
        // order they fall.
        StorageSize storageSize = getStorageSize(sizeAttr);
        long blockSize = storageSize.getBlockSize();
        // A zero size adds neither an area nor a tick.
        if (blockSize == 0) {
            return;
        }

        if (blockSize >= totalSize) {
            if (blockSize > totalSize + TEN_GB.getBlockSize()) {
                throw new CmlUiException(CmlUiMessageCatalog.getMessage("FuelBar_AddStorageSize", //$NON-NLS-1$
                        sizeAttr == null ? "" : sizeAttr.getUiString(), totalSize), CmlUiMessageCatalog.getMessage(Locale.ENGLISH,
                        "FuelBar_AddStorageSize", sizeAttr == null ? "" : sizeAttr.getUiString(LanguageLocaleEnum.en_US), totalSize));
            }
            blockSize = totalSize;
        }

        // For example, 300 of 1200 blocks gives 25: with start 10 the area covers 10-25, with
        // start 40 it covers 25-40. If totalSize is 0, a size within the tolerance is clamped to
        // 0, and 0 * 100.0 / 0 is NaN, which the int cast turns into 0.
        int percent = (int) (blockSize * 100.0 / totalSize);

        if (percent > start) {
            this.addArea(start, percent, CmlColorMap.get(sizeAttr == null ? "" : sizeAttr.getName()), MarkStyle.NONE, //$NON-NLS-1$
                    CmlUiMessageCatalog.getMessage("FuelBar_ToolTip", sizeAttr == null ? "" : sizeAttr.getUiString(), storageSize.toString())); //$NON-NLS-1$
        } else {
            this.addArea(percent, start, CmlColorMap.get(sizeAttr == null ? "" : sizeAttr.getName()), MarkStyle.NONE, //$NON-NLS-1$
                    CmlUiMessageCatalog.getMessage("FuelBar_ToolTip", sizeAttr == null ? "" : sizeAttr.getUiString(), storageSize.toString())); //$NON-NLS-1$
        }

        if (showTick) {
            addTick(percent, storageSize.toString());
        }
    }

    /**
     * Adds a range to the Fuel Bar from a storage size
     *
     * @param sizeAttr Size to use for the range
     * @param start starting values for the range 
     */
    public void addRange(SizeApiAttribute sizeAttr, int start) {
        // Same scaling and ordering as addArea with an attribute, but the result is painted
        // beneath the areas and never gets a tick.
        StorageSize storageSize = getStorageSize(sizeAttr);
        long blockSize = storageSize.getBlockSize();
        if (blockSize == 0) {
            return;
        }

        if (blockSize >= totalSize) {
            if (blockSize > totalSize + TEN_GB.getBlockSize()) {
                throw new CmlUiException(CmlUiMessageCatalog.getMessage("FuelBar_AddStorageSize", //$NON-NLS-1$
                        sizeAttr == null ? "" : sizeAttr.getUiString(), totalSize), CmlUiMessageCatalog.getMessage(Locale.ENGLISH,
                        "FuelBar_AddStorageSize", sizeAttr == null ? "" : sizeAttr.getUiString(LanguageLocaleEnum.en_US), totalSize));
            }
            blockSize = totalSize;
        }

        int percent = (int) (blockSize * 100.0 / totalSize);

        if (percent > start) {
            this.addRange(start, percent, CmlColorMap.get(sizeAttr == null ? "" : sizeAttr.getName()), //$NON-NLS-1$
                    CmlUiMessageCatalog.getMessage("FuelBar_ToolTip", sizeAttr == null ? "" : sizeAttr.getUiString(), storageSize.toString())); //$NON-NLS-1$
        } else {
            this.addRange(percent, start, CmlColorMap.get(sizeAttr == null ? "" : sizeAttr.getName()), //$NON-NLS-1$
                    CmlUiMessageCatalog.getMessage("FuelBar_ToolTip", sizeAttr == null ? "" : sizeAttr.getUiString(), storageSize.toString())); //$NON-NLS-1$
        }
    }

    /**
     * The api object takes precedence over the method object. With neither, or with a null
     * attribute, the size is zero.
     */
    private StorageSize getStorageSize(SizeApiAttribute sizeAttr) {
        if (sizeAttr == null) {
            return new StorageSize(0L);
        } else if (apiObj != null) {
            return sizeAttr.parseString(apiObj.getAttributeString((RallarelApiAttribute) sizeAttr));
        } else if (methodObj != null) {
            return sizeAttr.parseString(methodObj.getAttributeString((RallarelApiAttribute) sizeAttr));
        }
        return new StorageSize(0L);
    }

    /**
     * Mouse motion is needed so mouseMoved can switch tooltips over painted areas and ranges. The
     * panel is transparent, so only the painted parts show.
     */
    private void init(int width, int height, int tickHeight) {
        this.addMouseMotionListener(this);
        this.setOpaque(false);
        this.setSize(width, height, tickHeight);
    }

    /**
     * Ticks sit below a horizontal bar and to the right of a vertical one, so the extra room is
     * added to the height or the width. All four size hints get the same value, which fixes the
     * size in layouts that honor them. Only the vertical case stores tickHeight, which the tick
     * measurements then add in.
     */
    private void setSize(int width, int height, int tickHeight) {
        if (this.orientation == Orientation.HORIZONTAL) {
            Dimension d = new Dimension(width, height + tickHeight);
            this.setSize(d);
            this.setMinimumSize(d);
            this.setPreferredSize(d);
            this.setMaximumSize(d);
        } else {
            Dimension d = new Dimension(width + tickHeight, height);
            this.tickHeight = tickHeight;
            this.setSize(d);
            this.setMinimumSize(d);
            this.setPreferredSize(d);
            this.setMaximumSize(d);
        }

    }

    /**
     * Adds an Area to the FuelBar
     * @param start Starting percent for the area
     * @param end Ending percent for the area
     * @param color Color of the area
     * @param mark Mark that will appear under the Area
     */
    public void addArea(int start, int end, Color color, MarkStyle mark, String iToolTip) {
        // Do some type checking...
        if (start < 0 || start > getMax()) {
            // Start and end are checked against getMax(), which is 100 unless changed, but
            // painting always scales by getMaximumPosition(). end may equal start, which gives a
            // zero-width area.
            throw new CmlUiException(CmlUiMessageCatalog.getMessage("InvalidStartValue", start), 
                    CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "InvalidStartValue", start));
        }
        if (end < 0 || end > getMax() || end < start) {
            throw new CmlUiException(CmlUiMessageCatalog.getMessage("InvalidEndValue", end), 
                    CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "InvalidEndValue", end));
        }
        Area a = new Area();
        a.start = start;
        a.end = end;
        a.color = color;
        a.mark = mark;
        a.tooltip = iToolTip;
        areas.add(a);
    }

    /**
     * Adds a line to the FuelBar
     * @param position The position to add the line at.
     * @param style  Line style to use
     * @param color  Color of the line
     * @param footerHeight    Extra height line is expanded down into area rendered for ticks.  0 does not expand.
     * @param strokeWidth  Width of the line.
     */
    public void addLine(int position, LineStyle style, Color color, int footerHeight, int strokeWidth) {
        // Do some type checking...
        if (position < 0 || position > getMax()) {
            // Positions are percentages checked against getMax(). footerHeight also counts toward
            // the tick area reported by getMaximumTickHeight.
            throw new CmlUiException(CmlUiMessageCatalog.getMessage("InvalidPosition", position),
                    CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "InvalidPosition", position));
        }
        Line l = new Line();
        l.position = position;
        l.style = style;
        l.color = color;
        l.strokeWidth = strokeWidth;
        l.footerSize = footerHeight;
        lines.add(l);
    }

    /**
     * Adds a CMLFUELBAR.tick to the FuelBar.  Uses .toString for the value of the size.
     *
     * @param sizeAttr Attribute value to get tick data for.
     */
    public void addTick(SizeApiAttribute sizeAttr) {
        // There is no zero check here: a zero size gives a tick at 0. With a zero total, a size
        // within the tolerance is clamped to 0 and the NaN percent casts to 0, so that tick also
        // lands at 0.
        StorageSize size = getStorageSize(sizeAttr);
        long currentSize = size.getBlockSize();

        if (currentSize >= totalSize) {
            if (currentSize > totalSize + TEN_GB.getBlockSize()) {
                throw new CmlUiException(CmlUiMessageCatalog.getMessage("FuelBar_AddStorageSize", //$NON-NLS-1$
                        sizeAttr == null ? "" : sizeAttr.getUiString(), totalSize), CmlUiMessageCatalog.getMessage(Locale.ENGLISH,
                        "FuelBar_AddStorageSize", sizeAttr == null ? "" : sizeAttr.getUiString(LanguageLocaleEnum.en_US), totalSize));
            }
            currentSize = totalSize;
        }

        int currentPercent = (int) (currentSize * 100.0 / totalSize);
        addTick(currentPercent, size.toString());
    }

    /**
     * Adds a tick to the FuelBar.
     * @param position The position (0-100) for the tick
     * @param label The text to place under the tick indicator
     */
    public void addTick(int position, String label) {
        // Do some type checking...
        if (position < 0 || position > getMax()) {
            // Positions are percentages checked against getMax().
            throw new CmlUiException(CmlUiMessageCatalog.getMessage("InvalidPosition", position),
                    CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "InvalidPosition", position));
        }
        Tick t = new Tick();
        t.position = position;
        t.label = label;
        // Each tick takes the next row, so labels step further down and never share a line, even
        // at the same position. Rows count across every add, including ticks built from XML.
        t.row = tickCount;
        t.font = font;

        // The icon is built for every tick but painted only when ticks are vertical.
        t.icon = new CmlVerticalTextIcon(this, t.label);
        ticks.add(t);
        tickCount++;
        // Every tick grows the component to fit its row, always starting from the default width
        // and height. This replaces any size a caller set earlier.
        setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT, getMaximumTickHeight());
    }

    /**
     * Adds a range to the FuelBar
     * @param start Starting percent for the range
     * @param end Ending percent for the range
     * @param color Color of the range
     */
    public void addRange(int start, int end, Color color, String tooltip) {
        // Do some type checking...
        if (start < 0 || start > getMaximumPosition()) {
            // Ranges are checked against the fixed 100 rather than getMax().
            throw new CmlUiException(CmlUiMessageCatalog.getMessage("InvalidStartValue", start),
                    CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "InvalidStartValue", start));
        }
        if (end < 0 || end > getMaximumPosition() || end < start) {
            throw new CmlUiException(CmlUiMessageCatalog.getMessage("InvalidEndValue", end),
                    CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "InvalidEndValue", end));
        }
        Range r = new Range();
        r.start = start;
        r.end = end;
        r.color = color;
        r.tooltip = tooltip;
        ranges.add(r);
    }

    /**
     * Gets the maximum position (percent) of the fuelbar. (default)
     */
    public int getMaximumPosition() {
        return maximumPosition;
    }

    /**
     * Gets the maximum tick height currently used by the current Fuel Bar.
     *
     * @return Maximum tick height
     */
    private int getMaximumTickHeight() {
        // Horizontal ticks need the font height times the deepest row plus a 3 pixel stem. With 12
        // pixel text and three ticks that is 12 * 3 + 3 = 39. Line footers compete with this
        // value, and the stored tickHeight is added on top.
        int maxTickHeight = 0;

        // Check which tickOrientation
        if (tickOrientation == Orientation.VERTICAL) {
            maxTickHeight = tickHeight + tickAdjustment;
        } else if (tickOrientation == Orientation.HORIZONTAL) {
            // Get the ticks
            for (Tick t : ticks) {
                int neededHeight = this.getFontHeight(font) * t.row + 3;
                if (neededHeight > maxTickHeight) {
                    maxTickHeight = neededHeight;
                }
            }
            for (int i = 0; i < lines.size(); i++) {
                Line line = lines.get(i);
                int footerHeight = line.footerSize;
                if (footerHeight > maxTickHeight) {
                    maxTickHeight = line.footerSize;
                }
            }
            maxTickHeight += tickHeight;
        }
        return maxTickHeight;
    }

    /**
     * Gets the maximum tick width currently used by the current Fuel Bar.
     * @return Maximum tick width
     */
    private int getMaximumTickWidth() {
        // For a horizontal bar only the tallest tick font is reserved on the right. For a vertical
        // bar with horizontal ticks, the widest label is reserved plus the stem allowance.
        int maxTickWidth = 0;

        if (orientation == Orientation.HORIZONTAL) {
            // Get the ticks
            for (int i = 0; i < ticks.size(); i++) {
                Tick t = ticks.get(i);
                int tickWidth = this.getFontHeight(t.font);
                if (tickWidth > maxTickWidth) {
                    maxTickWidth = tickWidth;
                }
            }
        } else if (tickOrientation == Orientation.VERTICAL) {
            // NOTE: if used rows for vertical ticks, the width will also grow larger
            maxTickWidth = tickHeight + tickAdjustment;
        } else if (tickOrientation == Orientation.HORIZONTAL) {
            // Get the ticks
            for (int i = 0; i < ticks.size(); i++) {
                Tick t = ticks.get(i);
                // Label width plus a 10 pixel gap.
                int tickWidth = this.getStringWidth(t.label, t.font) + 10;
                if (tickWidth > maxTickWidth) {
                    maxTickWidth = tickWidth;
                }
            }
            maxTickWidth += tickHeight + tickAdjustment;
        }
        return maxTickWidth;
    }

    /**
     * Without a Graphics, for example before the panel is shown, 12 pixels is assumed, so sizes
     * computed early can differ from those at paint time.
     */
    private int getFontHeight(Font f) {
        Graphics g = this.getGraphics();

        if (g == null) {
            return 12;
        }

        FontMetrics fm = g.getFontMetrics(f);
        if (fm == null) {
            return 12;
        }

        return fm.getHeight();
    }

    private int getStringWidth(String s, Font f) {
        Graphics g = this.getGraphics();

        // Without a Graphics, 8 pixels per character is assumed.
        if (g == null) {
            return s.length() * 8;
        }

        FontMetrics fm = g.getFontMetrics(f);
        if (fm == null) {
            return s.length() * 8;
        }

        return fm.stringWidth(s);
    }

    /**
     * The whole bar is redrawn into a fresh image on every paint call and then copied to the
     * screen.
     */
    public void paint(Graphics g) {
        this.paintBufferedImage();
        g.drawImage(this.bufferedImage, 0, 0, this);
    }

    /**
     * Redraw the buffered image
     */
    public void paintBufferedImage() {
        // BufferedImage rejects a zero width or height, so the component must already have a size,
        // which init gives it in the api and size constructors.
        bufferedImage = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2D = bufferedImage.createGraphics();

        // Add Anti-Alias
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        paintControl(g2D);
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public Orientation getTickOrientation() {
        return tickOrientation;
    }

    /**
     * Updates the buffered image.
     * @param g2D
     */
    public void paintControl(Graphics2D g2D) {
        // Draw order is ranges, background, areas, lines, then ticks, so each later item covers
        // the earlier ones.
        int height;
        int width;
        g2D.setFont(this.getFont());

        if (this.getOrientation() == Orientation.HORIZONTAL) {
            // Get the width to use for drawing, ticks will be outside of the actual
            // component
            width = this.getWidth() - this.getMaximumTickWidth();
            height = this.getHeight() - this.getMaximumTickHeight();

            if (ranges.size() > 0) {
                // 6 pixels are reserved when ranges exist, and the bar is never drawn less than 6
                // pixels tall.
                height -= 6;
            }
            if (height < 6) {
                height = 6;
            }

            Rectangle r;
            Range range;
            int start;
            int end;
            int edgePad = 2;

            // Paint the ranges first so that we can paint the areas on top of them
            for (int i = 0; i < ranges.size(); i++) {
                range = ranges.get(i);

                // A percent maps to pixels after a 2 pixel inset. Multiplying before dividing
                // keeps integer precision: 2 + 50 * 260 / 100 = 132.
                start = edgePad + range.start * width / getMaximumPosition();
                end = edgePad + range.end * width / getMaximumPosition();
                // Keeps the right edge inside the drawable width.
                if (end >= width) {
                    end = width - 1;
                }
                // Draw the Range
                g2D.setColor(range.color);
                // If the range is too small, enforce a minimum range width
                if (enforceMinAreaWidth && range.start != range.end && (end - start < minAreaWidth)) {
                    int newStart;
                    int newEnd;
                    int diff = minAreaWidth - (end - start);
                    int halfDiff = diff / 2;
                    newStart = start - halfDiff;
                    int startAdjust = 0;
                    if (newStart < edgePad) {
                        startAdjust = (0 - newStart);
                        newStart = 0;
                    }
                    newEnd = end + halfDiff;
                    int endAdjust = 0;
                    if (newEnd >= width) {
                        endAdjust = (newEnd - width) - 1;
                        newEnd = width - 1;
                    }
                    if (startAdjust > 0 && endAdjust > 0) {
                        System.err.println("FuelBar - unable to enforce minimum area width - defaulting to unadjusted width");
                    } else {
                        start = newStart - endAdjust;
                        end = newEnd + startAdjust;
                    }
                }
                // Create the Range bounds
                r = new Rectangle(start, edgePad, end - start, height);
                // Bounds are recorded for mouseMoved tooltips.
                range.bounds = r;

                // Draw and fill the Range
                g2D.fillRect(r.x, r.y, r.width, r.height);
                g2D.setColor(borderColor);
                g2D.drawRect(r.x, r.y, r.width, r.height);
            }

            if (getPaintBackground()) {
                // Create the border
                g2D.setPaint(borderColor);
                g2D.drawRect(1, 1, width - 2, height - 2);
                g2D.setPaint(this.getBackground());
                g2D.fillRect(2, 2, width - 3, height - 3);
            }

            Area a;

            for (int i = 0; i < areas.size(); i++) {
                a = areas.get(i);

                // Calculate the start and end points for this rectangle
                start = edgePad + (a.start * width / getMaximumPosition());
                // An area starting at 0 is drawn from pixel 0, over the inset, so the first area
                // meets the border.
                if (a.start == 0) {
                    start = 0;
                }
                end = edgePad + (a.end * width / getMaximumPosition());
                if (end >= width) {
                    end = width - 1;
                }

                // Draw the Area
                g2D.setColor(a.color);
                // If the area is too small, enforce a minimum area width
                if (enforceMinAreaWidth && (a.start != a.end) && (end - start < minAreaWidth)) {
                    // Same widening rule as for ranges above; zero-width areas are never widened.
                    int newStart;
                    int newEnd;
                    int diff = minAreaWidth - (end - start);
                    int halfDiff = diff / 2;
                    newStart = start - halfDiff;
                    int startAdjust = 0;
                    if (newStart < edgePad) {
                        startAdjust = (0 - newStart);
                        newStart = 0;
                    }
                    newEnd = end + halfDiff;
                    int endAdjust = 0;
                    if (newEnd >= width) {
                        endAdjust = (newEnd - width) - 1;
                        newEnd = width - 1;
                    }
                    if (startAdjust > 0 && endAdjust > 0) {
                        System.err.println("FuelBar - unable to enforce minimum area width - defaulting to unadjusted width");
                    } else {
                        start = newStart - endAdjust;
                        end = newEnd + startAdjust;
                    }
                }
                // Create the Area bounds
                r = new Rectangle(start, 1, end - start, height - 2);
                // Bounds are recorded for mouseMoved. They stay null until the first paint, so no
                // area tooltip shows before then.
                a.bounds = r;

                // Draw and fill the Area
                g2D.fillRect(r.x, r.y, r.width, r.height);
                g2D.setColor(borderColor);
                g2D.drawRect(r.x, r.y, r.width, r.height);

                // Draw the FillStyle
                g2D.setColor(a.fillColor);
                // The fill pattern is drawn in fillColor on top of the area color.
                switch (a.fill) {
                case DOTS_FEW:
                    paintDots(g2D, r, 2);
                    break;
                case DOTS_MANY:
                    paintDots(g2D, r, 0);
                    break;
                case SLASH_LEFT:
                    paintSlashes(g2D, r, 1, 4);
                    break;
                case SLASH_RIGHT:
                    paintSlashes(g2D, r, -1, 4);
                    break;
                case CROSSHATCH:
                    paintSlashes(g2D, r, 1, 6);
                    paintSlashes(g2D, r, -1, 6);
                    break;
                case CROSSES:
                    paintCrosses(g2D, r, 4, 1);
                    break;
                default:
                    break;
                }

                // Draw the Mark if the area is 4 pixels wide or larger.
                if (end - start > 3) {
                    int position;
                    switch (a.mark) {
                    case NONE:
                        // There is no mark to draw, so just break.
                        break;
                    case ARROW_DOWN:
                        //   /\--*--|
                        //   \/     |
                        position = start + ((end - start) / 2);
                        g2D.setColor(borderColor);
                        g2D.drawLine(position, 4, position, height - 5);
                        g2D.drawLine(position - 1, 4, position - 1, height - 5);
                        g2D.drawLine(position + 1, 4, position + 1, height - 5);
                        g2D.drawLine(position, height - 5, position + 5, height / 2);
                        g2D.drawLine(position + 1, height - 5, position + 5, height / 2);
                        g2D.drawLine(position, height - 5, position - 5, height / 2);
                        g2D.drawLine(position - 1, height - 5, position - 5, height / 2);
                        break;
                    case ARROW_UP:
                        //   \/     |
                        //   /\--*--|
                        position = start + ((end - start) / 2);
                        g2D.setColor(borderColor);
                        g2D.drawLine(position, 4, position, height - 5);
                        g2D.drawLine(position - 1, 4, position - 1, height - 5);
                        g2D.drawLine(position + 1, 4, position + 1, height - 5);
                        g2D.drawLine(position, 4, position + 5, height / 2);
                        g2D.drawLine(position + 1, 4, position + 5, height / 2);
                        g2D.drawLine(position, 4, position - 5, height / 2);
                        g2D.drawLine(position - 1, 4, position - 5, height / 2);
                        break;
                    default:
                        System.err.println("Invalid mark found.  Not painting mark.");
                        break;
                    }

                    // Text is drawn only if it fits entirely within the area, centered
                    // horizontally and roughly centered vertically.
                    if (a.text != null && a.text.text != null && a.text.text.length() > 0) {
                        Font oldFont = g2D.getFont();
                        Color oldColor = g2D.getColor();

                        if (a.text.font != null) {
                            g2D.setFont(a.text.font);
                        }
                        if (a.text.color != null) {
                            g2D.setColor(a.text.color);
                        } else {
                            g2D.setColor(CmlUiConstants.COLOR_FOREGROUND);

                        }
                        int stringWidth = g2D.getFontMetrics().stringWidth(a.text.text);
                        if (stringWidth < (end - start)) {
                            int middle = start + ((end - start) / 2);
                            int xPosition = middle - (stringWidth / 2);
                            int yPosition = (height / 2) + (g2D.getFontMetrics().getHeight() / 2) - 2;

                            g2D.setColor(CmlUiConstants.COLOR_FOREGROUND);
                            g2D.drawString(a.text.text, xPosition, yPosition);
                        }

                        // Restoring the font and color keeps later areas unaffected.
                        g2D.setFont(oldFont);
                        g2D.setColor(oldColor);
                    }

                }
            }

            // Put lines after the areas so they draw over the areas instead
            // of the areas drawing over the lines.
            Stroke myStroke = null;
            for (int i = 0; i < lines.size(); i++) {
                Line l = lines.get(i);

                // Lines use the same 2 pixel inset and scaling as areas, so they fall on area
                // boundaries.
                int position = 2 + (l.position * width / getMaximumPosition());
                if (position >= width) {
                    position = width - 1;
                }
                // Don't bother drawing the line in the leading edge space if we're going
                // to enforce Area widths
                if (enforceMinAreaWidth && position < minAreaWidth) {
                    position = minAreaWidth;
                }
                if (l.strokeWidth > 0) {
                    // The previous stroke is saved only when a width is set, and it is restored
                    // after this line.
                    myStroke = g2D.getStroke();
                    g2D.setStroke(new BasicStroke(l.strokeWidth));
                }
                g2D.setColor(l.color);
                switch (l.style) {
                case SOLID:
                    // The line runs from the top of the bar down through the footer by footerSize
                    // pixels.
                    g2D.drawLine(position, 1, position, height + l.footerSize);
                    break;
                case DOTTED:
                    for (int yPos = 1; yPos < height + l.footerSize; yPos++) {
                        // The post-increment inside the call plus the loop's own increment moves
                        // yPos by 2 per pass, so each pass draws a single pixel: rows 1, 3, 5 and
                        // so on give the dotted look.
                        g2D.drawLine(position, yPos, position, yPos++);
                    }
                    break;
                case DASHED:
                    // Dashes are 3 pixels long, one every 4 pixels.
                    for (int yPos = 1; yPos < height + l.footerSize - 2; yPos += 4) {
                        g2D.drawLine(position, yPos, position, yPos + 2);
                    }
                    break;
                default:
                    System.err.println("Invalid line style found.  Not painting line.");
                    break;
                }
                if (l.strokeWidth > 0) {
                    g2D.setStroke(myStroke);
                }
            }

            // Put ticks last so that they draw over the top of any areas or lines
            for (int i = 0; i < ticks.size(); i++) {
                Tick t = ticks.get(i);

                int position = 2 + (t.position * width / getMaximumPosition());
                if (position >= width) {
                    position = width - 1;
                }
                // Don't bother drawing the tick in the leading edge space if we're going
                // to enforce Area widths
                if (enforceMinAreaWidth && position < minAreaWidth) {
                    position = minAreaWidth;
                }
                // We're using 3 as a default height
                int tickHeight = 3;
                // The stem reaches down to the label's row: 3 pixels for row 1, and 3 + 12 * 2 =
                // 27 for row 3 with 12 pixel text.
                if (t.row > 1) {
                    tickHeight += this.getFontHeight(t.font) * (t.row - 1);
                }
                g2D.setColor(borderColor);
                int xPos;
                int yPos;
                g2D.drawLine(position, height, position, height + tickHeight);
                if (this.getTickOrientation() == Orientation.VERTICAL) {
                    // Vertical labels are centered on the tick and kept within the component
                    // width.
                    xPos = position - (t.icon.getIconWidth() / 2);
                    if (xPos < 0) {
                        xPos = 0;
                    } else if (xPos + t.icon.getIconWidth() > this.getWidth()) {
                        xPos = this.getWidth() - t.icon.getIconWidth();
                    }
                    yPos = height + tickHeight;
                    t.icon.paintIcon(this, g2D, xPos, yPos);
                } else if (this.getTickOrientation() == Orientation.HORIZONTAL) {
                    // Horizontal labels are centered on the tick and kept within the bar width.
                    xPos = position - (this.getStringWidth(t.label, t.font) / 2);
                    if (xPos < 0) {
                        xPos = 0;
                    } else if (xPos + this.getStringWidth(t.label, t.font) > width) {
                        xPos = width - this.getStringWidth(t.label, t.font);
                    }
                    // The baseline sits one text height below the end of the stem.
                    yPos = height + tickHeight + this.getFontHeight(t.font);
                    g2D.setColor(CmlUiConstants.COLOR_FOREGROUND);
                    g2D.drawString(t.label, xPos, yPos);
                }
            }
        } else if (this.getOrientation() == Orientation.VERTICAL) {
            // Get the width to use for drawing, ticks will be outside of the 
            // actual component
            width = this.getWidth() - this.getMaximumTickWidth();
            // 15 pixels are added back to the height; tick labels go to the right of a vertical
            // bar.
            height = this.getHeight() - this.getMaximumTickHeight() + 15;

            // Vertical bars paint only areas, lines and horizontal ticks; ranges, fills, marks and
            // area text are not drawn.
            if (width < 6) {
                width = 6;
            }

            if (getPaintBackground()) {
                // Create the border
                g2D.setPaint(borderColor);
                g2D.drawRect(1, 1, width - 2, height - 2);
                g2D.setPaint(this.getBackground());
                g2D.fillRect(2, 2, width - 3, height - 3);
            }

            Rectangle r;
            Area a;
            int start;
            int end;

            for (int i = 0; i < areas.size(); i++) {
                a = areas.get(i);

                // Calculate the start and end points for this rectangle
                start = (a.start * height / getMaximumPosition());
                end = (a.end * height / getMaximumPosition());
                if (end >= height) {
                    end = height - 1;
                }

                // Draw the Area
                g2D.setColor(a.color);
                // height - end flips the axis, and each rectangle is one pixel shorter than its
                // span.
                r = new Rectangle(2, (height - end) + 1, width - 3, end - start - 1);
                a.bounds = r;

                g2D.fillRect(r.x, r.y, r.width, r.height);
                g2D.setColor(borderColor);
                g2D.drawRect(r.x, r.y, r.width, r.height);
            }

            // Put lines after the areas so they draw over the areas instead
            // of the areas drawing over the lines.
            Line l;
            for (int i = 0; i < lines.size(); i++) {
                l = lines.get(i);

                // Line positions are flipped the same way as the areas.
                int position = (l.position * height / getMaximumPosition());
                if (position >= height) {
                    position = height - 1;
                }

                g2D.setColor(l.color);
                switch (l.style) {
                case SOLID:
                    g2D.drawLine(2, height - position, width, height - position);
                    break;
                case DOTTED:
                    for (int xPos = 2; xPos < width; xPos++) {
                        // Same double increment as the dotted horizontal line: every other pixel
                        // is drawn.
                        g2D.drawLine(xPos, height - position, xPos++, height - position);
                    }
                    break;
                case DASHED:
                    for (int xPos = 2; xPos < width - 2; xPos += 4) {
                        g2D.drawLine(xPos, height - position, xPos + 2, height - position);
                    }
                    break;
                default:
                    System.err.println("Invalid line style found.  Not painting line.");
                    break;
                }
            }

            int xPos;
            int yPos;
            Rectangle[] tickBounds = new Rectangle[ticks.size()];
            boolean draw;

            // Put ticks last so that they draw over the top of any areas or lines
            for (int i = 0; i < ticks.size(); i++) {
                Tick t = ticks.get(i);

                int position = (t.position * height / getMaximumPosition());
                if (position >= height) {
                    position = height - 1;
                }
                // We're using 3 as a default height (width in this case)
                int tickHeight = 3;
                g2D.setColor(borderColor);

                if (this.getTickOrientation() == Orientation.HORIZONTAL) {
                    // The label is centered on the tick and clamped near the top and bottom.
                    yPos = position - (this.getFontHeight(t.font) / 2);
                    if (yPos < 0) {
                        yPos = 0;
                    } else if (yPos > height - this.getFontHeight(t.font)) {
                        yPos = height - this.getFontHeight(t.font) + 5;
                    }

                    xPos = width + tickHeight + 5;

                    // Labels are assumed to be at most 200 pixels wide for the overlap test.
                    tickBounds[i] = new Rectangle(xPos, height - yPos - this.getFontHeight(t.font), 200, this.getFontHeight(t.font));

                    // Skip tick labels that would overlap an earlier one
                    draw = true;
                    // Earlier ticks win. A skipped label still keeps its bounds, so it can also
                    // suppress later labels.
                    for (int j = 0; j < i; j++) {
                        if (tickBounds[i].intersects(tickBounds[j])) {
                            draw = false;
                            break;
                        }
                    }
                    if (draw) {
                        // The stem is drawn only together with its label.
                        g2D.drawLine(width, height - position, width + tickHeight, height - position);
                        g2D.setColor(CmlUiConstants.COLOR_FOREGROUND);
                        g2D.drawString(t.label, xPos, height - yPos);
                    }
                } else {
                    System.err.println("Unsupported tick orientation (vertical orientation with vertical ticks)");
                }
            }
        }
    }

    /*******************************************************************************
     * Paint Dots methods
     ******************************************************************************/

    private void paintDots(Graphics2D g2D, Rectangle r, int spacing) {
        // Dots are placed every 4 pixels. Rows step by 1 + spacing, so DOTS_FEW (2) uses every
        // third row and DOTS_MANY (0) uses every row. Alternate rows shift by 2 pixels to stagger
        // the dots.
        boolean shift = false;
        int x1;
        int y;

        for (int j = 1; j < r.height; j += (1 + spacing)) {
            int width = r.width - (shift ? 2 : 1);
            for (int k = 1; k < width; k += 4) {
                x1 = r.x + k + (shift ? 2 : 0);
                y = r.y + j;
                g2D.drawLine(x1, y, x1, y);
            }
            shift = !shift;
        }
    }

    /**
     * Plus signs with arms size pixels long, kept size pixels in from each edge, on the same
     * staggered grid as paintDots.
     */
    private void paintCrosses(Graphics2D g2D, Rectangle r, int spacing, int size) {
        boolean shift = false;
        int x1;
        int y;

        for (int j = 1 + size; j < r.height - size; j += (1 + spacing)) {
            int width = r.width - (shift ? 2 : 1);
            for (int k = 1 + size; k < width - size; k += 4) {
                x1 = r.x + k + (shift ? 2 : 0);
                y = r.y + j;
                g2D.drawLine(x1 - size, y, x1 + size, y); // horizontal
                g2D.drawLine(x1, y - size, x1, y + size); // vertical
            }
            shift = !shift;
        }
    }

    /*******************************************************************************
     * Paint Slashes methods
     ******************************************************************************/

    /**
     * Paints parallel diagonal lines inside the rectangle, spaced by the given amount.
     * A positive slope draws lines from upper left to lower right, a negative slope
     * from lower left to upper right.
     */
    private void paintSlashes(Graphics2D g2D, Rectangle r, int slope, int spacing) {

        // Coordinates are relative to the rectangle inset by one pixel. Lines start spacing pixels
        // apart, and each end is clipped where it would leave the inset box. Slopes other than 1
        // and -1 are rounded by integer division.
        int x1, x2;
        int y1, y2;
        int height = r.height - 2;
        int width = r.width - 2;

        if (slope > 0) // left bounding line - top edge to left edge
        {
            x1 = 0;
            x2 = 0;
            y1 = 0;
            y2 = (height);

            // Lines start at the lower left and march right. The loop ends once the clipped upper
            // end passes the right edge.
            for (int i = spacing; x1 <= width; i += spacing) {
                x2 = i;
                y1 = height - (x2 * slope);

                if (y1 < 1) {
                    x1 = (-y1 / slope);
                    y1 = 0;
                }

                if (x2 > width) {
                    y2 = height - ((x2 - width) * slope);
                    x2 = width;
                }
                g2D.drawLine(r.x + x1 + 1, r.y + y1 + 1, r.x + x2 + 1, r.y + y2 + 1);
            }
        } else if (slope < 0) // right bounding line - top edge to right edge
        {
            x1 = 0;
            x2 = 0;
            y1 = 0;
            y2 = 0;

            // The loop ends once the lower end has moved past the right edge.
            for (int i = spacing; x2 < width; i += spacing) {
                x1 = i;
                y2 = -x1 / slope;

                if (y2 > height) {
                    x2 = (height - y2) / slope;
                    y2 = height;
                }

                if (x1 > width) {
                    y1 = (width - x1) / slope;
                    x1 = width;
                }

                g2D.drawLine(r.x + x1 + 1, r.y + y1 + 1, r.x + x2 + 1, r.y + y2 + 1);
            }
        }
    }

    /*******************************************************************************
     * Getter/Setter methods
     ******************************************************************************/

    public int getMax() {
        // Upper bound checked by addArea, addLine and addTick; painting does not use it.
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * The text is kept as the bar-wide tooltip so mouseMoved can put it back when the pointer
     * leaves every area and range.
     */
    public void setToolTipText(String s) {
        tooltip = s;
        super.setToolTipText(s);
    }

    public boolean getPaintBackground() {
        return paintBackground;
    }

    public void setPaintBackground(boolean b) {
        paintBackground = b;
    }

    public void setEnforceMinAreaWidth(boolean b) {
        enforceMinAreaWidth = b;
    }

    public boolean getEnforceMinAreaWidth() {
        return enforceMinAreaWidth;
    }

    /*******************************************************************************
     * MouseMoved Methods (See Interfaces)
     ******************************************************************************/

    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Ranges are checked before areas, so where both contain the pointer the area's tooltip wins;
     * among overlapping areas the last one added wins. Bounds come from the last paint and are
     * null before it, so nothing matches until the bar has been painted.
     */
    public void mouseMoved(MouseEvent e) {
        boolean found = false;
        Area a;

        // find the range that we are on top of.
        {
            for (Range range : ranges) {
                if (range != null && range.bounds != null && e != null && e.getPoint() != null
                        && range.bounds.contains(e.getPoint()) && range.tooltip != null
                        && range.tooltip.length() > 0) {

                    super.setToolTipText(range.tooltip);
                    found = true;
                }
            }
        }
        // find the area that we are on top of.
        {
            for (Iterator<Area> iterator = areas.iterator(); iterator.hasNext();) {
                a = iterator.next();
                if (a != null && a.bounds != null && e != null && e.getPoint() != null
                        && a.bounds.contains(e.getPoint())) {

                    super.setToolTipText(a.tooltip);
                    found = true;
                }
            }
        }

        // The bar's own tooltip is restored only when it differs from the current text. A null
        // current tooltip also clears the stored one through setToolTipText.
        if (!found) {
            if (this.getToolTipText() != null) {
                if (!this.getToolTipText().equals(tooltip)) {
                    this.setToolTipText(tooltip);
                }
            } else {
                this.setToolTipText(null);
            }
        }
    }

    /*******************************************************************************
     * Protected Class Definitions
     ******************************************************************************/
    public class Text {
        /**
         * Optional label centered in an area when it fits; position is not read by paintControl.
         */
        public static final int ALIGN_MIDDLE = -1;

        public String text = "";
        public int position = ALIGN_MIDDLE;
        public Font font = null;
        public Color color = CmlUiConstants.COLOR_FOREGROUND;
    }

    /**
     * start and end are percentages. bounds is filled in by paintControl and used for tooltips.
     */
    protected class Area {
        public int start = 0;
        public int end = 0;
        public Color color = Color.blue;
        public MarkStyle mark = MarkStyle.NONE;
        public FillStyle fill = FillStyle.EMPTY;
        public Color fillColor = Color.gray;
        public String tooltip = "";
        public Rectangle bounds = null;
        public Text text = null;
    };

    /**
     * footerSize is how far the line extends below the bar. A strokeWidth of 0 keeps the current
     * stroke.
     */
    protected static class Line {
        public int position = 0;
        public LineStyle style = LineStyle.SOLID;
        public Color color = CmlUiConstants.COLOR_FOREGROUND;
        public int footerSize = 0;
        public int strokeWidth = 2;
    };

    /**
     * row decides how far below the bar the label sits. addTick replaces the default font with the
     * shared one.
     */
    protected class Tick {
        public int position = 0;
        public CmlVerticalTextIcon icon = null;
        public String label = "";
        public int row = 1;
        public Font font = CmlFuelBar.this.getFont();
    };

    /**
     * Ranges are painted under the areas; bounds is filled in by paintControl.
     */
    protected class Range {
        public int start = 0;
        public int end = 0;
        public Color color = CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND;
        public String tooltip = "";
        public Rectangle bounds = null;
    };

    /*******************************************************************************
     * XML Methods
     ******************************************************************************/

    private void buildFromXML(String xml) {
        // Any exception is swallowed: bad numbers, out-of-range positions, or color components
        // outside 0-255. Items added before the failure remain, and the border color keeps its
        // default because the final assignment is skipped. Only areas and ticks are cleared; lines
        // and ranges are kept.
        try {
            areas.clear();
            ticks.clear();
            SmallXMLParser parser = new SmallXMLParser(xml);
            Node root = parser.getRootNode();

            if (root == null) {
                return;
            }

            int colorR = CmlUiConstants.COLOR_OUTERBORDER.getRed();
            int colorG = CmlUiConstants.COLOR_OUTERBORDER.getGreen();
            int colorB = CmlUiConstants.COLOR_OUTERBORDER.getBlue();

            ArrayList<Node> children = root.getChildNodes();
            Node child;
            String tagName;

            for (int i = 0; i < children.size(); i++) {
                child = children.get(i);
                tagName = child.getName();
                if (tagName.equals("area")) {
                    addAreaFromXMLNode(child);
                } else if (tagName.equals("tick")) {
                    addTickFromXMLNode(child);
                } else if (tagName.equals("line")) {
                    addLineFromXMLNode(child);
                } else if (tagName.equals("paintbackground")) {
                    this.setPaintBackground(child.getText().equals("true"));
                } else if (tagName.equals("borderColorR")) {
                    colorR = Integer.parseInt(child.getText());
                } else if (tagName.equals("borderColorG")) {
                    colorG = Integer.parseInt(child.getText());
                } else if (tagName.equals("borderColorB")) {
                    colorB = Integer.parseInt(child.getText());
                }
            }
            // Border components missing from the XML keep the default border color's values.
            this.borderColor = new Color(colorR, colorG, colorB);
        } catch (Exception e) {
        }
    }

    /*
    <area>
    <start>xxx</start>
    <end>xxx</end>
    <colorR>xxx</colorR>
    <colorG>xxx</colorG>
    <colorB>xxx</colorB>
    <mark>xxx</mark>  // mark styles
    </area>
    */
    private void addAreaFromXMLNode(Node node) {
        // Missing color components default to 0. An area is added only when start is at least 0
        // and end is strictly greater. Unknown mark codes keep NONE, and the tooltip is always
        // empty.
        int start = -1;
        int end = -1;
        Color color = null;
        MarkStyle mark = MarkStyle.NONE;
        String tooltip = "";
        int colorR = 0;
        int colorG = 0;
        int colorB = 0;

        ArrayList<Node> children = node.getChildNodes();
        Node child;
        String tagName;
        for (int i = 0; i < children.size(); i++) {
            child = children.get(i);
            tagName = child.getName();
            if (tagName.equals("start")) {
                start = Integer.parseInt(child.getText());
            } else if (tagName.equals("end")) {
                end = Integer.parseInt(child.getText());
            } else if (tagName.equals("colorR")) {
                colorR = Integer.parseInt(child.getText());
            } else if (tagName.equals("colorG")) {
                colorG = Integer.parseInt(child.getText());
            } else if (tagName.equals("colorB")) {
                colorB = Integer.parseInt(child.getText());
            } else if (tagName.equals("mark")) {
                int markI = Integer.parseInt(child.getText());

                switch (markI) {
                case MARK_NONE:
                    mark = MarkStyle.NONE;
                    break;
                case MARK_ARROW_DOWN:
                    mark = MarkStyle.ARROW_DOWN;
                    break;
                case MARK_ARROW_UP:
                    mark = MarkStyle.ARROW_UP;
                    break;
                }
            }
        }
        color = new Color(colorR, colorG, colorB);
        if (start > -1 && end > start) {
            this.addArea(start, end, color, mark, tooltip);
        }
    }

    /*
    <tick>
    <position>xxx</position>
    <label>xxx</label>
    </tick>
    */
    private void addTickFromXMLNode(Node node) {
        // A tick without a position goes at 0; unknown tags are ignored.
        int position = 0;
        String label = "";

        ArrayList<Node> children = node.getChildNodes();
        Node child;
        String tagName;

        for (int i = 0; i < children.size(); i++) {
            child = children.get(i);
            tagName = child.getName();
            if (tagName.equals("position")) {
                position = Integer.parseInt(child.getText());
            } else if (tagName.equals("label")) {
                label = child.getText();
            }
        }
        this.addTick(position, label);
    }

    /*
    <line>
    <position>xxx</position>
    <style>1</style>  // 1=Solid, 2=Dotted, 3=Dashed
    <colorR>xxx</colorR>
    <colorG>xxx</colorG>
    <colorB>xxx</colorB>
    </line>
    */
    private void addLineFromXMLNode(Node node) {
        // Defaults when tags are absent: position 0, solid, mid gray, a 4 pixel footer and a 3
        // pixel stroke. Unknown style codes keep solid.
        int position = 0;
        LineStyle lineStyle = LineStyle.SOLID;
        int footerHeight = 4;
        int strokeWidth = 3;
        int colorR = CmlUiConstants.COLOR_GRADIENT_MID_GRAY.getRed();
        int colorG = CmlUiConstants.COLOR_GRADIENT_MID_GRAY.getGreen();
        int colorB = CmlUiConstants.COLOR_GRADIENT_MID_GRAY.getBlue();

        ArrayList<Node> children = node.getChildNodes();
        Node child;
        String tagName;

        for (int i = 0; i < children.size(); i++) {
            child = children.get(i);
            tagName = child.getName();
            if (tagName.equals("position")) {
                position = Integer.parseInt(child.getText());
            } else if (tagName.equals("colorR")) {
                colorR = Integer.parseInt(child.getText());
            } else if (tagName.equals("colorG")) {
                colorG = Integer.parseInt(child.getText());
            } else if (tagName.equals("colorB")) {
                colorB = Integer.parseInt(child.getText());
            } else if (tagName.equals("style")) {
                int styleI = Integer.parseInt(child.getText());

                switch (styleI) {
                case STYLE_SOLID:
                    lineStyle = LineStyle.SOLID;
                    break;
                case STYLE_DOTTED:
                    lineStyle = LineStyle.DOTTED;
                    break;
                case STYLE_DASHED:
                    lineStyle = LineStyle.DASHED;
                    break;
                }
            } else if (tagName.equals("footerheight")) {
                footerHeight = Integer.parseInt(child.getText());
            } else if (tagName.equals("strokewidth")) {
                strokeWidth = Integer.parseInt(child.getText());
            }
        }
        Color color = new Color(colorR, colorG, colorB);
        this.addLine(position, lineStyle, color, footerHeight, strokeWidth);
    }
}
