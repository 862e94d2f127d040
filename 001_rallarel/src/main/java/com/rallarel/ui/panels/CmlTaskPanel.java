/*
 * Builds a task switcher: subclasses register CmlUiTask objects with addTask, then call
 * finishedAddingTasks to fill a rounded side list with one entry per task. Picking an entry runs
 * the listener added in the constructor, which hands the list object to the private setSelected.
 * That method records the pick and then, on the Swing event thread, replaces the header, control
 * component and main component with those of the task found under the entry's name. taskHash and
 * objectHash share the task name as key, which links list entries to tasks in both directions.
 */
package com.rallarel.ui.panels;

import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenuToolBar;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

public abstract class CmlTaskPanel extends CmlPanel {

	private static final long serialVersionUID = -4610842256558052422L;
	/**
	 * Side list of task entries; the constructor adds it to the layout only when showSide is true,
	 * though selection still goes through it.
	 */
	private final CmlListPanel<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> list;
	private final  JPanel mainPanel;
	private final  JPanel controlPanel;
	private final  CmlLabel controlLabel = CmlLabel.createHeader("");
	
	/**
	 * Both maps are keyed by task name in insertion order, so the list shows tasks in the order
	 * they were first added.
	 */
	private final LinkedHashMap<String, CmlUiTask> taskHash = new LinkedHashMap<String, CmlUiTask>();
	private final LinkedHashMap<String, CmlBasicApiUiObject> objectHash = new LinkedHashMap<String, CmlBasicApiUiObject>();
	/**
	 * Last entry whose components were installed; an equal new selection is ignored, and a null
	 * one restores this entry in the list.
	 */
	private CmlBasicApiUiObject currentSelected = null;
	
	
	protected CmlTaskPanel(int sideWidth, int mainPanelMin) {
		this(sideWidth, mainPanelMin, true);
	}
	
