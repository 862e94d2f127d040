package com.rallarel.ui.graphics;

import com.rallarel.api.enums.StatusEnum;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.w3c.dom.svg.SVGDocument;

/**
 * An SVG device document with its sub devices and overlays.
 */
public class CmlDeviceDOM {

	/**
	 * When true, compose marks each click area in red and opens a window showing the serialized
	 * document. It is false here, so those branches run only if this value is changed.
	 */
	private static boolean showDoc = false;
	
	private final Vector<CmlDeviceDOM> mySubDevices;
	private SVGDocument mySVG;
	
	public static final String svgNS =  "http://www.w3.org/2000/svg";

	/**
	 * Both maps stay null until the first add. imageOverlays is drawn by
	 * setElementOverlayImages(String, ...), while images is used only for centre lookups.
	 */
	private HashMap<String, ElementOverlay> imageOverlays = null;
	private HashMap<String, ElementOverlay> images = null;
	
	//Constructor
	public CmlDeviceDOM() {
		this.mySubDevices = new Vector<CmlDeviceDOM>();
		return;
	}
	
	//Constructor
	public CmlDeviceDOM(SVGDocument root) {
		this.mySVG = root;
		this.mySubDevices = new Vector<CmlDeviceDOM>();
		return;
	}

	/**
	 * @return the mySubDevices
	 */
	public Vector<CmlDeviceDOM> getMySubDevices() {
		return mySubDevices;
	}
	
	public void addSubDevice(CmlDeviceDOM subDevice) {
		this.mySubDevices.add(subDevice);
	}

	/**
	 * @return the mySVG
	 */
	public SVGDocument getMySVG() {
		return mySVG;
	}
	
	/**
	 * Sets the install status which highlights each instance of a device panel
	 * @param installMap the label and install status of each hardware device
	 * @param isInstallList whether to highlight the devices
	 */
	public void setDeviceInstallOverlay (HashMap<String, Boolean> installMap, boolean isInstallList) {
		// parseElements drops labels that have no element, so map entries for missing labels are
		// skipped silently.
		HashMap<String, Element> elements = parseElements(installMap.keySet());
		// set the install overlay for each of the devices.
		for (Map.Entry<String, Element> entry : elements.entrySet()) {
			Boolean installed = installMap.get(entry.getKey());
			// Labels mapped to null get no install overlay.
			if (installed != null) {
				CmlDeviceInstallOverlay overlay = new CmlDeviceInstallOverlay(installed, isInstallList);
				overlay.inject(entry.getValue());
			}
		}
	}

	
	public void setDeviceStatusOverlay(HashMap<String, StatusEnum> statusMap) {
		HashMap<String, Element> elements = parseElements(statusMap.keySet());
		// set the status overlay for each of the devices.
		for (Map.Entry<String, Element> entry : elements.entrySet()) {
			StatusEnum elementStatus = statusMap.get(entry.getKey());
			// Every found label gets an overlay, even one mapped to a null status.
			CmlDeviceStatusOverlay overlay = new CmlDeviceStatusOverlay(elementStatus, false);
			overlay.inject(entry.getValue());
		}
						
		return ;
	}
	
	public void setDeviceRemovedOverlay(HashMap<String, Boolean> viewableMap) {
		HashMap<String, Element> elements = parseElements(viewableMap.keySet());
		// set the removed overlay for each device that is not viewable.
		for (Map.Entry<String, Element> entry : elements.entrySet()) {
			Boolean viewable = viewableMap.get(entry.getKey());
			// Only labels mapped to false get the removed overlay.
			if (viewable != null && !viewable) {
				CmlDeviceRemovedOverlay overlay = new CmlDeviceRemovedOverlay();
				overlay.inject(entry.getValue());	
			}
		}
		return ;
	}
	
