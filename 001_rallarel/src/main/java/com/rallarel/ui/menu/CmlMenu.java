package com.rallarel.ui.menu;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * Manages a menu of options for Rallarel API Objects.
 * 
 * I manages a list of menu items which are rendered to a front end of a text menu, popup menu or button bar.
 * 
 * The class looks at the object the menu represents to determine customized menu items or menus displayed. If the object is the primary menu then the menu is not dependent upon the object selected.
 * 
 * @param <T>
 *        The Configuration object which the action is performed on
 * @param <A>
 *        UI Object representing the API Object which the action is associated with.
 */

public class CmlMenu<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends CmlMenuItem<T, A>
{
	/**
	 * Copied into each toolbar when it is created, so changing it later does not affect toolbars
	 * that were already built.
	 */
	private boolean									forHeader	= false;

	/**
	 * Empty Menu used for the top.
	 */

	public CmlMenu(boolean supportsMultiple)
	{
		// Root menu with no name, icon or listener. Its supportsMultiple flag is what the create
		// methods check before they render anything for a selection of more than one object.
		super(CmlMenuItemType.MENU, "", null, supportsMultiple, null);
	}

	protected CmlMenu(String name, ImageIcon icon, boolean supportsMultiple)
	{
		super(CmlMenuItemType.MENU, name, icon, supportsMultiple, null);
	}

	/**
	 * Adds a visual Separator to the list of menu items.
	 */
	public synchronized void addSeparator()
	{
		// The cast selects the CmlMenuValidator varargs overload. That overload skips the null
		// array, so the result is a separator with no validators.
		addSeparator((CmlMenuValidator<T, A>[]) null);
	}

	/**
	 * Adds a visual Separator to the list of menu items that is only visible if all the passed in validators return true.
	 * 
	 * @param validators
	 *        Validator intereface which determines if this is visible
	 */
	public synchronized void addSeparator(CmlMenuValidator<T, A>... validators)
	{
		// Separators always pass the multiple-selection rule, so only their validators can hide
		// them. A separator that passes is still drawn only between two visible entries.
		CmlMenuItem<T, A> separator = new CmlMenuItem<T, A>(CmlMenuItemType.SEPARATOR, "", null, true, null);
		if (validators != null)
		{
			for (CmlMenuValidator<T, A> validator : validators)
			{
				separator.addValidator(validator);
			}
		}

		menuItems.add(separator);
	}

	/**
	 * Adds a visual Separator to the list of menu items that is only visible if all the passed in validators return true.
	 * 
	 * @param validators
	 *        Validator intereface which determines if this is visible
	 */
	public synchronized void addSeparator(CmlBasicMenuValidator... validators)
	{
		CmlMenuItem<T, A> separator = new CmlMenuItem<T, A>(CmlMenuItemType.SEPARATOR, "", null, true, null);
		if (validators != null)
		{
			for (CmlBasicMenuValidator validator : validators)
			{
				separator.addValidator(validator);
			}
		}

		menuItems.add(separator);
	}

	/**
	 * Adds a visual Separator to the list of menu items that is only visible if all the passed in validators return true.
	 * 
	 * @param basicVal
	 *        Basic validator to make sure the item is correct type and has the correct number of items
	 * @param validators
	 *        Validator intereface which determines if this is visible
	 */
	public synchronized void addSeparator(CmlBasicMenuValidator[] basicVal, CmlMenuValidator<T, A>... validators)
	{
		CmlMenuItem<T, A> separator = new CmlMenuItem<T, A>(CmlMenuItemType.SEPARATOR, "", null, true, null);

		if (basicVal != null)
		{
			for (CmlBasicMenuValidator validator : basicVal)
			{
				separator.addValidator(validator);
			}
		}

		if (validators != null)
		{
			for (CmlMenuValidator<T, A> validator : validators)
			{
				separator.addValidator(validator);
			}
		}

		menuItems.add(separator);
	}

