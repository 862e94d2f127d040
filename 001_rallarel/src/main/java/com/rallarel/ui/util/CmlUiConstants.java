/*
 * Gathers the shared UI fonts, sizes, colors, borders, sort icons and find-result codes as static
 * constants, many derived from one another so a change to a base size or color carries into the
 * values built from it. Loading the class also installs a Swing look and feel: the static block at
 * the end sets the system look and feel, then switches to the cross-platform one on Unix-like
 * systems. Static fields initialize in textual order, so values read from UIManager above that
 * block see whatever look and feel was active before it ran. The three chart colors are the only
 * mutable state; setChartColors and resetChartColors change them for every reader.
 */
package com.rallarel.ui.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Holds all constants for the UI
 */
public abstract class CmlUiConstants {

	// fonts
	public static final String FONT_ARIAL = "Arial";
	/**
	 * Used by the three login fonts below, while every other font uses Arial.
	 */
	public static final String FONT_TREBUCHET = "Trebuchet";
	
	// Sizes
	public static final int SIZE_BORDER_WRAPPER = 5;
	/**
	 * Width of every matte and line border below, and, doubled to 2, of the padding and line in
	 * the error, warning, info, task and text-field borders.
	 */
	public static final int SIZE_BORDER_LINE = 1;
	public static final int SIZE_FONT_HEADER = 14;
	public static final int SIZE_FONT_TITLE = 16;
	public static final int SIZE_FONT_HEADLINE = 14;
	public static final int SIZE_FONT_HEADLINE_DIALOG = 13;
	public static final int SIZE_FONT_SECONDARY_HEADLINE_DIALOG = 12;
	public static final int SIZE_FONT_TERTIARY_HEADLINE_DIALOG = 11;
	public static final int SIZE_FONT_NORMAL = 11;
	public static final int SIZE_FONT_SMALL = 9;
	public static final int SIZE_TAB_HEIGHT_LARGE = 30;
	public static final int SIZE_TAB_HEIGHT_SMALL = 26;
	public static final int SIZE_TABLE_ROW_HEIGHT = 22;
	public static final int SIZE_TABLE_HEADER_HEIGHT = 24;
	public static final int SIZE_TABLE_MENU = 25;
	/**
	 * Height follows the table row height plus 6, i.e. 22 + 6 = 28.
	 */
	public static final Dimension DIMENSION_TASK_MINIMUM = new Dimension(25,SIZE_TABLE_ROW_HEIGHT + 6);
	public static final Dimension DIMENSION_TAB_MINIMUM = new Dimension(50,20);
	public static final Dimension DIMENSION_TAB_BUTTON = new Dimension(16,16);

	// Fonts
	public static final Font FONT_HEADER = new Font(FONT_ARIAL, Font.PLAIN, SIZE_FONT_HEADER);
	/**
	 * Same family, style and size as FONT_HEADER, kept separate so FONT_TAB can refer to it.
	 */
	public static final Font FONT_LIST_BIG = new Font(FONT_ARIAL, Font.PLAIN, SIZE_FONT_HEADER);
	public static final Font FONT_TITLE = new Font(FONT_ARIAL, Font.PLAIN, SIZE_FONT_TITLE);

	public static final Font FONT_HEADLINE = new Font(FONT_ARIAL, Font.BOLD, SIZE_FONT_HEADLINE);
	public static final Font FONT_HEADLINE_DIALOG = new Font(FONT_ARIAL, Font.BOLD, SIZE_FONT_HEADLINE_DIALOG);
	public static final Font FONT_SECONDARY_HEADLINE = new Font(FONT_ARIAL, Font.BOLD, SIZE_FONT_SECONDARY_HEADLINE_DIALOG);
	public static final Font FONT_TERTIARY_HEADLINE = new Font(FONT_ARIAL, Font.BOLD, SIZE_FONT_TERTIARY_HEADLINE_DIALOG);
	public static final Font FONT_LIST_NORMAL = new Font(FONT_ARIAL, Font.PLAIN, SIZE_FONT_NORMAL);
	public static final Font FONT_LIST_BOLD = new Font(FONT_ARIAL, Font.BOLD, SIZE_FONT_NORMAL);
	public static final Font FONT_LABEL = new Font(FONT_ARIAL, Font.PLAIN, SIZE_FONT_NORMAL);
	/**
	 * One point above the normal size: 11 + 1 = 12.
	 */
	public static final Font FONT_LARGE_MESSAGE = new Font(FONT_ARIAL, Font.PLAIN, SIZE_FONT_NORMAL + 1);
	public static final Font FONT_MESSAGE = new Font(FONT_ARIAL, Font.PLAIN, SIZE_FONT_NORMAL);
	public static final Font FONT_SMALL_MESSAGE = new Font(FONT_ARIAL, Font.PLAIN, SIZE_FONT_SMALL);
	public static final Font FONT_SMALL_LABEL = new Font(FONT_ARIAL, Font.PLAIN, SIZE_FONT_SMALL);
	/**
	 * Aliases that share the same Font instances as FONT_LIST_BIG and FONT_MESSAGE, so tab text
	 * follows those fonts.
	 */
	public static final Font FONT_TAB = CmlUiConstants.FONT_LIST_BIG;
	public static final Font FONT_TAB_SMALL = CmlUiConstants.FONT_MESSAGE;
	
