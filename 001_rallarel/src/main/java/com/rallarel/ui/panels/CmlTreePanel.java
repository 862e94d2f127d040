package com.rallarel.ui.panels;

import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.config.RallarelEmApiObjectComparator;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.draganddrop.CmlDndDropEvent;
import com.rallarel.ui.draganddrop.CmlDndEventListener;
import com.rallarel.ui.draganddrop.CmlDndObject;
import com.rallarel.ui.draganddrop.CmlDndTransferableObject;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlCheckboxPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlTristateCheckBox;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * CmlTreePanel class
 * 
 * UI TreeView for displayed folders of items (object + children + sub-children, etc.)
 * Supports right-click menus for objects, item selection keeps history for navigation,
 * and supports check and tristate checkbox views of the data.
 */
public final class CmlTreePanel
	extends CmlPanel
{

	/**
	 * Supported tree types - normal, with checkboxes, or with tristate checkboxes
	 */
	public enum CmlTreeType
	{
		NORMAL,
		CHECKBOX,
		TRISTATE;
	}


	private static final long					serialVersionUID	= 441510802773146887L;
	private final CmlTree						tree;
	private CmlTreeType							type				= CmlTreeType.NORMAL;
	private boolean								showMenus			= true;
	private final CmlTreeModel					treeModel;
	/**
	 * Every node in the tree is kept here under its object's key hash, including the root.
	 * getObjectCount therefore counts the root, and a second object with the same key hash
	 * replaces the first entry.
	 */
	private final Map<Long, CmlTreeNode>		treeNodeHash		= Collections.synchronizedMap(new HashMap<Long, CmlTreeNode>());
	private final Map<Long, Boolean>			expandedNodeHash	= Collections.synchronizedMap(new HashMap<Long, Boolean>());
	/**
	 * Index 0 of backNodes and forwardNodes is the most recent entry in each direction.
	 */
	private final List<CmlTreeNode>				backNodes			= Collections.synchronizedList(new ArrayList<CmlTreeNode>());
	private final List<CmlTreeNode>				forwardNodes		= Collections.synchronizedList(new ArrayList<CmlTreeNode>());
	/**
	 * Set by navigateBackward and navigateForward so the selection change they cause is not
	 * recorded as new history.
	 */
	private boolean								buttonSelected		= false;
	private CmlTreeNode							currentSelectedNode	= null;
	private boolean								sorted				= false;
	/**
	 * The panel starts in updating mode. Until setUpdating(false) runs, added nodes fire no
	 * structure events and are not sorted, and expansion and selection are not restored.
	 */
	private boolean								updating			= true;
	private CmlApiUiObject<? extends RallarelEmApiObject>						selected			= null;
	private CmlTreeNode							selectedTreeNode	= null;
	private final CmlCheckboxPanel				checkBoxControlPanel;
	private final JPanel						bottomPanel			= new JPanel(new BorderLayout());
	protected CmlCheckTreeManager				checkManager;
	/**
	 * -1 means no row is under the mouse. The renderers read this value to draw the hover
	 * background, and the overlay reads it to paint the hovered row.
	 */
	private int									mouseOverIndex		= -1;
	private final CmlButton						backBtn;
	private final CmlButton						forwardBtn;
	private final List<ActionListener>			checkChangeListenerList	= Collections.synchronizedList(new ArrayList<ActionListener>());
	/**
	 * This value is passed as the context to the popup menu. The default is -1.
	 */
	private int									context				= -1;
	private final Object						selectLock			= new Object();
	private final Map<Long, CmlApiUiObject<?>>	treeNodeTableSelHash	= Collections.synchronizedMap(new HashMap<Long, CmlApiUiObject<?>>());
	private final Map<Long, Boolean>			treeNodeTableSortAscHash	= Collections.synchronizedMap(new HashMap<Long, Boolean>());
	private final Map<Long, Integer>			treeNodeTableSortColHash	= Collections.synchronizedMap(new HashMap<Long, Integer>());
	/**
	 * This map is keyed by getKey, not getKeyHash. It exists only for CHECKBOX and TRISTATE trees
	 * and stays null for NORMAL.
	 */
	private HashMap<String, Boolean>			selectedCheckBoxHash;


	/**
	 * Create a new tree panel with the default check box control panel, display menus, and root visible and the given parameters.
	 * @param type the tree type (regular, checkboxes, or tristate checkboxes)
	 * @param rootObj the root object for the tree
	 * @param sort sort parameter
	 * @param size sizing parameter
	 */
	public CmlTreePanel(CmlTreeType type, CmlApiUiObject<?> rootObj, boolean sort, Dimension size)
	{
		this(type, rootObj, sort, true, size);
	}


	/**
	 * Create a new tree panel with the default check box control panel and root visible and the given parameters.
	 * @param type the tree type (regular, checkboxes, or tristate checkboxes)
	 * @param rootObj the root object for the tree
	 * @param sort sort parameter
	 * @param showMenus flag to indicate if right-click popup menus should be shown
	 * @param size sizing parameter
	 */
	public CmlTreePanel(CmlTreeType type, CmlApiUiObject<?> rootObj, boolean sort, boolean showMenus, Dimension size)
	{
		super(new BorderLayout(), true);
		// Drop targets are cleared on the panel, the tree and the renderers, so none of them
		// accepts drops by default.
		super.setDropTarget(null);
		this.treeModel = new CmlTreeModel(rootObj);
		this.sorted = sort;
		this.type = type;
		this.showMenus = showMenus;
		// Drag and drop is off, so no gesture recognizer or drop target is installed on the tree.
		tree = new CmlTree(treeModel, false);
		// Row 0 is selected at start. It is the root row while the root is visible.
		tree.setSelectionInterval(0, 0);
		// The listener registers itself on the tree in its constructor, so no reference needs to
		// be kept.
		new CmlTreeOverlayListener(this);
		JScrollPane listView = new JScrollPane(tree);
		listView.setBorder(new EmptyBorder(0, 0, 0, 0));
		scrollPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

		if (size != null)
			listView.setPreferredSize(size);

		bottomPanel.setOpaque(false);
		super.add(listView, BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);
		// The root is registered at once so lookups and object counts include it.
		treeNodeHash.put(rootObj.getKeyHash(), getRootNode());

		this.checkBoxControlPanel = new CmlCheckboxPanel(new CmlCheckboxPanel.CmlCheckboxPanelListener()
		{

			@Override
			public void uncheckAll()
			{
				CmlTreePanel.this.uncheckAll();
			}


			@Override
			public void checkAll()
			{
				CmlTreePanel.this.checkAll();
			}

		});

		if (type == CmlTreeType.CHECKBOX || type == CmlTreeType.TRISTATE)
		{
			selectedCheckBoxHash = new HashMap<String, Boolean>();
			// The check manager reads this.tree and type, so it must be created after both are
			// set.
			checkManager = new CmlCheckTreeManager(this);
			bottomPanel.add(checkBoxControlPanel, BorderLayout.NORTH);
			checkBoxControlPanel.setVisible(true);
		}

		addSelectionListener(new TreeSelectionListener()
		{

			@Override
			public void valueChanged(TreeSelectionEvent e)
			{
				handleNavigationBtns();
			}

		});

		backBtn = CmlButton.create("", CmlImageManager.getInstance().getMiscImage("arrow_left_green"), new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				navigateBackward();
			}
		});
		forwardBtn = CmlButton.create("", CmlImageManager.getInstance().getMiscImage("arrow_right_green"), new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				navigateForward();
			}
		});

		// Both buttons stay disabled until there is history to move through.
		backBtn.setEnabled(false);
		forwardBtn.setEnabled(false);
	}


	/**
	 * Clear out stored navigation information, resetting the enabledness of the forward and backward buttons
	 */
	public void clearNavigation()
	{
		forwardNodes.clear();
		backNodes.clear();
		forwardBtn.setEnabled(forwardNodes.size() > 0);
		backBtn.setEnabled(backNodes.size() > 0);
	}


	/**
	 * Update the state of the forward and backward buttons 
	 */
	private void handleNavigationBtns()
	{
		CmlTreeNode selected = getSelectedNode();
		if (null != selected)
		{
			if (!buttonSelected)
			{
				// Only selections made by the user push the previous node onto the front of the
				// back list and discard forward history. Selections made by the navigation buttons
				// leave history to navigateBackward and navigateForward.
				if (currentSelectedNode != null && !currentSelectedNode.equals(selected))
					backNodes.add(0, currentSelectedNode);

				// clear the forward selected list
				forwardNodes.clear();
			}

			currentSelectedNode = selected;
		}

		// The flag is cleared after every selection event, so one button press suppresses history
		// for exactly one event.
		buttonSelected = false;
		forwardBtn.setEnabled(forwardNodes.size() > 0);
		backBtn.setEnabled(backNodes.size() > 0);

	}


	/**
	 * If there is stored navigation history, go backwards one step
	 */
	public void navigateBackward()
	{
		if (backNodes.size() == 0)
			return;
		buttonSelected = true;
		// Example: with back [B, A] and C current, this selects B and leaves forward [C] and back
		// [A]. navigateForward then reverses the move.
		CmlTreeNode selectedNode = backNodes.get(0);
		backNodes.remove(0);
		if (null != currentSelectedNode)
			forwardNodes.add(0, currentSelectedNode);

		synchronized (selectLock)
		{
			tree.selectNode(selectedNode);
		}
		forwardBtn.setEnabled(forwardNodes.size() > 0);
		backBtn.setEnabled(backNodes.size() > 0);
	}


	/**
	 * If there is stored navigation history, go forward one step
	 */
	public void navigateForward()
	{
		if (forwardNodes.size() == 0)
			return;
		buttonSelected = true;
		CmlTreeNode selectedNode = forwardNodes.get(0);
		forwardNodes.remove(0);
		if (null != currentSelectedNode)
			backNodes.add(0, currentSelectedNode);

		synchronized (selectLock)
		{
			tree.selectNode(selectedNode);
		}
		forwardBtn.setEnabled(forwardNodes.size() > 0);
		backBtn.setEnabled(backNodes.size() > 0);
	}


	/**
	 * Get the UI object for the given key
	 * @param key the given key
	 * @return the UI object
	 */
	public CmlApiUiObject<?> getObjectFromKey(Long key)
	{
		CmlTreeNode node = treeNodeHash.get(key);
		return node == null ? null : node.getObject();
	}


	/**
	 * Get an arraylist of all of the objects in this tree
	 * @return the list of objects in the tree
	 */
	public ArrayList<CmlApiUiObject<?>> getObjectList()
	{
		ArrayList<CmlApiUiObject<?>> retList = new ArrayList<CmlApiUiObject<?>>(treeNodeHash.size());

		for (CmlTreeNode node : treeNodeHash.values())
			retList.add(node.getObject());

		return retList;
	}


	/**
	 * Get the number of objects (including children of children, etc.) in the tree
	 * @return the number of objects in the tree
	 */
	public int getObjectCount()
	{

		return treeNodeHash.size();
	}


	/**
	 * Get a tree node object for the given UI object
	 * @param object the UI object
	 * @return the tree node object
	 */
	public CmlTreeNode getTreeNode(CmlApiUiObject<?> object)
	{
		return treeNodeHash.get(object.getKeyHash());
	}


	/**
	 * Expand the given tree node.
	 * @param node the node to be expanded
	 */
	public void expandNode(CmlTreeNode node)
	{
		// The synchronized methods of CmlTree lock the same object, so this also excludes
		// concurrent addObject, removeNode and selectNode calls.
		synchronized (tree)
		{
			try
			{
				tree.expandNode(node);
			}
			catch (Exception e)
			{
				CmlUiUtil.logException("Error expanding tree node", e);
			}
		}
	}


	/**
	 * Collapse the given tree node.
	 * @param node the node to be collapsed
	 */
	public void collapseNode(CmlTreeNode node)
	{
		synchronized (tree)
		{
			try
			{
				tree.collapseNode(node);
			}
			catch (Exception e)
			{
				CmlUiUtil.logException("Error collapsing tree node", e);
			}
		}
	}


	/**
	 * Return whether or not the given tree node is expanded
	 * @param node the given node
	 * @return true indicates the node is expanded, false otherwise
	 */
	public boolean isExpanded(CmlTreeNode node)
	{
		return tree.isExpanded(node);
	}


	/**
	 * This method expands all of the nodes in the tree so that the entire tree is expanded.  The current selection
	 * is maintained after expanding.
	 */
	public void expandAllNodes()
	{
		CmlTreeNode selected = null;
		synchronized (tree)
		{
			try
			{
				// The selection is read before expanding because every expansion moves the
				// selection to the expanded node through treeExpanded.
				selected = getSelectedNode();

				CmlTreeNode root = tree.getRootNode();

				if (root != null)
				{
					tree.expandNode(root);
					expandAllChildrenInternal(root);
				}
				tree.treeDidChange();
			}
			catch (Exception e)
			{
				CmlUiUtil.logException("Error expanding tree nodes", e);
			}
		}
		try
		{
			// Re-selection runs outside the tree lock, and setSelected may post the work to the
			// event thread.
			if (null != selected)
				this.setSelected(selected);
		}
		catch (Exception e)
		{
			CmlUiUtil.logException("Error selecting nodes", e);
		}

	}


	/**
	 * This method expands all of the children and the node.  Once complete the tree is updated and the given
	 * node is kept selected.
	 * @param node the node to expand all of the children
	 */
	public void expandAllChildren(CmlTreeNode node)
	{
		synchronized (tree)
		{
			try
			{
				expandAllChildrenInternal(node);
			}
			catch (Exception e)
			{
				CmlUiUtil.logException("Error expanding child tree nodes", e);
			}
		}
		try
		{
			if (null != node)
				this.setSelected(node);
		}
		catch (Exception e)
		{
			CmlUiUtil.logException("Error selecting nodes", e);
		}
	}


	/**
	 * This method expands all of the children and the node.  Once complete the tree is updated.
	 * @param node the node to expand all of the children
	 */
	private void expandAllChildrenInternal(CmlTreeNode node)
		throws Exception
	{
		// This goes through the panel's expandNode, which logs failures instead of throwing.
		expandNode(node);
		expandAllChildrenNoUpdate(node);
		tree.treeDidChange();
	}


	/**
	 * This is a helper function for expanding all of the children w/o update
	 * @param node the node to expand all of the children
	 * @throws Exception
	 */
	private void expandAllChildrenNoUpdate(CmlTreeNode node)
		throws Exception
	{
		// The recursion goes as deep as the tree does, and each level is expanded before its
		// children.
		for (CmlTreeNode child : node.getChildNodes())
		{
			tree.expandNode(child);
			expandAllChildrenNoUpdate(child);
		}
	}


	/**
	 * Set whether the root node is visible or not
	 * @param newValue set visible to true if the root node should show
	 */
	public void setRootVisible(boolean newValue)
	{
		tree.setRootVisible(newValue);
	}


	/**
	 * If set to true, then handles will be shown for the root nodes
	 * @param newValue set to true to show handles for root nodes in the tree
	 */
	public void setShowsRootHandles(boolean newValue)
	{
		tree.setShowsRootHandles(newValue);
	}


	/**
	 * Mouse listeners added to the panel go to the tree, so their coordinates are tree
	 * coordinates.
	 */
	@Override
	public synchronized void addMouseListener(MouseListener listener)
	{
		tree.addMouseListener(listener);
	}


	/**
	 * Add a new double-click listener.  Every listener added is kept.
	 * @param doubleClickListener the double click listener
	 */
	public void setDoubleClickListener(ActionListener doubleClickListener)
	{
		if (null == doubleClickListener)
			return;

		// Each call adds another adapter, and none is ever removed. The event source is
		// getSelected, which is the root object when nothing is selected.
		tree.addMouseListener(new MouseAdapter()
		{

			public void mouseClicked(MouseEvent e)
			{
				int selRow = tree.getRowForLocation(e.getX(), e.getY());
				// A double click on empty space below the rows is ignored.
				if (e.getClickCount() == 2 && selRow != -1)
				{
					// Double-click detected
					doubleClickListener.actionPerformed(new ActionEvent(getSelected(), 0, ""));
				}
			}
		});

	}


	/**
	 * Repaint the tree, save expanded nodes, and reset the expanded nodes after recalculating.
	 */
	public void refresh()
	{
		// Expansion is saved first because updateTree fires a structure change from the root, and
		// a JTree drops its expanded state and the selection below the root for the changed
		// subtree.
		CmlTreeNode selectedNode = getSelectedNode();
		this.saveExpandedNodes();
		tree.updateTree();
		super.revalidate();
		super.repaint();
		// Expansion is restored only after the repaint, once the rebuilt rows exist. The
		// expansion listener is detached meanwhile so restoring does not move the selection.
		tree.removeTreeExpansionListener(tree);
		this.resetExpandedNodes();
		tree.addTreeExpansionListener(tree);
		this.setSelected(selectedNode);
	}


	/**
	 * Clear out all of the nodes in the tree
	 **/
	public void removeAllNodes()
	{
		// treeNodeHash is cleared completely, so the root must be put back or lookups and counts
		// would miss it.
		synchronized (tree)
		{
			tree.clear();
			treeNodeHash.clear();
			CmlTreeNode node = getRootNode();
			if (node != null)
				treeNodeHash.put(node.getObject().getKeyHash(), node);
			this.selectRootNode();
		}
	}


	/**
	 * Set the root folder for the tree
	 * @param object the UI object to put in the tree
	 * @return the root tree node object
	 */
	public CmlTreeNode setRoot(CmlApiUiObject<?> object)
	{
		return tree.getTreeModel().setRootNode(object);
	}


	/**
	 * Remove the defined node from the tree
	 * @param node the node to be removed
	 */
	public void removeNode(CmlTreeNode node)
	{
		synchronized (tree)
		{
			tree.removeNode(node);
		}
	}


	/**
	 * Remove the selected node from the tree
	 */
	public void removeSelectedNode()
	{
		synchronized (tree)
		{
			tree.removeCurrentNode();
		}

	}


	/**
	 * Add a new object to the tree as a child under the defined parent.
	 * @param parent the defined parent
	 * @param child the child object to be added
	 * @return the returned tree node for the added child
	 */
	public CmlTreeNode addObject(CmlTreeNode parent, CmlApiUiObject<?> child)
	{
		return addObject(parent, child, false);
	}


	/**
	 * Add a new object to the tree as a child under the defined parent.  Then set the selection
	 * to the added node or the parent of the added node.
	 * @param parent the defined parent
	 * @param child the child object to be added
	 * @param select flag to select the added node
	 * @return the returned tree node for the added child
	 */
	public CmlTreeNode addObject(CmlTreeNode parent, CmlApiUiObject<?> child, boolean select)
	{
		synchronized (tree)
		{
			CmlTreeNode node = tree.addObject(parent, child, false);
			// While updating, only the node and its hash entry are added; setUpdating(false) later
			// does the sort, expansion and selection work in one pass.
			if (updating)
				return node; // we're updating - don't actually rebuild the tree

			this.saveExpandedNodes();
			if (this.sorted)
				sort(!select); // ignore select since we define the select
			this.resetExpandedNodes();
			if (select)
				this.setSelected(node);
			else
				this.setSelected(parent);

			return node;
		}
	}


	/**
	 * The given value becomes the new updating flag value
	 * @param value the preferred value for updating
	 */
	public void setUpdating(boolean value)
	{
		// Setting the same value twice does nothing, so the capture and restore below always come
		// in pairs.
		if (value == this.updating)
			return;
		this.updating = value;
		if (updating)
		{
			// getSelected falls back to the root object when nothing is selected, so selected is
			// set whenever the root has an object.
			selected = getSelected();
			// The node is remembered so that, if the object is gone after the update, its old
			// parent can be selected instead.
			selectedTreeNode = treeNodeHash.get(selected.getKeyHash());
			this.saveExpandedNodes();
		}

		if (!updating)
		{
			// Order matters: sort, then re-expand, then reapply table selections, then re-select.
			// Expanding moves the selection, so re-selecting must come after it.
			if (this.sorted)
				sort(true);

			this.resetExpandedNodes();
			this.resetTableSelections();
			if (null != selected)
				this.setSelected(selected);
			// History is cleared last so the selection changes made while restoring leave no back
			// or forward entries.
			this.clearNavigation();
			super.revalidate();
			super.repaint();
		}
	}


	/**
	 * Sort the tree recursively 
	 * @param select keep the currently selected node selected
	 */
	private void sort(boolean select)
	{
		synchronized (tree)
		{
			CmlTreeNode selected = null;
			if (select)
				selected = getSelectedNode();
			tree.sortTree();
			if (null != selected)
				this.setSelected(selected);
		}
	}


	/**
	 * Get the selected object, or the root object if nothing is selected
	 * @return the selected object (or root)
	 */
	public CmlApiUiObject<? extends RallarelEmApiObject> getSelected()
	{
		return tree.getSelected();
	}


	/**
	 * Return the updating flag
	 * @return true if this tree is updating
	 */
	public boolean isUpdating()
	{
		return updating;
	}


	/**
	 * Return the currently selected tree node
	 * @return the selected tree node, or null if nothing is selected
	 */
	public CmlTreeNode getSelectedNode()
	{
		return tree.getSelectedNode();
	}


	/**
	 * Return the objects that are checked in the tree
	 * @return the objects that are checked in the tree
	 */
	public ArrayList<CmlApiUiObject<?>> getCheckedList()
	{
		// Check trees read the check map, where a missing key counts as unchecked. NORMAL trees
		// return the tree selection, which has at most one item in single-selection mode.
		if (type == CmlTreeType.CHECKBOX || type == CmlTreeType.TRISTATE)
		{
			ArrayList<CmlApiUiObject<?>> retList = new ArrayList<CmlApiUiObject<?>>(treeNodeHash.size());

			for (CmlTreeNode node : treeNodeHash.values())
			{
				// make sure the checkbox is showing as selected
				if (this.selectedCheckBoxHash.containsKey(node.getObject().getKey()))
				{
					if (this.selectedCheckBoxHash.get(node.getObject().getKey()))
						retList.add(node.getObject());
				}

			}

			return retList;
		}
		else
			return tree.getSelectedList();
	}


	/**
	 * Set the check box control panel to show based on this condition
	 * @param show pass true to show it
	 */
	public void setShowCheckBoxOptions(boolean show)
	{
		this.checkBoxControlPanel.setVisible(show);
		bottomPanel.revalidate();
		bottomPanel.repaint();
		super.revalidate();
		super.repaint();
	}


	/**
	 * Marks all items in the tree as checked
	 */
	public void checkAll()
	{
		// Only used with checkbox trees - disregard if it's called on a regular tree
		if (type == CmlTreeType.NORMAL)
			return;

		if (type == CmlTreeType.CHECKBOX)
		{
			for (CmlTreeNode node : treeNodeHash.values())
				this.selectedCheckBoxHash.put(node.getObject().getKey(), true); // mark it selected
		}
		else
		// tristate
		{
			// With the root path selected, every row reads as checked through the digging
			// isPathSelected check.
			checkManager.setRootSelected(true);
		}

		this.refresh();
	}


	/**
	 * Marks all items in the tree as unchecked
	 */
	public void uncheckAll()
	{
		// Only used with checkbox trees - disregard if it's called on a regular tree
		if (type == CmlTreeType.NORMAL)
			return;

		if (type == CmlTreeType.CHECKBOX)
		{
			for (CmlTreeNode node : treeNodeHash.values())
			{
				this.selectedCheckBoxHash.put(node.getObject().getKey(), false); // mark it unselected
			}
		}
		else
		// tristate
		{
			// Every path is cleared from the tristate model.
			checkManager.getSelectionModel().clearSelection();
			// The root and its descendants are cleared in the map.
			this.selectedCheckBoxHash.put(this.getRootNode().getObject().getKey(), false);
			this.checkManager.setChildrenSelected(this.getRootNode().getChildNodes(), false);
		}

		this.refresh();
	}


	/**
	 * Add checked selection boxes to the given objects if they are in this tree
	 * @param objectList the UI objects
	 */
	public void addChecked(ArrayList<CmlApiUiObject<?>> objectList)
	{
		// Only used with checkbox trees - disregard if it's called on a regular tree
		if (type == CmlTreeType.NORMAL)
			return;

		if (type == CmlTreeType.CHECKBOX)
		{
			CmlTreeNode node;
			for (CmlApiUiObject<?> object : objectList)
			{
				node = treeNodeHash.get(object.getKeyHash());

				if (node != null)
				{
					// add if it's not already in the map
					if (false == this.selectedCheckBoxHash.containsKey(object.getKey()))
						this.selectedCheckBoxHash.put(node.getObject().getKey(), true);
					else
					{
						// otherwise, replace the existing entry
						this.selectedCheckBoxHash.remove(node.getObject().getKey());
						this.selectedCheckBoxHash.put(node.getObject().getKey(), true);
					}
				}
			}
		}
		else
		// tristate
		{
			ArrayList<CmlTreeNode> nodes = new ArrayList<CmlTreeNode>();
			CmlTreeNode node;
			for (CmlApiUiObject<?> object : objectList)
			{
				node = treeNodeHash.get(object.getKeyHash());
				if (node != null)
					nodes.add(node);
			}

			// setPathsSelected builds each path with getNodePath, which runs from the root to
			// the node.
			checkManager.setPathsSelected(nodes, true);
			checkManager.setChildrenSelected(nodes, true);
		}

		this.refresh();
	}


	/**
	 * Get the root node of the tree
	 * @return the root node, or null if the tree has not been created
	 */
	public CmlTreeNode getRootNode()
	{
		if (tree == null)
			return null;
		return tree.getRootNode();
	}


	/**
	 * Update the selected node
	 */
	public void updateSelectedNode()
	{
		tree.updateSelectedNode();
	}


	/**
	 * Update the given node
	 * @param node the given node
	 */
	public void updateNode(CmlTreeNode node)
	{
		tree.updateNode(node);
	}


	/**
	 * Set the selected value by key hash
	 * @param key the key hash
	 */
	public void setSelected(Long key)
	{
		synchronized (selectLock)
		{
			CmlTreeNode node = treeNodeHash.get(key);
			setSelected((node == null ? null : node.getObject()));
		}
	}


	/**
	 * Return true if the object is in the tree
	 * @param object the given API object
	 * @return true if the object is in the tree
	 */
	public boolean isObjectInTree(RallarelEmApiObject object)
	{
		return isObjectInTree(CmlApiObject.getKeyHash(object));
	}


	/**
	 * Return true if the object is in the tree
	 * @param objectInstance the given object instance
	 * @return true if the object is in the tree
	 */
	public boolean isObjectInTree(RallarelApiObjectInstance<?> objectInstance)
	{
		return isObjectInTree(CmlApiObject.getKeyHash(objectInstance));
	}


	/**
	 * Return true if the object is in the tree
	 * @param key the given key
	 * @return true if the key is in the tree
	 */
	public boolean isObjectInTree(Long key)
	{
		return treeNodeHash.containsKey(key);
	}


	public void setSelected(RallarelEmApiObject object)
	{
		synchronized (selectLock)
		{
			setSelected(CmlApiObject.getKeyHash(object));
		}
	}


	/**
	 * This is the same as setSelected, except no tree selection listener sees the change.
	 */
	public void setSelectedNoListener(RallarelEmApiObject selected)
	{
		synchronized (selectLock)
		{
			// Every tree selection listener is detached, including the navigation and
			// check-manager listeners, so this selection adds no history entry. A selection posted
			// with invokeLater from a non-event thread still runs after the listeners are
			// re-attached.
			TreeSelectionListener[] listeners = tree.getTreeSelectionListeners();

			for (TreeSelectionListener listener : listeners)
				tree.removeTreeSelectionListener(listener);

			setSelected(selected);

			for (TreeSelectionListener listener : listeners)
				tree.addTreeSelectionListener(listener);
		}
	}


	public void setSelected(RallarelApiObjectInstance<?> objectInstance)
	{
		setSelected(CmlApiObject.getKeyHash(objectInstance));
	}


	public void setSelected(final CmlApiUiObject<?> object)
	{
		synchronized (selectLock)
		{
			final Long keyHash = object != null ? object.getKeyHash() : null;
			if (null != keyHash && treeNodeHash.containsKey(keyHash))
			{
				// Off the event thread the selection is posted with invokeLater, so it happens
				// after this method and after selectLock is released.
				if (SwingUtilities.isEventDispatchThread())
					this.setSelected(treeNodeHash.get(keyHash));
				else
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							CmlTreePanel.this.setSelected(treeNodeHash.get(keyHash));
						}
					});
			}
			else if (this.selected != null && this.selected.equals(object) && null != this.selectedTreeNode && this.selectedTreeNode.getParentObject() != null)
			{
				// the previously selected object is gone, fall back to its parent
				selected = this.selectedTreeNode.getParentObject().object;
				if (null != selected && treeNodeHash.containsKey(selected.getKeyHash()))
				{
					if (SwingUtilities.isEventDispatchThread())
						this.setSelected(treeNodeHash.get(selected.getKeyHash()));
					else
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								// The posted task reads the selected field when it runs, not when
								// it was queued.
								CmlTreePanel.this.setSelected(treeNodeHash.get(selected.getKeyHash()));
							}
						});
				}
			}

		}
	}


	public void setSelected(CmlTreeNode node)
	{
		synchronized (selectLock)
		{
			tree.selectNode(node);
		}
	}


	public void selectRootNode()
	{
		synchronized (selectLock)
		{
			tree.selectRootNode();
		}
	}


	public void addSelectedTableNode(Long key, CmlApiUiObject<?> value, boolean asc, int col)
	{
		synchronized (treeNodeTableSelHash)
		{
			treeNodeTableSelHash.put(key, value);
			treeNodeTableSortAscHash.put(key, asc);
			treeNodeTableSortColHash.put(key, col);
			// The key must already be in the tree, or the node lookup is null. The sort settings
			// are also kept so resetTableSelections can reapply them after an update.
			CmlTreeNode node = treeNodeHash.get(key);
			node.getObject().setSelectedTableNode(value);
			node.getObject().setSelectedTableModelSortInfo(asc, col);
		}
	}


	public void saveExpandedNodes()
	{
		synchronized (this.expandedNodeHash)
		{
			this.expandedNodeHash.clear();
			for (CmlTreeNode node : treeNodeHash.values())
			{
				// Only expanded nodes are recorded. A key that is absent means collapsed.
				if (node.isExpanded(this.tree))
					expandedNodeHash.put(node.getObject().getKeyHash(), true);
			}
		}
	}


	public void resetExpandedNodes()
	{
		synchronized (expandedNodeHash)
		{
			Long key = null;
			for (CmlTreeNode node : treeNodeHash.values())
			{
				key = node.getObject().getKeyHash();
				// Expanding here moves the selection as a side effect, so callers such as
				// setUpdating restore the selection afterwards.
				if (expandedNodeHash.containsKey(key) && expandedNodeHash.get(key))
					expandNode(node);
				else if (this.getRootNode() == node)
					collapseNode(node);
			}
		}
	}


	/**
	 * This reapplies the table selection and sort settings recorded by addSelectedTableNode to
	 * each node still in the tree.
	 */
	public void resetTableSelections()
	{
		synchronized (treeNodeTableSelHash)
		{
			Long key = null;
			for (CmlTreeNode node : treeNodeHash.values())
			{
				key = node.getObject().getKeyHash();
				if (treeNodeTableSelHash.containsKey(key))
				{
					CmlApiUiObject<?> uiobj = treeNodeTableSelHash.get(key);
					Boolean asc = treeNodeTableSortAscHash.get(key);
					Integer col = treeNodeTableSortColHash.get(key);
					node.getObject().setSelectedTableNode(uiobj);
					node.getObject().setSelectedTableModelSortInfo(asc, col);
				}
			}
		}
	}


	/**
	 * The returned path runs from the root to the node.
	 */
	protected TreePath getNodePath(CmlTreeNode node)
	{
		return tree.getNodePath(node);
	}


	public void addSelectionListener(TreeSelectionListener listener)
	{
		tree.addTreeSelectionListener(listener);
	}


	public void removeSelectionListener(TreeSelectionListener listener)
	{
		tree.removeTreeSelectionListener(listener);
	}


	/**
	 * Add a new check change listener to this tree panel - caution - numerous listeners could cause multiple fires
	 * @param listener the new check change listener
	 */
	public void addCheckChangeListener(ActionListener listener)
	{
		checkChangeListenerList.add(listener);
	}


	/**
	 * Remove the check change listener
	 * @param listener the check change listener to remove
	 */
	public void removeCheckChangeListener(ActionListener listener)
	{
		checkChangeListenerList.remove(listener);
	}


	/** Send that the selection checkbox have been updated */
	private void fireCheckChange()
	{
		// Every listener gets a new event whose source is this panel.
		for (ActionListener listener : this.checkChangeListenerList)
		{
			listener.actionPerformed(new ActionEvent(this, 0, ""));
		}
	}


	/**
	 * Add a new drop event listener to the tree
	 * @param listener the drop event listener
	 */
	public void addDropEventListener(CmlDndEventListener listener)
	{
		tree.addDropEventListener(listener);
	}


	/**
	 * Get the sort setting 
	 * @return true for sort
	 */
	public boolean isSorted()
	{
		return sorted;
	}


	/**
	 * Set the sort setting 
	 * @param value true for sort
	 */
	public void setSorted(boolean value)
	{
		sorted = value;
	}


	/**
	 * Set the enabledness of this panel
	 * 
	 * @param value the new enabled value
	 */
	public void setEnabled(boolean value)
	{
		tree.setEnabled(value);
		super.setEnabled(value);
	}

	private class CmlTree
		extends JTree
		implements TreeExpansionListener, DragGestureListener, DragSourceListener, DropTargetListener
	{

		private static final long					serialVersionUID	= -45875456501344902L;
		protected List<CmlDndEventListener>			dropListeners		= Collections.synchronizedList(new ArrayList<CmlDndEventListener>());

		private final CmlTreeModel					treeModel;
		private DragSource							dragSource;
		private CmlTreeCellRenderer					renderer = null;
		private CmlTreeCheckCellRenderer			checkRenderer = null;


		private CmlTree(CmlTreeModel model, boolean doDnd)
		{
			super.setDropTarget(null);
			treeModel = model;
			this.setModel(treeModel);
			// Large-model mode makes JTree size rows on demand rather than caching every row.
			this.setLargeModel(true);
			this.addMouseListener(new MouseAdapter()
			{

				@Override
				public void mouseReleased(MouseEvent e)
				{
					maybeShowPopup(e);

				}


				@Override
				public void mousePressed(MouseEvent e)
				{
					maybeShowPopup(e);
				}
			});
			this.addTreeExpansionListener(this);
			this.setEditable(false);
			// The tree selection allows one row. Multiple checked rows come from the check map or
			// the tristate model instead.
			this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			if (type == CmlTreeType.NORMAL)
			{
				renderer = new CmlTreeCellRenderer();
				this.setCellRenderer(renderer);
			}
			else
			{
				checkRenderer = new CmlTreeCheckCellRenderer();
				this.setCellRenderer(checkRenderer);
			}
			this.setShowsRootHandles(true);

			if (doDnd)
			{
				dragSource = DragSource.getDefaultDragSource();

				DragGestureRecognizer dgr = dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);

				dgr.setSourceActions(dgr.getSourceActions() & ~4);

				new DropTarget(this, DnDConstants.ACTION_MOVE, this);
			}
			// Children are sorted once at construction, in ascending order.
			this.sortTree();
		}


		/**
		 * Expanding or collapsing a node also selects it, so each toggle fires selection listeners
		 * and can add a navigation history entry.
		 */
		@Override
		public void treeExpanded(TreeExpansionEvent e)
		{
			this.setSelectionPath(e.getPath());
		}


		@Override
		public void treeCollapsed(TreeExpansionEvent e)
		{
			this.setSelectionPath(e.getPath());
		}


		/**
		 * This is called on both press and release because the popup trigger fires on different
		 * events on different platforms.
		 */
		public void maybeShowPopup(MouseEvent e)
		{
			if (showMenus && e.isPopupTrigger())
			{
				int selRow = getRowForLocation(e.getX(), e.getY());
				if (selRow >= 0)
				{
					// The clicked row is selected first, so the menu acts on the row under the
					// mouse.
					this.setSelectionInterval(selRow, selRow);
					TreePath selectionPath = getSelectionPath();

					if (selectionPath != null)
					{
						CmlTreeNode node = (CmlTreeNode) selectionPath.getLastPathComponent();
						if (null != node)
						{
							CmlApiUiObject<?> object = node.getObject();
							if (null != object)
								CmlUiUtil.showPopupMenu(object, e.getComponent(), context, e.getX(), e.getY(), CmlTreePanel.this);
						}
					}
				}
			}

		}


		public CmlTreeNode getSelectedNode()
		{
			TreePath selectionPath = getSelectionPath();

			if (selectionPath == null)
				return null;

			return (CmlTreeNode) selectionPath.getLastPathComponent();
		}


		public CmlApiUiObject<? extends RallarelEmApiObject> getSelected()
		{
			// With nothing selected this returns the root's object, so callers get a non-null
			// value whenever the root has one.
			CmlTreeNode node = getSelectedNode();
			
			if (node == null)
				return (CmlApiUiObject<? extends RallarelEmApiObject>) getRootNode().getObject();
			
			return (CmlApiUiObject<? extends RallarelEmApiObject>) node.getObject();
		}


		public ArrayList<CmlApiUiObject<?>> getSelectedList()
		{
			TreePath[] paths = getSelectionPaths();
			ArrayList<CmlApiUiObject<?>> selected = new ArrayList<CmlApiUiObject<?>>();
			CmlTreeNode node;

			if (paths == null || paths.length == 0)
				return selected;
			else
			{
				for (TreePath path : paths)
				{
					node = (CmlTreeNode) path.getLastPathComponent();
					if (node != null)
						selected.add(node.getObject());
				}
			}

			return selected;
		}


		public void clear()
		{
			treeModel.getRoot().clearChildren();
		}


		public CmlTreeNode getRootNode()
		{
			return treeModel.getRoot();
		}


		public CmlTreeModel getTreeModel()
		{
			return treeModel;
		}


		public void expandNode(final CmlTreeNode node)
			throws Exception
		{
			super.expandPath(new TreePath(node.getPath()));
		}


		public void collapseNode(final CmlTreeNode node)
			throws Exception
		{
			super.collapsePath(new TreePath(node.getPath()));
		}


		public boolean isExpanded(final CmlTreeNode node)
		{
			return super.isExpanded(new TreePath(node.getPath()));
		}


		public void removeNode(CmlTreeNode node)
		{
			removeNode(node, true);
		}


		/**
		 * Children are removed first and without events, so only the top-level call fires model
		 * events and re-selects.
		 */
		public synchronized void removeNode(CmlTreeNode node, boolean generateEvent)
		{
			// Have to create a copy to avoid concurrent modification exceptions
			Vector<CmlTreeNode> childList = new Vector<CmlTreeNode>();
			childList.addAll(node.childNodes);
			for (CmlTreeNode child : childList)
				removeNode(child, false);

			CmlTreeNode parent = node.getParentObject();

			if (parent != null)
			{
				parent.removeChild(node);
				if (generateEvent)
				{
					parent.generateChangeEventToModel();
					getRootNode().generateChangeEventToModel();
					revalidate();
					repaint();
					// After the removal is announced, the parent becomes the selection.
					selectNode(parent);
				}

				treeNodeHash.remove(node.getObject().getKeyHash());
			}
			else
			{
				// A node without a parent is the root. The root stays, loses all its children, and
				// row 0 is selected.
				clear();
				getRootNode().generateChangeEventToModel();
				super.setSelectionInterval(0, 0);
			}

			if (parent != null)
				treeNodeHash.remove(node.getObject().getKeyHash());
		}


		public synchronized void removeCurrentNode()
		{
			TreePath nodePath = super.getSelectionPath();

			if (nodePath != null)
			{

				CmlTreeNode currentNode = (CmlTreeNode) nodePath.getLastPathComponent();
				removeNode(currentNode);
			}

		}


		public synchronized CmlTreeNode addObject(CmlTreeNode parent, CmlApiUiObject<?> object, boolean shouldBeVisible)
		{
			// A null parent means adding under the root.
			if (parent == null)
				parent = treeModel.getRoot();
			// The panel's updating flag is passed down, so no structure event fires while
			// updating.
			CmlTreeNode childNode = parent.addChild(object, updating);

			if (shouldBeVisible)
			{
				super.scrollPathToVisible(new TreePath(childNode.getPath()));
				super.setSelectionPath(new TreePath(childNode.getPath()));
			}

			if (!updating)
			{
				this.updateNode(parent);
				this.updateNode(childNode);
			}

			// The key hash is mapped to the new node after insertion. A duplicate key leaves both
			// nodes in the tree but only the newest in the hash.
			treeNodeHash.put(object.getKeyHash(), childNode);

			return childNode;
		}


		public synchronized void updateSelectedNode()
		{
			TreePath selectionPath = super.getSelectionPath();
			if (selectionPath == null)
				return;
			CmlTreeNode node = (CmlTreeNode) selectionPath.getLastPathComponent();
			node.generateChangeEventToModel();
		}


		public synchronized void updateNode(CmlTreeNode node)
		{
			if (node == null)
				return;

			node.generateChangeEventToModel();
		}


		public synchronized void updateTree()
		{
			revalidate();
			repaint();
			treeModel.getRoot().generateChangeEventToModel();
		}


		public synchronized void selectNode(CmlTreeNode node)
		{
			if (null == node)
			{
				super.setSelectionPath(null);
				return;
			}

			TreePath path = new TreePath(treeModel.getRoot());

			if (node != treeModel.getRoot())
			{
				ArrayList<CmlTreeNode> nodes = new ArrayList<CmlTreeNode>();
				nodes.add(node);
				while (true)
				{
					node = node.getParentObject();
					// The walk stops at the first ancestor whose display text equals the root's
					// text. It compares text, not node identity.
					if (node == null || node.toString().equals(treeModel.getRoot().toString()))
						break;
					nodes.add(node);
				}

				// The path is built from the root downward, reversing the node-to-ancestor order
				// collected above.
				for (int i = nodes.size() - 1; i >= 0; i--)
					path = path.pathByAddingChild(nodes.get(i));
			}
			super.scrollPathToVisible(path);
			super.setSelectionPath(path);

		}


		public synchronized void selectRootNode()
		{
			selectNode(treeModel.getRoot());
		}


		public synchronized TreePath getNodePath(CmlTreeNode node)
		{
			if (node == null)
				return null;

			// The path is built from the node's own ancestors, from the root down.
			return new TreePath(node.getPath());
		}
		
		public synchronized void sortTree()
		{
			treeModel.getRoot().sortChildren();
			treeModel.getRoot().generateChangeEventToModel();
		}


		@Override
		public void dragGestureRecognized(DragGestureEvent e)
		{
			// Get the selected object
			CmlApiUiObject<?> object = getSelected();

			if (object == null)
				return;

			try
			{
				// only moves are supported
				int action = e.getDragAction();
				// Only move drags are started. Other drag actions are ignored.
				if (action != DnDConstants.ACTION_MOVE)
					return;

				CmlDndTransferableObject transferable = new CmlDndTransferableObject(object);
				// The dragged object is stored in the shared drag state, where the drop side reads
				// it as the source.
				CmlDndObject.setSourceObject(transferable);

				e.startDrag(DragSource.DefaultMoveDrop, // cursor
							transferable, // transferable object
							this); // drag source listener

			}
			catch (InvalidDnDOperationException ex)
			{
				ex.printStackTrace();
			}
		}


		public void dragEnter(DragSourceDragEvent dsde)
		{
			DragSourceContext context = dsde.getDragSourceContext();

			// Cursor type of the hot spot
			if (dsde.getDropAction() == DnDConstants.ACTION_MOVE)
				context.setCursor(DragSource.DefaultMoveDrop);
			else
				context.setCursor(DragSource.DefaultMoveNoDrop);
		}


		public void dragOver(DragSourceDragEvent dsde)
		{
			DragSourceContext context = dsde.getDragSourceContext();

			if (CmlDndObject.isDropOkay())
				context.setCursor(DragSource.DefaultMoveDrop);
			else
				context.setCursor(DragSource.DefaultMoveNoDrop);
		}


		public void dropActionChanged(DragSourceDragEvent dsde)
		{
		}


		public void dragExit(DragSourceEvent dsde)
		{
		}


		public void dragEnter(DropTargetDragEvent e)
		{

		}


		public void dragExit(DropTargetEvent e)
		{
		}


		public void dropActionChanged(DropTargetDragEvent e)
		{
		}


		public void drop(DropTargetDropEvent e)
		{
			// Get the transferable object
			Transferable tr = e.getTransferable();

			if (!tr.isDataFlavorSupported(CmlDndTransferableObject.INFO_FLAVOR))
			{
				e.rejectDrop();
				return;
			}

			// Get the object that was dragged
			CmlDndTransferableObject object;
			try
			{
				object = (CmlDndTransferableObject) tr.getTransferData(CmlDndTransferableObject.INFO_FLAVOR);
			}
			catch (UnsupportedFlavorException ufe)
			{
				e.rejectDrop();
				ufe.printStackTrace();
				return;
			}
			catch (IOException ioe)
			{
				e.rejectDrop();
				ioe.printStackTrace();
				return;
			}

			if (object.listSize() == 0)
			{
				e.rejectDrop();
				return;
			}

			Point loc = e.getLocation();

			TreePath destinationPath = getPathForLocation(loc.x, loc.y);

			if (destinationPath == null)
			{
				e.rejectDrop();
				return;
			}

			CmlTreeNode newParent = (CmlTreeNode) destinationPath.getLastPathComponent();

			if (newParent == null)
			{
				e.rejectDrop();
				return;
			}

			CmlApiUiObject<?> destinationObject = newParent.getObject();

			if (destinationObject == null)
			{
				e.rejectDrop();
				return;
			}

			// The destination is set before the drop check, because isDropOkay works from the
			// shared source and destination.
			CmlDndObject.setDestinationObject(destinationObject);

			if (!CmlDndObject.isDropOkay())
			{
				e.rejectDrop();
				return;
			}

			CmlDndDropEvent event = new CmlDndDropEvent(CmlDndObject.getSourceObject(), CmlDndObject.getDestinationObject());

			// Drop listeners are called before the drop is accepted.
			sendDropEvent(event);

			try
			{
				e.acceptDrop(DnDConstants.ACTION_MOVE);
			}
			catch (IllegalStateException ils)
			{
				ils.printStackTrace();
				e.rejectDrop();
			}
			e.getDropTargetContext().dropComplete(true);

		}


		@Override
		public void dragOver(DropTargetDragEvent e)
		{
			Point loc = e.getLocation();
			if (loc == null)
				return;

			TreePath destinationPath = getPathForLocation(loc.x, loc.y);

			if (destinationPath == null)
				return;

			CmlTreeNode newParent = (CmlTreeNode) destinationPath.getLastPathComponent();

			if (newParent == null)
				return;

			CmlApiUiObject<?> destinationObject = newParent.getObject();

			if (destinationObject == null)
				return;

			// Updating the destination while hovering lets the source's dragOver pick its cursor
			// from CmlDndObject.isDropOkay.
			CmlDndObject.setDestinationObject(destinationObject);
		}


		@Override
		public void dragDropEnd(DragSourceDropEvent dsde)
		{
		}


		public void addDropEventListener(CmlDndEventListener listener)
		{
			dropListeners.add(listener);
		}


		public void sendDropEvent(CmlDndDropEvent event)
		{
			for (CmlDndEventListener listener : dropListeners)
			{
				listener.dragAndDropEvent(event);
			}
		}

		
		/**
		 * The renderers are enabled and disabled together with the tree so the rows paint in the
		 * matching state.
		 */
		public void setEnabled(boolean newValue)
		{
			if (null != renderer)
				renderer.setEnabled(newValue);
			if (null != checkRenderer)
				checkRenderer.setEnabled(newValue);
			
			super.setEnabled(newValue);
		}


	}

	private class CmlTreeCellRenderer
		extends JLabel
		implements TreeCellRenderer
	{

		private static final long	serialVersionUID	= 2125934864962669114L;


		public CmlTreeCellRenderer()
		{
			super.setDropTarget(null);
			this.setOpaque(true);
		}


		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			this.setFont(CmlUiConstants.FONT_LIST_NORMAL);
			CmlTreeNode node = (CmlTreeNode) value;
			CmlApiUiObject<?> object = node.getObject();

			this.setIcon(object.getSmallImage());
			this.setText(object.toString());
			CmlUiUtil.checkFont(this);

			if (selected)
			{
				this.setBackground(CmlUiConstants.COLOR_SELECT_BACKGROUND);
				this.setForeground(CmlUiConstants.COLOR_SELECT_FOREGROUND);
			}
			else if (row == mouseOverIndex)
			{
				this.setBackground(CmlUiConstants.COLOR_MOUSE_OVER_BACKGROUND);
				this.setForeground(CmlUiConstants.COLOR_FOREGROUND);
			}
			else
			{
				// Rows that are neither selected nor hovered use the object's own color when it
				// has one.
				this.setBackground((object.getColor() != null ? object.getColor() : CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND));
				this.setForeground(CmlUiConstants.COLOR_FOREGROUND);
			}
			return this;
		}
	}

	private class CmlTreeCheckCellRenderer
		extends JPanel
		implements TreeCellRenderer
	{

		private static final long	serialVersionUID	= -4443880110275561652L;
		private final CmlCheckBox			checkBox;
		private final CmlTristateCheckBox	tricheckBox;
		private final JLabel				label;


		public CmlTreeCheckCellRenderer()
		{
			super(new BorderLayout());
			super.setDropTarget(null);
			label = new JLabel("");
			label.setOpaque(true);
			checkBox = CmlCheckBox.create("", false);
			checkBox.setBorder(CmlUiConstants.BORDER_RIGHT_WRAPPER);
			tricheckBox = CmlTristateCheckBox.createTristateCheckBox("");
			tricheckBox.setBorder(CmlUiConstants.BORDER_RIGHT_WRAPPER);
		}


		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			label.setFont(CmlUiConstants.FONT_LIST_NORMAL);
			CmlTreeNode node = (CmlTreeNode) value;
			CmlApiUiObject<?> object = node.getObject();

			if (object == null)
			{
				label.setText("[NULL]");
				return this;
			}

			if (object.getSmallImage() != null)
				label.setIcon(object.getSmallImage());

			label.setText(object.toString());
			CmlUiUtil.checkFont(label);

			if (selected)
			{
				this.setBackground(CmlUiConstants.COLOR_SELECT_BACKGROUND);
				label.setForeground(CmlUiConstants.COLOR_SELECT_FOREGROUND);
			}
			else if (row == mouseOverIndex)
			{
				this.setBackground(CmlUiConstants.COLOR_MOUSE_OVER_BACKGROUND);
				label.setForeground(CmlUiConstants.COLOR_FOREGROUND);
			}
			else
			{
				this.setBackground((object.getColor() != null ? object.getColor() : CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND));
				label.setForeground(CmlUiConstants.COLOR_FOREGROUND);
			}
			label.setBackground(this.getBackground());

			// Rows painted for the first time get an unchecked entry, so the check map fills in as
			// rows render. A missing key reads as unchecked elsewhere.
			if (type == CmlTreeType.CHECKBOX && selectedCheckBoxHash != null)
			{
				if (false == selectedCheckBoxHash.containsKey(object.getKey()))
					selectedCheckBoxHash.put(object.getKey(), false);

				checkBox.setSelected(selectedCheckBoxHash.get(object.getKey()));
			}
			else if (type == CmlTreeType.TRISTATE)
			{
				TreePath path = tree.getPathForRow(row);
				if (path != null && checkManager != null && checkManager.selectionModel != null)
				{
					// State 1 means checked: the path or one of its ancestors is selected in the
					// tristate model.
					if (checkManager.selectionModel.isPathSelected(path, true))
					{
						// checked
						tricheckBox.setState(1);

						// mark it as selected.
						if (false == selectedCheckBoxHash.containsKey(object.getKey()))
							selectedCheckBoxHash.put(object.getKey(), false);
						selectedCheckBoxHash.put(object.getKey(), true);

						// Painting a row pushes its checked state into the map entries of all
						// its descendants.
						checkManager.setChildrenSelected(node.getChildNodes(), true);
					}
					else if (checkManager.selectionModel.isPartiallySelected(path))
					{
						// partially checked
						tricheckBox.setState(2);
					}
					else
					{
						// unchecked
						tricheckBox.setState(0);
						// An unchecked row clears its descendants' map entries in the same
						// way. A partially checked row leaves them untouched.
						checkManager.setChildrenSelected(node.getChildNodes(), false);
					}
				}
			}

			// The check box always goes first and the label second. The overlay painter relies on
			// this order when it reads component 0 and component 1.
			super.removeAll();
			if (type == CmlTreeType.CHECKBOX)
				super.add(checkBox, BorderLayout.WEST);
			else if (type == CmlTreeType.TRISTATE)
				super.add(tricheckBox, BorderLayout.WEST);
			super.add(label, BorderLayout.CENTER);
			super.revalidate();
			super.repaint();
			return this;
		}
	}


	/**
	 * Tree model backed by CmlTreeNode objects
	 */
	private class CmlTreeModel
		implements TreeModel
	{

		private CmlTreeNode				rootNode		= null;
		protected EventListenerList		listenerList	= new EventListenerList();


		private CmlTreeModel(CmlApiUiObject<?> object)
		{
			rootNode = new CmlTreeNode(this, null, object);
		}


		@Override
		public CmlTreeNode getRoot()
		{
			return rootNode;
		}


		public CmlTreeNode setRootNode(CmlApiUiObject<?> object)
		{
			// Replacing the root adds the new root to treeNodeHash. Entries for nodes under the
			// old root are not removed here.
			rootNode = new CmlTreeNode(this, null, object);
			rootNode.generateChangeEventToModel();
			treeNodeHash.put(object.getKeyHash(), rootNode);
			return rootNode;
		}


		@Override
		public synchronized int getChildCount(Object node)
		{
			return ((CmlTreeNode) node).getChildNodes().size();
		}


		/**
		 * The model's index is clamped to the last child before the lookup.
		 */
		@Override
		public synchronized Object getChild(Object node, int i)
		{
			// clamp the index to the last child
			if (i > ((CmlTreeNode) node).getChildNodes().size() - 1)
				i = ((CmlTreeNode) node).getChildNodes().size() - 1;

			return ((CmlTreeNode) node).getChildNodes().get(i);
		}


		@Override
		public boolean isLeaf(Object node)
		{
			return ((CmlTreeNode) node).isLeaf();
		}


		@Override
		public void valueForPathChanged(TreePath path, Object newValue)
		{
		}


		@Override
		public synchronized int getIndexOfChild(Object parent, Object child)
		{
			for (int i = 0; i < getChildCount(parent); i++)
			{
				if (getChild(parent, i).equals(child))
					return i;
			}
			return -1;
		}


		@Override
		public synchronized void addTreeModelListener(TreeModelListener l)
		{
			listenerList.add(TreeModelListener.class, l);
		}


		@Override
		public synchronized void removeTreeModelListener(TreeModelListener l)
		{
			listenerList.remove(TreeModelListener.class, l);
		}


		protected synchronized void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children)
		{
			Object[] listeners = listenerList.getListenerList();
			TreeModelEvent e = null;
			// Listeners are notified from last to first, as EventListenerList stores class and
			// listener pairs. The event object is built once, on the first match.
			for (int i = listeners.length - 2; i >= 0; i -= 2)
			{
				if (listeners[i] == TreeModelListener.class)
				{
					if (e == null)
						e = new TreeModelEvent(source, path, childIndices, children);
					try
					{
						((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
					}
					catch (ArrayIndexOutOfBoundsException ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}


		protected synchronized void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children)
		{
			Object[] listeners = listenerList.getListenerList();
			TreeModelEvent e = null;
			for (int i = listeners.length - 2; i >= 0; i -= 2)
			{
				if (listeners[i] == TreeModelListener.class)
				{
					if (e == null)
						e = new TreeModelEvent(source, path, childIndices, children);
					((TreeModelListener) listeners[i + 1]).treeNodesInserted(e);
				}
			}
		}


		protected synchronized void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children)
		{
			Object[] listeners = listenerList.getListenerList();
			TreeModelEvent e = null;
			for (int i = listeners.length - 2; i >= 0; i -= 2)
			{
				if (listeners[i] == TreeModelListener.class)
				{
					if (e == null)
						e = new TreeModelEvent(source, path, childIndices, children);
					((TreeModelListener) listeners[i + 1]).treeNodesRemoved(e);
				}
			}
		}


		protected synchronized void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children)
		{
			Object[] listeners = listenerList.getListenerList();
			TreeModelEvent e = null;
			for (int i = listeners.length - 2; i >= 0; i -= 2)
			{
				if (listeners[i] == TreeModelListener.class)
				{
					if (e == null)
						e = new TreeModelEvent(source, path, childIndices, children);
					((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
				}
			}
		}
	}


	/**
	 * A node in the tree, holding a UI object and its child nodes
	 */
	public static class CmlTreeNode
	{

		private CmlApiUiObject<?>		object				= null;
		private CmlTreeNode				parentObject		= null;
		/**
		 * getChildNodes returns this live list. Code that removes children while iterating it must
		 * copy it first, as removeNode does.
		 */
		private final List<CmlTreeNode>	childNodes			= Collections.synchronizedList(new Vector<CmlTreeNode>());
		private CmlTreeModel			model				= null;


		public CmlTreeNode(CmlTreeModel treeModel, CmlTreeNode parent, CmlApiUiObject<?> treeObject)
		{
			object = treeObject;
			parentObject = parent;
			model = treeModel;
		}


		public boolean isLeaf()
		{
			return childNodes.size() == 0;
		}


		public boolean isExpanded(final CmlTree tree)
		{
			return tree.isExpanded(new TreePath(this.getPath()));
		}


		public synchronized List<CmlTreeNode> getChildNodes()
		{
			return childNodes;
		}


		public CmlApiUiObject<?> getObject()
		{
			return object;
		}


		public synchronized CmlTreeNode getParentObject()
		{
			return parentObject;
		}


		public synchronized void clearChildren()
		{
			childNodes.clear();
			generateChangeEventToModel();
		}


		public synchronized void removeChild(CmlTreeNode childNode)
		{
			childNodes.remove(childNode);
			// The removal event carries no indices, only the parent's path.
			model.fireTreeNodesRemoved(model, this.getPath(), null, null);
		}


		private synchronized CmlTreeNode addChild(CmlApiUiObject<?> childObject, boolean updating)
		{
			CmlTreeNode node = new CmlTreeNode(model, this, childObject);
			childNodes.add(node);
			if (!updating)
				model.fireTreeStructureChanged(model, node.getPath(), null, null);
			return node;
		}


		public synchronized void sortChildren()
		{
			sortChildren(true);
		}


		public synchronized void sortChildren(boolean sortAsc)
		{
			// Every level below this node is sorted with the same direction.
			Collections.sort(childNodes, new CmlTreeNodeComparator(sortAsc));
			for (CmlTreeNode child : childNodes)
				child.sortChildren(sortAsc);
		}


		public synchronized void generateChangeEventToModel()
		{
			CmlTreeNode[] path = getPath();
			// Structure, insert and remove events all fire for the node's path with no indices,
			// followed by a changed event on its parent with its index. A structure change drops
			// expansion below the node.
			model.fireTreeStructureChanged(model, path, null, null);
			model.fireTreeNodesInserted(model, path, null, null);
			model.fireTreeNodesRemoved(model, path, null, null);

			CmlTreeNode parent = getParentObject();
			if (parent != null)
			{
				// getIndexOfChild compares with equals. CmlTreeNode does not override it, so the
				// match is by identity.
				int index[] = { model.getIndexOfChild(parent, this) };
				Object children[] = { this };

				model.fireTreeNodesChanged(model, path, index, children);
			}

			return;
		}


		public CmlTreeNode[] getPath()
		{
			return getPathToRoot(this, 0);
		}


		public String toString()
		{
			if (object == null)
				return "";

			return object.toString();
		}


		/**
		 * This walks up to the root to size the array, then fills it on the way back. Example: for
		 * C under B under root A, the null above A arrives with depth 3, giving an array of 3
		 * filled A, B, C.
		 */
		protected CmlTreeNode[] getPathToRoot(CmlTreeNode aNode, int depth)
		{

			CmlTreeNode[] retNodes;

			// This method recurses, traversing toward the root in order
			// size the array. On the way back, it fills in the nodes,
			// starting from the root and working back to the original node.

			/* Check for null, in case someone passed in a null node, or
			   they passed in an element that isn't rooted at root. */
			if (aNode == null)
			{
				// A null node at depth 0 returns null, so getPath is never null for a real node.
				if (depth == 0)
					return null;
				else
					retNodes = new CmlTreeNode[depth];
			}
			else
			{
				depth++;
				retNodes = getPathToRoot(aNode.getParentObject(), depth);
				retNodes[retNodes.length - depth] = aNode;
			}
			return retNodes;
		}

	} // END CmlTreeNode class


	/**
	 * Class to handling the comparison of two tree nodes
	 */
	private static class CmlTreeNodeComparator
		implements Comparator<CmlTreeNode>, Serializable
	{

		private static final long	serialVersionUID	= 8703148579170751868L;
		private boolean				sortAsc				= true;


		public CmlTreeNodeComparator(boolean asc)
		{
			this.sortAsc = asc;
		}


		public int compare(CmlTreeNode node1, CmlTreeNode node2)
		{

			CmlApiUiObject<?> object1 = node1.getObject();
			CmlApiUiObject<?> object2 = node2.getObject();

			if (object1.getTreeFolderWeight() != object2.getTreeFolderWeight())
			{
				// Folder weight is compared first. When sorting ascending the result is negated,
				// so with weights 5 and 2 the weight 5 node comes first.
				int value = Integer.valueOf(object1.getTreeFolderWeight()).compareTo(Integer.valueOf(object2.getTreeFolderWeight()));
				return sortAsc ? value * -1 : value;
			}
			// Nodes with equal weight are ordered by their API objects.
			return RallarelEmApiObjectComparator.compareObjcts(object1.getApiObject(), object2.getApiObject(), sortAsc);
		}
	}

	/**
	 * MouseInputAdapter class
	 * 
	 * Overlay mouse listener that tracks the row under the mouse and paints the full
	 * row on the glass pane when it is clipped by the visible area of the tree.
	 */
	private static class CmlTreeOverlayListener
		extends MouseInputAdapter
		implements TreeSelectionListener
	{

		private final CmlTreePanel		treePanel;
		private final CmlTree			tree;
		private Component		oldGlassPane;
		private TreePath		path		= null;
		private Rectangle		bounds;

		private final OverlayComponent	jComponent	= new OverlayComponent();

		class OverlayComponent
			extends JComponent
		{

			private static final long	serialVersionUID	= -3702854845798154936L;


			public void paint(Graphics g)
			{
				if (path == null)
					return;

				boolean selected = tree.isRowSelected(treePanel.mouseOverIndex);
				TreeCellRenderer renderer = tree.getCellRenderer();

				int xPad = 0;
				// The renderer is shared with the tree, so this call reconfigures the same
				// component the tree uses. The selected state is also passed as the focus
				// argument.
				Component component = renderer.getTreeCellRendererComponent(tree, path.getLastPathComponent(), tree.isRowSelected(treePanel.mouseOverIndex), tree.isExpanded(treePanel.mouseOverIndex), tree.getModel().isLeaf(path.getLastPathComponent()), treePanel.mouseOverIndex, selected);

				//if check-based component, grab the edge component for rendering
				if (renderer instanceof CmlTreeCheckCellRenderer)
				{
					// For check rows only the label is painted on the overlay, shifted right by
					// the check box's preferred width.
					Dimension d = ((JComponent) component).getComponent(0).getPreferredSize();
					xPad = d.width;
					component = ((JComponent) component).getComponent(1);
				}

				this.setFont(tree.getFont());
				Rectangle paintBounds = SwingUtilities.convertRectangle(tree, bounds, this);
				paintBounds.x += xPad;
				paintBounds.width -= xPad;
				g.setColor(tree.getBackground());
				((Graphics2D) g).fillRect(paintBounds.x, paintBounds.y, paintBounds.width, paintBounds.height);
				g.setColor(CmlUiConstants.COLOR_MOUSE_OVER_BACKGROUND);
				((Graphics2D) g).draw(paintBounds);
				SwingUtilities.paintComponent(g, component, this, paintBounds);
			}
		}


		private CmlTreeOverlayListener(CmlTreePanel panel)
		{
			tree = panel.tree;
			treePanel = panel;
			tree.addMouseListener(this);
			tree.addMouseMotionListener(this);
		}


		/**
		 * Leaving the tree removes the overlay and clears the hover row, then repaints the root
		 * pane to erase the overlay.
		 */
		public void mouseExited(MouseEvent e)
		{
			resetGlassPane();
			treePanel.mouseOverIndex = -1;
			tree.getRootPane().repaint();
		}


		private void resetGlassPane()
		{
			if (oldGlassPane != null)
			{
				jComponent.setVisible(false);
				tree.getRootPane().setGlassPane(oldGlassPane);
				oldGlassPane = null;
				tree.removeTreeSelectionListener(this);
			}
		}


		public void mouseMoved(MouseEvent me)
		{
			if (tree == null || treePanel == null)
				return;

			//see if the list item under the mouse & store it
			path = tree.getPathForLocation(me.getX(), me.getY());
			if (path == null)
			{
				//not over anything?
				if (treePanel.mouseOverIndex != -1)
				{
					//no longer over anything? update the list
					treePanel.repaint();
				}
				treePanel.mouseOverIndex = -1;
				resetGlassPane();
				return;
			}

			//check if renderer changed?
			int current = treePanel.mouseOverIndex;

			// The tree is repainted only when the hovered row changes, not on every mouse move.
			treePanel.mouseOverIndex = tree.getRowForPath(path);
			if (current != treePanel.mouseOverIndex)
				treePanel.repaint();

			// The overlay is needed only when the hovered row's bounds extend past the tree's
			// visible rectangle, for example when it is cut off by the scroll pane.
			bounds = tree.getPathBounds(path);

			//the row is not fully inside the visible area of the tree?
			if (bounds != null && tree.getVisibleRect() != null && !tree.getVisibleRect().contains(bounds))
			{
				//first time? install the container w/ the glasspane
				if (oldGlassPane == null)
				{
					// The previous glass pane is saved so resetGlassPane can put it back. The
					// selection listener is registered only while the overlay is installed.
					oldGlassPane = tree.getRootPane().getGlassPane();
					jComponent.setOpaque(false);
					tree.getRootPane().setGlassPane(jComponent);
					jComponent.setVisible(true);
					tree.addTreeSelectionListener(this);
				}
				//we've seen this field before? just repaint the glasspane
				else
				{
					tree.getRootPane().repaint();
				}
			}

			//remove glasspane
			else
			{
				resetGlassPane();
			}
		}


		public void valueChanged(TreeSelectionEvent e)
		{
			//repaint the glasspane as new selections are made
			if (tree != null)
			{
				if (tree.getRootPane() == null)
					tree.repaint();
				else
					tree.getRootPane().repaint();
			}
		}
	}

	/**
	 * CmlCheckTreeManager class - handles checkbox clicks on the tree and
	 * provides the tri-state selection model for tristate trees.
	 */
	private static class CmlCheckTreeManager
		implements MouseListener, TreeSelectionListener
	{
		private CmlTristateCheckTreeSelectionModel	selectionModel;
		private CmlTreePanel	treePanel		=	null;
		private CmlTree		tree		=	null;
		/**
		 * The click area for the check box is the preferred width of a standard JCheckBox.
		 */
		int			hotspot		=	new JCheckBox().getPreferredSize().width;
		private final boolean		showTriState;


		public CmlCheckTreeManager(CmlTreePanel treePanel)
		{
			this.treePanel = treePanel;
			this.tree = treePanel.tree;
			// Only TRISTATE trees get a selection model. For CHECKBOX trees, clicks toggle the map
			// alone.
			showTriState = treePanel.type == CmlTreeType.TRISTATE;
			
			if (showTriState)
				selectionModel = new CmlTristateCheckTreeSelectionModel(tree.getModel());
			
			tree.addMouseListener(this);
			tree.addTreeSelectionListener(this);
		}


		public void mouseReleased(MouseEvent me)
		{
			TreePath path = tree.getPathForLocation(me.getX(), me.getY());
			if (path == null)
				return;
			// Only clicks within the check box's preferred width of the row's left edge toggle it.
			// Clicks on the label are ignored here.
			if (me.getX() > tree.getPathBounds(path).x + hotspot)
				return;

			CmlTreeNode node = (CmlTreeNode) path.getLastPathComponent();
			CmlApiUiObject<?> object = node.getObject();

			if (object != null && !me.isPopupTrigger())
			{
				//toggle it's state
				if (false == this.treePanel.selectedCheckBoxHash.containsKey(object.getKey()))
					this.treePanel.selectedCheckBoxHash.put(object.getKey(), false);
				this.treePanel.selectedCheckBoxHash.put(object.getKey(), !this.treePanel.selectedCheckBoxHash.get(object.getKey()));
				this.treePanel.fireCheckChange();
			}

			// This listener is detached while the model changes so the change does not trigger an
			// extra treeDidChange. It is re-attached at the end.
			if (selectionModel != null)
				selectionModel.removeTreeSelectionListener(this);

			if (showTriState)
			{
				if (selectionModel != null)
				{
					// The checked state is read before the path is toggled, and
					// setChildrenSelected below receives that earlier value.
					boolean selected = (selectionModel.isPathSelected(path, true));
					try
					{
						if (selected)
							selectionModel.removeSelectionPath(path);
						else
							selectionModel.addSelectionPath(path);
					}
					finally
					{
						//set this for the children
						setChildrenSelected(node.getChildNodes(), selected);

						tree.treeDidChange();
					}
				}
			}
			else
			{
				tree.treeDidChange();
			}

			//if the listener is still around
			if (selectionModel != null)
				selectionModel.addTreeSelectionListener(this);
		}


		//explicitly select - for the case where you want to select something outside of the click-event use-case
		public void setPathsSelected(List<CmlTreeNode> nodeList, boolean select)
		{
			for (CmlTreeNode node : nodeList)
			{
				if (selectionModel != null && showTriState)
				{
					if (select)
						selectionModel.addSelectionPath(treePanel.getNodePath(node));
					else
						selectionModel.removeSelectionPath(treePanel.getNodePath(node));
				}
			}
		}


		//explicitly select - for the case where you want to select something outside of the click-event use-case
		public void setRootSelected(boolean select)
		{
			// The root path is added even when select is false. The root and all its descendants
			// are written to the map here.
			this.getSelectionModel().addSelectionPath(tree.getPathForRow(0));
			if (false == this.treePanel.selectedCheckBoxHash.containsKey(tree.getRootNode().getObject().getKey()))
				this.treePanel.selectedCheckBoxHash.put(tree.getRootNode().getObject().getKey(), false);
			this.treePanel.selectedCheckBoxHash.put(tree.getRootNode().getObject().getKey(), select);
			this.setChildrenSelected(tree.getRootNode().getChildNodes(), select);
		}


		//set the checked state of the given nodes
		public void setChildrenSelected(List<CmlTreeNode> nodeList, boolean select)
		{
			// The given nodes and all their descendants are updated.
			for (CmlTreeNode node : nodeList)
			{
				CmlApiUiObject<?> object = node.getObject();
				if (object != null)
				{
					if (false == this.treePanel.selectedCheckBoxHash.containsKey(object.getKey()))
						this.treePanel.selectedCheckBoxHash.put(object.getKey(), false);
					this.treePanel.selectedCheckBoxHash.put(object.getKey(), select);
				}
				this.setChildrenSelected(node.getChildNodes(), select);
			}
		}


		public void mousePressed(MouseEvent e) {}


		public void mouseClicked(MouseEvent e) {}


		public void mouseEntered(MouseEvent e) {}


		public void mouseExited(MouseEvent e) {}


		public CmlTristateCheckTreeSelectionModel getSelectionModel()
		{
			return selectionModel;
		}


		/**
		 * Any selection change repaints every row so the check states stay current.
		 */
		public void valueChanged(TreeSelectionEvent e)
		{
			tree.treeDidChange();
		}
	};

	private static class CmlTristateCheckTreeSelectionModel
		extends DefaultTreeSelectionModel
	{
		private static final long	serialVersionUID	= 4284228957430718859L;
		private final TreeModel		model;


		private CmlTristateCheckTreeSelectionModel(TreeModel model)
		{
			this.model = model;
			this.setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
		}


		/**
		 * Partially selected means the path is not covered by a selection, but at least one
		 * selected path lies beneath it.
		 */
		public boolean isPartiallySelected(TreePath path)
		{
			if (isPathSelected(path, true))
				return false;

			TreePath[] selectionPaths = getSelectionPaths();
			if (selectionPaths == null)
				return false;

			for (TreePath selectionPath : selectionPaths)
				if (isDescendant(selectionPath, path))
					return true;

			return false;
		}


		/**
		 * With dig set, a path counts as selected when it or any of its ancestors is explicitly
		 * selected.
		 */
		public boolean isPathSelected(TreePath path, boolean dig)
		{
			if (!dig)
				return super.isPathSelected(path);

			while (path != null && !super.isPathSelected(path))
				path = path.getParentPath();

			return path != null;
		}


		/**
		 * True when path2 is a prefix of path1, so path1 is path2 or one of its descendants.
		 * Elements are compared by identity. Example: root/A/x is a descendant of root/A.
		 */
		private boolean isDescendant(TreePath path1, TreePath path2)
		{
			Object obj1[] = path1.getPath();
			Object obj2[] = path2.getPath();
			for (int i = 0; i < obj2.length; i++)
				if (i >= obj1.length || obj1[i] != obj2[i])
					return false;

			return true;
		}


		public void setSelectionPaths(TreePath[] pPaths)
		{
			// JTree calls that replace the whole selection through this method throw here. This
			// model is held by the check manager and is not set on the tree, so the tree's own
			// selection is separate.
			throw new UnsupportedOperationException("CheckTreeSelectionModel.setSelectionPaths has not been implemented");
		}


		/**
		 * Selecting a path first deselects any selected paths at or below it, because a selected
		 * ancestor already covers them.
		 */
		public void addSelectionPaths(TreePath[] paths)
		{
			// unselect all descendants of paths[]
			for (TreePath path : paths)
			{
				TreePath[] selectionPaths = getSelectionPaths();
				if (selectionPaths == null)
					break;

				ArrayList<TreePath> toBeRemoved = new ArrayList<TreePath>();
				for (TreePath selectionPath : selectionPaths)
					if (isDescendant(selectionPath, path))
						toBeRemoved.add(selectionPath);

				super.removeSelectionPaths(toBeRemoved.toArray(new TreePath[0]));
			}

			// if all siblings are selected then unselect them and select parent recursively otherwise select child
			for (TreePath path : paths)
			{
				// The walk climbs while all siblings of the path are selected. Example: under
				// parent P with children a, b and c, where b and c are selected, adding a selects
				// P instead, and that recursive add removes b and c.
				TreePath temp = null;
				while (areSiblingsSelected(path))
				{
					temp = path;
					if (path.getParentPath() == null)
						break;
					path = path.getParentPath();
				}

				if (temp != null)
				{
					if (temp.getParentPath() != null)
						addSelectionPath(temp.getParentPath());
					else
					{
						// When the climb reaches the root, every other selection is dropped and
						// only the root stays selected.
						if (!isSelectionEmpty())
							removeSelectionPaths(getSelectionPaths());
						super.addSelectionPaths(new TreePath[]
						{ temp });
					}
				}
				else
					super.addSelectionPaths(new TreePath[]
					{ path });
			}
		}


		/**
		 * The root has no siblings and always counts as "all siblings selected", which is what
		 * stops the climb in addSelectionPaths.
		 */
		private boolean areSiblingsSelected(TreePath path)
		{
			TreePath parent = path.getParentPath();
			if (parent == null)
				return true;

			Object node = path.getLastPathComponent();
			Object parentNode = parent.getLastPathComponent();

			int childCount = model.getChildCount(parentNode);
			for (int i = 0; i < childCount; i++)
			{
				Object childNode = model.getChild(parentNode, i);
				if (childNode == node)
					continue;
				if (!isPathSelected(parent.pathByAddingChild(childNode)))
					return false;
			}

			return true;
		}


		public void removeSelectionPaths(TreePath[] paths) {
			for (TreePath path : paths)
			{
				// A one-element path is the root and is removed directly, without splitting the
				// selection.
				if (path.getPathCount() == 1)
					super.removeSelectionPaths(new TreePath[]
					{ path });
				else
					toggleRemoveSelection(path);
			}
		}


		/**
		 * Removing a path under a selected ancestor turns the ancestor's selection into explicit
		 * selections of every sibling along the way down. Example: with R selected, removing R/A/x
		 * selects R/B, R/A/y and the rest, then deselects R.
		 */
		private void toggleRemoveSelection(TreePath path)
		{
			Stack<TreePath> stack = new Stack<TreePath>();
			TreePath parent = path.getParentPath();
			while (parent != null && !isPathSelected(parent))
			{
				stack.push(parent);
				parent = parent.getParentPath();
			}

			if (parent != null)
			{
				stack.push(parent);
			}
			else
			{
				// When no ancestor is selected, only the path itself is deselected.
				super.removeSelectionPaths(new TreePath[]
				{ path });
				return;
			}

			while (!stack.isEmpty())
			{
				TreePath temp = stack.pop();
				TreePath peekPath = stack.isEmpty() ? path : stack.peek();
				Object node = temp.getLastPathComponent();
				Object peekNode = peekPath.getLastPathComponent();
				int childCount = model.getChildCount(node);
				for (int i = 0; i < childCount; i++)
				{
					Object childNode = model.getChild(node, i);
					if (childNode != peekNode)
						super.addSelectionPaths(new TreePath[]
						{ temp.pathByAddingChild(childNode) });
				}
			}
			super.removeSelectionPaths(new TreePath[]
			{ parent });
		}
	}

	/**
	 * Get the back navigation button
	 * @return the back navigation button
	 */
	public CmlButton getBackBtn()
	{
		return backBtn;
	}

	/**
	 * Get the forward navigation button
	 * @return the forward nav button
	 */
	public CmlButton getForwardBtn()
	{
		return forwardBtn;
	}

	/**
	 * Get the setting for displaying popup menus on the right-click
	 * of the tree item
	 * @return the showMenus setting
	 */
	public boolean isShowMenus()
	{
		return showMenus;
	}


	/**
	 * Set the setting for displaying popup menus on the right-click
	 * of the tree item
	 * @param showMenus the new showMenus setting
	 */
	public void setShowMenus(boolean showMenus)
	{
		this.showMenus = showMenus;
	}


	/**
	 * Get the popup menu context
	 * @return the popup menu context
	 */
	public int getContext()
	{
		return context;
	}


	/**
	 * Set the popup menu context
	 * @param context the new popup menu context, which indicates
	 * which popup menu to display
	 */
	public void setContext(int context)
	{
		this.context = context;
	}

	/**
	 * Public interface for selecting an object in a panel UI
	 */
	public interface CmlPanelSelectInTree
	{
		public void selectObjectInTree(CmlApiUiObject<?> object);
	}

}
