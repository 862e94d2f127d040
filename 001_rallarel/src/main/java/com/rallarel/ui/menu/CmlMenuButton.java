/*
 * Renders one toolbar entry for CmlMenu: a popup button collects child entries through add and
 * addSeparator and, on each press, refills its popup menu with them and shows it, while a plain
 * button just forwards presses to the listener CmlMenu attaches to it.
 */
package com.rallarel.ui.menu;

import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * Button which acts as a JMenu. If a listener is added it becomes a concrete button.
 */
public class CmlMenuButton extends CmlButton implements CmlMenuClass, ActionListener
{
    private static final long		serialVersionUID	= 1721449962757970917L;
    private final CmlPopupMenu		popupMenu;
	private final boolean			popup;
	private final ImageIcon 		image;
	private ActionListener			actionListener;
	private final ArrayList<CmlMenuClass>	items				= new ArrayList<CmlMenuClass>();

	/**
	 * Creates the button. A popup button shows a dropdown overlay on its icon and opens its items in a popup menu when pressed.
	 */
	public CmlMenuButton(String name, ImageIcon image, boolean isPopup)
	{
		super(name, isPopup ? CmlImageManager.getInstance().createSmallOverlay(image, "dropdown") : image);
		this.setOpaque(false);

		// Registered through super so the overriding addActionListener below does not record the
		// button itself as actionListener.
		super.addActionListener(this);

		this.popupMenu = isPopup ? new CmlPopupMenu() : null;
		this.popup = isPopup;
		this.image = image;
	}

    public void add(CmlMenuClass myComponent)
    {
        this.items.add(myComponent);
    }

    public void addSeparator()
    {
	    this.items.add(new CmlMenuSeparator());
    }
    
    public void clear()
    {
        this.items.clear();
    }
    
    public void addActionListener(ActionListener l)
    {
        // Keeps only the latest listener passed in, though every one stays registered on the
        // button.
        this.actionListener = l;
        
        super.addActionListener(l);
    }
    
    public CmlRenderedMenuType getType()
    {
        return CmlRenderedMenuType.BUTTON;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (this.popupMenu != null)
        {
            // Cleared and rebuilt on every press, so entries added since the last press appear;
            // plain buttons have no popup and do nothing here.
            this.popupMenu.removeAll();
            for (CmlMenuClass item: this.items)
            {
                this.popupMenu.add(item);
            }
            
            // Shown at x 0 and y equal to the button height, which places it right under the
            // button.
            this.popupMenu.show(this, 0, this.getHeight());
        }
    }

	public boolean isPopup()
	{
		return popup;
	}

	public ImageIcon getImage()
	{
		return image;
	}

	public CmlPopupMenu getPopupMenu()
	{
		return popupMenu;
	}

	public ActionListener getActionListener()
	{
		return actionListener;
	}

	public ArrayList<CmlMenuClass> getItems()
	{
		return items;
	}
}
