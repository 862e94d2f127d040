/*
 * Base class for dialog panels that collect values for an API method. Subclasses lay out rows of
 * labelled controls. On OK the values are validated, written into the method or method object as
 * attributes, and the subclass then runs the call. The layout helpers place rows on the superclass
 * grid using a running row counter, yVal. Flags decide when a separator, the spacer before the
 * option column or the minimum-width strut must be added, and setColumnCount switches the same
 * helpers to a header panel plus up to five column panels. The static handleAsyncTask helpers poll
 * an asynchronous API task with a doubling delay and parse its XML result.
 */
package com.rallarel.ui.dialog;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumMaskApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.Ipv4AddressApiAttribute;
import com.rallarel.api.attributes.Ipv6AddressApiAttribute;
import com.rallarel.api.attributes.ObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.attributes.TimeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.ApiAsyncControl;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelApiBaseMethodObject;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.types.StorageSize;
import com.rallarel.api.types.Time;
import com.rallarel.common.util.CmlException;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiDateBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiDoubleBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiEnumMaskBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIp6AddressBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIpAddressBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiNotesBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiTableBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiTimeOfDayBoundControl;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlListPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlUiException;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

public abstract class CmlMethodDialogPanel extends CmlDialogPanel
{
	private static final long serialVersionUID = 1383493709710292547L;
	/**
	 * Width of the one-pixel-high rigid area placed in grid column 1 below the first row, so the
	 * label column stays at least this wide even when every label is short.
	 */
	private static final int SIZE_MIN_LABEL_WIDTH = 120;
	/**
	 * Upper limit for setColumnCount; a larger count throws CmlUiException with an English and a
	 * localized message.
	 */
	private static final int MAX_COLUMNS = 5;
	/**
	 * Ceiling for the polling delay in handleAsyncTask: the delay doubles after each poll until it
	 * reaches this value, then stays there.
	 */
	public static final int maxWaitTime = 10000;
	
	/**
	 * Target that validateAndSetBounds fills from the bound controls; when both this and
	 * apiMethodObject are set, only this one receives the values.
	 */
	protected RallarelEmApiMethod apiMethod;
	protected RallarelEmApiBaseMethodObject apiMethodObject;
	/**
	 * Every registered bound control, in the order added; registration and validation synchronize
	 * on this list, and dispose sets it to null, after which the bound registration methods lay
	 * out nothing.
	 */
	private ArrayList<CmlApiBoundControl> boundControls = new ArrayList<CmlApiBoundControl>();
	/**
	 * yVal is the next free grid row and every row helper advances it; in column mode the same
	 * counter also numbers the rows inside each column panel. xVal is the next grid column used by
	 * setColumnCount when placing column panels and spacers.
	 */
	protected int yVal = 0, xVal = 0;
	/**
	 * boundAdded is set once any row or section exists and makes the next row start with a
	 * separator; optionAdded makes the spacer in grid column 4 go in only before the first option;
	 * sectionAdded does the same for the indent spacer under the first section.
	 */
	private boolean boundAdded = false, optionAdded = false, sectionAdded = false;
	/**
	 * onlySetChanged limits validateAndSetBounds to writing bounds that changed or force a change;
	 * anyChanged holds the outcome of the last validateAndSetBounds; alwaysChanged makes onOkay
	 * call runApiMethod even when nothing changed.
	 */
	protected boolean onlySetChanged = false, anyChanged = false, alwaysChanged = false;
	/**
	 * Set by the table-bound adders and the column string-array adder; it makes
	 * validateAndSetBounds walk the bounds for changes even when neither a method nor a method
	 * object is set.
	 */
	private boolean tableBoundAdded = false;
	private CmlPanel[] columns = null;
	/**
	 * Per-panel versions of sectionAdded, boundAdded and optionAdded, keyed by column panel and
	 * created by setColumnCount.
	 */
	private HashMap<CmlPanel, Boolean> columnSectionAdded = null, columnBoundAdded = null, columnOptionAdded = null;

	public CmlMethodDialogPanel(RallarelEmApiMethod method, String name, String iconStr)
	{
		// Delegates with a null layout, so the full constructor adds the gap spacer in grid column
		// 2.
		this(null, method, name, iconStr);
	}
	
	public CmlMethodDialogPanel(RallarelEmApiMethod method, String name, String iconStr, boolean refreshing)
	{
		this(null, method, name, iconStr, refreshing, DialogButtons.DEFAULT);
	}	

	protected CmlMethodDialogPanel(String name, String iconStr)
	{
		// The cast selects the constructor taking a RallarelEmApiMethod rather than the one taking
		// a RallarelEmApiBaseMethodObject.
		this(null, (RallarelEmApiMethod)null, name, iconStr);
	}
	
	protected CmlMethodDialogPanel(String name, String iconStr, boolean refreshing)
	{
		this(null, (RallarelEmApiMethod)null, name, iconStr, refreshing, DialogButtons.DEFAULT);
	}	
	
	protected CmlMethodDialogPanel(String name, String iconStr, DialogButtons buttons)
	{
		this(null, (RallarelEmApiMethod)null, name, iconStr, false, buttons);
	}
	
	protected CmlMethodDialogPanel(LayoutManager layout, String name, String iconStr)
	{
		this(layout, (RallarelEmApiMethod)null, name, iconStr);
	}
	
	public CmlMethodDialogPanel(LayoutManager layout, RallarelEmApiMethod method, String name, String iconStr)
	{
		this(layout, method, name, iconStr, false, DialogButtons.DEFAULT);
	}
	
	public CmlMethodDialogPanel(LayoutManager layout, RallarelEmApiMethod method, String name, String iconStr, boolean refreshing)
	{
		this(layout, method, name, iconStr, refreshing, DialogButtons.DEFAULT);
	}
	
	/**
	 * With no layout given, a spacer goes into grid column 2 of row 0 without advancing yVal. This
	 * gives the gap between the label column (1) and the control column (3) a width before any row
	 * is added.
	 */
	public CmlMethodDialogPanel(LayoutManager layout, RallarelEmApiMethod method, String name, String iconStr, boolean refreshing, DialogButtons buttons)
	{
		super(layout, name, iconStr, refreshing, buttons);
		apiMethod = method;
		if(layout == null)
		{
			addComponent(CmlUiUtil.getSpacerX(), 2, yVal, 1, 1);
		}
	}
	
	/**
	 * Method-object variant: values go to apiMethodObject and apiMethod stays null.
	 */
	protected CmlMethodDialogPanel(RallarelEmApiBaseMethodObject methodObject, String name, String iconStr)
	{
		this(null, methodObject, name, iconStr, false);
	}
	
	public CmlMethodDialogPanel(LayoutManager layout, RallarelEmApiBaseMethodObject methodObject, String name, String iconStr)
	{
		this(layout, methodObject, name, iconStr, false);
	}
	
	public CmlMethodDialogPanel(LayoutManager layout, RallarelEmApiBaseMethodObject methodObject, String name, String iconStr, boolean refreshing)
	{
		// Unlike the RallarelEmApiMethod constructors, no DialogButtons value is passed to the
		// superclass here.
		super(layout, name, iconStr, refreshing);
		apiMethodObject = methodObject;
		if(layout == null)
		{
			addComponent(CmlUiUtil.getSpacerX(), 2, yVal, 1, 1);
		}
	}
	
	/**
	 * Can replace the target after construction; validateAndSetBounds and runApiMethod(service,
	 * refreshPanel) read apiMethod only when they run.
	 */
	public void setMethod(RallarelEmApiMethod method)
	{
		this.apiMethod = method;
	}
	
	public void setMethodObject(RallarelEmApiBaseMethodObject method)
	{
		this.apiMethodObject = method;
	}	
	
	/*****************************************************
	* Column utility methods.
	 *****************************************************/
	public void setColumnCount(int count)
	{
		// A count of 0 or 1 leaves the panel in single-grid mode: columns stays null, and each
		// column-taking helper then logs a message and places its content in the main grid.
		if(count > 1)
		{
			if(count > MAX_COLUMNS)
			{
				throw new CmlUiException(CmlUiMessageCatalog.getMessage("Panel_ColumnsSupported", MAX_COLUMNS), CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsSupported", MAX_COLUMNS));
			}
			
			// The header sits on grid row 0, spanning count + 1 grid columns; addSectionToHeader
			// and addComponentToHeader fill it using their own row counter, headerYVal.
			header = new CmlPanel(false, false);
			this.addComponent(header, 0, 0, count + 1, 1);
			
			columns = new CmlPanel[count];
			columnSectionAdded = new HashMap<CmlPanel, Boolean>(count);
			columnBoundAdded = new HashMap<CmlPanel, Boolean>(count);
			columnOptionAdded = new HashMap<CmlPanel, Boolean>(count);
			// Column panels go on grid row 1 with a large horizontal spacer between neighbours.
			// For count 3 and xVal starting at 0, the panels land at grid columns 0, 2 and 4 and
			// the spacers at 1 and 3. All three per-panel flags start false.
			for(int i = 0;i < count;i++)
			{
				columns[i] = new CmlPanel(false, false);
				columnSectionAdded.put(columns[i], false);
				columnBoundAdded.put(columns[i], false);
				columnOptionAdded.put(columns[i], false);
				if(i != 0)
				{
					this.addComponent(CmlUiUtil.getLargeSpacerX(), xVal++, 1, 1, 1);
				}
				this.addComponent(columns[i], xVal++, 1, 1, 1, GridBagConstraints.NORTHWEST);
			}
		}
	}
	
	// ************************************** Sections
	public CmlLabel createSection()
	{
		// Builds an empty headline label without placing it.
		return CmlLabel.createHeadline("", null);
	}
	
	public CmlLabel addSection()
	{
		return addSection("", null);
	}
	
	public CmlLabel addSection(int column)
	{
		return addSection(column, "", null);
	}
	
	public CmlLabel addSection(String message)
	{
		return addSection(message, null);
	}
	
	public CmlLabel addSection(String message, ImageIcon icon)
	{
		// The headline is built with the given text and icon, then laid out through
		// addSection(CmlLabel).
		CmlLabel headline = CmlLabel.createHeadline(message, icon, true);
		return addSection(headline);
	}
	
	/**
	 * A section uses an optional large separator (only after earlier content), the headline across
	 * grid columns 0 to 5, and a separator. The first section also puts an indent spacer in column
	 * 0 of the following row without advancing yVal. On a fresh panel: headline at row 0,
	 * separator at row 1, spacer at row 2, and yVal ends at 2. Setting boundAdded means the next
	 * row starts with a separator and gets no minimum-width strut.
	 */
	public CmlLabel addSection(CmlLabel label)
	{
		if(boundAdded) this.addComponent(CmlUiUtil.getLargeSeparatorY(), 2, yVal++, 1, 1);
		this.addComponent(label, 0, yVal++, 6, 1);
		this.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);
		if(!sectionAdded) this.addComponent(CmlUiUtil.getSpacerX(), 0, yVal, 1, 1);
		boundAdded = true;
		sectionAdded = true;
		return label;
	}
	
	public CmlLabel addSection(int column, String message)
	{
		return addSection(column, message, null);
	}
	
