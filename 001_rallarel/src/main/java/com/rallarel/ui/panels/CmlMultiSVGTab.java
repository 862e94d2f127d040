package com.rallarel.ui.panels;

import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.menu.CmlPopupMenu;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.batik.bridge.UpdateManagerEvent;
import org.apache.batik.bridge.UpdateManagerListener;
import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MouseEvent;

public class CmlMultiSVGTab extends CmlTab implements ComponentListener {

   private static final long serialVersionUID = -4086135630938924002L;

   private HashMap<String, CmlDeviceDOM> svgDOMs;
   private HashMap<String, Integer> svgDOMOffsets;
   private HashMap<String, CmlVectorImagePanel> deviceImagePanels;
   private CmlSVGDocPanel svgPanel;

   private ArrayList<String> orderedImageList; // Order screen elements are added in
   
   // ==========================================================
   // Yee ha!  Popup menu stuff that maps MenuItems in popupMenu
   // to elements in the SVG (which aren't MenuItems)
   // ==========================================================
   
   /**
    * Holds popup menu information
    */
   protected HashMap<String, CmlPopupMenu> popupList = new HashMap<String, CmlPopupMenu>();

   /**
    * Holds SVG element info
    */
   private final HashMap<EventTarget, SVGElementSelectionAction> targetList = new HashMap<EventTarget, SVGElementSelectionAction>();

   // ==========================================================
   // /Yee ha!
   // ==========================================================

   public CmlMultiSVGTab(LayoutManager layout, String name, String desc, ImageIcon icon, boolean isBordered, boolean isRefreshing, boolean close, String help) {
      super(layout, name, desc, icon, isBordered, isRefreshing, close, help);
   }

   public void setSvgPanel(CmlSVGDocPanel svgPanel) {
      this.svgPanel = svgPanel;
   }

   public void setOrderedImageList(ArrayList<String> al) {
      orderedImageList = al;
   }
   
   /**
    * We don't really want to render the svg right away, just setup
    * the map for later docs to fit into
    * 
    * @param key
    * @param deviceDOM
    */
   public void setupSVGImageDisplay(String key, CmlDeviceDOM deviceDOM) {
      if (svgDOMs == null) {
         svgDOMs = new HashMap<String, CmlDeviceDOM>();
      }
      // The first DOM registered for a key wins. Later calls with the same key leave it unchanged.
      CmlDeviceDOM value = svgDOMs.get(key);
      if (value == null) {
         svgDOMs.put(key, deviceDOM);
      }

      // If the tab already has a size, the resize handler is told not to render, so rendering is
      // left to an explicit renderImagePanel call. Otherwise this tab listens for a resize that
      // gives it a positive size.
      Dimension tabDim = getSize();
      if (tabDim.getHeight() > 0 && tabDim.getWidth() > 0) {
         setNeedsReset(false);
      } else {
         this.addComponentListener(this);
      }
   }

   /**
    * We've got the multi-vdl info and we've been resized, add/update the svgDoc
    * panels..
    * 
    */
   public void renderImagePanel() {
      if (svgPanel != null && orderedImageList != null) {
         int offset = 0;
         // Each key in the list must already have a DOM from setupSVGImageDisplay. The list order
         // sets the vertical stacking, and so which offset each key gets.
         for (String key : orderedImageList) {
            CmlDeviceDOM svgDOM = svgDOMs.get(key);
            CmlVectorImagePanel deviceImagePanel = new CmlVectorImagePanel();

            // Resizes of each image panel also reach componentResized, which still checks the
            // tab's own size and the reset flag.
            deviceImagePanel.addComponentListener(this);

            deviceImagePanel.setAlignmentX(LEFT_ALIGNMENT);
            deviceImagePanel.setAlignmentY(TOP_ALIGNMENT);
            // No taller than the 200-px slot that the offsets below use.
            deviceImagePanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 200));
            
            deviceImagePanel.setDOMNoMouseWheel(svgDOM);
            deviceImagePanel.setVisible(true);
            svgPanel.addObject(deviceImagePanel);

            if (deviceImagePanels == null) {
               deviceImagePanels = new HashMap<String, CmlVectorImagePanel>();
            }
            CmlVectorImagePanel image = deviceImagePanels.get(key);
            if (image == null) {
               deviceImagePanels.put(key, deviceImagePanel);
            }
           deviceImagePanel.addGVTTreeRendererListener(
                    new GVTTreeRendererAdapter() {
                        public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
                           System.out.println("GVTTreeRendererAdapter().gvtRenderingCompleted, redraw lines by resetting panel.");

                           // Draw the chain lines in SVG canvas
                           svgPanel.reset();  
                        }
                    });

