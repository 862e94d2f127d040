/*
 * Binds a string API attribute to a multi-line text area wrapped in a scroll pane whose vertical
 * scroll bar is always shown. The control keeps a baseline string and reports a change when the
 * current text differs from it. Text inserts and removals run the inherited change check, while
 * attribute-only document events are ignored. The baseline starts as the default value, and
 * resetInitialValue moves it to whatever the area holds. Validation and output both pass the raw
 * text through the attribute's parseString and toString.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.controls.CmlTextArea;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.util.CmlUiConstants;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CmlApiNotesBoundControl extends CmlApiBoundControl {
    private final CmlTextArea comp;
    private final StringApiAttribute attr;
    private String original;
    private final JScrollPane areaScrollPane;

    public CmlApiNotesBoundControl(StringApiAttribute attr, String defaultValue) {
        super((RallarelApiAttribute) attr);
        this.attr = attr;
        this.comp = new CmlTextArea("", 3, 50, attr.getIllegalChars());
        // A max of zero or less leaves the area without a character limit, so only positive maxima
        // are enforced.
        if (attr.getMax() > 0) {
            comp.setMaximumCharacterCount(attr.getMax());
        }
        this.comp.setLineWrap(false);
        this.comp.setEditable(true);
        this.comp.setFont(CmlUiConstants.FONT_MESSAGE);
        this.comp.setText(defaultValue);
        this.areaScrollPane = new JScrollPane(this.comp);
        this.areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.areaScrollPane.setBorder(CmlUiConstants.BORDER_OUTER);
        // The scroll pane, not the text area, becomes the inherited component, so whoever lays out
        // this control places the pane and its scroll bar.
        this.component = areaScrollPane;
        this.original = defaultValue;
        this.controlOnBottom = false;

        this.comp.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                checkChangeMade();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                 checkChangeMade();
            }

            // Style or attribute changes do not alter the text, so they cannot affect the
            // comparison made by changed().
            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    @Override
    public void setEnabled(boolean e) {
        // Editability is switched on the area and enabling on the pane before the inherited
        // handling runs, so a disabled control keeps its text visible but unchangeable.
        this.comp.setEditable(e);
        this.areaScrollPane.setEnabled(e);
        super.setEnabled(e);
    }

    public void setEditable(boolean editable) {
        this.comp.setEditable(editable);
    }

    public void resetInitialValue() {
        this.original = comp.getText();
    }

    public boolean changed() {
        // The comparison is exact: adding a trailing space to "abc" counts as a change even though
        // isValueSet trims.
        return !original.equals(comp.getText());
    }

    public CmlDialog.CmlDialogAnswer validate() {
        try {
            // The parsed value is discarded; only whether parsing throws decides between the
            // exception answer and okay.
            attr.parseString(comp.getText());
        } catch (RallarelApiException ex) {
            ex.printStackTrace();
            return CmlDialog.CmlDialogAnswer.exception(ex);
        }
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public String getAttributeString() throws RallarelApiException {
        return attr.toString(comp.getText());
    }

    public void setText(String str) {
        // The updating flag is raised only for the span of the programmatic setText, so document
        // events fired by that call see it set.
        this.updating = true;
        comp.setText(str);
        this.updating = false;
    }

    public JTextArea getTextField() {
        return comp;
    }

    @Override
    public boolean isValueSet() {
        // Whitespace-only text such as "  \n" trims to length 0 and counts as no value.
        String trim = comp.getText().trim();
        return trim.length() != 0;
    }
}