	/**
	 * Login fonts are one point larger (12) for labels and normal size (11) for text.
	 */
	public static final Font FONT_LOGIN_LABEL_BOLD = new Font(FONT_TREBUCHET, Font.BOLD, SIZE_FONT_NORMAL + 1);
	public static final Font FONT_LOGIN_LABEL = new Font(FONT_TREBUCHET, Font.PLAIN, SIZE_FONT_NORMAL + 1);
	public static final Font FONT_LOGIN_TEXT = new Font(FONT_TREBUCHET, Font.PLAIN, SIZE_FONT_NORMAL);
	
	// Colors
	public static final Color COLOR_PANEL_OUTER_BACKGROUND = Color.WHITE;
	public static final Color COLOR_PANEL_INNER_BACKGROUND = Color.WHITE; 
	public static final Color COLOR_FOREGROUND = Color.BLACK; 
	/**
	 * Read from UIManager when this field initializes, which comes before the static block below
	 * sets the look and feel, so it takes the color of the look and feel active at that moment;
	 * BORDER_OUTER_DISABLED and BORDER_TEXTFIELD_DISABLED inherit it.
	 */
	public static final Color COLOR_DISABLED = UIManager.getColor("Button.disabledText");
	public static final Color COLOR_SELECT_BACKGROUND = new Color(113, 182, 248); //light blue
	public static final Color COLOR_SELECT_FOREGROUND = Color.BLACK; 
	public static final Color COLOR_MOUSE_OVER_BACKGROUND = new Color(213, 231, 248); // very light blue
	public static final Color COLOR_TABLE_ODD_BACKGROUND = new Color(243, 243, 243);
	public static final Color COLOR_ERROR = new Color(206, 17, 38); // red
	public static final Color COLOR_WARNING = new Color(242, 175, 0); //amber
	public static final Color COLOR_INFO = new Color(42, 120, 199); // blue
	public static final Color COLOR_SHADOW = new Color(127, 149, 169);
	public static final Color COLOR_UP = new Color(98, 145, 0);

	public static final Color COLOR_HEADER_HYPERLINK = new Color(113, 182, 248);
	public static final Color COLOR_HYPERLINK = new Color(54, 101, 207);
	public static final Color COLOR_HYPERLINK_LIGHT = new Color(135, 186, 237);
	public static final Color COLOR_HYPERLINK_MOUSEOVER = new Color(67, 86, 0);
	public static final Color COLOR_HYPERLINK_MOUSEOVER_LIGHT = new Color(118, 177, 0);
	
	public static final Color COLOR_HIGHLIGHT_BACKGROUND = Color.YELLOW;
	
	public static final Color COLOR_TASK_FOREGROUND = new Color(248, 248, 248);
	public static final Color COLOR_TASK_BACKGROUND = new Color(26, 29, 32);
	public static final Color COLOR_TASK_SELECT_BACKGROUND = new Color(213, 231, 248);
	public static final Color COLOR_TASK_BORDER = new Color(100, 100, 100);

