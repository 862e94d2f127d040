package com.rallarel.ui.chart;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Contains information needed to make chart.
 */
public class CmlMultiIoChartEntry {

    private final String name;
    private final DateTimeApiAttribute dateAttr;
    private Collection<CmlChartAlertMarker> alertList;
    private Collection<IntApiAttribute> attrs;
    private Collection<DoubleApiAttribute> doubleAttrs;
    /**
     * -1 is the value every constructor without a max argument passes.
     */
    private int maxValue = -1;
    private boolean showSame;
    /**
     * 0 is the value every constructor without a divisor argument passes.
     */
    private int divideValueBy = 0;
    private Collection<CmlChartThresholdMarker> thresholdList;
    private boolean wholeNumbers = false;

    public CmlMultiIoChartEntry(String n, DateTimeApiAttribute d, IntApiAttribute... attributes) {
        this(n, -1, false, d, (Collection<CmlChartThresholdMarker>) null, null, 0, attributes);
    }

    public CmlMultiIoChartEntry(String n, DateTimeApiAttribute d, List<CmlChartAlertMarker> al, IntApiAttribute... attributes) {
        this(n, -1, false, d, (Collection<CmlChartThresholdMarker>) null, al, 0, attributes);
    }
    
    public CmlMultiIoChartEntry(String n, DateTimeApiAttribute d, Collection<CmlChartThresholdMarker> tl, IntApiAttribute... attributes) {
        this(n, -1, false, d, tl, null, 0, attributes);
    }
    
    public CmlMultiIoChartEntry(String n, DateTimeApiAttribute d, Collection<CmlChartThresholdMarker> tl, List<CmlChartAlertMarker> al, IntApiAttribute... attributes) {
        this(n, -1, false, d, tl, al, 0, attributes);
    }

    /**
     * @param n The name of this entry.
     * @param max The maximum value displayed for this entry.
     * @param d The date attribute used to get the date of the numbers.
     * @param divideBy The amount to divide the number to manipulate the value
     * displayed.
     * @param attributes The list of numerical attributes used for numbers on
     * this entry.
     */
    public CmlMultiIoChartEntry(String n, int max, DateTimeApiAttribute d, int divideBy, IntApiAttribute... attributes) {
        this(n, max, false, d, (Collection<CmlChartThresholdMarker>) null, null, divideBy, attributes);
    }

    public CmlMultiIoChartEntry(String n, int max, DateTimeApiAttribute d, IntApiAttribute... attributes) {
        this(n, max, false, d, (Collection<CmlChartThresholdMarker>) null, null, 0, attributes);
    }

    public CmlMultiIoChartEntry(String n, int max, DateTimeApiAttribute d, boolean wholeNumbers, IntApiAttribute... attributes) {
        this(n, max, false, d, (Collection<CmlChartThresholdMarker>) null, null, 0, wholeNumbers, attributes);
    }

    public CmlMultiIoChartEntry(String n, int max, DateTimeApiAttribute d, List<CmlChartAlertMarker> al, IntApiAttribute... attributes) {
        this(n, max, false, d, (Collection<CmlChartThresholdMarker>) null, al, 0, attributes);
    }
    
    public CmlMultiIoChartEntry(String n, int max, DateTimeApiAttribute d, Collection<CmlChartThresholdMarker> tl, int divideBy, IntApiAttribute... attributes) {
        this(n, max, false, d, tl, null, divideBy, attributes);
    }
    
    public CmlMultiIoChartEntry(String n, int max, DateTimeApiAttribute d, Collection<CmlChartThresholdMarker> tl, IntApiAttribute... attributes) {
        this(n, max, false, d, tl, null, 0, attributes);
    }
    
    public CmlMultiIoChartEntry(String n, int max, DateTimeApiAttribute d, Collection<CmlChartThresholdMarker> tl, List<CmlChartAlertMarker> al, IntApiAttribute... attributes) {
        this(n, max, false, d, tl, al, 0, attributes);
    }

