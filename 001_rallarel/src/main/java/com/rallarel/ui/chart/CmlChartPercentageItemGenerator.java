package com.rallarel.ui.chart;

import java.text.NumberFormat;
import java.util.Locale;

import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.data.category.CategoryDataset;

/**
 * This class exists to calculate the percentage of allocation vs free when stacked bars are used.
 */
public class CmlChartPercentageItemGenerator implements CategoryItemLabelGenerator
{
    public static final String DEC_FORMAT_BASE = new String("#############0.0");

    String usedStr = "";
    String freeStr = "";

    // Create the item label generator.
    // @param Argument1 String Used is the name of the series for allocated space
    // @param Argument2 String Free - name of the series for free space
    public CmlChartPercentageItemGenerator(String iUsed, String iFree)
    {
        usedStr = iUsed;
        freeStr = iFree;
    }

    /*
     * **************************************************************************************************.
     * @brief This is to create the label for column
     * @param Argument1 CategoryDataset - Value of dataset to be iterated.
     * @param Argument2 Column number.
     * @return String.
     */
    public String generateColumnLabel(CategoryDataset dataset, int column)
    {
        return null;
    }

    /*
     * ********************************************************************************************************.
     * @brief This is to create the label for an item
     * @param Argument1 CategoryDataset - Value of dataset to be iterated.
     * @param Argument2 row number.
     * @param Argument3 column number.
     * @return String. Item label.
     */
    public String generateLabel(CategoryDataset data, int row, int column)
    {
        Comparable<?> columnKey = data.getColumnKey(column);
        if (columnKey == null)
        {
            return null;
        }

        // Both values come from the named series rather than the row argument, so every stacked
        // segment in a column shows the used share.
        Number usedNum = data.getValue(usedStr, columnKey);
        Number freeNum = data.getValue(freeStr, columnKey);
        if ((usedNum == null) || (freeNum == null))
        {
            return null;
        }
        // Parse our doubles instead of using the objects that were given to us
        // since they might have different data types.
        double used = usedNum.doubleValue();
        double free = freeNum.doubleValue();
        // For example used 30 and free 70 give 0.3, shown as "30%"; used 1 and free 2 show as
        // "33.3%".
        double percent = used / (used + free);
        // A new format per call, fixed to English so the percent sign and decimal point do not
        // follow the default locale.
        NumberFormat fmt = NumberFormat.getPercentInstance(Locale.ENGLISH);
        fmt.setMaximumFractionDigits(1);
        return fmt.format(percent);
    }

    @Override
    public String generateRowLabel(CategoryDataset dataset, int row)
    {
        return null;
    }

}
