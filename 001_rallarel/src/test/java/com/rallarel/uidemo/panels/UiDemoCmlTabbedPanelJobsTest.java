/*
 * Exercises the demo's Tabbed Panel tab strip by dispatching synthetic mouse and key events
 * straight to the strip component. The strip is a private class, so its tab list, titles, hit
 * rectangles and scroll state are read by reflection through field. stripTabs, titles and bounds
 * are built on field. openPage registers an advisor listener that records each help request into
 * advisor, and closePage clears it so later tests are not affected. Clicks land at the centre of a
 * tab's recorded rectangle, shifted by the strip's current scroll distance.
 */
package com.rallarel.uidemo.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.util.CmlUiUtil;
import com.rallarel.uitest.Gui;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job J21 on the demo's Tabbed Panel page: the tab strip driven with the mouse and the keys. */
public class UiDemoCmlTabbedPanelJobsTest
{
	/**
	 * The refreshing tab's label text: when it is visible and no progress panel shows, the refresh
	 * has finished.
	 */
	private static final String REFRESHED = "This should have refreshed the first time selected, not again";
	private JFrame frame;
	private CmlPanel page;
	private CmlTabbedPanel tabs;
	/** The tab strip (a private class of CmlTabbedPanel). */
	private Component strip;
	/**
	 * A copy-on-write list, so the listener can add entries while a test compares the list.
	 */
	private final List<String> advisor = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void init()
	{
		Gui.initDemo();
	}

	@Before
	public void openPage()
	{
		// The listener is set before the page is built, so every help request is recorded; only
		// the page argument is kept and sub is dropped.
		CmlUiUtil.setAdvisorListener((page, sub) -> advisor.add(page));
		page = new UiDemoCmlTabbedPanel().getMainComponent();
		Gui.edt(() -> {
			frame = new JFrame();
			frame.add(page);
			frame.setSize(1000, 700);
			frame.setVisible(true);
			page.setUiSelected();
		});
		Gui.waitFor("the tabs", 10000, () -> !Gui.findAll(page, CmlTabbedPanel.class, t -> t.isShowing()).isEmpty());
		tabs = Gui.find(page, CmlTabbedPanel.class, t -> true);
		// The strip is found by the simple name of its class, since that class is private.
		strip = Gui.find(tabs, Component.class, c -> c.getClass().getSimpleName().equals("TabPanel"));
		// Tab bounds are worked out when the strip is painted.
		Gui.waitFor("the strip painted", 5000, () -> bounds("Basic Panel 1", "closeBounds") != null);
	}

	@After
	public void closePage()
	{
		CmlUiUtil.setAdvisorListener(null);
		Gui.edt(() -> frame.dispose());
	}

	@Test(timeout = 60000)
	public void tabsCloseRefreshOnceAndAskForHelp()
	{
		assertEquals(14, titles().size());
		assertEquals(Arrays.asList("Basic Panel 1", "Refreshing Panel", "No Close Panel", "Basic Panel 2"), titles().subList(0, 4));

		// The x closes the selected tab; the first remaining one is selected and refreshes once.
		release(bounds("Basic Panel 1", "closeBounds"));
		assertEquals(13, titles().size());
		assertEquals("Refreshing Panel", selected());
		Gui.waitFor("the refresh progress", 3000, () -> progressShowing());
		// The 10-second wait covers the refresh; after it, selecting the tab again must not start
		// another progress.
		Gui.waitFor("the refreshed tab", 10000, () -> shown(REFRESHED) && !progressShowing());
		release(bounds("Basic Panel 2", "bounds"));
		assertEquals("Basic Panel 2", selected());
		release(bounds("Refreshing Panel", "bounds"));
		assertEquals("Refreshing Panel", selected());
		// A 300 ms pause gives a second refresh time to start before the test checks that none
		// did.
		Gui.sleep(300);
		assertTrue("not refreshed again", shown(REFRESHED) && !progressShowing());

		// The info icon asks for the tab's advisor page.
		release(bounds("Refreshing Panel", "infoBounds"));
		// One info click adds one entry, the tab's advisor page.
		assertEquals(Arrays.asList("test"), advisor);

		// Keys: Right moves the focus ring, Delete closes only closable tabs, / asks for help, Enter selects.
		key(KeyEvent.VK_RIGHT);
		// The focus ring now sits on No Close Panel, so Delete leaves the count at 13.
		key(KeyEvent.VK_DELETE);
		assertEquals(13, titles().size());
		key(KeyEvent.VK_SLASH);
		assertEquals(Arrays.asList("test", "test"), advisor);
		key(KeyEvent.VK_ENTER);
		assertEquals("No Close Panel", selected());
		key(KeyEvent.VK_RIGHT);
		// After Enter, Right moves the ring to Basic Panel 2, and Backspace closes it just as
		// Delete would, leaving 12 tabs.
		key(KeyEvent.VK_BACK_SPACE);
		assertEquals(12, titles().size());
		assertTrue(!titles().contains("Basic Panel 2") && titles().contains("No Close Panel"));
	}

