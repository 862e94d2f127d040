/*
 * Drives the demo's Menus page twice. First it runs inside the full demo window, to reach the
 * task-header menu button and the page toolbar. Then it runs on its own in a narrow frame, to
 * check how the object toolbars lay out and overflow. Each menu action opens a message box, which
 * Gui.closeDialog closes, returning its text. show sets frame for each test; close clears any open
 * menu path, then disposes leftover modal dialogs and the frame.
 */
package com.rallarel.uidemo.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallarel.ui.menu.CmlMenuButton;
import com.rallarel.ui.menu.CmlMenuClass;
import com.rallarel.ui.menu.CmlToolBarScrollPane;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.uidemo.CmlUiDemoMain;
import com.rallarel.uitest.Gui;

import java.awt.Component;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs J25-J26 on the demo's Menus page: the task-header button, the page toolbar and the object toolbars. */
public class UiDemoCmlMenusJobsTest
{
	private JFrame frame;

	@BeforeClass
	public static void init()
	{
		Gui.initDemo();
	}

	@After
	public void close()
	{
		Gui.edt(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			for (Dialog d : Gui.modalDialogs())
				d.dispose();
			frame.dispose();
		});
	}

	@Test(timeout = 60000)
	public void taskHeaderButtonAndPageToolbarAnswer()
	{
		// The demo window is built on the event thread, and the Menus page is picked through
		// setSelected.
		CmlUiDemoMain demo = Gui.edt(() -> new CmlUiDemoMain());
		show(demo, 1200, 900);
		Gui.edt(() -> demo.setSelected(new UiDemoCmlMenus()));
		// The task menu is an icon button in the task header, named by its tooltip.
		Gui.waitFor("the task button", 10000, () -> !Gui.findAll(demo, CmlMenuButton.class, b -> "Refrsh".equals(b.getToolTipText()) && b.isShowing()).isEmpty());
		CmlMenuButton refresh = Gui.find(demo, CmlMenuButton.class, b -> "Refrsh".equals(b.getToolTipText()));
		// The task button shows only an icon, so it carries no text.
		assertEquals("", refresh.getText());
		Gui.click(refresh);
		assertTrue(Gui.closeDialog(5000).contains("Should run a refresh here!"));

		// The page toolbar acts on the page object.
		Gui.waitFor("the page toolbar", 10000, () -> !Gui.findAll(demo, AbstractButton.class, b -> "Edit Object".equals(b.getText()) && b.isShowing()).isEmpty());
		Gui.click(Gui.button(demo, "Edit Object"));
		assertTrue(Gui.closeDialog(5000).contains("Selected to edit the Folder [Menus Demo]"));
		Gui.click(Gui.button(demo, "Create Object"));
		assertTrue(Gui.closeDialog(5000).contains("Selected to create the Folder [Menus Demo]"));
		Gui.click(Gui.button(demo, "Remove Object"));
		// The remove message is checked only for the object it names.
		assertTrue(Gui.closeDialog(5000).contains("the Folder [Menus Demo]"));
	}

	@Test(timeout = 60000)
	public void objectToolbarsDropDownAndOverflow()
	{
		CmlPanel page = new UiDemoCmlMenus().getMainComponent();
		show(page, 900, 700);
		Gui.edt(() -> page.setUiSelected());
		// Counts only top-level toolbar rows; a scroll pane nested in another one is skipped.
		// There are four rows: the page toolbar, then the short, long and combined object rows.
		Gui.waitFor("the toolbars", 10000, () -> Gui.findAll(page, CmlToolBarScrollPane.class, p -> p.isShowing() && !(p.getParent() instanceof CmlToolBarScrollPane)).size() == 4);
		// The page toolbar, then the short, long and combined rows.
		List<CmlToolBarScrollPane> rows = Gui.findAll(page, CmlToolBarScrollPane.class, p -> !(p.getParent() instanceof CmlToolBarScrollPane));
		CmlToolBarScrollPane shortRow = rows.get(1), longRow = rows.get(2), combined = rows.get(3);
		assertEquals("[Edit Folder]", items(shortRow).toString());
		assertTrue(items(combined).contains("Edit Folder") && items(combined).contains("Show Popup"));

		// What does not fit the narrow row moves into the trailing drop-down.
		CmlMenuButton more = Gui.find(longRow, CmlMenuButton.class, b -> b.isPopup() && "".equals(b.getText()));
		Gui.waitFor("the overflow button", 5000, () -> more.isShowing());
		// The items are read on the event thread, and only the AbstractButton entries give names.
		List<String> moved = Gui.edt(() -> {
			List<String> l = new ArrayList<String>();
			for (CmlMenuClass c : more.getItems())
				if (c instanceof AbstractButton)
					l.add(((AbstractButton) c).getText());
			return l;
		});
		assertTrue(moved.toString(), moved.contains("Show Popup 8 - Really Long Name") && moved.contains("Next Set #2"));
		// An item moved into the drop-down no longer shows on the row itself.
		assertFalse(Gui.button(longRow, "Show Popup 8 - Really Long Name").isShowing());
		Gui.edt(() -> more.doClick());
		Gui.waitFor("the overflow menu", 5000, () -> more.getPopupMenu().isShowing());
		JMenuItem eight = Gui.find(more.getPopupMenu(), JMenuItem.class, i -> "Show Popup 8 - Really Long Name".equals(i.getText()));
		Gui.click(eight);
		assertTrue(Gui.closeDialog(5000).contains("Pressed on a Popup Menu: Dummy Object"));

		// A submenu is a drop-down button.
		CmlMenuButton next = (CmlMenuButton) Gui.button(longRow, "Next Set");
		assertTrue(next.isPopup());
		Gui.edt(() -> next.doClick());
		Gui.waitFor("the drop-down", 5000, () -> next.getPopupMenu().isShowing());
		// The drop-down holds a plain item and a further submenu.
		assertTrue(Gui.findAll(next.getPopupMenu(), JMenuItem.class, i -> "Show Popup - Under Next".equals(i.getText())).size() == 1);
		assertTrue(Gui.findAll(next.getPopupMenu(), JMenu.class, i -> "Next Next Set".equals(i.getText())).size() == 1);
	}

	private void show(Component c, int w, int h)
	{
		Gui.edt(() -> {
			frame = new JFrame();
			frame.add(c);
			frame.setSize(w, h);
			frame.setVisible(true);
		});
	}

	/** The names on a toolbar row's buttons, shown or moved to the drop-down. */
	private static List<String> items(CmlToolBarScrollPane row)
	{
		return Gui.edt(() -> {
			List<String> out = new ArrayList<String>();
			// Buttons with empty text, such as the overflow button, are skipped. Buttons are
			// counted whether they are shown or moved.
			for (CmlMenuButton b : Gui.findAll(row, CmlMenuButton.class, b -> !"".equals(b.getText())))
				out.add(b.getText());
			return out;
		});
	}
}
