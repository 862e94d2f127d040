package com.rallarel.uidemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTaskPanel.CmlUiTask;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.uidemo.panels.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Clicks through the demo's task list as a user would, failing on any exception. */
public class CmlUiDemoMainTest
{
	@Test
	public void everyTaskOpensItsPage() throws Exception
	{
		List<Throwable> uncaught = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream oldErr = System.err;
		CmlUiDemoMain[] demo = new CmlUiDemoMain[1];
		JFrame[] frame = new JFrame[1];
		System.setErr(new PrintStream(err, true));
		try
		{
			CmlImageManager.setDisplayDebug(false);
			CmlImageManager.initialize();
			CmlUiOemCatalog.initializeMessageCatalog(Locale.US);
			SwingUtilities.invokeAndWait(() -> {
				demo[0] = new CmlUiDemoMain();
				frame[0] = new JFrame();
				frame[0].add(demo[0]);
				frame[0].setSize(1200, 900);
				frame[0].setVisible(true);
			});
			CmlUiTask[] tasks = { new UiDemoCmlControls(), new UiDemoCmlList(), new UiDemoCmlPanel(), new UiDemoCmlTree(),
				new UiDemoCmlTable(), new UiDemoCmlTabbedPanel(), new UiDemoCmlHeaderPanel(), new UiDemoImageManager(),
				new UiDemoLoginPanel(), new UiDemoCmlMenus(), new UiDemoCmlDialog() };
			assertEquals("Controls Demo", demo[0].getSelectedTask().getTaskName());
			for (CmlUiTask task : tasks)
			{
				demo[0].setSelected(task);
				Thread.sleep(700);
				SwingUtilities.invokeAndWait(() -> {});
				assertEquals(task.getTaskName(), demo[0].getSelectedTask().getTaskName());
				CmlPanel page = demo[0].getSelectedTask().getMainComponent();
				// The login page is built anew on every call; the others are cached and must be shown.
				assertTrue(task.getTaskName(), page.isShowing() || page != demo[0].getSelectedTask().getMainComponent());
			}
			Thread.sleep(1500);
		}
		finally
		{
			System.setErr(oldErr);
			if (frame[0] != null)
				SwingUtilities.invokeAndWait(() -> frame[0].dispose());
		}
		assertTrue(uncaught.toString(), uncaught.isEmpty());
		assertTrue(err.toString(), !err.toString().contains("Exception") && !err.toString().contains("Error"));
	}
}
