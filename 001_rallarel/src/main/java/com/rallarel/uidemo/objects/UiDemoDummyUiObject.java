/*
 * Supplies demo objects for the UI framework: randomly filled ones for display, and ones built or
 * changed by simulated Create and Modify tasks. It also defines the popup menu and icon choices
 * shown for them. The nested UiDemoDummy keeps every value as a string under its attribute's name,
 * and its two nested method classes carry Create and Modify inputs the same way.
 * createDummyObjectApiTask records each new object in a private static map by instance id.
 * editDummyObjectApiTask finds objects there and changes them in place, so an edit succeeds only
 * for an id a create task made earlier in the same run. The id counter nextIndex and the menu tree
 * are static, so every instance shares them.
 */
package com.rallarel.uidemo.objects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.ObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.ApiAsyncControl;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.DynamicRallarelApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.apiconnection.AsyncTask;
import com.rallarel.api.types.StorageSize;
import com.rallarel.common.util.CmlException;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.common.util.Util;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;
import com.rallarel.uidemo.apiservice.UiDemoApiService;
import com.rallarel.uidemo.objects.UiDemoFolderUiObject.UiDemoFolder;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.awt.HeadlessException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Wraps one UiDemoDummy for display, giving its icon name, an optional overlay, an optional label
 * click listener and a menu tree shared by every instance.
 */
@SuppressWarnings("rawtypes")
public class UiDemoDummyUiObject extends CmlApiUiObject<UiDemoDummyUiObject.UiDemoDummy>
{
	/**
	 * Shared index counter, pre-incremented before each use, so the first object made gets index 1
	 * and instance id "1". createDummy and createDummyObjectApiTask draw from this same sequence.
	 */
	public static long nextIndex = 0;
	/**
	 * Seeded from the clock, so each run produces different names, sizes, statuses and thresholds.
	 */
	public static final Random rand = new Random(System.currentTimeMillis());
	/**
	 * Read by getImageOverlayStrings; it starts false, so a new wrapper shows no overlay until
	 * setShowOverlay(true) is called.
	 */
	private boolean showOverlay = false;
	
	/**
	 * Builds count wrappers, each with a generated name and no label listener. A count of 0 gives
	 * an empty list, and a negative count makes the ArrayList constructor throw
	 * IllegalArgumentException.
	 */
	public static final ArrayList<UiDemoDummyUiObject> createList(int count)
	{
		ArrayList<UiDemoDummyUiObject> retList = new ArrayList<UiDemoDummyUiObject>(count);
		for (int i = 0; i < count; i++)
		{
			// Passing null forces createDummy to generate the name, and false leaves the label
			// without a listener.
			retList.add(createDummyUi(null, false));
		}
		return retList;
	}
	
	/**
	 * Returns a new object filled with random values, replacing a null or empty name with a
	 * generated one. It is not added to demoHash, so editDummyObjectApiTask cannot find it by its
	 * id.
	 */
	public static final UiDemoDummy createDummy(String name)
	{
		UiDemoDummy dummy = new UiDemoDummy();
		try
		{
			// The index is set first because the instance id below is read back from it through
			// getIndex.
			dummy.setIndex(++nextIndex);
			if(name == null || name.length() == 0)
			{
				// rand.nextInt(1000) yields 0 to 999, giving a name such as "Dummy Object - 417";
				// different objects can end up with the same name.
				name = "Dummy Object - " + rand.nextInt(1000);
			}
			// Instance name and name get the same string; editDummyObjectApiTask also writes both
			// together.
			dummy.setInstanceName(name);
			dummy.setName(name);
			dummy.setInstanceId(Long.toString(dummy.getIndex()));
			// One unit is picked at random from all StorageSizeType values and used for both
			// sizes, so used and total space share a unit.
			StorageSize.StorageSizeType type = StorageSize.StorageSizeType.values()[rand.nextInt(StorageSize.StorageSizeType.values().length)];
			long size = rand.nextInt(250);
			// total adds 0 to 99 on top of size (0 to 249), so total is never below used. For
			// example, size 120 plus a draw of 35 gives used 120 and total 155 in the chosen unit.
			long total = size + rand.nextInt(100);
			dummy.setUsedSize(new StorageSize(size, type));
			dummy.setTotalSize(new StorageSize(total, type));
			dummy.setScName("Storage Center Name");
			dummy.setScSerialNumber(506);
			dummy.setChildStatus(StatusEnum.values()[rand.nextInt(StatusEnum.getCount())]);
			dummy.setStatus(StatusEnum.values()[rand.nextInt(StatusEnum.getCount())]);
			// nextInt(2) returns 0 or 1, so roughly half the objects get ValueSet true. The
			// ValueSet validators in getMenu are built on this flag.
			dummy.setValueSet(rand.nextInt(2) == 1);
			
			dummy.setTransportType(TransportTypeEnum.values()[rand.nextInt(TransportTypeEnum.getCount())]);
			
			// The ranges keep the thresholds in order: min 0-9, max 100-109, lower error 10-29,
			// upper error 81-100, lower warning 30-39, upper warning 61-80. Hence min < lower
			// error < lower warning < upper warning < upper error <= max. For example, draws of 4,
			// 7, 15, 12, 5 and 9 in call order give min 4, max 107, lower error 25, upper error
			// 88, lower warning 35 and upper warning 71.
			dummy.setMinValue((long)(0 + rand.nextInt(10)));
			dummy.setMaxValue((long)(100 + rand.nextInt(10)));
			dummy.setLowerError((long)(10 + rand.nextInt(20)));
			dummy.setUpperError((long)(100 - rand.nextInt(20)));
			dummy.setLowerWarning((long)(30 + rand.nextInt(10)));
			dummy.setUpperWarning((long)(80 - rand.nextInt(20)));
			// The value is drawn on its own from 0 to 99. It can land below min, inside either
			// error or warning band, or between the warnings, but it never reaches max.
			dummy.setValue((long)rand.nextInt(100));
		}
		catch (RallarelApiException e)
		{
			// Each setter above declares RallarelApiException. A failure is only printed, and the
			// partly filled object is still returned.
			e.printStackTrace();
		}
		return dummy;
	}
	
