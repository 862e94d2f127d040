/*
 * Supplies a table column whose cells show a percentage as a progress bar. Every constructor ends
 * in one of two full constructors: integer attributes give a NORMAL bar whose total is a fixed
 * number (100 unless given) or a second attribute, while size attributes give a STORAGE bar that
 * compares block sizes and may treat the first as a remaining amount. getPercentage computes the
 * figure on each call, and that value drives the cell, the sort key and the text. An optional
 * secondary name is passed through to the base column.
 */
package com.rallarel.ui.object;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.controls.CmlProgressBar;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Color;

/**
 * Class CmlApiUiProgressColumn
 *
 *
 */
public class CmlApiUiProgressColumn extends CmlApiUiColumn
{
    private CmlProgressBar.ProgressType              type;
    /**
     * Passed to each progress cell; the size constructors default it to true, and the integer ones
     * set false.
     */
    private boolean									  colorThresholds = false;

    private IntApiAttribute           intApiAttribute1 = null;
    private IntApiAttribute           intApiAttribute2 = null;
    private SizeApiAttribute          sizeApiAttribute1 = null;
    private SizeApiAttribute          sizeApiAttribute2 = null;
    
    /**
     * Fixed total used in NORMAL mode when there is no second integer attribute.
     */
    private long                      intTotal2        = 100;
    
    /**
     * Only the size constructors can set this; when true, the first size is what is left, and
     * getPercentage turns it into used = total − value.
     */
    private boolean 												    attr1IsRemaining = false;
    
    /**
     * Color given to every cell unless getForeground is overridden to choose one per object.
     */
    private Color foreground = null;

    /**
     * Method CmlApiUiProgressColumn
     *
     *
     * @param attr
     * @param w
     *
     */
    public CmlApiUiProgressColumn(IntApiAttribute attr, int w)
    {
        this(attr, null, 100, w, attr.getUiString());
    }
    
    public CmlApiUiProgressColumn(IntApiAttribute attr, int w, String name)
    {
	this(attr, null, 100, w, name);
    }
    
    public CmlApiUiProgressColumn(IntApiAttribute attr, int w, String name, Color foreground)
    {
	// Goes straight to the full constructor so the foreground can be passed, with no secondary
	// name.
	this(null, attr, null, 100, w, name, foreground, false, false);
    }

    public CmlApiUiProgressColumn(IntApiAttribute attr, int total, int w, String name)
    {
        this(attr, null, total, w, name);
    }

    public CmlApiUiProgressColumn(IntApiAttribute attr, IntApiAttribute attr2, int w, String name)
    {
        this(attr, attr2, 100, w, name);
    }
    
    private CmlApiUiProgressColumn(IntApiAttribute attr,IntApiAttribute attr2, int total, int w, String name)
    {
        this(null, attr, attr2, total, w, name, null, false, false);
    }
    
    public CmlApiUiProgressColumn(SizeApiAttribute attr, SizeApiAttribute attr2, int w, String name)
    {
	this(attr, attr2, w, name, false);
    }
    
    public CmlApiUiProgressColumn(SizeApiAttribute attr, SizeApiAttribute attr2, int w, String name, boolean isRemaining)
    {
	// Size columns turn color thresholds on by default.
	this(null, attr, attr2, w, name, isRemaining,
		true);
    }

    public CmlApiUiProgressColumn(String secondary, IntApiAttribute attr, int w, String name)
    {
	this(secondary, attr, null, 100, w, name, null, false, false);
    }

    public CmlApiUiProgressColumn(String secondary, IntApiAttribute attr, int w, String name, Color foreground)
    {
        this(secondary, attr, null, 100, w, name, foreground, false, false);
    }
    
    public CmlApiUiProgressColumn(String secondary, IntApiAttribute attr, int total, int w, String name)
    {
	this(secondary, attr, null, total, w, name, null, false, false);
    }

    public CmlApiUiProgressColumn(String secondary, IntApiAttribute attr, IntApiAttribute attr2, int w, String name)
    {
	this(secondary, attr, attr2, 100, w, name, null, false, false);
    }
    
    public CmlApiUiProgressColumn(String secondary, SizeApiAttribute attr, SizeApiAttribute attr2, int w, String name)
    {
	this(secondary, attr, attr2, w, name, false);
    }
    
    public CmlApiUiProgressColumn(String secondary, SizeApiAttribute attr, SizeApiAttribute attr2, int w, String name, boolean isRemaining)
    {
	this(secondary, attr, attr2, w, name, isRemaining,
		true);
    }
    
    public CmlApiUiProgressColumn(String secondary, SizeApiAttribute attr, SizeApiAttribute attr2, int w, String name, boolean isRemaining, boolean colorThresholds)
    {
	super(secondary,attr, w, name, false, CmlApiUiColumnType.PROGRESSBAR);
	// STORAGE mode makes getPercentage read the size attributes; the integer attributes stay null.
	this.setProgressType(CmlProgressBar.ProgressType.STORAGE);
	this.sizeApiAttribute1 = attr;
	this.sizeApiAttribute2 = attr2;
	this.attr1IsRemaining = isRemaining;
	
	this.colorThresholds = colorThresholds;
    }
    
