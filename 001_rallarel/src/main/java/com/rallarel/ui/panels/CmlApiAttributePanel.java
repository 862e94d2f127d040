package com.rallarel.ui.panels;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.StorageSize;
import com.rallarel.ui.controls.CmlControl;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlColorMap;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlUiException;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A panel used for display API attributes in two columns such that the label of any one attribute
 * and the actual value match.  This prevents the label from being too far away from the data.  
 * This class reserves two columns for attribute values, so additional components such as buttons,
 * etc will be loaded into the third column if specified.  
 *
 */
public class CmlApiAttributePanel extends CmlPanel implements CmlControl {

	private static final long serialVersionUID = 5452914218237420296L;
	
	/**
	 * The maximum number of columns supported by the API attribute panel. 
	 */
	private static final int MAX_COLUMNS = 5;
	
	/**
	 * Defines the GridBagLayout x position of the labels.  The label text is at x = 1 
	 * which makes it line up with the section headings; the other components of a row 
	 * are placed relative to this position.  
	 */
	private static final int xPos = 1;
	
	/**
	 * The gap between each column.  
	 */
	private static final Dimension spacerX = new Dimension(15, 16);
	
	/**
	 * The API object this panel is drawing attribute values for.  
	 */
	private final RallarelEmApiObject apiObj;
	
	/**
	 * The number of columns displaying attributes within this control.  
	 */
	private final int columnCount;
	
	/**
	 * The y position for adding new rows. It is truly 0 based
	 */
	private int yVal = 0;
	
	/**
	 * The x position for adding new objects
	 */
	private int xVal = 0;
	
	/**
	 * Keeps track of if a section has already been added to this panel or not.  If not
	 * the separator will not be added above the section.  This prevents unused space
	 * from being added to the top of the panel.  
	 */
	private boolean sectionAlreadyAdded = false;
	
	/**
	 * Defines the gap added by a footer at the end of the panel.  
	 */
	private static Dimension footerSpacerY = new Dimension(1, 15);
	
	/**
	 * The sub columns if applicable.  For most panels, this is not used.  This is an array 
	 * so that a panel with many columns holds one nested sub panel per column.  In other 
	 * words, 5 columns would be 5 nested sub components. 
	 */
	private CmlApiAttributePanel[] columns;
	
	private final ArrayList<CmlControl> cmlControlList = new ArrayList<CmlControl>();
	
	private boolean addedHeight = false;
	
	public CmlApiAttributePanel(RallarelEmApiObject obj) {
		this(obj, 1, true);
	}
	
	public CmlApiAttributePanel(RallarelEmApiObject obj, boolean border) {
		this(obj, 1, border);
	}
	
	public CmlApiAttributePanel(RallarelEmApiObject obj, int numColumns) {
		this(obj, numColumns, false);
	}
	
	public CmlApiAttributePanel(RallarelEmApiObject obj, int numColumns, boolean border) {
		this(obj, numColumns, border, false);
	}
	
