package com.rallarel.ui.panels;

import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.menu.CmlPopupMenu;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MouseEvent;

public class CmlSVGTab extends CmlTab implements ComponentListener {

	private static final long serialVersionUID = -4086135630938924002L;

	CmlVectorImagePanel deviceImagePanel;
	private CmlDeviceDOM svgDOM;

	protected HashMap<String, CmlPopupMenu> popupList = new HashMap<String, CmlPopupMenu>();
	private final HashMap<EventTarget, SVGElementSelectionAction> targetList = new HashMap<EventTarget, SVGElementSelectionAction>();

	private boolean docNeedsReset = true;

	public CmlSVGTab(LayoutManager layout, String title, String description, ImageIcon icon, boolean isBordered, boolean isRefreshing, boolean close, String help) {
		super(layout, title, description, icon, isBordered, isRefreshing, close, help);
	}

	public void setupSVGImageDisplay(CmlDeviceDOM deviceDOM) {
		this.svgDOM = deviceDOM;
		// Check the size of the container, if its not greater than 0, add listener. If it is, draw panel
		Dimension tabDim = getSize();
		// Tab (container for SVG data) must have a valid height and width to allow for rendering
		if (tabDim.getHeight() > 0 && tabDim.getWidth() > 0) {
			// Rendering needs a non-zero size. Until the tab has one, componentResized renders
			// instead.
			renderImagePanel();
			setNeedsReset(false);
		} else {
			this.addComponentListener(this);
		}
	}

	private void renderImagePanel() {
		// Popup menus are wired before the image panel is built. svgDOM must be non-null here.
		setSVGPopupMenus(svgDOM);

		deviceImagePanel = new CmlVectorImagePanel();
		deviceImagePanel.addComponentListener(this);
		deviceImagePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		deviceImagePanel.setAlignmentY(Component.TOP_ALIGNMENT);
		deviceImagePanel.setDOM(svgDOM);
		deviceImagePanel.setVisible(true);

		this.add(deviceImagePanel, BorderLayout.CENTER);
		// The zoom slider is not kept, so its range cannot be changed after it is added.
		this.add(deviceImagePanel.createZoomSlider(), BorderLayout.EAST);

		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		main.setBorder(CmlUiConstants.BORDER_OUTER);
	}

	public CmlVectorImagePanel getImagePanel() {
		return deviceImagePanel;
	}

	@Override
	public void removeAll() {
		// The canvas is removed on the event dispatch thread
		if (SwingUtilities.isEventDispatchThread())
			removeCanvas();
		else {
			// Off the dispatch thread, removal is queued, so the canvas may still be present when
			// this method returns.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					removeCanvas();
				}
			});
		}
	}

	public void removeCanvas() {
		if (deviceImagePanel != null) {
			clearSVGPopupMenus();
			deviceImagePanel.dispose();
		}
		super.removeAll();
		svgDOM = null;
		// docNeedsReset stays false, so a later resize will not re-render. Call
		// setupSVGImageDisplay again with a new DOM.
		deviceImagePanel = null;
	}

	public void setPopupMenus(HashMap<String, CmlPopupMenu> plist) {
		// The map passed in is stored itself, so clearSVGPopupMenus later empties the caller's map
		// too.
		this.popupList = plist;
	}

	public void addPopupMenuToTag(String svgElementName, CmlPopupMenu pMenu) {
		this.popupList.put(svgElementName, pMenu);
	}

	/**
	 * Marry the SVG Document and the Popup Menus for this deviceId
	 *
	 * @param dom
	 */
	public void setSVGPopupMenus(CmlDeviceDOM dom) {
		for (String key : popupList.keySet()) {
			EventTarget target = (EventTarget) dom.getElement(key);
			if (target == null)
				continue; // elements are not always present in a drawing
			CmlPopupMenu pmenu = popupList.get(key);
			if (pmenu == null)
				continue;
			SVGElementSelectionAction sesAction = new SVGElementSelectionAction(this, pmenu);
			target.addEventListener("click", sesAction, false);
			// The listener is kept so clearSVGPopupMenus can remove exactly the listeners added
			// here.
			targetList.put(target, sesAction);
		}
	}

	public void clearSVGPopupMenus() {
		for (EventTarget key : targetList.keySet()) {
			key.removeEventListener("click", targetList.get(key), false);
		}
		targetList.clear();
		// The registered menus are dropped as well, so a later render wires none unless menus are
		// added again.
		popupList.clear();
	}

	/**
	 * Inner class to connect a popup menu with an svg element
	 *
	 */
	public static class SVGElementSelectionAction implements EventListener {
		/**
		 * This is shared with CmlSVGPanel; any CmlPanel can be the menu's invoker.
		 */
		CmlPanel svgPanel;
		CmlPopupMenu menu;

		public SVGElementSelectionAction(CmlPanel panelIn, CmlPopupMenu menuIn) {
			this.svgPanel = panelIn;
			this.menu = menuIn;
		}

		public void handleEvent(Event event) {
			if (event instanceof MouseEvent) {
				MouseEvent mevent = (MouseEvent) event;
				// In DOM mouse events, button 2 is the right button. Other buttons are ignored.
				if (mevent.getButton() == 2) {
					// The menu opens 10 pixels right of and below the click. For example, a click
					// at (100, 50) shows it at (110, 60) relative to svgPanel.
					menu.show(svgPanel, mevent.getClientX() + 10, mevent.getClientY() + 10);
				}
			}
		}
	}

	private void setNeedsReset(boolean reset) {
		this.docNeedsReset = reset;
	}

	/*
	 * Implement ComponentListener methods, we need to listen for the containing
	 * JPanel to resize, at which point we can try to draw the panel if we are
	 * in a valid state.
	 */

	public void componentResized(ComponentEvent e) {
		// The tab renders only once. After the first successful render, further resizes do
		// nothing.
		if (docNeedsReset) {
			Dimension d = getSize();
			if (d.getHeight() > 0 && d.getWidth() > 0) {
				renderImagePanel();
				setNeedsReset(false);
			}
		}
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}

}
