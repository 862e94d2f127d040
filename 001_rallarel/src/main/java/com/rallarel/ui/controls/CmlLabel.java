package com.rallarel.ui.controls;

import com.rallarel.api.attributes.ObjectApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlColorMap;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlSquareIcon;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * This class is the label class used for the common UI, which extends the
 * standard JLabel from the basic UI, and provides common-UI specific
 * functionality, as well as support for our API classes.
 * 
 */
public class CmlLabel extends JLabel implements CmlControl {
	private static final long serialVersionUID = 5977300256379132290L;

	/**
	 * This HTML width indicates that a multi-line label should not be created.
	 */
	protected static final int SINGLE_LINE_WIDTH = -1;

	/**
	 * This HTML width indicates that a multi-line label of unbounded width
	 * should be created.
	 */
	protected static final int MULTI_LINE_WIDTH = 0;

	/**
	 * Instance variables representing one of the API objects in the Object
	 * Manager.
	 */
	private RallarelEmApiObject apiObj;

	/**
	 * Instance variable representing one of the API attributes in the Object
	 * Manager.
	 */
	private RallarelApiAttribute<?> apiAttr;

	/**
	 * If this label type is one which requires a color square, this boolean is
	 * set to true so we draw a square of the correct color next to the label.
	 * Otherwise, it is set to false, so that a color square is not drawn for
	 * labels which does not require it.
	 */
	private boolean setColor = false;

	/**
	 * This holds a color which is used to draw a square next to the label in
	 * the situation where setColor is true.
	 */
	private Color color;

	/**
	 * Stays false while JLabel's own constructor calls the overridden setText, so the
	 * constructor's text is shown as passed and never wrapped. The multi-line factories wrap their
	 * text before constructing for this reason. Every later setText call is wrapped according to
	 * labelWidth.
	 */
	private boolean initialized = false;

	/**
	 * Store label width for HTML re-formatting
	 */
	private int labelWidth;

	/**
	 * Indicate center align for the label, default is false.
	 */
	private boolean centerAligned = false;

	/**
	 * Enumerates the various label types which we support for formatting, and
	 * for applying the appropriate fonts, colors, and icons.
	 * 
	 */
	public enum LabelType {
		TITLE, HEADLINE, HEADER, ERROR, ERROR_NO_ICON, SMALL_ERROR, WARNING, SMALL_WARNING, MESSAGE, SMALL_MESSAGE, LARGE_MESSAGE, LABEL, SMALL_LABEL, SHADOW, SECONDARY_HEADLINE, OK, HEADLINE_DIALOG, TERTIARY_HEADLINE, DARK_BACKGROUND_MESSAGE
	}

	/* CONSTRUCTORS */
	/**
	 * This constructor is protected, and should not be used from outside this
	 * class hierarchy. Users should instead use the static factory methods
	 * provided below.
	 * 
	 * @param text
	 *            The string or HTML to apply to this label
	 * @param width
	 *            The HTML width used when the text is set later
	 * @param type
	 *            Label type defines the font, colors, and icon for the label
	 */
	protected CmlLabel(String text, int width, LabelType type) {
		this(text, width, type, null);
	}

	/**
	 * This constructor sets up the label, and marks it up appropriately with
	 * fonts based on the label type, HTML based on whether it is a multi-line
	 * label or not, hyperlink based on whether it should be a hyperlink or not,
	 * and icons based on the label type and given icon.
	 * 
	 * @param text
	 *            The simple text to use for the label, or null if we will apply
	 *            the HTML version immediately after the top-level constructor
	 *            call
	 * @param width
	 *            The number of pixels width to wrap at when doing the HTML
	 *            version of this string, or -1 to have the label remain single
	 *            line, or 0 to put in a forced break at every newline
	 *            character. This width is tracked so that if the text is set
	 *            later, we can still reformat appropriately with that width of
	 *            bounding box for the label
	 * @param type
	 *            The type of label to use for this label
	 * @param icon
	 *            If we need to have an icon next to the text, this icon will be
	 *            used
	 */
	protected CmlLabel(String text, int width, LabelType type, ImageIcon icon) {
		this(text, width, type, icon, null, null);
	}

	/**
	 * This constructor sets up the label, and marks it up appropriately with
	 * fonts based on the label type, HTML based on whether it is a multi-line
	 * label or not, hyperlink based on whether it should be a hyperlink or not,
	 * and icons based on the label type and given icon.
	 * 
	 * @param text
	 *            The simple text to use for the label, or null if we will apply
	 *            the HTML version immediately after the top-level constructor
	 *            call
	 * @param width
	 *            The number of pixels width to wrap at when doing the HTML
	 *            version of this string, or -1 to have the label remain single
	 *            line, or 0 to put in a forced break at every newline
	 *            character. This width is tracked so that if the text is set
	 *            later, we can still reformat appropriately with that width of
	 *            bounding box for the label
	 * @param type
	 *            The type of label to use for this label
	 * @param icon
	 *            If we need to have an icon next to the text, this icon will be
	 *            used
	 * @param iconSquare
	 *            If we need to have a small square (say, for a color) drawn
	 *            next to it, specify a non-null color here and this square of
	 *            that color will be drawn to the left of the label.
	 */
	protected CmlLabel(String text, int width, LabelType type, ImageIcon icon,
			Color iconSquare, MouseListener listener) {
		// Horizontal alignment defaults to SwingConstants.LEFT.
		this(text, width, type, icon, iconSquare, listener,
				SwingConstants.LEFT);
	}