	/**
	 * Adds a menu item to the list of menus that is only visible if all the validators pass.
	 * 
	 * All the validators must return true before this menu item is visible.
	 * 
	 * @param name
	 *        Menu Name
	 * @param icon
	 *        Menu Icon
	 * @param supportsMultiple
	 *        Whether the menu item supports more than one item selected
	 * @param validators
	 *        List of validators to determine if this menu item is visible
	 */
	public synchronized CmlMenu<T, A> addMenu(String name, ImageIcon icon, boolean supportsMultiple, CmlMenuValidator<T, A>... validators)
	{
		// The cast selects the overload that takes a single basic validator, and that overload
		// ignores the null. validators must not be a null array, because that overload loops over
		// it without a check.
		return addMenu(name, icon, supportsMultiple, (CmlBasicMenuValidator) null, validators);
	}

	/**
	 * Adds a menu item to the list of menus that is only visible if all the validators pass.
	 * 
	 * All the validators must return true before this menu item is visible.
	 * 
	 * @param name
	 *        Menu Name
	 * @param icon
	 *        Menu Icon
	 * @param supportsMultiple
	 *        Whether the menu item supports more than one item selected
	 * @param listener
	 *        Action listener to work on the select of this item
	 * @param validators
	 *        List of validators to determine if this menu item is visible
	 */
	public synchronized CmlMenuItem<T, A> addMenuItem(String name, ImageIcon icon, boolean supportsMultiple, CmlMenuItemListener<T, A> listener, CmlMenuValidator<T, A>... validators)
	{
		// The cast selects the overload that takes a single basic validator, and that overload
		// ignores the null. validators must not be a null array, because it is looped over without
		// a check.
		return addMenuItem(name, icon, supportsMultiple, listener, (CmlBasicMenuValidator) null, validators);
	}

	/**
	 * Adds a menu item to the list of menus that is only visible if all the validators pass.
	 * 
	 * All the validators must return true before this menu item is visible.
	 * 
	 * @param name
	 *        Menu Name
	 * @param icon
	 *        Menu Icon
	 * @param supportsMultiple
	 *        Whether the menu item supports more than one item selected
	 * @param basicVal
	 *        Validator making sure the object is of the correct type to be added
	 * @param validators
	 *        List of validators to determine if this menu item is visible
	 */
	public synchronized CmlMenu<T, A> addMenu(String name, ImageIcon icon, boolean supportsMultiple, CmlBasicMenuValidator basicVal, CmlMenuValidator<T, A>... validators)
	{
		CmlMenu<T, A> menu = new CmlMenu<T, A>(name, icon, supportsMultiple);
		// An explicit null array throws NullPointerException here. An empty array adds no
		// validators.
		for (CmlMenuValidator<T, A> validator : validators)
		{
			menu.addValidator(validator);
		}

		if (basicVal != null)
		{
			menu.addValidator(basicVal);
		}

		menuItems.add(menu);

		return menu;
	}

	/**
	 * Adds a menu item to the list of menus that is only visible if all the validators pass.
	 * 
	 * All the validators must return true before this menu item is visible.
	 * 
	 * @param name
	 *        Menu Name
	 * @param icon
	 *        Menu Icon
	 * @param supportsMultiple
	 *        Whether the menu item supports more than one item selected
	 * @param listener
	 *        Action listener to work on the select of this item
	 * @param basicVal
	 *        Validator making sure the object is of the correct type to be added
	 * @param validators
	 *        List of validators to determine if this menu item is visible
	 */
	public synchronized CmlMenuItem<T, A> addMenuItem(String name, ImageIcon icon, boolean supportsMultiple, CmlMenuItemListener<T, A> listener, CmlBasicMenuValidator basicVal, CmlMenuValidator<T, A>... validators)
	{
		CmlMenuItem<T, A> item = new CmlMenuItem<T, A>(CmlMenuItemType.ITEM, name, icon, supportsMultiple, listener);
		for (CmlMenuValidator<T, A> validator : validators)
		{
			item.addValidator(validator);
		}

		if (basicVal != null)
		{
			item.addValidator(basicVal);
		}

		menuItems.add(item);

		return item;
	}

