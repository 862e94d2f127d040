/*
 * Holds, per device family, a fixed table from SVG element id to tooltip text, built once when the
 * class is first used. getElements picks the table for a CmlDeviceDOMFactory device type. The
 * factory reads the key set to know which ids to look up in a loaded SVG document and to seed a
 * status map with one null entry per id. It reads the values as tooltip text for the elements it
 * finds.
 */
package com.rallarel.ui.graphics;

import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.util.HashMap;

public class CmlDeviceDOMElements {
	/**
	 * Ids for the enclosure, I/O module, fan and power supply types; besides enclosure parts it
	 * also lists the CNT1_ and CNT2_ slot port ids, so those elements are looked up in an
	 * enclosure-family image too.
	 */
	private static HashMap<String, String> enclosureElements = null;
	/**
	 * Ids for the controller type: two power supplies plus eighteen slot ports, all ports without
	 * tooltip text.
	 */
	private static HashMap<String, String> controllerElements = null;
	/**
	 * Ids for the disk and drawer types, one per position from DSK_DISK0 to DSK_DISK42.
	 */
	private static HashMap<String, String> diskElements = null;
	/**
	 * Given no entries, so the appliance type gets an empty table: getDefaultMap returns an empty
	 * map and buildDeviceDOM looks up no elements.
	 */
	private static HashMap<String, String> applianceElements = new HashMap<String, String>();
	
