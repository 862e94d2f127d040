package com.rallarel.ui.graphics;

import com.rallarel.api.enums.StatusEnum;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 * The style is chosen in this order: an explicit tag style, then the gray style when there is no
 * status, then the status value. The whole style attribute is replaced.
 */
public class CmlDeviceStatusOverlay implements CmlSVGDynamicContent {
	// define style tags for the overlays in the targets.

    private static final boolean DEBUG = true;

	// Darkish green
	private static final String STYLE_UP_FOCUSED = "opacity:1;fill:darkgreen;stroke:cyan;stroke-width:4;fill-opacity:.4";
	// Red
	private static final String STYLE_DOWN = "opacity:1;fill:red;stroke:black;fill-opacity:.4";
	// Yellow
	private static final String STYLE_DEGRADED = "opacity:1;fill:yellow;stroke:black;fill-opacity:.4";
	// Red + cyan border
	private static final String STYLE_DOWN_FOCUSED = "opacity:1;fill:red;stroke:cyan;stroke-width:4;fill-opacity:.4";
	// Yellow + cyan border
	private static final String STYLE_DEGRADED_FOCUSED = "opacity:1;fill:yellow;stroke:cyan;stroke-width:4;fill-opacity:.4";
	
	// gray + black border
	private static final String STYLE_NOT_FOCUSED = "opacity:1;fill:gray;stroke:black;fill-opacity:.8";
	
	// opaque orange with black border
	public static final String STYLE_INDICATOR_ON = "opacity:1;fill:orange;stroke:black;fill-opacity:1";
	
	// hidden (opacity 0), no border
	public static final String STYLE_INDICATOR_OFF = "opacity:0;fill:#ffc200;stroke:none;fill-opacity:1";

	private StatusEnum curStatus = StatusEnum.Up;  // map StatusEnum to the focused styles above.
	private boolean focused = false;
	private String tagStyle = null; // when set, used instead of the status-based style
	
	public CmlDeviceStatusOverlay( StatusEnum status, boolean focusState )
	{
		curStatus = status;
		focused = focusState;
	}
	
	/**
	 * With this constructor curStatus stays Up and focused stays false. A non-null style wins; a
	 * null style falls back to the unfocused Up rule, which leaves the element untouched.
	 */
	public CmlDeviceStatusOverlay( String style )
	{
		tagStyle = style;
	}
	
	@Override
	public boolean inject(Element e) {
		String style; 
		if(tagStyle != null)
		{
			style = tagStyle;
		}
		else if(curStatus == null) // no status: draw gray
		{
			style = STYLE_NOT_FOCUSED;
		}
		else
		{
			// The numeric value decides the style: 1 is Up, 2 is Down, 3 is Degraded. Any other
			// value returns false without touching the element.
			switch(curStatus.getValue())
			{
			case 1: // Up
				if(!focused) // only the focused Up state is drawn
				{
					// The existing style is kept and success is still reported.
					return true;
				}
				style = STYLE_UP_FOCUSED; // focused, draw highlight.
				break;
			case 2: // Down
				style = focused ?  STYLE_DOWN_FOCUSED : STYLE_DOWN;
				break;
			case 3: // Degraded
				style = focused ? STYLE_DEGRADED_FOCUSED : STYLE_DEGRADED;
				break;
			default: // No style matching this enum.
				return false;
			}
		}
		
		try
		{
			e.setAttributeNS(null,"style",style);
			return true;
		}
		catch(DOMException ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	@Override
	public String getID() {
		return this.getClass().toString();
	}

}