	public CmlApiAttributePanel(RallarelEmApiObject obj, int numColumns, boolean border, boolean refreshing) {
		// The border test uses the raw argument before it is clamped below, so a count of 0 or
		// less always yields a borderless panel even when border is true. The constructor relies
		// on this to build its nested column panels without borders.
		super((numColumns > 0) && border, refreshing);
		
		// Zero or negative counts become a single column. Nested column panels are built with 0
		// and so end up as one-column leaf panels.
		if(numColumns <= 0) numColumns = 1;
		// More than MAX_COLUMNS columns is rejected. The exception carries the message in the
		// user's locale and in English.
		if(numColumns > MAX_COLUMNS) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsSupported", MAX_COLUMNS), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsSupported", MAX_COLUMNS));
		}
		
		apiObj = obj;
		columnCount = numColumns;
		
		// A one-column panel is a leaf. It lays out rows itself, and columns stays null, which
		// every add method checks to decide whether to lay out locally or forward to a sub panel.
		if(columnCount == 1) {
			columns = null;
			// Reserves the gap at x = 2 between the label (x = 1) and the value cells, even before
			// any row is added.
			addComponent(Box.createRigidArea(spacerX), xPos + 1, 0, 1, 1);
		}
		else {
			// Each column is a one-column sub panel placed side by side, with a large spacer
			// between neighbours. For 3 columns the layout is panel at x = 0, spacer 1, panel 2,
			// spacer 3, panel 4, which leaves xVal at 5 (2 * columns - 1).
			// addComponentAcrossAllColumns later uses xVal as a width.
			columns = new CmlApiAttributePanel[columnCount];
			for(int i = 0; i < columnCount; i++) {
				columns[i] = new CmlApiAttributePanel(obj, 0);
				if(i != 0) { addComponent(CmlUiUtil.getLargeSpacerX(), xVal++, 0, 1, 1);  }
				
				addComponent(columns[i], xVal++, 0, 1, 1, GridBagConstraints.NORTHWEST);
			}
		}
		
		// This only applies to multi-column panels once the inherited main and scrollPanel exist.
		// When scrollPanel is wider than main, 20 pixels are added to main's preferred height.
		// They are taken back when it becomes narrower. addedHeight keeps the adjustment from
		// stacking over repeated resize events, so at most one +20 is outstanding.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (columns != null && columns.length > 1
					&& main != null && scrollPanel != null) {
					if (scrollPanel.getWidth() > main.getWidth() && !addedHeight) {
						main.setPreferredSize(new Dimension(main.getWidth(), main.getHeight()+20));
						addedHeight = true;
					} else if (scrollPanel.getWidth() < main.getWidth() && addedHeight) {
						main.setPreferredSize(new Dimension(main.getWidth(), main.getHeight()-20));
						addedHeight = false;
					}
				}
			}
		});
	}
	
	/**
	 * Removes all components from this panel.  This is used when changing API objects and the 
	 * data needs to be redrawn.  
	 */
	public void removeAll() {
		// A leaf resets its row counter, the first-section flag and the registered controls. This
		// lets the next add start at row 0 without a separator above it and keeps update() from
		// touching removed controls. The x = 2 spacer is added again because the inherited
		// removeAll drops the one placed by the constructor.
		if(columns == null) {
			sectionAlreadyAdded = false;
			yVal = 0;
			cmlControlList.clear();
			
			super.removeAll();
			addComponent(CmlUiUtil.getSpacerX(), xPos + 1, 0, 1, 1);
		}
		else {
			// A multi-column panel keeps its sub panels in place and only empties each one.
			for(CmlApiAttributePanel panel : columns) {
				panel.removeAll();
			}
		}
	}
	
	/**
	 * Removes all components from a specific column
	 * is used when changing API objects and the data needs to be redrawn 
	 * for a specific column.
	 */
	public void removeAll(int column) {
		// Columns are 1-based. Valid values run from 1 to columnCount, and the same check guards
		// every column-taking method in this class.
		if(column < 1 || column > columnCount) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columnCount, column), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columnCount, column));
		}
		else {
			// A leaf has only column 1, so clearing that column clears the whole panel.
			if(columns == null) {
				removeAll();
			}
			else {
				// The column number is converted to the 0-based index into the columns array.
				columns[column - 1].removeAll();
			}
		}
	}
	
	/**
	 * Adds a new API attribute pair.  
	 * @param column The column to place the attribute in  
	 * @param apiAttribute The attribute to add  
	 * @param uiObj CmlApiUiObject corresponding to the attributed, it will be on the side of the attribute
	 */
	public void addAttributeWithUiObj(int column, RallarelApiAttribute<?> apiAttribute, CmlApiUiObject<?> uiObj) {
		addAttributeWithUiObj(column, apiAttribute, uiObj, null);
	}
	
	/**
	 * Adds a new API attribute pair.  
	 * @param column The column to place the attribute in  
	 * @param apiAttribute The attribute to add  
	 * @param uiObj CmlApiUiObject corresponding to the attributed, it will be on the side of the attribute
	 */
	public void addAttributeWithUiObj(int column, RallarelApiAttribute<?> apiAttribute, CmlApiUiObject<?> uiObj, final CmlTreePanel.CmlPanelSelectInTree selectInTree) {
		addAttributeWithUiObj(column, apiAttribute, uiObj, selectInTree, null);
	}
	
	/**
	 * Adds a new API attribute pair.  
	 * @param column The column to place the attribute in  
	 * @param apiAttribute The attribute to add  
	 * @param uiObj CmlApiUiObject corresponding to the attributed, it will be on the side of the attribute
	 */
	public void addAttributeWithUiObj(int column, RallarelApiAttribute<?> apiAttribute, final CmlApiUiObject<?> uiObj, final CmlTreePanel.CmlPanelSelectInTree selectInTree, String apiAttributeUiString) {
		if(column < 1 || column > columnCount) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columnCount, column), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columnCount, column));
		}
		else {
			if(columns == null) {
				// Every row after the first gets a separator. The separator takes its own row
				// (yVal is advanced past it), and a rigid area at x = 2 keeps the label-to-value
				// gap on the new row. The very first row has no separator, so no blank space is
				// left at the top.
				if(yVal != 0) {
					addComponent(CmlUiUtil.getSmallSeparatorY(), xPos - 1, yVal++, 3, 1);
					addComponent(Box.createRigidArea(spacerX), xPos + 1, yVal, 1, 1);
				}
				
				// A non-null, non-empty string overrides the label. Otherwise the label comes from
				// the attribute.
				CmlLabel label = (apiAttributeUiString!= null && apiAttributeUiString.length()!=0)? CmlLabel.createLabel(apiAttributeUiString): CmlLabel.createLabel(apiAttribute);
				// uiObj must not be null. It receives the click listener and supplies the image
				// and the message.
				if(selectInTree!=null){
					uiObj.setLabelListener(new MouseAdapter() {
						@Override
						public void mousePressed(MouseEvent arg0) {
							// The listener captures uiObj, so a click always selects the object
							// this row was built for.
							selectInTree.selectObjectInTree(uiObj);
							
						}
					});
				}
				CmlLabel message = CmlLabel.createMessage(uiObj, true);
				// Registered controls are the ones update() refreshes.
				cmlControlList.add(label);
				cmlControlList.add(message);
				
				// Row cells: label at x = 1, optional image at x = 3 with a small spacer at x = 4,
				// and the value at x = 5 spanning 3 cells (x = 5 to 7).
				addComponent(label, xPos, yVal, 1, 1);
				if (uiObj.getSmallImage() != null) {
					addComponent(new JLabel(uiObj.getSmallImage()), xPos + 2, yVal, 1, 1);
					addComponent(CmlUiUtil.getSmallSpacerX(), xPos + 3, yVal, 1, 1);
				}
				addComponent(message, xPos + 4, yVal++, 3, 1);
			}
			else {
				//Adding the columns works in the same way as if it were a single column, it is just
				//a line within a line.  The entire column contents are just added as a sub component
				//of the primary panel.  
				columns[column - 1].addAttributeWithUiObj(1, apiAttribute, uiObj, selectInTree, apiAttributeUiString);
			}
		}
	}
	
	/**
	 * Adds a new API attribute pair.  
	 * @param column The column to place the attribute in  
	 * @param apiAttribute The attribute to add  
	 * @param uiObjList A list of uiObjects
	 */
	public void addAttributeWithUiObjList(int column, RallarelApiAttribute<?> apiAttribute, List<CmlApiUiObject<?>> uiObjList, CmlTreePanel.CmlPanelSelectInTree selectInTree) {
		// The attribute supplies only the label text. The rows come from the UI objects.
		addAttributeWithUiObjList(column, apiAttribute.getUiString(), uiObjList, selectInTree);
	}
	
	/**
	 * Adds a new API attribute pair.  
	 * @param column The column to place the attribute in  
	 * @param labelStr The string to display as the label representing the attribute
	 * @param uiObjList A list of uiObjects
	 */
	public void addAttributeWithUiObjList(int column, String labelStr, List<CmlApiUiObject<?>> uiObjList, final CmlTreePanel.CmlPanelSelectInTree selectInTree) {
		if(column < 1 || column > columnCount) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columnCount, column), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columnCount, column));
		}
		else {
			if(columns == null) {
				if(yVal != 0) {
					addComponent(CmlUiUtil.getSmallSeparatorY(), xPos - 1, yVal++, 3, 1);
					addComponent(Box.createRigidArea(spacerX), xPos + 1, yVal, 1, 1);
				}

				if (selectInTree != null) {
					// Each object gets its own listener bound to that object, so a click selects
					// the object whose row was clicked.
					for (final CmlApiUiObject<?> uiObj : uiObjList) {
						uiObj.setLabelListener(new MouseAdapter() {
							@Override
							public void mousePressed(MouseEvent arg0) {
								selectInTree.selectObjectInTree(uiObj);
							}
						});
					}
				}

				// One label serves the whole list. It sits on the first object's row, and later
				// objects fill the rows beneath it with no separators in between.
				CmlLabel label = CmlLabel.createLabel(labelStr);
				cmlControlList.add(label);
				addComponent(label, xPos, yVal, 1, 1);
				// Each object advances yVal, so n objects take n consecutive rows.
				for (CmlApiUiObject<?> uiObj : uiObjList) {
					CmlLabel message = CmlLabel.createMessage(uiObj, true);
					cmlControlList.add(message);
				
					if(uiObj.getSmallImage() != null)
					{
						addComponent(new JLabel(uiObj.getSmallImage()), xPos+2, yVal, 1, 1);
						addComponent(CmlUiUtil.getSmallSpacerX(), xPos+3, yVal, 1, 1);
					}
					addComponent(message, xPos + 4, yVal++, 3, 1);
				}
			}
			else {
				//Adding the columns works in the same way as if it were a single column, it is just
				//a line within a line.  The entire column contents are just added as a sub component
				//of the primary panel.  
				columns[column - 1].addAttributeWithUiObjList(1, labelStr, uiObjList, selectInTree);
			}
		}
	}

	//------------------------------------------------------------------------
	// Standard Adds
	//------------------------------------------------------------------------
	
	/**
	 * Adds a new API attribute pair.  
	 * @param icon The icon to display next to the label
	 * @param apiAttribute The attribute to add  
	 */
	public void addAttribute(int column, ImageIcon icon, RallarelApiAttribute<?> apiAttribute) {
		addAttributes(column, apiObj, null, null, icon, apiAttribute);
	}

	/**
	 * Adds a new API attribute pair using the default attribute UI string
	 * as the label.  For example, if the UI string is configured by the
	 * default to "Name", this control will show a message with the label
	 * "Name:" and the name value on the right.  
	 * @param apiAttribute The attribute to add  
	 */
	public void addAttribute(int column, RallarelApiAttribute<?> apiAttribute) {
		addAttributes(column, apiObj, null, null, (ImageIcon)null, apiAttribute);
	}
	
	/**
	 * Adds a new API attribute pair using the default attribute UI string
	 * as the label.  Unlike the previous version of this function, this 
	 * allows a different object to be displayed to support situations such 
	 * as an object explorer, which generates the properties panel for objects 
	 * only once, but displays data for multiple objects.  
	 * @param obj The API object value to retrieve the attribute from   
	 * @param apiAttribute The attribute to add  
	 */
	public void addAttribute(int column, RallarelEmApiObject obj, RallarelApiAttribute<?> apiAttribute) {
		addAttributes(column, obj, null, null, (ImageIcon)null, apiAttribute);
	}
	
	/**
	 * Adds a new API attribute pair.  
	 * @param obj The API object value to retrieve the attribute from   
	 * @param labelStr The string to display as the label representing the attribute
	 * @param apiAttribute The attribute to add  
	 */
	public void addAttribute(int column, RallarelEmApiObject obj, String labelStr, RallarelApiAttribute<?> apiAttribute) {
		if(column < 1 || column > columnCount) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columnCount, column), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columnCount, column));
		}
		else {
			if(columns == null) {
				// With labelStr given, the explicit label is used instead of the attribute's UI
				// string. There is no prefix, suffix, icon, extra component or right
				// justification.
				addAttribute(obj, labelStr, null, null, (ImageIcon)null, null, false, apiAttribute);
			}
			else {
				columns[column - 1].addAttribute(obj, labelStr, null, null, (ImageIcon)null, null, false, apiAttribute);
			}
		}
	}
	
	/**
	 * Adds a new API attribute pair along with an additional component displayed at the same
	 * height as the attribute.  Note that if an image icon is needed, an additional call must 
	 * be made.  This is done to prevent this method from growing to a large number of arguments.   
	 * 
	 * @param column The column to place the attribute in  
	 * @param apiAttribute The attribute to add  
	 * @param extraComponent The component to add at the same height as this attribute
	 */
	public void addAttribute(int column, RallarelApiAttribute<?> apiAttribute, JComponent extraComponent) {
		addAttributes(column, apiObj, null, null, null, extraComponent, apiAttribute);
	}
	
	/**
	 * Adds a new API attribute pair along with an additional component displayed at the same
	 * height as the attribute.  Unlike the previous version of this function, this 
	 * allows a different object to be displayed to support situations such 
	 * as an object explorer, which generates the properties panel for objects 
	 * only once, but displays data for multiple objects.     
	 * 
	 * Note that if an image icon is needed, an additional call must 
	 * be made.  This is done to prevent this method from growing to a large number of arguments.   
	 * 
	 * @param obj The API object value to retrieve the attribute from   
	 * @param column The column to place the attribute in  
	 * @param apiAttribute The attribute to add  
	 * @param extraComponent The component to add at the same height as this attribute
	 */
	public void addAttribute(int column, RallarelEmApiObject obj, RallarelApiAttribute<?> apiAttribute, JComponent extraComponent) {
		addAttributes(column, obj, null, null, null, extraComponent, apiAttribute);
	}
	
	/**
	 * Adds a new API attribute pair.  
	 * @param obj The API object value to retrieve the attribute from   
	 * @param icon An icon to display next to the label representing the attribute
	 * @param apiAttribute The attribute to add  
	 */
	public void addAttribute(int column, RallarelEmApiObject obj, ImageIcon icon, RallarelApiAttribute<?> apiAttribute) {
		addAttributes(column, obj, null, null, icon, apiAttribute);
	}
	
	/**
	 * Adds a new API attribute pair.  
	 * @param apiAttribute The attribute to add  
	 * @param suffix The string to place at the end of the line after the attribute value, such as, "%"
	 */
	public void addAttribute(int column, RallarelApiAttribute<?> apiAttribute, String suffix) {
		addAttribute(column, apiObj, apiAttribute, suffix);
	}
	
	/**
	 * Adds a new API attribute pair.  Unlike the previous version 
	 * of this function, this allows a different object to be displayed to support situations 
	 * such  as an object explorer, which generates the properties panel for objects 
	 * only once, but displays data for multiple objects.  
	 * @param obj The API object value to retrieve the attribute from   
	 * @param apiAttribute The attribute to add  
	 * @param suffix The string to place at the end of the line after the attribute value, such as, "%"
	 */
	public void addAttribute(int column, RallarelEmApiObject obj, RallarelApiAttribute<?> apiAttribute, String suffix) {
		addAttributes(column, obj, null, suffix, null, apiAttribute);
	}
	
	/**
	 * Adds a new API attribute pair.    
	 * @param apiAttribute The attribute to add  
	 * @param suffix The string to place at the end of the line after the attribute value, such as, "%"
	 */
	public void addAttribute(int column, RallarelEmApiObject obj, RallarelApiAttribute<?> apiAttribute, String prefix, String suffix) {
		addAttributes(column, obj, prefix, suffix, null, apiAttribute);
	}
	
	/**
	 * Adds a new API attribute pair.  This is the same as the method of the same name defined as:
	 * 
     *     addAttributes(int column, RallarelApiAttribute<?>...apiAttributes);
     * 
     * The main difference is that it prevents having to pass the column property as the first 
     * argument.
	 * @param apiAttributes Any number of API attributes to add to the panel  
	 */
	public void addAttributes(RallarelApiAttribute<?>...apiAttributes) {
		// This always targets column 1.
		addAttributes(1, apiAttributes);
	}
	
	/**
	 * Adds any number of attributes to the panel.  
	 * @param column The column to place the attribute in  
	 * @param apiAttributes Any number of API attributes to add to the panel  
	 */
	public void addAttributes(int column, RallarelApiAttribute<?>...apiAttributes) {
		addAttributes(column, apiObj, apiAttributes);
	}
	
	/**
	 * Adds any number of attributes to the first column of the panel.  
	 * @param rightJustify tells the control to justify the values to the right of the panel
	 * @param apiAttributes Any number of API attributes to add to the panel  
	 */
	public void addAttributes(boolean rightJustify, RallarelApiAttribute<?>...apiAttributes) {
		addAttributes(1, rightJustify, apiAttributes);
	}
	
	/**
	 * Adds any number of attributes to the panel.  
	 * @param column The column to place the attribute in  
	 * @param rightJustify tells the control to justify the values to the right of the panel
	 * @param apiAttributes Any number of API attributes to add to the panel  
	 */
	public void addAttributes(int column, boolean rightJustify, RallarelApiAttribute<?>...apiAttributes) {
		addAttributes(column, apiObj, null, null, null, null, rightJustify, apiAttributes);
	}
	
	/**
	 * Adds any number of attributes to the panel.  Unlike the previous version of this function, 
	 * this allows a different object to be displayed to support situations such 
	 * as an object explorer, which generates the properties panel for objects 
	 * only once, but displays data for multiple objects.  
	 * @param column The column to place the attribute in  
	 * @param obj The API object value to retrieve the attribute from   
	 * @param apiAttributes Any number of API attributes to add to the panel  
	 */
	public void addAttributes(int column, RallarelEmApiObject obj, RallarelApiAttribute<?>...apiAttributes) {
		addAttributes(column, obj, null, null, null, apiAttributes);
	}
	
	/**
	 * Adds any number of attributes to the panel.  Unlike the previous version 
	 * of this function, this allows a different object to be displayed to support 
	 * situations such  as an object explorer, which generates the properties panel 
	 * for objects only once, but displays data for multiple objects.  
	 * @param column The column to place the attribute in  
	 * @param obj The API object value to retrieve the attribute from   
	 * @param prefix The string to place at the start of the line before the attribute value
	 * @param suffix The string to place at the end of the line after the attribute value, such as, "%"
	 * @param icon An icon to display next to the label representing the attribute
	 * @param apiAttributes Any number of API attributes to add to the panel  
	 */
	private void addAttributes(int column, RallarelEmApiObject obj, String prefix, String suffix, ImageIcon icon, RallarelApiAttribute<?>...apiAttributes) {
		addAttributes(column, obj, prefix, suffix, icon, null, apiAttributes);
	}
	
	/**
	 * Adds any number of attributes to the panel.  Unlike the previous version 
	 * of this function, this allows a different object to be displayed to support 
	 * situations such as an object explorer, which generates the properties panel 
	 * for objects only once, but displays data for multiple objects.  
	 * @param column The column to place the attribute in  
	 * @param obj The API object value to retrieve the attribute from   
	 * @param prefix The string to place at the start of the line before the attribute value
	 * @param suffix The string to place at the end of the line after the attribute value, such as, "%"
	 * @param icon An icon to display next to the label representing the attribute
	 * @param extraComponent The component to add at the same height as this attribute 
	 * @param apiAttributes Any number of API attributes to add to the panel  
	 */
	private void addAttributes(int column, RallarelEmApiObject obj, String prefix, String suffix, ImageIcon icon, JComponent extraComponent, RallarelApiAttribute<?>...apiAttributes) {
		addAttributes(column, obj, prefix, suffix, icon, extraComponent, false, apiAttributes);
	}
	
	/**
	 * Adds any number of attributes to the panel.  Unlike the previous version 
	 * of this function, this allows a different object to be displayed to support 
	 * situations such as an object explorer, which generates the properties panel 
	 * for objects only once, but displays data for multiple objects.  
	 * @param column The column to place the attribute in  
	 * @param obj The API object value to retrieve the attribute from   
	 * @param prefix The string to place at the start of the line before the attribute value
	 * @param suffix The string to place at the end of the line after the attribute value, such as, "%"
	 * @param icon An icon to display next to the label representing the attribute
	 * @param extraComponent The component to add at the same height as this attribute 
	 * @param rightJustify tells the control to justify the values to the right of the panel
	 * @param apiAttributes Any number of API attributes to add to the panel  
	 */
	private void addAttributes(int column, RallarelEmApiObject obj, String prefix, String suffix, ImageIcon icon, JComponent extraComponent, boolean rightJustify, RallarelApiAttribute<?>...apiAttributes) {
		// All the attribute overloads funnel into this check. An empty attribute list adds
		// nothing.
		if(column < 1 || column > columnCount) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columnCount, column), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columnCount, column));
		}
		else {
			if(columns == null) {
				// Each attribute becomes its own row, with a separator between rows, and shares
				// the same prefix, suffix, icon and extra component.
				for(RallarelApiAttribute<?> attr : apiAttributes) {
					addAttribute(obj, null, prefix, suffix, icon, extraComponent, rightJustify, attr);
				}
			}
			else {
				// The full attribute list is handed to the sub panel, which then repeats the
				// per-attribute loop as a leaf.
				columns[column - 1].addAttributes(1, obj, prefix, suffix, icon, extraComponent, rightJustify, apiAttributes);
			}
		}
	}

	/**
	 * Lays out one attribute row on a leaf panel. A null labelStr takes the label from the
	 * attribute. The value field is built from obj, so it reflects obj rather than the panel's own
	 * object.
	 */
	private void addAttribute(RallarelEmApiObject obj, String labelStr, String prefix, String suffix, ImageIcon icon, 
			JComponent extraComponent, boolean rightJustify, RallarelApiAttribute<?> attr) {
		if (yVal != 0) {
			addComponent(CmlUiUtil.getSmallSeparatorY(), xPos - 1, yVal++, 3, 1);
			addComponent(Box.createRigidArea(spacerX), xPos + 1, yVal, 1, 1);
		} 
		
		CmlLabel label = labelStr == null ? CmlLabel.createLabel(attr) : CmlLabel.createLabel(labelStr);
		
		CmlTextField message = CmlTextField.createLabel(obj, attr, prefix, suffix);
		message.setHorizontalAlignment(rightJustify ? SwingConstants.RIGHT : SwingConstants.LEFT);
		cmlControlList.add(label);
		cmlControlList.add(message);
		
		addComponent(label, xPos, yVal, 1, 1);
		if (icon != null) {
			addComponent(new JLabel(icon), xPos+2, yVal, 1, 1);
			addComponent(CmlUiUtil.getSmallSpacerX(), xPos+3, yVal, 1, 1);
		}
		// the message spans the remaining columns unless an extra component shares the row
		if (rightJustify) {
			// Without an extra component the value spans x = 5 to 7. With one, it is narrowed to x
			// = 5 so the spacer at x = 6 and the component at x = 7 fit in the same row. EAST
			// anchoring pushes a right-justified value to the right edge of its cells.
			addComponent(message, xPos + 4, yVal, (extraComponent == null) ? 3 : 1, 1, GridBagConstraints.EAST);
		} else {
			addComponent(message, xPos + 4, yVal, (extraComponent == null) ? 3 : 1, 1);
		}
		if (extraComponent != null) {
			// Positions 6 and 7 are absolute (xPos + 5 and xPos + 6). They must stay in step with
			// the value cell at xPos + 4.
			addComponent(CmlUiUtil.getSmallSpacerX(), 6, yVal, 1, 1);
			addComponent(extraComponent, 7, yVal, 1, 1);
		}
		// yVal advances only after every cell of the row is placed, so all of them share one row.
		yVal++;		
	}
	
	/**
	 * Adds a new name value pair to the panel.  
	 * @param column The column to place the attribute in  
	 * @param name The name/label of the attribute
	 * @param value The value of the attribute
	 */
	public void addValue(int column, String name, String value) {
		addValue(column, name, value, false);
	}
	
	/**
	 * Adds a new name value pair to the panel.  
	 * @param column The column to place the attribute in  
	 * @param name The name/label of the attribute
	 * @param value The value of the attribute
	 * @param rightJustify tells the control to justify the values to the right of the panel
	 */
	public void addValue(int column, String name, String value, boolean rightJustify) {
		if(column < 1 || column > columnCount) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columnCount, column), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columnCount, column));
		}
		else {
			if(columns == null) {
				if(yVal != 0) {
					addComponent(CmlUiUtil.getSmallSeparatorY(), xPos - 1, yVal++, 3, 1);
					addComponent(Box.createRigidArea(spacerX), xPos + 1, yVal, 1, 1);
				}
				
				CmlLabel label = CmlLabel.createLabel(name);
				// The value is fixed text rather than an attribute bound to an object.
				CmlTextField message = CmlTextField.createLabel(value);
				message.setHorizontalAlignment(rightJustify ? SwingConstants.RIGHT : SwingConstants.LEFT);
				
				cmlControlList.add(label);
				cmlControlList.add(message);
			
				addComponent(label, xPos, yVal, 1, 1);
				
				if (rightJustify) {
					addComponent(message, xPos + 4, yVal, 3, 1, GridBagConstraints.EAST);
				} else {
					addComponent(message, xPos + 4, yVal, 3, 1);
				}
				
				yVal++;
			}
			else {
				//Adding the columns works in the same way as if it were a single column, it is just
				//a line within a line.  The entire column contents are just added as a sub component
				//of the primary panel.  
				columns[column - 1].addValue(1, name, value, rightJustify);
			}
		}
	}
	
	/**
	 * Adds a new attribute object to the first column of the panel.  
	 * @param obj The attribute object to add
	 * @param uiColumn The attribute UI object to add
	 */
	public void addAttribute(CmlApiUiObject<?> obj, CmlApiUiColumn uiColumn) {
		addAttribute(1, obj, uiColumn, (JComponent)null);
	}

	/**
	 * Adds a new attribute object to the panel along with an additional component displayed at the same
	 * height as the attribute.  Note that if an image icon is needed, an additional call must 
	 * be made.  This is done to prevent this method from growing to a large number of arguments.  
	 *   
	 * @param obj The attribute object to add
	 * @param uiColumn The attribute UI object to add
	 * @param extraComponent The component to add at the same height as this attribute
	 */
	public void addAttribute(CmlApiUiObject<?> obj, CmlApiUiColumn uiColumn, JComponent extraComponent) {
		addAttribute(1, obj, uiColumn, extraComponent);
	}
	
    /**
     * Adds a new attribute object along with an extra message to the first column of the panel
     * @param obj The RallarelApiUiObject to add
     * @param uiColumn The attribute UI object to add
     * @param extraMessage The extra message to add in a new column
     */
    public void addAttribute(CmlApiUiObject<?> obj,
            CmlApiUiColumn uiColumn, String extraMessage) {

        // A null extra message adds no extra component, so the value keeps its full 3-cell span.
        addAttribute(1, obj, uiColumn, (extraMessage == null) ? null :  CmlTextField.createLabel(extraMessage));
    }

	/**
	 * Adds a new attribute object along with an extra message to the panel
	 * @param column The column to place the attribute in 
	 * @param obj The RallarelApiUiObject to add
	 * @param uiColumn The attribute UI object to add
	 * @param extraMessage The extra message to add in a new column
	 */
	public void addAttribute(int column, CmlApiUiObject<?> obj, CmlApiUiColumn uiColumn, String extraMessage) {
		addAttribute(column, obj, uiColumn, (extraMessage == null) ? null :  CmlTextField.createLabel(extraMessage));
	}
	
	/**
	 * Adds a new attribute object to the panel.  Unlike the previous version of 
	 * this function, this allows a different object to be displayed to support 
	 * situations such as an object explorer, which generates the properties panel 
	 * for objects only once, but displays data for multiple objects.    
	 * @param column The column to place the attribute in  
	 * @param obj The attribute object to add
	 * @param uiColumn The attribute UI object to add
	 */
	public void addAttribute(int column, CmlApiUiObject<?> obj, CmlApiUiColumn uiColumn) {
		addAttribute(column, obj, uiColumn, (JComponent)null);
	}
	
	/**
	 * Adds a new attribute object to the panel.  Unlike the previous version of 
	 * this function, this allows a different object to be displayed to support 
	 * situations such as an object explorer, which generates the properties panel 
	 * for objects only once, but displays data for multiple objects.    
	 * @param column The column to place the attribute in  
	 * @param obj The attribute object to add
	 * @param uiColumn The attribute UI object to add
	 */
	public void addAttribute(int column, CmlApiUiObject<?> obj, CmlApiUiColumn uiColumn, boolean rightJustify) {
		addAttribute(column, obj, uiColumn, (JComponent)null, rightJustify);
	}
	
	/**
	 * Adds a new attribute object along with an additional component displayed at the same
	 * height as the attribute.  Note that if an image icon is needed, an additional call must 
	 * be made.  This is done to prevent this method from growing to a large number of arguments.   
	 * 
	 * @param column The column to place the attribute in  
	 * @param obj The attribute object to add
	 * @param uiColumn The attribute UI object to add
	 * @param extraComponent The component to add at the same height as this attribute
	 */
	public void addAttribute(int column, CmlApiUiObject<?> obj, CmlApiUiColumn uiColumn, JComponent extraComponent) {
		addAttribute(column, obj, uiColumn, extraComponent, false);
	}
	
	/**
	 * Adds a new attribute object along with an additional component displayed at the same
	 * height as the attribute.  Note that if an image icon is needed, an additional call must 
	 * be made.  This is done to prevent this method from growing to a large number of arguments.   
	 * 
	 * @param column The column to place the attribute in  
	 * @param obj The attribute object to add
	 * @param uiColumn The attribute UI object to add
	 * @param extraComponent The component to add at the same height as this attribute
	 * @param rightJustify tells the control to justify the values to the right of the panel
	 */
	public void addAttribute(int column, CmlApiUiObject<?> obj, CmlApiUiColumn uiColumn, JComponent extraComponent, boolean rightJustify) {
		if(column < 1 || column > columnCount) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columnCount, column), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columnCount, column));
		}
		else {
			if(columns == null) {
				if(yVal != 0) {
					addComponent(CmlUiUtil.getSmallSeparatorY(), xPos - 1, yVal++, 3, 1);
					addComponent(Box.createRigidArea(spacerX), xPos + 1, yVal, 1, 1);
				}
				
				// The label comes from the UI column's name. The value, its colour and its icon
				// are all taken from obj through uiColumn.
				CmlLabel label = CmlLabel.createLabel(uiColumn.getName());
				CmlTextField message = CmlTextField.createLabel(obj, uiColumn);
				message.setHorizontalAlignment(rightJustify ? SwingConstants.RIGHT : SwingConstants.LEFT);
				// The foreground colour is chosen per object, so two objects shown with the same
				// column can differ in colour.
				message.setForeground(uiColumn.getForeColor(obj));
				
				cmlControlList.add(label);
				cmlControlList.add(message);
			
				addComponent(label, xPos, yVal, 1, 1);
				
				// The icon slot is filled only when the UI column supplies an icon for this
				// object.
				ImageIcon icon = uiColumn.getIcon(obj);
				if(icon != null) {
					addComponent(new JLabel(icon), xPos+2, yVal, 1, 1);
					addComponent(CmlUiUtil.getSmallSpacerX(), xPos+3, yVal, 1, 1);
				}
				
				if (rightJustify) {
					addComponent(message, xPos + 4, yVal, (extraComponent == null) ? 3 : 1, 1, GridBagConstraints.EAST);
				} else {
					addComponent(message, xPos + 4, yVal, (extraComponent == null) ? 3 : 1, 1);
				}
				if (extraComponent != null) {
					addComponent(CmlUiUtil.getSmallSpacerX(), 6, yVal, 1, 1);
					addComponent(extraComponent, 7, yVal, 1, 1);
				}
				yVal++;		
			}
			else {
				//Adding the columns works in the same way as if it were a single column, it is just
				//a line within a line.  The entire column contents are just added as a sub component
				//of the primary panel.  
				columns[column - 1].addAttribute(1, obj, uiColumn, extraComponent, rightJustify);
			}
		}
	}
	
	/**
	 * Adds a new API attribute pair with an alternate attribute.   
	 * 
	 * @param column The column to place the attribute in  
	 * @param apiAttribute The attribute to add  
	 * @param prefix The string to place at the start of the line before the attribute value
	 * @param suffix The string to place at the end of the line after the attribute value, such as, "%"
	 * @param altAttribute The alternate attribute to use if the apiAttribute attribute is not found
	 * @param altPrefix The alternate string to place at the start of the line before the attribute value
	 * @param altSuffix The alternate string to place at the end of the line after the attribute value, such as, "%"
	 */
	public void addAttribute(int column, RallarelApiAttribute<?> apiAttribute, String prefix, String suffix, 
			RallarelApiAttribute<?> altAttribute, String altPrefix, String altSuffix) {
		addAttribute(column, apiObj, apiAttribute, prefix, suffix, altAttribute, altPrefix, altSuffix);
	}
	
	/**
	 * Adds a new API attribute pair with an alternate attribute.   
	 * 
	 * @param column The column to place the attribute in  
	 * @param obj The API object value to retrieve the attribute from   
	 * @param apiAttribute The attribute to add  
	 * @param prefix The string to place at the start of the line before the attribute value
	 * @param suffix The string to place at the end of the line after the attribute value, such as, "%"
	 * @param altAttribute The alternate attribute to use if the apiAttribute attribute is not found
	 * @param altPrefix The alternate string to place at the start of the line before the attribute value
	 * @param altSuffix The alternate string to place at the end of the line after the attribute value, such as, "%"
	 */
	public void addAttribute(int column, RallarelEmApiObject obj, RallarelApiAttribute<?> apiAttribute, String prefix, String suffix, 
			RallarelApiAttribute<?> altAttribute, String altPrefix, String altSuffix) {
		if(column < 1 || column > columnCount) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columnCount, column), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columnCount, column));
		}
		else {
			if(columns == null) {
				if(yVal != 0) {
					addComponent(CmlUiUtil.getSmallSeparatorY(), xPos - 1, yVal++, 3, 1);
					addComponent(Box.createRigidArea(spacerX), xPos + 1, yVal, 1, 1);
				}
				
				CmlLabel label = CmlLabel.createLabel(apiAttribute);
				// The text field receives both attributes and both prefix/suffix pairs. Choosing
				// between them is left to the field.
				CmlTextField message = CmlTextField.createLabel(obj, apiAttribute, prefix, suffix, altAttribute, altPrefix, altSuffix);
				
				cmlControlList.add(label);
				cmlControlList.add(message);
			
				addComponent(label, xPos, yVal, 1, 1);
				
				addComponent(message, xPos + 4, yVal++, 3, 1);
			}
			else {
				//Adding the columns works in the same way as if it were a single column, it is just
				//a line within a line.  The entire column contents are just added as a sub component
				//of the primary panel.  
				columns[column - 1].addAttribute(1, obj, apiAttribute, prefix, suffix, altAttribute, altPrefix, altSuffix);
			}
		}
	}
	
	public void addLabelMessagePair(int column, RallarelApiAttribute<?> attribute) {
		
		addLabelMessagePair(column, attribute, false);
	
	}
	
	public void addLabelMessagePair(int column, RallarelApiAttribute<?> attribute, String message) {
		
		addLabelMessagePair(column, attribute, null, message);
		
	}
	
	public void addLabelMessagePair(int column, RallarelApiAttribute<?> attribute, boolean includeColorSquare) {
		
		// With includeColorSquare, the square's colour is looked up by the attribute's name.
		// Otherwise no square is drawn.
		addLabelMessagePair(column, attribute, includeColorSquare ? CmlColorMap.get(attribute.getName()) : null);
		
	}
	
	public void addLabelMessagePair(int column, RallarelApiAttribute<?> attribute, Color color) {
		
		addLabelMessagePair(column, attribute, color, null);
	}
	
	/**
	 * The label and value built here are not registered in cmlControlList, so update() does not
	 * refresh them.
	 */
	public void addLabelMessagePair(int column, RallarelApiAttribute<?> attribute, Color color, String message) {
	
		if(column < 1 || column > columnCount) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columnCount, column), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columnCount, column));
		}
		else {
			if(columns == null) {
				if(yVal != 0) {
					addComponent(CmlUiUtil.getSmallSeparatorY(), xPos - 1, yVal++, 3, 1);
					addComponent(Box.createRigidArea(spacerX), xPos + 1, yVal, 1, 1);
				}
	
				addComponent(CmlLabel.createLabel(attribute, color), xPos, yVal, 1, 1);
				if(message == null){
					// Without an explicit message, the value is read from this panel's own object.
					// Sub panels are built with the same object, so forwarding to a column keeps
					// that source.
					addComponent(CmlTextField.createLabel(apiObj, attribute), xPos + 4, yVal++, 3, 1);
				}else{
					addComponent(CmlTextField.createLabel(message), xPos + 4, yVal++, 3, 1);
				}
				
			}
			else {
				//Adding the columns works in the same way as if it were a single column, it is just
				//a line within a line.  The entire column contents are just added as a sub component
				//of the primary panel.  
				columns[column - 1].addLabelMessagePair(1, attribute, color, message);
			}
		}
	}
	
	/**
	 * Adds a new label message pair to the panel.  
	 * @param label The label to add
	 * @param message The message to add
	 */
	public void addLabelMessagePair(String label, String message) {
		addLabelMessagePair(1, label, message);
	}
	
	/**
	 * Adds a new label message pair to the panel.  This is the same method as
	 * the one above except that it allows the user to specify the label column.  
	 * @param column The column to place the label message pair in  
	 * @param label The label to add
	 * @param message The message to add
	 */
	public void addLabelMessagePair(int column, String label, String message) {
		addLabelMessagePair(column, label, message, null);
	}
	
	/**
	 * Adds a new label message pair to the panel.  This is the same method as
	 * the one above except that it allows the user to specify a background
	 * colored square before the actual message.  
	 * @param column The column to place the label message pair in  
	 * @param label The label to add
	 * @param message The message to add
	 */
	public void addLabelMessagePair(int column, String label, String message, Color iconSquare) {
		addLabelMessagePair(column, label, message, iconSquare, null);
	}
	
	/**
	 * Adds a size from the attribute object to the panel
	 * @param column The column to place the label message pair in  
	 * @param sizeAttr The attribute that holds the value
	 */
	public void addSizeAttribute(int column, SizeApiAttribute sizeAttr) {
		addSizeAttribute(column, getApiObject(), sizeAttr, null, false);
	}
	
	/**
	 * Adds a size from the attribute object to the panel.  This method adds the
	 * size as well as a percentage of the total.  The attributes are taken from 
	 * the object that is the standard object for this panel.  
	 * @param column The column to place the label message pair in  
	 * @param sizeAttr The attribute that holds the value
	 * @param totalSize The attribute that gives the total
	 * @param showColor show the color for determining the bar chart.  
	 */
	public void addSizeAttribute(int column, SizeApiAttribute sizeAttr, SizeApiAttribute totalSize, boolean showColor) {
		addSizeAttribute(column, getApiObject(), sizeAttr, totalSize, showColor);
	}
	
	/**
	 * Adds a size from the attribute object to the panel.  This method adds the
	 * size as well as a percentage of the total.  
	 * @param column The column to place the label message pair in 
	 * @param object The attribute object with which to apply the attributes
	 * @param sizeAttr The attribute that holds the value
	 * @param totalSize The attribute that gives the total
	 * @param showColor show the color for determining the bar chart.  
	 */
	public void addSizeAttribute(int column, RallarelApiObject object, SizeApiAttribute sizeAttr, SizeApiAttribute totalSize, boolean showColor, CmlFuelBar.AttributeRole role) {
		// size must parse to a non-null StorageSize, because toString and toPercentageString are
		// called on it unconditionally. The square's colour comes from the fuel bar role rather
		// than the attribute name.
		StorageSize size = sizeAttr.parseString(object.getStringDirect(sizeAttr.getName()));
		StorageSize total = totalSize == null ? null : totalSize.parseString(object.getStringDirect(totalSize.getName()));
		Color iconSquare = showColor ? CmlFuelBar.getColorMapForRole(role) : null;
		// A missing total still passes "" rather than null as the extra message. That keeps the
		// value at its narrow one-cell span with an empty x = 7 cell, so it lines up with rows
		// that show a percentage.
		addLabelMessagePair(column, sizeAttr.getUiString(), size.toString(), iconSquare, total == null ? "" : size.toPercentageString(total), true);
	}
	
	/**
	 * Adds a size from the attribute object to the panel.  This method adds the
	 * size as well as a percentage of the total.  
	 * @param column The column to place the label message pair in 
	 * @param object The attribute object with which to apply the attributes
	 * @param sizeAttr The attribute that holds the value
	 * @param totalSize The attribute that gives the total
	 * @param showColor show the color for determining the bar chart.  
	 */
	public void addSizeAttribute(int column, RallarelApiObject object, SizeApiAttribute sizeAttr, SizeApiAttribute totalSize, boolean showColor) {
		StorageSize size = sizeAttr.parseString(object.getStringDirect(sizeAttr.getName()));
		StorageSize total = totalSize == null ? null : totalSize.parseString(object.getStringDirect(totalSize.getName()));
		// The square's colour is looked up by the size attribute's name.
		Color iconSquare = showColor ? CmlColorMap.get(sizeAttr.getName()) : null;
		addLabelMessagePair(column, sizeAttr.getUiString(), size.toString(), iconSquare, total == null ? "" : size.toPercentageString(total), true);
	}
	
	/**
	 * Adds a size from the attribute object to the panel.  This method adds the
	 * size as well as a percentage of the total.  
	 * @param column The column to place the label message pair in 
	 * @param object The attribute object with which to apply the attributes
	 * @param sizeAttr The attribute that holds the value
	 * @param totalSize The attribute that gives the total
	 * @param showColor show the color for determining the bar chart.  
	 */
	public void addSizeAttribute(int column, RallarelApiObject object, String label, SizeApiAttribute sizeAttr, SizeApiAttribute totalSize, boolean showColor) {
		// Same as above, but with a caller-supplied label in place of the attribute's UI string.
		StorageSize size = sizeAttr.parseString(object.getStringDirect(sizeAttr.getName()));
		StorageSize total = totalSize == null ? null : totalSize.parseString(object.getStringDirect(totalSize.getName()));
		Color iconSquare = showColor ? CmlColorMap.get(sizeAttr.getName()) : null;
		addLabelMessagePair(column, label, size.toString(), iconSquare, total == null ? "" : size.toPercentageString(total), true);
	}
	
	/**
	 * Adds a size from the attribute object to the panel.  This method adds the
	 * size as well as a percentage of the total.  The percentage is specified as
	 * an extra integer attribute, for example <code>percent_used</code>.
	 * @param column The column to place the label message pair in 
	 * @param showColor show the color for determining the bar chart.  
	 * @param object The attribute object with which to apply the attributes
	 * @param sizeAttr The attribute that holds the value
	 * @param percentageAttr the percentage holddr
	 */
	public void addSizeAttribute(int column, boolean showColor, RallarelApiObject object, SizeApiAttribute sizeAttr, IntApiAttribute percentageAttr) {
		// The percentage is parsed from the object's raw string for the integer attribute.
		addSizeAttribute(column, showColor, object, sizeAttr, percentageAttr.parseString(object.getStringDirect(percentageAttr.getName())));
	}
	
	/**
	 * Adds a size from the attribute object to the panel.  This method adds the
	 * size as well as the given percentage of the total.
	 * @param column The column to place the label message pair in 
	 * @param showColor show the color for determining the bar chart.  
	 * @param object The attribute object with which to apply the attributes
	 * @param sizeAttr The attribute that holds the value
	 * @param percentage the percentage value
	 */
	public void addSizeAttribute(int column, boolean showColor, RallarelApiObject object, SizeApiAttribute sizeAttr, Long percentage) {
		// percentage must not be null. Unboxing it for the division would throw.
		StorageSize size = sizeAttr.parseString(object.getStringDirect(sizeAttr.getName()));
		
		Color iconSquare = showColor ? CmlColorMap.get(sizeAttr.getName()) : null;
		
		// The percent formatter multiplies by 100, so the stored whole number is divided by 100
		// first. For example, 45 becomes 0.45, which formats as "45%" in the default locale.
		java.text.NumberFormat fmt = java.text.NumberFormat.getPercentInstance();
		String percent = fmt.format(percentage / 100.0);
		addLabelMessagePair(column, sizeAttr.getUiString(), size.toString(), iconSquare, percent, true);
	}
	
	/**
	 * Adds the percentage from the attribute of the default object.
	 * @param column The column to place the label message pair in 
	 * @param percentageAttr the percentage holddr
	 */
	public void addPercentageAttribute(int column, IntApiAttribute percentageAttr) {
		addPercentageAttribute(column, false, percentageAttr, null);
	}
	
	/**
	 * Adds the percentage from the attribute of the default object to the panel.
	 * @param column The column to place the label message pair in 
	 * @param showColor show the color square before the percentage.  
	 * @param percentageAttr the percentage holddr
	 */
	public void addPercentageAttribute(int column, boolean showColor, IntApiAttribute percentageAttr, Color color) {
		addPercentageAttribute(column, showColor, getApiObject(), percentageAttr, color);
	}
	
	/**
	 * Adds the percentage from the attribute of the given object to the panel.
	 * @param column The column to place the label message pair in 
	 * @param showColor show the color square before the percentage.  
	 * @param percentageAttr the percentage holddr
	 */
	public void addPercentageAttribute(int column, boolean showColor, RallarelApiObject object, IntApiAttribute percentageAttr, Color color) {
		// Same scaling as above: a stored 45 is formatted as 0.45, giving "45%". The colour is
		// used only when showColor is true.
		java.text.NumberFormat fmt = java.text.NumberFormat.getPercentInstance(Locale.getDefault());
		// The extra message is "" so the percentage keeps the narrow span used by the size rows
		// and lines up with them.
		addLabelMessagePair(column, percentageAttr.getUiString(), fmt.format(percentageAttr.parseString(object.getStringDirect(percentageAttr.getName())) / 100.0), showColor ? color : null, "", true);
	}
	
	/**
	 * Adds string array attributes to the form.  All but the first message will be in the same
	 * column, just a different row, and are assumed to be broken by ", " characters.
	 * @param object The RallarelObject to parse the value from
	 * @param apiAttributes The attributes whose values should be parsed
	 */
	public void addStringArrayAttribute(int column, RallarelEmApiObject object, StringArrayApiAttribute...apiAttributes) {
		
		if(column < 1 || column > columnCount) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columnCount, column), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columnCount, column));
		}
		else {
			// One separator goes above each attribute, but none between the rows that the
			// attribute's values produce.
			for (StringArrayApiAttribute attr : apiAttributes) {
				if(yVal != 0) {
					addComponent(CmlUiUtil.getSmallSeparatorY(), xPos - 1, yVal++, 3, 1);
					addComponent(Box.createRigidArea(spacerX), xPos + 1, yVal, 1, 1);
				}
				
				String displayString = object.getAttributeDisplayString(attr);
				// Values are split on the exact two-character sequence ", ", so "A,B" stays one
				// row while "A, B" gives two. An empty display string still yields one token and
				// therefore one row.
				String[] displayTokens = displayString.split(", ");
				
				CmlLabel label = CmlLabel.createLabel(attr);
				// This attribute-bound field is what a blank token shows. A blank token keeps the
				// previous message instead of creating a new one.
				CmlTextField message = CmlTextField.createLabel(object, attr);
				
				for(String token : displayTokens) {
					if(!token.trim().isEmpty()) {
						message = CmlTextField.createLabel(token);
					}
					
					// The leaf test sits inside the token loop, so each token is placed either
					// here or in the chosen column's sub panel.
					if(columns == null) {
						
						message.setHorizontalAlignment(SwingConstants.LEFT);
						
						cmlControlList.add(label);
						cmlControlList.add(message);
					
						addComponent(label, xPos, yVal, 1, 1);
						
						// Each token advances yVal, giving one row per value under the attribute's
						// label.
						addComponent(message, xPos + 4, yVal++, 1, 1);
					}
					else {
						//Adding the columns works in the same way as if it were a single column, it is just
						//a line within a line.  The entire column contents are just added as a sub component
						//of the primary panel.
						columns[column - 1].addLabelMessagePair(label.getText(), message.getText());
					}
					
					// Only the first value row carries the attribute label. Later rows get an
					// empty label so the values stack beneath it.
					label = CmlLabel.createLabel("");	
				}
			}
		}
	}
	
	/**
	 * Adds a new label message pair to the panel.    
	 * @param column The column to place the label message pair in 
	 * @param label The label to add
	 * @param message The message to add
	 * @param iconSquare A background variable colored square before the actual message
	 * @param extraMessage The extra message to add in a new column
	 */
	public void addLabelMessagePair(int column, String label, String message, Color iconSquare, String extraMessage) {
		addLabelMessagePair(column, label, message, iconSquare, extraMessage, false);
	}
	
	/**
	 * Adds a new label message pair to the panel.    
	 * @param column The column to place the label message pair in 
	 * @param label The label to add
	 * @param message The message to add
	 * @param iconSquare A background variable colored square before the actual message
	 * @param extraMessage The extra message to add in a new column
	 * @param rightJustify tells the control to justify the values to the right of the panel
	 */
	public void addLabelMessagePair(int column, String label, String message, Color iconSquare, String extraMessage, boolean rightJustify) {
		if(column < 1 || column > columnCount) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columnCount, column), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columnCount, column));
		}
		else {
			if(columns == null) {
				if(yVal != 0) {
					addComponent(CmlUiUtil.getSmallSeparatorY(), xPos - 1, yVal++, 3, 1);
					addComponent(Box.createRigidArea(spacerX), xPos + 1, yVal, 1, 1);
				}
				
				addComponent(CmlLabel.createLabel(label), xPos, yVal, 1, 1);
				if(iconSquare != null) {
					// The coloured square is an empty label whose colour comes from iconSquare. It
					// is anchored WEST in the icon slot at x = 3.
					addComponent(CmlLabel.createLabel("", iconSquare), xPos + 2, yVal, 1, 1, GridBagConstraints.WEST);
					addComponent(CmlUiUtil.getSmallSpacerX(), xPos + 3, yVal, 1, 1);
				}
				// As with attribute rows, an extra message narrows the value to one cell. The
				// extra message then goes to x = 7 after a spacer at x = 6.
				if (rightJustify) {
					addComponent(CmlTextField.createLabel(message, SwingConstants.RIGHT), xPos + 4, yVal, (extraMessage == null) ? 3 : 1, 1, GridBagConstraints.EAST);					
				} else {
					addComponent(CmlTextField.createLabel(message), xPos + 4, yVal, (extraMessage == null) ? 3 : 1, 1);	
				}
				if(extraMessage != null) {
					addComponent(CmlUiUtil.getSmallSpacerX(), 6, yVal, 1, 1);
					// The extra message follows the same justification as the value so both sit
					// against the right edge together.
					if (rightJustify) {
						addComponent(CmlLabel.createLabel(extraMessage, SwingConstants.RIGHT), 7, yVal, 1, 1, GridBagConstraints.EAST);					
					} else {
						addComponent(CmlLabel.createLabel(extraMessage), 7, yVal, 1, 1);
					}
				}
				
				// None of these cells are registered in cmlControlList, so update() leaves them
				// unchanged.
				yVal++;
			}
			else {
				//Adding the columns works in the same way as if it were a single column, it is just
				//a line within a line.  The entire column contents are just added as a sub component
				//of the primary panel.  
				columns[column - 1].addLabelMessagePair(1, label, message, iconSquare, extraMessage, rightJustify);
			}
		}
	}
	
	/**
	 * Adds a new label component pair to the panel.  The label is a simple label,
	 * the message is a standard component.  
	 * @param label The label to add
	 * @param component The component to add
	 */
	public void addLabelComponentPair(String label, JComponent component) {
		addLabelComponentPair(1, label, component);
	}
	
	/**
	 * Adds a new label component pair to the first column of the panel.  
	 * @param column Not used; the pair is always placed in the first column  
	 * @param apiAttribute The attribute whose string will be used as the label
	 * @param component The component to add
	 */

	public void addAttributeComponentPair(int column, RallarelApiAttribute<?> apiAttribute, JComponent component) {
		// The pair always lands in column 1 whatever column is passed.
		addLabelComponentPair(1, apiAttribute.getUiString(), component);
	}

	public void addLabelComponentPair(int column, String label, JComponent component) {
		if(column < 1 || column > columnCount) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columnCount, column), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columnCount, column));
		}
		else {
			if(columns == null) {
				if(yVal != 0) {
					addComponent(CmlUiUtil.getSmallSeparatorY(), xPos - 1, yVal++, 3, 1);
					addComponent(Box.createRigidArea(spacerX), xPos + 1, yVal, 1, 1);
				}
				
				addComponent(CmlLabel.createLabel(label), xPos, yVal, 1, 1);
				// A component row has no icon slot. The component starts at x = 3 and spans 5
				// cells, out to x = 7.
				addComponent(component, xPos + 2, yVal++, 5, 1);
			}
			else {
				//Adding the columns works in the same way as if it were a single column, it is just
				//a line within a line.  The entire column contents are just added as a sub component
				//of the primary panel.  
				columns[column - 1].addLabelComponentPair(1, label, component);
			}
		}
	}
	
	/**
	 * Adds a new message label to the panel.  
	 * @param message The message to add
	 */
	public void addMessage(String message) {
		addMessage(1, message);
	}
	
	/**
	 * Adds a new message label to the panel.  
	 * @param column The column to add the message to  
	 * @param message The message to add
	 */
	public void addMessage(int column, String message) {
		// The message goes through the generic component path, so it spans the full row and is not
		// refreshed by update().
		addComponent(column, CmlLabel.createMessage(message));
	}

	/**
	 * Adds a custom component to the form.  No label or anything will be added
	 * with it.
	 * @param component The component to add
	 */
	public void addComponent(Component component) {
		addComponent(1, component);
	}
	
	/**
	 * Adds a component accross all columns, making it the length of all the 
	 * added columns.  A separator is added above it.  
	 * @param component The component to add
	 */
	public void addComponentAcrossAllColumns(Component component) {
		if(columns == null) {
			// A leaf has no columns to span, so the component is added as an ordinary full-width
			// row.
			addComponent(component);
		}
		else {
			// Rows here come from this panel's own yVal, which is separate from the sub panels'
			// rows. incrementYVal raises it past the tallest column. The widths derive from xVal:
			// with 3 columns xVal is 5, so the separator spans x = 1 to 5 and the component spans
			// x = 0 to 5.
			addComponent(CmlUiUtil.getSmallSeparatorY(), 1, yVal++, xVal, 1);
			addComponent(component, 0, yVal++, xVal + 1, 1);
		}
	}
	
	

	/**
	 * Adds a custom component to the form.  Note that added components are not put into 
	 * the control list (as they are added by the user and might be an unknown 
	 * base component) meaning that they are not updated during update calls.  
	 * @param column The column to add the component to  
	 * @param component The component to add
	 */
	public void addComponent(int column, Component component) {
		if(column < 1 || column > columnCount) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columnCount, column), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columnCount, column));
		}
		else {
			if(columns == null) {
				if(yVal != 0) {
					// This separator spans a single cell, unlike the 3-cell separators used above
					// attribute rows.
					addComponent(CmlUiUtil.getSmallSeparatorY(), xPos - 1, yVal++, 1, 1);
					addComponent(Box.createRigidArea(spacerX), xPos + 1, yVal, 1, 1);
				}
				// The component spans 7 cells from x = 1 (out to x = 7), the full row width used
				// by attribute rows.
				addComponent(component, xPos, yVal++, 7, 1);
			}
			else {
				//Adding the columns works in the same way as if it were a single column, it is just
				//a line within a line.  The entire column contents are just added as a sub component
				//of the primary panel.  
				columns[column - 1].addComponent(1, component);
			}
		}
	}
	
	/**
	 * Increments the y val of the panel.  This is needed if adding components that
	 * must be added to the form outside of the normal add calls, such as progress bars, 
	 * etc.  This should not be used under normal circumstances. If there are columns
	 * in this object, then incrementing the yVal will find the maximum yVal of all columns,
	 * and set all columns' yVals to that max plus one.  
	 */
	public int incrementYVal() {
		// On a leaf the counter is advanced and the new value is returned.
		if(columns == null) {
			yVal++;
			return yVal;
		}
		else {
			// All columns are aligned to one row below the tallest column, and this panel's yVal
			// follows them. For example, column rows 4, 7 and 2 all become 8, and 8 is returned.
			int maxYVal = 0;
			for(CmlApiAttributePanel column : columns) {
				if(column.yVal > maxYVal) { maxYVal = column.yVal; }
			}
			maxYVal++;
			
			for(CmlApiAttributePanel column : columns) {
				column.yVal = maxYVal;
			}
			yVal = maxYVal;
			
			return maxYVal;
		}
	}
	
	/**
	 * Add a footer to the form.  This just adds a gap that is added at end of the list.
	 */
	public void addFooter() {
		if(columns == null) {
			// The footer gap sits in cell x = 0 on its own row. In a multi-column panel each
			// column gets its own footer, so every column ends with the same gap.
			addComponent(Box.createRigidArea(footerSpacerY), xPos - 1, yVal++, 1, 1);
		}
		else {
			for(CmlApiAttributePanel column : columns) {
				column.addFooter();
			}
		}
	}
	
	/**
	 * Adds a new section to the first column of the panel with no headline.  If a section 
	 * is already the first item on the tree panel, then a separator will not be added above 
	 * the section.  
	 */
	public void addSection() {
		addSection(1, null);
	}
	
	/**
	 * Adds a new section to the panel.  The section is displayed  
	 * as a separator followed by the headline.  If a section is already the first item on the
	 * tree panel, then a separator will not be added above the section.  
	 * @param headline The headline of the section
	 */
	public void addSection(String headline) {
		addSection(1, headline);
	}
	
	/**
	 * Adds a new section to the panel with no headline.  If a section is already the first 
	 * item on the tree panel, then a separator will not be added above the section.  
	 * @param column The coulmn the section is in
	 */
	public void addSection(int column) {
		addSection(column, null);
	}
	
	/**
	 * Adds a new section to the panel.  The section is displayed  
	 * as a separator followed by the headline.  If a section is already the first item on the
	 * tree panel, then a separator will not be added above the section.  
	 * @param headline The headline of the section
	 * @param icon The icon to display with the headline
	 */
	public void addSection(String headline, ImageIcon icon) {
		addSection(1, headline, icon);
	}

	/**
	 * Adds a new section to the panel.  The section is displayed  
	 * as a separator followed by the headline.  If a section is already the first item on the
	 * tree panel, then a separator will not be added above the section.  
	 * @param column The coulmn the section is in
	 * @param headline The headline of the section
	 */
	public void addSection(int column, String headline) {
		addSection(column, headline, null);
	}

	/**
	 * Adds a new section to the panel.  The section is displayed  
	 * as a separator followed by the headline.  If a section is already the first item on the
	 * tree panel, then a separator will not be added above the section.  
	 * @param column The coulmn the section is in
	 * @param headline The headline of the section
	 * @param icon The icon to display with the headline
	 */
	public void addSection(int column, String headline, ImageIcon icon) {
		if(column < 1 || column > columnCount) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columnCount, column), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columnCount, column));
		}
		else {
			if(columns == null) {
				// Only a panel with no rows yet and no earlier section gets a plain spacer in
				// place of the separator. yVal is not advanced, so the headline that follows still
				// lands on row 0. Once set, the flag stays true until removeAll() clears it.
				if(sectionAlreadyAdded == false && yVal == 0) {
					addComponent(CmlUiUtil.getSpacerX(), 0, 0, 1, 1);
					sectionAlreadyAdded = true;
				}
				else {
					// Any later section, or one added after other rows, gets a large separator on
					// its own row.
					addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 1, 1);
				}
				
				// A null or empty headline adds only the separator. A headline starts at x = 0 and
				// spans 8 cells, across the whole row.
				if(headline != null && headline.length() > 0) {
					addComponent(CmlLabel.createHeadline(headline, icon), 0, yVal++, 8, 1);
				}
			}
			else {
				//Adding the columns works in the same way as if it were a single column, it is just
				//a line within a line.  The entire column contents are just added as a sub component
				//of the primary panel.  
				columns[column - 1].addSection(1, headline, icon);
			}
		}
	}
	
	/**
	 * Adds a new section to sub headline to the panel.  The section is displayed  
	 * as a separator followed by the headline.  If a section is already the first item on the
	 * tree panel, then a separator will not be added above the section.  
	 * @param column The coulmn the section is in
	 * @param headline The headline of the section
	 */
	public void addSectionSmall(int column, String headline) {
		addSectionSmall(column, headline, null);
	}

	/**
	 * Adds a new section to sub headline to the panel.  The section is displayed  
	 * as a separator followed by the headline.  If a section is already the first item on the
	 * tree panel, then a separator will not be added above the section.  
	 * @param column The coulmn the section is in
	 * @param headline The headline of the section
	 * @param icon The icon to display with the headline
	 */
	public void addSectionSmall(int column, String headline, ImageIcon icon) {
		if(column < 1 || column > columnCount) {
			throw new CmlUiException(
					CmlUiMessageCatalog.getMessage("Panel_ColumnsOverrun", columnCount, column), 
					CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "Panel_ColumnsOverrun", columnCount, column));
		}
		else {
			if(columns == null) {
				// Same first-section rule as addSection. Later small sections use the regular
				// separator rather than the large one.
				if(sectionAlreadyAdded == false && yVal == 0) {
					addComponent(CmlUiUtil.getSpacerX(), 0, 0, 1, 1);
					sectionAlreadyAdded = true;
				}
				else {
					addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);
				}
				
				if(headline != null && headline.length() > 0) {
					// The headline starts at x = 0, spans the whole row and uses the secondary
					// style.
					addComponent(CmlLabel.createSecondaryHeadline(headline, icon), 0, yVal++, 8, 1);
				}
			}
			else {
				//Adding the columns works in the same way as if it were a single column, it is just
				//a line within a line.  The entire column contents are just added as a sub component
				//of the primary panel.  
				columns[column - 1].addSectionSmall(1, headline, icon);
			}
		}
	}
	
//-----------------------------------------------------------------------------
// Getters and Setters
//-----------------------------------------------------------------------------	
	
	public int getColumnCount() { return columnCount; }
	
	public RallarelEmApiObject getApiObject() { return apiObj; }
	
	/**
	 * The panel is not bound to a single attribute, so it reports none.
	 */
	@Override public RallarelApiAttribute<?> getApiAttribute() { return null; }

	/**
	 * Updates all of the columns' registered controls
	 */
	@Override
	public void update() {
		// Only controls registered by the attribute and value adds are refreshed. Sections, free
		// components and plain label/message pairs keep the content they were created with.
		if(columns == null) {
			for(CmlControl control : cmlControlList) {
				control.update();
			}
		}
		else {
			// A multi-column panel has no controls of its own. Each column refreshes its own list.
			for(CmlApiAttributePanel panel : columns) {
				panel.update();
			}
		}
	}
}