	public void setDownDeviceStatusOverlay(HashMap<String, StatusEnum> statusMap) {
		HashMap<String, Element> elements = parseElements(statusMap.keySet());
		for (Map.Entry<String, Element> entry : elements.entrySet()) {
			StatusEnum elementStatus = statusMap.get(entry.getKey());
			// Only Down is drawn here; every other status leaves the element untouched.
			if (elementStatus == StatusEnum.Down) {
				CmlDeviceStatusOverlay overlay = new CmlDeviceStatusOverlay(elementStatus, false);
				overlay.inject(entry.getValue());
			}
		}
		return;
	}
	
	

	public void setDeviceStatusOverlayStyle(HashMap<String, String> styleMap) {
		HashMap<String, Element> elements = parseElements(styleMap.keySet());
		// set the status overlay style for each of the devices.
		for (Map.Entry<String, Element> entry : elements.entrySet()) {
			String elementStyle = styleMap.get(entry.getKey());
			// This overlay is built from a style string, not from a status.
			CmlDeviceStatusOverlay overlay = new CmlDeviceStatusOverlay(elementStyle);
			overlay.inject(entry.getValue());
		}
		return ;
	}
	
	public void setElementTooltips(HashMap<String, String> tipMap) {
		HashMap<String, Element> elements = parseElements(tipMap.keySet());
		// set the tooltip for each of the devices.
		for (Map.Entry<String, Element> entry : elements.entrySet()) {
			String ttip = tipMap.get(entry.getKey());
			if (ttip != null) {
				CmlDeviceBasicToolTip toolTip = new CmlDeviceBasicToolTip(ttip, this.mySVG);
				toolTip.inject(entry.getValue());
			}
		}
		return;
	}
	
	/**
	 * Puts a focus status overlay on the element with the given label
	 * @param se the status to show
	 * @param label the element label
	 */
	public void setElementFocus(final com.rallarel.api.enums.StatusEnum se, final String label) {
		// An unknown label does nothing.
		Element e = mySVG.getElementById(label);
		if (e != null) {
			CmlDeviceStatusOverlay overlay = new CmlDeviceStatusOverlay(se, true);
			overlay.inject(e);
		}
	}
	
	/**
	 * Sets the text content of the elements with the given labels
	 * @param displayTextMap label of element, text to display
	 */
	public void setElementDisplayText(HashMap<String, String> displayTextMap) {
		for (Map.Entry<String, String> entry : displayTextMap.entrySet()) {
			Element e = mySVG.getElementById(entry.getKey());
			if (e != null) {
				// setTextContent replaces all children of the element, nested elements included,
				// with one text node.
				e.setTextContent(entry.getValue());
			}
		}
		return;
	}
	
	
	/**
	 * Places overlay images on the given hardware components.
	 * @param overlayMap label of hardware component, label of overlay image
	 * @param svgId the svg id that should hold all of the overlays
	 */
	public void setElementOverlayImages(HashMap<String, String> overlayMap, String svgId) {
		for (Map.Entry<String, String> entry : overlayMap.entrySet()) {
			Element e = mySVG.getElementById(entry.getKey());
			if (e != null) {
				// get position relative the element of the overlay
				String xVal = e.getAttribute("x");
				String yVal = e.getAttribute("y");
				// get the offset from the overlay
				String imageId = entry.getValue();
				// The overlay image must be an element of this same document.
				Element eImage = mySVG.getElementById(imageId);
				String xOff = eImage.getAttribute("xoffset");
				String yOff = eImage.getAttribute("yoffset");
				
				String width = eImage.getAttribute("width");
				String height = eImage.getAttribute("height");
				
				// calculate the new position
				int newX = Integer.parseInt(xVal) + Integer.parseInt(xOff);
				int newY = Integer.parseInt(yVal) + Integer.parseInt(yOff);
				
				// draw it
				Element svg = mySVG.getElementById(svgId);
				String xlinkNS = "http://www.w3.org/1999/xlink";
				
				Element use = mySVG.createElementNS(svgNS, "use");
				// The use element points to the image by fragment id, so the image is drawn again
				// at the new position; href lies in the xlink namespace.
				use.setAttributeNS(xlinkNS, "href", "#" + imageId); 
				use.setAttribute("x", Integer.toString(newX));
				use.setAttribute("y", Integer.toString(newY));
				svg.appendChild(use);
				
				// move and size the element to match the overlay image
				e.setAttributeNS(null, "x", Integer.toString(newX));
				e.setAttributeNS(null, "y", Integer.toString(newY));
				e.setAttributeNS(null, "width", width);
				e.setAttributeNS(null, "height", height);
				
			}
		}
		
	}
	
