/*
 * Drives the demo's Table page by dispatching mouse events to its JTable and reading back cells,
 * labels, popups and message boxes. It covers header sorting, selection, the find bar, row menus
 * and check boxes. openPage builds the page in a 1300 by 900 frame and waits for exactly one table
 * panel. showTab switches tabs and waits until the new tab's table shows all 15 rows. mouse works
 * out the centre of a cell or header column and dispatches a synthetic event there, and leftPress
 * and rightClick are built on it. label reads the demo's caption and value labels, row maps a name
 * to its view row, and menuItems and message read and then close the popup or message box.
 */
package com.rallarel.uidemo.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.util.CmlSearchPanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.uidemo.objects.UiDemoDummyUiObject;
import com.rallarel.uitest.Gui;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs J18-J20 and the header sort (B6/J38), on the demo's Table page as a user drives it. */
public class UiDemoCmlTableJobsTest
{
	private JFrame frame;
	private CmlPanel page;

	@BeforeClass
	public static void init()
	{
		Gui.initDemo();
	}

	@Before
	public void openPage()
	{
		page = new UiDemoCmlTable().getMainComponent();
		Gui.edt(() -> {
			frame = new JFrame();
			frame.add(page);
			frame.setSize(1300, 900);
			frame.setVisible(true);
			page.setUiSelected();
		});
		Gui.waitFor("the table page", 20000, () -> Gui.findAll(page, CmlTablePanel.class, t -> t.isShowing()).size() == 1);
	}

	@After
	public void close()
	{
		// Popups can live in their own windows, so they are hidden explicitly before the frame is
		// disposed.
		for (JPopupMenu p : popups())
			Gui.edt(() -> p.setVisible(false));
		Gui.edt(() -> frame.dispose());
	}

	/** Shows the tab with this title and returns its table once it is on screen with all 15 rows. */
	@SuppressWarnings("unchecked")
	private CmlTablePanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject> showTab(String title)
	{
		CmlTabbedPanel tabs = Gui.find(page, CmlTabbedPanel.class, t -> true);
		// Yields null when no tab has the title; the assertion below then fails with that title.
		CmlTab tab = Gui.edt(() -> {
			for (CmlTab t : tabs.getTabs())
				if (title.equals(t.getName()))
					return t;
			return null;
		});
		assertTrue(title, tab != null);
		Gui.edt(() -> tabs.setSelected(tab));
		// Waits for exactly one showing table with all 15 rows, so the helpers read a fully loaded
		// table.
		Gui.waitFor(title + " shown", 10000, () -> Gui.findAll(tab, CmlTablePanel.class, t -> t.isShowing() && jtable(t).getRowCount() == 15).size() == 1);
		CmlTablePanel<?, ?> table = Gui.find(tab, CmlTablePanel.class, t -> true);
		return (CmlTablePanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject>) table;
	}

	private static JTable jtable(Component table)
	{
		// Takes the first JTable found inside the panel, which the tests treat as the panel's
		// table.
		return Gui.findAll(table, JTable.class, t -> true).get(0);
	}

	/** The text of the cell, as the table shows it. */
	private static String cell(JTable t, int row, int column)
	{
		// String.valueOf renders a null cell as the text null, so no caller has to handle null.
		return Gui.edt(() -> String.valueOf(t.getValueAt(row, column)));
	}

	private static List<String> column(JTable t, int column)
	{
		return Gui.edt(() -> {
			List<String> out = new ArrayList<String>();
			for (int r = 0; r < t.getRowCount(); r++)
				out.add(String.valueOf(t.getValueAt(r, column)));
			return out;
		});
	}

