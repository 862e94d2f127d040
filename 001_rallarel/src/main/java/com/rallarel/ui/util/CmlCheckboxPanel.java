/*
 * Builds a transparent horizontal strip of two hyperlink buttons, labelled from the message
 * catalog, that pass clicks on to a CmlCheckboxPanelListener's uncheckAll and checkAll. Both
 * action listeners capture the listener and call it only on click, so a null listener fails when a
 * button is clicked, not when the panel is built.
 */
package com.rallarel.ui.util;

import com.rallarel.ui.controls.CmlButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class CmlCheckboxPanel extends JPanel  
{
    private static final long serialVersionUID = -5449990915502957931L;

    public CmlCheckboxPanel(final CmlCheckboxPanelListener listener)
    {
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        CmlButton selectLabel = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("SelectAll"), 
                new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        listener.checkAll();
                    }
                }); 
        CmlButton unselectLabel = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("UnselectAll"), 
                new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        listener.uncheckAll();
                    }
                }); 

        super.setOpaque(false);
        super.setBounds(0, 0, 0, 0);
        // The leading glue takes up any extra width, which pushes both buttons to the right edge,
        // with "UnselectAll" before "SelectAll" and a small spacer after each.
        super.add(Box.createHorizontalGlue());
        super.add(unselectLabel);
        super.add(CmlUiUtil.getSmallSpacerX());
        super.add(selectLabel);
        super.add(CmlUiUtil.getSmallSpacerX());
        super.setVisible(true);
    }
    
    /**************
     * INTERFACE  *
     **************/
    public interface CmlCheckboxPanelListener
    {
        public void checkAll();
        public void uncheckAll();
    }
}
