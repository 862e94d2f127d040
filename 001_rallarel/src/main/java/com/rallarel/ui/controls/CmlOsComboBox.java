/*
 * Shows server operating systems in a combo box whose drop-down is a JTree of product folders
 * holding version leaves, plus a highlighted entry for an unknown initial OS. initModel sorts the
 * given list, builds the tree, installs it and selects the initial OS. updateUI swaps in a
 * look-and-feel UI whose createPopup returns TreePopup, which shows the shared tree in a
 * JPopupMenu. Because addItem adds nothing, the combo's own model stays empty and getSelectedItem
 * reads the selection from the tree instead. Picking a leaf runs valueChanged, which closes the
 * popup, while the renderer's listener fires an action event.
 */
package com.rallarel.ui.controls;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlImageManager;
import com.sun.java.swing.plaf.motif.MotifComboBoxUI;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class CmlOsComboBox<T extends ScServerOperatingSystem, A extends CmlApiUiObject<T>> extends JComboBox implements TreeSelectionListener
{
	/**
	 * A combo box for server operating systems
	 */

	private static final long serialVersionUID = 842837840681274919L;
	
	/**
	 * Assigned from UIManager, with a fixed selection background, whenever a TreePopup is
	 * constructed; CustomTreeRenderer reads them for normal and highlighted rows.
	 */
	protected Color selectedBackground; 
	protected Color selectedForeground; 
	protected Color background; 
	protected Color foreground;
	/**
	 * The single tree used by the popup, the renderers and the selection logic; initializeTree
	 * creates it before populate runs.
	 */
	protected JTree tree = null;

	public static <T extends ScServerOperatingSystem, A extends CmlApiUiObject<T>> CmlOsComboBox<T, A> createComboBox()
	{
		return new CmlOsComboBox<T, A>();
	}
	
	/**
	 * Copies the arguments into a new ArrayList because initModel sorts the list it receives in
	 * place.
	 */
	public static <T extends ScServerOperatingSystem, A extends CmlApiUiObject<T>> CmlOsComboBox<T, A> createComboBox(A... objList)
	{
		List<A> list = new ArrayList<A>(objList.length);
		for(A e : objList){
			list.add(e);
		}
		return createComboBox(list);
	}
	
	public static <T extends ScServerOperatingSystem, A extends CmlApiUiObject<T>> CmlOsComboBox<T, A> createComboBox(List<A> objList)
	{
		return createComboBox(objList, null);
	}
	
	/**
	 * initModel treats a null initialOs as index 0, so an entry whose index is 0 would then be
	 * selected.
	 */
	public static <T extends ScServerOperatingSystem, A extends CmlApiUiObject<T>> CmlOsComboBox<T, A> createComboBox(List<A> objList, A initialOs)
	{
		return createComboBox(objList, initialOs, false);
	}
	
	/**
	 * With createVirtual set, only entries whose API object reports a virtual machine guest are
	 * shown.
	 */
	public static <T extends ScServerOperatingSystem, A extends CmlApiUiObject<T>> CmlOsComboBox<T, A> createComboBox(List<A> objList, A initialOs, boolean createVirtual)
	{
		return new CmlOsComboBox<T, A>(objList, initialOs, createVirtual);
	}

	/**
	 * Until populate is called, the tree keeps the model a new JTree creates by default.
	 */
	private CmlOsComboBox()
	{
		super();
		setDropTarget(null);
		this.setRenderer(new CustomComboBoxRenderer());
		initializeTree();
	}
	
	private CmlOsComboBox(List<A> objList, A initialOs, boolean createVirtual) {
		super();
		setDropTarget(null);
		this.setRenderer(new CustomComboBoxRenderer());
		initializeTree();
		populate(objList, initialOs, createVirtual);
	}
	
	public void populate(List<A> objList, A initialOs){
		populate(objList, initialOs, false);
	}
	
	public void populate(List<A> objList, A initialOs, boolean createVirtual){
		initModel(objList, initialOs, createVirtual);
	}

	/**
	 * Adds nothing, so the removeAllItems and addItem pair in setSelection only empties the combo
	 * model, and outside addItem calls are ignored too.
	 */
	public void addItem(Object anObject){
	}
	
	@SuppressWarnings("unchecked")
	public A getSelected() {
		return (A)this.getSelectedItem();
	}
	
	private void initializeTree(){		
		tree = new JTree();
		// The tree must exist before this renderer is built, since its constructor registers
		// mouse-motion and selection listeners on tree.
		tree.setCellRenderer(new CustomTreeRenderer());
		// TreePopup takes the popup height from the tree's preferred viewport, which this row
		// count sets to about eight rows.
		tree.setVisibleRowCount(8);
		tree.setBackground( background );
		tree.addTreeSelectionListener(this);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);
		// With the root hidden and handles shown, product folders appear as top-level expandable
		// rows.
		tree.setRootVisible(false);
	}
	
	/**
	 * Grouping relies on order: a new folder starts whenever the product differs from the previous
	 * kept entry, so a product that reappears after another one is split across two folders.
	 */
	private void initModel(List<A> operatingSystems, A initialOs, boolean createVirtual){
		DefaultMutableTreeNode selectedNode = null; 
		DefaultMutableTreeNode root 			= new DefaultMutableTreeNode("");	
		DefaultTreeModel treeModel 	= new DefaultTreeModel(root);

		ArrayList< DefaultMutableTreeNode > treeNodes = new ArrayList< DefaultMutableTreeNode >();
				
		CmlApiUiObjectComparator<T> comparator = new CmlApiUiObjectComparator<T>(true, new RallarelApiAttribute[]{ScServerOperatingSystem.gProduct, ScServerOperatingSystem.gVersion});
		// Sorts the caller's list in place using the product and version attributes, so the caller
		// sees it reordered.
		Collections.sort(operatingSystems, comparator);
		
		String lastProduct = "";
		DefaultMutableTreeNode productNode = null; 
		for(A os : operatingSystems){
			if (createVirtual && !os.getApiObject().isVirtualMachineGuest()) continue;
			String product = os.getApiObject().getProduct();
			String version = os.getApiObject().getVersion();
			long osIndex = os.getApiObject().getIndex();
			// Recomputed for each entry; a null initialOs gives 0.
			long initialOsIndex = (initialOs == null ? 0 : initialOs.getApiObject().getIndex());
			// Unknown products appear only when they are the initial OS, and rallarel products
			// never appear.
			if(product.equalsIgnoreCase("unknown")){
				if(osIndex == initialOsIndex){
					DefaultMutableTreeNode unknownNode = new DefaultMutableTreeNode("<html><font color='#D1BD1B'><p><b>" + os.getApiObject().getName() + "</b></p></font></html>");
					unknownNode.setUserObject(os);
					if(productNode != null) productNode.add(unknownNode);
					// Since root.add later reparents nodes, this node ends up first among the
					// top-level rows even if it was also added under the current folder, and it
					// becomes the selected node.
					treeNodes.add(0, unknownNode);
					selectedNode = unknownNode;
				}
				continue;
			}
			if(product.equalsIgnoreCase("rallarel")) continue;
			// Product names compare case-sensitively, so consecutive entries "windows" and
			// "Windows" produce two folders.
			if(productNode == null || !(product.equals(lastProduct))){
				lastProduct = product;
				productNode = new DefaultMutableTreeNode(product);
				treeNodes.add(productNode);
			}
			DefaultMutableTreeNode versionNode = new DefaultMutableTreeNode(version);
			// Replaces the version string with the UI object, which getSelectedItem and the
			// renderer read back.
			versionNode.setUserObject(os);
			productNode.add(versionNode);
			// If several entries share the initial index, the last one processed wins.
			if(osIndex == initialOsIndex){
				selectedNode = versionNode;
			}
		}
		// Top-level nodes are attached only after the loop, so the unknown node inserted at
		// position 0 stays ahead of every folder.
		for(DefaultMutableTreeNode node : treeNodes){
			root.add(node);
		}
		// Installing the model empties the combo model; setting the path afterwards triggers
		// valueChanged and the renderer's selection listener.
		setTreeModel(treeModel);
		if(selectedNode != null){
			tree.setSelectionPath(new TreePath(selectedNode.getPath()));
		}
	}
	
	public void setCellRenderer( TreeCellRenderer treeCellRenderer ) {
	    tree.setCellRenderer( treeCellRenderer );
	  }

	  public JTree getTree() {
	    return tree;
	  }

	  /**
	   * Empties the combo model through setSelection after swapping the tree model; choosing a
	   * tree selection is left to the caller.
	   */
	  public void setTreeModel( TreeModel model ) {
	    tree.setModel( model );
	    setSelection(model.getRoot());
	  }

	  public void makeVisible( TreePath path ) {
	    tree.makeVisible( path );
	  }

	  @Override
	public void setSelectedItem(Object item){
	    TreeNode itemTreeNode = null;
	    if (item instanceof TreeNode){
	    	itemTreeNode = (TreeNode)item;
	    }
	    if ( itemTreeNode != null && treeContains( (TreeNode) tree.getModel().getRoot(), itemTreeNode ) ) {
	    	setSelection(item);
	    	tree.setSelectionPath( pathTo( itemTreeNode ) );
	    }
	}
	  
	private void setSelection(Object item){
		removeAllItems();
		addItem(item);
	}

	/**
	 * Walks parent links up to the root and prepends each node, so a leaf under a product folder
	 * yields the path root, folder, leaf.
	 */
	private TreePath pathTo(TreeNode node){
		List<Object> nodes = new ArrayList<Object>();
		for (TreeNode n = node; n != null; n = n.getParent()) nodes.add(0, n);
		return new TreePath(nodes.toArray());
	}
	  
	@Override
	public Object getSelectedItem(){
	    TreeNode selectedNode = (TreeNode) tree.getLastSelectedPathComponent();
	    if ( selectedNode != null && selectedNode.isLeaf() ) {
	    	return ((DefaultMutableTreeNode)selectedNode).getUserObject();
	    }
	    return null;
	}
	
	/**
	 * Depth-first search that checks each node's direct children, so the root itself is never
	 * reported as contained.
	 */
	private boolean treeContains( TreeNode root, TreeNode node ) {
	    if ( root.getIndex( node ) != -1 )
	      return true;
	    for ( int i = 0; i < root.getChildCount(); i++ ) {
	      if ( treeContains( root.getChildAt( i ), node ) )
	        return true;
	    }
	    return false;
	  }

	  @Override
	public void updateUI() {
	    ComboBoxUI currentUI 	= ( ComboBoxUI )UIManager.getUI( this );
	    ComboBoxUI newUI 	= null;

	    if ( currentUI instanceof MetalComboBoxUI ) {
	      newUI = new MetalTreeComboBoxUI();
	    } else if ( currentUI instanceof MotifComboBoxUI ) {
	      newUI = new MotifTreeComboBoxUI();
	    } else if ( currentUI instanceof WindowsComboBoxUI ) {
	      newUI = new WindowsTreeComboBoxUI();
	    } else {
	      newUI = new MetalTreeComboBoxUI();
	    }

	    setUI( newUI );
	  }

	  @Override
	public void valueChanged( TreeSelectionEvent e ) {
	    TreeNode selectedNode = (TreeNode) tree.getLastSelectedPathComponent();
	    if ( selectedNode == null || !selectedNode.isLeaf()) return;
	    	setSelection(selectedNode);	    
	    	hidePopup();
	    	return;
	  }

	  class MetalTreeComboBoxUI extends MetalComboBoxUI {
	    @Override
		protected ComboPopup createPopup() {
	      return new TreePopup( comboBox );
	    }
	  };

	  class WindowsTreeComboBoxUI extends WindowsComboBoxUI {
	    @Override
		protected ComboPopup createPopup() {
	      return new TreePopup( comboBox );
	    }
	  };

	  class MotifTreeComboBoxUI extends MotifComboBoxUI {

		private static final long serialVersionUID = -431558515459032292L;

		@Override
		protected ComboPopup createPopup() {
	      return new TreePopup( comboBox );
	    }
	  };

	  @SuppressWarnings("unchecked")
	class TreePopup implements ComboPopup, MouseMotionListener, MouseListener, KeyListener,
	      PopupMenuListener {

		protected JComboBox comboBox;
		protected JPopupMenu popup;

		protected boolean mouseInside = false;
		protected boolean hideNext = false;

		private final JScrollPane scroller = new JScrollPane();

		protected JList list = new JList();		

		public TreePopup( JComboBox comboBox ) {
			super();
			this.comboBox = comboBox;		    	
			background = UIManager.getColor( "ComboBox.background" );
			foreground = UIManager.getColor( "ComboBox.foreground" );
			selectedBackground = UIManager.getColor( "ComboBox.selectionBackground" );
			selectedForeground = UIManager.getColor( "ComboBox.selectionForeground" );

			// Overrides the look and feel's selection background with a fixed colour.
			selectedBackground = new Color( 153, 153, 204 );  

			initializePopup();
		}

		protected void initializePopup() {
			popup = new JPopupMenu();
			popup.setLayout( new BorderLayout() );		
			popup.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
			popup.addPopupMenuListener( this );		
			popup.add(scroller);		
			popup.pack();	
		}

		protected void updatePopup() {
			// The tree is put into the scroll pane on every show; width follows the combo box and
			// height the tree's preferred viewport.
			scroller.setViewportView( tree );
			int width = comboBox.getWidth();
			int height = (int) tree.getPreferredScrollableViewportSize().getHeight();
			popup.setPopupSize( width, height );
		}

		@Override
		public void show() {
			updatePopup();
			// Opens directly below the combo box.
			popup.show( comboBox, 0, comboBox.getHeight() );
			popup.setVisible( true );
		}

		@Override
		public void hide() {
			popup.setVisible( false );		
		}

		@Override
		public JList getList() {
			return list;
		}

		@Override
		public MouseListener getMouseListener() {
			return this;
		}

		@Override
		public MouseMotionListener getMouseMotionListener() {
			return this;
		}

		@Override
		public KeyListener getKeyListener() {		     
			return this;
		}

		@Override
		public boolean isVisible() {
			return popup.isVisible();
		}

		@Override
		public void uninstallingUI() {
			popup.removePopupMenuListener( this );
		}

		@Override
		public void mousePressed( MouseEvent e ) {
			// Reacts only to the left button on an enabled combo, focusing the editor when
			// editable and the combo otherwise, then toggling.
			if ( SwingUtilities.isLeftMouseButton( e ) && comboBox.isEnabled() ) {
				if ( comboBox.isEditable() ) {
					comboBox.getEditor().getEditorComponent().requestFocus();
				} else {
					comboBox.requestFocus();
				}
				togglePopup();
			}
		}

		@Override
		public void mouseReleased( MouseEvent e ) {
		}

		@Override
		public void mouseClicked( MouseEvent e ) {
		}

		@Override
		public void mouseEntered( MouseEvent e ) {
			mouseInside = true;
		}

		@Override
		public void mouseExited( MouseEvent e ) {
			mouseInside = false;
		}

		@Override
		public void mouseDragged( MouseEvent e ) {

		}

		@Override
		public void mouseMoved( MouseEvent e ) {

		}

		@Override
		public void keyPressed( KeyEvent e ) {

		}

		@Override
		public void keyTyped( KeyEvent e ) {

		}

		@Override
		public void keyReleased( KeyEvent e ) {
			if ( e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER ) {
				togglePopup();
			}
		}

		@Override
		public void popupMenuCanceled( PopupMenuEvent e ) {

		}

		@Override
		public void popupMenuWillBecomeInvisible( PopupMenuEvent e ) {
			// Records whether the pointer was over the combo box when the popup closed; the next
			// togglePopup then hides instead of showing, so a press on the combo that closes the
			// popup does not reopen it at once.
			hideNext = mouseInside;
		}

		@Override
		public void popupMenuWillBecomeVisible( PopupMenuEvent e ) {

		}

		protected void togglePopup() {
			if ( isVisible() || hideNext ) {
				hide();
			} else {
				show();
			}
			// Cleared after every toggle so the suppression applies to one press only.
			hideNext = false;
		}

	  };

	  /**
	   * Tree row renderer with hover highlighting: lastNode holds the node under the pointer, and
	   * the tree repaints only when that node changes.
	   */
	  class CustomTreeRenderer extends DefaultTreeCellRenderer
	  {

		private static final long serialVersionUID = 4462756829511651300L;

		protected Object lastNode = null;

	    public CustomTreeRenderer() {
	      super();
	      this.setOpaque( true );
	      tree.addMouseMotionListener( new MouseMotionAdapter(){

	        @Override
	        public void mouseMoved( MouseEvent me )
	        {
	          //repaint if node changed
	          TreePath treePath = tree.getPathForLocation( me.getX(), me.getY() );
	          Object obj;
	          if (treePath != null) {
	        	  obj = treePath.getLastPathComponent();
	          } else {
	        	  obj = null;
	          }	          
	          if( obj != lastNode ) {
	            lastNode = obj;
	            tree.repaint();
	          }
	        }
	      });

	      // Fires for every selection change, including folder selections that the combo box's own
	      // valueChanged ignores.
	      tree.addTreeSelectionListener( new TreeSelectionListener(){

	        @Override
	        public void valueChanged( TreeSelectionEvent e )
	        {
	          //Key for Combo Box to update display text
	          fireActionEvent();
	        }
	      });

	    }

	    @Override
	    public Component getTreeCellRendererComponent( JTree tree,
	                                                    Object value,
	                                                    boolean isSelected,
	                                                    boolean isExpanded,
	                                                    boolean isLeaf,
	                                                    int row,
	                                                    boolean hasFocus )
	    {
	      JLabel label = (JLabel) super.getTreeCellRendererComponent( tree,
	                                                                            value,
	                                                                            isSelected,
	                                                                            isExpanded,
	                                                                            isLeaf,
	                                                                            row,
	                                                                            hasFocus );

	      // With the pointer over a node only that node is highlighted; with the pointer off every
	      // node, lastNode is null and the selected node is highlighted. If A is selected and the
	      // pointer is on B, A renders plain and B highlighted.
	      if( value != lastNode && ( lastNode != null || isSelected == false ) ) {
	        //Not the current control, so display with normal background colors
	        label.setBackground( background );
	        label.setForeground( foreground );
	      } else {
	        //Current control, so highlight it
	        label.setBackground( selectedBackground );
	        label.setForeground( selectedForeground );
	      }
	      if ( value instanceof DefaultMutableTreeNode )
	      {
	        Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
	        // Leaves show "product version"; an unknown product shows the node's string, which
	        // comes from its user object, in bold gold.
	        if( userObject instanceof CmlApiUiObject ) {
	        	A os = (A) userObject;
	          String product = os.getApiObject().getProduct();
	          String version = os.getApiObject().getVersion();	          
	          
	          String text = "";
	          if(product.equalsIgnoreCase("unknown")){
	        	  text = "<html><b><font color=\"#D1BD1B\">" + ((DefaultMutableTreeNode)value).toString() + "</font></b></html>";
	          }else{
	        	  text = product + " " + version;
	          }
	          label.setIcon( null );
	          label.setText( text );	          
	        }
	        else
	         {
	          //Objects created and added programatically are here, just set the label
	          label.setText( userObject.toString() );
	          // Product folders, whose user object is the product string, get the closed-folder
	          // image.
	          label.setIcon( CmlImageManager.getInstance().getMiscImage("closedfolder"));	          
	        }

	      }
	      return label;
	    }

	  };

	  /**
	   * Renders the combo's displayed value: a label whose text equals "unknown" in any case is
	   * wrapped in bold gold HTML, and anything else keeps the basic rendering.
	   */
	  class CustomComboBoxRenderer extends BasicComboBoxRenderer {

		  private static final long serialVersionUID = 2660012549205727429L;

		public CustomComboBoxRenderer(){
		    
	    }
		
		@Override
		@SuppressWarnings("rawtypes")
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	    {	      
	      JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index,
		      isSelected, cellHasFocus);
	      if(label.getText().equalsIgnoreCase("unknown")){
	    	  label.setText("<html><b><font color=\"#D1BD1B\">" + label.getText() + "</font></b></html>");
	      }
	      return label;
	    }
	  };

}
