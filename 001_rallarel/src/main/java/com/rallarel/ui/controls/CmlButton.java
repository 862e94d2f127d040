package com.rallarel.ui.controls;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * A Swing button that works either as a plain button or as a borderless hyperlink. The full
 * constructors are private, so callers use the static factories, while subclasses can reach the
 * two-argument protected constructor. Hyperlink buttons register themselves as their own mouse
 * listener so they can recolor on hover.
 */
public class CmlButton extends JButton implements CmlControl, MouseListener {
    
    private static final long serialVersionUID = 1192537682746014384L;
    
    /**
     * Picks the font and the family of hyperlink colors. DARK_BACKGROUND uses the light color
     * variants and the large message font.
     */
    public static enum CmlButtonStyle {
	STANDARD,
	DARK_BACKGROUND,
	STANDARD_LARGE
    };
    
    /**
     * Fixed at construction. It gates every color and cursor change in setEnabled and
     * setHyperlinkSelected, and it is the only case where the mouse listener is attached.
     */
    private final boolean hyperLink;
    /**
     * When true, an enabled hyperlink shows COLOR_FOREGROUND instead of a link color, and hovering
     * does not change that.
     */
    private boolean hyperSelected;
    
    /**
     * The constructor always overwrites this default with the style it is given.
     */
    private CmlButtonStyle style = CmlButtonStyle.STANDARD;
    
    /**
     * The link text defaults to the catalog message for the key "Change".
     */
    public static CmlButton createHyperLinkButton(ActionListener listener) {
	return createHyperLinkButton(
		CmlUiMessageCatalog.getMessage("Change"),
		listener
		);
    }
    
    public static CmlButton createHyperLinkButton(String name, ActionListener listener) {
	return createHyperLinkButton(name, null, listener);
    }
    
    /**
     * Use to set a custom link icon (otherwise it defaults to the a blue arrow)
     */
    public static CmlButton createHyperLinkButton(String name, ImageIcon icon, ActionListener listener) {
	return createHyperLinkButton(name, icon, true, listener);
    }
    
    /**
     * A null icon falls back to the default blue link arrow
     */
    public static CmlButton createHyperLinkButton(String text, ImageIcon icon, boolean html, ActionListener listener) {
	return createHyperLinkButton(text, icon, html, CmlButtonStyle.STANDARD, listener);
    }

    /**
     * A null icon falls back to the default blue link arrow
     */
    public static CmlButton createHyperLinkButton(String text, ImageIcon icon, boolean html,
	    CmlButtonStyle style, ActionListener listener) {
	return new CmlButton(text,
		icon == null ? CmlImageManager.getInstance().getMiscImage("arrow_right_blue") : icon,
			null,
			listener,
			true,
			html,
			style);
    }
    
    /**
     * Plain buttons are built with hyperLink false, html false and the STANDARD style.
     */
    public static CmlButton create(String text, ActionListener listener) {
	return create(text, null, null, listener);
    }
    
    public static CmlButton create(String text, ImageIcon icon, ActionListener listener) {
	return create(text, icon, null, listener);
    }
    
    public static CmlButton create(String text, ImageIcon icon, Dimension dimension, ActionListener listener) {
	return new CmlButton(text, icon, dimension, listener, false, false);
    }
    
    protected CmlButton(String text, ImageIcon icon) {
	this(text, icon, null, null, false, false);
    }
    
    private CmlButton(String text, ImageIcon icon, Dimension dimension, ActionListener listener,
	    boolean hyperLink, boolean html) {
	this(text, icon, dimension, listener, hyperLink, html, CmlButtonStyle.STANDARD);
    }
    private CmlButton(String text, ImageIcon icon, Dimension dimension, ActionListener listener,
	    boolean hyperLink, boolean html, CmlButtonStyle style) {
	super(text, icon);

	// Clears the drop target so the button does not take part in drag-and-drop.
	setDropTarget(null);
	
        // Non-opaque, so the parent's background shows behind the button.
        super.setOpaque(false);
	super.setName(text);
	super.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	
	this.hyperLink = hyperLink;
	this.style = style;
	
	if (listener != null) { super.addActionListener(listener); }
	// Size, preferred size and maximum size all get the same value, so layouts that respect the
	// maximum will not stretch the button.
	if (dimension != null) {
	    super.setSize(dimension);
	    super.setPreferredSize(dimension);
	    super.setMaximumSize(dimension);
	}
	switch(style) {
	    case STANDARD:
		// checkFont receives the button text along with the base font, so the font chosen can
		// depend on that text.
		super.setFont(CmlUiUtil.checkFont(CmlUiConstants.FONT_MESSAGE, text));
		if (hyperLink) {
		    setForeground(CmlUiConstants.COLOR_HYPERLINK);
		}
		break;
	    case STANDARD_LARGE:
		super.setFont(CmlUiUtil.checkFont(CmlUiConstants.FONT_LARGE_MESSAGE, text));
		if (hyperLink) {
		    setForeground(CmlUiConstants.COLOR_HYPERLINK);
		}
		break;
	    case DARK_BACKGROUND:
		super.setFont(CmlUiUtil.checkFont(CmlUiConstants.FONT_LARGE_MESSAGE, text));
		super.setFocusPainted(false); // remove the highlight border around the text
		if (hyperLink) {
		    setForeground(CmlUiConstants.COLOR_HYPERLINK_LIGHT);
		}
		break;
	}
	
	// Strips the button chrome and zero-pads the link so it lines up like plain left-aligned text.
	if (hyperLink) {
	    super.setBorderPainted(false);
	    super.setMargin(new Insets(0, 0, 0, 0));
	    super.setContentAreaFilled(false);
	    super.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    // this removes the extra spacing on the left side
	    super.setBorder(new EmptyBorder(0, 0, 0, 0));
	    super.setHorizontalAlignment(SwingConstants.LEFT);
	    // Only hyperlinks get hover recoloring, because plain buttons never register this
	    // listener.
	    addMouseListener(this);
	}
    }
    
