/*
 * Draws a horizontal or vertical bar in a Swing panel, built from colored areas, marker lines,
 * tick labels and backing ranges, all placed in an integer position space from 0 to
 * getMaximumPosition(). Callers either add these elements by position, or register value-unit
 * ranges with the double addRange methods and then call setValue. setValue widens minVal and
 * maxVal to cover the value and every range, recomputes the scale factor, rebuilds the areas and
 * places a single value line. paint renders everything into a fresh ARGB image through
 * paintControl, which scales positions to pixels and records each area's bounds; mouseMoved reads
 * those bounds to switch the tooltip. The add methods throw a localized CmlException on invalid
 * input, while the X variants catch it, print it and drop the element.
 */
package com.rallarel.ui.util;

import com.rallarel.common.util.CmlException;
import com.dell.dsm.services.localization.MessageDescriptor;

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
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Listens to its own mouse motion, registered in init, so the tooltip can follow the area under
 * the pointer.
 */
public class CmlRangeBar extends JPanel implements MouseMotionListener {
	private static final long serialVersionUID = -3839015637236856693L;
	
	/**
	 * Value-unit bounds; the setters recompute conversion so that the span between them maps onto
	 * TICKS positions.
	 */
	protected double minVal = 0;
	protected double maxVal = 1000;
	/**
	 * Position units per value unit. For example, with bounds 0 and 1000 and TICKS 10000 it is 10,
	 * so value 250 lands at position 2500. The initial 1 holds only until a bound setter runs.
	 */
	protected double conversion = 1;
	protected double value = 0;
	/**
	 * Ranges in value units, turned into areas by setValue; they are distinct from fbRanges, which
	 * are already in positions.
	 */
	protected Vector<RbRange> rbRanges = new Vector<RbRange>();
	/**
	 * The line most recently added by setValue, kept so the next setValue removes only that line
	 * from lines.
	 */
	private FbLine valueLine = null;
	
	public static Color WARNING_COLOR = CmlUiConstants.COLOR_WARNING;
	public static Color ERROR_COLOR = CmlUiConstants.COLOR_ERROR;
	public static Color NORMAL_COLOR = CmlUiConstants.COLOR_UP;
	public static Color WARNING_ERROR_COLOR = CmlUiConstants.COLOR_RALLAREL_LIGHT_ORANGE;
	
	/**
	 * Indexed by the MODE_* constants, so the order must match their values 0 to 3; setValue looks
	 * up colors[range.mode], and a mode outside 0 to 3 makes that lookup throw.
	 */
	public static Color[] colors = new Color[] {
		NORMAL_COLOR, 
		WARNING_COLOR, 
		WARNING_ERROR_COLOR, 
		ERROR_COLOR
	};
	/**
	 * One letter per mode, in the same order as colors.
	 */
	public static String[] labels = new String[] {
		"N", 
		"W", 
		"O", 
		"E"
	};
	
	public static final int MODE_NORMAL = 0;

	public static final int MODE_WARNING = 1;
	
	public static final int MODE_WARNING_ERROR = 2;

	public static final int MODE_ERROR = 3;
	
	/**
	 * Position span used by setValue's conversion; the two-int constructor also sets
	 * maximumPosition to it so that value-derived positions pass validation. It is static and
	 * mutable, so a change affects every instance's next conversion.
	 */
	public static double TICKS = 10000;
	
	protected boolean autoRange = false;
	protected double labelConversion = 1;
	protected String label = "";
	
	
	public static final int LINE_STYLE_SOLID = 0;
	public static final int LINE_STYLE_DOTTED = 1;
	public static final int LINE_STYLE_DASHED = 2;
	
	public static final int FILL_STYLE_EMPTY = 0;
	public static final int FILL_STYLE_DOTS_FEW = 1;
	public static final int FILL_STYLE_DOTS_MANY = 2;
	public static final int FILL_STYLE_SLASH_RIGHT = 3;
	public static final int FILL_STYLE_SLASH_LEFT = 4;
	public static final int FILL_STYLE_CROSSHATCH = 5;
	public static final int FILL_STYLE_CROSSES = 6;
	
	public static final int ORIENTATION_HORIZONTAL = 0;
	public static final int ORIENTATION_VERTICAL = 1;

	public static final int TICK_ORIENTATION_HORIZONTAL = 0;
	public static final int TICK_ORIENTATION_VERTICAL = 1;
	
	public static final int MARK_NONE = 0;
	public static final int MARK_ARROW_DOWN = 100;
	public static final int MARK_ARROW_UP = 101;
		
	public CmlRangeBar() {
		this(300, 10);
	}
	/**
	 * This constructor, and the no-arg one through it, are the only ones that set maximumPosition
	 * to TICKS; the others keep 100, so setValue, which produces positions up to TICKS, needs this
	 * constructor or a later setMaximumPosition call.
	 */
	public CmlRangeBar(int width, int height) {
		this(width, height, ORIENTATION_HORIZONTAL);
		setMaximumPosition((int)TICKS);
	}
	public CmlRangeBar(int width, int height, int orientation) {
		this(width, height, orientation, TICK_ORIENTATION_HORIZONTAL);
	}
	public CmlRangeBar(int width, int height, int orientation, int tickOrientation) {
		this(width, height, orientation, tickOrientation, 50);
	}
	
	/**
	 * Orientation is set before init because init reads getOrientation(). Only vertical ticks
	 * reserve tickHeight pixels up front; horizontal tick labels get room at paint time from font
	 * metrics. A tick orientation other than the two constants skips init, leaving no mouse
	 * listener and no fixed size.
	 */
	public CmlRangeBar(int width, int height, int orientation, int tickOrientation, int tickHeight) {
		setOrientation(orientation);
		setTickOrientation(tickOrientation);
		// Field initializers run before this body, so this false overrides paintBackground's
		// default of true.
		setPaintBackground(false);
		if (tickOrientation == TICK_ORIENTATION_HORIZONTAL)
			init(width, height, 0);
		else if (tickOrientation == TICK_ORIENTATION_VERTICAL)
			init(width, height, tickHeight);
	}
	
	
	public boolean isAutoRange() {
		return autoRange;
	}
	public void setAutoRange(boolean autoRange) {
		this.autoRange = autoRange;
	}
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public double getLabelConversion() {
		return labelConversion;
	}
	public void setLabelConversion(double labelConversion) {
		this.labelConversion = labelConversion;
	}
	
