/*
 * A tab type that adds a static estimate of how tall a table can be inside a split pane.
 */
package com.rallarel.ui.panels;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.ImageIcon;

public class CmlSplitPaneTab extends CmlTab {

	private static final long serialVersionUID = -4014028052482799268L;
	private static final int TABLE_ROW_HEIGHT = 22;
	private static final int TABLE_EXTRA_SPACE = 60;
	private static final double AVAILABLE_PERCENT = 0.45;

	public CmlSplitPaneTab(LayoutManager layout, String tabText, String tabTip, ImageIcon image, boolean isBordered, boolean isRefreshing, boolean close, String help) {
		super(layout, tabText, tabTip, image, isBordered, isRefreshing, close, help);
	}

	/**
	 * Since this is locked in a split. Rough guess how many rows can show in the table
	 */
	public static int calculatePreferredTableHeight(int defaultHeight, Dimension tabDim, int rowCount) {
		int prefHeight = defaultHeight;
		double vertHeight = tabDim.getHeight();

		int rowHeight = (rowCount * TABLE_ROW_HEIGHT) + TABLE_EXTRA_SPACE;

		// A tab with no height yet, such as one not laid out, gets defaultHeight back unchanged.
		if (vertHeight > 0) {
			// The result is 45 percent of the tab height, capped by the rows' needs. For a
			// 600-pixel tab, 5 rows need 170, which is under 270, giving 170, while 20 rows need
			// 500, giving 270.
			prefHeight = (int) (vertHeight * AVAILABLE_PERCENT);

			if (prefHeight > rowHeight)
				prefHeight = rowHeight;

		}

		return prefHeight;
	}

}
