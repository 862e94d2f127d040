/*
 * Drives three tabs of the demo's Panel page inside a real JFrame and checks what a user would
 * see. Each test starts from openPage, which builds and shows the page and waits for its tabbed
 * panel. Each test ends with close, which disposes leftover dialogs and the frame. showTab selects
 * a tab by name and waits until it is on screen. showing and progress read button and
 * progress-panel state from the component tree, so the tests poll them with Gui.waitFor rather
 * than sleeping for a fixed time. The refresh test times the progress steps, the column test
 * counts attribute panels and label pairs per layout, and the object test reads the folder text
 * and its Edit Folder message.
 */
package com.rallarel.uidemo.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlOptionPane;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.uitest.Gui;

import java.awt.Adjustable;
import java.awt.Dialog;
import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs J13-J15 on the demo's Panel page, driven as a user drives them. */
public class UiDemoCmlPanelJobsTest
{
	/**
	 * Frame and page are rebuilt for every test and shared with the helpers; close disposes the
	 * frame.
	 */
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
		Gui.edt(() -> {
			// The task panel builds its pages on the event thread.
			page = new UiDemoCmlPanel().getMainComponent();
			frame = new JFrame();
			frame.add(page);
			// Lower than the third column's 41 pairs.
			frame.setSize(1100, 700);
			frame.setVisible(true);
			// The page is marked selected only after the frame is visible; the tabbed panel can
			// appear later, so openPage then polls for it for up to 20 seconds.
			page.setUiSelected();
		});
		Gui.waitFor("the panel page", 20000, () -> !Gui.findAll(page, CmlTabbedPanel.class, t -> t.isShowing()).isEmpty());
	}

	@After
	public void close()
	{
		Gui.edt(() -> {
			// Message boxes a test opened, such as the Edit Folder box, are disposed here too, so
			// a failed assertion does not leave one open for the next test.
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					w.dispose();
			frame.dispose();
		});
	}

	/** Shows the tab (the page reopens on the tab last chosen on any Panel page) and returns it. */
	private CmlTab showTab(String name)
	{
		CmlTabbedPanel tabs = Gui.find(page, CmlTabbedPanel.class, t -> true);
		Gui.edt(() -> {
			// When no tab has the name nothing is selected, and the wait below fails after 5
			// seconds naming the tab.
			for (CmlTab t : tabs.getTabs())
				if (t.getName().equals(name))
					tabs.setSelected(t);
		});
		Gui.waitFor(name, 5000, () -> tabs.getSelected().getName().equals(name) && tabs.getSelected().isShowing());
		return Gui.edt(() -> tabs.getSelected());
	}

	private static boolean showing(CmlTab tab, String button)
	{
		return !Gui.findAll(tab, AbstractButton.class, b -> button.equals(b.getText()) && b.isShowing()).isEmpty();
	}

	/** The text of the showing progress panel, or null while the tab shows its content. */
	private static String progress(CmlTab tab)
	{
		List<CmlProgressPanel> shown = Gui.edt(() -> Gui.findAll(tab, CmlProgressPanel.class, p -> p.isShowing()));
		// Only the first showing progress panel is read; HTML tags are stripped so callers can
		// match plain phrases such as the countdown text.
		return shown.isEmpty() ? null : Gui.text(shown.get(0)).replaceAll("<[^>]*>", "");
	}

	/** J13: Refresh shows an animated or a numbered progress for the chosen seconds, then the content again. */
	@Test(timeout = 40000)
	public void j13_refreshShowsProgressThenContent()
	{
		CmlTab tab = showTab("Refreshing Panel");
		// The first display refreshes once.
		Gui.waitFor("the content", 15000, () -> showing(tab, "Refresh"));
		CmlNumberField seconds = Gui.find(tab, CmlNumberField.class, f -> true);
		// With 2 seconds the refresh counts down in two steps, first 2 and then 1.
		Gui.edt(() -> seconds.setText("2"));

		ImageIcon animated = CmlImageManager.getInstance().getMiscImage("refresh_animated.gif");
		// The icon check below compares by identity, so it passes only when the label holds this
		// very icon instance.
		assertTrue(animated.getImage() != null && animated.getIconWidth() > 0);
		long start = System.currentTimeMillis();
		Gui.click(Gui.button(tab, "Refresh"));
		// String.valueOf turns a null result, meaning the content is back, into the text null, so
		// contains returns false instead of throwing.
		Gui.waitFor("the first step", 5000, () -> String.valueOf(progress(tab)).contains("Finish Refresh in 2 seconds"));
		assertTrue(Gui.findAll(tab, JProgressBar.class, b -> b.isShowing()).isEmpty());
		assertTrue(!Gui.findAll(tab, JLabel.class, l -> l.getIcon() == animated && l.isShowing()).isEmpty());
		Gui.waitFor("the second step", 5000, () -> String.valueOf(progress(tab)).contains("Finish Refresh in 1 seconds"));
		Gui.waitFor("the content", 5000, () -> progress(tab) == null && showing(tab, "Refresh"));
		// The two steps take about 2 seconds, and the 1500 ms floor leaves room for timer jitter.
		assertTrue(System.currentTimeMillis() - start >= 1500);

		// Switching the style and refreshing again shows a numbered bar; at step one of two its
		// value is 1 and its maximum 2.
		Gui.click(Gui.button(tab, "Refresh with numbered Progress Bar"));
		Gui.click(Gui.button(tab, "Refresh"));
		Gui.waitFor("the numbered bar", 5000, () -> String.valueOf(progress(tab)).contains("1 of 2"));
		JProgressBar bar = Gui.find(tab, JProgressBar.class, b -> b.isShowing());
		assertEquals(1, bar.getValue());
		assertEquals(2, bar.getMaximum());
		Gui.waitFor("the content", 5000, () -> progress(tab) == null && showing(tab, "Refresh"));
	}

	/** J14: one, two and three columns of sections, messages and pairs; the long third column scrolls. */
	@Test(timeout = 30000)
	public void j14_attributeColumns()
	{
		String[] tabs = { "Single Column Panel", "Double Column Panel", "Triple Column Panel" };
		String[] heads = { "A Cml Panel with a single Column", "and 2 columns", "and 3 Columns ... " };
		for (int i = 0; i < 3; i++)
		{
			CmlTab tab = showTab(tabs[i]);
			int columns = i + 1;
			// The single-column layout has one attribute panel, and the others have one per column
			// plus one more, so the counts are 1, 3 and 4.
			Gui.waitFor(tabs[i], 5000, () -> Gui.findAll(tab, CmlApiAttributePanel.class, p -> p.isShowing()).size() == (columns == 1 ? 1 : columns + 1));
			String text = Gui.text(tab);
			assertTrue(text, text.contains(heads[i]) && text.contains("This would be a new section"));
			List<JLabel> pairs = Gui.edt(() -> Gui.findAll(tab, JLabel.class, l -> "Attr Label".equals(l.getText())));
			// There is one Attr Label pair per column in the first two layouts and 43 in the
			// third, and only that layout outgrows the 700-pixel frame and scrolls.
			assertEquals(columns == 3 ? 43 : columns, pairs.size());
			if (columns == 3)
				Gui.waitFor("the scroll bar", 5000, () -> !Gui.findAll(tab, JScrollBar.class, b -> b.isShowing() && b.getOrientation() == Adjustable.VERTICAL).isEmpty());
			else
				assertTrue(tabs[i], Gui.findAll(tab, JScrollBar.class, b -> b.isShowing() && b.getOrientation() == Adjustable.VERTICAL).isEmpty());
		}
	}

	/** J15: the nested object panel shows the folder with its attributes; its toolbar's Edit Folder names it. */
	@Test(timeout = 30000)
	public void j15_objectPanelAndEditFolder()
	{
		CmlTab tab = showTab("API Object Panel");
		Gui.waitFor("Edit Folder", 5000, () -> showing(tab, "Edit Folder"));
		String text = Gui.text(tab);
		assertTrue(text, text.startsWith("Test Folder\n"));
		// Captions and values are checked as separate runs of lines, in the order Gui.text joins
		// them.
		assertTrue(text, text.contains("Index\nName\nNotes\nParent\nRoot\n"));
		assertTrue(text, text.contains("Test Folder\nNote for the Folder object [Name: Test Folder]\nRoot Folder\nNo\n"));
		Gui.click(Gui.button(tab, "Edit Folder"));
		Gui.waitFor("a message box", 10000, () -> Gui.modalDialogs().stream().anyMatch(d -> d instanceof CmlOptionPane));
		// The message is read before the box is disposed, and the box is disposed before the
		// assertion, so a mismatch still closes it.
		Dialog box = Gui.modalDialogs().stream().filter(d -> d instanceof CmlOptionPane).findFirst().get();
		String message = Gui.text(box).replaceAll("<[^>]*>", "").trim();
		Gui.edt(() -> box.dispose());
		assertEquals("Selected to edit the Folder [Test Folder]", message);
	}
}