           deviceImagePanel.addUpdateManagerListener(
                 new UpdateManagerListener() {
                    public void managerStarted(UpdateManagerEvent e) { }

                    public void managerSuspended(UpdateManagerEvent e) { }

                    public void managerResumed(UpdateManagerEvent e) { }

                    public void managerStopped(UpdateManagerEvent e) { }

                    public void updateStarted(UpdateManagerEvent e) { }

                    public void updateCompleted(UpdateManagerEvent e) {
                       System.out.println("UpdateManagerListener().updateCompleted, redraw lines by resetting panel.");

                       // Draw the chain lines in SVG canvas
                       svgPanel.reset();  
                    }

                    public void updateFailed(UpdateManagerEvent e) { }
                 });
           
            if (svgDOMOffsets == null) {
               svgDOMOffsets = new HashMap<String, Integer>();
            }
            // Only the first offset recorded for a key is kept until removeCanvas drops the map.
            Integer value = svgDOMOffsets.get(key);
            if (value == null) {
               svgDOMOffsets.put(key, new Integer(offset));
            }

            // Offset will be applied in drawLine
            offset += 200;
         }
         // Vertical glue takes up the leftover height below the stacked images.
         svgPanel.addObject(Box.createVerticalGlue());
         setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
         main.setBorder(CmlUiConstants.BORDER_OUTER);

         // Rendered, no further reset needed
         setNeedsReset(false);
      }
   }

   /**
    * We offset the whole SVG image by image offset to account for the
    * multiple vdls
    * 
    * @param fromKey
    * @param fromTag
    * @param toKey
    * @param toTag
    * @param chainIndex
    */
   public void drawLine(String fromKey, String fromTag, String toKey, String toTag, int chainIndex) {
      if (svgDOMs != null && svgDOMOffsets != null) {
         // Get stuff from from image
         CmlDeviceDOM fromDeviceDom = svgDOMs.get(fromKey);
         // fromKey and toKey must both have gone through renderImagePanel, because the offset is
         // unboxed straight from the map. Only Y is shifted: with the second key's offset of 200,
         // an image point at (30, 50) becomes (30, 250).
         int fromOffset = svgDOMOffsets.get(fromKey).intValue();
         Point slotPort = fromDeviceDom.getPointForImage(fromTag);
         double startX, startY;
         startX = slotPort.getX();
         startY = slotPort.getY()+fromOffset;

         // Get stuff from to image
         CmlDeviceDOM toDeviceDom = svgDOMs.get(toKey);
         int toOffset = svgDOMOffsets.get(toKey).intValue();
         slotPort = toDeviceDom.getPointForImage(toTag);
         double endX, endY;
         endX = slotPort.getX();
         endY = slotPort.getY()+toOffset;

         // Draw the line
         svgPanel.connect(startX, startY, endX, endY, chainIndex);
      }
   }

   /**
    * retrieve a given image panel
    * @param key
    * @return the image panel registered under key
    */
   public CmlVectorImagePanel getImagePanel(String key) {
      return deviceImagePanels.get(key);
   }

   /**
    * Clears out the image panels and popup menus on the event dispatch thread.
    */
   public void removeAll() {
      // Check the right u.i. thread yee ha.
      if (SwingUtilities.isEventDispatchThread()) {
         removeCanvas();
      } else {
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               removeCanvas();
            }
         });
      }
   }

   /**
    * Dispose the image panels, drop the maps and popup menus and remove all
    * components (Needed to use runnable object above)
    */
   public void removeCanvas() {
      // Panels are disposed before the maps are dropped, because the maps hold the only references
      // used here. Once the maps are null, drawLine does nothing, and getImagePanel needs a new
      // render first.
      if (deviceImagePanels != null) {
         Iterator<Map.Entry<String, CmlVectorImagePanel>> iterator = deviceImagePanels.entrySet().iterator();
         while (iterator.hasNext()) {
            Map.Entry<String,CmlVectorImagePanel> mapEntry = iterator.next();
            CmlVectorImagePanel deviceImagePanel = mapEntry.getValue();
            if (deviceImagePanel != null)
               deviceImagePanel.dispose();
         }
      }
      svgDOMs = null;
      svgDOMOffsets = null;
      deviceImagePanels = null;

      // Popup listeners are detached while targetList still holds them, before the components go.
      clearSVGPopupMenus();

      super.removeAll();
   }

   // ==========================================================
   // more Yee ha!
   // ==========================================================

   /**
    * This method connects the SVG elements named in popupList to their
    * PopupMenus.
    * 
    * @param dom
    *           The DOM holding the SVG elements
    */
   public void setSVGPopupMenus(CmlDeviceDOM dom) {
      Iterator<String> elements = popupList.keySet().iterator();
      while (elements.hasNext()) {
         String imageElementName = elements.next();
         // Names with no element in this DOM, or with no menu, are skipped.
         EventTarget target = (EventTarget) dom.getElement(imageElementName);
         if (target == null) {
            continue;
         }
         CmlPopupMenu pmenu = popupList.get(imageElementName);
         if (pmenu == null) {
            continue;
         }
         SVGElementSelectionAction sesAction = new SVGElementSelectionAction(this, pmenu);
         target.addEventListener("click", sesAction, false);
         // Every listener added must be recorded here, or clearSVGPopupMenus cannot detach it.
         targetList.put(target, sesAction);
      }
   }

   /**
    * clear out the popup list
    */
   public void clearSVGPopupMenus() {
      Iterator<EventTarget> elements = targetList.keySet().iterator();
      while (elements.hasNext()) {
         EventTarget tgt = elements.next();
         // Removal only matches if the type, the listener and the capture flag are the same as
         // when it was added.
         tgt.removeEventListener("click", (EventListener) targetList.get(tgt), false);
      }
      targetList.clear();
      // popupList is emptied too, so menus must be registered again before the next
      // setSVGPopupMenus.
      popupList.clear();
   }

   /**
    * Inner class that links an SVG element into a Popup menu.
    */
   public static class SVGElementSelectionAction implements EventListener {
      /**
       * The CmlPanel where this is parented.
       */
      CmlPanel svgPanel;

      /**
       * The popup menu that belongs to an SVG element
       */
      CmlPopupMenu menu;

      /**
       * Create a SVGElementSelectionAction
       * @param panelIn
       * @param menuIn
       */
      public SVGElementSelectionAction(CmlPanel panelIn, CmlPopupMenu menuIn) {
         svgPanel = panelIn;
         menu = menuIn;
      }

      /**
       * This method is called when an SVG element is clicked
       * 
       * @param event The mouse event that generated this event
       */
      public void handleEvent(Event event) {
         if (event instanceof MouseEvent) {
            MouseEvent mevent = (MouseEvent) event;
            // In DOM mouse events, button 2 is the right button. The menu opens 10 pixels right of
            // and below the click, relative to the tab.
            if (mevent.getButton() == 2) {
               menu.show(svgPanel, mevent.getClientX() + 10, mevent.getClientY () + 10);
            }
         }
      }
   };

   
   // ==========================================================
   // /more Yee ha!
   // ==========================================================
   
   /**
    * Whether the doc panels still need rendering when resized
    */
   private boolean docNeedsReset = true;
   
   /**
    * Set flag indicating the need to reset the svg panel due to
    * things like multi drawlines and componentResize
    * 
    * @param isReset
    */
   private void setNeedsReset(boolean isReset) {
      docNeedsReset = isReset;
   }
   
   /**
    * When panel is resized, re-render the sgv doc(s)
    */
   public void componentResized(ComponentEvent e) {
      // Rendering happens once, when the tab first has a positive size. Clearing the flag keeps
      // later resizes from adding another set of panels.
      if (docNeedsReset == true) {
         Dimension d = getSize();
         if (d.getHeight() > 0 && d.getWidth() > 0) {
            renderImagePanel();
            setNeedsReset(false);
         }
      }
   }
   public void componentMoved(ComponentEvent e) { }
   public void componentShown(ComponentEvent e) { }
   public void componentHidden(ComponentEvent e) { }

}
