/*
 * Hosts an SVG device drawing with a zoom slider, click popup menus and an optional toolbar strip
 * on top. setupSVGImageDisplay stores the DOM and renders at once if the panel already has a size.
 * Otherwise it registers this panel as a component listener, and the first componentResized with a
 * positive size renders instead. Rendering attaches each popup menu to its DOM element and records
 * the listener in targetList, which clearSVGPopupMenus and removeCanvas later detach. showMenu and
 * showToolbarComponents store content and rebuild the top strip on the event dispatch thread
 * through setupMenu.
 */
package com.rallarel.ui.panels;

import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenuToolBar;
import com.rallarel.ui.menu.CmlPopupMenu;
import com.rallarel.ui.menu.CmlToolBarScrollPane;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.w3c.dom.events.EventTarget;

public class CmlSVGPanel extends CmlPanel implements ComponentListener {

	private static final long serialVersionUID = -4086135630938924002L;

	CmlVectorImagePanel deviceImagePanel;
	private CmlDeviceDOM svgDOM;
	private JSlider slider;
	private int sliderMaxMultiplier = 1;

	protected HashMap<String, CmlPopupMenu> popupList = new HashMap<String, CmlPopupMenu>();
	/**
	 * Each DOM target is mapped to the exact listener instance attached to it, because DOM removal
	 * needs that same instance.
	 */
	private final HashMap<EventTarget, CmlSVGTab.SVGElementSelectionAction> targetList = new HashMap<EventTarget, CmlSVGTab.SVGElementSelectionAction>();

	/**
	 * docNeedsReset stays true until the first render, so the image panel is built only once.
	 */
	private boolean docNeedsReset = true;

	private CmlBasicMenu basicMenu;
	private Collection<Component> basicToolbarComponents;
	protected boolean setTopPanel = false;
	private final JPanel topPanel = new JPanel(new BorderLayout());
	private boolean shouldShowMenu;

	public CmlSVGPanel(boolean isBordered, boolean isRefreshing) {
		super(new BorderLayout(), isBordered, isRefreshing, true);
		
		topPanel.setOpaque(true);
		topPanel.setBackground(CmlUiConstants.COLOR_PANEL_OUTER_BACKGROUND);
		topPanel.setVisible(false);
		// The strip stays hidden until a menu or toolbar components are supplied, and asks for a
		// 25-pixel height.
		topPanel.setPreferredSize(new Dimension(1, 25));
	}

	public void setSliderMaxMultiplier(int maxMultiplier) {
		this.sliderMaxMultiplier = maxMultiplier;
		
		
		if(slider!=null) {
			// This multiplies the slider's current maximum, so repeated calls compound. A maximum
			// of 100 with multipliers 2 and then 3 ends at 600.
			slider.setMaximum(slider.getMaximum()*this.sliderMaxMultiplier);
		}
	}
	
	public void setupSVGImageDisplay(CmlDeviceDOM deviceDOM) {
		this.svgDOM = deviceDOM;
		// Check the size of the container, if its not greater than 0, add listener. If it is, draw panel
		Dimension tabDim = getSize();
		// Tab (container for SVG data) must have a valid height and width to allow for rendering
		if (tabDim.getHeight() > 0 && tabDim.getWidth() > 0) {
			renderImagePanel();
			setNeedsReset(false);
		} else {
			// The listener stays registered, and componentResized relies on docNeedsReset to
			// render only once.
			addComponentListener(this);
		}
	}

	private void renderImagePanel() {
		// Popups are bound before the image panel exists. The DOM is read only when popupList has
		// entries.
		setSVGPopupMenus(svgDOM);

		deviceImagePanel = new CmlVectorImagePanel();
		// Resizes of the image panel also reach componentResized, but after the first render
		// docNeedsReset is false, so they do nothing.
		deviceImagePanel.addComponentListener(this);
		deviceImagePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		deviceImagePanel.setAlignmentY(Component.TOP_ALIGNMENT);
		deviceImagePanel.setDOM(svgDOM);
		deviceImagePanel.setVisible(true);

		add(topPanel, BorderLayout.NORTH);
		add(deviceImagePanel, BorderLayout.CENTER);

		this.slider = deviceImagePanel.createZoomSlider();
		// The multiplier is applied here as well, so one set before rendering still takes effect.
		slider.setMaximum(slider.getMaximum()*this.sliderMaxMultiplier);
		
		add(slider, BorderLayout.EAST);

		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		main.setBorder(CmlUiConstants.BORDER_OUTER);
		// The toolbar is rebuilt now because topPanel has just been added back.
		setupMenu();
	}