	protected CmlTaskPanel(int sideWidth, int mainPanelMin, boolean showSide) {
		super(new BorderLayout(),false,false,true);
		this.setBorder(CmlUiConstants.BORDER_SIDES_AND_BOTTOM_WRAPPER);
		super.setOpaque(false);
		
		this.list = new CmlListPanel<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>(CmlListPanel.CmlListType.TASK, false, null);
		list.setDoRounding(true);
		
		this.controlPanel = new JPanel(new BorderLayout());
		controlPanel.setBackground(CmlUiConstants.COLOR_PANEL_OUTER_BACKGROUND);
		
		this.mainPanel = new JPanel(new BorderLayout());
		mainPanel.setOpaque(true);
		// Only the width counts in the horizontal split: it stops the divider from shrinking the
		// main area below mainPanelMin.
		mainPanel.setMinimumSize(new Dimension(mainPanelMin, Integer.MIN_VALUE));
		mainPanel.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
		if (showSide){
			JPanel sidePanel = new JPanel(new BorderLayout());
			sidePanel.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
			sidePanel.setOpaque(true);
			sidePanel.setPreferredSize(new Dimension(sideWidth,100));
			
			sidePanel.add(list, BorderLayout.SOUTH);
			sidePanel.add(controlPanel, BorderLayout.CENTER);
			
			JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sidePanel, mainPanel);
			splitPane.setBorder(null);
			splitPane.setDividerSize(4);
			// The cast assumes the split pane's third child is its BasicSplitPaneDivider, as the
			// basic look and feel places it.
			BasicSplitPaneDivider divider = ((BasicSplitPaneDivider)splitPane.getComponent(2));
			divider.setBorder(null);
			divider.setBackground(CmlUiConstants.COLOR_PANEL_OUTER_BACKGROUND);
			this.add(splitPane,BorderLayout.CENTER);	
		}else{
			this.add(mainPanel, BorderLayout.CENTER);
		}
		// This is the one path from a list pick to the component swap, so the public setSelected
		// takes effect only through the list's own selection event.
		list.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				setSelected(list.getSelected());
			}
		});
	}
	
	

	
	public interface CmlUiTask{
		public String getTaskName();
		public Dimension getMinimumSize();
		public String getTaskIcon(); 
		public CmlPanel getControlComponent();
		public CmlBasicMenu getTaskMenu();
		public CmlPanel getMainComponent();
		public void setSelected();
		
	}
	
	/**
	 * Looks up the list entry registered under the task's name; a task never passed to addTask is
	 * silently ignored.
	 */
	public synchronized void setSelected(CmlUiTask task) {
		 CmlBasicApiUiObject object = objectHash.get(task.getTaskName());
		 if(object != null){
			 list.setSelected(object);
		 }
	}
	
	/**
	 * Reselecting currentSelected on a null selection keeps the list from being left with nothing
	 * chosen.
	 */
	private synchronized void setSelected(CmlBasicApiUiObject selected){
		if(selected == currentSelected){
			return;
		}
		if(selected == null){
			if(currentSelected != null){
				list.setSelected(currentSelected);
			}
			return;
		}
		currentSelected = selected;
		// The swap is deferred to the event thread; currentSelected is set first, so a repeated
		// pick made before the Runnable runs returns early.
		SwingUtilities.invokeLater(new Runnable(){

			public void run() {
				controlLabel.setText(selected.getName());
				controlLabel.setOpaque(false);
				// Relies on the entry's name matching the task name used as the key in addTask; a
				// mismatch gives null and the next line fails.
				CmlUiTask task = taskHash.get(selected.getName());
				task.setSelected();
				controlPanel.removeAll();
				mainPanel.removeAll();
				CmlPanel control = task.getControlComponent(); 
				if(control.refreshPanel != null){
					control.refreshPanel.setDoWordWrap(false);	
				}
				CmlPanel main = task.getMainComponent();
				CmlBasicMenu menu = task.getTaskMenu();
				control.setUiSelected();
				main.setUiSelected();
				main.grabFocus();
				
				if(menu != null){
					// Clearing currentSelected before calling setSelected again gets past the
					// same-object check, so the current task's components are rebuilt.
					menu.setButtonAddListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							CmlBasicApiUiObject now = currentSelected;
							currentSelected = null;
							setSelected(now);
						}
					});
					JPanel menuPanel = new MenuPanel(new BorderLayout());
					menuPanel.setBackground(CmlUiConstants.COLOR_TASK_BACKGROUND);
					menuPanel.setOpaque(false);
			
					CmlMenuToolBar toolbar = menu.createButtonToolBar();
					menuPanel.add(controlLabel, BorderLayout.WEST);
					// Adding a component to a new container removes it from its old parent, so the
					// generated toolbar's items move into cmltoolBar, ahead of the menu's buttons.
					if(menu.getButtonList().size() > 0){
						CmlBasicToolBar cmltoolBar = new CmlBasicToolBar();
						for(Component comp:toolbar.getComponents()){
							cmltoolBar.add(comp);		
						}
						for(CmlButton btn:menu.getButtonList()){
							cmltoolBar.add(btn);
						}
						menuPanel.add(cmltoolBar, BorderLayout.EAST);
					}else{
						menuPanel.add(toolbar, BorderLayout.EAST);
					}	
					controlPanel.add(menuPanel, BorderLayout.NORTH);
				}else{
					JPanel menuPanel = new MenuPanel(new BorderLayout());
					menuPanel.setBackground(CmlUiConstants.COLOR_TASK_BACKGROUND);
					menuPanel.setOpaque(false);
					menuPanel.add(controlLabel, BorderLayout.WEST);
					controlPanel.add(menuPanel, BorderLayout.NORTH);
				}
				controlPanel.add(control, BorderLayout.CENTER);
				controlPanel.setMinimumSize(task.getMinimumSize());
				mainPanel.add(main, BorderLayout.CENTER);
				controlPanel.revalidate();
				controlPanel.repaint();
				mainPanel.revalidate();
				mainPanel.repaint();
			}
			
		});
	}
	
	
	private class MenuPanel extends JPanel{

		private static final long serialVersionUID = 5287437145587271936L;

		public MenuPanel(LayoutManager layout) {
			super(layout);
		}

		/**
		 * Paints the outer border colour as a rounded shape with square bottom corners, then the
		 * background inset by one pixel at the top and sides. The result is a tab with a one-pixel
		 * outline that is rounded only at the top. Callers set it non-opaque so
		 * super.paintComponent doesn't fill over this.
		 */
		protected void paintComponent(Graphics g) {
			Graphics g2 = g.create();
			CmlUiUtil.setRenderingHints(g2);
			g2.setColor(CmlUiConstants.COLOR_OUTERBORDER);
			g2.fillRoundRect(0, 0, getWidth(), getHeight(), rounding, rounding);
			g2.fillRect(0, getHeight()-rounding, getWidth(), rounding);
			g2.setColor(this.getBackground());
			g2.fillRoundRect(1, 1, getWidth()-2, getHeight()-1, rounding, rounding);
			g2.fillRect(1, getHeight()-rounding, getWidth()-2, rounding);
			super.paintComponent(g);
		}

		 /**
		  * Height is fixed at 30 pixels; the width still comes from the layout.
		  */
		 public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			d.height = 30;
			return d;
	      }
		
		
		
	}
	
	private static final int rounding = 10;
	
	
	/**
	 * Reverse lookup from the list's selection to its task name; returns null when no registered
	 * entry equals the selection.
	 */
	public synchronized CmlUiTask getSelectedTask(){
		CmlBasicApiUiObject selected = list.getSelected();
		for(Map.Entry<String, CmlBasicApiUiObject> entry:objectHash.entrySet()){
			if(entry.getValue().equals(selected)){
				return taskHash.get(entry.getKey());
			}
		}
		return null;
	}
	
	/**
	 * A repeated task name replaces the earlier task and entry, but the LinkedHashMaps keep that
	 * name's original position.
	 */
	protected void addTask(CmlUiTask task){
		CmlBasicApiUiObject obj = new CmlBasicApiUiObject(task.getTaskName(),task.getTaskIcon());
		taskHash.put(task.getTaskName(), task);
		objectHash.put(task.getTaskName(), obj);
	}
	
	/**
	 * Tasks added after this call don't show in the list until it is called again.
	 */
	protected void finishedAddingTasks(){
		list.updateObjects(objectHash.values());
		super.revalidate();
		super.repaint();
	}
	
	
}
