package com.rallarel.ui.chart;

import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.StorageSize;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlColorMap;
import com.rallarel.ui.util.CmlFlowLayout;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Builds a legend-and-chart panel from a fixed set of entries, with one checkbox per attribute.
 * The checkboxes are created once in the constructor and reused by every generatePanel call, so
 * their selection state carries over between panels.
 */
public class CmlMultiIoChart<T extends RallarelEmApiObject> {

    /**
     * Stays true while generatePanel restores checkbox selection from the mask, so those
     * programmatic changes are not reported to the listener as user changes.
     */
    private boolean updating = false;
    private final Collection<CmlMultiIoChartEntry> entries;
    /**
     * Insertion order sets the legend order. If the same attribute appears twice, the later
     * checkbox replaces the earlier one but keeps the first position.
     */
    private final LinkedHashMap<RallarelApiAttribute<?>, CmlCheckBox> checkBoxHash;
    private CmlMultiIoChartListener listener;
    private static Dimension chBoxSpacerX = new Dimension(2, 1);

    /**
     * Populates the chart.
     *
     * @param e The list of chart options.
     */
    public CmlMultiIoChart(Collection<CmlMultiIoChartEntry> e) {
        // Checkbox clicks call the listener without a null check, so setListener must run before
        // the panel is shown.
        this(e, null);
    }

    /**
     * Populates the chart.
     *
     * @param e The list of	chart options.
     * @param l The listener that will receive events from this chart.
     */
    public CmlMultiIoChart(Collection<CmlMultiIoChartEntry> e, CmlMultiIoChartListener l) {
        CmlUiUtil.logMessage("Creating IO Chart [Entries: " + (e == null ? "null" : Integer.toString(e.size())) + "]");

        entries = e;
        listener = l;

        // Iterating entries means a null collection throws here, even though the log line above
        // tolerates null. The capacity is only a sizing hint, since entries can hold several
        // attributes each.
        checkBoxHash = new LinkedHashMap<RallarelApiAttribute<?>, CmlCheckBox>(entries.size());
        for (CmlMultiIoChartEntry entry : entries) {
            // Integer attributes take precedence. Double attributes are used only when getAttrs()
            // is null, which is the case only for entries built from the double-attribute
            // constructors.
            if (entry.getAttrs() != null) {
                for (IntApiAttribute attr : entry.getAttrs()) {
                    addAttribute(attr);
                }
            } else {
                if (entry.getDoubleAttrs() != null) {
                    for (DoubleApiAttribute attr : entry.getDoubleAttrs()) {
                        addAttribute(attr);
                    }
                }
            }
        }
    }

