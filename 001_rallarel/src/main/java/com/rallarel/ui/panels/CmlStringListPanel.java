package com.rallarel.ui.panels;

import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.draganddrop.CmlDndDropEvent;
import com.rallarel.ui.draganddrop.CmlDndEventListener;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The Class CmlStringListPanel.
 */
public class CmlStringListPanel extends CmlPanel {

	private static final long serialVersionUID = -2522212432431948039L;

	/**
	 * Master copy of the entries. The list model is rebuilt from it on every refresh, so model
	 * indices match this list's indices. Compound operations lock on it.
	 */
	private final List<String> objectList;
	protected List<CmlDndEventListener> dropListeners = Collections.synchronizedList(new ArrayList<CmlDndEventListener>());
	protected DefaultListModel<String> listModel;
	protected boolean sortList = true;

	private CmlList list = null;
	/**
	 * -1 means no hovered row. The renderer compares each cell index against it to paint the hover
	 * background.
	 */
	private int mouseOverIndex = -1;

	private final JPanel bottomPanel = new JPanel(new BorderLayout());
	private final List<ListSelectionListener> listListenerList = Collections.synchronizedList(new ArrayList<ListSelectionListener>());

	/**
	 * Held around selection changes and bulk replacement so that they do not interleave.
	 * updateObjectsPrivate takes this lock before objectList.
	 */
	private final Object selectLock = new Object();

