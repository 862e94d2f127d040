/*
 * Lays out one check box per enum value in a single row of a CmlPanel, with small spacers between
 * boxes, and keys each box by its value in a map. Boxes whose value matches a default by getValue
 * start checked. getSelected gathers the checked keys from the map, and changed, validate and
 * getAttributeString all work from it. The original field holds the baseline selection, which
 * resetInitialValue moves to the current selection.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.EnumMaskApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CmlApiEnumMaskBoundControl<T extends RallarelApiBaseEnum> extends CmlApiBoundControl {
	private final EnumMaskApiAttribute<T> attr;
	private T[] original;
	/**
	 * The map is the only link from a box back to its enum value. A duplicate value in enumList
	 * replaces the earlier entry, so only the last box for that value is read.
	 */
	private final HashMap<T, CmlCheckBox> chBoxHash = new HashMap<T, CmlCheckBox>();

	public CmlApiEnumMaskBoundControl(EnumMaskApiAttribute<T> attr, Collection<T> enumList, T[] defaultValue) {
		super(attr);
		this.attr = attr;
		CmlPanel panel = new CmlPanel(false, false);
		component = panel;
		original = defaultValue;
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkChangeMade();
			}
		};
		// Column index for the panel. For three values, boxes land at columns 0, 2 and 4, and
		// spacers at 1 and 3.
		int xVal = 0;
		for (T obj : enumList) {
			CmlCheckBox box = CmlCheckBox.create(obj.getUiString(), false);
			if (defaultValue != null) {
				for (T selected : defaultValue) {
					// Values are matched by getValue with ==, not by equals.
					if (selected.getValue() == obj.getValue()) {
						box.setSelected(true);
					}
				}
			}
			box.addActionListener(listener);
			chBoxHash.put(obj, box);
			if(xVal != 0)
				panel.addComponent(CmlUiUtil.getSmallSpacerX(), xVal++, 0, 1, 1);
			panel.addComponent(box, xVal++, 0, 1, 1);
		}
	}

	/**
	 * Order follows the HashMap's iteration, not the order of enumList.
	 */
	private T[] getSelected() {
		ArrayList<T> list = new ArrayList<T>();
		Iterator<Map.Entry<T, CmlCheckBox>> iter = chBoxHash.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<T, CmlCheckBox> entry = iter.next();
			CmlCheckBox chBox = entry.getValue();
			if (chBox.isSelected()) {
				list.add(entry.getKey());
			}
		}
		// The runtime type is RallarelApiBaseEnum[]. Assigning the result to a more specific
		// array type outside generic code throws ClassCastException.
		T[] pile = (T[]) new RallarelApiBaseEnum[list.size()];
		int i = 0;
		for (T obj : list) {
			pile[i++] = obj;
		}
		return pile;
	}


	@Override
	public void setEnabled(boolean value) {
		for(CmlCheckBox chbox : chBoxHash.values()) {
			chbox.setEnabled(value);
		}
		super.setEnabled(value);
	}

	public void resetInitialValue() {
		original = getSelected();
	}

	public boolean changed() {
		// No baseline counts as changed; otherwise the lengths must match and each original value
		// must be found among the checked ones by getValue. For example, an original of {A, B}
		// with B and A checked is unchanged.
		if (original == null) return true;
		T[] selected = getSelected();
		if (selected.length != original.length) {
			return true;
		}
		for (T obj1 : original) {
			boolean found = false;
			for (T obj2 : selected) {
				if (obj1.getValue() == obj2.getValue()) {
					found = true;
					break;
				}
			}
			if (!found) {
				return true;
			}
		}
		return false;
	}

	public CmlDialog.CmlDialogAnswer validate() {
		try {
			// Round-trips the checked values through the attribute's string form; a
			// RallarelApiException is printed and returned as the dialog answer.
			attr.parseString(attr.toString(getSelected()));
		} catch (RallarelApiException e) {
			e.printStackTrace();
			return CmlDialog.CmlDialogAnswer.exception(e);
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}

	public String getAttributeString() throws RallarelApiException {
		return attr.toString(getSelected());
	}
}