	/**
	 * The tab colors reuse the task colors, so changing a task color changes the matching tab
	 * color too.
	 */
	public static final Color COLOR_TAB_BORDER = COLOR_TASK_BORDER;
	public static final Color COLOR_TAB_BACKGROUND = COLOR_TASK_BACKGROUND;
	public static final Color COLOR_TAB_SELECTED = COLOR_TASK_SELECT_BACKGROUND;
	public static final Color COLOR_TAB_UNSELECTED = new Color(28, 32, 38);
	public static final Color COLOR_TAB_FOREGROUND = COLOR_TASK_FOREGROUND;
	/**
	 * Tab hover text takes the header hyperlink color.
	 */
	public static final Color COLOR_TAB_FOREGROUND_HOVER = COLOR_HEADER_HYPERLINK;
	public static final Color COLOR_TAB_FOREGROUND_SELECT = COLOR_SELECT_FOREGROUND;

	public static final Color COLOR_GRADIENT_TOP_GRAY = new Color(44, 49, 56); 
	public static final Color COLOR_GRADIENT_MID_GRAY = new Color(53, 58, 65); 
	public static final Color COLOR_GRADIENT_BOTTOM_GRAY = new Color(12, 13, 15); 
	
	public static final Color COLOR_FRAME_HEADER_BACKGROUND = new Color(26, 29, 32);

	public static final Color COLOR_HEADER_PANEL_FOREGROUND = new Color(51, 51, 51);
	/**
	 * The light header background is the same color as the task selection background.
	 */
	public static final Color COLOR_HEADER_PANEL_BACKGROUND_LIGHT = COLOR_TASK_SELECT_BACKGROUND;
	public static final Color COLOR_HEADER_PANEL_BACKGROUND_DARK = new Color(201, 213, 222); 
	
	public static final Color COLOR_HEADLINE_FOREGROUND = Color.BLACK;
	public static final Color COLOR_SECONDARY_HEADLINE_FOREGROUND = Color.BLACK;
	public static final Color COLOR_TERTIARY_HEADLINE_FOREGROUND = Color.BLACK;
	
	public static final Color COLOR_TITLE_FOREGROUND = new Color(26, 29, 32);
	
	public static final Color COLOR_OUTERBORDER = new Color(180, 180, 180);
	public static final Color COLOR_TABLE_GRIDLINE = new Color(227, 227, 227);
	public static final Color COLOR_TABLE_HEADER_GRADIENT_DARK = new Color(223, 223, 223);
	public static final Color COLOR_TABLE_HEADER_GRADIENT_LIGHT = new Color(243, 243, 243);
	
	/**
	 * Not final: these three chart colors are shared mutable state changed by setChartColors and
	 * restored by resetChartColors, so readers see whatever was set last.
	 */
	public static Color COLOR_CHART_BACKGROUND = Color.white;
	public static Color COLOR_CHART_GRIDLINE = new Color(0xffcccccc);
	public static Color COLOR_CHART_CROSSHAIR = Color.black;
	
	/**
	 * Replaces only the colors passed as non-null; for example setChartColors(null, c, null)
	 * changes just the gridline and keeps the other two.
	 */
	public static void setChartColors(Color background, Color gridline, Color crosshair) {
		if(background != null) {
			COLOR_CHART_BACKGROUND = background;
		}
		if(gridline != null) {
			COLOR_CHART_GRIDLINE = gridline;
		}
		if(crosshair != null) {
			COLOR_CHART_CROSSHAIR = crosshair;
		}
	}
	/**
	 * Restores the same values the three fields are initialized with.
	 */
	public static void resetChartColors() {
		COLOR_CHART_BACKGROUND = Color.white;
		COLOR_CHART_GRIDLINE = new Color(0xffcccccc);
		COLOR_CHART_CROSSHAIR = Color.black;
	}
	