	/**
	 * This constructor sets up the label, and marks it up appropriately with
	 * fonts based on the label type, HTML based on whether it is a multi-line
	 * label or not, hyperlink based on whether it should be a hyperlink or not,
	 * and icons based on the label type and given icon.
	 * 
	 * @param text
	 *            The simple text to use for the label, or null if we will apply
	 *            the HTML version immediately after the top-level constructor
	 *            call
	 * @param width
	 *            The number of pixels width to wrap at when doing the HTML
	 *            version of this string, or -1 to have the label remain single
	 *            line, or 0 to put in a forced break at every newline
	 *            character. This width is tracked so that if the text is set
	 *            later, we can still reformat appropriately with that width of
	 *            bounding box for the label
	 * @param type
	 *            The type of label to use for this label
	 * @param icon
	 *            If we need to have an icon next to the text, this icon will be
	 *            used
	 * @param iconSquare
	 *            If we need to have a small square (say, for a color) drawn
	 *            next to it, specify a non-null color here and this square of
	 *            that color will be drawn to the left of the label.
	 * @param horizontalAlignment
	 *            An integer specifying the horizontal alignment of icon and
	 *            text within the drawing area of this component. This property
	 *            must be one of the constants:
	 *            <ul>
	 *            <li> <i>(Default)</i> <code>SwingConstants.LEFT</code>
	 *            <li> <code>SwingConstants.CENTER <code>
	 *            <li> <code>SwingConstants.RIGHT</code>
	 *            <li> <code>SwingConstants.LEADING</code>
	 *            <li> <code>SwingConstants.TRAILING</code>
	 *            </ul>
	 */
	protected CmlLabel(String text, int width, LabelType type, ImageIcon icon,
			Color iconSquare, MouseListener listener, int horizontalAlignment) {
		// Labels are not dotted unless this flag is passed as true.
		this(text, width, type, icon, iconSquare, listener, horizontalAlignment,
				false);
	}

	/**
	 * This constructor sets up the label, and marks it up appropriately with
	 * fonts based on the label type, HTML based on whether it is a multi-line
	 * label or not, hyperlink based on whether it should be a hyperlink or not,
	 * and icons based on the label type and given icon.
	 * 
	 * @param text
	 *            The simple text to use for the label, or null if we will apply
	 *            the HTML version immediately after the top-level constructor
	 *            call
	 * @param width
	 *            The number of pixels width to wrap at when doing the HTML
	 *            version of this string, or -1 to have the label remain single
	 *            line, or 0 to put in a forced break at every newline
	 *            character. This width is tracked so that if the text is set
	 *            later, we can still reformat appropriately with that width of
	 *            bounding box for the label
	 * @param type
	 *            The type of label to use for this label
	 * @param icon
	 *            If we need to have an icon next to the text, this icon will be
	 *            used
	 * @param iconSquare
	 *            If we need to have a small square (say, for a color) drawn
	 *            next to it, specify a non-null color here and this square of
	 *            that color will be drawn to the left of the label.
	 * @param horizontalAlignment
	 *            An integer specifying the horizontal alignment of icon and
	 *            text within the drawing area of this component. This property
	 *            must be one of the constants:
	 *            <ul>
	 *            <li> <i>(Default)</i> <code>SwingConstants.LEFT</code>
	 *            <li> <code>SwingConstants.CENTER <code>
	 *            <li> <code>SwingConstants.RIGHT</code>
	 *            <li> <code>SwingConstants.LEADING</code>
	 *            <li> <code>SwingConstants.TRAILING</code>
	 *            </ul>
	 * @param dotted
	 *            If you want the label to be shown dotted, this option must be
	 *            set to true
	 */
	protected CmlLabel(String text, int width, LabelType type, ImageIcon icon,
			Color iconSquare, MouseListener listener, int horizontalAlignment,
			boolean dotted) {
		// First, let JLabel set up the text and alignment
		super(text, horizontalAlignment);

		/* By default, do not allow any drop behaviors */
		this.setDropTarget(null);

		// Label widths
		this.labelWidth = width;

		// Apply the icon, if one was provided
		this.initialized = true;
		// An icon takes precedence over an iconSquare. When both are given, no square is drawn,
		// setColor stays false and getColor() returns null.
		if (icon != null) {
			super.setIcon(icon);
		} else if (iconSquare != null) {
			this.setColor = true;
			// setColor is already true here, otherwise setColor() would only log. The square is
			// sized from the font the label has before setLabelType runs, not from the font of the
			// label type.
			this.setColor(iconSquare);
		}

		// Apply the mouse listener, if one was provided
		if (listener != null) {
			// The listener must be added before setLabelType. MESSAGE and DARK_BACKGROUND_MESSAGE
			// choose the hyperlink color by counting registered mouse listeners.
			super.addMouseListener(listener);
		}

		// Next, apply the label type settings
		this.setLabelType(type);

		// If we have a mouse listener, change the cursor and give us a
		// mouse-over effect
		if (listener != null) {
			// Get the foreground color so that we can set it back after exiting
			final Color foreground = getForeground();

			// Set the mouse cursor
			super.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			// Link colors when mouse is over 
			addMouseListener(new MouseAdapter() {
				// Restores the foreground captured right after setLabelType. Any foreground set by
				// a caller later is lost the first time the mouse leaves the label.
				public void mouseExited(MouseEvent e) {
					// Set the default foreground
					CmlLabel.super.setForeground(foreground);
				}

				public void mouseEntered(MouseEvent e) {
					// Reset the color of the text
					CmlLabel.super.setForeground(CmlUiConstants.COLOR_HYPERLINK_MOUSEOVER);
				}
			});
		}

		/* If this is a dotted underline, override the UI to give it */
		if (dotted) {
			// The dotted UI is installed after the label type, so the fonts and colors are already
			// set when it takes over.
			setUI(new CmlDottedLabelUi());
		}
	}

