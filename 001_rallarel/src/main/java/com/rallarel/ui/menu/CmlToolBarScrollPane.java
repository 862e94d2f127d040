/*
 * Horizontal container that merges toolbars into one CmlMenuToolBar held in a nested inner pane
 * and passes its width down, so that toolbar can move items into its overflow button. The public
 * constructor builds the inner pane. The first addToolBar places the given toolbar there, and
 * later calls copy their non-glue components into that first toolbar after a separator. On resize
 * or show, the outermost pane splits its children's widths into resizable and fixed parts and
 * calls resizeMenu, which gives each child the width left after the children before it.
 */
package com.rallarel.ui.menu;

import com.rallarel.ui.util.CmlUiException;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class CmlToolBarScrollPane extends JPanel  implements  ComponentListener{
	
	private static final long serialVersionUID = 1995995070292182046L;
	private boolean resizeReady = false;
	
	private int fixedSpace = 0;
	private int resizableRequested = 0;
	private CmlMenuToolBar toolBar;
	
	private CmlToolBarScrollPane scroll = null;

	public CmlToolBarScrollPane() {
		this(true);
	}
	/**
	 * Only the outer pane builds an inner pane; the inner one has scroll null, so addToolBar works
	 * only on the outer pane.
	 */
	private CmlToolBarScrollPane(boolean init){
		if(init)
			scroll = new CmlToolBarScrollPane(false);
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.addComponentListener(this);
		this.setOpaque(false);
	}
	
	@Override
	public Component add(final Component comp) {
		if(comp instanceof CmlMenuToolBar || comp instanceof CmlToolBarScrollPane) {
			return super.add(comp);
		}
		// Any other component type is rejected.
		throw new CmlUiException("Menu_AddAddToScrollToolBar");
	}
	
	public void addToolBar(CmlMenuToolBar comp){
		if(toolBar==null){
			this.toolBar = comp;
			scroll.add(comp);
			// Marks the inner pane resizable, so getComponentsSize counts its width as requested
			// rather than fixed.
			scroll.resizeReady = true;
			super.add(scroll);
		} else {
			List<Component> itemsToAdd = new ArrayList<Component>();
			if(comp!=null && comp.getComponents()!=null){
				for(Component c : comp.getComponents()){
					if(!(c instanceof Box.Filler))
						itemsToAdd.add(c);
				}
				// A toolbar holding only glue adds nothing, not even the separator.
				if(itemsToAdd.size()==0) return;
				toolBar.addSeparator();
				for(Component c : itemsToAdd)
					toolBar.add(c);
				scroll.resizeReady = true;
			}
		}
	}

	/**
	 * Panes marked resizeReady add to resizableRequested and other panes add to fixedSpace;
	 * children that are not panes are ignored.
	 */
	private int getComponentsSize() {
		fixedSpace = 0;
		resizableRequested = 0;
		for (Component comp : getComponents()) {
			if (comp instanceof CmlToolBarScrollPane) {
				if(((CmlToolBarScrollPane)comp).resizeReady)
					resizableRequested+=comp.getPreferredSize().getWidth();
				else
					fixedSpace+=comp.getPreferredSize().getWidth();
			}
		}
		return resizableRequested;
	}
	
	/**
	 * Each child gets what remains after the preferred widths of the children before it; for
	 * example, with 500 available and a first child preferring 200, the next child gets 300.
	 */
	public int resizeMenu(int availableSpace) {
		int myAvailable = availableSpace;
		for(Component comp : getComponents()){
			if (comp instanceof CmlToolBarScrollPane) {
				if(((CmlToolBarScrollPane)comp).resizeReady)
					((CmlToolBarScrollPane)comp).resizeMenu(myAvailable);
			} else {
				if(comp instanceof CmlMenuToolBar)
					((CmlMenuToolBar)comp).resizeMenu(myAvailable);
			}
			myAvailable-=comp.getPreferredSize().getWidth();
		}
		return 0;
	}
	
	
	public void doSize() {
		getComponentsSize();
		int sizeAvailable = this.getWidth() - fixedSpace;
		resizeMenu(sizeAvailable);
	}
	@Override
	public void componentHidden(ComponentEvent e) {

	}

	@Override
	public void componentMoved(ComponentEvent e) {

	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Only the outermost pane sizes itself; nested panes are sized through their parent's
		// resizeMenu.
		if(!(this.getParent() instanceof CmlToolBarScrollPane)){
			doSize();
			revalidate();
			repaint();
		}
	}

	@Override
	public void componentShown(ComponentEvent e) {
		if(!(this.getParent() instanceof CmlToolBarScrollPane)){
			doSize();
			revalidate();
			repaint();
		}
	}
}