	/**
	 * Set the overlay images for this document
	 * @param svgId the id of the svg element that holds the overlays
	 */
	public void setElementOverlayImages(String svgId) {
		// Without a status map, no jack image is swapped for its down variant.
		setElementOverlayImages(svgId, null);
	}
	
	public void setElementOverlayImages(String svgId, HashMap<String, StatusEnum> status) {
		
		// Does nothing until addOverlayImage has been called at least once.
		if (imageOverlays == null) {
			return;
		}
		for (Map.Entry<String, ElementOverlay> entry : imageOverlays.entrySet()) {
			ElementOverlay overlay = entry.getValue();
			if (overlay != null) {
				String imageId = overlay.getOverlayId();
				
				// check for jacks
				if ((imageId.equalsIgnoreCase("rj45") || imageId.equalsIgnoreCase("rj45small") || imageId.equalsIgnoreCase("rj45smallinv") || imageId.equalsIgnoreCase("rj45inv") ) && status != null) {
					StatusEnum st = status.get(entry.getKey());
					if (st == StatusEnum.Down) {
						imageId += "down";
					}
				}
				
				Element svg = mySVG.getElementById(svgId);
				String xlinkNS = "http://www.w3.org/1999/xlink";
				
				Element use = mySVG.createElementNS(svgNS, "use");
				use.setAttributeNS(xlinkNS, "href", "#" + imageId); 
				// The position comes from the stored overlay strings as given; no offset from the
				// element is added here.
				use.setAttribute("x", overlay.getX());
				use.setAttribute("y", overlay.getY());
				svg.appendChild(use);
				
				Element e = mySVG.getElementById(entry.getKey());
				if (e != null) {
					e.setAttributeNS(null, "x", overlay.getX());
					e.setAttributeNS(null, "y", overlay.getY());
					e.setAttributeNS(null, "width", overlay.getWidth());
					e.setAttributeNS(null, "height", overlay.getHeight());
				}
			}
		}
		return ;
	}
	
	/**
	 * Pass in the element tag, and return the center coordinates 
	 * of the image, so we can make a popup around it.
	 * @param tag the element tag
	 * @return the center of the image
	 */
	public Point getPointForImage(String tag) {
		// Returns (0,0) when neither map holds the tag. imageOverlays is consulted first, and
		// images only for tags not found there.
		Point point = new Point (0,0);
		// first check for injected images
		if (imageOverlays != null && imageOverlays.get(tag) != null) {
			ElementOverlay olay = imageOverlays.get(tag);
			// These values must be integers. Halves use integer division: x=10 and width=21 give a
			// centre x of 20.
			int x = Integer.parseInt(olay.getX());
			int y = Integer.parseInt(olay.getY());
			int height = Integer.parseInt(olay.getHeight());
			int width = Integer.parseInt(olay.getWidth());
			point = new Point(x + width/2, y + height/2);
		}else if (images != null && images.get(tag) != null) {
			ElementOverlay olay = images.get(tag);
			// Values here may be decimals and are rounded first; for example, "10.6" becomes 11.
			int x = Math.round(Float.parseFloat(olay.getX()));
			int y = Math.round(Float.parseFloat(olay.getY()));
			int height = Math.round(Float.parseFloat(olay.getHeight()));
			int width = Math.round(Float.parseFloat(olay.getWidth()));
			point = new Point(x + width/2, y + height/2);
		}
		return point;
	}
	
