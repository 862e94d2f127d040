package com.rallarel.ui.draganddrop;

import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;

/**
 * Describes a drop of transferred objects onto a destination object.
 */
public class CmlDndDropEvent {
	private CmlDndTransferableObject sourceObject = null;
	private CmlApiUiObject<?> destObject = null;

	//Constructor
	public CmlDndDropEvent(CmlDndTransferableObject iSource, CmlApiUiObject<?> iDest) {
		// The source is kept as given; getSourceObjects reads it on every call.
		this.sourceObject = iSource;
		this.destObject = iDest;
		return;
	}
	
	/**
	 * Call this method to get the destination object
	 * @return The object to which the source objects were dropped
	 */
	public CmlApiUiObject<?> getDestObject() {
		return this.destObject;
	}
	
	/**
	 * Call this method to get the list of objects that are being dragged
	 * @return An array list of objects being moved
	 */
	public ArrayList<CmlApiUiObject<?>> getSourceObjects() {
		// Returns the transferable's own list, not a copy, so a listener that edits it changes the
		// dragged set.
		return this.sourceObject.getList();
	}
	

}