	// Maps SVG element ids to their tooltip text (null when there is none).
	static {
		// Each message is fetched from CmlUiMessageCatalog once, here, and the resulting strings
		// are stored; later getElements calls hand back those stored strings without asking the
		// catalog again.
		enclosureElements = new HashMap<String, String>();
		enclosureElements.put("ENC_IOMODULE1", CmlUiMessageCatalog.getMessage("EnclosureIOModule1"));
		enclosureElements.put("ENC_IOMODULE2", CmlUiMessageCatalog.getMessage("EnclosureIOModule2"));
		enclosureElements.put("ENC_FAN1", CmlUiMessageCatalog.getMessage("EnclosureFan1"));
		enclosureElements.put("ENC_FAN2", CmlUiMessageCatalog.getMessage("EnclosureFan2"));
		enclosureElements.put("ENC_FAN3", CmlUiMessageCatalog.getMessage("EnclosureFan3"));
		enclosureElements.put("ENC_FAN4", CmlUiMessageCatalog.getMessage("EnclosureFan4"));
		enclosureElements.put("ENC_FAN5", CmlUiMessageCatalog.getMessage("EnclosureFan5"));
		enclosureElements.put("ENC_PSU1", CmlUiMessageCatalog.getMessage("EnclosurePowerSupply1"));
		enclosureElements.put("ENC_PSU2", CmlUiMessageCatalog.getMessage("EnclosurePowerSupply2"));
		
		// Each ENC_EXPANDER id is paired with the EnclosureIOPort message of the same suffix, e.g.
		// ENC_EXPANDER2B gets EnclosureIOPort2B.
		enclosureElements.put("ENC_EXPANDER1A", CmlUiMessageCatalog.getMessage("EnclosureIOPort1A"));
		enclosureElements.put("ENC_EXPANDER1B", CmlUiMessageCatalog.getMessage("EnclosureIOPort1B"));
		enclosureElements.put("ENC_EXPANDER1C", CmlUiMessageCatalog.getMessage("EnclosureIOPort1C"));
		enclosureElements.put("ENC_EXPANDER2A", CmlUiMessageCatalog.getMessage("EnclosureIOPort2A"));
		enclosureElements.put("ENC_EXPANDER2B", CmlUiMessageCatalog.getMessage("EnclosureIOPort2B"));
		enclosureElements.put("ENC_EXPANDER2C", CmlUiMessageCatalog.getMessage("EnclosureIOPort2C"));
		
		enclosureElements.put("ENC_DRAWER1", CmlUiMessageCatalog.getMessage("EnclosureDrawer1"));
		enclosureElements.put("ENC_DRAWER2", CmlUiMessageCatalog.getMessage("EnclosureDrawer2"));
		
		// A null value still makes the id a key: the port is parsed out of the image and gets a
		// null status entry from getDefaultMap; only its tooltip text is null.
		enclosureElements.put("CNT1_SLOTPORT11", null);
		enclosureElements.put("CNT1_SLOTPORT12", null);
		enclosureElements.put("CNT1_SLOTPORT13", null);
		enclosureElements.put("CNT1_SLOTPORT14", null);
		enclosureElements.put("CNT1_SLOTPORT21", null);
		enclosureElements.put("CNT1_SLOTPORT22", null);
		enclosureElements.put("CNT1_SLOTPORT31", null);
		enclosureElements.put("CNT1_SLOTPORT32", null);
		
		// Same eight port suffixes as the CNT1_ block under the CNT2_ prefix; ids must differ
		// between blocks, since putting an existing key again replaces its value instead of adding
		// an element.
		enclosureElements.put("CNT2_SLOTPORT11", null);
		enclosureElements.put("CNT2_SLOTPORT12", null);
		enclosureElements.put("CNT2_SLOTPORT13", null);
		enclosureElements.put("CNT2_SLOTPORT14", null);
		enclosureElements.put("CNT2_SLOTPORT21", null);
		enclosureElements.put("CNT2_SLOTPORT22", null);
		enclosureElements.put("CNT2_SLOTPORT31", null);
		enclosureElements.put("CNT2_SLOTPORT32", null);
		
		controllerElements = new HashMap<String, String>();
		controllerElements.put("CNT_PSU1", CmlUiMessageCatalog.getMessage("ControllerPowerSupply1"));
		controllerElements.put("CNT_PSU2", CmlUiMessageCatalog.getMessage("ControllerPowerSupply2"));
		controllerElements.put("CNT_SLOTPORT11", null);
		controllerElements.put("CNT_SLOTPORT12", null);
		controllerElements.put("CNT_SLOTPORT21", null);
		controllerElements.put("CNT_SLOTPORT22", null);
		controllerElements.put("CNT_SLOTPORT31", null);
		controllerElements.put("CNT_SLOTPORT32", null);
		controllerElements.put("CNT_SLOTPORT41", null);
		controllerElements.put("CNT_SLOTPORT42", null);
		controllerElements.put("CNT_SLOTPORT43", null);
		controllerElements.put("CNT_SLOTPORT44", null);
		controllerElements.put("CNT_SLOTPORT51", null);
		controllerElements.put("CNT_SLOTPORT52", null);
		controllerElements.put("CNT_SLOTPORT53", null);
		controllerElements.put("CNT_SLOTPORT54", null);
		controllerElements.put("CNT_SLOTPORT61", null);
		controllerElements.put("CNT_SLOTPORT62", null);
		controllerElements.put("CNT_SLOTPORT63", null);
		controllerElements.put("CNT_SLOTPORT64", null);

		diskElements = new HashMap<String, String>();
		// Each disk tooltip uses the DiskTooltip message as a String.format pattern with the disk
		// index as its one argument; for DSK_DISK7 the index passed is 7. A pattern needing a
		// second argument, or a conversion an integer can't fill, makes String.format throw while
		// the class is being initialised.
		diskElements.put("DSK_DISK0", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 0));
		diskElements.put("DSK_DISK1", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 1));
		diskElements.put("DSK_DISK2", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 2));
		diskElements.put("DSK_DISK3", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 3));
		diskElements.put("DSK_DISK4", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 4));
		diskElements.put("DSK_DISK5", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 5));
		diskElements.put("DSK_DISK6", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 6));
		diskElements.put("DSK_DISK7", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 7));
		diskElements.put("DSK_DISK8", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 8));
		diskElements.put("DSK_DISK9", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 9));
		diskElements.put("DSK_DISK10", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 10));
		diskElements.put("DSK_DISK11", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 11));
		diskElements.put("DSK_DISK12", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 12));
		diskElements.put("DSK_DISK13", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 13));
		diskElements.put("DSK_DISK14", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 14));
		diskElements.put("DSK_DISK15", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 15));
		diskElements.put("DSK_DISK16", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 16));
		diskElements.put("DSK_DISK17", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 17));
		diskElements.put("DSK_DISK18", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 18));
		diskElements.put("DSK_DISK19", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 19));
		diskElements.put("DSK_DISK20", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 20));
		diskElements.put("DSK_DISK21", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 21));
		diskElements.put("DSK_DISK22", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 22));
		diskElements.put("DSK_DISK23", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 23));
		diskElements.put("DSK_DISK24", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 24));
		diskElements.put("DSK_DISK25", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 25));
		diskElements.put("DSK_DISK26", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 26));
		diskElements.put("DSK_DISK27", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 27));
		diskElements.put("DSK_DISK28", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 28));
		diskElements.put("DSK_DISK29", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 29));
		diskElements.put("DSK_DISK30", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 30));
		diskElements.put("DSK_DISK31", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 31));
		diskElements.put("DSK_DISK32", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 32));
		diskElements.put("DSK_DISK33", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 33));
		diskElements.put("DSK_DISK34", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 34));
		diskElements.put("DSK_DISK35", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 35));
		diskElements.put("DSK_DISK36", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 36));
		diskElements.put("DSK_DISK37", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 37));
		diskElements.put("DSK_DISK38", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 38));
		diskElements.put("DSK_DISK39", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 39));
		diskElements.put("DSK_DISK40", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 40));
		diskElements.put("DSK_DISK41", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 41));
		diskElements.put("DSK_DISK42", String.format(CmlUiMessageCatalog.getMessage("DiskTooltip"), 42));
	}
	
	/**
	 * Returns the shared table itself, not a copy, so a caller that adds or removes entries
	 * changes it for every later caller, buildDeviceDOM and getDefaultMap included.
	 */
	public static HashMap<String, String> getElements(CmlDeviceDOMFactory.DeviceDOMType device) {
		switch (device) {
		case CONTROLLER:
			return controllerElements;
		// ENCLOSURE, IOMODULE, FAN and POWERSUPPLY share the enclosure table, and DISK and DRAWER
		// share the disk table, the same grouping getSVGLocation uses for image folders.
		case ENCLOSURE:
		case IOMODULE:
		case FAN:
		case POWERSUPPLY:
			return enclosureElements;
		case DISK:
		case DRAWER:
			return diskElements;
		case APPLIANCE:
			return applianceElements;
		// UPS and IOCARD land here and get null, so a caller has to test the result before reading
		// its key set.
		default:
			return null;
		}
	}
}