    public CmlMultiIoChartEntry(String n, int max, boolean same, DateTimeApiAttribute d, List<CmlChartAlertMarker> al, IntApiAttribute... attributes) {
        this(n, max, same, d, null, al, 0, attributes);
    }

    public CmlMultiIoChartEntry(String n, int max, boolean same, DateTimeApiAttribute d, IntApiAttribute... attributes) {
        this(n, max, same, d, null, null, 0, attributes);
    }

    public CmlMultiIoChartEntry(String n, int max, boolean same, DateTimeApiAttribute d, Collection<CmlChartThresholdMarker> tl, IntApiAttribute... attributes) {
        this(n, max, same, d, tl, null, 0, attributes);
    }

    public CmlMultiIoChartEntry(String n, int max, boolean same, DateTimeApiAttribute d, Collection<CmlChartThresholdMarker> tl, List<CmlChartAlertMarker> al, IntApiAttribute... attributes) {
        this(n, max, same, d, tl, al, 0, attributes);
    }

    /**
     * @param n The name of this entry.
     * @param max The maximum value displayed for this entry.
     * @param same Whether to make bar size consistent for this entry.
     * @param d The date attribute used to get the date of the numbers.
     * @param tl A list of threshold markers for this entry.
     * @param al A list of alerts this chart is linked to.
     * @param divideBy The amount to divide the number to manipulate the value
     * displayed.
     * @param attributes The list of numerical attributes used for numbers on
     * this entry.
     */
    public CmlMultiIoChartEntry(String n, int max, boolean same, DateTimeApiAttribute d, Collection<CmlChartThresholdMarker> tl, List<CmlChartAlertMarker> al, int divideBy, IntApiAttribute... attributes) {
        this(n, max, same, d, tl, al, divideBy, false, attributes);
    }
    
    /**
     * @param n The name of this entry.
     * @param max The maximum value displayed for this entry.
     * @param same Whether to make bar size consistent for this entry.
     * @param d The date attribute used to get the date of the numbers.
     * @param tl A list of threshold markers for this entry.
     * @param al A list of alerts this chart is linked to.
     * @param divideBy The amount to divide the number to manipulate the value
     * displayed.
     * @param wholeNumber Whether this entry should start at 0 and be in whole
     * number increments.
     * @param attributes The list of numerical attributes used for numbers on
     * this entry.
     */
    public CmlMultiIoChartEntry(String n, int max, boolean same, DateTimeApiAttribute d, Collection<CmlChartThresholdMarker> tl, List<CmlChartAlertMarker> al, int divideBy, boolean wholeNumber, IntApiAttribute... attributes) {
        // This is the end of every varargs integer-attribute constructor chain, so only these
        // paths set alertList and wholeNumbers.
        name = n;
        dateAttr = d;
        showSame = same;
        thresholdList = tl;
        alertList = al;
        divideValueBy = divideBy;
        maxValue = max;
        wholeNumbers = wholeNumber;

        // An explicit null array gives an empty list, so attrs is never null for integer entries.
        // Copying decouples the list from the caller's array.
        if (attributes == null) {
            attrs = new ArrayList<IntApiAttribute>();
        } else {
            attrs = new ArrayList<IntApiAttribute>(attributes.length);
            for (IntApiAttribute api : attributes) {
                attrs.add(api);
            }
        }
    }

    public int getDivideValueBy() {
        return divideValueBy;
    }

    /**
     * Collection-based integer constructors leave alertList null, which the getter later fills in,
     * and leave wholeNumbers false.
     */
    public CmlMultiIoChartEntry(String n, int max, boolean same, DateTimeApiAttribute d, Collection<IntApiAttribute> attributes) {
        this(n, max, same, d, (Collection<CmlChartThresholdMarker>) null, 0, attributes);
    }
    
    public CmlMultiIoChartEntry(String n, int max, boolean same, DateTimeApiAttribute d, Collection<CmlChartThresholdMarker> tl, Collection<IntApiAttribute> attributes) {
        this(n, max, same, d, tl, 0, attributes);
    }

