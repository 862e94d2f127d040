/*
 * Declares the AWT drag-source and drop-target callbacks, each given the list of objects being
 * transferred as an extra argument, plus a way to fetch the current selection.
 */
package com.rallarel.ui.draganddrop;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.util.Vector;

/**
 * Drag source and drop target callbacks that also receive the transfer list.
 */
public interface CmlDndInterface {
	public void dragGestureRecognized(DragGestureEvent dge, Vector<?> iTransferList);
	public void dragEnter (DragSourceDragEvent dsde, Vector<?> iTransferList);
	public void dragOver (DragSourceDragEvent dsde, Vector<?> iTransferList);
	public void dropActionChanged (DragSourceDragEvent dsde, Vector<?> iTransferList);
	public void dragDropEnd (DragSourceDropEvent dsde, Vector<?> iTransferList);
	public void dragExit (DragSourceEvent dse, Vector<?> iTransferList);
	/**
	 * The dragEnter, dragOver, dropActionChanged and dragExit names appear twice; the compiler
	 * picks this drop-target group or the drag-source group above by the event's type.
	 */
	public void dragEnter (DropTargetDragEvent dtde, Vector<?> iTransferList);
	public void dragOver (DropTargetDragEvent dtde, Vector<?> iTransferList);
	public void dropActionChanged (DropTargetDragEvent dtde, Vector<?> iTransferList);
	public void drop (DropTargetDropEvent dtde, Vector<?> iTransferList);
	public void dragExit (DropTargetEvent dte, Vector<?> iTransferList);
	
	public Vector<?> getSelectedObjects();
}