	public void addOverlayImage(String tag, String x , String y, String w, String h, String id) {
		if (imageOverlays == null) {
			imageOverlays = new HashMap<String, ElementOverlay>();
		}
		ElementOverlay olay = new ElementOverlay(x, y, w, h, id);
		// Adding the same tag again replaces the earlier overlay.
		imageOverlays.put(tag, olay);
	}
	
	public void addImage(String tag, String x , String y, String w, String h, String id) {
		if (images == null) {
			images = new HashMap<String, ElementOverlay>();
		}
		ElementOverlay olay = new ElementOverlay(x, y, w, h, id);
		images.put(tag, olay);
	}

	
	/**
	 * Removes all overlay images
	 */
	public void clearOverlayImages() {
		// Only imageOverlays is emptied. images is kept, and use elements already added to the
		// document stay there.
		if (imageOverlays != null) {
			imageOverlays.clear();
		}
	}
	
	/**
	 * Returns the element with the specified label
	 * @param label the element label
	 * @return the element, or null if there is none
	 */
	public Element getElement(String label) {
		return mySVG.getElementById(label);
	}
	
	/**
	 * Simple helper class for overlays
	 */
	public static class ElementOverlay {
		private String xPos;
		private String yPos;
		private String width;
		private String height;
		private String overlayId;		
		
		//Constructor
		public ElementOverlay() { 	}
		
		//Constructor
		public ElementOverlay(String xIn, String yIn, String widthIn, String heightIn, String idIn) {
			this.xPos = xIn;
			this.yPos = yIn;
			this.width = widthIn;
			this.height = heightIn;
			this.overlayId = idIn;
			return;
		}

		/**
		 * @return the xPos
		 */
		public String getX() {
			return this.xPos;
		}

		/**
		 * @param xIn the xPos to set
		 */
		public void setX(String xIn) {
			this.xPos = xIn;
		}

		/**
		 * @return the yPos
		 */
		public String getY() {
			return this.yPos;
		}

		/**
		 * @param yIn the yPos to set
		 */
		public void setY(String yIn) {
			this.yPos = yIn;
		}

		/**
		 * @return the width
		 */
		public String getWidth() {
			return this.width;
		}

		/**
		 * @param widthIn the width to set
		 */
		public void setWidth(String widthIn) {
			this.width = widthIn;
		}

		/**
		 * @return the height
		 */
		public String getHeight() {
			return this.height;
		}

		/**
		 * @param heightIn the height to set
		 */
		public void setHeight(String heightIn) {
			this.height = heightIn;
		}

		/**
		 * @return the overlayId
		 */
		public String getOverlayId() {
			return this.overlayId;
		}

		/**
		 * @param idIn the overlayId to set
		 */
		public void setOverlayId(String idIn) {
			this.overlayId = idIn;
		}
	}
	
	