	/** A tab built with an icon makes room for it: Basic Panel 2 is the one tab without. */
	@Test(timeout = 60000)
	public void tabsShowTheirIcons()
	{
		assertTrue(bounds("Basic Panel 1", "bounds").width > bounds("Basic Panel 2", "bounds").width);
	}

	/** Pressing a scroll button and letting go off it stops the repeat. */
	@Test(timeout = 60000)
	public void scrollRepeatStopsWhenReleasedOffTheButton()
	{
		// At 400 pixels wide the tabs no longer fit, which makes the strip paint its scroll
		// buttons.
		Gui.edt(() -> frame.setSize(400, 700));
		Gui.waitFor("the scroll buttons", 5000, () -> (Boolean) field(strip, "scrollButtonsPainted"));
		Rectangle r = Gui.edt(() -> (Rectangle) field(strip, "forwardScrollBounds"));
		Gui.edt(() -> strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
				r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1)));
		// The release keeps the press's x but lies 100 pixels lower, off the button.
		Gui.edt(() -> strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
				r.x + r.width / 2, r.y + 100, 1, false, MouseEvent.BUTTON1)));
		int scroll = Gui.edt(() -> (Integer) field(strip, "currentScrollDistance"));
		// If the repeat were still running, the scroll distance would change during this second.
		Gui.sleep(1000);
		assertEquals(scroll, (int) Gui.edt(() -> (Integer) field(strip, "currentScrollDistance")));
	}

	private String selected()
	{
		return Gui.edt(() -> tabs.getSelected().getName());
	}

	private boolean shown(String text)
	{
		return Gui.edt(() -> !Gui.findAll(tabs, JLabel.class, l -> text.equals(l.getText()) && l.isShowing()).isEmpty());
	}

	private boolean progressShowing()
	{
		return Gui.edt(() -> !Gui.findAll(tabs, CmlProgressPanel.class, p -> p.isShowing()).isEmpty());
	}

	private void release(Rectangle r)
	{
		// Tab bounds are kept in unscrolled strip coordinates, so the scroll is subtracted: a tab
		// at x 500, width 100, with scroll 200 is hit at x 350.
		int scroll = Gui.edt(() -> (Integer) field(strip, "currentScrollDistance"));
		// Only a release is sent; the tab actions in these tests follow from the release alone.
		Gui.edt(() -> strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
				r.x - scroll + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1)));
	}

	private void key(int code)
	{
		// Keys arrive as KEY_RELEASED events with no key character, identified only by their key
		// code.
		Gui.edt(() -> strip.dispatchEvent(new KeyEvent(strip, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	/** The strip's tabs, read from its private list. */
	private List<Object> stripTabs()
	{
		// The list is copied inside Gui.edt, so callers iterate a snapshot rather than the live
		// list that changes as tabs close.
		return Gui.edt(() -> new ArrayList<Object>((List<?>) field(strip, "tabs")));
	}

	private List<String> titles()
	{
		List<String> out = new ArrayList<String>();
		for (Object t : stripTabs())
			out.add((String) field(t, "title"));
		return out;
	}

	private Rectangle bounds(String title, String which)
	{
		// Returns null when no tab has the title; the named rectangle itself can also be null
		// until the strip has been painted.
		for (Object t : stripTabs())
			if (title.equals(field(t, "title")))
				return (Rectangle) field(t, which);
		return null;
	}

	private static Object field(Object o, String name)
	{
		try
		{
			// getDeclaredField sees only fields declared by the object's own class, and any
			// reflective failure becomes an unchecked exception so the lambdas can call this.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}
		catch (ReflectiveOperationException ex)
		{
			throw new RuntimeException(ex);
		}
	}
}
