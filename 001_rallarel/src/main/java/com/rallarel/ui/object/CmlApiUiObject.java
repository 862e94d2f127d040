/*
 * Wraps an API object for display, supplying icons with status overlays, menus and toolbars,
 * detail panels, tabs and maps of related "secondary" objects and collections. Status overlays
 * come from addStatusOverlays and are merged by getOverlays into any subclass overlays before the
 * image manager builds an icon. The static factories create instances reflectively, attach the API
 * object with setObject, and only then queue loadSecondaryObjects on a shared executor, so the
 * background load sees the attached object. The reconcile variants keep a caller-owned map in step
 * with a fresh array of API objects by adding, updating and removing entries per key.
 */
package com.rallarel.ui.object;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelApiBaseMethodObject;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuToolBar;
import com.rallarel.ui.menu.CmlToolBarScrollPane;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlPanelRefreshListener;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.Color;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Subclasses must provide getImageString; most other hooks here return null, false or 0 by default
 * and are overridden to add menus, overlays, colors or drop handling.
 */
public abstract class CmlApiUiObject<T extends RallarelEmApiObject> extends CmlApiObject<T>
{
    /**
     * Listener a caller registers for clicks on this object's label; this class only stores and
     * returns it.
     */
    private MouseListener  labelListener;
    /**
     * Factory used by getPanel; a default attribute panel creator is installed at construction and
     * can be replaced with setPanelCreator.
     */
    private PanelCreator   panelCreator;
    /**
     * When false, getOverlays adds no status overlays even if the API object reports a status;
     * subclasses can switch it off.
     */
    protected boolean                   doScStatusOverlays                    = true;

    
    /**
     * Each secondary map is created lazily on its first add, with capacity 1, so its getter
     * returns null until something has been added under any name; reads and writes synchronize on
     * the map itself.
     */
    private HashMap<String, CmlApiUiObject<?>>  secondaryUiObjectHash;
    private HashMap<String, Collection<CmlApiUiObject<?>>>   secondaryUiObjectListHash;
    private HashMap<String, Collection<RallarelApiBaseMethodObject>>   secondaryObjectListHash;
    
    /**
     * Tabs built for this object; removeUiObjTabs empties each one and resets this field to null.
     */
    private ArrayList<CmlTab>               uiObjTabs;

    /**
     * Initialize an instance of CmlApiUiObject<T>
     */
    public CmlApiUiObject()
    {
	super();
        // The secondary object load is not started here, because the API object is attached after
        // construction. The factory methods start it once the object has been set.
        setDefaultPanelCreator();
    }
    
    /**
     * Method CmlApiUiObject
     *
     *
     * @param apiObject
     *
     */
    protected CmlApiUiObject(T apiObject)
    {
        // The API object is already attached by super here, so the secondary load can be queued at
        // once.
        super(apiObject);
        /*Start a thread to load secondary objects*/
        this.loadSecondaryObjects();
        setDefaultPanelCreator();
        
    }

    /**
     * Method getApiObjectName
     *
     *
     * @return
     *
     */
    public String getApiObjectName()
    {
        return this.getApiObject().getInstanceName();
    }

    /**
     * Method setDefaultPanelCreator
     *
     * Installs a default attribute panel creator.
     */
    private void setDefaultPanelCreator()
    {
        // Only installs the default when no creator is set, so it never replaces one.
        if(panelCreator == null)
        {
            this.setPanelCreator(new PanelCreator()
            {
                public CmlPanel createPanel(CmlPanelRefreshListener listener)
                {
                    // getApiObject() is read when the panel is created, not when the creator was
                    // installed, so the panel reflects an object attached later by setObject.
                    CmlApiAttributePanel panel = new CmlApiAttributePanel(getApiObject(),false);
                    // The default panel shows only the object type, instance id and instance name.
                    panel.addAttributes(new RallarelApiAttribute[]{RallarelApiObject.gObjectType,RallarelApiObject.gInstanceId,RallarelApiObject.gInstanceName});
                    return panel;
                }
            });
        }
    }
    
