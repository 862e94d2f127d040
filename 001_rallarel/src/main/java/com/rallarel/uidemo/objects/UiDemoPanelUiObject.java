/*
 * Abstract UI object that presents a UiDemoPanel as a task. The task name comes from the panel's
 * Name attribute, and the icon comes from the image name given at construction. The main component
 * comes from the subclass's getPanel. The control component is a one-column attribute panel for
 * Name, built on first request and then reused. UiDemoPanel stores Index, Name and Notes as string
 * attributes under their names.
 */
package com.rallarel.uidemo.objects;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTaskPanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.uidemo.panels.UiDemoBasePanel;

import java.awt.Dimension;

import javax.xml.bind.annotation.XmlRootElement;

public abstract class UiDemoPanelUiObject extends CmlApiUiObject<UiDemoPanelUiObject.UiDemoPanel> implements CmlTaskPanel.CmlUiTask {
	private final String imageStr;
	protected UiDemoPanelUiObject(UiDemoPanel panelObject, String imageName) {
		super(panelObject);
		imageStr = imageName;
	}
	@Override
	public String getImageString() {
		return imageStr;
	}
	
	@Override
	public String getTaskName() {
		// Any RallarelApiException from getName goes to the caller.
		return getApiObject().getName();
	}
	@Override
	public String getTaskIcon() {
		return getImageString();
	}
	
	@Override
	public CmlBasicMenu getTaskMenu() {
		// Returns no menu for any task.
		return null;
	}
	/**
	 * Built on the first getControlComponent call and returned on every later call for this
	 * instance.
	 */
	private CmlApiAttributePanel controlPanel = null;
	
	@Override
	public CmlPanel getControlComponent() {
		if (controlPanel == null) {			
			controlPanel = new CmlApiAttributePanel(this.getApiObject(), 1, false, false);
			controlPanel.setBorder(CmlUiConstants.BORDER_TASK);
			controlPanel.addAttributes(new RallarelApiAttribute<?>[]{UiDemoPanel.gName});
		}
		return controlPanel;
	}
	@Override
	public CmlPanel getMainComponent() {
		// Calls getPanel each time, so whether the same panel comes back depends on the subclass.
		return this.getPanel();
	}
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(150, Integer.MIN_VALUE);
	}
	public abstract UiDemoBasePanel getPanel();
	
	@XmlRootElement(name="UiDemoPanel")
	public static class UiDemoPanel extends RallarelEmApiObject {
		private static final long serialVersionUID = 1932675808958952582L;
		public static final String objectName = "UiDemoPanel";
		static {
			addClassType(objectName, UiDemoPanel.class);
		}
		public static final IntApiAttribute gIndex  = new IntApiAttribute("Index", 8, false, (long)0, (long)-1);
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 30, false, (long)1, (long)64);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes", 20, false, (long)0, (long)768);
		public static String[] methodNameList = {};
		public static String[] associationNameList = {};
		public RallarelApiAttribute<?>[] getAttributeList() {
			return columns;
		}
		/**
		 * Unlike UiDemoFolder, there are no parent, root or status attributes here;
		 * getAttributeList hands out this shared array.
		 */
		private static final RallarelApiAttribute<?>[] columns = new RallarelApiAttribute<?>[]{
				gIndex, gInstanceId, gInstanceName, gName, gNotes, gObjectType
		};
		public UiDemoPanel() {
		}
		public String getObjectName() {
			return objectName;
		}
		public long getIndex() throws RallarelApiException {
			return gIndex.parseString(getStringDirect(gIndex.getName()));
		}
		public void setIndex(long value) throws RallarelApiException {
			putStringDirect(gIndex.getName(), gIndex.toString(value));
		}
		public String getName() throws RallarelApiException {
			return gName.parseString(getStringDirect(gName.getName()));
		}
		public void setName(String value) throws RallarelApiException {
			putStringDirect(gName.getName(), gName.toString(value));
		}
		public String getNotes() throws RallarelApiException {
			return gNotes.parseString(getStringDirect(gNotes.getName()));
		}
		public void setNotes(String value) throws RallarelApiException {
			putStringDirect(gNotes.getName(), gNotes.toString(value));
		}
	}
}
