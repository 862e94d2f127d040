/*
 * Checks how validated menus render and fire for selections of test objects. buildMenu sets up one
 * menu whose items carry attribute validators, and each test renders it as a popup, toolbar, icon
 * toolbar, scroll toolbar or context popup for chosen Obj selections. The tests then compare the
 * visible names read back by entries or buttons. Every listener made by record appends the
 * selection it receives to fired, so a click is checked by the list recorded rather than by the
 * item clicked. Frames opened through show are kept in windows and disposed after each test.
 */
package com.rallarel.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject.CmlBasicApiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;
import com.rallarel.uitest.Gui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.MenuElement;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J58: menus built with validators render as popups and toolbars for the selection, fire with the
 * selection, and follow later enable/visible changes.
 */
public class LibMenusJobsTest
{
	/**
	 * The three attributes the validators read; the fixtures store every value as a string, the
	 * integer mode included.
	 */
	static final IntApiAttribute gMode = new IntApiAttribute("Mode", 5, false, -1, -1);
	static final StringApiAttribute gState = new StringApiAttribute("State", 10, false, -1, -1);
	static final StringArrayApiAttribute gTags = new StringArrayApiAttribute("Tags", 20, false);

	/** A selectable object as a caller defines one, with a "Parent" secondary object and its own menu. */
	static class Obj extends CmlBasicApiUiObject
	{
		CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> menu;

		/**
		 * Sets the object's mode, state and tags, then attaches a secondary object under "Parent"
		 * with its own mode. Validators built with "Parent" read that object, so parentMode alone
		 * decides "Parent mode 7" and "Parents agree".
		 */
		Obj(String name, long mode, String state, String tags, long parentMode)
		{
			super(name, "volumes");
			getApiObject().putAttribute(gMode, Long.toString(mode));
			getApiObject().putAttribute(gState, state);
			getApiObject().putAttribute(gTags, tags);
			CmlBasicApiObject parent = new CmlBasicApiObject("parent of " + name);
			parent.putAttribute(gMode, Long.toString(parentMode));
			addSecondaryObject("Parent", parent);
		}

		/**
		 * Returns the assigned menu only for context 3, the context the popup test passes to
		 * showPopupMenu, and null otherwise. The cast goes through a wildcard type because the
		 * caller chooses A.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public <A extends com.rallarel.ui.object.CmlApiUiObject<CmlBasicApiObject>> CmlMenu<CmlBasicApiObject, A> getMenu(int context, CmlPanel source)
		{
			return context == 3 ? (CmlMenu<CmlBasicApiObject, A>) (CmlMenu<?, ?>) menu : null;
		}
	}

	/**
	 * Frames opened by show, disposed after every test so no window outlives its test.
	 */
	private final List<Window> windows = new ArrayList<Window>();
	/**
	 * One entry per listener call, holding the selection that was passed to it.
	 */
	private final List<List<CmlBasicApiUiObject>> fired = new ArrayList<List<CmlBasicApiUiObject>>();

	@BeforeClass
	public static void init()
	{
		Gui.initDemo();
	}

	@After
	public void dispose()
	{
		Gui.edt(() -> windows.forEach(Window::dispose));
	}

	/**
	 * Every item gets its own listener, but all of them append to fired, so the tests tell firings
	 * apart only by the selection and by how many there were.
	 */
	private CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject> record()
	{
		return list -> fired.add(list);
	}

