/*
 * Text field whose document filters every insertion so the text can only grow into a dotted
 * IPv4-like form: digits and at most three dots. Each group at the end of the text is limited to
 * three digits, and the total length is kept under the inherited maxNumberChars limit.
 */
package com.rallarel.ui.controls;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

@SuppressWarnings("javadoc")
public class CmlIp4AddressField extends CmlTextField {
    private static final long serialVersionUID = 8002680346571585116L;

    public static CmlIp4AddressField createIp4AddressField(String value, int columns, boolean readonly) {
        return new CmlIp4AddressField(value, columns, readonly);
    }

    protected CmlIp4AddressField(String text, int columns, boolean readonly) {
        super(text, columns, readonly, 15);
        // Clears the drop target, so text cannot be dropped onto the field.
        this.setDropTarget(null);
    }

    @Override
    protected final Document createDefaultModel() {
        return new CmlIp4AddressDocument();
    }

    private class CmlIp4AddressDocument extends PlainDocument {
        private static final long serialVersionUID = 2733292628060399465L;

        @Override
        public void insertString(final int offs, final String text, final AttributeSet attributes) throws BadLocationException {
            // The counts describe the whole current text, not only the part before offs. This
            // means the group checks below always refer to the last group.
            int numDecimals = 0;
            int numberSinceLastDecimal = 0;
            final char[] current = CmlIp4AddressField.this.getText().toCharArray();
            for (final char element : current) {
                if (element == '.') {
                    ++numDecimals;
                    numberSinceLastDecimal = 0;
                }
                else {
                    ++numberSinceLastDecimal;
                }
            }
            final char[] source = text.toCharArray();
            final char[] result = new char[source.length];
            int j = 0;
            for (final char element : source) {
                // getLength() does not change inside the loop, and j counts the characters
                // accepted so far. Once getLength() + j reaches a positive limit, every remaining
                // character is dropped. Characters that are neither dots nor digits are always
                // dropped.
                if (maxNumberChars <= 0 || getLength() + j < maxNumberChars) {
                    if (element == '.') {
                        // A dot is accepted at the end of the text only when the last group has at
                        // least one digit. For "10" the dot is accepted; for "10." a second dot is
                        // rejected. Inside the text, only the three-dot cap applies.
                        if (numDecimals < 3 && (offs < current.length || numberSinceLastDecimal > 0)) {
                            ++numDecimals;
                            result[j++] = element;
                            numberSinceLastDecimal = 0;
                        }
                    }
                    else if (Character.isDigit(element)) {
                        final int decimalsRemaining = 3 - numDecimals;
                        // One slot is reserved for each dot still missing. With a limit of 15 and
                        // text "1.2" (length 3, two dots missing), a digit needs 3 + 0 + 2 < 15.
                        // At the end of the text, a fourth digit in a group is refused: "192.168"
                        // rejects another "1".
                        if ((maxNumberChars <= 0 || getLength() + j + decimalsRemaining < maxNumberChars) &&
                            (offs < current.length || numberSinceLastDecimal < 3)) {
                            ++numberSinceLastDecimal;
                            result[j++] = element;
                        }
                    }
                }
            }
            super.insertString(offs, new String(result, 0, j), attributes);
        }
    }
}
