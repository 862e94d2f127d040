/*
 * Combo box that shows the front-end transport choice as a single message-catalog string and
 * converts between that string and arrays of FrontEndTransportTypeEnum. The offered entries come
 * from getTransportOptions(available), and the initial and later selections come from
 * getTransportString. getFrontEndTransportTypes maps the selected string back to an array. The
 * "all available" entry maps to an empty array, so a caller that round-trips a multi-transport
 * selection gets back no elements.
 */
package com.rallarel.ui.controls;

import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("javadoc")
public class CmlFrontEndTransportComboBox
extends
CmlComboBox {
    private static final long serialVersionUID = 5347104680906954416L;
    private static final String TRANSPORT_ALL_AVAILABLE_TRANSPORTS = CmlUiMessageCatalog.getMessage("AllAvailableTransports");
    private static final String TRANSPORT_FC_ONLY                  = CmlUiMessageCatalog.getMessage("FibreChannelOnly");
    private static final String TRANSPORT_ISCSI_ONLY               = CmlUiMessageCatalog.getMessage("IscsiOnly");
    private static final String TRANSPORT_SAS_ONLY                 = CmlUiMessageCatalog.getMessage("SasOnly");

    public static CmlFrontEndTransportComboBox create(final FrontEndTransportTypeEnum[] selected) {
        // With the default available set of FibreChannel and Iscsi, the list becomes all available
        // transports, Fibre Channel only, and iSCSI only.
        return create(selected, new FrontEndTransportTypeEnum[] { FrontEndTransportTypeEnum.FibreChannel, FrontEndTransportTypeEnum.Iscsi });
    }

    public static CmlFrontEndTransportComboBox create(final FrontEndTransportTypeEnum[] selected,
                                                      final FrontEndTransportTypeEnum[] available) {
        return new CmlFrontEndTransportComboBox(selected, available);
    }

    protected CmlFrontEndTransportComboBox(final FrontEndTransportTypeEnum[] selected,
                                           final FrontEndTransportTypeEnum[] available) {
        // The initial selection string is built statically from the selected array, because the
        // instance does not exist yet when the super constructor runs.
        super(false, getTransportOptions(available), getTransportString(selected), true);

        this.setFrontEndTranportTypes(selected);
    }

    /**
     * Builds the entries in a fixed order: the "all" entry first, then one entry per transport
     * found. Duplicates in available add nothing, and an empty array yields an empty list.
     */
    private static ArrayList<Object> getTransportOptions(FrontEndTransportTypeEnum[] available) {
        ArrayList<Object> transportOptions = new ArrayList<Object>();
        boolean hasFc = false;
        boolean hasIscsi = false;
        boolean hasSas = false;
        for (FrontEndTransportTypeEnum fe2Type : available) {
            hasFc = hasFc || fe2Type == FrontEndTransportTypeEnum.FibreChannel;
            hasIscsi = hasIscsi || fe2Type == FrontEndTransportTypeEnum.Iscsi;
            hasSas = hasSas || fe2Type == FrontEndTransportTypeEnum.Sas;
        }

        // The "all" entry is added only when at least two distinct transports are present. For
        // {FibreChannel, Sas} the result is [all, FC only, SAS only].
        if (hasFc && hasIscsi || hasSas && hasIscsi
            || hasFc && hasSas) {
            transportOptions.add(TRANSPORT_ALL_AVAILABLE_TRANSPORTS);
        }

        if (hasFc) {
            transportOptions.add(TRANSPORT_FC_ONLY);
        }
        if (hasIscsi) {
            transportOptions.add(TRANSPORT_ISCSI_ONLY);
        }
        if (hasSas) {
            transportOptions.add(TRANSPORT_SAS_ONLY);
        }
        return transportOptions;
    }

    /**
     * Each transport type is reduced to a found flag by its numeric value, and the flags are then
     * collapsed to one label. For {Iscsi} the result is the iSCSI-only label. For {FibreChannel,
     * Iscsi} it is the "all" label. For an empty array it also falls through to the "all" label.
     */
    public static String getTransportString(final FrontEndTransportTypeEnum[] transportTypes) {
        boolean fcFound = false;
        boolean iscsiFound = false;
        boolean sasFound = false;
        for (final FrontEndTransportTypeEnum transport : transportTypes) {
            // Values 0 and 1, and any value not listed, set no flag, so such entries alone produce
            // the "all" label.
            switch (transport.getValue()) {
                case 0:
                case 1: break;
                case 2:
                    fcFound = true; break;
                case 4:
                    iscsiFound = true; break;
                case 8:
                    sasFound = true; break;
                default: break;
            }
        }

        // This starting value is what is returned when no flag was set.
        String retVal = TRANSPORT_ALL_AVAILABLE_TRANSPORTS;
        if (fcFound && sasFound && iscsiFound || fcFound && iscsiFound ||
            sasFound && iscsiFound || fcFound && sasFound) {
            retVal = TRANSPORT_ALL_AVAILABLE_TRANSPORTS;
        }
        else if (fcFound) {
            retVal = TRANSPORT_FC_ONLY;
        }
        else if (iscsiFound) {
            retVal = TRANSPORT_ISCSI_ONLY;
        }
        else if (sasFound) {
            retVal = TRANSPORT_SAS_ONLY;
        }
        return retVal;
    }

    public void setFrontEndTranportTypes(final FrontEndTransportTypeEnum[] transportTypes) {
        this.setSelectedItem(getTransportString(transportTypes));
    }

    public FrontEndTransportTypeEnum[] getFrontEndTransportTypes() {
        final Object selected = this.getSelectedItem();
        final List<FrontEndTransportTypeEnum> transportTypes = new ArrayList<FrontEndTransportTypeEnum>();

        // The "all" selection deliberately adds nothing. Any selection that matches none of the
        // labels also yields an empty array.
        if (TRANSPORT_ALL_AVAILABLE_TRANSPORTS.equals(selected)) {
        }
        else if (TRANSPORT_FC_ONLY.equals(selected)) {
            transportTypes.add(FrontEndTransportTypeEnum.FibreChannel);
        }
        else if (TRANSPORT_ISCSI_ONLY.equals(selected)) {
            transportTypes.add(FrontEndTransportTypeEnum.Iscsi);
        }
        else if (TRANSPORT_SAS_ONLY.equals(selected)) {
            transportTypes.add(FrontEndTransportTypeEnum.Sas);
        }

        return transportTypes.toArray(new FrontEndTransportTypeEnum[transportTypes.size()]);
    }
}
