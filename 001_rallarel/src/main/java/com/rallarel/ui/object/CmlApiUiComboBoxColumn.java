/*
 * Shows a combo box for each controller port row, preselecting the option whose location text
 * names the same slot and port as the row. The constructors force type COMBOBOX and keep both the
 * array attribute that supplies the options and the attribute that labels them. getDisplay builds
 * a cell only for ScControllerPortLocation rows and otherwise returns null.
 */
package com.rallarel.ui.object;

import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseMethodObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.methodobjects.ScControllerPortOption;
import com.rallarel.api.objects.storagecenter.ScControllerPortLocation;
import com.rallarel.ui.panels.CmlTablePanel;

import java.util.ArrayList;
import java.util.Arrays;

public class CmlApiUiComboBoxColumn extends CmlApiUiColumn
{
	/**
	 * Separate from the field of the same name in the superclass; only this one is passed to the
	 * combo box cell.
	 */
	private boolean editable = false;
	MethodObjectArrayApiAttribute<?> attribute = null;
	private RallarelApiAttribute<?> displayAttribute = null;
	/**
	 * Handed to CmlComboBoxTableCell unchanged; the shorter constructors default it to true.
	 */
	private boolean noExtraRoom = true;


	public CmlApiUiComboBoxColumn(MethodObjectArrayApiAttribute<?> attribute,
								  RallarelApiAttribute<?> displayAttribute, int w,
								  String name)
	{
		this(attribute, displayAttribute, false, w, name);
	}

	public CmlApiUiComboBoxColumn(MethodObjectArrayApiAttribute<?> attribute,
 								RallarelApiAttribute<?> displayAttribute, boolean editable, int w, String name)
	{
		this(attribute, displayAttribute, editable, true, w, name);
	}

	public CmlApiUiComboBoxColumn(MethodObjectArrayApiAttribute<?> attribute,
								  RallarelApiAttribute<?> displayAttribute, boolean editable, boolean noExtraRoom, int w, String name)
	{
		// displayAttribute is also the column's own attribute, so the base class uses it for text,
		// sorting and search.
		super(displayAttribute, w, name, false, CmlApiUiColumnType.COMBOBOX);

		this.editable = editable;
		this.attribute = attribute;
		this.displayAttribute = displayAttribute;
		this.noExtraRoom = noExtraRoom;
	}

	@Override
	public Object getDisplay(CmlApiUiObject<?> object)
	{

		CmlTablePanel.CmlComboBoxTableCell cell = null;

		RallarelEmApiObject apiObj = getApiObject(object);

		// Rows whose API object is missing or is not a port location get no cell, and null is
		// returned.
		if (apiObj != null && (Object) apiObj instanceof ScControllerPortLocation)
		{
			ScControllerPortLocation controllerPortLocation = (ScControllerPortLocation) (Object) apiObj;

			long slot = controllerPortLocation.getSlot();
			long port = controllerPortLocation.getSlotPort();

			// Each element of the parsed array becomes one combo entry labelled by
			// displayAttribute; a null array also yields a null cell.
			RallarelApiBaseMethodObject[] methodList=attribute.parseString(apiObj.getAttributeString(attribute));

			if (methodList != null)
			{
				CmlApiUiComboBoxObject[] comboboxlist = new CmlApiUiComboBoxObject[methodList.length];

				CmlApiUiComboBoxObject selected = null;

				for (int i=0; i<methodList.length; i++)
				{
					RallarelApiBaseMethodObject methodObject = methodList[i];

					// Select the option whose "Slot/Port=<slot>/<port>," location matches this port
					if ((Object) methodObject instanceof ScControllerPortOption)
					{
						String cardLocation = ((ScControllerPortOption) (Object) methodObject).getCardLocationDescription();
						if (cardLocation.contains("Slot/Port="))
						{
							// For "Slot/Port=3/1, x", the slash after '=' splits slot 3 from port
							// 1, and the first comma ends the port. A description with no comma,
							// or with non-numeric parts, makes substring or parseInt throw.
							int indexOfEqual = cardLocation.indexOf("=");
							int indexOfSecondSlash = cardLocation.indexOf("/", indexOfEqual);
							int indexOfComma = cardLocation.indexOf(",");
							int cardLocationSlot = Integer.parseInt(cardLocation.substring(indexOfEqual+1, indexOfSecondSlash).trim());
							int cardLocationPort = Integer.parseInt(cardLocation.substring(indexOfSecondSlash+1, indexOfComma).trim());
							if ((slot == cardLocationSlot) && (port == cardLocationPort))
								selected = new CmlApiUiComboBoxObject(methodObject, displayAttribute);
						}
					}

					// Until a match is found, the current entry becomes selected, so the first
					// entry is the fallback. A later match replaces it, and with several matches
					// the last one wins.
					if (selected==null)
						selected = new CmlApiUiComboBoxObject(methodObject, displayAttribute);

					// A fresh object is built for the list, so selected is never the same instance
					// as its matching list entry.
					comboboxlist[i] = new CmlApiUiComboBoxObject(methodObject, displayAttribute);
				}

				ArrayList<? extends Object> items = new ArrayList<>(Arrays.asList(comboboxlist));
				cell = new CmlTablePanel.CmlComboBoxTableCell(editable, items, selected, noExtraRoom);
			}
		}

		return cell;
	}
}
