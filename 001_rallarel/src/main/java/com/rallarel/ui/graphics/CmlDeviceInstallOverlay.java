/*
 * Paints a device's overlay element by writing its inline style: gray when installed, light green
 * at lower fill opacity when installed and highlighted, light gray when not installed.
 */
package com.rallarel.ui.graphics;

import org.w3c.dom.Element;

public class CmlDeviceInstallOverlay implements CmlSVGDynamicContent {
	// Gray
	private static final String STYLE_INSTALLED = "opacity:1;fill:gray;stroke:none;fill-opacity:.8";
	// Light Green
	private static final String STYLE_HIGHLIGHT_INSTALLED = "opacity:1;fill:lightgreen;stroke:none;fill-opacity:.4";
	// Light Gray
    private static final String STYLE_NOT_INSTALLED = "opacity:1;fill:lightgray;stroke:none;fill-opacity:.8";
    
    private boolean highlighted = false;
    /**
     * These defaults are replaced by the constructor's arguments, the only place they are set.
     */
    private boolean installed = true;
    
    private final boolean debug = true;
    
    public CmlDeviceInstallOverlay( boolean installState, boolean highlightState )
    {
    	installed = installState;
    	highlighted = highlightState;
    }
    
	@Override
	public boolean inject(Element e) {
		try
		{
			if(installed)
			{
				if(highlighted) // highlighted installed device
				{
					e.setAttributeNS(null,"style",STYLE_HIGHLIGHT_INSTALLED);
				}
				else
				{
					e.setAttributeNS(null,"style",STYLE_INSTALLED);
				}
			}
			else
			{
				e.setAttributeNS(null,"style",STYLE_NOT_INSTALLED);
			}
			return true;
		}
		catch(Exception ex)
		{
			// Any exception from setting the attribute is printed and reported as false, so
			// callers see failure as a return value.
			ex.printStackTrace();
			return false;
		}
	}

	@Override
	public String getID() {
		return this.getClass().toString();
	}
}
