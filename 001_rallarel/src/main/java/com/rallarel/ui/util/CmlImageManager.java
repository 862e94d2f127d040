package com.rallarel.ui.util;

import com.rallarel.common.util.Util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.ImageIcon;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.svg.SVGDocument;

/** 
 * A repository of images, when the image is asked for it is stored so the same image
 * can be retrieved from memory rather than from disk
 * 
 * The ImageManager keeps track of hashing images of different kinds
 * 
 * Images are organized in a hierarchical human friendly way in the disk or the jar
 * 
 * Images are pngs and they have the correct transparencies.
 * 
 */
public final class CmlImageManager
{ 
	/**
	 * Singleton instance
	 */
    private static CmlImageManager instance = null;
	
    // File location is relative to the current directory in which the 
    // file has been placed
    private static String fileLocation = ".."+File.separator+".."
                                         +File.separator+ "Common"+ File.separator+ "UiLibrary"
                                         +File.separator+ "src"+ File.separator+ "main"
                                         +File.separator+ "resources"+ File.separator+ "images";
    
	
	// If the file is in the main jar this is the leading location
    // There is a differnt format then the fileLocation as in jars a slash 
    // must separate each part of the path
	private static String jarlocation = "/com/rallarel/images";
	
	
	// overlay locations are the same for a small and large verson of the image
	private static final String    overlaySmallLoc  = "overlays/small";
	private static final String    overlayLargeLoc  = "overlays/small";
	
	private static final String    objectSmallLoc   = "objects/small";
	private static final String    objectLargeLoc   = "objects/small";
	
	/**
	 * HashMap will store small versions of the object images so
	 * they will not need to be loaded up again.
	 */
	private final HashMap<String, ImageIcon> smallObjectHash = new HashMap<String, ImageIcon>();
	
	/**
	 * HashMap will store large versions of the object images so
	 * they will not need to be loaded up again.
	 */
	private final HashMap<String, ImageIcon> largeObjectHash = new HashMap<String, ImageIcon>();
	
	/**
	 * HashMap will store small versions of the overlay images so
	 * they will not need to be loaded up again.
	 */
	private final HashMap<String, ImageIcon> smallOverlayHash = new HashMap<String, ImageIcon>();
	
	/**
     * HashMap will store large versions of the overlay images so
     * they will not need to be loaded up again.
     */
	private final HashMap<String, ImageIcon> largeOverlayHash = new HashMap<String, ImageIcon>();
	
	/**
     * HashMap will store the misc images so
     * they will not need to be loaded up again.
     */
    private final HashMap<String, ImageIcon> miscHash = new HashMap<String, ImageIcon>();
    
    /**
     * True if the images are retrieved from within the jar file.
     */
    private static boolean fromJar = false;
    
    private static boolean debug = false;
    
    private static String errorStr = ""; 
    
	/**
	 * No reason to call the constructor
     */
	private CmlImageManager()
	{        
	    //empty constructor
	}
	
	/**
     * Retrieve a ImageManager object for use. The object that is retrieved is
     * a singleton object.
     * 
     * If this object has not been retrieved before the object is initialized
     * 
     * @return
     */
    public synchronized static CmlImageManager getInstance()
    {
        // Created lazily on first request; every caller shares this one instance and so one set of
        // caches.
        if (instance == null)
        {
            instance = new CmlImageManager();
        }
        
        return instance;
    }
	
