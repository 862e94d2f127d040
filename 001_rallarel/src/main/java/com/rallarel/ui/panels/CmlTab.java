package com.rallarel.ui.panels;

import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.ImageIcon;

/**
 * Tab: A panel displayed as a tab.
 */
public class CmlTab extends CmlPanel {

	private static final long serialVersionUID = -9151396019781279457L;

	private final ImageIcon icon;
	private String description;
	private boolean includeClose = false;
	private String advisor = null;
	private int identifier = 0;

	/**
	 * Creates a closable tab with the default layout.
	 * 
	 * @param name the tab name
	 * @param desc the tab description
	 * @param icon the icon
	 * @param isBordered whether the panel is bordered
	 * @param isRefreshing whether the panel is refreshing
	 */
	public CmlTab(final String name, final String desc, final ImageIcon icon, final boolean isBordered, final boolean isRefreshing) {
		// Convenience constructors default to a closable tab with no advisor topic and a null
		// layout.
		this(null, name, desc, icon, isBordered, isRefreshing, true, null);
	}

	/**
	 * Creates a closable tab with the default layout, using the name as description.
	 *
	 * @param name the name
	 * @param icon the icon
	 * @param isBordered the is bordered
	 * @param isRefreshing the is refreshing
	 */
	public CmlTab(final String name, final ImageIcon icon, final boolean isBordered, final boolean isRefreshing) {
		this(null, name, name, icon, isBordered, isRefreshing, true, null);
	}

	/**
	 * Creates a closable tab, using the name as description.
	 * 
	 * @param layout - layout manager
	 * @param name - the tab name
	 * @param icon - the icon
	 * @param isBordered - whether the panel is bordered
	 * @param isRefreshing - whether the panel is refreshing
	 */
	public CmlTab(final LayoutManager layout, final String name, final ImageIcon icon, final boolean isBordered, final boolean isRefreshing) {
		this(layout, name, name, icon, isBordered, isRefreshing);
	}

	/**
	 * Creates a closable tab.
	 * 
	 * @param layout - layout manager
	 * @param name - the tab name
	 * @param desc - the tab description
	 * @param icon - the icon
	 * @param isBordered - whether the panel is bordered
	 * @param isRefreshing - whether the panel is refreshing
	 */
	public CmlTab(final LayoutManager layout, final String name, final String desc, final ImageIcon icon, final boolean isBordered, final boolean isRefreshing) {
		this(layout, name, desc, icon, isBordered, isRefreshing, true, null);
	}

	/**
	 * Instantiates a new cml tab.
	 *
	 * @param name the name
	 * @param desc the desc
	 * @param icon the icon
	 * @param isRefreshing the is refreshing
	 * @param close the close
	 * @param help the help
	 */
	public CmlTab(final String name, final String desc, final ImageIcon icon, final boolean isRefreshing, final boolean close, final String help) {
		// Constructors taking close and help always create a bordered tab.
		this(null, name, desc, icon, true, isRefreshing, close, help);
	}

	/**
	 * Instantiates a new cml tab.
	 *
	 * @param layout the layout
	 * @param name the name
	 * @param desc the desc
	 * @param icon the icon
	 * @param isRefreshing the is refreshing
	 * @param close the close
	 * @param help the help
	 */
	public CmlTab(final LayoutManager layout, final String name, final String desc, final ImageIcon icon, final boolean isRefreshing, final boolean close, final String help) {
		this(layout, name, desc, icon, true, isRefreshing, close, help);
	}

	/**
	 * Creates a tab.
	 * 
	 * @param layout - layout manager
	 * @param name - the tab name
	 * @param desc - the tab description
	 * @param icon - the icon
	 * @param isBordered - whether the panel is bordered
	 * @param isRefreshing - whether the panel is refreshing
	 * @param close - whether the tab includes a close control
	 * @param help - the advisor topic
	 */
	public CmlTab(final LayoutManager layout, final String name, final String desc, final ImageIcon icon, final boolean isBordered, final boolean isRefreshing, final boolean close,
			final String help) {
		super(layout, isBordered, isRefreshing, true);
		this.icon = icon;
		setName(name);
		setDescription(desc);
		this.includeClose = close;
		setAdvisor(help);
		// Tabs always get an opaque white background.
		super.setBackground(Color.white);
		super.setOpaque(true);
	}

	/**
	 * Call this when the tab has been selected in the UI
	 */
	public final void setSelected() {
		// Until the panel reports it has been refreshed, selecting the tab refreshes the UI
		// instead. beenSelected runs only on later selections.
		if (!isBeenRefreshed()) {
			refreshUi();
		} else {
			beenSelected();
		}
	}

	/**
	 * Can/Should be implemented to do stuff when the panel has been selected
	 */
	protected void beenSelected() {
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public final String getDescription() {
		return description;
	}

	public void setDescription(final String desc) {
		this.description = desc;
	}

	public boolean isIncludeClose() {
		return includeClose;
	}

	public int getIdentifier() {
		return identifier;
	}

	/**
	 * Package-private, so only this package assigns identifiers. It stays 0 until set.
	 */
	void setIdentifier(final int identifier) {
		this.identifier = identifier;
	}

	public String getAdvisor() {
		return advisor;
	}

	/**
	 * The Tab can be a subTopic of the advisor topic. Returns the subTopic as needed.
	 *
	 * @return the advisor sub topic
	 */
	public String getAdvisorSubTopic() {
		// Null means the tab has no subtopic. Subclasses override this to supply one.
		return null;
	}

	public void setAdvisor(final String advisor) {
		this.advisor = advisor;
	}

	public void setIncludeClose(final boolean includeClose) {
		this.includeClose = includeClose;
	}

	@Override
	public String toString() {
		// The display text combines identifier and description through the "IdentifierDescription"
		// message template.
		return CmlUiMessageCatalog.getMessage("IdentifierDescription", identifier, description);
	}
}
