/*
 * Describes one table column over API objects: which attribute it reads, its width and header, and
 * how its cells are drawn and searched. All constructors fill in defaults and end in the
 * nine-argument constructor with a leading secondary argument. That constructor hands secondary,
 * attribute, width, header and append text to the base column and keeps the UI settings here. At
 * render time getDisplay returns either a Boolean for checkbox columns or a CmlTableCell assembled
 * from getStringValue, getDisplayIcon and the per-object style hooks. The column type also decides
 * whether find searches the column and which flag getStringValue passes on.
 */
package com.rallarel.ui.object;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.ObjectApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiColumn;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.Color;

import javax.swing.ImageIcon;

public class CmlApiUiColumn extends CmlApiColumn
{

	/**
	 * Selects how a cell is rendered; find treats CHECKBOX, PROGRESSBAR, RANGEBAR, FUELBAR and
	 * COMBOBOX as not searchable, and CHECKBOX also changes getStringValue and both getDisplay
	 * methods.
	 */
	public enum CmlApiUiColumnType
	{
		NORMAL,
		CHECKBOX,
		PROGRESSBAR,
		MULTILINE,
		PANEL,
		EDIT_PANEL,
		TREETABLE,
		RANGEBAR,
		FUELBAR,
		COMBOBOX
	}

