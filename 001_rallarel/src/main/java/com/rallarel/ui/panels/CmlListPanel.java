/*
 * Shows a list of UI wrappers around API objects in a Swing JList inside a scroll pane, styled by
 * one of four list types that change icons, fonts, borders, check boxes and bottom controls. The
 * synchronized objectList is the data the panel owns: each mutator edits it under objectListLock
 * and then calls refresh. refresh copies the list, sorts the copy if sorting is on, rebuilds
 * listModel from it, writes the sorted order back and restores the selection, so JList rows and
 * objectList indices agree again. Check-box state lives in selectedCheckBoxHash keyed by object
 * key. Selection changes reach registered listeners through fireSelectionChange, and drops reach
 * drop listeners through sendDropEvent.
 */
package com.rallarel.ui.panels;

import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.draganddrop.CmlDndDropEvent;
import com.rallarel.ui.draganddrop.CmlDndEventListener;
import com.rallarel.ui.draganddrop.CmlDndObject;
import com.rallarel.ui.draganddrop.CmlDndTransferableObject;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlCheckboxPanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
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
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.BorderFactory;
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
 * T is the API object type and A the UI wrapper that supplies each row's key, key hash, images,
 * colour, text and wrapped API object.
 */
public class CmlListPanel<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlPanel {
  
  private static final long serialVersionUID = -1379823036104875401L;
  
  /**
   * NORMAL draws small icons on striped rows that highlight under the mouse; the other constants
   * change icon size, fonts, borders and whether each row gets a check box.
   */
  public enum CmlListType {
    NORMAL,
    /**
     * To be used with large images
     */
    BIG,
    /**
     * Each entry of this list type gets a check box.
     */
    CHECKBOX,
    /**
     * This list type will cause the objects and selection to be drawn as a
     * task.
     */
    TASK
  };
  
  /**
   * Backing data, in display order once refresh has run. Compound edits are guarded by
   * objectListLock; single calls are also guarded by the list's own monitor, as it is a
   * synchronized list.
   */
  private final List<A> objectList;
  
  /**
   * Drop listeners are notified by sendDropEvent, in the order they were added.
   */
  protected List<CmlDndEventListener> dropListeners = Collections.synchronizedList(new ArrayList<CmlDndEventListener>());
  
  /**
   * When true, every refresh sorts the objects and writes that order back into objectList, so
   * insertion order and manual moves do not survive a refresh.
   */
  protected boolean sortList = true;
  private CmlList<T, A> list = null;
  /**
   * Rebuilt from scratch on each refresh; nothing else in this class adds rows to it.
   */
  protected DefaultListModel<A> listModel;
  
  // mouse over
  private int mouseOverIndex = -1;
  
  private CmlListType type = CmlListType.NORMAL;
  
  /**
   * Stays null until the first refresh of a CHECKBOX list. A key with no entry counts as
   * unchecked, and entries are added lazily with FALSE.
   */
  private Map<String, Boolean> selectedCheckBoxHash;
  /**
   * Created for every list type, but placed in bottomPanel only for CHECKBOX lists.
   */
  private final CmlCheckboxPanel checkBoxControlPanel;
  private final JPanel bottomPanel = new JPanel(new BorderLayout());
  
  /**
   * The panel's own listeners, separate from the JList's. They receive settled JList selection
   * events and the events raised by check-box clicks.
   */
  private final List<ListSelectionListener> listListenerList = Collections.synchronizedList(new ArrayList<ListSelectionListener>());
  /**
   * Passed to CmlUiUtil.showPopupMenu; it stays -1 until setContext is called.
   */
  private int context = -1;
  
  private static EmptyBorder sepBorder = new EmptyBorder(0, 2, 0, 0);
  
  /**
   * Each access first tries the lock at once and then waits up to 10 seconds. If neither attempt
   * succeeds, the operation is skipped without notice; an interrupt logs a message and gives up.
   */
  private final ReentrantReadWriteLock objectListLock = new ReentrantReadWriteLock();
  
  /**
   * Serializes selection changes and whole-list replacement. Java monitors are reentrant, so
   * refresh can take this lock again while updateObjectsPrivate already holds it.
   */
  private final Object selectLock = new Object();
  
  /**
   * Same as the four-argument constructor with the bottom panel shown.
   */
  public CmlListPanel(CmlListType t, boolean sort, Dimension size) {
    this(t, sort, size, true);
  }
  
