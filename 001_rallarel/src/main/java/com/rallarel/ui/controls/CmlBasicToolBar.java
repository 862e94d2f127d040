/*
 * Horizontal toolbar that is transparent, cannot be dragged loose, and shows rollover button
 * borders.
 */
package com.rallarel.ui.controls;

import javax.swing.BoxLayout;
import javax.swing.JToolBar;

public class CmlBasicToolBar extends JToolBar {
    private static final long serialVersionUID = 7933810403471180194L;
    
    public CmlBasicToolBar() {
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        super.setOpaque(false);
        super.setFloatable(false);
        super.setRollover(true);
    }
}
