package com.rallarel.ui.object;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.AlertStatusEnum;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;

/**
 * Class for displaying the Alert Status attribute for an alert.
 */
public class CmlApiUiAlertStatusColumn extends CmlApiUiColumn
{

    private final EnumApiAttribute<AlertStatusEnum> statusApiAttribute;

    /**
     * A constructor for the CmlApiUiAlertStatusColumn class
     * 
     * @param attr
     *        the attribute to use along with this display
     * @param w
     *        the width of the display
     */
    public CmlApiUiAlertStatusColumn(EnumApiAttribute<AlertStatusEnum> attr, int w)
    {
        this(attr, w, null);
    }

    /**
     * A constructor for the CmlApiUiAlertStatusColumn class
     * 
     * @param attr
     *        the attribute to use along with this display
     * @param w
     *        the width of the display
     * @param name
     *        the name of the display
     */
    public CmlApiUiAlertStatusColumn(EnumApiAttribute<AlertStatusEnum> attr, int w, String name)
    {
        super(attr, w, name);
        this.statusApiAttribute = attr;
    }

    @Override
    public Color getForeColor(CmlApiUiObject<?> object)
    {
        RallarelEmApiObject apiObject = getApiObject(object);
        // Without an API object there is no status to read, so the base color is used.
        if (apiObject == null)
            return super.getForeColor(object);

        try
        {
            // The attribute must hold a non-null AlertStatusEnum; a null status throws
            // NullPointerException at getValue.
            AlertStatusEnum status = (AlertStatusEnum) apiObject.getAttributeObject(statusApiAttribute);
            // map the raw alert status value to a display color
            switch (status.getValue())
            {
                // Values 1, 4 and 6 are normal, 2 and 8 are warnings, and 3, 5 and 7 are errors.
                // Any other value falls through to the base color.
                case 1:
                case 4:
                case 6:
                    return CmlUiConstants.COLOR_FOREGROUND;

                case 2:
                case 8:
                    return CmlUiConstants.COLOR_WARNING;

                case 3:
                case 5:
                case 7:
                    return CmlUiConstants.COLOR_ERROR;
            }

        }
        catch (RallarelApiException e)
        {
            // A failed lookup is only logged, and the base color is used.
            e.printStackTrace();
        }

        return super.getForeColor(object);
    }

    @Override
    public boolean isBold(CmlApiUiObject<?> object)
    {
        RallarelEmApiObject apiObject = getApiObject(object);
        // Without an API object the text is not bold.
        if (apiObject == null)
            return false;

        try
        {
            AlertStatusEnum status = (AlertStatusEnum) apiObject.getAttributeObject(statusApiAttribute);
            // Uses the same grouping as getForeColor: warning and error values are bold and normal
            // ones are not. The two switches must change together.
            switch (status.getValue())
            {
                case 1:
                case 4:
                case 6:
                    return false;

                case 2:
                case 8:
                case 3:
                case 5:
                case 7:
                    return true;
            }

        }
        catch (RallarelApiException e)
        {
            e.printStackTrace();
        }
        // Unlisted values and failed lookups are shown bold, though their color falls back to the
        // base one.
        return true;
    }
}