	/**
	 * When true, getDisplayIcon falls back to the row object's small image if getIcon gives no
	 * icon.
	 */
	protected boolean showObjectIcon;
	protected boolean forMethod = false;
	protected boolean editable = false;
	protected CmlApiUiColumnType type = CmlApiUiColumnType.NORMAL;
	/**
	 * Set only by the ObjectApiAttribute constructor below, from its methodObjectAttr argument,
	 * and null after every other constructor.
	 */
	protected RallarelApiAttribute<?> objectApiAttribute;
	/**
	 * Fixed at construction; getDisplayIcon returns it when it is non-null, except when the
	 * object-icon fallback applies.
	 */
	protected final ImageIcon defaultIcon;
	/**
	 * Only stored and exposed through the getter and setter here; nothing in this class draws with
	 * it.
	 */
	protected Color headerBlockColor;
	/**
	 * Backing attribute for the shared checkbox column; because it is a BooleanApiAttribute,
	 * getDisplay takes its Boolean path for that column.
	 */
	private static final BooleanApiAttribute gCheckBoxAttr = new BooleanApiAttribute("CheckBox", 30, false);
	/**
	 * One shared static instance with an empty header, width 20 and type CHECKBOX, so calling
	 * setType, setHeaderBlockColor or setForMethod on it changes it for every table that uses it.
	 */
	public static final CmlApiUiColumn checkboxColumn = new CmlApiUiColumn(gCheckBoxAttr, 20, "", false, CmlApiUiColumnType.CHECKBOX);

	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int w)
	{
		this(attr, w, null, false, CmlApiUiColumnType.NORMAL);
	}
	
	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int w, String header)
	{
		this(attr, w, header, false, CmlApiUiColumnType.NORMAL);
	}
	
	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int w, Color headerBlockColor)
	{
		// This is the only route that sets a header block color at construction; every other
		// constructor leaves it null.
		this((String) null, attr, w, null, false, CmlApiUiColumnType.NORMAL, null, null, headerBlockColor);
	}
	
	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int w, boolean objectIcon)
	{
		this(attr, w, null, objectIcon, CmlApiUiColumnType.NORMAL);
	}

	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int w, ImageIcon ic)
	{
		this(attr, w, null, false, CmlApiUiColumnType.NORMAL, ic, null);
	}
	
	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int w, String header, ImageIcon ic)
	{
		this(attr, w, header, false, CmlApiUiColumnType.NORMAL, ic, null);
	}
	
	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int w, String header, boolean objectIcon)
	{
		this(attr, w, header, objectIcon, CmlApiUiColumnType.NORMAL);
	}
	
	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int w, String header, boolean objectIcon, CmlApiUiColumnType type)
	{
		this(attr, w, header, objectIcon, type, null, null);
	}

	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int w, String header, boolean objectIcon, CmlApiUiColumnType type, ImageIcon ic, String append)
	{
		// The String cast is required: a bare null would also fit the eight-argument
		// MethodObjectApiAttribute and ObjectApiAttribute constructors, making the call ambiguous.
		this((String) null, attr, w, header, objectIcon, type, ic, append);
	}
	
	public CmlApiUiColumn(String secondary, RallarelApiAttribute<?> attr, int w)
	{
		this(secondary, attr, w, null, false, CmlApiUiColumnType.NORMAL);
	}
	
	public CmlApiUiColumn(String secondary, RallarelApiAttribute<?> attr, int w, String header)
	{
		this(secondary, attr, w, header, false, CmlApiUiColumnType.NORMAL);
	}
	
	public CmlApiUiColumn(String secondary, RallarelApiAttribute<?> attr, int w, boolean objectIcon)
	{
		this(secondary, attr, w, null, objectIcon, CmlApiUiColumnType.NORMAL);
	}

	public CmlApiUiColumn(String secondary, RallarelApiAttribute<?> attr, int w, ImageIcon ic)
	{
		this(secondary, attr, w, null, false, CmlApiUiColumnType.NORMAL, ic, null);
	}
	
	public CmlApiUiColumn(String secondary, RallarelApiAttribute<?> attr, int w, String header, ImageIcon ic)
	{
		this(secondary, attr, w, header, false, CmlApiUiColumnType.NORMAL, ic, null);
	}
	
	public CmlApiUiColumn(String secondary, RallarelApiAttribute<?> attr, int w, String header, boolean objectIcon)
	{
		this(secondary, attr, w, header, objectIcon, CmlApiUiColumnType.NORMAL);
	}
	
	public CmlApiUiColumn(String secondary, RallarelApiAttribute<?> attr, int w, String header, boolean objectIcon, CmlApiUiColumnType type)
	{
		this(secondary, attr, w, header, objectIcon, type, null, null);
	}
	
	public CmlApiUiColumn(RallarelApiAttribute<?> attr, int w, String header, String append)
	{
		// Same cast as above, for the same reason; no secondary attribute, icon or object icon is
		// set.
		this((String) null, attr, w, header, false, CmlApiUiColumnType.NORMAL, null, append);
	}	
	
	public CmlApiUiColumn(String secondary, RallarelApiAttribute<?> attr, int w, String header, String append)
	{
		this(secondary, attr, w, header, false, CmlApiUiColumnType.NORMAL, null, append);
	}	
	
	public CmlApiUiColumn(String secondary, RallarelApiAttribute<?> attr, int w, String header, boolean objectIcon, String append)
	{
		this(secondary, attr, w, header, objectIcon, CmlApiUiColumnType.NORMAL, null, append);
	}
	
	public CmlApiUiColumn(String secondary, RallarelApiAttribute<?> attr, int w, String header, boolean objectIcon, CmlApiUiColumnType type, ImageIcon ic, String append)
	{
		this(secondary, attr, w, header, objectIcon, type, ic, append, null);
	}
	
	/**
	 * Every constructor ends here. The base class receives secondary, attribute, width, header and
	 * append text, and the UI-only settings are stored afterwards. A null icon or color turns that
	 * feature off.
	 */
	public CmlApiUiColumn(String secondary, RallarelApiAttribute<?> attr, int w, String header, boolean objectIcon, CmlApiUiColumnType type, ImageIcon ic, String append, Color headerBlockColor)
	{
		super(secondary, attr, w, header, append);
		this.showObjectIcon = objectIcon;
		this.type = type;
		this.width = w;
		this.defaultIcon = ic;
		this.headerBlockColor = headerBlockColor;
	}
	
	public CmlApiUiColumn(MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w)
	{
		this(attr, methodObjectAttr, w, null, false, CmlApiUiColumnType.NORMAL);
	}
	
	public CmlApiUiColumn(MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header)
	{
		this(attr, methodObjectAttr, w, header, false, CmlApiUiColumnType.NORMAL);
	}
	
	public CmlApiUiColumn(MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, boolean objectIcon)
	{
		this(attr, methodObjectAttr, w, null, objectIcon, CmlApiUiColumnType.NORMAL);
	}

	public CmlApiUiColumn(MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, ImageIcon ic)
	{
		this(attr, methodObjectAttr, w, null, false, CmlApiUiColumnType.NORMAL, ic, null);
	}
	
	public CmlApiUiColumn(MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header, ImageIcon ic)
	{
		this(attr, methodObjectAttr, w, header, false, CmlApiUiColumnType.NORMAL, ic, null);
	}
	
	public CmlApiUiColumn(MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header, boolean objectIcon)
	{
		this(attr, methodObjectAttr, w, header, objectIcon, CmlApiUiColumnType.NORMAL);
	}
	
	public CmlApiUiColumn(MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header, boolean objectIcon, CmlApiUiColumnType type)
	{
		this(attr, methodObjectAttr, w, header, objectIcon, type, null, null);
	}
	
	/**
	 * The bare null resolves to the String-first constructor that takes a
	 * MethodObjectApiAttribute, so no secondary attribute is set.
	 */
	public CmlApiUiColumn(MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header, boolean objectIcon, CmlApiUiColumnType type, ImageIcon ic, String append)
	{
		this(null, attr, methodObjectAttr, w, header, objectIcon, type, ic, append);
	}
	
	public CmlApiUiColumn(ObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w)
	{
		this(attr, methodObjectAttr, w, null, false, CmlApiUiColumnType.NORMAL);
	}
	
	public CmlApiUiColumn(ObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header)
	{
		this(attr, methodObjectAttr, w, header, false, CmlApiUiColumnType.NORMAL);
	}
	
	public CmlApiUiColumn(ObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, boolean objectIcon)
	{
		this(attr, methodObjectAttr, w, null, objectIcon, CmlApiUiColumnType.NORMAL);
	}

	public CmlApiUiColumn(ObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, ImageIcon ic)
	{
		this(attr, methodObjectAttr, w, null, false, CmlApiUiColumnType.NORMAL, ic, null);
	}
	
	public CmlApiUiColumn(ObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header, ImageIcon ic)
	{
		this(attr, methodObjectAttr, w, header, false, CmlApiUiColumnType.NORMAL, ic, null);
	}
	
	public CmlApiUiColumn(ObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header, boolean objectIcon)
	{
		this(attr, methodObjectAttr, w, header, objectIcon, CmlApiUiColumnType.NORMAL);
	}
	
	public CmlApiUiColumn(ObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header, boolean objectIcon, CmlApiUiColumnType type)
	{
		this(attr, methodObjectAttr, w, header, objectIcon, type, null, null);
	}
	
	public CmlApiUiColumn(ObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header, boolean objectIcon, CmlApiUiColumnType type, ImageIcon ic, String append)
	{
		// Resolves to the String-first ObjectApiAttribute constructor, again with no secondary
		// attribute.
		this(null, attr, methodObjectAttr, w, header, objectIcon, type, ic, append);
	}

	public CmlApiUiColumn(String secondary, MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w)
	{
		this(secondary, attr, methodObjectAttr, w, null, false, CmlApiUiColumnType.NORMAL);
	}

	public CmlApiUiColumn(String secondary, MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header)
	{
		this(secondary, attr, methodObjectAttr, w, header, false, CmlApiUiColumnType.NORMAL);
	}	

	public CmlApiUiColumn(String secondary, MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, boolean objectIcon)
	{
		this(secondary, attr, methodObjectAttr, w, null, objectIcon, CmlApiUiColumnType.NORMAL);
	}

	public CmlApiUiColumn(String secondary, MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, ImageIcon ic)
	{
		this(secondary, attr, methodObjectAttr, w, null, false, CmlApiUiColumnType.NORMAL, ic, null);
	}	

	public CmlApiUiColumn(String secondary, MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header, ImageIcon ic)
	{
		this(secondary, attr, methodObjectAttr, w, header, false, CmlApiUiColumnType.NORMAL, ic, null);
	}

	public CmlApiUiColumn(String secondary, MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header, boolean objectIcon)
	{
		this(secondary, attr, methodObjectAttr, w, header, objectIcon, CmlApiUiColumnType.NORMAL);
	}

	public CmlApiUiColumn(String secondary, MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header, boolean objectIcon, CmlApiUiColumnType type)
	{
		this(secondary, attr, methodObjectAttr, w, header, objectIcon, type, null, null);
	}	
	
	/**
	 * Delegates with attr as the main attribute, then stores methodObjectAttr in the inherited
	 * methodObjectApiAttribute field.
	 */
	public CmlApiUiColumn(String secondary, MethodObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header, boolean objectIcon, CmlApiUiColumnType type, ImageIcon ic, String append)
	{
		this(secondary, attr, w, header, objectIcon, type, ic, append);
		this.methodObjectApiAttribute = methodObjectAttr;
	}	
	
	/**
	 * Same chain as above, but methodObjectAttr goes into objectApiAttribute, which is declared in
	 * this class.
	 */
	public CmlApiUiColumn(String secondary, ObjectApiAttribute<?> attr, RallarelApiAttribute<?> methodObjectAttr, int w, String header, boolean objectIcon, CmlApiUiColumnType type, ImageIcon ic, String append)
	{
		this(secondary, attr, w, header, objectIcon, type, ic, append);
		this.objectApiAttribute = methodObjectAttr;
	}	
	
	/**
	 * isBold, isItalic, getIcon and getForeColor return neutral defaults here; getDisplay queries
	 * them for each row, so a subclass can vary styling by object.
	 */
	public boolean isBold(CmlApiUiObject<?> object)
	{
		return false;
	}
	
	public boolean isItalic(CmlApiUiObject<?> object)
	{
		return false;
	}
	
	public ImageIcon getIcon(CmlApiUiObject<?> object)
	{
		return null;
	}

	public Color getForeColor(CmlApiUiObject<?> object)
	{
		return null;
	}
	
	public void setHeaderBlockColor(Color c)
	{
		this.headerBlockColor = c;
	}
	
	public Color getHeaderBlockColor()
	{
		return this.headerBlockColor;
	}
	
	/**
	 * Ignores the row object and returns the column-wide alignment from the base class.
	 */
	public int getAlignment(CmlApiUiObject<?> object)
	{
		return super.getAlignment();
	}
	
	public String getRawSizeString(CmlApiUiObject<?> object)
	{
		return super.getRawSizeString(object);
	}
	
	/**
	 * The cast selects the base overload that takes CmlApiObject; calling getComparable(object)
	 * without it would resolve to this same method and recurse.
	 */
	public Comparable<?> getComparable(CmlApiUiObject<?> object)
	{
		return getComparable((CmlApiObject) object);
	}

	public String getStringValue(CmlApiUiObject<?> object)
	{
		// The flag is true only for CHECKBOX columns and is passed to the base formatting
		// unchanged.
		return getStringValue(object, type == CmlApiUiColumnType.CHECKBOX);
	}
	
	public String getStringValue(RallarelEmApiMethod method)
	{
		return getStringValue(method, type == CmlApiUiColumnType.CHECKBOX);
	}
	
	/**
	 * Widget-style columns return false whatever checkStr is; NORMAL, MULTILINE, PANEL, EDIT_PANEL
	 * and TREETABLE defer to the base text match.
	 */
	public boolean find(CmlApiUiObject<?> object, String checkStr, boolean ignoreCase, boolean fullMatch)
	{
		boolean rval = false;
		// Columns rendered as widgets are not searchable
		if (type == CmlApiUiColumnType.CHECKBOX ||
			type == CmlApiUiColumnType.PROGRESSBAR ||
			type == CmlApiUiColumnType.RANGEBAR ||
			type == CmlApiUiColumnType.FUELBAR ||
			type == CmlApiUiColumnType.COMBOBOX)
			rval = false;
		else
		{
			rval = super.find(object, checkStr, ignoreCase, fullMatch);
		}
		return rval;
	}
	
	public Object getDisplay(CmlApiUiObject<?> object)
	{	
		// Checkbox path: a Boolean is returned instead of a cell, parsed from the object's
		// attribute text. If getApiObject yields null, execution falls through and a text cell is
		// built.
		if (type == CmlApiUiColumnType.CHECKBOX && apiAttribute instanceof BooleanApiAttribute)
		{
			RallarelEmApiObject apiObj = getApiObject(object);
			
			if (apiObj != null)
			{
				try 
				{
					return ((BooleanApiAttribute) apiAttribute).parseString(apiObj.getAttributeString(apiAttribute));
				} catch (RallarelApiException e) 
				{
					return false;
				} 
			}
		}

		// The cell's text, icon, color, alignment and bold or italic state are all resolved from
		// the same row object.
		final ImageIcon icon = getDisplayIcon(object);
		return new CmlTablePanel.CmlTableCell(getStringValue(object), icon, getForeColor(object), getAlignment(object), isBold(object), isItalic(object));
	}

	/**
	 * Variant for method rows: the cell text and checkbox state come from method, while icon,
	 * color, alignment and font style still come from object.
	 */
	public Object getDisplay(RallarelEmApiMethod method, CmlApiUiObject<?> object)
	{
		// A null method skips the Boolean path and goes straight to building the cell.
		if (type == CmlApiUiColumnType.CHECKBOX && apiAttribute instanceof BooleanApiAttribute && method != null)
		{
			try 
			{
				return ((BooleanApiAttribute) apiAttribute).parseString(method.getAttributeString(apiAttribute));
			} 
			catch (RallarelApiException e) 
			{
				return false;
			} 
		}

		final ImageIcon icon = getDisplayIcon(object);
		return new CmlTablePanel.CmlTableCell(getStringValue(method), icon, getForeColor(object), getAlignment(object), isBold(object), isItalic(object));
	}

	/**
	 * Precedence, traced: getIcon null with showObjectIcon set gives object.getSmallImage(). Any
	 * other case with a non-null defaultIcon gives defaultIcon, even over a non-null getIcon
	 * result. Otherwise the getIcon result, possibly null, is returned.
	 */
	protected ImageIcon getDisplayIcon(CmlApiUiObject<?> object)
	{
		ImageIcon icon = getIcon(object);

		if (icon == null && this.showObjectIcon)
			icon = object.getSmallImage();
		else if (defaultIcon != null)
			icon = defaultIcon;
		
		return icon;
	}

	public void setType(CmlApiUiColumnType type)
	{
		this.type = type;
	}
	
	public CmlApiUiColumnType getType()
	{
		return type;
	}

	/**
	 * Plain flag set through setForMethod; no code in this class reads it.
	 */
	public boolean isForMethod()
	{
		return forMethod;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setForMethod(boolean forMethod)
	{
		this.forMethod = forMethod;
	}
}