	/* PRIVATE HELPERS */
	/**
	 * This method sets the type of label, and formats the CmlText label with the
	 * correct foreground colors, font, and icons.
	 */
	private void setLabelType(LabelType type) {
		// Set the font, icon, and foreground color based on label type. Also,
		// ensure opacity is maintained properly
		switch (type) {
		case TITLE:
			super.setFont(CmlUiConstants.FONT_TITLE);
			super.setForeground(CmlUiConstants.COLOR_TITLE_FOREGROUND);
			super.setOpaque(false);
			break;
		case HEADLINE:
			super.setFont(CmlUiConstants.FONT_HEADLINE);
			super.setForeground(CmlUiConstants.COLOR_HEADLINE_FOREGROUND);
			super.setOpaque(false);
			break;		
		case HEADLINE_DIALOG:
			super.setFont(CmlUiConstants.FONT_HEADLINE_DIALOG);
			super.setForeground(CmlUiConstants.COLOR_HEADLINE_FOREGROUND);
			super.setOpaque(false);
			break;
		case SECONDARY_HEADLINE:
			super.setFont(CmlUiConstants.FONT_SECONDARY_HEADLINE);
			super.setForeground(CmlUiConstants.COLOR_SECONDARY_HEADLINE_FOREGROUND);
			super.setOpaque(false);
			break;
		case TERTIARY_HEADLINE:
			super.setFont(CmlUiConstants.FONT_TERTIARY_HEADLINE);
			super.setForeground(CmlUiConstants.COLOR_TERTIARY_HEADLINE_FOREGROUND);
			super.setOpaque(false);
			break;
		case HEADER:
			super.setFont(CmlUiConstants.FONT_HEADER);
			super.setForeground(CmlUiConstants.COLOR_TASK_FOREGROUND);
			super.setBackground(CmlUiConstants.COLOR_TASK_BACKGROUND);
			super.setOpaque(true);
			super.setBorder(CmlUiConstants.BORDER_WRAPPER);
			break;
		case ERROR:
			super.setFont(CmlUiConstants.FONT_MESSAGE);
			super.setForeground(CmlUiConstants.COLOR_ERROR);
			super.setOpaque(false);
			// The status icon replaces any icon or color square applied earlier in the
			// constructor. ERROR, WARNING and OK labels therefore always show their status image,
			// whatever icon was passed.
			super.setIcon(CmlImageManager.getInstance().getMiscImage("status_red"));
			break;
		case ERROR_NO_ICON:
			super.setFont(CmlUiConstants.FONT_MESSAGE);
			super.setForeground(CmlUiConstants.COLOR_ERROR);
			super.setOpaque(false);
			break;
		case SMALL_ERROR:
			super.setFont(CmlUiConstants.FONT_SMALL_LABEL);
			super.setForeground(CmlUiConstants.COLOR_ERROR);			
			super.setOpaque(false);
			break; 
		// WARNING and OK set no foreground, so they keep whatever foreground the label already
		// had.
		case WARNING:
			super.setFont(CmlUiConstants.FONT_MESSAGE);
			super.setOpaque(false);
			super.setIcon(CmlImageManager.getInstance().getMiscImage("status_yellow"));
			break;
		case OK:
			super.setFont(CmlUiConstants.FONT_MESSAGE);
			super.setOpaque(false);
			super.setIcon(CmlImageManager.getInstance().getMiscImage("status_green"));
			break;
		case SMALL_WARNING:
			super.setFont(CmlUiConstants.FONT_SMALL_LABEL);
			super.setForeground(CmlUiConstants.COLOR_WARNING);
			super.setOpaque(false);
			break;
		case MESSAGE:
			super.setFont(CmlUiConstants.FONT_MESSAGE);
			super.setOpaque(false);
			// Any mouse listener registered at this point makes the text hyperlink-colored. Adding
			// a listener after construction does not change the color.
			if (this.getMouseListeners().length > 0) {
				super.setForeground(CmlUiConstants.COLOR_HYPERLINK);
			} else {
				super.setForeground(CmlUiConstants.COLOR_TITLE_FOREGROUND);
			}
			break;
		case DARK_BACKGROUND_MESSAGE:
			super.setFont(CmlUiConstants.FONT_LARGE_MESSAGE);
			super.setOpaque(false);
			if (this.getMouseListeners().length > 0) {
				super.setForeground(CmlUiConstants.COLOR_HYPERLINK_LIGHT);
			} else {
				super.setForeground(Color.white);
			}
			break;
		case SMALL_MESSAGE:
			super.setFont(CmlUiConstants.FONT_SMALL_MESSAGE);
			super.setForeground(CmlUiConstants.COLOR_TITLE_FOREGROUND);
			super.setOpaque(false);
			break;
		case LARGE_MESSAGE:
			super.setFont(CmlUiConstants.FONT_LARGE_MESSAGE);
			super.setForeground(CmlUiConstants.COLOR_TITLE_FOREGROUND);
			super.setOpaque(false);
			break;
		case LABEL:
			super.setFont(CmlUiConstants.FONT_LABEL);
			super.setForeground(CmlUiConstants.COLOR_TITLE_FOREGROUND);
			super.setOpaque(false);
			break;
		case SMALL_LABEL:
			super.setFont(CmlUiConstants.FONT_SMALL_LABEL);
			super.setForeground(CmlUiConstants.COLOR_TITLE_FOREGROUND);
			super.setOpaque(false);			
			break;
		case SHADOW:
			super.setFont(CmlUiConstants.FONT_MESSAGE);
			super.setForeground(CmlUiConstants.COLOR_SHADOW);
			super.setOpaque(false);
			break;
		default:
			break;
		}

		// Runs after each type change, so the check sees the font chosen above.
		CmlUiUtil.checkFont(this);
	}