    /**
     * The checkbox has no text because its label is added beside it in generatePanel. The listener
     * receives the raw attribute name, not the display name.
     */
    private void addAttribute(final RallarelApiAttribute<?> attr) {
        final CmlCheckBox chBox = CmlCheckBox.create("", false);
        checkBoxHash.put(attr, chBox);

        chBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!updating)
                    listener.checkboxChanged(attr.getName(), chBox.isSelected());
            }
        });
    }

    /**
     * Generates the panel to display.
     *
     * @param objList The list of objects to use to fill the data.
     * @return The panel.
     */
    public JComponent generatePanel(T[] objList) {
        // A mask of -1 means the legend shows labels only, with no checkboxes.
        return generatePanel(objList, -1, null);
    }

    /**
     * Generates the panel to display.
     *
     * @param objCollection The list of objects to use to fill the data.
     * @return The panel.
     */
    public JComponent generatePanel(Collection<T> objCollection) {
        return generatePanel(objCollection, -1, null, false);
    }

    /**
     * Generates the panel to display.
     *
     * @param objList The list of objects to use to fill the data.
     * @param mask The initial selected entries.
     * @param nameToMaskHash Required if a mask is passed in. This is a hash
     * from the entry name to the mask value for that entry.
     * @return The panel.
     */
    public synchronized JComponent generatePanel(T[] objList, long mask, HashMap<String, Long> nameToMaskHash) {
        return generatePanel(objList, mask, nameToMaskHash, false);
    }

    /**
     * Generates the panel to display.
     *
     * @param objList The list of objects to use to fill the data.
     * @param mask The initial selected entries.
     * @param nameToMaskHash Required if a mask is passed in. This is a hash
     * from the entry name to the mask value for that entry.
     * @param combineAll Combine everything into a single chart.
     * @return The panel.
     */
    public synchronized JComponent generatePanel(T[] objList, long mask, HashMap<String, Long> nameToMaskHash, boolean combineAll) {
        // A null array throws here. Element order is kept.
        ArrayList<T> objArray = new ArrayList<T>(objList.length);

        for (T obj : objList) {
            objArray.add(obj);
        }

        return generatePanel(objArray, mask, nameToMaskHash, combineAll);
    }

    /**
     * Generates the panel to display.
     *
     * @param objList The list of objects to use to fill the data.
     * @param mask The initial selected entries.
     * @param nameToMaskHash Required if a mask is passed in. This is a hash
     * from the entry name to the mask value for that entry.
     * @param combineAll Combine everything into a single chart.
     * @return The panel.
     */
    public synchronized JComponent generatePanel(Collection<T> objList, long mask, HashMap<String, Long> nameToMaskHash, boolean combineAll) {
        return generatePanel(objList, mask, nameToMaskHash, combineAll, false);
    }

    /**
     * Generates the panel to display.
     *
     * @param objList The list of objects to use to fill the data.
     * @param mask The initial selected entries.
     * @param nameToMaskHash Required if a mask is passed in. This is a hash
     * from the entry name to the mask value for that entry.
     * @param combineAll Combine everything into a single chart.
     * @param cutEndForColor Split based on hyphens then return all unique
     * attribute entries.
     * @return The panel.
     */
    public synchronized JComponent generatePanel(Collection<T> objList, long mask, HashMap<String, Long> nameToMaskHash, boolean combineAll, boolean cutEndForColor) {
        return generatePanel(objList, mask, nameToMaskHash, combineAll, cutEndForColor, null);
    }

    /**
     * Generates the panel to display.
     *
     * @param objList The list of objects to use to fill the data.
     * @param mask The initial selected entries.
     * @param nameToMaskHash Required if a mask is passed in. This is a hash
     * from the entry name to the mask value for that entry.
     * @param combineAll Combine everything into a single chart.
     * @param cutEndForColor Split based on hyphens then return all unique
     * attribute entries.
     * @return The panel.
     */
    public synchronized JComponent generatePanel(Collection<T> objList, long mask, HashMap<String, Long> nameToMaskHash, boolean combineAll, boolean cutEndForColor, Map<RallarelApiAttribute<?>, String> objNameHash) {
        updating = true;

        ArrayList<CmlIoChart<T>> chartList = new ArrayList<CmlIoChart<T>>();

        for (CmlMultiIoChartEntry entry : entries) {
            // This overwrites each entry's own showSame setting on every call, so the setting from
            // the entry's constructor does not survive a panel build.
            entry.setShowSame(combineAll);
            CmlIoChart<T> chart = new CmlIoChart<T>(entry, mask, nameToMaskHash);
            // Entries that contribute no attributes get no chart and are dropped before the column
            // split below.
            if (chart.getNumAttribtues() > 0) { // Is anything added to the chart's scenes?
                chartList.add(chart);
            }
        }

        // Split the charts over two side-by-side charts when there are more than three
        CmlPanel chartPanel;
        // Charts alternate between the two columns. For example, five charts put the 1st, 3rd and
        // 5th on the left and the 2nd and 4th on the right.
        if (chartList.size() > 3 && !combineAll) {
            ArrayList<CmlIoChart<T>> chartList1 = new ArrayList<CmlIoChart<T>>();
            ArrayList<CmlIoChart<T>> chartList2 = new ArrayList<CmlIoChart<T>>();
            boolean addToOne = true;
            for (CmlIoChart<T> chart : chartList) {
                if (addToOne) {
                    chartList1.add(chart);
                } else {
                    chartList2.add(chart);
                }
                addToOne = !addToOne;
            }
            chartPanel = new CmlPanel(new GridLayout(1, 2), false, false, true);

            // The two-column path always passes combineAll as false and does pass objNameHash. The
            // single-column path below passes combineAll but no name map.
            CmlChart cmlChart = CmlIoChart.generateChart(chartList1, objList, false, false, objNameHash);
            cmlChart.setBorder(null);
            chartPanel.add(cmlChart);

            cmlChart = CmlIoChart.generateChart(chartList2, objList, false, false, objNameHash);
            cmlChart.setBorder(null);
            chartPanel.add(cmlChart);
        } else {
            chartPanel = new CmlPanel(new GridLayout(1, 1), false, false, true);
            CmlChart cmlChart = CmlIoChart.generateChart(chartList, objList, false, combineAll);
            cmlChart.setBorder(null);
            chartPanel.add(cmlChart);
        }

        // Holds hyphen prefixes already given a legend item, so each prefix appears once. Only the
        // first attribute with a given prefix gets a checkbox.
        HashMap<String, String> used = new HashMap<String, String>();
        JPanel listPane = new JPanel(new CmlFlowLayout(FlowLayout.LEFT));
        listPane.setOpaque(false);

        for (Iterator<Map.Entry<RallarelApiAttribute<?>, CmlCheckBox>> iter = checkBoxHash.entrySet().iterator(); iter.hasNext();) {
            Map.Entry<RallarelApiAttribute<?>, CmlCheckBox> entry = iter.next();

            RallarelApiAttribute<?> attr = entry.getKey();
            String attrName = attr.getName();
            if (cutEndForColor) {
                attrName = attrName.split("-")[0];
                if (used.containsKey(attrName)) {
                    continue;
                } else {
                    used.put(attrName, attrName);
                }
            }

            String displayName = "";
            if (objNameHash == null) {
                // String.replace swaps every occurrence of the KB unit text for the MB text.
                displayName = attr.getUiString().replace(StorageSize.StorageSizeType.KB.getDisplayString(), StorageSize.StorageSizeType.MB.getDisplayString());
            } else {
                // The map must hold every attribute in checkBoxHash, otherwise the label gets a
                // null display name.
                displayName = objNameHash.get(attr);
            }
            CmlBasicToolBar bar = new CmlBasicToolBar();

            // Checkboxes are added only when both a non-negative mask and a name map are given.
            // Otherwise the checkbox is never placed in the bar.
            if (mask >= 0 && nameToMaskHash != null) { // If mask is passed in, number needs to be loaded, if its less than zero then no need to do mask work at all
                bar.add(entry.getValue());
                bar.add(Box.createRigidArea(chBoxSpacerX));

                Long maskNum = nameToMaskHash.get(attr.getName());
                // Selected only when every bit of the entry's mask value is set in mask. For
                // example, with mask 6 (binary 0110), a value of 2 is selected and a value of 8 is
                // not. A value of 0 is always selected, and a missing name is never selected.
                entry.getValue().setSelected(maskNum != null && (mask & maskNum) == maskNum);
            }
            // With cutEndForColor the colour is looked up by hyphen prefix, so attributes sharing
            // a prefix share a colour. Otherwise the full name is used.
            bar.add(CmlLabel.createMessage(displayName, CmlColorMap.get(attrName)));

            listPane.add(bar);
        }

        CmlPanel panel = new CmlPanel(new BorderLayout(), false, false, true);
        panel.add(chartPanel, BorderLayout.CENTER);
        panel.add(listPane, BorderLayout.SOUTH);

        updating = false;
        return panel;
    }

    public CmlMultiIoChartListener getListener() {
        return listener;
    }

    /**
     * checkboxChanged receives the attribute name and the new state. update() is not called from
     * this class.
     */
    public interface CmlMultiIoChartListener {
        public void checkboxChanged(String attrName, boolean selected);
        public void update();
    }

    /**
     * Sets the CML change listener this chart will use. This must be set before
     * using it.
     *
     * @param listener The listener that will receive events from this chart.
     */
    public void setListener(CmlMultiIoChartListener listener) {
        this.listener = listener;
    }
}
