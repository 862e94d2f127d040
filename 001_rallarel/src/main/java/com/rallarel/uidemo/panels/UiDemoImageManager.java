/*
 * Builds a demo page showing images from CmlImageManager. Its first section shows images alone and
 * with overlays, at small and large sizes; its second section shows labels built from dummy API
 * objects whose status and child status are set to different combinations of Up, Down and
 * Degraded. getPanel creates the inner panel once per instance and caches it, and the inner panel
 * builds all of its content inside getSecondaryPanel.
 */
package com.rallarel.uidemo.panels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.uidemo.objects.UiDemoDummyUiObject;
import com.rallarel.uidemo.objects.UiDemoPanelUiObject;

public class UiDemoImageManager extends UiDemoPanelUiObject {

	private static UiDemoPanel panel = new UiDemoPanel();
	static{
		try {
			panel.setName("Image Manager Demo");
			panel.setNotes("Shows the demo of the Images available");
			panel.setInstanceId("1534");
			panel.setInstanceName(panel.getName());
		}catch(RallarelApiException e) {}
	}
	
	/**
	 * Created on the first getPanel call and returned unchanged on every later call.
	 */
	private UiDemoImageManagerPanel objPanel;
	
	@Override
	public void setSelected() {}

	
	public UiDemoImageManager() {
		super(panel, "disks");
	}
	@Override
	public UiDemoBasePanel getPanel() {
		if (this.objPanel == null) {
			this.objPanel = new UiDemoImageManagerPanel(this);
		}
		return objPanel;
	} 
	
	/**
	 * A static nested class, so it reaches the API object through getApiObj() instead of through
	 * an outer instance.
	 */
	private static class UiDemoImageManagerPanel extends UiDemoBasePanel {
		private static final long serialVersionUID = -1960585636751707996L;

		
		protected UiDemoImageManagerPanel(UiDemoImageManager obj) {
			super(obj);
		}

		
		@Override
		@SuppressWarnings("hiding")
		protected final CmlPanel getSecondaryPanel() {
			CmlApiAttributePanel panel = new CmlApiAttributePanel(getApiObj(), 3);
			panel.addSection("Basic Images & Overlays");
			// The captions match the calls: one image name gives a basic image, two names give an
			// overlay image, and three names give a multi-overlay image, each in small and large
			// sizes.
			panel.addComponent(CmlLabel.createLabel("Basic Image", CmlImageManager.getInstance().getMiscImage("plus")));
			panel.addComponent(CmlLabel.createLabel("Large Image", CmlImageManager.getInstance().getLargeImage("sa_volume")));
			panel.addComponent(CmlLabel.createLabel("Overlay Image", CmlImageManager.getInstance().getSmallImage("portable_volume","object_add")));
			panel.addComponent(CmlLabel.createLabel("Large Overlay Image", CmlImageManager.getInstance().getLargeImage("portable_volume","indicator")));
			panel.addComponent(CmlLabel.createLabel("Multi Overlay Image", CmlImageManager.getInstance().getSmallImage("portable_volume","object_add", "stop")));
			panel.addComponent(CmlLabel.createLabel("Multi Large Overlay Image", CmlImageManager.getInstance().getLargeImage("portable_volume","indicator", "stop")));
			
			
			// addSection and every addComponent call in the try block below pass the same first
			// argument, 2.
			panel.addSection(2,"API Object with Images");
			try {
				UiDemoDummyUiObject obj = UiDemoDummyUiObject.createDummyUi("Basic Up Dummy", false);
				// Only the first dummy and the last two set a child status; obj2 and obj3 change
				// just their own status.
				obj.getApiObject().setStatus(StatusEnum.Up);
				obj.getApiObject().setChildStatus(StatusEnum.Up);
				panel.addComponent(2,CmlLabel.createMessage(obj));
				
				UiDemoDummyUiObject obj2 = UiDemoDummyUiObject.createDummyUi("Down Status Dummy", false);
				obj2.getApiObject().setStatus(StatusEnum.Down);
				panel.addComponent(2,CmlLabel.createMessage(obj2));
				
				UiDemoDummyUiObject obj3 = UiDemoDummyUiObject.createDummyUi("Degraded Status Dummy", false);
				obj3.getApiObject().setStatus(StatusEnum.Degraded);
				panel.addComponent(2,CmlLabel.createMessage(obj3));
				
				UiDemoDummyUiObject obj4 = UiDemoDummyUiObject.createDummyUi("Child Down Status Dummy", false);
				obj4.getApiObject().setStatus(StatusEnum.Up);
				obj4.getApiObject().setChildStatus(StatusEnum.Down);
				panel.addComponent(2,CmlLabel.createMessage(obj4));
				
				UiDemoDummyUiObject obj5 = UiDemoDummyUiObject.createDummyUi("Child Degraded Status Dummy", false);
				obj5.getApiObject().setStatus(StatusEnum.Up);
				obj5.getApiObject().setChildStatus(StatusEnum.Degraded);
				panel.addComponent(2,CmlLabel.createMessage(obj5));	
			} catch (RallarelApiException e) {
				e.printStackTrace();
			}
			
			return panel;
		}
	}
	
	
}