	/** Sends a mouse event to the centre of the cell (or of the header column when row is -1). */
	private static void mouse(JTable t, int id, int row, int column, int button, int modifiers, int clicks, boolean popup)
	{
		Gui.edt(() -> {
			// A row below zero targets the header instead of a cell, which is how the sort tests
			// click a column title.
			Component target = row < 0 ? t.getTableHeader() : t;
			Rectangle r = row < 0 ? t.getTableHeader().getHeaderRect(column) : t.getCellRect(row, column, true);
			// Event coordinates are relative to the target, the same space getHeaderRect and
			// getCellRect use.
			target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers, r.x + r.width / 2, r.y + r.height / 2, clicks, popup, button));
		});
	}

	private static void leftPress(JTable t, int row, int column)
	{
		// The release carries no button mask, since the button is up by then.
		mouse(t, MouseEvent.MOUSE_PRESSED, row, column, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, 1, false);
		mouse(t, MouseEvent.MOUSE_RELEASED, row, column, MouseEvent.BUTTON1, 0, 1, false);
	}

	private static void rightClick(JTable t, int row)
	{
		// Only a press is sent, with the popup-trigger flag set, which is what opens the object
		// menu here.
		mouse(t, MouseEvent.MOUSE_PRESSED, row, 0, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK, 1, true);
	}

	private static List<JPopupMenu> popups()
	{
		return Gui.edt(() -> {
			List<JPopupMenu> out = new ArrayList<JPopupMenu>();
			// Every window is searched, because a popup can be shown in a window of its own.
			for (Window w : Window.getWindows())
				out.addAll(Gui.findAll(w, JPopupMenu.class, p -> p.isShowing()));
			return out;
		});
	}

	/** Waits for the object menu, returns its item texts and closes it. */
	private static List<String> menuItems()
	{
		Gui.waitFor("the object menu", 10000, () -> !popups().isEmpty());
		// The first showing popup is read; components that are not JMenuItem, such as separators,
		// are skipped.
		JPopupMenu menu = popups().get(0);
		List<String> items = Gui.edt(() -> {
			List<String> out = new ArrayList<String>();
			for (Component c : menu.getComponents())
				if (c instanceof JMenuItem)
					out.add(((JMenuItem) c).getText());
			return out;
		});
		Gui.edt(() -> menu.setVisible(false));
		return items;
	}

	/** The value label of the demo's "caption" row. */
	private String label(String caption)
	{
		return Gui.edt(() -> {
			List<JLabel> labels = Gui.findAll(page, JLabel.class, l -> l.isShowing());
			// Labels are read in caption-then-value order, so the value is the next label when
			// that one is a CmlLabel; returns null when no caption matches.
			for (int i = 0; i < labels.size() - 1; i++)
				if (caption.equals(labels.get(i).getText()) && labels.get(i + 1) instanceof CmlLabel)
					return labels.get(i + 1).getText();
			return null;
		});
	}

	/** Closes the message box and returns its text, with the quotes the HTML markup escapes. */
	private static String message()
	{
		// Gui.closeDialog waits up to 10 seconds for the box; only &quot; is unescaped, which is
		// enough for the quoted search texts.
		return Gui.closeDialog(10000).replace("&quot;", "\"");
	}

	private static int row(JTable t, String name)
	{
		// The name is the first column, after the check box column in check tables.
		return column(t, t.getColumnName(0).isEmpty() ? 1 : 0).indexOf(name);
	}

	private static Icon sortIcon(JTable t, int column)
	{
		return Gui.edt(() -> {
			JTableHeader h = t.getTableHeader();
			// Renders the header cell of the column, with row -1 meaning the header, and returns
			// its sort arrow icon, or null when it has none.
			Component c = h.getDefaultRenderer().getTableCellRendererComponent(t, t.getColumnName(column), false, false, -1, column);
			for (JLabel l : Gui.findAll(c, JLabel.class, l -> l.getIcon() instanceof com.rallarel.ui.util.CmlSortArrowIcon))
				return l.getIcon();
			return null;
		});
	}

	@Test(timeout = 60000)
	public void headerClickSortsAscendingThenDescending()
	{
		CmlTablePanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject> table = showTab("Basic Table");
		JTable t = jtable(table);
		// assertSame checks identity against the shared icon constants, not equality.
		assertSame(CmlUiConstants.ICON_NONSORTED, sortIcon(t, 0));
		List<String> names = column(t, 0);

		mouse(t, MouseEvent.MOUSE_CLICKED, -1, 0, MouseEvent.BUTTON1, 0, 1, false);
		List<String> ascending = new ArrayList<String>(names);
		// The expected order is the original names sorted case-insensitively.
		ascending.sort(String.CASE_INSENSITIVE_ORDER);
		Gui.waitFor("ascending names", 5000, () -> column(t, 0).equals(ascending));
		assertSame(CmlUiConstants.ICON_ASCENDING, sortIcon(t, 0));
		// The rows a caller reads follow the sort too.
		assertEquals("Alice", table.getObjectList().get(0).toString());

		mouse(t, MouseEvent.MOUSE_CLICKED, -1, 0, MouseEvent.BUTTON1, 0, 1, false);
		List<String> descending = new ArrayList<String>(ascending);
		// A second click on the same header reverses the ascending order.
		java.util.Collections.reverse(descending);
		Gui.waitFor("descending names", 5000, () -> column(t, 0).equals(descending));
		assertSame(CmlUiConstants.ICON_DECENDING, sortIcon(t, 0));

		// "% Used" sorts by the progress column's comparable (the percentage), and the name column
		// goes back to unsorted.
		int used = 7;
		assertEquals("% Used", t.getColumnName(used));
		mouse(t, MouseEvent.MOUSE_CLICKED, -1, used, MouseEvent.BUTTON1, 0, 1, false);
		assertSame(CmlUiConstants.ICON_ASCENDING, sortIcon(t, used));
		// Sorting another column puts the name column's icon back to unsorted.
		assertSame(CmlUiConstants.ICON_NONSORTED, sortIcon(t, 0));
		// The demo's own kind of column gives each row's percentage.
		CmlApiUiProgressColumn percent = new CmlApiUiProgressColumn(UiDemoDummyUiObject.UiDemoDummy.gUsedSize, UiDemoDummyUiObject.UiDemoDummy.gTotalSize, 200, "% Used");
		Gui.waitFor("rows by percentage", 5000, () -> {
			List<Double> values = new ArrayList<Double>();
			for (UiDemoDummyUiObject o : table.getObjectList())
				values.add(((Number) percent.getComparable(o)).doubleValue());
			List<Double> sorted = new ArrayList<Double>(values);
			// sort(null) uses the values' natural order.
			sorted.sort(null);
			return values.equals(sorted);
		});
	}

	@Test(timeout = 60000)
	public void basicTableSelectsFindsAndOpensMenus()
	{
		CmlTablePanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject> table = showTab("Basic Table");
		JTable t = jtable(table);
		assertEquals("Nothing is selected", label("Selected"));

		// A click selects the row and the Selected label follows; a double click shows it.
		int bob = row(t, "Bob");
		leftPress(t, bob, 1);
		Gui.waitFor("Selected label", 5000, () -> "Bob".equals(label("Selected")));
		// The double click is posted with invokeLater, so this thread goes straight on to
		// message() and waits there for the box instead of waiting on the dispatch.
		SwingUtilities.invokeLater(() -> mouse(t, MouseEvent.MOUSE_CLICKED, bob, 1, MouseEvent.BUTTON1, 0, 2, false));
		assertTrue(message().contains("You double clicked on: Bob"));

		// A right click selects the clicked row and opens its object menu.
		int carol = row(t, "Carol");
		rightClick(t, carol);
		List<String> items = menuItems();
		assertTrue(items.toString(), items.contains("Show Popup") && items.contains("Show Mulitple Popup"));
		// The right click also moved the selection to that row.
		assertEquals("Carol", table.getSelected().toString());

		// Find: the search is case-sensitive until Ignore Case is checked.
		CmlSearchPanel search = Gui.find(table, CmlSearchPanel.class, s -> true);
		assertTrue(Gui.edt(() -> search.isShowing()));
		JTextComponent field = Gui.find(search, JTextComponent.class, f -> true);
		// The arrow buttons are the ones with empty text; the first found is taken as back and the
		// second as next.
		List<AbstractButton> arrows = Gui.edt(() -> Gui.findAll(search, AbstractButton.class, b -> "".equals(b.getText())));
		AbstractButton back = arrows.get(0), next = arrows.get(1);
		Gui.edt(() -> field.setText("alice"));
		Gui.click(next);
		// While case counts, the lowercase text does not match the capitalised name.
		assertTrue(message().contains("Could not find \"alice\"."));
		// doClick toggles the option directly, without a mouse event.
		Gui.edt(() -> Gui.button(search, "Ignore Case").doClick());
		Gui.click(next);
		Gui.waitFor("Alice found", 5000, () -> "Alice".equals(label("Selected")));

		// Next and back walk the matches, wrapping past the end.
		Gui.edt(() -> field.setText("name"));
		// Next and back step between the rows that contain the text, and the Selected label
		// follows each step.
		Gui.click(next);
		Gui.waitFor("Test Name found", 5000, () -> "Test Name".equals(label("Selected")));
		Gui.click(next);
		Gui.waitFor("Search Name found", 5000, () -> "Search Name".equals(label("Selected")));
		Gui.click(back);
		Gui.waitFor("back to Test Name", 5000, () -> "Test Name".equals(label("Selected")));
		Gui.click(next);
		Gui.waitFor("Search Name again", 5000, () -> "Search Name".equals(label("Selected")));
		// Without wrap the search stops at the last match.
		Gui.edt(() -> Gui.button(search, "Wrap").doClick());
		Gui.click(next);
		String allFound = message();
		// The message quotes the search text and, with Full Match still off, does not mention it.
		assertTrue(allFound, allFound.contains("\"name\"") && !allFound.contains("Full Match"));
		assertEquals("Search Name", label("Selected"));

		// Full Match needs the whole cell text.
		Gui.edt(() -> Gui.button(search, "Full Match").doClick());
		// With Full Match on, part of a name is not found; the whole name in different case is
		// found, because Ignore Case is still on.
		Gui.edt(() -> field.setText("bo"));
		Gui.click(next);
		assertTrue(message().contains("Could not find \"bo\"."));
		Gui.edt(() -> field.setText("BOB"));
		Gui.click(next);
		Gui.waitFor("Bob found", 5000, () -> "Bob".equals(label("Selected")));

		// Highlight marks the matching cells of the rows that are not selected.
		Gui.edt(() -> {
			// The selection is cleared first, because the highlight only shows on rows that are
			// not selected.
			t.clearSelection();
			Gui.button(search, "Highlight").doClick();
		});
		int bobRow = row(t, "Bob");
		// prepareRenderer gives the component as it would be painted; only the matching name cell
		// takes the highlight colour.
		Component rendered = Gui.edt(() -> t.prepareRenderer(t.getCellRenderer(bobRow, 0), bobRow, 0));
		assertEquals(CmlUiConstants.COLOR_HIGHLIGHT_BACKGROUND, rendered.getBackground());
		Component other = Gui.edt(() -> t.prepareRenderer(t.getCellRenderer(bobRow, 1), bobRow, 1));
		assertNotEquals(CmlUiConstants.COLOR_HIGHLIGHT_BACKGROUND, other.getBackground());
	}

	@Test(timeout = 60000)
	public void multiSelectTableListsRowsAndKeepsMultiMenuItems()
	{
		CmlTablePanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject> table = showTab("Multi Select Table");
		JTable t = jtable(table);
		// No find bar on this table.
		assertTrue(Gui.edt(() -> Gui.findAll(table, CmlSearchPanel.class, s -> s.isVisible()).isEmpty()));

		int alice = row(t, "Alice"), bob = row(t, "Bob");
		leftPress(t, alice, 1);
		// Ctrl in both the press and release masks adds the row to the selection instead of
		// replacing it.
		mouse(t, MouseEvent.MOUSE_PRESSED, bob, 1, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, 1, false);
		mouse(t, MouseEvent.MOUSE_RELEASED, bob, 1, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, 1, false);
		// The Checked label lists each name followed by a comma and a space.
		Gui.waitFor("two rows listed", 5000, () -> "Alice, Bob, ".equals(label("Checked")));
		assertEquals("[Alice, Bob]", table.getSelectedList().toString());

		// A right click inside the selection keeps it and shows only the items for several objects.
		rightClick(t, bob);
		List<String> items = menuItems();
		// With two rows selected, the menu drops the items meant for a single object.
		assertTrue(items.toString(), items.contains("Show Mulitple Popup") && !items.contains("Show Popup") && !items.contains("Show Popup #2"));
		assertEquals(2, table.getSelectedList().size());

		// A right click outside it selects just that row, with the full menu.
		int carol = row(t, "Carol");
		rightClick(t, carol);
		items = menuItems();
		assertTrue(items.toString(), items.contains("Show Popup") && items.contains("Show Mulitple Popup"));
		Gui.waitFor("one row listed", 5000, () -> "Carol, ".equals(label("Checked")));
	}

	@Test(timeout = 60000)
	public void checkTableListsCheckedRows()
	{
		CmlTablePanel<UiDemoDummyUiObject.UiDemoDummy, UiDemoDummyUiObject> table = showTab("Check Table");
		JTable t = jtable(table);
		assertTrue(table.getCheckedList().isEmpty());

		// A click on the check box column toggles the row, and the labels follow.
		int alice = row(t, "Alice"), carol = row(t, "Carol");
		// Column 0 is the check box column; each click toggles that row's check, and the last
		// click also selects its row.
		leftPress(t, carol, 0);
		leftPress(t, alice, 0);
		Gui.waitFor("two rows checked", 5000, () -> "Alice, Carol, ".equals(label("Checked")));
		assertEquals("Alice", label("Selected"));
		// The checked list does not follow click order: Carol was checked first, yet Alice comes
		// first.
		assertEquals("[Alice, Carol]", table.getCheckedList().toString());
		assertEquals(Boolean.TRUE, Gui.edt(() -> t.getValueAt(carol, 0)));
		leftPress(t, carol, 0);
		Gui.waitFor("Carol unchecked", 5000, () -> "Alice, ".equals(label("Checked")));

		// The check box options check and uncheck every row.
		Gui.click(Gui.button(table, "Select all"));
		Gui.waitFor("all checked", 5000, () -> table.getCheckedList().size() == 15);
		// Splitting on comma-space gives 15 names, because split drops the empty string after the
		// trailing separator.
		assertEquals(15, label("Checked").split(", ").length);
		Gui.click(Gui.button(table, "Unselect all"));
		// With nothing checked, the label shows fixed text instead of a list.
		Gui.waitFor("none checked", 5000, () -> "Nothing is Checked".equals(label("Checked")));
		assertTrue(table.getCheckedList().isEmpty());
	}
}
