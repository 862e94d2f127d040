/*
 * Shows a list of UI objects in a JTable whose model reads a snapshot list, not the live row list.
 * Every mutator changes objectList and the check, method and combo maps on the caller's thread,
 * then calls changed. changed re-sorts and passes showRows to the event thread. showRows copies
 * the rows into shownList, empties the cell cache, fires a data change and reselects the earlier
 * selected objects by identity. The model builds cells lazily through each column's getDisplay and
 * keeps them per row object until the next refresh, while the renderers, combo editor, find bar
 * and popup menus all look rows up in shownList by row index.
 */
package com.rallarel.ui.panels;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlColumnGroup;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlProgressBar;
import com.rallarel.ui.dialog.CmlSaveTableDialog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiComboBoxObject;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlCheckboxPanel;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlRangeBar;
import com.rallarel.ui.util.CmlSearchPanel;
import com.rallarel.ui.util.CmlSquareIcon;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table of UI objects, one row per object and one column per CmlApiUiColumn. Cells are built by
 * the columns (getDisplay) and drawn by type: text with icon, check box, progress bar, range bar,
 * fuel bar or combo box. Rows can be sorted by a click on a column header, searched with a find
 * bar, checked (CHECKBOX tables) and saved to a file.
 * <p>
 * Row data changes at once on the calling thread; the JTable shows a copy that is refreshed on the
 * event thread, so the table may be filled from any thread.
 */
public class CmlTablePanel<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlPanel
{
	private static final long serialVersionUID = -4830297752381467105L;

	/**
	 * Decides whether model column 0 is the check column, and whether getCheckedList reads check
	 * states or the selection.
	 */
	public enum CmlTableType
	{
		NORMAL,
		/**
		 * A check box column is put in front of the columns.
		 */
		CHECKBOX
	}

	/**
	 * The rows in display order. A sort reorders this list in place.
	 */
	protected final List<A> objectList = Collections.synchronizedList(new ArrayList<A>());

	/**
	 * Fixed for the life of the panel; isCheckColumn, the group header offset and getCheckedList
	 * all depend on it.
	 */
	private final CmlTableType type;
	private final boolean sortable;
	/**
	 * The caller's columns: these are searched and saved.
	 */
	private final List<CmlApiUiColumn> columns;
	/**
	 * The columns as shown: in CHECKBOX tables the shared check box column comes first.
	 */
	private final List<CmlApiUiColumn> tableColumns = new ArrayList<CmlApiUiColumn>();
	/**
	 * May be null; null or empty means no group band is built, and a null value makes saving use
	 * the dialog without groups.
	 */
	private final Collection<CmlColumnGroup> columnGroups;
	/**
	 * Initialised as a field so that it already exists when the constructor builds CmlTable, which
	 * passes it to JTable.
	 */
	private final CmlTableModel model = new CmlTableModel();
	private final CmlTable table;
	/**
	 * Stays null when there are no column groups; configureEnclosingScrollPane checks it to decide
	 * whether to replace the scroll pane's header.
	 */
	private JPanel columnHeaderPanel;
	/**
	 * The rows the JTable shows. Only replaced on the event thread, so its indices match the
	 * JTable's rows.
	 */
	private List<A> shownList = new ArrayList<A>();
	/**
	 * Cells built by the columns for the shown rows; emptied on every refresh.
	 */
	private final Map<A, Object[]> displayCache = new IdentityHashMap<A, Object[]>();
	/**
	 * Check state keyed by getKey, as in CmlListPanel. Unknown keys count as unchecked.
	 */
	private final Map<String, Boolean> checkedHash = Collections.synchronizedMap(new HashMap<String, Boolean>());
	/**
	 * Row methods keyed by the instance id of the row's object, in the order they were added.
	 */
	private final Map<String, RallarelEmApiMethod> methodHash = Collections.synchronizedMap(new LinkedHashMap<String, RallarelEmApiMethod>());
	/**
	 * Items picked in combo box cells, keyed by row key and column index.
	 */
	private final Map<String, Object> comboSelections = Collections.synchronizedMap(new HashMap<String, Object>());
	/**
	 * Copied under its lock before firing, so listeners run without the lock held.
	 */
	private final List<ListSelectionListener> listListenerList = Collections.synchronizedList(new ArrayList<ListSelectionListener>());
	/**
	 * Always built, but added to the panel only when showBottomPanel is set.
	 */
	private final JPanel bottomPanel = new JPanel(new BorderLayout());
	/**
	 * Null in NORMAL tables, where setShowCheckBoxOptions only relays out.
	 */
	private CmlCheckboxPanel checkBoxControlPanel;
	/**
	 * Null until setShowFindOptions(true) first runs; isHighlighted and findNext rely on that
	 * order.
	 */
	private CmlSearchPanel searchPanel;
	/**
	 * Null until the first header click; from then on every changed call re-sorts by it.
	 */
	private CmlApiUiColumn sortColumn;
	private boolean sortAsc = true;
	private boolean showMenus = false;
	/**
	 * Passed to the popup menu for the object; -1 until setContext is called.
	 */
	private int context = -1;
	/**
	 * A row index in shownList, or -1 when the pointer is outside the rows; the renderer compares
	 * painted rows against it.
	 */
	private int mouseOverRow = -1;
	/**
	 * Set while a refresh puts the selection back, so listeners hear at most one event.
	 */
	private boolean restoring = false;
	/**
	 * Holds the last rejected value's error until clearException, even across later successful
	 * edits.
	 */
	private RallarelApiException exception;

	/**
	 * Sortable, with the bottom bar and without a preferred size or column groups.
	 */
	public CmlTablePanel(CmlTableType type, boolean fullTableSelection, boolean multiSelect, Collection<? extends CmlApiUiColumn> columns)
	{
		this(type, null, fullTableSelection, multiSelect, true, true, null, columns);
	}

	/**
	 * Sortable, with the bottom bar and without column groups; a null size leaves the scroll
	 * pane's own preferred size.
	 */
	public CmlTablePanel(CmlTableType type, Dimension size, boolean fullTableSelection, boolean multiSelect, Collection<? extends CmlApiUiColumn> columns)
	{
		this(type, size, fullTableSelection, multiSelect, true, true, null, columns);
	}