	public  synchronized double getMaxVal() {
		return maxVal;
	}
	public  synchronized void setMaxVal(double maxVal) {
		this.maxVal = maxVal;
		
		// Each bound change recomputes the factor from both bounds; equal bounds divide by zero,
		// which in double arithmetic yields Infinity rather than an exception.
		conversion = TICKS / Math.abs(maxVal - minVal);
	}
	public  synchronized double getMinVal() {
		return minVal;
	}
	public  synchronized void setMinVal(double minVal) {
		this.minVal = minVal;
		conversion = TICKS / Math.abs(maxVal - minVal);
	}
	public  synchronized double getValue() {
		return value;
	}
	/**
	 * Rebuilds the whole display from value and rbRanges. It first clears every area, including
	 * ones added directly with addArea, and removes the previous value line. Example: bounds 0 to
	 * 100, value 150, one range 120 to 200: the bounds widen to 0 and 200, conversion becomes
	 * 10000/200 = 50, the range area spans positions 6000 to 10000, and the value line sits at
	 * 7500.
	 */
	public  synchronized void setValue(double value) {
		areas.clear();
		if (valueLine != null) {
			lines.remove(valueLine);
			valueLine = null;
		}
		double lowerBound = minVal; 
		double upperBound = maxVal;
		// Orders the bounds so that widening below works even when minVal was set above maxVal.
		if (lowerBound > upperBound ) {
			lowerBound = maxVal; 
			upperBound = minVal;
		}		
		if (lowerBound > value)
			lowerBound = value;
		if (upperBound < value)
			upperBound = value;
		setMaxVal(upperBound);
		setMinVal(lowerBound);
		
		// Widens the bounds again so that every range fits, whatever the value did.
		for (RbRange range : rbRanges) {
			if (range.minVal < lowerBound) 
				lowerBound = range.minVal;
			if (range.maxVal > upperBound)
				upperBound = range.maxVal;
		}
		// Each setter recomputes conversion; after the second call it reflects both final bounds.
		setMaxVal(upperBound);
		setMinVal(lowerBound);
		
		for (RbRange range : rbRanges) {
			// Positions are truncated to int. The color comes from colors[range.mode], not from
			// range.color. If a position falls outside 0 to maximumPosition, addAreaX prints the
			// error and the area is left out.
			addAreaX((int)((range.minVal - minVal) * conversion), (int)((range.maxVal - minVal) * conversion), colors[range.mode], range.tooltip);
		}
		
		this.value = value;
		try {
			// The line gets a 4-pixel footer below the bar and a stroke of 3; if addLine rejects
			// the position, the exception is ignored, valueLine stays null, and value has already
			// been stored.
			int lineValue = (int)((value - minVal) * conversion);
			addLine(lineValue, CmlRangeBar.LINE_STYLE_SOLID, CmlUiConstants.COLOR_GRADIENT_MID_GRAY, 4, 3);
			// addLine appends, so the last element is the line just added.
			valueLine = lines.lastElement();
		}
		catch (Exception ex) {
			
		}
	}
	
	/**
	 * Keeps the arguments in the given order with mode NORMAL; the overloads below swap them so
	 * that minVal is at most maxVal.
	 */
	public void addRange(double minVal, double maxVal) {
		rbRanges.add(new RbRange(minVal, maxVal));
	}
	public void addRange(double minVal, double maxVal, int mode) {
		if (maxVal > minVal)
			rbRanges.add(new RbRange(minVal, maxVal, mode));
		else
			rbRanges.add(new RbRange(maxVal, minVal, mode));
	}
	public void addRange(double minVal, double maxVal, int mode, String tooltip) {
		if (maxVal > minVal)
			rbRanges.add(new RbRange(minVal, maxVal, mode, tooltip));
		else
			rbRanges.add(new RbRange(maxVal, minVal, mode, tooltip));
	}
	
	/**
	 * A value-unit interval with a mode, an optional explicit color and a tooltip, which defaults
	 * to "TEST" unless given.
	 */
	protected class RbRange {
		double minVal = 0;
		double maxVal = 0;
		Color color = Color.RED;
		int mode = MODE_NORMAL;
		String tooltip = "TEST";
		
		public RbRange(double minVal, double maxVal, Color color) {
			this(minVal, maxVal);
			this.color = color;
		}
		public RbRange(double minVal, double maxVal, int mode, String tooltip) {
			this(minVal, maxVal, mode);
			this.tooltip = tooltip;
		}
		/**
		 * Maps the mode to its color; an unknown mode keeps Color.RED but is still stored.
		 */
		public RbRange(double minVal, double maxVal, int mode) {
			this(minVal, maxVal);
			if (mode == MODE_WARNING)
				color = WARNING_COLOR;
			else if (mode == MODE_NORMAL)
				color = NORMAL_COLOR;
			else if (mode == MODE_WARNING_ERROR)
				color = WARNING_ERROR_COLOR;
			else if (mode == MODE_ERROR)
				color = ERROR_COLOR;
			this.mode = mode;
		}
		public RbRange(double minVal, double maxVal) {
			this.minVal = minVal;
			this.maxVal = maxVal;
		}
		
		/**
		 * Inclusive at both ends.
		 */
		public boolean testValue(double value) {
			return (value >= minVal && value <= maxVal);
		}
	}
	
	
	/**
	 * Paint order in horizontal mode is fbRanges, then areas, lines and ticks, so later kinds are
	 * drawn over earlier ones.
	 */
	protected Vector<FbArea> areas = new Vector<FbArea>();
	protected Vector<FbLine> lines = new Vector<FbLine>();
	protected Vector<FbTick> ticks = new Vector<FbTick>();
	protected Vector<FbRange> fbRanges = new Vector<FbRange>();
	protected Color borderColor = Color.black;
	protected int orientation = ORIENTATION_HORIZONTAL;
	protected int tickHeight = 50;
	/**
	 * Extra pixels added to tick room in getMaximumTickHeight for vertical ticks and in
	 * getMaximumTickWidth for vertical bars.
	 */
	protected int tickAdjustment = 25;
	protected int tickOrientation = TICK_ORIENTATION_HORIZONTAL;
	
	/**
	 * Replaced with a new image on every paint.
	 */
	private BufferedImage bufferedImage = null;
	