	/**
	 * Stitch components together into one svg
	 * @param rootDevice the device whose sub devices are added to its svg
	 * @return the composed svg
	 */
	public static SVGDocument compose(CmlDeviceDOM rootDevice) {
		// Recursion composes each sub device into its own SVG first, so grandchildren reach the
		// root through their parent.
		SVGDocument rootSVG = rootDevice.getMySVG();
		for (CmlDeviceDOM d : rootDevice.getMySubDevices()) {
			compose(d);
			
			// With no root SVG, sub devices are still composed but nothing is added, and null is
			// returned.
			if (rootSVG != null) {
				// add all of the descendant nodes to the root svg
				Element newNode = (Element) rootSVG.importNode(d.getMySVG().getRootElement(), true);
				
				if (newNode != null) {
					String x = Double.toString(0.0D);
					String y = Double.toString(0.0D);					
					// Every sub device, and its clickable rect, is placed at 0,0.
					newNode.setAttributeNS(null, "x", x);
					newNode.setAttributeNS(null, "y", y);
										
					// The script defines showFrame, which the rect's onclick calls to open a Swing
					// frame from inside the SVG.
					Element scriptContainer = rootSVG.createElementNS(svgNS, "script");
					scriptContainer.setAttributeNS(null, "type", "text/ecmascript");
					
					StringBuilder b = new StringBuilder();
					b.append("importPackage(Packages.javax.swing);\n");
					b.append("function showFrame(evt) {\n");
					b.append("var frame = new JFrame(\"").append(CmlUiMessageCatalog.getMessage("DetailedInformation")).append("\");\n");
					b.append("var label = new JLabel(\"").append(CmlUiMessageCatalog.getMessage("DetailedInformationAboutDevice")).append("\");\n");
					b.append("label.setHorizontalAlignment(SwingConstants.CENTER);\n");
					b.append("frame.getContentPane().add(label);\n");
					b.append("frame.setSize(400, 100);\n");
					b.append("frame.setVisible(true);\n");
					b.append("frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);\n");
					b.append("}");

					/* Now add a text element to the container */
					Text script = rootSVG.createTextNode(b.toString());
					scriptContainer.appendChild(script);
					
					Element container = rootSVG.createElementNS(svgNS, "rect");
					
					String height = "";
					String width = "";
					try {
						height = newNode.getAttribute("height");
						width = newNode.getAttribute("width");
					} catch (Exception e) {
						height = "10";
						width = "10";
					}
					
					container.setAttributeNS(null, "x", x);
					container.setAttributeNS(null, "y", y);
					container.setAttributeNS(null, "width", width);
					container.setAttributeNS(null, "height", height);
					container.setAttributeNS(null, "onclick", "showFrame(evt)");
					
					// The click area is clear; it is marked in red only while showDoc debugging is on.
					if (showDoc) {
						container.setAttributeNS(null, "fill-opacity", ".5");
						container.setAttributeNS(null, "fill", "rgb(255,0,0)");
					} else {
						container.setAttributeNS(null, "fill-opacity", "0.0");
					}
					
					container.appendChild(scriptContainer);
					// appendChild moves a node that already has a parent, so the script ends up
					// only under newNode and not under the rect.
					newNode.appendChild(scriptContainer);
					
					// The rect is appended before the device, so the device paints on top of it in
					// SVG document order.
					rootSVG.getDocumentElement().appendChild(container);
					rootSVG.getDocumentElement().appendChild(newNode);
				}
			}
		}
		if (showDoc) {
			DOMImplementationRegistry registry = null;
			JFrame f = new JFrame("SVG CONTENT");
			JTextArea ta = new JTextArea();
			JScrollPane p = new JScrollPane(ta);
			
			try {
				// Failures here are only printed; the frame then opens with an empty text area.
				registry = DOMImplementationRegistry.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (registry != null) {
				DOMImplementation impl = registry.getDOMImplementation("LS");
				if (impl != null && impl instanceof DOMImplementationLS) {
					DOMImplementationLS implLs = (DOMImplementationLS) impl;
					LSSerializer writer = implLs.createLSSerializer();
					String str = writer.writeToString(rootSVG);
					ta.setText(str);
					
				}
			}

			f.add(p);
		
			f.setVisible(true);
			f.setSize(800, 800);
		}
		return rootSVG;
	}
	
	/**
	 * Parse the svg specifically for this element (based on id labels)
	 * @param keySet the labels to look up
	 * @return the found elements by label
	 */
	public HashMap<String, Element> parseElements(Set<String> keySet) {
		HashMap<String, Element> ret = new HashMap<String, Element>();
		
		for (String label : keySet) {
			// Labels with no matching element are left out, so callers see only labels present in
			// the document; an empty set gives an empty map.
			Element e = mySVG.getRootElement().getElementById(label);
			if (e != null) {
				ret.put(label, e);
			}
		}

		return ret;
	}
	
}