    /**
     * The button is not bound to any API object or attribute, so both getters return null.
     */
    @Override
    public RallarelEmApiObject getApiObject() {
	return null;
    }

    @Override
    public RallarelApiAttribute<?> getApiAttribute() {
	return null;
    }

    @Override
    public void mouseClicked(MouseEvent e) {}

    @Override
    public void mousePressed(MouseEvent e) {}

    @Override
    public void mouseReleased(MouseEvent e) {}

    /**
     * Hover colors apply only while the button is enabled, so a disabled link keeps
     * COLOR_DISABLED. A selected link stays COLOR_FOREGROUND, and an unselected one takes the
     * mouseover color for its style.
     */
    @Override
    public void mouseEntered(MouseEvent e) {
	if (isEnabled()) {
	    switch(style) {
		case STANDARD:
		case STANDARD_LARGE:
		    if (this.hyperSelected) {
			setForeground(CmlUiConstants.COLOR_FOREGROUND);
		    } else {
			super.setForeground(CmlUiConstants.COLOR_HYPERLINK_MOUSEOVER);
		    }
		    break;
		case DARK_BACKGROUND:
		    if (this.hyperSelected) {
			setForeground(CmlUiConstants.COLOR_FOREGROUND);
		    } else {
			super.setForeground(CmlUiConstants.COLOR_HYPERLINK_MOUSEOVER_LIGHT);
		    }
	    }
	}
    }

    @Override
    public void mouseExited(MouseEvent e) {
	// Restores the resting color for the style, matching the color setEnabled chooses, so entering
	// and then leaving the button returns it to its earlier look.
	if (isEnabled()) {
	    switch(style) {
		case STANDARD:
		case STANDARD_LARGE:
		    if (isEnabled()) {
			if (this.hyperSelected) {
			    setForeground(CmlUiConstants.COLOR_FOREGROUND);
			} else {
			    super.setForeground(CmlUiConstants.COLOR_HYPERLINK);
			}
		    }
		    break;
		case DARK_BACKGROUND:
		    if (isEnabled()) {
			if (this.hyperSelected) {
			    setForeground(CmlUiConstants.COLOR_FOREGROUND);
			} else {
			    super.setForeground(CmlUiConstants.COLOR_HYPERLINK_LIGHT);
			}
		    }
	    }
	}
    }
    
    /**
     * Plain buttons only delegate to the superclass. For links, a disabled state sets
     * COLOR_DISABLED and a null cursor, which falls back to the parent's cursor. An enabled state
     * restores the hand cursor and either the selected color or the link color for the style.
     */
    @Override
    public void setEnabled(boolean enabled) {
	if (hyperLink) {
	    if (!enabled) {
		setForeground(CmlUiConstants.COLOR_DISABLED);
		super.setCursor(null);
	    } else if(hyperSelected) {
		super.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setForeground(CmlUiConstants.COLOR_FOREGROUND);
	    } else {
		super.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if (this.style != null && this.style == CmlButtonStyle.DARK_BACKGROUND) {
		    setForeground(CmlUiConstants.COLOR_HYPERLINK_LIGHT);
		} else {
		    setForeground(CmlUiConstants.COLOR_HYPERLINK);
		}
	    }
	}
	super.setEnabled(enabled);
    }
    
    public boolean isHyperlinkSSelected() {
	return this.hyperSelected;
    }
    
    /**
     * The flag is stored even for plain buttons, but colors change only for links. Example: a
     * disabled link that is marked selected stays COLOR_DISABLED, and a later setEnabled(true)
     * then shows COLOR_FOREGROUND.
     */
    public void setHyperlinkSelected(boolean selected) {
	this.hyperSelected = selected;
	if (hyperLink) {
	    if (!isEnabled()) {
		setForeground(CmlUiConstants.COLOR_DISABLED);
		super.setCursor(null);
	    } else if(selected) {
		super.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setForeground(CmlUiConstants.COLOR_FOREGROUND);
	    } else {
		super.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if (this.style != null && this.style == CmlButtonStyle.DARK_BACKGROUND) {
		    setForeground(CmlUiConstants.COLOR_HYPERLINK_LIGHT);
		} else {
		    setForeground(CmlUiConstants.COLOR_HYPERLINK);
		}
	    }
	}
    }

    /**
     * Nothing to refresh, since the button holds no bound API data.
     */
    @Override
    public void update() {}
    
    /**
     * The font is recomputed from FONT_MESSAGE for the new text. The component name keeps the text
     * given at construction.
     */
    @Override
    public void setText(String text) {
        super.setText(text);
        super.setFont(CmlUiUtil.checkFont(
                CmlUiConstants.FONT_MESSAGE, text));
    }
    
    /**
     * Returns the pixel width of the current text in the current font, which is 0 for empty text.
     */
    public int getLengthOfText() {
	Font font = super.getFont();
	FontMetrics fm = super.getFontMetrics( font );
	return fm.stringWidth( getText() );
    }
}