    public CmlMultiIoChartEntry(String n, int max, boolean same, DateTimeApiAttribute d, Collection<CmlChartThresholdMarker> tl, int divideBy, Collection<IntApiAttribute> attributes) {
        name = n;
        dateAttr = d;
        showSame = same;
        maxValue = max;
        thresholdList = tl;
        divideValueBy = divideBy;

        if (attributes == null) {
            attrs = new ArrayList<IntApiAttribute>();
        } else {
            // The caller's collection is stored itself rather than copied, so later changes to it
            // show up in this entry.
            attrs = attributes;
        }
    }

    public CmlMultiIoChartEntry(String n, DateTimeApiAttribute d, DoubleApiAttribute... attributes) {
        this(n, -1, d, null, 0, attributes);
    }
    
    public CmlMultiIoChartEntry(String n, DateTimeApiAttribute d, Collection<CmlChartThresholdMarker> tl, DoubleApiAttribute... attributes) {
        this(n, -1, d, tl, 0, attributes);
    }

    public CmlMultiIoChartEntry(String n, int max, DateTimeApiAttribute d, DoubleApiAttribute... attributes) {
        this(n, max, d, null, 0, attributes);
    }
    
    public CmlMultiIoChartEntry(String n, int max, DateTimeApiAttribute d, Collection<CmlChartThresholdMarker> tl, DoubleApiAttribute... attributes) {
        this(n, max, d, tl, 0, attributes);
    }
    
    /**
     * Double entries keep showSame false and leave attrs null. The null attrs is what routes
     * CmlMultiIoChart to doubleAttrs.
     */
    public CmlMultiIoChartEntry(String n, int max, DateTimeApiAttribute d,  Collection<CmlChartThresholdMarker>tl, int divideBy, DoubleApiAttribute... attributes) {
        name = n;
        dateAttr = d;
        maxValue = max;
        thresholdList = tl;
        divideValueBy = divideBy;

        // An explicit null array gives an empty list, so doubleAttrs is never null for double
        // entries.
        if (attributes == null) {
            doubleAttrs = new ArrayList<DoubleApiAttribute>();
        } else {
            doubleAttrs = new ArrayList<DoubleApiAttribute>(attributes.length);
            for (DoubleApiAttribute api : attributes) {
                doubleAttrs.add(api);
            }
        }
    }

    public String getName() {
        return name;
    }

    public DateTimeApiAttribute getDateAttr() {
        return dateAttr;
    }

    /**
     * Never returns null. The created list is kept, so markers added through the returned
     * collection persist. Passing null to setAlertList makes the next call create a fresh empty
     * list.
     */
    public Collection<CmlChartAlertMarker> getAlertList() {
        if (alertList == null) {
            alertList = new ArrayList<CmlChartAlertMarker>();
        }
        return alertList;
    }

    /**
     * Returns null for entries built from double attributes.
     */
    public Collection<IntApiAttribute> getAttrs() {
        return attrs;
    }

    public Collection<DoubleApiAttribute> getDoubleAttrs() {
        return doubleAttrs;
    }

    public void setAlertList(Collection<CmlChartAlertMarker> alertList) {
        this.alertList = alertList;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public boolean isShowSame() {
        return showSame;
    }

    /**
     * CmlMultiIoChart.generatePanel overwrites this with its combineAll flag on every call.
     */
    public void setShowSame(boolean showSame) {
        this.showSame = showSame;
    }

    public Collection<CmlChartThresholdMarker> getThresholdList() {
        return thresholdList;
    }

    public void setThresholdList(Collection<CmlChartThresholdMarker> thresholdList) {
        this.thresholdList = thresholdList;
    }

    public boolean isWholeNumbers() {
        return wholeNumbers;
    }

    public void setWholeNumbers(boolean wholeNumbers) {
        this.wholeNumbers = wholeNumbers;
    }
}
