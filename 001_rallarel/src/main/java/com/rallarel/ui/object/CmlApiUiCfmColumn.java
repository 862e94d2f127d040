package com.rallarel.ui.object;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.enums.FluidCacheConfigurationManagerTypeEnum;

/**
 * <code>CmlApiUiCfmColumn</code> creates the concrete implementation 
 * of CmlApiUiColumn for the Configuration Manager type column.
 */
public class CmlApiUiCfmColumn extends CmlApiUiColumn
{
    /**
     * A constructor for the CmlApiUiCfmColumn class
     * 
     * @param attr
     *        the attribute to use with this column
     */
    public CmlApiUiCfmColumn(EnumApiAttribute<FluidCacheConfigurationManagerTypeEnum> attr)
    {
        // Every constructor funnels into one of the two super calls. Width defaults to 65, and
        // name and secondary default to null. The class only narrows the attribute to
        // FluidCacheConfigurationManagerTypeEnum.
        this(attr, 65);
    }

    /**
     * A constructor for the CmlApiUiCfmColumn class
     * 
     * @param attr
     *        the attribute to use with this column
     * @param w
     *        the width of this column
     */
    public CmlApiUiCfmColumn(EnumApiAttribute<FluidCacheConfigurationManagerTypeEnum> attr, int w)
    {
        this(attr, w, null);
    }

    /**
     * A constructor for the CmlApiUiCfmColumn class
     * 
     * @param attr
     *        the attribute to use with this column
     * @param w
     *        the width of this column
     * @param name
     *        the name of this column
     */
    public CmlApiUiCfmColumn(EnumApiAttribute<FluidCacheConfigurationManagerTypeEnum> attr, int w, String name)
    {
        // The cast is required because a bare null would match both four-argument constructors,
        // the String one and the MethodObjectApiAttribute one, and the call would not compile.
        this((String) null, attr, w, name);
    }

    /**
     * A constructor for the CmlApiUiCfmColumn class
     * 
     * @param secondary 
     *          the secondary string passed to the column
     * @param attr
     *        the attribute to use with this column
     */
    public CmlApiUiCfmColumn(String secondary, EnumApiAttribute<FluidCacheConfigurationManagerTypeEnum> attr)
    {
        // Same default width of 65 as the constructor without a secondary string.
        this(secondary, attr, 65);
    }

    /**
     * A constructor for the CmlApiUiCfmColumn class
     * 
     * @param secondary 
     *          the secondary string passed to the column
     * @param attr
     *          the attribute to use with this column
     * @param w
     *          the width of this column
     */
    public CmlApiUiCfmColumn(String secondary, EnumApiAttribute<FluidCacheConfigurationManagerTypeEnum> attr, int w)
    {
        this(secondary, attr, w, null);
    }

    /**
     * A constructor for the CmlApiUiCfmColumn class
     * 
     * @param secondary
     *        the secondary string passed to the column
     * @param attr
     *        the attribute to use with this column
     * @param w
     *        the width of this column
     * @param name
     *        the name of the column to be displayed
     */
    public CmlApiUiCfmColumn(String secondary, EnumApiAttribute<FluidCacheConfigurationManagerTypeEnum> attr,
        int w, String name)
    {
        // Plain column form with no object attribute.
        super(secondary, attr, w, name);
    }

    /**
     * A constructor for the CmlApiUiCfmColumn class
     * 
     * @param objAttr
     *        the object attribute
     * @param attr
     *        the attribute to use with this column
     */
    public CmlApiUiCfmColumn(MethodObjectApiAttribute<?> objAttr,
        EnumApiAttribute<FluidCacheConfigurationManagerTypeEnum> attr)
    {
        this(objAttr, attr, 65);
    }

    /**
     * A constructor for the CmlApiUiCfmColumn class
     * 
     * @param objAttr
     *        the object attribute
     * @param attr
     *        the attribute to use with this column
     * @param w
     *        the width of this column
     */
    public CmlApiUiCfmColumn(MethodObjectApiAttribute<?> objAttr,
        EnumApiAttribute<FluidCacheConfigurationManagerTypeEnum> attr, int w)
    {
        this(objAttr, attr, w, null);
    }

    /**
     * A constructor for the CmlApiUiCfmColumn class
     * 
     * @param objAttr
     *        the object attribute     
     * @param attr
     *        the attribute to use with this column
     * @param w
     *        the width of this column
     * @param name
     *        the name of this column
     */
    public CmlApiUiCfmColumn(MethodObjectApiAttribute<?> objAttr,
        EnumApiAttribute<FluidCacheConfigurationManagerTypeEnum> attr, int w, String name)
    {
        // An untyped null is enough here because only one five-argument constructor exists, so
        // null becomes the secondary string.
        this(null, objAttr, attr, w, name);
    }

    /**
     * A constructor for the CmlApiUiCfmColumn class
     * 
     * @param secondary
     *        the secondary string passed to the column
     * @param objAttr
     *        the object attribute
     * @param attr
     *        the attribute to use with this column
     */
    public CmlApiUiCfmColumn(String secondary, MethodObjectApiAttribute<?> objAttr,
        EnumApiAttribute<FluidCacheConfigurationManagerTypeEnum> attr)
    {
        // Width defaults to 65, as in the other chains.
        this(secondary, objAttr, attr, 65);
    }

    /**
     * A constructor for the CmlApiUiCfmColumn class
     * 
     * @param secondary
     *        the secondary string passed to the column
     * @param objAttr
     *        the object attribute
     * @param attr
     *        the attribute to use with this column
     * @param w
     *        the width of this column
     */
    public CmlApiUiCfmColumn(String secondary, MethodObjectApiAttribute<?> objAttr,
        EnumApiAttribute<FluidCacheConfigurationManagerTypeEnum> attr, int w)
    {
        this(secondary, objAttr, attr, w, null);
    }

    /**
     * A constructor for the CmlApiUiCfmColumn class
     * 
     * @param secondary
     *        the secondary string passed to the column
     * @param objAttr
     *        the object attribute
     * @param attr
     *        the attribute to use with this column
     * @param w
     *        the width of this column
     * @param name
     *        the name of this column
     */
    public CmlApiUiCfmColumn(String secondary, MethodObjectApiAttribute<?> objAttr,
        EnumApiAttribute<FluidCacheConfigurationManagerTypeEnum> attr, int w, String name)
    {
        // Full form. The column reads attr through objAttr, with an optional secondary string and
        // name.
        super(secondary, objAttr, attr, w, name);
    }
}