	/**
	 * The groups put a header band over their columns (start and end inclusive, counted in the
	 * caller's columns) and go into saved files.
	 */
	public CmlTablePanel(CmlTableType type, Dimension size, boolean fullTableSelection, boolean multiSelect, Collection<CmlColumnGroup> columnGroups, Collection<? extends CmlApiUiColumn> columns)
	{
		this(type, size, fullTableSelection, multiSelect, true, true, columnGroups, columns);
	}

	/**
	 * @param sortable a click on a column header sorts the rows by that column
	 * @param showBottomPanel shows the bar under the table with the save link and, for CHECKBOX
	 *        tables, the check all / uncheck all links
	 */
	public CmlTablePanel(CmlTableType type, Dimension size, boolean fullTableSelection, boolean multiSelect, boolean sortable, boolean showBottomPanel, Collection<? extends CmlApiUiColumn> columns)
	{
		// Without column groups.
		this(type, size, fullTableSelection, multiSelect, sortable, showBottomPanel, null, columns);
	}

	/**
	 * Uses the non-refreshing CmlPanel constructor: every CmlProgressPanel builds a table, so a
	 * refreshing table would build progress panels without end.
	 */
	private CmlTablePanel(CmlTableType type, Dimension size, boolean fullTableSelection, boolean multiSelect, boolean sortable, boolean showBottomPanel,
			Collection<CmlColumnGroup> columnGroups, Collection<? extends CmlApiUiColumn> columns)
	{
		super(new BorderLayout(), true);
		// Removes the panel's drop target, so the panel does not accept drops.
		setDropTarget(null);
		this.type = type;
		this.sortable = sortable;
		// A copy of the given collection, so later changes to the caller's collection do not
		// change the columns.
		this.columns = new ArrayList<CmlApiUiColumn>(columns);
		this.columnGroups = columnGroups;
		// The check column goes in first, so in CHECKBOX tables model column i shows caller column
		// i - 1.
		if (type == CmlTableType.CHECKBOX)
			tableColumns.add(CmlApiUiColumn.checkboxColumn);
		tableColumns.addAll(this.columns);

		// JTable creates one TableColumn per model column here, so tableColumns must be complete
		// before this line for the width loop below to find them.
		table = new CmlTable();
		table.setRowHeight(CmlUiConstants.SIZE_TABLE_ROW_HEIGHT);
		table.setGridColor(CmlUiConstants.COLOR_TABLE_GRIDLINE);
		table.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
		table.setFillsViewportHeight(true);
		// Columns keep the widths set below; a table wider than the view scrolls sideways instead
		// of squeezing its columns.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setDefaultRenderer(Object.class, new CmlTableCellRenderer());
		// The selection mode governs both mouse selection and the selection that showRows puts
		// back.
		table.setSelectionMode(multiSelect ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		// Without full table selection only the clicked cell is highlighted.
		table.setColumnSelectionAllowed(!fullTableSelection);
		for (int i = 0; i < tableColumns.size(); i++)
		{
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(tableColumns.get(i).getWidth());
			// Setting min and max to the preferred width makes the check column impossible to
			// resize.
			if (type == CmlTableType.CHECKBOX && i == 0)
			{
				column.setMinWidth(column.getPreferredWidth());
				column.setMaxWidth(column.getPreferredWidth());
			}
		}

		final JTableHeader header = table.getTableHeader();
		// With reordering off, view and model column indices stay equal; the group header sums
		// widths by view index on that basis.
		header.setReorderingAllowed(false);
		header.setDefaultRenderer(new CmlHeaderRenderer());
		header.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A click on a column border belongs to the resize.
				if (!CmlTablePanel.this.sortable || !SwingUtilities.isLeftMouseButton(e) || header.getCursor().getType() == Cursor.E_RESIZE_CURSOR)
					return;
				// columnAtPoint gives -1 for a click right of the last column.
				int col = header.columnAtPoint(e.getPoint());
				if (col < 0 || isCheckColumn(table.convertColumnIndexToModel(col)))
					return;
				CmlApiUiColumn column = tableColumns.get(table.convertColumnIndexToModel(col));
				// The first click sorts ascending, the next on the same column descending, and so on.
				sortAsc = column != sortColumn || !sortAsc;
				sortColumn = column;
				// changed re-sorts objectList and refreshes, which also repaints the header
				// arrows.
				changed();
			}
		});

		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				// The popup check runs on both press and release; see maybeShowPopup.
				maybeShowPopup(e);
				// A left press that is not a popup trigger toggles a check box cell before JTable
				// handles the selection.
				if (!e.isPopupTrigger() && SwingUtilities.isLeftMouseButton(e))
					toggleCheck(e.getPoint());
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				maybeShowPopup(e);
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				// Clears the hover highlight when the pointer leaves the table.
				mouseOverRow = -1;
				table.repaint();
			}
		});
		table.addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseMoved(MouseEvent e)
			{
				// rowAtPoint gives -1 below the last row, which turns the hover highlight off.
				int row = table.rowAtPoint(e.getPoint());
				// Repaints only when the pointer enters a different row, not on every mouse move.
				if (row != mouseOverRow)
				{
					mouseOverRow = row;
					table.repaint();
				}
			}
		});
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Only final events are forwarded, so a drag across rows produces one event.
				if (!e.getValueIsAdjusting() && !restoring)
					fireSelectionChange(e);
			}
		});

		final JScrollPane view = new JScrollPane(table);
		view.setBorder(new EmptyBorder(0, 0, 0, 0));
		view.getViewport().setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
		scrollPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		// A null size leaves the preferred size to JScrollPane and the table.
		if (size != null)
			view.setPreferredSize(size);
		if (columnGroups != null && !columnGroups.isEmpty())
		{
			// The band goes at NORTH of the header panel; the table header is placed at CENTER
			// later, in configureEnclosingScrollPane.
			final CmlGroupHeader groupHeader = new CmlGroupHeader();
			columnHeaderPanel = new JPanel(new BorderLayout());
			columnHeaderPanel.add(groupHeader, BorderLayout.NORTH);
			// Column widths only change by resizing, which resizes the header too (AUTO_RESIZE_OFF).
			header.addComponentListener(new ComponentAdapter()
			{
				@Override
				public void componentResized(ComponentEvent e)
				{
					groupHeader.repaint();
				}
			});
		}
		add(view, BorderLayout.CENTER);

		bottomPanel.setOpaque(false);
		bottomPanel.setBorder(CmlUiConstants.BORDER_TOP);
		// The save link is always built, but it is visible only if showBottomPanel adds the bar.
		bottomPanel.add(CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("SaveTableData"), new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				saveTableData();
			}
		}), BorderLayout.WEST);
		if (type == CmlTableType.CHECKBOX)
		{
			// The check all and uncheck all links go through setAllChecked, which also notifies
			// the selection listeners.
			checkBoxControlPanel = new CmlCheckboxPanel(new CmlCheckboxPanel.CmlCheckboxPanelListener()
			{
				@Override
				public void checkAll()
				{
					setAllChecked(true);
				}

				@Override
				public void uncheckAll()
				{
					setAllChecked(false);
				}
			});
			bottomPanel.add(checkBoxControlPanel, BorderLayout.EAST);
		}
		if (showBottomPanel)
			add(bottomPanel, BorderLayout.SOUTH);
	}

	/**
	 * Replaces all rows. Row methods and picked combo items are dropped; check states are kept by
	 * key.
	 */
	public void updateTable(Collection<? extends A> list)
	{
		// Clearing and refilling under the list's lock means getObjectList never copies a
		// half-filled list.
		synchronized (objectList)
		{
			objectList.clear();
			if (list != null)
				objectList.addAll(list);
		}
		// Rows added with addObject(object, method) lose their method, and have to be added again
		// to get it back.
		methodHash.clear();
		comboSelections.clear();
		changed();
	}

	/**
	 * Replaces all rows; the rows in checked start checked and all others unchecked.
	 */
	public void updateTableWithCheckedList(Collection<? extends A> list, Collection<? extends A> checked)
	{
		// checked is applied after list, so a key in both ends up TRUE; keys of rows not in list
		// keep whatever state they had before.
		if (list != null)
		{
			for (A object : list)
				checkedHash.put(object.getKey(), Boolean.FALSE);
		}
		if (checked != null)
		{
			for (A object : checked)
				checkedHash.put(object.getKey(), Boolean.TRUE);
		}
		updateTable(list);
	}

	public void addObject(A object)
	{
		// The row is appended, but changed re-sorts when a sort column is set, so it may not end
		// up last.
		objectList.add(object);
		changed();
	}

	/**
	 * Adds a row whose cells are read from, and edited into, the given method instead of the
	 * object.
	 */
	public void addObject(A object, RallarelEmApiMethod method)
	{
		// Keyed by instance id: an object without an API object uses the key null, and a later row
		// with the same id replaces the earlier method.
		methodHash.put(getInstanceId(object), method);
		addObject(object);
	}

	/**
	 * The method held for the row whose object has this instance id, or null.
	 */
	public RallarelEmApiMethod getMethod(String instanceId)
	{
		return methodHash.get(instanceId);
	}

	public Collection<RallarelEmApiMethod> getMethods()
	{
		// Iterating a synchronized map's values needs the map's lock, so the copy is made under
		// it.
		synchronized (methodHash)
		{
			return new ArrayList<RallarelEmApiMethod>(methodHash.values());
		}
	}

	/**
	 * Writes a raw value into the row's method. The attribute parses it first; a value it rejects
	 * is not stored, is shown, and is kept for getException.
	 */
	public void setMethodAttr(A object, RallarelApiAttribute<?> attr, String value)
	{
		// Rows without a method are ignored, and nothing is shown or refreshed for them.
		final RallarelEmApiMethod method = getMethod(getInstanceId(object));
		if (method == null)
			return;
		try
		{
			// parseString only validates here; its result is dropped and the raw string is what
			// gets stored.
			attr.parseString(value);
			method.putAttribute(attr, value);
		}
		catch (RallarelApiException e)
		{
			exception = e;
			CmlUiUtil.showExceptionDialog(e);
		}
		// showRows empties the cell cache, so the cell shows the stored value, or the unchanged
		// one, on the next paint.
		showRows();
	}

	/**
	 * The last error from an edited cell, or null.
	 */
	public RallarelApiException getException()
	{
		return exception;
	}

	public void clearException()
	{
		exception = null;
	}

	/**
	 * A copy of the rows in display order. Changing it does not change the table.
	 */
	public List<A> getObjectList()
	{
		synchronized (objectList)
		{
			return new ArrayList<A>(objectList);
		}
	}

	/**
	 * The first selected row, or null when nothing is selected.
	 */
	public A getSelected()
	{
		// getSelectedRow gives -1 when nothing is selected, and getObjectAt turns that into null.
		return getObjectAt(table.getSelectedRow());
	}

	/**
	 * The selected rows in display order; empty, never null, when nothing is selected.
	 */
	public List<A> getSelectedList()
	{
		final List<A> selected = new ArrayList<A>();
		// getSelectedRows lists indices in ascending order, and these index shownList, not
		// objectList.
		for (int row : table.getSelectedRows())
		{
			A object = getObjectAt(row);
			if (object != null)
				selected.add(object);
		}
		return selected;
	}

	/**
	 * In CHECKBOX tables the checked rows in display order; otherwise the selected rows.
	 */
	public List<A> getCheckedList()
	{
		if (type != CmlTableType.CHECKBOX)
			return getSelectedList();
		final List<A> checked = new ArrayList<A>();
		// Iterates a copy of objectList, so the result is in display order and may include rows
		// not yet shown.
		for (A object : getObjectList())
		{
			if (isChecked(object))
				checked.add(object);
		}
		return checked;
	}

	/**
	 * Listeners hear selection changes and, in CHECKBOX tables, check box changes.
	 */
	public void addListSelectionListener(ListSelectionListener listener)
	{
		listListenerList.add(listener);
	}

	/**
	 * Every listener added is kept. The event source is the selected row object; double clicks
	 * below the last row are ignored.
	 */
	public void setDoubleClickListener(final ActionListener doubleClickListener)
	{
		// A null listener is ignored; each non-null call adds one more mouse listener.
		if (doubleClickListener == null)
			return;
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// The rowAtPoint test skips double clicks on the empty area that
				// fillsViewportHeight adds below the rows.
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && table.rowAtPoint(e.getPoint()) != -1)
					doubleClickListener.actionPerformed(new ActionEvent(getSelected(), 0, ""));
			}
		});
	}

	/**
	 * Shows or hides the find bar above the table. Matching rows are found through the columns'
	 * find; with Highlight on, matching cells get the highlight background.
	 */
	public void setShowFindOptions(boolean show)
	{
		// The find bar is built on the first request to show it; a request to hide it before then
		// does nothing.
		if (searchPanel == null)
		{
			if (!show)
				return;
			searchPanel = new CmlSearchPanel(new CmlSearchPanel.CmlSearchPanelListener()
			{
				@Override
				public int findNext(boolean forward)
				{
					return CmlTablePanel.this.findNext(forward);
				}

				@Override
				public void statusChanged()
				{
					table.repaint();
				}
			});
			add(searchPanel, BorderLayout.NORTH);
		}
		// Later calls only toggle visibility and keep the same search panel and its settings.
		searchPanel.setVisible(show);
		revalidate();
		repaint();
	}

	/**
	 * Shows or hides the check all / uncheck all links of a CHECKBOX table.
	 */
	public void setShowCheckBoxOptions(boolean show)
	{
		// In NORMAL tables there are no links, and this only relays out.
		if (checkBoxControlPanel != null)
			checkBoxControlPanel.setVisible(show);
		bottomPanel.revalidate();
		bottomPanel.repaint();
		revalidate();
		repaint();
	}

	/**
	 * Turns on the right-click object menus. With several rows selected the menu holds only the
	 * items that accept several objects.
	 */
	public void showMenu()
	{
		showMenus = true;
	}

	/**
	 * Used only when a popup menu is shown.
	 */
	public void setContext(int context)
	{
		this.context = context;
	}

	/**
	 * Sorts objectList in place by the column; rows of higher tree folder weight come first when
	 * enforceTreeWeight is set. Only called with a column.
	 */
	protected void sortModel(boolean sortAsc, boolean enforceTreeWeight, CmlApiUiColumn sortColumn)
	{
		// changed always passes true for enforceTreeWeight; subclasses may call this with false.
		Collections.sort(objectList, new CmlApiUiObjectComparator<T>(sortAsc, enforceTreeWeight, sortColumn));
	}

	/**
	 * Re-sorts the rows when a sort column is set and refreshes the view.
	 */
	private void changed()
	{
		// With no sort column the rows keep their insertion order.
		if (sortColumn != null)
			sortModel(sortAsc, true, sortColumn);
		showRows();
	}

	/**
	 * Shows the current rows. The selected objects stay selected if they are still there;
	 * listeners hear one event if the selection changed.
	 */
	private void showRows()
	{
		// Off the event thread, showRows posts itself and returns at once, so a getSelected right
		// after updateTable can still see the old rows.
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					showRows();
				}
			});
			return;
		}
		// The selection is taken before shownList is swapped, so it names objects from the old
		// rows.
		final List<A> selected = getSelectedList();
		restoring = true;
		try
		{
			// Emptied before the new rows are shown, so each shown cell is rebuilt by getDisplay
			// when it is next painted.
			displayCache.clear();
			shownList = getObjectList();
			// A full data change makes JTable clear its selection, which is why the selection was
			// saved above.
			model.fireTableDataChanged();
			for (A object : selected)
			{
				// indexOf compares by identity, so an equal but newly built object is not
				// reselected.
				int row = indexOf(object);
				if (row >= 0)
					table.addRowSelectionInterval(row, row);
			}
		}
		finally
		{
			restoring = false;
		}
		// Compares lists in order; for example, A and B selected before with only A still shown
		// gives [A] against [A, B], and one event is fired.
		if (!selected.equals(getSelectedList()))
			fireSelectionChange(new ListSelectionEvent(table.getSelectionModel(), 0, Math.max(0, shownList.size() - 1), false));
		// Repaints the header so the sort arrows follow sortColumn and sortAsc.
		table.getTableHeader().repaint();
		revalidate();
		repaint();
	}

	private void fireSelectionChange(ListSelectionEvent event)
	{
		final List<ListSelectionListener> listeners;
		synchronized (listListenerList)
		{
			// Listeners run on a copy, so listeners can be added while an event is being
			// delivered.
			listeners = new ArrayList<ListSelectionListener>(listListenerList);
		}
		for (ListSelectionListener listener : listeners)
			listener.valueChanged(event);
	}

	private A getObjectAt(int row)
	{
		// Any index outside shownList, including -1, gives null rather than an exception.
		return row < 0 || row >= shownList.size() ? null : shownList.get(row);
	}

	private int indexOf(A object)
	{
		// A linear search by identity, once for each previously selected row in showRows.
		for (int i = 0; i < shownList.size(); i++)
		{
			if (shownList.get(i) == object)
				return i;
		}
		return -1;
	}

	private boolean isCheckColumn(int modelColumn)
	{
		return type == CmlTableType.CHECKBOX && modelColumn == 0;
	}

	private boolean isChecked(A object)
	{
		// Keys that are not in the map come back as null, which counts as unchecked.
		return Boolean.TRUE.equals(checkedHash.get(object.getKey()));
	}

	private String getInstanceId(A object)
	{
		// A row without an API object has a null instance id, which matches only a method stored
		// under null.
		final T apiObject = object.getApiObject();
		return apiObject == null ? null : apiObject.getInstanceId();
	}

	private boolean isMethodEditable(A object, CmlApiUiColumn column)
	{
		// The isEmpty test skips the instance id lookup when no row has a method.
		return column.isEditable() && !methodHash.isEmpty() && getMethod(getInstanceId(object)) != null;
	}

	private void setAllChecked(boolean checked)
	{
		// Every row in objectList gets the state, including rows not yet shown.
		for (A object : getObjectList())
			checkedHash.put(object.getKey(), checked);
		table.repaint();
		// The event's source is the panel, not the selection model, and its range covers all shown
		// rows (0 to 0 when the table is empty).
		fireSelectionChange(new ListSelectionEvent(this, 0, Math.max(0, shownList.size() - 1), false));
	}

	/**
	 * A left click on a check box cell toggles it: the row check of a CHECKBOX table, or a boolean
	 * value of an editable row method.
	 */
	private void toggleCheck(Point point)
	{
		final int row = table.rowAtPoint(point);
		final int col = table.columnAtPoint(point);
		final A object = getObjectAt(row);
		// A press below the last row, or right of the last column, does nothing.
		if (object == null || col < 0)
			return;
		final int modelColumn = table.convertColumnIndexToModel(col);
		final CmlApiUiColumn column = tableColumns.get(modelColumn);
		if (isCheckColumn(modelColumn))
		{
			// Toggles only this row's entry; the JTable selection is left as it is.
			checkedHash.put(object.getKey(), !isChecked(object));
			table.repaint();
			// A check toggle is reported even though the selection may not change.
			fireSelectionChange(new ListSelectionEvent(this, row, row, false));
		}
		else if (model.getValueAt(row, modelColumn) instanceof Boolean && column.getApiAttribute() instanceof BooleanApiAttribute && isMethodEditable(object, column))
		{
			// Reached only for a Boolean cell in a BooleanApiAttribute column whose row has a
			// method; the negated value is written through the attribute's toString and
			// setMethodAttr's validation.
			boolean value = (Boolean) model.getValueAt(row, modelColumn);
			setMethodAttr(object, column.getApiAttribute(), ((BooleanApiAttribute) column.getApiAttribute()).toString(!value));
		}
	}

	/**
	 * Called on press and release, since the popup trigger comes on either depending on the
	 * platform. A right click outside the selection selects just the clicked row.
	 */
	private void maybeShowPopup(MouseEvent e)
	{
		if (!showMenus || !e.isPopupTrigger())
			return;
		final int row = table.rowAtPoint(e.getPoint());
		final A object = getObjectAt(row);
		if (object == null)
			return;
		// A right click inside the selection keeps a multi-row selection, so the menu applies to
		// all of it.
		if (!table.isRowSelected(row))
			table.setRowSelectionInterval(row, row);
		final List<A> selected = getSelectedList();
		// The clicked object is passed as well, alongside the whole selection.
		if (selected.size() > 1)
			CmlUiUtil.showPopupMenu(selected, object, context, e.getComponent(), e.getX(), e.getY(), this);
		else
			CmlUiUtil.showPopupMenu(object, e.getComponent(), context, e.getX(), e.getY(), this);
	}

	/**
	 * Searches from the current row to the next (or previous) row that one of the columns finds
	 * the text in, and selects it. Without wrap, the search stops at the last (first) row and
	 * reports FINDERROR_ALLFOUND if there are matches only behind it; no match at all gives
	 * FINDERROR_NOTFOUND.
	 */
	private int findNext(boolean forward)
	{
		final String text = searchPanel.getSearchText();
		final int count = shownList.size();
		// The lead index starts the search; with none, or a stale index, start goes just outside
		// the list, so the first step lands on row 0 going forward or on the last row going back.
		int start = table.getSelectionModel().getLeadSelectionIndex();
		if (start < 0 || start >= count)
			start = forward ? -1 : count;
		// For example, with count 5 and start 3 going forward with wrap, rows 4, 0, 1, 2 and 3 are
		// tried: the start row is checked last.
		for (int i = 1; i <= count; i++)
		{
			int row = start + (forward ? i : -i);
			if (row < 0 || row >= count)
			{
				// Without wrap, the first step past either end ends this loop and falls through to
				// the check for matches behind.
				if (!searchPanel.isWrap())
					break;
				// row always lies between -count and 2 * count - 1, so adding count and taking the
				// remainder lands in range, e.g. -1 with count 5 becomes 4.
				row = (row + count) % count;
			}
			if (matches(shownList.get(row), text))
			{
				table.setRowSelectionInterval(row, row);
				table.scrollRectToVisible(table.getCellRect(row, 0, true));
				return row;
			}
		}
		// Reached only when no row on the walked path matched; any match left means it lies behind
		// the stopping point.
		for (A object : shownList)
		{
			if (matches(object, text))
				return CmlUiConstants.FINDERROR_ALLFOUND;
		}
		return CmlUiConstants.FINDERROR_NOTFOUND;
	}

	private boolean matches(A object, String text)
	{
		// Only the caller's columns are searched, never the check column.
		for (CmlApiUiColumn column : columns)
		{
			if (column.find(object, text, searchPanel.isIngoreCase(), searchPanel.isFullMatch()))
				return true;
		}
		return false;
	}

	private boolean isHighlighted(A object, CmlApiUiColumn column)
	{
		// Empty search text never highlights, even with Highlight on.
		return searchPanel != null && searchPanel.isVisible() && searchPanel.isHighlight() && object != null && searchPanel.getSearchText().length() > 0
				&& column.find(object, searchPanel.getSearchText(), searchPanel.isIngoreCase(), searchPanel.isFullMatch());
	}

	/**
	 * Opens the save dialog for all rows and the caller's columns (and groups).
	 */
	private void saveTableData()
	{
		try
		{
			// Only the caller's columns are saved, so the check column never appears in the file.
			final ArrayList<CmlApiUiColumn> saveColumns = new ArrayList<CmlApiUiColumn>(columns);
			final CmlSaveTableDialog<T, A> dialog = columnGroups == null ? new CmlSaveTableDialog<T, A>(getObjectList(), saveColumns)
					: new CmlSaveTableDialog<T, A>(getObjectList(), saveColumns, new ArrayList<CmlColumnGroup>(columnGroups));
			dialog.showDialog();
		}
		catch (RallarelApiException e)
		{
			CmlUiUtil.showExceptionDialog(e);
		}
	}

	private static void paintHeaderBackground(Graphics g, int width, int height)
	{
		// A copy of the Graphics is used, so the gradient paint does not stay on the renderer's
		// context.
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new GradientPaint(0, 0, CmlUiConstants.COLOR_TABLE_HEADER_GRADIENT_LIGHT, 0, height, CmlUiConstants.COLOR_TABLE_HEADER_GRADIENT_DARK));
		g2.fillRect(0, 0, width, height);
		g2.dispose();
	}

	private class CmlTable extends JTable
	{
		private static final long serialVersionUID = 2853316020918530714L;
		/**
		 * A single text editor is shared by every non-combo cell.
		 */
		private final TableCellEditor textEditor = new DefaultCellEditor(new JTextField());
		private final TableCellEditor comboEditor = new CmlComboBoxCellEditor();

		private CmlTable()
		{
			super(model);
		}

		/**
		 * JTable puts its own header into the scroll pane; with column groups the header goes
		 * under the group band and that panel is put there instead.
		 */
		@Override
		protected void configureEnclosingScrollPane()
		{
			// super runs first so JTable's normal header setup is done; this runs when the table
			// is added to its scroll pane, after the constructor has set columnHeaderPanel.
			super.configureEnclosingScrollPane();
			final JScrollPane pane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
			if (pane != null && columnHeaderPanel != null)
			{
				// Adding the header to the panel takes it out of its current parent, so the scroll
				// pane then shows it only inside the band panel.
				columnHeaderPanel.add(getTableHeader(), BorderLayout.CENTER);
				pane.setColumnHeaderView(columnHeaderPanel);
			}
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column)
		{
			// The editor is chosen per cell, from the cell object the model builds.
			return getValueAt(row, column) instanceof CmlComboBoxTableCell ? comboEditor : textEditor;
		}
	}

	private class CmlTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = -2118566425651744139L;

		@Override
		public int getRowCount()
		{
			// The JTable only ever sees the event-thread snapshot, never objectList directly.
			return shownList.size();
		}

		@Override
		public int getColumnCount()
		{
			return tableColumns.size();
		}

		@Override
		public String getColumnName(int column)
		{
			final String name = tableColumns.get(column).getName();
			return name == null ? "" : name;
		}

		/**
		 * The check state for the check box column; otherwise the column's cell, built from the row
		 * method when the row has one.
		 */
		@Override
		public Object getValueAt(int row, int column)
		{
			final A object = getObjectAt(row);
			if (object == null)
				return null;
			// A Boolean value, which the renderer draws as a check box.
			if (isCheckColumn(column))
				return isChecked(object);
			// Keyed by identity, so two equal row objects never share cells.
			Object[] cells = displayCache.get(object);
			if (cells == null)
			{
				// Sized for all shown columns; in CHECKBOX tables slot 0 is never filled.
				cells = new Object[tableColumns.size()];
				displayCache.put(object, cells);
			}
			// A cell is built once per refresh; when getDisplay returns null, the cell is built
			// again on each call.
			if (cells[column] == null)
			{
				final CmlApiUiColumn col = tableColumns.get(column);
				// A row with a method has its cell built from that method rather than from the
				// object.
				final RallarelEmApiMethod method = methodHash.isEmpty() ? null : getMethod(getInstanceId(object));
				cells[column] = method == null ? col.getDisplay(object) : col.getDisplay(method, object);
				// The key is the row key, a slash and the model column, e.g. key "x" in column 2
				// gives "x/2"; the check column counts in that index.
				final Object picked = comboSelections.get(object.getKey() + "/" + column);
				// A picked item replaces the cell's default selection; for other cell types the
				// picked item is ignored.
				if (picked != null && cells[column] instanceof CmlComboBoxTableCell)
					((CmlComboBoxTableCell) cells[column]).selected = picked;
			}
			return cells[column];
		}

		/**
		 * Combo box cells can always be opened; text cells only when the column is editable and the
		 * row has a method.
		 */
		@Override
		public boolean isCellEditable(int row, int column)
		{
			final Object value = getValueAt(row, column);
			// Boolean and plain values are never editable through the editor; Boolean cells are
			// toggled by toggleCheck instead.
			return value instanceof CmlComboBoxTableCell || (value instanceof CmlTableCell && isMethodEditable(getObjectAt(row), tableColumns.get(column)));
		}

		@Override
		public void setValueAt(Object value, int row, int column)
		{
			final A object = getObjectAt(row);
			if (object == null)
				return;
			// Combo picks go only into comboSelections, never into the row's method.
			if (getValueAt(row, column) instanceof CmlComboBoxTableCell)
			{
				// showRows empties the cache, so the rebuilt cell carries the picked item.
				comboSelections.put(object.getKey() + "/" + column, value);
				showRows();
			}
			else if (value != null)
				setMethodAttr(object, tableColumns.get(column).getApiAttribute(), value.toString());
		}
	}

	/**
	 * Header cell on the table header gradient, with the column's colour block before the text and
	 * the sort arrow at the right.
	 */
	private class CmlHeaderRenderer extends JPanel implements TableCellRenderer
	{
		private static final long serialVersionUID = -6022383770549712465L;
		private final CmlLabel textLabel = CmlLabel.createMessage("");
		private final JLabel sortLabel = new JLabel();

		private CmlHeaderRenderer()
		{
			super(new BorderLayout());
			setOpaque(false);
			// A line on the bottom and right edges separates the header cells; the inner border
			// pads the text.
			setBorder(new CompoundBorder(new MatteBorder(0, 0, 1, 1, CmlUiConstants.COLOR_OUTERBORDER), new EmptyBorder(0, 4, 0, 2)));
			textLabel.setFont(CmlUiConstants.FONT_LIST_BOLD);
			add(textLabel, BorderLayout.CENTER);
			add(sortLabel, BorderLayout.EAST);
		}

		@Override
		public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int col)
		{
			final int modelColumn = t.convertColumnIndexToModel(col);
			final CmlApiUiColumn column = tableColumns.get(modelColumn);
			textLabel.setText(value == null ? "" : value.toString());
			final Color block = column.getHeaderBlockColor();
			// The colour block is drawn two points smaller than the header font.
			textLabel.setIcon(block == null ? null : new CmlSquareIcon(block, textLabel.getFont().getSize() - 2));
			// The check column and non-sortable tables get no arrow, so a click there never shows
			// a sort state.
			if (!sortable || isCheckColumn(modelColumn))
				sortLabel.setIcon(null);
			else
				sortLabel.setIcon(column != sortColumn ? CmlUiConstants.ICON_NONSORTED : sortAsc ? CmlUiConstants.ICON_ASCENDING : CmlUiConstants.ICON_DECENDING);
			return this;
		}

		@Override
		public Dimension getPreferredSize()
		{
			// Only the height is fixed; the width comes from the layout.
			return new Dimension(super.getPreferredSize().width, CmlUiConstants.SIZE_TABLE_HEADER_HEIGHT);
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			// super.paintComponent is not called, and the panel is non-opaque, so the gradient is
			// the only background.
			paintHeaderBackground(g, getWidth(), getHeight());
		}
	}

	/**
	 * The band above the column headers with the group texts centred over their columns.
	 */
	private class CmlGroupHeader extends JComponent
	{
		private static final long serialVersionUID = 5263416785327407522L;

		private CmlGroupHeader()
		{
			setFont(CmlUiConstants.FONT_LIST_BOLD);
			// Only the height matters; BorderLayout stretches the band to the header's width.
			setPreferredSize(new Dimension(0, CmlUiConstants.SIZE_TABLE_HEADER_HEIGHT));
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			paintHeaderBackground(g, getWidth(), getHeight());
			final Graphics2D g2 = (Graphics2D) g.create();
			CmlUiUtil.setRenderingHints(g2);
			final FontMetrics fm = g2.getFontMetrics(getFont());
			final TableColumnModel columnModel = table.getColumnModel();
			// Group columns count the caller's columns, so the check box column is skipped.
			final int offset = type == CmlTableType.CHECKBOX ? 1 : 0;
			g2.setColor(CmlUiConstants.COLOR_OUTERBORDER);
			// The bottom line separates the band from the column headers below it.
			g2.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
			for (CmlColumnGroup group : columnGroups)
			{
				final int start = group.getStartColumn() + offset;
				// end is clipped to the last column and start is not, so a group starting past the
				// last column is skipped; for example, group 0 to 2 in a CHECKBOX table becomes
				// columns 1 to 3.
				final int end = Math.min(group.getEndColumn() + offset, columnModel.getColumnCount() - 1);
				if (start > end)
					continue;
				int x = 0;
				// x is the sum of the widths of all columns left of the group's first column.
				for (int i = 0; i < start; i++)
					x += columnModel.getColumn(i).getWidth();
				int width = 0;
				for (int i = start; i <= end; i++)
					width += columnModel.getColumn(i).getWidth();
				g2.setColor(CmlUiConstants.COLOR_OUTERBORDER);
				// A vertical line on the group's right edge separates it from the next group.
				g2.drawLine(x + width - 1, 0, x + width - 1, getHeight());
				final String text = group.getText() == null ? "" : group.getText();
				g2.setColor(CmlUiConstants.COLOR_FOREGROUND);
				// The text is centred across the group, and the baseline is centred vertically:
				// height 24, ascent 12 and descent 3 give a baseline at 16.
				g2.drawString(text, x + (width - fm.stringWidth(text)) / 2, (getHeight() + fm.getAscent() - fm.getDescent()) / 2);
			}
			g2.dispose();
		}
	}

	/**
	 * Draws every cell kind on the row background: selection, find highlight, the object's
	 * colour, mouse-over, odd row, plain; in that order.
	 */
	private class CmlTableCellRenderer extends JPanel implements TableCellRenderer
	{
		private static final long serialVersionUID = 3186517315468125347L;
		private final CmlLabel label = CmlLabel.createMessage("");
		private final CmlCheckBox checkBox = CmlCheckBox.create("", false);
		private final EmptyBorder widgetBorder = new EmptyBorder(3, 2, 3, 2);
		private final EmptyBorder noBorder = new EmptyBorder(0, 0, 0, 0);

		private CmlTableCellRenderer()
		{
			super(new BorderLayout());
			setDropTarget(null);
			label.setBorder(new EmptyBorder(0, 3, 0, 3));
			checkBox.setOpaque(false);
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean hasFocus, int row, int col)
		{
			// The same panel is reused for every cell and holds one child at a time, so the
			// previous cell's child is removed first.
			removeAll();
			final A object = getObjectAt(row);
			final CmlApiUiColumn column = tableColumns.get(t.convertColumnIndexToModel(col));
			JComponent component = label;
			setBorder(noBorder);
			if (value instanceof Boolean)
			{
				checkBox.setSelected((Boolean) value);
				component = checkBox;
			}
			else if (value instanceof CmlTableCell)
			{
				final CmlTableCell cell = (CmlTableCell) value;
				label.setText(cell.text);
				label.setIcon(cell.icon);
				label.setHorizontalAlignment(cell.alignment);
				label.setForeground(selected ? CmlUiConstants.COLOR_SELECT_FOREGROUND : cell.foreground != null ? cell.foreground : CmlUiConstants.COLOR_FOREGROUND);
				// A style of 0 gives the plain font; the bold and italic bits add up.
				label.setFont(CmlUiConstants.FONT_LIST_NORMAL.deriveFont((cell.bold ? Font.BOLD : 0) | (cell.italic ? Font.ITALIC : 0)));
			}
			else if (value instanceof CmlProgressTableCell || value instanceof CmlRangeBarTableCell || value instanceof CmlFuelBarTableCell || value instanceof CmlComboBoxTableCell)
			{
				component = value instanceof CmlProgressTableCell ? ((CmlProgressTableCell) value).getComponent()
						: value instanceof CmlRangeBarTableCell ? ((CmlRangeBarTableCell) value).getComponent()
						: value instanceof CmlFuelBarTableCell ? ((CmlFuelBarTableCell) value).getComponent() : ((CmlComboBoxTableCell) value).getComponent();
				// Widget cells get a small inset, so the bar or combo box does not touch the grid
				// lines.
				setBorder(widgetBorder);
			}
			else
			{
				label.setText(value == null ? "" : value.toString());
				label.setIcon(null);
				label.setHorizontalAlignment(SwingConstants.LEFT);
				label.setForeground(selected ? CmlUiConstants.COLOR_SELECT_FOREGROUND : CmlUiConstants.COLOR_FOREGROUND);
				label.setFont(CmlUiConstants.FONT_LIST_NORMAL);
			}

			// The odd-row shade uses the display row index, so sorting moves the stripes together
			// with the order, not with the rows.
			if (selected)
				setBackground(CmlUiConstants.COLOR_SELECT_BACKGROUND);
			else if (isHighlighted(object, column))
				setBackground(CmlUiConstants.COLOR_HIGHLIGHT_BACKGROUND);
			else if (object != null && object.getColor() != null)
				setBackground(object.getColor());
			else if (row == mouseOverRow)
				setBackground(CmlUiConstants.COLOR_MOUSE_OVER_BACKGROUND);
			else if ((row % 2) != 0)
				setBackground(CmlUiConstants.COLOR_TABLE_ODD_BACKGROUND);
			else
				setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
			add(component, BorderLayout.CENTER);
			return this;
		}
	}

	/**
	 * Opens a combo box of the cell's items; the picked item is kept for that cell.
	 */
	private class CmlComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor
	{
		private static final long serialVersionUID = -2604979328394585807L;
		private CmlComboBox comboBox;

		@Override
		public Object getCellEditorValue()
		{
			return comboBox == null ? null : comboBox.getSelectedItem();
		}

		@Override
		public Component getTableCellEditorComponent(JTable t, Object value, boolean isSelected, int row, int column)
		{
			final CmlComboBoxTableCell cell = (CmlComboBoxTableCell) value;
			// A new combo box is built for every edit, from the cell's items and its current pick.
			comboBox = new CmlComboBox(cell.editable, cell.items, cell.selected, cell.noExtraRoom);
			comboBox.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Picking an item ends the edit at once, so setValueAt stores the pick without
					// a further click.
					stopCellEditing();
				}
			});
			return comboBox;
		}
	}

	/**
	 * A text cell: text with an optional icon, colour (null = default), alignment (a
	 * SwingConstants value) and font style.
	 */
	public static class CmlTableCell
	{
		private final String text;
		private final ImageIcon icon;
		private final Color foreground;
		private final int alignment;
		private final boolean bold;
		private final boolean italic;

		public CmlTableCell(String text, ImageIcon icon, Color foreground, int alignment, boolean bold, boolean italic)
		{
			this.text = text;
			this.icon = icon;
			this.foreground = foreground;
			this.alignment = alignment;
			this.bold = bold;
			this.italic = italic;
		}

		/**
		 * The text, so a text editor starts with it.
		 */
		@Override
		public String toString()
		{
			return text == null ? "" : text;
		}
	}

	/**
	 * A progress bar cell at the given percentage.
	 */
	public static class CmlProgressTableCell
	{
		private final CmlProgressBar.ProgressType type;
		private final double percent;
		private final boolean colorThresholds;
		private Color foreground;
		private CmlProgressBar bar;

		public CmlProgressTableCell(CmlProgressBar.ProgressType type, double percent, boolean colorThresholds)
		{
			this.type = type;
			this.percent = percent;
			this.colorThresholds = colorThresholds;
		}

		/**
		 * Used only when the bar does not colour by thresholds.
		 */
		public void setForegroundColor(Color foreground)
		{
			this.foreground = foreground;
		}

		private JComponent getComponent()
		{
			if (bar == null)
			{
				// The bar is built on the first paint and reused afterwards; setForegroundColor
				// after that first paint does not change it.
				bar = new CmlProgressBar(Math.round(percent), 100, type);
				bar.setColorThresholds(colorThresholds);
				bar.setValue((int) percent, colorThresholds, foreground);
			}
			return bar;
		}
	}

	/**
	 * A range bar cell: the value marked on a bar from min to max with the warning and error bands
	 * outside the lower and upper limits.
	 */
	public static class CmlRangeBarTableCell
	{
		private final double value;
		private final double min;
		private final double max;
		private final double lowerWarning;
		private final double upperWarning;
		private final double lowerError;
		private final double upperError;
		private CmlRangeBar bar;

		public CmlRangeBarTableCell(double value, double min, double max, double lowerWarning, double upperWarning, double lowerError, double upperError)
		{
			this.value = value;
			this.min = min;
			this.max = max;
			this.lowerWarning = lowerWarning;
			this.upperWarning = upperWarning;
			this.lowerError = lowerError;
			this.upperError = upperError;
		}

		private JComponent getComponent()
		{
			if (bar == null)
			{
				bar = new CmlRangeBar();
				bar.setMinVal(min);
				bar.setMaxVal(max);
				// Error bands first, at the ends; warning bands between them and the normal range.
				bar.addRange(min, lowerError, CmlRangeBar.MODE_ERROR);
				// For example, min 0, lowerError 10, lowerWarning 20, upperWarning 80, upperError
				// 90 and max 100 give error 0-10, warning 10-20, normal 20-80, warning 80-90 and
				// error 90-100.
				bar.addRange(lowerError, lowerWarning, CmlRangeBar.MODE_WARNING);
				bar.addRange(lowerWarning, upperWarning, CmlRangeBar.MODE_NORMAL);
				bar.addRange(upperWarning, upperError, CmlRangeBar.MODE_WARNING);
				bar.addRange(upperError, max, CmlRangeBar.MODE_ERROR);
				bar.setValue(value);
			}
			return bar;
		}
	}

	/**
	 * A combo box cell; editable lets the user type a value, noExtraRoom skips the extra width.
	 */
	public static class CmlComboBoxTableCell
	{
		private final boolean editable;
		private final Collection<? extends Object> items;
		/**
		 * Not final: the model overwrites it with the item picked in the editor before the cell is
		 * painted.
		 */
		private Object selected;
		private final boolean noExtraRoom;
		private CmlComboBox comboBox;

		public CmlComboBoxTableCell(boolean editable, Collection<? extends Object> items, CmlApiUiComboBoxObject selected, boolean noExtraRoom)
		{
			this.editable = editable;
			this.items = items;
			this.selected = selected;
			this.noExtraRoom = noExtraRoom;
		}

		private JComponent getComponent()
		{
			// The combo box is built once per cell object, with the pick it has at that moment.
			if (comboBox == null)
				comboBox = new CmlComboBox(editable, items, selected, noExtraRoom);
			return comboBox;
		}
	}

	/**
	 * A fuel bar cell built from the fuel bar XML.
	 */
	public static class CmlFuelBarTableCell
	{
		private final String xml;
		private CmlFuelBar bar;

		public CmlFuelBarTableCell(String xml)
		{
			this.xml = xml;
		}

		private JComponent getComponent()
		{
			// The fuel bar is parsed from the XML on the first paint and then reused.
			if (bar == null)
				bar = new CmlFuelBar(xml);
			return bar;
		}
	}
}