	/**
	 * Adds a menu item to the list of menus that is only visible if all the validators pass.
	 * 
	 * All the validators must return true before this menu item is visible.
	 * 
	 * @param name
	 *        Menu Name
	 * @param icon
	 *        Menu Icon
	 * @param supportsMultiple
	 *        Whether the menu item supports more than one item selected
	 * @param basicVal
	 *        Validator making sure the object is of the correct type to be added
	 * @param validators
	 *        List of validators to determine if this menu item is visible
	 */
	public synchronized CmlMenu<T, A> addMenu(String name, ImageIcon icon, boolean supportsMultiple, CmlBasicMenuValidator[] basicVal, CmlMenuValidator<T, A>... validators)
	{
		CmlMenu<T, A> menu = new CmlMenu<T, A>(name, icon, supportsMultiple);
		for (CmlMenuValidator<T, A> validator : validators)
		{
			menu.addValidator(validator);
		}

		if (basicVal != null)
		{
			for (CmlBasicMenuValidator validator : basicVal)
			{
				menu.addValidator(validator);
			}
		}
		menuItems.add(menu);

		return menu;
	}

	/**
	 * Adds a menu item to the list of menus that is only visible if all the validators pass.
	 * 
	 * All the validators must return true before this menu item is visible.
	 * 
	 * @param name
	 *        Menu Name
	 * @param icon
	 *        Menu Icon
	 * @param supportsMultiple
	 *        Whether the menu item supports more than one item selected
	 * @param listener
	 *        Action listener to work on the select of this item
	 * @param basicVal
	 *        Validator making sure the object is of the correct type to be added
	 * @param validators
	 *        List of validators to determine if this menu item is visible
	 */
	public synchronized CmlMenuItem<T, A> addMenuItem(String name, ImageIcon icon, boolean supportsMultiple, CmlMenuItemListener<T, A> listener, CmlBasicMenuValidator[] basicVal, CmlMenuValidator<T, A>... validators)
	{
		CmlMenuItem<T, A> item = new CmlMenuItem<T, A>(CmlMenuItemType.ITEM, name, icon, supportsMultiple, listener);
		for (CmlMenuValidator<T, A> validator : validators)
		{
			item.addValidator(validator);
		}

		if (basicVal != null)
		{
			for (CmlBasicMenuValidator validator : basicVal)
			{
				item.addValidator(validator);
			}
		}

		menuItems.add(item);

		return item;
	}

	/**
	 * Adds a list of menu items.
	 * 
	 * @param items
	 *        List of CMLMenu Items
	 */
	public synchronized void addMenuItems(ArrayList<CmlMenuItem<T, A>> items)
	{
		menuItems.addAll(items);
	}

	/**
	 * Returns the live list, not a copy. Changes made through it bypass the synchronized add
	 * methods.
	 */
	public ArrayList<CmlMenuItem<T, A>> getMenuItems()
	{
		return menuItems;
	}

	//---------------------------------CREATE CONCRETE MENUS----------------------//

	/**
	 * Used for filtered types. Returns null if the apiObj isn't of the correct type.
	 * 
	 * @param apiObj
	 *        API Object these menus are running off of
	 * @return CmlPopupMenu rendered popup
	 */
	public JPopupMenu createPopupMenuBase(CmlApiUiObject<?> apiObj) 
	{
		try
		{
			// The cast to A is unchecked because of erasure. An object of the wrong type therefore
			// fails later, with a RuntimeException from validators or rendering, and that
			// exception is caught below and turned into null.
			return createPopupMenu((A) apiObj);
		} 
		catch (RuntimeException rte)
		{
			rte.printStackTrace();
			return null;
		}
	}

	/**
	 * Creates a popup menu for the given API Object
	 * 
	 * @param apiObj
	 *        API Object these menus are running off of
	 * @return CmlPopupMenu rendered popup
	 */
	public CmlPopupMenu createPopupMenu(A apiObj)
	{
		// A null apiObj is not rejected here. It becomes a one-element list that is handed to the
		// validators.
		List<A> apiObjList = new ArrayList<A>(1);
		apiObjList.add(apiObj);
		return createPopupMenu(apiObjList);
	}

	/**
	 * Used for filtered types. Returns null if the apiObj isn't of the correct type.
	 * 
	 * @param apiObj
	 *        API Object these menus are running off of
	 * @return CmlPopupMenu rendered popup
	 */
	public JPopupMenu createPopupMenuBase(Collection<A> apiObj) 
	{
		try
		{
			return createPopupMenu(apiObj);
		} 
		catch (RuntimeException rte)
		{
			rte.printStackTrace();
			return null;
		}
	}

