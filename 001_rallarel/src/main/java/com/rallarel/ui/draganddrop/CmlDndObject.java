/*
 * Keeps the current drag source and drop destination in static fields, so every caller in the
 * process shares one pair; the setters replace them and isDropOkay judges the pair.
 */
package com.rallarel.ui.draganddrop;

import com.rallarel.ui.object.CmlApiUiObject;

/**
 * Holds the source and destination of the current drag and drop operation.
 */
public class CmlDndObject {
	private static CmlDndTransferableObject sourceObject = null;
	private static CmlApiUiObject<?> destObject = null;

	public static void setSourceObject(CmlDndTransferableObject iSource) {
		sourceObject = iSource;
		return;
	}
	
	public static void setDestinationObject(CmlApiUiObject<?> iDest) {
		destObject = iDest;
		return;
	}
	
	public static CmlDndTransferableObject getSourceObject() {
		return sourceObject;
	}

	public static CmlApiUiObject<?> getDestinationObject() {
		return destObject;
	}
	
	/**
	 * False when either side is unset or nothing is dragged; otherwise any one object the
	 * destination refuses rejects the whole drop.
	 */
	public static boolean isDropOkay() {
		if (sourceObject == null || destObject == null || sourceObject.getList().size() == 0) {
			return false;
		} else {
			for (int i=0;i<sourceObject.getList().size();i++) {
				CmlApiUiObject<?> object = sourceObject.getobject(i);
				if (!destObject.isDropOkay(object)) {
					return false;
				}
			}
			return true;
		}
	}

}