    private void loadSecondaryObjects()
    {
        // Queues getSecondaryObjects on the executor from SecondaryObjectExecutor and returns at
        // once; the caller does not wait for the load.
        SecondaryObjectExecutor.getExecutor().submit(new Runnable(){
            public void run()
            {   
                getSecondaryObjects();
            }});  
    }
    
    /**
     * Called by getSecondaryUiObject and getSecondaryUiCollection before they read their maps; it
     * returns immediately here, so an override is where those reads can be made to block until the
     * background load is done.
     */
    public void waitForSecondaryObjectLoad()
    {
    }

    /**
     * Method getSmallImage
     *
     *
     * @return
     *
     */
    public ImageIcon getSmallImage()
    {
	String imageStr = getImageString();
        // A null or empty image name means no icon, so both image getters return null without
        // asking the image manager.
        if(imageStr == null || imageStr.length() == 0)
        {
            return null;
        }
        // Both sizes get the same overlays from getOverlays, so small and large icons carry the
        // same status marks.
        return CmlImageManager.getInstance().getSmallImage(imageStr, getOverlays());
    }

    /**
     * Method getLargeImage
     *
     *
     * @return
     *
     */
    public ImageIcon getLargeImage()
    {
        String imageStr = getImageString();
        if(imageStr == null || imageStr.length() == 0)
        {
            return null;
        }
        return CmlImageManager.getInstance().getLargeImage(imageStr, getOverlays());
    }

    /**
     * Method getStatusMessage
     *
     *
     * @return
     *
     */
    public String getStatusMessage()
    {
        String message = null;
        // Only status-capable API objects have a message; for any other object the result is null.
        if (getApiObject() instanceof RallarelApiEmScStatusObject)
        {
            RallarelApiEmScStatusObject object = (RallarelApiEmScStatusObject) getApiObject();
            message = object.getStatusMessage();
        }

        return message;
    }

    /**
     * Method getStatusLinkMessage
     *
     *
     * @return
     *
     */
    public String getStatusLinkMessage()
    {
	// Returns null by default, as does getStatusLinkListener.
	return null;
    }

    /**
     * Method getStatusLinkListener
     *
     *
     * @return
     *
     */
    public MouseListener getStatusLinkListener()
    {
	return null;
    }

    /**
     * Method getStatusOverlays
     *
     *
     * @param status
     * @param childStatus
     *
     * @return
     *
     */
    protected Collection<String> getStatusOverlays(StatusEnum status, StatusEnum childStatus)
    {
	// A new list is built on every call, so callers may keep or modify it.
	ArrayList<String> overlays = new ArrayList<String>();
	this.addStatusOverlays(status, childStatus, overlays);

	return overlays;
    }
    
    /**
     * Maps an enum status onto StatusEnum with Down outranking Degraded, which outranks Up. An
     * incoming Down wins first, then an fsStatus found in downValues; only after both does an
     * incoming Degraded or a degradedValues match give Degraded. Example: inStatus Degraded with
     * fsStatus listed in downValues gives Down, because the downValues scan runs before the
     * Degraded check. Matches use ==, so they must be the same enum constants.
     */
    public static <Y extends RallarelApiBaseEnum> StatusEnum getStatusFromEnum(Y fsStatus, StatusEnum inStatus, Y[] downValues, Y[] degradedValues)
    {
	//determine status to use
	if(inStatus == StatusEnum.Down)
	{
	    return StatusEnum.Down;
	}
	// Both arrays must be non-null for the for-each loops; an empty array just skips its stage.
	for(Y status : downValues)
	{
	    if(status == fsStatus)
	    {
		return StatusEnum.Down;
	    }
	}
	
	if(inStatus == StatusEnum.Degraded)
	{
	    return StatusEnum.Degraded;
	}
	for(Y status : degradedValues)
	{
	    if(status == fsStatus)
	    {
		return StatusEnum.Degraded;
	    }
	}

	// Reached when neither inStatus nor fsStatus signals trouble, including when inStatus is null.
	return StatusEnum.Up;
    }