    private CmlApiUiProgressColumn(String secondary, IntApiAttribute attr,IntApiAttribute attr2, int total, int w, String name, Color foreground, boolean isRemaining, boolean colorThresholds)
    {
	super(secondary, attr, w, name, false, CmlApiUiColumnType.PROGRESSBAR);
	// NORMAL mode makes getPercentage read the integer attributes; the size attributes stay null.
	this.setProgressType(CmlProgressBar.ProgressType.NORMAL);
        this.intApiAttribute1 = attr;
        this.intApiAttribute2 = attr2;
        this.intTotal2 = total;
        this.foreground = foreground;
        this.attr1IsRemaining = isRemaining;
        
        this.colorThresholds = colorThresholds;
    }


    /**
     * Method getPercentage
     *
     *
     * @param object
     *
     * @return
     *
     */
    protected double getPercentage(CmlApiObject<?> object)
    {
        // Resolves the row's API object through the base column's getApiObject; a null result
        // gives 0.
        return this.getPercentage(this.getApiObject(object));
    }
    
    /**
     * Method setProgressType
     *
     *
     * @param type
     *
     */
    protected void setProgressType(CmlProgressBar.ProgressType type)
    {
        this.type = type;
    }
    
    /**
     * Method getProgressType
     *
     *
     * @return
     *
     */
    protected CmlProgressBar.ProgressType getProgressType()
    {
        return type;
    }
    
    /**
     * Method getPercentage
     *
     *
     * @param apiObject
     *
     * @return
     *
     */
    protected double getPercentage(RallarelEmApiObject apiObject)
    {
	if(apiObject == null)
	    return 0.0;
	
	try
	{
	    long value = 0;
	    long total = 0;
	    
	    if(this.getProgressType() == CmlProgressBar.ProgressType.NORMAL)
	    {
		// Example: value 30 with no second attribute and the default total 100 gives 30.0.
		value = intApiAttribute1.parseString(apiObject.getAttributeString(intApiAttribute1));
		if(intApiAttribute2 == null)
        	{
        	    total = this.intTotal2;
        	}
        	else
        	{
        	    total = intApiAttribute2.parseString(apiObject.getAttributeString(intApiAttribute2));
        	}
	    }
	    else if(this.getProgressType() == CmlProgressBar.ProgressType.STORAGE)
	    {
		// Sizes are compared by getBlockSize, so both size attributes must be set for a STORAGE
		// column.
		value = sizeApiAttribute1.parseString(apiObject.getAttributeString(sizeApiAttribute1)).getBlockSize();
		total = sizeApiAttribute2.parseString(apiObject.getAttributeString(sizeApiAttribute2)).getBlockSize();
		
		if(this.attr1IsRemaining)
		{
		    // Example: 250 remaining of 1000 becomes 750 used, giving 75.0.
		    value = total - value;
		}
	    }  	
	    
	    // Avoids dividing by zero: a zero total shows a full bar only for a remaining-type column
	    // whose remaining value was also 0, and an empty bar otherwise.
	    if(total == 0)
	    {
	        // zero / zero progress bars based on a remaining value are shown 100 percent filled
	    	if(value == 0 && this.attr1IsRemaining)
	    		return 100;
	    	else
	    		return 0;
	    }

	    // Values above the total are capped at 100, so 120 of 100 shows 100.
	    if(value > total)
	    {
	        return 100;
	    }
    	    else
    	    {
    		return ((double)value * 100.0) / total;
    	    }
        }
        catch(RallarelApiException e)
        {
            // Any failure reading an attribute shows as an empty bar rather than an error.
            return 0;
        }
    }
    
    /**
     * Method getComparable
     *
     *
     * @param object
     *
     * @return
     *
     */
    public Comparable<?> getComparable(CmlApiObject<?> object)
    {
        // Sorting uses the numeric percentage, so rows order by fill rather than by formatted
        // text.
        return this.getPercentage(object);
    }
    
    
    /**
     * Method getDisplay
     *
     *
     * @param object
     *
     * @return
     *
     */
    public Object getDisplay(CmlApiUiObject<?> object)
    {
        double percentFull = this.getPercentage(object);
        // A new cell is built on every call, carrying the mode, the percentage and the threshold
        // flag.
        CmlTablePanel.CmlProgressTableCell cell = new CmlTablePanel.CmlProgressTableCell(this.getProgressType(), percentFull,colorThresholds);
        Color fore = this.getForeground(object);
        if(fore != null)
        {
            cell.setForegroundColor(fore);
        }
        
        return cell;
    }
    
    /**
     * Method getRawSizeString
     *
     *
     * @param object
     *
     * @return
     *
     */
    public String getRawSizeString(CmlApiObject<?> object)
    {
    	String percentFull = this.getStringValue(object);
    	// Drops the last character of the text returned by getStringValue(object).
    	return percentFull.substring(0, percentFull.length() - 1);
    }
    
    /**
     * Method getStringValue
     *
     *
     * @param object
     * 
     * @return
     *
     */
    public String getStringValue(CmlApiObject<?> object, boolean isCheckBox)
    {
        double percentFull = this.getPercentage(object);
        // Formats the same percentage that the cell and the sort key use.
        return CmlUiUtil.formatPercentage(percentFull);
    }
    
    public Color getForeground(CmlApiUiObject<?> object)
    {
        return foreground;
    }
    
    public void setForeground(Color foreground)
    {
        this.foreground = foreground;
    }
}
