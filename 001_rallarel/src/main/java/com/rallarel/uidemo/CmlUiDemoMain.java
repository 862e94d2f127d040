/*
 * Launches a standalone demo window. It first initializes images and the message catalog for US
 * English, then builds a two-item menu and wraps a task panel holding every demo page in a frame.
 * It sends advisor clicks to a simple dialog and shows the frame last. The constructor registers
 * each demo task and then calls finishedAddingTasks, which follows the last addTask.
 */
package com.rallarel.uidemo;

import com.rallarel.common.util.Util;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlFrame;
import com.rallarel.ui.panels.CmlTaskPanel;
import com.rallarel.ui.util.CmlAdvisorListener;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;
import com.rallarel.uidemo.panels.UiDemoCmlControls;
import com.rallarel.uidemo.panels.UiDemoCmlDialog;
import com.rallarel.uidemo.panels.UiDemoCmlHeaderPanel;
import com.rallarel.uidemo.panels.UiDemoCmlList;
import com.rallarel.uidemo.panels.UiDemoCmlMenus;
import com.rallarel.uidemo.panels.UiDemoCmlPanel;
import com.rallarel.uidemo.panels.UiDemoCmlTabbedPanel;
import com.rallarel.uidemo.panels.UiDemoCmlTable;
import com.rallarel.uidemo.panels.UiDemoCmlTree;
import com.rallarel.uidemo.panels.UiDemoImageManager;
import com.rallarel.uidemo.panels.UiDemoLoginPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * The main Task Application for Integrating All Demos
 *
 */
public class CmlUiDemoMain extends CmlTaskPanel
{
	private static final long	serialVersionUID	= 6689989685415774088L;

	/**
	 * The main method that runs the standalone application
	 */
	public static void main(String[] args)
	{
		// Initialize images and the message catalog
		try
		{
			// Turn off the image path debug output
			CmlImageManager.setDisplayDebug(false);
			// Initialize the basic classes needed for the UI stuff to work on standalone
			CmlImageManager.initialize();
			CmlUiOemCatalog.initializeMessageCatalog(Locale.US);
		}
		catch (Exception ex)
		{
			// A failed initialization is only printed and startup goes on, so the window may open
			// without images or catalog messages.
			ex.printStackTrace();
		}

		// Create our menu
		CmlBasicMenu menu = new CmlBasicMenu();
		// Each item gets a label, a null second argument and a listener that runs on click; the
		// separator sits between the two items.
		menu.addMenuItem("Support", null, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Util.openUrlPage("http://www.dellstorage.com");
			}
		});
		menu.addSeparator();
		menu.addMenuItem("About", null, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				CmlUiUtil.showMessage("This is a Demo of the CmlUi Library");
			}
		});

		// Passing a new instance of this class as the content is what creates every demo task. The
		// frame is final so the advisor listener below can use it as the dialog parent.
		final CmlFrame frame = new CmlFrame("Rallarel UI Demo", "UI Demo", new CmlUiDemoMain(), menu, 1200, 900, true, true);
		// The frame is registered before the listener is installed and before it is shown.
		CmlUiUtil.setFrame(frame);
		// Override the Advisor click to tell you what page it was
		CmlUiUtil.setAdvisorListener(new CmlAdvisorListener()
		{
			@Override
			public void showAdvisor(String advisorPage, String advisorPageSubtopic)
			{
				// Only the page name is shown; the subtopic argument is ignored.
				JOptionPane.showMessageDialog(frame, "Overriden Advisor to show page: "+advisorPage);
			}
		});

		frame.setVisible(true);
	}

	public CmlUiDemoMain()
	{
		super(200, 500);
		// Each demo is added to the task panel in this order.
		this.addTask(new UiDemoCmlControls());
		this.addTask(new UiDemoCmlList());
		this.addTask(new UiDemoCmlPanel());
		this.addTask(new UiDemoCmlTree());
		this.addTask(new UiDemoCmlTable());
		this.addTask(new UiDemoCmlTabbedPanel());
		this.addTask(new UiDemoCmlHeaderPanel());
		this.addTask(new UiDemoImageManager());
		this.addTask(new UiDemoLoginPanel());
		this.addTask(new UiDemoCmlMenus());
		this.addTask(new UiDemoCmlDialog());
		// Closes task registration; any addTask call must come before this line.
		this.finishedAddingTasks();
	}
}