    /**
     * Method addStatusOverlays
     *
     *
     * @param status
     * @param childStatus
     * @param overlays
     *
     */
    protected void addStatusOverlays(StatusEnum status, StatusEnum childStatus, Collection<String> overlays)
    {
	// A null status or child status counts as Up, so missing status data adds no overlay.
	if(status == null)
	{
	    status = StatusEnum.Up;
	}
	if(childStatus == null)
	{
	    childStatus = StatusEnum.Up;
	}
	if(status == StatusEnum.Up && childStatus == StatusEnum.Up)
	{
	    return;
	}

	// Own status and child status each add at most one overlay. Example: status Degraded and
	// childStatus Down append status_warning, then child_status_error.
	if(status == StatusEnum.Down)
	{
	    overlays.add("status_error");
	}
	else if(status == StatusEnum.Degraded)
	{
	    overlays.add("status_warning");
	}
        
	if(childStatus == StatusEnum.Down)
	{
	    overlays.add("child_status_error");
	}
	else if(childStatus == StatusEnum.Degraded)
	{
	    overlays.add("child_status_warning");
	}
    }

    /**
     * Method getOverlays
     *
     *
     * @return
     *
     */
    private Collection<String> getOverlays()
    {
        // Subclass overlays come first and status overlays are appended to that same collection,
        // so an override of getImageOverlayStrings must return a modifiable one, as
        // createSingleOverlayString does.
        Collection<String> overlays = this.getImageOverlayStrings();
        if(doScStatusOverlays && object instanceof RallarelApiEmScStatusObject)
        {
            try
            {
                RallarelApiEmScStatusObject status = (RallarelApiEmScStatusObject)object;
                // A null from getImageOverlayStrings is replaced only when status overlays are to
                // be added; otherwise null is returned as is.
                if(overlays == null)
                {
                    overlays = new ArrayList<String>();
                }
                // If reading the status throws RallarelApiException, the overlays gathered so far
                // are returned without status marks.
                this.addStatusOverlays(status.getStatus(), status.getChildStatus(), overlays);
            }
            catch (RallarelApiException e){}
        }
        
        return overlays;
    }
    
    /**
     * Every drop is rejected by default.
     */
    public boolean isDropOkay(CmlApiUiObject<?> object)
    {
        return false;
    }
    
    /**
     * Returns the weight to use for this object when displaying in a tree under a folder.
     * @return the weight of the item
     */
    public int getTreeFolderWeight()
    {
        // The same weight of 0 applies to all objects unless a subclass overrides it.
        return 0;
    }
    public Color getColor()
    {
        // Null means no custom color.
        return null;
    }

    /**
     * Method getImageString
     *
     *
     * @return
     *
     */
    public abstract String getImageString();

    /**
     * Method getMenu
     *
     *
     * @return
     *
     */
    @SuppressWarnings({ "unchecked" })
    public <A extends CmlApiUiObject<T>> CmlMenu<T, A> getMenu()
    {
        // No menu by default, and both toolbar getters then return null.
        return null;
    }
    
    /**
     * Method getMenu
     *
     *
     * @return
     *
     */
    @SuppressWarnings({ "unchecked" })
    public <A extends CmlApiUiObject<T>> CmlMenu<T, A> getMenu(CmlPanel source)
    {
        // The overloads chain from the most to the least specific, so a subclass may override
        // whichever level it needs.
        return this.getMenu();
    }
    
    /**
     * Method getMenu
     * @param context the menu context
     * @return
     *
     */
    public <A extends CmlApiUiObject<T>> CmlMenu<T, A> getMenu(int context,CmlPanel source)
    {
        // The context argument is dropped here, so a context-specific menu needs an override of
        // this overload.
        return this.getMenu(source);
    }
 
    public final CmlToolBarScrollPane getScrollToolBar()
    {
        return getScrollToolBar(null);
    }
    
    public final CmlToolBarScrollPane getScrollToolBar(CmlPanel source)
    {
        // Builds the toolbar from the menu for the given source; the no-argument form passes a
        // null source down to getMenu(CmlPanel).
        CmlMenu<T, CmlApiUiObject<T>> menu = this.getMenu(source);
        if(menu == null)
        {
            return null;
        }
        return menu.createScrollToolBar(this);
    }