	@Override
	public void removeAll() {
		// The canvas is removed on the event dispatch thread
		if (SwingUtilities.isEventDispatchThread())
			removeCanvas();
		else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					removeCanvas();
				}
			});
		}
		// On the event dispatch thread removeCanvas has already run, so the toolbar strip is
		// restored after the clear.
		add(topPanel, BorderLayout.NORTH);
	}

	public void removeCanvas() {
		// Listeners are detached and the image panel disposed only if a render happened.
		if (deviceImagePanel != null) {
			clearSVGPopupMenus();
			deviceImagePanel.dispose();
		}
		super.removeAll();
		svgDOM = null;
		deviceImagePanel = null;
	}

	public void setPopupMenus(HashMap<String, CmlPopupMenu> plist) {
		// Only the name-to-menu map is replaced, and menus already attached in targetList stay
		// bound.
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
		// Keys are element names looked up in the DOM, and names absent from this drawing are
		// skipped.
		for (String key : popupList.keySet()) {
			EventTarget target = (EventTarget) dom.getElement(key);
			if (target == null)
				continue; // elements are not always present in a drawing
			CmlPopupMenu pmenu = popupList.get(key);
			if (pmenu == null)
				continue;
			CmlSVGTab.SVGElementSelectionAction sesAction = new CmlSVGTab.SVGElementSelectionAction(this, pmenu);
			target.addEventListener("click", sesAction, false);
			targetList.put(target, sesAction);
		}
	}

	public void clearSVGPopupMenus() {
		for (EventTarget key : targetList.keySet()) {
			// Removal passes the same listener and the same non-capturing flag used when adding,
			// which a DOM removal must match.
			key.removeEventListener("click", targetList.get(key), false);
		}
		targetList.clear();
		// popupList is emptied too, so menus must be added again before the next render binds any.
		popupList.clear();
	}

	private void setNeedsReset(boolean reset) {
		this.docNeedsReset = reset;
	}

	/*
	 * Implement ComponentListener methods, we need to listen for the containing
	 * JPanel to resize, at which point we can try to draw the panel if we are
	 * in a valid state.
	 */

	@Override
	public void componentResized(ComponentEvent e) {
		// Rendering waits until the panel has both a positive width and height.
		if (docNeedsReset) {
			Dimension d = getSize();
			if (d.getHeight() > 0 && d.getWidth() > 0) {
				renderImagePanel();
				setNeedsReset(false);
			}
		}
	}

	@Override
	public void componentMoved(ComponentEvent e) {}

	@Override
	public void componentShown(ComponentEvent e) {}

	@Override
	public void componentHidden(ComponentEvent e) {}

	public synchronized void showMenu(CmlBasicMenu menu) {
		this.basicMenu = menu;
		
		if(!setTopPanel) {
			// When setTopPanel is true, the strip's visibility and contents are left untouched.
			topPanel.setVisible((menu!=null) || shouldShowMenu);
		}

		setupMenu();
	}

	public synchronized void showToolbarComponents(Collection<Component> components) {
		this.basicToolbarComponents = components;
		
		if(!setTopPanel) {
			topPanel.setVisible((basicToolbarComponents!=null) || shouldShowMenu);
		}
		
		setupMenu();
	}

	private void setupMenu() {
		// With neither content set, nothing is rebuilt and the strip keeps its old toolbar.
		if ((basicToolbarComponents != null) || (basicMenu != null)) {
			// Swing changes run on the event dispatch thread, and the fields are read when the
			// task runs, so the latest values apply.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					CmlToolBarScrollPane toolBar = null;
					
					if (basicToolbarComponents != null) {
						// Toolbar components fill one bar first and the menu bar is appended after
						// it. A menu on its own uses createScrollToolBar instead.
						toolBar = new CmlToolBarScrollPane();
						CmlMenuToolBar bar = CmlMenuToolBar.create();

						for (Component component : basicToolbarComponents) {
							bar.add(component);
						}

						toolBar.addToolBar(bar);
					}

					if (basicMenu != null) {
						if (toolBar == null) {
							toolBar = basicMenu.createScrollToolBar();
						} else {
							toolBar.addToolBar(basicMenu.createToolBar());
						}
					}

					if (!setTopPanel) {
						// The strip's contents are replaced rather than added to.
						topPanel.removeAll();

						if (toolBar != null)
							topPanel.add(toolBar, BorderLayout.CENTER);

						topPanel.revalidate();
						topPanel.repaint();
					}
				}
			});
		}
	}
}
