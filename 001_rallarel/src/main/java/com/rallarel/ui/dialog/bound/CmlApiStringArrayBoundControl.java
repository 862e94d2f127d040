/*
 * Binds a string-array API attribute to a dialog control that shows the entries either as lines in
 * a multi-line text area or as rows in a list with a text field and Add/Remove links. Optional
 * Up/Down links are returned by getOptionalComponent. The constructor chooses the mode from
 * ControlType and fills exactly one of comp or list, and every later method branches on which of
 * the two is non-null. Edits in either mode call the inherited checkChangeMade. changed joins the
 * current entries and the constructor array with a newline and compares the two strings.
 * getAttributeString passes getStrings to the attribute for serialisation.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlTextArea;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlListPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CmlApiStringArrayBoundControl extends CmlApiBoundControl {
    private final StringArrayApiAttribute attr;
    /**
     * Array the control was built with; changed() compares against it and resetInitialValue
     * restores it. It is assigned only in the constructor, so a reset always returns to the
     * constructor's default.
     */
    private String[] original;

    /**
     * TEXT_AREA edits the entries as free text, one per delimiter-separated line; TABLE shows one
     * list row per entry and adds rows from a text field.
     */
    public enum ControlType {
        TEXT_AREA, TABLE
    }

    private JTextArea comp = null;
    private JScrollPane areaScrollPane = null;
    /**
     * Non-null only in TABLE mode, just as comp is non-null only in TEXT_AREA mode; the methods
     * below use this to pick their branch.
     */
    protected CmlListPanel<CmlBasicApiUiObject.CmlBasicApiObject, CmlStringObjUi> list = null;
    protected CmlTextField txtField = null;
    private CmlButton addButton = null;
    private CmlButton removeButton = null;
    /**
     * Created only when reordering is allowed and null otherwise, so every use is guarded by a
     * null check.
     */
    private CmlButton upButton, downButton;
    private JPanel reorderPanel;

    /**
     * This is a regex used by split in getStrings. The default matches both LF and CRLF line ends.
     * A custom delimiter is also appended literally when the text is built or set, so it should
     * be a string that matches itself as a regex.
     */
    private String delimiter = "\\r?\\n";
    /**
     * Fixed join separator used by getText. changed() relies on it, whatever the delimiter is;
     * setText uses it only for the default delimiter.
     */
    private final String getTextDelimiter = "\n";

    /**
     * Shorthand constructors chain down to the last one, defaulting to 3 rows, TEXT_AREA, no
     * reordering and the default line-break delimiter.
     */
    public CmlApiStringArrayBoundControl(StringArrayApiAttribute attr, String[] defaultValue) {
        this(attr, defaultValue, 3, ControlType.TEXT_AREA, false);
    }

    public CmlApiStringArrayBoundControl(StringArrayApiAttribute attr, String[] defaultValue, int height, String delimiter) {
        this(attr, defaultValue, height, ControlType.TEXT_AREA, false, delimiter);
    }

    public CmlApiStringArrayBoundControl(StringArrayApiAttribute attr, String[] defaultValue, int height) {
        this(attr, defaultValue, height, ControlType.TEXT_AREA, false);
    }

    public CmlApiStringArrayBoundControl(StringArrayApiAttribute attr, String[] defaultValue, ControlType type) {
        this(attr, defaultValue, 3, type, false);
    }

    public CmlApiStringArrayBoundControl(StringArrayApiAttribute attr, String[] defaultValue, ControlType type, boolean allowReorder) {
        this(attr, defaultValue, 3, type, allowReorder);
    }

    @Override
    public JComponent getOptionalComponent() {
        // Null when reordering was not requested.
        return reorderPanel;
    }

    public CmlApiStringArrayBoundControl(StringArrayApiAttribute attr, String[] defaultValue, int height,
            ControlType type) {
        this(attr, defaultValue, height, type, false);
    }

    public CmlApiStringArrayBoundControl(StringArrayApiAttribute attr, String[] defaultValue, int height,
            ControlType type, boolean allowReorder) {
        this(attr, defaultValue, height, type, allowReorder, null);
    }

    public CmlApiStringArrayBoundControl(StringArrayApiAttribute attr, String[] defaultValue, int height,
            ControlType type, boolean allowReorder, String delimiter) {
        // Uses the attribute's own UI string as the label.
        this(attr, defaultValue, height, type, allowReorder, delimiter, attr.getUiString());
    }

    /**
     * defaultValue must be non-null, because both modes iterate over it directly.
     */
    public CmlApiStringArrayBoundControl(StringArrayApiAttribute attr, String[] defaultValue, int height,
            ControlType type, boolean allowReorder, String delimiter, String label) {
        super(attr, label);
        this.attr = attr;
        this.original = defaultValue;
        // A null argument keeps the default regex.
        if (delimiter != null)
            this.delimiter = delimiter;

        if (allowReorder) {
            // The reorder links are built for either type, but launchUpAction and launchDownAction
            // act only when list is non-null, and only the list's selection listener enables and
            // disables them.
            this.upButton = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("Up"),
                    CmlImageManager.getInstance().getMiscImage("plus"), new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    launchUpAction();
                }
            });
            this.downButton = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("Down"),
                    CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    launchDownAction();
                }
            });

            this.reorderPanel = new JPanel();
            this.reorderPanel.setLayout(new BoxLayout(this.reorderPanel, BoxLayout.PAGE_AXIS));
            this.reorderPanel.setOpaque(false);
            this.reorderPanel.add(upButton);
            this.reorderPanel.add(downButton);
        }

        switch (type) {
        case TEXT_AREA:
            this.comp = new CmlTextArea("", height, 50);
            this.component = comp;
            this.comp.setLineWrap(false);
            this.comp.setEditable(true);
            this.comp.setFont(CmlUiConstants.FONT_MESSAGE);
            this.areaScrollPane = new JScrollPane(this.comp);
            this.areaScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            // The scroll pane, with its always-visible vertical bar, replaces the bare text area
            // as the component the base class lays out.
            this.component = areaScrollPane;
            this.original = defaultValue;
            controlOnBottom = false;

            // Create the text to put into the textPane from the string array
            StringBuilder builder = new StringBuilder();
            // Joins entries with a separator between them only. For {"a","b","c"}, the separator
            // follows the first two entries, giving a, sep, b, sep, c. The constructor parameter
            // is tested here, not the field, so a null argument joins with a newline instead of
            // the regex text.
            int count = 0;
            for (final String string : defaultValue) {
                builder.append(string);
                count++;
                if (count < defaultValue.length) {
                    builder.append(delimiter != null ? delimiter : getTextDelimiter);
                }
            }

            comp.setText(builder.toString());
            // The listener is attached after the initial setText, so filling the area does not
            // trigger a change check.
            comp.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void removeUpdate(final DocumentEvent e) {
                    checkChangeMade();
                }

                @Override
                public void insertUpdate(final DocumentEvent e) {
                    checkChangeMade();
                }

                @Override
                public void changedUpdate(final DocumentEvent e) {
                }
            });
            break;
        case TABLE:
            // Pixel height estimate: the default of 3 rows gives 3 * 20 + 20 = 80, in a list panel
            // 400 wide.
            final int tableHeight = height * 20 + 20;
            this.list = new CmlListPanel<>(CmlListPanel.CmlListType.NORMAL, true, new Dimension(400, tableHeight));

            final ArrayList<CmlStringObjUi> stringObjList = new ArrayList<>();

            for (final String string : defaultValue) {
                // Each entry becomes one row labelled with the attribute's UI string.
                stringObjList.add(new CmlStringObjUi(attr.getUiString(), "", string));
            }

            this.list.updateObjects(stringObjList);
            this.txtField = CmlTextField.create("", 45, false);
            // Shared by the Add link and the Enter binding below. WHEN_IN_FOCUSED_WINDOW makes
            // Enter add the field's text whenever the window has focus, not only the field.
            final ActionListener addListener = new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    launchAddAction();
                }
            };
            this.addButton = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("Add"),
                    CmlImageManager.getInstance().getMiscImage("plus"), addListener);
            this.removeButton = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("Remove"),
                    CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    launchRemoveAction();
                }
            });

            // register key to add line to the table
            txtField.registerKeyboardAction(addListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);

            final JPanel txtButtonsPanel = new JPanel(new BorderLayout());
            txtButtonsPanel.add(txtField, BorderLayout.WEST);
            Box addRemovePanel = Box.createHorizontalBox();
            addRemovePanel.add(Box.createHorizontalGlue());
            addRemovePanel.setOpaque(false);
            addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
            addRemovePanel.add(addButton);
            addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
            addRemovePanel.add(removeButton);

            // Runs during construction, before any subclass field initialisers, so an override
            // should rely only on the panel it is given.
            addCustomButtons(addRemovePanel);

            txtButtonsPanel.add(addRemovePanel, BorderLayout.EAST);
            txtButtonsPanel.setOpaque(false);

            final JPanel tablePanel = new JPanel(new BorderLayout());
            tablePanel.setOpaque(false);
            tablePanel.add(list, BorderLayout.NORTH);
            tablePanel.add(CmlUiUtil.getSeparatorY());
            tablePanel.add(txtButtonsPanel, BorderLayout.SOUTH);
            this.component = tablePanel;

            // Keeps Remove, and Up/Down when present, enabled only while a row is selected.
            this.list.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(final ListSelectionEvent e) {
                    removeButton.setEnabled(list.getSelected() != null);
                    if (upButton != null)
                        upButton.setEnabled(list.getSelected() != null);
                    if (downButton != null)
                        downButton.setEnabled(list.getSelected() != null);
                }
            });

            System.err.println("Selected: " + list.getSelected());
            // Sets the starting state that the selection listener then keeps in sync.
            this.removeButton.setEnabled(list.getSelected() != null);

            if (upButton != null)
                this.upButton.setEnabled(list.getSelected() != null);

            if (downButton != null)
                this.downButton.setEnabled(list.getSelected() != null);
            break;
        }
    }

    protected void addCustomButtons(Box addRemovePanel) {
        // Do nothing here- just handy for extending this
        // class with a different set of buttons
    }

    /**
     * In list mode, enabling still leaves Remove, Up and Down disabled until a row is selected.
     */
    @Override
    public void setEnabled(final boolean value) {
        if (comp != null) {
            comp.setEnabled(value);
            areaScrollPane.setEnabled(value);
        } else if (list != null) {
            list.setEnabled(value);
            addButton.setEnabled(value);
            removeButton.setEnabled(value && list.getSelected() != null);
            txtField.setEnabled(value);
            if (upButton != null)
                this.upButton.setEnabled(value && list.getSelected() != null);
            if (downButton != null)
                this.downButton.setEnabled(value && list.getSelected() != null);
        }
        super.setEnabled(value);
    }

    @Override
    public void setVisible(final boolean value) {
        if (comp != null) {
            comp.setVisible(value);
            areaScrollPane.setVisible(value);
        } else if (list != null) {
            list.setVisible(value);
            addButton.setVisible(value);
            removeButton.setVisible(value);
            txtField.setVisible(value);
            if (upButton != null)
                this.upButton.setVisible(value);
            if (downButton != null)
                this.downButton.setVisible(value);
        }
        super.setVisible(value);
    }

    /**
     * In list mode this sets Remove along with Add, whatever the selection. The list and the
     * reorder links are left as they are.
     */
    public void setEditable(final boolean value) {
        if (comp != null) {
            comp.setEditable(value);
        } else if (list != null) {
            addButton.setEnabled(value);
            removeButton.setEnabled(value);
            txtField.setEditable(value);
        }
    }

    /**
     * Does not touch original, so changed() reports true afterwards whenever the new entries
     * differ from the constructor's.
     */
    public void setStringArray(final String[] strings) {
        setText(strings);
    }

    /**
     * In text-area mode it trims the whole text, splits it with the delimiter regex, trims each
     * piece and drops empty ones. For example, "  a \r\n\r\n b " becomes "a \r\n\r\n b", splits
     * into "a ", "" and " b", and returns ["a","b"]. In list mode it returns each row's value in
     * list order. With neither, it returns an empty array.
     */
    public String[] getStrings() throws RallarelApiException {
        if (comp != null) {
            final String text = comp.getText().trim();

            final ArrayList<String> entries = new ArrayList<>();

            // A custom delimiter is applied as a regex here.
            final String[] lines = text.split(delimiter);
            for (String line : lines) {
                line = line.trim();
                if (line.length() != 0) {
                    entries.add(line);
                }
            }
            final String[] retList = new String[entries.size()];
            int i = 0;
            for (final String entry : entries) {
                retList[i++] = entry;
            }

            return retList;
        } else if (list != null) {
            final Collection<CmlStringObjUi> stringObjList = list.getObjectList();
            final String[] retList = new String[stringObjList.size()];
            int count = 0;
            for (final CmlStringObjUi stringObj : stringObjList) {
                retList[count] = stringObj.getStringValue();
                count++;
            }

            return retList;
        }

        return new String[0];
    }

    @Override
    public CmlDialog.CmlDialogAnswer validate() {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public boolean changed() {
        // Both sides are joined with a newline, so the comparison is on content whatever the
        // delimiter. Because getStrings trims and drops blank lines, turning "a\nb" into "a\n\nb "
        // leaves changed() false. Row order counts, so a reorder is a change.
        return !getText(getStrings()).equals(getText(original));
    }

    @Override
    public void resetInitialValue() {
        setText(original);
    }

    /**
     * A null or empty array yields "", so null and empty compare equal in changed().
     */
    private String getText(final String[] strings) {
        if (strings != null && strings.length > 0) {
            final StringBuilder strBuild = new StringBuilder();
            int i = 0;
            for (final String entry : strings) {
                if (i > 0) {
                    strBuild.append(getTextDelimiter);
                }
                i++;
                strBuild.append(entry);
            }

            return strBuild.toString();
        }
        return "";
    }

    private void setText(final String[] strings) {
        if (comp != null) {
            // The default delimiter is a regex whose text would be inserted literally, so a plain
            // newline is used instead. A custom delimiter is inserted as given.
            final String sep = "\\r?\\n".equals(delimiter) ? getTextDelimiter : delimiter;
            comp.setText(strings != null ? String.join(sep, strings) : "");
        } else if (list != null) {
            // Unlike the text-area branch, this one iterates strings directly, so it needs a
            // non-null array.
            list.removeAll();
            final ArrayList<CmlStringObjUi> stringObjList = new ArrayList<>();
            for (final String string : strings) {
                stringObjList.add(new CmlStringObjUi(attr.getUiString(), "", string));
            }
            list.updateObjects(stringObjList);
        }
    }

    @Override
    public String getAttributeString() throws RallarelApiException {
        return attr.toString(getStrings());
    }

    /**
     * Moves the selected row down one place. Since changed() compares entries in order, this alone
     * can make the control dirty.
     */
    protected void launchDownAction() {
        if (list != null) {
            synchronized (list) {
                list.moveSelectedDown();
            }
            checkChangeMade();
        }
    }

    protected void launchUpAction() {
        if (list != null) {
            synchronized (list) {
                list.moveSelectedUp();
            }

            checkChangeMade();
        }
    }

    /**
     * The length test uses the raw field text, while the stored value is trimmed, so the input "
     * x " adds the row "x".
     */
    protected void launchAddAction() {
        if (txtField.getText().length() > 0) {
            list.addObject(new CmlStringObjUi(attr.getUiString(), "", txtField.getText().trim()));
            checkChangeMade();
            txtField.setText("");
        }
    }

    protected void launchRemoveAction() {
        list.removeSelected();
        checkChangeMade();
    }

    /**
     * Empties the control without touching original, so changed() then reports true if the
     * constructor array had any entries.
     */
    public void clearArrayBound() {
        if (comp != null) {
            comp.setText("");
            comp.repaint();
        } else if (list != null) {
            list.clear();
            list.updateObjects(new ArrayList<>());
            txtField.setText("");
        }
    }

    @Override
    public boolean isValueSet() {
        // In table mode any entry counts as set. Whitespace-only text counts as unset.
        if (comp == null) {
            return list != null && !list.getObjectList().isEmpty();
        }
        final String text = comp.getText().trim();

        return text.length() != 0;
    }
}