	/**
	 * Creates a list panel with "Add" and "Remove" actions.
	 *
	 * @param sort whether the list is sorted
	 * @param size the preferred size of the list view, or null
	 * @param addDialogSize the size of the add dialog
	 * @param addTitle the title of the add dialog
	 * @param addLabel the label of the add dialog's text field
	 * @param removeWarning the remove warning
	 * @param nonAllowedList characters that may not be entered in the add dialog
	 */
	public CmlStringListPanel(boolean sort, Dimension size, CmlUiDimension addDialogSize, final String addTitle, final String addLabel, final String removeWarning, final char... nonAllowedList) {
		super(new BorderLayout(), true);
		this.sortList = sort;
		this.objectList = Collections.synchronizedList(new ArrayList<String>());
		this.listModel = new DefaultListModel<String>();
		this.list = new CmlList(listModel);
		list.setCellRenderer(new CmlListCellRenderer());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				int index = list.locationToIndex(e.getPoint());
				// Repaint only when the hovered row changes, so mouse motion within one row does
				// not trigger a repaint.
				if (mouseOverIndex != index) {
					mouseOverIndex = index;
					repaint();
				}
			}
		});
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent e) {
				// Only the final event of a change is forwarded, so panel listeners get one event
				// per change rather than the intermediate ones from a drag.
				if (!e.getValueIsAdjusting()) {
					fireSelectionChange(e);
				}
			}
		});

		final JPanel listPanel = new ListPanel(new BorderLayout());
		listPanel.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
		// In NORTH the list keeps its preferred height, and the panel background fills the space
		// below the last row instead of the list being stretched.
		listPanel.add(list, BorderLayout.NORTH);

		final JScrollPane listView = new JScrollPane(listPanel);
		listView.setBorder(new EmptyBorder(0, 0, 0, 0));
		scrollPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

		if (size != null) {
			listView.setPreferredSize(size);
		}
		bottomPanel.setOpaque(false);
		bottomPanel.setBorder(CmlUiConstants.BORDER_TOP);

		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		bottomPanel.add(Box.createHorizontalGlue());

		final CmlLabel addBtn = CmlLabel.createMessage(CmlUiMessageCatalog.getMessage("Add"), new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// The cast selects the LayoutManager overload for the null argument.
				final CmlDialogPanel dialogPanel = new CmlDialogPanel((LayoutManager) null, "AddPanel") {
					private static final long serialVersionUID = -1474712023399070571L;
					CmlTextField addField = CmlTextField.create("", 35, false);

					@Override
					public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
						addField.addNonAllowed(nonAllowedList);
						int yVal = 0;
						// The separator takes row 0 and spans 3 columns. yVal is then 1 for the
						// spacer, label and field.
						addComponent(CmlUiUtil.getExtraLargeSeparatorY(), 0, yVal++, 3, 1);
						addComponent(Box.createRigidArea(new Dimension(15, 16)), 2, yVal, 1, 1);
						addComponent(CmlLabel.createLabel(addLabel), 1, yVal, 1, 1);
						addComponent(addField, 5, yVal, 3, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL);

						return CmlDialog.CmlDialogAnswer.okay();
					}

					@Override
					protected CmlDialog.CmlDialogAnswer onOkay(final CmlProgressPanel progressPanel) {
						// The text is added as typed, including empty text. The new entry is then
						// sorted into place (when sorting is on) and selected.
						CmlStringListPanel.this.addObject(addField.getText());
						return CmlDialog.CmlDialogAnswer.okay();
					}
				};
				final CmlDialog addDlg = CmlDialog.createDialog(dialogPanel, CmlDialog.CmlDialogOption.OKAY_CANCEL, addTitle, addDialogSize, null);
				addDlg.showDialog();
			}
		});
		bottomPanel.add(addBtn);

		bottomPanel.add(CmlUiUtil.getSmallSpacerX());

		final CmlLabel removeBtn = CmlLabel.createMessage(CmlUiMessageCatalog.getMessage("Remove"), new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				removeSelected();
			}
		});
		bottomPanel.add(removeBtn);
		bottomPanel.add(CmlUiUtil.getSmallSpacerX());

		add(bottomPanel, BorderLayout.SOUTH);
		add(listView, BorderLayout.CENTER);
	}

	/**
	 * The Class ListPanel.
	 */
	private class ListPanel extends JPanel {

		/** The Constant serialVersionUID. */
		private static final long serialVersionUID = -119138321743454966L;

		/**
		 * Instantiates a new list panel.
		 *
		 * @param lm the lm
		 */
		public ListPanel(final LayoutManager lm) {
			super(lm);
		}
	}

	/**
	 * Update objects.
	 *
	 * @param list the list
	 */
	public void updateObjects(final String[] list) {
		// A null array throws here because of list.length.
		final List<String> entries = Collections.synchronizedList(new ArrayList<String>(list.length));
		for (int i = 0; i < list.length; i++) {
			entries.add(list[i]);
		}
		updateObjects(entries);
	}

	/**
	 * Update objects.
	 *
	 * @param list the list
	 */
	public void updateObjects(final Collection<String> list) {
		// Swing components must be changed on the event dispatch thread. Calls from other threads
		// are queued, so the new contents are not visible yet when this returns. The collection is
		// read when the task runs, not now.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateObjectsPrivate(list);
				}
			});
		} else {
			updateObjectsPrivate(list);
		}
	}

	/**
	 * Update objects private.
	 *
	 * @param list the list
	 */
	private void updateObjectsPrivate(Collection<String> list) {
		synchronized (selectLock) {
			// A null collection empties the panel.
			if (list == null) {
				list = Collections.synchronizedList(new ArrayList<String>());
			}
			synchronized (objectList) {
				objectList.clear();
				objectList.addAll(list);
			}
			// refresh(null) looks up the old selected index in the new contents. It reselects
			// whatever string now sits there, or row 0 if that index is out of range.
			refresh(null);
		}
	}

	/**
	 * Adds the object.
	 *
	 * @param object the object
	 */
	public void addObject(final String object) {
		addObject(object, true);
	}

	/**
	 * Adds the object.
	 *
	 * @param objToAdd the object
	 * @param select whether to select the added object
	 */
	public void addObject(final String objToAdd, final boolean select) {
		synchronized (objectList) {
			objectList.add(objToAdd);
		}
		// Passing the new entry to refresh makes it selected after sorting. Passing null keeps
		// the current selection.
		refresh((select) ? objToAdd : null);

		if (select) {
			// With duplicate strings, selection lands on the first equal entry in list order.
			setSelected(objToAdd);
		}
	}

	/**
	 * Clears the list.
	 */
	public void clear() {
		removeAllObjects();
	}

	/**
	 * Gets the object count.
	 *
	 * @return the object count
	 */
	public int getObjectCount() {
		synchronized (objectList) {
			return objectList.size();
		}
	}

	/**
	 * Get the object that is currently selected in the list
	 * 
	 * @return - the selected object, does NOT pull from the selected panel
	 */
	public String getSelected() {
		// No selection gives index -1, which getObjectAt maps to null.
		return getObjectAt(list.getSelectedIndex());
	}

	/**
	 * Gets the object list.
	 *
	 * @return the object list
	 */
	public List<String> getObjectList() {
		synchronized (objectList) {
			// The returned copy is detached from the panel; changing it does not change the list.
			return new ArrayList<String>(objectList);
		}
	}

	/**
	 * Gets the object array.
	 *
	 * @return the object array
	 */
	public String[] getObjectArray() {
		synchronized (objectList) {
			return objectList.toArray(new String[0]);
		}
	}

	/**
	 * Gets the object at.
	 *
	 * @param index the index
	 * @return the object at
	 */
	private String getObjectAt(final int index) {
		synchronized (objectList) {
			if ((index < 0) || (index >= objectList.size())) {
				return null;
			}
			return objectList.get(index);
		}
	}

	/**
	 * Moves the selected object up in the list.
	 */
	public void moveSelectedUp() {
		moveObjectUp(list.getSelectedIndex());
	}

	/**
	 * Move object up.
	 *
	 * @param index the index
	 */
	private void moveObjectUp(final int index) {
		// The top row cannot move up. With no selection the index is -1 and getSelected returns
		// null below. With sorting on, refresh re-sorts, so the move only lasts while sorting is
		// off.
		if (index == 0) {
			return;
		}
		final String object = getSelected();
		if (object == null) {
			return;
		}
		synchronized (objectList) {
			objectList.remove(index);
			objectList.add(index - 1, object);
		}
		refresh(object);
	}

	/**
	 * Moves the selected object down in the list.
	 */
	public void moveSelectedDown() {
		moveObjectDown(list.getSelectedIndex());
	}

	/**
	 * Move object down.
	 *
	 * @param index the index
	 */
	private void moveObjectDown(final int index) {
		// The last row cannot move down. On an empty list both sides are -1 and this returns.
		if (index == (objectList.size() - 1)) {
			return;
		}
		final String object = getSelected();
		if (object == null) {
			return;
		}
		synchronized (objectList) {
			objectList.remove(index);
			objectList.add(index + 1, object);
		}
		refresh(object);
	}

	/**
	 * Sets the first object as selected.
	 */
	public void setFirstSelected() {
		synchronized (objectList) {
			if (objectList.size() == 0) {
				return;
			}
		}
		list.setSelectedIndex(0);
		list.ensureIndexIsVisible(0);
	}

	/**
	 * Sets the selected object without notifying the list's selection listeners.
	 *
	 * @param selected the new selected
	 */
	public void setSelectedNoListener(String selected) {
		synchronized (selectLock) {
			// Every listener is detached, including the one that forwards to panel listeners, so
			// no one is notified. They are reattached in their original order.
			final ListSelectionListener[] listeners = list.getListSelectionListeners();
			for (final ListSelectionListener listener : listeners) {
				list.removeListSelectionListener(listener);
			}
			setSelected(selected);
			for (final ListSelectionListener listener : listeners) {
				list.addListSelectionListener(listener);
			}
		}
	}

	/**
	 * Sets the selected.
	 *
	 * @param selected the new selected
	 */
	public void setSelected(final String selected) {
		synchronized (selectLock) {
			// Null clears the selection.
			if (selected == null) {
				list.clearSelection();
				return;
			}
			synchronized (objectList) {
				for (int i = 0; i < objectList.size(); i++) {
					final String object = objectList.get(i);
					// Entries must be non-null because equals is called on each. The first match
					// wins.
					if (object.equals(selected)) {
						list.setSelectedIndex(i);
						list.ensureIndexIsVisible(i);
						return;
					}
				}
			}
		}
	}

	/**
	 * Removes the given object and selects a neighbouring one.
	 *
	 * @param selected the object to remove
	 */
	public void removeObject(final String selected) {
		// The first equal entry is removed; an unknown string changes nothing. The following entry
		// is selected next. If the last entry was removed, the new last entry is selected.
		// Example: removing c from [a, b, c] selects b.
		int idx = -1;
		synchronized (selectLock) {
			synchronized (objectList) {
				for (int i = 0; i < objectList.size(); i++) {
					final String object = objectList.get(i);
					if (object.equals(selected)) {
						idx = i;
						break;
					}
				}
				if (idx == -1) {
					return;
				}
				objectList.remove(idx);
				if (objectList.size() == 0) {
					refresh(null);
				} else if (idx >= objectList.size()) {
					refresh(objectList.get(idx - 1));
				} else {
					refresh(objectList.get(idx));
				}
			}
		}
	}

	/**
	 * Removes the selected.
	 */
	public void removeSelected() {
		// Single selection mode means at most one index is returned.
		final int[] idxs = list.getSelectedIndices();
		if ((idxs == null) || (idxs.length == 0)) {
			return;
		}
		final int idx = idxs[0];

		synchronized (selectLock) {
			synchronized (objectList) {
				for (int i = 0; i < idxs.length; i++) {
					objectList.remove(idxs[i]);
				}

				if (objectList.size() == 0) {
					refresh(null);
				} else if (idx >= objectList.size()) {
					// Removing the bottom row moves the selection to the new bottom row.
					refresh(objectList.get(objectList.size() - 1));
				} else {
					refresh(objectList.get(idx));
				}
			}
		}
	}

	/**
	 * Removes the all objects.
	 */
	public void removeAllObjects() {
		synchronized (objectList) {
			objectList.clear();
		}
		refresh();
	}

	/**
	 * Refresh.
	 */
	public void refresh() {
		refresh(null);
	}

	/**
	 * Refresh.
	 * 
	 * @param selected the object to select, or null to keep the current selection
	 */
	public void refresh(String selected) {
		if (selected == null) {
			// Null keeps the current selection, read before the model is cleared.
			selected = getSelected();
		}
		listModel.clear();
		synchronized (selectLock) {
			synchronized (objectList) {
				if (sortList) {
					// Sorting happens in place, so objectList itself stays sorted and its indices keep
					// matching the model. Natural String order is case-sensitive: "B" sorts before
					// "a".
					Collections.sort(objectList);
				}
				for (final String object : objectList) {
					listModel.addElement(object);
				}

				if (objectList.size() > 0) {
					// A non-empty list always ends with a row selected, defaulting to the first.
					if (selected == null) {
						list.setSelectedIndex(0);
						list.ensureIndexIsVisible(0);
					} else {
						setSelected(selected);
					}
				}
			}
		}

		// Revalidation and repaint are done on the event dispatch thread, directly or queued.
		if (SwingUtilities.isEventDispatchThread()) {
			list.revalidate();
			list.repaint();
			revalidate();
			repaint();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					list.revalidate();
					list.repaint();
					revalidate();
					repaint();
				}
			});
		}
	}

	/**
	 * Notifies the registered selection listeners.
	 */
	private void fireSelectionChange(final ListSelectionEvent event) {
		// Listeners receive the JList's event, so its source is the JList rather than this panel.
		for (final ListSelectionListener listener : listListenerList) {
			listener.valueChanged(event);
		}
	}

	/**
	 * Adds the list selection listener.
	 *
	 * @param listener the listener
	 */
	public void addListSelectionListener(final ListSelectionListener listener) {
		listListenerList.add(listener);
	}

	/**
	 * Removes the list selection listener.
	 *
	 * @param listener the listener
	 */
	public void removeListSelectionListener(final ListSelectionListener listener) {
		listListenerList.remove(listener);
	}

	/**
	 * The Class CmlListCellRenderer.
	 */
	private class CmlListCellRenderer extends JPanel implements ListCellRenderer<String> {

		private static final long serialVersionUID = 8564569453169838456L;

		private final CmlLabel label = CmlLabel.createMessage("");

		/**
		 * Instantiates a new cml list cell renderer.
		 */
		public CmlListCellRenderer() {
			super(new BorderLayout());
			super.add(label, BorderLayout.CENTER);
		}

		/*
		 * (non-Javadoc)
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") final JList jlist, final String value, final int index, final boolean selected, final boolean hasFocus) {
			// One renderer instance paints every cell, so all colours and borders are reset on
			// each call.
			super.setOpaque(true);

			// Values must be non-null.
			label.setText(value.toString());
			if (selected) {
				label.setForeground(CmlUiConstants.COLOR_SELECT_FOREGROUND);
				super.setBackground(CmlUiConstants.COLOR_SELECT_BACKGROUND);
			} else {
				label.setForeground(CmlUiConstants.COLOR_FOREGROUND);

				// Selection colours win over hover, and hover wins over striping. Odd rows (1, 3,
				// ...) get the striped background.
				if (index == mouseOverIndex) {
					super.setBackground(CmlUiConstants.COLOR_MOUSE_OVER_BACKGROUND);
				} else if (index % 2 != 0) {
					super.setBackground(CmlUiConstants.COLOR_TABLE_ODD_BACKGROUND);
				} else {
					super.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
				}

			}

			label.setFont(CmlUiConstants.FONT_LIST_NORMAL);
			super.setBorder(new EmptyBorder(1, 1, 1, 1));
			return this;
		}
	}

	/**
	 * The Class CmlList.
	 */
	private static class CmlList extends JList<String> {

		private static final long serialVersionUID = -3204820290340944751L;

		/**
		 * Instantiates a new cml list.
		 * 
		 * @param model the model
		 */
		private CmlList(final ListModel<String> model) {
			super(model);
			super.setBorder(new EmptyBorder(0, 0, 0, 0));
		}
	}

	public boolean isSorted() {
		return sortList;
	}

	public void setSortList(final boolean sortList) {
		this.sortList = sortList;
		refresh();
	}

	public void addCompDropEventListener(final CmlDndEventListener listener) {
		dropListeners.add(listener);
	}

	public void sendDropEvent(final CmlDndDropEvent event) {
		// Listeners are called in the order they were added.
		for (int i = 0; i < dropListeners.size(); i++) {
			dropListeners.get(i).dragAndDropEvent(event);
		}
	}

}
