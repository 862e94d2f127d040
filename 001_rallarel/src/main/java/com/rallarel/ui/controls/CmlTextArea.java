/*
 * Multi-line text area whose document filters every insertion: characters on the blocked list are
 * dropped, letters may be uppercased, and the result is cut so the text stays within the maximum
 * count. Each insert, and each whole-text replacement through setText, runs CmlUiUtil.checkFont on
 * the area. Both constructors remove the drop target and attach the popup edit menu. The filter
 * settings are read at insert time, so addNonAllowed, setUppercaseOnly and
 * setMaximumCharacterCount affect only text inserted after the call.
 */
package com.rallarel.ui.controls;

import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class CmlTextArea extends JTextArea {

    private static final long serialVersionUID = -2130937604744076468L;

    /**
     * Scanned once for each inserted character; duplicate entries are harmless because the scan
     * stops at the first match.
     */
    private final ArrayList<Character> nonAllowedValueList = new ArrayList<Character>();
    private boolean uppercaseOnly = false;
    /**
     * Zero or a negative value means no limit, since insertString truncates only when this is
     * positive.
     */
    private long maxNumberChars = 0;
    private final CmlPopupEditMenu editMenu;

    
    public CmlTextArea (String text, int rows, int columns)
    {
        super(text, rows, columns);
        // With no drop target, text cannot be dragged and dropped onto the area.
        super.setDropTarget(null);
          getDocument().addDocumentListener(new DocumentListener() {
              @Override
              public void removeUpdate(DocumentEvent e) {}
              @Override
              public void insertUpdate(DocumentEvent e) {CmlUiUtil.checkFont(CmlTextArea.this);}
              @Override
              public void changedUpdate(DocumentEvent e) {}
            });
        editMenu = new CmlPopupEditMenu(this);
        showPopupMenu(true);
    }
    
    public CmlTextArea (String text, int rows, int columns, char... notAllowedChars) {
        super(text, rows, columns);
        super.setDropTarget(null);
          getDocument().addDocumentListener(new DocumentListener() {
              @Override
              public void removeUpdate(DocumentEvent e) {}
              @Override
              public void insertUpdate(DocumentEvent e) {CmlUiUtil.checkFont(CmlTextArea.this);}
              @Override
              public void changedUpdate(DocumentEvent e) {}
            });
          
        addNonAllowed(notAllowedChars);
          getDocument().addDocumentListener(new DocumentListener() {
              @Override
              public void removeUpdate(DocumentEvent e) {}
              @Override
              public void insertUpdate(DocumentEvent e) {CmlUiUtil.checkFont(CmlTextArea.this);}
              @Override
              public void changedUpdate(DocumentEvent e) {}
            });
        editMenu = new CmlPopupEditMenu(this);
        showPopupMenu(true);
    }
    
    
    /**
     * The menu object is built once in the constructor; this only attaches or detaches it, so it
     * can be toggled any number of times.
     */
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
        // When the new text is empty only a remove event fires, which the listener ignores, so
        // checkFont is called here as well.
        super.setText(text);
        CmlUiUtil.checkFont(this);
    }
    
    
    /** Set the characters that are not allowed.  Note: does not remove characters already in the field.  The text may be modified only if the user makes a change  */
    public void addNonAllowed (char... notAllowedChars)
        {
        if (notAllowedChars != null)
        for (final char val : notAllowedChars)
          {
          nonAllowedValueList.add(val);
          }
        }
    
    public void setMaximumCharacterCount (long count) {
        // Values above Integer.MAX_VALUE are logged and clamped, so the (int) cast in insertString
        // cannot overflow.
        if (count > Integer.MAX_VALUE) {
            CmlUiUtil.logMessage("Attempting to set CmlTextField maximum character count to unsupported value [Value: " + count + "]");
            this.maxNumberChars = Integer.MAX_VALUE;
        }
        else
            this.maxNumberChars = count;
    }
    
    public void setUppercaseOnly (boolean b) {
        this.uppercaseOnly = b;
    }
    

  @Override
  protected Document createDefaultModel()
    {
    // Every insertion, whether typed, pasted or from setText, passes through this filter before it
    // reaches the PlainDocument.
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
          
          // The JTextArea constructor creates this document and inserts the initial text before
          // this class's field initializers run, so at that point the list is still null, no limit
          // is set and uppercasing is off.
          if (nonAllowedValueList != null)
            for (final Character notAllowed : nonAllowedValueList)
              {
              if (source[i] == notAllowed)
                {
                addIt = false;
                break;
                }
              }
          if (addIt) 
              if (uppercaseOnly)
                  result[j++] = Character.toUpperCase(source[i]);
              else
                  result[j++] = source[i];  
              
          }

        // Only the first j slots were filled; for example, with ' ' blocked and uppercasing on, "a
        // b" becomes "AB".
        String newStr = new String(result, 0, j);

        // Check to see if the resulting string will be longer than the maximum
        if (maxNumberChars > 0)
          if (this.getLength() >= maxNumberChars)
              newStr = "";
          else if (this.getLength() + newStr.length() > maxNumberChars)
              newStr = newStr.substring(0, (int)maxNumberChars - getLength());
          // With a limit of 5 and 3 characters present, inserting "abcd" keeps "ab"; with 5 or
          // more present the string is emptied, and inserting an empty string leaves the document
          // unchanged.
          super.insertString(offs, newStr, attr);
        }
      };
    }
  
}