	public CmlLabel addSection(int column, String message, ImageIcon icon)
	{
		// Without columns the section goes to the main grid; with columns, column is 1-based and
		// checked against columns.length.
		if(columns == null)
		{
			CmlUiUtil.logMessage("Adding control normally because column count for CmlMethodDialogPanel has not been set! Use setColumnCount to initialize columns.");
			return addSection(message, icon);
		}
		else
		{
			// With three columns, 1 to 3 are accepted and 0 or 4 throws.
			if(column < 1 || column > columns.length)
			{
				throw new CmlUiException(CmlUiMessageCatalog.getMessage("Panel_ColumnsSupported", columns.length, column), CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsSupported", columns.length, column));
			}
			// Rows in the panel are numbered from the shared yVal, so row numbers never repeat
			// across column panels.
			CmlPanel panel = columns[column - 1];
			if(columnBoundAdded.get(panel))
			{
				panel.addComponent(CmlUiUtil.getLargeSeparatorY(), 2, yVal++, 1, 1);
			}
			CmlLabel headline = CmlLabel.createHeadline(message, icon, true);
			panel.addComponent(headline, 0, yVal++, 6, 1);
			panel.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);
			if(!columnSectionAdded.get(panel)) panel.addComponent(CmlUiUtil.getSpacerX(), 0, yVal, 1, 1);
			columnSectionAdded.put(panel, true);
			columnBoundAdded.put(panel, true);
			return headline;
		}
	}
	
	/**
	 * Header state kept apart from the main grid: its own row counter and separator flags.
	 */
	private boolean headerSectionAdded = false, headerBoundAdded = false;
	private CmlPanel header = null;
	private int headerYVal = 0;
	public CmlLabel addSectionToHeader(String message)
	{
		return addSectionToHeader(message, null);
	}
	
	public CmlLabel addSectionToHeader(String message, ImageIcon icon)
	{
		// header and columns are created together in setColumnCount, so a null columns means there
		// is no header either.
		if(columns == null)
		{
			CmlUiUtil.logMessage("Adding section normally because header for CmlMethodDialogPanel has not been set! Use setColumnCount to initialize columns.");
			return addSection(message, icon);
		}
		else
		{
			CmlPanel panel = header;
			// A large separator appears only after earlier header content. The first header
			// section puts an indent spacer in column 0 of the next header row, as addSection does
			// in the main grid.
			if(headerBoundAdded)
			{
				panel.addComponent(CmlUiUtil.getLargeSeparatorY(), 2, headerYVal++, 1, 1);
			}
			CmlLabel headline = CmlLabel.createHeadline(message, icon, true);
			panel.addComponent(headline, 0, headerYVal++, 6, 1);
			panel.addComponent(CmlUiUtil.getSeparatorY(), 2, headerYVal++, 1, 1);
			if(!headerSectionAdded) panel.addComponent(CmlUiUtil.getSpacerX(), 0, headerYVal, 1, 1);
			headerSectionAdded = true;
			headerBoundAdded = true;
			return headline;
		}
	}
	
	public CmlLabel addSubSection()
	{
		return addSubSection("", null);
	}
	
	public CmlLabel addSubSection(String message)
	{
		return addSubSection(message, null);
	}
	
	public CmlLabel addSubSection(String message, ImageIcon icon)
	{
		// A secondary headline takes a full-width row through addComponent, so it gets the usual
		// separator before it.
		CmlLabel label = CmlLabel.createSecondaryHeadline(message, null);
		this.addComponent(label);
		return label;
	}
	
	public void addSubSection(int column, String message)
	{
		addSubSection(column, message, null);
	}
	
	public void addSubSection(int column, String message, ImageIcon icon)
	{
		// The headline goes through addComponent(int, Component), so without columns it lands in
		// the main grid.
		this.addComponent(column, CmlLabel.createSecondaryHeadline(message, null));
	}
	
	// Add Component utility methods
	public void addComponentToHeader(Component component)
	{
		// A null header means setColumnCount never ran, so the component falls back to a main-grid
		// row.
		if(header == null)
		{
			CmlUiUtil.logMessage("Adding control normally because header for CmlMethodDialogPanel has not been set! Use setColumnCount to initialize columns.");
			this.addComponent(component);
		}
		else
		{
			CmlPanel panel = header;
			// A separator comes before every header row after the first header item. Setting
			// boundAdded as well makes the next main-grid row start with a separator.
			if(headerBoundAdded)
			{
				panel.addComponent(CmlUiUtil.getSeparatorY(), 2, headerYVal++, 1, 1);
			}
			panel.addComponent(component, 1, headerYVal++, 5, 1);
			headerBoundAdded = true;
			boundAdded = true;
		}
	}
	