	public static final Color COLOR_RALLAREL_BLUE = new Color(0, 137, 200);
	public static final Color COLOR_RALLAREL_LIGHT_BLUE = new Color(120, 188, 233);
	public static final Color COLOR_RALLAREL_GRAY = new Color(125, 123, 124);
	public static final Color COLOR_RALLAREL_LIGHT_GRAY = new Color(233, 233, 233);
	public static final Color COLOR_RALLAREL_DARK_GRAY = new Color(159, 159, 159);
	public static final Color COLOR_RALLAREL_GREEN = new Color(122, 184, 0);
	public static final Color COLOR_RALLAREL_ORANGE = new Color(218, 119, 34);
	public static final Color COLOR_RALLAREL_DARK_GREEN = new Color(120, 185, 55);
	public static final Color COLOR_RALLAREL_PURPLE = new Color(108, 70, 151);
	public static final Color COLOR_RALLAREL_LIGHT_PURPLE = new Color(206, 192, 218);
	public static final Color COLOR_RALLAREL_SEA_GREEN = new Color(108, 154, 118);
	public static final Color COLOR_RALLAREL_LIGHT_ORANGE = new Color(231, 157, 19);
	public static final Color COLOR_RALLAREL_MEDIUM_ORANGE = new Color(212, 121, 12);
	public static final Color COLOR_RALLAREL_DARK_ORANGE = new Color(179, 79, 15);
	public static final Color COLOR_RALLAREL_PEA_GREEN = new Color(166, 189, 27);
	public static final Color COLOR_RALLAREL_PINK = new Color(209, 38, 57);
	public static final Color COLOR_RALLAREL_BROWN = new Color(151, 115, 73);
	public static final Color COLOR_RALLAREL_BEIGE = new Color(211, 197, 125);
	public static final Color COLOR_RALLAREL_VERY_LIGHT_BLUE = new Color(217, 241, 255);
	public static final Color COLOR_RALLAREL_MEDIUM_LIGHT_BLUE = new Color(144, 199, 242);
	public static final Color COLOR_RALLAREL_MENU_BACK_BLUE = new Color(244, 249, 252);
	public static final Color COLOR_RALLAREL_YELLOW = new Color(242, 175, 0);
	public static final Color COLOR_RALLAREL_BRIGHTYELLOW = new Color(255, 153, 0);
	public static final Color COLOR_RALLAREL_LIGHT_GREEN = new Color(217, 241, 125);

	// Borders
	public static final Border BORDER_WRAPPER = new EmptyBorder(SIZE_BORDER_WRAPPER,SIZE_BORDER_WRAPPER,SIZE_BORDER_WRAPPER,SIZE_BORDER_WRAPPER);
	/**
	 * Same insets as BORDER_WRAPPER: 5 on all four sides.
	 */
	public static final Border BORDER_TOP_LEFT_WRAPPER = new EmptyBorder(SIZE_BORDER_WRAPPER,SIZE_BORDER_WRAPPER,SIZE_BORDER_WRAPPER,SIZE_BORDER_WRAPPER);
	public static final Border BORDER_LEFT_WRAPPER = new EmptyBorder(0,SIZE_BORDER_WRAPPER,0,0);
	public static final Border BORDER_SIDES_WRAPPER = new EmptyBorder(0,SIZE_BORDER_WRAPPER,0,SIZE_BORDER_WRAPPER);
	/**
	 * Right inset is 3 wider than the others: 5 + 3 = 8, with no top inset.
	 */
	public static final Border BORDER_SIDES_AND_BOTTOM_WRAPPER = new EmptyBorder(0,SIZE_BORDER_WRAPPER,SIZE_BORDER_WRAPPER,SIZE_BORDER_WRAPPER + 3);
	public static final Border BORDER_RIGHT_WRAPPER = new EmptyBorder(0,0,0,SIZE_BORDER_WRAPPER);
	public static final Border BORDER_BOTTOM_WRAPPER = new EmptyBorder(0,0,SIZE_BORDER_WRAPPER,0);
	public static final Border BORDER_TOP_WRAPPER = new EmptyBorder(SIZE_BORDER_WRAPPER,0,0,0);
	/**
	 * BORDER_TOP and BORDER_BOTTOM below build the same 1-pixel matte lines as these two
	 * separators.
	 */
	public static final Border BORDER_TOP_SEPARATOR_LINE = BorderFactory.createMatteBorder(SIZE_BORDER_LINE, 0, 0, 0, COLOR_OUTERBORDER);
	public static final Border BORDER_BOTTOM_SEPARATOR_LINE = BorderFactory.createMatteBorder(0, 0, SIZE_BORDER_LINE, 0, COLOR_OUTERBORDER);
	public static final Border BORDER_TOP = BorderFactory.createMatteBorder(SIZE_BORDER_LINE, 0, 0, 0, COLOR_OUTERBORDER);
	public static final Border BORDER_BOTTOM = BorderFactory.createMatteBorder(0, 0, SIZE_BORDER_LINE, 0, COLOR_OUTERBORDER);
	/**
	 * Draws three sides and leaves the named side open, so two such borders can butt together
	 * without a doubled line.
	 */
	public static final Border BORDER_NOT_TOP = BorderFactory.createMatteBorder(0, SIZE_BORDER_LINE, SIZE_BORDER_LINE, SIZE_BORDER_LINE, COLOR_OUTERBORDER);
	public static final Border BORDER_NOT_BOTTOM = BorderFactory.createMatteBorder(SIZE_BORDER_LINE, SIZE_BORDER_LINE, 0, SIZE_BORDER_LINE, COLOR_OUTERBORDER);
	public static final Border BORDER_SIDES = BorderFactory.createMatteBorder(0, SIZE_BORDER_LINE, 0, SIZE_BORDER_LINE, COLOR_OUTERBORDER);
	public static final Border BORDER_OUTER = BorderFactory.createLineBorder(COLOR_OUTERBORDER, SIZE_BORDER_LINE);
	public static final Border BORDER_OUTER_DISABLED = BorderFactory.createLineBorder(COLOR_DISABLED, SIZE_BORDER_LINE);