	/**
	 * Runs once at class load. The disk folder is probed relative to the process working
	 * directory, then one level higher; if neither exists, every image comes from the jar for the
	 * rest of the run. Since debug is set false above this block and setDisplayDebug itself loads
	 * the class, the printDebug calls here never print.
	 */
	static
	{
		errorStr = "";
		printDebug("Check to Load Images...");
        
        File imageLocation = new File(fileLocation);
        
        try
        {
            printDebug("\tCheck Location [" + imageLocation.getCanonicalPath() + "] [Exists: " + imageLocation.exists() + "]");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        if (!imageLocation.exists())
        {
            fileLocation = ".." + File.separator + fileLocation;
            
            imageLocation = new File(fileLocation);
            
            printDebug("\tCheck Location [" + imageLocation.getAbsolutePath() + "] [Exists: " + imageLocation.exists() + "]");
            
            if (!imageLocation.exists())
            {
                fromJar = true;
                
                printDebug("\tImage locations are not found - retrieving images from jar");
            }
        }
	}	
	
	/**
	 * Calling this loads the class, so the location probe above runs at a chosen moment.
	 */
	public static void initialize()
	{
	    //Calling this method loads the class.
	}
		
	/**
	 * Private interface that gets the resource specified
	 * using the location and name as the ident for the data structures
	 * 
	 * @param location
	 * @param name
	 * @return
	 */
	private ImageIcon getImage(String location, String name)
	{	    
		//Check to see if this was included in a jar 
		if (fromJar)
		{
			//Convert to a jar input stream 
			location = jarlocation + "/" + location + "/" + name;
		}
		else
		{
			//Convert to a file system object
			location = fileLocation +  
			           File.separator + location.replace('/',File.separatorChar) +  
			           File.separator + name	; 			
		}
		// Names not ending in ".gif" or "jpg" get ".png" appended. With location "objects/small"
		// and name "disk", the disk path is fileLocation/objects/small/disk.png with platform
		// separators, and the jar path is /com/rallarel/images/objects/small/disk.png.
		if (!name.endsWith(".gif") && !name.endsWith("jpg"))
		{
		    // Names without a gif or jpg extension are PNGs, so the extension
		    // is added here.
		    location = location + ".png";
		}
		
		printDebug("[Name: " + name + "]\t Get image " + "[Location: " + location+ "] [FromJar: " + fromJar + "]");
		
		try
		{
			if (fromJar)
			{				
				// A missing resource gives a null URL; the ImageIcon constructor then throws, and
				// the catch below turns that into a null result.
				return new ImageIcon(CmlImageManager.class.getResource(location));
			}
			else
			{
				File imageFile = new File(location);
				if (!imageFile.exists())
				{
				    if (fromJar)
				    {
				        printDebug("[Name: " + name + "]\tImage file does not exist [Location: " + location + "] [FromJar: " + fromJar + "]");
			            return null;
				    }
			        // Unlike the other failures, a missing disk file is always reported on stderr
			        // with a stack trace, whatever the debug setting.
			        System.err.println("[Name: " + name + "]\tImage file does not exist [Location: " + new File(location).getCanonicalPath() + "] [FromJar: " + fromJar + "]");
				    Thread.dumpStack();
					return null;
				}
				return new ImageIcon(location);
			}			
		}
		catch (Exception ex)
		{
			printDebug("[Name: " + name + "]\tException Found getting image [Location: " + location + "] [FromJar: " + fromJar + "] -> " + ex.toString());
		}
		return null;
	}	
	
	
	/**
	 * Private interface that gets the resource specified
	 * using the location and name as the ident for the data structures
	 * 
	 * @param name
	 * @param location
	 * @param objectHash
	 * @return
	 */
	private ImageIcon getImage(String name, String location, HashMap<String, ImageIcon> objectHash)
	{
		// Parameters are (name, location), the reverse of the two-argument getImage. Each cache is
		// keyed by name alone, so a cache must only be filled from one location. The caches are
		// unsynchronized HashMaps, so concurrent callers need their own locking.
		String header = "[Loc: " + Util.setStringToLength(location, 12) + "] [Name: " + Util.setStringToLength(name, 32) + "]";
		
		printDebug(header + "Look for image");
		
		ImageIcon icon = objectHash.get(name);
		
		//Check to see if we have already found it
		if (icon != null)
		{
			printDebug(header + "\tFound in cache");
			return icon;
		}
		
		printDebug(header + "\tNot Found in cache, look for it [InJar: " + fromJar + "]");
		
		icon = getImage(location, name);		
					
		// Misses are not cached; a missing image is searched for again on every request.
		if (icon != null)
		{
		    // Add to cache
		    objectHash.put(name, icon);
		}
		else
		{
		    printDebug(header + "\tImage Not Found");
		}
		
		// No mater what we return an image
        if (icon == null)
        {
            // Callers never get null. The empty icon reports a width and height of -1, which
            // createOverlay treats as no base, returning the overlay alone.
            icon = new ImageIcon();
        }
		
        // return the found icon
		return icon;
	}
	
	 /**
     * If images are loaded from a file, the return String is a directory
     * that the images are loaded from.  If the images are loaded from inside
     * a jar, the return String is the path inside the jar that contains
     * the images.
     * 
     * @return The images file location or path.
     */
    public String getImageFileLocation()
    {
    	// Returns the jar prefix or the disk folder, whichever the class-load probe chose.
    	if (fromJar)
    	{
    		return jarlocation;
    	}
    	else
    	{
    		return fileLocation;
    	}
    }
	

	/**
	 * Get the SVG Document from the given possition
	 * using the location and name as the ident for the data structures
	 *
	 * @param name
	 * @param location
	 * @return The SVG Document or null if there is no such document
     */
	public SVGDocument getSVGDocument(String name, String location)
	{
	    // Checks existence before parsing; the path is then built again below. Documents are not
	    // cached, and a new parser factory is made on each call.
	    if(!hasSVGDocument(name, location))
	        return null; 
	        
	    String parser = XMLResourceDescriptor.getXMLParserClassName();
	    SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
	    
        //Check to see if this was included in a jar 
		if (fromJar)
		{
			//Convert to a jar input stream 
			location = jarlocation + "/" + location + "/" + name;
		}
		else
		{
			//Convert to a file system object
			location = fileLocation +  
			           File.separator + location.replace('/',File.separatorChar) +  
			           File.separator + name	;
		}
		// Unlike the bitmap lookups, the extension test is on the full path: "chart" becomes
		// "chart.svg", while "chart.svgz" is kept.
		if (!location.endsWith(".svg") && !location.endsWith(".svgz"))
		{
	        location = location + ".svg";
		}
		
		printDebug("[Name: " + name + "]\t Get image " + "[Location: " + location+ "] [FromJar: " + fromJar + "]");
		
		try
		{
			if (fromJar)
			{			    
			    // The factory takes a URI string, so jar resources pass the resource URL and disk
			    // files pass their file URI.
			    Document doc = factory.createDocument(CmlImageManager.class.getResource(location).toString());
				return (SVGDocument)doc;
			}
			else
			{ 
				File imageFile = new File(location);
				if (!imageFile.exists())
				{
					printDebug("[Name: " + name + "]\tImage file does not exist [Location: " + location + "] [FromJar: " + fromJar + "]");
					return null;
				}
				Document doc = factory.createDocument(imageFile.toURI().toString());
				return (SVGDocument)doc;
			}			
		}
		catch (Exception ex)
		{
			// Parse and I/O failures end here, print a stack trace and return null.
			printDebug("[Name: " + name + "]\tException Found getting image [Location: " + location + "] [FromJar: " + fromJar + "] -> " + ex.toString());
			ex.printStackTrace();
		}
		return null;
	}
	/**
	 * Builds the same path as getSVGDocument and only reports whether the file or jar resource
	 * exists.
	 */
	public boolean hasSVGDocument(String name, String location)
	{
        //Check to see if this was included in a jar 
        if (fromJar)
        {
            //Convert to a jar input stream 
            location = jarlocation + "/" + location + "/" + name;
        }
        else
        {
            //Convert to a file system object
            location = fileLocation +  
                       File.separator + location.replace('/',File.separatorChar) +  
                       File.separator + name	;
        }
        if (!location.endsWith(".svg") && !location.endsWith(".svgz"))
        {
            location = location + ".svg";
        }
        
        printDebug("[Name: " + name + "]\t Get image " + "[Location: " + location+ "] [FromJar: " + fromJar + "]");
        
        try
        {
            if (fromJar)
            {
                URL url = CmlImageManager.class.getResource(location);
                if(url != null)
                    return true;
                else
                    return false;
            }
            else
            { 
                File imageFile = new File(location);
                if (imageFile.exists())
                {
                    return true;
                }
                printDebug("[Name: " + name + "]\tImage file does not exist [Location: " + location + "] [FromJar: " + fromJar + "]");
                return false;
            }           
        }
        catch (Exception ex)
        {
            printDebug("[Name: " + name + "]\tException Found getting image [Location: " + location + "] [FromJar: " + fromJar + "] -> " + ex.toString());
            ex.printStackTrace();
        }
        return false;
	}
	
	
	
    /**
     * getLargeOverlay gets an overlay image that is to be added to another image.
     * 
     * @param name - Overlay icons are always the same released icons.
     *               
     * @return - The icon for the overlay image.
     */
    private ImageIcon getLargeOverlay(String name)
    {
        return getImage(name, overlaySmallLoc, largeOverlayHash);
    }    

    /**
     * getSmallOverlay gets an overlay image that is to be added to another image.
     * 
     * @param name - Overlay icons are always the same released icons.
     *               
     * @return - The small overlay image.
     */
    private ImageIcon getSmallOverlay(String name)
    {
        return getImage(name, overlaySmallLoc, smallOverlayHash);
    }
    
    /**
     * getLargeImage gets an image from a file or internal jar and returns it.  If an optional string
     * is given then it gets each of those images and overlays them on top of each other.  Images are
     * overlayed in the order given.
     *
     * The optional image overlays should be selected from the "images/overlays" directory
     *
     * @param name - The name of the image to retrieve.
     * @param optional - An optional image to overlay on the given image.
     *               
     * @return The returned image is the combination of all of the overlayed images.
     */
    public ImageIcon getLargeImage(String name, String...optional)
    {
        ArrayList<String> overlayList = new ArrayList<String>();
        
        // A null varargs array means no overlays.
        if (optional != null)
        {
        	for (String overlay : optional) 
        	{
				overlayList.add(overlay);
			}
        }
        return getLargeImage(name, overlayList);
    }
    
    
    public ImageIcon getLargeImage(String name, Collection<String> optional)
    {
        ImageIcon icon = getImage(name, objectSmallLoc, largeObjectHash);        
        if (optional == null || optional.size() == 0)
        {
            return icon;
        }
        
        // Cycle through the optional overlays and overlay each one on the old ones
        for (String sOverlay : optional)
        {
            icon = createOverlay(icon, getLargeOverlay(sOverlay));
        }
        
        return icon;
    }

    
    /**
     * getSmallImage gets an image from a file or internal jar and returns it.  If an optional string
     * is given then it gets each of those images and overlays them on top of each other.  Images are
     * overlayed in the order given.
     *
     * The optional image overlays should be selected from the "images/overlays" directory
     *
     * @param name - The name of the image to retrieve.
     * @param optional - An optional image to overlay on the given image.
     *               
     * @return The small returned image is the combination of all of the overlayed images.
     */
    public ImageIcon getSmallImage(String name, String...optional)
    {
        ArrayList<String> overlayList = new ArrayList<String>();
        
        if (optional != null)
        {
        	for (String overlay : optional) 
        	{
        		// Null overlay names are dropped before lookup.
        		if (overlay != null)
				{
					overlayList.add(overlay);
				}
        	}
        }

        return getSmallImage(name, overlayList);
    }
    
    
    public ImageIcon getSmallImage(String name, Collection<String> optional)
    {
        ImageIcon icon = getImage(name, objectSmallLoc, smallObjectHash);        
        if (optional == null || optional.size() == 0)
        {
            return icon;
        }
        
        // Cycle through the optional overlays and overlay each one on the old ones
        for (String sOverlay : optional)
        {
            icon = createOverlay(icon, getSmallOverlay(sOverlay));
        }
        
        return icon;
    }
    
    
    /**
     * Starts from a caller-supplied icon instead of a looked-up one; a null array returns it
     * unchanged.
     */
    public ImageIcon createSmallOverlay(ImageIcon baseIcon, String...optional)
    {
        ImageIcon icon = baseIcon;
        
        if (optional != null)
        {
            for (String overlay : optional) 
            {
                icon = createOverlay(icon, getSmallOverlay(overlay));
            }
        }
        return icon;
    }
    
    
    public ImageIcon createLargeOverlay(ImageIcon baseIcon, String...optional)
    {
        ImageIcon icon = baseIcon;
        
        if (optional != null)
        {
            for (String overlay : optional) 
            {
                icon = createOverlay(icon, getLargeOverlay(overlay));
            }
        }
        return icon;
    }
    
    /**
     * Private helper method except for being used in a static manner here.  It is used for overlaying the 
     * overlay icons on top of the actual object icons.
     * 
     * @param baseIcon - The base of the image
     * @param overlayIcon - The image being laid over the base image.
     * 
     * @return A new icon, being baseIcon with overlayIcon laid on top of it.
     */
    private ImageIcon createOverlay(ImageIcon baseIcon, ImageIcon overlayIcon)
    {
        // Order of checks matters: a null base returns the overlay, a null overlay returns the
        // base, and a base with no positive size, such as the empty icon from a failed lookup,
        // also returns the overlay alone. The overlay is centered using integer division: a 16x16
        // base and 7x7 overlay give offset 8 - 3 = 5. Parts of a larger overlay outside the base
        // are clipped, and the result is a new ARGB image with the base's size.
        if (baseIcon == null)
        {
            return overlayIcon;
        }
        else if (overlayIcon == null)
        {
            return baseIcon;
        }
        
        int 
        xpos  = (baseIcon.getIconWidth()/2 - overlayIcon.getIconWidth()/2),
        ypos  = (baseIcon.getIconHeight()/2 - overlayIcon.getIconHeight()/2);
        

        if (baseIcon.getIconWidth() <= 0 || baseIcon.getIconHeight() <= 0)
    	{
        	return overlayIcon;
    	}
        BufferedImage bi = new BufferedImage(baseIcon.getIconWidth(), baseIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = bi.createGraphics();
        g2d.drawImage(baseIcon.getImage(), 0, 0, null);
        g2d.drawImage(overlayIcon.getImage(), xpos, ypos, null);

        return new ImageIcon(bi);                
    }
    
    
    /**
     * getMiscImage gets a miscellaneous image from a file or internal jar and returns it.
     * 
     * @param name - the name of the image to retrieve.
     *               
     * @return The retrieved image.
     */
    public ImageIcon getMiscImage(String name)
    {
        // A call with only a name binds here, not to the varargs overload, and applies no
        // overlays.
        return getImage(name, "misc", miscHash);
    }

    /**
     * getMiscImage gets an image from a file or internal jar and returns it.  If an optional string
     * is given then it gets each of those images and overlays them on top of each other.  Images are
     * overlayed in the order given.
     *
     * The optional image overlays should be selected from the "images/overlays" directory
     *
     * @param name - The name of the image to retrieve.
     * @param optional - An optional image to overlay on the given image.
     *               
     * @return The returned image is the combination of all of the overlayed images.
     */
    public ImageIcon getMiscImage(String name, String...optional)
    {
        ArrayList<String> overlayList = new ArrayList<String>();
        
        if (optional != null)
        {
        	for (String overlay : optional) 
        	{
        		if(overlay != null){
        			overlayList.add(overlay);
        		}
        	}
        }

        return getMiscImage(name, overlayList);
    }
    
    public ImageIcon getMiscImage(String name, Collection<String> optional)
    {
        ImageIcon icon = getImage(name, "misc", miscHash);        
        if (optional == null || optional.size() == 0)
        {
            return icon;
        }
        
        // Cycle through the optional overlays and overlay each one on the old ones
        for (String sOverlay : optional)
        {
            // Misc images take their overlays from the small overlay set.
            icon = createOverlay(icon, getSmallOverlay(sOverlay));
        }
        
        return icon;
    }
    
	
	/**
	 * Process-wide; it affects the debug output of every later lookup.
	 */
	public static void setDisplayDebug(boolean iDebug)
	{
	    debug = iDebug;
	}
	
	public static void printDebug(String line)
    {
	    if (debug)
	    {
	        System.out.println(line);
	    }
    }
	
	public static String getErrorString()
	{
	    return errorStr;
	}
	
	
	
	/**
     * Get an input stream for the image XML file at the given position
     * using the location and name as the ident for the data structures
     *
     * @param name
     * @param location
     * @return The input stream or null if there is no such file
     */
    public InputStream getImageXMLInputStream(String name, String location)
    {
        //Check to see if this was included in a jar 
        if (fromJar)
        {
            //Convert to a jar input stream 
            location = jarlocation + "/" + location + "/" + name;
        }
        else
        {
            //Convert to a file system object
            location = fileLocation +  
                       File.separator + location.replace('/',File.separatorChar) +  
                       File.separator + name   ;
        }
        
        // No extension is added here, so the name must already include one.
        printDebug("[Name: " + name + "]\t Get image " + "[Location: " + location+ "] [FromJar: " + fromJar + "]");
        
        try
        {
            if (fromJar)
            {               
                // getResourceAsStream returns null for a missing resource. The caller owns the
                // returned stream and must close it.
                return CmlImageManager.class.getResourceAsStream(location);
            }
            else
            { 
                File imageXMLFile = new File(location);
                if (!imageXMLFile.exists())
                {
                    printDebug("[Name: " + name + "]\tImage XML file does not exist [Location: " + location + "] [FromJar: " + fromJar + "]");
                    return null;
                }
                
                return new FileInputStream(imageXMLFile);
            }           
        }
        catch (Exception ex)
        {
            printDebug("[Name: " + name + "]\tException Found getting inputStream from XML [Location: " + location + "] [FromJar: " + fromJar + "] -> " + ex.toString());
            ex.printStackTrace();
        }
        return null;
    }
}
