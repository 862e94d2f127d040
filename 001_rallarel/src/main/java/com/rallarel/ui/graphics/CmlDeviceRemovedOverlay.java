/*
 * Paints an element solid black by overwriting its style attribute; getID returns null rather than
 * a class name.
 */
package com.rallarel.ui.graphics;

import org.w3c.dom.Element;

public class CmlDeviceRemovedOverlay implements CmlSVGDynamicContent {
	private static final String STYLE_REMOVED = "opacity:1;fill:black;stroke:none;fill-opacity:1.0";
	
	@Override
	public boolean inject(Element e) {
		e.setAttributeNS(null,"style",STYLE_REMOVED);
		return true;
	}

	@Override
	public String getID() {
		return null;
	}
}