	@SuppressWarnings("unchecked")
	private CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> buildMenu()
	{
		// With the flag true the menu renders for several selected objects; the menu built with
		// false in the first test returns null popups and toolbars for two objects.
		CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> menu = new CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject>(true);
		menu.addMenuItem("Always", null, true, record());
		// The false flag limits this item to a single selection: it shows for up1 alone but not
		// for any pair.
		menu.addMenuItem("Single", null, false, record());
		menu.addSeparator();
		menu.addMenuItem("Mode 1", null, true, record(), new CmlIntMenuValidator<CmlBasicApiObject, CmlBasicApiUiObject>(gMode, 1, true));
		menu.addMenuItem("Mode not 1", null, true, record(), new CmlIntMenuValidator<CmlBasicApiObject, CmlBasicApiUiObject>(gMode, 1, false));
		menu.addMenuItem("Same mode", null, true, record(), new CmlIntSameMenuValidator<CmlBasicApiObject, CmlBasicApiUiObject>(gMode));
		// This separator shares the "State up" condition, so it drops out whenever any selected
		// state fails the case-insensitive "up" test, as with the pair of up1 and down1.
		menu.addSeparator(new CmlStringMenuValidator<CmlBasicApiObject, CmlBasicApiUiObject>(gState, "up", true, false));
		menu.addMenuItem("State up", null, true, record(), new CmlStringMenuValidator<CmlBasicApiObject, CmlBasicApiUiObject>(gState, "up", true, false));
		menu.addMenuItem("State exactly up", null, true, record(), new CmlStringMenuValidator<CmlBasicApiObject, CmlBasicApiUiObject>(gState, "up", true, true));
		menu.addMenuItem("Not gold", null, true, record(), new CmlStringMenuValidator<CmlBasicApiObject, CmlBasicApiUiObject>(gTags, "gold", false, true));
		menu.addMenuItem("Parent mode 7", null, true, record(), new CmlIntMenuValidator<CmlBasicApiObject, CmlBasicApiUiObject>("Parent", gMode, 7, true));
		menu.addMenuItem("Parents agree", null, true, record(), new CmlIntSameMenuValidator<CmlBasicApiObject, CmlBasicApiUiObject>("Parent", gMode));
		// The lambda is cast so that it targets CmlBasicMenuValidator; it admits exactly two
		// selected objects.
		menu.addMenuItem("Pair", null, true, record(), (CmlBasicMenuValidator) list -> list.size() == 2);
		// The submenu is hidden as soon as any selected object has mode 2, so it disappears for
		// the pair of up1 and up2.
		CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> more = menu.addMenu("More", null, true, new CmlIntMenuValidator<CmlBasicApiObject, CmlBasicApiUiObject>(gMode, 2, false));
		more.addMenuItem("Inner", null, true, record());
		return menu;
	}

	/** The rendered entries: names, "-" for a separator, "Name[...]" for a submenu. */
	private static List<String> entries(MenuElement menu)
	{
		List<String> out = new ArrayList<String>();
		// Only a JMenu or a JPopupMenu is expected here; any other MenuElement fails the cast.
		Component[] children = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : ((JPopupMenu) menu).getComponents();
		for (Component c : children)
		{
			if (!c.isVisible())
				continue;
			// A submenu's entries are appended with List.toString, so a submenu holding only
			// "Inner" reads as "More[Inner]".
			if (c instanceof JSeparator)
				out.add("-");
			else if (c instanceof JMenu)
				out.add(((JMenu) c).getText() + entries((JMenu) c));
			else if (c instanceof JMenuItem)
				out.add(((JMenuItem) c).getText());
		}
		return out;
	}

	private static List<String> buttons(Component bar)
	{
		List<String> out = new ArrayList<String>();
		// Separators are listed whatever their visibility; only buttons are filtered by isVisible.
		for (Component c : ((java.awt.Container) bar).getComponents())
			if (c instanceof JSeparator)
				out.add("-");
			else if (c instanceof AbstractButton && c.isVisible())
				out.add(((AbstractButton) c).getText());
		return out;
	}

	@Test(timeout = 30000)
	public void validatorsDecideWhatThePopupShows()
	{
		CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> menu = buildMenu();
		Obj up1 = new Obj("A", 1, "Up", "gold", 7);
		Obj up2 = new Obj("B", 2, "UP", "silver,gold", 8);
		Obj down1 = new Obj("C", 1, "Down", "", 7);

		// For up1 alone (mode 1, "Up", tagged gold, parent 7), "Mode not 1" fails on mode, "State
		// exactly up" fails because "Up" differs in case, "Not gold" fails on the tag and "Pair"
		// fails on size.
		assertEquals(Arrays.asList("Always", "Single", "-", "Mode 1", "Same mode", "-", "State up", "Parent mode 7", "Parents agree", "More[Inner]"),
				Gui.edt(() -> entries(menu.createPopupMenu(up1))));
		// For up1 and up2 (modes 1 and 2, parents 7 and 8), every mode and parent item fails and
		// so does "More". Only one separator is expected, since no item is left between the two.
		assertEquals(Arrays.asList("Always", "-", "State up", "Pair"),
				Gui.edt(() -> entries(menu.createPopupMenu(Arrays.asList(up1, up2)))));
		// For up1 and down1, both have mode 1 and parent 7, so those items pass. "Down" hides the
		// second separator and "State up", and up1's gold tag hides "Not gold" even though down1
		// has no tags.
		assertEquals(Arrays.asList("Always", "-", "Mode 1", "Same mode", "Parent mode 7", "Parents agree", "Pair", "More[Inner]"),
				Gui.edt(() -> entries(menu.createPopupMenu(Arrays.asList(up1, down1)))));
		up1.getApiObject().putAttribute(gState, "up");
		// Once the state is exactly "up", the case-sensitive item appears too.
		assertTrue(Gui.edt(() -> entries(menu.createPopupMenu(up1))).contains("State exactly up"));

		// A menu for single objects renders nothing for a multiple selection.
		CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> single = new CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject>(false);
		single.addMenuItem("Only", null, true, record());
		// Both renderings return null rather than an empty menu.
		assertNull(Gui.edt(() -> single.createPopupMenu(Arrays.asList(up1, up2))));
		assertNull(Gui.edt(() -> single.createToolBar(Arrays.asList(up1, up2))));

		// Choosing an item hands the listener the selection.
		JPopupMenu popup = Gui.edt(() -> menu.createPopupMenu(Arrays.asList(up1, down1)));
		// The item is found by its text and clicked, and the listener should receive the whole
		// two-object selection.
		Gui.edt(() -> Arrays.stream(popup.getComponents()).filter(c -> c instanceof JMenuItem && "Pair".equals(((JMenuItem) c).getText())).findFirst().map(c -> (JMenuItem) c).get().doClick());
		assertEquals(Arrays.asList(Arrays.asList(up1, down1)), fired);
	}

