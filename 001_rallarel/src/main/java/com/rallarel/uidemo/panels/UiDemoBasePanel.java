/*
 * Abstract base for demo panels that show a UiDemoPanel object. getAttributePanel builds a new
 * panel listing the object's Name and Notes on every call, and refreshObjData does nothing unless
 * a subclass overrides it.
 */
package com.rallarel.uidemo.panels;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.uidemo.objects.UiDemoPanelUiObject;

public abstract class UiDemoBasePanel extends CmlApiObjectPanel<UiDemoPanelUiObject.UiDemoPanel, UiDemoPanelUiObject> {
	private static final long serialVersionUID = 379614278346151207L;
	protected UiDemoBasePanel(UiDemoPanelUiObject obj) {
		super(obj);
	}
	protected final CmlApiAttributePanel getAttributePanel() {
		CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.getApiObj());
		attrPanel.addAttributes(new RallarelApiAttribute<?>[]{UiDemoPanelUiObject.UiDemoPanel.gName,
				UiDemoPanelUiObject.UiDemoPanel.gNotes});
		return attrPanel;
	}
	
	protected void refreshObjData() {
		
	}
}