	/**
	 * Base tooltip, restored by mouseMoved when the pointer is over no area.
	 */
	private String tooltip = "";
	
	/**
	 * Upper bound checked by every add method and the divisor in all position-to-pixel scaling;
	 * zero would make that integer division throw.
	 */
	private int maximumPosition = 100;	
	/**
	 * Minimum pixel width applied to areas and fbRanges, and the minimum x for lines and ticks,
	 * when enforceMinAreaWidth is on.
	 */
	private final int minAreaWidth = 14;
	private boolean enforceMinAreaWidth = false;
	
	/**
	 * Sets minimum, preferred and maximum size to one dimension so layout managers keep the bar
	 * fixed. The tick allowance is added to height for a horizontal bar and to width for a
	 * vertical one.
	 */
	private void init(int width, int height, int tickHeight) {
		addMouseMotionListener(this);
		
		setOpaque(false);
		
		if (getOrientation() == ORIENTATION_HORIZONTAL) {
			Dimension d = new Dimension(width, height + tickHeight);
			this.tickHeight = tickHeight;
			setSize(d);
			setMinimumSize(d);
			setPreferredSize(d);
			setMaximumSize(d);
		}
		else {
			Dimension d = new Dimension(width + tickHeight, height);
			this.tickHeight = tickHeight;
			setSize(d);
			setMinimumSize(d);
			setPreferredSize(d);
			setMaximumSize(d);
		}
	}
	
	/**
	 * Keeps the current height and again pins all three size hints.
	 */
	public void setWidth(int width) {
		Dimension d = new Dimension(width, getHeight());
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		setMaximumSize(d);
	}
	
	public void setEnforceMinAreaWidth(boolean b) {
		this.enforceMinAreaWidth = b; 
	}
	public boolean getEnforceMinAreaWidth() {
		return this.enforceMinAreaWidth;
	}
	