	public static final Border BORDER_DEBUG = BorderFactory.createLineBorder(Color.RED, SIZE_BORDER_LINE);
	/**
	 * Nested from outside in: a 2-pixel empty gap at the bottom only, then a 2-pixel line in the
	 * error color, then 2 pixels of padding. Total insets are therefore 4 top, 4 left and right,
	 * and 6 bottom; the warning and info borders below differ only in line color.
	 */
	public static final Border BORDER_ERROR = BorderFactory.createCompoundBorder(new EmptyBorder(0,0,SIZE_BORDER_LINE*2,0),BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(COLOR_ERROR, SIZE_BORDER_LINE*2),new EmptyBorder(SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2)));
	public static final Border BORDER_WARNING = BorderFactory.createCompoundBorder(new EmptyBorder(0,0,SIZE_BORDER_LINE*2,0),BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(COLOR_WARNING, SIZE_BORDER_LINE*2),new EmptyBorder(SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2)));
	public static final Border BORDER_INFO = BorderFactory.createCompoundBorder(new EmptyBorder(0,0,SIZE_BORDER_LINE*2,0),BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(COLOR_INFO, SIZE_BORDER_LINE*2),new EmptyBorder(SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2)));
	/**
	 * Outer 1-pixel side lines in the outer border color, a 1-pixel bottom line in the task border
	 * color, then 2 pixels of padding, giving insets of 2 top, 3 left, 3 right and 3 bottom.
	 */
	public static final Border BORDER_TASK = BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, SIZE_BORDER_LINE, 0, SIZE_BORDER_LINE, COLOR_OUTERBORDER),BorderFactory.createMatteBorder(0, 0, SIZE_BORDER_LINE, 0, COLOR_TASK_BORDER)),new EmptyBorder(SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2));
	/**
	 * A 1-pixel outer line plus 2 pixels of padding, so text sits 3 pixels in from each edge; the
	 * disabled variant differs only in line color.
	 */
	public static final Border BORDER_TEXTFIELD = BorderFactory.createCompoundBorder(BORDER_OUTER,new EmptyBorder(SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2));
	public static final Border BORDER_TEXTFIELD_DISABLED = BorderFactory.createCompoundBorder(BORDER_OUTER_DISABLED,new EmptyBorder(SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2,SIZE_BORDER_LINE*2));

	public static final Icon ICON_NONSORTED = new CmlSortArrowIcon(CmlSortArrowIcon.NONE);
	public static final Icon ICON_ASCENDING = new CmlSortArrowIcon(CmlSortArrowIcon.ASCENDING);
	public static final Icon ICON_DECENDING = new CmlSortArrowIcon(CmlSortArrowIcon.DESCENDING);

	/**
	 * Reserved return codes of CmlSearchPanelListener.findNext, which CmlSearchPanel.fireFindNext
	 * turns into a "not found" or "all found" message; any other value is treated as success.
	 */
	public static final int FINDERROR_NOTFOUND = -1;
	public static final int FINDERROR_ALLFOUND = -2;
	static {
		// Runs once when the class loads; any failure is only printed, so loading continues with
		// whichever look and feel was set before the failure.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			// Matched against the lowercased os.name property; a match replaces the system look
			// and feel just installed with the cross-platform one.
			String OS = System.getProperty("os.name").toLowerCase();
			if (OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0
					|| OS.indexOf("aix") > 0) {
				UIManager.setLookAndFeel(UIManager
						.getCrossPlatformLookAndFeelClassName());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Combined with the abstract modifier, the private constructor leaves the class usable only
	 * through its static members.
	 */
	private CmlUiConstants() {
	}
}
