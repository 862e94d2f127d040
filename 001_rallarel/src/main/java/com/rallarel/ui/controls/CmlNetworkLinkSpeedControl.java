/*
 * Panel that pairs a numeric field with a unit combo box to edit a NetworkLinkSpeed. The units
 * come from NetworkLinkSpeedType in declaration order, minus any excluded ones.
 * setNetworkLinkSpeed splits a speed into a value and a unit, and getNetworkLinkSpeed recombines
 * them. The CmlControl methods are empty, so the control is not bound to an API object or
 * attribute.
 */
package com.rallarel.ui.controls;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.NetworkLinkSpeed;
import com.rallarel.api.types.NetworkLinkSpeed.NetworkLinkSpeedType;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

@SuppressWarnings("javadoc")
public class CmlNetworkLinkSpeedControl
extends
JPanel
implements
CmlControl {
    private static final long serialVersionUID = 6668002100871858164L;
    private final CmlNumberField sizeField;
    private final CmlComboBox sizeComboBox;

    public static CmlNetworkLinkSpeedControl createNetworkControl(NetworkLinkSpeed speed) {
        return createNetworkControl(speed, new NetworkLinkSpeedType[] { });
    }

    public static CmlNetworkLinkSpeedControl createNetworkControl(NetworkLinkSpeed speed,
                                                         NetworkLinkSpeedType[] excludedSizeTypes) {

        return new CmlNetworkLinkSpeedControl(speed, excludedSizeTypes);
    }

    private CmlNetworkLinkSpeedControl(NetworkLinkSpeed speed) {
        // A null exclusion array lists every type, the same as the empty array passed by the
        // one-argument factory.
        this(speed, null);
    }

    private CmlNetworkLinkSpeedControl(NetworkLinkSpeed speed,
                                       NetworkLinkSpeedType[] excludedSizeTypes) {
        super();

        sizeField = CmlNumberField.createDoubleField(0d, 10, 2, false);

        super.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        super.setOpaque(false);

        super.add(sizeField);
        super.add(CmlUiUtil.getSpacerX());
        // Builds the unit list from the declared types minus the excluded ones. For example,
        // excluding one type out of four leaves three units in declaration order.
        ArrayList<NetworkLinkSpeedType> types = new ArrayList<NetworkLinkSpeedType>();
        for (NetworkLinkSpeedType t : NetworkLinkSpeedType.values()) {
            boolean skip = false;
            if (excludedSizeTypes != null  ) {
                for (NetworkLinkSpeedType excludedType : excludedSizeTypes) {
                    if (t.equals(excludedType)) {
                        skip = true;
                    }
                }
            }
            if (!skip) {
                types.add(t);
            }
        }
        // The combo starts on GBITS. setNetworkLinkSpeed then replaces that selection, so a null
        // speed throws here during construction when the list is not empty.
        sizeComboBox = new CmlComboBox(false, types, NetworkLinkSpeedType.GBITS, true);
        super.add(sizeComboBox);
        this.setNetworkLinkSpeed(speed);
    }

    public void setNetworkLinkSpeed(NetworkLinkSpeed speed) {
        // Scans from the last listed unit down and picks the first whose multiplier does not
        // exceed the speed in kbits. The first listed unit is the fallback for small or zero
        // speeds. The largest fitting unit is found only if the types are declared in increasing
        // multiplier order. An empty list leaves both controls unchanged.
        for (int i = sizeComboBox.getItemCount() - 1; i >= 0; i--) {
            final NetworkLinkSpeedType type = (NetworkLinkSpeedType) sizeComboBox.getItemAt(i);
            if (i == 0 || speed.getSpeedInKbits() >= type.getMultiplier()) {
                // Floating-point division keeps fractions. For example, with a hypothetical
                // multiplier of 1000000, a speed of 2500000 kbits shows 2.5.
                final double typeSize = (double) speed.getSpeedInKbits() / (double) type.getMultiplier();
                sizeField.setValue(typeSize);

                sizeComboBox.setSelectedItem(type);
                break;
            }
        }
    }

    public NetworkLinkSpeed getNetworkLinkSpeed() {
        try {
            // Returns null when NetworkLinkSpeed rejects the value and unit with a
            // RallarelApiException, so callers must check for null.
            return new NetworkLinkSpeed(sizeField.getValueDouble(), (NetworkLinkSpeedType)sizeComboBox.getSelectedItem());
        }
        catch (RallarelApiException e) {
            return null;
        }
    }

    @Override
    public RallarelEmApiObject getApiObject() {
        return null;
    }

    @Override
    public RallarelApiAttribute<?> getApiAttribute() {
        return null;
    }

    @Override
    public void update() {
    }

    @Override
    public void setEnabled(final boolean b) {
        super.setEnabled(b);
        this.sizeField.setEnabled(b);
        this.sizeComboBox.setEnabled(b);
    }

    /**
     * A combo box has no editable text here, so making the control read-only disables the combo
     * instead.
     */
    public void setEditable(final boolean value) {
        this.sizeField.setEditable(value);
        this.sizeComboBox.setEnabled(value);
    }


    /**
     * The sizeField.
     * 
     * @return the sizeField
     */

    public CmlNumberField getSizeField() {
        return sizeField;
    }


    /**
     * The combo View.
     * 
     * @return the sizeComboBox
     */
    public CmlComboBox getSizeCombo() {
        return sizeComboBox;
    }
}