	/**
	 * This method is overridden so that whenever we set text, we can check the
	 * length of the string and only apply auto-wrapping if we are dealing with
	 * a multi-line string.
	 * 
	 * @param text
	 *            The string which was supplied to setText(...) call
	 */
	public void setText(String text) {
		if (initialized) {
			// If the length is 0, we just apply column breaks and HTML, such
			// That we get lines wrapped with newlines anyways
			if (labelWidth == 0) {
				// A null text throws here, because newlineStringForHtml calls replaceAll on it.
				// Only single-line labels (width -1) accept null. The text is taken as plain, so
				// text that is already HTML gets a second <html> wrapper.
				text = htmlizeString(newlineStringForHtml(text));
			}
			// If the length is greater than 0, we apply our max length to
			// generate an HTML multi-line label
			else if (labelWidth > 0) {
				// For example, "a\nb" with a width of 200 becomes "<html><body style='width:
				// 200px'>a<br>b</html>". The centerAligned flag set on the label is applied here
				// too, so a centered label stays centered after setText.
				text = htmlizeStringWithWidth(newlineStringForHtml(text), labelWidth,
						centerAligned);
			}
		}

		// Set the text
		super.setText(text);
		
		// Runs after each text change, including the first call from JLabel's constructor.
		CmlUiUtil.checkFont(this);
	}

	/* META-BUILDERS/FACTORIES */
	/**
	 * Sets this label to display the text and icon for the given CML UI object.
	 * 
	 * @param obj
	 *            The CML UI object representation of the API object to use
	 */
	public void setApiObject(CmlApiUiObject<?> obj) {
		// Just set the text and icon
		this.setText(obj.toString());
        // setText runs first and applies this label's width rules to the object's string.
        this.apiObj = obj.getApiObject();

        // Use the large image for 16pt fonts
        if (this.getFont().getSize() == 16) {
        	// Only a font size of exactly 16 selects the large image. Every other size, larger
        	// ones included, gets the small image.
        	super.setIcon(obj.getLargeImage());
        } else {
        	super.setIcon(obj.getSmallImage());
        }
	}

