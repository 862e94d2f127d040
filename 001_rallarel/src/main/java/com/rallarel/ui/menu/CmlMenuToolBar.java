/*
 * Horizontal Swing toolbar that lays out menu components in a row and, once given a width budget,
 * moves the components that no longer fit into an overflow button. add(Component) colours each
 * menu item, attaches a shared hover listener and, when requestedSize is positive, checks the
 * visible width plus the overflow button's width against that budget. resizeMenu empties the bar
 * and re-adds every item under a new budget, so the fit check runs again from the first item.
 * doSize and the resize/show callbacks drive this, except for header bars, bars without an
 * overflow button, and bars inside a CmlToolBarScrollPane, which sizes them itself.
 */
package com.rallarel.ui.menu;

import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

public class CmlMenuToolBar extends JToolBar implements ComponentListener, CmlMenuClass {
	private static final long serialVersionUID = 1419142183834207281L;
	public static CmlMenuToolBar create() {
		return new CmlMenuToolBar(false, false);
	}
	/**
	 * With forHeader or noAdditionalItems true, no overflow button is created, so moreItems stays
	 * null and handleNoSpace leaves overflowing items visible on the bar.
	 */
	CmlMenuToolBar(boolean forHeader, boolean noAdditionalItems) {
		this(forHeader, noAdditionalItems, false);
	}

	CmlMenuToolBar(boolean forHeader, boolean noAdditionalItems, boolean buttonsOnly) {
		this.forHeader = forHeader;
		this.noAdditionalItems = noAdditionalItems;
		this.buttonsOnly = buttonsOnly;
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// The glue goes in through super.add, so it skips the colour and fit logic at first;
		// resizeMenu later re-adds it through add like any other item.
		if (!forHeader && !noAdditionalItems) {
			moreItems = new CmlMenuButton("", null, true);
			// The overflow button's width is measured once and reserved in every fit check in add.
			moreWidth = (int) moreItems.getPreferredSize().getWidth();
			super.add(Box.createHorizontalGlue());
		}
		super.setOpaque(false);
		super.setFloatable(false);
		super.setRollover(false);
	}
	
	public boolean resizeReady = false;
	int resizableSpace = 0;
	int fixedSpace = 0;
	int resizableRequested = 0;
	protected CmlMenuButton moreItems;
	private int moreWidth = 0;
	protected int requestedSize = 0;
	protected boolean outOfSpace = false;
	protected boolean moreItemsAddedToBar = false;
	protected boolean paintAsButton = false;
	protected boolean secondMenuActive = false;
	private boolean forHeader = false;
	private boolean noAdditionalItems = false;
	private boolean buttonsOnly = false;
	@Override
	public void add(CmlMenuClass jmenu) {
		if (jmenu instanceof CmlMenuButton) {
			CmlMenuButton btn = (CmlMenuButton) jmenu;
			if (buttonsOnly) {
				btn.setText("");
				btn.setToolTipText(btn.getName());
			}
			btn.setBorder(new EmptyBorder(1, 1, 1, 1));
		}
		this.add((Component) jmenu);
	}
	/**
	 * A single shared instance lets add remove it before adding it, so items re-added by
	 * resizeMenu never end up with two listeners.
	 */
	private final MouseAdapter hoverListener = new MouseAdapter() {
		@Override
		public void mouseExited(MouseEvent e) {
			e.getComponent().setForeground((forHeader ? CmlUiConstants.COLOR_TASK_FOREGROUND : CmlUiConstants.COLOR_FOREGROUND));
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			e.getComponent().setForeground(CmlUiConstants.COLOR_HEADER_HYPERLINK);
		}
	};
	@Override
	public Component add(final Component comp) {
		if (comp instanceof CmlMenuClass || comp instanceof Separator || comp instanceof Box.Filler)
			comp.setForeground((forHeader ? CmlUiConstants.COLOR_TASK_FOREGROUND : CmlUiConstants.COLOR_FOREGROUND));
		if (comp instanceof CmlMenuClass || comp instanceof Box.Filler) {
			comp.removeMouseListener(hoverListener);
			comp.addMouseListener(hoverListener);
		}
		// requestedSize stays 0 until resizeMenu sets it, so before the first sizing every
		// component is added with no fit check.
		if (requestedSize > 0) {
			int myWidth = getComponentsSize();
			int newWidth = (int) comp.getPreferredSize().getWidth();
			// Once one item overflows, outOfSpace sends every later item to the overflow too,
			// keeping the order. Example: budget 300, visible 220, new item 60, overflow button 30
			// gives 310 > 300, so it overflows.
			if (outOfSpace || myWidth + newWidth + moreWidth > requestedSize) {
				if (!handleNoSpace(comp))
					comp.setVisible(true);
			} else {
				comp.setVisible(true);
			}
		}
		// Hidden items are still added to the bar so the next resizeMenu finds them again.
		return super.add(comp);
	}