	@Test(timeout = 30000)
	public void toolbarsRenderButtonsThatFireAndFollowLiveState()
	{
		CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> menu = buildMenu();
		Obj up1 = new Obj("A", 1, "Up", "gold", 7);
		CmlMenuToolBar bar = Gui.edt(() -> menu.createToolBar(up1));
		// On a toolbar the submenu shows as a single "More" button, not as its entries.
		assertEquals(Arrays.asList("Always", "Single", "-", "Mode 1", "Same mode", "-", "State up", "Parent mode 7", "Parents agree", "More"), Gui.edt(() -> buttons(bar)));
		show(bar);

		Gui.edt(() -> Gui.button(bar, "Mode 1").doClick());
		assertEquals(Arrays.asList(Arrays.asList(up1)), fired);
		// The submenu button drops down its items.
		Gui.edt(() -> Gui.button(bar, "More").doClick());
		CmlMenuButton more = (CmlMenuButton) Gui.button(bar, "More");
		// The drop-down opens asynchronously after the click, so the test polls for it before
		// reading it.
		Gui.waitFor("the drop-down", 5000, () -> more.getPopupMenu().isShowing());
		assertEquals(Arrays.asList("Inner"), Gui.edt(() -> entries(more.getPopupMenu())));
		Gui.edt(() -> more.getPopupMenu().setVisible(false));

		// Enable and visible set on the menu items reach the rendered controls.
		CmlMenuItem<CmlBasicApiObject, CmlBasicApiUiObject> always = menu.getMenuItems().get(0);
		CmlMenuItem<CmlBasicApiObject, CmlBasicApiUiObject> single = menu.getMenuItems().get(1);
		JPopupMenu popup = Gui.edt(() -> menu.createPopupMenu(up1));
		// The popup was rendered before these calls, so the assertions below check that changes to
		// menu items reach controls that already exist as well as the toolbar.
		Gui.edt(() -> {
			always.setEnable(false);
			single.setVisible(false);
		});
		assertFalse(Gui.button(bar, "Always").isEnabled());
		assertFalse(Gui.button(bar, "Single").isVisible());
		assertFalse(Gui.edt(() -> (JMenuItem) popup.getComponent(0)).isEnabled());
		assertFalse(Gui.edt(() -> entries(popup)).contains("Single"));
		// A menu rendered later starts in the state set before.
		assertFalse(Gui.button(Gui.edt(() -> menu.createToolBar(up1)), "Always").isEnabled());

		// The button toolbar shows icons only, the name going to the tooltip.
		CmlMenuToolBar icons = Gui.edt(() -> menu.createButtonToolBar(up1));
		AbstractButton mode1 = Gui.edt(() -> (AbstractButton) Arrays.stream(icons.getComponents()).filter(c -> c instanceof AbstractButton && "Mode 1".equals(((AbstractButton) c).getToolTipText())).findFirst().get());
		// The icon toolbar leaves the button text empty; the name is matched through the tooltip
		// instead.
		assertEquals("", mode1.getText());
	}

	@Test(timeout = 30000)
	public void scrollToolBarMovesWhatDoesNotFitIntoTheMoreButton()
	{
		CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> menu = buildMenu();
		Obj up1 = new Obj("A", 1, "Up", "gold", 7);
		CmlToolBarScrollPane pane = Gui.edt(() -> menu.createScrollToolBar(up1));
		JFrame f = show(pane);
		Gui.edt(() -> {
			// 260 pixels is narrower than the full bar, which forces some items into the overflow
			// list.
			f.setSize(260, 80);
			f.validate();
		});
		CmlMenuToolBar bar = Gui.find(pane, CmlMenuToolBar.class, b -> true);
		// Layout may move the items over in more than one pass; the bar is read between events, at the frame's set width.
		Gui.waitFor("the overflow button", 5000, () -> Gui.edt(() -> f.getWidth() == 260 && bar.moreItemsAddedToBar && !buttons(bar).contains("Parents agree")));
		List<String> shown = Gui.edt(() -> buttons(bar));
		assertTrue(shown.toString(), shown.contains("Always") && !shown.contains("Parents agree"));
		List<String> moved = Gui.edt(() -> {
			List<String> l = new ArrayList<String>();
			// The overflow list is read on the same event-thread call so that layout cannot move
			// items while it is being read.
			for (CmlMenuClass c : bar.moreItems.getItems())
				if (c instanceof AbstractButton)
					l.add(((AbstractButton) c).getText());
			return l;
		});
		assertTrue(moved.toString(), moved.contains("Parents agree") && !moved.contains("Always"));
	}