	/**
	 * Creates a popup menu for the given API Objects
	 * 
	 * @param apiObjList
	 *        API Objects these menus are running off of
	 * @return CmlPopupMenu rendered popup
	 */
	public CmlPopupMenu createPopupMenu(Collection<A> apiObjList)
	{
		// Nothing is rendered for a null or empty selection, or for more than one object when this
		// menu does not support multiple; the caller gets null. Every create method applies the
		// same rule.
		if (apiObjList == null || apiObjList.size() == 0 || (apiObjList.size() > 1 && !isSupportsMultiple()))
		{
			return null;
		}

		CmlPopupMenu menu = new CmlPopupMenu();
		addItemsToMenu(apiObjList, menu);

		return menu;
	}

	/**
	 * Creates a toobar button menu for the given API Object (For header Toolbars)
	 * 
	 * @param myObject
	 *        API Object these menus are running off of
	 * @return CmlMenuToolBar rendered toolbar
	 */
	public CmlMenuToolBar createButtonToolBar(CmlApiUiObject<?> myObject)
	{

		// The cast is unchecked, and unlike createPopupMenuBase there is no try block, so a
		// wrong-type failure propagates to the caller.
		List<A> apiObjList = new ArrayList<A>(1);
		apiObjList.add((A) myObject);
		return createButtonToolBar(apiObjList);

	}

	/**
	 * Creates a toobar button menu for the given API Object (For header Toolbars)
	 * 
	 * @param apiObjList
	 *        API Objects these menus are running off of
	 * @return CmlMenuToolBar rendered toolbar
	 */
	public CmlMenuToolBar createButtonToolBar(Collection<A> apiObjList)
	{
		if (apiObjList == null || apiObjList.size() == 0 || (apiObjList.size() > 1 && !isSupportsMultiple()))
		{
			return null;
		}

		CmlMenuToolBar menu = new CmlMenuToolBar(forHeader, true, true);
		addItemsToMenu(apiObjList, menu);

		return menu;
	}

	/**
	 * Creates a toobar menu for the given API Object
	 * 
	 * @param myObject
	 *        API Object these menus are running off of
	 * @return CmlMenuToolBar rendered toolbar
	 */
	public CmlMenuToolBar createToolBar(CmlApiUiObject<?> myObject)
	{

		List<A> apiObjList = new ArrayList<A>(1);
		apiObjList.add((A) myObject);
		return createToolBar(apiObjList);

	}

	/**
	 * Creates a toobar menu for the given API Objects
	 * 
	 * @param apiObjList
	 *        API Objects these menus are running off of
	 * @return CmlMenuToolBar rendered toolbar
	 */
	public CmlMenuToolBar createToolBar(Collection<A> apiObjList)
	{
		if (apiObjList == null || apiObjList.size() == 0 || (apiObjList.size() > 1 && !isSupportsMultiple()))
		{
			return null;
		}

		CmlMenuToolBar menu = new CmlMenuToolBar(forHeader, true);
		addItemsToMenu(apiObjList, menu);

		return menu;
	}

	/**
	 * Creates a list of menu items for the given API Object
	 * 
	 * @param apiObj
	 *        API Object these menus are running off of
	 * @return CmlToolBarScrollPane scroll pane holding the rendered toolbar
	 */
	public CmlToolBarScrollPane createScrollToolBar(A apiObj)
	{
		List<A> apiObjList = new ArrayList<A>(1);
		apiObjList.add(apiObj);
		return createScrollToolBar(apiObjList);
	}

	/**
	 * Creates a list of menu items for the given API Objects
	 * 
	 * @param apiObjList
	 *        API Objects these menus are running off of
	 * @return CmlToolBarScrollPane scroll pane holding the rendered toolbar
	 */
	public CmlToolBarScrollPane createScrollToolBar(Collection<A> apiObjList)
	{
		if (apiObjList == null || apiObjList.size() == 0 || (apiObjList.size() > 1 && !isSupportsMultiple()))
		{
			return null;
		}

		CmlMenuToolBar toolBar = new CmlMenuToolBar(forHeader, false);
		addItemsToMenu(apiObjList, toolBar);

		// The toolbar is filled before it is wrapped, so the pane receives it complete.
		CmlToolBarScrollPane pane = new CmlToolBarScrollPane();
		pane.addToolBar(toolBar);

		return pane;
	}