	/**
	 * Requires 0 <= start <= end <= maximumPosition; start equal to end is accepted and gives a
	 * zero-width area.
	 */
	public void addArea(int start, int end, Color color) throws Exception {
		
		if (start < 0 || start > getMaximumPosition()) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidStartValue", null, start)); 
		}
		if (end < 0 || end > getMaximumPosition() || end < start) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidEndValue", null, end)); 
		}
		
		FbArea a = new FbArea();
		a.start = start;
		a.end = end;
		a.color = color;
		
		areas.add(a);
	}
	
	/**
	 * Also rejects any mark other than the three MARK_* constants.
	 */
	public void addArea(int start, int end, Color color, int mark) throws Exception {
		
		if (start < 0 || start > getMaximumPosition()) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidStartValue", null, start)); 
		}
		if (end < 0 || end > getMaximumPosition() || end < start) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidEndValue", null, end)); 
		}
		if (mark != MARK_NONE && mark != MARK_ARROW_DOWN && mark != MARK_ARROW_UP) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidMark", null, mark)); 
		}
		
		FbArea a = new FbArea();
		a.start = start;
		a.end = end;
		a.color = color;
		a.mark = mark;
		
		areas.add(a);
	}
	
	public void addArea(int start, int end, Color color, FbText text) throws Exception {
		
		if (start < 0 || start > getMaximumPosition()) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidStartValue", null, start)); 
		}
		if (end < 0 || end > getMaximumPosition() || end < start) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidEndValue", null, end)); 
		}
		
		FbArea a = new FbArea();
		a.start = start;
		a.end = end;
		a.color = color;
		a.text = text;
		
		areas.add(a);
	}
	
	
	public void addArea(int start, int end, Color color, int mark, String tooltip) throws Exception {
		
		if (start < 0 || start > getMaximumPosition()) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidStartValue", null, start)); 
		}
		if (end < 0 || end > getMaximumPosition() || end < start) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidEndValue", null, end)); 
		}
		if (mark != MARK_NONE && mark != MARK_ARROW_DOWN && mark != MARK_ARROW_UP) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidMark", null, mark)); 
		}
		
		FbArea a = new FbArea();
		a.start = start;
		a.end = end;
		a.color = color;
		a.mark = mark;
		a.tooltip = tooltip;
		
		areas.add(a);
	}
	
	public void addArea(int start, int end, Color color, FbText text, String tooltip) throws Exception {
		
		if (start < 0 || start > getMaximumPosition()) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidStartValue", null, start)); 
		}
		if (end < 0 || end > getMaximumPosition() || end < start) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidEndValue", null, end)); 
		}
		
		FbArea a = new FbArea();
		a.start = start;
		a.end = end;
		a.color = color;
		a.text = text;
		a.tooltip= tooltip;
		areas.add(a);
	}
	
	public void addArea(int start, int end, Color color, String tooltip) throws Exception {
		
		if (start < 0 || start > getMaximumPosition()) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidStartValue", null, start)); 
		}
		if (end < 0 || end > getMaximumPosition() || end < start) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidEndValue", null, end)); 
		}
		
		FbArea a = new FbArea();
		a.start = start;
		a.end = end;
		a.color = color;
		a.tooltip = tooltip;
		areas.add(a);
	}

	
	/**
	 * fill is not validated; a value no FILL_STYLE case matches paints no pattern.
	 */
	public void addArea(int start, int end, Color color, String tooltip, int fill) throws Exception {
		if (start < 0 || start > getMaximumPosition()) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidStartValue", null, start)); 
		}
		if (end < 0 || end > getMaximumPosition() || end < start) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidEndValue", null, end)); 
		}
		
		FbArea a = new FbArea();
		a.start = start;
		a.end = end;
		a.color = color;
		a.tooltip = tooltip;
		a.fill = fill;
		areas.add(a);
	}

	
	/**
	 * Each addAreaX wraps the matching addArea, printing any validation error instead of throwing,
	 * so the area is silently not added.
	 */
	public void addAreaX(int start, int end, Color color) {
		try {
			addArea(start, end, color);
		} catch (Exception e) {
			System.out.println("ERROR in addAreaX");
			e.printStackTrace();
		}
	}
	
	public void addAreaX(int start, int end, Color color, int mark) {
		try {
			addArea(start, end, color, mark);
		} catch (Exception e) {
			System.out.println("ERROR in addAreaX");
			e.printStackTrace();
		}
	}
	
	public void addAreaX(int start, int end, Color color, FbText text) {
		try {
			addArea(start, end, color, text);
		} catch (Exception e) {
			System.out.println("ERROR in addAreaX");
			e.printStackTrace();
		}
	}

	public void addAreaX(int start, int end, Color color, int mark, String tooltip) {
		try {
			addArea(start, end, color, mark, tooltip);
		} catch (Exception e) {
			System.out.println("ERROR in addAreaX");
			e.printStackTrace();
		}
	}
	
	public void addAreaX(int start, int end, Color color, FbText text, String tooltip) {
		try {
			addArea(start, end, color, text, tooltip);
		} catch (Exception e) {
			System.out.println("ERROR in addAreaX");
			e.printStackTrace();
		}
	}
	
	public void addAreaX(int start, int end, Color color, String tooltip) {
		try {
			addArea(start, end, color, tooltip);
		} catch (Exception e) {
			System.out.println("ERROR in addAreaX");
			e.printStackTrace();
		}
	}
	
	public void addAreaX(int start, int end, Color color, String tooltip, int fill) {
		try {
			addArea(start, end, color, tooltip, fill);
		} catch (Exception e) {
			System.out.println("ERROR in addAreaX");
			e.printStackTrace();
		}
	}


	/**
	 * footerHeight extends a solid or patterned line below the bar in horizontal mode; a
	 * strokeWidth of zero or less leaves the current stroke in place.
	 */
	public void addLine(int position, int style, Color color, int footerHeight, int strokeWidth) throws Exception {
		if (position < 0 || position > getMaximumPosition()) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidPosition", null, position)); 
		}
		if (style != LINE_STYLE_SOLID && style != LINE_STYLE_DOTTED && style != LINE_STYLE_DASHED) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidStyle", null, style)); 
		}
		
		FbLine l = new FbLine();
		l.position = position;
		l.style = style;
		l.color = color;
		l.strokeWidth = strokeWidth;
		l.footerSize = footerHeight;
		lines.add(l);
	}
	
	/**
	 * Passes a stroke width of 0, overriding FbLine's default of 2, so the line uses whatever
	 * stroke is current.
	 */
	public void addLineX(int position, int style, Color color) {
		try {
			addLine(position, style, color, 0, 0);
		} catch (Exception e) {
			System.out.println("ERROR in addLineX");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * row is not validated; it sets how far below the bar the label sits. The vertical text icon
	 * is built at once from the label.
	 */
	public void addTick(int position, String label, int row, Font font) throws Exception {
		if (position < 0 || position > getMaximumPosition()) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidPosition", null, position)); 
		}
		
		FbTick t = new FbTick();
		t.position = position;
		t.label = label;
		t.row = row;
		t.font = font;
		t.icon = new CmlVerticalTextIcon(this, t.label);
		ticks.add(t);
	}
	/**
	 * Uses the panel's font as it is at the time of the call.
	 */
	public void addTick(int position, String label, int row) throws Exception {
		addTick(position, label, row, getFont());
	}
	public void addTick(int position, String label) throws Exception {
		addTick(position, label, 1);
	}
	
	public void addTickX(int position, String label, int row, Font font) {
		try {
			addTick(position, label, row, font);
		} catch (Exception e) {
			System.out.println("ERROR in addTickX");
			e.printStackTrace();
		}
	}
	public void addTickX(int position, String label, int row) {
		try {
			addTick(position, label, row);
		} catch (Exception e) {
			System.out.println("ERROR in addTickX");
			e.printStackTrace();
		}
	}
	public void addTickX(int position, String label) {
		try {
			addTick(position, label);
		} catch (Exception e) {
			System.out.println("ERROR in addTickX");
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a backing rectangle in position units to fbRanges. These are painted only by a
	 * horizontal bar, beneath the areas, and clear() does not remove them.
	 */
	public void addRange(int start, int end, Color color, String tooltip) throws Exception {
		if (start < 0 || start > getMaximumPosition()) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidStartValue", null, start)); 
		}
		if (end < 0 || end > getMaximumPosition() || end < start) {
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "InvalidEndValue", null, end)); 
		}
		
		FbRange r = new FbRange();
		r.start = start;
		r.end = end;
		r.color = color;
		r.tooltip = tooltip;
		fbRanges.add(r);
	}
	public void addRange(int start, int end, Color color) throws Exception {
		addRange(start, end, color, "");
	}
	
	public void addRangeX(int start, int end, Color color, String tooltip) {
		try {
			addRange(start, end, color, tooltip);
		} catch (Exception e) {
			System.out.println("ERROR in addRangeX");
			e.printStackTrace();
		}
	}
	public void addRangeX(int start, int end, Color color) {
		try {
			addRange(start, end, color);
		} catch (Exception e) {
			System.out.println("ERROR in addRangeX");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Room below the bar for tick marks, labels and line footers. Vertical ticks use tickHeight +
	 * tickAdjustment. Horizontal ticks take the largest of font height * row + 3 over all ticks
	 * and the footer sizes over all lines, then add tickHeight. Example: a 16-pixel font at row 2
	 * gives 35, and with tickHeight 0 and no larger footer the result is 35.
	 */
	private int getMaximumTickHeight() {
		int maxTickHeight = 0;
		int tickHeight;
		
		
		if (getTickOrientation() == TICK_ORIENTATION_VERTICAL) {
			maxTickHeight = this.tickHeight + this.tickAdjustment;
		}
		else if (getTickOrientation() == TICK_ORIENTATION_HORIZONTAL) {
			
			for (FbTick tick : ticks) {
				tickHeight = getFontHeight(tick.font) * tick.row + 3;
				if (tickHeight > maxTickHeight)
					maxTickHeight = tickHeight;
			}
			for (FbLine line : lines) {
				tickHeight = line.footerSize;
				if (tickHeight > maxTickHeight)
					maxTickHeight = tickHeight;
			}
			maxTickHeight += this.tickHeight;
		}
		
		return maxTickHeight;
	}
	
	/**
	 * Room to the right of the bar. A horizontal bar uses the tallest tick font height. A vertical
	 * bar with vertical ticks uses tickHeight + tickAdjustment. With horizontal ticks it uses the
	 * widest label + 10 plus tickHeight + tickAdjustment; a 40-pixel label with tickHeight 0 gives
	 * 50 + 25 = 75.
	 */
	private int getMaximumTickWidth() {
		int maxTickWidth = 0;
		int tickWidth;
		
		if (getOrientation() == ORIENTATION_HORIZONTAL) {
			for (FbTick tick : ticks) {
				tickWidth = getFontHeight(tick.font);
				if (tickWidth > maxTickWidth)
					maxTickWidth = tickWidth;
			}
		}
		else if (getTickOrientation() == TICK_ORIENTATION_VERTICAL) {
			maxTickWidth = this.tickHeight + this.tickAdjustment;
		}
		else if (getTickOrientation() == TICK_ORIENTATION_HORIZONTAL){
			for (FbTick tick : ticks) {
				tickWidth = getStringWidth(tick.label, tick.font) + 10;
				if (tickWidth > maxTickWidth)
					maxTickWidth = tickWidth;
			}
			maxTickWidth += this.tickHeight + this.tickAdjustment;
		}
			
		return maxTickWidth;
	}
	

	
	/**
	 * getGraphics() returns null until the component is displayable, so layout before that falls
	 * back to 16 pixels.
	 */
	private int getFontHeight(Font f) {
		FontMetrics fm;
		
		Graphics g = getGraphics();
		if (g == null) {
			System.out.println("Unable to calculate font height.  Graphics is null.");
			return 16;
		}
		fm = g.getFontMetrics(f);
		if (fm == null) {
			System.out.println("Unable to calculate font height.  FontMetrics is null.");
			return 16;
		}
		return fm.getHeight();
	}
	
	/**
	 * Falls back to 8 pixels per character under the same conditions as getFontHeight.
	 */
	private int getStringWidth(String s, Font f) {
		FontMetrics fm;
		
		Graphics g = getGraphics();
		if (g == null) {
			System.out.println("Unable to calculate font height.  Graphics is null.");
			return s.length() * 8;
		}
		fm = g.getFontMetrics(f);
		if (fm == null) {
			System.out.println("Unable to calculate font height.  FontMetrics is null.");
			return s.length() * 8;
		}
		return fm.stringWidth(s);
	}
	
	/**
	 * fbRanges and rbRanges survive. Since the value line leaves lines here, the next setValue's
	 * removal of it finds nothing.
	 */
	public void clear() {
		areas.clear();
		ticks.clear();
		lines.clear();
	}
	
	/**
	 * Does not call super.paint, so the buffered image is the only thing drawn.
	 */
	@Override
	public void paint(Graphics g) {
		paintBufferedImage();
		g.drawImage(bufferedImage, 0, 0, this);
	}
	
	public void paintBufferedImage() {
		// Sized to the current component; a zero width or height makes the BufferedImage
		// constructor throw IllegalArgumentException.
		bufferedImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2D = bufferedImage.createGraphics();
		// Antialiasing set for graphics...
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		paintControl(g2D);
	}
	
	public void paintControl(Graphics2D g2D) {
		int width, height;
		int start, yPos, end;
		int position;
		Font oldFont;
		Color oldColor;
		int stringWidth;
		int xPos;
		int tickHeight;
		
		// Fills the whole panel with the background color whenever one is set, regardless of
		// paintBackground.
		if (getBackground() != null) {
			g2D.setColor(getBackground());
			g2D.fillRect(0, 0, getWidth(), getHeight());
		}
		
		if (getOrientation() == ORIENTATION_HORIZONTAL) {
			// The drawable bar is the panel minus tick room; fbRanges reserve a further 6 pixels,
			// and the height never drops below 6.
			width = getWidth() - getMaximumTickWidth();
			height = getHeight() - getMaximumTickHeight();
			if (fbRanges.size() > 0)
				height = height - 6;
			if (height < 6)
				height = 6;
			// Shifts scaled positions right by 2 pixels, inside the frame drawn when
			// paintBackground is on.
			int edgePad = 2;
			for (FbRange range : fbRanges) {
				// Multiplying before dividing keeps integer precision; for example, width 280,
				// maximum 10000 and start 2500 give 2 + 2500*280/10000 = 72.
				start = edgePad + range.start * width / getMaximumPosition();
				end = edgePad + range.end * width / getMaximumPosition();
				if (end >= width)
					end = width - 1;
				
				g2D.setColor(range.color);
				
				// Enforce min area width...
				if (enforceMinAreaWidth && range.start != range.end && (end - start) < minAreaWidth) {
					int diff = minAreaWidth - (end - start);
					int halfDiff = diff / 2;
					
					int newStart = start - halfDiff;
					int startAdjust = 0;
					if (newStart < edgePad) {
						startAdjust = 0 - newStart; // +vaue
						newStart = 0;
					}
					
					int newEnd = end + halfDiff;
					int endAdjust = 0;
					if (newEnd >= width) {
						endAdjust = newEnd - width - 1; // +value
						newEnd = width - 1;
					}
					
					// When both sides overflow, the unadjusted rectangle is kept.
					if (startAdjust > 0 && endAdjust > 0) {
						// If both ends overflow, then start and end expand past requested location.  
						// Not acceptable solution.  Just show entire bar, which will expand more.
						System.out.println("FuelBar - unable to enforce minimum area width - defaulting to unadjusted width");
					}
					else {
						start = newStart - endAdjust;
						end = newEnd + startAdjust;
					}
				}

				Rectangle r = new Rectangle(start, 2, end - start, height);
				range.bounds = r;
				g2D.fillRect(r.x, r.y, r.width, r.height);
				g2D.setColor(borderColor);
				g2D.drawRect(r.x, r.y, r.width, r.height);
			}
			
			// When enabled, the frame and background are painted after the ranges, so inside the
			// frame they cover them.
			if (getPaintBackground()) {
				g2D.setPaint(borderColor);
				g2D.drawRect(1, 1, width-2, height-2);
				g2D.setPaint(getBackground());
				g2D.fillRect(2, 2, width-3, height-3);
			}
			for (FbArea area : areas) {
				
				start = edgePad + area.start * width / getMaximumPosition();
				// An area starting at position 0 is drawn flush with the left edge instead of
				// after edgePad.
				if (area.start == 0)
					start = 0;
				end = edgePad + area.end * width / getMaximumPosition();
				if (end >= width)
					end = width - 1;
				
				g2D.setColor(area.color);
				
				// Enforce min area width...
				if (enforceMinAreaWidth && area.start != area.end && (end - start) < minAreaWidth) {
					int diff = minAreaWidth - (end - start);
					int halfDiff = diff / 2;
					
					int newStart = start - halfDiff;
					int startAdjust = 0;
					if (newStart < edgePad) {
						startAdjust = 0 - newStart; // +vaue
						newStart = 0;
					}
					
					int newEnd = end + halfDiff;
					int endAdjust = 0;
					if (newEnd >= width) {
						endAdjust = newEnd - width - 1; // +value
						newEnd = width - 1;
					}
					
					if (startAdjust > 0 && endAdjust > 0) {
						// If both ends overflow, then start and end expand past requested location.  
						// Not acceptable solution.  Just show entire bar, which will expand more.
						System.out.println("FuelBar - unable to enforce minimum area width - defaulting to unadjusted width");
					}
					else {
						start = newStart - endAdjust;
						end = newEnd + startAdjust;
					}
				}
				
				// The stored bounds are what mouseMoved hit-tests against, so tooltips reflect the
				// last paint.
				Rectangle r = new Rectangle(start, 2, end - start, height-1);
				area.bounds = r;
				g2D.fillRect(r.x, r.y, r.width, r.height);
				g2D.setColor(borderColor);
				g2D.drawRect(r.x, r.y, r.width, r.height);
				// The pattern is drawn over the base color in fillColor, which defaults to gray.
				g2D.setColor(area.fillColor);
				// DOTS_FEW passes spacing 2, giving a dot row every 3 pixels; DOTS_MANY gives one
				// every row. CROSSHATCH overlays both slash directions at 6-pixel spacing.
				switch(area.fill) {
					case FILL_STYLE_DOTS_FEW:
						paintDots(g2D, r, 2);
						break;
					case FILL_STYLE_DOTS_MANY:
						paintDots(g2D, r, 0);
						break;
					case FILL_STYLE_SLASH_LEFT:
						paintSlashes(g2D, r, 1, 4);
						break;
					case FILL_STYLE_SLASH_RIGHT:
						paintSlashes(g2D, r, -1, 4);
						break;
					case FILL_STYLE_CROSSHATCH:
						paintSlashes(g2D, r, 1, 6);
						paintSlashes(g2D, r, -1, 6);
						break;
					case FILL_STYLE_CROSSES:
						paintCrosses(g2D, r, 4, 1);
						break;
				}
				// Marks and text are drawn only on areas more than 3 pixels wide.
				if (end - start > 3) {
					// paint marks
					switch(area.mark) {
						// Draws a 3-pixel-wide shaft from y 4 to height-5 at the area's center,
						// with a two-pixel head whose lines meet the shaft's lower end from 5
						// pixels either side at half height.
						case MARK_ARROW_DOWN:
							position = start + (end - start) / 2;
							g2D.setColor(borderColor);
							g2D.drawLine(position, 4, position, height - 5);
							g2D.drawLine(position - 1, 4, position - 1, height - 5);
							g2D.drawLine(position + 1, 4, position + 1, height - 5);
							g2D.drawLine(position, height - 5, position + 5, height / 2);
							g2D.drawLine(position + 1, height - 5, position + 5, height / 2);
							g2D.drawLine(position, height - 5, position - 5, height / 2);
							g2D.drawLine(position - 1, height - 5, position - 5, height / 2);
							break;
						// Same shaft as the down arrow, with the head lines meeting its top end at
						// y 4.
						case MARK_ARROW_UP:
							position = start + (end - start) / 2;
							g2D.setColor(borderColor);
							g2D.drawLine(position, 4, position, height - 5);
							g2D.drawLine(position - 1, 4, position - 1, height - 5);
							g2D.drawLine(position + 1, 4, position + 1, height - 5);
							g2D.drawLine(position, 4, position + 5, height / 2);
							g2D.drawLine(position + 1, 4, position + 5, height / 2);
							g2D.drawLine(position, 4, position - 5, height / 2);
							g2D.drawLine(position - 1, 4, position - 5, height / 2);
							break;
						case MARK_NONE:
							break;
						default:
							System.out.println("Invalid mark found.  Not painting mark.");
							break;
					}
					
					// Text is skipped when null or empty; a null font keeps the current one and a
					// null color falls back to black.
					if (area.text != null && area.text.text != null && area.text.text.length() > 0) {
						// output text
						oldFont = g2D.getFont();
						oldColor = g2D.getColor();
						if (area.text.font != null)
							g2D.setFont(area.text.font);
						if (area.text.color != null)
							g2D.setColor(area.text.color);
						else
							g2D.setColor(Color.black);
						stringWidth = g2D.getFontMetrics().stringWidth(area.text.text);
						// Drawn only if strictly narrower than the area, centered horizontally,
						// with the baseline set about half a font height below the bar's middle.
						if (stringWidth < end - start) {
							position = start + (end - start) / 2;
							xPos = position - stringWidth / 2;
							yPos = (height / 2) + (g2D.getFontMetrics().getHeight() / 2) - 2;
							g2D.drawString(area.text.text, xPos, yPos);
						}
						// Restores the font and color so later areas are not affected.
						g2D.setFont(oldFont);
						g2D.setColor(oldColor);
					}
				}				
			}
			// Paint lines...
			Stroke myStroke = null;
			for (FbLine line : lines) {
				
				// Scaled like areas, with the same 2-pixel offset and clamping to the last column.
				position = 2 + line.position * width / getMaximumPosition();
				if (position >= width)
					position = width - 1;
				
				// Enforce min area width...
				if (enforceMinAreaWidth && position < minAreaWidth)
					position = minAreaWidth;
				
				// The previous stroke is saved and restored only when this line sets its own.
				if (line.strokeWidth > 0) {
					myStroke = g2D.getStroke();
					g2D.setStroke(new BasicStroke(line.strokeWidth));
				}
				g2D.setColor(line.color);
				switch (line.style) {
					case LINE_STYLE_SOLID:
						// Runs from y 2 down into the footer, to height + footerSize - 3.
						int lineBottom = height + line.footerSize - edgePad;
						g2D.drawLine(position, 2, position, lineBottom - 1);
						break;
					case LINE_STYLE_DOTTED:
						// yPos advances once inside the drawLine arguments and once in the loop
						// header, so a single-pixel dot is drawn every 2 pixels.
						for (yPos=1; yPos<height+line.footerSize; yPos++)
							g2D.drawLine(position, yPos, position, yPos++);
						break;
					case LINE_STYLE_DASHED:
						// 3-pixel dashes, spanning yPos to yPos+2, repeated every 4 pixels.
						for (yPos=1; yPos<height+line.footerSize-2; yPos+=4)
							g2D.drawLine(position, yPos, position, yPos+2);
						break;
					default:
						System.out.println("Invalid line style found.  Not painting line.");
						break;
				}
				if (line.strokeWidth > 0)
					g2D.setStroke(myStroke);
				
			}
			
			FbTick t;
			for (int i = 0; i < ticks.size(); i++) {
				t = ticks.get(i);
				position = 2 + t.position * width / getMaximumPosition();
				if (position >= width)
					position = width - 1;
				
				// Enforce min area width...
				if (enforceMinAreaWidth && position < minAreaWidth)
					position = minAreaWidth;
				
				// Each extra row lengthens the tick by one font height, so labels stack downward;
				// row 3 with a 16-pixel font gives a 35-pixel tick.
				tickHeight = 3;
				if (t.row > 1)
					tickHeight += getFontHeight(t.font) * (t.row - 1);
				
				g2D.setColor(borderColor);
				g2D.drawLine(position, height, position, height + tickHeight);
				if (getTickOrientation() == TICK_ORIENTATION_VERTICAL) {
					// Centers the rotated icon on the tick and clamps it to the panel width.
					xPos = position - t.icon.getIconWidth() / 2;
					if (xPos < 0)
						xPos = 0;
					else if (xPos + t.icon.getIconWidth() > getWidth())
						xPos = getWidth() - t.icon.getIconWidth();
					yPos = height + tickHeight;
					t.icon.paintIcon(this, g2D, xPos, yPos);
				}
				else if (getTickOrientation() == TICK_ORIENTATION_HORIZONTAL) {
					// Centers the label, clamps it to the bar width, and puts its baseline one
					// font height below the tick's end.
					xPos = position - getStringWidth(t.label, t.font) / 2;
					if (xPos < 0)
						xPos = 0;
					else if (xPos + getStringWidth(t.label, t.font) > width)
						xPos = width - getStringWidth(t.label, t.font);
					
					yPos = height + tickHeight + getFontHeight(t.font);
					g2D.drawString(t.label, xPos, yPos);
				}
			}
		}
		else if (getOrientation() == ORIENTATION_VERTICAL) {
			
			width = getWidth() - getMaximumTickWidth();
			// Unlike the horizontal branch, only width has a 6-pixel floor here.
			height = getHeight() - getMaximumTickHeight() + 15;
			if (width < 6)
				width = 6;
			
			if (getPaintBackground()) {
				g2D.setPaint(borderColor);
				g2D.drawRect(1, 1, width-2, height-2);
				g2D.setPaint(getBackground());
				g2D.fillRect(2, 2, width-3, height-3);
			}
			// Vertical mode draws areas as plain filled boxes; fbRanges, fill patterns, marks,
			// text and minimum width apply only to the horizontal branch.
			for (FbArea area : areas) {
				// Positions are measured upward from the bottom without an edge pad. For example,
				// height 200, maximum 10000 and an area from 0 to 5000 give start 0 and end 100,
				// so the box has y 101 and height 99.
				start = area.start * height / getMaximumPosition();
				end = area.end * height / getMaximumPosition();
				if (end >= height)
					end = height - 1;
				
				g2D.setColor(area.color);
				Rectangle r = new Rectangle(2, height - end + 1, width - 3, end - start - 1);
				area.bounds = r;
				g2D.fillRect(r.x, r.y, r.width, r.height);
				g2D.setColor(borderColor);
				g2D.drawRect(r.x, r.y, r.width, r.height);
			}
			// Lines run across the bar's width; footerSize and strokeWidth are not applied in this
			// branch.
			for (FbLine line : lines) {
				
				position = line.position * height / getMaximumPosition();
				if (position >= height)
					position = height - 1;
				
				g2D.setColor(line.color);
				switch (line.style) {
					case LINE_STYLE_SOLID:
						g2D.drawLine(2, height - position, width, height - position);
						break;
					case LINE_STYLE_DOTTED:
						for (xPos=2; xPos<width; xPos++)
							g2D.drawLine(xPos, height - position, xPos++, height - position);
						break;
					case LINE_STYLE_DASHED:
						for (xPos=2; xPos<width-2; xPos+=4)
							g2D.drawLine(xPos, height - position, xPos+2, height - position);
						break;
					default:
						System.out.println("Invalid line style found.  Not painting line.");
						break;
				}
			}
			
			FbTick t;
			// Label boxes assume a 200-pixel width. Each tick's box is stored before the overlap
			// test, so even a skipped label blocks later overlapping ones, and earlier ticks win.
			Rectangle[] tickBounds = new Rectangle[ticks.size()];
			boolean draw;
			for (int i = 0; i < ticks.size(); i++) {
				t = ticks.get(i);
				position = t.position * height / getMaximumPosition();
				if (position >= height)
					position = height - 1;
				tickHeight = 3;
				
				g2D.setColor(borderColor);
				if (getTickOrientation() == TICK_ORIENTATION_HORIZONTAL) {
					// yPos is measured from the bottom and clamped into the bar, then flipped with
					// height - yPos when drawing.
					yPos = position - getFontHeight(t.font) / 2;
					if (yPos < 0)
						yPos = 0;
					else if (yPos > height - getFontHeight(t.font))
						yPos = height - getFontHeight(t.font) + 5;
					xPos = width + tickHeight + 5;
					
					// Skip labels that would overlap an already drawn one
					tickBounds[i] = new Rectangle(xPos, height - yPos - getFontHeight(t.font), 200, getFontHeight(t.font));
					draw = true;
					for (int j = 0; j < i; j++) {
						if (tickBounds[i].intersects(tickBounds[j])) {
							draw = false;
							break;
						}
					}
									
					if (draw) {
						g2D.drawLine(width, height - position, width + tickHeight, height - position);
						g2D.drawString(t.label, xPos, height - yPos);
					}
				}
				else {
					// Printed once per tick on every paint, and nothing is drawn for that tick.
					System.out.println("Unsupported tick orientation (vertical orientation with vertical ticks)");
				}
			
			}
		}
	}
	
	
	/**
	 * Dots every 4 pixels across, with each second row shifted 2 pixels to stagger them; rows step
	 * by spacing + 1. Each dot is a zero-length line.
	 */
	private void paintDots(Graphics2D g2D, Rectangle r, int spacing) {
		int x1, y;
		boolean shift = false;

		for (int j=1; j<r.height; ) {
			int width = r.width - (shift ? 2 : 1);
			for (int k=1; k<width; k+=4) {
				x1 = r.x + k + (shift ? 2 : 0);
				y = r.y + j;
				g2D.drawLine(x1, y, x1, y);
			}
			shift = !shift;
			j += spacing;
				j++;
		}
	}
	
	/**
	 * Plus signs with arms of size pixels, kept size pixels inside each edge, every 4 pixels
	 * across and spacing + 1 down, with alternate rows shifted by 2.
	 */
	private void paintCrosses(Graphics2D g2D, Rectangle r, int spacing, int size) {
		int x1, y;
		boolean shift = false;

		for (int j=1+size; j< r.height - size; ) {
			int width = r.width - (shift ? 2 : 1);
			for (int k=1+size; k<width-size; k+=4) {
				x1 = r.x + k + (shift ? 2 : 0);
				y = r.y + j;
				g2D.drawLine(x1 - size, y, x1 + size, y);
				g2D.drawLine(x1, y-size, x1, y+size);
			}
			shift = !shift;
			j += spacing;
				j++;
		}
	}
	/**
	 * Draws parallel diagonals inside r, inset by 1 pixel and clipped with the slope. With slope
	 * 1, the lines descend to the right; for height 10, width 20 and spacing 4, i=4 gives
	 * (0,6)-(4,10) and i=12 clips to (2,0)-(12,10). The loop stops once the start passes the right
	 * edge. With slope -1, the lines descend to the left from the top or right edge, until the
	 * lower end reaches the right side.
	 */
	private void paintSlashes(Graphics2D g2D, Rectangle r, int slope, int spacing) {
		int height = r.height - 2;
		int width = r.width - 2;
		int i;
		
		int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
		if (slope > 0) {
			for (i = spacing; x1 <= width; i+=spacing) {
				x2 = i;
				y1 = height - slope * x2;
				y2 = height;
				if (y1 < 1) {
					x1 = (-y1) / slope;
					y1 = 0;
				}
				if (x2 > width) {
					y2 = height - (x2 - width) * slope;
					x2 = width;
				}
				g2D.drawLine(r.x + x1 + 1, r.y + y1 + 1, r.x + x2 + 1, r.y + y2 + 1);
			}
		}
		else if (slope < 0) {
			for (i = spacing; x2 < width; i+=spacing) {
				x1 = i;
				y1 = 0;
				y2 = (-x1) / slope;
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
	
	public int getMaximumPosition() {
		return maximumPosition;
	}
	
	
	/**
	 * Existing elements are not rescaled, but later validation and every later paint use the new
	 * maximum.
	 */
	public void setMaximumPosition(int max) {
		this.maximumPosition = max;
	}
	
	/**
	 * Stores the base tooltip; mouseMoved calls super.setToolTipText directly so that area
	 * tooltips do not replace this stored value.
	 */
	public void setToolTipText(String s) {
		this.tooltip = s;
		super.setToolTipText(s);
	}
	public void mouseDragged(MouseEvent e) {
		
	}

	/**
	 * Uses the bounds from the last paint, so no area matches before the first paint. Without a
	 * break, the last matching area wins where areas overlap. fbRanges are not checked.
	 */
	public void mouseMoved(MouseEvent e) {
		boolean found = false;
		for (FbArea area : areas) {
			if (area != null && area.bounds != null && e != null && e.getPoint() != null) {
				if (area.bounds.contains(e.getPoint())) {
					super.setToolTipText(area.tooltip);
					found = true;
				}
			}
		}
		// Restores the base tooltip only when the shown one differs, and does nothing when the
		// current tooltip is null.
		if (!found && getToolTipText() != null && !getToolTipText().equals(tooltip))
				setToolTipText(tooltip);
	}

	
	/**
	 * FbText is a non-static inner class and needs an enclosing instance, which these factories
	 * supply to outside callers.
	 */
	public FbText createText() {
		return new FbText();
	}
	
	public FbText createText(String text, int position, Font font, Color color) {
		FbText t = new FbText();
		t.text = text;
		t.position = position;
		t.font = font;
		t.color = color;
		return t;
	}

	
	public boolean getPaintBackground() {
		return paintBackground;
	}
	public void setPaintBackground(boolean paintBackground) {
		this.paintBackground = paintBackground;
	}
	
	
	public int getOrientation() {
		return orientation;
	}
	
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	
	public int getTickOrientation() {
		return tickOrientation;
	}
	
	public void setTickOrientation(int tickOrientation) {
		this.tickOrientation = tickOrientation;
	}
	
	/**
	 * Declared here but, as a field initializer, set to true before any constructor body, which
	 * then sets it false.
	 */
	private boolean paintBackground = true;
	
	/**
	 * An area in position units; bounds are filled in by paintControl and read by mouseMoved.
	 */
	protected class FbArea {
		public int start = 0;
		public int end = 0;
		public Color color = Color.blue;
		public int mark = MARK_NONE;
		public int fill = FILL_STYLE_EMPTY;
		public Color fillColor = Color.gray;
		public String tooltip = "";
		public Rectangle bounds = null;
		public FbText text = null;
	}

	/**
	 * Defaults here are overwritten by addLine, which sets every field.
	 */
	protected class FbLine {
		public int position = 0;
		public int style = LINE_STYLE_DASHED;
		public Color color = Color.black;
		public int footerSize = 0;
		public int strokeWidth = 2;
	}

	/**
	 * Public so that callers can fill in text for the addArea overloads that take one.
	 */
	public class FbText {
		public static final int ALIGN_MIDDLE = -1;
		public String text = "";
		public int position = ALIGN_MIDDLE;
		public Font font = null;
		public Color color = Color.BLACK;
	}

	/**
	 * Its font starts as the panel's font when created; addTick then overwrites it with the
	 * requested one.
	 */
	protected class FbTick {
		public int position = 0;
		public CmlVerticalTextIcon icon = null;
		public String label = "";
		public int row = 1;
		public Font font = CmlRangeBar.this.getFont();
	}

	/**
	 * A backing rectangle in position units; bounds record its last painted rectangle.
	 */
	protected class FbRange {
		public int start = 0;
		public int end = 0;
		public Color color = Color.white;
		public String tooltip = "";
		public Rectangle bounds = null;
	}
}
