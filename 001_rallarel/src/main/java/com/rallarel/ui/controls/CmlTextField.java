/*
 * Single-line text field used both for filtered input and, through the createLabel factories, as a
 * borderless read-only label that shows an attribute of an API object. A custom PlainDocument
 * drops blocked characters, may uppercase, and truncates at maxNumberChars; the factories switch
 * these on after construction, so they act on later insertions. Labels built from an object and an
 * attribute keep a supplier that rebuilds their text, which lets update() from CmlControl refresh
 * them. Painting replaces the rectangular look with a rounded background fill, a rounded outline
 * whose colour follows the error flag or the border's line colour, and a rounded hit area.
 */
package com.rallarel.ui.controls;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.ObjectApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Locale;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class CmlTextField extends JTextField implements CmlControl {

    private static final long serialVersionUID = -3121826196196339309L;

    /**
     * Blocked characters, scanned for each inserted character; whitespace comes from
     * addWhiteSpaceNonAllowed, other characters from the factories or addNonAllowed.
     */
    private final ArrayList<Character> nonAllowedValueList = new ArrayList<Character>();
    private boolean uppercaseOnly = false;
    /**
     * Zero or less disables truncation; factories pass 0 when no limit is given.
     */
    protected int maxNumberChars = 0;

    /**
     * Set only by the createLabel factories; for other fields getApiObject and getApiAttribute
     * return null.
     */
    private RallarelEmApiObject apiObj;
    private RallarelApiAttribute<?> apiAttr;
    /** For a label made from an object attribute: reads the value again, so update() can show it. */
    private Supplier<String> mappedText;
    /**
     * Separate from Swing's opacity: the constructor makes the component non-opaque for Swing, and
     * this flag alone decides whether paintComponent fills the rounded background.
     */
    private boolean opaque = true;
    /**
     * When true, paintBorder draws the outline in COLOR_ERROR.
     */
    private boolean error = false;
    /**
     * Cached hit-test shape, rebuilt in contains when the bounds comparison differs.
     */
    private Shape shape;
    private final CmlPopupEditMenu editMenu;

    /**
     * Arc width and height shared by the fill, the outline and the hit shape, so the three line
     * up.
     */
    private static final int rounding = 10;

    public static CmlTextField createFiltered(String text, int columns, boolean noWhiteSpace)
    {
        return createFiltered(text, columns, noWhiteSpace, 0);
    }

    public static CmlTextField createFiltered (String text, int columns, boolean noWhiteSpace, int maxChars, char... nonAllowedList)
    {
        // Fields from this factory are always editable; the blocked characters are added after
        // construction, so the initial text is not filtered.
        CmlTextField field = new CmlTextField(text, columns, false, maxChars);
        if (noWhiteSpace)
            field.addWhiteSpaceNonAllowed();
        if (nonAllowedList != null)
            for (final char c : nonAllowedList)
                field.nonAllowedValueList.add(c);
        return field;

    }

    public static CmlTextField createFieldNoWhiteSpace(String text, int columns)
    {
        return createFieldNoWhiteSpace(text, columns, 0);
    }

    public static CmlTextField createFieldNoWhiteSpace(String text, int columns, int maxChars)
    {
        CmlTextField field = new CmlTextField(text, columns, false, maxChars);
        field.addWhiteSpaceNonAllowed();
        return field;
    }

    public static CmlTextField create(String text, int columns, boolean readonly)
    {
        return create(text, columns, readonly, 0);
    }

    public static CmlTextField createLabel(RallarelEmApiObject obj, RallarelApiAttribute<?> attr)
    {
        return createLabel(obj, attr, (String)null);
    }

    public static CmlTextField createLabel(RallarelEmApiObject obj, RallarelApiAttribute<?> attr, String suffix)
    {
        return createLabel(obj, attr, null, suffix);
    }

    public static CmlTextField createLabel(RallarelEmApiObject obj, RallarelApiAttribute<?> attr, String prefix, String suffix)
    {
        return createLabel(obj, attr, prefix, suffix, null, null, null);
    }

    /** Create a non-editable text field with the content of the information */
    public static CmlTextField createLabel(CmlApiUiObject<?> obj, CmlApiUiColumn uiColumn)
    {
        // No mappedText is set on this path, so update() leaves this label's text as it is; apiObj
        // stays null when obj is null.
        CmlTextField field = createLabel(uiColumn.getStringValue(obj).toString());
        field.apiAttr = uiColumn.getApiAttribute();
        if (obj != null)
            field.apiObj = obj.getApiObject();
        return field;

    }

    /** Create a non-editable text field with the content of the information 
     * 
     *  For an object attribute, the alternate attribute is shown if the first attribute has no instance.
     *   */
    public static CmlTextField createLabel(RallarelEmApiObject obj, RallarelApiAttribute<?> attr, String prefix, String suffix, RallarelApiAttribute<?> altAttr, String altPrefix, String altSuffix)
    {
        String value = null;
        boolean skipFix = false;
        // With a null object or attribute the value is the empty string, still wrapped in the
        // prefix and suffix.
        if (obj != null && attr != null)
        {
            if (attr instanceof ObjectApiAttribute<?>)
            {
                final ObjectApiAttribute<?> objAttr = (ObjectApiAttribute<?>)attr;
                try
                {
                    // The attribute's raw string is parsed to an instance and the instance name is
                    // shown; with prefix "(" and suffix ")", the name "x" becomes "(x)".
                    final RallarelApiObjectInstance<?> instance = objAttr.parseString(obj.getAttributeString(attr));
                    if (instance != null)
                        value = instance.getInstanceName();
                    else if (altAttr != null)
                    {
                        // When the alternate attribute is shown, its own prefix and suffix replace
                        // the main ones, and skipFix stops the main ones from also being added
                        // below.
                        skipFix = true;
                        if (altAttr instanceof ObjectApiAttribute<?>)
                        {
                            final RallarelApiObjectInstance<?> altInstance = ((ObjectApiAttribute<?>)altAttr).parseString(obj.getAttributeString(altAttr));
                            if (altInstance != null)
                                value = altInstance.getInstanceName();
                            else
                                value ="";
                        }
                        else if (altAttr instanceof BooleanApiAttribute)
                            value = "true".equalsIgnoreCase(obj.getAttributeString(altAttr)) ? CmlUiMessageCatalog.getMessage("Yes") : CmlUiMessageCatalog.getMessage("No");
                        else
                            value = obj.getAttributeDisplayString(altAttr);
                        if (altPrefix != null) value = altPrefix + value;
                        if (altSuffix != null) value += altSuffix;
                    }
                    else
                        value ="";
                }
                catch (RallarelApiException e)
                {
                    // If parsing throws, the attribute's display string is shown instead.
                    value = obj.getAttributeDisplayString(attr);
                }                
            }
            else if (attr instanceof BooleanApiAttribute)
            {
                // A missing boolean value shows "No"; only a case-insensitive "true" shows "Yes".
                if (obj.getAttributeString(attr) == null) value = CmlUiMessageCatalog.getMessage("No");
                else
                    value = obj.getAttributeString(attr).equalsIgnoreCase("true") ? CmlUiMessageCatalog.getMessage("Yes") : CmlUiMessageCatalog.getMessage("No");
            }
            else
                value = obj.getAttributeDisplayString(attr);
        }
        else
            value = "";
            
        if (!skipFix)
        {
            if (prefix != null) value = prefix + value;
            if (suffix != null) value += suffix;
        }
        final CmlTextField field = createLabel(value);
        field.apiAttr = attr;
        field.apiObj = obj;
        // The supplier calls this same factory with the captured arguments and keeps only the new
        // field's text, so each update() re-reads the object's current attribute values.
        field.mappedText = new Supplier<String>()
        {
            @Override
            public String get()
            {
                return createLabel(obj, attr, prefix, suffix, altAttr, altPrefix, altSuffix).getText();
            }
        };
        return field;

    }

    /** Create a label with LEFT alignment */
    public static CmlTextField createLabel(String text)
    {
        return createLabel(text, SwingConstants.LEFT);
    }

    /** Create a label with the specified alignment */
    public static CmlTextField createLabel(String text, int alignment)
    {
        // Passing readonly false keeps the popup edit menu attached; editing is turned off
        // afterwards through setEditable.
        final CmlTextField field = create(text, 0, false, 0);
        field.setHorizontalAlignment(alignment);
        field.setEditable(false);
        // This goes through the override, so no rounded background is painted; with the
        // EmptyBorder, paintBorder draws no outline either.
        field.setOpaque(false);
        field.setBorder(new EmptyBorder(0, 0, 0, 0));
        final Dimension size = field.getPreferredSize();
        // Adds 5 pixels to the computed preferred width.
        field.setPreferredSize(new Dimension(size.width + 5, size.height));
        return field;
    }

    public static CmlTextField create(String text, int columns, boolean readonly, int maxNumberChars)
    {
        return new CmlTextField(text, columns, readonly, maxNumberChars);
    }

    public static CmlTextField createUpperCaseField(String text, int columns, boolean readonly, boolean allowWhiteSpace) {
        return createUpperCaseField(text, columns, readonly, allowWhiteSpace, 0);
    }

    public static CmlTextField createUpperCaseField(String text, int columns, boolean readonly, boolean allowWhiteSpace, int maxNumberChars) {
        // uppercaseOnly is set only after construction, so the initial text is uppercased here
        // with Locale.US and must not be null; later insertions are uppercased per character in
        // insertString.
        CmlTextField field = new CmlTextField(text.toUpperCase(Locale.US), columns, readonly, maxNumberChars);
        if (!allowWhiteSpace)
            field.addWhiteSpaceNonAllowed();
        field.uppercaseOnly = true;
        return field;
    }

    public static CmlTextField create (String text, int columns, boolean readonly, boolean allowWhiteSpace, int maxNumberChars, char... nonAllowedChars)
    {
        CmlTextField field = new CmlTextField(text, columns, readonly, maxNumberChars);
        if (!allowWhiteSpace)
            field.addWhiteSpaceNonAllowed();
        if (nonAllowedChars != null)
            field.addNonAllowed(nonAllowedChars);
        return field;
    }

    protected CmlTextField(String text, int columns, boolean readonly, int maxChars)
    {
        // The super constructor starts with empty text; the real text is set only once this
        // class's fields are initialized.
        super("", columns);
        super.setDropTarget(null);
        super.setFont(CmlUiConstants.FONT_MESSAGE);
        super.setEditable(!readonly);
        // Calling super.setOpaque bypasses the override, so Swing skips its own rectangular
        // background while the opaque field stays true.
        super.setOpaque(false);
        // maxNumberChars is assigned after this call and the factories add blocked characters
        // later, so the initial text is neither truncated nor filtered.
        this.setText(text);

        super.setBorder(BorderFactory.createCompoundBorder(CmlUiConstants.BORDER_OUTER, new EmptyBorder(2, 2, 2, 2)));
        maxNumberChars = maxChars;

        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                CmlUiUtil.checkFont(CmlTextField.this);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });

        editMenu = new CmlPopupEditMenu(this);
        // Read-only fields get no popup edit menu.
        showPopupMenu(!readonly);
    }


    public void showPopupMenu(boolean isShowMenu)
    {
        if (isShowMenu)
            super.setComponentPopupMenu(editMenu);
        else
            super.setComponentPopupMenu(null);
    }


    @Override
    public void setText(String text)
    {
        super.setText(text);
        // When the new text is empty only a remove event fires, which the listener ignores, so
        // checkFont is called here as well.
        CmlUiUtil.checkFont(this);
    }

    @Override
    public void setOpaque(boolean b) {
        // Does not call super.setOpaque, so Swing's opacity stays false; only paintComponent reads
        // this flag.
        opaque = b;

    }

    /** Set the characters that are not allowed.  Note: does not remove characters already in the field.  The text may be modified only if the user makes a change  */
    public void addNonAllowed (char... notAllowedChars)
    {
        for (final char val : notAllowedChars)
        {
            nonAllowedValueList.add(val);
        }
    }

    /** Filter the following whitespace characters <br>
     * 0x20 * space<br>
     * 0x09 * horizontal tab <br>
     * 0x0D * carriage return<br>
     * 0x0A * new line
     */
    public void addWhiteSpaceNonAllowed ()
    {
        nonAllowedValueList.add(' ');
        nonAllowedValueList.add('\t');
        nonAllowedValueList.add('\r');
        nonAllowedValueList.add('\n');
    }

    @Override
    protected Document createDefaultModel()
    {
        // Every insertion, whether typed, pasted or from setText, passes through this filter
        // before it reaches the PlainDocument.
        return new PlainDocument()
        {
            private static final long serialVersionUID = 2733292628060399465L;

            @Override
            public void insertString (int offs, String str, AttributeSet attr) throws BadLocationException
            {
                // Filter the string to ensure it has proper value
                char[] source = str.toCharArray();
                char[] result = new char[source.length];
                int j = 0;

                for (int i = 0; i < result.length; i++)
                {
                    boolean addIt = true;

                    if (nonAllowedValueList != null)
                        for (final Character notAllowed : nonAllowedValueList)
                        {
                            // Unboxing compares char values; the scan stops at the first match, so
                            // duplicate entries change nothing.
                            if (source[i] == notAllowed)
                            {
                                addIt = false;
                                break;
                            }
                        }

                    if (addIt)
                    {
                        if (uppercaseOnly)
                            result[j++] = Character.toUpperCase(source[i]);
                        else
                            result[j++] = source[i];
                    }
                }

                // Only the first j slots were filled with kept characters.
                String newStr = new String(result, 0, j);

                // Check to see if the resulting string will be longer than the maximum
                if (maxNumberChars > 0)
                    if (this.getLength() >= maxNumberChars)
                        newStr = "";
                    else if (this.getLength() + newStr.length() > maxNumberChars)
                        newStr = newStr.substring(0, maxNumberChars - this.getLength());

                // With maxNumberChars 5 and 3 characters present, inserting "abcd" gives 3 + 4 >
                // 5, so "ab" is kept; with 5 or more present nothing is inserted, because an empty
                // string leaves the document unchanged.
                super.insertString(offs, newStr, attr);
            }
        };
    }


    public int getMaxNumberChars ()
    {
        return maxNumberChars;
    }

    public void setMaxNumberChars (int maxNumberChars)
    {
        // The new limit applies only to later insertions; existing longer text is kept.
        this.maxNumberChars = maxNumberChars;
    }


    @Override
    public RallarelEmApiObject getApiObject() {
        return apiObj;
    }

    @Override
    public RallarelApiAttribute<?> getApiAttribute() {
        return apiAttr;
    }

    @Override
    public void update()
    {
        // Only labels made from an object attribute are mapped; they show the attribute's current value.
        if (mappedText != null)
            setText(mappedText.get());
    }


    @Override
    protected void paintComponent(Graphics g)
    {
        if (opaque)
        {
            // A copy of the Graphics is used so the rendering hints and colour do not carry over
            // to super.paintComponent, which then draws the text over the fill.
            final Graphics g2 = g.create();
            CmlUiUtil.setRenderingHints(g2);
            g2.setColor(getBackground());
            g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, rounding, rounding);
            g2.dispose();
        }
        super.paintComponent(g);
    }

    @Override
    protected void paintBorder(final Graphics g)
    {
        final Border border = getBorder();

        // A null border or an EmptyBorder draws nothing, so labels have no outline; the border's
        // own paintBorder is never called, and only its line colour is used.
        if (border != null && !(border instanceof EmptyBorder))
        {
            Color c = null;

            if (error)
            {
                c = CmlUiConstants.COLOR_ERROR;
            }
            else
            {
                // Foreground is the fallback colour when no LineBorder colour is found.
                c = this.getForeground();

                if (border instanceof CompoundBorder)
                {
                    final CompoundBorder compound = (CompoundBorder)border;

                    // Only the outside part of a compound border is checked; for fields from the
                    // constructor that part is CmlUiConstants.BORDER_OUTER.
                    if (compound.getOutsideBorder() instanceof LineBorder)
                    {
                        final LineBorder line = (LineBorder)compound.getOutsideBorder();
                        c = line.getLineColor();
                    }
                }
                else if (border instanceof LineBorder)
                {
                    final LineBorder line = (LineBorder)border;
                    c = line.getLineColor();
                }
            }

            CmlUiUtil.setRenderingHints(g);
            g.setColor(c);

            // Drawing one pixel short of the width and height keeps the right and bottom edges
            // inside the component.
            g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, rounding, rounding);
        }
    }


    @Override
    public boolean contains(int x, int y)
    {
        // Points in the cut-off corners fall outside the rounded shape, so they do not count as
        // inside the field.
        if (shape == null || !shape.getBounds().equals(getBounds()))
        {
            shape = new RoundRectangle2D.Float(0, 0, getWidth() - 1, getHeight() - 1, rounding, rounding);
        }
        return shape.contains(x, y);
    }

    public void setError (boolean b) {
        // No repaint is requested here, so the new colour appears at the next paint.
        this.error = b;
    }

}