	/**
	 * Sums the preferred widths of visible children only; when an overflow button exists the
	 * result is at least that button's width.
	 */
	private int getComponentsSize() {
		int totalWidth = 0;
		for (Component comp : getComponents()) {
			if (comp.isVisible()) {
				totalWidth+=comp.getPreferredSize().getWidth();
			}
		}
		if (moreItems != null) {
			int moreItemsWidth = (int) moreItems.getPreferredSize().getWidth();
			if (totalWidth < moreItemsWidth)
				totalWidth = moreItemsWidth;
		}
		return totalWidth;
	}

	/**
	 * Collects every child except the overflow button, clears the bar and the overflow list, then
	 * re-adds the items in their original order under the new budget. Always returns 0.
	 */
	int resizeMenu(int availableSpace) {
		ArrayList<Component> items = new ArrayList<Component>();
		for (Component item : super.getComponents()) {
			if (item != moreItems) {
				items.add(item);
			}
		}
		removeAll();
		moreItemsAddedToBar = false;
		if(moreItems!=null)
			moreItems.clear();
		requestedSize = availableSpace;
		outOfSpace = false;
		for (Component comp : items) {
			add(comp);
		}
		return 0;
	}

	private boolean handleNoSpace(Component comp) {
		// Set even when there is no overflow button, so later items also take this path.
		outOfSpace = true;
		if (moreItems == null) {
			return false;
		} else {
			// The overflow button joins the bar only on the first overflow.
			if (!moreItemsAddedToBar) {
				moreItemsAddedToBar = true;
				super.add(moreItems);
			}
			// Menu items are copied into the overflow button and separators become separator
			// entries; any other component, such as glue, is only hidden.
			if (comp instanceof CmlMenuClass)
				moreItems.add((CmlMenuClass) comp);
			else if (comp instanceof Separator) {
				moreItems.addSeparator();
			}
			comp.setVisible(false);
			return true;
		}
	}

	void doSize() {
		if (forHeader || noAdditionalItems) 
			return;

		getComponentsSize();
		// Nothing in this class assigns fixedSpace, so the budget is the full width unless package
		// code sets it.
		int sizeAvailable = getWidth() - fixedSpace;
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
		if (forHeader || noAdditionalItems) 
			return;

		// Inside a CmlToolBarScrollPane the pane hands down the width through resizeMenu, so the
		// bar does not size itself here.
		if(!(this.getParent() instanceof CmlToolBarScrollPane)){
			doSize();
			revalidate();
			repaint();
		}
	}

	@Override
	public void componentShown(ComponentEvent e) {
		if (forHeader || noAdditionalItems) return;
		if(!(this.getParent() instanceof CmlToolBarScrollPane)){
			doSize();
			revalidate();
			repaint();
		}
	}

	@Override
	public CmlRenderedMenuType getType() {
		return CmlRenderedMenuType.TOOLBAR;
	}

	public boolean isNoAdditionalItems() {
		return noAdditionalItems;
	}

	/**
	 * Changing this after construction neither creates nor removes the overflow button; it only
	 * switches the early returns in doSize and the callbacks.
	 */
	public void setNoAdditionalItems(boolean noAdditionalItems) {
		this.noAdditionalItems = noAdditionalItems;
	}

}
