/*
 * Paints the banner across the top of a frame: a background image stretched over the panel, a
 * right-hand image pinned to the right edge and a logo at the top-left. A title label sits just
 * right of the logo, and an optional menu toolbar sits on the right. Image names come from the OEM
 * catalog and the images from the image manager. The panel's size is fixed to the background
 * image. setMenu can replace the toolbar after construction while the same menuPanel container
 * stays in the EAST slot.
 */
package com.rallarel.ui.panels;

import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenuToolBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiOemCatalog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class CmlFrameHeaderPanel extends JPanel {

    private static final long serialVersionUID = -4951420388814404526L;
    private final Image img;
    private final Image logo;
    private final Image swoosh;
    /**
     * Holds the menu toolbar; GridBagLayout with a CENTER anchor keeps the toolbar vertically
     * centred within the header height.
     */
    private final JPanel menuPanel = new JPanel(new GridBagLayout());

    private final CmlLabel titleLabel;

    public CmlFrameHeaderPanel(String name, CmlBasicMenu menu) {
        this.img = CmlImageManager.getInstance()
                .getMiscImage(CmlUiOemCatalog.getMessage("OEMCatalog.HeaderBackgroundImage")).getImage();
        this.logo = CmlImageManager.getInstance()
                .getMiscImage(CmlUiOemCatalog.getMessage("OEMCatalog.HeaderLogoImage")).getImage();
        this.swoosh = CmlImageManager.getInstance().getMiscImage(CmlUiOemCatalog.getMessage("OEMCatalog.HeaderRightImage"))
                .getImage();

        // Preferred, minimum and maximum size are all set to the background image's size (800x600
        // when there is no image), so surrounding layouts neither stretch nor squeeze the header
        // away from the painted image.
        Dimension size = new Dimension(this.img == null ? 800 : this.img.getWidth(null), this.img == null ? 600
                : this.img.getHeight(null));
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
        setSize(size);
        setLayout(null);

        super.setBorder(CmlUiConstants.BORDER_WRAPPER);

        this.titleLabel = CmlLabel.createLabel("", CmlImageManager.getInstance().getMiscImage(
                CmlUiOemCatalog.getMessage("OEMCatalog.HeaderTitleImage")));
        this.titleLabel.setForeground(CmlUiConstants.COLOR_TASK_FOREGROUND);

        // This BorderLayout replaces the null layout set above; the title box goes WEST and the
        // menu container EAST.
        super.setLayout(new BorderLayout());
        ImageIcon logoImgIcon = CmlImageManager.getInstance().getMiscImage(
                CmlUiOemCatalog.getMessage("OEMCatalog.HeaderLogoImage"));
        // A rigid spacer as wide as the logo icon pushes the title past the logo, which
        // paintComponent draws at x=0.
        int xPos = logoImgIcon.getIconWidth();

        Box titleBox = Box.createHorizontalBox();
        titleBox.add(Box.createRigidArea(new Dimension(xPos, 0)));
        titleBox.add(this.titleLabel);

        super.add(titleBox, BorderLayout.WEST);

        if (menu != null) {
            // setForHeader(true) is called before createToolBar, so the flag is already in place
            // when the toolbar is built.
            menu.setForHeader(true);
            CmlMenuToolBar menuToolBar = menu.createToolBar();
            menuToolBar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.CENTER;
            menuPanel.add(menuToolBar, gbc);
            menuPanel.setOpaque(false);

            super.add(menuPanel, BorderLayout.EAST);
        }
    }

    public void setMenu(CmlBasicMenu menu) {
        // The old toolbar is removed first; with a null menu the container is left empty, so no
        // menu shows.
        this.menuPanel.removeAll();

        if (menu != null) {
            menu.setForHeader(true);
            CmlMenuToolBar menuToolBar = menu.createToolBar();
            menuToolBar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.CENTER;
            this.menuPanel.add(menuToolBar, gbc);
            this.menuPanel.setOpaque(false);

            // Adding menuPanel again keeps it in EAST when it is already there, and places it
            // there when the constructor received no menu.
            super.add(menuPanel, BorderLayout.EAST);
        }

        this.menuPanel.revalidate();
        this.menuPanel.repaint();
        super.revalidate();
        super.repaint();
    }

    public void setMenuVisible(boolean value) {
        this.menuPanel.setVisible(value);
        super.revalidate();
        super.repaint();
    }

    public void setTitleIcon(String imageName) {
        this.titleLabel.setIcon(CmlImageManager.getInstance().getMiscImage(imageName));
        this.repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Draw order matters: background first, then the right-hand image, then the logo on top.
        // The right-hand image's x is the panel width minus its own width, so a 150-pixel image on
        // an 800-pixel panel starts at x=650.
        super.paintComponent(g);

        if (this.img != null) {
            g.drawImage(this.img, 0, 0, this.getWidth(), this.getHeight(), this);
        }

        if (this.swoosh != null) {
            g.drawImage(this.swoosh, this.getWidth() - this.swoosh.getWidth(null), 0, this.swoosh.getWidth(null),
                    this.swoosh.getHeight(null), this);
        }

        if (this.logo != null) {
            g.drawImage(this.logo, 0, 0, this.logo.getWidth(null), this.logo.getHeight(null), this);
        }
    }
}
