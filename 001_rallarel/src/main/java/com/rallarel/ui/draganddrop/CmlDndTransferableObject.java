package com.rallarel.ui.draganddrop;

import com.rallarel.ui.object.CmlApiUiObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Transferable that carries a list of UI objects during drag and drop.
 */
public class CmlDndTransferableObject implements Transferable {

	/**
	 * This is the only flavor offered. It names this class as the representation class, so only a
	 * receiver that knows this class can read the data.
	 */
	public static final DataFlavor INFO_FLAVOR = new DataFlavor(
		      CmlDndTransferableObject.class,
		      "CmlDndTransferableObject");

	private final ArrayList<CmlApiUiObject<?>> movingObjects;

	//Constructor
	public CmlDndTransferableObject() {
		this.movingObjects = new ArrayList<CmlApiUiObject<?>>();
	}

	//Constructor
	public CmlDndTransferableObject(final ArrayList<CmlApiUiObject<?>> list) {
		// Keeps the caller's list, not a copy; later changes on either side are shared.
		this.movingObjects = list;
	}
	
	//Constructor
	public CmlDndTransferableObject(final CmlApiUiObject<?> object) {
		this.movingObjects = new ArrayList<CmlApiUiObject<?>>();
		this.movingObjects.add(object);
	}
	
	public void addObject(CmlApiUiObject<?> object) {
		movingObjects.add(object);
	}
	
	
	/**
	 * An index out of range returns null instead of throwing.
	 */
	public CmlApiUiObject<?> getobject(int idx) {
		if (idx >= 0 && idx < this.movingObjects.size()) {
			return this.movingObjects.get(idx);
		} else {
			return null;
		}
	}

	/**
	 * Call this method to get the list of objects being transfered
	 * @return An ArrayList of the objects being transferred (Make sure that you cast them to the correct object type.)
	 */
	public ArrayList<CmlApiUiObject<?>> getList() {
		return this.movingObjects;
	}

	public int listSize() {
		return this.movingObjects.size();
	}
	
	@Override
	public boolean isDataFlavorSupported(final DataFlavor df) {
		return df.equals(CmlDndTransferableObject.INFO_FLAVOR);
	}

	@Override
	public Object getTransferData(final DataFlavor df)
			throws UnsupportedFlavorException, IOException {
		if (df.equals(CmlDndTransferableObject.INFO_FLAVOR)) {
			// Returns this same object, so the receiver sees the live list and not a copy.
			return this;
		} else {
			// Any other flavor throws, as the Transferable contract requires.
			throw new UnsupportedFlavorException(df);
		}
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { CmlDndTransferableObject.INFO_FLAVOR };
	}
}
