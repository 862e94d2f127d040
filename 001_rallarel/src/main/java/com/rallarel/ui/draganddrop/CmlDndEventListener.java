package com.rallarel.ui.draganddrop;

/**
 * Listener for drag and drop events.
 */
public interface CmlDndEventListener {
	/**
	 * Call this method to process a drag and drop event
	 * @param iDropEvent  The drop event to process
	 */
	public void dragAndDropEvent(CmlDndDropEvent iDropEvent);
}