    /**
     * Method getToolBar
     *
     *
     * @return
     *
     */
    public final CmlMenuToolBar getToolBar()
    {
        return getToolBar(null);
    }
    
    /**
     * Method getToolBar
     *
     *
     * @return
     *
     */
    public final CmlMenuToolBar getToolBar(CmlPanel source)
    {
	CmlMenu<T, CmlApiUiObject<T>> menu = this.getMenu(source);
	if(menu == null)
	{
	    return null;
	}
	return menu.createToolBar(this);
    }

    /**
     * Method getImageOverlayStrings
     *
     *
     * @return
     *
     */
    public Collection<String> getImageOverlayStrings()
    {
	return null;
    }
    
    /**
     * Returns a new one-element mutable list, which getOverlays can extend with status overlays.
     */
    protected final Collection<String> createSingleOverlayString(String overlay)
    {
	ArrayList<String> overlays = new ArrayList<String>();
	overlays.add(overlay);
	return overlays;
    }

    
    public CmlPanel getPanel(CmlPanelRefreshListener listener)
    {
        // Each call builds a new panel through the creator; the result is null only after
        // setPanelCreator(null).
        if (this.panelCreator != null)
        {
            return panelCreator.createPanel(listener);
        }

        return null;
    }
    
    public CmlPanel getPanel()
    {
        return this.getPanel(null);
    }

    public void setPanelCreator(PanelCreator creator)
    {
        this.panelCreator = creator;
    }
    
    /**
     * @return the labelListener
     */
    public MouseListener getLabelListener()
    {
        return labelListener;
    }

    /**
     * @param labelListener the labelListener to set
     */
    public void setLabelListener(MouseListener labelListener)
    {
        this.labelListener = labelListener;
    }
    
    /**
     * Strategy for building this object's detail panel; createPanel runs on every getPanel call.
     */
    public interface PanelCreator
    {
        public CmlPanel createPanel(CmlPanelRefreshListener listener);
    }
    
    public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> Collection<A> createUiList(Class<? extends A> classtype, T[] objects)
    {
	// Keyed by instance id, so API objects that share an id yield one UI object; the secondary
	// load is queued for each value after createAttributeHashmap fills the map.
	HashMap<String, A> retHash = new HashMap<String, A>();
	createAttributeHashmap(classtype, retHash, objects, RallarelApiObject.gInstanceId);
	for(A ui : retHash.values())
	{
	    ((CmlApiUiObject<?>) ui).loadSecondaryObjects();
	}
	// Returns the values view of the local map.
	return retHash.values();
    }
    
    public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> Map<String, A> createUiAttributeHashmap(Class<? extends A> classtype, T[] objects)
    {
	// Same as createUiList but returns the map with its instance-id keys.
	Map<String, A> retHash = createAttributeHashmap(classtype, objects, RallarelApiObject.gInstanceId);
	for(A ui : retHash.values())
	{
	    ((CmlApiUiObject<?>) ui).loadSecondaryObjects();
	}
	return retHash;
    }
    
    public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>, B> HashMap<B, A> createUiAttributeHashmap(Class<? extends A> classtype, T[] objects, RallarelApiAttribute<B> attr)
    {
	// Keys come from attr rather than from the instance id.
	HashMap<B, A> retHash = new HashMap<B, A>();
	createAttributeHashmap(classtype, retHash, objects, attr);
	for(A ui : retHash.values())
	{
	    ((CmlApiUiObject<?>) ui).loadSecondaryObjects();
	}
	return retHash;
    }
    