  public CmlListPanel(CmlListType t, boolean sort, Dimension size, boolean showBottomPanel) {
    // The second argument to the CmlPanel constructor is false only for BIG and TASK lists.
    super(new BorderLayout(), t != CmlListType.BIG && t != CmlListType.TASK);
    
    // do not accept drops
    setDropTarget(null);
    
    this.type = t;
    this.sortList = sort;
    
    objectList = Collections.synchronizedList(new ArrayList<A>());
    
    listModel = new DefaultListModel<A>();
    // Drag and drop is passed as false, so CmlList installs no gesture recognizer or drop target.
    list = new CmlList<T, A>(listModel, this, false);
    list.setCellRenderer(new CmlListCellRenderer());
    // Users can select only one row at a time.
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // mouse over
    list.addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseMoved(MouseEvent evt) {
        // locationToIndex gives the nearest row, or -1 when the list is empty. The panel repaints
        // only when the hovered row changes, not on every mouse move.
        int index = list.locationToIndex(evt.getPoint());
        if (mouseOverIndex != index) {
          mouseOverIndex = index;
          repaint();
        }
      }
    });
    
    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseExited(MouseEvent evt) {
        // Clearing the index stops the last hovered row from staying highlighted.
        mouseOverIndex = -1;
        repaint();
      }
      
      @Override
      public void mousePressed(MouseEvent evt) {
        // The popup check runs on both press and release, because platforms differ on which of the
        // two events is the popup trigger.
        maybeShowPopup(evt);
        if (!evt.isPopupTrigger() && type == CmlListType.CHECKBOX) {
          // A click at the left edge toggles the check box of the row.
          if (evt.getPoint().getX() <= 13) {
            // Clicks within 13 pixels of the left edge, on the check box column, land here; -1 or
            // an out-of-range row makes getObjectAt return null.
            final int index = list.locationToIndex(evt.getPoint());
            final CmlApiUiObject<T> object = getObjectAt(index);
            if (object == null) {
              return;
            }
            // A key missing from the map counts as unchecked, so the first click on it stores
            // FALSE and the toggle below turns it into TRUE.
            if (!selectedCheckBoxHash.containsKey(object.getKey())) {
              selectedCheckBoxHash.put(object.getKey(), Boolean.FALSE);
            }
            // Flips the stored value, for example TRUE to FALSE; the renderer reads this map when
            // it paints the row.
            selectedCheckBoxHash.put(object.getKey(), !selectedCheckBoxHash.get(object.getKey()));
            
            // first and last are both the clicked row and isAdjusting is false, so listeners treat
            // the toggle as one finished change.
            fireSelectionChange(new ListSelectionEvent(this, index, index, false));
            
            repaint();
          }
        }
      }
      
      @Override
      public void mouseReleased(MouseEvent evt) {
        maybeShowPopup(evt);
      }
    });
    
    list.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        // During a mouse drag the JList sends events with isAdjusting true; only the final event
        // is forwarded to the panel's listeners.
        if (!e.getValueIsAdjusting()) {
          fireSelectionChange(e);
        }
      }
    });
    
    // The list is placed at NORTH, so it keeps its preferred height and the ListPanel background
    // fills any space below the rows.
    final JPanel listPanel = new ListPanel(new BorderLayout());
    listPanel.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
    listPanel.add(list, BorderLayout.NORTH);
    
    final JScrollPane listView = new JScrollPane(listPanel);
    listView.setBorder(new EmptyBorder(0, 0, 0, 0));
    scrollPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
    
    if (size != null) {
      listView.setPreferredSize(size);
    }
    
    // A TASK list never gets the bottom panel, whatever showBottomPanel says.
    if (this.type == CmlListType.TASK) {
      listPanel.setBackground(CmlUiConstants.COLOR_TASK_BACKGROUND);
    } else if (showBottomPanel) {
      add(bottomPanel, BorderLayout.SOUTH);
    }
    add(listView, BorderLayout.CENTER);
    
    bottomPanel.setOpaque(false);
    
    // Both buttons go to the panel's checkAll and uncheckAll, which return at once unless the list
    // type is CHECKBOX.
    checkBoxControlPanel = new CmlCheckboxPanel(new CmlCheckboxPanel.CmlCheckboxPanelListener() {
      @Override
      public void uncheckAll() {
        CmlListPanel.this.uncheckAll();
      }
      
      @Override
      public void checkAll() {
        CmlListPanel.this.checkAll();
      }
    });
    
    if (type == CmlListType.CHECKBOX) {
      bottomPanel.setBorder(CmlUiConstants.BORDER_TOP);
      bottomPanel.add(checkBoxControlPanel, BorderLayout.EAST);
      checkBoxControlPanel.setVisible(true);
    }
  }
  
  /**
   * Besides enabling or disabling the list, this also clears the JList selection, so re-enabling
   * does not restore the previous row. The renderer's enabled state applies to rows painted
   * afterwards.
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    
    list.setEnabled(enabled);
    list.clearSelection();
    ((CmlListCellRenderer) list.getCellRenderer()).setEnabled(enabled);
  }
  
  /**
   * Used only by TASK lists; rounding is the corner arc size in pixels.
   */
  private boolean doRounding = false;
  private static final int rounding = 10;
  
  protected void setDoRounding(boolean b) {
    doRounding = b;
  }
  
  /**
   * Holds the JList. In a TASK list it paints its own background and outline instead of the
   * default ones.
   */
  private class ListPanel extends JPanel {
    
    private static final long serialVersionUID = -2570900492110315854L;
    
    public ListPanel(LayoutManager lm) {
      super(lm);
    }
    
    @Override
    protected void paintComponent(Graphics g) {
      // Height is one pixel less so the fill lines up with the outline that paintBorder draws at
      // getHeight() - 1.
      if (type == CmlListType.TASK && doRounding) {
        // Painting happens on a copy of the Graphics object, so the colour and rendering hints set
        // here do not carry over to later painting with g.
        final Graphics g2 = g.create();
        CmlUiUtil.setRenderingHints(g2);
        g2.setColor(CmlUiConstants.COLOR_TASK_BACKGROUND);
        g2.fillRoundRect(0, 0, getWidth(), getHeight() - 1, rounding, rounding);
      } else {
        super.paintComponent(g);
      }
    }
    
    @Override
    protected void paintBorder(Graphics g) {
      // TASK lists outline the panel in the outer border colour, with rounded or square corners
      // depending on doRounding.
      if (type == CmlListType.TASK) {
        final Graphics g2 = g.create();
        g2.setColor(CmlUiConstants.COLOR_OUTERBORDER);
        if (doRounding) {
          g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, rounding, rounding);
        } else {
          g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
      } else {
        super.paintBorder(g);
      }
    }
    
  };
  
  /**
   * Replaces the whole content. Called from another thread, it queues the work with invokeLater
   * and returns before anything changes.
   */
  public void updateObjects(final Collection<? extends A> list) {
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          updateObjectsPrivate(list);
        }
      });
    } else {
      updateObjectsPrivate(list);
    }
  }
  
  private void updateObjectsPrivate(Collection<? extends A> list) {
    synchronized (selectLock) {
      // A null collection is treated as empty and clears the list.
      if (list == null) {
        list = new ArrayList<A>();
      }
      
      try {
        // tryLock() without a timeout takes a free lock at once, even ahead of queued threads;
        // otherwise the call waits up to 10 seconds. If both attempts fail, objectList is left
        // unchanged, yet refresh below still runs.
        if (objectListLock.writeLock().tryLock() || objectListLock.writeLock().tryLock(10, TimeUnit.SECONDS)) {
          objectList.clear();
          objectList.addAll(list);
        }
      } catch (InterruptedException e) {
        CmlUiUtil.logMessage("\tUnable to acquire list lock.");
      } finally {
        // The finally block also runs when the lock was never taken, and unlocking a write lock
        // this thread does not hold throws IllegalMonitorStateException, hence the check.
        if (objectListLock.writeLock().isHeldByCurrentThread()) {
          objectListLock.writeLock().unlock();
        }
      }
      
      // With null, refresh reselects the previously selected object if that same instance is in
      // the new collection.
      refresh(null);
    }
  }
  
  public void addObject(A objToAdd) {
    addObject(objToAdd, true);
  }
  
  /**
   * The object is appended, then refresh moves it to its sorted position when sortList is true.
   * When select is true, the new object becomes the selected row.
   */
  public void addObject(final A objToAdd, final boolean select) {
    // Like updateObjects, a call from another thread is queued for the event thread.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          addObject(objToAdd, select);
        }
      });
      return;
    }
    try {
      if (objectListLock.writeLock().tryLock() || objectListLock.writeLock().tryLock(10, TimeUnit.SECONDS)) {
        objectList.add(objToAdd);
      }
    } catch (InterruptedException e) {
      CmlUiUtil.logMessage("\tUnable to acquire list lock.");
    } finally {
      if (objectListLock.writeLock().isHeldByCurrentThread()) {
        objectListLock.writeLock().unlock();
      }
    }
    
    refresh(select ? objToAdd : null);
    
    if (select) {
      setSelected(objToAdd);
    }
  }
  
  public void clear() {
    removeAllObjects();
  }
  
  /**
   * Returns 0 when the lock cannot be taken, so 0 does not prove the list is empty.
   */
  public int getObjectCount() {
    try {
      if (objectListLock.readLock().tryLock() || objectListLock.readLock().tryLock(10, TimeUnit.SECONDS)) {
        return objectList.size();
      }
    } catch (InterruptedException e) {
      CmlUiUtil.logMessage("\tUnable to acquire list lock.");
      // Report nothing for now.
      return 0;
    } finally {
      // getReadHoldCount counts only this thread's read holds, so this releases exactly the lock
      // taken above, including after the return inside the try.
      if (objectListLock.getReadHoldCount() > 0) {
        objectListLock.readLock().unlock();
      }
    }
    
    return 0;
  }
  
  /**
   * Relies on JList rows and objectList indices agreeing, which holds after each refresh. No
   * selection gives index -1, and getObjectAt returns null for it.
   */
  public A getSelected() {
    return getObjectAt(list.getSelectedIndex());
  }
  
  /**
   * In a CHECKBOX list this returns the checked objects in display order; in any other list it
   * returns the objects on the selected rows. The result is empty if nothing applies.
   */
  public Collection<A> getCheckedList() {
    final ArrayList<A> selected = new ArrayList<A>();
    
    if (type == CmlListType.CHECKBOX) {
      if (objectList != null) {
        ArrayList<A> tempList = null;
        try {
          if (objectListLock.readLock().tryLock() || objectListLock.readLock().tryLock(10, TimeUnit.SECONDS)) {
            // Copying under the read lock lets the map lookups below run without holding the lock.
            tempList = new ArrayList<A>(objectList);
          }
        } catch (InterruptedException e) {
          CmlUiUtil.logMessage("\tUnable to acquire list lock.");
          // Report an empty list.
        } finally {
          if (objectListLock.getReadHoldCount() > 0) {
            objectListLock.readLock().unlock();
          }
        }
        
        if (tempList != null) {
          for (final A object : tempList) {
            // The containsKey test comes before unboxing, so objects never seen by the map count
            // as unchecked instead of failing on a null Boolean.
            if (selectedCheckBoxHash.containsKey(object.getKey()) && selectedCheckBoxHash.get(object.getKey())) {
              selected.add(object);
            }
          }
        }
      }
    } else {
      if (this.list != null) {
        final int[] idxs = this.list.getSelectedIndices();
        if (idxs == null || idxs.length == 0) {
          return selected;
        }
        
        for (final int idx : idxs) {
          selected.add(getObjectAt(idx));
        }
      }
    }
    
    return selected;
  }
  
  /**
   * Hides or shows the whole bottom panel, not just the check-box buttons, and revalidates both
   * panels so the layout takes back or gives up the space.
   */
  public void setShowCheckBoxOptions(boolean show) {
    checkBoxControlPanel.setVisible(show);
    bottomPanel.setVisible(show);
    
    bottomPanel.revalidate();
    bottomPanel.repaint();
    revalidate();
    repaint();
  }
  
  /**
   * Works on the check boxes, not on the JList selection, and like checkAll it does nothing
   * outside CHECKBOX lists.
   */
  public void selectAll() {
    checkAll();
  }
  
  public void unselectAll() {
    uncheckAll();
  }
  
  /**
   * Unchecks every current object, then checks each given object that objectList contains by
   * equals. Example: list A, B, C and checkedList B, D leave only B checked; D is ignored.
   */
  public void checkObjects(final Collection<A> checkedList) {
    if (type != CmlListType.CHECKBOX) {
      return;
    }
    
    ArrayList<A> tempList = null;
    try {
      if (objectListLock.readLock().tryLock() || objectListLock.readLock().tryLock(10, TimeUnit.SECONDS)) {
        tempList = new ArrayList<A>(objectList);
      }
    } catch (InterruptedException e) {
      CmlUiUtil.logMessage("\tUnable to acquire list lock.");
    } finally {
      if (objectListLock.getReadHoldCount() > 0) {
        objectListLock.readLock().unlock();
      }
    }
    
    if (tempList != null) {
      // First uncheck everything like uncheckAll does
      for (final A object : tempList) {
        selectedCheckBoxHash.put(object.getKey(), Boolean.FALSE);
      }
      
      // Now check stuff on the list.
      for (final A object : checkedList) {
        // contains compares with equals, while the map is keyed by getKey, so the two kinds of
        // matching must agree for an object to be checked.
        if (objectList.contains(object)) {
          selectedCheckBoxHash.put(object.getKey(), Boolean.TRUE);
        }
      }
    }
    
    refresh();
  }
  
  /**
   * Sets TRUE for every current object. Map entries for keys no longer in the list keep their old
   * values.
   */
  public void checkAll() {
    if (type != CmlListType.CHECKBOX) {
      return;
    }
    
    ArrayList<A> tempList = null;
    try {
      if (objectListLock.readLock().tryLock() || objectListLock.readLock().tryLock(10, TimeUnit.SECONDS)) {
        tempList = new ArrayList<A>(objectList);
      }
    } catch (InterruptedException e) {
      CmlUiUtil.logMessage("\tUnable to acquire list lock.");
    } finally {
      if (objectListLock.getReadHoldCount() > 0) {
        objectListLock.readLock().unlock();
      }
    }
    
    if (tempList != null) {
      for (final A object : tempList) {
        selectedCheckBoxHash.put(object.getKey(), Boolean.TRUE);
      }
    }
    
    refresh();
  }
  
  public void uncheckAll() {
    if (type != CmlListType.CHECKBOX) {
      return;
    }
    
    ArrayList<A> tempList = null;
    try {
      if (objectListLock.readLock().tryLock() || objectListLock.readLock().tryLock(10, TimeUnit.SECONDS)) {
        tempList = new ArrayList<A>(objectList);
      }
    } catch (InterruptedException e) {
      CmlUiUtil.logMessage("\tUnable to acquire list lock.");
    } finally {
      if (objectListLock.getReadHoldCount() > 0) {
        objectListLock.readLock().unlock();
      }
    }
    
    if (tempList != null) {
      for (final A object : tempList) {
        selectedCheckBoxHash.put(object.getKey(), Boolean.FALSE);
      }
    }
    
    refresh();
  }
  
  /**
   * Returns a copy, so callers can change it without touching the panel. It is empty if the lock
   * cannot be taken.
   */
  public List<A> getObjectList() {
    try {
      if (objectListLock.readLock().tryLock() || objectListLock.readLock().tryLock(10, TimeUnit.SECONDS)) {
        return new ArrayList<A>(objectList);
      }
    } catch (InterruptedException e) {
      CmlUiUtil.logMessage("\tUnable to acquire list lock.");
    } finally {
      if (objectListLock.getReadHoldCount() > 0) {
        objectListLock.readLock().unlock();
      }
    }
    
    return new ArrayList<A>();
  }
  
  /**
   * Returns null if no object is found at the given index.
   */
  private A getObjectAt(int index) {
    try {
      if (objectListLock.readLock().tryLock() || objectListLock.readLock().tryLock(10, TimeUnit.SECONDS)) {
        // The range check runs inside the lock, so size and get see the same list state; an index
        // of -1 from locationToIndex returns null here.
        if (index < 0 || index >= objectList.size()) {
          return null;
        }
        return objectList.get(index);
      }
    } catch (InterruptedException e) {
      CmlUiUtil.logMessage("\tUnable to acquire list lock.");
    } finally {
      if (objectListLock.getReadHoldCount() > 0) {
        objectListLock.readLock().unlock();
      }
    }
    
    return null;
  }
  
  /**
   * With sortList true, the refresh that follows sorts the list again and restores the sorted
   * order.
   */
  public void moveSelectedUp() {
    moveObjectUp(list.getSelectedIndex());
  }
  
  private void moveObjectUp(int index) {
    // An index of -1, meaning no selection, passes this check, but getSelected then returns null
    // and the method stops below.
    if (index == 0) {
      return;
    }
    
    final A object = getSelected();
    boolean modified = false;
    if (object == null) {
      return;
    }
    try {
      if (objectListLock.writeLock().tryLock() || objectListLock.writeLock().tryLock(10, TimeUnit.SECONDS)) {
        // Removing then inserting swaps the object with its upper neighbour; for example, an
        // object at index 2 ends up at index 1.
        objectList.remove(index);
        objectList.add(index - 1, object);
        modified = true;
      }
    } catch (InterruptedException e) {
      CmlUiUtil.logMessage("\tUnable to acquire list lock.");
    } finally {
      if (objectListLock.writeLock().isHeldByCurrentThread()) {
        objectListLock.writeLock().unlock();
      }
    }
    
    if (modified) {
      // Passing the moved object makes refresh keep it selected at its new row.
      refresh(object);
    }
  }
  
  public void moveSelectedDown() {
    moveObjectDown(list.getSelectedIndex());
  }
  
  private void moveObjectDown(int index) {
    // The last row cannot move down. On an empty list with no selection, -1 equals size - 1, so
    // the method returns here too.
    if (index == objectList.size() - 1) {
      return;
    }
    
    final A object = getSelected();
    boolean modified = false;
    if (object == null) {
      return;
    }
    
    try {
      if (objectListLock.writeLock().tryLock() || objectListLock.writeLock().tryLock(10, TimeUnit.SECONDS)) {
        objectList.remove(index);
        objectList.add(index + 1, object);
        modified = true;
      }
    } catch (InterruptedException e) {
      CmlUiUtil.logMessage("\tUnable to acquire list lock.");
    } finally {
      if (objectListLock.writeLock().isHeldByCurrentThread()) {
        objectListLock.writeLock().unlock();
      }
    }
    
    if (modified) {
      refresh(object);
    }
  }
  
  /**
   * Returns early for an empty list; the return inside the try still releases the read lock
   * through finally. If the lock cannot be taken, row 0 is selected anyway.
   */
  public void setFirstSelected() {
    try {
      if (objectListLock.readLock().tryLock() || objectListLock.readLock().tryLock(10, TimeUnit.SECONDS)) {
        if (objectList.size() == 0) {
          return;
        }
      }
    } catch (InterruptedException e) {
      CmlUiUtil.logMessage("\tUnable to acquire list lock.");
    } finally {
      if (objectListLock.getReadHoldCount() > 0) {
        objectListLock.readLock().unlock();
      }
    }
    list.setSelectedIndex(0);
    list.ensureIndexIsVisible(0);
  }
  
  /**
   * Detaches every JList selection listener, including the one that forwards to the panel's own
   * listeners, so nobody hears this change. The listeners are then reattached in their original
   * order.
   */
  public void setSelectedNoListener(T selected) {
    synchronized (selectLock) {
      final ListSelectionListener[] selectionListeners = list.getListSelectionListeners();
      for (final ListSelectionListener listener : selectionListeners) {
        list.removeListSelectionListener(listener);
      }
      
      setSelected(selected);
      
      for (final ListSelectionListener listener : selectionListeners) {
        list.addListSelectionListener(listener);
      }
    }
  }
  
  /**
   * Matches the API object's key hash from CmlApiObject.getKeyHash against each wrapper's key
   * hash; the first match is selected and scrolled into view. No match leaves the selection
   * unchanged.
   */
  public void setSelected(T selected) {
    synchronized (selectLock) {
      if (selected == null) {
        list.clearSelection();
        return;
      }
      
      final Long key = CmlApiObject.getKeyHash(selected);
      
      // Holding the synchronized list's monitor keeps size and get consistent across the loop
      // against other calls on that list.
      synchronized (objectList) {
        for (int i = 0; i < objectList.size(); i++) {
          final CmlApiUiObject<T> object = objectList.get(i);
          // longValue compares the numbers; == on two Long objects would compare references.
          if (key.longValue() == object.getKeyHash().longValue()) {
            list.setSelectedIndex(i);
            list.ensureIndexIsVisible(i);
            break;
          }
        }
      }
    }
  }
  
  /**
   * Matches instances by equal instance ids; the first matching row is selected and scrolled into
   * view.
   */
  public void setSelected(final RallarelApiObjectInstance<T> selected) {
    synchronized (selectLock) {
      if (selected == null) {
        list.clearSelection();
        return;
      }
      
      try {
        if (objectListLock.readLock().tryLock() || objectListLock.readLock().tryLock(10, TimeUnit.SECONDS)) {
          for (int i = 0; i < objectList.size(); i++) {
            final CmlApiUiObject<T> object = objectList.get(i);
            if (selected.getInstanceId().equals(object.getApiObject().getInstanceId())) {
              list.setSelectedIndex(i);
              list.ensureIndexIsVisible(i);
              return;
            }
          }
        }
      } catch (InterruptedException e) {
        CmlUiUtil.logMessage("\tUnable to acquire list lock.");
        // Just catch this: if we didn't get the selection, we can't do
        // much about it anyhow.
      } finally {
        if (objectListLock.getReadHoldCount() > 0) {
          objectListLock.readLock().unlock();
        }
      }
    }
    
  }
  
  /**
   * Matches by identity, so a wrapper that is equal to a row but is a different object is not
   * found, and the selection is left as it was.
   */
  public void setSelected(final CmlApiUiObject<T> selected) {
    synchronized (selectLock) {
      if (selected == null) {
        list.clearSelection();
        return;
      }
      
      try {
        if (objectListLock.readLock().tryLock() || objectListLock.readLock().tryLock(10, TimeUnit.SECONDS)) {
          for (int i = 0; i < objectList.size(); i++) {
            final CmlApiUiObject<T> object = objectList.get(i);
            if (selected == object) {
              list.setSelectedIndex(i);
              list.ensureIndexIsVisible(i);
              return;
            }
          }
        }
      } catch (InterruptedException e) {
        CmlUiUtil.logMessage("\tUnable to acquire list lock.");
        // Just catch this: if we didn't get the selection, we can't do
        // much about it anyhow.
      } finally {
        if (objectListLock.getReadHoldCount() > 0) {
          objectListLock.readLock().unlock();
        }
      }
    }
  }
  
  /**
   * A null or empty list clears the selection. A non-CHECKBOX list selects only the first object.
   * A CHECKBOX list gathers row indices and sets them as the JList selection; check-box state is
   * not changed.
   */
  public void setSelected(List<? extends CmlApiUiObject<T>> selectedObjects) {
    synchronized (selectLock) {
      if (selectedObjects == null || selectedObjects.size() == 0) {
        list.clearSelection();
        return;
      }
      
      if (type != CmlListType.CHECKBOX) { // Not checkbox style
        setSelected(selectedObjects.get(0));
        return;
      }
      
      final int[] selected = new int[selectedObjects.size()];
      int next = 0;
      try {
        if (objectListLock.readLock().tryLock() || objectListLock.readLock().tryLock(10, TimeUnit.SECONDS)) {
          for (final CmlApiUiObject<T> selObj : selectedObjects) {
            int objectIndex = 0;
            
            // The list's own monitor is taken while the read lock is already held, keeping the
            // scan consistent with single synchronized calls.
            synchronized (objectList) {
              
              for (int i = 0; i < objectList.size(); i++) {
                final CmlApiUiObject<T> object = objectList.get(i);
                if (selObj == object) {
                  objectIndex = i;
                  break;
                }
              }
            }
            
            selected[next++] = objectIndex;
          }
          list.setSelectedIndices(selected);
        }
      } catch (InterruptedException e) {
        CmlUiUtil.logMessage("\tUnable to acquire list lock.");
        // Just catch this: if we didn't get the selection, we can't do
        // much about it anyhow.
      } finally {
        if (objectListLock.getReadHoldCount() > 0) {
          objectListLock.readLock().unlock();
        }
      }
    }
  }
  
  /**
   * Removes the first object whose key equals the given one and picks a neighbour to select. If no
   * key matches, it returns without refreshing.
   */
  public void removeObject(final CmlApiUiObject<T> selected) {
    int idx = -1;
    A objectToRefresh = null;
    
    try {
      if (objectListLock.writeLock().tryLock() || objectListLock.writeLock().tryLock(10, TimeUnit.SECONDS)) {
        for (int i = 0; i < objectList.size(); i++) {
          final CmlApiUiObject<T> object = objectList.get(i);
          if (selected.getKey().equals(object.getKey())) {
            idx = i;
            break;
          }
        }
        
        if (idx == -1) {
          return;
        }
        
        objectList.remove(idx);
        
        // Example: with three objects, removing index 2 leaves two, so idx is past the end and the
        // last object (index 1) is selected; removing index 0 selects the object that moved into
        // index 0.
        if (objectList.size() > 0) {
          if (idx >= objectList.size()) {
            objectToRefresh = objectList.get(objectList.size() - 1);
          } else {
            objectToRefresh = objectList.get(idx);
          }
        }
      }
    } catch (InterruptedException e) {
      CmlUiUtil.logMessage("\tUnable to acquire list lock.");
    } finally {
      if (objectListLock.writeLock().isHeldByCurrentThread()) {
        objectListLock.writeLock().unlock();
      }
    }
    
    // When the list becomes empty, objectToRefresh stays null and refresh selects nothing, because
    // there are no rows.
    refresh(objectToRefresh);
  }
  
  /**
   * The first selected index marks where the next selection lands once the rows are removed.
   */
  public void removeSelected() {
    final int[] idxs = list.getSelectedIndices();
    if (idxs == null || idxs.length == 0) {
      return;
    }
    
    final int idx = idxs[0];
    A objectToSelectAfterRefresh = null;
    
    try {
      if (objectListLock.writeLock().tryLock() || objectListLock.writeLock().tryLock(10, TimeUnit.SECONDS)) {
        for (int i = 0; i < idxs.length; i++) {
          // Single selection mode limits user selection to one row, so this usually removes one
          // object.
          objectList.remove(idxs[i]);
        }
        
        if (objectList.size() > 0) {
          if (idx >= objectList.size()) {
            objectToSelectAfterRefresh = objectList.get(objectList.size() - 1);
          } else {
            objectToSelectAfterRefresh = objectList.get(idx);
          }
        }
      }
      
    } catch (InterruptedException e) {
      CmlUiUtil.logMessage("\tUnable to acquire list lock.");
      // Nothing to be done
    } finally {
      if (objectListLock.writeLock().isHeldByCurrentThread()) {
        objectListLock.writeLock().unlock();
      }
    }
    
    refresh(objectToSelectAfterRefresh);
  }
  
  /**
   * Check-box map entries are kept, so an object added back later with the same key keeps its
   * checked state.
   */
  public void removeAllObjects() {
    try {
      if (objectListLock.writeLock().tryLock() || objectListLock.writeLock().tryLock(10, TimeUnit.SECONDS)) {
        objectList.clear();
      }
    } catch (InterruptedException e) {
      CmlUiUtil.logMessage("\tUnable to acquire list lock.");

      // Nothing to be done
    } finally {
      if (objectListLock.writeLock().isHeldByCurrentThread()) {
        objectListLock.writeLock().unlock();
      }
    }
    
    refresh();
  }
  
  public void refresh() {
    refresh(null);
  }
  
  /**
   * The selection is read before the model is cleared, because clearing the model drops the JList
   * selection that getSelected reads. Passing null keeps the current row if it still exists; if
   * nothing can be found, the first row is selected. From another thread the refresh is queued
   * for the event thread.
   */
  public void refresh(A selected) {
    if (!SwingUtilities.isEventDispatchThread()) {
      final A toSelect = selected;
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          refresh(toSelect);
        }
      });
      return;
    }
    
    if (selected == null) {
      selected = getSelected();
    }
    
    listModel.clear();
    
    ArrayList<A> tempList = null;
    try {
      // The copy is taken after the model was cleared, and the selection was already read above.
      if (objectListLock.readLock().tryLock() || objectListLock.readLock().tryLock(10, TimeUnit.SECONDS)) {
        tempList = new ArrayList<A>(objectList);
      }
    } catch (InterruptedException e) {
      CmlUiUtil.logMessage("\tUnable to acquire list lock.");
    } finally {
      if (objectListLock.getReadHoldCount() > 0) {
        objectListLock.readLock().unlock();
      }
    }
    
    if (tempList != null) {
      if (sortList) {
        Collections.sort(tempList, new CmlApiUiObjectComparator(true));
      }
      
      for (final A object : tempList) {
        listModel.addElement(object);
      }
      
      // The sorted copy is written back into objectList so that objectList indices match listModel
      // rows again. getSelected, getObjectAt and the move methods rely on that match,
      // and so does setSelected below, which finds the selected object's row by its objectList index.
      synchronized (selectLock) {
        try {
          if (objectListLock.writeLock().tryLock() || objectListLock.writeLock().tryLock(10, TimeUnit.SECONDS)) {
            objectList.clear();
            objectList.addAll(tempList);
          }
        } catch (InterruptedException e) {
          CmlUiUtil.logMessage("\tUnable to acquire list lock.");
        } finally {
          if (objectListLock.writeLock().isHeldByCurrentThread()) {
            objectListLock.writeLock().unlock();
          }
        }
      }
      
      if (tempList.size() > 0) {
        // Row 0 is chosen only when no object was passed and nothing was selected. A passed object
        // that is not in the list leaves no row selected, since setSelected finds no identical
        // entry.
        if (selected == null) {
          list.setSelectedIndex(0);
          list.ensureIndexIsVisible(0);
        } else {
          // A resolves to the CmlApiUiObject overload, so the row is found by identity, not by
          // key.
          setSelected(selected);
        }
      }
      
      // The map is created here the first time; objects without an entry get FALSE, and existing
      // entries keep their values.
      if (type == CmlListType.CHECKBOX) {
        if (selectedCheckBoxHash == null) {
          selectedCheckBoxHash = Collections.synchronizedMap(new HashMap<String, Boolean>());
        }
        
        for (final A obj : tempList) {
          if (!selectedCheckBoxHash.containsKey(obj.getKey())) {
            selectedCheckBoxHash.put(obj.getKey(), Boolean.FALSE);
          }
        }
      }
    }
    
    // Revalidating is needed because the row count, and so the list height, may have changed.
    list.revalidate();
    list.repaint();
    revalidate();
    repaint();
  }
  
  /**
   * Listeners run in registration order on the calling thread.
   */
  private void fireSelectionChange(ListSelectionEvent event) {
    for (final ListSelectionListener listener : listListenerList) {
      listener.valueChanged(event);
    }
  }
  
  public void addListSelectionListener(ListSelectionListener listener) {
    listListenerList.add(listener);
  }
  
  public void removeListSelectionListener(ListSelectionListener listener) {
    listListenerList.remove(listener);
  }
  
  public boolean isSorted() {
    return sortList;
  }
  
  /**
   * Refreshes at once. Turning sorting off keeps the current sorted order, because refresh had
   * already written it back into objectList.
   */
  public void setSortList(boolean sortList) {
    this.sortList = sortList;
    refresh();
  }
  
  /**
   * A JList that is also its own drag gesture, drag source and drop target listener. It exchanges
   * the dragged and target objects through the static state in CmlDndObject, which lets a drag
   * start in one list and end in another.
   */
  private static class CmlList<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends JList<A> implements DragGestureListener, DragSourceListener, DropTargetListener {
    
    private static final long serialVersionUID = 4391463383404758474L;
    
    private final CmlListPanel<T, A> listPanel;
    
    private CmlList(ListModel<A> model, CmlListPanel<T, A> parent, boolean doDragAndDrop) {
      super(model);
      listPanel = parent;
      setBorder(new EmptyBorder(0, 0, 0, 0));
      
      // Drag and drop handlers are registered only when this flag is true.
      if (doDragAndDrop) {
        final DragSource dragSource = DragSource.getDefaultDragSource();
        
        DragGestureRecognizer dgr = dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
        dgr.setSourceActions(dgr.getSourceActions() & ~InputEvent.BUTTON3_MASK);
        
        // Drop Target
        new DropTarget(this, DnDConstants.ACTION_MOVE, this);
      }
    }
    
    /**
     * Stuff for Drag and Drop
     */
    @Override
    public void dragGestureRecognized(DragGestureEvent dragEvent) {
      // The drag carries the panel's selected object, read through getSelected.
      final CmlApiUiObject<T> object = listPanel.getSelected();
      if (object == null) {
        return;
      }
      
      try {
        final int action = dragEvent.getDragAction();
        // Only move drags are started; copy and link gestures are ignored.
        if (action != DnDConstants.ACTION_MOVE) {
          return;
        }
        final CmlDndTransferableObject transferable = new CmlDndTransferableObject(object);
        
        // The source is stored statically so that the drop handler, possibly in another list, can
        // read it.
        CmlDndObject.setSourceObject(transferable);
        // as the name suggests, starts the dragging
        dragEvent.startDrag(DragSource.DefaultMoveDrop, transferable, this);
        
      } catch (final InvalidDnDOperationException ex) {
        ex.printStackTrace();
      }
      
    }
    
    @Override
    public void dragEnter(DragSourceDragEvent dragEvent) {
      DragSourceContext context = dragEvent.getDragSourceContext();
      //intial cursor, the data has just entered the drop target window
      if (dragEvent.getDropAction() == DnDConstants.ACTION_MOVE) {
        context.setCursor(DragSource.DefaultMoveDrop);
      } else {
        context.setCursor(DragSource.DefaultMoveNoDrop);
      }
    }
    
    @Override
    public void dragOver(DragSourceDragEvent dragEvent) {
      DragSourceContext context = dragEvent.getDragSourceContext();
      
      // The cursor follows CmlDndObject.isDropOkay, which depends on the destination that the drop
      // side sets in its dragOver.
      if (CmlDndObject.isDropOkay()) {
        context.setCursor(DragSource.DefaultMoveDrop);
      } else {
        context.setCursor(DragSource.DefaultMoveNoDrop);
      }
    }
    
    @Override
    public void dropActionChanged(DragSourceDragEvent dragEvent) {
    }
    
    @Override
    public void dragExit(DragSourceEvent dragEvent) {
    }
    
    @Override
    public void dragDropEnd(DragSourceDropEvent dragEvent) {
    }
    
    // Drop Stuff
    
    @Override
    public void dragEnter(DropTargetDragEvent dragEvent) {
    }
    
    @Override
    public void drop(DropTargetDropEvent dragEvent) {
      
      final Transferable tr = dragEvent.getTransferable();
      
      // Transfers that do not offer the panel's own flavour are refused before any data is read.
      if (!tr.isDataFlavorSupported(CmlDndTransferableObject.INFO_FLAVOR)) {
        dragEvent.rejectDrop();
        return;
      }
      
      final CmlDndTransferableObject object;
      
      try {
        object = (CmlDndTransferableObject) tr.getTransferData(CmlDndTransferableObject.INFO_FLAVOR);
      } catch (final UnsupportedFlavorException ufe) {
        dragEvent.rejectDrop();
        ufe.printStackTrace();
        return;
      } catch (final IOException ioe) {
        dragEvent.rejectDrop();
        ioe.printStackTrace();
        return;
      }
      
      // A payload holding no objects is refused.
      if (object.listSize() == 0) {
        dragEvent.rejectDrop();
        return;
      }
      
      final int idx = locationToIndex(dragEvent.getLocation());
      
      final CmlApiUiObject<T> destobject = listPanel.getObjectAt(idx);
      if (destobject == null) {
        return;
      }
      
      // The destination must be set before isDropOkay is asked, because the check looks at both
      // source and destination.
      CmlDndObject.setDestinationObject(destobject);
      if (!CmlDndObject.isDropOkay()) {
        dragEvent.rejectDrop();
        return;
      }
      
      final CmlDndDropEvent event = new CmlDndDropEvent(CmlDndObject.getSourceObject(), CmlDndObject.getDestinationObject());
      // Drop listeners are notified before the drop is accepted.
      listPanel.sendDropEvent(event);
      
      try {
        dragEvent.acceptDrop(DnDConstants.ACTION_MOVE);
      } catch (IllegalStateException ils) {
        ils.printStackTrace();
        dragEvent.rejectDrop();
      }
      
      dragEvent.getDropTargetContext().dropComplete(true);
    }
    
    @Override
    public void dragOver(DropTargetDragEvent dragEvent) {
      // Updates the destination while the pointer moves, which lets the source side switch its
      // cursor in dragOver.
      final int idx = locationToIndex(dragEvent.getLocation());
      
      final CmlApiUiObject<T> destobject = listPanel.getObjectAt(idx);
      if (destobject == null) {
        return;
      }
      
      CmlDndObject.setDestinationObject(destobject);
    }
    
    @Override
    public void dropActionChanged(DropTargetDragEvent dragEvent) {
    }
    
    @Override
    public void dragExit(DropTargetEvent dragEvent) {
    }
    
  }
  
  /**
   * A single renderer instance stamps every row, so each call sets every property again; otherwise
   * values from the previous row would leak into this one.
   */
  private class CmlListCellRenderer extends JPanel implements ListCellRenderer<A> {
    
    private static final long serialVersionUID = -6224935651446813032L;
    
    private final CmlLabel label;
    private CmlCheckBox checkBox;
    
    public CmlListCellRenderer() {
      super(new BorderLayout());
      
      // do not accept drops
      setDropTarget(null);
      
      label = CmlLabel.createMessage("");
      
      if (type == CmlListType.CHECKBOX) {
        checkBox = CmlCheckBox.create("", false);
        super.add(checkBox, BorderLayout.WEST);
        label.setBorder(sepBorder);
      }
      
      super.add(label, BorderLayout.CENTER);
    }
    
    @Override
    public Component getListCellRendererComponent(JList<? extends A> list, A value, int index, boolean selected, boolean hasFocus) {
      
      setOpaque(true);
      
      // BIG and TASK lists show each object's large image; the others show its small image.
      label.setIcon(type == CmlListType.BIG || type == CmlListType.TASK ? value.getLargeImage() : value.getSmallImage());
      
      // Background priority for non-TASK rows: selection, then the object's own colour, then
      // mouse-over, then stripes. Example: unselected row 3 with no colour and no hover is odd, so
      // it gets the odd-row background.
      if (selected) {
        label.setForeground(CmlUiConstants.COLOR_SELECT_FOREGROUND);
        setBackground(type == CmlListType.TASK ? CmlUiConstants.COLOR_TASK_SELECT_BACKGROUND : CmlUiConstants.COLOR_SELECT_BACKGROUND);
      } else if (type == CmlListType.TASK) {
        // In TASK lists, hovering changes the text colour rather than the background.
        label.setForeground(index == mouseOverIndex ? CmlUiConstants.COLOR_HEADER_HYPERLINK : CmlUiConstants.COLOR_TASK_FOREGROUND);
        setBackground(CmlUiConstants.COLOR_TASK_BACKGROUND);
      } else {
        label.setForeground(CmlUiConstants.COLOR_FOREGROUND);
        
        if (value.getColor() != null) {
          setBackground(value.getColor());
        } else if (index == mouseOverIndex) {
          setBackground(CmlUiConstants.COLOR_MOUSE_OVER_BACKGROUND);
        } else if ((index % 2) != 0) {
          setBackground(CmlUiConstants.COLOR_TABLE_ODD_BACKGROUND);
        } else {
          setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
        }
      }
      
      // TASK rows get a fixed minimum, preferred and actual size, so every task row has the same
      // height.
      if (type == CmlListType.TASK) {
        label.setFont(CmlUiConstants.FONT_LIST_BIG);
        super.setBorder(CmlUiConstants.BORDER_TASK);
        super.setMinimumSize(CmlUiConstants.DIMENSION_TASK_MINIMUM);
        super.setPreferredSize(CmlUiConstants.DIMENSION_TASK_MINIMUM);
        super.setSize(CmlUiConstants.DIMENSION_TASK_MINIMUM);
      } else if (type == CmlListType.BIG) {
        label.setFont(CmlUiConstants.FONT_LIST_BIG);
        super.setBorder(BorderFactory.createCompoundBorder(CmlUiConstants.BORDER_BOTTOM, new EmptyBorder(2, 2, 2, 2)));
      } else {
        label.setFont(CmlUiConstants.FONT_LIST_NORMAL);
        super.setBorder(new EmptyBorder(1, 1, 1, 1));
      }
      
      label.setText(value.toString());
      
      // Before the first refresh the map is null and the check box keeps whatever state the
      // previous row left. A missing key is filled with FALSE before it is read.
      if (type == CmlListType.CHECKBOX && selectedCheckBoxHash != null) {
        if (!selectedCheckBoxHash.containsKey(value.getKey())) {
          selectedCheckBoxHash.put(value.getKey(), Boolean.FALSE);
        }
        
        checkBox.setSelected(selectedCheckBoxHash.get(value.getKey()));
      }
      
      return this;
    }
    
    @Override
    public void setEnabled(boolean enabled){
      // checkBox is null outside CHECKBOX lists, hence the null checks.
      if (label != null){
        label.setEnabled(enabled);
      }
      if (checkBox != null){
        checkBox.setEnabled(enabled);
      }
      super.setEnabled(enabled);
    }
  }
  
  /**
   * Selects the row under the pointer first, so the popup menu acts on that object. If no object
   * ends up selected, no menu is shown.
   */
  public void maybeShowPopup(MouseEvent e) {
    if (e.isPopupTrigger()) {
      final int idx = this.list.locationToIndex(e.getPoint());
      this.list.setSelectedIndex(idx);
      this.list.ensureIndexIsVisible(idx);
      final A object = getSelected();
      if (object == null) {
        return;
      }
      // Show the popup menu for the object under the mouse.
      CmlUiUtil.showPopupMenu(object, e.getComponent(), context, e.getX(), e.getY(), this);
    }
  }
  
  // Drag and Drop
  public void addCompDropEventListener(CmlDndEventListener listener) {
    // Listeners are called by sendDropEvent with each drop between a source and a destination
    // object.
    dropListeners.add(listener);
  }
  
  /**
   * Each listener is called on the calling thread, in the order it was added.
   */
  public void sendDropEvent(CmlDndDropEvent event) {
    for (int i = 0; i < dropListeners.size(); i++) {
      dropListeners.get(i).dragAndDropEvent(event);
    }
  }
  
  public int getContext() {
    return context;
  }
  
  /**
   * The value is passed to CmlUiUtil.showPopupMenu the next time a popup opens.
   */
  public void setContext(int context) {
    this.context = context;
  }
}
