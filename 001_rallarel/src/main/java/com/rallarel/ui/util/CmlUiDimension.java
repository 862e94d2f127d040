package com.rallarel.ui.util;

import java.awt.Dimension;

/**
 * A subclass of <code>java.awt.Dimension</code> created through a factory method.
 */

public class CmlUiDimension extends Dimension {
	private static final long serialVersionUID = -7101267565008645962L;
	
	/**
	 * The only way to obtain an instance, because the constructor is private.
	 */
	protected static CmlUiDimension create(int width, int height) {
		return new CmlUiDimension(width, height);
	}

	private CmlUiDimension(int width, int height) {
		super(width, height);
	}
}