    /**
     * Reconciles rethash with objects by the key that attr parses from each object. Unknown keys
     * get a new UI object, known ones get updateApiObject, and keys absent from objects are
     * removed afterwards, so a null array empties the map. Example: map keys {a, b} and objects
     * keyed {b, c} leave b updated and c new.
     */
    public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>, B> void createUiAttributeHashmap(Class<? extends A> classtype, HashMap<B, A> rethash, T[] objects, RallarelApiAttribute<B> attr)
    {	
	// Used only as a set of the keys seen in this pass.
	HashMap<B, B> objHashMap = new HashMap<B, B>();
	if(objects != null)
	{
	    for(T obj : objects)
	    {
		B index = attr.parseString(obj.getAttributeString(attr));
		// If two objects share a key, the first creates the UI object and later ones update it.
		objHashMap.put(index, index);

		A ui = rethash.get(index);

		if(ui == null)
		{
		    try
		    {
			// Needs an accessible no-arg constructor; on failure the stack trace is printed and
			// nothing is added for that object.
			ui = classtype.newInstance();
			// The object is attached before the secondary load is queued, so the load sees it.
			ui.setObject(obj);
			((CmlApiUiObject<?>) ui).loadSecondaryObjects();
			rethash.put(index, ui);
		    }
		    catch(InstantiationException e)
		    {
			e.printStackTrace();
		    }
		    catch(IllegalAccessException e)
		    {
			e.printStackTrace();
		    }
		}
		else
		{
		    ui.updateApiObject(obj);
		}
	    }
	}

	// Removals are collected first because removing from rethash while iterating its values would
	// throw ConcurrentModificationException.
	ArrayList<A> removeList = new ArrayList<A> ();
	for(A obj : rethash.values())
	{
	    // The key is parsed again from each UI object's current API object, so a kept entry must
	    // still yield the key it is stored under.
	    if(!objHashMap.containsKey(attr.parseString(obj.getApiObject().getAttributeString(attr))))
	    {
		removeList.add(obj);
	    }
	}
	for(A obj : removeList)
	{
	    rethash.remove(attr.parseString(obj.getApiObject().getAttributeString(attr)));
	}
    }

    /**
     * Method createUiAttributeHashmap
     *
     * Updates rethash by instance id: adds new objects, updates existing ones and removes missing ones.
     */
    public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> void createUiAttributeHashmap(Class<? extends A> classtype, HashMap<String, A> rethash, T[] objects)
    {
        // Same reconcile as the attribute version, keyed directly by getInstanceId() with no
        // parsing.
        HashMap<String, String> objHashMap = new HashMap<String, String>();

	if(objects != null)
	{
	    for(T obj : objects)
	    {
		String index = obj.getInstanceId();
		objHashMap.put(index, index);

		A ui = rethash.get(index);

		if(ui == null)
		{
		    try
		    {
			ui = classtype.newInstance();
			ui.setObject(obj);
			((CmlApiUiObject<?>) ui).loadSecondaryObjects();

			rethash.put(index, ui);
		    }
		    catch(InstantiationException e)
		    {
			e.printStackTrace();
		    }
		    catch(IllegalAccessException e)
		    {
			e.printStackTrace();
		    }
		}
		else
		{
		    ui.updateApiObject(obj);
		}
	    }
	}

        ArrayList<A> removeList = new ArrayList<A> ();

        for (A obj : rethash.values())
        {
            if (!objHashMap.containsKey(obj.getApiObject().getInstanceId()))
            {
        	removeList.add(obj);
            }
        }

        for (A obj : removeList)
        {
            rethash.remove(obj.getApiObject().getInstanceId());
        }
    }

    /**
     * Method createUiInstance
     *
     * Creates a UI object of the given class wrapping the given API object.
     */
    public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> A createUiInstance(Class<? extends A> classtype, T object)
    {
	// If instantiation fails, the trace is printed and null is returned; the secondary load is
	// queued only for an object that was created.
	A ui = null;
	
	try
	{
	    ui = classtype.newInstance();
	    ui.setObject(object);        
	}
	catch(InstantiationException e)
	{
	    e.printStackTrace();
	}
	catch(IllegalAccessException e)
	{
	    e.printStackTrace();
	}
        
	if(ui != null)
	{
	    ((CmlApiUiObject<?>) ui).loadSecondaryObjects();
	}
	return ui;
    }
    
