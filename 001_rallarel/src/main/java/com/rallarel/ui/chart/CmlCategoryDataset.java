package com.rallarel.ui.chart;

import com.rallarel.ui.util.CmlUiException;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Color;
import java.util.HashMap;

import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * A subclass of DefaultCategoryDataset that also stores a Color for each
 * tracked item. The available KeyTypes are: KeyType.ROW (each distinct Y value
 * is a separate item) and KeyType.COLUMN (each distinct X is a separate item).
 * You can not mix them together in the same dataset.
 */
public class CmlCategoryDataset extends DefaultCategoryDataset
{
    /**
     * Colours take no part in serialization checks beyond this id; the colour map is serialized
     * with the dataset's other fields.
     */
    private static final long serialVersionUID = -5256136623642999453L;

    public static enum KeyType
    {
        ROW, COLUMN;
    }

    private final HashMap<Comparable<?>, Color> colors = new HashMap<>();
    private KeyType keyType;

    /**
     * Add the item at the specified Cartesian point and with the specified key
     * and color. It is marked as a column (x value) or row (y value) depending
     * on the provided keyType.
     */
    public void addValue(double value, Comparable<?> key, KeyType keyType, Color color)
    {
        // The first call fixes the key type for the life of the dataset.
        if (this.keyType == null)
        {
            this.keyType = keyType;
        }
        else if (this.keyType != keyType)
        {
            // A mismatched key type is rejected before anything is stored, so the dataset and
            // colour map stay unchanged.
            CmlUiUtil.logMessage("Mixed KeyTypes are not supported");
            throw new CmlUiException("UnableToPerformOperation");
        }

        // The key goes into the row or the column depending on the keyType;
        // the other one is left empty.
        super.addValue(value, (keyType == KeyType.ROW) ? key : "", (keyType == KeyType.COLUMN) ? key : "");
        // A repeated key replaces its earlier colour while the value cell is overwritten in place.
        colors.put(key, color);
    }

    /**
     * Returns the color associated with the series, or null if there is no such
     * series.
     */
    public Color getColor(Comparable<?> key)
    {
        return colors.get(key);
    }

    /**
     * Searches through the dataset for color matches and assigns them to the correct series in the provided render.
     */
    public void setRendererSeriesPaints(CategoryItemRenderer renderer)
    {
        // Series index i is the row (or column) index, so paints follow the dataset's insertion
        // order; keys without a colour get a null paint. Nothing is set before the first addValue.
        if (keyType == KeyType.ROW)
        {
            for (int i = 0; i < getRowCount(); i++)
            {
                Color c = colors.get(getRowKey(i));
                renderer.setSeriesPaint(i, c);
            }
        }
        else if (keyType == KeyType.COLUMN)
        {
            for (int i = 0; i < getColumnCount(); i++)
            {
                Color c = colors.get(getColumnKey(i));
                renderer.setSeriesPaint(i, c);
            }
        }
    }

    /**
     * Returns the direction of the columns. Should not be called before a value
     * has been set using addValue.
     */
    public PlotOrientation getPlotOrientation()
    {
        // Before any addValue the key type is null, which yields HORIZONTAL.
        return keyType == KeyType.COLUMN ? PlotOrientation.VERTICAL : PlotOrientation.HORIZONTAL;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality ignores the colour map, so two datasets with equal values but different colours
        // compare equal.
        return super.equals(obj);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

}
