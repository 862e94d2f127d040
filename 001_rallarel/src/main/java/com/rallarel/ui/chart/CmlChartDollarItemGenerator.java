package com.rallarel.ui.chart;

import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.text.NumberFormat;
import java.util.Locale;

import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.data.category.CategoryDataset;

/**
 * Class to handle cases where we should include the $ sign for a dollar amount.
 */
public class CmlChartDollarItemGenerator implements CategoryItemLabelGenerator
{
    String catagoryString = "";
    /**
     * One format is shared by all instances and always formats US dollars, whatever the default
     * locale.
     */
    private static NumberFormat currencyformat = NumberFormat.getCurrencyInstance(Locale.US);

    // Create the item label generator.
    // @param Argument1 String Used is the name of the series with data.
    public CmlChartDollarItemGenerator(String iString)
    {
        catagoryString = iString;
    }

    /*
     * **************************************************************.
     * @brief This is to create the label for column
     * @param Argument1 CategoryDataset - Value of dataset to be iterated.
     * @param Argument2 Column number.
     * @return String.
     */
    public String generateColumnLabel(CategoryDataset dataset, int column)
    {
        // Null means no column label is drawn.
        return null;
    }

    /*
     * ***************************************************************.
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

        // The value is looked up by the configured series name, not by the row argument, so every
        // item in a column gets the same label.
        Number usedNum = data.getValue(catagoryString, columnKey);
        if (usedNum == null)
        {
            return null;
        }
        // Parse our doubles instead of using the objects that were given to us
        // since they might have different data types.
        double used = usedNum.doubleValue();
        // For example 12.346 becomes 1234.6, rounds to 1235 cents and shows as "$12.35".
        return getCentsToStr(Math.round(used * 100.0)); // convert to cents
    }

    public static String getCentsToStr(long iCents)
    {
        // Any negative amount shows the "OverFlow" message instead of a formatted value.
        if (iCents < 0)
        {
            return CmlUiMessageCatalog.getMessage("OverFlow");
        }
        return currencyformat.format(iCents / 100.0);
    }

    @Override
    public String generateRowLabel(CategoryDataset dataset, int row)
    {
        return null;
    }

}