    public CmlApiUiObject<?> getSecondaryUiObject(String secondaryObj)
    {
        // Lets an override of waitForSecondaryObjectLoad block before the lookup; the result is
        // null when nothing is stored under this name.
        this.waitForSecondaryObjectLoad();
        if(this.secondaryUiObjectHash == null)
        {
            return null;
        }
        
        CmlApiUiObject<?> secondaryObject = null;
        
        synchronized(this.secondaryUiObjectHash)
        {
            secondaryObject = this.secondaryUiObjectHash.get(secondaryObj);
        }

        return secondaryObject;
    }
    
    /**
     * Null values are ignored; adding under an existing name replaces the earlier entry.
     */
    protected void addSecondaryUiObject(String name, CmlApiUiObject<?> object)
    {
        if(object == null)
        {
            return;
        }
        if(this.secondaryUiObjectHash == null)
        {
            this.secondaryUiObjectHash = new HashMap<String, CmlApiUiObject<?>>(1);
        }
        synchronized(this.secondaryUiObjectHash)
        {
            this.secondaryUiObjectHash.put(name, object);
        }
    }
    
    public Collection<CmlApiUiObject<?>> getSecondaryUiCollection(String secondaryObj)
    {
        this.waitForSecondaryObjectLoad();
        if(this.secondaryUiObjectListHash == null)
        {
            return null;
        }
        
        Collection<CmlApiUiObject<?>> secondaryObject = null;
        
        synchronized(this.secondaryUiObjectListHash)
        {
            secondaryObject = this.secondaryUiObjectListHash.get(secondaryObj);
        }
        
        return secondaryObject;
    }
    
    protected void addSecondaryUiCollection(String name, Collection<CmlApiUiObject<?>> object)
    {
        if(object == null)
        {
            return;
        }
        if(this.secondaryUiObjectListHash == null)
        {
            this.secondaryUiObjectListHash = new HashMap<String, Collection<CmlApiUiObject<?>>>(1);
        }
        synchronized(this.secondaryUiObjectListHash)
        {
            this.secondaryUiObjectListHash.put(name, object);
        }
    }
    
    public Collection<RallarelApiBaseMethodObject> getSecondaryCollection(String secondaryObj)
    {
        if(this.secondaryObjectListHash == null)
        {
            return null;
        }
        
        Collection<RallarelApiBaseMethodObject> secondaryObject = null;
        
        synchronized(this.secondaryObjectListHash)
        {
            secondaryObject = this.secondaryObjectListHash.get(secondaryObj);
        }
        
        return secondaryObject;
    }
    
    protected void addSecondaryCollection(String name, Collection<RallarelApiBaseMethodObject> object)
    {
        if(object == null)
        {
            return;
        }
        if(this.secondaryObjectListHash == null)
        {
            this.secondaryObjectListHash = new HashMap<String, Collection<RallarelApiBaseMethodObject>>(1);
        }
        synchronized(this.secondaryObjectListHash)
        {
            this.secondaryObjectListHash.put(name, object);
        }
    }
    
    
    
    /**
     * Empties every tab, then drops the list, so getUiObjTabs returns null until setUiObjTabs is
     * called again.
     */
    public void removeUiObjTabs()
    {   
        if(this.uiObjTabs != null)
        {
            for(CmlTab uoTab : uiObjTabs)
            {
                uoTab.removeAll();
            }
            uiObjTabs.clear();
            uiObjTabs = null;
        }
    }
    
    /**
     * Method getUiObjTabs
     *
     *
     * @return
     *
     */
    public ArrayList<CmlTab> getUiObjTabs()
    {
        return uiObjTabs;
    }
    
    /**
     * Method setUiObjTabs
     *
     *
     * @param tabs
     *
     */
    public void setUiObjTabs(ArrayList<CmlTab> tabs)
    {
        // The list is stored by reference, so later changes the caller makes to it show here.
        this.uiObjTabs = tabs;
    }
    
    /**
     * Both selection hooks do nothing by default.
     */
    public void setSelectedTableNode(CmlApiUiObject<?> obj)
    {
	
    }
    
    public void setSelectedTableModelSortInfo(boolean asc, int col)
    {
	
    }
}