	@Test(timeout = 30000)
	public void basicMenuCallsItsActionListeners()
	{
		List<ActionEvent> events = new ArrayList<ActionEvent>();
		CmlBasicMenu menu = new CmlBasicMenu("Header", null, false);
		menu.addMenuItem("Support", CmlImageManager.getInstance().getMiscImage("refresh"), e -> events.add(e));
		// A validator that always returns false keeps "Admin" out of the rendered toolbar.
		menu.addMenuItem("Admin", null, e -> events.add(e), list -> false);
		CmlBasicMenu help = menu.addCmlBasicMenu("Help", null, false);
		help.addMenuItem("About", null, e -> events.add(e));
		int[] added = new int[1];
		menu.setButtonAddListener(e -> added[0]++);
		// The listener fires once for this button, but the rendered toolbar below lists only
		// "Support" and "Help".
		menu.addButton(com.rallarel.ui.controls.CmlButton.create("Extra", null));

		CmlMenuToolBar bar = Gui.edt(() -> menu.createToolBar());
		assertEquals(Arrays.asList("Support", "Help"), Gui.edt(() -> buttons(bar)));
		show(bar);
		Gui.edt(() -> Gui.button(bar, "Support").doClick());
		Gui.edt(() -> Gui.button(bar, "Help").doClick());
		CmlMenuButton helpButton = (CmlMenuButton) Gui.button(bar, "Help");
		Gui.waitFor("the drop-down", 5000, () -> helpButton.getPopupMenu().isShowing());
		Gui.edt(() -> ((JMenuItem) helpButton.getPopupMenu().getComponent(0)).doClick());

		// Opening "Help" only drops down its items and sends no event, so only "Support" and
		// "About" are recorded; the first event's source is the menu itself.
		assertEquals(2, events.size());
		assertEquals("Support", events.get(0).getActionCommand());
		assertEquals(menu, events.get(0).getSource());
		assertEquals("About", events.get(1).getActionCommand());
		assertEquals(1, added[0]);
		assertEquals("Extra", menu.getButtonList().get(0).getText());
	}

	@Test(timeout = 30000)
	public void contextPopupOpensOnTheComponentForTheSelection()
	{
		CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> menu = buildMenu();
		Obj up1 = new Obj("A", 1, "Up", "gold", 7);
		Obj up2 = new Obj("B", 2, "UP", "silver,gold", 8);
		up1.menu = menu;
		JLabel target = new JLabel("target");
		target.setPreferredSize(new java.awt.Dimension(200, 100));
		show(target);
		// Passing up1 with context 3 selects up1's menu. The two-object selection should then give
		// the same entries as the up1 and up2 popup built directly.
		CmlUiUtil.showPopupMenu(Arrays.<CmlBasicApiUiObject>asList(up1, up2), up1, 3, target, 10, 10, null);
		// A Swing popup can live in the target's own window or in a separate window, so the wait
		// searches the target's window and every showing window.
		Gui.waitFor("the popup", 5000, () -> !Gui.findAll(javax.swing.SwingUtilities.getWindowAncestor(target), JPopupMenu.class, p -> p.isShowing()).isEmpty()
				|| Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && !Gui.findAll(w, JPopupMenu.class, p -> p.isShowing()).isEmpty()));
		JPopupMenu popup = Gui.edt(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
				.flatMap(w -> Gui.findAll(w, JPopupMenu.class, p -> p.isShowing()).stream()).findFirst().get());
		assertEquals(Arrays.asList("Always", "-", "State up", "Pair"), Gui.edt(() -> entries(popup)));
		Gui.edt(() -> popup.setVisible(false));
	}

	/**
	 * Packs the component into a new visible frame and registers that frame so dispose closes it
	 * after the test.
	 */
	private JFrame show(Component c)
	{
		return Gui.edt(() -> {
			JFrame f = new JFrame();
			windows.add(f);
			f.add(c);
			f.pack();
			f.setVisible(true);
			return f;
		});
	}
}
