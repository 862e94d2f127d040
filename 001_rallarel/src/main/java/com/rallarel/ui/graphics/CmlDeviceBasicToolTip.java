package com.rallarel.ui.graphics;

import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.w3c.dom.svg.SVGDocument;

/**
 * Adds an SVG title element as a tooltip to an element.
 */
public class CmlDeviceBasicToolTip implements CmlSVGDynamicContent {

	/** The tooltip */
	private String toolTip = "";
	/** The parent Document of this node */
	private SVGDocument rootDocument = null;

	/**
	 * Constructor
	 * @param theToolTip the tooltip text
	 * @param parentDoc the document the tooltip is created in
	 */
	public CmlDeviceBasicToolTip(String theToolTip, SVGDocument parentDoc) {
		this.toolTip = theToolTip;
		this.rootDocument = parentDoc;
		return;
	}

	/** {@inheritDoc} */
	public boolean inject(Element e) {
		 try {
			 Element title = rootDocument.createElementNS(CmlDeviceDOM.svgNS, "title");
			 Text text = rootDocument.createTextNode(toolTip);
			 title.appendChild(text);
			 e.appendChild(title);
		 } catch (Exception ex) {
			 return false;
		 }
		return true;
	}

	@Override
	public String getID() {
		// The ID is the class name, so every tooltip instance reports the same ID.
		return this.getClass().toString();
	}

}