	/**
	 * Same as createDummyUi(null, false): a generated name and no label listener.
	 */
	public static final UiDemoDummyUiObject createDummyUi()
	{
		return createDummyUi(null, false);
	}
	
	/**
	 * Wraps a fresh random object. When listener is true, pressing the label opens an
	 * error-message dialog that names the object.
	 */
	public static final UiDemoDummyUiObject createDummyUi(String name, boolean listener)
	{
		final UiDemoDummyUiObject ui = new UiDemoDummyUiObject(createDummy(name));
		if(listener == true)
		{
			// The handler captures the final ui and reads the instance name at press time, so a
			// rename made after creation shows in the dialog.
			final MouseAdapter adapter = new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent event)
				{
					try
					{
						CmlUiUtil.showErrorMessage(new CmlMessage("Pressed on a label: " + ui.getApiObject().getInstanceName(), 
								 "Pressed on a label: " + ui.getApiObject().getInstanceName()));
					}
					catch (HeadlessException e)
					{
						// AWT throws HeadlessException when no display is available. Both it and a
						// failed read of the instance name are only printed, and no dialog
						// appears.
						e.printStackTrace();
					}
					catch (RallarelApiException e)
					{
						e.printStackTrace();
					}
				}
			};
			ui.setLabelListener(adapter);
		}
		return ui;
	}
	
	public UiDemoDummyUiObject(UiDemoDummy apiObject)
	{
		super(apiObject);
	}
	
	@Override
	public String getImageString()
	{
		// Every instance returns the same icon name, whatever its status.
		return "volume_gray";
	}
	
	@Override
	public final Collection<String> getImageOverlayStrings()
	{
		// A new single-element list holding "spare" is built on each call while the flag is on.
		// Callers get null, not an empty list, when it is off.
		if(isShowOverlay() == true)
		{
			ArrayList<String> overlays = new ArrayList<String>();
			overlays.add("spare");
			return overlays;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Static, so one menu tree is shared by all instances. It is built on the first getMenu call
	 * and reused afterwards.
	 */
	private static CmlMenu<UiDemoDummy, UiDemoDummyUiObject> menu;

	@Override
	public synchronized CmlMenu<UiDemoDummy, UiDemoDummyUiObject> getMenu()
	{
		// Every call after the first returns the cached tree, so the items below are added only
		// once.
		if(menu != null)
		{
			return menu;
		}
		
		menu = new CmlMenu<UiDemoDummy, UiDemoDummyUiObject>(true);
		
		// The third argument is false for items whose listener reads only objectList.get(0), and
		// true for items whose listener loops over the whole selection.
		menu.addMenuItem("Show Popup", CmlImageManager.getInstance().getSmallImage("volume"), false, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				// Only the first selected object is named, through its toString.
				CmlUiUtil.showErrorMessage(new CmlMessage("Pressed on a Popup Menu: " + objectList.get(0).toString(), 
						 "Pressed on a Popup Menu: " + objectList.get(0).toString()));
			}
		});
		
		menu.addMenuItem("Show Mulitple Popup", CmlImageManager.getInstance().getSmallImage("volumes", "object_add"), true, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				// Appends each selected object followed by ", ", so two objects a and b produce
				// "a, b, ".
				StringBuilder checkSelected = new StringBuilder();
				for (UiDemoDummyUiObject uiDemoDummyUiObject : objectList)
				{
					checkSelected.append(uiDemoDummyUiObject.toString()).append(", ");
				}
				CmlUiUtil.showErrorMessage(new CmlMessage("Pressed on Mult Select Popup Menu: " + checkSelected, 
						 "Pressed on Mult Select Popup Menu: " + checkSelected));
			}
		});
		
		// addSeparator is called between groups of items; the same call is made on submenus
		// further down.
		menu.addSeparator();
		// A validator built on the object's ValueSet attribute with true is passed with this item,
		// which is labelled to show only for objects whose ValueSet is set.
		menu.addMenuItem("Only Show if Set", CmlImageManager.getInstance().getSmallImage("hba_port_group_gray"), false, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				CmlUiUtil.showErrorMessage(new CmlMessage("Show only show if set: " + objectList.get(0).toString(), 
						 "Show only show if set: " + objectList.get(0).toString()));
			}
		}, new CmlBooleanMenuValidator(UiDemoDummy.gValueSet, true));
		
		// The enum validator takes the status attribute declared on RallarelApiEmScStatusObject,
		// with an array holding only StatusEnum.Up; this is the one item here tied to status.
		menu.addMenuItem("Only Show if Status Up - Multi", CmlImageManager.getInstance().getSmallImage("disk"), true, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				StringBuilder checkSelected = new StringBuilder();
				for (UiDemoDummyUiObject uiDemoDummyUiObject : objectList)
				{
					checkSelected.append(uiDemoDummyUiObject.toString()).append(", ");
				}
				CmlUiUtil.showErrorMessage(new CmlMessage("Show only Status us up if set: " + checkSelected, 
						 "Show only Status us up if set: " + checkSelected));
			}
		}, new CmlEnumMenuValidator(RallarelApiEmScStatusObject.gStatus, true, new StatusEnum[] { StatusEnum.Up }));
		
		menu.addSeparator();
		menu.addSeparator();
		menu.addSeparator();
		
		// addMenu returns the new submenu, and the next items are added to it. "Next Next Set" is
		// nested one level deeper inside it.
		CmlMenu<UiDemoDummy, UiDemoDummyUiObject> nextMenu = menu.addMenu("Next Set", 
				CmlImageManager.getInstance().getSmallImage("disks"), false);
		
		// Uses the same ValueSet validator as the top-level item, but inside the submenu.
		nextMenu.addMenuItem("Only Show if Set - Under Next", CmlImageManager.getInstance().getSmallImage("hba_port_group_gray"), false, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				CmlUiUtil.showErrorMessage(new CmlMessage("Show only show if set: " + objectList.get(0).toString(), 
						 "Show only show if set: " + objectList.get(0).toString()));
			}
		}, new CmlBooleanMenuValidator(UiDemoDummy.gValueSet, true));
		
		nextMenu.addSeparator();
		
		nextMenu.addMenuItem("Show Popup - Under Next", CmlImageManager.getInstance().getSmallImage("volume"), false, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				CmlUiUtil.showErrorMessage(new CmlMessage("Pressed on a Popup Menu: " + objectList.get(0).toString(), 
						 "Pressed on a Popup Menu: " + objectList.get(0).toString()));
			}
		});
		
		// A submenu inside "Next Set", holding the two items that follow.
		CmlMenu<UiDemoDummy, UiDemoDummyUiObject> nextNextMenu = nextMenu.addMenu("Next Next Set", 
				CmlImageManager.getInstance().getSmallImage("volumes"), false);
		
		nextNextMenu.addMenuItem("Show Popup #2", CmlImageManager.getInstance().getSmallImage("volume"), false, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				CmlUiUtil.showErrorMessage(new CmlMessage("Pressed on a Popup Menu: " + objectList.get(0).toString(), 
						 "Pressed on a Popup Menu: " + objectList.get(0).toString()));
			}
		});
		
		nextNextMenu.addMenuItem("Show Popup #3", CmlImageManager.getInstance().getSmallImage("volume"), false, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				CmlUiUtil.showErrorMessage(new CmlMessage("Pressed on a Popup Menu: " + objectList.get(0).toString(), 
						 "Pressed on a Popup Menu: " + objectList.get(0).toString()));
			}
		});
		
		// Items from here on go back on the top-level menu, after the "Next Set" submenu.
		menu.addSeparator();
		
		menu.addMenuItem("Show Popup #2", CmlImageManager.getInstance().getSmallImage("volume"), false, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				CmlUiUtil.showErrorMessage(new CmlMessage("Pressed on a Popup Menu: " + objectList.get(0).toString(), 
						 "Pressed on a Popup Menu: " + objectList.get(0).toString()));
			}
		});
		
		menu.addMenuItem("Show Popup #3", CmlImageManager.getInstance().getSmallImage("volume"), false, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				CmlUiUtil.showErrorMessage(new CmlMessage("Pressed on a Popup Menu: " + objectList.get(0).toString(), 
						 "Pressed on a Popup Menu: " + objectList.get(0).toString()));
			}
		});
		
		menu.addMenuItem("Show Popup #4", CmlImageManager.getInstance().getSmallImage("volume"), false, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				CmlUiUtil.showErrorMessage(new CmlMessage("Pressed on a Popup Menu: " + objectList.get(0).toString(), 
						 "Pressed on a Popup Menu: " + objectList.get(0).toString()));
			}
		});
		
		menu.addMenuItem("Show Popup 5", CmlImageManager.getInstance().getSmallImage("volume"), false, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				CmlUiUtil.showErrorMessage(new CmlMessage("Pressed on a Popup Menu: " + objectList.get(0).toString(), 
						 "Pressed on a Popup Menu: " + objectList.get(0).toString()));
			}
		});
		
		menu.addMenuItem("Show Popup 6", CmlImageManager.getInstance().getSmallImage("volume"), false, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				CmlUiUtil.showErrorMessage(new CmlMessage("Pressed on a Popup Menu: " + objectList.get(0).toString(), 
						 "Pressed on a Popup Menu: " + objectList.get(0).toString()));
			}
		});
		
		menu.addMenuItem("Show Popup 7", CmlImageManager.getInstance().getSmallImage("volume"), false, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				CmlUiUtil.showErrorMessage(new CmlMessage("Pressed on a Popup Menu: " + objectList.get(0).toString(), 
						 "Pressed on a Popup Menu: " + objectList.get(0).toString()));
			}
		});
		
		// Its long label makes the menu wider; the listener acts like the other single-selection
		// items.
		menu.addMenuItem("Show Popup 8 - Really Long Name", CmlImageManager.getInstance().getSmallImage("volume"), false, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				CmlUiUtil.showErrorMessage(new CmlMessage("Pressed on a Popup Menu: " + objectList.get(0).toString(), 
						 "Pressed on a Popup Menu: " + objectList.get(0).toString()));
			}
		});
		
		menu.addSeparator();
		
		// A second top-level submenu, holding a single item.
		CmlMenu<UiDemoDummy, UiDemoDummyUiObject> nextMenu2 = menu.addMenu("Next Set #2", 
				CmlImageManager.getInstance().getSmallImage("disks"), false);
		
		nextMenu2.addMenuItem("Show - Under Next #2", CmlImageManager.getInstance().getSmallImage("hba_port_group_gray"), false, 
				new CmlMenuItemListener<UiDemoDummy, UiDemoDummyUiObject>()
		{
			@Override
			public void menuItemSelected(List<UiDemoDummyUiObject> objectList)
			{
				CmlUiUtil.showErrorMessage(new CmlMessage("Pressed on a Popup Menu: " + objectList.get(0).toString(), 
						 "Pressed on a Popup Menu: " + objectList.get(0).toString()));
			}
		});
		
		return menu;
	}
	
	/**
	 * Maps instance id to object. Within this class only createDummyObjectApiTask adds entries and
	 * only editDummyObjectApiTask reads them; the stored objects are the same ones handed back to
	 * callers.
	 */
	private static HashMap<String, UiDemoDummy> demoHash = new HashMap<String, UiDemoDummy>();
	
	/**
	 * Acts as the Modify handler. It reports a step message, pauses, then finds the object by the
	 * method's instance id. It copies over only the attributes the caller set and leaves all
	 * others as they were. The stored object is changed in place, so the map needs no new put, and
	 * that same object is returned as the composite return value.
	 */
	public static RallarelApiMethodReturnObject editDummyObjectApiTask(UiDemoDummy.UiDemoDummyModifyMethod method, AsyncTask task) throws RallarelApiException, CmlException
	{
		// The id comes from the instance-id key that the Modify constructor filled.
		String instanceID = method.getInstanceId();
		task.setStepMessage("Editing Dummy Object: " + instanceID);
		Util.sleep(500);
		// Only ids made by createDummyObjectApiTask are present. An id from createDummy, or one
		// from an earlier run, ends in the exception below.
		UiDemoDummy dummy = demoHash.get(instanceID);
		if(dummy == null)
		{
			// The message descriptor carries the missing id as its argument, so the reported error
			// names it.
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "DummyObjectNotFound", null, instanceID), 2);
		}
		// The name goes into both instance name and name, which keeps the two equal as the create
		// paths do.
		if(method.isAttributeSet(UiDemoDummy.UiDemoDummyModifyMethod.gName) == true)
		{
			dummy.setInstanceName(method.getName());
			dummy.setName(method.getName());
		}
		if(method.isAttributeSet(UiDemoDummy.UiDemoDummyModifyMethod.gNotes) == true)
		{
			dummy.setNotes(method.getNotes());
		}
		if(method.isAttributeSet(UiDemoDummy.UiDemoDummyModifyMethod.gFolder) == true)
		{
			dummy.setFolder(method.getFolder());
		}
		// The object travels as the composite return object inside a return built from
		// UiDemoApiService.createNoneReturn.
		RallarelApiMethodReturnObject retObject = new RallarelApiMethodReturnObject(UiDemoApiService.createNoneReturn());
		retObject.setCompReturnObj(dummy);
		return retObject;
	}
	
	/**
	 * Acts as the Create handler. It reports ten progress steps and then builds a new object from
	 * the method's name plus whichever optional attributes the caller set.
	 */
	public static RallarelApiMethodReturnObject createDummyObjectApiTask(UiDemoDummy.UiDemoDummyCreateMethod method, AsyncTask task) throws RallarelApiException, 
		RallarelApiMethodException
	{
		// The total is set before the loop, so the step counter runs 1 to 10 and the last report
		// matches the total, for example step 4 with "Running async task step: 4".
		task.setTotalSteps(10);
		for(int i = 0; i < 10; i++)
		{
			task.setCurrentStep((i + 1));
			task.setStepMessage("Running async task step: " + (i + 1));
			Util.sleep(200);
		}
		
		// Unlike createDummy, nothing is random here. Sizes, statuses, transport type, notes and
		// folder stay unset unless given, and min, max, warnings, errors and value are never
		// filled.
		UiDemoDummy dummy = new UiDemoDummy();
		dummy.setInstanceName(method.getName());
		dummy.setName(method.getName());
		// Uses the same counter as createDummy, so the two kinds of object draw from one index
		// sequence.
		dummy.setIndex(++nextIndex);
		dummy.setInstanceId(Long.toString(dummy.getIndex()));
		dummy.setScName("Storage Center Name");
		dummy.setScSerialNumber(506);
		// Each optional attribute is copied only when isAttributeSet reports it on the method;
		// otherwise the new object leaves that key unset.
		if(method.isAttributeSet(UiDemoDummy.UiDemoDummyCreateMethod.gChildStatus) == true)
		{
			dummy.setChildStatus(method.getChildStatus());
		}
		if(method.isAttributeSet(UiDemoDummy.UiDemoDummyCreateMethod.gStatus) == true)
		{
			dummy.setStatus(method.getStatus());
		}
		if(method.isAttributeSet(UiDemoDummy.UiDemoDummyCreateMethod.gUsedSize) == true)
		{
			dummy.setUsedSize(method.getUsedSize());
		}
		if(method.isAttributeSet(UiDemoDummy.UiDemoDummyCreateMethod.gTotalSize) == true)
		{
			dummy.setTotalSize(method.getTotalSize());
		}
		if(method.isAttributeSet(UiDemoDummy.UiDemoDummyCreateMethod.gValueSet) == true)
		{
			dummy.setValueSet(method.isValueSet());
		}
		if(method.isAttributeSet(UiDemoDummy.UiDemoDummyCreateMethod.gTransportType) == true)
		{
			dummy.setTransportType(method.getTransportType());
		}
		if(method.isAttributeSet(UiDemoDummy.UiDemoDummyCreateMethod.gNotes) == true)
		{
			dummy.setNotes(method.getNotes());
		}
		if(method.isAttributeSet(UiDemoDummy.UiDemoDummyCreateMethod.gFolder) == true)
		{
			dummy.setFolder(method.getFolder());
		}
		// Keyed by the string form of the index, which is also the id a Modify method carries, so
		// a later edit with that id finds this object.
		demoHash.put(dummy.getInstanceId(), dummy);
		RallarelApiMethodReturnObject retObject = new RallarelApiMethodReturnObject(UiDemoApiService.createNoneReturn());
		retObject.setCompReturnObj(dummy);
		return retObject;
	}
	
	
	/**
	 * Demo API object whose values live as strings under attribute names. Its root element name
	 * matches objectName.
	 */
	@XmlRootElement(name = "UiDemoDummy")
	public static class UiDemoDummy extends RallarelApiEmScStatusObject
	{
		private static final long serialVersionUID = 4574946668000819115L;
		
		public static final String objectName = "UiDemoDummy";
		
		/**
		 * Registers the class under "UiDemoDummy" when the class is first initialised, through the
		 * inherited addClassType.
		 */
		static
		{
			addClassType(objectName, UiDemoDummy.class);
		}
		
		/**
		 * Each attribute supplies the key its value is stored under. The accessors below convert
		 * through its toString and parseString, so a value set is read back in the same form.
		 */
		public static final IntApiAttribute gIndex = new IntApiAttribute("Index", 8, false, 0, -1);
		public static final StringApiAttribute gNotes = new StringApiAttribute("Notes", 20, false, 0, -1);
		public static final StringApiAttribute gName = new StringApiAttribute("Name", 30, false, 1, 64);
		/**
		 * The keys "UsedSpace" and "ConfiguredSpace" differ from the Create method's "UsedSize"
		 * and "TotalSize". Values move between them only through the typed getters and setters.
		 */
		public static final SizeApiAttribute gUsedSize = new SizeApiAttribute("UsedSpace", 9, false, "Used Space");
		public static final SizeApiAttribute gTotalSize = new SizeApiAttribute("ConfiguredSpace", 10, false, "Total Space");
		public static final EnumApiAttribute<TransportTypeEnum> gTransportType= new EnumApiAttribute<TransportTypeEnum>(
				"TransportType",
				10, false, TransportTypeEnum.getList(), "Transport");
		public static final BooleanApiAttribute gValueSet = new BooleanApiAttribute("ValueSet", 10, false, "Set");
		/**
		 * Stores a reference to a folder, as a RallarelApiObjectInstance, rather than the folder
		 * object itself.
		 */
		public static final ObjectApiAttribute<UiDemoFolder> gFolder = 
				new ObjectApiAttribute<UiDemoFolder>("Folder",30, false);
		
		/**
		 * These seven threshold attributes have accessors but are not in columns, so
		 * getAttributeList does not list them.
		 */
		public static final IntApiAttribute gMinValue = new IntApiAttribute("MinValue", 13, false, 0, -1);
		public static final IntApiAttribute gLowerError = new IntApiAttribute("LowerError", 14, false, 0, -1);
		public static final IntApiAttribute gLowerWarning = new IntApiAttribute("LowerWarning", 15, false, 0, -1);
		public static final IntApiAttribute gUpperWarning = new IntApiAttribute("UpperWarning", 16, false, 0, -1);
		public static final IntApiAttribute gUpperError = new IntApiAttribute("UpperError", 17, false, 0, -1);
		public static final IntApiAttribute gMaxValue = new IntApiAttribute("MaxValue", 18, false, 0, -1);
		public static final IntApiAttribute gValue = new IntApiAttribute("Value", 19, false, 0, -1);
		
		/**
		 * Both lists are empty, so the object lists no methods or associations.
		 */
		public static String[] methodNameList = new String[] { };
		
		public static String[] associationNameList = new String[] { };
		
		/**
		 * The ordered list that getAttributeList returns. It mixes this class's attributes with
		 * inherited ones such as gInstanceId, gScName, gStatus and gObjectType.
		 */
		public static final RallarelApiAttribute<?>[] columns = new RallarelApiAttribute<?>[] {
			gIndex,
			gName,
			gInstanceId,
			gInstanceName,
			gScName,
			gScSerialNumber,
			gStatus,
			gChildStatus,
			gObjectType,
			gUsedSize,
			gTotalSize,
			gTransportType,
			gValueSet,
			gNotes,
			gFolder
		};
		
		public UiDemoDummy()
		{
			super();
		}
		
		public RallarelApiAttribute<?>[] getAttributeList()
		{
			return columns;
		}
		
		@Override
		public String getObjectName()
		{
			return objectName;
		}
		
		/**
		 * Parses the string stored under "Index". It pairs with setIndex, which stores the
		 * attribute's string form of the number.
		 */
		public long getIndex() throws RallarelApiException
		{
			return gIndex.parseString(getStringDirect(gIndex.getName()));
		}

		public void setIndex(long value) throws RallarelApiException
		{
			putStringDirect(gIndex.getName(), gIndex.toString(value));
		}
		
		public String getName() throws RallarelApiException
		{
			return gName.parseString(getStringDirect(gName.getName()));
		}

		public void setName(String value) throws RallarelApiException
		{
			putStringDirect(gName.getName(), gName.toString(value));
		}
		
		/**
		 * Returns the stored folder reference (id, instance name and type) parsed from its string
		 * form.
		 */
		public RallarelApiObjectInstance<UiDemoFolder> getFolder()
				throws RallarelApiException
		{
			return gFolder.parseString(getStringDirect(gFolder.getName()));
		}

		public void setFolder(RallarelApiObjectInstance<UiDemoFolder> value)
				throws RallarelApiException
		{
			putStringDirect(gFolder.getName(), gFolder.toString(value));
		}
		
		public String getNotes() throws RallarelApiException
		{
			return gNotes.parseString(getStringDirect(gNotes.getName()));
		}

		public void setNotes(String value) throws RallarelApiException
		{
			putStringDirect(gNotes.getName(), gNotes.toString(value));
		}
		
		public StorageSize getUsedSize() throws RallarelApiException
		{
			return gUsedSize.parseString(getStringDirect(gUsedSize.getName()));
		}
		
		public void setUsedSize(StorageSize value) throws RallarelApiException
		{
			putStringDirect(gUsedSize.getName(), gUsedSize.toString(value));
		}
		
		public StorageSize getTotalSize() throws RallarelApiException
		{
			return gTotalSize.parseString(getStringDirect(gTotalSize.getName()));
		}
		
		public void setTotalSize(StorageSize value) throws RallarelApiException
		{
			putStringDirect(gTotalSize.getName(), gTotalSize.toString(value));
		}
		
		public TransportTypeEnum getTransportType() throws RallarelApiException
		{
			return gTransportType.parseString(getStringDirect(gTransportType.getName()));
		}
		
		public void setTransportType(TransportTypeEnum value) 
				throws RallarelApiException
		{
			putStringDirect(gTransportType.getName(), gTransportType.toString(value));
		}
		
		public Long getMinValue() throws RallarelApiException
		{
			return gMinValue.parseString(getStringDirect(gMinValue.getName()));
		}
		
		public void setMinValue(Long value) throws RallarelApiException
		{
			putStringDirect(gMinValue.getName(), gMinValue.toString(value));
		}
		
		public Long getMaxValue() throws RallarelApiException
		{
			return gMaxValue.parseString(getStringDirect(gMaxValue.getName()));
		}
		
		public void setMaxValue(Long value) throws RallarelApiException
		{
			putStringDirect(gMaxValue.getName(), gMaxValue.toString(value));
		}
		
		public Long getLowerWarning() throws RallarelApiException
		{
			return gLowerWarning.parseString(getStringDirect(gLowerWarning.getName()));
		}
		
		public void setLowerWarning(Long value) throws RallarelApiException
		{
			putStringDirect(gLowerWarning.getName(), gLowerWarning.toString(value));
		}
		
		public Long getUpperWarning() throws RallarelApiException
		{
			return gUpperWarning.parseString(getStringDirect(gUpperWarning.getName()));
		}
		
		public void setUpperWarning(Long value) throws RallarelApiException
		{
			putStringDirect(gUpperWarning.getName(), gUpperWarning.toString(value));
		}
		
		public Long getLowerError() throws RallarelApiException
		{
			return gLowerError.parseString(getStringDirect(gLowerError.getName()));
		}
		
		public void setLowerError(Long value) throws RallarelApiException
		{
			putStringDirect(gLowerError.getName(), gLowerError.toString(value));
		}
		
		public Long getUpperError() throws RallarelApiException
		{
			return gUpperError.parseString(getStringDirect(gUpperError.getName()));
		}
		
		public void setUpperError(Long value) throws RallarelApiException
		{
			putStringDirect(gUpperError.getName(), gUpperError.toString(value));
		}
		
		public Long getValue() throws RallarelApiException
		{
			return gValue.parseString(getStringDirect(gValue.getName()));
		}
		
		public void setValue(Long value) throws RallarelApiException
		{
			putStringDirect(gValue.getName(), gValue.toString(value));
		}
		
		/**
		 * Parses the stored ValueSet string into a boolean, the same key the ValueSet menu
		 * validators are built on.
		 */
		public boolean getValueSet() throws RallarelApiException
		{
			return gValueSet.parseString(getStringDirect(gValueSet.getName()));
		}
		
		public void setValueSet(boolean value) throws RallarelApiException
		{
			putStringDirect(gValueSet.getName(), gValueSet.toString(value));
		}
		
		/**
		 * Request object for Modify. It names its target by instance id and carries optional Name,
		 * Notes and Folder values, which editDummyObjectApiTask applies only when set.
		 */
		public static class UiDemoDummyModifyMethod extends RallarelEmApiMethod
		{
			public static final String methodName = "Modify";
			
			/**
			 * Stores the target id under the inherited instance-id key, which getInstanceId reads
			 * back.
			 */
			public UiDemoDummyModifyMethod(RallarelApiService service, String instanceId) throws RallarelApiException
			{
				super(service);
				putStringDirect(RallarelApiObject.gInstanceId.getName(), RallarelApiObject.gInstanceId.toString(instanceId));
			}
			/**
			 * Builds the request from an existing DynamicRallarelApiMethod instead of a service
			 * and id.
			 */
			public UiDemoDummyModifyMethod(DynamicRallarelApiMethod method)
			{
				super(method);
			}
			
			public String getObjectName()
			{
				return objectName;
			}
			
			@Override
			public String getMethodName()
			{
				return methodName;
			}
			
			public UiDemoDummy runMethod() throws RallarelApiMethodException
			{
				return runObjectMethod(UiDemoDummy.class);
			}
			
			/**
			 * Calls startMethodAsync and passes its control straight to finishMethodAsync. The two
			 * can also be called separately, holding the control in between.
			 */
			public UiDemoDummy runMethodAsync() throws RallarelApiMethodException
			{
				ApiAsyncControl control = this.startMethodAsync();
				return this.finishMethodAsync(control);
			}
			
			/**
			 * Hands the control to completeTaskObject with UiDemoDummy.class as the expected
			 * result type.
			 */
			public UiDemoDummy finishMethodAsync(ApiAsyncControl control) throws RallarelApiMethodException
			{
				return completeTaskObject(control, UiDemoDummy.class);
			}
			
			public ApiAsyncControl startMethodAsync() throws RallarelApiMethodException
			{
				return startMethodAsyncPrivate();
			}
			
			/**
			 * Parses the id stored by the service constructor. It is the key
			 * editDummyObjectApiTask uses in demoHash.
			 */
			public String getInstanceId() throws RallarelApiException
			{
				return RallarelApiObject.gInstanceId.parseString(getStringDirect(RallarelApiObject.gInstanceId.getName()));
			}
			
			/**
			 * Returns a new empty array, so no attributes are listed for the method even though
			 * Name, Notes and Folder can be set.
			 */
			@Override
			public RallarelApiAttribute<?>[] getAttributeList()
			{
				return new RallarelApiAttribute<?>[] { };
			}
			
			/**
			 * Shares the "Name" key with the object's attribute but is its own instance, built
			 * with its own arguments.
			 */
			public static final StringApiAttribute gName = new StringApiAttribute("Name", 30, false, 1, -1);
			
			public String getName() throws RallarelApiException
			{
				return gName.parseString(getStringDirect(gName.getName()));
			}

			public void setName(String value) throws RallarelApiException
			{
				putStringDirect(gName.getName(), gName.toString(value));
			}
			
			public static final StringApiAttribute gNotes = new StringApiAttribute("Notes", 20, false, 1, -1);
			
			public String getNotes() throws RallarelApiException
			{
				return gNotes.parseString(getStringDirect(gNotes.getName()));
			}

			public void setNotes(String value) throws RallarelApiException
			{
				putStringDirect(gNotes.getName(), gNotes.toString(value));
			}
			
			public static final ObjectApiAttribute<UiDemoFolder> gFolder = 
					new ObjectApiAttribute<UiDemoFolder>("Folder",30, false);
			
			public RallarelApiObjectInstance<UiDemoFolder> getFolder()
					throws RallarelApiException
			{
				return gFolder.parseString(getStringDirect(gFolder.getName()));
			}

			public void setFolder(RallarelApiObjectInstance<UiDemoFolder> value)
					throws RallarelApiException
			{
				putStringDirect(gFolder.getName(), gFolder.toString(value));
			}
			
			/**
			 * Turns a full folder into a reference built from its instance id, instance name and
			 * object type, then stores it through the overload above.
			 */
			public void setFolder(UiDemoFolder value)
					throws RallarelApiException
			{
				setFolder(new RallarelApiObjectInstance<UiDemoFolder>(value.getInstanceId(), value.getInstanceName(), value.getObjectType()));
			}
		}
		/**
		 * Request object for Create. The constructor sets the name, and every other attribute is
		 * optional; createDummyObjectApiTask copies each one only when isAttributeSet reports it.
		 */
		public static class UiDemoDummyCreateMethod extends RallarelEmApiMethod
		{
			public static final String methodName = "Create";
			
			/**
			 * Sets the name right away, so a create request always carries the name that
			 * createDummyObjectApiTask copies.
			 */
			public UiDemoDummyCreateMethod(RallarelApiService service, String name) throws RallarelApiException
			{
				super(service);
				setName(name);
			}
			public UiDemoDummyCreateMethod(DynamicRallarelApiMethod method)
			{
				super(method);
			}
			
			public String getObjectName()
			{
				return objectName;
			}
			
			@Override
			public String getMethodName()
			{
				return methodName;
			}
			
			public UiDemoDummy runMethod() throws RallarelApiMethodException
			{
				return runObjectMethod(UiDemoDummy.class);
			}
			
			/**
			 * Same start-then-finish sequence as the Modify method's runMethodAsync.
			 */
			public UiDemoDummy runMethodAsync() throws RallarelApiMethodException
			{
				ApiAsyncControl control = this.startMethodAsync();
				return finishMethodAsync(control);
			}
			
			public UiDemoDummy finishMethodAsync(ApiAsyncControl control) throws RallarelApiMethodException
			{
				return completeTaskObject(control, UiDemoDummy.class);
			}
			
			public ApiAsyncControl startMethodAsync() throws RallarelApiMethodException
			{
				return startMethodAsyncPrivate();
			}
			
			/**
			 * Returns a new empty array, like the Modify method's list.
			 */
			@Override
			public RallarelApiAttribute<?>[] getAttributeList()
			{
				return new RallarelApiAttribute<?>[] { };
			}
			
			public static final StringApiAttribute gName = new StringApiAttribute("Name", 30, false, 1, 64);
			
			public String getName() throws RallarelApiException
			{
				return gName.parseString(getStringDirect(gName.getName()));
			}

			public void setName(String value) throws RallarelApiException
			{
				putStringDirect(gName.getName(), gName.toString(value));
			}
			
			public static final StringApiAttribute gNotes = new StringApiAttribute("Notes", 20, false, 0, -1);
			
			public String getNotes() throws RallarelApiException
			{
				return gNotes.parseString(getStringDirect(gNotes.getName()));
			}

			public void setNotes(String value) throws RallarelApiException
			{
				putStringDirect(gNotes.getName(), gNotes.toString(value));
			}
			
			public static final ObjectApiAttribute<UiDemoFolder> gFolder = 
					new ObjectApiAttribute<UiDemoFolder>("Folder",30, false);
			
			public RallarelApiObjectInstance<UiDemoFolder> getFolder() throws RallarelApiException
			{
				return gFolder.parseString(getStringDirect(gFolder.getName()));
			}

			public void setFolder(RallarelApiObjectInstance<UiDemoFolder> value)
					throws RallarelApiException
			{
				putStringDirect(gFolder.getName(), gFolder.toString(value));
			}
			
			public void setFolder(UiDemoFolder value)
					throws RallarelApiException
			{
				setFolder(new RallarelApiObjectInstance<UiDemoFolder>(value.getInstanceId(), value.getInstanceName(), value.getObjectType()));
			}
			
			/**
			 * Stored under "UsedSize" and "TotalSize". createDummyObjectApiTask moves these values
			 * into the object's "UsedSpace" and "ConfiguredSpace" keys through the typed
			 * accessors.
			 */
			public static final SizeApiAttribute gUsedSize = new SizeApiAttribute("UsedSize", 9, false);
			
			public static final SizeApiAttribute gTotalSize = new SizeApiAttribute("TotalSize", 10, false);
			
			/**
			 * The status attributes are declared on the request itself, while the object gets its
			 * status setters from RallarelApiEmScStatusObject.
			 */
			public static final EnumApiAttribute<StatusEnum> gStatus = new EnumApiAttribute<StatusEnum>(
					"Status", 25, false, StatusEnum.getList());
			
			public static final EnumApiAttribute<StatusEnum> gChildStatus = new EnumApiAttribute<StatusEnum>(
					"ChildStatus", 25, false, StatusEnum.getList());
			
			public static final EnumApiAttribute<TransportTypeEnum> gTransportType = new EnumApiAttribute<TransportTypeEnum>(
					"TransportType", 10, false, TransportTypeEnum.getList(), "Transport Type");
			
			public static final BooleanApiAttribute gValueSet = new BooleanApiAttribute("ValueSet", 10, false, "Value");
			
			public StorageSize getUsedSize() throws RallarelApiException
			{
				return gUsedSize.parseString(getStringDirect(gUsedSize.getName()));
			}
			
			public void setUsedSize(StorageSize value) throws RallarelApiException
			{
				putStringDirect(gUsedSize.getName(), gUsedSize.toString(value));
			}
			
			public StorageSize getTotalSize() throws RallarelApiException
			{
				return gTotalSize.parseString(getStringDirect(gTotalSize.getName()));
			}
			
			public void setTotalSize(StorageSize value) throws RallarelApiException
			{
				putStringDirect(gTotalSize.getName(), gTotalSize.toString(value));
			}
			
			public TransportTypeEnum getTransportType() throws RallarelApiException
			{
				return gTransportType.parseString(getStringDirect(gTransportType.getName()));
			}
			
			public void setTransportType(TransportTypeEnum value) 
					throws RallarelApiException
			{
				putStringDirect(gTransportType.getName(), gTransportType.toString(value));
			}
			
			/**
			 * Named isValueSet, unlike the object's getValueSet; createDummyObjectApiTask reads
			 * the flag under this name.
			 */
			public boolean isValueSet() throws RallarelApiException
			{
				return gValueSet.parseString(getStringDirect(gValueSet.getName()));
			}
			
			public void setValueSet(boolean value) throws RallarelApiException
			{
				putStringDirect(gValueSet.getName(), gValueSet.toString(value));
			}
			
			/**
			 * Parses the child status from its own key; createDummyObjectApiTask calls it only
			 * when isAttributeSet reports gChildStatus.
			 */
			public StatusEnum getChildStatus() throws RallarelApiException
			{
				return gChildStatus.parseString(getStringDirect(gChildStatus.getName()));
			}
			
			public StatusEnum getStatus() throws RallarelApiException
			{
				return gStatus.parseString(getStringDirect(gStatus.getName()));
			}
			
			public void setStatus(StatusEnum value) throws RallarelApiException
			{
				putStringDirect(gStatus.getName(), gStatus.toString(value));
			}
			
			public void setChildStatus(StatusEnum value) throws RallarelApiException
			{
				putStringDirect(gChildStatus.getName(), gChildStatus.toString(value));
			}
		}
	}

	/**
	 * Backs getImageOverlayStrings: while true, each call returns a list with the "spare" overlay.
	 */
	public boolean isShowOverlay()
	{
		return showOverlay;
	}

	/**
	 * Changes only this wrapper; the new setting shows in the overlay list returned on the next
	 * call.
	 */
	public void setShowOverlay(boolean showOverlay)
	{
		this.showOverlay = showOverlay;
	}
}
