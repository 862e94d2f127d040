/*
 * Turns a device type and image name into a folder under the image manager, loads the SVG document
 * from there, and wraps it in a CmlDeviceDOM. Elements named in the type's CmlDeviceDOMElements
 * table then get tooltips. getSVGLocation is the single mapping from type to folder.
 * hasSVGDocument, canCreateSVGDocument and the loader all go through it, and they answer false or
 * null for a null name or an unmapped type.
 */
package com.rallarel.ui.graphics;

import com.rallarel.api.enums.StatusEnum;
import com.rallarel.ui.util.CmlImageManager;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

public class CmlDeviceDOMFactory {
	private static boolean debug = false;
	
	public enum DeviceDOMType { CONTROLLER, ENCLOSURE, UPS, IOCARD, IOMODULE, DISK, DRAWER, FAN, POWERSUPPLY, APPLIANCE }
	
	private final static String enclosureSVGLocation = "hardware/enclosures";
	private final static String controllerSVGLocation = "hardware/controllers";
	private final static String diskSVGLocation = "hardware/disks";
	private final static String applianceSVGLocation = "hardware/appliances";
	
	/**
	 * Seeds a status map with every id of the type's table mapped to null, e.g. twenty controller
	 * ids each with no status; the map is new on each call, so callers may fill it freely.
	 */
	public static HashMap<String, StatusEnum> getDefaultMap(DeviceDOMType deviceType) {
		HashMap<String, StatusEnum> map = new HashMap<String, StatusEnum>();
		for(String label : CmlDeviceDOMElements.getElements(deviceType).keySet())
		{
			map.put(label, null);
		}
		return map;
	}
	
	/**
	 * Unlike hasSVGDocument, this asks the image manager for the document itself rather than using
	 * its hasSVGDocument check.
	 */
	public static boolean canCreateSVGDocument(String imageName, DeviceDOMType deviceType)
	{
		return getSVGDocument(imageName, deviceType) != null;
	}

	public static boolean hasSVGDocument(String imageName, DeviceDOMType deviceType)
	{
		if(imageName == null)
		{
			return false;
		}
		String location = getSVGLocation(deviceType);
		if(location == null)
		{
			return false;
		}
		CmlImageManager imageManager = CmlImageManager.getInstance();
		return imageManager.hasSVGDocument(imageName, location);
	}
	
	
	public static String getSVGLocation(DeviceDOMType deviceType)
	{
		String location;
		switch (deviceType) {
		case ENCLOSURE:
		case IOMODULE:
		case FAN:
		case POWERSUPPLY:
			location = enclosureSVGLocation;
			break;
		case CONTROLLER:
			location = controllerSVGLocation;
			break;
		case DISK:
		case DRAWER:
			location = diskSVGLocation;
			break;
		case APPLIANCE:
			location = applianceSVGLocation;
			break;
		default:
			return null;
		}
		return location;
	}
	
	private static SVGDocument getSVGDocument(String imageName, DeviceDOMType deviceType)
	{
		if(imageName == null)
		{
			return null;
		}
		String location = getSVGLocation(deviceType);
		if(location == null)
		{
			return null;
		}
		CmlImageManager imageManager = CmlImageManager.getInstance();
		return imageManager.getSVGDocument(imageName, location);
	}
	
	public static CmlDeviceDOM buildDeviceDOM(String imageName, DeviceDOMType deviceType) {
		SVGDocument rootSVG = getSVGDocument(imageName, deviceType);
		if(rootSVG == null)
		{
			return null;
		}
		CmlDeviceDOM root = new CmlDeviceDOM(rootSVG);
		HashMap<String, String> svgElements = CmlDeviceDOMElements.getElements(deviceType);
		HashMap<String, Element> elements = root.parseElements(svgElements.keySet());
		for(Map.Entry<String, Element> entry : elements.entrySet())
		{
			String ttip = svgElements.get(entry.getKey());
			CmlDeviceBasicToolTip toolTip = new CmlDeviceBasicToolTip(ttip, rootSVG);
			// inject runs first for every element; debug only decides whether a failure is
			// printed.
			if( !toolTip.inject(entry.getValue()) && debug )
			{
				System.out.println(String.format("Failed to add %s to %s", toolTip.getID(), entry.getKey()));
			}
		}
		return root;
	}
}
