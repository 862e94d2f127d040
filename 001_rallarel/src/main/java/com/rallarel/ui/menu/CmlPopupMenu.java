/*
 * Popup menu that turns generic menu entries into Swing popup items: separators become popup
 * separators, popup-style buttons become submenus holding their items, other buttons become items
 * that reuse the button's action listener, and existing JMenuItems are added directly.
 */
package com.rallarel.ui.menu;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CmlPopupMenu extends JPopupMenu implements CmlMenuClass{
	private static final long serialVersionUID = 484478971435278783L;
	@Override
	public CmlRenderedMenuType getType() {
		return CmlRenderedMenuType.POPUP;
	}
	
	public void add(CmlMenuClass jmenu) {
		if(jmenu.getType() == CmlMenuClass.CmlRenderedMenuType.SEPARATOR){
			super.addSeparator();
		} else {
			if(jmenu instanceof CmlMenuButton){
				CmlMenuButton button = (CmlMenuButton) jmenu;
				if(button.isPopup()){
					CmlJMenu menu = new CmlJMenu(button.getText());
					menu.setIcon(button.getImage());
					for(CmlMenuClass item:button.getItems()){
						menu.add(item);
					}
					super.add(menu);
				} else{
					CmlJMenuItem menu =  new CmlJMenuItem(button.getText(), button.getImage());
					menu.addActionListener(button.getActionListener());
					super.add(menu);					
				}
			} else if(jmenu instanceof JMenuItem){
				super.add((JMenuItem)jmenu);			
			}
		}
	}
}
