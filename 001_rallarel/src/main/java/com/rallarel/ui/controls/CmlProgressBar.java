/*
 * A percentage bar whose fill and colour come either from two given numbers or from two attributes
 * of a backing API object. Bars built from attributes read those attributes once, in the
 * constructor, through getPercentage. NORMAL bars use integer attributes with an optional fixed
 * total, while STORAGE bars use size attributes and also record the raw used and total values.
 * Every setValue call, including the one in each constructor, picks the foreground from warning
 * and error levels kept in static maps per ProgressType. Changing those levels therefore affects
 * all bars of that type from their next setValue.
 */
package com.rallarel.ui.controls;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class CmlProgressBar extends JProgressBar
{

  private static final long                       serialVersionUID   = 1265013677774095323L;

  public enum ProgressType
  {
    NORMAL,
    STORAGE
  }

  /**
   * These maps are shared by all instances. The static block fills both of them for each
   * ProgressType, so the lookups below always find an entry.
   */
  private static HashMap<ProgressType, Integer> typeWarningLevel = new HashMap<ProgressType, Integer>();
  private static HashMap<ProgressType, Integer> typeErrorLevel = new HashMap<ProgressType, Integer>();


  private ProgressType                            type               = ProgressType.NORMAL;
  private boolean                                 colorThresholds    = true;

  private CmlApiUiObject<?>                       object;

  private long                                    used;
  private long                                    total;

  private IntApiAttribute                         intApiAttribute1   = null;
  private IntApiAttribute                         intApiAttribute2   = null;
  private SizeApiAttribute                        sizeApiAttribute1  = null;
  private SizeApiAttribute                        sizeApiAttribute2  = null;
  /**
   * This is the fixed denominator NORMAL bars use when no second integer attribute is given, and
   * it defaults to 100.
   */
  private long                                    intTotal2          = 100;
  private final boolean                           attr1IsRemaining   = false;

  static 
  {
    // 101 lies above the 0..100 range, so NORMAL bars fed percentages never reach the warning or
    // error colour unless the levels are changed.
    setProgressLevels(ProgressType.NORMAL, 101, 101);
    // STORAGE bars turn to the warning colour at 70 and the error colour at 90. For example, 75
    // gives the warning colour and 90 gives the error colour.
    setProgressLevels(ProgressType.STORAGE, 70, 90);
  }
  
  public static void setProgressLevels(ProgressType type, int warningLevel, int errorLevel)
  {
    typeWarningLevel.put(type, warningLevel);
    typeErrorLevel.put(type, errorLevel);
  }
  
  public static int getWarningLevel(ProgressType type)
  {
    return typeWarningLevel.get(type);
  }
  
  public static int getErrorLevel(ProgressType type)
  {
    return typeErrorLevel.get(type);
  }
  
  protected CmlProgressBar()
  {
    // The type defaults to STORAGE. The constructors that take a type or attributes replace it
    // before their own setValue, so the thresholds match the bar.
    setType(ProgressType.STORAGE);
    setStringPainted(true);
    setMinimum(0);
    setMaximum(100);
    setUI(new BasicProgressBarUI()
    {
      // This UI draws the percentage text in the bar colour over the empty part and in a
      // twice-darkened bar colour over the filled part, so the text follows every threshold colour
      // change.
      @Override
      protected Color getSelectionBackground()
      {
        return getForeground();
      }

      @Override
      protected Color getSelectionForeground()
      {
        return getForeground().darker().darker();
      }
    });
  }

  public CmlProgressBar(long used, long total)
  {
    this();
    setUsed(used);
    setTotal(total);
    // Integer division truncates: used 45 of total 60 gives 75. A zero total gives 0 instead of
    // dividing by zero.
    int percentFull = total == 0 ? 0 : (int) (used * 100 / total);
    setValue(percentFull);
  }

  public CmlProgressBar(long used, long total, ProgressType type)
  {
    this();
    setType(type);
    setUsed(used);
    setTotal(total);
    int percentFull = total == 0 ? 0 : (int) (used * 100 / total);
    setValue(percentFull);
  }

  public CmlProgressBar(CmlApiUiObject<?> object, IntApiAttribute attr, IntApiAttribute attr2, int total)
  {
    this();
    this.object = object;
    this.intApiAttribute1 = attr;
    this.intApiAttribute2 = attr2;
    this.intTotal2 = total;
    this.type = ProgressType.NORMAL;
    // The type is set directly before this call so the NORMAL levels apply. The object and
    // attributes must also be set first, because getPercentage reads them.
    setValue((int) getPercentage());
  }

  public CmlProgressBar(CmlApiUiObject<?> object, IntApiAttribute attr, IntApiAttribute attr2)
  {
    this(object, attr, attr2, 100);
  }

  public CmlProgressBar(CmlApiUiObject<?> object, SizeApiAttribute attr, SizeApiAttribute attr2)
  {
    this(object, attr, attr2, true);
  }

  public CmlProgressBar(CmlApiUiObject<?> object, SizeApiAttribute attr, SizeApiAttribute attr2, boolean colorThresholds)
  {
    this();
    this.object = object;
    this.sizeApiAttribute1 = attr;
    this.sizeApiAttribute2 = attr2;
    this.type = ProgressType.STORAGE;
    // When colorThresholds is false, setValue uses the default blue colour instead of the
    // threshold colours.
    this.colorThresholds = colorThresholds;
    setValue((int) getPercentage());
  }

  private static RallarelEmApiObject getApiObject(CmlApiUiObject<?> object)
  {
    if (object == null)
    {
      return null;
    }
    return object.getApiObject();
  }

  private double getPercentage()
  {
    return getPercentage(getApiObject(object));
  }

  private double getPercentage(RallarelEmApiObject apiObject)
  {
    // A missing object, a zero total or a failing attribute read each yield 0, and a value greater
    // than the total is capped at 100.
    if (apiObject == null)
    {
      return 0;
    }
    long value;
    long total;
    try
    {
      value = 0;
      total = 0;
      if (type == ProgressType.NORMAL)
      {
        value = intApiAttribute1.parseString(apiObject.getAttributeString(intApiAttribute1));
        if (intApiAttribute2 == null)
        {
          total = intTotal2;
        }
        else
        {
          total = intApiAttribute2.parseString(apiObject.getAttributeString(intApiAttribute2));
        }
      }
      else if (type == ProgressType.STORAGE)
      {
        // The STORAGE branch also stores the block sizes as used and total, so getUsed and
        // getTotal reflect the latest read.
        value = sizeApiAttribute1.parseString(apiObject.getAttributeString(sizeApiAttribute1)).getBlockSize();
        setUsed(value);
        total = sizeApiAttribute2.parseString(apiObject.getAttributeString(sizeApiAttribute2)).getBlockSize();
        setTotal(total);
      }
      if (total == 0)
      {
        return 0;
      }
      if (value > total)
      {
        return 100;
      }
    }
    catch (RallarelApiException e)
    {
      return 0;
    }
    // Floating-point division keeps the fraction: 50 of 200 gives 25.0, and 1 of 3 gives 33.33…,
    // which the constructors' int cast truncates to 33.
    return (value * 100.0 / total);
  }

  @Override
  public void setValue(int value)
  {
    // Routes the plain setter through the threshold colouring, using this bar's own flag and no
    // explicit colour.
    setValue(value, this.colorThresholds, null);
  }

  /**
   * The value is compared with the levels as it was passed, even though super.setValue keeps the
   * model within its range. With thresholds off, a given foreground is used, and a null one falls
   * back to the blue constant.
   */
  public void setValue(int value, boolean colorThresholds, Color foreground)
  {
    super.setValue(value);
    if (colorThresholds)
    {
      // Error is checked before warning, so a value at or above both levels gets the error colour.
      if (value >= getErrorLevel(this.type))
      {
        setForeground(CmlUiConstants.COLOR_ERROR);
      }
      else if (value >= getWarningLevel(this.type))
      {
        setForeground(CmlUiConstants.COLOR_WARNING);
      }
      else
      {
        setForeground(CmlUiConstants.COLOR_UP);
      }
    }
    else if (foreground != null)
    {
      this.setForeground(foreground);
    }
    else
    {
      setForeground(CmlUiConstants.COLOR_RALLAREL_BLUE);
    }    
  }

  private void setUsed(long used)
  {
    this.used = used;
  }

  public long getUsed()
  {
    return used;
  }

  private void setTotal(long total)
  {
    this.total = total;
  }

  public long getTotal()
  {
    return total;
  }

  public ProgressType getType()
  {
    return type;
  }

  /**
   * Setting the type neither repaints nor recolours the bar, and the new type's levels apply from
   * the next setValue.
   */
  public void setType(ProgressType type)
  {
    this.type = type;
  }

  public boolean isColorThresholds()
  {
    return colorThresholds;
  }

  public void setColorThresholds(boolean colorThresholds)
  {
    this.colorThresholds = colorThresholds;
  }

}
