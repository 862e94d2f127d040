/*
 * Builds demo folder objects and the UI wrappers that show them. Static state is shared by all
 * calls: an ever-increasing index, a clock-seeded Random, and a root folder made during class
 * initialization. When that root is made, rootFolder is still null, so it is the one folder marked
 * as root. Later folders that get no parent are attached to that root, and getRandomList nests
 * some folders under ones made earlier in the same list. The nested UiDemoFolder keeps every value
 * as a string attribute and registers itself under its object name.
 */
package com.rallarel.uidemo.objects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.ObjectApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.bind.annotation.XmlRootElement;

public class UiDemoFolderUiObject extends CmlApiUiObject<UiDemoFolderUiObject.UiDemoFolder> {
	private static long nextIndex = 0;
	/**
	 * Seeded from the clock, so folder names and list nesting differ from run to run.
	 */
	private static Random rand = new Random(System.currentTimeMillis());
	/**
	 * Static fields initialize in textual order, so nextIndex and rand are ready before this call;
	 * createRandomFolder still sees rootFolder as null here and marks this folder as root with
	 * index 1.
	 */
	private static UiDemoFolderUiObject rootFolder = createRandomFolderUi("Root Folder", null);
	public static final UiDemoFolderUiObject getRootFolder() {
		return rootFolder;
	}
	/**
	 * Each folder after the first goes, with even odds, under a random earlier folder of the list;
	 * otherwise its parent is null and it lands under the root. Every name is random, and each
	 * call uses up count indexes. A count of zero gives an empty list; a negative count makes the
	 * ArrayList constructor throw IllegalArgumentException.
	 */
	public static final ArrayList<UiDemoFolderUiObject> getRandomList(int count) {
		ArrayList<UiDemoFolderUiObject> returnList = new ArrayList<UiDemoFolderUiObject>(count);
		for (int i = 0; i < count; i++) {
			UiDemoFolder parent = null;
			// Randomly nest under an already created folder, if there is one
			if (!returnList.isEmpty() && rand.nextInt(2) == 1) {
				// The index is bounded by the current size, so only folders already in the list
				// can be picked as parent.
				parent = returnList.get(rand.nextInt(returnList.size())).getApiObject();
			}
			returnList.add(new UiDemoFolderUiObject(createRandomFolder(null, parent)));
		}
		return returnList;
	}
	public static final UiDemoFolderUiObject createRandomFolderUi(String name, UiDemoFolder parent) {
		return new UiDemoFolderUiObject(createRandomFolder(name, parent));
	}
	/**
	 * A null or empty name becomes "Folder [n]" with n from 0 to 9999, so names may repeat. The
	 * instance id comes from the ever-increasing index and stays distinct (root "1", then "2",
	 * "3"). A RallarelApiException is printed, and the partly filled folder is still returned.
	 */
	public static UiDemoFolder createRandomFolder(String name, UiDemoFolder parent) {
		UiDemoFolder folder = new UiDemoFolder();
		try {
			// The index must be set first because the instance id below is read back from it.
			folder.setIndex(++nextIndex);
			if (name == null || name.length() ==0) name = "Folder [" + rand.nextInt(10000) + "]";
			folder.setNotes("Note for the Folder object [Name: " + name + "]");
			folder.setName(name);
			folder.setRoot(false);
			folder.setInstanceName(name);
			folder.setInstanceId(Long.toString(folder.getIndex()));
			// A given parent wins. Otherwise the folder goes under the root folder, and the folder
			// itself is marked root only while no root exists yet.
			if (parent != null) {
				folder.setParent(parent);
			} else {
				if (rootFolder != null) {
					folder.setParent(rootFolder.getApiObject());
				} else {
					folder.setRoot(true);
				}
			}
		} catch(RallarelApiException e) {
			e.printStackTrace();
		}
		return folder;
	}
	protected UiDemoFolderUiObject(UiDemoFolder apiObject) {
		super(apiObject);
	}
	@Override
	public String getImageString() {
		return "folder";
	}
	/**
	 * Shared by every folder UI object and built on the first getMenu call.
	 */
	private static CmlMenu<UiDemoFolder, UiDemoFolderUiObject> menu;
	@Override
	public synchronized CmlMenu<UiDemoFolder, UiDemoFolderUiObject> getMenu() {
		// After the first call, the cached menu is returned and no new item is added.
		if (UiDemoFolderUiObject.menu != null) return UiDemoFolderUiObject.menu;
		UiDemoFolderUiObject.menu = new CmlMenu<UiDemoFolder, UiDemoFolderUiObject>(true);
		UiDemoFolderUiObject.menu.addMenuItem("Edit Folder", 
				CmlImageManager.getInstance().getSmallImage("folder", "properties"), false, 
				new CmlMenuItemListener<UiDemoFolder, UiDemoFolderUiObject>(){
					@Override
					public void menuItemSelected(List<UiDemoFolderUiObject> objectList) {
						// The edit action only shows a message naming the first selected folder,
						// so it reads objectList.get(0) and needs at least one selected object.
						CmlUiUtil.showErrorMessage(new CmlMessage("Selected to edit the Folder [" + 
								objectList.get(0).toString() + "]", "Selected to edit the Folder [" + 
								objectList.get(0).toString() + "]"));
					}
		});
		return UiDemoFolderUiObject.menu;
	}
	/**
	 * Each accessor converts between the typed value and the string stored under the attribute's
	 * name, using that attribute's toString and parseString. The static block registers the class
	 * under objectName once, when the class is first initialized.
	 */
	@XmlRootElement(name="UiDemoFolder")
	public static class UiDemoFolder extends RallarelApiEmScStatusObject {
		private static final long serialVersionUID = -728535040576260111L;
		public static final String objectName = "UiDemoFolder";
		static {
			addClassType(objectName, UiDemoFolder.class);
		}
		public static final IntApiAttribute gIndex  = new IntApiAttribute("Index", 8, false, (long)0, (long)-1);
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 30, false, (long)1, (long)64);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes", 20, false, (long)0, (long)768);
		public static final ObjectApiAttribute<UiDemoFolder> gParent = new ObjectApiAttribute<UiDemoFolder>("Parent", 30, false);
		public static final BooleanApiAttribute gRoot = new BooleanApiAttribute("Root", 20, false);
		public static String[] methodNameList = {};
		public static String[] associationNameList = {};
		public RallarelApiAttribute<?>[] getAttributeList() {
			return columns;
		}
		/**
		 * getAttributeList returns this one array as is, so all instances share it; it mixes
		 * inherited attributes with the five declared here.
		 */
		private static final RallarelApiAttribute<?>[] columns = new RallarelApiAttribute<?>[]{
				gChildStatus, gIndex, gInstanceId, gInstanceName, gName, gNotes,
				gObjectType, gParent, gRoot, gScName, gScSerialNumber, gStatus
		};
		public UiDemoFolder() {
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
		public RallarelApiObjectInstance<UiDemoFolder> getParent() throws RallarelApiException  {
			return gParent.parseString(getStringDirect(gParent.getName()));
		}
		public void setParent(RallarelApiObjectInstance<UiDemoFolder> value) throws RallarelApiException  {
			putStringDirect(gParent.getName(), gParent.toString(value));
		}
		/**
		 * Stores only a reference built from the parent's instance id, name and object type, not
		 * the parent object itself; getParent returns that reference.
		 */
		public void setParent(UiDemoFolder value) throws RallarelApiException  {
			putStringDirect(gParent.getName(), gParent.toString(
					new RallarelApiObjectInstance<UiDemoFolder>(value.getInstanceId(), value.getInstanceName(), value.getObjectType())));
		}
		public boolean isRoot() throws RallarelApiException {
			return gRoot.parseString(getStringDirect(gRoot.getName()));
		}
		public void setRoot(boolean value) throws RallarelApiException {
			putStringDirect(gRoot.getName(), gRoot.toString(value));
		}
	}
}
