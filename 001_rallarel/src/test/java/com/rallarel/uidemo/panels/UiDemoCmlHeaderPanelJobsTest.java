/*
 * Drives the demo's Header Panel page: the refresh and collapse headers on its first tab, and the
 * stacked headers on another tab. openPage first registers an advisor listener that records the
 * page name of each request, then builds the page in a frame and waits for its tabbed panel.
 * closePage clears the listener and disposes the frame. header() finds a header by its title once
 * that header is showing.
 */
package com.rallarel.uidemo.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.util.CmlUiUtil;
import com.rallarel.uitest.Gui;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job J22 on the demo's Header Panel page: refresh, collapse, advisor and stacked headers. */
public class UiDemoCmlHeaderPanelJobsTest
{
	private JFrame frame;
	private CmlPanel page;
	private CmlTabbedPanel tabs;
	/**
	 * The page names handed to the advisor listener, in the order they were asked for.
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
		// Only the page argument is recorded; the second argument is ignored.
		CmlUiUtil.setAdvisorListener((page, sub) -> advisor.add(page));
		page = new UiDemoCmlHeaderPanel().getMainComponent();
		Gui.edt(() -> {
			frame = new JFrame();
			frame.add(page);
			frame.setSize(1000, 800);
			frame.setVisible(true);
			page.setUiSelected();
		});
		Gui.waitFor("the tabs", 10000, () -> !Gui.findAll(page, CmlTabbedPanel.class, t -> t.isShowing()).isEmpty());
		tabs = Gui.find(page, CmlTabbedPanel.class, t -> true);
	}

	@After
	public void closePage()
	{
		// Cleared so that the listener does not outlive this test.
		CmlUiUtil.setAdvisorListener(null);
		Gui.edt(() -> frame.dispose());
	}

	@Test(timeout = 60000)
	public void basicHeadersRefreshAndCollapse()
	{
		CmlHeaderPanel refresh = header("Refresh Header");
		CmlButton refreshBtn = Gui.find(refresh, CmlButton.class, b -> true);
		long start = System.currentTimeMillis();
		Gui.click(refreshBtn);
		// The button stays disabled while the inner panel refreshes (a one-second load), then the body is back.
		Gui.waitFor("the refresh", 3000, () -> !refreshBtn.isEnabled());
		Gui.waitFor("the refresh done", 5000, () -> refreshBtn.isEnabled() && refresh.getPanel().isShowing());
		// The refresh has to take about the one-second load; the 900 ms floor leaves a little room
		// for timing.
		assertTrue(System.currentTimeMillis() - start >= 900);

		CmlHeaderPanel collapse = header("Collapse Header");
		CmlButton collapseBtn = Gui.find(collapse, CmlButton.class, b -> true);
		// The open height is kept, because reopening must restore it exactly.
		int open = Gui.edt(() -> collapse.getHeight());
		Gui.edt(() -> collapseBtn.doClick());
		// isOpen changes as soon as the click runs on the event thread, while the layout change is
		// waited for separately.
		assertFalse(collapse.isOpen());
		Gui.waitFor("the body hidden", 5000, () -> !collapse.getPanel().isShowing() && collapse.getHeight() < open);
		Gui.edt(() -> collapseBtn.doClick());
		Gui.waitFor("the body back", 5000, () -> collapse.getPanel().isShowing() && collapse.getHeight() == open);
	}

	@Test(timeout = 60000)
	public void stackedHeadersShareTheHeightAndAskForHelp()
	{
		CmlTab tab = Gui.edt(() -> tabs.getTabs().stream().filter(t -> t.getName().equals("Stacked Header Panel")).findFirst().get());
		Gui.edt(() -> tabs.setSelected(tab));
		Gui.waitFor("the stacked headers", 5000, () -> !Gui.findAll(tab, CmlStackedHeaderPanel.class, s -> s.isShowing()).isEmpty());
		CmlStackedHeaderPanel stack = Gui.find(tab, CmlStackedHeaderPanel.class, s -> true);
		List<CmlHeaderPanel> headers = Gui.findAll(stack, CmlHeaderPanel.class, h -> true);
		assertEquals(6, headers.size());
		// Shown for the first time in its tab, every header is as wide as the stack (less the scroll bar).
		Gui.waitFor("the headers sized", 5000, () -> headers.stream().allMatch(h -> h.getWidth() == stack.getWidth() - 20));
		// Each is its title row plus its minimum height (100, 120 .. 200) as they overflow the tab.
		for (int i = 0; i < 6; i++)
		{
			CmlHeaderPanel h = headers.get(i);
			// For example, header 3 (i = 2) is 36 + 100 + 40 = 176 pixels high.
			assertEquals(36 + 100 + 20 * i, (int) Gui.edt(() -> h.getHeight()));
		}

		// Collapsing the first leaves only its title; the next moves up.
		CmlHeaderPanel first = header("Stacked Header: 1");
		CmlHeaderPanel second = header("Stacked Header: 2");
		int y = Gui.edt(() -> second.getY());
		// Of the three title buttons, index 0 asks the advisor and index 2 collapses the header.
		List<CmlButton> buttons = Gui.findAll(first, CmlButton.class, b -> true);
		assertEquals(3, buttons.size());
		Gui.edt(() -> buttons.get(2).doClick());
		// A collapsed header is just its 36-pixel title row, so the second header then starts at y
		// 36.
		Gui.waitFor("the first collapsed", 5000, () -> first.getHeight() == 36 && second.getY() == 36 && second.getY() < y);

		// The advisor button asks for the header's page.
		Gui.edt(() -> buttons.get(0).doClick());
		// Exactly one request was made, for the page "advisor".
		assertEquals(Arrays.asList("advisor"), advisor);
	}

	private CmlHeaderPanel header(String title)
	{
		// Waits for a showing header with this title, then returns the first header with that
		// title.
		Gui.waitFor(title, 5000, () -> !Gui.findAll(page, CmlHeaderPanel.class, h -> title.equals(h.getTitleName()) && h.isShowing()).isEmpty());
		return Gui.find(page, CmlHeaderPanel.class, h -> title.equals(h.getTitleName()));
	}
}