	//----------------------Internal Methods used to create the menu-------------------//
	/**
	 * Adds this menu's items to the rendered menu
	 * 
	 * @param apiObjList
	 *        API Objects these menus are running off of
	 * @param menu
	 *        Menu to add to
	 */
	private void addItemsToMenu(Collection<A> apiObjList, CmlMenuClass menu)
	{
		addItemsToMenu(apiObjList, menu, menuItems);
	}

	/**
	 * Recursive method adding the valid items of the list to the rendered menu. Separators are only added between visible items.
	 */
	private synchronized void addItemsToMenu(final Collection<A> apiObjList, final CmlMenuClass menu, ArrayList<CmlMenuItem<T, A>> list)
	{
		// Starts true so that separators before the first visible entry are dropped.
		boolean lastSeparator = true;
		boolean addSeparator = false;

		for (final CmlMenuItem<T, A> item : list)
		{
			// An item that fails validation is skipped together with all of its children.
			if (item.isValid(apiObjList))
			{
				switch (item.getType())
				{
				case SEPARATOR:
				{
					if (lastSeparator)
					{
						continue;
					}
					// The separator is only marked as pending and is emitted before the next
					// visible menu or item. Several in a row produce one separator, and pending
					// ones at the end are never emitted. Example: [sep, A, sep, sep, B, sep]
					// renders A, separator, B.
					addSeparator = true;
					continue;
				}
				case MENU:
				{
					if (addSeparator)
					{
						menu.addSeparator();
					}

					// On a toolbar a submenu becomes a popup button whose children open in a
					// dropdown. Anywhere else it becomes a CmlJMenu.
					if (menu.getType() == CmlMenuClass.CmlRenderedMenuType.TOOLBAR)
					{
						CmlMenuButton jmenu = new CmlMenuButton(item.getName(), item.getIcon(), true);
						menu.add(jmenu);

						// Links the rendered control back to the item, so later setEnable and
						// setVisible calls reach it. It also applies any state that was set
						// earlier.
						item.setButton(jmenu);
						// The submenu is added before its children are checked, so it appears even
						// if none of them pass. The recursion takes this object's lock again,
						// which is re-entrant.
						addItemsToMenu(apiObjList, jmenu, item.menuItems);
					}
					else
					{
						CmlJMenu jmenu = new CmlJMenu(item.getName());
						jmenu.setIcon(item.getIcon());
						menu.add(jmenu);

						item.setMenu(jmenu);
						addItemsToMenu(apiObjList, jmenu, item.menuItems);
					}

					// Only a visible menu or item clears the leading-separator state.
					lastSeparator = false;
					addSeparator = false;

					continue;
				}
				case ITEM:
				{
					if (addSeparator)
					{
						menu.addSeparator();
					}

					if (menu.getType() == CmlMenuClass.CmlRenderedMenuType.TOOLBAR)
					{
						final CmlMenuButton jmenu = new CmlMenuButton(item.getName(), item.getIcon(), false);
						// The listener captures this selection. Each click passes the item
						// listener a fresh copy of it.
						jmenu.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e)
							{
								item.fireMenuListener(apiObjList);
							}
						});
						item.setButton(jmenu);
						menu.add(jmenu);
					}
					else
					{
						CmlJMenuItem menuItem = new CmlJMenuItem(item.getName(), item.getIcon());
						menuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e)
							{
								item.fireMenuListener(apiObjList);
							}
						});
						item.setMenuItem(menuItem);
						menu.add(menuItem);
					}

					lastSeparator = false;
					addSeparator = false;

					continue;
				}
				default:
				{
					continue;
				}
				}
			}
		}
	}

	//-----------------------------------------------INTERFACE--------------------------------//

	

	/**
	 * Used for headers. Passed on to the toolbars created by this menu.
	 */
	public boolean isForHeader()
	{
		return forHeader;
	}

	/**
	 * Sets whether this menu is for a header
	 * 
	 * @param forHeader
	 *        If the menu should be for a header.
	 */
	public void setForHeader(boolean forHeader)
	{
		this.forHeader = forHeader;
	}

	

}