	public void addComponent(int column, Component component)
	{
		// Places a full-width component (grid columns 1 to 5) in the given 1-based column panel,
		// with a separator first when that panel already holds a row.
		if(columns == null)
		{
			CmlUiUtil.logMessage("Adding control normally because column count for CmlMethodDialogPanel has not been set! Use setColumnCount to initialize columns.");
			this.addComponent(component);
		}
		else
		{
			if(column < 1 || column > columns.length)
			{
				throw new CmlUiException(CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columns.length, column), CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columns.length, column));
			}
			CmlPanel panel = columns[column - 1];
			if(columnBoundAdded.get(panel))
			{
				panel.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);
			}
			
			panel.addComponent(component, 1, yVal++, 5, 1);
			columnBoundAdded.put(panel, true);
			boundAdded = true;
		}
	}
	
	
	public void addComponent(Component component)
	{
		// After any earlier row a separator row comes first; the component then spans grid columns
		// 1 to 5 on its own row.
		if(boundAdded) this.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);
		this.addComponent(component, 1, yVal++, 5, 1);
		
		boundAdded = true;
	}
	
	public void addComponentNoFill(Component component)
	{
		if(boundAdded) this.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);
		// Same placement, but anchored top-left with no fill, so the component keeps its preferred
		// size.
		this.addComponent(component, 1, yVal++, 5, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);
		
		boundAdded = true;
	}
	
	public void addComponentNoFill(int column, Component component)
	{
		if(columns == null)
		{
			CmlUiUtil.logMessage("Adding control normally because column count for CmlMethodDialogPanel has not been set! Use setColumnCount to initialize columns.");
			this.addComponentNoFill(component);
		}
		else
		{
			if(column < 1 || column > columns.length)
			{
				throw new CmlUiException(CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columns.length, column), CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columns.length, column));
			}
			CmlPanel panel = columns[column - 1];
			if(columnBoundAdded.get(panel))
			{
				panel.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);
			}
			
			panel.addComponent(component, 1, yVal++, 5, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0);
			columnBoundAdded.put(panel, true);
			boundAdded = true;
		}
	}
	
	public void addComponentFill(Component component)
	{
		if(boundAdded) this.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);
		// Same placement, but the component fills its cell both ways.
		this.addComponent(component, 1, yVal++, 5, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);
		
		boundAdded = true;
	}
	
	public void addComponentFill(int column, Component component)
	{
		if(columns == null)
		{
			CmlUiUtil.logMessage("Adding control normally because column count for CmlMethodDialogPanel has not been set! Use setColumnCount to initialize columns.");
			this.addComponentFill(component);
		}
		else
		{
			if(column < 1 || column > columns.length)
			{
				throw new CmlUiException(CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columns.length, column), CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columns.length, column));
			}
			CmlPanel panel = columns[column - 1];
			if(columnBoundAdded.get(panel))
			{
				panel.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);
			}
			
			panel.addComponent(component, 1, yVal++, 5, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 0);
			columnBoundAdded.put(panel, true);
			boundAdded = true;
		}
	}
	
	public void addComponentNoSeparation(Component component)
	{
		// No separator row is added even after earlier content; boundAdded is still set, so the
		// row after this one does get a separator.
		this.addComponent(component, 1, yVal++, 5, 1);
		
		boundAdded = true;
	}
	
	public void addComponentNoSeparation(int column, Component component)
	{
		if(columns == null)
		{
			CmlUiUtil.logMessage("Adding control normally because column count for CmlMethodDialogPanel has not been set! Use setColumnCount to initialize columns.");
			this.addComponentNoSeparation(component);
		}
		else
		{
			if(column < 1 || column > columns.length)
			{
				throw new CmlUiException(CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columns.length, column), CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columns.length, column));
			}
			CmlPanel panel = columns[column - 1];
			panel.addComponent(component, 1, yVal++, 5, 1);
			columnBoundAdded.put(panel, true);
			boundAdded = true;
		}
	}
	
	public void addComponentIndented(Component component)
	{
		if(boundAdded) this.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);
		// Starting in grid column 2, one column right of the labels, indents the component
		// relative to labelled rows.
		this.addComponent(component, 2, yVal++, 5, 1);
		
		boundAdded = true;
	}
	
	public void addComponentIndented(int column, Component component)
	{
		if(columns == null)
		{
			CmlUiUtil.logMessage("Adding control normally because column count for CmlMethodDialogPanel has not been set! Use setColumnCount to initialize columns.");
			this.addComponentIndented(component);
		}
		else
		{
			if(column < 1 || column > columns.length)
			{
				throw new CmlUiException(CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columns.length, column), CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columns.length, column));
			}
			CmlPanel panel = columns[column - 1];
			if(columnBoundAdded.get(panel))
			{
				panel.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);
			}

			panel.addComponent(component, 2, yVal++, 5, 1);
			columnBoundAdded.put(panel, true);
			boundAdded = true;
		}
	}

	/***
	 * End Column Support Methods
	 */
	
	public CmlApiBoundControl addComponentAsBound(String label, Component component)
	{
		// Wraps a plain component in a basic bound control so it is registered like the typed
		// bounds and visited by validateAndSetBounds.
		return addComponentAsBound(label, component, null);
	}
	
	public CmlApiBoundControl addComponentAsBound(int column, String label, Component component)
	{
		return addComponentAsBound(column, label, component, null);
	}
	
	public CmlApiBoundControl addComponentAsBound(String label, Component component, Component option)
	{
		// The label text reaches the control through createBasicBound; addBound(control, option)
		// passes a null label text down, so the control's own label is shown.
		CmlApiBoundControl control = CmlApiBoundControl.createBasicBound(label, component);
		addBound(control, option);
		return control;
	}
	
	public CmlApiBoundControl addComponentAsBound(int column, String label, Component component, Component option)
	{
		CmlApiBoundControl control = CmlApiBoundControl.createBasicBound(label, component);
		addBound(column, control, option);
		return control;
	}
	
	public void addBound(CmlApiBoundControl control)
	{
		addBound(control, null);
	}
	
	public void addBound(int column, CmlApiBoundControl control)
	{
		addBound(column, control, null);
	}
	
	public void addBound(RallarelApiAttribute<?> attr, CmlApiBoundControl control)
	{
		// The cast selects the overload whose option is a Component rather than a
		// CmlApiBoundControl; the attribute's UI string becomes the label text.
		addBound(attr.getUiString(), control, (Component)null);
	}
	
	public void addBound(int column, RallarelApiAttribute<?> attr, CmlApiBoundControl control)
	{
		addBound(column, attr.getUiString(), control, (Component)null);
	}
	
	
	public CmlLabel addBound(String label, CmlApiBoundControl control)
	{
		return addBound(label, control, (Component)null);
	}
	
	public CmlLabel addBound(int column, String label, CmlApiBoundControl control)
	{
		return addBound(column, label, control, (Component)null);
	}
	
	// String
	public CmlApiStringBoundControl addBound(StringApiAttribute attr, String defaultValue, Component option)
	{
		// Each typed adder builds the matching bound control from the attribute and default value,
		// registers and lays it out through the generic addBound, and returns it so callers can
		// keep a handle.
		CmlApiStringBoundControl bound = new CmlApiStringBoundControl(attr, defaultValue);
		addBound(bound, option);
		return bound;
	}
	
	public CmlApiStringBoundControl addBound(int column, StringApiAttribute attr, String defaultValue, Component option)
	{
		CmlApiStringBoundControl bound = new CmlApiStringBoundControl(attr, defaultValue);
		addBound(column, bound, option);
		return bound;
	}
	
	public CmlApiStringBoundControl addBound(StringApiAttribute attr, String defaultValue)
	{
		CmlApiStringBoundControl bound = new CmlApiStringBoundControl(attr, defaultValue);
		addBound(bound);
		return bound;
	}
	
	public CmlApiStringBoundControl addBound(int column, StringApiAttribute attr, String defaultValue)
	{
		CmlApiStringBoundControl bound = new CmlApiStringBoundControl(attr, defaultValue);
		addBound(column, bound);
		return bound;
	}
	
	public CmlApiPasswordBoundControl addPasswordBound(StringApiAttribute attr, String defaultValue)
	{
		// Same attribute type as the string bound, laid out with a CmlApiPasswordBoundControl
		// instead.
		CmlApiPasswordBoundControl bound = new CmlApiPasswordBoundControl(attr, defaultValue);
		addBound(bound);
		return bound;
	}
	
	public CmlApiPasswordBoundControl addPasswordBound(int column, StringApiAttribute attr, String defaultValue)
	{
		CmlApiPasswordBoundControl bound = new CmlApiPasswordBoundControl(attr, defaultValue);
		addBound(column, bound);
		return bound;
	}
	
	public CmlApiNotesBoundControl addNotesBound(StringApiAttribute attr, String defaultValue)
	{
		CmlApiNotesBoundControl bound = new CmlApiNotesBoundControl(attr, defaultValue);
		// Passes true as the controlOnBottom argument of the generic addBound.
		addBound(bound, null, true);
		return bound;
	}
	
	public CmlApiNotesBoundControl addNotesBound(int column, StringApiAttribute attr, String defaultValue)
	{
		CmlApiNotesBoundControl bound = new CmlApiNotesBoundControl(attr, defaultValue);
		addBound(column, bound, null, true);
		return bound;
	}
	
	// Boolean
	public CmlApiBooleanBoundControl addBound(BooleanApiAttribute attr, boolean defaultValue, Component option)
	{
		CmlApiBooleanBoundControl bound = new CmlApiBooleanBoundControl(attr, defaultValue);
		addBound(bound, option);
		return bound;
	}
	
	public CmlApiBooleanBoundControl addBound(int column, BooleanApiAttribute attr, boolean defaultValue, Component option)
	{
		CmlApiBooleanBoundControl bound = new CmlApiBooleanBoundControl(attr, defaultValue);
		addBound(column, bound, option);
		return bound;
	}

	public CmlApiBooleanBoundControl addBound(BooleanApiAttribute attr, boolean defaultValue)
	{
		CmlApiBooleanBoundControl bound = new CmlApiBooleanBoundControl(attr, defaultValue);
		addBound(bound);
		return bound;
	}
	
	public CmlApiBooleanBoundControl addBound(int column, BooleanApiAttribute attr, boolean defaultValue)
	{
		CmlApiBooleanBoundControl bound = new CmlApiBooleanBoundControl(attr, defaultValue);
		addBound(column, bound);
		return bound;
	}
	
	// Integer
	public CmlApiIntBoundControl addBound(IntApiAttribute attr, long defaultValue, Component option)
	{
		CmlApiIntBoundControl bound = new CmlApiIntBoundControl(attr, defaultValue);
		addBound(bound, option);
		return bound;
	}
	
	public CmlApiIntBoundControl addBoundWithCombinedOption(IntApiAttribute attr, long defaultValue, Component option)
	{
		CmlApiIntBoundControl bound = new CmlApiIntBoundControl(attr, defaultValue);
		// The option shares the control cell: the component, a spacer and the option go into one
		// horizontal box in grid column 3.
		addBoundWithCombinedOption(bound, option);
		return bound;
	}
	
	public CmlApiIntBoundControl addBound(int column, IntApiAttribute attr, long defaultValue, Component option)
	{
		CmlApiIntBoundControl bound = new CmlApiIntBoundControl(attr, defaultValue);
		addBound(column, bound, option);
		return bound;
	}
	
	public CmlApiIntBoundControl addBound(IntApiAttribute attr, long defaultValue)
	{
		CmlApiIntBoundControl bound = new CmlApiIntBoundControl(attr, defaultValue);
		addBound(bound);
		return bound;
	}
	
	public CmlApiIntBoundControl addBound(int column, IntApiAttribute attr, long defaultValue)
	{
		CmlApiIntBoundControl bound = new CmlApiIntBoundControl(attr, defaultValue);
		addBound(column, bound);
		return bound;
	}
	
	// Double
	public CmlApiDoubleBoundControl addBound(DoubleApiAttribute attr, double defaultValue)
	{
		CmlApiDoubleBoundControl bound = new CmlApiDoubleBoundControl(attr, defaultValue);
		addBound(bound);
		return bound;
	}
	
	public CmlApiDoubleBoundControl addBound(int column, DoubleApiAttribute attr, double defaultValue)
	{
		CmlApiDoubleBoundControl bound = new CmlApiDoubleBoundControl(attr, defaultValue);
		addBound(column, bound);
		return bound;
	}

	// StorageSize
	public CmlApiStorageSizeBound addBound(SizeApiAttribute attr, StorageSize defaultValue)
	{
		CmlApiStorageSizeBound bound = new CmlApiStorageSizeBound(attr, defaultValue);
		addBound(bound);
		return bound;
	}
	
	public CmlApiStorageSizeBound addBound(SizeApiAttribute attr, StorageSize defaultValue, boolean isStretchVertical)
	{
		CmlApiStorageSizeBound bound = new CmlApiStorageSizeBound(attr, defaultValue);
		// Must come before addBound, because the layout reads isControlStrechVertical to choose
		// the fill of the control cell.
		bound.setControlStrechVertical(isStretchVertical);
		addBound(bound);
		return bound;
	}
	
	public CmlApiStorageSizeBound addBound(int column, SizeApiAttribute attr, StorageSize defaultValue)
	{
		CmlApiStorageSizeBound bound = new CmlApiStorageSizeBound(attr, defaultValue);
		addBound(column, bound);
		return bound;
	}
	
	// StringArrayBounds
	public CmlApiStringArrayBoundControl addBound(StringArrayApiAttribute attr, String[] defaultValue, int height, CmlApiStringArrayBoundControl.ControlType type)
	{
		CmlApiStringArrayBoundControl bound = new CmlApiStringArrayBoundControl(attr, defaultValue, height, type);
		addBound(bound);
		return bound;
	}
	
	public CmlApiStringArrayBoundControl addBound(StringArrayApiAttribute attr, String[] defaultValue, int height, String delimiter)
	{
		CmlApiStringArrayBoundControl bound = new CmlApiStringArrayBoundControl(attr, defaultValue, height, delimiter);
		addBound(bound);
		return bound;
	}
	
	public CmlApiStringArrayBoundControl addBound(int column, StringArrayApiAttribute attr, String[] defaultValue, int height, CmlApiStringArrayBoundControl.ControlType type)
	{
		CmlApiStringArrayBoundControl bound = new CmlApiStringArrayBoundControl(attr, defaultValue, height, type);
		// Setting tableBoundAdded here makes validateAndSetBounds walk the bounds for changes even
		// with no method or method object set.
		tableBoundAdded = true;
		addBound(column, bound);
		return bound;
	}
	
	// Table Bounds
	public <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> CmlApiTableBoundControl<T, A> addTableBound(ArrayList<CmlApiUiColumn> columnList, int context, Class<A> classtype, Class<T> classType2,String labelStr, boolean borderLayout )
	{
		// With borderLayout true, the table is registered by hand and its component added with the
		// BorderLayout.CENTER constraint, bypassing the grid helpers. That constraint only takes
		// effect when the panel was built with a BorderLayout through a constructor's layout
		// argument.
		CmlApiTableBoundControl<T, A> bound = new CmlApiTableBoundControl<T, A>(columnList, context, labelStr);
		tableBoundAdded = true;
		if(borderLayout)
		{
			if(boundControls != null)
			{
				synchronized(boundControls)
				{
					bound.setDialogPanel(this);
					boundControls.add(bound);
				}
			}
			this.add(bound.getComponent(), BorderLayout.CENTER);
		}
		else
		{
			// Otherwise the table goes in as an unlabelled row stretched across the control and
			// option columns.
			this.addBoundWithoutLabel(bound, null, true);
		}
		return bound;
	}
	
	public <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> CmlApiTableBoundControl<T, A> addTableBound(CmlApiTableBoundControl<T, A> bound, boolean borderLayout)
	{
		// Same handling as the overload above, for a table bound built by the caller.
		tableBoundAdded = true;
		if(borderLayout)
		{
			if(boundControls != null)
			{
				synchronized(boundControls)
				{
					bound.setDialogPanel(this);
					boundControls.add(bound);
				}
			}
			this.add(bound.getComponent(), BorderLayout.CENTER);
		}
		else
		{
			this.addBoundWithoutLabel(bound, null, true);
		}
		return bound;
	}
	
	public <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> CmlApiTableBoundControl<T, A> addTableBound(int column, ArrayList<CmlApiUiColumn> columnList, int context, A uiClass, T apiClass, String labelStr)
	{
		tableBoundAdded = true;
		CmlApiTableBoundControl<T, A> bound = new CmlApiTableBoundControl<T, A>(columnList, context, labelStr);
		// Goes through the labelled column addBound, so the table shows the control's own label in
		// its column panel.
		this.addBound(column, bound);
		return bound;
	}

	// IP Addresses
	public CmlApiIp4AddressBoundControl addBound(Ipv4AddressApiAttribute attr, String defaultValue)
	{
		CmlApiIp4AddressBoundControl bound = new CmlApiIp4AddressBoundControl(attr, defaultValue);
		addBound(bound);
		return bound;
	}
	
	public CmlApiIp4AddressBoundControl addBound(int column, Ipv4AddressApiAttribute attr, String defaultValue)
	{
		CmlApiIp4AddressBoundControl bound = new CmlApiIp4AddressBoundControl(attr, defaultValue);
		addBound(column, bound);
		return bound;
	}

	public CmlApiIp6AddressBoundControl addBound(Ipv6AddressApiAttribute attr, String defaultValue)
	{
		CmlApiIp6AddressBoundControl bound = new CmlApiIp6AddressBoundControl(attr, defaultValue);
		addBound(bound);
		return bound;
	}
	
	public CmlApiIp6AddressBoundControl addBound(int column, Ipv6AddressApiAttribute attr, String defaultValue)
	{
		CmlApiIp6AddressBoundControl bound = new CmlApiIp6AddressBoundControl(attr, defaultValue);
		addBound(column, bound);
		return bound;
	}
	
	public CmlApiIpAddressBoundControl addBound(IpAddressApiAttribute attr, String defaultValue)
	{
		CmlApiIpAddressBoundControl bound = new CmlApiIpAddressBoundControl(attr, defaultValue);
		addBound(bound);
		return bound;
	}
	
	// Date
	public CmlApiDateBoundControl addBound(DateTimeApiAttribute attr, Date defaultValue)
	{
		CmlApiDateBoundControl bound = new CmlApiDateBoundControl(attr, defaultValue);
		addBound(bound);
		return bound;
	}
	
	public CmlApiDateBoundControl addBound(int column, DateTimeApiAttribute attr, Date defaultValue)
	{
		CmlApiDateBoundControl bound = new CmlApiDateBoundControl(attr, defaultValue);
		addBound(column, bound);
		return bound;
	}
	
	// Time
	public CmlApiTimeOfDayBoundControl addBound(TimeApiAttribute attr, Time defaultValue)
	{
		CmlApiTimeOfDayBoundControl bound = new CmlApiTimeOfDayBoundControl(attr, defaultValue);
		addBound(bound);
		return bound;
	}
	
	public CmlApiTimeOfDayBoundControl addBound(int column, TimeApiAttribute attr, Time defaultValue)
	{
		CmlApiTimeOfDayBoundControl bound = new CmlApiTimeOfDayBoundControl(attr, defaultValue);
		addBound(column, bound);
		return bound;
	}
	
	// Enum 
	public <T extends RallarelApiBaseEnum> CmlApiEnumBound<T> addBound(EnumApiAttribute<T> attr, T... enumList)
	{
		ArrayList<T> enumCollection = new ArrayList<T>();
		// The varargs values are copied into a list, and the bound gets no default value.
		for(T e : enumList) enumCollection.add(e);
		return addBound(attr, enumCollection, null);
	}
	
	public <T extends RallarelApiBaseEnum> CmlApiEnumBound<T> addBound(int column, EnumApiAttribute<T> attr, T... enumList)
	{
		ArrayList<T> enumCollection = new ArrayList<T>();
		for(T e : enumList) enumCollection.add(e);
		return addBound(column, attr, enumCollection, null);
	}

	public <T extends RallarelApiBaseEnum> CmlApiEnumBound<T> addBound(EnumApiAttribute<T> attr, T[] enumList, T defaultValue)
	{
		ArrayList<T> enumCollection = new ArrayList<T>();
		for(T e : enumList) enumCollection.add(e);
		return addBound(attr, enumCollection, defaultValue);
	}

	public <T extends RallarelApiBaseEnum> CmlApiEnumBound<T> addBound(int column, EnumApiAttribute<T> attr, T[] enumList, T defaultValue)
	{
		ArrayList<T> enumCollection = new ArrayList<T>();
		for(T e : enumList) enumCollection.add(e);
		return addBound(column, attr, enumCollection, defaultValue);
	}
	
 	public <T extends RallarelApiBaseEnum> CmlApiEnumBound<T> addBound(EnumApiAttribute<T> attr, Collection<T> enumList, T defaultValue)
	{
		 CmlApiEnumBound<T> bound = new CmlApiEnumBound<T>(attr, enumList, defaultValue);
		 addBound(bound);
		 return bound;
	}

	public <T extends RallarelApiBaseEnum> CmlApiEnumBound<T> addBound(int column, EnumApiAttribute<T> attr, Collection<T> enumList, T defaultValue)
	{
		 CmlApiEnumBound<T> bound = new CmlApiEnumBound<T>(attr, enumList, defaultValue);
		 addBound(column, bound);
		 return bound;
	}

	
	// Enum Mask
	public <T extends RallarelApiBaseEnum> CmlApiEnumMaskBound<T> addBound(EnumMaskApiAttribute<T> attr, T[] enumList, T[] defaultValues)
	{
		ArrayList<T> enumCollection = new ArrayList<T>();
		for(T e : enumList) enumCollection.add(e);
		return addBound(attr, enumCollection, defaultValues);
	}

	public <T extends RallarelApiBaseEnum> CmlApiEnumMaskBound<T> addBound(int column, EnumMaskApiAttribute<T> attr, T[] enumList, T[] defaultValues)
	{
		ArrayList<T> enumCollection = new ArrayList<T>();
		for(T e : enumList) enumCollection.add(e);
		return addBound(column, attr, enumCollection, defaultValues);
	}
	
 	public <T extends RallarelApiBaseEnum> CmlApiEnumMaskBound<T> addBound(EnumMaskApiAttribute<T> attr, Collection<T> enumList, T[] defaultValues)
	{
		 return addBound(attr, enumList, null, defaultValues);
	}

	public <T extends RallarelApiBaseEnum> CmlApiEnumMaskBound<T> addBound(int column, EnumMaskApiAttribute<T> attr, Collection<T> enumList, T[] defaultValues)
	{
		 return addBound(column, attr, enumList, null, defaultValues);
	}
	
 	public <T extends RallarelApiBaseEnum> CmlApiEnumMaskBound<T> addBound(EnumMaskApiAttribute<T> attr, T[] enumList, T[] excludedList, T[] defaultValues)
	{
 		// enumList is read for its length, so it must not be null; a null excludedList stays null
 		// instead of becoming an empty list.
 		ArrayList<T> enumArrayList = new ArrayList<T>(enumList.length);
 		for(T t : enumList)
 		{
 			enumArrayList.add(t);
 		}

 		ArrayList<T> excludedArrayList = null;
 		if(excludedList != null)
 		{
			excludedArrayList = new ArrayList<T>(excludedList.length);
			for(T t : excludedList)
			{
				excludedArrayList.add(t);
			}
 		}
		 return addBound(attr, enumArrayList, excludedArrayList, defaultValues);
	}
 	
	public <T extends RallarelApiBaseEnum> CmlApiEnumMaskBound<T> addBound(int column, EnumMaskApiAttribute<T> attr, T[] enumList, T[] excludedList, T[] defaultValues)
	{
 		ArrayList<T> enumArrayList = new ArrayList<T>(enumList.length);
 		for(T t : enumList)
 		{
 			enumArrayList.add(t);
 		}

 		ArrayList<T> excludedArrayList = null;
 		if(excludedList != null)
 		{
			excludedArrayList = new ArrayList<T>(excludedList.length);
			for(T t : excludedList)
			{
				excludedArrayList.add(t);
			}
 		}
		 return addBound(column, attr, enumArrayList, excludedArrayList, defaultValues);
	}
	
 	public <T extends RallarelApiBaseEnum> CmlApiEnumMaskBound<T> addBound(EnumMaskApiAttribute<T> attr, Collection<T> enumList, Collection<T> excludedList, T[] defaultValues)
	{
		 CmlApiEnumMaskBound<T> bound = new CmlApiEnumMaskBound<T>(attr, enumList, excludedList, defaultValues);
		 addBound(bound);
		 return bound;
	}

	public <T extends RallarelApiBaseEnum> CmlApiEnumMaskBound<T> addBound(int column, EnumMaskApiAttribute<T> attr, Collection<T> enumList, Collection<T> excludedList, T[] defaultValues)
	{
		 CmlApiEnumMaskBound<T> bound = new CmlApiEnumMaskBound<T>(attr, enumList, excludedList, defaultValues);
		 addBound(column, bound);
		 return bound;
	}

	
	// Object Types
	public <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> CmlApiInstanceBoundControl<T, A> addBound(Class<T> objClass, ObjectApiAttribute<T> attr, CmlTreePanel tree, T defaultValue, boolean requires)
	{
		 // Tree-panel variant of the instance bound, which also needs the object class; the
		 // list-panel variants below take a CmlListPanel instead.
		 CmlApiInstanceBoundControl<T, A> bound = new CmlApiInstanceBoundControl<T, A>(objClass, attr, tree, defaultValue, requires);
		 addBound(bound);
		 return bound;
	}

	public <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> CmlApiInstanceBoundControl<T, A> addBound(int column, Class<T> objClass, ObjectApiAttribute<T> attr, CmlTreePanel tree, T defaultValue, boolean requires)
	{
		 CmlApiInstanceBoundControl<T, A> bound = new CmlApiInstanceBoundControl<T, A>(objClass, attr, tree, defaultValue, requires);
		 addBound(column, bound);
		 return bound;
	}
	
	public <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> CmlApiInstanceBoundControl<T, A> addBound(ObjectApiAttribute<T> attr, CmlListPanel<T, A> list, T defaultValue, boolean requires)
	{
		 CmlApiInstanceBoundControl<T, A> bound = new CmlApiInstanceBoundControl<T, A>(attr, list, defaultValue, requires);
		 addBound(bound);
		 return bound;
	}

	public <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> CmlApiInstanceBoundControl<T, A> addBound(int column, ObjectApiAttribute<T> attr, CmlListPanel<T, A> list, T defaultValue, boolean requires)
	{
		 CmlApiInstanceBoundControl<T, A> bound = new CmlApiInstanceBoundControl<T, A>(attr, list, defaultValue, requires);
		 addBound(column, bound);
		 return bound;
	}
	
	public void addBound(CmlApiBoundControl control, Component option)
	{
		addBound(control, option, false);
	}
	
	public void addBoundWithCombinedOption(CmlApiBoundControl control, Component option)
	{
		addBoundWithCombinedOption(control, option, false);
	}
	
	public void addBound(int column, CmlApiBoundControl control, Component option)
	{
		addBound(column, control, option, false);
	}
	
	public CmlLabel addBound(String label, CmlApiBoundControl control, Component option)
	{
		return addBound(label, control, option, false);
	}
	
	public CmlLabel addBound(int column, String label, CmlApiBoundControl control, Component option)
	{
		return addBound(column, label, control, option, false);
	}
	
	public void addBound(CmlApiBoundControl control, Component option, boolean controlOnBottom)
	{
		// The generic adders end in the labelled addBound with a null label text, so the control's
		// own label is shown.
		addBound(null, control, option, controlOnBottom);
	}
	
	public void addBoundWithCombinedOption(CmlApiBoundControl control, Component option, boolean controlOnBottom)
	{
		addBoundWithCombinedOption(null, control, option, controlOnBottom);
	}
	
	public void addBound(int column, CmlApiBoundControl control, Component option, boolean controlOnBottom)
	{
		addBound(column, null, control, option, controlOnBottom);
	}
	
	public CmlLabel addBound(String label, Component component)
	{
		// A component added with a text label is not registered as a bound control, so it takes no
		// part in validation or attribute writing. The true argument makes it fill its cell
		// horizontally.
		CmlLabel labelControl = CmlLabel.createLabel(label);
		addComponent(labelControl, component, null, true);
		return labelControl;
	}
	
	public CmlLabel addBound(int column, String label, Component component)
	{
		CmlLabel labelControl = CmlLabel.createLabel(label);
		addComponent(column, labelControl, component, null, true);
		return labelControl;
	}
	
	public CmlLabel addBound(String label, Component component, Component option, boolean stretchVertical)
	{
		CmlLabel labelControl = CmlLabel.createLabel(label);
		addComponent(labelControl, component, option, stretchVertical);
		return labelControl;
	}
	
	public CmlLabel addBound(int column, String label, Component component, Component option, boolean stretchVertical)
	{
		CmlLabel labelControl = CmlLabel.createLabel(label);
		addComponent(column, labelControl, component, option, stretchVertical);
		return labelControl;
	}
	
	public void addBound(RallarelApiAttribute<?> attr, Component component)
	{
		addComponent(CmlLabel.createLabel(attr.getUiString()), component, null, true);
	}
	
	public void addBound(int column, RallarelApiAttribute<?> attr, Component component)
	{
		addComponent(column, CmlLabel.createLabel(attr.getUiString()), component, null, true);
	}
	
	public void addBound(CmlLabel attr, Component component)
	{
		addComponent(attr, component, null, true);
	}
	
	public void addBound(int column, CmlLabel attr, Component component)
	{
		addComponent(column, attr, component, null, true);
	}
	
	public void addBound(RallarelApiAttribute<?> attr, Component component, Component option)
	{
		addComponent(CmlLabel.createLabel(attr.getUiString()), component, option, true);
	}
	
	public void addBound(int column, RallarelApiAttribute<?> attr, Component component, Component option)
	{
		addComponent(column, CmlLabel.createLabel(attr.getUiString()), component, option, true);
	}
	
	public void addBound(RallarelApiAttribute<?> attr, Component component, Component option, boolean stretchVertical)
	{
		addComponent(CmlLabel.createLabel(attr.getUiString()), component, option, stretchVertical);
	}
	
	public void addBound(int column, RallarelApiAttribute<?> attr, Component component, Component option, boolean stretchVertical)
	{
		addComponent(column, CmlLabel.createLabel(attr.getUiString()), component, option, stretchVertical);
	}
	
	public void addComponent(Component label, Component component)
	{
		addComponent(label, component, null);
	}
	
	public void addComponent(Component label, Component component, Component option)
	{
		addComponent(label, component, option, true);
	}
	
	public void addComponent(Component label, Component component, Component option, boolean stretchVertical)
	{
		addComponent(label, component, option, stretchVertical, false);
	}
	
	public void addComponent(int column, Component label, Component component, Component option, boolean stretchVertical)
	{
		addComponent(column, label, component, option, stretchVertical, false);
	}
	
	public void addComponent(Component label, Component component, Component option, boolean stretchVertical, boolean stretchHorizontal)
	{
		// The shorter overloads default stretchVertical to true and every other flag to false
		// before reaching this full builder.
		addComponent(label, component, option, stretchVertical, stretchHorizontal, false, false);
	}
	
	/**
	 * Lays out one labelled row. The label goes in grid column 1 and an empty spacer in column 2.
	 * The control goes in column 3, spanning 3 to 5 with stretchHorizontal, and the option in
	 * column 5. stretchVertical selects horizontal fill for the control; without it the control
	 * keeps its preferred width. indentLabel puts the label in a box behind a large spacer.
	 */
	public void addComponent(Component label, Component component, Component option, boolean stretchVertical, boolean stretchHorizontal, boolean indentLabel, boolean combineComponentAndOption)
	{
		// Fresh panel: the first call puts the label at (1,0) and the control at (3,0), ends with
		// yVal 1, and adds the strut at (1,1). The second call puts its separator on row 1, its
		// own row on row 2, and ends with yVal 3.
		if(boundAdded) this.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);
		
		if(label != null) 
		{
			if(indentLabel)
			{
				Box box = Box.createHorizontalBox();
				box.add(CmlUiUtil.getLargeSpacerX());
				box.add(label);
				box.add(Box.createHorizontalGlue());
				
				this.addComponent(box, 1, yVal, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0);
			}
			else
			{
				this.addComponent(label, 1, yVal, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0);
			}
		}
		this.addComponent(CmlUiUtil.getSpacerX(), 2, yVal, 1, 1);
		if(component != null)
		{	
			if(combineComponentAndOption && option != null)
			{
				// The box keeps the option beside the control instead of in the shared option
				// column. optionAdded is still set, so later separate options skip the column-4
				// spacer.
				CmlPanel componentPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
				componentPanel.add(component);
				componentPanel.add(CmlUiUtil.getSpacerX());
				componentPanel.add(option);
				this.addComponent(componentPanel, 3, yVal, stretchHorizontal ? 3 : 1, 1, GridBagConstraints.NORTHWEST, stretchVertical ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, 0);
				optionAdded = true;
			}
			else
			{
				this.addComponent(component, 3, yVal, stretchHorizontal ? 3 : 1, 1, GridBagConstraints.NORTHWEST, stretchVertical ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, 0);
			}
		}
		
		// Without an option, columns 4 and 5 stay empty on this row.
		if(!combineComponentAndOption && option != null)
		{
			if(!optionAdded) this.addComponent(CmlUiUtil.getSpacerX(), 4, yVal, 1, 1);
			this.addComponent(option, 5, yVal, 1, 1);
			optionAdded = true;
		}
		
		yVal++;
		// Only when nothing came before: a strut in column 1 of the next row, without advancing
		// yVal, so the following separator shares that row.
		if(!boundAdded) this.addComponent(Box.createRigidArea(new Dimension(SIZE_MIN_LABEL_WIDTH, 1)), 1, yVal, 1, 1);
		boundAdded = true;
	}
	
	public void addComponent(int column, Component label, Component component, Component option, boolean stretchVertical, boolean stretchHorizontal)
	{
		// Without columns only the component is placed, through addComponent(Component); the label
		// and option are not placed.
		if(columns == null)
		{
			CmlUiUtil.logMessage("Adding control normally because column count for CmlMethodDialogPanel has not been set! Use setColumnCount to initialize columns.");
			this.addComponent(component);
		}
		else
		{
			if(column < 1 || column > columns.length)
			{
				throw new CmlUiException(CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columns.length, column), CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columns.length, column));
			}
			CmlPanel panel = columns[column - 1];
			if(columnBoundAdded.get(panel))
			{
				panel.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);
			}
			if(label != null) panel.addComponent(label, 1, yVal, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0);
			panel.addComponent(CmlUiUtil.getSpacerX(), 2, yVal, 1, 1);
			if(component != null) panel.addComponent(component, 3, yVal, stretchHorizontal ? 3 : 1, 1, GridBagConstraints.NORTHWEST, stretchVertical ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, 0);
			if(option != null)
			{
				if(!columnOptionAdded.get(panel)) panel.addComponent(CmlUiUtil.getSpacerX(), 4, yVal, 1, 1);
				panel.addComponent(option, 5, yVal, 1, 1);
				columnOptionAdded.put(panel, true);
			}
			yVal++;
			if(!columnBoundAdded.get(panel)) this.addComponent(Box.createRigidArea(new Dimension(SIZE_MIN_LABEL_WIDTH, 1)), 1, yVal, 1, 1);
			columnBoundAdded.put(panel, true);
			boundAdded = true;
		}
	}
	
	// ******************************************* Start with addBound
	public CmlLabel addBound(String label, CmlApiBoundControl control, Component option, boolean controlOnBottom)
	{
		// Registers and lays out a bound under the list's lock. The control learns its dialog
		// panel and option and is appended to boundControls. Its label is a new one from the text,
		// or the control's own when the text is null. The label and component then go through the
		// labelled-row builder. Returns null and adds nothing once dispose has cleared the list.
		CmlLabel labelControl = null;
		if(boundControls != null)
		{
			synchronized(boundControls)
			{
				control.setDialogPanel(this);
				control.setOptionalComponent(option);
				boundControls.add(control);
				labelControl = (label != null) ? CmlLabel.createLabel(label) : control.getLabel();
				this.addComponent(labelControl, control.getComponent(), option, control.isControlStrechVertical());
			}
		}
		return labelControl;
	}
	
	public CmlLabel addBoundWithCombinedOption(String label, CmlApiBoundControl control, Component option, boolean controlOnBottom)
	{
		// Same registration, but the row is built with the option combined into the control cell.
		CmlLabel labelControl = null;
		if(boundControls != null)
		{
			synchronized(boundControls)
			{
				control.setDialogPanel(this);
				control.setOptionalComponent(option);
				boundControls.add(control);
				labelControl = (label != null) ? CmlLabel.createLabel(label) : control.getLabel();
				this.addComponent(labelControl, control.getComponent(), option, control.isControlStrechVertical(), false, false, true);
			}
		}
		return labelControl;
	}
	
	public CmlLabel addBound(int column, String label, CmlApiBoundControl control, Component option, boolean controlOnBottom)
	{
		CmlLabel labelControl = null;
		if(boundControls != null)
		{
			synchronized(boundControls)
			{
				control.setDialogPanel(this);
				control.setOptionalComponent(option);
				boundControls.add(control);
				labelControl = (label != null) ? CmlLabel.createLabel(label) : control.getLabel();
				this.addComponent(column, labelControl, control.getComponent(), option, control.isControlStrechVertical());
			}
		}
		return labelControl;
	}
	
	public CmlLabel addBound(String label, CmlApiBoundControl control, CmlApiBoundControl option)
	{
		// Both the control and its option bound are registered, so validation and attribute
		// writing visit the option bound too. option must not be null, because its component is
		// read for the option column.
		CmlLabel labelControl = null;
		if(boundControls != null)
		{
			synchronized(boundControls)
			{
				control.setDialogPanel(this);
				control.setOptionalBound(option);
				boundControls.add(control);
				boundControls.add(option);
				labelControl = (label != null) ? CmlLabel.createLabel(label) : control.getLabel();
				this.addComponent(labelControl, control.getComponent(), option.getComponent(), control.isControlStrechVertical());
			}
		}
		return labelControl;
	}
	
	public CmlLabel addBound(int column, String label, CmlApiBoundControl control, CmlApiBoundControl option)
	{
		// Column version: both bounds are registered and the row goes to the given column panel.
		CmlLabel labelControl = null;
		if(boundControls != null)
		{
			synchronized(boundControls)
			{
				control.setDialogPanel(this);
				control.setOptionalBound(option);
				boundControls.add(control);
				boundControls.add(option);
				labelControl = (label != null) ? CmlLabel.createLabel(label) : control.getLabel();
				this.addComponent(column, labelControl, control.getComponent(), option.getComponent(), control.isControlStrechVertical());
			}
		}
		return labelControl;
	}
	
	public void addComponentWithoutLabel(Component component, boolean stretchVertical)
	{
		addComponentWithoutLabel(component, null, stretchVertical);
	}
	
	public void addComponentWithoutLabel(int column, Component component, boolean stretchVertical)
	{
		addComponentWithoutLabel(column, component, null, stretchVertical);
	}
	
	public void addComponentWithoutLabel(Component component, Component option, boolean stretchVertical)
	{
		addComponentWithoutLabel(component, option, stretchVertical, false);
	}
	
	public void addComponentWithoutLabel(int column, Component component, Component option, boolean stretchVertical)
	{
		addComponentWithoutLabel(column, component, option, stretchVertical, false);
	}

	public void addComponentWithoutLabel(Component component, Component option, boolean stretchVertical, boolean stretchHorizontal)
	{
		// An unlabelled row starts in grid column 1. With stretchHorizontal it spans columns 1 to
		// 5, or 1 to 4 when an option follows; otherwise it spans one column.
		if(boundAdded) this.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);

		if(component != null)
		{
			this.addComponent(component, 1, yVal, (stretchHorizontal) ? ((option == null) ? 5 : 4) : 1, 1, GridBagConstraints.NORTHWEST, stretchVertical ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, 0);
		}
		if(option != null)
		{
			// Under stretchHorizontal each option row gets its own 100-by-1 spacer in column 4;
			// otherwise the column-4 spacer is added only before the first option.
			if(stretchHorizontal)
			{
				this.addComponent(CmlUiUtil.getSpacer(new Dimension(100, 1)), 4, yVal, 1, 1);
			}
			else if(!optionAdded)
			{
				this.addComponent(CmlUiUtil.getSpacerX(), 4, yVal, 1, 1);
			}
			
			this.addComponent(option, 5, yVal, 1, 1);
			optionAdded = true;
		}
		
		yVal++;
		if(!boundAdded) this.addComponent(Box.createRigidArea(new Dimension(SIZE_MIN_LABEL_WIDTH, 1)), 1, yVal, 1, 1);
		boundAdded = true;
	}
	
	public void addComponentWithoutLabel(int column, Component component, Component option, boolean stretchVertical, boolean stretchHorizontal)
	{
		if(columns == null)
		{
			CmlUiUtil.logMessage("Adding control normally because column count for CmlMethodDialogPanel has not been set! Use setColumnCount to initialize columns.");
			this.addComponentWithoutLabel(component, option, stretchVertical, stretchHorizontal);
		}
		else
		{
			if(column < 1 || column > columns.length)
			{
				throw new CmlUiException(CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columns.length, column), CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columns.length, column));
			}
			CmlPanel panel = columns[column - 1];
			if(columnBoundAdded.get(panel))
			{
				panel.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);
			}

			// In a column panel, stretchHorizontal gives a span of four columns whether or not an
			// option follows.
			if(component != null) panel.addComponent(component, 1, yVal, stretchHorizontal ? 4 : 1, 1, GridBagConstraints.NORTHWEST, stretchVertical ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, 0);
			if(option != null)
			{
				if(stretchHorizontal)
				{
					panel.addComponent(CmlUiUtil.getSpacer(new Dimension(100, 1)), 4, yVal, 1, 1);
				}
				else if(!columnOptionAdded.get(panel))
				{
					panel.addComponent(CmlUiUtil.getSpacerX(), 4, yVal, 1, 1);
				}
				
				panel.addComponent(option, 5, yVal, 1, 1);
				columnOptionAdded.put(panel, true);
			}
			
			yVal++;
			if(!columnBoundAdded.get(panel)) panel.addComponent(Box.createRigidArea(new Dimension(SIZE_MIN_LABEL_WIDTH, 1)), 1, yVal, 1, 1);
			columnBoundAdded.put(panel, true);
			boundAdded = true;
		}
	}
	
	
	
	
	public void addBoundWithoutLabel(CmlApiBoundControl control)
	{
		addBoundWithoutLabel(control, null);
	}
	
	public void addBoundWithoutLabel(int column, CmlApiBoundControl control)
	{
		addBoundWithoutLabel(column, control, null);
	}
	
	public void addBoundWithoutLabel(CmlApiBoundControl control, Component option)
	{
		addBoundWithoutLabel(control, option, false);
	}
	
	public void addBoundWithoutLabel(int column, CmlApiBoundControl control, Component option)
	{
		addBoundWithoutLabel(column, control, option, false);
	}
	
	public void addBoundWithoutLabel(CmlApiBoundControl control, Component option, boolean stretchHorizontal)
	{
		// Registers the bound and shows its component without the control's label; the bound's
		// vertical-stretch flag selects the fill.
		if(boundControls != null)
		{
			synchronized(boundControls)
			{
				control.setDialogPanel(this);
				boundControls.add(control);
				this.addComponentWithoutLabel(control.getComponent(), option, control.isControlStrechVertical(), stretchHorizontal);
			}
		}
	}
	
	public void addBoundWithoutLabel(int column, CmlApiBoundControl control, Component option, boolean stretchHorizontal)
	{
		if(boundControls != null)
		{
			synchronized(boundControls)
			{
				control.setDialogPanel(this);
				boundControls.add(control);
				this.addComponentWithoutLabel(column, control.getComponent(), option, control.isControlStrechVertical(), stretchHorizontal);
			}
		}
	}
	
	public void addComponentIndentedWithoutLabel(Component component, boolean stretchVertical)
	{
		addComponentIndentedWithoutLabel(component, null, stretchVertical);
	}
	
	public void addComponentIndentedWithoutLabel(int column, Component component, boolean stretchVertical)
	{
		addComponentIndentedWithoutLabel(column, component, null, stretchVertical);
	}
	
	public void addComponentIndentedWithoutLabel(Component component, Component option, boolean stretchVertical)
	{
		addComponentIndentedWithoutLabel(component, option, stretchVertical, false);
	}
	
	public void addComponentIndentedWithoutLabel(int column, Component component, Component option, boolean stretchVertical)
	{
		addComponentIndentedWithoutLabel(column, component, option, stretchVertical, false);
	}

	public void addComponentIndentedWithoutLabel(Component component, Component option, boolean stretchVertical, boolean stretchHorizontal)
	{
		if(boundAdded) this.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);

		if(component != null)
		{
			// The indent comes from a horizontal box holding a large spacer and then the
			// component, placed from grid column 1; stretchHorizontal widens the span to four
			// columns.
			CmlPanel panel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
			panel.add(CmlUiUtil.getLargeSpacerX());
			panel.add(component);
			this.addComponent(panel, 1, yVal, stretchHorizontal ? 4 : 1, 1, GridBagConstraints.NORTHWEST, stretchVertical ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, 0);
		}
		if(option != null)
		{
			if(!optionAdded) this.addComponent(CmlUiUtil.getSpacerX(), 4, yVal, 1, 1);
			this.addComponent(option, 5, yVal, 1, 1);
			optionAdded = true;
		}
		
		yVal++;
		if(!boundAdded) this.addComponent(Box.createRigidArea(new Dimension(SIZE_MIN_LABEL_WIDTH, 1)), 1, yVal, 1, 1);
		boundAdded = true;
	}
	
	public void addComponentIndentedWithoutLabel(int column, Component component, Component option, boolean stretchVertical, boolean stretchHorizontal)
	{
		if(columns == null)
		{
			CmlUiUtil.logMessage("Adding control normally because column count for CmlMethodDialogPanel has not been set! Use setColumnCount to initialize columns.");
			this.addComponentIndentedWithoutLabel(component, option, stretchVertical, stretchHorizontal);
		}
		else
		{
			if(column < 1 || column > columns.length)
			{
				throw new CmlUiException(CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columns.length, column), CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columns.length, column));
			}
			CmlPanel panel = columns[column - 1];
			if(columnBoundAdded.get(panel))
			{
				panel.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);
			}

			if(component != null)
			{
				CmlPanel componentPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
				componentPanel.add(CmlUiUtil.getLargeSpacerX());
				componentPanel.add(component);
				panel.addComponent(componentPanel, 1, yVal, stretchHorizontal ? 4 : 1, 1, GridBagConstraints.NORTHWEST, stretchVertical ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, 0);
			}
			if(option != null)
			{
				if(!columnOptionAdded.get(panel)) panel.addComponent(CmlUiUtil.getSpacerX(), 4, yVal, 1, 1);
				panel.addComponent(option, 5, yVal, 1, 1);
				columnOptionAdded.put(panel, true);
			}

			yVal++;
			if(!columnBoundAdded.get(panel)) panel.addComponent(Box.createRigidArea(new Dimension(SIZE_MIN_LABEL_WIDTH, 1)), 1, yVal, 1, 1);
			columnBoundAdded.put(panel, true);
			boundAdded = true;
		}
	}
	
	public void addComponentIndented(Component label, Component component, Component option, boolean stretchVertical, boolean stretchHorizontal)
	{
		if(boundAdded) this.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);

		if(component != null)
		{
			// The large spacer, the label, a small spacer and the component share one box in grid
			// column 3, so the label sits inside the control column rather than in column 1. With
			// a null component the label is not placed either.
			CmlPanel panel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
			panel.add(CmlUiUtil.getLargeSpacerX());
			if(label != null)
			{
				panel.add(label);
				panel.add(CmlUiUtil.getSmallSpacerX());
			}
			panel.add(component);
			this.addComponent(panel, 3, yVal, stretchHorizontal ? 4 : 1, 1, GridBagConstraints.NORTHWEST, stretchVertical ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, 0);
		}
		if(option != null)
		{
			if(!optionAdded) this.addComponent(CmlUiUtil.getSpacerX(), 4, yVal, 1, 1);
			this.addComponent(option, 5, yVal, 1, 1);
			optionAdded = true;
		}
		
		yVal++;
		if(!boundAdded) this.addComponent(Box.createRigidArea(new Dimension(SIZE_MIN_LABEL_WIDTH, 1)), 1, yVal, 1, 1);
		boundAdded = true;
	}
	
	public void addComponentIndented(int column, Component label, Component component, Component option, boolean stretchVertical, boolean stretchHorizontal)
	{
		if(columns == null)
		{
			CmlUiUtil.logMessage("Adding control normally because column count for CmlMethodDialogPanel has not been set! Use setColumnCount to initialize columns.");
			// Without columns this falls back to the indented unlabelled row, so the label is not
			// placed.
			this.addComponentIndentedWithoutLabel(component, option, stretchVertical, stretchHorizontal);
		}
		else
		{
			if(column < 1 || column > columns.length)
			{
				throw new CmlUiException(CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columns.length, column), CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columns.length, column));
			}
			CmlPanel panel = columns[column - 1];
			if(columnBoundAdded.get(panel))
			{
				panel.addComponent(CmlUiUtil.getSeparatorY(), 2, yVal++, 1, 1);
			}

			if(component != null)
			{
				CmlPanel componentPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
				componentPanel.add(CmlUiUtil.getLargeSpacerX());
				if(label != null)
				{
					componentPanel.add(label);
					componentPanel.add(CmlUiUtil.getSmallSpacerX());
				}
				componentPanel.add(component);
				
				panel.addComponent(componentPanel, 3, yVal, stretchHorizontal ? 4 : 1, 1, GridBagConstraints.NORTHWEST, stretchVertical ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, 0);
			}
			if(option != null)
			{
				if(!columnOptionAdded.get(panel)) panel.addComponent(CmlUiUtil.getSpacerX(), 4, yVal, 1, 1);
				panel.addComponent(option, 5, yVal, 1, 1);
				columnOptionAdded.put(panel, true);
			}
			
			yVal++;
			if(!columnBoundAdded.get(panel)) panel.addComponent(Box.createRigidArea(new Dimension(SIZE_MIN_LABEL_WIDTH, 1)), 1, yVal, 1, 1);
			columnBoundAdded.put(panel, true);
			boundAdded = true;
		}
	}
	
	public void addBoundIndentedWithoutLabel(CmlApiBoundControl control)
	{
		addBoundIndentedWithoutLabel(control, null);
	}
	
	public void addBoundIndentedWithoutLabel(int column, CmlApiBoundControl control)
	{
		addBoundIndentedWithoutLabel(column, control, null);
	}
	
	public void addBoundIndentedWithoutLabel(CmlApiBoundControl control, Component option)
	{
		addBoundIndentedWithoutLabel(control, option, false);
	}
	
	public void addBoundIndentedWithoutLabel(int column, CmlApiBoundControl control, Component option)
	{
		addBoundIndentedWithoutLabel(column, control, option, false);
	}
	
	public void addBoundIndentedWithoutLabel(CmlApiBoundControl control, Component option, boolean stretchHorizontal)
	{
		if(boundControls != null)
		{
			synchronized(boundControls)
			{
				// Registers the bound and lays out its component indented, without the control's
				// label.
				control.setDialogPanel(this);
				boundControls.add(control);
				this.addComponentIndentedWithoutLabel(control.getComponent(), option, control.isControlStrechVertical(), stretchHorizontal);
			}
		}
	}
	
	public void addBoundIndentedWithoutLabel(int column, CmlApiBoundControl control, Component option, boolean stretchHorizontal)
	{
		if(boundControls != null)
		{
			synchronized(boundControls)
			{
				control.setDialogPanel(this);
				boundControls.add(control);
				this.addComponentIndentedWithoutLabel(column, control.getComponent(), option, control.isControlStrechVertical(), stretchHorizontal);
			}
		}
	}
	
	// Messages
	public CmlLabel addMessage(String message)
	{
		CmlLabel label = CmlLabel.createMessage(message);
		// A message is a full-width row through addComponent, so it gets the usual separator
		// before it.
		this.addComponent(label);
		return label;
	}
	
	public CmlLabel addMessageIndented(String message)
	{
		CmlLabel label = CmlLabel.createMessage(message);
		// Indented and stretched across four columns, with no option.
		this.addComponentIndentedWithoutLabel(label, null, false, true);
		return label;
	}
	
	public CmlLabel addMessageUnderComponent(String message)
	{
		CmlLabel label = CmlLabel.createMessage(message);
		// Added as a basic bound with an empty label text, so the message sits in the control
		// column under the controls and is registered among the bound controls.
		this.addComponentAsBound("", label);
		return label;
	}
	
	public CmlLabel addMessageMultiLine(String message, int maxWidth)
	{
		CmlLabel label = CmlLabel.createMultiLineMessage(message, maxWidth);
		this.addComponent(label);
		return label;
	}
	
	public CmlLabel addWarningMessageMultiLine(String message, int maxWidth)
	{
		// Differs from addMessageMultiLine only in the label factory; the error variant below
		// likewise.
		CmlLabel label = CmlLabel.createMultiLineWarningMessage(message, maxWidth);
		this.addComponent(label);
		return label;
	}
	
	public CmlLabel addErrorMessageMultiLine(String message, int maxWidth)
	{
		CmlLabel label = CmlLabel.createMultiLineErrorMessage(message, maxWidth);
		this.addComponent(label);
		return label;
	}
	
	public CmlLabel addMessageMultiLine(int column, String message, int maxWidth)
	{
		CmlLabel label = CmlLabel.createMultiLineMessage(message, maxWidth);
		this.addComponent(column, label);
		return label;
	}
	
	public CmlLabel addMessageMultiLine(String message, int maxWidth, ImageIcon image)
	{
		CmlLabel label = CmlLabel.createMultiLineMessage(message, maxWidth, image);
		this.addComponent(label);
		return label;
	}
	
	public CmlLabel addMessageMultiLineIndented(String message, int maxWidth)
	{
		CmlLabel label = CmlLabel.createMultiLineMessage(message, maxWidth);
		// Wrapping the label in a box behind a large spacer indents it while it still occupies a
		// full-width row.
		CmlPanel panel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
		panel.add(CmlUiUtil.getLargeSpacerX());
		panel.add(label);
		this.addComponent(panel);
		return label;
	}
	
	public CmlLabel addMessageMultiLineUnderComponent(String message, int maxWidth)
	{
		CmlLabel label = CmlLabel.createMultiLineMessage(message, maxWidth);
		this.addComponentAsBound("", label);
		return label;
	}
	
	public void addBoundIndented(CmlApiBoundControl control)
	{
		// The column value matters only in column mode, where 1 sends the bound to the first
		// column panel.
		addBoundIndented(1, control, (Component)null);
	}
	
	public void addBoundIndented(CmlApiBoundControl control, String option)
	{
		addBoundIndented(1, control, CmlLabel.createLabel(option));
	}
	
	public void addBoundIndented(CmlApiBoundControl control, Component option)
	{
		addBoundIndented(1, control, option);
	}
	
	public void addBoundIndented(int column, CmlApiBoundControl control)
	{
		addBoundIndented(column, control, (Component)null);
	}
	
	public void addBoundIndented(int column, CmlApiBoundControl control, String option)
	{
		// The cast gives the conditional the type CmlLabel, so a null option text selects the
		// Component overload with no option instead of creating an empty label.
		addBoundIndented(column, control, (option == null) ? ((CmlLabel)null) : CmlLabel.createLabel(option));
	}
	
	public void addBoundIndented(int column, CmlApiBoundControl control, Component option)
	{
		if(boundControls != null)
		{
			synchronized(boundControls)
			{
				// The indent is built in the label column: a box with a large spacer and the
				// control's own label replaces the plain label. The component and option follow in
				// the usual columns, either in the main grid or in the given column panel.
				CmlPanel objPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
				objPanel.add(CmlUiUtil.getLargeSpacerX());
				objPanel.add(control.getLabel());
				control.setDialogPanel(this);
				control.setOptionalComponent(option);
				boundControls.add(control);
				if(columns == null)
				{
					addComponent(objPanel, control.getComponent(), option, control.isControlStrechVertical());
				}
				else
				{
					addComponent(column, objPanel, control.getComponent(), option, control.isControlStrechVertical());
				}
			}
		}
	}
	
	// End CmlApiMethod Bound additions
	
	/*****************************************************
	* Static util methods needed for handling EM Api calls.
	 *****************************************************/
	
	/**
	 * handleAsyncTaskWithObjectReturn - A static method that handles updating async tasks. 
	 * 
	 * NOTE: If this method is unsuccessful it throws a RallarelApiMethodException.
	 * 
	 * @param apiType - The object type to return
	 * @param service - Current service to handle the request for.
	 * @param task - The async update information to handle
	 * @param refreshPanel - a panel to report progress to.
	 * 
	 * @return a new instance of apiType holding the returned attributes.
	 * @throws RallarelApiMethodException
	 */
	public static <T extends RallarelApiObject> T handleAsyncTaskWithObjectReturn(Class<T> apiType, RallarelApiService service, ApiAsyncControl task, CmlProgressPanel refreshPanel) throws RallarelApiMethodException
	{
		// Passes allowNullReturn false, so a missing returned object is an error.
		return handleAsyncTaskWithObjectReturn(apiType, service, task, refreshPanel, false);
	}
	
	/**
	 * handleAsyncTaskWithObjectReturn - A static method that handles updating async tasks. 
	 * 
	 * NOTE: If this method is unsuccessful it throws a RallarelApiMethodException.
	 * 
	 * @param apiType - The object type to return
	 * @param service - Current service to handle the request for.
	 * @param task - The async update information to handle
	 * @param refreshPanel - a panel to report progress to.
	 * @param allowNullReturn - allows null instances to be returned. 
	 * 
	 * @return a new instance of apiType holding the returned attributes, or null if nothing was returned and allowNullReturn is set.
	 * @throws RallarelApiMethodException
	 */
	public static <T extends RallarelApiObject> T handleAsyncTaskWithObjectReturn(Class<T> apiType, RallarelApiService service, ApiAsyncControl task, CmlProgressPanel refreshPanel, boolean allowNullReturn) throws RallarelApiMethodException
	{
		try
		{
			// Update the async task to check.
			RallarelApiMethodReturnObject retObj = CmlMethodDialogPanel.handleAsyncTask(service, task, refreshPanel);
			
			// Handle getting the return object for the request and return the first object if sent
			if(retObj == null)
			{
				throw new RallarelApiMethodException(CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "ApiMethodNotReturnedAsExpected"), ErrorStateEnum.ParsingError, CmlUiMessageCatalog.getMessage(Locale.getDefault(), "FailedToReturnObjectFromCommand"));
			}
			RallarelApiObject apiObj = retObj.getCompReturnObj();
			if(apiObj == null)
			{
				// With allowNullReturn, a task that succeeded but returned no object yields null
				// instead of an exception.
				if(allowNullReturn)
				{
					return null;
				}
				throw new RallarelApiMethodException(CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "ApiObjectNotReturnedAsExpected"), ErrorStateEnum.ParsingError, CmlUiMessageCatalog.getMessage(Locale.getDefault(), "FailedToReturnObjectFromCommand"));
			}
			// The returned attributes are cloned into a fresh apiType instance created by
			// reflection, so apiType needs an accessible no-argument constructor. A failure to
			// create it ends in the generic catch below as a ParsingError.
			@SuppressWarnings("unchecked")
			T apiObjRet = apiType.newInstance();
			apiObjRet.cloneAttributes(apiObj);
			return apiObjRet;
		}
		catch(RallarelApiMethodException ex)
		{
			// Method exceptions, including those built by handleAsyncTask, pass through unchanged.
			// Any other exception is wrapped as a ParsingError, with an English text from
			// ex.toString() and a localized text from its localized message.
			throw ex;
		}
		catch(Exception ex)
		{
			throw new RallarelApiMethodException(CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "ErrorHandlingAsyncRequests", ex.toString()), ErrorStateEnum.ParsingError, CmlUiMessageCatalog.getMessage("ErrorPerformingRequests", ex.getLocalizedMessage()));
		}
	}
	
	/**
	 * handleAsyncTaskWithMethodObjectReturn - A static method that handles updating async tasks. 
	 * 
	 * NOTE: If this method is unsuccessful it throws a RallarelApiMethodException.
	 * 
	 * @param apiType - The method object type to return
	 * @param service - Current service to handle the request for.
	 * @param task - The async update information to handle
	 * @param refreshPanel - a panel to report progress to.
	 * @param allowNullReturn - allows null instances to be returned. 
	 * 
	 * @return a new instance of apiType holding the returned attributes, or null if nothing was returned and allowNullReturn is set.
	 * @throws RallarelApiMethodException
	 */
	public static <T extends RallarelApiBaseMethodObject> T handleAsyncTaskWithMethodObjectReturn(Class<T> apiType, RallarelApiService service, ApiAsyncControl task, CmlProgressPanel refreshPanel, boolean allowNullReturn) throws RallarelApiMethodException
	{
		try
		{
			// Update the async task to check.
			RallarelApiMethodReturnObject retObj = CmlMethodDialogPanel.handleAsyncTask(service, task, refreshPanel);
			
			// Handle getting the return object for the request and return the first object if sent
			if(retObj == null)
			{
				throw new RallarelApiMethodException(CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "ApiMethodNotReturnedAsExpected"), ErrorStateEnum.ParsingError, CmlUiMessageCatalog.getMessage(Locale.getDefault(), "FailedToReturnObjectFromCommand"));
			}
			// Same flow as handleAsyncTaskWithObjectReturn, but reads the method-object part of
			// the result and clones it into apiType.
			RallarelApiBaseMethodObject apiObj = retObj.getMethodObjectReturnObj();
			if(apiObj == null)
			{
				if(allowNullReturn)
				{
					return null;
				}
				throw new RallarelApiMethodException(CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "ApiObjectNotReturnedAsExpected"), ErrorStateEnum.ParsingError, CmlUiMessageCatalog.getMessage(Locale.getDefault(), "FailedToReturnObjectFromCommand"));
			}
			@SuppressWarnings("unchecked")
			T apiObjRet = apiType.newInstance();
			apiObjRet.cloneAttributes(apiObj);
			return apiObjRet;
		}
		catch(RallarelApiMethodException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			throw new RallarelApiMethodException(CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "ErrorHandlingAsyncRequests", ex.toString()), ErrorStateEnum.ParsingError, CmlUiMessageCatalog.getMessage("ErrorPerformingRequests", ex.getLocalizedMessage()));
		}
	}
	
	/**
	 * handleAsyncTask - A static method that handles updating async tasks. 
	 * 
	 * NOTE: If this method is unsuccessful it throws a RallarelApiMethodException.
	 * 
	 * @param service - Current service to handle the request for.
	 * @param task - The async update information to handle
	 * @param refreshPanel - a panel to report progress to.
	 * 
	 * @return the parsed return object of the method.
	 * @throws RallarelApiMethodException
	 */
	public static <T extends RallarelApiObject> RallarelApiMethodReturnObject handleAsyncTask(RallarelApiService service, ApiAsyncControl task, CmlProgressPanel refreshPanel) throws RallarelApiMethodException
	{
		// Polling starts with a delay of 100 between updates.
		return handleAsyncTask(service, task, refreshPanel, 100);
	}
	
	/**
	 * Waits for an asynchronous API task and returns its parsed result. There is no overall time
	 * limit: the loop ends only when the task reports finished or something throws.
	 */
	public static <T extends RallarelApiObject> RallarelApiMethodReturnObject handleAsyncTask(RallarelApiService service, ApiAsyncControl task, CmlProgressPanel refreshPanel, int currentWaitTime) throws RallarelApiMethodException
	{
		try
		{
			// A finished task skips polling. An unfinished one gets one update before any wait, so
			// a task that completes on that update returns without sleeping or reporting progress.
			if(!task.isFinished())
			{
				// Allow one time update to progress
				task.updateState(service);
				
				while(!task.isFinished())
				{
					// refreshPanel is read only inside this loop, so a null panel is dereferenced
					// only when the task needs more than one update; the resulting exception is
					// wrapped by the generic catch.
					refreshPanel.setProgress(task.getAsyncTask().getStepMessage(), task.getAsyncTask().getCurrentStep(), task.getAsyncTask().getTotalSteps());
					Util.sleep(currentWaitTime);
	
					// update async
					task.updateState(service);
					
					// back off, doubling the wait up to maxWaitTime
					if(currentWaitTime < CmlMethodDialogPanel.maxWaitTime)
					{
						// From the default of 100 the sleeps run 100, 200, 400, 800, 1600, 3200
						// and 6400. The next doubling gives 12800, which is cut to 10000, and
						// every later sleep is 10000.
						currentWaitTime *= 2;
						if(currentWaitTime > CmlMethodDialogPanel.maxWaitTime)
						{
							currentWaitTime = CmlMethodDialogPanel.maxWaitTime;
						}
					}
				}
			}
			
			// Handle getting the return object for the request and return the first object if sent
			RallarelApiMethodReturnObject retObj = RallarelApiMethodReturnObject.parseFromXml(task.getAsyncTask().getReturnValue());
			// The result is parsed from the task's XML return value; a missing parse result or
			// missing method-return part counts as a parsing failure.
			if(retObj == null || retObj.getApiMethodReturn() == null)
			{
				throw new RallarelApiMethodException(CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "ApiMethodNotReturnedAsExpected"), ErrorStateEnum.ParsingError, CmlUiMessageCatalog.getMessage("FailedToReturnObjectFromCommand"));
			}
			// A method that ran but reported failure is logged with its error code and text, then
			// thrown as an exception built from the whole return object.
			if(!retObj.getApiMethodReturn().isSuccessful())
			{
				CmlUiUtil.logMessage("Error running a method on the Method Dialog Panel [Code: " + retObj.getApiMethodReturn().getErrorCode() + "] [Error: " + retObj.getApiMethodReturn().getError() + "]");
				throw new RallarelApiMethodException(retObj);
			}
			return retObj;
		}
		catch(RallarelApiMethodException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			// Unexpected exceptions are logged with their details before being wrapped as a
			// ParsingError.
			CmlUiUtil.logException("Error handling Async Requests", ex);
			throw new RallarelApiMethodException(CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "ErrorHandlingAsyncRequests", ex.toString()), ErrorStateEnum.ParsingError, CmlUiMessageCatalog.getMessage("ErrorPerformingRequests", ex.getLocalizedMessage()));
		}
	}
	
	/**
	 * Subclass hook that performs the call. onOkay runs it only after validation passed and
	 * something changed or alwaysChanged is set. Any exception it throws is shown in a dialog and
	 * becomes an error answer.
	 */
	protected abstract CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException;
	
	protected CmlDialogAnswer validateControlsLocal()
	{
		// Subclasses override this for checks across controls. It runs before any bound is
		// validated, and an error answer stops onOkay at once.
		return CmlDialogAnswer.okay();
	}
	
	protected Collection<RallarelEmApiMethod> getMethods()
	{
		// Returns the methods of the first registered table bound, or null when there is none or
		// the list was disposed.
		if(boundControls != null)
		{
			for(CmlApiBoundControl control : boundControls)
			{
				if(control instanceof CmlApiTableBoundControl)
				{
					return ((CmlApiTableBoundControl<?,?>)control).getMethods();
				}
			}
		}
		return null;
	}

	public final CmlDialogAnswer validateAndSetBounds()
	{
		// Makes two passes over the bounds. The first validates each in order and stops at the
		// first error: it shows a message, focuses the control and returns that answer, so later
		// bounds are neither validated nor written. The second sets anyChanged and copies bound
		// values into the method or method object.
		if(boundControls != null)
		{
			CmlUiUtil.logMessage("ValidateBounds on method panel [Panel: " + this.getName() + "] [Bounds Count: " + boundControls.size() + "] [Bounds Count: " + boundControls.size() + "] [Only Set Changes: " + onlySetChanged + "]");
			synchronized(boundControls)
			{
				for(CmlApiBoundControl control : boundControls)
				{
					if(control == null) continue;
					// Messages name the bound by its attribute's UI string, or by its class name
					// when it has no attribute.
					String name = control.getAttribute() == null ? control.getClass().getName() : control.getAttribute().getUiString();
					CmlDialogAnswer answer = control.validate();
					CmlUiUtil.logMessage("\t\tValidate Bound [Attribute: " + name + "] [HasError: " + answer.hasError + "] [Error: " + CmlUiMessageCatalog.getMessage(Locale.ENGLISH, answer.errorStringId) + "]");
					if(answer.hasError)
					{
						// A throwable supplies its own message, and an answer made from message
						// text (no id) its CmlMessage. Otherwise the text comes from the answer's
						// errorStringId, looked up both in English and in the default locale.
						if(answer.throwable != null)
						{
							String message = CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "ValidateControlError", name, answer.throwable.getMessage());
							String localizedMessage = CmlUiMessageCatalog.getMessage("ValidateControlError", name, answer.throwable.getLocalizedMessage());
							CmlMessage cmlMessage = new CmlMessage(message, localizedMessage);
							CmlUiUtil.showErrorMessage(cmlMessage);
						}
						else if(answer.errorStringId == null && answer.getCmlMessage() != null)
						{
							String message = CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "ValidateControlError", name, answer.getCmlMessage().getMessage());
							String localizedMessage = CmlUiMessageCatalog.getMessage("ValidateControlError", name, answer.getCmlMessage().getLocalizedMessage());
							CmlUiUtil.showErrorMessage(new CmlMessage(message, localizedMessage));
						}
						else
						{
							String message = CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "ValidateControlError", name, CmlUiMessageCatalog.getMessage(Locale.ENGLISH, answer.errorStringId));
							String localizedMessage = CmlUiMessageCatalog.getMessage("ValidateControlError", name, CmlUiMessageCatalog.getMessage(answer.errorStringId));
							CmlMessage cmlMessage = new CmlMessage(message, localizedMessage);
							CmlUiUtil.showErrorMessage(cmlMessage);
						}
						
						control.requestFocus();
						return answer;
					}
				}
			}
			// Starts from the superclass's change flag; the loop below can only raise it.
			anyChanged = isBeenChanged();
			// The bounds are walked only when there is a target for the values or a table bound to
			// check for changes.
			if(apiMethod != null || apiMethodObject != null || tableBoundAdded)
			{
				synchronized(boundControls)
				{
					for(CmlApiBoundControl bound : boundControls)
					{
						// Bounds without an attribute are skipped unless they are tables; tables
						// only report whether they changed and write nothing.
						if(bound.getAttribute() == null && !(bound instanceof CmlApiTableBoundControl)) continue;
						try
						{
							boolean changed = bound.changed();
							// With onlySetChanged false, every attribute bound is written and
							// anyChanged becomes true whenever at least one such bound exists.
							// With it true, only changed or force-changed bounds count. Example:
							// three bounds, one changed, none forced; true writes one attribute,
							// false writes all three.
							if(!onlySetChanged || changed || bound.isForceChange())
							{
								anyChanged = true;
								if(bound instanceof CmlApiTableBoundControl) continue;
								// apiMethod takes priority over apiMethodObject; the value is
								// passed in the bound's string form.
								if(apiMethod != null)
								{
									apiMethod.putAttribute(bound.getAttribute(), bound.getAttributeString());
								}
								else if(apiMethodObject != null)
								{
									apiMethodObject.putAttribute(bound.getAttribute(), bound.getAttributeString());
								}
							}
						}
						catch(RallarelApiException e)
						{
							// A value the attribute rejects is reported with the attribute's name
							// and focuses that bound; attributes written earlier in this loop stay
							// in the target.
							String message = CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "ValidateControlError", bound.getAttribute().getUiString(), e.getMessage());
							String localizedMessage = CmlUiMessageCatalog.getMessage("ValidateControlError", bound.getAttribute().getUiString(), e.getLocalizedMessage());
							CmlMessage cmlMessage = new CmlMessage(message, localizedMessage);
							CmlUiUtil.showErrorMessage(cmlMessage);
							bound.grabFocus();
							return CmlDialogAnswer.error();
						}
					}
				}
			}
			else
			{
				// With no target and onlySetChanged false, the panel counts as changed anyway, so
				// onOkay goes on to runApiMethod.
				anyChanged = isBeenChanged() || !onlySetChanged;
			}
			// The superclass is told about the change through changesMade(false) only when
			// something changed.
			if(anyChanged) changesMade(false);
		}
		return CmlDialogAnswer.okay();
	}
	
	@Override
	public void resetChanged()
	{
		// After the superclass reset, each bound takes its current value as the new initial value,
		// so changed() then compares against the values as they are now.
		super.resetChanged();
		resetInitialValue();
	}
	
	public void resetInitialValue()
	{
		if(boundControls != null)
		{
			synchronized(boundControls)
			{
				for(CmlApiBoundControl control : boundControls)
				{
					control.resetInitialValue();
				}
			}
		}
	}

	@Override
	public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel)
	{
		// Runs panel-wide checks, then per-bound validation with attribute copying, then the call.
		// A failed validateAndSetBounds is turned into a plain error answer, since its message was
		// already shown.
		CmlDialogAnswer validate = validateControlsLocal();
		if(validate.hasError) return validate;
		CmlDialogAnswer answer = validateAndSetBounds();
		if(answer.hasError) return CmlDialogAnswer.error();
		// When nothing changed and alwaysChanged is not set, the dialog succeeds without calling
		// runApiMethod.
		if(!anyChanged && !alwaysChanged) return CmlDialogAnswer.okay();
		try
		{
			return runApiMethod(refreshPanel);
		}
		catch(RallarelApiMethodException ex)
		{
			// Both kinds of exception are shown in a dialog and end as an error answer.
			CmlUiUtil.showExceptionDialog(ex);
			return CmlDialogAnswer.error();
		}
		catch(Exception ex)
		{
			CmlUiUtil.showExceptionDialog(ex);
			return CmlDialogAnswer.error();
		}
	}
	
	@Override
	public void removeAll()
	{
		// Resetting the layout flags makes the next row start without a separator and get the
		// minimum-width strut again. yVal, the header state, the per-column flags and
		// tableBoundAdded keep their values.
		sectionAdded = false;
		boundAdded = false;
		optionAdded = false;
		
		if(boundControls != null)
		{
			synchronized(boundControls)
			{
				boundControls.clear();
			}
		}
		
		if(columns == null)
		{
			super.removeAll();
		}
		else
		{
			// In column mode the header and column panels stay on this panel and are only emptied,
			// so setColumnCount need not be called again.
			if(header != null) header.removeAll();
			for(CmlPanel column : columns)
			{
				column.removeAll();
			}
		}
	}
	
	public void runApiMethod(RallarelApiService service, CmlProgressPanel refreshPanel) throws RallarelApiMethodException
	{
		// Starts the method asynchronously and waits for it to finish. The parsed result is
		// discarded, but a failed call surfaces as RallarelApiMethodException. apiMethod must be
		// set.
		CmlMethodDialogPanel.handleAsyncTask(service, apiMethod.startMethodAsyncProtected(), refreshPanel);
	}
	
	@Override
	public void dispose()
	{
		// Drops the references. With boundControls null afterwards, the bound registration methods
		// add nothing and validateAndSetBounds returns okay without checking.
		apiMethod = null;
		apiMethodObject = null;
		if(boundControls != null)
		{
			boundControls.clear();
		}
		boundControls = null;
		
		if(columnSectionAdded != null)
		{
			columnSectionAdded.clear();
			columnSectionAdded = null;
		}
		
		if(columnBoundAdded != null)
		{
			columnBoundAdded.clear();
			columnBoundAdded = null;
		}
		
		if(columnOptionAdded != null)
		{
			columnOptionAdded.clear();
			columnOptionAdded = null;
		}
		
		if(columns != null)
		{
			// Each column panel is disposed before the array is dropped; the superclass then
			// disposes the rest.
			for(CmlPanel column : columns)
			{
				column.dispose();
				column = null;
			}
			columns = null;
		}
		super.dispose();
	}
}
