/*
 * Holds one entry of a menu tree built by CmlMenu: its type, name, icon, listener, validators and,
 * for menus, child entries. CmlMenu calls isValid on each render to decide whether to show it,
 * then attaches the widget it created through setMenu, setButton or setMenuItem. Enabled and
 * visible state is kept here and pushed to whichever widgets are attached, whether set before or
 * after rendering. Selecting a rendered item calls fireMenuListener with the objects the menu was
 * built for.
 */
package com.rallarel.ui.menu;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;

/**
 * Menu item containing validators and names to render correctly.
 * 
 * The menu item will render the button/menu/menuItem using generics.
 * 
 * @param <T>
 *        Type of data managed by this UI Object
 * @param <A>
 *        Type of UI Object this particular instance is set on
 */
public class CmlMenuItem<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>>
{
	public static enum CmlMenuItemType
	{
		MENU, ITEM, SEPARATOR;
	}

	private final String						name;
	private final ImageIcon						icon;
	private final CmlMenuItemListener<T, A>		listener;
	private final CmlMenuItemType				type;
	private final boolean						supportsMultiple;
	private final ArrayList<CmlMenuValidator<T, A>>	validatorList		= new ArrayList<CmlMenuValidator<T, A>>();
	private final ArrayList<CmlBasicMenuValidator>	basicValidatorList	= new ArrayList<CmlBasicMenuValidator>();

	/**
	 * Filled by CmlMenu's add methods and walked recursively when rendering; stays empty for items
	 * and separators.
	 */
	protected final ArrayList<CmlMenuItem<T, A>>	menuItems			= new ArrayList<CmlMenuItem<T, A>>();

	/**
	 * Each holds only the widget from the latest render of that kind, so setEnable and setVisible
	 * reach nothing rendered earlier.
	 */
	private CmlJMenu						menu;
	private CmlMenuButton					button;
	private CmlJMenuItem					menuItem;
	private boolean								enabled				= true;
	private boolean								visible				= true;

	protected CmlMenuItem(CmlMenuItemType type, String name, ImageIcon icon, boolean supportsMultiple, CmlMenuItemListener<T, A> listener)
	{
		this.type = type;
		this.name = name;
		this.icon = icon;
		this.listener = listener;
		this.supportsMultiple = supportsMultiple;
	}

	protected void fireMenuListener(final Collection<A> myApiObjects)
	{
		if (listener != null)
		{
			// Copies the collection into a new list so the listener receives a List; separators
			// and submenus are built with a null listener and do nothing here.
			listener.menuItemSelected(new ArrayList<A>(myApiObjects));
		}
	}

	protected boolean isValid(Collection<A> apiObjList)
	{
		// A selection of two or more fails at once unless multiple selection is allowed; an empty
		// collection passes this check and is left to the validators. The first failing validator
		// ends the check, typed validators before basic ones.
		if (apiObjList.size() > 1 && !isSupportsMultiple())
		{
			return false;
		}
		
		for (CmlMenuValidator<T, A> validator : validatorList)
		{
			if (!validator.isValid(apiObjList))
			{
				return false;
			}
		}

		for (CmlBasicMenuValidator validator : basicValidatorList)
		{
			if (!validator.isValid(apiObjList))
			{
				return false;
			}
		}

		return true;
	}

	public String getName()
	{
		return name;
	}

	public ImageIcon getIcon()
	{
		return icon;
	}

	public CmlMenuItemType getType()
	{
		return type;
	}

	public void addValidator(CmlMenuValidator<T, A> validator)
	{
		validatorList.add(validator);
	}

	public void addValidator(CmlBasicMenuValidator validator)
	{
		basicValidatorList.add(validator);
	}

	public boolean isSupportsMultiple()
	{
		return supportsMultiple;
	}

	public void setEnable(boolean enable)
	{
		this.enabled = enable;
		
		if (menu != null)
		{
			menu.setEnabled(enable);
		}
		
		if (button != null)
		{
			button.setEnabled(enable);
		}
		
		if (menuItem != null)
		{
			menuItem.setEnabled(enable);
		}
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
		
		if (menu != null)
		{
			menu.setVisible(visible);
		}
		
		if (button != null)
		{
			button.setVisible(visible);
		}
		
		if (menuItem != null)
		{
			menuItem.setVisible(visible);
		}
	}

	CmlJMenu getMenu()
	{
		return menu;
	}

	void setMenu(CmlJMenu menu)
	{
		this.menu = menu;
		
		// Applies state set before this widget existed, so for example setEnable(false) before
		// rendering yields a disabled CmlJMenu.
		if (this.menu != null)
		{
			this.menu.setEnabled(this.enabled);
			this.menu.setVisible(this.visible);
		}
	}

	CmlMenuButton getButton()
	{
		return button;
	}

	void setButton(CmlMenuButton button)
	{
		this.button = button;
		if (this.button != null)
		{
			this.button.setEnabled(this.enabled);
			this.button.setVisible(this.visible);
		}
	}

	CmlJMenuItem getMenuItem()
	{
		return menuItem;
	}

	void setMenuItem(CmlJMenuItem menuItem)
	{
		this.menuItem = menuItem;
		
		if (this.menuItem != null)
		{
			this.menuItem.setEnabled(this.enabled);
			this.menuItem.setVisible(this.visible);
		}
	}
}