	/**
	 * Creates a title label.
	 * 
	 * @param text
	 *            The text for this title label
	 */
	public static CmlLabel createTitle(String text) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.TITLE);
	}
	
	/**
	 * Creates a title label.
	 * 
	 * @param text
	 *            The text for this title label
	 * @param icon
	 * 			  ImageIcon to display on the screen   
	 */
	public static CmlLabel createTitle(String text, ImageIcon icon) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.TITLE, icon);
	}

	/**
	 * Creates a title label for the given UI object.
	 * 
	 * @param obj
	 *            The CML UI object to show the text, large image and color of
	 */
	public static CmlLabel createTitle(CmlApiUiObject<?> obj) {
		// Now, build the label
		CmlLabel lbl = new CmlLabel(obj.toString(), SINGLE_LINE_WIDTH,
				LabelType.TITLE, obj.getLargeImage(), obj.getColor(), null);
		// The large image wins over the object's color, so a color square appears only when the
		// object has no large image.
		lbl.apiObj = obj.getApiObject();

		// Return the label
		return lbl;
	}

	/**
	 * Creates a headline label for use with headlines above tables/grids/lists.
	 * 
	 * @param text
	 *            The text for this headline label
	 */
	public static CmlLabel createHeadline(String text) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.HEADLINE);
	}
	
	/**
	 * Creates a headline label for use with headlines above tables/grids/lists.
	 * 
	 * @param text
	 *            The text for this headline label
	 */
	public static CmlLabel createHeadline(String text, ImageIcon icon) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.HEADLINE, icon);
	}

	public static CmlLabel createHeadline(String text, ImageIcon icon, boolean isDialogHeadline) {
		// The dialog flag selects only the HEADLINE_DIALOG font. The color is the same as for
		// HEADLINE.
		return new CmlLabel(text, SINGLE_LINE_WIDTH,isDialogHeadline ? LabelType.HEADLINE_DIALOG : LabelType.HEADLINE, icon);
	}
	
	/**
	 * Creates a headline label for use with headlines above tables/grids/lists.
	 * 
	 * @param text
	 *            The text for this headline label
	 */
	public static CmlLabel createSecondaryHeadline(String text) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.SECONDARY_HEADLINE);
	}

	/**
	 * Creates a headline label for use with headlines above tables/grids/lists.
	 * 
	 * @param text
	 *            The text for this headline label
	 */
	public static CmlLabel createSecondaryHeadline(String text, ImageIcon icon) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.SECONDARY_HEADLINE, icon);
	}
	
	/**
	 * Creates a headline label for use with headlines above tables/grids/lists.
	 * 
	 * @param text
	 *            The text for this headline label
	 */
	public static CmlLabel createTertiaryHeadline(String text) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.TERTIARY_HEADLINE);
	}

	/**
	 * Creates a headline label for use with headlines above tables/grids/lists.
	 * 
	 * @param text
	 *            The text for this headline label
	 */
	public static CmlLabel createTertiaryHeadline(String text, ImageIcon icon) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.TERTIARY_HEADLINE, icon);
	}
	
	/**
	 * Creates a header label for getting the user's attention.
	 * 
	 * @param text
	 *            The text for this attention header
	 */
	public static CmlLabel createHeader(String text) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.HEADER);
	}

	/**
	 * Creates a label for displaying an error message.
	 * 
	 * @param text
	 *            The text of the message
	 */
	public static CmlLabel createErrorMessage(String text) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.ERROR);
	}
	
	/**
	 * Creates a label for displaying an error message.
	 * 
	 * @param text
	 *            The text of the message
	 */
	public static CmlLabel createErrorMessage(String text, boolean showIcon) {
		// Without the icon, the text keeps the error color.
		LabelType labelType = showIcon?LabelType.ERROR:LabelType.ERROR_NO_ICON;
		return new CmlLabel(text, SINGLE_LINE_WIDTH, labelType);
	}
	
	/**
	 * Creates a label for displaying a small error message.
	 * 
	 * @param text
	 *            The text of the message
	 */
	public static CmlLabel createSmallErrorMessage(String text) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.SMALL_ERROR);
	}

	/**
	 * Creates a label for displaying a warning message.
	 * 
	 * @param text
	 *            The text of the message
	 */
	public static CmlLabel createWarningMessage(String text) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.WARNING);
	}

	/**
	 * Creates a label for displaying a ok message(all good !).
	 * 
	 * @param text
	 *            The text of the message
	 */
	public static CmlLabel createOkMessage(String text) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.OK);
	}
	
	/**
	 * Creates a label for displaying a small warning message.
	 * 
	 * @param text
	 *            The text of the message
	 */
	public static CmlLabel createSmallWarningMessage(String text) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.SMALL_WARNING);
	}
	
	/**
	 * Creates a label for small label.
	 * 
	 * @param text			  
	 */
	public static CmlLabel createSmallLabel(String text){
		return new CmlLabel(text,SINGLE_LINE_WIDTH, LabelType.SMALL_LABEL);
	}
	
	/**
	 * Creates a label for small message.
	 * 
	 * @param text			  
	 */
	public static CmlLabel createSmallMessage(String text) {
		return new CmlLabel(text,SINGLE_LINE_WIDTH, LabelType.SMALL_MESSAGE);
	}
	
	/**
	 * Creates a label for small message with color square.
	 * 
	 * @param text
	 * @param iconSquare
	 */
	public static CmlLabel createSmallMessage(String text, Color iconSquare) {
		// The square is sized from the font the label has before SMALL_MESSAGE is applied, not
		// from the small message font.
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.SMALL_MESSAGE, null,iconSquare,null);
	}

	/**
	 * Creates a message label showing the value of the given attribute of the
	 * given API object.
	 * 
	 * @param obj
	 *            The API object to read the value from
	 * @param attr
	 *            The attribute whose value is shown
	 */
	public static CmlLabel createMessage(RallarelEmApiObject obj, RallarelApiAttribute<?> attr) {
		String value = null;
		if (attr instanceof ObjectApiAttribute) {
			ObjectApiAttribute<?> objAttr = (ObjectApiAttribute<?>) attr;
			try {
				// obj is dereferenced on this path, so it must be non-null when attr is an
				// ObjectApiAttribute. Only the non-object branch checks for a null obj.
				RallarelApiObjectInstance<?> instance = objAttr.parseString(obj.getAttributeString(attr));
				if (instance != null) {
					value = instance.getInstanceName();
				} else {
					// A parsed null instance is shown as empty text.
					value = "";
				}
			} catch (RallarelApiException e) {
				// If the value cannot be parsed as an object instance, the plain display string is
				// shown instead.
				value = obj.getAttributeDisplayString(attr);
			}
		} else if (obj != null) {
			value = obj.getAttributeDisplayString(attr);
		} else {
			value = "";
		}
		
        CmlLabel lbl = new CmlLabel(value, SINGLE_LINE_WIDTH, LabelType.MESSAGE);
        // Keeping both the object and the attribute lets update() read the value again.
        lbl.apiObj = obj;
        lbl.apiAttr = attr;
		return lbl;
	}
	
	/**
	 * Creates a message label, which is just a piece of text, optional icon,
	 * and optionally a hyperlink.
	 * 
	 * @param obj
	 *            The CML UI object to show
	 */
	public static CmlLabel createMessage(CmlApiUiObject<?> obj) {
		return createMessage(obj, false);
	}

	
	/**
	 * Creates a message label, which is just a piece of text, optional icon,
	 * and optionally a hyperlink.
	 * 
	 * @param obj
	 *            The CML UI object to show
	 * @param hideImage
	 *            True to leave out the object's small image
	 */
	public static CmlLabel createMessage(CmlApiUiObject<?> obj, boolean hideImage) {
		// Now, build the label
        CmlLabel lbl = new CmlLabel(obj.toString(), SINGLE_LINE_WIDTH, LabelType.MESSAGE, hideImage ? null : obj.getSmallImage(), obj.getColor(), obj.getLabelListener());
        // When hideImage is true and the object has a color, a color square is drawn instead of
        // the image. A non-null label listener makes the text a hyperlink.
        lbl.apiObj = obj.getApiObject();
		
		// Return the label
		return lbl;
	}
	
	/**
	 * Creates a message label, which is just a piece of text(Attr UIString) with an optional color square.
	 * 
	 * @param attr
	 *            The attribute whose UI string is shown
	 * @param iconSquare
	 *            The icon square for the message
	 */
	public static CmlLabel createMessage(RallarelApiAttribute<?> attr, Color iconSquare) {
		CmlLabel lbl = new CmlLabel(attr.getUiString(), SINGLE_LINE_WIDTH,
				LabelType.MESSAGE, null, iconSquare, null);
		// Only the attribute is kept, so update() shows its UI string again.
		lbl.apiAttr = attr;
		
		return lbl;
	}
	
	/**
	 * Creates a message label, which is just a piece of text.
	 * 
	 * @param text
	 *            The text of the message
	 */
	public static CmlLabel createMessage(String text) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.MESSAGE);
	}

	public static CmlLabel createLargeMessage(String text) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.LARGE_MESSAGE);
	}
	
	/**
	 * Creates a message label, which is just a piece of text.
	 * 
	 * @param text
	 *            The text of the message
	 * @param horizontalAlignment
	 *            An integer specifying the horizontal alignment of icon and
	 *            text within the drawing area of this component. This property
	 *            must be one of the constants:
	 *            <ul>
	 *            <li> <code>SwingConstants.LEFT</code>
	 *            <li> <code>SwingConstants.CENTER <code>
	 *            <li> <code>SwingConstants.RIGHT</code>
	 *            <li> <code>SwingConstants.LEADING</code>
	 *            <li> <code>SwingConstants.TRAILING</code>
	 *            </ul>
	 */
	public static CmlLabel createMessage(String text, int horizontalAlignment) {
		// With no listener, the MESSAGE type uses the title foreground color.
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.MESSAGE, null,
				null, null, horizontalAlignment);
	}

	/**
	 * Creates a message label, which is just a piece of text, with an optional
	 * icon.<BR>
	 * 
	 * @param text
	 *            The text of the message
	 * @param icon
	 *            The icon for the message
	 */
	public static CmlLabel createMessage(String text, ImageIcon icon) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.MESSAGE, icon);
	}

	/**
	 * Creates a message label, which is just a piece of text, with an optional
	 * color square.<BR>
	 * 
	 * @param text
	 *            The text of the message
	 * @param iconSquare
	 *            The icon square for the message
	 */
	public static CmlLabel createMessage(String text, Color iconSquare) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.MESSAGE, null,
				iconSquare, null);
	}

	/**
	 * Creates a message label, which is just a piece of text, with an optional
	 * icon, and will be a hyperlink.
	 * 
	 * @param text
	 *            The text of the message
	 * @param icon
	 *            The icon for the message
	 * @param listener
	 *            The mouse listener to apply if this label should act as a
	 *            hyperlink
	 */
	public static CmlLabel createMessage(String text, ImageIcon icon,
			MouseListener listener) {
		// The icon is kept, because MESSAGE sets no icon. The listener makes the text a hyperlink.
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.MESSAGE, icon,
				null, listener);
	}
	
	/**
	 * Creates a message label, which is just a piece of text, with an optional
	 * icon square, and will be a hyperlink.
	 * 
	 * @param text
	 *            The text of the message
	 * @param iconSquare
	 *            The color icon square to show with the message
	 * @param listener
	 *            The mouse listener to apply if this label should act as a
	 *            hyperlink
	 */
	public static CmlLabel createMessage(String text, Color iconSquare,
			MouseListener listener) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.MESSAGE, null,
				iconSquare, listener);
	}

	/**
	 * Creates a message label, which is just a piece of text, with an optional
	 * hyperlink.
	 * 
	 * @param text
	 *            The text of the message
	 * @param listener
	 *            The mouse listener to apply if this label should act as a
	 *            hyperlink
	 */
	public static CmlLabel createMessage(String text, MouseListener listener) {
		// The listener is registered before the label type is applied, so the text gets the
		// hyperlink color and a hover effect.
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.MESSAGE, null,
				null, listener);
	}

	/**
	 * Creates a message label, which is just a piece of text.
	 * 
	 * @param text
	 *            The text of the message
	 */
	public static CmlLabel createShadowMessage(String text) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.SHADOW);
	}

	/**
	 * Creates a message label for the given API attribute.
	 * 
	 * @param attr
	 *            The attribute to create a label for
	 */
	public static CmlLabel createLabel(RallarelApiAttribute<?> attr) {
		return createLabel(attr, false);
	}

	/**
	 * Creates a message label for the given API attribute.
	 * 
	 * @param attr
	 *            The attribute to create a label for
	 * @param includeIconSquare
	 *            True to give the label a bit of color based on the color map,
	 *            False to have just plain text
	 */
	public static CmlLabel createLabel(RallarelApiAttribute<?> attr, boolean includeIconSquare) {
		// If the color map yields null for this name, the label is built with no square.
		return createLabel(attr, includeIconSquare?CmlColorMap.get(attr.getName()):null);
	}

	/**
	 * Creates a label for the given API attribute with an optional color
	 * square.
	 * 
	 * @param attr
	 *            The API Attribute to create the label for
	 * @param iconSquare
	 *            A color to use for the icon square, or null to draw no icon
	 *            square with the label
	 */
	public static CmlLabel createLabel(RallarelApiAttribute<?> attr, Color iconSquare) {
		CmlLabel lbl = new CmlLabel(attr.getUiString(), SINGLE_LINE_WIDTH,
				LabelType.LABEL, null, iconSquare, null);
		// Only the attribute is kept, so update() shows its UI string again.
		lbl.apiAttr = attr;
		
		return lbl;
	}
	
	
	/**
	 * Creates a specialized label to be used in html using newlines
	 * 
	 * @param text 
	 */
	public static CmlLabel createLabelWithNewLings(String text) {
		// The text is wrapped here because the constructor's setText does not wrap.
		// MULTI_LINE_WIDTH makes later setText calls wrap the same way, with no fixed width.
		return new CmlLabel(htmlizeString(newlineStringForHtml(text)), MULTI_LINE_WIDTH,LabelType.LABEL);
	}
	
	public static CmlLabel createMultiLineLabel(String text, int width) {
		return createMultiLineLabel(text,width,null);
	}
	public static CmlLabel createMultiLineLabel(String text, int width, ImageIcon icon) {
		// The width is stored as the label width, so later setText calls wrap the same way. A
		// width of 0 or -1 gives a style width here, but later setText calls use the plain <html>
		// wrapper (0) or leave the text raw (-1).
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width,LabelType.LABEL, icon);
	}

	public static CmlLabel createMultiLineMessage(String text, int width) {
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width, LabelType.MESSAGE);
	}
	
	public static CmlLabel createMultiLineLargeMessage(String text, int width) {
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width, LabelType.LARGE_MESSAGE);
	}

	public static CmlLabel createMultiLineMessage(String text,int width, ImageIcon image) {
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width,LabelType.MESSAGE,image);
	}
	
	public static CmlLabel createMultiLineMessageCenterAlign(String text,int width) {
		CmlLabel label = new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, true),
				width,LabelType.MESSAGE);
		// The constructor text is already centered. This flag keeps later setText calls centered
		// as well.
		label.setCenterAligned(true);
		return label;
	}
	
	/**
	 * Will use the light hyperlink color instead of the default.
	 * 
	 * @param text
	 *            Text to be added
	 * @param width
	 *            Width of the message
	 */
	public static CmlLabel createMultiLineDarkBackgroundMessage(String text, int width)
	{
		// With no listener, DARK_BACKGROUND_MESSAGE uses white text.
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width, LabelType.DARK_BACKGROUND_MESSAGE);
	}

	public static CmlLabel createMultiLineErrorMessage(String text, int width) {
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width, LabelType.ERROR);
	}

	public static CmlLabel createMultiLineHeader(String text, int width) {
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width, LabelType.HEADER);
	}

	public static CmlLabel createMultiLineHeadline(String text, int width) {
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width, LabelType.HEADLINE);
	}

	public static CmlLabel createMultiLineOkMessage(String text, int width) {
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width, LabelType.OK);
	}

	public static CmlLabel createMultiLineSecondaryHeadline(String text, int width) {
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width, LabelType.SECONDARY_HEADLINE);
	}

	public static CmlLabel createMultiLineShadowMessage(String text, int width) {
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width, LabelType.SHADOW);
	}

	public static CmlLabel createMultiLineSmallErrorMessage(String text, int width) {
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width, LabelType.SMALL_ERROR);
	}

	public static CmlLabel createMultiLineSmallLabel(String text, int width) {
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width, LabelType.SMALL_LABEL);
	}

	public static CmlLabel createMultiLineSmallMessage(String text, int width) {
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width, LabelType.SMALL_MESSAGE);
	}

	public static CmlLabel createMultiLineSmallWarningMessage(String text, int width) {
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width, LabelType.SMALL_WARNING);
	}

	public static CmlLabel createMultiLineTitle(String text, int width) {
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width, LabelType.TITLE);
	}

	public static CmlLabel createMultiLineWarningMessage(String text, int width) {
		return new CmlLabel(htmlizeStringWithWidth(newlineStringForHtml(text), width, false),
				width, LabelType.WARNING);
	}

	/* ADDITIONAL PRIVATE HELPERS */
	/**
	 * This method replaces any newline characters with a break tag, to properly
	 * render the string of text (which is based on newlines) in HTML (where
	 * breaks should be made with the break tag.
	 */
	private static String newlineStringForHtml(String text) {
		// "\r\n" must be replaced first so that one CRLF yields one <br>, not two. For example,
		// "a\r\nb\rc\nd" becomes "a<br>b<br>c<br>d".
		return text.replaceAll("\r\n", "<br>").replaceAll("\r", "<br>").replaceAll("\n", "<br>");
	}

	/**
	 * This method  converts a simple string into an HTML based string
	 * with the body width set to the input width in pixels.
	 * 
	 * @see #SINGLE_LINE_WIDTH
	 * @see #MULTI_LINE_WIDTH
	 * 
	 * @param width
	 *            The number of pixels to wrap to
	 * @param centerAligned 
	 *            True to center the text
	 */
	public static String htmlizeStringWithWidth(String text, int width, boolean centerAligned) {
		// The width is inserted as pixels. For example, 300 gives "width: 300px". For centered
		// text the content is also wrapped in a centered DIV.
		if(centerAligned)
			return String.format("<html><body style='width: %dpx'><DIV ALIGN=CENTER>%s</DIV></html>", width, text);
		else
			return String.format("<html><body style='width: %dpx'>%s</html>", width, text);
	}

	/**
	 * This method takes a simple string, and wraps it in the
	 * <html></html> tags.
	 * 
	 * @param text
	 *            The simple text to convert to HTML
	 */
	private static String htmlizeString(String text) {
		// For example, "a<br>b" becomes "<html>a<br>b</html>". No width is given, so lines break
		// only at the <br> tags.
		return String.format("<html>%s</html>", text);
	}

	public static CmlLabel createLabel(String text) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.LABEL);
	}

	public static CmlLabel createLabel(String text, Color iconSquare) {
		// The square takes its size from the default font, before the LABEL font is applied.
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.LABEL, null,
				iconSquare, null);
	}

	public static CmlLabel createLabel(String text, ImageIcon icon) {
		// The icon is shown as given, because the LABEL type sets no icon of its own.
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.LABEL, icon);
	}

	public static CmlLabel createLabel(String text,
			int width, int horizontalAlignment) {
		// The width is stored for later setText calls only. The initial text is shown as passed,
		// without wrapping.
		return new CmlLabel(text, width, LabelType.LABEL, null,
				null, null, horizontalAlignment);
	}

	public static CmlLabel createLabel(String text, int horizontalAlignment) {
		return new CmlLabel(text, SINGLE_LINE_WIDTH, LabelType.LABEL, null,
				null, null, horizontalAlignment);
	}
	
	/**
	 * create label with Status icon. 		 
	 */
	public static CmlLabel createLabelWithStatus(String text, StatusEnum status) {
		// createLabel applies the LABEL font and color. The icon and foreground set below override
		// both.
		CmlLabel currentLabel = CmlLabel.createLabel(text);
		ImageIcon icon = CmlImageManager.getInstance().getMiscImage("status_unknown");
		Color color = CmlUiConstants.COLOR_DISABLED;
		// Other states keep the unknown icon and disabled color set above.
		switch(status.getValue()) {
		case 1: // green
			icon = CmlImageManager.getInstance().getMiscImage("status_green");
			color = CmlUiConstants.COLOR_FOREGROUND;
			break;
		case 2: // red
			icon = CmlImageManager.getInstance().getMiscImage("status_red");
			color = CmlColorMap.get(CmlColorMap.COLOR_ERROR);
			break;
		case 3: // yellow
			icon = CmlImageManager.getInstance().getMiscImage("status_yellow");
			color = CmlColorMap.get(CmlColorMap.COLOR_WARNING);
			break;
		default:
			break;
		}
		// Replaces any icon already on the label.
		currentLabel.setIcon(icon);
		// Replaces the LABEL type's foreground with the status color.
		currentLabel.setForeground(color);
		return currentLabel;
	}
	
	/** {@inheritDoc} */
	public RallarelEmApiObject getApiObject() {
		// Null for labels built from plain text or from an attribute only.
		return apiObj;
	}

	/** {@inheritDoc} */
	public RallarelApiAttribute<?> getApiAttribute() {
		// Null unless the label was built from an attribute.
		return apiAttr;
	}

	/** {@inheritDoc} */
	public void update() {
		// With both fields set, update() re-reads the attribute value, the same way
		// createMessage(obj, attr) reads it. With only the object set, it shows the instance name.
		// With only the attribute set, it shows the attribute's UI string.
		if (apiObj != null && apiAttr != null) {
            String value;
            if (apiAttr instanceof ObjectApiAttribute) {
                ObjectApiAttribute<?> objAttr = (ObjectApiAttribute<?>) apiAttr;
                try {
                    RallarelApiObjectInstance<?> instance = objAttr.parseString(apiObj.getAttributeString(apiAttr));
                    if (instance != null) {
                        value = instance.getInstanceName();
                    } else {
                        value = "";
                    }
                } catch (RallarelApiException e) {
                    value = apiObj.getAttributeDisplayString(objAttr);
                }
            } else {
                value = apiObj.getAttributeDisplayString(apiAttr);
            }
            // Goes through the overridden setText, so the stored label width and alignment are
            // applied to the new value.
            setText(value);
        } else if (apiObj != null) {
            setText(apiObj.getInstanceName());
        } else if (apiAttr != null) {
            // Reached when only an attribute is held, as for labels from createLabel(attr) or
            // createMessage(attr, color). A label holding neither keeps its current text.
            setText(apiAttr.getUiString());
        }
	}

	/* CONTROL GETTERS/SETTERS */
	/**
	 * @return the color
	 */
	public Color getColor() {
		// Null unless the label was built with an iconSquare and no icon.
		return color;
	}

	/**
	 * This method can be used by developers who want to set the square to be
	 * used next to a color-based label programmatically.
	 * 
	 * NOTE: This method only logs a message if the "setColor" boolean did not
	 * get set during instantiation. This method just lets you update the color
	 * if a color-square label was created from the start. If you want to add
	 * color to one which was not originally marked, you will need to reset up
	 * the label.
	 * 
	 * @param c the color to set
	 */
	public void setColor(Color c) {
		// setColor is true only when the label was built with an iconSquare and no icon. Otherwise
		// this method never changes the color.
		if (setColor) {
			this.color = c;
			// The square is two pixels smaller than the current font size. For example, a 12pt
			// font gives a 10-pixel square. It replaces any icon currently shown.
			super.setIcon(new CmlSquareIcon(color, this.getFont().getSize() - 2));
		} else {
			// Only logs. A label cannot gain a square after construction; build a new one with an
			// iconSquare color.
			CmlUiUtil.logMessage("CmlLabel.setColor"
					+ " [Not setting color because setColor is false "
					+ "-- setColor will only be true if label is initialized " 
					+ "with an iconSquare color");
		}
	}

	/**
	 * sets the new label width
	 */
	public void setLabelWidth(int labelWidth) {
		// Affects only later setText calls. The text currently shown is not reformatted.
		this.labelWidth = labelWidth;
	}

	/**
	 * Gets the label Width(html).
	 */
	public int getLabelWidth(){
		// SINGLE_LINE_WIDTH (-1) means setText leaves text unwrapped, 0 means only newline breaks,
		// and a positive value is a pixel width.
		return this.labelWidth;
	}

	/**
	 * Check if this label is center-aligned.
	 */
	public boolean isCenterAligned() {
		// Consulted only when labelWidth is positive.
		return centerAligned;
	}

	/**
	 * Sets this label is to be aligned to center.
	 */
	public void setCenterAligned(boolean centerAligned) {
		// Used only when labelWidth is greater than 0. The current text is not re-rendered.
		this.centerAligned = centerAligned;
	}



}
